/*
 * Extends the IM Message type with chat extras for courses: a forbid flag, a role, an issue, and
 * the quoted reply's message id, sender name, content and issue. fromExtraJson reads these from
 * the message's extra string, which must be JSON for anything to change.
 */
package com.jalraria.doctor.app.bean;

import android.text.TextUtils;

import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.im.entry.Message;

import org.json.JSONException;
import org.json.JSONObject;

public class CollegeMessage extends Message {
	private String premessageuid;
	private String name;
	private String messagecontent;
	private int isSue;
	private boolean showForbid;
	private String role;
	private int replyIssue;
	public CollegeMessage() {
		super();		
	}	

	/**
	 * getRole and setRole here use this class's own role field.
	 */
	@Override
	public String getRole() {
		return role;
	}

	@Override
	public void setRole(String role) {
		this.role = role;
	}

	public int getIsSue() {
		return isSue;
	}

	public void setIsSue(int isSue) {
		this.isSue = isSue;
	}

	public int getReplyIssue() {
		return replyIssue;
	}

	public String getPreMessageuid() {
		return premessageuid;
	}

	public String getName() {
		return name;
	}

	public String getMessagecontent() {
		return messagecontent;
	}

	public boolean getIsForbid() {
		return showForbid;
	}

	public void setIsForbid(boolean showForbid) {
		this.showForbid = showForbid;
	}
	
	public void fromExtraJson(String extra){
		try {
			// Any non-empty extra that passes CommonUtils.isJsonString marks the message forbidden
			// before a key is read. A later JSONException leaves that flag set.
			if(!TextUtils.isEmpty(extra) && CommonUtils.isJsonString(extra)){
				setIsForbid(true);
				JSONObject json = new JSONObject(extra);
				if(json.has("issue")) {
					// setIssue is inherited from Message. The private isSue field here is set only
					// by setIsSue.
					setIssue(json.getInt("issue"));	
				}
				if(json.has("role")) {
					setRole(json.getString("role"));
				}
				
				// reply is used only when its string form passes isJsonString. All four inner keys
				// are then required, and a missing one throws and leaves the reply fields partly
				// set.
				if(json.has("reply") && CommonUtils.isJsonString(json.getString("reply"))){
					JSONObject json_s = json.getJSONObject("reply");
					premessageuid = json_s.getString("messageuid");
					name = json_s.getString("name");
					messagecontent = json_s.getString("messagecontent");
					replyIssue = json_s.getInt("replyissue");		
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
