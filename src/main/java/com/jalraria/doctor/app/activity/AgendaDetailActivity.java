/*
 * Shows one agenda entry and lets the user edit or delete it. The entry is fetched using the
 * clinic id and agenda identity taken from the launching intent. onCreate binds six detail
 * TextViews, reads the two ids, then starts a RequestTask whose callback onLoadDone fills the
 * views from the returned Agent. Edit opens AgendaEditOrAddActivity with request code 138 and
 * reloads quietly when that screen returns data. Delete posts a request and closes this screen
 * with RESULT_OK. Both actions are gated by privilege checks on the loaded agent's doctor id.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.res.util.ToastUtils;

import com.jalraria.doctor.R;
import com.jalraria.doctor.api.AppointmentApi;
import com.jalraria.doctor.app.basedata.CurrentClinicPrivileges;
import com.jalraria.doctor.app.bean.Agent;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.task.RequestTask;

/**
 * 日程详情页
 */
public class AgendaDetailActivity extends BaseActivity implements View.OnClickListener {
    /** Agenda / 日程信息 */
    private Agent agent;
    /**
     * Detail labels in a fixed order (item, date, time, importance, remark, doctor) that must
     * match the order of values built in onLoadDone, since fillTextViews pairs views and values by
     * index.
     */
    private TextView[] detailViews;
    /** 诊所编号 */
    private String clinicId;
    /** 日程标识 */
    private String agendaIdentity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agenda_detail);
        bindViews();
        // The ids must be read before loadAgenda, which sends clinicId and agendaIdentity in the
        // request.
        readIntentExtras(getIntent());
        loadAgenda(true);
    }

    /** 加载日程 */
    private void loadAgenda(boolean withLoading) {
        if (withLoading) {
            showLoading("正在加载中...");
        }
        // The fetch runs inside RequestTask's executeRunnableRequestData, with onLoadDone
        // registered as the callback under action 0.
        new RequestTask(context, 0, this::onLoadDone) {

            @Override
            public Object executeRunnableRequestData() {
                return AppointmentApi.fetchAgenda(AgendaDetailActivity.this.context, clinicId, agendaIdentity);
            }
        };
    }

    /** 删除日程 */
    private void deleteAgenda() {
        showLoading("正在删除...");
        new RequestTask(context, 0, this::onDeleteDone) {

            @Override
            public Object executeRunnableRequestData() {
                // Deletion uses the ids stored on the loaded agent, not the intent extras, so it
                // depends on an agent having been loaded first.
                return AppointmentApi.deleteAgenda(AgendaDetailActivity.this.context, agent.getClinicuniqueid(),
                        agent.getAgendaidentity(), agent.getAgendaitem());
            }
        };
    }

    /** 读取Intent参数 */
    private void readIntentExtras(Intent intent) {
        if (intent == null) {
            return;
        }
        clinicId = intent.getStringExtra("clinicid");
        agendaIdentity = intent.getStringExtra("agendaidentity");
    }

    private void bindViews() {
        detailViews = new TextView[] {
                (TextView) findViewById(R.id.item_agenda_title_item),
                (TextView) findViewById(R.id.item_agenda_title_date),
                (TextView) findViewById(R.id.detail_time),
                (TextView) findViewById(R.id.detail_important),
                (TextView) findViewById(R.id.add_leave_remark_text),
                (TextView) findViewById(R.id.item_agenda_title_doctor)
        };
        TextView titleView = (TextView) findViewById(R.id.common_title);
        titleView.setText("日程详情");
        findViewById(R.id.common_left_btn).setVisibility(View.GONE);
        findViewById(R.id.edit_leave).setOnClickListener(this);
        findViewById(R.id.delete_leave).setOnClickListener(this);
    }

    /** 填充到View中去 */
    public void fillTextViews(TextView[] textViews, String[] strings) {
        // A null array or mismatched lengths write nothing at all, so no label is updated in that
        // case.
        if (textViews == null || strings == null || textViews.length != strings.length) {
            return;
        }
        String temp;
        int length = textViews.length;
        for (int i = 0; i < length; i++) {
            temp = strings[i];
            // Null values are shown as empty text, so a missing field clears its label.
            if (temp == null) {
                temp = "";
            }
            textViews[i].setText(temp);
        }
    }

    /** 删除日程完成 */
    private void onDeleteDone(int action, Object v) {
        dismissLoading();
        // The value v is not inspected; whenever this callback runs, the caller receives RESULT_OK
        // and this screen closes.
        setResult(RESULT_OK);
        finish();
    }

    /** 加载日程完成 */
    private void onLoadDone(int action, Object v) {
        dismissLoading();
        // A null result keeps a previously loaded agent and view contents.
        if (v == null && agent != null) {
            return;
        }
        agent = (Agent) v;
        if (agent == null) {
            // With no agent at all, an empty Agent is created so the getters below can run, and
            // the user is told the agenda does not exist.
            agent = new Agent();
            ToastUtils.show(context, "该日程不存在");
        }
        String[] values = new String[] {
                agent.getAgendaitem(), agent.getAgendamonth_day(), agent.getTimeStr(),
                agent.getImportanceStr(), agent.getRemark(), agent.getDoctorName()
        };
        fillTextViews(detailViews, values);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only for the edit screen's request code and only when it returned an intent;
        // this refresh shows no loading dialog.
        if (requestCode == 138 && data != null) {
            loadAgenda(false);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.edit_leave) {// 编辑
            // Edit and delete permissions are both checked against the agenda's doctor.
            if (!CurrentClinicPrivileges.hasPrivilege10607Or10604(agent.getDoctorid())) {
                ToastUtils.show(context, "您没有编辑日程的权限");
                return;
            }
            Intent addAgendaIntent = new Intent(context, AgendaEditOrAddActivity.class);
            addAgendaIntent.putExtra("actionType", 1);
            addAgendaIntent.putExtra("agenda", agent);
            // Request code 138 ties the edit screen's result back to the reload in
            // onActivityResult.
            startActivityForResult(addAgendaIntent, 138);

        } else if (id == R.id.delete_leave) {// 删除
            if (!CurrentClinicPrivileges.hasPrivilege10707Or10704(agent.getDoctorid())) {
                ToastUtils.show(context, "您没有删除日程的权限");
                return;
            }
            deleteAgenda();
        }
    }
}
