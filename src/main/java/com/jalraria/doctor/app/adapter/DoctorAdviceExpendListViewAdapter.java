/*
 * Shows SMS template groups as an expandable list: each group row shows its name and an arrow that
 * follows the expanded state, and each child row shows one template's content inside a
 * SwipeMenuLayout that pairs the content view with a swipe menu. The data lives in one internal
 * list that updateList refills and getList exposes directly, so child lookups go through the group
 * bean's own list.
 */
package com.jalraria.doctor.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.SMStemplateBean;
import com.jalraria.doctor.app.bean.SMStemplateGroupBean;
import com.jalraria.doctor.app.view.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.List;

public class DoctorAdviceExpendListViewAdapter extends BaseExpandableListAdapter {

	private LayoutInflater mInflater;
	private List<SMStemplateGroupBean> m_list;
	
	public DoctorAdviceExpendListViewAdapter(Activity activity) {
		mInflater = LayoutInflater.from(activity);
		m_list = new ArrayList<SMStemplateGroupBean>();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Assumes the group's list is non-null and both positions are in range.
		return m_list.get(groupPosition).getList().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Every child and group id is 0, consistent with hasStableIds returning false.
		return 0;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
							 View convertView, ViewGroup parent) {
		

		// The convertView is never reused: both layouts, the SwipeMenuLayout and its holder are
		// built fresh for each child.
		View content_view = mInflater.inflate(R.layout.item_doctor_advice, parent, false);
		View swipe_view = mInflater.inflate(R.layout.swipe_doctor_advice_item, parent, false);
		final SwipeMenuLayout m_view = new SwipeMenuLayout(content_view, swipe_view, null, null);

	    final ChildViewHolder viewHolder = new ChildViewHolder();
	    viewHolder.tv_doctor_advice = (TextView) content_view.findViewById(R.id.tv_doctor_advice);
	    
	    viewHolder.edit_layout = (RelativeLayout)swipe_view.findViewById(R.id.edit_layout);
	    viewHolder.swipe_layout = (LinearLayout)swipe_view.findViewById(R.id.swipe_layout);
	    viewHolder.swipe_view = swipe_view;
	    viewHolder.content_view = content_view;
	    
	    m_view.setTag(viewHolder);
	    SMStemplateBean smsBean = m_list.get(groupPosition).getList().get(childPosition);
	    
	    viewHolder.tv_doctor_advice.setText(smsBean.getContent());
	    
	    // Tapping the edit area only closes this row's swipe menu.
	    viewHolder.edit_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_view.closeMenu();
			}
	    });
	    
	    return m_view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return m_list.get(groupPosition).getList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return m_list.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return m_list.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
							 View convertView, ViewGroup parent) {
	    GroupViewHolder holder = null;
		if (convertView == null) {
			// Inflated with no parent, so the layout's own root layout parameters are not applied.
			convertView = mInflater.inflate(R.layout.item_doctor_advice_group_name,null);
	        holder = new GroupViewHolder();
	        holder.doctor_advice_group_name = (TextView)convertView.findViewById(R.id.doctor_advice_group_name);
	        holder.right_raw = (ImageView)convertView.findViewById(R.id.right_raw);
	        convertView.setTag(holder);
	    } else {
	        holder = (GroupViewHolder) convertView.getTag();
	    }
	    SMStemplateGroupBean groupBean = m_list.get(groupPosition);
	    holder.doctor_advice_group_name.setText(groupBean.getName());
	    
	    // Expanded groups get jt_down_icon and collapsed ones jt_down_icon_n; this is set on every
	    // bind so recycled rows match their group.
	    if(isExpanded){
	    	holder.right_raw.setImageResource(R.drawable.jt_down_icon);
	    }else{
	    	holder.right_raw.setImageResource(R.drawable.jt_down_icon_n);
	    }

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}
	
	class GroupViewHolder{
		private TextView doctor_advice_group_name;
		private ImageView right_raw;
	}
	class ChildViewHolder{
		View content_view;
		View swipe_view;
		private TextView tv_doctor_advice;
		private RelativeLayout edit_layout;
		LinearLayout swipe_layout;
	}
	/**
	 * Returns the live internal list, not a copy; changes made through it need a
	 * notifyDataSetChanged to show.
	 */
	public List<SMStemplateGroupBean> getList(){
		return m_list;
	}
	/**
	 * The list is always cleared and the view refreshed. A null argument leaves it empty.
	 */
	public void updateList(List<SMStemplateGroupBean> list){
		m_list.clear();
		if(list != null){
			m_list.addAll(list);
		}
		notifyDataSetChanged();
	}

}
