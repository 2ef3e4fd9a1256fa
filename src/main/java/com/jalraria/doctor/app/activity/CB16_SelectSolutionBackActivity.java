/*
 * Ends the shared solution-selection step by returning the chosen teeth to the caller as an OK
 * result under "key_1". It opens no new screen.
 */
package com.jalraria.doctor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalraria.doctor.app.bean.Tooth;

import java.util.ArrayList;

public class CB16_SelectSolutionBackActivity extends BaseSelectSolutionActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        otherSolutionView.setText("确定");
    }

    @Override
    protected void applyToothList(ArrayList<Tooth> teeth) {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("key_1", teeth);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
