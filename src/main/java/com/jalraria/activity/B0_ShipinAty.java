/*
 * Switches between three content fragments (online school, video, operate) using radio buttons
 * above one container, and forwards searches to the fragment on screen. initData puts the
 * online-school fragment in place with replace and marks it as current. Later switches go through
 * addContent, which hides the current fragment and then adds or shows the target, so each fragment
 * keeps its state. selcter_view records which fragment is shown and decides where onSearch sends a
 * query. The search box is hidden for the operate fragment, which shows a title instead, and the
 * loading dialog from onCreate is dismissed when OnMessageResponse is called.
 */
package com.jalraria.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.fragment.A0_InformationFragment;
import com.jalraria.fragment.B0_OnlineSchoolFragment;
import com.jalraria.fragment.B1_Kq88VCDFragment;
import com.jalraria.fragment.B2_OperateFragment;
import com.jalraria.model.BusinessResponse;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.util.Utils;
import com.base.view.DialogHelper;
import com.jalraria.doctor.app.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class B0_ShipinAty extends BaseActivity implements View.OnClickListener, BusinessResponse {

	private DialogHelper pd;
	private RadioButton rbOnlineSchool;
	private RadioButton rbVideo;
	private RadioButton rbOperate;
	private Fragment curFragment;
	public static final int OnlineSchool = 1;
	public static final int Video = 2;
	public static final int Operate = 3;
	private B1_Kq88VCDFragment fragVideo;
	private B2_OperateFragment fragOperate;
	private B0_OnlineSchoolFragment fragOnlineSchool;
	private ImageView ivBack;
	private LinearLayout LL_search;
	private EditText et_search;
	private ImageView iv_clear;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b0_shipin);
		initView();
		initData();
		pd = new DialogHelper(B0_ShipinAty.this);
		pd.showLoading("加载中...");

	}

	private TextView tv_title;

	private void initData() {
		fm = getSupportFragmentManager();

		fragOnlineSchool = new B0_OnlineSchoolFragment();
		curFragment = fragOnlineSchool;
		addFragmentToStack(fragOnlineSchool);
		// 1 equals OnlineSchool, which matches the fragment just added.
		selcter_view = 1;// onlineschool
	}

	private void initView() {
		rbOnlineSchool = (RadioButton) findViewById(R.id.rb_online_school);
		rbVideo = (RadioButton) findViewById(R.id.rb_video);
		rbOperate = (RadioButton) findViewById(R.id.rb_operate);
		rbOnlineSchool.setOnClickListener(this);
		rbVideo.setOnClickListener(this);
		rbOperate.setOnClickListener(this);
		ivBack = (ImageView) findViewById(R.id.back);
		ivBack.setOnClickListener(this);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setVisibility(View.GONE);

		LL_search = (LinearLayout) findViewById(R.id.LL_search);
		et_search = (EditText) findViewById(R.id.et_search);
		iv_clear = (ImageView) findViewById(R.id.iv_clear);
		iv_clear.setOnClickListener(this);
		et_search.addTextChangedListener(textwatcher);
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The search action reads the trimmed text, and actions that
				// CommonUtils.isFastDoubleClick() reports as repeats are skipped; returning false
				// leaves the default handling of the action in place.
				if (!CommonUtils.isFastDoubleClick()) {
					String strkey = v.getText().toString().trim();
					onSearch(strkey);
				}
				return false;
			}
		});

	}

	/**
	 * Only the online-school and video fragments receive queries, so while Operate is selected the
	 * query is dropped. fragVideo cannot be null here while Video is selected, because the
	 * rb_video branch creates it before setting selcter_view.
	 */
	private void onSearch(String strkey) {
		if (selcter_view == OnlineSchool) {
			fragOnlineSchool.onSearch(strkey);
		} else if (selcter_view == Video) {
			fragVideo.onSearch(strkey);
		}

	}

	TextWatcher textwatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Emptying the box, by typing or through iv_clear, hides the clear icon and sends an
			// empty query to the fragment on screen.
			if (TextUtils.isEmpty(s)) {
				iv_clear.setVisibility(View.GONE);
				onSearch("");
			} else {
				iv_clear.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.iv_clear:
			// setText("") also triggers afterTextChanged, which sends the empty search.
			et_search.setText("");
			iv_clear.setVisibility(View.GONE);

			break;
		case R.id.rb_online_school:
			if (fragOnlineSchool == null) {
				fragOnlineSchool = new B0_OnlineSchoolFragment();
			}
			addContent(curFragment, fragOnlineSchool);
			selcter_view = OnlineSchool;
			tv_title.setVisibility(View.GONE);
			LL_search.setVisibility(View.VISIBLE);
			et_search.setHint("搜索网校课程");
			break;
		case R.id.rb_video:
			if (fragVideo == null) {
				fragVideo = new B1_Kq88VCDFragment();
			}
			addContent(curFragment, fragVideo);
			selcter_view = Video;
			tv_title.setVisibility(View.GONE);
			LL_search.setVisibility(View.VISIBLE);
			et_search.setHint("搜索口腔视频");
			break;
		case R.id.rb_operate:
			if (fragOperate == null) {
				fragOperate = new B2_OperateFragment();
			}
			addContent(curFragment, fragOperate);
			selcter_view = Operate;
			tv_title.setVisibility(View.VISIBLE);
			LL_search.setVisibility(View.GONE);
			break;
		}
	}

	FragmentManager fm;
	public int selcter_view;

	private void addContent(Fragment from, Fragment to) {
		// Selecting the fragment already on screen does nothing. hide(from) also works on the
		// first switch, because initData added the online-school fragment with replace.
		if (curFragment != to) {
			curFragment = to;
			FragmentTransaction ft = fm.beginTransaction();
			// from 只有hide没有remove,所以只隐藏
			if (!to.isAdded()) {
				// to第一次执行的时候从来没有加载
				ft.hide(from).add(R.id.fl_fragment_container, to).commit();
				Logger.info("hide" + from + "add" + to);
			} else {
				// to已经添加过，成功show出来
				ft.hide(from).show(to).commit();
				Logger.info("hide" + from + "show" + to);
			}
		}
	}

	private void addFragmentToStack(Fragment fragment) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.fl_fragment_container, fragment);
		ft.commit();
	}

	/**
	 * A three-page adapter that builds a new A0_InformationFragment for each position from 0 to 2.
	 */
	public class StudyPagerAdapter extends FragmentStatePagerAdapter {
		private final int TAB_NUM = 3;

		public StudyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return new A0_InformationFragment(position);
		}

		@Override
		public int getCount() {
			return TAB_NUM;
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}

	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, int funcid) throws JSONException {
		pd.dismissQuietly();
	}

}
