/*
 * Shows the doctor's friend and friend-request list with pull-to-refresh, paged load-more and a
 * search header. Every server call runs through a RequestTask with a numeric task id. Its Boolean
 * result comes back to OnResponseResults, which dispatches on that id. The adapter reports accept
 * actions through onProgress and another action through onSucceeded. Both store the row in
 * selectedDoctor before sending a request, and the reply handlers later change and redraw that
 * same object. onCreate loads page 1 behind a loading dialog, and onResume reloads page 1 each
 * time the screen returns.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res.util.ToastUtils;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.DoctorRemote;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.basedata.AppConst;
import com.jalraria.doctor.app.adapter.D6_NewFriendListAdapter;
import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.callinterface.ObjectCallback;
import com.jalraria.doctor.app.view.RefreshLayout;
import com.jalraria.doctor.app.view.SwipeFooterView;
import com.jalraria.doctor.app.view.SwipeListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 朋友列表
 *
 */
public class D6_DocNewFriendListActivity extends BaseActivity implements ResponseResultInterface,SwipeRefreshLayout.OnRefreshListener,RefreshLayout.OnLoadListener,ObjectCallback {
	private TextView titleTextView;
	private LinearLayout addFriendLayout;
	private ImageView titleIcon;
	private RefreshLayout refreshLayout;
	/**
	 * Used only to delay the footer refresh by 500 ms after a page that may have more data.
	 */
	private Handler handler = new Handler();
	private SwipeFooterView footerView;
	public SwipeListView listView;
	private D6_NewFriendListAdapter adapter;
	private View emptyView;
	private DialogHelper loadingDialog;
	/**
	 * One-based page counter that is sent with each load. onRefresh resets it to 1 and onLoad
	 * increments it, and updateFriendList compares it against a page size of 20.
	 */
	private int pageIndex = 1;
	/**
	 * The same list instance is passed to the page load and later to the adapter, so both work on
	 * one list.
	 */
	private List<DoctorInfo> friendList;
	/**
	 * The row that the last action or detail screen was about. The task replies and
	 * onActivityResult read it back to update that row.
	 */
	private DoctorInfo selectedDoctor;
	/**
	 * Stays null until the first list result, so it also marks whether the headers and the adapter
	 * have been attached.
	 */
	private View searchHeaderView;

	private void initView(){
		initTitleBarViews();
		emptyView= findViewById(R.id.layout_null);
		refreshLayout=(RefreshLayout)findViewById(R.id.my_swipe);
		listView=(SwipeListView)findViewById(R.id.swipe_target);
		footerView = new SwipeFooterView(context);
		// The footer is added to the list and also given to refreshLayout, so that load-more
		// progress shows inside the list.
		listView.addFooterView(footerView);
		refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setOnLoadListener(this);
		refreshLayout.setFooterView(footerView);
		refreshLayout.setChildView(listView);
		refreshLayout.setNeedComplex(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		        // Positions count header rows, and after the first load there are two. For
		        // example, a tap at position 3 maps to list item 1, and taps on a header give a
		        // negative index and are ignored. The size check also ignores the footer row.
		        int infoPostion = arg2 - listView.getHeaderViewsCount();
		        if(infoPostion >= 0){
		        	if(adapter.getList()!=null && infoPostion<adapter.getList().size()){
		        		DoctorInfo info = (DoctorInfo) adapter.getList().get(infoPostion);
		        		Intent intent = new Intent();
						intent.setClass(context, D4_DocInfoAcitivity.class);
						intent.putExtra("key_1", false);
						intent.putExtra("key_2", info);
						intent.putExtra("key_3", info.getUserid());
						// The tapped doctor is kept so a RESULT_OK for this request can update this
						// same entry in onActivityResult.
						selectedDoctor=info;
						startActivityForResult(intent, AppConst.REQUEST_CODE_ADD_DOC_FRIEND);
					}
		        }
			}
		});
	}
	
	private void requestFriendList() {
		// Task id 10224 routes the reply to updateFriendList through OnResponseResults.
		new RequestTask(context, 10224,this){
			@Override
			public Object executeRunnableRequestData() {
				
				return DoctorRemote.loadDoctorPage(context, friendList, pageIndex);
			}
		};
	}
	
	private void initData() {
		adapter = new D6_NewFriendListAdapter(context,this);

		loadingDialog = new DialogHelper(this);
		friendList=new ArrayList<>();
	}
	
	private void initTitleBarViews(){
		titleTextView=(TextView)findViewById(R.id.app_title_text);
		addFriendLayout=(LinearLayout)findViewById(R.id.layout_add);
		View backLayout=findViewById(R.id.layout_back);
		backLayout.setVisibility(View.GONE);
		addFriendLayout.setVisibility(View.VISIBLE);
		titleIcon=(ImageView)findViewById(R.id.app_title_icon);
		titleIcon.setImageResource(R.drawable.add_pic_selector);
		titleTextView.setText(getString(R.string.newfriends));
	}
	
	private void bindAddFriendClick(){
		addFriendLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(context, D5_AddDocActivity.class);
				startActivity(intent);
			}
		});
	}
	
	private void updateFriendList(boolean needLoadMore) {
		// The headers are attached once, before the adapter is set, on the first result only.
		if(searchHeaderView==null){
			addSearchHeader();
			listView.setAdapter(adapter);
		}
		searchHeaderView.setVisibility(View.VISIBLE);
		adapter.updateList(friendList);
		// A failed load, or a page shorter than 20 rows, ends load-more. For example, on page 2
		// with 35 rows, 35 < 40 gives no more data, while 40 rows keeps the footer active and
		// refreshes it after 500 ms.
		if (!needLoadMore || friendList.size() < pageIndex * 20) {
			refreshLayout.updateHasMore(false);
		} else {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					refreshLayout.refreshFooterState();
				}
			}, 500);
		}
		if(adapter.getCount()==0){
			emptyView.setVisibility(View.VISIBLE);
		}else{
			emptyView.setVisibility(View.GONE);
		}
	}

	@Override
	public void OnResponseResults(int taskId, Object result) {
		// A reply may come from either a pull-to-refresh or a load-more, so both indicators are
		// cleared along with the dialog.
		refreshLayout.setRefreshing(false);
		refreshLayout.setLoading(false);
		loadingDialog.dismissQuietly();
		Boolean success= (Boolean) result;
		switch (taskId){
			case 10224:
				updateFriendList(success);
				break;
			case 10216:
				// Task 10216 is the accept request. On success the row's status becomes 1, and the
				// row is redrawn whether or not it succeeded.
				if(success){
				  ToastUtils.showToast(context, "请求已同意", 1);
				  selectedDoctor.setRequeststatus(1);}
				adapter.updateOneView(selectedDoctor);
				break;
			case 10226:
				// Task 10226 is the request sent from onSucceeded. On success the row's status
				// becomes 0.
				if(success){
					ToastUtils.showToast(context,"请求已删除",1);
					selectedDoctor.setRequeststatus(0);
				}
				adapter.updateOneView(selectedDoctor);
				if(adapter.getCount()==1){
					emptyView.setVisibility(View.GONE);
				}
				break;
		}
	}

	@Override
	public void onSucceeded(Object objectData, int intData) {
		// Adapter callback that keeps the chosen row, shows the loading dialog and sends request
		// 10226 with that doctor's user id.
		selectedDoctor=(DoctorInfo)objectData;
		loadingDialog.showLoading();
		new RequestTask(context, 10226,this){

			@Override
			public Object executeRunnableRequestData() {

				return DoctorRemote.setDoctorFlag(context, selectedDoctor.getUserid());
			}

		};
	}

	@Override
	public void onLoad() {
		// Moves to the next page before the request is sent, so the load uses the new page number.
		pageIndex++;
		requestFriendList();
	}

	@Override
	public void onProgress(Object objectData, int intData) {
		// Adapter callback that keeps the chosen row and sends the accept request 10216 with its
		// user id.
		selectedDoctor=(DoctorInfo)objectData;
		loadingDialog.showLoading();
		new RequestTask(context,10216,this){
			@Override
			public Object executeRunnableRequestData() {

				return DoctorRemote.bindDoctor(context, selectedDoctor.getUserid());
			}
		};
	}

	@Override
	public void onFailed(Object objectData, int intData) {

	}

	public void addSearchHeader() {
		// Returns early if headers already exist, so the search row and the item header are never
		// added twice.
		if(listView.getHeaderViewsCount()>0){
			return;
		}
		LayoutInflater in=getLayoutInflater();
		searchHeaderView=in.inflate(R.layout.layout_searchdoc, listView,false);
		TextView doctorText= (TextView)searchHeaderView.findViewById(R.id.tv_item_title);
		doctorText.setText("搜索手机号码添加好友");
		listView.addHeaderView(searchHeaderView);
		// A second, non-clickable header follows the search row, which is why list positions are
		// offset by two.
		View customerHeader=in.inflate(R.layout.layout_searchitem, listView,false);
		listView.addHeaderView(customerHeader);
		searchHeaderView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, D7_SearchDocRelationActivity.class);
				intent.putExtra("key_1", true);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// With no result intent, nothing is updated even when the result code is RESULT_OK.
		if(data == null){
			return;
		}
		if (requestCode == AppConst.REQUEST_CODE_ADD_DOC_FRIEND && resultCode == RESULT_OK) {
			// Relies on selectedDoctor having been set by the item click that started this
			// request.
			selectedDoctor.setRequeststatus(1);
			adapter.updateOneView(selectedDoctor);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		swipeBackEnabled=false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_d6_docnewfriendlist);
		// initData must run first, because the adapter, list and loadingDialog it creates are
		// used by the later steps.
		initData();
		initView();
		bindAddFriendClick();
		// The dialog stays up until the first reply is handled in OnResponseResults.
		loadingDialog.showLoading();
		requestFriendList();
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh always restarts at page 1.
		pageIndex = 1;
		requestFriendList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to this screen, for example from the doctor detail or add-friend screens,
		// reloads page 1.
		onRefresh();
	}
}
