/*
 * Shows a trip report for a chosen date range, listing trips read from Firebase Realtime Database
 * under TRIPS/OLD and totalling bill, received amount, trip count and balance. A live listener on
 * EMPLOYEES fills the driver spinner. Picking a date range or a driver calls Calculate, which
 * issues one single read per day. Each read is parsed on its own worker thread. All of a Calculate
 * call's workers add to one shared row list and shared totals, guarded by that list's lock, and
 * they post grid and total updates to the main thread. When opened from the driver page, the
 * spinner is locked to the driver passed in the intent.
 */
package com.jallara.limousineservice;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.applandeo.materialcalendarview.DatePicker;
import com.applandeo.materialcalendarview.builders.DatePickerBuilder;
import com.applandeo.materialcalendarview.listeners.OnSelectDateListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.jallara.limousineservice.Views.SimpleReportAdapter;
import com.jallara.limousineservice.Views.SimpleReportGS;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Screen state lives in fields that the listeners read whenever they fire, so Calculate always
 * uses the current DDate, Size and spinner selection.
 */
public class DriverTripReport extends AppCompatActivity {

    GridView gridView;
    /**
     * Saved scroll position of the grid. It is taken once in onCreate and again on every
     * scroll-state change, and it is restored each time the grid adapter is set from a read
     * callback.
     */
    Parcelable state;
    Spinner spinner;
    Button CalendarButton;
    TextView TotalBillTxt, TotalRecivedTxt, TotalTripTxt,CalenderText,TotalBalanceText;
    SearchView Search;
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    FirebaseDatabase firebaseDatabase;
    /**
     * Assigns firebaseDatabase and takes its root reference in one initializer, so both fields are
     * set before onCreate runs.
     */
    DatabaseReference mRootReference=(firebaseDatabase=FirebaseDatabase.getInstance()).getReference();
    /**
     * Number of consecutive days to report, starting at DDate. Both default to a single day,
     * today.
     */
    int Size=1;
    Calendar DateToday=Calendar.getInstance();
    /**
     * DriverIDs and DriverCodes are parallel lists: index i of each describes the same employee,
     * and index 0 holds the "SELECT DRIVER" placeholder in both.
     */
    ArrayList<String>DriverIDs=new ArrayList<>();
    ArrayList<String>DriverCodes=new ArrayList<>();
    ProgressDialog progressDialog;
    String selectedDriverId="vehicle";
    String From="user";
    Date DDate=new Date();
    Handler handler=new Handler();
    /**
     * Shared between the progress thread, which increments it, and the main-thread runnables,
     * which read it when they run.
     */
    int status=0;
    ValueEventListener employeesListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_trip_report);
        gridView = findViewById(R.id.gridView);
        // Taken before any adapter exists, so a restore that happens before the first scroll goes
        // back to this initial position.
        state = gridView.onSaveInstanceState();
        spinner = findViewById(R.id.Spinner);
        CalendarButton = findViewById(R.id.CalendarButton);
        TotalBillTxt= findViewById(R.id.TotalBillAmount);
        TotalRecivedTxt= findViewById(R.id.TotalRecivedAmount);
        TotalTripTxt= findViewById(R.id.TotalTrip);
        CalenderText= findViewById(R.id.CalendarText);
        TotalBalanceText= findViewById(R.id.TotalBalanceAmount);

        Intent intent=getIntent();
        Bundle extras=intent.getExtras();
        // The "Did" extra is stored in selectedDriverId and later looked up in DriverIDs, so from the
        // driver page it must hold an EMPLOYEES key. Both extras must be present, because
        // From.equals is called without a null check.
        selectedDriverId=(String)extras.get("Did");
        From=(String)extras.get("From");
        CalenderText.setText("From : " + new SimpleDateFormat("dd-MM-yyyy").format(DateToday.getTime()) +
                "   To : " + new SimpleDateFormat("dd-MM-yyyy").format(DateToday.getTime()));

        // On the driver page the report is fixed to the driver from the intent, so manual driver
        // choice is turned off.
        if (From.equals("DriverPage")) {
            spinner.setEnabled(false);
        }
        // Keeps the TRIPS/OLD subtree cached and synced locally, so the per-day single reads below
        // can be served from the local copy.
        mRootReference.child("TRIPS").child("OLD").keepSynced(true);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("....Please Wait....");
        progressDialog.setCancelable(false);
        progressDialog.setMax(100);
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();
        // Starts the ten-second fake progress animation. The EMPLOYEES callback dismisses the
        // dialog earlier if data arrives first.
        ShowProgressDialog();

        // This listener is removed in onDestroy. Every change under EMPLOYEES rebuilds both lists and
        // replaces the spinner adapter.
        mRootReference.child("EMPLOYEES").addValueEventListener(employeesListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                DriverIDs.clear();
                DriverCodes.clear();
                // The placeholder goes in first so that employee entries keep matching indices in
                // both lists after the clear.
                DriverIDs.add("SELECT DRIVER");
                DriverCodes.add("SELECT DRIVER");

                for (DataSnapshot snapshot : dataSnapshot.getChildren()){
                        // String.valueOf turns a missing DESIGNATION into "null", so such
                        // employees are skipped rather than throwing.
                        if(String.valueOf(snapshot.child("DESIGNATION").getValue()).equals("DRIVER")){
                            DriverIDs.add(snapshot.getKey());
                            // The spinner label is the name and key joined by a space, for example
                            // Name "A" and key "k1" give "A k1". Calculate maps a label back to
                            // its key through DriverCodes.indexOf.
                            DriverCodes.add(snapshot.child("Name").getValue()+" "+snapshot.getKey());
                        }
                }



                progressDialog.hide();
                progressDialog.dismiss();
                // A new adapter is built on each EMPLOYEES change, which resets the spinner
                // selection.
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(DriverTripReport.this, android.R.layout.simple_list_item_1, DriverCodes.toArray(new String[DriverCodes.size()]));
                adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                spinner.setAdapter(adapter);
                if (From.equals("DriverPage")){
                    // Selects the intent's driver and computes the report at once for the default
                    // one-day range starting today.
                    spinner.setSelection(DriverIDs.indexOf(selectedDriverId));
                    Calculate(DDate,Size);
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        CalendarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnSelectDateListener onSelectDateListener;
                onSelectDateListener = new OnSelectDateListener() {
                    @Override
                    public void onSelect(List<Calendar> calendars) {
                        // The range picker returns every day in the range, so the first and last
                        // elements are the ends and the list size is the day count. For example,
                        // picking the 3rd through the 5th gives three calendars, Size 3, and
                        // Calculate reads three day nodes.
                        DateToday = calendars.get(0);
                        Calendar lastDate = calendars.get(calendars.size() - 1);

                        CalenderText.setText("From : " + new SimpleDateFormat("dd-MM-yyyy").format(DateToday.getTime()) +
                                "     To : " + new SimpleDateFormat("dd-MM-yyyy").format(lastDate.getTime()));
                        Size = calendars.size();
                            DDate=DateToday.getTime();
                        Log.v("cccc",DDate+" "+Size+" "+spinner.getSelectedItem());
                        Calculate(DDate,Size);

                    }
                };

                // RANGE_PICKER lets the user select several consecutive days, and the picker opens
                // on today.
                DatePickerBuilder builder = new DatePickerBuilder(DriverTripReport.this, onSelectDateListener)
                        .pickerType(CalendarView.RANGE_PICKER)
                        .date(Calendar.getInstance());
                DatePicker datePicker = builder.build();
                datePicker.show();
            }
        });

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Recomputes for the current range with the newly selected label. This also fires
                // after the spinner gets its adapter, so the report is filled without user action.
                Calculate(DDate,Size);
                Log.v("cccc",DateToday.getTime()+" "+Size+" "+spinner.getSelectedItem());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        Log.v("SSSSSS",spinner.getSelectedItem()+"    spinner");
gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Saving on scroll-state changes means the position is captured when scrolling starts and
        // stops, ready for the restore after the next adapter swap.
        state = gridView.onSaveInstanceState();
    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
});

        }

    /**
     * Builds the report for ddnumber days starting at date. Each day gets its own asynchronous
     * read and worker thread, so days finish in any order, and the grid and totals are refreshed
     * as rows arrive rather than once at the end.
     */
    private void Calculate(Date date,int ddnumber){
        ArrayList<SimpleReportGS> simpleReportGSs = new ArrayList<>();
        // Single-element arrays let the anonymous callbacks update totals through an effectively
        // final reference. One set is shared by all days of this call, so totals add up across the
        // whole range.
        Double Trip[]={Double.valueOf(0)};
        Double Bill[]={Double.valueOf(0)};
        Double Recived[]={Double.valueOf(0)};
        Date tempDate=date;


        // Days are counted from 1 to ddnumber inclusive, and the calendar moves forward one day at
        // the end of each pass.
        for (int NoOfDay=1;NoOfDay<=ddnumber;NoOfDay++){
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(tempDate);

            // Builds the year/month/day key without zero padding, adding 1 because Calendar.MONTH
            // counts from 0. For example, 5 March 2024 gives "2024/3/5". Passed to child, the
            // slashes address a nested path under TRIPS/OLD.
            String todayDate = String.valueOf(calendar.get(Calendar.YEAR)) + "/" + String.valueOf(calendar.get(Calendar.MONTH)+1)
                    + "/" + String.valueOf(calendar.get(Calendar.DATE));
            String simpleDate;
            SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
            simpleDate = formatter.format(calendar.getTime());

            // With no driver chosen, or with the placeholder selected, every trip that has a
            // DriverID is listed.
            if (spinner.getSelectedItem()==null||spinner.getSelectedItem().equals("SELECT DRIVER")) {
                Log.v("zxc","zxc 1");
                Log.v("xxxx",todayDate+" "+NoOfDay);

                mRootReference.child("TRIPS").child("OLD").child(todayDate).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull final DataSnapshot dataSnapshot) {

                        // Parsing runs off the main thread. Every view change goes through
                        // runOnUiThread.
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                      for (DataSnapshot snapshot : dataSnapshot.getChildren()) {

                                                if (snapshot.child("DriverID").getValue() != null) {

                                                    SimpleReportGS simpleReportGS = new SimpleReportGS();

                                                    // PickUpTime and DropingTime must both be present
                                                    // and parse as longs, because Long.valueOf is
                                                    // applied to their text.
                                                    Long startTime = Long.valueOf(String.valueOf(snapshot.child("PickUpTime").getValue()));
                                                    simpleReportGS.setSecond(String.valueOf(snapshot.child("CustomerName").getValue()));
                                                    simpleReportGS.setThird(String.valueOf(snapshot.child("PickUpLocation").getValue()));
                                                    Log.v("mnb",snapshot.getKey()+" 12");
                                                    simpleReportGS.setSeventh(String.valueOf(snapshot.child("PickUpTime").getValue()));
                                                    simpleReportGS.setNine(String.valueOf(snapshot.child("DriverName").getValue()));
                                                    simpleReportGS.setDate(String.valueOf(snapshot.child("Date").getValue()));
                                                    Long totalTime = Long.valueOf(String.valueOf(snapshot.child("DropingTime").getValue())) - startTime;
                                                    // Duration is in milliseconds and uses integer
                                                    // division. For example, 2,700,000 ms is under an
                                                    // hour and shows "45min", while 5,400,000 ms divides
                                                    // to 1 and shows "1hr".
                                                    simpleReportGS.setFourth(totalTime < 60 * 60 * 1000 ? (totalTime / (60 * 1000)) + "min" : (totalTime / (60 * 60 * 1000)) + "hr");
                                                    simpleReportGS.setFifth(String.valueOf(snapshot.child("TotalAmount").getValue()));
                                                    simpleReportGS.setSixth(String.valueOf(snapshot.child("RecivedAmount").getValue()));

                                                    // A zero total without a delivery charge marks a cancelled trip
                                                    if (!String.valueOf(snapshot.child("TotalAmount").getValue()).equals("0") && !String.valueOf(snapshot.child("TotalAmount").getValue()).equals("0.0") || snapshot.child("DeliveryDetails").child("DeliveryCharge").getValue() != null) {
                                                        // Amounts are compared by their String.valueOf text.
                                                        // Equal text gives "Equal", a received text of "0"
                                                        // or "00" gives "Credit", and anything else gives
                                                        // "NotEqual".
                                                        if (String.valueOf(snapshot.child("RecivedAmount").getValue()).equals(String.valueOf(snapshot.child("TotalAmount").getValue()))) {
                                                            simpleReportGS.setFirst("Equal");
                                                        } else if (String.valueOf(snapshot.child("RecivedAmount").getValue()).equals("0") || String.valueOf(snapshot.child("RecivedAmount").getValue()).equals("00")) {
                                                            simpleReportGS.setFirst("Credit");
                                                        } else {
                                                            simpleReportGS.setFirst("NotEqual");
                                                        }
                                                    } else {
                                                        // Reached only when TotalAmount's text is "0" or
                                                        // "0.0" and DeliveryCharge is absent. Because &&
                                                        // binds tighter than ||, a present DeliveryCharge
                                                        // always leads to the comparison above.
                                                        simpleReportGS.setFirst("Cancelled");
                                                    }
                                                    Log.v("mnb",snapshot.getValue()+"\n");
                                                    Log.v("lkj",snapshot.child("RecivedAmount").getValue()+" "+snapshot.child("PickUpTime").getValue()+" "+snapshot.child("TotalAmount").getValue());
                                                    // Each day has its own worker, so several threads
                                                    // may add at once. The list's lock guards the list
                                                    // and all three accumulators.
                                                    synchronized (simpleReportGSs) {
                                                    // Every listed row counts as a trip, including
                                                    // cancelled ones. A missing amount adds 0 to its
                                                    // total.
                                                    Trip[0]++;
                                                    Double recived=Double.valueOf(0);
                                                    Double bill=Double.valueOf(0);
                                                    if (snapshot.child("RecivedAmount").getValue() != null) {
                                                        recived=Double.valueOf(String.valueOf(snapshot.child("RecivedAmount").getValue()));
                                                    }
                                                    if (snapshot.child("TotalAmount").getValue() != null) {
                                                        bill=Double.valueOf(String.valueOf(snapshot.child("TotalAmount").getValue()));
                                                    }
                                                    Bill[0] = Bill[0]+bill;
                                                    Recived[0] = Recived[0]+recived;
                                                    simpleReportGSs.add(simpleReportGS);
                                                    }

        // After each row, the current totals and a copy of all rows so far are pushed to the
        // screen. Any exception while reading or posting is swallowed.
        try {
                                        Double finalBill = readTotal(Bill, simpleReportGSs);
                                        Double finalRecived = readTotal(Recived, simpleReportGSs);
                                        Double trip = readTotal(Trip, simpleReportGSs);
                                                        DriverTripReport.this.runOnUiThread(new Runnable() {

                                                            @Override
                                                            public void run() {
                                                                // A copy is handed to the adapter so that later adds
                                                                // from other workers do not change the list it is
                                                                // showing.
                                                                SimpleReportAdapter adapter = new SimpleReportAdapter(DriverTripReport.this, copyRows(simpleReportGSs));
                                                                gridView.setAdapter(adapter);
                                                                gridView.setTextFilterEnabled(true);

                                                            TotalBillTxt.setText("BILL : " + String.format("%.2f", finalBill));
                                                            TotalRecivedTxt.setText("RECEIVED : " + String.format("%.2f", finalRecived));
                                                            TotalTripTxt.setText("TRIPS : " + String.format("%.0f", trip));
                                                            // Unlike the other totals, the balance is not
                                                            // formatted. For example, 1500.0 - 1000.5 shows
                                                            // "499.5".
                                                            TotalBalanceText.setText("BALANCE : " + String.valueOf(finalBill - finalRecived));
                                        }



                                    });
        }
        catch (Exception e){

        }

                                            }
                                        }


                                    // Runs once the day's children are done, so a day with no
                                    // matching trips still shows the totals gathered so far by
                                    // other days, or zeros.
                                    Double finalRecived=readTotal(Recived, simpleReportGSs);
                                    Double finalBill=readTotal(Bill, simpleReportGSs);
                        Double trip=readTotal(Trip, simpleReportGSs);

                                        DriverTripReport.this.runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {

                                                TotalBillTxt.setText("BILL : " + String.format("%.2f",finalBill));
                                                TotalRecivedTxt.setText("RECEIVED : " + String.format("%.2f",finalRecived));
                                                TotalTripTxt.setText("TRIPS : " + String.format("%.0f",trip));
                                                TotalBalanceText.setText("BALANCE : " + String.valueOf(finalBill-finalRecived));
                                            }

                                        });

                            }
                        }).start();

                        // Runs on the main thread right after the worker starts. It sets an
                        // adapter over a copy of the shared list and restores the saved scroll position.
                        SimpleReportAdapter adapter = new SimpleReportAdapter(DriverTripReport.this, copyRows(simpleReportGSs));
                        gridView.setAdapter(adapter);
                        gridView.onRestoreInstanceState(state);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
            }else {
                Log.v("zxc","zxc 2");
                Log.v("xxxx",todayDate+" "+NoOfDay);
                // Maps the selected label back to its EMPLOYEES key through the parallel lists.
                // The label is captured here, so a later spinner change does not affect this day's
                // read.
                String Did=DriverIDs.get(DriverCodes.indexOf(spinner.getSelectedItem().toString()));
                mRootReference.child("TRIPS").child("OLD").child(todayDate).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull final DataSnapshot dataSnapshot) {

                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                            for (DataSnapshot snapshot : dataSnapshot.getChildren()) {

                                if (snapshot.child("DriverID").getValue() != null) {
                                    // equals compares the stored value with a String key, so the
                                    // trip's DriverID must be stored as text to match.
                                    if (snapshot.child("DriverID").getValue().equals(Did)) {
                                        SimpleReportGS simpleReportGS = new SimpleReportGS();

                                        Long startTime = Long.valueOf(String.valueOf(snapshot.child("PickUpTime").getValue()));
                                        simpleReportGS.setSecond(String.valueOf(snapshot.child("CustomerName").getValue()));
                                        simpleReportGS.setDate(String.valueOf(snapshot.child("Date").getValue()));
                                        simpleReportGS.setThird(String.valueOf(snapshot.child("PickUpLocation").getValue()));
                                        simpleReportGS.setNine(String.valueOf(snapshot.child("DriverName").getValue()));
                                        Log.v("mnb", snapshot.getKey() + " 12");
                                        simpleReportGS.setSeventh(String.valueOf(snapshot.child("PickUpTime").getValue()));
                                        Long totalTime = Long.valueOf(String.valueOf(snapshot.child("DropingTime").getValue())) - startTime;
                                        simpleReportGS.setFourth(totalTime < 60 * 60 * 1000 ? (totalTime / (60 * 1000)) + "min" : (totalTime / (60 * 60 * 1000)) + "hr");
                                        simpleReportGS.setFifth(String.valueOf(snapshot.child("TotalAmount").getValue()));
                                        simpleReportGS.setSixth(String.valueOf(snapshot.child("RecivedAmount").getValue()));
                                        // This branch has no Cancelled case. A trip with total "0"
                                        // and received "0" has equal text and is marked "Equal".
                                        if (String.valueOf(snapshot.child("RecivedAmount").getValue()).equals(String.valueOf(snapshot.child("TotalAmount").getValue()))) {
                                            simpleReportGS.setFirst("Equal");
                                        } else if (String.valueOf(snapshot.child("RecivedAmount").getValue()).equals("0") || String.valueOf(snapshot.child("RecivedAmount").getValue()).equals("00")) {
                                            simpleReportGS.setFirst("Credit");
                                        } else {
                                            simpleReportGS.setFirst("NotEqual");
                                        }


                                        // Uses the same lock and accumulators as every other
                                        // worker of this Calculate call.
                                        synchronized (simpleReportGSs) {
                                        Trip[0]++;
                                        Double recived=Double.valueOf(0);
                                        Double bill=Double.valueOf(0);
                                        if (snapshot.child("RecivedAmount").getValue() != null) {
                                            recived=Double.valueOf(String.valueOf(snapshot.child("RecivedAmount").getValue()));
                                        }
                                        if (snapshot.child("TotalAmount").getValue() != null) {
                                            bill=Double.valueOf(String.valueOf(snapshot.child("TotalAmount").getValue()));
                                        }
                                        Bill[0] = Bill[0]+bill;
                                        Recived[0] = Recived[0]+recived;
                                        simpleReportGSs.add(simpleReportGS);
                                        }

        // Same per-row refresh as in the all-drivers branch, limited to this driver's rows.
        try {
                                        Double finalBill = readTotal(Bill, simpleReportGSs);
                                        Double finalRecived = readTotal(Recived, simpleReportGSs);
                                        Double trip = readTotal(Trip, simpleReportGSs);
                                                DriverTripReport.this.runOnUiThread(new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        SimpleReportAdapter adapter = new SimpleReportAdapter(DriverTripReport.this, copyRows(simpleReportGSs));
                                                        gridView.setAdapter(adapter);
                                                        gridView.setTextFilterEnabled(true);

                                                    TotalBillTxt.setText("BILL : " + String.format("%.2f", finalBill));
                                                    TotalRecivedTxt.setText("RECEIVED : " + String.format("%.2f", finalRecived));
                                                    TotalTripTxt.setText("TRIPS : " + String.format("%.0f", trip));
                                                    TotalBalanceText.setText("BALANCE : " + String.valueOf(finalBill - finalRecived));
                                        }


                                    });
        }
        catch (Exception e){

        }
                            }
                        }

                                }
                        // Final totals for this day, posted even when no trip for the driver was
                        // found.
                        Double finalRecived=readTotal(Recived, simpleReportGSs);
                        Double finalBill=readTotal(Bill, simpleReportGSs);
                        Double trip=readTotal(Trip, simpleReportGSs);

                                DriverTripReport.this.runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {

                                        TotalBillTxt.setText("BILL : " + String.format("%.2f",finalBill));
                                        TotalRecivedTxt.setText("RECEIVED : " + String.format("%.2f",finalRecived));
                                        TotalTripTxt.setText("TRIPS : " + String.format("%.0f",trip));
                                        TotalBalanceText.setText("BALANCE : " + String.valueOf(finalBill-finalRecived));
                                        TotalBalanceText.setText("BALANCE : " + String.valueOf(finalBill-finalRecived));

                                    }
                                });
                            }
                        }).start();

                        // Worker posts later replace this adapter with fuller copies, so it shows
                        // only the rows that exist when it runs.
                        SimpleReportAdapter adapter = new SimpleReportAdapter(DriverTripReport.this, copyRows(simpleReportGSs));
                        gridView.setAdapter(adapter);
                        gridView.onRestoreInstanceState(state);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });


            }
            // Advancing through Calendar rolls across month and year ends. For example, 31 Dec
            // 2024 becomes 1 Jan 2025 and the key "2025/1/1".
            calendar.add(Calendar.DATE, 1);
            tempDate=calendar.getTime();
        }
    }

    /**
     * Orders rows by pick-up time text with the comparison sign flipped, so larger strings come
     * first. For example, "200" comes before "100".
     */
    private class SortwithTimesimpleReportGS implements Comparator<SimpleReportGS> {
        // Sorting in descending order of pick-up time
        public int compare(SimpleReportGS a, SimpleReportGS b)
        {
            Log.v("zxcv",a.getSeventh()+" "+b.getSeventh());
            return (a.getSeventh()).compareTo(b.getSeventh())*-1;
        }
    }
    /**
     * Reads an accumulator under the same lock the workers hold while writing it, so the value
     * seen is the latest one written.
     */
    private static Double readTotal(Double[] total, Object lock) {
        synchronized (lock) {
            return total[0];
        }
    }

    /**
     * Copies under the rows' lock so the snapshot is never taken while another worker is adding to
     * the list.
     */
    private static ArrayList<SimpleReportGS> copyRows(ArrayList<SimpleReportGS> rows) {
        synchronized (rows) {
            return new ArrayList<>(rows);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the same listener instance registered in onCreate, so EMPLOYEES changes stop
        // rebuilding the spinner after the screen is gone.
        mRootReference.child("EMPLOYEES").removeEventListener(employeesListener);
    }

    /**
     * Drives a horizontal progress bar from 0 to 100 in steps of about 100 ms, which is roughly
     * ten seconds, then dismisses the dialog.
     */
    public void ShowProgressDialog(){
        status=0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                    while (status <100){
                    status++;
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The posted runnable reads status when it runs on the main thread, not when
                    // it was posted, so it may show a later value. Dismissal happens once it sees
                    // 100.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.setProgress(status);
                            if (status==100){
                                progressDialog.dismiss();
                            }
                        }
                    });
                }

            }
        }).start();
    }
}
