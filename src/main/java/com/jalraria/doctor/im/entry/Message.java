/*
 * Holds a chat message's routing, timing and status fields plus one typed content object. fromJson
 * copies each key that is present and leaves absent fields as they were. It then picks the content
 * class from objectname, so objectname must already be set, from the same JSON or an earlier call,
 * before content is parsed. copy assigns all seventeen fields from another message and shares its
 * content object instead of building a new one.
 */
package com.jalraria.doctor.im.entry;

import android.text.TextUtils;

import com.jalraria.doctor.app.bean.UserInfo;
import com.jalraria.doctor.app.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Message {
	private int sentdiretion;
	private int isshow;
	private String senderuserid;
	private String messageuid;
	private String formattime;
	private String senttime;
	private String objectname;

	private String updatetime;
	private String targetid;
	private String extra;
	private String conversationtype;
	private String messageid;
	private String role;

	private int status;
	private int datastatus;
	private int issue;

	/**
	 * When fromJson fills this, it holds a TextMessage, ImageMessage, VoiceMessage or
	 * CommandMessage, chosen by objectname.
	 */
	private MessageContent content;

	/**
	 * Reads go through the getters, so a null extra, messageuid, objectname or role in the source
	 * arrives here as an empty string, and the source's own field is also set to that empty
	 * string.
	 */
	public void copy(Message msg) {
		setIsshow(msg.getIsshow());
		setRole(msg.getRole());
		setContent(msg.getContent());

		setTargetid(msg.getTargetid());
		setObjectname(msg.getObjectname());
		setSenderuserid(msg.getSenderuserid());

		setSenttime(msg.getSenttime());
		setFormattime(msg.getFormattime());
		setMessageuid(msg.getMessageuid());

		setConversationtype(msg.getConversationtype());
		setExtra(msg.getExtra());

		setDatastatus(msg.getDatastatus());
		setUpdatetime(msg.getUpdatetime());
		setStatus(msg.getStatus());

		setSentdiretion(msg.getSentdiretion());
		setMessageid(msg.getMessageid());
		setIssue(msg.getIssue());
	}

	/**
	 * Returns false only on JSONException, after printing its stack trace; fields set before the
	 * failure keep their new values, so a partial update is possible.
	 */
	public boolean fromJson(JSONObject jsonObj) {

		try {
			if (jsonObj.has("isshow")) {
				setIsshow(jsonObj.getInt("isshow"));
			}
			if (jsonObj.has("targetid")) {
				setTargetid(jsonObj.getString("targetid"));
			}
			if (jsonObj.has("objectname")) {
				setObjectname(jsonObj.getString("objectname"));
			}
			if (jsonObj.has("role")) {
				setRole(jsonObj.getString("role"));
			}
			// issue becomes -1 when the value is JSON null or an empty string; otherwise its text
			// is parsed as a decimal int, so "7" gives 7.
			if (jsonObj.has("issue")) {
				String issueStr = jsonObj.getString("issue");
				if (jsonObj.isNull("issue") || TextUtils.isEmpty(issueStr)) {
					setIssue(-1);
				} else {
					setIssue(Integer.parseInt(issueStr));
				}
			}
			if (jsonObj.has("senderuserid")) {
				setSenderuserid(jsonObj.getString("senderuserid"));
			}
			if (jsonObj.has("senttime")) {
				setSenttime(jsonObj.getString("senttime"));
			}
			if (jsonObj.has("formattime")) {
				setFormattime(jsonObj.getString("formattime"));
			}
			if (jsonObj.has("messageuid")) {
				setMessageuid(jsonObj.getString("messageuid"));
			}
			if (jsonObj.has("conversationtype")) {
				setConversationtype(jsonObj.getString("conversationtype"));
			}
			if (jsonObj.has("extra")) {
				setExtra(jsonObj.getString("extra"));
			}
			if (jsonObj.has("updatetime")) {
				setUpdatetime(jsonObj.getString("updatetime"));
			}
			if (jsonObj.has("messageid")) {
				setMessageid(jsonObj.getString("messageid"));
			}
			if (jsonObj.has("datastatus")) {
				setDatastatus(jsonObj.getInt("datastatus"));
			}
			// content arrives as a string that holds JSON. objectname is read earlier in this
			// method, so a tag in the same object is already in place before matching.
			if (jsonObj.has("content")) {
				String contentStr = jsonObj.getString("content");
				// Only when CommonUtils accepts the string is objectname matched against the four
				// type tags; any other tag leaves content unchanged.
				if (CommonUtils.isJsonString(contentStr)) {
					JSONObject contentObj = new JSONObject(contentStr);
					String obectName = getObjectname();
					if (obectName.equals("EC:TxtMsg")) {
						TextMessage textMessage = null;
						// An existing content object is reused and refilled, so a second fromJson
						// call updates it in place; a new object is made only when content is
						// null. The other three branches follow the same pattern.
						if (getContent() == null) {
							textMessage = new TextMessage();
						} else {
							textMessage = (TextMessage) getContent();
						}

						textMessage.fromJson(contentObj);
						setContent(textMessage);
					} else if (obectName.equals("EC:ImgMsg")) {
						ImageMessage imageMessage = null;
						if (getContent() == null) {
							imageMessage = new ImageMessage();
						} else {
							imageMessage = (ImageMessage) getContent();
						}

						imageMessage.fromJson(contentObj);
						setContent(imageMessage);
					} else if (obectName.equals("EC:VocMsg")) {
						VoiceMessage voiceMessage = null;
						if (getContent() == null) {
							voiceMessage = new VoiceMessage();
						} else {
							voiceMessage = (VoiceMessage) getContent();
						}

						voiceMessage.fromJson(contentObj);
						setContent(voiceMessage);
					} else if (obectName.equals("EC:CmdMsg")) {
						// 命令类型
						CommandMessage comandMessage = null;
						if (getContent() == null) {
							comandMessage = new CommandMessage();
						} else {
							comandMessage = (CommandMessage) getContent();
						}

						comandMessage.fromJson(contentObj);
						setContent(comandMessage);
					}
				}else{
					// Content that is not JSON replaces any earlier content with a fixed text
					// message, role "4", an empty extra and a sender built here.
					Message msg = this;
					// 设置角色
					msg.setRole("4");

					// 设置医生端的消息提示
					TextMessage textMessage = new TextMessage();
					String str = "老师开始了吗？";
					textMessage.setText(str);
					textMessage.setExtra("");
					UserInfo userInfo = new UserInfo();
					userInfo.setPicture("#$#");
					userInfo.setName("用户(null)");
					userInfo.setUserid("41544545521155");
					textMessage.setUserInfo(userInfo);
					msg.setContent(textMessage);
				}
			}
			// Success is reported even when no content key was present.
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	// get and set method
	public MessageContent getContent() {
		return content;
	}

	public String getConversationtype() {
		return conversationtype;
	}

	public int getDatastatus() {
		return datastatus;
	}

	public String getExtra() {
		// Null becomes an empty string here and in the messageuid and role getters.
		if (extra == null) {
			extra = "";
		}
		return extra;
	}

	public String getFormattime() {
		return formattime;
	}

	public int getIsshow() {
		return isshow;
	}

	public int getIssue() {
		return issue;
	}

	public String getMessageid() {
		return messageid;
	}

	public String getMessageuid() {
		if (messageuid == null) {
			messageuid = "";
		}
		return messageuid;
	}

	public String getObjectname() {
		// The empty default lets fromJson call equals on objectname without a null check; an unset
		// tag matches no content type.
		if (objectname == null) {
			objectname = "";
		}
		return objectname;
	}

	public String getRole() {
		if (role == null) {
			role = "";
		}
		return role;
	}

	public String getSenderuserid() {
		return senderuserid;
	}

	public int getSentdiretion() {
		return sentdiretion;
	}

	public String getSenttime() {
		return senttime;
	}

	public int getStatus() {
		return status;
	}

	public String getTargetid() {
		return targetid;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setContent(MessageContent content) {
		this.content = content;
	}

	public void setConversationtype(String conversationtype) {
		this.conversationtype = conversationtype;
	}

	public void setDatastatus(int datastatus) {
		this.datastatus = datastatus;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public void setFormattime(String formattime) {
		this.formattime = formattime;
	}

	public void setIsshow(int isshow) {
		this.isshow = isshow;
	}

	public void setIssue(int issue) {
		this.issue = issue;
	}

	public void setMessageid(String messageid) {
		this.messageid = messageid;
	}

	public void setMessageuid(String messageuid) {
		this.messageuid = messageuid;
	}

	public void setObjectname(String objectname) {
		this.objectname = objectname;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public void setSenderuserid(String senderuserid) {
		this.senderuserid = senderuserid;
	}

	public void setSentdiretion(int sentdiretion) {
		this.sentdiretion = sentdiretion;
	}

	public void setSenttime(String senttime) {
		this.senttime = senttime;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTargetid(String targetid) {
		this.targetid = targetid;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

}
