/*
 * Lists tooth positions with remarks, and hides the empty parts when there is only one entry. For
 * each row, getView shows the quadrant index string and decides whether the position block, the
 * remark and the divider are visible. Unless the adapter is in choose-record mode, a tap on the
 * position opens the marking screen. The isShowAll flag overrides the hiding so both parts always
 * show; the three-argument constructor leaves choose-record mode off.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.C3_Joe_MarkTeethPosActivity;
import com.jalraria.doctor.app.bean.TeethPosBean;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.util.List;

/**
 * 	新问题--牙位字母
 */
public class C2_Joe_TeethPosAdapter extends BaseAdapter {
	
	public LayoutInflater mInflater=null;
	List<TeethPosBean> list_data;
	public Context m_context;
	private boolean is_show_all;
	private boolean is_choose_record;

	public C2_Joe_TeethPosAdapter(Context context, List<TeethPosBean> mteethlist, boolean isShowAll) {
		this(context, mteethlist, isShowAll, false);
	}
	public C2_Joe_TeethPosAdapter(Context context, List<TeethPosBean> mteethlist, boolean isShowAll,boolean isChooseRecord) {
		this.list_data = mteethlist;
		mInflater = LayoutInflater.from(context);
		m_context = context;
		is_show_all = isShowAll;
		is_choose_record = isChooseRecord;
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
			convertView=mInflater.inflate(R.layout.c2_joe_teethpos_item,null);
			vh=new ViewHolder();
			vh.text_teeth_pos=(TextView) convertView.findViewById(R.id.text_teeth_pos);
			vh.text_remark=(TextView) convertView.findViewById(R.id.text_remark);
			vh.teeth_pos_layout = (LinearLayout)convertView.findViewById(R.id.teeth_pos_layout);
			vh.teeth_pos_layout_line = convertView.findViewById(R.id.teeth_pos_layout_line);
			vh.last_line = convertView.findViewById(R.id.last_line);
			convertView.setTag(vh);
		}else{
			vh=(ViewHolder) convertView.getTag();
		}
		// These flags record which part was hidden for a one-entry list; the divider between the
		// parts is hidden when either flag is set.
		boolean is_text_pos_empty = false,is_text_remark_empty = false;
		final TeethPosBean m_pos = list_data.get(position);
		
		// 当牙位没有牙位字母就隐藏牙位字母界面
		if(m_pos.LB.length()>0 || m_pos.LT.length()>0 || m_pos.RB.length()>0 || m_pos.RT.length()>0){
			vh.text_teeth_pos.setText(CommonUtils.buildCharIndexString(m_pos.LT,m_pos.RT,m_pos.LB,m_pos.RB));
			vh.teeth_pos_layout.setVisibility(View.VISIBLE);
			vh.text_teeth_pos.setClickable(true);
		}else{
			vh.text_teeth_pos.setText("");
			// 判断只有一个就全部隐藏
			if(list_data.size() == 1){
				vh.teeth_pos_layout.setVisibility(View.GONE);
				is_text_pos_empty = true;
			}else{//多个就只剩备注
				vh.teeth_pos_layout.setVisibility(View.VISIBLE);
			}
			vh.text_teeth_pos.setClickable(false);
		}
		
		// In choose-record mode no listener is set here and the text is made not clickable.
		if(!is_choose_record){
			vh.text_teeth_pos.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A tap is dropped whenever isRapidRepeatTwoHundredMs returns true.
					if (CommonUtils.isRapidRepeatTwoHundredMs())
						 return;
				
					Intent intent=new Intent();
					intent.setClass(m_context, C3_Joe_MarkTeethPosActivity.class);
					
					intent.putExtra("LT", m_pos.LT);
					intent.putExtra("LB", m_pos.LB);
					intent.putExtra("RT", m_pos.RT);
					intent.putExtra("RB", m_pos.RB);
					intent.putExtra("ID", 0);
					intent.putExtra("select", false);
					m_context.startActivity(intent);
				}
			});
			// Clickability is reset after setOnClickListener because that call makes the view
			// clickable; only rows with at least one non-empty quadrant stay tappable.
			vh.text_teeth_pos.setClickable(m_pos.LB.length()>0 || m_pos.LT.length()>0 || m_pos.RB.length()>0 || m_pos.RT.length()>0);
		}else{
			vh.text_teeth_pos.setClickable(false);
		}
		
		vh.text_remark.setText(m_pos.Text);
		//如果备注为空就隐藏
		if(TextUtils.isEmpty(m_pos.Text)){
			// 判断只有一个就全部隐藏
			if(list_data.size() == 1){
				vh.text_remark.setVisibility(View.GONE);
				is_text_remark_empty = true;
			}else{
				vh.text_remark.setVisibility(View.VISIBLE);
			}
		}else{
			vh.text_remark.setVisibility(View.VISIBLE);
		}
	
		// Example: one entry with no quadrants and an empty remark would hide both parts and the
		// divider. With is_show_all, both parts show, and because the flags are cleared the
		// divider shows too.
		if(is_show_all){
			vh.teeth_pos_layout.setVisibility(View.VISIBLE);
			vh.text_remark.setVisibility(View.VISIBLE);
			is_text_pos_empty = false;
			is_text_remark_empty = false;
		}
		
		if(is_text_pos_empty || is_text_remark_empty){
			vh.teeth_pos_layout_line.setVisibility(View.GONE);
		}else{
			vh.teeth_pos_layout_line.setVisibility(View.VISIBLE);
		}
		// Only the last row hides its bottom line; the else branch restores the line on recycled
		// views.
		if(position == list_data.size()-1){
			vh.last_line.setVisibility(View.GONE);
		}else{
			vh.last_line.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	
	class ViewHolder{
		TextView text_teeth_pos,text_remark;
		View last_line ;
		LinearLayout teeth_pos_layout ;
		View teeth_pos_layout_line ;
	}
}
