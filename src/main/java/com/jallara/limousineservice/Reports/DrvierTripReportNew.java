/*
 * Shows a driver's past trips over a chosen date range, with bill, received, trip-count and
 * balance totals. onCreate reads the driver ID from the intent and loads today's trips. Picking a
 * range in the calendar dialog reloads the trips, starting from the first picked day and covering
 * as many days as were picked. fetchData reads one realtime-database node per day and filters each
 * day's trips by driver on its own worker thread, adding rows and totals to lists that all those
 * threads share. Only the day that finishes last pushes the rows and totals to the grid and
 * labels, on the UI thread.
 */
package com.jallara.limousineservice.Reports;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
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
import java.util.Date;
import java.util.List;

public class DrvierTripReportNew extends AppCompatActivity {
    GridView gridView;
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    FirebaseDatabase firebaseDatabase;
    DatabaseReference mRootReferance;
    /**
     * Number of consecutive days to load, starting at FromDate; 1 means only the start day.
     */
    int Size=1;
    Button CalendarButton;
    ProgressDialog progressDialog,dialog;
    Calendar DateToday =  Calendar.getInstance();
    ArrayList<String> DriverIDs = new ArrayList<>();
    ArrayList<String> DriverCodes = new ArrayList<>();
    TextView TotalBillTxt,TotalRecivedTxt,TotalTripTxt,CalenderText,TotalBalanceText;
    Spinner spinner;
    Parcelable state;
    String VehicleNo="vehicle",From = "user",Did,Uid;
    Date DDate = new Date();
    Handler handler = new Handler();
    int status=0;
    /**
     * FromDate is the first day of the shown range; it starts as the current moment, so the first
     * load covers today.
     */
    Date FromDate = new Date(),TextDate = new Date(),ToDate = new Date();
    SearchView Search;

    public DrvierTripReportNew() {
        firebaseDatabase = FirebaseDatabase.getInstance();
        mRootReferance=firebaseDatabase.getReference();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drvier_trip_report_new);
        gridView = findViewById(R.id.gridView);
        state = gridView.onSaveInstanceState();
        CalendarButton = findViewById(R.id.CalendarButton);
        TotalBillTxt = findViewById(R.id.TotalBillAmount);
        TotalRecivedTxt = findViewById(R.id.TotalRecivedAmount);
        TotalTripTxt = findViewById(R.id.TotalTrip);
        CalenderText = findViewById(R.id.CalendarText);
        TotalBalanceText = findViewById(R.id.TotalBalanceAmount);

        Bundle extras = getIntent().getExtras();
        // getExtras must not be null here; Did is the driver ID that every trip's DriverID value
        // is compared with in fetchData.
        Did = (String) extras.get("Did");
        From = (String) extras.get("From");
        Uid = (String) extras.get("Uid");
        Log.v("LLLLLLL",VehicleNo+"VehicleNo");
        Log.v("LLLLLLL",Uid+"Uid");

        // The user cannot cancel the dialog, so it stays up until a fetch callback dismisses it.
        dialog=new ProgressDialog(this);
        dialog.setTitle("Processing...") ;
        dialog.setCancelable(false);
        dialog.show();

        // Before any pick, both ends of the range show the same date, matching the one-day load
        // below.
        CalenderText.setText(String.valueOf(new SimpleDateFormat("dd-MM-yyyy").format(FromDate)+" - "+new SimpleDateFormat("dd-MM-yyyy").format(ToDate)));
        fetchData(FromDate,Size);
        CalendarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnSelectDateListener OnCalenderSelectListner = new OnSelectDateListener() {
                    @Override
                    public void onSelect(List<Calendar> calendars) {
                        state = gridView.onSaveInstanceState();
                        // The picker returns every day of the range in order, so the first element
                        // is the start and the list length is the day count; picking the 10th to
                        // the 12th sets Size to 3.
                        FromDate = new Date(calendars.get(0).getTimeInMillis());
                        Size = calendars.size();
                        fetchData(FromDate,Size);
                        CalenderText.setText(String.valueOf(new SimpleDateFormat("dd-MM-yyyy").format(calendars.get(0).getTime())+" - "+new SimpleDateFormat("dd-MM-yyyy").format(calendars.get(calendars.size()-1).getTime())));
                    }
                };
                new DatePickerBuilder(DrvierTripReportNew.this, OnCalenderSelectListner)
                        .pickerType(CalendarView.RANGE_PICKER)
                        .date(Calendar.getInstance())
                        .build().show();

            }
        });
    }

    ///////////
    ////
    ////  Fetch Data from Firbase
    ////
    //////////

    private void fetchData(Date FromDate,int Size){
        // The parameters shadow the fields of the same names; both callers pass the field values
        // in.
        dialog.show();
        // The rows and the three totals are created fresh on each call, so a new range replaces
        // the previous results instead of adding to them.
        ArrayList<SimpleReportGS> simpleReportGSs = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(FromDate);
        // One-element arrays let the anonymous listener and thread classes update these totals,
        // which they cannot do with plain local variables. Done counts the days whose snapshots
        // have been processed.
        final Double[] Trip={0.0},Bill = {0.0},Recived={0.0};
        final int[] Done = {0};
        for (int i=1;i<=Size;i++){
            Log.v("DDDDDDD",Size+"size");
            // Calendar months are zero-based, hence the +1, and the segment has no zero padding,
            // so the 5th of March 2024 gives 2024/3/5 and looks up TRIPS/OLD/2024/3/5.
            String Date = String.valueOf(calendar.get(Calendar.YEAR)+"/"+String.valueOf(calendar.get(Calendar.MONTH)+1)+"/"+String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
            int finalI = i;
            mRootReferance.child("TRIPS").child("OLD").child(Date).addListenerForSingleValueEvent(new ValueEventListener() {

                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    // An empty day dismisses the dialog early, but the thread below still runs and
                    // counts the day in Done.
                    if (snapshot.getValue()==null){
                        dialog.dismiss();
                    }
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Each day runs on its own thread; locking on the shared list
                            // serialises the row adds, the total updates and the Done increment
                            // across those threads.
                            synchronized (simpleReportGSs) {
                            for(DataSnapshot data : snapshot.getChildren()){
                                if (data.child("DriverID").exists() && data.child("DriverID").getValue()!=null){
                                    // Only trips whose DriverID value equals Did are kept.
                                    if (data.child("DriverID").getValue().equals(Did)){
                                        SimpleReportGS simpleReportGS = new SimpleReportGS();
                                        // PickUpTime and DropingTime are parsed from their text,
                                        // so both must hold whole millisecond counts; a missing
                                        // child becomes the text null, which Long.valueOf rejects
                                        // with an exception.
                                        Long Time = Long.valueOf(String.valueOf(data.child("PickUpTime").getValue()));
                                        simpleReportGS.setSecond(String.valueOf(data.child("CustomerName").getValue()));
                                        simpleReportGS.setDate(String.valueOf(data.child("Date").getValue()));
                                        simpleReportGS.setThird(String.valueOf(data.child("PickUpLocation").getValue()));
                                        simpleReportGS.setNine(String.valueOf(data.child("DriverName").getValue()));
                                        Log.v("mnb",data.getKey()+" 12");
                                        simpleReportGS.setSeventh(String.valueOf(data.child("PickUpTime").getValue()));
                                        Long spand = (Long.valueOf(String.valueOf(data.child("DropingTime").getValue())) - Time);
                                        // A trip under one hour shows whole minutes, otherwise
                                        // whole hours, both truncated: 2,700,000 ms gives 45min
                                        // and 5,400,000 ms gives 1hr.
                                        simpleReportGS.setFourth(((spand<(60*60*1000))?(spand/DateUtils.MINUTE_IN_MILLIS)+"min":(spand/(60*60*1000))+"hr"));
                                        simpleReportGS.setFifth(String.valueOf(data.child("TotalAmount").getValue()));
                                        simpleReportGS.setSixth(String.valueOf(data.child("RecivedAmount").getValue()));
                                        // The status compares the text forms of the amounts, not
                                        // their numbers: equal text gives Equal, a received value
                                        // of 0 or 00 gives Credit, and anything else gives
                                        // NotEqual.
                                        if (String.valueOf(data.child("RecivedAmount").getValue()).equals(String.valueOf(data.child("TotalAmount").getValue()))){
                                            simpleReportGS.setFirst("Equal");
                                        } else if (String.valueOf(data.child("RecivedAmount").getValue()).equals("0") || String.valueOf(data.child("RecivedAmount").getValue()).equals("00")) {
                                            simpleReportGS.setFirst("Credit");
                                        } else {
                                            simpleReportGS.setFirst("NotEqual");
                                        }
                                        Trip[0]=Trip[0]+1;
                                        Double RAMT = 0.0,TAMT=0.0;
                                        // A missing amount counts as 0.0 in the totals; a present
                                        // one must parse as a double.
                                        if (data.child("RecivedAmount").getValue()!=null){
                                            RAMT = Double.valueOf(String.valueOf(data.child("RecivedAmount").getValue()));
                                        }
                                        if (data.child("TotalAmount").getValue()!=null){
                                            TAMT = Double.valueOf(String.valueOf(data.child("TotalAmount").getValue()));
                                        }
                                        Bill[0]=Bill[0]+TAMT;
                                        Recived[0]=Recived[0]+RAMT;
                                        simpleReportGSs.add(simpleReportGS);
                                    }
                                }
                            }
                            Double finalRecived = Recived[0];
                            Double finalBill = Bill[0];
                            Double finalTrip = Trip[0];
                            //
                            /// Load Data to List
                            //
                            Done[0]++;
                            // The thread that brings Done up to Size builds the grid from all
                            // days' rows; days that finish earlier only add to the shared list and
                            // totals.
                            if (Done[0]==Size){
                                DrvierTripReportNew.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The adapter and view updates run on the UI thread, hence
                                        // runOnUiThread from this worker thread.
                                        SimpleReportAdapter simpleReportAdapterAll = new SimpleReportAdapter(DrvierTripReportNew.this,simpleReportGSs);
                                        gridView.setAdapter(simpleReportAdapterAll);
                                        gridView.setTextFilterEnabled(true);
                                        TotalBillTxt.setText("BILL : "+String.format("%.2f",finalBill));
                                        TotalRecivedTxt.setText("RECEIVED : "+String.format("%.2f",finalRecived));
                                        TotalTripTxt.setText("TRIPS : "+String.format("%.0f",finalTrip));
                                        // The balance is bill minus received, written with
                                        // String.valueOf rather than the two-decimal format used
                                        // for the other totals.
                                        TotalBalanceText.setText("BALANCE : "+String.valueOf(finalBill - finalRecived));
                                        TotalBalanceText.setText("BALANCE : "+String.valueOf(finalBill - finalRecived));
                                        dialog.dismiss();
                                    }
                                });
                            }
                            }
                        }
                    });
                    thread.start();
                }
                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    // A failed day only logs the error and dismisses the dialog; it is not counted
                    // in Done.
                    Log.v("DDDDDDD",error.getMessage());
                    dialog.dismiss();
                }

            });
            // The calendar moves forward one day after each listener is registered, and Calendar
            // handles month and year roll-over, so a 3-day range from 30 January reads 1/30, 1/31
            // and 2/1.
            calendar.add(Calendar.DAY_OF_MONTH,1);
        }
    }
}
