/*
 * Renders a list of chosen Solution items, each row showing name, fee type, a price with optional
 * unit, and a delete icon. Rows are inflated once and recycled, and the row's position is
 * re-stored on every bind. A delete tap looks the item up by flag[0] and hands it to
 * OnPreviewSolutionListener. The tap does not remove the item: the owner calls removeSolutions to
 * drop it and refresh.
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
import com.jalraria.doctor.app.callinterface.TaggedClickListener;
import com.jalraria.doctor.app.utils.RoundingUtils;

import java.util.List;

public class CB2_PreviewSolutionAdapter extends BaseListAdapter<Solution> {
	
	private OnPreviewSolutionListener listener;

	public CB2_PreviewSolutionAdapter(Context mContext, List<Solution> selectedList, 
			OnPreviewSolutionListener listener) {
		super(mContext, selectedList);
		this.listener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflate(R.layout.lvitem_cb2_preview_solution_right, parent, false);

			holder = new ViewHolder(convertView);
			
			holder.tvName = holder.init(R.id.tvName);
			holder.tvType = holder.init(R.id.tvType);
			holder.tvMoney = holder.init(R.id.tvMoney);
			
			holder.ivDelete = holder.init(R.id.ivDelete);
			// This listener is attached only when a row is first inflated, so it captures neither
			// position nor item and resolves both from flag[0] at tap time.
			holder.ivDelete.setOnClickListener(new TaggedClickListener(convertView, convertView.getId()) {

				@Override
				public void onClickCallBack(View view, View preView, int... flag) {
					// Taps for which isRapidRepeatTwoHundredMs returns true are dropped.
					if (RoundingUtils.isRapidRepeatTwoHundredMs()) {
						return;
					}
					int position = flag[0];
					Solution solution = listDatas.get(position);
					if (listener != null) {
						listener.onSolutionDeleted(solution);
					}
				}
				
			});
			
			convertView.setTag(holder);
		}

		holder = (ViewHolder) convertView.getTag();
		// A recycled row shows a different position on each bind, so the position kept under the
		// row's id key is overwritten here every time.
		convertView.setTag(convertView.getId(), position);
		
		Solution dispose = listDatas.get(position);
		// 1.设置名称
		holder.tvName.setText(dispose.getName());
		
		// 2.设置类型
		holder.tvType.setText(dispose.getFeeType());
		
		// 3.价格
		String money = "¥" + RoundingUtils.formatMoney(dispose.getPrice());
		// With a unit of "box", the text becomes "¥", then the formatted price, then "/box"; a
		// null or empty unit leaves just "¥" and the price.
		if (!TextUtils.isEmpty(dispose.getUnit())) {
			money += "/" + dispose.getUnit();
		}
		holder.tvMoney.setText(money);
		
		return convertView;
	}
	
	public void removeSolutions(Solution solution) {
		// Removes the first element equal to the argument by the list's equals check; if none
		// matches, the list is unchanged but the view still refreshes.
		listDatas.remove(solution);
		notifyDataSetChanged();
	}
	
	private static class ViewHolder extends BaseViewHolder {
		TextView tvName;
		TextView tvType;
		TextView tvMoney;
		ImageView ivDelete;
		public ViewHolder(View v) {
			super(v);
		}
	}
	
	public interface OnPreviewSolutionListener {
		void onSolutionDeleted(Solution solution);
	}

}
