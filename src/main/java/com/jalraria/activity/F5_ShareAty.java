/*
 * Shows the f5_share layout and closes through the back key or on_btn_back. Its setup, update,
 * click and response methods contain no statements, so nothing else happens on this screen.
 */
package com.jalraria.activity;

import android.os.Bundle;
import android.view.View;

import com.jalraria.doctor.R;
import com.jalraria.model.BusinessResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享
 */
public class F5_ShareAty extends BaseActivity implements View.OnClickListener, BusinessResponse {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f5_share);
        initData();
        initView();
    }

    private void initView() {
    }

    private void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateData();
    }

    private void updateData() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo, int funcid) throws JSONException {
    }

    /**
     * Takes a View and finishes the activity, which fits a click handler declared for a back
     * control in the layout.
     */
    public void on_btn_back(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }

}
