/*
 * Feeds a day schedule list in which each row is an hour slot on a time axis holding zero or more
 * appointment cards. getView binds one TimeShaft per row. It colours the axis and label when the
 * row's hour matches the stored current hour, then rebuilds the row's card container with one
 * inflated card per appointment, filling in duration, customer and items and styling each card by
 * status. Tapping a card opens E0_AppointmentViewActivity with that appointment. setCurrentHour
 * only stores the hour, so the highlight moves when rows are next bound.
 */
package com.jalraria.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalraria.activity.E0_AppointmentViewActivity;
import com.jalraria.doctor.R;
import com.jalraria.fragment.E0_CalenderFragment;
import com.jalraria.protocol.E0_APPOINTMENT;

import java.util.ArrayList;

/**
 * 日程表list适配器
 */
public class E0_AppointmentAdapter extends BaseAdapter {
	/**
	 * Rows in list order, one per hour slot; getView treats the row at position p as hour p + 7.
	 */
	private ArrayList<E0_CalenderFragment.TimeShaft> data;
	private LayoutInflater mInflater;
	/**
	 * Holder of the row currently being bound; it is reassigned on every getView call and carries
	 * nothing from one call to the next.
	 */
	private ViewHolder mHolder;
	private Context context;
	
	/**
	 * Cached child views of one schedule row, kept in the row view's tag so a recycled row skips
	 * findViewById.
	 */
	class ViewHolder {
		View vLine; // 时间轴
		TextView tvLabel;
		LinearLayout llContainer; // 相同时间的预约容器
	}

	public E0_AppointmentAdapter(ArrayList<E0_CalenderFragment.TimeShaft> data, Context context) {
		this.data = data;
		this.context = context;
		mInflater = LayoutInflater.from(context);
		
		Resources res = context.getResources();
		// These resource lookups replace the literal defaults in the field declarations, since
		// field initializers run before the constructor body; color_cur_time is not reloaded and
		// keeps its literal value.
		color_appointment = res.getColor(R.color.color_appointment);
		color_confirm = res.getColor(R.color.color_confirm);
		color_arrive = res.getColor(R.color.color_arrive);
		color_noeffect = res.getColor(R.color.color_noeffect);
		
		color_nocur_time = res.getColor(R.color.color_35000000);
		color_label_normal = res.getColor(R.color.color_999999);
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, and getView then leaves the row unbound.
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return data != null ? data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final int p = position;
		if(view == null) {
			view = mInflater.inflate(R.layout.e0_item_schedule, null);
			mHolder = new ViewHolder();
			mHolder.vLine = (View) view.findViewById(R.id.v_line);
			mHolder.tvLabel = (TextView) view.findViewById(R.id.tv_label);
			mHolder.llContainer = (LinearLayout) view.findViewById(R.id.ll_container);
			view.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) view.getTag();
		}
		
		if(data != null) {
			final E0_CalenderFragment.TimeShaft timeShaft = data.get(p);
			mHolder.tvLabel.setText(timeShaft.label);
			// Position 0 is the 7 o'clock slot, so with hour 9 the row at position 2 is
			// highlighted; the default hour of -1 matches no row.
			if(hour == p + 7) {
				mHolder.vLine.setBackgroundColor(color_cur_time);
				mHolder.tvLabel.setTextColor(color_cur_time);
			} else {
				mHolder.vLine.setBackgroundColor(color_nocur_time);
				mHolder.tvLabel.setTextColor(color_label_normal);
			}
			
			 ArrayList<E0_APPOINTMENT> appointmentList = timeShaft.appointments;
			 // A recycled row still holds the previous row's cards; clearing first stops cards
			 // from piling up across rebinds.
			 mHolder.llContainer.removeAllViews();
			if(appointmentList != null) {
				for(final E0_APPOINTMENT temp : appointmentList) {
					// The card is inflated with no parent and then added to the container below;
					// the shared card view fields are rebound on every pass of this loop.
					vContainer = mInflater.inflate(R.layout.e0_item_appointment, null);
					vContainer.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(context, E0_AppointmentViewActivity.class);
							// The listener captures this loop's appointment, so each card opens
							// its own appointment and not the last one bound.
							intent.putExtra("appointment", temp);
							context.startActivity(intent);
						}
					});
					mHolder.llContainer.addView(vContainer);
					
					// 不同预约可能状态不同
					rlAppointmentContainer = (RelativeLayout) vContainer.findViewById(R.id.rl_appointment_container);
					tvStatus = (TextView) vContainer.findViewById(R.id.tv_status); 
					tvDuration = (TextView) vContainer.findViewById(R.id.tv_duration);
					tvCustomerName = (TextView) vContainer.findViewById(R.id.tv_customer_name);
					tvItems = (TextView) vContainer.findViewById(R.id.tv_items);
					
					if(temp.duration != null) {
						// For example, "09:30~10:15" is shown as "09:30~10:15(45分钟)".
						int i = durationMinute(temp.duration);
						tvDuration.setText(temp.duration + "(" + i +"分钟)");
					} else {
						tvDuration.setText("");
					}
					
					if(temp.customername != null) {
						tvCustomerName.setText(temp.customername);
					} else {
						tvCustomerName.setText("");
					}
					
					String strItems = temp.items;
					if(strItems != null) {
						// Comma-separated items display with bars, so "a,b" becomes "a | b".
						strItems = strItems.replaceAll(",", " | ");
						tvItems.setText(strItems);
					} else {
						tvItems.setText("");
					}
					
					
					// Statuses 2, 4 and 5 all show the expired label and gray border; any other
					// unlisted value shows no text but keeps the expired colour and border.
					switch(temp.nStatus){
					case 0:// 预约
						tvStatus.setText(STATUS_APPOINTE);
						tvStatus.setBackgroundColor(color_appointment);
						rlAppointmentContainer.setBackgroundResource(resid_appointment);
						break;
					case 1://确认
						tvStatus.setText(STATUS_CONFIRM);
						tvStatus.setBackgroundColor(color_confirm);
						rlAppointmentContainer.setBackgroundResource(resid_confrim);
						break;
					case 2://已过期
						tvStatus.setText(STATUS_NOEFFECT);
						tvStatus.setBackgroundColor(color_noeffect);
						rlAppointmentContainer.setBackgroundResource(resid_noeffect);
						break;
					case 3://到达
						tvStatus.setText(STATUS_ARRIVE);
						tvStatus.setBackgroundColor(color_arrive);
						rlAppointmentContainer.setBackgroundResource(resid_arrive);
						break;
					case 4:
					case 5:
						tvStatus.setText(STATUS_NOEFFECT);
						tvStatus.setBackgroundColor(color_noeffect);
						rlAppointmentContainer.setBackgroundResource(resid_noeffect);
						break;
					default:
						tvStatus.setText("");
						tvStatus.setBackgroundColor(color_noeffect);
						rlAppointmentContainer.setBackgroundResource(resid_noeffect);
					}
				}
			}
		}
		
		return view;
	}
	
	/**
	 * Stores the hour only; rows pick it up the next time they are bound.
	 */
	public void setCurrentHour(int hour) {
		this.hour = hour;
	}
	
	// 根据时间差计算分钟
	private int durationMinute(String str) {
		// Expects "HH:mm~HH:mm". It splits on the tilde, then each side on the colon, and
		// subtracts start minutes from end minutes: "09:30~10:15" gives (10 - 9) * 60 + 15 - 30 =
		// 45, and an end earlier than the start gives a negative count.
		String[] temp = str.split("\\~"); // 转义
		String[] temp0 = temp[0].split("\\:");
		String[] temp1 = temp[1].split("\\:");
		int hour1 = Integer.parseInt(temp0[0]);
		int minute1 = Integer.parseInt(temp0[1]);
		int hour2 = Integer.parseInt(temp1[0]);
		int minute2 = Integer.parseInt(temp1[1]);
		int minute = (hour2 - hour1) * 60 + minute2 - minute1;
		
		return minute;
	}
	
	private final String STATUS_APPOINTE = "已预约";
	private final String STATUS_CONFIRM = "已确认";
	private final String STATUS_ARRIVE = "已到达";
	private final String STATUS_NOEFFECT = "已过期";
	
	private int color_appointment = 0xFF87D179;
	private int color_confirm = 0xFFDA2FF4;
	private int color_arrive = 0xFF762EF3;
	private int color_noeffect = 0xFFFC7F26;
	
	private int color_cur_time = 0xFFFF9E5E; // 当前时间的颜色
	
	private int color_nocur_time; // 其它时间轴颜色
	private int color_label_normal; // 其它label文字的颜色
	
	private int resid_appointment =  R.drawable.e0_shape_border_line_green;
	private int resid_confrim = R.drawable.e0_shape_border_line_orange;
	private int resid_arrive = R.drawable.e0_shape_border_line_blue;
	private int resid_noeffect = R.drawable.e0_shape_border_line_gray;
	
	
	/**
	 * -1 means no current hour has been set, so no slot is highlighted.
	 */
	private int hour = -1; // 当前时间
	
	/**
	 * Scratch references to the card being filled in getView's loop; they are shared across rows
	 * and only valid within one pass.
	 */
	private View vContainer;
	private RelativeLayout rlAppointmentContainer;
	private TextView tvStatus, tvDuration, tvCustomerName, tvItems;
}
