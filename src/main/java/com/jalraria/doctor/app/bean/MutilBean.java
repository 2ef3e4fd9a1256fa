/*
 * Holds a single int layout view type, 0 until setLayoutViewType is called.
 */
package com.jalraria.doctor.app.bean;

public class MutilBean{
	private int layoutViewType;

	public int getLayoutViewType() {
		return layoutViewType;
	}

	public void setLayoutViewType(int layoutViewType) {
		this.layoutViewType = layoutViewType;
	}
	
}
