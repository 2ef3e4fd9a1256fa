/*
 * Shared base for the request models. It keeps the context, a list of listeners that receive every
 * reply, and the common handling of reply codes. callback reads code and info from a reply and
 * reacts to session loss or errors. OnMessageResponse passes each reply on to all listeners in the
 * order they were added.
 */
package com.jalraria.model;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.jalraria.activity.BaseActivity;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.util.Utils;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseModel implements BusinessResponse
{
	/**
	 * Static, so it is shared by every model. Once it is true, later code 2 replies show nothing
	 * and do not log out again.
	 */
	public static Boolean isInvalidSession = false;
	// Local-database batches of the models are written one after another, in arrival order.
	protected static final ExecutorService DB_WRITER = Executors.newSingleThreadExecutor();
	protected ArrayList<BusinessResponse> businessResponseArrayList = new ArrayList<BusinessResponse>();
	protected Context mContext;
	protected Boolean isShowErr = true;//是否显示错误信息。默认为true

	public BaseModel()
	{

	}
	public BaseModel(Context context)
	{
		mContext = context;
		// The context must implement BusinessResponse or this cast throws; the context then
		// becomes the first listener.
		addResponseListener((BusinessResponse) context);
	}
	
	/**
	 * 监听业务事件
	 * @param o Activity
	 */
	public void addResponseListener(BusinessResponse o)
	{
		// Listeners are unique, so adding the same object twice does not make it receive replies
		// twice.
		if (!businessResponseArrayList.contains(o))
		{
			businessResponseArrayList.add(o);
		}
	}
	
    public void removeResponseListener(BusinessResponse o) {
        businessResponseArrayList.remove(o);
    }
	
    /**
     * 处理业务请求结果的通用返回码
     * @param url 标识业务的协议url地址
     * @param jo 所对应的业务数据，如果为null，说明异常
     * @param funcid  标识该业务的命令字
     */
	public synchronized void callback(String url, JSONObject jo, int funcid)
	{
		if (jo != null) {
            try
            {
                // A reply missing code or info throws JSONException, which is only printed, so no
                // message is shown.
                int code = jo.getInt("code");
                String info = jo.getString("info");
                if (!TextUtils.isEmpty(info))
                {
                    Logger.infoTagged("callback", "info:"+info);
                }
                else
                {
                    info = "";
                }
                // Code 1 needs nothing, and code 2 triggers the sign-in-elsewhere logout. Any
                // other code shows info as a short toast when errors are enabled, even when info
                // is empty.
                if (1 == code);
                else if(code == 2)
                {
                    // The context must be a BaseActivity here, because finishALL is called on it
                    // before the login data is cleared.
                    if(!isInvalidSession) {
                        Toast.makeText(mContext, "您的账号已在别处登录，请重新登录", Toast.LENGTH_LONG).show();
                        ((BaseActivity)mContext).finishALL();
                        Utils.ReLoginClear(mContext);
                        isInvalidSession = true;
                    }
                }
                else
                {
                    if (isShowErr)
                        Toast.makeText(mContext, info, Toast.LENGTH_SHORT).show();
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
	}

    /** 通用网络错误提示 */
    public void ToastErr()
    {
        if (isShowErr)
            Toast.makeText(mContext, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
    }
	@Override
	public void OnMessageResponse(String url, JSONObject jo, int funcid)
			throws JSONException {
		// A listener that throws stops the loop, so later listeners miss that reply; the models
		// that call this ignore the exception.
		for (BusinessResponse br : businessResponseArrayList)
		{
            br.OnMessageResponse(url, jo, funcid); //广播
		}
	}
	
	/**
	 * 设置是否显示错误信息
	 * @param value true:显示。false不显示
	 */
	public void setShowErr(Boolean value)
	{
		isShowErr = value;
	}
}
