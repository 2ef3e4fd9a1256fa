/*
 * Lists customer groups, showing a check mark on the group whose dictionary identity equals
 * current_group_id. The last row gets a full-width divider instead of the indented one used by the
 * other rows. update replaces the rows and the selected id together and redraws; until it is
 * called the list is empty and no row is drawn.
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
import com.jalraria.doctor.app.bean.CustomerGroupBean;

import java.util.ArrayList;
import java.util.List;

public class C2_CustomerGroupEditListAdapter extends BaseAdapter{

	public LayoutInflater mInflater;
	public List<CustomerGroupBean> group_list;
	public String current_group_id;
	public C2_CustomerGroupEditListAdapter(Context cnt){
		this.mInflater=LayoutInflater.from(cnt);
		this.group_list=new ArrayList<CustomerGroupBean>();
	}
	@Override
	public int getCount() {
		return this.group_list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.group_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, whatever its position.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			// Passing parent with false gives the row the parent's layout params without attaching
			// it yet.
			convertView=mInflater.inflate(R.layout.paper_customer_group_edit_item, parent,false);
			holder = new ViewHolder();
			holder.group_name =  (TextView) convertView.findViewById(R.id.group_name);
			holder.img_select = (ImageView)convertView.findViewById(R.id.img_select);
			holder.margin_left_Line=convertView.findViewById(R.id.margin_left_Line);
			holder.last_line=convertView.findViewById(R.id.last_line);
			holder.last_line=convertView.findViewById(R.id.last_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if(this.group_list!=null && this.group_list.size() !=0){
			CustomerGroupBean item=this.group_list.get(position);
			
			// Each row compares its dictionary identity with the id last given to update.
			if (current_group_id.equals(item.getDictionaryidentity())) {
				holder.img_select.setVisibility(View.VISIBLE);
			} else {
				holder.img_select.setVisibility(View.GONE);
			}
			
			holder.group_name.setText(item.getDictionaryname());
			
			// With 4 groups, position 3 shows last_line and hides margin_left_Line, while
			// positions 0 to 2 do the reverse. Both are set either way, so recycled rows are
			// corrected.
			if(position==this.group_list.size()-1){
				holder.margin_left_Line.setVisibility(View.GONE);
				holder.last_line.setVisibility(View.VISIBLE);
			}else{
				holder.margin_left_Line.setVisibility(View.VISIBLE);
				holder.last_line.setVisibility(View.GONE);
			}
			
		}
		return convertView;
	}
	class ViewHolder{
		TextView group_name;
		ImageView img_select;
		View margin_left_Line;
		View last_line;
	}
	/**
	 * 更新分组列表
	 * @param group_data
	 * @param current_group_id
	 */
	public void update(List<CustomerGroupBean> group_data,String current_group_id){
		// Copies group_data into the adapter's own list, so later changes to group_data are not
		// seen here.
		this.group_list.clear();
		this.group_list.addAll(group_data);
		this.current_group_id = current_group_id;
		notifyDataSetChanged();
	}

}
