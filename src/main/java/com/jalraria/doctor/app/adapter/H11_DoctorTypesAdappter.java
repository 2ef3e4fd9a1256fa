/*
 * Shows each doctor type's name in a one-line row and reuses recycled rows through a ViewHolder
 * kept in the view's tag.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.DoctorType;

import java.util.List;

public class H11_DoctorTypesAdappter extends BaseListAdapter<DoctorType> {

	public H11_DoctorTypesAdappter(Context context, List<DoctorType> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null) {
			convertView = inflate(R.layout.a_h11_item_doctor_type, parent, false);
			holder = new ViewHolder(convertView);
			holder.tvName = (TextView) holder.init(R.id.tv_a_h11_item_doctor_type_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The position is used directly, so it must be a valid index into listDatas.
		DoctorType type = listDatas.get(position);
		holder.tvName.setText(type.getName());
		return convertView;
	}
	
	/**
	 * Holds the name view of one row and is created only when a row is first inflated.
	 */
	private static class ViewHolder extends BaseViewHolder {
		
		public ViewHolder(View v) {
			super(v);
		}

		TextView tvName;
	}
}
