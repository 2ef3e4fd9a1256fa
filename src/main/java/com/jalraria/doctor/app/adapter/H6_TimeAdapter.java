/*
 * Renders an hourly time grid and reports taps through OnHourSelectedListener. Each cell shows the
 * hour taken from the slot's text, a one-character marker and a colour state. The slot list is
 * shared with the caller and changed in place: setEnableHours sets each slot's enabled flag, and
 * setTimeAppointed sets its booked flag. setScheduleBounds stores an hour range plus a marker
 * letter and colour. Every setter, and every tap, ends with notifyDataSetChanged, so getView
 * repaints all cells from the current flags and the stored selection text.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.H6_SelectDateActivity;
import com.jalraria.doctor.app.bean.SchedulingType;
import com.jalraria.doctor.app.utils.AppConstants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * 
 * @ClassName: H6_TimeAdapter
 * @Description: 时间选择 GridView网格
 */
public class H6_TimeAdapter extends BaseAdapter
{

	// 数据类型
	private ArrayList<H6_SelectDateActivity.TimeSlot> mDataSet;

	// 监听对象
	private OnHourSelectedListener mTimeSelectedListener;

	// 用于加载布局
	private LayoutInflater mInflater;

	/** 每个cell的高度 */
	private int mCellHeight;

	private int color_01c7b5 = 0xff01c7b5;
	private int color_bbf1ed = 0xffbbf1ed;
	private int color_696969 = 0xff696969;
	private int color_bfbfbf = 0xffbfbfbf;
	private int color_ffe8c8 = 0xffffe8c8;
	private int color_ff7800 = 0xffff7800;
	// 选中指定的日期
	private String strSelectTime = null;
	// 排班记录标识(日上下午)
	private String strTypeName;
	// 排班对应的标识颜色
	private int typecolor;
	/** 排班的开始时间 */
	private int startHour;
	/** 排班的结束时间 */
	private int endHour;

	/**
	 * The list is stored by reference, so flag changes made by the setters show up in the caller's
	 * list; strTime is the text of the slot selected at start and may be null.
	 */
	public H6_TimeAdapter(Context context, ArrayList<H6_SelectDateActivity.TimeSlot> data, String strTime, OnHourSelectedListener listener)
	{
		mDataSet = data;
		strSelectTime = strTime;
		mTimeSelectedListener = listener;
		mInflater = LayoutInflater.from(context);
		mCellHeight = context.getResources().getDimensionPixelSize(R.dimen.library_common_98);
	}

	@Override
	public int getCount()
	{
		return mDataSet.size();
	}

	/** 返回总数据 */
	public ArrayList<H6_SelectDateActivity.TimeSlot> getDataSet()
	{
		return mDataSet;
	}

	@Override
	public Object getItem(int position)
	{
		return mDataSet.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;

		if (convertView == null)
		{
			// The parent is passed with attachToRoot false so the view gets layout params, whose
			// height is then replaced by the fixed cell height.
			convertView = mInflater.inflate(R.layout.public_item_griddatetime, parent, false);

			// 恢复cell的高度至正常
			ViewGroup.LayoutParams param = convertView.getLayoutParams();
			param.height = mCellHeight;
			convertView.setLayoutParams(param);

			holder = new ViewHolder();
			holder.rlContainer = (RelativeLayout) convertView.findViewById(R.id.public_containerLinearlayout);
			holder.tvHour = (TextView) convertView.findViewById(R.id.public_tvHour);
			holder.tvMinute = (TextView) convertView.findViewById(R.id.public_tvMinute);
			holder.tvMarker = (TextView) convertView.findViewById(R.id.public_tvMarker);
			holder.tvMinute.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// Each property is set on every branch below because convertView may be a recycled cell
		// still carrying another slot's colours and marker.
		final H6_SelectDateActivity.TimeSlot time = mDataSet.get(position);
		String strText = time.getText();
		// The slot text must contain a colon and the hour is the part before it, e.g. "09:00"
		// shows "09"; without a colon indexOf gives -1 and substring throws.
		int pos = strText.indexOf(":");

		holder.tvHour.setText(strText.substring(0, pos));
		// Booked wins over the schedule marker; otherwise hours inside the inclusive
		// startHour..endHour range get the schedule letter and colour, e.g. bounds 8 and 12 mark
		// hours 8 through 12. With no schedule both bounds are -1, so no hour of day matches.
		if(time.isBooked()){
			holder.tvMarker.setTextColor(color_ff7800);
			holder.tvMarker.setText("预");
		} else if (time.getHour()>=startHour&&time.getHour()<=endHour) {
			holder.tvMarker.setTextColor(typecolor);
			holder.tvMarker.setText(strTypeName);
		}else {			
			holder.tvMarker.setText("");
		}
		
		// Selection is matched by exact text, and the selected look overrides the booked and
		// disabled colours, including the marker colour set above.
		if (!TextUtils.isEmpty(strSelectTime) && strSelectTime.equals(time.getText()))
		{
			holder.rlContainer.setBackgroundColor(color_01c7b5);
			holder.tvHour.setTextColor(color_bbf1ed);
			holder.tvMinute.setTextColor(color_bbf1ed);
			holder.tvMarker.setTextColor(color_bbf1ed);
		}
		else
		{
			if (time.isEnabled())
			{
				if (time.isBooked()) {
					holder.tvHour.setTextColor(color_ff7800);
					holder.tvMinute.setTextColor(color_ff7800);
					holder.rlContainer.setBackgroundColor(color_ffe8c8);
				} else{
					holder.tvHour.setTextColor(color_696969);
					holder.tvMinute.setTextColor(color_696969);
					holder.rlContainer.setBackgroundResource(R.drawable.public_selector_daily_time_gridview);
				}
			}
			else
			{
				holder.tvHour.setTextColor(color_bfbfbf);
				holder.tvMinute.setTextColor(color_bfbfbf);
				holder.rlContainer.setBackgroundResource(R.drawable.public_selector_daily_time_gridview);
			}
		}

		// A fresh listener is bound on each bind so it captures this cell's slot; repainting after
		// storing the selection removes the highlight from the previously chosen cell.
		holder.rlContainer.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				strSelectTime = time.getText();

				if (mTimeSelectedListener != null)
				{
					mTimeSelectedListener.onHourSelected(time);
				}

				notifyDataSetChanged();
			}
		});

		// A disabled view does not perform clicks, so disabled slots cannot become the selection
		// by tapping.
		if (time.isEnabled())
		{
			holder.rlContainer.setEnabled(true);
		}
		else
		{
			holder.rlContainer.setEnabled(false);
		}

		return convertView;
	}

	/**
	 * The array must hold at least two values, an inclusive hour window; e.g. {9, 17} enables
	 * hours 9 through 17 and disables 8 and 18.
	 */
	public void setEnableHours(int[] ranges)
	{
		int nMinRange = ranges[0];
		int nMaxRange = ranges[1];
		
		for (final H6_SelectDateActivity.TimeSlot time : mDataSet)
		{
			int nHour = time.getHour();

			if (nHour < nMinRange || nHour > nMaxRange)
			{
				time.setEnabled(false);
			}
			else
			{
				time.setEnabled(true);
			}
		}
		notifyDataSetChanged();
	}

	/**设置排班信息*/
	public void setScheduleBounds(SchedulingType type) {
		// A null type removes the marker from every slot; typecolor is left as it was because it
		// is only read for slots inside the range.
		if (type==null) {
			strTypeName=null;
			startHour = -1;
			endHour = -1;
			return;
		}
		this.typecolor=type.getColor();
		String starttime=type.getStarttime();
		String endtime=type.getEndtime();
		// The marker is the first character of the name, so the name must not be empty.
		this.strTypeName=type.getName().substring(0, 1);
		
		Calendar calendar = Calendar.getInstance();
		try
		{
			// Only the hour of day is kept, e.g. an end time of 12:30 gives 12 and the 12 o'clock
			// slot is still marked; if parsing fails, any hour not yet reassigned keeps its
			// earlier value.
			SimpleDateFormat dtFmt = AppConstants.dateTimeFormat;
			calendar.setTime(dtFmt.parse(starttime));
			startHour = calendar.get(Calendar.HOUR_OF_DAY);
			calendar.setTime(dtFmt.parse(endtime));
			endHour = calendar.get(Calendar.HOUR_OF_DAY);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		
		notifyDataSetChanged();
	}
	public void setSelectedTime(String strTime)
	{
		this.strSelectTime = strTime;
		notifyDataSetChanged();
	}
	
	/**
	 * A slot is booked exactly when the map has an entry for its hour; the values are only checked
	 * for null.
	 */
	public void setTimeAppointed(HashMap<Integer, H6_SelectDateActivity.TimeSlot> timesMap){
		for (final H6_SelectDateActivity.TimeSlot time : mDataSet)
		{
			int nHour= time.getHour();
			H6_SelectDateActivity.TimeSlot slot=timesMap.get(nHour);
			if (slot!=null) {
				time.setBooked(true);
			}else {
				time.setBooked(false);
			}
		}
		notifyDataSetChanged();
	}

	static class ViewHolder
	{
		RelativeLayout rlContainer;
		TextView tvHour;
		TextView tvMinute;
		TextView tvMarker;
	}

	public interface OnHourSelectedListener
	{
		void onHourSelected(H6_SelectDateActivity.TimeSlot time);
	}
}
