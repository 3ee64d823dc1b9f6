/*
 * Shows delivery trips stored under TRIPS/CENTER in a grid, with running bill and trip totals,
 * either for all drivers or for one driver picked from a spinner. onCreateView binds the views,
 * reads the Uid and From arguments, wires the search box to the grid's text filter, and reads
 * EMPLOYEES once to fill the driver spinner before calling Calculate. Calculate swaps the one live
 * trips listener for a new one. Each snapshot it receives is walked on a new background thread
 * that posts row lists and totals back to the UI thread, and mShownSnapshot lets only the newest
 * snapshot's posts reach the views. onDestroyView detaches the listener.
 */
package com.jallara.limousineservice.DeliveryManagement;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.jallara.limousineservice.DeliveryAdapter;
import com.jallara.limousineservice.R;
import com.jallara.limousineservice.Views.SimpleReportGS;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Objects;

/**
 * Reads the fragment arguments Uid and From; when From is "Supplier" the top summary layout is
 * hidden.
 */
public class FragmentLiveDeliveryDetailsNew extends Fragment {
    // Views
    GridView gridView;
    View rootView;
    TextView CalenderText,TotalBillTxt,TotalRecivedTxt,TotalTripTxt,TotalBalanceText;
    Button CalendarButton,FullDetails;
    SearchView Search;
    Spinner spinner;
    RelativeLayout TopLayout;
    Parcelable state;
    String Uid,From;

    FirebaseFirestore db= FirebaseFirestore.getInstance();
    FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
    /**
     * Root of the realtime database; every read in this class goes through it, under TRIPS/CENTER
     * or EMPLOYEES.
     */
    DatabaseReference mRootReference = firebaseDatabase.getReference();
    Calendar DateToday;
    /**
     * Parallel lists filled from EMPLOYEES: DriverCodes holds the spinner labels "Name Id" behind
     * a leading "Select Driver" entry, while Drivers and DriverIDs hold the plain name and id of
     * the same drivers in the same order.
     */
    ArrayList<String> Drivers=new ArrayList<>();
    ArrayList<String> DriverIDs=new ArrayList<>();
    ArrayList<String> DriverCodes=new ArrayList<>();
    /**
     * The single live listener on TRIPS/CENTER; Calculate and onDestroyView detach it before
     * replacing or dropping it, so this field never leaves two attached.
     */
    private ValueEventListener tripsListener;
    /**
     * Counts trip snapshots received; each UI post carries the count taken when its snapshot
     * arrived and is dropped if a newer snapshot has raised it since. Both branches of Calculate
     * share it, so changing the driver also silences threads still working on the old selection.
     */
    private int mShownSnapshot;
    public FragmentLiveDeliveryDetailsNew() {
        // From starts empty so it has a value before onCreateView reads the arguments.
        DateToday = Calendar.getInstance();  From="";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_fragment_live_delivery_details_new, container, false);
        gridView = rootView.findViewById(R.id.gridView);
        Log.v( "zxcv",From+" "+Uid);
        spinner=rootView.findViewById(R.id.Spinner);
        CalendarButton=rootView.findViewById(R.id.CalendarButton);
        TotalBillTxt=rootView.findViewById(R.id.TotalBillAmount);
        TotalRecivedTxt=rootView.findViewById(R.id.TotalRecivedAmount);
        TotalTripTxt=rootView.findViewById(R.id.TotalTrip);
        CalenderText=rootView.findViewById(R.id.CalendarText);
        TotalBalanceText=rootView.findViewById(R.id.TotalBalanceAmount);
        FullDetails=rootView.findViewById(R.id.FullDetails);
        TopLayout=rootView.findViewById(R.id.TopLayout);
        // If getArguments() is null or From is absent, the exception lands in the empty catch and
        // the top layout stays visible.
        try {
            Uid=getArguments().getString("Uid");
            From=getArguments().getString("From");
            if (From.equals("Supplier")){
                TopLayout.setVisibility(View.GONE);
            }
        }catch (Exception e){

        }

        Search=rootView.findViewById(R.id.Search);
        // keepSynced keeps a local copy of TRIPS/CENTER up to date even while no listener is
        // attached, so a newly attached listener can be answered from that copy.
        mRootReference.child("TRIPS").child("CENTER").keepSynced(true);
        Search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling; filtering
                // already happens as the text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // An empty query clears the filter so all rows show again; any other text goes to
                // the grid's filter, which acts on the adapter Calculate last set.
                if (TextUtils.isEmpty(newText)) {
                    gridView.clearTextFilter();
                } else {
                    gridView.setFilterText(newText);
                }
                return true;
            }
        });
        // A one-time read of EMPLOYEES keeps only entries whose DESIGNATION is exactly "DRIVER";
        // the spinner has no adapter until this callback sets one.
        mRootReference.child("EMPLOYEES").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Clearing first keeps the three lists the same length and order if this callback
                // runs again.
                Drivers.clear();
                DriverIDs.clear();
                DriverCodes.clear();

                // Position 0 means no driver filter; Calculate tests for this exact string.
                DriverCodes.add("Select Driver");
                for(DataSnapshot dsp : dataSnapshot.getChildren()) {
                    if(String.valueOf(dsp.child("DESIGNATION").getValue()).equals("DRIVER")){
                        DriverCodes.add(dsp.child("Name").getValue()+" "+dsp.child("Id").getValue());
                        Drivers.add(String.valueOf(dsp.child("Name").getValue()));
                        DriverIDs.add(String.valueOf(dsp.child("Id").getValue()));
                    }
                }
                // The lists are filled even when the fragment has no activity, but no adapter is
                // built without one.
                if (getActivity() == null) {
                    return;
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, DriverCodes.toArray(new String[DriverCodes.size()]));
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(adapter);
                // Calculate runs here and again when the spinner reports its selection; because it
                // removes the previous listener first, only one stays attached.
                Calculate();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
        // Each new selection rebuilds the listener for the chosen driver, or for all trips when
        // the first entry is picked.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Calculate();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        return rootView;
    }

    /**
     * Detaches any earlier trips listener and attaches a new one for the current spinner choice:
     * all trips when "Select Driver" is shown, otherwise only trips whose DriverID equals the
     * chosen driver's id. Each snapshot first empties the grid, then a background thread rebuilds
     * the rows and totals and posts them back.
     */
    private void Calculate(){
        if (tripsListener != null) {
            mRootReference.child("TRIPS").child("CENTER").removeEventListener(tripsListener);
            tripsListener = null;
        }
        if (spinner.getSelectedItem().equals("Select Driver")||spinner.getSelectedItem().equals("")||spinner.getSelectedItem().equals(null)) {
            Log.v("zxc","zxc 1");
            // This listener stays attached, so every change under TRIPS/CENTER rebuilds the list
            // and totals. Each call to Calculate replaces the previous listener.
            mRootReference.child("TRIPS").child("CENTER").addValueEventListener(tripsListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    ArrayList<SimpleReportGS> simpleReportGSs = new ArrayList<SimpleReportGS>();
                    // Incremented on the main thread, where the posted runnables also compare it,
                    // so a later snapshot always makes the posts of earlier ones return early.
                    final int snapshotNumber = ++mShownSnapshot;
                    // The walk over the children runs off the main thread; only the runOnUiThread
                    // blocks touch views.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Double Bill = 0.0, Trip = 0.0;
                            SimpleReportGS simpleReportGS;
                            for (DataSnapshot dsp : dataSnapshot.getChildren()) {
                                // Only children with a DeliveryDetails/BillNO value become rows
                                // and count toward the totals.
                                if (dsp.child("DeliveryDetails").child("BillNO").getValue()!=null) {
                                    Log.v( "zxcv","selct");
                                    simpleReportGS = new SimpleReportGS();
                                    // A missing field becomes the text "null" through
                                    // String.valueOf, not a null value.
                                    simpleReportGS.setFirst(String.valueOf(dsp.child("DeliveryDetails").child("Date").getValue()));
                                    simpleReportGS.setSecond(String.valueOf(dsp.child("DeliveryDetails").child("BillNO").getValue()));
                                    simpleReportGS.setThird(String.valueOf(dsp.child("DeliveryDetails").child("PhoneNumber").getValue()));

                                    simpleReportGS.setFourth(String.valueOf(dsp.child("DeliveryDetails").child("NumberofAbayas").getValue()));
                                    simpleReportGS.setFifth(String.valueOf(dsp.child("DeliveryDetails").child("Amount").getValue()));
                                    simpleReportGS.setSixth(String.valueOf(dsp.child("DeliveryDetails").child("PaymentStatus").getValue()));

                                    simpleReportGS.setSeventh(String.valueOf(dsp.child("Time").getValue()));
                                    simpleReportGS.setNine(String.valueOf( dsp.child("DriverName" ).getValue() ) );

                                    // The search text joins Date, BillNO, PhoneNumber and Amount
                                    // with spaces; a missing field appears in it as "null".
                                    simpleReportGS.setSearch(dsp.child("DeliveryDetails").child("Date").getValue()+" "+dsp.child("DeliveryDetails").child("BillNO").getValue()+" "+dsp.child("DeliveryDetails").child("PhoneNumber").getValue()+" "+dsp.child("DeliveryDetails").child("Amount").getValue());

                                    Trip = Trip + 1; //for trip calculation
                                    // A missing or non-numeric Amount adds nothing to the bill.
                                    try {
                                        // For three rows with Amount 12.5, 20 and absent, Bill
                                        // ends at 32.5 and Trip at 3, shown as "BILL : 32.50" and
                                        // "TRIPS : 3"; the absent one reaches Double.valueOf as
                                        // "null" and throws.
                                        Bill = Bill + Double.valueOf(String.valueOf(dsp.child("DeliveryDetails").child("Amount").getValue())); //for bill calculation
                                    } catch (NumberFormatException e) {
                                    }
                                    simpleReportGSs.add(simpleReportGS);
                                    try {
                                        Double finalBill2 = Bill;
                                        Double finalTrip2 = Trip;
                                        // The list is copied because this thread keeps adding to
                                        // simpleReportGSs after posting; the adapter gets a fixed
                                        // list of the rows found so far.
                                        ArrayList<SimpleReportGS> finalList2 = new ArrayList<SimpleReportGS>(simpleReportGSs);
                                        // Posting after every matching row lets the grid grow
                                        // while the walk goes on. If the fragment has no activity,
                                        // requireNonNull throws and the catch skips the post.
                                        Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
                                            @SuppressLint("DefaultLocale")
                                            @Override
                                            public void run() {
                                                // A post from an older snapshot returns here without
                                                // touching the views.
                                                if (snapshotNumber != mShownSnapshot) return;
                                                DeliveryAdapter adapter = new DeliveryAdapter(getActivity(), finalList2);
                                                gridView.setAdapter(adapter);
                                                gridView.setTextFilterEnabled(true);
                                                TotalBillTxt.setText("BILL : " + String.format("%.2f", finalBill2));
                                                TotalTripTxt.setText("TRIPS : " + String.format("%.0f", finalTrip2));
                                            }
                                        });
                                    } catch (Exception e) {
                                    }
                                }
                            }
                            // This closing post sets the totals even when no child matched, so an
                            // empty result shows "BILL : 0.00" and "TRIPS : 0"; it leaves the grid
                            // as the last row post or the empty adapter left it.
                            try {
                                Double finalBill2 = Bill;
                                Double finalTrip2 = Trip;
                                Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
                                    @SuppressLint("DefaultLocale")
                                    @Override
                                    public void run() {
                                        if (snapshotNumber != mShownSnapshot) return;
                                        TotalBillTxt.setText("BILL : " + String.format("%.2f", finalBill2));
                                        TotalTripTxt.setText("TRIPS : " + String.format("%.0f", finalTrip2));
                                    }
                                });
                            } catch (Exception e) {
                            }

                        }

                    }).start();
                    // An empty list goes to the grid at once, so the old rows disappear while the
                    // background thread fills its own list.
                    DeliveryAdapter adapter = new DeliveryAdapter( getActivity(),new ArrayList<SimpleReportGS>());
                    // onDataChange finishes on the main thread before any post from the thread can
                    // run there, so this empty adapter is always in place before the first row
                    // list arrives.
                    gridView.setAdapter( adapter );
                    gridView.setTextFilterEnabled(true);

                }
                @Override public void onCancelled( DatabaseError databaseError ) {
                }
            });
        }else {
            // The chosen label is mapped back to an id. With DriverCodes ["Select Driver", "Alpha
            // 7", "Beta 9"] and DriverIDs ["7", "9"], choosing "Beta 9" gives indexOf 2, minus
            // one, so Did is "9". indexOf finds the first equal label, so two drivers with the
            // same name and id resolve to the first.
            Log.v("zxc","zxc 2");
            // Drivers and DriverIDs line up with DriverCodes shifted by one, because DriverCodes
            // alone starts with the "Select Driver" entry.
            String Did=DriverIDs.get(DriverCodes.indexOf(spinner.getSelectedItem().toString()) - 1);
            Log.v("FFFFFFF",Did+"          Did");

            // Did is captured by this listener, so every later snapshot keeps filtering on the
            // same driver until Calculate replaces the listener.
            mRootReference.child("TRIPS").child("CENTER").addValueEventListener(tripsListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    ArrayList<SimpleReportGS> simpleReportGSs = new ArrayList<SimpleReportGS>();
                    final int snapshotNumber = ++mShownSnapshot;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Double Bill = 0.0, Trip = 0.0;
                            SimpleReportGS simpleReportGS;
                            for (DataSnapshot dsp : dataSnapshot.getChildren()) {
                                // equals is called against the String Did, so a child matches only
                                // when its stored DriverID is a String with the same text; a match
                                // must then also carry a BillNO.
                                if (dsp.child("DriverID").getValue()!=null&&dsp.child("DriverID").getValue().equals(Did)){
                                 if (dsp.child("DeliveryDetails").child("BillNO").getValue()!=null) {
                                    simpleReportGS = new SimpleReportGS();
                                    simpleReportGS.setFirst(String.valueOf(dsp.child("DeliveryDetails").child("Date").getValue()));
                                    simpleReportGS.setSecond(String.valueOf(dsp.child("DeliveryDetails").child("BillNO").getValue()));
                                    simpleReportGS.setThird(String.valueOf(dsp.child("DeliveryDetails").child("PhoneNumber").getValue()));

                                    simpleReportGS.setFourth(String.valueOf(dsp.child("DeliveryDetails").child("NumberofAbayas").getValue()));
                                    simpleReportGS.setFifth(String.valueOf(dsp.child("DeliveryDetails").child("Amount").getValue()));
                                    simpleReportGS.setSixth(String.valueOf(dsp.child("DeliveryDetails").child("PaymentStatus").getValue()));

                                    simpleReportGS.setNine(String.valueOf( dsp.child("DriverName" ).getValue() ) );
                                    simpleReportGS.setSeventh(String.valueOf(dsp.child("Time").getValue()));

                                    simpleReportGS.setSearch(dsp.child("DeliveryDetails").child("Date").getValue() + " " + dsp.child("DeliveryDetails").child("BillNO").getValue() + " " + dsp.child("DeliveryDetails").child("PhoneNumber").getValue() + " " + dsp.child("DeliveryDetails").child("Amount").getValue());

                                    try {
                                        // The same parsing rule as the all-trips branch: a
                                        // non-numeric Amount leaves Bill unchanged while the trip
                                        // is still counted below.
                                        Bill = Bill + Double.valueOf(String.valueOf(dsp.child("DeliveryDetails").child("Amount").getValue())); //for bill calculation
                                    } catch (NumberFormatException e) {
                                    }
                                    Trip = Trip + 1; //for trip calculation
                                    simpleReportGSs.add(simpleReportGS);
                                    try {
                                        Double finalBill2 = Bill;
                                        Double finalTrip2 = Trip;
                                        ArrayList<SimpleReportGS> finalList2 = new ArrayList<SimpleReportGS>(simpleReportGSs);
                                        Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
                                            @SuppressLint("DefaultLocale")
                                            @Override
                                            public void run() {
                                                // As in the all-trips branch, posts from a snapshot
                                                // that is no longer the newest are dropped.
                                                if (snapshotNumber != mShownSnapshot) return;
                                                DeliveryAdapter adapter = new DeliveryAdapter(getActivity(), finalList2);
                                                gridView.setAdapter(adapter);
                                                gridView.setTextFilterEnabled(true);
                                                TotalBillTxt.setText("BILL : " + String.format("%.2f", finalBill2));
                                                TotalTripTxt.setText("TRIPS : " + String.format("%.0f", finalTrip2));
                                            }
                                        });
                                    } catch (Exception e) {
                                    }
                                }
                                }
                            }
                            // The closing post sets the totals even when the chosen driver has no
                            // matching trip.
                            try {
                                Double finalBill2 = Bill;
                                Double finalTrip2 = Trip;
                                Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
                                    @SuppressLint("DefaultLocale")
                                    @Override
                                    public void run() {
                                        if (snapshotNumber != mShownSnapshot) return;
                                        TotalBillTxt.setText("BILL : " + String.format("%.2f", finalBill2));
                                        TotalTripTxt.setText("TRIPS : " + String.format("%.0f", finalTrip2));
                                    }
                                });
                            } catch (Exception e) {
                            }

                        }

                    }).start();
                    // Set as soon as the snapshot arrives, before any post from the background
                    // thread can run, so rows from the previous selection disappear.
                    DeliveryAdapter adapter = new DeliveryAdapter( getActivity(),new ArrayList<SimpleReportGS>());
                    gridView.setAdapter( adapter );
                    gridView.setTextFilterEnabled(true);

                }
                @Override public void onCancelled( DatabaseError databaseError ) {
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching here stops TRIPS/CENTER updates from reaching views that no longer exist; the
        // next onCreateView attaches a fresh listener through Calculate once the driver list is
        // read.
        if (tripsListener != null) {
            mRootReference.child("TRIPS").child("CENTER").removeEventListener(tripsListener);
            tripsListener = null;
        }
    }

    // Sorts reports by time, newest first
    private class SortwithTimesimpleReportGS implements Comparator< SimpleReportGS> {
        @Override
        public int compare( SimpleReportGS a, SimpleReportGS b) {
            // The getSeventh strings hold the Time field and are compared as text, and the result
            // is negated so larger strings come first. Rows built in Calculate always have a
            // non-null Seventh, because String.valueOf turns a missing Time into "null".
            String aDate,bDate;
            aDate=a.getSeventh();
            bDate=b.getSeventh();
            return aDate.compareTo(bDate)*-1;
        }
    }

}
