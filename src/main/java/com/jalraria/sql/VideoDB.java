/*
 * Reads and writes rows of the t_video table through a SQLiteDatabase handle supplied by the
 * caller, which may be null; each method checks it first. insertVideo copies every Video field
 * into one row, queryVideo rebuilds Video objects from rows into a map keyed by videoidentity, and
 * the two delete methods remove rows by id list or all at once. queryVideo also returns the
 * largest updatetime it sees, which a caller can use to ask only for newer data.
 */
package com.jalraria.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalraria.doctor.app.bean.Video;
import com.jalraria.doctor.app.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public class VideoDB
{
	/**
	 * Owned by the caller; no method here opens or closes it.
	 */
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
     * Returns -1 for a null handle, a null list or an empty list; otherwise it returns the number
     * of rows deleted.
     */
    public int deleteVideo(ArrayList<String> Ids){
    	if(db == null || Ids == null)
    		return -1;
    	int len = Ids.size();
    	if(len == 0)
    		return -1;
		String[] whereArgs = new String[len];
		StringBuilder placeholders = new StringBuilder();
		for(int i=0;i<len;i++){
			whereArgs[i] = Ids.get(i);
			// Builds one placeholder for each id; for example, three ids give videoidentity IN
			// (?,?,?).
			placeholders.append(i == 0 ? "?" : ",?");
		}
		return db.delete(TABLE_NAME, VIDEOIDENTITY+" IN ("+placeholders+")", whereArgs);
	}
    public int deleteAll()
    {
    	if(db == null)
    		return 0;
    	// With a null where clause, delete removes every row and returns how many were removed.
    	int l = db.delete(TABLE_NAME, null, null);
		Logger.errorTagged("InformationDB","删除 lines="+l);
    	return l;
    }
  
	public void insertVideo(Video video)
	{
		if (db == null||video==null) return;
		ContentValues values = new ContentValues();
		values.put(VIDEOIDENTITY, video.getVideoidentity());
		values.put(TYPE, video.getType());
		values.put(CLASS1, video.getClass1());
		values.put(CLASS2, video.getClass2());
		values.put(NAME, video.getName());
		values.put(INFO, video.getInfo());
		values.put(PICTURE, video.getPicture());
		values.put(PLAYNUM, video.getPlaynum());
		values.put(CLASSTIME, video.getClasstime());
		values.put(RELEASETIME, video.getReleasetime());
		values.put(URL, video.getUrl());
		values.put(CLASSID, video.getClassid());
		values.put(STARTTIME, video.getStarttime());
		values.put(ENDTIME, video.getEndtime());
		values.put(KQ, video.getKq());
		values.put(TEACHERNAME, video.getTeachername());
		values.put(MAXENROLLNUM, video.getMaxenrollnum());
		values.put(INFACTENROLLNUM, video.getInfactenrollnum());
		values.put(FLOWNUM, video.getFlownum());
		values.put(DATASTATUS, video.getDatastatus());
		values.put(UPDATETIME, video.getUpdatetime());
		values.put(SOURCE,video.getSource());
		
		// NAME is passed as the null-column hack, and insert returns -1 if the row could not be
		// added; that value is only logged.
		long l = db.insert(TABLE_NAME, NAME, values);

		Logger.errorTagged("添加数据", "l=" + l + "   " + video.getName());
	}
	

	/*
	 * 查询数据库视频信息
	 */
	public String queryVideo(String selection  , String sortOrder , String limit , HashMap<String, Video> list){
		String returntime = null;
		if(db != null){
			Cursor c = null;
			try{
				
				c = db.query(TABLE_NAME, null, selection, null, null, null, sortOrder, limit);

				if(c != null){
					while(c.moveToNext()){
						Video video = new Video();
						video.setVideoidentity(c.getString(c.getColumnIndex(VIDEOIDENTITY)));
						video.setType(c.getString(c.getColumnIndex(TYPE)));
						video.setClass1(c.getString(c.getColumnIndex(CLASS1)));
						video.setClass2(c.getString(c.getColumnIndex(CLASS2)));
						video.setName(c.getString(c.getColumnIndex(NAME)));
						video.setInfo(c.getString(c.getColumnIndex(INFO)));
						video.setPicture(c.getString(c.getColumnIndex(PICTURE)));
						video.setPlaynum(c.getString(c.getColumnIndex(PLAYNUM)));
						video.setClasstime(c.getString(c.getColumnIndex(CLASSTIME)));
						video.setReleasetime(c.getString(c.getColumnIndex(RELEASETIME)));
						video.setUrl(c.getString(c.getColumnIndex(URL)));
						video.setClassid(c.getString(c.getColumnIndex(CLASSID)));
						video.setStarttime(c.getString(c.getColumnIndex(STARTTIME)));
						video.setEndtime(c.getString(c.getColumnIndex(ENDTIME)));
						video.setKq(c.getString(c.getColumnIndex(KQ)));
						video.setTeachername(c.getString(c.getColumnIndex(TEACHERNAME)));
						video.setMaxenrollnum(c.getString(c.getColumnIndex(MAXENROLLNUM)));
						video.setInfactenrollnum(c.getString(c.getColumnIndex(INFACTENROLLNUM)));
						video.setFlownum(c.getString(c.getColumnIndex(FLOWNUM)));
						video.setDatastatus(c.getString(c.getColumnIndex(DATASTATUS)));
						video.setUpdatetime(c.getString(c.getColumnIndex(UPDATETIME)));
						video.setSource(c.getString(c.getColumnIndex(SOURCE)));
						list.put(video.getVideoidentity(), video);
						
						Logger.errorTagged("查询数据库", "title:"+video.getName());
							
						// The largest updatetime is chosen by string comparison; a null value from
						// the first row is replaced by the next row's value, because returntime is
						// still null.
						if(returntime == null)
							returntime = video.getUpdatetime();
						else
							if(video.getUpdatetime()!=null&&video.getUpdatetime().compareTo(returntime) > 0)
							returntime = video.getUpdatetime();
					}
				}
			}catch(Exception e){
				
			}finally{
				if(c != null)
					c.close();
			}
		}
		return returntime;
	}
	
}
