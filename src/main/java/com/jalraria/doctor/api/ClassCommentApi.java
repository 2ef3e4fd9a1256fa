/*
 * Sends mini-course comment and like requests to the main API URL. Each request is a JSON body
 * tagged with a numeric funcid, and replies are fed into the shared MiniCourseCache singleton. A
 * null reply from ConnectManager counts as failure and gives false. A JSONException is printed and
 * also gives false.
 */
package com.jalraria.doctor.api;

import android.content.Context;

import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.dao.MiniCourseCache;
import com.jalraria.doctor.net.ConnectManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassCommentApi {
	/**
	 * Returns what parseComments reports for this page, so a reply that arrives but fails to parse
	 * still gives false. The page index goes both to the server and to parseComments.
	 */
	public static boolean loadCommentPage(Context aContext,String aClassID,int aPageIndex){
		JSONObject lJson = new JSONObject();
		boolean lResult=false;
		try {
			lJson.put("funcid", 6213);
			lJson.put("classid", aClassID);
			lJson.put("page", aPageIndex);
			String lStr = ConnectManager.postJson(aContext, ApiInterface.getURL(), lJson,true);
			if (lStr != null) {
				lResult=MiniCourseCache.getInstance().parseComments(lStr,aPageIndex);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lResult;
	}

	/**
	 * Unlike loadCommentPage, this returns true as soon as any reply arrives. The outcome of
	 * parseMiniCourse is not checked.
	 */
	public static boolean loadComments(Context aContext,String aClassID){
		boolean lResult=false;
		JSONObject lSendJson = new JSONObject();
		try {
			lSendJson.put("funcid", 6212);
			lSendJson.put("classid", aClassID);
			String lStr = ConnectManager.postJson(aContext, ApiInterface.getURL(), lSendJson,true);
			if (lStr != null) {
				MiniCourseCache.getInstance().parseMiniCourse(lStr);
				lResult=true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lResult;
	}

	/**
	 * Shared by likeClass and likeComment; islike is sent as 1 to like and -1 to unlike. This is
	 * the only request in the file that passes false as the last postJson argument.
	 */
	private static boolean setCommentLike(Context aContext, String aClassId, String aCommentId, boolean aIsLiked) {
		boolean lResult = false;
		JSONObject lJson = new JSONObject();
		try {
			lJson.put("funcid", 6215);
			lJson.put("classid", aClassId);
			lJson.put("commentid", aCommentId);
			if (aIsLiked)
				lJson.put("islike", 1);
			else
				lJson.put("islike", -1);
			String lStr = ConnectManager.postJson(aContext, ApiInterface.getURL(), lJson, false);
			if (lStr != null) {
				MiniCourseCache.getInstance().parseMiniCourse(lStr);
				lResult = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lResult;
	}

	public static boolean likeClass(Context aContext, String aClassId, boolean aIsLiked) {
		// With org.json, putting a null value removes the key, so this request carries classid but
		// no commentid.
		return setCommentLike(aContext, aClassId, null, aIsLiked);
	}

	public static boolean likeComment(Context aContext, String aCommentId, boolean aIsLiked) {
		// Here classid is null, so the request carries only commentid.
		return setCommentLike(aContext, null, aCommentId,aIsLiked);
	}

	public static boolean addComment(Context aContext,String aClassID, String aInfo) {
		JSONObject lJson = new JSONObject();
		boolean lResult = false;
		try {
			lJson.put("funcid", 6214);
			lJson.put("classid", aClassID);
			lJson.put("commentinfo", aInfo);

		    // The reply is neither parsed nor cached; any non-null reply counts as success.
		    String lStr=ConnectManager.postJson(aContext, ApiInterface.getURL(), lJson,true);
		    if(lStr!=null){
				lResult=true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lResult;
	}
}
