/*
 * Shows the consultation plan for one order: the record list, a patient header line, the
 * professor, doctor and start time, and the report's creation and update times. Ids and names come
 * from the launching intent. bindViews fills the views from them, then loadRecords calls
 * ConsultOrderApi with the shared records list, and onRecordsLoaded pushes that list to the
 * adapter and takes the header fields from its first record. The edit and add buttons both open a
 * record editor with request code 11116, and coming back from it reloads. The empty view and the
 * content view swap depending on whether any record came back.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.api.ConsultOrderApi;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.adapter.C1_Joe_RecordListAdapter;
import com.jalraria.doctor.app.bean.C1_MediaRecordBean;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.base.MyListView;

import java.util.ArrayList;

// 会诊方案
public class ConsultationPlanActivity extends BaseActivity {
    private MyListView recordListView;
    private TextView infoView;
    private TextView professorView;
    private TextView doctorView;
    private TextView startTimeView;
    private TextView createTimeView;
    private TextView updateTimeView;
    private View editButton;
    private ImageView addImage;
    private View emptyView;
    private View contentView;
    private C1_Joe_RecordListAdapter recordAdapter;
    /**
     * The same list is passed to loadMediaRecords and handed to the adapter. onRecordsLoaded reads
     * this list after the request; the returned value is only a success flag.
     */
    private ArrayList<C1_MediaRecordBean> records = new ArrayList<C1_MediaRecordBean>(1);
    private boolean showEdit;// 是否可编辑
    private String orderId;
    private String headerText;
    private String createTime;
    private String doctorName;
    private String customerName;
    private String customerId;
    /**
     * Defaults to 无, so the update-time row is visible before any record loads. A record with an
     * empty update time then hides that row.
     */
    private String updateTimeText = "无";
    private String clinicId;
    private String professorName;
    private String startTime;

    private void initView() {
        recordListView = (MyListView) findViewById(R.id.lv_record_list_view);
        infoView = (TextView) findViewById(R.id.tv_info_view);
        professorView = (TextView) findViewById(R.id.tv_professor_name);
        doctorView = (TextView) findViewById(R.id.tv_doctor_view);
        emptyView = findViewById(R.id.empty_view);
        contentView = findViewById(R.id.content_view);
        startTimeView = (TextView) findViewById(R.id.tv_start_time_view);
        createTimeView = (TextView) findViewById(R.id.tv_report_creat_time);
        updateTimeView = (TextView) findViewById(R.id.tv_report_update_time);
        findViewById(R.id.RL_title_right).setVisibility(View.GONE);
        findViewById(R.id.edit_button).setVisibility(View.VISIBLE);
        editButton = findViewById(R.id.edit_button);
        addImage = (ImageView) findViewById(R.id.img_right);
        findViewById(R.id.btn_title_back).setOnClickListener((v)->onBackClicked(v));
        editButton.setOnClickListener((v)->onEditClicked(v));
        addImage.setOnClickListener((v)->onAddClicked(v));
        // This overrides the VISIBLE set above: the edit button shows only when the intent passed
        // showEdit true.
        editButton.setVisibility(showEdit ? View.VISIBLE : View.GONE);
        addImage.setImageResource(R.mipmap.ic_add_image);
        ((TextView) findViewById(R.id.tv_title)).setText("会诊方案");
    }

    private void openRecordEditor() {
        // Demo clinic accounts get a notice and never reach the editor.
        if (UserSession.isDemoClinic()) {
            UserSession.showDemoClinicUnavailable(this.context);
            return;
        }
        // recordAdapter is created in bindViews during onCreate, so this check only matters if the
        // method is called before that.
        if (recordAdapter == null)
            return;
        Intent intent = new Intent();
        intent.putExtra("orderid", orderId);
        intent.putExtra("isConsult", true);
        intent.putExtra("clinic_id", clinicId);
        intent.putExtra("customer_id", customerId);
        intent.putExtra("professorName", professorName);
        intent.putExtra("appointDoctor", doctorName);
        intent.putExtra("appoint_time", startTime);
        // With at least one record, the first one is edited in C2_ModRecordActivity and passed as
        // its JSON string plus its study id. With none, C2_AddRecordActivity starts a new record
        // with empty allergy and disease.
        if (recordAdapter.getList() !=null&&recordAdapter.getList().size()>0) {
            C1_MediaRecordBean recordBean = recordAdapter.getList()
                    .get(0);
            String data = recordBean.toJson().toString();
            intent.setClass(this.context, C2_ModRecordActivity.class);
            intent.putExtra("data", data);
            intent.putExtra("studyid", recordBean.getStudyidentity());
            intent.putExtra("isEditable", true);

        } else {
            intent.putExtra("allergy", "");
            intent.putExtra("disease", "");
            intent.setClass(this, C2_AddRecordActivity.class);
        }
        // onActivityResult matches 11116 and reloads whatever the resultCode is, so cancelling the
        // editor also refreshes the list.
        startActivityForResult(intent, 11116);
    }

    private void bindViews() {
        // The adapter is built before any load, so customerName is still null here and records is
        // empty; onRecordsLoaded sets both later.
        recordAdapter = new C1_Joe_RecordListAdapter(this, null, false,
                customerId, false, customerName);
        recordAdapter.setCustomerName(customerName);
        recordAdapter.updateList(records);
        recordListView.setAdapter(recordAdapter);
        recordAdapter.setIsConsultPlain(true);
        infoView.setText(TextUtils.isEmpty(headerText) ? "" : headerText);
        professorView.setText(TextUtils.isEmpty(professorName) ? ""
                : professorName);
        doctorView.setText(TextUtils.isEmpty(doctorName) ? "" : doctorName);
        startTimeView.setText(TextUtils.isEmpty(startTime) ? "" : startTime);
        // createTime is still null at this point, so the creation row starts hidden, while the
        // update row starts visible because updateTimeText is 无.
        createTimeView.setVisibility(TextUtils.isEmpty(createTime) ? View.GONE
                : View.VISIBLE);
        updateTimeView
                .setVisibility(!TextUtils.isEmpty(updateTimeText) ? View.VISIBLE
                        : View.GONE);
        createTimeView.setText(TextUtils.isEmpty(createTime) ? "" : createTime);
        updateTimeView.setText(updateTimeText);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consultation_plan);
        // The intent keys read here are lowercase (orderid, customerid, clinicid, professorname,
        // starttime). The editor intent sends some values under other keys, such as customer_id
        // and clinic_id.
        showEdit = getIntent().getBooleanExtra("showEdit", false);
        orderId = getIntent().getStringExtra("orderid");
        customerId = getIntent().getStringExtra("customerid");
        clinicId = getIntent().getStringExtra("clinicid");
        professorName = getIntent().getStringExtra("professorname");
        startTime = getIntent().getStringExtra("starttime");
        // The order matters: initView finds the views and applies showEdit, bindViews needs those
        // views to attach the adapter, and the load callback uses that adapter.
        initView();
        bindViews();
        loadRecords();

    }

    public void loadRecords() {
        showLoading("正在加载中...");
        // Request type 11033 comes back to onRecordsLoaded as code, which does not read it.
        new RequestTask(this.context, 11033, new ResponseResultInterface() {

            @Override
            public void OnResponseResults(int code, Object result) {
                onRecordsLoaded(code, result);

            }
        }) {

            @Override
            public Object executeRunnableRequestData() {
                return ConsultOrderApi.loadMediaRecords(ConsultationPlanActivity.this.context,
                        orderId, clinicId, customerId, records);
            }
        };
    }

    private void onRecordsLoaded(int code, Object result) {
        dismissLoading();
        // The result is a success flag, unboxed in the check below. The record data itself is read
        // from records.
        Boolean isSuccess = (Boolean) result;

        if (isSuccess) {
            recordAdapter.updateList(records);
            if (recordAdapter != null) {
                recordAdapter.notifyDataSetChanged();
            }
            if (records.size() > 0) {
                C1_MediaRecordBean recordBean = records.get(0);
                String customerSex = recordBean.getCustomer_sex();
                String age = recordBean.getCustomer_age();
                // In editable mode the name becomes 小 plus its first character, so a name starting
                // with 李 shows as 小李. Otherwise the full name is used.
                if (showEdit) {
                    String customerName = recordBean.getCustomer_name();
                    if (!TextUtils.isEmpty(customerName))
                        customerName = "小"
                                + customerName.substring(0, 1);
                    // This assigns the field, not the local variable of the same name declared
                    // just above.
                    ConsultationPlanActivity.this.customerName = TextUtils
                            .isEmpty(customerName) ? "" : customerName;
                } else {
                    ConsultationPlanActivity.this.customerName = recordBean
                            .getCustomer_name();
                }
                if (recordAdapter != null) {
                    recordAdapter.setCustomerName(customerName);
                    recordAdapter.notifyDataSetChanged();
                }
                createTime = recordBean.getCreatetime();
                updateTimeText = recordBean.getUpdatetime();
                doctorName = recordBean.getDocname();
                // Joins customer id, name, sex and age with single spaces. A null part prints as
                // null: id 1001, name 小李, sex null, age 30 gives "1001 小李 null 30".
                headerText = customerId + " " + customerName
                        + " " + customerSex + " " + age;
                if (infoView != null)
                    infoView.setText(TextUtils.isEmpty(headerText) ? ""
                            : headerText);
                if (createTimeView != null) {
                    createTimeView.setVisibility(TextUtils.isEmpty(createTime)?View.GONE:View.VISIBLE);
                    createTimeView
                            .setText(createTime);
                }
                if (doctorView != null) {
                    doctorView
                            .setText(doctorName);
                }
                if (updateTimeView != null) {
                    updateTimeView.setVisibility(TextUtils.isEmpty(updateTimeText)?View.GONE:View.VISIBLE);
                    updateTimeView
                            .setText(updateTimeText);
                }
            }
        }
        // Runs on failure too. emptyView shows and contentView hides unless the load succeeded
        // with at least one record, so the two are always opposite.
        if (emptyView != null)
            emptyView
                    .setVisibility(isSuccess && records.size() > 0 ? View.GONE
                            : View.VISIBLE);
        if (contentView != null)
            contentView
                    .setVisibility(isSuccess && records.size() > 0 ? View.VISIBLE
                            : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11116) {
            loadRecords();
        }
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void onEditClicked(View view) {
        this.openRecordEditor();
    }

    /**
     * Edit and add lead to the same method; openRecordEditor picks modify or add by whether a
     * record exists.
     */
    private void onAddClicked(View view) {
        this.openRecordEditor();
    }
}
