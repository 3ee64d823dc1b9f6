/*
 * Builds and saves a delivery trip on an Android screen backed by the Firebase realtime database
 * and Firestore. onCreate picks a mode from the launch extras. Without extras it falls back to the
 * stored login and an optional geo: link. When a trip is named, it fills the form from that trip.
 * Live listeners on CUSTOMERS, VEHICLES and EMPLOYEES keep parallel lists that feed the dropdowns,
 * the text watchers that expand an entry, and the index lookups at save time. Saving validates the
 * form, writes one trip map to a vehicle-assigned or unassigned node and closes the screen, and
 * onDestroy detaches the live listeners.
 */
package com.jallara.limousineservice;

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
import android.text.format.DateUtils;
import android.text.TextWatcher;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * All form state lives in fields of this one activity, so every listener closure and the save step
 * read the same values. The parallel customer, driver and vehicle lists must be read by a shared
 * index, and each is rebuilt whole by its database listener.
 */
public class SupllierWorkAddPage extends AppCompatActivity {
    EditText Description;
    EditText CustomerNumber;
    EditText Comments;
    Button AddCustomer;
    RadioButton RadioHome;
    RadioButton RadioOffice;
    RadioButton RadioOther;
    Button Calenderbtn;
    Button TimeBtn;
    EditText Time1;
    EditText Cal;
    EditText ExpectedTime;
    Button Save;
    RadioGroup PaymentStatus;
    RadioButton RadioPaid;
    RadioButton RadioNotPaid;
    RadioButton RadioAlteration;
    AutoCompleteTextView AssignVehicle;
    AutoCompleteTextView AsssignDrive;
    AutoCompleteTextView DropingLocation;
    AutoCompleteTextView PickUpLocation;
    AutoCompleteTextView CustomerName;
    AutoCompleteTextView PassengerNumber;
    AutocompleteSupportFragment autocompleteFragment;
    /**
     * Both calendars are read once, when the activity object is built, to seed the date fields
     * below; nothing later refreshes them.
     */
    Calendar calender = Calendar.getInstance();
    /**
     * Pickup place reference. It holds a place ID from the autocomplete fragment, a stored
     * customer coordinate, a value loaded from an existing trip, or empty after choosing Other; a
     * null value is saved as NIL.
     */
    String Coordinate;
    /**
     * Set only when the screen opened from a geo: link whose coordinates parsed; the save step
     * then adds WhatsApp and the link text (GeoUri) to the trip.
     */
    boolean WhatsApp =false;
    String GeoUri;
    Calendar calendar = java.util.Calendar.getInstance();
    boolean isNewCustomer = false;
    /**
     * Key for the next new customer. 2000 is used until the LGEDI node has been read, and that
     * read happens each time the add-customer dialog opens.
     */
    Integer LGEDI = 2000;
    CardView cardView;
    RadioGroup radioGroup;
    /**
     * The ten Customers lists are filled in one loop, so index i in each describes the same
     * customer. Customers holds names, and CustomersCode holds the "name phone" dropdown entries.
     */
    ArrayList<String> Customers = new ArrayList<String>();
    ArrayList<String> CustomersNumber = new ArrayList<String>();
    ArrayList<String> CustomersCode = new ArrayList<>();
    ArrayList<String> CustomersID = new ArrayList<>();
    ArrayList<String> CustomersLocation = new ArrayList<>();
    ArrayList<String> CustomersDetails = new ArrayList<>();
    ArrayList<String> CustomersCordinates = new ArrayList<>();
    ArrayList<String> CustomersLocationOffice = new ArrayList<>();
    ArrayList<String> CustomersDetailsOffice= new ArrayList<>();
    ArrayList<String> CustomersCordinatesOffice= new ArrayList<>();
    /**
     * Driver lists are parallel by index and hold only employees whose DESIGNATION is DRIVER;
     * DriverCodes entries read "name phone id".
     */
    ArrayList<String> DriverNames = new ArrayList<>();
    ArrayList<String> DriverPhone = new ArrayList<>();
    ArrayList<String> DriverIDs = new ArrayList<>();
    ArrayList<String> DriverCodes = new ArrayList<>();
    /**
     * Vehicle lists are parallel by index; VehicleCodes entries read "number driver", and the
     * vehicle field must equal one of them at save time.
     */
    ArrayList<String> VehicleNumber = new ArrayList<>();
    ArrayList<String> VehicleName = new ArrayList<>();
    ArrayList<String> VehicleCapacity = new ArrayList<>();
    ArrayList<String> VehicleCodes = new ArrayList<>();
    ArrayList<String> VehicleDriver = new ArrayList<>();
    ArrayList<String> VehicleDriverID = new ArrayList<>();
    String Driver1;
    /**
     * Vehicle1 comes from the launch extras and is matched against VehicleNumber to preselect a
     * vehicle when From is Vehicle or Driver.
     */
    String Vehicle1;
    /**
     * Stamped as UpdatedBy (UpatedBy for customers) on every write; read from the extras or, when
     * there are none, from the preferences file.
     */
    String Uid;
    /**
     * Mode string. NEW blanks the form, Vehicle and Driver preselect a vehicle, Edit keeps TripID
     * on save, and any other value loads the trip named by the TripID extra.
     */
    String From;
    /**
     * Key of the trip under the TRIPS nodes and in the vehicle Times collection; getToken replaces
     * it on save unless From is Edit.
     */
    String TripID;
    String Lat;
    String Long;
    String Address;

    /**
     * Seed values for the date picker. Picking a date changes DATE but not these fields, so the
     * picker keeps opening on the day the activity was built.
     */
    int year =calender.get(Calendar.YEAR);
    int month =calender.get(Calendar.MONTH);
    int day =calender.get(Calendar.DAY_OF_MONTH);
    int hour = calendar.get(Calendar.HOUR_OF_DAY);
    int minute = calendar.get(Calendar.MINUTE);
    final Calendar time = Calendar.getInstance();
    int year1 = time.get(Calendar.YEAR);
    int month1 = time.get(Calendar.MONTH);
    int day1 = time.get(Calendar.DAY_OF_MONTH);
    FirebaseFirestore db = FirebaseFirestore.getInstance();

    FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
    DatabaseReference mRootReference = firebaseDatabase.getReference();
    /**
     * Kept so onDestroy can detach exactly the listener objects that were attached; tripListener
     * stays null unless fetchdata ran.
     */
    ValueEventListener customersListener;
    ValueEventListener vehiclesListener;
    ValueEventListener employeesListener;
    ValueEventListener tripListener;
    DatabaseReference tripReference;
    TextWatcher driverWatcher;

    Button timePicker;
    EditText NumberofAbayas;
    EditText Amount;
    EditText BillNo;
    Button ViewMore;
    RelativeLayout layout2;
    TextView PickupText;

    CheckBox RadioDelivery;
    CheckBox RadioReturn;

    TextInputLayout PickDscriptioLayout;
    /**
     * Chosen trip start, shared by both pickers, both trip loaders and the save step. It starts at
     * the current time and is saved as epoch milliseconds in Time and StartingTime.
     */
    Date DATE = new Date();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_add_page);
        RadioHome=findViewById(R.id.radio_home);
        RadioOffice=findViewById(R.id.radio_office);
        RadioOther=findViewById(R.id.radio_other);
        AddCustomer=findViewById(R.id.AddCustomer);
        Description=findViewById(R.id.Description);
        CustomerNumber=findViewById(R.id.CustomerPhoneNumber) ;
        Comments=findViewById(R.id.Comment);
        Calenderbtn=findViewById(R.id.CalendarButton);
        Save=findViewById(R.id.Save);
        AssignVehicle=findViewById(R.id.AssignVehicle);
        AsssignDrive=findViewById(R.id.AssignDriver);
        PickUpLocation=findViewById(R.id.PickupLocation);
        DropingLocation=findViewById(R.id.DropingLocation);
        CustomerName=findViewById(R.id.CustomerName);
        PassengerNumber=findViewById(R.id.PassengerNumber);
        TimeBtn=findViewById(R.id.TimeButton);
        timePicker=findViewById(R.id.timepicker);
        ExpectedTime=findViewById(R.id.ExpectedTime);
        Cal=findViewById(R.id.CalendarText);
        PickupText=findViewById(R.id.PickUpText);
        radioGroup=findViewById(R.id.radio);
        ViewMore=findViewById(R.id.ViewMore);
        layout2=findViewById(R.id.layout2);


        BillNo=findViewById(R.id.BillNumber);
        Amount=findViewById(R.id.Amount);
        NumberofAbayas=findViewById(R.id.NumberofAbayas);
        RadioDelivery=findViewById(R.id.Delivery);
        RadioReturn=findViewById(R.id.Return);
        PaymentStatus=findViewById(R.id.PaymentStatus);
        RadioPaid=findViewById(R.id.Paid);
        RadioNotPaid=findViewById(R.id.NotPaid);
        RadioAlteration=findViewById(R.id.Alteration);

        Bundle extras = getIntent().getExtras();

        PickDscriptioLayout=findViewById(R.id.DescriptionLayout);
        cardView=findViewById(R.id.cardview);

        // The customer field takes no typing, so its text changes only through setText calls from
        // the dialog, the loaders and its own watcher, each of which runs that watcher.
        CustomerName.setEnabled(false);



        // Main pickup search fragment. It is configured further down once Places is initialized,
        // and the geo handler, the radio listener, the customer watcher and the loaders all write
        // into its text.
        autocompleteFragment = (AutocompleteSupportFragment)
                getSupportFragmentManager().findFragmentById(R.id.autocomplete_fragment);
        // Without extras getExtras returns null and the first get throws, so the catch branch
        // handles launches that carry no extras, such as a VIEW intent from another app.
        try{

            Uid=(String) extras.get("Uid");
            From=(String) extras.get("From");
            Vehicle1=(String) extras.get("Vehicle");
            Driver1=(String) extras.get("Driver");
        }
        catch (Exception e){

            Log.v("REACHED","REACHED");
            // Falls back to the login saved in preferences file M. Each default equals its key
            // name, so a value still equal to its key means nothing was stored.
            SharedPreferences preferences = getApplicationContext().getSharedPreferences(
                    "M", Context.MODE_PRIVATE);
            Uid = preferences.getString("Uid", "Uid");
            String User = preferences.getString("User", "User");
            From="NEW";
            Log.v("vvvvvvvv",Uid+" "+User);


            // A missing login or a Driver user closes the screen. finish() only schedules the
            // close, so the rest of onCreate still runs with From set to NEW.
            if(Uid.equals("Uid")||User.equals("User")||User.equals("Driver")){
                Toast.makeText(this, "Please Login Limousine and try again", Toast.LENGTH_SHORT).show();
                Finish();
            }
            else{

                Intent intent = getIntent();
                String action = intent.getAction();
                Uri data = intent.getData();
                if (Intent.ACTION_VIEW.equals(action) && data != null) {

                    // Opened from a shared geo: location; the query carries the coordinates
                    if ("geo".equals(data.getScheme())) {
                        RadioOther.setChecked(true);
                        try {
                        // The query after its first two characters is split on the comma:
                        // q=1.5,2.5 gives Lat 1.5 and Long 2.5. A missing query, no comma or a
                        // non-number throws into the catch below, which leaves WhatsApp false.
                        String details = data.getQuery().substring(2);
                        String[] stringLatLong = details.split(",");

                        Lat = stringLatLong[0];
                        Long = stringLatLong[1];
                        Log.v("AAAAAAA",data.toString());
                        GeoUri=data.toString();
                        WhatsApp=true;
                        Log.v("AAAAA",Lat+" "+Long);
                        LocationAddress locationAddress = new LocationAddress();
                        // The address arrives later, through GeocoderHandler on the main thread,
                        // and is written into both pickup fields.
                        locationAddress.getAddressFromLocation(Double.valueOf(Lat), Double.valueOf(Long), getApplicationContext(), new GeocoderHandler());
                        } catch (Exception ex) {
                            Log.v("AAAAA", "Geo link without coordinates " + data);
                        }



                        }
                    }
                }
        }





        // Both buttons show DATE, which is still the current time here. "hh-mm a" is a 12-hour
        // format, so 14:05 shows as 02-05 PM.
        TimeBtn.setText(new SimpleDateFormat("hh-mm a").format(DATE));
        Calenderbtn.setText(new SimpleDateFormat("dd-MM-yyyy").format(DATE));


        // NEW starts from blank fields. Vehicle and Driver skip loading and get their vehicle
        // preselected by the VEHICLES listener, and every other mode loads the trip.
        if(From.equals("NEW")){
            Description.setText("");
            CustomerName.setText("");
            CustomerNumber.setText("");
            Comments.setText("");
            DropingLocation.setText("");
            CustomerName.setText("");
            PassengerNumber.setText("");

        }
        else if(!From.equals("Vehicle")&&!From.equals("Driver")){
            // This path needs a TripID extra. The callbacks fetchdata attaches arrive after
            // onCreate has registered every watcher below, so loaded values run through those
            // watchers.
            TripID=(String) extras.get("TripID");
              fetchdata(TripID);


            Log.v("zxcv","TripID "+TripID);
        }

        ViewMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle state is read back from the button label, so the View More and Hide
                // texts double as the state and must match exactly.
                if(ViewMore.getText().equals("View More")){
                    layout2.setVisibility(View.VISIBLE);
                    cardView.setVisibility(View.VISIBLE);
                    PickDscriptioLayout.setVisibility(View.VISIBLE);
                    ViewMore.setText("Hide");
                }
                else {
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
                // Each click inflates a fresh dialog layout whose two place fragments register in
                // the activity's fragment manager; the dismiss listener removes them again.
                final View dialogView =  getLayoutInflater().inflate(R.layout.activity_cusromers, null);
                // One-element arrays let the anonymous listeners store the picked place IDs,
                // because captured locals must be effectively final. Coordinate[0] feeds Home and
                // Coordinate2[0] feeds Office.
                String Coordinate[] = new String[1];
                String Coordinate2[] = new String[1];


                EditText nameetxt = dialogView.findViewById(R.id.nameetxt);
                EditText phonenumberetxt = dialogView.findViewById(R.id.numberetxt);
                EditText locationtxt = dialogView.findViewById(R.id.Location);
                EditText details = dialogView.findViewById(R.id.Deatails);
                EditText OfficeDetails = dialogView.findViewById(R.id.Deatails1);
                EditText OfficeLocation = dialogView.findViewById(R.id.Location1);
                Button button = dialogView.findViewById(R.id.savebtn);
                button.setVisibility(View.INVISIBLE);
                AutocompleteSupportFragment OfficeAddressfetch;
                AutocompleteSupportFragment autocompleteFragment;
                autocompleteFragment = (AutocompleteSupportFragment)
                        getSupportFragmentManager().findFragmentById(R.id.autocomplete_fragment2);
                OfficeAddressfetch = (AutocompleteSupportFragment)
                        getSupportFragmentManager().findFragmentById(R.id.autocomplete_fragment3);

                // Places must be initialized before either fragment is configured; the same guard
                // appears in onCreate, and whichever runs first performs the initialization.
                if (!Places.isInitialized()) {
                    Places.initialize(getApplicationContext(), getResources().getString(R.string.apikey));
                }

                OfficeAddressfetch.setPlaceFields(Arrays.asList(Place.Field.NAME, Place.Field.ID, Place.Field.ADDRESS));
                autocompleteFragment.setPlaceFields(Arrays.asList(Place.Field.NAME, Place.Field.ID, Place.Field.ADDRESS));


                // A place picked in autocomplete_fragment3 fills the home Location field and
                // Coordinate[0], which the save step stores under Home.
                OfficeAddressfetch.setOnPlaceSelectedListener(new PlaceSelectionListener() {
                    @Override
                    public void onPlaceSelected(Place place) {
                        Log.i("qwerty", "Place: " + place.getName() + ", " + place.getId()+","+place.getAddress());
                        Coordinate[0] = place.getId();

                        locationtxt.setText(place.getAddress());
                        OfficeAddressfetch.setText(place.getAddress());



                    }

                    @Override
                    public void onError(Status status) {
                        Log.i("qwert", "An error occurred: " + status);
                    }
                });

                // Marks the name field while typing when the trimmed, upper-cased name is already
                // listed. The mark alone does not stop saving, so the save step repeats the check.
                nameetxt.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        if(Customers.contains(nameetxt.getText().toString().trim().toUpperCase())){
                            nameetxt.setError("The name alerady used");
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });

                // A place picked in autocomplete_fragment2 fills the office Location field and
                // Coordinate2[0], which the save step stores under Office.
                autocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
                    @Override
                    public void onPlaceSelected(Place place) {
                        Log.i("qwerty", "Place: " + place.getName() + ", " + place.getId()+","+place.getAddress());
                        Coordinate2[0] = place.getId();


                        OfficeLocation.setText(place.getAddress());
                        autocompleteFragment.setText(place.getAddress());
                    }

                    @Override
                    public void onError(Status status) {
                        Log.i("qwert", "An error occurred: " + status);
                    }
                });


                // Refreshes the next customer key each time the dialog opens. The read is
                // asynchronous, so a save before it returns uses the previous LGEDI value.
                mRootReference.child("LGEDI").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        if(snapshot.getValue()!=null) {
                            LGEDI = Integer.valueOf(String.valueOf(snapshot.getValue()));
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {

                        }
                });







                // The listener is kept in an array so that, after show(), the positive button can
                // be rewired to call it without the dialog's automatic dismiss.
                final DialogInterface.OnClickListener[] saveAction = new DialogInterface.OnClickListener[1];
                final AlertDialog addcustomer=new AlertDialog.Builder(SupllierWorkAddPage.this)
                        .setTitle("ADD CUSTOMER")
                        .setView(dialogView)
                        .setPositiveButton("SAVE", saveAction[0] = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {

                                // Checks run in order and stop at the first failure with a toast,
                                // leaving the dialog open: empty name, then a name already listed
                                // (compared upper-cased, so " ali " matches ALI), then an empty
                                // phone number.
                                if(nameetxt.getText().toString().trim().equalsIgnoreCase("")){
                                    Toast.makeText(SupllierWorkAddPage.this, "Please Enter Name", Toast.LENGTH_SHORT).show();
                                }
                                else if(Customers.contains(nameetxt.getText().toString().trim().toUpperCase())){
                                    Toast.makeText(SupllierWorkAddPage.this, "Name is already taken", Toast.LENGTH_SHORT).show();

                                }
                                else if(phonenumberetxt.getText().toString().trim().equalsIgnoreCase("")){
                                    Toast.makeText(SupllierWorkAddPage.this, "Please Enter Phone Number", Toast.LENGTH_SHORT).show();
                                }
                                else {


                                    // The record holds Id, the upper-cased Name, phone, updater
                                    // and time, plus Home and Office maps that each carry Details,
                                    // Coordinate and Location.
                                    Map<String, Object> CustomerMap = new HashMap<>();
                                    Map<String, Object> CustomerHome = new HashMap<>();
                                    Map<String, Object> CustomerOffice = new HashMap<>();
                                    CustomerMap.put("Id", LGEDI);
                                    CustomerMap.put("Name", nameetxt.getText().toString().toUpperCase());
                                    CustomerMap.put("PhoneNumber", phonenumberetxt.getText().toString());
                                    CustomerMap.put("UpatedBy", Uid);
                                    CustomerMap.put("UpdatedTime", new Date().getTime());


                                    // Blank fields get defaults. Details become Home or Office,
                                    // and Location becomes the trimmed name plus " Home" or "
                                    // Office", so "ali" gives "ali Home".
                                    if(!details.getText().toString().trim().equals("")){
                                        CustomerHome.put("Details",details.getText().toString());
                                    }
                                    else {
                                        CustomerHome.put("Details","Home");
                                    }

                                    // With no place picked, a fixed fallback string is stored as
                                    // the coordinate; the office branch below does the same.
                                    if(Coordinate[0]==null){
                                        CustomerHome.put("Coordinate","ChIJPck5vWVLpjsR2aPzUR6lYTU");
                                    }
                                    else {
                                        CustomerHome.put("Coordinate",Coordinate[0]);
                                    }
                                    if(!locationtxt.getText().toString().trim().equals("")){
                                        CustomerHome.put("Location",locationtxt.getText().toString());
                                    }
                                    else {
                                        CustomerHome.put("Location",nameetxt.getText().toString().trim()+" Home");
                                    }


                                    if(!OfficeDetails.getText().toString().trim().equals("")){
                                        CustomerOffice.put("Details",OfficeDetails.getText().toString());
                                    }
                                    else {
                                        CustomerOffice.put("Details","Office");
                                    }

                                    if(Coordinate2[0]==null){
                                        CustomerOffice.put("Coordinate","ChIJPck5vWVLpjsR2aPzUR6lYTU");
                                    }
                                    else {
                                        CustomerOffice.put("Coordinate",Coordinate2[0]);
                                    }
                                    if(!OfficeLocation.getText().toString().trim().equals("")){
                                        CustomerOffice.put("Location",OfficeLocation.getText().toString());
                                    }
                                    else {
                                        CustomerOffice.put("Location",nameetxt.getText().toString().trim()+" Office");
                                    }
                                    CustomerMap.put("Office",CustomerOffice);
                                    CustomerMap.put("Home",CustomerHome);
                                    // Also lists the customer under GROUPS/CUSTOMER, with the
                                    // trimmed name as typed serving as both key and value.
                                    Map<String,Object> customerGroup = new HashMap<>();
                                    customerGroup.put(nameetxt.getText().toString().trim(),nameetxt.getText().toString().trim());
                                    Map<String,Object> docum = new HashMap<>();

                                    docum.put("Started","1");

                                    Log.v("zxcv",LGEDI+"zxxc");

                                    // The counter is advanced in a transaction, and the customer
                                    // is written under the key it reserved, so the next customer
                                    // gets the next key. The same customer map goes to the
                                    // realtime database under the numeric key and to Firestore
                                    // under the trimmed name as typed. The stored Name is
                                    // upper-cased.
                                    com.jallara.limousineservice.Customers.saveUnderNextKey(LGEDI, CustomerMap, db.collection("MASTER").document("CUSTOMER").collection("SUBGROUP").document(nameetxt.getText().toString().trim()));
                                    db.collection("MASTER").document("CUSTOMER").set(docum);
                                    mRootReference.child("GROUPS").child("CUSTOMER").updateChildren(customerGroup);
                                    // Opens a ledger document with amount 0. Its id repeats the
                                    // trimmed, upper-cased name, so "ali" gives CUSTOMER_ALI_ALI.
                                    Map<String,Object> openingLedger = new HashMap<>();
                                    openingLedger.put("Amount",0);

                                    db.collection("LedgerData").document("CUSTOMER_"+nameetxt.getText().toString().trim().toUpperCase()+"_"+nameetxt.getText().toString().trim().toUpperCase()).set(openingLedger);

                                    Log.v("zxc","1");
                                    // Setting the new name runs the customer field's watcher. The
                                    // customer joins the lists only when the CUSTOMERS listener
                                    // receives the write.
                                    CustomerName.setText(nameetxt.getText().toString().toUpperCase());
                                    dialog.dismiss();



                                }



                            }
                        })
                        .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {




                            }
                        })
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Removing both fragments on every dismissal, committed at once,
                                // means the next inflation of the same layout does not meet
                                // fragments still registered under the same ids.
                                if (autocompleteFragment != null) {
                                    getSupportFragmentManager().beginTransaction().remove(autocompleteFragment).commitNowAllowingStateLoss();
                                }
                                if (OfficeAddressfetch != null) {
                                    getSupportFragmentManager().beginTransaction().remove(OfficeAddressfetch).commitNowAllowingStateLoss();
                                }

                            }
                        })
                        .create();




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



        // Home and Office copy that address, its details, the customer's phone and the coordinate
        // from the lists at the customer's index, but only when the field holds a listed name.
        // Other reopens manual entry and empties Coordinate and Description.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

               if(RadioHome.isChecked())
                {
                    if(Customers.contains(CustomerName.getText().toString().trim())){


                            PickUpLocation.setText(CustomersLocation.get(Customers.indexOf(CustomerName.getText().toString().trim())));
                            Description.setText(CustomersDetails.get(Customers.indexOf(CustomerName.getText().toString().trim())));
                            CustomerNumber.setText(CustomersNumber.get(Customers.indexOf(CustomerName.getText().toString().trim())));
                            PassengerNumber.setText(CustomersNumber.get(Customers.indexOf(CustomerName.getText().toString().trim())));
                            autocompleteFragment.setText(CustomersLocation.get(Customers.indexOf(CustomerName.getText().toString().trim())));
                            Coordinate=String.valueOf(CustomersCordinates.get(Customers.indexOf(CustomerName.getText().toString().trim())));

                        PickDscriptioLayout.setVisibility(View.GONE);
                        cardView.setVisibility(View.GONE);
                        PickupText.setVisibility(View.GONE);


                    }
                }
                else if (RadioOffice.isChecked()){
                   if(Customers.contains(CustomerName.getText().toString().trim())){


                            PickUpLocation.setText(CustomersLocationOffice.get(Customers.indexOf(CustomerName.getText().toString().trim())));
                            Description.setText(CustomersDetailsOffice.get(Customers.indexOf(CustomerName.getText().toString().trim())));
                            CustomerNumber.setText(CustomersNumber.get(Customers.indexOf(CustomerName.getText().toString().trim())));
                            PassengerNumber.setText(CustomersNumber.get(Customers.indexOf(CustomerName.getText().toString().trim())));
                       autocompleteFragment.setText(CustomersLocationOffice.get(Customers.indexOf(CustomerName.getText().toString().trim())));

                           Coordinate=String.valueOf(CustomersCordinatesOffice.get(Customers.indexOf(CustomerName.getText().toString().trim())));

                        PickDscriptioLayout.setVisibility(View.GONE);
                        cardView.setVisibility(View.GONE);
                       PickupText.setVisibility(View.GONE);
                        }


                }
                else if(RadioOther.isChecked()){
                    PickDscriptioLayout.setVisibility(View.VISIBLE);
                    cardView.setVisibility(View.VISIBLE);
                    // The pickup text is cleared only for a new trip, so a loaded trip keeps its
                    // pickup address when switched to Other.
                    if(From.equals("NEW")){
                        PickupText.setVisibility(View.VISIBLE);
                        PickUpLocation.setText("");
                        autocompleteFragment.setText("");

                    }

                    Coordinate="";

                    Description.setText("");
                }

            }
        });
        // Each change to the passenger number is copied into CustomerNumber, so any setText on
        // PassengerNumber, including clearing it, overwrites CustomerNumber too.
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

        // Main pickup search. A pick stores the place ID in Coordinate and the address in both the
        // pickup field and the fragment's own text.
        if (!Places.isInitialized()) {
            Places.initialize(getApplicationContext(), getResources().getString(R.string.apikey));
        }
        autocompleteFragment.setPlaceFields(Arrays.asList(Place.Field.NAME, Place.Field.ID, Place.Field.ADDRESS));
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
        // Fires once with the current data and again on every change under CUSTOMERS. The lists
        // are cleared first so their indexes stay aligned, and String.valueOf turns a missing
        // child into the string null.
        mRootReference.child("CUSTOMERS").addValueEventListener(customersListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {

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

                for (DataSnapshot Customerdata : snapshot.getChildren()) {
                    Customers.add(String.valueOf(Customerdata.child("Name").getValue()));
                    CustomersID.add(String.valueOf(Customerdata.child("Id").getValue()));
                    CustomersNumber.add(String.valueOf(Customerdata.child("PhoneNumber").getValue()));
                    CustomersCordinates.add(String.valueOf(Customerdata.child("Home").child("Coordinate").getValue()));
                    CustomersDetails.add(String.valueOf(Customerdata.child("Home").child("Details").getValue()));
                    CustomersLocation.add(String.valueOf(Customerdata.child("Home").child("Location").getValue()));
                    CustomersCordinatesOffice.add(String.valueOf(Customerdata.child("Office").child("Coordinate").getValue()));
                    CustomersDetailsOffice.add(String.valueOf(Customerdata.child("Office").child("Details").getValue()));
                    CustomersLocationOffice.add(String.valueOf(Customerdata.child("Office").child("Location").getValue()));


                    CustomersCode.add(Customerdata.child("Name").getValue()+" "+Customerdata.child("PhoneNumber").getValue());
                }
                ArrayAdapter<String> adapter;
                // The dropdown holds "name phone" codes rather than bare names; the customer
                // field's watcher turns a code back into the name.
                adapter=new ArrayAdapter<String>(SupllierWorkAddPage.this, android.R.layout.simple_list_item_1,CustomersCode.toArray(new String[CustomersCode.size()]));
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                CustomerName.setThreshold(0);
                CustomerName.setAdapter(adapter);

            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });

        // The default customer is set before the watcher below is attached, so that watcher does
        // not run for it. Checking Other then runs the radio group listener, attached earlier, if
        // Other was not already checked.
        CustomerName.setText("WAAD DELIVERY");
        RadioOther.setChecked(true);

        // A full code in the field is swapped for the bare name. That setText re-enters this
        // watcher with a text that is not a code, so the else branch runs first and clears the
        // number fields; this branch then hides manual entry and fills the Home or Office data.
        CustomerName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(CustomersCode.contains(CustomerName.getText().toString().trim())){

                    CustomerName.setText(Customers.get(CustomersCode.indexOf(CustomerName.getText().toString().trim())));
                    isNewCustomer=true;
                    PickDscriptioLayout.setVisibility(View.GONE);
                    cardView.setVisibility(View.GONE);
                    PickupText.setVisibility(View.GONE);
                    if(RadioHome.isChecked())
                    {
                        if(Customers.contains(CustomerName.getText().toString().trim())){


                            PickUpLocation.setText(CustomersLocation.get(Customers.indexOf(CustomerName.getText().toString().trim())));
                            Description.setText(CustomersDetails.get(Customers.indexOf(CustomerName.getText().toString().trim())));
                            CustomerNumber.setText(CustomersNumber.get(Customers.indexOf(CustomerName.getText().toString().trim())));
                            autocompleteFragment.setText(CustomersLocation.get(Customers.indexOf(CustomerName.getText().toString().trim())));
                            Coordinate=String.valueOf(CustomersCordinates.get(Customers.indexOf(CustomerName.getText().toString().trim())));

                            PickDscriptioLayout.setVisibility(View.GONE);
                            cardView.setVisibility(View.GONE);
                            PickupText.setVisibility(View.GONE);


                        }
                    }
                    else if (RadioOffice.isChecked()){
                        if(Customers.contains(CustomerName.getText().toString().trim())){


                            PickUpLocation.setText(CustomersLocationOffice.get(Customers.indexOf(CustomerName.getText().toString().trim())));
                            Description.setText(CustomersDetailsOffice.get(Customers.indexOf(CustomerName.getText().toString().trim())));
                            CustomerNumber.setText(CustomersNumber.get(Customers.indexOf(CustomerName.getText().toString().trim())));
                            autocompleteFragment.setText(CustomersLocationOffice.get(Customers.indexOf(CustomerName.getText().toString().trim())));
                            Coordinate=String.valueOf(CustomersCordinatesOffice.get(Customers.indexOf(CustomerName.getText().toString().trim())));

                            PickDscriptioLayout.setVisibility(View.GONE);
                            cardView.setVisibility(View.GONE);
                            PickupText.setVisibility(View.GONE);
                        }


                    }
                    else if(RadioOther.isChecked()){
                        PickDscriptioLayout.setVisibility(View.VISIBLE);
                        cardView.setVisibility(View.VISIBLE);
                        PickupText.setVisibility(View.VISIBLE);
                        Description.setText("");
                    }
                }
                else {
                    // Any text that is not a full code counts as a free-typed customer: manual
                    // pickup entry is shown and both numbers are cleared, and Description too
                    // unless From is Edit.
                    PickDscriptioLayout.setVisibility(View.VISIBLE);
                    cardView.setVisibility(View.VISIBLE);
                    PickupText.setVisibility(View.VISIBLE);
                    if(!From.equals("Edit")){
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
        // Long-pressing the vehicle field clears it and the driver field; returning false lets the
        // normal long-press handling continue.
        AssignVehicle.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                AsssignDrive.getText().clear();
                AssignVehicle.getText().clear();
                return false;
            }
        });
        // Rebuilt on every VEHICLES change. A vehicle without a Driver child gets a code ending in
        // the word null, because string concatenation prints a null value that way.
        mRootReference.child("VEHICLES").addValueEventListener(vehiclesListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {

                VehicleName.clear();
                VehicleCapacity.clear();
                VehicleCodes.clear();
                VehicleDriverID.clear();
                VehicleDriver.clear();
                VehicleNumber.clear();

                Log.v("zxc","v3");

                for (DataSnapshot Vehicles : snapshot.getChildren()) {

                    VehicleNumber.add(String.valueOf(Vehicles.child("Vehicle Number").getValue()));
                    VehicleCapacity.add(String.valueOf(Vehicles.child("Capacity").getValue()));
                    VehicleName.add(String.valueOf(Vehicles.child("Company").getValue()));
                    // This placeholder, not a driver name, is what the vehicle watcher copies into
                    // the driver field when a vehicle has no driver.
                    if(Vehicles.child("Driver").getValue()==null){
                        VehicleDriver.add("No Driver Asssigned");
                        VehicleDriverID.add(String.valueOf(Vehicles.child("NIL").getValue()));
                    }
                    else {
                        VehicleDriver.add(String.valueOf(Vehicles.child("Driver").getValue()));
                        VehicleDriverID.add(String.valueOf(Vehicles.child("DriverID").getValue()));
                    }

                    VehicleCodes.add(Vehicles.child("Vehicle Number").getValue()+" "+Vehicles.child("Driver").getValue());
                    Log.v("zxc","v4");

                }
                ArrayAdapter<String> adapter;
                adapter=new ArrayAdapter<String>(SupllierWorkAddPage.this, android.R.layout.simple_list_item_1,VehicleCodes.toArray(new String[VehicleCodes.size()]));
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                AssignVehicle.setAdapter(adapter);
                AssignVehicle.setThreshold(0);

                Log.v("zxcv",VehicleNumber.size()+" "+Vehicle1);

                // Preselection repeats on every VEHICLES update, so a later change to that node
                // resets both fields while the screen is open. String.valueOf turns a missing
                // Vehicle1 into "null", which matches no vehicle number.
                if(VehicleNumber.contains(String.valueOf(Vehicle1).trim())&&From.equals("Vehicle")){

                    AsssignDrive.setText(VehicleDriver.get(VehicleNumber.indexOf(Vehicle1.trim())));
                    AssignVehicle.setText(VehicleCodes.get(VehicleNumber.indexOf(Vehicle1.trim())));

                }

                if(VehicleNumber.contains(String.valueOf(Vehicle1).trim())&&From.equals("Driver")){

                    AsssignDrive.setText(VehicleDriver.get(VehicleNumber.indexOf(Vehicle1.trim())));
                    AssignVehicle.setText(VehicleCodes.get(VehicleNumber.indexOf(Vehicle1.trim())));

                }

            }

            @Override
            public void onCancelled(DatabaseError error) {

                }
        });

        // An exact code in the vehicle field copies that vehicle's driver name, or the
        // placeholder, into the driver field, which then runs the driver watcher.
        AssignVehicle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.v("zxc","v1");
                    if(VehicleCodes.contains(AssignVehicle.getText().toString().trim())){
                        Log.v("zxc","v2");
                        AsssignDrive.setText(VehicleDriver.get(VehicleCodes.indexOf(AssignVehicle.getText().toString().trim())));

                    }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        Calenderbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        Log.v("aaaaa",""+year);
                        // The deprecated Date constructor counts years from 1900 and months from
                        // 0, so picked year Y is passed as Y - 1900. Hour, minute and second are
                        // kept from DATE.
                        DATE = new Date(year - 1900,monthOfYear,dayOfMonth,DATE.getHours(),DATE.getMinutes(),DATE.getSeconds());
                        Log.v("aaaaa",DATE.getYear()+"");
                        Calenderbtn.setText(new SimpleDateFormat("dd-MM-yyyy").format(DATE));
                    }

                };

                DatePickerDialog datePickerDialog = new DatePickerDialog(SupllierWorkAddPage.this,R.style.AlertDialogCustom, date, year, month, day);
                datePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                datePickerDialog.show();



            }
        });

       TimeBtn.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               TimePickerDialog.OnTimeSetListener time = new TimePickerDialog.OnTimeSetListener() {
                   @Override
                   public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                       // Keeps DATE's day and sets the picked hour and minute, with seconds at 0.
                       DATE = new Date(DATE.getYear(),DATE.getMonth(),DATE.getDate(),hourOfDay,minute,0);
                       TimeBtn.setText(new SimpleDateFormat("hh-mm a").format(DATE));
                   }
               };
               // The time dialog opens at 00:00 in 12-hour mode rather than at DATE's time.
               TimePickerDialog timePickerDialog = new TimePickerDialog(SupllierWorkAddPage.this,time,0,0,false);
               timePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
               timePickerDialog.setCanceledOnTouchOutside(true);
               timePickerDialog.show();
           }
       });
        timePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picks the trip length, not a clock time. The 24-hour picker writes ExpectedTime
                // on every wheel change and OK only closes the dialog, so a picker that is never
                // moved leaves the field unchanged.
                LinearLayout layout = new LinearLayout(SupllierWorkAddPage.this);
                final TimePicker picker = new TimePicker(SupllierWorkAddPage.this);
                picker.setIs24HourView(true);

                layout.addView(picker);
                picker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                    @Override
                    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                        // Stored as decimal hours, as the save step and the trip boards read it: 1 h 45 min gives
                        // "1.75".
                        ExpectedTime.setText(String.valueOf(hourOfDay + minute / 60.0));
                    }
                });

                new AlertDialog.Builder(SupllierWorkAddPage.this).
                        setView(layout)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                        }
                        }).create().show();
            }
        });
        // Each long-press handler on the passenger, description, drop and driver fields clears
        // only its own field and returns false, so default long-press behaviour still follows.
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

        // Rebuilt on every EMPLOYEES change; any employee whose DESIGNATION is not exactly DRIVER
        // is skipped.
        mRootReference.child("EMPLOYEES").addValueEventListener(employeesListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot1) {

                DriverCodes.clear();
                DriverNames.clear();
                DriverIDs.clear();
                DriverPhone.clear();
                for (DataSnapshot employees : snapshot1.getChildren()) {
                    if(String.valueOf(employees.child("DESIGNATION").getValue()).equals("DRIVER")){

                        DriverPhone.add(String.valueOf(employees.child("PhoneNumber").getValue()));
                        DriverIDs.add(String.valueOf(employees.child("Id").getValue()));
                        DriverNames.add(String.valueOf(employees.child("Name").getValue()));
                        DriverCodes.add(employees.child("Name").getValue()+" "+employees.child("PhoneNumber").getValue()+" "+employees.child("Id").getValue());
                    }

                }
                ArrayAdapter<String> adapter;
                adapter=new ArrayAdapter<String>(SupllierWorkAddPage.this, android.R.layout.simple_list_item_1,DriverCodes.toArray(new String[DriverCodes.size()]));
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                AsssignDrive.setThreshold(0);
                AsssignDrive.setAdapter(adapter);
                // This watcher is registered inside the listener, so the previous one is removed
                // before it is added again each time EMPLOYEES changes.
                AsssignDrive.removeTextChangedListener(driverWatcher);
                AsssignDrive.addTextChangedListener(driverWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        Log.v("zxc",charSequence+" "+AsssignDrive.getText());

                        // A "name phone id" code, as a dropdown pick puts there, is replaced with
                        // the bare name, which re-enters this watcher. The name is not a code, so
                        // the second call changes nothing, and save later finds the ID through
                        // DriverNames.
                        if(DriverCodes.contains(AsssignDrive.getText().toString().trim())){
                            Log.v("zxc","2");
                        AsssignDrive.setText(String.valueOf(DriverNames.get(DriverCodes.indexOf(charSequence.toString().trim()))));

                    }}

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        Save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order and stop at the first failure: passenger number, pickup,
                // trip type, payment status (-1 means none checked), bill number, amount, then
                // vehicle and driver. Those last two may be empty but otherwise must equal a
                // listed code or name, so the indexOf lookups below find a real index.
                if(String.valueOf(PassengerNumber.getText().toString().trim()).equals("")){
                    PassengerNumber.setError("Fill Custmer Number");
                }
                else if(String.valueOf(PickUpLocation.getText().toString().trim()).equals("")){

                    PickUpLocation.setError("Fill PickupLocation");
                    Toast.makeText(SupllierWorkAddPage.this, "Fill PickupLocation", Toast.LENGTH_SHORT).show();
                }
                else if(!RadioDelivery.isChecked()&&!RadioReturn.isChecked()){
                    Toast.makeText(SupllierWorkAddPage.this, "Select Delivery Type", Toast.LENGTH_SHORT).show();
                }
                else if(PaymentStatus.getCheckedRadioButtonId()==-1){
                    Toast.makeText(SupllierWorkAddPage.this, "Select Payment Type", Toast.LENGTH_SHORT).show();
                }
                else if(BillNo.getText().toString().trim().equals("")){
                    BillNo.setError("Fill Bill Number");
                }
                else if(Amount.getText().toString().trim().equals("")){
                    Amount.setError("Fill Bill Amount");
                }
                else if(!AssignVehicle.getText().toString().trim().equals("")&&!VehicleCodes.contains(AssignVehicle.getText().toString().trim())){
                    AssignVehicle.setError("Select a listed vehicle");
                }
                else if(!AsssignDrive.getText().toString().trim().equals("")&&!DriverNames.contains(AsssignDrive.getText().toString().trim())){
                    AsssignDrive.setError("Select a listed driver");
                }
                else {




                    Map<String, Object> map = new HashMap<>();
                   String TripType="";
                    // Both boxes give DELIVERY AND RETURN. Validation already requires at least
                    // one box, so the empty fallback is not reached from here.
                    if(RadioDelivery.isChecked()&&RadioReturn.isChecked()){
                        TripType="DELIVERY AND RETURN";
                    }
                    else if(RadioReturn.isChecked()){
                        TripType="RETURN";
                    }
                    else if(RadioDelivery.isChecked()){
                        TripType="DELIVERY";
                    }
                    else {
                        TripType="";
                    }
                    String PaymentStatus1="";
                    if(RadioPaid.isChecked())
                        PaymentStatus1="PAID";
                    else if(RadioNotPaid.isChecked())
                        PaymentStatus1="NOT PAID";
                        else if(RadioAlteration.isChecked())
                    PaymentStatus1="ALTERATION";
                        else
                            PaymentStatus1="";
                    // Only Edit keeps the loaded TripID; every other mode gets a fresh id, so its
                    // save writes a new trip rather than replacing one.
                    if(!From.equals("Edit")){
                         TripID=getToken();
                    }

                    // A pickup that never got a place reference is saved with the NIL marker.
                    if(Coordinate==null){
                        map.put("Coordinate","NIL");
                    }
                    else {
                        map.put("Coordinate",Coordinate);
                    }
                    // The geo link is attached only for trips started from a shared location.
                    if(WhatsApp)
                    {
                        map.put("WhatsApp",WhatsApp);
                        map.put("Uri",GeoUri);
                    }

                    map.put("TripID",TripID);
                    // The Date fields hold the NIL marker; the real start goes in Time as epoch
                    // milliseconds, which the CENTER loader reads back as a number.
                    map.put("Date","NIL");
                    map.put("CustomerName",String.valueOf(CustomerName.getText().toString().trim()));


                    String NumberofAbayas1="";
                    // A blank abaya count is saved as 1, both in DeliveryDetails and in the
                    // summary text.
                    if(!NumberofAbayas.getText().toString().trim().equals("")){
                        NumberofAbayas1=NumberofAbayas.getText().toString().trim();
                    }
                    else {
                        NumberofAbayas1="1";
                    }



                    Map<String,Object> DeliveryDetails = new HashMap<>();
                    DeliveryDetails.put("BillNO",BillNo.getText().toString().trim());
                    DeliveryDetails.put("NumberofAbayas",NumberofAbayas1);
                    DeliveryDetails.put("Amount",Amount.getText().toString().trim());
                    DeliveryDetails.put("TripType",TripType);
                    DeliveryDetails.put("PaymentStatus",PaymentStatus1);
                    DeliveryDetails.put("Date","NIL");
                    DeliveryDetails.put("Time","NIL");
                    DeliveryDetails.put("UpdatedBy",Uid);
                    DeliveryDetails.put("PhoneNumber",PassengerNumber.getText().toString().trim());
                    map.put("DeliveryDetails",DeliveryDetails);

                    map.put("Time", DATE.getTime());

                    // For a listed customer, the ID and stored phone come from the lists at the
                    // same index. A typed name saves CustomerID NEW with the phone from
                    // CustomerNumber.
                    if(Customers.contains(CustomerName.getText().toString().trim())){
                        Log.v("mmmmm", String.valueOf(CustomersID.get(0)));

                        map.put("CustomerID", String.valueOf(CustomersID.get(Customers.indexOf(CustomerName.getText().toString().trim()))));
                        map.put("CustomerPhone", String.valueOf(CustomersNumber.get(Customers.indexOf(CustomerName.getText().toString().trim()))));


                    }
                    else {
                        map.put("CustomerID", "NEW");
                        map.put("CustomerPhone", String.valueOf(CustomerNumber.getText().toString().trim()));
                    }

                        map.put("PickUpLocation", String.valueOf(PickUpLocation.getText().toString().trim()));
                        map.put("PickUpLocationDetails", String.valueOf(Description.getText().toString().trim()));
                      // Empty optional fields are saved as NIL, and the trip loaders turn NIL back
                      // into empty fields.
                      if (!DropingLocation.getText().toString().trim().equals("")) {
                            map.put("DropingLocation", String.valueOf(DropingLocation.getText().toString().trim()));
                        } else {
                            map.put("DropingLocation", "NIL");
                        }
                        if (!PassengerNumber.getText().toString().trim().equals("")) {
                            map.put("PassengerNumber", String.valueOf(PassengerNumber.getText().toString().trim()));
                        } else {
                            map.put("PassengerNumber", "NIL");
                        }


                    // Builds a summary from the delivery details, led by any typed comment except
                    // in Edit mode. For example, comment fragile, bill 42, 3 abayas, amount 150,
                    // PAID and DELIVERY give "fragile BillNO:42", then " Number of Abayas :3", "
                    // Bill Amount: 150", "Payment Status :PAID" and "DELIVERY" on separate lines.
                    if(!Comments.getText().toString().trim().equals("")&&!From.equals("Edit")){
                        map.put("Comments", Comments.getText().toString().trim()+" BillNO:"+BillNo.getText().toString().trim()+"\n Number of Abayas :"+NumberofAbayas1+"\n Bill Amount: "+Amount.getText().toString().trim()+"\nPayment Status :"+PaymentStatus1+"\n"+TripType);
                    }
                    else {
                        map.put("Comments", "BillNO:"+BillNo.getText().toString().trim()+"\n Number of Abayas :"+NumberofAbayas1+"\n Bill Amount: "+Amount.getText().toString().trim()+"\nPayment Status :"+PaymentStatus1+"\n"+TripType);
                    }




                     map.put("Status", "Booked");
                    map.put("Comment",Comments.getText().toString().trim());


                    // This NIL-or-text value replaces the Comment put just above.
                    if (!Comments.getText().toString().trim().equals("")) {
                        map.put("Comment", Comments.getText().toString().trim());
                    } else {
                        map.put("Comment", "NIL");
                    }
                    if (!String.valueOf(AssignVehicle.getText().toString().trim()).equals("")) {
                        Log.v("aaaaaaaa",VehicleCodes.toString());
                        // Saves the bare vehicle number looked up through the picked code, not the
                        // code itself.
                        map.put("VehicleNumber", String.valueOf(VehicleNumber.get(VehicleCodes.indexOf(AssignVehicle.getText().toString().trim()))));
                    } else {
                        map.put("VehicleNumber", "NIL");
                    }
                    if (!String.valueOf(AsssignDrive.getText().toString().trim()).equals("")) {


                        map.put("DriverName", String.valueOf(AsssignDrive.getText().toString().trim()));
                        // The driver ID comes from DriverIDs at the index of the typed name; with
                        // duplicate names, the first listed driver wins.
                        map.put("DriverID", String.valueOf(DriverIDs.get(DriverNames.indexOf(AsssignDrive.getText().toString().trim()))));


                    } else {
                        map.put("DriverName", "NIL");
                        map.put("DriverID", "NIL");

                    }

                    // A blank expected time is saved as "0", meaning zero hours.
                    if (!ExpectedTime.getText().toString().trim().equals("")) {

                        map.put("ExpectedTime", ExpectedTime.getText().toString().trim());
                    } else {
                        map.put("ExpectedTime", "0");

                    }
                    // Records which address source was used, so the loaders can check the same
                    // radio button again.
                    if(RadioHome.isChecked()){
                        map.put("Radio","Home");
                    }
                    else if(RadioOffice.isChecked()){
                        map.put("Radio","Office");
                    }
                    else if(RadioOther.isChecked()){
                        map.put("Radio","Other");
                    }
                    map.put("UpdatedBy",Uid);
                    // A vehicle decides the target node. Assigned trips go to TRIPS/CENTER along
                    // with a Firestore time slot for the vehicle, and unassigned ones go to
                    // TRIPS/DELIVERY. Each branch removes the trip from the other node, so it ends
                    // up in exactly one.
                    if(!AssignVehicle.getText().toString().trim().equals("")){

                        Double expectedTime = 0.0;
                        if (!ExpectedTime.getText().toString().trim().equals("")) {

                             expectedTime = Double.valueOf(ExpectedTime.getText().toString().trim());

                        }


                        // Expected time is in hours; stored values are in milliseconds
                        Map<String,Object> map1 = new HashMap<>();
                        // StartingTime comes from the date and time picked into DATE.
                        map1.put("StartingTime",DATE.getTime());
                        // Hours times HOUR_IN_MILLIS (3,600,000): 1.75 gives 6,300,000.0 ms, and
                        // EndingTime is StartingTime plus that. The double factor makes both
                        // values floating point.
                        map1.put("TripTime",expectedTime*DateUtils.HOUR_IN_MILLIS);
                        map1.put("EndingTime",DATE.getTime()+expectedTime*DateUtils.HOUR_IN_MILLIS);


                        // The slot sits at Vehicles/Times/<vehicle number>/<TripID>, so saving an
                        // edit with the same vehicle overwrites its own slot.
                        db.collection("Vehicles").document("Times").collection(VehicleNumber.get(VehicleCodes.indexOf(AssignVehicle.getText().toString().trim()))).document(TripID).set(map1);



                        mRootReference.child("TRIPS").child("CENTER").child(TripID).setValue(map);
                        mRootReference.child("TRIPS").child("DELIVERY").child(TripID).removeValue();
                        // With a listed driver, the employee gets this vehicle number, and the
                        // vehicle node gets the driver name and ID.
                        if (DriverNames.contains(AsssignDrive.getText().toString().trim())) {
                            mRootReference.child("EMPLOYEES").child(String.valueOf(DriverIDs.get(DriverNames.indexOf(AsssignDrive.getText().toString().trim())))).child("Vehicle").setValue(VehicleNumber.get(VehicleCodes.indexOf(AssignVehicle.getText().toString().trim())));
                            mRootReference.child("VEHICLES").child(VehicleNumber.get(VehicleCodes.indexOf(AssignVehicle.getText().toString().trim()))).child("Driver").setValue(String.valueOf(AsssignDrive.getText().toString().trim()));
                            mRootReference.child("VEHICLES").child(VehicleNumber.get(VehicleCodes.indexOf(AssignVehicle.getText().toString().trim()))).child("DriverID").setValue(String.valueOf(DriverIDs.get(DriverNames.indexOf(AsssignDrive.getText().toString().trim()))));
                        }



                    }
                    else {


                        mRootReference.child("TRIPS").child("DELIVERY").child(TripID).setValue(map);
                        mRootReference.child("TRIPS").child("CENTER").child(TripID).removeValue();


                    }

                    // The writes are started but not awaited before the screen closes.
                    Finish();
                }


            }






        });


    }

    /**
     * Created on the main thread in onCreate, so it runs on the main looper and can touch views. A
     * message with what 1 carries the address under the address key; any other what sets null,
     * which still overwrites both pickup fields.
     */
    private class GeocoderHandler extends Handler
    {
        @Override
        public void handleMessage(Message message)
        {
            String locationAddress;
            switch (message.what)
            {
                case 1 :
                    Bundle bundle = message.getData();
                    locationAddress = bundle.getString("address");
                    break;
                default:
                    locationAddress = null;
            }

            Address=locationAddress;
            autocompleteFragment.setText(Address);
            PickUpLocation.setText(Address);
        }
    }


    /**
     * Loads a trip into the form. A live listener on TRIPS/ORDERS/<id> refills the fields whenever
     * that node changes, and while it holds nothing, a single read of TRIPS/CENTER/<id> fills them
     * instead. Both paths map NIL back to empty fields.
     */
    private void fetchdata(String tripID) {


        Log.v("zxcv","TripID "+TripID);
        isNewCustomer = true;
        tripReference = mRootReference.child("TRIPS").child("ORDERS").child(tripID);
        tripReference.addValueEventListener(tripListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {

                if (snapshot.getValue() != null) {


                    // The ORDERS path parses Time as text with the Date(String) constructor,
                    // unlike the millisecond number the CENTER path reads.
                    DATE = new Date(String.valueOf(snapshot.child("Time").getValue()));

                    TimeBtn.setText(new SimpleDateFormat("hh-mm a").format(DATE));
                    Calenderbtn.setText(new SimpleDateFormat("dd-MM-yyyy").format(DATE));


                    // Details saved as NIL or as empty text load as an empty field.
                    if (!String.valueOf(snapshot.child("PickUpLocationDetails").getValue()).equals("NIL") && !snapshot.child("PickUpLocationDetails").getValue().equals("")) {

                        Description.setText(String.valueOf(snapshot.child("PickUpLocationDetails").getValue()));
                        Log.v("mmmmm", "2");
                    } else {

                        Description.setText("");
                        Log.v("mmmmm", "1");
                    }

                    // CustomerName is set after CustomerNumber and before PassengerNumber. Its
                    // watcher treats a plain name as free text and clears both number fields, and
                    // setting PassengerNumber afterwards refills CustomerNumber through the
                    // passenger watcher.
                    CustomerNumber.setText(String.valueOf(snapshot.child("CustomerPhone").getValue()));
                    CustomerName.setText(String.valueOf(snapshot.child("CustomerName").getValue()));
                    if(snapshot.child("PickUpLocation").getValue()!=null){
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

                    if (!String.valueOf(snapshot.child("Comment").getValue()).equals("NIL")) {
                        Comments.setText(String.valueOf(snapshot.child("Comment").getValue()));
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

                    if(snapshot.child("Coordinate").getValue()!=null){
                        Coordinate=String.valueOf(snapshot.child("Coordinate").getValue());
                    }
                    // Checking a different radio button runs the group listener, which for Home or
                    // Office may replace the pickup fields just loaded with the customer's stored
                    // ones.
                    if(String.valueOf(snapshot.child("Radio").getValue()).equals("Home")){
                        RadioHome.setChecked(true);
                    }
                    else if(String.valueOf(snapshot.child("Radio").getValue()).equals("Office")){
                        RadioOffice.setChecked(true);
                    }
                    else if(String.valueOf(snapshot.child("Radio").getValue()).equals("Other")){
                        RadioOther.setChecked(true);
                    }

                    // Restores the bill fields and the payment and trip type buttons. An unknown
                    // PaymentStatus or TripType leaves those buttons as they were.
                    BillNo.setText(String.valueOf(snapshot.child("DeliveryDetails").child("BillNO").getValue()));
                    Amount.setText(String.valueOf(snapshot.child("DeliveryDetails").child("Amount").getValue()));
                    NumberofAbayas.setText(String.valueOf(snapshot.child("DeliveryDetails").child("NumberofAbayas").getValue()));
                    if(String.valueOf(snapshot.child("DeliveryDetails").child("PaymentStatus").getValue()).equals("PAID"))
                    {
                        RadioPaid.setChecked(true);
                    }
                    else if(String.valueOf(snapshot.child("DeliveryDetails").child("PaymentStatus").getValue()).equals("NOT PAID"))
                    {
                        RadioNotPaid.setChecked(true);
                    }
                    else if(String.valueOf(snapshot.child("DeliveryDetails").child("PaymentStatus").getValue()).equals("ALTERATION"))
                    {
                        RadioAlteration.setChecked(true);
                    }
                    if(String.valueOf(snapshot.child("DeliveryDetails").child("TripType").getValue()).equals("DELIVERY AND RETURN"))
                    {
                        RadioDelivery.setChecked(true);
                        RadioReturn.setChecked(true);
                    }
                    else if(String.valueOf(snapshot.child("DeliveryDetails").child("TripType").getValue()).equals("DELIVERY")){
                        RadioDelivery.setChecked(true);
                    }
                    else if(String.valueOf(snapshot.child("DeliveryDetails").child("TripType").getValue()).equals("RETURN")){
                        RadioReturn.setChecked(true);
                    }


                } else {

                    // A single read rather than a listener, so nothing here needs removing in
                    // onDestroy. If the node is missing, the form stays as it is.
                    mRootReference.child("TRIPS").child("CENTER").child(tripID).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {
                            if (snapshot.getValue() == null) return;
                            java.lang.Long Time = java.lang.Long.valueOf(String.valueOf(snapshot.child("Time").getValue()));
                            DATE = new Date(Time);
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

                                // The vehicle text is rebuilt as "number driver", the same form as
                                // VehicleCodes entries, so the vehicle watcher and the save lookup
                                // can match it.
                                AssignVehicle.setText(snapshot.child("VehicleNumber").getValue() + " "+snapshot.child("DriverName").getValue());
                            } else {

                                AssignVehicle.setText("");
                            }

                            if (!String.valueOf(snapshot.child("Comment").getValue()).equals("NIL")) {
                                Comments.setText(String.valueOf(snapshot.child("Comment").getValue()));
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

                            if(snapshot.child("Coordinate").getValue()!=null){
                                Coordinate=String.valueOf(snapshot.child("Coordinate").getValue());
                            }
                            if(String.valueOf(snapshot.child("Radio").getValue()).equals("Home")){
                                RadioHome.setChecked(true);
                            }
                            else if(String.valueOf(snapshot.child("Radio").getValue()).equals("Office")){
                                RadioOffice.setChecked(true);
                            }
                            else if(String.valueOf(snapshot.child("Radio").getValue()).equals("Other")){
                                RadioOther.setChecked(true);
                            }

                            BillNo.setText(String.valueOf(snapshot.child("DeliveryDetails").child("BillNO").getValue()));
                            Amount.setText(String.valueOf(snapshot.child("DeliveryDetails").child("Amount").getValue()));
                            NumberofAbayas.setText(String.valueOf(snapshot.child("DeliveryDetails").child("NumberofAbayas").getValue()));
                            if(String.valueOf(snapshot.child("DeliveryDetails").child("PaymentStatus").getValue()).equals("PAID"))
                            {
                                RadioPaid.setChecked(true);
                            }
                            else if(String.valueOf(snapshot.child("DeliveryDetails").child("PaymentStatus").getValue()).equals("NOT PAID"))
                            {
                                RadioNotPaid.setChecked(true);
                            }
                            else if(String.valueOf(snapshot.child("DeliveryDetails").child("PaymentStatus").getValue()).equals("ALTERATION"))
                            {
                                RadioAlteration.setChecked(true);
                            }
                            if(String.valueOf(snapshot.child("DeliveryDetails").child("TripType").getValue()).equals("DELIVERY AND RETURN"))
                            {
                                RadioDelivery.setChecked(true);
                                RadioReturn.setChecked(true);
                            }
                            else if(String.valueOf(snapshot.child("DeliveryDetails").child("TripType").getValue()).equals("DELIVERY")){
                                RadioDelivery.setChecked(true);
                            }
                            else if(String.valueOf(snapshot.child("DeliveryDetails").child("TripType").getValue()).equals("RETURN")){
                                RadioReturn.setChecked(true);
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError error) {

                        }
                    });


                }


            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
    }

    /**
     * Detaches the three live list listeners and, if fetchdata ran, the trip listener, so their
     * callbacks stop writing into the views of a finished screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRootReference.child("CUSTOMERS").removeEventListener(customersListener);
        mRootReference.child("VEHICLES").removeEventListener(vehiclesListener);
        mRootReference.child("EMPLOYEES").removeEventListener(employeesListener);
        if (tripListener != null) {
            tripReference.removeEventListener(tripListener);
        }
    }

    /**
     * Closes the screen; code after a call to it, as in onCreate, still runs.
     */
    private void Finish() {
        finish();

    }

    // Trip id: current time in milliseconds followed by two random characters
    public static String getToken() {

        // The millisecond timestamp comes first, followed by two characters, each drawn uniformly
        // by index from the alphabet string. Two ids made in the same millisecond share their
        // prefix and differ only in the suffix.
        String timeStamp = String.valueOf(Calendar.getInstance().getTimeInMillis());
        Random r = new Random( );
        StringBuilder stringBuilder = new StringBuilder(5);
        for(int i =0;i<2;i++){
            stringBuilder.append("abcdefghijkmnopqrstuvwxyzABCDEFGHJKLMNOPQRSTUVWXYZ234567890".charAt(r.nextInt("abcdefghijkmnopqrstuvwxyzABCDEFGHJKLMNOPQRSTUVWXYZ234567890".length())));
        }
        return(timeStamp+stringBuilder.toString());


    }
}
