package com.jalraria.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalraria.protocol.VIDEO;
import com.jalraria.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class VideoDB
{
	private SQLiteDatabase db;
	
	public VideoDB(SQLiteDatabase db)
	{
		this.db=db;
	}
	private final String TABLE_NAME = "t_video";
	private final String VIDEOIDENTITY = "videoidentity";
	private final String TYPE = "type";
	private final String CLASS1 = "class1";
	private final String CLASS2 = "class2";
	private final String NAME = "name";
	private final String INFO = "info";
	private final String PICTURE = "picture";
	private final String PLAYNUM = "playnum";
	private final String CLASSTIME = "classtime";
	private final String RELEASETIME = "releasetime";
	private final String URL = "url";
	private final String CLASSID = "classid";
	private final String STARTTIME = "starttime";
	private final String ENDTIME = "endtime";
	private final String KQ = "kq";
	private final String TEACHERNAME = "teachername";
	private final String MAXENROLLNUM = "maxenrollnum";
	private final String INFACTENROLLNUM = "infactenrollnum";
	private final String FLOWNUM = "flownum";
	private final String DATASTATUS = "datastatus";
	private final String UPDATETIME = "updatetime";         
	private final String SOURCE = "source"; 
 
    /**
     * Returns -1 when db or Ids is null or Ids is empty. Otherwise returns the deleted row count
     * from delete().
     */
    public int deleteVideo(ArrayList<String> Ids){
    	if(db == null || Ids == null)
    		return -1;
    	int len = Ids.size();
    	if(len == 0)
    		return -1;
		String[] whereArgs = new String[len];
		for(int i=0;i<len;i++)
			whereArgs[i] = Ids.get(i);
		// Each id is passed as a bound argument, so ids are never placed into the SQL text.
		return db.delete(TABLE_NAME, VIDEOIDENTITY+"=?", whereArgs);
	}
    public int deleteAll()
    {
    	if(db == null)
    		return 0;
    	// A null where clause deletes every row, and delete() then returns the number of rows
    	// removed.
    	int l = db.delete(TABLE_NAME, null, null);
		LogUtil.e("InformationDB","删除 lines="+l);
    	return l;
    }
  
	public void insertVideo(VIDEO video)
	{
		if (db == null||video==null) return;
		ContentValues values = new ContentValues();
		values.put(VIDEOIDENTITY, video.videoidentity);
		values.put(TYPE, video.type);
		values.put(CLASS1, video.class1);
		values.put(CLASS2, video.class2);
		values.put(NAME, video.name);
		values.put(INFO, video.info);
		values.put(PICTURE, video.picture);
		values.put(PLAYNUM, video.playnum);
		values.put(CLASSTIME, video.classtime);
		values.put(RELEASETIME, video.releasetime);
		values.put(URL, video.url);
		values.put(CLASSID, video.classid);
		values.put(STARTTIME, video.starttime);
		values.put(ENDTIME, video.endtime);
		values.put(KQ, video.kq);
		values.put(TEACHERNAME, video.teachername);
		values.put(MAXENROLLNUM, video.maxenrollnum);
		values.put(INFACTENROLLNUM, video.infactenrollnum);
		values.put(FLOWNUM, video.flownum);
		values.put(DATASTATUS, video.datastatus);
		values.put(UPDATETIME, video.updatetime);
		values.put(SOURCE,video.source);
		
		// NAME is the nullColumnHack, which is used only for an empty ContentValues. That cannot
		// happen here, because every column is put even when its value is null. insert() returns
		// -1 on failure, and that result is only logged.
		long l = db.insert(TABLE_NAME, NAME, values);

		LogUtil.e("添加数据", "l=" + l + "   " + video.name);
	}
	

	/*
	 * 查询数据库视频信息
	 */
	public String queryVideo(String selection  , String sortOrder , String limit , HashMap<String, VIDEO> list){
		String returntime = null;
		if(db != null){
			Cursor c = null;
			try{
				
				// selection is raw SQL with no bound arguments, and limit is passed as text, for
				// example "20" or "40,20".
				c = db.query(TABLE_NAME, null, selection, null, null, null, sortOrder, limit);

				if(c != null){
					while(c.moveToNext()){
						VIDEO video = new VIDEO();
						video.videoidentity = c.getString(c.getColumnIndex(VIDEOIDENTITY));
						video.type = c.getString(c.getColumnIndex(TYPE));
						video.class1 = c.getString(c.getColumnIndex(CLASS1));
						video.class2 = c.getString(c.getColumnIndex(CLASS2));
						video.name = c.getString(c.getColumnIndex(NAME));
						video.info = c.getString(c.getColumnIndex(INFO));
						video.picture = c.getString(c.getColumnIndex(PICTURE));
						video.playnum = c.getString(c.getColumnIndex(PLAYNUM));
						video.classtime = c.getString(c.getColumnIndex(CLASSTIME));
						video.releasetime = c.getString(c.getColumnIndex(RELEASETIME));
						video.url = c.getString(c.getColumnIndex(URL));
						video.classid = c.getString(c.getColumnIndex(CLASSID));
						video.starttime = c.getString(c.getColumnIndex(STARTTIME));
						video.endtime = c.getString(c.getColumnIndex(ENDTIME));
						video.kq = c.getString(c.getColumnIndex(KQ));
						video.teachername = c.getString(c.getColumnIndex(TEACHERNAME));
						video.maxenrollnum = c.getString(c.getColumnIndex(MAXENROLLNUM));
						video.infactenrollnum = c.getString(c.getColumnIndex(INFACTENROLLNUM));
						video.flownum = c.getString(c.getColumnIndex(FLOWNUM));
						video.datastatus = c.getString(c.getColumnIndex(DATASTATUS));
						video.updatetime = c.getString(c.getColumnIndex(UPDATETIME));
						video.source = c.getString(c.getColumnIndex(SOURCE));
						// Rows with the same videoidentity overwrite each other, so the last row
						// in sortOrder wins.
						list.put(video.videoidentity, video);
						
						LogUtil.e("查询数据库", "title:"+video.name);
							
						// Keeps the largest updatetime by string comparison. A later null never
						// replaces a non-null value.
						if(returntime == null)
							returntime = video.updatetime;
						else
							if(video.updatetime!=null&&video.updatetime.compareTo(returntime) > 0)
							returntime = video.updatetime;
					}
				}
			}catch(Exception e){
				
			}finally{
				// Errors are swallowed, so list may be partly filled and the return value reflects
				// only the rows read before the failure.
				if(c != null)
					c.close();
			}
		}
		return returntime;
	}
	
}
