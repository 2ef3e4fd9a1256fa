/*
 * Lets the user pick treatment solutions through one of two fragments, chosen by the current
 * clinic's professional flag. It keeps a count badge and total price up to date as the fragment
 * reports changes through the listener callbacks. It also offers a preview list whose entries can
 * be removed and a clear-all dialog. On OK the selection is read from the fragment into
 * selectedSolutions and a tooth-selection screen opens. When that screen returns OK, the tooth
 * gets those solutions and is sent back to the caller with the three doctor extras.
 */
package com.jalraria.doctor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.fragment.SolutionTabFragment;
import com.jalraria.doctor.fragment.SolutionTemplateFragment2;
import com.jalraria.doctor.app.adapter.CB2_PreviewSolutionAdapter;
import com.jalraria.doctor.app.adapter.CB2_SolTemplateAdapter;
import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.bean.Solution;
import com.jalraria.doctor.app.bean.SolutionTemplateGroup;
import com.jalraria.doctor.app.bean.Tooth;
import com.jalraria.doctor.app.dao.DisposeCache;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.RoundingUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选择方案
 */
public class CB2_SelectSolutionsActivity extends BaseActivity implements CB2_SolTemplateAdapter.OnSolutionListener,OnClickListener,CB2_PreviewSolutionAdapter.OnPreviewSolutionListener {

    /**
     * Request code for the tooth-selection screen; onActivityResult ignores results that carry any
     * other code.
     */
    private final int mode = 1;
    /**选择的方案集合*/
    private ArrayList<Solution> selectedSolutions;
    /**预览界面*/
    private View previewLayout;
    /**
     * Created on the first clear request and reused afterwards; dismissDialog checks for null
     * because it can run before any dialog exists.
     */
    private DialogHelper clearDialog;

    /**
     * Assigned once in onCreate to one of the two fragment types; every helper dispatches on
     * instanceof, so the final else branches only cover a fragment of neither type.
     */
    private Fragment currentFragment;
    private TextView countView;
    /**方案集合*/
    private ListView solutionListView;
    private TextView totalPriceView;

    /**更新总金额和数量*/
    private void updateTotals(ArrayList<Solution> datas) {
        // Count is the number of list entries, not their quantities. For example, two solutions
        // priced 30 and 20.5 give a count of 2 and a total of 50.5.
        int count = datas.size();
        double totalPrice = 0;
        for (Solution solution : datas) {
            totalPrice += solution.getPrice();
        }

        totalPriceView.setText(RoundingUtils.formatMoney(totalPrice));
        // The badge is hidden at zero, and visibility is only touched when it must change.
        if (count == 0 && countView.getVisibility() == View.VISIBLE) {
            countView.setVisibility(View.GONE);
        } else if (count != 0 && countView.getVisibility() != View.VISIBLE) {
            countView.setVisibility(View.VISIBLE);
        }
        countView.setText(String.valueOf(count));
    }

    /**
     * 全部清除
     */
    private void clearSolutions() {
        // The fragment resets its own selection first; the preview adapter keeps its old list
        // until togglePreview refills it from the fragment on the next opening.
        if ( currentFragment instanceof SolutionTabFragment) {
            ((SolutionTabFragment)currentFragment).refreshGroupTab();
            ((SolutionTabFragment) currentFragment).refreshTemplateTab();
        }else if(currentFragment instanceof SolutionTemplateFragment2){
            ((SolutionTemplateFragment2)currentFragment).clearSelection();
        }
        // An empty list zeroes both the price and the badge.
        updateTotals(new ArrayList<Solution>(0));
        hidePreview();
    }

    private void dismissDialog() {
        if (clearDialog != null)
            clearDialog.dismiss2();
    }

    /**隐藏预览界面*/
    private void hidePreview() {
        previewLayout.setVisibility(View.GONE);
    }

    /**初始化控件*/
    private void initViews() {
        // Must run before any totals update, because updateTotals and the preview code dereference
        // these views.
        solutionListView = (ListView) findViewById(R.id.solution_lv);
        previewLayout = findViewById(R.id.preview_layout);
        countView = (TextView) findViewById(R.id.count);
        totalPriceView = (TextView) findViewById(R.id.total_price);
        findViewById(R.id.preview_solution_btn).setOnClickListener(this);   //预览方案
        // Tapping the preview overlay itself closes it through the preview_layout case in onClick.
        previewLayout.setOnClickListener(this);
        findViewById(R.id.bottom_clear_btn).setOnClickListener(this);    //全部清除
        findViewById(R.id.bottom_ok_btn).setOnClickListener(this);   //下一步

        // Sets up the titleBar that onCreate later writes the title into.
        initTitleBar();
    }

    /**OK按钮点击事件*/
    private void openTeethSelection() {
        // The selection is captured now into the field, so onActivityResult attaches exactly this
        // list; changes made in the fragment afterwards are not picked up.
        if (currentFragment instanceof SolutionTabFragment) {
            selectedSolutions = ((SolutionTabFragment)currentFragment).getSelectedSolutions();
        }else if(currentFragment instanceof SolutionTemplateFragment2){
            selectedSolutions = ((SolutionTemplateFragment2)currentFragment).getSelectedSolutions();
        }else {
            selectedSolutions = new ArrayList<Solution>(1);
        }
        // An empty selection gets one placeholder named "其他": count 1, price 0, type 0, datastatus
        // 1 and empty teeth, so the tooth always receives at least one solution.
        if(selectedSolutions.size() == 0){
            Solution solution = new Solution();
            solution.setTeeth("");
            solution.setCounts(1);
            solution.setPrice(0.00);
            solution.setName("其他");
            solution.setType(0);
            solution.setDatastatus(1);
            selectedSolutions.add(solution);
        }
        Intent intent = new Intent(mContext, CB1_SelectTeethActivity.class);
        // The result comes back to onActivityResult under request code mode.
        startActivityForResult(intent, mode);
    }

    private void showClearDialog() {
        // Lazily built on first use, then reused with the same cancel text each time.
        if (clearDialog == null)
            clearDialog = new DialogHelper(activity);
        clearDialog.setCancelText(getString(R.string.statistics_select_type_cancel));
        // The first listener clears everything and then dismisses; the second only dismisses.
        clearDialog.showAlert(getString(R.string.solution_clear_title), getString(R.string.cancel_register), new OnClickListener() {

            @Override
            public void onClick(View v) {
                clearSolutions();
                dismissDialog();
            }

        }, new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissDialog();
            }

        });
    }

    /**预览按钮点击事件*/
    private void togglePreview() {
        // When the preview opens, the list is refilled from the fragment's current selection so it
        // never shows stale entries; when it is already visible, it is hidden.
        if (previewLayout != null && previewLayout.getVisibility() != View.VISIBLE) {
            if ( currentFragment instanceof SolutionTabFragment) {
                updatePreviewList(((SolutionTabFragment)currentFragment).getSelectedSolutions());

            }else if(currentFragment instanceof SolutionTemplateFragment2){
                updatePreviewList(((SolutionTemplateFragment2)currentFragment).getSelectedSolutions());
            }else {
                updatePreviewList(new ArrayList<Solution>(1));
            }
            previewLayout.setVisibility(View.VISIBLE);
        } else {
            hidePreview();
        }
    }

    /**
     * 更新预览界面要显示的方案集
     */
    private void updatePreviewList(ArrayList<Solution> list) {
        // The adapter is created on the first preview with this activity as its delete listener,
        // then reused through updateDatas; the cast assumes only this adapter type is ever set on
        // the list.
        CB2_PreviewSolutionAdapter adapter = (CB2_PreviewSolutionAdapter) solutionListView.getAdapter();
        if (adapter != null) {
            adapter.updateDatas(list);
        } else {
            adapter = new CB2_PreviewSolutionAdapter(mContext, list, this);
            solutionListView.setAdapter(adapter);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with the matching request code and non-null data finishes the
        // activity; anything else leaves it open.
        if (Activity.RESULT_OK == resultCode && mode == requestCode) {
            if (data != null) {
                Tooth teeth = (Tooth) data.getSerializableExtra("key_1");
                DoctorInfo teacher1 = (DoctorInfo) data.getSerializableExtra("key_2");
                DoctorInfo teacher2 = (DoctorInfo) data.getSerializableExtra("key_3");
                DoctorInfo teacher3 = (DoctorInfo) data.getSerializableExtra("key_4");
                // Attaches the list captured in openTeethSelection; the tooth extra is expected to
                // be present.
                teeth.setSolutions(selectedSolutions);
                Intent intent = new Intent();
                // The same keys key_1 to key_4 are passed back to the caller before finishing.
                intent.putExtra("key_1", (Serializable) teeth);
                intent.putExtra("key_2", teacher1);
                intent.putExtra("key_3", teacher2);
                intent.putExtra("key_4", teacher3);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // When RoundingUtils.isRapidRepeatTwoHundredMs() reports a repeat, the click is dropped
        // before dispatch. A double tap on OK therefore cannot start two tooth screens.
        if(RoundingUtils.isRapidRepeatTwoHundredMs())return;
        switch (v.getId()) {
            case R.id.bottom_clear_btn:
                showClearDialog();
                break;

            case R.id.preview_solution_btn:
                togglePreview();
                break;

            case R.id.preview_layout:
                hidePreview();
                break;

            case R.id.bottom_ok_btn:
                openTeethSelection();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_solutions);
        initViews();

        // A professional flag of exactly 1 picks the tab fragment; any other value picks the
        // template fragment. The listener is set before the transaction so the first callbacks
        // reach this activity.
        if(1 == UserSession.getCurrentClinic().getIsprofessional() ){
            currentFragment = new SolutionTabFragment();
            ((SolutionTabFragment)currentFragment).setSolutionListener(this);
        }else {
            currentFragment = new SolutionTemplateFragment2();
            ((SolutionTemplateFragment2)currentFragment).setSolutionListener(this);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, currentFragment);
        transaction.commit();

        // The title is set after initViews has called initTitleBar.
        titleBar.titleView.setText("设置方案");
    }

    @Override
    public void onSolutionDeleted(Solution solution) {
        // The fragment is told about the deletion first (bindSolution or unselectSolution), then
        // the entry is removed from the preview and totals are recomputed from the adapter's
        // remaining list.
        if ( currentFragment instanceof SolutionTabFragment) {
            ((SolutionTabFragment)currentFragment).bindSolution(solution);
        }else if(currentFragment instanceof SolutionTemplateFragment2){
            ((SolutionTemplateFragment2)currentFragment).unselectSolution(solution);
        }
        // This callback comes from the preview adapter, so the adapter already exists here.
        CB2_PreviewSolutionAdapter adapter = (CB2_PreviewSolutionAdapter) solutionListView.getAdapter();
        adapter.removeSolutions(solution);
        updateTotals(adapter.getDatas());

        // Removing the last entry closes the preview, and the tab fragment also refreshes its
        // group tab.
        if (adapter.getCount() == 0) {
            if ( currentFragment instanceof SolutionTabFragment) {
                ((SolutionTabFragment)currentFragment).refreshGroupTab();
            }
            hidePreview();
        }
    }

    @Override
    public void onTemplateGroupSelect(SolutionTemplateGroup mPreTmpGroup) {

        // A null group, such as when nothing is selected, resets the totals to zero.
        ArrayList<Solution> datas = null;
        if(null != mPreTmpGroup){
            datas = mPreTmpGroup.getSolutions();
        }else {
            datas = new ArrayList<Solution>(0);
        }
        // After the totals update, currentFragment is cast to SolutionTabFragment without a check,
        // so this callback is expected only from that fragment.
        updateTotals(datas);

        ((SolutionTabFragment)currentFragment).refreshTemplateTab();

    }

    @Override
    public void onTemplateSelected(Solution currentTemplate, HashMap<String, Integer> selectedTemplate) {

        // Unlike updateTotals, count here sums the quantities in selectedTemplate, and prices are
        // looked up by name in DisposeCache's solution map. For example, {A:2, B:1} with A priced
        // 50 and B missing from the map gives count 3 and total 100.
        double totalPrice = 0.0;
        int count = 0;
        double money = 0.0;
        HashMap<String, Solution> solutions = DisposeCache.getInstance().getSolutionMap();

        for (String solutionName : selectedTemplate.keySet()) {
            Integer integer = selectedTemplate.get(solutionName);
            count += integer;
            Solution solution = solutions.get(solutionName);
            // Reset on each key so that a name missing from the map adds nothing to the total.
            money = 0.0;
            if (solution != null) {
                money = solution.getPrice() * integer;
            }
            totalPrice += money;
        }


        // Same badge rule as updateTotals, applied to the summed quantities.
        totalPriceView.setText(RoundingUtils.formatMoney(totalPrice));
        if (count == 0 && countView.getVisibility() == View.VISIBLE) {
            countView.setVisibility(View.GONE);
        } else if (count != 0 && countView.getVisibility() != View.VISIBLE) {
            countView.setVisibility(View.VISIBLE);
        }
        countView.setText(String.valueOf(count));
        // Only the tab fragment has a group tab that needs refreshing after a template change.
        if ( currentFragment instanceof SolutionTabFragment) {
            ((SolutionTabFragment)currentFragment).refreshGroupTab();
        }

    }
}
