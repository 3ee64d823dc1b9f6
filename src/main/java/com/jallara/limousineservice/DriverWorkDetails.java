/*
 * Shows one trip to a driver and moves it forward or back through a fixed status sequence kept in
 * the Firebase Realtime Database. onCreate reads Uid, Did and TripID from the launching intent,
 * binds the views and attaches two value listeners: one compares a stored version value with a
 * string resource and opens the Update screen on mismatch, the other mirrors the trip node into
 * the views and picks the main button's label from its Status. The button label is the state that
 * every click handler branches on. The main button writes the next Status with a timestamp, and
 * the listener then relabels the button. The back button steps the status back one stage after
 * logging a reason to Firestore, and onDestroy detaches both listeners.
 */
package com.jallara.limousineservice;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.torvirio.platform.Configuration;
import com.torvirio.platform.TorvirioAPIClient;
import com.torvirio.platform.http.client.APICallBack;
import com.torvirio.platform.http.client.HttpContext;
import com.torvirio.platform.models.DynamicResponse;
import com.jallara.limousineservice.Update.Update;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class DriverWorkDetails extends AppCompatActivity {
    TextView Time1, PickUpAddress, Droping, PickUpLocation, Comments, TripDeatils;
    /**
     * VehicleNumber, Coordinate and CustomerPhone are set only inside the trip listener, so they
     * hold null until its first snapshot arrives; GeoUri is set only for trips that carry a
     * WhatsApp child.
     */
    String VehicleNumber, Coordinate, TripID, GeoUri, CustomerPhone, CustomerName;
    Button button, BackButton, MapButton, CallButton;

    EditText DropingEtxt,KM;
    TextInputLayout DropingLayout,KMLayout;
    ImageView ImgaeDestination;
    /**
     * Uid and Did come from the intent extras; Did keys the Firestore reverse-action log, and both
     * are forwarded to the settlement page.
     */
    String Uid, Did;
    FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
    /**
     * Single root reference through which every Realtime Database read, write and listener removal
     * in this screen goes.
     */
    DatabaseReference mRootReference = firebaseDatabase.getReference();

    /**
     * Firestore is used here only to record reverse actions, under ReverseLog, then Did, then Log.
     */
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    /**
     * Switched on by the trip listener when the trip has a WhatsApp child; nothing resets it, so
     * it stays true for the life of this activity.
     */
    boolean WhatsApp = false;
    /**
     * Kept so that onDestroy can remove exactly these listener objects from the same paths they
     * were added on.
     */
    ValueEventListener updateListener, tripListener;
    Calendar calendar = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_work_details);
        // The intent must carry extras; TripID in particular is used below as a database path
        // segment for reads, writes and listener removal.
        Bundle b = getIntent().getExtras();
        Uid = (String) b.get("Uid");
        Did = (String) b.get("Did");
        TripID = (String) b.get("TripID");
        Time1 = findViewById(R.id.textviewTime);
        PickUpAddress = findViewById(R.id.textviewPickupAddress);
        PickUpLocation = findViewById(R.id.textPickupLocation);
        Droping = findViewById(R.id.textDestination);
        TripDeatils = findViewById(R.id.textviewTripDetails);
        KMLayout = findViewById(R.id.KMLayout);
        DropingLayout = findViewById(R.id.DestinationLayout);
        DropingEtxt = findViewById(R.id.Destination);
        KM = findViewById(R.id.KM);

        MapButton = findViewById(R.id.MapButton);
        button = findViewById(R.id.btnPickupDrop);
        BackButton = findViewById(R.id.BackButton);
        Comments = findViewById(R.id.textviewDestinationAddress);
        ImgaeDestination = findViewById(R.id.imageDestination);
        CallButton = findViewById(R.id.CallButton);

        // keepSynced keeps the local cache of this node current even while no listener is attached
        // to it.
        mRootReference.child("LGEDI").keepSynced(true);
        MapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ordinary trips open a directions URL with Coordinate as the destination place
                // id; WhatsApp trips instead open the geo Uri stored with the trip, sent straight
                // to the Google Maps app.
                if (!WhatsApp) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/maps/dir/?api=1&destination=myplace&destination_place_id=" + Coordinate + "&travelmode=driving"));
                    startActivity(i);

                } else {
                    // we're going to this use on geo Uri receivd from the gmap to show directions
                    Uri gmmIntentUri = Uri.parse(GeoUri);
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    // make the Intent explicit by setting the Google Maps package
                    mapIntent.setPackage("com.google.android.apps.maps");
                    startActivity(mapIntent);
                }

            }
        });
        // addValueEventListener returns the listener it was given, so updateListener is this same
        // object and can be removed in onDestroy. The listener fires once with the current value
        // and again on every change.
        updateListener = mRootReference.child("0").child("UPDATE").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // The stored value is compared as a string, so a missing node gives "null" and
                // also counts as a mismatch. For example, a node value equal to the Ver resource
                // does nothing, and any other value starts the Update screen.
                if (!String.valueOf(dataSnapshot.getValue()).equals(getResources().getString(R.string.Ver))) {
                    Intent intent = new Intent(getApplicationContext(), Update.class);
                    startActivity(intent);

                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        mRootReference.child("CUSTOMERS").keepSynced(true);
        mRootReference.child("TRIPS").child("CENTER").keepSynced(true);
        // Fires once with the current trip and again on every later change, including the Status
        // writes this screen makes, which is how the button label follows each click.
        tripListener = mRootReference.child("TRIPS").child("CENTER").child(TripID).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Only the presence of the child matters, not its value.
                if (dataSnapshot.child("WhatsApp").getValue() != null) {
                    WhatsApp = true;
                    GeoUri = String.valueOf(dataSnapshot.child("Uri").getValue());
                }


                // String.valueOf turns a missing child into the text "null" rather than throwing
                // an exception.
                Time1.setText(String.valueOf(dataSnapshot.child("Date").getValue()));

                PickUpLocation.setText(String.valueOf(dataSnapshot.child("PickUpLocation").getValue()));
                PickUpAddress.setText(String.valueOf(dataSnapshot.child("PickUpLocationDetails").getValue()));
                VehicleNumber = String.valueOf(dataSnapshot.child("VehicleNumber").getValue());
                Coordinate = String.valueOf(dataSnapshot.child("Coordinate").getValue());
                CustomerPhone = String.valueOf(dataSnapshot.child("PassengerNumber").getValue());
                // The call button is hidden for every customer name except one exact match;
                // nothing makes it visible again, so once hidden it stays hidden for this screen.
                if (!String.valueOf(dataSnapshot.child("CustomerName").getValue()).equals("WAAD DELIVERY")) {
                    CallButton.setVisibility(View.GONE);
                }

                // "NIL" marks a trip with no destination; in that case the destination text and
                // its icon are hidden instead of showing the marker.
                if (!String.valueOf(dataSnapshot.child("DropingLocation").getValue()).equals("NIL")) {
                    Droping.setText(String.valueOf(dataSnapshot.child("DropingLocation").getValue()));
                    Droping.setVisibility(View.VISIBLE);
                    ImgaeDestination.setVisibility(View.VISIBLE);
                } else {
                    Droping.setVisibility(View.GONE);
                    ImgaeDestination.setVisibility(View.GONE);
                }
                // The same "NIL" rule decides whether the comments line is shown.
                if (!String.valueOf(dataSnapshot.child("Comments").getValue()).equals("NIL")) {
                    Comments.setText(String.valueOf(dataSnapshot.child("Comments").getValue()));
                    Comments.setVisibility(View.VISIBLE);

                } else {
                    Comments.setVisibility(View.GONE);

                }


              // Maps Status to the label of the next action: Booked to ENGAGE, On The Way to
              // ARRIVED, Ready for PickUp to PICK UP, On Ride to DROP and Finished to SETTLE. Any
              // other status leaves the label unchanged, though the status line below still
              // updates.
              if (String.valueOf(dataSnapshot.child("Status").getValue()).equals("Booked")) {
                    button.setText("ENGAGE");
                    Log.v("zxcv", "1");
                } else if (String.valueOf(dataSnapshot.child("Status").getValue()).equals("On The Way")) {
                    button.setText("ARRIVED");
                    Log.v("zxcv", "2");
                    // No destination can be entered before the passenger has been reached.
                    DropingLayout.setVisibility(View.GONE);
                } else if (String.valueOf(dataSnapshot.child("Status").getValue()).equals("Ready for PickUp")) {
                    button.setText("PICK UP");
                    Log.v("zxcv", "3");
                    // From pick-up onwards, the destination entry appears only while no
                    // destination is recorded, so the driver can type one that the PICK UP or DROP
                    // handler then writes.
                    if (!String.valueOf(dataSnapshot.child("DropingLocation").getValue()).equals("NIL")) {
                        DropingLayout.setVisibility(View.GONE);
                    } else {
                        DropingLayout.setVisibility(View.VISIBLE);
                    }
                } else if (String.valueOf(dataSnapshot.child("Status").getValue()).equals("On Ride")) {
                    Log.v("zxcv", "4");
                   button.setText("DROP");
                    if (!String.valueOf(dataSnapshot.child("DropingLocation").getValue()).equals("NIL")) {
                        DropingLayout.setVisibility(View.GONE);
                    } else {
                        DropingLayout.setVisibility(View.VISIBLE);
                    }

                } else if (String.valueOf(dataSnapshot.child("Status").getValue()).equals("Finished")) {
                    if (!String.valueOf(dataSnapshot.child("DropingLocation").getValue()).equals("NIL")) {
                        DropingLayout.setVisibility(View.GONE);
                    } else {
                        DropingLayout.setVisibility(View.VISIBLE);
                    }
                    Log.v("zxcv", "5");
                    button.setText("SETTLE");
                }
                // Missing Status shows as "The Trip is null", because string concatenation renders
                // null that way.
                TripDeatils.setText("The Trip is " + dataSnapshot.child("Status").getValue());
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }

        });



        // Button extends TextView, so this watcher runs on every label change, whether the
        // listener or a reverse action made it. Only the PICK UP label shows the kilometre field,
        // and nothing here hides it again, so it stays visible for DROP, which reads it as the
        // ending reading.
        button.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (button.getText().toString().trim().equals("PICK UP")){
                    KMLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Each reverse action moves the trip back exactly one stage, after the driver types a
        // reason.
        BackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog content is rebuilt on every click, so each dialog reads its own fresh
                // EditText.
                LinearLayout layout = new LinearLayout(DriverWorkDetails.this);
                TextInputLayout textInputLayout = new TextInputLayout(DriverWorkDetails.this);
                EditText editText = new EditText(DriverWorkDetails.this);
                editText.setHint("Enter Reason");
                editText.setWidth(1000);
                editText.setHeight(200);
                textInputLayout.addView(editText);
                layout.addView(textInputLayout);
                // ENGAGE is the first stage and SETTLE follows a finished trip, so neither has an
                // earlier stage to return to.
                if (button.getText().toString().equals("SETTLE") || button.getText().toString().equals("ENGAGE")) {
                    Toast.makeText(DriverWorkDetails.this, "Action Not Possible", Toast.LENGTH_SHORT).show();
                } else if (button.getText().toString().equals("DROP")) {
                    // From DROP (On Ride) the trip goes back to Ready for PickUp.
                    new AlertDialog.Builder(DriverWorkDetails.this)
                            .setTitle("Do You want reverce Action")
                            .setView(layout)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // A blank or whitespace-only reason writes nothing; the
                                    // positive button still closes the dialog, so the driver must
                                    // tap back again to retry.
                                    if (!editText.getText().toString().trim().equals("")) {
                                        Map<String, Object> map = new HashMap<>();
                                        map.put("Reason", editText.getText().toString().trim());
                                        map.put("TripID", TripID);
                                        // Logs the label from before the reversal, for example
                                        // "DROP", so the entry records which stage was undone.
                                        map.put("Status", button.getText().toString().trim());
                                        // add() stores the entry under an id that Firestore
                                        // generates, so repeated reversals of the same trip each
                                        // get their own entry.
                                        db.collection("ReverseLog").document(Did).collection("Log").add(map);
                                        // The label is changed at once; the trip listener sets the
                                        // same label again when the Status write comes back.
                                        button.setText("PICK UP");
                                        Map<String, Object> map1 = new HashMap<>();
                                        map1.put("Status", "Ready for PickUp");
                                        mRootReference.child("TRIPS").child("CENTER").child(TripID).updateChildren(map1);
                                    } else {
                                        Toast.makeText(DriverWorkDetails.this, "PLEASE ENTER THE REASON", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            })
                            .setNegativeButton("CANCEL", null)
                            .create().show();

                } else if (button.getText().toString().equals("PICK UP")) {
                    // From PICK UP (Ready for PickUp) the trip goes back to On The Way.
                    new AlertDialog.Builder(DriverWorkDetails.this)
                            .setTitle("Do You want reverce Action")
                            .setView(layout)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    if (!editText.getText().toString().trim().equals("")) {
                                        Map<String, Object> map = new HashMap<>();
                                        map.put("Reason", editText.getText().toString().trim());
                                        map.put("TripID", TripID);
                                        map.put("Status", button.getText().toString().trim());
                                        db.collection("ReverseLog").document(Did).collection("Log").add(map);

                                        button.setText("ARRIVED");
                                        Map<String, Object> map1 = new HashMap<>();
                                        map1.put("Status", "On The Way");
                                        mRootReference.child("TRIPS").child("CENTER").child(TripID).updateChildren(map1);
                                    } else {
                                        Toast.makeText(DriverWorkDetails.this, "PLEASE ENTER THE REASON", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            })
                            .setNegativeButton("CANCEL", null)
                            .create().show();

                } else if (button.getText().toString().equals("ARRIVED")) {
                    // From ARRIVED (On The Way) the trip goes back to Booked.
                    new AlertDialog.Builder(DriverWorkDetails.this)
                            .setTitle("Do You want reverce Action")
                            .setView(layout)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    if (!editText.getText().toString().trim().equals("")) {
                                        Map<String, Object> map = new HashMap<>();
                                        map.put("Reason", editText.getText().toString().trim());
                                        map.put("TripID", TripID);
                                        map.put("Status", button.getText().toString().trim());
                                        db.collection("ReverseLog").document(Did).collection("Log").add(map);
                                        button.setText("ENGAGE");

                                        Map<String, Object> map1 = new HashMap<>();
                                        map1.put("Status", "Booked");
                                        mRootReference.child("TRIPS").child("CENTER").child(TripID).updateChildren(map1);

                                    } else {
                                        Toast.makeText(DriverWorkDetails.this, "PLEASE ENTER THE REASON", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            })
                            .setNegativeButton("CANCEL", null)
                            .create().show();

                }

            }
        });
        // Forward actions: each branch writes the next Status with a timestamp in epoch
        // milliseconds and waits for the trip listener to relabel the button.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("zxcv", "1");
                // Engaging also marks the vehicle as InTrip under its VehicleNumber.
                if (button.getText().toString().trim().equals("ENGAGE")) {
                    Log.v("zxcv", "2");
                    Map<String, Object> map = new HashMap<>();
                    map.put("Status", "On The Way");
                    map.put("EngageTime", new java.util.Date().getTime());
                    mRootReference.child("TRIPS").child("CENTER").child(TripID).updateChildren(map);
                    mRootReference.child("VEHICLES").child(VehicleNumber).child("Status").setValue("InTrip");

                } else if (button.getText().toString().trim().equals("ARRIVED")) {
                    // The Status write is issued before the SMS is sent, so an SMS failure does
                    // not hold back the trip.
                    Map<String, Object> map = new HashMap<>();
                    map.put("Status", "Ready for PickUp");
                    map.put("ArrivedTime", new java.util.Date().getTime());
                    mRootReference.child("TRIPS").child("CENTER").child(TripID).updateChildren(map);

                    // A new SMS client is built on each ARRIVED click, with the token set both on
                    // the shared Configuration and on the client instance.
                    Configuration.oAuthAccessToken = "YOUR_TORVIRIO_ACCESS_TOKEN";
                    TorvirioAPIClient torvirioAPIClient =
                            new TorvirioAPIClient("YOUR_TORVIRIO_ACCESS_TOKEN");
                    // notify the passenger by SMS that the vehicle has arrived
                    torvirioAPIClient.getMessage().

                            createSendSMSMessageAsync("Accept", "YOUR_TORVIRIO_SENDER_ID", "+974" + CustomerPhone,
                                    VehicleNumber + " Vehicle Arrived at yoy destination" + " " + "\n Happy journy",
                                    new APICallBack<DynamicResponse>() {

                                        @Override
                                        public void onSuccess(HttpContext context, DynamicResponse result) {
                                            Log.v("MMMMMM", context.getResponse().toString());
                                        }

                                        @Override
                                        public void onFailure(HttpContext
                                                                      context,
                                                              Throwable error) {
                                            Log.v("MMMMMM", error.getMessage());
                                        }
                                    });

                } else if (button.getText().toString().trim().equals("PICK UP")) {
                    // Picking up sets On Ride and PickUpTime, writes a typed destination if there
                    // is one, and records the starting kilometres.
                    Log.v("zxcv", "3");
                    Map<String, Object> map = new HashMap<>();
                    map.put("Status", "On Ride");
                    map.put("PickUpTime", new java.util.Date().getTime());
                    // A blank destination field leaves any stored DropingLocation untouched,
                    // because the key is then left out of the update.
                    if (!DropingEtxt.getText().toString().trim().equals("")) {
                        map.put("DropingLocation", DropingEtxt.getText().toString().trim());
                    }
                        // A blank reading is stored as the "NIL" marker; only a typed reading is
                        // also copied to the vehicle's KiloMeter.
                        if (KM.getText().toString().trim().equals("")) {
                            map.put("StartingKM" ,  "NIL");
                        }else {
                            map.put("StartingKM" , KM.getText().toString().trim());
                            mRootReference.child("VEHICLES").child(VehicleNumber).child("KiloMeter").setValue(KM.getText().toString().trim());
                        }
                        // Clearing the field lets the same input take the ending reading at DROP.
                        KM.setText("");
                    // All collected keys go in one updateChildren call, so Status, time,
                    // destination and kilometres change together.
                    mRootReference.child("TRIPS").child("CENTER").child(TripID).updateChildren(map);
                } else if (button.getText().toString().trim().equals("DROP")) {
                    Log.v("zxcv", "4");

                    // Dropping needs confirmation. OK writes Finished with DropingTime and
                    // EndingKM, opens the settlement page, frees the vehicle and closes this
                    // screen.
                    new AlertDialog.Builder(DriverWorkDetails.this)
                            .setMessage("Ready for Settle")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("Status", "Finished");
                                    map.put("DropingTime", new java.util.Date().getTime());
                                    if (!DropingEtxt.getText().toString().trim().equals("")) {
                                        map.put("DropingLocation", DropingEtxt.getText().toString().trim());
                                    }
                                    // Same "NIL" rule as at pick-up; a typed ending reading also
                                    // updates the vehicle's KiloMeter.
                                    if (KM.getText().toString().trim().equals("")) {
                                        map.put("EndingKM"  , "NIL");
                                    }else {
                                        mRootReference.child("VEHICLES").child(VehicleNumber).child("KiloMeter").setValue(KM.getText().toString().trim());
                                        map.put("EndingKM"  ,KM.getText().toString().trim());
                                    }
                                    mRootReference.child("TRIPS").child("CENTER").child(TripID).updateChildren(map);

                                    Intent intent = new Intent(DriverWorkDetails.this, SettilementPage.class);
                                    intent.putExtra("TripID", TripID);
                                    intent.putExtra("Uid", Uid);
                                    intent.putExtra("Did", Did);
                                    startActivity(intent);
                                    // Closing the activity triggers onDestroy, which detaches both
                                    // listeners before the Finished status can relabel a screen
                                    // that is gone.
                                    mRootReference.child("VEHICLES").child(VehicleNumber).child("Status").setValue("Free");
                                    Finish();
                                }
                            })
                            .setNegativeButton("CANCEL", null)
                            .create().show();



                } else if (button.getText().toString().trim().equals("SETTLE")) {
                    // At SETTLE the trip is already Finished, so this only opens the settlement
                    // page and writes nothing.
                    Log.v("zxcv", "4");

                    new AlertDialog.Builder(DriverWorkDetails.this)
                            .setMessage("Ready for Settle")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    Intent intent = new Intent(DriverWorkDetails.this, SettilementPage.class);
                                    intent.putExtra("TripID", TripID);
                                    intent.putExtra("Uid", Uid);
                                    intent.putExtra("Did", Did);
                                    startActivity(intent);
                                    Finish();
                                }
                            })
                            .setNegativeButton("CANCEL", null)
                            .create().show();

                }
            }
        });
        // Places a direct call to CustomerPhone when CALL_PHONE is granted. Otherwise it requests
        // the permission and returns, so that click places no call and a later click after the
        // grant does.
        CallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + CustomerPhone));
                if (ActivityCompat.checkSelfPermission(DriverWorkDetails.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(DriverWorkDetails.this, new String[]{Manifest.permission.CALL_PHONE}, 0);

                    return;
                } else {
                    startActivity(intent);
                }


            }
        });
    }

    /**
     * Removes the listeners from the same paths they were added on; without this they would keep
     * firing after the screen closes, and the update listener could still open the Update screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (updateListener != null) {
            mRootReference.child("0").child("UPDATE").removeEventListener(updateListener);
        }
        if (tripListener != null) {
            mRootReference.child("TRIPS").child("CENTER").child(TripID).removeEventListener(tripListener);
        }
    }

    /**
     * Closes this activity; both settlement paths call it from their dialog callbacks right after
     * starting SettilementPage.
     */
    private void Finish() {
        this.finish();
    }
}
