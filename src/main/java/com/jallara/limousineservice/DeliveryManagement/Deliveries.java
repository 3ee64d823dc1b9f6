/*
 * Builds a three-tab delivery screen for one user and watches a version value in the database.
 * onCreate reads "Uid" from the launching intent and puts it in an argument bundle with "From" set
 * to "User". It gives that bundle to three fragments, hands them to ViewPagerAdapter, and links
 * the TabLayout to the ViewPager. It then attaches a value listener to 0/UPDATE and keeps it in a
 * field, so that onDestroy can detach the same listener from the same path.
 */
package com.jallara.limousineservice.DeliveryManagement;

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
import com.jallara.limousineservice.FragmentDeliveryTrips;
import com.jallara.limousineservice.R;
import com.jallara.limousineservice.Update.Update;
import com.jallara.limousineservice.ViewPagerAdapter;

public class Deliveries extends AppCompatActivity {

    FirebaseDatabase firebaseDatabase;
    /**
     * The assignment inside the initializer makes firebaseDatabase and the root reference come
     * from the same FirebaseDatabase instance.
     */
    DatabaseReference mRootReference = (firebaseDatabase = FirebaseDatabase.getInstance()).getReference();
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ViewPagerAdapter adapter;
    private ValueEventListener updateListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deliveries);

        tabLayout = findViewById(R.id.tabLayout_id);
        viewPager = findViewById(R.id.viewpager_id);
        adapter = new ViewPagerAdapter(getSupportFragmentManager());

        // The activity must be started with an Intent that carries extras; if it has none,
        // getExtras returns null and this line throws before any view is set up.
        String Uid = (String) getIntent().getExtras().get("Uid");

        // One Bundle object is shared by all three fragments, so each reads the same "Uid" and the
        // same "From" value.
        Bundle bundle = new Bundle();
        bundle.putString("Uid", Uid);
        bundle.putString("From","User");


        FragmentDeliveryDetails fragmentDeliveryDetails = new FragmentDeliveryDetails();
        fragmentDeliveryDetails.setArguments(bundle);

        FragmentLiveDeliveryDetailsNew fragmentLiveDeliveryDetailsNew = new FragmentLiveDeliveryDetailsNew();
        fragmentLiveDeliveryDetailsNew.setArguments(bundle);

        FragmentDeliveryTrips fragmentDeliveryTrips = new FragmentDeliveryTrips();
        fragmentDeliveryTrips.setArguments(bundle);

        Bundle bundle2 = new Bundle();
        bundle2.putString("Uid", Uid);



        // The fragments are handed over in the order ORDERS, LIVE, OLD, with the titles given
        // here.
        adapter.Addfragment(fragmentDeliveryTrips,"ORDERS");

        adapter.Addfragment(fragmentLiveDeliveryDetailsNew , "LIVE");

        adapter.Addfragment(fragmentDeliveryDetails, "OLD");

        viewPager.setAdapter(adapter);
        // This runs after setAdapter so the TabLayout builds its tabs from an adapter that already
        // holds all three fragments.
        tabLayout.setupWithViewPager(viewPager);

        // This listener stays attached until the activity is destroyed and fires on every change. If the stored value differs from
        // R.string.Ver, Update opens. A missing value becomes "null" and never matches.
        mRootReference.child("0").child("UPDATE").addValueEventListener(updateListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (!String.valueOf(snapshot.getValue()).equals(getResources().getString(R.string.Ver))) {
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
        // The null check covers an activity destroyed before onCreate reached the listener
        // assignment; removal uses the same 0/UPDATE path the listener was added to.
        if (updateListener != null) {
            mRootReference.child("0").child("UPDATE").removeEventListener(updateListener);
        }
        super.onDestroy();
    }
}
