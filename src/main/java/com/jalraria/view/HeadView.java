/*
 * Binds the shared top bar widgets by id from either an Activity or an already inflated View, so
 * screens and fragments can reach the same header through public fields. Both constructors fill
 * the same four fields. findViewById returns null when an id is missing from the layout, so any
 * field can be null.
 */
package com.jalraria.view;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalraria.doctor.R;

public class HeadView {
	public LinearLayout llTopbar;
	public ImageView ivBack;
	public TextView tvTitle;
	public Button btnOperator;
	
	public HeadView(Activity act) {
		this.init(act);
	}

	public HeadView(View contentView) {
		this.init(contentView);
	}
	
	private void init(Activity act) {
		llTopbar = (LinearLayout) act.findViewById(R.id.ll_topbar);
		ivBack = (ImageView) act.findViewById(R.id.back);
		tvTitle = (TextView) act.findViewById(R.id.title);
		btnOperator=  (Button) act.findViewById(R.id.buttonOperator);
	}
	
	private void init(View contentView) {
		llTopbar = (LinearLayout) contentView.findViewById(R.id.ll_topbar);
		ivBack = (ImageView) contentView.findViewById(R.id.back);
		tvTitle = (TextView) contentView.findViewById(R.id.title);
		btnOperator=  (Button) contentView.findViewById(R.id.buttonOperator);
	}
	
	/**
	 * This needs the layout to contain ll_topbar; otherwise llTopbar is null and this call throws.
	 */
	public void setHeadBgColor(int color){
		llTopbar.setBackgroundColor(color);
	}
}
