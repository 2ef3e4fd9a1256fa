/*
 * Shows a dialog with the customer of a consult order. The order detail arrives as a serializable
 * intent extra, and its id, name, sex and age are copied into text views. Both button handlers end
 * the dialog with RESULT_OK and an empty result Intent.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.ConsultOrderDetail;

public class ConsultCustomerDialogActivity extends BaseDialogActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_consult_pay);
        fillCustomerInfo(getIntent());
    }

    private void fillCustomerInfo(Intent intent) {
        // If the extra is missing or deserializes to null, the dialog stays open with the layout's
        // default texts.
        if (intent == null || !intent.hasExtra("ConsultantionBean")) return;
        ConsultOrderDetail consultOrderDetail = (ConsultOrderDetail) intent.getSerializableExtra("ConsultantionBean");
        if (consultOrderDetail == null) return;
        ((TextView) findViewById(R.id.tv_customerId)).setText(consultOrderDetail.getCustomerid());
        String patientName = consultOrderDetail.getCustomer_name();
        // For a selfProfessor order the name is shortened to "小" plus its first character, so a
        // three-character name shows as two characters.
        if (consultOrderDetail.selfProfessor() && !TextUtils.isEmpty(patientName)) {
            patientName = "小" + patientName.substring(0, 1);
        }
        // A null name becomes "" so setText always receives text.
        if (TextUtils.isEmpty(patientName)) patientName = "";
        ((TextView) findViewById(R.id.tv_customerName)).setText(patientName);
        ((TextView) findViewById(R.id.tv_customerSex)).setText(consultOrderDetail.getCustomer_sex());
        ((TextView) findViewById(R.id.tv_customerAge)).setText(consultOrderDetail.getCustomer_age());
    }

    public void closeDialog(View view) {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    public void closeAndToCaptureActivity(View view) {
        setResult(RESULT_OK, new Intent());
        finish();
    }

}
