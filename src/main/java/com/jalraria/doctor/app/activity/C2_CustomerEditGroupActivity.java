/*
 * Lets the user pick which group or groups a customer belongs to, then submits the choice and
 * returns it to the caller. The clinic's flagship flag, read first in readIntentExtras, decides
 * the mode: a plain ListView with a header for picking one group, or an expandable list of groups
 * and customers with a tag strip for picking several. loadData and submitSelection start
 * RequestTasks with this activity as the listener, and OnResponseResults branches on the request
 * code: 3574 and 800400 rebuild the lists, and 800923 finishes with the selected ids. onCreate
 * must call readIntentExtras before initModels and initView, because both read isFlagship.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.res.util.ToastUtils;

import com.jalraria.doctor.app.bean.CustomerBean;
import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.CustomerApi;
import com.jalraria.doctor.api.CustomerService;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.adapter.C0_Joe_CustomerExpandableAdapter;
import com.jalraria.doctor.app.adapter.C2_CustomerGroupEditListAdapter;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.bean.CustomerGroupBean;
import com.jalraria.doctor.app.bean.CustomerListBean;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.RoundingUtils;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.app.view.SwipeExpandableListView;
import com.jalraria.doctor.app.view.VariableItemsLayout;
import com.jalraria.doctor.app.view.VerticalSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class C2_CustomerEditGroupActivity extends BaseActivity implements View.OnClickListener,ResponseResultInterface{
	/**
	 * Customer whose groups are being edited; sent unchanged with clinicId to updatePatGroup.
	 */
	private String customerId;
    private String clinicId;
    /**
     * Set from the tapped row in plain mode but not read anywhere shown.
     */
    private int groupType;
    private ClinicInfo clinicInfo;
    private List<CustomerGroupBean> groups;
    private ListView listView;
    private C2_CustomerGroupEditListAdapter groupEditAdapter;
    private CustomerApi customerModel;
    private CustomerService groupModel;
    private RelativeLayout topRow,middleRow,bottomRow;
    private TextView rightTitleView,headerTitleView, currentGroupText;
    private Button confirmButton;
    private View emptyView;
    private DialogHelper dialogHelper;//页面进度条
    /**
     * Ids already assigned, from the "current_group" extra; in flagship mode it is a
     * comma-separated list that containsId and buildSelectedItems split.
     */
    private String current_group = "";
    /**
     * Ids to submit, comma-separated: one group id in plain mode, rebuilt from selectedCustomers
     * on each confirm in flagship mode.
     */
    private String selectedGroupIds = "";
    /**
     * Written by loadData and read inside its anonymous task, so the load call carries the code
     * for the current mode.
     */
    private int requestCode = 3574;

    //以下为旗舰版功能变量
    private List<HashMap<String, String>> selectedCustomers;//旗舰版:已经选中的分组(单选多选都是选中的列表)
    /**
     * One entry per group with its customers; the expandable adapter holds this list, and
     * OnResponseResults refills it in place before calling update.
     */
    private List<CustomerListBean> customerGroups;//旗舰版：页面列表
    private VerticalSwipeRefreshLayout verticalRefreshLayout;
    private SwipeExpandableListView expandableListView;
    private C0_Joe_CustomerExpandableAdapter expandableAdapter;
    private VariableItemsLayout selectedItemsLayout;//标签样式的已选项布局
    private SwipeRefreshLayout swipeRefreshLayout;
    private View contentView;
    private boolean isFlagship;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_group_edit);
	    this.readIntentExtras();
	    this.initModels();
	    this.initView();
	    dialogHelper.showLoadingWithText(getString(R.string.dh_loading_text));
        loadData();
    }

    //请求服务器获取对应的数据
    public void loadData(){
	    // The two codes pick the branch in OnResponseResults: 800400 fills the expandable view,
	    // 3574 fills the plain list.
	    requestCode = isFlagship ? 800400 : 3574;
        new RequestTask(context, requestCode, this) {
            @Override
            public Object executeRunnableRequestData() {
                // Groups are read back afterwards through customerModel.getCustomerGroups(), not
                // from this returned object.
                return customerModel.loadCustomerGroups(C2_CustomerEditGroupActivity.this, "1", true, null, requestCode, clinicInfo.getKoalaid(), clinicInfo.getClinicid());
            }
        };
    }
	//初始化BaseActivity标题
	public void bindViews() {
		rightTitleView = (TextView) findViewById(R.id.txt_base_right);
		rightTitleView.setVisibility(View.VISIBLE);
		rightTitleView.setText(getString(R.string.cancel));

		headerTitleView = (TextView) findViewById(R.id.tv_base_title);
		headerTitleView.setText(getString(R.string.c2_cgm_title));

		confirmButton = (Button) findViewById(R.id.btn_base_bottom);
		confirmButton.setText(getString(R.string.c2_cgm_bottom));
	}

	//初始化页面控件
    public void initView() {
		bindViews();

		contentView = findViewById(R.id.content);
		emptyView = findViewById(R.id.empty);
		listView = (ListView) findViewById(R.id.listview);
		swipeRefreshLayout=(SwipeRefreshLayout)findViewById(R.id.refresh_container);
		verticalRefreshLayout = (VerticalSwipeRefreshLayout) findViewById(R.id.expandable_swiperefreshlayout);
		expandableListView = (SwipeExpandableListView) findViewById(R.id.expandable_listview);
		selectedItemsLayout = (VariableItemsLayout) findViewById(R.id.voice_container);
		if (isFlagship) {
			setupExpandableView();
		} else {
			setupListView();
		}

        //点击确定按钮
		confirmButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// The dialog stays up until OnResponseResults dismisses it after the submit.
				dialogHelper.showLoadingWithText(getString(R.string.dh_loading_text));
				//旗舰版需要单独处理select_group_id
				if (isFlagship) {
					// Starts empty on every tap so that deselected items drop out; containsId
					// skips repeats, so ids 7, 9, 7 give "7,9".
					selectedGroupIds = "";
					int count = selectedCustomers.size();
					for (int i = 0; i < count; i++) {
						String customerId = selectedCustomers.get(i).get("id");
						if (customerId != "" && !containsId(customerId, selectedGroupIds)) {
							if (selectedGroupIds.equals("")) {
								selectedGroupIds = customerId;
							}
							else {
								selectedGroupIds =selectedGroupIds + "," + customerId;
							}
						}
					}
					Logger.errorTagged("tag", "=======编辑分组===select_group_id=" + selectedGroupIds);
				}
        		// In plain mode selectedGroupIds comes from the last tapped row; if nothing was
        		// tapped, submitSelection falls back to current_group.
        		submitSelection();

			}
		});
    }

	//旗舰版页面处理
	private void setupExpandableView() {
		// Flagship layout: the expandable list and its own refresh layout are shown, and the plain
		// refresh container is hidden.
		contentView.setVisibility(View.VISIBLE);
		verticalRefreshLayout.setVisibility(View.VISIBLE);
		expandableListView.setVisibility(View.VISIBLE);
		swipeRefreshLayout.setVisibility(View.GONE);

		verticalRefreshLayout.setColorSchemeResources(
				android.R.color.holo_red_light,
				android.R.color.holo_green_light,
				android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light);
		verticalRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				loadData();
			}
		});

		//禁止滑动事件
		expandableListView.setSwipeEnable( false);
		expandableListView.setGroupIndicator(null);
		// customerGroups is still empty here; it is filled when the 800400 response arrives.
		expandableAdapter = new C0_Joe_CustomerExpandableAdapter(this, customerGroups, null);
		expandableAdapter.setAdapterStyle(1);
		expandableListView.setAdapter(expandableAdapter);

		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView expandableListView, View view, int position, int position1, long l) {
				// position is the group index and position1 the child index within that group.
				List<CustomerBean> customerList=expandableAdapter.getAdapterList().get(position).getCustomerlist();
				// Returning true consumes the click, so nothing else happens for a group without
				// customers.
				if(customerList==null || customerList.size()==0)return true;
				CustomerGroupBean group = expandableAdapter.getAdapterList().get(position).getGroup();
				// Picking a single customer clears the whole-group flag on its parent group.
				if (group != null) {
					group.setIsselected(false);
				}
				HashMap<String, String> customer = new HashMap<>(1);
				customer.put("id", customerList.get(position1).getCustomerid());
				customer.put("name", customerList.get(position1).getName());
				toggleSelection(customer, true);
				return true;
			}
		});
		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView expandableListView, View view, int position, long l) {
				CustomerGroupBean group=expandableAdapter.getAdapterList().get(position).getGroup();
				if (group == null) return true;
				// Returning false lets the list expand a group that has children; a group with no
				// children is selected as a single item under its own group id.
				if (group.getChilds().size() > 0) {
					//有内容展开分组
					return false;
				}
				else {
					//无内容加入队列
					HashMap<String, String> customer = new HashMap<>(1);
					customer.put("id", group.getDictionaryidentity());
					customer.put("name", group.getDictionaryname());
					toggleSelection(customer, true);
					return true;
				}
			}
		});
		selectedItemsLayout.setDefaultHeight(context.getResources().getDimensionPixelSize(R.dimen.customer_voice_group_height));
		selectedItemsLayout.setOnItemClickListener(new VariableItemsLayout.ItemActionListener() {
			@Override public <T> void onItemClick(View view, T item) {
				// Tapping a tag removes it; onDeleteItem does nothing.
				toggleSelection((HashMap<String, String>) item, false);
			}
			@Override public <T> void onDeleteItem(View view, T item) {
			}
		});
	}

	//非旗舰版listview页面处理
	private void setupListView() {
		contentView.setVisibility(View.GONE);
		verticalRefreshLayout.setVisibility(View.GONE);
		expandableListView.setVisibility(View.GONE);
		swipeRefreshLayout.setVisibility(View.VISIBLE);

		swipeRefreshLayout.setColorSchemeResources(
				android.R.color.holo_red_light,
				android.R.color.holo_green_light,
				android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light);

		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadData();
			}
		});
		// 设置头部
		View headerView = getLayoutInflater().inflate(
				R.layout.public_listview_headview_customer, null);
		// 当前分组名字
		currentGroupText = (TextView) headerView
				.findViewById(R.id.tv_cglh_current_group_name_desc);
		topRow = (RelativeLayout) headerView
				.findViewById(R.id.rl_cglh_current_group_name);
		middleRow = (RelativeLayout) headerView
				.findViewById(R.id.rl_cglh_other_group_name);
		bottomRow = (RelativeLayout) headerView
				.findViewById(R.id.rl_cgdh_addgroupcustomer);

		// The header takes list position 0, so data rows start at 1 and the click handler
		// subtracts one.
		listView.addHeaderView(headerView);// 添加头
		listView.setAdapter(groupEditAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Position 0 (the header) is ignored; for example position 1 maps to groups[0].
				if (position > 0 && position <= groups.size()) {
					groupType = groups.get(position - 1).getGrouptype();
					selectedGroupIds = groups.get(position - 1)
							.getDictionaryidentity();
					// Selection is single: the tapped group's id replaces selectedGroupIds, and
					// the adapter redraws with that id marked.
					groupEditAdapter.update(groups, selectedGroupIds);
				}
			}
		});
	}

	/**
	 * Each mode shows only one refresh layout, so only that one's spinner is stopped.
	 */
	private void setRefreshing(boolean enable) {
		if (isFlagship) {
			verticalRefreshLayout.setRefreshing(enable);
		}
		else {
			swipeRefreshLayout.setRefreshing(enable);
		}
	}
	@Override
    public void OnResponseResults(int requestCode, Object object) {
        // Stopping the spinner and the dialog first means they close for all three codes,
        // including a failed submit.
        setRefreshing(false);
        dialogHelper.dismissQuietly();
        // The Boolean is read only in the 800923 branch.
        Boolean result = (Boolean) object;
        if(requestCode == 3574){
            groups.clear();
            groups.addAll(customerModel.getCustomerGroups());
            groupEditAdapter.update(groups, current_group);
            for (int i = 0; i < groups.size(); i++) {
                String id = groups.get(i).getDictionaryidentity();
                // The header label shows the group whose id equals current_group as a whole, so a
                // comma-separated value matches no group.
                if (current_group.equals(id)) {
                    currentGroupText.setText(groups.get(i).getDictionaryname());
                }
            }
            // With no groups, the header rows and confirm button are hidden and the empty view
            // shown.
            if (groups.size() > 0) {
                topRow.setVisibility(View.VISIBLE);
                middleRow.setVisibility(View.VISIBLE);
                bottomRow.setVisibility(View.VISIBLE);
                confirmButton.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            } else {
                topRow.setVisibility(View.GONE);
                middleRow.setVisibility(View.GONE);
                bottomRow.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                confirmButton.setVisibility(View.GONE);
            }
        }else if (requestCode == 800400) {
			customerGroups.clear();
        	//初始化时，群组是否被选中标志
			List<CustomerGroupBean> temp = customerModel.getCustomerGroups();
			Iterator<CustomerGroupBean> it = temp.iterator();
        	// Maps every group id and customer id to its display name, so that ids in
        	// current_group can be turned into tags later.
        	HashMap<String, String> customerList = new HashMap<>(1);
     		while (it.hasNext()) {
     			boolean isGroupSelected = false;
     			CustomerGroupBean  customerGroup = it.next();
     			CustomerListBean listBean = new CustomerListBean();
     			String groupId = customerGroup.getDictionaryidentity();
     			//组合标签加入
     			if (groupId!="") {
     				customerList.put(groupId, customerGroup.getDictionaryname());
     				// A group counts as preselected when its id is one of the comma-separated
     				// tokens of current_group.
     				isGroupSelected = containsId(groupId, current_group);
     				customerGroup.setIsselected(isGroupSelected);
     			}
     			//客户取值
     			ArrayList<CustomerBean> customers = customerGroup.getChilds();
     			// When the whole group is preselected, its customers are neither added to the name
     			// map nor marked selected.
     			if(!isGroupSelected){
     				int count = customers.size();
     				for (int i = 0; i < count; i++) {
         	     			String customerId = customers.get(i).getCustomerid();
         	     			if (customerId != "") {
         	     				customerList.put(customerId,  customers.get(i).getName());
         	     				customers.get(i).setSelected(containsId(customerId, current_group));
									}
     				}
     			}
     			listBean.setGroup(customerGroup);
     			listBean.setCustomerlist(customers);
     			customerGroups.add(listBean);
     		}
     		//加入选择标签
     		if(customerList.size()>0){
     			// Replaces the selection with the preselected ids in current_group order; this
     			// runs only when the name map has entries.
     			selectedCustomers = buildSelectedItems(customerList, current_group);
     			selectedItemsLayout.setCustomerItems(selectedCustomers);
     		}
     		
     		//展现标识
			if(customerGroups.size() > 0){
				confirmButton.setVisibility(View.VISIBLE);
	    		emptyView.setVisibility(View.GONE);
	    		contentView.setVisibility(View.VISIBLE);
	    		verticalRefreshLayout.setVisibility(View.VISIBLE);
			}else{
				emptyView.setVisibility(View.VISIBLE);
				confirmButton.setVisibility(View.GONE);
				contentView.setVisibility(View.GONE);
				verticalRefreshLayout.setVisibility(View.GONE);
			}
			if(customerGroups.size() > 1 && !isFlagship){
				Collections.sort(customerGroups, new RoundingUtils.CustomerGroupComparator());
			}
			expandableAdapter.update(customerGroups);
				
        } else if (requestCode == 800923) {
            // On a failed submit the page stays open; the loading dialog was already dismissed
            // above.
            if(!result){
                return;
            }
            ToastUtils.show(context, "操作成功！");
            Intent intent = new Intent();
            intent.putExtra("current_group", selectedGroupIds);
            // The caller gets result code 0 and the submitted ids under "current_group".
            setResult(0, intent);
            finish();
        }
    }

    public void readIntentExtras() {
    	// Must run before initModels and initView, which both branch on this flag.
    	isFlagship = UserSession.getCurrentClinic().isFlagshipVersion();
        Intent intent = getIntent();
        current_group = intent.getStringExtra("current_group");//客户分组编号
        customerId = intent.getStringExtra("customerid");//病人编号
        clinicId = intent.getStringExtra("clinicid");//诊所编号
        if(isFlagship){
        	// These two lists exist only in flagship mode; plain-mode code never touches them.
        	selectedCustomers = new ArrayList<>(1);
        	customerGroups = new ArrayList<>(1);
        }
    }

    public void initModels (){
        customerModel = new CustomerApi();
        clinicInfo = UserSession.getCurrentClinic();
        this.dialogHelper = new DialogHelper(this);
        groups = new ArrayList<>();
        if (!isFlagship) {
        	// The plain list adapter is created only in plain mode; setupExpandableView uses its
        	// own adapter.
        	groupEditAdapter = new C2_CustomerGroupEditListAdapter(this);
		}
        groupModel = new CustomerService();
    }

	//编辑分组提交联网处理
    public void submitSelection(){
        new RequestTask(context, 800923, this) {
            @Override
            public Object executeRunnableRequestData() {
				// Runs inside the task: with an empty selection, the existing groups are sent
				// again unchanged.
				if(selectedGroupIds.isEmpty()){
					selectedGroupIds = current_group;
				}
                return groupModel.updatePatGroup(C2_CustomerEditGroupActivity.this, customerId, clinicId, selectedGroupIds);
            }
        };
    }
    //添加或移除选中项，并刷新对应的选中状态
	public void  toggleSelection(HashMap<String, String> customer, boolean isAllowAdd){
		// Items with an empty id are ignored, both when adding and when removing.
		if ("".equals(customer.get("id"))) {
			return;
		}
		if (isAllowAdd) {
			// Adding is deduplicated by id; removal relies on HashMap.equals, so it removes an
			// entry with the same id and name.
			if (!isSelected(customer.get("id"))) {
				selectedCustomers.add(customer);
			}
		}
		else {
			selectedCustomers.remove(customer);
		}
		// The list flags are updated first, then the tag strip is redrawn from the current
		// selection.
		updateSelectionState(customer.get("id"), isAllowAdd);
		selectedItemsLayout.setCustomerItems(selectedCustomers);
	}

	/** 判断customer是否已经被选择
	 * @param customerId
	 */
	public boolean isSelected(String customerId){
		if ("".equals(customerId)) {
			return  false;
		}
		int count = selectedCustomers.size();
		for (int i = 0; i < count; i++) {
			if (customerId.equals(selectedCustomers.get(i).get("id"))) {
				return true;
			}
		}
		return false;
	}

	/** 更新列表中对应id的选中状态
	 * @param customerId
	 * @param isSelected
	 */
	private void  updateSelectionState(String customerId, boolean isSelected) {
		// Does nothing in plain mode, where customerGroups was never created, or before any data
		// has loaded.
		if (customerGroups==null ||customerGroups.size() == 0 || TextUtils.isEmpty(customerId)) {
			return;
		}
		int count = customerGroups.size();
		for (int i = 0; i < count; i++) {
			CustomerGroupBean  customerGroup = customerGroups.get(i).getGroup();
			// A group whose id matches gets its flag set and its customers are skipped; otherwise
			// every customer in it is checked, so one id listed under several groups is marked in
			// each.
			if (customerId.equals(customerGroup.getDictionaryidentity())) {
				customerGroup.setIsselected(isSelected);
			}else{
				List<CustomerBean> customerData = customerGroups.get(i).getCustomerlist();
				if (customerData != null) {
					int customerCount = customerData.size();
					for (int j = 0; j < customerCount; j++) {
						boolean ss = customerId.equals(customerData.get(j).getCustomerid()) ;
						if(ss){
							customerData.get(j).setSelected(isSelected);
						}
					}
				}
			}
		}
		//刷新数据
		expandableAdapter.notifyDataSetChanged();
	}
	

	/** 创建关联列表（标签类型）
	 * @param customerList：全部列表数据
	 * @param selectedCustomerIds：被选中列表数据
	 */
	private List<HashMap<String, String>> buildSelectedItems(HashMap<String, String> customerList, String selectedCustomerIds){
		// An empty current_group gives an empty list, so nothing is preselected.
		if (selectedCustomers == null || "".equals(selectedCustomerIds) ) return new ArrayList<>(1);
		List<HashMap<String, String>> customers = new ArrayList<>(1);
   		String[] selected = selectedCustomerIds.split(",");
   		int length = selected.length;
   		for (int i = 0; i < length; i++) {
   			// Ids without a name in the map are dropped; for example "3,8" with only 3 known gives
   			// one tag.
   			if (!TextUtils.isEmpty(customerList.get(selected[i]))) {
				HashMap<String, String> customer = new HashMap<>(1);
  				customer.put("id", selected[i]);
  				customer.put("name", customerList.get(selected[i]));
				customers.add(customer);
			}
   		}
   		return customers;
	}

	/**
	 * 查找字符串id 是否在arrayIds中
	 * @param id：单个id
	 * @param arrayIds ：字符集id
	 */
	private boolean containsId(String id, String arrayIds){
   		// Matches whole tokens only: "1" is not found in "12,21".
   		if ("".equals(id) || "".equals(arrayIds)) return false;
		boolean found = false;
   		String[] selected = arrayIds.split(",");
   		int length = selected.length;
   		for (int i = 0; i < length; i++) {
   			if (id.equals(selected[i])) {
   				found = true;
				break;
			}
   		}
   		return found;
	}

	/**
	 * Unused; the confirm button has its own listener.
	 */
	@Override
	public void onClick(View v) {

	}

}
