/*
 * Shows trip data from the Firebase Realtime Database in three grids and lets the user assign a
 * vehicle and driver to a pending order. Trips under TRIPS/LIVE and TRIPS/CENTER are merged into
 * the main grid, orders under TRIPS/ORDERS fill the right grid, and VEHICLES fills the left grid.
 * Each of these, plus the UPDATE version value, is watched by a persistent listener registered
 * through listen, so onDestroy can detach them. Tapping an order opens a dialog that fetches
 * vehicles and employees once. Saving writes the driver onto the vehicle, copies the order to LIVE
 * with the assignment, then deletes it from ORDERS.
 */
package com.jallara.limousineservice.TripManagement;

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
import android.widget.Button;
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
import com.jallara.limousineservice.MainAdapter;
import com.jallara.limousineservice.R;
import com.jallara.limousineservice.Update.Update;
import com.jallara.limousineservice.Views.BigListView;
import com.jallara.limousineservice.Views.BigListViewAdapter;
import com.jallara.limousineservice.Views.MainGS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ActiveTrips extends AppCompatActivity {


    FirebaseFirestore db = FirebaseFirestore.getInstance();
    FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
    /**
     * Root of the Realtime Database; every path below is built from it.
     */
    DatabaseReference mRootReference = firebaseDatabase.getReference();

    GridView gridView,RightGridview,LeftGridView;
    Button AddButton;
    Parcelable state;
    String Uid;
    /**
     * Index-aligned with DriverPhone, DriverIDs and DriverCodes: entry i of each list describes
     * the same employee. All four are refilled by the EMPLOYEES fetch each time an order is
     * tapped.
     */
    ArrayList<String> DriverNames = new ArrayList<>();
    ArrayList<String> DriverPhone = new ArrayList<>();
    ArrayList<String> DriverIDs = new ArrayList<>();
    ArrayList<String> DriverCodes = new ArrayList<>();

    /**
     * Index-aligned vehicle lists, refilled by the VEHICLES fetch when an order is tapped. The
     * assignment watcher looks up a code's position in VehicleCodes and uses it to read the other
     * lists.
     */
    ArrayList<String> VehicleNumber = new ArrayList<>();
    ArrayList<String> VehicleName = new ArrayList<>();
    ArrayList<String> VehicleCapacity = new ArrayList<>();
    ArrayList<String> VehicleCodes = new ArrayList<>();
    ArrayList<String> VehicleDriver =new ArrayList<>();
    ArrayList<String> VehicleDriverID = new ArrayList<>();

    /**
     * Trip nodes whose rows are merged into the single main grid.
     */
    String[] Nodes = {"LIVE", "CENTER"};

    /**
     * Parallel to listeners: the ref at index i carries the listener at index i, which is how
     * onDestroy pairs them up for removal.
     */
    ArrayList<DatabaseReference> listenedRefs = new ArrayList<>();
    ArrayList<ValueEventListener> listeners = new ArrayList<>();
    /**
     * Counts ORDERS snapshots. Both the increment and the reads happen on the main thread, so UI
     * posts from an older snapshot can tell that they are stale.
     */
    private int mShownSnapshot;

    /**
     * Attaches a persistent listener and records the pair so it can be detached later. One-shot
     * reads use addListenerForSingleValueEvent directly and are not recorded.
     */
    private void listen(DatabaseReference ref, ValueEventListener listener) {
        ref.addValueEventListener(listener);
        listenedRefs.add(ref);
        listeners.add(listener);
    }

    @Override
    protected void onDestroy() {
        // Detaches every persistent listener before the activity goes away, so later database
        // changes no longer reach its views.
        for (int i = 0; i < listeners.size(); i++) {
            listenedRefs.get(i).removeEventListener(listeners.get(i));
        }
        listenedRefs.clear();
        listeners.clear();
        super.onDestroy();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_trips);

        gridView = findViewById(R.id.gridView);
        RightGridview = findViewById(R.id.RightGridView);
        AddButton = findViewById(R.id.AddButton);
        LeftGridView = findViewById(R.id.LeftGridView);
        // Caller-supplied user id; it is forwarded to NewTripAddPage and stored as
        // VehicleAssignedBy when an order is assigned.
        Uid = (String) getIntent().getExtras().get("Uid");


        // Shared by both node listeners, so the main grid shows LIVE and CENTER rows together.
        final ArrayList<MainGS> mainGSs = new ArrayList<>();

        // Open the update screen when the cloud version differs from this build's version
        listen(mRootReference.child("0").child("UPDATE"), new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                String Version = getResources().getString(R.string.Ver);
                // A missing value becomes the string "null", which never equals the build version,
                // so the update screen also opens when the node is absent.
                String CloudVer = String.valueOf(snapshot.getValue());
                if (!(CloudVer.equals(Version))) {
                    Intent SignIn = new Intent(getApplicationContext(), Update.class);
                    startActivity(SignIn);


                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });


        for (String main : Nodes) {
            // One list per node, captured by that node's listener, so it records which rows of the
            // shared list this node contributed.
            final ArrayList<MainGS> nodeGSs = new ArrayList<>();
            listen(mRootReference.child("TRIPS").child(main), new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    // Drops only this node's rows from the previous event before re-adding them,
                    // leaving the other node's rows in place. For example, with 3 LIVE and 2
                    // CENTER rows, a LIVE change removes the 3 LIVE rows and adds the new LIVE
                    // set.
                    mainGSs.removeAll(nodeGSs);
                    nodeGSs.clear();
                    for (DataSnapshot data : dataSnapshot.getChildren()) {
                        MainGS gs = new MainGS();
                        gs.setTripId(String.valueOf(data.child("TripID").getValue()));
                        gs.setDriver(String.valueOf(data.child("DriverName").getValue()));
                        Log.v("mmmmm", String.valueOf(data.child("DriverName").getValue()));
                        // A drop location of "NIL" shows only the pickup. Otherwise both are
                        // joined, e.g. "Airport" and "Hotel" become "Airport-->Hotel".
                        if (data.child("DropingLocation").getValue().equals("NIL")) {
                            gs.setLocation(String.valueOf(data.child("PickUpLocation").getValue()));

                        } else {
                            gs.setLocation(String.valueOf(data.child("PickUpLocation").getValue() + "-->" + data.child("DropingLocation").getValue()));

                        }
                        gs.setStatus(String.valueOf(data.child("Status").getValue()));
                        gs.setVehicleNumber(String.valueOf(data.child("VehicleNumber").getValue()));
                        gs.setTime(String.valueOf(data.child("Date").getValue()));
                        mainGSs.add(gs);
                        nodeGSs.add(gs);

                    }
                    // Rebuilt on every event from either node, always over the full merged list.
                    MainAdapter adapter = new MainAdapter(ActiveTrips.this, mainGSs);

                    gridView.setAdapter(adapter);

                }


                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });
        }
        // Reads the trip id from the tapped row's TripID view and opens the trip editor in "Edit"
        // mode.
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                TextView textView = view.findViewById(R.id.TripID);
                String Trip = String.valueOf(textView.getText().toString().trim());
                Intent intent = new Intent(ActiveTrips.this, NewTripAddPage.class);
                intent.putExtra("From", "Edit");
                intent.putExtra("TripID", Trip);
                intent.putExtra("Uid", Uid);
                startActivity(intent);

                return true;
            }
        });
        // Opens the same editor in "NEW" mode, with no trip id.
        AddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActiveTrips.this, NewTripAddPage.class);
                intent.putExtra("Uid", Uid);
                intent.putExtra("From", "NEW");
                startActivity(intent);
            }
        });
        listen(mRootReference.child("TRIPS").child("ORDERS"), new ValueEventListener() {


            @Override
            public void onDataChange(@NonNull final DataSnapshot dataSnapshot) {
                // Filled on the worker thread; each UI post gets its own copy of it.
                final ArrayList<MainGS> mainGSS = new ArrayList<>();
                // Incremented before the worker starts, so any rows still being posted from an
                // earlier snapshot fail the check inside runOnUiThread.
                final int snapshotNumber = ++mShownSnapshot;

                new Thread(new Runnable() {
                    @Override


                    public void run() {


                        // Runs off the main thread and posts after every child, so the right grid
                        // grows row by row as the snapshot is walked.
                        for (DataSnapshot data : dataSnapshot.getChildren()) {
                            MainGS gs = new MainGS();
                            gs.setTripId(String.valueOf(data.child("TripID").getValue()));
                            gs.setDriver(String.valueOf(data.child("DriverName").getValue()));
                            Log.v("mmmmm", String.valueOf(data.child("DriverName").getValue()));
                            if (data.child("DropingLocation").getValue().equals("NIL")) {
                                gs.setLocation(String.valueOf(data.child("PickUpLocation").getValue()));

                            } else {
                                gs.setLocation(String.valueOf(data.child("PickUpLocation").getValue() + "-->" + data.child("DropingLocation").getValue()));

                            }
                            gs.setStatus(String.valueOf(data.child("Status").getValue()));
                            gs.setVehicleNumber(String.valueOf(data.child("VehicleNumber").getValue()));
                            gs.setTime(String.valueOf(data.child("Date").getValue()));
                            mainGSS.add(gs);
                            // A copy is taken because the worker keeps appending to mainGSS while
                            // earlier posts are still waiting to run on the UI thread.
                            final ArrayList<MainGS> rows = new ArrayList<>(mainGSS);
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    // Skips posts from a snapshot that a newer ORDERS event has
                                    // replaced, so old rows cannot overwrite the current list.
                                    if (snapshotNumber != mShownSnapshot) return;


                                    MainAdapter adapter = new MainAdapter(ActiveTrips.this, rows);

                                    RightGridview.setAdapter(adapter);



                                }

                            });

                        }
                    }
                }).start();
                // Clears the grid at once. The worker's posts are queued behind this callback, so
                // they all run after this empty adapter is set.
                MainAdapter adapter = new MainAdapter(ActiveTrips.this, new ArrayList<MainGS>());

                RightGridview.setAdapter(adapter);



            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }

        });
        RightGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                TextView textView = view.findViewById(R.id.TripID);
                // Trip id of the tapped order. The SAVE handler uses it as the key under ORDERS
                // and LIVE.
                final String TripID = String.valueOf(textView.getText().toString().trim());

                // Built in code for each tap: a vertical layout holding a vehicle field above a
                // driver field, used as the dialog body.
                final LinearLayout AssignDriverVehicleLayout = new LinearLayout(ActiveTrips.this);
                AssignDriverVehicleLayout.setOrientation(LinearLayout.VERTICAL);
                AssignDriverVehicleLayout.setPadding(50, 50, 50, 50);

                final TextInputLayout AssignVehicleLayout = new TextInputLayout(ActiveTrips.this);
                final AutoCompleteTextView AssignVehicle = new AutoCompleteTextView(ActiveTrips.this);
                AssignVehicle.setHint("Assign Vehicle");
                AssignVehicleLayout.addView(AssignVehicle);
                AssignDriverVehicleLayout.addView(AssignVehicleLayout);

                final TextInputLayout AsssignDriveLayout = new TextInputLayout(ActiveTrips.this);
                final AutoCompleteTextView AsssignDrive = new AutoCompleteTextView(ActiveTrips.this);
                AsssignDrive.setHint("Assign Driver");
                AsssignDriveLayout.addView(AsssignDrive);
                AssignDriverVehicleLayout.addView(AsssignDriveLayout);
                // Fetched once per tap. Each dropdown entry is "number capacity company", e.g.
                // "KA01 7 Sedan", and matching entries are appended to the five detail lists at
                // the same index.
                mRootReference.child("VEHICLES").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        VehicleName.clear();
                        VehicleCapacity.clear();
                        VehicleCodes.clear();
                        VehicleDriverID.clear();
                        VehicleDriver.clear();
                        VehicleNumber.clear();
                        Log.v("zxc","v3");

                        for (DataSnapshot Vehicles : dataSnapshot.getChildren()) {
                            VehicleNumber.add(String.valueOf(Vehicles.child("Vehicle Number").getValue()));
                            VehicleCapacity.add(String.valueOf(Vehicles.child("Capacity").getValue()));
                            VehicleName.add(String.valueOf(Vehicles.child("Company").getValue()));
                            VehicleDriver.add(String.valueOf(Vehicles.child("Driver").getValue()));
                            VehicleDriverID.add(String.valueOf(Vehicles.child("DriverID").getValue()));

                            VehicleCodes.add(Vehicles.child("Vehicle Number").getValue()+" "+Vehicles.child("Capacity").getValue()+" "+Vehicles.child("Company").getValue());
                            Log.v("zxc","v4 "+Vehicles.child("Vehicle Number").getValue()+" "+Vehicles.child("Capacity").getValue()+" "+Vehicles.child("Company").getValue());

                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ActiveTrips.this, android.R.layout.simple_list_item_1, VehicleCodes.toArray(new String[VehicleCodes.size()]));
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        AssignVehicle.setAdapter(adapter);
                        // Threshold 0 lets suggestions appear before anything is typed.
                        AssignVehicle.setThreshold(0);

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
                // Picking a vehicle code fills in its driver and replaces the code with the vehicle number
                AssignVehicle.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        Log.v("zxc", "v1");
                        // Runs only when the text matches a code exactly. The driver field is
                        // filled first because both lookups rely on the field still holding the
                        // code. Once the vehicle text is replaced by the bare number, indexOf
                        // would return -1. The replacement fires this watcher again, but a bare
                        // number no longer matches any code.
                        if(VehicleCodes.contains(AssignVehicle.getText().toString().trim())) {
                            Log.v("zxc", "v2" + VehicleDriver.get(0));
                            AsssignDrive.setText(VehicleDriver.get(VehicleCodes.indexOf(AssignVehicle.getText().toString().trim())));
                            AssignVehicle.setText(VehicleNumber.get(VehicleCodes.indexOf(AssignVehicle.getText().toString().trim())));
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                    }
                });
                // Only employees whose DESIGNATION is exactly "DRIVER" are kept. Each code is
                // "name phone id", and the three detail lists stay aligned with DriverCodes by
                // index.
                mRootReference.child("EMPLOYEES").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        DriverCodes.clear();
                        DriverNames.clear();
                        DriverIDs.clear();
                        DriverPhone.clear();

                        for (DataSnapshot Employees : dataSnapshot.getChildren()) {
                            String Designation = String.valueOf(Employees.child("DESIGNATION").getValue());
                            if (Designation.equals("DRIVER")) {

                                DriverPhone.add(String.valueOf(Employees.child("PhoneNumber").getValue()));
                                DriverIDs.add(String.valueOf(Employees.child("Id").getValue()));
                                DriverNames.add(String.valueOf(Employees.child("Name").getValue()));

                                DriverCodes.add(Employees.child("Name").getValue()+" "+Employees.child("PhoneNumber").getValue()+" "+Employees.child("Id").getValue());



                            }
                        }

                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ActiveTrips.this, android.R.layout.simple_list_item_1, DriverCodes.toArray(new String[DriverCodes.size()]));
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        AsssignDrive.setThreshold(0);
                        AsssignDrive.setAdapter(adapter);


                        // Picking a driver code replaces it with the driver's name
                        AsssignDrive.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                            }

                            @Override
                            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                Log.v("zxc", charSequence + " " + AsssignDrive.getText());


                                if (!DriverCodes.isEmpty()) Log.v("zxc",DriverCodes.get(0)+" "+DriverNames.get(0));

                                if (DriverCodes.contains(AsssignDrive.getText().toString().trim())) {
                                    Log.v("zxc", "2");
                                    // Replacing the code with the plain name is what lets the SAVE
                                    // check below find the driver in DriverNames.
                                    AsssignDrive.setText(String.valueOf(DriverNames.get(DriverCodes.indexOf(charSequence.toString().trim()))));

                                }


                            }

                            @Override
                            public void afterTextChanged(Editable editable) {
                            }
                        });

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });

                new AlertDialog.Builder(ActiveTrips.this)
                        .setTitle("ASSIGN VEHICLE")
                        .setView(AssignDriverVehicleLayout)
                        .setPositiveButton("SAVE", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {


                                // Checks run in order: empty vehicle, empty driver, then a driver
                                // text that is not a known name. Each failure only shows a toast,
                                // and the dialog still closes because the button dismisses it.
                                if(String.valueOf(AssignVehicle.getText().toString().trim()).equals("")){
                                    Toast.makeText(ActiveTrips.this, "Assign Vehicle", Toast.LENGTH_SHORT).show();

                                }

                                else if(String.valueOf(AsssignDrive.getText().toString().trim()).equals("")){
                                    Toast.makeText(ActiveTrips.this, "Assign Driver", Toast.LENGTH_SHORT).show();
                                }

                                else if(DriverNames.indexOf(AsssignDrive.getText().toString().trim()) < 0){
                                    Toast.makeText(ActiveTrips.this, "Assign Driver", Toast.LENGTH_SHORT).show();
                                }

                                else {
                                    // Assignment fields merged into the trip. DriverID is taken
                                    // from the first matching name, so with duplicate names the
                                    // first driver's id is used.
                                    final Map<String, Object> data = new HashMap<>();
                                    data.put("VehicleNumber", String.valueOf(AssignVehicle.getText().toString().trim()));
                                    data.put("DriverName", String.valueOf(AsssignDrive.getText().toString().trim()));
                                    data.put("DriverID", String.valueOf(DriverIDs.get(DriverNames.indexOf(AsssignDrive.getText().toString().trim()))));
                                    data.put("VehicleAssignedBy",Uid);


                                    // Uses the vehicle field's text as the child key under
                                    // VEHICLES. After a dropdown pick, that text is the vehicle
                                    // number.
                                    mRootReference.child("VEHICLES").child(AssignVehicle.getText().toString().trim()).child("Driver").setValue(String.valueOf(AsssignDrive.getText().toString().trim()));
                                    mRootReference.child("VEHICLES").child(AssignVehicle.getText().toString().trim()).child("DriverID").setValue(String.valueOf(DriverIDs.get(DriverNames.indexOf(AsssignDrive.getText().toString().trim()))));

                                    // Reads the order once and writes its whole value under LIVE
                                    // with the same id. The assignment fields are merged in and
                                    // the order is removed only after that write succeeds, so a
                                    // failed copy leaves the order in ORDERS.
                                    mRootReference.child("TRIPS").child("ORDERS").child(TripID).addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                            // to create the new child with same id
                                            mRootReference.child("TRIPS").child("LIVE").child(TripID).setValue(dataSnapshot.getValue()).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                @Override
                                                public void onSuccess(Void aVoid) {
                                                    mRootReference.child("TRIPS").child("LIVE").child(TripID).updateChildren(data);
                                                    // to delete the old child with particular id
                                                    mRootReference.child("TRIPS").child("ORDERS").child(TripID).removeValue();
                                                }
                                            });
                                        }

                                        @Override
                                        public void onCancelled(@NonNull DatabaseError databaseError) {

                                        }
                                    });

                                    // Writes the same assignment fields straight onto the ORDERS
                                    // entry. This is issued right after the read is requested and
                                    // does not wait for the copy.
                                    mRootReference.child("TRIPS").child("ORDERS").child(TripID).updateChildren(data);

                                }

                            }
                        })
                        .setNegativeButton("CANCEL", null)
                        .create().show();
            }
        });
        // Same edit shortcut as the main grid, here for pending orders.
        RightGridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                TextView textView = view.findViewById(R.id.TripID);
                String Trip = String.valueOf(textView.getText().toString().trim());
                Log.v("zxcv", "TripID " + Trip);
                Intent intent = new Intent(ActiveTrips.this, NewTripAddPage.class);
                intent.putExtra("From", "Edit");
                intent.putExtra("TripID", Trip);
                intent.putExtra("Uid", Uid);
                startActivity(intent);

                return true;
            }
        });
        // Persistent listener for the left grid. Each vehicle's key is the heading, Status is the
        // subtext and Capacity gets a suffix, e.g. 7 becomes "7 Seats".
        listen(mRootReference.child("VEHICLES"), new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                ArrayList<BigListView>listView = new ArrayList<>();
                for (DataSnapshot Vehicles : dataSnapshot.getChildren()) {
                    BigListView bigListView = new BigListView();
                    bigListView.setHeadText(Vehicles.getKey());
                    bigListView.setSubText1(String.valueOf(Vehicles.child("Status").getValue()));
                    bigListView.setRightText(String.valueOf(Vehicles.child("Capacity").getValue())+" Seats");
                 listView.add(bigListView);
                }
                BigListViewAdapter bigListViewAdapter = new BigListViewAdapter(ActiveTrips.this,listView);
                LeftGridView.setAdapter(bigListViewAdapter);
            }



            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });


    }




}
