/*
 * Shows a three-page swipeable intro gallery and, on its last page, offers guest entry, account
 * registration, QR-scan login, or a one-tap login for a user already stored in config. The radio
 * group and the gallery mirror each other: selecting a gallery page checks its radio button, and
 * checking a radio button moves the gallery. Every login path calls m_app.g_user.login with an
 * asynchronous listener. On success it writes the app version under system/start, saves
 * credentials and replaces this screen with FSMainActivity. Scan login comes back through
 * onActivityResult, is parsed in onScan, and may first register the phone with a clinic.
 */
package com.jalraria.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jalraria.base.MyGallery;
import com.jalraria.activity.F2_ScanAty;
import com.jalraria.doctor.FSMainActivity;
import com.jalraria.doctor.R;
import com.quaretor.base.MyActivity;
import com.quaretor.base.MyUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the radio listener itself, so onCheckedChanged below receives every page-indicator
 * change.
 */
public class OverviewActivity extends MyActivity implements RadioGroup.OnCheckedChangeListener {

    private Button      m_btScan;		// 扫描按钮
    private Button      m_btGuest;		// 游客按钮
    private Button      m_btAccount;	// 账户按钮
    private RadioGroup  m_rgPage;		// 页面组
    private RadioButton m_radioLeft;
    private RadioButton m_radioMid;
    private RadioButton m_radioRight;
    private MyGallery   m_galleryOverview;	// 画廊
    private ImageAdapter m_adapter;
    /**
     * One drawable per gallery page. ImageAdapter.getCount returns this length, and its last index
     * is the sign-in page, so its length sets the page count.
     */
    private int[]       m_imageIds = {R.drawable.pic_overview1, R.drawable.pic_overview2, R.drawable.pic_overview3};

    private LinearLayout m_vGuest;		// 游客
    private LinearLayout m_vLogin;		// 登陆
    private Button       m_btLogin;		// 登陆按钮

    /**
     * Kept as a field so the asynchronous clinic-registration callback in onScan can reuse it
     * after onScan has returned.
     */
    private String m_strMobile = null;	// 扫码登陆的用户手机号
    private FSApplication  m_app = null;
    /**
     * Request code for the scanner activity; onActivityResult acts only on results carrying this
     * code.
     */
    public static final int SCAN_LOGIN = 40;	// 扫码登陆

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉标题栏
        setContentView(R.layout.activity_overview);
        // The cast requires the manifest's application class to be FSApplication. Its g_conf and
        // g_user are the shared config and user objects every handler here uses.
        m_app = (FSApplication)getApplication();

        //控件
        m_btScan = (Button)findViewById(R.id.btScan);
        m_btGuest = (Button)findViewById(R.id.btGuest);
        m_btAccount = (Button)findViewById(R.id.btAccount);
        m_rgPage = (RadioGroup)findViewById(R.id.rgPage);
        m_radioLeft = (RadioButton)findViewById(R.id.radioLeft);
        m_radioMid = (RadioButton)findViewById(R.id.radioMid);
        m_radioRight = (RadioButton)findViewById(R.id.radioRight);
        m_vGuest = (LinearLayout)findViewById(R.id.vGuest);
        m_vLogin = (LinearLayout)findViewById(R.id.vLogin);
        m_btLogin = (Button)findViewById(R.id.btLogin);

        m_rgPage.setOnCheckedChangeListener(this);
        m_radioLeft.setChecked(true);
        m_galleryOverview = (MyGallery)findViewById(R.id.galleryOverview);
        m_adapter = new ImageAdapter(this);
        m_galleryOverview.setAdapter(m_adapter);

        // Decides, per gallery page, which bottom panel and buttons are visible.
        m_galleryOverview.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                // Indexed by gallery position, so it must have as many entries as m_imageIds. Pages
                // that show the indicator look their position up here, so
                // adding an image without adding a radio button would throw
                // ArrayIndexOutOfBoundsException there.
                int[] radioButtons = {R.id.radioLeft, R.id.radioMid, R.id.radioRight};

                // 最后1页显示注册或登录界面
                if(position == m_imageIds.length - 1) {
                    // A stored user id means someone has logged in before. In that case the page
                    // shows the login panel; otherwise it shows the guest, account and scan
                    // buttons.
                    String strUserID = m_app.g_conf.getValue("user", "id", null);
                    if (strUserID == null) {
                        m_vGuest.setVisibility(View.VISIBLE);
                        m_vLogin.setVisibility(View.GONE);

                        m_btScan.setVisibility(View.VISIBLE);
                        m_btGuest.setVisibility(View.VISIBLE);
                        m_btAccount.setVisibility(View.VISIBLE);
                        // The indicator is hidden on the sign-in page for new users and made
                        // visible again at 108 when they swipe back.
                        m_rgPage.setVisibility(View.GONE);
                    } else {
                        m_vGuest.setVisibility(View.GONE);
                        m_vLogin.setVisibility(View.VISIBLE);
                        // For a known user the indicator stays visible and follows the last page.
                        m_rgPage.check(radioButtons[position]);
                    }
                } else {
                    // Earlier pages hide the three sign-in buttons but keep the guest panel
                    // container visible.
                    m_vGuest.setVisibility(View.VISIBLE);
                    m_vLogin.setVisibility(View.GONE);
                    m_btScan.setVisibility(View.GONE);
                    m_btGuest.setVisibility(View.GONE);
                    m_btAccount.setVisibility(View.GONE);
                    m_rgPage.setVisibility(View.VISIBLE);
                    m_rgPage.check(radioButtons[position]);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // 游客
        m_btGuest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onGuest();	// 游客
            }
        });
        // 账户(注册登陆)
        m_btAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes the current version name under system/start into config and saves it
                // before leaving for LoginActivity.
                m_app.g_conf.setValue("system", "start", m_app.getVersionName());
                m_app.g_conf.save();
                Intent intent = new Intent();
                Bundle bundle=new Bundle();
                bundle.putInt("mode", 30);	// 注册/登陆(真实账号)
                intent.putExtras(bundle);
                intent.setClass(OverviewActivity.this, LoginActivity.class);
                startActivity(intent);

                m_app.g_conf.setValue("system", "start", m_app.getVersionName());
                m_app.g_conf.save();
                // Finishing removes this screen from the back stack, so pressing back in
                // LoginActivity does not return here.
                finish();
            }
        });
        // 扫码登陆
        m_btScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(OverviewActivity.this, F2_ScanAty.class);
                Bundle bundle=new Bundle();
                bundle.putString("title", "扫描电脑端二维码登录");
                intent.putExtras(bundle);
                // The scanner's result arrives in onActivityResult tagged with SCAN_LOGIN.
                startActivityForResult(intent, SCAN_LOGIN);
            }
        });

        // 登陆
        m_btLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLogin();
            }
        });
    }

    // 登陆
    private void onLogin() {
        // Every path through the login callback cancels this dialog first.
        showProcessDialog(null, "正在登录", m_handler);

        // Reuses credentials stored by an earlier saveConf; the password may be null.
        String username = m_app.g_conf.getValue("user", "id", null);
        String password = m_app.g_conf.getValue("user", "pw", null);

        // 账户登陆
        if(username != null) {
            m_app.g_user.login(username, password, null, new MyUtil.onListener() {
                @Override
                public void onResult(Object objResult) {
                    cancelProcessDialog(m_handler);

                    try {
                        JSONObject jsonResult = (JSONObject)objResult;
                        if(jsonResult != null) {
                            int code = jsonResult.getInt("code");
                            // A code of 1 is the success value checked by every handler in this
                            // class. saveConf stores the username and password that g_user holds
                            // after the login.
                            if(1 == code) {
                                m_app.g_conf.setValue("system", "start", m_app.getVersionName());
                                m_app.g_user.saveConf(true, m_app.g_user.m_strUsername, m_app.g_user.m_strPassword);
                                Intent intentMain = new Intent();
                                intentMain.setClass(OverviewActivity.this, FSMainActivity.class);
                                startActivity(intentMain);

                                finish();
                                return;
                            }
                        }
                    } catch(JSONException e) {
                        e.printStackTrace();
                    }

                    // Reached on a null result, a non-1 code or a JSON error. It still records the
                    // version and opens the main screen, but it does not save credentials.
                    m_app.g_conf.setValue("system", "start", m_app.getVersionName());

                    Intent intentMain = new Intent();
                    intentMain.setClass(OverviewActivity.this, FSMainActivity.class);
                    startActivity(intentMain);

                    finish();
                }
            });
        }
    }

    // 游客
    private void onGuest() {

        // The dialog covers only the registration request; it is cancelled at 218, before the
        // follow-up login starts.
        showProcessDialog(null, "正在申请游客", m_handler);

        // The reply is parsed from its toString, so the callback accepts either a JSONObject or a
        // JSON string.
        m_app.g_user.guestRegister(3, new MyUtil.onListener() {
            @Override
            public void onResult(Object objResult) {
                cancelProcessDialog(m_handler);

                try {
                    JSONObject json = new JSONObject(objResult.toString());
                    final int code = json.getInt("code");
                    if(1 == code) {
                        JSONObject jsonData = json.getJSONObject("data");
                        // Uses only the first record; expects data.records[0] to hold the
                        // generated username and password.
                        JSONObject jsonResult = jsonData.getJSONArray("records").getJSONObject(0);

                        String username = jsonResult.getString("username");
                        String password = jsonResult.getString("password");

                        // 账户登陆
                        if(username != null) {
                            // Second request in the chain: logs in with the credentials just
                            // issued, with the same success handling as onLogin.
                            m_app.g_user.login(username, password, null, new MyUtil.onListener() {
                                @Override
                                public void onResult(Object objResult) {
                                    try {
                                        JSONObject jsonResult = (JSONObject)objResult;
                                        if(jsonResult != null) {
                                            int code = jsonResult.getInt("code");
                                            if(1 == code) {
                                                m_app.g_conf.setValue("system", "start", m_app.getVersionName());
                                                m_app.g_user.saveConf(true, m_app.g_user.m_strUsername, m_app.g_user.m_strPassword);
                                                Intent intentMain = new Intent();
                                                intentMain.setClass(OverviewActivity.this, FSMainActivity.class);
                                                startActivity(intentMain);

                                                finish();
                                                return;
                                            }
                                        }
                                    } catch(JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // Unlike onLogin, a failed guest login stays on this screen
                                    // and shows a toast instead of opening the main screen.
                                    showToast("登录失败", m_handler);
                                }
                            });
                        }
                        // Returns as soon as the login request is sent, so the
                        // registration-failure toast below is skipped whatever the login outcome.
                        return;
                    }
                } catch(JSONException e) {
                    e.printStackTrace();
                }

                // Reached when registration returns a code other than 1 or the reply cannot be
                // parsed.
                showToast("注册失败", m_handler);
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps each radio id to gallery index 0, 1 or 2 and explicitly unchecks the other two
        // buttons. This keeps the indicator and the gallery position in step; any other id is
        // ignored.
        switch(checkedId) {
            case R.id.radioLeft : {
                m_galleryOverview.setSelection(0);
                m_radioLeft.setChecked(true);
                m_radioMid.setChecked(false);
                m_radioRight.setChecked(false);
                break;
            }
            case R.id.radioMid : {
                m_galleryOverview.setSelection(1);
                m_radioLeft.setChecked(false);
                m_radioMid.setChecked(true);
                m_radioRight.setChecked(false);
                break;
            }
            case R.id.radioRight : {
                m_galleryOverview.setSelection(2);
                m_radioLeft.setChecked(false);
                m_radioMid.setChecked(false);
                m_radioRight.setChecked(true);
                break;
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled scans, or a result without an intent, are ignored.
        if(requestCode == SCAN_LOGIN && resultCode == RESULT_OK && data != null) { // 扫描登陆
            // The scanner must return the payload as a String extra named "Code"; any other type
            // fails the cast.
            String result = (String)data.getExtras().get("Code");
            onScan(result);
        }
    }


    // 处理扫描登陆
    private void onScan(String result) {
        // Takes the text after the last "=". For example, "…?p=[{\"ps\":{\"fid\":\"102\",…}}]"
        // yields "[{\"ps\":…}]". That text must be a JSON array of objects, each with a "ps"
        // object carrying "fid".
        String [] temp = result.split("=");
        if(temp != null &&  temp.length > 0){
            String strResult = temp[temp.length-1];
            if(strResult != null && strResult.length() > 0){
                String fid = null;
                String strUserID = null;
                String strCode = null;
                String strClinicid = null;
                try {
                    JSONArray jsonArray = new JSONArray(strResult);
                    // Stops at the first element whose fid is 102, 241 or 122. If none match, fid
                    // keeps the last element's value, and neither branch below runs for it.
                    for(int i = 0; i < jsonArray.length(); i++){
                        JSONObject temObj = (JSONObject) jsonArray.get(i);
                        JSONObject jsonResult = temObj.getJSONObject("ps");
                        fid = jsonResult.getString("fid");
                        // fid 102 supplies a user id and a one-time code for direct login.
                        if(fid != null && Integer.valueOf(fid).intValue() == 102){
                            strUserID = jsonResult.getString("uid");
                            strCode = jsonResult.getString("code");
                            break;
                        }else if(fid != null && Integer.valueOf(fid).intValue() == 241){
                            strClinicid = jsonResult.getString("cid");
                            break;
                        }else if(fid != null && Integer.valueOf(fid).intValue() == 122){
                            // fid 122 only shows this alert. Because 122 matches neither branch
                            // below, nothing further happens.
                            showAlertDialog("用户登录","您的医生账户还未激活手机访问暂不能扫描登陆，请到pc端员工管理中勾选手机访问或在手机端注册账户后再扫描此二维码激活",m_handler);
                            break;
                        }
                    }

                    // fid is still null here only when the array has no elements.
                    if(fid == null){
                        showToast("扫描的二维码不正确", m_handler);
                        return;
                    }
                    if(Integer.valueOf(fid).intValue() == 102){
                        onScanLongin(strUserID, strCode);
                    }else if(Integer.valueOf(fid).intValue() == 241){
                        //注册账户并且加入诊所
                        TelephonyManager mTelephonyMgr = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
                        // Reads the SIM's line number; the result is checked for null before use.
                        m_strMobile = mTelephonyMgr.getLine1Number(); //获取本机号码
                        // Keeps the last 11 characters. For example, a 14-character "+86" number
                        // followed by 11 digits becomes just those 11 digits.
                        if(m_strMobile != null && m_strMobile.length() > 11){ // 国内手机号只保留11位，其它的截掉
                            m_strMobile = m_strMobile.substring(m_strMobile.length() - 11,m_strMobile.length());
                        }
                        if(m_strMobile != null && MyUtil.isMobileNO(m_strMobile) && m_strMobile.length() != 0){
                            //根据手机号注册用户，并将用户加入诊所，同时为登陆提供凭证
                            m_app.g_user.registerAndJionClinic(3,m_strMobile, strClinicid, new MyUtil.onListener() {
                                @Override
                                public void onResult(Object objResult) {
                                    JSONObject jsonResult = (JSONObject)objResult;
                                    // Default message when the reply is null or cannot be parsed;
                                    // otherwise it is replaced by the server's "info" text.
                                    String info = "加入诊所异常";
                                    if(jsonResult != null) {
                                        try {
                                            int code = jsonResult.getInt("code");
                                            info = jsonResult.getString("info");
                                            if(code == 1) {
                                                JSONObject jsonData = jsonResult.getJSONObject("data");
                                                JSONObject jsonRecords = jsonData.getJSONArray("records").getJSONObject(0);
                                                String strCode = jsonRecords.getString("code"); //免登陆的凭证
                                                onScanLongin(m_strMobile,strCode);          //根据手机和手机号码登陆
                                                return;
                                            }
                                        }catch(JSONException e) {
                                            e.printStackTrace();
                                        }

                                    } showToast(info, m_handler );
                                }
                            });

                        }else{
                            showToast("获取手机号异常", m_handler );
                        }

                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    showToast("扫描的二维码不正确", m_handler);
                }
            }

        }else{
            showToast("扫描的二维码不正确", m_handler );
        }
    }

    // 扫码登录
    private void onScanLongin(String strUserID, String strCode){
        // A QR payload missing its uid or code falls through to the else branch and shows the
        // invalid-code toast.
        if(strUserID != null && strCode != null) {
            showProcessDialog(null,"正在登录", m_handler);
            // Passes null as the password and the scanned or issued code as the credential.
            m_app.g_user.login(strUserID, null, strCode, new MyUtil.onListener() {
                @Override
                public void onResult(Object objResult) {
                    cancelProcessDialog(m_handler);
                    // Stays as the message only if the reply is null or unparsable; a reply with a
                    // non-1 code shows the server's "info" text instead.
                    String info = "登陆异常";
                    try {
                        JSONObject jsonResult = (JSONObject)objResult;
                        if(jsonResult != null) {
                            int code = jsonResult.getInt("code");
                            info = jsonResult.getString("info");
                            if(1 == code) {
                                m_app.g_conf.setValue("system", "start", m_app.getVersionName());
                                // Stores whatever username and password g_user holds after this
                                // code-based login.
                                m_app.g_user.saveConf(true, m_app.g_user.m_strUsername, m_app.g_user.m_strPassword);

                                Intent intentMain = new Intent();
                                intentMain.setClass(OverviewActivity.this, FSMainActivity.class);
                                startActivity(intentMain);

                                finish();
                                return;
                            }
                        }
                    } catch(JSONException e) {
                        e.printStackTrace();
                    }
                    showToast(info,m_handler);
                }
            });

        }else{
            showToast("扫描的二维码不正确", m_handler );
        }
    }


    // 滑动画廊适配器
    public class ImageAdapter extends BaseAdapter {
        /**
         * Used only to construct the page ImageViews.
         */
        private Context context;

        public ImageAdapter(Context context){
            this.context = context;
        }

        @Override
        public int getCount() {
            return m_imageIds.length;
        }

        @Override
        public Object getItem(int position) {
            // The position itself serves as both item and id, since each page is identified only
            // by its index into m_imageIds.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Builds a new ImageView on every call and ignores convertView. CENTER_CROP fills the
            // page and crops edges that don't fit the aspect ratio.
            ImageView iamgeView = new ImageView(context);
            iamgeView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // position indexes m_imageIds directly, so it must stay below getCount().
            iamgeView.setImageResource(m_imageIds[position]);
            return iamgeView;
        }
    }
}
