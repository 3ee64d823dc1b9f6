/*
 * Sets the accounts ledger layout as this activity's content when it is created, and does nothing
 * else.
 */
package com.jallara.limousineservice.Accounts;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.jallara.limousineservice.R;

public class AccountsLedger extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accounts_ledger);

    }
}
