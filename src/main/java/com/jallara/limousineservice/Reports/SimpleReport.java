/*
 * Shows a daily trip report in a grid. For a chosen day it reads the trips stored under
 * TRIPS/OLD/year/month/day in Firebase Realtime Database, builds one row per trip and sums the
 * billed amount, the received amount and the trip count. onCreate reads the intent extras, loads
 * drivers from EMPLOYEES into the spinner, and wires the date picker and the spinner so that each
 * change calls Calculate with the current date. Calculate keeps one live value listener at a time
 * and hands each snapshot to a background thread, which posts rows and totals back to the UI
 * thread. mShownSnapshot numbers the snapshots so that posts from an older one are dropped, and
 * onDestroy detaches the listener.
 */
package com.jallara.limousineservice.Reports;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.format.DateUtils;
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
import com.jallara.limousineservice.Views.SimpleReportAdapter;
import com.jallara.limousineservice.Views.SimpleReportGS;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

/**
 * The fields are shared between the UI callbacks and the worker threads that Calculate starts. The
 * worker threads only read the view fields and mShownSnapshot from inside runOnUiThread posts.
 */
public class SimpleReport extends AppCompatActivity {
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    FirebaseDatabase firebaseDatabase;
    /**
     * The assignment inside the initializer sets firebaseDatabase and mRootReference together when
     * the activity is constructed, so both point to the same default database instance.
     */
    DatabaseReference mRootReference = (firebaseDatabase = FirebaseDatabase.getInstance()).getReference();
    Button CalendarButton;
    /**
     * Starts at the current time, so the report opens on today. The date picker later replaces the
     * whole Calendar object rather than changing it in place.
     */
    Calendar DateToday=Calendar.getInstance();
    TextView CalenderText, TotalBillTxt, TotalRecivedTxt, TotalBalanceText, TotalTripTxt;
    Spinner spinner;
    SearchView Search;
    /**
     * The three lists are kept parallel: index i in each describes the same driver, and index 0
     * holds the placeholder entries. Calculate relies on this to turn a spinner label back into a
     * driver id.
     */
    ArrayList<String> Drivers = new ArrayList<>(), DriverIDs = new ArrayList<>(), DriverCodes = new ArrayList<>();
    GridView gridView;
    /**
     * Holds the grid's scroll position. Each Calculate snapshot restores it after swapping in a
     * fresh adapter, so the list does not jump back to the top when the data refreshes.
     */
    Parcelable state;
    String Uid, From, Did;
    /**
     * tripsQuery and tripsListener are always assigned together, so whenever tripsListener is
     * non-null, tripsQuery is the reference it was attached to.
     */
    private DatabaseReference tripsQuery;
    private ValueEventListener tripsListener;
    /**
     * Only changed on the UI thread, in onDataChange. Each snapshot gets the next number, and
     * posts carrying an older number return without touching the views.
     */
    private int mShownSnapshot;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_report);
        gridView = findViewById(R.id.gridView);
        // Captured before any adapter is set, so until the user scrolls, restoring it gives the
        // initial top position.
        state = gridView.onSaveInstanceState();
        spinner = findViewById(R.id.Spinner);
        CalendarButton = findViewById(R.id.CalendarButton);
        TotalBillTxt = findViewById(R.id.TotalBillAmount);
        TotalRecivedTxt = findViewById(R.id.TotalRecivedAmount);
        TotalTripTxt = findViewById(R.id.TotalTrip);
        CalenderText = findViewById(R.id.CalendarText);
        TotalBalanceText = findViewById(R.id.TotalBalanceAmount);
        //GET FROM INTENT
        Bundle bundle = getIntent().getExtras();
        // Uid and From come from the launching intent's extras. From decides whether the report is
        // locked to one driver.
        Uid = (String) bundle.get("Uid");
        From = (String) bundle.get("From");
        // When opened from the driver page, the driver id is taken from the intent and the spinner
        // is disabled, so the report stays on that driver once the list has loaded.
        if (From.equals("DriverPage")) {
            Did = (String) bundle.get("Did");
            spinner.setEnabled(false);
        }

        // Shows the date as day-month-year with zero padding, for example 05-03-xxxx, while the
        // database path built in Calculate uses unpadded year/month/day.
        CalenderText.setText(String.valueOf(new SimpleDateFormat("dd-MM-yyyy").format(DateToday.getTime())));

        // A single-value listener reads EMPLOYEES once. Later changes to employees do not refresh
        // the spinner while the activity is open.
        mRootReference.child("EMPLOYEES").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Drivers.clear();
                DriverIDs.clear();
                DriverCodes.clear();
                // The placeholder goes in first, so DriverCodes index 0, "Select Driver", is the
                // spinner's default item, which Calculate treats as all drivers.
                Drivers.add("Select");
                DriverIDs.add("Select");
                DriverCodes.add("Select Driver");
                for (DataSnapshot data : dataSnapshot.getChildren()) {
                    // Only children whose DESIGNATION text is exactly DRIVER are listed. Other
                    // employees are skipped in all three lists, which keeps them aligned.
                    if (String.valueOf(data.child("DESIGNATION").getValue()).equals("DRIVER")) {
                        DriverCodes.add((data.child("Name").getValue()) + " " + (data.child("Id").getValue()));
                        Drivers.add(String.valueOf(data.child("Name").getValue()));
                        DriverIDs.add(String.valueOf(data.child("Id").getValue()));
                    }
                }
                // The spinner shows the DriverCodes labels ("Name Id"), so the selected item is
                // one of these strings and its position matches the same index in DriverIDs.
                ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(SimpleReport.this, android.R.layout.simple_list_item_1, DriverCodes.toArray(new String[DriverCodes.size()]));
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(adapter);
                // The preselection waits until the list exists. If Did is not among the loaded
                // ids, the spinner stays on "Select Driver" and the report covers every driver.
                if (From.equals("DriverPage")) {
                    if (DriverIDs.contains(Did)) {
                        Log.v("zzzzz", "Did" + Did);
                        spinner.setSelection(DriverIDs.indexOf(Did));
                    }
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


        CalendarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnSelectDateListener listener = new OnSelectDateListener() {
                    @Override
                    public void onSelect(@NonNull List<Calendar> calendar) {
                        // With ONE_DAY_PICKER the listener receives a single date, so element 0 is
                        // the picked day. It replaces the field so later spinner changes report
                        // that same day.
                        DateToday = calendar.get(0);
                        CalenderText.setText(String.valueOf(new SimpleDateFormat("dd-MM-yyyy").format(DateToday.getTime())));
                        Calculate(DateToday);
                    }
                };
                // The picker always opens on the real current date, not on the day currently shown
                // in the report.
                new DatePickerBuilder(SimpleReport.this, listener).pickerType(CalendarView.ONE_DAY_PICKER).date(Calendar.getInstance()).build().show();
            }
        });
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Spinner changes, including the initial selection after an adapter is set, rerun
                // the report for the currently shown day.
                Calculate(DateToday);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Saves the position whenever the scroll state changes, for example when a fling
                // ends, so the next refresh restores where the user stopped.
                state = gridView.onSaveInstanceState();
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) { }
        });


    }

    // Loads the trips of the given day (TRIPS/OLD/yyyy/M/d), for all drivers or only the selected one
    private void Calculate(final Calendar DateToday) {
        // Builds the database path from unpadded fields, with MONTH converted from zero-based:
        // month index 2, day 5 gives year/3/5. This must match how trips are keyed under
        // TRIPS/OLD.
        final String Day = String.valueOf(DateToday.get(Calendar.YEAR)) + "/" + String.valueOf((DateToday.get(Calendar.MONTH) + 1)) + "/" + String.valueOf(DateToday.get(Calendar.DAY_OF_MONTH));
        String DB_DueDate = new SimpleDateFormat("dd-MM-yyyy").format(DateToday.getTime());
        // Returns while the spinner has no adapter yet, that is before EMPLOYEES has loaded, so no
        // query runs without a selection to read.
        if (spinner.getSelectedItem() == null) {
            return;
        }
        // Detaches the previous day or driver listener first, so only one query at a time keeps
        // updating the grid and totals.
        if (tripsListener != null) {
            tripsQuery.removeEventListener(tripsListener);
        }
        // The placeholder label at index 0 means no driver filter: every trip of the day is
        // listed, with the customer name and the pick-up place as the first two text columns.
        if(spinner.getSelectedItem().equals("Select Driver")) {
            Log.v("zxc", "zxc 1");
            // A value listener stays attached and runs again whenever anything under that day
            // changes, until the next query or destroy removes it.
            tripsQuery = mRootReference.child("TRIPS").child("OLD").child(Day);
            tripsListener = tripsQuery.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    final ArrayList<SimpleReportGS> simpleReportGSs = new ArrayList<>();
                    // onDataChange runs on the main thread, so the increment and the check inside
                    // the posts do not race. A newer snapshot raises the counter and silences
                    // posts from this one.
                    final int snapshotNumber = ++mShownSnapshot;
                    // Parsing and summing run off the UI thread. The rows list is filled only by
                    // this thread, and the views are touched only through runOnUiThread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Double BillTotal = 0.0, TripTotal = 0.0, RecivedTotal = 0.0;
                            Long Difference;
                            for (DataSnapshot data : dataSnapshot.getChildren()) {
                                // Children without PickUpLocation are skipped entirely: they get
                                // no row and add nothing to the trip count or to either total.
                                if (data.child("PickUpLocation").getValue() != null) {
                                    SimpleReportGS simpleReportGS = new SimpleReportGS();
                                    Long pickUpTime = Long.valueOf(String.valueOf(data.child("PickUpTime").getValue()));
                                    simpleReportGS.setSecond(String.valueOf(data.child("CustomerName").getValue()));
                                    simpleReportGS.setThird(String.valueOf(data.child("PickUpLocation").getValue()));
                                    Log.v("mnb", data.getKey() + " 12");
                                    simpleReportGS.setSeventh(String.valueOf(data.child("PickUpTime").getValue()));
                                    simpleReportGS.setNine(String.valueOf(data.child("DriverName").getValue()));
                                    // Duration is DropingTime minus PickUpTime in milliseconds,
                                    // truncated by integer division. For example 2,700,000 ms is
                                    // under one hour and shows 45min, and 9,000,000 ms shows 2hr,
                                    // not 2.5.
                                    Difference = Long.valueOf(String.valueOf(data.child("DropingTime").getValue())) - pickUpTime;
                                    if (Difference < DateUtils.HOUR_IN_MILLIS) {
                                        simpleReportGS.setFourth(String.valueOf(Difference / DateUtils.MINUTE_IN_MILLIS) + "min");
                                    } else {
                                        simpleReportGS.setFourth(String.valueOf(Difference / DateUtils.HOUR_IN_MILLIS) + "hr");
                                    }
                                    simpleReportGS.setFifth(String.valueOf(data.child("TotalAmount").getValue()));
                                    simpleReportGS.setSixth(String.valueOf(data.child("RecivedAmount").getValue()));
                                    // Status is chosen in order. A total of "0" or "0.0" with no
                                    // delivery charge gives Cancelled. Received text equal to
                                    // total text gives Equal, received "0" or "00" gives Credit,
                                    // and anything else gives NotEqual. Comparison is on text, so
                                    // "500" and "500.0" do not count as equal.
                                    if ((String.valueOf(data.child("TotalAmount").getValue()).equals("0") || String.valueOf(data.child("TotalAmount").getValue()).equals("0.0")) && data.child("DeliveryDetails").child("DeliveryCharge").getValue() == null) {
                                        simpleReportGS.setFirst("Cancelled");
                                    } else if (String.valueOf(data.child("RecivedAmount").getValue()).equals(String.valueOf(data.child("TotalAmount").getValue()))) {
                                        simpleReportGS.setFirst("Equal");
                                    } else if (String.valueOf(data.child("RecivedAmount").getValue()).equals("0") || String.valueOf(data.child("RecivedAmount").getValue()).equals("00")) {
                                        simpleReportGS.setFirst("Credit");
                                    } else {
                                        simpleReportGS.setFirst("NotEqual");
                                    }
                                    Log.v("mnb", data.getValue() + "\n");
                                    Log.v("lkj",data.child("RecivedAmount").getValue()+" "+data.child("PickUpTime").getValue()+" "+data.child("TotalAmount").getValue());

                                    // Every row that passed the PickUpLocation check adds one
                                    // trip, even when it was marked Cancelled.
                                    TripTotal += 1.0;
                                    // A missing amount counts as 0.0. Present values go through
                                    // their text form, so a number stored as text or as a number
                                    // parses the same way.
                                    Double Recivabaleamount = data.child("RecivedAmount").getValue() != null ? Double.valueOf(String.valueOf(data.child("RecivedAmount").getValue())) : 0.0;
                                    Double totalamount = data.child("TotalAmount").getValue() != null ? Double.valueOf(String.valueOf(data.child("TotalAmount").getValue())) : 0.0;
                                    BillTotal += totalamount;
                                    RecivedTotal += Recivabaleamount;
                                    simpleReportGSs.add(simpleReportGS);
                                    // An exception inside this block is caught, and the loop goes
                                    // on with the next trip.
                                    try {
                                        final Double finalBillTotal = BillTotal, finalRecivedTotal = RecivedTotal, finalTripTotal = TripTotal;
                                        // The post gets a snapshot copy of the rows, because this
                                        // thread keeps appending to simpleReportGSs after posting.
                                        // As a result the grid grows one row per matching trip as
                                        // the posts run.
                                        final ArrayList<SimpleReportGS> rows = new ArrayList<>(simpleReportGSs);
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Drops this post if a newer snapshot has arrived,
                                                // so an older day or driver cannot overwrite newer
                                                // results.
                                                if (snapshotNumber != mShownSnapshot) return;
                                                SimpleReportAdapter adapter = new SimpleReportAdapter(SimpleReport.this, rows);
                                                gridView.setAdapter(adapter);
                                                gridView.setTextFilterEnabled(true);
                                                TotalBillTxt.setText("BILL : " + String.format("%.2f", finalBillTotal));
                                                TotalRecivedTxt.setText("RECEIVED : " + String.format("%.2f", finalRecivedTotal));
                                                // The count is stored as a double, and %.0f prints
                                                // it without decimals, so 3.0 shows as 3.
                                                TotalTripTxt.setText("TRIPS : " + String.format("%.0f", finalTripTotal));
                                                // The balance is printed with String.valueOf rather
                                                // than two decimals. For example 1200.0 billed minus
                                                // 700.0 received shows BALANCE : 500.0.
                                                TotalBalanceText.setText("BALANCE : " + String.valueOf(finalBillTotal-finalRecivedTotal));
                                            }
                                        });
                                    } catch (Exception e) {

                                    }

                                }
                            }
                            // This final post always runs after the loop. When no trip matched, it
                            // is the only one and sets all totals to zero while the grid stays on
                            // the empty adapter.
                            final Double finalBillTotal = BillTotal, finalRecivedTotal = RecivedTotal, finalTripTotal = TripTotal;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (snapshotNumber != mShownSnapshot) return;
                                    TotalBillTxt.setText("BILL : " + String.format("%.2f", finalBillTotal));
                                    TotalRecivedTxt.setText("RECEIVED : " + String.format("%.2f", finalRecivedTotal));
                                    TotalTripTxt.setText("TRIPS : " + String.format("%.0f", finalTripTotal));
                                    TotalBalanceText.setText("BALANCE : " + String.valueOf(finalBillTotal-finalRecivedTotal));
                                }
                            });
                        }
                    }).start();
                    // This runs right after the thread starts and shows an empty grid until rows
                    // are posted. It replaces the rows shown for the previous query and puts back the
                    // scroll position saved in state.
                    SimpleReportAdapter simplereport = new SimpleReportAdapter(SimpleReport.this, new ArrayList<SimpleReportGS>());
                    // Setting the empty adapter here runs on the UI thread in the same callback.
                    // It lands before any of the worker thread's posts, which are queued after it.
                    gridView.setAdapter(simplereport);
                    gridView.onRestoreInstanceState(state);
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });
        }else{
            Log.v("zxc", "zxc 2");
            // Maps the selected label back to its id through the shared index. For example, a
            // label at DriverCodes index 2 yields DriverIDs index 2. If two labels are identical,
            // the first one's id is used.
            final String Did=DriverIDs.get(DriverCodes.indexOf(spinner.getSelectedItem().toString()));
            tripsQuery = mRootReference.child("TRIPS").child("OLD").child(Day);
            tripsListener = tripsQuery.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    final ArrayList<SimpleReportGS> simpleReportGSs = new ArrayList<>();
                    final int snapshotNumber = ++mShownSnapshot;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Double BillTotal = 0.0, TripTotal = 0.0, RecivedTotal = 0.0;
                            Long Difference;
                            for (DataSnapshot data : dataSnapshot.getChildren()) {
                                // Keeps only trips that have a pick-up location and whose DriverID
                                // child equals the selected driver's id, compared as objects.
                                if(data.child("PickUpLocation").getValue() != null && data.child("DriverID").getValue().equals(Did)){
                                    SimpleReportGS simpleReportGS=new SimpleReportGS();
                                    Long pickUpTime=Long.valueOf(String.valueOf(data.child("PickUpTime").getValue()));
                                    // In this filtered view the first two text columns are the
                                    // pick-up and drop locations instead of the customer name and
                                    // the pick-up place. The driver name is still set.
                                    simpleReportGS.setSecond(String.valueOf(data.child("PickUpLocation").getValue()));
                                    simpleReportGS.setThird(String.valueOf(data.child("DropingLocation").getValue()));
                                    simpleReportGS.setNine(String.valueOf(data.child("DriverName").getValue()));
                                    Log.v("mnb", data.getKey() + " 12");
                                    simpleReportGS.setSeventh(String.valueOf(data.child("PickUpTime").getValue()));
                                    Difference=Long.valueOf(String.valueOf(data.child("DropingTime").getValue()))-pickUpTime;
                                    if(Difference<DateUtils.HOUR_IN_MILLIS) {
                                        simpleReportGS.setFourth(String.valueOf(Difference / DateUtils.MINUTE_IN_MILLIS) + "min");
                                    }else{
                                        simpleReportGS.setFourth(String.valueOf(Difference / DateUtils.HOUR_IN_MILLIS) + "hr");
                                    }
                                    simpleReportGS.setFifth(String.valueOf(data.child("TotalAmount").getValue()));
                                    simpleReportGS.setSixth(String.valueOf(data.child("RecivedAmount").getValue()));
                                    // This branch has no Cancelled case: a zero-total trip becomes
                                    // Equal when the received text matches, Credit when it is "0"
                                    // or "00", and NotEqual otherwise.
                                    if (String.valueOf(data.child("RecivedAmount").getValue()).equals(String.valueOf(data.child("TotalAmount").getValue()))) {
                                        simpleReportGS.setFirst("Equal");
                                    } else if (String.valueOf(data.child("RecivedAmount").getValue()).equals("0") || String.valueOf(data.child("RecivedAmount").getValue()).equals("00")) {
                                        simpleReportGS.setFirst("Credit");
                                    } else {
                                        simpleReportGS.setFirst("NotEqual");
                                    }

                                    TripTotal += 1.0;
                                    Double Recivabaleamount=data.child("RecivedAmount").getValue()!=null?Double.valueOf(String.valueOf(data.child("RecivedAmount").getValue())):0.0;
                                    Double totalamount=data.child("TotalAmount").getValue()!=null?Double.valueOf(String.valueOf(data.child("TotalAmount").getValue())):0.0;
                                    BillTotal+=totalamount;
                                    RecivedTotal+=Recivabaleamount;
                                    simpleReportGSs.add(simpleReportGS);
                                    try {
                                        final Double finalBillTotal = BillTotal, finalRecivedTotal = RecivedTotal, finalTripTotal = TripTotal;
                                        final ArrayList<SimpleReportGS> rows = new ArrayList<>(simpleReportGSs);
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (snapshotNumber != mShownSnapshot) return;
                                                SimpleReportAdapter adapter = new SimpleReportAdapter(SimpleReport.this, rows);
                                                gridView.setAdapter(adapter);
                                                gridView.setTextFilterEnabled(true);
                                                TotalBillTxt.setText("BILL : " + String.format("%.2f", finalBillTotal));
                                                TotalRecivedTxt.setText("RECEIVED : " + String.format("%.2f", finalRecivedTotal));
                                                TotalTripTxt.setText("TRIPS : " + String.format("%.0f", finalTripTotal));
                                                TotalBalanceText.setText("BALANCE : " + String.valueOf(finalBillTotal-finalRecivedTotal));
                                            }
                                        });
                                    }catch (Exception e){

                                    }

                                }
                            }
                            final Double finalBillTotal = BillTotal, finalRecivedTotal = RecivedTotal, finalTripTotal = TripTotal;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (snapshotNumber != mShownSnapshot) return;
                                    TotalBillTxt.setText("BILL : " + String.format("%.2f", finalBillTotal));
                                    TotalRecivedTxt.setText("RECEIVED : " + String.format("%.2f", finalRecivedTotal));
                                    TotalTripTxt.setText("TRIPS : " + String.format("%.0f", finalTripTotal));
                                    TotalBalanceText.setText("BALANCE : " + String.valueOf(finalBillTotal-finalRecivedTotal));
                                    TotalBalanceText.setText("BALANCE : " + String.valueOf(finalBillTotal-finalRecivedTotal));
                                }
                            });
                        }
                    }).start();
                    SimpleReportAdapter simplereport=new SimpleReportAdapter(SimpleReport.this,new ArrayList<SimpleReportGS>());
                    gridView.setAdapter(simplereport);
                    gridView.onRestoreInstanceState(state);
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Detaching here stops the live listener from delivering snapshots, and starting worker
        // threads, after the activity is destroyed.
        if (tripsListener != null) {
            tripsQuery.removeEventListener(tripsListener);
        }
        super.onDestroy();
    }

    // Orders rows by pick-up time, latest first
    private class SortwithTimesimpleReportGS implements Comparator<SimpleReportGS> {
        /**
         * getSeventh holds the PickUpTime text taken with String.valueOf, so a missing time
         * appears as the word null and sorts as text against the digit strings.
         */
        @Override
        public int compare(SimpleReportGS S1, SimpleReportGS S2) {
            Log.v("zxcv",S1.getSeventh()+" "+S2.getSeventh());
            // The PickUpTime strings are compared as text. This matches numeric order only when
            // both have the same number of digits.
            // Negating the result reverses the order, so later pick-up times come first.
            return S1.getSeventh().compareTo(S2.getSeventh()) * -1;
        }
    }
}
