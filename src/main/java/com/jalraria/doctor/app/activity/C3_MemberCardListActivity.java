/*
 * Shows one customer's membership cards in a pull-to-refresh list. onCreate reads the customer id,
 * sets up the views, shows a loading dialog and starts the first request; a pull-to-refresh sends
 * the same request again through loadMemberCards. Each response comes back to OnResponseResults,
 * which closes both loading indicators and fills one of two adapters, chosen by
 * MemberApi2.newCardFlag. It then shows the empty view when no rows are shown.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.MemberApi2;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.adapter.C3_MemberCardListAdapter;
import com.jalraria.doctor.app.adapter.C3_new_MemberCardListAdapter;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;

import java.util.List;

/** 
* @ClassName: C3_MemberCardListActivity 
* @Description: 会员卡列表界面
*/
public class C3_MemberCardListActivity extends BaseActivity implements ResponseResultInterface, SwipeRefreshLayout.OnRefreshListener
{
	private TextView				titleView;				//标题文本
	private TextView		actionText;						//操作按钮文本
	private LinearLayout	footerLayout;					//底部操作栏视图
	private SwipeRefreshLayout	refreshLayout;				//下拉刷新布局
	private ListView		listView;						//列表视图

	private View			emptyView;						//空视图
	
	public DialogHelper		loadingHelper;					//loading框
	private C3_MemberCardListAdapter adapter;				//会员卡列表适配器
	private C3_new_MemberCardListAdapter newAdapter;				//会员卡列表适配器
	/**
	 * Taken from the "customerid" extra and passed both to the card request and to whichever
	 * adapter is created.
	 */
	private String			customerId;
	
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.c3_member_card_listview );
		
		readIntentExtras();
		initView();

		// Closed again in OnResponseResults, together with the pull-to-refresh spinner.
		loadingHelper.showLoading();
		loadMemberCards();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	private void readIntentExtras()
	{
		Intent intent = getIntent();
		if( null != intent )
		{
			customerId = intent.getStringExtra( "customerid" );
		}
		
		// The dialog helper is created here, so readIntentExtras must run before onCreate calls
		// showLoading.
		loadingHelper = new DialogHelper( this );
	}

	private void initView()
	{
		initTitleBarViews();
		
		refreshLayout = (SwipeRefreshLayout) findViewById( R.id.refresh_layout );
		listView = (ListView) findViewById( R.id.list_view );
		
		emptyView = findViewById( R.id.empty_layout );
		refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
				android.R.color.holo_blue_bright,android.R.color.holo_orange_light);
		refreshLayout.setOnRefreshListener(this);
	}

	@Override
	public void OnResponseResults( int requestCode, Object result )
	{
		// Both indicators are closed because a response may answer either the first load or a
		// pull-to-refresh.
		loadingHelper.dismissQuietly();
		refreshLayout.setRefreshing(false);
		
		try
		{
			List cardList = (List) result;
			// The flag chooses the adapter type. Each adapter is built and attached only on the
			// first response that needs it; later responses just replace its rows.
			if(MemberApi2.newCardFlag){
				if (null == newAdapter)
				{
					newAdapter = new C3_new_MemberCardListAdapter( context,customerId );
					listView.setAdapter( newAdapter );
				}
				newAdapter.updateList( cardList );
			}else{
				if( null == adapter )
				{
					adapter = new C3_MemberCardListAdapter( context,customerId );
					listView.setAdapter( adapter );
				}
				adapter.updateList( cardList );
			}
		}
		catch( Exception e )
		{
			// A result that is not a List fails the cast and ends here. The toast is shown and the
			// list keeps its earlier rows.
			e.printStackTrace();
			Toast.makeText( context, "加载会员卡失败", Toast.LENGTH_SHORT ).show();
		}
		
		// Checks whichever adapter is attached. If none is attached yet, for example because the
		// first response failed, the empty view is shown.
		if( null != listView.getAdapter() && listView.getAdapter().getCount() > 0 )
		{
			emptyView.setVisibility( View.GONE );
		}
		else
		{
			emptyView.setVisibility( View.VISIBLE );
		}
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBarViews()
	{
		titleView = (TextView) findViewById( R.id.title_text );
		titleView.setVisibility( View.VISIBLE );
		titleView.setText( getString( R.string.TotalMemCard ) );
		actionText = (TextView) findViewById( R.id.action_text );
		actionText.setText( getString( R.string.add ) );
		footerLayout = (LinearLayout) findViewById( R.id.footer_layout );
		footerLayout.setVisibility( View.GONE );
	}
	
	public void loadMemberCards(){
		new RequestTask(context,3631,this) {
			
			@Override
			public Object executeRunnableRequestData() {
				// The clinic id and Koalaid come from the current clinic in UserSession, read each
				// time a request runs.
				return MemberApi2.listMembersCards(context, UserSession.getCurrentClinic().getClinicid(),UserSession.getCurrentClinic().getKoalaid(),customerId);
			}
		};
	}

	@Override
	public void onRefresh() {
		loadMemberCards();
	}
}
