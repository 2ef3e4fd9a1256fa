/*
 * Manages one SQLite file under the application's PATH plus "database/", seeded from a raw
 * resource. The constructor runs init, which deletes the file at most once per app version when
 * the application's m_bCacheClear is set and copies the resource in when the file cannot be
 * opened; it then opens m_DB read-write. read loads rows into a map keyed by primary key, keeping
 * the newer updatetime; write inserts or updates one row from a column map; del1 sets datastatus
 * and updatetime on a row. read, write and del1 catch errors and report them through their return
 * value.
 */
package com.quaretor.base;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.jalraria.doctor.app.utils.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyDatabase {
    /**
     * Raw resource id that copyFile copies when the database file cannot be opened.
     */
    private int m_nResourceDB;
    public String m_strUpdatetime;

    public MyDatabase(String strName,Context context,int nDBRes){
    	m_nResourceDB=nDBRes;
    	MyApplication o = (MyApplication)context.getApplicationContext();
    	String DBFOLDER = o.PATH+"database/";

    	init(DBFOLDER,strName,context);

    	try
    	{
    		// If opening fails, m_DB stays null and read, write and del1 return at once.
    		m_DB = SQLiteDatabase.openDatabase(DBFOLDER + strName, null, SQLiteDatabase.OPEN_READWRITE);
    	}
    	catch(SQLiteException e)
    	{}
    }

    private void init(String DBPath,String DBName,Context context)
    {
    	MyApplication o = (MyApplication)context.getApplicationContext();
    	String strAppVersion = o.getVersionName();
    	// The flag is stored in MyConf under a session named after the app version, so the delete
    	// below runs at most once per version.
    	boolean bCacheClear = Boolean.valueOf(o.g_conf.getValue(strAppVersion,SETTINGS_TAG_CACHE_CLEAR, "false"));
    	if (bCacheClear == false && o.m_bCacheClear)
    	{
    		o.g_conf.setValue(strAppVersion,SETTINGS_TAG_CACHE_CLEAR, "true");
    		o.g_conf.save();

    		// Deleting the file makes the probe below fail, so a fresh copy is taken from the
    		// resource.
    		File fileDatabase = new File(DBPath + DBName);
    		if (fileDatabase.isFile())
    			fileDatabase.delete();
    	}

    	SQLiteDatabase sqldb = null;
    	try
    	{// opening fails when the file is missing; it is then copied from the raw resource
    		sqldb = SQLiteDatabase.openDatabase(DBPath+DBName, null,
    				SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    	}
    	catch(SQLiteException e)
    	{
    	}

    	// The probe connection is only used to test that the file opens, so it is closed straight
    	// away.
    	if(sqldb != null)
    		sqldb.close();
    	else
    		this.copyFile(DBPath, DBName,context);
    }

    public void copyFile(String DBPath,String DBName,Context context)
    {
    	File fileDatabaseFolder = new File(DBPath);//database folder
    	// mkdir creates only the last folder, so the application's PATH must already exist.
    	if(fileDatabaseFolder.exists() == false)
    		fileDatabaseFolder.mkdir();

    	InputStream fis = null;
    	FileOutputStream fos = null;
    	try
    	{   
    		fis = context.getResources().openRawResource(m_nResourceDB);
    		fos = new FileOutputStream(DBPath + DBName);
    		
    		byte[] buffer = new byte[1024];
    		int count = 0;
    		// Copies in 1 KB chunks until read returns -1 at end of stream.
    		while ((count = fis.read(buffer)) > 0)
    		{
    			fos.write(buffer, 0, count);
    			fos.flush();
    		}
    		fos.close();
    		fos = null;
    		fis.close();
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    		CommonUtils.closeQuietly(fos);
    		CommonUtils.closeQuietly(fis);
    		// fos is non-null only when the output was opened but not closed normally, so only
    		// then is the partial file removed; a failure while closing fis after a good copy
    		// keeps the file.
    		if(fos != null)
    			new File(DBPath + DBName).delete();
    	}
    }

    /**
     * Adds rows of table that match condition to tableData and returns the largest updatetime seen
     * across all scanned rows, judged by MyUtil.dateCompare, or null. Table and condition go into
     * the SQL text as given.
     */
    public String read(String table,String pkName,String condition,HashMap<String,HashMap<String,String>> tableData)
    {
    	String strReturnUpdatetime = null;

    	if(m_DB == null || table == null || pkName == null || tableData == null)
    		return(strReturnUpdatetime);

    	Cursor cursor = null;
    	try
    	{
    		List<String> listColumnName = new ArrayList<String>();
    		// Column names come from the table schema in column order and drive which fields are
    		// copied into each row map.
    		String strSQL = String.format("PRAGMA table_info(%1$s);",table);
    		cursor = m_DB.rawQuery(strSQL,null);
    		while(cursor.moveToNext())
    			listColumnName.add(cursor.getString(cursor.getColumnIndex("name")));
    		cursor.close();

    		strSQL= String.format("SELECT * FROM %1$s",table);
    		if(condition != null && condition.length() > 0)
    			strSQL = String.format("%1$s WHERE %2$s;",strSQL,condition);
    		cursor = m_DB.rawQuery(strSQL,null);
    		while(cursor.moveToNext())
    		{
    			HashMap<String,String> tableItem = new HashMap<String,String>();

    			for(int i = 0; i < listColumnName.size(); i++)
    			{
    				String key = listColumnName.get(i);
    				tableItem.put(key,cursor.getString(cursor.getColumnIndex(key)));
    				if(key.equals("updatetime") == true)
    				{
    					String strUpdatetime = cursor.getString(cursor.getColumnIndex(key));
    					if(MyUtil.dateCompare(strUpdatetime,strReturnUpdatetime,0) > 0)
    						strReturnUpdatetime = strUpdatetime;
    				}
    			}

    			// A missing datastatus counts as 0, and only rows with datastatus above 0 and a
    			// primary key value enter tableData.
    			int nDataStatus = 0;
    			String strDataStatus = tableItem.get("datastatus");
    			if(strDataStatus != null)
    				nDataStatus = Integer.parseInt(strDataStatus);

    			String pkValue = tableItem.get(pkName);
    			if(pkValue != null && nDataStatus > 0)
    			{
    				HashMap<String,String> item = tableData.get(pkValue);
    				// An entry already in tableData is replaced unless dateCompare of its
    				// updatetime against this row's is positive.
    				if(item != null)
    					if(MyUtil.dateCompare(item.get("updatetime"),tableItem.get("updatetime"),0) > 0)
    						continue;

    				tableData.put(pkValue,tableItem);
    			}
    		}
    		cursor.close();
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    		if(cursor != null)
    			cursor.close();
    	}

    	return(strReturnUpdatetime);
    }

    /**
     * Returns false when an argument is null, the item lacks the primary key, or SQL fails; it
     * still returns true when the update is skipped because the stored row is newer.
     */
    public boolean write(HashMap<String,String> tableItem,String table,String pkName)
    {
    	boolean bResult = true;

    	if(m_DB == null || tableItem == null || table == null || pkName == null)
    		bResult = false;
    	else
    	{
    		String pkValue = tableItem.get(pkName);
    		if(pkValue == null)
    			bResult = false;
    		else
    		{
    			try
    			{

    				// Only table columns with a non-null value in tableItem are written; keys that
    				// are not columns are ignored.
    				List<String> listColumnName = new ArrayList<String>();
    				String strSQL=String.format("PRAGMA table_info(%1$s);",table);
    				Cursor cursor=m_DB.rawQuery(strSQL,null);
    				while(cursor.moveToNext())
    					listColumnName.add(cursor.getString(cursor.getColumnIndex("name")));
    				cursor.close();

    				boolean bExist = false;
    				String strUpdatetimeLocal = "";
    				// Checks whether the key already exists and, if so, reads its stored
    				// updatetime.
    				strSQL=String.format("SELECT %1$s,updatetime FROM %2$s WHERE %3$s=?",pkName,table,pkName);
    				cursor=m_DB.rawQuery(strSQL,new String[]{pkValue});
    				if(cursor.moveToNext() == true)
    				{
    					bExist = true;
    					strUpdatetimeLocal = cursor.getString(cursor.getColumnIndex("updatetime"));
    				}
    				cursor.close();

    				// column values are passed as bound arguments
    				List<Object> listValue = new ArrayList<Object>();
    				// For example, item {id:"7", name:"a"} against columns id, name, updatetime
    				// becomes INSERT INTO t(id,name) VALUES(?,?) with "7" and "a" bound.
    				if(bExist == false)
    				{
    					String strColumnName = null;
    					String strColumnValue = null;
    					for(int i = 0; i < listColumnName.size(); i++)
    					{
    						if(tableItem.get(listColumnName.get(i)) == null)
    							continue;

    						if(strColumnName == null)
    						{
    							strColumnName = listColumnName.get(i);
    							strColumnValue = "?";
    						}
    						else
    						{
    							strColumnName = String.format("%1$s,%2$s",strColumnName,listColumnName.get(i));
    							strColumnValue = String.format("%1$s,?",strColumnValue);
    						}
    						listValue.add(tableItem.get(listColumnName.get(i)));
    					}

    					strSQL = String.format("INSERT INTO %1$s(%2$s) VALUES(%3$s)",
    							table,strColumnName,strColumnValue);
    					m_DB.execSQL(strSQL,listValue.toArray());
    				}
    				else
    				{
    					// Updates only when the stored updatetime sorts at or before the incoming
    					// one as plain strings. A null updatetime on either side makes this throw,
    					// so write returns false.
    					if(strUpdatetimeLocal.compareTo(tableItem.get("updatetime")) <= 0)
    					{
    						String strUpdate = null;
    						for(int i = 0; i < listColumnName.size(); i++)
    						{
    							if(tableItem.get(listColumnName.get(i)) == null)
    								continue;
    							
    							if(strUpdate == null)
    								strUpdate = String.format("%1$s=?",
    										listColumnName.get(i));
    							else
    								strUpdate = String.format("%1$s,%2$s=?",
    										strUpdate,
    										listColumnName.get(i));
    							listValue.add(tableItem.get(listColumnName.get(i)));
    						}
    						// The key value is bound last, to match the WHERE placeholder that
    						// follows the SET list.
    						listValue.add(pkValue);

    						strSQL = String.format("UPDATE %1$s SET %2$s WHERE %3$s=?",
    								table,strUpdate,pkName);
    						m_DB.execSQL(strSQL,listValue.toArray());
    					}
    				}
    			}
    			catch(Exception e)
    			{
    				e.printStackTrace();
    				bResult = false;
    			}
    		}
    	}

    	return(bResult);
    }

    /**
     * Returns false for null arguments or a failed statement. datastatus is formatted into the SQL
     * as an integer, while updatetime and the key value are bound.
     */
    public boolean del1(String table,String pkName,String pkValue,String updatetime,int datastatus)
    {
    	boolean bResult = true;

    	if(m_DB == null || table == null || pkName == null || pkValue == null || updatetime == null)
    		bResult = false;
    	else
    	{
    		try
    		{
    			String strSQL = String.format("SELECT %1$s FROM %2$s WHERE %3$s=?",
    					pkName,table,pkName);
    			Cursor cursor = m_DB.rawQuery(strSQL,new String[]{pkValue});
    			Object[] bindArgs = new Object[]{pkValue};
    			// Only a key that already exists switches the statement to the UPDATE that sets
    			// datastatus and updatetime.
    			if(cursor.getCount() > 0)
    			{
    				strSQL = String.format("UPDATE %1$s SET datastatus=%2$d,updatetime=? WHERE %3$s=?",
    						table,datastatus,pkName);
    				bindArgs = new Object[]{updatetime,pkValue};
    			}
    			cursor.close();

    			m_DB.execSQL(strSQL,bindArgs);
    		}
    		catch(Exception e)
    		{
    			e.printStackTrace();
    			bResult = false;
    		}
    	}

    	return(bResult);
    }

    public SQLiteDatabase m_DB;
    public final static String SETTINGS_TAG_CACHE_CLEAR = "cache_clear";
}
