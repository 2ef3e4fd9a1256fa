/*
 * Holds one chat conversation or message as a serializable bean, filled by a 24-argument
 * constructor or by setters. Several getters replace a null or empty field with a default and
 * write it back, so reading changes the stored state. Two values are derived on read:
 * getMsgtypecode maps the msgtype string to a numeric code cached in msgcode, and getMsgsource
 * folds the stored source into 1 or 3. isFreinds compares openid with the current user and clinic
 * ids to classify the chat.
 */
package com.jalraria.doctor.app.sql;

import android.text.TextUtils;

import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.io.Serializable;

/**
 * 用于聊天的ITEM
 * 比较一致的数据结构会在这里存放
 *
 */
public class ChatItem implements Serializable{
	/**
	 * Compared with openid in getMsgsource and isFreinds; getClinicid turns null into an empty
	 * string and stores it.
	 */
	private String clinicid;
    /**
     * openid类型   1微信openid  2 友邻openid
     */
    private Integer openidtype;
    /**
     * 是否是我的user
     */
    private String  ismy;
	/**
     * 是否是会话
     */
    private String canim;
    /**
     * 编码
     */
    private Integer msgcode;
    /**
     * 消息来源：0，微信——病人  1 微信——系统消息 2 socket ——病人 3 socket——系统消息
     */
    private Integer msgsource;
    /**
     * 是否是微信用户（病人,诊所）0：否；1：微信用户
     */
    private Integer isweixin;
    /**
     * 病人userId
     */
    private String customerid;
    /**
     * Read mostly through getOpenid, which stores an empty string for null; isFreinds relies on
     * that before using the field directly.
     */
    private String openid;
    /**
     * 数据更新时间
     */
    private String updatetime;
    private String datastatus;
    /**
     * 性别 0：未知1：男 2：女
     */
    private String sex;
    /**
     * 最后发送时间
     */
    private String sendtime;
    /**
     * 微信头像地址
     */
    private String headimgurl;
    /**
     * 客户名称
     */
    private String customername;
    /**
     * 内容
     */
    private String content;
    /**
     * 消息ID
     */
    private String msgid;
    /**
     * 消息类型 text：文字消息；image：图像消息；voice：音频消息；video：视频消息；shortvideo：小视频消息；location：位置；link：连接；
     */
    private String msgtype;
    /**
     * 最后联系时间
     */
    private String lastcontact;
    /**
     * 最后阅读时间
     */
    private String lastreadtime;
    /**
     * 未读消息数量
     */
    private Integer unreadnum;
    /**
     * 临时会话凭证
     */
    private String token;
    /**
     * 患者评价星级 0  1 2 3 4 5 
     */
    private Integer patientstar;
    /**是否是专家*/
    private boolean isexpert;
    
    /**
     * When non-empty, getname returns this in place of customername.
     */
    private String remark;

    /**
     * Leaves every field null except isexpert, which is false; the defaulting getters fill in
     * values on first read.
     */
    public ChatItem() {
        super();
    }
 
    /**
     * Returns an empty string for null and keeps it, so later reads and serialization see ""
     * rather than null.
     */
    public String getCanim() {
    	if (canim==null) {
			canim = "";
		}
        return canim;
    }

    public String getClinicid() {
    	if (clinicid==null) {
    		clinicid = "";
    	}
        return clinicid;
    }
 
    public String getContent() {
        return content;
    }
 
    public String getCustomerid() {
    	if (customerid==null) {
    		customerid = "";
    	}
        return customerid;
    }
 
    public String getCustomername() {
        return customername;
    }
 
    public String getDatastatus() {
        return datastatus;
    }
 
    public String getHeadimgurl() {
        return headimgurl;
    } 
    
    public String getIsmy() {
    	// Null and empty both become "0", which is then stored.
    	if (TextUtils.isEmpty(ismy)) {
			ismy = "0";
		}
        return ismy;
    } 
 
    public Integer getIsweixin() {
        return isweixin;
    }
 
    public String getLastcontact() {
        return lastcontact;
    }
 
    public String getLastreadtime() {
        return lastreadtime;
    }
 
    public Integer getMsgcode() {
    	// Called for its side effect: getMsgtypecode fills msgcode from msgtype when it is null or
    	// 0, so this never returns null.
    	getMsgtypecode();
        return this.msgcode;
    }
 
    public String getMsgid() {
        return msgid;
    }
 
    /**
     * The result is always 1 or 3 and overwrites the stored value. Null or openid type 2 gives 1.
     * A value other than 0 or 1, with openid different from clinicid and no customerid, gives 3 if
     * it was 2 or 3 and 1 otherwise. Every other case gives 1. Example: msgsource 2, openid "a",
     * clinicid "b", customerid null gives 3, while msgsource 0 gives 1.
     */
    public Integer getMsgsource() {
    	if(msgsource==null){
    		msgsource = 1;
    	}
    	if (getOpenidtype()==2) {
    		msgsource = 1;
		}
    	// customerid is checked raw, so null and "" both count as having no customer.
    	if (msgsource != 0 &&msgsource!=1&&(!getOpenid().equals(getClinicid())&&TextUtils.isEmpty(customerid))) {
    		if (msgsource==2||msgsource==3) {
    			msgsource = 3;
			}else{
				msgsource = 1;
			}
		}else{
			msgsource = 1;
		}

        return msgsource;
    }
    
    /**
     * getMsgsource always assigns a value before returning, so the unboxing to int cannot hit
     * null.
     */
    public int getMsgsourceForSend(){
    	return getMsgsource();        
    } 
 
    public String getMsgtype() {
        return msgtype;
    }
    
    public int getMsgtypecode() {  
    	// Recomputes only while msgcode is null or 0, so once a nonzero code is set, a later
    	// change to msgtype does not change it. Unlisted types leave 0. Example: "image" gives 2
    	// and "medicalrecord" gives 11.
    	if (msgcode == null || msgcode == 0) {
    		msgcode = 0;
    		if (msgtype!=null&&!TextUtils.isEmpty(msgtype)) {
    			if (msgtype.equals("text")) {
					msgcode = 1;
				} else if (msgtype.equals("image")) {
					msgcode = 2;
				} else if (msgtype.equals("voice")) {
					msgcode = 3;
				} else if (msgtype.equals("video")) {
					msgcode = 4;
				} else if (msgtype.equals("shortvideo")) {
					msgcode = 5;
				} else if (msgtype.equals("location")) {
					msgcode = 6;
				} else if (msgtype.equals("link")) {
					msgcode = 7;
				} else if (msgtype.equals("note")) {
					msgcode = 8;
				} else if (msgtype.equals("medicalrecord")) {
					msgcode = 11;
				} else if (msgtype.equals("patientimage")) {
					msgcode = 10;
				}  else if (msgtype.equals("consultonline")) {
					msgcode = 20;
				} 
			}
		}
        
        return msgcode;
    }
 
    public String getOpenid() {
    	if (openid==null) {
    		openid = "";
    	}
        return openid;
    }
 
    /**
     * 
     * key:1 openid
     * key:2 友邻chatID
     */ 
    public Integer getOpenidtype() {  
    	// Null defaults to 1 and is stored, so getMsgsource and isFreinds treat an unset type as
    	// 1.
    	if(openidtype == null){
    		openidtype = 1;
    	}
		return openidtype;
	}
    
    
	public Integer getPatientstar() {
		// Null becomes 0 and is stored.
		if(patientstar == null){
			patientstar = 0;
		}
		return patientstar;
	}
 
	public String getRemark() {
		return remark;
	}
	
	
	
	public String getSendtime() {
        return sendtime;
    }
 
    public String getSex() {
        return sex;
    }
 
    public String getToken() {
        return token;
    }
 
    public Integer getUnreadnum() {
        return unreadnum;
    }
 
    public String getUpdatetime() {
        return updatetime;
    }
  
    /**
     * Falls back to customername, which may be null, when remark is null or empty.
     */
    public String getname(){
    	if (!TextUtils.isEmpty(remark)) {
			return remark;
		}
    	return customername;
    }
    
    
    /**判断是否是友邻聊天*/
    public boolean isFreinds(){
    	// The first term calls getOpenid, which replaces a null openid with "", so the direct
    	// openid uses after it cannot hit null. A match with the current user id, with
    	// CommonUtils.md5Hex of that id (case ignored), with md5Hex of clinicid plus "1", or with
    	// the clinic id means this is not a friend chat.
    	if (
    			getOpenid().equals(UserSession.getUserInfo().getUserid())||
		    	openid.equalsIgnoreCase(CommonUtils.md5Hex(UserSession.getUserInfo().getUserid()))||
		    	openid.equals(CommonUtils.md5Hex(clinicid + "1"))
		    	||openid.equals(getClinicid())
    			) {
			return false;
		}
		
		// Past those checks, only openid type 2 marks a friend chat; an unset type reads as 1 and
		// gives false.
		if (getOpenidtype()==2) {
			return true;
		}
		
		return false;
	}
    
    public boolean isIsexpert() {
		return isexpert;
	}

    public void setCanim(String canim) {
        this.canim = canim;
    }
 
    public void setClinicid(String clinicid) {
        this.clinicid = clinicid;
    }  
 
    public void setContent(String content) {
        this.content = content;
    }
 
    public void setCustomerid(String customerid) {
        this.customerid = customerid;
    }
 
    public void setCustomername(String customername) {
        this.customername = customername;
    }
 
    public void setDatastatus(String datastatus) {
        this.datastatus = datastatus;
    }
 
    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

	public void setIsexpert(boolean isexpert) {
		this.isexpert = isexpert;
	}
    public void setIsmy(String ismyString) {
        this.ismy = ismyString;
    } 
 
    public void setIsweixin(Integer isweixin) {
        this.isweixin = isweixin;
    }
 
    public void setLastcontact(String lastcontact) {
        this.lastcontact = lastcontact;
    }
 
    public void setLastreadtime(String lastreadtime) {
        this.lastreadtime = lastreadtime;
    }
 
    /**
     * Setting 0 or null lets getMsgtypecode derive the code again from msgtype.
     */
    public void setMsgcode(Integer msgcode) {
        this.msgcode = msgcode;
    }
 
	public void setMsgid(String msgid) {
        this.msgid = msgid;
    } 
    /**
     * The stored value is rewritten to 1 or 3 the next time getMsgsource runs.
     */
    public void setMsgsource(Integer msgsource) {
        this.msgsource = msgsource;
    }
    public void setMsgtype(String msgtype) {
        this.msgtype = msgtype;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

	public void setOpenidtype(Integer openidtype) {
		this.openidtype = openidtype;
	}
	

	public void setPatientstar(Integer patientstar) {
		this.patientstar = patientstar;
	}
	
 
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	
	public void setSendtime(String sendtime) {
        this.sendtime = sendtime;
    }
 
    public void setSex(String sex) {
        this.sex = sex;
    } 
 
    public void setToken(String token) {
        this.token = token;
    }
 
    public void setUnreadnum(Integer unreadnum) {
        this.unreadnum = unreadnum;
    }
 
    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

	/**
	 * Assigns every argument as given, with no defaults; isexpert is not a parameter and stays
	 * false until setIsexpert is called.
	 */
	public ChatItem( 
			String clinicid
			,String canim
			,Integer msgcode
			,Integer msgsource
			,Integer isweixin
			,String customerid
			,String openid
			,String updatetime
			,String datastatus
			,String sex
			,String sendtime
			,String headimgurl
			,String customername
			,String content
			,String msgid
			,String msgtype
			,String lastcontact
			,String lastreadtime
			,Integer unreadnum
			,String token
			,Integer patientstar
			,String ismy
			,Integer openidtype
			,String remark
			) {
		super();   
		this.clinicid = clinicid;
		this.canim = canim;
		this.msgcode = msgcode;
		this.msgsource = msgsource;
		this.isweixin = isweixin;
		this.customerid = customerid;
		this.openid = openid;
		this.updatetime = updatetime;
		this.datastatus = datastatus;
		this.sex = sex;
		this.sendtime = sendtime;
		this.headimgurl = headimgurl;
		this.customername = customername;
		this.content = content;
		this.msgid = msgid;
		this.msgtype = msgtype;
		this.lastcontact = lastcontact;
		this.lastreadtime = lastreadtime;
		this.unreadnum = unreadnum;
		this.token = token;
		this.patientstar = patientstar;
		this.ismy = ismy;
		this.openidtype = openidtype;
		this.remark = remark;
	}
  
}
