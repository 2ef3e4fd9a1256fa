/*
 * Edits the prescription catalogue held in DisposeCache. The adapter collects price edits by name,
 * and remark edits come back from an input screen and are cached in editedRemarks. Saving applies
 * both to the items in place, gathers the changed items by name and uploads them in the
 * background. Success returns RESULT_OK; failure restores the old prices, while applied remarks
 * stay in place.
 */
package com.jalraria.doctor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.MedicalRecordRequest;
import com.jalraria.doctor.core.task.AsyncRequestTask;
import com.jalraria.doctor.app.adapter.CB5_RPTemplateEditAdapter;
import com.jalraria.doctor.app.bean.Dispose;
import com.jalraria.doctor.app.bean.Prescription;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.DisposeCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;

/**
 * 编辑处方模板
 */
public class CB5_RPTempEditActivity extends BaseActivity implements OnClickListener, ResponseResultInterface {

    /**用于缓存修改过的处方说明*/
    private HashMap<String, String> editedRemarks = new HashMap<String, String>();
    /**保存前的原价格，上传失败时恢复*/
    private IdentityHashMap<Prescription, Double> oldPrices = new IdentityHashMap<Prescription, Double>();
    private TextView titleView;
    /**列表*/
    private ListView listView;
    /**完成按钮*/
    private Button saveButton;

    /**
     * Created in onCreate and used only when saving.
     */
    private MedicalRecordRequest prescriptionManager;
    private DialogHelper dialogHelper;

    /**初始化控件*/
    private void initViews() {
        listView = (ListView) findViewById(R.id.rpt_edit_lv);
        titleView = (TextView) findViewById(R.id.title_txt);
        saveButton = (Button) findViewById(R.id.save_btn);
    }

    /**保存修改的数据*/
    private void saveChanges() {

        // getEditedTemplate maps each prescription name to its new price.
        final CB5_RPTemplateEditAdapter adapter = (CB5_RPTemplateEditAdapter) listView.getAdapter();
        ArrayList<Prescription> datas = adapter.getDatas();
        final HashMap<String, Prescription> changedMap = new HashMap<String, Prescription>(datas.size());
        HashMap<String, Double> template = adapter.getEditedTemplate();
        // Cleared so that a failed upload restores only this attempt's prices.
        oldPrices.clear();
        for (String key : template.keySet()) {
            double price = template.get(key);
            for (Prescription prescription : datas) {
                if (key.equals(prescription.getName())) {
                    // The old price is recorded before it is overwritten; for example, A going
                    // from 10 to 12 stores 10 and puts it back if the upload fails. The
                    // IdentityHashMap keys on object identity, not on equals.
                    oldPrices.put(prescription, prescription.getPrice());
                    prescription.setPrice(price);
                    changedMap.put(prescription.getName(), prescription);
                    break;
                }
            }
        }

        // An item changed in both price and remark is uploaded once, under its name.
        for (String key : editedRemarks.keySet()) {
            String remark = editedRemarks.get(key);
            for (Prescription prescription : datas) {
                if (key.equals(prescription.getName())) {
                    prescription.setRemarks(remark);
                    // 已在修改集合中则同步说明，否则加入集合
                    Dispose dispose = changedMap.get(prescription.getName());
                    if (dispose != null) {
                        dispose.setRemarks(remark);
                    } else {
                        changedMap.put(prescription.getName(), prescription);
                    }
                    break;
                }
            }
        }

        // The upload result, a Boolean, is delivered to OnResponseResults; an empty changedMap is
        // still sent.
        new AsyncRequestTask(mContext, 0, this) {

            @Override
            public Object executeRunnableRequestData() {
                return prescriptionManager.uploadHandleSets(changedMap);
            }

        };
    }

    /**加载模板数据*/
    private void loadTemplate() {
        // The adapter shows the same list object that CB4_SetRPActivity uses as
        // currentPrescriptions, so edits made here show up there after returning.
        ArrayList<Prescription> mSolTmpGroups = DisposeCache.getInstance().getPrescriptions();
        final CB5_RPTemplateEditAdapter adapter = new CB5_RPTemplateEditAdapter(mContext, mSolTmpGroups);
        listView.setAdapter(adapter);
        titleView.setText("编辑处方模板");
        saveButton.setText("完成");
        saveButton.setOnClickListener(this);
    }

    @Override
    public void OnResponseResults(int tag, Object result) {
        boolean isSuccess = (Boolean) result;
        if (isSuccess) {
            setResult(RESULT_OK);
            finish();
        } else {
            // Only prices are rolled back; remarks already set on the items and the entries in
            // editedRemarks remain for the next save.
            for (Prescription prescription : oldPrices.keySet()) {
                prescription.setPrice(oldPrices.get(prescription));
            }
            oldPrices.clear();
            ToastUtils.show(mContext, "修改模板失败", Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            // The returned remark is written straight into the adapter's current edit item and
            // recorded by name so that saveChanges uploads it.
            if (110 == requestCode) {
                if (data != null) {
                    String remarks = data.getStringExtra("text");
                    CB5_RPTemplateEditAdapter adapter = (CB5_RPTemplateEditAdapter) listView.getAdapter();
                    Dispose editTemplate = adapter.getEditTemplate();
                    editTemplate.setRemarks(remarks);
                    adapter.notifyDataSetChanged();
                    editedRemarks.put(editTemplate.getName(), remarks);
                }
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Cancelling skips the upload, but remarks already written into the shared items remain.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_btn:
                saveChanges();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rp_template_edit);
        initViews();
        loadTemplate();
        prescriptionManager = new MedicalRecordRequest(mContext);
        dialogHelper = new DialogHelper(activity);
    }

    @Override
    public void on_btn_back(View v) {
        onBackPressed();
    }

}
