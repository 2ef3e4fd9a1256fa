/*
 * Ranks doctors by amount. Each row shows a rank, photo, name, grade and amount, and the signed-in
 * doctor's row, found by comparing ids with the session's Koala id, is tinted. Two privileges read
 * at construction decide whether the amount and arrow show: hasPrivilege10801 for the doctor's own
 * row, hasPrivilege10803 for others. iscanclick can hide the arrow and decides whether rows get a
 * click listener at all. A tap opens the performance screen with the doctor, the date from
 * setMdate and the time type, gated by the same privilege checks.
 */
package com.jalraria.doctor.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.B4_DoctorPerformanceActivity;
import com.jalraria.doctor.app.basedata.CurrentClinicPrivileges;
import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.glide.GlideRequestFactory;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.view.RoundRectImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 医生排行榜
 *
 */
public class B3_DoctorRankListAdapter extends BaseAdapter {

	private Context mContext;
	private List<DoctorInfo> rankList =new ArrayList<DoctorInfo>();
	/**
	 * Sent as the "startdate" extra; null until setMdate is called.
	 */
	private Date mdate;
	/**
	 * Sent to the performance screen as the "type" extra.
	 */
	private int TIMETYPE = 0;
	private boolean hasPrivClick = false;
	private boolean iscanclick = true;
	/**
	 * ARGB colours: the first for other doctors' name and grade, the second for the signed-in
	 * doctor's row.
	 */
	private int colorNomal = 0xFF333333;
	private int colorMine = 0xFF01C7B5;
	
	private boolean hasPrivClickSelf = false;
	
	private String strKoalaid;
	
	public B3_DoctorRankListAdapter(List<DoctorInfo> docList, Context mContext,int type, boolean iscanClick) {
		// docList must not be null, since addAll is called on it directly.
		this.rankList.addAll(docList);
		this.mContext = mContext;
		this.TIMETYPE= type;
		this.iscanclick = iscanClick;
		strKoalaid = UserSession.getCurrentClinic().getKoalaid();
		
		// Both privileges are read once, so later privilege changes do not affect this adapter.
		if(CurrentClinicPrivileges.hasPrivilege10803())
			this.hasPrivClick = true;
		else
			this.hasPrivClick = false;
		if(CurrentClinicPrivileges.hasPrivilege10801())
			this.hasPrivClickSelf = true;
		else
			this.hasPrivClickSelf =false;
		
	}

	@Override
	public int getCount() {
		return rankList.size();
	}

	@Override
	public Object getItem(int position) {
		return rankList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final DoctorInfo doc = rankList.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_doctorrank, parent, false);
			holder = new ViewHolder();
			holder.RL_listitem = (RelativeLayout) convertView
					.findViewById(R.id.RL_listitem);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_grade = (TextView) convertView.findViewById(R.id.tv_grade);
			holder.iv_picture = (RoundRectImageView) convertView.findViewById(
					R.id.iv_picture);
			holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			
			holder.tv_ranking = (TextView) convertView.findViewById(R.id.tv_ranking);
			holder.img_ranking = (ImageView) convertView.findViewById(R.id.img_ranking);
			holder.ivTagNext = (ImageView) convertView.findViewById(R.id.iv_tag_next);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Visibility is set in both branches because rows are recycled. The doctor id must not be
		// null, since equals is called on it.
		if(doc.getDoctorid().equals(strKoalaid)){
			if(hasPrivClickSelf){
				holder.tv_money.setVisibility(View.VISIBLE);
				holder.ivTagNext.setVisibility(View.VISIBLE);
			}else{
				holder.ivTagNext.setVisibility(View.GONE);
				holder.tv_money.setVisibility(View.GONE);
			}
		}else{
			if(!hasPrivClick){
				holder.ivTagNext.setVisibility(View.GONE);
				holder.tv_money.setVisibility(View.GONE);
			}else{
				holder.ivTagNext.setVisibility(View.VISIBLE);
				holder.tv_money.setVisibility(View.VISIBLE);
			}
		}
		// Applied after the privilege step, so a non-clickable list always hides the arrow while
		// the amount still follows the privileges.
		if(!iscanclick){
			holder.ivTagNext.setVisibility(View.GONE);
		}

		// Positions 0 to 2 show the image with level equal to position; later rows show a
		// one-based number, e.g. position 5 shows "6".
		if ((position <= 2)) {
			holder.img_ranking.setVisibility(View.VISIBLE);
			holder.tv_ranking.setVisibility(View.GONE);
			holder.img_ranking.setImageLevel(position);
		} else {
			holder.img_ranking.setVisibility(View.GONE);
			holder.tv_ranking.setVisibility(View.VISIBLE);
			holder.tv_ranking.setText(position + 1 +"");
		}

		String picture = doc.getPicture();
		// The application context keeps the load from holding the activity; the placeholder shows
		// until the picture arrives.
		GlideRequestFactory.with2(mContext.getApplicationContext())
				.load(picture)
				.placeholder(R.drawable.docrank_item).into(holder.iv_picture);

		holder.tv_name.setText(doc.getDoctorname());
		if (doc.getDoctorid().equals(strKoalaid)) {
			holder.tv_name.setTextColor(colorMine);
			holder.tv_grade.setTextColor(colorMine);
		} else {
			holder.tv_name.setTextColor(colorNomal);
			holder.tv_grade.setTextColor(colorNomal);
		}
		// Requires UserSession.getDoctorById to return a doctor for this id.
		holder.tv_grade.setText(UserSession.getDoctorById(doc.getDoctorid()).getDocgrade());
		holder.tv_money.setText("\u00A5 " + CommonUtils.formatMoneyString(doc.getPayfee()));

		// iscanclick is fixed per adapter, so either every row gets a listener or none does.
		if (iscanclick) {
			//决定是否要跳转到业绩详情页
			holder.RL_listitem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String doctorid = doc.getDoctorid();
					Intent intent = new Intent();
					intent.setClass(mContext,
							B4_DoctorPerformanceActivity.class);
					// This putExtra overload needs DoctorInfo to be Serializable or Parcelable.
					intent.putExtra("doctor", doc);
					intent.putExtra("startdate", mdate);
					intent.putExtra("type", TIMETYPE);
					intent.putExtra("isseeall", true);
					
					// Same rules as the visibility above: the own row needs the self privilege,
					// others need hasPrivilege10803. Otherwise the tap does nothing.
					if (doctorid.equals(strKoalaid) && hasPrivClickSelf) {
						mContext.startActivity(intent);
					} else if (hasPrivClick && !doctorid.equals(strKoalaid)) {
						mContext.startActivity(intent);
					}
				}
			});
		}

		return convertView;
	}

	/**
	 * A null or empty list clears all rows.
	 */
	public void updateList(List<DoctorInfo> docList) {
		rankList.clear();
		if (docList != null && docList.size() > 0)
			rankList.addAll(docList);
		notifyDataSetChanged();
	}

	static class ViewHolder {

		RelativeLayout RL_listitem;
		TextView tv_name;
		TextView tv_grade;
		TextView tv_ranking;
		RoundRectImageView iv_picture;
		TextView tv_money;
		ImageView img_ranking;
		ImageView ivTagNext;

	}

	/**
	 * Must be set before rows are tapped for the performance screen to get a date.
	 */
	public void setMdate(Date mdate) {
		this.mdate = mdate;
	}

	public Date getMdate() {
		return mdate;
	}


}
