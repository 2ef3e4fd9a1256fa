/*
 * Parses a search response into three lists: single courses, series courses and anchor entries.
 * formJson is the entry point. It empties all three lists, then calls the three private parsers in
 * a fixed order, and each parser appends its items to its own field. Callers read the results
 * through the getters, which return the live lists rather than copies.
 */
package com.jalraria.doctor.app.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子搜索实体类
 *
 */
public class HomeSearchBean {
	/**
	 * Filled by paseDocList; each entry is parsed by AnchorSearchBean.fromJson.
	 */
	private ArrayList<AnchorSearchBean> anchorSearchBean = new ArrayList<AnchorSearchBean>();
	private ArrayList<Course> singleSearchBean = new ArrayList<Course>();
	private ArrayList<Course> seriesSearchBean = new ArrayList<Course>();

	/**
	 * 解析主播数据
	 * @param jsonArray
	 * @throws JSONException
	 */
	private void paseDocList(JSONArray jsonArray) throws JSONException {
		int length = jsonArray.length();
		AnchorSearchBean tempSearchBean;
		for (int i = 0; i < length; i++) {
			tempSearchBean = new AnchorSearchBean();
			tempSearchBean.fromJson(jsonArray.getJSONObject(i));
			anchorSearchBean.add(tempSearchBean);
		}
		setAnchorSearchBean(anchorSearchBean);
	}
	
	/**
	 * 解析系列数据
	 * @param jsonArray
	 * @throws JSONException
	 */
	private void paseSeriesList(JSONArray jsonArray) throws JSONException {
		int length = jsonArray.length();
		Course tempSearchBean;
		for (int i = 0; i < length; i++) {
			tempSearchBean = new Course();
			tempSearchBean.fromJson(jsonArray.getJSONObject(i));
			seriesSearchBean.add(tempSearchBean);
		}
		setSeriesSearchBean(seriesSearchBean);
	}
	
	/**
	 * 解析单集数据
	 * @param jsonArray
	 * @throws JSONException
	 */
	private void paseSingleList(JSONArray jsonArray) throws JSONException {
		int length = jsonArray.length();
		Course tempSearchBean;
		JSONObject temp;
		for (int i = 0; i < length; i++) {
			tempSearchBean = new Course();
			temp = jsonArray.getJSONObject(i);
			// Only an item whose lessontype is exactly 1 becomes an OfflineCourse. A missing key
			// or any other value keeps the plain Course, so lessontype 2 stays a Course.
			if (temp.has("lessontype")) {
				if (temp.optInt("lessontype") == 1) {
					tempSearchBean = new OfflineCourse();
				}
			}
			tempSearchBean.fromJson(jsonArray.getJSONObject(i));
			singleSearchBean.add(tempSearchBean);
		}
		setSingleSearchBean(singleSearchBean);
	}
	

	/**
	 * If any key is missing, getJSONArray throws and the remaining parsers are skipped. With
	 * "serieslist" absent, for example, the single list is filled but the series and anchor lists
	 * stay empty. The exception is only printed and never rethrown.
	 */
	public void formJson(String json){
		// Clearing first makes a repeated call replace the previous results rather than append to
		// them.
		anchorSearchBean.clear();
		singleSearchBean.clear();
		seriesSearchBean.clear();
		try {
			JSONObject job = new JSONObject(json);
			paseSingleList(job.getJSONArray("signlelist"));
			paseSeriesList(job.getJSONArray("serieslist"));
			paseDocList(job.getJSONArray("doclist"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public ArrayList<AnchorSearchBean> getAnchorSearchBean() {
		return anchorSearchBean;
	}

	public ArrayList<Course> getSeriesSearchBean() {
		return seriesSearchBean;
	}

	public ArrayList<Course> getSingleSearchBean() {
		return singleSearchBean;
	}

	public void setAnchorSearchBean(ArrayList<AnchorSearchBean> anchorSearchBean) {
		this.anchorSearchBean = anchorSearchBean;
	}

	public void setSeriesSearchBean(ArrayList<Course> seriesSearchBean) {
		this.seriesSearchBean = seriesSearchBean;
	}

	public void setSingleSearchBean(ArrayList<Course> singleSearchBean) {
		this.singleSearchBean = singleSearchBean;
	}
	
	
	
}
