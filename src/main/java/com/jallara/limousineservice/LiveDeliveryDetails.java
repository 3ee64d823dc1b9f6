/*
 * Shows delivery trips from TRIPS/CENTER in a grid, with a bill total and a trip count, either for
 * all drivers or for the driver picked in the spinner. A one-shot read of EMPLOYEES fills three
 * parallel lists with the employees whose DESIGNATION is DRIVER, and then calls Calculate.
 * Calculate, also called on every spinner selection, swaps in a live listener on TRIPS/CENTER.
 * Each snapshot is parsed on a new background thread. That thread posts partial and final results
 * to the UI thread. The counter mShownSnapshot lets those posts drop output from older snapshots.
 * onDestroy detaches the last listener.
 */
package com.jallara.limousineservice;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.jallara.limousineservice.Views.SimpleReportGS;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;

public class LiveDeliveryDetails extends AppCompatActivity {
    Button CalendarButton, FullDetails;
    SearchView Search;
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
    DatabaseReference mRootReference = firebaseDatabase.getReference();
    GridView gridView;
    Spinner spinner;
    Parcelable state;
    Calendar DateToday = Calendar.getInstance();
    /**
     * Drivers, DriverIDs and DriverCodes are parallel: index i in each refers to the same
     * employee. Index 0 in each holds a placeholder.
     */
    ArrayList<String> Drivers = new ArrayList<>();

    ArrayList<String> DriverIDs = new ArrayList<>();
    /**
     * Shown in the spinner. Calculate turns the selected entry back into a driver id through its
     * index in this list.
     */
    ArrayList<String> DriverCodes = new ArrayList<>();
    TextView TotalBillTxt, TotalRecivedTxt, TotalTripTxt, CalenderText, TotalBalanceText;
    ValueEventListener tripsListener;
    /**
     * Raised on the UI thread once per snapshot. A posted update is applied only while its own
     * number is still the latest.
     */
    private int mShownSnapshot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_delivery_page);
        gridView = findViewById(R.id.gridView);
        spinner = findViewById(R.id.Spinner);
        CalendarButton = findViewById(R.id.CalendarButton);

        TotalBillTxt = findViewById(R.id.TotalBillAmount);
        TotalRecivedTxt = findViewById(R.id.TotalRecivedAmount);
        TotalTripTxt = findViewById(R.id.TotalTrip);

        CalenderText = findViewById(R.id.CalendarText);


        TotalBalanceText = findViewById(R.id.TotalBalanceAmount);
        FullDetails = findViewById(R.id.FullDetails);


        mRootReference.child("EMPLOYEES").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                Drivers.clear();
                DriverIDs.clear();
                DriverCodes.clear();
                // The placeholders keep the three lists aligned by index. "Select Driver" is the
                // text Calculate checks to show every driver's trips.
                Drivers.add("Select");
                DriverIDs.add("Select");
                DriverCodes.add("Select Driver");

                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    if (String.valueOf(child.child("DESIGNATION").getValue()).equals("DRIVER")) {
                        // A spinner entry is the name and the id joined by a space. For example,
                        // name Driver and id 12 give "Driver 12".
                        DriverCodes.add(child.child("Name").getValue() + " " + child.child("Id").getValue());
                        Drivers.add(String.valueOf(child.child("Name").getValue()));
                        DriverIDs.add(String.valueOf(child.child("Id").getValue()));
                    }

                }
                ArrayAdapter<String> driverAdapter = new ArrayAdapter<String>(LiveDeliveryDetails.this, android.R.layout.simple_list_item_1, DriverCodes.toArray(new String[DriverCodes.size()]));
                driverAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(driverAdapter);

                // Runs after the adapter is set, because Calculate reads the spinner's selected
                // item. Repeat calls leave one listener attached, since each call removes the one
                // before.
                Calculate();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Calculate();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Each call replaces the continuous listener on TRIPS/CENTER with a new one. The attached
     * listener reruns on each data change and rewrites the grid and totals.
     */
    private void Calculate() {
        // Without this removal, each selection would leave another listener updating the same
        // grid.
        if (tripsListener != null) {
            mRootReference.child("TRIPS").child("CENTER").removeEventListener(tripsListener);
        }
        if (spinner.getSelectedItem().equals("Select Driver")) {
            Log.v("zxc", "zxc 1");
            tripsListener = mRootReference.child("TRIPS").child("CENTER").addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    // Rows are added to this list on the worker thread. The adapters on the UI
                    // thread are built on copies of it, or on an empty list.
                    final ArrayList<SimpleReportGS> simpleReportGSs = new ArrayList<>();
                    // Numbers this snapshot. If a newer snapshot arrives before the posts below
                    // run, this number no longer equals mShownSnapshot and those posts are
                    // skipped.
                    final int snapshotNumber = ++mShownSnapshot;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Only TotalBillAmount and TotalTrip are shown. TotalTrip is a Double,
                            // so it is printed with "%.0f".
                            Double TotalBillAmount = 0.00, TotalRecivedAmount = 0.00, TotalBalance = 0.00, TotalTrip = 0.0;
                            for (DataSnapshot child : dataSnapshot.getChildren()) {
                                // Only trips whose DeliveryDetails has a BillNO become rows and
                                // count toward the totals.
                                if (child.child("DeliveryDetails").child("BillNO").getValue() != null) {
                                    Log.v("zxcv", "selct");
                                    SimpleReportGS s = new SimpleReportGS();

                                    s.setFirst(String.valueOf(child.child("DeliveryDetails").child("Date").getValue()));
                                    s.setSecond(String.valueOf(child.child("DeliveryDetails").child("BillNO").getValue()));
                                    s.setThird(String.valueOf(child.child("DeliveryDetails").child("PhoneNumber").getValue()));
                                    s.setFourth(String.valueOf(child.child("DeliveryDetails").child("NumberofAbayas").getValue()));
                                    s.setFifth(String.valueOf(child.child("DeliveryDetails").child("Amount").getValue()));
                                    s.setSixth(String.valueOf(child.child("DeliveryDetails").child("PaymentStatus").getValue()));
                                    s.setSeventh(String.valueOf(child.child("Time").getValue()));

                                    TotalTrip++;
                                    // Amount is read as text and parsed. For example, amounts 12.5
                                    // and 7 give 19.5, which is shown as "BILL : 19.50", and
                                    // "TRIPS : 2".
                                    TotalBillAmount = TotalBillAmount + Double.valueOf(String.valueOf(child.child("DeliveryDetails").child("Amount").getValue()));
                                    simpleReportGSs.add(s);
                                    // One UI post follows each matching row, so the grid is
                                    // rebuilt row by row. Three matching trips give three grid
                                    // posts, plus the final totals post.
                                    try {
                                        final Double finalTotalBillAmount1 = TotalBillAmount;
                                        final Double finalTotalTrip1 = TotalTrip;
                                        // A copy is posted so that the UI thread gets a fixed list
                                        // while this thread keeps adding rows to simpleReportGSs.
                                        final ArrayList<SimpleReportGS> rows = new ArrayList<>(simpleReportGSs);
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Drops this update if a newer snapshot has started,
                                                // so an older thread cannot overwrite newer rows.
                                                if (snapshotNumber != mShownSnapshot) return;
                                                DeliveryAdapter adapter = new DeliveryAdapter(LiveDeliveryDetails.this, rows);
                                                gridView.setAdapter(adapter);
                                                gridView.setTextFilterEnabled(true);
                                                //update the text components
                                                TotalBillTxt.setText("BILL : " + String.format("%.2f", finalTotalBillAmount1));

                                                TotalTripTxt.setText("TRIPS : " + String.format("%.0f", finalTotalTrip1));

                                            }
                                        });
                                    } catch (Exception e) {

                                    }
                                }
                            }
                            // The final post sets the totals even when nothing matched. With zero
                            // trips the text reads "BILL : 0.00" and "TRIPS : 0", and the grid
                            // keeps the empty adapter set below.
                            final Double finalTotalBillAmount = TotalBillAmount;
                            final Double finalTotalTrip = TotalTrip;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (snapshotNumber != mShownSnapshot) return;
                                    //update the text components
                                    TotalBillTxt.setText("BILL : " + String.format("%.2f", finalTotalBillAmount));

                                    TotalTripTxt.setText("TRIPS : " + String.format("%.0f", finalTotalTrip));

                                }
                            });
                        }
                    }).start();

                    // This runs right after the thread starts, so the grid starts empty until the
                    // first post.
                    DeliveryAdapter adapter = new DeliveryAdapter(LiveDeliveryDetails.this, new ArrayList<SimpleReportGS>());
                    gridView.setAdapter(adapter);
                    gridView.setTextFilterEnabled(true);
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });

        } else {
            Log.v("zxc", "zxc 2");
            // Finds the selected entry's index in DriverCodes and reads the id at the same index
            // in DriverIDs. For example, "Driver 12" at index 3 gives DriverIDs[3], which is "12".
            final String Did = DriverIDs.get(DriverCodes.indexOf(spinner.getSelectedItem().toString()));
            tripsListener = mRootReference.child("TRIPS").child("CENTER").addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    final ArrayList<SimpleReportGS> simpleReportGSs = new ArrayList<>();
                    // Same per-snapshot numbering as in the all-drivers branch.
                    final int snapshotNumber = ++mShownSnapshot;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Double TotalBillAmount = 0.00, TotalRecivedAmount = 0.00, TotalBalance = 0.00, TotalTrip = 0.0;
                            for (DataSnapshot child : dataSnapshot.getChildren()) {
                                // A trip with no DriverID does not match. A numeric DriverID is
                                // a Long and never equals the String Did.
                                if (Did.equals(child.child("DriverID").getValue())) {
                                    // Within the driver's trips, only those with a BillNO are
                                    // listed and counted.
                                    if (child.child("DeliveryDetails").child("BillNO").getValue() != null) {

                                        SimpleReportGS s = new SimpleReportGS();

                                        s.setFirst(String.valueOf(child.child("DeliveryDetails").child("Date").getValue()));
                                        s.setSecond(String.valueOf(child.child("DeliveryDetails").child("BillNO").getValue()));
                                        s.setThird(String.valueOf(child.child("DeliveryDetails").child("PhoneNumber").getValue()));
                                        s.setFourth(String.valueOf(child.child("DeliveryDetails").child("NumberofAbayas").getValue()));
                                        s.setFifth(String.valueOf(child.child("DeliveryDetails").child("Amount").getValue()));
                                        s.setSixth(String.valueOf(child.child("DeliveryDetails").child("PaymentStatus").getValue()));
                                        s.setSeventh(String.valueOf(child.child("Time").getValue()));

                                        TotalTrip++;
                                        TotalBillAmount = TotalBillAmount + Double.valueOf(String.valueOf(child.child("DeliveryDetails").child("Amount").getValue()));
                                        simpleReportGSs.add(s);
                                        try {
                                            final Double finalTotalBillAmount1 = TotalBillAmount;
                                            final Double finalTotalTrip1 = TotalTrip;
                                            // A copy for the UI thread, as in the all-drivers
                                            // branch.
                                            final ArrayList<SimpleReportGS> rows = new ArrayList<>(simpleReportGSs);
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Skips the update if a newer snapshot has started
                                                    // since this thread began.
                                                    if (snapshotNumber != mShownSnapshot) return;
                                                    DeliveryAdapter adapter = new DeliveryAdapter(LiveDeliveryDetails.this, rows);
                                                    gridView.setAdapter(adapter);
                                                    gridView.setTextFilterEnabled(true);
                                                    //update the text components
                                                    TotalBillTxt.setText("BILL : " + String.format("%.2f", finalTotalBillAmount1));

                                                    TotalTripTxt.setText("TRIPS : " + String.format("%.0f", finalTotalTrip1));

                                                }
                                            });
                                        } catch (Exception e) {

                                        }
                                    }
                                }
                            }
                            // Sent after the loop, so the totals are set even when the driver has
                            // no billed trips.
                            final Double finalTotalBillAmount = TotalBillAmount;
                            final Double finalTotalTrip = TotalTrip;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (snapshotNumber != mShownSnapshot) return;
                                    //update the text components
                                    TotalBillTxt.setText("BILL : " + String.format("%.2f", finalTotalBillAmount));

                                    TotalTripTxt.setText("TRIPS : " + String.format("%.0f", finalTotalTrip));

                                }
                            });
                        }
                    }).start();

                    // Empties the grid right away. Rows from this snapshot appear only as the
                    // worker posts them.
                    DeliveryAdapter adapter = new DeliveryAdapter(LiveDeliveryDetails.this, new ArrayList<SimpleReportGS>());
                    gridView.setAdapter(adapter);
                    gridView.setTextFilterEnabled(true);
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });
        }



    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener may still be null if the EMPLOYEES read never reached Calculate.
        if (tripsListener != null) {
            mRootReference.child("TRIPS").child("CENTER").removeEventListener(tripsListener);
        }
    }


    /**
     * Orders rows by their seventh field, the trip Time text, from greatest to smallest by
     * String.compareTo. This is plain text order, so "10:05" comes before "09:30".
     */
    private class SortwithTimesimpleReportGS implements Comparator<SimpleReportGS> {

        @Override
        public int compare(SimpleReportGS t, SimpleReportGS t1) {
            return (t.getSeventh().compareTo(t1.getSeventh())) * -1;
        }
    }

}
