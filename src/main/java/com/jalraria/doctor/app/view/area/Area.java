/*
 * Node of the region tree: an id, a display name and the next level's areas, with getters that
 * turn a null name or null children into empty values.
 */
package com.jalraria.doctor.app.view.area;

import java.util.ArrayList;

public class Area {

	/**
	 *  地区ID、名称
	 */
	/**id*/
	public int id;
	/** 区域名称，城市级名称会把‘市’字去掉*/
	public String name;
	/** children为下一级数据集合*/
	public ArrayList<Area> children;

	public ArrayList<Area> getChildren() {
		if (children == null) {
			children = new ArrayList<Area>(1);
		}
		return children;
	}

	public String getName() {
		if (name == null) {
			name = "";
		}
		return name;
	}

	@Override
	public String toString() {
		return "Area [id=" + id + ", name=" + name + ", child=" + children + "]";
	}

}
