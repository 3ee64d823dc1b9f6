/*
 * Runs the form for booking a new trip or editing an existing one, and can add a customer through
 * a dialog along the way. onCreate reads the caller's extras, or, when there are none, the login
 * kept in shared preferences and an optional geo link whose address GeocoderHandler puts into the
 * pickup fields. Realtime Database listeners on CUSTOMERS, VEHICLES and EMPLOYEES rebuild parallel
 * lists in which one index describes one record, and the text watchers and Save look values up by
 * index across those lists. Save writes the trip under TRIPS/CENTER when a vehicle is chosen and
 * under TRIPS/ORDERS otherwise, removes it from the other node, backs it up in Firestore and
 * closes the screen. onDestroy detaches the listeners that are still attached.
 */
package com.jallara.limousineservice.TripManagement;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.AutocompleteSupportFragment;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.jallara.limousineservice.LocationAddress;
import com.jallara.limousineservice.R;
import com.jallara.limousineservice.VehicleManagement.ManageVehicle;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * The mode string From decides how onCreate prepares the form: NEW clears the inputs, Vehicle and
 * Driver prefill the vehicle and driver once VEHICLES loads, Driver also hides both phone inputs,
 * and any other value loads the trip named by the TripID extra. Every list field below is written
 * only by a database callback, so it is empty until that callback has run at least once.
 */
public class NewTrip extends AppCompatActivity {
    /**
     * Set to true only when a geo link with readable coordinates opened the screen; Save then
     * stores this flag and GeoUri with the trip, and leaves both keys out otherwise.
     */
    boolean WhatsApp = false;


     /**
      * The year, month, day, hour and minute fields are read from this calendar once, when the
      * activity object is built. They are not updated when the user picks a date or time, so the
      * date picker always opens on the day the screen was created.
      */
     Calendar calendar = Calendar.getInstance();
     Button Save, AddCustomer;
     CardView cardView;
     RadioButton RadioHome;
     RadioButton RadioOffice;
     RadioButton RadioOther;
     RadioGroup radioGroup;
     Button Calenderbtn, TimeBtn, ViewMore, timePicker;
     AutoCompleteTextView AssignVehicle;
     AutoCompleteTextView AsssignDrive;
     AutocompleteSupportFragment autocompleteFragment;
     AutoCompleteTextView PickUpLocation, DropingLocation;
     AutoCompleteTextView CustomerName;
     AutoCompleteTextView PassengerNumber;
     EditText Description, ExpectedTime;
     EditText CustomerNumber, Comments;
     EditText Cal, Time1;
     TextView PickupText;
     TextInputLayout PickDscriptioLayout;
     RelativeLayout layout2;
     /**
      * Mode string that onCreate, the radio listener, the name watcher and Save all compare
      * against NEW, Vehicle, Driver and Edit.
      */
     String From;
     /**
      * TripID comes from the extras when a stored trip is loaded and is otherwise replaced by
      * getToken at Save time. Address holds the last result delivered to GeocoderHandler.
      */
     String TripID, Address;
     /**
      * Uid is written into the saved records as their editor. Vehicle1 and Driver1 come from the
      * extras, and only Vehicle1 is matched against VehicleNumber to prefill the form. GeoUri
      * keeps the full text of the geo link.
      */
     String Uid, Vehicle1, Driver1, GeoUri;
     /**
      * Pickup coordinate saved with the trip. It holds the id of a place chosen in the pickup
      * autocomplete, a customer's home or office coordinate, or the value of a loaded trip, and is
      * set to empty when Other is chosen on a new trip. Save writes NIL when it is still null.
      */
     String Coordinate;
     /**
      * Set to true when a dropdown customer is picked and when a stored trip starts loading.
      */
     boolean isNewCustomer = false;
     /**
      * Replaced by the value of the LGEDI node once that read returns. The new customer's Id field
      * uses it, and it is also passed to saveUnderNextKey.
      */
     Integer LGEDI = 2000;
     /**
      * Customers and the nine customer lists after it are parallel: index i of each holds one
      * field of the i-th child of CUSTOMERS, in snapshot order. Lookups uppercase the typed name
      * before searching Customers, so a customer whose stored Name is not all uppercase is never
      * matched. CustomersCode holds the dropdown text, name and phone joined by a space.
      */
     ArrayList<String> Customers = new ArrayList<>();
     ArrayList<String> CustomersNumber = new ArrayList<>();
     ArrayList<String> CustomersCode = new ArrayList<>();
     ArrayList<String> CustomersID = new ArrayList<>();
     ArrayList<String> CustomersLocation = new ArrayList<>();
     ArrayList<String> CustomersDetails = new ArrayList<>();
     ArrayList<String> CustomersCordinates = new ArrayList<>();
     ArrayList<String> CustomersLocationOffice = new ArrayList<>();
     ArrayList<String> CustomersDetailsOffice = new ArrayList<>();
     ArrayList<String> CustomersCordinatesOffice = new ArrayList<>();
     /**
      * The four driver lists are parallel over EMPLOYEES children whose DESIGNATION is exactly
      * DRIVER. Other employees are skipped, so an index here does not match the child's position
      * in EMPLOYEES.
      */
     ArrayList<String> DriverNames = new ArrayList<>();
     ArrayList<String> DriverPhone = new ArrayList<>();
     ArrayList<String> DriverIDs = new ArrayList<>();
     ArrayList<String> DriverCodes = new ArrayList<>();
     /**
      * The vehicle lists are parallel over the children of VEHICLES. VehicleName holds each
      * vehicle's Company value, and VehicleCodes holds the dropdown text, the number and the
      * driver joined by a space.
      */
     ArrayList<String> VehicleNumber = new ArrayList<>();
     ArrayList<String> VehicleName = new ArrayList<>();
     ArrayList<String> VehicleCapacity = new ArrayList<>();
     ArrayList<String> VehicleCodes = new ArrayList<>();
     ArrayList<String> VehicleDriver = new ArrayList<>();
     ArrayList<String> VehicleDriverID = new ArrayList<>();
     ArrayList<String> VehicleCompany = new ArrayList<>();
     int year = calendar.get(Calendar.YEAR);
     int month = calendar.get(Calendar.MONTH);
     int day = calendar.get(Calendar.DAY_OF_MONTH);
     int hour = calendar.get(Calendar.HOUR_OF_DAY);
     int minute = calendar.get(Calendar.MINUTE);
     final Calendar time = Calendar.getInstance();
     int year1 = time.get(Calendar.YEAR);
     int month1 = time.get(Calendar.MONTH);
     int day1 = time.get(Calendar.DAY_OF_MONTH);
     /**
      * mRootReference is the Realtime Database root that every path in this class starts from. db
      * is used for the customer document, the vehicle time slots and the trip backups.
      */
     FirebaseFirestore db = FirebaseFirestore.getInstance();
     FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
     DatabaseReference mRootReference = firebaseDatabase.getReference();
     /**
      * The listeners are kept in fields so onDestroy can detach them. lgediListener is also
      * detached and replaced each time the add-customer dialog opens.
      */
     ValueEventListener lgediListener, customersListener, vehiclesListener, employeesListener, orderListener;
     /**
      * Holds the current driver watcher so the next EMPLOYEES update can remove it before adding a
      * new one, which leaves only one watcher on the driver field.
      */
     TextWatcher driverWatcher;
     /**
      * Remembered so that onDestroy detaches orderListener from the same TRIPS/ORDERS child it was
      * added to.
      */
     String orderListenerTripID;
     /**
      * Lat and Long hold the text read from the geo link and are parsed with Double.valueOf before
      * geocoding. Because a field is named Long, a plain Long.valueOf in an expression would
      * resolve to this String field, so fetchdata has to write java.lang.Long in full.
      */
     String Lat;
     String Long;
     /**
      * The trip's chosen date and time. It starts at the moment the activity is built, the date
      * and time pickers change it and a loaded trip overwrites it. Save stores its milliseconds as
      * Time and its formatted text as Date.
      */
     Date DATE = new Date();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_trip);
        RadioHome = findViewById(R.id.radio_home);
        RadioOffice = findViewById(R.id.radio_office);
        RadioOther = findViewById(R.id.radio_other);
        AddCustomer = findViewById(R.id.AddCustomer);
        Description = findViewById(R.id.Description);
        CustomerNumber = findViewById(R.id.CustomerPhoneNumber);
        Comments = findViewById(R.id.Comment);
        Calenderbtn = findViewById(R.id.CalendarButton);
        Save = findViewById(R.id.Save);
        AssignVehicle = findViewById(R.id.AssignVehicle);
        AsssignDrive = findViewById(R.id.AssignDriver);
        PickUpLocation = findViewById(R.id.PickupLocation);
        DropingLocation = findViewById(R.id.DropingLocation);
        CustomerName = findViewById(R.id.CustomerName);
        PassengerNumber = findViewById(R.id.PassengerNumber);
        TimeBtn = findViewById(R.id.TimeButton);
        timePicker = findViewById(R.id.timepicker);
        ExpectedTime = findViewById(R.id.ExpectedTime);
        Cal = findViewById(R.id.CalendarText);
        PickupText = findViewById(R.id.PickUpText);
        radioGroup = findViewById(R.id.radio);
        ViewMore = findViewById(R.id.ViewMore);
        layout2 = findViewById(R.id.layout2);
        // This is null when the activity is launched without extras; the first extras.get below
        // then throws and control goes to the catch block.
        Bundle extras = getIntent().getExtras();
        PickDscriptioLayout = findViewById(R.id.DescriptionLayout);
        cardView = findViewById(R.id.cardview);
        autocompleteFragment = (AutocompleteSupportFragment)
                getSupportFragmentManager().findFragmentById(R.id.autocomplete_fragment);

        // Bundle.get returns null for a key that is missing, so only a null bundle or a failed
        // cast leads to the catch block.
        try {
            Uid = (String) extras.get("Uid");
            From = (String) extras.get("From");
            Vehicle1 = (String) extras.get("Vehicle");
            Driver1 = (String) extras.get("Driver");
        } catch (Exception e) {
            // Opened without extras, e.g. from a shared geo location
            Log.v("REACHED", "REACHED");
            // Reads the stored login from the private preferences file M. Each default equals its
            // key name, so getting that default back means nothing was stored.
            SharedPreferences sp = getApplicationContext().getSharedPreferences("M", Context.MODE_PRIVATE);
            Uid = sp.getString("Uid", "Uid");
            String user = sp.getString("User", "User");
            From = "NEW";
            Log.v("vvvvvvvv", Uid + " " + user);
            // Refuses to continue when no login is stored or the stored user is Driver. Finish
            // only asks the activity to close, so the rest of onCreate still runs with From set to
            // NEW.
            if (Uid.equals("Uid") || user.equals("User") || user.equals("Driver")) {
                Toast.makeText(this, "Please Login Limousine and try again", Toast.LENGTH_SHORT).show();
                Finish();
            } else {

                Intent intent = getIntent();
                String action = intent.getAction();
                Uri data = intent.getData();
                // Only a VIEW intent whose URI uses the geo scheme fills the pickup. Any other
                // intent leaves the form empty as a new trip.
                if (Intent.ACTION_VIEW.equals(action) && data != null) {
                    if ("geo".equals(data.getScheme())) {
                        // The radio listener is attached later in onCreate, so checking Other here
                        // does not run it.
                        RadioOther.setChecked(true);
                        // For example "q=12.97,77.59(Home)" gives parts[0] "12.97" as latitude and
                        // parts[1] "77.59" as longitude; a query without them gives null.
                        String[] parts = LocationAddress.coordinates(data);
                        if (parts != null) {
                            Lat = parts[0];
                            Long = parts[1];
                            Log.v("AAAAAAA",data.toString());
                            GeoUri = data.toString();
                            WhatsApp= true;
                            Log.v("AAAAA", Lat + " " + Long);
                            // LocationAddress turns the coordinates into an address and reports it
                            // through GeocoderHandler. That handler is built here on the main
                            // thread with the no-argument Handler constructor, so it is bound to
                            // this thread's looper and its handleMessage can update views.
                            LocationAddress locationAddress = new LocationAddress();
                            locationAddress.getAddressFromLocation(Double.valueOf(Lat), Double.valueOf(Long),
                                    getApplicationContext(), new NewTrip.GeocoderHandler());
                        }

                    }
                }
            }
        }
        // DATE is formatted in 12-hour form with the marker, so 14:05 shows as 02-05 PM.
        TimeBtn.setText(new SimpleDateFormat("hh-mm a").format(DATE));
        Calenderbtn.setText(new SimpleDateFormat("dd-MM-yyyy").format(DATE));
        // NEW clears every input, including any pickup already filled from a geo link. Vehicle
        // changes nothing here, because the VEHICLES callback does its prefill.
        if (From.equals("NEW")) {
            Description.setText("");
            CustomerName.setText("");
            CustomerNumber.setText("");
            Comments.setText("");
            DropingLocation.setText("");
            CustomerName.setText("");
            PassengerNumber.setText("");
        } else if (From.equals("Vehicle")) {

        } else if (From.equals("Driver")) {
            PassengerNumber.setVisibility(View.GONE);
            CustomerNumber.setVisibility(View.GONE);
        } else {
            // Save keeps this TripID only when From is exactly Edit; for any other value it
            // generates a new id, so the edited trip would be written as a copy.
            TripID = (String) extras.get("TripID");
            fetchdata(TripID);
            Log.v("zxcv","TripID "+TripID);
        }

        // The button's own label holds the expanded or collapsed state, so its text must stay
        // exactly View More or Hide for the toggle to work.
        ViewMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ViewMore.getText().equals("View More")) {
                    layout2.setVisibility(View.VISIBLE);
                    cardView.setVisibility(View.VISIBLE);
                    PickDscriptioLayout.setVisibility(View.VISIBLE);
                    ViewMore.setText("Hide");
                } else {
                    layout2.setVisibility(View.GONE);
                    ViewMore.setText("View More");
                    cardView.setVisibility(View.GONE);
                    PickDscriptioLayout.setVisibility(View.GONE);
                }
            }
        });

        AddCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog layout is inflated again each time the button is pressed, so every
                // dialog gets new inputs and new place fragments.
                LayoutInflater inflater = getLayoutInflater();
                View view = inflater.inflate(R.layout.activity_cusromers, null);
                // One-element arrays let the place listeners below store the chosen place id,
                // because an anonymous class can only use effectively final locals. The local name
                // Coordinate hides the field of the same name inside this listener.
                String Coordinate[] = new String[1];
                String Coordinate2[] = new String[1];

                EditText nameetxt = view.findViewById(R.id.nameetxt);
                EditText phonenumberetxt = view.findViewById(R.id.numberetxt);
                EditText locationtxt = view.findViewById(R.id.Location);
                EditText details = view.findViewById(R.id.Deatails);
                EditText OfficeDetails = view.findViewById(R.id.Deatails1);
                EditText OfficeLocation = view.findViewById(R.id.Location1);

                Button save = view.findViewById(R.id.savebtn);
                // The layout's own save button is hidden; the dialog's positive button does the
                // saving.
                save.setVisibility(View.INVISIBLE);

                // The place fragments come from the inflated layout but are registered with the
                // activity's fragment manager, so they are found through it. They are removed
                // again on dismiss, so the next inflation can add fragments with the same ids.
                AutocompleteSupportFragment autocompleteFragment2 = (AutocompleteSupportFragment)
                        getSupportFragmentManager().findFragmentById(R.id.autocomplete_fragment2);
                AutocompleteSupportFragment autocompleteFragment3 = (AutocompleteSupportFragment)
                        getSupportFragmentManager().findFragmentById(R.id.autocomplete_fragment3);
                if (!Places.isInitialized()) {
                    Places.initialize(getApplicationContext(), getResources().getString(R.string.apikey));
                }

                // Only the id and the address of a chosen place are used: the id becomes the home
                // or office coordinate and the address fills the matching location input.
                autocompleteFragment3.setPlaceFields(Arrays.asList(Place.Field.NAME, Place.Field.ID, Place.Field.ADDRESS));
                autocompleteFragment2.setPlaceFields(Arrays.asList(Place.Field.NAME, Place.Field.ID, Place.Field.ADDRESS));
                autocompleteFragment3.setOnPlaceSelectedListener(new PlaceSelectionListener() {
                    @Override
                    public void onPlaceSelected(Place place) {
                        Log.i("qwerty", "Place: " + place.getName() + ", " + place.getId() + "," + place.getAddress());
                        Coordinate[0] = place.getId();
                        locationtxt.setText(place.getAddress());
                        autocompleteFragment3.setText(place.getAddress());
                    }

                    @Override
                    public void onError(Status status) {
                        Log.i("qwert", "An error occurred: " + status);
                    }
                });
                nameetxt.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        // Marks a name that is already taken while it is typed, but does not block
                        // anything; the save listener checks it again.
                        if(Customers.contains(nameetxt.getText().toString().trim().toUpperCase())){
                            nameetxt.setError("The name alerady used");
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });

                autocompleteFragment2.setOnPlaceSelectedListener(new PlaceSelectionListener() {
                    @Override
                    public void onPlaceSelected(@NonNull Place place) {
                        Log.i("qwerty", "Place: " + place.getName() + ", " + place.getId() + "," + place.getAddress());
                        Coordinate2[0] = place.getId();
                        OfficeLocation.setText(place.getAddress());
                        autocompleteFragment2.setText(place.getAddress());
                    }


                    @Override
                    public void onError(@NonNull Status status) {
                        Log.i("qwert", "An error occurred: " + status);
                    }
                });
                // Until this read returns, LGEDI keeps its default of 2000. The listener stays
                // attached until the dialog is opened again or the activity is destroyed, so
                // later changes to the node update it too.
                if (lgediListener != null) {
                    mRootReference.child("LGEDI").removeEventListener(lgediListener);
                }
                // Each change of the LGEDI node updates the field, so the value used depends on
                // when SAVE is pressed.
                lgediListener = mRootReference.child("LGEDI").addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if (dataSnapshot.getValue() != null) {
                            // The value is parsed through its text, so a stored number 2045
                            // becomes "2045" and then 2045. A value that is not an integer would
                            // make Integer.valueOf throw inside the callback.
                            LGEDI = Integer.valueOf(String.valueOf(dataSnapshot.getValue()));
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });


                // Holds the positive listener so that the replacement click handler, which is set
                // after create and show, can call the same code.
                final DialogInterface.OnClickListener[] saveAction = new DialogInterface.OnClickListener[1];
                final AlertDialog addcustomer = new AlertDialog.Builder(NewTrip.this)
                        .setTitle("ADD CUSTOMER")
                        .setView(view)
                        .setPositiveButton("SAVE", saveAction[0] = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Checks run in order: empty name, taken name, empty phone. Each
                                // failure shows a toast and leaves the dialog open, because this
                                // listener dismisses it only after a save.
                                if (nameetxt.getText().toString().trim().toUpperCase().equalsIgnoreCase("")) {
                                    Toast.makeText(NewTrip.this, "Please Enter Name", Toast.LENGTH_SHORT).show();
                                } else if (Customers.contains(nameetxt.getText().toString().trim().toUpperCase())) {
                                    Toast.makeText(NewTrip.this, "Name is already taken", Toast.LENGTH_SHORT).show();


                                } else if (phonenumberetxt.getText().toString().trim().equalsIgnoreCase("")) {
                                    Toast.makeText(NewTrip.this, "Please Enter Phone Number", Toast.LENGTH_SHORT).show();
                                } else {
                                    // Builds the customer record with nested Home and Office maps,
                                    // each holding Details, Coordinate and Location. These are the
                                    // same keys the CUSTOMERS listener reads back into the
                                    // parallel lists.
                                    Map<String, Object> CustomerMap = new HashMap<>();
                                    Map<String, Object> CustomerHome = new HashMap<>();
                                    Map<String, Object> CustomerOffice = new HashMap<>();
                                    CustomerMap.put("Id", LGEDI);
                                    CustomerMap.put("Name", nameetxt.getText().toString().toUpperCase());
                                    CustomerMap.put("PhoneNumber", phonenumberetxt.getText().toString());
                                    CustomerMap.put("UpatedBy", Uid);
                                    CustomerMap.put("UpdatedTime", new Date().getTime());
                                    // Empty inputs get defaults: Details becomes Home or Office,
                                    // and Location becomes the uppercased name plus Home or
                                    // Office, so CUSTOMER1 gets "CUSTOMER1 Home".
                                    if (!details.getText().toString().trim().equals("")) {
                                        CustomerHome.put("Details", details.getText().toString());
                                    } else {
                                        CustomerHome.put("Details", "Home");
                                    }
                                    // A fixed fallback value is stored when no place was chosen in
                                    // the home autocomplete; the office side below does the same.
                                    if (Coordinate[0] == null) {
                                        CustomerHome.put("Coordinate", "ChIJPck5vWVLpjsR2aPzUR6lYTU");
                                    } else {
                                        CustomerHome.put("Coordinate", Coordinate[0]);
                                    }
                                    if (!locationtxt.getText().toString().trim().equals("")) {
                                        CustomerHome.put("Location", locationtxt.getText().toString());

                                    } else {
                                        CustomerHome.put("Location", nameetxt.getText().toString().trim().toUpperCase() + " Home");

                                    }
                                    if (!OfficeDetails.getText().toString().trim().equals("")) {
                                        CustomerOffice.put("Details", OfficeDetails.getText().toString());

                                    } else {
                                        CustomerOffice.put("Details", "Office");

                                    }
                                    if (Coordinate2[0] == null) {
                                        CustomerOffice.put("Coordinate", "ChIJPck5vWVLpjsR2aPzUR6lYTU");
                                    } else {
                                        CustomerOffice.put("Coordinate", Coordinate2[0]);
                                    }
                                    if (!OfficeLocation.getText().toString().trim().equals("")) {
                                        CustomerOffice.put("Location", OfficeLocation.getText().toString());

                                    } else {
                                        CustomerOffice.put("Location", nameetxt.getText().toString().trim().toUpperCase() + " Office");

                                    }

                                    CustomerMap.put("Office", CustomerOffice);
                                    CustomerMap.put("Home", CustomerHome);

                                    // updateChildren merges this one name-to-name entry into
                                    // GROUPS/CUSTOMER and leaves the names already there in place.
                                    Map<String, Object> groups = new HashMap<>();
                                    groups.put(nameetxt.getText().toString().trim().toUpperCase(), nameetxt.getText().toString().trim().toUpperCase());
                                    Map<String, Object> startedFlag = new HashMap<>();
                                    startedFlag.put("Started", "1");
                                    Log.v("zxcv",LGEDI+"zxxc");
                                    // The CUSTOMERS key is the numeric LGEDI, and the Firestore
                                    // document is keyed by the uppercased name. The "Name is
                                    // already taken" check keeps a new customer from overwriting
                                    // another's Firestore document.
                                    // The counter is advanced in a transaction, and the customer is
                                    // written under the key it reserved, so no two customers share a key.
                                    com.jallara.limousineservice.Customers.saveUnderNextKey(LGEDI, CustomerMap, db.collection("MASTER").document("CUSTOMER").collection("SUBGROUP").document(nameetxt.getText().toString().trim().toUpperCase()));
                                    // set replaces the whole MASTER/CUSTOMER document with just
                                    // the Started field; the customer itself is written in its
                                    // SUBGROUP collection.
                                    db.collection("MASTER").document("CUSTOMER").set(startedFlag);
                                    mRootReference.child("GROUPS").child("CUSTOMER").updateChildren(groups);
                                    Log.v("zxc","1");
                                    // Setting the name runs the CustomerName watcher. A bare name
                                    // matches no CustomersCode entry, so the watcher takes its
                                    // unmatched branch and clears both phone fields.
                                    CustomerName.setText(nameetxt.getText().toString().toUpperCase());
                                    dialog.dismiss();

                                }
                            }
                        })
                        .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (autocompleteFragment2 != null) {
                            getSupportFragmentManager().beginTransaction().remove(autocompleteFragment2).commitNowAllowingStateLoss();
                        }
                        if (autocompleteFragment3 != null) {
                            getSupportFragmentManager().beginTransaction().remove(autocompleteFragment3).commitNowAllowingStateLoss();
                        }
                    }
                })
                        .create();
                // An AlertDialog creates its buttons only when it is shown, so getButton would
                // return null before this call.
                addcustomer.show();
                // The positive button runs the save listener directly, so the dialog stays open
                // until that listener dismisses it after a successful save.
                addcustomer.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveAction[0].onClick(addcustomer, DialogInterface.BUTTON_POSITIVE);
                    }
                });


            }
        });
        // For a customer found in Customers, Home and Office fill the pickup, description, both
        // phone fields and the coordinate from that customer's entries in the matching lists and
        // hide the manual pickup views. Other shows those views again.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (RadioHome.isChecked()) {
                    // Each lookup finds the index again with indexOf on the uppercased name; after
                    // contains succeeds that index is valid in every parallel list.
                    if (Customers.contains(CustomerName.getText().toString().trim().toUpperCase())) {
                        PickUpLocation.setText(CustomersLocation.get(Customers.indexOf(CustomerName.getText().toString().trim().toUpperCase())));
                        Description.setText(CustomersDetails.get(Customers.indexOf(CustomerName.getText().toString().trim().toUpperCase())));
                        CustomerNumber.setText(CustomersNumber.get(Customers.indexOf(CustomerName.getText().toString().trim().toUpperCase())));
                        // Setting PassengerNumber also runs its watcher, which copies the same
                        // number into CustomerNumber again.
                        PassengerNumber.setText(CustomersNumber.get(Customers.indexOf(CustomerName.getText().toString().trim().toUpperCase())));
                        autocompleteFragment.setText(CustomersLocation.get(Customers.indexOf(CustomerName.getText().toString().trim().toUpperCase())));
                        Coordinate = String.valueOf(CustomersCordinates.get(Customers.indexOf(CustomerName.getText().toString().trim().toUpperCase())));
                        PickDscriptioLayout.setVisibility(View.GONE);
                        cardView.setVisibility(View.GONE);
                        PickupText.setVisibility(View.GONE);
                    }
                } else if (RadioOffice.isChecked()) {
                    if (Customers.contains(CustomerName.getText().toString().trim().toUpperCase())) {
                        PickUpLocation.setText(CustomersLocationOffice.get(Customers.indexOf(CustomerName.getText().toString().trim().toUpperCase())));
                        Description.setText(CustomersDetailsOffice.get(Customers.indexOf(CustomerName.getText().toString().trim().toUpperCase())));
                        CustomerNumber.setText(CustomersNumber.get(Customers.indexOf(CustomerName.getText().toString().trim().toUpperCase())));
                        PassengerNumber.setText(CustomersNumber.get(Customers.indexOf(CustomerName.getText().toString().trim().toUpperCase())));
                        autocompleteFragment.setText(CustomersLocationOffice.get(Customers.indexOf(CustomerName.getText().toString().trim().toUpperCase())));
                        Coordinate = String.valueOf(CustomersCordinatesOffice.get(Customers.indexOf(CustomerName.getText().toString().trim().toUpperCase())));
                        PickDscriptioLayout.setVisibility(View.GONE);
                        cardView.setVisibility(View.GONE);
                        PickupText.setVisibility(View.GONE);
                    }
                } else if (RadioOther.isChecked()) {
                    PickDscriptioLayout.setVisibility(View.VISIBLE);
                    cardView.setVisibility(View.VISIBLE);
                    // Only a new trip clears the pickup. When editing, the loaded pickup stays.
                    if (From.equals("NEW")) {
                        PickupText.setVisibility(View.VISIBLE);
                        PickUpLocation.setText("");
                        autocompleteFragment.setText("");
                        Coordinate = "";
                        Description.setText("");
                    }
                }
            }
        });
        // Mirrors every change of the passenger number into CustomerNumber, so after any edit the
        // two hold the same trimmed text. CustomerNumber has no watcher here, so this cannot loop.
        PassengerNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                CustomerNumber.setText(PassengerNumber.getText().toString().trim());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        // Places has to be initialized before the autocomplete fragment is used; the check skips
        // it when the add-customer dialog or an earlier run already did it.
        if (!Places.isInitialized()) {
            Places.initialize(getApplicationContext(), getResources().getString(R.string.apikey));
        }

        autocompleteFragment.setPlaceFields(Arrays.asList(Place.Field.NAME, Place.Field.ID, Place.Field.ADDRESS));
        autocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override

            public void onPlaceSelected(Place place) {
                Log.i("qwerty", "Place: " + place.getName() + ", " + place.getId() + "," + place.getAddress());
                // A place chosen by hand replaces whatever coordinate a customer or a loaded trip
                // had set.
                Coordinate = place.getId();
                PickUpLocation.setText(place.getAddress());
                autocompleteFragment.setText(place.getAddress());
            }

            @Override
            public void onError(Status status) {
                Log.i("qwert", "An error occurred: " + status);
            }
        });
        // Every change of CUSTOMERS clears all ten customer lists and refills them together, which
        // keeps their indexes aligned, then gives the name field a new adapter over CustomersCode.
        customersListener = mRootReference.child("CUSTOMERS").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot ds) {
                Customers.clear();
                CustomersCode.clear();
                CustomersNumber.clear();
                CustomersID.clear();
                CustomersDetails.clear();
                CustomersLocation.clear();
                CustomersCordinates.clear();
                CustomersCordinatesOffice.clear();
                CustomersDetailsOffice.clear();
                CustomersLocationOffice.clear();
                for (DataSnapshot dataSnapshot : ds.getChildren()) {
                    // String.valueOf turns a missing child into the text null, so an incomplete
                    // customer still takes one slot in every list and the indexes stay aligned.
                    Customers.add(String.valueOf(dataSnapshot.child("Name").getValue()));
                    CustomersID.add(String.valueOf(dataSnapshot.child("Id").getValue()));
                    CustomersNumber.add(String.valueOf(dataSnapshot.child("PhoneNumber").getValue()));
                    CustomersCordinates.add(String.valueOf(dataSnapshot.child("Home").child("Coordinate").getValue()));
                    CustomersDetails.add(String.valueOf(dataSnapshot.child("Home").child("Details").getValue()));
                    CustomersLocation.add(String.valueOf(dataSnapshot.child("Home").child("Location").getValue()));
                    CustomersCordinatesOffice.add(String.valueOf(dataSnapshot.child("Office").child("Coordinate").getValue()));
                    CustomersDetailsOffice.add(String.valueOf(dataSnapshot.child("Office").child("Details").getValue()));
                    CustomersLocationOffice.add(String.valueOf(dataSnapshot.child("Office").child("Location").getValue()));

                    // Dropdown text is the name and phone joined by a space, for example CUSTOMER1
                    // 5550100. The name watcher replaces that text with the bare name.
                    CustomersCode.add(dataSnapshot.child("Name").getValue() + " " + dataSnapshot.child("PhoneNumber").getValue());
                }
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(NewTrip.this
                        , android.R.layout.simple_list_item_1, CustomersCode.toArray(new String[CustomersCode.size()]));
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                CustomerName.setThreshold(0);
                CustomerName.setAdapter(arrayAdapter);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
        CustomerName.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning true consumes the long press, so only the clearing happens; the other
                // long-press handlers return false and let the default handling follow.
                CustomerName.getText().clear();
                return true;
            }
        });
        CustomerName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // When the text equals a dropdown entry, setText swaps in the bare name and runs
                // this watcher again at once. That inner pass matches nothing, shows the pickup
                // views and clears both phone fields, and the outer pass then continues with the
                // branches below to hide the views and fill the customer's details.
                if (CustomersCode.contains(CustomerName.getText().toString().trim().toUpperCase())) {
                    CustomerName.setText(Customers.get(CustomersCode.indexOf(CustomerName.getText().toString().trim().toUpperCase())));
                    isNewCustomer = true;
                    PickDscriptioLayout.setVisibility(View.GONE);
                    cardView.setVisibility(View.GONE);
                    PickupText.setVisibility(View.GONE);
                    if (RadioHome.isChecked()) {
                        if (Customers.contains(CustomerName.getText().toString().trim().toUpperCase())) {
                            PickUpLocation.setText(CustomersLocation.get(Customers.indexOf(CustomerName.getText().toString().trim().toUpperCase())));
                            Description.setText(CustomersDetails.get(Customers.indexOf(CustomerName.getText().toString().trim().toUpperCase())));
                            CustomerNumber.setText(CustomersNumber.get(Customers.indexOf(CustomerName.getText().toString().trim().toUpperCase())));
                            PassengerNumber.setText(CustomersNumber.get(Customers.indexOf(CustomerName.getText().toString().trim().toUpperCase())));
                            autocompleteFragment.setText(CustomersLocation.get(Customers.indexOf(CustomerName.getText().toString().trim().toUpperCase())));
                            Coordinate = String.valueOf(CustomersCordinates.get(Customers.indexOf(CustomerName.getText().toString().trim().toUpperCase())));
                            PickDscriptioLayout.setVisibility(View.GONE);
                            cardView.setVisibility(View.GONE);
                            PickupText.setVisibility(View.GONE);
                        }
                    } else if (RadioOffice.isChecked()) {
                        if (Customers.contains(CustomerName.getText().toString().trim().toUpperCase())) {
                            PickUpLocation.setText(CustomersLocationOffice.get(Customers.indexOf(CustomerName.getText().toString().trim().toUpperCase())));
                            Description.setText(CustomersDetailsOffice.get(Customers.indexOf(CustomerName.getText().toString().trim().toUpperCase())));
                            CustomerNumber.setText(CustomersNumber.get(Customers.indexOf(CustomerName.getText().toString().trim().toUpperCase())));
                            PassengerNumber.setText(CustomersNumber.get(Customers.indexOf(CustomerName.getText().toString().trim().toUpperCase())));
                            autocompleteFragment.setText(CustomersLocationOffice.get(Customers.indexOf(CustomerName.getText().toString().trim().toUpperCase())));
                            Coordinate = String.valueOf(CustomersCordinatesOffice.get(Customers.indexOf(CustomerName.getText().toString().trim().toUpperCase())));
                            PickDscriptioLayout.setVisibility(View.GONE);
                            cardView.setVisibility(View.GONE);
                            PickupText.setVisibility(View.GONE);
                        }

                    } else if (RadioOther.isChecked()) {
                        PickDscriptioLayout.setVisibility(View.VISIBLE);
                        cardView.setVisibility(View.VISIBLE);
                        PickupText.setVisibility(View.VISIBLE);
                        // With Other chosen, only the phone fields are filled; the pickup stays
                        // for the user to enter.
                        CustomerNumber.setText(CustomersNumber.get(Customers.indexOf(CustomerName.getText().toString().trim().toUpperCase())));
                        PassengerNumber.setText(CustomersNumber.get(Customers.indexOf(CustomerName.getText().toString().trim().toUpperCase())));
                        Description.setText("");
                    }
                } else {
                    PickDscriptioLayout.setVisibility(View.VISIBLE);
                    cardView.setVisibility(View.VISIBLE);
                    PickupText.setVisibility(View.VISIBLE);
                    // When editing, a loaded description is kept. The phone fields are still
                    // cleared, which is why fetchdata sets PassengerNumber after CustomerName.
                    if (!From.equals("Edit")) {
                        Description.setText("");
                    }
                    PassengerNumber.setText("");
                    CustomerNumber.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        AssignVehicle.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Clearing the vehicle also clears the driver that the vehicle watcher had filled
                // in.
                AsssignDrive.getText().clear();
                AssignVehicle.getText().clear();
                return false;
            }
        });
        // Every change of VEHICLES rebuilds all the vehicle lists and the adapter, and then
        // applies the prefill for a screen opened from the vehicle or driver side.
        vehiclesListener = mRootReference.child("VEHICLES").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot ds) {
                VehicleName.clear();
                VehicleCapacity.clear();
                VehicleCodes.clear();
                VehicleDriverID.clear();
                VehicleDriver.clear();
                VehicleNumber.clear();
                VehicleCompany.clear();
                Log.v("zxc", "v3");
                for (DataSnapshot dataSnapshot : ds.getChildren()) {
                    VehicleNumber.add(String.valueOf(dataSnapshot.child("Vehicle Number").getValue()));
                    VehicleCapacity.add(String.valueOf(dataSnapshot.child("Capacity").getValue()));
                    VehicleName.add(String.valueOf(dataSnapshot.child("Company").getValue()));
                    // A vehicle without a Driver child gets the placeholder text that Save checks
                    // for. Its ID entry reads a child named NIL, which gives the text null when
                    // that child is absent.
                    if (dataSnapshot.child("Driver").getValue() == null) {
                        VehicleDriver.add("No Driver Asssigned");
                        VehicleDriverID.add(String.valueOf(dataSnapshot.child("NIL").getValue()));

                    } else {
                        VehicleDriver.add(String.valueOf(dataSnapshot.child("Driver").getValue()));
                        VehicleDriverID.add(String.valueOf(dataSnapshot.child("DriverID").getValue()));
                    }
                    // When Driver is absent the concatenation writes null, so the entry for
                    // vehicle V100 reads "V100 null".
                    VehicleCodes.add(dataSnapshot.child("Vehicle Number").getValue() + " " + dataSnapshot.child("Driver").getValue());
                    Log.v("zxc", "v4");

                }
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(NewTrip.this
                        , android.R.layout.simple_list_item_1, VehicleCodes.toArray(new String[VehicleCodes.size()]));
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                AssignVehicle.setAdapter(arrayAdapter);
                AssignVehicle.setThreshold(0);
                Log.v("zxcv", VehicleNumber.size() + " " + Vehicle1);
                // String.valueOf gives the text null when no Vehicle extra was passed, so this
                // lookup fails quietly instead of throwing. The prefill runs again on every
                // VEHICLES update.
                if (VehicleNumber.contains(String.valueOf(Vehicle1).trim()) && From.equals("Vehicle")) {
                    // The driver is set first. Setting the vehicle then runs the vehicle watcher,
                    // which sets the same driver text again.
                    AsssignDrive.setText(VehicleDriver.get(VehicleNumber.indexOf(Vehicle1.trim())));
                    AssignVehicle.setText(VehicleCodes.get(VehicleNumber.indexOf(Vehicle1.trim())));
                }
                if (VehicleNumber.contains(String.valueOf(Vehicle1).trim()) && From.equals("Driver")) {
                    AsssignDrive.setText(VehicleDriver.get(VehicleNumber.indexOf(Vehicle1.trim())));
                    AssignVehicle.setText(VehicleCodes.get(VehicleNumber.indexOf(Vehicle1.trim())));
                }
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
                // When the text equals a listed vehicle entry, the driver field receives that
                // vehicle's driver or the placeholder. That driver name is not a DriverCodes
                // entry, so the driver watcher leaves it unchanged.
                if (VehicleCodes.contains(AssignVehicle.getText().toString().trim())) {
                    Log.v("zxc", "v2");
                    AsssignDrive.setText(VehicleDriver.get(VehicleCodes.indexOf(AssignVehicle.getText().toString().trim())));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        Calenderbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        Log.v("aaaaa",""+year);
                      // The deprecated Date constructor counts years from 1900 and months from
                      // zero, the same month numbering DatePicker reports, so only the year needs
                      // an offset. The hours, minutes and seconds of DATE are kept.
                      DATE = new Date(year - 1900,month,day,DATE.getHours(),DATE.getMinutes(),DATE.getSeconds());
                        Log.v("aaaaa",""+DATE.getYear());
                        Calenderbtn.setText(new SimpleDateFormat("dd-MM-yyyy").format(DATE));
                    }
                };
                // The picker opens on the year, month and day captured when the activity was
                // built, not on the current DATE.
                final DatePickerDialog dialog = new DatePickerDialog(NewTrip.this, R.style.AlertDialogCustom, onDateSetListener, year, month, day);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                dialog.show();
            }
        });
        TimeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int i, int i1) {
                        // Keeps DATE's day and replaces the time of day with the picked hour and
                        // minute, with seconds set to zero.
                        DATE = new Date(DATE.getYear(),DATE.getMonth(),DATE.getDate(),i,i1,0);
                        TimeBtn.setText(new SimpleDateFormat("hh-mm a").format(DATE));

                    }
                };
                // The time dialog opens at 00:00 in 12-hour mode each time, whatever DATE
                // currently holds.
                final TimePickerDialog dialog = new TimePickerDialog(NewTrip.this, onTimeSetListener, 0, 0, false);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }
        });
        timePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LinearLayout linearLayout = new LinearLayout(NewTrip.this);
                final TimePicker timePickerdlg = new TimePicker(NewTrip.this);
                // A 24-hour picker is used as a duration input: its hour and minute give the
                // expected trip length.
                timePickerdlg.setIs24HourView(true);
                linearLayout.addView(timePickerdlg);
                timePickerdlg.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                    @Override
                    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                        // Stored as decimal hours, as the save step and the trip boards read it: 1 h 45 min gives
                        // "1.75".
                        ExpectedTime.setText(String.valueOf(hourOfDay + minute / 60.0));
                    }
                });
                // The OK button does nothing extra, because ExpectedTime is already updated on
                // every change; closing the dialog without moving the picker leaves ExpectedTime
                // as it was.
                AlertDialog.Builder builder = new AlertDialog.Builder(NewTrip.this)
                        .setView(linearLayout).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.show();

            }
        });
        PassengerNumber.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                PassengerNumber.getText().clear();
                return false;
            }
        });
        Description.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Description.getText().clear();
                return false;
            }
        });
        DropingLocation.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                DropingLocation.getText().clear();
                return false;
            }
        });
        AsssignDrive.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                AsssignDrive.getText().clear();
                return false;
            }
        });
        // Every change of EMPLOYEES rebuilds the driver lists and the adapter and installs a new
        // watcher on the driver field.
        employeesListener = mRootReference.child("EMPLOYEES").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot ds) {
                DriverCodes.clear();
                DriverNames.clear();
                DriverIDs.clear();
                DriverPhone.clear();

                for (DataSnapshot dataSnapshot : ds.getChildren()) {
                    // Only an exact DRIVER designation counts, so a different spelling or case
                    // keeps that employee out of every driver list.
                    if (String.valueOf(dataSnapshot.child("DESIGNATION").getValue()).equals("DRIVER")) {
                        DriverPhone.add(String.valueOf(dataSnapshot.child("PhoneNumber").getValue()));
                        DriverIDs.add(String.valueOf(dataSnapshot.child("Id").getValue()));
                        DriverNames.add(String.valueOf(dataSnapshot.child("Name").getValue()));
                        // Dropdown text is name, phone and id joined by spaces, which keeps
                        // drivers who share a name apart in the list.
                        DriverCodes.add(dataSnapshot.child("Name").getValue() + " " + dataSnapshot.child("PhoneNumber").getValue() + " " + dataSnapshot.child("Id").getValue());

                    }

                }
                ArrayAdapter<String> arrayAdapter1 = new ArrayAdapter<String>(NewTrip.this
                        , android.R.layout.simple_list_item_1, DriverCodes.toArray(new String[DriverCodes.size()]));
                arrayAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                AsssignDrive.setThreshold(0);
                AsssignDrive.setAdapter(arrayAdapter1);
                // This watcher is replaced on every EMPLOYEES change.
                AsssignDrive.removeTextChangedListener(driverWatcher);
                AsssignDrive.addTextChangedListener(driverWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                        Log.v("zxc", s + " " + AsssignDrive.getText());
                        // A picked dropdown entry is replaced by the bare name, which is what Save
                        // looks up in DriverNames. The nested setText runs this watcher again, but
                        // the bare name is not a DriverCodes entry, so it stops there.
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
        Save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order and the first failure stops the save. A vehicle with the
                // placeholder driver offers to open ManageVehicle for that vehicle number; then
                // the passenger number must be filled unless the form was opened from the driver
                // side, and any vehicle or driver text must be a listed entry.
                if (String.valueOf(AsssignDrive.getText().toString().trim()).equals("No Driver Asssigned") && !String.valueOf(AssignVehicle.getText().toString().trim()).equals("")) {
                    new AlertDialog.Builder(NewTrip.this)
                            .setMessage("Driver not assigned for this Vehicle \n DO you want assign driver")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(NewTrip.this, ManageVehicle.class);
                                    intent.putExtra("Uid", Uid);
                                    // The vehicle number is found through the index of the entered
                                    // text in VehicleCodes.
                                    intent.putExtra("VNumber", VehicleNumber.get(VehicleCodes.indexOf(AssignVehicle.getText().toString().trim())));
                                    startActivity(intent);

                                }
                            })
                            .setNegativeButton("CANCEL", null)
                            .create().show();
                } else if (String.valueOf(PassengerNumber.getText().toString().trim()).equals("") && !From.equals("Driver")) {
                    PassengerNumber.setError("Fill Custmer Number");
                } else if (!AssignVehicle.getText().toString().trim().equals("") && !VehicleCodes.contains(AssignVehicle.getText().toString().trim())) {
                    AssignVehicle.setError("Select a listed vehicle");
                } else if (!AsssignDrive.getText().toString().trim().equals("") && !DriverNames.contains(AsssignDrive.getText().toString().trim())) {
                    AsssignDrive.setError("Select a listed driver");
                } else {
                    Map<String, Object> triplogs = new HashMap<>();
                    if (!From.equals("Edit")) {
                        // Any mode other than Edit gets a new key from getToken, so saving from a
                        // geo link or the vehicle or driver side always creates a trip.
                        TripID = getToken();
                    }
                   if(WhatsApp){
                        triplogs.put("WhatsApp",WhatsApp);
                        triplogs.put("Uri",GeoUri);
                   }
                    triplogs.put("TripID", TripID);
                    // The same moment is stored twice: as text in the form dd-MM-yyyy : hh-mm a
                    // and as milliseconds in Time, which fetchdata reads back.
                    triplogs.put("Date", String.valueOf(new SimpleDateFormat("dd-MM-yyyy : hh-mm a").format(DATE.getTime())));
                    triplogs.put("CustomerName", String.valueOf(CustomerName.getText().toString().trim().toUpperCase()));
                    triplogs.put("Time", DATE.getTime());
                    // A known customer contributes its stored id and phone; any other name is
                    // saved with the id NEW and the typed number.
                    if (Customers.contains(CustomerName.getText().toString().trim().toUpperCase())) {

                        Log.v("mmmmm", String.valueOf(CustomersID.get(0)));
                        triplogs.put("CustomerID", String.valueOf(CustomersID.get(Customers.indexOf(CustomerName.getText().toString().trim().toUpperCase()))));
                        triplogs.put("CustomerPhone", String.valueOf(CustomersNumber.get(Customers.indexOf(CustomerName.getText().toString().trim().toUpperCase()))));
                    } else {
                        triplogs.put("CustomerID", "NEW");
                        triplogs.put("CustomerPhone", String.valueOf(CustomerNumber.getText().toString().trim()));
                    }
                    // An empty pickup gets the text No Location and the same fixed coordinate the
                    // new customer dialog uses; otherwise a null Coordinate is saved as NIL.
                    if (String.valueOf(PickUpLocation.getText().toString().trim()).equals("")) {

                        triplogs.put("PickUpLocation", "No Location");
                        triplogs.put("Coordinate", "ChIJPck5vWVLpjsR2aPzUR6lYTU");

                    } else {
                        triplogs.put("PickUpLocation", String.valueOf(PickUpLocation.getText().toString().trim()));
                        if (Coordinate == null) {
                            triplogs.put("Coordinate", "NIL");
                        } else {
                            triplogs.put("Coordinate", Coordinate);
                        }

                    }
                    triplogs.put("PickUpLocationDetails", String.valueOf(Description.getText().toString().trim()));
                    // Empty optional inputs are saved as NIL, and fetchdata turns NIL back into
                    // empty inputs when the trip is loaded.
                    if (!DropingLocation.getText().toString().trim().equals("")) {
                        triplogs.put("DropingLocation", String.valueOf(DropingLocation.getText().toString().trim()));
                    } else {
                        triplogs.put("DropingLocation", "NIL");

                    }
                    if (!PassengerNumber.getText().toString().trim().equals("")) {
                        triplogs.put("PassengerNumber", String.valueOf(PassengerNumber.getText().toString().trim()));
                    } else {
                        triplogs.put("PassengerNumber", "NIL");

                    }
                    if (!Comments.getText().toString().trim().equals("")) {
                        triplogs.put("Comments", String.valueOf(Comments.getText().toString().trim()));

                    } else {
                        triplogs.put("Comments", "NIL");

                    }
                    triplogs.put("Status", "Booked");
                    if (!String.valueOf(AssignVehicle.getText().toString().trim()).equals("")) {
                        Log.v("aaaaaaaa", VehicleCodes.toString());
                        // The validation above ensures the vehicle text is a listed code, so this
                        // index is valid. Company comes from VehicleName, which holds each
                        // vehicle's Company value.
                        triplogs.put("VehicleNumber", String.valueOf(VehicleNumber.get(VehicleCodes.indexOf(AssignVehicle.getText().toString().trim()))));
                        triplogs.put("VehicleCompany", String.valueOf(VehicleName.get(VehicleCodes.indexOf(AssignVehicle.getText().toString().trim()))));
                    } else {
                        triplogs.put("VehicleNumber", "NIL");
                        triplogs.put("VehicleCompany", "NIL");
                    }
                    if (!String.valueOf(AsssignDrive.getText().toString().trim()).equals("")) {
                        triplogs.put("DriverName", String.valueOf(AsssignDrive.getText().toString().trim()));
                        // The driver text was checked against DriverNames, so its index gives the
                        // matching id. When two drivers share a name, indexOf picks the first.
                        triplogs.put("DriverID", String.valueOf(DriverIDs.get(DriverNames.indexOf(AsssignDrive.getText().toString().trim()))));

                    } else {
                        triplogs.put("DriverName", "NIL");
                        triplogs.put("DriverID", "NIL");

                    }
                    if (!ExpectedTime.getText().toString().trim().equals("")) {
                        triplogs.put("ExpectedTime", ExpectedTime.getText().toString().trim());

                    } else {
                        triplogs.put("ExpectedTime", "0");

                    }
                    // With no radio checked the trip has no Radio key, and fetchdata then leaves
                    // the radios unchanged.
                    if (RadioHome.isChecked()) {
                        triplogs.put("Radio", "Home");
                    } else if (RadioOffice.isChecked()) {
                        triplogs.put("Radio", "Office");
                    } else if (RadioOther.isChecked()) {
                        triplogs.put("Radio", "Other");
                    }
                    triplogs.put("UpdatedBy", Uid);
                    // A trip with a vehicle goes to CENTER and is removed from ORDERS; a trip
                    // without one goes to ORDERS and is removed from CENTER, so an edited trip
                    // that gains or loses its vehicle moves between the nodes. Each is also backed
                    // up in the matching Firestore collection.
                    if (!AssignVehicle.getText().toString().trim().equals("")) {
                        // Expected time is in hours; stored durations are in milliseconds
                        Double TripTime = 0.0;
                        if (!ExpectedTime.getText().toString().trim().equals("")) {
                            TripTime = Double.valueOf(ExpectedTime.getText().toString().trim());
                        }
                        Map<String, Object> VehicleTime = new HashMap<>();
                        VehicleTime.put("StartingTime", DATE.getTime());
                        // Hours become milliseconds by multiplying by 3,600,000, so an expected
                        // time of 1.75 gives 6,300,000 ms, and EndingTime is StartingTime plus
                        // that. Both values are doubles, because TripTime is a Double.
                        VehicleTime.put("TripTime", TripTime * (60 * 60 * 1000));
                        VehicleTime.put("EndingTime", DATE.getTime() + Double.valueOf((TripTime * (60 * 60 * 1000))));
                        // Each vehicle has a Firestore collection named after its number, holding
                        // one document per trip with the trip's start, length and end.
                        db.collection("Vehicles").document("Times").collection(VehicleNumber.get(VehicleCodes.indexOf(AssignVehicle.getText().toString().trim()))).document(TripID).set(VehicleTime);
                        mRootReference.child("TRIPS").child("CENTER").child(TripID).setValue(triplogs);
                        mRootReference.child("TRIPS").child("ORDERS").child(TripID).removeValue();
                        db.collection("BACKUP").document("TRIP").collection("CENTER").document(TripID).set(triplogs);
                        // The driver and vehicle are linked only when the driver text is a
                        // DriverNames entry; an empty driver field leaves both records as they are.
                        if (DriverNames.contains(AsssignDrive.getText().toString().trim())) {
                            // These three writes link the driver and the vehicle both ways. The
                            // VEHICLES writes run vehiclesListener again, which rebuilds the
                            // vehicle lists and codes.
                            mRootReference.child("EMPLOYEES").child(String.valueOf(DriverIDs.get(DriverNames.indexOf(AsssignDrive.getText().toString().trim())))).child("Vehicle").setValue(VehicleNumber.get(VehicleCodes.indexOf(AssignVehicle.getText().toString().trim())));
                            mRootReference.child("VEHICLES").child(VehicleNumber.get(VehicleCodes.indexOf(AssignVehicle.getText().toString().trim()))).child("Driver").setValue(String.valueOf(AsssignDrive.getText().toString().trim()));
                            mRootReference.child("VEHICLES").child(VehicleNumber.get(VehicleCodes.indexOf(AssignVehicle.getText().toString().trim()))).child("DriverID").setValue(String.valueOf(DriverIDs.get(DriverNames.indexOf(AsssignDrive.getText().toString().trim()))));
                        }

                    } else {
                        mRootReference.child("TRIPS").child("ORDERS").child(TripID).setValue(triplogs);
                        mRootReference.child("TRIPS").child("CENTER").child(TripID).removeValue();
                        db.collection("BACKUP").document("TRIP").collection("ORDER").document(TripID).set(triplogs);
                    }
                    // The database writes are asynchronous, and the screen closes without waiting
                    // for them to complete.
                    Finish();
                }

            }
        });

    }

    /**
     * Loads the trip into the form: it listens on TRIPS/ORDERS under the id and, when nothing is
     * there, reads TRIPS/CENTER once. Both paths fill the same inputs in the same order.
     */
    private void fetchdata(String id) {
        Log.v("zxcv","TripID "+TripID);
        isNewCustomer = true;
        // This listener stays attached until the activity is destroyed, so any later change to
        // this order fills the form again. The CENTER lookup below reads only once.
        orderListenerTripID = id;
        orderListener = mRootReference.child("TRIPS").child("ORDERS").child(id).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    // Time is read as text and parsed as a long number of milliseconds, the same
                    // value Save stores from DATE.getTime.
                    Long time = java.lang.Long.valueOf(String.valueOf(dataSnapshot.child("Time").getValue()));
                    DATE = new Date(time);
                    TimeBtn.setText(new SimpleDateFormat("hh-mm a").format(DATE));
                    Calenderbtn.setText(new SimpleDateFormat("dd-MM-yyyy").format(DATE));
                    // Both the NIL marker and an empty string load as an empty description.
                    if (String.valueOf(dataSnapshot.child("PickUpLocationDetails").getValue()).equals("NIL") ||
                            dataSnapshot.child("PickUpLocationDetails").getValue().equals("")) {
                        Description.setText("");
                        Log.v("mmmmm", "1");
                    } else {
                        Description.setText(String.valueOf(dataSnapshot.child("PickUpLocationDetails").getValue()));
                        Log.v("mmmmm", "2");
                    }
                    // The phone is set before the name, and setting the name runs the name
                    // watcher, which clears both phone fields. Setting PassengerNumber further
                    // down then fills it again and its watcher copies it back into CustomerNumber,
                    // so that later step must stay after this one.
                    CustomerNumber.setText(String.valueOf(dataSnapshot.child("CustomerPhone").getValue()));
                    CustomerName.setText(String.valueOf(dataSnapshot.child("CustomerName").getValue()));
                    if (dataSnapshot.child("PickUpLocation").getValue() != null) {
                        autocompleteFragment.setText(String.valueOf(dataSnapshot.child("PickUpLocation").getValue()));
                    }
                    PickUpLocation.setText(String.valueOf(dataSnapshot.child("PickUpLocation").getValue()));

                    if (!String.valueOf(dataSnapshot.child("DropingLocation").getValue()).equals("NIL")) {
                        DropingLocation.setText(String.valueOf(dataSnapshot.child("DropingLocation").getValue()));
                    } else {
                        DropingLocation.setText("");
                    }
                    if (!String.valueOf(dataSnapshot.child("PassengerNumber").getValue()).equals("NIL")) {
                        PassengerNumber.setText(String.valueOf(dataSnapshot.child("PassengerNumber").getValue()));
                    } else {
                        PassengerNumber.setText("");
                    }
                    // Save writes to ORDERS only when no vehicle is chosen, so records it wrote
                    // here carry NIL and load with an empty vehicle.
                    if (!String.valueOf(dataSnapshot.child("VehicleNumber").getValue()).equals("NIL")) {
                        AssignVehicle.setText(String.valueOf(dataSnapshot.child("VehicleNumber").getValue()));
                    } else {
                        AssignVehicle.setText("");
                    }
                    if (!String.valueOf(dataSnapshot.child("Comments").getValue()).equals("NIL")) {
                        Comments.setText(String.valueOf(dataSnapshot.child("Comments").getValue()));
                    } else {
                        Comments.setText("");
                    }
                    if (!String.valueOf(dataSnapshot.child("DriverName").getValue()).equals("NIL")) {
                        AsssignDrive.setText(String.valueOf(dataSnapshot.child("DriverName").getValue()));
                    } else {
                        AsssignDrive.setText("");
                    }
                    // ExpectedTime is compared without String.valueOf, so the stored value has to
                    // be present for this check.
                    if (!dataSnapshot.child("ExpectedTime").getValue().equals("")) {
                        ExpectedTime.setText(String.valueOf(dataSnapshot.child("ExpectedTime").getValue()));
                    }
                    if (dataSnapshot.child("Coordinate").getValue() != null) {
                        Coordinate = String.valueOf(dataSnapshot.child("Coordinate").getValue());
                    }
                    // This callback runs after onCreate has attached the radio listener, so
                    // checking Home or Office for a customer already in Customers fills the pickup
                    // again from that customer's lists. A radio that is already checked does not
                    // fire the listener.
                    if (String.valueOf(dataSnapshot.child("Radio").getValue()).equals("Home")) {
                        RadioHome.setChecked(true);
                    } else if (String.valueOf(dataSnapshot.child("Radio").getValue()).equals("Office")) {
                        RadioOffice.setChecked(true);
                    } else if (String.valueOf(dataSnapshot.child("Radio").getValue()).equals("Other")) {
                        RadioOther.setChecked(true);
                    }

                } else {
                    // Not an open order; look it up among trips with a vehicle assigned
                    mRootReference.child("TRIPS").child("CENTER").child(id).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            // A trip that is in neither node leaves the form as it is.
                            if (dataSnapshot.getValue() == null) {
                                return;
                            }
                            Long time = java.lang.Long.valueOf(String.valueOf(dataSnapshot.child("Time").getValue()));
                            DATE = new Date(time);
                            TimeBtn.setText(new SimpleDateFormat("hh-mm a").format(DATE));
                            Calenderbtn.setText(new SimpleDateFormat("dd-MM-yyyy").format(DATE));
                            if (String.valueOf(dataSnapshot.child("PickUpLocationDetails").getValue()).equals("NIL") ||
                                    dataSnapshot.child("PickUpLocationDetails").getValue().equals("")) {
                                Description.setText("");
                                Log.v("mmmmm", "3");
                            } else {
                                Description.setText(String.valueOf(dataSnapshot.child("PickUpLocationDetails").getValue()));
                                Log.v("mmmmm", "4");
                            }
                            CustomerNumber.setText(String.valueOf(dataSnapshot.child("CustomerPhone").getValue()));
                            CustomerName.setText(String.valueOf(dataSnapshot.child("CustomerName").getValue()));

                            PickUpLocation.setText(String.valueOf(dataSnapshot.child("PickUpLocation").getValue()));
                            autocompleteFragment.setText(String.valueOf(dataSnapshot.child("PickUpLocation").getValue()));
                            if (!String.valueOf(dataSnapshot.child("DropingLocation").getValue()).equals("NIL")) {
                                DropingLocation.setText(String.valueOf(dataSnapshot.child("DropingLocation").getValue()));
                            } else {
                                DropingLocation.setText("");
                            }

                            if (!String.valueOf(dataSnapshot.child("PassengerNumber").getValue()).equals("NIL")) {
                                PassengerNumber.setText(String.valueOf(dataSnapshot.child("PassengerNumber").getValue()));
                            } else {
                                PassengerNumber.setText("");
                            }
                            if (!String.valueOf(dataSnapshot.child("VehicleNumber").getValue()).equals("NIL")) {
                                // CENTER records are turned back into the number-and-driver form
                                // used by VehicleCodes, for example "V100 DRIVER1", so the vehicle
                                // watcher and Save's vehicle check can match them.
                                AssignVehicle.setText(dataSnapshot.child("VehicleNumber").getValue() + " " + dataSnapshot.child("DriverName").getValue());
                            } else {
                                AssignVehicle.setText("");
                            }
                            if (!String.valueOf(dataSnapshot.child("Comments").getValue()).equals("NIL")) {
                                Comments.setText(String.valueOf(dataSnapshot.child("Comments").getValue()));
                            } else {
                                Comments.setText("");
                            }
                            if (!String.valueOf(dataSnapshot.child("DriverName").getValue()).equals("NIL")) {
                                AsssignDrive.setText(String.valueOf(dataSnapshot.child("DriverName").getValue()));
                            } else {
                                AsssignDrive.setText("");
                            }
                            if (!dataSnapshot.child("ExpectedTime").getValue().equals("")) {
                                ExpectedTime.setText(String.valueOf(dataSnapshot.child("ExpectedTime").getValue()));
                            }
                            if (dataSnapshot.child("Coordinate").getValue() != null) {
                                Coordinate = String.valueOf(dataSnapshot.child("Coordinate").getValue());
                            }
                            if (String.valueOf(dataSnapshot.child("Radio").getValue()).equals("Home")) {
                                RadioHome.setChecked(true);
                            } else if (String.valueOf(dataSnapshot.child("Radio").getValue()).equals("Office")) {
                                RadioOffice.setChecked(true);
                            } else if (String.valueOf(dataSnapshot.child("Radio").getValue()).equals("Other")) {
                                RadioOther.setChecked(true);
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

    private void Finish() {
        finish();
    }

    /**
     * Each listener is detached only if it was created. The CENTER lookup reads once and needs no
     * removal.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (lgediListener != null) {
            mRootReference.child("LGEDI").removeEventListener(lgediListener);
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
        if (orderListener != null) {
            mRootReference.child("TRIPS").child("ORDERS").child(orderListenerTripID).removeEventListener(orderListener);
        }
    }

    // Current time in millis followed by two random characters
    public static String getToken() {
        // The id is the current time in milliseconds as decimal text followed by two characters
        // picked at random from a 59-character alphabet, so for one millisecond there are 59 × 59
        // = 3481 possible suffixes. The StringBuilder capacity of 5 is only its starting size.
        long timeMillis = Calendar.getInstance().getTimeInMillis();
        String time = String.valueOf(timeMillis);
        String AlphaNumericString = "abcdefghijkmnopqrstuvwxyzABCDEFGHJKLMNOPQRSTUVWXYZ234567890";
        int n = 2;
        Random r = new Random();
        StringBuilder sb = new StringBuilder(5);
        for (int i = 0; i < n; i++) {
            int index = r.nextInt(AlphaNumericString.length());
            sb.append(AlphaNumericString.charAt(index));
        }
        time = time + sb.toString();
        return (time);
    }

    /**
     * Receives the geocoding result on the main thread. A message with what equal to 1 carries the
     * address in its address entry, and any other what gives null; the result then fills both
     * pickup views.
     */
    private class GeocoderHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            String result;
            switch (message.what) {
                case 1:
                    Bundle bundle = message.getData();
                    result = bundle.getString("address");
                    break;
                default:
                    result = null;
            }
            // The address replaces the pickup text, but Coordinate is not changed here, so a trip
            // saved from a geo link with no place chosen stores NIL as its coordinate.
            Address = result;
            autocompleteFragment.setText(Address);
            PickUpLocation.setText(Address);
        }
    }
}
