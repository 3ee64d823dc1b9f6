/*
 * Builds a form for creating or editing a trip that can repeat on chosen weekdays, storing it in
 * Firebase Realtime Database with a Firestore backup. onCreate binds the views, reads the intent
 * extras and uses From to decide whether to start blank, preselect a vehicle, or load an existing
 * trip through fetchdata. Live listeners on CUSTOMERS, VEHICLES and EMPLOYEES refill parallel
 * lists and drop-down adapters. Text watchers and the radio group look picked entries up in those
 * lists to fill the pickup, phone and driver fields. Save validates the form and writes the trip
 * to TRIPS/CENTER when a vehicle is set or to TRIPS/DAILY otherwise, then writes the weekday
 * flags. onDestroy detaches each database listener that was attached.
 */
package com.jallara.limousineservice.TripManagement;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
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
 * Fields hold the whole form state. The listeners registered in onCreate read and write these
 * fields, and the save handler reads them to build the trip record.
 */
public class NewDailyTripAddPage extends AppCompatActivity
{
    /**
     * Each of these AutoCompleteTextView fields except PassengerNumber gets its drop-down adapter
     * from a database listener below. PassengerNumber is filled with the customer phone by the
     * radio and name handlers.
     */
    AutoCompleteTextView CustomerName,PickUpLocation,DropingLocation,AssignVehicle,AsssignDrive,PassengerNumber;
    /**
     * ExpectedTime holds decimal hours written by the expected-time picker. Description holds the
     * pickup details and is shown or hidden together with the pickup card.
     */
    EditText Description,CustomerNumber,Comments,Cal,ExpectedTime,Time1;
    TextInputLayout PickDscriptioLayout;
    CheckBox Sunday,Monday,Tuesday,Wednesday,Thursay,Friday,Saturday;
    Calendar calendar = Calendar.getInstance();
    /**
     * DATE starts as the moment the activity is built. The time picker or a loaded trip replaces
     * it, and Save reads only its hour and minute.
     */
    Date DATE = new Date();
    CardView cardView;
    Button Save,ViewMore,AddCustomer,TimeBtn;
    RelativeLayout layout2;
    TextView PickupText; Button timePicker;
    boolean isNewCustomer = false;
    AutocompleteSupportFragment autocompleteFragment;
    int hour =calendar.get(Calendar.HOUR_OF_DAY);
    int minute = calendar.get(Calendar.MINUTE);
    RadioGroup radioGroup; RadioButton RadioHome,RadioOffice,RadioOther;
    /**
     * Starts at 2000. While the add-customer dialog's listener is attached, every change to the
     * LGEDI node replaces it with that node's integer. The dialog passes it as the new customer's
     * Id.
     */
    Integer LGEDI = 2000;
    /**
     * All customer lists are filled in one loop over CUSTOMERS, so an index found in Customers
     * (the upper-case names) selects the same customer's phone, code, ID, and home and office
     * entries in the other lists.
     */
    ArrayList<String> Customers = new ArrayList<>(),CustomersNumber = new ArrayList<>(),CustomersCode = new ArrayList<>(),CustomersID = new ArrayList<>();
    ArrayList<String> CustomersLocation = new ArrayList<>(),CustomersDetails = new ArrayList<>(),CustomersCordinates = new ArrayList<>();
    ArrayList<String> CustomersLocationOffice = new ArrayList<>(),CustomersDetailsOffice = new ArrayList<>(),CustomersCordinatesOffice = new ArrayList<>();
    /**
     * Only employees whose DESIGNATION is "DRIVER" enter these lists, all in one loop.
     * DriverNames.indexOf therefore gives the matching phone, ID and "Name Phone Id" code.
     */
    ArrayList<String> DriverNames = new ArrayList<>(),DriverPhone = new ArrayList<>(),DriverIDs = new ArrayList<>(),DriverCodes = new ArrayList();
    /**
     * Vehicle lists are filled together from VEHICLES. VehicleCodes entries are the "number
     * driver" strings shown in the drop-down, and they are used to map a selection back to
     * VehicleNumber.
     */
    ArrayList<String> VehicleNumber = new ArrayList<>(),VehicleName = new ArrayList<>(),VehicleCapacity = new ArrayList<>(),VehicleCodes = new ArrayList<>();
    ArrayList<String> VehicleDriver = new ArrayList<>(),VehicleDriverID = new ArrayList<>();
    /**
     * Coordinate holds the Place ID of the chosen pickup, or "" after clearing, or null before
     * anything sets it. From is the mode extra, compared against "NEW", "Vehicle" and "Edit".
     */
    String Uid,From,Vehicle1,Driver1,TripID,Coordinate;
    /**
     * Static, so it is created once per process when the class loads and is shared by every
     * instance. year/month/day all come from that one instant.
     */
    static Calendar calender   = Calendar.getInstance();
    int year = calender.get(Calendar.YEAR);
    int month = calender.get(Calendar.MONTH);
    int day = calender.get(Calendar.DATE);
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    FirebaseDatabase Rdb = FirebaseDatabase.getInstance();
    DatabaseReference mRootReference = Rdb.getReference();
    /**
     * time and the year1, month1 and day1 values taken from it are read once, when the instance is
     * built.
     */
    final Calendar time = Calendar.getInstance();

    int year1 = time.get(Calendar.YEAR);
    int month1 = time.get(Calendar.MONTH);
    int day1 = time.get(Calendar.DATE);
    /**
     * Each database listener is stored so that onDestroy can detach it from the path it was
     * attached to. Firebase keeps calling a listener until it is removed.
     */
    ValueEventListener lgediListener, customersListener, vehiclesListener, employeesListener, orderListener;
    /**
     * Stored with orderListener because that listener's path contains the trip id, which onDestroy
     * needs to rebuild the reference.
     */
    String orderListenerTripID;
    /**
     * Kept so each EMPLOYEES refresh can remove the watcher added last time before it adds a new
     * one. Without this, one more watcher would be attached to the driver field on every refresh.
     */
    TextWatcher driverWatcher;

    /**
     * Wires the whole form. It binds the views, reads the extras, picks the mode from From, then
     * registers the click, text and radio handlers and the three live lists. The Save handler is
     * the only place that writes the trip.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_daily_trip_add_page);
        RadioHome = findViewById(R.id.radio_home);
        RadioOffice = findViewById(R.id.radio_office);
        RadioOther = findViewById(R.id.radio_other);
        AddCustomer = findViewById(R.id.AddCustomer);
        Description = findViewById(R.id.Description);
        CustomerNumber = findViewById(R.id.CustomerPhoneNumber);
        Comments = findViewById(R.id.Comment);
        Save =  findViewById(R.id.Save);
        AssignVehicle =  findViewById(R.id.AssignVehicle);
        AsssignDrive = findViewById(R.id.AssignDriver);
        PickUpLocation = findViewById(R.id.PickupLocation);
        DropingLocation = findViewById(R.id.DropingLocation);
        CustomerName = findViewById(R.id.CustomerName);
        PassengerNumber = findViewById(R.id.PassengerNumber);
        TimeBtn = findViewById(R.id.TimeButton);
        timePicker = findViewById(R.id.timepicker);
        ExpectedTime = findViewById(R.id.ExpectedTime);
        Cal = findViewById(R.id.CalendarText);
        PickupText= findViewById(R.id.PickUpText);
        radioGroup= findViewById(R.id.radio);
        ViewMore = findViewById(R.id.ViewMore);
        layout2= findViewById(R.id.layout2);
        Sunday = findViewById(R.id.sundayLabel);
        Monday = findViewById(R.id.mondayLabel);
        Tuesday = findViewById(R.id.tuesdayLabel);
        Wednesday= findViewById(R.id.wednesdayLabel);
        Thursay = findViewById(R.id.thursdayLabel);
        Friday = findViewById(R.id.fridayLabel);
        Saturday = findViewById(R.id.saturdayLabel);
        // The extras bundle must be present and must carry From. Uid, Vehicle and Driver may be
        // missing, in which case they read as null.
        Bundle extras = getIntent().getExtras();
        PickDscriptioLayout = findViewById(R.id.DescriptionLayout);
        cardView = findViewById(R.id.cardview);
        Uid = (String) extras.get("Uid");
        From = (String) extras.get("From");
        Vehicle1 = (String) extras.get("Vehicle");
        Driver1 = (String) extras.get("Driver");
        // One-element arrays let the anonymous time listener write these values from inside
        // onCreate.
        int HOUR[] = new int[1];
        int MINUTE[]=new int[1];
        HOUR[0]=0;
        MINUTE[0]=0;
        autocompleteFragment = (AutocompleteSupportFragment)
                getSupportFragmentManager().findFragmentById(R.id.autocomplete_fragment);
        // "hh-mm a" prints a 12-hour time with a dash, so 14:30 shows as "02-30 PM". Every place
        // that updates TimeBtn uses the same pattern.
        SimpleDateFormat t = new SimpleDateFormat("hh-mm a");
        TimeBtn.setText(t.format(DATE));


        // "NEW" clears the text fields. "Vehicle" leaves them as they are and relies on the
        // VEHICLES listener to preselect the passed vehicle. Any other value, such as "Edit",
        // reads TripID from the extras and loads that trip.
        if (From.equals("NEW"))
        {
            Description.setText("");
            CustomerName.setText("");
            CustomerNumber.setText("");
            Comments.setText("");
            DropingLocation.setText("");
            CustomerName.setText("");
            PassengerNumber.setText("");
        }
        else if (!From.equals("Vehicle"))
        {
            TripID = (String) extras.get("TripID");
            Log.v("zxcv", "TripID " + TripID);
            fetchdata(TripID);
        }
        // The toggle state lives only in the button label, so the label strings here must stay
        // exactly "View More" and "Hide" for the check to work.
        ViewMore.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (ViewMore.getText().equals("View More"))
                {
                    layout2.setVisibility(View.VISIBLE);
                    cardView.setVisibility(View.VISIBLE);
                    PickDscriptioLayout.setVisibility(View.VISIBLE);
                    ViewMore.setText("Hide");
                }
                else
                {
                    layout2.setVisibility(View.GONE);
                    ViewMore.setText("View More");
                    cardView.setVisibility(View.GONE);
                    PickDscriptioLayout.setVisibility(View.GONE);

                }
            }
        });
        // Builds the add-customer dialog from scratch on every tap. It inflates the layout, hooks
        // up the two place pickers, watches the name for duplicates, refreshes the LGEDI listener,
        // and replaces the positive button's handler so a failed check keeps the dialog open.
        AddCustomer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                View view = getLayoutInflater().inflate(R.layout.activity_cusromers, null);
                // One-element arrays let the place listeners store the chosen Place ID. A null
                // entry at save time means no place was picked, and the fixed fallback ID is
                // written instead.
                final String Coordinate[] = new String[1];
                final String Coordinate2[] = new String[1];
                final EditText nameetxt = view.findViewById(R.id.nameetxt);
                final EditText phonenumberetxt = view.findViewById(R.id.numberetxt);
                final EditText locationtxt = view.findViewById(R.id.Location);
                final EditText details = view.findViewById(R.id.Deatails);
                final EditText OfficeDetails = view.findViewById(R.id.Deatails1);
                final EditText OfficeLocation = view.findViewById(R.id.Location1);
                Button save = view.findViewById(R.id.savebtn);
                save.setVisibility(View.INVISIBLE);
                // These fragments are looked up by id in the activity's fragment manager. The
                // dismiss listener removes both when the dialog closes.
                final AutocompleteSupportFragment autocompleteFragment2 =
                        (AutocompleteSupportFragment) getSupportFragmentManager().findFragmentById(R.id.autocomplete_fragment2);
                final AutocompleteSupportFragment autocompleteFragment3 =
                        (AutocompleteSupportFragment) getSupportFragmentManager().findFragmentById(R.id.autocomplete_fragment3);
                // Places must be initialised with the API key before any autocomplete fragment is
                // used. The check prevents a second initialisation.
                if (!Places.isInitialized()) {
                    Places.initialize(getApplicationContext()
                            , getResources().getString(R.string.apikey));
                }

                // Only the name, ID and address are requested. The ID is stored as the coordinate,
                // and the address is shown in the text field and in the fragment.
                autocompleteFragment3.setPlaceFields(Arrays.asList(Place.Field.NAME, Place.Field.ID, Place.Field.ADDRESS));
                autocompleteFragment2.setPlaceFields(Arrays.asList(Place.Field.NAME, Place.Field.ID, Place.Field.ADDRESS));

                autocompleteFragment3.setOnPlaceSelectedListener(new PlaceSelectionListener() {
                    @Override
                    public void onPlaceSelected(Place place) {
                        Log.i("qwerty", "Place: " + place.getName() + ", " + place.getId()+","+place.getAddress());
                        Coordinate[0] = place.getId();
                        locationtxt.setText(place.getAddress());
                        autocompleteFragment3.setText(place.getAddress());
                    }

                    @Override
                    public void onError(Status status) {
                        Log.i("qwert", "An error occurred: " + status);
                    }
                });
                autocompleteFragment2.setOnPlaceSelectedListener(new PlaceSelectionListener()
                {
                    @Override
                    public void onPlaceSelected(Place place) {
                        Log.i("qwerty", "Place: " + place.getName() + ", " + place.getId()+","+place.getAddress());
                        Coordinate2[0] = place.getId();
                        OfficeLocation.setText(place.getAddress());
                        autocompleteFragment2.setText(place.getAddress());
                    }

                    @Override
                    public void onError(Status status) {
                        Log.i("qwert", "An error occurred: " + status);
                    }
                });

                nameetxt.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Customers holds upper-case names, so the typed name is trimmed and
                        // upper-cased before the check; "ravi " matches "RAVI". This only marks
                        // the field with an error. The save handler repeats the check and blocks
                        // the save.
                        if (Customers.contains(nameetxt.getText().toString().trim().toUpperCase())) {
                            nameetxt.setError("The name alerady used");
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                // Every opening of the dialog attaches a fresh LGEDI listener, so the previous one
                // is removed first to keep a single listener on that node.
                if (lgediListener != null) {
                    mRootReference.child("LGEDI").removeEventListener(lgediListener);
                }
                lgediListener = mRootReference.child("LGEDI").addValueEventListener(new ValueEventListener()
                {
                    @Override
                    public void onDataChange(@NonNull final DataSnapshot dataSnapshot) {
                        // A missing node leaves LGEDI at its last value. A value that is not a
                        // whole number makes Integer.valueOf throw.
                        if (dataSnapshot.getValue() != null) {
                            LGEDI = Integer.valueOf(String.valueOf(dataSnapshot.getValue()));
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                    }
                });
                // The save listener is kept in a one-element array so the button handler, which is
                // set after show(), can call it directly.
                final DialogInterface.OnClickListener[] saveAction = new DialogInterface.OnClickListener[1];
                final AlertDialog addcustomer = new AlertDialog.Builder(NewDailyTripAddPage.this).setTitle("ADD CUSTOMER").setView(view)
                        .setPositiveButton("SAVE", saveAction[0] = new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // The checks run in this order: blank name, name already in
                                // Customers, blank phone. Each failure shows a toast and returns
                                // without dismissing, so the user can correct the field.
                                if (nameetxt.getText().toString().trim().toUpperCase().equalsIgnoreCase("")) {
                                    Toast.makeText(NewDailyTripAddPage.this, "Please Enter Name", Toast.LENGTH_SHORT).show();
                                } else if (Customers.contains(nameetxt.getText().toString().trim().toUpperCase())) {
                                    Toast.makeText(NewDailyTripAddPage.this, "Name is already taken", Toast.LENGTH_SHORT).show();
                                } else if (phonenumberetxt.getText().toString().trim().equalsIgnoreCase("")) {
                                    Toast.makeText(NewDailyTripAddPage.this, "Please Enter Phone Number", Toast.LENGTH_SHORT).show();
                                } else {

                                    // The stored Name is only upper-cased, while the document,
                                    // group and ledger keys below are also trimmed. For " ravi",
                                    // the Name is " RAVI" and the key is "RAVI".
                                    Map<String, Object> customermap = new HashMap<>();
                                    Map<String, Object> homemap = new HashMap<>();
                                    Map<String, Object> officemap = new HashMap<>();
                                    customermap.put("Id", LGEDI);
                                    customermap.put("Name", nameetxt.getText().toString().toUpperCase());
                                    customermap.put("PhoneNumber", phonenumberetxt.getText().toString());
                                    customermap.put("UpatedBy", Uid);
                                    customermap.put("UpdatedTime", new Date().getTime());
                                    // Blank inputs get defaults. Details becomes "Home", Location
                                    // becomes the trimmed name plus " Home" (for example "RAVI
                                    // Home"), and a missing Place ID becomes the fixed fallback
                                    // ID. The office block below does the same with "Office".
                                    if (!details.getText().toString().trim().equals(""))
                                        homemap.put("Details", details.getText().toString());
                                    else
                                        homemap.put("Details", "Home");
                                    if (Coordinate[0] == null)
                                        homemap.put("Coordinate", "ChIJPck5vWVLpjsR2aPzUR6lYTU");
                                    else
                                        homemap.put("Coordinate", Coordinate[0]);
                                    if (!locationtxt.getText().toString().trim().equals(""))
                                        homemap.put("Location", locationtxt.getText().toString());
                                    else
                                        homemap.put("Location", nameetxt.getText().toString().trim().toUpperCase() + " Home");
                                    if (!OfficeDetails.getText().toString().trim().equals(""))
                                        officemap.put("Details", OfficeDetails.getText().toString());
                                    else
                                        officemap.put("Details", "Office");
                                    if (Coordinate2[0] == null)
                                        officemap.put("Coordinate", "ChIJPck5vWVLpjsR2aPzUR6lYTU");
                                    else
                                        officemap.put("Coordinate", Coordinate2[0]);
                                    if (!OfficeLocation.getText().toString().trim().equals(""))
                                        officemap.put("Location", OfficeLocation.getText().toString());
                                    else
                                        officemap.put("Location", nameetxt.getText().toString().trim().toUpperCase() + " Office");
                                    customermap.put("Office", officemap);
                                    customermap.put("Home", homemap);

                                    // Key and value are both the upper-case name. updateChildren
                                    // merges this entry into GROUPS/CUSTOMER and leaves the other
                                    // names in place.
                                    Map<String, Object> group = new HashMap<>();
                                    group.put(nameetxt.getText().toString().trim().toUpperCase(), nameetxt.getText().toString().trim().toUpperCase());

                                    // set replaces the contents of the MASTER/CUSTOMER document
                                    // with {"Started": "1"} each time a customer is saved.
                                    Map<String, Object> more = new HashMap<>();
                                    more.put("Started", "1");
                                    Log.v("zxcv", LGEDI + "zxxc");

                                    // The counter is advanced in a transaction, and the customer is
                                    // written under the key it reserved, so no two customers share a key.
                                    com.jallara.limousineservice.Customers.saveUnderNextKey(LGEDI, customermap, db.collection("MASTER").document("CUSTOMER").collection("SUBGROUP").document(nameetxt.getText().toString().trim().toUpperCase()));
                                    db.collection("MASTER").document("CUSTOMER").set(more);
                                    mRootReference.child("GROUPS").child("CUSTOMER").updateChildren(group);

                                    // Writes a ledger document named "CUSTOMER_" followed by the
                                    // name twice, such as "CUSTOMER_RAVI_RAVI", with Amount 0. set
                                    // replaces any document that already has that id.
                                    Map<String, Object> ledger = new HashMap<>();
                                    ledger.put("Amount", 0);
                                    db.collection("LedgerData").document("CUSTOMER_" + nameetxt.getText().toString().trim().toUpperCase() + "_" + nameetxt.getText().toString().trim().toUpperCase())
                                            .set(ledger);

                                    Log.v("zxc", "1");
                                    // Setting the name fires the CustomerName watcher. A bare name
                                    // matches no "Name Phone" code, so the watcher's else branch
                                    // runs: it shows the pickup card and clears the pickup,
                                    // Coordinate and both phone fields.
                                    CustomerName.setText((nameetxt.getText().toString().toUpperCase()));
                                    // A successful save is the only path that closes the dialog,
                                    // because the positive button's default handling is replaced
                                    // below.
                                    dialog.dismiss();
                                }
                            }


                        }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener()
                        {
                            // Cancel needs no code. The dialog closes by itself, and the dismiss
                            // listener still runs.
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {

                            }
                        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // commitNowAllowingStateLoss removes the fragment immediately and does not
                        // throw if the activity state has already been saved.
                        if (autocompleteFragment2 != null) {
                            getSupportFragmentManager().beginTransaction()
                                    .remove(autocompleteFragment2).commitNowAllowingStateLoss();
                        }
                        if (autocompleteFragment3 != null) {
                            getSupportFragmentManager().beginTransaction()
                                    .remove(autocompleteFragment3).commitNowAllowingStateLoss();
                        }
                    }
                }).create();
                // getButton returns the button only after show(), so the handler is replaced right
                // after this call.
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
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // Home and Office copy the known customer's stored pickup, details, Place ID and
                // phone. The phone goes to both CustomerNumber and PassengerNumber. An unknown
                // name changes nothing for these two choices.
                if(RadioHome.isChecked())
                {
                    if (Customers.contains(CustomerName.getText().toString().trim().toUpperCase()))
                    {
                        PickUpLocation.setText(CustomersLocation.get(Customers.indexOf(CustomerName.getText().toString().trim().toUpperCase())));
                        Description.setText(CustomersDetails.get(Customers.indexOf(CustomerName.getText().toString().trim().toUpperCase())));
                        CustomerNumber.setText(CustomersNumber.get(Customers.indexOf(CustomerName.getText().toString().trim().toUpperCase())));
                        // Writing PassengerNumber also fires its watcher, which copies the same
                        // phone into CustomerNumber.
                        PassengerNumber.setText(CustomersNumber.get(Customers.indexOf(CustomerName.getText().toString().trim().toUpperCase())));
                        autocompleteFragment.setText(CustomersLocation.get(Customers.indexOf(CustomerName.getText().toString().trim().toUpperCase())));
                        Coordinate = String.valueOf(CustomersCordinates.get(Customers.indexOf(CustomerName.getText().toString().trim().toUpperCase())));
                        PickDscriptioLayout.setVisibility(View.GONE);
                        cardView.setVisibility(View.GONE);
                        PickupText.setVisibility(View.GONE);
                    }
                }
                else if(RadioOffice.isChecked())
                {
                    if (Customers.contains(CustomerName.getText().toString().trim().toUpperCase()))
                    {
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
                }
                else if(RadioOther.isChecked())
                {
                    PickDscriptioLayout.setVisibility(View.VISIBLE);
                    cardView.setVisibility(View.VISIBLE);
                    PickupText.setVisibility(View.VISIBLE);
                    // An edit keeps the loaded pickup; only a new trip starts it empty.
                    if(!From.equals("Edit"))
                    {
                        PickUpLocation.setText("");
                        autocompleteFragment.setText("");
                        Coordinate = "";
                        Description.setText("");
                    }
                }
            }
        });
        // Every change to PassengerNumber overwrites CustomerNumber with its trimmed text, so
        // CustomerNumber always ends up equal to the last value PassengerNumber held.
        PassengerNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                CustomerNumber.setText(PassengerNumber.getText().toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The main pickup fragment also needs Places initialised, because the initialisation in
        // the dialog code runs only when AddCustomer is tapped.
        if (!Places.isInitialized()) {
            Places.initialize(getApplicationContext()
                    , getResources().getString(R.string.apikey));
        }

        autocompleteFragment.setPlaceFields(Arrays.asList(Place.Field.NAME, Place.Field.ID, Place.Field.ADDRESS));

        // Picking a place sets Coordinate to its Place ID and shows its address in both the pickup
        // field and the fragment. Save writes both values.
        autocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onPlaceSelected(Place place) {
                Log.i("qwerty", "Place: " + place.getName() + ", " + place.getId()+","+place.getAddress());
                Coordinate = place.getId();
                PickUpLocation.setText(place.getAddress());
                autocompleteFragment.setText(place.getAddress());
            }

            @Override
            public void onError(Status status) {
                Log.i("qwert", "An error occurred: " + status);
            }
        });



        // Every change under CUSTOMERS clears all ten customer lists, rebuilds them in a single
        // pass and sets a new adapter, which keeps the indexes aligned across the lists.
        customersListener = mRootReference.child("CUSTOMERS").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot)
            {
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
                for (DataSnapshot customer : dataSnapshot.getChildren()) {
                    // String.valueOf turns a missing child into the text "null". Every list
                    // therefore still gets exactly one entry per customer, and the indexes stay in
                    // step.
                    Customers.add(String.valueOf(customer.child("Name").getValue()));
                    CustomersID.add(String.valueOf(customer.child("Id").getValue()));
                    CustomersNumber.add(String.valueOf(customer.child("PhoneNumber").getValue()));
                    CustomersCordinates.add(String.valueOf(customer.child("Home").child("Coordinate").getValue()));
                    CustomersDetails.add(String.valueOf(customer.child("Home").child("Details").getValue()));
                    CustomersLocation.add(String.valueOf(customer.child("Home").child("Location").getValue()));
                    CustomersCordinatesOffice.add(String.valueOf(customer.child("Office").child("Coordinate").getValue()));
                    CustomersDetailsOffice.add(String.valueOf(customer.child("Office").child("Details").getValue()));
                    CustomersLocationOffice.add(String.valueOf(customer.child("Office").child("Location").getValue()));
                    // The drop-down shows these "Name Phone" codes, for example "RAVI 98450". The
                    // name watcher maps a picked code back to the bare name through the shared
                    // index.
                    CustomersCode.add(customer.child("Name").getValue() + " " + customer.child("PhoneNumber").getValue());
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<>(NewDailyTripAddPage.this, android.R.layout.simple_list_item_1,
                        CustomersCode.toArray(new String[CustomersCode.size()]));
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                CustomerName.setThreshold(0);
                CustomerName.setAdapter(adapter);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError)
            {
            }
        });
        // Long-press empties the name, which fires the name watcher's clearing branch. Returning
        // true consumes the press.
        CustomerName.setOnLongClickListener(new View.OnLongClickListener() {
                                     @Override
                                     public boolean onLongClick(View v) {
                                         CustomerName.getText().clear();
                                         return true;
                                     }

                                 });
        // Runs on every edit of the customer name. A full "Name Phone" code is replaced by the
        // bare name, and the pickup is filled from that customer according to the radio choice.
        // Any other text clears the pickup, Coordinate and phone fields.
        CustomerName.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Codes are built from the raw stored values but compared with the upper-cased
                // text, so a code can only match when it contains no lower-case letters.
                if(CustomersCode.contains(CustomerName.getText().toString().trim().toUpperCase())) {
                    // This setText re-enters the watcher with the bare name, which is not a code.
                    // The nested call therefore clears the fields first, and the remaining steps
                    // of this outer call then refill them.
                    CustomerName.setText(Customers.get(CustomersCode.indexOf(CustomerName.getText().toString().trim().toUpperCase())));
                    isNewCustomer = true;
                    PickDscriptioLayout.setVisibility(View.GONE);
                    cardView.setVisibility(View.GONE);
                    PickupText.setVisibility(View.GONE);
                    if(RadioHome.isChecked()) {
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
                    }
                    else if(RadioOffice.isChecked()) {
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
                    }
                    else if(RadioOther.isChecked())
                    {
                        // With Other selected, the pickup fields are cleared even during an edit.
                        // Only the no-match branch below keeps Description when From is "Edit".
                        PickDscriptioLayout.setVisibility(View.VISIBLE);
                        cardView.setVisibility(View.VISIBLE);
                        PickupText.setVisibility(View.VISIBLE);
                        PickUpLocation.setText("");
                        autocompleteFragment.setText("");
                        Coordinate = "";
                        Description.setText("");
                    }

                }
                else
                {
                    // Typed, pasted or loaded text that is not a full code ends up here, so a
                    // partially typed name leaves the pickup and phone fields empty.
                    PickDscriptioLayout.setVisibility(View.VISIBLE);
                    cardView.setVisibility(View.VISIBLE);
                    PickupText.setVisibility(View.VISIBLE);
                    PickUpLocation.setText("");
                    autocompleteFragment.setText("");
                    Coordinate = "";
                    if(!From.equals("Edit"))
                    {
                    Description.setText("");
                    }
                    PassengerNumber.setText("");
                    CustomerNumber.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Clearing the vehicle also clears the driver, because the driver was filled from the
        // vehicle. Returning false lets the default long-press handling run as well.
        AssignVehicle.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AsssignDrive.getText().clear();
                AssignVehicle.getText().clear();
                return false;
            }
        });
        // Every change under VEHICLES rebuilds the six vehicle lists and a new adapter together.
        // In "Vehicle" mode it then reselects the vehicle passed in the extras.
        vehiclesListener = mRootReference.child("VEHICLES").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot)
            {
                VehicleName.clear();
                VehicleCapacity.clear();
                VehicleCodes.clear();
                VehicleDriverID.clear();
                VehicleDriver.clear();
                VehicleNumber.clear();
                Log.v("zxc", "v3");
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    VehicleNumber.add(String.valueOf(child.child("Vehicle Number").getValue()));
                    VehicleCapacity.add(String.valueOf(child.child("Capacity").getValue()));
                    VehicleName.add(String.valueOf(child.child("Company").getValue()));
                    // A vehicle without a Driver child gets the placeholder name that Save checks
                    // for. Its ID reads a child named "NIL", and String.valueOf turns that into
                    // "null" when the child is absent.
                    if (child.child("Driver").getValue() == null) {
                        VehicleDriver.add("No Driver Asssigned");
                        VehicleDriverID.add(String.valueOf(child.child("NIL").getValue()));

                    } else {
                        VehicleDriver.add(String.valueOf(child.child("Driver").getValue()));
                        VehicleDriverID.add(String.valueOf(child.child("DriverID").getValue()));

                    }
                    // The code uses the raw Driver value, so a vehicle without a driver shows as,
                    // for example, "V12 null", while VehicleDriver holds the placeholder.
                    VehicleCodes.add(child.child("Vehicle Number").getValue() + " " + child.child("Driver").getValue());
                    Log.v("zxc", "v4");
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<>(NewDailyTripAddPage.this, android.R.layout.simple_list_item_1,
                        VehicleCodes.toArray(new String[VehicleCodes.size()]));
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                AssignVehicle.setAdapter(adapter);
                AssignVehicle.setThreshold(0);
                Log.v("zxcv",VehicleNumber.size()+" "+Vehicle1);
                // String.valueOf handles a null Vehicle extra, which becomes "null" and normally
                // matches nothing. Setting the vehicle text fires the vehicle watcher, which sets
                // the driver again from the same index.
                if (VehicleNumber.contains(String.valueOf(Vehicle1).trim()))
                {
                    if(From.equals("Vehicle"))
                {
                    AsssignDrive.setText((VehicleDriver.get(VehicleNumber.indexOf(Vehicle1.trim()))));
                    AssignVehicle.setText(VehicleCodes.get(VehicleNumber.indexOf(Vehicle1.trim())));
                }

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
        // When the text equals a listed code, the driver field is set to that vehicle's driver or
        // to the placeholder. Partial text leaves the driver field unchanged.
        AssignVehicle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.v("zxc", "v1");
                if (VehicleCodes.contains(AssignVehicle.getText().toString().trim())) {
                    Log.v("zxc", "v2");
                    AsssignDrive.setText(VehicleDriver.get(VehicleCodes.indexOf(AssignVehicle.getText().toString().trim())));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Opens a 12-hour time picker. Picking a time rebuilds DATE and relabels the button, and
        // Save later reads only DATE's hour and minute.
        TimeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                TimePickerDialog.OnTimeSetListener timePickerDialog = new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Date(0) is the epoch instant. Its year, month and day in the device's
                        // time zone give the day on which the picked time is placed; picking 14:30
                        // gives DATE.getHours() 14 and getMinutes() 30.
                        Long epochMillis = Long.valueOf(00);
                        Date date = new Date(epochMillis);
                        DATE = new Date(date.getYear(), date.getMonth(), date.getDate(),hourOfDay, minute, 00);
                        HOUR[0] = hourOfDay;
                        MINUTE[0] = minute;
                        Log.v("zzzz",DATE.getTime()+" "+date.getDate()+hourOfDay+" "+minute);
                        SimpleDateFormat t = new SimpleDateFormat("hh-mm a");
                        TimeBtn.setText(t.format(DATE));

                    }
                };
                // The picker opens at 00:00, not at the current DATE, and the 24-hour view is
                // turned off.
                TimePickerDialog mTimePicker = new TimePickerDialog(NewDailyTripAddPage.this, timePickerDialog, 00, 00, false);
                mTimePicker.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                mTimePicker.setCanceledOnTouchOutside(true);
                mTimePicker.show();
            }
        });
        // Opens a 24-hour picker in a plain dialog. ExpectedTime is updated on every wheel change,
        // so the OK button needs no action, and closing the dialog any other way keeps the last
        // value.
        timePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LinearLayout linearLayout = new LinearLayout(NewDailyTripAddPage.this);
                TimePicker timepicker = new TimePicker(NewDailyTripAddPage.this);
                timepicker.setIs24HourView(true);
                linearLayout.addView(timepicker);
                timepicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                    @Override
                    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                        // Stored as decimal hours, as the save step and the trip boards read it: 1 h 45 min gives
                        // "1.75".
                        ExpectedTime.setText(String.valueOf(hourOfDay + minute / 60.0));
                    }
                });
                new AlertDialog.Builder(NewDailyTripAddPage.this).setView(linearLayout).setPositiveButton("OK", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create().show();
            }
        });
        // Each of these long-press handlers empties one field and returns false so default
        // long-press handling still runs. Clearing the driver leaves the vehicle unchanged.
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
        // Every change under EMPLOYEES rebuilds the driver lists from employees whose DESIGNATION
        // is "DRIVER", sets a new adapter and replaces the driver watcher.
        employeesListener = mRootReference.child("EMPLOYEES").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                DriverCodes.clear();
                DriverNames.clear();
                DriverIDs.clear();
                DriverPhone.clear();
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    if (String.valueOf(child.child("DESIGNATION").getValue()).equals("DRIVER")) {
                        DriverPhone.add(String.valueOf(child.child("PhoneNumber").getValue()));
                        DriverIDs.add(String.valueOf(child.child("Id").getValue()));
                        DriverNames.add(String.valueOf(child.child("Name").getValue()));
                        // Codes have the form "Name Phone Id", for example "RAJ 90000 E7", which
                        // keeps drivers with the same name apart in the drop-down.
                        DriverCodes.add(child.child("Name").getValue() + " " + child.child("PhoneNumber").getValue() + " " + child.child("Id").getValue());
                    }
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<>(NewDailyTripAddPage.this, android.R.layout.simple_list_item_1,
                        DriverCodes.toArray(new String[DriverCodes.size()]));
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                AsssignDrive.setThreshold(0);
                AsssignDrive.setAdapter(adapter);
                // Removing the watcher from the previous refresh before adding the new one keeps
                // exactly one driver watcher attached.
                AsssignDrive.removeTextChangedListener(driverWatcher);
                AsssignDrive.addTextChangedListener(driverWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                        Log.v("zxc", s+" "+AsssignDrive.getText());
                        // A picked code is replaced by the bare name at the same index. That
                        // setText re-enters this watcher with a plain name, which matches no code,
                        // so the nesting stops there. Save then looks the name up in DriverNames.
                        if (DriverCodes.contains(AsssignDrive.getText().toString().trim()))
                        {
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
        // The checks run in order, and the first failure stops the save: a vehicle with no driver,
        // a blank customer number, vehicle text that is not a listed code, and driver text that is
        // not a listed name. The trip is written only when all of them pass.
        Save.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The placeholder text must match the spelling used when vehicles are loaded. This
                // path saves nothing; it only offers ManageVehicle with the bare vehicle number
                // as VNumber.
                if(String.valueOf(AsssignDrive.getText().toString().trim()).equals("No Driver Asssigned")&&!String.valueOf(AssignVehicle.getText().toString().trim()).equals(""))
                {
                    new AlertDialog.Builder(NewDailyTripAddPage.this).setMessage("Driver not assigned for this Vehicle \n DO you want assign driver").setPositiveButton("OK", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            Intent intent  = new Intent(NewDailyTripAddPage.this, ManageVehicle.class);
                            intent.putExtra("Uid",Uid);
                            intent.putExtra("VNumber", VehicleNumber.get(VehicleCodes.indexOf(AssignVehicle.getText().toString().trim())));
                            startActivity(intent);
                        }
                    }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).create().show();
                }
                else if (String.valueOf(CustomerNumber.getText().toString().trim()).equals(""))
                {
                    // setError marks the field and shows the message. Nothing is written.
                    CustomerNumber.setError("Fill Custmer Number");
                }
                else if (!AssignVehicle.getText().toString().trim().equals("") && !VehicleCodes.contains(AssignVehicle.getText().toString().trim()))
                {
                    // This check and the driver check below let the later indexOf lookups rely on
                    // a match. An empty field is allowed and is stored as "NIL".
                    AssignVehicle.setError("Select a listed vehicle");
                }
                else if (!AsssignDrive.getText().toString().trim().equals("") && !DriverNames.contains(AsssignDrive.getText().toString().trim()))
                {
                    AsssignDrive.setError("Select a listed driver");
                }
            else
                {

                    // Builds the trip record. Every optional field gets a value, with "NIL" for
                    // blanks, so readers can test for "NIL" instead of a missing key.
                    Map<String, Object> map = new HashMap<>();
                    // Only a run that is not an edit creates a new id. An edit keeps the TripID
                    // from the extras, so the writes below overwrite the same trip nodes. A
                    // "Vehicle" run also gets a new id.
                    if(!From.equals("Edit")){
                    TripID = getToken();
                    }
                    // "Coordinate" is put here and again in the pickup step below. The later put
                    // replaces this one in the HashMap.
                    if (Coordinate == null)
                        map.put("Coordinate", "NIL");
                    else
                        map.put("Coordinate", Coordinate);
                        map.put("TripID",TripID);
                    SimpleDateFormat t = new SimpleDateFormat("hh-mm a");
                    // "Date" stores only the formatted time text, such as "02-30 PM", not a
                    // calendar date.
                    map.put("Date", String.valueOf(t.format(DATE.getTime())));
                    map.put("CustomerName", String.valueOf(CustomerName.getText().toString().trim().toUpperCase()));
                    // Time is milliseconds since midnight of DATE's hour and minute, as the time
                    // button shows them (picked, or loaded when editing). For example, 14:30 gives
                    // (14*60+30)*60000 = 52,200,000.
                    map.put("Time", ((DATE.getHours() * 60) + DATE.getMinutes()) * DateUtils.MINUTE_IN_MILLIS);
                    // For a known name, the ID and phone come from the customer lists rather than
                    // from the typed number. Any other name stores "NEW" and the typed phone.
                    if (Customers.contains(CustomerName.getText().toString().trim().toUpperCase())) {
                        // Customers contains the name here, so CustomersID has at least one entry
                        // and get(0) is in range.
                        Log.v("mmmmm", String.valueOf(CustomersID.get(0)));
                        map.put("CustomerID", String.valueOf(CustomersID.get(Customers.indexOf(CustomerName.getText().toString().trim().toUpperCase()))));
                        map.put("CustomerPhone", String.valueOf(CustomersNumber.get(Customers.indexOf(CustomerName.getText().toString().trim().toUpperCase()))));
                    } else {
                        map.put("CustomerID", "NEW");
                        map.put("CustomerPhone", String.valueOf(CustomerNumber.getText().toString().trim()));
                    }
                    // An empty pickup stores "No Location" with the fixed fallback Place ID,
                    // whatever Coordinate holds.
                    if (String.valueOf(PickUpLocation.getText().toString().trim()).equals("")) {
                        map.put("PickUpLocation", "No Location");
                        map.put("Coordinate", "ChIJPck5vWVLpjsR2aPzUR6lYTU");
                    } else {
                        map.put("PickUpLocation", String.valueOf(PickUpLocation.getText().toString().trim()));
                        if (Coordinate == null)
                            map.put("Coordinate", "NIL");
                        else
                            map.put("Coordinate", Coordinate);
                    }
                    map.put("PickUpLocationDetails", String.valueOf(Description.getText().toString().trim()));
                    // A blank drop-off, passenger number or comment is stored as "NIL". fetchdata
                    // turns "NIL" back into an empty field.
                    if (!DropingLocation.getText().toString().trim().equals(""))
                        map.put("DropingLocation", String.valueOf(DropingLocation.getText().toString().trim()));
                    else
                        map.put("DropingLocation", "NIL");

                    if (!PassengerNumber.getText().toString().trim().equals(""))
                        map.put("PassengerNumber", String.valueOf(PassengerNumber.getText().toString().trim()));
                    else
                        map.put("PassengerNumber", "NIL");

                    if (!Comments.getText().toString().trim().equals(""))
                        map.put("Comments", String.valueOf(Comments.getText().toString().trim()));
                    else
                        map.put("Comments", "NIL");
                    map.put("Status", "Booked");

                    if (!String.valueOf(AssignVehicle.getText().toString().trim()).equals("")) {
                        Log.v("aaaaaaaa", VehicleCodes.toString());
                        // The validation above guarantees that a non-empty vehicle text is in
                        // VehicleCodes, so the index here is never -1.
                        map.put("VehicleNumber", String.valueOf(VehicleNumber.get(VehicleCodes.indexOf(AssignVehicle.getText().toString().trim()))));
                    } else
                        map.put("VehicleNumber", "NIL");

                    if (!String.valueOf(AsssignDrive.getText().toString().trim()).equals(""))
                    {
                        map.put("DriverName", String.valueOf(AsssignDrive.getText().toString().trim()));
                        // The driver check above guarantees the name is in DriverNames. If two
                        // drivers share a name, the first entry's ID is stored.
                        map.put("DriverID", String.valueOf(DriverIDs.get(DriverNames.indexOf(AsssignDrive.getText().toString().trim()))));
                    }
                    else
                    {
                        map.put("DriverName","NIL");
                        map.put("DriverID", "NIL");
                    }
                    // ExpectedTime defaults to "0", the same value the slot step below uses for ET
                    // when the field is blank.
                    if (!ExpectedTime.getText().toString().trim().equals(""))
                        map.put("ExpectedTime", ExpectedTime.getText().toString().trim());
                    else
                        map.put("ExpectedTime", "0");
                    // If no radio button is checked, no Radio key is written, and fetchdata then
                    // leaves all three unchecked.
                    if(RadioHome.isChecked())
                    {
                        map.put("Radio","Home");
                    }
                    else if(RadioOffice.isChecked())
                    {
                        map.put("Radio","Office");
                    }
                    else if(RadioOther.isChecked())
                    {
                        map.put("Radio","Other");
                    }
                    // A trip with a vehicle also books a time slot. StartingTime is today at
                    // DATE's hour and minute. For 14:30 with ExpectedTime "1.5", TripTime is 1.5 ×
                    // 3,600,000 = 5,400,000.0 ms, and EndingTime is StartingTime plus that value,
                    // stored as a double.
                    if (!AssignVehicle.getText().toString().trim().equals(""))
                    {
                        Double ET = 0.0;
                        if (!ExpectedTime.getText().toString().trim().equals(""))
                            ET = Double.valueOf(ExpectedTime.getText().toString().trim());
                        Map<String, Object> more = new HashMap<>();
                        Calendar startTime = Calendar.getInstance();
                        startTime.set(Calendar.HOUR_OF_DAY, DATE.getHours());
                        startTime.set(Calendar.MINUTE, DATE.getMinutes());
                        startTime.set(Calendar.SECOND, 0);
                        startTime.set(Calendar.MILLISECOND, 0);
                        more.put("StartingTime", startTime.getTimeInMillis());
                        more.put("TripTime", ET * DateUtils.HOUR_IN_MILLIS);
                        more.put("EndingTime", startTime.getTimeInMillis() + Double.valueOf(ET * DateUtils.HOUR_IN_MILLIS));
                        // Booked slots are kept under the bare vehicle number.
                        db.collection("Vehicles").document("Times").collection(VehicleNumber.get(VehicleCodes.indexOf(AssignVehicle.getText().toString().trim()))).document(TripID).set(more);
                            // With a vehicle, the trip goes to TRIPS/CENTER and its Firestore
                            // backup to BACKUP/TRIP/CENTER, both keyed by TripID.
                            mRootReference.child("TRIPS").child("CENTER").child(TripID).setValue(map);
                        db.collection("BACKUP").document("TRIP").collection("CENTER").document(TripID).set(map);
                        // The driver is resolved by name and updated only when AsssignDrive holds a
                        // name from DriverNames. With duplicate names, indexOf picks the first entry's ID.
                        if (DriverNames.contains(AsssignDrive.getText().toString().trim()))
                        {
                            // These three writes link the driver and the vehicle both ways: the
                            // employee's Vehicle, and the vehicle's Driver and DriverID.
                            mRootReference.child("EMPLOYEES").child(String.valueOf(DriverIDs.get(DriverNames.indexOf(AsssignDrive.getText().toString().trim())))).child("Vehicle").setValue(VehicleNumber.get(VehicleCodes.indexOf(AssignVehicle.getText().toString().trim())));
                            mRootReference.child("VEHICLES").child(VehicleNumber.get(VehicleCodes.indexOf(AssignVehicle.getText().toString().trim()))).child("Driver").setValue(String.valueOf(AsssignDrive.getText().toString().trim()));
                            mRootReference.child("VEHICLES").child(VehicleNumber.get(VehicleCodes.indexOf(AssignVehicle.getText().toString().trim()))).child("DriverID").setValue(String.valueOf(DriverIDs.get(DriverNames.indexOf(AsssignDrive.getText().toString().trim()))));
                        }
                    }
                    else
                    {
                        // Without a vehicle, the trip goes to TRIPS/DAILY and BACKUP/TRIP/DAILY
                        // instead, and no slot is booked.
                        mRootReference.child("TRIPS").child("DAILY").child(TripID).setValue(map);
                        db.collection("BACKUP").document("TRIP").collection("DAILY").document(TripID).set(map);
                    }
                    // DAYS is written under the node that the trip map went to, DAILY or CENTER.
                    // Keys "1" to "7" are Sunday to Saturday, with value "1" for checked and "0"
                    // for unchecked.
                    if(Sunday.isChecked())
                    {
                        // The trip map was written first and replaces the whole node, DAYS
                        // included, so these seven writes must come after it. Reversing the order
                        // would erase the day flags.
                        mRootReference.child("TRIPS").child(AssignVehicle.getText().toString().trim().equals("") ? "DAILY" : "CENTER").child(TripID).child("DAYS").child("1").setValue("1");
                    }
                    else
                    {
                        mRootReference.child("TRIPS").child(AssignVehicle.getText().toString().trim().equals("") ? "DAILY" : "CENTER").child(TripID).child("DAYS").child("1").setValue("0");
                    }
                    if(Monday.isChecked())
                    {
                        mRootReference.child("TRIPS").child(AssignVehicle.getText().toString().trim().equals("") ? "DAILY" : "CENTER").child(TripID).child("DAYS").child("2").setValue("1");
                    }
                    else
                    {
                        mRootReference.child("TRIPS").child(AssignVehicle.getText().toString().trim().equals("") ? "DAILY" : "CENTER").child(TripID).child("DAYS").child("2").setValue("0");
                    }

                    if(Tuesday.isChecked())
                    {
                        mRootReference.child("TRIPS").child(AssignVehicle.getText().toString().trim().equals("") ? "DAILY" : "CENTER").child(TripID).child("DAYS").child("3").setValue("1");
                    }
                    else
                    {
                        mRootReference.child("TRIPS").child(AssignVehicle.getText().toString().trim().equals("") ? "DAILY" : "CENTER").child(TripID).child("DAYS").child("3").setValue("0");
                    }

                    if(Wednesday.isChecked())
                    {
                        mRootReference.child("TRIPS").child(AssignVehicle.getText().toString().trim().equals("") ? "DAILY" : "CENTER").child(TripID).child("DAYS").child("4").setValue("1");
                    }
                    else
                    {
                        mRootReference.child("TRIPS").child(AssignVehicle.getText().toString().trim().equals("") ? "DAILY" : "CENTER").child(TripID).child("DAYS").child("4").setValue("0");
                    }
                    if(Thursay.isChecked())
                    {
                        mRootReference.child("TRIPS").child(AssignVehicle.getText().toString().trim().equals("") ? "DAILY" : "CENTER").child(TripID).child("DAYS").child("5").setValue("1");
                    }
                    else
                    {
                        mRootReference.child("TRIPS").child(AssignVehicle.getText().toString().trim().equals("") ? "DAILY" : "CENTER").child(TripID).child("DAYS").child("5").setValue("0");
                    }
                    if(Friday.isChecked())
                    {
                        mRootReference.child("TRIPS").child(AssignVehicle.getText().toString().trim().equals("") ? "DAILY" : "CENTER").child(TripID).child("DAYS").child("6").setValue("1");
                    }
                    else
                    {
                        mRootReference.child("TRIPS").child(AssignVehicle.getText().toString().trim().equals("") ? "DAILY" : "CENTER").child(TripID).child("DAYS").child("6").setValue("0");
                    }
                    if(Saturday.isChecked())
                    {
                        mRootReference.child("TRIPS").child(AssignVehicle.getText().toString().trim().equals("") ? "DAILY" : "CENTER").child(TripID).child("DAYS").child("7").setValue("1");
                    }
                    else
                    {
                        mRootReference.child("TRIPS").child(AssignVehicle.getText().toString().trim().equals("") ? "DAILY" : "CENTER").child(TripID).child("DAYS").child("7").setValue("0");
                    }
                    // Closes the activity as soon as the writes are issued. The Firebase calls run
                    // asynchronously, and nothing here waits for their results.
                    Finish();
                }
            }
        });
    }
    /**
     * Loads the trip with id tripId into the form. Each change under TRIPS/ORDERS/tripId triggers
     * a fresh one-time read of TRIPS/DAILY/tripId, and the fields come from the DAILY node.
     */
    private void fetchdata(String tripId)
    {
        Log.v("zxcv", "TripID " + TripID);
        // Sets the same flag as the name watcher's match branch.
        isNewCustomer = true;

            orderListenerTripID = tripId;
            // The listener is stored together with its trip id for onDestroy. Each change under
            // TRIPS/ORDERS/tripId reloads the form from DAILY, overwriting any edits made since
            // the last load.
            orderListener = mRootReference.child("TRIPS").child("ORDERS").child(tripId).addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    mRootReference.child("TRIPS").child("DAILY").child(tripId).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            // If the trip has no DAILY node, the form keeps its current content.
                            if (dataSnapshot.getValue() == null) return;
                            // Time holds the milliseconds since midnight written by Save. They are
                            // added to local midnight of the epoch day, as the time picker does.
                            DATE = new Date(new Date(70, Calendar.JANUARY, 1).getTime() + Long.valueOf(String.valueOf(dataSnapshot.child("Time").getValue())));
                            SimpleDateFormat t = new SimpleDateFormat("hh-mm a");
                            TimeBtn.setText(t.format(DATE));

                            // Empty or "NIL" details clear Description. The second test calls
                            // equals on the raw value, so the key must be present.
                            if(!String.valueOf(dataSnapshot.child("PickUpLocationDetails").getValue()).equals("NIL")&&!dataSnapshot.child("PickUpLocationDetails").getValue().equals(""))
                            {
                                Description.setText(String.valueOf(dataSnapshot.child("PickUpLocationDetails").getValue()));
                            Log.v("mmmmm","4");
                            }
                            else
                            {
                                Description.setText("");
                                Log.v("mmmmm","3");
                            }

                            CustomerNumber.setText(String.valueOf(dataSnapshot.child("CustomerPhone").getValue()));
                            // Setting the name fires the name watcher's no-match branch, which
                            // clears the pickup, Coordinate and both phone fields (and Description
                            // unless From is "Edit"). The steps below set the pickup and passenger
                            // number again, and the passenger watcher copies that value into
                            // CustomerNumber.
                            CustomerName.setText(String.valueOf(dataSnapshot.child("CustomerName").getValue()));
                            PickUpLocation.setText(String.valueOf(dataSnapshot.child("PickUpLocation").getValue()));
                            autocompleteFragment.setText(String.valueOf(dataSnapshot.child("PickUpLocation").getValue()));
                            if(!String.valueOf(dataSnapshot.child("DropingLocation").getValue()).equals("NIL"))
                                        {
                            DropingLocation.setText(String.valueOf(dataSnapshot.child("DropingLocation").getValue()));
                            }
                                        else
                            {
                            DropingLocation.setText("");
                            }
                            if(!String.valueOf(dataSnapshot.child("PassengerNumber").getValue()).equals("NIL"))
                            {
                                PassengerNumber.setText(String.valueOf(dataSnapshot.child("PassengerNumber").getValue()));
                            }
                            else
                            {
                                PassengerNumber.setText("");
                            }
                            if(!String.valueOf(dataSnapshot.child("VehicleNumber").getValue()).equals("NIL"))
                            {
                                // Rebuilt as "VehicleNumber DriverName" to match the VehicleCodes
                                // format. If it matches a listed code, the vehicle watcher fills
                                // the driver, and the driver step below sets it again from the
                                // trip.
                                AssignVehicle.setText(dataSnapshot.child("VehicleNumber").getValue() + " " + dataSnapshot.child("DriverName").getValue());
                            }
                            else
                            {
                                AssignVehicle.setText("");
                            }
                            if(!String.valueOf(dataSnapshot.child("Comments").getValue()).equals("NIL"))
                            {
                                Comments.setText(String.valueOf(dataSnapshot.child("Comments").getValue()));
                            }
                            else
                            {
                                Comments.setText("");
                            }
                            if(!String.valueOf(dataSnapshot.child("DriverName").getValue()).equals("NIL"))
                            {
                                AsssignDrive.setText(String.valueOf(dataSnapshot.child("DriverName").getValue()));
                            }
                            else
                            {
                                AsssignDrive.setText("");
                            }
                            // The ExpectedTime key must be present, because equals is called on
                            // its value. An empty value leaves the field as it was.
                            if (!dataSnapshot.child("ExpectedTime").getValue().equals(""))
                                ExpectedTime.setText(String.valueOf(dataSnapshot.child("ExpectedTime").getValue()));
                            // Coordinate is read after the name watcher has cleared it, so the
                            // stored Place ID survives unless the radio step below replaces it.
                            if (dataSnapshot.child("Coordinate").getValue() != null)
                                Coordinate = String.valueOf(dataSnapshot.child("Coordinate").getValue());
                            // setChecked fires the radio group listener. For Home or Office it
                            // overwrites the loaded pickup, description, numbers and Coordinate
                            // from the customer record when the name is a known customer. For
                            // Other they stay.
                            if(String.valueOf(dataSnapshot.child("Radio").getValue()).equals("Home"))
                            {
                                RadioHome.setChecked(true);
                            }
                            else if(String.valueOf(dataSnapshot.child("Radio").getValue()).equals("Office"))
                            {
                               RadioOffice.setChecked(true);
                            }
                            else if(String.valueOf(dataSnapshot.child("Radio").getValue()).equals("Other"))
                            {
                                RadioOther.setChecked(true);
                            }
                            // The day flags are read by a second one-time query on the DAYS child
                            // of the loaded node. All seven keys must exist, and each box is set
                            // both ways so that a reload also clears boxes.
                            dataSnapshot.child("DAYS").getRef().addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                    if(dataSnapshot.child("1").getValue().equals("1"))
                                    {
                                        Sunday.setChecked(true);
                                    }
                                    else {
                                        Sunday.setChecked(false);
                                    }
                                    if(dataSnapshot.child("2").getValue().equals("1"))
                                    {
                                        Monday.setChecked(true);
                                    }
                                    else {
                                        Monday.setChecked(false);
                                    }
                                    if(dataSnapshot.child("3").getValue().equals("1"))
                                    {
                                        Tuesday.setChecked(true);
                                    }
                                    else {
                                        Tuesday.setChecked(false);
                                    }
                                    if(dataSnapshot.child("4").getValue().equals("1"))
                                    {
                                        Wednesday.setChecked(true);
                                    }
                                    else {
                                        Wednesday.setChecked(false);
                                    }
                                    if(dataSnapshot.child("5").getValue().equals("1"))
                                    {
                                        Thursay.setChecked(true);
                                    }
                                    else {
                                        Thursay.setChecked(false);
                                    }
                                    if(dataSnapshot.child("6").getValue().equals("1"))
                                    {
                                        Friday.setChecked(true);
                                    }
                                    else {
                                        Friday.setChecked(false);
                                    }
                                    if(dataSnapshot.child("7").getValue().equals("1"))
                                    {
                                        Saturday.setChecked(true);
                                    }
                                    else {
                                        Saturday.setChecked(false);
                                    }
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError databaseError) {

                                }
                            });
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });

                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });


    }
    /**
     * Closes the activity. Called from the save handler once its writes have been issued.
     */
    private void Finish()
    {
      finish();
    }

    /**
     * Detaches each database listener that was attached. The order listener's path is rebuilt from
     * orderListenerTripID, the id it was attached with.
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
    // Trip id: current time in millis followed by two random characters
    public static String getToken() {
        // The prefix is the current epoch time in milliseconds, written as decimal digits. A new
        // Random is created on each call.
        String string = String.valueOf(Calendar.getInstance().getTimeInMillis());
        Random rand = new Random();
        StringBuilder builder = new StringBuilder(5);
        // The set has 59 characters: lower-case letters without "l", upper-case letters without
        // "I", and the digits 2 to 9 plus 0. Two picks give 59 × 59 = 3,481 possible suffixes for
        // each millisecond.
        String chars = "abcdefghijkmnopqrstuvwxyzABCDEFGHJKLMNOPQRSTUVWXYZ" + "234567890";
        // Appends exactly two characters, so a prefix of "1000" with picks "q" and "7" gives
        // "1000q7".
        for (int i = 0; i < 2; i++) {
            int pick = rand.nextInt(chars.length());
            builder.append(chars.charAt(pick));
        }
        return string + builder.toString();
    }
}
