/*
 * Shows one driver's completed trips in a searchable grid. It reads the Realtime Database tree
 * TRIPS/OLD, nested by year, month and date, and keeps the trips whose DriverID equals the Did
 * extra. Each snapshot is walked on a background thread, and every match adds a Table15 row. The
 * rows so far are sorted and posted to the UI thread as a new CustomTableView adapter.
 * mShownSnapshot drops posts from older walks, and state carries the scroll position across
 * adapter swaps. A listener on 0/UPDATE opens Update when the stored value differs from
 * R.string.Ver.
 */
package com.jallara.limousineservice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.SearchView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.jallara.limousineservice.Update.Update;
import com.jallara.limousineservice.Views.CustomTableView;
import com.jallara.limousineservice.Views.Table15;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class DriverMyTrips extends AppCompatActivity {
    GridView gridView;
    SearchView Search;
    FirebaseFirestore db =FirebaseFirestore.getInstance();
    FirebaseDatabase firebaseDatabase;
    String Uid,Did;
    /**
     * Saved grid state, refreshed when scrolling changes state and restored after every adapter
     * swap, so a rebuilt adapter keeps the scroll position.
     */
    Parcelable state;
    ValueEventListener updateListener, tripsListener;
    /**
     * Incremented on the UI thread for each trips snapshot; only the walk whose number still
     * matches may publish rows.
     */
    private int mShownSnapshot;
    /**
     * This field initializer also assigns firebaseDatabase.
     */
    DatabaseReference mRootReference = (firebaseDatabase = FirebaseDatabase.getInstance()).getReference();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_my_trips);
        gridView =findViewById(R.id.gridView);
        Search = findViewById(R.id.Search);
        Bundle bundle = getIntent().getExtras();
        // Taken before any adapter is set, so restores apply this initial state until the user
        // first scrolls.
        state = gridView.onSaveInstanceState();
        // The launching intent must carry extras, or getExtras returns null and this line throws.
        // Uid and Did must hold String values, or the cast throws.
        Uid=(String)bundle.get("Uid");
        Did=(String)bundle.get("Did");
        // The listener stays registered until the activity is destroyed, so any later change to
        // this node re-runs the check. A missing node reads as the text "null".
        mRootReference.child("0").child("UPDATE").addValueEventListener(updateListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                String Ver = String.valueOf(snapshot.getValue());
                // Compared as text, so a stored number matches only if its string form equals
                // R.string.Ver. A match does nothing, and each non-matching change opens Update
                // again.
                if (Ver.equals(getResources().getString(R.string.Ver))){

                }else {
                    Intent intent = new Intent(getApplicationContext(), Update.class);
                    startActivity(intent);
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {}
        });
        Search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Clearing the box removes the filter rather than filtering on empty text; any
                // other change refilters the grid on each keystroke.
                if(TextUtils.isEmpty(newText)){
                    gridView.clearTextFilter();
                }
                else {
                    gridView.setFilterText(newText);
                }
                return true;
            }
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView; filtering has already
                // happened as the text changed.
                return false;
            }

        });
        mRootReference.child("TRIPS").child("OLD").addValueEventListener(tripsListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                final ArrayList<Table15> table15sOutPut = new ArrayList<>();
                // Captured per snapshot: if the data changes again before this walk ends, the
                // newer number makes this walk's posts return early.
                final int snapshotNumber = ++mShownSnapshot;
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Trips sit exactly four levels down (year, month, date, trip); children
                        // at any other depth are not read as trips.
                        for (DataSnapshot Year : dataSnapshot.getChildren()){
                            for (DataSnapshot Month : Year.getChildren()) {
                                for (DataSnapshot Date : Month.getChildren()) {
                                     for (DataSnapshot TaskList :Date.getChildren()){
                                         Table15 table15sOutPut1 = new Table15();
                                         // Compared as text, so a stored number 12 matches Did
                                         // "12"; trips with no DriverID are skipped.
                                         if (TaskList.child("DriverID").getValue()!=null&&String.valueOf(TaskList.child("DriverID").getValue()).equals(Did)) {
                                             table15sOutPut1.setInde(String.valueOf(TaskList.child("Date").getValue()));
                                             table15sOutPut1.setC19(String.valueOf(TaskList.child("CustomerName").getValue()));
                                             table15sOutPut1.setC(String.valueOf(TaskList.child("VehicleNumber").getValue()));
                                             table15sOutPut1.setVehicleCompany(String.valueOf(TaskList.child("DriverName").getValue()));
                                             table15sOutPut1.setC1(String.valueOf(TaskList.child("PickUpLocation").getValue()));
                                             table15sOutPut1.setC2(String.valueOf(TaskList.child("TripID").getValue()));
                                             table15sOutPut1.setC7(String.valueOf(TaskList.child("DropingLocation").getValue()));
                                             table15sOutPut1.setC10(String.valueOf(TaskList.child("CustomerPhone").getValue()));
                                             table15sOutPut1.setC3(String.valueOf(TaskList.child("PassengerNumber").getValue()));
                                             // The raw PickUpTime text is kept in H1, which the
                                             // comparator sorts on.
                                             table15sOutPut1.setH1(String.valueOf(TaskList.child("PickUpTime").getValue()));
                                             // PickUpTime and DropingTime must hold whole-number
                                             // epoch milliseconds; a missing value becomes "null"
                                             // and fails to parse, and the trip is skipped.
                                             Long Startime, EndTime;
                                             try {
                                                 Startime = Long.valueOf(String.valueOf(TaskList.child("PickUpTime").getValue()));
                                                 EndTime = Long.valueOf(String.valueOf(TaskList.child("DropingTime").getValue()));
                                             } catch (NumberFormatException e) {
                                                 continue;
                                             }
                                             String Time;
                                             // The result is in whole hours or minutes, truncated.
                                             // 5,400,000 ms is at least 3,600,000, so it gives
                                             // 5,400,000 / 3,600,000 = "1hr", while 2,700,000 ms
                                             // gives "45min". A drop-off before the pick-up gives
                                             // a negative count of minutes.
                                             Long difference = EndTime - Startime;
                                             if (difference < (1000 * 60 * 60)) {
                                                 Time = difference / (1000 * 60) + "min";
                                             } else {
                                                 Time = difference / (1000 * 60 * 60) + "hr";
                                             }
                                             // hh is the 12-hour clock, with the a marker for AM
                                             // or PM; formatting uses the device's default time
                                             // zone and locale.
                                             String From = new SimpleDateFormat("dd-MM-yyyy :hh-mm a").format(new Date(Startime));
                                             String To = new SimpleDateFormat("dd-MM-yyyy :hh-mm a").format(new Date(EndTime));
                                             String TimeTaken = new SimpleDateFormat("hh-mm").format(new Date(difference));
                                             try {
                                                 // EndingKM 1250 and StartingKM 1200 give "50.0 KM",
                                                 // because a double prints its decimal part. A
                                                 // missing or non-numeric reading gives "Not
                                                 // Applicable".
                                                 String totalKM = (Double.valueOf(String.valueOf(TaskList.child("EndingKM").getValue())) -
                                                         Double.valueOf(String.valueOf(TaskList.child("StartingKM").getValue()))) + " KM";
                                                 table15sOutPut1.setC5(totalKM);
                                             } catch (Exception e) {
                                                 table15sOutPut1.setC5("Not Applicable");
                                             }
                                             table15sOutPut1.setC9(From);
                                             table15sOutPut1.setC11(To);
                                             table15sOutPut1.setC21(Time);
                                             table15sOutPut1.setC111(String.valueOf(TaskList.child("TotalAmount").getValue()));
                                             table15sOutPut1.setC20(String.valueOf(TaskList.child("RecivedAmount").getValue()));
                                             table15sOutPut1.setC211(String.valueOf(TaskList.child("PaymentStatus").getValue()));
                                             table15sOutPut1.setC22(String.valueOf(TaskList.child("Comments").getValue()));
                                             // The search text joins six fields with spaces; a
                                             // missing field appears as the word null.
                                             table15sOutPut1.setSearch(String.valueOf(TaskList.child("VehicleNumber").getValue() + " " +
                                                     TaskList.child("DriverName").getValue() + " " + TaskList.child("CustomerName").getValue() + " " +
                                                     TaskList.child("Date").getValue() + " " + TaskList.child("PickUpLocation").getValue() + " " +
                                                     TaskList.child("DropingLocation").getValue()));
                                             table15sOutPut1.setCcmt("Driver");
                                             table15sOutPut.add(table15sOutPut1);
                                             // Copy of the rows so far: the worker keeps appending
                                             // to table15sOutPut, while the UI thread sorts and
                                             // shows this copy.
                                             final ArrayList<Table15> rows = new ArrayList<Table15>(table15sOutPut);
                                             // Posted once per matching trip, so the grid gets a
                                             // fresh adapter as each trip is found; with n trips
                                             // it is replaced n times.
                                             runOnUiThread(new Runnable() {
                                                 @Override
                                                 public void run() {
                                                     // Drops this post if a newer snapshot has arrived,
                                                     // so an older walk cannot overwrite newer rows.
                                                     if (snapshotNumber != mShownSnapshot) return;
                                                     Collections.sort(rows, new SortwithTimetable15());
                                                     CustomTableView tableView = new CustomTableView(DriverMyTrips.this,rows);
                                                     gridView.setAdapter(tableView);
                                                     // Needed so that setFilterText from the search box
                                                     // filters this adapter's rows.
                                                     gridView.setTextFilterEnabled(true);
                                                     gridView.onRestoreInstanceState(state);
                                                 }
                                             });

                                         }
                                     }
                                 }
                            }
                        }
                    }
                });
                    // Runs before the worker starts, so this adapter starts with no rows. It also
                    // restores the saved scroll position, as the per-trip updates do.
                Collections.sort(table15sOutPut, new SortwithTimetable15());
                CustomTableView tableView = new CustomTableView(DriverMyTrips.this,new ArrayList<Table15>(table15sOutPut));
                gridView.setAdapter(tableView);
                gridView.onRestoreInstanceState(state);
                    thread.start();
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
        gridView.setOnScrollListener(new GridView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Saved at each scroll state change, such as when a fling stops; this is the state
                // restored after the next adapter swap.
                state = gridView.onSaveInstanceState();
            }
            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {}
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both listeners were set in onCreate; removing them keeps later changes from starting
        // walks or opening Update after the activity is gone.
        mRootReference.child("0").child("UPDATE").removeEventListener(updateListener);
        mRootReference.child("TRIPS").child("OLD").removeEventListener(tripsListener);
    }
    // Sorts trips by pick-up time, newest first.
    private class SortwithTimetable15 implements Comparator<Table15> {
        @Override
        public int compare(Table15 first, Table15 second) {
            // Logs the first compared pick-up time at verbose level, once for each comparison.
            Log.v("cvb",first.getH1()+"vvv");
            // Compares the PickUpTime text, not its number, and negates the result to reverse the
            // order. Epoch-millisecond strings of equal length order like their values.
            // String.compareTo returns a character or length difference, so negating it cannot
            // overflow. H1 is set through String.valueOf for every row here, so it is never null.
            return first.getH1().compareTo(second.getH1()) * (-1);
        }
    }
}
