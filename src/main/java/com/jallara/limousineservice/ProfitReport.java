/*
 * Shows the activity_profit_report layout only; nothing is loaded or computed here.
 */
package com.jallara.limousineservice;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class ProfitReport extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profit_report);
    }
}
