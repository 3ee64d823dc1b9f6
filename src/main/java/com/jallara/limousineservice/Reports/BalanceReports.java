/*
 * Hosts two tabs that each hold a FragmentBalanceReportDB with different arguments, and watches
 * the update version while open. The Uid extra from the launching intent is copied into both
 * fragment bundles. Only the Code argument tells the two apart: "Minus" for the RECEIPT fragment
 * and "Plus" for the PAYMENT fragment. The version listener is kept in a field and removed in
 * onDestroy.
 */
package com.jallara.limousineservice.Reports;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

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

public class BalanceReports extends AppCompatActivity {


    private ViewPagerAdapter adapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;


    FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
    DatabaseReference mRootReference = firebaseDatabase.getReference();
    private ValueEventListener updateListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_reports);

        tabLayout =  findViewById(R.id.tabLayout_id);
        viewPager=findViewById(R.id.viewpager_id);



        adapter = new ViewPagerAdapter(getSupportFragmentManager());


        Bundle bundle=getIntent().getExtras();
        // The launching intent must carry extras that include Uid, or this line throws.
        String Uid= (String) bundle.get("Uid");

        Log.v("zzzz",Uid+"uid");
        Bundle bundle1=new Bundle();
        bundle1.putString("Uid",Uid);
        bundle1.putString("Code","Plus");


        Bundle bundle2=new Bundle();
        bundle2.putString("Uid",Uid);
        bundle2.putString("Code","Minus");


        FragmentBalanceReportDB plusFragment=new FragmentBalanceReportDB();
        plusFragment.setArguments(bundle1);
        FragmentBalanceReportDB minusFragment=new FragmentBalanceReportDB();
        minusFragment.setArguments(bundle2);




        // The order of Addfragment calls sets the tab order, so RECEIPT comes first and PAYMENT
        // second.
        adapter.Addfragment(minusFragment,"RECEIPT");
        adapter.Addfragment(plusFragment,"PAYMENT");
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);





        // UPDATE------------------------------------------------------------------------
        updateListener = mRootReference.child("0").child("UPDATE").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {


                // A version string that is absent or differs from R.string.Ver opens Update, and
                // does so on every change until the listener is removed.
                if(!String.valueOf(dataSnapshot.getValue()).equals(getResources().getString(R.string.Ver))){
                    Intent i=new Intent(getApplicationContext(), Update.class);
                    startActivity(i);
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    @Override
    protected void onDestroy() {
        // The listener is removed from the same path it was added on, before super.onDestroy runs.
        if (updateListener != null) {
            mRootReference.child("0").child("UPDATE").removeEventListener(updateListener);
        }
        super.onDestroy();
    }



}
