/*
 * A row holder that keeps the item view and returns its child views by id, cast to the type the
 * caller asks for.
 */
package com.jalraria.doctor.app.adapter;

import android.view.View;

public class BaseViewHolder{
	protected View itemView;
	
	public BaseViewHolder(View view){
		itemView = view;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T init(int id) {
		return (T) itemView.findViewById(id);
	}
}
