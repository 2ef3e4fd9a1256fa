/*
 * Reads and writes appointment rows in the local SQLite table t_schedule, one column per field of
 * E0_APPOINTMENT. The caller supplies the SQLiteDatabase, and each method checks it for null
 * before use. Both query methods build an appointment the same way, trimming the item list and
 * deriving a start~end duration and a numeric status. queryAppointments also leaves out status 4
 * and 5, marks overdue rows as status 2 and returns the largest updatetime it read.
 */
package com.jalraria.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalraria.doctor.app.basedata.AppConst;
import com.jalraria.protocol.E0_APPOINTMENT;
import com.jalraria.doctor.app.utils.Logger;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 *	预约表的操作
 */
public class AppointmentDB
{
	private final String TABLE_APPOINTMENT = "t_schedule"; // 本地数据库的表名
	public final String SCHEDULEIDENTITY = "scheduleidentity";
	public final String CLINICID = "clinicid"; // 当前门店的编号
	public final String DOCTORID = "doctorid";
	public final String DOCTORNAME = "doctorname";
	public final String CUSTOMERID = "customerid";
	public final String CUSTOMERNAME = "customername";
	public final String ITEMS = "items";
	public final String REMARK = "remark";
	public final String DATE = "date";
	public final String STARTTIME = "starttime";
	public final String ENDTIME = "endtime";
	public final String STATUS = "status";
	public final String CONFIRM = "confirm";
	public final String ARRIVETIME = "arrivetime";
	public final String DATASTATUS = "datastatus";
	public final String UPDATETIME = "updatetime";
	
	
	private SQLiteDatabase db;

	public AppointmentDB(SQLiteDatabase db)
	{
		this.db = db;

	}
	
	/**查询表*/
	public String queryAppointments(String selection , HashMap<String,E0_APPOINTMENT> mapResult) 
	{
		String strUpdatetime = null;
		if (db == null)
			return strUpdatetime;
		Cursor cursor = null;
		try
		{
			cursor = db.query(TABLE_APPOINTMENT, null, selection, null, null, null, null, null);
			
			if (cursor != null)
			{
				// Captured once, so every row is compared with the same moment.
				Date m_date = new Date();
				Date m_date2 = null;
				while (cursor.moveToNext())
				{	
					E0_APPOINTMENT vapp = new E0_APPOINTMENT();
					vapp.scheduleidentity = cursor.getString(cursor.getColumnIndex(SCHEDULEIDENTITY));
					vapp.clinicid = cursor.getString(cursor.getColumnIndex(CLINICID));
					vapp.doctorid = cursor.getString(cursor.getColumnIndex(DOCTORID));
					vapp.doctorname = cursor.getString(cursor.getColumnIndex(DOCTORNAME));
					vapp.customerid = cursor.getString(cursor.getColumnIndex(CUSTOMERID));
					vapp.customername = cursor.getString(cursor.getColumnIndex(CUSTOMERNAME));
					vapp.items = cursor.getString(cursor.getColumnIndex(ITEMS));
					vapp.remark = cursor.getString(cursor.getColumnIndex(REMARK));
					vapp.date = cursor.getString(cursor.getColumnIndex(DATE));
					vapp.starttime = cursor.getString(cursor.getColumnIndex(STARTTIME));
					vapp.endtime = cursor.getString(cursor.getColumnIndex(ENDTIME));
					vapp.status = cursor.getString(cursor.getColumnIndex(STATUS));
					vapp.confirm = cursor.getString(cursor.getColumnIndex(CONFIRM));
					vapp.arrivetime = cursor.getString(cursor.getColumnIndex(ARRIVETIME));
					vapp.datastatus = cursor.getString(cursor.getColumnIndex(DATASTATUS));
					vapp.updatetime = cursor.getString(cursor.getColumnIndex(UPDATETIME));
					//进行一些转换
					if(vapp.items != null)
					{
						int index = vapp.items.lastIndexOf(",");
						if(index == vapp.items.length() - 1)
						{
							vapp.items = vapp.items.substring(0,index);
						}
					}
					//转换时间格式
					String start = vapp.starttime;
					String end = vapp.endtime;
					if(vapp.starttime != null)
					{
						int index1 = start.indexOf(" ");
						int index2 = start.lastIndexOf(":");
						if(index1 > 0 && index2 > 0 && index2 > index1)
						start = start.substring(index1+1,index2);
					}
					if(vapp.endtime != null)
					{
						int index1 = end.indexOf(" ");
						int index2 = end.lastIndexOf(":");
						if(index1 > 0 && index2 > 0 && index2 > index1)
						end = end.substring(index1+1,index2);
					}
					vapp.duration = start + "~"+end;
					
					//状态
					if(vapp.status != null)
					{
						try
						{
							vapp.nStatus = Integer.valueOf(vapp.status);
						}
						catch(NumberFormatException e)
						{
							
						}
					}
					// Rows with status 4 or 5 stay out of mapResult but are still logged and still
					// count toward the returned updatetime.
					if (vapp.nStatus != 4 && vapp.nStatus != 5)
					{
						mapResult.put(vapp.scheduleidentity, vapp);
					
						m_date2 = null;
						try
						{
							// The overdue change below is made only on the in-memory object, never
							// written back to the table; a null or unparseable start time skips
							// it.
							if (vapp.starttime != null)
								m_date2 = AppConst.sdf.parse(vapp.starttime);
						} catch (ParseException e)
						{
							e.printStackTrace();
						}
						if (m_date2 != null && m_date2.getTime() < m_date.getTime()
								&& vapp.nStatus != 3)// 当前时间已经超过预约时间而且没有到诊，表示未到诊
						{
							vapp.nStatus = 2;
							vapp.status = "2";
						}
					}
					Logger.errorTagged("本地数据库查询预约",vapp.toString());
					// updatetime is compared as text, which matches time order only when every
					// value has the same fixed-width format; a null value never replaces a
					// non-null maximum.
					if (strUpdatetime == null){
						strUpdatetime = vapp.updatetime;
					}
					else if (vapp.updatetime != null && vapp.updatetime.compareTo(strUpdatetime) > 0)
					{
						strUpdatetime = vapp.updatetime;
					}
				}
			}
		} 
		catch (Exception e)
		{
			// Any failure ends the scan early: rows already put in mapResult stay there, and the
			// maximum found so far is returned.
			Logger.errorTagged("",e.toString());
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
		return strUpdatetime;
	}
	
	
	/**根据id查询数据，每次只有找一个数据*/
	public E0_APPOINTMENT queryById(String scheduleid)
	{
		if (db == null)
			return null;
		String selection = SCHEDULEIDENTITY + " = ?";
		String[] selectionArgs = {scheduleid};
		Cursor cursor = null;
		try
		{
			cursor = db.query(TABLE_APPOINTMENT, null, selection, selectionArgs, null, null, null, null);
			if (cursor != null)
			{
				while (cursor.moveToNext())
				{
					E0_APPOINTMENT vapp = new E0_APPOINTMENT();
					vapp.scheduleidentity = cursor.getString(cursor.getColumnIndex(SCHEDULEIDENTITY));
					vapp.clinicid = cursor.getString(cursor.getColumnIndex(CLINICID));
					vapp.doctorid = cursor.getString(cursor.getColumnIndex(DOCTORID));
					vapp.doctorname = cursor.getString(cursor.getColumnIndex(DOCTORNAME));
					vapp.customerid = cursor.getString(cursor.getColumnIndex(CUSTOMERID));
					vapp.customername = cursor.getString(cursor.getColumnIndex(CUSTOMERNAME));
					vapp.items = cursor.getString(cursor.getColumnIndex(ITEMS));
					vapp.remark = cursor.getString(cursor.getColumnIndex(REMARK));
					vapp.date = cursor.getString(cursor.getColumnIndex(DATE));
					vapp.starttime = cursor.getString(cursor.getColumnIndex(STARTTIME));
					vapp.endtime = cursor.getString(cursor.getColumnIndex(ENDTIME));
					vapp.status = cursor.getString(cursor.getColumnIndex(STATUS));
					vapp.confirm = cursor.getString(cursor.getColumnIndex(CONFIRM));
					vapp.arrivetime = cursor.getString(cursor.getColumnIndex(ARRIVETIME));
					vapp.datastatus = cursor.getString(cursor.getColumnIndex(DATASTATUS));
					vapp.updatetime = cursor.getString(cursor.getColumnIndex(UPDATETIME));
					//进行一些转换
					if(vapp.items != null)
					{
						int index = vapp.items.lastIndexOf(",");
						if(index == vapp.items.length() - 1)
						{
							vapp.items = vapp.items.substring(0,index);
						}
					}
					//转换时间格式
					String start = vapp.starttime;
					String end = vapp.endtime;
					if(vapp.starttime != null)
					{
						int index1 = start.indexOf(" ");
						int index2 = start.lastIndexOf(":");
						if(index1 > 0 && index2 > 0 && index2 > index1)
							start = start.substring(index1+1,index2);
					}
					if(vapp.endtime != null)
					{
						int index1 = end.indexOf(" ");
						int index2 = end.lastIndexOf(":");
						if(index1 > 0 && index2 > 0 && index2 > index1)
							end = end.substring(index1+1,index2);
					}
					vapp.duration = start + "~"+end;
					
					//状态
					if(vapp.status != null)
					{
						try
						{
							vapp.nStatus = Integer.valueOf(vapp.status);
						}
						catch(NumberFormatException e)
						{
							
						}
					}
					// Returning from inside the loop still runs the finally block, so the cursor
					// is closed.
					return vapp;
				}
			}
		} 
		catch (Exception e)
		{
			Logger.errorTagged("", e.toString());
			return null;
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
		return null;
	}
	
	/**插入一个预约到本地数据库*/
	public void insertAppointment(E0_APPOINTMENT vapp)
	{
		if (db == null || vapp == null)
			return;
		ContentValues values = new ContentValues();
		values.put(SCHEDULEIDENTITY,vapp.scheduleidentity);
		values.put(CLINICID,vapp.clinicid);
		values.put(DOCTORID,vapp.doctorid);
		values.put(DOCTORNAME,vapp.doctorname);
		values.put(CUSTOMERID, vapp.customerid);
		values.put(CUSTOMERNAME,vapp.customername);
		values.put(ITEMS,vapp.items);
		values.put(REMARK, vapp.remark);
		values.put(DATE, vapp.date);
		values.put(STARTTIME,vapp.starttime);
		values.put(ENDTIME,vapp.endtime);
		values.put(STATUS,	vapp.status);
		values.put(CONFIRM,	vapp.confirm);
		values.put(ARRIVETIME,	vapp.arrivetime);
		values.put(DATASTATUS,		vapp.datastatus);
		values.put(UPDATETIME,vapp.updatetime);
		long l = db.insert(TABLE_APPOINTMENT, CLINICID, values);
		Logger.errorTagged("添加数据", "l=" + l + "   "+vapp.doctorname + ":"+vapp.customername);
	}
	
	/**批量删除预约*/
	public int deleteById(ArrayList<String> list)
	{
		int deletedRows = -1;
		if (db == null || list == null)
			return deletedRows;
		int n = list.size();
		if (n == 0)
			return deletedRows;
		String[] args = new String[n];
		for (int i = 0; i < n; i++)
		{
			args[i] = list.get(i);
		}
		// 每个id对应一个占位符
		StringBuilder whereClause = new StringBuilder(SCHEDULEIDENTITY + " IN (");
		for (int i = 0; i < n; i++)
		{
			whereClause.append(i == 0 ? "?" : ",?");
		}
		whereClause.append(")");
		deletedRows = db.delete(TABLE_APPOINTMENT, whereClause.toString(), args);
		
		return deletedRows;
	}
	
	/**删除一个预约*/
	public int deleteById(String scheduleid)
	{
		int deletedRows = -1;
		if (db == null || scheduleid == null)
			return deletedRows;
		
		String[] args = {scheduleid};
		String whereClause = SCHEDULEIDENTITY + "=?";
		deletedRows = db.delete(TABLE_APPOINTMENT, whereClause, args);
		
		return deletedRows;
	}
	
	
	/**清空表*/
	public int deleteAll()
	{
		int lines = 0;
		if (db == null)
			return lines;
		lines = db.delete(TABLE_APPOINTMENT, null, null);
		Logger.errorTagged("InformationDB", "删除 lines="+ lines);
		return lines;
	}

}
