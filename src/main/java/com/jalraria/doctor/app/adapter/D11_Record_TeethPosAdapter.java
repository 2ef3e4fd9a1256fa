/*
 * Binds TeethPosBean records into record rows using one of two layouts, chosen by the is_no_teeth
 * flag fixed at construction. In the normal layout a separate tooth-position field and the remark
 * are shown, and isfirstvisit picks the label beside the remark. When is_no_teeth is set, the
 * position field is hidden and the position string and remark are merged into one TextView, where
 * only the position part is a ClickableSpan. Both layouts open C3_Joe_MarkTeethPosActivity
 * read-only with the bean's four quadrant strings.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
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

public class D11_Record_TeethPosAdapter extends BaseAdapter {
	private Context m_context;
	private List<TeethPosBean> list_data;
	private LayoutInflater mInflater;
	private boolean is_no_teeth;// 无牙
	/**
	 * Only picks the label text in the normal layout.
	 */
	private boolean isfirstvisit;

	public D11_Record_TeethPosAdapter(Context m_context, List<TeethPosBean> list_data, boolean is_no_teeth, boolean isfirstvisit) {
		super();
		this.list_data = list_data;
		mInflater = LayoutInflater.from(m_context);
		this.m_context = m_context;
		this.is_no_teeth = is_no_teeth;
		this.isfirstvisit = isfirstvisit;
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
		// Ids are list positions, so they change when the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.d11_record_teeth_pos_item, null);
			viewHolder = new ViewHolder();
			viewHolder.teeth_pos_layout = (LinearLayout) convertView.findViewById(R.id.teeth_pos_layout);
			viewHolder.tv_teeth_pos = (TextView) convertView.findViewById(R.id.tv_teeth_pos);
			viewHolder.LL_remark_layout = (LinearLayout) convertView.findViewById(R.id.LL_remark_layout);
			viewHolder.tv_text_remark = (TextView) convertView.findViewById(R.id.tv_text_remark);
			viewHolder.tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);
			viewHolder.last_line = convertView.findViewById(R.id.last_line);
			viewHolder.bottom_view = convertView.findViewById(R.id.bottom_view);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final TeethPosBean m_pos = list_data.get(position);
		// Both flags are set only in the constructor, so every row of one adapter takes the same
		// branch.
		if (!is_no_teeth) {
			viewHolder.teeth_pos_layout.setVisibility(View.VISIBLE);
			// With all four quadrants empty, the text is cleared and the listener removed so a
			// recycled row keeps neither the previous bean's text nor its click target.
			if (m_pos.LB.length() <= 0 && m_pos.LT.length() <= 0 && m_pos.RB.length() <= 0 && m_pos.RT.length() <= 0) {
				viewHolder.tv_teeth_pos.setText("");
				viewHolder.tv_teeth_pos.setOnClickListener(null);
			} else {
				viewHolder.tv_teeth_pos.setText(CommonUtils.buildCharIndexString(m_pos.LT, m_pos.RT, m_pos.LB, m_pos.RB));
				viewHolder.tv_teeth_pos.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						intent.setClass(m_context, C3_Joe_MarkTeethPosActivity.class);
						intent.putExtra("LT", m_pos.LT);
						intent.putExtra("LB", m_pos.LB);
						intent.putExtra("RT", m_pos.RT);
						intent.putExtra("RB", m_pos.RB);
						intent.putExtra("ID", 0);
						intent.putExtra("select", false);// 不可编辑
						m_context.startActivity(intent);
					}
				});
			}

			viewHolder.tv_remark.setText(m_pos.Text);
			viewHolder.last_line.setVisibility(View.VISIBLE);
			// On a first visit the label reads as diagnosis, otherwise as examination.
			if (isfirstvisit) {
				viewHolder.tv_text_remark.setText("诊断");
			} else {
				viewHolder.tv_text_remark.setText("检查");
			}
		} else {
			viewHolder.teeth_pos_layout.setVisibility(View.GONE);
			String teethPos = CommonUtils.buildCharIndexString(m_pos.LT, m_pos.RT, m_pos.LB, m_pos.RB);
			String content = m_pos.Text;
			// The text is the position string, then a space and the remark only when the remark is
			// non-empty; e.g. a 3-character position with remark "pain" gives 8 characters, of
			// which the span covers indices 0 to 3.
			StringBuffer tmp = new StringBuffer(teethPos);
			if (!TextUtils.isEmpty(content)) {
				tmp.append(" " + content);
			}

			SpannableString spStr = new SpannableString(tmp);
			// The span covers only teethPos.length() characters, so only the position part reacts
			// to taps; an empty position gives a zero-length span. EXCLUSIVE_EXCLUSIVE keeps it
			// from growing over text inserted at its edges.
			spStr.setSpan(new MyClickableSpan(m_pos, viewHolder.tv_remark), 0, teethPos.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			viewHolder.tv_remark.setText(spStr);
			// LinkMovementMethod routes touches on the TextView to the span's onClick; without it
			// the span is drawn but does not respond.
			viewHolder.tv_remark.setMovementMethod(LinkMovementMethod.getInstance());
			viewHolder.tv_text_remark.setVisibility(View.GONE);
			viewHolder.last_line.setVisibility(View.GONE);
			// In this layout bottom_view shows only under the last row.
			if(position!=getCount()-1){
				viewHolder.bottom_view.setVisibility(View.GONE);
			}else{
				viewHolder.bottom_view.setVisibility(View.VISIBLE);
			}
		}
		
		return convertView;
	}

	class ViewHolder {
		LinearLayout teeth_pos_layout;// 无牙时不显示
		TextView tv_teeth_pos;// 无牙时不显示
		LinearLayout LL_remark_layout;
		TextView tv_text_remark;
		TextView tv_remark;
		View last_line;
		View bottom_view;// 无牙时显示
	}

	/**
	 * Each bind creates a new span that captures that row's bean, so the tap opens the record
	 * currently shown even after recycling.
	 */
	private class MyClickableSpan extends ClickableSpan {
		private TeethPosBean m_pos;
		private TextView v;

		public MyClickableSpan(TeethPosBean m_pos, TextView v) {
			this.m_pos = m_pos;
			this.v = v;
		}

		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent();
			intent.setClass(m_context, C3_Joe_MarkTeethPosActivity.class);
			intent.putExtra("LT", m_pos.LT);
			intent.putExtra("LB", m_pos.LB);
			intent.putExtra("RT", m_pos.RT);
			intent.putExtra("RB", m_pos.RB);
			intent.putExtra("ID", 0);
			intent.putExtra("select", false);// 不可编辑
			m_context.startActivity(intent);

		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Overriding without calling super replaces ClickableSpan's default link styling, so
			// the position text gets this fixed color and no underline.
			ds.setColor(0xFF5FACEE);
		}
	}

}
