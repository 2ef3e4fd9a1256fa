/*
 * Requests the user's clinic list from the API and keeps the result both in this model and in the
 * app-wide user and current-clinic state. getMyclinicList wraps the request in a one-element JSON
 * array, posts it as the form field param and, on a reply with code 1, hands the records array to
 * myClinicData. myClinicData rebuilds both lists, sorts them by clinicid and points
 * MyApplication.m_clinic at a clinic from the new list, or empties it when the list is empty.
 * Results are reported through callback and OnMessageResponse, inherited from BaseModel.
 */
package com.jalraria.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.basedata.MyApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import org.apache.http.Header;
import com.loopj.android.http.RequestParams;
import com.jalraria.protocol.BASESTATUS;
import com.jalraria.protocol.CLINIC;
import com.jalraria.protocol.request.getmycliniclistRequest_152;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <根据用户获取牙科列表>
 * 
 */
public class GetMyClinicListModel_152 extends BaseModel
{
    private getmycliniclistRequest_152 request;
    private SharedPreferences  shared;    
    private SharedPreferences.Editor editor;
    public String              TAG = "GetMyClinicListModel_152";
    
    // 自己的诊所列表
    public ArrayList<CLINIC> myclinicList;
    
    /**
     * Replaced on every successful HTTP reply by the parsed status of the first array element;
     * onFailure leaves the previous value in place.
     */
    public BASESTATUS        responsestatus;
    
    public GetMyClinicListModel_152(Context context)
    {
        super(context);
        shared = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        editor = shared.edit();
        myclinicList = new ArrayList<CLINIC>();
    }
    
    /**
     * Shorthand that always sends funcid 152.
     */
    public void getMyclinicList(String session, String userid)
    {
        getMyclinicList(152, session, userid);
    }
    
    public void getMyclinicList(int funcid, String session, String userid)
    {
        // A new request object is made on every call. The callbacks read the funcid parameter, so
        // each reports the funcid of its own call.
        request = new getmycliniclistRequest_152();
        
        request.funcid = funcid;
        request.session = session;
        request.userid = userid;
        
        // The body takes the shape param=[{"params": {request fields}}]; if toJson throws, the
        // exception is only printed and an empty array is sent.
        JSONObject params = new JSONObject();
        JSONArray param = new JSONArray();
        try
        {
            params.put("params", request.toJson());
            param.put(params);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        
        RequestParams mRequestParams = new RequestParams();
        mRequestParams.put("param", param.toString());
        
        Logger.info(mRequestParams.toString());
        AsyncHttpClient client = new AsyncHttpClient();
        try
        {
            // The post is asynchronous, so this method returns before any handler below runs;
            // myclinicList and responsestatus are current only after onSuccess or onFailure.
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
                        // Only the first object of the reply array is read; a reply that is not a
                        // non-empty array skips straight to the finally block, which then reports
                        // a null object.
                        dataArray = new JSONArray(result);
                        mJSONObject = dataArray.getJSONObject(0);
                        // callback runs before the status is parsed and before myClinicData, so it
                        // still sees the previous list.
                        callback(ApiInterface.getURL(), mJSONObject, funcid);
                        
                        try
                        {
                            responsestatus = new BASESTATUS();
                            responsestatus.fromJson(mJSONObject);
                            // Only code 1 rebuilds the lists; any other code leaves them as they
                            // were, and a missing records key is swallowed.
                            if (mJSONObject != null && responsestatus.code == 1)
                            {
                                try
                                {
                                    JSONArray records = responsestatus.data.getJSONArray("records");
                                    myClinicData(records);
                                } catch (Exception e)
                                {
                                }
                            }
                            
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    } finally
                    {
                        try
                        {
                            // Reached for every successful HTTP reply, after the list has been
                            // rebuilt, whether or not parsing succeeded.
                            OnMessageResponse(ApiInterface.getURL(), mJSONObject, funcid);
                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    
                };
                
                @Override
                public void onFailure(int statusCode, Header[] headers, String content, Throwable error)
                {
                    try
                    {
                        // A transport failure gives listeners a null object, the same signal as an
                        // unreadable reply, and then shows an error toast.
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
    
    private void myClinicData(JSONArray records)
    {
        int length = records.length();
        // Both lists are emptied first, so a reply with zero records leaves them empty and takes
        // the else branch below.
        myclinicList.clear();
        MyApplication.m_user.clinic_list.clear();
        boolean isHas = false;
        Logger.info("old" + MyApplication.m_user.clinic_list.toString());
        for (int i = 0; i < length; i++)
        {
            try
            {
                JSONObject relationshipListitem = records.getJSONObject(i);
                CLINIC Listitem = new CLINIC();
                // A record that fails to parse throws before the adds, so neither list gets it.
                Listitem.fromMyclinicListJson(relationshipListitem);
                myclinicList.add(Listitem);
                MyApplication.m_user.clinic_list.add(Listitem);
                // 是否包含当前牙科
                if (MyApplication.m_clinic.clinicid != null && Listitem.clinicid.equals(MyApplication.m_clinic.clinicid))
                {
                    // A match replaces the global current clinic with the freshly parsed object;
                    // if m_clinic.clinicid is null, nothing matches and the first clinic is chosen
                    // below.
                    isHas = true;
                    MyApplication.m_clinic = Listitem;
                }
            } catch (Exception e)
            {
                
            }
        }
        // 按照clinicid排序
        Collections.sort(myclinicList, new sortByRelationshipid());
        // Both lists share one order, so index 0 is the same clinic in each; String.compareTo is
        // lexicographic, so ids "10" and "9" sort as "10", "9".
        Collections.sort(MyApplication.m_user.clinic_list, new sortByRelationshipid());
        // 当前牙科不在列表中
        if (!isHas)
        {
            // 列表不为空，选择第一个诊所作为当前牙科
            if (myclinicList.size() != 0)
            {
                // Copies the first clinic's fields into the existing m_clinic object through a
                // JSON round trip instead of swapping the reference, then stores its JSON under
                // current_clinic.
                MyApplication.m_clinic.fromJson(myclinicList.get(0).toJson());
                Utils.saveStringByKey(mContext, "current_clinic", MyApplication.m_clinic.toJson().toString());
            } else
            {
                // 列表为空，清空诊所
                MyApplication.m_clinic = new CLINIC();
                // An empty list leaves no current clinic: m_clinic becomes a fresh CLINIC and the
                // stored value an empty string.
                Utils.saveStringByKey(mContext, "current_clinic", "");
            }
            
        }
        Logger.info("new" + MyApplication.m_user.clinic_list.toString());
    }
    
    /**
     * Orders clinics by clinicid ascending; both items need a non-null clinicid.
     */
    class sortByRelationshipid implements Comparator
    {
        public int compare(Object o1, Object o2)
        {
            CLINIC clinic1 = (CLINIC) o1;
            CLINIC clinic2 = (CLINIC) o2;
            return clinic1.clinicid.compareTo(clinic2.clinicid);
        }
    }
}
