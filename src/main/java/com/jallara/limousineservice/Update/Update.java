/*
 * Shows a blocking screen until the database value at 0/UPDATE equals the app's Ver string
 * resource, and then opens LoginPage. One listener watches 0/UPDATE and removes itself after the
 * match. A second listener copies the ADDRESS, BUTTON and TEXT children of node 0 into static
 * fields and shows TEXT. The button opens the stored address through an ACTION_VIEW intent. Both
 * listeners are detached in onDestroy.
 */
package com.jallara.limousineservice.Update;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.jallara.limousineservice.LoginPage;
import com.jallara.limousineservice.R;

public class Update extends AppCompatActivity {
    private FirebaseDatabase firebaseDatabase=FirebaseDatabase.getInstance();
    private DatabaseReference mRootReferance=firebaseDatabase.getReference();
    /**
     * Static, so these keep the last values read from node 0 across instances of this screen; a
     * key missing from a later snapshot keeps its earlier value.
     */
    public static String address,btnname,Text;
    private ValueEventListener updateListener, infoListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        Button btn=findViewById(R.id.button16);
        TextView Textv=findViewById(R.id.text133);
        // Fires once with the current value and again on every change; a missing value becomes the
        // text "null" through String.valueOf.
        updateListener = mRootReferance.child("0").child("UPDATE").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                Log.v("nnnnnn",snapshot.getValue()+"  "+getResources().getString(R.string.Ver)+"data log");
                String x=String.valueOf(snapshot.getValue());
                Log.v("nnnnnn",x+"  "+getResources().getString(R.string.Ver)+" login");
                // The listener is removed once the version matches, so LoginPage opens only once.
                if(x.equals(getResources().getString(R.string.Ver))){
                    Log.v("nnnnnn",x+"  "+getResources().getString(R.string.Ver)+" logininside");
                    Intent intent=new Intent(getApplicationContext(),LoginPage.class);
                    startActivity(intent);
                    mRootReferance.child("0").child("UPDATE").removeEventListener(this);
            }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        // Watches all of node 0, so any change under it, including UPDATE, reruns the loop; only
        // the three named keys are copied.
        infoListener = mRootReferance.child("0").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                for(DataSnapshot snap:snapshot.getChildren()){

                    switch (snap.getKey()){
                        case "ADDRESS":
                            address=snap.getValue(String.class);
                            break;
                        case "BUTTON":
                            btnname=snap.getValue(String.class);
                            break;
                        case "TEXT":
                            Text=snap.getValue(String.class);
                            break;
                    }

                }

                // Text is still null when TEXT has never been read; the TextView then shows no
                // text.
                Textv.setText(Text);

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            // Until a non-empty ADDRESS has arrived, a tap does nothing.
            if(address != null && !address.equals("")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(address));
                startActivity(intent);
            }
            }
        });

    }

    /**
     * Left empty so the back key does not close this screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (updateListener != null) {
            mRootReferance.child("0").child("UPDATE").removeEventListener(updateListener);
        }
        if (infoListener != null) {
            mRootReferance.child("0").removeEventListener(infoListener);
        }
    }
}
