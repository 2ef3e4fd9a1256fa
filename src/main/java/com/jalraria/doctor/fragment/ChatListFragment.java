/*
 * Shows a paged list of chat conversations for the current clinic, with pull-to-refresh and
 * load-more through RefreshLayout. fragType comes from the arguments and picks both the
 * ChatItemCache list shown and the message type synced. onCreateView reads it, and
 * onActivityCreated builds the adapter, starts the first load and wires the views. Each load runs
 * ChatMessageSync.syncMessagesByPage in an AsyncRequestTask with code 10219, passing this fragment
 * as the ResponseResultInterface. OnResponseResults then reads the cache list, applies the
 * privilege and clinic checks, updates the empty view, unread count and adapter, and settles the
 * footer. pageNo is the shared paging state: refresh, resume and clinic change set it to 1, and
 * onLoad adds one.
 */
package com.jalraria.doctor.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.jalraria.doctor.app.bean.EventBusBean;
import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.ChatMessageSync;
import com.jalraria.doctor.core.task.AsyncRequestTask;
import com.jalraria.doctor.app.activity.D2_SearchMessageCustomerActivity;
import com.jalraria.doctor.app.adapter.D1_ChatListAdapter;
import com.jalraria.doctor.app.basedata.CurrentClinicPrivileges;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.callinterface.IntCallback;
import com.jalraria.doctor.app.dao.ChatItemCache;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.glide.GlideScrollListener;
import com.jalraria.doctor.app.service.PushIntentService;
import com.jalraria.doctor.app.sql.ChatItem;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.view.RefreshLayout;
import com.jalraria.doctor.app.view.SwipeFooterView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息通讯片段
 */
public class ChatListFragment extends BaseFragment implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener,RefreshLayout.OnLoadListener,ResponseResultInterface{

	private SwipeFooterView footerView;
	private RefreshLayout refreshLayout;
	private ListView listView;
	private ClinicInfo clinicInfo;
	private D1_ChatListAdapter adapter;
	private DialogHelper dataLoader;
	private View rootView;
	/**
	 * pageNo is 1-based. fragType stays 1 when the fragment has no arguments.
	 */
	private int pageNo = 1, fragType = 1;
	private IntCallback listener;
	private Context hostContext;
	private View headerView, emptyView;
	private static String paramKey = "param_type";
	/**
	 * Static, so it is bound to the looper of the thread that first loads this class; it only
	 * posts the delayed footer update.
	 */
	private static Handler handler = new Handler();

	public ChatListFragment() {

	}

	public static ChatListFragment newInstance(int fragType) {
		ChatListFragment myFragment = new ChatListFragment();
		Bundle args = new Bundle();
		args.putInt(paramKey, fragType);
		myFragment.setArguments(args);
		return myFragment;
	}

	/**
	 * 初始化Data
	 */
	private void initData() {
		clinicInfo = UserSession.getCurrentClinic();
		// The adapter is built on the cache list for this fragType, the same list
		// OnResponseResults later reads.
		adapter = new D1_ChatListAdapter(ChatItemCache.getItemList(fragType),
						hostContext);
		adapter.setFragType(fragType);
		loadChatList();
		// The dialog is created after the request starts and is dismissed in OnResponseResults or
		// onDestroy.
		dataLoader = new DialogHelper(activity);
		// The loading dialog is shown only while the fragment is attached.
		if (getActivity() != null) {
			dataLoader.showLoading();
		}
	}

	/**
	 * 初始化Views
	 */
	private void initViews() {
		footerView = new SwipeFooterView(hostContext);
		footerView.setBackgroundColor(getResources().getColor(R.color.button_gray));
		listView = (ListView) rootView.findViewById(R.id.list);
		// The footer is added before setAdapter() and is also registered with refreshLayout to
		// drive load-more.
		listView.addFooterView(footerView);
		emptyView = rootView.findViewById(R.id.ll_patient_list_empty);

		refreshLayout = (RefreshLayout) rootView.findViewById(R.id.swipe_layout);

		refreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
						android.R.color.holo_green_light,
						android.R.color.holo_blue_bright,
						android.R.color.holo_orange_light);

		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setOnLoadListener(this);
		refreshLayout.setFooterView(footerView);
		refreshLayout.setChildView(listView);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new GlideScrollListener(hostContext));
	}

	/**
	 * 完成刷新
	 */
	private void finishRefresh(boolean hasMoreData, int size) {
		// With no more data the footer status is set to false at once. Otherwise
		// refreshFooterByBottom runs after 500 ms. In both cases an empty result (size 0) also
		// resets the footer.
		if (!hasMoreData) {
			refreshLayout.updateFooterStatus(false);
			if (size == 0) {
				refreshLayout.resetFooter();
			}
		} else {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					refreshLayout.refreshFooterByBottom();
					if (size == 0) {
						refreshLayout.resetFooter();
					}
				}
			}, 500);
		}
	}

	/**
	 * 统计并更新未读消息数
	 */
	private void updateUnreadCount(List<ChatItem> list) {
		if (list == null) {
			return;
		}
		// Works on a copy, so the count is taken from a snapshot of the list.
		List<ChatItem> items = new ArrayList<ChatItem>(list);
		int size = items.size(), totalUnreadCount = 0;
		ChatItem item;
		for (int i = 0; i < size; i++) {
			item = items.get(i);
			// Counts conversations, not messages. Items without a msgid are skipped, and an item
			// counts when isStartAfter(updatetime, lastreadtime) returns true. Example: three
			// items, one without msgid and one passing the check, give 1.
			if (TextUtils.isEmpty(item.getMsgid())) {
				continue;
			}
			if (CommonUtils.isStartAfter(item.getUpdatetime(), item.getLastreadtime())) {
				totalUnreadCount += 1;
			}
		}
		if (adapter != null) {
			adapter.setUnreadmsgNum(totalUnreadCount);
		}

		// The key is suffixed with fragType, so for fragType 2 listeners receive
		// "updateUnreadMsgNum2" and can tell the lists apart.
		EventBus.getDefault().post(new EventBusBean<Integer>(
				"D0_MessageFragment", "updateUnreadMsgNum" + fragType, 
				totalUnreadCount));
	}

	/**
	 * 更新空视图
	 */
	private void updateEmptyView() {
		if (ChatItemCache.getItemList(fragType).size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
	}

	String syncType;
	/**
	 * 加载聊天列表
	 */
	private void loadChatList() {
		// Starts from the cached selection. fragType 2 maps empty or "4" to "3", fragType 1 forces
		// "4", and other fragTypes keep the cached value. Example: fragType 2 with cached "1"
		// syncs "1".
		syncType = ChatItemCache.getSelectMsgType();
		if(fragType==2 && (TextUtils.isEmpty(syncType) || "4".equals(syncType))){
			syncType = "3";
		}
		if (fragType==1 && !"4".equals(syncType)) {
			syncType = "4";
		}
			// The anonymous task only supplies the request body. syncType and pageNo are fields,
			// so the body uses their values when it runs.
			new AsyncRequestTask(hostContext, 10219,ChatListFragment.this) {
					@Override
					public Object executeRunnableRequestData() {
						return ChatMessageSync.syncMessagesByPage(hostContext,clinicInfo.getClinicid(),pageNo,fragType,syncType);
					}
			};
	}

	public void addSearchHeader() {
		// Repeat calls add no second header.
		if (headerView != null) {
			return;
		}
		headerView = getLayoutInflater().inflate(
						R.layout.b5_chat_search_header, listView, false);
		listView.addHeaderView(headerView);
		headerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(hostContext, D2_SearchMessageCustomerActivity.class);
				startActivity(i);
			}
		});
	}

	public boolean hasUnreadData() {
		if (adapter == null) {
			return false;
		}
		return adapter.checkUnReadData();
	}

	public void setCallback(IntCallback cb) {
		this.listener = cb;
	}

	public void resetAndLoad() {
		this.pageNo = 1;
		loadChatList();
	}

	public void reloadForClinicChange() {
		// The current clinic id is stored in ChatItemCache before page 1 is requested, so the
		// clinic check in OnResponseResults matches on the next response.
		refreshLayout.setRefreshing(true);
		clinicInfo = UserSession.getCurrentClinic();
		ChatItemCache.setCurrentClinicId(clinicInfo.getClinicid());
		pageNo = 1;
		loadChatList();
	}

	@Override
	public void OnResponseResults(int event, Object object) {
		// Both indicators are stopped first, whatever the result, including when the handler
		// returns early below.
		refreshLayout.setLoading(false);
		refreshLayout.setRefreshing(false);
		
		if (fragType == 2) {
			ImageView img = (ImageView) emptyView.findViewById(R.id.img_bg);
			if (img != null) {
				img.setBackgroundResource(R.mipmap.chat_empty_bg);
			}
			// Type "3" needs privilege 12002 and type "1" needs privilege 12001. Both the cached
			// selection and the synced type are checked. Without the privilege the cached list is
			// emptied and the empty image is swapped.
			boolean noPrivilege = ((ChatItemCache.getSelectMsgType() == "3" || "3".equals(syncType)) && !CurrentClinicPrivileges.hasPrivilege12002())
					|| ((ChatItemCache.getSelectMsgType() == "1" || "1".equals(syncType)) && !CurrentClinicPrivileges.hasPrivilege12001())
					;
			if (noPrivilege) {//无权限查看类型
				ChatItemCache.getItemList(fragType).clear();
				if (img != null) {
					img.setBackgroundResource(R.mipmap.chat_no_privilege);
				}
			}
		}

		// Exceptions from dismissing the dialog or updating the empty view are ignored, so the
		// rest of the response is still handled.
		try {
			dataLoader.dismiss2();
			updateEmptyView();
		} catch (Exception e) {
		}
		
		List<ChatItem> list = ChatItemCache.getItemList(fragType);
		int size = !list.isEmpty() ? list.size() : 0;
		// A non-empty list cached for a different clinic than the session's triggers a reload of
		// page 1 and returns before the adapter is updated.
		if (size > 0
			&& !TextUtils.isEmpty(ChatItemCache.getCurrentClinicId())
			&& !ChatItemCache.getCurrentClinicId().equals(UserSession.getCurrentClinic().getClinicid())) {//判断当前诊所与消息列表的诊所是否一致
			reloadForClinicChange();
			return;
		}
		emptyView.setVisibility(size == 0 ? View.VISIBLE : View.GONE);
		updateUnreadCount(list);

		// The search header is hidden while the list is empty.
		if (headerView != null) {
			headerView.setVisibility(size == 0 ? View.GONE : View.VISIBLE);
		}

		adapter.updateList(list);
		// The task result must be a Boolean more-data flag; a null result would throw on unboxing.
		finishRefresh((Boolean) object, size);
	}

	@Override
	public void onLoad() {
		// Load-more asks for the next page while the cache list keeps the earlier pages shown.
		pageNo += 1;
		loadChatList();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
		initViews();
		// Only fragType 2 gets the search header, and only fragType 1 clears
		// PushIntentService.badgeCount.
		if (fragType == 2) {
			addSearchHeader();
		}
		if (fragType == 1) {
			PushIntentService.badgeCount = 0;
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks repeated within about 200 ms are ignored.
		if (CommonUtils.isRapidRepeatTwoHundredMs()){
			return;
		}
		v.getId();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
					Bundle savedInstanceState) {
		// onActivityCreated depends on hostContext and rootView, both set here.
		hostContext = getActivity();
		Bundle args = getArguments();
		if (args != null) {
			fragType = args.getInt(paramKey);
		}
		rootView = inflater.inflate(R.layout.b5_chat_list_layout, container, false);
		return rootView;
	}

	@Override
	public void onDestroy() {
		// dataLoader is still null if the fragment is destroyed before onActivityCreated.
		if(dataLoader != null){
			dataLoader.dismiss2();
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRefresh() {
		// Restarts from page 1 and reports index 0 to the registered callback, if any.
		pageNo = 1;
		loadChatList();
		if (listener != null) {
			listener.onIndexChanged(0);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		String clinicId = UserSession.getCurrentClinic().getClinicid();
		// A clinic switch made while the fragment was away triggers a full reload. Otherwise page
		// 1 is fetched again only while pageNo is 1, which includes the first resume after
		// onActivityCreated, so further pages loaded by the user are kept.
		if (!TextUtils.isEmpty(clinicId) && clinicInfo != null && !clinicInfo.getClinicid().equals(clinicId)) {
			reloadForClinicChange();
			return;
		}
		if (pageNo == 1) {
			loadChatList();
		}
	}
}
