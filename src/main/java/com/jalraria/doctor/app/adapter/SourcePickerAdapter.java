/*
 * Shows a selectable list of SourceItem2 entries, keeping its own list that the constructor fills
 * and updateView replaces. Each row shows the item's dictionary name. A selected row uses the
 * first colour and shows the marker view; an unselected row uses the second colour and hides the
 * marker. onBindViewHolder stores the bound position as the row view's tag, and the holder's click
 * handler reads it back and passes it to the registered listener.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.SourceItem2;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择来源
 */
public class SourcePickerAdapter extends RecyclerView.Adapter<SourcePickerAdapter.SourceHolder>{
	private final LayoutInflater inflater;
	private onItemClickListener listener;
	private List<SourceItem2> datas = new ArrayList<>();
	/**
	 * Index 0 is the text colour for a selected row and index 1 for an unselected one. Both are
	 * resolved from resources in the constructor and exposed through getColors.
	 */
	private int[] colors = new int[2];
	public SourcePickerAdapter(Context context, List<SourceItem2> list){
		Resources resources = context.getResources();
		colors[0] = resources.getColor(R.color.text_colorPrimary);
		colors[1] = resources.getColor(R.color.text_textColorSecondaryNew);
		inflater = LayoutInflater.from(context);
		// A null or empty list leaves datas empty instead of failing, so getItemCount returns 0.
		if(list != null&&list.size()>0){
			datas.addAll(list);
		}
	}

	@Override
	public int getItemCount() {
		return datas.size();
	}

	public int[] getColors() {
		return colors;
	}

	public void setOnItemClickListener(onItemClickListener listener){
		this.listener = listener;
	}
	/**
	 * Replaces the whole contents and redraws every row. Passing null or an empty list clears the
	 * list.
	 */
	public void updateView(List<SourceItem2> list){
		datas.clear();
		if(list != null&&list.size()>0){
			datas.addAll(list);
		}
		notifyDataSetChanged();
	}
	@Override
	public void onBindViewHolder(SourceHolder holder, int position) {
		// The tag is set before the early returns, so a click on any bound row can still report
		// its position.
		holder.itemView.setTag(position);
		if(datas.size()<=0){
			return;
		}
		SourceItem2 item = datas.get(position);
		if(item==null){
			return;
		}
		String name = item.getDictionaryname();
		boolean selected = item.isSelected();
		holder.tv_titile_result.setText(name==null?"":name);
		holder.tv_titile_result.setTextColor(selected?colors[0]:colors[1]);
		holder.v_selected.setVisibility(selected?View.VISIBLE:View.GONE);
	}

	@Override
	public SourceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflated with a null parent, so the row root's layout params are not applied from the
		// RecyclerView.
		return new SourceHolder(inflater.inflate(R.layout.listitem_pick_result,null,false));
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position and is not tied to the item at that position.
		return position;
	}

	public class SourceHolder extends RecyclerView.ViewHolder {
		protected View itemView;
		protected TextView tv_titile_result;
		protected View v_selected;

		public SourceHolder(View itemView) {
			super(itemView);
			this.itemView = itemView;
			this.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the position stored by onBindViewHolder. The viewId passed on is the
					// row view's own id.
					int pos = (int) v.getTag();
					if(listener != null){
						listener.onItemClick(pos,v.getId(),v);
					}
				}
			});
			tv_titile_result = (TextView) itemView.findViewById(R.id.tv_titile_result);
			v_selected = itemView.findViewById(R.id.v_selected);
		}
	}
	public interface onItemClickListener{
		void onItemClick(int position, int viewId, View view);
	}
}
