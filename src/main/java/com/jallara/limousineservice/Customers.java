/*
 * Edits or creates a customer record, opened with the extras "Id", "From" and "Uid". When "From"
 * is "Trip" the form is prefilled from the extras. A non-empty Id loads the record from CUSTOMERS,
 * and otherwise the form starts blank. Two listeners on CUSTOMERS keep a static id list, a
 * display-code list and a name list current, and they push the LGEDI counter past any id already
 * taken. The save button validates input and asks for confirmation, then Saving writes to the
 * Realtime Database and Firestore and closes the screen. saveUnderNextKey lets other screens add a
 * customer under a counter value reserved by a transaction. onDestroy detaches the fragments and
 * the three listeners.
 */
package com.jallara.limousineservice;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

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
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.jallara.limousineservice.Update.Update;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Customers extends AppCompatActivity {
    Button save;
    /**
     * Static, so every instance shares it; customersListener clears and refills it with customer
     * keys, and validation uses it to check whether an id is taken.
     */
    static ArrayList<String> ids = new ArrayList<>();
    static ArrayList<String> codes = new ArrayList<>();
    /**
     * ID comes from the "Id" extra; an empty string means the screen was opened without an
     * existing customer.
     */
    static String ID,Img,Uid;
    AutocompleteSupportFragment autocompleteFragment,autocompleteFragment2;
    EditText nameetxt,phonenumberetxt,locationtxt,details,OfficeLocation,OfficeDetails;
    String Coordinate,Coordinate2,From;
    private FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
    final DatabaseReference mRootReferance = firebaseDatabase.getReference();
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    StorageReference mStorageRef = FirebaseStorage.getInstance().getReference();
    AutoCompleteTextView id;
    Map<String, Object> CustomerMap = new HashMap<>();
    /**
     * The next candidate for an automatic id starts at 2000 and keeps that value until the LGEDI
     * value has been read from the database.
     */
    Integer LGEDI=2000;
    static byte[] datas;
    ArrayList<String> Customerss=new ArrayList<>();
    ArrayList<String> LGEDIS=new ArrayList<>();
    static String type0;
    boolean enabled=true;
    ValueEventListener updateListener,customersListener,namesListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cusromers);

        nameetxt=findViewById(R.id.nameetxt);
        phonenumberetxt=findViewById(R.id.numberetxt);
        locationtxt=findViewById(R.id.Location);
        details=findViewById(R.id.Deatails);
        id =findViewById(R.id.id);
        save=findViewById(R.id.savebtn);
        OfficeDetails=findViewById(R.id.Deatails1);
        OfficeLocation=findViewById(R.id.Location1);

        autocompleteFragment = (AutocompleteSupportFragment) getSupportFragmentManager().findFragmentById(R.id.autocomplete_fragment3);
        autocompleteFragment2 = (AutocompleteSupportFragment) getSupportFragmentManager().findFragmentById(R.id.autocomplete_fragment2);

        Bundle b=getIntent().getExtras();
        // "From" and "Id" must both be present, because both are dereferenced with equals just
        // below.
        ID=(String)b.get("Id");
        From=(String)b.get("From");
        Uid=(String)b.get("Uid");
        if(From.equals("Trip")){
            nameetxt.setText((String)b.get("Name"));
            phonenumberetxt.setText((String)b.get("Phone"));
            locationtxt.setText((String)b.get("Location"));
            details.setText((String)b.get("Details"));
            autocompleteFragment.setText((String)b.get("Location"));
            // A missing extra leaves Coordinate null, so Saving uses its fallback.
            Coordinate=(String)b.get("Coordinate");
        }
        else if(!ID.equals("")){
            id.setText(ID);
            id.setEnabled(false);
            fetchdata(ID);
        }else{
            nameetxt.setText("");
            phonenumberetxt.setText("");
            locationtxt.setText("");
            details.setText("");
        }

        // Places must be initialized before the autocomplete fragments run a search, and this
        // guard keeps it to a single initialization per process.
        if (!Places.isInitialized()) {
            Places.initialize(getApplicationContext(), getResources().getString(R.string.apikey));
        }
        // Only name, id and address are requested; the place id is what gets stored as the
        // "Coordinate".
        autocompleteFragment.setPlaceFields(Arrays.asList(Place.Field.NAME, Place.Field.ID, Place.Field.ADDRESS));
        autocompleteFragment2.setPlaceFields(Arrays.asList(Place.Field.NAME, Place.Field.ID, Place.Field.ADDRESS));

        autocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onPlaceSelected(@NonNull Place place) {
                Log.i("qwerty", "Place: " + place.getName() + ", " + place.getId() + ","+place.getAddress());
                // Coordinate receives the place id, not latitude and longitude; Saving writes it
                // as Home's Coordinate.
                Coordinate=place.getId();
                locationtxt.setText(place.getAddress());
                autocompleteFragment.setText(place.getAddress());
            }

            @Override
            public void onError(@NonNull Status status) {
                Log.i("qwert", "An error occurred: " + status);
            }
        });
        autocompleteFragment2.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onPlaceSelected(@NonNull Place place) {
                Log.i("qwerty", "Place: " + place.getName() + ", " + place.getId() + ","+place.getAddress());
                Coordinate2=place.getId();
                OfficeLocation.setText(place.getAddress());
                autocompleteFragment2.setText(place.getAddress());
            }

            @Override
            public void onError(@NonNull Status status) {
                Log.i("qwert", "An error occurred: " + status);
            }
        });




        // Fires now and again on every change; any stored value other than the R.string.Ver text
        // opens the Update screen.
        updateListener=mRootReferance.child("0").child("UPDATE").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if(!String.valueOf(dataSnapshot.getValue()).equals(getResources().getString(R.string.Ver))){
                    Intent i=new Intent(getApplicationContext(), com.jallara.limousineservice.Update.Update.class);
                    startActivity(i);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
        customersListener=mRootReferance.child("CUSTOMERS").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Both lists are cleared before refilling so that deleted customers drop out.
                ids.clear();
                codes.clear();
                for (DataSnapshot customer : dataSnapshot.getChildren()){
                        ids.add(customer.getKey());
                        // Each code reads "Name key Phone", for example "ALPHA 2005 5550100".
                        codes.add(customer.child("Name").getValue() + " "+ customer.getKey() + " "+customer.child("PhoneNumber").getValue());
                }
                // After each CUSTOMERS change, LGEDI is read once and moved past every id already
                // in use, and the database is written at each step. For example, with a stored
                // 2003 and ids holding 2003 and 2004, the loop writes 2004 and then 2005 and stops
                // at 2005.
                mRootReferance.child("LGEDI").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if(dataSnapshot.getValue()!=null){
                            // The value is parsed from its string form, so both the Integer
                            // written here and the String written by Saving parse, while a
                            // non-numeric value throws NumberFormatException.
                            LGEDI=Integer.valueOf(String.valueOf(dataSnapshot.getValue()));
                            while(ids.contains(String.valueOf(LGEDI))){
                                LGEDI=LGEDI+1;
                                mRootReferance.child("LGEDI").setValue(LGEDI);
                            }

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

        // A second listener on the same node keeps Customerss as the names exactly as stored;
        // Saving stores names in upper case, so the toUpperCase lookups below match them.
        namesListener=mRootReferance.child("CUSTOMERS").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                Customerss.clear();
                for (DataSnapshot customer : dataSnapshot.getChildren()){
                    Customerss.add(String.valueOf(customer.child("Name").getValue()));
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
        nameetxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The duplicate-name warning applies only when From is "New", so editing an
                // existing customer keeps its own name without complaint.
                if(!nameetxt.getText().toString().trim().equals("")&&
                        Customerss.contains(nameetxt.getText().toString().trim().toUpperCase())
                       && From.equals("New")){
                        nameetxt.setError("The name alerady used");
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first one that fails. An empty id passes
                // this first check and later takes the automatic-id branch.
                if (!id.getText().toString().trim().equals("")  &&!id.getText().toString().trim().matches("\\d{4}")) {
                    id.setError("ID must be 4 digit number");
                }else if(ids.contains(id.getText().toString().trim())&&ID.equals("")){
                    id.setError("ID is already taken use another one");
                }else if(Customerss.contains(nameetxt.getText().toString().trim().toUpperCase())&&From.equals("New")){
                    nameetxt.setError("Name already used");
                }else if (nameetxt.getText().toString().trim().toUpperCase().equalsIgnoreCase("")) {
                    nameetxt.setError("Please Fill Name");
                }else if (phonenumberetxt.getText().toString().trim().equalsIgnoreCase("")) {
                    phonenumberetxt.setError("Please Fill Adhaar Number");
                }else if (ids.contains(id.getText().toString().trim())) {
                        AlertDialog alertDialog = new AlertDialog.Builder(Customers.this)
                                .setMessage("Customer details will be updated")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener(){
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Saving(id.getText().toString().trim(),1,"EDIT");
                                    }
                                })
                                .setNegativeButton("CANCEL",null)
                                .create();
                        alertDialog.show();
                }else {
                    // A blank id means the key is taken from the LGEDI counter, and Saving then
                    // writes the whole node and advances the counter.
                    if(id.getText().toString().trim().equals("")){
                        AlertDialog alertDialog = new AlertDialog.Builder(Customers.this)
                                .setMessage("Customer ID was automatically generated")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener(){
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        while(ids.contains(String.valueOf(LGEDI))) LGEDI=LGEDI+1;
                                        Saving(String.valueOf(LGEDI),0,"NEW");
                                    }
                                })
                                .setNegativeButton("CANCEL",null)
                                .create();
                        alertDialog.show();
                    }else{
                        AlertDialog alertDialog = new AlertDialog.Builder(Customers.this)
                                .setMessage("Customer ID was mannualy generated")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener(){
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // A manually entered new id goes through the merge path
                                        // with Update=1, so unlike the automatic path it does not
                                        // advance LGEDI.
                                        Saving(id.getText().toString().trim(),1,"NEW");
                                    }
                                })
                                .setNegativeButton("CANCEL",null)
                                .create();
                        alertDialog.show();
                    }
                }
            }
        });
    }

    /**
     * Saving builds the customer map with nested Home and Office maps, filling blank fields with
     * defaults. Update=1 merges the map into CUSTOMERS/ID, while any other value replaces that
     * node and advances LGEDI. New "NEW" also creates an opening ledger document. None of the
     * writes is awaited, and finish runs right after they are issued.
     */
    private void Saving(String ID,int Update,String New) {
        Log.v("zxc","ID "+ID);
        Map<String, Object> CustomerHome = new HashMap<>();
        Map<String, Object> CustomerOffice = new HashMap<>();
        // CustomerMap is a field reused across calls, so each put overwrites the value from any
        // earlier save on this screen.
        CustomerMap.put("Id",ID);
        CustomerMap.put("Name",nameetxt.getText().toString().toUpperCase());
        CustomerMap.put("PhoneNumber", phonenumberetxt.getText().toString());
        CustomerMap.put("UpatedBy", Uid);
        CustomerMap.put("UpdatedTime", new Date().getTime());

        // A blank details field is stored as "Home", and the Office block below uses "Office" in
        // the same way.
        if(!details.getText().toString().trim().equals(""))
            CustomerHome.put("Details",details.getText().toString());
        else
            CustomerHome.put("Details","Home");
        // A null Coordinate, meaning no place was picked and none was loaded or passed in, is
        // replaced by a fixed place id; Coordinate2 gets the same treatment for Office.
        if(Coordinate==null){
            CustomerHome.put("Coordinate","ChIJPck5vWVLpjsR2aPzUR6lYTU");
        }else
            CustomerHome.put("Coordinate",Coordinate);
        // A blank location becomes the trimmed upper-cased name plus " Home", so a name of " alpha
        // " gives "ALPHA Home".
        if(!locationtxt.getText().toString().trim().equals(""))
            CustomerHome.put("Location",locationtxt.getText().toString());
        else
            CustomerHome.put("Location",nameetxt.getText().toString().trim().toUpperCase()+" Home");

        if(!OfficeDetails.getText().toString().trim().equals(""))
            CustomerOffice.put("Details",OfficeDetails.getText().toString());
        else
            CustomerOffice.put("Details","Office");
        if(Coordinate2==null){
            CustomerOffice.put("Coordinate","ChIJPck5vWVLpjsR2aPzUR6lYTU");
        }else
            CustomerOffice.put("Coordinate",Coordinate2);
        if(!OfficeLocation.getText().toString().trim().equals(""))
            CustomerOffice.put("Location",OfficeLocation.getText().toString());
        else
            CustomerOffice.put("Location",nameetxt.getText().toString().trim().toUpperCase()+" Office");

        CustomerMap.put("Home",CustomerHome);
        CustomerMap.put("Office",CustomerOffice);
        Map<String, Object> customerGroup = new HashMap<>();
        // The upper-cased name maps to itself, and updateChildren adds it to GROUPS/CUSTOMER
        // without removing any other names.
        customerGroup.put(nameetxt.getText().toString().trim().toUpperCase(),nameetxt.getText().toString().trim().toUpperCase());
        Map<String, Object> startedFlag = new HashMap<>();
        // set replaces the fields of the MASTER/CUSTOMER document with just Started "1".
        startedFlag.put("Started","1");
        // Update=1 merges with updateChildren, keeping any children this map lacks, while the else
        // branch uses setValue, which replaces the whole customer node.
        if(Update==1){
            mRootReferance.child("CUSTOMERS").child(ID).updateChildren(CustomerMap);
            // The Firestore document is keyed by the upper-cased name, so a renamed customer is
            // written to a new document and this code does not remove the old one.
            db.collection("MASTER").document("CUSTOMER").collection("SUBGROUP").document(nameetxt.getText().toString().trim().toUpperCase()).set(CustomerMap);
            db.collection("MASTER").document("CUSTOMER").set(startedFlag);
            mRootReferance.child("GROUPS").child("CUSTOMER").updateChildren(customerGroup);
            Log.v("zxc","1");
            if(New.equals("NEW")) {
                Map<String, Object> openingLedger = new HashMap<>();
                openingLedger.put("Amount",0);
                // The ledger document id repeats the name, so "ALPHA" gives
                // "CUSTOMER_ALPHA_ALPHA", and it starts with an Amount of 0.
                db.collection("LedgerData").document("CUSTOMER_" + nameetxt.getText().toString().trim().toUpperCase() + "_" + nameetxt.getText().toString().trim().toUpperCase()).set(openingLedger);
            }
        }else{
            mRootReferance.child("CUSTOMERS").child(ID).setValue(CustomerMap);
            db.collection("MASTER").document("CUSTOMER").collection("SUBGROUP").document(nameetxt.getText().toString().trim().toUpperCase()).set(CustomerMap);
            db.collection("MASTER").document("CUSTOMER").set(startedFlag);
            mRootReferance.child("GROUPS").child("CUSTOMER").updateChildren(customerGroup);
            if(New.equals("NEW")) {
                Map<String, Object> openingLedger = new HashMap<>();
                openingLedger.put("Amount",0);
                db.collection("LedgerData").document("CUSTOMER_" + nameetxt.getText().toString().trim().toUpperCase() + "_" + nameetxt.getText().toString().trim().toUpperCase()).set(openingLedger);
            }
            // LGEDI is written back as a string one past the current counter; a customer saved as
            // 2005 leaves the counter at "2006".
            mRootReferance.child("LGEDI").setValue(String.valueOf(LGEDI+1));
            Log.v("zxc","2");
        } finish();
    }

    /**
     * Adds a customer from another screen: the LGEDI counter is advanced in a transaction (from
     * fallback when it has no value yet), and the customer is written under the key it reserved,
     * to CUSTOMERS and to its Firestore document, so no two customers share a key.
     */
    public static void saveUnderNextKey(final int fallback, final Map<String, Object> customer, final DocumentReference doc) {
        // The transaction reserves a key atomically, so concurrent callers each receive a
        // different counter value.
        final DatabaseReference root = FirebaseDatabase.getInstance().getReference();
        root.child("LGEDI").runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData currentData) {
                // An empty counter starts from fallback, and any existing value is parsed from its
                // string form.
                int next = currentData.getValue() == null ? fallback : Integer.valueOf(String.valueOf(currentData.getValue()));
                // The counter is written back as a string holding next+1, so a stored "2005"
                // becomes "2006".
                currentData.setValue(String.valueOf(next + 1));
                return Transaction.success(currentData);
            }

            @Override
            public void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData) {
                // When the transaction is not committed, whether through an error or an abort, no
                // customer data is written.
                if (!committed) {
                    return;
                }
                // The reserved key is the committed value minus one, so a committed "2006" gives
                // the key 2005.
                int key = Integer.valueOf(String.valueOf(currentData.getValue())) - 1;
                // The Id is stored here as an int, whereas Saving stores it as a string.
                customer.put("Id", key);
                root.child("CUSTOMERS").child(String.valueOf(key)).setValue(customer);
                doc.set(customer);
            }
        });
    }

    /**
     * Loads one customer record a single time and fills both address blocks; the load completes
     * asynchronously after onCreate returns.
     */
    private void fetchdata( String customerId) {
        mRootReferance.child("CUSTOMERS").child(customerId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                nameetxt.setText(String.valueOf(dataSnapshot.child("Name").getValue()));
                phonenumberetxt.setText(String.valueOf(dataSnapshot.child("PhoneNumber").getValue()));
                locationtxt.setText(String.valueOf(dataSnapshot.child("Home").child("Location").getValue()));
                autocompleteFragment.setText(String.valueOf(dataSnapshot.child("Home").child("Location").getValue()));
                details.setText(String.valueOf(dataSnapshot.child("Home").child("Details").getValue()));
                // String.valueOf turns a missing child into the text "null", which is not Java
                // null, so Saving stores that text instead of applying its fallback.
                Coordinate=String.valueOf(dataSnapshot.child("Home").child("Coordinate").getValue());

                OfficeLocation.setText(String.valueOf(dataSnapshot.child("Office").child("Location").getValue()));
                autocompleteFragment2.setText(String.valueOf(dataSnapshot.child("Office").child("Location").getValue()));
                OfficeDetails.setText(String.valueOf(dataSnapshot.child("Office").child("Details").getValue()));
                Coordinate2=String.valueOf(dataSnapshot.child("Office").child("Coordinate").getValue());
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }
    @Override
    protected void onDestroy() {
        // The fragments are removed at once, with state loss allowed because the activity is
        // already being torn down.
        if (autocompleteFragment2 != null) {
            getSupportFragmentManager().beginTransaction().remove(autocompleteFragment2).commitNowAllowingStateLoss();
        }
        if (autocompleteFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(autocompleteFragment).commitNowAllowingStateLoss();
        }
        // Each listener is removed through the same reference it was registered on; otherwise it
        // would keep firing, and opening the Update screen or changing the static lists, after
        // this screen is gone.
        if (updateListener != null) mRootReferance.child("0").child("UPDATE").removeEventListener(updateListener);
        if (customersListener != null) mRootReferance.child("CUSTOMERS").removeEventListener(customersListener);
        if (namesListener != null) mRootReferance.child("CUSTOMERS").removeEventListener(namesListener);
        super.onDestroy();
    }
}
