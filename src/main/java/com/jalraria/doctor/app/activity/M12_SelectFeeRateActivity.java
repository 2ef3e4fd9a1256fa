/*
 * Edits one fee rate and returns it. The caller passes the rate label in "key_1", which also
 * becomes the title and selects an extra rule, the total rate in "key_2" and the current rate in
 * "key_3". "完成" validates the entry, then returns the rate as a double in "key_1" with RESULT_OK.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.utils.CommonUtils;

public class M12_SelectFeeRateActivity extends BaseActivity{

	//======================================================================================
	//======================================================================================

    private TextView rateLabel;
	private EditText feeRateInput;
    private String rateType;

    // ======================================================================================
    // ======================================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.m12_select_fee_rate);

        Intent data = getIntent();
        rateType = data.getStringExtra("key_1");
        // Both rates default to 0 when absent. With no maximum, any positive rate then fails the
        // rate > maxRate check.
        final double maxRate = data.getDoubleExtra("key_2", 0);
        double nowRate = data.getDoubleExtra("key_3", 0);

        // bindViews must run first, because it assigns the views and initialises titleBar, which
        // the next lines use.
        bindViews();
        feeRateInput.setText(String.valueOf(nowRate));
        titleBar.titleView.setText(rateType);
        titleBar.setRightButton("完成", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String rateString = feeRateInput.getText().toString();
                if(TextUtils.isEmpty(rateString)){
                    showToast("请输入费率");
                    return;
                }

                double rate;
                try {
                    rate = Double.valueOf(rateString);
                } catch (NumberFormatException e) {
                    showToast("请输入费率");
                    return;
                }
                // The pattern requires digits, a dot and at most two decimals, but a mismatch is
                // rejected only when it contains a dot. So "5" passes, while "5.125" and ".5" are
                // refused.
                if(!rateString.matches("^[0-9]+[.][0-9]{0,2}$")){
                    DialogHelper dialog = new DialogHelper(context);
                    int mtPos = rateString.lastIndexOf(".");
                    if(mtPos != -1){
                        dialog.showAlert("提示", "只能输入两位小数",null,null);
                        return;
                    }
                }

                // This applies to every label, and a rate equal to the total is allowed at this
                // point.
                if (rate > maxRate) {
                    DialogHelper dialog = new DialogHelper(context);
                    dialog.showAlert("提示", "当前承担利率大于总利率", null, null);
                    return;
                }

                // The applicant share must be above 0 and may equal the total. The enterprise
                // share must be below the total and may be 0. Any other label gets only the total
                // check.
                if (rateType.equals("申请人承担利率")){
                    if (rate <= 0 ){
                        DialogHelper dialog = new DialogHelper(context);
                        dialog.showAlert("提示", "当前承担利率需大于0", null, null);
                        return;
                    }
                }else if (rateType.equals("企业承担利率")){
                    if (rate >= maxRate ){
                        DialogHelper dialog = new DialogHelper(context);
                        dialog.showAlert("提示", "当前承担利率需小于总利率", null, null);
                        return;
                    }
                }

                CommonUtils.hideKeyboardForActivity(activity);
                Intent data = new Intent();
                data.putExtra("key_1", rate);
                setResult(RESULT_OK, data);
                finish();
            }
        });

        // The total is shown with a percent sign, for example 12.5 becomes "12.5%".
        rateLabel.setText("" + maxRate + "%");
    }

    private void bindViews() {
        feeRateInput = (EditText) findViewById(R.id.rate_input);
        rateLabel = (TextView) findViewById(R.id.rate_label);
		initTitleBar();
    }

    //======================================================================================
    //======================================================================================

	@Override
	public void onBackPressed() {
		// The keyboard is hidden before leaving, and on_btn_back goes through this same path.
		CommonUtils.hideKeyboardForActivity(activity);
		super.onBackPressed();
	}

	@Override
	public void on_btn_back(View v) {
		onBackPressed();
	}
//======================================================================================
}
