/*
 * Edits or creates one vehicle record under VEHICLES/<upper-cased number>, starting from the Uid
 * and VNumber intent extras. While the screen is open, it sends the user to Update whenever
 * 0/UPDATE differs from the Ver resource. It keeps vehicle suggestions current from VEHICLES and
 * fills the form once through fetchdata. It reads the drivers from EMPLOYEES once for the driver
 * field. Save checks the fields in order, moves the employee "Vehicle" link from the old driver to
 * the new one, and merges a map into the record. It then closes at once. Driver and DriverID, set
 * by fetchdata, tell save which employee held the vehicle before.
 */
package com.jallara.limousineservice.VehicleManagement;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import com.jallara.limousineservice.R;
import com.jallara.limousineservice.Update.Update;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManageVehicle extends AppCompatActivity {
    /**
     * The last date picked for each due date; only its formatted text reaches the form.
     */
    Calendar Taxclr, Insclr, Brakclr;
    String taxstr, insstr, Brakstr;
    AutoCompleteTextView vehnum, comp, capacity, EngineOil, GearOil, AssignDriver, KiloMeter;
    Button taxc, insc, brakec;
    EditText taxd, insd, brakd;
    /**
     * Driver and DriverID hold the driver stored on the record as loaded by fetchdata, or null;
     * VNumber is the number passed in the intent.
     */
    String Driver, DriverID,VNumber;
    /**
     * vehnums and Codes are parallel: Codes[i] is vehnums[i] plus a space and its Company, such as
     * key "ABC1" with "ABC1 OUTSIDE".
     */
    ArrayList<String> vehnums = new ArrayList<>();
    ArrayList<String> Codes = new ArrayList<>();
    /**
     * The four driver lists are parallel, so one index means one employee; each DriverCodes entry
     * is "Name Phone Id".
     */
    ArrayList<String> DriverNames = new ArrayList<>();
    ArrayList<String> DriverPhone = new ArrayList<>();
    ArrayList<String> DriverIDs = new ArrayList<>();
    ArrayList<String> DriverCodes = new ArrayList<>();
    /**
     * The only company offered as a suggestion; the field still accepts any typed text.
     */
    String[] Companies = {"OUTSIDE"};
    FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    final DatabaseReference mRootReferance = firebaseDatabase.getReference();
    Button savebtn;
    /**
     * Static and read from the intent; save writes it as UpdatedBy.
     */
    static String Uid;
    ValueEventListener updateListener, vehiclesListener;
    /**
     * Set after the first automatic fill, so later VEHICLES changes do not overwrite what the user
     * has typed.
     */
    boolean fetched;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_vehicle);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // The launching intent must carry extras, read here as strings.
        Uid = (String) extras.get("Uid");
        VNumber = (String) extras.get("VNumber");

        // Stays attached until onDestroy, so every change that differs from Ver starts Update
        // again.
        updateListener = mRootReferance.child("0").child("UPDATE").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                String x=String.valueOf(snapshot.getValue());
                if(!x.equals(getResources().getString(R.string.Ver))){
                    Intent intent=new Intent(getApplicationContext(),Update.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        savebtn = findViewById(R.id.savebtn);
        EngineOil = findViewById(R.id.EngineOil);
        GearOil = findViewById(R.id.GearOil);
        taxc = findViewById(R.id.taxcal);
        brakec = findViewById(R.id.brakecal);
        insc = findViewById(R.id.inscal);
        vehnum = findViewById(R.id.vehnumber);
        comp = findViewById(R.id.company);
        capacity = findViewById(R.id.capacity);
        taxd = findViewById(R.id.taxdate);
        brakd = findViewById(R.id.brakedate);
        insd = findViewById(R.id.insdate);
        AssignDriver = findViewById(R.id.AssignDriver);
        KiloMeter=findViewById(R.id.KM);
        // All three start as one shared calendar for the current moment, until each picker assigns
        // its own.
        Taxclr = Insclr = Brakclr = Calendar.getInstance();

        // Set before the vehnum watcher is attached below, so this text does not trigger its
        // clearing branch.
        vehnum.setText(VNumber);
        vehnum.setEnabled(false);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, Companies);

// Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
// Apply the adapter to the company field
        comp.setAdapter(adapter);
        comp.setThreshold(0);
        // Each due-date watcher clears the error that save set once the field has non-blank text.
        taxd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!taxd.getText().toString().trim().equals("")) {
                    taxd.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        insd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!insd.getText().toString().trim().equals("")) {
                    insd.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        brakd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!brakd.getText().toString().trim().equals("")) {
                    brakd.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Rebuilds both suggestion lists on every change under VEHICLES.
        vehiclesListener = mRootReferance.child("VEHICLES").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                vehnums.clear();
                Codes.clear();
                for (DataSnapshot snap : snapshot.getChildren()) {
                    vehnums.add(snap.getKey());
                    Codes.add(snap.getKey() + " " + snap.child("Company").getValue());
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<>(ManageVehicle.this, android.R.layout.simple_list_item_1, Codes.toArray(new String[Codes.size()]));
                vehnum.setThreshold(0);
                vehnum.setAdapter(adapter);
                // The form is filled once, on the first load where the intent's number is already
                // a key, so later changes keep the user's edits. A new number leaves the fields
                // blank for entry.
                if(!fetched && vehnums.contains(String.valueOf(VNumber))){
                    fetched = true;
                    fetchdata(VNumber);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        // Picking a suggestion such as "ABC1 OUTSIDE" sets the text to "ABC1". That re-enters this
        // watcher with "ABC1", which is not in Codes, so five fields are cleared. fetchdata then
        // refills them when its read returns.
        vehnum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                if (Codes.contains(s.toString())) {
                    vehnum.setText(vehnums.get(Codes.indexOf(s.toString())));
                    fetchdata(vehnums.get(Codes.indexOf(s.toString())));
                } else {
                    // Engine oil, gear oil, kilometre and driver fields are not cleared here and
                    // keep their text.
                    comp.setText("");
                    capacity.setText("");
                    brakd.setText("");
                    taxd.setText("");
                    insd.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Each picker opens on today; the chosen day is written as two-digit day and month, then a
        // four-digit year, so day 5 of month 3 becomes "05-03-" and the year.
        taxc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnSelectDateListener o = new OnSelectDateListener() {
                    @Override
                    public void onSelect(List<Calendar> calendar) {
                        Taxclr = calendar.get(0);
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                        taxstr = sdf.format(Taxclr.getTime());
                        taxd.setText(taxstr);
                    }
                };

                new DatePickerBuilder(ManageVehicle.this, o).pickerType(CalendarView.ONE_DAY_PICKER).date(Calendar.getInstance()).build().show();

            }
        });
        insc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnSelectDateListener o = new OnSelectDateListener() {
                    @Override
                    public void onSelect(List<Calendar> calendar) {
                        Insclr = calendar.get(0);
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                        insstr = sdf.format(Insclr.getTime());
                        insd.setText(insstr);
                    }
                };

                new DatePickerBuilder(ManageVehicle.this, o).pickerType(CalendarView.ONE_DAY_PICKER).date(Calendar.getInstance()).build().show();

            }
        });
        brakec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnSelectDateListener o = new OnSelectDateListener() {
                    @Override
                    public void onSelect(List<Calendar> calendar) {
                        Brakclr = calendar.get(0);
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                        Brakstr = sdf.format(Brakclr.getTime());
                        brakd.setText(Brakstr);
                    }
                };

                new DatePickerBuilder(ManageVehicle.this, o).pickerType(CalendarView.ONE_DAY_PICKER).date(Calendar.getInstance()).build().show();

            }
        });
        // Read once, so the driver lists are not refreshed while the screen is open. Only children
        // whose DESIGNATION is exactly "DRIVER" are taken, and missing fields appear as "null".
        mRootReferance.child("EMPLOYEES").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                for (DataSnapshot snap : snapshot.getChildren()) {
                    if (String.valueOf(snap.child("DESIGNATION").getValue()).equals("DRIVER")) {
                        DriverPhone.add(String.valueOf(snap.child("PhoneNumber").getValue()));
                        DriverIDs.add(String.valueOf(snap.child("Id").getValue()));
                        DriverNames.add(String.valueOf(snap.child("Name").getValue()));
                        DriverCodes.add(snap.child("Name").getValue() + " " + snap.child("PhoneNumber").getValue() + " " + snap.child("Id").getValue());
                    }
                }


                ArrayAdapter<String> adapter = new ArrayAdapter<>(ManageVehicle.this, android.R.layout.simple_list_item_1, DriverCodes.toArray(new String[DriverCodes.size()]));
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                AssignDriver.setThreshold(0);
                AssignDriver.setAdapter(adapter);
                // Attached only after the read returns, so text typed before then is not reduced
                // to a name.
                AssignDriver.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                        Log.v("zxc",s+" "+AssignDriver.getText());
                        if (!DriverCodes.isEmpty()) Log.v("zxc",DriverCodes.get(0) + " " + DriverNames.get(0));
                        // Choosing a "Name Phone Id" suggestion replaces the text with just the
                        // name. That setText re-enters the watcher with the bare name, which
                        // normally matches no code, so it stops there.
                        if (DriverCodes.contains(AssignDriver.getText().toString().trim())) {
                            Log.v("zxc","2");
                            AssignDriver.setText(String.valueOf(DriverNames.get(DriverCodes.indexOf(s.toString().trim()))));

                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        savebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the first failing check sets an error, and nothing is saved. Capacity "0"
                // is rejected here, while text that is not a number fails at parsing below.
                if (vehnum.getText().toString().trim().equalsIgnoreCase("")) {
                    vehnum.setError("Please Fill Vehicle Number");
                } else if (comp.getText().toString().trim().equalsIgnoreCase("")) {
                    comp.setError("Please Fill Company");
                } else if (capacity.getText().toString().trim().equalsIgnoreCase("") || capacity.getText().toString().trim().equals("0")) {
                    capacity.setError("Please Fill The Capacity");
                } else if (insd.getText().toString().trim().equalsIgnoreCase("")) {
                    insd.setError("Please Fill Insurance Due Date");
                } else if (taxd.getText().toString().trim().equalsIgnoreCase("")) {
                    taxd.setError("Please Fill Tax Due Date");
                } else if (brakd.getText().toString().trim().equalsIgnoreCase("")) {
                    brakd.setError("Please Fill Fitness Due Date");
                } else if (EngineOil.getText().toString().trim().equalsIgnoreCase("")) {
                    EngineOil.setError("Please Fill Engine Oil Change KM");
                } else if (GearOil.getText().toString().trim().equalsIgnoreCase("")) {
                    GearOil.setError("Please Fill Engine Oil Change KM");
                } else if(KiloMeter.getText().toString().trim().equalsIgnoreCase("")) {
                    KiloMeter.setError("Please Fill Current KM");
                } else if (!AssignDriver.getText().toString().equals("") && !DriverNames.contains(AssignDriver.getText().toString().trim())) {
                    AssignDriver.setError("Select a listed driver");
                }else {
                  // Final so the single-read callback below can add Status to it.
                  final Map<String, Object> vehicle = new HashMap<>();
                    vehicle.put("Vehicle Number", vehnum.getText().toString().toUpperCase());
                    vehicle.put("Company", comp.getText().toString().toUpperCase());
                    try {
                        vehicle.put("Capacity", Double.valueOf(capacity.getText().toString().toUpperCase()));
                    } catch (NumberFormatException e) {
                        capacity.setError("Please Fill The Capacity");
                        return;
                    }
                    vehicle.put("Tax Due Date", taxd.getText().toString().toUpperCase());
                    vehicle.put("Insurance Due Date", insd.getText().toString().toUpperCase());
                    vehicle.put("Fitness Due Date", brakd.getText().toString().toUpperCase());
                    vehicle.put("UpdatedBy", Uid);
                    vehicle.put("UpdatedTime", new Date());
                    vehicle.put("EngineOilKM", EngineOil.getText().toString().trim());
                    vehicle.put("GearOilKM", GearOil.getText().toString().trim());
                    vehicle.put("KiloMeter", KiloMeter.getText().toString().trim());
                    if (!AssignDriver.getText().toString().equals("")) {
                        vehicle.put("Driver", String.valueOf(AssignDriver.getText().toString().trim()));
                        // With duplicate names, indexOf returns the first match, so the first
                        // listed driver's ID is stored.
                        vehicle.put("DriverID", String.valueOf(DriverIDs.get(DriverNames.indexOf(AssignDriver.getText().toString().trim()))));
                    } else {
                        // An empty driver field unlinks the vehicle from any driver in the merged
                        // record.
                        vehicle.put("Driver", null);
                        vehicle.put("DriverID", null);
                    }
                    // The old driver loses its Vehicle link when the name changed, including when
                    // the field was cleared. The same name keeps the link, and the next step
                    // rewrites the same value.
                    if (!AssignDriver.getText().toString().trim().equals(Driver) && DriverID != null) {
                            mRootReferance.child("EMPLOYEES").child(DriverID).child("Vehicle").removeValue();
                        }
                        // Links the chosen driver's employee record to this vehicle by its
                        // upper-cased number.
                        if (!AssignDriver.getText().toString().equals("")) {
                            mRootReferance.child("EMPLOYEES").child(String.valueOf(DriverIDs.get(DriverNames.indexOf(AssignDriver.getText().toString().trim())))).child("Vehicle").setValue(vehnum.getText().toString().toUpperCase());
                        }
                        // Status "Free" is written only for a new vehicle; an existing one keeps its
                        // own. updateChildren merges, so stored children not in the map keep their
                        // values, and a null removes the child. The record key is the upper-cased number.
                        mRootReferance.child("VEHICLES").child(vehnum.getText().toString().toUpperCase()).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                if(!snapshot.exists()){
                                    vehicle.put("Status", "Free");
                                }
                                // getRef is the same VEHICLES/<number> path that was read.
                                snapshot.getRef().updateChildren(vehicle);
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {

                            }
                        });

                    Toast.makeText(getApplicationContext(), "SAVED", Toast.LENGTH_SHORT).show();
                    // The screen closes and the toast shows right after the reads and writes are
                    // issued, without waiting for them to complete.
                    Finish();
                }
            }
        });

    }

    /**
     * Closes this activity.
     */
    private void Finish() {
        this.finish();
    }

    /**
     * Loads VEHICLES/<key> once into the form and records the current driver for the comparison at
     * save. Absent children appear as the text "null" through String.valueOf, except the driver,
     * which a vehicle may lack: its field is left blank, as save expects for "no driver".
     */
    private void fetchdata(String key) {
        // A single read, so each call fills the form once from the record as it is now.
        mRootReferance.child("VEHICLES").child(key).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                comp.setText(String.valueOf(snapshot.child("Company").getValue()));
                capacity.setText(String.valueOf(snapshot.child("Capacity").getValue()));
                taxd.setText(String.valueOf(snapshot.child("Tax Due Date").getValue()));
                insd.setText(String.valueOf(snapshot.child("Insurance Due Date").getValue()));
                brakd.setText(String.valueOf(snapshot.child("Fitness Due Date").getValue()));
                EngineOil.setText(String.valueOf(snapshot.child("EngineOilKM").getValue()));
                GearOil.setText(String.valueOf(snapshot.child("GearOilKM").getValue()));
                KiloMeter.setText(String.valueOf(snapshot.child("KiloMeter").getValue()));
                // These setText calls trigger the field watchers; a plain driver name matches no
                // driver code, so it stays as written.
                AssignDriver.setText(snapshot.child("Driver").getValue() == null ? "" : String.valueOf(snapshot.child("Driver").getValue()));
                Driver = snapshot.child("Driver").getValue() == null ? null : String.valueOf(snapshot.child("Driver").getValue());
                DriverID = snapshot.child("DriverID").getValue() == null ? null : String.valueOf(snapshot.child("DriverID").getValue());
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (updateListener != null) {
            mRootReferance.child("0").child("UPDATE").removeEventListener(updateListener);
        }
        if (vehiclesListener != null) {
            mRootReferance.child("VEHICLES").removeEventListener(vehiclesListener);
        }
    }
}
