/*
 * Maps rows of the t_info table to and from A_INFORMATION objects over a caller-supplied
 * SQLiteDatabase. query reads matching rows into a caller's map keyed by infoid and returns the
 * greatest updatetime among them. insert writes one object as a row, and the two delete methods
 * remove rows either by a list of ids or all at once. Every method checks the database handle
 * first and does nothing when it is null, so the class holds no state beyond that handle and the
 * column names shared by query and insert.
 */
package com.jalraria.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalraria.protocol.A_INFORMATION;
import com.jalraria.doctor.app.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public class InformationDB
{
	private final String TABLE_INFO = "t_info";

	/**
	 * Column names: query reads and insert writes these same seventeen columns, so a new column
	 * must be added to both.
	 */
	private final String INFOID = "infoid";
	private final String TYPE = "type";
	private final String CLASS = "class";
	private final String TITLE = "title";
	private final String OVERVIEW = "overview";
	private final String PICTURE = "picture";
	private final String USERID = "userid";
	private final String URL = "url";
	private final String PROVINCE = "province";
	private final String CITY = "city";
	private final String DATASTATUS = "datastatus";
	private final String UPDATETIME = "updatetime";
	private final String TAG = "tag";
	private final String PUBLISHER = "publisher";
	private final String DATETIME = "datetime";
	private final String CONTENT = "content";
	private final String READ = "read";

	/**
	 * The handle belongs to the caller and is never opened or closed here; it may be null, in
	 * which case every method returns its default.
	 */
	private SQLiteDatabase db;

	public InformationDB(SQLiteDatabase db)
	{
		this.db = db;
	}

	/**
	 * where is used as raw SQL with no bound arguments, and orderBy and count go straight into the
	 * ORDER BY and LIMIT clauses; null for any of them drops that clause. Returns null when db is
	 * null or no row matches.
	 */
	public String query(String where, String orderBy, String count, HashMap<String, A_INFORMATION> mapResult)
	{
		String updateTime = null;
		if (db != null)
		{
			Cursor cursor = null;
			try
			{
				cursor = db.query(TABLE_INFO, null, where, null, null, null, orderBy, count);
				if (cursor != null)
				{
					while (cursor.moveToNext())
					{
						A_INFORMATION mInfo = new A_INFORMATION();
						
						mInfo.infoid=cursor.getString(cursor.getColumnIndex(INFOID));
						mInfo.type=cursor.getString(cursor.getColumnIndex(TYPE));
						mInfo.mclass=cursor.getString(cursor.getColumnIndex(CLASS));
						mInfo.title=cursor.getString(cursor.getColumnIndex(TITLE));
						mInfo.overview=cursor.getString(cursor.getColumnIndex(OVERVIEW));
						mInfo.picture=cursor.getString(cursor.getColumnIndex(PICTURE));
						mInfo.userid=cursor.getString(cursor.getColumnIndex(USERID));
						mInfo.url=cursor.getString(cursor.getColumnIndex(URL));
						mInfo.province=cursor.getString(cursor.getColumnIndex(PROVINCE));
						mInfo.city=cursor.getString(cursor.getColumnIndex(CITY));
						mInfo.datastatus=cursor.getString(cursor.getColumnIndex(DATASTATUS));
						mInfo.updatetime=cursor.getString(cursor.getColumnIndex(UPDATETIME));
						mInfo.tag=cursor.getString(cursor.getColumnIndex(TAG));
						mInfo.publisher=cursor.getString(cursor.getColumnIndex(PUBLISHER));
						mInfo.datetime=cursor.getString(cursor.getColumnIndex(DATETIME));
						mInfo.content=cursor.getString(cursor.getColumnIndex(CONTENT));
						mInfo.read=cursor.getString(cursor.getColumnIndex(READ));
						
						// Rows sharing an infoid overwrite one another, so the last row read wins;
						// entries already in mapResult stay unless a row replaces them.
						mapResult.put(mInfo.infoid, mInfo);
						Logger.errorTagged("获取资讯", "" + mInfo.title);
						// Keeps the largest updatetime by plain string comparison, so rows with
						// "0105" then "0230" give "0230". A null updatetime is skipped, unless it
						// comes from the first row, in which case the next row's value replaces
						// it.
						if (updateTime == null)
						{
							updateTime = mInfo.updatetime;
						}
						else
						{
							if (null != mInfo.updatetime && mInfo.updatetime.compareTo(updateTime) > 0)
								updateTime = mInfo.updatetime;
						}
					}
				}
			}
			catch (Exception e)
			{
				// Any failure, such as a missing column giving index -1, ends the loop. Rows
				// already put in mapResult stay there, and the maximum found so far is returned.
				Logger.errorTagged("", "" + e.toString());

			}
			finally
			{
				if (cursor != null)
				{
					cursor.close();
				}
			}

		}
		return updateTime;
	}

	public void insert(A_INFORMATION info)
	{
		if (db != null && info != null)
		{
			ContentValues values = new ContentValues();
			values.put(INFOID, info.infoid);
			values.put(TYPE, info.type);
			values.put(CLASS, info.mclass);
			values.put(TITLE, info.title);
			values.put(OVERVIEW, info.overview);
			values.put(PICTURE, info.picture);
			values.put(USERID, info.userid);
			values.put(URL, info.url);
			values.put(PROVINCE, info.province);
			values.put(CITY, info.city);
			values.put(DATASTATUS, info.datastatus);
			values.put(UPDATETIME, info.updatetime);
			values.put(TAG, info.tag);
			values.put(PUBLISHER, info.publisher);
			values.put(DATETIME, info.datetime);
			values.put(CONTENT, info.content);
			values.put(READ, info.read);
			// The row id returned by insert is discarded, so callers cannot tell whether the row
			// was written.
			db.insert(TABLE_INFO, TITLE, values);
			Logger.errorTagged("添加资讯","添加资讯："+info.title);
		}
	}

    /**
     * Returns -1 when db or listId is null or the list is empty; otherwise returns the count
     * reported by delete.
     */
    public int delete(ArrayList<String> listId){
    	int line = -1;
    	if (db != null && listId != null)
		{	
    		int size = listId.size();
    		if (size!=0)
			{
    			String[] strings = new String[size];
    			// one placeholder per id
    			StringBuilder placeholders = new StringBuilder();
        		// Builds one bound placeholder per id, so three ids give "infoid IN (?,?,?)" with
        		// the ids passed as arguments rather than spliced into the SQL.
        		for (int i = 0; i < size; i++) {
        			strings[i] = listId.get(i);
        			if (i > 0) placeholders.append(',');
        			placeholders.append('?');
    			}
        		line = db.delete(TABLE_INFO, INFOID+" IN ("+placeholders+")",strings);
    			Logger.errorTagged("InformationDB","删除 lines="+line);
			}
    		
		}
		return line;
    }
    
	public int deleteAll()
	{
		int line = 0;
		if (db != null)
		{
			// A null where clause removes every row of t_info; when db is null, nothing is touched
			// and 0 is returned.
			line = db.delete(TABLE_INFO, null, null);
			Logger.errorTagged("InformationDB","删除 lines="+line);
		}
		return line;	
	}

}
