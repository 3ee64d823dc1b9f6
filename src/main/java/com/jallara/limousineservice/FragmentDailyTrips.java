/*
 * Shows the daily trip templates stored under TRIPS/DAILY in a grid and lets the user assign a
 * vehicle, driver and date to one, edit it or delete it. A live listener on DAILY rebuilds the
 * list on each change: a background thread walks the trips, and the one-time read of each trip's
 * DAYS node adds a row whose status string marks its weekdays, then sorts and rebinds the grid,
 * while a generation counter drops replies from older snapshots. Tapping a row opens an assignment
 * dialog that loads VEHICLES and EMPLOYEES into index-aligned lists and fills the driver from the
 * chosen vehicle. On SAVE it writes the assignment to the trip, the vehicle, the employee, a copy
 * under TRIPS/CENTER and a Firestore time slot for that vehicle. A second live listener opens the
 * Update screen when the server's version differs from the app's, and both live listeners are
 * added in onCreateView and removed in onDestroyView.
 */
package com.jallara.limousineservice;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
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
import com.jallara.limousineservice.TripManagement.NewDailyTripAddPage;
import com.jallara.limousineservice.Update.Update;
import com.jallara.limousineservice.VehicleManagement.ManageVehicle;
import com.jallara.limousineservice.Views.MainGS;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class FragmentDailyTrips extends Fragment {
    /**
     * Firestore is used only on SAVE, for the per-vehicle time slots. Trips, vehicles and
     * employees live in the Realtime Database reached through mRootReference.
     */
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    View v;
    GridView gridView;
    Button AddButton;
    String Uid;
    /**
     * Epoch milliseconds of the assigned start, set by the date picker and read by SAVE for
     * "Time", AssignedDate and the Firestore StartingTime and EndingTime.
     */
    Long DateFinal;
    /**
     * Picked start formatted as "dd-MM-yyyy hh:mm a". It is shown in the dialog and saved as
     * "Date" in the CENTER copy.
     */
    String DropDate;
    /**
     * StartingTime of the tapped row, parsed on each item click and added to the picked day's
     * midnight.
     */
    Long Time;
    FirebaseDatabase firebaseDatabase= FirebaseDatabase.getInstance();
    DatabaseReference mRootReference = firebaseDatabase.getReference();
    /**
     * DriverNames, DriverPhone, DriverIDs and DriverCodes are filled together per driver, so one
     * index refers to the same employee in all four.
     */
    ArrayList<String> DriverNames = new ArrayList<>();
    ArrayList<String> DriverPhone = new ArrayList<>();
    ArrayList<String> DriverIDs = new ArrayList<>();
    ArrayList<String> DriverCodes = new ArrayList<>();
    /**
     * The six vehicle lists are filled together per vehicle, so an index found in VehicleCodes is
     * valid in VehicleNumber, VehicleName and the rest.
     */
    ArrayList<String> VehicleNumber = new ArrayList<>();
    ArrayList<String> VehicleName = new ArrayList<>();
    ArrayList<String> VehicleCapacity = new ArrayList<>();
    ArrayList<String> VehicleCodes = new ArrayList<>();
    ArrayList<String> VehicleDriver = new ArrayList<>();
    ArrayList<String> VehicleDriverID = new ArrayList<>();
    String From;
    /**
     * Both listener handles are kept so onDestroyView can remove exactly the listeners that were
     * added.
     */
    private ValueEventListener mUpdateListener;
    private ValueEventListener mDailyListener;
    /**
     * Generation counter for DAILY snapshots. Each change raises it, and callbacks carrying an
     * older number return without touching the grid.
     */
    private int mShownSnapshot;
    /**
     * Orders rows by their TimeStamps text, read as a long, from earliest to latest.
     */
    private class SortwithTime implements Comparator<MainGS> {

        @Override
        public int compare(MainGS a,MainGS b) {
            // A negative result puts a before b. For example, TimeStamps "3600000" and "7200000"
            // give -3600000, so the first row sorts ahead.
            return (int) (Long.valueOf(a.getTimeStamps()) - Long.valueOf(b.getTimeStamps()));
        }
    }
    /**
     * Holds the grid's saved view state. It is refreshed on Add, on row click, on long click and
     * whenever the scroll state changes.
     */
    Parcelable state;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_trip_history, container, false);
        gridView = v.findViewById(R.id.gridView);
        AddButton = v.findViewById(R.id.AddButton);
        // Taken right after inflation, so this first value is the empty grid's state.
        state = gridView.onSaveInstanceState();
        // keepSynced keeps the DAILY data in the local cache even while no listener is attached,
        // so reads of it can be answered from the cache.
        mRootReference.child("TRIPS").child("DAILY").keepSynced(true);
        // The fragment needs arguments with "Uid" and "From". Uid is passed on to every screen
        // this one opens and saved as VehicleAssignedBy.
        Uid = getArguments().getString("Uid");
        From = getArguments().getString("From");
        Log.v("qwerty", Uid + " " + From + " intent");
        // String.valueOf turns a missing UPDATE node into "null", so an absent value also counts
        // as a mismatch and opens the Update screen. This happens on the first load and on every
        // later change.
        mUpdateListener = mRootReference.child("0").child("UPDATE").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (!String.valueOf(snapshot.getValue()).equals(getResources().getString(R.string.Ver))) {
                    Intent intent = new Intent(getContext(), Update.class);
                    startActivity(intent);

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        // Runs on every change under TRIPS/DAILY, including additions, edits and the deletion done
        // from the long-click menu, so the grid always follows the server.
        mDailyListener = mRootReference.child("TRIPS").child("DAILY").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // A new list per snapshot. The posted rebinds and the DAYS callbacks of this
                // snapshot all add to it or bind it, and Firebase callbacks and runOnUiThread both
                // run on the main thread.
                ArrayList<MainGS> mainGSS = new ArrayList<>();
                // Captured by every callback of this snapshot and compared with the field. If a
                // newer snapshot arrives while DAYS reads are pending, their results are dropped
                // instead of being mixed into the newer list.
                final int snapshotNumber = ++mShownSnapshot;
                        // The thread only walks the children and registers one DAYS read per trip.
                        // Rows are built later, in those reads' callbacks.
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                                    // One row object and one day list per trip, both captured by
                                    // that trip's DAYS callback.
                                    MainGS mainGS = new MainGS();
                                    ArrayList<String> Dates= new ArrayList<>();
                                    // Each trip's DAYS node is read once. Its callback fills that
                                    // trip's row, appends it, sorts the list by time and rebinds
                                    // the grid.
                                    ds.child("DAYS").getRef().addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(@NonNull DataSnapshot dataSnapshot1) {
                                            // Stale replies return before building the row, so a
                                            // trip from an older snapshot is never appended.
                                            if (snapshotNumber != mShownSnapshot) return;
                                            mainGS.setTripId(String.valueOf(ds.child("TripID").getValue()));
                                            mainGS.setDriver(String.valueOf(ds.child("DriverName").getValue()));
                                            Log.v("mmmmm", String.valueOf(ds.child("DriverName").getValue()));
                                            // A drop location of "NIL" marks a trip with only a
                                            // pickup point. Otherwise the location reads
                                            // "pickup-->drop".
                                            if (String.valueOf(ds.child("DropingLocation").getValue()).equals("NIL")) {
                                                mainGS.setLocation(String.valueOf(ds.child("PickUpLocation").getValue()));
                                            } else {
                                                mainGS.setLocation(String.valueOf(ds.child("PickUpLocation").getValue()+ "-->" +ds.child("DropingLocation").getValue()));
                                            }
                                            // DAYS keys "1" to "7" stand for Sunday to Saturday,
                                            // and the value "1" marks the day as on. Each day adds
                                            // its letter or "_", so the result always has seven
                                            // characters in that order.
                                            if (dataSnapshot1.child("1").getValue().equals("1")) {
                                                Dates.add("S");
                                                Log.v("zxcv","2");
                                            }
                                            else {
                                                Dates.add("_");

                                            }
                                            if (dataSnapshot1.child("2").getValue().equals("1")) {
                                                Dates.add("M");
                                            }
                                            else {
                                                Dates.add("_");
                                            }
                                            if (dataSnapshot1.child("3").getValue().equals("1")) {
                                                Dates.add("T");
                                            }
                                            else {
                                                Dates.add("_");
                                            }
                                            if (dataSnapshot1.child("4").getValue().equals("1")) {
                                                Dates.add("W");
                                            }
                                            else {
                                                Dates.add("_");
                                            }
                                            if (dataSnapshot1.child("5").getValue().equals("1")) {
                                                Dates.add("T");
                                            }
                                            else {
                                                Dates.add("_");
                                            }
                                            if (dataSnapshot1.child("6").getValue().equals("1")) {
                                                Dates.add("F");
                                            }
                                            else {
                                                Dates.add("_");
                                            }
                                            if (dataSnapshot1.child("7").getValue().equals("1")) {
                                                Dates.add("S");
                                            }
                                            else {Dates.add("_");}
                                            // For example, a trip on keys 2 to 6 gives "_MTWTF_",
                                            // and all seven on give "SMTWTFS".
                                            String s="";
                                            for (int i=0;i<Dates.size();i++){
                                                s=s+Dates.get(i);

                                                Log.v("zxcv", s);
                                            }
                                            mainGS.setStatus(s);
                                            mainGS.setVehicleNumber(String.valueOf(ds.child("VehicleNumber").getValue()));
                                            // The trip's "Date" text goes into the row's time
                                            // field, while its numeric "Time" feeds both the sort
                                            // key and the StartingTime view that the item click
                                            // parses.
                                            mainGS.setTime(String.valueOf(ds.child("Date").getValue()));
                                            mainGS.setTimeStamps(String.valueOf(ds.child("Time").getValue()));
                                            mainGS.setExtimatedTime(String.valueOf(ds.child("ExpectedTime").getValue()));
                                            mainGS.setStartingTime(String.valueOf(ds.child("Time").getValue()));
                                            mainGS.setAssignedDate(String.valueOf(ds.child("AssignedDate").getValue()));
                                            // Each reply appends, resorts the whole list and binds
                                            // a new adapter, so with n trips the grid is rebuilt n
                                            // times as replies arrive.
                                            mainGSS.add(mainGS);
                                            Collections.sort(mainGSS, new SortwithTime());
                                            MainAdapter mainAdapter = new MainAdapter(getActivity(), mainGSS);
                                            gridView.setAdapter(mainAdapter);
                                        }

                                        @Override
                                        public void onCancelled(@NonNull DatabaseError databaseError) {
                                        }
                                    });
                                    Log.v("zxcv", "3");
                                    // Posts one rebind per trip walked. Each binds the same list
                                    // as it stands, so rows added so far appear even before every
                                    // DAYS read has answered.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (snapshotNumber != mShownSnapshot) return;
                                            MainAdapter mainAdapter = new MainAdapter(getActivity(), mainGSS);
                                            gridView.setAdapter(mainAdapter);
                                        }
                                    });
                                }
                            }
                        });
                        thread.start();
                // This runs before any DAYS reply can be handled on the main thread, so it binds
                // the new list while it is still empty and clears the old rows at once.
                Collections.sort(mainGSS, new SortwithTime());
                MainAdapter mainAdapter = new MainAdapter(getActivity(), mainGSS);
                gridView.setAdapter(mainAdapter);

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
        // Opens the trip form in create mode: From is "NEW", and Uid is passed on.
        AddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), NewDailyTripAddPage.class);
                state = gridView.onSaveInstanceState();
                intent.putExtra("Uid", Uid);
                intent.putExtra("From", "NEW");
                startActivity(intent);
            }
        });
        // Opens the assignment dialog for the tapped trip. Every value comes from the row's own
        // TextViews, not from the list.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String TripID = String.valueOf(((TextView) view.findViewById(R.id.TripID)).getText().toString().trim());
                String EstimatedTime = String.valueOf(((TextView) view.findViewById(R.id.EstimatedTime)).getText().toString().trim());
                String StartingTime = String.valueOf(((TextView) view.findViewById(R.id.StartingTime)).getText().toString().trim());
                // StartingTime must be whole-number text such as "34200000", or Long.valueOf
                // throws before the dialog is built.
                Time=Long.valueOf(StartingTime);
                state = gridView.onSaveInstanceState();
                // The dialog layout is built in code: a vehicle box, a driver box that the user
                // cannot type into, and a date line that opens a picker.
                LinearLayout linearLayout = new LinearLayout(getActivity());
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.setPadding(50, 50, 50, 50);
                TextInputLayout Assign = new TextInputLayout(getActivity());
                AutoCompleteTextView AssignVehicle = new AutoCompleteTextView(getActivity());
                AssignVehicle.setHint("Assign Vehicle");
                Assign.addView(AssignVehicle);
                linearLayout.addView(Assign);
                TextInputLayout AssignInput = new TextInputLayout(getActivity());
                AutoCompleteTextView AsssignDrive = new AutoCompleteTextView(getActivity());
                AsssignDrive.setHint("Assign Driver");
                AssignInput.addView(AsssignDrive);
                // The driver box is filled only by the vehicle watcher below, which copies the
                // driver listed on the chosen vehicle.
                AsssignDrive.setEnabled(false);
                linearLayout.addView(AssignInput);

                TextView DateView=new TextView(getActivity());
                DateView.setHint("SELECT FOR DATE");
                linearLayout.addView(DateView);

                // Returning false lets the normal long-press handling run after the clear.
                AsssignDrive.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        AsssignDrive.getText().clear();
                        return false;
                    }
                });

                // Each tap opens a date picker. Only the day is chosen, and the time of day comes
                // from the row's StartingTime.
                DateView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Calendar.MONTH is zero-based, as DatePickerDialog expects, so the picker
                        // opens on today's date.
                        Calendar today = Calendar.getInstance();
                        int YEAR = today.get(Calendar.YEAR);
                        int day = today.get(Calendar.DAY_OF_MONTH);
                        int MONTH = today.get(Calendar.MONTH);
                        DatePickerDialog.OnDateSetListener dateSetListener;
                        dateSetListener = new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {

                                Calendar calendar = Calendar.getInstance();
                                // set(...) does not touch MILLISECOND, so it is cleared too:
                                // DayWiseTime is the chosen day's midnight.
                                calendar.set(year, month, dayOfMonth, 0, 0, 0);
                                calendar.set(Calendar.MILLISECOND, 0);
                                Long DayWiseTime = calendar.getTimeInMillis();
                                // The row's StartingTime is added as milliseconds after the chosen
                                // day's midnight in the device's zone, where the template's time
                                // was picked. For example, Time = 34200000
                                // (9.5 h) gives 09:30 on that day. DateFinal is the value written
                                // as "Time", and it feeds AssignedDate and the Firestore
                                // StartingTime.
                                DateFinal = DayWiseTime + Time;
                                Log.v("zzzz", Time + "  " + calendar.getTimeInMillis() + " " + DateFinal);
                                // This formatter uses the device's default time zone too, so
                                // DropDate shows 09:30.
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
                                DropDate = simpleDateFormat.format(new Date(DateFinal));
                                DateView.setText(DropDate);
                            }
                        };
                        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), R.style.AlertDialogCustom, dateSetListener, YEAR, MONTH, day);
                        datePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                        datePickerDialog.show();
                    }
                });


                // Vehicles are reloaded each time the dialog opens. The lists are cleared first,
                // so entries from an earlier dialog never pile up.
                mRootReference.child("VEHICLES").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        VehicleName.clear();
                        VehicleCapacity.clear();
                        VehicleCodes.clear();
                        VehicleDriverID.clear();
                        VehicleDriver.clear();
                        VehicleNumber.clear();
                        Log.v("zxc", "v3");
                        for (DataSnapshot ds : dataSnapshot.getChildren()) {
                            VehicleNumber.add(String.valueOf(ds.child("Vehicle Number").getValue()));
                            VehicleCapacity.add(String.valueOf(ds.child("Capacity").getValue()));
                            VehicleName.add(String.valueOf(ds.child("Company").getValue()));
                            // A vehicle with no Driver node still adds one entry to both driver
                            // lists. The placeholder text is what the SAVE check and the vehicle
                            // watcher rely on.
                            if (ds.child("Driver").getValue()==null){
                                VehicleDriver.add("No Driver Asssigned");
                                VehicleDriverID.add(String.valueOf(ds.child("NIL").getValue()));
                            }else {
                                VehicleDriver.add(String.valueOf(ds.child("Driver").getValue()));
                                VehicleDriverID.add(String.valueOf(ds.child("DriverID").getValue()));
                            }
                            // The code shown in the dropdown is the vehicle number, a space, then
                            // the driver. For a vehicle without a Driver node the null value
                            // concatenates as "null", giving for example "V1 null".
                            VehicleCodes.add(ds.child("Vehicle Number").getValue() + " " + ds.child("Driver").getValue());
                            Log.v("zxc", "v4 " + ds.child("Vehicle Number").getValue() + " " + ds.child("Capacity").getValue() + " " + ds.child("Company").getValue());
                        }
                        // The adapter gets an array copy of the codes, so the dropdown keeps the
                        // codes loaded for this dialog.
                        ArrayAdapter<String> arrayAdapter1 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, VehicleCodes.toArray(new String[VehicleCodes.size()]));
                        arrayAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                        AssignVehicle.setAdapter(arrayAdapter1);
                        // AutoCompleteTextView treats a threshold of 0 as 1, so suggestions start
                        // after one typed character.
                        AssignVehicle.setThreshold(0);

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                    }
                });

                // Links the two boxes: choosing a vehicle code puts that vehicle's driver into the
                // driver box.
                AssignVehicle.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                        Log.v("zxc", "v1");
                        // Only an exact match with a listed vehicle code fills the driver field.
                        // Partial typing leaves it alone. A vehicle without a driver yields "No
                        // Driver Asssigned", which the SAVE check looks for.
                        if (VehicleCodes.contains(AssignVehicle.getText().toString().trim())) {
                            AsssignDrive.setText(VehicleDriver.get(VehicleCodes.indexOf(AssignVehicle.getText().toString().trim())));
                        }
                        }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });


                // Registered again on every row tap. It replaces the previous scroll listener and
                // updates state whenever scrolling starts or stops.
                gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView absListView, int i) {
                        state=gridView.onSaveInstanceState();
                    }

                    @Override
                    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

                    }
                });

                // Employees are reloaded per dialog. Only entries whose DESIGNATION is exactly
                // "DRIVER" enter the driver lists.
                mRootReference.child("EMPLOYEES").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        DriverCodes.clear();
                        DriverNames.clear();
                        DriverIDs.clear();
                        DriverPhone.clear();
                        for (DataSnapshot ds : dataSnapshot.getChildren()) {
                            if (String.valueOf(ds.child("DESIGNATION").getValue()).equals("DRIVER")) {
                                DriverPhone.add(String.valueOf(ds.child("PhoneNumber").getValue()));
                                DriverIDs.add(String.valueOf(ds.child("Id").getValue()));
                                DriverNames.add(String.valueOf(ds.child("Name").getValue()));
                                // Driver code is name, phone and Id joined by spaces. The watcher
                                // below maps such a code back to the bare name.
                                DriverCodes.add(ds.child("Name").getValue() +" "+ ds.child("PhoneNumber").getValue() + " " + ds.child("Id").getValue());
                            }
                        }
                        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, DriverCodes.toArray(new String[DriverCodes.size()]));
                        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        // The threshold is set and a watcher is added on each load. Each dialog
                        // has its own driver box, so one watcher is attached per box.
                        AsssignDrive.setThreshold(0);
                        AsssignDrive.setAdapter(arrayAdapter);
                        AsssignDrive.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                                Log.v("zxc",String.valueOf(s)+" "+AsssignDrive.getText());
                                // When the text equals a full driver code, it is replaced by the
                                // name at the same index. That setText fires this watcher again,
                                // but a bare name is not a code, so it stops after one pass.
                                if (DriverCodes.contains(AsssignDrive.getText().toString().trim())) {
                                    Log.v("zxc","2");
                                    AsssignDrive.setText(String.valueOf(DriverNames.get(DriverCodes.indexOf(s.toString().trim()))));}
                            }

                            @Override
                            public void afterTextChanged(Editable editable) {

                            }
                        });
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });


                // SAVE checks the inputs in a fixed order. The first failing check shows its
                // message, and the dialog still closes, as builder buttons dismiss it after
                // onClick.
                androidx.appcompat.app.AlertDialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(getActivity()).setTitle("ASSIGN VEHICLE").setView(linearLayout).setPositiveButton("SAVE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    // A chosen vehicle with no driver comes first. It offers to open the vehicle
                    // manager for that vehicle number instead of saving.
                    if (String.valueOf(AsssignDrive.getText().toString().trim()).equals("No Driver Asssigned")&&!String.valueOf(AssignVehicle.getText().toString().trim()).equals("")){
                        AlertDialog dialog= new AlertDialog.Builder(getActivity()).setMessage("Driver not assigned for this Vehicle \n DO you want assign driver").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Intent intent=new Intent(getActivity(),ManageVehicle.class);
                                intent.putExtra("Uid",Uid);
                                // The vehicle number is found through the code's index in
                                // VehicleCodes and passed to the vehicle manager as VNumber.
                                intent.putExtra("VNumber", VehicleNumber.get(VehicleCodes.indexOf(AssignVehicle.getText().toString().trim())));
                                startActivity(intent);
                            }
                        }).setNegativeButton("CANCEL",null).create();
                        dialog.show();
                    }else if (DateView.getText().toString().trim().equals("")){
                        Toast.makeText(getActivity(),"Please Select Date",Toast.LENGTH_SHORT).show();
                    } else if(String.valueOf(AssignVehicle.getText().toString().trim()).equals("")) {
                            Toast.makeText(getActivity(), "Assign Driver", Toast.LENGTH_SHORT).show();
                        }
                    else if (String.valueOf(AsssignDrive.getText().toString().trim()).equals("")) {
                        Toast.makeText(getActivity(), "Assign Driver", Toast.LENGTH_SHORT).show();
                    } else if (String.valueOf(DateView.getText().toString()).equals("SELECT FOR DATE")) {
                            Toast.makeText(getActivity(), "SELECT DATE AND PROCEED", Toast.LENGTH_SHORT).show();
                    } else if (!VehicleCodes.contains(AssignVehicle.getText().toString().trim())) {
                            Toast.makeText(getActivity(), "Assign Vehicle", Toast.LENGTH_SHORT).show();
                    } else if (!DriverNames.contains(AsssignDrive.getText().toString().trim())) {
                        Toast.makeText(getActivity(), "Assign Driver", Toast.LENGTH_SHORT).show();
                    }
                    else {
                            // These fields are laid over the copied trip under TRIPS/CENTER. Time
                            // is the epoch value DateFinal, and Date is its formatted text.
                            Map<String,Object> assignment = new HashMap<>();
                            // The vehicle text equals a VehicleCodes entry exactly (checked above).
                            // indexOf then gives the shared index into VehicleNumber and
                            // VehicleName.
                            assignment.put("VehicleNumber", String.valueOf(VehicleNumber.get(VehicleCodes.indexOf(AssignVehicle.getText().toString().trim()))));
                            assignment.put("DriverName", String.valueOf(AsssignDrive.getText().toString().trim()));
                            // The driver ID is found by name through DriverNames. Two drivers with
                            // the same name resolve to the first one.
                            assignment.put("DriverID", String.valueOf(DriverIDs.get(DriverNames.indexOf(AsssignDrive.getText().toString().trim()))));
                            assignment.put("VehicleAssignedBy", Uid);
                            assignment.put("Time", DateFinal);
                            assignment.put("Date", DropDate);
                            assignment.put("VehicleCompany", String.valueOf(VehicleName.get(VehicleCodes.indexOf(AssignVehicle.getText().toString().trim()))));
                            // AssignedDate keeps only the day part. SimpleDateFormat.format
                            // accepts the Long DateFinal as epoch milliseconds.
                            mRootReference.child("TRIPS").child("DAILY").child(TripID).child("AssignedDate").setValue(new SimpleDateFormat("dd-MM-yyyy").format(DateFinal));
                            mRootReference.child("TRIPS").child("DAILY").child(TripID).child("AssignedDate").setValue(new SimpleDateFormat("dd-MM-yyyy").format(DateFinal));
                            // The pairing is written from both sides: the vehicle gets the
                            // driver's name and ID, and the driver's EMPLOYEES entry gets the
                            // vehicle number.
                            mRootReference.child("VEHICLES").child(VehicleNumber.get(VehicleCodes.indexOf(AssignVehicle.getText().toString().trim()))).child("Driver").setValue(String.valueOf(AsssignDrive.getText().toString().trim()));
                            mRootReference.child("VEHICLES").child(VehicleNumber.get(VehicleCodes.indexOf(AssignVehicle.getText().toString().trim()))).child("DriverID").setValue(String.valueOf(DriverIDs.get(DriverNames.indexOf(AsssignDrive.getText().toString().trim()))));
                            mRootReference.child("EMPLOYEES").child(String.valueOf(DriverIDs.get(DriverNames.indexOf(AsssignDrive.getText().toString().trim())))).child("Vehicle").setValue(VehicleNumber.get(VehicleCodes.indexOf(AssignVehicle.getText().toString().trim())));
                            // Reads the whole DAILY trip once and writes it under TRIPS/CENTER.
                            // The assignment fields are then merged on top, and since both writes
                            // come from this client in this order, the merge lands after the copy.
                            mRootReference.child("TRIPS").child("DAILY").child(TripID).addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                    mRootReference.child("TRIPS").child("CENTER").child(TripID).setValue(dataSnapshot.getValue());
                                    mRootReference.child("TRIPS").child("CENTER").child(TripID).updateChildren(assignment);
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError error) {

                                }
                            });
                            // Stored as doubles. StartingTime is DateFinal, and TripTime is
                            // EstimatedTime hours in milliseconds.
                            Map<String,Object> vehicleTime = new HashMap<>();
                            vehicleTime.put("StartingTime",DateFinal.doubleValue());
                            // EstimatedTime is read as a number of hours and may be a fraction.
                            // For example, "2.5" gives 2.5 × 3600000 = 9000000 ms.
                            vehicleTime.put("TripTime",Double.valueOf(EstimatedTime)*DateUtils.HOUR_IN_MILLIS);
                            // The trip length is added to DateFinal, the scheduled start.
                            vehicleTime.put("EndingTime",DateFinal+Double.valueOf(EstimatedTime)*DateUtils.HOUR_IN_MILLIS);
                            // One document per trip, named by TripID, inside a collection named by
                            // the vehicle number under Vehicles/Times. A trip that is assigned
                            // again overwrites its own slot.
                            db.collection("Vehicles").document("Times").collection(VehicleNumber.get(VehicleCodes.indexOf(AssignVehicle.getText().toString().trim()))).document(TripID).set(vehicleTime);
                    }
                        }
                }).setNegativeButton("CANCEL", null).create();
                alertDialog.show();
            }
        });
        // Long press offers EDIT, which opens the trip form in edit mode, or DELETE, which asks
        // for a second confirmation.
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                String TripID = String.valueOf(((TextView) view.findViewById(R.id.TripID)).getText().toString().trim());
                androidx.appcompat.app.AlertDialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(getActivity()).setTitle("CHOOSE ACTION").setPositiveButton("EDIT", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Log.v("zxcv", "TripID " + TripID);
                        Intent intent = new Intent(getActivity(), NewDailyTripAddPage.class);
                        intent.putExtra("From", "Edit");
                        intent.putExtra("TripID", TripID);
                        intent.putExtra("Uid", Uid);
                        startActivity(intent);
                    }
                }).setNeutralButton("DELETE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Only CONFIRM removes the trip. CANCEL closes the prompt without writing
                        // anything.
                        androidx.appcompat.app.AlertDialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(getActivity()).setMessage("The Trip will be Deleted ").setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Removing the DAILY node triggers the live listener, which
                                // rebuilds the grid without the trip.
                                mRootReference.child("TRIPS").child("DAILY").child(TripID).removeValue();
                            }
                        }).setNegativeButton("CANCEL", null).create();
                        alertDialog.show();
                    }
                }).create();
                alertDialog.show();
                state = gridView.onSaveInstanceState();
                // Returning true consumes the long press, so the normal tap dialog does not open
                // as well.
                return true;
            }
        });
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mRootReference.child("0").child("UPDATE").removeEventListener(mUpdateListener);
        mRootReference.child("TRIPS").child("DAILY").removeEventListener(mDailyListener);
    }
}
