/*
 * Shows the doctor's personal page and sends each tapped entry to its activity. It refreshes the
 * name and avatar from MyApplication.m_user whenever the page becomes visible. Scanner results
 * come back through onActivityResult, keyed by the request codes below. Each non-empty code goes
 * either to the QR-parsing model (funcid 631) or to the clinic-binding model (funcid 151). Both
 * models report back to OnMessageResponse, which opens the sign-in or game page or reloads the
 * clinic list. rootView and sContext are set in onCreateView, and onActivityCreated then builds
 * views and models from them.
 */
package com.jalraria.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalraria.doctor.app.activity.CaptureActivity;
import com.jalraria.activity.F1_UserInfoAty;
import com.jalraria.activity.F3_0_ShakeAty;
import com.jalraria.activity.F3_GiftListAty;
import com.jalraria.activity.F4_SignAty;
import com.jalraria.activity.F7_ClinicAty;
import com.jalraria.activity.F8_MoreAty;
import com.jalraria.basedata.MyApplication;
import com.jalraria.doctor.R;
import com.jalraria.model.AnalyticalQRCodeModel_631;
import com.jalraria.model.AssociatedClinicModel_151_123;
import com.jalraria.model.BusinessResponse;
import com.jalraria.model.GetMyClinicListModel_152;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.util.ToastUtil;
import com.jalraria.util.Utils;
import com.jalraria.doctor.app.view.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.jalraria.doctor.app.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @explain 个人主页
 */
public class F0_UserFragment extends Fragment implements View.OnClickListener ,BusinessResponse{
	/**
	 * Used for both MobclickAgent.onPageStart and onPageEnd, so each start/end pair refers to the
	 * same page name.
	 */
	private final String namePage = "F0_UserFragment"; // 友盟  定义本页面的名称
	private TextView tv_name; // 姓名
	private LinearLayout LL_scan, LL_giftlist, LL_sign, LL_share, LL_kqb, LL_clinic, LL_coupon, LL_sync, LL_more;
	private  RoundImageView RoudImg_headview; // 圆形头像
	private Context sContext;//上下文
	private View rootView;
	private AnalyticalQRCodeModel_631 AnalyticalQRCodeModel; // 解析二维码
	private AssociatedClinicModel_151_123 associatedClinicModel;// 绑定诊所
	private CheckBox cb_sync;
	/**
	 * The three request codes must differ so onActivityResult can tell which launch returned.
	 */
	private static final int  RESULT_USERINFO = 555 ; //个人信息 返回标识
	private static final int  RESULT_SCAN = 444 ; //扫一扫 返回标识
	private static final int  RESULT_SIGN = 333 ; //签到 返回标识
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Every Intent, model and toast in this class uses sContext, so it is null until this
		// runs.
		sContext = getActivity();
		rootView = inflater.inflate(R.layout.f0_userfragement,container,false);
		return rootView;
	}
	/**
	 * @explain 页面的初始化
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        // initView must run before initViewData, which hides views it looks up, and initData must
        // run before any scan result arrives, because sign and addClinic use the models it
        // creates.
        initView();
        initData();
        initViewData();
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
        // Showing or hiding the fragment with a transaction does not call onResume or onPause, so
        // refresh and page analytics are repeated here.
        if (hidden == false) {
            // 刷新界面
        	updateData();
            MobclickAgent.onPageStart(namePage);
        } else {
            MobclickAgent.onPageEnd(namePage);
        }
	}
	
	@Override
	public void onResume() {
		super.onResume();
		updateData();
		MobclickAgent.onPageStart(namePage);
	}
	@Override
	public void onPause() {
		super.onPause();
        MobclickAgent.onPageEnd(namePage);
	}
	
	/**
	 * @explain 初始化数据
	 */
	private void initData() {
		associatedClinicModel = new AssociatedClinicModel_151_123(sContext);
		// Registering this fragment makes OnMessageResponse receive the model's reply, told apart
		// from the QR model's by funcid.
		associatedClinicModel.addResponseListener(this);
		
		AnalyticalQRCodeModel = new AnalyticalQRCodeModel_631(sContext);
		AnalyticalQRCodeModel.addResponseListener(this);
	}
	
	/**
	 * @explain 初始化控件
	 */
	private void initView() {
		View vTop = rootView.findViewById(R.id.RL_topview);
		ViewGroup.LayoutParams Params = vTop.getLayoutParams();
		// Only logs the top view's size; the params are not changed.
		Logger.info("Paramswidthbefore-----" + Params.width +"----Paramsheightbefore------" + Params.height);
		// 个人中心头像
		RoudImg_headview = (RoundImageView)rootView.findViewById(R.id.RoudImg_headview);
		RoudImg_headview.setOnClickListener(this);
		// 姓名
		tv_name = (TextView) rootView.findViewById(R.id.tv_name);
		// 扫一扫
		LL_scan = (LinearLayout) rootView.findViewById(R.id.LL_scan);
		LL_scan.setOnClickListener(this);
		// 礼物
		LL_giftlist = (LinearLayout) rootView.findViewById(R.id.LL_giftlist);
		LL_giftlist.setOnClickListener(this);
		// 签到
		LL_sign = (LinearLayout) rootView.findViewById(R.id.LL_sign);
		LL_sign.setOnClickListener(this);
		// 分享
		LL_share = (LinearLayout) rootView.findViewById(R.id.LL_share);
		LL_share.setOnClickListener(this);
		// 看齐币
		LL_kqb = (LinearLayout) rootView.findViewById(R.id.LL_kqb);
		LL_kqb.setOnClickListener(this);
		// 诊所
		LL_clinic = (LinearLayout) rootView.findViewById(R.id.LL_clinic);
		LL_clinic.setOnClickListener(this);
		// 优惠券
		LL_coupon = (LinearLayout) rootView.findViewById(R.id.LL_coupon);
		LL_coupon.setOnClickListener(this);
		// 缓存同步
		LL_sync = (LinearLayout) rootView.findViewById(R.id.LL_sync);
		LL_sync.setOnClickListener(this);
		// 更多
		LL_more = (LinearLayout) rootView.findViewById(R.id.LL_more);
		LL_more.setOnClickListener(this);
		cb_sync = (CheckBox) rootView.findViewById(R.id.cb_sync);
		cb_sync.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// TODO同步
			}
		});
		
	}
	/**
	 * @explain 初始化页面数据
	 */
	private void initViewData() {
		//隐藏以下选项
		
		//分享
		LL_share.setVisibility(View.GONE);
		//看齐币
		LL_kqb.setVisibility(View.GONE);
		// 优惠券
		LL_coupon.setVisibility(View.GONE);
		//隐藏最底下的横线
		View view_line = rootView.findViewById(R.id.view_line);
		view_line.setVisibility(View.GONE);
	}
	/**
	 * @explain 更新数据
	 */
	private void updateData() {
		// 更新状态
		if (null != MyApplication.m_user.docoter_info.name) {
			// A null name skips both the text and avatar update. An empty name shows the bound
			// mobile number passed through Utils.getStringHide instead.
			String name = MyApplication.m_user.docoter_info.name;
			if(TextUtils.isEmpty(name)){//如果名字为空
				//则显示手机号并且隐藏一部分
				tv_name.setText(Utils.getStringHide(MyApplication.m_user.bindmobile));
			}else{//如果名字不为空，则显示名字
				tv_name.setText(name);
			}
			// 更新头像
			String head_url = MyApplication.m_user.docoter_info.picture;
			ImageLoader.getInstance().displayImage(head_url,RoudImg_headview,MyApplication.options);
		}
	}
	
	@Override
	public void onClick(View v) {
		// When CommonUtils.isFastDoubleClick returns true the tap is ignored, so a quick double
		// tap does not open two activities.
		if(!CommonUtils.isFastDoubleClick()){
			Intent i = new Intent();
			switch (v.getId()) {
			
			case R.id.RoudImg_headview:// 个人中心
				i.setClass(sContext, F1_UserInfoAty.class);
				// Started for a result so a returned code 1001 can clear the login in
				// onActivityResult.
				startActivityForResult(i, RESULT_USERINFO);
				break;
	        //扫一扫
			case R.id.LL_scan:
				i.setClass(sContext, CaptureActivity.class);
				startActivityForResult(i, RESULT_SCAN);
				break;
			case R.id.LL_giftlist:// 礼物盒子
				i.setClass(sContext, F3_GiftListAty.class);
				startActivity(i);
				break;
			//签到有礼，扫描二维码
			case R.id.LL_sign:// 扫一扫
				// Opens the same scanner as LL_scan but with its own title, notice text and
				// request code, so the result only goes to sign().
				i.setClass(sContext, CaptureActivity.class);
				i.putExtra("title", "扫一扫");
				i.putExtra("text", "签到有礼功能仅在牙医管家&KQ88全国巡讲或展会现场使用");
				startActivityForResult(i, RESULT_SIGN);
				break;
			case R.id.LL_clinic:// 诊所
				i.setClass(sContext, F7_ClinicAty.class);
				startActivity(i);
				break;
			case R.id.LL_more:// 设置
				i.setClass(sContext, F8_MoreAty.class);
				startActivity(i);
				break;
			// Share, coin, coupon and sync entries have click listeners but no case, so tapping
			// them does nothing.
			default:
				break;
			}
		}
	}
	
	/**
	 * 处理返回的数据,根据结果判断是否登录过期
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The int extra "RESULT_OK" decides the outcome: 0 returns without calling super, 1001
		// clears the session via Utils.ReLoginClear, and any other value just calls super.
		if(requestCode == RESULT_USERINFO){
			Activity at = getActivity();
			// RESULT_OK is the static Activity constant read through the instance. A cancelled
			// result or null data falls through to the final super call.
			if (at.RESULT_OK == resultCode && null != data) {
				int result = data.getIntExtra("RESULT_OK", 0);
				if (result == 0) {
					return;
				} else if (result == 1001) {
					Utils.ReLoginClear(sContext);
				}
				super.onActivityResult(requestCode, resultCode, data);
				return;
			}
		}else if(requestCode == RESULT_SIGN){ //签到有礼功能
			Activity at = getActivity();
			if (at.RESULT_OK == resultCode && null != data) {
				String result = data.getStringExtra("Code");
				Logger.infoTagged("F0_UserFragment_RESULT_SIGN", result);
				// A missing or empty "Code" extra gives the invalid-code toast and stops, so sign
				// never receives an empty string.
				boolean isEnvir = TextUtils.isEmpty(result);
				if(isEnvir == true){
					ToastUtil.show(sContext, "无效二维码", 1);
					return ;
				}
				sign(result);
				super.onActivityResult(requestCode, resultCode, data);
				return;
			}
		}else if (requestCode == RESULT_SCAN) {
			Activity at = getActivity();
			if (at.RESULT_OK == resultCode && null != data) {
				String  result = data.getStringExtra("Code");
				Logger.infoTagged("F0_UserFragment_RESULT_SCAN", result);
				boolean isEnvir = TextUtils.isEmpty(result);
				if(isEnvir == true){
					ToastUtil.show(sContext, "无效二维码", 1);
					return ;
				}
				//如果是微信签到的二维码，则走牙医管家内部的签到
				if(result.startsWith("http://weixin.qq.com/q")){
					sign( result);
				}else{
					// 绑定诊所
					addClinic(result);
				}
			}
		}
		// Reached for unknown request codes, cancelled or data-less results, and a successful
		// RESULT_SCAN, which has no early return.
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 签到功能
	 * @param hex 二维码上的信息
	 */
	private void sign(String hex){
		// 631 is the funcid echoed back to OnMessageResponse, where value and type are read from
		// this same model.
		AnalyticalQRCodeModel.AnalyticalQRCode(631, hex);
	}
	
	/**
	 * 添加诊所
	 * @param hex	二维码
	 */
	private void addClinic(String hex){
		// Scan results reaching here are already non-empty, so the toast branch only runs for
		// other callers.
		if(!TextUtils.isEmpty(hex)){
			associatedClinicModel.AssociatedClinic(151, MyApplication.m_user.session, MyApplication.m_user.userid, hex);
		}else{
			ToastUtil.show(sContext, "扫描的二维码不正确", 1);
		}
	}
	@Override
	public void OnMessageResponse(String url, JSONObject jo, int funcid)
			throws JSONException {
		// Only replies with code 1 are handled; others are ignored silently. A reply without
		// "code" makes getInt throw JSONException to the caller.
		if (null != jo && jo.getInt("code") == 1) {
			if (funcid == 631) {
				//抽奖码
				String strGameId = AnalyticalQRCodeModel.value;
				//类型 1. 大转盘，2. 摇摇乐，3. 抢红包，4. 签到
				int type = AnalyticalQRCodeModel.type;
				Logger.infoTagged("631","----------------" + type);
				// An empty game id in a successful reply is treated as a server error, and no page
				// is opened.
				if(TextUtils.isEmpty(strGameId)){
					ToastUtil.show(sContext, "服务器错误", 1);
					return ;
				}
				//签到
				if(type == 4){
					// Type 4 opens the sign-in page with the id as "kid". Types 1 to 3 all open
					// the shake page with "game_id". Any other type does nothing.
					Intent intent = new Intent();
					intent.setClass(sContext, F4_SignAty.class);
					intent.putExtra("kid", strGameId);
					startActivity(intent);
				}else if(type < 4 && type >= 1){
					Intent intent = new Intent();
					intent.putExtra("return", false);
					intent.putExtra("game_id", strGameId);
					intent.setClass(sContext, F3_0_ShakeAty.class); //所有的游戏都走这个跳入页面
					startActivity(intent);
				}
				
			}else if(funcid == 151){//绑定诊所
				// Builds a new list model without registering a listener, so its reply does not
				// come back here. The success toast appears without waiting for it.
				GetMyClinicListModel_152 myclinicModel = new GetMyClinicListModel_152(sContext);
				myclinicModel.getMyclinicList(MyApplication.m_user.session, MyApplication.m_user.userid);
				ToastUtil.show(sContext, "添加诊所成功", 1);
			}
		}
	}
	
}
