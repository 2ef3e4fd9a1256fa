/*
 * Shows the users attached to one Active on the tab pages that TabPagerActivity sets up. onCreate
 * reads the Active from extra "key_1", or uses a new empty Active when the extra is missing. It
 * then sets the title, calls setupAdapter(0) and starts a background saveQrCode call through
 * dataService. When that call answers, each page fragment loads users for the Active's identity,
 * and the tab counts come from the ActiveManager singleton.
 */
package com.jalraria.doctor.app.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.bean.Active;
import com.jalraria.doctor.app.dao.ActiveManager;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.fragment.ExtensionUserListFragment;
import com.jalraria.doctor.task.RequestTask;

public class AA21_ExtentionDetailActivity extends TabPagerActivity implements ResponseResultInterface {

    private Active active;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        active = (Active) getIntent().getSerializableExtra("key_1");
        // A new Active stands in when the extra is missing, so getIdentity has an object to call
        // on.
        if(active == null) {
            active = new Active();
        }
        titleBar.titleView.setText(getString(R.string.extension_detail));
        setupAdapter(0);
        loadExtentionList();
    }

    private void loadExtentionList() {
        loadingDialog.showLoading();
        // This activity is the callback, so the result arrives in OnResponseResults.
        new RequestTask(context, 0, AA21_ExtentionDetailActivity.this) {
            @Override
            public Object executeRunnableRequestData() {
                Logger.error("===== mRequest:" + dataService);
                Logger.error("===== mActive:" + active);
                return dataService.saveQrCode(active.getIdentity());
            }
        };
    }

    @Override
    public void OnResponseResults(int tag, Object data) {
        loadingDialog.dismissQuietly();
        SparseArray<Fragment> fragments = pagerAdapter.getFragments();
        int size = fragments.size();
        for (int a=0; a<size; a++) {
            int key = fragments.keyAt(a);
            // The cast requires every page in the adapter to be an ExtensionUserListFragment.
            ExtensionUserListFragment fragment = (ExtensionUserListFragment)fragments.get(key);
            fragment.loadExtensionUsers(active.getIdentity());
        }
        // The array needs at least two entries; the first two become the two tab counts.
        int[] counts = ActiveManager.getInstance().getUserCounts();
        setCounts(counts[0], counts[1]);
    }
}
