/*
 * Lists the current clinic's roles and opens R1_PermissionsListActivity to edit one role's app
 * privileges. Role lists load through AsyncRequestTask with code 6204, on start and on swipe
 * refresh. They arrive in OnResponseResults, which swaps the adapter's list and toggles the empty
 * view. When the edit screen returns a role, its privileges are copied onto the matching entry,
 * clinic data is resynced with code 3532, and RESULT_OK is set for the caller.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.DoctorApi;
import com.jalraria.doctor.api.RoleService;
import com.jalraria.doctor.app.bean.RoleRTBean;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.PermissionCache;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.core.task.AsyncRequestTask;

import java.util.ArrayList;
import java.util.List;

public class R0_PermissionsGradeListAty extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, ResponseResultInterface {
    /**
     * Taken once in initData and used by loadRoleList; fetchClinicPrivileges reads the current
     * clinic again instead.
     */
    private String clinicId;

    /**
     * Starts as an empty list so the adapter has something to count before the first load; each
     * non-null load result replaces it.
     */
    private List<RoleRTBean> roleList;

    private ListView listView;

    private DialogHelper loadingDialog;

    private PermissionsGradeAdapter gradeAdapter;

    private RelativeLayout titleBar;
    private TextView titleText;
    private Button rightButton;

    private SwipeRefreshLayout refreshLayout;
    private View emptyView;

    private void loadRoleList() {
        // Request code 6204 tells OnResponseResults that this result is a role list.
        new AsyncRequestTask(context, 6204, this) {
            @Override
            public Object executeRunnableRequestData() {
                return RoleService.getRoleList(context, clinicId);
            }
        };
    }

    /**
     * Must run before initView, which hands roleList to the adapter, and before onCreate shows
     * loadingDialog.
     */
    private void initData() {
        clinicId = UserSession.getCurrentClinic().getClinicid();
        roleList = new ArrayList<RoleRTBean>();
        loadingDialog = new DialogHelper(activity);
    }

    private void initView() {
        titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(getResources().getColor(R.color.white_darkgray));

        titleText = (TextView) findViewById(R.id.titleCaptionTxtView);
        rightButton = (Button) findViewById(R.id.right_button);

        titleText.setText("手机权限");
        rightButton.setVisibility(View.GONE);

        listView = (ListView) findViewById(R.id.rolePermissionsListView);

        gradeAdapter = new PermissionsGradeAdapter(roleList);
        listView.setAdapter(gradeAdapter);

        emptyView = findViewById(R.id.empty);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light, android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
        // Pulling down calls onRefresh, which reloads the roles through the same 6204 request.
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void OnResponseResults(int code, Object result) {
        // Runs for every request code, so both the role load and the 3532 sync end the loading
        // dialog and the refresh spinner.
        loadingDialog.dismiss2();
        refreshLayout.setRefreshing(false);
        if (code == 6204) {
            // A null result keeps the previous list, so the old rows stay on screen and the empty
            // view is still set from them.
            if (result != null) {
                roleList = (List<RoleRTBean>) result;
            }
            gradeAdapter.updateRoles(roleList);
            if (roleList.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    public void fetchClinicPrivileges() {
        new AsyncRequestTask(context, 3532, this) {
            @Override
            public Object executeRunnableRequestData() {
                // Its result arrives with code 3532, which OnResponseResults does not treat as a
                // role list.
                return DoctorApi.syncDoctorsToCache(context, UserSession.getCurrentClinic().getClinicid());
            }
        };
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode -1 is Activity.RESULT_OK, which R1_PermissionsListActivity sets after a
        // successful save; requestCode 0 matches the row click.
        if (requestCode == 0 && resultCode == -1 && data != null) {
            RoleRTBean role = (RoleRTBean) data.getSerializableExtra("key_1");
            // Every role with the same usergroupid gets the returned privileges; the list is
            // updated in place rather than reloaded.
            for (RoleRTBean r : roleList) {
                if (r.getUsergroupid().equals(role.getUsergroupid())) {
                    r.setAppprivileges(role.getAppprivileges());
                }
            }
            gradeAdapter.updateRoles(roleList);
            fetchClinicPrivileges();
            // Tells the activity that opened this screen that a role changed.
            setResult(RESULT_OK);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.r0_permissions_role_list_activity);
        initData();
        initView();
        // The dialog is shown before the load starts and is closed in OnResponseResults or
        // onDestroy.
        loadingDialog.showLoading();
        loadRoleList();
        PermissionCache.getInstance().getCheckedGroups(context, "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loadingDialog.dismiss2();
    }

    @Override
    public void onRefresh() {
        loadRoleList();
    }

    /**
     * Holds the role list by reference; updateRoles swaps that reference and redraws, and the
     * activity also passes in the same list after editing it in place.
     */
    class PermissionsGradeAdapter extends BaseAdapter {

        List<RoleRTBean> roles;

        PermissionsGradeAdapter(List<RoleRTBean> roles) {
            super();
            this.roles = roles;
        }

        public void updateRoles(List<RoleRTBean> roles) {
            this.roles = roles;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return roles.size();
        }

        @Override
        public Object getItem(int position) {
            return roles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final RoleRTBean role;
            RoleViewHolder holder;
            View view = null;
            role = roles.get(position);
            // Rows are recycled. A new row is inflated and its holder stored as the tag only when
            // convertView is null; otherwise the holder comes back from the tag.
            if (convertView == null) {
                view = LayoutInflater.from(R0_PermissionsGradeListAty.this).inflate(R.layout.item_roles_cell, null);
                holder = new RoleViewHolder();
                holder.nameText = (TextView) view.findViewById(R.id.itemCaptionTxtView);
                holder.rowLayout = (RelativeLayout) view.findViewById(R.id.common_activity_win_row);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (RoleViewHolder) view.getTag();
            }
            holder.nameText.setText(role.getUsergroupname());

            holder.divider = view.findViewById(R.id.item_divider1);
            holder.lastDivider = view.findViewById(R.id.item_divider2);
            // The last row shows the second divider and hides the first, and every other row does
            // the opposite. For example, with 3 roles, position 2 shows item_divider2.
            if (position == roles.size() - 1) {
                holder.lastDivider.setVisibility(View.VISIBLE);
                holder.divider.setVisibility(View.INVISIBLE);
            } else {
                holder.lastDivider.setVisibility(View.INVISIBLE);
                holder.divider.setVisibility(View.VISIBLE);
            }
            // A new listener is set on each bind so it captures this position's role, which
            // matters when the row is a recycled one.
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("key_1", role);
                    intent.setClass(context, R1_PermissionsListActivity.class);
                    // Request code 0 is the value onActivityResult checks for.
                    startActivityForResult(intent, 0);
                }
            });

            return view;
        }

        class RoleViewHolder {

            RelativeLayout rowLayout;
            TextView nameText;
            View divider;
            View lastDivider;

        }
    }


}
