/*
 * Fills a list view with one row per visit in the list, showing the visit's reformatted date, its
 * remark and its record text. getView inflates and looks up views only for new rows and reuses
 * recycled rows through a ViewHolder kept in the view's tag.
 */
package com.jalraria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.model.C1_VisitDataMode;

import java.util.List;

public class C1_VisitListAdapter extends BaseAdapter {

	public LayoutInflater mInflater;
	public List<C1_VisitDataMode> m_visitList;
	
	public C1_VisitListAdapter(Context context, List<C1_VisitDataMode> data) {
		this.m_visitList = data;
		this.mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return this.m_visitList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.m_visitList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so positions or getItem must be used to identify a visit.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.c1_cell_visit, null);
			mHolder = new ViewHolder();
			
			mHolder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
			mHolder.tvResult = (TextView) convertView.findViewById(R.id.tvResult);
			mHolder.tvReason = (TextView) convertView.findViewById(R.id.tvReason);
			
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		String year, month, day, time;
		C1_VisitDataMode mVisit = this.m_visitList.get(position);
		// date must be non-null and hold a date, a space and a time, with the date in three
		// dash-separated parts, or the indexing throws. The date is shown with the year, month and
		// day characters appended.
		String[] dates = mVisit.date.split(" ");
		String date = dates[0];
		time = dates[1];
		String[] temp = date.split("-");
		year = temp[0];
		month = temp[1];
		day = temp[2];
		mHolder.tvDate.setText(year + "年" + month + "月" + day + "日" +" "+time);
		// Both text views are set on every bind, so a recycled row always shows the current
		// visit's values.
		mHolder.tvResult.setText(mVisit.remark);
		mHolder.tvReason.setText(mVisit.record);
		return convertView;
	}
	
	
	class ViewHolder{
		TextView tvDate;
		TextView tvResult;
		TextView tvReason;
		
	}
}
