/*
 * Shows the trips stored under TRIPS/CENTER in the realtime database as a searchable grid sorted
 * by their Time value, and lets the user add, edit, settle or cancel them. onCreateView reads the
 * Uid and From arguments and attaches a value listener that rebuilds the whole adapter from each
 * snapshot. Click handlers read TripID, CustomerName and VehicleCompany back out of the tapped
 * row's TextViews. Cancelling copies the trip into TRIPS/OLD under today's year/month/day path and
 * into a Firestore BACKUP document, overlays the cancellation fields, and removes it from CENTER.
 * The listener is kept in tripsListener so onDestroyView can detach it.
 */
package com.jallara.limousineservice;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.jallara.limousineservice.TripManagement.DeliveryTripAddPage;
import com.jallara.limousineservice.TripManagement.NewTrip;
import com.jallara.limousineservice.Views.MainGS;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class FragmentActiveTrips extends Fragment {
    View v;
    /**
     * Firestore is used here only for the BACKUP copy and the Vehicles/Times slots; every realtime
     * path below starts from mRootReference.
     */
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
    DatabaseReference mRootReference = firebaseDatabase.getReference();

    ArrayList<String> DriverNames = new ArrayList<String>();
    ArrayList<String> DriverPhone = new ArrayList<String>();
    ArrayList<String> DriverIDs = new ArrayList<String>();
    ArrayList<String> DriverCodes = new ArrayList<String>();

    ArrayList<String> VehicleNumber = new ArrayList<String>();
    ArrayList<String> VehicleName = new ArrayList<String>();
    ArrayList<String> VehicleCapacity = new ArrayList<String>();
    ArrayList<String> VehicleCodes = new ArrayList<String>();
    ArrayList<String> VehicleDriver = new ArrayList<String>();
    ArrayList<String> VehicleDriverID = new ArrayList<String>();


    GridView gridView;
    SearchView Search;
    /**
     * Saved grid scroll position. It is refreshed when scrolling stops, on long press and before
     * an add screen opens, and restored after every data refresh so a live update does not jump
     * the list back to the top.
     */
    Parcelable state;
    Button AddButton,DeliveryAddButton;
    /**
     * Uid is passed to every screen this fragment opens and is written as UpdatedBy when a trip is
     * cancelled.
     */
    String Uid,From;
    /**
     * Kept so onDestroyView can remove this exact listener instance.
     */
    ValueEventListener tripsListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.fragment_active_trips, container, false);

        gridView = v.findViewById(R.id.gridView);
        AddButton = v.findViewById(R.id.AddButton);
        DeliveryAddButton = v.findViewById(R.id.AddDeliveryButton);
        Search = v.findViewById(R.id.Search);

        // getArguments() must not be null here, so the fragment has to be created with a Bundle
        // holding "Uid" and "From".
        Uid = getArguments().getString("Uid");
        From = getArguments().getString("From");
        Log.v("qwerty",Uid+" "+From+" intent");

        // Captured from the still-empty grid so the first restore after data arrives has a state
        // to apply.
        state = gridView.onSaveInstanceState();

        Search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit to the SearchView's default handling, since
                // filtering already happens on every keystroke.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // An empty query clears the filter so every row shows again. Any other text goes
                // to the grid's text filter, which is switched on after each data load.
                if (TextUtils.isEmpty(newText)) {
                    gridView.clearTextFilter();
                } else {
                    gridView.setFilterText(newText);
                }

                return true;
            }


        });


        // Keeps the local cache of CENTER current, so the listener can deliver data from cache as
        // well as from the server.
        mRootReference.child("TRIPS").child("CENTER").keepSynced(true);
        // The listener is stored in tripsListener inside the same call. Each change rebuilds the
        // full list rather than patching it.
        mRootReference.child("TRIPS").child("CENTER").addValueEventListener(tripsListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                ArrayList<MainGS> mainGS = new ArrayList<MainGS>();

                for(DataSnapshot data : snapshot.getChildren()){

                    // Children without a PickUpLocation are skipped entirely and never become
                    // rows.
                    if (data.child("PickUpLocation").getValue() != null) {

                    MainGS gs = new MainGS();

                    Log.v("qwerty", data.getKey()+"dfs");

                    // String.valueOf turns a missing child into the text "null" instead of
                    // throwing.
                    gs.setTripId(String.valueOf(data.child("TripID").getValue()));
                    gs.setDriver(String.valueOf(data.child("DriverName").getValue()));
                    Log.v("mmmmm", String.valueOf(data.child("DriverName").getValue()));

                    // With no DropingLocation the location is left unset. "NIL" shows the pickup
                    // alone; otherwise both are joined, so PickUpLocation "Airport" with
                    // DropingLocation "Hotel" becomes "Airport-->Hotel".
                    if(data.child("DropingLocation").getValue() != null){

                        if(data.child("DropingLocation").getValue().equals("NIL")){
                            gs.setLocation(String.valueOf(data.child("PickUpLocation").getValue()));
                        }else {
                            gs.setLocation(String.valueOf(data.child("PickUpLocation").getValue()+"-->"+data.child("DropingLocation").getValue()));
                        }

                    }

                    gs.setStatus(String.valueOf(data.child("Status").getValue()));
                    gs.setVehicleNumber(String.valueOf(data.child("VehicleNumber").getValue()));
                    gs.setTime(String.valueOf(data.child("Date").getValue()));
                    // One space-separated string of vehicle number, pickup, driver and customer;
                    // any missing field appears as "null".
                    gs.setSearch(data.child("VehicleNumber").getValue() + " " + data.child("PickUpLocation").getValue() + " " + data.child("DriverName").getValue()+" "+data.child("CustomerName").getValue());
                    // The Time value feeds SortwithTime, so it must parse as a long.
                    gs.setTimeStamps(String.valueOf(data.child("Time").getValue()));
                    gs.setCustomerName(String.valueOf(data.child("CustomerName").getValue()));

                    // A missing or empty VehicleCompany becomes "NIl". The tap handler acts only
                    // on "OUTSIDE", so tapping these rows does nothing.
                    if (data.child("VehicleCompany").getValue() != null) {
                        if (!String.valueOf(data.child("VehicleCompany").getValue()).equals("")) {
                            gs.setVehicleCompany(String.valueOf(data.child("VehicleCompany").getValue()));
                        }else {
                            gs.setVehicleCompany("NIl");
                        }

                    }else {
                        gs.setVehicleCompany("NIl");
                    }

                    mainGS.add(gs);

                }
            }

                // Ascending by Time, so the earliest trip comes first.
                Collections.sort(mainGS,new SortwithTime());

                // A new adapter replaces the old one on every update, so the text filter is
                // re-enabled and the saved scroll position is restored each time.
                MainAdapter adapter = new MainAdapter(getActivity(), mainGS);
                gridView.setAdapter(adapter);
                gridView.setTextFilterEnabled(true);
                gridView.onRestoreInstanceState(state);

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Saved at every scroll-state change so the latest position is the one restored
                // after the next refresh.
                state = gridView.onSaveInstanceState();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Values come from the row's views rather than the data list, so the adapter's row
                // layout must contain VehicleCompany and TripID TextViews.
                String vehicleCompany = String.valueOf(((TextView) view.findViewById(R.id.VehicleCompany)).getText());
                String TripID =String.valueOf(((TextView)view.findViewById(R.id.TripID)).getText());

                // Only rows whose company reads "OUTSIDE" offer settling.
                if(vehicleCompany.equals("OUTSIDE")){
                    new androidx.appcompat.app.AlertDialog.Builder(getActivity())
                            .setPositiveButton("SETTLE", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Settling sets Status to Finished and stamps all four time
                                    // fields with the current milliseconds. SettilementPage is
                                    // then opened with TripID and Uid, without waiting for the
                                    // write to finish.
                                    Map<String, Object> update = new HashMap<>();
                                    update.put("Status","Finished");
                                    update.put("EngageTime", new Date().getTime());
                                    update.put("ArrivedTime", new Date().getTime());
                                    update.put("DropingTime", new Date().getTime());
                                    update.put("PickUpTime", new Date().getTime());

                                    // updateChildren changes only these keys and leaves the trip's
                                    // other fields intact.
                                    mRootReference.child("TRIPS").child("CENTER").child(TripID).updateChildren(update);

                                    Intent intent = new Intent(getActivity(), SettilementPage.class);
                                    intent.putExtra("TripID",TripID);
                                    intent.putExtra("Uid",Uid);
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton("CANCEL", null)
                            .create().show();
                }

            }
        });


        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {

                String TripID =String.valueOf(((TextView)view.findViewById(R.id.TripID)).getText().toString().trim());
                String CustomerName = String.valueOf(((TextView) view.findViewById(R.id.CustomerName)).getText().toString().trim());

                new androidx.appcompat.app.AlertDialog.Builder(getActivity())
                        .setPositiveButton("EDIT", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {



                                // The customer name "WAAD DELIVERY" sends editing to the delivery
                                // screen; any other name goes to NewTrip. Both receive From
                                // "Edit".
                                if( CustomerName.equals("WAAD DELIVERY")){
                                    Intent intent = new Intent(getActivity(), DeliveryTripAddPage.class);
                                    intent.putExtra("From","Edit");
                                    intent.putExtra("TripID",TripID);
                                    intent.putExtra("Uid",Uid);
                                    startActivity(intent);

                                }
                                else {
                                    Intent intent = new Intent(getActivity(), NewTrip.class);
                                    intent.putExtra("From","Edit");
                                    intent.putExtra("TripID",TripID);
                                    intent.putExtra("Uid",Uid);
                                    startActivity(intent);
                                }

                            }
                        })
                        .setNeutralButton("CANCEL ORDER", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The neutral button only opens a second confirmation dialog, so
                                // cancelling takes two presses.
                                new androidx.appcompat.app.AlertDialog.Builder(getActivity())
                                        .setMessage("")
                                        .setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {


                                                // The progress dialog is closed by the one-second
                                                // timer below, not when the writes complete.
                                                final ProgressDialog progressDialog = new ProgressDialog(getActivity());
                                                progressDialog.setMessage("...Please Wait...");
                                                progressDialog.show();

                                                // Cancellation overlay: status Cancelled, the four
                                                // time fields set to now, payment status NotPaid,
                                                // every amount, distance and time total set to 0,
                                                // and UpdatedBy set to Uid.
                                                Map<String, Object> data = new HashMap<>();
                                                data.put("Status", "Cancelled");
                                                data.put("EngageTime", new Date().getTime());
                                                data.put("ArrivedTime", new Date().getTime());
                                                data.put("DropingTime", new Date().getTime());
                                                data.put("PickUpTime", new Date().getTime());

                                                data.put("PaymentStatus", "NotPaid");
                                                data.put("TotalAmount", 0);
                                                data.put("TotalKM", 0);
                                                data.put("DriverBatha", 0);
                                                data.put("TotalTime", 0);
                                                data.put("LimousineAmount", 0);
                                                data.put("Adjustment", 0);
                                                data.put("RecivedAmount", 0);
                                                data.put("CompanyProfit", 0);

                                                data.put("UpdatedBy", Uid);

                                                // A single read, so the archived copy is the trip as
                                                // it stands at the moment of cancelling.
                                                mRootReference.child("TRIPS").child("CENTER").child(TripID).addListenerForSingleValueEvent(new ValueEventListener() {
                                                    @Override
                                                    public void onDataChange(DataSnapshot snapshot) {

                                                        // Calendar.MONTH is zero-based, hence the +1.
                                                        // Nothing is zero-padded, so the ninth of March
                                                        // gives Month "3" and Day "9". The slashes make
                                                        // child() nest the path as year, then month, then
                                                        // day.
                                                        Calendar calendar = Calendar.getInstance();
                                                        String Year = String.valueOf(calendar.get(Calendar.YEAR));
                                                        String Month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
                                                        String Day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
                                                        String TodayDate = Year + "/" + Month + "/" + Day;

                                                        // The full trip is copied first, and the overlay is
                                                        // applied on top of it below.
                                                        mRootReference.child("TRIPS").child("OLD").child(TodayDate).child(TripID).setValue(snapshot.getValue());

                                                        // The Firestore backup follows the same order: set
                                                        // the full trip, then update it with the
                                                        // cancellation fields.
                                                        db.collection("BACKUP").document("TRIP").collection("CENTER").document(TripID).set(snapshot.getValue());
                                                        db.collection("BACKUP").document("TRIP").collection("CENTER").document(TripID).update(data);

                                                        mRootReference.child("TRIPS").child("OLD").child(TodayDate).child(TripID).updateChildren(data);

                                                        // Removing the trip from CENTER fires tripsListener,
                                                        // which rebuilds the grid without this row.
                                                        mRootReference.child("TRIPS").child("CENTER").child(TripID).removeValue();
                                                        // Its booked slot on the vehicle goes too, as when a trip settles.
                                                        db.collection("Vehicles").document("Times").collection(String.valueOf(snapshot.child("VehicleNumber").getValue())).document(TripID).delete();

                                                        // Delivery trips also get RecivedAmount 0 and
                                                        // DeliveryStatus CANCELED under DeliveryDetails in
                                                        // the archived copy only.
                                                        if (CustomerName.equals("WAAD DELIVERY")) {
                                                            mRootReference.child("TRIPS").child("OLD").child(TodayDate).child(TripID).child("DeliveryDetails").child("RecivedAmount").setValue(0);
                                                            mRootReference.child("TRIPS").child("OLD").child(TodayDate).child(TripID).child("DeliveryDetails").child("DeliveryStatus").setValue("CANCELED");
                                                        }

                                                    }

                                                    // A failed read is ignored. Nothing is copied or
                                                    // removed, and the trip stays in CENTER.
                                                    @Override
                                                    public void onCancelled(DatabaseError error) {

                                                    }
                                                });
                                                // Runs for 1000 ms with 100 ms ticks; the ticks do
                                                // nothing and only onFinish matters.
                                                new CountDownTimer(1000, 100) {
                                                    @Override
                                                    public void onTick(long millisUntilFinished) {

                                                    }

                                                    @Override
                                                    public void onFinish() {
                                                        progressDialog.hide();
                                                        progressDialog.dismiss();
                                                    }
                                                }.start();

                                            }
                                        })
                                        .setNegativeButton("CANCEL", null)
                                        .create().show();
                            }
                        })
                        .setNegativeButton("CANCEL", null)
                        .create().show();

                // Saved right after the dialog opens, so the position is kept when the row's
                // removal rebuilds the grid.
                state = gridView.onSaveInstanceState();

                // Returning true consumes the long press, so the tap handler does not also run.
                return true;
            }
        });


        AddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // From "NEW" tells NewTrip that this is a fresh trip rather than an edit.
                Intent intent = new Intent(getActivity(), NewTrip.class);

                state = gridView.onSaveInstanceState();
                intent.putExtra("Uid",Uid);
                intent.putExtra("From","NEW");
                startActivity(intent);
            }
        });

        DeliveryAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), DeliveryTripAddPage.class);

                state = gridView.onSaveInstanceState();
                intent.putExtra("Uid",Uid);
                intent.putExtra("From","NEW");
                startActivity(intent);
            }
        });


        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The path must match the one used in addValueEventListener, or the listener would stay
        // attached after the view is gone.
        mRootReference.child("TRIPS").child("CENTER").removeEventListener(tripsListener);
    }

    /**
     * Orders rows by parsing their Time strings as longs. Every row must have a numeric Time,
     * because a missing value reaches here as "null" and Long.valueOf throws on it.
     */
    private class SortwithTime implements Comparator<MainGS> {
        @Override
        public int compare(MainGS mainGS, MainGS t1) {

            long ts1 = Long.valueOf(mainGS.getTimeStamps());
            long ts2 = Long.valueOf(t1.getTimeStamps());

            // Returns a negative, zero or positive result for ascending time.
            return Long.compare(ts1, ts2);
        }
    }

}
