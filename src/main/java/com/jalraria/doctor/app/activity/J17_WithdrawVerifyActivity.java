/*
 * Adapts the shared mobile-verification page for withdrawals. It supplies the SMS request (flag
 * 6326) and the code check (flag 6331) through CourseApi, and after a passed check it returns
 * RESULT_OK to the caller and closes.
 */
package com.jalraria.doctor.app.activity;

import android.os.Bundle;

import com.jalraria.doctor.api.CourseApi;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.dao.UserSession;

/**
 * 提现手机号验证页面
 * 
 */
public class J17_WithdrawVerifyActivity extends A24_VerifyMobileActivity {
    private CourseApi withdrawApi;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        withdrawApi = new CourseApi(context);
    }
    
    @Override
    public void OnResponseResults(int flag, Object msg) {
        boolean b = (boolean) msg;
        if (6326 == flag) {
            if (!b) {
                showToast("获取验证码失败");
            } else {
                showToast("已发送验证码");
            }
        } else if (6331 == flag) {
            // loadingDialog is inherited from the parent page. It is closed on both outcomes, so
            // after a failed check the page stays usable for another try.
            loadingDialog.dismissQuietly();
            if (b) {
                // 验证成功
                setResult(RESULT_OK);
                finish();
            } else {
                showToast("提交验证码失败");
            }
        }
    }

    /** 发送短信验证码 */
    @Override
    protected void requestSmsCode() {
        new RequestTask(context, 6326, this) {
            @Override
            public Object executeRunnableRequestData() {
                String mobile = UserSession.getUserInfo().getBindmobile();
                return withdrawApi.sendSmsCode(6331, mobile);
            }
        };
    }

    /** 提交短信验证码 */
    @Override
    protected void verifyCode(final String verifyCode) {
        new RequestTask(context, 6331, this) {
            @Override
            public Object executeRunnableRequestData() {
                return withdrawApi.verifyCode(verifyCode);
            }
        };
    }
}
