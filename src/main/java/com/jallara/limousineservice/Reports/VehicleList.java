/*
 * Shows every vehicle under the VEHICLES node as a grid of cards and marks the ones that need
 * attention. It also watches a version node and sends the user to the Update screen when the value
 * there changes. onCreate registers two live database listeners and one click handler. The
 * vehicles listener rebuilds the whole card list and adapter on every change, and onDestroy
 * removes both listeners through the references kept in the fields. Tapping a card reads the
 * vehicle number from that card's own view and opens VehicleReport with it and the Uid received in
 * the launching intent.
 */
package com.jallara.limousineservice.Reports;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.jallara.limousineservice.R;
import com.jallara.limousineservice.Update.Update;
import com.jallara.limousineservice.Views.BigListView;
import com.jallara.limousineservice.Views.BigListViewAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class VehicleList extends AppCompatActivity {
    /**
     * Static, so it is shared by every instance and replaced each time onCreate reads the Uid
     * extra; it is forwarded to VehicleReport on item clicks.
     */
    static String Uid;
    GridView gridView;
    Button Addbtn;
    ProgressDialog dialog;
    String VNumber;
    FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
    DatabaseReference mRootReferance = firebaseDatabase.getReference();
    /**
     * Kept so onDestroy can detach these exact listener objects; both are assigned inside the add
     * calls in onCreate.
     */
    ValueEventListener updateListener;
    ValueEventListener vehiclesListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Asks the client to keep the VEHICLES subtree synced locally even while no listener is
        // attached.
        mRootReferance.child("VEHICLES").keepSynced(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_list);
        final Bundle extras = this.getIntent().getExtras();
        // The launching intent must carry extras with a Uid entry, since the result of getExtras
        // is used directly.
        Uid = (String) extras.get("Uid");
        Addbtn = this.findViewById(R.id.addbtn);
        Addbtn.setVisibility(View.GONE);
        gridView = findViewById(R.id.VehicleDtlsGridView);
        // Compares the value at 0/UPDATE with the app's Ver string resource on every change; any
        // mismatch starts the Update activity, and a missing value becomes the text "null" and is
        // compared like any other.
        mRootReferance.child("0").child("UPDATE").addValueEventListener(updateListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                String ver = String.valueOf(snapshot.getValue());
                String Ver = getResources().getString(R.string.Ver);
                if (!ver.equals(Ver)) {
                    Intent i = new Intent(getApplicationContext(), Update.class);
                    startActivity(i);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
        mRootReferance.child("VEHICLES").addValueEventListener(vehiclesListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Built fresh on each snapshot, so vehicles removed from the database drop off the
                // grid; there is one card per child key of VEHICLES.
                ArrayList<BigListView> al = new ArrayList<>();

                for (DataSnapshot ds : snapshot.getChildren()) {
                    BigListView elements = new BigListView();
                    elements.setHeadText(ds.getKey());
                    elements.setSubText1(String.valueOf(ds.child("Company").getValue()));
                    elements.setRightText(ds.child("Capacity").getValue() + " Seats");
                    // Adding the card before the remaining setters works because the list holds
                    // the same object, so the later setDriver, setColor and setSubText2 calls
                    // still reach the card.
                    al.add(elements);
                    elements.setDriver(String.valueOf(ds.child("Driver").getValue()));
                    Log.v("qwerty", ds.getKey() + " ds");

                    Calendar now = Calendar.getInstance();
                    int x = now.get(Calendar.DAY_OF_MONTH);
                    int y = now.get(Calendar.MONTH);

                    // Defaults to the current moment when the date is missing or fails to parse,
                    // which puts it less than a week away and flags TAX DUE.
                    Date taxDueDate = new Date();
                    if (ds.child("Tax Due Date").exists()) {
                        if (String.valueOf(ds.child("Tax Due Date").getValue()) != null) {

                            try {
                                // Text in the dd-MM-yyyy pattern parses to the start of that day
                                // in the device time zone.
                                taxDueDate = (new SimpleDateFormat("dd-MM-yyyy")).parse(ds.child("Tax Due Date").getValue().toString());

                            } catch (ParseException e) {

                                e.printStackTrace();
                            }

                        } else {
                            taxDueDate = new Date();
                        }
                    } else {
                        taxDueDate = new Date();
                    }


                    Calendar taxDue = Calendar.getInstance();
                    taxDue.setTime(taxDueDate);
                    int x2 = taxDue.get(Calendar.MONTH);
                    int y2 = taxDue.get(Calendar.DAY_OF_MONTH);


                    // Same defaulting as the tax date: missing or unparsable text leaves the
                    // current time, which flags INSURANCE DUE.
                    Date insuranceDueDate = new Date();
                    if (ds.child("Insurance Due Date").exists()) {
                        try {
                            insuranceDueDate = (new SimpleDateFormat("dd-MM-yyyy")).parse(ds.child("Insurance Due Date").getValue().toString());

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else {
                        insuranceDueDate = new Date();
                    }

                    Calendar insuranceDue = Calendar.getInstance();
                    insuranceDue.setTime(insuranceDueDate);
                    int x1 = insuranceDue.get(Calendar.MONTH);
                    int y1 = insuranceDue.get(Calendar.DAY_OF_MONTH);


                    // Same defaulting again: a missing or unparsable fitness date flags FITNESS
                    // DUE.
                    Date fitnessDueDate = new Date();
                    if (ds.child("Fitness Due Date").exists()) {
                        try {
                            fitnessDueDate = (new SimpleDateFormat("dd-MM-yyyy")).parse(ds.child("Fitness Due Date").getValue().toString());

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else {
                        fitnessDueDate = new Date();
                    }
                    Calendar fitnessDue = Calendar.getInstance();
                    fitnessDue.setTime(fitnessDueDate);
                    int x3 = fitnessDue.get(Calendar.MONTH);
                    int y3 = fitnessDue.get(Calendar.DAY_OF_MONTH);
                    // separator is empty until the first flag and ", " after it, giving e.g. "TAX DUE,
                    // GEAR OIL".
                    String dues = "";
                    String separator = "";
                    // One week until the due date
                    if ((taxDue.getTimeInMillis() - now.getTimeInMillis()) < DateUtils.WEEK_IN_MILLIS) {
                        dues = dues + separator + "TAX DUE";
                        separator = ", ";
                        // Any flagged item sets color "1"; a vehicle with nothing due never has
                        // setColor called.
                        elements.setColor("1");
                    }
                    if ((insuranceDue.getTimeInMillis() - now.getTimeInMillis()) < DateUtils.WEEK_IN_MILLIS) {
                        dues = dues + separator + "INSURANCE DUE";
                        separator = ", ";
                        elements.setColor("1");
                    }
                    if ((fitnessDue.getTimeInMillis() - now.getTimeInMillis()) < DateUtils.WEEK_IN_MILLIS) {
                        dues = dues + separator + "FITNESS DUE";
                        separator = ", ";
                        elements.setColor("1");
                    }
                    // Flags when 111 km or fewer remain, e.g. 15000 − 14900 = 100. A missing value
                    // skips the check.
                    if (ds.child("EngineOilKM").exists() && ds.child("KiloMeter").exists() && Double.valueOf(String.valueOf(ds.child("EngineOilKM").getValue())) - Double.valueOf(String.valueOf(ds.child("KiloMeter").getValue())) <= 111) {
                        dues = dues + separator + "ENGINE OIL";
                        separator = ", ";
                        elements.setColor("1");
                    }
                    if (ds.child("GearOilKM").exists() && ds.child("KiloMeter").exists() && Double.valueOf(String.valueOf(ds.child("GearOilKM").getValue())) - Double.valueOf(String.valueOf(ds.child("KiloMeter").getValue())) <= 111) {
                        dues = dues + separator + "GEAR OIL";
                        separator = ", ";
                        elements.setColor("1");
                    }
                    // An empty string here means nothing is due for this vehicle.
                    elements.setSubText2(dues);
                }
                // A new adapter is set on every change, so the grid is rebuilt from the full list
                // each time.
                gridView.setAdapter(new BigListViewAdapter(VehicleList.this, al));
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View viewClicked, int position, long id) {

                // The number is read from the clicked cell's vehnumber2 text view, not from the
                // list by position, so it relies on the adapter filling that view.
                VNumber = String.valueOf(((TextView) viewClicked.findViewById(R.id.vehnumber2)).getText());
                Log.v("poiuy", VNumber + "Vehl");

                Intent intent = new Intent(VehicleList.this, VehicleReport.class);
                intent.putExtra("Uid", Uid);
                intent.putExtra("VehicleNo", VNumber);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The null checks cover the case where onCreate stopped before the listeners were
        // assigned.
        if (updateListener != null) {
            mRootReferance.child("0").child("UPDATE").removeEventListener(updateListener);
        }
        if (vehiclesListener != null) {
            mRootReferance.child("VEHICLES").removeEventListener(vehiclesListener);
        }
        super.onDestroy();
    }
}
