/*
 * Lists the current clinic's graphic messages in pages, with pull-to-refresh and load-more, and
 * returns the one the user picks. initData must run before initView because the adapter is built
 * on the graphicMsgs list. Each request 1985 is sent with the clinic id, the page number and that
 * same list. The response rebinds the adapter, decides whether more pages exist and toggles the
 * empty view.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.ChatMessageSync;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.adapter.D13_GraphicMsgAdapter;
import com.jalraria.doctor.app.bean.GraphicMsgBean;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.view.RefreshLayout;
import com.jalraria.doctor.app.view.SwipeFooterView;

import java.util.ArrayList;
import java.util.List;

/** 选择图文信息 */
public class D13_GraphicMsgListAty extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener,
		RefreshLayout.OnLoadListener, ResponseResultInterface {
	/**上拉刷新控件*/
	private RefreshLayout refreshLayout;
	/**脚部刷新状态*/
	private SwipeFooterView footerView;
	/**空数据视图*/
	private View emptyView;
	/**标题栏*/
	private RelativeLayout titleLayout;
	/**标题文字*/
	private TextView titleText;
	private Button sendButton;
	private D13_GraphicMsgAdapter msgAdapter;
	/**
	 * The list instance is shared by the adapter and every fetch request.
	 */
	private List<GraphicMsgBean> graphicMsgs;
	/**图文列表*/
	public ListView msgListView;
	/**诊所id*/
	private String clinicId;
	/**页码*/
	private int pageIndex = 1;
	/**对话框*/
	private DialogHelper loadingDialog;

	/**绑定控件*/
	private void initView() {
		titleLayout = (RelativeLayout) findViewById(R.id.id_3_rlTitle);
		titleLayout.setBackgroundColor(getResources().getColor(R.color.blue));
		titleText = (TextView) findViewById(R.id.id_4_tvSubTitle);
		sendButton = (Button) findViewById(R.id.id_3_btnDelete);
		
		titleText.setText("选择图文");
		sendButton.setText("发送");
		sendButton.setTextColor(getResources().getColor(R.color.m39_arrow_color_left));

		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CommonUtils.isRapidRepeatTwoHundredMs()) {
					return;
				}
				Intent intent = new Intent();
				// The adapter's selected item goes back to the caller under "key_1". The button is
				// only enabled when a selection exists (see updateSendButton).
				intent.putExtra("key_1", msgAdapter.getSelectItem());
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		msgListView = (ListView) findViewById(R.id.lvMsgList);
		msgAdapter = new D13_GraphicMsgAdapter(context, graphicMsgs);
		msgListView.setAdapter(msgAdapter);
		emptyView = (View) findViewById(R.id.id_9_tvError);
		refreshLayout = (RefreshLayout) findViewById(R.id.rfRefreshView);
		refreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
				android.R.color.holo_green_light,
				android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setOnLoadListener(this);
		footerView = new SwipeFooterView(context);
		// The footer is added to the list and also handed to the refresh layout, which uses it to
		// show the load-more state.
		msgListView.addFooterView(footerView);
		refreshLayout.setFooterView(footerView);
		refreshLayout.setChildView(msgListView);
	}

	/**加载图文沟通信息*/
	private void loadGraphicMsgs() {
		new RequestTask(context, 1985, this){
			@Override
			public Object executeRunnableRequestData() {
				// The request gets the current pageIndex, so onLoad and onRefresh must set the
				// page before calling this.
				return ChatMessageSync.fetchGraphicMsgs(context, clinicId, pageIndex, graphicMsgs);
			}
		};
	}

	/**初始化数据*/
	private void initData() {
		clinicId = UserSession.getCurrentClinic().getClinicid();
		graphicMsgs = new ArrayList<>();
		loadingDialog = new DialogHelper(activity);
	}

	@Override
	public void OnResponseResults(int requestCode, Object result) {
		// Every response, success or failure, stops both the pull and the load spinners.
		loadingDialog.dismiss();
		refreshLayout.setRefreshing(false);
		refreshLayout.setLoading(false);
		
		boolean success = (Boolean) result;
		// More pages are assumed only when the list holds at least 20 items per requested page.
		// For example, on page 2, 40 items refresh the footer for more loading after 500 ms, while
		// 33 items mark the end.
		msgAdapter.updateData(graphicMsgs);
		/** 判断是否有更多数据 */
		if (success&&graphicMsgs.size() >= pageIndex * 20) {
			/* 如果有，延时更新脚布局的状态 */
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					refreshLayout.refreshFooterState();
				}
			}, 500);
		} else {
			/* 如果无，更新脚布局的状态文字为没有更多数据 */
			refreshLayout.updateHasMore(false);
		}
		
		if (graphicMsgs.isEmpty()) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onLoad() {
		// The page is advanced before the request, and onRefresh resets it to 1.
		pageIndex++;
		loadGraphicMsgs();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.d13_aty_graphic_msg_list);
		initData();
		initView();
		loadingDialog.showLoading();
		loadGraphicMsgs();
		// Nothing is selected at start, so this disables the Send button until a selection is
		// made.
		updateSendButton();
	}

	/**控制发送按钮是否可以点击*/
	public void updateSendButton() {
		if (msgAdapter.getSelectItem()!=null) {
			sendButton.setEnabled(true);
			sendButton.setTextColor(getResources().getColor(R.color.m39_battery_color));
		} else {
			sendButton.setEnabled(false);
			sendButton.setTextColor(getResources().getColor(R.color.c22_text_color));
		}
	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		loadGraphicMsgs();
	}
}
