/*
 * Serves as a menu for one vehicle: it takes the vehicle number from the launching intent and
 * opens the fuel, trip or maintenance report for it. The Expense button is hidden. A listener on
 * 0/UPDATE sends the user to the Update screen whenever the stored value differs from the Ver
 * string resource. The listener and its reference are kept in fields so that onDestroy can detach
 * it.
 */
package com.jallara.limousineservice.Reports;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.jallara.limousineservice.R;
import com.jallara.limousineservice.Update.Update;

public class VehicleReport extends AppCompatActivity {
    Button Fuel, Trip, Maintenance, Expense;
    private DatabaseReference updateRef;
    /**
     * Holds the object passed to addValueEventListener, which returns its argument, so the same
     * listener can be removed later.
     */
    private ValueEventListener updateListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_report2);

        Fuel = findViewById(R.id.Fuel);
        Trip = findViewById(R.id.Trip);
        Maintenance = findViewById(R.id.Maintanence);
        Expense = findViewById(R.id.Expense);

        Expense.setVisibility(View.GONE);
        final Bundle extras = this.getIntent().getExtras();
        // The intent must carry a VehicleNo extra; only this value is forwarded to the report
        // screens, not the Uid that VehicleList also sends.
        String vehicleNo = (String) extras.get("VehicleNo");
        Log.v("poiuy",vehicleNo+"Vehicl");


        final FirebaseDatabase instance2 = FirebaseDatabase.getInstance();
        DatabaseReference ext = instance2.getReference();

        updateRef = ext.child("0").child("UPDATE");
        // Same version check as VehicleList, but registered as a separate listener, so each screen
        // detaches only what it added.
        updateListener = updateRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                String ver = String.valueOf(snapshot.getValue());
                String Ver = getResources().getString(R.string.Ver);
                if(!ver.equals(Ver)){
                    Intent i = new Intent(getApplicationContext(),Update.class);
                    startActivity(i);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        Fuel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(VehicleReport.this, FuelReport.class);
                // vehicleNo is an effectively final local, captured by each click handler.
                intent.putExtra("VehicleNo",vehicleNo);
                Log.v("poiuy",vehicleNo+"Vehicl");
                startActivity(intent);
            }
        });

        Trip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(VehicleReport.this, TripReport.class);
                intent.putExtra("VehicleNo",vehicleNo);
                startActivity(intent);
            }
        });

        Maintenance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(VehicleReport.this, MaintenanceReport.class);
                intent.putExtra("VehicleNo",vehicleNo);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removal happens without a check, so it relies on onCreate having reached the listener
        // registration.
        updateRef.removeEventListener(updateListener);
        super.onDestroy();
    }
}
