/*
 * Loads the region tree from a bundled JSON resource and finds where a given province, city and
 * town sit in it. loadAreas builds a RequestTask whose request step reads the raw text and parses
 * three nested levels under "data" and "child" into Area objects. These are appended to the
 * caller's list, and the matching positions are written into the caller's index array. The step
 * returns true only when parsing and matching finished.
 */
package com.jalraria.doctor.app.view.area;

import android.content.Context;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.task.RequestTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取中国行政区域(中国地图对象)  辅助类
 */
public class AreaUtil {

	/**
	 * 从Raw中读取行政区域文件文本数据
	 */
	private static String readRawText(Context context) {
		// Lines are appended without separators, so line breaks are dropped; on an IOException the
		// text read so far is returned.
		InputStream is = null;
		BufferedReader br = null;
		StringBuilder sbuider = new StringBuilder();
		try {
			is = context.getResources().openRawResource(R.raw.chinese_area);
			if (is != null) {
				br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			}
			String line = null;
			while (br != null) {
				line = br.readLine();
				if (line == null) {
					break;
				}
				sbuider.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// Closing the reader also closes the wrapped stream, so the stream is closed
				// directly only when no reader was made.
				if (br != null) {
					br.close();
				} else if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sbuider.toString();
	}

	public static void loadAreas(final String[] province_city_town,
			final int[] indexs, final List<Area> areas,
			final Context context, final ResponseResultInterface rri) {
		new RequestTask(-10001, rri) {
			@Override
			public Object executeRunnableRequestData() {
				boolean ok = false;
				String json = readRawText(context);
				JSONObject obj;
				try {
					// Any missing key or wrong type throws JSONException, which ends the step with
					// ok false and leaves the areas added so far in the list.
					obj = new JSONObject(json);
					JSONArray list = obj.getJSONArray("data");
					if (null != list) {
						int pcount = list.length();
						JSONObject jpc;
						Area newArea;
						JSONArray jcs;
						Area newcity;
						int id1;
						String name1;
						JSONArray jts;
						int tcount;
						Area nt;
						int id2;
						String name2;
						for (int i = 0; i < pcount; i++) {
							jpc = list.getJSONObject(i);
							newArea = new Area();
							id1 = jpc.getInt("id");
							name1 = jpc.getString("name");
							newArea.id = id1;
							newArea.name = name1;
							jcs = jpc.getJSONArray("child");
							if (null != jcs) {
								int citycount = jcs.length();
								newArea.children = new ArrayList<Area>(citycount);
								for (int j = 0; j < citycount; j++) {
									JSONObject citytown = jcs.getJSONObject(j);
									newcity = new Area();
									id1 = citytown.getInt("id");
									name1 = citytown.getString("name");
									// Every 市 character is removed from city-level names, so a
									// later contains() check lets an input such as 深圳市 match the
									// stored 深圳.
									name1 = name1.replace("市", "");
									newcity.id = id1;
									newcity.name = name1;
									newArea.children.add(newcity);

									jts = citytown.getJSONArray("child");
									if (null != jts) {
										tcount = jts.length();
										newcity.children = new ArrayList<Area>(citycount);
										for (int k = 0; k < tcount; k++) {
											JSONObject town = jts.getJSONObject(k);
											nt = new Area();
											id2 = town.getInt("id");
											name2 = town.getString("name");
											nt.name = name2;
											nt.id = id2;
											newcity.children.add(nt);
										}
									}
								}
							}
							// The caller's list is not cleared, so each call appends a full tree.
							areas.add(newArea);
						}// end.for

						// province_city_town must hold at least three strings, none null, since
						// contains() is called on each.
						String provinceName = province_city_town[0];
						String cityName = province_city_town[1];
						String townName = province_city_town[2];
						int pcCount = areas.size();
						Area newpc;
						List<Area> citys;
						int ccount;
						Area newc;
						List<Area> towns;
						int tccount;
						for (int i = 0; i < pcCount; i++) {
							newpc = areas.get(i);
							// A level matches when the given name contains the area's name, so the
							// first area whose name is a substring wins; a level with no match
							// leaves its index entry unchanged.
							if (provinceName.contains(newpc.getName())) {
								indexs[0] = i;

								// 查找当前城市在省直辖市中的位置
								citys = newpc.getChildren();
								ccount = citys.size();
								for (int j = 0; j < ccount; j++) {
									newc = citys.get(j);
									if (cityName.contains(newc.getName())) {
										indexs[1] = j;
										// 查找当前乡镇在城市中的位置
										towns = newc.getChildren();
										tccount = towns.size();
										for (int k = 0; k < tccount; k++) {
											if(townName.contains(towns.get(k).getName())){
												indexs[2] = k;
												break;
											}
										}
										break;
									}
								}
								break;
							}
						}
						ok = true;
					}
				} catch (JSONException e) {
					Logger.errorTagged("AreaUtil", "解析城市列表数据错误，" + e.toString());
					e.printStackTrace();
				}
				return ok;
			}
		};
	}
}
