/*
 * Shows a driver's live list of current trips and links to the driver's other screens. A listener
 * on TRIPS/CENTER keeps only trips that have a PickUpLocation and whose DriverID equals Did, turns
 * each into a MainGS row and replaces the grid's adapter on every change. The extras read once in
 * onCreate are passed on to every screen opened from here. The listener added in onCreate is
 * removed in onDestroy. Logout clears the saved session, stops MyService and goes back to
 * LoginPage.
 */
package com.jallara.limousineservice;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.jallara.limousineservice.Reports.DrvierTripReportNew;
import com.jallara.limousineservice.Reports.SimpleReport;
import com.jallara.limousineservice.Reports.SubGroupReports;
import com.jallara.limousineservice.Views.MainGS;

import java.util.ArrayList;

/**
 * A driver's home, opened by LoginPage and by MyService's notification with Uid, Did (the
 * employee id), NAME and vehicle. It lists the driver's trips in TRIPS/CENTER (a tap opens
 * DriverWorkDetails) and has a button for each driver screen.
 */
public class DriverPage extends AppCompatActivity {
    /**
     * Its rows are MainGS objects, so the click handler casts the item at the tapped position back
     * to MainGS to read its trip key.
     */
    GridView gridView;
    TextView tvName;
    /**
     * Set once from the launching intent and never changed afterwards; Did is both the filter for
     * the trip list and the id passed to every report and entry screen.
     */
    String Uid, Did, NAME, vehicle;
    FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
    DatabaseReference mRootReference = firebaseDatabase.getReference();
    /**
     * Kept so onDestroy can detach the same listener; otherwise the callback could keep rebuilding
     * the grid after the activity is gone.
     */
    ValueEventListener tripsListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_page);
        gridView = findViewById(R.id.gridView);
        tvName = findViewById(R.id.TvName);

        Bundle bundle = getIntent().getExtras();
        // A missing extra leaves its field null, and a null Did matches no trip, because
        // equals(null) is false for every DriverID string.
        Uid = (String) bundle.get("Uid");
        Did = (String) bundle.get("Did");
        NAME = (String) bundle.get("NAME");
        vehicle = (String) bundle.get("vehicle");
        tvName.setText(NAME);

        // The rows are filled as FragmentActiveTrips fills them, for the trips whose DriverID is
        // this driver's id (MyService's filter).
        tripsListener = mRootReference.child("TRIPS").child("CENTER").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // A new list on each change, so the grid holds only the trips in the latest
                // snapshot and never keeps rows from an earlier one.
                ArrayList<MainGS> mainGS = new ArrayList<MainGS>();
                for (DataSnapshot data : snapshot.getChildren()) {
                    // String.valueOf lets a numeric DriverID such as 105 compare equal to a Did of
                    // "105". Children without a PickUpLocation are skipped entirely.
                    if (data.child("PickUpLocation").getValue() != null && String.valueOf(data.child("DriverID").getValue()).equals(Did)) {
                        MainGS gs = new MainGS();
                        gs.setTripId(data.getKey());
                        gs.setDriver(String.valueOf(data.child("DriverName").getValue()));
                        // A drop location of "NIL" means a pick-up only trip, shown as the pick-up
                        // alone; otherwise both are joined, e.g. "Airport" and "Hotel" give
                        // "Airport-->Hotel".
                        if ("NIL".equals(data.child("DropingLocation").getValue())) {
                            gs.setLocation(String.valueOf(data.child("PickUpLocation").getValue()));
                        } else {
                            gs.setLocation(data.child("PickUpLocation").getValue() + "-->" + data.child("DropingLocation").getValue());
                        }
                        gs.setStatus(String.valueOf(data.child("Status").getValue()));
                        gs.setVehicleNumber(String.valueOf(data.child("VehicleNumber").getValue()));
                        // The trip's Date value fills setTime, and on the next line its Time value
                        // fills setTimeStamps.
                        gs.setTime(String.valueOf(data.child("Date").getValue()));
                        gs.setTimeStamps(String.valueOf(data.child("Time").getValue()));
                        gs.setCustomerName(String.valueOf(data.child("CustomerName").getValue()));
                        gs.setVehicleCompany(String.valueOf(data.child("VehicleCompany").getValue()));
                        mainGS.add(gs);
                    }
                }
                // The adapter is rebuilt from the fresh list each time, so rows appear in the
                // order the snapshot returns its children.
                gridView.setAdapter(new MainAdapter(DriverPage.this, mainGS));
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(DriverPage.this, DriverWorkDetails.class);
                intent.putExtra("Uid", Uid);
                intent.putExtra("Did", Did);
                // Only the trip key is passed along with Uid and Did; DriverWorkDetails gets no
                // other trip field from here.
                intent.putExtra("TripID", ((MainGS) adapterView.getItemAtPosition(i)).getTripId());
                startActivity(intent);
            }
        });

        findViewById(R.id.MyTrips).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DriverPage.this, DriverMyTrips.class);
                intent.putExtra("Uid", Uid);
                intent.putExtra("Did", Did);
                startActivity(intent);
            }
        });
        findViewById(R.id.TripReport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DriverPage.this, DrvierTripReportNew.class);
                intent.putExtra("Did", Did);
                // This report, like the day report and the statement, is told it came from
                // "DriverPage", while driverEntry's screens get "Driver".
                intent.putExtra("From", "DriverPage");
                intent.putExtra("Uid", Uid);
                startActivity(intent);
            }
        });
        findViewById(R.id.DayReport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DriverPage.this, SimpleReport.class);
                intent.putExtra("Uid", Uid);
                intent.putExtra("From", "DriverPage");
                intent.putExtra("Did", Did);
                startActivity(intent);
            }
        });
        // The driver's own SALARY ledger, whose subgroup is the employee id.
        findViewById(R.id.Statement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DriverPage.this, SubGroupReports.class);
                intent.putExtra("From", "DriverPage");
                intent.putExtra("Group", "SALARY");
                intent.putExtra("SubGroup", Did);
                // The statement gets the employee id as SubGroup and the driver's name under SUB.
                intent.putExtra("SUB", NAME);
                intent.putExtra("Uid", Uid);
                startActivity(intent);
            }
        });
        findViewById(R.id.Fuel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fuel, maintenance and purchase entries share the one set of extras built by
                // driverEntry.
                startActivity(driverEntry(FuelEntry.class));
            }
        });
        findViewById(R.id.Maintanence).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(driverEntry(MaintenansEntry.class));
            }
        });
        findViewById(R.id.Purchase).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(driverEntry(internal_transaction.class));
            }
        });
        findViewById(R.id.MyPayment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DriverPage.this, MyPayment.class);
                intent.putExtra("Did", Did);
                // MyPayment takes the name under "DriverName", not "NAME".
                intent.putExtra("DriverName", NAME);
                intent.putExtra("Uid", Uid);
                startActivity(intent);
            }
        });

        findViewById(R.id.LogOut).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CANCEL has a null listener, so it only closes the dialog and nothing changes.
                AlertDialog dialog = new AlertDialog.Builder(DriverPage.this)
                        .setMessage("Are you sure , You want to logout ?")
                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // As MenuPage's logout; the trip notifications stop too.
                                FirebaseAuth.getInstance().signOut();
                                Toast.makeText(DriverPage.this, "SUCCESSFULLY LOGGED OUT", Toast.LENGTH_SHORT).show();
                                // Clears the Uid, Did and User values that LoginPage saved under
                                // prefs "M".
                                getApplicationContext().getSharedPreferences("M", MODE_PRIVATE).edit().clear().apply();
                                SQLiteDatabase mydatabase = openOrCreateDatabase("USERS", MODE_PRIVATE, null);
                                // With the USER table gone, LoginPage's start finds no row and
                                // shows the sign-in form instead of reopening this page.
                                mydatabase.execSQL("DROP TABLE IF EXISTS USER");
                                mydatabase.close();
                                // MyService is stopped before LoginPage is started. finish() then
                                // removes this page from the back stack, so Back cannot return to
                                // it.
                                stopService(new Intent(DriverPage.this, MyService.class));
                                startActivity(new Intent(DriverPage.this, LoginPage.class));
                                finish();
                            }
                        })
                        .setNegativeButton("CANCEL", null)
                        .create();
                dialog.show();
            }
        });
    }

    /**
     * FuelEntry, MaintenansEntry and internal_transaction in driver mode: the driver and vehicle
     * come from these extras and are locked.
     */
    private Intent driverEntry(Class<?> screen) {
        Intent intent = new Intent(DriverPage.this, screen);
        intent.putExtra("Uid", Uid);
        // "Driver" here puts the entry screens into driver mode, as the method's comment
        // describes.
        intent.putExtra("From", "Driver");
        intent.putExtra("Did", Did);
        intent.putExtra("vehicle", vehicle);
        intent.putExtra("Driver", NAME);
        return intent;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tripsListener != null) {
            // A fresh reference to the same TRIPS/CENTER path is enough to detach the listener,
            // since Firebase matches the listener at that location.
            mRootReference.child("TRIPS").child("CENTER").removeEventListener(tripsListener);
        }
    }
}
