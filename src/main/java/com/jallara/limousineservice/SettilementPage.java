/*
 * Settles a limousine trip after it has ended. The activity reads the trip from
 * TRIPS/CENTER/<TripID> in the Firebase realtime database and shows its distance, pickup and drop
 * times, duration and a time-based charge. The user then enters a bill amount and a received
 * amount. Submit checks them and takes one route: cancel a zero-bill normal trip, settle on credit
 * for a listed customer (adding a new customer first if needed), or settle a fully paid trip.
 * Cancel and Settle both copy the trip into TRIPS/OLD under the day, overlay their fields, remove
 * the CENTER record after a timer and close the screen. Fields filled by the start-up reads
 * (Customers, KM, Minu, LgAmt, Did, VehicleNO, TripType) are read later by Submit and Settle.
 */
package com.jallara.limousineservice;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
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
import com.jallara.limousineservice.Update.Update;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the views, the values parsed from the trip record and the Firebase handles used by every
 * route; most fields are written by the asynchronous reads in onCreate and read later on the main
 * thread by Submit and Settle.
 */
public class SettilementPage extends AppCompatActivity {
    /**
     * Key of the trip under TRIPS/CENTER, taken from the launching intent; every read, archive
     * write, removal and ledger key on this screen is built from it.
     */
    String TripID;
    EditText etReceived,etBillAmount;
    TextView  tvTotalKM,tvDroppingTime,tvPickupTime,tvTotalTime,tvSGTime,tvTime,tvAdjustment,AmountValue;
    /**
     * Delivery amount and payment status from the trip's DeliveryDetails node. Both stay null when
     * that node has no Amount, and the bill defaults compare with the literal first, so a null
     * status falls through to the last branch.
     */
    String BarthBillAmount,BarthBillStatus;

    /**
     * Upper-cased customer names are not guaranteed; this list holds each CUSTOMERS child's Name
     * as read, filled once in onCreate. Until that read returns, contains() is false for every
     * name, which sends Submit to the add-customer or shared-name routes.
     */
    ArrayList<String> Customers=new ArrayList<>();
    /**
     * PickupTime and DroppingTime are epoch milliseconds parsed as doubles; TotalTime is the trip
     * length in minutes and KM the odometer difference, which stays null when either reading is
     * missing.
     */
    Double PickupTime,DroppingTime,TotalTime,KM,TotalKilometer;
    String FromTo,VehicleNO;
    Button Submit;
    /**
     * Driver id. It starts empty, may come from the intent, and is overwritten with the trip's
     * DriverID once the trip is read; that last value is the SALARY subgroup key in Settle.
     */
    String Did="";
    String Uid;
    /**
     * Next customer key. 2000 is used only until the LGEDI listener in the add-customer dialog
     * delivers a stored value, and it is what SAVE passes to Customers.saveUnderNextKey.
     */
    Integer LGEDI=2000;
    FirebaseFirestore db=FirebaseFirestore.getInstance();
    ProgressDialog progressDialog;
    /**
     * Time-based charge set by the trip read; the bill watcher subtracts it from the bill to show
     * the adjustment, and Settle stores its label as LimousineAmount.
     */
    Double LgAmt=0.0;
    FirebaseDatabase firebaseDatabase=FirebaseDatabase.getInstance();
    DatabaseReference mRootReference=firebaseDatabase.getReference();
    String GROUP;
    String SubGroup;
    String DriverName,Customer,CustomerPhone;
    /**
     * Stays NORMAL unless the trip has DeliveryDetails/Amount, in which case it takes that node's
     * TripType; only a NORMAL trip can reach the zero-bill cancel route.
     */
    String TripType="NORMAL";
    String VehicleCompany;
    Boolean isCredit=false;
    ProgressDialog mprogressDialog;
    /**
     * Trip duration in whole minutes, set by the trip read and stored as TotalTime in all four
     * ledger entries.
     */
    int Minu;
    /**
     * Kept so onDestroy can detach the two persistent listeners; the single-value reads detach
     * themselves after one callback.
     */
    private ValueEventListener updateListener;
    private ValueEventListener lgediListener;

    /**
     * Sets up the views and dialogs, starts the version check, the customer read and the trip
     * read, then attaches the bill watcher and the Submit handler. The reads finish later, so
     * Submit can be pressed only once mprogressDialog has been dismissed by the customer read.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settilement_page);
        tvTotalKM=findViewById(R.id.tvTotalKM);
        tvPickupTime=findViewById(R.id.tvPickupTime);
        tvDroppingTime=findViewById(R.id.tvDroppingTime);
        tvTotalTime=findViewById(R.id.tvTotalTime);tvSGTime=findViewById(R.id.tvSGTime);
        etBillAmount=findViewById(R.id.etBillAmount);
        tvAdjustment=findViewById(R.id.tvAdjustment);
        etReceived=findViewById(R.id.etReceivedAmt);

        tvTime=findViewById(R.id.tvTime);
        AmountValue=findViewById(R.id.AmountValue);
        Submit=findViewById(R.id.Submit);

        Bundle bundle=getIntent().getExtras();
        // The intent must carry extras. Uid becomes UpdatedBy in every write, and TripID is
        // required for every path.
        Uid=(String)bundle.get("Uid");
        try {
            // A failing cast is swallowed so Did stays empty; the trip read replaces it anyway.
            Did = (String) bundle.get("Did");
        }
        catch (Exception e){}
        TripID=(String)bundle.get("TripID");
        // keepSynced keeps these trees cached and in step on the device, so the single-value reads
        // of the trip see the synced copy.
        mRootReference.child("TRIPS").child("CENTER").keepSynced(true);
        mRootReference.child("TRIPS").child("OLD").keepSynced(true);
        // Shared by the cancel and settle routes. Its horizontal 0 to 100 bar is driven by the
        // countdown timers, and it cannot be cancelled, so it stays up until a timer's onFinish
        // dismisses it.
        progressDialog = new ProgressDialog(SettilementPage.this);
        // Set progressbar message
        progressDialog.setMessage(".... Please Wait....");
        progressDialog.setCancelable(false);
        progressDialog.setMax(100);
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

        // Persistent listener on the stored version value. It fires once on attach and again on
        // every change; whenever the value's text differs from the Ver string resource, the Update
        // screen is started on top of this one.
        mRootReference.child("0").child("UPDATE").addValueEventListener(updateListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                if (!String.valueOf(dataSnapshot.getValue()).equals(getResources().getString(R.string.Ver))){

                    Intent intent=new Intent(getApplicationContext(), Update.class);
                    startActivity(intent);
                }


            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        // Empties the list before the one-off read refills it.
        Customers.clear();
        mprogressDialog=new ProgressDialog(this);
        mprogressDialog.setMessage(".... Please Wait....");
        mprogressDialog.setCancelable(false);
        mprogressDialog.setMax(100);
        mprogressDialog.setIndeterminate(false);
        mprogressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // This dialog blocks the screen until the customer names arrive. It is dismissed once
        // they have been read.
        mprogressDialog.show();
        // Animates mprogressDialog's bar from 0 to 100 over about ten seconds. This is independent
        // of the customer read, which alone dismisses the dialog.
        ShowProgressDialog();
        mRootReference.child("CUSTOMERS").keepSynced(true);
        mRootReference.child("LGEDI").keepSynced(true);
        // Single read of all customers. Each child's Name is added through String.valueOf, so a
        // child without Name adds the text "null". The dialog is then hidden and dismissed,
        // unblocking the screen.
        mRootReference.child("CUSTOMERS").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                Log.v("qqqqqqqq","show");
                for (DataSnapshot ds:snapshot.getChildren()){
                    Customers.add(String.valueOf(ds.child("Name").getValue()));
                }
                mprogressDialog.hide();
                mprogressDialog.dismiss();
                Log.v("qqqqqqqq","hide");
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
        // Single read of the live trip record, which fills the labels and the fields Settle needs
        // later.
        DatabaseReference df=mRootReference.child("TRIPS").child("CENTER").child(TripID);
        df.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // String.valueOf turns a missing child into the text "null" rather than null, so
                // the later equals calls on Customer and VehicleCompany do not meet a null value.
                Did=String.valueOf(snapshot.child("DriverID").getValue());
                CustomerPhone=String.valueOf(snapshot.child("CustomerPhone").getValue());
                Customer=String.valueOf(snapshot.child("CustomerName").getValue());
                VehicleCompany=String.valueOf(snapshot.child("VehicleCompany").getValue());
                DriverName=String.valueOf(snapshot.child("DriverName").getValue());
                // Only delivery trips carry DeliveryDetails/Amount. When it is present, the status
                // and the trip type are read from the same node, so TripType can change from
                // NORMAL here.
                if (snapshot.child("DeliveryDetails").child("Amount").getValue()!=null) {
                    BarthBillAmount = String.valueOf(snapshot.child("DeliveryDetails").child("Amount").getValue());
                    BarthBillStatus=String.valueOf(snapshot.child("DeliveryDetails").child("PaymentStatus").getValue());
                    TripType=String.valueOf(snapshot.child("DeliveryDetails").child("TripType").getValue());
                }
                // KM is EndingKM minus StartingKM; readings 12350 and 12400 show "50.0 KM". If
                // either is missing, Double.valueOf("null") throws, KM stays null and the label
                // shows Not Applicable, which Settle checks to store 0 km.
                try {
                    KM = Double.valueOf(String.valueOf(snapshot.child("EndingKM").getValue())) - Double.valueOf(String.valueOf(snapshot.child("StartingKM").getValue()));
                    tvTotalKM.setText(String.valueOf(KM+" KM").toString());
                }
                catch (Exception e){ tvTotalKM.setText("Not Applicable");}
                FromTo=String.valueOf(snapshot.child("PickUpLocation").getValue());
                VehicleNO=String.valueOf(snapshot.child("VehicleNumber").getValue());
                // Unlike the kilometres, both times are parsed without a fallback, so they must be
                // present and numeric.
                PickupTime=Double.valueOf(String.valueOf(snapshot.child("PickUpTime").getValue()));
                DroppingTime=Double.valueOf(String.valueOf(snapshot.child("DropingTime").getValue()));
                // Both times become minutes since the epoch, so their difference is the trip
                // length in minutes.
                Double pickupSeconds=PickupTime/1000;
                Double pickupMinutes=pickupSeconds/60;

                // Rounded to whole milliseconds for Date and formatted in the device time zone as
                // day-month-year, hours-minutes.
                Long milliSecondsPu = Math.round(PickupTime);
                Date pickupDate=new Date(milliSecondsPu);
                // "HH" is a 24-hour clock.
                String dateFormatted= new SimpleDateFormat("dd-MM-yyyy :HH-mm").format(pickupDate);


                Long milliSecondsDu = Math.round(DroppingTime);
                Date dropDate=new Date(milliSecondsDu);
                String dateFormattedDu= new SimpleDateFormat("dd-MM-yyyy :HH-mm").format(dropDate);
                tvPickupTime.setText(dateFormatted);
                tvDroppingTime.setText(dateFormattedDu);
                // Worked case: a drop 5,400,000 ms after pickup gives 90,000 s, which is 90
                // minutes, so TotalTime is 90.0 and tvTime shows 90.
                Double dropSeconds=DroppingTime/1000;
                Double dropMinutes=dropSeconds/60;
                // Trip duration in minutes
                TotalTime=dropMinutes-pickupMinutes;
                Long milliSecondsTimeDuration = Math.round(TotalTime);
                Date dateFormatDuration=new Date(milliSecondsTimeDuration);
                String dateFormattedDuration= new SimpleDateFormat("hh-mm").format(dateFormatDuration);
                // Durations of 60 minutes or more show as "h:m Hr", so 90 gives "1:30 Hr". Shorter
                // ones show as "00:m Min", so 45 gives "00:45 Min". Minutes are not padded, so 65
                // gives "1:5 Hr". Minu keeps the whole duration in minutes (90 → 90), and that is
                // what the ledger entries store as TotalTime.
                if (TotalTime.intValue()/60>=1) {
                    tvTotalTime.setText(String.valueOf(TotalTime.intValue() / 60 + ":" + TotalTime.intValue() % 60+" Hr"));
                    totTime=String.valueOf(TotalTime.intValue() / 60 + ":" + TotalTime.intValue() % 60+" Hr");
                    Minu=TotalTime.intValue();
                }
                else {
                    tvTotalTime.setText(String.valueOf( "00:" + Math.round(TotalTime.intValue() % 60)+" Min"));
                    totTime= String.valueOf( "00:" + Math.round(TotalTime.intValue() % 60)+" Min");
                    Minu=TotalTime.intValue() % 60;
                }
                tvTime.setText(String.valueOf(Math.round(TotalTime)));
                // Charge is 5 per rounded minute, with 10 for anything under 5 minutes. So 4
                // minutes gives 10.0, 5 gives 25.0 and 90 gives 450.0.
                if (Math.round(TotalTime)<5){
                    LgAmt=10.00;
                    tvSGTime.setText(String.valueOf(LgAmt));
                }
                else {
                    LgAmt=Math.round(TotalTime)*5.00;
                    tvSGTime.setText(String.valueOf(LgAmt));
                }

                // Bill defaults for the one fixed delivery customer name. RETURN bills 0, NOT PAID
                // bills 50 and pre-fills the received box with the delivery amount, ALTERATION
                // bills 40 and any other status bills 50. A RETURN bill of 0 still settles,
                // because the cancel branch needs TripType NORMAL.
                if (Customer.equals("WAAD DELIVERY")){
                   if (TripType.equals("RETURN")){
                        etBillAmount.setText("0");
                    }
                   else if ("NOT PAID".equals(BarthBillStatus)){
                   etBillAmount.setText("50");
                   etReceived.setText(BarthBillAmount);
                    }
                   else if ("ALTERATION".equals(BarthBillStatus)){
                       etBillAmount.setText("40");
                   }
                   else {
                       etBillAmount.setText("50");
                   }
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        // Recomputes after each edit of the bill. Empty text shows 0.0 as the total. Numeric text
        // shows bill minus LgAmt as the adjustment and the bill as the total, so 500 with LgAmt
        // 450.0 gives 50.0. Non-numeric text leaves both labels unchanged.
        etBillAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                Double Ad=0.00,Al=0.00;

                if (etBillAmount.getText().toString().trim().equals("")){
                    AmountValue.setText(String.valueOf(Al));
                }
                else if (isNumber(etBillAmount.getText().toString().trim())) {
                    Ad=Double.valueOf(etBillAmount.getText().toString().trim())-LgAmt;
                    tvAdjustment.setText(String.valueOf(Ad));
                    AmountValue.setText(String.valueOf(etBillAmount.getText().toString().trim()));
                }
            }
        });
         etReceived.addTextChangedListener(new TextWatcher() {
           @Override
           public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

           }

           @Override
           public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


           }

           @Override
           public void afterTextChanged(Editable editable) {

           }
       });
         // Checks run in order and only the first match acts: invalid bill, non-empty invalid
         // received amount, non-positive bill on a NORMAL trip (cancel), received text differing
         // from bill text (credit), and otherwise full payment.
         Submit.setOnClickListener(new View.OnClickListener() {

             @Override
             public void onClick(View view) {
                 Log.v("mnbv",etBillAmount.getText().toString().trim()+"bill");
                 if (String.valueOf(etBillAmount.getText().toString().trim()).equals("") || !isNumber(etBillAmount.getText().toString().trim())){
                     etBillAmount.setError("Enter valid bill Amount.");
                 }
                 else if (!etReceived.getText().toString().trim().equals("") && !isNumber(etReceived.getText().toString().trim())){
                     etReceived.setError("Enter valid received Amount.");
                 }

                 else if (Double.valueOf(etBillAmount.getText().toString().trim())<=0 && TripType.equals("NORMAL")){
                     AlertDialog builder = new AlertDialog.Builder(SettilementPage.this).setMessage("Do you want cancel the trip").setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
                         @Override
                         public void onClick(DialogInterface dialogInterface, int i) {
                             Map<String,Object> cancelFields=new HashMap<>();

                                 cancelFields.put("PaymentStatus","Cancelled");
                                 cancelFields.put("TotalAmount",0);
                                 // Distance and duration are stored as the label texts, such as
                                 // "50.0 KM" or "1:30 Hr", not as numbers.
                                 cancelFields.put("TotalKM",tvTotalKM.getText().toString().trim());
                                 cancelFields.put("DriverBatha",0);
                                 cancelFields.put("TotalTime",tvTotalTime.getText().toString().trim());
                                 cancelFields.put("LimousineAmount",0);
                                 cancelFields.put("Adjustment",0);
                                 cancelFields.put("RecivedAmount",0);
                                 cancelFields.put("CompanyProfit",0);
                                 cancelFields.put("UpdatedBy",Uid);
                                 // Reads the live trip again so the whole record can be copied
                                 // into OLD before the cancel fields are merged over it.
                                 mRootReference.child("TRIPS").child("CENTER").child(TripID).addListenerForSingleValueEvent(new ValueEventListener() {
                                     @Override
                                     public void onDataChange(@NonNull DataSnapshot snapshot) {
                                         Calendar mcurrentDate = Calendar.getInstance();

                                         int mYear = mcurrentDate.get(Calendar.YEAR);

                                         int mMonth = mcurrentDate.get(Calendar.MONTH) + 1;

                                         int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);
                                         // Day path from the device clock, year/month/day with no
                                         // zero padding. One is added to the month because
                                         // Calendar.MONTH counts from 0.
                                         String dt=String.valueOf(mYear)+"/"+String.valueOf(mMonth)+"/"+String.valueOf(mDay);
                                         // The full copy is written first and the cancel fields
                                         // merged afterwards on the same path, so the overlay keys
                                         // win; in the reverse order the copy would replace them.
                                         mRootReference.child("TRIPS").child("OLD").child(dt).
                                                 child(TripID).setValue(snapshot.getValue());
                                         mRootReference.child("TRIPS").child("OLD").child(dt).
                                                 child(TripID).updateChildren(cancelFields);
                                         progressDialog.show();
                                         // Half-second timer for the bar: millisUntilFinished/5
                                         // maps 500 to 0 ms onto 100 to 0, so with 400 ms left the
                                         // progress is 20. When it ends, the live trip and the
                                         // vehicle's Firestore time document are deleted and the
                                         // activity closes.
                                         new CountDownTimer(500, 100)
                                         {

                                             public void onTick(long millisUntilFinished) {



                                                 progressDialog.setProgress(100 - Integer.valueOf(String.valueOf(millisUntilFinished / 5)));

                                             }
                                             public void onFinish() {


                                                 mRootReference.child("TRIPS").child("CENTER").child(TripID).removeValue();
                                                 progressDialog.hide();
                                                 progressDialog.dismiss();
                                                 db.collection("Vehicles").document("Times").collection(VehicleNO).document(TripID).delete();
                                                 Finish();

                                             }
                                         }.start();

                                     }

                                     @Override
                                     public void onCancelled(@NonNull DatabaseError error) {

                                     }
                                 });}

                               }).setNegativeButton("CLOSE", null).create();
                     builder.show();
                                      }

                 else if (!String.valueOf(etReceived.getText().toString().trim()).equals(etBillAmount.getText().toString().trim())) {
                     // When the trip's customer is not listed, credit needs a customer record, so
                     // the user is offered a dialog to add one, pre-filled with the trip's
                     // customer name (upper-cased) and phone.
                     if (!Customers.contains(Customer)) {
                         AlertDialog builde = new AlertDialog.Builder(SettilementPage.this).setMessage("Credits cannot be applied, Plaeas add new Customer or make the billamount and recieved amount equal ").setPositiveButton("ADD", new DialogInterface.OnClickListener() {
                             @Override
                             public void onClick(DialogInterface dialogInterface, int i) {
                                 // The dialog reuses the customer layout; its own save button is
                                 // hidden because the dialog's SAVE button does the saving.
                                 View view = getLayoutInflater().inflate(R.layout.activity_cusromers, null);

                                 // One-element arrays let the anonymous place listeners store the
                                 // chosen place ids in locals that must be effectively final; each
                                 // stays null until a place is picked.
                                 String[] Coordinate = new String[1];
                                 String[] Coordinate2 = new String[1];
                                 EditText nameetxt = view.findViewById(R.id.nameetxt);
                                 EditText phonenumberetxt = view.findViewById(R.id.numberetxt);
                                 EditText locationtxt = view.findViewById(R.id.Location);
                                 EditText details = view.findViewById(R.id.Deatails);
                                 EditText OfficeDetails = view.findViewById(R.id.Deatails1);
                                 EditText OfficeLocation = view.findViewById(R.id.Location1);
                                 Button button = view.findViewById(R.id.savebtn);
                                 nameetxt.setText(Customer.toUpperCase());
                                 phonenumberetxt.setText(CustomerPhone);
                                 button.setVisibility(View.INVISIBLE);
                                 // Both autocomplete fragments are looked up through the
                                 // activity's fragment manager after the layout is inflated, and
                                 // are removed again when the dialog is dismissed.
                                 AutocompleteSupportFragment autocompleteFragment2 = (AutocompleteSupportFragment)
                                         getSupportFragmentManager().findFragmentById(R.id.autocomplete_fragment2);
                                 AutocompleteSupportFragment autocompleteFragment3 = (AutocompleteSupportFragment)
                                         getSupportFragmentManager().findFragmentById(R.id.autocomplete_fragment3);
                                 // Places is initialised with the key string resource only once;
                                 // later dialogs reuse that initialisation.
                                 if (!Places.isInitialized()) {
                                     Places.initialize(getApplicationContext(), getResources().getString(R.string.apikey));
                                 }

                                 autocompleteFragment3.setPlaceFields(Arrays.asList(Place.Field.NAME, Place.Field.ID, Place.Field.ADDRESS));
                                 autocompleteFragment2.setPlaceFields(Arrays.asList(Place.Field.NAME, Place.Field.ID, Place.Field.ADDRESS));
                                 // A picked home place stores its id in Coordinate[0] and its
                                 // address in the location box and the search field.
                                 autocompleteFragment3.setOnPlaceSelectedListener(new PlaceSelectionListener() {


                                     @Override
                                     public void onPlaceSelected(@NonNull Place place) {
                                         Log.i("qwerty", "Place: " + place.getName() + ", " + place.getId() + "," + place.getAddress());
                                         Coordinate[0] = place.getId();
                                         locationtxt.setText(place.getAddress());
                                         autocompleteFragment3.setText(place.getAddress());
                                     }

                                     @Override
                                     public void onError(@NonNull Status status) {
                                         Log.i("qwert", "An error occurred: " + status);
                                     }
                                 });

                                 // Warns on every change when the upper-cased, trimmed name is
                                 // already listed; SAVE repeats the same check before writing.
                                 nameetxt.addTextChangedListener(new TextWatcher() {
                                     @Override
                                     public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                     }

                                     @Override
                                     public void onTextChanged(CharSequence s, int start, int before, int count) {
                                         if (!nameetxt.getText().toString().trim().equals("")) {
                                             if (Customers.contains(nameetxt.getText().toString().trim().toUpperCase())) {
                                                 nameetxt.setError("The name alerady used");
                                             }
                                         }
                                     }

                                     @Override
                                     public void afterTextChanged(Editable s) {

                                     }
                                 });
                                 // A picked office place stores its id in Coordinate2[0] and its
                                 // address in the office location box.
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
                                 // This keeps LGEDI current for as long as the activity lives.
                                 // SAVE falls back to it when the counter transaction has no
                                 // value yet.
                                 if (lgediListener != null) {
                                     // Removing the earlier listener keeps at most one attached
                                     // when the dialog is opened more than once.
                                     mRootReference.child("LGEDI").removeEventListener(lgediListener);
                                 }
                                 mRootReference.child("LGEDI").addValueEventListener(lgediListener = new ValueEventListener() {
                                     @Override
                                     public void onDataChange(@NonNull DataSnapshot snapshot) {
                                         if (snapshot.getValue() != null) {
                                             // The stored counter is parsed as an integer; a null
                                             // value leaves LGEDI unchanged.
                                             LGEDI = Integer.valueOf(String.valueOf(snapshot.getValue()));
                                         }
                                     }

                                     @Override
                                     public void onCancelled(@NonNull DatabaseError error) {

                                     }
                                 });
                                 // SAVE validates in order: an empty name, a name already listed,
                                 // then an empty phone. Each failure shows a toast, and the dialog
                                 // closes without writing since a positive button dismisses it.
                                 android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(SettilementPage.this).setTitle("ADD CUSTOMER").setView(view).setPositiveButton("SAVE", new DialogInterface.OnClickListener() {
                                     @Override
                                     public void onClick(DialogInterface dialogInterface, int i) {
                                         if (nameetxt.getText().toString().trim().toUpperCase().equalsIgnoreCase("")) {
                                             Toast.makeText(SettilementPage.this, "Please Enter Name", Toast.LENGTH_SHORT).show();
                                         } else if (Customers.contains(nameetxt.getText().toString().trim().toUpperCase())) {
                                             Toast.makeText(SettilementPage.this, "Name is already taken", Toast.LENGTH_SHORT).show();
                                         }
                                         else if (phonenumberetxt.getText().toString().trim().equalsIgnoreCase("")) {
                                             Toast.makeText(SettilementPage.this, "Please Enter Phone Number", Toast.LENGTH_SHORT).show();
                                         } else {
                                             Map<String, Object> customerData = new HashMap<>();
                                             Map<String, Object> Home = new HashMap<>();
                                             Map<String, Object> Office = new HashMap<>();
                                             // Id holds the LGEDI value seen at the moment of
                                             // saving; the key the record is finally stored under
                                             // is claimed inside saveUnderNextKey.
                                             customerData.put("Id", LGEDI);
                                             customerData.put("Name", nameetxt.getText().toString().toUpperCase());
                                             customerData.put("PhoneNumber", phonenumberetxt.getText().toString());
                                             customerData.put("UpatedBy", Uid);
                                             customerData.put("UpdatedTime", new Date().getTime());

                                             // Blank fields fall back to defaults. Details become
                                             // Home or Office, a location becomes the upper-case
                                             // name plus " Home" or " Office", and an unpicked
                                             // place uses the fixed Coordinate value.
                                             if (!details.getText().toString().trim().equals("")) {
                                                 Home.put("Details", details.getText().toString());
                                             } else {
                                                 Home.put("Details", "Home");
                                             }
                                             if (Coordinate[0] == null) {
                                                 Home.put("Coordinate", "ChIJPck5vWVLpjsR2aPzUR6lYTU");
                                             } else {
                                                 Home.put("Coordinate", Coordinate[0]);
                                             }
                                             if (!locationtxt.getText().toString().trim().equals("")) {
                                                 Home.put("Location", locationtxt.getText().toString());
                                             } else {
                                                 Home.put("Location", nameetxt.getText().toString().trim().toUpperCase() + " Home");
                                             }
                                             if (!OfficeDetails.getText().toString().trim().equals("")) {
                                                 Office.put("Details", OfficeDetails.getText().toString());
                                             } else {
                                                 Office.put("Details", "Office");
                                             }
                                             if (Coordinate2[0] == null) {
                                                 Office.put("Coordinate", "ChIJPck5vWVLpjsR2aPzUR6lYTU");
                                             } else {
                                                 Office.put("Coordinate", Coordinate2[0]);
                                             }
                                             if (!OfficeLocation.getText().toString().trim().equals("")) {
                                                 Office.put("Location", OfficeLocation.getText().toString());
                                             } else {
                                                 Office.put("Location", nameetxt.getText().toString().trim().toUpperCase() + " Office");
                                             }
                                             customerData.put("Office", Office);
                                             customerData.put("Home", Home);
                                             Map<String, Object> customerGroup = new HashMap<>();
                                             // Registers the upper-case name under
                                             // GROUPS/CUSTOMER, keyed and valued by that same
                                             // name.
                                             customerGroup.put(nameetxt.getText().toString().trim().toUpperCase(), nameetxt.getText().toString().trim().toUpperCase());
                                             Map<String, Object> Values = new HashMap<>();
                                             Values.put("Started", "1");
                                             Log.v("zxcv", LGEDI + "zxxc");
                                             // Once the counter transaction below claims a key,
                                             // the new customer is written to the realtime
                                             // database under that key and to Firestore under
                                             // the upper-case name. A ledger document with Amount
                                             // 0 is also created, with an id that repeats the name
                                             // twice.
                                             db.collection("MASTER").document("CUSTOMER").set(Values);
                                             Map<String, Object> gl = new HashMap<>();
                                             gl.put("Amount", 0);
                                             db.collection("LedgerData").document("CUSTOMER" + "_" + nameetxt.getText().toString().trim().toUpperCase() + "_" + nameetxt.getText().toString().trim().toUpperCase()).set(gl);
                                             mRootReference.child("GROUPS").child("CUSTOMER").updateChildren(customerGroup);
                                             // Name stores the untrimmed upper-case text, while
                                             // the document ids and the group key use the trimmed
                                             // form; "  abc " gives Name "  ABC " and the key
                                             // "ABC".
                                             com.jallara.limousineservice.Customers.saveUnderNextKey(LGEDI, customerData, db.collection("MASTER").document("CUSTOMER").collection("SUBGROUP").document(nameetxt.getText().toString().trim().toUpperCase()));
                                             Log.v("zxc", "1");
                                             // Settles only when the saved name equals the trip's
                                             // customer ignoring case, so "abc" saved for trip
                                             // customer "Abc" settles. Otherwise the customer is
                                             // still saved and the trip stays live. The new name
                                             // is not added to Customers.
                                             if (Customer.toUpperCase().equals(nameetxt.getText().toString().toUpperCase())) {
                                                 progressDialog.show();
                                                 Settle(nameetxt.getText().toString().trim().toUpperCase());
                                             } else {
                                                 Toast.makeText(SettilementPage.this, "CANNOT SETTLE", Toast.LENGTH_SHORT).show();
                                             }
                                         }
                                     }
                                 }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                     @Override
                                     public void onClick(DialogInterface dialogInterface, int i) {

                                     }
                                 }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                                     @Override
                                     public void onDismiss(DialogInterface dialogInterface) {
                                         // Both autocomplete fragments are removed from the
                                         // activity whenever the dialog closes, whether by SAVE,
                                         // CANCEL or back. The removal is committed immediately,
                                         // even after the state has been saved.
                                         if (autocompleteFragment2 != null) {
                                             getSupportFragmentManager()
                                                     .beginTransaction()
                                                     .remove(autocompleteFragment2)
                                                     .commitNowAllowingStateLoss();
                                         }
                                         if (autocompleteFragment3 != null) {
                                             getSupportFragmentManager()
                                                     .beginTransaction()
                                                     .remove(autocompleteFragment3)
                                                     .commitNowAllowingStateLoss();
                                         }

                                     }
                                 }).create();
                                 alertDialog.show();


                             }

                         }).setNegativeButton("CANCEL", null).create();
                         builde.show();
                     } else {
                         // A listed customer on credit: after OK, Settle runs with the trip's
                         // customer name. The inner contains check repeats the outer one, so its
                         // else branch is reached only if the list changed in between.
                         AlertDialog builder = new AlertDialog.Builder(SettilementPage.this).setMessage("The payment  will go to credit").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                             @Override
                             public void onClick(DialogInterface dialogInterface, int i) {

                                 if (Customers.contains(Customer)) {
                                     progressDialog.show();
                                     Settle(Customer);

                                 } else {
                                     Toast.makeText(SettilementPage.this, "CAN\'T SETTLE", Toast.LENGTH_SHORT).show();
                                 }
                             }
                         }).setNegativeButton("CANCEL", null).create();
                         builder.show();
                     }
                 }

                 else {
                     // Full payment: the received text equals the bill text. The confirmation
                     // shows the total label and the duration before settling.
                     AlertDialog.Builder bu = new AlertDialog.Builder(SettilementPage.this);
                     bu.setTitle("Confirmation");
                     bu.setMessage("total amount: " + AmountValue.getText() + "\ntotal time : " + tvTotalTime.getText() + "\n");
                     bu.setCancelable(true);

                     bu.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                         @Override
                         public void onClick(DialogInterface dialog, int which) {
                             // An unlisted customer is settled under the shared name CUSTOMERS.
                             // The GROUPS key and a Firestore placeholder document for CUSTOMERS
                             // are written right after Settle is started.
                             if (Customers.contains(Customer)) {
                                 progressDialog.show();
                                 Settle(Customer);

                             } else {
                                 progressDialog.show();
                                 Settle("CUSTOMERS");
                                 mRootReference.child("GROUPS").child("CUSTOMER").child("CUSTOMERS").setValue("CUTOMERS");
                                 Map<String, Object> placeholderDoc = new HashMap<>();
                                 placeholderDoc.put("1", "1");
                                 db.collection("MASTER").document("CUSTOMER").collection("SUBGROUP").document("CUSTOMERS").set(placeholderDoc);
                             }
                         }
                     });

                     AlertDialog alertDialog = bu.create();
                     alertDialog.show();
                 }

            }

         });
    }

    /**
     * Settles the trip under the given customer name. The parameter shadows the Customer field, so
     * the ledger paths use the name passed in, which can be "CUSTOMERS" or a newly saved
     * upper-case name rather than the trip's customer; the delivery branch tests the trip's own
     * customer.
     */
    private void Settle(String Customer) {
        Map<String,Object> settlementFields=new HashMap<>();
        // Any received text outside the exact zero texts is parsed, so "0.00" gives 0.0 here.
        Double RecievedAmount=0.00;
        if (etReceived.getText().toString().trim().equals("")||etReceived.getText().toString().trim().equals("0")||etReceived.getText().toString().trim().equals("0.0")||etReceived.getText().toString().trim().equals("00")){
            RecievedAmount=0.00;
        }
        else {
            RecievedAmount=Double.valueOf(String.valueOf(etReceived.getText().toString().trim()));
        }

        // Empty text and the exact texts "0", "0.0" and "00" count as NotPaid.
        if (etReceived.getText().toString().trim().equals("")||etReceived.getText().toString().trim().equals("0")||etReceived.getText().toString().trim().equals("0.0")||etReceived.getText().toString().trim().equals("00")) {
            settlementFields.put("PaymentStatus", "NotPaid");
        }
        else if (etReceived.getText().toString().trim().equals(etBillAmount.getText().toString().trim())) {
            settlementFields.put("PaymentStatus", "Paid");
        }
        else {
            settlementFields.put("PaymentStatus","PartialyPaid");
        }
        // TotalAmount keeps the bill text. The driver and company shares are 30% and 70% of the
        // bill, so 500 gives 150.0 and 350.0.
        settlementFields.put("TotalAmount",etBillAmount.getText().toString().trim());
        settlementFields.put("TotalKM",tvTotalKM.getText().toString().trim());
        settlementFields.put("DriverBatha",Double.valueOf(etBillAmount.getText().toString().trim())*0.3);
        settlementFields.put("TotalTime",tvTotalTime.getText().toString().trim());
        // LimousineAmount and Adjustment are the label texts shown on screen, not recomputed
        // numbers.
        settlementFields.put("LimousineAmount",tvSGTime.getText().toString().trim());
        settlementFields.put("Adjustment",tvAdjustment.getText().toString().trim());
        settlementFields.put("RecivedAmount",RecievedAmount);
        settlementFields.put("CompanyProfit",Double.valueOf(etBillAmount.getText().toString().trim())*0.7);
        settlementFields.put("UpdatedBy",Uid);

        // Effectively final copy for use inside the listener.
        Double finalRecievedAmount = RecievedAmount;
        mRootReference.child("TRIPS").child("CENTER").child(TripID).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                Calendar mcurrentDate = Calendar.getInstance();

                int mYear = mcurrentDate.get(Calendar.YEAR);

                int mMonth = mcurrentDate.get(Calendar.MONTH) + 1;

                int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);
                // Same unpadded year/month/day path as the cancel route, taken when the trip read
                // returns.
                String dt=String.valueOf(mYear)+"/"+String.valueOf(mMonth)+"/"+String.valueOf(mDay);

                // The copy is written before the settlement fields are merged on top, so keys such
                // as PaymentStatus and TotalAmount replace those in the copied record.
                mRootReference.child("TRIPS").child("OLD").child(dt).
                        child(TripID).setValue(snapshot.getValue());
                mRootReference.child("TRIPS").child("OLD").child(dt).
                        child(TripID).updateChildren(settlementFields);
                // Removes the live trip after 200 ms. The two-second timer below removes it again
                // before finishing, which changes nothing if it is already gone.
                new CountDownTimer(200, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        mRootReference.child("TRIPS").child("CENTER").child(TripID).removeValue();

                    }

                }.start();


                // Uses the field explicitly because the parameter shadows it. Delivery details are
                // written only when the trip's own customer is the fixed delivery name, whatever
                // name the ledgers use. DeliveryStatus is PAID for DELIVERY and DELIVERY AND
                // RETURN, RETURN for RETURN, and ALTERATION otherwise.
                if (SettilementPage.this.Customer.equals("WAAD DELIVERY")){
                    String DeliveryStatus="ALTERATION";
                    if (TripType.equals("DELIVERY")||TripType.equals("DELIVERY AND RETURN")){
                        DeliveryStatus="PAID";
                    }
                    else if (TripType.equals("RETURN")){
                        DeliveryStatus="RETURN";
                    }
                    // Both branches store the received amount; a zero amount is written as the
                    // integer 0 rather than 0.0.
                    if (finalRecievedAmount!=0.00) {
                        mRootReference.child("TRIPS").child("OLD").child(dt).
                                child(TripID).child("DeliveryDetails").child("RecivedAmount").setValue(finalRecievedAmount);
                    }
                    else {
                        mRootReference.child("TRIPS").child("OLD").child(dt).
                                child(TripID).child("DeliveryDetails").child("RecivedAmount").setValue(0);
                    }
                    mRootReference.child("TRIPS").child("OLD").child(dt).
                            child(TripID).child("DeliveryDetails").child("DeliveryStatus").setValue(DeliveryStatus);
                    // DeliveryCharge keeps the bill text as entered.
                    mRootReference.child("TRIPS").child("OLD").child(dt).
                            child(TripID).child("DeliveryDetails").child("DeliveryCharge").setValue(etBillAmount.getText().toString().trim());

                }
                // Four ledger entries follow. Batha (driverBathaEntry) and TripAmount
                // (driverTripAmountEntry) go to the driver under SALARY/<Did>. BillAmount
                // (customerBillEntry) and RecivedAmount (customerReceiptEntry) go to the customer. With a
                // bill of 500 and 300 received, the customer gets −500 and +300, and the driver's
                // TripAmount is −300.
                db.collection("Vehicles").document("Times").collection(VehicleNO).document(TripID).delete();
                Map<String,Object> driverBathaEntry=new HashMap<>();
                driverBathaEntry.put("TripID",TripID);
                // The Not Applicable label marks a missing odometer reading; KM is then null, so
                // 0.00 is stored instead.
                if (tvTotalKM.getText().toString().trim().equals("Not Applicable")){
                    driverBathaEntry.put("TotalKM",0.00);
                }
                else {
                    driverBathaEntry.put("TotalKM",KM);
                }

                driverBathaEntry.put("TotalTime",Minu);
                // The time is stored both as a Date and as epoch milliseconds.
                driverBathaEntry.put("Date",new Date());
                driverBathaEntry.put("DateMillis",new Date().getTime());
                driverBathaEntry.put("Group","SALARY");
                driverBathaEntry.put("SubGroup",Did);
                driverBathaEntry.put("TYPE","Batha");
                driverBathaEntry.put("INVOICE_NO",TripID);
                driverBathaEntry.put("VehicleNumber",VehicleNO);
                driverBathaEntry.put("Comment",FromTo+" "+etBillAmount.getText().toString());
                driverBathaEntry.put("DriverName",DriverName);
                // Batha is the whole bill when VehicleCompany is OUTSIDE and 30% otherwise, so a
                // bill of 500 gives 500.0 or 150.0.
                if (VehicleCompany.equals("OUTSIDE")){
                    driverBathaEntry.put("Amount",Double.valueOf(etBillAmount.getText().toString().trim()));
                }
                else {
                    driverBathaEntry.put("Amount",Double.valueOf(etBillAmount.getText().toString().trim()) * 0.3);
                }
                driverBathaEntry.put("UpdatedBy",Uid);

                Map<String,Object> driverTripAmountEntry=new HashMap<>();
                driverTripAmountEntry.put("TripID",TripID);
                if (tvTotalKM.getText().toString().trim().equals("Not Applicable")){
                    driverTripAmountEntry.put("TotalKM",0.00);
                }
                else {
                    driverTripAmountEntry.put("TotalKM",KM);
                }

                driverTripAmountEntry.put("TotalTime",Minu);
                driverTripAmountEntry.put("Date",new Date());
                driverTripAmountEntry.put("Group","SALARY");
                driverTripAmountEntry.put("SubGroup",Did);
                driverTripAmountEntry.put("DateMillis",new Date().getTime());

                driverTripAmountEntry.put("VehicleNumber",VehicleNO);
                Log.v("mnb",FromTo);
                driverTripAmountEntry.put("Comment",FromTo+" "+etBillAmount.getText().toString());
                driverTripAmountEntry.put("INVOICE_NO",TripID);
                driverTripAmountEntry.put("TYPE","TripAmount");
                driverTripAmountEntry.put("DriverName",DriverName);
                // The received amount negated: 300 received gives -300.0, and 0 received gives
                // -0.0.
                driverTripAmountEntry.put("Amount",finalRecievedAmount*-1);
                driverTripAmountEntry.put("UpdatedBy",Uid);
                Log.v("ZXCvb",Did);
                // Each driver entry is written twice: as an auto-id document in the driver's
                // Firestore Ledger and at a fixed key under the dated realtime LEDGER path.
                // Settling the same trip again on the same day therefore overwrites the realtime
                // entries but adds new Firestore documents.
                db.collection("MASTER").document("SALARY").collection("SUBGROUP").document(Did).collection("Ledger").add(driverTripAmountEntry);
                db.collection("MASTER").document("SALARY").collection("SUBGROUP").document(Did).collection("Ledger").add(driverBathaEntry);
                mRootReference.child("LEDGER").child(dt).child("GROUPS").child("SALARY").child("SUBGROUPS").child(Did).child("COUSEENTER").child(Did).child("DATA").child(TripID+"BATHA").setValue(driverBathaEntry);
                mRootReference.child("LEDGER").child(dt).child("GROUPS").child("SALARY").child("SUBGROUPS").child(Did).child("COUSEENTER").child(Did).child("DATA").child(TripID+"TRIPAMOUNT").setValue(driverTripAmountEntry);

                Map<String,Object> customerBillEntry=new HashMap<>();
                // The bill is entered as a debit, so a bill of 500 gives -500.0.
                customerBillEntry.put("Amount",Double.valueOf(etBillAmount.getText().toString().trim())*-1);
                if (tvTotalKM.getText().toString().trim().equals("Not Applicable")){
                    customerBillEntry.put("TotalKM",0.00);
                }
                else {
                    customerBillEntry.put("TotalKM",KM);
                }

                customerBillEntry.put("TotalTime",Minu);
                customerBillEntry.put("UpdatedBy",Uid);
                customerBillEntry.put("TripID",TripID);
                customerBillEntry.put("VehicleNumber",VehicleNO);
                customerBillEntry.put("Comment",FromTo+" "+etBillAmount.getText().toString());
                customerBillEntry.put("DriverName",DriverName);
                customerBillEntry.put("Date",new Date());
                customerBillEntry.put("DateMillis",new Date().getTime());
                customerBillEntry.put("Group","CUSTOMER");
                customerBillEntry.put("INVOICE_NO",TripID);
                customerBillEntry.put("SubGroup",Customer);
                customerBillEntry.put("TYPE","BillAmount");


                Map<String,Object> customerReceiptEntry=new HashMap<>();
                customerReceiptEntry.put("Amount",finalRecievedAmount);
                if (tvTotalKM.getText().toString().trim().equals("Not Applicable")){
                    customerReceiptEntry.put("TotalKM",0.00);
                }
                else {
                    customerReceiptEntry.put("TotalKM",KM);
                }

                customerReceiptEntry.put("TotalTime",Minu);
                customerReceiptEntry.put("UpdatedBy",Uid);
                customerReceiptEntry.put("Date",new Date());
                customerReceiptEntry.put("DateMillis",new Date().getTime());
                customerReceiptEntry.put("TripID",TripID);
                customerReceiptEntry.put("INVOICE_NO",TripID);
                customerReceiptEntry.put("VehicleNumber",VehicleNO);
                customerReceiptEntry.put("Comment",FromTo+" "+etBillAmount.getText().toString());
                customerReceiptEntry.put("Group","CUSTOMER");
                customerReceiptEntry.put("DriverName",DriverName);
                customerReceiptEntry.put("SubGroup",Customer);
                customerReceiptEntry.put("TYPE","RecivedAmount");
                Log.v("zxcv",Customer+"qwerty");
                // The Firestore subgroup uses the name exactly as passed, while the realtime path
                // upper-cases it; "abc" goes to document "abc" and key "ABC".
                db.collection("MASTER").document("CUSTOMER").collection("SUBGROUP").document(Customer).collection("Ledger").add(customerReceiptEntry);
                db.collection("MASTER").document("CUSTOMER").collection("SUBGROUP").document(Customer).collection("Ledger").add(customerBillEntry);
                mRootReference.child("LEDGER").child(dt).child("GROUPS").child("CUSTOMER").child("SUBGROUPS").child(Customer.toUpperCase()).child("COUSEENTER").child(Customer.toUpperCase()).child("DATA").child(TripID+"BILLAMOUNT").setValue(customerBillEntry);
                mRootReference.child("LEDGER").child(dt).child("GROUPS").child("CUSTOMER").child("SUBGROUPS").child(Customer.toUpperCase()).child("COUSEENTER").child(Customer.toUpperCase()).child("DATA").child(TripID+"RECEIPT").setValue(customerReceiptEntry);

                Map<String,Object> td=new HashMap<>();
                td.put("Date",new Date());
                td.put("From","Customer :"+Customer);
                td.put("To",Did);
                td.put("TYPE","TripAmount");
                td.put("INVOICE_NO",TripID);
                td.put("Amount",Double.valueOf(etBillAmount.getText().toString().trim()));

                Map<String,Object> tp=new HashMap<>();
                tp.put("Date",new Date());
                tp.put("From","Customer :"+Customer);
                tp.put("To",Did);
                tp.put("INVOICE_NO",TripID);
                tp.put("TYPE","Batha");
                tp.put("Amount",Double.valueOf(etBillAmount.getText().toString().trim())*0.3);

                // Two-second timer for the bar: millisUntilFinished/20 maps 2000 to 0 ms onto 100
                // to 0, so with 1500 ms left the progress is 25. When it ends, the dialog closes,
                // the live trip is removed and the activity finishes.
                new CountDownTimer(2000, 100)
                {

                    public void onTick(long millisUntilFinished) {



                        progressDialog.setProgress(100 - Integer.valueOf(String.valueOf(millisUntilFinished / 20)));

                    }
                    public void onFinish() {

                        progressDialog.hide();
                        progressDialog.dismiss();
                        mRootReference.child("TRIPS").child("CENTER").child(TripID).removeValue();
                        Finish();

                    }
                }.start();





            }



            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

    }




    /**
     * Closes the activity; called from the timers once their writes have been issued.
     */
    private void Finish() {
        finish();
    }

    /**
     * Detaches the two persistent listeners. Without this, a later change to the version value
     * could still start the Update screen after this one has closed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (updateListener != null) {
            mRootReference.child("0").child("UPDATE").removeEventListener(updateListener);
        }
        if (lgediListener != null) {
            mRootReference.child("LGEDI").removeEventListener(lgediListener);
        }
    }

    String totTime;

    /**
     * Accepts anything Double.valueOf parses, including surrounding whitespace, signs, exponents,
     * NaN and Infinity. So "-5" or "1e2" passes and goes on to the later checks.
     */
    private static boolean isNumber(String s) {
        try {
            Double.valueOf(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }


    /**
     * Progress counter shared between the background thread and the runnables it posts to the main
     * thread.
     */
    int status = 0;

    Handler handler = new Handler();
    /**
     * Raises status by 1 every 100 ms on a new thread until it reaches 100, about ten seconds in
     * all, and posts each step to the main thread through handler. Each posted runnable reads the
     * field when it runs, so it may show a later value than the step that posted it.
     */
    public void ShowProgressDialog()

    {

        status = 0;

        new Thread(new Runnable() {
            public void run() {
                while (status < 100) {
                    status += 1;
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    handler.post(new Runnable() {
                        public void run() {
                            mprogressDialog.setProgress(status);

                            if (status == 100) {

                            }

                        }

                    });

                }

            }

        }).start();

    }
}
