/*
 * Lists every vehicle under VEHICLES as a grid row showing driver, vehicle number, company and
 * status. It also watches 0/UPDATE and opens the Update screen whenever the stored value differs
 * from the app's Ver string. Tapping a row that has a driver opens NewTrip preset to that vehicle
 * and driver. Long pressing a row shows a dialog of the vehicle's booked start and end times, read
 * from Firestore. Both realtime listeners are kept in fields and detached in onDestroyView.
 */
package com.jallara.limousineservice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.jallara.limousineservice.TripManagement.NewTrip;
import com.jallara.limousineservice.Update.Update;
import com.jallara.limousineservice.Views.BigListView;
import com.jallara.limousineservice.Views.BigListViewAdapter;
import com.jallara.limousineservice.Views.MainGS;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;

public class FragmentFreeVehicle extends Fragment {
    View v;
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
    DatabaseReference mRootReference = firebaseDatabase.getReference();

    GridView gridView;
    /**
     * Scroll position, saved on scroll and long press and restored after each vehicle refresh.
     */
    Parcelable state;
    String Uid;
    /**
     * Held so onDestroyView can detach both listeners from the same paths they were added to.
     */
    private ValueEventListener mUpdateListener, mVehiclesListener;

    Calendar calendar = Calendar.getInstance();


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.fragment_free_vehicle, container, false);
        // getArguments() must not be null; Uid is passed on to NewTrip.
        Uid = getArguments().getString("Uid");

        gridView = v.findViewById(R.id.gridView);

        state = gridView.onSaveInstanceState();

        mRootReference.child("VEHICLES").keepSynced(true);

        mUpdateListener = mRootReference.child("0").child("UPDATE").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Runs on first attach and on every change. A missing node reads as "null", which
                // is compared like any other value, so any mismatch with Ver opens the Update
                // screen.
                String version = String.valueOf(snapshot.getValue());

                if (!version.equals(getResources().getString(R.string.Ver))) {

                    Intent intent = new Intent(getContext(), Update.class);
                    startActivity(intent);

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });


        mVehiclesListener = mRootReference.child("VEHICLES").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                ArrayList<BigListView> arrayList = new ArrayList<BigListView>();

                // Every child becomes a row with no filtering. The child key, which is the vehicle
                // number, goes into SubText1.
                for (DataSnapshot dataSnapshot : snapshot.getChildren()) {

                    BigListView model = new BigListView();

                        model.setHeadText(String.valueOf(dataSnapshot.child("Driver").getValue()));
                        model.setSubText1(dataSnapshot.getKey());
                        model.setSubText2(String.valueOf(dataSnapshot.child("Company").getValue()));
                        model.setRightText(String.valueOf(dataSnapshot.child("Status").getValue()));
                        arrayList.add(model);

                }


                // A new adapter is built for every change, and the saved scroll position is
                // reapplied.
                BigListViewAdapter adapter = new BigListViewAdapter(getActivity(), arrayList);
                gridView.setAdapter(adapter);
                gridView.onRestoreInstanceState(state);

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                state = gridView.onSaveInstanceState();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Read from the row's views: SubText1 holds the vehicle number and the view
                // vehnumber2 is read as the driver.
                String vehicleNumber = String.valueOf(((TextView) view.findViewById(R.id.SubText1)).getText().toString().trim());
                String driver = String.valueOf(((TextView) view.findViewById(R.id.vehnumber2)).getText().toString().trim());

                // Rows with an empty driver text do nothing on tap.
                if (!driver.equals("")) {

                    Intent intent = new Intent(getActivity(), NewTrip.class);
                    intent.putExtra("Vehicle", vehicleNumber);
                    intent.putExtra("Driver", driver);
                    intent.putExtra("From", "Vehicle");
                    intent.putExtra("Uid", Uid);
                    startActivity(intent);

                }

            }
        });


        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {

                state = gridView.onSaveInstanceState();

                // The ListView is wrapped in a LinearLayout, which becomes the dialog's whole
                // content.
                final LinearLayout ll = new LinearLayout(getActivity());
                final ListView listView = new ListView(getActivity());

                ll.addView(listView);

                // The vehicle number in SubText1 names the Firestore subcollection read under
                // Vehicles/Times.
                String VehicleNumber = String.valueOf(((TextView) view.findViewById(R.id.SubText1)).getText().toString().trim());

                Double TwoDayBeforeTimeStamps = Double.valueOf(calendar.getTimeInMillis() );
                Double TodayTimeStamps = Double.valueOf(calendar.getTimeInMillis() - 166400000L);

                // Fetches every document for this vehicle with no filter or order, so slots appear
                // in whatever order Firestore returns them.
                db.collection("Vehicles").document("Times").collection(VehicleNumber)
                        .get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot documentSnapshots) {

                        ArrayList <String> strings = new ArrayList<>();

                        for (DocumentSnapshot doc : documentSnapshots.getDocuments()) {

                            Log.v("zxcv",""+doc.getDouble("EndingTime"));

                            // Each document must carry numeric EndingTime and StartingTime fields,
                            // because getDouble returns null for a missing field and unboxing it
                            // for Math.round throws.
                            Long Ending = Math.round(doc.getDouble("EndingTime"));

                            Date Endingdate = new Date(Ending);
                            // "hh" is a 12-hour clock with no AM/PM marker, so 14:30 shows as
                            // "02-30".
                            SimpleDateFormat endingFormat = new SimpleDateFormat("dd-MM-yyyy : hh-mm");

                            String EndingFormatted =  endingFormat.format(Endingdate);

                            Long Starting = Math.round(doc.getDouble("StartingTime"));

                            Date Startingdate = new Date(Starting);

                            Log.v("zxcv","1 "+Startingdate);

                            SimpleDateFormat startingFormat = new SimpleDateFormat("dd-MM-yyyy : hh-mm");
                            String StartinFormatted =  startingFormat.format(Startingdate);

                            Log.v("zxcv","2 "+StartinFormatted);

                            // When start equals end, the end is shown as "UnKnown". For example,
                            // Starting and Ending both 5000 give "<start>  --->  UnKnown".
                            if (String.valueOf(Starting).equals(String.valueOf(Ending))){

                                Log.v("mnbv",Starting+ " "+Ending+"e");

                                strings.add(StartinFormatted+"  --->  "+"UnKnown");

                            }else {

                                Log.v("mnbv",Starting+ " "+Ending+"n");

                                strings.add(StartinFormatted+"  --->  "+EndingFormatted);
                            }
                        }

                        // The dialog appears only after the fetch succeeds; a failed fetch shows
                        // nothing.
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>( getActivity(), android.R.layout.simple_list_item_1,strings.toArray(new String[strings.size()]));
                        listView.setAdapter(adapter);

                        AlertDialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(getActivity())
                                .setView(ll).create();
                        alertDialog.show();

                    }
                });

                // Consumes the long press so the tap handler does not also open NewTrip.
                return true;
            }
        });

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null checks only skip removal when a listener field was never assigned.
        if (mUpdateListener != null) {
            mRootReference.child("0").child("UPDATE").removeEventListener(mUpdateListener);
        }
        if (mVehiclesListener != null) {
            mRootReference.child("VEHICLES").removeEventListener(mVehiclesListener);
        }
    }

    private class SortwithTime implements Comparator<MainGS> {
        @Override
        public int compare(MainGS mainGS, MainGS t1) {

            long ts1 = Long.valueOf(mainGS.getTimeStamps());
            long ts2 = Long.valueOf(t1.getTimeStamps());

            return (int) (ts1 - ts2);
        }
    }

}
