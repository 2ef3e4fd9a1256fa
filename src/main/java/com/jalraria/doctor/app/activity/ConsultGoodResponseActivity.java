/*
 * Displays the dialog_consult_good_response layout as a plain screen; it reads no extras and sets
 * no result.
 */
package com.jalraria.doctor.app.activity;

import android.os.Bundle;
import com.jalraria.doctor.R;

public class ConsultGoodResponseActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_consult_good_response);

    }
}
