/*
 * Shows the doctor's consultation earnings. On the first resume it starts a request for an
 * earnings summary map, then writes the all-time, monthly and today totals into three text views,
 * each passed through RoundingUtils.formatMoney. Tapping the bill row opens the bill list with a
 * flag saying it came from consultations. The mHasLoadData flag is reset in onCreate, so the load
 * runs once per activity instance and not on every resume.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.api.ConsultOrderApi;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.utils.RoundingUtils;

import java.util.HashMap;

public class ConsultationEarningActivity extends BaseActivity implements
        View.OnClickListener {
    private TextView mMonthEarningsText, mTodayEarningsText, mAllEarningsText;
    private boolean mHasLoadData;// 是否已经加载过了

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consultation_earning);
        initViews();
        mHasLoadData = false;
        titleBar.titleView.setText("会诊收益");
    }

    private void initViews() {
        mTodayEarningsText = (TextView) findViewById(R.id.tv_today_earnings_text);
        mMonthEarningsText = (TextView) findViewById(R.id.tv_month_earnings_text);
        mAllEarningsText = (TextView) findViewById(R.id.tv_all_earnings_text);
        findViewById(R.id.rl_bill).setOnClickListener(this);
        initTitleBar();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // This guard stops a reload when returning from the bill list. The flag is set before the
        // request starts, so a second resume while loading also skips it.
        if (!mHasLoadData) {
            mHasLoadData = true;
            loadEarnings();
        }
    }

    private void loadEarnings() {
        showLoading("正在加载中.....");
        // Request type 0 reaches onEarningsLoaded and is not used there. The anonymous subclass
        // supplies the work in executeRunnableRequestData.
        new RequestTask(this.context, 0, new ResponseResultInterface() {

            @Override
            public void OnResponseResults(int requestType, Object data) {
                onEarningsLoaded(requestType, data);
            }
        }) {
            @Override
            public Object executeRunnableRequestData() {
                return ConsultOrderApi.loadEarningsSummary(ConsultationEarningActivity.this.context);
            }

        };

    }

    private void onEarningsLoaded(int requestType, Object data) {
        dismissLoading();
        // The loading dialog is dismissed before this check, so it closes even when the result is
        // null. A null result leaves the three texts as they were laid out.
        if (data != null) {
            HashMap<String,Double> earnings = (HashMap<String,Double>) data;
            if (mAllEarningsText != null) {
                mAllEarningsText.setText(RoundingUtils.formatMoney(earnings
                        .get("all_earnings")));
            }

            if (mMonthEarningsText != null) {
                mMonthEarningsText.setText(RoundingUtils.formatMoney(earnings
                        .get("month_earnings")));
            }

            if (mTodayEarningsText != null) {
                // Today's total is read under the key tody_earnings, spelled exactly as here.
                mTodayEarningsText.setText(RoundingUtils.formatMoney(earnings
                        .get("tody_earnings")));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // When RoundingUtils reports a rapid repeat tap, the click is dropped, so a quick double
        // tap cannot open the bill list twice.
        if (RoundingUtils.isRapidRepeatTwoHundredMs())
            return;
        switch (v.getId()) {
            case R.id.rl_bill:
                Intent intent = new Intent(ConsultationEarningActivity.this.context,
                        J12_BillListActivity.class);
                intent.putExtra("fromConsult", true);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

}
