/*
 * Runs a charging screen that turns a serialized treatment record into a priced bill and submits
 * it for one customer. On start it reads the record, flattens every tooth solution and
 * prescription into one dispose list, and builds fee types from the clinic's semicolon-separated
 * amount type list. Request code 0 binds both pager fragments, and 303 reports the bill
 * submission. Each edit callback from the fragments changes the fragment at index 0, reads totals
 * back from it and copies them to the fragment at index 1. Flagship clinics save the rebuilt
 * record before submitting; other clinics submit directly.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.base.bean.MutilBean;
import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.BillService;
import com.jalraria.doctor.api.MedicalRecordRequest;
import com.jalraria.doctor.api.MemberApi2;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.fragment.ChargingDisposeFragment;
import com.jalraria.doctor.app.adapter.N0_PagerAdatpter;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.bean.DiscountBean;
import com.jalraria.doctor.app.bean.Dispose;
import com.jalraria.doctor.app.bean.DisposeRecord;
import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.bean.FeeType;
import com.jalraria.doctor.app.bean.Prescription;
import com.jalraria.doctor.app.bean.Promotions;
import com.jalraria.doctor.app.bean.Solution;
import com.jalraria.doctor.app.bean.Tooth;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.ActiveManager;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.RoundingUtils;
import com.jalraria.doctor.app.view.scrollablelayout.PagerTabLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as listener for tab clicks, request results, fragment charging events and the title bar's
 * right button. The same instance is passed to both fragments through the pager adapter.
 */
public class N0_ChargingProActivity extends BaseActivity implements PagerTabLayout.OnTabClickListener, ResponseResultInterface, ChargingDisposeFragment.ChargingListener, View.OnClickListener {

	/**
	 * Flat list of every tooth solution followed by every prescription, filled by loadFeeTypes,
	 * bound into both fragments and split back into the record before saving.
	 */
	private List<Dispose> disposes = new ArrayList<>();

	/**
	 * Created lazily in saveDisposeRecord, so it stays null for clinics that never save the
	 * record.
	 */
	private MedicalRecordRequest recordService;
	/**
	 * Created at the end of onCreate and first used in submitPricing.
	 */
	private BillService chargeService;

	// 收费类型
	private List<FeeType> feeTypes = new ArrayList<>(24);
	// 客户id
	private String customerId;
	// 处置记录id
	private String studentId;
	// 是否支付宝
	private boolean zhifubao;
	// 保存的处置记录
	private DisposeRecord disposeRecord;
	// 划价医生
	private DoctorInfo doctorInfo;
	// 进度对话框
	private DialogHelper progressDialog;
	// 标签页对应的滚动列表
	private ViewPager viewPager;
	// 顶部的切换按钮
	private PagerTabLayout tabLayout;
	/**
	 * Holds the two ChargingDisposeFragment pages, which are read by index 0 and 1 in every
	 * callback; OnResponseResults checks them for null because they may not exist yet.
	 */
	private N0_PagerAdatpter pagerAdapter;
	
	//计算收费类型金额的统计
	private void sumMoneyByFeeType(List<Dispose> disposes, List<FeeType> feeTypes, ChargingDisposeFragment disposeFragment) {
		// Sums each dispose's money into every fee type whose name equals the dispose's fee type,
		// keyed by list index so duplicate names each get the sum. Example: disposes 检查 50, 检查 30
		// and 药费 20 over fee types [检查, 药费] give 80 and 20.
		if (disposes == null || feeTypes == null)
			return;
		int disposeSize = disposes.size();
		int feeSize = feeTypes.size();
		Dispose dispose;
		FeeType feeType;
		// Keys are positions in feeTypes, not names, so the write-back loop below can update by
		// index.
		HashMap<Integer, Double> moneysGroup = new HashMap<>();
		for (int i = 0; i < disposeSize; i++) {
			dispose = disposes.get(i);
			for (int j = 0; j < feeSize; j++) {
				feeType = feeTypes.get(j);
				// A dispose whose fee type matches no name adds nothing, and fee types with no
				// matching dispose keep their earlier money.
				if (!dispose.getFeeType().equals(feeType.getName()))
					continue;
				double sum = dispose.getMoney();
				if (moneysGroup.containsKey(j))
					sum += moneysGroup.get(j);
				moneysGroup.put(j, sum);
			}
		}
		// 更新到feeTypes
		if (moneysGroup.size() > 0) {
			// Only indices that received a sum are overwritten; the others are left unchanged
			// rather than reset to zero.
			for (int i = 0; i < feeTypes.size(); i++) {
				feeType = feeTypes.get(i);
				if (moneysGroup.containsKey(i))
					feeType.setMoney(moneysGroup.get(i));
			}
		}
		// Refreshes the fragment even when nothing matched, because the caller passes the same fee
		// type objects it displays.
		disposeFragment.notifyFeeTypeChanged();// 更新收费界面
	}

	/**
	 * 加载费用类型数据
	 */
	private void loadFeeTypes(final DisposeRecord disposeRecord) {
		// Request code 0 routes the result to OnResponseResults, which binds disposes and feeTypes
		// into the fragments; both lists must be filled here first.
		new RequestTask(context, 0, this) {

			@Override
			public Object executeRunnableRequestData() {
				ClinicInfo userSession = UserSession.getCurrentClinic();
				String amountTypeList = userSession.getAmounttypelist();
				final String feeSeparator = ";";
				// TextUtils.split keeps empty pieces, so "A;;B" yields three fee types, one with
				// an empty name.
				for (String string : TextUtils.split(amountTypeList, feeSeparator)) {
					FeeType feeType = new FeeType();
					feeType.setName(string);
					feeTypes.add(feeType);
				}
				// 补齐为偶数个
				if (feeTypes.size() % 2 != 0) {
					// Example: "A;B;C" gives three names, and one blank FeeType is appended to
					// make four.
					feeTypes.add(new FeeType());
				}

				Dispose solution;
				HashMap<String, Object> feeTypeMap = new HashMap<>(3);
				// Solutions are added tooth by tooth first and prescriptions last, and this order
				// becomes the order of the dispose list.
				List<Tooth> teeth = disposeRecord.getTeeth();
				for (Tooth tooth : teeth) {
					disposes.addAll(tooth.getSolutions());
				}
				disposes.addAll(disposeRecord.getPrescriptions());

				for (int i = 0; i < disposes.size(); i++) {
					solution = disposes.get(i);
					String feeType = solution.getFeeType();
					String id = "";
					double totalMoney = 0;
					// One map holds two entries per fee type name, told apart by the "id" and
					// "money" suffixes.
					String idKey = feeType + "id";
					String moneyKey = feeType + "money";
					if (feeTypeMap.containsKey(idKey))
						id = (String) feeTypeMap.get(idKey);
					if (feeTypeMap.containsKey(moneyKey))
						totalMoney = (Double) feeTypeMap.get(moneyKey);
					// The first dispose of a fee type with a non-empty template id fixes that
					// type's id; later ones keep it. A null template id is stored as "".
					if (TextUtils.isEmpty(id))
						id = solution.getTemplateId();
					feeTypeMap.put(idKey, (id == null ? "" : id));
					// Accumulates price times count, not the dispose's money. Example: 10 by 2
					// plus 5 by 1 stores 25 under that type's money key.
					feeTypeMap.put(moneyKey, totalMoney + solution.getPrice() * solution.getCounts());
				}

				Iterator<String> keysIterator = feeTypeMap.keySet().iterator();
				while (keysIterator.hasNext()) {
					String key = keysIterator.next();
					for (FeeType feeType : feeTypes) {
						// An id key ends the scan at its fee type. A money key keeps scanning, so
						// every fee type with that name gets the money.
						if ((feeType.getName() + "id").equals(key)) {
							feeType.setIdentity((String) feeTypeMap.get(key));
							break;
						} else if ((feeType.getName() + "money").equals(key)) {
							feeType.setMoney((Double) feeTypeMap.get(key));
						}
					}
				}

				return true;
			}
		};
	}

	/**
	 * 初始化顶部的切换按钮
	 */
	private void initTabs() {
		// 先设置选中和非选中的颜色
		final int selectedColor = ContextCompat.getColor(context, R.color.result_points);
		final int acceptColor = ContextCompat.getColor(context, R.color.accent_tab);

		// 绑定viewpager
		tabLayout.setViewPager(viewPager);
		// 再设置数据
		ArrayList<String> tabs = new ArrayList<>(2);
		// Label order matches pager positions: index 0 shows charge details and index 1 shows the
		// summary by category.
		tabs.add("收费明细");
		tabs.add("分类汇总");
		tabLayout.setTabLabels(tabs);

		tabLayout.setOnTabClickListener(this);

		int textSize = getResources().getDimensionPixelSize(R.dimen.standard_text_size);
		tabLayout.setTextSize(textSize);
		tabLayout.setTabSelectTextSize(textSize);
		// The first argument is the unselected color and the second the selected one, which is
		// also used for the indicator.
		tabLayout.setTabTextColors(acceptColor, selectedColor);
		tabLayout.setIndicatorColor(selectedColor);
	}

	/** {@link #viewPager viewPager}和{@link #tabLayout tabLayout} */
	private void initViews() {
		// The title bar setup runs after the pager views are found, in the same call from
		// onCreate.
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		tabLayout = (PagerTabLayout) findViewById(R.id.tabLayout);

		initTitleBar();
	}

	/** 加载指定客户的打折方案 */
	public void loadDiscounts() {

		// Only flagship clinics fetch discount plans, so on other clinics the fragments' discount
		// layouts are never switched by this screen.
		if (!UserSession.getCurrentClinic().isFlagshipVersion())
			return;

		// Request code 0 here goes to the lambda, not to OnResponseResults, so the binding step is
		// not repeated.
		new RequestTask(context, 0,(int what, Object data)->onDiscountLoaded( what,  data))  {

			@Override
			public Object executeRunnableRequestData() {
				return MemberApi2.getDiscount(context, studentId, customerId);
			}
		};
	}
	private void onDiscountLoaded(int what, Object data) {
		// A null result leaves both fragments' discount state as it was.
		if (data != null) {
			DiscountBean bean = ((DiscountBean) data);
			ArrayList<MutilBean> discounts = bean.getList();

			// 设置打折布局是否可用
			ChargingDisposeFragment disposeFragment = pagerAdapter.getFragment(0);
			ChargingDisposeFragment chargingGroupFragment = pagerAdapter.getFragment(1);
			// Discounts count as available only when the returned list exists and has at least one
			// entry.
			boolean discountAvailable = discounts != null && discounts.size() > 0;
			disposeFragment.setDiscountAvailable(discountAvailable);
			chargingGroupFragment.setDiscountAvailable(discountAvailable);
		}
	}

	private void onRecordSaved(int what, Object data) {
		boolean result = (Boolean) data;
		if (result)
			submitPricing();
	}

	/**
	 * 保存处置记录
	 */
	private void saveDisposeRecord() {
		// 保存记录
		pagerAdapter.getFragment(0);
		splitDisposesIntoRecord();
		// Flattened disposes must be written into disposeRecord before the save request captures
		// it.
		if (recordService == null)
			recordService = new MedicalRecordRequest(context);
		// Submission follows only when the save returns true, so flagship clinics never submit an
		// unsaved bill.
		new RequestTask(context, 0,  (int what, Object data)->{onRecordSaved( what,  data);}) {

			@Override
			public Object executeRunnableRequestData() {
				return recordService.saveRecord(customerId, disposeRecord);
			}
		};
	}

	@Override
	public void onDisposeMoneyChanged(double money, Dispose dispose) {
		// Fragment 0 is where dispose edits are applied and totals are computed; fragment 1 only
		// receives copies.
		ChargingDisposeFragment disposeFragment = pagerAdapter.getFragment(0);
		ChargingDisposeFragment chargingGroupFragment = pagerAdapter.getFragment(1);
		// -1 clears the whole-order discount text on both pages, since editing one item's money
		// voids an order-wide rate.
		disposeFragment.setWholeDiscountText("onDisposeItemMoneyChanged", -1);
		chargingGroupFragment.setWholeDiscountText("onDisposeItemMoneyChanged", -1);
		disposeFragment.setDisposeMoney(money, dispose);
		// Totals are read after setDisposeMoney so they include the new money.
		double[] results = disposeFragment.getTotals();
		disposeFragment.setTotals(results);
		chargingGroupFragment.setTotals(results);
	}

	@Override
	public void onDisposeThisFeeChanged(double thisFee, Dispose dispose) {
		if (dispose.getPresent() == 1) {
			return;// 赠送项目不处理
		}
		ChargingDisposeFragment disposeFragment = pagerAdapter.getFragment(0);
		ChargingDisposeFragment chargingGroupFragment = pagerAdapter.getFragment(1);
		disposeFragment.setDisposeThisFee(thisFee, dispose);
		double[] results = disposeFragment.getTotals();
		// Only the second total is pushed here, as this-fee text; the other totals are not
		// refreshed.
		disposeFragment.setThisFeeText(results[1]);
		chargingGroupFragment.setThisFeeText(results[1]);
	}

	@Override
	public void onThisFeeChanged(double thisFee) {
		ChargingDisposeFragment disposeFragment = pagerAdapter.getFragment(0);
		ChargingDisposeFragment chargingGroupFragment = pagerAdapter.getFragment(1);
		disposeFragment.setThisFeeText(thisFee);
		chargingGroupFragment.setThisFeeText(thisFee);
		// Spreads the entered fee over the disposes in fragment 0, which the per-fee-type sums
		// below then read.
		disposeFragment.distributeThisFee(thisFee);

		// Dispose money comes from page 0 and fee types from page 1, so the summary page's
		// categories follow the detail page.
		sumMoneyByFeeType(disposeFragment.getDisposes(), chargingGroupFragment.getFeeTypes(), chargingGroupFragment);

		disposeFragment.updateRemarks();
		chargingGroupFragment.updateRemarks();
	}

	@Override
	public void onDisposePresent(Dispose dispose) {
		ChargingDisposeFragment disposeFragment = pagerAdapter.getFragment(0);
		ChargingDisposeFragment chargingGroupFragment = pagerAdapter.getFragment(1);
		double[] results = disposeFragment.getTotals();
		disposeFragment.setTotals(results);
		chargingGroupFragment.setTotals(results);
		// Statistics are rebuilt from the activity's own dispose list, not from the fragment's
		// list.
		chargingGroupFragment.updateFeeTypeStatistics(disposes);
	}

	@Override
	public void OnResponseResults(int requestCode, Object result) {
		if (0 == requestCode) {
			// Delays binding by 100 ms on the main thread, so fragments that do not exist yet are
			// skipped by the null checks below.
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

				@Override
				public void run() {
					ChargingDisposeFragment disposeFragment = pagerAdapter.getFragment(0);
					ChargingDisposeFragment chargingGroupFragment = pagerAdapter.getFragment(1);
					if (disposeFragment != null)
						disposeFragment.bindData(disposes, feeTypes, "0.00");
					if (chargingGroupFragment != null)
						chargingGroupFragment.bindData(disposes, feeTypes, "0.00");
					// Totals are computed from fragment 0 and copied, so both fragments are
					// required.
					if (null != disposeFragment && null != chargingGroupFragment) {
						double[] results = disposeFragment.getTotals();
						disposeFragment.setTotals(results);
						chargingGroupFragment.setTotals(results);
					}
					if (null != disposeFragment)
						disposeFragment.setAlipay(zhifubao);
				}
			}, 100);
		} else if (303 == requestCode) {
			// Closes the dialog opened in submitPricing for both outcomes.
			progressDialog.dismiss2();// 取消对话框
			boolean isSubmitSuccess = (Boolean) result;
			// On success, RESULT_OK is returned to the caller and the screen closes; on failure it
			// stays open so the user can retry.
			if (isSubmitSuccess) {
				ToastUtils.showWithDuration(context, "划价提交成功", Toast.LENGTH_SHORT);
				setResult(RESULT_OK);
				finish();
			} else {
				// 上传失败
				ToastUtils.showWithDuration(context, "划价提交失败", Toast.LENGTH_SHORT);
			}
		}
	}

	@Override
	public void onTabClick(View tab, int index) {
		// true animates the page change.
		viewPager.setCurrentItem(index, true);
	}

	@Override
	public void onDisposeDiscountChanged(int discount, Dispose dispose) {
		ChargingDisposeFragment disposeFragment = pagerAdapter.getFragment(0);
		ChargingDisposeFragment chargingGroupFragment = pagerAdapter.getFragment(1);

		// 修改打折
		disposeFragment.setDisposeDiscount(discount, dispose);
		// Totals are read after the discount is set so they reflect it.
		double[] results = disposeFragment.getTotals();
		disposeFragment.setTotals(results);
		chargingGroupFragment.setTotals(results);
	}

	@Override
	public void onRemarkChanged(String remark) {
		ChargingDisposeFragment disposeFragment = pagerAdapter.getFragment(0);
		ChargingDisposeFragment chargingGroupFragment = pagerAdapter.getFragment(1);
		disposeFragment.setRemark(remark);
		chargingGroupFragment.setRemark(remark);
	}

	@Override
	public void onDiscountedAmountChanged(String amount) {
		ChargingDisposeFragment disposeFragment = pagerAdapter.getFragment(0);
		ChargingDisposeFragment chargingGroupFragment = pagerAdapter.getFragment(1);
		double[] results = disposeFragment.getTotals();
		double totalMoney = results[2];
		double discountedAmount;// 打折后填写的金额
		try {
			// Empty or unparsable input falls back to the full total, which means no discount.
			discountedAmount = !TextUtils.isEmpty(amount) ? Double.valueOf(amount) : totalMoney;
		} catch (NumberFormatException e) {
			e.printStackTrace();
			discountedAmount = totalMoney;
		}

		// Amounts above the total are capped at the total, so the rate below never exceeds 1.
		discountedAmount = discountedAmount > totalMoney ? totalMoney : discountedAmount;
		if (UserSession.getCurrentClinic().isFlagshipVersion()) {
			// Example: total 200 and amount 150 give a rate of 0.75.
			double ratio = RoundingUtils.roundMoneyTwo(discountedAmount / totalMoney);// 打折比率

			disposeFragment.applyDiscountRate(ratio, discountedAmount);
			chargingGroupFragment.applyDiscountRate(ratio, discountedAmount);

			// Builds from the decimal string so the rate times 100 stays exact. Example: 0.29
			// gives 29.00 here, where plain double multiplication gives 28.999999999999996.
			BigDecimal percentage = new BigDecimal(Double.toString(ratio));
			percentage = percentage.multiply(new BigDecimal(Double.toString(100)));
			disposeFragment.refreshSummary("updateTottolItem onDiscountedAmountChanged", percentage.doubleValue(), discountedAmount,
					discountedAmount);
			chargingGroupFragment.refreshSummary("updateTottolItem onDiscountedAmountChanged", percentage.doubleValue(),
					discountedAmount, discountedAmount);

			sumMoneyByFeeType(disposeFragment.getDisposes(), chargingGroupFragment.getFeeTypes(), chargingGroupFragment);
			disposeFragment.updateRemarks();
			chargingGroupFragment.updateRemarks();
		} else {
			// On other clinics fragment 0 spreads the amount over its items and returns a
			// discount, which is truncated to int for the text.
			int discount = (int) disposeFragment.distributeDiscountedAmount(discountedAmount, totalMoney);
			disposeFragment.setWholeDiscountText("updateWholeDiscountText onDiscountedAmountChanged", discount);
			chargingGroupFragment.setWholeDiscountText("updateWholeDiscountText onDiscountedAmountChanged", discount);
			results = disposeFragment.getTotals();
			disposeFragment.setTotals(results);
			chargingGroupFragment.setTotals(results);
			// Any selected promotions are cleared, since a manual amount replaces them.
			disposeFragment.setPromotions(null, "");
			chargingGroupFragment.setPromotions(null, "");
		}
	}

	@Override
	public void onNurseSelected(DoctorInfo nurse) {
		ChargingDisposeFragment disposeFragment = pagerAdapter.getFragment(0);
		ChargingDisposeFragment chargingGroupFragment = pagerAdapter.getFragment(1);
		disposeFragment.setNurse(nurse);
		chargingGroupFragment.setNurse(nurse);
	}

	@Override
	public void onDiscountDetailResult(ArrayList<Dispose> disposes, ArrayList<MutilBean> multiItems) {
		ChargingDisposeFragment disposeFragment = pagerAdapter.getFragment(0);
		ChargingDisposeFragment chargingGroupFragment = pagerAdapter.getFragment(1);
		double[] results = disposeFragment.computeTotals(disposes);
		disposeFragment.setTotals(results);
		chargingGroupFragment.setTotals(results);

		disposeFragment.setMultiBeans(multiItems);
		chargingGroupFragment.setMultiBeans(multiItems);
		disposeFragment.updateDisposes(disposes);
		chargingGroupFragment.updateDisposes(disposes);
		chargingGroupFragment.updateFeeTypeStatistics(disposes);
		double discount = disposeFragment.getCommonDiscount();
		double charginggroup_discount = chargingGroupFragment.getCommonDiscount();
		// A negative discount becomes -1, meaning none; any other value is truncated, for example
		// 85.6 to 85. Fragment 1 does the same with its own discount.
		discount = discount < 0 ? -1 : (int) discount;
		disposeFragment.refreshSummary("onSelectAvalableDiscount", discount, results[1], results[0]);
		chargingGroupFragment.refreshSummary("onSelectAvalableDiscount",
				charginggroup_discount < 0 ? -1 : (int) charginggroup_discount, results[1], results[0]);
		disposeFragment.updateRemarks();
		chargingGroupFragment.updateRemarks();
	}

	@Override
	public void onCommonDiscountChanged(double discount) {
		ChargingDisposeFragment disposeFragment = pagerAdapter.getFragment(0);
		ChargingDisposeFragment chargingGroupFragment = pagerAdapter.getFragment(1);
		double[] results = disposeFragment.getTotals();
		// The -1 value means the items have no common discount, so their own discounted sum is
		// used; other values are percentages. Example: total 100 and discount 90 give 90, with 10
		// passed as the remainder.
		double discountAmount = discount == -1 ? results[1]
				: RoundingUtils.roundToThreeDecimals(results[2] * discount / 100);
		disposeFragment.refreshSummary("updateTottolItem", discount, discountAmount, results[2] - discountAmount);
		chargingGroupFragment.refreshSummary("updateTottolItem", discount, discountAmount, results[2] - discountAmount);
	}

	@Override
	public void onDoctorSelected(DoctorInfo staff) {
		ChargingDisposeFragment disposeFragment = pagerAdapter.getFragment(0);
		ChargingDisposeFragment chargingGroupFragment = pagerAdapter.getFragment(1);
		disposeFragment.setAssistant(staff);
		chargingGroupFragment.setAssistant(staff);
	}

	// 整单打折
	@Override
	public void onWholeDiscountChanged(int discount) {
		// Example: discount 85 gives a rate of 0.85.
		double saleRate = discount / 100.0;
		ChargingDisposeFragment disposeFragment = pagerAdapter.getFragment(0);
		ChargingDisposeFragment chargingGroupFragment = pagerAdapter.getFragment(1);
		double[] results = disposeFragment.applyWholeDiscount(discount);
		if (UserSession.getCurrentClinic().isFlagshipVersion()) {
			double hushiPrice = results[2];
			// Example: a results[2] of 200 at rate 0.85 gives 170.00, rounded to two places.
			double discountedAmount = RoundingUtils.roundMoneyTwo(hushiPrice * saleRate);

			disposeFragment.applyDiscountRate(saleRate, discountedAmount);
			chargingGroupFragment.applyDiscountRate(saleRate, discountedAmount);

			disposeFragment.refreshSummary("onWholeDiscountChanged", discount, discountedAmount, discountedAmount);
			chargingGroupFragment.refreshSummary("onWholeDiscountChanged", discount, discountedAmount, discountedAmount);
			sumMoneyByFeeType(disposeFragment.getDisposes(), chargingGroupFragment.getFeeTypes(), chargingGroupFragment);
			disposeFragment.updateRemarks();
			chargingGroupFragment.updateRemarks();
		} else {
			// Other clinics show the discount and the totals returned by applyWholeDiscount, and
			// clear promotions.
			disposeFragment.setWholeDiscountText("onWholeDiscountChanged", discount);
			chargingGroupFragment.setWholeDiscountText("onWholeDiscountChanged", discount);
			disposeFragment.setTotals(results);
			chargingGroupFragment.setTotals(results);

			disposeFragment.setPromotions(null, "");
			chargingGroupFragment.setPromotions(null, "");
		}
	}

	@Override
	public void onPromotionsSelected(ArrayList<Promotions> promotions) {
		Promotions superPromotion = null;
		HashMap<String, Promotions> classPromotions = new HashMap<>(5);
		HashMap<String, Promotions> singlePromotions = new HashMap<>(5);
		Promotions vipPresentGroup = null;
		List<Promotions> fullPresent = new ArrayList<>(3);
		int size = promotions.size();
		StringBuilder sb = new StringBuilder(size * 2);
		for (Promotions promotion : promotions) {
			// Style 0 applies to everything, and only the one with the smallest discount value is
			// kept. On ties the earlier one stays because the comparison is strict.
			if (promotion.getStyle() == 0) {
				// Styles 1 and 2 apply the same smallest-value rule, per discount class and per
				// discount item, keyed by those fields.
				if (superPromotion == null || superPromotion.getDiscount() > promotion.getDiscount()) {
					superPromotion = promotion;
				}
			} else if (promotion.getStyle() == 1) {
				Promotions tempPromotion = classPromotions.get(promotion.getDiscountclass());
				if (tempPromotion == null || tempPromotion.getDiscount() > promotion.getDiscount()) {
					classPromotions.put(promotion.getDiscountclass(), promotion);
				}
			} else if (promotion.getStyle() == 2) {
				Promotions tempPromotion = singlePromotions.get(promotion.getDiscountitem());
				if (tempPromotion == null || tempPromotion.getDiscount() > promotion.getDiscount()) {
					singlePromotions.put(promotion.getDiscountitem(), promotion);
				}
			} else if (promotion.getStyle() == 3) {
				fullPresent.add(promotion);
			} else if (promotion.getStyle() == 4) {
				// Style 3 promotions are all kept, while for style 4 only the last one in the list
				// is kept.
				vipPresentGroup = promotion;
			}
			String name = promotion.getName();
			sb.append(name).append(",");
		}
		int length = sb.length();
		// Removes the trailing comma. Example: A and B give "A,B," and then "A,B"; an empty list
		// leaves "".
		if (length > 0)
			sb = sb.delete(length - 1, length);
		String promotionName = sb.toString();
		ChargingDisposeFragment disposeFragment = pagerAdapter.getFragment(0);
		ChargingDisposeFragment chargingGroupFragment = pagerAdapter.getFragment(1);
		disposeFragment.setPromotions(promotions, promotionName);
		chargingGroupFragment.setPromotions(promotions, promotionName);
		// Promotions are applied in fragment 0 only; fragment 1 receives the resulting totals.
		disposeFragment.applyPromotions(vipPresentGroup, superPromotion, classPromotions, singlePromotions, fullPresent);
		double[] results = disposeFragment.getTotals();
		disposeFragment.setTotals(results);
		chargingGroupFragment.setTotals(results);
		disposeFragment.setWholeDiscountText("onSelectPromotion", -1);
		chargingGroupFragment.setWholeDiscountText("onSelectPromotion", -1);
		// When a style-4 promotion adds present items, the category statistics are rebuilt from
		// the activity's dispose list.
		if (vipPresentGroup != null && vipPresentGroup.getMapvippresentitems().size() > 0) {
			chargingGroupFragment.updateFeeTypeStatistics(disposes);
		}
	}

	@Override
	public void onClick(View v) {
		// Taps that RoundingUtils reports as rapid repeats are ignored, so one press cannot start
		// two requests.
		if (RoundingUtils.isRapidRepeatTwoHundredMs())
			return;
		int id = v.getId();
		if (id == R.id.base_title_bar_rightTxt) {// 完成，划价
			// Flagship clinics save the record first and submit from onRecordSaved; other clinics
			// submit at once.
			if (UserSession.getCurrentClinic().isFlagshipVersion()) {
				saveDisposeRecord();
			} else {
				submitPricing();
			}
		}

	}

	/**
	 * 提交划价单
	 */
	private void submitPricing() {
		ChargingDisposeFragment disposeFragment = pagerAdapter.getFragment(0);
		ChargingDisposeFragment chargingGroupFragment = pagerAdapter.getFragment(1);
		double[] totals = disposeFragment.getTotals();
		DoctorInfo nurse = disposeFragment.getNurse();
		DoctorInfo assistant = disposeFragment.getAssistant();
		// The pricing doctor comes from the intent's record, while nurse and assistant are the
		// current picks in fragment 0.
		DoctorInfo[] operators = { doctorInfo, nurse, assistant };
		List<Dispose> disposes = disposeFragment.getDisposeList();
		List<FeeType> feeTypes = chargingGroupFragment.getFeeTypes();
		String remark = disposeFragment.getRemark();
		String discountText = disposeFragment.getDiscountText();

		if (progressDialog == null)
			progressDialog = new DialogHelper(context);

		// With no disposes no request is sent and no dialog is shown; a toast explains why.
		if (null == disposes || 0 == disposes.size()) {
			ToastUtils.show(context, "没有处置不能划价");
		} else {
			progressDialog.showLoadingWithText("正在划价...");// 显示等待对话框
			new RequestTask(context, 303, this) {

				@Override
				public Object executeRunnableRequestData() {
					// Reorders the totals for the bill: index 2 first, then index 0, then index 1.
					double[] totalNumbers = new double[3];
					totalNumbers[0] = totals[2];
					totalNumbers[1] = totals[0];
					totalNumbers[2] = totals[1];
					// 提交到后台，产生划价记录
					return chargeService.submitBill(customerId, studentId, totalNumbers, operators, remark, discountText,
							disposes, feeTypes);
				}
			};
		}
	}

	/** 拆分出处置记录 */
	public void splitDisposesIntoRecord() {
		// Rebuilds the record's teeth and prescriptions from the flat dispose list, replacing both
		// collections.
		ArrayList<Prescription> prescriptions = new ArrayList<>();// 处方
		ArrayList<Tooth> teeth = new ArrayList<>();// 牙位
		Dispose dispose;
		int size = disposes.size();
		for (int i = 0; i < size; i++) {
			dispose = disposes.get(i);
			String tabLabel = dispose.getBilltype();
			int type = dispose.getType();
			// Type 1 becomes a Solution in a new Tooth of its own, so two solutions on the same
			// tooth make two Tooth entries.
			if (1 == type) {// 牙位处置
				Solution solution = new Solution();
				solution.setIdentity(dispose.getIdentity());
				solution.setTemplateId(dispose.getTemplateId());
				solution.setName(dispose.getName());
				solution.setPrice(dispose.getPrice());
				solution.setRemarks(dispose.getRemarks());
				solution.setCounts(dispose.getCounts());
				solution.setMoney(dispose.getMoney());
				solution.setThisfee(dispose.getThisfee());
				solution.setUnit(dispose.getUnit());
				solution.setBilltype(tabLabel);
				solution.setOrder(dispose.getOrder());
				solution.setDatastatus(dispose.getDatastatus());
				solution.setIssyndata(dispose.getIssyndata());
				solution.setFeeType(dispose.getFeeType());
				solution.setTeeth(dispose.getTeeth());
				solution.setDoctor(dispose.getDoctor());// 医生
				solution.setAssitant(dispose.getAssitant());// 助理
				solution.setNurse(dispose.getNurse());// 护士
				solution.setDisid(dispose.getDisid());
				solution.setDistype(dispose.getDistype());
				solution.setDisfee(dispose.getDisfee());
				solution.setDisremark(dispose.getDisremark());

				Tooth tooth = new Tooth();
				tooth.setOrder(solution.getOrder());
				tooth.setName(dispose.getTeeth());
				tooth.getSolutions(1).add(solution);

				teeth.add(tooth);
			} else if (0 == type) {
				Prescription solution = new Prescription();
				prescriptions.add(solution);

				solution.setFeeType(dispose.getFeeType());
				solution.setIdentity(dispose.getIdentity());
				solution.setTemplateId(dispose.getTemplateId());
				solution.setName(dispose.getName());
				solution.setIssyndata(dispose.getIssyndata());
				solution.setPrice(dispose.getPrice());
				solution.setRemarks(dispose.getRemarks());
				solution.setCounts(dispose.getCounts());
				solution.setMoney(dispose.getMoney());
				solution.setThisfee(dispose.getThisfee());
				solution.setUnit(dispose.getUnit());
				solution.setBilltype(tabLabel);
				solution.setDatastatus(dispose.getDatastatus());
				solution.setOrder(dispose.getOrder());
				solution.setDisid(dispose.getDisid());
				solution.setDistype(dispose.getDistype());
				solution.setDisfee(dispose.getDisfee());
				solution.setDisremark(dispose.getDisremark());

			}
		}

		disposeRecord.setTeeth(teeth);
		disposeRecord.setPrescriptions(prescriptions);
	}

	// 从Intent读取数据
	public void loadIntentData() {
		Intent intent = getIntent();
		// The record arrives as a Serializable under "key_1"; its identity becomes studentId,
		// which the discount and bill requests use.
		customerId = intent.getStringExtra("customerid");
		disposeRecord = (DisposeRecord) intent.getSerializableExtra("key_1");
		zhifubao = disposeRecord.isZhifubao();
		studentId = disposeRecord.getIdentity();
		// 划价医生
		doctorInfo = disposeRecord.getDoctor();
		// Starts fee type loading before the pager exists; its result binds the fragments later
		// through OnResponseResults.
		loadFeeTypes(disposeRecord);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sellbarter);
		// Intent data is read before the adapter is built because the adapter is given studentId
		// and the Alipay flag.
		loadIntentData();
		initViews();
		pagerAdapter = new N0_PagerAdatpter(getSupportFragmentManager(), this);
		pagerAdapter.setStudid(studentId);
		pagerAdapter.setIsZhifubao(zhifubao);
		viewPager.setAdapter(pagerAdapter);
		initTabs();
		titleBar.titleView.setText("划价");
		titleBar.setRightButton("完成", this);
		// after the pager's first layout, which makes the fragments onDiscountLoaded sets
		viewPager.post(this::loadDiscounts);
		// The bill service is needed only once the user presses 完成, so it is created last.
		chargeService = new BillService(context);
	}

	@Override
	protected void onDestroy() {
		// Clears the ActiveManager instance before the base class tears down.
		ActiveManager.clearInstance();
		super.onDestroy();
	}

	/**
	 * Returns the id from the "customerid" extra, which is null until onCreate has read the
	 * intent.
	 */
	public String getCustomerId() {
		return customerId;
	}

}
