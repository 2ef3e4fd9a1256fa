/*
 * Entry screen for managing the withdrawal password, with two rows: one opens
 * A25_ChangePwdCashActivity and the other opens A24_VerifyMobileActivity.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;

/**
 * 密码（现金）管理
 * 功能：修改钱包密码
 */

public class A23_PwdCashManagementActivity extends BaseActivity implements View.OnClickListener{
    private TextView titleText;
    private LinearLayout changePwdLayout;
    private LinearLayout verifyMobileLayout;

    private void initView(){
        this.findViewById(R.id.title_left_bt).setVisibility(View.GONE);
        titleText = (TextView) this.findViewById(R.id.title);
        titleText.setText(getString(R.string.withdrawal_manage));
        changePwdLayout = (LinearLayout) this.findViewById(R.id.ll_change_pwd);
        verifyMobileLayout = (LinearLayout) this.findViewById(R.id.ll_verify_mobile);
        changePwdLayout.setOnClickListener(this);
        verifyMobileLayout.setOnClickListener(this);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwd_cash_manage);
        this.initView();

    }

    @Override
    public void onClick(View v) {
        // A click is dropped when CommonUtils.isRapidRepeatTwoHundredMs reports a repeat, so a
        // double tap does not start two screens.
        if(CommonUtils.isRapidRepeatTwoHundredMs()){
            return;
        }
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.ll_change_pwd: {
                String pwd = UserSession.getUserInfo().getWithdrawalpw();
                // key_1 tells A25_ChangePwdCashActivity which mode to use: 1 when no withdrawal
                // password is stored (null or empty), 0 when one exists. The verify-mobile screen
                // also opens it with 1.
                if(TextUtils.isEmpty(pwd)){
                    //设置密码
                    intent.putExtra("key_1", 1);
                }else{
                    //修改密码
                    intent.putExtra("key_1", 0);
                }
                intent.setClass(context, A25_ChangePwdCashActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.ll_verify_mobile:{
                intent.setClass(context, A24_VerifyMobileActivity.class);
                startActivity(intent);
                break;
            }
        }
    }
}
