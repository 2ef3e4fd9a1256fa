/*
 * Lists Active records with their extension results on TabPagerActivity pages, loading them
 * through dataService. onCreate sets the title, calls setupAdapter(1) and syncs every record.
 * Selecting an entry with no users clears the cached entry that has the same identity in
 * ActiveManager and reloads only that identity. Each response dismisses the loading dialog, calls
 * refreshList on every page fragment and updates the two tab counts from ActiveManager.
 */
package com.jalraria.doctor.app.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.ExtentionActive;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.ActiveManager;
import com.jalraria.doctor.fragment.ExtensionCallFragment;
import com.jalraria.doctor.task.RequestTask;

import java.util.ArrayList;

public class AA22_ExtentionResultActivity extends TabPagerActivity implements ResponseResultInterface {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleBar.titleView.setText(getString(R.string.activity_aa1_active_result_title));
        setupAdapter(1);
        loadExtentionActives(null);
    }

    /**
     * 从网络加载活动列表
     * @param identity 活动ID，若ID为空，则获取所有活动；若不为空，则获取ID对应的活动。
     */
    private void loadExtentionActives(final String identity) {
        loadingDialog.showLoading();
        new RequestTask(context, 0, AA22_ExtentionResultActivity.this) {
            @Override
            public Object executeRunnableRequestData() {
                // A null identity syncs every record with syncQrCodes; otherwise only that
                // identity is refreshed with refreshQrCode.
                if (identity == null) {
                    return dataService.syncQrCodes();
                } else {
                    return dataService.refreshQrCode(identity);
                }
            }
        };
    }

    /**
     * 列表项被选择时的回调
     * @param extentionActive 被选择列表项
     */
    @Override
    public void onActiveSelected(ExtentionActive extentionActive) {
        // Entries that already have users return here, so only an empty entry triggers a reload.
        if(extentionActive.getUsers().size() > 0) {
            return;
        }

        String newId = extentionActive.getActive().getIdentity();
        ArrayList<ExtentionActive> extentionActives = ActiveManager.getInstance().getExtentionActives();
        // The first cached entry with the same identity has its users cleared before that identity
        // is reloaded; break stops after that match.
        for(ExtentionActive temp : extentionActives) {
            String oldId = temp.getActive().getIdentity();
            if(newId.equals(oldId)) {
                temp.getUsers().clear();
                break;
            }
        }
        loadExtentionActives(extentionActive.getActive().getIdentity());
    }

    @Override
    public void OnResponseResults(int tag, Object data) {
        loadingDialog.dismissQuietly();
        SparseArray<Fragment> fragments = pagerAdapter.getFragments();
        int size = fragments.size();
        for (int a=0; a<size; a++) {
            int key = fragments.keyAt(a);
            // The cast requires every page in the adapter to be an ExtensionCallFragment.
            ExtensionCallFragment fragment = (ExtensionCallFragment) fragments.get(key);
            fragment.refreshList();
        }
        // The array needs at least two entries; the first two become the two tab counts.
        int[] counts = ActiveManager.getInstance().getActiveCounts();
        setCounts(counts[0], counts[1]);
    }

}
