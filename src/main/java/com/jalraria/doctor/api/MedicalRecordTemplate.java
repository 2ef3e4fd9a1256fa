/*
 * Fetches medical record templates from ApiInterface.getURL() and keeps the results on the
 * instance. loadTemplates fills a filtered, sorted list of C3_RecordTempBean entries, and
 * loadTemplate fills the text sections of one template for the getters to return. Each section
 * arrives as markup; extractSpanText turns line break tags into CRLF and keeps only the text of
 * the first span. Both loaders are synchronized on the instance, so their writes never interleave,
 * while the getters read whatever the last load left.
 */
package com.jalraria.doctor.api;

import android.content.Context;
import android.util.Xml;

import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.bean.C3_RecordTempBean;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.net.ConnectManager;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MedicalRecordTemplate {

	/**
	 * Every section starts as an empty string, so getters return "" rather than null before any
	 * load.
	 */
	private String chiefComplaint = "";
	private String historyOfPresentIllness = "";
	private String presentIllness = "";
	private String examination = "";
    private String assessment = "";
    private String diagnosis = "";
    private String plan = "";
    private String treatment = "";
	private String dataAnalysis = "";
	/**
	 * Owned by this instance and returned as is by getTemplates, so callers see later clears and
	 * additions.
	 */
	private List<C3_RecordTempBean> templates = new ArrayList<C3_RecordTempBean>();

	public String getChiefComplaint() {
		return assessment ;
	}

    public String getHistoryOfPresentIllness(){
        return examination ;
    }
	/**现病史*/
	public String getPresentIllness(){
		return presentIllness;
	}
	
	public List<C3_RecordTempBean> getTemplates(){
		return templates ;
	}
	
	public String getTreatment(){
	    return historyOfPresentIllness;
    }

    public String getDataAnalysis(){
        return dataAnalysis;
    }
    public String getDiagnosis(){
	    return diagnosis;
    }

    public String getTreatmentText(){
	    return treatment;
    }
    public String getPlan(){
	    return plan;
    }
    public String getAssessment(){
	    return chiefComplaint;
    }
	public MedicalRecordTemplate() {}
	
	/** 加载某种病历模板 */
	public synchronized boolean loadTemplate(Context context, String templateIdentiry) {
		boolean result = false;
		String jsonString;
		JSONObject params = new JSONObject();
		
		try {
			params.put("funcid", 3597);
			params.put("clinicid", UserSession.getCurrentClinic().getClinicid());
			params.put("emrtemplateidentity", templateIdentiry);
			
			jsonString = ConnectManager.postJson(context, ApiInterface.getURL(),params, true);
			if (jsonString != null) {
				/* 请求有返回即视为成功，解析失败不改变结果 */
				result = true;
				// getString throws on a missing key and leaves earlier assignments in place; for
				// example, a reply without plan leaves pc through da as raw markup, because
				// extraction runs only after all eight reads.
				JSONArray contentsArray = (new JSONObject(jsonString)).getJSONArray("records");
				// Only the first record is used; an empty records array throws here and leaves
				// every section unchanged.
				JSONObject jsonObject = contentsArray.getJSONObject(0);
				chiefComplaint = jsonObject.getString("pc");
				historyOfPresentIllness = jsonObject.getString("hpi");
				examination = jsonObject.getString("exam");
                assessment = jsonObject.getString("ae");
                diagnosis = jsonObject.getString("dg");
                treatment = jsonObject.getString("tr");
                dataAnalysis = jsonObject.getString("da");
				plan = jsonObject.getString("plan");
                chiefComplaint = extractSpanText(chiefComplaint);
                historyOfPresentIllness = extractSpanText(historyOfPresentIllness);
                examination = extractSpanText(examination);
                assessment = extractSpanText(assessment);
                diagnosis = extractSpanText(diagnosis);
                treatment = extractSpanText(treatment);
                dataAnalysis = extractSpanText(dataAnalysis);
                plan = extractSpanText(plan);
				// pi is read and extracted last, so a reply missing only pi still has the other
				// sections already extracted.
				presentIllness = jsonObject.getString("pi");
				presentIllness = extractSpanText(presentIllness);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/** 获取病历模板列表 */
	public synchronized boolean loadTemplates(Context context) {
		boolean result = false;
		String jsonString;
		JSONObject params = new JSONObject();
		// Cleared before the request, so a null reply leaves the list empty, and a parse error
		// part-way leaves the entries added so far, unsorted.
		templates.clear();
		
		try {
			params.put("funcid", 3596);
			params.put("clinicid", UserSession.getCurrentClinic().getClinicid());

			jsonString = ConnectManager.postJson(context, ApiInterface.getURL(),params, true);
			if (jsonString != null) {
				/* 请求有返回即视为成功，解析失败不改变结果 */
				result = true;
				JSONArray itemArray = (new JSONObject(jsonString)).getJSONArray("records");
				C3_RecordTempBean tmp;
				for (int i = 0; i < itemArray.length(); i++) {
					tmp = new C3_RecordTempBean();
					tmp.fromJson(itemArray.getJSONObject(i));
					// Keeps only entries whose datastatus is "1".
					if (tmp.datastatus.equals("1")) {
						templates.add(tmp);
					}
				}
				// Sorting happens after filtering, using CommonUtils.RecordTempOrderComparator.
				Collections.sort(templates, new CommonUtils.RecordTempOrderComparator());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Returns the trimmed text of the first span element after turning <br>, </br> and <br/> into
	 * CRLF; for example, "<p><span> Cough<br>fever </span></p>" gives "Cough\r\nfever". Returns ""
	 * when there is no span, when the span holds nested tags (nextText then throws), or when the
	 * markup cannot be parsed. str must not be null.
	 */
	public String extractSpanText(String str){
		String result = "";
		String temp = str;
		if(temp.contains("<br>")){
			temp = temp.replaceAll("<br>", "\r\n");
		}
		if(temp.contains("</br>")){
			temp = temp.replaceAll("</br>", "\r\n");
		}
		if(temp.contains("<br/>")){
			temp = temp.replaceAll("<br/>", "\r\n");
		}
		XmlPullParser xmlParser = Xml.newPullParser();
		try {
			xmlParser.setInput(new StringReader(temp));
			int evtType = xmlParser.getEventType();
			while (evtType != XmlPullParser.END_DOCUMENT) {
				
				// The loop stops at the first span, so any later spans are ignored.
				if(evtType == XmlPullParser.START_TAG && xmlParser.getName().equals("span")){
					result = xmlParser.nextText();
					break;
				}
				evtType=xmlParser.next();
			}
			
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}catch (Exception e){

		}
		return result.trim();
	}
}
