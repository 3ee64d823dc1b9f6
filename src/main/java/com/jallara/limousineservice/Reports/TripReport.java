/*
 * Shows a trip report for a date range, either for all vehicles or for the one chosen in a
 * spinner, as a grid of rows plus bill, received, trip and balance totals. onCreate loads vehicle
 * keys from the realtime database into the spinner and opens a range date picker at once and again
 * from a button. A picked range and a spinner change both call Calculate with the stored start
 * date and day count. Calculate reads each day's node under TRIPS/OLD once and parses its trips on
 * a background thread into one shared list and shared totals guarded by that list's lock. It posts
 * copies of them to the UI thread, and the grid's scroll state is saved on scroll and restored
 * whenever the main thread replaces the adapter.
 */
package com.jallara.limousineservice.Reports;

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
import java.util.Date;
import java.util.List;

/**
 * The activity keeps the current range in DDate and Size so that a spinner change can rerun the
 * report for the same days without reopening the picker.
 */
public class TripReport extends AppCompatActivity {
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
    DatabaseReference mRootReference = firebaseDatabase.getReference();
    Button CalendarButton;
    /**
     * Number of days in the picked range; it stays 1 until a range is picked, so a report run
     * before any pick covers a single day.
     */
    int Size = 1;
    Spinner spinner;
    GridView gridView;
    /**
     * First day of the picked range; before any pick it is the moment the activity was created,
     * and it fills both ends of the range label.
     */
    Calendar DateToday = Calendar.getInstance();
    TextView CalenderText;
    SearchView Search;
    TextView TotalBillTxt;
    TextView TotalTripTxt, TotalRecivedTxt,TotalBalanceText;
    /**
     * Spinner entries: the placeholder SELECT VEHICLE at index 0, followed by the keys under
     * VEHICLES.
     */
    ArrayList<String> VehicleNumbers = new ArrayList<String>();
    /**
     * Start of the range passed to Calculate; it starts as the creation time, so a report run
     * before any pick covers today.
     */
    Date DDate = new Date();
    /**
     * Saved scroll state of the grid, restored after each main-thread adapter swap so rebuilding
     * the rows does not lose the position.
     */
    Parcelable state;
    /**
     * Vehicle key from the launching intent, used only to preselect that vehicle once the spinner
     * list has loaded.
     */
    String VehicleNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_report);
        gridView = findViewById(R.id.gridView);
        // Captured once before any scrolling so that onRestoreInstanceState has a state to restore
        // even if the user never scrolls.
        state = gridView.onSaveInstanceState();
        spinner = findViewById(R.id.Spinner);
        CalendarButton = findViewById(R.id.CalendarButton);
        TotalBillTxt = findViewById(R.id.TotalBillAmount);
        TotalRecivedTxt = findViewById(R.id.TotalRecivedAmount);
        TotalTripTxt = findViewById(R.id.TotalTrip);
        CalenderText = findViewById(R.id.CalendarText);
        TotalBalanceText = findViewById(R.id.TotalBalanceAmount);
        // getExtras() is dereferenced directly, so the activity expects to be started with a
        // VehicleNo extra.
        VehicleNo = (String) getIntent().getExtras().get("VehicleNo");
        //SETTING UP CALNDER
        CalenderText.setText("From : " + new SimpleDateFormat("dd-MM-yyyy").format(DateToday.getTime()) + "   To : "
                + new SimpleDateFormat("dd-MM-yyyy").format(DateToday.getTime()));
        //FETCHING VEHICLE NUMBERS
        mRootReference.child("VEHICLES").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Rebuilds the list from scratch; the placeholder is put back at index 0, and
                // Calculate treats that item as all vehicles.
                VehicleNumbers.clear();
                VehicleNumbers.add("SELECT VEHICLE");
                for (DataSnapshot Snapshot : snapshot.getChildren()) {
                    VehicleNumbers.add(Snapshot.getKey());
                }
                // The adapter gets a new array made from the list, so later changes to
                // VehicleNumbers do not reach the spinner.
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(TripReport.this, android.R.layout.simple_list_item_1, VehicleNumbers.toArray(new String[VehicleNumbers.size()]));
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                spinner.setAdapter(arrayAdapter);
                // indexOf looks the extra up by its exact text among the loaded keys to choose the
                // starting row.
                spinner.setSelection(VehicleNumbers.indexOf(VehicleNo));
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        // The button reopens the same range picker as the one shown on launch; a new pick replaces
        // the stored range and recomputes the report.
        CalendarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnSelectDateListener clickDateListener = new OnSelectDateListener() {
                    @Override
                    public void onSelect(List<Calendar> calendars) {
                        // Treats the first returned day as the start of the range and the last as
                        // its end; a single-day pick gives a list of one, so start and end are
                        // equal.
                        DateToday = calendars.get(0);
                        Calendar lastCalendars = calendars.get((calendars.size() - 1));
                        //SETTING UP CALENDER
                        CalenderText.setText("From : " + new SimpleDateFormat("dd-MM-yyyy").format(DateToday.getTime()) + "     To : "
                                + new SimpleDateFormat("dd-MM-yyyy").format(lastCalendars.getTime()));
                        // Size and DDate are stored before Calculate so a later spinner change
                        // reuses this range; picking five consecutive days gives Size 5 and five
                        // daily reads.
                        Size = calendars.size();
                        DDate = DateToday.getTime();
                        Log.v("cccc", DDate + " " + Size + " " + spinner.getSelectedItem());
                        Calculate(DDate, Size);
                    }
                };
                new DatePickerBuilder(TripReport.this, clickDateListener)
                        .pickerType(CalendarView.RANGE_PICKER)
                        .date(Calendar.getInstance())
                        .build().show();
            }
        });
        // The same listener is built again here so the picker opens as soon as the screen is
        // created, before any button press.
        OnSelectDateListener clickDateListener = new OnSelectDateListener() {
            @Override
            public void onSelect(List<Calendar> calendars) {
                DateToday = calendars.get(0);
                Calendar lastCalendars = calendars.get((calendars.size() - 1));
                CalenderText.setText("From : " + new SimpleDateFormat("dd-MM-yyyy").format(DateToday.getTime()) + "     To : "
                        + new SimpleDateFormat("dd-MM-yyyy").format(lastCalendars.getTime()));
                Size = calendars.size();
                DDate = DateToday.getTime();
                Log.v("cccc", DDate + " " + Size + " " + spinner.getSelectedItem());
                Calculate(DDate, Size);
            }
        };
        new DatePickerBuilder(TripReport.this, clickDateListener)
                .pickerType(CalendarView.RANGE_PICKER)
                .date(Calendar.getInstance())
                .build().show();

//        SEARCH FOR CHANGING VEHICLE IN SPINNER
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Reruns the report with the stored range, so changing the vehicle keeps the same
                // days.
                Calculate(DDate, Size);
                Log.v("cccc", DateToday.getTime() + " " + Size + " " + spinner.getSelectedItem());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Saves the position whenever the scroll state changes, so the next restore puts
                // the grid back where the user left it.
                state = gridView.onSaveInstanceState();
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });

    }

    /**
     * @param Date2 DATE OF ON WHICH WE NEED TO KNOW THE REPORT
     * @param Size2 SIZE OF THE DAYS FROM THE DATE
     */

    private void Calculate(Date Date2, int Size2) {
        // The vehicle list has not loaded yet; its first selection calls Calculate again.
        if (spinner.getSelectedItem() == null) return;
        // Each call gets a fresh list and fresh totals. The totals are one-element arrays because
        // the anonymous listeners and threads below can only capture effectively final locals but
        // must add to them; every day thread started by this call shares them.
        ArrayList<SimpleReportGS> simpleReportGSs = new ArrayList<>();
        Double[] Trip = {0.0};
        Double[] Bill = {0.0};
        Double[] Recived = {0.0};
        // date moves forward one day per iteration, starting from the range start.
        Date date = Date2;
//        SIZE FOR ITTERATIONG ON DAYS
        for (int i = 1; i <= Size2; i++) {

            Calendar calendar = Calendar.getInstance();
            // The node key is year/month/day with the month made 1-based and no zero padding, so
            // the ninth day of the third month reads as .../3/9, never .../03/09; only trips
            // stored under that exact key are read.
            calendar.setTime(date);
//            FETCHING DATE FROM CALENDER
            String  ExactDate = String.valueOf(calendar.get(Calendar.YEAR)) + "/" + (String.valueOf(calendar.get(Calendar.MONTH) + 1)) + "/" + (String.valueOf(calendar.get(Calendar.DATE)));
            String  ExactDate3 = new SimpleDateFormat("dd-MM-yyyy").format(calendar.getTime());

//          IF SPINNER ITEM SELECTED IS SELECT VEHICLE THEN FETCH ALL THE ALL ITEMS IN THE DB
            if (spinner.getSelectedItem().equals("SELECT VEHICLE")) {
                Log.v("zxc", "zxc 1");
                Log.v("xxxx", ExactDate + " " + i);

                // A single-value read runs onDataChange once for this day's node, so later changes
                // do not append to the same list and totals again.
                mRootReference.child("TRIPS").child("OLD").child(ExactDate).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // onDataChange runs on the main thread, so parsing moves to a worker
                        // thread, one per day; several days of the range can therefore run at
                        // once, all appending to the same list.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
//                                ITERATING OVER ALL THE TRIPS OF THE DAY
                                for (DataSnapshot Snapshot : dataSnapshot.getChildren()) {
//                                    CREATING SMALL REPORT OBJECT
                                    SimpleReportGS simpleReportGS = new SimpleReportGS();
//                                    CALCULATE TIME
                                    Long PickUpTime = Long.valueOf(String.valueOf(Snapshot.child("PickUpTime").getValue()));
                                    // Each field is stored as its String.valueOf text, so an
                                    // absent child shows as the text null in the row.
                                    simpleReportGS.setSecond(String.valueOf(Snapshot.child("CustomerName").getValue()));
                                    simpleReportGS.setThird(String.valueOf(Snapshot.child("PickUpLocation").getValue()));
                                    Log.v("mnb", Snapshot.getKey() + " " + "12");
                                    simpleReportGS.setSeventh(String.valueOf(Snapshot.child("PickUpTime").getValue()));
                                    simpleReportGS.setNine(String.valueOf(Snapshot.child("DriverName").getValue()));
                                    simpleReportGS.setDate(String.valueOf(Snapshot.child("Date").getValue()));
                                    // Trip length is drop-off minus pick-up in milliseconds; under
                                    // one hour it shows whole minutes, otherwise whole hours, both
                                    // truncated: 1,500,000 ms gives 25min and 5,400,000 ms (90
                                    // minutes) gives 1hr.
                                    Long TripTime = Long.valueOf(String.valueOf(Snapshot.child("DropingTime").getValue())) - PickUpTime;
                                    String TripTimes = TripTime < 60 * 60 * 1000 ? (TripTime / (60 * 1000)) + "min" : (TripTime / (60 * 60 * 1000)) + "hr";
                                    simpleReportGS.setFourth(TripTimes);
//                                    AMOUNTS DETAILS
                                    simpleReportGS.setFifth(String.valueOf(Snapshot.child("TotalAmount").getValue()));
                                    simpleReportGS.setSixth(String.valueOf(Snapshot.child("RecivedAmount").getValue()));
//                                  IF THE TOTAL AMOUNT IS ZERO AND THERE IS NO DELIVERY CHARGE THEN ITS CANCELLED ELSE COMPARE IT WITH THE RECEIVED AMOUNT
                                    if ((String.valueOf(Snapshot.child("TotalAmount").getValue()).equals("0") || String.valueOf(Snapshot.child("TotalAmount").getValue()).equals("0.0")) && (Snapshot.child("DeliveryDetails").child("DeliveryCharge").getValue() == null)) {
                                        simpleReportGS.setFirst("Cancelled");
                                    } else if (String.valueOf(Snapshot.child("RecivedAmount").getValue()).equals((String.valueOf(Snapshot.child("TotalAmount").getValue())))) {
                                        // After the cancelled test, the checks run in order and
                                        // compare text, not numbers: received 500 against total
                                        // 500 is Equal, received 0 or 00 is Credit, and any other
                                        // text, including 500.0 against 500, is NotEqual.
                                        simpleReportGS.setFirst("Equal");
                                    } else if (String.valueOf(Snapshot.child("RecivedAmount").getValue()).equals("0") || String.valueOf(Snapshot.child("RecivedAmount").getValue()).equals("00")) {
                                        simpleReportGS.setFirst("Credit");
                                    } else {
                                        simpleReportGS.setFirst("NotEqual");
                                    }
                                    Log.v("mnb", Snapshot.getValue() + "\n");
                                    Log.v("lkj", Snapshot.child("RecivedAmount").getValue() + " " + Snapshot.child("PickUpTime").getValue() + " " + Snapshot.child("TotalAmount").getValue());
//                                    UPDATIOG TOTAL TRIPS
                                    Double finalBill;
                                    Double finalRecived;
                                    Double finalTrip;
                                    // The list's lock guards the shared counters and the list
                                    // together, so a trip's count, amounts and row are added as
                                    // one step and the values copied out agree with each other.
                                    synchronized (simpleReportGSs) {
                                        Trip[0] = Trip[0] + 1;
                                        Double Recivedd = 0.0;
                                        Double Billl = 0.0;
                                        // A missing amount counts as 0.0 while the trip still adds
                                        // 1 to the count; a trip with total 300 and no received
                                        // child adds 300 to the bill and 0 to the received total.
                                        if (Snapshot.child("RecivedAmount").getValue() != null)
                                            Recivedd = Double.valueOf(String.valueOf(Snapshot.child("RecivedAmount").getValue()));
                                        if (Snapshot.child("TotalAmount").getValue() != null)
                                            Billl = Double.valueOf(String.valueOf(Snapshot.child("TotalAmount").getValue()));
                                        Bill[0] += Billl;
                                        Recived[0] += Recivedd;
                                        simpleReportGSs.add(simpleReportGS);
                                        // Copied out under the lock so the UI post shows the
                                        // totals as they stood right after this trip, not values
                                        // another day thread has changed since.
                                        finalBill = Bill[0];
                                        finalRecived = Recived[0];
                                        finalTrip = Trip[0];
                                    }
                                    try {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The adapter is given a copy, so rows that worker
                                                // threads add after this point do not change the
                                                // list it displays.
                                                SimpleReportAdapter simpleReportAdapters = new SimpleReportAdapter(TripReport.this, copyOfReport(simpleReportGSs));
                                                gridView.setAdapter(simpleReportAdapters);
                                                gridView.setTextFilterEnabled(true);
                                                TotalBillTxt.setText("BILL : " + String.format("%.2f", finalBill));
                                                TotalRecivedTxt.setText("RECEIVED : " + String.format("%.2f", finalRecived));
                                                TotalTripTxt.setText("TRIPS : " + String.format("%.0f", finalTrip));
                                                // Balance is bill minus received printed by
                                                // String.valueOf rather than with two decimals;
                                                // 1200.0 minus 750.5 shows 449.5.
                                                TotalBalanceText.setText("BALANCE : " + String.valueOf(finalBill - finalRecived));
                                            }
                                        });
                                    } catch (Exception e) {

                                    }
                                }
                                // Posts the final totals after the loop so the labels are also set
                                // when the day has no trips. They are the whole range's totals as
                                // they stand when the post runs, so a day that finishes last with
                                // no trips does not write its own zeros over them.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        TotalBillTxt.setText("BILL : " + String.format("%.2f", Bill[0]));
                                        TotalRecivedTxt.setText("RECEIVED : " + String.format("%.2f", Recived[0]));
                                        TotalTripTxt.setText("TRIPS : " + String.format("%.0f", Trip[0]));
                                        TotalBalanceText.setText("BALANCE : " + String.valueOf(Bill[0] - Recived[0]));
                                    }
                                });
                            }
                        }).start();

                        // Sets an adapter on a copy of the shared list right away, before the
                        // background thread has added anything, then restores the saved scroll position.
                        SimpleReportAdapter simpleReportAdapter = new SimpleReportAdapter(TripReport.this, copyOfReport(simpleReportGSs));
                        gridView.setAdapter(simpleReportAdapter);
                        // Restores the saved scroll state right after the adapter swap so the grid
                        // keeps the position the user had.
                        gridView.onRestoreInstanceState(state);

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
            }
//            IF THE VEHICLE IS SPECIFIED FETCHING ONLY THE SPECIFIED VEHICLES WITH SELECTED DATE
            else {
                Log.v("zxc", "zxc 2");
                Log.v("xxxx", ExactDate + " " + i);

                // Same single-value daily read as the all-vehicles branch, but only trips of the
                // selected vehicle are kept.
                mRootReference.child("TRIPS").child("OLD").child(ExactDate).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                for (DataSnapshot Snapshot : dataSnapshot.getChildren()) {
                                    // The spinner text is read on the worker thread while parsing,
                                    // so the filter uses whichever vehicle is selected at that
                                    // moment; getValue() is called on the child directly, so each
                                    // trip of the day is expected to have a VehicleNumber.
                                    if (Snapshot.child("VehicleNumber").getValue().equals(spinner.getSelectedItem().toString())) {
                                        SimpleReportGS simpleReportGS = new SimpleReportGS();
                                        Long PickUpTime = Long.valueOf(String.valueOf(Snapshot.child("PickUpTime").getValue()));
                                        simpleReportGS.setSecond(String.valueOf(Snapshot.child("CustomerName").getValue()));
                                        simpleReportGS.setDate(String.valueOf(Snapshot.child("Date").getValue()));
                                        simpleReportGS.setThird(String.valueOf(Snapshot.child("PickUpLocation").getValue()));
                                        simpleReportGS.setNine(String.valueOf(Snapshot.child("DriverName").getValue()));
                                        Log.v("mnb", Snapshot.getKey() + " " + "12");
                                        simpleReportGS.setSeventh(String.valueOf(Snapshot.child("PickUpTime").getValue()));
                                        Long TripTime = Long.valueOf(String.valueOf(Snapshot.child("DropingTime").getValue())) - PickUpTime;
                                        String TripTimes = TripTime < 60 * 60 * 1000 ? (TripTime / (60 * 1000)) + "min" : (TripTime / (60 * 60 * 1000)) + "hr";
                                        simpleReportGS.setFourth(TripTimes);
                                        simpleReportGS.setFifth(String.valueOf(Snapshot.child("TotalAmount").getValue()));
                                        simpleReportGS.setSixth(String.valueOf(Snapshot.child("RecivedAmount").getValue()));

                                        // This branch has no Cancelled case, so a zero-total trip
                                        // is classed only by its received text, as Equal, Credit
                                        // or NotEqual.
                                        if (String.valueOf(Snapshot.child("RecivedAmount").getValue()).equals((String.valueOf(Snapshot.child("TotalAmount").getValue())))) {
                                            simpleReportGS.setFirst("Equal");
                                        } else if (String.valueOf(Snapshot.child("RecivedAmount").getValue()).equals("0") || String.valueOf(Snapshot.child("RecivedAmount").getValue()).equals("00")) {
                                            simpleReportGS.setFirst("Credit");
                                        } else {
                                            simpleReportGS.setFirst("NotEqual");
                                        }
                                        Double finalBill;
                                        Double finalRecived;
                                        Double finalTrip;
                                        // Same locked update as the all-vehicles branch; only
                                        // matching trips count toward the totals.
                                        synchronized (simpleReportGSs) {
                                            Trip[0] = Trip[0] + 1;
                                            Double Recivedd = 0.0;
                                            Double Billl = 0.0;
                                            if (Snapshot.child("RecivedAmount").getValue() != null)
                                                Recivedd = Double.valueOf(String.valueOf(Snapshot.child("RecivedAmount").getValue()));
                                            if (Snapshot.child("TotalAmount").getValue() != null)
                                                Billl = Double.valueOf(String.valueOf(Snapshot.child("TotalAmount").getValue()));
                                            Bill[0] += Billl;
                                            Recived[0] += Recivedd;
                                            simpleReportGSs.add(simpleReportGS);
                                            finalBill = Bill[0];
                                            finalRecived = Recived[0];
                                            finalTrip = Trip[0];
                                        }
                                        try {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    SimpleReportAdapter simpleReportAdapter1 = new SimpleReportAdapter(TripReport.this, copyOfReport(simpleReportGSs));
                                                    gridView.setAdapter(simpleReportAdapter1);
                                                    gridView.setTextFilterEnabled(true);
                                                    TotalBillTxt.setText("BILL : " + String.format("%.2f", finalBill));
                                                    TotalRecivedTxt.setText("RECEIVED : " + String.format("%.2f", finalRecived));
                                                    TotalTripTxt.setText("TRIPS : " + String.format("%.0f", finalTrip));
                                                    TotalBalanceText.setText("BALANCE : " + String.valueOf(finalBill - finalRecived));
                                                }
                                            });
                                        } catch (Exception e) {

                                        }
                                    }
                                }
                                // Posted after the loop so the labels are set even when no trip of
                                // the day matched; they show the whole range's totals as they
                                // stand when the post runs.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        TotalBillTxt.setText("BILL : " + String.format("%.2f", Bill[0]));
                                        TotalRecivedTxt.setText("RECEIVED : " + String.format("%.2f", Recived[0]));
                                        TotalTripTxt.setText("TRIPS : " + String.format("%.0f", Trip[0]));
                                        TotalBalanceText.setText("BALANCE : " + String.valueOf(Bill[0] - Recived[0]));
                                        TotalBalanceText.setText("BALANCE : " + String.valueOf(Bill[0] - Recived[0]));
                                    }
                                });
                            }
                        }).start();

                        // Immediate adapter swap on the main thread, as in the other branch,
                        // followed by restoring the scroll state.
                        SimpleReportAdapter simpleReportAdapter = new SimpleReportAdapter(TripReport.this, copyOfReport(simpleReportGSs));
                        gridView.setAdapter(simpleReportAdapter);
                        gridView.onRestoreInstanceState(state);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
            }

//            INCREMENTING DATE
            calendar.add(Calendar.DATE, 1);
            // Advances one calendar day, rolling over month and year ends, so the last day of a
            // month is followed by the 1st of the next and the next path string reflects that.
            date = calendar.getTime();
        }
    }

    /**
     * Copies under the same lock the worker threads add under, so a copy never sees a
     * half-finished add and no adapter holds the live list.
     */
    private ArrayList<SimpleReportGS> copyOfReport(ArrayList<SimpleReportGS> list) {
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

//    SIMPLE REPORT COMPARATOR
    private class SortwithTimesimpleReportGS implements Comparator<SimpleReportGS> {

        @Override
        public int compare(SimpleReportGS simpleReportGS, SimpleReportGS t1) {
            Log.v("zxcv", simpleReportGS.getSeventh() + " " + t1.getSeventh());
            // Orders rows by their pick-up time text in reverse; String.compareTo goes character
            // by character, so 900 sorts ahead of 1000 because 9 is greater than 1.
            return -1 * simpleReportGS.getSeventh().compareTo(t1.getSeventh());
        }
    }
}
