/*
 * Ends the shared solution-selection step by forwarding the chosen teeth and the customer id from
 * its starting intent to the add-dispose screen.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;

import com.jalraria.doctor.app.bean.Tooth;

import java.util.ArrayList;

public class CB15_SelectSolutionNextActivity extends BaseSelectSolutionActivity {

    private String customerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        customerId = getIntent().getStringExtra("customerid");
        otherSolutionView.setText("下一步");
    }

    @Override
    protected void applyToothList(ArrayList<Tooth> teeth) {
        // The add-dispose screen reads the teeth back from "key_1". finish() closes this step, so
        // going back from the next screen skips it.
        Intent intent = new Intent(context, CB18_AddDisposeActiviry.class);
        intent.putParcelableArrayListExtra("key_1", teeth);
        intent.putExtra("customerid", customerId);
        startActivity(intent);
        finish();
    }
}
