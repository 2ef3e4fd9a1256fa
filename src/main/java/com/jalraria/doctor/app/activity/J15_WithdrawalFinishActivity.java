/*
 * Shows the withdrawal-success page with a title bar and one button that closes the page.
 */
package com.jalraria.doctor.app.activity;

import android.os.Bundle;
import android.view.View;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.utils.CommonUtils;

/**
 * 提现完成
 *
 */
public class J15_WithdrawalFinishActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhsj_21_withdrawal_finish_to_30);
        initTitleBar();
        titleBar.titleView.setText("提现成功");
        View komfirbtn = findViewById(R.id.fh14_btn_next_to_30);
        komfirbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps reported as rapid repeats are ignored, so finish is not triggered twice.
                if (CommonUtils.isRapidRepeatTwoHundredMs()) return;

                finish();
            }
        });

    }
}
