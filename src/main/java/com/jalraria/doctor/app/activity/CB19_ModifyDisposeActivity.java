/*
 * Edits an existing dispose record that the caller passes as a Serializable under "key_1".
 * refreshUi paints the record into the shared views. The record's status gates editing: statuses 3
 * and 0 allow every edit, 310 and 100 allow only tooth modification, and any other status also
 * hides the guide and the cancel button. Saved solutions are marked with datastatus 0 instead of
 * being removed, and refreshTeeth builds a display copy that leaves them out, so the record still
 * carries those deletions when request 3555 saves it. Deleting the whole record uses request 3548.
 */
package com.jalraria.doctor.app.activity;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.adapter.CB3_PrecriptionsAdapter;
import com.jalraria.doctor.app.bean.DisposeRecord;
import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.bean.Prescription;
import com.jalraria.doctor.app.bean.Solution;
import com.jalraria.doctor.app.bean.Tooth;
import com.jalraria.doctor.app.glide.GlideRequestFactory;
import com.jalraria.doctor.app.utils.AppConstants;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.task.RequestTask;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

public class CB19_ModifyDisposeActivity extends BaseDisposeActivity {

    /**
     * This view is looked up only in refreshUi for locked statuses, so it can stay null.
     */
    private View guideView;
    /**
     * Read from the record in onCreate. When true, the charge view is hidden.
     */
    private boolean zhifubaoMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the views and disposeRecord that are already set up when super.onCreate
        // returns.
        refreshUi();

        String keyName = "guide_" + simpleName + "_3.5.0";
        CommonUtils.getInfoConfigString(context, keyName);

        zhifubaoMode = disposeRecord.isZhifubao();
        if (zhifubaoMode) {
            hideChargeView();
        }
    }

    @Override
    protected DisposeRecord createRecord() {

        // Falls back to an empty record when the caller passed none, so later reads of
        // disposeRecord do not hit null.
        DisposeRecord dispose = (DisposeRecord) getIntent().getSerializableExtra("key_1");

        if (dispose == null) {
            dispose = new DisposeRecord();
        }
        return dispose;
    }

    private void refreshUi() {
        int status = disposeRecord.getStatus();
        // Any status other than 3 or 0 counts as locked. For example, status 1 hides the guide and
        // the cancel-dispose button and turns the footer line white.
        if (3 != status && status != 0) {
            guideView = findViewById(R.id.view_guide);
            guideView.setVisibility(View.GONE);
            footerView.findViewById(R.id.btn_cancel_dispose).setVisibility(View.GONE);
            footerView.findViewById(R.id.footer_line).setBackgroundColor(Color.WHITE);
        }
        refreshRecordView();

        // 牙齿处置
        ArrayList<Tooth> teeth = disposeRecord.getTeeth();
        // This first display uses the record's full tooth list, and the header visibility follows
        // whether that list is empty.
        updateSolutions(teeth);
        if (teeth.isEmpty()) {// 不显示listview头部信息
            solutionsEmptyView.setVisibility(View.GONE);
        } else {// 显示listview头部信息
            solutionsEmptyView.setVisibility(View.VISIBLE);
        }

        // 处方
        ArrayList<Prescription> prescriptions = disposeRecord.getPrescriptions();

        CB3_PrecriptionsAdapter adapter = new CB3_PrecriptionsAdapter(context, prescriptions);
        prescriptionListView.setAdapter(adapter);

        // 合计
        updateTotals(disposeRecord);

        // Uses the same 0/1/2 mapping as the add screen, but with fixed labels. Any other value
        // leaves the label empty.
        int treatStatus = disposeRecord.getTreatStatus();
        String statusString = "";
        if (treatStatus == 0) {
            statusString = "初诊";
        } else if (1 == treatStatus) {
            statusString = "复诊";
        } else if (2 == treatStatus) {
            statusString = "新诊";
        }

        treatStatusView.setText(statusString);

        DoctorInfo doctor = disposeRecord.getDoctor();

        String doctorName = doctor.getDoctorname();
        // A missing doctor name is shown as empty text.
        if (doctorName == null) {
            doctorName = "";
        }
        doctorView.setText(doctorName);
        GlideRequestFactory.with2(context.getApplicationContext()).load(doctor.getPicture())
                .placeholder(R.drawable.doctor_default).into(doctorAvatarView);
        // 显示记录日期
        String date = disposeRecord.getDate();
        // The stored date is parsed with AppConstants.dateTimeFormat and shown in dateFormat. If
        // parsing fails, the raw stored string is shown unchanged.
        try {
            Date parse = AppConstants.dateTimeFormat.parse(date);
            date = dateFormat.format(parse);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        dateView.setText(date);

        titleView.setText("修改处置");
        refreshImages();
    }

    @Override
    protected void onSubmit(DisposeRecord record) {
        responseDialog.showLoading("正在提交...");

        // Code 3555 marks a save in OnResponseResults. The task sends this activity's
        // disposeRecord, including the solutions marked with datastatus 0.
        new RequestTask(context, 3555, this) {
            @Override
            public Object executeRunnableRequestData() {
                return clinicQueryDao.saveRecord(customerId, CB19_ModifyDisposeActivity.this.disposeRecord);
            }
        };
    }

    @Override
    protected void onDeleteConfirmed(int groupPos, Tooth teeth) {
        // 拿出记录中的牙齿队列
        ArrayList<Tooth> teeth2 = disposeRecord.getTeeth();

        // If no tooth id matches, an empty Tooth is used, so the steps below work on an empty list
        // and leave the record unchanged.
        Tooth tooth = new Tooth();
        // 查找到哪一颗牙
        for (Tooth t : teeth2) {
            if (t.getId() == teeth.getId()) {
                tooth = t;
                break;
            }
        }

        // 获取处置
        ArrayList<Solution> sList = tooth.getSolutions();
        ArrayList<Solution> delDispose = new ArrayList<Solution>(sList.size());
        // 用于筛选 可以直接删除的处置
        for (Solution s : sList) {
            // Solutions without an identity were never saved and are removed outright. Saved ones
            // are only marked with datastatus 0. For example, two new solutions and one saved
            // solution leave a single entry marked 0.
            if (TextUtils.isEmpty(s.getIdentity())) {
                delDispose.add(s);
            } else {
                s.setDatastatus(0);
            }
        }
        if (delDispose.size() > 0) {
            sList.removeAll(delDispose);
        }

        // The tooth leaves the record only when no saved solution remains under it.
        if (sList.size() == 0) {
            // 删除牙齿索引, 该牙下的处置都是新增的
            teeth2.remove(tooth);
        }

        // Shows the filtered copy, then recomputes totals from the record.
        refreshTeeth(teeth2);
        updateTotals(disposeRecord);
    }

    @Override
    protected void onTeethUpdated(ArrayList<Tooth> teeth) {
        // Tooth updates also go through the datastatus filter.
        refreshTeeth(teeth);
    }

    @Override
    protected void onSolutionUpdated(Tooth oldTooth, Solution oldSolution, Solution newSolution) {
        // 拿出记录中的牙齿队列
        ArrayList<Tooth> teeth = disposeRecord.getTeeth();

        // 替换老的处置记录

        String identity = oldSolution.getIdentity();
        // The old solution is matched by its identity, or by its template id if it was never
        // saved.
        if (TextUtils.isEmpty(identity)) {
            identity = oldSolution.getTemplateId();
        }

        for (Tooth tooth : teeth) {
            if (oldTooth.getId() == tooth.getId()) {
                ArrayList<Solution> solutions = tooth.getSolutions();
                if (identity != null) {
                    Solution targetSolu = null;
                    for (Solution sl : solutions) {
                        // A saved match is only marked with datastatus 0 and stays in the list.
                        // The loop stops without setting targetSolu, so nothing is removed.
                        if (!TextUtils.isEmpty(sl.getIdentity()) && sl.getIdentity().equals(identity)) {
                            sl.setDatastatus(0);
                            break;
                        }
                        // An unsaved match is removed: the first solution with no identity whose
                        // template id equals the key.
                        if ((!TextUtils.isEmpty(sl.getIdentity()) && sl.getIdentity().equals(identity))
                                || (TextUtils.isEmpty(sl.getIdentity()) && sl.getTemplateId() != null
                                        && sl.getTemplateId().equals(identity))) {
                            targetSolu = sl;
                            break;
                        }
                    }
                    if (targetSolu != null) {
                        solutions.remove(targetSolu);
                    }
                } else {
                    // With neither an identity nor a template id, the old solution is removed by
                    // equals.
                    solutions.remove(oldSolution);
                }
                // The new solution is appended for any matching tooth, so a saved old solution
                // stays in the list, marked 0, beside it.
                solutions.add(newSolution);
                break;
            }
        }

        refreshTeeth(teeth);
    }

    @Override
    protected void onSolutionsAdded(ArrayList<Tooth> list) {
        // 拿出记录中的牙齿队列
        ArrayList<Tooth> teeth = disposeRecord.getTeeth();
        teeth.addAll(0, list);
        refreshTeeth(teeth);
        int groupCount = solutionsAdapter.getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            solutionsList.expandGroup(i);
        }
        updateTotals(disposeRecord);
        if (groupCount == 0) {
            solutionsEmptyView.setVisibility(View.GONE);
        } else {
            solutionsEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void hideChargeView() {
        super.hideChargeView();
        if (guideView != null)
            guideView.setVisibility(View.GONE);
    }

    @Override
    protected void onChargeClicked() {
        // 删除
        dialogHelper.showAlert("提示", "确定删除该处置吗？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new RequestTask(context, 3548, CB19_ModifyDisposeActivity.this) {
                    @Override
                    public Object executeRunnableRequestData() {
                        return clinicQueryDao.deleteStudy(disposeRecord.getIdentity());
                    }
                };
            }
        }, null);
    }

    /**
     * Builds a display-only copy. Each tooth is copied by id and name with only the solutions
     * whose datastatus is not 0, and teeth left with no solutions are dropped. The record keeps
     * the marked solutions. For example, a tooth with one solution at datastatus 1 and one at 0
     * shows a single solution, and a tooth whose solutions are all 0 is hidden.
     */
    protected void refreshTeeth(ArrayList<Tooth> teeth) {
        ArrayList<Tooth> teeths = new ArrayList<Tooth>(teeth.size());
        for (Tooth t : teeth) {
            Tooth q = new Tooth();
            q.setId(t.getId());
            q.setName(t.getName());
            ArrayList<Solution> solutions = q.getSolutions();
            for (Solution s : t.getSolutions()) {
                if (s.getDatastatus() != 0) {
                    solutions.add(s);
                }
            }
            if (solutions.size() > 0) {
                teeths.add(q);
            }
        }
        updateSolutions(teeths);
    }

    /**
     * Both request codes return a Boolean. A successful save (3555) starts the recording upload
     * before returning RESULT_OK. A successful delete (3548) returns RESULT_OK without uploading.
     */
    @Override
    public void OnResponseResults(int requestCode, Object response) {
        super.OnResponseResults(requestCode, response);
        boolean success = (Boolean) response;
        if (3555 == requestCode) {
            // 上传
            if (success) {
                // 弹出成功的Toast
                ToastUtils.show(context, "修改成功", Toast.LENGTH_SHORT);
                maybeUploadRecording();
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                ToastUtils.show(context, "修改失败", Toast.LENGTH_SHORT);
            }
        } else if (3548 == requestCode) {
            // 删除
            if (success) {
                // 弹出成功的Toast
                ToastUtils.show(context, "删除成功", Toast.LENGTH_SHORT);
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                ToastUtils.show(context, "删除失败", Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * This picker and the ones below, plus tooth deletion, open only for statuses 3 and 0. For any
     * other status the tap is ignored.
     */
    @Override
    protected void showDatePicker() {
        int status = disposeRecord.getStatus();
        if (3 == status || status == 0) {
            super.showDatePicker();
        }
    }

    @Override
    protected void openPrescriptionEdit() {
        int status = disposeRecord.getStatus();
        if (3 == status || status == 0) {
            super.openPrescriptionEdit();
        }
    }

    @Override
    protected void openNurseSelect() {
        int status = disposeRecord.getStatus();
        if (3 == status || status == 0) {
            super.openNurseSelect();
        }
    }

    @Override
    protected void openSolutionSelect() {
        int status = disposeRecord.getStatus();
        if (3 == status || status == 0) {
            super.openSolutionSelect();
        }
    }

    @Override
    public void onDeleteToothAndSolution(int groupPostion, Tooth tooth) {
        int status = disposeRecord.getStatus();
        if (3 == status || status == 0) {
            super.onDeleteToothAndSolution(groupPostion, tooth);
        }
    }

    /**
     * Tooth modification is also allowed for statuses 310 and 100, unlike the other edits.
     */
    @Override
    public void onModifyTooth(Tooth tooth) {
        int status = disposeRecord.getStatus();
        if (3 == status || status == 0 || 310 == status || 100 == status) {
            super.onModifyTooth(tooth);
        }
    }

    @Override
    public void onPrepared2(MediaPlayer player) {

    }
}
