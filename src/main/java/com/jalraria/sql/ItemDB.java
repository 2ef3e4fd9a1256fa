/*
 * Maps rows of the t_scheduleitem table to and from E1_CLINICITEM objects over a caller-supplied
 * SQLiteDatabase. queryAppointments fills a caller's map keyed by scheduleitemidentity and returns
 * the greatest updatetime it sees. insertAppointment writes one item, while deleteById and
 * deleteAll remove rows. Each method skips its work when the handle is null.
 */
package com.jalraria.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalraria.protocol.E1_CLINICITEM;
import com.jalraria.doctor.app.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public class ItemDB
{
	private final String TABLE_ITEM = "t_scheduleitem";

	/**
	 * Public column names: queryAppointments reads and insertAppointment writes these six, so both
	 * must change together.
	 */
	public final String SCHEDULEITEMIDENTITY = "scheduleitemidentity";
	public final String SCHEDULEITEM = "scheduleitem";
	public final String WORKMINUTE = "workminute";
	public final String DATASTATUS = "datastatus";
	public final String UPDATETIME = "updatetime";
	public final String CLINICID = "clinicid";
	private SQLiteDatabase db;

	public ItemDB(SQLiteDatabase db)
	{
		this.db = db;
	}

	/**
	 * where is raw SQL with no arguments, and no ordering or limit is applied; returns null if db
	 * is null or nothing matches.
	 */
	public String queryAppointments(String where, HashMap<String, E1_CLINICITEM> mapResult)
	{
		String updateTime = null;
		if (db != null)
		{
			Cursor cursor = null;
			try
			{
				cursor = db.query(TABLE_ITEM, null, where, null, null, null, null, null);
				if (cursor != null)
				{
					while (cursor.moveToNext())
					{
						E1_CLINICITEM appointment = new E1_CLINICITEM();
						appointment.scheduleitemidentity = cursor.getString(cursor.getColumnIndex(SCHEDULEITEMIDENTITY));
						appointment.scheduleitem = cursor.getString(cursor.getColumnIndex(SCHEDULEITEM));
						appointment.workminute = cursor.getString(cursor.getColumnIndex(WORKMINUTE));
						appointment.clinicid = cursor.getString(cursor.getColumnIndex(CLINICID));
						appointment.datastatus = cursor.getString(cursor.getColumnIndex(DATASTATUS));
						appointment.updatetime = cursor.getString(cursor.getColumnIndex(UPDATETIME));

						// Rows with a duplicate scheduleitemidentity replace earlier ones, so the
						// last row read wins.
						mapResult.put(appointment.scheduleitemidentity, appointment);
						Logger.errorTagged("查询事项", "" + appointment.scheduleitem);
						// Keeps the lexicographically largest non-null updatetime, e.g. "0230"
						// over "0105"; a null from the first row is replaced by the next row's
						// value.
						if (updateTime == null)
						{
							updateTime = appointment.updatetime;
						}
						else
						{
							if (null != appointment.updatetime && appointment.updatetime.compareTo(updateTime) > 0)
								updateTime = appointment.updatetime;
						}
					}
				}
			}
			catch (Exception e)
			{
				// Exceptions are logged and swallowed, which leaves earlier rows in mapResult and
				// returns the maximum found so far.
				Logger.errorTagged("", e.toString());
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

	public void insertAppointment(E1_CLINICITEM eClinicItem)
	{
		if (db != null && eClinicItem !=null)
		{
			ContentValues values = new ContentValues();
			values.put(SCHEDULEITEMIDENTITY, eClinicItem.scheduleitemidentity);
			values.put(SCHEDULEITEM, eClinicItem.scheduleitem);
			values.put(CLINICID, eClinicItem.clinicid);
			values.put(WORKMINUTE, eClinicItem.workminute);
			values.put(DATASTATUS, eClinicItem.datastatus);
			values.put(UPDATETIME, eClinicItem.updatetime);
			// SCHEDULEITEMIDENTITY is passed as the null-column hack; the returned row id, -1 on
			// failure, is only logged.
			long line = db.insert(TABLE_ITEM, SCHEDULEITEMIDENTITY, values);
			Logger.errorTagged("添加数据", "l="+line+"   "+eClinicItem.scheduleitem);
		}
	}
	
    /**
     * Returns -1 when db or listId is null or the list is empty. Otherwise it deletes with one
     * bound placeholder per id, so two ids give "scheduleitemidentity IN (?,?)", and returns the
     * count from delete.
     */
    public int deleteById(ArrayList<String> listId){
    	int line = -1;
    	if (db != null && listId != null)
		{	
    		int size = listId.size();
    		if (size!=0)
			{
    			String[] strings = new String[size];
    			// one placeholder per id
    			StringBuilder placeholders = new StringBuilder();
        		for (int i = 0; i < size; i++) {
        			strings[i] = listId.get(i);
        			if (i > 0) placeholders.append(',');
        			placeholders.append('?');
    			}
        		line = db.delete(TABLE_ITEM, SCHEDULEITEMIDENTITY+" IN ("+placeholders+")",strings);
			}
    		
		}
		return line;
    }
	
	public int deleteAll()
	{	
		int line = 0;
		if (db!= null)
		{
			// A null where clause clears the whole table; 0 is returned when db is null.
			line = db.delete(TABLE_ITEM, null, null);
			Logger.errorTagged("InformationDB","删除 lines="+line);
		}
		return line;
	}
}
