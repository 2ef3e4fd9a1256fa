/*
 * Connects the app's chat model to an instant-messaging device SDK. init starts a one-minute save
 * timer and calls CCPCall.init. Its init listener then creates m_device from the user's chat
 * credentials, and the device listener attaches the IM listener once connected. Every outgoing
 * message is a JSON object whose "chat" member carries a funcid, sender and recipient user IDs,
 * and is sent through m_device to the contact's chat ID. Incoming bodies go through recvMessage,
 * which dispatches on funcid to handlers that store items, raise unread counts and post to the
 * handlers inherited from MyChat.
 */
package com.quaretor.object;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.hisun.phone.core.voice.Build;
import com.hisun.phone.core.voice.CCPCall;
import com.hisun.phone.core.voice.Device;
import com.hisun.phone.core.voice.DeviceListener;
import com.hisun.phone.core.voice.listener.OnIMListener;
import com.hisun.phone.core.voice.model.CloopenReason;
import com.hisun.phone.core.voice.model.im.IMAttachedMsg;
import com.hisun.phone.core.voice.model.im.IMCooperMsg;
import com.hisun.phone.core.voice.model.im.IMDismissGroupMsg;
import com.hisun.phone.core.voice.model.im.IMInviterJoinGroupReplyMsg;
import com.hisun.phone.core.voice.model.im.IMInviterMsg;
import com.hisun.phone.core.voice.model.im.IMJoinGroupMsg;
import com.hisun.phone.core.voice.model.im.IMProposerMsg;
import com.hisun.phone.core.voice.model.im.IMQuitGroupMsg;
import com.hisun.phone.core.voice.model.im.IMRemoveMemeberMsg;
import com.hisun.phone.core.voice.model.im.IMReplyJoinGroupMsg;
import com.hisun.phone.core.voice.model.im.IMTextMsg;
import com.hisun.phone.core.voice.model.im.InstanceMsg;
import com.quaretor.base.MyActivity;
import com.quaretor.base.MyUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The suppression covers the String.format calls below, which run without an explicit Locale.
 */
@SuppressLint("DefaultLocale") 
public class REChat  extends MyChat {
	/**
	 * Stays null until m_initListener.onInitialized creates it, and every send in this class goes
	 * through it.
	 */
	public Device m_device;
	
	/**
	 * Host and port are read only when onInitialized builds the device parameters, so changes
	 * after that callback have no effect on the existing device.
	 */
	public  String m_strREST_SERVER_ADDRESS =  "app.cloopen.com";
	public  String m_strREST_SERVER_PORT    =  "8883";
	
	/**
	 * Joins seven fields, each ending in ';': OS name, OS release, a fixed app version literal,
	 * the SDK full version, brand-model, device number and current milliseconds. This gives a
	 * shape like "Android;9;3.6.4;<sdk>;<brand>-<model>;<id>;<millis>;".
	 */
	public   String getUser_Agent() {
		String strReturn = "" ;
		strReturn += ("Android"+";") ;  //手机OS系统
        strReturn += (getOSVersion() + ";");//获得系统版本
        strReturn += ("3.6.4" + ";");//app的版本
    	strReturn += (Build.LIBVERSION.FULL_VERSION + ";") ;//SDK的版本
    	strReturn += (getVendor() + "-" + getDevice() + ";");//手机型号
    	strReturn += (getDevicNO() + ";");//手机设备号
    	// The millisecond timestamp makes the string differ on each call.
    	strReturn += (System.currentTimeMillis() + ";");//系统时间搓
		return strReturn;
	}
	
    /**
     * Uses the telephony device ID first, then the Wi-Fi MAC address, and falls back to a single
     * space when both are null or empty, so the user-agent field is never blank.
     */
    public   String getDevicNO(){   	
    	return !TextUtils.isEmpty(getDeviceId()) ? getDeviceId() : (!TextUtils.isEmpty(getMacAddress()) ? getMacAddress() :" ");
    }

    public   String getDeviceId()
    {
        TelephonyManager telephonyManager = (TelephonyManager)(m_app.getSystemService(Context.TELEPHONY_SERVICE));
        // Returns null when the telephony service is unavailable, which getDevicNO treats as
        // empty.
        return telephonyManager != null ? telephonyManager.getDeviceId() : null;
    }
    
    public   String getMacAddress() 
    {
         WifiManager wifiMan = (WifiManager)m_app.getSystemService(Context.WIFI_SERVICE);
         // Returns null when there is no Wi-Fi service, no connection info or no MAC address.
         if(wifiMan != null) {
        	 WifiInfo wifiInf = wifiMan.getConnectionInfo();
	         return wifiInf != null && wifiInf.getMacAddress() != null ? wifiInf.getMacAddress() : null;
         }
    	 
        return null;
    }
    
    public   String getDevice(){
    	return android.os.Build.MODEL ;
    }
    
    public   String  getVendor() {
    	return android.os.Build.BRAND ;
    }
    
    public   int  getSDKVersion() {
    	return android.os.Build.VERSION.SDK_INT ;
    }
    
    public   String  getOSVersion() {   
    	return android.os.Build.VERSION.RELEASE ;
    }
    
    /**
     * Reads versionName from the package manager and keeps "0.0.0" when the package lookup throws
     * NameNotFoundException.
     */
    public   String getVersion() { //获取当前app的版本号    
    	String strReturn = "0.0.0";    
        try {   
             PackageManager pm=  m_app.getPackageManager(); //获取包管理器        
             PackageInfo packageInfo = pm.getPackageInfo(m_app.getPackageName(), 0); //通过包管理器获取指定包名的包信息        
             strReturn = packageInfo.versionName;    
        } catch (PackageManager.NameNotFoundException e){ //名称没有发现异常      
            e.printStackTrace();    
        }        
       return strReturn;
    }
    
    /**
     * Does nothing for a null reason. Code 230007 gets the fixed cancel text with the code in
     * brackets. Codes 170016 and 170017 show no toast. Any other code shows the reason's own
     * message followed by the code.
     */
    public   void showToastMessage(CloopenReason reason) {
		if (reason != null) {
			if (reason.getReasonCode() == 230007) {
				Toast.makeText(m_app, "语音发送被取消[" + reason.getReasonCode() + "]",
						Toast.LENGTH_SHORT).show();
			} else if (reason.getReasonCode() != 170017
					&& reason.getReasonCode() != 170016) {
				Toast.makeText(m_app, reason.getMessage() + "[" + reason.getReasonCode() + "]", Toast.LENGTH_SHORT).show();
			}
		}
	}
    
    /**
     * Attached to the device in onConnected. Only the send-result and receive callbacks do any
     * work; the others are empty.
     */
    OnIMListener m_onIMListener = new OnIMListener() {

		@Override
		public void onDownloadAttached(CloopenReason arg0, String arg1) {

		}

		@Override
		public void onSendInstanceMessage(CloopenReason reason, InstanceMsg that) {
			// Only text and attachment messages yield an ID. For any other type the ID stays null
			// and the callback does nothing.
			String strMsgID = null;
			if (that instanceof IMTextMsg ) {
				strMsgID = ((IMTextMsg)that).getMsgId();
			} else
			if (that instanceof IMAttachedMsg ) {
				strMsgID = ((IMAttachedMsg)that).getMsgId();
			}
			
			if (strMsgID != null) {
				// The stored outgoing item is looked up under the SDK ID with "_send" appended, so
				// ID "abc" is found as "abc_send".
				strMsgID += "_send";
				HashMap<String, String> msgItem = getMsgItem(strMsgID);
				if (msgItem != null) {
					String strContactID = msgItem.get("contactid");
					// The item's status becomes "fail" or "success" and is saved first. Then, if a
					// message handler is registered, it gets the matching what code with the
					// suffixed msgid and the item's contactid.
					if(reason.isError()) {
						msgItem.put("status", "fail");
					} else {
						msgItem.put("status", "success");
					}
					saveMsgItem(msgItem);
					if (null != m_handlerMsg) {
						Message msg = m_handlerMsg.obtainMessage();
						if(reason.isError()) {
							msg.what = SEND_FAIL_MESSAGE;
						} else {
							msg.what = SEND_SUCCESS_MESSAGE;
						}
						Bundle b = new Bundle();
						b.putString("msgid", strMsgID);
						b.putString("contactid", strContactID);
						msg.setData(b);
						m_handlerMsg.sendMessage(msg);
					}
				}
			}
		}

		@Override
		public void onConfirmIntanceMessage(CloopenReason arg0) {

		}

		@Override
		public void onReceiveInstanceMessage(InstanceMsg that) {
			if(that == null ) {
				return;
			}
			if (that instanceof IMCooperMsg) {
				
				IMCooperMsg aMsg = (IMCooperMsg) that;
                String strSender = aMsg.getSender();
                String strUserData = aMsg.getUserData();
                recvMessage(strSender, strUserData);
        
			} else if (that instanceof IMAttachedMsg) {
				
			} else if (that instanceof IMTextMsg ) {
				IMTextMsg aMsg = (IMTextMsg) that;
                String strSender = aMsg.getSender();
                String strMessage = aMsg.getMessage();
                // If the sender's chat ID is not yet mapped, the sender's user ID is taken from
                // chat.from in the body. The mapping is recorded and a new Contact is registered,
                // so recvMsg's sender check can match it.
                String strUserIDFrom = m_user.m_mapChatID2UserID.get(strSender);
                if (strUserIDFrom == null) {
                	try {
						JSONObject json = new JSONObject(strMessage);
						JSONObject jsonChat = json.getJSONObject("chat");
						String strFrom = jsonChat.getString("from");
						if (strFrom != null) {
							m_user.m_mapChatID2UserID.put(strSender, strFrom);
				        	
							// The contact is put into the contact map immediately. Its display
							// fields are filled only later, when getInfo's callback runs.
							Contact userContact = new Contact(m_app, strFrom);
							userContact.m_strChatID = strSender;
			        		m_app.g_user.m_mapContact.put(userContact.m_strUserID, userContact);
				        	userContact.getInfo(new MyUtil.onListener() {
								@Override
								public void onResult(Object objResult)
								{
									userContact.m_chatStatus.m_nStatus = 0;
									// contactidentity is the 32-character MD5 helper applied to
									// "<own user ID>_<contact user ID>", for example "u1_u2".
									userContact.m_mapContactInfo.put("contactidentity", MyUtil.getMD532Str(m_user.m_strUserID + "_" + userContact.m_strUserID)); 
									userContact.m_mapContactInfo.put("userid", m_app.g_user.m_strUserID);
									userContact.m_mapContactInfo.put("contactid", userContact.m_strUserID);
									userContact.m_mapContactInfo.put("contactrole", "" + userContact.m_role);
									userContact.m_mapContactInfo.put("contactname", userContact.getName());
									userContact.m_mapContactInfo.put("contactpicture", userContact.m_mapInfo.get("picture"));
									// A newly seen sender starts with fixed "new conversation"
									// recent text and the current time. The chat handler is then
									// asked to reload its contacts.
									userContact.m_mapContactInfo.put("recentinfo", "新的对话");
									userContact.m_mapContactInfo.put("recentdate", m_app.g_formatter.format(new Date()));
									
									if (m_app.g_user.m_chat.m_handlerChat != null) {
										m_app.g_user.m_chat.m_handlerChat.sendEmptyMessage(CHAT_INSTALL_CONTACT_MESSAGE);//需更新消息对话内容
									}
								}
							});
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
                }
                recvMessage(strSender, strMessage);
			} else if (that instanceof IMInviterMsg ) {
				
			} else if (that instanceof IMJoinGroupMsg ) {
				
			} else if (that instanceof IMProposerMsg ) {
				
			} else if (that instanceof IMRemoveMemeberMsg ) {
				
			} else if (that instanceof IMReplyJoinGroupMsg ) {
				
			} else if (that instanceof IMDismissGroupMsg ) {
				
			} else if (that instanceof IMQuitGroupMsg ) {
				
			} else if (that instanceof IMInviterJoinGroupReplyMsg ) {
				
			}
		}

		@Override
		public void onFinishedPlaying() {

		}

		@Override
		public void onRecordingAmplitude(double arg0) {

		}

		@Override
		public void onRecordingTimeOut(long arg0) {

		}

	};

	DeviceListener m_deviceListener = new DeviceListener() {

		@Override
		public void onConnected() {
			// IM callbacks start only after this attach, so messages are handled only once the
			// device has connected.
			m_device.setOnIMListener(m_onIMListener);
		}

		@Override
		public void onDisconnect(DeviceListener.Reason arg0) {

		}

		@Override
		public void onFirewallPolicyEnabled() {

		}

		@Override
		public void onReceiveEvents(DeviceListener.CCPEvents arg0) {

		}

	};

	CCPCall.InitListener m_initListener = new CCPCall.InitListener() {

		@Override
		public void onInitialized() {
			Map<String, String> params = new HashMap<String, String>();
			params.put("ccp_key_ip",  m_strREST_SERVER_ADDRESS);
			params.put("ccp_key_port", m_strREST_SERVER_PORT);
			params.put("ccp_key_sid", m_user.m_strChatID);
			params.put("ccp_key_pwd", m_user.m_strChatPassword);
			params.put("ccp_key_subid", m_user.m_strChatUserID);
			params.put("ccp_key_subpwd", m_user.m_strChatUserPassword);
			params.put("ccp_key_useragent", getUser_Agent());
    		m_device = CCPCall.createDevice(m_deviceListener, params);
		}

		@Override
		public void onError(Exception arg0) {

		}

	};
	
    public REChat()
    {
    	super();    	
    }
    
    @Override
    public void init() {
    	try {
    		if (m_timerSaveMsg == null) {
	        	m_timerSaveMsg = new Timer();
        		// Runs on the Timer's own thread, saving all messages and then the contacts.
        		TimerTask timerTaskSaveMsg = new TimerTask() {
					@Override
					public void run() {
						saveMsgAll();
						m_user.saveContact();
					}
				};
				// The first run comes one minute after scheduling and repeats every minute.
				m_timerSaveMsg.schedule(timerTaskSaveMsg, 60*1000, 60*1000); //每分钟保存数据
    		}
    		CCPCall.init(m_app, m_initListener);
    	} catch (Exception ex){
    		ex.printStackTrace();
    	}
    }
    
    /**
     * Returns false without sending unless the contact has both a user ID and a chat ID. The
     * request carries funcid 2003, an empty msgid, and from/to user IDs, and is delivered to the
     * contact's chat ID.
     */
    public boolean sendAddContactRequest(Contact userContact) {
    	boolean bSuccess = false;
    	if (userContact == null || userContact.m_strUserID == null || userContact.m_strChatID == null) {
    		return bSuccess;
    	}
    	
    	try {
			JSONObject json = new JSONObject();    	
			JSONObject jsonChat = new JSONObject();
			jsonChat.put("funcid", 2003);
	    	jsonChat.put("msgid", "");
			jsonChat.put("from", m_user.m_strUserID); //UserID
			jsonChat.put("to", userContact.m_strUserID);		
			json.put("chat", jsonChat);			
			String strMsgID = m_device.sendInstanceMessage(userContact.m_strChatID, json.toString(), null, null);			
			// A null ID from the SDK counts as a failed send. The toast shows the outcome, and the
			// return value mirrors it.
			if (strMsgID != null) {
				MyActivity.showToast("请求已发送", MyActivity.s_activityCur.m_handler);
			} else {
				MyActivity.showToast("请求发送失败", MyActivity.s_activityCur.m_handler);
			}
			bSuccess = (strMsgID != null);
		} catch (Exception e) {
			e.printStackTrace();
		}

    	return bSuccess;
	}
    
    /**
     * Sends funcid 2004 with the given ack. Ack 1 adds info "ok" and 0 adds "refuse"; any other
     * value sends no info. It returns true only when the SDK returns a message ID.
     */
    public boolean sendAddContactResponse(Contact userContact, int nAck) {
    	boolean bSuccess = false;
    	if (userContact == null || userContact.m_strUserID == null || userContact.m_strChatID == null) {
    		return bSuccess;
    	}
    	
    	try {
    		JSONObject json = new JSONObject();  	
			JSONObject jsonChat = new JSONObject();
			jsonChat.put("funcid", 2004);
	    	jsonChat.put("msgid", "");
    		jsonChat.put("from", m_user.m_strUserID); //UserID
			jsonChat.put("to",   userContact.m_strUserID);
			jsonChat.put("ack", nAck); 
			if (1 == nAck) {
				jsonChat.put("info", "ok");
			} else
			if (0 == nAck) {
				jsonChat.put("info", "refuse");
			}
						
			json.put("chat", jsonChat);			
			String strMsgID = m_device.sendInstanceMessage(userContact.m_strChatID, json.toString(), null, null);			
			if (strMsgID != null) {
				bSuccess = true;
			}
    	} catch (Exception ex) {
    		ex.printStackTrace();
    	}
		return bSuccess;
	}
    
    @Override
    public String sendMsg(Contact userContact, String strText, String strPicture, String strAudio, String strVideo) {
    	String strMsgID = null;
		try {
			if (userContact == null || userContact.m_strUserID == null || userContact.m_strChatID == null) {
	    		return strMsgID;
	    	}
			
			if ((!((strText != null) && (strText.length() != 0)))
				&& (!((strPicture != null) && (strPicture.length() != 0)))
				&& (!((strAudio != null) && (strAudio.length() != 0)))
				&& (!((strVideo != null) && (strVideo.length() != 0)))) {
				return strMsgID;
			}
			
			JSONObject json = new JSONObject();
			JSONObject jsonChat = new JSONObject();
			if (userContact instanceof Group) { //Group消息
				jsonChat.put("funcid", 2008);
			} else { //Contact消息
				jsonChat.put("funcid", 2001);
			}
	    	// The msgid is the 16-character MD5 helper applied to the user ID, the four parts and
	    	// the current milliseconds joined by '_'. Null parts format as "null", e.g.
	    	// "u2_hi_null_null_null_12345".
	    	jsonChat.put("msgid", MyUtil.getMD516Str(String.format( "%1$s_%2$s_%3$s_%4$s_%5$s_%6$d", userContact.m_strUserID, strText, strPicture, strAudio, strVideo, new Date().getTime())));
			jsonChat.put("from", m_user.m_strUserID); //UserID
			jsonChat.put("to",   userContact.m_strUserID);
			jsonChat.put("fromname", m_user.getContactName());
			JSONObject jsonMsg = new JSONObject();			
			// recentinfo ends up as the last non-empty part in the order text, picture, audio,
			// video. Text plus a picture therefore shows the picture label, not the text.
			String strRecentInfo = "";
			if ((strText != null) && (strText.length() > 0)) {
				jsonMsg.put("text", strText);
				strRecentInfo = strText;
			}
			if ((strPicture != null) && (strPicture.length() > 0)) {
				jsonMsg.put("picture", strPicture);
				strRecentInfo = "图片";
			}
			if ((strAudio != null) && (strAudio.length() > 0)) {
				jsonMsg.put("audio", strAudio);
				strRecentInfo = "语音";
			}
			if ((strVideo != null) && (strVideo.length() > 0)) {
				jsonMsg.put("video", strVideo);
				strRecentInfo = "视频";
			}
			
			jsonChat.put("msg", jsonMsg);
			json.put("chat", jsonChat);			
			strMsgID = m_device.sendInstanceMessage(userContact.m_strChatID, json.toString(), null, null);			
			if (strMsgID != null) {				
				// The item is stored under the SDK's ID with direction "send", and the contact's
				// user ID is passed as both of the first two arguments. Sound 2 plays and shock
				// runs only when the SDK accepted the message.
				addMsgItem(userContact.m_strUserID, userContact.m_strUserID, userContact.getContactName(), strMsgID, "send", jsonMsg.toString());
				m_app.g_sound.playSounds(2, 0);
				m_app.shock();
			}
			// The recent text and date are updated, and code 4 is posted to the chat handler,
			// whether or not the send succeeded.
			userContact.m_mapContactInfo.put("recentinfo", strRecentInfo);
			userContact.m_mapContactInfo.put("recentdate", m_app.g_formatter.format(new Date()));  
			if (m_handlerChat != null) {
				m_handlerChat.sendEmptyMessage(4);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception makes the method return null, even if the SDK had already returned an
			// ID.
			strMsgID = null;
		}
		return strMsgID;
	}
    
    /**
     * Rejects null or empty input. It parses chat.funcid and dispatches 2001 to recvMsg, 2008 to
     * recvGroupMsg, 2007 to recvNotify, 2003 to the add request and 2004 to the add response.
     * Other funcids and parse errors return false.
     */
    public boolean recvMessage(String strSender, String strMessage) {
        boolean bSuccess = false;

        if (strSender == null || strMessage == null || strSender.length() == 0 || strMessage.length() == 0) {
            return bSuccess;
        }

        try {
            JSONObject json = new JSONObject(strMessage);
            JSONObject jsonChat = json.getJSONObject("chat");
            int nFuncID = jsonChat.getInt("funcid");
            if (2001 == nFuncID) {
                bSuccess = recvMsg(strSender, jsonChat);
            } else if (2008 == nFuncID) {
                bSuccess = recvGroupMsg(strSender, jsonChat);
            } else if (2007 == nFuncID) {
                bSuccess = recvNotify(jsonChat);
            }else if (2003 == nFuncID) {
            	bSuccess = recvAddContentRequest(jsonChat);
            } else if (2004 == nFuncID) {
            	bSuccess = recvAddContentResponse(jsonChat);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bSuccess;
    }

    @Override
    public boolean recvAddContentRequest(JSONObject jsonChat) {
    	try {
			String strUserIDTo = jsonChat.getString("to");
			if (!strUserIDTo.equals(m_user.m_strUserID)) {
	    		return false;
	    	}
			
			String strUserIDFrom = jsonChat.getString("from");
			// The contact may be absent from the map; both dialog buttons still reply with
			// whatever this lookup returned.
			final Contact userContact = m_user.m_mapContact.get(strUserIDFrom);
			final String strInfo = String.format("\"%1$s\"请求添加为联系人", strUserIDFrom);
			if (m_app != null && !m_app.isAppOnForeground()) {
        		// The notification is raised only when the app is in the background. The dialog
        		// and the main-handler message happen in either case.
        		m_app.showNotification(m_app.NOTIFY_ID_APP, 16, strInfo, m_app.m_classNotify);
        	}

			DialogInterface.OnClickListener onOKlistener=new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					// Accepting replies with ack 1; cancelling, below, replies with ack 0.
					sendAddContactResponse(userContact, 1);
				}
			};
			
			DialogInterface.OnClickListener onCancellistener=new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					sendAddContactResponse(userContact, 0);
				}
			};
			MyActivity.showAlertDialog(strInfo, String.format("要加为联系人吗?", strUserIDFrom), MyActivity.s_activityCur.m_handler, onOKlistener, onCancellistener);
			if (m_handlerMain != null) {
				m_handlerMain.sendEmptyMessage(CHAT_NOTIFY_MESSAGE);
			}
    	} catch (Exception ex) {
    		ex.printStackTrace();
    	}
    	return true;
    }
    
    @Override
    public boolean recvAddContentResponse(JSONObject jsonChat) {
    	try {
			String strUserIDTo = jsonChat.getString("to");
			if (!strUserIDTo.equals(m_user.m_strUserID)) {
	    		return false;
	    	}
			
			String strUserIDFrom = jsonChat.getString("from");
			int nAck = jsonChat.getInt("ack");
			if (1 == nAck) 
			{
				m_user.addContact(strUserIDFrom, new MyUtil.onListener() {
					
					@Override
					public void onResult(Object objResult) {
						if (objResult == null) {
							return;
						}
						
						try {
							JSONObject jsonResult = (JSONObject)objResult;
							if (jsonResult == null) {
								return;
							}
							
							int code = jsonResult.getInt("code");
							if (1 == code) {
								JSONObject jsonRecords = jsonResult.getJSONObject("data");
								JSONArray  jsonArray   = jsonRecords.getJSONArray("records");
								if (jsonArray.length() > 0) {
						    		JSONObject jsonRecord = jsonArray.getJSONObject(0);
						    		if (jsonRecord != null) {
						    			if (m_handlerChat != null) {
						    				m_handlerChat.sendEmptyMessage(CHAT_INSTALL_CONTACT_MESSAGE);
						    			}
						    			MyActivity.showToast(String.format("添加联系人\"%1$s\",成功", jsonRecord.getString("contactname")), MyActivity.s_activityCur.m_handler);
						    		}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
			else
			if (0 == nAck) 
			{
				// getString throws when info is absent; the outer catch absorbs it and no toast
				// appears.
				String info = jsonChat.getString("info");
				if (info == null || info.length() == 0) {
					info = "添加联系人被拒绝";
				}
				// The first format argument is empty, so the toast text begins with a comma.
				MyActivity.showToast(String.format("%1$s,%2$s", "", info), MyActivity.s_activityCur.m_handler);
			}
			else
			if (2 == nAck) 
			{
				// Ack 2 shows the sender's user ID with info, or a default offline text when info
				// is empty.
				String info = jsonChat.getString("info");
				if (info != null) {
					if (info.length() == 0) {
						info = "当前不在线";
					}
				}
				MyActivity.showToast(String.format("%1$s,%2$s", strUserIDFrom, info), MyActivity.s_activityCur.m_handler);
			}
    	} catch (Exception ex) {
    		ex.printStackTrace();
    	}
    	return true;
    }
    
    /**
     * Ignores bodies not addressed to the current user. The recent label follows the same
     * last-part-wins order as sendMsg.
     */
    public boolean recvMsg(String strSender, JSONObject jsonChat) {
    	try {
			String strUserIDTo = jsonChat.getString("to");
			if (!strUserIDTo.equals(m_user.m_strUserID)) {
	    		return false;
	    	}
			
			String strUserIDFrom = jsonChat.getString("from");
			String strUserFromName = jsonChat.getString("fromname");
			String strMsgID = jsonChat.getString("msgid");
			JSONObject jsonMsg = jsonChat.getJSONObject("msg");
			String strRecentInfo = "";
			if (jsonMsg.has("text")) {
				String strText = jsonMsg.getString("text");
				strRecentInfo = strText;
			}
			if (jsonMsg.has("picture")) {
				strRecentInfo = "图片";
			}
			if (jsonMsg.has("audio")) {
				strRecentInfo = "声音";
			}
			if (jsonMsg.has("video")) {
				strRecentInfo = "视频";
			}
			
			boolean bSave = false;
			// Trace: if the from user is a known contact and the sender's chat ID maps to that
			// user, the item is stored under the from ID. Otherwise, if the chat ID maps to a
			// contact whose contactrole is 5, it is stored under that group's ID. If neither
			// holds, nothing is stored and the method still returns true.
			String strGroupID = strUserIDFrom;
			Contact userContact = m_user.m_mapContact.get(strUserIDFrom);
			if (userContact != null && strUserIDFrom.equals(m_user.m_mapChatID2UserID.get(strSender))) {
				bSave = true;
			}
			else
			{
				String strContactGroupID = m_user.m_mapChatID2UserID.get(strSender);
				if (strContactGroupID != null) {
					userContact = m_user.m_mapContact.get(strContactGroupID);
					if (userContact != null) {
						// A missing or non-numeric contactrole makes Integer.valueOf throw, and
						// the catch makes the method return false.
						int nContactRole = Integer.valueOf(userContact.m_mapContactInfo.get("contactrole"));
						if (5 == nContactRole) { //群组
							strGroupID = strContactGroupID;
							bSave = true;
						}
					}
				}
			}
			
			if (bSave) { //联系人消息
				addMsgItem(strGroupID, strUserIDFrom, strUserFromName, strMsgID, "recv", jsonMsg.toString());
				// A live update goes out only when the open conversation is the sender. The msgid
				// key gets "_recv" appended.
				if ((m_handlerMsg != null) && (m_curContact != null) && (strUserIDFrom.equals(m_curContact.m_strUserID))) {
	    			Message msg = m_handlerMsg.obtainMessage();
	    			msg.what = RECV_SUCCESS_MESSAGE;
	    			Bundle b = new Bundle();
	    			b.putString("contactid", strUserIDFrom);
					b.putString("msgid", strMsgID+"_recv");
					b.putString("direction", "recv");
					b.putString("msg", jsonMsg.toString());
					msg.setData(b);	    			
	    			m_handlerMsg.sendMessage(msg);
	    		}
				boolean bNotify = false;
	        	if (m_app != null && !m_app.isAppOnForeground()) {
	        		m_app.showNotification(m_app.NOTIFY_ID_APP, 16, "有新消息", m_app.m_classNotify);
	        		bNotify = true;
	        	}
				userContact.m_mapContactInfo.put("recentdate", m_app.g_formatter.format(new Date()));  
				userContact.m_mapContactInfo.put("recentinfo", strRecentInfo);
				// The unread count rises when a notification was shown, no conversation is open,
				// or another one is open. For example, "3" becomes "4", and a missing or empty
				// value counts from 0. The total m_nUnread rises too.
				if ( (bNotify) || (m_curContact == null) || !m_curContact.m_strUserID.equals(strUserIDFrom)) {
					String strUnread = userContact.m_mapContactInfo.get("unread");
        			int nUnread = 0;	        			
					if (strUnread != null) {
						if (strUnread.length() > 0) {
							nUnread = Integer.valueOf(strUnread);
						}
					}
					nUnread = nUnread+1;	        			
	    			userContact.m_mapContactInfo.put("unread", String.valueOf(nUnread));	    			
					m_nUnread++;
	    			if (m_handlerMain != null) {
	    				m_handlerMain.sendEmptyMessage(CHAT_NOTIFY_MESSAGE);//需更新联系人及界面信息
	    			}
	    			if (m_handlerChat != null) {
	    				m_handlerChat.sendEmptyMessage(4);
	    			} 
	    			// The in-app sound plays only when no system notification was shown.
	    			if (!bNotify) {
	    				m_app.g_sound.playSounds(1, 0);
	    			}
				}
				// shock runs for every stored message, whether or not it counted as unread.
				m_app.shock();
	    	
			}
    	} catch (Exception ex) {
    		ex.printStackTrace();
    		return false;
    	}    	
    	return true;
    }
    
    /**
     * The group ID comes from chat.to, with no check against the current user. Only the text part
     * is kept: optString gives an empty string when there is none.
     */
    public boolean recvGroupMsg(String strSender, JSONObject jsonChat) {
    	boolean bSuccess = false;
		try {
	                       				
			String strUserIDFrom = jsonChat.getString("from");
			String strUserFromName = jsonChat.getString("fromname");
			String strGroupID = jsonChat.getString("to");
			String strMsgID = jsonChat.getString("msgid");
			JSONObject jsonMsg = jsonChat.getJSONObject("msg");
			String strMsg = jsonMsg.optString("text");
			Contact userContactGroup = m_user.m_mapContact.get(strGroupID);
			// Unknown groups are skipped silently, and the method still returns true once parsing
			// succeeds.
			if (userContactGroup != null) {
				// The stored body is the plain text, not the whole msg JSON that recvMsg stores.
				addMsgItem(strGroupID, strUserIDFrom, strUserFromName, strMsgID, "recv", strMsg);
				if ( (m_handlerMsg != null) && (m_curContact != null) && (m_curContact.m_strUserID.equals(strGroupID))) {
	    			Message msg = m_handlerMsg.obtainMessage();
	    			msg.what = RECV_SUCCESS_MESSAGE;
	    			Bundle b = new Bundle();
	    			b.putString("contactid", strGroupID);
					b.putString("msgid", strMsgID+"_recv");
					b.putString("direction", "recv");
					b.putString("msg", strMsg);
					msg.setData(b);
	    			m_handlerMsg.sendMessage(msg);
	    		}
				boolean bNotify = false;
	        	if (m_app != null && !m_app.isAppOnForeground()) {
	        		m_app.showNotification(m_app.NOTIFY_ID_APP, 16, "有新消息", m_app.m_classNotify);
	        		bNotify = true;
	        	}
				userContactGroup.m_mapContactInfo.put("recentdate", m_app.g_formatter.format(new Date()));  
				userContactGroup.m_mapContactInfo.put("recentinfo", strMsg);
				// Applies recvMsg's unread rule, keyed on the group ID instead of the sender.
				if ( (bNotify) || (m_curContact == null) || !m_curContact.m_strUserID.equals(strGroupID) ) {
	        		String strUnread = userContactGroup.m_mapContactInfo.get("unread");
        			int nUnread = 0;	        			
					if (strUnread != null) {
						if (strUnread.length() > 0) {
							nUnread = Integer.valueOf(strUnread);
						}
					}
					nUnread ++;		        			
	        		userContactGroup.m_mapContactInfo.put("unread", String.valueOf(nUnread));
					m_nUnread++;		             			
	        		if (m_handlerMain != null) {
     					m_handlerMain.sendEmptyMessage(CHAT_NOTIFY_MESSAGE);//需更新联系人及界面信息
     				}
	        		if (m_handlerChat != null) {
	    				m_handlerChat.sendEmptyMessage(4);
	    			}
	        		if (!bNotify) {
	        			m_app.g_sound.playSounds(1, 0);
	        		}
				}
				m_app.shock();
			}
			bSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
			return bSuccess;
		}
		return bSuccess;		
	}
}
