/*
 * Amount input that only accepts whole numbers between the minLoade and maxLoade extras. onCreate
 * makes the field numeric, cuts any decimal part off the prefilled text and reads both limits.
 * submitResult checks a non-empty entry against them and returns the trimmed text under the key
 * text, and an empty entry is returned without any checks.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;

import app.res.util.ToastUtils;

import com.jalraria.doctor.app.utils.CommonUtils;

public class M9_InputActivity extends ChangeInfoInputAty {

    private double maxAmount;

    private double minAmount;

    @Override
    protected void submitResult() {
        String text = inputEditText.getText().toString().trim();
        if (!TextUtils.isEmpty(text)) {
            double inputAmount = CommonUtils.parseDoubleSafe(text);
            if (inputAmount < minAmount) {
                ToastUtils.show(this, "贷款金额不能低于1000");
                return;
            }
            if (inputAmount > maxAmount) {
                ToastUtils.show(this, "贷款金额不大于账单金额");
                return;
            }

            // 判断小数位数
            int index = text.lastIndexOf(".");
            if (index != -1) {
                String decimal = text.substring(index+1);
                if (!decimal.matches("[0]*")) { // 有小数
                    ToastUtils.show(this, "贷款金额不能是小数");
                    return;
                }
            }
        }

        Intent data = new Intent();
        data.putExtra("text",text);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inputEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        // 去掉小数点
        String inputString = inputEditText.getText().toString().trim();
        int index = inputString.lastIndexOf(".");
        // For example, 2000.50 becomes 2000.
        if (index != -1) {
            String newString = inputString.substring(0, index);
            inputEditText.setText(newString);
        }

        Intent data = getIntent();
        if (data == null) {
            return;
        }
        // A missing extra reads as 0, so without maxLoade every positive amount is rejected.
        maxAmount = data.getDoubleExtra("maxLoade", 0);
        minAmount = data.getDoubleExtra("minLoade", 0);
    }
}
