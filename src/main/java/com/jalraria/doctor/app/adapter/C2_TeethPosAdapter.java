/*
 * Shows tooth-position entries as rows, each with a TeethPosView drawing the four quadrants plus a
 * remark text. The caller's list is kept by reference, and each row is bound from the entry at its
 * position. Inflated rows are reused through a ViewHolder tag.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.TeethPosBean;
import com.jalraria.doctor.app.view.TeethPosView;

import java.util.List;

public class C2_TeethPosAdapter extends BaseAdapter {
	
	public LayoutInflater mInflater=null;
	List<TeethPosBean> list_data;
	public Context m_context;

	public C2_TeethPosAdapter(Context context, List<TeethPosBean> mteethlist) {
		this.list_data = mteethlist;
		mInflater = LayoutInflater.from(context);
		m_context = context;
	}

	@Override
	public int getCount() {
		return list_data.size();
	}

	@Override
	public Object getItem(int position) {
		return list_data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh=null;
		if(convertView==null){
			convertView=mInflater.inflate(R.layout.d2_allergy_item2,null);
			vh=new ViewHolder();
			vh.teeth_pos=(TeethPosView) convertView.findViewById(R.id.teeth_pos);
			vh.remark=(TextView) convertView.findViewById(R.id.remark);
			convertView.setTag(vh);
		}else{
			vh=(ViewHolder) convertView.getTag();
		}
		
		TeethPosBean bean = list_data.get(position);
		//过滤出来没有牙齿信息就只画备注
		if(bean.LB.length()>0 || bean.LT.length()>0 || bean.RB.length()>0 || bean.RT.length()>0){
			vh.teeth_pos.setVisibility(View.VISIBLE);
			vh.teeth_pos.setTeethLB(bean.LB);
			vh.teeth_pos.setTeethLT(bean.LT);
			vh.teeth_pos.setTeethRB(bean.RB);
			vh.teeth_pos.setTeethRT(bean.RT);
		}else{
			vh.teeth_pos.setVisibility(View.GONE);
		}
		vh.remark.setText(bean.Text);
		return convertView;
	}
	
	
	class ViewHolder{
		TeethPosView teeth_pos;
		TextView remark;
	}
}
