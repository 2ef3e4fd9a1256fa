/*
 * Extends the base chat receiver: text the superclass does not handle is parsed as JSON, and the
 * funcid inside its "chat" object picks one of five handlers whose result is returned.
 */
package com.jalraria.object;

import com.quaretor.object.REChat;

import org.json.JSONException;
import org.json.JSONObject;

public class Chat extends REChat{
	
	public boolean recvMessage(String strSender,String strText)
	{
		if(super.recvMessage(strSender, strText))
			return true;
		
		// Null or empty input, an unknown funcid or unparsable JSON all yield false.
		if(strSender == null || strText == null || strSender.length() == 0 || strText.length() == 0)
			return false;
		
		boolean bRet = false;
		try {
			JSONObject json = new JSONObject(strText);
			json = json.getJSONObject("chat");
			
			int nFunctionID = json.getInt("funcid");	
			
			if(2001 == nFunctionID)
			{
				bRet = recvMsg(strSender, json);
			}
			else if(2008 == nFunctionID)
			{
				bRet = recvGroupMsg(strSender, json);
			}
			else if(2007 == nFunctionID)
			{
				bRet = recvNotify(json);
			}	
			else if(2003 == nFunctionID)
			{
				bRet = recvAddContentRequest(json);
			}	
			else if(2004 == nFunctionID)
			{
				bRet = recvAddContentResponse(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return bRet;		
	}
}
