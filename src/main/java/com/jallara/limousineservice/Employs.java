/*
 * Shows the activity_employs layout; onCreate only sets the content view and adds no other
 * behaviour.
 */
package com.jallara.limousineservice;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class Employs extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employs);
    }
}
