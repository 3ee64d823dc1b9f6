/*
 * Shows a grid of per-subgroup balances summed from the realtime database ledger, and the sum of
 * the shown balances in TotalAmount. The Code argument picks whether positive or negative balances
 * are shown. onCreateView sets up a persistent version check, a search filter, a one-time read of
 * employee names and a persistent LEDGER listener. Each ledger change reads GROUPS once and starts
 * a worker thread that fills the shared lists and posts the adapter and total to the UI thread.
 * Tapping a row opens SubGroupReports, and onDestroyView detaches both persistent listeners.
 */
package com.jallara.limousineservice.Reports;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.jallara.limousineservice.R;
import com.jallara.limousineservice.Update.Update;
import com.jallara.limousineservice.Views.Balance;
import com.jallara.limousineservice.Views.BalanceListView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Expects an arguments Bundle holding "Uid" and "Code"; onCreateView reads both without a null
 * check on the Bundle.
 */
public class FragmentBalanceReports extends Fragment {
    View v;
    GridView gridView;
    TextView TotalAmount;
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    FirebaseDatabase mD;
    DatabaseReference mRootReferance;
    Double TOTALAMOUNTPLUS=0.0,TOTALAMOUNTMINUS=0.0;
    /**
     * EmployeeIDs and EmployeeNames are parallel lists, so the name at index i belongs to the ID
     * at index i.
     */
    ArrayList<String> EmployeeIDs =new ArrayList<String>();
    ArrayList<String> EmployeeNames =new ArrayList<String>();
    /**
     * Groups, SubGroups and Amount are parallel lists with one entry per group and subgroup pair,
     * rebuilt on every ledger run.
     */
    ArrayList<String> Groups=new ArrayList<String>();
    ArrayList<String>SubGroups=new ArrayList<String>();
    ArrayList<Double>Amount=new ArrayList<Double>();
    String Uid;
    SearchView Search;
    Parcelable state;
    String Code;
    /**
     * Both listeners are kept in fields so onDestroyView can detach the same instances that were
     * attached.
     */
    ValueEventListener updateListener, ledgerListener;

    /**
     * The root reference is built here, so it exists before onCreateView attaches any listener to
     * it.
     */
    public FragmentBalanceReports() {
        // Required empty public constructor
        mD = FirebaseDatabase.getInstance();
        mRootReferance = mD.getReference();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment


        v= inflater.inflate(R.layout.activity_fragment_balnce_report, container, false);
        Search=v.findViewById(R.id.searchView);
        gridView = v.findViewById(R.id.gridView);
        TotalAmount=v.findViewById(R.id.TotalAmount);
        Uid=getArguments().getString("Uid");
        // Code must be present, because the worker thread and UI runnable call Code.equals on it;
        // "Plus" and "Minus" are the only values that produce rows.
        Code=getArguments().getString("Code");
        // This listener stays attached while the view exists and fires on every change, so
        // whenever the stored value differs from R.string.Ver the Update screen is opened.
        mRootReferance.child("0").child("UPDATE").addValueEventListener(updateListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                // A missing value becomes the text "null", which does not match the version
                // string, so the update screen also opens in that case.
                String v = String.valueOf(dataSnapshot.getValue());
                if (!v.equals(getResources().getString(R.string.Ver))) {
                    Intent intent = new Intent(getContext().getApplicationContext(), Update.class);
                    startActivity(intent);
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });


        //search

        Search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView's default behaviour;
                // filtering happens on each text change instead.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // An empty query removes the filter, so clearing the box shows every row again.
                if(TextUtils.isEmpty(newText)){
                    gridView.clearTextFilter();
                }
                else{
                    gridView.setFilterText(newText);
                }
                return true;
            }
        });


        // Runs once per view creation; a child without a Name is stored as the text "null". The
        // ledger run reads these lists later to label SALARY rows.
        mRootReferance.child("EMPLOYEES").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                EmployeeIDs.clear();
                EmployeeNames.clear();
                for (DataSnapshot d1 : dataSnapshot.getChildren()) {
                    EmployeeNames.add(String.valueOf(d1.child("Name").getValue()));
                    EmployeeIDs.add(String.valueOf(d1.getKey()));
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Values come from the tapped row's views, so they are whatever BalanceListView
                // wrote there: subgrouphide holds the raw key, while SubGroup may hold an employee
                // name or "Driver".
                String group=String.valueOf(((TextView)view.findViewById(R.id.Group)).getText());
                String subGroupKey=String.valueOf(((TextView)view.findViewById(R.id.subgrouphide)).getText());
                String subGroupLabel=String.valueOf(((TextView)view.findViewById(R.id.SubGroup)).getText());
                Intent intent = new Intent(getActivity(), SubGroupReports.class);
                intent.putExtra("Group", group);
                intent.putExtra("SubGroup",subGroupKey);
                intent.putExtra("SUB",subGroupLabel);
                intent.putExtra("Uid",Uid);
                intent.putExtra("From","BalanceReport");
                startActivity(intent);


            }
        });

        Calendar calendar= Calendar.getInstance();
        String year=String.valueOf(calendar.get(Calendar.YEAR));
        // Only the current year's ledger node is kept synced locally, while the listener below
        // watches all of LEDGER.
        mRootReferance.child("LEDGER").child(year).keepSynced(true);

        // The dialog is not cancelable and is dismissed when the first worker run finishes or when
        // either read is cancelled.
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), null, null);
        progressDialog.setMessage("...Please Wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Fires once with the current data and again on every change anywhere under LEDGER, and
        // each firing starts a fresh GROUPS read and worker thread.
        mRootReferance.child("LEDGER").addValueEventListener(ledgerListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull final DataSnapshot dataSnapshotLedger) {
                mRootReferance.child("GROUPS").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull final DataSnapshot dataSnapshotGroups) {

                        // One-element arrays let the anonymous runnables add to and read the
                        // totals; they are new for each run and shadow the fields of the same
                        // names.
                        final Double[] TOTALAMOUNTPLUS = {0.0};
                        final Double[] TOTALAMOUNTMINUS = {0.0};

                        // A new list per run, handed to the adapter at the end, so the grid always
                        // shows one run's rows.
                        final ArrayList<Balance> balances = new ArrayList<>();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // This locks the fragment, so separate runs take turns on the
                                // shared lists.
                                synchronized (FragmentBalanceReports.this) {
                                    // Clearing first keeps a repeated run from appending to the
                                    // previous run's entries.
                                    Groups.clear();
                                    SubGroups.clear();
                                    Amount.clear();

                                    // Sum the subgroup totals and openings over every ledger entry
                                    for (DataSnapshot groupSnapshot : dataSnapshotGroups.getChildren()) {
                                        for (DataSnapshot subGroupSnapshot : groupSnapshot.getChildren()) {
                                            // Example: days holding SubGroupTotal 100 and -30 plus
                                            // a SubGroupOP of 50 give a balance of 120.
                                            Double subGroupBalance=0.0;


                                            int monthCount=0;
                                            int monthDaySum=0;
                                            int dayCount=0;


                                            // The ledger is walked as year, then month, then day,
                                            // and the whole ledger is scanned again for every
                                            // subgroup.
                                            for (final DataSnapshot year : dataSnapshotLedger.getChildren()) {
                                                    for (DataSnapshot month : year.getChildren()) {
                                                        monthCount++;
                                                        // monthCount, monthDaySum and dayCount count months and days
                                                        // for the log line only.
                                                        monthDaySum += Integer.valueOf(String.valueOf(month.getChildrenCount()));

                                                        for (DataSnapshot day : month.getChildren()) {
                                                            dayCount++;
                                                            // The value is read at
                                                            // day/GROUPS/<group>/SUBGROUPS/<subgroup>/SubGroupTotal;
                                                            // days without it add nothing. Text that is not a
                                                            // number makes Double.valueOf throw.
                                                            if (day.child("GROUPS").child(groupSnapshot.getKey()).child("SUBGROUPS").child(subGroupSnapshot.getKey()).child("SubGroupTotal").getValue() != null) {
                                                                Double dayTotal = Double.valueOf(String.valueOf(day.child("GROUPS").child(groupSnapshot.getKey()).child("SUBGROUPS").child(subGroupSnapshot.getKey()).child("SubGroupTotal").getValue()));

                                                                subGroupBalance = subGroupBalance + dayTotal;
                                                            }
                                                            // Openings use the same path ending in SubGroupOP
                                                            // and are added to the same running balance as the
                                                            // totals.
                                                            if (day.child("GROUPS").child(groupSnapshot.getKey()).child("SUBGROUPS").child(subGroupSnapshot.getKey()).child("SubGroupOP").getValue() != null) {
                                                                Double dayOpening = Double.valueOf(String.valueOf(day.child("GROUPS").child(groupSnapshot.getKey()).child("SUBGROUPS").child(subGroupSnapshot.getKey()).child("SubGroupOP").getValue()));

                                                                subGroupBalance = subGroupBalance + dayOpening;
                                                            }
                                                            Log.v("zxcvb", dayCount+" "+monthDaySum+"       "+dataSnapshotLedger.getChildrenCount()+" "+monthCount);
                                                            Log.v("mmmmm",day.getKey()+" "+month.getKey()+"     "+subGroupSnapshot.getKey()+" "+groupSnapshot.getKey()+"");
                                                        }
                                                    }


                                            }


                                            // A pair is added even when its balance is zero; the
                                            // Code check below decides whether it becomes a row.
                                            Groups.add(groupSnapshot.getKey());
                                            SubGroups.add(subGroupSnapshot.getKey());
                                            Amount.add(subGroupBalance);



                                            Log.v("oooo",groupSnapshot.getKey() + "  Group");
                                            Log.v("oooo",subGroupSnapshot.getKey() + "  Subgroup");
                                        }
                                    }

                                    // Each row reads the group and amount stored at its own
                                    // position, so a subgroup key under several groups keeps
                                    // each group's own values.
                                    for (int i = 0; i < SubGroups.size(); i++) {
                                        final String subGroupKey = SubGroups.get(i);
                                        final Balance balance = new Balance();

                                        // Formats to two decimals, so 120.0 is shown as 120.00.
                                        balance.setAmount(String.format("%.2f",Amount.get(i)));
                                        balance.setGroup(String.valueOf(Groups.get(i)));

                                        balance.setSubGroupHide(subGroupKey);
                                        // The search text is the group name joined directly to the
                                        // subgroup key with no separator, for example SALARY and
                                        // E7 give SALARYE7.
                                        balance.setSearch(Groups.get(i)+subGroupKey);
                                        Log.v("zxcvbn",subGroupKey+"  "+Groups.get(i)+" "+Amount.get(i));

                                        // In the SALARY group the subgroup key is an employee ID,
                                        // shown as that employee's name; an ID not found in
                                        // EmployeeIDs is shown as Driver.
                                        if (String.valueOf(Groups.get(i)).equals("SALARY")){
                                            if (EmployeeIDs.contains(subGroupKey)){
                                                balance.setSubGroup(EmployeeNames.get(EmployeeIDs.indexOf(subGroupKey)));
                                            }else {
                                                balance.setSubGroup("Driver");
                                            }
                                        }else {
                                            balance.setSubGroup(subGroupKey);
                                        }

                                        // Plus keeps only balances above zero and Minus only below
                                        // zero, so a zero balance never appears in either view.
                                        // With balances 120, -40 and 0, Plus shows 120.00 and
                                        // Minus shows -40.00.
                                        if (Code.equals("Plus")){
                                            if (Amount.get(i)>0) {
                                                balances.add(balance);
                                                TOTALAMOUNTPLUS[0] = TOTALAMOUNTPLUS[0] + Amount.get(i);
                                            }
                                        }else  if (Code.equals("Minus")){
                                            if (Amount.get(i)<0) {
                                                balances.add(balance);
                                                TOTALAMOUNTMINUS[0] = TOTALAMOUNTMINUS[0] + Amount.get(i);
                                            }
                                        }


                                    }
                                    // The rows are built on a worker thread, so the adapter is
                                    // set on the UI thread once all of them are in.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            BalanceListView adapter = new BalanceListView(getActivity(), balances);
                                            gridView.setAdapter(adapter);
                                            gridView.setTextFilterEnabled(true);
                                        }
                                    });
                                    // Posted after the adapter runnable, so both run in that order
                                    // on the UI thread; a Code other than Plus or Minus leaves
                                    // TotalAmount unchanged.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (Code.equals("Plus")){
                                                TotalAmount.setText(String.format("%.2f",TOTALAMOUNTPLUS[0]));
                                            }else  if (Code.equals("Minus")){
                                                TotalAmount.setText(String.format("%.2f",TOTALAMOUNTMINUS[0]));
                                            }
                                        }
                                    });
                                    // Later ledger changes reach this call again after the first
                                    // run has already closed the dialog.
                                    progressDialog.dismiss();

                                }
                            }   
                        }).start();

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        // If the GROUPS read is cancelled no rows are built, and the dialog is
                        // closed so the screen is not left blocked.
                        progressDialog.dismiss();
                    }
                });

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                progressDialog.dismiss();
            }
        });


        return v;

    }

    @Override
    public void onDestroyView() {
        // The single-value reads detach themselves after one call, so only the version and LEDGER
        // listeners need removing; otherwise they would keep firing after the view is gone.
        super.onDestroyView();
        mRootReferance.child("0").child("UPDATE").removeEventListener(updateListener);
        mRootReferance.child("LEDGER").removeEventListener(ledgerListener);
    }

}
