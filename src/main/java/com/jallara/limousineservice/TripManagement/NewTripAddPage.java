/*
 * Lets a user create a trip or edit an existing one, and then writes it to the Firebase Realtime
 * Database and Firestore. onCreate binds the form and attaches live listeners that load customers,
 * vehicles and drivers into parallel lists behind three dropdowns. Text watchers turn an exact
 * dropdown label into filled fields. For an edit, fetchdata loads the trip from TRIPS/ORDERS,
 * falling back to CENTER and then LIVE. The Save handler checks the fields in order, may first
 * send the user to the customer or vehicle screen, then stores the trip in CENTER with a vehicle
 * time slot or in ORDERS without one, and closes; onDestroy detaches the live listeners.
 */
package com.jallara.limousineservice.TripManagement;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.applandeo.materialcalendarview.CalendarView;
import com.applandeo.materialcalendarview.builders.DatePickerBuilder;
import com.applandeo.materialcalendarview.listeners.OnSelectDateListener;
import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.AutocompleteSupportFragment;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.jallara.limousineservice.Customers;
import com.jallara.limousineservice.R;
import com.jallara.limousineservice.VehicleManagement.ManageVehicle;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Form state lives in fields shared by the view listeners, the database listeners and the Save
 * handler. The dropdown lists are rebuilt by database callbacks at any time, so every lookup reads
 * the lists as they stand when Save is pressed.
 */
public class NewTripAddPage extends AppCompatActivity {
     EditText  Description,  CustomerNumber,  Comments, Time1;
     Button Save,TimeBtn,timePicker;
     AutoCompleteTextView AssignVehicle, AsssignDrive, PickUpLocation, DropingLocation,
            CustomerName,PassengerNumber;
     EditText Cal;
     Button Calenderbtn;
     EditText ExpectedTime;
    /**
     * Uid is passed on unchanged to the customer and vehicle screens. From decides between a new
     * trip ("NEW") and an edit, and TripID names the trip node that Save overwrites.
     */
    String Uid, From,  TripID;
    AutocompleteSupportFragment autocompleteFragment;
    /**
     * Holds the day picked from the calendar button and only drives the Cal text; Save takes its
     * times from calender1 and Time1 instead.
     */
    Calendar  calendar = Calendar.getInstance();
    /**
     * Gates the save: while false, Save shows the add-customer prompt instead of writing. It
     * becomes true when a listed customer is picked, when an existing trip is loaded, or after
     * either prompt button.
     */
    boolean isNewCustomer = false;
    /**
     * Receives a Places place ID from the autocomplete fragment, a customer's Home/Coordinate
     * value, or the loaded trip's Coordinate. Save writes "NIL" while it is still null.
     */
    String  Coordinate;

    /**
     * The seven customer lists are parallel: one index points at one CUSTOMERS child in snapshot
     * order. CustomersCode holds the dropdown labels the name watcher matches, and Customers holds
     * the names that Save looks up.
     */
    ArrayList<String> Customers = new ArrayList<>();
    ArrayList<String> CustomersNumber = new ArrayList<>();
    ArrayList<String> CustomersCode = new ArrayList<>();
    ArrayList<String> CustomersID = new ArrayList<>();
    ArrayList<String> CustomersLocation = new ArrayList<>();
    ArrayList<String> CustomersDetails = new ArrayList<>();
    ArrayList<String> CustomersCordinates = new ArrayList<>();
    /**
     * Parallel driver lists, filled only from employees whose DESIGNATION is DRIVER. DriverCodes
     * holds the dropdown labels, and DriverNames holds the bare names that the field shows once a
     * label is picked.
     */
    ArrayList<String> DriverNames = new ArrayList<>();
    ArrayList<String> DriverPhone = new ArrayList<>();
    ArrayList<String> DriverIDs = new ArrayList<>();
    ArrayList<String> DriverCodes = new ArrayList<>();
    /**
     * Parallel vehicle lists in VEHICLES snapshot order. Save maps a chosen label in VehicleCodes
     * to the bare number in VehicleNumber at the same index.
     */
    ArrayList<String> VehicleNumber = new ArrayList<>();
    ArrayList<String> VehicleName = new ArrayList<>();
    ArrayList<String> VehicleCapacity = new ArrayList<>();
    ArrayList<String> VehicleCodes = new ArrayList<>();
    ArrayList<String> VehicleDriver = new ArrayList<>();
    ArrayList<String> VehicleDriverID = new ArrayList<>();

    /**
     * This is the trip start time, set by the date-then-time dialogs opened from TimeBtn or from
     * the Time of the trip being edited.
     */
    final  Calendar  calender1 = Calendar.getInstance();
    /**
     * These are fixed when the activity object is created. The start-date dialog opens at them,
     * and later changes to calender1 do not move them.
     */
    int  year =  calender1.get(Calendar.YEAR);
    int  month = calender1.get(Calendar.MONTH);
    int  day = calender1.get(Calendar.DAY_OF_MONTH);
    final  Calendar  time  = Calendar.getInstance();
    int  year1 =  time.get(Calendar.YEAR);
     int  month1 = time.get(Calendar.MONTH);
     int  day1 = time.get(Calendar.DAY_OF_MONTH);
    /**
     * Firestore keeps the vehicle time slots and the trip backups. The Realtime Database root
     * serves CUSTOMERS, VEHICLES, EMPLOYEES and the TRIPS nodes.
     */
    FirebaseFirestore db= FirebaseFirestore.getInstance();
    FirebaseDatabase  firebaseDatabase = FirebaseDatabase.getInstance();
    DatabaseReference  mRootReference = firebaseDatabase.getReference();
    /**
     * Kept so onDestroy can detach each live listener from the same path it was added on.
     */
    ValueEventListener customersListener, vehiclesListener, employeesListener, orderListener;
    /**
     * Stores the path key of orderListener, because TripID can change before the activity is
     * destroyed.
     */
    String orderListenerTripID;
    /**
     * Holds the current driver-field watcher, so each EMPLOYEES refresh can swap it out rather
     * than stack another one.
     */
    TextWatcher driverWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_trip_add_page);
        Time1=findViewById(R.id.TimeText);
        Description=findViewById(R.id.Description);
        CustomerNumber=findViewById(R.id.CustomerPhoneNumber);
        Comments=findViewById(R.id.Comment);
        Calenderbtn = findViewById(R.id.CalendarButton);
        Save = findViewById(R.id.Save);
        AssignVehicle =findViewById(R.id.AssignVehicle);
        AsssignDrive = findViewById(R.id.AssignDriver);
        PickUpLocation = findViewById(R.id.PickupLocation);
        DropingLocation = findViewById(R.id.DropingLocation);
        CustomerName = findViewById(R.id.CustomerName);
        PassengerNumber=findViewById(R.id.PassengerNumber);
        TimeBtn =  findViewById(R.id.TimeButton);
        timePicker =  findViewById(R.id.timepicker);
        ExpectedTime = findViewById(R.id.ExpectedTime);
        Cal=findViewById(R.id.CalendarText);

        // The launching intent must carry From. With any value other than "NEW" it must also carry
        // TripID.
        Bundle  bundle = getIntent().getExtras();
        Uid = (String) bundle.get("Uid");
        From = (String) bundle.get("From");
        autocompleteFragment = (AutocompleteSupportFragment) getSupportFragmentManager().findFragmentById(R.id.autocomplete_fragment);


        // A new trip starts from blank fields. An edit leaves them for fetchdata's asynchronous
        // callback to fill.
        if (From.equals("NEW")){
            Time1.setText("");
            Cal.setText("");
        Description.setText("");
        CustomerName.setText("");
        CustomerNumber.setText("");
        Comments.setText("");
        DropingLocation.setText("");
        CustomerName.setText("");
        PassengerNumber.setText("");

        }else {
            TripID = (String) bundle.get("TripID");
            fetchdata(TripID);
            Log.v("zxcv","TripID "+ TripID);
        }

        // Places is initialised once per process with the key from resources, before the
        // autocomplete fragment is configured.
        if (!Places.isInitialized()) {
            Places.initialize(getApplicationContext(), getResources().getString(R.string.apikey));
        }
        // Only name, ID and address are requested. The address fills PickUpLocation and the
        // fragment's own text, and the ID goes to Coordinate.
        autocompleteFragment.setPlaceFields(Arrays.asList(Place.Field.NAME, Place.Field.ID, Place.Field.ADDRESS));
        autocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onPlaceSelected(@NonNull Place place) {
                Log.i("qwerty", "Place: " + place.getName() + ", " + place.getId()+","+place.getAddress());
                Coordinate = place.getId();
                PickUpLocation.setText(place.getAddress());
                autocompleteFragment.setText(place.getAddress());
            }

            @Override
            public void onError(@NonNull Status status) {
                Log.i("qwert", "An error occurred: " + status);
            }
        });
        Calenderbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnSelectDateListener onSelectDateListener = new OnSelectDateListener() {
                    @Override
                    public void onSelect(List<Calendar> selectedDate) {
                        // In ONE_DAY_PICKER mode the list holds the single chosen day. It is shown
                        // as dd-MM-yyyy, with the dashes apart from Time1's slashes.
                        calendar=selectedDate.get(0);
                        String myFormat = "dd-MM-yyyy";
                        SimpleDateFormat sdf = new SimpleDateFormat(myFormat);
                        String date= sdf.format(calendar.getTime());
                        Cal.setText(date);
                    }
                };

                // The calendar picker opens on today each time, whatever was picked before.
                new DatePickerBuilder(NewTripAddPage.this, onSelectDateListener)
                        .pickerType(CalendarView.ONE_DAY_PICKER)
                        .date(Calendar.getInstance())
                        .build().show();
            }
        });
        // Sets the expected trip duration, not a clock time. In 24-hour mode the picker's hour
        // equals the number of whole hours.
        timePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LinearLayout linearLayout = new LinearLayout(NewTripAddPage.this);

                TimePicker timePicker = new TimePicker( NewTripAddPage.this);
                timePicker.setIs24HourView(true);
                linearLayout.addView(timePicker);
                timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                    @Override
                    public void onTimeChanged(TimePicker view, int hourOfDay, int min) {
                        // Stored as decimal hours, as the save step and the trip boards read it: 1 h 45 min gives
                        // "1.75".
                        ExpectedTime.setText(String.valueOf(hourOfDay + min / 60.0));
                    }
                });

                AlertDialog.Builder builder = new AlertDialog.Builder( NewTripAddPage.this );
                builder.setView( linearLayout );
                // OK only closes the dialog; ExpectedTime was already written on each wheel
                // change. If the wheels are never moved, the field keeps its earlier value.
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.create().show();

            }
        });
        // Start time comes from two dialogs in sequence. Choosing a date opens the time dialog,
        // and only its time callback writes calender1 and Time1, so cancelling the time dialog
        // changes nothing.
        TimeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, final int year, final int month, final int dayOfMonth) {


                        TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker timePicker, int hourOfDay, int min) {

                                // calender1's millis become the trip's Time and the vehicle slot's
                                // StartingTime, with seconds zeroed.
                                calender1.set(year, month, dayOfMonth, hourOfDay, min,0);
                                // Display text only, in 12-hour form: hour 14, minute 5 shows as
                                // 02:05 PM. Save stores this text as Date and takes Time from
                                // calender1's millis.
                                String  myFormat = "dd/MM/yyyy hh:mm a";
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(myFormat);
                                String time = simpleDateFormat.format(calender1.getTime());
                               Time1.setText(time);

                            }
                        };
                            // The time dialog opens at 00:00 in 12-hour mode each time, not at a
                            // time picked before.
                            TimePickerDialog timePickerDialog = new TimePickerDialog(NewTripAddPage.this,  onTimeSetListener,0,0,false  );
                            timePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                            timePickerDialog.setCanceledOnTouchOutside(true);
                            timePickerDialog.show();
                        
                    }
                };
                // The DatePicker month is zero-based, as Calendar.set expects, so the values go
                // into calender1 unchanged.
                DatePickerDialog datePickerDialog = new DatePickerDialog(NewTripAddPage.this, R.style.AlertDialogCustom,onDateSetListener,year,month,day );
                datePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                datePickerDialog.show();
            }
        });
        // This listener stays attached until the activity is destroyed. Each change clears and
        // rebuilds all customer lists together, keeping equal indexes aligned.
        customersListener = mRootReference.child("CUSTOMERS").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                Customers.clear();
                CustomersCode.clear();
                CustomersNumber.clear();
                CustomersID.clear();
                CustomersDetails.clear();
                CustomersLocation.clear();
                CustomersCordinates.clear();
                // Missing children become the text "null" through String.valueOf, which keeps
                // every list the same length.
                for (DataSnapshot snapshot1 : snapshot.getChildren()) {
                    Customers.add(String.valueOf(snapshot1.child("Name").getValue()));
                    CustomersID.add(String.valueOf(snapshot1.child("Id").getValue()));
                    CustomersNumber.add(String.valueOf(snapshot1.child("PhoneNumber").getValue()));
                    CustomersLocation.add(String.valueOf(snapshot1.child("Home").child("Location").getValue()));
                    CustomersCordinates.add(String.valueOf(snapshot1.child("Home").child("Coordinate").getValue()));
                    CustomersDetails.add(String.valueOf(snapshot1.child("Home").child("Details").getValue()));
                    // The label is the exact text the dropdown inserts. The name watcher compares
                    // the whole trimmed field against these labels.
                    CustomersCode.add(snapshot1.child("Name").getValue() + " " + snapshot1.child("PhoneNumber").getValue() + " " + snapshot1.child("PhoneNumber").getValue());
                }
                // The adapter is built from an array copy of the labels, so it is replaced on
                // every change instead of being notified.
                ArrayAdapter arrayAdapter = new ArrayAdapter(NewTripAddPage.this, android.R.layout.simple_list_item_1, CustomersCode.toArray(new String[CustomersCode.size()]));
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // A threshold of 0 lets the dropdown open before any text is typed.
                CustomerName.setThreshold(0);
                CustomerName.setAdapter(arrayAdapter);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
        CustomerName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs only when the trimmed text equals a whole label, which in practice means a
                // dropdown pick. It fills the pickup, details, phone and coordinate fields from
                // the same index.
                if (CustomersCode.contains(CustomerName.getText().toString().trim())) {
                    PickUpLocation.setText(CustomersLocation.get(CustomersCode.indexOf(CustomerName.getText().toString().trim())));
                    Description.setText(CustomersDetails.get(CustomersCode.indexOf(CustomerName.getText().toString().trim())));
                    CustomerNumber.setText(CustomersNumber.get(CustomersCode.indexOf(CustomerName.getText().toString().trim())));
                    PassengerNumber.setText(CustomersNumber.get(CustomersCode.indexOf(CustomerName.getText().toString().trim())));
                    autocompleteFragment.setText(CustomersLocation.get(CustomersCode.indexOf(CustomerName.getText().toString().trim())));
                    Coordinate = String.valueOf(CustomersCordinates.get(CustomersCode.indexOf(CustomerName.getText().toString().trim())));
                    // Writing the bare name fires this watcher again. The shorter name cannot
                    // equal the label it came from, so the second pass stops there.
                    CustomerName.setText(Customers.get(CustomersCode.indexOf(CustomerName.getText().toString().trim())));
                    // Marks the customer as known, so Save skips the add-customer prompt.
                    isNewCustomer = true;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Long-press clears the field. Returning false leaves the event unconsumed, so the default
        // long-press handling still runs.
        PassengerNumber.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                PassengerNumber.getText().clear();
                return false;
            }
        });
        vehiclesListener = mRootReference.child("VEHICLES").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                VehicleName.clear();
                VehicleCapacity.clear();
                VehicleCodes.clear();
                VehicleDriverID.clear();
                VehicleDriver.clear();
                VehicleNumber.clear();
                Log.v("zxc","v3");
                for (DataSnapshot snapshot1 : snapshot.getChildren()) {
                    VehicleNumber.add(String.valueOf(snapshot1.child("Vehicle Number").getValue()));
                    VehicleCapacity.add(String.valueOf(snapshot1.child("Capacity").getValue()));
                    VehicleName.add(String.valueOf(snapshot1.child("Company").getValue()));
                    // A vehicle with no Driver child gets this marker text. The vehicle watcher
                    // copies it into the driver field, where Save's first check looks for it.
                    if (snapshot1.child("Driver").getValue() == null) {
                        VehicleDriver.add("No Driver Asssigned");
                        VehicleDriverID.add(String.valueOf(snapshot1.child("NIL").getValue()));
                    } else {
                        VehicleDriver.add(String.valueOf(snapshot1.child("Driver").getValue()));
                        VehicleDriverID.add(String.valueOf(snapshot1.child("DriverID").getValue()));
                    }
                    // The label joins number, capacity and company with spaces. Save and the
                    // vehicle watcher match the trimmed field against it exactly.
                    VehicleCodes.add(snapshot1.child("Vehicle Number").getValue() + " " + snapshot1.child("Capacity").getValue() + " " + snapshot1.child("Company").getValue());
                    Log.v("zxc","v4");
                }
                ArrayAdapter arrayAdapter = new ArrayAdapter(NewTripAddPage.this, android.R.layout.simple_list_item_1, VehicleCodes.toArray(new String[VehicleCodes.size()]));
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                AssignVehicle.setAdapter(arrayAdapter);
                AssignVehicle.setThreshold(0);

            }


            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
        AssignVehicle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.v("zxc","v1");
                // Only an exact, trimmed match of a dropdown label fills the driver. The vehicle
                // field keeps the whole label, and the save step looks up the bare vehicle number
                // by it.
                if(VehicleCodes.contains(AssignVehicle.getText().toString().trim())){
                    Log.v("zxc","v2");
                    // The filled name must also be in DriverNames, the driver list from EMPLOYEES,
                    // or Save stops with "Select a listed driver".
                    AsssignDrive.setText(VehicleDriver.get(VehicleCodes.indexOf(AssignVehicle.getText().toString().trim())));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        Description.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Description.getText().clear();
                return false;
            }
        });
        DropingLocation.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                DropingLocation.getText().clear();
                return false;
            }
        });
        AsssignDrive.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AsssignDrive.getText().clear();
                return false;
            }
        });
        employeesListener = mRootReference.child("EMPLOYEES").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                DriverCodes.clear();
                DriverNames.clear();
                DriverIDs.clear();
                DriverPhone.clear();
                for (DataSnapshot snapshot1 : snapshot.getChildren()) {
                    // Only employees whose DESIGNATION is exactly "DRIVER" reach the lists, so the
                    // driver lists stay aligned among themselves and not with EMPLOYEES.
                    if (String.valueOf(snapshot1.child("DESIGNATION").getValue()).equals("DRIVER")) {
                        DriverPhone.add(String.valueOf(snapshot1.child("PhoneNumber").getValue()));
                        DriverIDs.add(String.valueOf(snapshot1.child("Id").getValue()));
                        DriverNames.add(String.valueOf(snapshot1.child("Name").getValue()));
                        // The label joins name, phone and id; the driver watcher swaps a picked
                        // label for the bare name at the same index.
                        DriverCodes.add(snapshot1.child("Name").getValue() + " " + snapshot1.child("PhoneNumber").getValue() + " " + snapshot1.child("Id").getValue());

                    }

                }
                ArrayAdapter arrayAdapter = new ArrayAdapter(NewTripAddPage.this, android.R.layout.simple_list_item_1, DriverCodes.toArray(new String[DriverCodes.size()]));
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                AsssignDrive.setThreshold(0);
                AsssignDrive.setAdapter(arrayAdapter);
                // Each refresh replaces the watcher, so one EMPLOYEES change does not leave two
                // watchers rewriting the field.
                AsssignDrive.removeTextChangedListener(driverWatcher);
                AsssignDrive.addTextChangedListener(driverWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        Log.v("zxc", s + " " + AsssignDrive.getText());
                        if (DriverCodes.contains(AsssignDrive.getText().toString().trim())) {
                            Log.v("zxc", "2");
                            // s holds the same text as the field here, so its index matches the
                            // checked label. The bare name written back fires this watcher again
                            // and does not match.
                            AsssignDrive.setText(String.valueOf(DriverNames.get(DriverCodes.indexOf(s.toString().trim()))));
                        }

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
        Save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This runs before any field check. A listed vehicle with no driver blocks the save
                // and offers to open vehicle management for that vehicle.
                if (String.valueOf(AsssignDrive.getText().toString().trim()).equals("No Driver Asssigned")&&VehicleCodes.contains(AssignVehicle.getText().toString().trim())) {
                    AlertDialog.Builder  alert = new AlertDialog.Builder(NewTripAddPage.this);
                    alert.setMessage("Driver not assigned for this Vehicle \n DO you want assign driver")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(NewTripAddPage.this, ManageVehicle.class);
                                    intent.putExtra("Uid", Uid);
                                    // The vehicle screen receives the bare vehicle number that
                                    // belongs to the selected label.
                                    intent.putExtra("VNumber", VehicleNumber.get(VehicleCodes.indexOf(AssignVehicle.getText().toString().trim())));
                                    startActivity(intent);
                                }
                            }).setNegativeButton("CANCEL", null).create().show();
                } else if (String.valueOf(Time1.getText().toString().trim()).equals("")) {
                    Time1.setError("Select Time");
                } else if (String.valueOf(PickUpLocation.getText().toString().trim()).equals("")) {
                    PickUpLocation.setError("Fill PickupLocation");
                    Toast.makeText(NewTripAddPage.this,"Fill PickupLocation",Toast.LENGTH_SHORT).show();
                } else if (String.valueOf(Description.getText().toString().trim()).equals("")) {
                    Description.setError("Fill Location Details");
                } else if (String.valueOf(CustomerName.getText().toString().trim()).equals("")) {
                    CustomerName.setError("Fill Custmer Name");
                } else if (String.valueOf(CustomerNumber.getText().toString().trim()).equals("")) {
                    CustomerNumber.setError("Fill Custmer Number");
                } else if (!AssignVehicle.getText().toString().trim().equals("") && !VehicleCodes.contains(AssignVehicle.getText().toString().trim())) {
                    AssignVehicle.setError("Select a listed vehicle");
                } else if (!AsssignDrive.getText().toString().trim().equals("") && !DriverNames.contains(AsssignDrive.getText().toString().trim())) {
                    AsssignDrive.setError("Select a listed driver");
                } else {
                    Log.v("zxc", isNewCustomer + "");
                    // An unknown customer is offered to the customer screen first. Both buttons
                    // set the flag but write no trip, so the next Save press goes on to the write.
                    if (!isNewCustomer) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(NewTripAddPage.this);
                        alertDialog.setMessage("Add as a new Customer")
                                .setPositiveButton("ADD", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The customer screen gets the form's values, with From
                                        // "Trip" and an empty Id, to create the record. This
                                        // screen stays open underneath.
                                        Intent intent = new Intent(NewTripAddPage.this, Customers.class);
                                        intent.putExtra("Name", CustomerName.getText().toString().trim());
                                        intent.putExtra("Phone", CustomerNumber.getText().toString().trim());
                                        intent.putExtra("Location", PickUpLocation.getText().toString().trim());
                                        intent.putExtra("Details", Description.getText().toString().trim());
                                        intent.putExtra("Coordinate", Coordinate);
                                        intent.putExtra("From", "Trip");
                                        intent.putExtra("Id", "");
                                        intent.putExtra("Uid", Uid);
                                        startActivity(intent);
                                        isNewCustomer = true;
                                    }
                                }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                isNewCustomer = true;
                            }
                        }).create().show();
                    } else {
                        Map<String, Object> map = new HashMap<>();
                        // Only a new trip gets a fresh id. An edit keeps the loaded TripID, so the
                        // writes overwrite that same trip node.
                        if (From.equals("NEW")){
                            TripID = getToken();
                        }

                        if (Coordinate == null) {
                            map.put("Coordinate","NIL");
                        }else {
                            map.put("Coordinate", Coordinate);
                        }
                        map.put("TripID",TripID);
                        // Date keeps the display text for the form, and Time keeps calender1's
                        // millis for the vehicle slot and for ordering.
                        map.put("Date", String.valueOf(Time1.getText().toString().trim()));
                        map.put("CustomerName", String.valueOf(CustomerName.getText().toString().trim()));
                        map.put("Time",calender1.getTimeInMillis());
                        // indexOf returns the first match, so with duplicate names the first
                        // stored customer's id and phone are used. CUSTOMERS holds names
                        // upper-cased, so the name is looked up upper-cased.
                        if (Customers.contains(CustomerName.getText().toString().trim().toUpperCase())) {
                            Log.v("mmmmm", String.valueOf(CustomersID.get(0)));
                            map.put("CustomerID", String.valueOf(CustomersID.get(Customers.indexOf(CustomerName.getText().toString().trim().toUpperCase()))));
                            map.put("CustomerPhone", String.valueOf(CustomersNumber.get(Customers.indexOf(CustomerName.getText().toString().trim().toUpperCase()))));
                        } else {
                            // "NEW" marks a customer not found in CUSTOMERS by upper-cased name,
                            // and the typed phone is kept instead.
                            map.put("CustomerID", "NEW");
                            map.put("CustomerPhone", String.valueOf(CustomerNumber.getText().toString().trim()));
                        }
                        map.put("PickUpLocation", String.valueOf(PickUpLocation.getText().toString().trim()));
                        map.put("PickUpLocationDetails", String.valueOf(Description.getText().toString().trim()));
                        // Empty optional fields are stored as "NIL", which fetchdata turns back
                        // into empty text when the trip is loaded.
                        if (!DropingLocation.getText().toString().trim().equals("")) {
                            map.put("DropingLocation", String.valueOf(DropingLocation.getText().toString().trim()));
                        }else {
                            map.put("DropingLocation", "NIL");
                        }
                        if (!PassengerNumber.getText().toString().trim().equals("")) {
                            map.put("PassengerNumber", String.valueOf(PassengerNumber.getText().toString().trim()));
                        } else {
                            map.put("PassengerNumber", "NIL");
                        }
                        if (!Comments.getText().toString().trim().equals("")) {
                            map.put("Comments", String.valueOf(Comments.getText().toString().trim()));
                        } else {
                            map.put("Comments", "NIL");
                        }
                        // Each save, first or edit, writes Status "Booked".
                        map.put("Status", "Booked");
                        if (!String.valueOf(AssignVehicle.getText().toString().trim()).equals("")) {
                            // This index is valid because any non-empty vehicle text passed the
                            // listed-label check above.
                            map.put("VehicleNumber", String.valueOf(VehicleNumber.get(VehicleCodes.indexOf(AssignVehicle.getText().toString().trim()))));
                        } else {
                            map.put("VehicleNumber", "NIL");
                        }
                        if (!String.valueOf(AsssignDrive.getText().toString().trim()).equals("")) {
                            map.put("DriverName", String.valueOf(AsssignDrive.getText().toString().trim()));
                            // Non-empty driver text equals an entry in DriverNames exactly
                            // (checked above).
                            map.put("DriverID", String.valueOf(DriverIDs.get(DriverNames.indexOf(AsssignDrive.getText().toString().trim()))));


                        } else {
                            map.put("DriverName", "NIL");
                            map.put("DriverID", "NIL");

                        }
                        // An empty duration is stored as "0" and gives a zero-length vehicle slot
                        // below.
                        if (!ExpectedTime.getText().toString().trim().equals("")){
                            map.put("ExpectedTime", ExpectedTime.getText().toString().trim());
                        }else {
                            map.put("ExpectedTime", "0");
                        }
                        // A vehicle decides where the trip lives: with one it goes to CENTER and
                        // gets a time slot; without one it goes to ORDERS. The other TRIPS nodes
                        // are cleared in each case, so the trip sits in one of them.
                        if (!AssignVehicle.getText().toString().trim().equals("")){
                            Double TripTime = 0.0;
                            if (!ExpectedTime.getText().toString().trim().equals("")){
                              TripTime = Double.valueOf( ExpectedTime.getText().toString().trim());
                            }
                            // Expected time is in hours; stored values are in milliseconds
                            Map<String, Object> map1 = new HashMap<>();
                            map1.put("StartingTime",calender1.getTimeInMillis());
                            map1.put("TripTime",TripTime*60*60*1000);
                            // For example, ExpectedTime "1.5" gives TripTime 1.5 × 3,600,000 =
                            // 5,400,000 ms, and EndingTime is StartingTime plus that, both as
                            // doubles.
                            map1.put("EndingTime",calender1.getTimeInMillis()+Double.valueOf(TripTime*60*60*1000));
                            // The slot sits under Vehicles/Times, in a collection named by the
                            // bare vehicle number, with the trip id as its document id, so an edit
                            // overwrites the earlier slot for this vehicle.
                            db.collection("Vehicles").document("Times").collection(VehicleNumber.get(VehicleCodes.indexOf(AssignVehicle.getText().toString().trim()))).document(TripID).set(map1);
                            // Writing CENTER and clearing ORDERS and LIVE moves a trip that was
                            // loaded from either of them.
                            mRootReference.child("TRIPS").child("CENTER").child(TripID).setValue(map);
                            mRootReference.child("TRIPS").child("ORDERS").child(TripID).removeValue();
                            mRootReference.child("TRIPS").child("LIVE").child(TripID).removeValue();
                            // A Firestore copy of the same map goes under BACKUP/TRIP/CENTER,
                            // keyed by trip id.
                            db.collection("BACKUP").document("TRIP").collection("CENTER").document(TripID).set(map);
                            // With a listed driver name, the employee record and the vehicle record
                            // are both updated so the driver and vehicle point at each other.
                            if (DriverNames.contains(AsssignDrive.getText().toString().trim())) {
                                mRootReference.child("EMPLOYEES").child(String.valueOf(DriverIDs.get(DriverNames.indexOf(AsssignDrive.getText().toString().trim())))).child("Vehicle").setValue(VehicleNumber.get(VehicleCodes.indexOf(AssignVehicle.getText().toString().trim())));
                                mRootReference.child("VEHICLES").child(VehicleNumber.get(VehicleCodes.indexOf(AssignVehicle.getText().toString().trim()))).child("Driver").setValue(String.valueOf(AsssignDrive.getText().toString().trim()));
                                mRootReference.child("VEHICLES").child(VehicleNumber.get(VehicleCodes.indexOf(AssignVehicle.getText().toString().trim()))).child("DriverID").setValue(String.valueOf(DriverIDs.get(DriverNames.indexOf(AsssignDrive.getText().toString().trim()))));
                            }

                        }else {
                            // A trip with no vehicle waits in ORDERS and gets no time slot, and no
                            // driver link is written, even when a driver was chosen.
                            mRootReference.child("TRIPS").child("ORDERS").child(TripID).setValue(map);
                            mRootReference.child("TRIPS").child("CENTER").child(TripID).removeValue();
                            mRootReference.child("TRIPS").child("LIVE").child(TripID).removeValue();
                            db.collection("BACKUP").document("TRIP").collection("ORDERS").document(TripID).set(map);
                        }

                       // The Firebase writes are queued asynchronously and not awaited, so the
                       // activity closes straight after issuing them.
                       Finish();
                    }
                }
            }
        });
    }
    /**
     * Fills the form from a stored trip. The ORDERS listener is live, while the CENTER and LIVE
     * reads run once.
     */
    private void fetchdata(String tripID) {
        Log.v("zxcv","TripID "+ TripID);
        // A stored trip already carries its customer, so Save goes straight to the write.
        isNewCustomer = true;
                // This listener stays attached until the activity is destroyed, so every later
                // change to the order node rewrites the form fields. If the order node is missing,
                // the trip is read once from CENTER (or LIVE) instead.
                orderListenerTripID = tripID;
                orderListener = mRootReference.child("TRIPS").child("ORDERS").child(tripID).addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // A missing ORDERS node means the trip has left ORDERS, so it is looked
                        // for in CENTER instead.
                        if (snapshot.exists()){
                        // Time is stored as millis, and Save's Time and the vehicle slot are
                        // computed from calender1.
                        calender1.setTimeInMillis(Long.valueOf(String.valueOf(snapshot.child("Time").getValue())));
                        Time1.setText(String.valueOf(snapshot.child("Date").getValue()));
                        Cal.setText(String.valueOf(snapshot.child("Date").getValue()));
                        // Both "NIL" and an empty string for PickUpLocationDetails show as an
                        // empty field.
                        if (!String.valueOf(snapshot.child("PickUpLocationDetails").getValue()).equals("NIL") && !snapshot.child("PickUpLocationDetails").getValue().equals("")) {
                            Description.setText(String.valueOf(snapshot.child("PickUpLocationDetails").getValue()));
                        } else {
                            Description.setText("");
                        }
                        CustomerNumber.setText(String.valueOf(snapshot.child("CustomerPhone").getValue()));
                        CustomerName.setText(String.valueOf(snapshot.child("CustomerName").getValue()));
                        // The fragment text is set only when a PickUpLocation value exists, while
                        // the plain field takes its String.valueOf form either way.
                        if (snapshot.child("PickUpLocation").getValue() != null) {
                            autocompleteFragment.setText(String.valueOf(snapshot.child("PickUpLocation").getValue()));
                        }
                        PickUpLocation.setText(String.valueOf(snapshot.child("PickUpLocation").getValue()));
                        if (!String.valueOf(snapshot.child("DropingLocation").getValue()).equals("NIL")) {
                            DropingLocation.setText(String.valueOf(snapshot.child("DropingLocation").getValue()));
                        } else {
                            DropingLocation.setText("");
                        }
                        if (!String.valueOf(snapshot.child("PassengerNumber").getValue()).equals("NIL")) {
                            PassengerNumber.setText(String.valueOf(snapshot.child("PassengerNumber").getValue()));
                        } else {
                            PassengerNumber.setText("");
                        }
                        if (!String.valueOf(snapshot.child("VehicleNumber").getValue()).equals("NIL")) {
                            AssignVehicle.setText(String.valueOf(snapshot.child("VehicleNumber").getValue()));
                        } else {
                            AssignVehicle.setText("");
                        }
                        if (!String.valueOf(snapshot.child("Comments").getValue()).equals("NIL")) {
                            Comments.setText(String.valueOf(snapshot.child("Comments").getValue()));
                        } else {
                            Comments.setText("");
                        }
                        if (!String.valueOf(snapshot.child("DriverName").getValue()).equals("NIL")) {
                            AsssignDrive.setText(String.valueOf(snapshot.child("DriverName").getValue()));
                        } else {
                            AsssignDrive.setText("");
                        }
                        // An empty ExpectedTime leaves the field as it is, and an empty field is
                        // saved as "0".
                        if (!snapshot.child("ExpectedTime").getValue().equals("")) {
                            ExpectedTime.setText(String.valueOf(snapshot.child("ExpectedTime").getValue()));
                        }
                        if (snapshot.child("Coordinate").getValue() != null) {
                            Coordinate = String.valueOf(snapshot.child("Coordinate").getValue());
                        }}else {
                            // CENTER and LIVE are read once each, so later changes there do not
                            // refill the form.
                            mRootReference.child("TRIPS").child("CENTER").child(tripID).addListenerForSingleValueEvent(new ValueEventListener() {
                                // Set once the CENTER read came back empty. It limits the lookup
                                // to one redirect, CENTER and then LIVE.
                                boolean live;
                                @Override
                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                    // NewTrips and ActiveTrips open trips of TRIPS/LIVE: read there when CENTER has none.
                                    if (!snapshot.exists() && !live) {
                                        live = true;
                                        // The same listener object is registered again on LIVE, so
                                        // this one method handles both reads.
                                        mRootReference.child("TRIPS").child("LIVE").child(tripID).addListenerForSingleValueEvent(this);
                                        return;
                                    }
                                    // When CENTER and LIVE are both empty the fields stay as they
                                    // are.
                                    if (!snapshot.exists()) return;
                                    calender1.setTimeInMillis(Long.valueOf(String.valueOf(snapshot.child("Time").getValue())));
                                    Time1.setText(String.valueOf(snapshot.child("Date").getValue()));
                                    Cal.setText(String.valueOf(snapshot.child("Date").getValue()));
                                    if (!String.valueOf(snapshot.child("PickUpLocationDetails").getValue()).equals("NIL") && !snapshot.child("PickUpLocationDetails").getValue().equals("")) {
                                        Description.setText(String.valueOf(snapshot.child("PickUpLocationDetails").getValue()));
                                    } else {
                                        Description.setText("");
                                    }
                                    CustomerNumber.setText(String.valueOf(snapshot.child("CustomerPhone").getValue()));
                                    CustomerName.setText(String.valueOf(snapshot.child("CustomerName").getValue()));
                                    PickUpLocation.setText(String.valueOf(snapshot.child("PickUpLocation").getValue()));
                                    autocompleteFragment.setText(String.valueOf(snapshot.child("PickUpLocation").getValue()));
                                    if (!String.valueOf(snapshot.child("DropingLocation").getValue()).equals("NIL")) {
                                        DropingLocation.setText(String.valueOf(snapshot.child("DropingLocation").getValue()));
                                    } else {
                                        DropingLocation.setText("");
                                    }
                                    if (!String.valueOf(snapshot.child("PassengerNumber").getValue()).equals("NIL")) {
                                        PassengerNumber.setText(String.valueOf(snapshot.child("PassengerNumber").getValue()));
                                    } else {
                                        PassengerNumber.setText("");
                                    }
                                    if (!String.valueOf(snapshot.child("VehicleNumber").getValue()).equals("NIL")) {
                                        AssignVehicle.setText(String.valueOf(snapshot.child("VehicleNumber").getValue()));
                                    } else {
                                        AssignVehicle.setText("");
                                    }
                                    if (!String.valueOf(snapshot.child("Comments").getValue()).equals("NIL")) {
                                        Comments.setText(String.valueOf(snapshot.child("Comments").getValue()));
                                    } else {
                                        Comments.setText("");
                                    }
                                    if (!String.valueOf(snapshot.child("DriverName").getValue()).equals("NIL")) {
                                        AsssignDrive.setText(String.valueOf(snapshot.child("DriverName").getValue()));
                                    } else {
                                        AsssignDrive.setText("");
                                    }
                                    if (!snapshot.child("ExpectedTime").getValue().equals("")) {
                                        ExpectedTime.setText(String.valueOf(snapshot.child("ExpectedTime").getValue()));
                                    }
                                    if (snapshot.child("Coordinate").getValue() != null) {
                                        Coordinate = String.valueOf(snapshot.child("Coordinate").getValue());
                                    }
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError error) {

                                }
                            });
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });

    }


    /**
     * Wraps finish() so the Save listener can close the activity by a private name.
     */
    private void Finish(){
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (customersListener != null) {
            mRootReference.child("CUSTOMERS").removeEventListener(customersListener);
        }
        if (vehiclesListener != null) {
            mRootReference.child("VEHICLES").removeEventListener(vehiclesListener);
        }
        if (employeesListener != null) {
            mRootReference.child("EMPLOYEES").removeEventListener(employeesListener);
        }
        if (orderListener != null) {
            // Uses the stored key, because TripID may no longer hold the id this listener was
            // added with.
            mRootReference.child("TRIPS").child("ORDERS").child(orderListenerTripID).removeEventListener(orderListener);
        }
    }
    // Trip id: current time in millis followed by two random characters
    public  static  String getToken(){
        // The current time in millis is the id prefix, so two ids from the same millisecond differ
        // only if their random characters differ.
        String Time = String.valueOf(Calendar.getInstance().getTimeInMillis());
        Random RANDOM = new Random();
        // The builder only ever holds the two random characters, which fit in its capacity of 5.
        StringBuilder sb = new StringBuilder(5);
        int  len = 2;
        String chars = "abcdefghijkmnopqrstuvwxyzABCDEFGHJKLMNOPQRSTUVWXYZ234567890";
        for (int i = 0; i < len; i++)
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        // The result is the millis digits followed by two characters drawn from the alphabet
        // above, picked uniformly by index.
        return Time + sb.toString();
    }


}
