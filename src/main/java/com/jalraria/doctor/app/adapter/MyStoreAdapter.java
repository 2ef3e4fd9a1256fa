/*
 * Binds store records into a header/footer-capable RecyclerView using the item_store layout. Each
 * row shows the store name, a main-store marker, enabled or disabled state text in a matching
 * colour, and the storeprinciple text.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.MyStore;
import com.jalraria.doctor.app.utils.recyclerutil.ItemContainerLayout;
import com.jalraria.doctor.app.utils.recyclerutil.HeaderFooterRecyclerAdapter;
import com.jalraria.doctor.app.utils.recyclerutil.MultiViewHolder;

import java.util.List;

public class MyStoreAdapter extends HeaderFooterRecyclerAdapter<MyStore> {
	
	/**
	 * Both colours are resolved once in the constructor rather than on every bind.
	 */
	private final int enable;
	private final int disable;
	
	public MyStoreAdapter(Context context, List<MyStore> listDatas) {
		super(context, listDatas);
		enable = context.getResources().getColor(R.color.color_green_light);
		disable = context.getResources().getColor(R.color.color_red_danger);
	}

	@Override
	protected ItemContainerLayout getHolderView(Context context, int viewType,
			View headerView, View footerView) {
		
		return new ItemContainerLayout(context, viewType, headerView,
				footerView) {
			
			@Override
			public int getItemLayoutId() {
				return R.layout.item_store;
			}
		};
	}
	
	@Override
	public void bindData(@NonNull MultiViewHolder holder, int position) {
		MyStore entity = getData().get(position);
		// The marker is visible only when isdefault equals 1. A storestate of 0 gives "已停用" in the
		// danger red, and any other value gives "已启用" in light green.
		holder.setText2(R.id.tv_title, entity.getStorename())
		.setVisible(R.id.tv_is_main, entity.getIsdefault() == 1)
		.setText2(R.id.tv_state, entity.getStorestate() == 0 ? "已停用" : "已启用")
		.setTextColor2(R.id.tv_state, entity.getStorestate() == 0 ? disable : enable)
		.setText2(R.id.tv_content, entity.getStoreprinciple());
		
		// The inherited item listener is copied to a local, and rows are made clickable with their
		// position only when one is set.
		View.OnClickListener mItemListener = this.mItemListener;
		if(mItemListener != null){
			holder.setItemClick(mItemListener, position);
		}
	}

}
