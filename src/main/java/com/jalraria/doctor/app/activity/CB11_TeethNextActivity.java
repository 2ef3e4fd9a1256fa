/*
 * Lets the user mark teeth using the shared base screen. Once the selection is ready, it passes
 * the teeth list and the customer id on to the solution-selection screen and closes itself.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class CB11_TeethNextActivity extends BaseSelectTeethActivity {
    private String customerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        customerId = getIntent().getStringExtra("customerid");
        titleBar.titleView.setText("标记牙位");
    }
    @Override
    protected void onSelectionReady(ArrayList<String> teeth) {
        Intent nextIntent = new Intent(context, CB15_SelectSolutionNextActivity.class);
        nextIntent.putStringArrayListExtra("key_1",  teeth);
        nextIntent.putExtra("customerid", customerId);
        startActivity(nextIntent);
        this.finish();
    }
}
