/*
 * Edits one treatment entry (a Solution passed in by the caller): its name, unit price, count,
 * remarks and, in clinics flagged as professional, its doctor and nurse. onCreate must read the
 * extras before finding and wiring views, because setupViews and showSolution read the solution
 * object. Text watchers write price and remarks straight into that shared solution, and the add
 * and minus buttons change its count. Three child screens (name template, doctor, nurse) update it
 * through onActivityResult, matched by request code. The finish button returns the solution, with
 * its doctor and nurse, under the same keys loadExtras reads.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.basedata.CurrentClinicPrivileges;
import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.bean.Solution;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.Logger;

import java.io.Serializable;

/**
 * 修改处置界面。
 * 修改处置名称界面完成处置名称选择后会返回该界面。
 * */
public class CB6_EditSolutionActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * The three request codes only need to differ from each other; onActivityResult uses them to
     * tell which child screen answered.
     */
    private final int               solutionRequestCode = 2;     //处置模板界面请求码
    private final int               doctorRequestCode   = 3;     //选择医生界面请求码
    private final int               nurseRequestCode    = 4;     //选择护士界面请求码

    private LinearLayout            contentLayout;
    private ScrollView              scrollView;         //滚动view
    private TextView                nameText;           //处置名称文本
    private EditText                priceEdit;          //处置单价编辑
    private TextView                countText;          //处置次数文本
    private EditText                remarksEdit;        //处置备注编辑
    private TextView                remarksCountText;   //备注长度文本

    private View                    minusButton;        //减少次数
    private View                    headerView;
    private TextView                doctorText;         //医生文本
    private TextView                nurseText;          //护士文本

    /**
     * Read from key_4, defaulting to -1 when absent; 0 and 3 allow editing, and any other value
     * makes the screen read-only in setupViews.
     */
    private int                     editMode;           //操作类型
    /**
     * The single object that every watcher, button and result handler changes in place;
     * submitResult sends it back as the result.
     */
    private Solution                solution;           //当前的处置信息

    /**处置单价编辑框监听器*/
    private TextWatcher priceWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Empty text stores 0, and non-empty text that does not parse as a double, such as a
            // lone ".", also stores 0 rather than keeping the previous price.
            if(!TextUtils.isEmpty(s)) {
                double price = 0;
                try {
                    price = Double.valueOf(s.toString());
                }catch(NumberFormatException numException){
                }
                solution.setPrice(price);
            } else {
                solution.setPrice(0);
            }
            Logger.info("备注单价：" + s.toString());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**备注编辑框监听器*/
    private TextWatcher remarksWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every keystroke and on setText, so the solution's remarks and the length
            // label (for example "12" for twelve characters) follow the box.
            solution.setRemarks(s.toString());
            Logger.info("备注修改：" + s.toString());
            remarksCountText.setText(s.length() + "");
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**从Intent加载所需的处置、医生、护士实体等信息*/
    private void loadExtras() {
        Intent intent = this.getIntent();
        // key_1 must hold a Solution, since the next lines and every later method use it; the
        // doctor and nurse extras are attached to it here, replacing whatever it carried.
        solution = (Solution)intent.getSerializableExtra("key_1");
        DoctorInfo doctor = (DoctorInfo)intent.getSerializableExtra("key_2");
        DoctorInfo nurse = (DoctorInfo)intent.getSerializableExtra("key_3");
        editMode = intent.getIntExtra("key_4", -1);
        solution.setDoctor(doctor);
        solution.setNurse(nurse);
    }
    /**全页面加载完成后再赋值*/
    private void setupViews() {
        // Only when the current clinic's isprofessional value is 1 are the doctor and nurse rows
        // shown and their labels assigned, and here the solution must carry non-null doctor and
        // nurse objects; elsewhere doctorText and nurseText stay null, and the pick buttons that
        // lead to those results are wired only in this branch.
        if(1 == UserSession.getCurrentClinic().getIsprofessional()) {
            findViewById(R.id.layout_cb_editsolution_doctolayout).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_cb_editsolution_pickdoctor_button).setOnClickListener(this);
            findViewById(R.id.layout_cb_editsolution_picknurse_button).setOnClickListener(this);
            doctorText = (TextView)findViewById(R.id.cb_editsolution_doctor_text);
            nurseText = (TextView)findViewById(R.id.cb_editsolution_nurse_text);
            doctorText.setText(solution.getDoctor().getDoctorname());
            nurseText.setText(solution.getNurse().getDoctorname());
        }else {
            findViewById(R.id.layout_cb_editsolution_doctolayout).setVisibility(View.GONE);
        }
        // In read-only modes the name row gets no click listener, and the add, minus and price
        // controls are hidden or disabled, overriding the privilege-based enabling done in
        // findViews.
        if(3 == editMode || 0 == editMode) {
            findViewById(R.id.layout_cb_editsolution_titlelayout).setOnClickListener(this);
            findViewById(R.id.cb_editsolution_add).setOnClickListener(this);
            minusButton.setOnClickListener(this);
        } else {
            findViewById(R.id.layout_cb_editsolution_addminus).setVisibility(View.GONE);
            priceEdit.setEnabled(false);
            findViewById(R.id.cb_editsolution_price_edit_bg_view).setVisibility(View.INVISIBLE);
            findViewById(R.id.cb_editsolution_add).setVisibility(View.GONE);
            minusButton.setVisibility(View.GONE);
        }
        // Watchers are attached before showSolution so that filling the boxes runs them, writing
        // the shown price and remarks back into the solution and filling the remarks length label.
        remarksEdit.setOnFocusChangeListener(this);
        remarksEdit.addTextChangedListener(remarksWatcher);
        priceEdit.addTextChangedListener(priceWatcher);
        showSolution();
        titleBar.titleView.setText("修改");
        titleBar.setup();
        titleBar.rightButton.setText("完成");
        titleBar.rightButton.setOnClickListener(this);
    }

    private void findViews() {
        headerView = findViewById(R.id.cb_editsolution_header_layout);
        scrollView = (ScrollView)findViewById(R.id.cb_editsolution_scrollview);
        contentLayout = (LinearLayout)findViewById(R.id.layout_cb_editsolution_contentlayout);
        nameText = (TextView)findViewById(R.id.cb_editsolution_name_text);
        priceEdit = (EditText)findViewById(R.id.cb_editsolution_price_edit);
        // Price editing first depends on privilege 10105; setupViews may then disable it again by
        // edit mode, so findViews has to run before setupViews.
        priceEdit.setEnabled(CurrentClinicPrivileges.hasPrivilege10105());
        findViewById(R.id.cb_editsolution_price_edit_bg_view).setVisibility(CurrentClinicPrivileges.hasPrivilege10105()?View.VISIBLE:View.INVISIBLE);
        countText = (TextView)findViewById(R.id.cb_editsolution_count);
        remarksEdit = (EditText)findViewById(R.id.cb_editsolution_remarks_edit);
        remarksCountText = (TextView)findViewById(R.id.cb_editsolution_remarks_text_number_text);
        minusButton = findViewById(R.id.cb_editsolution_minus);
        this.initTitleBar();
    }
    /**启动修改处置名称界面*/
    private void startModifyDisposeName() {
        Intent intent = new Intent(context,CB7_ModifyDisposeNameActivity.class);
        // The chosen template comes back under key_1 and is handled in the solutionRequestCode
        // branch of onActivityResult.
        startActivityForResult(intent,solutionRequestCode);
    }
    /**完成后返回界面*/
    private void submitResult() {
        Intent intent = new Intent();
        // The keys mirror those read in loadExtras, and the doctor and nurse are sent both inside
        // the solution and as separate extras.
        intent.putExtra("key_1", (Serializable) solution);
        intent.putExtra("key_2", solution.getDoctor());
        intent.putExtra("key_3", solution.getNurse());
        this.setResult(RESULT_OK, intent);
        finish();
    }
    /**选择医生*/
    private void pickDoctor() {
        Intent empIntent = new Intent(context,EmployeeActivity.class);
        empIntent.putExtra("title", "选择医生");
        empIntent.putExtra("select", true);
        // The current doctor's id goes along with the request; the picked employee returns under
        // the "doctor" extra and is handled by the doctorRequestCode branch.
        empIntent.putExtra("doctorId", solution.getDoctor().getDoctorid());
        empIntent.putExtra("rt_type", 300);
        empIntent.putExtra("is_no_doc", false);
        startActivityForResult(empIntent, doctorRequestCode);
    }
    /**选择护士*/
    private void pickNurse() {
        Intent empIntent = new Intent(context,EmployeeActivity.class);
        empIntent.putExtra("title", "选择护士");
        empIntent.putExtra("select", true);
        // Same request as pickDoctor except for the title, the nurse's id, rt_type and the
        // is_no_doc flag; the result also returns under the "doctor" extra key and is routed by
        // nurseRequestCode.
        empIntent.putExtra("doctorId", solution.getNurse().getDoctorid());
        empIntent.putExtra("rt_type", 500);
        empIntent.putExtra("is_no_doc", true);
        startActivityForResult(empIntent, nurseRequestCode);
    }
    /**显示信息到界面*/
    private void showSolution() {
        String solutionName = solution.getName();
        if(!TextUtils.isEmpty(solutionName)) {
            nameText.setText(solutionName);
        } else {
            nameText.setText("");
        }
        double price = solution.getPrice();
        // A price of 15 shows as "15.0", and because priceWatcher is already attached, that text
        // is parsed back into the solution as 15.0.
        priceEdit.setText(String.valueOf(price));
        countText.setText(String.valueOf(solution.getCounts()));
        String remarks = solution.getRemarks();
        if(!TextUtils.isEmpty(remarks)) {
            remarksEdit.setText(remarks);
        } else {
            remarksEdit.setText("");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, and results without data, leave the solution unchanged.
        if(RESULT_OK == resultCode) {
            if(doctorRequestCode == requestCode && null != data) {
                DoctorInfo doctorInfo = (DoctorInfo)data.getSerializableExtra("doctor");
                solution.setDoctor(doctorInfo);
                doctorText.setText(doctorInfo.getDoctorname());
            } else if(nurseRequestCode == requestCode && null != data) {
                DoctorInfo doctorInfo = (DoctorInfo)data.getSerializableExtra("doctor");
                solution.setNurse(doctorInfo);
                nurseText.setText(doctorInfo.getDoctorname());
            }else if(solutionRequestCode == requestCode && null != data) {
                Solution newSolution = (Solution)data.getSerializableExtra("key_1");
                // copy takes over the template's fields, so the teeth and the count currently on
                // screen are kept and restored afterwards. Empty or unparsable text falls back to 1.
                String teeth = solution.getTeeth();
                solution.copy(newSolution);
                solution.setTeeth(teeth);
                String countStr = countText.getText().toString();
                int count = 1;
                try{
                    if(!TextUtils.isEmpty(countStr)) {
                        count = Integer.valueOf(countStr);
                    }
                } catch(NumberFormatException e) {
                    e.printStackTrace();
                }
                // For example, "3" on screen keeps a count of 3 whatever count the template
                // carried.
                solution.setCounts(count);
                if(!TextUtils.isEmpty(newSolution.getName())) {
                    nameText.setText(newSolution.getName());
                } else {
                    nameText.setText("");
                }
                // Showing the template's price runs priceWatcher, which writes it back into the
                // solution.
                double price = solution.getPrice();
                priceEdit.setText(String.valueOf(price));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.cb_editsolution_add:
                // Each tap adds one and shows it, so 2 becomes 3; the minus button is made visible
                // again once the count is positive.
                solution.setCounts(solution.getCounts()+1);//加
                countText.setText(String.valueOf(solution.getCounts()));
                if(solution.getCounts() > 0 && minusButton.getVisibility() != View.VISIBLE) {
                    minusButton.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.cb_editsolution_minus:
                // Decrements only while the result stays above zero, so the count never drops
                // below 1 here: at 1 a tap does nothing, and at 2 it becomes 1.
                if((solution.getCounts()-1) > 0) {
                    solution.setCounts(solution.getCounts()-1);
                    countText.setText(String.valueOf(solution.getCounts()));
                    if(solution.getCounts() <= 0 && minusButton.getVisibility() == View.VISIBLE) {
                        minusButton.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.layout_cb_editsolution_titlelayout:
                startModifyDisposeName();
                break;
            // The title bar's right button, set to 完成 in setupViews, ends the screen with
            // RESULT_OK.
            case R.id.base_title_bar_rightTxt:
                submitResult();
                break;
            case R.id.layout_cb_editsolution_pickdoctor_button:
                pickDoctor();
                break;
            case R.id.layout_cb_editsolution_picknurse_button:
                pickNurse();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the flag is already false while the base class creates
        // itself.
        swipeBackEnabled = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_cb_editsolution);
        // Order matters: the extras come first because setupViews uses both the solution and the
        // views that findViews finds.
        loadExtras();
        findViews();
        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onFocusChange(final View v, boolean hasFocus) {
        // Only the remarks box gaining focus starts the scroll; losing focus does nothing.
        if(remarksEdit.getId() == v.getId() && hasFocus) {
            // 延迟滚动到底部，使备注编辑框可见
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Scrolls to the bottom: content 1800 px tall in a 1200 px scroll view gives
                    // 600, and content shorter than the view gives a negative value, which is
                    // clamped to 0. The sizes are read after the 500 ms delay, not when focus
                    // arrives.
                    int scrollY = contentLayout.getMeasuredHeight() - scrollView.getHeight();
                    if(scrollY < 0) {
                        scrollY = 0;
                    }
                    scrollView.scrollTo(0, scrollY);
                }
            }, 500);

        }
    }
}
