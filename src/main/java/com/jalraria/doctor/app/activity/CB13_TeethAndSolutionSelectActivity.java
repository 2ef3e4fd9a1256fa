/*
 * Tooth selection step that forwards the chosen teeth to the solution screen and waits for its
 * result. When that screen returns, it passes the result on to its own caller and closes.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class CB13_TeethAndSolutionSelectActivity extends BaseSelectTeethActivity {

    /**
     * Request code for the solution screen; onActivityResult compares against this.requestCode
     * because its parameter shadows this field.
     */
    private final int requestCode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.titleView.setText("标记牙位");
    }

    @Override
    protected void onSelectionReady(ArrayList<String> teeth) {
        Intent nextIntent = new Intent(context, CB16_SelectSolutionBackActivity.class);
        nextIntent.putStringArrayListExtra("key_1",  teeth);
        startActivityForResult(nextIntent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (this.requestCode == requestCode){
            // Only RESULT_OK is passed on with its data; any other outcome closes without setting
            // a result, which leaves the caller with RESULT_CANCELED.
            if (RESULT_OK == resultCode){
                setResult(resultCode, data);
            }
            this.finish();
        }
    }

}
