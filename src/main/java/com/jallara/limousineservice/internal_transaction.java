/*
 * Records a transfer of an amount between two ledger accounts, each picked as a group and a
 * subgroup from the Realtime Database GROUPS node. Group names load once into both pickers, and
 * choosing a group fetches its children into that side's subgroup list; SALARY children are shown
 * as value plus key, and the key is kept for storage. On save the amount is written as a positive
 * RECEIPT on the From account and a negated PAYMENT on the To account, each to a Firestore ledger
 * document and to a dated LEDGER path in the Realtime Database, and then the screen closes. A
 * launch with From set to Driver fixes the groups to SALARY and CUSTOMER and the From subgroup to
 * the driver. A listener on the UPDATE node stays attached from onCreate until onDestroy.
 */
package com.jallara.limousineservice;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.jallara.limousineservice.Update.Update;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class internal_transaction extends AppCompatActivity {

    Button savebtn;
    final DatabaseReference mRootReferance = (firebaseDatabase = FirebaseDatabase.getInstance()).getReference();
    FirebaseDatabase firebaseDatabase;

    FirebaseFirestore db = FirebaseFirestore.getInstance();

    AutoCompleteTextView TSubgroup,FGroup,Fsubgroup,TGroup;
    EditText amt,Comment;
    String Uid,DriverName,Vehicle;

    String From="";
    String Did="";
    /**
     * Hidden only in Driver mode, once the From subgroups have loaded.
     */
    RelativeLayout hideLayout;

    /**
     * Filled once from the GROUPS keys. Both group pickers share it, and save checks their text
     * against it.
     */
    ArrayList<String> GROUPS = new ArrayList<>();
    /**
     * For SALARY it holds display labels whose index matches EMPLOYEEIDS, so a label maps back to
     * its key. For other groups EMPLOYEEIDS stays empty.
     */
    ArrayList<String> SUBGROUPS = new ArrayList<>();
    ArrayList<String> EMPLOYEEIDS = new ArrayList<>();
    /**
     * The To-side pair, filled by the TGroup watcher. It has the same SALARY index pairing as the
     * From-side lists.
     */
    ArrayList<String> SUBGROUPS1 = new ArrayList<>();
    ArrayList<String> EMPLOYEEIDS1 = new ArrayList<>();
    ValueEventListener updateListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.internal_transaction);

        Bundle extras = getIntent().getExtras();
        // Uid is read outside the try below, so the launching Intent must carry extras.
        Uid = (String) extras.get("Uid");

        FGroup = findViewById(R.id.group);
        Fsubgroup = findViewById(R.id.subgroup);
        TGroup = findViewById(R.id.tgroup);
        TSubgroup = findViewById(R.id.tsubgroup);

        amt = findViewById(R.id.amt);
        savebtn = findViewById(R.id.savebtn);
        Comment = findViewById(R.id.Comment);

        hideLayout = findViewById(R.id.hideLayout);

        // A failed cast here is swallowed, and any field assigned before the failure keeps its new
        // value.
        try {
            From = (String) extras.get("From");
            Did = (String) extras.get("Did");
            DriverName = (String) extras.get("Driver");
            Vehicle = (String) extras.get("vehicle");
        }catch (Exception e){

        }

        // This listener stays attached until the activity is destroyed, so any later change to the
        // node fires it again; any value other than R.string.Ver opens Update, and a missing node
        // reads as "null" and opens it too.
        updateListener = mRootReferance.child("0").child("UPDATE").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                if (!String.valueOf(snapshot.getValue()).equals(getResources().getString(R.string.Ver))){
                    // Update is started on top of this screen, and this activity is not finished.
                    Intent Pi = new Intent(getApplicationContext(), Update.class);
                    startActivity(Pi);
                }




            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        // A one-time read of the group names, using the keys of the GROUPS children. Setting a
        // picker's text in Driver mode below also fires its TextWatcher, which then loads that
        // group's subgroups.
        mRootReferance.child("GROUPS").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                GROUPS.clear();

                for (DataSnapshot snapshotITem:snapshot.getChildren()){

                    GROUPS.add(snapshotITem.getKey());
                }
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(internal_transaction.this,
                        android.R.layout.simple_list_item_1, GROUPS.toArray(new String[GROUPS.size()]));
                FGroup.setThreshold(0);
                TGroup.setThreshold(0);

                FGroup.setAdapter(dataAdapter);
                TGroup.setAdapter(dataAdapter);


                // From stays "" unless the extras supply it, so the locking below happens only for
                // a Driver launch.
                if (From.equals("Driver")){
                    if (GROUPS.contains("SALARY")){
                        FGroup.setText(GROUPS.get(GROUPS.indexOf("SALARY")));
                        FGroup.setEnabled(false);

                    }

                    if (GROUPS.contains("CUSTOMER")){
                        TGroup.setText(GROUPS.get(GROUPS.indexOf("CUSTOMER")));
                        TGroup.setEnabled(false);

                    }



                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        // Reacts only when the text exactly equals a loaded group name, so partial typing triggers
        // no database read.
        FGroup.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                if (GROUPS.contains(charSequence.toString())) {
                    mRootReferance.child("GROUPS").child(charSequence.toString()).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            // The old subgroup choice is cleared because the list it came from is
                            // being replaced.
                            Fsubgroup.setText("");
                            SUBGROUPS.clear();
                            EMPLOYEEIDS.clear();

                            if (charSequence.toString().equals("SALARY")) {
                                for (DataSnapshot snapshotITem : snapshot.getChildren()) {
                                    // Example: a SALARY child with key D7 and value Sam gives the
                                    // label "Sam D7", and D7 goes into EMPLOYEEIDS at the same
                                    // index.
                                    SUBGROUPS.add(snapshotITem.getValue() + " " +snapshotITem.getKey());

                                    EMPLOYEEIDS.add(snapshotITem.getKey());


                                }
                            } else {
                                for (DataSnapshot snapshotITem : snapshot.getChildren()) {
                                    SUBGROUPS.add(snapshotITem.getKey());


                                }
                            }


                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(internal_transaction.this,
                                    android.R.layout.simple_list_item_1, SUBGROUPS.toArray(new String[SUBGROUPS.size()]));
                            Fsubgroup.setThreshold(0);
                            Fsubgroup.setAdapter(dataAdapter);

                            // The preselect only matches when the SALARY child whose key is Did
                            // has DriverName as its value, because labels are built as value, a
                            // space, then key.
                            if (From.equals("Driver")){
                                hideLayout.setVisibility(View.GONE);
                                if (SUBGROUPS.contains(DriverName+" "+Did)){
                                    Fsubgroup.setText(SUBGROUPS.get(SUBGROUPS.indexOf(DriverName+" "+Did)));
                                    Fsubgroup.setEnabled(false);

                                }



                            }


                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {

                        }
                    });
                }


            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Mirrors the From watcher for the To side, filling SUBGROUPS1 and EMPLOYEEIDS1. It does
        // no Driver-mode preselect.
        TGroup.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                if (GROUPS.contains(charSequence.toString())) {
                    mRootReferance.child("GROUPS").child(charSequence.toString()).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            TSubgroup.setText("");
                            SUBGROUPS1.clear();
                            EMPLOYEEIDS1.clear();

                            if (charSequence.toString().equals("SALARY")) {
                                for (DataSnapshot snapshotITem : snapshot.getChildren()) {
                                    SUBGROUPS1.add(snapshotITem.getValue() + " " +snapshotITem.getKey());

                                    EMPLOYEEIDS1.add(snapshotITem.getKey());


                                }
                            } else {
                                for (DataSnapshot snapshotITem : snapshot.getChildren()) {
                                    SUBGROUPS1.add(snapshotITem.getKey());


                                }
                            }


                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(internal_transaction.this,
                                    android.R.layout.simple_list_item_1, SUBGROUPS1.toArray(new String[SUBGROUPS1.size()]));
                            TSubgroup.setThreshold(0);
                            TSubgroup.setAdapter(dataAdapter);

                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {

                        }
                    });
                }


            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });



        // Checks run in order and only the first failure sets an error. Each picker's text must
        // equal an entry of its loaded list, so free text that is not in a list is refused.
        savebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                        if (!GROUPS.contains(String.valueOf(FGroup.getText().toString().trim()))) {
                        FGroup.setError("Choose From the group.");
                    } else if (!SUBGROUPS.contains(String.valueOf(Fsubgroup.getText().toString()))) {
                        Fsubgroup.setError("Choose the From subgroup");
                    } else if (!GROUPS.contains(String.valueOf(TGroup.getText().toString()))) {
                        TGroup.setError("Choose the To Group");
                    } else if (!SUBGROUPS1.contains(String.valueOf(TSubgroup.getText().toString()))) {
                    TSubgroup.setError("Choose the To subgroup");
                } else if (FGroup.getText().toString().trim().equalsIgnoreCase("")) {
                        FGroup.setError("Please Fill From Group");
                    } else if (Fsubgroup.getText().toString().trim().equalsIgnoreCase("")) {
                        Fsubgroup.setError("Please Fill From Sub Group");
                    }else if (TGroup.getText().toString().trim().equalsIgnoreCase("")) {
                    TGroup.setError("Please Fill To Group");
                } else if (TSubgroup.getText().toString().trim().equalsIgnoreCase("")) {
                    TSubgroup.setError("Please Fill To Sub Group");
                } else if (amt.getText().toString().trim().equalsIgnoreCase("")) {
                    amt.setError("Please Fill Amount");
                } else {

                    // Double.valueOf accepts text such as "12.5". Text like "abc" sets the error
                    // and returns before anything is written.
                    final double amount;
                    try {
                        amount = Double.valueOf(amt.getText().toString());
                    } catch (NumberFormatException e) {
                        amt.setError("Please enter a valid Amount");
                        return;
                    }

                    // The receipt goes to the From account with the amount as entered.
                    Map<String, Object> receiptEntry = new HashMap<>();
                    // For SALARY the stored document id is the employee key, not the label; for
                    // example, "Sam D7" gives D7. Other groups use the subgroup text itself.
                    String SubGroupToSave = FGroup.getText().toString().equals("SALARY")? EMPLOYEEIDS.get(SUBGROUPS.indexOf(Fsubgroup.getText().toString())):Fsubgroup.getText().toString();
                    String SubGroupToSave1 = TGroup.getText().toString().equals("SALARY")? EMPLOYEEIDS1.get(SUBGROUPS1.indexOf(TSubgroup.getText().toString())):TSubgroup.getText().toString();

                    //Database
                    receiptEntry.put("Group", FGroup.getText().toString());
                    // Text that does not parse as a number was refused above.
                    receiptEntry.put("Amount", amount);
                    // SubGroup stores the display label, while the storage paths use
                    // SubGroupToSave.
                    receiptEntry.put("SubGroup", Fsubgroup.getText().toString());
                    // Date and DateMillis come from two separate Date objects, so they can differ
                    // by a few milliseconds.
                    receiptEntry.put("Date", new Date());
                    receiptEntry.put("DateMillis", new Date().getTime());
                    receiptEntry.put("TYPE", "RECEIPT");

                    // In both modes the comment names the From subgroup. Any typed comment comes
                    // first, separated by two spaces.
                    if (From.equals("Driver")){
                        if (Comment.getText().toString().trim().equals("")) {
                            receiptEntry.put("Comment", "Customer Purchase  " + Fsubgroup.getText().toString());
                        } else {
                            receiptEntry.put("Comment", Comment.getText().toString().trim()+"  Customer Purchase  " + Fsubgroup.getText().toString());
                        }


                    }else {
                        if (Comment.getText().toString().trim().equals("")) {
                            receiptEntry.put("Comment", "INTERNAL TRANSACTION FROM " + Fsubgroup.getText().toString());
                        } else {
                            receiptEntry.put("Comment", Comment.getText().toString().trim()+"  INTERNAL TRANSACTION FROM " + Fsubgroup.getText().toString());
                        }

                    }

                    receiptEntry.put("UpdatedBy", Uid);

                    // The payment goes to the To account with the amount negated; for example, 250
                    // gives 250.0 here and -250.0 there, so the pair sums to zero.
                    Map<String, Object> paymentEntry = new HashMap<>();


                    paymentEntry.put("Group", TGroup.getText().toString());
                    paymentEntry.put("Amount", amount * (-1));
                    paymentEntry.put("SubGroup", TSubgroup.getText().toString());
                    paymentEntry.put("DateMillis", new Date().getTime());
                    paymentEntry.put("Date", new Date());
                    paymentEntry.put("TYPE", "PAYMENT");
                    // These comments also name the From subgroup, not the To subgroup, so both
                    // entries of the pair carry the same comment text.
                    if (From.equals("Driver")){
                        if (Comment.getText().toString().trim().equals("")){
                            paymentEntry.put("Comment","Customer Purchase  "+ Fsubgroup.getText().toString());
                        }else {
                            paymentEntry.put("Comment",Comment.getText().toString().trim()+"  Customer Purchase  "+ Fsubgroup.getText().toString());
                        }



                    }else {
                        if (Comment.getText().toString().trim().equals("")){
                            paymentEntry.put("Comment","INTERNAL TRANSACTION FROM "+ Fsubgroup.getText().toString());
                        }else {
                            paymentEntry.put("Comment",Comment.getText().toString().trim()+"  INTERNAL TRANSACTION FROM "+ Fsubgroup.getText().toString());
                        }

                    }


                    paymentEntry.put("UpdatedBy", Uid);
                    //Database
                    String FromKey = getToken(), ToKey = getToken();
                   // The path is MASTER/group/SUBGROUP/id/Ledger/key, and set replaces any
                   // document already at that key. The returned tasks are not observed, so the
                   // toast below appears as soon as the writes are issued.
                   db.collection("MASTER").document(FGroup.getText().toString()).collection("SUBGROUP").document(SubGroupToSave).collection("Ledger").document(FromKey).set(receiptEntry);
                    db.collection("MASTER").document(TGroup.getText().toString()).collection("SUBGROUP").document(SubGroupToSave1).collection("Ledger").document(ToKey).set(paymentEntry);

                    //Database
                    Calendar cal = Calendar.getInstance();
                    // MONTH counts from zero, hence the +1. There is no zero padding, so the third
                    // month's fifth day gives year/3/5. Slashes in a child path name nested nodes,
                    // so the date becomes three levels.
                    String Time = String.valueOf(cal.get(Calendar.YEAR)) + "/" + String.valueOf(cal.get(Calendar.MONTH) + 1) + "/" + String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
                    // The subgroup id appears twice in the path, once under SUBGROUPS and again
                    // under COUSEENTER.
                    mRootReferance.child("LEDGER").child(Time).child("GROUPS").child(FGroup.getText().toString()).child("SUBGROUPS").child(SubGroupToSave).child("COUSEENTER").child(SubGroupToSave).child("DATA").child(FromKey).setValue(receiptEntry);
                    mRootReferance.child("LEDGER").child(Time).child("GROUPS").child(TGroup.getText().toString()).child("SUBGROUPS").child(SubGroupToSave1).child("COUSEENTER").child(SubGroupToSave1).child("DATA").child(ToKey).setValue(paymentEntry);
                    //Database
                    Toast.makeText(internal_transaction.this, "ENTERED SUCCESSFULLY", Toast.LENGTH_SHORT).show();
                    // Closing the activity leads to onDestroy, which detaches the update listener.
                    Finish();
                }

            }
        });
    }


    /**
     * Returns the current epoch milliseconds as decimal digits followed by two random characters.
     * The 59-character alphabet gives 3481 possible suffixes for each millisecond value.
     */
    public static String getToken() {
        String Token = String.valueOf(Calendar.getInstance().getTimeInMillis());
        Random rand = new Random();
        StringBuilder builder = new StringBuilder(5);
        String chars = "abcdefghijkmnopqrstuvwxyzABCDEFGHJKLMNOPQRSTUVWXYZ234567890"; // l, I and 1 left out
        for (int i = 0; i < 2; i++) {
            int randomIndex = rand.nextInt(chars.length());
            builder.append(chars.charAt(randomIndex));
        }
        return Token + builder.toString();
    }

    /**
     * Wraps finish() so that the anonymous click listener can close the activity by a plain call.
     */
    private void Finish() {
        finish();
    }

    /**
     * Only the UPDATE listener needs removing, because the other reads are single-value and detach
     * after one callback. Removal uses the same child path the listener was added to.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (updateListener != null) {
            mRootReferance.child("0").child("UPDATE").removeEventListener(updateListener);
        }
    }
}
