/*
 * Flattens a study's JSON, with its Series and each series' images, into one list of image
 * entries. Each entry carries the study and series UIDs.
 */
package com.jalraria.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class C1_CustomerImageDataMode {
		public String StudyUID;
		public String StudyTime;
		public List<C1_CustomerImgDataMode> m_img_list;
		public void fromJson(JSONObject jsonObject) {
		      if (jsonObject != null) {
		        try {
		        	StudyUID = jsonObject.getString("StudyUID");
		        	StudyTime = jsonObject.getString("StudyTime");
		    		
		    		JSONArray arraySerise = jsonObject.getJSONArray("Series");
		    		// A new list is made on each call, replacing any earlier one.
		    		m_img_list = new ArrayList<C1_CustomerImgDataMode>();
		    		for(int i = 0; i< arraySerise.length(); i++){
		    			JSONObject mSerise = arraySerise.getJSONObject(i);
		    			String SeriesUID = mSerise.getString("SeriesUID");
		    			JSONArray array_img = mSerise.getJSONArray("images");
		    			for(int j = 0; j < array_img.length(); j++){
		    				JSONObject mImg = array_img.getJSONObject(j);
		    				String SOPClassUID = mImg.getString("SOPClassUID");
		    				String SOPInstanceUID = mImg.getString("SOPInstanceUID");
		    				int BlankOut = mImg.getInt("BlankOut");
		    				C1_CustomerImgDataMode m_img = new C1_CustomerImgDataMode();
		    				m_img.StudyUID = StudyUID;
		    				m_img.SeriesUID = SeriesUID;
		    				m_img.SOPClassUID = SOPClassUID;
		    				m_img.SOPInstanceUID = SOPInstanceUID;
		    				// Images whose BlankOut is anything other than 0 are dropped. For
		    				// example, two series of 3 and 2 images with one image blanked give 4
		    				// entries.
		    				if(BlankOut == 0){
		    					m_img_list.add(m_img);
		    				}
		    			}
		    		}
		        } catch (JSONException e) {
		          e.printStackTrace();
		        }
		      }
		}
}
