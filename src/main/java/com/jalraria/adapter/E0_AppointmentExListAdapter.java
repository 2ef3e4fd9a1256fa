/*
 * Feeds an expandable list of appointments grouped under string headers. The group list gives the
 * header order, and each header is the key into data for its appointments, so every header needs a
 * list in the map for getChildrenCount and getChild to work. Group rows show the header text.
 * Child rows show duration, doctor, customer and items, and choose a status label and colour for
 * both the status tag and the side line.
 */
package com.jalraria.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.protocol.E0_APPOINTMENT;

import java.util.ArrayList;
import java.util.HashMap;

public class E0_AppointmentExListAdapter extends BaseExpandableListAdapter {
	/**
	 * Maps each header string to its appointments; the keys must match the entries of group.
	 */
	private HashMap<String, ArrayList<E0_APPOINTMENT>> data;
	/**
	 * Header order; group positions index this list.
	 */
	private ArrayList<String> group;
	private LayoutInflater mInflater;
	/**
	 * Holders of the last bound rows; they are reassigned on every bind.
	 */
	private GroupHolder groupHolder;
	private ChildHolder childHolder;
	
	public E0_AppointmentExListAdapter(ArrayList<String> group, HashMap<String, ArrayList<E0_APPOINTMENT>> data, Context context) {
		this.group = group;
		this.data = data;
		mInflater = LayoutInflater.from(context);
		
		Resources res = context.getResources();
		// These lookups override the literal defaults in the field declarations, since field
		// initializers run first.
		color_green = res.getColor(R.color.color_appointment);
		color_orange = res.getColor(R.color.color_confirm);
		color_blue = res.getColor(R.color.color_arrive);
		color_gray = res.getColor(R.color.color_noeffect);
	}

	@Override
	public int getGroupCount() {
		return group.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The count comes from the list mapped to this header; for example, a header whose list
		// holds 3 appointments shows 3 children.
		String key = group.get(groupPosition);
		int size = data.get(key).size();
		return size;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return group.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		String key = group.get(groupPosition);
		return data.get(key).get(childPosition); 
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups; with hasStableIds returning false, the list does not
		// rely on them being unique.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View groupView, ViewGroup parent) {
		
		// Group rows are reused, and the holder kept in the tag avoids repeating findViewById.
		if(groupView == null) {
			groupView = mInflater.inflate(R.layout.e0_item_group_exlist, null);
			groupHolder = new GroupHolder();
			groupHolder.tvTitle = (TextView) groupView.findViewById(R.id.tv_title);
			groupView.setTag(groupHolder);
		} else {
			groupHolder = (GroupHolder) groupView.getTag();
		}
		
		String strGroup = group.get(groupPosition);
		if(strGroup != null) {
			groupHolder.tvTitle.setText(strGroup);
		} else {
			groupHolder.tvTitle.setText("");
		}
		
		return groupView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View childView, ViewGroup parent) {
		if(childView == null) {
			childView = mInflater.inflate(R.layout.e0_item_appointment_search, null);
			childHolder = new ChildHolder();
			childHolder.vLine = (View) childView.findViewById(R.id.v_line);
			childHolder.tvStatus = (TextView) childView.findViewById(R.id.tv_status); 
			childHolder.tvDuration = (TextView) childView.findViewById(R.id.tv_duration);
			childHolder.tvDoctorName = (TextView) childView.findViewById(R.id.tv_doctor_name);
			childHolder.tvCustomerName = (TextView) childView.findViewById(R.id.tv_customer_name);
			childHolder.tvItems = (TextView) childView.findViewById(R.id.tv_items);
			childView.setTag(childHolder);
		} else {
			childHolder = (ChildHolder) childView.getTag();
		}

		// Null fields are shown as empty text so a recycled row never keeps another appointment's
		// values.
		if(data != null) {
			String key = group.get(groupPosition);
			E0_APPOINTMENT appointment = data.get(key).get(childPosition);
			String strDuration = appointment.duration;
			String strDoctorName = appointment.doctorname;
			String strCustomerName = appointment.customername;
			String strItems = appointment.items;
			int status = appointment.nStatus;
			
			if(strDuration != null) {
				childHolder.tvDuration.setText(strDuration);
			} else {
				childHolder.tvDuration.setText("");
			}
			
			if(strDoctorName != null) {
				childHolder.tvDoctorName.setText(strDoctorName);
			} else {
				childHolder.tvDoctorName.setText("");
			}
			
			if(strCustomerName != null) {
				childHolder.tvCustomerName.setText(strCustomerName);
			} else {
				childHolder.tvCustomerName.setText("");
			}
			
			if(strItems != null) {
				// "a,b" displays as "a | b".
				strItems = strItems.replaceAll(",", " | ");
				childHolder.tvItems.setText(strItems);
			} else {
				childHolder.tvItems.setText("");
			}
			
			// Statuses 2, 4 and 5 share the expired label and gray styling; unknown values get no
			// text but still get the gray styling.
			switch(status) {
			case 0:// 预约
				childHolder.tvStatus.setText(STATUS_APPOINTE);
				childHolder.tvStatus.setBackgroundColor(color_green);
				childHolder.vLine.setBackgroundColor(color_green);
				break;
			case 1://确认
				childHolder.tvStatus.setText(STATUS_CONFIRM);
				childHolder.tvStatus.setBackgroundColor(color_orange);
				childHolder.vLine.setBackgroundColor(color_orange);
				break;
			case 2://已过期
				childHolder.tvStatus.setText(STATUS_NOEFFECT);
				childHolder.tvStatus.setBackgroundColor(color_gray);
				childHolder.vLine.setBackgroundColor(color_gray);
				break;
			case 3://到达
				childHolder.tvStatus.setText(STATUS_ARRIVE);
				childHolder.tvStatus.setBackgroundColor(color_blue);
				childHolder.vLine.setBackgroundColor(color_blue);
				break;
			case 4:
			case 5:
				childHolder.tvStatus.setText(STATUS_NOEFFECT);
				childHolder.tvStatus.setBackgroundColor(color_gray);
				childHolder.vLine.setBackgroundColor(color_gray);
				break;
			default:
				childHolder.tvStatus.setText("");
				childHolder.tvStatus.setBackgroundColor(color_gray);
				childHolder.vLine.setBackgroundColor(color_gray);
			}
		}

		return childView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets child clicks reach the list's child click listener.
		return true;
	}
	
	/**
	 * Cached title view of a header row.
	 */
	class GroupHolder {
		TextView tvTitle;
	}
	
	/**
	 * Cached child views of an appointment row, kept in the row's tag.
	 */
	class ChildHolder {
		View vLine; // 时间轴
		TextView tvStatus;
		TextView tvDuration;
		TextView tvDoctorName;
		TextView tvCustomerName;
		TextView tvItems;
	}
	
	private final String STATUS_APPOINTE = "已预约";
	private final String STATUS_CONFIRM = "已确认";
	private final String STATUS_ARRIVE = "已到达";
	private final String STATUS_NOEFFECT = "已过期";
	
	private int color_green = 0xFF87D179;
	private int color_orange = 0xFFDA2FF4;
	private int color_blue = 0xFF762EF3;
	private int color_gray = 0xFFFC7F26;
}
