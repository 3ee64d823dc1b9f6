/*
 * Rebuilds the LEDGER tree in the Realtime Database from Firestore as soon as the screen opens. It
 * reads every MASTER document, then that document's SUBGROUP documents, and then each subgroup's
 * Ledger documents, with each level read asynchronously in the previous level's success callback.
 * Every ledger entry is written under a year/month/day path built from its Date field, followed by
 * its group and its subgroup id. Nothing orders the writes across groups, and there is no failure
 * handler at any level.
 */
package com.jallara.limousineservice;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.util.Calendar;
import java.util.Date;

public class DataRecovery extends AppCompatActivity {
    FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
    final DatabaseReference mRootReferance = firebaseDatabase.getReference();
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    StorageReference mStorageRef = FirebaseStorage.getInstance().getReference();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_recovery);
        db.collection("MASTER").get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
            @Override
            public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                for(DocumentSnapshot groups : queryDocumentSnapshots.getDocuments()){
                    groups.getReference().collection("SUBGROUP").get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                        @Override
                        public void onSuccess(QuerySnapshot subgroup) {
                            for(DocumentSnapshot subgroups : subgroup.getDocuments()){
                                subgroups.getReference().collection("Ledger").get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                                    @Override
                                    public void onSuccess(QuerySnapshot ledger) {
                                        for(DocumentSnapshot ledgers : ledger.getDocuments()){
                                            Log.v("zxcvb",groups.getId()+" "+subgroups.getId()+" "+ledgers.getId());
                                            // Each ledger document needs a Date field, since a
                                            // null value makes the setTime call throw a
                                            // NullPointerException.
                                            Date ledgerDate=ledgers.getDate("Date");
                                            Calendar ledgerCalendar=Calendar.getInstance();
                                            ledgerCalendar.setTime(ledgerDate);
                                            // Calendar months count from zero, hence the +1, and
                                            // nothing is zero-padded, so day 5 of the third month
                                            // gives "year/3/5"; the slashes make child() create
                                            // nested nodes.
                                            String dayPath=String.valueOf(ledgerCalendar.get(Calendar.YEAR))+"/"+String.valueOf(ledgerCalendar.get(Calendar.MONTH)+1)+"/"+String.valueOf(ledgerCalendar.get(Calendar.DAY_OF_MONTH));
                                            // Group must be a non-null string; the subgroup
                                            // document's id (not the SubGroup field, which holds
                                            // "NAME id" for payments to employees) fills two path
                                            // levels, as in the original writes.
                                            mRootReferance.child("LEDGER").child(dayPath).child("GROUPS").child(ledgers.getString("Group")).child("SUBGROUPS").child(subgroups.getId()).child("COUSEENTER").child(subgroups.getId()).child("DATA").child(ledgers.getId()).setValue(ledgers.getData());
                                            // This runs after the setValue above because that call
                                            // replaces the entire entry node; written first,
                                            // DateMillis would be overwritten.
                                            mRootReferance.child("LEDGER").child(dayPath).child("GROUPS").child(ledgers.getString("Group")).child("SUBGROUPS").child(subgroups.getId()).child("COUSEENTER").child(subgroups.getId()).child("DATA").child(ledgers.getId()).child("DateMillis").setValue(ledgerDate.getTime());
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
    }
}
