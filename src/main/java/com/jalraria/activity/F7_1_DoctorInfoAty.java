/*
 * Shows a doctor's profile from a JSON string passed in the "doctorinfo" extra, without making a
 * network request. initData parses that string into a DoctorListitem. onResume sets the title and
 * calls updateData, which copies the fields into the text views, loads the picture with the shared
 * image loader options and makes the call area dial the doctor's phone. handleExpertData reshapes
 * the specialty text before it is displayed.
 */
package com.jalraria.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalraria.basedata.MyApplication;
import com.jalraria.doctor.R;
import com.jalraria.model.BusinessResponse;
import com.jalraria.protocol.MYCLINICINFO;
import com.jalraria.protocol.MYCLINICINFO.DoctorListitem;
import com.jalraria.util.Utils;
import com.jalraria.doctor.app.view.RoundRectImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医生资料
 */
public class F7_1_DoctorInfoAty extends BaseActivity implements OnClickListener, BusinessResponse {

    private DoctorListitem doctorinfo;

    private TextView top_title;
    private View topView;
    private Button top_btn_right;
    private RoundRectImageView headview;
    private TextView tv_user;
    private TextView tv_name;
    private TextView tv_sex;
    private TextView tv_age;
    private TextView tv_mobile;
    private TextView tv_expert;
    private TextView tv_overview;
    private LinearLayout LL_call;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f7_1_doctorinfo);
        initData();
        initView();
    }

    private void initView() {
        topView = (View) findViewById(R.id.f7_0_topview);
        top_title = (TextView) findViewById(R.id.tv_title);
        top_btn_right = (Button) findViewById(R.id.btn_right);

        tv_user = (TextView) findViewById(R.id.f7_tv_user);
        tv_name = (TextView) findViewById(R.id.f7_tv_name);
        tv_sex = (TextView) findViewById(R.id.f7_tv_sex);
        tv_age = (TextView) findViewById(R.id.f7_tv_age);
        tv_mobile = (TextView) findViewById(R.id.f7_tv_mobile);
        tv_expert = (TextView) findViewById(R.id.f7_tv_expert);
        tv_overview = (TextView) findViewById(R.id.f7_tv_overview);
        headview = (RoundRectImageView) findViewById(R.id.f7_headview);
        LL_call = (LinearLayout) findViewById(R.id.f7_LL_call);
    }

    private void initData() {
        String info = getIntent().getStringExtra("doctorinfo");

        try {
            // The item is created before parsing, so if the text is not valid JSON the error is
            // only logged and doctorinfo is still a non-null, empty item.
            doctorinfo = (new MYCLINICINFO()).new DoctorListitem();
            doctorinfo.fromJson(new JSONObject(info));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        top_btn_right.setVisibility(View.GONE);
        top_title.setText(doctorinfo.doctorname);
        // Runs on every resume, so the views are refilled each time the screen comes back.
        updateData();
    }

    private void updateData() {
        tv_user.setText(doctorinfo.username);
        tv_name.setText(doctorinfo.doctorname);
        tv_sex.setText(doctorinfo.sex);
        tv_age.setText(doctorinfo.age);
        tv_mobile.setText(doctorinfo.doctorphone);
        tv_expert.setText(handleExpertData(doctorinfo.expert));
        tv_overview.setText(doctorinfo.overview);
        ImageLoader.getInstance().displayImage(doctorinfo.picture, headview, MyApplication.options);
        
        LL_call.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Dials the phone number from the parsed record, not the text shown in tv_mobile.
                Utils.getCall(F7_1_DoctorInfoAty.this, doctorinfo.doctorphone);
            }
        });
    }

    /**
     * 将擅长项目整理为以“|”分隔的文本，不在已知项目中的归为“其他”
     **/
    private String handleExpertData(String strEXPERt) {

        // Null or empty input skips this block and is returned unchanged by the last line.
        if(!TextUtils.isEmpty(strEXPERt)){
            // A piece counts as known if it appears anywhere in this joined text, so part of one
            // item, or two adjacent items together, also match.
            final String EXPERT = "美白洗牙儿牙护理检查补牙正畸种植";
            String expert = strEXPERt;
            StringBuffer str = new StringBuffer();
            String temp[];
            // Input containing "、" is split on it; otherwise "|" is the separator, and text with
            // neither becomes a single piece.
            if(strEXPERt.indexOf("、")!=-1){
                temp = strEXPERt.split("\\、");
                strEXPERt.replaceAll("\\、", "\\|");
            }else{
                temp = strEXPERt.split("\\|");
            }
            boolean isQita = false;
            // Example: "洗牙、正畸、按摩" gives three pieces. The first two are known and build "洗牙|正畸|".
            // "按摩" is unknown, so "其他" is appended, giving "洗牙|正畸|其他". Any number of unknown
            // pieces produces only one "其他".
            for (String s : temp) {
                if (EXPERT.indexOf(s) == -1) {
                    isQita = true;
                    // Assigning s changes only the loop variable, so the unknown piece is left out
                    // of the result.
                    s ="其他";
                    
                } else {
                    str.append(s+'|');
                }

            }
            // With an unknown item the trailing "|" is kept as the separator before "其他".
            // Otherwise it is dropped when the text is not empty.
            if (isQita) {
                str.append("其他");
            } else {
                if(str.length()>0){
                    str.deleteCharAt(str.length() - 1);
                }

            }
            // Example without unknowns: "补牙|种植" builds "补牙|种植|", and removing the last "|" gives
            // "补牙|种植".
            expert = str.toString();

            return expert;
        }
        return strEXPERt;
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
