/*
 * Shows one tab's list of extension users and lets the user phone one of them. The tab's state
 * comes from the "position" argument read in onAttach. loadExtensionUsers then asks ActiveManager
 * for the users in that state and feeds them to the list adapter, so it must run after
 * onCreateView has bound the views. A call goes through a phone check, a confirm dialog and a
 * CALL_PHONE permission request. The request's result only arrives because
 * onRequestPermissionsResult forwards it to the same PermissionHelper.
 */
package com.jalraria.doctor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.res.util.ToastUtils;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.adapter.AA21_DetailAdapter;
import com.jalraria.doctor.app.bean.ExtentionUser;
import com.jalraria.doctor.app.dao.ActiveManager;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.PermissionHelper;
import com.jalraria.doctor.app.utils.PermissionRequester;
import com.jalraria.doctor.app.view.scrollablelayout.ScrollableContainer;

import java.util.ArrayList;

/**
 * The fragment also serves as the adapter's call listener, so every row's call action lands in
 * onCall.
 */
public class ExtensionUserListFragment extends BaseFragment implements ScrollableContainer.ScrollableChild, AA21_DetailAdapter.OnCallListener {
    private ListView listView;
    private View emptyView;

    private DialogHelper dialog;
    /**
     * Tab index from the arguments; loadExtensionUsers maps 0 to state 0, 1 to state 1 and any
     * other value to state 2.
     */
    private int position;
    /**
     * Created on the first confirmed call and kept afterwards, because permission results must
     * reach the same instance that asked.
     */
    private PermissionHelper permissionHelper;

    //--------------------------初始化控件--------------------------------------------------
    private void bindViews(View parent) {
        listView = (ListView) parent.findViewById(R.id.lv_messages);
        emptyView = parent.findViewById(R.id.lv_empty_hits);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        // The fragment must be created with an arguments Bundle; a missing "position" key reads as
        // 0, the first state.
        position = bundle.getInt("position");
    }

    @Override
    public void onCall(ExtentionUser user) {
        final String phone = user.getPhone();
        // A number that fails the check only shows a toast, and no dialog or permission request
        // follows.
        if (!CommonUtils.isChinaMobile(phone)) {
            ToastUtils.show(context, phone + "不是电话号码", 0);
            return;
        }
        // One dialog is made on the first call and reused for every later row.
        if (dialog == null) {
            dialog = new DialogHelper(activity);
        }
        dialog.showAlert("", "确定给" + user.getName() + "打电话吗？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CALL dials at once and needs the CALL_PHONE permission, which is asked for
                // first when it is not granted yet.
                if (permissionHelper == null) {
                    permissionHelper = PermissionHelper.newInstance();
                }
                // Passing the fragment lets the helper ask for the permission, and the answer
                // comes back through onRequestPermissionsResult below.
                permissionHelper.requestCallPhone(null, ExtensionUserListFragment.this, false, new PermissionRequester.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        // Uses the number that passed the check above, captured as final for this
                        // later callback.
                        Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phone));
                        startActivity(intent);
                    }

                    @Override
                    public void onDenied() {
                    }
                });
                // The dialog closes as soon as the permission request is issued, before the user
                // has answered it.
                dialog.dismiss2();
            }
        }, null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Before the first confirmed call there is no helper, so results are ignored.
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root layout parameters are not applied here.
        View contentView = inflater.inflate(R.layout.vp_messages, null);
        bindViews(contentView);
        return contentView;
    }

    @Override
    public View getScrollableView() {
        // Null until onCreateView has run.
        return listView;
    }

    public void loadExtensionUsers(String realname) {
        ArrayList<ExtentionUser> extensionUsers;
        ActiveManager resManager = ActiveManager.getInstance();
        // Example: position 1 loads state 1, and position 5 falls to the else branch and loads
        // state 2.
        if (position == 0) {
            extensionUsers = resManager.getUsersByState(realname, 0);
        } else if (1 == position) {
            extensionUsers = resManager.getUsersByState(realname, 1);
        } else {
            extensionUsers = resManager.getUsersByState(realname, 2);
        }
        // The first load creates the adapter with this fragment as call listener; later loads only
        // hand the new list to it.
        AA21_DetailAdapter adapter = (AA21_DetailAdapter) listView.getAdapter();
        if (adapter != null) {
            adapter.updateDatas(extensionUsers);
        } else {
            adapter = new AA21_DetailAdapter(context, extensionUsers, this);
            listView.setAdapter(adapter);
        }
        // Expects a non-null list from getUsersByState; the empty hint shows for zero users and
        // hides otherwise.
        if (extensionUsers.size() == 0) {
            if (emptyView.getVisibility() != View.VISIBLE) {
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            if (emptyView.getVisibility() == View.VISIBLE) {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

}
