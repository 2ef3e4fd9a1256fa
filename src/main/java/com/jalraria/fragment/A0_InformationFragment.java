/*
 * Shows one category of information items in a pull-to-refresh list and opens the chosen item in a
 * browser activity. The category index passed to the constructor picks which A_InfomationModel
 * request getInfo sends; onResume, onRefresh and onLoadMore all call it with the current page and
 * mode. The model calls OnMessageResponse, which stops the matching list animation and copies the
 * model's data into mInfoList. It then sorts the list and notifies the adapter. The fragment, the
 * adapter and that callback share mInfoList, so it is changed in place and never replaced.
 */
package com.jalraria.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.jalraria.activity.A0_1_InfoBrowserAty;
import com.jalraria.adapter.A1_InformationListAdapter;
import com.jalraria.basedata.MyApplication;
import com.jalraria.doctor.R;
import com.jalraria.model.A_InfomationModel;
import com.jalraria.model.BusinessResponse;
import com.jalraria.protocol.A_INFORMATION;
import com.jalraria.util.ConvertUtil;
import com.jalraria.view.xlistview.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class A0_InformationFragment extends Fragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener, BusinessResponse
{
	private Activity activity;
	private MyApplication app;

	/**
	 * Intent extra keys that carry the chosen item's url, title and overview to
	 * A0_1_InfoBrowserAty.
	 */
	public static final String KEY_URL = "url";
	public static final String KEY_TITLE = "title";
	public static final String KEY_OVERVIEW = "overview";

	/**
	 * The adapter holds this same list instance, so clearing and refilling it followed by
	 * notifyDataSetChanged refreshes the rows.
	 */
	private ArrayList<A_INFORMATION> mInfoList = new ArrayList<A_INFORMATION>(10);
	private XListView lvInfos;
	private A1_InformationListAdapter mInfoListAdaper;
	private A_InfomationModel mInfoModel;
	/**
	 * Category index from the constructor; getInfo handles 0 to 6, and any other value sends no
	 * request.
	 */
	private int mPostiont = 0;
	private int mPage = 1;
	/**
	 * 0 for the plain load on resume, 1 for pull refresh and 2 for load more; the mode is passed
	 * to the model and picks which list animation the response stops.
	 */
	private int mMode = 0;
	private final String namePage = "A0_InformationFragment";

	private BusinessResponse mInfoCountListener = new BusinessResponse()
	{
		@Override
		public void OnMessageResponse(String url, JSONObject jo, int funcid) throws JSONException
		{
		}
	};

	@SuppressLint("ValidFragment")
	public A0_InformationFragment(int postiont)
	{
		super();
		this.mPostiont = postiont;
	}

	/**
	 * activity and app must be set before initData, because the model needs the activity and the
	 * application database.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		activity = getActivity();
		app = (MyApplication)activity.getApplication();

		View rootView = inflater.inflate(R.layout.a0_fragment_information, null);

		initData();
		initView(rootView);

		return rootView;
	}

	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Runs on every resume with the last mode and page, so returning to the fragment asks for
		// data again.
		getInfo(mMode);

		MobclickAgent.onPageStart(namePage);
	}

	@Override
	public void onPause()
	{
		super.onPause();

		MobclickAgent.onPageEnd(namePage);
	}

	private void initView(View v)
	{
		this.mInfoListAdaper = new A1_InformationListAdapter(activity, mInfoList);
		this.lvInfos = (XListView)v.findViewById(R.id.lv_informations);
		lvInfos.setRefreshTimeVisibility(View.GONE);// 设置刷新时间不显示
		lvInfos.setPullRefreshEnable(true);
		lvInfos.setPullLoadEnable(false);
		lvInfos.setXListViewListener(this);
		lvInfos.setOnItemClickListener(this);
		lvInfos.setAdapter(mInfoListAdaper);
	}

	private void initData()
	{
		mInfoModel = new A_InfomationModel(activity, app.g_database.m_DB);
		mInfoModel.addResponseListener(this);
	}

	private void getInfo(int arg)
	{
		switch (mPostiont)
		{
			case 0:
				mInfoModel.getHomepageInfo(mPage, arg);
				break;
			case 1:
				mInfoModel.getNewInfo(mPage, arg);
				break;
			case 2:
				mInfoModel.getManageInfo(mPage, arg);
				break;
			case 3:
				mInfoModel.getIntraoralInfo(mPage, arg);
				break;
			case 4:
				mInfoModel.getOrthodonticsInfo(mPage, arg);
				break;
			case 5:
				mInfoModel.getRepairInfo(mPage, arg);
				break;
			case 6:
				mInfoModel.getPlantInfo(mPage, arg);
				break;
		}
	}

	@SuppressWarnings("unchecked")
	private void updateListView()
	{
		if (mInfoListAdaper != null)
		{
			mInfoListAdaper.notifyDataSetChanged();
		}
		else
		{
			mInfoListAdaper = new A1_InformationListAdapter(activity, mInfoList);
			lvInfos.setAdapter(mInfoListAdaper);
		}
	}

	@Override
	public void onRefresh()
	{
		// A refresh always starts again from page 1.
		this.mPage = 1;
		mMode = 1;
		getInfo(mMode);
	}

	@Override
	public void onLoadMore()
	{
		// The page is raised before the request, so after the first page, load more asks for page
		// 2, then 3, and so on.
		mPage++;
		mMode = 2;
		getInfo(mMode);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The row id is used as the index into mInfoList.
		A_INFORMATION infomation = mInfoList.get((int)id);
		Intent intent = new Intent();
		intent.setClass(activity, A0_1_InfoBrowserAty.class);
		intent.putExtra(KEY_URL, infomation.url);

        intent.putExtra(KEY_TITLE, infomation.title);
        intent.putExtra(KEY_OVERVIEW, infomation.overview);

        startActivity(intent);

        @SuppressWarnings("unused")
		String session = null;
		@SuppressWarnings("unused")
		String userid = null;
		if (MyApplication.m_user != null)
		{
			session = MyApplication.m_user.session;
			userid = MyApplication.m_user.userid;
		}
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, int funcid) throws JSONException
	{
		// Only the animation that matches the request mode is stopped; mode 0 stops neither.
		if (1 == mMode)
		{
			lvInfos.stopRefresh();
		}
		else
			if (2 == mMode)
			{
				lvInfos.stopLoadMore();
			}

		// Load more is turned on only once a first response has arrived.
		lvInfos.setPullLoadEnable(true);
		// The list is rebuilt only when the model holds more items than are shown: for example,
		// with 10 shown and 20 in the model it is refilled and sorted in A_INFORMATION's natural
		// order; with 20 and 20 nothing changes.
		if (mInfoList.size() < mInfoModel.getInfo().size())
		{
			mInfoList.clear();

			ConvertUtil<A_INFORMATION> convert = new ConvertUtil<A_INFORMATION>();
			convert.map2list(mInfoModel.getInfo(), mInfoList);
			Collections.sort(mInfoList);

			updateListView();
		}
	}

}
