/*
 * Edits three whole-number rates, each from 0 to 100. They arrive as extras key_1 to key_3 and
 * default to 100 when missing. The title-bar confirm button reads the three fields, rejects any
 * blank, non-numeric or out-of-range value with a toast, and otherwise returns all three under the
 * same keys with result code AppConst.CHANGE_INSURANCECLAIM. Callers must check that code, not
 * RESULT_OK.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.basedata.AppConst;
import com.jalraria.doctor.app.utils.CommonUtils;

public class C3_ChangeInsuranceClaimActivity extends BaseActivity {
    private int claimRate1;
    private int claimRate2;
    private int claimRate3;

    private EditText rateInput1;
    private EditText rateInput2;
    private EditText rateInput3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c3_activity_change_insurance_claim);
        loadExtras();
        initView();
    }

    private void loadExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra shows as 100 in its field.
            this.claimRate1 = intent.getIntExtra("key_1", 100);
            this.claimRate2 = intent.getIntExtra("key_2", 100);
            this.claimRate3 = intent.getIntExtra("key_3", 100);
        }
    }

    private void initView() {
        this.initTitleBar();
        this.rateInput1 = (EditText) findViewById(R.id.et_1);
        this.rateInput2 = (EditText)findViewById(R.id.et_2);
        this.rateInput3 = (EditText)findViewById(R.id.et_3);

        this.rateInput1.setText(""+ this.claimRate1);
        this.rateInput2.setText(""+ this.claimRate2);
        this.rateInput3.setText(""+ this.claimRate3);


        String value1 = Integer.toString(claimRate1);
        // Only the first field gets its cursor moved to the end of the text.
        if (!TextUtils.isEmpty(value1)) {
            // 将光标定位到内容末尾
            this.rateInput1.setSelection(value1.length());
        }

        this.titleBar.setRightButton(this.getString(R.string.ensure),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rapid repeated taps are dropped, so the result is not set twice.
                        if(CommonUtils.isFastClick())
                            return;

                        Intent intent = new Intent();
                        try {
                            // Empty or non-numeric input becomes -1 so that the range check below
                            // rejects it. For example, "abc" gives -1 and shows the toast.
                            claimRate1 = Integer.parseInt(rateInput1.getText().toString());
                        } catch (Exception e) {
                            claimRate1 = -1;
                        }

                        try {
                            claimRate2 = Integer.parseInt(rateInput2.getText().toString());
                        } catch (Exception e) {
                            claimRate2 = -1;
                        }
                        try {
                            claimRate3 = Integer.parseInt(rateInput3.getText().toString());
                        } catch (Exception e) {
                            claimRate3 = -1;
                        }
                        // All three must lie within 0 to 100 inclusive; any failure keeps the
                        // screen open with the typed values.
                        if (claimRate1 < 0 || claimRate1 > 100 || claimRate2 < 0 || claimRate2 > 100 ||
                                claimRate3 < 0 || claimRate3 > 100) {
                            ToastUtils.show(context, "请填写0-100的数字", Toast.LENGTH_LONG);
                            return;
                        }
                        intent.putExtra("key_1", claimRate1);
                        intent.putExtra("key_2", claimRate2);
                        intent.putExtra("key_3", claimRate3);
                        setResult(AppConst.CHANGE_INSURANCECLAIM, intent);
                        finish();
                    }
                });
    }

}
