/*
 * Binds another user as a sub-account by mobile number and opens the sub-account list. The binding
 * click reads the trimmed number, stops on an empty value, and otherwise sends the add request,
 * whose result comes back to onBindResult.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import app.res.util.ToastUtils;

import com.jalraria.doctor.R;
import com.jalraria.doctor.api.ShareUserApi;
import com.jalraria.doctor.task.RequestTask;

public class ShareUserActivity extends BaseActivity {
    private EditText mobileInput;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_user);
        initTitleBar();
        titleBar.titleText.setText("关联用户页面");
        mobileInput = (EditText) findViewById(R.id.et_new_negativity_name);
    }

    /**
     * The number is trimmed first, so input made only of spaces counts as empty.
     */
    public void btn_binding(View view){
        String mobile = mobileInput.getText().toString().trim();
        if(validateMobile(mobile)){
            return;
        }
        bindAccount(mobile);
    }

    public void btn_see_list(View view){
        startActivity(new Intent(context,ShareUserListActivity.class));
    }


    /**
     * Returns true when the input is empty, after showing a toast. Callers stop on true.
     */
    public boolean validateMobile(String str) {
        if (TextUtils.isEmpty(str)) {
            ToastUtils.showToast(context, "手机号不能为空");
            return true;
        }
        return false;
    }


    private void bindAccount(final String mobile){
        // The add request's result is routed to onBindResult through a method reference.
        new RequestTask(context, 0, ShareUserActivity.this::onBindResult) {
            @Override
            public Object executeRunnableRequestData() {
                return ShareUserApi.addShareUser(ShareUserActivity.this.context,mobile);
            }
        };
    }

    /**
     * The result is read as a Boolean. Only a true result gives feedback; a false result shows
     * nothing.
     */
    private void onBindResult(int requestCode,Object obj){
        boolean addUser = (Boolean) obj;
        if(addUser){
            ToastUtils.showToast(context, "绑定子账号成功");
        }
    }



}
