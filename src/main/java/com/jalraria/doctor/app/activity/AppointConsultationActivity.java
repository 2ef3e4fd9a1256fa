/*
 * First step of booking a consultation. It collects a date, a duration, a patient and a remark
 * into a ConsultantionBean, then hands the bean to the order detail screen. The bean comes from
 * the "consultBean" extra or is created empty. onCreate loads the bean before initView, which
 * writes the current clinic's doctor name into it and pre-fills the labels when a professor is
 * set. The date and patient pickers return through onActivityResult, which updates the bean and
 * the labels together. goNext validates the bean's stored fields, not the labels, before moving on
 * and closing this screen.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.res.util.ToastUtils;

import com.jalraria.doctor.app.bean.CustomerBean;
import com.base.bean.ProfessorBean;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.ConsultantionBean;
import com.jalraria.doctor.app.dao.UserSession;

/**
 * 预约会诊
 */
public class AppointConsultationActivity extends BaseActivity implements
        View.OnClickListener {

    private TextView professorView;
    private TextView doctorView;
    private TextView customerView;
    private TextView dateView;
    private TextView durationView;

    private EditText remarkEdit;

    private ConsultantionBean consultation;
    private ConsultantionBean originalBean;


    /**
     * The input is in milliseconds; e.g. 5400000 gives 1 hour and 30 minutes, shown as "1小时30分钟",
     * and anything under one minute gives an empty string.
     */
    private String formatMinutes(long millis) {
        long hour = millis / 3600000;
        long minute = (millis - (hour * 3600000)) / 60000;
        StringBuilder stringBuilder = new StringBuilder("");
        if (hour > 0) {
            stringBuilder.append(hour + "小时");
        }
        if (minute > 0) {
            stringBuilder.append(minute + "分钟");
        }
        return stringBuilder.toString();
    }

    private void loadConsultation() {
        // Without the extra, or if it holds null, a fresh bean is used; otherwise the passed bean
        // object itself is edited.
        if (getIntent().hasExtra("consultBean")) {
            originalBean = (ConsultantionBean) getIntent().getSerializableExtra("consultBean");
        }
        if (originalBean == null) {
            consultation = new ConsultantionBean();
        } else {
            consultation = originalBean;
        }
    }

    private void goNext(View v) {
        // Checks run in the order date, duration, patient against the bean, so only values set
        // through the pickers count.
        if (TextUtils.isEmpty(consultation.getAppointDate())) {
            ToastUtils.show(context, "会诊日期不能为空");
            return;
        }
        if (TextUtils.isEmpty(consultation.getAppointDuration())) {
            ToastUtils.show(context, "会诊时长不能为空");
            return;
        }
        if (TextUtils.isEmpty(consultation.getAppointCustomer())) {
            ToastUtils.show(context, "问诊患者不能为空");
            return;
        }
        // The remark is read from the EditText only at this point; typing alone does not update
        // the bean.
        if (remarkEdit != null) {
            consultation.setAppointRemark(remarkEdit.getText().toString());
        }
        Intent details = new Intent(context, ConsultantionOrderDetailActivity.class);
        details.putExtra("orderInfo", consultation);
        // This screen finishes after starting the next one, so going back from the detail screen
        // skips it.
        startActivity(details);
        finish();
    }


    private void initView() {
        // Uses titleBar, which onCreate sets up through initTitleBar before calling this method.
        titleBar.setRightButton("下一步", this::goNext);
        titleBar.titleView.setText("预约会诊");
        titleBar.setBackVisible(false);

        // 会诊专家
        professorView = (TextView) findView(R.id.consultant_select_doctor);

        // 预约日期
        dateView = (TextView) findView(R.id.full_item_select_date);

        // 会诊时长
        durationView = (TextView) findView(R.id.select_consultantion_time);

        // 问诊医生
        doctorView = (TextView) findView(R.id.full_item_doctor);

        // 问诊患者
        customerView = (TextView) findView(R.id.full_item_customer);

        // 备注
        remarkEdit = (EditText) findView(R.id.edit_input_more);

        bindClick(R.id.full_item_select_date_layout, this);//选择会诊时间
        bindClick(R.id.full_item_set_date_layout, this);//会诊日期
        bindClick(R.id.full_item_customer_layout, this);//就诊人选择

        String docName = UserSession.getCurrentClinic().getDocname();
        // The current clinic's doctor name overwrites whatever doctor the bean carried.
        consultation.setAppointDoctor(docName);
        doctorView.setText(TextUtils.isEmpty(docName) ? "" : docName);

        // Pre-filling happens only for a bean that already carries a professor; otherwise the
        // professor label is left unset.
        if (consultation != null && consultation.getProfessor() != null) {
            ProfessorBean professorBean = consultation.getProfessor();
            professorView.setText(professorBean.getName());

            dateView.setText(consultation.getAppointDate());
            durationView.setText(consultation.getAppointDuration());
            doctorView.setText(consultation.getAppointDoctor());
            customerView.setText(consultation.getAppointCustomer());
        }

    }

    public View findView(int id) {
        return findViewById(id);
    }

    public void bindClick(int id, View.OnClickListener onClickListener) {
        this.findView(id).setOnClickListener(onClickListener);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 11113:// 日期时间选择
                String date = data.getStringExtra("date");
                String duration = data.getStringExtra("duration");
                String temp = "";
                if (consultation != null) {
                    if (!TextUtils.isEmpty(date)) {
                        consultation.setAppointDate(date);
                    }
                    if (!TextUtils.isEmpty(duration)) {
                        // The duration extra is read as label##milliseconds, and num is the count
                        // of 15-minute units. For example, 3600000 gives 3600000/1000/60/15 = 4,
                        // and the label gets "（共1小时）" appended.
                        String[] dArray = duration.split("##");
                        if (dArray != null && !TextUtils.isEmpty(dArray[1])) {
                            long du = Long.parseLong(dArray[1]);
                            long num = du / 1000 / 60 / 15;
                            consultation.setNum(num);
                            if (!TextUtils.isEmpty(dArray[0])) {
                                temp = dArray[0] + "（共" + formatMinutes(du) + "）";
                                consultation.setAppointDuration(temp);
                            }
                        }
                    }
                }
                // Labels change only for non-empty values, so a partial result keeps the previous
                // text.
                if (!TextUtils.isEmpty(date) && dateView != null) {
                    dateView.setText(date);
                }
                if (!TextUtils.isEmpty(temp) && durationView != null) {
                    durationView.setText(temp);
                }
                break;
            case 11114:
                CustomerBean customBean = (CustomerBean) data.getSerializableExtra("customer");
                if (customBean == null) return;

                String savedId = customBean.getPatientid();
                String seriesMember = customBean.getSex();
                String diagnosis = customBean.getDiseasehistory();
                String age = customBean.getAge();
                // The summary joins patient id, sex, disease history and age with two spaces,
                // skips empty parts, and adds 岁 after the age.
                StringBuilder customTextBuild = new StringBuilder();
                if (!TextUtils.isEmpty(savedId))
                    customTextBuild.append(savedId);
                if (!TextUtils.isEmpty(seriesMember))
                    customTextBuild.append("  " + seriesMember);
                if (!TextUtils.isEmpty(diagnosis))
                    customTextBuild.append("  " + diagnosis);
                if (!TextUtils.isEmpty(age))
                    customTextBuild.append("  " + age + "岁");

                String customText = customTextBuild.toString();
                if (consultation != null) {
                    // The full customer bean is stored alongside the summary text that is shown on
                    // screen.
                    consultation.setCustomerBean(customBean);
                    consultation.setAppointCustomer(customText);
                }
                if (customerView != null)
                    customerView.setText(customText);

                break;

            default:
                break;
        }

    }

    @Override
    public void onClick(View view) {
        Intent i;
        switch (view.getId()) {
            case R.id.full_item_customer_layout:// 问诊患者
                i = new Intent(context, C0_CustomerMainActivity.class);
                i.putExtra("key_1", true);
                startActivityForResult(i, 11114);
                break;
            // Both date rows fall through to the same picker, which receives the current bean and
            // reports back on request code 11113.
            case R.id.full_item_select_date_layout:// 就诊日期选择

            case R.id.full_item_set_date_layout:
                i = new Intent(context, ConsultationDateActivity.class);
                i.putExtra("ConsultantionBean", consultation);
                i.putExtra("needFeedback", true);
                i.putExtra("key_1", 4);
                startActivityForResult(i, 11113);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consultantion_appointment);
        // The order is title bar, then bean, then views, because initView needs both the title bar
        // and a non-null consultation.
        initTitleBar();
        loadConsultation();
        initView();
    }
}
