/*
 * Records one vehicle maintenance expense. onCreate loads driver employees, vehicles and past
 * category, sub-category and workshop texts from the realtime database into autocomplete fields,
 * then waits for input. Picking a vehicle suggestion fills in that vehicle's driver, and a picked
 * driver suggestion is remembered by index so the matching employee key is used later. The save
 * button checks the fields in order. Once all pass, it writes the entry under one random token to
 * a Firestore driver ledger and to three realtime-database paths, merges the typed texts into the
 * suggestion lists, and closes the screen. The parallel lists filled by the listeners must stay
 * index-aligned.
 */
package com.jallara.limousineservice;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.applandeo.materialcalendarview.CalendarView;
import com.applandeo.materialcalendarview.DatePicker;
import com.applandeo.materialcalendarview.builders.DatePickerBuilder;
import com.applandeo.materialcalendarview.listeners.OnSelectDateListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.FirebaseFirestore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class MaintenansEntry extends AppCompatActivity {
    AutoCompleteTextView vnum,driver,wshop,cat,id;
    EditText amt,note;
    TextView date;
    String calstr;
    Button savebtn,cal;
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    FirebaseDatabase firebaseDatabase;
    String edittext2;
    AutoCompleteTextView subcat;
    ArrayList<String> vehnums = new ArrayList<>();
    /**
     * Vehicle suggestion labels in the form "key company", index-aligned with vehnums (the keys)
     * and VehicleDRiverIDs; the VEHICLES listener fills all three together.
     */
    ArrayList<String> Codes = new ArrayList<>();
    ArrayList<String> driverNames = new ArrayList<>();
    ArrayList<String> codes1 = new ArrayList<>();
    ArrayList<String> wshops = new ArrayList<>();
    ArrayList<String> cats = new ArrayList<>();
    ArrayList<String> subcats = new ArrayList<>();
    ArrayList<String> scodes = new ArrayList<>();
    ArrayList<String> DriverIDs = new ArrayList<>();
    ArrayList<String> VehicleDRiverIDs = new ArrayList<>();
    /**
     * Index into codes1, driverNames and DriverIDs of the last driver suggestion picked; it stays
     * -1 until one is picked, and save only uses it if the name at that index still matches the
     * field.
     */
    int selectedDriver = -1;
    /**
     * The initializer also stores the database instance in firebaseDatabase as a side effect.
     */
    final DatabaseReference mRootReferance = (firebaseDatabase = FirebaseDatabase.getInstance()).getReference();
    static String Uid;
    Calendar cale;
    String FROM,DriverID,Driver,Vehicle;
    public static String getToken() {
        String toke = String.valueOf(Calendar.getInstance().getTimeInMillis());
        String CHAR_LOWER = "abcdefghijkmnopqrstuvwxyz";
        String CHAR_UPPER = "ABCDEFGHJKLMNOPQRSTUVWXYZ";
        String NUMBER = "234567890";

        String DATA_FOR_RANDOM_STRING = CHAR_LOWER + CHAR_UPPER + NUMBER;
        Random random = new Random();

        // current time in millis followed by two random characters
        StringBuilder sb = new StringBuilder(5);

        for (int i = 0; i < 2; ++i) {
            sb.append(DATA_FOR_RANDOM_STRING
                    .charAt(random.nextInt(DATA_FOR_RANDOM_STRING.length())));

        }
        toke += sb.toString();
        return toke;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintenans_entry);
        // The launching intent must carry "Uid" and "From"; when From is "Driver" it must also
        // carry "Did", "vehicle" and "Driver", which prefill and lock the two fields.
        final Bundle extras = getIntent().getExtras();
        Uid=(String) extras.get("Uid");
        FROM = (String) extras.get("From");
        savebtn = findViewById(R.id.savebtn);
        vnum = findViewById(R.id.vehnumber);
        wshop = findViewById(R.id.workshop);
        amt = findViewById(R.id.amount);
        cat = findViewById(R.id.cat);
        subcat = findViewById(R.id.subcat);
        cal = findViewById(R.id.cal);
        driver = findViewById(R.id.driver);
        date = findViewById(R.id.date);
        note = findViewById(R.id.remark);
        final Calendar now = Calendar.getInstance();
        if(FROM.equals("Driver")){
            DriverID = (String) extras.get("Did");
            Vehicle= (String) extras.get("vehicle");
            Driver= (String) extras.get("Driver");
            // These texts are set before the text watchers are attached, so they are not
            // converted. Save still needs this driver name to appear in the loaded driverNames.
            driver.setText(Driver);
            vnum.setText(Vehicle);
            driver.setEnabled(false);
            vnum.setEnabled(false);
        }
        // cale starts at now, but the date field is only filled by the picker here, and save
        // refuses an empty date, so the saved date comes from the picked day.
        cale = now;
        // Loads employees once and keeps only DESIGNATION "DRIVER". driverNames, DriverIDs (keys)
        // and codes1 ("key name") share one index, and every lookup below relies on that
        // alignment.
        mRootReferance.child("EMPLOYEES").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@androidx.annotation.NonNull DataSnapshot dataSnapshot) {
                driverNames.clear();
                codes1.clear();
                DriverIDs.clear();
                for (DataSnapshot keys : dataSnapshot.getChildren()){

                    // String.valueOf turns a missing DESIGNATION into "null", which fails the
                    // match and skips that employee.
                    if(String.valueOf(keys.child("DESIGNATION").getValue()).equals("DRIVER")){
                        driverNames.add(String.valueOf(keys.child("Name").getValue()));
                        DriverIDs.add(keys.getKey());
                        codes1.add(keys.getKey()+" "+keys.child("Name").getValue());
                    }
                }

                ArrayAdapter adapter = new ArrayAdapter<>(MaintenansEntry.this,android.R.layout.simple_list_item_1, codes1.toArray(new String[codes1.size()]));
                driver.setThreshold(0);
                driver.setAdapter(adapter);
            }

            @Override
            public void onCancelled(@androidx.annotation.NonNull DatabaseError databaseError) {

            }
        });
        // Loads every vehicle key together with its DriverID and a "key company" label; the three
        // lists are cleared and rebuilt in the same loop so their indexes match.
        mRootReferance.child("VEHICLES").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@androidx.annotation.NonNull DataSnapshot dataSnapshot) {

                vehnums.clear();
                Codes.clear();
                VehicleDRiverIDs.clear();
                for (DataSnapshot keys : dataSnapshot.getChildren()){
                    vehnums.add(keys.getKey());
                    VehicleDRiverIDs.add(String.valueOf(keys.child("DriverID").getValue()));
                    Codes.add(keys.getKey()+" "+keys.child("Company").getValue());
                }
                ArrayAdapter adapter = new ArrayAdapter<>(MaintenansEntry.this,android.R.layout.simple_list_item_1, Codes.toArray(new String[Codes.size()]));
                vnum.setThreshold(0);
                vnum.setAdapter(adapter);
            }

            @Override
            public void onCancelled(@androidx.annotation.NonNull DatabaseError databaseError) {

            }
        });
        // The child keys of Category, SubCategory and WorkShop become the suggestions for the
        // three text fields; save merges new texts back into these same nodes.
        mRootReferance.child("SUGGESTION").child("MAINTENANCE").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@androidx.annotation.NonNull DataSnapshot dataSnapshot) {
                cats.clear();
                subcats.clear();
                for (DataSnapshot keys : dataSnapshot.child("Category").getChildren()){
                    cats.add(keys.getKey());
                }
                ArrayAdapter adapter = new ArrayAdapter<>(MaintenansEntry.this,android.R.layout.simple_list_item_1, cats.toArray(new String[cats.size()]));
                cat.setThreshold(0);
                cat.setAdapter(adapter);
                for (DataSnapshot keys : dataSnapshot.child("SubCategory").getChildren()){
                    subcats.add(keys.getKey());
                }
                ArrayAdapter adapter1 = new ArrayAdapter<>(MaintenansEntry.this,android.R.layout.simple_list_item_1, subcats.toArray(new String[subcats.size()]));
                subcat.setThreshold(0);
                subcat.setAdapter(adapter1);
                for (DataSnapshot keys : dataSnapshot.child("WorkShop").getChildren()){
                    wshops.add(keys.getKey());
                }
                ArrayAdapter adapter2 = new ArrayAdapter<>(MaintenansEntry.this,android.R.layout.simple_list_item_1, wshops.toArray(new String[wshops.size()]));
                wshop.setThreshold(0);
                wshop.setAdapter(adapter2);
            }

            @Override
            public void onCancelled(@androidx.annotation.NonNull DatabaseError databaseError) {

            }
        });
        vnum.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Picking a "key company" entry swaps the text for the bare key, which is not in
                // Codes, so this does not fire again. The driver field then gets that vehicle's
                // "key name" entry, and its own watcher reduces it to the name, when the vehicle's
                // DriverID is among the loaded driver keys.
                if(Codes.contains(s.toString())){
                    vnum.setText(vehnums.get(Codes.indexOf(s.toString())));
                    if(DriverIDs.contains(VehicleDRiverIDs.get(Codes.indexOf(s.toString()))))
                    driver.setText(codes1.get(DriverIDs.indexOf(VehicleDRiverIDs.get(Codes.indexOf(s.toString())))));
                }

            }
        });
        driver.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Reduces a picked "key name" entry to the plain name, which is what save checks
                // against driverNames. The chosen index is kept so that the matching key is used when
                // saving.
                if(codes1.contains(s.toString())){
                 selectedDriver = codes1.indexOf(s.toString());
                 driver.setText(driverNames.get(selectedDriver));
                }
            }
        });
        cal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnSelectDateListener listener = new OnSelectDateListener() {
                    @Override
                    public void onSelect(List<Calendar> calendar) {
                        // The one-day picker hands back a single day at index 0; it is shown as
                        // dd-MM-yyyy, so day 7 of month 3 reads 07-03 followed by the four-digit
                        // year.
                        cale=calendar.get(0);
                        SimpleDateFormat format1 = new SimpleDateFormat("dd-MM-yyyy");
                        calstr = format1.format(cale.getTime());
                        date.setText(calstr);
                    }
                };
                DatePickerBuilder builder = new DatePickerBuilder(MaintenansEntry.this, listener)
                        .pickerType(CalendarView.ONE_DAY_PICKER)
                        .date(Calendar.getInstance());
                DatePicker datePicker = builder.build();
                datePicker.show();

            }
        });
        savebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order, and only the first failure gets an error. The vehicle text
                // must exactly equal a loaded vehicle key, and the driver text must exactly equal
                // a loaded driver name.
                if (!(vehnums.contains(String.valueOf(vnum.getText().toString().trim())))) {
                    vnum.setError("enter valid Vehicle number");

                } else if (!(driverNames.contains(String.valueOf(driver.getText().toString().trim())))) {
                    driver.setError("enter valid driver name");

                } else if(vnum.getText().toString().trim().equalsIgnoreCase("")){
                    vnum.setError("Please Fill Vehicle Number");
                } else if(driver.getText().toString().trim().equalsIgnoreCase("")){
                    driver.setError("Please Fill Driver Name");
                } else if(cat.getText().toString().trim().equalsIgnoreCase("")){
                    cat.setError("Please Fill Category");
                } else if(subcat.getText().toString().trim().equalsIgnoreCase("")){
                    subcat.setError("Please Fill Sub Category");
                } else if(wshop.getText().toString().trim().equalsIgnoreCase("")){
                    wshop.setError("Please Fill Workshop");
                } else if(amt.getText().toString().trim().equalsIgnoreCase("")||!isPositiveAmount(amt.getText().toString().trim())){
                    amt.setError("Please Fill the Amount");
                } else if(date.getText().toString().trim().equalsIgnoreCase("")){
                    date.setError("Please Fill Refill Date");
                } else {
                    final Date c = cale.getTime(); 
                Date d = new Date();

                    // Moves cale five hours forward before it is read for the ledger Date, so that
                    // field holds the picked moment plus five hours; the maintenance record keeps
                    // the dd-MM-yyyy text instead.
                    cale.add(Calendar.HOUR_OF_DAY,5);

                    java.util.Map<String, Object> hashMap = new HashMap<>();


                    hashMap.put("Group", "SALARY");
                    hashMap.put("Amount", Double.valueOf(amt.getText().toString()));
                    // The driver key comes from the chosen suggestion, or else from the name's
                    // index in driverNames, which lines up with DriverIDs.
                    String driverKey = selectedDriver >= 0 && selectedDriver < driverNames.size() && driverNames.get(selectedDriver).equals(driver.getText().toString().trim())
                            ? DriverIDs.get(selectedDriver) : DriverIDs.get(driverNames.indexOf(driver.getText().toString().trim()));
                    hashMap.put("SubGroup",String.valueOf(driverKey));
                    hashMap.put("VehicleNumber", vnum.getText().toString().toUpperCase());
                    hashMap.put("Date", cale.getTime());
                    hashMap.put("DateMillis",new Date().getTime());
                    // SERIAL_NO, INVOICE_NO and the record key come from three separate getToken
                    // calls, so their random tails can differ.
                    hashMap.put("SERIAL_NO", getToken());
                    hashMap.put("INVOICE_NO",getToken());
                    hashMap.put("CODE", 2);
                    hashMap.put("TYPE","MAINTENANCE");
                    hashMap.put("UpdatedBy",Uid);
                    hashMap.put("DriverName",String.valueOf(driver.getText().toString().trim()));
                    hashMap.put("Comment",note.getText().toString());

                    // Second record, for the maintenance listings: the field texts upper-cased,
                    // the picked date as text, and the save time.
                    java.util.Map<String, Object> hashMap1 = new HashMap<>();

                    hashMap1.put("VehicleNumber", vnum.getText().toString().toUpperCase());
                    hashMap1.put("Driver", driver.getText().toString().toUpperCase());
                    hashMap1.put("DateMillis",new Date().getTime());
                    hashMap1.put("Category",cat.getText().toString().toUpperCase());
                    hashMap1.put("Sub Category",subcat.getText().toString().toUpperCase());
                    hashMap1.put("Amount",Double.valueOf(amt.getText().toString().toUpperCase()));
                    hashMap1.put("Notes",note.getText().toString());
                    hashMap1.put("Workshop",wshop.getText().toString().trim().toUpperCase());
                    hashMap1.put("TYPE","MAINTENANCE");
                    hashMap1.put("DriverName",String.valueOf(driver.getText().toString().trim()));
                    hashMap1.put("Date",date.getText().toString().toUpperCase());
                    hashMap1.put("UpdatedBy",Uid);
                    hashMap1.put("UpdatedTime",new Date());


                    // One token keys the Firestore ledger document and both realtime-database
                    // records, linking the copies of this entry.
                    String token = getToken();
                    java.util.Map<String, Object> hashMapcat = new HashMap<>();
                    // Key and value are the same upper-cased text, so updateChildren adds it
                    // beside the existing entries, and repeating a text only rewrites the same
                    // child.
                    hashMapcat.put( cat.getText().toString().toUpperCase(),cat.getText().toString().toUpperCase());
                    java.util.Map<String, Object> hashMapsubcat = new HashMap<>();
                    hashMapsubcat.put( subcat.getText().toString().toUpperCase(),subcat.getText().toString().toUpperCase());
                    java.util.Map<String, Object> hashMapworkshop = new HashMap<>();
                    hashMapworkshop.put( wshop.getText().toString().trim().toUpperCase(),wshop.getText().toString().trim().toUpperCase());

                    // Firestore copy, stored under the driver's key in the SALARY subgroup ledger;
                    // the write is started but not awaited.
                    db.collection("MASTER").document("SALARY").collection("SUBGROUP").document(String.valueOf(driverKey)).collection("Ledger").document(token).set(hashMap);
                    mRootReferance.child("MAINTENANCE ENTRY").child(token).setValue(hashMap1);

                    Calendar ccal = Calendar.getInstance();

                    // The path is built from today's date, not the picked one. MONTH is
                    // zero-based, hence +1, and nothing is zero-padded, e.g. <year>/3/7. The
                    // slashes make year, month and day separate nested children.
                    String dateend = String.valueOf(ccal.get(Calendar.YEAR)) + '/' + String.valueOf(ccal.get(Calendar.MONTH)+1) + '/' + String.valueOf(ccal.get(Calendar.DAY_OF_MONTH));
                    // The driver key appears twice in this path: once as the subgroup and once
                    // under COUSEENTER.
                    mRootReferance.child("LEDGER").child(dateend).child("GROUPS").child("SALARY").child("SUBGROUPS").child(String.valueOf(driverKey)).child("COUSEENTER").child(String.valueOf(driverKey)).child("DATA").child(token).setValue(hashMap);

                    // The vehicle key in this path is trimmed but not upper-cased, unlike
                    // VehicleNumber inside the record.
                    mRootReferance.child("MAINTENANCE").child(vnum.getText().toString().trim()).child(dateend).child("DATA").child(token).setValue(hashMap1);

                    // add the entered values to the suggestion lists without dropping the existing ones;
                    // a text that can't be a database key (. # $ [ ] /) is saved but not suggested
                    if(!hasInvalidKeyChars(cat.getText().toString()))
                    mRootReferance.child("SUGGESTION").child("MAINTENANCE").child("Category").updateChildren(hashMapcat);

                    if(!hasInvalidKeyChars(subcat.getText().toString()))
                    mRootReferance.child("SUGGESTION").child("MAINTENANCE").child("SubCategory").updateChildren(hashMapsubcat);

                    if(!hasInvalidKeyChars(wshop.getText().toString()))
                    mRootReferance.child("SUGGESTION").child("MAINTENANCE").child("WorkShop").updateChildren(hashMapworkshop);
                    // The writes were only started, so SAVED is shown and the screen closes
                    // without waiting for the database.
                    Toast.makeText(getApplicationContext(),"SAVED",Toast.LENGTH_SHORT).show();
Finish();
                }
            }
        });
    }
    /**
     * Ends this activity and returns to whichever screen started it.
     */
    private void Finish() {
        this.finish();
    }
    /**
     * Example: "12.5" gives true, "0" and "-3" give false, and "abc" gives false through the
     * caught NumberFormatException.
     */
    private static boolean isPositiveAmount(String s) {
        try {
            return Double.valueOf(s) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }
    /**
     * True when any of . # $ [ ] / appears anywhere in the text, e.g. "A/C SERVICE" matches on the
     * slash.
     */
    private static boolean hasInvalidKeyChars(String s) {
        return s.matches(".*[.#$\\[\\]/].*");
    }
    /**
     * Reads VEHICLES/<vnum1> once and writes its "Vehicle Number" child into the vehicle field; a
     * missing child shows as "null".
     */
    private void fetchdata(String vnum1) {

        mRootReferance.child("VEHICLES").child(vnum1).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@androidx.annotation.NonNull DataSnapshot dataSnapshot) {
                vnum.setText(String.valueOf(dataSnapshot.child("Vehicle Number").getValue()));
            }

            @Override
            public void onCancelled(@androidx.annotation.NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * Same pattern for DRIVERS/<driver1>: writes its "Name" child into the driver field, where the
     * driver watcher may then react to it.
     */
    private void fetchdatas(String driver1) {

        mRootReferance.child("DRIVERS").child(driver1).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@androidx.annotation.NonNull DataSnapshot dataSnapshot) {
                driver.setText(String.valueOf(dataSnapshot.child("Name").getValue()));
            }

            @Override
            public void onCancelled(@androidx.annotation.NonNull DatabaseError databaseError) {

            }
        });
    }
}
