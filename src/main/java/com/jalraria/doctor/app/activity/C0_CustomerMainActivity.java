/*
 * Shows the current clinic's customers either as expandable groups or as a flat paged list, and
 * lets staff filter, open, pick, call, message, regroup or delete them. Each load runs as a
 * RequestTask, and every result comes back through OnResponseResults. That method routes by
 * request ID to the handlers that rebuild the groups or the flat list from the CustomerApi held in
 * dataService. The activity relaunches itself with getCustomerList set to list one group's
 * customers. In choose mode it returns the tapped customer to its caller instead of opening
 * details. The filter strings, pageIndex, isSearching and isRefresh are shared state that decide
 * which load runs and whether a loading dialog appears.
 */
package com.jalraria.doctor.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.jalraria.doctor.app.bean.CustomerBean;
import com.base.bean.StringFieldsBean;
import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.ClinicApi;
import com.jalraria.doctor.api.CustomerApi;
import com.jalraria.doctor.api.CustomerService;
import com.jalraria.doctor.api.DoctorApi;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.adapter.C0_Joe_CustomerExpandableAdapter;
import com.jalraria.doctor.app.adapter.C1_SearchCustomerAdapter;
import com.jalraria.doctor.app.adapter.TextFilterClinicListAdapter;
import com.jalraria.doctor.app.adapter.TextFilterListAdapter;
import com.jalraria.doctor.app.basedata.CurrentClinicPrivileges;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.bean.CustomerGroupBean;
import com.jalraria.doctor.app.bean.CustomerListBean;
import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.callinterface.CustomerCallback;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.sql.ChatItem;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.app.utils.PermissionHelper;
import com.jalraria.doctor.app.utils.PermissionRequester;
import com.jalraria.doctor.app.view.SwipeExpandableListView;
import com.jalraria.doctor.app.view.SwipeListView;
import com.jalraria.doctor.app.view.VerticalSwipeRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 顾客主界面.
 */
public class C0_CustomerMainActivity extends BaseActivity implements
		OnClickListener, ResponseResultInterface, CustomerCallback {
	/**
	 * Request code for the detail and edit-group screens. onActivityResult reloads whichever view
	 * is active when either returns, whatever the result code.
	 */
	private final int detailRequestCode = 1000;
	/**
	 * Sends the delete request (ID 252). Created in setupAdapters.
	 */
	private CustomerService customerService;
	private SwipeExpandableListView expandableList;
	/**
	 * Holds the last loaded groups, group customers and flat customer list. Each response handler
	 * reads its data from here rather than from the callback's results argument.
	 */
	private CustomerApi dataService;
	/**
	 * One entry per customer group, each pairing a CustomerGroupBean with its customers. Created
	 * in onCreate and shared with expandAdapter, so the adapter sees every rebuild.
	 */
	private List<CustomerListBean> groups;

	/**
	 * Customer IDs supplied by the caller. In choose mode, a tapped group child whose ID appears
	 * here is refused with an alert.
	 */
	private String[] customerRelations;
	private TextView titleText;
	private ImageView searchButton;
	private ImageView menuButton;
	private VerticalSwipeRefreshLayout groupRefreshLayout;
	private ImageView addCustomerButton;
	private ClinicInfo clinic;
	private C0_Joe_CustomerExpandableAdapter expandAdapter;
	/**
	 * Index of the group to expand. onGroupsLoaded resets it to 0 when the new group list is not
	 * longer than it, so it never points past the end.
	 */
	private int selectedGroupIndex = 0;

	private String defaultTitle;
	private DialogHelper dialogHelper;

	private CustomerBean selectedCustomer;
	private View emptyView;
	private ImageView chainIcon;
	/**
	 * Comes from the show_switch_grooup extra. It gates chain clinic loading, the chain icon, and
	 * the title tap that opens the clinic picker.
	 */
	private boolean showSwitchGroup = false;

	/** 是否正在搜索 */
	public boolean isSearching = false;

	/**
	 * In choose mode, taps return the customer through setResult instead of opening details, and
	 * row swiping is disabled on both lists.
	 */
	private boolean isChooseMode = false;
	/**
	 * When set, choose mode asks for confirmation before returning the tapped customer.
	 */
	private boolean needEnsure = false;
	/** 医院端权限 */
	private boolean hasPrivileges = false;
	/** 能否编辑分组 */
	private boolean canEdit = false;
	/**
	 * Header view that the clinic picker drops down from.
	 */
	private View anchorView;

	/**
	 * Read from the key_1 extra. It is passed on to nested instances and to the detail screen,
	 * whose result under request 11115 is forwarded to this activity's caller.
	 */
	private boolean isGetCustomer = false;

	/** 日期筛选 */
	public String dateFilter = "";
	/** 品种筛选 */
	public String kindFilter = "";
	/** 会员类型筛选 */
	public String vipFilter = "";
	/** 来源筛选 */
	public String channelFilter = "";

	/**
	 * Created lazily in loadDoctors.
	 */
	private DoctorApi doctorService;

	/**
	 * True when this instance was launched to list one group's customers. Such instances always
	 * load through loadCustomersByKoala and page with load-more.
	 */
	private boolean fromCustomerList;

	/**
	 * When true, the next flat-list load skips the loading dialog, and that load resets it to
	 * false. Load-more and onResume (while searching) set it; pull-to-refresh clears it.
	 */
	public boolean isRefresh = false;

	/** 搜索页数 */
	public int pageIndex = 1;
	/** 客户数 */
	private int customerNum;

	/**
	 * Group query parameters for loadCustomersByKoala, copied from the launching intent only when
	 * fromCustomerList is set.
	 */
	private String groupId = "";
	private String autoCondition = "";
	private int groupType;

	/**
	 * Read inside the background request to decide whether filter values go with the group query.
	 * loadCustomersByGroup sets it to 800400 for flagship clinics and 3574 otherwise.
	 */
	private int requestType = 800400;

	/**
	 * 第一次加载标识位
	 */
	private boolean pendingGroupLoad = true;

	/**
	 * Pull-to-refresh on the flat list restarts from page 1. Clearing isRefresh makes the loading
	 * dialog appear.
	 */
	public SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {

		@Override
		public void onRefresh() {
			isRefresh = false;
			pageIndex = 1;
			loadCustomersBySearch();

		}
	};
	/**
	 * Load-more advances pageIndex, so onCustomersLoaded appends instead of replacing; isRefresh
	 * keeps the dialog hidden. Example: after page 1, pageIndex becomes 2 and the next page's rows
	 * are added after the first page's.
	 */
	public VerticalSwipeRefreshLayout.LoadMoreListener loadMoreListener = new VerticalSwipeRefreshLayout.LoadMoreListener() {

		@Override
		public void onLoadMore() {
			isRefresh = true;
			pageIndex++;
			loadCustomersBySearch();
		}
	};

	// 右上角弹出popupWindow
	private void showMenuPopup() {
		// Builds a full-screen overlay menu. Its first row opens search and its second opens
		// add-customer.
		View lContentView = LayoutInflater.from(this).inflate(
				R.layout.c_menu_layout, null);

		RelativeLayout lOverlayLayout = (RelativeLayout) lContentView
				.findViewById(R.id.c_menu_layout_bg_layout);
		RelativeLayout lAddLayout = (RelativeLayout) lContentView
				.findViewById(R.id.c_menu_layout_add_layout);
		RelativeLayout lDeleteLayout = (RelativeLayout) lContentView
				.findViewById(R.id.c_menu_layout_delete_layout);
		View lLines = lContentView
				.findViewById(R.id.c_menu_layout_line_view_id);
		ImageView lAddImageView = (ImageView) lContentView
				.findViewById(R.id.c_menu_add_img_id);
		TextView lAddTextView = (TextView) lContentView
				.findViewById(R.id.c_menu_add_text_id);
		ImageView lDeleteImageView = (ImageView) lContentView
				.findViewById(R.id.c_menu_delete_img_id);
		TextView lDeletetTextView = (TextView) lContentView
				.findViewById(R.id.c_menu_delete_text_id);

		lAddImageView.setImageResource(R.drawable.ic_person_s);
		lAddTextView.setText(getString(R.string.c_search_customer));
		lDeleteImageView.setImageResource(R.drawable.ic_add_person);
		lDeletetTextView.setText(getString(R.string.c_add_customer));

		// Without privilege 10002 or 10005, the add row and the divider are hidden and the
		// remaining row gets the single-item background.
		if (CurrentClinicPrivileges.hasPrivilege10002Or10005()) {
			lDeleteLayout.setVisibility(View.VISIBLE);
		} else {
			lLines.setVisibility(View.GONE);
			lDeleteLayout.setVisibility(View.GONE);
			lAddLayout
					.setBackgroundResource(R.drawable.tool_bottom_single_selector);
		}

		// The popup fills the screen and takes focus, so the background layout receives taps
		// outside the rows; tapping it dismisses the menu.
		final PopupWindow lMpopupWindow = new PopupWindow(lContentView,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, true);

		lAddLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openSearch();
				lMpopupWindow.dismiss();
			}
		});

		lDeleteLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Demo clinics cannot add customers; in that case the menu stays open after the
				// message.
				if (UserSession.isDemoClinic()) {
					UserSession.showDemoClinicUnavailable(context);
					return;
				}

				openAddCustomer();
				lMpopupWindow.dismiss();
			}
		});

		lMpopupWindow.setTouchable(true);
		lMpopupWindow.setFocusable(true);
		lMpopupWindow.setOutsideTouchable(true);

		// 设置PopupWindow的背景
		lMpopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		// With MATCH_PARENT size the popup covers the window, so addCustomerButton only identifies
		// which window to attach to.
		lMpopupWindow.showAtLocation(addCustomerButton, Gravity.CENTER, 0, 0);

		lOverlayLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				lMpopupWindow.dismiss();
			}
		});

		lMpopupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});
	}

	/**
	 * Created with the activity on the main thread, so posted Runnables run on that thread. The
	 * loaders post their layout switches through it.
	 */
	Handler handler = new Handler();

	/**
	 * Shows the chain switch icon only outside choose mode and nested lists, for flagship clinics
	 * with switching enabled, when more than one chain clinic is known; otherwise hides it.
	 * Returns early if called before initView has found the icon.
	 */
	private void updateChainIcon() {
		if (chainIcon == null)
			return;
		if (!isChooseMode && !(fromCustomerList) && clinic.isFlagshipVersion() && showSwitchGroup
				&& UserSession.getSelectedClinics().size() > 1)
			chainIcon.setVisibility(View.VISIBLE);
		else
			chainIcon.setVisibility(View.GONE);
	}

	// 如果连锁店大于1家，则显示选择连锁店的小按钮。
	private void loadClinics() {
		// Fetches the chain clinics (request 801001) into UserSession's selected-clinic list, then
		// refreshes the chain icon. Does nothing unless chain switching is enabled.
		if (!showSwitchGroup)
			return;

		new RequestTask(context, 801001, new ResponseResultInterface() {

			@Override
			public void OnResponseResults(int requestID, Object results) {
				// The shared list is cleared before the null check, so a null or empty result
				// leaves it empty and the icon keeps its old state.
				UserSession.getSelectedClinics().clear();
				Object lchaindata = results;
				if (lchaindata == null)
					return;
				List<ClinicInfo> lchainlist = (List<ClinicInfo>) lchaindata;
				if (lchainlist.size() > 0) {
					UserSession.setSelectedClinics(lchainlist);
					updateChainIcon();
				}
			}
		}) {
			public Object executeRunnableRequestData() {
				return ClinicApi.getChainClinics(context);

			}
		};
	}

	/**
	 * 加载客户分组，
	 */
	private synchronized void loadCustomersByGroup() {
		// Switches to the group layout: groupRefreshLayout is shown, and the flat list and its
		// refresh layout are hidden.
		handler.post(new Runnable() {
			@Override
			public void run() {
				groupRefreshLayout.setVisibility(View.VISIBLE);
				swipeRefresh.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
			}
		});

		// A group load ends any filtered search, so later refreshes, detail returns and delete
		// responses reload the groups.
		isSearching = false;
		hideProgress();
		// Flagship clinics use request 800400 and send filter values; other clinics use 3574 with
		// a null filter. Both responses go to onGroupsLoaded.
		int lRequesType = 3574;
		if (clinic.isFlagshipVersion()) {
			requestType = 800400;
			lRequesType = 800400;
		} else {
			requestType = 3574;
		}

		new RequestTask(context, lRequesType, this) {
			@Override
			public Object executeRunnableRequestData() {
				// The filter's first to fourth fields carry the date, kind, VIP and channel
				// filters, in that order.
				StringFieldsBean lFilter = null;
				if (requestType == 800400) {
					lFilter = new StringFieldsBean();
					lFilter.setFirst(dateFilter);
					lFilter.setSecond(kindFilter);
					lFilter.setThird(vipFilter);
					lFilter.setFourth(channelFilter);
				}
				return dataService.loadByFilter(C0_CustomerMainActivity.this,
						"1", lFilter, clinic.getType(), requestType,
						clinic.getKoalaid(), clinic.getClinicid());
			}
		};
	}

	/**
	 * Loads one group's customers as a flat page (request 800401). It uses the group ID, auto
	 * condition, group type and expected count from the launching intent, plus the current filters
	 * and pageIndex.
	 */
	private void loadCustomersByKoala() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				groupRefreshLayout.setVisibility(View.GONE);
				swipeRefresh.setVisibility(View.VISIBLE);
				listView.setVisibility(View.VISIBLE);
			}
		});
		// 防止重复显示
		if (isRefresh) {
			isRefresh = false;
		} else {
			dialogHelper.showLoadingWithText(getString(R.string.c_loading));
		}
		new RequestTask(context, 800401, this) {
			@Override
			public Object executeRunnableRequestData() {
				return dataService.searchCustomers(
						C0_CustomerMainActivity.this, clinic.getKoalaid(),
						clinic.getClinicid(), groupId, autoCondition,

						clinic.getHabit(), clinic.getType(), dateFilter,
						kindFilter, vipFilter, channelFilter, pageIndex,
						customerNum, groupType);
			}
		};
	}

	/*
	 * 按筛选条件查询顾客
	 */
	private void loadCustomersBySearch() {
		// Chooses the load path in this order: nested group lists always use loadCustomersByKoala;
		// with no filter set the group view reloads; otherwise a filtered flat search (request
		// 3577) runs. Example: kindFilter set and the other filters empty takes the third path.
		if (fromCustomerList) {
			loadCustomersByKoala();
			return;
		}
		if (TextUtils.isEmpty(dateFilter) && TextUtils.isEmpty(kindFilter)
				&& TextUtils.isEmpty(vipFilter)
				&& TextUtils.isEmpty(channelFilter)) {
			// isSearching is still true here when the last filter has just been cleared, so a
			// loading dialog covers the switch back to groups.
			if (isSearching) {
				dialogHelper.showLoading();
			}
			loadCustomersByGroup();
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				groupRefreshLayout.setVisibility(View.GONE);
				swipeRefresh.setVisibility(View.VISIBLE);
				listView.setVisibility(View.VISIBLE);
			}
		});
		if (isRefresh) {
			isRefresh = false;
		} else
			dialogHelper.showLoadingWithText(getString(R.string.c_loading));

		// Marks the view as searching, so refreshes, detail returns and delete responses rerun
		// this search instead of reloading groups.
		isSearching = true;
		new RequestTask(context, 3577, this) {
			@Override
			public Object executeRunnableRequestData() {
				return dataService.loadCustomers(
						C0_CustomerMainActivity.this, 3577,
						clinic.getKoalaid(), clinic.getClinicid(),
						clinic.getHabit(), clinic.getType(), dateFilter,
						kindFilter, vipFilter, channelFilter, pageIndex);
			}
		};
	}

	/**
	 * Flat list shared by nested group lists and filtered search. Its first row is the count
	 * header added in initView.
	 */
	public SwipeListView listView;
	private C1_SearchCustomerAdapter searchAdapter;

	/**
	 * Results accumulated across pages; cleared when page 1 arrives.
	 */
	public List<CustomerBean> customers;
	public LinearLayout filterBar;

	public RelativeLayout filterDateLayout;
	public RelativeLayout filterKindLayout;
	public RelativeLayout filterVipLayout;
	public RelativeLayout filterChannelLayout;
	public VerticalSwipeRefreshLayout swipeRefresh;
	public ImageView dateArrow;
	public ImageView kindArrow;
	public ImageView vipArrow;
	public ImageView channelArrow;
	public TextView dateText;
	public TextView kindText;
	public TextView vipText;
	public TextView channelText;
	public ImageView dateMask;
	public ImageView kindMask;
	public ImageView vipMask;
	public ImageView channelMask;
	/** 搜到的顾客数 */
	public TextView countText;
	public RelativeLayout emptyLayout;

	/**
	 * Uses request code 54. A RESULT_OK return clears all filters and reloads the active view.
	 */
	private void openAddCustomer() {
		Intent lIntent = new Intent();
		lIntent.setClass(this, C2_Joe_AddCustomerBaseInfoActivity.class);
		lIntent.putExtra("group_current_clinicid", clinic.getClinicid());
		startActivityForResult(lIntent, 54);
	}

	/**
	 * Shows the QR screen for selectedCustomer, which onCustomerSelected sets before dispatching
	 * here.
	 */
	private void openCustomerQr() {
		Intent i = new Intent();
		i.putExtra("customerData", selectedCustomer);
		i.setClass(this, C3_CustomerQRActivity.class);
		startActivity(i);
	}

	/**
	 * Requests one non-flagship group's customers (request 3575). Flagship groups already carry
	 * their children from the group load, so for them this returns at once.
	 */
	private void loadGroupCustomers(CustomerGroupBean group) {
		if (clinic.isFlagshipVersion())
			return;

		new RequestTask(context, 3575, this) {
			@Override
			public Object executeRunnableRequestData() {
				return dataService.loadGroupCustomers(
						C0_CustomerMainActivity.this, clinic.getKoalaid(),
						clinic.getClinicid(), group.getDictionaryidentity(),
						clinic.getHabit(), canEdit);
			}
		};
	}

	/**
	 * Returns true when the customer's ID equals any entry of customerRelations. Example: with
	 * {"12","40"} and customer ID "40" it returns true. A null or empty array always gives false.
	 */
	private boolean isRelationExcluded(CustomerBean bean) {
		if (customerRelations != null && customerRelations.length > 0) {
			String relation = bean.getCustomerid();
			for (int i = 0; i < customerRelations.length; i++) {
				if (relation.equals(customerRelations[i]))
					return true;
			}
		}
		return false;
	}

	/**
	 * Shows the empty placeholder, empties the group adapter and stops both loading indicators.
	 */
	private void showEmptyState() {
		emptyView.setVisibility(View.VISIBLE);
		expandAdapter.clear();
		hideLoading();
	}

	/**
	 * Stops the group pull-to-refresh spinner and dismisses the loading dialog, ignoring any
	 * exception the dismissal throws.
	 */
	private void hideLoading() {
		groupRefreshLayout.setRefreshing(false);
		try {
			dialogHelper.dismissQuietly();
		} catch (Exception ex) {
		}
	}

	/**
	 * 加载医院权限集合
	 */
	private void loadPrivileges() {
		// With no privilege string, both flags keep their previous values. Otherwise group editing
		// is allowed unless privilege 10006 is missing.
		if (TextUtils.isEmpty(clinic.getPrivileges())) {
			return;
		}
		hasPrivileges = true;
		if (CurrentClinicPrivileges.lacksPrivilege10006()) {
			canEdit = false;
		} else {
			canEdit = true;
		}
	}

	/**
	 * Finds and wires all views. It must run after loadClinicInfo, because it reads clinic, and
	 * before setupAdapters, which uses titleText, expandableList and listView.
	 */
	private void initView() {
		swipeRefresh = (VerticalSwipeRefreshLayout) findViewById(R.id.common_swipe_refresh_layout);
		listView = (SwipeListView) findViewById(R.id.common_listview);
		filterBar = (LinearLayout) findViewById(R.id.filter_bar_layout_id);
		// 直营版顾客列表顾虑不显示
		if (!fromCustomerList && clinic.isFlagshipVersion()) {
			filterBar.setVisibility(View.GONE);
		}

		LayoutInflater lInflater = this.getLayoutInflater();
		// The header holds the result count and a layout that onCustomersLoaded shows only when
		// rows exist.
		View listVieHeadView = lInflater.inflate(
				R.layout.c_search_sub_more_layout, null);
		countText = (TextView) listVieHeadView
				.findViewById(R.id.c_search_customer_count_text_id);
		emptyLayout = (RelativeLayout) listVieHeadView
				.findViewById(R.id.common_empty_nodata_layout_id);

		swipeRefresh.setColorSchemeResources(android.R.color.holo_red_light,

		android.R.color.holo_green_light, android.R.color.holo_blue_bright,

		android.R.color.holo_orange_light);
		swipeRefresh.setOnRefreshListener(refreshListener);

		// Row swipe actions are off in choose mode.
		listView.setSwipeEnable(!isChooseMode);

		filterDateLayout = (RelativeLayout) findViewById(R.id.filter_date_layout_id);
		filterKindLayout = (RelativeLayout) findViewById(R.id.filter_kind_layout_id);
		filterVipLayout = (RelativeLayout) findViewById(R.id.filter_vip_layout_id);
		filterChannelLayout = (RelativeLayout) findViewById(R.id.filter_channel_layout_id);

		dateArrow = (ImageView) findViewById(R.id.filter_date_tag_id);
		kindArrow = (ImageView) findViewById(R.id.filter_kind_tag_id);
		vipArrow = (ImageView) findViewById(R.id.filter_vip_tag_id);
		channelArrow = (ImageView) findViewById(R.id.filter_channel_tag_id);

		dateText = (TextView) findViewById(R.id.filter_date_text_id);
		kindText = (TextView) findViewById(R.id.filter_kind_text_id);
		vipText = (TextView) findViewById(R.id.filter_vip_text_id);
		channelText = (TextView) findViewById(R.id.filter_channel_text_id);

		dateMask = (ImageView) findViewById(R.id.filter_date_mask_id);
		kindMask = (ImageView) findViewById(R.id.filter_kind_mask_id);
		vipMask = (ImageView) findViewById(R.id.filter_vip_mask_id);
		channelMask = (ImageView) findViewById(R.id.filter_channel_mask_id);

		dateArrow.setBackgroundResource(R.drawable.public_arrow_down);
		kindArrow.setBackgroundResource(R.drawable.public_arrow_down);
		vipArrow.setBackgroundResource(R.drawable.public_arrow_down);
		channelArrow.setBackgroundResource(R.drawable.public_arrow_down);

		titleText = (TextView) findViewById(R.id.common_head_title_id);
		chainIcon = (ImageView) findViewById(R.id.common_head_title_chain_img_id);

		anchorView = findViewById(R.id.common_head_id);

		menuButton = (ImageView) findViewById(R.id.common_head_menu_img_id);
		menuButton.setVisibility(View.GONE);
		searchButton = (ImageView) findViewById(R.id.common_head_search_img_id);
		searchButton.setVisibility(View.VISIBLE);

		// Title taps open the clinic picker only when chain switching is enabled.
		if (showSwitchGroup)
			titleText.setOnClickListener(this);
		updateChainIcon();

		addCustomerButton = (ImageView) findViewById(R.id.common_head_add_img_id);

		// The add button is shown only with privilege 10002 or 10005.
		if (CurrentClinicPrivileges.hasPrivilege10002Or10005()) {
			addCustomerButton.setVisibility(View.VISIBLE);
		} else {
			addCustomerButton.setVisibility(View.GONE);
		}

		searchButton.setOnClickListener(this);
		menuButton.setOnClickListener(this);
		addCustomerButton.setOnClickListener(this);

		expandableList = (SwipeExpandableListView) findViewById(R.id.act1_expandable_list_view);
		expandableList.setSwipeEnable(!isChooseMode);
		expandableList.setGroupIndicator(null);

		emptyView = findViewById(R.id.act1_customer_empty_layout);

		groupRefreshLayout = (VerticalSwipeRefreshLayout) findViewById(R.id.c_search_customer_main_swipe_refresh);
		groupRefreshLayout.setColorSchemeResources(
				android.R.color.holo_red_light,
				android.R.color.holo_green_light,
				android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light);

		// Nested lists start on the flat list, with load-more enabled.
		if (fromCustomerList) {
			swipeRefresh.setVisibility(View.VISIBLE);
			groupRefreshLayout.setVisibility(View.GONE);
			swipeRefresh.setOnLoadListener(loadMoreListener);
		}

		// Adding the header shifts list positions by one, which the item click listener in
		// setupAdapters compensates for.
		listView.addHeaderView(listVieHeadView);
		listView.setAdapter(searchAdapter);

		// Group pull-to-refresh reruns the search while searching; otherwise it reloads chain
		// clinics and groups.
		groupRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {
						if (isSearching) {
							loadCustomersBySearch();
						} else {
							loadClinics();
							loadCustomersByGroup();
						}
					}
				});

		filterDateLayout.setOnClickListener(this);
		filterKindLayout.setOnClickListener(this);
		filterVipLayout.setOnClickListener(this);
		filterChannelLayout.setOnClickListener(this);

		// The kind label starts as defaultTitle, the same text restored when the kind filter is
		// cleared.
		kindText.setText(defaultTitle);
	}

	/**
	 * 加载当前选择的医院信息
	 */
	private boolean loadClinicInfo() {

		// Always returns true, so onCreate continues. Outside choose mode, a flagship clinic also
		// starts loading its doctors and becomes UserSession's primary clinic.
		clinic = UserSession.getCurrentClinic();
		if (!isChooseMode) {
			if (clinic.isFlagshipVersion()) {
				loadDoctors();
				UserSession.setPrimaryClinic(clinic);
			}
		}
		return true;
	}

	/**
	 * 加载Adapter 前置条件： 医院信息不为空
	 */
	private void setupAdapters() {
		// Precondition: clinic is set and initView has run, since titleText and the list views are
		// used below.
		dataService = new CustomerApi();
		customerService = new CustomerService();
		loadPrivileges();
		titleText.setText(clinic.getName());
		dialogHelper = new DialogHelper(this);
		// The adapter shares the groups list and reports row swipe actions back through
		// onCustomerSelected.
		expandAdapter = new C0_Joe_CustomerExpandableAdapter(this, groups, this);
		expandAdapter.setShowSipeItem(false);
		// Only top-level instances use the expandable list and its listeners; nested instances
		// only need load-more on the flat list.
		if (!fromCustomerList) {
			expandableList.setAdapter(expandAdapter);
			expandableList
					.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

						@Override
						public boolean onChildClick(ExpandableListView parent,
								View v, int groupPosition, int childPosition,
								long id) {
							// For flagship clinics a child carries a group ID, auto condition and
							// group type, and tapping it opens a nested instance of this activity.
							// For other clinics a child is a customer that is picked or opened.
							expandAdapter.setSelectedIndex(groupPosition,
									childPosition);
							List<CustomerBean> m_list = ((CustomerListBean) expandAdapter
									.getAdapterList().get(groupPosition))
									.getCustomerlist();
							CustomerGroupBean group = ((CustomerListBean) expandAdapter
									.getAdapterList().get(groupPosition))
									.getGroup();
							// The parent group's customer count, sent as customer_num; it stays 0
							// when the group bean is null.
							int num = 0;
							if (group != null) {
								num = group.getCustomerNum();
							}
							if (m_list != null && m_list.size() != 0) {
								CustomerBean customer = m_list
										.get(childPosition);
								if (clinic.isFlagshipVersion()) {
									Intent d = new Intent();
									d.putExtra("getCustomerList", true);
									d.putExtra("customer_num", num);
									d.putExtra("groupId", customer.getGroupid());
									d.putExtra("auto_condition",
											customer.getAutocondition());
									d.putExtra("grouptype",
											customer.getGrouptype());
									d.putExtra("isChooseCustomer",
											isChooseMode);
									d.putExtra("customer_relations",
											customerRelations);
									d.putExtra("is_need_ensure", needEnsure);
									d.putExtra("key_1", isGetCustomer);
									d.setClass(C0_CustomerMainActivity.this,
											C0_CustomerMainActivity.class);
									// Any mode that must return a result uses request 1214, so
									// onActivityResult can pass the nested instance's pick back to
									// this activity's caller.
									if (isChooseMode || isGetCustomer
											|| (customerRelations != null
													&& customerRelations.length > 0)
											|| needEnsure) {
										startActivityForResult(d, 1214);
									} else {
										startActivity(d);
									}
									return true;
								}

								// In choose mode, customers listed in customerRelations are
								// refused. Otherwise the customer is returned, after a
								// confirmation when needEnsure is set.
								if (isChooseMode) {
									if (customerRelations != null
											&& customerRelations.length > 0
											&& isRelationExcluded(customer)) {
										DialogHelper dl = new DialogHelper(
												activity);
										dl.showAlert(
												getString(R.string.title_alert),
												getString(R.string.err_relation_isequal_need_change),
												new View.OnClickListener() {

													@Override
													public void onClick(View v) {
													}
												},
												new View.OnClickListener() {

													@Override
													public void onClick(View v) {
													}
												});
										return true;
									}
									if (needEnsure) {
										DialogHelper dl = new DialogHelper(
												activity);
										dl.showAlert(
												getString(R.string.title_alert),
												getString(
														R.string.content_you_create_formdata,
														customer.getName()),
												new View.OnClickListener() {
													@Override
													public void onClick(
															View v) {
														Intent i = new Intent();
														i.putExtra("customer",
																customer);
														i.putExtra("customername",
																customer.getName());
														i.putExtra("customerid",
																customer.getCustomerid());
														setResult(RESULT_OK, i);
														C0_CustomerMainActivity.this
																.finish();
													}
												},
												new View.OnClickListener() {

													@Override
													public void onClick(View v) {
													}
												});
									} else {
										Intent i = new Intent();
										i.putExtra("customer", customer);
										i.putExtra("customername",
												customer.getName());
										i.putExtra("customerid",
												customer.getCustomerid());
										setResult(RESULT_OK, i);
										C0_CustomerMainActivity.this
												.finish();
									}
									return true;
								}

								// In normal mode the tap opens details. With isGetCustomer the
								// detail result comes back under 11115 and is forwarded; otherwise
								// the return just reloads the view.
								Intent i = new Intent();
								i.putExtra("customerData", customer);
								i.putExtra("current_group", customer.getPatgroup());
								if (isGetCustomer) {
									i.putExtra("isGetCustomer", true);
								}
								i.setClass(C0_CustomerMainActivity.this,
										C1_CustomerDetailActivity.class);
								if (isGetCustomer) {
									startActivityForResult(i, 11115);
								} else {
									startActivityForResult(i, detailRequestCode);
								}
								return true;
							} else {
								// A group with no loaded customers only logs and consumes the tap.
								Logger.infoTagged("devuser",
										"m_list ==null || m_list.size()==0");
								return true;
							}
						}
					});
			expandableList
					.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

						@Override
						public boolean onGroupClick(ExpandableListView parent,
								View v, int groupPosition, long id) {
							// On non-flagship clinics, tapping the already selected group skips
							// reloading and falls through to the default expand or collapse.
							boolean lFlagshipVersion = clinic
									.isFlagshipVersion();
							if (selectedGroupIndex == groupPosition
									&& !lFlagshipVersion)
								return false;

							selectedGroupIndex = groupPosition;

							CustomerGroupBean group = groups
									.get(groupPosition).getGroup();

							// Flagship groups with category 2 open as a nested flat list. Other
							// groups reload their customers only when the loaded count differs
							// from the group's customer number. Example: a group reporting 8
							// customers with 0 loaded triggers loadGroupCustomers.
							if (lFlagshipVersion
									&& group.getGroupcategory() == 2) {
								Intent d = new Intent();
								d.putExtra("customer_num",
										group.getCustomerNum());
								d.putExtra("groupId",
										group.getDictionaryidentity());
								d.putExtra("auto_condition",
										group.getAutocondition());
								d.putExtra("grouptype", group.getGrouptype());
								d.putExtra("getCustomerList",

								true);
								d.putExtra("isChooseCustomer", isChooseMode);
								d.putExtra("customer_relations",
										customerRelations);
								d.putExtra("is_need_ensure", needEnsure);
								d.putExtra("key_1", isGetCustomer);
								d.setClass(C0_CustomerMainActivity.this,
										C0_CustomerMainActivity.class);
								if (isChooseMode || isGetCustomer
										|| (customerRelations != null && customerRelations.length > 0)
										|| needEnsure) {
									startActivityForResult(d, 1214);
								} else {
									startActivity(d);
								}
							} else {
								int size = groups.get(groupPosition)
										.getCustomerlist().size();

								if (group.getCustomerNum() != size)
									loadGroupCustomers(groups.get(groupPosition)
											.getGroup());
							}

							// Returning false lets the list expand or collapse the group as usual.
							return false;
						}
					});

			expandableList
					.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

						@Override
						public void onGroupExpand(int groupPosition) {
							// Non-flagship lists keep one group open: expanding a group collapses
							// every other one.
							boolean lFlagshipVersion = clinic
									.isFlagshipVersion();

							if (lFlagshipVersion)
								return;

							selectedGroupIndex = groupPosition;

							int pos = groups.size();
							for (int i = 0; i < pos; i++) {
								if (i != groupPosition) {
									expandableList.collapseGroup(i);
								}
							}
						}
					});
		} else {
			// Nested instances page their flat list with load-more.
			swipeRefresh.setOnLoadListener(loadMoreListener);
		}

		// The dialog stays up until a response handler hides it.
		dialogHelper.showLoading();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Position 0 is the header, so position 1 maps to customer index 0.
				List<CustomerBean> list = searchAdapter.getList();
				// 第0项是列表头
				if (list != null && list.size() != 0 && position > 0) {
					final CustomerBean customer = list.get(position - 1);
					// Choose mode on the flat list returns the customer, confirming first when
					// needEnsure is set. There is no customerRelations check here.
					if (isChooseMode) {
						if (needEnsure) {
							DialogHelper dl = new DialogHelper(activity);
							dl.showAlert(getString(R.string.title_alert),
									getString(
											R.string.content_you_create_formdata,
											customer.getName()),
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent i = new Intent();
											i.putExtra("customer", customer);
											i.putExtra("customername",

											customer.getName());
											i.putExtra("customerid",
													customer.getCustomerid());
											setResult(RESULT_OK, i);
											C0_CustomerMainActivity.this.finish();
										}
									}, new View.OnClickListener() {

										@Override
										public void onClick(View v) {
										}
									});
						} else {
							Intent i = new Intent();
							i.putExtra("customer", customer);
							i.putExtra("customername", customer.getName());
							i.putExtra("customerid", customer.getCustomerid());
							setResult(RESULT_OK, i);
							C0_CustomerMainActivity.this.finish();
						}
						return;
					}

					// Outside choose mode the detail screen opens under detailRequestCode, so
					// returning reloads the view.
					Intent i = new Intent();
					i.putExtra("customerData", customer);
					i.putExtra("current_group", customer.getPatgroup());
					i.setClass(C0_CustomerMainActivity.this,
							C1_CustomerDetailActivity.class);
					startActivityForResult(i, detailRequestCode);
				} else {

					Logger.infoTagged("devuser",
							"m_list ==null || m_list.size()==0");
				}

			}
		});
	}

	/**
	 * 加载搜索客户数据
	 */
	private void onCustomersLoaded() {
		// Handles flat results for requests 3577 and 800401. Page 1 replaces the list and later
		// pages append; for example, 20 rows followed by 15 more gives 35.
		if (swipeRefresh != null) {
			swipeRefresh.setLoading(false);
		}
		if (pageIndex == 1)
			customers.clear();

		customers.addAll(dataService.getCustomerList());
		searchAdapter.updateList(customers);

		// With no rows, the header layout is hidden and the empty placeholder shown through
		// showEmptyState.
		if (customers.size() <= 0) {
			emptyLayout.setVisibility(View.GONE);
			showEmptyState();
		} else {
			emptyLayout.setVisibility(View.VISIBLE);
			// When the server count is "0", the count text keeps its previous value.
			boolean b = "0".equals(dataService.getRecordCount());
			if (!b)
				countText.setText(getString(R.string.str_search_customer_count,
						dataService.getRecordCount()));
			hideProgress();
			hideLoading();
		}

	}

	/**
	 * 加载分组人数
	 */
	private void onGroupCustomersLoaded() {
		// Attaches the customers from request 3575 to the group whose dictionary identity equals
		// the first customer's patgroup. It then refreshes the adapter and expands
		// selectedGroupIndex.
		if (groups == null)
			return;

		int lGroupCount = groups.size();
		if (lGroupCount <= 0)
			return;

		for (int i = 0; i < lGroupCount; i++) {
			String groupId = groups.get(i).getGroup()
					.getDictionaryidentity();
			// An empty result stops the loop, leaving every group's customer list unchanged.
			if (dataService.getGroupCustomers().size() <= 0)
				break;
			List<CustomerBean> temp = dataService
					.getGroupCustomers();
			if (temp != null && temp.size() > 0
					&& groupId.equals(temp.get(0).getPatgroup())) {

				// Habit "1", habit "3" and any other value each pick a different CommonUtils
				// comparator. Lists of one item are left unsorted.
				if (clinic.getHabit().equals("1") && temp.size() > 1) {
					Collections.sort(temp, new CommonUtils.CustomerGroupThenTimeComparator());
				} else if (clinic.getHabit().equals("3")
						&& temp.size() > 1) {
					Collections.sort(temp, new CommonUtils.CustomerNameThenTimeComparator());
				} else {

					if (temp.size() > 1)
						Collections.sort(temp, new CommonUtils.CustomerTimeThenNameComparator());
				}

				groups.get(i).setCustomerlist(temp);

			}
		}
		expandAdapter.update(groups);
		// Expands the current selection so freshly attached customers are visible.
		expandableList.expandGroup(selectedGroupIndex);

		hideLoading();
	}

	/**
	 * 加载分组list
	 */
	private synchronized void onGroupsLoaded() {
		// Handles group responses (3574 and 800400). It rebuilds groups from dataService and hides
		// the flat list. The filter bar is shown except on top-level flagship lists.
		boolean lFlagshipVersion = clinic.isFlagshipVersion();
		pendingGroupLoad = false;
		swipeRefresh.setVisibility(View.GONE);

		if (!fromCustomerList && lFlagshipVersion) {
			filterBar.setVisibility(View.GONE);
		} else {
			filterBar.setVisibility(View.VISIBLE);
		}
		// With no groups, the empty state is shown and groups keeps its old contents.
		if (dataService.getCustomerGroups().size() <= 0) {

			showEmptyState();
		} else {
			groups.clear();

			for (CustomerGroupBean group : dataService
					.getCustomerGroups()) {
				CustomerListBean cb = new CustomerListBean();
				cb.setGroup(group);
				// Flagship groups arrive with their children. Non-flagship lists start empty and
				// are filled by onGroupCustomersLoaded.
				if (lFlagshipVersion)
					cb.setCustomerlist(group.getChilds());

				groups.add(cb);
			}
			hideProgress();
			if (groups.size() == 0)
				return;

			// Only non-flagship groups are sorted; flagship groups keep the server order.
			if (groups.size() > 1 && !lFlagshipVersion) {
				Collections.sort(groups, new CommonUtils.CustomerGroupComparator());
			}
			if (groups.size() <= selectedGroupIndex) {
				selectedGroupIndex = 0;
			}

			// For non-flagship clinics this fetches the selected group's customers. For flagship
			// clinics it returns at once, and the adapter is updated just below instead.
			loadGroupCustomers(groups.get(selectedGroupIndex).getGroup());

			if (lFlagshipVersion) {
				expandAdapter.update(groups);
				hideLoading();
			}
		}
	}

	/**
	 * 初始化主界面
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c_common_layout);

		// These extras come from outside callers and from this activity itself when it opens a
		// nested group list.
		isChooseMode = getIntent().getBooleanExtra("isChooseCustomer", false);
		// 选择连锁店的按钮
		showSwitchGroup = getIntent()
				.getBooleanExtra("show_switch_grooup", false);
		customerRelations = getIntent().getStringArrayExtra(
				"customer_relations");
		needEnsure = getIntent().getBooleanExtra("is_need_ensure", false);
		isGetCustomer = getIntent().getBooleanExtra("key_1", false);

		// Both lists are created before any load starts, because the adapters and response
		// handlers write into them.
		groups = Collections
				.synchronizedList(new ArrayList<CustomerListBean>());
		customers = Collections.synchronizedList(new ArrayList<CustomerBean>());

		searchAdapter = new C1_SearchCustomerAdapter(this, this);

		if (getIntent() != null) {
			// A nested list counts as searching, so refreshes and detail returns take the flat
			// path with the group parameters below.
			fromCustomerList = getIntent().getBooleanExtra("getCustomerList",
					false);
			if (fromCustomerList) {
				isSearching = true;
				groupId = getIntent().getStringExtra("groupId");
				autoCondition = getIntent().getStringExtra("auto_condition");
				customerNum = getIntent().getIntExtra("customer_num", 0);
				groupType = getIntent().getIntExtra("grouptype", 0);
			}
		}

		if (!loadClinicInfo())
			return;

		// Chain clinics are loaded only by top-level instances.
		if (!fromCustomerList) {
			loadClinics();
		}

		// defaultTitle depends on the professional flag and serves as the kind filter's label when
		// no kind is chosen.
		if (clinic.getIsprofessional() == 1) {
			defaultTitle = getString(R.string.c_none_professional_customer);
		} else {
			defaultTitle = getString(R.string.c_none_customer);
		}
		// Order matters: initView needs clinic and defaultTitle, setupAdapters needs the views,
		// and the first load needs dialogHelper and dataService from setupAdapters.
		initView();
		setupAdapters();

		if (fromCustomerList)
			loadCustomersByKoala();
		else
			loadCustomersByGroup();
	}

	/**
	 * 权限回调
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwards results to the PermissionHelper waiting on an SMS or call request. That helper
		// is cleared once permission is granted.
		if (pendingDialogHelper != null) {
			pendingDialogHelper.onRequestPermissionsResult(requestCode,
					permissions, grantResults);
		}
	}

	/**
	 * Swipe action 1 does nothing.
	 */
	private void onNoAction() {
	}

	@Override
	protected void onResume() {
		super.onResume();

		// After a return from the dialer (pendingDial is set in callPhone), users with privilege
		// 10703 or 10706 are taken to add a visit for the called customer. Clearing the flag makes
		// this happen once per dial.
		if (selectedCustomer != null && pendingDial && CurrentClinicPrivileges.hasPrivilege10703Or10706()) {
			Intent intentAdd = new Intent();
			intentAdd.setClass(this, I1_AddOrEditVisitActivity.class);
			intentAdd.putExtra("is_edit_visit", false);
			intentAdd.putExtra("is_my", selectedCustomer.getIsmy());
			intentAdd.putExtra("customerid", selectedCustomer.getCustomerid());
			intentAdd.putExtra("customername", selectedCustomer.getName());
			startActivityForResult(intentAdd, 20);

			pendingDial = false;
		}

		// While searching, the next flat load after resuming skips the loading dialog.
		if (isSearching) {
			isRefresh = true;
		}

	}

	@Override
	public void OnResponseResults(int requestId, Object lResults) {
		// Every response first stops the flat list's refresh spinner.
		swipeRefresh.setRefreshing(false);
		switch (requestId) {
		case 3577:
			// 筛选查询
			onCustomersLoaded();
			break;
		// Both delete-type requests (1909 and 252) end here and reload whichever view is active.
		case 1909:
		case 252:
			dialogHelper.dismissQuietly();
			if (isSearching) {
				isRefresh = true;
				loadCustomersBySearch();
			} else if (fromCustomerList)
				loadCustomersByKoala();
			else
				loadCustomersByGroup();
			break;
		case 3574:
			onGroupsLoaded();
			break;
		case 3575:
			onGroupCustomersLoaded();
			break;
		case 800400:
			onGroupsLoaded();
			break;
		case 800401:
			onCustomersLoaded();
			break;
		}
	}

	@Override
	public void on_btn_back(View view) {
		onBackPressed();
	}

	/**
	 * Set when the dialer starts; consumed in onResume.
	 */
	private boolean pendingDial = false;

	/**
	 * Numbers shown by the phone chooser, each a map with "phone" and "phonevestee" keys. It is
	 * rebuilt each time a customer has two numbers.
	 */
	List<Map<String, String>> phoneList = new ArrayList<Map<String, String>>();

	/**
	 * Dismissed by a chooser row tap.
	 */
	private Dialog phoneDialog = null;

	/**
	 * Kept between a permission request and its callback, so onRequestPermissionsResult can
	 * forward to it.
	 */
	private PermissionHelper pendingDialogHelper;

	// 点击顾客侧滑
	@Override
	public void onCustomerSelected(CustomerBean selectedCustomer, int type) {

		// Dispatches swipe actions from the adapters. Action 9 confirms through showDeleteConfirm
		// and sends request 1909. Action 6 needs a customer-specific privilege and sends 252.
		// Action 5 shows the QR screen, 3 messages after SMS permission, 2 calls after phone
		// permission with privilege 10009, 4 edits the group, and 1 does nothing. Demo clinics can
		// use none of them.
		if (UserSession.isDemoClinic()) {
			UserSession.showDemoClinicUnavailable(context);
			return;
		}

		// Stored before dispatch, because the later dialogs, permission callbacks and requests
		// read this field.
		this.selectedCustomer = selectedCustomer;

		switch (type) {
		case 9: {
			showDeleteConfirm();
			break;
		}
		case 1: {
			onNoAction();
			break;
		}
		case 5:
			openCustomerQr();
			break;
		case 3: {
			// Reuses the pending helper if an earlier request has not been granted.
			if (pendingDialogHelper == null) {
				pendingDialogHelper = PermissionHelper.newInstance();
			}
			pendingDialogHelper.requestSendSms(
					(Activity) context,
					null,
					false,
					new PermissionRequester.PermissionCallback() {
						public void onGranted() {
							// Cleared only on grant; after a denial the same helper is reused next
							// time.
							pendingDialogHelper = null;
							onSendMessage();
						}

						@Override
						public void onDenied() {
						}
					});

			break;
		}
		case 2: {
			if (CurrentClinicPrivileges.hasPrivilege10009()) {
				if (pendingDialogHelper == null) {
					pendingDialogHelper = PermissionHelper.newInstance();
				}
				pendingDialogHelper.requestCallPhone(
						(Activity) context,
						null,
						false,
						new PermissionRequester.PermissionCallback() {
							public void onGranted() {
								pendingDialogHelper = null;
								onCallCustomer();
							}

							@Override
							public void onDenied() {
							}
						});
			} else
				ToastUtils.showToast(context, getString(R.string.err_no_privilge), Toast.LENGTH_LONG);
			break;
		}
		case 4: {
			openEditGroup();
			break;
		}
		case 6: {
			// The privilege check takes the customer itself into account.
			if (CurrentClinicPrivileges.hasPrivilege10008Or10004(selectedCustomer)) {
				confirmDelete();
			} else {
				ToastUtils.showToast(context, getString(R.string.err_no_privilge), Toast.LENGTH_LONG);
			}
			break;
		}
		}
	}

	/** 确认删除客户？ */
	public void confirmDelete() {
		// Confirming sends request 252 through requestDeleteCustomer.
		dialogHelper.showAlert(
				getString(R.string.d360_act11_confirm_delete_customer),
				getString(R.string.d360_set_visit_type_confirm_tail)
						+ selectedCustomer.getName() + "?",

				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						requestDeleteCustomer();
					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
	}

	/**
	 * Opens the chain clinic picker, only on top-level flagship lists with at least two chain
	 * clinics. The chain icon's arrow points up while the picker is open.
	 */
	public void showClinicPicker() {
		if (!fromCustomerList && clinic.isFlagshipVersion()) {
			List<ClinicInfo> chainList = UserSession.getSelectedClinics();
			if (chainList.size() < 2) {
				return;
			}
			chainIcon.setBackgroundResource(R.drawable.public_chain_arrow_up);

			TextFilterClinicListAdapter mListAdapter = new TextFilterClinicListAdapter(
					context, chainList);

			View lContentView = LayoutInflater.from(context).inflate(
					R.layout.c_filter_text_lv_layout, null);

			ListView lListView = (ListView) lContentView
					.findViewById(R.id.c_filter_list_id);

			mListAdapter.setSelect(clinic);
			lListView.setAdapter(mListAdapter);

			final PopupWindow lMpopupWindow = new PopupWindow(lContentView,
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, true);

			lContentView.findViewById(R.id.c_filter_bg_id).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							lMpopupWindow.dismiss();
						}
					});

			lMpopupWindow.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					chainIcon
							.setBackgroundResource(R.drawable.public_chain_arrow_down);
				}
			});

			lMpopupWindow.setTouchable(true);
			lMpopupWindow.setFocusable(true);
			lMpopupWindow.setOutsideTouchable(true);
			// 设置PopupWindow的背景
			lMpopupWindow.setBackgroundDrawable(new ColorDrawable(0));
			lMpopupWindow.showAsDropDown(anchorView, 0, 0);

			lListView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterView, View arg1,
						int position, long id) {
					// The tapped row is looked up again by clinic ID in UserSession. A missing
					// clinic shows a toast and leaves the popup open.
					List<ClinicInfo> lBaseBankCardList = UserSession
							.getSelectedClinics();
					if (lBaseBankCardList != null
							&& lBaseBankCardList.size() > position) {
						ClinicInfo info = UserSession.getClinicById(lBaseBankCardList
								.get(position).getClinicid());
						if (info == null) {
							ToastUtils.showText(context, "该连锁店不存在！");
						} else {
							// Switching clinic reloads its doctors, makes it primary, updates the
							// title and reloads the groups; the current filters are kept.
							clinic = info;
							loadDoctors();
							UserSession.setPrimaryClinic(clinic);
							lMpopupWindow.dismiss();
							titleText.setText(clinic.getName());
							loadCustomersByGroup();
						}
					}
				}
			});
		}
	}

	/**
	 * Channel filter popup. It marks the current code ("wx", "ybs", "yyx" or "qk", "yf"), with any
	 * other value marking the all row. Tapping a row sets channelFilter, resets to page 1 and
	 * reloads through loadCustomersBySearch.
	 */
	public void showChannelFilter() {
		channelArrow.setBackgroundResource(R.drawable.public_arrow_up);
		channelMask.setVisibility(View.VISIBLE);

		View lContentView = LayoutInflater.from(this).inflate(
				R.layout.c_filter_channel_layout, null);

		RelativeLayout lAllLayout = (RelativeLayout) lContentView
				.findViewById(R.id.filter_channel_all_layout_id);

		RelativeLayout lWxLayout = (RelativeLayout) lContentView
				.findViewById(R.id.filter_channel_wx_layout_id);
		TextView wxText = (TextView) lContentView
				.findViewById(R.id.filter_channel_wx_text_id);
		RelativeLayout lYbsLayout = (RelativeLayout) lContentView
				.findViewById(R.id.filter_channel_ybs_layout_id);
		TextView ybsText = (TextView) lContentView
				.findViewById(R.id.filter_channel_ybs_text_id);
		RelativeLayout lYyxLayout = (RelativeLayout) lContentView
				.findViewById(R.id.filter_channel_yyx_layout_id);
		TextView yyxText = (TextView) lContentView
				.findViewById(R.id.filter_channel_yyx_text_id);
		RelativeLayout lQkLayout = (RelativeLayout) lContentView
				.findViewById(R.id.filter_channel_qk_layout_id);
		TextView qkText = (TextView) lContentView
				.findViewById(R.id.filter_channel_qk_text_id);
		RelativeLayout lYfLayout = (RelativeLayout) lContentView
				.findViewById(R.id.filter_channel_yf_layout_id);
		TextView yfText = (TextView) lContentView
				.findViewById(R.id.filter_channel_yf_text_id);

		ImageView lWxIcon = (ImageView) lContentView
				.findViewById(R.id.filter_channel_wx_icon_id);
		ImageView lYbsIcon = (ImageView) lContentView
				.findViewById(R.id.filter_channel_ybs_icon_id);
		ImageView lYyxIcon = (ImageView) lContentView
				.findViewById(R.id.filter_channel_yyx_icon_id);
		ImageView lQkIcon = (ImageView) lContentView
				.findViewById(R.id.filter_channel_qk_icon_id);
		ImageView lYfIcon = (ImageView) lContentView
				.findViewById(R.id.filter_channel_yf_icon_id);
		ImageView lAllIcon = (ImageView) lContentView
				.findViewById(R.id.filter_channel_all_icon_id);

		if (channelFilter.equals("wx")) {
			lAllIcon.setVisibility(View.INVISIBLE);
			lWxIcon.setVisibility(View.VISIBLE);
			lYbsIcon.setVisibility(View.INVISIBLE);
			lYyxIcon.setVisibility(View.INVISIBLE);
			lQkIcon.setVisibility(View.INVISIBLE);
			lYfIcon.setVisibility(View.INVISIBLE);
		} else if (channelFilter.equals("ybs")) {
			lAllIcon.setVisibility(View.INVISIBLE);
			lWxIcon.setVisibility(View.INVISIBLE);
			lYbsIcon.setVisibility(View.VISIBLE);
			lYyxIcon.setVisibility(View.INVISIBLE);
			lQkIcon.setVisibility(View.INVISIBLE);
			lYfIcon.setVisibility(View.INVISIBLE);
		} else if (channelFilter.equals("yyx")) {
			lAllIcon.setVisibility(View.INVISIBLE);
			lWxIcon.setVisibility(View.INVISIBLE);
			lYbsIcon.setVisibility(View.INVISIBLE);
			lYyxIcon.setVisibility(View.VISIBLE);
			lQkIcon.setVisibility(View.INVISIBLE);
			lYfIcon.setVisibility(View.INVISIBLE);
		} else if (channelFilter.equals("qk")) {
			lAllIcon.setVisibility(View.INVISIBLE);
			lWxIcon.setVisibility(View.INVISIBLE);
			lYbsIcon.setVisibility(View.INVISIBLE);
			lYyxIcon.setVisibility(View.INVISIBLE);
			lQkIcon.setVisibility(View.VISIBLE);
			lYfIcon.setVisibility(View.INVISIBLE);
		} else if (channelFilter.equals("yf")) {
			lAllIcon.setVisibility(View.INVISIBLE);
			lWxIcon.setVisibility(View.INVISIBLE);
			lYbsIcon.setVisibility(View.INVISIBLE);
			lYyxIcon.setVisibility(View.INVISIBLE);
			lQkIcon.setVisibility(View.INVISIBLE);
			lYfIcon.setVisibility(View.VISIBLE);
		} else {
			lAllIcon.setVisibility(View.VISIBLE);
			lWxIcon.setVisibility(View.INVISIBLE);
			lYbsIcon.setVisibility(View.INVISIBLE);
			lYyxIcon.setVisibility(View.INVISIBLE);
			lQkIcon.setVisibility(View.INVISIBLE);
			lYfIcon.setVisibility(View.INVISIBLE);
		}

		final PopupWindow lMpopupWindow = new PopupWindow(lContentView,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);

		lContentView.findViewById(R.id.filter_channel_bg_layout_id)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						lMpopupWindow.dismiss();
					}
				});

		lMpopupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// On dismiss the label takes the matching row's text; an unknown code is shown as
				// is, and an empty filter restores the default label.
				channelArrow.setBackgroundResource(R.drawable.public_arrow_down);
				channelMask.setVisibility(View.GONE);
				// 修改标题

				if (channelFilter.length() > 0) {
					if (channelFilter.equals("wx")) {
						channelText.setText(wxText.getText().toString());
					} else if (channelFilter.equals("ybs")) {
						channelText.setText(ybsText.getText().toString());
					} else if (channelFilter.equals("yyx")) {
						channelText.setText(yyxText.getText().toString());
					} else if (channelFilter.equals("qk")) {
						channelText.setText(qkText.getText().toString());
					} else if (channelFilter.equals("yf")) {
						channelText.setText(yfText.getText().toString());
					} else {
						channelText.setText(channelFilter);
					}

				} else {
					channelText.setText(getString(R.string.c_filter_channel));
				}
			}
		});

		lMpopupWindow.setTouchable(true);
		lMpopupWindow.setFocusable(true);
		lMpopupWindow.setOutsideTouchable(true);
		// 设置PopupWindow的背景
		lMpopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		lMpopupWindow.showAsDropDown(filterChannelLayout, 0, 0);

		lAllLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each row sets channelFilter before dismissing, so the dismiss listener labels
				// the bar with the new value.
				channelFilter = "";
				lMpopupWindow.dismiss();
				pageIndex = 1;
				loadCustomersBySearch();
			}
		});
		lWxLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				channelFilter = "wx";
				pageIndex = 1;
				lMpopupWindow.dismiss();
				loadCustomersBySearch();
			}
		});
		lYbsLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				channelFilter = "ybs";
				pageIndex = 1;
				lMpopupWindow.dismiss();

				loadCustomersBySearch();
			}
		});
		lYyxLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				channelFilter = "yyx";
				pageIndex = 1;
				lMpopupWindow.dismiss();

				loadCustomersBySearch();
			}
		});
		lQkLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				channelFilter = "qk";
				pageIndex = 1;
				lMpopupWindow.dismiss();

				loadCustomersBySearch();
			}
		});
		lYfLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				channelFilter = "yf";
				pageIndex = 1;
				lMpopupWindow.dismiss();

				loadCustomersBySearch();
			}
		});
	}

	/**
	 * Date filter popup with "day", "week" and "month" rows plus an all row that clears
	 * dateFilter. Each tap resets to page 1 and reloads.
	 */
	public void showDateFilter() {
		dateArrow.setBackgroundResource(R.drawable.public_arrow_up);
		dateMask.setVisibility(View.VISIBLE);

		View lContentView = LayoutInflater.from(this).inflate(
				R.layout.c_filter_date_layout, null);

		RelativeLayout lallLayout = (RelativeLayout) lContentView
				.findViewById(R.id.filter_date_all_layout_id);
		TextView dayText = (TextView) lContentView
				.findViewById(R.id.filter_date_day_text_id);
		RelativeLayout lDayLayout = (RelativeLayout) lContentView
				.findViewById(R.id.filter_date_day_layout_id);
		TextView weekText = (TextView) lContentView
				.findViewById(R.id.filter_date_week_text_id);
		RelativeLayout lWeekLayout = (RelativeLayout) lContentView
				.findViewById(R.id.filter_date_week_layout_id);
		TextView monthText = (TextView) lContentView
				.findViewById(R.id.filter_date_month_text_id);
		RelativeLayout lMonthLayout = (RelativeLayout) lContentView
				.findViewById(R.id.filter_date_month_layout_id);

		ImageView lallIcon = (ImageView) lContentView
				.findViewById(R.id.filter_date_all_icon_id);
		ImageView lDayIcon = (ImageView) lContentView
				.findViewById(R.id.filter_date_day_icon_id);
		ImageView lWeekIcon = (ImageView) lContentView
				.findViewById(R.id.filter_date_week_icon_id);
		ImageView lMonthIcon = (ImageView) lContentView
				.findViewById(R.id.filter_date_month_icon_id);

		if (dateFilter.equals("day")) {
			lallIcon.setVisibility(View.INVISIBLE);
			lDayIcon.setVisibility(View.VISIBLE);
			lWeekIcon.setVisibility(View.INVISIBLE);
			lMonthIcon.setVisibility(View.INVISIBLE);
		} else if (dateFilter.equals("week")) {
			lallIcon.setVisibility(View.INVISIBLE);
			lDayIcon.setVisibility(View.INVISIBLE);
			lWeekIcon.setVisibility(View.VISIBLE);
			lMonthIcon.setVisibility(View.INVISIBLE);
		} else if (dateFilter.equals("month")) {
			lallIcon.setVisibility(View.INVISIBLE);
			lDayIcon.setVisibility(View.INVISIBLE);
			lWeekIcon.setVisibility(View.INVISIBLE);
			lMonthIcon.setVisibility(View.VISIBLE);
		} else {
			lallIcon.setVisibility(View.VISIBLE);
			lDayIcon.setVisibility(View.INVISIBLE);
			lWeekIcon.setVisibility(View.INVISIBLE);
			lMonthIcon.setVisibility(View.INVISIBLE);
		}

		final PopupWindow lMpopupWindow = new PopupWindow(lContentView,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);

		lContentView.findViewById(R.id.filter_date_bg_layout_id)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						lMpopupWindow.dismiss();
					}
				});

		lMpopupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// The label shows the chosen row's text, or the fixed default when dateFilter is
				// empty.
				dateArrow.setBackgroundResource(R.drawable.public_arrow_down);
				dateMask.setVisibility(View.GONE);
				// 修改标题

				if (dateFilter.length() > 0) {
					if (dateFilter.equals("day")) {
						dateText.setText(dayText.getText().toString());
					} else if (dateFilter.equals("week")) {
						dateText.setText(weekText.getText().toString());
					} else if (dateFilter.equals("month")) {
						dateText.setText(monthText.getText().toString());
					} else {
						dateText.setText(dateFilter);
					}

				} else {
					dateText.setText("就诊时间");
				}

			}
		});

		lMpopupWindow.setTouchable(true);
		lMpopupWindow.setFocusable(true);
		lMpopupWindow.setOutsideTouchable(true);
		// 设置PopupWindow的背景
		lMpopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		lMpopupWindow.showAsDropDown(filterDateLayout, 0, 0);

		lallLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pageIndex = 1;

				dateFilter = "";
				lMpopupWindow.dismiss();

				loadCustomersBySearch();
			}
		});
		lDayLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Set before dismissing, so the dismiss listener already sees the new value.
				dateFilter = "day";
				pageIndex = 1;
				lMpopupWindow.dismiss();

				loadCustomersBySearch();
			}
		});
		lWeekLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dateFilter = "week";
				pageIndex = 1;
				lMpopupWindow.dismiss();

				loadCustomersBySearch();
			}
		});
		lMonthLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dateFilter = "month";
				pageIndex = 1;
				lMpopupWindow.dismiss();

				loadCustomersBySearch();
			}
		});
	}

	/**
	 * Kind filter popup. The first row clears the filter, and the rest come from the clinic's kind
	 * list split on semicolons, with a fixed fallback when the clinic has none. Example: "A;B"
	 * gives rows [all, A, B], and tapping row 2 sets kindFilter to "B".
	 */
	public void showKindFilter() {
		kindArrow.setBackgroundResource(R.drawable.public_arrow_up);
		kindMask.setVisibility(View.VISIBLE);

		final List<String> lKindList = new ArrayList<String>();
		lKindList.add(getString(R.string.c_filter_all));

		String lPatientkindlist = clinic.getPatientkindlist();
		if (TextUtils.isEmpty(lPatientkindlist)) {
			lPatientkindlist = "治疗;修复;种植;正畸;检查;洗牙;其他";
		}
		String[] lKindArray = lPatientkindlist.split("\\;");
		for (String kindName : lKindArray) {
			lKindList.add(kindName);
		}
		TextFilterListAdapter mListAdapter = new TextFilterListAdapter(this,
				lKindList);
		mListAdapter.setSelect(kindFilter);

		View lContentView = LayoutInflater.from(this).inflate(
				R.layout.c_filter_kind_layout, null);

		ListView lListView = (ListView) lContentView
				.findViewById(R.id.filter_kind_list_id);
		lListView.setAdapter(mListAdapter);

		final PopupWindow lMpopupWindow = new PopupWindow(lContentView,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);

		lContentView.findViewById(R.id.filter_kind_bg_layout_id)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						lMpopupWindow.dismiss();
					}
				});

		lMpopupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				kindArrow.setBackgroundResource(R.drawable.public_arrow_down);
				kindMask.setVisibility(View.GONE);
				// 修改标题
				pageIndex = 1;

				if (kindFilter.length() > 0) {
					kindText.setText(kindFilter);
				} else {
					kindText.setText(defaultTitle);
				}
			}
		});

		lMpopupWindow.setTouchable(true);
		lMpopupWindow.setFocusable(true);
		lMpopupWindow.setOutsideTouchable(true);
		// 设置PopupWindow的背景
		lMpopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		lMpopupWindow.showAsDropDown(filterKindLayout, 0, 0);

		lListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View arg1,
					int position, long id) {
				// Row 0 is the all row, so it clears the filter instead of using its label.
				if (position == 0) {
					kindFilter = "";
				} else {
					kindFilter = lKindList.get(position);
				}
				pageIndex = 1;
				lMpopupWindow.dismiss();

				loadCustomersBySearch();
			}
		});
	}

	/**
	 * VIP filter popup, built the same way from the clinic's semicolon-separated VIP types, with a
	 * fixed fallback list.
	 */
	public void showVipFilter() {
		vipArrow.setBackgroundResource(R.drawable.public_arrow_up);
		vipMask.setVisibility(View.VISIBLE);

		final List<String> lVipList = new ArrayList<String>();
		lVipList.add(getString(R.string.c_filter_all));

		String lViptypelist = clinic.getViptypelist();
		if (TextUtils.isEmpty(lViptypelist)) {
			lViptypelist = "金卡会员;银卡会员;铜卡会员";
		}
		String[] lVipArray = lViptypelist.split("\\;");
		for (String vip : lVipArray) {
			lVipList.add(vip);
		}
		TextFilterListAdapter mListAdapter = new TextFilterListAdapter(this,
				lVipList);

		View lContentView = LayoutInflater.from(this).inflate(
				R.layout.c_filter_vip_layout, null);

		ListView lListView = (ListView) lContentView
				.findViewById(R.id.filter_vip_list_id);
		mListAdapter.setSelect(vipFilter);
		lListView.setAdapter(mListAdapter);

		final PopupWindow lMpopupWindow = new PopupWindow(lContentView,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);

		lContentView.findViewById(R.id.filter_vip_bg_layout_id)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						lMpopupWindow.dismiss();
					}
				});

		lMpopupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				vipArrow.setBackgroundResource(R.drawable.public_arrow_down);
				vipMask.setVisibility(View.GONE);

				// 修改标题
				if (vipFilter.length() > 0) {
					vipText.setText(vipFilter);
				} else {
					vipText.setText(getString(R.string.c_filter_vip));
				}
			}
		});

		lMpopupWindow.setTouchable(true);
		lMpopupWindow.setFocusable(true);
		lMpopupWindow.setOutsideTouchable(true);
		// 设置PopupWindow的背景
		lMpopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		lMpopupWindow.showAsDropDown(filterKindLayout, 0, 0);

		lListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View arg1,
					int position, long id) {
				// As with kinds, row 0 clears the filter and any other row stores its label as
				// vipFilter.
				if (position == 0) {
					vipFilter = "";
				} else {
					vipFilter = lVipList.get(position);
				}
				pageIndex = 1;
				lMpopupWindow.dismiss();

				loadCustomersBySearch();
			}
		});
	}

	/**
	 * Only hides the empty placeholder.
	 */
	private void hideProgress() {
		emptyView.setVisibility(View.GONE);
	}

	/**
	 * Opens the advice screen with the chosen number and name. customerid is sent only when a
	 * customer is selected.
	 */
	private void openDoctorAdvice(String number, String name) {
		Intent lIntent = new Intent();
		lIntent.setClass(this, DoctorAdviceActivity.class);
		if (selectedCustomer != null)
			lIntent.putExtra("customerid", selectedCustomer.getCustomerid());
		lIntent.putExtra("message_entity", selectedCustomer);
		lIntent.putExtra("number", number);
		lIntent.putExtra("customername", name);
		startActivity(lIntent);
	}

	/**
	 * Customers whose isweixin flag is "1" open the chat screen with a ChatItem built from their
	 * data. Others need privilege 10009 and go to the advice screen with their number, choosing
	 * between two numbers in a mode 0 chooser.
	 */
	private void onSendMessage() {
		if (selectedCustomer.getIsweixin().equals("1")) {
			Intent i = new Intent();
			i.setClass(context, D11_ChattingAty.class);
			ChatItem o = new ChatItem();
			o.setClinicid(selectedCustomer.getClinicuniqueid());
			o.setOpenid(selectedCustomer.getOpenid());
			o.setCustomername(selectedCustomer.getName());
			o.setCustomerid(selectedCustomer.getCustomerid());
			o.setCanim("0");
			o.setMsgsource(1);
			o.setToken(selectedCustomer.getClinicuniqueid());
			o.setHeadimgurl(selectedCustomer.getPicture());
			o.setSex(selectedCustomer.getSex());

			i.putExtra("chat", o);
			i.putExtra("iscustomer", true);
			i.putExtra("is_hide_customer", true);
			startActivity(i);
		} else {
			if (CurrentClinicPrivileges.hasPrivilege10009()) {

				String name = selectedCustomer.getName();
				String phone1 = selectedCustomer.getPhone();
				String phone2 = selectedCustomer.getPhone1();

				if (!TextUtils.isEmpty(phone1) && !TextUtils.isEmpty(phone2)) {
					phoneList.clear();

					Map<String, String> item1 = new HashMap<String, String>();
					item1.put("phone", selectedCustomer.getPhone());
					item1.put("phonevestee", selectedCustomer.getPhonevestee());
					phoneList.add(item1);
					Map<String, String> item2 = new HashMap<String, String>();
					item2.put("phone", selectedCustomer.getPhone1());
					item2.put("phonevestee", selectedCustomer.getPhonevestee1());
					phoneList.add(item2);

					showPhoneChooser(0);
				} else if (!TextUtils.isEmpty(phone1)) {
					openDoctorAdvice(phone1, name);
				} else if (!TextUtils.isEmpty(phone2)) {
					openDoctorAdvice(phone2, name);
				} else {
					Toast.makeText(this,
							getString(R.string.c_customer_phone_empty),
							Toast.LENGTH_SHORT).show();
				}
			} else
				ToastUtils.showToast(context, getString(R.string.err_no_privilge), Toast.LENGTH_LONG);
		}
	}

	/**
	 * Request 1909 through CustomerService.bindUserType with the selected customer's ID, clinic
	 * unique ID and openid. The response reloads the active view.
	 */
	private void deleteCustomer() {
		dialogHelper.showLoadingWithText(getString(R.string.c_deleteing));
		new RequestTask(context, 1909, this) {
			@Override
			public Object executeRunnableRequestData() {
				return CustomerService.bindUserType(
						context, selectedCustomer.getCustomerid(),
						selectedCustomer.getClinicuniqueid(),
						selectedCustomer.getOpenid());
			}
		};
	}

	/**
	 * Lists phoneList rows. Mode 0 opens the advice screen for the tapped number, mode 1 asks to
	 * call it, and either tap closes phoneDialog.
	 */
	class PhoneChooserAdapter extends BaseAdapter {

		List<Map<String, String>> phones;
		int mode = 0;

		PhoneChooserAdapter(List<Map<String, String>> phones, int mode) {
			this.phones = phones;
			this.mode = mode;
		}

		@Override
		public int getCount() {
			return phones.size();
		}

		@Override
		public Object getItem(int position) {
			return phones.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Map<String, String> entry = phones.get(position);
			PhoneViewHolder holder = null;
			// Rows are inflated once and reused through the view holder stored in the tag.
			if (null == convertView) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.customer_phone_chooser_row, null);
				holder = new PhoneViewHolder();
				holder.rowLayout = (LinearLayout) convertView
						.findViewById(R.id.customer_phone_row_layout);
				holder.phoneText = (TextView) convertView
						.findViewById(R.id.customer_phone_chooser_phone);
				holder.vesteeText = (TextView) convertView
						.findViewById(R.id.customer_phone_chooser_vestee);
				convertView.setTag(holder);
			} else
				holder = (PhoneViewHolder) convertView.getTag();

			holder.phoneText.setText(entry.get("phone"));
			holder.vesteeText.setText(entry.get("phonevestee"));

			// The last row gets a separate background resource.
			if (position == phones.size() - 1)
				holder.rowLayout
						.setBackgroundResource(R.drawable.listview_item_bg_selector);

			holder.rowLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mode == 0) {
						openDoctorAdvice(entry.get("phone"),
								selectedCustomer.getName());
					} else if (mode == 1) {
						callPhone(entry.get("phone"), entry.get("phonevestee"));
					}
					phoneDialog.dismiss();
				}
			});
			return convertView;
		}

		class PhoneViewHolder {

			LinearLayout rowLayout;
			TextView phoneText;
			TextView vesteeText;
		}
	}

	/**
	 * Builds a dialog as wide as the display to hold the number chooser; mode is passed straight
	 * to the adapter.
	 */
	private void showPhoneChooser(int mode) {
		LayoutInflater inflater = LayoutInflater.from(C0_CustomerMainActivity.this);
		View contentView = inflater.inflate(R.layout.customer_phone_chooser,
				null);

		phoneDialog = new Dialog(C0_CustomerMainActivity.this,
				R.style.DialogTheme);
		Window window = phoneDialog.getWindow();
		WindowManager.LayoutParams layoutParam = new WindowManager.LayoutParams();
		Display dis = getWindowManager().getDefaultDisplay();
		layoutParam.width = (int) (dis.getWidth());

		ListView wheelList = (ListView) contentView
				.findViewById(R.id.customer_phone_chooser_list);
		TextView headTitle = (TextView) contentView
				.findViewById(R.id.common_head_title_id);
		headTitle.setText(getString(R.string.d360_customer_phone_plz_choose));

		PhoneChooserAdapter chooserAdapter = new PhoneChooserAdapter(phoneList,
				mode);
		wheelList.setAdapter(chooserAdapter);

		CommonUtils.applyDialogWindowStyle(window);
		phoneDialog.addContentView(contentView, layoutParam);
		phoneDialog.show();
		phoneDialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * Request 252; its response reloads the active view.
	 */
	public void requestDeleteCustomer() {
		dialogHelper.showLoadingWithText(getString(R.string.c_deleteing));
		new RequestTask(context, 252, this) {
			@Override
			public Object executeRunnableRequestData() {
				return customerService.deleteCustomer(
						context, selectedCustomer.getCustomerid(),
						selectedCustomer.getClinicuniqueid());
			}
		};
	}

	/** 加载医生列表 */
	public void loadDoctors() {
		// Refreshes UserSession's temporary doctor list and doctor name cache for the current
		// clinic (request 3532). The cache maps each doctor's sort letters to themselves.
		if (doctorService == null)
			doctorService = new DoctorApi();

		new RequestTask(context, 3532, new ResponseResultInterface() {
			@Override
			public void OnResponseResults(int requestID, Object results) {
				ArrayList<DoctorInfo> lBaseBankCardList = (ArrayList<DoctorInfo>) results;
				UserSession.getTemporaryDoctorList().clear();
				UserSession.getDoctorNameCache().clear();
				for (DoctorInfo e : lBaseBankCardList) {
					UserSession.getTemporaryDoctorList().add(e);
					UserSession.getDoctorNameCache().put(e.getSortLetters(),
							e.getSortLetters());
				}
			}
		}) {
			public Object executeRunnableRequestData() {
				return DoctorApi.fetchDoctors(context,
						clinic.getClinicid());
			}
		};
	}

	/**
	 * Confirming sends request 1909 through deleteCustomer.
	 */
	public void showDeleteConfirm() {
		dialogHelper.showAlert(getString(R.string.c_delete_confirm),
				getString(R.string.c_delete),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						deleteCustomer();
					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
	}

	/**
	 * Uses detailRequestCode, so returning from the edit screen reloads the view.
	 */
	public void openEditGroup() {
		Intent lIntent = new Intent();
		lIntent.setClass(this, C2_CustomerEditGroupActivity.class);
		// Both the nested list and the grouped view report the customer's patgroup.
		lIntent.putExtra("current_group", selectedCustomer.getPatgroup());
		lIntent.putExtra("customerid", selectedCustomer.getCustomerid());
		lIntent.putExtra("clinicid", selectedCustomer.getClinicuniqueid());

		startActivityForResult(lIntent, detailRequestCode);
	}

	/**
	 * Passes every group bean now in the adapter to the search screen. Chain search uses the chain
	 * icon's conditions, minus showSwitchGroup. A RESULT_OK under request 47 is forwarded and this
	 * activity finishes.
	 */
	public void openSearch() {

		Intent lIntent = new Intent();
		lIntent.setClass(this, C1_SearchCustomerActivity.class);
		ArrayList<CustomerGroupBean> lGroupList = new ArrayList<CustomerGroupBean>();
		for (int i = 0; i < expandAdapter.getAdapterList().size(); i++) {
			lGroupList.add(((CustomerListBean) expandAdapter.getAdapterList().get(i)).getGroup());
		}
		lIntent.putExtra("customer_group_list", lGroupList);
		lIntent.putExtra("isChooseCustomer", isChooseMode);
		lIntent.putExtra("group_current_clinicid", clinic.getClinicid());

		lIntent.putExtra("is_search_chain", !isChooseMode
				&& !fromCustomerList && clinic.isFlagshipVersion()
				&& UserSession.getSelectedClinics().size() > 1);
		lIntent.putExtra("is_need_ensure", needEnsure);
		startActivityForResult(lIntent, 47);
	}

	/**
	 * With two numbers a mode 1 chooser appears; with one number it dials that number with its own
	 * vestee; with none a toast appears.
	 */
	public void onCallCustomer() {
		String phone1 = selectedCustomer.getPhone();
		String phone2 = selectedCustomer.getPhone1();

		if (!TextUtils.isEmpty(phone1) && !TextUtils.isEmpty(phone2)) {
			phoneList.clear();

			Map<String, String> item1 = new HashMap<String, String>();
			item1.put("phone", selectedCustomer.getPhone());
			item1.put("phonevestee", selectedCustomer.getPhonevestee());
			phoneList.add(item1);
			Map<String, String> item2 = new HashMap<String, String>();
			item2.put("phone", selectedCustomer.getPhone1());
			item2.put("phonevestee", selectedCustomer.getPhonevestee1());
			phoneList.add(item2);

			showPhoneChooser(1);
		} else if (!TextUtils.isEmpty(phone1)) {
			callPhone(phone1, selectedCustomer.getPhonevestee());
		} else if (!TextUtils.isEmpty(phone2)) {
			callPhone(phone2, selectedCustomer.getPhonevestee1());
		} else {
			Toast.makeText(this, getString(R.string.c_customer_phone_empty),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Asks for confirmation, then opens the dialer with the number without placing the call.
	 * pendingDial is set only when some app can handle the dial intent.
	 */
	public void callPhone(final String phone, String vestee) {
		if (phone != null && phone.length() > 0) {
			String name = selectedCustomer.getName();

			dialogHelper.showAlert(
					getString(R.string.str_customer_phone_msg_title),

					getString(R.string.str_customer_phone_msg_content, name,
							vestee), new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Intent.ACTION_DIAL);
							intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
							intent.setData(Uri.parse("tel:" + phone));
							if (CommonUtils.canHandleIntent(context, intent)) {
								startActivityForResult(intent, 13);
								pendingDial = true;
							} else
								ToastUtils.showToast(C0_CustomerMainActivity.this,
										C0_CustomerMainActivity.this.getString(
												R.string.err_no_call_app)
												.toString(), Toast.LENGTH_SHORT);
						}
					}, new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					});
		} else {
			Toast.makeText(this, getString(R.string.c_customer_phone_empty),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 4 with result 3: the same clinic only reloads privileges. A different clinic
		// resets the group selection, all filters and their labels, then reloads.
		if (requestCode == 4 && resultCode == 3) {
			if (clinic.getClinicid().equals(
					UserSession.getCurrentClinic().getClinicid())) {
				loadPrivileges();
			} else {
				clinic = UserSession.getCurrentClinic();
				selectedGroupIndex = 0;
				loadPrivileges();
				titleText.setText(clinic.getName());
				dialogHelper.showLoading();

				dateFilter = "";
				kindFilter = "";
				vipFilter = "";
				channelFilter = "";
				dateText.setText(getString(R.string.c_filter_date));
				kindText.setText(defaultTitle);
				vipText.setText(getString(R.string.c_filter_vip));
				channelText.setText(getString(R.string.c_filter_channel));

				if (fromCustomerList)
					loadCustomersByKoala();
				else
					loadCustomersByGroup();
			}
		} else if (54 == requestCode && resultCode == RESULT_OK) {
			// A customer was added: filters and labels are reset and the active view reloads.
			dateFilter = "";
			kindFilter = "";
			vipFilter = "";
			channelFilter = "";
			dateText.setText(getString(R.string.all_date));
			kindText.setText(defaultTitle);
			vipText.setText(getString(R.string.c_filter_vip));
			channelText.setText(getString(R.string.c_filter_channel));

			if (fromCustomerList) {
				loadCustomersByKoala();
			} else {
				loadCustomersByGroup();
			}

		} else if ((47 == requestCode || requestCode == 1214)
				&& (resultCode == RESULT_OK)) {
			// A pick from search or from a nested instance is passed straight to this activity's
			// caller.
			setResult(RESULT_OK, data);
			finish();
		} else if (requestCode == detailRequestCode) {
			// Detail and edit-group returns reload the active view; a search reload skips the
			// loading dialog.
			if (isSearching) {
				isRefresh = true;
				loadCustomersBySearch();
			} else {
				if (fromCustomerList) {
					loadCustomersByKoala();
				} else {
					loadCustomersByGroup();
				}
			}
		} else if (requestCode == 11115 || requestCode == 1214) {
			// Reached for 11115 with any result, and for 1214 only when not RESULT_OK, since that
			// case is handled above. It finishes with RESULT_OK, including the customer only when
			// one came back.
			Intent intentResult = new Intent();
			Bundle bundle = new Bundle();
			if (data != null) {
				Serializable customer = data.getSerializableExtra("customer");
				if (customer != null) {
					bundle.putSerializable("customer", customer);
					intentResult.putExtras(bundle);
				}
			}
			setResult(RESULT_OK, intentResult);
			finish();

		}
	}

	@Override
	public void onClick(View v) {
		// Rapid repeat clicks reported by CommonUtils.isRapidRepeatTwoHundredMs are dropped before
		// dispatch.
		if (CommonUtils.isRapidRepeatTwoHundredMs()) {
			return;
		}
		switch (v.getId()) {
		case R.id.common_head_title_id:
			showClinicPicker();
			break;
		case R.id.filter_channel_layout_id:
			showChannelFilter();
			break;
		case R.id.common_head_add_img_id:
			openAddCustomer();
			break;
		case R.id.common_head_menu_img_id:
			showMenuPopup();
			break;
		case R.id.common_head_search_img_id:
			openSearch();
			break;
		case R.id.filter_date_layout_id:
			showDateFilter();
			break;
		case R.id.filter_kind_layout_id:
			showKindFilter();
			break;
		case R.id.filter_vip_layout_id:
			showVipFilter();
			break;
		}
	}

}
