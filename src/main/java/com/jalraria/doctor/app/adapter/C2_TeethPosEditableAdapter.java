/*
 * getView binds each TeethPosBean's quadrants LT, LB, RT, RB and its Text, and its two click
 * handlers pass that bean's values out through intent extras. setType chooses the heading sent to
 * the remark screen, and type 1 is used until it is called.
 */
package com.jalraria.doctor.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.C3_MarkTeethPosActivity;
import com.jalraria.doctor.app.activity.ChangeInfoInputAty;
import com.jalraria.doctor.app.bean.TeethPosBean;
import com.jalraria.doctor.app.view.TeethPosView;

import java.util.List;

/**
 * 病历编辑中的牙位列表：每行画出四个象限并显示备注。点牙位打开标记牙位界面（请求码29），点备注打开输入界面（请求码36）；
 * 两者都带上该行的id，结果由宿主Activity按id写回。列表按引用保存，不复制。
 */
public class C2_TeethPosEditableAdapter extends BaseAdapter {

	public LayoutInflater mInflater = null;
	List<TeethPosBean> list_data;
	public Activity m_context;
	/**
	 * 1-检查，2-辅助检查，3-诊断，4-治疗方案，5-治疗；决定输入界面的标题。
	 */
	private int type = 1;
	/**
	 * Indexed by type - 1, so type 1 gives "检查" and type 5 gives "治疗"; a type outside 1 to 5 makes
	 * the remark click throw ArrayIndexOutOfBoundsException.
	 */
	private static final String[] TITLES = { "检查", "辅助检查", "诊断", "治疗方案", "治疗" };

	public C2_TeethPosEditableAdapter(Activity context, List<TeethPosBean> mteethlist) {
		this.list_data = mteethlist;
		mInflater = LayoutInflater.from(context);
		m_context = context;
	}

	public void setType(int type) {
		this.type = type;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.d2_allergy_item2, null);
			vh = new ViewHolder();
			vh.teeth_pos = (TeethPosView) convertView.findViewById(R.id.teeth_pos);
			vh.remark = (TextView) convertView.findViewById(R.id.remark);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// Final so that the click handlers below capture this row's bean.
		final TeethPosBean bean = list_data.get(position);
		vh.teeth_pos.setTeethLB(bean.LB);
		vh.teeth_pos.setTeethLT(bean.LT);
		vh.teeth_pos.setTeethRB(bean.RB);
		vh.teeth_pos.setTeethRT(bean.RT);
		vh.remark.setText(bean.Text);

		// Listeners are set again on every bind because a recycled view would otherwise keep the
		// handler, and the bean, of the row it last showed.
		vh.teeth_pos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(m_context, C3_MarkTeethPosActivity.class);
				// The current quadrant values go out so the marking screen receives them, and ID
				// tells the host which row the result belongs to.
				intent.putExtra("LT", bean.LT);
				intent.putExtra("LB", bean.LB);
				intent.putExtra("RT", bean.RT);
				intent.putExtra("RB", bean.RB);
				intent.putExtra("ID", bean.id);
				m_context.startActivityForResult(intent, 29);
			}
		});
		vh.remark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(m_context, ChangeInfoInputAty.class);
				// voice_input and input_length 1000 are passed to ChangeInfoInputAty together with
				// the row's ID, the heading and the current Text.
				intent.putExtra("voice_input", true);
				intent.putExtra("input_length", 1000);
				intent.putExtra("ID", bean.id);
				intent.putExtra("title", TITLES[type - 1]);
				intent.putExtra("text", bean.Text);
				m_context.startActivityForResult(intent, 36);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TeethPosView teeth_pos;
		TextView remark;
	}
}
