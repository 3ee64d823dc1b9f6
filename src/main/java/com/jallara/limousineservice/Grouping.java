/*
 * Lets the user add or delete a sub-group under a group in the Realtime Database tree
 * GROUPS/<group>/<sub-group>. An add also creates matching Firestore MASTER documents and a
 * LedgerData document. Group names are read once into the first autocomplete box. Typing a name
 * that exactly matches one of them loads that group's sub-groups into the second box and into the
 * grid. Save acts on the spinner's current text, which is kept in the static SAction and compared
 * with "ADD" and "DELETE". A live listener on 0/UPDATE runs for the whole life of the screen and
 * is removed in onDestroy.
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
import android.widget.GridView;
import android.widget.Spinner;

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
import java.util.HashMap;
import java.util.Map;

public class Grouping extends AppCompatActivity {
    Spinner Action;
    AutoCompleteTextView Group, SubGroup;
    Button Save;
    GridView GroupLists;
    /**
     * Keys read from GROUPS when the screen opens. The text watcher matches typed text against
     * this list, so groups stored after that read are not matched.
     */
    ArrayList<String> Groups = new ArrayList<>();
    ArrayList<String> SubGroups = new ArrayList<>();
    /**
     * Static, so the value is shared by every instance of this screen. SAction holds the spinner's
     * text exactly as the array resource gives it, and Save acts only when that text is "ADD" or
     * "DELETE".
     */
    static String SAction, SType, Uid;
    FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    final DatabaseReference mRootReferance = firebaseDatabase.getReference();
    DatabaseReference mVersion;
    ValueEventListener mVersionListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grouping);
        Group = findViewById(R.id.txtGroup);
        SubGroup = findViewById(R.id.txtSubGroup);
        Action = findViewById(R.id.AddDelSpinner);
        Save = findViewById(R.id.Save);
        GroupLists = findViewById(R.id.GridView);
        // Items come from R.array.Action. Their text must be exactly "ADD" or "DELETE" for the
        // Save branches to run.
        ArrayAdapter<CharSequence> Actions = ArrayAdapter.createFromResource(this, R.array.Action, android.R.layout.simple_dropdown_item_1line);
        Actions.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        Action.setAdapter(Actions);
        // This listener stays attached until the screen is destroyed and fires on every change to
        // 0/UPDATE. Whenever that value differs from R.string.Ver, the Update screen is opened again.
        mVersion = mRootReferance.child("0").child("UPDATE");
        mVersionListener = mVersion.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                String version = String.valueOf(dataSnapshot.getValue());
                if (!version.equals(getResources().getString(R.string.Ver))) {
                    Intent i = new Intent(getApplicationContext(), Update.class);
                    startActivity(i);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        Action.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SAction = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // One-shot read. Unlike the version listener, this read is not refreshed when GROUPS
        // changes.
        mRootReferance.child("GROUPS").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                Groups.clear();
                for (DataSnapshot g :
                        dataSnapshot.getChildren()) {
                    Groups.add(g.getKey());
                }
                ArrayAdapter<String> groupAdapter = new ArrayAdapter<String>(Grouping.this, android.R.layout.simple_list_item_1, Groups.toArray(new String[Groups.size()]));
                // AutoCompleteTextView treats a threshold below 1 as 1, so suggestions show once
                // one character has been typed.
                Group.setThreshold(0);
                Group.setAdapter(groupAdapter);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
        Group.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The match is exact and case-sensitive. Groups stored through Save are
                // upper-case, so typing "north" does not load the sub-groups of "NORTH", while
                // typing "NORTH" does. Each keystroke that matches starts a new one-shot read.
                if (Groups.contains(charSequence.toString())) {
                    mRootReferance.child("GROUPS").child(charSequence.toString()).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            // The list is cleared first so a later match on another group replaces
                            // the earlier sub-groups rather than adding to them.
                            SubGroups.clear();
                            for (DataSnapshot sg :
                                    dataSnapshot.getChildren()) {
                                SubGroups.add(sg.getKey());
                            }
                            ArrayAdapter<String> subGroupAdapter = new ArrayAdapter<String>(Grouping.this, android.R.layout.simple_list_item_1, SubGroups.toArray(new String[SubGroups.size()]));
                            SubGroup.setThreshold(0);
                            SubGroup.setAdapter(subGroupAdapter);

                            // update grid

                            ArrayAdapter<String> SubgroupLists = new ArrayAdapter<>(Grouping.this, android.R.layout.simple_spinner_item, SubGroups.toArray(new String[SubGroups.size()]));
                            // The grid shows the same sub-group names as the second autocomplete
                            // box, one per cell.
                            SubgroupLists.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            GroupLists.setAdapter(SubgroupLists);
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {


            }
        });
        Save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With SAction at any value other than "ADD" or "DELETE", the click does nothing.
                if (SAction.equals("ADD")) {
                    // Whitespace-only input counts as empty. Group is checked before sub-group, so
                    // only one error shows at a time.
                    if (Group.getText().toString().trim().equalsIgnoreCase("")) {
                        Group.setError("Please Fill Group");
                    } else if (SubGroup.getText().toString().trim().equalsIgnoreCase("")) {
                        SubGroup.setError("Please Fill Sub Group");
                    } else {
                        // Both keys and the stored value are the trimmed, upper-cased text. For
                        // example, " north " and "a1" write "A1" at GROUPS/NORTH/A1. Adding the
                        // same pair again writes the same value again.
                        mRootReferance.child("GROUPS").child(Group.getText().toString().trim().toUpperCase()).child(SubGroup.getText().toString().trim().toUpperCase()).setValue(SubGroup.getText().toString().trim().toUpperCase());
                        //Firebase
                        Map<String, Object> data = new HashMap<>();
                        // The same one-field map is written both to the group's MASTER document
                        // and to its SUBGROUP document. set() without merge replaces any fields
                        // already in those documents.
                        data.put("STATUS", "STARTED");
                        db.collection("MASTER").document(Group.getText().toString().trim().toUpperCase()).set(data);
                        db.collection("MASTER").document(Group.getText().toString().trim().toUpperCase()).collection("SUBGROUP").document(SubGroup.getText().toString().trim().toUpperCase()).set(data);
                        //ledger

                        Map<String, Object> LedgerDefault = new HashMap<>();
                        // set() without merge replaces the whole ledger document, so adding a
                        // sub-group that already exists puts its Amount back to 0.
                        LedgerDefault.put("Amount", 0);
                        // The document id is GROUP_SUB_SUB. For example, group "north" with sub
                        // "a1" gives "NORTH_A1_A1". All parts are trimmed here, so
                        // " north" also gives "NORTH_A1_A1".
                        db.collection("LedgerData").document(Group.getText().toString().toUpperCase().trim() + "_" + SubGroup.getText().toString().toUpperCase().trim() + "_" + SubGroup.getText().toString().toUpperCase().trim()).set(LedgerDefault);
                        // The screen closes as soon as the writes are issued. It does not wait for
                        // them to complete or fail.
                        Finish();
                    }
                } else if (SAction.equals("DELETE")) {
                    if (Group.getText().toString().trim().equalsIgnoreCase("")) {
                        Group.setError("Please Fill Group");
                    } else if (SubGroup.getText().toString().trim().equalsIgnoreCase("")) {
                        SubGroup.setError("Please Fill Sub Group");
                    } else {
                        // Only the Realtime Database node is removed. The Firestore MASTER and
                        // LedgerData documents written by an add are left in place.
                        mRootReferance.child("GROUPS").child(Group.getText().toString().trim().toUpperCase()).child(SubGroup.getText().toString().trim().toUpperCase()).removeValue();
                        Finish();
                    }
                }

            }
        });
    }

    private void Finish() {
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the 0/UPDATE listener attached in onCreate, so the Update screen is no longer
        // opened once this screen is gone.
        mVersion.removeEventListener(mVersionListener);
    }
}
