/*
 * Loads video lists of type "3" and source "5" from the server only, with no local database. Each
 * category method calls getVideo with a fixed first-level category, or none for the home page.
 * getVideo decides from the page number whether to clear the collected map and then posts the
 * request. Each reply with code 1 adds or replaces entries by video identity, and listeners are
 * notified after every reply or failure; the accumulated map is read through getVideo.
 */
package com.jalraria.model;

import android.content.Context;

import com.jalraria.doctor.app.basedata.ApiInterface;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import org.apache.http.Header;
import com.loopj.android.http.RequestParams;
import com.jalraria.protocol.BASESTATUS;
import com.jalraria.doctor.app.bean.Video;
import com.jalraria.protocol.request.b0_getVideoRequest;
import com.jalraria.doctor.app.utils.Logger;

import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class B1_Kq88VCDModel extends BaseModel
{
	private static final long serialVersionUID = 1L;
    private final String TAG = B1_Kq88VCDModel.class.getSimpleName();

    /**视频 */
	public static final String TYPE = "3";
	/**
	 * Sent in the request's source field together with TYPE.
	 */
	public static final String SOURCE = "5";

	private b0_getVideoRequest request;
	public BASESTATUS responsestatus;
    /*** 记录上一次页码 */
    private int lastPage = 1;
    /**
     * Accumulates videos across pages by identity and is emptied only by getVideo when the list
     * starts over.
     */
    private HashMap<String,Video> mapVideo =new HashMap<String, Video>(10);

    /**
     * Newest release time first; a null on either side makes the pair compare as equal.
     */
    public Comparator<Video> videoDescSort = new Comparator<Video>()
	{
		@Override
		public int compare(Video lhs, Video rhs)
		{
			if(lhs.getReleasetime() != null && rhs.getReleasetime() != null)
				return rhs.getReleasetime().compareTo(lhs.getReleasetime()); 
			return 0;
		}
		
	};

	public B1_Kq88VCDModel(Context context) {
		super(context);
	}

    /*** 首页 */
	public void getHomePageVideo(String key, int page){
        // Passes no category, so class1 is sent as null.
        getVideo(null, key, page);
	}
    /*** 口内 */
	public void getIntraoralVideo(String key, int page){
        // The category wrappers differ only in the fixed category text they pass; key and page go
        // through unchanged.
        getVideo("口内", key, page);
	}
    /*** 修复 */
	public void getRepairVideo(String key, int page){
        getVideo("修复", key, page);
	}
    /*** 正畸 */
	public void getOrthodonticVideo(String key, int page){
        getVideo("正畸", key, page);
	}
    /*** 种植 */
	public void getPlantVideo(String key, int page){
        getVideo("种植", key, page);
	}
    /*** 儿牙 */
	public void getChildtoothVideo(String key, int page){
        getVideo("儿牙", key, page);
	}
    /*** 口外 */
	public void getMouthoutVideo(String key, int page){
        getVideo("口外", key, page);
	}
    /*** 护理 */
	public void getNurseVideo(String key, int page){
        getVideo("护理", key, page);
	}
    /*** 管理 */
	public void getManageVideo(String key, int page){
        getVideo("管理", key, page);
	}
    /*** 考试 */
	public void getExamVideo(String key, int page){
        getVideo("考试", key, page);
	}
    
    /**
     * 获取视频
     * @param class1 一级分类
     * @param key 关键词
     * @param page 页数
     */
	private void getVideo(String class1 ,String key, int page)
	{
        // Page 1, or any page before the last one requested, starts over. For example, lastPage 3
        // then page 1 clears the list, but repeating page 2 keeps it. The first call with page 1
        // also clears.
        if (page == 1 || lastPage > page)//从第一页请求，先清除集合内囤货数据
        {
            mapVideo.clear();
        }

        // Remembered so the next call can tell a backward jump from a following page.
        lastPage = page;
        // Always null here, so no update time is sent, unlike B0_VodModel, which passes the time
        // from its local query.
        String strUpdatetime = null;

        //从服务器获取最新数据
        getVideoFromNet(TYPE, SOURCE, class1, null, key, strUpdatetime, page);
	}

    /**
     * 从网络获取数据
     * @param type 类型
     * @param class1 一级分类
     * @param class2 二级分类
     * @param key 关键词
     * @param page 页数
     */
    private void getVideoFromNet(String type, String source , String class1, String class2, String key, String updatetime,int page){
        request = new b0_getVideoRequest();
        request.type = type;
        request.source = source;
        request.class1 = class1;
        request.class2 = class2;
        request.key = key;
        request.updatetime = updatetime;
        request.page = page;

        // The request JSON sits under "params" inside a one-element array and is posted as form
        // field param.
        JSONObject params = new JSONObject();
        JSONArray param = new JSONArray();
        try {
            params.put("params", request.toJson());
            param.put(params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestParams mRequestParams  = new RequestParams();
        mRequestParams.put("param", param.toString());
        Logger.infoTagged("获取视频列表>>", mRequestParams.toString());
        AsyncHttpClient client = new AsyncHttpClient();
        try
        {
            client.post(mContext, ApiInterface.getURL(),mRequestParams,new TextHttpResponseHandler() {

                @Override
                public void onStart() {
                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String content) {
                    JSONObject jo = null;
                    try
                    {
                        JSONArray array;
                        try {
                            Logger.info(content);
                            // A reply that is not a JSON array, or is empty, throws here. The
                            // error is only logged, and jo stays null for the listeners.
                            array = new JSONArray(content);
                            jo = array.getJSONObject(0);
                            // BaseModel.callback shows session or error messages before the
                            // records are read.
                            callback(ApiInterface.getURL(), jo, request.funcid);

                            responsestatus = new BASESTATUS();
                            responsestatus.fromJson(jo);

                            // Only code 1 touches mapVideo; other codes leave the collected pages
                            // as they were.
                            if(jo != null && responsestatus.code == 1) {
                                //更新数据
                                JSONArray records = responsestatus.data.getJSONArray("records");
                                updateVdieo(records);
                            }
                        } catch (Exception e) {
                            Logger.errorTagged(TAG, "异常：" + e.toString());
                        }
                    } finally {
                        try {
                            // Runs in finally, so listeners hear about every successful HTTP
                            // reply, getting null when it could not be parsed.
                            OnMessageResponse(ApiInterface.getURL(), jo, request.funcid);
                        } catch (Exception e2) {
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {

                    try {
                        // On a failed request listeners get null, and then the generic network
                        // error toast is shown if enabled.
                        OnMessageResponse(ApiInterface.getURL(), null, request.funcid);
                    } catch (Exception e2) {
                    }

                    ToastErr();
                }
            });
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 更新视频数据
     * @param records
     * @throws JSONException
     */
    private void updateVdieo(JSONArray records) throws JSONException {
        // Every record is added whatever its datastatus, and nothing is written to a database.
        if(records != null && records.length() > 0) {
            int length = records.length();

            for (int i = 0; i < length; i++) {
                JSONObject jsonItem = records.getJSONObject(i);
                if(jsonItem != null) {
                    Video video = new Video();
                    video.fromJson(jsonItem);

                    // A repeated identity, within one reply or across pages, replaces the earlier
                    // entry, so the map size counts distinct videos.
                    mapVideo.put(video.getVideoidentity(), video);
                }
            }
        }
    }


    /**
     * Returns the live map itself. A HashMap has no defined order, so videoDescSort gives a
     * newest-first order when its values are sorted.
     */
    public HashMap<String,Video> getVideo()
    {
    	return mapVideo;
    }
}
