/*
 * Backs an alphabetically grouped pick list whose items carry a pinyin key; it is used inside an
 * Activity that returns the tapped name as its result. Data arrives through updateData. getView
 * uses the two section helpers to show a letter header only on the first row of each initial. A
 * tap stores the name, puts it in the result Intent under "text" and finishes the Activity.
 */
package com.jalraria.doctor.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.ListChonseBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LargeListViewAdapter extends BaseAdapter {

	private List<ListChonseBean> mList;
	private Activity mcontext;
	private String text;

	/**
	 * The context must be an Activity, because a row tap calls setResult and finish on it. The
	 * text argument is the currently chosen name, which is highlighted in the list.
	 */
	public LargeListViewAdapter(Context context, String text) {
		mcontext = (Activity) context;
		this.text = text;
		mList = new ArrayList<>();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(int section) {
		// This is a linear scan that returns the first index whose upper-cased pinyin initial
		// equals the given char code, or -1 if none matches. For example, with pinyin keys "an",
		// "bei", "bo", section 'B' returns 1.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = mList.get(i).getPinyin();
			char firstChar = sortStr.toUpperCase(Locale.US).charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	public int getSectionForPosition(int position) {
		if (mList.size() <= 0) {
			return -1;
		}
		// Returns the char code of the first pinyin letter at that position. An empty list, or a
		// negative or too-large position, gives -1.
		if (position >= 0 && position <= mList.size()) {
			return mList.get(position).getPinyin().charAt(0);
		} else {
			return -1;
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		final ListChonseBean entity = mList.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mcontext).inflate(R.layout.item_list_choose, null);// 没有就新建一个listitem
			holder = new ViewHolder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_item_title);
			holder.tv_item = (TextView) convertView.findViewById(R.id.tv_item);
			holder.mid_line = convertView.findViewById(R.id.mid_line);
			holder.last_line = convertView.findViewById(R.id.last_line);
			holder.RL_title_layout = (RelativeLayout) convertView.findViewById(R.id.RL_title_layout);
			holder.RL_item_layout = (RelativeLayout) convertView.findViewById(R.id.RL_item_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();// 有就使用
		}
		// 设置字母索引
		holder.tv_item.setText(entity.getName());
		int section = getSectionForPosition(position);
		// A header is shown only when this row is the first with its initial. For example, rows
		// "bei" and "bo" share 'b': row 1 gets the header and row 2 gets the divider line. The
		// pinyin keys must be sorted for each letter to form one block.
		if (position == getPositionForSection(section)) {
			holder.RL_title_layout.setVisibility(View.VISIBLE);
			holder.mid_line.setVisibility(View.INVISIBLE);
			holder.tv_title.setText(String .valueOf(entity.getPinyin().charAt(0)));
		} else {
			holder.RL_title_layout.setVisibility(View.GONE);
			holder.mid_line.setVisibility(View.VISIBLE);
		}
		// The row matching the current choice is drawn in the highlight colour; every other row is
		// reset, because rows are recycled.
		if (entity.getName().equals(text)) {
			holder.tv_item.setTextColor(mcontext.getResources().getColor(R.color.color_blue_one));
		} else {
			holder.tv_item.setTextColor(mcontext.getResources().getColor(R.color.pub_b2));
		}
		holder.RL_item_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tapped name becomes the adapter's current text before it is returned to the
				// caller through the result Intent.
				LargeListViewAdapter.this.text = entity.getName();
				Intent intent = new Intent();
				intent.putExtra("text", text);
				mcontext.setResult(Activity.RESULT_OK, intent);
				mcontext.finish();
			}
		});

		// The bottom divider is shown only under the last row.
		if (position == mList.size() - 1) {
			holder.last_line.setVisibility(View.VISIBLE);
		} else {
            holder.last_line.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_title;
		TextView tv_item;
		View mid_line;
		View last_line;
		RelativeLayout RL_item_layout;
		RelativeLayout RL_title_layout;
	}

	/**
	 * Replaces the list reference outright and redraws. The section lookups then work on this new
	 * list.
	 */
	public void updateData(List<ListChonseBean> mList) {
		this.mList = mList;
		notifyDataSetChanged();
	}
}
