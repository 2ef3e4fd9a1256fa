/*
 * Static about screen: onResume sets the title and hides the right button, and the data and
 * response methods have no work to do.
 */
package com.jalraria.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.model.BusinessResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于我们
 */
public class F8_1_AboutSelfAty extends BaseActivity implements OnClickListener, BusinessResponse {

    private TextView top_title;
    private Button top_btn_right;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f8_1_aboutself);
        initData();
        initView();
    }

    private void initView() {
        top_title = (TextView) findViewById(R.id.tv_title);
        top_btn_right = (Button) findViewById(R.id.btn_right);
    }

    private void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The title and button are set in onResume rather than onCreate, so they are applied each
        // time the screen is shown.
        top_title.setText("关于我们");
        top_btn_right.setVisibility(View.GONE);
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

    public void on_btn_back(View v) {
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
