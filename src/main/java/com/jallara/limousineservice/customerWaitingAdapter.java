/*
 * Shows the activity_customer_waiting_adapter layout and adds no behaviour of its own beyond the
 * standard activity setup.
 */
package com.jallara.limousineservice;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class customerWaitingAdapter extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_waiting_adapter);
    }
}
