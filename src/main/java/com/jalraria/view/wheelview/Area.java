/*
 * Node of an area tree: an id, a display name and nested child areas.
 */
package com.jalraria.view.wheelview;

import java.util.ArrayList;

public class Area {
	public int id;
	public String name;
	public ArrayList<Area> child;

	@Override
	public String toString() {
		return "Area [id=" + id + ", name=" + name + ", child=" + child + "]";
	}
}
