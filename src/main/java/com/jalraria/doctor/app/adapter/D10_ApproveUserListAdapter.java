/*
 * Shows the approval chain as timeline rows, with connector lines cut off above the first row and
 * below the last. A row with approval level 0 is the submitter and shows the submit text with its
 * receive time. Every other row shows its finish time, and its status code picks the text, colour
 * and circle icon. addDataSet appends rows, and updateDataSet replaces them; both refresh the
 * list.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.ApproveBean;
import com.jalraria.doctor.app.bean.ApproveBean.Person;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class D10_ApproveUserListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Person> mDataSet;
	private boolean isWait;
	private Context mContext;

	public D10_ApproveUserListAdapter(Context context, List<Person> dataSet) {
		mContext = context;
		mDataSet = new ArrayList<Person>();
		if (dataSet != null) {
			mDataSet.addAll(dataSet);
		}
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * A null list is ignored; otherwise the rows are appended after the existing ones.
	 */
	public void addDataSet(List<Person> dataset) {
		if (dataset == null) {
			return;
		}
		mDataSet.addAll(dataset);
		notifyDataSetChanged();
	}

	/**
	 * Does not notify, so the list updates on screen only at the next refresh.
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
	public Person getItem(int position) {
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
	
	public List<Person> getDataSet(){
		return mDataSet;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ApproveBean.Person person = mDataSet.get(position);

		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.item_approve_user, parent,false);
			holder = new ViewHolder();
			holder.view_top = convertView.findViewById(R.id.view_top);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.view_bottom = convertView.findViewById(R.id.view_bottom);
			holder.img_circle = (ImageView) convertView
					.findViewById(R.id.img_circle);
			holder.view_line_top = convertView.findViewById(R.id.view_line_top);
			holder.view_line_bottom = convertView
					.findViewById(R.id.view_line_bottom);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// With three rows, row 0 hides its top line, row 1 shows both lines and row 2 hides its
		// bottom line. With a single row, the position 0 branch wins, so its bottom line stays
		// visible.
		if (position==0) {
			holder.view_line_top.setVisibility(View.INVISIBLE);
			holder.view_line_bottom.setVisibility(View.VISIBLE);
		}else if (position==getCount()-1) {
			holder.view_line_top.setVisibility(View.VISIBLE);
			holder.view_line_bottom.setVisibility(View.INVISIBLE);
		}else {
			holder.view_line_top.setVisibility(View.VISIBLE);
			holder.view_line_bottom.setVisibility(View.VISIBLE);
		}
		
		holder.tv_name.setText(person.getApproveusername());//审批人

		// Level 0 marks the submitter; every other level is handled as an approver below.
		if (person.getApprovelevel()==0) {//发起人
			
			holder.tv_content.setText(mContext.getString(R.string.text_submit));
			holder.tv_content.setTextColor(mContext.getResources().getColor(R.color.text_gray_light));
			holder.tv_time.setText(CommonUtils.formatMonthDayTime(CommonUtils.parseDateTime(person.getReceivetime())));
			holder.img_circle.setImageResource(R.drawable.icon_circle);
			
		}else {//审批人
			// Approver rows always show the finish time, whatever the status.
			holder.tv_time.setText(CommonUtils.formatMonthDayTime(CommonUtils.parseDateTime(person.getFinishtime())));
			switch (person.getApprovestatus()) {
			// Clears the text and uses the plain circle but leaves the text colour as it was.
			case 100://等待中，无完成时间
				holder.tv_content.setText("");
				holder.img_circle.setImageResource(R.drawable.icon_circle);
				break;
				
			case 200://等待中
				holder.tv_content.setText(mContext.getString(R.string.text_wait));
				holder.tv_content.setTextColor(mContext.getResources().getColor(R.color.mediumseagreen));
				holder.img_circle.setImageResource(R.drawable.icon_circle_green);
				break;
				
			case 300://待调整
				holder.tv_content.setText(mContext.getString(R.string.adjust));
				holder.tv_content.setTextColor(mContext.getResources().getColor(R.color.orange));
				holder.img_circle.setImageResource(R.drawable.icon_circle);
				break;

			case 400://已提交
				holder.tv_content.setText(mContext.getString(R.string.submit));
				holder.tv_content.setTextColor(mContext.getResources().getColor(R.color.tomato));
				holder.img_circle.setImageResource(R.drawable.icon_circle_red);
				break;
			case 500://未通过
				holder.tv_content.setText(mContext.getString(R.string.no_approve));
				holder.tv_content.setTextColor(mContext.getResources().getColor(R.color.tomato));
				holder.img_circle.setImageResource(R.drawable.icon_circle_red);
				break;
	
			// Any other status code changes only the time on this row.
			default:
				break;
			}
		}
		return convertView;
	}

	/**
	 * Replaces all rows with the new list, or with none when it is null, then refreshes.
	 */
	public void updateDataSet(List<Person> dataset) {
		mDataSet.clear();
		if (dataset != null){
			mDataSet.addAll(dataset);
		}
		notifyDataSetChanged();
	}

	static class ViewHolder {
		TextView tv_name;
		TextView tv_content;
		TextView tv_time;
		View view_line_top;
		View view_line_bottom;
		View view_top;
		ImageView img_circle;
		View view_bottom;
	}

}
