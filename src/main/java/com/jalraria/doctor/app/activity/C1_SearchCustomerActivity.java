/*
 * Search screen for a clinic's customers. A keyword box, a group filter, a doctor filter and a
 * date range all feed reloadCustomers, which sends request 800402 and rebuilds the list in
 * OnResponseResults. onCreate must run readIntentExtras, initHelpers, initView and bindListeners
 * in that order: the flags read first shape the adapter and views, and the option lists built last
 * are what reloadCustomers reads. Paging state lives in pageIndex and isRefreshing, which onLoad,
 * the filters and the response handler all share. Row actions arrive through onCustomerSelected,
 * which stores selectedCustomer for every phone, visit, group, QR and removal action. In choose
 * mode a tapped row goes back to the caller with RESULT_OK instead of opening its detail page.
 */
package com.jalraria.doctor.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.jalraria.doctor.app.bean.CustomerBean;
import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.CustomerApi;
import com.jalraria.doctor.api.CustomerService;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.adapter.C0_Joe_CustomerExpandableAdapter;
import com.jalraria.doctor.app.adapter.C1_SearchCustomerAdapter;
import com.jalraria.doctor.app.adapter.TextFilterMapListAdapter;
import com.jalraria.doctor.app.basedata.CurrentClinicPrivileges;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.bean.CustomerGroupBean;
import com.jalraria.doctor.app.bean.CustomerListBean;
import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.callinterface.CustomerCallback;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.AppActionUtils;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.PermissionHelper;
import com.jalraria.doctor.app.utils.PermissionRequester;
import com.jalraria.doctor.app.view.RefreshLayout3;
import com.jalraria.doctor.app.view.SwipeExpandableListView;
import com.jalraria.doctor.app.view.SwipeFooterView;
import com.jalraria.doctor.app.view.SwipeListView;
import com.jalraria.doctor.app.view.support.PopWindowCompat;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class C1_SearchCustomerActivity extends BaseActivity implements ResponseResultInterface, View.OnClickListener, CustomerCallback, RefreshLayout3.OnLoadListener {

	private TextView startDateText, endDateText;
	/**
	 * Anchors for the two filter popups: onClick opens the group filter below startDateLayout and
	 * the doctor filter below endDateLayout.
	 */
	private RelativeLayout startDateLayout, endDateLayout;
	/**
	 * Each arrow's background switches to the open image while its popup shows and back to the
	 * closed image when the popup is dismissed.
	 */
	private ImageView startDateArrow, endDateArrow;
	private TextView groupFilterText, doctorFilterText;
	private ImageView groupFilterArrow, doctorFilterArrow;

	/**
	 * Flat group choices, built by addGroupOptions only when isFlagship is false. Each map holds a
	 * "title" and a "data" key, and index 0 is the all entry, whose data is null.
	 */
	private List<Map<String, String>> groupFilterOptions;
	// 存储医生筛选的各项
	private List<Map<String, String>> doctorFilterOptions;
	/**
	 * Current entries of the two option lists. reloadCustomers reads "data" from each, so
	 * buildDoctorFilterOptions must have set selectedDoctorOption before any search.
	 */
	private Map<String, String> selectedGroupOption, selectedDoctorOption;
	/**
	 * Taken from the customer_group_list extra. For non-flagship clinics, request 3574 replaces it
	 * when the extra is missing or empty.
	 */
	private List<CustomerGroupBean> customerGroups;// 分腔版

	// 保存所有分组列表
	private List<CustomerListBean> customerGroupItems = null;// 旗舰版

	// 记录分组列表中已选项的下标，再次打开分组面板时选中该项。
	private int selectedGroupIndex = -1;// 所选旗舰版分组展开项下标
	/**
	 * Child position inside selectedGroupIndex, or -1 when the group row itself was picked. Both
	 * indexes go to the expandable adapter, so the popup reopens with the same highlight.
	 */
	private int selectedChildIndex = -1;

	/**
	 * Added as a list header before the adapter, so list position 0 is this view and customer rows
	 * start at position 1.
	 */
	private View headerView;
	public RelativeLayout resultLayout;
	// 结果 header
	public TextView resultCountText;

	private ImageView clearSearchButton;
	private EditText searchEdit;
	private SwipeListView customerListView;
	private C1_SearchCustomerAdapter customerAdapter;

	/**
	 * searchKeyword is reread from the box on every reload. selectedGroupId is the group sent when
	 * isFlagship is true and is "" for the all entry.
	 */
	private String searchKeyword, selectedGroupId;// 搜索关键字，选中的分组id

	/**
	 * Rows shown by customerAdapter. Each 800402 response clears and refills it, so it holds only
	 * the latest response.
	 */
	private List<CustomerBean> customerList;
	private DialogHelper loadingDialog;

	/**
	 * customerRequest serves searches and groupRequest serves group loads; the response handler
	 * reads results back from these same objects.
	 */
	private CustomerApi customerRequest, groupRequest;
	private CustomerService customerOperations;
	// 当前选中顾客/选择该顾客拨打电话/预约/编辑分组
	private CustomerBean selectedCustomer;

	// 是否选择顾客模式
	private boolean isChooseMode = false;
	/**
	 * When true, choose mode shows a confirm dialog before returning the tapped customer.
	 */
	private boolean isNeedEnsure = false;

	// true 代表是查连锁
	private boolean isSearchChain = false;
	// 未开启查看全部医生的权限时为 true
	private boolean isDoctorRestricted = true;

	/**
	 * Shown when the list is empty. resultLayout always takes the opposite visibility.
	 */
	private View emptyView;

	private RefreshLayout3 refreshLayout;
	/**
	 * False for a fresh search, whose response resets pageIndex to 1. True only when onLoad asks
	 * for a further page.
	 */
	private boolean isRefreshing;
	/**
	 * pageIndex counts from 1 and pageSize is fixed at 20. Together they decide in
	 * OnResponseResults whether more pages may exist.
	 */
	private int pageIndex = 1, pageSize = 20;
	/**
	 * Null until the date picker returns. While unset, openDateRangePicker gives the picker
	 * today's date in their place.
	 */
	private Date endDate, startDate;// 开始-结束时间

	private ClinicInfo clinicInfo;
	/**
	 * Read from the current clinic. True selects the expandable group popup and request 800400;
	 * false selects the flat group list and request 3574.
	 */
	private boolean isFlagship;// 是否旗舰版

	/**
	 * Scratch list for the two-number chooser. callCustomerPhone and showDialOptions clear it and
	 * add one map per number before showing the dialog.
	 */
	List<Map<String, String>> phoneEntries = new ArrayList<Map<String, String>>();

	private Dialog phoneDialog = null;

	/**
	 * Set once dialPhone has launched the dialer, so that onResume opens the visit editor for
	 * selectedCustomer on return.
	 */
	private boolean pendingDialCall = false;
	/**
	 * Kept while a permission request is open so onRequestPermissionsResult can forward the
	 * result; it is set to null once permission is granted.
	 */
	private PermissionHelper permissionHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c1_activity_search_customer);

		// Must run first: it sets isFlagship, the mode flags and the group lists that the next
		// three steps read.
		readIntentExtras();
		initHelpers();
		// Views must exist before bindListeners attaches listeners to them.
		initView();
		bindListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, but opens the visit editor only after a dial started from
		// dialPhone and only with privilege 10703 or 10706. The flag is cleared inside this
		// branch, so the editor opens once per call.
		if(selectedCustomer != null && pendingDialCall && CurrentClinicPrivileges.hasPrivilege10703Or10706()){
			Intent intent=new Intent();
			intent.setClass(this, I1_AddOrEditVisitActivity.class);
			intent.putExtra("is_edit_visit", false);
			intent.putExtra("is_my", selectedCustomer.getIsmy());
			intent.putExtra("customerid", selectedCustomer.getCustomerid());
			intent.putExtra("customername", selectedCustomer.getName());
			startActivityForResult(intent, 20);
			pendingDialCall = false;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (permissionHelper != null) {
			// Forwarding lets the helper deliver the grant or denial to the callback registered in
			// onCustomerSelected.
			permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// 442 is the request code used by openDateRangePicker. Only result code 105 with data
			// carries a new range.
			case 442:
				if (data != null) {
					if (resultCode == 105) {
						String startTime = data.getStringExtra("starttime");
						String endTime = data.getStringExtra("endtime");

						startDate = CommonUtils.parseDateTime(startTime);
						// The parsed dates drive both the labels and the next search.
						endDate = CommonUtils.parseDateTime(endTime);

						startDateText.setText(CommonUtils.formatDateSmart(startDate));
						endDateText.setText(CommonUtils.formatDateSmart(endDate));

						// A date change counts as a fresh search, so the response resets paging
						// instead of treating it as a further page.
						isRefreshing = false;
						reloadCustomers();
					}
				}
				break;
		}// end switch
	}

	/**
	 * 电话号码列表适配器
	 */
	class PhoneListAdapter extends BaseAdapter {
		/**
		 * The shared phoneEntries list; each map has a "phone" and a "phonevestee" key.
		 */
		List<Map<String, String>> entries;

		/**
		 * Taken from showPhoneDialog's requestCode: 0 opens the visit page for the tapped number,
		 * 1 asks to dial it.
		 */
		int mode = 0;

		PhoneListAdapter(List<Map<String, String>> phoneEntries, int requestCode) {
			this.entries = phoneEntries;
			this.mode = requestCode;
		}

		@Override
		public int getCount() {
			return entries.size();
		}

		@Override
		public Object getItem(int position) {
			return entries.get(position);
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		@Override
		public View getView(final int index, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			final Map<String, String> data = entries.get(index);
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.c1_phone_row, null);
				holder = new ViewHolder();
				holder.layout = (LinearLayout) convertView.findViewById(R.id.item);
				holder.phoneText = (TextView) convertView.findViewById(R.id.txt_phone);
				holder.ownerText = (TextView) convertView.findViewById(R.id.txt_ownername);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.phoneText.setText(data.get("phone"));
			holder.ownerText.setText(data.get("phonevestee"));
			// Only the final row gets the white_bottom_coner_list_selector background.
			if (index == entries.size() - 1) {
				holder.layout.setBackgroundResource(R.drawable.white_bottom_coner_list_selector);
			}
			holder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Mode 0 passes the customer's name as the description. Mode 1 passes the
					// number's owner label from phonevestee.
					if (mode == 0) {
						outerActivity().openDoctorAdvice((String) data.get("phone"), outerActivity().selectedCustomer.getName());
					} else if (mode == 1) {
						outerActivity().dialPhone((String) data.get("phone"), (String) data.get("phonevestee"));
					}
					// phoneDialog is the field set by the latest showPhoneDialog call, which is
					// the dialog holding this list.
					phoneDialog.dismiss();
				}
			});

			return convertView;
		}

		class ViewHolder {
			LinearLayout layout;
			TextView phoneText;
			TextView ownerText;
		}

		/**
		 * Gives the anonymous click listener a named handle to the enclosing activity.
		 */
		final C1_SearchCustomerActivity outerActivity() {
			return C1_SearchCustomerActivity.this;
		}
	}

	/**
	 * 打开回访
	 * @param phone: 顾客电话
	 * @param desc: 比如：:顾客本人等
	 */
	private void openDoctorAdvice(String phone, String desc) {
		// selectedCustomer goes under message_entity even when null, while customerid is added
		// only for a non-null customer.
		Intent t2 = new Intent();
		t2.setClass(this, DoctorAdviceActivity.class);
		if (selectedCustomer != null) {
			t2.putExtra("customerid", selectedCustomer.getCustomerid());
		}

		t2.putExtra("message_entity", selectedCustomer);

		t2.putExtra("number", phone);
		t2.putExtra("customername", desc);
		startActivity(t2);
	}

	/**
	 * 选择顾客电话后打开回访页面
	 */
	private void callCustomerPhone() {
		// Picks the number for a visit. If at most one of phone and phone1 is set, it opens the
		// visit page directly; if both are set, it offers a choice. Example: phone empty and
		// phone1 set opens phone1; both empty shows the no-phone toast.
		String customerName = selectedCustomer.getName();
		String phone = selectedCustomer.getPhone();
		String phone2 = selectedCustomer.getPhone1();

		if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(phone2)) {

			if (!TextUtils.isEmpty(phone)) {
				openDoctorAdvice(phone, customerName);
			} else if (!TextUtils.isEmpty(phone2)) {
				openDoctorAdvice(phone2, customerName);
			} else {
				Toast.makeText(this, getString(R.string.cus_not_add_phone), Toast.LENGTH_SHORT).show();
			}

		} else {// 有两个电话
			// Both numbers present: two entries in phone, phone1 order, then the chooser in mode
			// 0, so a tap opens the visit page.
			phoneEntries.clear();
			Map<String, String> data = null;
			data = new HashMap<String, String>();
			data.put("phone", selectedCustomer.getPhone());
			data.put("phonevestee", selectedCustomer.getPhonevestee());
			phoneEntries.add(data);

			data = new HashMap<String, String>();
			data.put("phone", selectedCustomer.getPhone1());
			data.put("phonevestee", selectedCustomer.getPhonevestee1());
			phoneEntries.add(data);
			showPhoneDialog(0);
		}
	}

	/**
	 * 显示包含两个，位于底部的 dialog
	 *  @param requestCode //0：回访 1 ：拨号
	 */
	private void showPhoneDialog(int requestCode) {
		LayoutInflater factory = LayoutInflater.from(this);
		final View phoneLayout = factory.inflate(R.layout.dialog_phone_chooser, null);

		phoneDialog = new Dialog(this, R.style.pop_dialog_phone);
		Window window = phoneDialog.getWindow();

		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// The dialog's width is taken from the display.
		Display display = getWindowManager().getDefaultDisplay();//设置宽度拉伸
		params.width = display.getWidth();

		ListView phoneList = (ListView) phoneLayout.findViewById(R.id.list_txt);
		TextView cancel_txt = (TextView) phoneLayout.findViewById(R.id.cancel_txt);
		cancel_txt.setText(getString(R.string.pls_choose_phone));
		phoneList.setAdapter(new PhoneListAdapter(phoneEntries, requestCode));
		CommonUtils.applyDialogWindowStyle(window);
		phoneDialog.addContentView(phoneLayout, params);
		phoneDialog.show();
		// Tapping outside closes the chooser without any action.
		phoneDialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * 弹出确认框，确认后执行 deleteCustomer
	 */
	public void confirmDeleteCustomer() {
		// On confirm, deleteCustomer sends request 1909; cancel does nothing.
		loadingDialog.showAlert(getString(R.string.text_release_weichat),
				getString(R.string.ensure_relase_weichat),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						deleteCustomer();
					}
				},
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {/*cancel*/}
				});
	}

	private void deleteCustomer() {
		loadingDialog.showLoadingWithText(getString(R.string.info_sumbiting));
		// Request 1909 calls CustomerService.bindUserType with selectedCustomer's id, clinic
		// unique id and openid. OnResponseResults then reloads the list whatever the result.
		new RequestTask(context, 1909, this) {
			@Override
			public Object executeRunnableRequestData() {
				return CustomerService.bindUserType(context,
						selectedCustomer.getCustomerid(),
						selectedCustomer.getClinicuniqueid(),
						selectedCustomer.getOpenid());
			}
		};
	}

	/**
	 * 选择要拨打的顾客电话
	 */
	public void showDialOptions() {

		// Same number choice as callCustomerPhone, but a single number is dialed with its own
		// phonevestee label, and the two-number case opens the chooser in mode 1.
		String phone = selectedCustomer.getPhone();
		String phone2 = selectedCustomer.getPhone1();

		if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(phone2)) {
			if (!TextUtils.isEmpty(phone)) {
				dialPhone(phone, selectedCustomer.getPhonevestee());
			} else if (!TextUtils.isEmpty(phone2)) {
				dialPhone(phone2, selectedCustomer.getPhonevestee1());
			} else {
				Toast.makeText(this, getString(R.string.cus_not_add_phone), Toast.LENGTH_SHORT).show();
			}
		} else {// 有两个电话
			phoneEntries.clear();
			Map<String, String> data = null;
			data = new HashMap<String, String>();
			data.put("phone", selectedCustomer.getPhone());
			data.put("phonevestee", selectedCustomer.getPhonevestee());
			phoneEntries.add(data);

			data = new HashMap<String, String>();
			data.put("phone", selectedCustomer.getPhone1());
			data.put("phonevestee", selectedCustomer.getPhonevestee1());
			phoneEntries.add(data);
			showPhoneDialog(1);
		}
	}

	/**
	 * 编辑分组 修改客户分组
	 */
	public void openEditGroup() {
		// Sends the customer's current group, id and clinic unique id to the group editor under
		// request code 61.
		Intent t = new Intent();
		t.setClass(this, C2_CustomerEditGroupActivity.class);

		t.putExtra("current_group", selectedCustomer.getPatgroup());
		t.putExtra("customerid", selectedCustomer.getCustomerid());
		t.putExtra("clinicid", selectedCustomer.getClinicuniqueid());
		startActivityForResult(t, 61);
	}

	/**
	 * 二维码 打开顾客二维码
	 */
	private void openCustomerQrCode() {
		// Passes the whole selectedCustomer as customerData.
		Intent qrIntent = new Intent();
		qrIntent.putExtra("customerData", selectedCustomer);
		qrIntent.setClass(this, C3_CustomerQRActivity.class);
		startActivity(qrIntent);
	}

	/**
	 * Rebuilds customerGroupItems in place, with one CustomerListBean per group carrying the group
	 * and its children. Null or empty input leaves it empty. Callers must create the list first,
	 * because clear() runs before the empty check.
	 */
	private void fillCustomerGroupItems(List<CustomerGroupBean> customerList2) {

		customerGroupItems.clear();
		if (customerList2 == null || customerList2.size() == 0) {
			return;
		}

		for (int i = 0; i < customerList2.size(); i++) {
			CustomerGroupBean group = customerList2.get(i);
			CustomerListBean item = new CustomerListBean();
			item.setGroup(group);
			item.setCustomerlist(group.getChilds());

			customerGroupItems.add(item);
		}

	}

	/**
	 * Empties only the local rows, without a request, and shows the empty view.
	 */
	private void clearCustomers() {
		customerList.clear();
		customerAdapter.updateList(customerList);
		emptyView.setVisibility(View.VISIBLE);
		resultLayout.setVisibility(View.GONE);
	}

	/**
	 * Starts request 800402 with the text now in the box and every current filter; the response
	 * lands in OnResponseResults.
	 */
	private void reloadCustomers() {

		searchKeyword = searchEdit.getText().toString();
		loadingDialog.showLoadingWithText(getString(R.string.searching));
		new RequestTask(context, 800402, this) {
			@Override
			public Object executeRunnableRequestData() {
				// Null when the all doctor entry was built without privilege 10605; with that
				// privilege it is the clinic's ALLdoctorid.
				String doctorId = selectedDoctorOption.get("data");

				String koalaId = clinicInfo.getKoalaid();

				// Flagship clinics send selectedGroupId. Others send the data of
				// selectedGroupOption, which is null for the all entry and "" only if no option
				// was ever built.
				String groupId = isFlagship ? selectedGroupId : (selectedGroupOption
						!= null ? selectedGroupOption.get("data") : "");

				// The outer fields are qualified because these local names shadow them.
				String startDate = CommonUtils.formatDateTime(C1_SearchCustomerActivity.this.startDate);
				String endDate = CommonUtils.formatDateTime(C1_SearchCustomerActivity.this.endDate);
				String clinicId = clinicInfo.getClinicid();
				String habit = clinicInfo.getHabit();
				// Page number, page size, isRefreshing and isSearchChain all go to the API
				// unchanged.
				return customerRequest.loadStoreCustomers(context, koalaId, clinicId,
						searchKeyword, habit, groupId, startDate, endDate,
						doctorId, pageIndex,
						pageSize, isRefreshing, isSearchChain);
			}
		};

	}

	/**
	 * Requests the customer groups: 800400 for flagship clinics, 3574 otherwise. The same code
	 * selects the branch in OnResponseResults.
	 */
	private void loadCustomers() {
		// Created on first use and reused, so OnResponseResults can read getCustomerGroups from
		// the same object.
		if (groupRequest == null) {
			groupRequest = new CustomerApi();
		}
		final int request = isFlagship ? 800400 : 3574;
		new RequestTask(context, request, this) {
			@Override
			public Object executeRunnableRequestData() {
				// Recomputed inside the task. isFlagship does not change after readIntentExtras,
				// so both values agree.
				int request = isFlagship ? 800400 : 3574;
				return groupRequest.loadCustomerGroups(C1_SearchCustomerActivity.this, "0", false,
						null, request, clinicInfo.getKoalaid(),
						clinicInfo.getClinicid());
			}
		};
	}

	private void bindListeners() {
		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The clear button is visible only while the box holds text.
				if (s.toString().length() > 0) {
					clearSearchButton.setVisibility(View.VISIBLE);
				} else {
					clearSearchButton.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any edit returns paging to the first page.
				pageIndex = 1;
			}
		});

		clearSearchButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Resets paging and the keyword and empties the list locally; no request is sent.
				pageIndex = 1;
				searchEdit.setText("");
				searchKeyword = "";

				// 没有数据，直接反馈给用户
				clearCustomers();
			}
		});

		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView textView, int actionId,
					KeyEvent event) {
				// A repeat reported by CommonUtils.isRapidRepeatTwoHundredMs is consumed without
				// searching.
				if (CommonUtils.isRapidRepeatTwoHundredMs())
					return true;

				// Any editor action, not only search, starts a fresh first-page search with the
				// box's current text.
				String content = searchEdit.getText().toString();
				pageIndex = 1;
				searchKeyword = content;
				isRefreshing = false;
				reloadCustomers();

				return true;
			}
		});

		customerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position <= 0) {// 移除头部
					return;
				}

				// The header occupies position 0, so row n maps to adapter index n - 1. Example:
				// tapping position 1 returns the first customer.
				final CustomerBean customer = (CustomerBean) customerAdapter.getList().get(position - 1);
				// In choose mode the customer, its name and its id go back to the caller with
				// RESULT_OK and the screen closes, after a confirm dialog when isNeedEnsure is
				// set.
				if (isChooseMode) {
					if (isNeedEnsure) {
						DialogHelper tempAlertDialog = new DialogHelper(activity);
						tempAlertDialog.showAlert(getString(R.string.hint),
								getString(R.string.sure_select_customer,
										customer.getName()),
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent result = new Intent();
										result.putExtra("customer", customer);
										result.putExtra("customername", customer.getName());
										result.putExtra("customerid", customer.getCustomerid());
										setResult(RESULT_OK, result);
										finish();
									}
								}, new View.OnClickListener() {
									@Override
									public void onClick(View v) {}
								});
					} else {
						Intent result = new Intent();
						result.putExtra("customer", customer);
						result.putExtra("customername", customer.getName());
						result.putExtra("customerid", customer.getCustomerid());

						setResult(RESULT_OK, result);
						finish();
					}
				} else {
					// 患者详情
					Intent t3 = new Intent();
					t3.putExtra("customerData", customer);
					// The group passed is the customer's patgroup, as in openEditGroup.
					t3.putExtra("current_group", customer.getPatgroup());
					t3.setClass(C1_SearchCustomerActivity.this, C1_CustomerDetailActivity.class);
					startActivity(t3);
				}
			}
		});

		// Fixed placeholder labels, kept until the picker returns a range.
		startDateText.setText("开始时间");
		endDateText.setText("结束时间");

		// These three views open the date picker through onClick. startDateLayout and
		// endDateLayout, set below, open the filters instead.
		startDateText.setOnClickListener(this);
		endDateText.setOnClickListener(this);
		findViewById(R.id.layout_date).setOnClickListener(this);

		// Flagship clinics use customerGroupItems in the expandable popup instead of this flat
		// list.
		if (!isFlagship) {
			// 客户分组。分腔版
			addGroupOptions();
		}

		// Must run before any search, since reloadCustomers reads selectedDoctorOption.
		buildDoctorFilterOptions();

		startDateLayout.setOnClickListener(this);
		endDateLayout.setOnClickListener(this);
	}

	private void initHelpers() {
		customerAdapter = new C1_SearchCustomerAdapter(this, this);
		// isSearchChain has already been read from the intent, so the adapter gets its final value
		// here.
		customerAdapter.setShowClinicName(isSearchChain);
		customerList = new ArrayList<CustomerBean>();
		loadingDialog = new DialogHelper(this);
		customerRequest = new CustomerApi();

		// Set from privilege 10605, the same check buildDoctorFilterOptions uses.
		if (!CurrentClinicPrivileges.hasPrivilege10605()) {
			isDoctorRestricted = true;
		} else {
			isDoctorRestricted = false;
		}

		customerOperations = new CustomerService();
	}

	private void readIntentExtras() {
		Intent i = this.getIntent();
		// The current clinic must exist, because isFlagship is read from it at once.
		clinicInfo = UserSession.getCurrentClinic();
		isFlagship = clinicInfo.isFlagshipVersion();

		if (i != null) {
			isChooseMode = i.getBooleanExtra("isChooseCustomer", false);
			isNeedEnsure = i.getBooleanExtra("is_need_ensure", false);
			isSearchChain = i.getBooleanExtra("is_search_chain", false);
		}

		// The extra may be absent, leaving null. The branches below handle null or empty data by
		// requesting the groups.
		customerGroups = (List<CustomerGroupBean>) getIntent().getSerializableExtra("customer_group_list");
		if (isFlagship) {
			// 用于展示分组列表数据
			if (customerGroupItems == null) {
				// Created before filling because fillCustomerGroupItems clears it first.
				customerGroupItems = new ArrayList<CustomerListBean>(1);
			}

			fillCustomerGroupItems(customerGroups);

			if (customerGroupItems.size() == 0) {
				// Until request 800400 fills the list, tapping the group filter returns early.
				loadCustomers();
			}
		} else {
			// Null becomes an empty list so addGroupOptions can iterate it.
			if (customerGroups == null) {
				customerGroups = new ArrayList<CustomerGroupBean>();
			}

			if (customerGroups.size() == 0) {
				// The 3574 response replaces customerGroups and rebuilds the flat options.
				loadCustomers();
			}
		}

	}

	/**
	 * Rebuilds the flat group list from customerGroups and resets the selection to a fresh all
	 * entry at index 0, so a later 3574 response drops any earlier choice. Example: three groups
	 * give four options.
	 */
	private void addGroupOptions() {
		// 加上全部选项
		groupFilterOptions = new ArrayList<Map<String, String>>(4);
		selectedGroupOption = new HashMap<String, String>(2);
		selectedGroupOption.put("title", getString(R.string.all));
		selectedGroupOption.put("data", null);
		groupFilterOptions.add(selectedGroupOption);

		for (CustomerGroupBean group : customerGroups) {
			Map<String, String> data = new HashMap<String, String>(2);
			data.put("title", group.getDictionaryname());
			data.put("data", group.getDictionaryidentity());
			groupFilterOptions.add(data);
		}
	}

	/**
	 * Builds the doctor list with an all entry at index 0, which is also the initial selection.
	 * Without privilege 10605 the doctors come from getActiveDoctorsByPrivilege(10001) and the all
	 * entry's data is null. With it they come from getDoctorsInScope for this clinic and the all
	 * entry carries getALLdoctorid.
	 */
	private void buildDoctorFilterOptions() {
		doctorFilterOptions = new ArrayList<Map<String, String>>();
		selectedDoctorOption = new HashMap<String, String>(2);
		selectedDoctorOption.put("title", getString(R.string.all));

		List<DoctorInfo> doctorList;
		if (!CurrentClinicPrivileges.hasPrivilege10605()) {
			doctorList = UserSession.getActiveDoctorsByPrivilege(10001);
			selectedDoctorOption.put("data", null);
		} else {
			doctorList = UserSession.getDoctorsInScope(clinicInfo.getSenderid(),
					clinicInfo.getKoalaid(), 10001);
			selectedDoctorOption.put("data", clinicInfo.getALLdoctorid());
		}

		doctorFilterOptions.add(selectedDoctorOption);
		// 加上当前用户可选择的医生选项，含所有当前用户有权限查看的。
		for (DoctorInfo doctor : doctorList) {
			Map<String, String> data = new HashMap<String, String>(2);
			data.put("title", doctor.getDoctorname());
			data.put("data", doctor.getDoctorid());
			doctorFilterOptions.add(data);
		}
	}

	private void initView() {
		refreshLayout = (RefreshLayout3) this.findViewById(R.id.refresh);
		// 查连锁时隐藏该按钮
		findViewById(R.id.btn_menu).setVisibility(isSearchChain ? View.GONE : View.VISIBLE);
		emptyView = findViewById(R.id.emptyView);
		clearSearchButton = (ImageView) findViewById(R.id.searchbox_del_img);
		searchEdit = (EditText) findViewById(R.id.searchEdit);

		customerListView = (SwipeListView) this.findViewById(R.id.list);
		// 单选模式下不需要侧滑
		customerListView.setSwipeEnable(!isChooseMode);// 选择顾客时侧滑失效
		// 将结果 adapter 显示 headerView
		headerView = getLayoutInflater().inflate(R.layout.c1_search_header, null);
		resultCountText = (TextView) headerView.findViewById(R.id.textview_result_count);
		resultLayout = (RelativeLayout) headerView.findViewById(R.id.layout_result_box);
		// Added before setAdapter, which older ListView versions require; it shifts customer
		// positions by one.
		customerListView.addHeaderView(headerView);
		customerListView.setAdapter(customerAdapter);

		startDateText = (TextView) findViewById(R.id.txt_start_date);
		endDateText = (TextView) findViewById(R.id.txt_end_date);
		startDateLayout = (RelativeLayout) findViewById(R.id.layout_start_date);
		endDateLayout = (RelativeLayout) findViewById(R.id.layout_end_date);
		groupFilterText = (TextView) findViewById(R.id.txt_group_filter);
		doctorFilterText = (TextView) findViewById(R.id.txt_doctor_filter);

		startDateArrow = (ImageView) findViewById(R.id.icon_start_date);
		endDateArrow = (ImageView) findViewById(R.id.icon_end_date);
		groupFilterArrow = (ImageView) findViewById(R.id.arrow_group_filter);
		doctorFilterArrow = (ImageView) findViewById(R.id.arrow_doctor_filter);

		refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
				android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
		refreshLayout.setOnLoadListener(this);
		// The layout is disabled yet keeps this activity as its load listener and the list as its
		// child; onLoad is what advances pageIndex.
		refreshLayout.setEnabled(false);
		refreshLayout.setChildView(customerListView);
		SwipeFooterView footerView = new SwipeFooterView(context);
		refreshLayout.setFooterView(footerView);
	}

	/**
	 * Central handler for every request code this screen sends, and it dismisses the loading
	 * dialog first. The response is cast to Boolean, and the 800400, 3574 and 800402 branches
	 * unbox it.
	 */
	@Override
	public void OnResponseResults(int request, Object response) {
		loadingDialog.dismissQuietly();
		Boolean result = (Boolean) response;

		switch (request) {
			case 800400:// 获取顾客分组（旗舰版）
				if (result) {
					fillCustomerGroupItems(groupRequest.getCustomerGroups());
				}
				break;

			case 3574:// 获取顾客分组
				if (result) {
					customerGroups = groupRequest.getCustomerGroups();

					addGroupOptions();
				}
				break;

			case 800402: // 获取 店铺顾客列表。
				if (result) {
					// A fresh search resets pageIndex to 1; a further page keeps the value onLoad
					// incremented.
					if (!isRefreshing) {
						isRefreshing = false;
						pageIndex = 1;
					}
					// The rows are replaced with what getFilteredCustomers returns, not appended
					// to.
					customerList.clear();

					List<CustomerBean> cusList = customerRequest.getFilteredCustomers();
					if (cusList.size() > 0) {
						customerList.addAll(cusList);
					}

					// More pages are assumed only when the row count equals pageIndex times
					// pageSize. Example: page 2 with 40 rows allows another load; 35 rows, or no
					// rows at all, ends paging.
					refreshLayout.updateHasMore(pageIndex * pageSize
							== customerList.size() && customerList.size() > 0);
					customerAdapter.updateList(customerList);
					if (customerList.size() == 0) {
						emptyView.setVisibility(View.VISIBLE);
						resultLayout.setVisibility(View.GONE);
					} else {
						emptyView.setVisibility(View.GONE);
						resultLayout.setVisibility(View.VISIBLE);
						// The total shown comes from getStoreRecordCount, not from the number of
						// rows.
						resultCountText.setText(getString(R.string.total_number_of_data,
								customerRequest.getStoreRecordCount() + ""));
					}
				} else {
					// A failed search shows the empty view but leaves the old rows in the adapter.
					emptyView.setVisibility(View.VISIBLE);
					resultLayout.setVisibility(View.GONE);
				}
				break;

			case 1909:// deleteCustomer
				// Requests 1909 and 252 reload the list as a fresh search whatever their result.
				loadingDialog.dismissQuietly();
				isRefreshing = false;
				reloadCustomers();
				break;

			case 252:// removeCustomerFromGroup
				loadingDialog.dismissQuietly();
				isRefreshing = false;
				reloadCustomers();
				break;
			default:

				break;
		}// end switch
	}// end method

	/**
	 * 确认后拨打顾客电话
	 */
	public void dialPhone(final String phoneNumber, final String type) {

		// Asks for confirmation, then opens the dialer with the number filled in. It uses
		// ACTION_DIAL, so the user still places the call. type is the owner label shown in the
		// prompt. A null or empty number only shows the no-phone toast.
		if (phoneNumber != null && phoneNumber.length() > 0) {
			final String customerName = selectedCustomer.getName();

			loadingDialog.showAlert(getString(R.string.call_phone),
					getString(R.string.call_this_cus_phone, customerName, type),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Intent.ACTION_DIAL);
							// NO_HISTORY keeps the dialer activity out of the back stack once the
							// user leaves it.
							intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
							intent.setData(Uri.parse("tel:" + phoneNumber));

							// 判断Intent是否有效
							if (CommonUtils.canHandleIntent(context, intent)) {
								// Reached only when canHandleIntent found an app for the intent.
								// pendingDialCall is set right after the dialer starts, for
								// onResume to act on.
								startActivityForResult(intent, 13);
								pendingDialCall = true;
							} else {
								ToastUtils.showToast(context, getString(R.string.no_call), Toast.LENGTH_SHORT);
							}
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {/*Cancel*/}
					});

		} else {
			Toast.makeText(this, getString(R.string.cus_not_add_phone),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Request 252 calls customerOperations.deleteCustomer with the customer id and clinic unique
	 * id; the response reloads the list.
	 */
	public void removeCustomerFromGroup() {
		loadingDialog.showLoadingWithText(getString(R.string.info_sumbiting));
		new RequestTask(context, 252, this) {
			@Override
			public Object executeRunnableRequestData() {
				return customerOperations.deleteCustomer(context, selectedCustomer.getCustomerid(), selectedCustomer.getClinicuniqueid());
			}
		};
	}

	/**
	 * 弹出确认框，确认后执行 removeCustomerFromGroup
	 */
	public void confirmRemoveFromGroup() {
		// Confirm runs removeCustomerFromGroup; cancel does nothing.
		loadingDialog.showAlert(getString(R.string.delete_customer),
				getString(R.string.ensure_del_customer),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						removeCustomerFromGroup();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {/* cancel */}
				});
	}

	@Override
	public void onClick(View v) {
		// Clicks within the repeat window are dropped, and the keyboard is hidden before any popup
		// or picker opens.
		if (CommonUtils.isRapidRepeatTwoHundredMs()) {
			return;
		}

		if (searchEdit != null) {
			// 隐藏输入法
			CommonUtils.hideKeyboard(searchEdit);
		}

		switch (v.getId()) {
			case R.id.layout_start_date:
				// The group filter opens only when its options exist; flagship group data may
				// still be loading.
				if (isFlagship) {
					if (customerGroupItems.isEmpty()) {
						return;
					}
					showGroupPopup(startDateLayout, startDateArrow, groupFilterArrow,
							groupFilterText, getString(R.string.cus_group));
				} else {
					if (groupFilterOptions.isEmpty()) {
						return;
					}
					showFilterPopup(startDateLayout, startDateArrow, groupFilterArrow,
							groupFilterText, groupFilterOptions, selectedGroupOption,
							getString(R.string.cus_group), true);
				}

				break;
			case R.id.layout_end_date:
				// The doctor list always holds at least its all entry, so it has no empty check.
				showFilterPopup(endDateLayout, endDateArrow, doctorFilterArrow,
						doctorFilterText, doctorFilterOptions, selectedDoctorOption,
						getString(R.string.check_doc), false);
				break;
			case R.id.layout_date:
				// The date row and the start label open the picker on the start date; the end
				// label opens it on the end date.
				openDateRangePicker(true);
				break;

			case R.id.txt_end_date:
				openDateRangePicker(false);
				break;

			case R.id.txt_start_date:
				openDateRangePicker(true);
				break;
		}// end switch
	}

	/**
	 * 显示旗舰版筛选顾客分组面板
	 * @param relativeLayout 弹窗锚点
	 * @param startDateArrow 弹窗显示时切换背景的图标
	 * @param groupFilterArrow 弹窗显示时可见的箭头
	 * @param groupFilterText 显示所选分组的文本
	 * @param defaultText 选中第一项时显示的文本
	 */
	public void showGroupPopup(RelativeLayout relativeLayout,
							   final ImageView startDateArrow, final ImageView groupFilterArrow,
							   final TextView groupFilterText, final String defaultText) {

		// The arrow images flip to open here and back in the dismiss listener.
		startDateArrow.setBackgroundResource(R.mipmap.date_arrow_open);
		groupFilterArrow.setVisibility(ImageView.VISIBLE);

		final C0_Joe_CustomerExpandableAdapter adapter = new C0_Joe_CustomerExpandableAdapter(this,
				customerGroupItems, this);
		adapter.setAdapterStyle(1);
		adapter.setShowSipeItem(false);      // 无侧滑菜单
		adapter.setSelectedIndex(selectedGroupIndex, selectedChildIndex);// 恢复上次选中项

		// 填充 listview items
		LayoutInflater inflater = LayoutInflater.from(this);
		View groupPopupLayout = inflater.inflate(R.layout.filter_by_expand_list, null);
		SwipeExpandableListView groupListView = (SwipeExpandableListView) groupPopupLayout.findViewById(
				R.id.simple_list);
		groupListView.setSwipeEnable(false);
		groupListView.setGroupIndicator(null);
		groupListView.setAdapter(adapter);
		// create popup windows with inflated view
		final PopWindowCompat groupPopup = new PopWindowCompat(groupPopupLayout, ViewGroup.
				LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

		//设置布局里的点击事件
		groupListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView expandableListView, View view,
										int groupIndex, int position, long id) {
				// A group with no child list consumes the click and changes nothing.
				List<CustomerBean> customListBean = ((CustomerListBean) adapter.
						getAdapterList().get(groupIndex)).getCustomerlist();
				if (customListBean == null) {
					return true;
				}
				adapter.setSelectedIndex(groupIndex, position);
				selectedGroupIndex = groupIndex;// 保存当前位置
				selectedChildIndex = position;

				CustomerBean bean = customListBean.get(position);
				// Highlights each group and child whose id matches the picked child's groupid.
				// Group 0 stands for all and sends an empty group id.
				updateSelectedGroup(bean.getGroupid());
				if (groupIndex == 0) {//特殊处理 点击全部分组状态
					selectedGroupId = "";
					groupFilterText.setText(defaultText);
				} else {
					selectedGroupId = bean.getGroupid();
					groupFilterText.setText(bean.getGroupname());
				}

				groupPopup.dismiss();
				isRefreshing = false;
				reloadCustomers();

				return true;
			}
		});

		groupListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView expandableListView, View view,
										int groupIndex, long id) {
				CustomerListBean gitem = (CustomerListBean) adapter.
						getAdapterList().get(groupIndex);//分组对象

				CustomerGroupBean group = gitem.getGroup();
				if (group == null) {
					return true;
				}
				// Category 1 groups return false so the list expands or collapses them. Other
				// groups are picked directly, with child index -1.
				if (group.getGroupcategory() == 1) {// 交由列表展开该分组
					return false;
				}

				updateSelectedGroup(group.getDictionaryidentity());
				adapter.setSelectedIndex(groupIndex, -1);//更新UI
				selectedGroupIndex = groupIndex;// 保存当前位置
				selectedChildIndex = -1;

				if (groupIndex == 0) { //客户分组 ---> 全部时
					selectedGroupId = "";
					groupFilterText.setText(defaultText);
				} else {
					selectedGroupId = group.getDictionaryidentity();
					groupFilterText.setText(group.getDictionaryname());
				}
				groupPopup.dismiss();
				isRefreshing = false;
				reloadCustomers();
				// Returns false after dismissing, so the list also applies its own group-click
				// handling.
				return false;
			}
		});

		// The space view fills the rest of the full-screen popup; tapping it closes the popup
		// without a new search.
		groupPopupLayout.findViewById(R.id.space).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				groupPopup.dismiss();
			}
		});
		groupPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				startDateArrow.setBackgroundResource(R.mipmap.date_arrow_closed);
				groupFilterArrow.setVisibility(View.GONE);
			}
		});
		groupPopup.setTouchable(true);
		groupPopup.setFocusable(true);
		groupPopup.setOutsideTouchable(true);
		// A background drawable, here fully transparent, lets outside touches and back presses
		// dismiss the popup on older Android versions.
		groupPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
		groupPopup.showAsDropDown(relativeLayout, 0, 0);
	}

	// 刷新列表选中项
	private void updateSelectedGroup(String groupId) {

		// Sets isselected on each group and selected on each child by comparing their ids with
		// groupId, so only matching entries end up true. An empty id returns early and keeps the
		// old flags. A null id must not reach the loop, where groupId.equals is called.
		if (customerGroupItems == null || "".equals(groupId)) {
			return;
		}

		int groupCount = customerGroupItems.size();
		for (int i = 0; i < groupCount; ++i) {
			CustomerListBean item = customerGroupItems.get(i);
			CustomerGroupBean group = item.getGroup();
			if (group == null) {
				continue;
			}
			group.setIsselected(groupId.equals(group.getDictionaryidentity()));

			// 子节点
			List<CustomerBean> childList = customerGroupItems.get(i).getCustomerlist();
			if (childList == null) {
				continue;
			}
			int customerListSize = childList.size();
			for (int j = 0; j < customerListSize; ++j) {
				CustomerBean child = childList.get(j);
				// 比较传递过来的groupId和 childbean中的groupId
				child.setSelected(groupId.equals(child.getGroupid()));
			}
		}

	}

	/**
	 * Flat counterpart of showGroupPopup, used for the non-flagship group filter and for the
	 * doctor filter; isGroupFilter picks which selection fields a tap writes. The adapter starts
	 * with selectedOption highlighted. Every tap, including on the current choice, starts a fresh
	 * search.
	 */
	public void showFilterPopup(RelativeLayout relativeLayout, final ImageView startDateArrow,
								final ImageView currentArrow, final TextView currentText,
								final List<Map<String, String>> options, Map<String, String> selectedOption,
								final String defaultTitle, boolean isGroupFilter) {

		startDateArrow.setBackgroundResource(R.mipmap.date_arrow_open);
		currentArrow.setVisibility(ImageView.VISIBLE);

		final TextFilterMapListAdapter adapter = new TextFilterMapListAdapter(context, options);
		LayoutInflater inflater = LayoutInflater.from(this);
		View groupPopupLayout = inflater.inflate(R.layout.popup_group_filter, null);
		ListView groupListView = (ListView) groupPopupLayout.findViewById(R.id.simple_list);


		adapter.setSelect(selectedOption);
		groupListView.setAdapter(adapter);
		// create popup windows with inflated view
		final PopWindowCompat groupPopup = new PopWindowCompat(groupPopupLayout, ViewGroup.LayoutParams.
				MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

		//设置布局里的点击事件
		groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				Map<String, String> info = options.get(position);
				String currentSelectKey = info.get("data");
				if (isGroupFilter) {
					// For groups both the option map and its data are kept; the doctor filter
					// keeps only the map, whose data reloadCustomers reads.
					selectedGroupOption = info;
					selectedGroupId = currentSelectKey;
				} else {
					selectedDoctorOption = info;
				}

				// Index 0 is the all entry, shown with the caller's default title instead of its
				// own.
				if (position == 0) {
					currentText.setText(defaultTitle);
				} else {
					currentText.setText(info.get("title"));
				}

				groupPopup.dismiss();
				isRefreshing = false;
				reloadCustomers();
			}
		});

		groupPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				startDateArrow.setBackgroundResource(R.mipmap.date_arrow_closed);
				currentArrow.setVisibility(ImageView.GONE);
			}
		});

		groupPopupLayout.findViewById(R.id.space).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				groupPopup.dismiss();
			}
		});

		groupPopup.setTouchable(true);
		groupPopup.setFocusable(true);
		groupPopup.setOutsideTouchable(true);
		groupPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
		groupPopup.showAsDropDown(relativeLayout, 0, 0);

	}

	@Override
	public void on_btn_back(View v) {
		onBackPressed();
	}

	private void openAddCustomer() {
	}

	@Override
	public void onCustomerSelected(CustomerBean customer, int what) {
		// Demo clinics are stopped before selectedCustomer changes.
		if (UserSession.isDemoClinic()) {
			UserSession.showDemoClinicUnavailable(context);
			return;
		}
		this.selectedCustomer = customer;

		// 1、4、6、9 需先通过门店点击校验
		if (what != 1 && what != 4 && what != 6 && what != 9
				|| AppActionUtils.checkAccess(context, customer.getClinicuniqueid(), "onMenuClickListener")) {
			// Precedence groups the condition above as (what not in 1, 4, 6, 9) || checkAccess, so
			// only those four codes call AppActionUtils.checkAccess. Example: 2 dials without the
			// check; 4 opens the group editor only if the check passes.
			switch (what) {
				case 1:
					openAddCustomer();
					break;

				case 2:// 拨号
				{
					// The helper stays in the field so onRequestPermissionsResult can reach it,
					// and is dropped once permission is granted; a denial keeps it.
					if (permissionHelper == null) {
						permissionHelper = PermissionHelper.newInstance();
					}
					permissionHelper.requestCallPhone(
							(Activity) context, null, false,
							new PermissionRequester.PermissionCallback() {
								@Override
								public void onGranted() {
									permissionHelper = null;
									showDialOptions();
								}

								@Override
								public void onDenied() {
								}
							});
				}
					break;

				case 3:// 回访
				{
					if (permissionHelper == null) {
						permissionHelper = PermissionHelper.newInstance();
					}
					// The visit action waits for the SMS permission; once granted,
					// callCustomerPhone opens the visit page.
					permissionHelper.requestSendSms(
							(Activity) context, null, false,
							new PermissionRequester.PermissionCallback() {
								@Override
								public void onGranted() {
									permissionHelper = null;
									callCustomerPhone();
								}

								@Override
								public void onDenied() {
								}
							});
				}
					break;

				case 4:// 分组编辑
					openEditGroup();
					break;

				case 5:// 二维码
					openCustomerQrCode();
					break;

				case 6:
					// Non-flagship clinics need privilege 10007 or 10003 for this customer;
					// flagship clinics skip the check.
					if (!UserSession.getCurrentClinic().isFlagshipVersion()
							&& !CurrentClinicPrivileges.hasPrivilege10007Or10003(selectedCustomer)) {
						ToastUtils.showToast(context, getString(R.string.no_privilege), Toast.LENGTH_LONG);
						break;
					}
					confirmRemoveFromGroup();
					break;

				case 9:
					confirmDeleteCustomer();
					break;

				default:
					break;
			} // end switch
		}
	}

	@Override
	public void onLoad() {
		// Asks for the next page. isRefreshing stops the response from resetting pageIndex to 1.
		pageIndex = pageIndex + 1;
		isRefreshing = true;
		reloadCustomers();
	}

	/**
	 * 日期范围 选择
	 * @param startTime
	 */
	private void openDateRangePicker(boolean startTime) {
		Intent t2 = new Intent();
		t2.setClass(context, B_DateSelectorActivity.class);
		t2.putExtra("is_more_date", true);        // 多选日期
		t2.putExtra("is_can_data_type_select", false);
		t2.putExtra("is_start_date", startTime);
		// Unset dates are sent as today's date, so the picker always has a range to show.
		String startDate = this.startDate == null ? CommonUtils.formatDateTime(new Date()) : CommonUtils.formatDateTime(this.startDate);
		String endDate = this.endDate == null ? CommonUtils.formatDateTime(new Date()) : CommonUtils.formatDateTime(this.endDate);

		t2.putExtra("start_date", startDate);
		t2.putExtra("end_date", endDate);
		t2.putExtra("is_has_date_limit", false);  // 关闭限制

		// Request code 442 routes the chosen range back through onActivityResult.
		startActivityForResult(t2, 442);
		overridePendingTransition(R.anim.anim_date_select_pop_in, R.anim.anim_hold);
	}
}
