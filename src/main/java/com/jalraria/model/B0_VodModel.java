/*
 * Keeps a map of video items of type "2". The map is first filled from the local database and then
 * merged with changes fetched from the server. getVod clears the map on a first-page load and
 * queries the database on a new thread. It passes the result to a Handler created on the calling
 * thread, which merges the local rows, notifies listeners and starts the network request with the
 * update time the query returned. Each server record then replaces or removes its map entry, and
 * the whole batch is written to the database on the single-thread writer from BaseModel.
 */
package com.jalraria.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import com.jalraria.doctor.app.basedata.ApiInterface;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import org.apache.http.Header;
import com.loopj.android.http.RequestParams;
import com.jalraria.protocol.BASESTATUS;
import com.jalraria.doctor.app.bean.Video;
import com.jalraria.protocol.request.b0_getVideoRequest;
import com.jalraria.sql.VideoDB;
import com.jalraria.doctor.app.utils.Logger;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class B0_VodModel extends BaseModel
{
	private static final long serialVersionUID = 1L;
    private final String TAG = B0_VodModel.class.getSimpleName();

    /*** 视频 */
	public static final String TYPE_VOD = "2"; 

	private b0_getVideoRequest request;
	public BASESTATUS responsestatus;
	/**
	 * Keyed by video identity, so a record that arrives from the database and again from the
	 * server ends up as one entry.
	 */
	private HashMap<String,Video> mapVideo =new HashMap<String, Video>(10);
    //视频数据库对象
    private VideoDB videoDB;

	/**
	 * The given database handle is wrapped once and reused for every query here and for every
	 * write done by Write2DBRunnable.
	 */
	public B0_VodModel(Context context, SQLiteDatabase mDB) {
		super(context);
		videoDB = new VideoDB(mDB);
	}
    
    /**
     * 获取视频列表
     * @param class1 一级分类
     * @param key 关键词
     * @param page 页数
     * @param mode 数据加载类型。1：从第一页请求
     */
	public void getVod(final String class1 ,final String key,final int page,int mode)
	{
        if (1 == mode)//从第一页请求，先清除集合内囤货数据
        {
            mapVideo.clear();
        }
        // Passed to queryVideo on the database thread and read only inside the handler, after that
        // thread has sent its message.
        final HashMap<String,Video> mapDbVideo = new HashMap<String, Video>();
        // Created on the thread that calls getVod, so handleMessage, the merge into mapVideo and
        // the network call run on that thread's looper, not on the database thread.
        final Handler handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg) {
                // The update time returned by queryVideo, which may be null, becomes the
                // updatetime field of the server request.
                String strUpdatetime = (String) msg.obj;
                mapVideo.putAll(mapDbVideo);
                try {
                    // Listeners are told once, with an empty url, a null object and funcid 477,
                    // after the local rows are merged. Any exception from them is ignored so the
                    // network request still starts.
                    OnMessageResponse("",null,477);
                } catch (Exception e) {
                }
                //从服务器获取最新数据
                getVideoFromNet(TYPE_VOD, null, class1, null,key, strUpdatetime, page);
            }
        };

        new Thread(){
            @Override
            public void run()
            {
                //获取的项目类型
                String strCondition = "";
                // With class1 "a" and key "b" the condition reads type='2' AND class1='a' AND name
                // LIKE '%b%'. A null class1 or key leaves that part out.
                strCondition += String.format(" type='%1$s'",TYPE_VOD);
                //一级分类
                if(class1 != null)
                {
                    strCondition += " AND ";
                    // Single quotes are doubled before being placed in the quoted SQL text, so
                    // O'Brien becomes O''Brien.
                    strCondition += String.format(" class1='%1$s'", class1.replace("'", "''"));
                }
                if(key != null)
                {
                    strCondition += " AND ";
                    strCondition += String.format(" name LIKE '%%%1$s%%'", key.replace("'", "''"));
                }
                String strLimit = null;
                // Pages hold 20 rows, so page 3 gives the limit "40,20" (skip 40, take 20). Page 0
                // leaves the limit null.
                if(page != 0)
                    strLimit = (page - 1) *20 + ",20";

                String strUpdatetime = videoDB.queryVideo(strCondition,"releasetime", strLimit, mapDbVideo);
                // The message is what triggers the merge, so mapVideo is touched only after this
                // query has finished.
                handler.sendMessage(handler.obtainMessage(0, strUpdatetime));
            }
        }.start();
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
        // Stored in a field; its funcid is read again inside the response callbacks.
        request = new b0_getVideoRequest();
        request.type = type;
        request.source = source;
        request.class1 = class1;
        request.class2 = class2;
        request.key = key;
        request.updatetime = updatetime;
        request.page = page;

        // The request is wrapped twice, as {"params": request JSON} inside a one-element JSON
        // array, and posted as the text of form field param.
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
                            // The reply is expected to be a JSON array whose first element is the
                            // answer object. A non-array or empty reply throws here, the error is
                            // logged and jo stays null.
                            array = new JSONArray(content);
                            jo = array.getJSONObject(0);
                            // BaseModel.callback handles the common reply codes before this model
                            // reads the records, so its session and error toasts appear even for
                            // replies that update nothing.
                            callback(ApiInterface.getURL(), jo, request.funcid);

                            responsestatus = new BASESTATUS();
                            responsestatus.fromJson(jo);

                            // Only code 1 changes the map; other codes leave mapVideo as it was,
                            // but listeners are still notified below.
                            if(jo != null && responsestatus.code == 1) {
                                //更新数据
                                JSONArray records = responsestatus.data.getJSONArray("records");
                                updateVdieo(records);
                            }
                        } catch (Exception e) {
                            Logger.errorTagged(TAG, "异常：" + e.toString());
                            e.printStackTrace();
                        }
                    } finally {
                        try {
                            // Runs whether parsing succeeded or not, so listeners get either the
                            // reply object or null for every successful HTTP response.
                            OnMessageResponse(ApiInterface.getURL(), jo, request.funcid);
                        } catch (Exception e2) {
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {


                    try {
                        // Listeners receive null, as for an unreadable reply, and then the generic
                        // network error toast is shown if errors are enabled.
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
        // A null or empty records array changes nothing and queues no database write.
        if(records != null && records.length() > 0) {
            int length = records.length();

            // Holds every record of this reply by identity. If the same identity appears twice,
            // the later record wins both here and in mapVideo.
            HashMap<String,Video>  mapNewVideo = new HashMap<String, Video>(length);
            for (int i = 0; i < length; i++) {
                JSONObject jsonItem = records.getJSONObject(i);
                if(jsonItem != null) {
                    Video video = new Video();
                    video.fromJson(jsonItem);

                    // A datastatus that is not a number stays -1. Such a record changes neither
                    // mapVideo nor the database, though it is still put in mapNewVideo.
                    int status = -1;
                    try {
                        status = Integer.valueOf(video.getDatastatus());
                    }catch (NumberFormatException ecx){}
                    //数据已删除。0：删除，1：显示
                    if( status == 0){
                        //从集合中移除
                        mapVideo.remove(video.getVideoidentity());
                    }else if( 1 == status){
                        mapVideo.put(video.getVideoidentity(),video);
                    }
                    //加入到临时集合，用于写入到数据库
                    mapNewVideo.put(video.getVideoidentity(),video);
                }
            }

            // The map has already changed when the batch is queued, so mapVideo can be ahead of
            // the database until the writer runs the task.
            writeToDatabase(mapNewVideo);
        }
    }

    /**
     * 将item加入到数据库中
     * @param mapNewVideo
     */
    private void writeToDatabase(HashMap<String,Video> mapNewVideo){
        //使用线程加入到数据库中
        DB_WRITER.execute(new Write2DBRunnable(mapNewVideo));
    }

    /**
     * 加入到数据库中的线程
     */
    public class Write2DBRunnable implements Runnable{
        private HashMap<String,Video> mapNewVideo;
        public Write2DBRunnable(HashMap<String,Video> mapNewVideo){
            this.mapNewVideo = mapNewVideo;
        }
        @Override
        public void run() {
            // Status 1 records are inserted one by one and status 0 identities are removed with a
            // single deleteVideo call; other statuses are skipped. For example, statuses 1, 0, 0
            // give one insert and one delete of two identities.
            if(mapNewVideo != null && !mapNewVideo.isEmpty()) {
                ArrayList<String> deleteList = new ArrayList<String>(mapNewVideo.size());
                Set<String> set = mapNewVideo.keySet();
                for (String key: set) {
                    Video video = mapNewVideo.get(key);

                    int status = -1;
                    try {
                        status = Integer.valueOf(video.getDatastatus());
                    }catch (NumberFormatException ecx){
                        ecx.printStackTrace();
                    }
                    //数据已删除。0：删除，1：显示
                    if( status == 0){
                        deleteList.add(video.getVideoidentity());
                    }else if( 1 == status){
                        videoDB.insertVideo(video);
                    }
                }

                //删除
                if(deleteList.size() > 0){
                    // The returned row count is only logged.
                    int line = videoDB.deleteVideo(deleteList);
                    Logger.errorTagged("删除本地数据","删除行  line="+line);
                }
            }
        }
    }

    /**
     * Orders videos newest first by comparing rhs with lhs. If either release time is null, the
     * pair counts as equal.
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
    
    /**
     * Returns the live map, not a copy, so callers see later merges and a later page-1 clear.
     */
    public HashMap<String,Video> getVideo()
    {
    	return mapVideo;
    }
}
