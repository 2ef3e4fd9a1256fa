/*
 * Lists template Solutions with plus and minus buttons and tracks how many of each are selected in
 * a map keyed by template id rather than by row. A tap changes that map directly, redraws the
 * list, and passes the Solution and the live map to OnSolutionListener.onTemplateSelected.
 * unSelectSolution lets the owner step a count down from outside. Rows that share a template id
 * share one count.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.Solution;
import com.jalraria.doctor.app.bean.SolutionTemplateGroup;
import com.jalraria.doctor.app.callinterface.TaggedClickListener;
import com.jalraria.doctor.app.utils.RoundingUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class CB2_SolTemplateAdapter extends BaseListAdapter<Solution> {
	
	private OnSolutionListener mlistener;
	
	/**
	 * Holds only ids with a count of at least 1; an id whose count falls to 0 is removed, so a
	 * missing key means zero.
	 */
	private HashMap<String, Integer> mapCounts = new HashMap<String, Integer>(5);
	
	public CB2_SolTemplateAdapter(Context mContext, ArrayList<Solution> tmppData) {
		super(mContext, tmppData);
	}
	
	public void clearSelectedDatas() {
		mapCounts.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the adapter's own map rather than a copy, so the caller's changes alter what rows
	 * show after the next refresh.
	 */
	public HashMap<String, Integer> getSelected() {
		return mapCounts;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.lvitem_sol_template_group_list_right, parent, false);

			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvType = (TextView) convertView.findViewById(R.id.tvType);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
			holder.tvCounts = (TextView) convertView.findViewById(R.id.tvCounts);
			holder.ivCut = (ImageView) convertView.findViewById(R.id.ivCut);
			holder.ivAdd = (ImageView) convertView.findViewById(R.id.ivAdd);
			
			// Built once per inflated row, so it takes the position from flag[0] and the item from
			// listDatas at tap time instead of capturing them.
			TaggedClickListener clickListener = new TaggedClickListener(convertView, convertView.getId()) {

				@Override
				public void onClickCallBack(View view, View preView, int... flag) {
					int position = flag[0];	
					Solution solution = listDatas.get(position);
					String templateId = solution.getTemplateId();
					Integer counts = mapCounts.get(templateId);
					// Branches on preView's id. The ivAdd branch starts a missing count at 1 or
					// adds one, so 2 becomes 3.
					if (preView.getId() == R.id.ivAdd) {
						if (counts == null) {
							counts = 1;
							mapCounts.put(templateId, counts);
						} else {
							counts += 1;
							mapCounts.put(templateId, counts);
						}
						notifyDataSetChanged();
						if (mlistener != null) {
							mlistener.onTemplateSelected(solution, CB2_SolTemplateAdapter.this.mapCounts);
						}
					} else if (preView.getId() == R.id.ivCut) {
						// A missing count is left as it is; 1 becomes 0 and the key is removed,
						// while 3 becomes 2. The list is redrawn and the listener called even when
						// nothing changed.
						if (counts != null) {
							counts -= 1;
							if (counts <= 0) {
								mapCounts.remove(templateId);
							} else {
								mapCounts.put(templateId, counts);
							}
						}
						notifyDataSetChanged();
						if (mlistener != null) {
							mlistener.onTemplateSelected(solution, CB2_SolTemplateAdapter.this.mapCounts);
						}
					}
				}
				
			};
			holder.ivCut.setOnClickListener(clickListener);
			holder.ivAdd.setOnClickListener(clickListener);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A recycled row shows a new position on each bind, so the stored position is overwritten
		// here every time.
		convertView.setTag(convertView.getId(), position);

		Solution dispose = listDatas.get(position);
		// 1.设置名
		String dName = dispose.getName();
		if (!TextUtils.isEmpty(dName)) {
			holder.tvName.setText(dName); 
		} else {
			holder.tvName.setText(""); 
		}
		
		// 2.设置类型
		String dType = dispose.getFeeType();
		if (!TextUtils.isEmpty(dType)) {
			holder.tvType.setText(dType);
		} else {
			holder.tvType.setText("");
		}
		
		// 3.价格
		double price = dispose.getPrice();
		String priceStr = "¥" + RoundingUtils.formatMoney(price);
		if (!TextUtils.isEmpty(dispose.getUnit())) {
			priceStr += "/" + dispose.getUnit();
		}
		holder.tvPrice.setText(priceStr);
		
		// 4.数量
		Integer counts = mapCounts.get(dispose.getTemplateId());
		// A missing key reads as zero. Zero hides the count text and the minus button, and any
		// other value shows both, resetting whatever state a recycled row carries.
		if (counts == null) {
			counts = 0;
		}
		
		if (counts == 0) {
			holder.tvCounts.setText("0");
			if (holder.tvCounts.getVisibility() == View.VISIBLE) {
				holder.tvCounts.setVisibility(View.GONE);
			}
			
			if (holder.ivCut.getVisibility() == View.VISIBLE) {
				holder.ivCut.setVisibility(View.GONE);
			}
		} else {
			holder.tvCounts.setText(String.valueOf(counts));
			if (holder.tvCounts.getVisibility() != View.VISIBLE) {
				holder.tvCounts.setVisibility(View.VISIBLE);
			}
			
			if (holder.ivCut.getVisibility() != View.VISIBLE) {
				holder.ivCut.setVisibility(View.VISIBLE);
			}
		}
		
		return convertView;
	}

	private static class ViewHolder {
		TextView tvName;
		TextView tvType;
		TextView tvPrice;
		TextView tvCounts;
		ImageView ivCut;
		ImageView ivAdd;
	}
	
	public interface OnSolutionListener {
		// 选中某个方案
		void onTemplateSelected(Solution Solution, HashMap<String, Integer> mapCounts);
		// 选中模板
		void onTemplateGroupSelect(SolutionTemplateGroup templateGroup);
	}
	
	public void setOnTemplateListener(OnSolutionListener listener) {
		mlistener = listener;
	}
	
	// 减少某个方案的选中数量
	public void unSelectSolution(Solution solution) {
		// Uses the same decrement rule as the minus button, but the listener is not called, and
		// the list is redrawn only when the id had a count.
		String templateId = solution.getTemplateId();
		Integer counts = mapCounts.get(templateId);
		if (counts != null) {
			counts -= 1;
			if (counts <= 0) {
				mapCounts.remove(templateId);
			} else {
				mapCounts.put(templateId, counts);
			}
			notifyDataSetChanged();
		}
	}

}
