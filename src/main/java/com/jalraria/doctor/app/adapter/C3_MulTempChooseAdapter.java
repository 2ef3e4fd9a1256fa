/*
 * Selection is held in two string lists, names and dictionary ids, not on the beans, so it can be
 * seeded before updateList supplies any beans and it carries over to a reloaded list. isSelected
 * is the single test used by drawing, tapping and both getters.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.C3_VisitTempBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 多选模板列表适配器。点击一行切换选中（选中行为蓝色），getText和getTextId按列表顺序以","拼接选中项的名称和id。
 * 初始选中项取自传入的文本和字典id（均以","分隔）。
 */
public class C3_MulTempChooseAdapter extends BaseAdapter {
	public LayoutInflater mInflater;
	private Context mcontext;
	private List<C3_VisitTempBean> m_visitModList = new ArrayList<C3_VisitTempBean>();
	private List<String> selectNames = new ArrayList<String>();
	private List<String> selectIds = new ArrayList<String>();

	public C3_MulTempChooseAdapter(Context context, String text, String dictionaryId) {
		this.mInflater = LayoutInflater.from(context);
		this.mcontext = context;
		selectNames.addAll(split(text));
		selectIds.addAll(split(dictionaryId));
	}

	/**
	 * Splits on commas, trims each part and drops empty ones; for example " a, ,b" gives [a, b],
	 * and null or "" gives an empty list.
	 */
	private static List<String> split(String str) {
		List<String> list = new ArrayList<String>();
		if (!TextUtils.isEmpty(str)) {
			for (String s : str.split(",")) {
				if (s.trim().length() > 0) {
					list.add(s.trim());
				}
			}
		}
		return list;
	}

	public void updateList(List<C3_VisitTempBean> list) {
		m_visitModList.clear();
		// A null list throws NullPointerException here, unlike split, which accepts null.
		m_visitModList.addAll(list);
		notifyDataSetChanged();
	}

	private boolean isSelected(C3_VisitTempBean bean) {
		// A bean without an id can match only by name; for example, seeded names "洗牙" and ids "12"
		// select a bean named 洗牙 and any bean whose id is 12.
		return selectNames.contains(bean.dictionaryname)
				|| (!TextUtils.isEmpty(bean.dictionaryid) && selectIds.contains(bean.dictionaryid));
	}

	public String getText() {
		StringBuilder sb = new StringBuilder();
		for (C3_VisitTempBean bean : m_visitModList) {
			if (isSelected(bean)) {
				sb.append(sb.length() > 0 ? "," : "").append(bean.dictionaryname);
			}
		}
		return sb.toString();
	}

	public String getTextId() {
		StringBuilder sb = new StringBuilder();
		for (C3_VisitTempBean bean : m_visitModList) {
			// Beans selected by name but lacking an id are left out, so getTextId can list fewer
			// entries than getText.
			if (isSelected(bean) && !TextUtils.isEmpty(bean.dictionaryid)) {
				sb.append(sb.length() > 0 ? "," : "").append(bean.dictionaryid);
			}
		}
		return sb.toString();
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
		return position;
	}

	@Override
	public View getView(final int position, View conertView, ViewGroup parent) {
		ViewHolder vh;
		if (null == conertView) {
			conertView = mInflater.inflate(R.layout.patient_set_item_layout, null);
			vh = new ViewHolder();
			vh.tv_item = (TextView) conertView.findViewById(R.id.patient_set_item);
			vh.RL_layout = (RelativeLayout) conertView.findViewById(R.id.patient_set_item_RL);
			vh.mid_line = conertView.findViewById(R.id.patient_set_mid_line);
			vh.list_line = conertView.findViewById(R.id.list_line);
			conertView.setTag(vh);
		} else {
			vh = (ViewHolder) conertView.getTag();
		}
		final C3_VisitTempBean bean = m_visitModList.get(position);
		vh.tv_item.setText(bean.dictionaryname);
		boolean last = position == m_visitModList.size() - 1;
		// The last row shows the full-width list_line and hides the mid_line divider; every other
		// row does the reverse.
		vh.list_line.setVisibility(last ? View.VISIBLE : View.INVISIBLE);
		vh.mid_line.setVisibility(last ? View.INVISIBLE : View.VISIBLE);
		vh.tv_item.setTextColor(mcontext.getResources().getColor(isSelected(bean) ? R.color.c_22a1f6 : R.color.c_636363));
		vh.RL_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deselecting removes both the name and the id, since either one alone would keep
				// the bean selected; selecting adds only the name, which isSelected already
				// accepts, and getTextId then includes the bean's id.
				if (isSelected(bean)) {
					selectNames.remove(bean.dictionaryname);
					selectIds.remove(bean.dictionaryid);
				} else {
					selectNames.add(bean.dictionaryname);
				}
				// Redraws all rows so that each row's colour reflects the new selection.
				notifyDataSetChanged();
			}
		});
		return conertView;
	}

	class ViewHolder {
		RelativeLayout RL_layout;
		TextView tv_item;
		View list_line;
		View mid_line;
	}
}
