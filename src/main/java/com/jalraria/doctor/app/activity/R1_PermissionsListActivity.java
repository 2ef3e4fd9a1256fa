/*
 * Shows and edits one role's app privileges as pinned, expandable groups. The role arrives in the
 * intent under key_1, and PermissionCache turns its privilege string into checked groups for the
 * adapter. The adapter allows edits only when the current clinic grants privilege 20101. Saving
 * sends the adapter's privilege string with code 3731 and, on success, returns the updated role to
 * the caller. Picking another role in R2_PermissionsRoleListAty copies that role's privileges in
 * as unsaved changes.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.RoleService;
import com.jalraria.doctor.app.adapter.R1_PermissionExpendListViewAdapter;
import com.jalraria.doctor.app.basedata.CurrentClinicPrivileges;
import com.jalraria.doctor.app.bean.RTGroupBean;
import com.jalraria.doctor.app.bean.RoleRTBean;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.PermissionCache;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.view.PinnedListView;
import com.jalraria.doctor.core.task.AsyncRequestTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 角色权限设置
 */
public class R1_PermissionsListActivity extends BaseActivity implements ResponseResultInterface, View.OnClickListener {

    private ImageView changeRoleButton;

    private DialogHelper loadingDialog;

    private TextView titleText, saveButton;

    private PinnedListView groupListView;

    private R1_PermissionExpendListViewAdapter expandAdapter;

    private Map<Integer, Integer> positionMap;

    private List<RTGroupBean> groups;

    private RoleRTBean role;

    private String clinicId;

    /**
     * Set in readIntentData; it decides whether the save and change-role controls are shown and
     * whether the adapter allows edits.
     */
    private boolean editable = false;

    private void loadGroups() {
        // Groups are derived from the role's privilege string on each call, so the list reflects
        // role.getAppprivileges() at that moment.
        groups = PermissionCache.getInstance().getCheckedGroups(context, role.getAppprivileges());
        expandAdapter.updateList(groups);
    }

    private void openRoleSelector() {
        Intent intent = new Intent();
        intent.setClass(context, R2_PermissionsRoleListAty.class);
        // Request code 0; onActivityResult takes the chosen role's privileges from key_1.
        startActivityForResult(intent, 0);
    }

    private void initView() {
        titleText = (TextView) findViewById(R.id.titleCaptionTxtView);
        saveButton = (TextView) findViewById(R.id.edit_button);
        changeRoleButton = (ImageView) findViewById(R.id.r1_change_role_button);
        // Without edit rights both controls are hidden, so neither saving nor role switching can
        // be triggered.
        if (!editable) {
            saveButton.setVisibility(View.GONE);
            changeRoleButton.setVisibility(View.GONE);
        }
        titleText.setText(R.string.title_function_permissions);
        groupListView = (PinnedListView) findViewById(R.id.r1_expendListView);
        groupListView.setGroupIndicator(null);
        groupListView.setAdapter(expandAdapter);
    }

    private void readIntentData() {
        role = (RoleRTBean) getIntent().getSerializableExtra("key_1");
        clinicId = UserSession.getCurrentClinic().getClinicid();
        editable = CurrentClinicPrivileges.hasPrivilege20101();
        // The adapter is built with the edit flag and whether the role is unrestricted, so this
        // must run before initView attaches it to the list.
        expandAdapter = new R1_PermissionExpendListViewAdapter(this, editable, CurrentClinicPrivileges.isRoleNotRestricted(role));
        loadingDialog = new DialogHelper(activity);
        positionMap = new HashMap<Integer, Integer>();
        groups = new ArrayList<RTGroupBean>();
    }

    private void bindListeners() {
        changeRoleButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        groupListView.setCanPinned(true);
        groupListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                                                  @Override
                                                  public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                                                      // Returning true marks the click as handled, so the
                                                      // list does not apply its own toggle after this one;
                                                      // groups expand without animation.
                                                      if (parent.isGroupExpanded(groupPosition)) {
                                                          parent.collapseGroup(groupPosition);
                                                      } else {
                                                          parent.expandGroup(groupPosition, false);
                                                      }

                                                      return true;
                                                  }
                                              }
        );
    }

    private void savePrivileges() {
        loadingDialog.showLoadingWithText(getString(R.string.loading));
        // Request code 3731; the result is expected to be a Boolean from saveAppPrivileges.
        new AsyncRequestTask(this, 3731, this) {
            @Override
            public Object executeRunnableRequestData() {
                // The role takes the adapter's privilege string before the save call, so the role
                // later returned to the caller carries what was sent.
                role.setAppprivileges(expandAdapter.getAppPrivilege());
                return RoleService.saveAppPrivileges(context, clinicId, role.getUsergroupid(), role.getAppprivileges());

            }
        };
    }

    @Override
    public void OnResponseResults(int code, Object result) {
        // Any response closes the dialog; a false result leaves the screen open with the edits
        // still in place.
        loadingDialog.dismissQuietly();
        Boolean succeed = (Boolean) result;
        if (succeed) {
            ToastUtils.showToastWithDuration(context, "修改成功", Toast.LENGTH_LONG);
            Intent intent = new Intent();
            // R0_PermissionsGradeListAty reads this role from key_1 and copies its privileges onto
            // its own list.
            intent.putExtra("key_1", role);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
            RoleRTBean rll = (RoleRTBean) data.getSerializableExtra("key_1");
            role.setAppprivileges(rll.getAppprivileges());
            // After a role switch, a restricted role that lacks 20101 gets it appended with
            // separators, so "10101;10102" becomes "10101;10102;20101;".
            if (!CurrentClinicPrivileges.isRoleNotRestricted(role) && !role.getAppprivileges().contains("20101")) {
                role.setAppprivileges(role.getAppprivileges() + ";20101;");
            }
            groups = PermissionCache.getInstance().getCheckedGroups(context, role.getAppprivileges());
            // Marks the change as unsaved, so onBackPressed asks before leaving.
            expandAdapter.ischange = true;
            expandAdapter.updateList(groups);
        }
    }

    @Override
    public void onBackPressed() {
        if (expandAdapter.ischange) {
            // Confirming finishes without saving; the second listener does nothing, so cancelling
            // leaves the screen as it is.
            loadingDialog.showAlert(getString(R.string.dialog_title_notice), "确定放弃此次编辑?", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                }
            });
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_button:
                savePrivileges();
                break;
            case R.id.r1_change_role_button: {
                openRoleSelector();
                break;
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.r1_permissions_list_activity);
        // readIntentData must come first because it creates the adapter, the dialog and the edit
        // flag that initView, bindListeners and loadGroups use; bindListeners in turn needs the
        // views that initView finds.
        readIntentData();
        initView();
        bindListeners();
        loadGroups();
    }

}
