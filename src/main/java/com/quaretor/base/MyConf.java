/*
 * Reads a JSON object from the file at the application's PATH plus filename when constructed, and
 * keeps it in memory as session names mapped to objects of name and string value. setValue and
 * getValue change only the in-memory object; the file changes only when save writes the whole
 * object back. A missing, empty or unparsable file leaves an empty object, so the config then
 * behaves as having no values.
 */
package com.quaretor.base;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON configuration stored in a file under the application's PATH, grouped by session.
 */
public class MyConf {
    private String m_path;
    public JSONObject m_jsonObj;
    
    public MyConf(Context ctx,String filename) {
        try
        {
        	MyApplication o = (MyApplication)ctx.getApplicationContext();
            m_path = o.PATH + filename;
 
            String o_data = MyUtil.readFileData(m_path);
            if (o_data != null)
            {
                // The text is turned back into UTF-8 bytes; for a ByteArrayInputStream,
                // available() is the full length, so one read takes everything.
                InputStream o_stream = new ByteArrayInputStream(o_data.getBytes("UTF-8"));
                int nLen = o_stream.available();
                byte[] b = new byte[nLen];
                o_stream.read(b);
                o_stream.close();
 
                String strContext = new String(b, "UTF-8");
                // Empty content falls through to the empty object below.
                if (strContext != null && strContext.length() > 0)
                {
                    m_jsonObj = new JSONObject(strContext);
                    return;
                }
            }
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }

        m_jsonObj = new JSONObject();
    }
 
    /**
     * Overwrites the file with the entire object as one string.
     */
    public void save()
    {
        if (m_jsonObj != null)
            MyUtil.writeFileData(m_path, m_jsonObj.toString());
    }
 
    /**
     * If the session entry exists but is not an object, getJSONObject throws, the error is caught,
     * and a new object replaces that entry.
     */
    public void setValue(String session,String name, String value)
    {
        try
        {
            if (m_jsonObj == null)
                m_jsonObj = new JSONObject();

            JSONObject jsonSession = null;
            try
            {
                if (m_jsonObj.has(session))
                    jsonSession = m_jsonObj.getJSONObject(session);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }          

            if (jsonSession == null)
                jsonSession = new JSONObject();

            jsonSession.put(name, value);		            
            m_jsonObj.put(session,jsonSession);            
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

    }
 
    /**
     * Returns def when the object, session or name is missing or when any lookup throws.
     */
    public String getValue(String session,String name, String def)
    {
        String rstr = def;
        if (m_jsonObj != null)
        {
            try
            {
                if (m_jsonObj.has(session))
                {
                    JSONObject jsonSession = m_jsonObj.getJSONObject(session);
                    if(jsonSession != null)
                    {
                        if(jsonSession.has(name))
                        {
                            String valueString = jsonSession.getString(name);
                            if(valueString != null)
                            {
                                rstr = valueString;
                            }
                        }                       
                    }
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();               
            }
        }
        return rstr;
    }    
}
