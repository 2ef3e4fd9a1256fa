/*
 * Edits the prescriptions of a record. The incoming parcelable list under key_1 is overlaid onto
 * the prescription catalogue, which a background request reloads into DisposeCache. The adapter
 * lets the user change counts and remarks, and the template editor can change prices, after which
 * all money values are recomputed. Submit returns the kept entries under key_1 with RESULT_OK,
 * while back returns RESULT_CANCELED. The catalogue list is shared with the template editor and
 * its counts are reset in onDestroy.
 */
package com.jalraria.doctor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.api.MedicalRecordRequest;
import com.jalraria.doctor.core.task.AsyncRequestTask;
import com.jalraria.doctor.app.adapter.CB4_RPTemplateAdapter;
import com.jalraria.doctor.app.basedata.CurrentClinicPrivileges;
import com.jalraria.doctor.app.bean.Dispose;
import com.jalraria.doctor.app.bean.Prescription;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.DisposeCache;
import com.jalraria.doctor.app.utils.RoundingUtils;

import java.util.ArrayList;

/**
 * 设置处方
 */
public class CB4_SetRPActivity extends BaseActivity implements OnClickListener, ResponseResultInterface, CB4_RPTemplateAdapter.OnTemplateListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Shown only when CurrentClinicPrivileges.hasPrivilege10104() is true; it opens the template
     * editor.
     */
    private View addButton;
    /**
     * Request code for the template editor; request code 110 is used separately for the remark
     * input screen.
     */
    private final int mode = 1;
    /**当前处方*/
    private ArrayList<Prescription> currentPrescriptions = new ArrayList<Prescription>(5);
    /**处方管理器*/
    private MedicalRecordRequest prescriptionManager;
    /**处方*/
    private ArrayList<Prescription> originalPrescriptions;
    /**
     * Its spinner is stopped in OnResponseResults once loading ends.
     */
    private SwipeRefreshLayout refreshLayout;
    private TextView totalView;
    /**
     * Shown when the loaded list is empty, with emptyHintView toggled the opposite way.
     */
    private View emptyView;
    /**处方列表*/
    private ListView listView;
    private View emptyHintView;

    /**打开模板编辑界面*/
    private void openTemplateEditor() {
        Intent intent = new Intent(mContext, CB5_RPTempEditActivity.class);
        startActivityForResult(intent, mode);
    }

    /**加载处方数据*/
    private void loadPrescriptions() {
        // Missing extras or a missing key leave an empty list, so later loops see an empty list
        // rather than null.
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            originalPrescriptions = extra.getParcelableArrayList("key_1");
        }
        if (originalPrescriptions == null) {
            originalPrescriptions = new ArrayList<Prescription>(10);
        }
    }

    /**
     * Needs loadPrescriptions and initViews to have run first, because it reads
     * originalPrescriptions, totalView and refreshLayout. Entries with datastatus 0 are left out
     * of the starting total; for example, money 20 with status 1 plus 15 with status 0 gives 20.
     */
    private void setupData() {

        prescriptionManager = new MedicalRecordRequest(mContext);
        double totalMoney = 0d;
        for (Dispose dispose : originalPrescriptions) {
            if(0 == dispose.getDatastatus() ){
                continue;
            }
            totalMoney += dispose.getMoney();
        }
        totalView.setText("¥"+ RoundingUtils.formatMoney(totalMoney));
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light, android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light);
        refreshLayout.setOnRefreshListener(this);
        // Called directly for the first load. The spinner is not shown on this path, which is why
        // OnResponseResults checks isRefreshing before stopping it.
        onRefresh();

        if(CurrentClinicPrivileges.hasPrivilege10104()){
            addButton.setVisibility(View.VISIBLE);
        } else {
            addButton.setVisibility(View.GONE);
        }
    }

    /**初始化控件*/
    private void initViews() {
        findViewById(R.id.submit).setOnClickListener(this);
        totalView = (TextView) findViewById(R.id.total_);
        listView = (ListView) findViewById(R.id.rp_lv);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        emptyView = findViewById(R.id.empty);
        emptyHintView = findViewById(R.id.empty_hint);

        TextView titleView = (TextView) findViewById(R.id.title_txt);
        titleView.setText("设置处方");

        // The title-bar back button is hidden; system back still cancels through onBackPressed.
        findViewById(R.id.btn_back).setVisibility(View.GONE);
        addButton = findViewById(R.id.btn_more);
        addButton.setOnClickListener(this);
        ImageView iamgeView = (ImageView) findViewById(R.id.called_img);
        iamgeView.setImageResource(R.drawable.btn_little_adress);
    }



    /**提交添加的处方*/
    private void submitPrescriptions() {
        // The returned list is rebuilt from the current entries. An entry is kept when its count
        // is above 0, or when it has an identity and datastatus 0; so count 0 with an identity and
        // status 0 is kept, while count 0 without an identity is dropped.
        originalPrescriptions.clear();
        for (Dispose dispose : currentPrescriptions) {
            // 保留数量大于0的处方，以及已有标识且状态为0的处方
            if(dispose.getCounts() > 0 || (!TextUtils.isEmpty(dispose.getIdentity()) && dispose.getDatastatus() == 0)){
                originalPrescriptions.add((Prescription) dispose);
            }
        }
        Bundle extras = new Bundle();
        extras.putParcelableArrayList("key_1", originalPrescriptions);
        Intent intent = new Intent();
        intent.putExtras(extras);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void OnResponseResults(int tag, Object result) {

        // The background task returns a Boolean. On failure the adapter is left as it is, but the
        // empty views and the spinner are still updated.
        boolean isSuccess = (Boolean) result;

        CB4_RPTemplateAdapter adapter = (CB4_RPTemplateAdapter) listView.getAdapter();

        if(isSuccess){
            if(adapter != null){
                adapter.updateDatas(currentPrescriptions);
            }else {
                adapter = new CB4_RPTemplateAdapter(mContext, currentPrescriptions, this);
                listView.setAdapter(adapter);
            }
        }

        // The empty view shows for an empty list and the hint shows otherwise; each view's
        // visibility is only set when it must change.
        if (currentPrescriptions.size() == 0) {
            if (emptyView.getVisibility() != View.VISIBLE) {
                emptyView.setVisibility(View.VISIBLE);
            }

            if(emptyHintView.getVisibility() == View.VISIBLE){
                emptyHintView.setVisibility(View.GONE);
            }
        } else {
            if (emptyView.getVisibility() == View.VISIBLE) {
                emptyView.setVisibility(View.GONE);
            }

            if(emptyHintView.getVisibility() != View.VISIBLE){
                emptyHintView.setVisibility(View.VISIBLE);
            }
        }

        if(refreshLayout.isRefreshing()){
            refreshLayout.setRefreshing(false);

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles two request codes: mode for the template editor and 110 for the remark input.
        if (Activity.RESULT_OK == resultCode) {
            if (mode == requestCode) {
                if(currentPrescriptions == null){
                    return ;
                }
                CB4_RPTemplateAdapter adapter = (CB4_RPTemplateAdapter) listView.getAdapter();

                if(adapter != null){
                    // Prices may have changed in the editor, so each money value is recomputed as
                    // price × count and summed. For example, 12.5 × 2 gives 25.
                    adapter.updateMoney();
                }
                double totalMoney = 0d;
                double monney=0d;
                for (Prescription prescription : currentPrescriptions) {
                    monney = prescription.getPrice() * prescription.getCounts();
                    prescription.setMoney(monney);
                    totalMoney += monney;
                }
                totalView.setText("¥"+RoundingUtils.formatMoney(totalMoney));

            }  else if (110 == requestCode) {
                // The edited remark text is handed to the adapter, which applies it to its row.
                if (data != null) {
                    String text = data.getStringExtra("text");
                    CB4_RPTemplateAdapter adapter = (CB4_RPTemplateAdapter) listView.getAdapter();

                    if(adapter != null){
                        adapter.updateRemarks(text);
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving by back always reports a cancel, so the caller's list is not replaced.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.submit:
                submitPrescriptions();
                break;

            case R.id.btn_more:
                openTemplateEditor();
                break;

            default:
                break;
        }
    }

    @Override
    public void onCountsChanged(int prescriptionSize) {
        // The total here sums each entry's stored money, so it relies on the adapter having
        // already updated the money values.
        CB4_RPTemplateAdapter adapter = (CB4_RPTemplateAdapter) listView.getAdapter();
        if(adapter != null){
            adapter.updateCount(prescriptionSize);
        }
        double totalMoney = 0d;
        for (Prescription prescription : currentPrescriptions) {
            totalMoney += prescription.getMoney();
        }
        totalView.setText("¥"+RoundingUtils.formatMoney(totalMoney));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_rp);
        // The order matters: loadPrescriptions, then initViews, then setupData.
        loadPrescriptions();
        initViews();
        setupData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the shared catalogue entries in DisposeCache: positive counts become 0 and every
        // datastatus becomes 1, so the next reader of the cache starts from zero counts.
        ArrayList<Prescription> prescriptions = DisposeCache.getInstance().getPrescriptions();
        for (Prescription prescription : prescriptions) {
                if(prescription.getCounts() > 0){
                    prescription.setCounts(0);
                }
            prescription.setDatastatus(1);
        }

    }


    @Override
    public void onRefresh() {
        // The cache list is emptied on the UI thread before the background request refills it.
        DisposeCache.getInstance().getPrescriptions().clear();
        new AsyncRequestTask(mContext, 0, this) {

                    @Override
                    public Object executeRunnableRequestData() {
                        // The result of prescriptionManager.setIcdFlagOn() decides success and is
                        // returned to OnResponseResults.
                        boolean isSuccess = prescriptionManager.setIcdFlagOn();

                        ArrayList<Prescription> datas = DisposeCache.getInstance().getPrescriptions();
                        // Each original entry whose datastatus is not 0 is copied onto the first
                        // catalogue entry with the same name. Originals with status 0, or with
                        // names absent from the catalogue, do not reach currentPrescriptions.
                        if (isSuccess && originalPrescriptions.size() != 0) {
                            for (Prescription selectedPrescription : originalPrescriptions) {
                                if(selectedPrescription.getDatastatus() == 0){
                                      continue;
                                    }
                                for (Prescription prescription : datas) {
                                    if (selectedPrescription.getName().equals(prescription.getName())) {
                                        prescription.copy(selectedPrescription);

                                        break;
                                    }
                                }
                            }
                        }
                        // currentPrescriptions becomes the same list object held by DisposeCache,
                        // even when the request failed.
                        currentPrescriptions = datas;
                        return isSuccess;
                    }
        };
    }

    @Override
    public void onRemarkModify(String lastRemarks) {
        // Opens the input screen with the current text and a maximum length of 20; the edit
        // returns under request code 110.
        Intent intent = new Intent(mContext, ChangeInfoInputAty.class);
		intent.putExtra("title", "处方说明");
		intent.putExtra("input_length", 20);
		intent.putExtra("text", lastRemarks);
		startActivityForResult(intent, 110);
	}

    @Override
    public void on_btn_back(View v) {
        // The back button follows the same cancel path as system back.
        onBackPressed();
    }

}
