/*
 * Keeps the list of live videos, sorted by start time, both in memory and in SharedPreferences, so
 * a cached list can be shown before the network reply arrives. Construction loads the cached JSON
 * with Gson, notifies listeners if a cache exists, and then requests page 1 of type 1 videos from
 * the server. A successful reply with status code 1 rebuilds CACHE_LIVE_VIDEO from data.records,
 * sorts it and writes it back to the cache. Listeners are notified afterwards either way, and a
 * failed request notifies them with null and calls ToastErr.
 */
package com.jalraria.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jalraria.doctor.app.basedata.ApiInterface;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import org.apache.http.Header;
import com.loopj.android.http.RequestParams;
import com.jalraria.protocol.BASESTATUS;
import com.jalraria.doctor.app.bean.Video;
import com.jalraria.protocol.request.b0_getVideoRequest;
import com.jalraria.doctor.app.utils.Logger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有直播(自由直播列表)
 * */
public class B0_LiveVideoModel extends BaseModel
{
    private static final long serialVersionUID = 1L;
    public String TAG = "B0_LiveVideoModel";
    private SharedPreferences shared;
    private SharedPreferences.Editor editor;
    public BASESTATUS responsestatus;
    private b0_getVideoRequest request;
    private Gson gson;

    /**
     * This is the type value sent to the server to ask for live videos.
     */
    public static final String TYPE_LIVE = "1";
    /** 上次更新所有本地缓存的直播列表 */
    public ArrayList<Video> CACHE_LIVE_VIDEO = new ArrayList<Video>(5);

    /** 直播升序 */
    public Comparator<Video> videoAscSort = new Comparator<Video>()
    {
        // Start times are compared as strings, so the order is lexicographic. It matches time
        // order only when every start time uses one fixed-width format: "09:30" sorts before
        // "10:15", but "9:30" would sort after it. A null on either side counts as equal.
        public int compare(Video lhs, Video rhs) {
            if (lhs.getStarttime() != null && rhs.getStarttime() != null) {
                return lhs.getStarttime().compareTo(rhs.getStarttime());
            }
            return 0;
        }
    };

    public B0_LiveVideoModel(Context context)
    {
            super(context);
        shared = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        editor = shared.edit();
        gson = new Gson();
            // Because this is called from the constructor, each new model reads the cache and
            // starts a network request.
            getLiveVideoForLocation();
    }
    
    /**
     * 从本地直播列表
     * */
    public void getLiveVideoForLocation(){
        // The cache is one string under the key info, written by updateVdieo as a Gson array of
        // Video. An empty string means nothing has been saved yet.
        String info = shared.getString("info", "");
        Logger.infoTagged("gson.fromJson----info",info);
        if(!TextUtils.isEmpty(info)){
            // This assigns a new list instead of filling the old one, so any reference taken
            // earlier still points to the previous list.
            CACHE_LIVE_VIDEO = gson.fromJson(info, new TypeToken<ArrayList<Video>>(){}.getType());
            try {
                // Listeners get function id 0 and null JSON once the cached list is loaded. This
                // happens only when a cache exists.
                OnMessageResponse(ApiInterface.getURL(), null,0);
            } catch (Exception e) {
            }
        }
        
        //从网络加载数据
        getLiveVideo();
    }
    /**
     * 获取所有直播
     * */
    public void getLiveVideo(){
        // Only page 1 is requested, with source, both classes, key and updatetime all null.
        getVideoFromNet(TYPE_LIVE,null,null,null,null,null,1);
    }
    private void getVideoFromNet(String type,String source,
            String class1,String class2,String key,String updatetime,int page){
        
        // The response handler reads funcid from this field when the reply arrives, not from a
        // value captured at call time.
        request = new b0_getVideoRequest();
        request.type = type;
        request.source = source;
        request.class1 = class1;
        request.class2 = class2;
        request.key = key;
        request.updatetime = updatetime;
        request.page = page;
        JSONObject json = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            json.put("params", request.toJson());
            array.put(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestParams mRequestParams = new RequestParams();
        mRequestParams.put("param", array.toString());
        Logger.infoTagged("获取视频列表>>",mRequestParams.toString());
        AsyncHttpClient client = new AsyncHttpClient();
        try {
            client.post(mContext, ApiInterface.getURL(), mRequestParams, new TextHttpResponseHandler()
            {

                @Override
                public void onStart()
                {
                }
                @Override
                public void onFinish()
                {
                }
                @Override
                public void onSuccess(int statusCode, Header[] headers, String result)
                {
                    JSONObject jsonObject2 = null;
                    try
                    {
                        Logger.info(result);
                        JSONArray jsonArray = new JSONArray(result);
                        jsonObject2 = jsonArray.getJSONObject(0);
                        callback(ApiInterface.getURL(), jsonObject2, request.funcid);
                        try
                        {
                            responsestatus = new BASESTATUS();
                            responsestatus.fromJson(jsonObject2);
                            if (jsonObject2 != null)
                            {
                                switch (responsestatus.code)
                                {
                                    case 1:
                                        // getJSONArray throws if records is missing, which skips
                                        // the cache update; the finally block still notifies
                                        // listeners.
                                        JSONArray  records = responsestatus.data.getJSONArray("records");
                                        updateVdieo(records);
                                        break;
                                }
                            }
                        } catch (Exception e1)
                        {
                            e1.printStackTrace();
                        }
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    finally
                    {
                        try
                        {
                            OnMessageResponse(ApiInterface.getURL(), jsonObject2, request.funcid);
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
                        OnMessageResponse(ApiInterface.getURL(), null, request.funcid);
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
    /**更新本地/网络数据*/
    private void updateVdieo(JSONArray records) throws JSONException {
        // The in-memory list is cleared before parsing. An empty records array therefore leaves it
        // empty, while the saved cache keeps the previous list because a size-0 list is never
        // written.
        CACHE_LIVE_VIDEO.clear();
        if (records == null
                || records.length() <= 0) {
            // 如果接口没有返回值就不执行
        }else{
            int size = records.length();
            for (int i = 0; i < size; i++) {
                JSONObject jsonObject = records.getJSONObject(i);
                if (jsonObject != null) {
                    Video video = new Video();
                    // Every field is read with getString, which throws JSONException when a key is
                    // missing. The loop then stops, the list keeps only the records before that
                    // one, and sorting and saving are skipped.
                    video.setVideoidentity(jsonObject.getString("videoidentity"));
                    video.setType(jsonObject.getString("type"));
                    video.setClass1(jsonObject.getString("class1"));
                    video.setClass2(jsonObject.getString("class2"));
                    video.setName(jsonObject.getString("name"));
                    video.setInfo(jsonObject.getString("info"));
                    video.setPicture(jsonObject.getString("picture"));
                    video.setPlaynum(jsonObject.getString("playnum"));
                    video.setClasstime(jsonObject.getString("classtime"));
                    video.setReleasetime(jsonObject.getString("releasetime"));
                    video.setUrl(jsonObject.getString("url"));
                    video.setClassid(jsonObject.getString("classid"));
                    video.setStarttime(jsonObject.getString("starttime"));
                    video.setEndtime(jsonObject.getString("endtime"));
                    video.setGameurl(jsonObject.getString("gameurl"));
                    video.setKq(jsonObject.getString("kq"));
                    video.setTeachername(jsonObject.getString("teachername"));
                    video.setMaxenrollnum(jsonObject.getString("maxenrollnum"));
                    video.setInfactenrollnum(jsonObject.getString("infactenrollnum"));
                    video.setFlownum(jsonObject.getString("flownum"));
                    video.setDatastatus(jsonObject.getString("datastatus"));
                    video.setUpdatetime(jsonObject.getString("updatetime"));
                    video.setSource(jsonObject.getString("source"));
                    
                    CACHE_LIVE_VIDEO.add(video);
                }
            }
        }
      // Sorting before saving puts both the stored JSON and the list that listeners read in
      // start-time order.
      Collections.sort(CACHE_LIVE_VIDEO, videoAscSort);
            if(CACHE_LIVE_VIDEO.size() != 0){
                editor.putString("info", gson.toJson(CACHE_LIVE_VIDEO));
                editor.commit();
            }
    }
}
