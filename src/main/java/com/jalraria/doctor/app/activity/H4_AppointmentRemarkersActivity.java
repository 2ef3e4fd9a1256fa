/*
 * Edits the remark of one appointment received through the launching intent and keeps a live count
 * of characters left out of a 150-character limit. When the user confirms, the text is compared
 * with the remark the screen opened with. Unchanged text simply cancels; changed text is written
 * into the appointment and sent to AppointmentApi.addAppointment on a RequestTask.
 * OnResponseResults then either returns the new remark and the caller's list position as RESULT_OK
 * or shows a failure toast, while both back paths finish with RESULT_CANCELED.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.AppointmentApi;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.bean.Appointment;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.utils.CommonUtils;

/**
 * 添加编辑预约备注
 */
public class H4_AppointmentRemarkersActivity extends BaseActivity implements View.OnClickListener,ResponseResultInterface {

    private Resources resources;
    private Appointment appointment;
    /**
     * List index echoed back to the caller on success; it is -1 when the intent carries no
     * position.
     */
    private int position;
    private TextView titleView, countView;
    private EditText remarkInput;
    private Button confirmButton;
    /**
     * Single limit used both for the remaining-count label and for rejecting longer text on save.
     */
    private final int maxLength = 150;

    private AppointmentApi appointmentService;
    /**
     * Start and end times as they were when the screen opened; on save they are compared with the
     * appointment's current values to compute isMult.
     */
    private String startTime, endTime;
    /**
     * Remark at open time; saving text equal to it sends no request and just cancels.
     */
    private String originalRemark;
    private DialogHelper loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h4_appointment_remarks);
        resources = getResources();
        // Order matters: the intent is read first so initData has an appointment, and initView
        // must run before initData writes into remarkInput and countView.
        getIntentData();
        initView();
        initData();

    }

    private void initView() {
        remarkInput = (EditText) findViewById(R.id.remarker_input);
        remarkInput.addTextChangedListener(textWatcher);

        countView = (TextView) findViewById(R.id.appoint_remark_count);
        countView.setText(String.valueOf(maxLength));

        titleView = (TextView) findViewById(R.id.title_subtitle);
        confirmButton = (Button) findViewById(R.id.btn_right);
        confirmButton.setText(resources.getString(R.string.complete));
        confirmButton.setOnClickListener(this);
        titleView.setText(resources.getString(R.string.appointment_remark));
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            position = intent.getIntExtra("position", -1);
            if (intent.hasExtra("appointment")) {
                appointment = (Appointment) intent.getSerializableExtra("appointment");
            }
            // A missing or null extra falls back to an empty Appointment, so the getters below and
            // in initData always have an object to call.
            if (appointment == null) appointment = new Appointment();
            startTime = appointment.getStarttime();
            endTime = appointment.getEndtime();
        }
    }

    private void initData() {
        loadingDialog = new DialogHelper(activity);
        appointmentService = new AppointmentApi(context);
        String remark = appointment.getRemark();
        originalRemark = remark;

        // For an existing remark the cursor moves to its end and the counter starts reduced; for
        // example, a 20-character remark shows 130.
        if (!TextUtils.isEmpty(remark)) {
            remarkInput.setText(remark);
            remarkInput.setSelection(remark.length());
            countView.setText(String.valueOf(maxLength - remark.length()));
        }

        CommonUtils.showKeyboard(remarkInput);
    }


    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Recomputed from the full text on every edit; the limit itself is enforced only in
            // saveRemarkData.
            countView.setText(String.valueOf(maxLength - s.length()));
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {


        }
    };

    @Override
    public void on_btn_back(View v) {

        cancleAndFinish();
    }

    private void cancleAndFinish() {//点击返回按钮彻底取消预约备注的修改
        setResult(RESULT_CANCELED);
        finish();
    }

    private void saveRemarkData() {//完成修改预约的备注信息
        String reamrkString = remarkInput.getText().toString();
        // If the appointment had no remark at all (null), even empty text counts as changed and is
        // saved.
        if (!reamrkString.equals(originalRemark)) {
            if (reamrkString.length()>maxLength) {
                ToastUtils.show(context,"预约备注的字数不能超过"+maxLength+"个！",Toast.LENGTH_SHORT);
                return;
            }
            appointment.setRemark(reamrkString);
            // Stays unclickable until OnResponseResults re-enables it, so a second tap cannot
            // start a duplicate request.
            confirmButton.setClickable(false);

            loadingDialog.showLoadingWithText(getResources().getString(R.string.toast_saving));
            // OnResponseResults does not check the 3593 request code, because this is the only
            // request this screen sends.
            new RequestTask(context, 3593, this) {

                @Override
                public Object executeRunnableRequestData() {
                    //起止时间有变化时为 true
                    boolean isMult = (!TextUtils.isEmpty(appointment.getStarttime()) && !startTime.equals(appointment.getStarttime())) ||
                            (!TextUtils.isEmpty(appointment.getEndtime()) && !endTime.equals(appointment.getEndtime()));
                    // isMult is true only when a non-empty start or end time on the appointment
                    // differs from the one captured in getIntentData.
                    return appointmentService.addAppointment(appointment, isMult);
                }
            };

        }else{
            cancleAndFinish();
        }
    }


    @Override
    public void OnResponseResults(int requestCode, Object result) {
        loadingDialog.dismissQuietly();
        confirmButton.setClickable(true);
        // The result is cast straight to Boolean; true finishes with the remark and position for
        // the caller, and false keeps the screen open for another try.
        boolean succeeded = (Boolean) result;
        if (succeeded) {
            Intent intent = new Intent();
            intent.putExtra("remark", appointment.getRemark());
            intent.putExtra("position", position);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            ToastUtils.show(context, "添加预约备忘失败", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void finish() {
        // Hiding the keyboard here covers every exit, since cancel and success both end in
        // finish().
        CommonUtils.hideKeyboard(remarkInput);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        cancleAndFinish();
    }

    @Override
    public void onClick(View v) {
        // Taps repeated within about 200 ms are ignored.
        if (CommonUtils.isRapidRepeatTwoHundredMs()) {
            return;
        }

        int id = v.getId();
        if (id == R.id.btn_right) {
            saveRemarkData();
        }
    }
}
