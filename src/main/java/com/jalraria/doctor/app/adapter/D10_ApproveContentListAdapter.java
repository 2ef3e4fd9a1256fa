/*
 * Lists the fields of an approval as rows with a title, an optional name and a value. Values that
 * parse as decimals are shown rounded half-up to two places, and any other value is shown as it
 * is. setItemData overwrites the content of the fifth entry with a money string and remembers the
 * parsed amount. updateDataSet writes that remembered amount back into the fifth entry of the new
 * data, so a changed total survives a reload.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.ApproveBean;
import com.jalraria.doctor.app.bean.ApproveBean.mContent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class D10_ApproveContentListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<mContent> mDataSet;
	private int maxCharacter;
	private boolean isWait;
	private Context mContext;
	private double defualtTotolMoney;

	public D10_ApproveContentListAdapter(Context context,
			List<mContent> dataSet, int maxCharter) {
		defualtTotolMoney=0;
		mContext = context;
		// The caller's entries are copied into the adapter's own list, so clearDataSet and
		// updateDataSet only change this copy's membership.
		mDataSet = new ArrayList<ApproveBean.mContent>();
		if (dataSet != null) {
			mDataSet.addAll(dataSet);
		}
		mInflater = LayoutInflater.from(context);
		this.maxCharacter = maxCharter;
	}

	/**
	 * Does not notify; the list changes on screen at the next notifyDataSetChanged.
	 */
	public void clearDataSet() {
		if (mDataSet != null) {
			mDataSet.clear();
		}
	}

	@Override
	public int getCount() {
		if (mDataSet != null) {
			return mDataSet.size();
		} else {
			return 0;
		}
	}

	@Override
	public mContent getItem(int position) {
		if (mDataSet != null) {
			return mDataSet.get(position);
		} else {
			return null;
		}

	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public List<mContent> getDataSet(){
		return mDataSet;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ApproveBean.mContent content = mDataSet.get(position);
		ApproveBean.mContent mContent = content;
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.item_approve_content, parent,false);
			holder = new ViewHolder();
			holder.view_top = convertView.findViewById(R.id.view_top);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.view_line = convertView.findViewById(R.id.view_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both separators are set on every bind so a recycled row does not keep the previous row's
		// state.
		if(content.isIstop()){
			holder.view_top.setVisibility(View.VISIBLE);
		}else{
			holder.view_top.setVisibility(View.GONE);
		}
		if(content.isHasLine()){
			holder.view_line.setVisibility(View.VISIBLE);
		}else{
			holder.view_line.setVisibility(View.GONE);
		}
		holder.tv_title.setText(mContent.getTitle());
		// Rows without a name hide the name view completely.
		if (TextUtils.isEmpty(mContent.getName())) {
			holder.tv_name.setVisibility(View.GONE);
		} else {
			holder.tv_name.setVisibility(View.VISIBLE);
			holder.tv_name.setText(mContent.getName());
		}
		String mconstr =mContent.getContent();
		if(!TextUtils.isEmpty(mconstr)){
			try {
				// "12.345" becomes 12.35, while "100" becomes 100.00, which doubleValue prints as
				// "100.0".
				BigDecimal mBigDecimal = new BigDecimal(mconstr);
				mBigDecimal = mBigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
                holder.tv_content.setText(""+mBigDecimal.doubleValue());
			} catch (java.lang.NumberFormatException e) {
				holder.tv_content.setText(mContent.getContent());
			}
		}else{
			holder.tv_content.setText("");
		}
		return convertView;
	}
	
	public void setItemData(String money){
		  // The amount is parsed after the row is updated; the remembered value lets updateDataSet
		  // restore it later.
		  if(mDataSet!=null&&mDataSet.size()>4){//因为其实钱的值为mDataSet第5位的值
			  mContent mContent = mDataSet.get(4);
			  if(mContent!=null){
				  mContent.setContent(money);
				  notifyDataSetChanged();
				  defualtTotolMoney = Double.parseDouble(money);
			  }
		  }
	}

	public void updateDataSet(List<mContent> dataset, int maxCharter) {
		mDataSet.clear();
		if (dataset != null){
			mDataSet.addAll(dataset);
			if(mDataSet!=null&&mDataSet.size()>4){//因为其实钱的值为mDataSet第5位的值
				  mContent mContent = mDataSet.get(4);
				  // Zero means nothing is remembered yet, so a total of exactly 0 is not
				  // reapplied. After setItemData("88.5"), a reload sets the fifth entry to "88.5".
				  if(mContent!=null&&defualtTotolMoney!=0){
					  mContent.setContent(""+defualtTotolMoney);
				  }
			  }
		}
		this.maxCharacter = maxCharter;
		notifyDataSetChanged();
	}

	static class ViewHolder {
		TextView tv_name;
		TextView tv_content;
		TextView tv_title;
		View view_line;
		View view_top;
	}

}
