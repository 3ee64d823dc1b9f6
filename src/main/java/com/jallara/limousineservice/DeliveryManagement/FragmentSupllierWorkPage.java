/*
 * Shows the live delivery orders under TRIPS/DELIVERY as a sortable, filterable grid and lets the
 * user add, edit or cancel them. Each change to that node starts a worker thread that turns every
 * child into a MainGS row and posts sorted copies of the growing list to the UI thread, where a
 * snapshot counter drops updates from older snapshots. The grid's scroll state is saved in one
 * shared field and restored after each adapter swap. A second listener on 0/UPDATE opens the
 * Update screen on a version mismatch, and both listeners are removed in onDestroyView.
 */
package com.jallara.limousineservice.DeliveryManagement;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.jallara.limousineservice.LoginPage;
import com.jallara.limousineservice.MainAdapter;
import com.jallara.limousineservice.R;
import com.jallara.limousineservice.TripManagement.DeliveryTripAddPage;
import com.jallara.limousineservice.TripManagement.NewTrip;
import com.jallara.limousineservice.Update.Update;
import com.jallara.limousineservice.Views.MainGS;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class FragmentSupllierWorkPage extends Fragment {
    String From, Uid;
    GridView gridView;
    Button LogOut, AddButton, DeliveryAddButton;
    SearchView Search;
    View v;
    ArrayList<String> DriverNames = new ArrayList<>(), DriverPhone = new ArrayList<>(), DriverIDs = new ArrayList<>(), DriverCodes = new ArrayList<>();
    ArrayList<String> VehicleNumber = new ArrayList<>(), VehicleName = new ArrayList<>(), VehicleCapacity = new ArrayList<>(), VehicleCodes = new ArrayList<>();
    ArrayList<String> VehicleDriver = new ArrayList<>(), VehicleDriverID = new ArrayList<>();
    FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
    DatabaseReference mRootReference = firebaseDatabase.getReference();
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    private FirebaseAuth mAuth;
    /**
     * Last saved scroll state of the grid; it is written on scroll state changes, long clicks and
     * the add button, and read back after every adapter swap so that rebuilding the list keeps the
     * user's position.
     */
    Parcelable state;
    /**
     * Kept so that onDestroyView can detach exactly these listeners from their nodes.
     */
    private ValueEventListener mUpdateListener, mDeliveryListener;
    /**
     * Count of delivery snapshots received so far; only posted updates tagged with the current
     * count are shown.
     */
    private int mShownSnapshot;

    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.activity_supllier_work_page, container, false);
        gridView = v.findViewById(R.id.gridView);
        AddButton = v.findViewById(R.id.AddButton);
        LogOut = v.findViewById(R.id.LogOut);
        Search = v.findViewById(R.id.Search);
        // Seeds the saved state before any adapter exists, so the first restore has a value.
        state = gridView.onSaveInstanceState();
        try {
            // If the arguments are missing, or From is null, the exception is swallowed: Uid stays
            // null and the logout button stays visible.
            Uid = getArguments().getString("Uid");
            From = getArguments().getString("From");
            // Only the supplier entry point keeps logout; any other From value hides it.
            if (!From.equals("Supplier")) {
                LogOut.setVisibility(View.GONE);
            }
        } catch (Exception ignored) {

        }

        // Keeps the Firebase local cache of the delivery node synced even while no listener is
        // attached.
        mRootReference.child("TRIPS").child("DELIVERY").keepSynced(true);


        mUpdateListener = mRootReference.child("0").child("UPDATE").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // String.valueOf turns a missing value into "null", so an absent version also
                // counts as a mismatch and opens the Update screen.
                if (!String.valueOf(dataSnapshot.getValue()).equals(getResources().getString(R.string.Ver))) {
                    Intent intent = new Intent(getContext(), Update.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });


        Search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // An empty query removes the filter, and any other text is handed to the grid's
                // text filter; returning true marks the change as handled.
                if (TextUtils.isEmpty(newText)) {
                    gridView.clearTextFilter();
                } else {
                    gridView.setFilterText(newText);
                }
                return true;
            }
        });

        mDeliveryListener = mRootReference.child("TRIPS").child("DELIVERY").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull final DataSnapshot dataSnapshot) {
                final ArrayList<MainGS> mainGSs = new ArrayList<>();
                // Incremented on the callback thread before the worker starts, so each worker
                // carries the number of the snapshot it is reading.
                final int snapshotNumber = ++mShownSnapshot;
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                            MainGS mainGS = new MainGS();
                            mainGS.setTripId(String.valueOf(snapshot.child("TripID").getValue()));
                            // The row's driver field carries the delivery Amount, its vehicle
                            // number field the BillNO and its time field the PaymentStatus;
                            // MainAdapter shows whatever these setters hold.
                            mainGS.setDriver(String.valueOf(snapshot.child("DeliveryDetails").child("Amount").getValue()));
                            Log.v("mmmmm", "" + String.valueOf(snapshot.child("DeliveryDetails").child("TripType").getValue()));
                            // With pick-up "A" and drop "NIL" the location is "A"; with drop "B"
                            // it becomes "A-->B".
                            if (String.valueOf(snapshot.child("DropingLocation").getValue()).equals("NIL")) {
                                mainGS.setLocation(String.valueOf(snapshot.child("PickUpLocation").getValue()));
                            } else {
                                mainGS.setLocation(String.valueOf(snapshot.child("PickUpLocation").getValue() + "-->" + snapshot.child("DropingLocation").getValue()));
                            }
                            mainGS.setStatus(String.valueOf(snapshot.child("Status").getValue()));
                            mainGS.setVehicleNumber(String.valueOf(snapshot.child("DeliveryDetails").child("BillNO").getValue()));
                            mainGS.setTime(String.valueOf(snapshot.child("DeliveryDetails").child("PaymentStatus").getValue()));
                            mainGS.setTimeStamps(String.valueOf(snapshot.child("Time").getValue()));
                            mainGS.setExtimatedTime(String.valueOf(snapshot.child("ExpectedTime").getValue()));
                            mainGS.setStartingTime(String.valueOf(snapshot.child("Time").getValue()));
                            mainGS.setCustomerName(String.valueOf(snapshot.child("CustomerName").getValue()));
                            // Search text joins BillNO, TripID, pick-up location and TripType with
                            // spaces, so a filter can match on any of them.
                            mainGS.setSearch(String.valueOf(snapshot.child("DeliveryDetails").child("BillNO").getValue() + " " + snapshot.child("TripID").getValue() + " " + snapshot.child("PickUpLocation").getValue() + " " + snapshot.child("DeliveryDetails").child("TripType").getValue() + " "));
                            mainGSs.add(mainGS);
                            // A separate copy is handed to each post, because the worker keeps
                            // adding to mainGSs while the UI thread sorts and displays rows.
                            final ArrayList<MainGS> rows = new ArrayList<>(mainGSs);
                            try {
                                // After each child is added, a sort and fresh adapter over a copy
                                // of the list are posted to the UI thread, so the grid grows while
                                // the snapshot is read. If the fragment is detached, getActivity()
                                // is null, the call throws, and that update is skipped. So is the
                                // update of a snapshot that a newer one has replaced.
                                Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // If a newer snapshot arrived after this one was posted,
                                        // this stale update is dropped. For example, once snapshot
                                        // 3 arrives, the queued posts from snapshot 2 return here.
                                        if (snapshotNumber != mShownSnapshot) return;
                                        Collections.sort(rows, new SortwithTime());

                                        final MainAdapter runAdapter = new MainAdapter(getActivity(), rows);
                                        gridView.setAdapter(runAdapter);
                                        // Restores the saved scroll position, since setAdapter
                                        // resets the grid to the top.
                                        gridView.onRestoreInstanceState(state);
                                        gridView.setTextFilterEnabled(true);
                                    }
                                });
                            } catch (Exception ignored) {

                            }


                        }
                    }
                });
                // An adapter is attached at once over an empty list. The worker thread replaces it
                // as rows arrive.
                thread.start();

                // Firebase calls onDataChange on the main thread, so the worker's posted updates
                // cannot run before this callback returns, and this empty adapter never overwrites
                // rows.
                MainAdapter runAdapter = new MainAdapter(getActivity(), new ArrayList<MainGS>());
                gridView.setTextFilterEnabled(true);
                gridView.setAdapter(runAdapter);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });


        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Saves the scroll position whenever scrolling starts or stops, so later adapter
                // swaps return to it.
                state = gridView.onSaveInstanceState();
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });

        /** to logout */

        LogOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Signs out of Firebase, clears the preferences file "M" and opens LoginPage; this
                // fragment's activity is not finished here.
                mAuth = FirebaseAuth.getInstance();
                mAuth.signOut();
                Toast.makeText(getActivity(), "SUCCESSFULLY LOGGED OUT", Toast.LENGTH_SHORT).show();
                SharedPreferences preferences = getActivity().getApplicationContext().getSharedPreferences("M", Context.MODE_PRIVATE);
                preferences.edit().clear().apply();
                Intent i = new Intent(getActivity(), LoginPage.class);
                startActivity(i);

            }
        });


        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final AdapterView<?> adapterView, View view, int i, long l) {
                // The trip id and customer name are read back from the row's own text views, not
                // from the adapter data.
                final String TripID = String.valueOf(((TextView) view.findViewById(R.id.TripID)).getText().toString().trim());
                final String CustomerName = String.valueOf(((TextView) view.findViewById(R.id.CustomerName)).getText().toString().trim());
                new AlertDialog.Builder(getActivity())
                        .setPositiveButton("EDIT", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // An order whose customer name equals the fixed delivery customer
                                // string is edited in DeliveryTripAddPage with Visibility "Hide";
                                // every other order is edited in NewTrip.
                                if (CustomerName.equals("WAAD DELIVERY")) {
                                    Intent intent = new Intent(getActivity(), DeliveryTripAddPage.class);
                                    intent.putExtra("From", "Edit");
                                    intent.putExtra("Visibility", "Hide");
                                    intent.putExtra("TripID", TripID);
                                    intent.putExtra("Uid", Uid);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(getActivity(), NewTrip.class);
                                    intent.putExtra("From", "Edit");
                                    intent.putExtra("TripID", TripID);
                                    intent.putExtra("Uid", Uid);
                                    startActivity(intent);
                                }
                            }
                        })
                        .setNeutralButton("CANCEL ORDER", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                new AlertDialog.Builder(getActivity())
                                        .setMessage("")
                                        .setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                // Cancelling sets the status to Cancelled, stamps
                                                // the four trip time fields with the current millis,
                                                // marks the order NotPaid, zeroes every amount and
                                                // distance field, and records who updated it.
                                                Map<String, Object> update = new HashMap<>();
                                                update.put("Status", "Cancelled");
                                                update.put("EngageTime", new Date().getTime());
                                                update.put("ArrivedTime", new Date().getTime());
                                                update.put("DropingTime", new Date().getTime());
                                                update.put("PickUpTime", new Date().getTime());
                                                update.put("PaymentStatus", "NotPaid");
                                                update.put("TotalAmount", 0);
                                                update.put("TotalKM", 0);
                                                update.put("DriverBatha", 0);
                                                update.put("TotalTime", 0);
                                                update.put("LimousineAmount", 0);
                                                update.put("Adjustment", 0);
                                                update.put("RecivedAmount", 0);
                                                update.put("CompanyProfit", 0);
                                                update.put("UpdatedBy", Uid);

                                                // Reads the order once, copies it under
                                                // TRIPS/OLD/date/TripID, overlays the cancel values,
                                                // then deletes it from DELIVERY. setValue must come
                                                // before updateChildren, or the copy would replace
                                                // the overrides.
                                                mRootReference.child("TRIPS").child("DELIVERY").child(TripID).addListenerForSingleValueEvent(new ValueEventListener() {
                                                    @Override
                                                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                                        Calendar c = Calendar.getInstance();
                                                        // Calendar.MONTH is zero-based, hence the +1, and
                                                        // the parts are not padded, so January gives "1".
                                                        // The slashes make nested year, month and day nodes
                                                        // under OLD.
                                                        String date = String.valueOf(c.get(Calendar.YEAR)) + "/" + String.valueOf(c.get(Calendar.MONTH) + 1) + "/" + String.valueOf(c.get(Calendar.DAY_OF_MONTH));
                                                        mRootReference.child("TRIPS").child("OLD").child(date).child(TripID).setValue(dataSnapshot.getValue());
                                                        mRootReference.child("TRIPS").child("OLD").child(date).child(TripID).updateChildren(update);
                                                        if (CustomerName.equals("WAAD DELIVERY")) {
                                                            // For the fixed delivery customer, the nested
                                                            // DeliveryDetails also get a zero received amount
                                                            // and the status CANCELED.
                                                            mRootReference.child("TRIPS").child("OLD").child(date).child(TripID).child("DeliveryDetails").child("RecivedAmount").setValue(0);
                                                            mRootReference.child("TRIPS").child("OLD").child(date).child(TripID).child("DeliveryDetails").child("DeliveryStatus").setValue("CANCELED");
                                                        }
                                                        mRootReference.child("TRIPS").child("DELIVERY").child(TripID).removeValue();
                                                    }

                                                    @Override
                                                    public void onCancelled(@NonNull DatabaseError error) {

                                                    }
                                                });

                                            }
                                        })
                                        .setNegativeButton("CANCEL", null)
                                        .create()
                                        .show();

                            }
                        })
                        .setNegativeButton("CANCEL", null)
                        .create()
                        .show();
                // The dialog is shown without blocking, so this saves the position as it is when
                // the dialog opens.
                state = gridView.onSaveInstanceState();
                return true;
            }
        });


        AddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a blank delivery form ("NEW") for the current user, saving the scroll
                // position first so the list returns to it.
                Intent intent = new Intent(getActivity(), DeliveryTripAddPage.class);
                state = gridView.onSaveInstanceState();
                intent.putExtra("Uid", Uid);
                intent.putExtra("From", "NEW");
                intent.putExtra("Visibility", "Hide");
                startActivity(intent);
            }
        });


        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches both listeners when the view goes, so their callbacks no longer touch the
        // destroyed grid or start screens from a detached fragment.
        if (mUpdateListener != null) {
            mRootReference.child("0").child("UPDATE").removeEventListener(mUpdateListener);
        }
        if (mDeliveryListener != null) {
            mRootReference.child("TRIPS").child("DELIVERY").removeEventListener(mDeliveryListener);
        }
    }


    /**
     * Orders rows by their Time value, compared as longs, so the oldest comes first. Numeric
     * parsing puts "900" before "1000", where string order would not, and each value must parse as
     * a long.
     */
    private class SortwithTime implements Comparator<MainGS> {
        @Override
        public int compare(MainGS o1, MainGS o2) {

            return Long.compare(Long.valueOf(o1.getTimeStamps()), Long.valueOf(o2.getTimeStamps()));
        }
    }


}
