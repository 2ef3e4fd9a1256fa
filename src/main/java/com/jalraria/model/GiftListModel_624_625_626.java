/*
 * Loads the user's gift list and changes the state of one gift, both through the same API
 * endpoint. getGiftList sends funcid, session and userid; on a reply with code 1 it parses the
 * records into giftList, either replacing or extending it, then sorts the list newest datetime
 * first. perfectInfo and ensureGift both go through changegiftstatus with funcid 625, differing in
 * the contact fields they pass and in the status value, 0 or 4. That call shows a loading dialog
 * while it runs and only stores the reply status. Every request is posted asynchronously and
 * reported through callback and OnMessageResponse.
 */
package com.jalraria.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalraria.doctor.app.basedata.ApiInterface;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import org.apache.http.Header;
import com.loopj.android.http.RequestParams;
import com.jalraria.protocol.BASESTATUS;
import com.jalraria.protocol.GIFTLISTITEM;
import com.jalraria.protocol.request.giftlistRequest_624;
import com.jalraria.protocol.request.giftstatusRequest_625_626;
import com.jalraria.doctor.app.utils.Logger;
import com.base.view.DialogHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftListModel_624_625_626 extends BaseModel
{
    /**
     * Created once in the constructor and reused by every getGiftList call, which overwrites its
     * fields before sending.
     */
    private giftlistRequest_624         request;
    /**
     * Replaced by a new object on each changegiftstatus call.
     */
    private giftstatusRequest_625_626   statusrequest;
    // 展示使用
    public List<GIFTLISTITEM>           giftList;
    private SharedPreferences           shared;
    private SharedPreferences.Editor    editor;
    
    /**
     * Holds the parsed status of the last successful HTTP reply from either kind of request, since
     * both handlers write to it.
     */
    public BASESTATUS                   responsestatus;
    
    public GiftListModel_624_625_626(Context context)
    {
        super(context);
        shared = context.getSharedPreferences("gifilist", Context.MODE_PRIVATE);
        editor = shared.edit();
        request = new giftlistRequest_624();
        giftList = new ArrayList<GIFTLISTITEM>();
    }
    
    /**
     * status is never put into the request; it only decides on the client whether earlier items
     * are dropped (0) or kept so the new records are appended (any other value).
     */
    public void getGiftList(int funcid, String session, String userid, int status)
    {
        request.funcid = funcid;
        request.session = session;
        request.userid = userid;
        
        // Wrapped as [{"params": request}] and sent as the single form field param; a JSON failure
        // is only printed and an empty array is sent.
        JSONObject params = new JSONObject();
        JSONArray param = new JSONArray();
        try
        {
            params.put("params", request.toJson());
            param.put(params);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        
        RequestParams mRequestParams = new RequestParams();
        mRequestParams.put("param", param.toString());
        
        Logger.info(mRequestParams.toString());
        AsyncHttpClient client = new AsyncHttpClient();
        try
        {
            // Asynchronous, so giftList changes only inside onSuccess, after this method has
            // returned.
            client.post(mContext, ApiInterface.getURL(), mRequestParams, new TextHttpResponseHandler()
            {
                
                public void onStart()
                {
                };
                
                @Override
                public void onFinish()
                {
                }
                
                @Override
                public void onSuccess(int statusCode, Header[] headers, String result)
                {
                    JSONArray dataArray;
                    JSONObject mJSONObject = null;
                    try
                    {
                        
                        Logger.info(result);
                        dataArray = new JSONArray(result);
                        mJSONObject = dataArray.getJSONObject(0);
                        // callback gets the raw reply object before giftList is touched.
                        callback(ApiInterface.getURL(), mJSONObject, funcid);
                        
                        try
                        {
                            responsestatus = new BASESTATUS();
                            responsestatus.fromJson(mJSONObject);
                            if (mJSONObject != null && responsestatus.code == 1)
                            {
                                Logger.info(responsestatus.data.toString());
                                // A missing records key throws JSONException, which is caught
                                // below; giftList is then left as it was, not even cleared,
                                // because clearing comes after this read.
                                JSONArray records = responsestatus.data.getJSONArray("records");
                                int length = records.length();
                                // status为0时清空列表，否则追加
                                if (status == 0)
                                {
                                    giftList.clear();
                                }
                                for (int i = 0; i < length; i++)
                                {
                                    JSONObject giftListitem = records.getJSONObject(i);
                                    GIFTLISTITEM Listitem = new GIFTLISTITEM();
                                    // A record that fails to parse is still added, possibly only
                                    // partly filled, so the list length always equals the records
                                    // count plus any kept items.
                                    try
                                    {
                                        Listitem.fromJson(giftListitem); 
                                    } catch (Exception e)
                                    {
                                    }
                                    giftList.add(Listitem);
                                }
                                // The whole list is re-sorted after appending, so records from
                                // separate calls are interleaved by datetime rather than kept in
                                // arrival order.
                                Collections.sort(giftList, new sortBydatetime());
                            }
                            
                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                        
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    } finally
                    {
                        try
                        {
                            // Reached for every successful HTTP reply, with null when the reply
                            // could not be read as an array.
                            OnMessageResponse(ApiInterface.getURL(), mJSONObject, funcid);
                        } catch (Exception e)
                        {
                            
                        }
                    }
                    
                }
                
                @Override
                public void onFailure(int statusCode, Header[] headers, String content, Throwable error)
                {
                    try
                    {
                        // A transport failure reports null to listeners and then shows the error
                        // toast.
                        OnMessageResponse(ApiInterface.getURL(), null, funcid);
                    } catch (Exception e)
                    {
                        
                    }
                    ToastErr();
                }
                
            });
        } catch (Exception e)
        {
            
            e.printStackTrace();
        }
        
    }
    
    /**
     * 完善礼品信息
     * 
     * @param session
     * @param userid
     * @param prizeid
     * @param contactname
     * @param mobile
     * @param address
     */
    public void perfectInfo(String session, String userid, String prizeid, String contactname, String mobile,
            String address)
    {
        // Sends status 0 together with the contact name, mobile and address.
        changegiftstatus(625, session, userid, prizeid, contactname, mobile, address, 0);
    }
    
    /**
     * 确认礼品
     * 
     * @param session
     * @param userid
     * @param prizeid
     */
    public void ensureGift(String session, String userid, String prizeid)
    {
        // Sends status 4 with no contact fields; like perfectInfo it uses funcid 625.
        changegiftstatus(625, session, userid, prizeid, null, null, null, 4);
    }
    
    /**
     * 变更礼品状态
     * 
     * @param funcid
     * @param session
     * @param userid
     * @param prizeid
     * @param contactname
     * @param mobile
     * @param address
     * @param status
     */
    public void changegiftstatus(int funcid, String session, String userid, String prizeid, String contactname,
            String mobile, String address, int status)
    {
        statusrequest = new giftstatusRequest_625_626();
        
        statusrequest.funcid = funcid;
        statusrequest.session = session;
        statusrequest.userid = userid;
        statusrequest.prizeid = prizeid;
        statusrequest.contactname = contactname;
        statusrequest.mobile = mobile;
        statusrequest.address = address;
        statusrequest.status = status;
        
        JSONObject params = new JSONObject();
        JSONArray param = new JSONArray();
        try
        {
            params.put("params", statusrequest.toJson());
            param.put(params);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        
        RequestParams mRequestParams = new RequestParams();
        mRequestParams.put("param", param.toString());
        
        Logger.info(mRequestParams.toString());
        // A dialog is made for each call; onStart shows it and onFinish dismisses it, and the
        // client calls onFinish after both success and failure, so the dialog closes either way.
        final DialogHelper pd = new DialogHelper(mContext);
        AsyncHttpClient client = new AsyncHttpClient();
        try
        {
            client.post(mContext, ApiInterface.getURL(), mRequestParams, new TextHttpResponseHandler()
            {
                
                public void onStart()
                {
                    pd.showLoading("修改提交中");
                };
                
                @Override
                public void onFinish()
                {
                    pd.dismissQuietly();
                }
                
                @Override
                public void onSuccess(int statusCode, Header[] headers, String result)
                {
                    JSONArray dataArray;
                    JSONObject mJSONObject = null;
                    try
                    {
                        
                        Logger.info(result);
                        dataArray = new JSONArray(result);
                        mJSONObject = dataArray.getJSONObject(0);
                        callback(ApiInterface.getURL(), mJSONObject, funcid);
                        
                        try
                        {
                            // Only the reply status is stored; giftList is not changed by this
                            // call, so the shown list reflects a status change only after
                            // getGiftList runs again.
                            responsestatus = new BASESTATUS();
                            responsestatus.fromJson(mJSONObject);
                            if (mJSONObject != null)
                            {
                                switch (responsestatus.code)
                                {
                                default:
                                    break;
                                }
                            }
                            
                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                        
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    } finally
                    {
                        try
                        {
                            OnMessageResponse(ApiInterface.getURL(), mJSONObject, funcid);
                        } catch (Exception e)
                        {
                            
                        }
                    }
                    
                }
                
                @Override
                public void onFailure(int statusCode, Header[] headers, String content, Throwable error)
                {
                    try
                    {
                        OnMessageResponse(ApiInterface.getURL(), null, funcid);
                    } catch (Exception e)
                    {
                        
                    }
                    ToastErr();
                }
                
            });
        } catch (Exception e)
        {
            
            e.printStackTrace();
        }
        
    }
    
    /**
     * Sorts gifts by datetime descending: for datetime "a" against "b", compareTo gives -1,
     * negated to 1, so the "a" item goes after the "b" item. The comparison works on strings, so
     * it follows time order only when every datetime uses one fixed-width format, and no datetime
     * may be null.
     */
    class sortBydatetime implements Comparator
    {
        public int compare(Object o1, Object o2)
        {
            GIFTLISTITEM gift1 = (GIFTLISTITEM) o1;
            GIFTLISTITEM gift2 = (GIFTLISTITEM) o2;
            return gift1.datetime.compareTo(gift2.datetime) * (-1);
        }
    }
    
}
