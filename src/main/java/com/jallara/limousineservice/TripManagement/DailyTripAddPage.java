/*
 * Collects one trip booking in a form, for a new trip or for an existing one under TRIPS/DAILY,
 * and writes it to the Firebase Realtime Database with a copy in a Firestore BACKUP collection.
 * onCreate binds the views and reads the Uid and From extras; when From is not "NEW" it calls
 * fetchdata, whose live listener fills the form from the stored trip. Live listeners on CUSTOMERS,
 * VEHICLES and EMPLOYEES refill parallel lists and the dropdown adapters. Text watchers turn a
 * picked dropdown label back into a list index and autofill related fields. The Save button
 * validates, may first offer to add the customer, then writes the trip map and its DAYS flags and
 * closes the screen.
 */
package com.jallara.limousineservice.TripManagement;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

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
import com.jallara.limousineservice.Update.Update;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

/**
 * Its fields hold state shared between the view listeners, the database callbacks and the save
 * handler, all of which run on the main thread.
 */
public class DailyTripAddPage extends AppCompatActivity {
    /**
     * Replaced on each TimeB click, so the time dialog opens at the current hour and minute; it is
     * not what gets saved.
     */
    Calendar calendar = Calendar.getInstance();
    TimePickerDialog timePickerDialog;
    /**
     * "NEW" means a fresh trip; any other value puts the screen in edit mode and needs a TripID
     * extra. The launching intent must carry extras with a non-null From, or onCreate throws on
     * From.equals.
     */
    String From;
    /**
     * Gates Save: false makes Save show the add-customer dialog instead of writing. The customer
     * watcher sets it true on an exact label match and false otherwise; fetchdata and both buttons
     * of the add-customer dialog also set it true.
     */
    boolean isNewCustomer = false;
    EditText Time1, Description, CustomerNumber, Comments, ExpectedTime;
    AutoCompleteTextView PickupLocation, DriverName, VehicleNumber, CustomerName, CustomerNumber1, DropLocation;
    Button Save, TimeB;
    AutocompleteSupportFragment autocompleteFragment;
    /**
     * The seven customer lists are parallel: index i in each describes the i-th child of CUSTOMERS
     * in snapshot order, and CustomersCode holds the dropdown label for that child. Every lookup
     * below relies on this shared index, so the lists are always cleared and refilled together.
     */
    ArrayList<String> Customers = new ArrayList<>();
    ArrayList<String> CustomersNumber = new ArrayList<>();
    ArrayList<String> CustomersCode = new ArrayList<>();
    ArrayList<String> CustomersID = new ArrayList<>();
    ArrayList<String> CustomersLocation = new ArrayList<>();
    ArrayList<String> CustomersDetails = new ArrayList<>();
    ArrayList<String> CustomersCordinates = new ArrayList<>();
    /**
     * Parallel lists for EMPLOYEES children whose DESIGNATION is "DRIVER"; DriverCodes holds the
     * dropdown labels, and Save maps a driver name to its id through the shared index.
     */
    ArrayList<String> DriverNames = new ArrayList<>();
    ArrayList<String> DriverPhone = new ArrayList<>();
    ArrayList<String> DriverIDs = new ArrayList<>();
    ArrayList<String> DriverCodes = new ArrayList<>();
    /**
     * Parallel lists for VEHICLES children; VehicleCodes holds the dropdown labels, VehicleNumber1
     * the plain numbers that Save checks the field against.
     */
    ArrayList<String> VehicleNumber1 = new ArrayList<>();
    ArrayList<String> VehicleName = new ArrayList<>();
    ArrayList<String> Capcities = new ArrayList<>();
    ArrayList<String> VehicleCodes = new ArrayList<>();
    ArrayList<String> VehicleDriver = new ArrayList<>();
    ArrayList<String> VehicleDriverID = new ArrayList<>();
    CheckBox Sunday, Monday, Tuesday, Wednesday, Thursay, Friday, Saturday;
    /**
     * Received from the launching intent and only passed on to the Customers screen.
     */
    String Uid;
    /**
     * TripID is the key of the trip node, taken from the intent when editing or made by getToken
     * at save time for a new trip. Coordinate holds a Places place ID, a customer's
     * Home/Coordinate or the stored trip's value; Save writes "NIL" while it is null.
     */
    String TripID, Coordinate;
    /**
     * Opens the 24-hour picker that sets ExpectedTime.
     */
    Button time;
    /**
     * Holds the picked trip time, or the loaded trip's Time when editing; it starts as the
     * creation instant in Asia/Kolkata.
     */
    Calendar calender1 = Calendar.getInstance(TimeZone.getTimeZone("Asia/Kolkata"));
    int hour = calender1.get(Calendar.HOUR_OF_DAY);
    int minutes = calender1.get(Calendar.MINUTE);
    int sec = calender1.get(Calendar.SECOND);
    /**
     * AM or PM suffix written by the last onTimeSet call; read only there.
     */
    String format = "";
    final Calendar c = Calendar.getInstance();
    int hourOfDay = c.get(Calendar.HOUR_OF_DAY);
    int minute = c.get(Calendar.MINUTE);
    int second = c.get(Calendar.SECOND);
    ArrayList<String> Dayss = new ArrayList<>();
    /**
     * Firestore handle, used only for the BACKUP copies written on save.
     */
    FirebaseFirestore db = FirebaseFirestore.getInstance();

    /**
     * Every Realtime Database path used here is built from this root reference.
     */
    FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
    DatabaseReference mRootReference = firebaseDatabase.getReference();
    /**
     * Kept so onDestroy can detach each listener; a listener left attached would keep calling into
     * this activity's views after it closes.
     */
    ValueEventListener updateListener, customersListener, vehiclesListener, employeesListener, tripListener;
    /**
     * Remembers the key fetchdata listened on, so onDestroy can rebuild the same TRIPS/DAILY/<id>
     * reference to remove tripListener.
     */
    String tripListenerTripID;
    /**
     * Held so each EMPLOYEES refresh can remove the watcher added by the previous refresh before
     * adding a new one.
     */
    TextWatcher driverWatcher;

    /**
     * Everything is wired here in order: views first, then the extras (and fetchdata in edit
     * mode), then the Places fragment, pickers, data listeners, text watchers and the Save
     * handler. fetchdata's callback runs later, so it sees watchers that are added after it in
     * this method.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_trip_add_page);
        Time1 = findViewById(R.id.TimeText);
        TimeB = findViewById(R.id.TimeButton);
        Description = findViewById(R.id.Description);
        CustomerNumber = findViewById(R.id.CustomerPhoneNumber);
        Comments = findViewById(R.id.Comment);
        Save = findViewById(R.id.Save);
        VehicleNumber = findViewById(R.id.AssignVehicle);
        DriverName = findViewById(R.id.AssignDriver);
        PickupLocation = findViewById(R.id.PickupLocation);
        DropLocation = findViewById(R.id.DropingLocation);
        CustomerName = findViewById(R.id.CustomerName);
        CustomerNumber1 = findViewById(R.id.PassengerNumber);
        Sunday = findViewById(R.id.sundayLabel);
        Monday = findViewById(R.id.mondayLabel);
        Tuesday = findViewById(R.id.tuesdayLabel);
        Wednesday = findViewById(R.id.wednesdayLabel);
        Thursay = findViewById(R.id.thursdayLabel);
        Friday = findViewById(R.id.fridayLabel);
        Saturday = findViewById(R.id.saturdayLabel);
        time = findViewById(R.id.timepicker);
        ExpectedTime = findViewById(R.id.ExpectedTime);
        // getIntent().getExtras() is null when the intent has no extras, and the bundle.get calls
        // below would then throw; callers must always send Uid and From.
        Bundle bundle = getIntent().getExtras();

        // This listener stays attached until the activity is destroyed. Whenever 0/UPDATE differs
        // from R.string.Ver, the Update screen opens. A missing value reads as "null" and also
        // differs.
        updateListener = mRootReference.child("0").child("UPDATE").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // String.valueOf turns a missing value into the text "null", so a missing node
                // also counts as a mismatch.
                String value = String.valueOf(dataSnapshot.getValue());
                if (!value.equals(getResources().getString(R.string.Ver))) {
                    Intent intent = new Intent(getApplicationContext(), Update.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        // Declared in the layout; the place picker, the customer autofill and fetchdata all write
        // its text, so it must be looked up before any of them run.
        autocompleteFragment = (AutocompleteSupportFragment) getSupportFragmentManager().findFragmentById(R.id.autocomplete_fragment);
        Uid = (String) bundle.get("Uid");
        From = (String) bundle.get("From");
        // Clears the form for a new trip. Each setText on a watched field runs that field's
        // watcher; an empty customer name matches no label, so isNewCustomer ends false.
        if (From.equals("NEW")) {
            Description.setText("");
            CustomerName.setText("");
            CustomerNumber.setText("");
            Comments.setText("");
            PickupLocation.setText("");
            DropLocation.setText("");
            CustomerName.setText("");
            CustomerNumber1.setText("");
        } else {

            // Edit mode: fetchdata attaches a live listener, so the fields fill in only when its
            // first snapshot arrives, after onCreate returns.
            TripID = (String) bundle.get("TripID");
            Log.v("zxcv", "TripID " + TripID);
            fetchdata(TripID);
        }
        // The Places SDK must be initialised before the autocomplete fragment is used; the check
        // skips a second initialisation when the screen is opened again in the same process.
        if (!Places.isInitialized()) {
            Places.initialize(getApplicationContext(), getResources().getString(R.string.apikey));
        }
        // Only name, ID and address are requested; onPlaceSelected reads only these, and asking
        // for another field would need it added here.
        autocompleteFragment.setPlaceFields(Arrays.asList(Place.Field.NAME, Place.Field.ID, Place.Field.ADDRESS));
        autocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onPlaceSelected(@NonNull Place place) {
                Log.i("qwerty", "Place: " + place.getName() + ", " + place.getId());
                // The place ID, not a latitude and longitude, is what Save stores under
                // Coordinate.
                Coordinate = place.getId();
                // Both the text field and the fragment show the chosen address, so the field Save
                // validates and the visible search box agree.
                PickupLocation.setText(place.getAddress());
                autocompleteFragment.setText(place.getAddress());
            }


            @Override
            public void onError(@NonNull Status status) {
                Log.i("qwert", "An error occurred: " + status);
            }

        });
        TimeB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh instance so the dialog starts at the current local hour and minute.
                calendar = Calendar.getInstance();
                int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                timePickerDialog = new TimePickerDialog(DailyTripAddPage.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Pins the date to 1 Jan 1970 in Asia/Kolkata; adding 5 h 30 min cancels
                        // that zone's offset, so getTimeInMillis is the picked time of day as UTC
                        // millis since the epoch. Example: picking 09:15 sets 09:15 Kolkata, which
                        // is 03:45 UTC; adding 5:30 gives 09:15 UTC, saved as Time 33,300,000.
                        calender1.set(1970, Calendar.JANUARY, 1, hourOfDay, minute, 0);
                        calender1.add(Calendar.HOUR, 5);
                        calender1.add(Calendar.MINUTE, 30);
                        // Builds a 12-hour label only for Time1; calender1 already holds the
                        // 24-hour value. 0 becomes 12 AM, 12 stays 12 PM, 13 to 23 lose 12 and are
                        // PM. Minutes are not zero-padded, so 13:07 shows as "1:7PM".
                        if (hourOfDay == 0) {
                            hourOfDay += 12;
                            format = "AM";
                        } else if (hourOfDay == 12) {
                            format = "PM";
                        } else if (hourOfDay > 12) {
                            hourOfDay -= 12;
                            format = "PM";
                        } else {
                            format = "AM";
                        }
                        // This label is what Save stores under Date, and fetchdata puts that
                        // stored text back here.
                        Time1.setText(hourOfDay + ":" + minute + format);
                    }
                }, hourOfDay, minute, false);
                timePickerDialog.show();
            }
        });
        time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker sits in a plain layout inside an AlertDialog. ExpectedTime updates on
                // each change, so if the user presses OK without moving the picker, the field
                // keeps its previous text.
                LinearLayout linearLayout = new LinearLayout(DailyTripAddPage.this);
                TimePicker timePicker = new TimePicker(DailyTripAddPage.this);
                timePicker.setIs24HourView(true);
                linearLayout.addView(timePicker);
                timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                    @Override
                    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                        // Stored as decimal hours, as the save step and the trip boards read it: 1 h 45 min gives
                        // "1.75".
                        ExpectedTime.setText(String.valueOf(hourOfDay + minute / 60.0));
                    }
                });
                // The OK handler is empty because the change listener has already written the
                // value.
                new AlertDialog.Builder(DailyTripAddPage.this).setView(linearLayout).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create().show();
            }
        });

        // Runs once with the current CUSTOMERS data and again on every change while attached,
        // rebuilding the lists and the CustomerName adapter each time.
        customersListener = mRootReference.child("CUSTOMERS").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Clearing before refilling keeps the lists the same length as the snapshot;
                // appending to old entries would shift every index used by the watcher and by
                // Save.
                Customers.clear();
                CustomersCode.clear();
                CustomersNumber.clear();
                CustomersID.clear();
                CustomersDetails.clear();
                CustomersLocation.clear();
                CustomersCordinates.clear();
                for (DataSnapshot customer : dataSnapshot.getChildren()) {
                    Customers.add(String.valueOf(customer.child("Name").getValue()));
                    CustomersID.add(String.valueOf(customer.child("Id").getValue()));
                    CustomersNumber.add(String.valueOf(customer.child("PhoneNumber").getValue()));
                    CustomersLocation.add(String.valueOf(customer.child("Home").child("Location").getValue()));
                    CustomersCordinates.add(String.valueOf(customer.child("Home").child("Coordinate").getValue()));
                    CustomersDetails.add(String.valueOf(customer.child("Home").child("Details").getValue()));
                    // Label is name, phone and phone again, joined by single spaces, e.g. "NAME
                    // 123 123"; the watcher matches typed text against this exact string.
                    CustomersCode.add(customer.child("Name").getValue() + " " + customer.child("PhoneNumber").getValue() + " " + customer.child("PhoneNumber").getValue());
                }
                // The adapter gets an array copy of the labels, so a later refresh only shows up
                // through the new adapter set here.
                ArrayAdapter adapter = new ArrayAdapter(DailyTripAddPage.this, android.R.layout.simple_list_item_1, CustomersCode.toArray(new String[CustomersCode.size()]));
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                CustomerName.setThreshold(0);
                CustomerName.setAdapter(adapter);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
        CustomerName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Only an exact match with a full label, which a dropdown pick inserts, triggers
                // the autofill. Each field then comes from the same index in the parallel lists.
                if (CustomersCode.contains(CustomerName.getText().toString().trim())) {
                    PickupLocation.setText(CustomersLocation.get(CustomersCode.indexOf(CustomerName.getText().toString().trim())));
                    Description.setText(CustomersDetails.get(CustomersCode.indexOf(CustomerName.getText().toString().trim())));
                    CustomerNumber.setText(CustomersNumber.get(CustomersCode.indexOf(CustomerName.getText().toString().trim())));
                    CustomerNumber1.setText(CustomersNumber.get(CustomersCode.indexOf(CustomerName.getText().toString().trim())));
                    autocompleteFragment.setText(CustomersLocation.get(CustomersCode.indexOf(CustomerName.getText().toString().trim())));
                    Coordinate = String.valueOf(CustomersCordinates.get(CustomersCode.indexOf(CustomerName.getText().toString().trim())));
                    // Replacing the label with the plain name runs this watcher again. The plain
                    // name matches no label, so that nested call sets isNewCustomer to false.
                    CustomerName.setText(Customers.get(CustomersCode.indexOf(CustomerName.getText().toString().trim())));
                    // Must come after the setText above, so the nested watcher call does not leave
                    // the flag false.
                    isNewCustomer = true;
                } else {
                    isNewCustomer = false;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Long-press clears the field; returning false lets the view's default long-press handling
        // still run.
        CustomerNumber1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                CustomerNumber1.getText().clear();
                return false;
            }
        });

        // Rebuilds the vehicle lists and the VehicleNumber adapter on the first read and on each
        // VEHICLES change.
        vehiclesListener = mRootReference.child("VEHICLES").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Same clear-then-refill rule as the customer lists, so the vehicle indexes stay
                // aligned.
                VehicleName.clear();
                Capcities.clear();
                VehicleCodes.clear();
                VehicleDriverID.clear();
                VehicleDriver.clear();
                VehicleNumber1.clear();
                Log.v("zxc", "v3");
                for (DataSnapshot vehicle : dataSnapshot.getChildren()) {
                    VehicleNumber1.add(String.valueOf(vehicle.child("Vehicle Number").getValue()));
                    Capcities.add(String.valueOf(vehicle.child("Capacity").getValue()));
                    VehicleName.add(String.valueOf(vehicle.child("Company").getValue()));
                    VehicleDriver.add(String.valueOf(vehicle.child("Driver").getValue()));
                    VehicleDriverID.add(String.valueOf(vehicle.child("DriverID").getValue()));
                    // Label is number, capacity and company separated by spaces; the watcher needs
                    // an exact match with it.
                    VehicleCodes.add(vehicle.child("Vehicle Number").getValue() + " " + vehicle.child("Capacity").getValue() + " " + vehicle.child("Company").getValue());
                    Log.v("zxc", "v4");
                }
                ArrayAdapter adapter = new ArrayAdapter(DailyTripAddPage.this, android.R.layout.simple_list_item_1, VehicleCodes.toArray(new String[VehicleCodes.size()]));
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                VehicleNumber.setAdapter(adapter);
                VehicleNumber.setThreshold(0);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
        VehicleNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.v("zxc", "v1");
                // A dropdown pick inserts the full label, which maps to an index in the vehicle
                // lists.
                if (VehicleCodes.contains(VehicleNumber.getText().toString().trim())) {
                    Log.v("zxc", "v2");
                    // Fills DriverName from the vehicle record. A vehicle with no Driver child
                    // yields the text "null", which Save then rejects as an unlisted driver.
                    DriverName.setText(VehicleDriver.get(VehicleCodes.indexOf(VehicleNumber.getText().toString().trim())));
                    // Replacing the label with the plain number runs this watcher again; the plain
                    // number is not a label, so the nested call changes nothing. Save later
                    // requires this plain form.
                    VehicleNumber.setText(VehicleNumber1.get(VehicleCodes.indexOf(VehicleNumber.getText().toString().trim())));
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Long-press clears the location details; false keeps the default long-press behaviour.
        Description.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Description.getText().clear();
                return false;
            }
        });

        DropLocation.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                DropLocation.getText().clear();
                return false;
            }
        });

        // Rebuilds the driver lists, adapter and driver watcher on the first read and on each
        // EMPLOYEES change.
        employeesListener = mRootReference.child("EMPLOYEES").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                DriverCodes.clear();
                DriverNames.clear();
                DriverIDs.clear();
                DriverPhone.clear();
                for (DataSnapshot employee : dataSnapshot.getChildren()) {
                    // Only employees whose DESIGNATION is exactly "DRIVER" go into the lists, so
                    // other staff can't be assigned as drivers.
                    if (String.valueOf(employee.child("DESIGNATION").getValue()).equals("DRIVER")) {
                        DriverPhone.add(String.valueOf(employee.child("PhoneNumber").getValue()));
                        DriverIDs.add(String.valueOf(employee.child("Id").getValue()));
                        DriverNames.add(String.valueOf(employee.child("Name").getValue()));
                        // Label is name, phone and Id separated by spaces.
                        DriverCodes.add(employee.child("Name").getValue() + " " + employee.child("PhoneNumber").getValue() + " " + employee.child("Id").getValue());
                    }
                }
                ArrayAdapter adapter = new ArrayAdapter(DailyTripAddPage.this, android.R.layout.simple_list_item_1, DriverCodes.toArray(new String[DriverCodes.size()]));
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                DriverName.setThreshold(0);
                DriverName.setAdapter(adapter);
                // Removing the previous watcher first keeps one driver watcher attached, however
                // many times EMPLOYEES changes.
                DriverName.removeTextChangedListener(driverWatcher);
                DriverName.addTextChangedListener(driverWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                        Log.v("zxc", s + " " + DriverName.getText());
                        if (!DriverCodes.isEmpty()) Log.v("zxc", DriverCodes.get(0) + " " + DriverNames.get(0));
                        // The test reads the field text and the index below reads s; inside
                        // onTextChanged both hold the same text.
                        if (DriverCodes.contains(DriverName.getText().toString().trim())) {
                            Log.v("zxc", "2");
                            // Swaps the label for the plain name, which Save checks against
                            // DriverNames. The nested watcher call finds no label and returns.
                            DriverName.setText(String.valueOf(DriverNames.get(DriverCodes.indexOf(s.toString().trim()))));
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
        // Checks run in order and stop at the first failure, which gets an error message; nothing
        // is written until all pass. Pickup, details, name and phone are required, while vehicle
        // and driver are optional but must be listed when given.
        Save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (String.valueOf(PickupLocation.getText().toString().trim()).equals("")) {
                    PickupLocation.setError("Fill PickupLocation");
                } else if (String.valueOf(Description.getText().toString().trim()).equals("")) {
                    Description.setError("Fill Location Details");
                } else if (String.valueOf(CustomerName.getText().toString().trim()).equals("")) {
                    CustomerName.setError("Fill Custmer Name");
                } else if (String.valueOf(CustomerNumber.getText().toString().trim()).equals("")) {
                    CustomerNumber.setError("Fill Custmer Number");
                } else if (!VehicleNumber.getText().toString().trim().equals("") && !VehicleNumber1.contains(VehicleNumber.getText().toString().trim())) {
                    VehicleNumber.setError("Select a listed vehicle");
                } else if (!DriverName.getText().toString().trim().equals("") && !DriverNames.contains(DriverName.getText().toString().trim())) {
                    DriverName.setError("Select a listed driver");
                } else {
                    Log.v("zxc", String.valueOf(isNewCustomer));
                    // When the customer was not picked from the list, this press only shows the
                    // dialog. Either button sets the flag true, so the next Save press writes the
                    // trip.
                    if (!isNewCustomer) {
                        new AlertDialog.Builder(DailyTripAddPage.this).setMessage("Add as a new Customer").setPositiveButton("ADD", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Customers here is the imported activity class, not the list
                                // field of the same name; it receives the form's values.
                                Intent intent1 = new Intent(DailyTripAddPage.this, Customers.class);
                                intent1.putExtra("Name", CustomerName.getText().toString().trim());
                                intent1.putExtra("Phone", CustomerNumber.getText().toString().trim());
                                intent1.putExtra("Location", PickupLocation.getText().toString().trim());
                                intent1.putExtra("Details", Description.getText().toString().trim());
                                intent1.putExtra("From", "Trip");
                                intent1.putExtra("Coordinate", Coordinate);
                                intent1.putExtra("Id", "");
                                intent1.putExtra("Uid", Uid);
                                startActivity(intent1);
                                // Set as the new screen starts, so a later Save on this screen
                                // writes the trip.
                                isNewCustomer = true;
                            }
                        }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                isNewCustomer = true;
                            }
                        }).create().show();
                    } else {
                        Map map = new HashMap();
                        // A new trip gets its key only now. In edit mode TripID stays the same, so
                        // setValue below replaces the existing node.
                        if (From.equals("NEW")) {
                            TripID = getToken();
                        }
                        // Coordinate is null for a new trip until a place or a listed customer is
                        // picked.
                        if (Coordinate == null) {
                            map.put("Coordinate", "NIL");
                        } else {
                            map.put("Coordinate", Coordinate);
                        }
                        map.put("TripID", TripID);
                        // Date holds the 12-hour label text, for example "9:15AM", not a calendar
                        // date.
                        map.put("Date", String.valueOf(Time1.getText().toString().trim()));
                        // If no time was picked for a new trip, calender1 still holds the instant
                        // this activity was created. Time is then a full current timestamp, not an
                        // epoch-day offset.
                        map.put("Time", calender1.getTimeInMillis());
                        // Names are saved upper-cased, and the customer lookup just below relies
                        // on that.
                        map.put("CustomerName", String.valueOf(CustomerName.getText().toString().trim().toUpperCase()));

                        // The lookup uses the plain name, which is what a dropdown pick leaves in
                        // the field. Duplicate names resolve to the first match. The name is looked
                        // up upper-cased, as it is saved here and in CUSTOMERS.
                        if (Customers.contains(CustomerName.getText().toString().trim().toUpperCase())) {
                            Log.v("mmmmm",CustomersID.get(0));
                            map.put("CustomerID", String.valueOf(CustomersID.get(Customers.indexOf(CustomerName.getText().toString().trim().toUpperCase()))));
                            map.put("CustomerPhone", String.valueOf(CustomersNumber.get(Customers.indexOf(CustomerName.getText().toString().trim().toUpperCase()))));
                        } else {
                            // "NEW" marks a trip whose customer name matches no entry in
                            // CUSTOMERS; the phone then comes from the form.
                            map.put("CustomerID", "NEW");
                            map.put("CustomerPhone", String.valueOf(CustomerNumber.getText().toString().trim()));
                        }
                        map.put("PickUpLocation", String.valueOf(PickupLocation.getText().toString().trim()));
                        map.put("PickUpLocationDetails", String.valueOf(Description.getText().toString().trim()));
                        // Blank optional fields are saved as "NIL"; fetchdata turns "NIL" back
                        // into an empty field.
                        if (DropLocation.getText().toString().trim().equals("")) {
                            map.put("DropingLocation", "NIL");
                        } else {
                            map.put("DropingLocation", String.valueOf(DropLocation.getText().toString().trim()));
                        }
                        if (CustomerNumber1.getText().toString().trim().equals("")) {
                            map.put("PassengerNumber", "NIL");
                        } else {
                            map.put("PassengerNumber", String.valueOf(CustomerNumber1.getText().toString().trim()));
                        }
                        if (Comments.getText().toString().trim().equals("")) {
                            map.put("Comments", "NIL");
                        } else {
                            map.put("Comments", String.valueOf(Comments.getText().toString().trim()));
                        }
                        // Every save, edits included, writes Status as "Booked".
                        map.put("Status", "Booked");
                        if (String.valueOf(VehicleNumber.getText().toString().trim()).equals("")) {
                            map.put("VehicleNumber", "NIL");
                        } else {
                            map.put("VehicleNumber", String.valueOf(VehicleNumber.getText().toString().trim()));
                        }
                        // A blank driver saves "NIL" for both name and ID, so the two fields stay
                        // paired.
                        if (String.valueOf(DriverName.getText().toString().trim()).equals("")) {
                            map.put("DriverName", "NIL");
                            map.put("DriverID", "NIL");
                        } else {
                            map.put("DriverName", String.valueOf(DriverName.getText().toString().trim()));
                            // A non-empty driver name equals a loaded driver name exactly
                            // (checked above).
                            map.put("DriverID", String.valueOf(DriverIDs.get(DriverNames.indexOf(DriverName.getText().toString().trim()))));
                        }
                        // A blank duration is saved as "0" hours.
                        if (ExpectedTime.getText().toString().trim().equals("")) {
                            map.put("ExpectedTime", "0");
                        } else {
                            map.put("ExpectedTime", ExpectedTime.getText().toString().trim());
                        }
                        // A trip with a vehicle goes under TRIPS/LIVE, one without under
                        // TRIPS/DAILY. Nothing here removes TRIPS/DAILY/<TripID>, so a daily trip
                        // edited to add a vehicle gets a LIVE node and its DAILY node remains.
                        if (!VehicleNumber.getText().toString().trim().equals("")) {
                            mRootReference.child("TRIPS").child("LIVE").child(TripID).setValue(map);
                            // The Firestore copy mirrors the same map under BACKUP/TRIP/LIVE; the
                            // DAYS flags written below go only to the Realtime Database.
                            db.collection("BACKUP")
                                    .document("TRIP")
                                    .collection("LIVE")
                                    .document(TripID)
                                    .set(map);
                            // Also records the chosen driver on the vehicle, so the vehicle
                            // watcher proposes this driver the next time the vehicle is picked. A
                            // blank driver leaves the vehicle record as it is.
                            if (DriverNames.contains(DriverName.getText().toString().trim())) {
                                mRootReference.child("VEHICLES").child(VehicleNumber.getText().toString().trim()).child("Driver").setValue(String.valueOf(DriverName.getText().toString().trim()));
                                mRootReference.child("VEHICLES").child(VehicleNumber.getText().toString().trim()).child("DriverID").setValue(String.valueOf(DriverIDs.get(DriverNames.indexOf(DriverName.getText().toString().trim()))));
                            }
                        } else {
                            // Without a vehicle, the trip and its Firestore copy go under DAILY,
                            // the path fetchdata reads when editing.
                            mRootReference.child("TRIPS").child("DAILY").child(TripID).setValue(map);
                            db.collection("BACKUP")
                                    .document("TRIP")
                                    .collection("DAILY")
                                    .document(TripID)
                                    .set(map);
                        }
                        // DAYS is written under the node that the trip map went to, DAILY or LIVE.
                        // These child writes must come after setValue(map), because setValue
                        // replaces the whole node and would wipe DAYS written earlier. Keys 1 to 7
                        // are Sunday to Saturday, matching Calendar.DAY_OF_WEEK. Values are the
                        // strings "1" and "0".
                        if (Sunday.isChecked()) {
                            mRootReference.child("TRIPS").child(VehicleNumber.getText().toString().trim().equals("") ? "DAILY" : "LIVE").child(TripID).child("DAYS").child("1").setValue("1");
                        } else {
                            mRootReference.child("TRIPS").child(VehicleNumber.getText().toString().trim().equals("") ? "DAILY" : "LIVE").child(TripID).child("DAYS").child("1").setValue("0");
                        }
                        if (Monday.isChecked()) {
                            mRootReference.child("TRIPS").child(VehicleNumber.getText().toString().trim().equals("") ? "DAILY" : "LIVE").child(TripID).child("DAYS").child("2").setValue("1");
                        } else {
                            mRootReference.child("TRIPS").child(VehicleNumber.getText().toString().trim().equals("") ? "DAILY" : "LIVE").child(TripID).child("DAYS").child("2").setValue("0");
                        }
                        if (Tuesday.isChecked()) {
                            mRootReference.child("TRIPS").child(VehicleNumber.getText().toString().trim().equals("") ? "DAILY" : "LIVE").child(TripID).child("DAYS").child("3").setValue("1");
                        } else {
                            mRootReference.child("TRIPS").child(VehicleNumber.getText().toString().trim().equals("") ? "DAILY" : "LIVE").child(TripID).child("DAYS").child("3").setValue("0");
                        }
                        if (Wednesday.isChecked()) {
                            mRootReference.child("TRIPS").child(VehicleNumber.getText().toString().trim().equals("") ? "DAILY" : "LIVE").child(TripID).child("DAYS").child("4").setValue("1");
                        } else {
                            mRootReference.child("TRIPS").child(VehicleNumber.getText().toString().trim().equals("") ? "DAILY" : "LIVE").child(TripID).child("DAYS").child("4").setValue("0");
                        }
                        if (Thursay.isChecked()) {
                            mRootReference.child("TRIPS").child(VehicleNumber.getText().toString().trim().equals("") ? "DAILY" : "LIVE").child(TripID).child("DAYS").child("5").setValue("1");
                        } else {
                            mRootReference.child("TRIPS").child(VehicleNumber.getText().toString().trim().equals("") ? "DAILY" : "LIVE").child(TripID).child("DAYS").child("5").setValue("0");
                        }
                        if (Friday.isChecked()) {
                            mRootReference.child("TRIPS").child(VehicleNumber.getText().toString().trim().equals("") ? "DAILY" : "LIVE").child(TripID).child("DAYS").child("6").setValue("1");
                        } else {
                            mRootReference.child("TRIPS").child(VehicleNumber.getText().toString().trim().equals("") ? "DAILY" : "LIVE").child(TripID).child("DAYS").child("6").setValue("0");
                        }
                        if (Saturday.isChecked()) {
                            mRootReference.child("TRIPS").child(VehicleNumber.getText().toString().trim().equals("") ? "DAILY" : "LIVE").child(TripID).child("DAYS").child("7").setValue("1");
                        } else {
                            mRootReference.child("TRIPS").child(VehicleNumber.getText().toString().trim().equals("") ? "DAILY" : "LIVE").child(TripID).child("DAYS").child("7").setValue("0");
                        }
                        // The screen closes as soon as the writes are issued; no completion
                        // listener is attached, so a failed write is not reported here.
                        Finish();
                    }
                }
            }
        });

    }

    /**
     * Fills the form from TRIPS/DAILY/<TripID> only; a trip stored under LIVE is not read here,
     * and the form stays as it is.
     */
    private void fetchdata(String TripID) {
        Log.v("zxcv", "TripID " + TripID);
        // Set before any data arrives; the CustomerName watcher later resets it when onDataChange
        // writes that field.
        isNewCustomer = true;
        // addValueEventListener stays attached until the activity is destroyed. Any change to
        // this trip in the database refills the form while it is open, overwriting edits in
        // progress.
        tripListenerTripID = TripID;
        tripListener = mRootReference.child("TRIPS").child("DAILY").child(TripID).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // A missing node leaves the form untouched.
                if (dataSnapshot.exists()) {
                    // "NIL" and an empty string both show as an empty details field.
                    if (String.valueOf(dataSnapshot.child("PickUpLocationDetails").getValue()).equals("NIL")) {
                        Description.setText("");
                    } else if (dataSnapshot.child("PickUpLocationDetails").getValue().equals("")) {
                        Description.setText("");
                    } else {
                        Description.setText(String.valueOf(dataSnapshot.child("PickUpLocationDetails").getValue()));
                    }
                    CustomerNumber.setText(String.valueOf(dataSnapshot.child("CustomerPhone").getValue()));
                    // Restores the stored Time, so a save with no new time keeps it. A DAILY trip
                    // without a numeric Time makes Long.valueOf throw here.
                    calender1.setTimeInMillis(Long.valueOf(String.valueOf(dataSnapshot.child("Time").getValue())));
                    Time1.setText(String.valueOf(dataSnapshot.child("Date").getValue()));
                    // The stored name is upper-cased and plain, so unless it equals a label the
                    // watcher finds no match and sets isNewCustomer to false.
                    CustomerName.setText(String.valueOf(dataSnapshot.child("CustomerName").getValue()));
                    PickupLocation.setText(String.valueOf(dataSnapshot.child("PickUpLocation").getValue()));
                    autocompleteFragment.setText(String.valueOf(dataSnapshot.child("PickUpLocation").getValue()));
                    if (!String.valueOf(dataSnapshot.child("DropingLocation").getValue()).equals("NIL")) {
                        DropLocation.setText(String.valueOf(dataSnapshot.child("DropingLocation").getValue()));
                    } else {
                        DropLocation.setText("");
                    }
                    if (!String.valueOf(dataSnapshot.child("PassengerNumber").getValue()).equals("NIL")) {
                        CustomerNumber1.setText(String.valueOf(dataSnapshot.child("PassengerNumber").getValue()));
                    } else {
                        CustomerNumber1.setText("");
                    }
                    if (!String.valueOf(dataSnapshot.child("VehicleNumber").getValue()).equals("NIL")) {
                        // Runs the vehicle watcher; a plain number is not a label, so DriverName
                        // is set only by the driver step below.
                        VehicleNumber.setText(String.valueOf(dataSnapshot.child("VehicleNumber").getValue()));
                    } else {
                        VehicleNumber.setText("");
                    }
                    if (!String.valueOf(dataSnapshot.child("Comments").getValue()).equals("NIL")) {
                        Comments.setText(String.valueOf(dataSnapshot.child("Comments").getValue()));
                    } else {
                        Comments.setText("");
                    }
                    // Runs the driver watcher; a stored plain name is not a label, so the text
                    // stays as stored.
                    if (!String.valueOf(dataSnapshot.child("DriverName").getValue()).equals("NIL")) {
                        DriverName.setText(String.valueOf(dataSnapshot.child("DriverName").getValue()));
                    } else {
                        DriverName.setText("");
                    }
                    // An empty stored value leaves the field as it was. This line and the
                    // Coordinate check need the child to exist, because getValue() is called on it
                    // directly.
                    if (!dataSnapshot.child("ExpectedTime").getValue().equals("")) {
                        ExpectedTime.setText(String.valueOf(dataSnapshot.child("ExpectedTime").getValue()));
                    }
                    if (!dataSnapshot.child("Coordinate").getValue().equals("")) {
                        Coordinate = String.valueOf(dataSnapshot.child("Coordinate").getValue());
                    }
                    // Each trip snapshot starts a one-time read of its DAYS child to set the
                    // checkboxes. Keys 1 to 7 must all be present, because each getValue() result
                    // is compared directly.
                    dataSnapshot.child("DAYS").getRef().addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            // Only the string "1" checks a box; "0" or any other value unchecks
                            // it.
                            if (dataSnapshot.child("1").getValue().equals("1")) {
                                Sunday.setChecked(true);
                            } else {
                                Sunday.setChecked(false);
                            }
                            if (dataSnapshot.child("2").getValue().equals("1")) {
                                Monday.setChecked(true);
                            } else {
                                Monday.setChecked(false);
                            }
                            if (dataSnapshot.child("3").getValue().equals("1")) {
                                Tuesday.setChecked(true);
                            } else {
                                Tuesday.setChecked(false);
                            }
                            if (dataSnapshot.child("4").getValue().equals("1")) {
                                Wednesday.setChecked(true);
                            } else {
                                Wednesday.setChecked(false);
                            }
                            if (dataSnapshot.child("5").getValue().equals("1")) {
                                Thursay.setChecked(true);
                            } else {
                                Thursay.setChecked(false);
                            }
                            if (dataSnapshot.child("6").getValue().equals("1")) {
                                Friday.setChecked(true);
                            } else {
                                Friday.setChecked(false);
                            }
                            if (dataSnapshot.child("7").getValue().equals("1")) {
                                Saturday.setChecked(true);
                            } else {
                                Saturday.setChecked(false);
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });
                }
            }


            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * Closes the activity; Save calls it after issuing its writes.
     */
    private void Finish() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Each listener is removed from the same path it was added on, since removeEventListener
        // acts per reference. The null checks skip listeners never attached, such as tripListener
        // for a new trip.
        super.onDestroy();
        if (updateListener != null) {
            mRootReference.child("0").child("UPDATE").removeEventListener(updateListener);
        }
        if (customersListener != null) {
            mRootReference.child("CUSTOMERS").removeEventListener(customersListener);
        }
        if (vehiclesListener != null) {
            mRootReference.child("VEHICLES").removeEventListener(vehiclesListener);
        }
        if (employeesListener != null) {
            mRootReference.child("EMPLOYEES").removeEventListener(employeesListener);
        }
        // Uses the key stored by fetchdata, because TripID may have changed since the listener was
        // attached.
        if (tripListener != null) {
            mRootReference.child("TRIPS").child("DAILY").child(tripListenerTripID).removeEventListener(tripListener);
        }
    }

    // Trip id: current time in millis followed by two random characters
    public static String getToken() {
        // Epoch millis give the ordered prefix, currently 13 digits, so an id is 15 characters
        // long.
        String token1 = String.valueOf(Calendar.getInstance().getTimeInMillis());
        Random random = new Random();
        final String allowedChars = "abcdefghijkmnopqrstuvwxyzABCDEFGHJKLMNOPQRSTUVWXYZ234567890";
        StringBuilder tempRand = new StringBuilder(5);
        // Two characters from the 59 allowed give 3481 suffixes, so two ids made in the same
        // millisecond match with a chance of 1 in 3481.
        for (int j = 0; j < 2; j++) {
            tempRand.append(allowedChars.charAt(random.nextInt(allowedChars.length())));
        }
        // Only letters and digits are used, so the id is a valid Realtime Database key and
        // Firestore document id.
        return token1 + tempRand.toString();
    }

}
