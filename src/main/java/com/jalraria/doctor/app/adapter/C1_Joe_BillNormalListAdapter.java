/*
 * Shows a list of bills as an expandable list in which each bill is one group with exactly one
 * child. The group row shows the bill date and a status icon. The child row shows staff, amounts,
 * a fee-type breakdown and action buttons. updateList replaces the data and resets a per-group
 * expansion map: getChildView reads that map and the breakdown header toggles it. Child-row
 * buttons hand work outward: cancel goes to the PositionListener and the loan button to
 * OnBillListener, while the detail and charge buttons start activities from the host Activity.
 */
package com.jalraria.doctor.app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.C2_Joe_BillInfoActivity;
import com.jalraria.doctor.app.activity.C3_BillChargeTypeActiivty;
import com.jalraria.doctor.app.basedata.CurrentClinicPrivileges;
import com.jalraria.doctor.app.bean.C1_BillBean;
import com.jalraria.doctor.app.bean.C1_FeestyleBean;
import com.jalraria.doctor.app.callinterface.PositionListener;
import com.jalraria.doctor.app.callinterface.TaggedClickListener;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class C1_Joe_BillNormalListAdapter extends BaseExpandableListAdapter {
	public LayoutInflater mInflater; // 得到一个LayoutInfalter对象用来导入布局
	public Activity m_context;// 上下文界面
	public List<C1_BillBean> m_billList = null; // 收费单数据数组
	/**
	 * Keyed by group position and true when that bill's fee-type breakdown is open. getChildView
	 * reads an entry for every bound group that has fee styles, so updateList must fill the map
	 * before the list is shown.
	 */
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, Boolean> m_hash_map = new HashMap<Integer, Boolean>();// 判断
																					// 是否
																					// 打开
																					// 此展开项
	private String customer_id;
	/**
	 * Computed once in the constructor; when false the cancel and charge buttons stay hidden on
	 * every child row.
	 */
	private boolean is_charge_privileges = false; // 收费权限
	/**
	 * When true the bottom action bar is hidden on every child, whatever the privileges or the
	 * bill state.
	 */
	private boolean isOnlySee = false; // 是否只读视图
	/**
	 * Receives the group position when a child row's cancel button is tapped.
	 */
	private PositionListener m_canclelistener; // 撤单
	/**
	 * Receives the bill when the loan button is tapped; if null, the tap does nothing.
	 */
	private OnBillListener listener;
	/**
	 * Sent as the clinic_id extra when the bill detail screen opens; it stays null until
	 * setClinicId is called.
	 */
	private String clinic_id;

	/**
	 * The stored id becomes the customerid extra of the charge screen intent, so set it before any
	 * charge button can be tapped.
	 */
	public void setCustomerId(String customer_id) {
		this.customer_id = customer_id;
	}

	/**
	 * 设置 clinicId
	 *
	 * @param clinic_id clinic_id
	 */
	public void setClinicId(String clinic_id) {
		this.clinic_id = clinic_id;
	}

	/**
	 * Callback for the loan button; it receives the bill of the tapped row.
	 */
	public interface OnBillListener {
		void onBillApplyLoan(C1_BillBean billBean);
	}

	/**
	 * 构造方法
	 */
	public C1_Joe_BillNormalListAdapter(Activity mContext, PositionListener mCanclelistener, OnBillListener listener, boolean isOnlySee) {
		this.listener = listener;
		// The list starts empty; data arrives only through updateList, which also fills the
		// expansion map.
		m_billList = new ArrayList<C1_BillBean>();
		mInflater = LayoutInflater.from(mContext);
		this.m_context = mContext;
		m_canclelistener = mCanclelistener;
		// The privilege flag is read only here, so later changes in CurrentClinicPrivileges reach
		// it only through a new adapter. CurrentClinicPrivileges.enabled, by contrast, is read on
		// every bind.
		is_charge_privileges = CurrentClinicPrivileges.isNeverGranted();
		this.isOnlySee = isOnlySee;
	}

	/**
	 * Each group has a single child, so the child is the group's own bill whatever childPosition
	 * is.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return m_billList.get(groupPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	/**
	 * Binds the detail row of a bill. Views are looked up once per inflated row and cached in a
	 * ViewHolder tag. Every text, visibility and click listener is then reassigned on each bind,
	 * so a recycled row never keeps another bill's state.
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View v = convertView;
		final ViewHolder mViewHolder;
		if (v == null) {
			v = mInflater.inflate(R.layout.bill_normal_item, null);

			mViewHolder = new ViewHolder();
			// 将设置好的布局保存到缓存中，并将其设置在Tag里，以便后面方便取出Tag
			mViewHolder.iv_charging_status = (ImageView) v.findViewById(R.id.iv_charging_status);
			mViewHolder.text_main_doc = (TextView) v.findViewById(R.id.text_main_doc);
			mViewHolder.text_bill_id = (TextView) v.findViewById(R.id.text_bill_id);
			mViewHolder.text_bill_time = (TextView) v.findViewById(R.id.text_bill_time);
			mViewHolder.text_this_fee = (TextView) v.findViewById(R.id.text_this_fee);
			mViewHolder.text_get_fee = (TextView) v.findViewById(R.id.text_get_fee);
			mViewHolder.text_discount_fee = (TextView) v.findViewById(R.id.text_discount_fee);
			mViewHolder.text_debt = (TextView) v.findViewById(R.id.text_debt);
			mViewHolder.text_remark = (TextView) v.findViewById(R.id.text_remark);
			mViewHolder.text_cashier = (TextView) v.findViewById(R.id.text_cashier);
			mViewHolder.bill_time_layout = (RelativeLayout) v.findViewById(R.id.bill_time_layout);
			mViewHolder.bill_detail_layout = (RelativeLayout) v.findViewById(R.id.bill_detail_layout);
			mViewHolder.img_is_cancle = (ImageView) v.findViewById(R.id.img_is_cancle);
			mViewHolder.img_up = (ImageView) v.findViewById(R.id.img_up);
			mViewHolder.fee_type_layout = (LinearLayout) v.findViewById(R.id.fee_type_layout);
			// 护士
			mViewHolder.nurse_layout = (RelativeLayout) v.findViewById(R.id.nurse_layout);
			mViewHolder.text_nurse = (TextView) v.findViewById(R.id.text_nurse);// 护士
			mViewHolder.line_nurse = v.findViewById(R.id.line_nurse);// 护士下方的线

			mViewHolder.get_fee_layout = (RelativeLayout) v.findViewById(R.id.get_fee_layout);
			mViewHolder.ll_bottom_line = v.findViewById(R.id.ll_bottom_line);
			mViewHolder.ll_bottom = (LinearLayout) v.findViewById(R.id.ll_bottom);
			mViewHolder.chedian_layout = (LinearLayout) v.findViewById(R.id.chedian_layout);
			mViewHolder.shoufei_layout = (LinearLayout) v.findViewById(R.id.shoufei_layout);

			mViewHolder.vApplyLoanContainer = v.findViewById(R.id.ll_apply_loan);
			mViewHolder.ivApplyIcon = (ImageView) v.findViewById(R.id.iv_apply_icon);
			mViewHolder.tvTextApplyLoan = (TextView) v.findViewById(R.id.tv_text_apply_loan);
			// The handler treats tags[0] as the group position and looks the bill up at tap time
			// rather than at bind time. It ignores taps that CommonUtils reports as rapid repeats
			// and does nothing without an OnBillListener.
			mViewHolder.vApplyLoanContainer.setOnClickListener(new TaggedClickListener(v, v.getId()) {
				@Override
				public void onClickCallBack(View v, View realView, int... tags) {
					if (CommonUtils.isRapidRepeatTwoHundredMs()) {
						return;
					}
					int position = tags[0];
					C1_BillBean bill = m_billList.get(position);
					if (listener != null) {
						listener.onBillApplyLoan(bill);
					}

				}
			});
			// The holder goes in the untyped tag, kept apart from the keyed tag set below.
			v.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) v.getTag();
		}
		// Refreshed on every bind, recycled rows included, so the tag stored under the view's own
		// id, the same id handed to the loan listener, always holds the current group position.
		v.setTag(v.getId(), groupPosition);
		final C1_BillBean mBill = m_billList.get(groupPosition);

		final int jfxStatus = mBill.getJfxStatus();
		// 分期状态
		switch (jfxStatus) {
			// Status 0 enables the loan button, except for bills where isZhifubao is true: those
			// keep the same label but the button is disabled.
			case 0:
				mViewHolder.tvTextApplyLoan.setText("\u7acb\u5373\u5206\u671f");
				mViewHolder.img_is_cancle.setImageLevel(0);
				mViewHolder.vApplyLoanContainer.setClickable(true);
				mViewHolder.tvTextApplyLoan.setEnabled(true);
				mViewHolder.ivApplyIcon.setEnabled(true);
				if (mBill.isZhifubao()) {
					mViewHolder.vApplyLoanContainer.setClickable(false);
					mViewHolder.tvTextApplyLoan.setEnabled(false);
					mViewHolder.ivApplyIcon.setEnabled(false);
				}

				break;
			// Status 2 gets its own label, a disabled button and level 2 on img_is_cancle.
			case 2:
				mViewHolder.tvTextApplyLoan.setText("\u5206\u671f\u7533\u8bf7\u4e2d");
				mViewHolder.vApplyLoanContainer.setClickable(false);
				mViewHolder.tvTextApplyLoan.setEnabled(false);
				mViewHolder.ivApplyIcon.setEnabled(false);
				mViewHolder.img_is_cancle.setImageLevel(2);
				break;
			// Every other status, for example 1 or 5, gets a disabled button and level 1 on
			// img_is_cancle.
			default:
				mViewHolder.tvTextApplyLoan.setText("\u4e0d\u53ef\u5206\u671f");
				mViewHolder.vApplyLoanContainer.setClickable(false);
				mViewHolder.tvTextApplyLoan.setEnabled(false);
				mViewHolder.ivApplyIcon.setEnabled(false);
				mViewHolder.img_is_cancle.setImageLevel(1);
				break;
		}


		// The bar is hidden when the privilege flag is false, when clinic privileges are disabled,
		// or when billstate is "6". For example, a privileged user with privileges enabled still
		// sees no buttons on a state-6 bill.
		if (!is_charge_privileges || !CurrentClinicPrivileges.enabled || mBill.billstate.equals("6")) {// 没有权限，撤单不显示layout
			mViewHolder.ll_bottom.setVisibility(View.GONE);
			mViewHolder.ll_bottom_line.setVisibility(View.GONE);
		} else {// 有权限
			mViewHolder.ll_bottom.setVisibility(View.VISIBLE);
			mViewHolder.ll_bottom_line.setVisibility(View.VISIBLE);
		}
		// Read-only mode must run after the check above so that it overrides it.
		if (isOnlySee) {
			mViewHolder.ll_bottom.setVisibility(View.GONE);
			mViewHolder.ll_bottom_line.setVisibility(View.GONE);
		}

		// Runs after the switch, so a zero or negative cost disables the loan button even for
		// status 0, with the default case's label. img_is_cancle keeps whatever level the switch
		// chose.
		if (mBill.getJFXCost() <= 0) {
			mViewHolder.tvTextApplyLoan.setText("\u4e0d\u53ef\u5206\u671f");
			mViewHolder.vApplyLoanContainer.setClickable(false);
			mViewHolder.tvTextApplyLoan.setEnabled(false);
			mViewHolder.ivApplyIcon.setEnabled(false);
		}

		// Icon levels: billstate "6" is 3 and "3" is 4. Any other state is 1 without a bill number
		// and 2 with one. Every loan status uses this mapping.
		{
			if (mBill.getBillstate().equals("6")) {
				mViewHolder.iv_charging_status.setImageLevel(3);// 全额退款
			} else if (mBill.billstate.equals("3")) {
				mViewHolder.iv_charging_status.setImageLevel(4);// 部分退款
			} else {
				// TextUtils.isEmpty treats a null bill number as empty, so such a bill gets level
				// 1.
				if (TextUtils.isEmpty(mBill.getBillno())) {// 收费单号为空
					mViewHolder.iv_charging_status.setImageLevel(1);// 灰色图标
				} else if (!TextUtils.isEmpty(mBill.getBillno())) {
					mViewHolder.iv_charging_status.setImageLevel(2);// 橘色图标
				} else {
					mViewHolder.iv_charging_status.setImageLevel(0);// 绿色图标
				}
			}
		}


		// The nurse row and its line are shown or hidden together, and only a non-empty nurse name
		// shows them.
		if (!TextUtils.isEmpty(mBill.billnurse)) {
			mViewHolder.text_nurse.setText(mBill.billnurse);
			mViewHolder.nurse_layout.setVisibility(View.VISIBLE);
			mViewHolder.line_nurse.setVisibility(View.VISIBLE);
		} else {
			mViewHolder.nurse_layout.setVisibility(View.GONE);
			mViewHolder.line_nurse.setVisibility(View.GONE);
		}

		// All text fields are overwritten on each bind, so a null value shows as empty text, not
		// as the previous bill's text.
		mViewHolder.text_bill_time.setText(CommonUtils.dropLastThreeChars(mBill.paydate));
		mViewHolder.text_main_doc.setText(mBill.billdoct);
		mViewHolder.text_bill_id.setText(mBill.billno);
		mViewHolder.text_cashier.setText(mBill.reciver);
		// 费用
		mViewHolder.text_this_fee.setText(CommonUtils.formatMoneyString(mBill.totalfee));
		mViewHolder.text_get_fee.setText(CommonUtils.formatMoneyString(mBill.payfeetotal));
		mViewHolder.text_discount_fee.setText(CommonUtils.formatMoneyString(mBill.discountfee));
		mViewHolder.text_debt.setText(CommonUtils.formatMoneyString(mBill.debts));
		mViewHolder.text_remark.setText(mBill.billremark);

		// 是否是医院
		if (UserSession.getCurrentClinic().getIsprofessional() == 2) {
			mViewHolder.bill_detail_layout.setVisibility(View.GONE);
		} else {
			mViewHolder.bill_detail_layout.setVisibility(View.VISIBLE);
		}

		// 浏览收费单详情界面
		mViewHolder.bill_detail_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(m_context, C2_Joe_BillInfoActivity.class);
				intent.putExtra("clinic_id", clinic_id);
				intent.putExtra("billidentity", mBill.billidentity);// billidentity
				m_context.startActivity(intent);
			}
		});

		// 点击收费界面
		mViewHolder.bill_time_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				return;
			}
		});

		// 收费类型
		mViewHolder.fee_type_layout.removeAllViews();// 清除
		for (int j = 0; j < mBill.m_feeStyleList.size(); j++) {
			C1_FeestyleBean style = mBill.m_feeStyleList.get(j);
			View v_style = mInflater.inflate(R.layout.bill_normal_item_feetype, null);
			TextView fee_style = (TextView) v_style.findViewById(R.id.fee_style);// 金额类型
			TextView fee_number = (TextView) v_style.findViewById(R.id.fee_number);// 数额
			View divider = v_style.findViewById(R.id.divider);

			fee_style.setText(style.feestyle);
			fee_number.setText(CommonUtils.formatMoneyString(style.payfee));
			mViewHolder.fee_type_layout.addView(v_style);
			if (j == mBill.m_feeStyleList.size() - 1) {
				divider.setVisibility(View.GONE);
			} else {
				divider.setVisibility(View.VISIBLE);
			}
		}

		// Final copies let the toggle listener update this row's views.
		final ImageView img_up = mViewHolder.img_up;
		final LinearLayout fee_type_layout = mViewHolder.fee_type_layout;

		// A bill without fee styles always shows the collapsed, down-arrow state, whatever the map
		// holds; otherwise the stored flag picks the visibility and arrow.
		if (mBill.m_feeStyleList.size() > 0) {
			if (!m_hash_map.get(groupPosition)) {
				mViewHolder.fee_type_layout.setVisibility(View.GONE);
				mViewHolder.img_up.setImageResource(R.mipmap.bz1_arrow_down);
			} else {
				mViewHolder.fee_type_layout.setVisibility(View.VISIBLE);
				mViewHolder.img_up.setImageResource(R.mipmap.bz1_arrow_up);
			}
		} else {
			mViewHolder.fee_type_layout.setVisibility(View.GONE);
			mViewHolder.img_up.setImageResource(R.mipmap.bz1_arrow_down);
		}
		// The toggle flips the stored flag for this group and updates the views in place without
		// notifying the adapter. Rebinding the same group later restores the state from the map.
		mViewHolder.get_fee_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean is_open = m_hash_map.get(groupPosition);
				if (is_open) {
					fee_type_layout.setVisibility(View.GONE);
					img_up.setImageResource(R.mipmap.bz1_arrow_down);
				} else {
					fee_type_layout.setVisibility(View.VISIBLE);
					img_up.setImageResource(R.mipmap.bz1_arrow_up);
				}
				m_hash_map.put(groupPosition, !is_open);
			}
		});

		// This must follow setOnClickListener, which makes the view clickable; with no fee styles
		// the arrow is hidden and clickability is turned back off.
		if (mBill.m_feeStyleList.size() > 0) {
			mViewHolder.img_up.setVisibility(View.VISIBLE);
			mViewHolder.get_fee_layout.setClickable(true);
		} else {
			mViewHolder.img_up.setVisibility(View.GONE);
			mViewHolder.get_fee_layout.setClickable(false);
		}
		// Cancelling only reports the group position; the PositionListener resolves the bill and
		// does the work.
		mViewHolder.chedian_layout.setOnClickListener(new View.OnClickListener() {// 撤单
			@Override
			public void onClick(View v) {
				if (m_canclelistener != null) {
					m_canclelistener.onPositionChanged(groupPosition);
				}
			}
		});

		// Request code 88 goes through the host Activity, so the result arrives in that Activity's
		// onActivityResult, not in this adapter.
		mViewHolder.shoufei_layout.setOnClickListener(new View.OnClickListener() {// 收费
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(m_context, C3_BillChargeTypeActiivty.class);
				intent.putExtra("customerid", customer_id);
				m_context.startActivityForResult(intent, 88);
			}
		});

		// This runs last, so the loan container ends up hidden whatever the loan state set above.
		mViewHolder.vApplyLoanContainer.setVisibility(View.GONE);

		return v;
	}

	/**
	 * Caches the child row's views; there is one instance per inflated row, stored as the row's
	 * untyped tag.
	 */
	class ViewHolder {
		RelativeLayout bill_detail_layout; // 收费单位置点击
		RelativeLayout bill_time_layout; // 底部
		ImageView iv_charging_status; // 是否已收费
		TextView text_main_doc;// 主治医生
		TextView text_bill_id;
		TextView text_bill_time;
		TextView text_this_fee;
		TextView text_get_fee;
		TextView text_discount_fee;
		TextView text_debt;
		TextView text_remark, text_cashier;
		ImageView img_is_cancle;
		ImageView img_up;
		LinearLayout fee_type_layout; // 实收项

		RelativeLayout nurse_layout;// 护士
		TextView text_nurse;// 护士
		View line_nurse;// 护士下方的线

		RelativeLayout get_fee_layout;
		View ll_bottom_line;
		LinearLayout ll_bottom;
		LinearLayout chedian_layout;
		LinearLayout shoufei_layout;// 收费按钮
		TextView tvTextApplyLoan;
		View vApplyLoanContainer;
		ImageView ivApplyIcon;

	}

	/**
	 * Every bill has exactly one child row, which carries its details.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	/**
	 * No group object is returned; callers reach the bill through getChild or getList.
	 */
	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		return m_billList.size();
	}

	/**
	 * Every group and child id is 0 and hasStableIds returns false, so rows cannot be told apart
	 * by id.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	/**
	 * Binds a bill's header row with the bill date shortened by CommonUtils. An expanded header
	 * gets level 0 and the gray bar. A collapsed one gets the white background and the same
	 * state-to-level mapping as the child row.
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View v = convertView;
		TitleViewHolder holder;
		C1_BillBean mBill = m_billList.get(groupPosition);
		if (v == null) {
			holder = new TitleViewHolder();
			v = mInflater.inflate(R.layout.bill_normal_group, parent, false);// 得到单个布局视图对象
			holder.iv_charging_status = (ImageView) v.findViewById(R.id.iv_charging_status);
			holder.group_raw = (ImageView) v.findViewById(R.id.group_raw);
			holder.title_time = (TextView) v.findViewById(R.id.title_time);// 时间定位
			holder.first_line = v.findViewById(R.id.first_line);// 分割线
			v.setTag(holder);
		} else {
			holder = (TitleViewHolder) v.getTag();
		}
		holder.title_time.setText(CommonUtils.dropLastThreeChars(mBill.billdate));
		if (isExpanded) {
			holder.iv_charging_status.setImageLevel(0);// 绿色图标
			holder.group_raw.setBackgroundResource(R.mipmap.bz2_gray_bar);// 灰色背景
		} else {
			holder.iv_charging_status.setVisibility(View.VISIBLE);
			holder.group_raw.setBackgroundResource(R.mipmap.icon_x3w);// 全白背景
			if (mBill.getBillstate().equals("6")) {
				holder.iv_charging_status.setImageLevel(3);// 全额退款
			} else if (mBill.getBillstate().equals("3")) {
				holder.iv_charging_status.setImageLevel(4);// 部分退款
			} else {
				if (TextUtils.isEmpty(mBill.getBillno())) {// 收费单号为空
					holder.iv_charging_status.setImageLevel(1);// 灰色图标
				} else if (!TextUtils.isEmpty(mBill.getBillno())) {
					holder.iv_charging_status.setImageLevel(2);// 橘色图标
				} else {
					holder.iv_charging_status.setImageLevel(0);// 绿色图标
				}
			}

		}
		// Only the first group shows the top divider; setting both branches stops a recycled
		// header from carrying it to another position.
		if (groupPosition == 0) {// 第一行要在头部加分割线
			holder.first_line.setVisibility(View.VISIBLE);
		} else {
			holder.first_line.setVisibility(View.GONE);
		}
		return v;
	}

	/**
	 * Caches the header row's views, stored as the row's tag.
	 */
	private final class TitleViewHolder {
		ImageView iv_charging_status, group_raw;
		TextView title_time;// 月份
		View first_line;// 第一行分割线
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Child rows report as not selectable; their taps are handled by listeners on inner views.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/**
	 * 获得数据List
	 *
	 * @return List<C1_BillBean>
	 */
	public List<C1_BillBean> getList() {
		// Returns the adapter's own list, so changes made through it skip the expansion map, and
		// the caller must notify the adapter.
		return m_billList;
	}

	/**
	 * 更新数据
	 *
	 * @param dataList
	 */
	public void updateList(List<C1_BillBean> dataList) {
		// 清除原有数据
		m_billList.clear();
		// 更新列表数据
		m_billList.addAll(dataList);
		// The map is rebuilt with one false entry per new position, so every bill starts
		// collapsed; three bills give keys 0, 1 and 2, all false.
		m_hash_map.clear();
		for (int i = 0; i < dataList.size(); i++) {
			m_hash_map.put(i, false);
		}
		notifyDataSetChanged();
	}
}
