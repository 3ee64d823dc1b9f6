/*
 * Shows every finished trip under TRIPS/OLD in a grid that can be searched. A listener walks four
 * levels below that node, year, month, date, then trip, and builds one Table15 row per trip. The
 * rows are sorted and handed to a new DriverHistoryAdapter on each change. The SearchView drives
 * the grid's built-in text filter. The listener is attached in onCreate and detached in onDestroy.
 */
package com.jallara.limousineservice;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.GridView;
import android.widget.SearchView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.jallara.limousineservice.Views.Table15;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The finished trips of all drivers (TRIPS/OLD, walked as year, month, date, trip), newest
 * pick-up first, in a searchable grid.
 */
public class TripHistoryNew extends AppCompatActivity {
    GridView gridView;
    SearchView Search;
    /**
     * Kept with the listener so onDestroy can remove it from the same node.
     */
    private DatabaseReference tripsRef;
    private ValueEventListener tripsListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_history_new);
        gridView = findViewById(R.id.gridView);
        Search = findViewById(R.id.Search);

        Search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // An empty query removes the filter so all rows show again; any other text becomes
                // the grid's filter text on each keystroke.
                if (TextUtils.isEmpty(newText)) {
                    gridView.clearTextFilter();
                } else {
                    gridView.setFilterText(newText);
                }
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling; filtering
                // has already followed every change of the text.
                return false;
            }
        });

        tripsRef = FirebaseDatabase.getInstance().getReference().child("TRIPS").child("OLD");
        tripsListener = tripsRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                ArrayList<Table15> rows = new ArrayList<>();
                // Only nodes exactly four levels below TRIPS/OLD become rows; each one is read as
                // a single trip.
                for (DataSnapshot Year : dataSnapshot.getChildren()) {
                    for (DataSnapshot Month : Year.getChildren()) {
                        for (DataSnapshot Date : Month.getChildren()) {
                            for (DataSnapshot TaskList : Date.getChildren()) {
                                Table15 row = new Table15();
                                // The trip Date goes into the index cell and DriverName into the
                                // VehicleCompany cell, so the adapter must read them from those
                                // cells.
                                row.setInde(String.valueOf(TaskList.child("Date").getValue()));
                                row.setC19(String.valueOf(TaskList.child("CustomerName").getValue()));
                                row.setC(String.valueOf(TaskList.child("VehicleNumber").getValue()));
                                row.setVehicleCompany(String.valueOf(TaskList.child("DriverName").getValue()));
                                row.setC1(String.valueOf(TaskList.child("PickUpLocation").getValue()));
                                row.setC2(String.valueOf(TaskList.child("TripID").getValue()));
                                row.setC7(String.valueOf(TaskList.child("DropingLocation").getValue()));
                                row.setC10(String.valueOf(TaskList.child("CustomerPhone").getValue()));
                                row.setC3(String.valueOf(TaskList.child("PassengerNumber").getValue()));
                                // H1 holds PickUpTime, the value the sort below orders by.
                                row.setH1(String.valueOf(TaskList.child("PickUpTime").getValue()));
                                row.setC111(String.valueOf(TaskList.child("TotalAmount").getValue()));
                                row.setC20(String.valueOf(TaskList.child("RecivedAmount").getValue()));
                                row.setC211(String.valueOf(TaskList.child("PaymentStatus").getValue()));
                                row.setC22(String.valueOf(TaskList.child("Comments").getValue()));
                                // The search text joins six fields with single spaces. A missing
                                // child shows up as "null", e.g. a trip without DropingLocation
                                // ends in " null".
                                row.setSearch(TaskList.child("VehicleNumber").getValue() + " " + TaskList.child("DriverName").getValue() + " "
                                        + TaskList.child("CustomerName").getValue() + " " + TaskList.child("Date").getValue() + " "
                                        + TaskList.child("PickUpLocation").getValue() + " " + TaskList.child("DropingLocation").getValue());
                                rows.add(row);
                            }
                        }
                    }
                }
                // Newest first by PickUpTime (epoch ms as text).
                Collections.sort(rows, new SortwithTimetable15());
                // A new adapter is built from the full list on every change, and text filtering is
                // switched on after it is set.
                gridView.setAdapter(new DriverHistoryAdapter(TripHistoryNew.this, rows));
                gridView.setTextFilterEnabled(true);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The listener is detached before super.onDestroy(), so no snapshot arrives for a grid
        // that is being torn down.
        if (tripsRef != null && tripsListener != null) {
            tripsRef.removeEventListener(tripsListener);
        }
        super.onDestroy();
    }
}
