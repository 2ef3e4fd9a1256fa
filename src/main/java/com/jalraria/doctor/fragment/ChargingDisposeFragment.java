/*
 * Drives one page of a charging screen: in list mode (position 0) it shows the items being billed
 * with their discounts, staff and remark, and in grid mode (position 1) it shows money summed per
 * fee type. Each editable field opens an input or picker screen with a numeric request code.
 * onActivityResult parses the reply and hands it to the ChargingListener, which pushes totals back
 * through public methods such as applyWholeDiscount, distributeThisFee, refreshSummary and
 * setTotals. The item rows held by the list adapter are the shared working state and are changed
 * in place. The arguments "studyid" and "position" and an N0_ChargingProActivity host are
 * required, and setAlipay must come before the view is built.
 */
package com.jalraria.doctor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.GridView;
import android.widget.TextView;

import com.base.bean.MutilBean;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.AvalibleDiscountDetailActivity;
import com.jalraria.doctor.app.activity.ChangeInfoInputAty;
import com.jalraria.doctor.app.activity.EmployeeActivity;
import com.jalraria.doctor.app.activity.N0_ChargingProActivity;
import com.jalraria.doctor.app.activity.N2_SelectPromotionActivity;
import com.jalraria.doctor.app.adapter.N0_DisposeProAdapter;
import com.jalraria.doctor.app.adapter.N0_FeetypeStatisticsAdapter;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.bean.CouponList;
import com.jalraria.doctor.app.bean.Dispose;
import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.bean.FeeType;
import com.jalraria.doctor.app.bean.Festival;
import com.jalraria.doctor.app.bean.Promotions;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.ActiveManager;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.DiscountCalculator;
import com.jalraria.doctor.app.view.FillListView;
import com.jalraria.doctor.api.ActiveRemote;
import com.jalraria.doctor.api.ClinicApi;
import com.jalraria.doctor.task.RequestTask;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Serves as its own click handler, as the row-callback target of N0_DisposeProAdapter, and as the
 * RequestTask callback for the promotion sync (flag 302).
 */
public class ChargingDisposeFragment extends BaseFragment implements View.OnClickListener,
		N0_DisposeProAdapter.OnDisposeListener, ResponseResultInterface {

	/**
	 * Bound in onCreateView; setters such as setRemark, setAssistant and bindData use them without
	 * null checks, so they may only be called once the view exists.
	 */
	private TextView totalText, promotionText, discountedAmountText, wholeDiscountText,
			thisFeeText, assistantNameText, nurseNameText, remarkText;// 总价,优惠，优惠后金额/整单折扣,本次收费,助理，护士,备注
	/**
	 * Read from the arguments in onCreate. With 0 only disposeList is inflated and with 1 only
	 * feeTypeGrid, so the other one stays null.
	 */
	private int position;// 位置
	private String studyId;
	/**
	 * Null in grid mode; methods that check it fall back to the cached disposes field.
	 */
	private FillListView disposeList;// 单项
	private GridView feeTypeGrid;// 汇总分析
	private DoctorInfo doctorInfo, assistantInfo, nurseInfo;// 关联医生,助理,护士
	/**
	 * Set by bindData and setTotalAmount; getMaxDiscountAmount scales it by the clinic's maximum
	 * discount.
	 */
	private double totalAmount;// 原始金额
	private ArrayList<Promotions> promotions;// 优惠方案数据
	/**
	 * Cached item list from the last bindData call or discount-detail result; used in place of the
	 * adapter data when there is no list view.
	 */
	private List<Dispose> disposes;

	/**
	 * Shown only for the flagship version and enabled or disabled by setDiscountAvailable.
	 */
	private View discountButton;// 是否有可用优惠券按钮

	private TextView availableDiscountText;// 有无可用优惠券
	/**
	 * Set by each row callback before an edit screen opens; the replies for request codes 2, 3 and
	 * 5 read it, so those replies must follow the matching callback.
	 */
	private Dispose currentDispose;

	private ChargingListener listener;
	/**
	 * Created only in list mode with a non-empty customer id, which is the only case where
	 * requestPromotions runs.
	 */
	private ActiveRemote promotionService;
	// 候选卡项
	private ArrayList<MutilBean> multiBeans;
	/**
	 * Read by setStaffVisibility during onCreateView and by bindData, so it must be set through
	 * setAlipay before the view is created to change visibility.
	 */
	private boolean isAlipay;
	private String customerId;

	// 页面请求码
	private final int REQUEST_WHOLE_DISCOUNT = 1;
	/**
	 * These values match the literal request codes given to startActivityForResult and tested in
	 * onActivityResult; changing one side alone would route a reply to the wrong branch.
	 */
	private final int REQUEST_DISPOSE_DISCOUNT = 2;
	private final int REQUEST_DISPOSE_MONEY = 3;
	private final int REQUEST_DISCOUNTED_AMOUNT = 4;
	private final int REQUEST_DISPOSE_THIS_FEE = 5;
	private final int REQUEST_THIS_FEE = 6;
	private final int REQUEST_REMARK = 7;
	private final int REQUEST_DOCTOR = 8;
	private final int REQUEST_NURSE = 9;
	private final int REQUEST_PROMOTION = 10;
	private final int REQUEST_ASSISTANT = 11;
	private final int REQUEST_DISCOUNT_DETAIL = 12;

	/**
	 * 按疗程类别汇总
	 */
	private void updateFeeTypeMoney(List<Dispose> disposes, List<FeeType> feeTypes,
			N0_FeetypeStatisticsAdapter adapter) {
		// A null list or null fee types returns without notifying the adapter, so the grid keeps
		// what it showed before.
		if (disposes == null || feeTypes == null) {
			return;
		}
		// Rows are matched to fee types by name but summed under the fee type's identity. For
		// example, two rows of the same type with money 30 and 20 store 50 under that identity.
		// Present rows are not skipped here.
		int count = disposes.size();
		int feeTypeCount = feeTypes.size();
		HashMap<String, Double> typeMoney = new HashMap<String, Double>();

		for (int i = 0; i < count; i++) {
			Dispose d = disposes.get(i);
			for (int index = 0; index < feeTypeCount; index++) {
				FeeType feet = feeTypes.get(index);

				if (d.getFeeType().equals(feet.getName())) {
					double money = d.getMoney();
					if (typeMoney.containsKey(feet.getIdentity())) {
						money += typeMoney.get(feet.getIdentity());
					}
					typeMoney.put(feet.getIdentity(), money);
				}
			}
		}
		// Only fee types that got a sum are overwritten; others keep their earlier money, unlike
		// updateFeeTypeStatistics, which zeroes every type first.
		if (typeMoney.size() > 0) {
			for (int i = 0; i < feeTypes.size(); i++) {
				FeeType feet = feeTypes.get(i);
				if (typeMoney.containsKey(feet.getIdentity())) {
					feet.setMoney(typeMoney.get(feet.getIdentity()));
				}
			}
		}

		adapter.notifyDataSetChanged();
	}

	/**
	 * 请求收费类型
	 */
	private void loadAmountTypes() {
		// A null callback is passed, so nothing in this fragment reacts to the result of this
		// request.
		new RequestTask(context, 152, null) {
			@Override
			public Object executeRunnableRequestData() {
				return ClinicApi.loadAmountTypeList(ChargingDisposeFragment.this.context);
			}
		};
	}

	/**
	 * 请求患者的优惠方案
	 */
	private void requestPromotions() {
		// The flag 302 and this fragment as callback tie the reply to OnResponseResults, which
		// tests for the same flag.
		new RequestTask(getActivity(), 302, this) {
			@Override
			public Object executeRunnableRequestData() {
				// Requires a current clinic in the session; the customer id comes from the field
				// set in onCreate.
				ClinicInfo clinic = UserSession.getCurrentClinic();
				return ChargingDisposeFragment.this.promotionService.syncChargingRecord(
						clinic.getClinicid(), ChargingDisposeFragment.this.customerId);
			}
		};
	}

	/**
	 * 支付宝收费时隐藏员工及整单折扣
	 * 
	 * @param v
	 */
	private void setStaffVisibility(View v) {
		// INVISIBLE keeps the space of the hidden rows, so the layout does not shift between
		// Alipay and normal charging.
		v.findViewById(R.id.rl_assistant).setVisibility(isAlipay ? View.INVISIBLE : View.VISIBLE);
		v.findViewById(R.id.rl_nurse).setVisibility(isAlipay ? View.INVISIBLE : View.VISIBLE);
		v.findViewById(R.id.ll_total_discount).setVisibility(
				isAlipay ? View.INVISIBLE : View.VISIBLE);
		v.findViewById(R.id.ll_arr).setVisibility(!isAlipay ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * 旗舰版：隐藏优惠方案，显示可用优惠
	 */
	private void initFlagshipViews(View view) {
		// discountButton must already be assigned before this runs; onCreateView looks it up just
		// before calling this.
		view.findViewById(R.id.rl_promotion).setVisibility(View.GONE);
		availableDiscountText = (TextView) view.findViewById(R.id.tv_available_discount_text);
		discountButton.setOnClickListener(this);
	}

	/**
	 * 跳转到优惠券规则详情
	 */
	private void openDiscountDetail() {
		// The reply arrives as request code 12 and replaces both the item list and multiBeans.
		Intent intent = new Intent(context, AvalibleDiscountDetailActivity.class);
		intent.putExtra("studyidentity", studyId);
		intent.putExtra("customerid", customerId);
		// 传入单项,候选因素是全局
		ArrayList<Dispose> ds = getDisposeList();
		// Without a list view getDisposeList returns a new empty list, which is filled from the
		// cached disposes so the detail screen still gets the items.
		if (disposeList == null && disposes != null && disposes.size() > 0) {
			ds.clear();
			ds.addAll(disposes);
		}
		intent.putExtra("disposes", ds);
		if (multiBeans != null)
			intent.putExtra("multibean", multiBeans);
		startActivityForResult(intent, 12);
	}

	/**
	 * Opens the shared input screen with the current remark (up to 150 characters, multi-line,
	 * voice allowed); the reply comes back as request code 7.
	 */
	private void editRemark() {
		String remark = remarkText.getText().toString().trim();
		Intent intent = new Intent(context, ChangeInfoInputAty.class);
		intent.putExtra("title", "备注");
		intent.putExtra("text", remark);
		intent.putExtra("input_length", 150);
		intent.putExtra("issingline", false);
		intent.putExtra("voice_input", true);
		startActivityForResult(intent, 7);
	}

	/**
	 * The "%" suffix is stripped so the input shows a bare number, and the clinic's maximum
	 * discount goes along under "code"; the reply comes back as request code 1.
	 */
	private void editWholeDiscount() {
		String discount = wholeDiscountText.getText().toString().trim().replace("%", "");
		Intent intent = new Intent(context, ChangeInfoInputAty.class);
		intent.putExtra("title", "整单折扣");
		intent.putExtra("text", discount);
		intent.putExtra("key_2", 1);
		intent.putExtra("code", UserSession.getCurrentClinic().getMaxdiscount() * 1.0);
		intent.putExtra("input_type", 2);
		intent.putExtra("issingline", true);
		intent.putExtra("voice_input", false);
		startActivityForResult(intent, 1);
	}

	/**
	 * The "¥" prefix is stripped, and the cap from getMaxDiscountAmount goes along under "code";
	 * the reply comes back as request code 4.
	 */
	private void editDiscountedAmount() {
		String amount = discountedAmountText.getText().toString().trim().replace("¥", "");
		Intent intent = new Intent(context, ChangeInfoInputAty.class);
		intent.putExtra("title", "优惠后金额");
		intent.putExtra("text", amount);
		intent.putExtra("key_2", 2);
		intent.putExtra("code", getMaxDiscountAmount());
		intent.putExtra("input_type", 8194);
		intent.putExtra("issingline", true);
		intent.putExtra("voice_input", false);
		startActivityForResult(intent, 4);
	}

	/**
	 * Edits the overall charge for this visit; the reply comes back as request code 6 and is
	 * capped there by the discounted amount.
	 */
	private void editThisFee() {
		String thisFee = thisFeeText.getText().toString().trim().replace("¥", "");
		Intent intent = new Intent(context, ChangeInfoInputAty.class);
		intent.putExtra("title", "本次收费");
		intent.putExtra("text", thisFee);
		intent.putExtra("input_type", 8194);
		intent.putExtra("issingline", true);
		intent.putExtra("voice_input", false);
		startActivityForResult(intent, 6);
	}

	/**
	 * 根据方案单项重新计算折扣后金额
	 * 
	 * @param type
	 * @param difValue
	 * @param dispose
	 */
	private void onHandleEdite(int type, final double difValue, Dispose dispose) {
		// The type values come from the callers: 1 is a discount edit, 2 a money edit and 3 a
		// present toggle. difValue is a percentage written onto the row first, so the matching
		// code below reads the new discount.
		N0_DisposeProAdapter disAdapter = (N0_DisposeProAdapter) disposeList.getAdapter();
		ArrayList<Dispose> ds = disAdapter.getDatas();
		String couponID = "";
		if (dispose != null) {
			couponID = dispose.getDisid();
			dispose.setDiscount(difValue);
		}
		// 赠送变化后按原始金额刷新汇总
		if (type == 3 && ds != null && ds.size() > 0) {
			// After a present toggle, the summary is redrawn at 100% using the original totals
			// (index 2) for both amounts.
			double values[] = computeTotals(disAdapter.getDatas());
			refreshSummary("onHandleEdite", 100, values[2], values[2]);
		}
		// A row with no coupon, or whose coupon is not a card kind, gets the discount directly.
		// Otherwise the rows of that coupon are reset and DiscountCalculator recomputes all coupon
		// discounts.
		if (isCardUnused(couponID)) {
			applyDiscountToMatch(ds, couponID, dispose);
			disAdapter.notifyDataSetChanged();
		} else {
			// 清除该优惠券的单项折扣
			applyDiscountToDisposeId(ds, couponID, dispose);
			// 优惠券重算每个折扣
			DiscountCalculator calculator = new DiscountCalculator(ds, multiBeans);
			// The calculator returns a list that replaces the adapter data instead of being
			// notified in place.
			calculator.sortAndApply(1, true);
			disAdapter.updateDatas(calculator.getDisposes());
		}
		// 更新备注
		updateRemarks();
		// Reports the discount shared by all rows, or -1 when they differ or a present row exists.
		if (null != listener) {
			listener.onCommonDiscountChanged(getCommonDiscount());
		}
	}

	/**
	 * Returns false only when a multiBean with this card id is a CouponList whose cardtype is not
	 * 2, or a Festival whose festivaltype is 1. No beans, an empty id, no match, or any other bean
	 * type gives true.
	 */
	private boolean isCardUnused(String couponID) {
		if (multiBeans == null || multiBeans.size() == 0 || TextUtils.isEmpty(couponID)) {
			return true;
		}
		int count = multiBeans.size();
		boolean noCard = true;
		for (int i = 0; i < count; i++) {
			MutilBean bean = multiBeans.get(i);
			if (!bean.getCardid().equals(couponID)) {
				continue;
			}
			if (bean instanceof CouponList) {
				if (((CouponList) bean).getCardtype() != 2) {
					noCard = false;
					break;
				}
			} else if (bean instanceof Festival) {
				if (((Festival) bean).getFestivaltype() == 1) {
					noCard = false;
					break;
				}
			}
		}
		return noCard;
	}

	/**
	 * 清除所有备注
	 * 
	 * @param dispose
	 */
	private void clearDisposeRemarks(ArrayList<Dispose> dispose) {
		// Clears only the coupon fields (remark, fee, type, id) and leaves money, discount and
		// this-fee as they are.
		if (dispose == null) {
			return;
		}
		int count = dispose.size();
		for (int i = 0; i < count; i++) {
			Dispose disp = dispose.get(i);
			disp.setDisremark("");
			disp.setDisfee("");
			disp.setDistype(0);
			disp.setDisid("");
		}
	}

	/**
	 * 更新优惠后金额
	 * 
	 * @param singleDiscount
	 * @param text
	 */
	public void setAmountText(boolean singleDiscount, String text) {
		// The null check lets totals be pushed before the view exists.
		if (discountedAmountText != null) {
			discountedAmountText.setText(text);
		}
	}

	/**
	 * 选择医生/助理/护士
	 */
	private void selectAssistant() {
		// Passes the current assistant's id so the picker can preselect it; the reply comes back
		// as request code 11.
		Intent chooseAss = new Intent(context, EmployeeActivity.class);
		chooseAss.putExtra("title", "选择助理");
		chooseAss.putExtra("select", true);
		if (assistantInfo != null)
			chooseAss.putExtra("doctorId", assistantInfo.getDoctorid());
		chooseAss.putExtra("rt_type", 800);
		chooseAss.putExtra("is_no_doc", false);
		startActivityForResult(chooseAss, 11);
	}

	/**
	 * Same picker as for assistants with a doctor filter; the reply comes back as request code 8.
	 */
	private void selectDoctor() {
		Intent chooseDoc = new Intent(context, EmployeeActivity.class);
		chooseDoc.putExtra("title", "选择医生");
		chooseDoc.putExtra("select", true);
		if (doctorInfo != null)
			chooseDoc.putExtra("doctorId", doctorInfo.getDoctorid());
		chooseDoc.putExtra("rt_type", 300);
		chooseDoc.putExtra("is_no_doc", false);
		startActivityForResult(chooseDoc, 8);
	}

	/**
	 * The reply comes back as request code 9.
	 */
	private void selectNurse() {
		Intent chooseNur = new Intent(context, EmployeeActivity.class);
		chooseNur.putExtra("title", "选择护士");
		chooseNur.putExtra("select", true);
		if (nurseInfo != null)
			chooseNur.putExtra("doctorId", nurseInfo.getDoctorid());
		chooseNur.putExtra("rt_type", 500);
		chooseNur.putExtra("is_no_doc", true);
		startActivityForResult(chooseNur, 9);
	}

	/**
	 * 选择活动
	 */
	private void selectPromotion() {
		// Reads the customer id again from the host activity rather than from the field, and
		// passes the current promotions under "key_1"; the reply comes back as request code 10.
		String customerId = ((N0_ChargingProActivity) activity).getCustomerId();
		Intent selProIntent = new Intent(context, N2_SelectPromotionActivity.class);
		selProIntent.putExtra("customerid", customerId);
		if (promotions != null)
			selProIntent.putParcelableArrayListExtra("key_1", promotions);
		startActivityForResult(selProIntent, 10);
	}

	/**
	 * 未使用优惠券时，把折扣应用到对应的单项
	 * 
	 * @param dispose
	 * @param couponID
	 * @param disposeProperty
	 */
	private void applyDiscountToMatch(ArrayList<Dispose> dispose, String couponID,
			Dispose disposeProperty) {
		// Present rows lose their coupon data. The first non-present row with the same identity,
		// name and position that has no coupon or this coupon gets the new discount, and the loop
		// stops there. For example, price 30, count 2 and discount 85 give money 51.0.
		if (disposeProperty == null)
			return;
		Dispose dis;
		int count = dispose.size();
		for (int i = 0; i < count; i++) {
			dis = dispose.get(i);
			if (dis.isPresent()) {
				dis.setDisremark("");
				dis.setDisfee("");
				dis.setDistype(0);
				dis.setDisid("");
				dis.setMatch(false);
			} else if ((TextUtils.isEmpty(dis.getDisid()) || dis.getDisid().equals(couponID))
					&& dis.getIdentity().equals(disposeProperty.getIdentity())
					&& dis.getName().equals(disposeProperty.getName())
					&& dis.getPosition() == disposeProperty.getPosition()) {
				dis.setDisremark("");
				dis.setDisfee("");
				dis.setDistype(0);
				dis.setDisid("");
				// A row counts as matched only when its discount differs from 100.
				dis.setMatch(disposeProperty.getDiscount() != 100);
				dis.setDiscount(disposeProperty.getDiscount());
				double money = CommonUtils.roundToThreeDecimals(dis.getPrice() * dis.getCounts()
						* dis.getDiscount() / 100);
				dis.setMoney(money);
				dis.setThisfee(money);
				return;
			}
		}
	}

	/**
	 * 单张优惠券更改折扣
	 * 
	 * @param dispose
	 * @param couponID
	 * @param disposeProperty
	 */
	private void applyDiscountToDisposeId(ArrayList<Dispose> dispose, String couponID,
			Dispose disposeProperty) {
		// Unlike applyDiscountToMatch this does not stop early. Every row carrying this coupon is
		// stripped; the edited row is repriced from disposeProperty's price, count and discount,
		// and the coupon's other rows go back to 100%.
		if (disposeProperty == null)
			return;
		Dispose dis;
		int count = dispose.size();
		for (int i = 0; i < count; i++) {
			dis = dispose.get(i);
			if (dis.isPresent()) {
				dis.setDisremark("");
				dis.setDisfee("");
				dis.setDistype(0);
				dis.setDisid("");
				dis.setMatch(false);
				continue;
			}
			// Rows with other coupons or none are left for DiscountCalculator, which runs right
			// after this.
			if (!TextUtils.isEmpty(dis.getDisid()) && dis.getDisid().equals(couponID)) {// 删除原有的优惠券相同的项
				dis.setDisremark("");
				dis.setDisfee("");
				dis.setDistype(0);
				dis.setDisid("");
				dis.setMatch(false);
				// 调价单项同同样的
				if (dis.getIdentity().equals(disposeProperty.getIdentity())
						&& dis.getName().equals(disposeProperty.getName())
						&& dis.getPosition() == disposeProperty.getPosition()) {
					// discount需要读取当前输入数据
					double money = disposeProperty.getPrice() * disposeProperty.getCounts()
							* disposeProperty.getDiscount() / 100;
					// Rounded to three decimals, as in applyDiscountToMatch, so rows repriced by
					// either path agree.
					money = CommonUtils.roundToThreeDecimals(money);
					dis.setMoney(money);
					dis.setThisfee(money);
					dis.setMatch(disposeProperty.getDiscount() != 100);
				} else {
					dis.setDiscount(100);
					double money = dis.getPrice() * dis.getCounts();
					money = CommonUtils.roundToThreeDecimals(money);
					dis.setMoney(money);
					dis.setThisfee(money);
				}
			}
		}
	}

	/**
	 * 解析折扣，空或非法时为100，最大100
	 */
	private int parseDiscount(String text) {
		// Empty or non-integer text gives 100, and values above 100 are capped, so "120" becomes
		// 100 and "85.5" also becomes 100. Negative numbers pass through unchanged.
		int discount;
		try {
			if (!TextUtils.isEmpty(text)) {
				discount = Integer.valueOf(text);
			} else {
				discount = 100;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			discount = 100;
		}
		return discount <= 100 ? discount : 100;
	}

	/**
	 * 解析金额，空或非法时为0，不超过max
	 */
	private double parseMoney(String text, double max) {
		// Empty or unparsable text gives 0, and the result is capped at max. Callers remove
		// thousands commas first, since "1,000" would otherwise fail to parse and give 0.
		double money = 0;
		try {
			if (!TextUtils.isEmpty(text)) {
				money = Double.valueOf(text);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return money > max ? max : money;
	}

	/**
	 * 设置单项折扣
	 * 
	 * @param value
	 * @param dispose
	 */
	public void setDisposeDiscount(int value, Dispose dispose) {
		// Editing a discount turns a present row back into a paid row. Money is price × count ×
		// value / 100 and is not rounded, so 45 × 2 at 90 gives 81.
		if (dispose.getPresent() == 1) {
			dispose.setPresent(0);
		}
		dispose.setDiscount(value);
		double money = dispose.getPrice() * dispose.getCounts() * (value / 100d);
		dispose.setMoney(money);
		dispose.setThisfee(money);
		N0_DisposeProAdapter adapter = (N0_DisposeProAdapter) disposeList.getAdapter();
		adapter.setIsZhifubao(isAlipay);
		adapter.notifyDataSetChanged();
	}

	public void setDisposeMoney(double value, Dispose dispose) {
		if (dispose.getPresent() == 1) {
			dispose.setPresent(0);
		}

		dispose.setMoney(value);
		dispose.setThisfee(value);
		// The discount is derived from the money: the ratio is rounded to two decimals, times 100,
		// and cut to an int. Money 30 on a 60 original gives 0.5, so the discount is 50.
		int value2 = (int) (CommonUtils.roundMoneyTwo(value
				/ (dispose.getPrice() * dispose.getCounts())) * 100);
		dispose.setDiscount(value2);

		N0_DisposeProAdapter adapter = (N0_DisposeProAdapter) disposeList.getAdapter();
		adapter.setIsZhifubao(isAlipay);
		adapter.notifyDataSetChanged();
	}

	/**
	 * In list mode it returns whatever the adapter's getDatas gives; otherwise it returns a new
	 * empty list, which openDiscountDetail then fills.
	 */
	public ArrayList<Dispose> getDisposeList() {
		ArrayList<Dispose> disposes = new ArrayList<Dispose>(1);
		if (disposeList == null) {
			return disposes;
		}

		N0_DisposeProAdapter adapter = (N0_DisposeProAdapter) disposeList.getAdapter();
		if (adapter == null) {
			return disposes;
		}

		disposes = adapter.getDatas();

		return disposes;
	}

	/**
	 * Changes only the amount charged now; money and discount stay as they are.
	 */
	public void setDisposeThisFee(double value, Dispose dispose) {
		dispose.setThisfee(value);
		N0_DisposeProAdapter adapter = (N0_DisposeProAdapter) disposeList.getAdapter();
		adapter.setIsZhifubao(isAlipay);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Present rows are skipped. Index 2 is the sum of price × count, and index 1 applies each
	 * row's discount percentage instead of reading money or this-fee. Rows 100×1 at 90 and 50×2 at
	 * 100 give [190, 190, 200].
	 */
	public double[] computeTotals(ArrayList<Dispose> disposes) {
		if (disposes == null || disposes.size() == 0) {
			return new double[3];
		}
		int count = disposes.size();
		double total[] = new double[3];// 0：优惠后金额，1：优惠后金额，2：原始金额
		for (int i = 0; i < count; i++) {
			Dispose dis = disposes.get(i);
			if (dis.isPresent()) {
				continue;
			}
			double pirce = dis.getPrice();
			int count2 = dis.getCounts();
			double discount = dis.getDiscount();
			double thisfee = dis.getThisfee();// 本次金额
			total[2] += pirce * count2;
			total[1] += pirce * count2 * discount / 100;
		}
		// Index 0 mirrors index 1, so callers such as setTotals can read either as the discounted
		// total.
		total[0] = total[1];
		return total;
	}

	/**
	 * For example, totalAmount 200 and a clinic maximum discount of 80 give 160; requires a
	 * current clinic.
	 */
	public double getMaxDiscountAmount() {
		return totalAmount * UserSession.getCurrentClinic().getMaxdiscount() / 100d;
	}

	/**
	 * 设置整单折扣
	 * 
	 * @param discount
	 */
	public double[] applyWholeDiscount(int discount) {
		// 计算每个单项折扣
		if (discount < 0) {
			// Clamps to 0..100, so -5 is treated as 0% and 120 as 100%.
			discount = 0;
		} else if (discount > 100) {
			discount = 100;
		}
		double douDiscount = (double) discount;
		double discount_1 = douDiscount / 100;
		N0_DisposeProAdapter adapter = (N0_DisposeProAdapter) disposeList.getAdapter();
		adapter.setIsZhifubao(isAlipay);
		ArrayList<Dispose> disposes = adapter.getDatas();
		double totalMoney = 0;// 原始金额
		double totalDiscount = 0;// 优惠后金额
		for (Dispose o : disposes) {
			// Present rows keep their zero money and are left out of both totals.
			if (o.getPresent() == 1) {
				continue;
			}

			o.setDiscount(douDiscount);
			double r_money = o.getPrice() * o.getCounts();
			totalMoney += r_money;
			r_money = r_money * discount_1;
			totalDiscount += r_money;
			o.setMoney(r_money);
			o.setThisfee(r_money);
		}
		adapter.notifyDataSetChanged();
		// Rows 100 and 60 at 85 become 85 and 51, and the result is [136, 136, 160].
		double[] disposePricesTotal = new double[] { totalDiscount, totalDiscount, totalMoney };
		return disposePricesTotal;
	}

	public String getRemark() {
		return remarkText.getText().toString();
	}

	public void setRemark(String remark) {
		remarkText.setText(remark);
	}

	/**
	 * 刷新汇总统计
	 */
	public void updateFeeTypeStatistics(List<Dispose> disposes) {
		// Only grid mode has a grid; in list mode this returns at once.
		if (feeTypeGrid == null) {
			return;
		}
		Dispose dispose;
		HashMap<String, Double> types = new HashMap<String, Double>(3);
		Double money;
		for (Iterator<Dispose> iterator = disposes.iterator(); iterator.hasNext();) {
			dispose = iterator.next();
			if (dispose.getPresent() == 1) {
				continue;
			}

			String key = dispose.getFeeType();
			money = types.get(key);
			if (money == null) {
				money = 0d;
			}
			// 收入统计：价格*折扣
			money = money + dispose.getPrice() * dispose.getCounts() * dispose.getDiscount() / 100;
			// Money per fee type is price × count × discount / 100, so coupon or cash cuts that
			// change money without changing the discount are not reflected here.
			types.put(key, money);
		}
		N0_FeetypeStatisticsAdapter feeAdapter = (N0_FeetypeStatisticsAdapter) feeTypeGrid
				.getAdapter();

		// Every fee type is zeroed first, so types with no rows left show 0 instead of an old sum.
		// Rows are looked up by the fee type's name.
		List<FeeType> feeTypes = feeAdapter.getDatas();// 统计项
		for (Iterator<FeeType> iterator = feeTypes.iterator(); iterator.hasNext();) {
			FeeType fee = iterator.next();
			fee.setMoney(0);
			money = types.get(fee.getName());
			if (money != null) {
				fee.setMoney(money);
			}
		}
		feeAdapter.notifyDataSetChanged();
	}

	/**
	 * Only valid in grid mode; in list mode feeTypeGrid is null.
	 */
	public List<FeeType> getFeeTypes() {
		return ((N0_FeetypeStatisticsAdapter) feeTypeGrid.getAdapter()).getDatas();
	}

	public DoctorInfo getAssistant() {
		return assistantInfo;
	}

	/**
	 * The assistant must be non-null, since its name is read immediately.
	 */
	public void setAssistant(DoctorInfo assistant) {
		assistantInfo = assistant;
		assistantNameText.setText(assistant.getDoctorname());
	}

	public DoctorInfo getNurse() {
		return nurseInfo;
	}

	public void setNurse(DoctorInfo nurse) {
		nurseInfo = nurse;
		nurseNameText.setText(nurse.getDoctorname());
	}

	/**
	 * Besides the label, this updates the base used by getMaxDiscountAmount.
	 */
	public void setTotalAmount(double total) {
		totalAmount = total;
		totalText.setText("¥" + CommonUtils.formatMoney(total));
	}

	/**
	 * Returns the adapter data in list mode, the cached list otherwise, and null when neither
	 * exists.
	 */
	public List<Dispose> getDisposes() {
		if (disposeList != null) {
			N0_DisposeProAdapter adapter = (N0_DisposeProAdapter) disposeList.getAdapter();
			return adapter.getDatas();
		} else if (disposes != null && disposes.size() >= 0) {
			return disposes;
		}

		return null;
	}

	/**
	 * Unlike computeTotals, this sums each row's this-fee, so a partial payment from
	 * distributeThisFee shows here. Rows 100 and 60 with this-fee 100 and 20 give [120, 120, 160].
	 */
	public double[] getTotals() {
		N0_DisposeProAdapter adapter = (N0_DisposeProAdapter) disposeList.getAdapter();
		adapter.setIsZhifubao(isAlipay);
		double value = 0.0d;
		double originValue = 0;
		ArrayList<Dispose> disposes = adapter.getDatas();
		for (Dispose o : disposes) {
			if (o.getPresent() == 1) {
				continue;
			}
			originValue += o.getPrice() * o.getCounts();
			value += o.getThisfee();
		}

		double[] disposePricesTotal = new double[] { value, value, originValue };
		return disposePricesTotal;
	}

	/**
	 * The flagship version shows the joined coupon remarks from updateRemarks in
	 * availableDiscountText, so that text is returned there instead of the promotion name.
	 */
	public String getDiscountText() {
		if (UserSession.getCurrentClinic().isFlagshipVersion())
			return availableDiscountText.getText().toString();
		return promotionText.getText().toString();
	}

	/**
	 * 本次收费
	 * 
	 * @param thisFee
	 */
	public void setThisFeeText(double thisFee) {
		// Rounded to two decimals before formatting so the label matches the stored amount.
		thisFee = CommonUtils.roundMoneyTwo(thisFee);
		thisFeeText.setText("¥" + CommonUtils.formatMoney(thisFee));
	}

	// 设置优惠后金额
	public void setDiscountedAmount(double discountedAmount) {
		// Same rounding and formatting as the this-fee label.
		discountedAmount = CommonUtils.roundMoneyTwo(discountedAmount);
		setAmountText(false, "¥" + CommonUtils.formatMoney(discountedAmount));
	}

	/**
	 * 分摊本次收费
	 * 
	 * @param thisfee
	 *            本次收费
	 */
	public void distributeThisFee(double thisfee) {
		// In list mode only; the adapter is assumed present.
		N0_DisposeProAdapter adapter = (N0_DisposeProAdapter) disposeList.getAdapter();
		adapter.setIsZhifubao(isAlipay);
		ArrayList<Dispose> disposes = adapter.getDatas();
		double deductFee;// 需要扣减的
		double disposeFee;
		// 清除所有备注
		clearDisposeRemarks(disposes);
		// Coupon remarks are cleared first because rows are about to get amounts unrelated to
		// their coupons.
		for (Dispose o : disposes) {
			if (o.getPresent() == 1) {
				continue;
			}
			disposeFee = o.getMoney();
			// Rows are filled in list order, each up to its own money. For example, this-fee 120
			// over money 100, 50 and 30 gives 100, 20 and 0. Present rows keep their this-fee, and
			// any amount beyond the sum of money is not assigned.
			if (thisfee == 0) {
				o.setThisfee(0);
				continue;
			}
			if (disposeFee > thisfee) {
				deductFee = thisfee;
				thisfee = 0;
			} else {
				deductFee = disposeFee;
				thisfee = thisfee - disposeFee;
			}
			o.setThisfee(deductFee);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void OnResponseResults(int flag, Object result) {
		// The cast runs before the flag test, so the result for any flag delivered here must be a
		// Boolean.
		if ((Boolean) result && flag == 302) {
			// The sync fills ActiveManager, so the promotions are read from there by customer id
			// instead of from the result. The first entry supplies the displayed name and
			// whole-order discount.
			List<Promotions> pros = (List<Promotions>) ActiveManager.getInstance()
					.getPromotionsByKey(customerId);
			if (!isAlipay) {
				if (pros != null && pros.size() > 0) {
					// 旗舰版本不更改“整单折扣”
					if (wholeDiscountText != null
							&& !UserSession.getCurrentClinic().isFlagshipVersion()) {
						wholeDiscountText.setText(pros.get(0).getDiscount() + "%");
					}
					setPromotions((ArrayList<Promotions>) pros, pros.get(0).getName());
				}
			} else {
				// 支付宝清空“优惠”“整单折扣”
				if (wholeDiscountText != null) {
					// Alipay charging uses no promotions, so both the label and the stored list
					// are emptied.
					wholeDiscountText.setText("");
				}
				setPromotions(new ArrayList<Promotions>(), "");
			}
		}
	}

	/**
	 * 整单折扣，优惠后金额改变后更新显示，整单折扣为 -1 时不显示
	 * 
	 * @param source
	 *            调用来源
	 */
	public void refreshSummary(String source, double wholeDiscount, double totalMoney,
			double wholeDiscountMoney) {
		// -1 means no whole-order discount and blanks the label. Any other negative value is shown
		// as 100%, so -3 shows "100%". Negative money is clamped to 0.
		if (wholeDiscount < 0 && wholeDiscount != -1) {
			wholeDiscount = 100;
		}
		if (totalMoney < 0) {
			totalMoney = 0;
		}
		if (wholeDiscountMoney < 0) {
			wholeDiscountMoney = 0;
		}

		if (wholeDiscountText != null) {
			if (wholeDiscount == -1) {
				wholeDiscountText.setText("");
			} else {
				wholeDiscountText.setText((int) wholeDiscount + "%");
			}
		}

		// Set to true only for these two exact source strings.
		boolean editable = false;
		if ("onWholeDiscountChanged".equals(source)
				|| "updateTottolItem onDiscountedAmountChanged".equals(source)) {
			editable = true;
		}
		// The amounts are rounded but not passed through formatMoney, so they may look different
		// from the labels written by setDiscountedAmount.
		setAmountText(editable, "¥" + CommonUtils.roundMoneyTwo(wholeDiscountMoney));

		if (thisFeeText != null) {
			thisFeeText.setText("¥" + CommonUtils.roundMoneyTwo(totalMoney) + "");
		}

	}

	/**
	 * "有可用优惠"
	 */
	public void setDiscountAvailable(boolean available) {
		// Null checks cover grid mode and the non-flagship layout, where these views are not set
		// up.
		if (availableDiscountText != null) {
			availableDiscountText.setText(available ? "有可用优惠" : "无可用优惠");
		}

		if (discountButton != null) {
			discountButton.setEnabled(available);
		}
	}

	/**
	 * The stored list is later handed to the promotion picker under "key_1".
	 */
	public void setPromotions(ArrayList<Promotions> privilegeInfo, String promotion) {
		this.promotions = privilegeInfo;
		if (promotionText != null) {
			promotionText.setText(promotion);
		}
	}

	/**
	 * Mode decides which widget gets data: list mode ignores types and grid mode ignores disposes.
	 * All labels are reset, so staff, remark and promotion must be pushed again afterward.
	 */
	public void bindData(List<Dispose> disposes, List<FeeType> types, String totalMoney) {
		this.disposes = disposes;
		switch (position) {

		case 0:
			refreshDisposeAdapter(disposes);
			break;

		case 1:
			refreshFeeTypeGrid(types);
			break;

		}
		// An unparsable total keeps the previous totalAmount, but the raw string is still shown in
		// the labels.
		try {
			totalAmount = Double.parseDouble(totalMoney);
		} catch (Exception e) {

		}
		totalText.setText("¥" + totalMoney);
		setAmountText(false, "¥" + totalMoney);
		thisFeeText.setText("¥" + totalMoney);

		promotionText.setText("");
		wholeDiscountText.setText(isAlipay ? "" : "100%");
		assistantNameText.setText("");
		nurseNameText.setText("");
		remarkText.setText("");
	}

	/**
	 * source is not read. A negative discount blanks the label, and anything above 100 shows
	 * "100%", so 120 shows "100%".
	 */
	public void setWholeDiscountText(String source, int discount) {
		String text = discount < 0 ? "" : discount > 100 ? "100%" : discount + "%";
		wholeDiscountText.setText(text);
	}

	/**
	 * 按优惠后金额分摊到各单项，返回统一折扣
	 */
	public double distributeDiscountedAmount(double amount, double totalMoney) {
		// Spreads the amount over the non-present rows at one shared rate, then moves the rounding
		// gap onto the largest rows.
		N0_DisposeProAdapter adapter = (N0_DisposeProAdapter) disposeList.getAdapter();
		adapter.setIsZhifubao(isAlipay);
		ArrayList<Dispose> ds = adapter.getDatas();
		ArrayList<Dispose> sorted = new ArrayList<Dispose>(ds.size());
		sorted.addAll(ds);
		// 从大到小排序
		Collections.sort(sorted, new Comparator<Dispose>() {

			@Override
			public int compare(Dispose lsh, Dispose rsh) {
				// The price difference is cast to int, so rows less than 1 apart compare as equal
				// and keep their list order.
				return (int) ((rsh.getPrice() * rsh.getCounts() - lsh.getPrice()
						* lsh.getCounts()));
			}
		});
		// For example, amount 100 over total 300 gives a rate of 33.333.
		double discount = CommonUtils.roundToThreeDecimals(amount * 100 / totalMoney);
		double assigned = 0;
		// Continuing the example with rows of 200 and 100, money becomes 66.666 and 33.333, so
		// 99.999 is assigned.
		for (Dispose dis : ds) {
			if (dis.getPresent() == 1) {
				continue;
			}
			double money = dis.getPrice() * dis.getCounts() * discount / 100;
			assigned += money;
			dis.setDiscount(discount);
			dis.setMoney(money);
			dis.setThisfee(money);
		}
		// 差额从金额最大的项开始补齐
		double remain = amount - assigned;
		// The remaining 0.001 goes to the 200 row, making it 66.667, with discount (int)(66.667 ×
		// 100 / 200) = 33. A negative gap is taken in full from the first row.
		for (Dispose dis : sorted) {
			if (dis.getPresent() == 1) {
				continue;
			}
			double origin = dis.getPrice() * dis.getCounts();
			double money = dis.getMoney();
			double newMoney = money + remain;
			// A row is never raised above its original value, and the rest moves to the next
			// largest row.
			if (newMoney > origin) {
				remain -= origin - money;
				newMoney = origin;
			} else {
				remain = 0;
			}
			// Even with a zero gap, the largest row's discount is rewritten here as a truncated
			// integer.
			dis.setDiscount((int) (newMoney * 100 / origin));
			dis.setMoney(newMoney);
			dis.setThisfee(newMoney);
			if (remain == 0) {
				break;
			}
		}
		adapter.notifyDataSetChanged();
		// Returns the shared rate, not the adjusted per-row discounts.
		return discount;
	}

	/**
	 * Redraws the grid only; no sums are recomputed.
	 */
	public void notifyFeeTypeChanged() {
		if (feeTypeGrid == null) {
			return;
		}
		N0_FeetypeStatisticsAdapter adapter = (N0_FeetypeStatisticsAdapter) feeTypeGrid
				.getAdapter();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 按统一比例设置单项金额，targetAmount 大于0时最后一项补齐差额
	 */
	public void applyDiscountRate(double rate, double targetAmount) {
		// rate is a fraction of the original (0.8 means 80%). When targetAmount is positive, the
		// row at the last index takes whatever is left of the target.
		if (disposeList == null) {
			return;
		}
		// Rounded to two decimals for the discount field, while money below uses the unrounded
		// rate.
		double discountRate = CommonUtils.roundMoneyTwo(rate);
		N0_DisposeProAdapter adapter = (N0_DisposeProAdapter) disposeList.getAdapter();
		if (adapter == null) {
			return;
		}
		ArrayList<Dispose> ds = adapter.getDatas();
		int count = ds.size();
		double assigned = 0;
		for (int i = 0; i < count; i++) {
			Dispose dis = ds.get(i);
			if (dis.isPresent()) {
				continue;
			}
			// For example, rate 0.8 with target 150 and two rows of 100: the first row gets 80.
			double money = dis.getPrice() * dis.getCounts() * rate;
			if (targetAmount > 0) {
				// The second, last row gets 150 − 80 = 70, and its own rate of 0.7 becomes
				// discount 70. If no earlier row assigned money, the last row takes the whole
				// target but keeps the shared rate as its discount.
				if (i == count - 1) {
					if (assigned == 0) {
						money = targetAmount;
					}
					if (assigned > 0) {
						if (assigned >= targetAmount) {
							money = 0;
						} else {
							money = targetAmount - assigned;
						}
						discountRate = CommonUtils.roundMoneyTwo(money
								/ (dis.getPrice() * dis.getCounts()));
						assigned = 0;
					}
				}
				// Gathers assigned money only while a target is set, so the last row can take the
				// rest.
				assigned += money;
			}
			dis.setMoney(money);
			dis.setThisfee(money);
			double discount;
			if (discountRate < 1) {
				// Multiplying the decimal strings as BigDecimal keeps 0.85 as exactly 85.0 instead
				// of a value just off it.
				discount = new BigDecimal(Double.toString(discountRate)).multiply(
						new BigDecimal(Double.toString(100.0))).doubleValue();
			} else {
				discount = 100;
			}
			dis.setDiscount(discount);
			// Rows at 100% count as unmatched, and coupon data is cleared because the manual rate
			// replaces any coupon.
			dis.setMatch(discount != 100);
			dis.setDisremark("");
			dis.setDisfee("");
			dis.setDistype(0);
			dis.setDisid("");
		}
		// The candidate cards are dropped as well, since no row refers to a coupon anymore.
		if (multiBeans != null) {
			multiBeans.clear();
		}
	}

	/**
	 * Reuses the existing adapter when there is one, so the list keeps its state; otherwise it
	 * creates one with this fragment as row listener.
	 */
	private void refreshDisposeAdapter(List<Dispose> disposes) {
		N0_DisposeProAdapter disposeAdapter = (N0_DisposeProAdapter) disposeList.getAdapter();
		if (disposeAdapter != null) {
			disposeAdapter.setIsZhifubao(isAlipay);
			disposeAdapter.updateDatas(disposes);
		} else {
			disposeAdapter = new N0_DisposeProAdapter(context, disposes, this);
			disposeAdapter.setIsZhifubao(isAlipay);
			disposeList.setAdapter(disposeAdapter);
		}
	}

	/**
	 * Creates the grid adapter on first use and replaces its data afterward.
	 */
	private void refreshFeeTypeGrid(List<FeeType> types) {
		N0_FeetypeStatisticsAdapter feeTypeAdapter = (N0_FeetypeStatisticsAdapter) feeTypeGrid
				.getAdapter();
		if (feeTypeAdapter == null) {
			feeTypeAdapter = new N0_FeetypeStatisticsAdapter(context, types);
			feeTypeGrid.setAdapter(feeTypeAdapter);
		} else {
			feeTypeAdapter.updateDatas(types);
		}
	}

	/**
	 * 所有单项折扣相同时返回该折扣
	 * 
	 * @return 返回 -1 表示有不同或有赠送项 else 表示所有商品的折扣
	 */
	public double getCommonDiscount() {
		// Uses the adapter data, or a copy of the cached list in grid mode.
		ArrayList<Dispose> ds = null;
		if (disposeList != null) {
			N0_DisposeProAdapter disAdapter = (N0_DisposeProAdapter) disposeList.getAdapter();
			ds = disAdapter.getDatas();
		} else if (disposes != null && disposes.size() > 0) {
			ds = new ArrayList<Dispose>();
			ds.addAll(disposes);
		}
		if (ds == null) {
			return -1;
		}
		// -1 doubles as the "not yet seen" marker, so an empty list also returns -1. Discounts
		// [90, 90] give 90, and [90, 85] give -1.
		double currentDisCount = -1;
		int count = ds.size();
		for (int i = 0; i < count; i++) {
			Dispose dis = ds.get(i);
			// Any present row makes the order non-uniform, so -1 is returned at once.
			if (dis.isPresent()) {
				return -1;
			}
			if (currentDisCount == -1) {
				currentDisCount = dis.getDiscount();
			} else {
				if (currentDisCount != dis.getDiscount()) {
					return -1;
				}
				currentDisCount = dis.getDiscount();
			}
		}
		return currentDisCount;
	}

	/**
	 * Reprices every row from the chosen schemes and membership. For each row an item match beats
	 * a fee-type match, which beats the all-items discount, and within a level the lower discount
	 * wins. After that the best full-reduction offer is spread over the rows.
	 */
	public void applyPromotions(Promotions vipPromotions,
			Promotions allPromotions, HashMap<String, Promotions> typeDiscount,
			HashMap<String, Promotions> itemDiscount,
			List<Promotions> reductions) {
		// 项目自动匹配
		N0_DisposeProAdapter disposeAdapter = (N0_DisposeProAdapter) disposeList.getAdapter();
		// List mode only; the adapter must exist.
		disposeAdapter.setIsZhifubao(isAlipay);
		ArrayList<Dispose> disposes = disposeAdapter.getDatas();
		// 优先级：项目 > 类别 > 全部

		// 项目折扣
		HashMap<String, Integer> vipitems = null;
		// 类别折扣
		HashMap<String, Integer> vipclass = null;
		// 项目现金减免
		HashMap<String, Double> vipitemsCutMoney = null;
		// 类别现金减免
		HashMap<String, Double> vipclassCutMoney = null;
		// Membership also carries an all-items discount, compared later with allPromotions.
		Promotions vipalldiscount = null;
		if (vipPromotions != null) {
			vipalldiscount = vipPromotions.getVipalldiscount();
			vipitems = vipPromotions.getMapvipitems();
			vipclass = vipPromotions.getMapvipclass();
			vipitemsCutMoney = vipPromotions.getMapvipitemsCut();
			vipclassCutMoney = vipPromotions.getMapvipclassCut();
		}

		HashMap<String, Integer> vippresents = null;
		// 赠送组合类型
		if (vipPromotions != null) {
			vippresents = vipPromotions.getMapvippresentitems();
		}
		// Must run first: it resets every row to a paid, 100% row and splits off free gift
		// quantities, so the loop below starts from undiscounted money.
		mergeDisposes(disposes, vippresents);

		// 防空
		vipclass = vipclass == null ? new HashMap<String, Integer>(0) : vipclass;
		// Empty maps let the lookups below skip null checks.
		vipitems = vipitems == null ? new HashMap<String, Integer>(0) : vipitems;
		vipclassCutMoney = vipclassCutMoney == null ? new HashMap<String, Double>(0)
				: vipclassCutMoney;
		vipitemsCutMoney = vipitemsCutMoney == null ? new HashMap<String, Double>(0)
				: vipitemsCutMoney;

		// Gift rows created by mergeDisposes are skipped and stay at zero.
		for (Dispose disp : disposes) {
			if (disp.getPresent() == 1) {
				continue;
			}

			// The larger of the fee-type cut and the item cut applies, never both.
			double valueCut = 0;
			Double valueCut_0 = vipclassCutMoney.get(disp.getFeeType());
			if (valueCut_0 != null) {
				valueCut = valueCut_0;
			}
			Double valueCut_1 = vipitemsCutMoney.get(disp.getName());
			if (valueCut_1 != null && valueCut_1 > valueCut) {
				valueCut = valueCut_1;
			}

			// itemDiscount and typeDiscount must be non-null; only the membership maps get empty
			// defaults above.
			Promotions promotion_item = itemDiscount.get(disp.getName());
			Integer discount_item = vipitems.get(disp.getName());

			Promotions promotion_feetype = typeDiscount.get(disp.getFeeType());
			Integer discount_feetype = vipclass.get(disp.getFeeType());
			// 哪个优惠划算选哪个
			int current_discount = 100;
			// A scheme or membership entry for the item name wins even if the fee type has a lower
			// discount.
			if (promotion_item != null || discount_item != null) {
				current_discount = pickDiscount(promotion_item, discount_item);
			} else if (promotion_feetype != null || discount_feetype != null) {
				current_discount = pickDiscount(promotion_feetype, discount_feetype);
			} else if (allPromotions != null
					|| vipalldiscount != null) {
				current_discount = allPromotions != null ? allPromotions.getDiscount() : 100;
				if (vipalldiscount != null && vipalldiscount.getDiscount() < current_discount) {
					current_discount = vipalldiscount.getDiscount();
				}
			}
			// For example, price 50 × 2 with a cut of 10 at 90% gives (100 − 10) × 0.9 = 81.
			double discount = current_discount;
			disp.setDiscount(discount);
			// 先减免现金再打折
			double disposeTempMoney = (disp.getPrice() * disp.getCounts() - valueCut) * discount
					/ 100;
			disp.setMoney(disposeTempMoney);
			disp.setThisfee(disposeTempMoney);
		}

		// getTotals sums this-fee, which equals money at this point.
		double[] sumPrices = getTotals();
		double sumThisFee = sumPrices[0];
		double disTotal = 0;
		// 满减
		double base = 0;
		// Picks the offer with the largest threshold still below the total. With offers (100, −10)
		// and (150, −50) and a total of 200, the 150 offer applies and 50 is cut.
		double cutSale = 0;
		for (Promotions pro : reductions) {
			if (sumThisFee > pro.getFull() && base < pro.getFull()) {
				base = pro.getFull();
				cutSale = pro.getMinus();
			}
		}
		// 计算折扣
		if (cutSale > 0) {
			// The cut ratio is rounded to two decimals: 50 of 200 gives 0.25.
			disTotal = (int) Math.round(cutSale * 100 / sumThisFee) / 100.0;
			double cutTotal = 0;
			// 按比例减
			for (Dispose disp : disposes) {
				if (disp.getPresent() == 1) {
					continue;
				}

				double disposeTempMoney = disp.getMoney();
				// Cuts are truncated to whole units. Rows of money 130 and 70 lose 32 (from 32.5)
				// and 17 (from 17.5), so 49 of the 50 is taken here.
				double cut = (int) (disposeTempMoney * disTotal);
				disposeTempMoney = disposeTempMoney - cut;
				cutTotal += cut;
				disp.setMoney(disposeTempMoney);
				disp.setThisfee(disposeTempMoney);

				// Discounts become whole percentages of the original price.
				disp.setDiscount((int) Math.round((disposeTempMoney * 100)
						/ (disp.getPrice() * disp.getCounts())));
			}
			// 剩余的减免金额
			cutSale = cutSale - cutTotal;
			// 从大到小排序
			ArrayList<Dispose> filterDis = new ArrayList<Dispose>(disposes.size());
			// The leftover 1 is taken from rows in descending original value, so in the example
			// the 130 row goes from 98 to 97.
			filterDis.addAll(disposes);
			// Same int-cast comparison as in distributeDiscountedAmount, so rows less than 1 apart
			// keep list order.
			Collections.sort(filterDis, new Comparator<Dispose>() {

				@Override
				public int compare(Dispose lsh, Dispose rsh) {
					return (int) ((rsh.getPrice() * rsh.getCounts() - lsh.getPrice()
							* lsh.getCounts()));
				}
			});
			// 按照最大的又减，直到减完
			for (Dispose disp : filterDis) {
				if (disp.getPresent() == 1) {
					continue;
				}

				double disposeTempMoney = disp.getMoney();
				disposeTempMoney = disposeTempMoney - cutSale;

				// A row never goes below zero; what it cannot absorb moves on to the next row.
				if (disposeTempMoney < 0) {
					cutSale = cutSale - disp.getMoney();
					disposeTempMoney = 0;
				} else {
					cutSale = 0;
				}
				// Rewrites the discount for the reduced row, truncating to an int.
				disp.setDiscount((int) (disposeTempMoney * 100 / (disp.getPrice() * disp.getCounts())));
				disp.setMoney(disposeTempMoney);
				disp.setThisfee(disposeTempMoney);
				if (cutSale == 0) {
					break;
				}
			}
		}
		// 刷新界面
		disposeAdapter.notifyDataSetChanged();
	}

	/**
	 * 取方案折扣与会员折扣中较低的一个
	 * 
	 * @param allPromotions
	 * @param discount_feetype
	 */
	private int pickDiscount(Promotions allPromotions, Integer discount_feetype) {
		// For example, scheme 90 with membership 85 gives 85; no scheme with membership 95 gives
		// 95; neither gives 100.
		int effect = 100;
		if (allPromotions != null) {
			effect = allPromotions.getDiscount();
		}
		if (discount_feetype != null && discount_feetype < effect) {
			effect = discount_feetype;
		}
		return effect;
	}

	/**
	 * Rebuilds the item list in place before promotions apply: it merges duplicate rows, resets
	 * prices, then splits off membership gift quantities.
	 */
	private void mergeDisposes(ArrayList<Dispose> disposes,
			HashMap<String, Integer> vippresents) {
		int count = disposes.size();
		// 合并相同项目
		ArrayList<Dispose> remove = new ArrayList<Dispose>(count);
		// Each row gains the counts of every row with the same name and an empty identity, and
		// those rows are removed afterward. This folds the null-identity gift rows made below back
		// into their source row on the next call.
		for (Dispose disp1 : disposes) {
			for (Dispose disp2 : disposes) {
				if (disp1.getName().equals(disp2.getName())
						&& TextUtils.isEmpty(disp2.getIdentity())) {
					disp1.setCounts(disp1.getCounts() + disp2.getCounts());
					remove.add(disp2);
				}
			}
		}
		// Removal happens after the loops because changing the list while iterating over it would
		// throw.
		disposes.removeAll(remove);
		// 重置为非赠送、100折
		for (Dispose disp1 : disposes) {
			// Every row becomes a paid row at 100% with money equal to price × count.
			if (disp1.getPresent() == 1) {
				disp1.setPresent(0);
			}
			disp1.setDiscount(100);
			double m = disp1.getPrice() * disp1.getCounts();
			disp1.setMoney(m);
			disp1.setThisfee(m);
		}
		// Without membership gifts, the merged and reset list is final.
		if (vippresents == null || vippresents.size() == 0) {
			return;
		}
		// 赠送
		ArrayList<Dispose> presentDisposes = new ArrayList<Dispose>(disposes.size());
		for (Dispose disp : disposes) {
			Integer gift_ = vippresents.get(disp.getName());
			// A gift count of at least the row's count makes the whole row free. For example, a
			// count of 5 with 2 free keeps 3 paid units and appends a free row of 2 with money 0.
			if (gift_ != null && gift_ >= disp.getCounts()) {
				disp.setPresent(1);
				disp.setDiscount(100);
				disp.setMoney(0);
				disp.setThisfee(0);
			} else if (gift_ != null && gift_ < disp.getCounts()) {
				// 部分匹配
				disp.setCounts(disp.getCounts() - gift_);
				Dispose presentDis = new Dispose();
				presentDis.copy(disp);
				// The null identity marks the split-off row as a gift copy, which the merge step
				// recognises.
				presentDis.setIdentity(null);
				presentDis.setPresent(1);
				presentDis.setCounts(gift_);
				presentDis.setDiscount(100);
				presentDis.setMoney(0);
				presentDis.setThisfee(0);
				presentDisposes.add(presentDis);
			}
		}
		// Gift rows go at the end so they do not shift the positions of existing rows while the
		// loop runs.
		disposes.addAll(disposes.size(), presentDisposes);
	}

	/**
	 * List mode replaces the adapter data; grid mode recomputes the per-type sums from the given
	 * rows.
	 */
	public void updateDisposes(ArrayList<Dispose> list) {
		if (disposeList != null) {
			refreshDisposeAdapter(list);
		} else if (feeTypeGrid != null) {
			N0_FeetypeStatisticsAdapter adapter = (N0_FeetypeStatisticsAdapter) feeTypeGrid
					.getAdapter();
			updateFeeTypeMoney(list, adapter.getDatas(), adapter);
		}
	}

	/**
	 * Must be called before onCreateView to affect staff visibility and the initial discount
	 * label.
	 */
	public void setAlipay(boolean alipay) {
		isAlipay = alipay;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so the labels exist; it clears all fields and gives the widget
		// for this mode an empty adapter.
		bindData(null, null, "0.00");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed edit leaves everything unchanged.
		if (Activity.RESULT_OK != resultCode) {
			return;
		}
		// The fragment does not apply the whole-order discount itself; the listener is expected to
		// call applyWholeDiscount or a similar method.
		if (1 == requestCode && data != null) {
			int discount = parseDiscount(data.getStringExtra("text"));
			if (listener != null) {
				listener.onWholeDiscountChanged(discount);
			}
		} else if (2 == requestCode && data != null) {
			// The row's own discount edit. Recalculation runs only if the value changed, but the
			// listener is always told.
			int discount = parseDiscount(data.getStringExtra("text"));
			if (currentDispose.getDiscount() != discount) {
				onHandleEdite(1, discount, currentDispose);
			}
			if (listener != null) {
				listener.onDisposeDiscountChanged(discount, currentDispose);
			}
		} else if (3 == requestCode && data != null) {
			// Commas are stripped before parsing, and the money is capped at the row's original
			// value.
			String text = data.getStringExtra("text").replace(",", "");
			double origin = currentDispose.getPrice() * currentDispose.getCounts();
			double money = parseMoney(text, origin);
			if (currentDispose.getMoney() != money) {
				// The new money becomes a whole-percent discount: 150 on an original of 200 gives
				// 0.75, so 75.
				onHandleEdite(2, Math.round(CommonUtils.roundMoneyTwo(money / origin) * 100), currentDispose);
			}
			// Money is written after onHandleEdite so the entered amount stays exact even when the
			// derived percentage is rounded.
			currentDispose.setMoney(money);
			if (listener != null) {
				listener.onDisposeMoneyChanged(money, currentDispose);
			}
		} else if (4 == requestCode && data != null) {
			// Passed on as a string (commas removed); the listener parses it.
			String amount = data.getStringExtra("text").replace(",", "");
			if (listener != null) {
				listener.onDiscountedAmountChanged(amount);
			}
		} else if (5 == requestCode && data != null) {
			// The charge for one row is capped at that row's money.
			double thisFee = parseMoney(data.getStringExtra("text").replace(",", ""),
					currentDispose.getMoney());
			if (listener != null) {
				listener.onDisposeThisFeeChanged(thisFee, currentDispose);
			}
		} else if (6 == requestCode && data != null) {
			String text = data.getStringExtra("text").replace(",", "");
			// The cap is the displayed discounted amount, so "¥1,200.00" allows up to 1200. When
			// the label is empty or unparsable, the sum of row this-fees is used instead.
			String amountText = discountedAmountText.getText().toString().trim().replace("¥", "")
					.replace(",", "");
			double discountedAmount;
			try {
				if (!TextUtils.isEmpty(amountText)) {
					discountedAmount = Double.valueOf(amountText);
				} else {
					discountedAmount = -1;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				discountedAmount = -1;
			}
			double thisFee = parseMoney(text, discountedAmount == -1 ? getTotals()[0]
					: discountedAmount);
			if (listener != null) {
				listener.onThisFeeChanged(thisFee);
			}
		} else if (7 == requestCode && data != null) {
			// The flagship version keeps remark and staff on the rows. Types 1–4 match those in
			// onDisposeItemStaffInfor, and the listener is skipped.
			String remark = data.getStringExtra("text");
			if (UserSession.getCurrentClinic().isFlagshipVersion() && disposeList != null) {
				N0_DisposeProAdapter adapter = (N0_DisposeProAdapter) disposeList.getAdapter();
				if (adapter != null) {
					adapter.updateStaffInfo(4, remark);
				}
				return;
			}
			if (listener != null) {
				listener.onRemarkChanged(remark);
			}
		} else if (8 == requestCode && data != null) {
			DoctorInfo doctor = (DoctorInfo) data.getSerializableExtra("doctor");
			// Same flagship routing as the remark, with type 1 for the doctor.
			if (UserSession.getCurrentClinic().isFlagshipVersion() && disposeList != null) {
				N0_DisposeProAdapter adapter = (N0_DisposeProAdapter) disposeList.getAdapter();
				if (adapter != null) {
					adapter.updateStaffInfo(1, doctor);
				}
				return;
			}
			if (listener != null) {
				listener.onDoctorSelected(doctor);
			}
		} else if (11 == requestCode && data != null) {
			DoctorInfo assistant = (DoctorInfo) data.getSerializableExtra("doctor");
			if (UserSession.getCurrentClinic().isFlagshipVersion() && disposeList != null) {
				N0_DisposeProAdapter adapter = (N0_DisposeProAdapter) disposeList.getAdapter();
				if (adapter != null) {
					adapter.updateStaffInfo(2, assistant);
				}
				return;
			}
			if (listener != null) {
				listener.onDoctorSelected(assistant);
			}
		} else if (9 == requestCode && data != null) {
			DoctorInfo nurse = (DoctorInfo) data.getSerializableExtra("doctor");
			if (UserSession.getCurrentClinic().isFlagshipVersion() && disposeList != null) {
				N0_DisposeProAdapter adapter = (N0_DisposeProAdapter) disposeList.getAdapter();
				if (adapter != null) {
					adapter.updateStaffInfo(3, nurse);
				}
				return;
			}
			if (listener != null) {
				listener.onNurseSelected(nurse);
			}
		} else if (10 == requestCode && data != null) {
			// A reply without "key_1" is ignored, so the current promotions stay as they are.
			if (data.hasExtra("key_1")) {
				ArrayList<Promotions> selected = data.getParcelableArrayListExtra("key_1");
				if (listener != null) {
					listener.onPromotionsSelected(selected);
				}
			}
		} else if (12 == requestCode && data != null) {
			ArrayList<Dispose> list = null;
			// The cached list is refilled in place rather than replaced, so anything else holding
			// that list sees the new rows.
			if (data.hasExtra("data")) {
				list = (ArrayList<Dispose>) data.getSerializableExtra("data");
				if (disposes == null) {
					disposes = new ArrayList<Dispose>(1);
				}
				disposes.clear();
				disposes.addAll(list);
				if (disposeList != null) {
					((N0_DisposeProAdapter) disposeList.getAdapter()).updateDatas(list);
				}
			}
			// Kept so a later onHandleEdite and openDiscountDetail use the candidate cards chosen
			// on the detail screen.
			if (data.hasExtra("multibean")) {
				multiBeans = (ArrayList<MutilBean>) data.getSerializableExtra("multibean");
			}
			// list may be null when the detail screen sent no rows.
			if (listener != null) {
				listener.onDiscountDetailResult(list, multiBeans);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Ignores taps that come too close together, so one tap cannot open an edit screen twice.
		if (CommonUtils.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.ll_remark:
			editRemark();
			break;
		case R.id.rl_doctor:
			selectDoctor();
		case R.id.rl_assistant:
			selectAssistant();
			break;
		case R.id.rl_available_discount:
			openDiscountDetail();
			break;
		case R.id.rl_discounted_amount:
			// Alipay charging blocks editing of the discounted amount, the promotion, the this-fee
			// and the whole-order discount.
			if (isAlipay) {
				break;
			}
			editDiscountedAmount();
			break;
		case R.id.rl_nurse:
			selectNurse();
			break;
		case R.id.rl_promotion:
			if (isAlipay) {
				break;
			}
			selectPromotion();
			break;
		case R.id.rl_this_fee:
			if (isAlipay) {
				break;
			}
			editThisFee();
			break;
		case R.id.rl_whole_discount:
			if (isAlipay) {
				break;
			}
			editWholeDiscount();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments must be present; getArguments() is dereferenced directly.
		studyId = getArguments().getString("studyid");
		position = getArguments().getInt("position");
		customerId = ((N0_ChargingProActivity) activity).getCustomerId();
		// Promotions only matter for the item list and need a customer.
		if (position == 0 && !TextUtils.isEmpty(customerId)) {
			promotionService = new ActiveRemote(context);
			requestPromotions();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Binds every shared label before either mode's views are inflated.
		View view = inflater.inflate(R.layout.n1_fragment_charging_dispose, container, false);
		totalText = (TextView) view.findViewById(R.id.tv_original_cost);
		promotionText = (TextView) view.findViewById(R.id.tv_promotion_text);
		wholeDiscountText = (TextView) view.findViewById(R.id.tv_whole_discount_text);
		discountedAmountText = (TextView) view.findViewById(R.id.tv_discounted_amount_text);
		thisFeeText = (TextView) view.findViewById(R.id.tv_this_fee_text);
		assistantNameText = (TextView) view.findViewById(R.id.tv_assistant_name_text);
		nurseNameText = (TextView) view.findViewById(R.id.tv_nurse);
		remarkText = (TextView) view.findViewById(R.id.tv_remark);
		view.findViewById(R.id.rl_promotion).setOnClickListener(this);
		view.findViewById(R.id.rl_whole_discount).setOnClickListener(this);
		view.findViewById(R.id.rl_discounted_amount).setOnClickListener(this);
		view.findViewById(R.id.rl_this_fee).setOnClickListener(this);
		view.findViewById(R.id.rl_assistant).setOnClickListener(this);
		view.findViewById(R.id.rl_nurse).setOnClickListener(this);
		view.findViewById(R.id.ll_remark).setOnClickListener(this);
		// The discount-scheme block is hidden for the flagship version, which shows available
		// coupons instead.
		view.findViewById(R.id.lin_discount_scheme).setVisibility(
				UserSession.getCurrentClinic().isFlagshipVersion() ? View.GONE : View.VISIBLE);
		if (position == 0) {
			// Fee types are fetched only when the clinic has none cached yet.
			if (TextUtils.isEmpty(UserSession.getCurrentClinic().getAmounttypelist())) {
				loadAmountTypes();
			}
			if (UserSession.getCurrentClinic().isFlagshipVersion()) {
				view.findViewById(R.id.linear_scheme).setVisibility(View.GONE);
			}
			((ViewStub) view.findViewById(R.id.vs_dispose_list)).inflate();
			// This lookup only works after the ViewStub above has been inflated.
			disposeList = (FillListView) view.findViewById(R.id.lv_dispose_list);
			disposeList.setFocus(false);
		} else if (1 == position) {
			((ViewStub) view.findViewById(R.id.vs_fee_type_grid)).inflate();
			// Grid mode inflates both the grid and its total row.
			feeTypeGrid = (GridView) view.findViewById(R.id.gv_list);
			((ViewStub) view.findViewById(R.id.vs_fee_type_total)).inflate();
		}
		// Reads isAlipay at this moment, so setAlipay must already have been called.
		setStaffVisibility(view);
		boolean flagshipVersion = UserSession.getCurrentClinic().isFlagshipVersion();
		discountButton = view.findViewById(R.id.rl_available_discount);
		// The flagship version shows the available-discount row; other versions hide it.
		discountButton.setVisibility(!flagshipVersion ? View.GONE : View.VISIBLE);
		if (flagshipVersion) {
			initFlagshipViews(view);
		}
		return view;
	}

	@Override
	public void onDisposeItemDiscountChanged(Dispose dispose) {
		// Remembers the row for the request-code 2 reply and opens the input with its current
		// discount.
		currentDispose = dispose;
		Intent intent = new Intent(context, ChangeInfoInputAty.class);
		intent.putExtra("title", "折扣");
		intent.putExtra("text", dispose.getDiscountStr());
		intent.putExtra("input_type", 2);
		intent.putExtra("issingline", true);
		intent.putExtra("voice_input", false);
		startActivityForResult(intent, 2);
	}

	@Override
	public void onDisposeItemPresent(Dispose dispose) {
		// The adapter switches the row's present state first. onHandleEdite then resets its
		// discount to 100 and redraws the summary from original totals.
		currentDispose = dispose;
		N0_DisposeProAdapter adapter = (N0_DisposeProAdapter) disposeList.getAdapter();
		adapter.setIsZhifubao(isAlipay);
		adapter.updatePresent(dispose);
		onHandleEdite(3, 100, dispose);
		if (listener != null) {
			listener.onDisposePresent(dispose);
		}
	}

	@Override
	public void onDisposeItemStaffInfor(int type) {
		// The same type codes are passed to updateStaffInfo in onActivityResult for the flagship
		// version.
		switch (type) {
		case 1:
			selectDoctor();
			break;
		case 2:
			selectAssistant();
			break;
		case 3:
			selectNurse();
			break;
		case 4:
			editRemark();
			break;
		default:
			break;
		}
	}

	@Override
	public void onDisposeItemThisfeeChanged(Dispose dispose) {
		// Remembers the row for the request-code 5 reply, where the new amount is capped at this
		// row's money.
		currentDispose = dispose;
		Intent intent = new Intent(context, ChangeInfoInputAty.class);
		intent.putExtra("title", "本次收费");
		intent.putExtra("text", dispose.getThisfeeStr());
		intent.putExtra("input_type", 8194);
		intent.putExtra("issingline", true);
		intent.putExtra("voice_input", false);
		startActivityForResult(intent, 5);
	}

	@Override
	public void onDisposeItemTotalMoneyChanged(Dispose dispose) {
		// Remembers the row for the request-code 3 reply, where the new money is capped at the
		// row's original value.
		currentDispose = dispose;
		Intent intent = new Intent(context, ChangeInfoInputAty.class);
		intent.putExtra("title", "总价");
		intent.putExtra("text", dispose.getMoneyStr());
		intent.putExtra("input_type", 8194);
		intent.putExtra("issingline", true);
		intent.putExtra("voice_input", false);
		startActivityForResult(intent, 3);
	}

	/**
	 * The list is read by isCardUnused, DiscountCalculator and openDiscountDetail, and is cleared
	 * by updateRemarks when no remark remains.
	 */
	public void setMultiBeans(ArrayList<MutilBean> beans) {
		multiBeans = beans;
	}

	/**
	 * 汇总单项备注并显示
	 */
	public String updateRemarks() {
		// When there is no item list, the cached disposes must be non-null here. Remarks are
		// de-duplicated as whole entries, so "A" is still added if "AB" is already there.
		ArrayList<Dispose> ds;
		// List mode reads the adapter; otherwise the cached list is copied.
		if (disposeList != null) {
			ds = ((N0_DisposeProAdapter) disposeList.getAdapter()).getDatas();
		} else {
			ds = new ArrayList<Dispose>();
			ds.addAll(disposes);
		}
		int count = ds.size();
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < count; i++) {
			String disremark = ds.get(i).getDisremark();
			// Duplicates are dropped: rows with "A", "B" and "A" give "A,B".
			if (!TextUtils.isEmpty(disremark) && !("," + builder.toString()).contains("," + disremark + ",")) {
				builder.append(disremark);
				builder.append(",");
			}
		}
		String remark = builder.toString();
		if (remark.endsWith(",")) {
			remark = remark.substring(0, remark.length() - 1);
		}
		// With no coupon remark left, the candidate cards are dropped too.
		if (multiBeans != null && TextUtils.isEmpty(remark)) {
			multiBeans.clear();
		}
		// The flagship available-discount label shows the joined remarks.
		if (availableDiscountText != null) {
			availableDiscountText.setText(remark);
		}
		return remark;
	}

	/**
	 * Every callback is null-checked, so leaving the listener unset only drops notifications.
	 */
	public void setChargingListener(ChargingListener listener) {
		this.listener = listener;
	}

	/**
	 * Takes the arrays from computeTotals, getTotals or applyWholeDiscount: index 1 feeds both the
	 * discounted and this-fee labels, and index 2 feeds the total and the max-discount base.
	 */
	public void setTotals(double[] values) {
		setDiscountedAmount(values[1]);
		setThisFeeText(values[1]);
		setTotalAmount(values[2]);
	}

	/**
	 * Implemented by the host to recompute totals after each edit and push them back through the
	 * public setters.
	 */
	public interface ChargingListener {
		void onDisposeMoneyChanged(double money, Dispose dispose);

		void onDisposeThisFeeChanged(double thisFee, Dispose dispose);

		/**
		 * Receives the amount already capped at the discounted amount or the row total.
		 */
		void onThisFeeChanged(double thisFee);

		void onDisposePresent(Dispose dispose);

		void onDisposeDiscountChanged(int discount, Dispose dispose);

		void onRemarkChanged(String remark);

		/**
		 * The raw text with commas removed; empty or invalid input is left for the listener to
		 * handle.
		 */
		void onDiscountedAmountChanged(String amount);

		void onNurseSelected(DoctorInfo nurse);

		void onDiscountDetailResult(ArrayList<Dispose> disposes, ArrayList<MutilBean> multiBeans);

		/**
		 * -1 means the rows do not share one discount or a present row exists.
		 */
		void onCommonDiscountChanged(double discount);

		void onDoctorSelected(DoctorInfo doctor);

		void onWholeDiscountChanged(int discount);

		void onPromotionsSelected(ArrayList<Promotions> promotions);
	}
}
