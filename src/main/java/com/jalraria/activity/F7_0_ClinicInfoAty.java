/*
 * Shows one clinic's details, taking the clinic id and name from intent extras. initData asks the
 * model for the clinic record with function id 150 and the current user's session, and the model
 * answers through OnMessageResponse. That callback calls updateData, which fills a header view
 * with the clinic's id, phone, address and info and hands the record's subrecords to the list
 * adapter. The title is set from the name extra in onResume, and tapping the call area dials the
 * phone number the header shows.
 */
package com.jalraria.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalraria.adapter.F7_0_ClinicInfoListAdapter;
import com.jalraria.basedata.MyApplication;
import com.jalraria.doctor.R;
import com.jalraria.model.BusinessResponse;
import com.jalraria.model.f7_0_ClinicInfoModel_150;
import com.jalraria.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 诊所资料
 */
public class F7_0_ClinicInfoAty extends BaseActivity implements OnClickListener, BusinessResponse {

    /**
     * Fetches the clinic record; updateData reads its clinicinfo field after a reply arrives.
     */
    private f7_0_ClinicInfoModel_150 clinicinfoModel;
    private String ClinicId;
    private String ClinicName;

    private TextView top_title;
    private View topView;
    private Button top_btn_right;
    private ListView listview_clinicinfo;
    private F7_0_ClinicInfoListAdapter listAdapter = null;
    private SwipeRefreshLayout swipeLayout;
    private View view_no_info;
    /**
     * Ensures the header and footer are attached to the list only once, even if updateData runs
     * for several replies.
     */
    private boolean isAddHeadFoot = false;
    private View headView;
    private View footView;
    private TextView tv_dentalid;
    private TextView tv_phone;
    private TextView tv_adress;
    private TextView tv_info;
    private LinearLayout LL_call;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f7_0_clinicinfo);
        // initData sends the request before initView looks up the views, and updateData relies on
        // the header views that initView binds.
        initData();
        initView();
    }

    private void initView() {
        topView = (View) findViewById(R.id.f7_0_topview);
        top_title = (TextView) findViewById(R.id.tv_title);
        top_btn_right = (Button) findViewById(R.id.btn_right);
        view_no_info = findViewById(R.id.view_no_info);

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.f3_swipe_refresh);
        swipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh only hides the spinner here and sends no new request.
                swipeLayout.setRefreshing(false);
            }
        });
        swipeLayout.setColorScheme(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light);

        listview_clinicinfo = (ListView) findViewById(R.id.f7_0_listview_clinicinfo);

        // Header and footer are inflated without a parent and are attached to the list later, in
        // updateData.
        headView = LayoutInflater.from(this).inflate(R.layout.f7_0_clinicinfo_headview, null);
        footView = LayoutInflater.from(this).inflate(R.layout.f7_0_clinicinfo_footview, null);

        tv_dentalid = (TextView) headView.findViewById(R.id.f7_tv_dentalid);
        tv_phone = (TextView) headView.findViewById(R.id.f7_tv_phone);
        tv_adress = (TextView) headView.findViewById(R.id.f7_tv_adress);
        tv_info = (TextView) headView.findViewById(R.id.f7_tv_info);
        LL_call = (LinearLayout) headView.findViewById(R.id.f7_LL_call);
    }

    private void initData() {
        ClinicId = getIntent().getStringExtra("ClinicId");
        ClinicName = getIntent().getStringExtra("ClinicName");

        clinicinfoModel = new f7_0_ClinicInfoModel_150(this);
        // 150 is the function id passed to the model, and the reply comes back to
        // OnMessageResponse on this activity.
        clinicinfoModel.getClinicinfo(150, MyApplication.m_user.session, ClinicId);
    }

    @Override
    protected void onResume() {
        super.onResume();

        top_btn_right.setVisibility(View.GONE);
        // ClinicName is the "ClinicName" extra that F7_ClinicAty puts when it opens this screen.
        top_title.setText(ClinicName);
    }

    private void updateData() {

        if (!isAddHeadFoot) {
            isAddHeadFoot = true;
            listview_clinicinfo.addHeaderView(headView);
            listview_clinicinfo.addFooterView(footView);
        }
        if (listAdapter == null) {
            // The adapter is created on the first reply and then reused, receiving each new
            // subrecords list through updateList.
            listAdapter = new F7_0_ClinicInfoListAdapter(clinicinfoModel.clinicinfo.subrecords, this);
            listview_clinicinfo.setAdapter(listAdapter);
        } else {
            listAdapter.updateList(clinicinfoModel.clinicinfo.subrecords);
        }
        tv_dentalid.setText(clinicinfoModel.clinicinfo.dentalid);
        tv_phone.setText(clinicinfoModel.clinicinfo.phone);
        tv_adress.setText(clinicinfoModel.clinicinfo.address);
        tv_info.setText(clinicinfoModel.clinicinfo.info);
        
        // The listener is set again on every update and reads the phone from the text view at
        // click time, so it dials the number currently shown.
        LL_call.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Utils.getCall(F7_0_ClinicInfoAty.this, tv_phone.getText().toString().trim());
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo, int funcid) throws JSONException {

        // Every reply refreshes the screen without checking url, funcid or jo, so updateData reads
        // the model's clinicinfo as it stands.
        updateData();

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
