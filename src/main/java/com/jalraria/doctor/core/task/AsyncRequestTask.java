/*
 * Gathers on the task base class static pass-throughs to ConnectManager's posting calls and to
 * CommonUtils' foreground check, so subclasses can call them by short name inside their own
 * request code. It also adds a callback interface that lets a listener implement a differently
 * named method. Every static method passes its arguments through unchanged and returns
 * ConnectManager's or CommonUtils' result as is; none of them keeps state.
 */
package com.jalraria.doctor.core.task;

import android.content.Context;

import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.net.ConnectManager;
import com.jalraria.doctor.task.RequestTask;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * A RequestTask (executeRunnableRequestData runs off the main thread, its result reaches the
 * callback on the main thread) that also offers the app's posts, which go through ConnectManager.
 */
public abstract class AsyncRequestTask extends RequestTask {

	/** A callback under the name some callers give it. */
	public interface IAsyncRequestCallBack extends ResponseResultInterface {
		/**
		 * Implementers supply only this method; the default OnResponseResults below routes the
		 * base callback to it with the same code and result.
		 */
		void afterExecuteRunnableCallBack(int code, Object result);

		@Override
		default void OnResponseResults(int code, Object result) {
			afterExecuteRunnableCallBack(code, result);
		}
	}

	/**
	 * Both constructors hand identifier and callback to RequestTask; the second also gives it a
	 * Context.
	 */
	public AsyncRequestTask(int identifier, ResponseResultInterface callback) {
		super(identifier, callback);
	}

	public AsyncRequestTask(Context context, int identifier, ResponseResultInterface callback) {
		super(context, identifier, callback);
	}

	public static String postJson(Context context, String url, JSONObject json, boolean isNotify) {
		return ConnectManager.postJson(context, url, json, isNotify);
	}

	public static String postJsonFlagged(Context context, String url, JSONObject json, boolean isNotify, boolean flag) {
		return ConnectManager.postJsonFlagged(context, url, json, isNotify, flag);
	}

	public static String postJsonDefault(Context context, String url, JSONObject json, boolean isNotify, boolean flag, boolean isjson) {
		return ConnectManager.postJsonDefault(context, url, json, isNotify, flag, isjson);
	}

	public static Map<String, String> postJsonForMap(Context context, String url, JSONObject json, boolean isNotify, boolean flag) {
		return ConnectManager.postJsonForMap(context, url, json, isNotify, flag);
	}

	public static String postJsonToServer(Context context, JSONObject json, boolean isNotify, int urlType) {
		return ConnectManager.postJsonToServer(context, json, isNotify, urlType);
	}

	public static String postFileMessage(Context context, String url, JSONObject json, String filetype, String path) {
		return ConnectManager.postFileMessage(context, url, json, filetype, path);
	}

	public static String postForm(Context context, String url, List<NameValuePair> params) {
		return ConnectManager.postForm(context, url, params);
	}

	/**
	 * Delegates to CommonUtils.isAppForeground; only the name differs, and the answer is passed
	 * back unchanged.
	 */
	public static boolean isAppInForeground(Context context) {
		return CommonUtils.isAppForeground(context);
	}
}
