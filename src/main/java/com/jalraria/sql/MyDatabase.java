/*
 * Keeps a local SQLite copy of server data for the app. The constructor calls init first, which
 * may delete the database file once per app version and, if the file cannot then be opened, copies
 * it from a bundled raw resource; only after that is the file opened read-write into m_DB. read
 * and getUpdateTime scan a table's rows and return the largest updatetime found, while write, del1
 * and writeToDatabase merge incoming records into tables, comparing updatetime values so older
 * data does not replace newer data. Table and column names are built into SQL text, while values
 * are passed as bound arguments.
 */
package com.jalraria.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.jalraria.basedata.MyApplication;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.quaretor.base.MyUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据库操作
 */
public class MyDatabase
{

    /** 标签：缓存清理，配置文件中 */
    public static final String SETTINGS_TAG_CACHE_CLEAR = "cache_clear";

    public String m_strUpdatetime;
    private MyApplication app = null;
    /**
     * Raw resource id of the bundled database that copyFile writes out when the on-disk file
     * cannot be opened.
     */
    private int m_nResourceDB = 0;
    /**
     * Stays null if the open in the constructor fails; read, write, del1 and getUpdateTime then
     * return early without touching the database.
     */
    public SQLiteDatabase m_DB = null;

    public MyDatabase(String strName, MyApplication mApp, int nDBRes)
    {
        m_nResourceDB = nDBRes;
        app = mApp;
        String dbFolder = app.path + "database/";
        // init must run before the open below, because it may delete the file and copy a fresh one
        // into place.
        init(dbFolder, strName, mApp.getApplicationContext());

        try
        {
            // A failure to open is swallowed here, leaving m_DB null.
            m_DB = SQLiteDatabase.openDatabase(dbFolder + strName, null, SQLiteDatabase.OPEN_READWRITE);
        }
        catch (SQLiteException e)
        {
        }
    }

    /**
     * 初始化数据库
     */
    private void init(String DBPath, String DBName, Context context)
    {
        String strAppVersion = app.getVersionName();
        // The flag is stored under a key for the current app version, so the clearing below
        // happens at most once per version.
        boolean bCacheClear = Boolean.valueOf(MyApplication.g_conf.getValue(strAppVersion, SETTINGS_TAG_CACHE_CLEAR, "false"));

        // 清理缓存
        if ((bCacheClear == false) && app.m_bCacheClear)
        {
            // The flag is set and saved before the file is deleted, so a later start with the same
            // version skips this step.
            MyApplication.g_conf.setValue(strAppVersion, SETTINGS_TAG_CACHE_CLEAR, "true");
            MyApplication.g_conf.save();

            File fileDatabase = new File(DBPath + DBName);
            if (fileDatabase.isFile())
            {
                fileDatabase.delete();
            }
        }
        SQLiteDatabase database = null;
        try
        {
            // This open only tests whether a readable database file exists; a missing or
            // just-deleted file throws and leads to the copy below.
            database = SQLiteDatabase.openDatabase(DBPath + DBName, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        }
        catch (SQLiteException e)
        {
        }
        if (database != null)
        {
            database.close();
        }
        else
        {
            // The file could not be opened, so the bundled copy is written to the same path.
            copyFile(DBPath, DBName, context);
        }
    }

    /**
     * 拷贝文件
     */
    public void copyFile(String DBPath, String DBName, Context context)
    {
        File f = new File(DBPath);
        if (!f.exists())
        {
            // mkdir creates only the last directory level, so the parent of DBPath must already
            // exist.
            f.mkdir();
        }

        InputStream is = null;
        FileOutputStream fos = null;
        try
        {
            is = context.getResources().openRawResource(this.m_nResourceDB);
            fos = new FileOutputStream(DBPath + DBName);
            byte[] buffer = new byte[1024];
            int count = 0;
            // Copies in 1024-byte chunks until read returns -1 at the end of the resource.
            while ((count = is.read(buffer)) > 0)
            {
                fos.write(buffer, 0, count);
                fos.flush();
            }

            fos.close();
            // Clearing fos after a clean close lets the catch block tell a finished copy from one
            // that broke partway.
            fos = null;
            is.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            CommonUtils.closeQuietly(fos);
            CommonUtils.closeQuietly(is);
            // fos is still set only if the output file was opened but the copy did not finish, so
            // the partial file is removed; if the output could not be opened at all there is
            // nothing to delete.
            if (fos != null)
            {
                new File(DBPath + DBName).delete();
            }
        }
    }

    /**
     * 读取客户列表信息
     * 
     * @param table
     *            数据库表名
     * @param pkName
     *            记录主键名
     * @param condition
     *            检索条件
     * @param tableData
     *            检索结果
     * @return 新的更新时间
     */
    public String read(String table, String pkName, String condition, HashMap<String, HashMap<String, String>> tableData)
    {
        String strReturnUpdatetime = null;
        String strSQL = null;

        if (m_DB == null || table == null || pkName == null || tableData == null)
        {
            return strReturnUpdatetime;
        }

        Cursor cursor = null;
        try
        {
            List<String> listColumnName = new ArrayList<String>();

            // 获取表格数据
            strSQL = String.format("PRAGMA table_info(%1$s);", table);
            cursor = m_DB.rawQuery(strSQL, null);

            // 获取表格字段名称列表
            while (cursor.moveToNext())
            {
                listColumnName.add(cursor.getString(cursor.getColumnIndex("name")));
            }
            cursor.close();

            strSQL = String.format("SELECT * FROM %1$s", table);

            // A null or empty condition selects every row of the table.
            if (condition != null && condition.length() > 0)
            {
                strSQL = String.format("%1$s WHERE %2$s;", strSQL, condition);
            }

            cursor = m_DB.rawQuery(strSQL, null);

            // 遍历有效数据行，更新列表信息
            while (cursor.moveToNext())
            {
                HashMap<String, String> tableItem = new HashMap<String, String>();

                // 构造字段信息，并获取当前条目中最大的更新时间
                for (int j = 0; j < listColumnName.size(); j++)
                {
                    String key = listColumnName.get(j);
                    tableItem.put(key, cursor.getString(cursor.getColumnIndex(key)));

                    if (key.equals("updatetime"))
                    {
                        String strUpdatetime = cursor.getString(cursor.getColumnIndex(key));
                        // The row's value replaces the running maximum only when dateCompare
                        // reports it as greater; the first comparison is made against null.
                        if (MyUtil.dateCompare(strUpdatetime, strReturnUpdatetime, 0) > 0)
                        {
                            strReturnUpdatetime = strUpdatetime;
                        }
                    }
                }

                // A row with no datastatus column counts as 0 and is skipped; a value that is not
                // an integer throws, which ends the scan in the catch block.
                int nDataStatus = 0;
                String strDataStatus = tableItem.get("datastatus");
                if (strDataStatus != null)
                {
                    nDataStatus = Integer.parseInt(strDataStatus);
                }

                String pkValue = tableItem.get(pkName);

                // Only rows with a primary key and a positive datastatus reach tableData; for
                // example, datastatus "1" is kept and "0" is dropped.
                if (pkValue != null && nDataStatus > 0)
                {
                    HashMap<String, String> item = tableData.get(pkValue);
                    // A key not yet in tableData is always added. An existing entry is replaced
                    // only when dateCompare of its updatetime against this row's is negative.
                    if (item != null && MyUtil.dateCompare(item.get("updatetime"), tableItem.get("updatetime"), 0) >= 0)
                    {

                    }
                    else
                    {
                        tableData.put(pkValue, tableItem);
                    }
                }
            }
            cursor.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return strReturnUpdatetime;
    }

    /**
     * 更新数据
     */
    public boolean write(HashMap<String, String> tableItem, String table, String pkName)
    {
        boolean bResult = false;

        if (m_DB != null && tableItem != null && table != null && pkName != null)
        {
            String pkValue = tableItem.get(pkName);
            if (pkValue == null)
            {
                return bResult;
            }

            try
            {
                List<String> listColumnName = new ArrayList<String>();
                Cursor cursor = null;

                // 获取表格数据
                String strSQL = String.format("PRAGMA table_info(%1$s);", table);
                cursor = m_DB.rawQuery(strSQL, null);

                // 获取表格字段名称列表
                while (cursor.moveToNext())
                {
                    listColumnName.add(cursor.getString(cursor.getColumnIndex("name")));
                }
                cursor.close();

                boolean bExist = false;
                String strUpdatetimeLocal = "";

                // 获取本地数据
                strSQL = String.format("SELECT %1$s,updatetime FROM %2$s WHERE %3$s=?", pkName, table, pkName);
                cursor = m_DB.rawQuery(strSQL, new String[] { pkValue });
                if (cursor.moveToNext())
                {
                    bExist = true;
                    strUpdatetimeLocal = cursor.getString(cursor.getColumnIndex("updatetime"));
                }
                cursor.close();

                // 如果数据记录不存在，则插入本地数据库
                if (bExist == false)
                {
                    String strColumnName = null;
                    String strColumnValue = null;
                    List<Object> listValues = new ArrayList<Object>();

                    // Builds the column and placeholder lists together; for example, columns [id,
                    // name, updatetime] and an item {id: 1, name: a, extra: x} give INSERT INTO
                    // t(id,name) VALUES(?,?) with bound values 1 and a.
                    for (int k = 0; k < listColumnName.size(); k++)
                    {
                        if (tableItem.get(listColumnName.get(k)) != null)
                        {
                            if (strColumnName == null)
                            {
                                strColumnName = listColumnName.get(k);
                                strColumnValue = "?";
                            }
                            else
                            {
                                strColumnName = String.format("%1$s,%2$s", strColumnName, listColumnName.get(k));
                                strColumnValue = String.format("%1$s,?", strColumnValue);
                            }
                            listValues.add(tableItem.get(listColumnName.get(k)));
                        }
                    }

                    strSQL = String.format("INSERT INTO %1$s(%2$s) VALUES(%3$s)", table, strColumnName, strColumnValue);
                    m_DB.execSQL(strSQL, listValues.toArray());
                    return true;
                }
                // 本地数据时间小于更新时间时，才更新数据记录
                else if (strUpdatetimeLocal == null || strUpdatetimeLocal.compareTo(tableItem.get("updatetime")) <= 0)
                {
                    String strUpdate = null;
                    List<Object> listValues = new ArrayList<Object>();

                    // 构造字段信息
                    for (int k = 0; k < listColumnName.size(); k++)
                    {
                        if (tableItem.get(listColumnName.get(k)) != null)
                        {
                            if (strUpdate == null)
                            {
                                strUpdate = String.format("%1$s=?", listColumnName.get(k));
                            }
                            else
                            {
                                strUpdate = String.format("%1$s,%2$s=?", strUpdate, listColumnName.get(k));
                            }
                            listValues.add(tableItem.get(listColumnName.get(k)));
                        }
                    }
                    // The key value is added last so that it binds to the placeholder in the WHERE
                    // clause after all the SET values.
                    listValues.add(pkValue);
                    strSQL = String.format("UPDATE %1$s SET %2$s WHERE %3$s=?", table, strUpdate, pkName);
                    m_DB.execSQL(strSQL, listValues.toArray());

                    return true;
                }
                else
                {
                    // The local row is newer, so nothing is written, but this still counts as
                    // success.
                    return true;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
        return bResult;
    }

    /**
     * 删除数据
     */
    public boolean del1(String table, String pkName, String pkValue, String updatetime, int datastatus)
    {
        boolean bResult = true;
        String strSQL = null;

        if (m_DB == null || table == null || pkName == null || pkValue == null || updatetime == null)
        {
            bResult = false;
        }
        else
        {
            try
            {
                strSQL = String.format("SELECT %1$s FROM %2$s WHERE %3$s=?", pkName, table, pkName);
                Object[] bindArgs = new Object[] { pkValue };
                Cursor cursor = m_DB.rawQuery(strSQL, new String[] { pkValue });
                if (cursor.getCount() > 0)
                {
                    // datastatus is formatted into the SQL as an integer, while updatetime and the
                    // key value are bound.
                    strSQL = String.format("UPDATE %1$s SET datastatus=%2$d,updatetime=? WHERE %3$s=?", table, datastatus, pkName);
                    bindArgs = new Object[] { updatetime, pkValue };
                }
                cursor.close();
                m_DB.execSQL(strSQL, bindArgs);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                bResult = false;
            }
        }

        return bResult;
    }

    /**
     * 将Json数据写入本地数据库
     * 
     * @param jsonData
     *            Json数据
     * @param table
     *            数据库表名
     */
    public boolean writeToDatabase(JSONObject jsonData, String table, String index)
    {
        JSONObject jsTmp = null;

        try
        {
            JSONArray jsonRecords = jsonData.getJSONArray("records");

            for (int i = 0; i < jsonRecords.length(); i++)
            {
                jsTmp = jsonRecords.getJSONObject(i);

                HashMap<String, String> hashMapTmp = new HashMap<String, String>();
                Iterator<?> iterator = jsTmp.keys();

                while (iterator.hasNext())
                {
                    String name = iterator.next().toString();
                    String value = jsTmp.getString(name.toString());
                    // For t_customer_2, a key is kept only if its name appears anywhere in the
                    // create statement text. This is a substring test, so a key such as name also
                    // matches inside username.
                    if ("t_customer_2".equals(table))
                    {
                        String newtable = "create table if not exists t_customer_2(clinicuniqueid text,customerid text,userid text,username text,ownerdoctorid text,ownerdoctorname text,patientid text,name text,picture text,sex text,age text ,birthday text,mobile text,phone text,email text,address text,blood text,occupation text,idnumber text,insurancenumber text,allergichistory text,diseasehistory text,advancepay int,remark text,recentdate datetime,recentinfo text,datastatus int,updatetime datetime,img int,vip text,vipcardid text,treatment text,debts int,class text,dictionaryidentity text,firstdate datetime,referraldate datetime, pinyin text,vipgrade text,doctorid text,dictdescribe text,payment text,doctorname text);";
                        if (newtable.contains(name))
                        {
                            hashMapTmp.put(name, value);
                        }
                    }
                    else
                    {
                        hashMapTmp.put(name, value);
                    }
                }
                write(hashMapTmp, table, index);
            }

            // 处理缓存数据
            if (jsonData.has("cache"))
            {
                JSONArray jsonCache = jsonData.getJSONArray("cache");

                for (int i = 0; i < jsonCache.length(); i++)
                {
                    JSONObject jsonCacheItem = jsonCache.getJSONObject(i);

                    int nDataStatus = jsonCacheItem.getInt("datastatus");
                    if (nDataStatus == 0)
                    {
                        String strTable = jsonCacheItem.getString("table");
                        String strKeyName = jsonCacheItem.getString("keyname");
                        String strKeyValue = jsonCacheItem.getString("keyvalue");

                        // The table and key names in the cache entry are quoted as identifiers
                        // before they are placed into the SQL, and the key value is bound.
                        String strSQL = String.format("DELETE FROM %1$s WHERE %2$s=?;", quoteIdentifier(strTable), quoteIdentifier(strKeyName));

                        m_DB.execSQL(strSQL, new Object[] { strKeyValue });
                    }
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return false;
        }
        return true;
    }
    
    /**
     * Wraps the name in double quotes and doubles any quote inside it; for example, a"b becomes
     * "a""b".
     */
    private static String quoteIdentifier(String name)
    {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /**
     * Text for creating t_customer_group; if not exists makes running it again harmless.
     */
    public final String sql_create_customer_group = "create table if not exists t_customer_group(dictionaryuniqueid text,clinicuniqueid text,"
            + "dictionaryidentity text,dictionaryname text,dictionarytype text,displayorder int,datastatus int, updatetime datetime ,CustomerNum int);";
    
    /**
     * 创建表t_customer_group
     */
    public void createCustomerGroup()
    {
        // Errors are printed rather than thrown, so callers cannot tell whether the table was
        // created.
        try
        {
            m_DB.execSQL(sql_create_customer_group);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Lists the same columns as the text that writeToDatabase uses to filter t_customer_2 keys.
     */
    public final String sql_create_customer_new = "create table if not exists t_customer_2(clinicuniqueid text,customerid text,userid text,username text,ownerdoctorid text,"
            + "ownerdoctorname text,patientid text,name text,picture text,sex text,age text ,birthday text,mobile text,phone text,email text,address text,blood text,"
            + "occupation text,idnumber text,insurancenumber text,allergichistory text,diseasehistory text,advancepay int,remark text,recentdate datetime,recentinfo text,"
            + "datastatus int,updatetime datetime,img int,vip text,vipcardid text,treatment text,debts int,class text,dictionaryidentity text,firstdate datetime,"
            + "referraldate datetime, pinyin text,vipgrade text,doctorid text,dictdescribe text,payment text,doctorname text);";
    
    /**
     * 创建表t_customer_2
     */
    public void createCustomerNew()
    {
        try
        {
            m_DB.execSQL(sql_create_customer_new);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * 获取数据库信息
     * 
     * @param table
     *            数据库表名
     * @param condition
     *            检索条件
     * @return 新的更新时间
     */
    public String getUpdateTime(String table, String condition)
    {
        String strReturnUpdatetime = null;
        String strSQL = null;

        if (m_DB == null)
        {
            return strReturnUpdatetime;
        }
        
        try
        {
            List<String> listColumnName = new ArrayList<String>();
            Cursor cursor = null;

            // 获取表格数据
            strSQL = String.format("PRAGMA table_info(%1$s);", table);
            cursor = m_DB.rawQuery(strSQL, null);

            // 获取表格字段名称列表
            while (cursor.moveToNext())
            {
                listColumnName.add(cursor.getString(cursor.getColumnIndex("name")));
            }
            cursor.close();

            strSQL = String.format("SELECT * FROM %1$s", table);

            if (condition != null && condition.length() > 0)
            {
                strSQL = String.format("%1$s WHERE %2$s;", strSQL, condition);
            }

            cursor = m_DB.rawQuery(strSQL, null);

            // 遍历有效数据行，更新列表信息
            while (cursor.moveToNext())
            {
                // 获取当前条目中最大的更新时间
                for (int j = 0; j < listColumnName.size(); j++)
                {
                    String key = listColumnName.get(j);

                    if (key.equals("updatetime"))
                    {
                        String strUpdatetime = cursor.getString(cursor.getColumnIndex(key));
                        if (MyUtil.dateCompare(strUpdatetime, strReturnUpdatetime, 0) > 0)
                        {
                            strReturnUpdatetime = strUpdatetime;
                        }
                    }
                }
            }
            cursor.close();
            
        }
        catch (Exception e)
        {
            // On an exception the cursor is not closed here, and the maximum found so far is
            // returned.
            e.printStackTrace();
        }
        return strReturnUpdatetime;
    }
}
