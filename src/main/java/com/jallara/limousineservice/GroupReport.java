/*
 * Shows the group report layout; onCreate only sets the content view.
 */
package com.jallara.limousineservice;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class GroupReport extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_report);
    }
}
