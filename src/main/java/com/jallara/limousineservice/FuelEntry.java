/*
 * Records a fuel purchase for a vehicle and driver and writes it to both Firestore and the
 * realtime database. onCreate loads pump names, drivers and vehicles once each into lists that
 * back the pickers. It then wires text watchers that turn a picked suggestion into a plain key or
 * name, and that keep the litres field equal to amount divided by rate. The save button checks the
 * fields in a fixed order. On success it writes a driver ledger entry and a fuel record under one
 * shared token in four places, then closes. When launched with From set to "Driver", the vehicle
 * and driver come from the launch extras and are locked.
 */
package com.jallara.limousineservice;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.applandeo.materialcalendarview.CalendarView;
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
import java.util.Map;
import java.util.Random;

public class FuelEntry extends AppCompatActivity {
    EditText lit, ratePerLitre, amt, kmr;
    Button cal, savebtn;
    AutoCompleteTextView vnum, driver, id;
    TextView date;
    /**
     * Set from the launch extras in each onCreate. Because it is static, every instance of this
     * screen sees the last value set, and it is written as UpdatedBy on both records.
     */
    static String Uid;
    /**
     * Holds the refill day picked in the calendar, starting as the moment the screen opened. The
     * save step shifts it forward and reads it for the stored dates.
     */
    Calendar cale;
    String calstr;
    Spinner pump;

    FirebaseFirestore db = FirebaseFirestore.getInstance();
    FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
    final DatabaseReference mRootReferance = firebaseDatabase.getReference();
    /**
     * Parallel lists with shared indexes. vehnums, Codes and VehicleDRiverIDs hold one entry per
     * vehicle. driverNames, codes1 and DriverIDs hold one entry per driver. Each group is cleared and
     * filled together, which keeps the indexes aligned.
     */
    ArrayList<String> vehnums = new ArrayList<>();
    ArrayList<String> Codes = new ArrayList<>();
    ArrayList<String> driverNames = new ArrayList<>();
    ArrayList<String> codes1 = new ArrayList<>();
    /**
     * Pump keys from GROUPS/PUMPS, in snapshot order, backing the pump spinner.
     */
    ArrayList<String> pumps = new ArrayList<>();
    ArrayList<String> StopCodes = new ArrayList<>();
    ArrayList<String> DriverIDs = new ArrayList<>();
    ArrayList<String> VehicleDRiverIDs=new ArrayList<>();
    /**
     * Index into the driver lists of the last suggestion the user picked, or -1 while none has
     * been picked.
     */
    int selectedDriver = -1;
    // Current time in milliseconds followed by two random characters
    public static String getToken() {
        String token = String.valueOf(Calendar.getInstance().getTimeInMillis());
        Random random = new Random();
        String chars = "abcdefghijkmnopqrstuvwxyzABCDEFGHJKLMNOPQRSTUVWXYZ234567890";
        int randno = 2;
        StringBuilder key = new StringBuilder(5);
        // Two draws from the character set are appended. A millisecond value such as 1234567890123
        // becomes something like "1234567890123Xy", so calls made in the same millisecond differ
        // only in those two characters.
        for (int i = 0; i < randno; i++)
            key.append(chars.charAt(random.nextInt(chars.length())));
        return token + key.toString();
    }

    String FROM, edittext2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fuel_entry);
        // The extras must carry Uid and From; Did, vehicle and Driver are read only for the driver
        // launch.
        Bundle bundle=getIntent().getExtras();
        Uid = (String) bundle.get("Uid");
        FROM = (String) bundle.get("From");
        savebtn = findViewById(R.id.savebtn);
        vnum = findViewById(R.id.vehnumber);
        ratePerLitre = findViewById(R.id.litrerate);
        amt = findViewById(R.id.amount);
        pump = findViewById(R.id.pump);
        cal = findViewById(R.id.cal);
        driver = findViewById(R.id.driver);
        date = findViewById(R.id.date);
        kmr = findViewById(R.id.kmr);
        lit = findViewById(R.id.litre);
        Calendar cal2 = Calendar.getInstance();
        // Only a launch with From equal to "Driver" fills in and locks the vehicle and driver. Any
        // other value leaves both fields for the user to fill.
        if (FROM.equals("Driver")) {
            DriverID = (String) bundle.get("Did");
            Vehicle = (String) bundle.get("vehicle");
            Driver = (String) bundle.get("Driver");
            driver.setText(Driver);

            vnum.setText(Vehicle);
            driver.setEnabled(false);
            vnum.setEnabled(false);
        }
        // Litres is set only by the amount and rate watchers, so the user cannot type into it.
        lit.setEnabled(false);
        cale = cal2;
        // All three loads below are one-shot reads, so records added while the screen is open do
        // not reach the pickers.
        mRootReferance.child("GROUPS").child("PUMPS").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                pumps.clear();
                for (DataSnapshot dataSnapshot1 : dataSnapshot.getChildren()) {
                    pumps.add(dataSnapshot1.getKey());
                }
                ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(FuelEntry.this, android.R.layout.simple_spinner_item, pumps.toArray(new String[pumps.size()]));
                adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                pump.setAdapter(adapter1);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        mRootReferance.child("EMPLOYEES").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                driverNames.clear();
                codes1.clear();
                DriverIDs.clear();
                for (DataSnapshot dataSnapshot1 : dataSnapshot.getChildren()) {
                    // Only employees whose DESIGNATION is exactly "DRIVER" enter the three driver
                    // lists. Each suggestion reads "<key> <name>", e.g. key D1 with Name N gives
                    // "D1 N".
                    if (String.valueOf(dataSnapshot1.child("DESIGNATION").getValue()).equals("DRIVER")) {
                        driverNames.add(String.valueOf(dataSnapshot1.child("Name").getValue()));
                        codes1.add(dataSnapshot1.getKey() + " " + dataSnapshot1.child("Name").getValue());
                        DriverIDs.add(dataSnapshot1.getKey());
                    }
                }
                ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(FuelEntry.this, android.R.layout.simple_list_item_1, codes1.toArray(new String[codes1.size()]));
                driver.setThreshold(0);
                driver.setAdapter(adapter2);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(FuelEntry.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        mRootReferance.child("VEHICLES").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                vehnums.clear();
                Codes.clear();
                VehicleDRiverIDs.clear();
                for (DataSnapshot dataSnapshot1 : dataSnapshot.getChildren()) {
                    vehnums.add(dataSnapshot1.getKey());
                    Codes.add(dataSnapshot1.getKey() + " " + dataSnapshot1.child("Company").getValue());
                    // Each vehicle's DriverID is stored at the same index as its key and
                    // suggestion. A vehicle with no DriverID gets the string "null".
                    VehicleDRiverIDs.add(String.valueOf(dataSnapshot1.child("DriverID").getValue()));
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(FuelEntry.this, android.R.layout.simple_list_item_1, Codes.toArray(new String[Codes.size()]));
                vnum.setThreshold(0);
                vnum.setAdapter(adapter);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        vnum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Only an exact suggestion string triggers this, which is what picking a dropdown
                // entry produces. The field is then replaced with the bare vehicle key, which
                // re-enters this watcher with that key.
                if (Codes.contains(s.toString())) {
                    // Maps the chosen vehicle to its assigned driver: suggestion index, then the
                    // VehicleDRiverIDs entry, then that ID's position in DriverIDs, which lines up
                    // with codes1. A result of -1 means the assigned driver is not among the
                    // loaded drivers, so the driver field is left alone.
                    int driverIndex = DriverIDs.indexOf(VehicleDRiverIDs.get(Codes.indexOf(s.toString())));
                    vnum.setText(vehnums.get(Codes.indexOf(s.toString())));
                    if (driverIndex >= 0) {
                        // Setting the driver suggestion text fires the driver watcher below, which
                        // swaps it for the plain name and records selectedDriver.
                        driver.setText(codes1.get(driverIndex));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        driver.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                if (codes1.contains(s.toString())) {
                    // The field must end up holding the plain name, because saving validates
                    // against driverNames. The chosen index is kept so that the matching key is used
                    // when saving.
                    selectedDriver = codes1.indexOf(s.toString());
                    driver.setText(driverNames.get(selectedDriver));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        amt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                Double a, b;
                // Litres = amount / rate, e.g. amount 1500 with rate 100 gives 15.0. An empty,
                // unparsable or non-positive rate yields "0" instead of a division.
                if (s.length() > 0) {
                    b = 0.0;
                    if (!ratePerLitre.getText().toString().trim().equals("")) {
                        b = parseOrZero(ratePerLitre.getText().toString());
                    } else {
                        lit.setText("0");
                    }
                    if (b > 0) {
                        a = Double.valueOf(parseOrZero(s.toString()) / b);
                        lit.setText(String.valueOf(a));
                    } else {
                        lit.setText("0");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        ratePerLitre.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                Double a, b;
                if (s.length() > 0) {
                    b = 0.0;
                    // Mirrors the amount watcher with the typed rate as divisor. An empty amount
                    // counts as 0, so litres show 0.0 until an amount is entered, and clearing the
                    // rate resets litres to "0".
                    if (!amt.getText().toString().trim().equals("")) {
                        b = parseOrZero(amt.getText().toString());
                    }
                    if (parseOrZero(s.toString()) > 0) {
                        a = Double.valueOf(b / parseOrZero(s.toString()));
                        lit.setText(String.valueOf(a));
                    } else {
                        lit.setText("0");
                    }
                }else{
                    lit.setText("0");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        cal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnSelectDateListener onSelectDateListener = new OnSelectDateListener() {
                    @Override
                    public void onSelect(List<Calendar> calendar) {
                        // Only the first entry of the returned list is used. cale becomes that
                        // day, and the dd-MM-yyyy text shown here is what gets stored as the fuel
                        // record's Date.
                        Calendar cal = calendar.get(0);
                        cale = cal;
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy ");
                        calstr = sdf.format(cal.getTime());
                        date.setText(calstr);
                    }
                };
                new DatePickerBuilder(FuelEntry.this, onSelectDateListener)
                        .pickerType(CalendarView.ONE_DAY_PICKER)
                        .date(Calendar.getInstance())
                        .build()
                        .show();
            }
        });
        savebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in this order and stop at the first failure, so only one field shows
                // an error per tap. The membership checks come first, so an empty vehicle or
                // driver is reported as invalid rather than as missing.
                if (!vehnums.contains(String.valueOf(vnum.getText().toString().trim()))) {
                    vnum.setError("Enter valid vehicle number");
                } else if (!driverNames.contains(String.valueOf(driver.getText().toString().trim()))) {
                    driver.setError("Enter valid driver name");
                } else if (vnum.getText().toString().trim().equalsIgnoreCase("")) {
                    vnum.setError("Please Fill Vehicle Number");
                } else if (driver.getText().toString().trim().equalsIgnoreCase("")) {
                    driver.setError("Please Fill Driver Name");
                } else
                    if (ratePerLitre.getText().toString().trim().equalsIgnoreCase("") || parseOrZero(ratePerLitre.getText().toString().trim()) <= 0) {
                        ratePerLitre.setError("Please Fill rate per litre");
                    } else if (amt.getText().toString().trim().equalsIgnoreCase("") || parseOrZero(amt.getText().toString().trim()) <= 0) {
                        amt.setError("Please Fill the Amount");
                    } else if (lit.getText().toString().trim().equalsIgnoreCase("")) {
                        lit.setError("Please Fill the Litre");
                    } else if (kmr.getText().toString().trim().equalsIgnoreCase("")) {
                    kmr.setError("Please fill the kilometer");
                } else if (date.getText().toString().trim().equalsIgnoreCase("")) {
                    date.setError("Please Fill Refill Date");
                } else {
                    Date date1 = cale.getTime();
                    Date date2 = new Date();
                    Log.v("cvbn", "" + cale.getTime() + date1);
                    // cale is shifted forward five hours in place, and both the ledger Date and
                    // FillDateMillis read the shifted value. date1 keeps the unshifted time, used
                    // only in the log line.
                    cale.add(Calendar.HOUR_OF_DAY, 5);
                    Log.v("cvbn", "" + cale.getTime() + date1);
                    Map<String, Object> ledgerEntry = new HashMap<>();
                    ledgerEntry.put("Group", "SALARY");
                    ledgerEntry.put("Amount", Double.valueOf(amt.getText().toString()));
                    // The driver key comes from the chosen suggestion, or else from the name's
                    // index in driverNames, which lines up with DriverIDs.
                    String driverKey = selectedDriver >= 0 && selectedDriver < driverNames.size() && driverNames.get(selectedDriver).equals(driver.getText().toString().trim())
                            ? DriverIDs.get(selectedDriver) : DriverIDs.get(driverNames.indexOf(driver.getText().toString().trim()));
                    ledgerEntry.put("SubGroup", String.valueOf(driverKey));
                    ledgerEntry.put("Date", cale.getTime());
                    ledgerEntry.put("DateMillis", new Date().getTime());
                    // SERIAL_NO and INVOICE_NO come from two separate getToken calls. They differ
                    // from each other and from invoiceid, which is the key shared by all four
                    // writes below.
                    ledgerEntry.put("SERIAL_NO", getToken());
                    ledgerEntry.put("INVOICE_NO", getToken());
                    ledgerEntry.put("CODE", 2);
                    ledgerEntry.put("Comment", "Fuel_Entry");
                    ledgerEntry.put("TYPE", "FUEL_ENTRY");
                    ledgerEntry.put("VehicleNumber", vnum.getText().toString().toUpperCase());
                    ledgerEntry.put("UpdatedBy", Uid);
                    ledgerEntry.put("DriverName", String.valueOf(driver.getText().toString().trim()));

                    Map<String, Object> fuelRecord = new HashMap<>();
                    fuelRecord.put("VehicleNumber", vnum.getText().toString().toUpperCase());
                    // Driver is stored upper-cased, while DriverName keeps the trimmed text in its
                    // original case.
                    fuelRecord.put("Driver", driver.getText().toString().toUpperCase());
                    fuelRecord.put("Amount", Double.valueOf(amt.getText().toString().toUpperCase()));
                    fuelRecord.put("DateMillis", new Date().getTime());
                    fuelRecord.put("FillDateMillis", cale.getTimeInMillis());
                    fuelRecord.put("DriverName", String.valueOf(driver.getText().toString().trim()));
                    fuelRecord.put("Rate Per Litre", Double.valueOf(ratePerLitre.getText().toString().toUpperCase()));
                    fuelRecord.put("Litres", Double.valueOf(lit.getText().toString().toUpperCase()));
                    fuelRecord.put("Kilometer Reading", Double.valueOf(kmr.getText().toString()));
                    // The pump is whatever the spinner shows at save time, turned into text with
                    // String.valueOf.
                    fuelRecord.put("Pump", String.valueOf(pump.getSelectedItem()));
                    fuelRecord.put("TYPE", "FUEL_ENTRY");
                    fuelRecord.put("Date", date.getText().toString().toUpperCase());
                    fuelRecord.put("UpdatedBy", Uid);
                    fuelRecord.put("UpdatedTime", new Date());
                    String invoiceid = getToken();
                    // The ledger entry is filed under the driver's key here and again in the
                    // realtime LEDGER tree. The fuel record goes to the FUEL_ENTRY collection and
                    // under the vehicle in FUELENTRY. None of these writes is awaited, so the
                    // toast and closing happen before any write is confirmed.
                    db.collection("MASTER").document("SALARY").collection("SUBGROUP").document(String.valueOf(driverKey)).collection("Ledger").document(invoiceid).set(ledgerEntry);
                    db.collection("FUEL_ENTRY").document(invoiceid).set(fuelRecord);
                    Calendar cadate=Calendar.getInstance();
                    // Built from today's date rather than the picked refill day, as year/month/day
                    // without zero padding. Calendar months start at 0, so a month index of 2 and
                    // day 5 give "YYYY/3/5".
                    String Datekey=String.valueOf(cadate.get(Calendar.YEAR))+"/"+String.valueOf(cadate.get(Calendar.MONTH)+1)+"/"+String.valueOf(cadate.get(Calendar.DAY_OF_MONTH));
                    mRootReferance.child("LEDGER").
                            child(Datekey).child("GROUPS").child("SALARY")
                            .child("SUBGROUPS").child(String.valueOf(driverKey))
                            .child("COUSEENTER").child(String.valueOf(driverKey))
                            .child("DATA").child(invoiceid)
                            .setValue(ledgerEntry);
                    // The path uses the trimmed vehicle text, while the stored VehicleNumber
                    // fields are upper-cased and untrimmed, so the path key and stored value can
                    // differ in case.
                    mRootReferance.child("FUELENTRY").
                            child(vnum.getText().toString().trim()).child(Datekey)
                            .child("DATA").child(invoiceid).setValue(fuelRecord);

                    Toast.makeText(getApplicationContext(), "SAVED", Toast.LENGTH_SHORT).show();
                    // Closes the screen straight after the writes are issued.
                    Finish();
                }
            }
        });
    }
    private void Finish() {
        finish();
    }

    /**
     * Turns any unparsable text, including an empty string, into 0.0, so the watchers and save
     * checks can compare numbers without catching exceptions.
     */
    private static double parseOrZero(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    String DriverID, Vehicle, Driver;
    private void fetchdata(String id) {
        mRootReferance.child("VEHICLES").child(id).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                vnum.setText(String.valueOf(dataSnapshot.child("Vehicle Number").getValue()));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

    }

    private void fetchdatas(String id) {

        mRootReferance.child("DRIVERS").child(id).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                driver.setText(String.valueOf(dataSnapshot.child("Name").getValue()));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

    }
}
