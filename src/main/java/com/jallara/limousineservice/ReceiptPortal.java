/*
 * Records a receipt as a ledger entry, in the same flow as PaymentPortal but keeping the amount's
 * sign and marking it CODE 2. onCreate reads the caller's extras, shows a serial from getToken,
 * watches 0/UPDATE for a version mismatch, and reads GROUPS once into lists kept in step that back
 * the subgroup dropdown. Typing or picking a subgroup fills the Group field from those lists.
 * Saving validates the fields, resolves the group and subgroup key, and writes one map to
 * Firestore and to a dated Realtime Database node before closing.
 */
package com.jallara.limousineservice;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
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

public class ReceiptPortal extends AppCompatActivity {

    private FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
    final DatabaseReference mRootReferance = firebaseDatabase.getReference();
    /**
     * Holds the listener returned by addValueEventListener, so onDestroy can remove that same
     * object.
     */
    private ValueEventListener updateListener;
    FirebaseFirestore db = FirebaseFirestore.getInstance();

    /**
     * Static, and separate from PaymentPortal.Uid; it holds the value from the last onCreate and
     * is copied into UpdatedBy.
     */
    public static  String Uid;

    String groupskey,subgroupkey,subgroupvalue,SubGroupString,From;
    /**
     * Empty by default, so the SALARY checks compare against "" unless a subgroup report supplied
     * a group.
     */
    String GroupString="";

    /**
     * Grown together, one entry per subgroup child, so index i in GROUPS, SUBGROUPS and OPTIONS
     * refers to the same subgroup; OPTIONS holds the dropdown labels.
     */
    ArrayList<String> GROUPS=new ArrayList<>();
    ArrayList<String> SUBGROUPS=new ArrayList<>();
    /**
     * Receives only keys from the SALARY group.
     */
    ArrayList<String> EMPLOYEES=new ArrayList<>();
    ArrayList<String> OPTIONS =new ArrayList<String>();

    EditText Amountetxt,grouptxt,invoceno, commenttxt;
    TextView serialno;

    AutoCompleteTextView subgroupautotxt;
    Button savebtn;

    /**
     * Current time in milliseconds plus two random characters from allowedChars. The result keys
     * the entry in both stores and becomes the invoice number when none is typed.
     */
    public static String getToken() {
        String t = String.valueOf(Calendar.getInstance().getTimeInMillis());
        Random r = new Random();
        StringBuilder sb = new StringBuilder(5);
        for (int i = 0; i < 2; i++) {
            String allowedChars = "abcdefghijkmnopqrstuvwxyzABCDEFGHJKLMNOPQRSTUVWXYZ234567890";
            sb.append(allowedChars.charAt(r.nextInt(allowedChars.length())));
        }
        return t + sb.toString();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the payment layout, so both screens rely on the same view ids found below.
        setContentView(R.layout.activity_payment_portal);


        // "Uid" and "From" must be in the extras; From is compared with equals right away.
        Bundle bundle = getIntent().getExtras();
        Uid = (String) bundle.get("Uid");
        From=(String) bundle.get("From");

        Amountetxt=findViewById(R.id.Amount);
        grouptxt=findViewById(R.id.Group);
        serialno=findViewById(R.id.SerialNo);
        invoceno=findViewById(R.id.InvoiceNo);
        subgroupautotxt=findViewById(R.id.SubGroup);
        savebtn=findViewById(R.id.savebtn);
        commenttxt=findViewById(R.id.Comment);


        // From a subgroup report, the caller's group and subgroup are kept and the subgroup field
        // is locked.
        if(From.equals("SubGroupReport"))
        {
            SubGroupString=(String) bundle.get("SubGroup");
            GroupString=(String) bundle.get("Group");

            subgroupautotxt.setEnabled(false);
        }

        // One serial per screen, final so the save handler reuses it.
        final String serialnumber=getToken();
        serialno.setText(serialnumber);

        // This listener keeps running until the screen is destroyed. Whenever 0/UPDATE differs
        // from R.string.Ver, Update is started again; a missing node reads as "null".
        updateListener = mRootReferance.child("0").child("UPDATE").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                String Status = String.valueOf(dataSnapshot.getValue());
                if(!Status.equals(getResources().getString(R.string.Ver)))
                {
                    Intent intent=new Intent(getApplicationContext(), Update.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });




        // Read once; each child of GROUPS is a group whose children are subgroup keys.
        mRootReferance.child("GROUPS").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                GROUPS.clear();
                SUBGROUPS.clear();

                for (DataSnapshot postSnapshot : dataSnapshot.getChildren())
                {
                    // The key is compared without trimming; salary children get value-then-key
                    // labels and are also recorded in EMPLOYEES.
                    if(postSnapshot.getKey().equals("SALARY"))
                    {
                        for (DataSnapshot keys : postSnapshot.getChildren()) {
                            GROUPS.add(postSnapshot.getKey());
                            SUBGROUPS.add(keys.getKey());
                            // Example: key E01 with value Driver shows as "Driver E01", while
                            // SUBGROUPS holds E01 for the paths.
                            OPTIONS.add(keys.getValue() + " " + keys.getKey());
                            EMPLOYEES.add(keys.getKey());
                            if (From.equals("SubGroupReport")) {
                                if (EMPLOYEES.contains(SubGroupString)) {
                                    // Picks the OPTIONS entry at the position the preset key has
                                    // in EMPLOYEES.
                                    subgroupautotxt.setText(OPTIONS.get(EMPLOYEES.indexOf(SubGroupString)));
                                }
                            }
                        }
                    } else if(!GroupString.equals("SALARY")) {
                        for (DataSnapshot keys : postSnapshot.getChildren()) {
                            GROUPS.add(postSnapshot.getKey());
                            SUBGROUPS.add(keys.getKey());
                            OPTIONS.add(keys.getKey());
                            if (From.equals("SubGroupReport")) {
                                // Repeats for every later child once the key is present, and each
                                // setText fires the TextWatcher that fills the Group field.
                                if (OPTIONS.contains(SubGroupString)) {
                                    subgroupautotxt.setText(SubGroupString);
                                }
                            }
                        }
                    }
                }
                // Built from an array copy of OPTIONS after the whole snapshot has been read.
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(ReceiptPortal.this, android.R.layout.simple_list_item_1, OPTIONS.toArray( new String[OPTIONS.size()] ));
                subgroupautotxt.setThreshold(0);
                subgroupautotxt.setAdapter(adapter);

            }

            // Load errors are ignored; the lists stay empty and every save is rejected as an
            // invalid subgroup.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        subgroupautotxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = String.valueOf(s);
                // Only an exact option match updates the Group field.
                if (OPTIONS.contains(text)) {

                    int selind= OPTIONS.indexOf(text);
                    // In report mode the report's group is meant, also when another group holds
                    // the same subgroup key.
                    for (int i=0;i<GROUPS.size();i++) if (OPTIONS.get(i).equals(text) && GROUPS.get(i).equals(GroupString)) selind=i;
                    grouptxt.setText(GROUPS.get(selind));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
        subgroupautotxt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // One subgroup key under two groups gives two equal labels, listed in OPTIONS
                // order: the n-th of them picked is the n-th in OPTIONS, whose group is shown.
                Object label=parent.getItemAtPosition(position);
                int n=0;
                // Counts equal labels above the clicked row. Example: labels Wash, Wash with the
                // second row picked gives n=1, so the loop below skips the first Wash and shows
                // the group at OPTIONS index 1.
                for (int i=0;i<position;i++) if (parent.getItemAtPosition(i).equals(label)) n++;
                for (int i=0;i<OPTIONS.size();i++) if (OPTIONS.get(i).equals(label) && n--==0) grouptxt.setText(GROUPS.get(i));
            }
        });
        savebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A blank invoice number takes the serial before validation, and the field keeps
                // it even if validation fails.
                if(invoceno.getText().toString().trim().equals(""))
                {
                    invoceno.setText(serialnumber);
                }
                // The trimmed text must equal a subgroup key or a label exactly; otherwise the
                // error at the end is shown.
                if(SUBGROUPS.contains(String.valueOf(subgroupautotxt.getText().toString().trim()))||OPTIONS.contains(String.valueOf(subgroupautotxt.getText().toString().trim()))) {
                    if(subgroupautotxt.getText().toString().trim().equals(""))
                    {
                        subgroupautotxt.setError("Please fill SUBGROUP");
                    }
                    else
                    if(Amountetxt.getText().toString().trim().equals(""))
                    {
                        Amountetxt.setError("Please fill AMOUNT");
                    }
                    else
                    {
                        // When two groups hold that subgroup, the one the Group field shows is
                        // taken.
                        final String picked=subgroupautotxt.getText().toString().trim();
                        int index=OPTIONS.contains(picked)?OPTIONS.indexOf(picked):SUBGROUPS.indexOf(picked);
                        // Example: OPTIONS Wash, Wash with GROUPS CAR, VAN and the Group field
                        // showing CAR gives index 0. With no match for the Group field, the first
                        // match from the line above stays.
                        for (int i=0;i<GROUPS.size();i++) if ((OPTIONS.contains(picked)?OPTIONS:SUBGROUPS).get(i).equals(picked) && GROUPS.get(i).equals(grouptxt.getText().toString().trim())) index=i;
                        final String group=GROUPS.get(index);
                        final String subgroup=SUBGROUPS.get(index);

                        final double amount;
                        try {
                            // Parsed before the map is built; Double.valueOf ignores surrounding
                            // spaces, and text it rejects stops the save before anything is
                            // written.
                            amount = Double.valueOf(Amountetxt.getText().toString());
                        } catch (NumberFormatException e) {
                            Amountetxt.setError("Please enter a valid AMOUNT");
                            return;
                        }

                        Map<String,Object> Entry=new HashMap<>();
                        Entry.put("Group",group);
                        // Receipts keep the entered sign, so "250" is stored as 250.0. Non-numeric
                        // text is rejected above.
                        Entry.put("Amount",amount);
                        // The shown text is stored, so salary entries keep their full label here
                        // while the paths use the bare key.
                        Entry.put("SubGroup",subgroupautotxt.getText().toString());
                        // Date and DateMillis are taken from two separate Date objects and can
                        // differ slightly.
                        Entry.put("Date",new Date());
                        Entry.put("SERIAL_NO",serialno.getText().toString());
                        Entry.put("INVOICE_NO",invoceno.getText().toString());
                        // CODE 2 with TYPE RECEIPT marks receipts; PaymentPortal writes 1 and
                        // PAYMENT.
                        Entry.put("CODE",2);
                        Entry.put("DateMillis",new Date().getTime());
                        Entry.put("TYPE","RECEIPT");
                        Entry.put("UpdatedBy",Uid);
                        Entry.put("Comment",commenttxt.getText().toString());

                        // Written to MASTER/group/SUBGROUP/subgroup/Ledger/serial without waiting,
                        // so the success toast does not depend on the outcome.
                        db.collection("MASTER").document(group).collection("SUBGROUP").document(subgroup).collection("Ledger").document(serialno.getText().toString()).set(Entry);
                        /*  Keeping Date Track */
                        Calendar mcurrentTime = Calendar.getInstance();
                        int year = mcurrentTime.get(Calendar.YEAR);
                        // Calendar months start at 0, hence the +1.
                        int month = mcurrentTime.get(Calendar.MONTH)+1;
                        int day = mcurrentTime.get(Calendar.DAY_OF_MONTH);


                        // Not zero-padded; the slashes make child build year, month and day
                        // levels.
                        String datekey= String.valueOf(year)+"/"+String.valueOf(month)+"/"+String.valueOf(day);
                        // The same map goes under that day's node with the same serial key.
                        mRootReferance.child("LEDGER").child(datekey).child("GROUPS").child(group).child("SUBGROUPS").child(subgroup).child("COUSEENTER").child(subgroup).child("DATA").child(serialno.getText().toString().trim()).setValue(Entry);


                        Toast.makeText(ReceiptPortal.this,"ENTERED SUCCESSFULLY",Toast.LENGTH_SHORT).show();
                        Finish();
                    }
                }
                else
                {

                    subgroupautotxt.setError("enter valid subgroup");
                }
            }
        });
    }
    @Override
    public void onBackPressed() {
        // Back closes the screen through the helper that a successful save also uses.
        Finish();

    }

    @Override
    protected void onDestroy() {
        // Removes the version listener before the activity finishes tearing down, so Update is not
        // started afterwards.
        if (updateListener != null) {
            mRootReferance.child("0").child("UPDATE").removeEventListener(updateListener);
        }
        super.onDestroy();
    }

    private void Finish() {
        finish();
    }
}
