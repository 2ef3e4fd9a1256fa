/*
 * Holds one chat message row, with its routing, media, notification and status fields, and turns
 * its JSON content into a typed display object chosen by the message code. getTypeRelase switches
 * on the stored code and fills at most one of the bean fields, or else TextAdvance and possibly
 * fromusername. The full constructor runs it once, and each bean getter reruns it while its own
 * field is still null. The code comes either from msgcode directly or, through getMsgtypecode,
 * from the msgtype string, which writes the derived code back into msgcode. Because getTypeRelase
 * reads msgcode itself, a message that has only msgtype set parses nothing until getMsgtypecode or
 * getMsgcode has run once.
 */
package com.jalraria.doctor.app.sql;

import android.content.Context;
import android.text.TextUtils;

import com.jalraria.doctor.app.bean.CustomerBean;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.basedata.MyApplication;
import com.jalraria.doctor.app.bean.AdvertisBean;
import com.jalraria.doctor.app.bean.ApproveBean;
import com.jalraria.doctor.app.bean.C1_CustomerImgBean;
import com.jalraria.doctor.app.bean.C1_MediaRecordBean;
import com.jalraria.doctor.app.bean.ChatVideo;
import com.jalraria.doctor.app.bean.ConsultBean;
import com.jalraria.doctor.app.bean.ForbbdienBean;
import com.jalraria.doctor.app.bean.GraphicMsgBean;

import java.io.Serializable;

import org.json.JSONObject;

public class ChatMessageItem implements Serializable {
	
	/**
	 * Text taken from the "content" key of a code-15 message; filled by getTypeRelase and re-read
	 * lazily by getTextAdvance.
	 */
	private String TextAdvance;
	/**
	 * getTypeRelase fills each bean field for one code only: imgbean 10, recordbean 11, adbean 12,
	 * approveBean 18, graphicMsgBean 14, chatVideo 13, customerBean 17, forbbdienBean 16,
	 * consultBean 20; for any other code it stays null unless a setter is used.
	 */
	private C1_CustomerImgBean imgbean;
	private C1_MediaRecordBean recordbean;
	private AdvertisBean adbean;
	private ApproveBean approveBean;
	private GraphicMsgBean graphicMsgBean;

	private ChatVideo chatVideo;

	/**
	 * Filled only through its setter; getTypeRelase never writes it, unlike customerBean.
	 */
	private String customername;
	private CustomerBean customerBean;
	
	private ForbbdienBean forbbdienBean;
	

	private ConsultBean consultBean;
	
    public static final int  MORETHANTIME = -813934592;
    public static final int  MAXMSGCOUNT = 1000;
    
	/**
	 * Filled only for code 17; for any other code every call reruns the whole parse and still
	 * returns null.
	 */
	public CustomerBean getCustomerBean() {
		if (customerBean == null) {
			getTypeRelase();
		}
		return customerBean;
	}

	public String getCustomername() {
		return customername;
	}

	public void setCustomername(String customername) {
		this.customername = customername;
	}

	/**
	 * Filled for code 12 through AdvertisBean.fromChat.
	 */
	public AdvertisBean getAdbean() {
		if (adbean == null) {
			getTypeRelase();
		}
		return adbean;
	}

	/**
	 * Filled for code 18 through ApproveBean.fromChat.
	 */
	public ApproveBean getApproveBean() {
		if (approveBean == null) {
			getTypeRelase();
		}
		return approveBean;
	}
	


	/**
	 * Filled for code 13; the bean is stored even when its parse throws, so later calls do not
	 * retry.
	 */
	public ChatVideo getChatVideo() {
		if (chatVideo == null) {
			getTypeRelase();
		}
		return chatVideo;
	}

	/**
	 * Null reads as "" without storing it, unlike getMsgid, which writes "" back.
	 */
	public String getClinicid() {
		return clinicid == null ? "" : clinicid;
	}

	/**
	 * Lazy getter like the others: a null bean triggers a parse of content.
	 */
	public ConsultBean getConsultBean() {
		if (consultBean == null) {
			getTypeRelase();
		}
		return consultBean;
	}

	public String getContent() {
		return content == null ? "" : content;
	}

	public String getThumbmediaid() {
		return thumbmediaid;
	}

	public String getTitle() {
		return title == null ? "" : title;
	}

	public String getToken() {
		return token;
	}

	public String getToopenid() {
		return toopenid == null ? "" : toopenid;
	}

	/**
	 * Filled for code 16 only when Gson parsing returns without throwing, so a failed parse makes
	 * every later call parse again.
	 */
	public ForbbdienBean getForbbdienBean() {
		if (forbbdienBean == null) {
			getTypeRelase();
		}
		return forbbdienBean;
	}


	/**
	 * 根据消息类型码解析 content，生成用于显示的数据对象
	 * */
	public void getTypeRelase() {
		// Reads the field, not getMsgtypecode, so a null code counts as 0 and falls to default
		// without touching any field.
		int msgcode = 0;
		if (this.msgcode != null) {
			msgcode = this.msgcode;
		}
		JSONObject jsondata = null;

		switch (msgcode) {

	

	
		case 13:
			/*视频*/
			ChatVideo chatvideo = new ChatVideo();
			// Any exception from building the JSONObject or reading it is caught and printed, and
			// the half-filled bean is still stored below.
			try {
				chatvideo.fromChatJson(new JSONObject(content));
			} catch (Exception e) {

				e.printStackTrace();
			}
			setChatVideo(chatvideo);
			break;
			
		case 17:
			// Assigned before the try, so a failed parse still leaves a non-null bean; getString
			// throws on a missing key, so with customerid present but no clinicid only the
			// customer id is set and name stays unset.
			customerBean = new CustomerBean();
			try {
				jsondata = new JSONObject(content);
				customerBean.setCustomerid(jsondata.getString("customerid"));
				customerBean.setClinicuniqueid(jsondata.getString("clinicid"));
				customerBean.setName(jsondata.getString("name"));
			} catch (Exception e) {
				e.printStackTrace();
			}


			break;
		case 16:
			/*禁言*/
			try {
				// Uses the application-wide Gson instance; the field changes only if fromJson
				// completes.
				forbbdienBean = MyApplication.getInstance().mgson.fromJson(content,
				                ForbbdienBean.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 10:/* 病理图 */
			C1_CustomerImgBean bean = new C1_CustomerImgBean();

			try {
				bean.fromChatJson(new JSONObject(content));
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Stored whatever the parse outcome, as in the code-13 case, so getImgbean stops
			// reparsing.
			setImgbean(bean);
			break;
		case 11:/* 病历 */

			C1_MediaRecordBean all = new C1_MediaRecordBean();
			try {
				all.fromChatJson(new JSONObject(content));
			} catch (Exception e) {
				e.printStackTrace();
			}
			setRecordbean(all);

			break;

	
		case 14:
			GraphicMsgBean snewinfo = new GraphicMsgBean();
			try {
				snewinfo.fromChatJson(new JSONObject(content));
			} catch (Exception e) {
				e.printStackTrace();
			}
			setGraphicMsgBean(snewinfo);
			break;
		case 12:/* 系统消息*/


			AdvertisBean ad = new AdvertisBean();

			try {
				ad.fromChat(new JSONObject(content));
			} catch (Exception e) {
				e.printStackTrace();
			}
			setAdbean(ad);

			break;


		case 18:

			ApproveBean setApprove = new ApproveBean();
			try {
				setApprove.fromChat(new JSONObject(content));
			} catch (Exception e) {
				e.printStackTrace();
			}
			setApproveBean(setApprove);

			break;
		case 15: /* 广告 文字消息*/

			// On any failure, TextAdvance is reset to "". A missing "doctorname" leaves the parsed
			// text in place. Then getTextAdvance, which
			// retries while empty, reparses on every call.
			jsondata = null;
			try {
				jsondata = new JSONObject(content);
				// getString throws when "content" is missing, which lands in the catch that clears
				// TextAdvance.
				this.setTextAdvance(jsondata.getString("content"));
				// Only fills the sender name when none is set yet, so a name already loaded from
				// the database wins over the one in the payload.
				if (TextUtils.isEmpty(fromusername) && jsondata.has("doctorname"))
					this.setFromusername(jsondata.getString("doctorname"));

			} catch (Exception e) {
				e.printStackTrace();
				this.TextAdvance = "";
			}

			break;
		case 20:


			// Code 20, like 16, 17 and 18, has no msgtype mapping in getMsgtypecode, so it is
			// reached only when msgcode is set directly.
			ConsultBean consult = new ConsultBean();

			try {
				consult.fromJson(new JSONObject(content));
			} catch (Exception e) {
				e.printStackTrace();
			}
			setConsultBean(consult);

			break;
			
		// Codes 0 to 8 and any other unlisted code leave every parsed field unchanged.
		default:
			break;
		}

	}

	/**
	 * Row key; the only field the one-argument constructor sets.
	 */
	private Long id;
	/**
	 * Nullable; null and 0 both mean not yet known, and getMsgtypecode then derives a value from
	 * msgtype and stores it here.
	 */
	private Integer msgcode;
	private String msgid;
	private String token;
	private String toopenid;
	private String fromopenid;
	private String clinicid;
	private String fromkuserid;
	private String msgtype;
	private String content;
	private String picurl;
	private String mediaid;
	private String thumbmediaid;
	private String title;
	private String description;
	private String url;
	private String sendstate;
	private String datastatus;
	private String updatetime;
	private String voiceformat;
	private Integer msgsource;
	private String voicelength;
	private String voiceurl;
	private String sendtime;
	private String submittime;
	private String label;
	private String location_x;
	private String location_y;
	private String notifycontenturl;
	private String notifyimageurl;
	private String notifytype;
	private String notifytypedesc;
	private String notifyidentity;  //通知id
	private String notifytime;  //通知时间
	private String fromusername;
	private String headimgurl;
	private String mapurl;
	private String localfilepath;
	private Integer isread;
	private Integer localsendstatus;
	private Integer openidtype;
	private String remark;
	
	
	
	/**
	 * Leaves every field null and parses nothing; bean getters parse on first use once msgcode and
	 * content are set.
	 */
	public ChatMessageItem() {
	}
	
	public ChatMessageItem(Long id) {
		this.id = id;
	}
	
	/**
	 * Takes every persisted column in order and parses only at the end, after msgcode, content and
	 * fromusername are set, since getTypeRelase reads all three.
	 */
	public ChatMessageItem(Long id, Integer msgcode, String msgid, String token, String toopenid,
			String fromopenid, String clinicid, String fromkuserid,
			String msgtype, String content, String picurl, String mediaid,
			String thumbmediaid, String title, String description, String url,
			String sendstate, String datastatus, String updatetime,
			String voiceformat, Integer msgsource, String voicelength,
			String voiceurl, String sendtime, String submittime, String label,
			String location_x, String location_y, String notifycontenturl,
			String notifyimageurl, String notifytype, String notifytypedesc,
			String notifyidentity, String notifytime, String fromusername,
			String headimgurl, String mapurl, String localfilepath,
			Integer isread, Integer localsendstatus, Integer openidtype,
			String remark) {
		this.id = id;
		this.msgcode = msgcode;
		this.msgid = msgid;
		this.token = token;
		this.toopenid = toopenid;
		this.fromopenid = fromopenid;
		this.clinicid = clinicid;
		this.fromkuserid = fromkuserid;
		this.msgtype = msgtype;
		this.content = content;
		this.picurl = picurl;
		this.mediaid = mediaid;
		this.thumbmediaid = thumbmediaid;
		this.title = title;
		this.description = description;
		this.url = url;
		this.sendstate = sendstate;
		this.datastatus = datastatus;
		this.updatetime = updatetime;
		this.voiceformat = voiceformat;
		this.msgsource = msgsource;
		this.voicelength = voicelength;
		this.voiceurl = voiceurl;
		this.sendtime = sendtime;
		this.submittime = submittime;
		this.label = label;
		this.location_x = location_x;
		this.location_y = location_y;
		this.notifycontenturl = notifycontenturl;
		this.notifyimageurl = notifyimageurl;
		this.notifytype = notifytype;
		this.notifytypedesc = notifytypedesc;
		this.notifyidentity = notifyidentity;
		this.notifytime = notifytime;
		this.fromusername = fromusername;
		this.headimgurl = headimgurl;
		this.mapurl = mapurl;
		this.localfilepath = localfilepath;
		this.isread = isread;
		this.localsendstatus = localsendstatus;
		this.openidtype = openidtype;
		this.remark = remark;
		getTypeRelase();
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * Returns the derived code rather than the raw field, so reading it can write a code derived
	 * from msgtype into msgcode.
	 */
	public Integer getMsgcode() {
		return getMsgtypecode();
	}

	public void setMsgcode(Integer msgcode) {
		this.msgcode = msgcode;
	}

	/**
	 * Replaces null with "" and stores it, so later reads also see an empty string.
	 */
	public String getMsgid() {
		if (msgid == null) {
			msgid = "";
		}
		return msgid;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setToopenid(String toopenid) {
		this.toopenid = toopenid;
	}

	public String getFromopenid() {
		if (fromopenid == null) {
			fromopenid = "";
		}
		return fromopenid;
	}

	public void setFromopenid(String fromopenid) {
		this.fromopenid = fromopenid;
	}

	public void setClinicid(String clinicid) {
		this.clinicid = clinicid;
	}

	public String getFromkuserid() {
		return fromkuserid;
	}

	public void setFromkuserid(String fromkuserid) {
		this.fromkuserid = fromkuserid;
	}

	/*msgtype 与 msgtypecode 的对应：
	 *   
	 * "text":1,
    "image":2,
    "voice":3,
    "video":4,
    "shortvideo":5,
    "location":6,
    "link":7,
    "note":8,
    "patientimage":10,
    "medicalrecord":11,
    "sysnote":12,
    "videoadvance":13,
    "newsadvance":14,
    "textadvance":15
	
	 * */
	public String getMsgtype() {
		return msgtype == null ? "" : msgtype;
	}

	/**
	 * Reads the code through getMsgtypecode, which stores a non-null code first. Image, voice and
	 * location return a localized label; other codes return msgtype.
	 */
	public String getMsgtypeCN(Context context) {
		int componet = getMsgtypecode();
		// The fallback is the stored msgtype itself, null included.
		String typeCN = msgtype;
		switch (componet) {
		case 1:
			break;
		case 2:

			typeCN = context.getString(R.string.msnbdf_text_img);
			break;
		case 3:

			typeCN = context.getString(R.string.msnbdf_text_sound);
			break;
		case 6:

			typeCN = context.getString(R.string.msnbdf_text_pos);
			break;
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
			break;

		default:

			context.getString(R.string.msnbdf_select_image);// 不支持的消息
			break;

		}

		return typeCN;
	}

	/**
	 * Normalizes a null code to 0 and, when it is 0, derives it from msgtype and stores it so
	 * getTypeRelase sees it next time; for example, a null code with msgtype "patientimage"
	 * returns 10 and msgcode becomes 10. A nonzero code is returned as is, even if msgtype
	 * disagrees.
	 */
	public int getMsgtypecode() {
		if (msgcode == null) {
			msgcode = 0;
		}

		if (msgcode == 0) {
			if (TextUtils.isEmpty(msgtype)) {
				// Nothing to derive from, so 0 is returned and stays stored.
				return msgcode;
			}
			// No branch yields 9 or any code above 15; those come only from setMsgcode or the
			// constructor, and an unknown msgtype such as "foo" leaves 0.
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
				msgcode = 11;// 病历

			} else if (msgtype.equals("patientimage")) {
				msgcode = 10;// 病理图

			} else if (msgtype.equals("sysnote")) {
				msgcode = 12;

			} else if (msgtype.equals("videoadvance")) {
				msgcode = 13;

			} else if (msgtype.equals("newsadvance")) {
				msgcode = 14;

			} else if (msgtype.equals("textadvance")) {
				msgcode = 15;

			}
		}
		return msgcode;
	}

	public void setMsgtype(String msgtype) {
		this.msgtype = msgtype;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getMediaid() {
		return mediaid;
	}

	public void setMediaid(String mediaid) {
		this.mediaid = mediaid;
	}

	public void setThumbmediaid(String thumbmediaid) {
		this.thumbmediaid = thumbmediaid;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSendstate() {
		return sendstate;
	}

	public void setSendstate(String sendstate) {
		this.sendstate = sendstate;
	}

	public String getDatastatus() {
		return datastatus;
	}

	public void setDatastatus(String datastatus) {
		this.datastatus = datastatus;
	}

	/**
	 * Null becomes "" and is stored back.
	 */
	public String getUpdatetime() {
		if (updatetime == null) {
			updatetime = "";
		}
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public String getVoiceformat() {
		return voiceformat;
	}

	public void setVoiceformat(String voiceformat) {
		this.voiceformat = voiceformat;
	}

	public Integer getMsgsource() {
		return msgsource;
	}

	public void setMsgsource(Integer msgsource) {
		this.msgsource = msgsource;
	}

	/**
	 * A missing length reads as "0" and is stored back.
	 */
	public String getVoicelength() {
		if (voicelength == null) {
			voicelength = "0";
		}
		return voicelength;
	}

	public void setVoicelength(String voicelength) {
		this.voicelength = voicelength;
	}

	public String getVoiceurl() {
		return voiceurl;
	}

	public void setVoiceurl(String voiceurl) {
		this.voiceurl = voiceurl;
	}

	public String getSendtime() {
		return sendtime;
	}

	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}

	public String getSubmittime() {
		return submittime;
	}

	public void setSubmittime(String submittime) {
		this.submittime = submittime;
	}

	public String getLabel() {
		if (label == null) {
			label = "";
		}
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLocation_x() {
		return location_x;
	}

	public void setLocation_x(String location_x) {
		this.location_x = location_x;
	}

	public String getLocation_y() {
		return location_y;
	}

	public void setLocation_y(String location_y) {
		this.location_y = location_y;
	}

	public String getNotifycontenturl() {
		return notifycontenturl;
	}

	public void setNotifycontenturl(String notifycontenturl) {
		this.notifycontenturl = notifycontenturl;
	}

	public String getNotifyimageurl() {
		return notifyimageurl;
	}

	public void setNotifyimageurl(String notifyimageurl) {
		this.notifyimageurl = notifyimageurl;
	}

	public String getNotifytype() {

		// Both null and "" become "-1", which is also stored.
		if (TextUtils.isEmpty(notifytype)) {
			notifytype = "-1";
		}
		return notifytype;
	}

	public void setNotifytype(String notifytype) {
		this.notifytype = notifytype;
	}

	public String getNotifytypedesc() {
		return notifytypedesc == null ? "" : notifytypedesc;
	}

	public void setNotifytypedesc(String notifytypedesc) {
		this.notifytypedesc = notifytypedesc;
	}

	public String getNotifyidentity() {
		return notifyidentity;
	}

	public void setNotifyidentity(String notifyidentity) {
		this.notifyidentity = notifyidentity;
	}

	public String getNotifytime() {
		return notifytime;
	}

	public void setNotifytime(String notifytime) {
		this.notifytime = notifytime;
	}

	public String getFromusername() {
		return fromusername;
	}

	public void setFromusername(String fromusername) {
		this.fromusername = fromusername;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}

	public String getMapurl() {
		return mapurl;
	}

	public void setMapurl(String mapurl) {
		this.mapurl = mapurl;
	}

	public String getLocalfilepath() {
		return localfilepath;
	}

	public void setLocalfilepath(String localfilepath) {
		this.localfilepath = localfilepath;
	}

	public Integer getIsread() {
		return isread;
	}

	public void setIsread(Integer isread) {
		this.isread = isread;
	}

	public Integer getLocalsendstatus() {
		return localsendstatus;
	}

	public void setLocalsendstatus(Integer localsendstatus) {
		this.localsendstatus = localsendstatus;
	}

	public Integer getOpenidtype() {
		// Null becomes 0 and is stored back.
		if (openidtype == null) {
			openidtype = 0;
		}
		return openidtype;
	}

	public void setOpenidtype(Integer openidtype) {
		this.openidtype = openidtype;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * Filled for code 10; the bean is stored even when its parse fails, so later calls do not
	 * retry.
	 */
	public C1_CustomerImgBean getImgbean() {
		if (imgbean == null) {
			getTypeRelase();
		}
		return imgbean;
	}

	public void setImgbean(C1_CustomerImgBean imgbean) {
		this.imgbean = imgbean;
	}

	/**
	 * Filled for code 11 in the same way.
	 */
	public C1_MediaRecordBean getRecordbean() {
		if (recordbean == null) {
			getTypeRelase();
		}
		return recordbean;
	}

	public void setRecordbean(C1_MediaRecordBean recordbean) {
		this.recordbean = recordbean;
	}

	/**
	 * Filled for code 14 in the same way.
	 */
	public GraphicMsgBean getGraphicMsgBean() {
		if (graphicMsgBean == null) {
			getTypeRelase();
		}
		return graphicMsgBean;
	}

	public void setGraphicMsgBean(GraphicMsgBean graphicMsgBean) {
		this.graphicMsgBean = graphicMsgBean;
	}

	public String getTextAdvance() {
		if(TextUtils.isEmpty(TextAdvance)){
			getTypeRelase();
		}
		return TextAdvance;
	}

	public void setTextAdvance(String textAdvance) {
		TextAdvance = textAdvance;
	}

	public void setChatVideo(ChatVideo chatVideo) {
		this.chatVideo = chatVideo;
	}

	public void setAdbean(AdvertisBean adbean) {
		this.adbean = adbean;
	}

	public void setApproveBean(ApproveBean approveBean) {
		this.approveBean = approveBean;
	}


	public void setCustomerBean(CustomerBean customerBean) {
		this.customerBean = customerBean;
	}


	public void setForbbdienBean(ForbbdienBean forbbdienBean) {
		this.forbbdienBean = forbbdienBean;
	}

	public void setConsultBean(ConsultBean consultBean) {
		this.consultBean = consultBean;
	}
	
	
	
}
