/*
 * Creates a new treatment (dispose) record on top of the shared dispose screen. createRecord
 * supplies an empty DisposeRecord, and onCreate fills it with the teeth from the selection step,
 * the current clinic's doctor, the visit status and today's date. The edit callbacks change the
 * record's tooth list and push it to solutionsAdapter, then recompute totals. onSubmit saves the
 * record through a RequestTask with request code 0, and OnResponseResults closes with RESULT_OK
 * only when the save succeeds.
 */
package com.jalraria.doctor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.basedata.MyApplication;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.bean.DisposeRecord;
import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.bean.Solution;
import com.jalraria.doctor.app.bean.Tooth;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.glide.GlideRequestFactory;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.task.RequestTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CB18_AddDisposeActiviry extends BaseDisposeActivity {

    /**
     * Add mode always starts from a fresh, empty record.
     */
    @Override
    protected DisposeRecord createRecord() {
        return new DisposeRecord();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        ArrayList<Tooth> teeth = intent.getParcelableArrayListExtra("key_1");
        // Teeth without solutions are skipped. For example, if three teeth are selected and one
        // has an empty solution list, two go into the record.
        if (teeth != null) {
            ArrayList<Tooth> teeth2 = disposeRecord.getTeeth();
            for (Tooth tooth : teeth) {
                if (tooth.getSolutions().size() == 0) {
                    continue;
                }
                teeth2.add(tooth);
            }
        }
        ArrayList<Tooth> teeth3 = disposeRecord.getTeeth();

        // 获得当前登录医生信息
        ClinicInfo currentClinic = UserSession.getCurrentClinic();
        // The record's doctor is the session doctor matched to the current clinic's koalaid.
        String koalaId = currentClinic.getKoalaid();
        DoctorInfo doctor = UserSession.getDoctorById(koalaId);
        String doctorName = doctor.getDoctorname();
        disposeRecord.setDoctor(doctor);
        GlideRequestFactory.with2(context.getApplicationContext()).load(doctor.getPicture())
                .placeholder(R.drawable.doctor_default).into(doctorAvatarView);

        // "key_2" defaults to 0, so a missing extra shows the first-visit label. Any value other
        // than 0, 1 or 2 leaves the label empty.
        int treatStatus = intent.getIntExtra("key_2", 0);
        disposeRecord.setTreatStatus(treatStatus);
        String statusString = "";
        if (treatStatus == 0) {
            statusString = getString(R.string.first_visit);
        } else if (treatStatus == 1) {
            statusString = getString(R.string.recheck);
        } else if (treatStatus == 2) {
            statusString = getString(R.string.reniew_card);
        }
        treatStatusView.setText(statusString);

        updateSolutions(teeth3);
        updateTotals(disposeRecord);

        doctorView.setText(doctorName);
        // 设置默认当前日期
        String format = dateFormat.format(new Date());
        dateView.setText(format);
        disposeRecord.setDate(format);

        refreshRecordView();

        // The guide key joins the simple class name, a fixed version tag and the app name. The
        // flag is stored before the guide opens, so the guide appears only while nothing is stored
        // under that key.
        String guideKey = "guide_" + simpleName + "_3.5.0" + MyApplication.APP_NAME;
        String infoConfigString = CommonUtils.getInfoConfigString(context, guideKey);
        if (TextUtils.isEmpty(infoConfigString)) {
            CommonUtils.putInfoConfigString(context, guideKey, "true");
            startActivity(new Intent(CB18_AddDisposeActiviry.this, GuideDisposeEditActivity.class));
        }

    }

    /**
     * Only the adapter is refreshed here, and the tooth list is displayed as passed in.
     */
    @Override
    protected void onTeethUpdated(ArrayList<Tooth> teeth) {
        solutionsAdapter.updateDatas(teeth);
    }

    @Override
    protected void onSubmit(DisposeRecord record) {
        responseDialog.showLoading("正在提交...");
        // The task is not kept in a field. Its result comes back to OnResponseResults with request
        // code 0, and the customerId is sent alongside the record.
        new RequestTask(context, 0, this) {

            @Override
            public Object executeRunnableRequestData() {
                return clinicQueryDao.saveRecord(customerId, record);
            }
        };
    }

    /**
     * Replaces every solution of the tooth with the new one and moves the old solution's teeth
     * onto it. Afterwards the record's tooth list is rebuilt from the adapter's data.
     */
    @Override
    protected void onSolutionUpdated(Tooth oldTooth, Solution oldSolution, Solution newSolution) {
        // 新增处置界面, 仅仅是设置处置记录的内容

        // 拿出列表中的牙齿队列
        List<Tooth> teeth = solutionsAdapter.getDatas();

        // 新的solution中teeth属性转移到新的处置下面
        newSolution.setTeeth(oldSolution.getTeeth());

        List<Solution> solutions = oldTooth.getSolutions();
        solutions.clear();
        solutions.add(newSolution);
        solutionsAdapter.notifyDataSetChanged();

        // 处置记录数据更新
        ArrayList<Tooth> teethRecord = disposeRecord.getTeeth();
        teethRecord.clear();
        teethRecord.addAll(teeth);
    }

    @Override
    protected void onDeleteConfirmed(int groupPos, Tooth teeth) {
        // 拿出记录中的牙齿队列
        ArrayList<Tooth> teeth2 = disposeRecord.getTeeth();

        // Removal uses Tooth.equals and drops the tooth together with all its solutions. Totals
        // are then recomputed.
        teeth2.remove(teeth);
        solutionsAdapter.updateDatas(teeth2);
        updateTotals(disposeRecord);
    }

    @Override
    protected void onSolutionsAdded(ArrayList<Tooth> list) {
        // 拿出记录中的牙齿队列
        ArrayList<Tooth> teeth = disposeRecord.getTeeth();

        // 把新的teeth加入记录的队列中
        teeth.addAll(0, list);
        // The new teeth were inserted at index 0, so the latest additions are listed first.
        solutionsAdapter.updateDatas(teeth);
        int groupCount = solutionsAdapter.getGroupCount();
        // Every group is expanded so that each tooth's solutions are visible.
        for (int i = 0; i < groupCount; i++) {
            solutionsList.expandGroup(i);
        }

        updateTotals(disposeRecord);
        // The list header view shows only when at least one tooth group exists.
        if (groupCount == 0) {
            solutionsEmptyView.setVisibility(View.GONE);
        } else {
            solutionsEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPrepared2(MediaPlayer mp) {
        // 本界面不处理音频

    }

    /**
     * Back always asks for confirmation because the unsaved record would be lost. Confirming
     * closes the screen and the dialog.
     */
    @Override
    public void onBackPressed() {
        dialogHelper.showAlert("提示", "返回将会丢失已添加的内容！", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                dialogHelper.dismiss();
            }
        }, null);

    }

    /**
     * The title-bar back button goes through the same confirmation.
     */
    @Override
    public void on_btn_back(View v) {
        onBackPressed();
    }

    /**
     * In add mode nothing has been saved yet, so confirming the delete only closes the screen and
     * sends no request.
     */
    @Override
    protected void onChargeClicked() {
        dialogHelper.showAlert("提示", "确定删除该处置吗？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                dialogHelper.dismiss();
            }
        }, null);
    }

    /**
     * The response is cast to Boolean, so the task must return one. On success the recording
     * upload is started before the screen closes with RESULT_OK. On failure the screen stays open
     * so the user can retry.
     */
    @Override
    public void OnResponseResults(int requestCode, Object response) {
        super.OnResponseResults(requestCode, response);
        boolean success = (Boolean) response;
        if (success) {
            ToastUtils.show(context, "添加处置成功", Toast.LENGTH_SHORT);
            maybeUploadRecording();
            setResult(Activity.RESULT_OK);
            finish();

        } else {
            ToastUtils.show(context, "添加处置失败", Toast.LENGTH_SHORT);
        }
    }
}
