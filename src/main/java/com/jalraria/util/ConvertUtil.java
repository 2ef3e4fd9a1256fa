package com.jalraria.util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Copies a map's values into a list.
 */
public class ConvertUtil<T> {
	/**
	 * Adds every value of map to the end of list, in the map's order.
	 */
	public void map2list(HashMap<String, T> map, ArrayList<T> list) {
		list.addAll(map.values());
	}
}
