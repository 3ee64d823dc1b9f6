/*
 * Hosts five trip tabs in a ViewPager linked to a TabLayout, and watches a published version value
 * to send the user to the update screen. Every fragment gets the same arguments carrying the
 * caller's Uid and From=User. Tab order follows the order of the Addfragment calls. The version
 * listener is registered in onCreate and removed in onDestroy.
 */
package com.jallara.limousineservice;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.jallara.limousineservice.Update.Update;

public class Trips extends AppCompatActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ViewPagerAdapter adapter;
    FirebaseDatabase firebaseDatabase;
    DatabaseReference mRootReference = (firebaseDatabase = FirebaseDatabase.getInstance()).getReference();
    ValueEventListener updateListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trips);
        tabLayout = findViewById(R.id.tabLayout_id);
        viewPager = findViewById(R.id.viewpager_id);
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // The launching intent must carry a Uid extra; a null extras bundle throws here.
        String Uid = (String) getIntent().getExtras().get("Uid");
        // This one Bundle instance is set as the arguments of every fragment below, so all five
        // read the same Uid and From values.
        Bundle bundle = new Bundle();
        bundle.putString("Uid", Uid);
        bundle.putString("From", "User");

        FragmentActiveTrips fragmentActiveTrips = new FragmentActiveTrips();
        fragmentActiveTrips.setArguments(bundle);
        FragmentTripRequest fragmentTripRequest = new FragmentTripRequest();
        fragmentTripRequest.setArguments(bundle);
        FragmentDailyTrips fragmentDailyTrips = new FragmentDailyTrips();
        fragmentDailyTrips.setArguments(bundle);
        FragmentFreeVehicle fragmentFreeVehicle = new FragmentFreeVehicle();
        fragmentFreeVehicle.setArguments(bundle);
        FragmentDeliveryTrips fragmentDeliveryTrips = new FragmentDeliveryTrips();
        fragmentDeliveryTrips.setArguments(bundle);


        // Tab positions and titles come from this call order: Active is first and Delivery is
        // last.
        adapter.Addfragment(fragmentActiveTrips, "Active");
        adapter.Addfragment(fragmentTripRequest, "Request");
        adapter.Addfragment(fragmentDailyTrips, "Daily");
        adapter.Addfragment(fragmentFreeVehicle, "Vehicle");
        adapter.Addfragment(fragmentDeliveryTrips, "Delivery");
        // The tabs are created from the adapter's titles once the adapter is attached to the
        // pager.
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);


        // Open the update screen when the published version differs from this build
        updateListener = mRootReference.child("0").child("UPDATE").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Only an exact string match with R.string.Ver does nothing. Any other value,
                // including a missing node (read as "null"), opens Update. The listener stays
                // attached until the activity is destroyed, so each later change can open it
                // again.
                if (String.valueOf(snapshot.getValue()).equals(getResources().getString(R.string.Ver))) {
                } else {
                    Intent intent = new Intent(getApplicationContext(), Update.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener keeps a later version change from starting Update out of a
        // destroyed activity.
        if (updateListener != null) {
            mRootReference.child("0").child("UPDATE").removeEventListener(updateListener);
        }
    }
}
