/*
 * Lists live trips from TRIPS/LIVE in a grid and opens a trip for editing on long press. Each data
 * change is parsed on a worker thread into MainGS rows. After each row, a new adapter over a copy
 * of the rows is posted to the UI thread, so the grid fills in step by step. A snapshot counter
 * drops posts from an older snapshot once a newer one has arrived. A long press sends the tile's
 * TripID text to NewTripAddPage, and onDestroy detaches the listener.
 */
package com.jallara.limousineservice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.jallara.limousineservice.TripManagement.NewTripAddPage;
import com.jallara.limousineservice.Views.MainGS;

import java.util.ArrayList;

public class NewTrips extends AppCompatActivity {
    GridView gridView;
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
    DatabaseReference mRootReference = firebaseDatabase.getReference();
    String Uid;
    Parcelable state;
    /**
     * Kept so onDestroy can remove exactly this listener.
     */
    ValueEventListener tripsListener;
    /**
     * Incremented in onDataChange and compared inside the posted runnables; both run on the main
     * thread, so no locking is needed.
     */
    private int mShownSnapshot;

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_trips);

        gridView = findViewById(R.id.gridView);
        state = gridView.onSaveInstanceState();

        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry extras holding Uid, which is passed on to the edit
        // screen.
        Uid=(String) bundle.get("Uid");

        mRootReference
                .child("TRIPS")
                .child("LIVE")
                .addValueEventListener(tripsListener = new ValueEventListener() {
                    @Override
                    public void onDataChange(final DataSnapshot dataSnapshot) {
                        final MainAdapter adapter;
                        final ArrayList<MainGS> mainGSList = new ArrayList<MainGS>();
                        // Example: snapshot 1's worker is still posting when snapshot 2 arrives.
                        // The counter becomes 2, and each later post from worker 1 sees 1 != 2 and
                        // returns without touching the grid.
                        final int snapshotNumber = ++mShownSnapshot;

                        // Parsing runs on a worker thread. After each trip is added, a fresh
                        // adapter over a copy of the list is posted to the UI thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                                    final MainGS mainGS = new MainGS();
                                    // String.valueOf turns a missing field into the text "null"
                                    // rather than failing.
                                    mainGS.setTripId(String.valueOf(snapshot.child("TripID").getValue()));
                                    mainGS.setDriver(String.valueOf(snapshot.child("DriverName").getValue()));
                                    Log.v("mmmmm", String.valueOf(snapshot.child("DriverName").getValue()));
                                    // "NIL" marks a trip with no drop-off: pickup Airport shows as
                                    // Airport, while pickup Airport with drop-off Hotel shows as
                                    // Airport-->Hotel. A missing drop-off field is not "NIL", so
                                    // it shows as Airport-->null.
                                    if (String.valueOf(snapshot.child("DropingLocation").getValue()).equals("NIL"))
                                    {
                                        mainGS.setLocation(String.valueOf(snapshot.child("PickUpLocation").getValue()));
                                    }
                                    else
                                    {
                                        mainGS.setLocation(String.valueOf
                                                (
                                                        snapshot.child("PickUpLocation").getValue()+
                                                        "-->"+
                                                        snapshot.child("DropingLocation").getValue()
                                                ));
                                    }
                                    mainGS.setStatus(String.valueOf(snapshot.child("Status").getValue()));
                                    mainGS.setVehicleNumber(String.valueOf(snapshot.child("VehicleNumber").getValue()));
                                    mainGS.setTime(String.valueOf(snapshot.child("Date").getValue()));

                                    mainGSList.add(mainGS);
                                    // The worker keeps appending to mainGSList, so each posted
                                    // adapter gets its own copy and never sees that list change
                                    // from another thread.
                                    final ArrayList<MainGS> listCopy = new ArrayList<MainGS>(mainGSList);

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (snapshotNumber != mShownSnapshot) return;

                                            final MainAdapter adapter1 = new MainAdapter(NewTrips.this,listCopy);
                                            gridView.setAdapter(adapter1);

                                        }
                                    });
                                }
                            }
                        }).start();
                        // Runs right after the thread starts.
                        // The grid first shows an empty list until the posted
                        // adapters arrive.
                        adapter = new MainAdapter(NewTrips.this,new ArrayList<MainGS>());
                        gridView.setAdapter(adapter);


                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });


        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Relies on MainAdapter writing the trip id into R.id.TripID. The trimmed text is
                // sent with From=Edit, so NewTripAddPage receives it in edit mode.
                TextView tvtripid = view.findViewById(R.id.TripID);
                String tripId = String.valueOf(tvtripid.getText().toString().trim());
                Log.v("zxcv", "TripID " +tripId);
                Intent editIntent = new Intent(NewTrips.this, NewTripAddPage.class);
                editIntent.putExtra("From", "Edit");
                editIntent.putExtra("TripID", tripId);
                editIntent.putExtra("Uid", Uid);
                startActivity(editIntent);
                // Returning true consumes the long press, so no ordinary click follows.
                return true;
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the listener would keep firing and posting adapters to the grid of a
        // destroyed activity.
        if (tripsListener != null) {
            mRootReference.child("TRIPS").child("LIVE").removeEventListener(tripsListener);
        }
    }
}
