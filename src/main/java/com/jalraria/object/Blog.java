/*
 * Loads blog records for a comma-separated ID list in two passes: first from the local t_blog
 * cache, handing that map to the listener at once, then from the web service with the cache's
 * update time, handing a newly built map to the listener when the server returns records. An
 * instance only holds the application and one ID and delegates to the static lookup, and
 * quoteIDList turns the raw list into the quoted IN list used for the cache query.
 */
package com.jalraria.object;

import com.jalraria.common.FSApplication;
import com.quaretor.base.MyUtil;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Blog {
	public HashMap<String,String> m_mapInfo;
	public FSApplication m_app;
	public String m_strID;
	
	public Blog(FSApplication app,String strID) {
		m_mapInfo = new HashMap<String, String>();
		
		m_app = app;
		m_strID = strID;
	}
	
	/**
	 * Same as getInfos for this blog's ID alone, so the listener may be called twice: cached rows
	 * first, server rows later.
	 */
	public boolean getInfo(MyUtil.onListener listener)
	{
		return Blog.getInfos(m_app, m_strID, listener);
	}
	
	public static boolean getInfos(final FSApplication app,String strIDS, final MyUtil.onListener listener)
	{
		// A null list returns false before any listener call or request.
		if(strIDS == null)
			return false;		
		
		HashMap<String,HashMap<String,String>> mapBlog = new HashMap<String,HashMap<String,String>>();
		
		String strCondition = String.format("blogid IN(%1$s)", quoteIDList(strIDS));			
		String strUpdatetime = app.g_database.read("t_blog", "blogid", strCondition, mapBlog);	
		// This first call is synchronous and happens even when the cache map is empty.
		if(listener != null)
			listener.onResult(mapBlog);		
		
		boolean bRet = app.g_FSWebService.serverBlogGet(strIDS, null, strUpdatetime, 0, new MyUtil.onListener() {
			
			@Override
			public void onResult(Object objResult) {
				try {
					JSONObject json = (JSONObject) objResult;
					if (json != null) {
						int nRet = json.getInt("code");
			
						if (1 == nRet) 
						{
							JSONArray jsonRecords = json.getJSONObject("data")
									.getJSONArray("records");
							
							HashMap<String,HashMap<String,String>> mapBlog = new HashMap<String, HashMap<String,String>>();  
							for (int i = 0; i < jsonRecords.length(); i++)
							{
								JSONObject jsonRecord = jsonRecords.getJSONObject(i);
								HashMap<String,String> mapBlogInfo = new HashMap<String, String>();
								
								for (Iterator<?> iter = jsonRecord.keys(); iter.hasNext();) 
								{
									String strColumnName = iter.next().toString();
									String strValue = jsonRecord.getString(strColumnName);
									mapBlogInfo.put(strColumnName, strValue);
								 }	
								
								// Every record is stored under its blogid, a deleted one (datastatus
								// 0) too, so the listener sees the deletion and drops the blog.
								mapBlog.put(mapBlogInfo.get("blogid"), mapBlogInfo);
							}
							
							// An empty server reply leaves the cached result as the only one
							// reported.
							if(jsonRecords.length() > 0 && listener != null)
								listener.onResult(mapBlog);  
						}
					}
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
		return bRet;
	}
	
	/**
	 * Example: "a, 'b',c'd" splits into a, 'b' and c'd, the outer quotes of b are stripped once
	 * and inner quotes doubled, giving 'a','b','c''d'.
	 */
	private static String quoteIDList(String strIDS)
	{
		StringBuilder sb = new StringBuilder();
		for (String strID : strIDS.split(","))
		{
			strID = strID.trim();
			if(strID.length() >= 2 && strID.startsWith("'") && strID.endsWith("'"))
				strID = strID.substring(1, strID.length() - 1);
			if(sb.length() > 0)
				sb.append(',');
			sb.append('\'').append(strID.replace("'", "''")).append('\'');
		}
		return sb.toString();
	}
}
