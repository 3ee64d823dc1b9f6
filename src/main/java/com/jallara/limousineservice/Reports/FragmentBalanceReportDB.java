/*
 * Lists ledger balances from the Firestore LedgerData collection, keeping only positive or only
 * negative amounts depending on the Code argument, and shows their sum. Each document ID gives a
 * group and a subgroup. For salary entries, the subgroup is replaced by an employee name taken
 * from the realtime-database EMPLOYEES node, which is loaded in parallel when the view is created.
 * A search box filters the grid by text, and tapping a row opens SubGroupReports for that group
 * and subgroup. While the view exists, a listener on the 0/UPDATE node opens the Update screen
 * whenever the stored value differs from the app's Ver string.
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

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.jallara.limousineservice.R;
import com.jallara.limousineservice.Update.Update;
import com.jallara.limousineservice.Views.Balance;
import com.jallara.limousineservice.Views.BalanceListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

public class FragmentBalanceReportDB extends Fragment {
    ProgressDialog progressDialog;
    TextView TotalAmount;
    Parcelable state;
    String Uid,Code;
    GridView gridView;
    SearchView Search;
    View v;
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    FirebaseDatabase firebaseDatabase;
    DatabaseReference mRootReferance;
    ValueEventListener updateListener;
    /**
     * ShowData shadows these fields with locals of the same names, which hold the running totals
     * for each load.
     */
    Double TOTALAMOUNTPLUS=0.0,TOTALAMOUNTMINUS=0.0;
    /**
     * EmployeeIDs and EmployeeNames are parallel: the same index in both refers to one EMPLOYEES
     * child, holding its key and its Name.
     */
    ArrayList<String> EmployeeIDs = new ArrayList<>(),EmployeeNames = new ArrayList<>();
    ArrayList<String> Groups = new ArrayList<>(),SubGroups = new ArrayList<>();
    ArrayList<Double> Amount = new ArrayList<>();

    public FragmentBalanceReportDB() {
        firebaseDatabase = FirebaseDatabase.getInstance();
        mRootReferance=firebaseDatabase.getReference();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v= inflater.inflate(R.layout.activity_fragment_balnce_report, container, false);
        gridView = v.findViewById(R.id.gridView);
        TotalAmount = v.findViewById(R.id.TotalAmount);
        Search = v.findViewById(R.id.searchView);
        // The fragment must be created with arguments holding Uid and Code; Code is Plus or Minus,
        // and any other value lists no rows.
        Uid = getArguments().getString("Uid");
        Code = getArguments().getString("Code");
        progressDialog=new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait");
        progressDialog.setCancelable(false);
        // This listener stays active for the life of the view and fires again on every change; it
        // is kept in updateListener so that onDestroyView can remove it.
        mRootReferance.child("0").child("UPDATE").addValueEventListener(updateListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Any stored value that is not exactly the Ver string, including a missing node
                // read as null, opens the Update screen.
                if (!String.valueOf(snapshot.getValue()).equals(getResources().getString(R.string.Ver))){
                    Intent homeIntent=new Intent(getActivity(),Update.class);

                    startActivity(homeIntent);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
        Search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // An empty query removes the filter; otherwise the grid filters by the typed text,
                // which relies on setTextFilterEnabled being set in ShowData.
                if (TextUtils.isEmpty(s)) {
                    gridView.clearTextFilter();
                } else {
                    gridView.setFilterText(s);
                }
                return true;
            }
        });
        mRootReferance.child("EMPLOYEES").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Clearing first keeps the two lists aligned and free of duplicate entries.
                EmployeeIDs.clear();
                EmployeeNames.clear();
                for (DataSnapshot data:snapshot.getChildren()){
                    EmployeeNames.add(String.valueOf(data.child("Name").getValue()));
                    EmployeeIDs.add(String.valueOf(data.getKey()));
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The values come from the tapped row's views: subgrouphide holds the raw subgroup
                // from the document ID, while SubGroup holds the shown text, which for salary rows
                // may be an employee name.
                String Group = String.valueOf(((TextView) view.findViewById(R.id.Group)).getText());
                String SubGroup = String.valueOf(((TextView) view.findViewById(R.id.subgrouphide)).getText());
                String SubGroupT = String.valueOf(((TextView) view.findViewById(R.id.SubGroup)).getText());
                Log.v("hhhhhhh","Group :"+Group);
                Log.v("hhhhhhh","SubGroup :"+SubGroup);
                Log.v("hhhhhhh","SubGroupT :"+SubGroupT);
                Intent intent = new Intent(getActivity(), SubGroupReports.class);
                intent.putExtra("Group",Group);
                intent.putExtra("SubGroup",SubGroup);
                intent.putExtra("SUB",SubGroupT);
                intent.putExtra("Uid",Uid);
                intent.putExtra("From","BalanceReport");
                startActivity(intent);
            }
        });
        String CurrentYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        ShowData();
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the version listener stops it from launching the Update screen after the view
        // is gone.
        mRootReferance.child("0").child("UPDATE").removeEventListener(updateListener);
    }

    private void ShowData(){
        progressDialog.show();
        db.collection("LedgerData")
                .get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot queryDocumentSnapshot) {
                        // A fragment that is no longer attached has no activity, and the
                        // getActivity calls below would fail.
                        if (getActivity() == null) return;
                        // These locals shadow the fields, so each load starts its totals at zero.
                        Double[] TOTALAMOUNTPLUS={0.0},TOTALAMOUNTMINUS={0.0};
                        ArrayList<Balance> balances = new ArrayList<>();
                        for (DocumentSnapshot data:queryDocumentSnapshot.getDocuments()){
                            // Amounts that round to 0.0 at one decimal are skipped: 0.04 formats
                            // as 0.0 and is left out, while 0.06 formats as 0.1 and is kept.
                            if (data.getDouble("Amount")!=null && !String.format("%.1f",data.getDouble("Amount")).equals("0.0")){
                                // The document ID must contain "_". It splits into group and
                                // subgroup, and parts after a second "_" are dropped. For example,
                                // "SALARY_E12_x" gives SALARY and E12. An ID without "_" makes
                                // idParts[1] throw.
                                String[] idParts = data.getId().split("_");
                                Balance balance = new Balance();
                                balance.setAmount(String.format("%.2f",data.getDouble("Amount")));
                                balance.setGroup(idParts[0]);
                                balance.setSubGroupHide(idParts[1]);
                                balance.setSearch(idParts[0]+idParts[1]);
                                if (idParts[0].equals("SALARY")){
                                    Log.v("eeeee","1"+EmployeeIDs+"  "+idParts[1]+"  "+idParts[0]+"  ");
                                    // The name is looked up by position in the parallel lists. An
                                    // ID not found there shows Driver, and so does every ID if
                                    // EMPLOYEES has not finished loading.
                                    if (EmployeeIDs.contains(idParts[1])){
                                        Log.v("ddddd","1"+EmployeeNames+idParts[1]);
                                        balance.setSubGroup(EmployeeNames.get(EmployeeIDs.indexOf(idParts[1])));
                                    }else {
                                        balance.setSubGroup("Driver");
                                    }
                                }else {
                                    balance.setSubGroup(idParts[1]);
                                }
                                // In Plus mode only amounts above zero are listed and summed; the
                                // label is rewritten after each added row, so it ends up showing
                                // the full sum.
                                if (Code.equals("Plus")){
                                    if (data.getDouble("Amount") > 0) {
                                        balances.add(balance);
                                        TOTALAMOUNTPLUS[0] = TOTALAMOUNTPLUS[0] + data.getDouble("Amount");
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                TotalAmount.setText(String.format("%.2f", TOTALAMOUNTPLUS[0]));
                                            }
                                        });
                                    }
                                }
                                // In Minus mode only amounts below zero are listed, and the sum
                                // stays negative: -150 and -50 give -200.00.
                                if (Code.equals("Minus")){
                                    if (data.getDouble("Amount") < 0) {
                                        balances.add(balance);
                                        TOTALAMOUNTMINUS[0] = TOTALAMOUNTMINUS[0] + data.getDouble("Amount");
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                TotalAmount.setText(String.format("%.2f", TOTALAMOUNTMINUS[0]));
                                            }
                                        });
                                    }
                                }
                            }
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The adapter is built once, after all documents are read, so the
                                // grid shows every kept row together.
                                BalanceListView balanceListView = new BalanceListView(getActivity() , balances);
                                gridView.setAdapter(balanceListView);
                                gridView.setTextFilterEnabled(true);
                            }
                        });
                        // The failure listener below also closes the dialog, so a failed read does
                        // not leave the screen blocked.
                        progressDialog.dismiss();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        progressDialog.dismiss();
                    }
                });
    }

    /**
     * Builds a string from the current time in milliseconds followed by two characters picked at
     * random from chars, such as a 13-digit millisecond count followed by k7. Only two characters
     * are appended, although the builder is sized for five.
     */
    public static String getToken(){
        String txt="";
        txt+=String.valueOf(Calendar.getInstance().getTimeInMillis());
        Random random = new Random();
        String chars = "abcdefghijkmnopqrstuvwxyzABCDEFGHJKLMNOPQRSTUVWXYZ234567890";
        StringBuilder sb = new StringBuilder(5);
        for (int i = 0; i < 2; i++) {
            char c = chars.charAt(random.nextInt(chars.length()));
            sb.append(c);
        }
        txt+=sb.toString();
        return txt;
    }
}
