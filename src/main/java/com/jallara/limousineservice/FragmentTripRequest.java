/*
 * Shows pending trip orders from the realtime database in a grid and lets a dispatcher assign a
 * vehicle and driver, edit, cancel or create trips. onCreateView wires everything up: a persistent
 * listener on TRIPS/ORDERS rebuilds the sorted grid, and another on 0/UPDATE sends the user to the
 * Update screen when the stored version differs. Tapping a row opens an assignment dialog that
 * reloads the vehicle and driver lists, checks the choices, writes the assignment to VEHICLES,
 * EMPLOYEES and Firestore, and moves the order to TRIPS/CENTER. Long-press offers edit or cancel,
 * where cancel archives the order under TRIPS/OLD by date. Both persistent listeners are detached
 * in onDestroyView.
 */
package com.jallara.limousineservice;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.format.DateUtils;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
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

public class FragmentTripRequest extends Fragment {
    View v;

    GridView gridView;
    Button AddButton,DeliveryAddButton;
    /**
     * Saved GridView state, used to keep the scroll position. It is captured on scroll-state
     * changes, row clicks and before launching another screen, and reapplied after each background
     * rebuild of the adapter.
     */
    Parcelable state;
    String Uid;
    /**
     * Kept in fields so onDestroyView can detach exactly the listener instances attached in
     * onCreateView.
     */
    ValueEventListener updateListener, ordersListener;
    /**
     * Generation counter for ORDERS snapshots. Each onDataChange increments it, and UI updates
     * posted by a worker thread are dropped unless they belong to the newest generation.
     */
    private int mShownSnapshot;
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    FirebaseDatabase firebaseDatabase;
    DatabaseReference mRootReference =(firebaseDatabase=FirebaseDatabase.getInstance()).getReference();

    /**
     * Four parallel lists filled from EMPLOYEES when a row is tapped. The same index refers to the
     * same driver. DriverCodes holds the dropdown text "Name Phone Id", and the other lists hold
     * the single fields used when saving.
     */
    ArrayList<String> DriverNames =new ArrayList<>();
    ArrayList<String> DriverPhone =new ArrayList<>();
    ArrayList<String> DriverIDs =new ArrayList<>();
    ArrayList<String> DriverCodes =new ArrayList<>();

    /**
     * Vehicle details filled from VEHICLES in the same child order as VehicleCodes, so an index
     * found in VehicleCodes also selects the number and company of that vehicle.
     */
    ArrayList<String> VehicleNumber =new ArrayList<>();
    ArrayList<String> VehicleName =new ArrayList<>();
    ArrayList<String> VehicleCapacity =new ArrayList<>();

    /**
     * VehicleCodes holds the dropdown text "Number Driver". If a vehicle has no Driver child, Java
     * string concatenation appends the word null, for example "AB12 null". VehicleDriver holds the
     * text copied into the driver field.
     */
    ArrayList<String> VehicleCodes =new ArrayList<>();
    ArrayList<String> VehicleDriver =new ArrayList<>();
    ArrayList<String> VehicleDriverID =new ArrayList<>();




    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_trip_request, container, false);
        // The fragment must be created with a Uid argument. The Uid is forwarded to every launched
        // screen and stored as VehicleAssignedBy or UpdatedBy.
        Uid = getArguments().getString("Uid");

        gridView=v.findViewById(R.id.gridView);
        AddButton=v.findViewById(R.id.AddButton);
        DeliveryAddButton=v.findViewById(R.id.AddDeliveryButton);
        // Initial state taken before any adapter is set, so the first restore after data arrives
        // has a value to apply.
        state = gridView.onSaveInstanceState();

        // Keeps the ORDERS subtree cached locally and in sync, so the listener below can be served
        // from the local copy.
        mRootReference.child("TRIPS").child("ORDERS").keepSynced(true);
        // Any difference from R.string.Ver opens the Update screen, including a missing value,
        // which String.valueOf turns into "null". The listener stays attached until the view is
        // destroyed, so a later change on the server triggers it as well.
        mRootReference.child("0").child("UPDATE").addValueEventListener(updateListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (!String.valueOf(dataSnapshot.getValue()).equals(getResources().getString(R.string.Ver))){
                    Intent intent=new Intent(getContext(), Update.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        // Fires once with the current orders and again on every change. Each call starts a fresh
        // rebuild of the grid from the whole snapshot.
        mRootReference.child("TRIPS").child("ORDERS").addValueEventListener(ordersListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull final DataSnapshot dataSnapshot) {

                final ArrayList<MainGS> mainGSs =new ArrayList<>();
                // Captured before the thread starts. If another snapshot arrives meanwhile,
                // mShownSnapshot moves past this value and this thread's pending UI posts become
                // no-ops.
                final int snapshotNumber = ++mShownSnapshot;
                // The snapshot children are parsed off the main thread. Each accepted order is
                // added to mainGSs and posted to the UI as a partial list, so the grid fills in
                // step by step.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        for (DataSnapshot snapshot:dataSnapshot.getChildren()){
                            // Children without a PickUpLocation are skipped and never shown.
                            if (snapshot.child("PickUpLocation").getValue()!=null) {

                                MainGS mainGS = new MainGS();

                                mainGS.setTripId(String.valueOf(snapshot.child("TripID").getValue()));
                                mainGS.setDriver(String.valueOf(snapshot.child("DriverName").getValue()));
                                Log.v("mmmmm", String.valueOf(snapshot.child("DriverName").getValue()));

                                // A DropingLocation of exactly NIL shows only the pickup place.
                                // Otherwise both places are joined with an arrow, for example
                                // Airport and Hotel become "Airport-->Hotel".
                                if (snapshot.child("DropingLocation").getValue().equals("NIL")) {
                                    mainGS.setLocation(String.valueOf(snapshot.child("PickUpLocation").getValue()));
                                } else {
                                    mainGS.setLocation(String.valueOf(snapshot.child("PickUpLocation").getValue() + "-->" + snapshot.child("DropingLocation").getValue()));
                                }
                                mainGS.setStatus(String.valueOf(snapshot.child("Status").getValue()));
                                mainGS.setVehicleNumber(String.valueOf(snapshot.child("VehicleNumber").getValue()));
                                mainGS.setTime(String.valueOf(snapshot.child("Date").getValue()));
                                // Time feeds both the sort key and the StartingTime shown in the
                                // row, which the assignment dialog later parses as a number.
                                mainGS.setTimeStamps(String.valueOf(snapshot.child("Time").getValue()));
                                mainGS.setExtimatedTime(String.valueOf(snapshot.child("ExpectedTime").getValue()));
                                mainGS.setStartingTime(String.valueOf(snapshot.child("Time").getValue()));
                                mainGS.setCustomerName(String.valueOf(snapshot.child("CustomerName").getValue()));


                                final ArrayList<MainGS> sortedGSs;
                                // mainGSs is shared with the UI thread's copy below. The add and
                                // the snapshot copy happen under one lock so each posted list is a
                                // consistent prefix of the orders.
                                synchronized (mainGSs) {
                                    mainGSs.add(mainGS);
                                    sortedGSs = new ArrayList<>(mainGSs);
                                }

                                try {
                                    // If the fragment has detached, getActivity is null,
                                    // requireNonNull throws, and the empty catch drops that
                                    // update.
                                    Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Example: snapshot 3's thread posts a list, but
                                            // snapshot 4 has already arrived, so mShownSnapshot is
                                            // 4 and the stale list is not shown.
                                            if (snapshotNumber != mShownSnapshot) return;
                                            // Sorting happens on the UI thread on the copied list,
                                            // so the worker's list is never reordered while it is
                                            // still being added to.
                                            Collections.sort(sortedGSs,new SortwithTime());
                                            MainAdapter adapter = new MainAdapter(getActivity(), sortedGSs);
                                            gridView.setAdapter(adapter);
                                            // Each partial list replaces the adapter, which resets
                                            // scrolling. Restoring the saved state keeps the
                                            // user's position across rebuilds.
                                            gridView.onRestoreInstanceState(state);
                                        }
                                    });
                                } catch (Exception e) {

                                }
                            }
                        }

                    }
                }).start();


                // Runs right after the thread starts, on the main thread, and shows whatever the
                // worker has added so far, often nothing. This replaces the old grid content at
                // once for the new snapshot.
                final ArrayList<MainGS> initialGSs;
                synchronized (mainGSs) {
                    initialGSs = new ArrayList<>(mainGSs);
                }
                // Orders appear in ascending Time, for example Time 500 before Time 1200. Every
                // Time value must parse as a long, or the comparator throws NumberFormatException.
                Collections.sort(initialGSs,new SortwithTime());
                MainAdapter adapter =new MainAdapter(getActivity(),initialGSs);
                gridView.setAdapter(adapter);


            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Saving when scrolling starts or stops makes the next adapter rebuild return to
                // the position the user last left.
                state=gridView.onSaveInstanceState();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });


       gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
           @Override
           public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                  state=gridView.onSaveInstanceState();
                  // Trip fields are read back from the tapped row's text views rather than from
                  // the data list, so these view ids must stay in the row layout used by
                  // MainAdapter.
                  final String TripID=String.valueOf(((TextView)view.findViewById(R.id.TripID)).getText().toString().trim());
                  final  String EstimatedTime=String.valueOf(((TextView )view.findViewById(R.id.EstimatedTime)).getText().toString().trim());
                   final   String StartingTime=String.valueOf(((TextView )view.findViewById(R.id.StartingTime)).getText().toString().trim());

               LinearLayout linearLayout = new LinearLayout(getActivity());
               linearLayout.setOrientation(LinearLayout.VERTICAL);
               linearLayout.setPadding(50,50,50,50);
               final  TextInputLayout textInputLayout = new TextInputLayout(getActivity());
               final AutoCompleteTextView AssignVehicle = new AutoCompleteTextView(getActivity());
               AssignVehicle.setHint("Assign Vehicle");
               textInputLayout.addView( AssignVehicle);
               linearLayout.addView(textInputLayout);

               final  TextInputLayout textInputLayout1 = new TextInputLayout(getActivity());
               final AutoCompleteTextView AsssignDrive = new AutoCompleteTextView(getActivity());
               AsssignDrive.setHint("Assign Driver");
               // The driver field is disabled, so it is filled by the vehicle watcher below rather
               // than by typing.
               AsssignDrive.setEnabled(false);
               textInputLayout1.addView( AsssignDrive);
               linearLayout.addView(textInputLayout1);

               AsssignDrive.setOnLongClickListener(new View.OnLongClickListener() {
                   @Override
                   public boolean onLongClick(View v) {
                       // Returns false, so the long click is not reported as consumed after
                       // clearing the field.
                       AsssignDrive.getText().clear();
                       return false;
                   }
               });




                 // Reloads every vehicle each time a row is tapped, clearing the shared lists
                 // first so indexes stay aligned with the new dropdown entries.
                 mRootReference.child("VEHICLES").addListenerForSingleValueEvent(new ValueEventListener() {
                   @Override
                   public void onDataChange( DataSnapshot dataSnapshot) {

                       VehicleName.clear();
                       VehicleCapacity.clear();
                       VehicleCodes.clear();
                       VehicleDriverID.clear();
                       VehicleDriver.clear();
                       VehicleNumber.clear();
                       Log.v("zxc","v3");


                             for (DataSnapshot snapshot :dataSnapshot.getChildren()){

                                 VehicleNumber.add(String.valueOf(snapshot.child("Vehicle Number").getValue()));

                                 VehicleCapacity.add(String.valueOf(snapshot.child("Capacity").getValue()));

                                 VehicleName.add(String.valueOf(snapshot.child("Company").getValue()));

                                 // Vehicles without a Driver child get a fixed placeholder text.
                                 // The SAVE handler checks for this same text to offer the vehicle
                                 // management screen.
                                 if (snapshot.child("Driver").getValue()==null){
                                     VehicleDriver.add("No Driver Asssigned");
                                     VehicleDriverID.add(String.valueOf(snapshot.child("NIL").getValue()));
                                 }else {
                                     VehicleDriver.add(String.valueOf(snapshot.child("Driver").getValue()));
                                     VehicleDriverID.add(String.valueOf(snapshot.child("DriverID").getValue()));
                                 }

                                 VehicleCodes.add(snapshot.child("Vehicle Number").getValue()+" "+snapshot.child("Driver").getValue());

                                 Log.v("zxc","v4 "+snapshot.child("Vehicle Number").getValue()+" "+snapshot.child("Capacity").getValue()+" "
                                 +snapshot.child("Company").getValue());
                             }

                       ArrayAdapter<String> arrayAdapterV = new ArrayAdapter<String>(getActivity(),
                               android.R.layout.simple_list_item_1, VehicleCodes.toArray(new String[VehicleCodes.size()]));
                       arrayAdapterV.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                       AssignVehicle.setAdapter(arrayAdapterV);

                       // Threshold 0 lets the dropdown be offered without the user typing a
                       // minimum number of characters.
                       AssignVehicle.setThreshold(0);

                   }

                   @Override
                   public void onCancelled( DatabaseError databaseError) {

                   }
               });

               AssignVehicle.addTextChangedListener(new TextWatcher() {
                   @Override
                   public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                   }

                   @Override
                   public void onTextChanged(CharSequence s, int start, int before, int count) {

                       Log.v("zxc","v1");
                       // Only an exact match with a dropdown entry fills the driver. Example:
                       // choosing "AB12 Ravi" finds index i and copies VehicleDriver[i] ("Ravi")
                       // into the disabled driver field. Partial text changes nothing.
                       if (VehicleCodes.contains(AssignVehicle.getText().toString().trim())){
                           AsssignDrive.setText(VehicleDriver.get(VehicleCodes.indexOf(AssignVehicle.getText().toString().trim())));
                       }

                   }

                   @Override
                   public void afterTextChanged(Editable s) {

                   }
               });


               // Loads employees once per dialog and keeps only those whose DESIGNATION is exactly
               // DRIVER. The four driver lists are rebuilt in step.
               mRootReference.child("EMPLOYEES").addListenerForSingleValueEvent(new ValueEventListener() {
                   @Override
                   public void onDataChange( DataSnapshot dataSnapshot) {
                       DriverCodes.clear();
                       DriverNames.clear();
                       DriverIDs.clear();
                       DriverPhone.clear();

                       for (DataSnapshot snapshot :dataSnapshot.getChildren()){

                           if (String.valueOf(snapshot.child("DESIGNATION").getValue()).equals("DRIVER")){

                               DriverPhone.add(String.valueOf(snapshot.child("PhoneNumber").getValue()));
                               DriverIDs.add(String.valueOf(snapshot.child("Id").getValue()));
                               DriverNames.add(String.valueOf(snapshot.child("Name").getValue()));
                               DriverCodes.add(snapshot.child("Name").getValue()+" "+snapshot.child("PhoneNumber").getValue()+" "+snapshot.child("Id").getValue());
                           }
                       }



                       ArrayAdapter<String> ArrayAdapterD = new ArrayAdapter<String>(getActivity(),
                               android.R.layout.simple_list_item_1, DriverCodes.toArray(new String[DriverCodes.size()]));
                       ArrayAdapterD.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                       AsssignDrive.setThreshold(0);
                       AsssignDrive.setAdapter(ArrayAdapterD);
                       // A new watcher is added on each load. The field belongs to a fresh dialog,
                       // so each field gets only one watcher.
                       AsssignDrive.addTextChangedListener(new TextWatcher() {
                           @Override
                           public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                           }

                           @Override
                           public void onTextChanged(CharSequence s, int start, int before, int count) {
                               Log.v("zxc",s+" "+AsssignDrive.getText());
                               // Replaces a full dropdown entry with just the name. Example: "Ravi
                               // 555 E7" becomes "Ravi". setText fires this method again with
                               // "Ravi", which is not in DriverCodes, so it stops there. The SAVE
                               // handler matches against DriverNames for this reason.
                               if (DriverCodes.contains(AsssignDrive.getText().toString().trim())) {
                                   Log.v("zxc","2");
                                   AsssignDrive.setText(String.valueOf(DriverNames.get(DriverCodes.indexOf(s.toString().trim()))));
                               }
                           }

                           @Override
                           public void afterTextChanged(Editable s) {


                           }
                       });

                       }


                   @Override
                   public void onCancelled( DatabaseError databaseError) {

                   }
               });


               new androidx.appcompat.app.AlertDialog.Builder(getActivity())
                       .setTitle("ASSIGN VEHICLE")
                       .setView(linearLayout)
                       .setPositiveButton("SAVE", new DialogInterface.OnClickListener() {
                           @Override
                           public void onClick(DialogInterface dialog, int which) {

                               // The checks run in order, and the first that applies decides. A
                               // chosen vehicle with no driver offers the vehicle management
                               // screen. An empty vehicle or driver, an unknown vehicle entry or
                               // an unknown driver name shows a toast. Only otherwise does the
                               // assignment get saved.
                               if (String.valueOf(AsssignDrive.getText().toString().trim()).equals("No Driver Asssigned")  && !(String.valueOf(AssignVehicle.getText().toString().trim()).equals(""))){


                                   new AlertDialog.Builder( getActivity())
                                           .setMessage("Driver not assigned for this Vehicle \n DO you want assign driver")
                                           .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                               @Override
                                               public void onClick(DialogInterface dialog, int which) {
                                                   Intent intent = new Intent(getActivity(), ManageVehicle.class);
                                                   intent.putExtra("Uid", Uid);
                                                   // VNumber is taken from the list index of the exact
                                                   // dropdown text, so the vehicle text must still
                                                   // match an entry here.
                                                   intent.putExtra("VNumber", VehicleNumber.get(VehicleCodes.indexOf(AssignVehicle.getText().toString().trim())));
                                                   startActivity(intent);

                                               }
                                           }).setNegativeButton("CANCEL", null)
                                           .create().show();

                               }else if (String.valueOf(AssignVehicle.getText().toString().trim()).equals("")){

                                   Toast.makeText(getActivity(),"Assign Driver",Toast.LENGTH_SHORT).show();

                               }else if (String.valueOf(AsssignDrive.getText().toString().trim()).equals("")){

                                   Toast.makeText(getActivity(),"Assign Driver",Toast.LENGTH_SHORT).show();
                               }else if (!VehicleCodes.contains(AssignVehicle.getText().toString().trim())){

                                   Toast.makeText(getActivity(),"Assign Vehicle",Toast.LENGTH_SHORT).show();
                               }else if (!DriverNames.contains(AsssignDrive.getText().toString().trim())){

                                   Toast.makeText(getActivity(),"Assign Driver",Toast.LENGTH_SHORT).show();
                               }else {

                                   // Assignment fields for the order. Lookups use indexOf, so
                                   // duplicate driver names or vehicle codes resolve to the first
                                   // match in list order.
                                   final Map data = new HashMap();
                                   data.put("VehicleNumber", String.valueOf(VehicleNumber.get(VehicleCodes.indexOf(AssignVehicle.getText().toString().trim()))));
                                   data.put("DriverName", String.valueOf(AsssignDrive.getText().toString().trim()));
                                   data.put("DriverID", String.valueOf(DriverIDs.get(DriverNames.indexOf(AsssignDrive.getText().toString().trim()))));
                                   data.put("VehicleAssignedBy",Uid);
                                   data.put("VehicleCompany", String.valueOf(VehicleName.get(VehicleCodes.indexOf(AssignVehicle.getText().toString().trim()))));

                                   // The assignment is recorded in three places: the vehicle's
                                   // Driver, the vehicle's DriverID and the employee's Vehicle.
                                   // Each is a separate write, not one atomic update.
                                   mRootReference.child("VEHICLES").child(VehicleNumber.get(VehicleCodes.indexOf(AssignVehicle.getText().toString().trim()))).child("Driver").setValue(String.valueOf(AsssignDrive.getText().toString().trim()));
                                   mRootReference.child("VEHICLES").child(VehicleNumber.get(VehicleCodes.indexOf(AssignVehicle.getText().toString().trim()))).child("DriverID").setValue(String.valueOf(DriverIDs.get(DriverNames.indexOf(AsssignDrive.getText().toString().trim()))));
                                   mRootReference.child("EMPLOYEES").child(String.valueOf(DriverIDs.get(DriverNames.indexOf(AsssignDrive.getText().toString().trim())))).child("Vehicle").setValue(VehicleNumber.get(VehicleCodes.indexOf(AssignVehicle.getText().toString().trim())));

                                   // This moves the trip out of ORDERS. The whole order, with the
                                   // assignment fields applied over it, is written to CENTER in
                                   // one write, so the trip reaches the driver already assigned;
                                   // then the ORDERS entry is removed.
                                   mRootReference.child("TRIPS").child("ORDERS").child(TripID).addListenerForSingleValueEvent(new ValueEventListener() {
                                               @Override
                                               public void onDataChange( DataSnapshot dataSnapshot) {

                                                   // Copies the existing order into a new map before
                                                   // applying the assignment, so the CENTER entry keeps
                                                   // all the original order fields. The order must
                                                   // still exist in ORDERS for the cast map to be
                                                   // non-null.
                                                   Map order = new HashMap((Map) dataSnapshot.getValue());
                                                   order.putAll(data);
                                                   mRootReference.child("TRIPS").child("CENTER").child(TripID).setValue(order);
                                                   mRootReference.child("TRIPS").child("ORDERS").child(TripID).removeValue();

                                               }

                                               @Override
                                               public void onCancelled( DatabaseError databaseError) {

                                               }
                                           });


                                   // Also applies the assignment directly to the ORDERS entry.
                                   // This write is issued right away, while the copy to CENTER
                                   // happens only when the single read above returns.
                                   mRootReference.child("TRIPS").child("ORDERS").child(TripID).updateChildren(data);

                                   // Vehicle time slot saved in Firestore under
                                   // Vehicles/Times/<vehicle number>/<TripID>. EstimatedTime is in
                                   // hours and converted to milliseconds. Example: StartingTime
                                   // 1000000 with EstimatedTime 2 gives TripTime 7200000 and
                                   // EndingTime 8200000. Both texts must parse as doubles.
                                   Map map = new HashMap();
                                   map.put("StartingTime", Double.valueOf(StartingTime));
                                   map.put("TripTime", (Double.valueOf(EstimatedTime) * DateUtils.HOUR_IN_MILLIS));
                                   map.put("EndingTime", (Double.valueOf(StartingTime) + (Double.valueOf(EstimatedTime) * DateUtils.HOUR_IN_MILLIS)));

                                   db.collection("Vehicles").document("Times").collection(VehicleNumber.get(VehicleCodes.indexOf(AssignVehicle.getText().toString().trim())))
                                           .document(TripID).set(map);
                               }
                           }
                       }).setNegativeButton("CANCEL", null).create().show();

           }
       });


        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // CustomerName decides whether edit opens the delivery page or the regular trip
                // page. The same literal also marks delivery orders when cancelling.
                final String TripID=String.valueOf(((TextView)view.findViewById(R.id.TripID)).getText().toString().trim());
                final String CustomerName=String.valueOf(((TextView)view.findViewById(R.id.CustomerName)).getText().toString().trim());

                new androidx.appcompat.app.AlertDialog.Builder(getActivity())
                        .setPositiveButton("EDIT", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                if (CustomerName.equals("WAAD DELIVERY")){
                                    Intent intent=new Intent(getActivity(), DeliveryTripAddPage.class);
                                    intent.putExtra("From","Edit");
                                    intent.putExtra("TripID",TripID);
                                    intent.putExtra("Uid",Uid);
                                    startActivity(intent);
                                }else {
                                    Intent intent=new Intent(getActivity(), NewTrip.class);
                                    intent.putExtra("From","Edit");
                                    intent.putExtra("TripID",TripID);
                                    intent.putExtra("Uid",Uid);
                                    startActivity(intent);
                                }
                            }
                        }).setNeutralButton("CANCEL ORDER", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        new androidx.appcompat.app.AlertDialog.Builder(getActivity())
                                .setMessage("")
                                .setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Cancellation overlay: status Cancelled, every progress
                                        // time set to now, payment NotPaid, and every amount and
                                        // total zeroed, all stamped with the current Uid.
                                        final Map data =new HashMap();
                                        data.put("Status","Cancelled");
                                        data.put("EngageTime",new Date().getTime());
                                        data.put("ArrivedTime",new Date().getTime());
                                        data.put("DropingTime",new Date().getTime());
                                        data.put("PickUpTime",new Date().getTime());
                                        data.put("PaymentStatus","NotPaid");
                                        data.put("TotalAmount",0);
                                        data.put("TotalKM",0);
                                        data.put("DriverBatha",0);
                                        data.put("TotalTime",0);
                                        data.put("LimousineAmount",0);
                                        data.put("Adjustment",0);
                                        data.put("RecivedAmount",0);
                                        data.put("CompanyProfit",0);
                                        data.put("UpdatedBy",Uid);

                                        mRootReference.child("TRIPS").child("ORDERS").child(TripID).addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange( DataSnapshot dataSnapshot) {
                                                Calendar calendar =Calendar.getInstance();
                                                // Archive bucket built from today's local date as
                                                // year/month/day. Calendar.MONTH is zero-based,
                                                // hence +1, and nothing is zero-padded, so month 3
                                                // day 5 gives the path segments 3 and 5.
                                                String Date=String.valueOf(calendar.get(Calendar.YEAR))+"/"
                                                        +String.valueOf(calendar.get(Calendar.MONTH)+1)+"/"
                                                        +String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));

                                                // The full order is copied first and the
                                                // cancellation fields are layered on top. Then the
                                                // order is removed from ORDERS, which also removes
                                                // it from the grid through the ORDERS listener.
                                                mRootReference.child("TRIPS").child("OLD").child(Date).child(TripID).setValue(dataSnapshot.getValue());
                                                mRootReference.child("TRIPS").child("OLD").child(Date).child(TripID).updateChildren(data);
                                                mRootReference.child("TRIPS").child("ORDERS").child(TripID).removeValue();

                                                if (CustomerName.equals("WAAD DELIVERY")){

                                                    // Delivery orders also get their nested
                                                    // DeliveryDetails marked as cancelled with nothing
                                                    // received.
                                                    mRootReference.child("TRIPS").child("OLD").child(Date).child(TripID).child("DeliveryDetails").child("RecivedAmount").setValue(0);
                                                    mRootReference.child("TRIPS").child("OLD").child(Date).child(TripID).child("DeliveryDetails").child("DeliveryStatus").setValue("CANCELED");

                                                }
                                            }

                                            @Override
                                            public void onCancelled( DatabaseError databaseError) {

                                            }
                                        });

                                    }
                                }).setNegativeButton("CANCEL",null)
                                .create().show();

                    }
                }).setNegativeButton("CANCEL",null)
                        .create().show();



                state=gridView.onSaveInstanceState();
                // Returning true consumes the long press, so the item click that opens the
                // assignment dialog does not also fire.
                return  true;
            }
        });




        AddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(getActivity(), NewTrip.class);
                state=gridView.onSaveInstanceState();
                intent.putExtra("Uid",Uid);
                // From=NEW tells the trip screen to create a trip. The edit path passes From=Edit
                // together with a TripID.
                intent.putExtra("From","NEW");
                startActivity(intent);
            }
        });


        DeliveryAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent =new Intent(getActivity(), DeliveryTripAddPage.class);
                state=gridView.onSaveInstanceState();
                intent.putExtra("Uid",Uid);
                intent.putExtra("From","NEW");
                startActivity(intent);

            }
        });



        return v;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both persistent listeners are detached with the view. Otherwise they would keep firing,
        // starting activities and touching a gridView that no longer exists.
        mRootReference.child("0").child("UPDATE").removeEventListener(updateListener);
        mRootReference.child("TRIPS").child("ORDERS").removeEventListener(ordersListener);
    }

    /**
     * Orders the grid by the numeric value of the Time field, earliest first. Long.compare avoids
     * the overflow that subtracting two large timestamps could cause.
     */
    private class SortwithTime  implements Comparator<MainGS>
    {
        @Override
        public int compare( final MainGS o1,  final MainGS o2) {
            return Long.compare(Long.valueOf(o1.getTimeStamps()), Long.valueOf(o2.getTimeStamps()));
        }
    }
}
