/*
 * Lists return-visit templates by their dictionaryname and colours blue the entry equal to the
 * text passed to the constructor. The last row gets the full-width list line and every other row
 * the middle divider. The list is held by reference from the constructor, and no update method
 * exists here, so changes to it need a notify from outside. Rows are recycled through a ViewHolder
 * stored as the tag.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.C3_VisitTempBean;

import java.util.List;

/**
 * 回访模板列表适配器
 */
public class C3_VisitModListAdapter extends BaseAdapter {
	public LayoutInflater mInflater;
	/**
	 * Name of the chosen template, compared with each row's dictionaryname to pick the highlight
	 * colour.
	 */
	private String text;
	private String selectitem;
	private Context mcontext;
	public List<C3_VisitTempBean> m_visitModList; // 回访模板List
	

	public C3_VisitModListAdapter(Context context,
			List<C3_VisitTempBean> visitModList, String text) {
		
		this.m_visitModList = visitModList;
		this.mInflater = LayoutInflater.from(context);
		this.mcontext = context;
		this.text = text;
		
	}

	@Override
	public int getCount() {
		return m_visitModList.size();
	}

	@Override
	public Object getItem(int position) {
		return m_visitModList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Always 0, so row ids do not tell items apart.
		return 0;
	}

	@Override
	public View getView(final int position, View conertView, ViewGroup parent) {
		final String dictionaryname = m_visitModList.get(position).dictionaryname;
		
		ViewHolder vh = null;
		if (null == conertView) {
			conertView = mInflater.inflate(R.layout.patient_set_item_layout,
					null);

			vh = new ViewHolder();
			vh.tv_item = (TextView) conertView
					.findViewById(R.id.patient_set_item);
			vh.RL_layout = (RelativeLayout) conertView
					.findViewById(R.id.patient_set_item_RL);
			conertView.setTag(vh);

		} else {
			vh = (ViewHolder) conertView.getTag();

		}

		vh.tv_item.setText(dictionaryname);
		vh.position = position;
		// These two dividers are looked up on every bind rather than once at inflation.
		vh.mid_line = conertView.findViewById(R.id.patient_set_mid_line);
		vh.list_line = conertView.findViewById(R.id.list_line);

		// Example: with 4 templates only position 3 shows list_line, while positions 0 to 2 show
		// mid_line.
		if (position == m_visitModList.size() - 1) {
			vh.list_line.setVisibility(View.VISIBLE);
			vh.mid_line.setVisibility(View.INVISIBLE);
		} else {
			vh.list_line.setVisibility(View.INVISIBLE);
			vh.mid_line.setVisibility(View.VISIBLE);
		}
		
		// dictionaryname is the receiver of equals, so it has to be non-null. A null text simply
		// matches no row and leaves every row grey.
		if(dictionaryname.equals(text)){
			vh.tv_item.setTextColor(mcontext.getResources().getColor(R.color.c_22a1f6));
		} else {
			vh.tv_item.setTextColor(mcontext.getResources().getColor(R.color.c_636363));
		}
		
		// The row layout is made non-clickable so it does not consume the tap itself, leaving
		// clicks to the list's item handling.
		vh.RL_layout.setClickable(false);
		
		return conertView;
	}

	class ViewHolder {
		RelativeLayout RL_layout;
		TextView tv_item;
		View list_line;
		View mid_line;
		int position;
	}

}
