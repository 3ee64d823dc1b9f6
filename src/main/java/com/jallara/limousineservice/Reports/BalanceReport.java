/*
 * Builds a balance list for the current year. For every subgroup under GROUPS it sums the
 * SubGroupTotal and SubGroupOP values found in all of that year's ledger entries. It shows one row
 * per nonzero subgroup plus a running grand total, and it opens SubGroupReports when a row is
 * tapped. The reads are chained: the LEDGER year node is read once, and GROUPS is read once inside
 * that callback, so both snapshots are available together. A separate one-time read of EMPLOYEES
 * fills two parallel lists that give names for SALARY subgroups. Only the update-version listener
 * stays attached, and onDestroy removes it.
 */
package com.jallara.limousineservice.Reports;

import android.content.Intent;
import android.os.Bundle;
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
import com.jallara.limousineservice.R;
import com.jallara.limousineservice.Update.Update;
import com.jallara.limousineservice.Views.Balance;
import com.jallara.limousineservice.Views.BalanceListView;

import java.util.ArrayList;
import java.util.Calendar;

public class BalanceReport extends AppCompatActivity {

    GridView gridView;
    FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    TextView TotalAmount;

    /**
     * Grand total over every subgroup that produces a row, shown in TotalAmount; it adds Total
     * whether or not the row passes the Code sign filter.
     */
    Double TOTALAMOUNT=0.0,TOTALAMOUNT1=0.0;

   /**
    * The two lists run in parallel: EmployeeNames.get(i) is the name for EmployeeIDs.get(i),
    * because both are filled in the same loop.
    */
   ArrayList<String> EmployeeIDs=new ArrayList<>();
   ArrayList<String> EmployeeNames=new ArrayList<>();


    /**
     * Sign filter for rows: "1" keeps positive totals, "-1" keeps negative ones, and any other
     * value, null included, keeps no rows.
     */
    String Code;

    DatabaseReference mUpdateReferance;
    ValueEventListener mUpdateListener;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the version listener is live; the other reads here are single-value reads and
        // detach themselves after one delivery.
        if (mUpdateListener != null) {
            mUpdateReferance.removeEventListener(mUpdateListener);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_report);

        gridView= findViewById(R.id.gridView);
        TotalAmount= findViewById(R.id.TotalAmount);


        final DatabaseReference mRootReferance= FirebaseDatabase.getInstance().getReference();


        // UPDATE------------------------------------------------------------------------
        mUpdateReferance = mRootReferance.child("0").child("UPDATE");
        // A version value that differs from R.string.Ver, or is absent, opens Update on each
        // change until onDestroy.
        mUpdateListener = mUpdateReferance.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {


                if(!String.valueOf(dataSnapshot.getValue()).equals(getResources().getString(R.string.Ver))){
                    Intent i=new Intent(getApplicationContext(), Update.class);
                    startActivity(i);
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });








        // Fills the name lookup used for SALARY rows; this read is separate and not chained to the
        // ledger reads below.
        mRootReferance.child("EMPLOYEES").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // Both lists are cleared before filling, so they start empty and stay aligned.
                EmployeeIDs.clear();
                EmployeeNames.clear();
                for (DataSnapshot issue : dataSnapshot.getChildren()) {

                    EmployeeNames.add(String.valueOf(issue.child("Name").getValue()));
                    EmployeeIDs.add(String.valueOf(issue.getKey()));

                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });




        //Item Click---------------------------------------------------------
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // These values are read back from the row's views; subgrouphide holds the raw
                // subgroup key and SubGroup holds the displayed text, and the two differ for
                // SALARY rows.
                String Group = String.valueOf(((TextView) view.findViewById(R.id.Group)).getText());
                String SubGroupHide= String.valueOf(((TextView)view.findViewById(R.id.subgrouphide)).getText());
                String SubGroup = String.valueOf(((TextView) view.findViewById(R.id.SubGroup)).getText());
                Intent intent = new Intent(BalanceReport.this, SubGroupReports.class);

                intent.putExtra("Group", Group);
                intent.putExtra("SubGroup", SubGroupHide);
                intent.putExtra("SUB", SubGroup);
                // The From extra names this screen as the caller.
                intent.putExtra("From", "BalanceReport");
                startActivity(intent);


            }
        });


        final Intent intent = getIntent();

        Bundle bundle = intent.getExtras();

       // Only the current calendar year's ledger, LEDGER/<current year>, is read, so earlier years
       // never count.
       String Year= String.valueOf(Calendar.getInstance().get(Calendar.YEAR));

        //Ledger----------------------------------
                        mRootReferance.child("LEDGER").child(Year).addListenerForSingleValueEvent(new ValueEventListener() {


                            @Override
                            public void onDataChange(final DataSnapshot LedgerDataSnapshot) {


                                // GROUPS is read inside the ledger callback, so the final
                                // LedgerDataSnapshot is in scope while summing.
                                mRootReferance.child("GROUPS").addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {



                                        // One list serves the whole report; it grows as subgroups
                                        // finish, and each time it is passed to a new adapter.
                                        ArrayList<Balance> DataList = new ArrayList<>();



                                        //DataSnapshot---------------------------------------------------------------------------------------
                                        for (DataSnapshot issue2 : dataSnapshot.getChildren()) {     //Groups Fetching

                                            for (DataSnapshot issue3 : issue2.getChildren()) {  //SubGroups Fetching


                                                //Getting SubGroups
                                                int L_c=0,L=0;
                                                // Reset per subgroup. entryAmount is only a temporary
                                                // for each parsed value.
                                                Double Total = 0.0,entryAmount=0.0;



                                               // Each subgroup scans the whole year's ledger again,
                                               // so the work grows with subgroups times entries.
                                               for (DataSnapshot issue : LedgerDataSnapshot.getChildren()) {


                                                        //Getting Sub Groups Total and OP from ledger!!!----------------------------------------------
                                                        L_c++;
                                                        L=0;

                                                        for (DataSnapshot issue4 : issue.getChildren()) {


                                                            L++;



                                                            // A subgroup absent from an entry is skipped; a
                                                            // present value is parsed from its string form, so
                                                            // non-numeric text throws NumberFormatException.
                                                            if (issue4.child("GROUPS").child(issue2.getKey()).child("SUBGROUPS").child(issue3.getKey()).child("SubGroupTotal").getValue() != null) {
                                                                entryAmount = Double.valueOf(String.valueOf(issue4.child("GROUPS").child(issue2.getKey()).child("SUBGROUPS").child(issue3.getKey()).child("SubGroupTotal").getValue()));
                                                                Total = Total + entryAmount;

                                                            }

                                                            // The opening balance is added into the same Total;
                                                            // for example, totals of 100 and 50 plus an opening
                                                            // of 20 across the entries give 170.
                                                            if (issue4.child("GROUPS").child(issue2.getKey()).child("SUBGROUPS").child(issue3.getKey()).child("SubGroupOP").getValue() != null) {
                                                                entryAmount = Double.valueOf(String.valueOf(issue4.child("GROUPS").child(issue2.getKey()).child("SUBGROUPS").child(issue3.getKey()).child("SubGroupOP").getValue()));
                                                                Total = Total + entryAmount;

                                                            }




                                                            //Assigning Total And OP------------------------------------------------------------------

                                                           if(L==issue.getChildrenCount() && L_c==LedgerDataSnapshot.getChildrenCount() && Total!=0) {

                                                               // This block runs once per subgroup at most. With
                                                               // two ledger children holding 3 and 2 entries, it
                                                               // runs when L_c is 2 and L is 2, after Total has
                                                               // taken in all 5 entries. If the last ledger child
                                                               // has no entries, the check is never reached, and a
                                                               // Total of exactly 0 gives no row.
                                                               Log.v("zxcvb",issue.getChildrenCount()+" "+ L +"        "+LedgerDataSnapshot.getChildrenCount()+" "+L_c);

                                                               Balance balance = new Balance();
                                                               balance.setGroup(String.valueOf(issue2.getKey()));

                                                               balance.setSubGroupHide(issue3.getKey());

                                                               if(issue2.getKey().equals("SALARY")){
                                                                   // SALARY subgroup keys are employee IDs, shown as
                                                                   // names through the parallel lists; an ID missing
                                                                   // from EmployeeIDs gives index -1, and get then
                                                                   // throws.
                                                                   balance.setSubGroup(EmployeeNames.get(EmployeeIDs.indexOf(issue3.getKey())));
                                                               }else {

                                                                   balance.setSubGroup(String.valueOf(issue3.getKey()));
                                                               }

                                                               balance.setAmount(String.valueOf(Total));




                                                               if ("1".equals(Code) && Total>0){
                                                                   DataList.add(balance);
                                                               }else if ("-1".equals(Code) && Total<0){
                                                                   DataList.add(balance);
                                                               }




                                                               TOTALAMOUNT = TOTALAMOUNT + Total;

                                                               // TotalAmount and the adapter are refreshed after
                                                               // each finished subgroup, so the screen ends up
                                                               // showing the last sum and the full list.
                                                               TotalAmount.setText(String.valueOf(TOTALAMOUNT));

                                                               BalanceListView customAdapter = new BalanceListView(BalanceReport.this, DataList);
                                                               gridView.setAdapter(customAdapter);

                                                           }
                                                         }
                                                 }

                                            }
                                        }





                                    }

                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {

                                    }
                                });



                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });




    }
}
