/*
 * Shows treatment templates as two lists, groups on the left and the chosen group's solutions on
 * the right, and returns the tapped solution to the caller under key_1 with RESULT_OK. Loading
 * shows a dialog and fills the cache through the request object only when the cache has no
 * solutions. OnResponseResults then builds the group list and shows the first group's solutions.
 * Back, whether by hardware key or title bar, finishes with RESULT_CANCELED.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.MedicalRecordRequest;
import com.jalraria.doctor.core.task.AsyncRequestTask;
import com.jalraria.doctor.app.adapter.CB2_FeeTypeListAdapter;
import com.jalraria.doctor.app.adapter.CB7_SolutionsAdapter;
import com.jalraria.doctor.app.bean.Solution;
import com.jalraria.doctor.app.bean.SolutionTemplateGroup;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.DisposeCache;

import java.io.Serializable;
import java.util.ArrayList;

public class CB7_ModifyDisposeNameActivity extends BaseActivity implements ResponseResultInterface, AdapterView.OnItemClickListener {

    private ListView            groupList;      //处置组列表
    private ListView            solutionList;   //处置列表

    private MedicalRecordRequest  solutionLoader; //处置加载
    private DialogHelper loadingDialog;

    private void loadSolutionTemplates() {
        loadingDialog.showLoadingWithText("正在加载...");
        new AsyncRequestTask(context, 0, this){

            @Override
            public Object executeRunnableRequestData() {
                // A non-empty cached solution map skips the request; otherwise the loader's
                // boolean decides success. The returned value is what OnResponseResults casts to
                // Boolean.
                boolean flag = DisposeCache.getInstance().getSolutionMap().size() > 0;
                if(!flag) {
                    flag = solutionLoader.setIcdFlagOff();
                }
                return flag;
            }
        };
    }

    private void initData() {
        // The dialog and loader must exist before loadSolutionTemplates runs, since it uses both.
        loadingDialog = new DialogHelper(activity);
        solutionLoader = new MedicalRecordRequest(context);
        loadSolutionTemplates();
        groupList.setOnItemClickListener(CB7_ModifyDisposeNameActivity.this);
        solutionList.setOnItemClickListener(CB7_ModifyDisposeNameActivity.this);
        titleBar.titleView.setText("修改处置");
    }

    private void findViews() {
        groupList = (ListView)findViewById(R.id.modify_disposename_left_listview);
        solutionList = (ListView)findViewById(R.id.modify_disposename_right_listview);
        this.initTitleBar();
    }

    private void showSolutions(ArrayList<Solution> solutions) {
        CB7_SolutionsAdapter solutionAdapter = (CB7_SolutionsAdapter)solutionList.getAdapter();
        // Reuses the existing adapter when one is set and swaps its data, so group taps do not
        // rebuild the list.
        if(null != solutionAdapter) {
            solutionAdapter.updateDatas(solutions);
        }else {
            solutionAdapter = new CB7_SolutionsAdapter(context, solutions);
            solutionList.setAdapter(solutionAdapter);
        }
    }

    @Override
    public void OnResponseResults(int requestCode, Object result) {
        boolean loadSuccess = (Boolean)result;
        // On failure nothing is shown, but the dialog is still dismissed below.
        if(loadSuccess) {
            //状态：加载成功
            ArrayList<SolutionTemplateGroup> groups = DisposeCache.getInstance().getSolutionGroups();
            CB2_FeeTypeListAdapter groupAdapter = (CB2_FeeTypeListAdapter)groupList.getAdapter();
            if(null != groupAdapter) {
                groupAdapter.updateDatas(groups);
            }else {
                groupAdapter = new CB2_FeeTypeListAdapter(context, groups);
                groupList.setAdapter(groupAdapter);
            }
            //加载处置列表
            if(groups.size() > 0) {
                showSolutions(groups.get(0).getSolutions());
            }
        }
        loadingDialog.dismiss2();
    }
    @Override
    public void onBackPressed() {
        // CB6_EditSolutionActivity acts only on RESULT_OK, so backing out leaves its solution
        // unchanged.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_cb_modify_disposename);
        findViews();
        initData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Negative ids are ignored; otherwise the id is used as an index into the adapter's data,
        // so it must equal the row position.
        if(id < 0) {
            return;
        }
        if(groupList.getId() == parent.getId()) {
            CB2_FeeTypeListAdapter groupAdapter = (CB2_FeeTypeListAdapter)groupList.getAdapter();
            SolutionTemplateGroup template = groupAdapter.getDatas().get((int)id);
            ArrayList<Solution> solutions = template.getSolutions();
            groupAdapter.setSelectedGroup(template);
            showSolutions(solutions);
        } else if(solutionList.getId() == parent.getId()){
            CB7_SolutionsAdapter solutionAdapter = (CB7_SolutionsAdapter)solutionList.getAdapter();
            Solution solution = solutionAdapter.getDatas().get((int)id);
            Intent intent = new Intent();
            intent.putExtra("key_1", (Serializable) solution);
            // CB6_EditSolutionActivity reads this under key_1 in its solutionRequestCode branch.
            this.setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void on_btn_back(View view) {
        this.onBackPressed();
    }
}
