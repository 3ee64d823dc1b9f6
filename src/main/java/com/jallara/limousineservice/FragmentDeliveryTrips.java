/*
 * Shows the pending delivery trips under TRIPS/DELIVERY in the Realtime Database as a sorted,
 * searchable grid, with a stock counter and per-trip actions to assign a vehicle, edit, cancel or
 * call. onCreateView reads the Uid and From arguments, attaches three persistent listeners
 * (version check, stock count, trip list) and wires the click handlers; onDestroyView detaches
 * those same three listeners. Each DELIVERY change is turned into MainGS rows on a worker thread,
 * which posts sorted copies to the UI thread; mShownSnapshot drops posts from superseded
 * snapshots. Assigning a vehicle copies a trip into TRIPS/CENTER and records its time window in
 * Firestore. Cancelling copies it into TRIPS/OLD under the current day. Both then remove it from
 * DELIVERY.
 */
package com.jallara.limousineservice;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.format.DateUtils;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.jallara.limousineservice.TripManagement.DeliveryTripAddPage;
import com.jallara.limousineservice.TripManagement.NewTrip;
import com.jallara.limousineservice.Update.Update;
import com.jallara.limousineservice.VehicleManagement.ManageVehicle;
import com.jallara.limousineservice.Views.MainGS;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Fragment hosting the delivery-trip grid; all of its wiring happens in onCreateView, and the
 * listeners it registers there are released in onDestroyView.
 */
public class FragmentDeliveryTrips extends Fragment {
    View v;
    GridView gridView;
    FirebaseDatabase firebaseDatabase;
    /**
     * The initializer also assigns firebaseDatabase, so both fields refer to the same default
     * database instance before onCreateView runs.
     */
    DatabaseReference mRootReference = (firebaseDatabase = FirebaseDatabase.getInstance()).getReference();
    /**
     * Saved scroll position of the grid, refreshed on scroll, clicks and Add, and restored after
     * every adapter swap so a data refresh does not jump the list back to the top.
     */
    Parcelable state;
    Button AddButton,LogOut,DeliveryAddButton;
    String Uid,From;
    SearchView Search;
    /**
     * The four Driver lists are parallel: index i in each describes the same EMPLOYEES child. They
     * are refilled each time the assign dialog opens.
     */
    ArrayList<String> DriverNames = new ArrayList<>();
    ArrayList<String> DriverPhone = new ArrayList<>();
    ArrayList<String> DriverIDs = new ArrayList<>();
    ArrayList<String> DriverCodes = new ArrayList<>();
    /**
     * The six Vehicle lists are parallel by index over the VEHICLES children. VehicleCodes holds
     * the text shown in the dropdown, and its index is used to look up the matching number, name
     * and driver.
     */
    ArrayList<String> VehicleNumber = new ArrayList<>();
    ArrayList<String> VehicleName = new ArrayList<>();
    ArrayList<String> VehicleCapacity= new ArrayList<>();
    ArrayList<String> VehicleCodes = new ArrayList<>();
    ArrayList<String> VehicleDriver = new ArrayList<>();
    ArrayList<String> VehicleDriverID = new ArrayList<>();
    TextView Stock;
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    private FirebaseAuth mAuth;
    /**
     * Kept so onDestroyView can detach exactly these three persistent listeners.
     */
    private ValueEventListener mUpdateListener, mTripsListener, mDeliveryListener;
    /**
     * Counter of DELIVERY snapshots received. Only the newest snapshot's worker thread may update
     * the grid.
     */
    private int mShownSnapshot;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.activity_fragment_delivery_trips, container, false);
        gridView =  v.findViewById(R.id.gridView);
        AddButton = v.findViewById(R.id.AddButton);
        LogOut = v.findViewById(R.id.LogOut);
        DeliveryAddButton = v.findViewById(R.id.AddDeliveryButton);
        // Seeds state from the still-empty grid so the first onRestoreInstanceState call has a
        // value to use.
        state = gridView.onSaveInstanceState();
        Search = v.findViewById(R.id.Search);
        Stock = v.findViewById(R.id.Stock);
        // The arguments must carry Uid and a non-null From, because From is dereferenced with
        // equals below and further down.
        Uid = getArguments().getString("Uid");
        From = getArguments().getString("From");
        Log.v("qwerty",Uid + " "+From+" intent");
        // Only the Supplier entry keeps the log-out button visible. For any other From value it is
        // hidden.
        if (From.equals("Supplier")) {

        } else {
            LogOut.setVisibility(View.GONE);
        }

        mRootReference.child("TRIPS").child("DELIVERY").keepSynced(true);
        // Compares the value at 0/UPDATE with the app's Ver string resource on every change. Any
        // mismatch, including a missing value read as "null", opens the Update activity.
        mUpdateListener = mRootReference.child("0").child("UPDATE").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if(!String.valueOf(dataSnapshot.getValue()).equals(getResources().getString(R.string.Ver))) {
                    Intent intent = new Intent(getContext(), Update.class);
                    startActivity(intent);
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        // Listens on TRIPS so that the count also follows CENTER changes (orders saved with a
        // vehicle, settled deliveries), not only DELIVERY changes.
        mTripsListener = mRootReference.child("TRIPS").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
             // Stock = delivery trips plus center trips that carry a bill number
             final int[] StockCount = {Integer.parseInt(String.valueOf(snapshot.child("DELIVERY").getChildrenCount()))};
                mRootReference.child("TRIPS").child("CENTER").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        for (DataSnapshot data: snapshot.getChildren()) {
                            if (data.child("DeliveryDetails").child("BillNO").getValue() != null) {
                                StockCount[0]++;
                                Stock.setText("STOCK = "+String.valueOf(StockCount[0]));
                            }
                        }
                    }
                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
                Stock.setText("STOCK = "+String.valueOf(StockCount[0]));
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        // Typing narrows the grid through its text filter, which the UI posts below enable.
        // Clearing the query removes the filter. Submitting does nothing beyond the default
        // handling.
        Search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (TextUtils.isEmpty(newText)) {
                    gridView.clearTextFilter();
                } else {
                    gridView.setFilterText(newText);
                }
                return true;
            }
        });



        mRootReference.child("TRIPS").child("DELIVERY").keepSynced(true);

        // Rebuilds the whole row list on every change under TRIPS/DELIVERY; rows are never patched
        // in place.
        mDeliveryListener = mRootReference.child("TRIPS").child("DELIVERY").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(final DataSnapshot dataSnapshot) {
               final ArrayList<MainGS> mainGSs = new ArrayList<>();
               // Runs on the main thread, like the UI posts that compare against it. If snapshot
               // 1's thread is still posting when snapshot 2 arrives, the counter becomes 2 and
               // every later post tagged 1 returns without touching the grid.
               final int snapshotNumber = ++mShownSnapshot;
                // The parsing runs on a worker thread, and each parsed row is handed back to the
                // UI thread as a separate post.
                Thread AddingThead = new Thread(new Runnable() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void run() {

                        for (DataSnapshot data : dataSnapshot.getChildren()) {

                            MainGS mainGS = new MainGS();
                            mainGS.setTripId(String.valueOf(data.child("TripID").getValue()));

                            // MainGS slots are reused: the bill number goes into the driver field
                            // and the DeliveryDetails TripType into the vehicle-number field.
                            // Missing values become the text "null" through String.valueOf.
                            mainGS.setDriver(String.valueOf(data.child("DeliveryDetails").child("BillNO").getValue()));
                            Log.v("mmmmm",String.valueOf(data.child("DeliveryDetails").child("TripType").getValue()));
                            Log.v("mmmmm",String.valueOf(data.child("DriverName").getValue()));
                            // A drop location of NIL shows only the pickup. Otherwise both are
                            // joined, so pickup A and drop B display as A-->B.
                            if (String.valueOf(data.child("DropingLocation").getValue()).equals("NIL")) {
                                mainGS.setLocation(String.valueOf(data.child("PickUpLocation").getValue()));
                            } else {
                                mainGS.setLocation(String.valueOf(data.child("PickUpLocation").getValue() + "-->" + data.child("DropingLocation").getValue()));
                            }
                            mainGS.setStatus(String.valueOf(data.child("Status").getValue()));
                            mainGS.setVehicleNumber(String.valueOf(data.child("DeliveryDetails").child("TripType").getValue()));
                            mainGS.setTime(String.valueOf(data.child("Date").getValue()));
                            // The Time value feeds both the timestamp used for sorting and the
                            // starting time shown on the row. The assign dialog later reads the
                            // starting time back from the row view.
                            mainGS.setTimeStamps(String.valueOf(data.child("Time").getValue()));
                            mainGS.setExtimatedTime(String.valueOf(data.child("ExpectedTime").getValue()));
                            mainGS.setStartingTime(String.valueOf(data.child("Time").getValue()));

                            mainGS.setCustomerName(String.valueOf(data.child("CustomerName").getValue()));
                            mainGS.setCustomerPhoneNumber(String.valueOf(data.child("PassengerNumber").getValue()));
                            // Concatenated search text: bill number, pickup, drop and passenger
                            // number separated by spaces. Absent values appear as "null" in it.
                            mainGS.setSearch(data.child("DeliveryDetails").child("BillNO").getValue() + " " + data.child("PickUpLocation").getValue() + " " + data.child("DropingLocation").getValue() + " " + data.child("PassengerNumber").getValue());
                            final ArrayList<MainGS> rows;
                            synchronized (mainGSs) {
                                mainGSs.add(mainGS);
                                rows = new ArrayList<MainGS>(mainGSs);
                            }
                            try {
                                // A post is made after every child, so a snapshot with N trips
                                // posts N growing lists and the last one holds all rows. If the
                                // fragment has no activity, requireNonNull throws and the catch
                                // skips that post.
                                Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (snapshotNumber != mShownSnapshot) return;
                                        // Orders rows by their Time value, ascending, using
                                        // SortwithTime.
                                        Collections.sort(rows, new SortwithTime());
                                        MainAdapter adapter = new MainAdapter(getActivity(), rows);
                                        gridView.setAdapter(adapter);
                                        // Re-applying the saved state after setAdapter keeps the
                                        // user's scroll position across refreshes.
                                        gridView.onRestoreInstanceState(state);
                                        // The text filter is enabled only here, so a search typed
                                        // before the first post has no effect until then.
                                        gridView.setTextFilterEnabled(true);
                                    }


                                });
                            } catch (Exception e) {

                            }


                        }
                    }
                });
                AddingThead.start();
                // This adapter is set as soon as the thread starts, over a copy of the list the
                // thread is still filling. The thread's UI posts replace it.
                MainAdapter adapter;
                synchronized (mainGSs) {
                    adapter = new MainAdapter(getActivity(), new ArrayList<MainGS>(mainGSs));
                }
                gridView.setAdapter(adapter);



            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        // Only scroll-state changes save the position; onScroll is left empty.
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                state = gridView.onSaveInstanceState();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });


        // Signs out, clears the "M" preferences, then opens LoginPage.
        LogOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAuth = FirebaseAuth.getInstance();
                mAuth.signOut();
                Toast.makeText(getActivity(), "SUCCESSFULLY LOGGED OUT", Toast.LENGTH_SHORT).show();
                // Clears every key in the private "M" preferences file, not only login-related
                // ones.
                getActivity().getApplicationContext().getSharedPreferences("M", Context.MODE_PRIVATE).edit().clear().apply();
                Intent intent = new Intent(getActivity(), LoginPage.class);
                startActivity(intent);
            }
        });



        // The assign-vehicle dialog exists only for the User entry. Other entries get only the
        // long-click menu and the Add button.
        if (From.equals("User")) {
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
                    {
                    state = gridView.onSaveInstanceState();
                    // Trip ID, estimated hours and starting time are read back from the tapped
                    // row's TextViews, not from the data list, so they hold whatever MainAdapter
                    // rendered.
                    final String TripID = String.valueOf(((TextView) view.findViewById(R.id.TripID)).getText().toString().trim());
                    final String EstimatedTime = String.valueOf(((TextView) view.findViewById(R.id.EstimatedTime)).getText().toString().trim());
                    final String StartingTime = String.valueOf(((TextView) view.findViewById(R.id.StartingTime)).getText().toString().trim());
                    LinearLayout linearLayout = new LinearLayout(getActivity());
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                    linearLayout.setPadding(50,50,50,50);
                    TextInputLayout Vehicle = new TextInputLayout(getActivity());
                    final AutoCompleteTextView AssignVehicle = new AutoCompleteTextView(getActivity());
                    AssignVehicle.setHint("Assign Vehicle");
                    Vehicle.addView(AssignVehicle);
                    linearLayout.addView(Vehicle);


                    TextInputLayout Driver = new TextInputLayout(getActivity());
                    final AutoCompleteTextView AsssignDrive = new AutoCompleteTextView(getActivity());
                    AsssignDrive.setHint("Assign Driver");
                    // The driver field is disabled, so it is filled only by the vehicle watcher
                    // below. A long press clears it.
                    AsssignDrive.setEnabled(false);
                    Driver.addView(AsssignDrive);
                    linearLayout.addView(Driver);
                    AsssignDrive.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            AsssignDrive.getText().clear();
                            return false;
                        }
                    });

                    // One-off read of VEHICLES that rebuilds the six parallel lists and the
                    // vehicle dropdown. Until it returns, the dropdown is empty and the save
                    // checks compare against the previous contents.
                    mRootReference.child("VEHICLES").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            VehicleName.clear();
                            VehicleCapacity.clear();
                            VehicleCodes.clear();
                            VehicleDriverID.clear();
                            VehicleDriver.clear();
                            VehicleNumber.clear();
                            Log.v("zxc","v3");
                            for (DataSnapshot data:dataSnapshot.getChildren()) {
                                VehicleNumber.add(String.valueOf(data.child("Vehicle Number").getValue()));
                                VehicleCapacity.add(String.valueOf(data.child("Capacity").getValue()));
                                VehicleName.add(String.valueOf(data.child("Company").getValue()));

                                // A vehicle without a Driver child gets the placeholder driver
                                // label, which the SAVE handler checks for. Its code still
                                // contains the literal null: vehicle V1 with driver D1 gives the
                                // code "V1 D1", and without a driver it gives "V1 null".
                                if (data.child("Driver").getValue() == null) {
                                    VehicleDriver.add("No Driver Asssigned");
                                    VehicleDriverID.add(String.valueOf(data.child("NIL").getValue()));

                                } else {
                                    VehicleDriver.add(String.valueOf(data.child("Driver").getValue()));
                                    VehicleDriverID.add(String.valueOf(data.child("DriverID").getValue()));
                                }
                                VehicleCodes.add(data.child("Vehicle Number").getValue() + " " + data.child("Driver").getValue());
                                Log.v("zxc","v4 "+data.child("Vehicle Number").getValue() + " " + data.child("Capacity").getValue() + " " + data.child("Company").getValue());

                            }
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, VehicleCodes.toArray(new String[VehicleCodes.size()]));
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            AssignVehicle.setAdapter(adapter);
                            // Threshold 0 makes the suggestions appear without typing any
                            // characters.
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
                            Log.v("zxc","v1");
                            // Only an exact match with a dropdown code fills the driver field,
                            // with that vehicle's driver name or the placeholder label. A
                            // partially typed vehicle leaves the driver field unchanged.
                            if (VehicleCodes.contains(AssignVehicle.getText().toString().trim())) {
                                AsssignDrive.setText(VehicleDriver.get(VehicleCodes.indexOf(AssignVehicle.getText().toString().trim())));
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });








                    // One-off read of EMPLOYEES that keeps only children whose DESIGNATION is
                    // DRIVER. Each code is "name phone id", and the name, phone and ID lists share
                    // its index.
                    mRootReference.child("EMPLOYEES").addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    DriverCodes.clear();
                                    DriverNames.clear();
                                    DriverIDs.clear();
                                    DriverPhone.clear();
                                    for (DataSnapshot data:dataSnapshot.getChildren()) {
                                        if (String.valueOf(data.child("DESIGNATION").getValue()).equals("DRIVER")) {
                                            DriverPhone.add(String.valueOf(data.child("PhoneNumber").getValue()));
                                            DriverIDs.add(String.valueOf(data.child("Id").getValue()));
                                            DriverNames.add(String.valueOf(data.child("Name").getValue()));
                                            DriverCodes.add(data.child("Name").getValue()+" "+data.child("PhoneNumber").getValue()+" "+data.child("Id").getValue());
                                        }
                                    }

                                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,DriverCodes.toArray(new String[DriverCodes.size()]));
                                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    AsssignDrive.setThreshold(0);
                                    AsssignDrive.setAdapter(adapter);
                                    // The watcher is added inside the callback, so it exists only
                                    // after EMPLOYEES has loaded for this dialog.
                                    AsssignDrive.addTextChangedListener(new TextWatcher() {
                                        @Override
                                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                        }

                                        @Override
                                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                                            Log.v("zxc",s+" "+AsssignDrive.getText());

                                            if (DriverCodes.contains(AsssignDrive.getText().toString().trim())) {
                                                Log.v("zxc","2");

                                                // Replaces a chosen "name phone id" code with the
                                                // bare name. The setText call re-enters this
                                                // watcher, but a bare name is always shorter than
                                                // its code and never matches, so the replacement
                                                // stops after one step.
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

                    new androidx.appcompat.app.AlertDialog.Builder(getActivity())
                            .setTitle("ASSIGN VEHICLE")
                            .setView(linearLayout)
                            .setPositiveButton("SAVE", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // If a vehicle is chosen but has no driver, the user is
                                    // offered ManageVehicle with the bare vehicle number.
                                    if (String.valueOf(AsssignDrive.getText().toString().trim()).equals("No Driver Asssigned") && !String.valueOf(AssignVehicle.getText().toString().trim()).equals("")) {
                                       // Opens ManageVehicle with the vehicle number looked up
                                       // through VehicleCodes. This works because the vehicle text
                                       // had to match a code for the placeholder driver to appear.
                                       new AlertDialog.Builder(getActivity()).setMessage("Driver not assigned for this Vehicle \n DO you want assign driver").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                           @Override
                                           public void onClick(DialogInterface dialog, int which) {
                                               Intent intent = new Intent(getActivity(), ManageVehicle.class);
                                               intent.putExtra("Uid",Uid);
                                               intent.putExtra("VNumber", VehicleNumber.get(VehicleCodes.indexOf(AssignVehicle.getText().toString().trim())));
                                               startActivity(intent);
                                           }
                                       }).setNegativeButton("CANCEL",null).create().show();
                                    } else {
                                        // The checks run in order: empty vehicle, then a driver
                                        // that is empty or not in DriverNames, then a vehicle text
                                        // that is not an exact code. Only when all three pass does
                                        // the assignment proceed.
                                        if (String.valueOf(AssignVehicle.getText().toString().trim()).equals("")) {
                                            Toast.makeText(getActivity(), "Assign Driver", Toast.LENGTH_SHORT).show();
                                        } else {
                                            if (String.valueOf(AsssignDrive.getText().toString().trim()).equals("") || !DriverNames.contains(AsssignDrive.getText().toString().trim())) {
                                                Toast.makeText(getActivity(), "Assign Driver", Toast.LENGTH_SHORT).show();
                                            } else if (!VehicleCodes.contains(AssignVehicle.getText().toString().trim())) {
                                                Toast.makeText(getActivity(), "Assign Vehicle", Toast.LENGTH_SHORT).show();
                                            } else {
                                                final Map<String, Object> VehicleDetails = new HashMap<>();
                                                // From here on, the vehicle text equals an entry of
                                                // VehicleCodes and the driver text an entry of
                                                // DriverNames (checked above).
                                                VehicleDetails.put("VehicleNumber", String.valueOf(VehicleNumber.get(VehicleCodes.indexOf(AssignVehicle.getText().toString().trim()))));
                                                VehicleDetails.put("DriverName", String.valueOf(AsssignDrive.getText().toString().trim()));
                                                // With two drivers of the same name, indexOf returns
                                                // the first, so that driver's ID is written here and
                                                // on the next lines.
                                                VehicleDetails.put("DriverID", String.valueOf(DriverIDs.get(DriverNames.indexOf(AsssignDrive.getText().toString().trim()))));
                                                VehicleDetails.put("VehicleAssignedBy", Uid);
                                                VehicleDetails.put("VehicleCompany", String.valueOf(VehicleName.get(VehicleCodes.indexOf(AssignVehicle.getText().toString().trim()))));

                                                // The vehicle gets the driver name and ID, and the
                                                // employee gets the vehicle number. These three
                                                // writes are issued independently of the trip move
                                                // below.
                                                mRootReference.child("VEHICLES").child(String.valueOf(VehicleNumber.get(VehicleCodes.indexOf(AssignVehicle.getText().toString().trim())))).child("Driver").setValue(String.valueOf(AsssignDrive.getText().toString().trim()));
                                                mRootReference.child("VEHICLES").child(String.valueOf(VehicleNumber.get(VehicleCodes.indexOf(AssignVehicle.getText().toString().trim())))).child("DriverID").setValue(String.valueOf(DriverIDs.get(DriverNames.indexOf(AsssignDrive.getText().toString().trim()))));
                                                mRootReference.child("EMPLOYEES").child(String.valueOf(DriverIDs.get(DriverNames.indexOf(AsssignDrive.getText().toString().trim())))).child("Vehicle").setValue(VehicleNumber.get(VehicleCodes.indexOf(AssignVehicle.getText().toString().trim())));
                                                // Moves the trip: the DELIVERY record is read once,
                                                // written whole under CENTER, overlaid with the
                                                // assignment fields, then removed from DELIVERY. The
                                                // copy is written before the delete, so the trip is
                                                // present under CENTER before it disappears from
                                                // DELIVERY.
                                                mRootReference.child("TRIPS").child("DELIVERY").child(TripID).addListenerForSingleValueEvent(new ValueEventListener() {
                                                    @Override
                                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                                        mRootReference.child("TRIPS").child("CENTER").child(TripID).setValue(dataSnapshot.getValue());
                                                        mRootReference.child("TRIPS").child("CENTER").child(TripID).updateChildren(VehicleDetails);
                                                        mRootReference.child("TRIPS").child("DELIVERY").child(TripID).removeValue();
                                                        mRootReference.child("TRIPS").child("DELIVERY").child(TripID).removeValue();

                                                    }

                                                    @Override
                                                    public void onCancelled(@NonNull DatabaseError databaseError) {

                                                    }
                                                });

                                                // Estimated time is in hours; stored times are in milliseconds
                                                Map<String, Object> Times = new HashMap<>();
                                                // Both numbers are parsed from the row's text. For
                                                // starting time 1000 and 2 estimated hours, TripTime
                                                // is 2 × 3,600,000 = 7,200,000 and EndingTime is
                                                // 7,201,000.
                                                Times.put("StartingTime", Double.valueOf(StartingTime));
                                                Times.put("TripTime", DateUtils.HOUR_IN_MILLIS * Double.valueOf(EstimatedTime));
                                                Times.put("EndingTime", Double.valueOf(StartingTime) + (DateUtils.HOUR_IN_MILLIS * Double.valueOf(EstimatedTime)));



                                                // Stored in Firestore at Vehicles/Times/<vehicle
                                                // number>/<TripID>, giving one time window per trip
                                                // per vehicle.
                                                db.collection("Vehicles").document("Times").collection(VehicleNumber.get(VehicleCodes.indexOf(AssignVehicle.getText().toString().trim()))).document(TripID).set(Times);
                                            }
                                        }
                                    }
                                }
                            }).setNegativeButton("CANCEL", null)
                            .create()
                            .show();

                }
            });
        }

        // The long-press menu is available for every entry, unlike the assign dialog.
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final String CustomerPhoneNumber = String.valueOf(((TextView)view.findViewById(R.id.CustomerPhoneNumber)).getText().toString().trim());
                final String TripID = String.valueOf(((TextView)view.findViewById(R.id.TripID)).getText().toString().trim());
                final String CustomerName = String.valueOf(((TextView)view.findViewById(R.id.CustomerName)).getText().toString().trim());
                new androidx.appcompat.app.AlertDialog.Builder(getActivity()).setPositiveButton("EDIT", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trips whose customer name equals the fixed delivery customer name open
                        // the delivery editor; all others open the general trip editor. Both
                        // receive From = Edit with the trip ID and Uid.
                        if (CustomerName.equals("WAAD DELIVERY")) {
                            Intent intent1 = new Intent(getActivity(), DeliveryTripAddPage.class);
                            intent1.putExtra("From", "Edit");
                            intent1.putExtra("TripID", TripID);
                            intent1.putExtra("Uid", Uid);
                            startActivity(intent1);
                        } else {
                            Intent intent1 = new Intent(getActivity(), NewTrip.class);
                            intent1.putExtra("From", "Edit");
                            intent1.putExtra("TripID", TripID);
                            intent1.putExtra("Uid", Uid);
                            startActivity(intent1);
                        }
                    }
                }).setNeutralButton("CANCEL ORDER", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                        builder.setMessage("").setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The cancellation overlay sets the status, stamps all four event
                                // times with the current time in milliseconds, and zeroes every
                                // amount. UpdatedBy records the current user.
                                final Map<String, Object> Cancelation = new HashMap<>();
                                Cancelation.put("Status", "Cancelled");
                                Cancelation.put("EngageTime", new Date().getTime());
                                Cancelation.put("ArrivedTime", new Date().getTime());
                                Cancelation.put("DropingTime", new Date().getTime());
                                Cancelation.put("PickUpTime", new Date().getTime());
                                Cancelation.put("PaymentStatus", "NotPaid");
                                Cancelation.put("TotalAmount", 0);
                                Cancelation.put("TotalKM", 0);
                                Cancelation.put("DriverBatha", 0);
                                Cancelation.put("TotalTime", 0);
                                Cancelation.put("LimousineAmount", 0);
                                Cancelation.put("Adjustment", 0);
                                Cancelation.put("RecivedAmount", 0);
                                Cancelation.put("CompanyProfit", 0);
                                Cancelation.put("UpdatedBy", Uid);
                                mRootReference.child("TRIPS").child("DELIVERY").child(TripID).addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                        Calendar calendar = Calendar.getInstance();
                                        String year = String.valueOf(calendar.get(Calendar.YEAR));
                                        String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
                                        String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
                                        // Calendar.MONTH is zero-based, hence the +1. Parts have
                                        // no leading zeros, so month 3, day 5 give the segments 3
                                        // and 5. The slashes make the trip nest under year, month
                                        // and day nodes beneath OLD.
                                        String date = year + "/" + month + "/" + day;
                                        // The whole DELIVERY record is copied to OLD first, then
                                        // overlaid with the cancellation fields, and only then
                                        // removed from DELIVERY.
                                        mRootReference.child("TRIPS").child("OLD").child(date).child(TripID).setValue(dataSnapshot.getValue());
                                        mRootReference.child("TRIPS").child("OLD").child(date).child(TripID).updateChildren(Cancelation);
                                        // Delivery-customer trips also reset the received amount
                                        // and mark the delivery status inside DeliveryDetails.
                                        if (CustomerName.equals("WAAD DELIVERY")) {
                                            mRootReference.child("TRIPS").child("OLD").child(date).child(TripID).child("DeliveryDetails").child("RecivedAmount").setValue(0);
                                            mRootReference.child("TRIPS").child("OLD").child(date).child(TripID).child("DeliveryDetails").child("DeliveryStatus").setValue("CANCELED");
                                        }
                                        mRootReference.child("TRIPS").child("DELIVERY").child(TripID).removeValue();

                                    }

                                    @Override
                                    public void onCancelled(@NonNull DatabaseError databaseError) {

                                    }
                                });

                            }

                        }).setNegativeButton("CANCEL", null);
                        builder.create().show();

                    }
                }).setNegativeButton("CALL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + CustomerPhoneNumber));
                        // ACTION_CALL needs CALL_PHONE. Without it, the permission is requested
                        // with request code 0 and nothing is dialled, so the user must tap CALL
                        // again after granting it.
                        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE},0);
                            return;
                        }
                        startActivity(intent);
                    }
                }).create().show();
                // Saved after the dialog is shown, so the position at the time of the long press
                // is kept.
                state = gridView.onSaveInstanceState();
                return true;

            }
        });

        AddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), DeliveryTripAddPage.class);
                state = gridView.onSaveInstanceState();
                intent.putExtra("Uid", Uid);
                intent.putExtra("From", "NEW");
                // Tells the add page whether to hide its extra controls: Hide for the Supplier
                // entry, Unhide for every other.
                if (From.equals("Supplier")) {
                    intent.putExtra("Visibility","Hide");
                } else {
                    intent.putExtra("Visibility","Unhide");
                }
                startActivity(intent);

            }
        });
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mUpdateListener != null) {
            mRootReference.child("0").child("UPDATE").removeEventListener(mUpdateListener);
        }
        if (mTripsListener != null) {
            mRootReference.child("TRIPS").removeEventListener(mTripsListener);
        }
        if (mDeliveryListener != null) {
            mRootReference.child("TRIPS").child("DELIVERY").removeEventListener(mDeliveryListener);
        }
    }

    /**
     * Orders rows by their timestamp text parsed as a long, smallest first, so earlier trips come
     * first.
     */
    private class SortwithTime implements Comparator<MainGS> {
        @Override
        public int compare(MainGS a, MainGS b) {
            return Long.compare(Long.valueOf(a.getTimeStamps()), Long.valueOf(b.getTimeStamps()));
        }
    }

}
