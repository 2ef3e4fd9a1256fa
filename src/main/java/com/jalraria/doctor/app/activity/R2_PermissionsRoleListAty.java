/*
 * Shows the current clinic's roles in a pull-to-refresh list and returns the role the user taps to
 * whichever screen started this activity. onCreate shows a loading dialog and starts the role
 * request. A pull gesture starts the same request through onRefresh. Both paths end in
 * OnResponseResults, which closes the dialog, stops the refresh spinner and hands the list to
 * RoleAdapter. RoleAdapter draws one row per role, and each row's click handler finishes the
 * activity with that role as its result.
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
import com.jalraria.doctor.api.RoleService;
import com.jalraria.doctor.app.bean.RoleRTBean;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.PermissionCache;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.task.RequestTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机权限 角色列表
 */
public class R2_PermissionsRoleListAty extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, ResponseResultInterface {
	private RelativeLayout titleLayout;
	private TextView titleText;
	private Button rightButton;
	private ListView listView;
	private RoleAdapter roleAdapter;
	private List<RoleRTBean> roles; // 角色数据
	private String clinicId; // 诊所ID
	private SwipeRefreshLayout refreshLayout;
	private View emptyView;
	private DialogHelper loadingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.r2_permissions_role_list);

		// initData must run first: initView hands `roles` to the adapter, and the next line needs
		// `loadingDialog`.
		initData();
		initView();

		loadingDialog.showLoading();
		loadRoles();

		PermissionCache.getInstance().getCheckedGroups(context, "");
	}


	/**
	 * A pull gesture reloads the roles; OnResponseResults later turns the spinner off.
	 */
	@Override
	public void onRefresh() {
		loadRoles();
	}

	/**
	 * The clinic id comes from the current session's clinic, so a clinic must be selected before
	 * this screen opens. `roles` starts as an empty list, so the adapter has something to count
	 * before any response arrives.
	 */
	private void initData() {
		clinicId = UserSession.getCurrentClinic().getClinicid();
		roles = new ArrayList<RoleRTBean>();
		loadingDialog = new DialogHelper(activity);
	}

	private void initView() {
		titleLayout = findViewById(R.id.rl_title_bar);
		titleLayout.setBackgroundColor(getResources().getColor(R.color.app_theme));
		titleText = findViewById(R.id.tv_title);
		rightButton = findViewById(R.id.btn_right);

		titleText.setText("手机权限");
		rightButton.setVisibility(View.GONE);

		listView = (ListView) findViewById(R.id.lv_role);
		roleAdapter = new RoleAdapter(roles);
		listView.setAdapter(roleAdapter);
		emptyView = findViewById(R.id.empty_view);

		refreshLayout = findViewById(R.id.refresh_layout);
		refreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
				android.R.color.holo_green_light,
				android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light);
		refreshLayout.setOnRefreshListener(this);
	}

	// 加载数据
	private void loadRoles() {
		// The task object is not kept. Its result comes back to OnResponseResults through this
		// activity as the listener, tagged with this request code.
		new RequestTask(context, 6206, this) {
			@Override
			public Object executeRunnableRequestData() {
				return RoleService.getRolesByName(R2_PermissionsRoleListAty.this.context, clinicId);
			}
		};
	}

	@Override
	public void OnResponseResults(int requestCode, Object bean) {
		// The dialog and the refresh spinner are both cleared on every response, whether the
		// request came from onCreate or from a pull.
		loadingDialog.dismiss2();
		refreshLayout.setRefreshing(false);
		// A null result keeps the previous list, so a failed reload leaves the rows already shown.
		// The first load after a failure leaves the initial empty list.
		if (bean != null) {
			roles = (List<RoleRTBean>) bean;
		}
		// The adapter gets the new list reference, not a copy of it. The empty view is then shown
		// or hidden to match the list.
		roleAdapter.setRoles(roles);
		if (roles.isEmpty()) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * 角色数据源适配器
	 */
	class RoleAdapter extends BaseAdapter {
		/**
		 * This is the list the rows are drawn from. setRoles replaces it, so it may differ from
		 * the activity's initial list.
		 */
		List<RoleRTBean> roles;

		RoleAdapter(List<RoleRTBean> roles) {
			this.roles = roles;
		}

		/**
		 * setRoles swaps the list and redraws every visible row.
		 */
		public void setRoles(List<RoleRTBean> roles) {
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
			// The holder caches the row's views on first inflation. Recycled rows reuse it through
			// the view tag.
			final RoleRTBean role = roles.get(position);
			RoleViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(R2_PermissionsRoleListAty.this).inflate(R.layout.change_permissions_role_item, null);
				holder = new RoleViewHolder();
				holder.nameText = convertView.findViewById(R.id.tv_text);
				holder.statusText = convertView.findViewById(R.id.tv_desc);
				holder.rowLayout = convertView.findViewById(R.id.rl_back);
				convertView.setTag(holder);
			} else {
				holder = (RoleViewHolder) convertView.getTag();
			}

			// The status text is made visible on every bind, including recycled rows.
			holder.statusText.setVisibility(View.VISIBLE);

			holder.nameText.setText(role.getUsergroupname());
			holder.topDivider = convertView.findViewById(R.id.view_top);
			holder.bottomDivider = convertView.findViewById(R.id.view_bottom);
			// Only the last row shows its bottom divider and hides its top one. Every other row
			// shows only its top divider. With three roles, positions 0 and 1 draw a top divider
			// and position 2 draws a bottom divider.
			if (position == roles.size() - 1) {
				holder.bottomDivider.setVisibility(View.VISIBLE);
				holder.topDivider.setVisibility(View.INVISIBLE);
			} else {
				holder.bottomDivider.setVisibility(View.INVISIBLE);
				holder.topDivider.setVisibility(View.VISIBLE);
			}

			// Tapping a row returns its role under "key_1" with RESULT_OK and closes the screen.
			// The listener captures this position's role, so a recycled row gets a fresh listener
			// on each bind.
			holder.rowLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("key_1", role);
					setResult(RESULT_OK, intent);
					finish();
				}
			});

			return convertView;
		}

		class RoleViewHolder {
			TextView nameText;
			TextView statusText;
			View topDivider;
			View bottomDivider;
			RelativeLayout rowLayout;
		}
	}
}
