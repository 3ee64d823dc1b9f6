/*
 * Lists delivery trips from TRIPS/CENTER in a filterable grid with bill and trip totals, either
 * for all drivers or narrowed to one driver. onCreateView binds the views, reads the "Uid" and
 * "From" arguments, and wires the search box to the grid's text filter. It then reads EMPLOYEES
 * once to fill the driver spinner and runs Calculate; each later spinner selection runs Calculate
 * again. Calculate detaches the previous TRIPS/CENTER listener and attaches a new one. Each
 * snapshot that listener receives is walked on a background thread, which posts growing row copies
 * and totals back to the UI thread. mShownSnapshot numbers the snapshots so that posts from an
 * older snapshot are dropped, and onDestroyView detaches the listener.
 */
package com.jallara.limousineservice.DeliveryManagement;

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
import androidx.annotation.Nullable;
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

public class FragmentLiveDeliveryDetails extends Fragment {

    TextView TotalBillTxt, TotalRecivedTxt, CalenderText, TotalBalanceText;
    Calendar DateToday = Calendar.getInstance();
    TextView TotalTripTxt;
    GridView gridView;
    Spinner spinner;
    Button CalendarButton, FullDetails;

    /**
     * These three lists are kept index-aligned: position i in Drivers, DriverIDs and DriverCodes
     * describes the same employee, and position 0 is the placeholder. Calculate relies on this to
     * turn a spinner label into a driver id.
     */
    ArrayList<String> Drivers = new ArrayList<String>();
    ArrayList<String> DriverIDs = new ArrayList<String>();
    ArrayList<String> DriverCodes = new ArrayList<String>();
    SearchView Search;
    Parcelable state;
    FirebaseDatabase firebaseDatabase;
    DatabaseReference mRootReference = (firebaseDatabase = FirebaseDatabase.getInstance()).getReference();
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    RelativeLayout TopLayout;
    String Uid;
    /**
     * Holds the listener currently attached to TRIPS/CENTER, or null. Calculate removes it before
     * attaching another, so at most one listener is held through this field at a time.
     */
    ValueEventListener tripsListener;
    /**
     * The counter is increased and compared only on the main thread, in listener callbacks and
     * runOnUiThread posts. A post whose captured number no longer matches belongs to a superseded
     * snapshot.
     */
    private int mShownSnapshot;

    View v;

    /**
     * The empty default stays in place if the arguments cannot be read. If the "From" argument is
     * missing, getString returns null and the equals call below throws inside the try.
     */
    String From = "";


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.activity_fragment_live_delivery_details, container, false);
        gridView = v.findViewById(R.id.gridView);
        // This runs before the arguments are read below, so it logs the field values as they stand
        // at this point.
        Log.v("zxcv",From+" "+Uid);



        spinner = v.findViewById(R.id.Spinner);
        CalendarButton = v.findViewById(R.id.CalendarButton);
        TotalBillTxt = v.findViewById(R.id.TotalBillAmount);
        TotalRecivedTxt = v.findViewById(R.id.TotalRecivedAmount);
        TotalTripTxt = v.findViewById(R.id.TotalTrip);
        CalenderText = v.findViewById(R.id.CalendarText);
        TotalBalanceText = v.findViewById(R.id.TotalBalanceAmount);
        FullDetails = v.findViewById(R.id.FullDetails);
        TopLayout = v.findViewById(R.id.TopLayout);


        // A null argument bundle or a null "From" throws here and is swallowed. The top layout
        // then stays visible; only an explicit "Supplier" hides it.
        try {
            Uid = getArguments().getString("Uid");
            From = getArguments().getString("From");
            if (From.equals("Supplier")) {
                TopLayout.setVisibility(View.GONE);
            }

        }
        catch (Exception e){

        }




        Search = v.findViewById(R.id.Search);
        // Keeps TRIPS/CENTER cached and synchronised locally, so switching drivers re-reads it
        // from the local copy.
        mRootReference.child("TRIPS").child("CENTER").keepSynced(true);
        Search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // An empty query removes the filter. Any other text is passed to the grid, whose
                // filter is turned on each time Calculate attaches an adapter.
                if (TextUtils.isEmpty(s)) {
                    gridView.clearTextFilter();
                } else {
                    gridView.setFilterText(s);
                }
                return true;
            }
        });

        // This is a one-time read, so the spinner is filled once and does not follow later changes
        // to EMPLOYEES.
        mRootReference.child("EMPLOYEES").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                Drivers.clear();
                DriverIDs.clear();
                DriverCodes.clear();
                Drivers.add("Select");
                DriverIDs.add("Select");
                // The placeholder label "Select Driver" is the value Calculate treats as "all
                // drivers".
                DriverCodes.add("Select Driver");
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {

                    // String.valueOf turns a missing DESIGNATION into "null" instead of null, so
                    // the equals check never throws; only an exact "DRIVER" is kept.
                    String Designation = String.valueOf(snapshot.child("DESIGNATION").getValue());

                    if (Designation.equals("DRIVER")) {
                        // The label joins name and id with a space, e.g. name N and Id 12 give "N
                        // 12". A missing part shows as "null".
                        DriverCodes.add(snapshot.child("Name").getValue() + " " + snapshot.child("Id").getValue());
                        Drivers.add(String.valueOf(snapshot.child("Name").getValue()));

                        DriverIDs.add(String.valueOf(snapshot.child("Id").getValue()));
                    }
                }


                ArrayAdapter spinnerAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, DriverCodes.toArray(new String[DriverCodes.size()]));
                spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(spinnerAdapter);
                // Calculate is called here so totals load while the placeholder is selected. If
                // the selection listener also fires for position 0, the second call first detaches
                // this call's listener, so only one listener remains.
                Calculate();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });


        // Each selection change calls Calculate, which replaces the listener on
        // TRIPS/CENTER.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Calculate();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        return v;
    }

    /**
     * Replaces the TRIPS/CENTER listener with one that matches the spinner selection. It must run
     * only after the spinner has an adapter, because getSelectedItem is used without a null check.
     */
    private void Calculate() {
        if (tripsListener != null) {
            mRootReference.child("TRIPS").child("CENTER").removeEventListener(tripsListener);
        }
        // Any selected label other than the placeholder or an empty string narrows the list to one
        // driver; otherwise the else branch lists every trip.
        if ((!spinner.getSelectedItem().equals("Select Driver") && !spinner.getSelectedItem().equals("") && !spinner.getSelectedItem().equals(null))) {
            Log.v("zxc", "zxc 2");

            // This maps the label to the id through the aligned lists. A duplicate label resolves
            // to the first match, which carries the same Id because the label ends with it.
            String Did = DriverIDs.get(DriverCodes.indexOf(spinner.getSelectedItem().toString()));

            Log.v("FFFFFFF", Did + "          Did");

            tripsListener = mRootReference.child("TRIPS").child("CENTER").addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    ArrayList<SimpleReportGS> simpleReportGSs = new ArrayList<>();
                    // The snapshot number is taken on the main thread before the worker starts, so
                    // every post from this worker carries it.
                    final int snapshotNumber = ++mShownSnapshot;
                    // The snapshot is walked off the main thread so that building rows for a large
                    // TRIPS/CENTER does not block the UI.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The totals are Doubles; the trip count is printed with %.0f, so 3.0
                            // shows as "TRIPS : 3".
                            Double finalBill = 0.0, finalTrip = 0.0;

                            for (DataSnapshot snapshot : dataSnapshot.getChildren()) {

                                // A trip is kept only if its DriverID equals Did as an object and
                                // BillNO is present. A DriverID stored as a number comes back as a
                                // Long and does not equal the String id.
                                if (snapshot.child("DriverID").exists() && snapshot.child("DriverID").getValue().equals(Did) && (snapshot.child("DeliveryDetails").child("BillNO").getValue() != null)) {
                                    SimpleReportGS simpleReportGS = new SimpleReportGS();
                                    simpleReportGS.setFirst(String.valueOf(snapshot.child("DeliveryDetails").child("Date").getValue()));
                                    simpleReportGS.setSecond(String.valueOf(snapshot.child("DeliveryDetails").child("BillNO").getValue()));
                                    simpleReportGS.setThird(String.valueOf(snapshot.child("DeliveryDetails").child("PhoneNumber").getValue()));
                                    simpleReportGS.setFourth(String.valueOf(snapshot.child("DeliveryDetails").child("NumberofAbayas").getValue()));
                                    simpleReportGS.setFifth(String.valueOf(snapshot.child("DeliveryDetails").child("Amount").getValue()));
                                    simpleReportGS.setSixth(String.valueOf(snapshot.child("DeliveryDetails").child("PaymentStatus").getValue()));
                                    simpleReportGS.setNine(String.valueOf(snapshot.child("DriverName").getValue()));
                                    simpleReportGS.setSeventh(String.valueOf(snapshot.child("Time").getValue()));
                                    // The search text joins Date, BillNO, PhoneNumber and Amount
                                    // with spaces; missing parts appear as "null".
                                    simpleReportGS.setSearch(snapshot.child("DeliveryDetails").child("Date").getValue() + " " + snapshot.child("DeliveryDetails").child("BillNO").getValue() + " " + snapshot.child("DeliveryDetails").child("PhoneNumber").getValue() + " " + snapshot.child("DeliveryDetails").child("Amount").getValue());

                                    finalTrip++;
                                    // The trip is counted before its amount is parsed, so a trip
                                    // with an unreadable Amount still adds 1 to TRIPS but nothing
                                    // to BILL.
                                    try {
                                        finalBill += Double.valueOf(String.valueOf(snapshot.child("DeliveryDetails").child("Amount").getValue()));
                                    } catch (NumberFormatException e) {
                                    }


                                    simpleReportGSs.add(simpleReportGS);
                                    try {
                                        // The totals and the list go on changing on this thread
                                        // while the post waits. Copying them captures the values
                                        // at this row and gives the adapter a list no thread
                                        // appends to.
                                        Double finalTripShown = finalTrip;
                                        Double finalBillShown = finalBill;
                                        ArrayList<SimpleReportGS> rowsShown = new ArrayList<>(simpleReportGSs);
                                        // getActivity() is null once the fragment is detached; the
                                        // NullPointerException is swallowed and this update is
                                        // dropped.
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // This drops the post if a newer snapshot has
                                                // arrived since this worker started.
                                                if (snapshotNumber != mShownSnapshot) return;
                                                // Every matching row rebuilds the adapter with all
                                                // rows so far, so the grid fills in as the worker
                                                // advances.
                                                DeliveryAdapter deliveryAdapter = new DeliveryAdapter(getActivity(), rowsShown);
                                                gridView.setAdapter(deliveryAdapter);
                                                gridView.setTextFilterEnabled(true);

                                                TotalBillTxt.setText("BILL : " + String.format("%.2f", finalBillShown));
                                                TotalTripTxt.setText("TRIPS : " + String.format("%.0f", finalTripShown));
                                            }
                                        });
                                    } catch (Exception e) {
                                    }
                                }
                            }

                            // This final post sets the totals even when no trip matched and
                            // nothing was posted in the loop, giving "BILL : 0.00" and "TRIPS :
                            // 0".
                            try {
                                Double finalTrip1 = finalTrip;
                                Double finalBill1 = finalBill;
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (snapshotNumber != mShownSnapshot) return;
                                        TotalBillTxt.setText("BILL : " + String.format("%.2f", finalBill1));
                                        TotalTripTxt.setText("TRIPS : " + String.format("%.0f", finalTrip1));
                                    }
                                });
                            } catch (Exception e) {
                            }


                        }
                    }).start();
                    // Attaches an empty list at once; the thread attaches copies of its list as
                    // rows are added.
                    DeliveryAdapter deliveryAdapter = new DeliveryAdapter(getActivity(), new ArrayList<SimpleReportGS>());
                    gridView.setAdapter(deliveryAdapter);
                    gridView.setTextFilterEnabled(true);

                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                }
            });
        } else
        {
            Log.v("zxc", "zxc 1");
            // Unlike the single-driver branch, this one keeps every trip that has a BillNO,
            // whatever its DriverID.
            tripsListener = mRootReference.child("TRIPS").child("CENTER").addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    ArrayList<SimpleReportGS> simpleReportGSs = new ArrayList<>();
                    // The number is taken on the main thread, as in the single-driver branch, so a
                    // later snapshot makes this worker's posts stale.
                    final int snapshotNumber = ++mShownSnapshot;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Double finalBill = 0.0, finalTrip = 0.0;


                            for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                                if (snapshot.child("DeliveryDetails").child("BillNO").getValue() != null) {
                                    Log.v("zxcv", "selct");
                                    SimpleReportGS simpleReportGS = new SimpleReportGS();
                                    simpleReportGS.setFirst(String.valueOf(snapshot.child("DeliveryDetails").child("Date").getValue()));
                                    simpleReportGS.setSecond(String.valueOf(snapshot.child("DeliveryDetails").child("BillNO").getValue()));
                                    simpleReportGS.setThird(String.valueOf(snapshot.child("DeliveryDetails").child("PhoneNumber").getValue()));
                                    simpleReportGS.setFourth(String.valueOf(snapshot.child("DeliveryDetails").child("NumberofAbayas").getValue()));
                                    simpleReportGS.setFifth(String.valueOf(snapshot.child("DeliveryDetails").child("Amount").getValue()));
                                    simpleReportGS.setSixth(String.valueOf(snapshot.child("DeliveryDetails").child("PaymentStatus").getValue()));
                                    simpleReportGS.setSeventh(String.valueOf(snapshot.child("Time").getValue()));
                                    simpleReportGS.setNine(String.valueOf(snapshot.child("DriverName").getValue()));
                                    simpleReportGS.setSearch(snapshot.child("DeliveryDetails").child("Date").getValue() + " " + snapshot.child("DeliveryDetails").child("BillNO").getValue() + " " + snapshot.child("DeliveryDetails").child("PhoneNumber").getValue() + " " + snapshot.child("DeliveryDetails").child("Amount").getValue());


                                    finalTrip++;
                                    // Amount is parsed from its text, e.g. 25 and 12.5 give 37.5,
                                    // shown as "BILL : 37.50". A missing or non-numeric Amount
                                    // makes Double.valueOf throw NumberFormatException, and
                                    // that trip adds nothing to the bill.
                                    try {
                                        finalBill += Double.valueOf(String.valueOf(snapshot.child("DeliveryDetails").child("Amount").getValue()));
                                    } catch (NumberFormatException e) {
                                    }


                                    simpleReportGSs.add(simpleReportGS);
                                    try {
                                        // These are snapshots of the running totals and rows,
                                        // taken because the worker keeps changing them after the
                                        // post is queued.
                                        Double finalBill1 = finalBill, finalTrip1 = finalTrip;
                                        ArrayList<SimpleReportGS> rowsShown = new ArrayList<>(simpleReportGSs);
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (snapshotNumber != mShownSnapshot) return;
                                                DeliveryAdapter deliveryAdapter = new DeliveryAdapter(getActivity(), rowsShown);
                                                gridView.setAdapter(deliveryAdapter);
                                                gridView.setTextFilterEnabled(true);

                                                TotalBillTxt.setText("BILL : " + String.format("%.2f", finalBill1));
                                                TotalTripTxt.setText("TRIPS : " + String.format("%.0f", finalTrip1));
                                            }
                                        });
                                    } catch (Exception e) {
                                    }

                                }
                            }

                            // This final post covers the case with no matching trips, which leaves
                            // the totals at 0.00 and 0.
                            try {
                                Double finalBill2 = finalBill;
                                Double finalTrip2 = finalTrip;
                                getActivity().runOnUiThread(new Runnable() {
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
                    // The empty adapter is set in the same main-thread callback that started the
                    // worker. The worker's runOnUiThread posts can run only after this callback
                    // returns, so this blank list never replaces rows the worker has posted.
                    DeliveryAdapter deliveryAdapter = new DeliveryAdapter(getActivity(), new ArrayList<SimpleReportGS>());
                    gridView.setAdapter(deliveryAdapter);
                    gridView.setTextFilterEnabled(true);

                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                }
            });
        }

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching here stops snapshots from reaching a view that no longer exists. Clearing the
        // field means a later Calculate has nothing stale to remove.
        if (tripsListener != null) {
            mRootReference.child("TRIPS").child("CENTER").removeEventListener(tripsListener);
            tripsListener = null;
        }
    }

    // Orders reports by time, latest first.
    private class SortwithTimesimpleReportGS implements Comparator<SimpleReportGS> {
        @Override
        public int compare(SimpleReportGS left, SimpleReportGS right) {
            // String compareTo orders the Time text, and multiplying by -1 reverses it, e.g.
            // "10:30" before "09:15". This matches time order only when every Time string uses the
            // same fixed-width format.
            return left.getSeventh().compareTo(right.getSeventh()) * -1;
        }
    }


}
