/*
 * Shows the Solutions a user has picked, each row with name, fee type, price and a quantity with
 * minus and plus buttons. The adapter keeps its own copy of the list and never changes quantities
 * itself. A tap only reports a delta of +1 or -1 to OnCreatedSolutionListener, and a row changes
 * only after the owner passes a new list to updateDatas. A quantity of zero hides both the count
 * and the minus button.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.Solution;
import com.jalraria.doctor.app.utils.RoundingUtils;

import java.util.ArrayList;

public class CB2_SelectedSolutionAdapter extends BaseAdapter {
	
	private ArrayList<Solution> listData;
	private LayoutInflater mInflater;
	private OnCreatedSolutionListener mSolutionListener;
	
	/**
	 * Copies the given items into a new list, so later adds or removes on the caller's list do not
	 * change what the adapter shows; a null or empty argument gives an empty adapter.
	 */
	public CB2_SelectedSolutionAdapter(Context mContext, ArrayList<Solution> selectedList) {
		if (selectedList == null || selectedList.isEmpty()) {
			listData = new ArrayList<Solution>();
		} else {
			listData = new ArrayList<Solution>(selectedList.size());
			listData.addAll(selectedList);
		}
		mInflater = LayoutInflater.from(mContext);
	}
	
	public void setOnCreatedSolutionListener(OnCreatedSolutionListener listener) {
		this.mSolutionListener = listener;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they are not stable across updateDatas.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.lvitem_cb2_selected_solution_left, parent, false);
			holder = new ViewHolder();
			
			holder.tvDisposeName = (TextView) convertView.findViewById(R.id.tvDisposeName);
			holder.tvDisposeType = (TextView) convertView.findViewById(R.id.tvDisposeType);
			holder.tvMoney = (TextView) convertView.findViewById(R.id.tvMoney);
			holder.tvCounts = (TextView) convertView.findViewById(R.id.tvCounts);
			holder.ivCut = (ImageView) convertView.findViewById(R.id.ivCut);
			holder.ivAdd = (ImageView) convertView.findViewById(R.id.ivAdd);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Solution solution = listData.get(position);
		
		// 1.方案
		holder.tvDisposeName.setText(solution.getName());
		
		// 2.类型
		holder.tvDisposeType.setText(solution.getFeeType());
		
		// 3.价格
		String feeNum = RoundingUtils.formatMoney(solution.getPrice());
		holder.tvMoney.setText("¥" + feeNum);
		
		// Visibility is set in both directions on every bind because a recycled row may still
		// carry the state of its earlier item. For example, a row reused from an item with count 3
		// for one with count 0 must hide its count and minus button again.
		int counts = solution.getCounts();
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
		
		// A fresh listener is built on each bind so that it captures this bind's Solution; one
		// made only at inflation would keep reporting deltas for the row's earlier item.
		final ViewHolder clickHolder = holder;
		View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps for which isRapidRepeatTwoHundredMs returns true are dropped.
				if (RoundingUtils.isRapidRepeatTwoHundredMs()) {
					return;
				}
				// One listener serves both buttons, which are told apart by the clicked view's id.
				if (clickHolder.ivCut.getId() == v.getId()) {
					cutDisposeCounts(solution);
				}
				else if (clickHolder.ivAdd.getId() == v.getId()) {
					addDisposeCounts(solution);
				}
			}
			
		};
		holder.ivCut.setOnClickListener(clickListener);
		holder.ivAdd.setOnClickListener(clickListener);
		
		return convertView;
	}

	public interface OnCreatedSolutionListener {
		void onSolutionCountsChanged(Solution solution, int delta);
	}
	
	private void addDisposeCounts(Solution solution) {
		// With no listener set, a tap has no effect at all, since the adapter does not change the
		// count itself.
		if (mSolutionListener != null) {
			mSolutionListener.onSolutionCountsChanged(solution, 1);
		}	
	}
	
	private void cutDisposeCounts(Solution solution) {
		if (mSolutionListener != null) {
			mSolutionListener.onSolutionCountsChanged(solution, -1);
		}	
	}
	
	public void updateDatas(ArrayList<Solution> tmppData) {
		// The list is cleared first, so passing null or an empty list empties the adapter rather
		// than keeping the old rows.
		listData.clear();
		if (tmppData == null || tmppData.isEmpty()) {
			// Do nothing
		} else {
			listData.addAll(tmppData);
		}
		notifyDataSetChanged();
	}
	
	private static class ViewHolder {
		
		TextView tvDisposeName;
		
		TextView tvDisposeType;
		
		TextView tvMoney;
		
		TextView tvCounts;
		
		ImageView ivCut;
		
		ImageView ivAdd;
		
	}

}
