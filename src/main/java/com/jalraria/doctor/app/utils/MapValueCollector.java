/*
 * Appends each value of the map to the given list, in key order, without clearing it.
 */
package com.jalraria.doctor.app.utils;

import java.util.List;
import java.util.Map;

/**
 * Map中Value值收集者.
 * 
 * @param <T>  Map中的值
 */
public class MapValueCollector<T> {
	
	public void copyValues(Map<String, T> map, List<T> list){
		for(String key : map.keySet()){
			list.add(map.get(key));
		}
	}
	
}
