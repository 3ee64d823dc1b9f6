/*
 * Builds the screen that creates or edits a delivery trip and writes it to Firebase. onCreate
 * reads the launch mode from intent extras, or from the stored login and a geo link, then binds
 * widgets and attaches Realtime Database listeners on CUSTOMERS, VEHICLES and EMPLOYEES that
 * rebuild parallel lists and dropdown adapters. A picked dropdown entry is resolved by finding its
 * index in one list and reading the same index from the others. For an edited trip, fetchdata
 * fills the form from TRIPS/DELIVERY or TRIPS/CENTER. Save validates the form, writes the trip
 * under CENTER when a vehicle is set and under DELIVERY otherwise, then closes; onDestroy detaches
 * the listeners.
 */
package com.jallara.limousineservice.TripManagement;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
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
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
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

public class DeliveryTripAddPage  extends AppCompatActivity {
    /**
     * Set only when the screen is opened by a geo link that yields coordinates; Save then adds
     * this flag and the link text, under Uri, to the trip.
     */
    boolean WhatsApp = false;
    String GeoUri;
    String Driver1;
    /**
     * Vehicle number passed in the extras; when From is "Vehicle" or "Driver", the VEHICLES
     * listener finds it in VehicleNumber and prefills the vehicle and driver fields.
     */
    String Vehicle1;
    /**
     * Launch mode. "NEW" clears the form and is forced when the extras are missing. "Edit" keeps
     * the loaded TripID on save and keeps Description when the customer text changes. Any value
     * other than "NEW" and "Driver" loads the trip named by the TripID extra.
     */
    String From;
    /**
     * User id saved as UpdatedBy on trips and UpatedBy on new customers; taken from the extras, or
     * from the "M" preferences when the extras are missing.
     */
    String Uid;
    /**
     * Key of the trip under TRIPS and in the Firestore backup; comes from the extras for loading
     * and is replaced by getToken on save unless From is "Edit".
     */
    String TripID;
    String Visibilty;
    /**
     * Inside this class the name Long in an expression resolves to this String field, so code that
     * needs the static methods of java.lang.Long must write the qualified name, as fetchdata does.
     */
    String Lat,Long;
    RadioButton RadioHome, RadioOffice, RadioOther, RadioAlteration,RadioPaid,RadioNotPaid;
    AutoCompleteTextView CustomerName, AsssignDrive, AssignVehicle, PickUpLocation, DropingLocation,PassengerNumber;
    EditText Description, Time1, ExpectedTime, CustomerNumber, Comments, Cal,BillNo,Amount,NumberofAbayas;
    RadioGroup radioGroup,PaymentStatus;
    Button Save,Calenderbtn,timePicker,TimeBtn,AddCustomer;
    TextInputLayout PickDscriptioLayout;
    CardView cardView;
    TextView PickupText;
    RelativeLayout layout2;
    Button ViewMore;
    /**
     * Coordinate holds a Places place ID or a stored customer coordinate and is saved under
     * "Coordinate"; Address receives the reverse-geocoded text from GeocoderHandler.
     */
    String Address,Coordinate;
    AutocompleteSupportFragment autocompleteFragment;
    Calendar calendar = Calendar.getInstance();
    boolean isNewCustomer= false;
    /**
     * Replaced by the value of the LGEDI node while the add-customer dialog is open and passed as
     * the new customer's Id and to saveUnderNextKey; it stays 2000 until that node has a value.
     */
    Integer LGEDI = 2000;
    /**
     * The customer lists are parallel: index i in each list describes the same child of CUSTOMERS,
     * because the listener clears and refills all of them in one pass. Customers holds names,
     * CustomersCode the "name phone" entries shown in the dropdown.
     */
    ArrayList<String> Customers = new ArrayList<>();
    ArrayList<String> CustomersNumber = new ArrayList<>();
    ArrayList<String> CustomersCode = new ArrayList<>();
    ArrayList<String> CustomersID = new ArrayList<>();
    ArrayList<String> CustomersLocation = new ArrayList<>();
    ArrayList<String> CustomersDetails = new ArrayList<>();
    ArrayList<String> CustomersCordinates = new ArrayList<>();

    /**
     * Office counterparts of the Home location, details and coordinate lists, aligned with
     * Customers by index.
     */
    ArrayList<String> CustomersLocationOffice = new ArrayList<>();
    ArrayList<String> CustomersDetailsOffice = new ArrayList<>();
    ArrayList<String> CustomersCordinatesOffice = new ArrayList<>();

    /**
     * Parallel driver lists built only from EMPLOYEES entries whose DESIGNATION is DRIVER;
     * DriverCodes holds the "name phone id" dropdown text and DriverNames the bare name that Save
     * accepts.
     */
    ArrayList<String> DriverNames = new ArrayList<>();
    ArrayList<String> DriverPhone = new ArrayList<>();
    ArrayList<String> DriverIDs = new ArrayList<>();
    ArrayList<String> DriverCodes = new ArrayList<>();

    /**
     * Parallel vehicle lists aligned by index; VehicleCodes holds the "number driver" dropdown
     * text that Save requires an exact match against, and VehicleDriver holds the driver name or
     * "No Driver Asssigned".
     */
    ArrayList<String> VehicleNumber = new ArrayList<>();
    ArrayList<String> VehicleName = new ArrayList<>();
    ArrayList<String> VehicleCapacity = new ArrayList<>();
    ArrayList<String> VehicleCodes = new ArrayList<>();
    ArrayList<String> VehicleDriver = new ArrayList<>();
    ArrayList<String> VehicleDriverID = new ArrayList<>();


    /**
     * Delivery and Return are check boxes, not radio buttons, so both can be ticked; Save then
     * records the trip type "DELIVERY AND RETURN".
     */
    CheckBox RadioDelivery,RadioReturn;

    int year = calendar.get(Calendar.YEAR);
    int month = calendar.get(Calendar.MONTH);
    int day = calendar.get(Calendar.DAY_OF_MONTH);



    int hour = calendar.get(Calendar.HOUR_OF_DAY);
    int minute = calendar.get(Calendar.MINUTE);

    final Calendar time = Calendar.getInstance();

    int year1 = time.get(Calendar.YEAR);
    int month1 = time.get(Calendar.MONTH);
    int day1 = time.get(Calendar.DAY_OF_MONTH);


    FirebaseFirestore db = FirebaseFirestore.getInstance();

    FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
    DatabaseReference  mRootReference = firebaseDatabase.getReference();
    /**
     * Listener handles are kept so onDestroy can detach each one from the same path it was
     * attached to.
     */
    ValueEventListener lgediListener, customersListener, vehiclesListener, employeesListener, tripListener;
    /**
     * Trip id the DELIVERY listener was attached under; onDestroy needs it to rebuild that path.
     */
    String tripListenerTripID;
    /**
     * Current watcher on the driver field; each EMPLOYEES update removes it before attaching a new
     * one, so one watcher runs per text change.
     */
    TextWatcher driverWatcher;

    /**
     * Trip date and time, starting at the moment the activity object is built. The date picker
     * replaces its day and keeps its clock time, the time picker replaces hour and minute,
     * fetchdata replaces it from the stored Time, and Save writes its milliseconds.
     */
    Date DATE = new Date();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_add_page);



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
        BillNo = findViewById(R.id.BillNumber);
        Amount= findViewById(R.id.Amount);
        NumberofAbayas = findViewById(R.id.NumberofAbayas);

        RadioDelivery = findViewById(R.id.Delivery);
        RadioReturn = findViewById(R.id.Return);

        PaymentStatus = findViewById(R.id.PaymentStatus);
        RadioPaid = findViewById(R.id.Paid);
        RadioNotPaid = findViewById(R.id.NotPaid);
        RadioAlteration = findViewById(R.id.Alteration);
        // getExtras returns null when the intent carries no extras, as with a geo link; the get
        // calls below then throw and the catch blocks take over.
        Bundle tripdata = getIntent().getExtras();

        try{
            // A missing Visibility extra makes equals throw on null; the empty catch absorbs it
            // and the three views stay visible.
            Visibilty = (String) tripdata.get("Visibility");
            if (Visibilty.equals("Hide")){
                CustomerName.setVisibility(View.GONE);
                AssignVehicle.setVisibility(View.GONE);
                ViewMore.setVisibility(View.GONE);
            }
        }catch (Exception e)
        {

        }




        PickDscriptioLayout = findViewById(R.id.DescriptionLayout);
        cardView = findViewById(R.id.cardview);
        // The customer name cannot be typed; only code sets it, through the default name, the
        // add-customer dialog, a picked dropdown entry or a loaded trip.
        CustomerName.setEnabled(false);
        autocompleteFragment = (AutocompleteSupportFragment)
                getSupportFragmentManager().findFragmentById(R.id.autocomplete_fragment);
        try {
            // If any of these reads throws, the catch treats the launch as a new trip from outside
            // the app and falls back to the stored login.
            Uid = (String) tripdata.get("Uid");
            From = (String) tripdata.get("From");
            Vehicle1 = (String) tripdata.get("Vehicle");
            Driver1 = (String) tripdata.get("Driver");
        }
        catch (Exception e){
            Log.v("REACHED","REACHED");
            // The getString defaults "Uid" and "User" come back only when nothing was stored, so
            // matching them means no login; a stored role of "Driver" is refused too. finish only
            // schedules the close, so the rest of onCreate still runs.
            SharedPreferences preferences = getApplicationContext().getSharedPreferences("M",MODE_PRIVATE);
            Uid =preferences.getString("Uid","Uid");
            String password = preferences.getString("User","User");
            From = "NEW";
            Log.v("vvvvvvvv",Uid+" "+password);
            if (Uid.equals("Uid") || password.equals("User") || password.equals("Driver")){
                Toast.makeText(this, "Please Login Limousine and try again", Toast.LENGTH_SHORT).show();
                Finish();
            }else{
                // A geo VIEW intent selects Other as the pickup mode and starts a reverse-geocode
                // of its coordinates; the address arrives later through GeocoderHandler, which
                // fills both pickup fields.
                Intent intent = getIntent();
                String action = intent.getAction();
                Uri data = intent.getData();
                if (Intent.ACTION_VIEW.equals(action) && data != null && "geo".equals(data.getScheme())) {
                    RadioOther.setChecked(true);
                    // "lat,lng" of the geo query, or null when it has none
                    String[] latlng = LocationAddress.coordinates(data);
                    if (latlng != null) {
                        Lat = latlng[0];
                        Long = latlng[1];
                        Log.v("AAAAAAA",data.toString());
                        GeoUri = data.toString();
                        WhatsApp = true;
                        Log.v("AAAAA",Lat+" "+Long);
                        LocationAddress locationAddress = new LocationAddress();
                        // Double.valueOf parses the coordinate strings taken from the link; the
                        // Handler passed here receives the result message.
                        locationAddress.getAddressFromLocation(Double.valueOf(Lat),Double.valueOf(Long),
                                getApplicationContext(), new DeliveryTripAddPage.GeocoderHandler());
                    }

                }
            }

        }
        // Both buttons show DATE in the patterns Save and the pickers also use: "hh-mm a" is a
        // 12-hour clock with an AM/PM marker and "dd-MM-yyyy" a day-first date.
        TimeBtn.setText(new SimpleDateFormat("hh-mm a").format(DATE));
        Calenderbtn.setText(new SimpleDateFormat("dd-MM-yyyy").format(DATE));
        // NEW clears the text fields; "Driver" neither clears nor loads; any other mode loads the
        // trip named by the TripID extra, and since that load is asynchronous its values land
        // after the rest of onCreate has run.
        if (From.equals("NEW")){
            Description.setText("");
            CustomerName.setText("");
            CustomerNumber.setText("");
            Comments.setText("");
            DropingLocation.setText("");
            CustomerName.setText("");
            PassengerNumber.setText("");

        }else if(!From.equals("Driver")){

            TripID = (String) tripdata.get("TripID");
            fetchdata(TripID);
            Log.v("zxcv","TripID "+TripID);

        }

        ViewMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The button's own label is the toggle state: "View More" expands the extra
                // section and the pickup card, any other label collapses them.
                if (ViewMore.getText().equals("View More")){
                    layout2.setVisibility(View.VISIBLE);
                    cardView.setVisibility(View.VISIBLE);
                    PickDscriptioLayout.setVisibility(View.VISIBLE);
                    ViewMore.setText("Hide");
                }else{
                    layout2.setVisibility(View.GONE);
                    ViewMore.setText("View More");
                    cardView.setVisibility(View.GONE);
                    PickDscriptioLayout.setVisibility(View.GONE);
                }

            }
        });

        AddCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One-element arrays let the anonymous place listeners below store the picked
                // place IDs, since captured locals must be effectively final; null means no place
                // was picked.
                final String cordinates []  = new String[1];
                final String cordinates2 []  = new String[1];
                // Inflating through the activity's inflater registers the layout's autocomplete
                // fragments with the activity's fragment manager, which is why they are looked up
                // there; onDismiss removes them so a later opening can inflate the same ids again.
                View view1 = getLayoutInflater().inflate(R.layout.activity_cusromers,null);

                EditText name = view1.findViewById(R.id.nameetxt);
                EditText phone = view1.findViewById(R.id.numberetxt);
                Button save = view1.findViewById(R.id.savebtn);

                EditText PickUpDetails = view1.findViewById(R.id.Deatails);
                EditText PickupLocation= view1.findViewById(R.id.Location);
                EditText OfficeDetails= view1.findViewById(R.id.Deatails1);
                EditText OfficeLocation= view1.findViewById(R.id.Location1);
                // The layout's own save button is hidden; saving goes through the dialog's SAVE
                // button.
                save.setVisibility(View.INVISIBLE);
                AutocompleteSupportFragment autocompleteFragment= (AutocompleteSupportFragment)
                        getSupportFragmentManager().findFragmentById(R.id.autocomplete_fragment2);
                AutocompleteSupportFragment autocompleteFragment3= (AutocompleteSupportFragment)
                        getSupportFragmentManager().findFragmentById(R.id.autocomplete_fragment3);
                // Places must be initialized with the API key before the autocomplete fragments
                // are used; the check turns later openings into a no-op.
                if (!Places.isInitialized()) {
                    Places.initialize(getApplicationContext(), getResources().getString(R.string.apikey));
                }

                // Only the place ID and address are read from a result; NAME is requested but used
                // only for logging.
                autocompleteFragment3.setPlaceFields(Arrays.asList(Place.Field.NAME, Place.Field.ID, Place.Field.ADDRESS));
                autocompleteFragment.setPlaceFields(Arrays.asList(Place.Field.NAME, Place.Field.ID, Place.Field.ADDRESS));

                autocompleteFragment3.setOnPlaceSelectedListener(new PlaceSelectionListener() {
                    @Override
                    public void onPlaceSelected(@NonNull Place place) {
                        Log.i("qwerty", "Place: " + place.getName() + ", " + place.getId()+","+place.getAddress());
                        // The home place ID goes to cordinates[0] and its address to the dialog's
                        // home location field and the fragment's text.
                        cordinates[0] = place.getId();

                        PickupLocation.setText(place.getAddress());
                        autocompleteFragment3.setText(place.getAddress());
                    }

                    @Override
                    public void onError(@NonNull Status status) {
                        Log.i("qwert", "An error occurred: " + status);
                    }
                });

                name.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Names are saved uppercased, so the typed name is trimmed and uppercased
                        // before comparing; for example "  sara " is checked as "SARA". This only
                        // shows an error; the SAVE check repeats the test.
                        if (Customers.contains(name.getText().toString().trim().toUpperCase()))
                        {
                            name.setError("The name alerady used");
                        }

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

                autocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
                    @Override
                    public void onPlaceSelected(@NonNull Place place) {
                        Log.i("qwerty", "Place: " + place.getName() + ", " + place.getId()+","+place.getAddress());
                        // The office place ID goes to cordinates2[0] and its address to the
                        // dialog's office location field.
                        cordinates2[0] = place.getId();

                        OfficeLocation.setText(place.getAddress());
                        autocompleteFragment.setText(place.getAddress());
                    }

                    @Override
                    public void onError(@NonNull Status status) {
                        Log.i("qwert", "An error occurred: " + status);
                    }
                });
                // Each opening of the dialog attaches a new LGEDI listener, so the one from the
                // previous opening is removed first; otherwise the listeners would pile up.
                if (lgediListener != null) {
                    mRootReference.child("LGEDI").removeEventListener(lgediListener);
                }
                lgediListener = mRootReference.child("LGEDI").addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (snapshot.getValue() != null)
                        {
                            // The value is parsed through its text, so a stored 2001 or "2001"
                            // both give 2001; a missing node leaves LGEDI unchanged.
                            LGEDI = Integer.valueOf(String.valueOf(snapshot.getValue()));
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
                // Holds the save listener so the replacement click handler attached after show can
                // call it.
                final DialogInterface.OnClickListener[] saveAction = new DialogInterface.OnClickListener[1];
                final AlertDialog addcustomer = new AlertDialog.Builder(DeliveryTripAddPage.this)
                        .setTitle("ADD CUSTOMER").setView(view1)
                        .setPositiveButton("SAVE", saveAction[0] = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Checks run in order: empty name, name already taken, empty
                                // phone. On any failure a toast is shown and the dialog stays
                                // open, so nothing is saved.
                                if (name.getText().toString().trim().equalsIgnoreCase(""))
                                {
                                    Toast.makeText(DeliveryTripAddPage.this, "Please Enter Name", Toast.LENGTH_SHORT).show();
                                }else if (Customers.contains(name.getText().toString().trim().toUpperCase())){
                                    Toast.makeText(DeliveryTripAddPage.this, "Name is already taken", Toast.LENGTH_SHORT).show();

                                }
                                else if (phone.getText().toString().trim().equalsIgnoreCase(""))
                                {
                                    Toast.makeText(DeliveryTripAddPage.this, "Please Enter Phone Number", Toast.LENGTH_SHORT).show();
                                }else {
                                    Map CustomerMap = new HashMap();
                                    Map CustomerHome = new HashMap();
                                    Map CustomerOffice = new HashMap();
                                    CustomerMap.put("Id",LGEDI);
                                    // Name is uppercased but not trimmed, while the Firestore
                                    // document id, group key and ledger id use the trimmed text;
                                    // typing " Sara " gives Name " SARA ", document SUBGROUP/Sara
                                    // and ledger CUSTOMER_SARA_SARA.
                                    CustomerMap.put("Name", name.getText().toString().toUpperCase());
                                    CustomerMap.put("PhoneNumber",phone.getText().toString());
                                    CustomerMap.put("UpatedBy",Uid);
                                    CustomerMap.put("UpdatedTime",new Date().getTime());

                                    // Blank fields get defaults: details become "Home", a missing
                                    // picked place becomes a fixed place ID, and a blank location
                                    // becomes the trimmed name plus " Home", so "Sara" gives "Sara
                                    // Home".
                                    if (!PickUpDetails.getText().toString().trim().equals(""))
                                    {
                                        CustomerHome.put("Details",PickUpDetails.getText().toString()); }
                                    else {
                                        CustomerHome.put("Details","Home");

                                    }
                                    if(cordinates[0]==null)
                                    {
                                        CustomerHome.put("Coordinate","ChIJPck5vWVLpjsR2aPzUR6lYTU");

                                    }
                                    else {
                                        CustomerHome.put("Coordinate",cordinates[0]);

                                    }
                                    if (!PickupLocation.getText().toString().trim().equals(""))
                                    {
                                        CustomerHome.put("Location",PickupLocation.getText().toString()); }
                                    else {
                                        CustomerHome.put("Location",name.getText().toString().trim()+" Home");

                                    }

                                    // The office part follows the same defaults: "Office", the
                                    // same fixed place ID, and the name plus " Office", such as
                                    // "Sara Office".
                                    if (!OfficeDetails.getText().toString().trim().equals(""))
                                    {
                                        CustomerOffice.put("Details",OfficeDetails.getText().toString()); }
                                    else {
                                        CustomerOffice.put("Details","Office");

                                    }
                                    if(cordinates2[0]==null)
                                    {
                                        CustomerOffice.put("Coordinate","ChIJPck5vWVLpjsR2aPzUR6lYTU");

                                    }
                                    else {
                                        CustomerOffice.put("Coordinate",cordinates2[0]);

                                    }
                                    if (!OfficeLocation.getText().toString().trim().equals(""))
                                    {
                                        CustomerOffice.put("Location",OfficeLocation.getText().toString()); }
                                    else {
                                        CustomerOffice.put("Location",name.getText().toString().trim()+" Office");

                                    }


                                    // Home and Office are nested maps on the customer record,
                                    // matching the Home and Office children the CUSTOMERS listener
                                    // reads.
                                    CustomerMap.put("Office",CustomerOffice);
                                    CustomerMap.put("Home",CustomerHome);
                                    Map customerGroup = new HashMap();
                                    // updateChildren merges, so only this name's key is added to
                                    // GROUPS/CUSTOMER and the other entries stay.
                                    customerGroup.put(name.getText().toString().trim(),name.getText().toString().trim());
                                    Map group = new HashMap();
                                    group.put("Started","1");
                                    Log.v("zxcv",LGEDI+"zxxc");
                                    // The counter is advanced in a transaction, and the customer is
                                    // written under the key it reserved, so no two customers share a key.
                                    com.jallara.limousineservice.Customers.saveUnderNextKey(LGEDI, CustomerMap, db.collection("MASTER").document("CUSTOMER").collection("SUBGROUP").document(name.getText().toString().trim()));
                                    // set replaces the whole MASTER/CUSTOMER document with the
                                    // single Started field on every save.
                                    db.collection("MASTER").document("CUSTOMER").set(group);
                                    mRootReference.child("GROUPS").child("CUSTOMER").updateChildren(customerGroup);
                                    // Each new customer gets a ledger document with Amount 0,
                                    // keyed by the trimmed uppercased name twice, as in
                                    // CUSTOMER_SARA_SARA.
                                    Map openingLedger = new HashMap();
                                    openingLedger.put("Amount",0);
                                    db.collection("LedgerData").document("CUSTOMER_"+name.getText().toString().trim().toUpperCase()+"_"+name.getText().toString().trim().toUpperCase()).set(openingLedger);
                                    Log.v("zxc","1");
                                    // Setting the name runs the CustomerName watcher; a plain name
                                    // is not a "name phone" code, so the watcher takes its else
                                    // branch, which shows the pickup inputs and clears both phone
                                    // fields.
                                    CustomerName.setText(name.getText().toString().toUpperCase());
                                    // Dismissing also runs onDismiss, which removes the two dialog
                                    // fragments.
                                    dialog.dismiss();

                                }
                            }
                        }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (autocompleteFragment != null) {
                            getSupportFragmentManager().beginTransaction()
                                    .remove(autocompleteFragment).commitNowAllowingStateLoss();
                        }
                        if (autocompleteFragment3 != null) {
                            getSupportFragmentManager().beginTransaction()
                                    .remove(autocompleteFragment3).commitNowAllowingStateLoss();
                        }
                    }
                }).create();
                // getButton returns null until the dialog has been shown, so the click handler is
                // replaced only after show.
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
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Home and Office fill the pickup fields only when the trimmed customer name is an
                // exact Customers entry, reading each value at that entry's index; with an unknown
                // name the fields keep their text. PassengerNumber is set last, and its watcher
                // copies it into CustomerNumber again.
                if (RadioHome.isChecked()) {
                    if (Customers.contains(CustomerName.getText().toString().trim())){

                        PickUpLocation.setText(CustomersLocation.get(Customers.indexOf(CustomerName.getText().toString().trim())));
                        Description.setText(CustomersDetails.get(Customers.indexOf(CustomerName.getText().toString().trim())));
                        CustomerNumber.setText(CustomersNumber.get(Customers.indexOf(CustomerName.getText().toString().trim())));
                        PassengerNumber.setText(CustomersNumber.get(Customers.indexOf(CustomerName.getText().toString().trim())));
                        autocompleteFragment.setText(CustomersLocation.get(Customers.indexOf(CustomerName.getText().toString().trim())));
                        Coordinate = String.valueOf(CustomersCordinates.get(Customers.indexOf(CustomerName.getText().toString().trim())));

                        PickDscriptioLayout.setVisibility(View.GONE);
                        cardView.setVisibility(View.GONE);
                        PickupText.setVisibility(View.GONE);

                    }
                } else if(RadioOffice.isChecked()){
                    if (Customers.contains(CustomerName.getText().toString().trim())){

                        PickUpLocation.setText(CustomersLocationOffice.get(Customers.indexOf(CustomerName.getText().toString().trim())));
                        Description.setText(CustomersDetailsOffice.get(Customers.indexOf(CustomerName.getText().toString().trim())));
                        CustomerNumber.setText(CustomersNumber.get(Customers.indexOf(CustomerName.getText().toString().trim())));
                        PassengerNumber.setText(CustomersNumber.get(Customers.indexOf(CustomerName.getText().toString().trim())));
                        autocompleteFragment.setText(CustomersLocationOffice.get(Customers.indexOf(CustomerName.getText().toString().trim())));
                        Coordinate = String.valueOf(CustomersCordinatesOffice.get(Customers.indexOf(CustomerName.getText().toString().trim())));

                        PickDscriptioLayout.setVisibility(View.GONE);
                        cardView.setVisibility(View.GONE);
                        PickupText.setVisibility(View.GONE);

                    }
                }else if (RadioOther.isChecked()){
                    // Other reveals the manual pickup inputs and blanks Coordinate and
                    // Description; the pickup text is cleared only for new trips, so an edited
                    // trip keeps its stored address.
                    PickDscriptioLayout.setVisibility(View.VISIBLE);
                    cardView.setVisibility(View.VISIBLE);
                    if (From.equals("NEW")){
                        PickupText.setVisibility(View.VISIBLE);
                        PickUpLocation.setText("");
                        autocompleteFragment.setText("");
                    }
                    Coordinate = "";
                    Description.setText("");

                }


            }
        });

        PassengerNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change to the passenger number, typed or set by code, is copied into
                // CustomerNumber, so whichever of the two is set last by code decides the final
                // customer number.
                CustomerNumber.setText(PassengerNumber.getText().toString().trim() );


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The main pickup fragment needs Places initialized too, whether or not the add-customer
        // dialog has run.
        if (!Places.isInitialized()) {
            Places.initialize(getApplicationContext(), getResources().getString(R.string.apikey));
        }

        autocompleteFragment.setPlaceFields(Arrays.asList(Place.Field.NAME, Place.Field.ID, Place.Field.ADDRESS));

        autocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onPlaceSelected(@NonNull Place place) {
                Log.i("qwerty", "Place: " + place.getName() + ", " + place.getId()+","+place.getAddress());
                // The picked place ID becomes Coordinate, replacing any customer coordinate set by
                // Home or Office.
                Coordinate = place.getId();
                PickUpLocation.setText(place.getAddress());
                autocompleteFragment.setText(place.getAddress());
            }

            @Override
            public void onError(@NonNull Status status) {
                Log.i("qwert", "An error occurred: " + status);
            }
        });


        customersListener = mRootReference.child("CUSTOMERS").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // All customer lists are cleared and refilled in one pass per update, which keeps
                // every index aligned with Customers.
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
                for (DataSnapshot dataSnapshot : snapshot.getChildren())
                {
                    // String.valueOf turns a missing child into the text "null", so an incomplete
                    // record still adds one entry to each list and the alignment holds.
                    Customers.add(String.valueOf(dataSnapshot.child("Name").getValue()));
                    CustomersID.add(String.valueOf(dataSnapshot.child("Id").getValue()));
                    CustomersNumber.add(String.valueOf(dataSnapshot.child("PhoneNumber").getValue()));
                    CustomersCordinates.add(String.valueOf(dataSnapshot.child("Home").child("Coordinate").getValue()));
                    CustomersDetails.add(String.valueOf(dataSnapshot.child("Home").child("Details").getValue()));
                    CustomersLocation.add(String.valueOf(dataSnapshot.child("Home").child("Location").getValue()));

                    CustomersCordinatesOffice.add(String.valueOf(dataSnapshot.child("Office").child("Coordinate").getValue()));
                    CustomersDetailsOffice.add(String.valueOf(dataSnapshot.child("Office").child("Details").getValue()));
                    CustomersLocationOffice.add(String.valueOf(dataSnapshot.child("Office").child("Location").getValue()));

                    CustomersCode.add(dataSnapshot.child("Name").getValue()+" "+dataSnapshot.child("PhoneNumber").getValue());
                }
                // The dropdown shows CustomersCode, so choosing an item puts "name phone" into the
                // field, which the CustomerName watcher maps back to the bare name.
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(DeliveryTripAddPage.this, android.R.layout.simple_list_item_1,
                        CustomersCode.toArray(new String[CustomersCode.size()]));
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                CustomerName.setThreshold(0);
                CustomerName.setAdapter(arrayAdapter);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
        // These run before the CustomerName watcher is attached, so the default name does not
        // trigger it. Checking Other fires the radio group listener only when Other is not already
        // checked; after a geo link it already is, so the geocoded pickup address is not cleared.
        CustomerName.setText("WAAD DELIVERY");
        RadioOther.setChecked(true);


        CustomerName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only an exact dropdown code matches here. Setting the bare name re-runs this
                // watcher, which takes the else branch and clears both phone fields; the rest of
                // this branch then resumes and refills CustomerNumber and the pickup fields for
                // Home or Office.
                if (CustomersCode.contains(CustomerName.getText().toString().trim())){
                    CustomerName.setText(Customers.get(CustomersCode.indexOf(CustomerName.getText().toString().trim())));
                    isNewCustomer =  true;
                    PickDscriptioLayout.setVisibility(View.GONE);
                    cardView.setVisibility(View.GONE);
                    PickupText.setVisibility(View.GONE);
                    if (RadioHome.isChecked()) {
                        if (Customers.contains(CustomerName.getText().toString().trim())){

                            PickUpLocation.setText(CustomersLocation.get(Customers.indexOf(CustomerName.getText().toString().trim())));
                            Description.setText(CustomersDetails.get(Customers.indexOf(CustomerName.getText().toString().trim())));
                            CustomerNumber.setText(CustomersNumber.get(Customers.indexOf(CustomerName.getText().toString().trim())));
                            autocompleteFragment.setText(CustomersLocation.get(Customers.indexOf(CustomerName.getText().toString().trim())));
                            Coordinate = String.valueOf(CustomersCordinates.get(Customers.indexOf(CustomerName.getText().toString().trim())));
                            PickDscriptioLayout.setVisibility(View.GONE);
                            cardView.setVisibility(View.GONE);
                            PickupText.setVisibility(View.GONE);

                        }
                    } else if(RadioOffice.isChecked()){
                        if (Customers.contains(CustomerName.getText().toString().trim())){

                            PickUpLocation.setText(CustomersLocationOffice.get(Customers.indexOf(CustomerName.getText().toString().trim())));
                            Description.setText(CustomersDetailsOffice.get(Customers.indexOf(CustomerName.getText().toString().trim())));
                            CustomerNumber.setText(CustomersNumber.get(Customers.indexOf(CustomerName.getText().toString().trim())));
                            autocompleteFragment.setText(CustomersLocationOffice.get(Customers.indexOf(CustomerName.getText().toString().trim())));
                            Coordinate = String.valueOf(CustomersCordinatesOffice.get(Customers.indexOf(CustomerName.getText().toString().trim())));
                            PickDscriptioLayout.setVisibility(View.GONE);
                            cardView.setVisibility(View.GONE);
                            PickupText.setVisibility(View.GONE);
                        }
                    }else if (RadioOther.isChecked()){
                        PickDscriptioLayout.setVisibility(View.VISIBLE);
                        cardView.setVisibility(View.VISIBLE);
                        PickupText.setVisibility(View.VISIBLE);
                        Description.setText("");

                    }

                }else {
                    // Any other text shows the manual pickup inputs and clears both phone numbers;
                    // Description is kept in Edit mode so a loaded trip's details survive the name
                    // being set.
                    PickDscriptioLayout.setVisibility(View.VISIBLE);
                    cardView.setVisibility(View.VISIBLE);
                    PickupText.setVisibility(View.VISIBLE);
                    if (!From.equals("Edit")) {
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

        AssignVehicle.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Clearing the vehicle also clears the driver, since the driver is filled from the
                // vehicle; returning false leaves the long click unconsumed.
                AsssignDrive.getText().clear();
                AssignVehicle.getText().clear();
                return false;
            }
        });
        vehiclesListener = mRootReference.child("VEHICLES").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // All vehicle lists are cleared and rebuilt together on every change, keeping
                // their indexes aligned.
                VehicleName.clear();
                VehicleCapacity.clear();
                VehicleCodes.clear();
                VehicleDriverID.clear();
                VehicleDriver.clear();
                VehicleNumber.clear();
                Log.v("zxc","v3");


                for (DataSnapshot dataSnapshot1 : snapshot.getChildren())
                {
                    VehicleNumber.add(String.valueOf(dataSnapshot1.child("Vehicle Number").getValue()));
                    VehicleCapacity.add(String.valueOf(dataSnapshot1.child("Capacity").getValue()));
                    VehicleName.add(String.valueOf(dataSnapshot1.child("Company").getValue()));
                    // A vehicle without a Driver child is listed with "No Driver Asssigned", which
                    // Save detects in order to offer assigning a driver.
                    if(dataSnapshot1.child("Driver").getValue() == null)
                    {

                        VehicleDriver.add("No Driver Asssigned");
                        VehicleDriverID.add(String.valueOf(dataSnapshot1.child("NIL").getValue()));

                    }else {
                        VehicleDriver.add(String.valueOf(dataSnapshot1.child("Driver").getValue()));
                        VehicleDriverID.add(String.valueOf(dataSnapshot1.child("DriverID").getValue()));
                    }
                    // The code string uses the raw Driver value, so a vehicle without a driver
                    // appears as its number followed by " null", while VehicleDriver holds "No
                    // Driver Asssigned".
                    VehicleCodes.add(dataSnapshot1.child("Vehicle Number").getValue() +" "+ dataSnapshot1.child("Driver").getValue());
                    Log.v("zxc","v4");

                }
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(DeliveryTripAddPage.this, android.R.layout.simple_list_item_1,
                        VehicleCodes.toArray(new String[VehicleCodes.size()]));
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                AssignVehicle.setAdapter(arrayAdapter);
                AssignVehicle.setThreshold(0);
                Log.v("zxcv",VehicleNumber.size()+" "+Vehicle1);

                // String.valueOf turns a missing Vehicle extra into "null", which normally matches
                // no vehicle, so nothing is prefilled. This runs on every VEHICLES change, so in
                // these modes each update fills the two fields again.
                if (VehicleNumber.contains(String.valueOf(Vehicle1).trim()) && From.equals("Vehicle")){

                    AsssignDrive.setText(VehicleDriver.get(VehicleNumber.indexOf(Vehicle1.trim())));
                    AssignVehicle.setText(VehicleCodes.get(VehicleNumber.indexOf(Vehicle1.trim())));

                }
                if (VehicleNumber.contains(String.valueOf(Vehicle1).trim()) && From.equals("Driver")){

                    AsssignDrive.setText(VehicleDriver.get(VehicleNumber.indexOf(Vehicle1.trim())));
                    AssignVehicle.setText(VehicleCodes.get(VehicleNumber.indexOf(Vehicle1.trim())));

                }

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
                // Picking a listed vehicle copies its driver into the driver field, which Save
                // later checks against DriverNames.
                if (VehicleCodes.contains(AssignVehicle.getText().toString().trim())){
                    Log.v("zxc","v2");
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
                // The Date constructor takes the year minus 1900 and a zero-based month, which is
                // the form the picker already gives, and keeps DATE's clock time.
                DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() { @Override public void onDateSet(DatePicker datePicker, int year, int month, int day)
                { Log.v("aaaaa",""+year); DATE = new Date(year - 1900,month,day,DATE.getHours(),DATE.getMinutes(),DATE.getSeconds()); Log.v("aaaaa",""+DATE.getYear());
                    Calenderbtn.setText(new SimpleDateFormat("dd-MM-yyyy").format(DATE));
                }
                };
                // The picker opens on the day this screen was opened rather than on DATE.
                DatePickerDialog datePickerDialog = new DatePickerDialog(
                        DeliveryTripAddPage.this,R.style.AlertDialogCustom, onDateSetListener, year, month, day);
                // The dialog's window exists once the dialog is built, so its background can be
                // set before show.
                datePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                datePickerDialog.show();

            }
        });
        TimeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener(){
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                        // Only hour and minute change; the day stays and seconds become 0. The
                        // picker opens at midnight in 12-hour mode, not at DATE.
                        DATE = new Date(DATE.getYear(),DATE.getMonth(),DATE.getDate(),hour,minute,0);
                        TimeBtn.setText(new SimpleDateFormat("hh-mm a").format(DATE));
                    }
                };
                TimePickerDialog timePickerDialog = new TimePickerDialog(
                        DeliveryTripAddPage.this,
                        onTimeSetListener, 0,0,false
                );
                timePickerDialog.getWindow().
                        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                timePickerDialog.setCanceledOnTouchOutside(true);
                timePickerDialog.show();
            }
        });
        timePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimePicker timePicker = new TimePicker(DeliveryTripAddPage.this);
                LinearLayout layout = new LinearLayout(DeliveryTripAddPage.this);

                // The picker here measures a duration rather than a clock time, so it uses the
                // 24-hour view.
                timePicker.setIs24HourView(true);
                layout.addView(timePicker);
                timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                    @Override
                    public void onTimeChanged(TimePicker view, int i, int i1) {
                        // Stored as decimal hours, as the save step and the trip boards read it: 1 h 45 min gives
                        // "1.75".
                        ExpectedTime.setText(String.valueOf(i + i1 / 60.0));
                    }
                });
                // OK only closes the dialog; the field changes only when the picker is moved, so
                // confirming without moving it leaves ExpectedTime as it was.
                new AlertDialog.Builder(DeliveryTripAddPage.this).setView(layout).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                    }
                }
                ).create().show();
            }
        });
        // Long-pressing this field and the ones below clears its text; returning false leaves the
        // long click unconsumed.
        PassengerNumber.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                PassengerNumber.getText().clear();
                return false;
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
                for (DataSnapshot dataSnapshot : snapshot.getChildren())
                {
                    // Only employees whose DESIGNATION is exactly DRIVER are listed; all driver
                    // lists are cleared and refilled together so their indexes align.
                    String Desg = String.valueOf(dataSnapshot.child("DESIGNATION").getValue());
                    if (Desg.equals("DRIVER")){

                        DriverPhone.add(String.valueOf(dataSnapshot.child("PhoneNumber").getValue()));
                        DriverIDs.add(String.valueOf(dataSnapshot.child("Id").getValue()));
                        DriverNames.add(String.valueOf(dataSnapshot.child("Name").getValue()));
                        // Dropdown text is "name phone id"; the watcher below maps a picked entry
                        // back to the bare name at the same index.
                        DriverCodes.add(dataSnapshot.child("Name").getValue() +" "+dataSnapshot.child("PhoneNumber").getValue()+" "+dataSnapshot.child("Id").getValue());

                    }

                }
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(DeliveryTripAddPage.this, android.R.layout.simple_list_item_1,
                        DriverCodes.toArray(new String[DriverCodes.size()]));
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                AsssignDrive.setThreshold(0);
                AsssignDrive.setAdapter(arrayAdapter);
                // The previous watcher is removed first so repeated updates leave a single
                // watcher; on the first update driverWatcher is still null.
                AsssignDrive.removeTextChangedListener(driverWatcher);
                AsssignDrive.addTextChangedListener(driverWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        Log.v("zxc",s+" "+AsssignDrive.getText());
                        // Matching uses the whole trimmed field; setText with the bare name
                        // re-runs the watcher, which then finds no code and stops.
                        if (DriverCodes.contains(AsssignDrive.getText().toString().trim())){
                            Log.v("zxc","2");
                            AsssignDrive.setText(DriverNames.get(DriverCodes.indexOf(s.toString().trim())));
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
            public void onClick(View view) {
                // A vehicle whose driver shows "No Driver Asssigned" blocks the save and offers
                // ManageVehicle with the bare vehicle number as VNumber.
                if(String.valueOf(AsssignDrive.getText().toString().trim()).equals("No Driver Asssigned") &&
                        !String.valueOf(AssignVehicle.getText().toString().trim()).equals("")){
                    new AlertDialog.Builder(DeliveryTripAddPage.this)
                            .setMessage("Driver not assigned for this Vehicle \n DO you want assign driver")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(DeliveryTripAddPage.this, ManageVehicle.class);
                                    intent.putExtra("Uid",Uid);
                                    // The vehicle number is read at the index of the field's text
                                    // in VehicleCodes.
                                    intent.putExtra("VNumber", VehicleNumber.get(VehicleCodes.indexOf(AssignVehicle.getText().toString().trim())));

                                    startActivity(intent);

                                }
                            }).setNegativeButton("CANCEL",null).create().show();
                }
                else if (String.valueOf(PassengerNumber.getText().toString().trim()).equals("")) {
                    PassengerNumber.setError("Fill Custmer Number");
                }else if (!AssignVehicle.getText().toString().trim().equals("")&&!VehicleCodes.contains(AssignVehicle.getText().toString().trim())){
                    AssignVehicle.setError("Select a listed vehicle");
                }else if (!AsssignDrive.getText().toString().trim().equals("")&&!DriverNames.contains(AsssignDrive.getText().toString().trim())){
                    AsssignDrive.setError("Select a listed driver");
                }else if (!RadioDelivery.isChecked() && !RadioReturn.isChecked()){
                    Toast.makeText(DeliveryTripAddPage.this, "Select Delivery Type", Toast.LENGTH_SHORT).show();
                }else if (PaymentStatus.getCheckedRadioButtonId() == -1){
                    Toast.makeText(DeliveryTripAddPage.this, "Select Payment Type", Toast.LENGTH_SHORT).show();
                }else if (BillNo.getText().toString().trim().equals("")){
                    BillNo.setError("Fill Bill Number");

                }else if (Amount.getText().toString().trim().equals("")){
                    Amount.setError("Fill Bill Amount");
                }
                else
                {
                    Map data = new HashMap();



                    // Ticked boxes map to one type: both give "DELIVERY AND RETURN", a single one
                    // gives "RETURN" or "DELIVERY"; the earlier check makes sure one is ticked.
                    String TripType = "";
                    if (RadioDelivery.isChecked() && RadioReturn.isChecked())
                    {
                        TripType = "DELIVERY AND RETURN";
                    }else if (RadioReturn.isChecked())
                    {
                        TripType = "RETURN";
                    }else if (RadioDelivery.isChecked())
                    {
                        TripType = "DELIVERY";
                    }

                    String TType;
                    // The checked payment button maps to "PAID", "NOT PAID" or "ALTERATION"; any
                    // other checked child leaves the status empty.
                    if (RadioPaid.isChecked())
                    {
                        TType = "PAID";
                    }else if (RadioNotPaid.isChecked())
                    {
                        TType = "NOT PAID";
                    }else if (RadioAlteration.isChecked()){
                        TType = "ALTERATION";
                    }else{
                        TType = "";
                    }
                    // Only "Edit" reuses the loaded TripID, so the save overwrites the same node;
                    // every other mode gets a new token, even when a trip was loaded.
                    if (!From.equals("Edit")){
                        TripID = getToken();
                    }
                    if (WhatsApp){
                        data.put("WhatsApp",WhatsApp);
                        data.put("Uri",GeoUri);
                    }
                    // An empty pickup saves "No Location" with the fixed fallback place ID;
                    // otherwise Coordinate is saved as it is, "NIL" when it was never set, and
                    // empty text after Other was chosen.
                    if(String.valueOf(PickUpLocation.getText().toString().trim()).equals("")){
                        data.put("PickUpLocation","No Location");
                        data.put("Coordinate","ChIJPck5vWVLpjsR2aPzUR6lYTU");

                    }else {
                        data.put("PickUpLocation",String.valueOf(PickUpLocation.getText().toString().trim()));
                        if (Coordinate == null){
                            data.put("Coordinate","NIL");
                        }else{
                            data.put("Coordinate",Coordinate);
                        }

                    }
                    data.put("TripID",TripID);

                    // Date keeps the text form "dd-MM-yyyy : hh-mm a", while Time keeps DATE in
                    // milliseconds, which fetchdata parses back to rebuild DATE.
                    data.put("Date",String.valueOf(new SimpleDateFormat("dd-MM-yyyy : hh-mm a").format(DATE.getTime())));
                    data.put("CustomerName",String.valueOf(CustomerName.getText().toString().trim()));
                    String Number;
                    // A blank count is saved as "1".
                    if (!NumberofAbayas.getText().toString().trim().equals("")){

                        Number = NumberofAbayas.getText().toString().trim();
                    }else {
                        Number ="1";
                    }
                    // DeliveryDetails is a nested map; its Date is the date button's text, and
                    // fetchdata reads BillNO, Amount, NumberofAbayas, PaymentStatus and TripType
                    // back from it.
                    Map FData = new HashMap();
                    FData.put("BillNO",BillNo.getText().toString().trim());
                    FData.put("NumberofAbayas",Number);
                    FData.put("Amount",Amount.getText().toString().trim());
                    FData.put("TripType",TripType);
                    FData.put("PaymentStatus",TType);
                    FData.put("Date",Calenderbtn.getText().toString().trim());
                    FData.put("Time",DATE.getTime());
                    FData.put("UpdatedBy",Uid);
                    FData.put("PhoneNumber",PassengerNumber.getText().toString().trim());
                    data.put("DeliveryDetails",FData);
                    data.put("Time",DATE.getTime());
                    // A listed customer saves its stored Id and phone; any other name saves
                    // CustomerID "NEW" with the typed customer number.
                    if (Customers.contains(CustomerName.getText().toString().trim()))
                    {
                        // This branch runs only when Customers contains the name, so the list is
                        // non-empty and get(0) exists.
                        Log.v("mmmmm",CustomersID.get(0)+"");
                        data.put("CustomerID",String.valueOf(CustomersID.get(Customers.indexOf(CustomerName.getText().toString().trim()))));
                        data.put("CustomerPhone",String.valueOf(CustomersNumber.get(Customers.indexOf(CustomerName.getText().toString().trim()))));

                    }else{
                        data.put("CustomerID","NEW");
                        data.put("CustomerPhone",String.valueOf(CustomerNumber.getText().toString().trim()));
                    }
                    data.put("PickUpLocationDetails",String.valueOf(Description.getText().toString().trim()));
                    if (!DropingLocation.getText().toString().trim().equals("")) {
                        data.put("DropingLocation", String.valueOf(DropingLocation.getText().toString().trim()));
                    }else{
                        data.put("DropingLocation","NIL");
                    }
                    if (!PassengerNumber.getText().toString().trim().equals("")) {
                        data.put("PassengerNumber", String.valueOf(PassengerNumber.getText().toString().trim()));
                    } else {
                        data.put("PassengerNumber", "NIL");
                    }
                    // The summary lists bill, count, amount, status, type and passenger number on
                    // separate lines; with bill B12, count 1, amount 300, PAID and DELIVERY it
                    // starts "BillNO:B12\n Number of Abayas :1". A typed comment is prepended only
                    // for non-Edit saves, joined by a space.
                    if (!Comments.getText().toString().trim().equals("") && !From.equals("Edit")) {
                        data.put("Comments", Comments.getText().toString().trim()+" BillNO:"+BillNo.getText().toString().trim()+"\n Number of Abayas :"+Number+"\n Bill Amount: "+Amount.getText().toString().trim()+"\nPayment Status :"+TType+"\nTrip Type :"+TripType+"\n"+PassengerNumber.getText().toString().trim());
                    }else{
                        data.put("Comments","BillNO:"+BillNo.getText().toString().trim()+"\n Number of Abayas :"+Number+"\n Bill Amount: "+Amount.getText().toString().trim()+"\nPayment Status :"+TType+"\nTrip Type :"+TripType+"\n"+PassengerNumber.getText().toString().trim());
                    }
                    data.put("Status","Booked");
                    data.put("Comment",Comments.getText().toString().trim());
                    // Comment is first set to the trimmed text, then replaced by "NIL" when empty,
                    // the marker fetchdata turns back into a blank field.
                    if (!Comments.getText().toString().trim().equals("")) {
                        data.put("Comment", Comments.getText().toString().trim());
                    }else{
                        data.put("Comment","NIL");
                    }
                    if(!String.valueOf(AssignVehicle.getText().toString().trim()).equals(""))
                    {
                        Log.v("aaaaaaaa",VehicleCodes.toString());
                        // The vehicle text passed the VehicleCodes check above, so its index reads
                        // the matching number and company.
                        data.put("VehicleNumber",String.valueOf(VehicleNumber.get(VehicleCodes.indexOf(AssignVehicle.getText().toString().trim()))));
                        data.put("VehicleCompany",String.valueOf(VehicleName.get(VehicleCodes.indexOf(AssignVehicle.getText().toString().trim()))));

                    }else
                    {
                        data.put("VehicleNumber","NIL");
                        data.put("VehicleCompany","NIL");

                    }


                    if(!String.valueOf(AsssignDrive.getText().toString().trim()).equals(""))
                    {   data.put("DriverName",String.valueOf(AsssignDrive.getText().toString().trim()));
                        // Validation ensures a non-empty driver is in DriverNames, so the ID is
                        // read at a valid index.
                        data.put("DriverID",String.valueOf(DriverIDs.get(DriverNames.indexOf(AsssignDrive.getText().toString().trim()))));

                    }else
                    {
                        data.put("DriverName","NIL");
                        data.put("DriverID","NIL");

                    }
                    if (!ExpectedTime.getText().toString().trim().equals("")){
                        data.put("ExpectedTime",ExpectedTime.getText().toString().trim());
                    }else {
                        // A blank expected time is saved as "0".
                        data.put("ExpectedTime","0");
                    }

                    // The pickup mode is saved so fetchdata can check the same radio button again.
                    if (RadioHome.isChecked()){
                        data.put("Radio","Home");
                    } else if (RadioOffice.isChecked()) {
                        data.put("Radio","Office");
                    }else if (RadioOther.isChecked()){
                        data.put("Radio","Other");
                    }
                    data.put("UpdatedBy",Uid);
                    // Only new trips with Delivery ticked touch the DeliveryStock counter. It is
                    // incremented in a transaction and stored as a double. A missing value starts at 1.0,
                    // and an existing empty string is left as it is.
                    if (From.equals("NEW"))
                    {
                        Log.v("poiuy","1");
                        if (RadioDelivery.isChecked()) {
                            Log.v("poiuy","2");
                            mRootReference.child("TRIPS").child("DeliveryStock").runTransaction(new Transaction.Handler() {
                                @NonNull
                                @Override
                                public Transaction.Result doTransaction(@NonNull MutableData snapshot) {
                                    Log.v("poiuy","3");
                                    if (snapshot.getValue() != null) {

                                        if (!String.valueOf(snapshot.getValue()).equals("")) {
                                            Log.v("poiuy","4");

                                            snapshot.setValue(Double.valueOf(String.valueOf(snapshot.getValue())) + 1.0);
                                        }
                                    } else {
                                        Log.v("poiuy","5");
                                        snapshot.setValue(1.0);
                                    }
                                    return Transaction.success(snapshot);
                                }

                                @Override
                                public void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData) {

                                }
                            });
                        }

                    }

                    // A trip with a vehicle also records a time slot for that vehicle; a blank
                    // expected time counts as 0 hours.
                    if (!AssignVehicle.getText().toString().trim().equals("")) {
                        Double time = 0.0;
                        if (!ExpectedTime.getText().toString().trim().equals("")){
                            time = Double.valueOf(ExpectedTime.getText().toString().trim());
                        }


                        Map VTimes = new HashMap();
                        VTimes.put("StartingTime",DATE.getTime());
                        // An ExpectedTime of 1.5 gives TripTime 5400000.0 ms, since HOUR_IN_MILLIS
                        // is 3600000, and EndingTime is StartingTime plus that; both are doubles
                        // because time is a Double.
                        VTimes.put("TripTime",time*DateUtils.HOUR_IN_MILLIS);
                        VTimes.put("EndingTime",DATE.getTime()+(time*DateUtils.HOUR_IN_MILLIS));
                        // The slot is stored per vehicle number as a collection, with one document
                        // per trip id.
                        db.collection("Vehicles").document("Times").collection(VehicleNumber.get(VehicleCodes.indexOf(AssignVehicle.getText().toString().trim()))).document(TripID).set(VTimes);
                        db.collection("BACKUP").document("TRIP").collection("CENTER").document(TripID).set(data);
                        mRootReference.child("TRIPS").child("CENTER").child(TripID).setValue(data);
                        // Removing the DELIVERY copy keeps the trip under one node, so a trip that
                        // gains a vehicle leaves the pending list.
                        mRootReference.child("TRIPS").child("DELIVERY").child(TripID).removeValue();
                        // Only a listed driver links the two records both ways: the employee's
                        // Vehicle gets the vehicle number, and the vehicle's Driver and DriverID
                        // get the driver.
                        if (DriverNames.contains(AsssignDrive.getText().toString().trim())) {
                            mRootReference.child("EMPLOYEES").child(String.valueOf(DriverIDs.get(DriverNames.indexOf(AsssignDrive.getText().toString().trim())))).child("Vehicle").setValue(VehicleNumber.get(VehicleCodes.indexOf(AssignVehicle.getText().toString().trim())));
                            mRootReference.child("VEHICLES").child(VehicleNumber.get(VehicleCodes.indexOf(AssignVehicle.getText().toString().trim()))).child("Driver").setValue(String.valueOf(AsssignDrive.getText().toString().trim()));
                            mRootReference.child("VEHICLES").child(VehicleNumber.get(VehicleCodes.indexOf(AssignVehicle.getText().toString().trim()))).child("DriverID").setValue(String.valueOf(DriverIDs.get(DriverNames.indexOf(AsssignDrive.getText().toString().trim()))));
                        }

                    }else {


                        // Without a vehicle the trip goes under DELIVERY and any CENTER copy is
                        // removed, the reverse of the branch above.
                        mRootReference.child("TRIPS").child("DELIVERY").child(TripID).setValue(data);
                        mRootReference.child("TRIPS").child("CENTER").child(TripID).removeValue();
                        db.collection("BACKUP").document("TRIP").collection("DELIVERY").document(TripID).set(data);

                    }
                    // The writes are issued but not awaited; the screen closes right after.
                    Finish();
                }
            }
        });
    }


    /**
     * Fills the form from TRIPS/DELIVERY/tripID with a listener that stays attached, so each
     * remote change refills the fields; when that node is empty it reads TRIPS/CENTER/tripID once
     * instead.
     */
    private void fetchdata(String tripID) {
        Log.v("zxcv","TripID "+TripID);
        isNewCustomer =  true;
        // Remembered so onDestroy can detach the listener from this path.
        tripListenerTripID = tripID;
        tripListener = mRootReference.child("TRIPS").child("DELIVERY").child(tripID).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.getValue() != null) {

                    // Time is parsed from its text form; java.lang.Long is written in full because
                    // the name Long alone resolves to this class's String field in an expression.
                    Long millisecond = java.lang.Long.valueOf(String.valueOf(snapshot.child("Time").getValue()));

                    DATE = new Date(millisecond);
                    TimeBtn.setText(new SimpleDateFormat("hh-mm a").format(DATE));
                    Calenderbtn.setText(new SimpleDateFormat("dd-MM-yyyy").format(DATE));
                    // The stored "NIL" marker and an empty value both become a blank description.
                    if (!String.valueOf(snapshot.child("PickUpLocationDetails").getValue()).equals("NIL") && !snapshot.child("PickUpLocationDetails").getValue().equals("")) {
                        Description.setText(String.valueOf(snapshot.child("PickUpLocationDetails").getValue()));
                        Log.v("mmmmm", "2");
                    } else {
                        Description.setText("");
                        Log.v("mmmmm", "1");
                    }

                    CustomerNumber.setText(String.valueOf(snapshot.child("CustomerPhone").getValue()));
                    // Setting the name fires the CustomerName watcher, whose else branch clears
                    // both phone fields; PassengerNumber is set below, and its watcher then copies
                    // it into CustomerNumber.
                    CustomerName.setText(String.valueOf(snapshot.child("CustomerName").getValue()));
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
                        // Trips under DELIVERY normally store VehicleNumber "NIL", so the field is
                        // usually cleared; the CENTER branch writes the "number driver" form
                        // instead.
                        AssignVehicle.setText(String.valueOf(snapshot.child("VehicleNumber").getValue()));
                    } else {

                        AssignVehicle.setText("");
                    }
                    if (!String.valueOf(snapshot.child("Comment").getValue()).equals("NIL")) {
                        Comments.setText(String.valueOf(snapshot.child("Comment").getValue()));
                    } else {
                        Comments.setText("");

                    }
                    if (!String.valueOf(snapshot.child("DriverName").getValue()).equals("NIL")) {
                        // The driver is set after the vehicle, so the stored driver name replaces
                        // anything the vehicle watcher filled in.
                        AsssignDrive.setText(String.valueOf(snapshot.child("DriverName").getValue()));
                    } else {
                        AsssignDrive.setText("");
                    }
                    // An empty stored expected time leaves the field as it was.
                    if (!snapshot.child("ExpectedTime").getValue().equals("")) {
                        ExpectedTime.setText(String.valueOf(snapshot.child("ExpectedTime").getValue()));
                    }
                    if (snapshot.child("Coordinate").getValue() != null) {
                        Coordinate = String.valueOf(snapshot.child("Coordinate").getValue());
                    }
                    // Checking a button that is not already checked runs the radio group listener,
                    // so Home or Office reload the pickup fields and Coordinate from the customer
                    // lists when the name is known; Other is already checked from onCreate, so it
                    // changes nothing.
                    if (String.valueOf(snapshot.child("Radio").getValue()).equals("Home")){
                        RadioHome.setChecked(true);
                    }else if (String.valueOf(snapshot.child("Radio").getValue()).equals("Office")){
                        RadioOffice.setChecked(true);
                    }else if (String.valueOf(snapshot.child("Radio").getValue()).equals("Other")){
                        RadioOther.setChecked(true);
                    }

                    // A missing DeliveryDetails child shows as the text "null", since
                    // String.valueOf is applied to a null value.
                    BillNo.setText(String.valueOf(snapshot.child("DeliveryDetails").child("BillNO").getValue()));
                    Amount.setText(String.valueOf(snapshot.child("DeliveryDetails").child("Amount").getValue()));
                    NumberofAbayas.setText(String.valueOf(snapshot.child("DeliveryDetails").child("NumberofAbayas").getValue()));
                    if (String.valueOf(snapshot.child("DeliveryDetails").child("PaymentStatus").getValue()).equals("PAID")){
                        RadioPaid.setChecked(true);
                    }else if (String.valueOf(snapshot.child("DeliveryDetails").child("PaymentStatus").getValue()).equals("NOT PAID")){

                        RadioNotPaid.setChecked(true);
                    }else if (String.valueOf(snapshot.child("DeliveryDetails").child("PaymentStatus").getValue()).equals("ALTERATION"))
                    {
                        RadioAlteration.setChecked(true);
                    }

                    // The boxes are only set to ticked here; none is cleared first.
                    if (String.valueOf(snapshot.child("DeliveryDetails").child("TripType").getValue()).equals("DELIVERY AND RETURN")){
                        RadioDelivery.setChecked(true);
                        RadioReturn.setChecked(true);
                    }else if (String.valueOf(snapshot.child("DeliveryDetails").child("TripType").getValue()).equals("DELIVERY"))
                    {
                        RadioDelivery.setChecked(true);
                    }else if (String.valueOf(snapshot.child("DeliveryDetails").child("TripType").getValue()).equals("RETURN"))
                    {
                        RadioReturn.setChecked(true);
                    }
                }else
                {
                    // not a pending delivery: the trip was saved with a vehicle under CENTER
                    mRootReference.child("TRIPS").child("CENTER").child(tripID).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            // A trip found under neither node leaves the form as it is.
                            if (snapshot.getValue() == null) return;
                            Long millisecond = java.lang.Long.valueOf(String.valueOf(snapshot.child("Time").getValue()));
                            DATE = new Date(millisecond);

                            TimeBtn.setText(new SimpleDateFormat("hh-mm a").format(DATE));
                            Calenderbtn.setText(new SimpleDateFormat("dd-MM-yyyy").format(DATE));
                            if (!String.valueOf(snapshot.child("PickUpLocationDetails").getValue()).equals("NIL") && !snapshot.child("PickUpLocationDetails").getValue().equals("")) {
                                Description.setText(String.valueOf(snapshot.child("PickUpLocationDetails").getValue()));
                                Log.v("mmmmm", "4");
                            } else {
                                Description.setText("");
                                Log.v("mmmmm", "3");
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
                                // Rebuilt as "number driver" so the text matches a VehicleCodes
                                // entry, which Save requires; this also fires the vehicle watcher,
                                // which fills the driver field.
                                AssignVehicle.setText(snapshot.child("VehicleNumber").getValue()+" "+snapshot.child("DriverName").getValue());
                            } else {

                                AssignVehicle.setText("");
                            }
                            if (!String.valueOf(snapshot.child("Comment").getValue()).equals("NIL")) {
                                Comments.setText(String.valueOf(snapshot.child("Comment").getValue()));
                            } else {
                                Comments.setText("");

                            }
                            if (!String.valueOf(snapshot.child("DriverName").getValue()).equals("NIL")) {
                                // The stored driver name is set after the vehicle, replacing the
                                // driver the vehicle watcher copied from VehicleDriver.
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
                            if (String.valueOf(snapshot.child("Radio").getValue()).equals("Home")){
                                RadioHome.setChecked(true);
                            }else if (String.valueOf(snapshot.child("Radio").getValue()).equals("Office")){
                                RadioOffice.setChecked(true);
                            }else if (String.valueOf(snapshot.child("Radio").getValue()).equals("Other")){
                                RadioOther.setChecked(true);
                            }

                            BillNo.setText(String.valueOf(snapshot.child("DeliveryDetails").child("BillNO").getValue()));
                            Amount.setText(String.valueOf(snapshot.child("DeliveryDetails").child("Amount").getValue()));
                            NumberofAbayas.setText(String.valueOf(snapshot.child("DeliveryDetails").child("NumberofAbayas").getValue()));
                            if (String.valueOf(snapshot.child("DeliveryDetails").child("PaymentStatus").getValue()).equals("PAID")){
                                RadioPaid.setChecked(true);
                            }else if (String.valueOf(snapshot.child("DeliveryDetails").child("PaymentStatus").getValue()).equals("NOT PAID")){

                                RadioNotPaid.setChecked(true);
                            }else if (String.valueOf(snapshot.child("DeliveryDetails").child("PaymentStatus").getValue()).equals("ALTERATION"))
                            {
                                RadioAlteration.setChecked(true);
                            }

                            if (String.valueOf(snapshot.child("DeliveryDetails").child("TripType").getValue()).equals("DELIVERY AND RETURN")){
                                RadioDelivery.setChecked(true);
                                RadioReturn.setChecked(true);
                            }else if (String.valueOf(snapshot.child("DeliveryDetails").child("TripType").getValue()).equals("DELIVERY"))
                            {
                                RadioDelivery.setChecked(true);
                            }else if (String.valueOf(snapshot.child("DeliveryDetails").child("TripType").getValue()).equals("RETURN"))
                            {
                                RadioReturn.setChecked(true);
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
     * Receives the reverse-geocode result from LocationAddress. It is created in onCreate without
     * a Looper, so it runs on the main thread and may update views. Code 1 carries the text in the
     * "address" bundle entry; any other code sets both fields to null, which shows them empty.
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
            Address = result;
            autocompleteFragment.setText(Address);
            PickUpLocation.setText(Address);
        }
    }


    /**
     * Wraps finish for the login check and Save.
     */
    private void Finish() {

        finish();

    }

    @Override
    protected void onDestroy() {
        // Each listener is removed only if it was attached: LGEDI only after the add-customer
        // dialog opened, the trip listener only when a trip was loaded. The one-time CENTER read
        // needs no removal.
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
        if (tripListener != null) {
            mRootReference.child("TRIPS").child("DELIVERY").child(tripListenerTripID).removeEventListener(tripListener);
        }
    }

    // current time in millis followed by two random characters
    public static String getToken(){
        String uid = String.valueOf(Calendar.getInstance().getTimeInMillis() );
        // 59 characters: lowercase without l, uppercase without I, and the digits 2 to 9 plus 0,
        // so each millisecond allows 59 × 59 = 3481 suffixes.
        String ALPHA_NUMERIC_STRING = "abcdefghijkmnopqrstuvwxyzABCDEFGHJKLMNOPQRSTUVWXYZ234567890";
        Random rand = new Random();
        StringBuilder builder = new StringBuilder(5);
        for (int i=0;i<2;i++){
            // Each pass appends one random character; a clock reading of 1234 with picks 0 and 58
            // gives "1234a0".
            builder.append(ALPHA_NUMERIC_STRING.charAt(rand.nextInt(ALPHA_NUMERIC_STRING.length())));

        }

        return uid+builder.toString();
    }

}
