/*
 * Builds a delivery report from trips stored in the Realtime Database, for one day, a picked date
 * range or the whole history, and for all drivers or one. The EMPLOYEES read fills three
 * index-aligned driver lists and the spinner, then runs the first Calculate; Calculate has to wait
 * for it because it reads the spinner's selected item. Calculate and FullData read TRIPS/OLD, walk
 * each snapshot on a worker thread, and post each delivery row and the running totals of bill,
 * received amount, trip count and delivery charge back to the main thread, which alone adds rows
 * to the list the grid's adapter shows. The date picker and the spinner change the shared fields
 * DDate, Size and the selection, and each change recomputes the report; the search box filters the
 * grid's current rows.
 */
package com.jallara.limousineservice.DeliveryManagement;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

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
import com.jallara.limousineservice.Views.MainGS;
import com.jallara.limousineservice.Views.SimpleReportGS;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * All callbacks here run on the main thread except the worker threads' loops, which touch no view
 * and no row list directly and hand each change back through runOnUiThread.
 */
public class FragmentDeliveryDetails extends Fragment {


    SearchView Search;
    Button CalendarButton;
    TextView TotalBillTxt,TotalRecivedTxt,TotalTripTxt,CalenderText,TotalBalanceText,DelivieryCharge;
    GridView gridView;
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
    /**
     * Root of the Realtime Database; every read below goes under EMPLOYEES or TRIPS/OLD, the
     * latter keyed by year, month and day.
     */
    DatabaseReference mRootReference = firebaseDatabase.getReference();

    Spinner spinner;

    View v;
    /**
     * Number of consecutive days Calculate reads starting at DDate; 1 means just the start day,
     * which is today until a range is picked.
     */
    int Size = 1;
    /**
     * First day of the current range, kept so a spinner change recomputes the same range without
     * asking for dates again.
     */
    Date DDate = new Date();
    /**
     * Start of the range as a Calendar, used for the From part of the header text; the picker
     * replaces it with its first selected day.
     */
    Calendar DateToday = Calendar.getInstance();
    /**
     * Progress dialog shown while the first report loads.
     */
    ProgressDialog dialog;
    /**
     * Driver names, one per EMPLOYEES entry whose DESIGNATION is DRIVER, after a placeholder at
     * index 0.
     */
    ArrayList<String> Drivers=new ArrayList<>();
    /**
     * Driver ids in the same order as Drivers and DriverCodes; the report filters trips by
     * comparing DriverID with the entry found here.
     */
    ArrayList<String> DriverIDs=new ArrayList<>();
    /**
     * Spinner labels, Name and Id joined by a space, with "Select Driver" at index 0 meaning no
     * driver filter; a label's index here is the key into DriverIDs.
     */
    ArrayList<String> DriverCodes=new ArrayList<>();
    Button FullDetails;
    String Uid;
    /**
     * Caller's mode from the "From" argument; "Supplier" hides the driver spinner. It starts empty
     * so it is non-null when no arguments arrive, but a bundle without the key sets it to null.
     */
    String From="";

    /**
     * Grid state as last captured, refreshed whenever a scroll state change is reported.
     */
    Parcelable state;


    /**
     * Binds the views, starts the EMPLOYEES read that leads to the first report, and wires the
     * search box, buttons, spinner and grid listeners. The view is returned before any trip data
     * has been read; the report fills in asynchronously.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.activity_fragment_delivery_details, container, false);
        gridView= v.findViewById(R.id.gridView);
        // Captured before any adapter is set; the scroll listener below overwrites it.
        state = gridView.onSaveInstanceState();
        spinner = v.findViewById(R.id.Spinner);
        CalendarButton = v.findViewById(R.id.CalendarButton);
        TotalBillTxt=v.findViewById(R.id.TotalBillAmount);
        TotalRecivedTxt=v.findViewById(R.id.TotalRecivedAmount);
        TotalTripTxt=v.findViewById(R.id.TotalTrip);
        CalenderText=v.findViewById(R.id.CalendarText);
        TotalBalanceText=v.findViewById(R.id.TotalBalanceAmount);
        FullDetails=v.findViewById(R.id.FullDetails);
        DelivieryCharge=v.findViewById(R.id.TotalDeliveryCharge);



        // The dialog cannot be cancelled by the user. It is dismissed when a day snapshot arrives
        // or when a read is cancelled.
        dialog=new ProgressDialog(getActivity());
        dialog.setTitle("Processing...");
        dialog.setCancelable(false);
        dialog.show();

        // The default range is the single current day, so From and To show the same dd-MM-yyyy
        // date, matching Size 1 and DDate set to now.
        CalenderText.setText("From : "+(new SimpleDateFormat("dd-MM-yyyy").format(DateToday.getTime()))+"   To : "+(new SimpleDateFormat("dd-MM-yyyy").format(DateToday.getTime())));

        // getArguments returns null when no arguments were passed; the resulting exception is
        // swallowed, Uid stays null, From stays empty and the spinner remains visible.
        try{

            Bundle extras = getArguments();
            Uid = extras.getString("Uid");
            From = extras.getString("From");
            // With the spinner hidden, its selection stays on the placeholder at index 0, so
            // Calculate and FullData report all drivers.
            if(From.equals("Supplier")){
                spinner.setVisibility(View.GONE);
            }


        }catch(Exception e){

        }

        Search=v.findViewById(R.id.Search);
        // Asks the client to keep both subtrees synchronised locally so the single-value reads
        // below find current data on the device.
        mRootReference.child("TRIPS").child("OLD").keepSynced(true);
        mRootReference.child("EMPLOYEES").keepSynced(true);

        // Filtering happens in onQueryTextChange on each keystroke; AbsListView passes the text to
        // the adapter's filter when the adapter implements Filterable and text filtering is
        // enabled, which each setAdapter call below follows with.
        Search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                // Returning false leaves submit to the SearchView's default handling, since the
                // grid is already filtered by the change callback.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Empty text clears the filter so every row of the current list shows again.
                if (TextUtils.isEmpty(newText)) {
                    gridView.clearTextFilter();
                } else {
                    gridView.setFilterText(newText);
                }
                return true;
            }
        });

        // Single read of all employees. Calculate runs only from this callback because it calls
        // spinner.getSelectedItem().equals, and getSelectedItem returns null until the spinner has
        // an adapter.
        mRootReference.child("EMPLOYEES").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The lists are fields of the fragment and outlive its view, so they are cleared
                // before refilling to keep them aligned and free of an earlier read's entries.
                Drivers.clear();
                DriverIDs.clear();
                DriverCodes.clear();

                // A placeholder at index 0 in all three lists keeps each list index equal to the
                // spinner position.
                Drivers.add("Select");
                DriverIDs.add("Select");
                DriverCodes.add("Select Driver");


                for (DataSnapshot d:dataSnapshot.getChildren()
                ) {
                    // String.valueOf turns a missing DESIGNATION into "null", so such employees
                    // are skipped rather than throwing.
                    if (String.valueOf(d.child("DESIGNATION").getValue()).equals("DRIVER")) {

                        // The label is Name, a space, then Id; e.g. Name A and Id 7 give "A 7". A
                        // missing Name or Id shows as "null" in the label.
                        DriverCodes.add(d.child("Name").getValue()+" "+d.child("Id").getValue());
                        Drivers.add(String.valueOf(d.child("Name").getValue()));
                        DriverIDs.add(String.valueOf(d.child("Id").getValue()));

                    }
                }




                // Built from an array copy of DriverCodes, so later changes to the list do not
                // reach the spinner.
                ArrayAdapter<String> aa = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,DriverCodes.toArray(new String[DriverCodes.size()]));

                aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                spinner.setAdapter(aa);
                // First report: the current range, which is today unless a range was picked, for
                // the spinner's current selection.
                Calculate(DDate,Size);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Without the employee list Calculate does not run, so no day read would dismiss
                // the dialog; it is dismissed here instead.
                Log.e("zxc", "EMPLOYEES read cancelled: " + databaseError.getMessage());
                dialog.dismiss();
            }
        });

        // Whole-history report over every stored day, independent of the picked range.
        FullDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FullData();
            }
        });

        // Opens a range picker; its selection becomes the new DDate and Size and triggers a
        // recompute.
        CalendarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {



                OnSelectDateListener onSelectDateListener = new OnSelectDateListener() {
                    @Override
                    public void onSelect(List<Calendar> calendar) {

                        // The code treats the list as the consecutive days of the range in order:
                        // the first is the start, the last the end, and the size the day count.
                        DateToday = calendar.get(0);

                        Calendar s = calendar.get(calendar.size()-1);


                        CalenderText.setText("From : "+ new SimpleDateFormat("dd-MM-yyyy").format(DateToday.getTime())+"     To : "+new SimpleDateFormat("dd-MM-yyyy").format(s.getTime()));
                        // Day count for Calculate; e.g. picking the 3rd through the 5th of a month
                        // yields three days, so Size is 3 and three day nodes are read.
                        Size = calendar.size();

                        // Kept in the field so a later spinner change recomputes the same range.
                        DDate = DateToday.getTime();
                        Log.v("cccc",DDate+" "+Size+" "+spinner.getSelectedItem());

                        Calculate(DDate,Size);


                    }


                };

                // The picker opens on today's date.
                new DatePickerBuilder(getActivity(), onSelectDateListener)
                        .pickerType(CalendarView.RANGE_PICKER)
                        .date(Calendar.getInstance())
                        .build()
                        .show();
            }
        });

        // A new selection recomputes the current range for that driver or, on the placeholder, for
        // all drivers.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                Calculate(DDate,Size);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Saves the grid's scroll state at each change of scroll state.
                state = gridView.onSaveInstanceState();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        return v;
    }

    /**
     * Totals every stored delivery regardless of date, for all drivers or the selected one. The
     * tree is read once per click, so each click recomputes the report from the current data.
     */
    private void FullData() {
        // Comparing with the placeholder label decides between all drivers and one;
        // getSelectedItem is null until the employee read has given the spinner its adapter.
        if(spinner.getSelectedItem().equals("Select Driver"))
        {
            Log.v("zxc","zxc 1");

            // Reads the entire TRIPS/OLD subtree in one snapshot, so the work grows with all
            // stored history.
            mRootReference.child("TRIPS").child("OLD").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // The worker's posted updates fill this list on the main thread. The adapter
                    // set after t.start() and each reposted adapter are handed this same list.
                    ArrayList<SimpleReportGS> simpleReportGSs=new ArrayList<>();
                    // The snapshot is an immutable copy, so the worker can walk it while the main
                    // thread stays responsive; only the runOnUiThread blocks touch views and the
                    // row list.
                    Thread t=new Thread(new Runnable() {
                        @Override
                        public void run() {

                            // Running totals for this click; Trip counts deliveries and is shown
                            // with %.0f, so 3.0 prints as 3.
                            Double Bill = 0.00;
                            Double Recived = 0.00;
                            Double Trip = 0.00;
                            Double Delivery = 0.00;
                            // Trips are stored under OLD/year/month/day/trip
                            for (DataSnapshot d0 : dataSnapshot.getChildren()
                            ) {
                                for (DataSnapshot d1 : d0.getChildren()
                                ) {
                                    for (DataSnapshot d2 : d1.getChildren()
                                    ) {
                                        for (DataSnapshot d3 : d2.getChildren()
                                        ) {

                                            // A trip counts as a delivery only when
                                            // DeliveryDetails/DeliveryCharge exists; other trips
                                            // add nothing to the rows or totals.
                                            if (d3.child("DeliveryDetails").child("DeliveryCharge").getValue() != null) {
                                                Log.v("zxcv","selct");
                                                SimpleReportGS mainGS = new SimpleReportGS();
                                                Long.valueOf(String.valueOf(d3.child("PickUpTime").getValue()));

                                                // Row columns: First date, Second bill number, Third
                                                // phone, Fourth NumberofAbayas, Fifth amount, Sixth
                                                // payment status, Seventh pick-up time, Eight
                                                // delivery status, Nine driver name. A missing value
                                                // becomes the text "null" through String.valueOf.
                                                mainGS.setFirst(String.valueOf(d3.child("DeliveryDetails").child("Date").getValue()));
                                                mainGS.setSecond(String.valueOf(d3.child("DeliveryDetails").child("BillNO").getValue()));
                                                mainGS.setThird(String.valueOf(d3.child("DeliveryDetails").child("PhoneNumber").getValue()));
                                                mainGS.setFourth(String.valueOf(d3.child("DeliveryDetails").child("NumberofAbayas").getValue()));
                                                mainGS.setFifth(String.valueOf(d3.child("DeliveryDetails").child("Amount").getValue()));
                                                mainGS.setSixth(String.valueOf(d3.child("DeliveryDetails").child("PaymentStatus").getValue()));
                                                mainGS.setSeventh(String.valueOf(d3.child("PickUpTime").getValue()));
                                                mainGS.setEight(String.valueOf(d3.child("DeliveryDetails").child("DeliveryStatus").getValue()));
                                                mainGS.setNine(String.valueOf(d3.child("DriverName").getValue()));
                                                // The search key joins date, bill number, phone
                                                // number and amount with single spaces.
                                                mainGS.setSearch(d3.child("DeliveryDetails").child("Date").getValue() + " " + d3.child("DeliveryDetails").child("BillNO").getValue() + " " + d3.child("DeliveryDetails").child("PhoneNumber").getValue() + " " + d3.child("DeliveryDetails").child("Amount").getValue());
                                                Trip = Trip + 1;
                                                // Amount, RecivedAmount and DeliveryCharge go
                                                // through String.valueOf and Double.valueOf, so each
                                                // must hold a number or numeric text; a missing one
                                                // becomes "null" and Double.valueOf throws
                                                // NumberFormatException.
                                                Bill = Bill + Double.valueOf(String.valueOf(d3.child("DeliveryDetails").child("Amount").getValue()));
                                                Log.v("zxcv", "asd" + d3.child("DeliveryDetails").child("RecivedAmount").getValue() + " " + d3.child("DeliveryDetails").child("PaymentStatus").getValue());
                                                Recived = Recived + Double.valueOf(String.valueOf(d3.child("DeliveryDetails").child("RecivedAmount").getValue()));
                                                Delivery = Delivery + Double.valueOf(String.valueOf(d3.child("DeliveryDetails").child("DeliveryCharge").getValue()));

                                                // Copies of this moment's totals for the posted
                                                // Runnable; the Double locals keep changing and
                                                // cannot be captured directly.
                                                final Double finalBill = Bill;
                                                final Double finalRecived = Recived;
                                                final Double finalTrip = Trip;
                                                final Double finalDelivery = Delivery;


                                                try {
                                                    // Views and the row list are touched only on the
                                                    // main thread. If the fragment is detached,
                                                    // getActivity returns null and the catch drops the
                                                    // update.
                                                    getActivity().runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // Each delivery adds one row and sets a fresh
                                                            // adapter over the same list, so the grid shows rows
                                                            // as they are found, in tree order without sorting.
                                                            simpleReportGSs.add(mainGS);
                                                            DeliveryAdapter adapter = new DeliveryAdapter(getActivity(), simpleReportGSs);
                                                            gridView.setAdapter(adapter);
                                                            gridView.setTextFilterEnabled(true);
                                                            TotalBillTxt.setText("BILL : " + String.format("%.2f", finalBill));
                                                            TotalRecivedTxt.setText("RECEIVED : " + String.format("%.2f", finalRecived));
                                                            TotalTripTxt.setText("TRIPS : " + String.format("%.0f", finalTrip));
                                                            // The second balance text replaces the first, so the
                                                            // grid shows received minus delivery charge; e.g.
                                                            // 500 received and 40 charged show "BALANCE :
                                                            // 460.0", unformatted unlike the %.2f totals.
                                                            TotalBalanceText.setText("BALANCE : " + String.valueOf(finalBill - finalRecived));

                                                            TotalBalanceText.setText("BALANCE : " + String.valueOf(finalRecived - finalDelivery));
                                                            DelivieryCharge.setText("DELIVERY CHARGE :" + String.valueOf(finalDelivery));
                                                        }
                                                    });
                                                } catch (Exception e) {

                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // Final totals after the walk; with no delivery found they still reset
                            // the texts, e.g. "BILL : 0.00" and "TRIPS : 0".
                            try {
                                final Double finalBill = Bill;
                                final Double finalRecived = Recived;
                                final Double finalTrip = Trip;
                                final Double finalDelivery = Delivery;
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        TotalBillTxt.setText("BILL : "+String.format("%.2f",finalBill));
                                        TotalRecivedTxt.setText("RECEIVED : "+String.format("%.2f",finalRecived));
                                        TotalTripTxt.setText("TRIPS : "+String.format("%.0f",finalTrip));
                                        TotalBalanceText.setText("BALANCE : "+String.valueOf(finalBill-finalRecived));
                                        TotalBalanceText.setText("BALANCE : "+String.valueOf(finalRecived-finalDelivery));
                                        DelivieryCharge.setText("DELIVERY CHARGE :"+String.valueOf(finalDelivery));
                                    }
                                });
                            }catch (Exception e){

                            }


                        }
                    });
                    t.start();

                    // The grid gets an empty adapter over the shared list at once, so the previous
                    // report's rows disappear before the worker posts new ones.
                    DeliveryAdapter adapter = new DeliveryAdapter(getActivity(), simpleReportGSs);
                    gridView.setAdapter(adapter);
                    gridView.setTextFilterEnabled(true);



                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }
        else
        {
            Log.v("zxc","zxc 2");

            // Spinner position and DriverCodes index match, so the label's index picks the id;
            // e.g. "A 7" at index 2 gives DriverIDs.get(2), which is "7". Duplicate labels resolve
            // to the first match.
            String Did = DriverIDs.get(DriverCodes.indexOf(spinner.getSelectedItem().toString()));
            mRootReference.child("TRIPS").child("OLD").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    ArrayList<SimpleReportGS> simpleReportGSs=new ArrayList<>();

                    Thread t=new Thread(new Runnable() {
                        @Override
                        public void run() {

                            Double Bill = 0.00;
                            Double Recived = 0.00;
                            Double Trip = 0.00;
                            Double Delivery = 0.00;
                            // Trips are stored under OLD/year/month/day/trip
                            for (DataSnapshot d0 : dataSnapshot.getChildren()
                            ) {
                                for (DataSnapshot d1 : d0.getChildren()
                                ) {
                                    for (DataSnapshot d2 : d1.getChildren()
                                    ) {
                                        for (DataSnapshot d3 : d2.getChildren()
                                        ) {
                                            // getValue returns the stored type, so a DriverID held
                                            // as a number does not equal the String Did; a trip
                                            // without DriverID yields null and the call throws
                                            // NullPointerException.
                                            if (d3.child("DriverID").getValue().equals(Did)) {

                                                if (d3.child("DeliveryDetails").child("DeliveryCharge").getValue() != null) {
                                                    SimpleReportGS mainGS = new SimpleReportGS();
                                                    Long.valueOf(String.valueOf(d3.child("PickUpTime").getValue()));

                                                    mainGS.setFirst(String.valueOf(d3.child("DeliveryDetails").child("Date").getValue()));
                                                    mainGS.setSecond(String.valueOf(d3.child("DeliveryDetails").child("BillNO").getValue()));
                                                    mainGS.setThird(String.valueOf(d3.child("DeliveryDetails").child("PhoneNumber").getValue()));
                                                    mainGS.setFourth(String.valueOf(d3.child("DeliveryDetails").child("NumberofAbayas").getValue()));
                                                    mainGS.setFifth(String.valueOf(d3.child("DeliveryDetails").child("Amount").getValue()));
                                                    mainGS.setSixth(String.valueOf(d3.child("DeliveryDetails").child("PaymentStatus").getValue()));
                                                    mainGS.setSeventh(String.valueOf(d3.child("PickUpTime").getValue()));
                                                    mainGS.setEight(String.valueOf(d3.child("DeliveryDetails").child("DeliveryStatus").getValue()));
                                                    mainGS.setNine(String.valueOf(d3.child("DriverName").getValue()));
                                                    mainGS.setSearch(d3.child("DeliveryDetails").child("Date").getValue() + " " + d3.child("DeliveryDetails").child("BillNO").getValue() + " " + d3.child("DeliveryDetails").child("PhoneNumber").getValue() + " " + d3.child("DeliveryDetails").child("Amount").getValue());
                                                    Trip = Trip + 1;
                                                    Bill = Bill + Double.valueOf(String.valueOf(d3.child("DeliveryDetails").child("Amount").getValue()));
                                                    Recived = Recived + Double.valueOf(String.valueOf(d3.child("DeliveryDetails").child("RecivedAmount").getValue()));
                                                    Delivery = Delivery + Double.valueOf(String.valueOf(d3.child("DeliveryDetails").child("DeliveryCharge").getValue()));

                                                    final Double finalBill = Bill;
                                                    final Double finalRecived = Recived;
                                                    final Double finalTrip = Trip;
                                                    final Double finalDelivery = Delivery;

                                                    try {
                                                        getActivity().runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                simpleReportGSs.add(mainGS);
                                                                DeliveryAdapter adapter = new DeliveryAdapter(getActivity(), simpleReportGSs);
                                                                gridView.setAdapter(adapter);
                                                                gridView.setTextFilterEnabled(true);
                                                                TotalBillTxt.setText("BILL : " + String.format("%.2f", finalBill));
                                                                TotalRecivedTxt.setText("RECEIVED : " + String.format("%.2f", finalRecived));
                                                                TotalTripTxt.setText("TRIPS : " + String.format("%.0f", finalTrip));
                                                                // The per-row balance is received minus delivery
                                                                // charge, as in the all-drivers branch.
                                                                TotalBalanceText.setText("BALANCE : " + String.valueOf(finalRecived - finalDelivery));
                                                                DelivieryCharge.setText("DELIVERY CHARGE :" + String.valueOf(finalDelivery));
                                                            }
                                                        });
                                                    } catch (Exception e) {

                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // Final totals for this driver, posted even when no trip matched.
                            try {
                                final Double finalBill = Bill;
                                final Double finalRecived = Recived;
                                final Double finalTrip = Trip;
                                final Double finalDelivery = Delivery;
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        TotalBillTxt.setText("BILL : "+String.format("%.2f",finalBill));
                                        TotalRecivedTxt.setText("RECEIVED : "+String.format("%.2f",finalRecived));
                                        TotalTripTxt.setText("TRIPS : "+String.format("%.0f",finalTrip));
                                        TotalBalanceText.setText("BALANCE : "+String.valueOf(finalBill-finalRecived));

                                        TotalBalanceText.setText("BALANCE : "+String.valueOf(finalRecived-finalDelivery));
                                        DelivieryCharge.setText("DELIVERY CHARGE :"+String.valueOf(finalDelivery));
                                    }
                                });
                            }catch (Exception e){

                            }
                        }
                    });
                    t.start();
                    // Same empty-adapter reset as in the all-drivers branch.
                    DeliveryAdapter adapter = new DeliveryAdapter(getActivity(), simpleReportGSs);
                    gridView.setAdapter(adapter);
                    gridView.setTextFilterEnabled(true);



                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });



        }
    }

    /**
     * Builds the report for Size consecutive days starting at s. Each day is one single-value read
     * of TRIPS/OLD/year/month/day; its snapshot is walked on a new worker thread, and rows and
     * totals from all days merge into one list and one set of totals.
     */
    private void Calculate(Date s, int Size){


        // Row list shared by every day read of this call; a new call starts a new list, so a
        // changed range or driver does not mix with older rows.
        ArrayList<SimpleReportGS> simpleReportGSs=new ArrayList<>();
        // One-element arrays let the anonymous classes update totals shared by every day of the
        // range, since captured locals must be effectively final.
        Double Bill [] = {0.00};
        Double Recived [] = {0.00};
        Double Trip [] = {0.00};
        Double Delivery [] = {0.00};


        // Cursor date, advanced one day at the end of each iteration.
        Date dates = s;
        Log.v("kkkk",String.valueOf(Size));

        // The loop only issues reads; their results arrive later on the main thread through the
        // listeners, after Calculate has returned.
        for(int i=1;i<=Size;i++){
            // A fresh Calendar in the default time zone each iteration, set to the cursor.
            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(dates);

            // Path segments are unpadded numbers, with 1 added because Calendar.MONTH starts at 0;
            // e.g. MONTH 2 and DAY_OF_MONTH 5 give month segment 3 and day segment 5.
            String dayPath=String.valueOf(cal1.get(Calendar.YEAR))+"/"+String.valueOf(cal1.get(Calendar.MONTH)+1)+"/"+String.valueOf(cal1.get(Calendar.DAY_OF_MONTH));


            // The placeholder selection reads every trip of the day; otherwise only the chosen
            // driver's trips count.
            if(spinner.getSelectedItem().equals("Select Driver")) {
                Log.v("zxc",String.valueOf(cal1.get(Calendar.YEAR))+" "+String.valueOf(cal1.get(Calendar.MONTH)+1)+" "+String.valueOf(cal1.get(Calendar.DAY_OF_MONTH)));

                // The slash-separated key in child() addresses the nested day node directly. Each
                // day is read once, because the list and totals are shared by all days of the
                // range: a second pass over a changed day would count it twice.
                mRootReference.child("TRIPS").child("OLD").child(dayPath).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        Thread t=new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Every day worker of this call locks the same Trip array, so
                                // their loops and totals updates run one at a time; workers of a
                                // different call lock a different array.
                                synchronized (Trip) {
                                for(DataSnapshot d: dataSnapshot.getChildren()){
                                    Log.v("zxcv","shfhf");
                                    // Only trips with a DeliveryDetails/DeliveryCharge value are
                                    // deliveries.
                                    if(d.child("DeliveryDetails").child("DeliveryCharge").getValue()!=null) {
                                        Log.v("zxcv","selct");
                                        SimpleReportGS mainGS = new SimpleReportGS();


                                        mainGS.setFirst(String.valueOf(d.child("DeliveryDetails").child("Date").getValue()));
                                        mainGS.setSecond(String.valueOf(d.child("DeliveryDetails").child("BillNO").getValue()));
                                        mainGS.setThird(String.valueOf(d.child("DeliveryDetails").child("PhoneNumber").getValue()));
                                        mainGS.setFourth(String.valueOf(d.child("DeliveryDetails").child("NumberofAbayas").getValue()));
                                        mainGS.setFifth(String.valueOf(d.child("DeliveryDetails").child("Amount").getValue()));
                                        mainGS.setSixth(String.valueOf(d.child("DeliveryDetails").child("PaymentStatus").getValue()));
                                        mainGS.setSeventh(String.valueOf(d.child("PickUpTime").getValue()));
                                        mainGS.setEight(String.valueOf(d.child("DeliveryDetails").child("DeliveryStatus").getValue()));
                                        mainGS.setNine(String.valueOf(d.child("DriverName").getValue()));
                                        mainGS.setSearch(d.child("DeliveryDetails").child("Date").getValue() + " " + d.child("DeliveryDetails").child("BillNO").getValue() + " " + d.child("DeliveryDetails").child("PhoneNumber").getValue() + " " + d.child("DeliveryDetails").child("Amount").getValue());
                                        // Totals accumulate across days: e.g. amounts 100 and 250,
                                        // received 100 and 200, charges 10 and 20 give BILL :
                                        // 350.00, RECEIVED : 300.00, TRIPS : 2, BALANCE : 270.0
                                        // and DELIVERY CHARGE :30.0.
                                        Trip[0] = Trip[0] + 1;
                                        Bill[0] = Bill[0] + Double.valueOf(String.valueOf(d.child("DeliveryDetails").child("Amount").getValue()));
                                        Log.v("zxcv","asd"+d.child("DeliveryDetails").child("RecivedAmount").getValue()+" "+d.child("DeliveryDetails").child("PaymentStatus").getValue());

                                        Recived[0] = Recived[0] + Double.valueOf(String.valueOf(d.child("DeliveryDetails").child("RecivedAmount").getValue()));
                                        Delivery[0] = Delivery[0] + Double.valueOf(String.valueOf(d.child("DeliveryDetails").child("DeliveryCharge").getValue()));

                                        // Copies taken under the lock, so each posted update shows
                                        // one consistent set of totals.
                                        final Double finalBill = Bill[0];
                                        final Double finalRecived = Recived[0];
                                        final Double finalTrip = Trip[0];
                                        final Double finalDelivery = Delivery[0];


                                        try {
                                            // getActivity returns null once the fragment is
                                            // detached; the catch then drops this update.
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Sorting after each insert keeps rows ordered by
                                                    // pick-up time even when days finish out of order.
                                                    simpleReportGSs.add(mainGS);
                                                    Collections.sort(simpleReportGSs,new SortwithTimesimpleReportGS());
                                                    DeliveryAdapter adapter = new DeliveryAdapter(getActivity(), simpleReportGSs);
                                                    gridView.setAdapter(adapter);
                                                    gridView.setTextFilterEnabled(true);
                                                    TotalBillTxt.setText("BILL : " + String.format("%.2f", finalBill));
                                                    TotalRecivedTxt.setText("RECEIVED : " + String.format("%.2f", finalRecived));
                                                    TotalTripTxt.setText("TRIPS : " + String.format("%.0f", finalTrip));
                                                    TotalBalanceText.setText("BALANCE : " + String.valueOf(finalRecived - finalDelivery));
                                                    DelivieryCharge.setText("DELIVERY CHARGE :" + String.valueOf(finalDelivery));
                                                }
                                            });
                                        } catch (Exception e) {

                                        }
                                    }
                                }
                                // After the day's walk, the combined totals of all days processed
                                // so far are posted, so a day without deliveries still refreshes
                                // the texts.
                                final Double finalBill = Bill[0];
                                final Double finalRecived = Recived[0];
                                final Double finalTrip = Trip[0];
                                final Double finalDelivery = Delivery[0];
                                try {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            TotalBillTxt.setText("BILL : "+String.format("%.2f",finalBill));
                                            TotalRecivedTxt.setText("RECEIVED : "+String.format("%.2f",finalRecived));
                                            TotalTripTxt.setText("TRIPS : "+String.format("%.0f",finalTrip));
                                            TotalBalanceText.setText("BALANCE : "+String.valueOf(finalRecived-finalDelivery));
                                            DelivieryCharge.setText("DELIVERY CHARGE :"+String.valueOf(finalDelivery));
                                        }
                                    });
                                }catch (Exception e){

                                }

                                }
                            }
                        });
                        t.start();

                        // This runs on the main thread right after the worker starts. The adapter
                        // gets the same list instance that the worker's posted updates fill.
                        Collections.sort(simpleReportGSs,new SortwithTimesimpleReportGS());

                        DeliveryAdapter adapter = new DeliveryAdapter(getActivity(), simpleReportGSs);
                        gridView.setAdapter(adapter);
                        gridView.setTextFilterEnabled(true);

                        // The dialog is dismissed when any day's snapshot arrives, not after all
                        // Size days. A cancelled read also dismisses it.
                        dialog.dismiss();

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // A failed day read logs the error and dismisses the dialog.
                        Log.e("zxc", "Day read cancelled: " + databaseError.getMessage());
                        dialog.dismiss();
                    }
                });
            }
            else
            {
                Log.v("zxc","zxc 2");
                // The id lookup follows the current selection, as in FullData.
                String Did = DriverIDs.get(DriverCodes.indexOf(spinner.getSelectedItem().toString()));
                mRootReference.child("TRIPS").child("OLD").child(dayPath).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        Thread t=new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Same shared lock as the all-drivers branch.
                                synchronized (Trip) {
                                for(DataSnapshot d: dataSnapshot.getChildren()){
                                    // DriverID must be stored as text equal to the employee Id; a
                                    // numeric value does not equal the String Did, and a missing
                                    // one makes getValue return null and the call throw.
                                    if(d.child("DriverID").getValue().equals(Did)) {
                                        if (d.child("DeliveryDetails").child("DeliveryCharge").getValue() != null) {
                                            SimpleReportGS mainGS = new SimpleReportGS();
                                            Long.valueOf(String.valueOf(d.child("PickUpTime").getValue()));

                                            mainGS.setFirst(String.valueOf(d.child("DeliveryDetails").child("Date").getValue()));
                                            mainGS.setSecond(String.valueOf(d.child("DeliveryDetails").child("BillNO").getValue()));
                                            mainGS.setThird(String.valueOf(d.child("DeliveryDetails").child("PhoneNumber").getValue()));
                                            mainGS.setFourth(String.valueOf(d.child("DeliveryDetails").child("NumberofAbayas").getValue()));
                                            mainGS.setFifth(String.valueOf(d.child("DeliveryDetails").child("Amount").getValue()));
                                            mainGS.setSixth(String.valueOf(d.child("DeliveryDetails").child("PaymentStatus").getValue()));
                                            mainGS.setSeventh(String.valueOf(d.child("PickUpTime").getValue()));
                                            mainGS.setEight(String.valueOf(d.child("DeliveryDetails").child("DeliveryStatus").getValue()));
                                            mainGS.setNine(String.valueOf(d.child("DriverName").getValue()));
                                            mainGS.setSearch(d.child("DeliveryDetails").child("Date").getValue() + " " + d.child("DeliveryDetails").child("BillNO").getValue() + " " + d.child("DeliveryDetails").child("PhoneNumber").getValue() + " " + d.child("DeliveryDetails").child("Amount").getValue());
                                            Trip[0] = Trip[0] + 1;
                                            Bill[0] = Bill[0] + Double.valueOf(String.valueOf(d.child("DeliveryDetails").child("Amount").getValue()));

                                            Recived[0] = Recived[0] + Double.valueOf(String.valueOf(d.child("DeliveryDetails").child("RecivedAmount").getValue()));

                                            Delivery[0] = Delivery[0] + Double.valueOf(String.valueOf(d.child("DeliveryDetails").child("DeliveryCharge").getValue()));
                                            final Double finalBill = Bill[0];
                                            final Double finalRecived = Recived[0];
                                            final Double finalTrip = Trip[0];
                                            final Double finalDelivery = Delivery[0];


                                            try {
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Same insert, sort and adapter reset as the
                                                        // all-drivers branch.
                                                        simpleReportGSs.add(mainGS);
                                                        Collections.sort(simpleReportGSs,new SortwithTimesimpleReportGS());
                                                        DeliveryAdapter adapter = new DeliveryAdapter(getActivity(), simpleReportGSs);
                                                        gridView.setAdapter(adapter);
                                                        gridView.setTextFilterEnabled(true);
                                                        TotalBillTxt.setText("BILL : " + String.format("%.2f", finalBill));
                                                        TotalRecivedTxt.setText("RECEIVED : " + String.format("%.2f", finalRecived));
                                                        TotalTripTxt.setText("TRIPS : " + String.format("%.0f", finalTrip));
                                                        TotalBalanceText.setText("BALANCE : " + String.valueOf(finalRecived - finalDelivery));
                                                        DelivieryCharge.setText("DELIVERY CHARGE :" + String.valueOf(finalDelivery));
                                                    }
                                                });
                                            } catch (Exception e) {

                                            }
                                        }
                                    }
                                }
                                // Final combined totals for this driver after the day's walk.
                                final Double finalBill = Bill[0];
                                final Double finalRecived = Recived[0];
                                final Double finalTrip = Trip[0];
                                final Double finalDelivery = Delivery[0];
                                try {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            TotalBillTxt.setText("BILL : "+String.format("%.2f",finalBill));
                                            TotalRecivedTxt.setText("RECEIVED : "+String.format("%.2f",finalRecived));
                                            TotalTripTxt.setText("TRIPS : "+String.format("%.0f",finalTrip));
                                            TotalBalanceText.setText("BALANCE : "+String.valueOf(finalBill-finalRecived));

                                            TotalBalanceText.setText("BALANCE : "+String.valueOf(finalBill-finalRecived));
                                            // Of the three balance texts only this last one stays:
                                            // received minus delivery charge.
                                            TotalBalanceText.setText("BALANCE : "+String.valueOf(finalRecived-finalDelivery));
                                            DelivieryCharge.setText("DELIVERY CHARGE :"+String.valueOf(finalDelivery));
                                        }
                                    });
                                }catch (Exception e){

                                }

                                }
                            }
                        });
                        t.start();

                        // Same immediate sort and adapter reset on the main thread as in the
                        // all-drivers branch.
                        Collections.sort(simpleReportGSs,new SortwithTimesimpleReportGS());
                        DeliveryAdapter adapter = new DeliveryAdapter(getActivity(), simpleReportGSs);
                        gridView.setAdapter(adapter);
                        gridView.setTextFilterEnabled(true);
                        // Dismissed as soon as this day's snapshot arrives.
                        dialog.dismiss();



                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Log.e("zxc", "Day read cancelled: " + databaseError.getMessage());
                        dialog.dismiss();
                    }
                });


            }
            // Calendar.add rolls over month and year ends, e.g. the 31st of January plus one day
            // is the 1st of February, so the next path becomes year/2/1.
            cal1.add(Calendar.DATE, 1);

            dates = cal1.getTime();




        }

    }

    private class SortwithTime implements Comparator<MainGS> {
        public int compare(MainGS a, MainGS b) {
            return (int) (Long.valueOf(a.getTimeStamps()) - Long.valueOf(b.getTimeStamps()));
        }
    }

    // Newest pick-up time first
    private class SortwithTimesimpleReportGS implements Comparator<SimpleReportGS> {
        /**
         * Seventh holds the pick-up time as text, so rows are ordered by reversed string
         * comparison; for values of equal length that matches numeric order, e.g. "1700" sorts
         * before "1699".
         */
        public int compare(SimpleReportGS a, SimpleReportGS b) {
            return a.getSeventh().compareTo(b.getSeventh()) * -1;
        }
    }
}
