/*
 * Lets the user browse four message-template categories on a ViewPager and open the system SMS app
 * addressed to the number passed in the intent extras. Each page is a C3_MsgModeFragment built
 * from its category title and that number. The four TrackView tabs sit in mTabs in the same order
 * as titles, so a tab's index is its page index. Taps jump to a page through tabSelected, while
 * swipes blend the two neighbouring tabs in onPageScrolled.
 */
package com.jalraria.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalraria.basedata.MyApplication;
import com.jalraria.doctor.R;
import com.jalraria.fragment.C3_MsgModeFragment;
import com.jalraria.model.BusinessResponse;
import com.jalraria.doctor.app.view.TrackView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class C2_MessageSendActivityNew extends BaseActivity implements View.OnClickListener,ViewPager.OnPageChangeListener,BusinessResponse
{
	private View m_vBack;
	private ViewPager		vp_msg;
	private TrackView  tv_all;
	private TrackView  tv_visit;
	private TrackView  tv_care;
	private TrackView  tv_advice;
	private Button			btSend;
	public String number;
	private MyApplication	m_app = null;
	private TextView
	m_tvTitle;
	private String[] titles = {"全部","医嘱","回访","保健"};
	/**
	 * Positions in this list are page positions, so tabs are added in the order of titles, which
	 * differs from the order the views are looked up.
	 */
	private ArrayList<TrackView> mTabs = new ArrayList<TrackView>();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c2_activity_send_msg_new);

		m_app = (MyApplication) this.getApplication();
		m_vBack = findViewById(R.id.back);
		m_tvTitle = (TextView) findViewById(R.id.title);
		vp_msg	  = (ViewPager) findViewById(R.id.vp_msg);
		this.btSend  = (Button) findViewById(R.id.btSend);

		m_tvTitle.setText("发送短信");
		m_vBack.setOnClickListener(this);
		btSend.setOnClickListener(this);

		tv_all = (TrackView) findViewById(R.id.tv_all);
		tv_visit = (TrackView) findViewById(R.id.tv_visit);
		tv_care = (TrackView) findViewById(R.id.tv_care);
		tv_advice = (TrackView) findViewById(R.id.tv_advice);
		
		mTabs.add(tv_all);
		mTabs.add(tv_advice);
		mTabs.add(tv_visit);
		mTabs.add(tv_care);
		
		tv_all.setOnClickListener(this);
		tv_visit.setOnClickListener(this);
		tv_care.setOnClickListener(this);
		tv_advice.setOnClickListener(this);

		MsgTypeAdapter mAdapter = new MsgTypeAdapter(getSupportFragmentManager(), titles);
		vp_msg.setAdapter(mAdapter);
		vp_msg.setOnPageChangeListener(this);
		// The number is read once here and is used both by every page and by the send button.
		this.number = this.getIntent().getExtras().getString("number");
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		
		//如果滑动了 
		if(positionOffset>0){
			TrackView left = mTabs.get(position);
			TrackView right = mTabs.get(position+1);
			
			left.setProgress(1 - positionOffset);
			right.setProgress(positionOffset);
		
		}
	}

	@Override
	public void onPageSelected(int position) {
		
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.tv_all:
			tabSelected(0);
			break;
		case R.id.tv_advice:
			tabSelected(1);
			break;
		case R.id.tv_visit:
			tabSelected(2);
			break;
		case R.id.tv_care:
			tabSelected(3);
			break;

		case R.id.back:
			this.finish();
			break;
		case R.id.btSend:
			// The send button only opens the SMS app to this number with an empty body; no
			// template text is passed along.
			Uri uri = Uri.parse("smsto:"+this.number); //联系人的电话号码
			Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
			intent.putExtra("sms_body", ""); //此处为需要发送的文本
			startActivity(intent);
		}
	}

	private void tabSelected(int position) {
		// Every tab is cleared first so that only the chosen one shows full progress. The page
		// then changes without smooth scrolling.
		for(TrackView tab : mTabs){
			tab.setProgress(0);
		}
		TrackView tab2 = mTabs.get(position);
		tab2.setProgress(1);
		vp_msg.setCurrentItem(position,false);
	}
	
	@Override
	public void OnMessageResponse(String url, JSONObject jo, int funcid) throws JSONException
	{

	}

	private class MsgTypeAdapter extends FragmentStatePagerAdapter{
		public  String[] msg_titles;

		public MsgTypeAdapter(FragmentManager fm,String[] titles) {
			super(fm);
			msg_titles = titles;
		}

		@Override
		public int getCount() {
			// A null title array gives no pages.
			return msg_titles==null?0:msg_titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentStatePagerAdapter asks for pages on demand, and each call builds a new
			// fragment for that title.
			String title = msg_titles[position];
			
			return C3_MsgModeFragment.newInstance(title,number);
		}
	}
}
