/*
 * Shows one doctor's profile and, in edit modes, lets the user change it and save it to the
 * server. onCreate reads the mode, contact flag and user id from the launching intent, starts an
 * asynchronous Doctor.getInfo load and attaches text watchers. When the load returns, updateUIAll
 * fills the panels for the mode and setOperator wires the icons and the operator button. Edits
 * from the watchers, the sex picker and the image editor collect in m_mapDoctorInfo as pending
 * changes and reveal the operator button. Saving runs checkInput, then onSave uploads any new
 * avatar bitmap before onSubmit sends the pending map through Doctor.modInfo.
 */
package com.jalraria.common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalraria.base.FSImageActivity;
import com.jalraria.doctor.R;
import com.jalraria.object.Doctor;
import com.quaretor.base.MyActivity;
import com.quaretor.base.MyImageView;
import com.quaretor.base.MyInputActivity;
import com.quaretor.base.MyUtil;
import com.quaretor.object.Contact;
import com.quaretor.object.MyChat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorInfoActivity extends MyActivity {

    /**
     * Mode values form bands that are checked by range: 1 to 3 are view modes, 11 to 13 are the
     * matching edit modes and 20 is add. Base info shows for 1 to 3 and 11 to 13, personal info
     * for 2, 3, 12 and 13, and the management panel only for 3.
     */
    public static final int MODE_VIEW_BASE      = 1;
    public static final int MODE_VIEW_PERSON    = 2;
    public static final int MODE_VIEW_MANAGE    = 3;
    public static final int MODE_EDIT_BASE      = 11;
    public static final int MODE_EDIT_PERSON    = 12;
    public static final int MODE_EDIT_MANAGE    = 13;
    public static final int MODE_ADD            = 20;

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult, which has
     * branches for INPUT_NAME, INPUT_PICTURE and INPUT_SEX.
     */
    public static final int INPUT_NAME          = 0;
    public static final int INPUT_PICTURE       = 1;
    public static final int INPUT_IDNUMBER      = 2;
    public static final int INPUT_SEX           = 3;
    public static final int INPUT_AGE           = 4;
    public static final int INPUT_GRADE         = 5;
    public static final int INPUT_PHONE         = 6;
    public static final int INPUT_MOBILE        = 7;
    public static final int INPUT_EMAIL         = 8;

    public FSApplication m_app = null;

    public View m_vBaseInfo;
    public View m_vPersonInfo;
    public View m_vManageInfo;

    public View m_vSex;
    public View m_vID;

    public TextView m_tvName;
    public TextView m_tvSex;
    public TextView m_tvID;
    public EditText m_etAge;
    public EditText m_etGrade;
    public EditText m_etPhone;
    public EditText m_etMobile;
    public EditText m_etEmail;
    public EditText m_etName;
    public EditText m_etExpert;
    public EditText m_etOverview;

    public ImageView m_ivCall;
    public ImageView m_ivSMS;
    public ImageView m_ivChat;

    public MyImageView m_ivPicture;
    public ProgressBar m_proBarOperator;

    /**
     * Pending changes keyed by server field names such as name, sex, birthday, grade, phone,
     * mobile, email, expert, overview and picture. onSubmit sends this map to Doctor.modInfo and,
     * on success, copies it into the application user's info map.
     */
    public HashMap<String, String> m_mapDoctorInfo = new HashMap<String, String>();

    /**
     * Set from the intent's "mode" extra, defaulting to MODE_VIEW_BASE when that extra is absent.
     * It stays 0 when the intent has no extras at all, and 0 falls in none of the mode bands.
     */
    public int m_nMode;
    /**
     * Starts from the "addcontact" extra, and setOperator can also turn it on; while true, the
     * operator button offers the add-contact action.
     */
    public boolean m_bAddContact;      //是否加为联系人
    /**
     * Stays null unless the intent carries a user id and a mode of 13 or less, so MODE_ADD never
     * loads a doctor. The watchers, setOperator and the action handlers all read its m_mapInfo.
     */
    public Doctor m_doctor;
    // 头像
    public Bitmap m_bitmap = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_info);
        m_doctor = null;
        // The application object holds the shared state used below: the logged-in user (g_user)
        // with its contacts and chat, the upload URL, the debug flag and the date formatter.
        m_app = ((FSApplication) this.getApplication());

        // m_vBack, m_tvTitle and m_btnOperator are not declared in this class, so they are
        // inherited. m_btnOperator is the single action button, reused for both add-contact and
        // save.
        m_vBack             = this.findViewById(R.id.back);
        m_tvTitle           = (TextView) this.findViewById(R.id.title);
        m_btnOperator       = (Button) this.findViewById(R.id.buttonOperator);
        m_proBarOperator    = (ProgressBar) this.findViewById(R.id.ProBarOperator);

        m_vBaseInfo         = this.findViewById(R.id.vBaseInfo);
        m_vPersonInfo       = this.findViewById(R.id.vPersonInfo);
        m_vManageInfo       = this.findViewById(R.id.vManageInfo);

        m_vSex              = this.findViewById(R.id.vSex);
        m_vID               = this.findViewById(R.id.vID);

        m_tvName            = (TextView) findViewById(R.id.tvName);
        m_ivCall            = (ImageView) this.findViewById(R.id.ivCall);
        m_ivSMS             = (ImageView) this.findViewById(R.id.ivSMS);
        m_ivChat            = (ImageView) this.findViewById(R.id.ivChat);
        m_ivPicture         = (MyImageView) this.findViewById(R.id.ivPicture);
        // The avatar view caches and draws its image as an 80dp circle, converted to pixels for
        // this screen's density.
        m_ivPicture.m_nCacheWidth  = MyUtil.dip2px(this, 80);
        m_ivPicture.m_nCacheHeight = MyUtil.dip2px(this, 80);
        m_ivPicture.setCircle(true, MyUtil.dip2px(this, 80), MyUtil.dip2px(this, 80));

        m_tvSex             = (TextView) findViewById(R.id.tvSex);
        m_tvID              = (TextView) findViewById(R.id.tvID);
        m_etAge             = (EditText) findViewById(R.id.etAge);
        m_etGrade           = (EditText) findViewById(R.id.etGrade);
        m_etPhone           = (EditText) findViewById(R.id.etPhone);
        m_etMobile          = (EditText) findViewById(R.id.etMobile);
        m_etEmail           = (EditText) findViewById(R.id.etEmail);

        m_etName            = (EditText) findViewById(R.id.etName);
        m_etExpert          = (EditText) findViewById(R.id.etExpert);
        m_etOverview        = (EditText) findViewById(R.id.etOverview);

        m_tvTitle.setText("医生信息");
        m_vBack.setVisibility(View.VISIBLE);
        m_vBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });

        // Without extras, nothing is loaded and m_doctor stays null.
        Bundle extras = getIntent().getExtras();
        if (null != extras) {
            m_nMode        = extras.getInt("mode", MODE_VIEW_BASE);
            m_bAddContact  = extras.getBoolean("addcontact", false);
            String strDoctorID   = extras.getString("userid");

            // The bound of 13 admits every view and edit mode but not MODE_ADD (20). The UI is
            // filled only in the callback, so the layout defaults stay on screen until the load
            // returns, and a null result leaves them unfilled.
            if (null != strDoctorID && m_nMode <= 13) {
                m_doctor = new Doctor(m_app, strDoctorID);
                MyUtil.onListener listener = new MyUtil.onListener() {
                    public void onResult(Object objResult) {
                        if (null != objResult) {
                            updateUIAll();
                        }
                    }
                };
                m_doctor.getInfo(listener);
            }
        }

        // Each watcher compares the field's whole text with the loaded value; when they differ, it
        // records the text as a pending change and shows the operator button. onTextChanged also
        // fires for programmatic setText calls, so updateUIAll has to snapshot and restore the
        // pending map around its own setText calls.
        m_etOverview.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                String strKey = m_etOverview.getText().toString();
                if (!strKey.equals(m_doctor.m_mapInfo.get("overview"))) {
                    m_mapDoctorInfo.put("overview", strKey);
                    m_btnOperator.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) { }
            @Override
            public void afterTextChanged(Editable s) { }
        });

        m_etExpert.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                String strKey = m_etExpert.getText().toString();
                if (!strKey.equals(m_doctor.m_mapInfo.get("expert"))) {
                    m_mapDoctorInfo.put("expert", strKey);
                    m_btnOperator.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) { }
            @Override
            public void afterTextChanged(Editable s) { }
        });

        m_etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                String strKey = m_etName.getText().toString();
                if (!strKey.equals(m_doctor.m_mapInfo.get("name"))) {
                    m_mapDoctorInfo.put("name", strKey);
                    m_btnOperator.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) { }
            @Override
            public void afterTextChanged(Editable s) { }
        });

        m_etEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                String strKey = m_etEmail.getText().toString();
                if (!strKey.equals(m_doctor.m_mapInfo.get("email"))) {
                    m_mapDoctorInfo.put("email", strKey);
                    m_btnOperator.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) { }
            @Override
            public void afterTextChanged(Editable s) { }
        });

        m_etMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                String strKey = m_etMobile.getText().toString();
                if (!strKey.equals(m_doctor.m_mapInfo.get("mobile"))) {
                    m_mapDoctorInfo.put("mobile", strKey);
                    m_btnOperator.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) { }
            @Override
            public void afterTextChanged(Editable s) { }
        });

        m_etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                String strKey = m_etPhone.getText().toString();
                if (!strKey.equals(m_doctor.m_mapInfo.get("phone"))) {
                    m_mapDoctorInfo.put("phone", strKey);
                    m_btnOperator.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) { }
            @Override
            public void afterTextChanged(Editable s) { }
        });

        m_etGrade.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                String strKey = m_etGrade.getText().toString();
                // Unlike the other fields, an empty grade is never recorded, so clearing this
                // field does not mark it as changed.
                if (strKey.length() > 0 && !strKey.equals(m_doctor.m_mapInfo.get("grade"))) {
                    m_mapDoctorInfo.put("grade", strKey);
                    m_btnOperator.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) { }
            @Override
            public void afterTextChanged(Editable s) { }
        });

        m_etAge.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Age is not stored directly: the watcher turns it into a birthday whose year is
                // the current year minus the age. Empty text counts as age 0, and non-numeric text
                // is ignored by returning early.
                String strKey = m_etAge.getText().toString();
                int nKey = 0;
                if((null != strKey)&&(!"".equals(strKey))){
                    try {
                        nKey = Integer.valueOf(strKey);
                    } catch (NumberFormatException e) {
                        return;
                    }
                }
                int nYear = 0;
                String strBirthday = "";
                Calendar calendar = Calendar.getInstance();
                nYear = calendar.get(Calendar.YEAR);
                nYear = nYear - nKey;
                calendar.set(Calendar.YEAR ,nYear);
                String birthday = m_doctor.m_mapInfo.get("birthday");
                int nYear1 = 0;

                // When a birthday is stored, only its first four characters, the year, are
                // replaced, and the month, day and time are kept. For age 30, the new string
                // starts with a year 30 below the current one, followed by the stored remainder.
                if((null != birthday)&&(!"".equals(birthday))){
                    nYear1 = Integer.valueOf(birthday.substring(0, 4));
                    String strYear = String.valueOf(nYear);
                    strBirthday = strYear +
                            birthday.substring(4, birthday.length());
                }else{
                    // With no stored birthday, the new one is January 1 of the computed year at
                    // the current time of day. It uses the same yyyy-MM-dd HH:mm:ss form that
                    // updateUIAll parses, and nYear1 stays 0, so any nonzero birth year gets
                    // recorded.
                    calendar.set(Calendar.MONTH, 0);
                    calendar.set(Calendar.DATE, 1);
                    Date date = calendar.getTime();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    strBirthday = sdf.format(date);
                }
                // Only a change of birth year counts, so entering the age that matches the stored
                // year records nothing.
                if(nYear != nYear1){
                    m_mapDoctorInfo.put("birthday", strBirthday);
                    m_btnOperator.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    /**
     * Fills the panels that the current mode shows, hides the rest and then calls setOperator. It
     * runs from the Doctor.getInfo callback and does nothing while m_doctor is null.
     */
    public void updateUIAll()
    {
        if (null != m_doctor) {
            if ((MODE_VIEW_BASE <= m_nMode && m_nMode <= MODE_VIEW_MANAGE) ||
                    (MODE_EDIT_BASE <= m_nMode && m_nMode <= MODE_EDIT_MANAGE)) {
                // The ID row falls back from username, to the info map's userid, to the Doctor
                // object's own m_strUserID, taking the first non-empty value.
                String strUsername = m_doctor.m_mapInfo.get("username");
                if (null == strUsername || strUsername.length() == 0) {
                    strUsername = m_doctor.m_mapInfo.get("userid");
                    if (null == strUsername || strUsername.length() == 0) {
                        strUsername = m_doctor.m_strUserID;
                    }
                }
                m_tvID.setText(strUsername);
                m_tvName.setText(m_doctor.m_mapInfo.get("name"));
                MyUtil.showPicture(m_ivPicture, m_doctor.m_mapInfo.get("picture"), R.drawable.icon_doctor);
                m_vBaseInfo.setVisibility(View.VISIBLE);
            }
            else {
                m_vBaseInfo.setVisibility(View.GONE);
            }

            if ((MODE_VIEW_PERSON <= m_nMode && m_nMode <= MODE_VIEW_MANAGE) ||
                    (MODE_EDIT_PERSON <= m_nMode && m_nMode <= MODE_EDIT_MANAGE)) {
                m_tvSex.setText(m_doctor.m_mapInfo.get("sex"));

                // The setText calls below fire the text watchers. A field whose key is missing
                // shows empty text, which differs from null, so its watcher would record it and
                // show the button; setting the age also makes the age watcher compute a birthday.
                // Restoring the snapshot of the pending map and the button visibility afterwards
                // keeps filling the form from counting as an edit.
                HashMap<String, String> mapPending = new HashMap<String, String>(m_mapDoctorInfo);
                int nOperatorVisibility = m_btnOperator.getVisibility();
                // The age shown comes from the birthday's year alone. The string must parse as
                // yyyy-MM-dd HH:mm:ss, and the current year minus its first four characters must
                // be between 0 and 100; otherwise the age field is left empty.
                String strBirthday = m_doctor.m_mapInfo.get("birthday");
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                boolean flag = true;
                Date date = null;
                if((null != strBirthday)&&(!"".equals(strBirthday))) {
                    try {
                        date = sdf.parse(strBirthday);
                    } catch (ParseException e) {
                        flag = false;
                        m_etAge.setText("");
                        e.printStackTrace();
                    }

                    if (flag) {
                        if (date == null) {
                            m_etAge.setText("");
                        } else {
                            String strYearAge = strBirthday.substring(0, 4);
                            int nYearAge =Integer.valueOf(strYearAge);
                            Calendar cal=Calendar.getInstance();
                            int curYear =cal.get(Calendar.YEAR);
                            int age=curYear - nYearAge;
                            if(age <= 100 && age >= 0){
                                m_etAge.setText("" + age);
                            }else{
                                m_etAge.setText("");
                            }
                        }
                    }
                }else{
                    m_etAge.setText("");
                }

                m_etGrade.setText(m_doctor.m_mapInfo.get("grade"));
                m_etPhone.setText(m_doctor.m_mapInfo.get("phone"));
                m_etMobile.setText(m_doctor.m_mapInfo.get("mobile"));
                m_etEmail.setText(m_doctor.m_mapInfo.get("email"));
                m_etName.setText(m_doctor.m_mapInfo.get("name"));
                m_etExpert.setText(m_doctor.m_mapInfo.get("expert"));
                m_etOverview.setText(m_doctor.m_mapInfo.get("overview"));
                m_mapDoctorInfo.clear();
                m_mapDoctorInfo.putAll(mapPending);
                m_btnOperator.setVisibility(nOperatorVisibility);

                m_vPersonInfo.setVisibility(View.VISIBLE);
            }
            else {
                m_vPersonInfo.setVisibility(View.GONE);
            }

            // The management panel appears only in MODE_VIEW_MANAGE; MODE_EDIT_MANAGE hides it.
            if (MODE_VIEW_MANAGE == m_nMode) {
                m_vManageInfo.setVisibility(View.VISIBLE);
            }
            else {
                m_vManageInfo.setVisibility(View.GONE);
            }
            this.setOperator();
        }
    }


    /**
     * Wires the action icons and the operator button for the current mode; it runs at the end of
     * every updateUIAll.
     */
    public void setOperator()
    {
        m_ivCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCall();
            }
        });
        m_ivSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSMS();
            }
        });
        m_ivChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChat();
            }
        });

        // 不在联系人中的要添加
        String strUsername = m_doctor.m_mapInfo.get("username");
        // The chat icon is shown only when the doctor has a username and the application's debug
        // flag is set. In that case, a doctor whose userid is missing from the contact map turns
        // m_bAddContact on.
        if (null != strUsername && strUsername.length() > 0 &&m_app.g_bDebug) {
            m_ivChat.setVisibility(View.VISIBLE);
            String strContactID = m_doctor.m_mapInfo.get("userid");
            if (null != strContactID && strContactID.length() > 0 && m_app.g_user.m_mapContact.get(strContactID) == null) {
                m_bAddContact = true;
            }
        }
        // This runs before the edit-mode branch below, so in edit and add modes that branch
        // replaces this label, visibility and click listener with the save action.
        if (m_bAddContact) {
            m_btnOperator.setText("  加为联系人  ");
            m_btnOperator.setVisibility(View.VISIBLE);
            m_btnOperator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAddContact();
                }
            });
        }

        // Edit and add modes hide calling and texting, make the fields editable and turn the
        // avatar and sex rows into pickers. The save button starts hidden, and only the watchers
        // and pickers reveal it. A click hides it again before validation, so after a failed check
        // it stays hidden until the next edit shows it.
        if ((MODE_EDIT_BASE <= m_nMode && m_nMode <= MODE_EDIT_MANAGE) || MODE_ADD == m_nMode) {
            m_ivCall.setVisibility(View.GONE);
            m_ivSMS.setVisibility(View.GONE);
            m_ivPicture.setOnClickListener(new PictureOnClickListener());

            m_vSex.setOnClickListener(new SexOnClickListener());
            m_etAge.setFocusable(true);
            m_etGrade.setFocusable(true);
            m_etPhone.setFocusable(true);
            m_etMobile.setFocusable(true);
            m_etEmail.setFocusable(true);

            m_etName.setFocusable(true);
            m_etExpert.setFocusable(true);
            m_etOverview.setFocusable(true);

            m_vID.setFocusable(false);
            m_btnOperator.setText("  保存  ");
            m_btnOperator.setVisibility(View.GONE);
            m_btnOperator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    m_btnOperator.setVisibility(View.GONE);
                    if (checkInput()) {
                        m_proBarOperator.setVisibility(View.VISIBLE);
                        onSave();
                    }
                }
            });
        }
        else {
            // View modes make every field read-only by clearing focusability, and the avatar opens
            // a full-screen viewer instead of the editor.
            m_tvName.setOnClickListener(null);
            m_vSex.setOnClickListener(null);
            m_etAge.setFocusable(false);
            m_etGrade.setFocusable(false);
            m_etPhone.setFocusable(false);
            m_etMobile.setFocusable(false);
            m_etEmail.setFocusable(false);
            m_etName.setFocusable(false);
            m_etExpert.setFocusable(false);
            m_etOverview.setFocusable(false);
            m_vID.setFocusable(false);
            m_ivPicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String strPicture = m_doctor.m_mapInfo.get("picture");
                    // With no picture URL, the click does nothing. The viewer gets its images as a
                    // JSON string of the form {"pictures":[{"picture":url}]}, the same shape
                    // PictureOnClickListener sends to the editor.
                    if(strPicture != null && strPicture.length() > 0){
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        try {
                            JSONObject json = new JSONObject();
                            JSONArray json_pictures = new JSONArray();
                            JSONObject json_picture = new JSONObject();
                            json_picture.put("picture", strPicture);
                            json_pictures.put(json_picture);
                            json.put("pictures", json_pictures);
                            bundle.putString("pictures", json.toString());
                        } catch (JSONException ex) {
                            throw new RuntimeException(ex);
                        }
                        intent.putExtras(bundle);
                        intent.setClass(DoctorInfoActivity.this, FSImageActivity.class);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Opens the message screen when the doctor's m_strUserID is already a contact; otherwise it
     * asks for confirmation and sends an add-contact request through the user's chat. In the
     * dialog, the positive slot carries the cancel label and does nothing, while the negative slot
     * carries the confirm label and sends the request.
     */
    class IDOnClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            if (null != m_doctor) {
                String strContactID = m_doctor.m_strUserID;
                if (null != m_app.g_user.m_mapContact.get(strContactID)) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("userid", strContactID);
                    intent.putExtras(bundle);
                    intent.setClass(DoctorInfoActivity.this, MsgActivity.class);
                    startActivity(intent);
                } else {
                    AlertDialog.Builder dialogServer = new AlertDialog.Builder(DoctorInfoActivity.this);
                    dialogServer.setTitle("聊聊");
                    dialogServer.setMessage("要添加" + strContactID + "为好友吗?");
                    dialogServer.setPositiveButton("取消", null);
                    dialogServer.setNegativeButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            m_app.g_user.m_chat.sendAddContactRequest(m_doctor);
                        }
                    });
                    dialogServer.show();
                }
            }
        }
    }

    /**
     * 身份证输入
     */
    class IDNumberOnClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // Opens the generic input screen under request code INPUT_IDNUMBER, prefilled with the
            // pending idnumber value rather than the loaded one.
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("name", "身份证");
            bundle.putString("value", m_mapDoctorInfo.get("idnumber"));
            intent.putExtras(bundle);
            intent.setClass(DoctorInfoActivity.this, MyInputActivity.class);
            startActivityForResult(intent, INPUT_IDNUMBER);
        }
    }


    /**
     * Offers the two sex labels as a single choice and preselects the one equal to the current
     * text; if neither matches, the search loop leaves the index at 2, past both items. Picking a
     * different label updates the text, records a pending "sex" change and shows the save button,
     * and every pick closes the dialog.
     */
    class SexOnClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            AlertDialog.Builder dialog = new AlertDialog.Builder(DoctorInfoActivity.this);
            final String[] items = {"男", "女"};
            dialog.setCancelable(true);

            String strSex = m_tvSex.getText().toString();
            int nSexIndex = 0;
            for (nSexIndex = 0; nSexIndex < items.length && !strSex.equals(items[nSexIndex]); nSexIndex++);
            dialog.setSingleChoiceItems(items, nSexIndex, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String value = items[which];
                    if (!value.equals(m_tvSex.getText().toString())) {
                        m_tvSex.setText(value);
                        m_mapDoctorInfo.put("sex", value);
                        m_btnOperator.setVisibility(View.VISIBLE);
                    }
                    dialog.cancel();
                }
            });
            dialog.setPositiveButton("取消", null);
            dialog.show();
        }
    }

    /**
     * Opens the image editor on the doctor's current avatar, or on a fixed default image URL when
     * none is set, using request code INPUT_PICTURE. The result comes back through
     * FSImageActivity.s_list in onActivityResult.
     */
    class PictureOnClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putBoolean("clip", true);
            bundle.putInt("mode", 2);
            bundle.putInt("maxAddNum", 1);
            String strPicture = m_doctor.m_mapInfo.get("picture");
            if (null == strPicture || strPicture.length() == 0) {
                strPicture = "http://203.0.113.10/fs11/img/icon_doctor.png";
            }
            try {
                JSONObject json = new JSONObject();
                JSONArray json_pictures = new JSONArray();
                JSONObject json_picture = new JSONObject();
                json_picture.put("picture", strPicture);
                json_pictures.put(json_picture);
                json.put("pictures", json_pictures);
                bundle.putString("title", "头像编辑");
                bundle.putString("pictures", json.toString());
                // This put overwrites the earlier "mode" value of 2, so the editor receives mode
                // 1.
                bundle.putInt("mode", 1);
            } catch (JSONException ex) {
                throw new RuntimeException(ex);
            }

            intent.putExtras(bundle);
            intent.setClass(DoctorInfoActivity.this, FSImageActivity.class);
            startActivityForResult(intent, INPUT_PICTURE);
        }
    }

    /**
     * 对所有的控件判断， 如果合法返回true，否则 false
     * @return  boolean
     */
    public boolean checkInput(){
        // Only age, mobile and email are validated, in that order, after spaces are removed. The
        // first failure shows its toast and returns false, and empty values pass.
        boolean bResult = false;
        String strAge = m_etAge.getText().toString();
        String strMobile = m_etMobile.getText().toString();
        String strEmail = m_etEmail.getText().toString();
        strAge = strAge.replaceAll(" ", "");
        strMobile = strMobile.replaceAll(" ","");
        strEmail = strEmail.replaceAll(" ","");

        String pattern = "\\w+([-+.']\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w)*";
        Pattern rege = Pattern.compile(pattern);
        Matcher matcher = rege.matcher(strEmail);

        int nAge = 0;
        if((null != strAge)&&(!"".equals(strAge))){
            nAge = Integer.valueOf(strAge);
        }
        // Age is valid when empty or between 0 and 100 inclusive; for example, 101 fails on the
        // upper bound.
        if((strAge.length() > 0 && nAge < 0) || nAge > 100){
            showToast("请输入正确的年龄", m_handler);
        } else if(strMobile.length() > 0 && !MyUtil.isMobileNO(strMobile)) {
            showToast("请输入正确的手机号码", m_handler);
        } else if(strEmail.length() > 0 && !matcher.matches()){
            showToast("请输入正确的邮箱格式", m_handler);
        } else {
            bResult = true;
        }

        return bResult;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == INPUT_NAME && resultCode == RESULT_OK && data != null) {
                String value = data.getExtras().getString("value");
                if (!value.equals(m_tvName.getText().toString())) {
                    m_tvName.setText(value);
                    m_mapDoctorInfo.put("name", value);
                    m_btnOperator.setVisibility(View.VISIBLE);
                }
            }
            else if (requestCode == INPUT_PICTURE && resultCode == RESULT_OK && data != null) {
                // The image editor hands its pictures back through the static
                // FSImageActivity.s_list rather than the intent, and only a list with exactly one
                // entry is used.
                ArrayList<HashMap<String, Object>> pictures = FSImageActivity.s_list;
                if (null != pictures && pictures.size() == 1) {
                    HashMap<String, Object> mapPicture = pictures.get(0);
                    if (null != mapPicture) {
                        // 图片保存
                        Object obj = mapPicture.get("bitmap");
                        // A returned bitmap is only displayed and kept in m_bitmap; onSave uploads
                        // it when the user saves.
                        if (null != obj) {
                            m_bitmap = (Bitmap)obj;
                            m_ivPicture.setImageBitmap(m_bitmap);
                            m_btnOperator.setVisibility(View.VISIBLE);
                        }

                        // 图片删除
                        String strFunc = (String)mapPicture.get("func");
                        String strPicture = (String)mapPicture.get("picture");
                        // A "del" result clears the picture only when it names the doctor's
                        // current picture URL. The picture is cleared in the loaded map and also
                        // recorded as a pending empty value, so the default drawable shows.
                        if (null != strFunc && strFunc.equals("del") &&
                                null != strPicture && strPicture.equals(m_doctor.m_mapInfo.get("picture"))) {
                            m_doctor.m_mapInfo.put("picture", "");
                            m_mapDoctorInfo.put("picture", "");
                            MyUtil.showPicture(m_ivPicture, m_doctor.m_mapInfo.get("picture"), R.drawable.icon_doctor);
                            m_btnOperator.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            else if (requestCode == INPUT_SEX && resultCode == RESULT_OK && data != null) {
                String value = data.getExtras().getString("value");
                if (!value.equals(m_tvSex.getText().toString())) {
                    m_tvSex.setText(value);
                    m_mapDoctorInfo.put("sex", value);
                    m_btnOperator.setVisibility(View.VISIBLE);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            showToast("请输入正确的信息", m_handler);
        }
    }

    /**
     * A pending avatar is uploaded first, because the submitted map has to carry its server URL
     * under "picture"; without a new bitmap, the method submits directly. Before posting, the
     * bitmap goes through MyUtil.bitmapSizeLimit with 320 and 240.
     */
    public void onSave()
    {
        if (null != m_bitmap) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            Bitmap bitmap = MyUtil.bitmapSizeLimit(m_bitmap, 320, 240);
            params.put("file", bitmap);

            MyUtil.post(m_app.g_strUploadURL, params, new MyUtil.onListener() {
                public void onResult(Object objResult) {
                    try {
                        String strResult = (String)objResult;
                        // A successful upload reply is a JSON array whose first object has code 1
                        // and the new image URL in "info". Anything else, including a parse error,
                        // hides the progress bar, restores the save button and shows an
                        // upload-failure alert.
                        if (null != strResult && strResult.length() > 0) {
                            JSONArray jsonArray = new JSONArray(strResult);
                            if (jsonArray.length() > 0) {
                                JSONObject jsonResult = jsonArray.getJSONObject(0);
                                int code = jsonResult.getInt("code");
                                if (1 == code) {
                                    String strURL = jsonResult.getString("info");
                                    m_mapDoctorInfo.put("picture", strURL);
                                    onSubmit();
                                    return;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    m_proBarOperator.setVisibility(View.GONE);
                    m_btnOperator.setVisibility(View.VISIBLE);
                    showAlertDialog("医生信息", "文件上传失败", m_handler);
                }
            });
        }
        else {
            onSubmit();
        }
    }

    /**
     * Sends the pending map, with the user's session, through Doctor.modInfo. The reply is a
     * JSONObject in which code 1 means success; any other code shows the server's "info" text, and
     * a null reply or a JSON error shows a generic failure.
     */
    public void onSubmit() {
        if (null != m_doctor) {
            m_doctor.modInfo(m_app.g_user.m_strSession, m_mapDoctorInfo, new MyUtil.onListener() {
                public void onResult(Object objResult) {
                    try {
                        if (null != objResult) {
                            JSONObject jsonResult = (JSONObject) objResult;

                            int code = jsonResult.getInt("code");
                            if (1 == code) {
                                // On success, the name header is refreshed from the edit field,
                                // and each pending entry is copied into the application user's
                                // m_mapInfo rather than into m_doctor.m_mapInfo. RESULT_OK is set
                                // with an empty intent for the caller.
                                String strKey = m_etName.getText().toString();
                                m_tvName.setText(strKey);

                                showToast("修改信息成功", m_handler);

                                Iterator<String> iter = m_mapDoctorInfo.keySet().iterator();
                                while (iter.hasNext()) {
                                    String key = iter.next();
                                    String value = m_mapDoctorInfo.get(key);
                                    m_app.g_user.m_mapInfo.put(key, value);
                                }

                                Intent intent = new Intent();
                                setResult(RESULT_OK, intent);

                                m_btnOperator.setVisibility(View.GONE);
                                m_proBarOperator.setVisibility(View.GONE);
                                return;
                            } else {
                                m_proBarOperator.setVisibility(View.GONE);
                                m_btnOperator.setVisibility(View.VISIBLE);
                                showAlertDialog("修改信息失败", jsonResult.getString("info"), m_handler);
                            }
                            // This return skips the generic failure alert once the specific one
                            // has been shown.
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    m_proBarOperator.setVisibility(View.GONE);
                    m_btnOperator.setVisibility(View.VISIBLE);
                    showAlertDialog("医生信息", "修改信息失败", m_handler);
                }
            });
        }
    }

    /**
     * Texting requires a mobile number that passes MyUtil.isMobileNO. The SMS app then opens
     * addressed to that number, with a body that starts with the doctor's name.
     */
    public void onSMS()
    {
        String strMobile = m_doctor.m_mapInfo.get("mobile");
        String strName = m_doctor.m_mapInfo.get("name");
        if(null != strMobile && strMobile.length() > 0 && MyUtil.isMobileNO(strMobile)){
            Uri uriSMSTo = Uri.parse("smsto:" + strMobile);
            Intent intent = new Intent(Intent.ACTION_SENDTO, uriSMSTo);
            intent.putExtra("sms_body", strName+"您好");
            startActivity(intent);
        }else{
            showToast("手机号码为空或者格式错误", m_handler);
        }
    }

    /**
     * Calling needs only a non-empty mobile number, with no format check, and asks for
     * confirmation first. ACTION_CALL dials directly, and Android requires the CALL_PHONE
     * permission for it.
     */
    public void onCall()
    {
        final String strMobile = m_doctor.m_mapInfo.get("mobile");

        if(null != strMobile && strMobile.length() > 0){
            DialogInterface.OnClickListener okButtonListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent phoneIntent = new Intent("android.intent.action.CALL",
                            Uri.parse("tel:" + strMobile));
                    startActivity(phoneIntent);
                }
            };
            showAlertDialog("拨打电话", "要拨打" + strMobile + "号码吗？", m_handler, okButtonListener, null);
        }else{
            showToast("手机号码为空，不能执行该操作", m_handler);
        }
    }

    /**
     * Opens the message screen for the doctor's userid, first creating a local contact entry when
     * the doctor is not yet in the user's contact map. Nothing happens when m_doctor is null or
     * userid is empty.
     */
    public void onChat() {
        if (null != m_doctor) {
            String strContactID = m_doctor.m_mapInfo.get("userid");
            if (null != strContactID && strContactID.length() > 0) {
                if (m_app.g_user.m_mapContact.get(strContactID) == null) {
                    // The contact's display name falls back from name, to username, to the userid
                    // itself.
                    String strName = m_doctor.m_mapInfo.get("name");
                    if (null == strName || strName.length() == 0) {
                        strName = m_doctor.m_mapInfo.get("username");
                        if (null == strName || strName.length() == 0) {
                            strName = strContactID;
                        }
                    }
                    Contact userContact = new Contact(m_app, strContactID);
                    userContact.m_role = 3;
                    userContact.m_chatStatus.m_nStatus = 1;
                    // The contact identity is the value MyUtil.getMD532Str returns for the current
                    // user's id and the doctor's id joined by an underscore, for example "u1_d7"
                    // for user u1 and doctor d7.
                    userContact.m_mapContactInfo.put("contactidentity", MyUtil.getMD532Str(m_app.g_user.m_strUserID + "_" + strContactID));
                    userContact.m_mapContactInfo.put("userid", m_app.g_user.m_strUserID);
                    userContact.m_mapContactInfo.put("contactid", strContactID);
                    userContact.m_mapContactInfo.put("contactname", strName);
                    userContact.m_mapContactInfo.put("contactpicture", m_doctor.m_mapInfo.get("picture"));
                    userContact.m_mapContactInfo.put("recentinfo", "新对话");
                    userContact.m_mapContactInfo.put("recentdate", m_app.g_formatter.format(new Date()));
                    // Unlike onAddContact, this method only adds the contact to the in-memory map
                    // and sends no add-contact request.
                    m_app.g_user.m_mapContact.put(strContactID, userContact);

                    // 通知界面更新
                    if (null != m_app.g_user.m_chat.m_handlerChat) {
                        // CHAT_INSTALL_CONTACT_MESSAGE is sent to the chat screen's handler, when one exists, so its
                        // list picks up the new contact.
                        m_app.g_user.m_chat.m_handlerChat.sendEmptyMessage(MyChat.CHAT_INSTALL_CONTACT_MESSAGE);
                    }
                }

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("userid", strContactID);
                intent.putExtras(bundle);
                intent.setClass(this, MsgActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Asks for confirmation, then sends an add-contact request for m_doctor through the user's
     * chat. The dialog names the doctor, or uses the userid when the name is empty, and nothing
     * happens when userid is empty.
     */
    public void onAddContact() {

        String strContactID = m_doctor.m_mapInfo.get("userid");
        if (null != strContactID && strContactID.length() != 0) {
            String strName = m_doctor.m_mapInfo.get("name");
            if (null == strName || strName.length() == 0) {
                strName = strContactID;
            }
            DialogInterface.OnClickListener okButtonListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    m_app.g_user.m_chat.sendAddContactRequest(m_doctor);
                }
            };
            this.showAlertDialog("加为联系人", "要将\"" + strName + "\"加为联系人吗？", m_handler, okButtonListener, null);
        }
    }
}
