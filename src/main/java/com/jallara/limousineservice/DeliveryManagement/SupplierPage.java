/*
 * Hosts the supplier's delivery screens as three tabs, ORDER, LIVE and OLD, in a ViewPager. All
 * three fragments get one argument bundle with the caller's Uid and From set to "Supplier". The
 * activity also watches 0/UPDATE and opens the Update screen when the stored version differs from
 * the app's Ver string, removing that listener in onDestroy.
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
import com.jallara.limousineservice.R;
import com.jallara.limousineservice.Update.Update;
import com.jallara.limousineservice.ViewPagerAdapter;

public class SupplierPage extends AppCompatActivity {

    private ViewPagerAdapter adapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    FirebaseDatabase firebaseDatabase=FirebaseDatabase.getInstance();
    DatabaseReference mRootReference=firebaseDatabase.getReference();
    private ValueEventListener updateListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deliveries);
        tabLayout = findViewById(R.id.tabLayout_id);
        viewPager = findViewById(R.id.viewpager_id);
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        Bundle bundle;
        // The launching intent must carry extras with a "Uid" entry, because getExtras() is used
        // without a null check.
        String Uid = (String) getIntent().getExtras().get("Uid");

        bundle = new Bundle();
        bundle.putString("Uid", Uid);
        // "Supplier" is the From value that keeps the logout button visible in
        // FragmentSupllierWorkPage.
        bundle.putString("From", "Supplier");

        FragmentSupllierWorkPage fragmentSupllierWorkPage = new FragmentSupllierWorkPage();
        fragmentSupllierWorkPage.setArguments(bundle);
        FragmentDeliveryDetails fragmentDeliveryDetails = new FragmentDeliveryDetails();
        fragmentDeliveryDetails.setArguments(bundle);
        FragmentLiveDeliveryDetails fragmentLiveDeliveryDetails= new FragmentLiveDeliveryDetails();
        fragmentLiveDeliveryDetails.setArguments(bundle);
        Bundle bundle1;
        bundle1 = new Bundle();
        bundle1.putString("Uid", Uid);

        // The order of the Addfragment calls sets the tab order, so ORDER opens first.
        adapter.Addfragment(fragmentSupllierWorkPage, "ORDER");
        adapter.Addfragment(fragmentLiveDeliveryDetails, "LIVE");
        adapter.Addfragment(fragmentDeliveryDetails, "OLD");

        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);


        updateListener = mRootReference.child("0").child("UPDATE").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // A missing value becomes "null" through String.valueOf and also counts as a
                // version mismatch.
                if(!String.valueOf(dataSnapshot.getValue()).equals(getResources().getString(R.string.Ver)))
                {
                    Intent intent=new Intent(getApplicationContext(), Update.class);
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
        // Removes the listener before the activity is destroyed, so it no longer opens the Update
        // screen afterwards.
        if (updateListener != null) {
            mRootReference.child("0").child("UPDATE").removeEventListener(updateListener);
        }
        super.onDestroy();
    }
}
