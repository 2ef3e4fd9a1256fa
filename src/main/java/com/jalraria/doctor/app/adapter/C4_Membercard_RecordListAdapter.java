/*
 * Lists the usage records of a member card in one of three row layouts. If the current clinic is
 * flagship, item_record_info is used. Otherwise record_item is used when isnew is 0, and
 * record_item2 for any other isnew value. Both flags are fixed in the constructor, so all rows of
 * one adapter share a layout and a recycled view always carries the matching holder type. Records
 * are copied into an owned list and changed through addDataSet, which appends, updateDataSet,
 * which replaces, and clearDataSet. Gains are coloured green and losses red, and only record_item
 * rows open the record detail activity when tapped.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.C5_Membercard_RecordInfoActivity;
import com.jalraria.doctor.app.bean.MemberCardRecordBean;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.glide.ImageLoader;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员卡使用记录ListView适配器
 */
public class C4_Membercard_RecordListAdapter extends BaseAdapter {
	/**
	 * Owned copy: the constructor copies listitem, so later changes to the caller's list do not
	 * reach this adapter.
	 */
	private List<MemberCardRecordBean> mDataSet;
	private Context mContext;
	private LayoutInflater mInflater;
	private int isnew;
	/**
	 * Read once from the current clinic at construction. It decides the layout for every row this
	 * adapter builds.
	 */
	private final boolean flagshipVersion;
	/**
	 * Both colours are resolved once here, so getView does no resource lookups for them.
	 */
	private int color_green;
	private int color_red;

	public C4_Membercard_RecordListAdapter(Context _context,
			List<MemberCardRecordBean> listitem, int isnew) {
		this.mContext = _context;
		this.mDataSet = new ArrayList<MemberCardRecordBean>();
		if (listitem != null) {
			mDataSet.addAll(listitem);
		}
		this.mInflater = LayoutInflater.from(_context);
		this.flagshipVersion = UserSession.getCurrentClinic().isFlagshipVersion();
		this.color_green = mContext.getResources().getColor(R.color.c_00b86c);
		this.color_red = mContext.getResources().getColor(R.color.c_fa6868);
		this.isnew = isnew;
	}

	@Override
	public int getCount() {
		if (mDataSet != null) {
			return mDataSet.size();
		}
		return 0;
	}

	@Override
	public MemberCardRecordBean getItem(int position) {
		if (mDataSet != null) {
			return mDataSet.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder3 holder3;
		ViewHolder2 holder2;
		ViewHolder holder;

		// The item is fetched before branching so all three layouts share it. Being final, it is
		// also captured by the click listener.
		final MemberCardRecordBean item = mDataSet.get(position);

		// Flagship is checked first, so isnew matters only for non-flagship clinics.
		if (flagshipVersion) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_record_info, parent, false);
				holder3 = new ViewHolder3();

				holder3.tv_clinic_name = (TextView) convertView.findViewById(R.id.recordinfo_item_tv_cliniename);
				holder3.tv_date = (TextView) convertView.findViewById(R.id.recordinfo_item_tv_date);
				holder3.tv_given_money = (TextView) convertView.findViewById(R.id.recordinfo_item_tv_given_money);
				holder3.tv_money = (TextView) convertView.findViewById(R.id.recordinfo_item_tv_money);
				holder3.tv_recod_type = (TextView) convertView.findViewById(R.id.recordinfo_item_tv_date_type);

				convertView.setTag(holder3);
			} else {
				holder3 = (ViewHolder3) convertView.getTag();

			}

			// In this branch the pay-style text is shown when the current clinic is flagship, and
			// the record type otherwise.
			holder3.tv_recod_type.setText(UserSession.getCurrentClinic().isFlagshipVersion()? item.getPaystyleStr()
					: item.getType());
			holder3.tv_date.setText(CommonUtils.formatDateTime(item.getDate()));// 开卡/使用时间
			holder3.tv_clinic_name.setText(item.getClinic_name());
			String money1 = item.getMoney1();
			String money2 = item.getMoney2();
			// The money lines apply when money1 or money2 is non-empty. Otherwise only a record
			// whose pay-style text contains 积分 gets a points line.
			if(!(TextUtils.isEmpty(money1) && TextUtils.isEmpty(money2))) {
				holder3.tv_money.setVisibility(View.VISIBLE);
				// Principal shows only when money1 is non-empty and not "0". For example "+100"
				// shows as "+100本金", while "0" hides the view.
				if (!TextUtils.isEmpty(money1) && !"0".equals(money1)) {
					holder3.tv_money.setText(money1 + "本金");
					holder3.tv_money.setVisibility(View.VISIBLE);
				} else {
					holder3.tv_money.setVisibility(View.GONE);
				}

				// The colour follows the sign prefix: a leading "+" gives green, anything else
				// red, so "-50" is red.
				if (money1.startsWith("+")) {
					if (color_green != -1) {
						holder3.tv_money.setTextColor(color_green);
					}
				}else if (color_red != -1) {
					holder3.tv_money.setTextColor(color_red);
				}

				// The gift amount is coloured the same way from money2's prefix.
				if (money2.startsWith("+")) {
					if (color_green != -1) {
						holder3.tv_given_money.setTextColor(color_green);
					}
				}else if (color_red != -1) {
					holder3.tv_given_money.setTextColor(color_red);
				}

				// The gift line shows only for a non-empty money2 other than "0"; "+20" becomes
				// "+20赠金".
				if (!TextUtils.isEmpty(money2) && !"0".equals(money2)) {
					holder3.tv_given_money.setText(money2 + "赠金");
					holder3.tv_given_money.setVisibility(View.VISIBLE);
				} else {
					holder3.tv_given_money.setVisibility(View.GONE);
				}
			} else if (item.getPaystyleStr().contains("积分")) {

				holder3.tv_money.setVisibility(View.GONE);
				// Points keep their own sign. For example 15 becomes "+15积分" in green, -8 becomes
				// "-8积分" in red, and 0 becomes "+0积分" in green.
				int integration = item.getIntergration();
				// 负值自带减号
				String integrationStr = integration >= 0 ? "+" + integration : "" + integration;

				holder3.tv_given_money.setText(integrationStr + "积分");
				holder3.tv_given_money.setVisibility(View.VISIBLE);
				holder3.tv_given_money.setTextColor(integration >= 0 ? color_green : color_red);
			}


			
		} else if (isnew == 0) {

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.record_item, parent,
						false);
				holder = new ViewHolder();

				holder.tv_name = (TextView) convertView
						.findViewById(R.id.recordinfo_item_tv_name);
				holder.headview = (RoundImageView) convertView
						.findViewById(R.id.recordinfo_item_headview);
				holder.top_line = convertView.findViewById(R.id.top_line);
				holder.tv_type = (TextView) convertView
						.findViewById(R.id.recordinfo_item_tv_type);
				holder.tv_intergration = (TextView) convertView
						.findViewById(R.id.recordinfo_item_tv_intergration);
				holder.tv_date = (TextView) convertView
						.findViewById(R.id.recordinfo_item_tv_date);
				holder.tv_money = (TextView) convertView
						.findViewById(R.id.recordinfo_item_tv_money);
				holder.RL_listitem = (RelativeLayout) convertView
						.findViewById(R.id.RL_listitem);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv_type.setText(item.getType());
			holder.tv_date.setText(CommonUtils
					.formatDateTime(item.getDate()));
			// A paystyle of 1 or less counts as income, green with "+". Higher values are red with
			// "-", so paystyle 2 puts "-" before the formatted amount.
			String sign = "-";
			if (item.getPaystyle() <= 1) {
				holder.tv_money.setTextColor(color_green);
				sign = "+";
			} else {
				holder.tv_money.setTextColor(color_red);
			}
			holder.tv_money.setText(sign + CommonUtils.formatMoneyString(item.getMoney()));
			
			holder.RL_listitem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Returns before building the intent when
					// CommonUtils.isRapidRepeatTwoHundredMs reports true.
					if (CommonUtils.isRapidRepeatTwoHundredMs()) {
						return;
					}
					Intent intent = new Intent();
					intent.setClass(mContext, C5_Membercard_RecordInfoActivity.class);
					intent.putExtra("MemberCardRecordBean", item);
					mContext.startActivity(intent);
				}
			});
			
			// Only the first row shows the top divider; recycled rows are reset either way.
			if (position == 0) {
				holder.top_line.setVisibility(View.VISIBLE);
			} else {
				holder.top_line.setVisibility(View.GONE);
			}

			// Same avatar rule as the card list: the sex string is parsed as the icon id, and
			// empty or non-numeric values give 0.
			int headIconId = 0;
			if (!TextUtils.isEmpty(item.getCustomer().getSex())) {
				try {
					headIconId = Integer.parseInt(item.getCustomer().getSex());
				} catch (Exception e) {
					headIconId = 0;
				}
			}
			ImageLoader.loadPatientAvatar(mContext,
					item.getCustomer().getPicture(), headIconId, holder.headview);

			//显示积分值
			int integration = item.getIntergration();
			// Positive points get a "+" added, negative ones already carry their minus, and zero
			// hides the view. For example 5 becomes "+5积分" and -5 becomes "-5积分".
			if(integration>0){ //+
				holder.tv_intergration.setText("+"+integration+"积分");
				holder.tv_intergration.setVisibility(View.VISIBLE);
			}else if(integration<0){ //-
				holder.tv_intergration.setText(""+integration+"积分");
				holder.tv_intergration.setVisibility(View.VISIBLE);
			}else{ //0 不显示
				holder.tv_intergration.setVisibility(View.GONE);
			}
		} else {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.record_item2, parent,
						false);
				holder2 = new ViewHolder2();

				holder2.tv_clinic_name = (TextView) convertView
						.findViewById(R.id.recordinfo_item_tv_cliniename);
				holder2.top_line = convertView.findViewById(R.id.top_line);
				holder2.tv_type1 = (TextView) convertView
						.findViewById(R.id.recordinfo_item_tv_type1);
				holder2.tv_type2 = (TextView) convertView
						.findViewById(R.id.recordinfo_item_tv_type2);
				holder2.tv_date = (TextView) convertView
						.findViewById(R.id.recordinfo_item_tv_date);
				holder2.tv_money1 = (TextView) convertView
						.findViewById(R.id.recordinfo_item_tv_money1);
				holder2.tv_money2 = (TextView) convertView
						.findViewById(R.id.recordinfo_item_tv_money2);
				holder2.RL_listitem = (RelativeLayout) convertView
						.findViewById(R.id.RL_listitem);
				holder2.LL_type2 = (LinearLayout) convertView
						.findViewById(R.id.LL_type2);

				convertView.setTag(holder2);
			} else {
				holder2 = (ViewHolder2) convertView.getTag();

			}

			// Only the first row shows the top divider.
			if (position == 0) {
				holder2.top_line.setVisibility(View.VISIBLE);
			} else {
				holder2.top_line.setVisibility(View.GONE);
			}

			holder2.tv_date.setText(CommonUtils
					.formatDateTime(item.getDate()));
			holder2.tv_clinic_name.setText(item.getClinic_name());
			// Paystyle picks the labels and money lines. Cases 0, 2 and 3 show two amounts with
			// their own label pairs, and case 9 shows points alone with the second line hidden.
			// Any other paystyle sets none of these views.
			switch (item.getPaystyle()) {
			// 充值：充值+赠送
			case 0:
				holder2.LL_type2.setVisibility(View.VISIBLE);
				holder2.tv_type1.setText("充值");
				holder2.tv_type2.setText("赠送");
				setTextMoney(holder2.tv_money1, item.getMoney1());
				setTextMoney(holder2.tv_money2, item.getMoney2());
				break;
			// 退费+扣费
			case 2:
				holder2.LL_type2.setVisibility(View.VISIBLE);
				holder2.tv_type1.setText("退费");
				holder2.tv_type2.setText("扣费");
				setTextMoney(holder2.tv_money1, item.getMoney1());
				setTextMoney(holder2.tv_money2, item.getMoney2());
				break;
			// 积分：+10 -10
			case 9:
				holder2.LL_type2.setVisibility(View.GONE);
				holder2.tv_type1.setText("积分");
				int integration = item.getIntergration();
				// Zero counts as a gain here, so 0 shows as "+0" in green.
				if (integration >= 0) {
					holder2.tv_money1.setText("+"+integration);
					holder2.tv_money1.setTextColor(color_green);
				} else {
					holder2.tv_money1.setText("" + integration);
					holder2.tv_money1.setTextColor(color_red);
				}
				break;
			// 支出：支出+赠金
			case 3:
				holder2.LL_type2.setVisibility(View.VISIBLE);
				holder2.tv_type1.setText("支出");
				holder2.tv_type2.setText("赠金");
				setTextMoney(holder2.tv_money1, item.getMoney1());
				setTextMoney(holder2.tv_money2, item.getMoney2());
				break;
			default:
				break;
			}

		}

		return convertView;
	}

	// 给列表添加数据
	public void addDataSet(final List<MemberCardRecordBean> listdata) {
		// A null list is ignored. Otherwise the records are appended after the current ones, as
		// for paging.
		if (listdata == null) {
			return;
		}
		mDataSet.addAll(listdata);
		notifyDataSetChanged();
	}

	// 清除列表数据
	public void clearDataSet() {
		// Clears without notifyDataSetChanged, so the list keeps showing the old rows until a
		// later notify, for example from addDataSet or updateDataSet.
		if (mDataSet != null)
			mDataSet.clear();
	}

	/**
	 * Replaces all records. A null argument leaves the list empty, and the refresh always runs.
	 */
	public void updateDataSet(final List<MemberCardRecordBean> listdata) {
		mDataSet.clear();
		if (listdata != null)
			mDataSet.addAll(listdata);
		notifyDataSetChanged();
	}

	/**
	 * Returns the owned list itself, not a copy.
	 */
	public List<MemberCardRecordBean> getDataSet() {
		return mDataSet;
	}

	/**
	 * Parses the amount as a double, and null or non-numeric text becomes 0. Zero and positive
	 * amounts get a green "+", so "12.5" shows "+" before formatMoney(12.5). Negative amounts get
	 * a red "-" prefix.
	 */
	private void setTextMoney(TextView tv_money1, String money) {
		double money1 = 0;
		try {
			money1 = Double.parseDouble(money);
		} catch (Exception e) {
			money1 = 0;
		}
		if (money1 >= 0) {
			tv_money1.setTextColor(color_green);
			tv_money1.setText("+" + CommonUtils.formatMoney(money1));
		} else {
			tv_money1.setTextColor(color_red);
			tv_money1.setText("-" + CommonUtils.formatMoney(money1));
		}
	}

	/**
	 * Holder for record_item rows, used when isnew is 0.
	 */
	static class ViewHolder {
		RoundImageView headview;
		RelativeLayout RL_listitem;
		TextView tv_name;
		TextView tv_type;
		TextView tv_intergration;
		TextView tv_date;
		TextView tv_money;
		View top_line;
	}
	
	/**
	 * Holder for record_item2 rows, used for any other isnew value.
	 */
	static class ViewHolder2 {
		View top_line;
		RelativeLayout RL_listitem;
		TextView tv_clinic_name;
		TextView tv_type1;
		TextView tv_type2;
		TextView tv_date;
		TextView tv_money1;
		TextView tv_money2;
		LinearLayout LL_type2;
	}
	
	/**
	 * Holder for item_record_info rows in flagship clinics.
	 */
	static class ViewHolder3 {
		TextView tv_clinic_name;
		TextView tv_recod_type;
		TextView tv_date;
		TextView tv_money;
		TextView tv_given_money;
	}
}
