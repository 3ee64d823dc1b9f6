/*
 * Shows pending trip orders from TRIPS/ORDERS in a grid and lets the user assign a vehicle and
 * driver to one. A persistent listener rebuilds the grid on each change. It parses rows on a
 * background thread and posts them to the UI thread, where a counter drops results from older
 * snapshots. Tapping a row opens a dialog whose two autocomplete fields are filled by one-time
 * reads of VEHICLES and of DRIVER employees, held in index-aligned field lists. SAVE writes the
 * driver onto the vehicle and copies the order into TRIPS/CENTER, then removes it from ORDERS; a
 * long press opens the trip for editing.
 */
package com.jallara.limousineservice;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.jallara.limousineservice.TripManagement.NewTripAddPage;
import com.jallara.limousineservice.Views.MainGS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TripRequest extends AppCompatActivity {
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    FirebaseDatabase firebaseDatabase;
    DatabaseReference mRootReference = (firebaseDatabase = FirebaseDatabase.getInstance()).getReference();
    GridView gridView;
    /**
     * The four driver lists are parallel: index i in each refers to the same employee, since the
     * EMPLOYEES read fills them together. A lookup by indexOf in one list is therefore used to
     * read the matching entry of another.
     */
    ArrayList<String> DriverNames = new ArrayList<>();
    ArrayList<String> DriverPhone = new ArrayList<>();
    ArrayList<String> DriverIDs = new ArrayList<>();
    ArrayList<String> DriverCodes = new ArrayList<>();
    /**
     * The six vehicle lists are parallel in the same way, one entry per VEHICLES child in read
     * order. VehicleCodes holds the "number capacity company" text shown in the dropdown.
     */
    ArrayList<String> VehicleNumber = new ArrayList<>();
    ArrayList<String> VehicleName = new ArrayList<>();
    ArrayList<String> VehicleCapacity = new ArrayList<>();
    ArrayList<String> VehicleCodes = new ArrayList<>();
    ArrayList<String> VehicleDriver = new ArrayList<>();
    ArrayList<String> VehicleDriverID = new ArrayList<>();
    String Uid;
    /**
     * Kept so onDestroy can detach this same listener from TRIPS/ORDERS.
     */
    ValueEventListener ordersListener;
    /**
     * Counts delivered ORDERS snapshots. It is only read and written on the main thread, where
     * Firebase callbacks and runOnUiThread tasks run, so a background pass can tell whether a
     * newer snapshot has arrived since it started.
     */
    private int mShownSnapshot;

    Parcelable state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_trips);
        gridView = findViewById(R.id.gridView);
        // The launching intent must carry a Uid extra, and a null extras bundle would throw here.
        // Uid is later stored as VehicleAssignedBy and forwarded to the edit screen.
        Uid = (String) getIntent().getExtras().get("Uid");
        // This listener stays attached until the activity is destroyed, so every change under
        // TRIPS/ORDERS rebuilds the grid from a fresh list.
        ordersListener = mRootReference.child("TRIPS").child("ORDERS").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                ArrayList<MainGS> mainGSs = new ArrayList<>();
                // Each snapshot gets its own number. For example, if snapshots 3 and 4 both arrive
                // before pass 3 posts its rows, pass 3's posts see mShownSnapshot equal to 4 and
                // return without touching the grid.
                final int snapshotNumber = ++mShownSnapshot;
                new Thread(new Runnable() {
                    public void run() {
                        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                            MainGS gs = new MainGS();
                            gs.setTripId(String.valueOf(snapshot.child("TripID").getValue()));
                            gs.setDriver(String.valueOf(snapshot.child("DriverName").getValue()));
                            Log.v("mmmmm", String.valueOf(snapshot.child("DriverName").getValue()));
                            // Each order needs a DropingLocation value, since equals is called on
                            // it directly. "NIL" means pickup only; otherwise the location reads,
                            // for example, "Airport-->Hotel".
                            if (snapshot.child("DropingLocation").getValue().equals("NIL")) {
                                gs.setLocation(String.valueOf(snapshot.child("PickUpLocation").getValue()));
                            } else {
                                gs.setLocation(String.valueOf(snapshot.child("PickUpLocation").getValue() + "-->" + snapshot.child("DropingLocation").getValue()));
                            }
                            gs.setStatus(String.valueOf(snapshot.child("Status").getValue()));
                            gs.setVehicleNumber(String.valueOf(snapshot.child("VehicleNumber").getValue()));
                            gs.setTime(String.valueOf(snapshot.child("Date").getValue()));
                            mainGSs.add(gs);
                            // A copy is taken for each row so the UI task sees a fixed list while
                            // the loop keeps appending. The grid therefore grows one row at a
                            // time, and each post replaces the adapter with the rows built so far.
                            final ArrayList<MainGS> rows = new ArrayList<>(mainGSs);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (snapshotNumber != mShownSnapshot) return;
                                    MainAdapter mainAdapter = new MainAdapter(TripRequest.this, rows);
                                    gridView.setAdapter(mainAdapter);
                                }
                            });
                        }
                    }
                }).start();

                // This adapter is set at once over an empty list, not the list that the
                // background loop fills.
                MainAdapter adapter = new MainAdapter(TripRequest.this, new ArrayList<MainGS>());
                gridView.setAdapter(adapter);

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The trip is identified by the TripID text in the tapped cell, not by position,
                // so each row must show its id in the R.id.TripID view.
                String TripID = String.valueOf(((TextView) view.findViewById(R.id.TripID)).getText().toString().trim());

                // The dialog content is built in code as two autocomplete fields stacked
                // vertically, vehicle above driver.
                LinearLayout layout = new LinearLayout(TripRequest.this);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setPadding(50, 50, 50, 50);

                TextInputLayout vehicleLayout = new TextInputLayout(TripRequest.this);
                final AutoCompleteTextView AssignVehicle = new AutoCompleteTextView(TripRequest.this);
                AssignVehicle.setHint("Assign Vehicle");
                vehicleLayout.addView(AssignVehicle);
                layout.addView(vehicleLayout);

                TextInputLayout driverLayout = new TextInputLayout(TripRequest.this);
                final AutoCompleteTextView AsssignDrive = new AutoCompleteTextView(TripRequest.this);
                AsssignDrive.setHint("Assign Driver");
                driverLayout.addView(AsssignDrive);
                layout.addView(driverLayout);

                // Vehicles are read once for each dialog, and the lists are cleared first so
                // repeated taps do not stack entries. Until this callback runs, the vehicle field
                // has no suggestions.
                mRootReference.child("VEHICLES").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        VehicleName.clear();
                        VehicleCapacity.clear();
                        VehicleCodes.clear();
                        VehicleDriverID.clear();
                        VehicleDriver.clear();
                        VehicleNumber.clear();
                        Log.v("zxc", "v3");
                        for (DataSnapshot snapshot1 : snapshot.getChildren()) {
                            VehicleNumber.add(String.valueOf(snapshot1.child("Vehicle Number").getValue()));
                            VehicleCapacity.add(String.valueOf(snapshot1.child("Capacity").getValue()));
                            VehicleName.add(String.valueOf(snapshot1.child("Company").getValue()));
                            VehicleDriver.add(String.valueOf(snapshot1.child("Driver").getValue()));
                            VehicleDriverID.add(String.valueOf(snapshot1.child("DriverID").getValue()));

                            // Example: vehicle number V1, capacity 7 and company C give the code
                            // "V1 7 C". Picking from the dropdown puts exactly this text in the
                            // field.
                            VehicleCodes.add(snapshot1.child("Vehicle Number").getValue() + " " + snapshot1.child("Capacity").getValue() + " " + snapshot1.child("Company").getValue());
                            Log.v("zxc", "v4 " + snapshot1.child("Vehicle Number").getValue() + " " + snapshot1.child("Capacity").getValue() + " " + snapshot1.child("Company").getValue());
                        }
                        ArrayAdapter adapter = new ArrayAdapter<>(TripRequest.this, android.R.layout.simple_list_item_1, VehicleCodes.toArray(new String[VehicleCodes.size()]));
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        AssignVehicle.setAdapter(adapter);
                        AssignVehicle.setThreshold(0);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });

                AssignVehicle.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        Log.v("zxc", "v1");
                        // Only a full code picked or typed from the list matches. The driver field
                        // then gets that vehicle's stored driver, and this field is replaced by
                        // the bare vehicle number. That setText re-enters this watcher, and the
                        // bare number normally matches no code, so the change stops there.
                        if (VehicleCodes.contains(AssignVehicle.getText().toString().trim())) {
                            Log.v("zxc", "v2" + VehicleDriver.get(0));
                            AsssignDrive.setText(VehicleDriver.get(VehicleCodes.indexOf(AssignVehicle.getText().toString().trim())));
                            AssignVehicle.setText(VehicleNumber.get(VehicleCodes.indexOf(AssignVehicle.getText().toString().trim())));
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

                // Employees are read once for each dialog. Only entries whose DESIGNATION is
                // exactly DRIVER are added, and all four lists are appended together so their
                // indexes stay aligned.
                mRootReference.child("EMPLOYEES").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        DriverCodes.clear();
                        DriverNames.clear();
                        DriverIDs.clear();
                        DriverPhone.clear();
                        for (DataSnapshot snapshot1 : snapshot.getChildren()) {
                            if (String.valueOf(snapshot1.child("DESIGNATION").getValue()).equals("DRIVER")) {
                                DriverPhone.add(String.valueOf(snapshot1.child("PhoneNumber").getValue()));
                                DriverIDs.add(String.valueOf(snapshot1.child("Id").getValue()));
                                DriverNames.add(String.valueOf(snapshot1.child("Name").getValue()));
                                // Each code has the form "name phone id", and it is the text a
                                // dropdown pick places in the driver field.
                                DriverCodes.add(snapshot1.child("Name").getValue() + " " + snapshot1.child("PhoneNumber").getValue() + " " + snapshot1.child("Id").getValue());
                            }
                        }
                        ArrayAdapter adapter = new ArrayAdapter<>(TripRequest.this, android.R.layout.simple_list_item_1, DriverCodes.toArray(new String[DriverCodes.size()]));
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        AsssignDrive.setThreshold(0);
                        AsssignDrive.setAdapter(adapter);
                        // This watcher is added inside the callback, so it exists only once the
                        // employee read completes.
                        AsssignDrive.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                Log.v("zxc", s + " " + AsssignDrive.getText());
                                if (!DriverCodes.isEmpty()) Log.v("zxc", DriverCodes.get(0) + " " + DriverNames.get(0));
                                // A matching "name phone id" code is replaced by the name alone;
                                // for example, "N 5550100 7" becomes "N". The re-entered watcher
                                // then finds no code and stops. The lookup uses s, which here
                                // holds the same text as the field.
                                if (DriverCodes.contains(AsssignDrive.getText().toString().trim())) {
                                    Log.v("zxc", "2");
                                    AsssignDrive.setText(String.valueOf(DriverNames.get(DriverCodes.indexOf(s.toString().trim()))));
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });


                // As with any AlertDialog button, pressing SAVE closes the dialog, so any toast
                // below appears after the fields are gone.
                new AlertDialog.Builder(TripRequest.this).setTitle("ASSIGN VEHICLE").setView(layout).setPositiveButton("SAVE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (String.valueOf(AssignVehicle.getText().toString().trim()).equals("")) {
                            Toast.makeText(TripRequest.this, "Assign Vehicle", Toast.LENGTH_SHORT).show();
                        } else if (String.valueOf(AsssignDrive.getText().toString().trim()).equals("")) {
                            Toast.makeText(TripRequest.this, "Assign Driver", Toast.LENGTH_SHORT).show();
                        } else if (!DriverNames.contains(AsssignDrive.getText().toString().trim())) {
                            Toast.makeText(TripRequest.this, "Assign Driver", Toast.LENGTH_SHORT).show();
                        } else {
                            final Map<String, Object> data = new HashMap<>();
                            data.put("VehicleNumber", String.valueOf(AssignVehicle.getText().toString().trim()));
                            data.put("DriverName", String.valueOf(AsssignDrive.getText().toString().trim()));
                            // With duplicate names, indexOf returns the first match, so the id of
                            // the first driver with that name is used.
                            data.put("DriverID", String.valueOf(DriverIDs.get(DriverNames.indexOf(AsssignDrive.getText().toString().trim()))));
                            data.put("VehicleAssignedBy", Uid);
                            // The entered vehicle text, normally the bare number left by the
                            // watcher, is used as the key under VEHICLES. The driver name and the
                            // id are written by two separate setValue calls.
                            mRootReference.child("VEHICLES").child(AssignVehicle.getText().toString().trim()).child("Driver").setValue(String.valueOf(AsssignDrive.getText().toString().trim()));
                            mRootReference.child("VEHICLES").child(AssignVehicle.getText().toString().trim()).child("DriverID").setValue(String.valueOf(DriverIDs.get(DriverNames.indexOf(AsssignDrive.getText().toString().trim()))));

                            // Move the order, with its assignment, to CENTER and drop the order
                            mRootReference.child("TRIPS").child("ORDERS").child(TripID).addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                    // The whole order, with the assignment fields applied over
                                    // it, is written to CENTER in one write. Only when that
                                    // write succeeds is the order removed. If it fails, the order
                                    // stays in ORDERS.
                                    Map order = new HashMap((Map) snapshot.getValue());
                                    order.putAll(data);
                                    mRootReference.child("TRIPS").child("CENTER").child(TripID).setValue(order)
                                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                                public void onSuccess(Void unused) {
                                                    mRootReference.child("TRIPS").child("ORDERS").child(TripID).removeValue();
                                                }
                                            });
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError databaseError) {

                                }
                            });
                            // This update is issued right after the read is requested, without
                            // waiting for that read. It writes the same assignment fields into the
                            // order under ORDERS.
                            mRootReference.child("TRIPS").child("ORDERS").child(TripID).updateChildren(data);
                        }
                    }
                }).setNegativeButton("CANCEL", null).create().show();
            }
        });

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long l) {
                // A long press uses the same TripID lookup as a tap. Returning true consumes the
                // event, so the tap dialog does not also open.
                String TripID = String.valueOf(((TextView) view.findViewById(R.id.TripID)).getText().toString().trim());
                Log.v("zxcv", "TripID " + TripID);
                Intent intent = new Intent(TripRequest.this, NewTripAddPage.class);
                intent.putExtra("From", "Edit");
                intent.putExtra("TripID", TripID);
                intent.putExtra("Uid", Uid);
                // NewTripAddPage receives From=Edit, the trip id and the Uid.
                startActivity(intent);
                return true;
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching stops later snapshots from rebuilding the grid of a destroyed activity.
        if (ordersListener != null) {
            mRootReference.child("TRIPS").child("ORDERS").removeEventListener(ordersListener);
        }
    }


}
