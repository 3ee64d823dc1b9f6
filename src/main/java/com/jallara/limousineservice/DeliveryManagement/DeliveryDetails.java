/*
 * Shows delivery trips from a Firebase Realtime Database as a grid with bill, received, balance
 * and trip-count totals. The trips come either from a picked range of days or from all stored
 * trips, and either for every driver or for the one picked in the spinner. onCreate reads the
 * drivers from EMPLOYEES into the spinner. A range pick or a driver pick then calls Calculate, and
 * the FullDetails button calls FullData. Each database callback takes a new number from
 * mShownSnapshot and hands its snapshot to a worker thread, which builds rows and sums and posts
 * them back with runOnUiThread; a post whose number is no longer current is dropped. The attached
 * listeners are kept in fullDataListener and in the paired lists dayListeners and dayListenerDays,
 * so the next query and onDestroy can detach them.
 */
package com.jallara.limousineservice.DeliveryManagement;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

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
import com.jallara.limousineservice.DeliveryAdapter;
import com.jallara.limousineservice.R;
import com.jallara.limousineservice.Views.SimpleReportGS;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DeliveryDetails extends AppCompatActivity {
    FirebaseFirestore db = FirebaseFirestore.getInstance();

    FirebaseDatabase firebaseDatabase;
    /**
     * Root of the Realtime Database; every path in the activity starts here. Removal builds the
     * same path again and passes the listener object that the matching add returned.
     */
    DatabaseReference mRootReference = (firebaseDatabase = FirebaseDatabase.getInstance()).getReference();


    GridView gridView;
    Spinner spinner;
    /**
     * First day of the picked range. It starts as the current moment and is replaced on each range
     * pick.
     */
    Date DDate = new Date();
    /**
     * Calendar of the first picked day; before any pick it is the current time, which the initial
     * label shows.
     */
    Calendar DateToday = Calendar.getInstance();
    TextView TotalBillTxt, TotalRecivedTxt, TotalBalanceText, CalenderText, TotalTripTxt;


    /**
     * The grid's last saved instance state, refreshed each time the scroll state changes.
     */
    Parcelable state;
    /**
     * Number of days in the picked range. It stays 1 until a range is picked, so a driver change
     * before any pick covers only today.
     */
    int Size = 1;
    /**
     * Drivers, DriverIDs and DriverCodes are filled together, so index i in each refers to the
     * same employee, and index 0 holds a placeholder. The spinner shows DriverCodes, and a
     * selection's index in DriverCodes finds the id in DriverIDs.
     */
    ArrayList<String> Drivers = new ArrayList<>();
    ArrayList<String> DriverIDs = new ArrayList<>();
    ArrayList<String> DriverCodes = new ArrayList<>();

    SearchView Search;
    Button CalendarButton, FullDetails;
    /**
     * Listener attached by the last FullData call, or null before the first click. Calculate, the
     * next FullData and onDestroy detach it.
     */
    ValueEventListener fullDataListener;
    /**
     * Generation counter shared by every database callback, whether from FullData or from
     * Calculate's day listeners. Each callback raises it and remembers its value, and a worker's
     * posts apply only while that value is still current, so whichever callback ran last decides
     * what the grid shows.
     */
    private int mShownSnapshot;
    /**
     * dayListenerDays.get(i) is the day key under TRIPS/OLD to which dayListeners.get(i) is
     * attached; both lists are added to and cleared together.
     */
    ArrayList<ValueEventListener> dayListeners = new ArrayList<>();
    ArrayList<String> dayListenerDays = new ArrayList<>();

    /**
     * Finds the views, sets today's date as the label, starts the one-time read of the employee
     * list and wires the range picker, the FullDetails button, the spinner and the grid's scroll
     * listener. The spinner gets its items only when the employee read answers, so until then
     * getSelectedItem returns null, which both query methods treat as all drivers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_details);
        gridView = findViewById(R.id.gridView);

        state = gridView.onSaveInstanceState();
        spinner = findViewById(R.id.Spinner);
        CalendarButton = findViewById(R.id.CalendarButton);
        TotalBillTxt = findViewById(R.id.TotalBillAmount);
        TotalRecivedTxt = findViewById(R.id.TotalRecivedAmount);

        TotalTripTxt = findViewById(R.id.TotalTrip);
        CalenderText = findViewById(R.id.CalendarText);
        TotalBalanceText = findViewById(R.id.TotalBalanceAmount);
        FullDetails = findViewById(R.id.FullDetails);


        // The first label is a single date in dd-MM-yyyy; after a range pick it becomes a From/To
        // pair.
        CalenderText.setText(String.valueOf(new SimpleDateFormat("dd-MM-yyyy").format(DateToday.getTime())));

        // A single-value read, so drivers added while the activity is open do not show up in the
        // spinner.
        mRootReference.child("EMPLOYEES").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Clearing all three lists before filling them keeps them the same length and
                // aligned by index.
                Drivers.clear();
                DriverIDs.clear();
                DriverCodes.clear();

                // The placeholder sits at index 0 of all three lists. "Select Driver" is the exact
                // text FullData and Calculate test for to mean all drivers.
                Drivers.add("Select");
                DriverIDs.add("Select");
                DriverCodes.add("Select Driver");
                for (DataSnapshot value : dataSnapshot.getChildren()) {

                    // String.valueOf turns a missing DESIGNATION into the text null, so only
                    // employees whose DESIGNATION is exactly DRIVER, case included, are listed.
                    if (String.valueOf(value.child("DESIGNATION").getValue()).equals("DRIVER")) {

                        // The spinner item is the name, a space and the id; a Name of X and an Id
                        // of 7 give the item "X 7".
                        DriverCodes.add(value.child("Name").getValue() + " " + value.child("Id").getValue());
                        Drivers.add(String.valueOf(value.child("Name").getValue()));
                        // The id is kept as text. Calculate and FullData compare it with each
                        // trip's DriverID through String.equals.
                        DriverIDs.add(String.valueOf(value.child("Id").getValue()));
                    }


                }
                // The items are built from DriverCodes, so spinner position i matches index i of
                // all three lists.
                ArrayAdapter adapter = new ArrayAdapter<String>(DeliveryDetails.this, android.R.layout.simple_list_item_1, (DriverCodes.toArray(new String[DriverCodes.size()])));
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // The drop down vieww
                spinner.setAdapter(adapter);

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


        // FullDetails shows every stored trip and ignores the picked range; the next range pick or
        // spinner selection goes back to the range view.
        FullDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
FullData();
            }
        });


        // Opens a range picker; the chosen days drive Calculate through DDate and Size.
        CalendarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnSelectDateListener eventListener = new OnSelectDateListener() {
                    @Override
                    public void onSelect(List<Calendar> list) {

                        // The first selected day becomes the start of the range.
                        DateToday = list.get(0);
                        // The last day is used only for the label; the span itself comes from
                        // Size.
                        Calendar lastDay = list.get(list.size() - 1);

                        CalenderText.setText("From : " + String.valueOf(new SimpleDateFormat("dd-MM-yyyy").format(DateToday.getTime())) + "     To : " + String.valueOf(new SimpleDateFormat("dd-MM-yyyy").format(lastDay.getTime())));
                        // Size counts the Calendars the picker returned, and Calculate walks that
                        // many days forward from the first.
                        Size = list.size();
                        DDate = DateToday.getTime();
                        Log.v("cccc", DDate + " " + Size + " " + spinner.getSelectedItem());


                        // Calculate's parameters take the current field values and shadow the
                        // fields inside it.
                        Calculate(DDate, Size);

                    }


                };
                // The picker opens on the current date each time, not on the range picked before.
                new DatePickerBuilder(DeliveryDetails.this, eventListener).pickerType(CalendarView.RANGE_PICKER).date(Calendar.getInstance()).build().show();


            }
        });


        // Any selection, the "Select Driver" placeholder included, reruns Calculate on the current
        // range. Picking a driver after FullDetails therefore returns the grid to the range view.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Calculate(DDate, Size);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The state is saved on each scroll-state change, so it follows the user's latest
                // position in the grid.
                state = gridView.onSaveInstanceState();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
    }


    /**
     * Walks every stored trip under TRIPS/OLD, ignoring the picked dates, and fills the grid and
     * totals for all drivers or for the picked driver. Before the driver list arrives, the spinner
     * holds no item and all drivers are shown.
     */
    private void FullData() {
        // Detaching first keeps at most one full listener alive. Day listeners from the last
        // Calculate stay attached.
        if (fullDataListener != null) {
            mRootReference.child("TRIPS").child("OLD").removeEventListener(fullDataListener);
        }

        // The selected item is the DriverCodes text; null, before the employee read answers, and
        // the placeholder both mean all drivers.
        if (spinner.getSelectedItem() == null || spinner.getSelectedItem().equals("Select Driver")) {
            Log.v("zxc", "zxc 1");
            // addValueEventListener stays attached until the next click, the next Calculate or
            // until the activity is destroyed, so this callback runs again whenever anything under
            // TRIPS/OLD changes. Each click replaces the listener.
            fullDataListener = mRootReference.child("TRIPS").child("OLD").addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(final DataSnapshot dataSnapshot) {

                    // A fresh list for each snapshot, so rows from an earlier snapshot never mix
                    // in.
                    final ArrayList<SimpleReportGS> simpleReportGSs = new ArrayList<>();
                    // Taken on the main thread, where the callback runs, so this number and the
                    // checks in the posts below never race.
                    final int snapshotNumber = ++mShownSnapshot;

                    // The walk over every stored trip runs on its own thread; results reach the
                    // views only through runOnUiThread.
                    Thread t1 = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Running sums for the whole snapshot. The trip count is a Double and
                            // is printed with no decimals.
                            Double billTotal = 0.0;
                            Double tripCount = 0.0;
                            Double receivedTotal = 0.0;


                            // The four levels are year, month, day and trip, matching the
                            // year/month/day keys that Calculate builds under TRIPS/OLD.
                            for (DataSnapshot value : dataSnapshot.getChildren()) {
                                for (DataSnapshot value1 : value.getChildren()) {
                                    for (DataSnapshot value2 : value1.getChildren()) {
                                        for (DataSnapshot values : value2.getChildren()) {


                                            // Only trips with a BillNO under DeliveryDetails
                                            // become rows or count towards the totals.
                                            if (values.child("DeliveryDetails").child("BillNO").getValue() != null) {
                                                Log.v("zxcv", "selct");

                                                SimpleReportGS simpleReportGS = new SimpleReportGS();
                                                // PickUpTime must be present and numeric on each
                                                // counted trip: String.valueOf turns a missing value
                                                // into the text null, which Long.valueOf rejects
                                                // with NumberFormatException.
                                                Long Dateinmilli = Long.valueOf(String.valueOf(values.child("PickUpTime").getValue()));

                                                // Columns one to eight take Date, BillNO,
                                                // PhoneNumber, NumberofAbayas, Amount,
                                                // PaymentStatus, PickUpTime and PaymentStatus again.
                                                // Each goes through String.valueOf, so a missing
                                                // field shows as the text null.
                                                simpleReportGS.setFirst(String.valueOf(values.child("DeliveryDetails").child("Date").getValue()));
                                                simpleReportGS.setSecond(String.valueOf(values.child("DeliveryDetails").child("BillNO").getValue()));
                                                simpleReportGS.setThird(String.valueOf(values.child("DeliveryDetails").child("PhoneNumber").getValue()));
                                                simpleReportGS.setFourth(String.valueOf(values.child("DeliveryDetails").child("NumberofAbayas").getValue()));
                                                simpleReportGS.setFifth(String.valueOf(values.child("DeliveryDetails").child("Amount").getValue()));
                                                simpleReportGS.setSixth(String.valueOf(values.child("DeliveryDetails").child("PaymentStatus").getValue()));
                                                simpleReportGS.setSeventh(String.valueOf(values.child("PickUpTime").getValue()));
                                                simpleReportGS.setEight(String.valueOf(values.child("DeliveryDetails").child("PaymentStatus").getValue()));
                                                tripCount++;

                                                // Amount must parse as a number; a missing one
                                                // becomes the text null, and Double.valueOf throws
                                                // on it.
                                                billTotal = billTotal + Double.valueOf(String.valueOf(values.child("DeliveryDetails").child("Amount").getValue()));
                                                Log.v("zxcv", "asd" + values.child("DeliveryDetails").child("RecivedAmount").getValue() + " " + values.child("DeliveryDetails").child("PaymentStatus").getValue());
                                                // RecivedAmount follows the same rule as Amount, so
                                                // each counted trip needs both values.
                                                receivedTotal = receivedTotal + Double.valueOf(String.valueOf(values.child("DeliveryDetails").child("RecivedAmount").getValue()));
                                                simpleReportGSs.add(simpleReportGS);

                                                try {
                                                    // Final copies let the anonymous Runnable capture
                                                    // the sums as they stand after this trip.
                                                    final Double finalReceivedTotal = receivedTotal;
                                                    final Double finalBillTotal = billTotal;
                                                    final Double finalTripCount = tripCount;
                                                    // The copy keeps the adapter's list apart from the
                                                    // one the worker goes on adding to.
                                                    final ArrayList<SimpleReportGS> rows = new ArrayList<>(simpleReportGSs);
                                                    // Posting after every matching trip lets the grid
                                                    // and totals grow while the walk is still running.
                                                    // Each post installs a new adapter over a copy of
                                                    // the list as it stands at that moment.
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // A newer snapshot has started since this worker
                                                            // began, so this post is dropped.
                                                            if (snapshotNumber != mShownSnapshot) return;


                                                            // Rows in this branch keep the order of the walk;
                                                            // they are not sorted by time.
                                                            DeliveryAdapter simpleReportAdapter = new DeliveryAdapter(DeliveryDetails.this, rows);
                                                            gridView.setAdapter(simpleReportAdapter);


                                                            gridView.setTextFilterEnabled(true);
                                                            TotalBillTxt.setText("BILL : " + String.format("%.2f", finalBillTotal));
                                                            TotalRecivedTxt.setText("RECEIVED : " + String.format("%.2f", finalReceivedTotal));
                                                            TotalTripTxt.setText("TRIPS : " + String.format("%.0f", finalTripCount));
                                                            // The balance is printed without formatting: a bill
                                                            // of 150.5 and a received total of 100 show BILL :
                                                            // 150.50, RECEIVED : 100.00 and BALANCE : 50.5.
                                                            TotalBalanceText.setText("BALANCE : " + String.valueOf(finalBillTotal - finalReceivedTotal));

                                                        }
                                                    });
                                                } catch (Exception e) {
                                                }


                                            }


                                        }
                                    }
                                }
                            }

                            // This post runs once the walk ends. With no BillNO trips it is the
                            // only post, so the totals read 0.00 and 0 while the grid keeps the
                            // empty adapter set below.
                            final Double finalReceivedTotal = receivedTotal;
                            final Double finalBillTotal = billTotal;
                            final Double finalTripCount = tripCount;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (snapshotNumber != mShownSnapshot) return;
                                    DeliveryDetails.this.TotalBillTxt.setText("BILL : " + String.format("%.2f", finalBillTotal));
                                    DeliveryDetails.this.TotalRecivedTxt.setText("RECEIVED : " + String.format("%.2f", finalReceivedTotal));
                                    DeliveryDetails.this.TotalTripTxt.setText("TRIPS : " + String.format("%.0f", finalTripCount));
                                    DeliveryDetails.this.TotalBalanceText.setText("BALANCE : " + String.valueOf(finalBillTotal - finalReceivedTotal));

                                }
                            });
                        }
                    });
                    // The worker starts before the empty adapter is set, yet its posts queue
                    // behind this callback on the main thread. The empty adapter is therefore set
                    // before any of them runs.
                    t1.start();
                    // Clears the grid for the new snapshot until the worker's first post arrives.
                    DeliveryAdapter simpleReportAdapter = new DeliveryAdapter(DeliveryDetails.this, new ArrayList<SimpleReportGS>());
                    gridView.setAdapter(simpleReportAdapter);


                    // Text filtering is switched on again for each new adapter.
                    gridView.setTextFilterEnabled(true);


                }

                // A cancelled read leaves the grid and totals as they were.
                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

        } else {
            Log.v("zxc", "zxc 2");
            // indexOf finds the first DriverCodes entry equal to the selected text, and the same
            // index in DriverIDs gives the id; two drivers with the same name and id both map to
            // the first.
            final String Did = DriverIDs.get(DriverCodes.indexOf(spinner.getSelectedItem().toString()));
            fullDataListener = mRootReference.child("TRIPS").child("OLD").addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(final DataSnapshot dataSnapshot) {

                    final ArrayList<SimpleReportGS> simpleReportGSs = new ArrayList<>();
                    // Same numbering as in the all-drivers branch, on the shared counter.
                    final int snapshotNumber = ++mShownSnapshot;

                    Thread t1 = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Double billTotal = 0.0;
                            Double tripCount = 0.0;
                            Double receivedTotal = 0.0;


                            for (DataSnapshot value : dataSnapshot.getChildren()) {
                                for (DataSnapshot value1 : value.getChildren()) {
                                    for (DataSnapshot value2 : value1.getChildren()) {
                                        // Same four levels as the all-drivers branch: year, month,
                                        // day, trip.
                                        for (DataSnapshot values : value2.getChildren()) {


                                            // A trip with no DriverID does not match. Did is a
                                            // String, so an id stored as a number never matches.
                                            if (Did.equals(values.child("DriverID").getValue()) && values.child("DeliveryDetails").child("BillNO").getValue() != null) {


                                                SimpleReportGS simpleReportGS = new SimpleReportGS();
                                                // The same PickUpTime rule holds here: each matching
                                                // trip needs a numeric value.
                                                Long Dateinmilli = Long.valueOf(String.valueOf(values.child("PickUpTime").getValue()));

                                                // Same columns as the all-drivers branch, except
                                                // that the eighth column takes DeliveryStatus.
                                                simpleReportGS.setFirst(String.valueOf(values.child("DeliveryDetails").child("Date").getValue()));
                                                simpleReportGS.setSecond(String.valueOf(values.child("DeliveryDetails").child("BillNO").getValue()));
                                                simpleReportGS.setThird(String.valueOf(values.child("DeliveryDetails").child("PhoneNumber").getValue()));
                                                simpleReportGS.setFourth(String.valueOf(values.child("DeliveryDetails").child("NumberofAbayas").getValue()));
                                                simpleReportGS.setFifth(String.valueOf(values.child("DeliveryDetails").child("Amount").getValue()));
                                                simpleReportGS.setSixth(String.valueOf(values.child("DeliveryDetails").child("PaymentStatus").getValue()));
                                                simpleReportGS.setSeventh(String.valueOf(values.child("PickUpTime").getValue()));
                                                simpleReportGS.setEight(String.valueOf(values.child("DeliveryDetails").child("DeliveryStatus").getValue()));
                                                tripCount++;

                                                // Amount and RecivedAmount must both parse as
                                                // numbers on each matching trip.
                                                billTotal = billTotal + Double.valueOf(String.valueOf(values.child("DeliveryDetails").child("Amount").getValue()));
                                                receivedTotal = receivedTotal + Double.valueOf(String.valueOf(values.child("DeliveryDetails").child("RecivedAmount").getValue()));
                                                simpleReportGSs.add(simpleReportGS);

                                                try {
                                                    final Double finalReceivedTotal = receivedTotal;
                                                    final Double finalBillTotal = billTotal;
                                                    final Double finalTripCount = tripCount;
                                                    // Copied so that sorting and adapter use on the main
                                                    // thread never touch the list the worker is still
                                                    // filling.
                                                    final ArrayList<SimpleReportGS> rows = new ArrayList<>(simpleReportGSs);
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // Posts from a superseded snapshot stop here.
                                                            if (snapshotNumber != mShownSnapshot) return;

                                                            // Sorts this copy by PickUpTime text, highest first,
                                                            // through SortwithTimesimpleReportGS.
                                                            Collections.sort(rows, new SortwithTimesimpleReportGS());
                                                            DeliveryAdapter simpleReportAdapter = new DeliveryAdapter(DeliveryDetails.this, rows);
                                                            gridView.setAdapter(simpleReportAdapter);


                                                            gridView.setTextFilterEnabled(true);
                                                            DeliveryDetails.this.TotalBillTxt.setText("BILL : " + String.format("%.2f", finalBillTotal));
                                                            DeliveryDetails.this.TotalRecivedTxt.setText("RECEIVED : " + String.format("%.2f", finalReceivedTotal));

                                                            DeliveryDetails.this.TotalTripTxt.setText("TRIPS : " + String.format("%.0f", finalTripCount));
                                                            // Balance is bill minus received, printed with
                                                            // String.valueOf rather than a fixed number of
                                                            // decimals.
                                                            DeliveryDetails.this.TotalBalanceText.setText("BALANCE : " + String.valueOf(finalBillTotal - finalReceivedTotal));

                                                        }
                                                    });
                                                } catch (Exception e) {
                                                }


                                            }


                                        }
                                    }
                                }
                            }

                            // After the walk the totals are posted once more, so they read zero
                            // when this driver has no trips with a BillNO.
                            final Double finalReceivedTotal = receivedTotal;
                            final Double finalBillTotal = billTotal;
                            final Double finalTripCount = tripCount;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Only the newest snapshot's totals are shown.
                                    if (snapshotNumber != mShownSnapshot) return;
                                    DeliveryDetails.this.TotalBillTxt.setText("BILL : " + String.format("%.2f", finalBillTotal));
                                    DeliveryDetails.this.TotalRecivedTxt.setText("RECEIVED : " + String.format("%.2f", finalReceivedTotal));
                                    DeliveryDetails.this.TotalTripTxt.setText("TRIPS : " + String.format("%.0f", finalTripCount));
                                    DeliveryDetails.this.TotalBalanceText.setText("BALANCE : " + String.valueOf(finalBillTotal - finalReceivedTotal));
                                    DeliveryDetails.this.TotalBalanceText.setText("BALANCE : " + String.valueOf(finalBillTotal - finalReceivedTotal));


                                }
                            });
                        }
                    });
                    // The worker's posts wait behind this callback, so the empty adapter below is
                    // set first.
                    t1.start();
                    DeliveryAdapter simpleReportAdapter = new DeliveryAdapter(DeliveryDetails.this, new ArrayList<SimpleReportGS>());
                    // Empties the grid until the first matching trip is posted.
                    gridView.setAdapter(simpleReportAdapter);


                    gridView.setTextFilterEnabled(true);


                }

                // A cancelled read changes nothing on screen.
                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

        }
    }


    /**
     * Loads the trips under TRIPS/OLD for the Size days from DDate on, for all drivers or for the
     * driver picked in the spinner. It then fills the grid and the four totals. Size comes from
     * the range picker and is at least 1. Each pass of the loop attaches another live listener,
     * after the ones attached by the previous call are removed.
     */
    private void Calculate(Date DDate, int Size) {
        // Both kinds of earlier listener are detached first, so only this range's day listeners,
        // plus any earlier posts the counter has not yet superseded, can change the grid.
        removeDayListeners();
        if (fullDataListener != null) {
            mRootReference.child("TRIPS").child("OLD").removeEventListener(fullDataListener);
        }
        // The latest snapshot of each day of the range. Every day's worker walks all of them, so
        // the grid and totals cover the whole range, whichever day answers last.
        final HashMap<String, DataSnapshot> daySnapshots = new HashMap<>();


        // One listener per day: a Size of 3 gives a = 1, 2, 3 and day offsets 0, 1 and 2 from
        // DDate.
        for (int a = 1; a <= Size; a++) {
            // A fresh Calendar per day starts from DDate. Calendar.add rolls over month and year
            // ends, so a range that starts on the last day of a month continues with day 1 of the
            // next month.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(DDate);
            calendar.add(Calendar.DATE, a - 1);

            // Calendar.MONTH counts from 0, hence the + 1. The parts are not zero-padded, so the
            // fifth day of the third month ends in /3/5. The slashes make the key a nested path of
            // year, month and day under TRIPS/OLD.
            String Day = calendar.get(Calendar.YEAR) + "/" + String.valueOf(calendar.get(Calendar.MONTH) + 1) + "/" + String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
            final String Today = String.valueOf(new SimpleDateFormat("dd-MM-yyyy").format(calendar.getTime()));

            // The selection is read again on each pass, but it cannot change within this loop, so
            // every day takes the same branch.
            if (spinner.getSelectedItem() == null || spinner.getSelectedItem().equals("Select Driver")) {
                Log.v("zxc", "zxc 1");
                // The day key goes in before its listener, so the two lists stay paired by index
                // for removeDayListeners.
                dayListenerDays.add(Day);
                // addValueEventListener returns the listener it was given, which is kept for later
                // removal.
                dayListeners.add(mRootReference.child("TRIPS").child("OLD").child(Day).addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(final DataSnapshot dataSnapshot) {

                        final ArrayList<SimpleReportGS> simpleReportGSs = new ArrayList<>();
                        // A day's newer snapshot replaces its older one, so a changed day is
                        // counted once, not twice.
                        daySnapshots.put(Day, dataSnapshot);
                        // The copy is taken on the main thread before the worker starts. The
                        // worker therefore never reads the map while later callbacks write to it.
                        final ArrayList<DataSnapshot> rangeSnapshots = new ArrayList<>(daySnapshots.values());
                        // Each day's callback takes its own number, so the post of the last day to
                        // answer wins; since that walk covers every day received so far, it shows
                        // the whole range.
                        final int snapshotNumber = ++mShownSnapshot;

                        Thread t1 = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Double billTotal = 0.0;
                                Double tripCount = 0.0;
                                Double receivedTotal = 0.0;


                                // A day key holds trips directly, so a loop over the days and
                                // their trips replaces the four nested loops used in FullData.
                                for (DataSnapshot daySnapshot : rangeSnapshots) for (DataSnapshot values : daySnapshot.getChildren()) {


                                    // Trips without a BillNO under DeliveryDetails are skipped in
                                    // the rows and in all totals.
                                    if (values.child("DeliveryDetails").child("BillNO").getValue() != null) {
                                        Log.v("zxcv", "selct");

                                        SimpleReportGS simpleReportGS = new SimpleReportGS();
                                        // PickUpTime must be numeric on each counted trip, or
                                        // Long.valueOf throws NumberFormatException.
                                        Long Dateinmilli = Long.valueOf(String.valueOf(values.child("PickUpTime").getValue()));

                                        // Same eight columns as FullData's all-drivers branch, the
                                        // eighth again taking PaymentStatus; missing fields show
                                        // as the text null.
                                        simpleReportGS.setFirst(String.valueOf(values.child("DeliveryDetails").child("Date").getValue()));
                                        simpleReportGS.setSecond(String.valueOf(values.child("DeliveryDetails").child("BillNO").getValue()));
                                        simpleReportGS.setThird(String.valueOf(values.child("DeliveryDetails").child("PhoneNumber").getValue()));
                                        simpleReportGS.setFourth(String.valueOf(values.child("DeliveryDetails").child("NumberofAbayas").getValue()));
                                        simpleReportGS.setFifth(String.valueOf(values.child("DeliveryDetails").child("Amount").getValue()));
                                        simpleReportGS.setSixth(String.valueOf(values.child("DeliveryDetails").child("PaymentStatus").getValue()));
                                        simpleReportGS.setSeventh(String.valueOf(values.child("PickUpTime").getValue()));
                                        simpleReportGS.setEight(String.valueOf(values.child("DeliveryDetails").child("PaymentStatus").getValue()));
                                        tripCount++;

                                        // Amount and RecivedAmount must parse as numbers;
                                        // String.valueOf of a missing value gives the text null,
                                        // which Double.valueOf rejects.
                                        billTotal = billTotal + Double.valueOf(String.valueOf(values.child("DeliveryDetails").child("Amount").getValue()));
                                        Log.v("zxcv", "asd" + values.child("DeliveryDetails").child("RecivedAmount").getValue() + " " + values.child("DeliveryDetails").child("PaymentStatus").getValue());
                                        receivedTotal = receivedTotal + Double.valueOf(String.valueOf(values.child("DeliveryDetails").child("RecivedAmount").getValue()));
                                        simpleReportGSs.add(simpleReportGS);

                                        try {
                                            final Double finalReceivedTotal = receivedTotal;
                                            final Double finalBillTotal = billTotal;
                                            final Double finalTripCount = tripCount;
                                            final ArrayList<SimpleReportGS> rows = new ArrayList<>(simpleReportGSs);
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Drops posts from a worker whose snapshot is no
                                                    // longer the newest.
                                                    if (snapshotNumber != mShownSnapshot) return;

                                                    // Sorts this post's copy of the list in place. The
                                                    // worker's own list keeps the snapshot order.
                                                    Collections.sort(rows,new SortwithTimesimpleReportGS());
                                                    DeliveryAdapter simpleReportAdapter = new DeliveryAdapter(DeliveryDetails.this, rows);
                                                    gridView.setAdapter(simpleReportAdapter);


                                                    gridView.setTextFilterEnabled(true);
                                                    DeliveryDetails.this.TotalBillTxt.setText("BILL : " + String.format("%.2f", finalBillTotal));
                                                    DeliveryDetails.this.TotalRecivedTxt.setText("RECEIVED : " + String.format("%.2f", finalReceivedTotal));
                                                    DeliveryDetails.this.TotalTripTxt.setText("TRIPS : " + String.format("%.0f", finalTripCount));
                                                    // With a bill of 150.5 and a received total of 100,
                                                    // this shows BALANCE : 50.5.
                                                    DeliveryDetails.this.TotalBalanceText.setText("BALANCE : " + String.valueOf(finalBillTotal - finalReceivedTotal));

                                                }
                                            });
                                        } catch (Exception e) {
                                        }


                                    }


                                }

                                // A final post of the totals after the walk; when no trip in the
                                // range has a BillNO, the totals read 0.00 and 0.
                                final Double finalReceivedTotal = receivedTotal;
                                final Double finalBillTotal = billTotal;
                                final Double finalTripCount = tripCount;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Stale final posts are dropped as well.
                                        if (snapshotNumber != mShownSnapshot) return;
                                        DeliveryDetails.this.TotalBillTxt.setText("BILL : " + String.format("%.2f", finalBillTotal));
                                        DeliveryDetails.this.TotalRecivedTxt.setText("RECEIVED : " + String.format("%.2f", finalReceivedTotal));
                                        DeliveryDetails.this.TotalTripTxt.setText("TRIPS : " + String.format("%.0f", finalTripCount));
                                        DeliveryDetails.this.TotalBalanceText.setText("BALANCE : " + String.valueOf(finalBillTotal - finalReceivedTotal));

                                    }
                                });
                            }
                        });
                        t1.start();
                        // Same step as in the per-driver branch: an adapter over an empty list is
                        // set right after the worker starts, and the worker's posts replace it.
                        DeliveryAdapter simpleReportAdapter = new DeliveryAdapter(DeliveryDetails.this, new ArrayList<SimpleReportGS>());
                        gridView.setAdapter(simpleReportAdapter);


                        gridView.setTextFilterEnabled(true);


                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                }));

            } else {
                Log.v("zxc", "zxc 2");
                // The id is looked up for each day, the same way FullData does it; each pass gets
                // the same value.
                final String Did = DriverIDs.get(DriverCodes.indexOf(spinner.getSelectedItem().toString()));
                dayListenerDays.add(Day);
                // The key is recorded before the listener is stored, keeping both lists aligned.
                dayListeners.add(mRootReference.child("TRIPS").child("OLD").child(Day).addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(final DataSnapshot dataSnapshot) {

                        final ArrayList<SimpleReportGS> simpleReportGSs = new ArrayList<>();
                        // Stores or replaces this day's snapshot before copying all days for the
                        // walk.
                        daySnapshots.put(Day, dataSnapshot);
                        final ArrayList<DataSnapshot> rangeSnapshots = new ArrayList<>(daySnapshots.values());
                        // The shared counter marks this callback as the newest one.
                        final int snapshotNumber = ++mShownSnapshot;

                        Thread t1 = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Double billTotal = 0.0;
                                Double tripCount = 0.0;
                                Double receivedTotal = 0.0;


                                for (DataSnapshot daySnapshot : rangeSnapshots) for (DataSnapshot values : daySnapshot.getChildren()) {


                                    // As in FullData, a trip with no DriverID does not match,
                                    // and an id stored as a number never equals the String Did.
                                    if (Did.equals(values.child("DriverID").getValue()) && values.child("DeliveryDetails").child("BillNO").getValue() != null) {


                                        SimpleReportGS simpleReportGS = new SimpleReportGS();
                                        // PickUpTime must be numeric on each matching trip.
                                        Long Dateinmilli = Long.valueOf(String.valueOf(values.child("PickUpTime").getValue()));

                                        // Same columns as the other per-driver walk, the eighth
                                        // taking DeliveryStatus.
                                        simpleReportGS.setFirst(String.valueOf(values.child("DeliveryDetails").child("Date").getValue()));
                                        simpleReportGS.setSecond(String.valueOf(values.child("DeliveryDetails").child("BillNO").getValue()));
                                        simpleReportGS.setThird(String.valueOf(values.child("DeliveryDetails").child("PhoneNumber").getValue()));
                                        simpleReportGS.setFourth(String.valueOf(values.child("DeliveryDetails").child("NumberofAbayas").getValue()));
                                        simpleReportGS.setFifth(String.valueOf(values.child("DeliveryDetails").child("Amount").getValue()));
                                        simpleReportGS.setSixth(String.valueOf(values.child("DeliveryDetails").child("PaymentStatus").getValue()));
                                        simpleReportGS.setSeventh(String.valueOf(values.child("PickUpTime").getValue()));
                                        simpleReportGS.setEight(String.valueOf(values.child("DeliveryDetails").child("DeliveryStatus").getValue()));
                                        tripCount++;

                                        // Both amounts must parse as numbers on each matching
                                        // trip.
                                        billTotal = billTotal + Double.valueOf(String.valueOf(values.child("DeliveryDetails").child("Amount").getValue()));
                                        receivedTotal = receivedTotal + Double.valueOf(String.valueOf(values.child("DeliveryDetails").child("RecivedAmount").getValue()));
                                        simpleReportGSs.add(simpleReportGS);

                                        try {
                                            final Double finalReceivedTotal = receivedTotal;
                                            final Double finalBillTotal = billTotal;
                                            final Double finalTripCount = tripCount;
                                            // A separate copy for this post, so the sort below
                                            // changes only the adapter's list.
                                            final ArrayList<SimpleReportGS> rows = new ArrayList<>(simpleReportGSs);
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Posts from an earlier callback stop here.
                                                    if (snapshotNumber != mShownSnapshot) return;

                                                    // Rows are sorted by PickUpTime text, highest first,
                                                    // on the main thread.
                                                    Collections.sort(rows, new SortwithTimesimpleReportGS());
                                                    DeliveryAdapter simpleReportAdapter = new DeliveryAdapter(DeliveryDetails.this, rows);
                                                    gridView.setAdapter(simpleReportAdapter);


                                                    gridView.setTextFilterEnabled(true);
                                                    DeliveryDetails.this.TotalBillTxt.setText("BILL : " + String.format("%.2f", finalBillTotal));
                                                    DeliveryDetails.this.TotalRecivedTxt.setText("RECEIVED : " + String.format("%.2f", finalReceivedTotal));

                                                    DeliveryDetails.this.TotalTripTxt.setText("TRIPS : " + String.format("%.0f", finalTripCount));
                                                    // Bill minus received, printed with String.valueOf.
                                                    DeliveryDetails.this.TotalBalanceText.setText("BALANCE : " + String.valueOf(finalBillTotal - finalReceivedTotal));

                                                }
                                            });
                                        } catch (Exception e) {
                                        }


                                    }


                                }

                                // Runs after the walk even when the range has no matching trips,
                                // so the totals then read zero.
                                final Double finalReceivedTotal = receivedTotal;
                                final Double finalBillTotal = billTotal;
                                final Double finalTripCount = tripCount;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Only the newest callback's totals are applied.
                                        if (snapshotNumber != mShownSnapshot) return;
                                        DeliveryDetails.this.TotalBillTxt.setText("BILL : " + String.format("%.2f", finalBillTotal));
                                        DeliveryDetails.this.TotalRecivedTxt.setText("RECEIVED : " + String.format("%.2f", finalReceivedTotal));
                                        DeliveryDetails.this.TotalTripTxt.setText("TRIPS : " + String.format("%.0f", finalTripCount));
                                        DeliveryDetails.this.TotalBalanceText.setText("BALANCE : " + String.valueOf(finalBillTotal - finalReceivedTotal));
                                        DeliveryDetails.this.TotalBalanceText.setText("BALANCE : " + String.valueOf(finalBillTotal - finalReceivedTotal));


                                    }
                                });
                            }
                        });
                        t1.start();
                        // This adapter is set on the main thread right after the worker starts,
                        // over an empty list, not the list object that the worker fills.
                        DeliveryAdapter simpleReportAdapter = new DeliveryAdapter(DeliveryDetails.this, new ArrayList<SimpleReportGS>());
                        gridView.setAdapter(simpleReportAdapter);


                        gridView.setTextFilterEnabled(true);


                    }

                    // A cancelled read changes nothing on screen.
                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                }));

            }

        }



    }

    /**
     * Detaches the full listener and every day listener so no callback starts another worker after
     * the activity is gone. Posts already queued can still run and update the views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (fullDataListener != null) {
            mRootReference.child("TRIPS").child("OLD").removeEventListener(fullDataListener);
        }
        removeDayListeners();
    }

    /** Removes the day listeners that the last Calculate attached. */
    private void removeDayListeners() {
        // Index i of dayListenerDays rebuilds the exact path to which dayListeners.get(i) was
        // attached.
        for (int i = 0; i < dayListeners.size(); i++) {
            mRootReference.child("TRIPS").child("OLD").child(dayListenerDays.get(i)).removeEventListener(dayListeners.get(i));
        }
        // Clearing both lists means a later call removes nothing twice, and the next Calculate
        // starts from empty pairs.
        dayListeners.clear();
        dayListenerDays.clear();
    }

    /**
     * Orders rows by the text in getSeventh, which holds PickUpTime, highest first. It compares
     * strings, not numbers.
     */
    public class SortwithTimesimpleReportGS implements Comparator<SimpleReportGS> {
        @Override
        public int compare(SimpleReportGS a, SimpleReportGS b) {
            // compareTo compares strings character by character, and multiplying by -1 reverses
            // the order: "200" against "150" gives a positive result, made negative, so "200"
            // comes first.
            return (a.getSeventh()).compareTo((b.getSeventh())) * -1;
        }
    }


}
