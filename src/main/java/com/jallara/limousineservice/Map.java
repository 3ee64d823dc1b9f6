/*
 * Shows the activity_map layout; the class adds no logic of its own beyond that.
 */
package com.jallara.limousineservice;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class Map extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
    }
}
