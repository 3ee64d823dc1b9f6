/*
 * Shows every vehicle whose Status is "Free" in a grid, read from the VEHICLES node of the
 * realtime database. onCreate attaches a value listener that rebuilds the whole list of
 * BigListView rows on each change and sets a fresh BigListViewAdapter. onDestroy detaches that
 * same listener object from the same node path, so the two paths must stay identical.
 */
package com.jallara.limousineservice;

import android.os.Bundle;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.jallara.limousineservice.Views.BigListView;
import com.jallara.limousineservice.Views.BigListViewAdapter;

import java.util.ArrayList;

public class FreeVehicles extends AppCompatActivity {
GridView gridView;
    FirebaseFirestore db= FirebaseFirestore.getInstance();
    FirebaseDatabase firebaseDatabase= FirebaseDatabase.getInstance();
    DatabaseReference mRootReference=firebaseDatabase.getReference();
    private ValueEventListener vehiclesListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_vehicles);
        gridView=findViewById(R.id.gridView);
        // This listener stays attached until the screen is destroyed, so every change under
        // VEHICLES rebuilds the list from scratch and replaces the adapter.
        mRootReference.child("VEHICLES").addValueEventListener(vehiclesListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                ArrayList<BigListView> vehicles=new ArrayList<>();
                for(DataSnapshot dataSnapshot1 : dataSnapshot.getChildren())
                {
                    // Putting the literal first means a vehicle with no Status child is skipped
                    // rather than failing.
                    if("Free".equals(dataSnapshot1.child("Status").getValue())){
                        BigListView bigListView=new BigListView();
                        // The vehicle's key becomes the heading, and company and capacity come
                        // from child values. For example, Capacity 7 shows as "7 Seats", and a
                        // missing child shows as "null".
                        bigListView.setHeadText(dataSnapshot1.getKey());
                        bigListView.setSubText1(String.valueOf(dataSnapshot1.child("Company").getValue()));
                        bigListView.setRightText(String.valueOf(dataSnapshot1.child("Capacity").getValue()+" Seats"));
                        vehicles.add(bigListView);
                    }
                }
                BigListViewAdapter bigListViewAdapter=new BigListViewAdapter(FreeVehicles.this,vehicles);
                gridView.setAdapter(bigListViewAdapter);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    @Override
    protected void onDestroy() {
        // The check covers the case where onCreate never got as far as attaching the listener.
        if (vehiclesListener != null) {
            mRootReference.child("VEHICLES").removeEventListener(vehiclesListener);
        }
        super.onDestroy();
    }
}
