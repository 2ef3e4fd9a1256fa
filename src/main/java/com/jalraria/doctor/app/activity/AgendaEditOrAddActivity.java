/*
 * Form screen that creates a new agenda entry (actionType 0) or edits one passed in the intent
 * (actionType 1). Each field is filled through a separate picker or input activity started for a
 * result. onActivityResult writes each returned value both into the shared agenda object and into
 * the matching label. On save, validateInput checks the visible labels, then a RequestTask sends
 * the agenda with an add-or-update flag, and onSubmitDone returns the start time to the caller.
 * Intent extras must be read before views are bound, and views bound before fillForm, because each
 * step reads state the previous one sets.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.res.util.ToastUtils;

import com.jalraria.doctor.R;
import com.jalraria.doctor.api.AppointmentApi;
import com.jalraria.doctor.app.basedata.CurrentClinicPrivileges;
import com.jalraria.doctor.app.bean.Agent;
import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.AppConstants;
import com.jalraria.doctor.task.RequestTask;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 编辑或新增日程
 */
public class AgendaEditOrAddActivity extends BaseActivity implements View.OnClickListener {

    /** 操作（0添加，1修改） */
    private int actionType;
    /** 日程信息 */
    private Agent agenda;
    /** 开始时间毫秒值，-1表示未指定 */
    private long startTimeMillis = -1;
    private TextView doctorView;
    private TextView itemView;
    private TextView dateView;
    private TextView durationView;
    private TextView remarkView;
    private RadioButton lowButton, mediumButton, highButton;
    // 日期选择
    private final int REQUEST_DATE_PICK = 3;
    // 时间选择
    private final int REQUEST_TIME_PICK = 4;
    // 开始时间
    private String startTime = "";
    // 结束时间
    private String endTime = "";
    // 选择的日期
    private String selectedDate = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agenda_add);
        // actionType must be known before bindViews, which picks the title text from it.
        readIntentExtras(getIntent());
        // Binding registers importanceListener before fillForm checks a radio button, so in edit
        // mode the restored importance also flows back through the listener into the agenda.
        bindViews();
        fillForm();
    }

    /** 填充表单 */
    private void fillForm() {
        // A missing doctor name or id on the agenda falls back to the current clinic's docname and
        // koalaid, and the fallback is written back to the agenda.
        String tempDoctorName = agenda.getAgendadoct();
        String tempDoctorId = agenda.getDoctorid();

        if (TextUtils.isEmpty(tempDoctorName)) {
            tempDoctorName = UserSession.getCurrentClinic().getDocname();
            agenda.setAgendadoct(tempDoctorName);
        }
        if (TextUtils.isEmpty(tempDoctorId)) {
            tempDoctorId = UserSession.getCurrentClinic().getKoalaid();
            agenda.setDoctorid(tempDoctorId);
        }

        // The agenda stores dates as yyyy-MM-dd while the label shows the yyyy年MM月dd日 form; when
        // no date is stored, the current time or the start time from the intent supplies both.
        String date = agenda.getAgendadate();
        if (TextUtils.isEmpty(date)) {
            Calendar calendar = Calendar.getInstance();
            long startMillis = startTimeMillis;
            // -1 means no start time was passed, so the calendar keeps the current time.
            if (startMillis != -1) {
                calendar.setTimeInMillis(startMillis);
            }
            String chineseDate = formatDate(calendar, "yyyy年MM月dd日");
            String simpleDate = formatDate(calendar, "yyyy-MM-dd");

            date = chineseDate;
            agenda.setAgendadate(simpleDate);
        }

        // Only edit mode copies the remaining fields into the form; when a date was already
        // stored, the date label shows that stored yyyy-MM-dd string as is.
        if (actionType == 1) {// 修改
            setTextSafe(doctorView, tempDoctorName);
            setTextSafe(dateView, date);
            setTextSafe(itemView, agenda.getAgendaitem());
            // Start and end times are passed as stored on the agenda, so values saved by the time
            // picker appear with their appended seconds.
            String timeDuration = formatDuration(agenda.getStarttime(), agenda.getEndtime(), agenda.getDuration());
            setTextSafe(durationView, timeDuration);
            setTextSafe(remarkView, agenda.getRemark());
            String importance = agenda.getImportance();
            // An importance other than 低, 中 or 高 leaves every button unchecked.
            switch (importance) {
                case "低":
                    lowButton.setChecked(true);
                    break;
                case "中":
                    mediumButton.setChecked(true);
                    break;
                case "高":
                    highButton.setChecked(true);
                    break;
            }
        } else {// 添加
            // New entries start at low importance and take the current clinic's id unless one is
            // already set.
            agenda.setImportance("低");
            agenda.setAgendadoct(tempDoctorName);
            agenda.setDoctorid(tempDoctorId);
            if (TextUtils.isEmpty(agenda.getClinicuniqueid())) {
                agenda.setClinicuniqueid(UserSession.getCurrentClinic().getClinicid());
            }
        }
        // Doctor and date labels are set in both modes, after any fallback above has been applied.
        setTextSafe(doctorView, tempDoctorName);
        setTextSafe(dateView, date);
    }

    /**
     * Returns null only for a null calendar; the pattern is applied in the device's default
     * locale.
     */
    private String formatDate(Calendar calendar, String formatRule) {
        if (calendar == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(formatRule, Locale.getDefault());
        return format.format(calendar.getTime());
    }

    /** 读取Intent参数 */
    private void readIntentExtras(Intent intent) {
        if (intent == null) {
            return;
        }
        // A missing actionType means add; only edit mode reads the serialized agenda, and in both
        // modes a non-null agenda is ensured when an intent is present.
        actionType = intent.getIntExtra("actionType", 0);
        if (actionType == 1) {// 修改
            agenda = (Agent) intent.getSerializableExtra("agenda");
        }
        if (agenda == null) {
            agenda = new Agent();
        }
        // The start time extra is used only by fillForm, and only when the agenda has no date.
        if (intent.hasExtra("starttimeInMills")) {
            startTimeMillis = intent.getLongExtra("starttimeInMills", -1);
        }
    }

    /** 提交 */
    private void submitAgenda() {
        if (!validateInput()) {
            return;
        }
        showLoading("正在提交中...");
        // actionType 0 maps to add; any other value sends an update.
        final boolean isAdd = actionType == 0;
        new RequestTask(context, 0, this::onSubmitDone) {
            @Override
            public Object executeRunnableRequestData() {
                return AppointmentApi.saveAgenda(AgendaEditOrAddActivity.this.context, agenda, isAdd);
            }
        };
    }

    /** 验证数据 */
    private boolean validateInput() {
        // The checks read the visible labels, not the agenda fields, and stop at the first empty
        // one in the order doctor, item, date, duration, showing that field's toast.
        if (TextUtils.isEmpty(textOf(doctorView))) {
            ToastUtils.show(context, "请选择医生");
            return false;
        }
        if (TextUtils.isEmpty(textOf(itemView))) {
            ToastUtils.show(context, "请输入事项");
            return false;
        }
        if (TextUtils.isEmpty(textOf(dateView))) {
            ToastUtils.show(context, "请选择日期");
            return false;
        }
        if (TextUtils.isEmpty(textOf(durationView))) {
            ToastUtils.show(context, "请选择时长");
            return false;
        }
        if (lowButton.isChecked() && mediumButton.isChecked() && highButton.isChecked()) {
            ToastUtils.show(context, "请选择重要性");
            return false;
        }
        return true;
    }

    private String textOf(TextView label) {
        if (label == null) {
            return "";
        }
        // Trimming makes a label that holds only spaces count as empty.
        return label.getText().toString().trim();
    }

    /** 提交日程完成 */
    private void onSubmitDone(int action, Object v) {
        dismissLoading();
        boolean result = (Boolean) v;
        // Only a true result closes the screen; otherwise the form stays open with its current
        // values.
        if (result) {
            Intent intent = new Intent();
            intent.putExtra("complete", true);
            Calendar calendar = agenda.getStartCalendar();
            // key_1 carries the start time as minutes since midnight, e.g. 14:30 gives 14 * 60 +
            // 30 = 870. The returned intent is non-null, which the detail screen requires before
            // it reloads.
            intent.putExtra("key_1", calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE));
            setResult(RESULT_OK, intent);
            finish();
        }
    }


    private void bindViews() {
        TextView titleView = (TextView) findViewById(R.id.common_title);
        // Relies on actionType having been read from the intent already.
        titleView.setText(actionType == 0 ? "新增日程" : "编辑日程");
        Button submitBtn = (Button) findViewById(R.id.common_right_btn);
        submitBtn.setText(getString(R.string.common_save));
        submitBtn.setOnClickListener(this);

        // 重要性
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.add_leave_importance_group);
        radioGroup.setOnCheckedChangeListener(importanceListener);
        lowButton = (RadioButton) findViewById(R.id.add_leave_rb_low);
        mediumButton = (RadioButton) findViewById(R.id.add_leave_rb_middle);
        highButton = (RadioButton) findViewById(R.id.add_leave_rb_high);

        findViewById(R.id.add_leave_doctor_layout).setOnClickListener(this);
        findViewById(R.id.add_leave_time_layout).setOnClickListener(this);
        // The item label itself is clickable and opens the text input.
        findViewById(R.id.item_agenda_title_item).setOnClickListener(this);
        findViewById(R.id.add_leave_remark_text).setOnClickListener(this);
        findViewById(R.id.add_leave_date_layout).setOnClickListener(this);

        doctorView = (TextView) findViewById(R.id.add_leave_doctor);
        itemView = (TextView) findViewById(R.id.item_agenda_title_item);
        dateView = (TextView) findViewById(R.id.add_leave_date);
        durationView = (TextView) findViewById(R.id.add_leave_time);
        remarkView = (TextView) findViewById(R.id.add_leave_remark_text);
    }

    /** 打开输入 */
    private void openTextInput(int type, TextView label, int num, int requestCode) {
        Intent intent = new Intent();
        // type 0 uses the item title hint; any other type uses the remark hint.
        String title = getString(type == 0 ? R.string.item_hint_input_title : R.string.item_hint_input_remark);
        intent.putExtra("title", title);
        // The current label text is passed so the input screen opens prefilled, and num caps the
        // input length.
        intent.putExtra("text", label.getText().toString());
        intent.putExtra("input_length", num);
        intent.putExtra("issingline", false);
        intent.putExtra("isLimitedNum", true);
        intent.putExtra("requst", 83);
        intent.putExtra("iscanempty", true);
        intent.setClass(context, ChangeInfoInputAty.class);
        // The caller's requestCode decides which branch of onActivityResult handles the returned
        // text.
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker that returns no intent leaves every field unchanged.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 49:// 选择医生
                DoctorInfo doctorInfo = (DoctorInfo) data.getSerializableExtra("doctor");
                // The doctor id and name go to the agenda; only the name is shown.
                agenda.setDoctorid(doctorInfo.getDoctorid());
                agenda.setAgendadoct(doctorInfo.getDoctorname());
                setTextSafe(doctorView, doctorInfo.getDoctorname());
                break;
            case REQUEST_DATE_PICK:// 选择日期
                // The picked millis (0 if absent) are formatted twice: the Chinese pattern for the
                // label and yyyy-MM-dd for the agenda.
                long selectDateInMillis = data.getLongExtra("key_1", 0);
                Calendar tempChineseCalendar = Calendar.getInstance();
                tempChineseCalendar.clear();
                tempChineseCalendar.setTimeInMillis(selectDateInMillis);
                // 显示在界面上的
                selectedDate = formatDate(tempChineseCalendar, "yyyy年MM月dd日");
                if (selectedDate == null) {
                    selectedDate = "";
                }
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                // 接口用
                String formatDate = simpleDateFormat.format(tempChineseCalendar.getTime());
                agenda.setAgendadate(formatDate);
                setTextSafe(dateView, selectedDate);
                break;
            case REQUEST_TIME_PICK:// 选择时间
                // Raw picker values are kept in startTime and endTime for display and as
                // fallbacks. The agenda gets them with ":00" added, e.g. 09:30 becomes 09:30:00.
                startTime = data.getStringExtra("key_1");
                endTime = data.getStringExtra("key_2");
                if (startTime == null) {
                    startTime = "";
                }
                if (endTime == null) {
                    endTime = "";
                }

                if (!TextUtils.isEmpty(startTime)) {
                    agenda.setStarttime(startTime + ":00");
                }
                if (!TextUtils.isEmpty(endTime)) {
                    agenda.setEndtime(endTime + ":00");
                }
                // The value from key_3 (0 if absent) is split by formatDuration into hours and
                // minutes using 60.
                String timeDuration = formatDuration(startTime, endTime, data.getLongExtra("key_3", 0));
                setTextSafe(durationView, timeDuration);
                break;
            case 83://输入备注
                String remark = data.getStringExtra("text");
                agenda.setRemark(remark);
                setTextSafe(remarkView, remark);
                break;
            case 137://输入事项
                String item = data.getStringExtra("text");
                agenda.setAgendaitem(item);
                setTextSafe(itemView, item);
        }
    }

    /** 文本展示安全设置方法 */
    private void setTextSafe(TextView tv, String text) {
        if (text == null) {
            text = "";
        }
        if (tv == null) {
            return;
        }
        tv.setText(text);
    }

    /** 格式化时长 */
    private String formatDuration(String startTime, String endTime, long duration) {
        // Example: 09:00, 10:30 and 90 give "09:00~10:30 (1小时30分钟)". A duration of 60 adds only
        // "1小时", and 0 adds "0分钟".
        long hour = duration / 60;
        long minute = duration % 60;
        StringBuilder sb = new StringBuilder();
        sb.append(startTime).append("~").append(endTime).append(" ").append("(");
        if (0 == hour && minute == 0) {
            sb.append("0分钟");
        } else {
            if (hour != 0) {
                sb.append(hour).append("小时");
            }
            if (minute != 0) {
                sb.append(minute).append("分钟");
            }
        }
        sb.append(")");
        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.common_right_btn:// 保存
                submitAgenda();
                break;
            case R.id.add_leave_doctor_layout:// 选择医生
                openDoctorPicker();
                break;
            case R.id.add_leave_date_layout:// 选择日期
                openDatePicker();
                break;
            case R.id.add_leave_time_layout:// 选择时间
                openTimePicker();
                break;
            case R.id.item_agenda_title_item:// 事项
                // Item text is limited to 20 characters and remark to 180; their request codes 137
                // and 83 match the branches in onActivityResult.
                openTextInput(0, itemView, 20, 137);
                break;
            case R.id.add_leave_remark_text:// 备注
                openTextInput(1, remarkView, 180, 83);
                break;
        }
    }

    /** 打开时间选择 */
    private void openTimePicker() {
        // The agenda's stored times take priority; the raw picker values are used only when the
        // agenda has none.
        String startTimeValue = agenda.getStarttime();
        String endTimeValue = agenda.getEndtime();
        if (TextUtils.isEmpty(startTimeValue)) {
            startTimeValue = startTime;
        }
        if (TextUtils.isEmpty(endTimeValue)) {
            endTimeValue = endTime;
        }
        Intent addLeaveTimeIntent = new Intent(context, H9_TimeActivity.class);
        addLeaveTimeIntent.putExtra("key_1", startTimeValue);
        addLeaveTimeIntent.putExtra("key_2", endTimeValue);
        addLeaveTimeIntent.putExtra("key_3", UserSession.getCurrentClinic().getKoalaid());
        addLeaveTimeIntent.putExtra("key_4", "日程时长");
        startActivityForResult(addLeaveTimeIntent, REQUEST_TIME_PICK);
    }

    /** 打开选择医生 */
    private void openDoctorPicker() {
        boolean isSendId = false;
        // is_sendid becomes true only when the user lacks privilege 10606 and the doctor list for
        // the clinic's senderid under code 10601 is not empty.
        if (!CurrentClinicPrivileges.hasPrivilege10606()
                && UserSession.getDoctorsInList(UserSession.getCurrentClinic().getSenderid(), 10601).size() > 0) {
            isSendId = true;
        }
        Intent addOrderIntent = new Intent();
        addOrderIntent.putExtra("doctorId", UserSession.getCurrentClinic().getKoalaid());
        addOrderIntent.putExtra("title", getString(R.string.gonghao_title_text));
        addOrderIntent.putExtra("select", true);
        addOrderIntent.putExtra("rt_code", 10601);
        addOrderIntent.putExtra("is_sendid", isSendId);
        addOrderIntent.putExtra("is_no_doc", CurrentClinicPrivileges.hasPrivilege10606());
        addOrderIntent.setClass(context, EmployeeActivity.class);
        startActivityForResult(addOrderIntent, 49);
    }

    /** 打开日期选择 */
    private void openDatePicker() {
        Intent addLeaveDateIntent = new Intent();
        // Falls back to selectedDate when the agenda has no date; either string is parsed with
        // AppConstants.dateFormat.
        String timeString = agenda.getAgendadate();
        if (TextUtils.isEmpty(timeString)) {
            timeString = selectedDate;
        }
        // If there is no date or parsing fails, the picker receives 0.
        long timeInMillis = 0;
        if (!TextUtils.isEmpty(timeString)) {
            try {
                Date date = AppConstants.dateFormat.parse(timeString);
                Calendar tempChineseCalendar = Calendar.getInstance();
                tempChineseCalendar.clear();
                tempChineseCalendar.setTime(date);
                // Hour, minute and second are zeroed so the picker receives the start of the
                // chosen day.
                tempChineseCalendar.set(Calendar.HOUR_OF_DAY, 0);
                tempChineseCalendar.set(Calendar.MINUTE, 0);
                tempChineseCalendar.set(Calendar.SECOND, 0);
                timeInMillis = tempChineseCalendar.getTimeInMillis();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        addLeaveDateIntent.setClass(context, H8_DateActivity.class);
        addLeaveDateIntent.putExtra("key_1", timeInMillis);
        addLeaveDateIntent.putExtra("key_2", UserSession.getCurrentClinic().getKoalaid());
        startActivityForResult(addLeaveDateIntent, REQUEST_DATE_PICK);
    }

    // 重要性选择
    private RadioGroup.OnCheckedChangeListener importanceListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup arg0, int checkedId) {
            // Each checked button overwrites the agenda's importance with its label; an unknown id
            // changes nothing.
            if (checkedId == R.id.add_leave_rb_low) {
                agenda.setImportance("低");
            } else if (checkedId == R.id.add_leave_rb_middle) {
                agenda.setImportance("中");
            } else if (checkedId == R.id.add_leave_rb_high) {
                agenda.setImportance("高");
            }
        }
    };
}
