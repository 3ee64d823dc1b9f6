/*
 * Shows a grid of the entries in the Firestore "AccessControl" collection, ordered by Name, and
 * lets a tap switch each entry on or off for the user id passed in the launch intent. On every
 * snapshot, each entry is looked up under Users/{Uid}/AccessControl. A present document gives
 * status "0" and an absent one gives status "1", and each result is added to the grid through
 * CustomButtonView. A tap deletes or creates that user document, then fetch() re-registers the
 * collection listener. A separate Realtime Database listener on 0/UPDATE opens the Update screen
 * when the stored value differs from the Ver string resource, and onDestroy detaches both
 * listeners.
 */
package com.jallara.limousineservice;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QuerySnapshot;
import com.jallara.limousineservice.Update.Update;
import com.jallara.limousineservice.Views.ButtonMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AccessControl extends AppCompatActivity {
    /**
     * Uid is static, so every instance and any other class reading it sees the value set by the
     * most recently created AccessControl.
     */
    public static String Uid,Eid;
    GridView GridView;
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    private ValueEventListener updateListener;
    private ListenerRegistration accessRegistration;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_access_control);
        // The user id comes from the extra keyed "Eid". The launching intent must carry extras,
        // because a missing bundle throws NullPointerException here.
        Uid = (String) getIntent().getExtras().get("Eid");
        GridView = findViewById(R.id.accesscontrolmenu);
        // The registration is kept in a field so onDestroy can detach it from the same 0/UPDATE
        // reference.
        updateListener = FirebaseDatabase.getInstance().getReference().child("0").child("UPDATE").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // String.valueOf turns an absent node into the text "null", which is compared like
                // any other value. Each change to a non-matching value starts another Update
                // activity.
                if(!String.valueOf(dataSnapshot.getValue()).equals(getResources().getString(R.string.Ver))){
                    Intent Update = new Intent(AccessControl.this.getApplicationContext(),Update.class);
                    startActivity(Update);
                }
            }

            // Read errors are ignored, so the version check simply stops reporting.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        // The permission request is asynchronous with request code 0, and setup continues without
        // waiting for the user's answer.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ){
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},0);
        }
        // The first collection listener is registered here. fetch() later removes it and registers
        // an identical one.
        accessRegistration = db.collection("AccessControl").orderBy("Name").addSnapshotListener(new EventListener<QuerySnapshot>() {
            @Override
            public void onEvent(@Nullable QuerySnapshot queryDocumentSnapshots, @Nullable FirebaseFirestoreException e) {
                // When an error arrives the snapshot is null, so the grid keeps whatever it last
                // showed.
                if(queryDocumentSnapshots == null) return;
                Log.v("CHECKING","1");
                // A fresh list for each snapshot is shared by all of that snapshot's per-entry
                // lookups and grows as they complete.
                final ArrayList<ButtonMenu> buttonMenus = new ArrayList<>();
                for(final DocumentSnapshot ds : queryDocumentSnapshots.getDocuments()){
                    Log.v("CHECKING",Uid);
                    // The lookups run independently and may complete in any order, so button order
                    // follows completion order rather than the Name ordering. A failed lookup adds
                    // no button.
                    db.collection("Users").document(Uid).collection("AccessControl").document(ds.getId()).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                        @Override
                        public void onSuccess(DocumentSnapshot documentSnapshot) {
                            Log.v("CHECKING","3");
                            ButtonMenu buttonMenu = new ButtonMenu();
                            buttonMenu.setName(ds.getString("Name"));
                            buttonMenu.setCode(ds.getId());
                            // Status "0" means the user document exists, and the tap handler
                            // relies on that meaning.
                            if(documentSnapshot.exists()){buttonMenu.setColor("#424141");buttonMenu.setStatus("0");}else
                            {buttonMenu.setColor("#000000");buttonMenu.setStatus("1");}
                            buttonMenus.add(buttonMenu);
                            // A new adapter is set after each completed lookup. With 5 entries,
                            // the grid is rebuilt 5 times, showing 1, 2, 3, 4, then 5 buttons.
                            CustomButtonView customButtonView = new CustomButtonView(AccessControl.this,buttonMenus);
                            GridView.setAdapter(customButtonView);
                        }
                    });
                }
            }
        });
        GridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Code, Name and Status are read back from the cell's text views, which
                // CustomButtonView.getView filled from the ButtonMenu.
                String code = ((TextView) view.findViewById(R.id.Code)).getText().toString();
                String name = ((TextView) view.findViewById(R.id.Name)).getText().toString();
                String status = ((TextView) view.findViewById(R.id.Status)).getText().toString();
                Toast.makeText(AccessControl.this,status,Toast.LENGTH_SHORT).show();
                // For status "0" the existing user document is deleted. Any other status creates
                // it with only a Name field.
                if(status.equals("0")){
                    db.collection("Users").document(Uid).collection("AccessControl").document(code).delete();
                }else{
                    Map<String,Object> data = new HashMap<String, Object>();
                    data.put("Name",name);
                    db.collection("Users").document(Uid).collection("AccessControl").document(code).set(data);
                }
                // Each click replaces the active snapshot listener with a new one, which
                // rebuilds the grid on change.
                fetch();
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener must be removed from the same 0/UPDATE reference it was added to.
        if(updateListener != null) FirebaseDatabase.getInstance().getReference().child("0").child("UPDATE").removeEventListener(updateListener);
        if(accessRegistration != null) accessRegistration.remove();
    }
    /**
     * Builds spreadsheet-style column labels. Indexes 0 to 25 give "A" to "Z", and from 26 on each
     * label is an earlier label followed by a letter.
     */
    public static String[] colArray(int length){

        String[] labels = new String[length];

        for(int i = 0; i < labels.length; i ++){
            // 65 is 'A' in ASCII. For i = 27: 27 % 26 = 1 gives 'B', the prefix is labels[27/26 -
            // 1] = labels[0] = "A", so the label is "AB".
            char letter = (char)((i % 26) + 65);
            String label = letter + "";
            if(i > 25){
                // The prefix label labels[(i/26)-1] always has a lower index than i, so it is already
                // filled.
                label = labels[(i / 26) - 1] + letter;
            }
            labels[i] = label;
        }

        return labels;

    }
    private void fetch(){
        // Removing the previous registration first keeps only one collection listener active.
        if(accessRegistration != null) accessRegistration.remove();
        accessRegistration = db.collection("AccessControl").orderBy("Name").addSnapshotListener(new EventListener<QuerySnapshot>() {
            @Override
            public void onEvent(@Nullable QuerySnapshot queryDocumentSnapshots, @Nullable FirebaseFirestoreException e) {
                if(queryDocumentSnapshots == null) return;
                Log.v("CHECKING","1");
                final ArrayList<ButtonMenu> buttonMenus = new ArrayList<>();
                for(final DocumentSnapshot ds : queryDocumentSnapshots.getDocuments()){
                    Log.v("CHECKING",Uid);
                    db.collection("Users").document(Uid).collection("AccessControl").document(ds.getId()).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                        @Override
                        public void onSuccess(DocumentSnapshot documentSnapshot) {
                            Log.v("CHECKING","3");
                            ButtonMenu buttonMenu = new ButtonMenu();
                            buttonMenu.setName(ds.getString("Name"));
                            buttonMenu.setCode(ds.getId());
                            if(documentSnapshot.exists()){buttonMenu.setColor("#424141");buttonMenu.setStatus("0");}else
                            {buttonMenu.setColor("#000000");buttonMenu.setStatus("1");}
                            buttonMenus.add(buttonMenu);
                            CustomButtonView customButtonView = new CustomButtonView(AccessControl.this,buttonMenus);
                            GridView.setAdapter(customButtonView);
                        }
                    });
                }
            }
        });
    }

    // Local permission check against the current process
    private static class ContextCompat {
        /**
         * The call in onCreate resolves to this nested class, not the androidx one. It returns
         * PERMISSION_GRANTED or PERMISSION_DENIED from Context.checkPermission, and a null
         * permission throws IllegalArgumentException.
         */
        public static int checkSelfPermission(Context context, String permission) {
            if (permission == null) {
                throw new IllegalArgumentException("permission is null");
            }
            return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
        }
    }
}
