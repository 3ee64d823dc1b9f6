/*
 * Records a payment as a ledger entry for a chosen group and subgroup. onCreate reads the caller's
 * "Uid" and "From" extras, shows a new serial from getToken, watches 0/UPDATE for a version
 * mismatch, and loads GROUPS once into the lists that feed the subgroup dropdown. The TextWatcher
 * and the item-click listener read those lists to fill the Group field. The save handler reads
 * them again to pick the group and subgroup key it writes under. A valid save writes one entry map
 * to Firestore and to a dated Realtime Database path, then closes the screen.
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

public class PaymentPortal extends AppCompatActivity {

    private FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
    final DatabaseReference mRootReferance = firebaseDatabase.getReference();
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    /**
     * Kept so onDestroy can detach the same listener that onCreate attaches to 0/UPDATE.
     */
    ValueEventListener updateListener;

    /**
     * Static, so it holds the Uid from whichever instance of this screen ran onCreate last; every
     * saved entry copies it into UpdatedBy.
     */
    public static  String Uid;

    String groupskey,subgroupkey,subgroupvalue,SubGroupString,From;
    /**
     * Starts empty so the SALARY checks in the GROUPS load compare against "" when the screen is
     * not opened from a subgroup report.
     */
    String GroupString="";

    /**
     * These three lists grow in step, one entry per subgroup child, so index i in GROUPS,
     * SUBGROUPS and OPTIONS describes the same subgroup; OPTIONS holds the text shown in the
     * dropdown.
     */
    ArrayList<String> GROUPS=new ArrayList<>();
    ArrayList<String> SUBGROUPS=new ArrayList<>();
    /**
     * Filled only from the SALARY group, with its keys in the order they are read.
     */
    ArrayList<String> EMPLOYEES=new ArrayList<>();
    ArrayList<String> OPTIONS =new ArrayList<String>();

    EditText Amountetxt,grouptxt,invoceno,commenttxt;
    TextView serialno;

    AutoCompleteTextView subgroupautotxt;
    Button savebtn;

    /**
     * Builds a serial from the current time in milliseconds followed by two characters drawn at
     * random from allowedChars, such as a 13-digit millisecond string plus "aB". The result names
     * the entry's Firestore document and Realtime Database key, and it becomes the invoice number
     * when none is typed.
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
        setContentView(R.layout.activity_payment_portal);


        // The caller must supply "Uid" and "From"; From is compared with equals right below, so a
        // missing "From" throws there.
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




        // From a subgroup report, the caller gives the group and subgroup and the subgroup field
        // is locked; the GROUPS load below writes the preset text into it.
        if(From.equals("SubGroupReport"))
        {
            SubGroupString=(String) bundle.get("SubGroup");
            GroupString=(String) bundle.get("Group");

            subgroupautotxt.setEnabled(false);
        }



        // Created once per screen and final, so the save handler and its default invoice number
        // both use this same value.
        final String serialnumber=getToken();
        serialno.setText(serialnumber);

        // This listener stays active until the screen is destroyed, so every change to 0/UPDATE
        // is checked again. Any value
        // other than R.string.Ver opens Update, including a missing node, which reads as "null".
        mRootReferance.child("0").child("UPDATE").addValueEventListener(updateListener = new ValueEventListener() {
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




        // Reads GROUPS once; each child is a group whose children are subgroup keys, and the
        // dropdown stays empty until this callback has run.
        mRootReferance.child("GROUPS").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                GROUPS.clear();
                SUBGROUPS.clear();

                for (DataSnapshot postSnapshot : dataSnapshot.getChildren())
                {
                    // Every group except SALARY lists its subgroups by bare key.
                    if(!postSnapshot.getKey().toString().trim().equals("SALARY"))
                    {
                        // When the report's group is SALARY, the other groups are left out
                        // entirely, so only salary entries can be chosen.
                        if(!GroupString.equals("SALARY")) {
                            for (DataSnapshot keys : postSnapshot.getChildren()) {
                                GROUPS.add(postSnapshot.getKey());
                                SUBGROUPS.add(keys.getKey());
                                OPTIONS.add(keys.getKey());

                                // Checked after every add, so once the preset key is in OPTIONS
                                // this sets the same text again for each later child; each setText
                                // fires the TextWatcher, which fills the Group field.
                                if (From.equals("SubGroupReport"))

                                    if (OPTIONS.contains(SubGroupString)) {

                                        subgroupautotxt.setText(SubGroupString);
                                    }

                            }
                        }
                    }
                    else {

                        for (DataSnapshot keys : postSnapshot.getChildren()) {
                            GROUPS.add(postSnapshot.getKey());
                            SUBGROUPS.add(keys.getKey());
                            // SALARY entries are labelled value then key, so a child with key E01
                            // and value Driver shows as "Driver E01", while SUBGROUPS keeps E01
                            // for the storage paths.
                            OPTIONS.add(keys.getValue() + " " + keys.getKey());
                            EMPLOYEES.add(keys.getKey());
                            if (From.equals("SubGroupReport")) {
                                if (EMPLOYEES.contains(SubGroupString)) {
                                    // Shows the OPTIONS entry at the position that the preset key
                                    // has in EMPLOYEES.
                                    subgroupautotxt.setText(OPTIONS.get(EMPLOYEES.indexOf(SubGroupString)));
                                }
                            }
                        }
                    }
                }
                // Built only after every group has been read, from an array copy of OPTIONS taken
                // at this moment.
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(PaymentPortal.this, android.R.layout.simple_list_item_1, OPTIONS.toArray( new String[OPTIONS.size()] ));
                subgroupautotxt.setThreshold(0);
                subgroupautotxt.setAdapter(adapter);

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // On failure the lists stay empty, so every save is rejected as an invalid
                // subgroup.
                Toast.makeText(PaymentPortal.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        subgroupautotxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = String.valueOf(s);
                // Only an exact match with an option changes the Group field; partly typed text
                // leaves it as it was.
                if (OPTIONS.contains(text)) {

                    int selind= OPTIONS.indexOf(text);
                    // In report mode the report's group is meant, also when another group holds
                    // the same subgroup key.
                    for (int i=0;i<GROUPS.size();i++) if (OPTIONS.get(i).equals(text) && GROUPS.get(i).equals(GroupString)) selind=i;
                    if(GROUPS.get(selind).toString().equals("SALARY"))
                    {
                        grouptxt.setText(GROUPS.get(selind));
                    }
                    else
                    {
                        grouptxt.setText(GROUPS.get(selind));
                    }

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
                // Counts equal labels above the clicked row. Example: labels Fuel, Oil, Fuel with
                // the third row picked gives n=1; the next loop passes the first Fuel while n
                // drops to 0, then sets the group at OPTIONS index 2, after which n is negative
                // and nothing more matches.
                for (int i=0;i<position;i++) if (parent.getItemAtPosition(i).equals(label)) n++;
                for (int i=0;i<OPTIONS.size();i++) if (OPTIONS.get(i).equals(label) && n--==0) grouptxt.setText(GROUPS.get(i));
            }
        });
        savebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A blank invoice number takes the serial, and the field keeps it even if the
                // checks below then fail.
                if(invoceno.getText().toString().trim().equals(""))
                {
                    invoceno.setText(serialnumber);
                }
                // The trimmed text must equal a bare subgroup key or a dropdown label exactly;
                // anything else gets the error at the end.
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
                        // Group and subgroup are read from the same index (of the label, else of
                        // the bare subgroup key), which keeps them paired. When two groups hold
                        // that subgroup, the one the Group field shows is taken.
                        final String picked=subgroupautotxt.getText().toString().trim();
                        int index=OPTIONS.contains(picked)?OPTIONS.indexOf(picked):SUBGROUPS.indexOf(picked);
                        // Example: OPTIONS Fuel, Fuel with GROUPS CAR, VAN and the Group field
                        // showing VAN gives index 1. If no row matches the Group field, the first
                        // match from the line above is kept.
                        for (int i=0;i<GROUPS.size();i++) if ((OPTIONS.contains(picked)?OPTIONS:SUBGROUPS).get(i).equals(picked) && GROUPS.get(i).equals(grouptxt.getText().toString().trim())) index=i;
                        final String group=GROUPS.get(index);
                        final String subgroup=SUBGROUPS.get(index);

                        Map<String,Object> Entry=new HashMap<>();
                        Entry.put("Group",group);
                        // Payments are stored as negative values, so "250" is saved as -250.0. The
                        // text must parse as a double; otherwise the field is flagged and nothing is saved.
                        try {
                            // Double.valueOf ignores surrounding whitespace, so " 250 " is
                            // accepted although the text is not trimmed here.
                            Entry.put("Amount",Double.valueOf(Amountetxt.getText().toString())*-1);
                        } catch (NumberFormatException e) {
                            Amountetxt.setError("Please fill AMOUNT");
                            return;
                        }
                        // Stores the field text as shown, so a salary entry keeps its full label
                        // here while the paths below use the bare key.
                        Entry.put("SubGroup",subgroupautotxt.getText().toString());
                        // Date and DateMillis come from two separate Date objects, so they can
                        // differ slightly.
                        Entry.put("Date",new Date());
                        Entry.put("SERIAL_NO",serialno.getText().toString());
                        Entry.put("INVOICE_NO",invoceno.getText().toString());
                        // CODE 1 together with TYPE PAYMENT marks this kind of entry;
                        // ReceiptPortal writes 2 and RECEIPT.
                        Entry.put("CODE",1);
                        Entry.put("DateMillis",new Date().getTime());
                        Entry.put("TYPE","PAYMENT");
                        Entry.put("UpdatedBy",Uid);
                        Entry.put("Comment",commenttxt.getText().toString());

                        // The path is MASTER/group/SUBGROUP/subgroup/Ledger/serial. The write is
                        // started but not awaited, so the toast and closing below run without
                        // checking its result.
                        db.collection("MASTER").document(group).collection("SUBGROUP").document(subgroup).collection("Ledger").document(serialno.getText().toString()).set(Entry);
                        /*  Keeping Date Track */
                        Calendar mcurrentTime = Calendar.getInstance();
                        int year = mcurrentTime.get(Calendar.YEAR);
                        // Calendar months count from 0, hence the +1.
                        int month = mcurrentTime.get(Calendar.MONTH)+1;
                        int day = mcurrentTime.get(Calendar.DAY_OF_MONTH);


                        // Not zero-padded: March 5 gives a key ending in 3/5. The slashes make
                        // child create separate nested year, month and day levels.
                        String datekey= String.valueOf(year)+"/"+String.valueOf(month)+"/"+String.valueOf(day);
                        // The same map and serial go under that day's node, so both stores hold
                        // the entry under one key.
                        mRootReferance.child("LEDGER").child(datekey).child("GROUPS").child(group).child("SUBGROUPS").child(subgroup).child("COUSEENTER").child(subgroup).child("DATA").child(serialno.getText().toString().trim()).setValue(Entry);


                        Toast.makeText(PaymentPortal.this,"ENTERED SUCCESSFULLY",Toast.LENGTH_SHORT).show();
                        Finish();
                    }
                }
                else
                {

                    subgroupautotxt.setError("enter valid SUBGROUP ");
                }
            }
        });
    }
    @Override
    protected void onDestroy() {
        // Detaches the version listener so it cannot start Update after this screen is gone.
        super.onDestroy();
        if (updateListener != null) {
            mRootReferance.child("0").child("UPDATE").removeEventListener(updateListener);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen through the same Finish helper that a successful save uses.
        Finish();

    }

    private void Finish() {
        finish();
    }
}
