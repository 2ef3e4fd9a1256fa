/*
 * Shows the discounts that can be applied to the items passed in as "disposes" and lets the user
 * toggle them, then hands the recalculated items and the chosen discounts back to the caller.
 * onCreate reads the extras first. If a studyidentity or customerid is present, it requests the
 * discount list from the server; if both are missing, it uses the "beans" extra directly. Either
 * way the beans are sorted by item position and wrapped in a DiscountCalculator, which the adapter
 * and every toggle then share. The title bar's right button returns the calculator's disposes and
 * filtered beans with RESULT_OK.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.base.bean.MutilBean;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.MemberApi2;
import com.jalraria.doctor.app.adapter.AvalibleDiscountAdapter;
import com.jalraria.doctor.app.bean.Cardtype;
import com.jalraria.doctor.app.bean.CouponList;
import com.jalraria.doctor.app.bean.DiscountBean;
import com.jalraria.doctor.app.bean.Dispose;
import com.jalraria.doctor.app.bean.Festival;
import com.jalraria.doctor.app.bean.Vip;
import com.jalraria.doctor.app.utils.DiscountCalculator;
import com.jalraria.doctor.app.utils.recyclerutil.CusLinearLayoutManager;
import com.jalraria.doctor.task.RequestTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * @description 获取折扣之后的可选折扣列表
 */
public class AvalibleDiscountDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	
	private RecyclerView recyclerView;
	private AvalibleDiscountAdapter discountAdapter;
	private String studyIdentity;
	private String customerId;

	/**
	 * Copied from the "disposes" extra and passed to every DiscountCalculator built here; on
	 * completion the calculator's getDisposes result is returned in its place.
	 */
	private ArrayList<Dispose> disposes = new ArrayList<Dispose>();//项目

	/**
	 * Read once by restoreCheckedState and then cleared, so its checks are applied only to the
	 * first server list.
	 */
	private ArrayList<MutilBean> preselectedBeans;//上一个页面选中的pay
	private boolean hasNoIdentity;//是否无studyidentity和customerid
	/**
	 * Stays null until a bean list has been loaded; onClick then closes the screen without setting
	 * a result.
	 */
	private DiscountCalculator discountHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_av_discount_detail);
		// parseIntent must run first, because loadDiscounts and initView both read the identity
		// fields and hasNoIdentity; initView creates the adapter that onDiscountLoaded fills.
		parseIntent(getIntent());
		loadDiscounts();
		initView();
	}
	
	private void parseIntent(Intent intent){
		if(intent == null){
			return;
		}

		if (intent.hasExtra("studyidentity")) {
			studyIdentity = intent.getStringExtra("studyidentity");
		}
		if (intent.hasExtra("customerid")) {
			customerId = intent.getStringExtra("customerid");
		}
		// True only when both ids are missing or empty; in that case no request is made and
		// initView builds the list from the "beans" extra.
		this.hasNoIdentity = TextUtils.isEmpty(studyIdentity) && TextUtils.isEmpty(customerId);

		disposes.clear();
		// The "disposes" extra is expected to be present; its contents replace whatever the field
		// list held.
		ArrayList<Dispose> intentdata = (ArrayList<Dispose>) intent.getSerializableExtra("disposes");
		if (intentdata.size() > 0) {
			disposes.addAll(intentdata);
		}
		if (intent.hasExtra("multibean")) {
			preselectedBeans = (ArrayList<MutilBean>) intent.getSerializableExtra("multibean");
		}
	}

	private void initView(){
		initTitleBar();
		titleBar.titleView.setText("可用折扣");
		titleBar.setRightButton("完成", this);

		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		discountAdapter = new AvalibleDiscountAdapter(context, new ArrayList<>());
		discountAdapter.setOnItemClickListener(this);
		recyclerView.setLayoutManager(new CusLinearLayoutManager(context, RecyclerView.VERTICAL, false));
		recyclerView.setAdapter(discountAdapter);

		// Local path: with no identity the beans come straight from the caller, since
		// loadDiscounts returned without a request.
		if(hasNoIdentity){
			if (!getIntent().hasExtra("beans")) return;
			ArrayList<MutilBean> beans = (ArrayList<MutilBean>) getIntent().getSerializableExtra("beans");
			if (beans == null) return;
			// Ascending by getItemPosition: for positions 3 and 5 the comparator returns 3 - 5 =
			// -2, so position 3 is listed first.
			Collections.sort(beans, new Comparator<MutilBean>() {

				@Override
				public int compare(MutilBean lhs, MutilBean rhs) {
					return lhs.getItemPosition() - rhs.getItemPosition();
				}
			});
			discountHelper = new DiscountCalculator(disposes, beans);
			// Called with true on first setup, while each toggle calls it with false.
			discountHelper.refreshEnableState(true);
			discountAdapter.updateData(discountHelper.getBeans());
		}
	}

	/**
	 * Result of the request started in loadDiscounts. A null response only hides the loading
	 * indicator and leaves the list empty.
	 */
	private void onDiscountLoaded(int requestType, Object responseData){
		dismissLoading();
		if (responseData != null) {
			DiscountBean discountBean = (DiscountBean) responseData;
			ArrayList<MutilBean> beans = discountBean.getList();
			
			// Runs before the calculator is built, so the calculator starts with the checks
			// carried over from the previous screen.
			restoreCheckedState(beans);
			
			Collections.sort(beans, new Comparator<MutilBean>() {

				@Override
				public int compare(MutilBean lhs, MutilBean rhs) {
					int diff = lhs.getItemPosition() - rhs.getItemPosition();
					return diff;
				}
			});
			discountHelper = new DiscountCalculator(disposes, beans);
			discountHelper.refreshEnableState(true);
			discountAdapter.updateData(discountHelper.getBeans());
		}
	}
	
	/**
	 * Each checked bean from the previous screen checks the first new bean with an equal card id;
	 * beans that match nothing are dropped.
	 */
	private void restoreCheckedState(ArrayList<MutilBean> newBeans){
		//恢复选中pay
		if (preselectedBeans != null && preselectedBeans.size() != 0) {
			int listlen = newBeans.size();
			int prelen = preselectedBeans.size();
			for (int i = 0; i < prelen; i++) {
				MutilBean coupon = preselectedBeans.get(i);

				// 如果章券被选中
				if (coupon.isChecked()) {
					for (int j = 0; j < listlen; j++) {
						if (coupon.getCardid().equals(newBeans.get(j).getCardid())) {
							newBeans.get(j).setChecked(true);
							break;
						}
					}
				}
			}
			preselectedBeans.clear();
		}
	}
	
	/**
	 * Ignores disabled beans. Unchecking resets use, enable and order, clears the check and asks
	 * the calculator to recalculate. Checking stamps the order with the current time and
	 * dispatches on id: 1 vip, 2 coupon (cardtype 1, 2 or 3), 3 card, 4 festival. Any other id or
	 * cardtype only flips the flag. Both paths end by refreshing enable states and redrawing every
	 * row.
	 */
	public void toggleBeanSelection(long id, MutilBean bean){
		if(!bean.isEnable()){
			return;
		}

		if (bean.isChecked()) {
			bean.setUse(false);
			bean.setEnable(true);
			bean.setOrder(0L);
		}

		bean.setChecked(!bean.isChecked());
		// The order holds the selection time in milliseconds, so a bean checked later gets a
		// larger order; an unchecked bean gets 0.
		bean.setOrder(bean.isChecked() ? System.currentTimeMillis() : 0L);

		if(!bean.isChecked()){
			discountHelper.recalculate();

		} else {
			if (id == 2L) {//优惠券
				CouponList coupon = (CouponList) bean;

				switch (coupon.getCardtype()) {
					case 1: {
						discountHelper.applyTempCoupon(coupon);
						break;
					}
					case 2: {
						discountHelper.applyCoupon(coupon);
						break;
					}
					case 3: {
						discountHelper.applyProportionalCoupon(coupon);
						break;
					}
					default:
						break;
				}

			} else if (id == 3L) {//会员卡
				discountHelper.applyCard((Cardtype) bean);

			} else if (id == 1L) {//vip
				discountHelper.applyVip((Vip) bean);

			} else if (id == 4L) {//节日优惠
				discountHelper.applyFestival((Festival) bean);
			}
		}

		discountHelper.refreshEnableState(false);
		discountAdapter.notifyDataSetChanged();
	}

	/**
	 * 获取可用折扣详情
	 */
	public void loadDiscounts(){
		// Without either id there is nothing to request, and the list comes from initView's local
		// path instead.
		if (TextUtils.isEmpty(customerId) && TextUtils.isEmpty(studyIdentity)) {
			return;
		}
		showLoading("正在加载中...");

		//获取折扣
		new RequestTask(context, 0, (requestType, responseData) -> onDiscountLoaded(requestType, responseData)){
			
			@Override
			public Object executeRunnableRequestData() {
				return MemberApi2.getDiscount(context, studyIdentity, customerId);
			}
		};	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.base_title_bar_rightTxt: {//完成
				// No calculator means no beans were loaded, so the screen closes without a result
				// and the caller receives a cancel.
				if (discountHelper == null) {
					finish();
					break;
				}
				Intent intent = new Intent();
				intent.putExtra("data", (ArrayList<Dispose>) discountHelper.getDisposes());
				// hasNoIdentity is passed on so the calculator can filter differently for locally
				// supplied beans.
				intent.putExtra("multibean", discountHelper.getFilteredBeans(hasNoIdentity));
				setResult(RESULT_OK, intent);
				finish();
				break;
			}
			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// id is the discount kind that toggleBeanSelection dispatches on; position indexes the
		// calculator's bean list, which is the list given to the adapter.
		toggleBeanSelection(id, discountHelper.getBeans().get(position));
	}
}
