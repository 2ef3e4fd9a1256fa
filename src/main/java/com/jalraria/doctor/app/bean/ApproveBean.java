/*
 * Holds one approval request and the approver chain behind it, filled either from a server record
 * by fromJson or from a chat message payload by fromChat. Both parsers turn the "details" array
 * into mContent display rows and record, through setMaxCharacter, the longest row title in
 * maxCharacter. fromJson also loads the approvers as Person objects sorted by approvelevel, the
 * current user's own status and privileges, and, for purchase types 8 and 9, the purchase table
 * and supplier options. Most string getters return "" in place of null, so callers can compare and
 * concatenate without null checks, and instances order by finish time through compareTo.
 */
package com.jalraria.doctor.app.bean;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.jalraria.doctor.app.basedata.MyApplication;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待审核消息,审批历史，
 */
public class ApproveBean extends Object implements Serializable,Comparable<ApproveBean>{
	
	/** 待审批*/
	public final static int STATUS_WAIT=0;
	/** 已通过*/
	public final static int STATUS_OK=1;
	/** 拒绝*/
	public final static int STATUS_REFUSE=2;
	
	private String oaapplyid;
	/////////////人员列表
	private List<Person> mPersonList = new ArrayList<>();
	private String receivetime;//接收时间
	private String finishtime;//完成时间
	/** 审批状态(0=待审批，1=已通过，2=拒绝)*/
	private int applystatus;
	private String applytime;//申请时间
	/** 用户等级*/
	private String relaidentity;
	private String rmark;//审批备注
	/** 1=离职申请，
     *  2=外出申请，
     *  3=补卡申请，
     *  4=旷工申请，
     * -1=通用类型（可自定义）5=请假申请（即时间条），6=加班申请（即时间条），7=加班("k1":"时间","k2":"加班时长：",k3:"7天23小时40分钟")
     * 8=采购申请，9=采购接收
	 */
	private int applytype;
	private String applytitle;//申请类型
	private String applyusername;//申请人
	private String clinicname;//申请门店名称
	private String clinicid;//门店ID
	private String customername;//顾客名字
	private String customerid;//顾客ID
	private String picture;
	private String sex;
	private String content;//审批内容
	private List<PurchaseDtail> purchasedetail = new ArrayList<>();//采购申请的表格数据
	private String purchaseno;//采购单编号
	private List<mContent> mContentList = new ArrayList<>();//具体内容数组
	private String desc;
	private String userprivileges;//审批人权限
	 /**我的申请单状态(0=待审批，1=已通过，2=拒绝)*/
	private int approvestatus;
	/**拒绝原因*/
	private String refusecause;
	private String kuserid;
	
	/** 选项列表*/
	private List<Supplier> suppliers = new ArrayList<>();
	private String title;//任务名称
	/**入库的表格中内容的最长字符*/
	private int maxCharacter=0;
	/**
	 * One approver entry, built by the shared mgson parser, which fills fields whose names match
	 * the JSON keys, such as approveuserid and approvelevel.
	 */
	public class Person extends Object implements Serializable,Comparable<Person>{

		private String approveuserid;
		private String approveusername;
		/** 权限(0=普通用户，1=审批人)*/
		private int approvelevel;
		/**审批时间*/
		private String finishtime;
		/**接收时间*/
		private String receivetime;
		/**状态(0=待审批，1=已通过，2=拒绝)*/
		private int approvestatus;
		/**审批备注*/
		private String remark;
		private String userprivileges;
		
		public int getApprovelevel() {
			return approvelevel;
		}
		public int getApprovestatus() {
			return approvestatus;
		}
		/**
		 * Stores "" in place of null, so fromJson can call equals on the result without a null
		 * check.
		 */
		public String getApproveuserid() {
			return approveuserid==null?approveuserid="":approveuserid;
		}
		public String getApproveusername() {
			return approveusername==null?approveusername="":approveusername;
		}
		public String getFinishtime() {
			return finishtime==null?finishtime="":finishtime;
		}
		public String getReceivetime() {
			return receivetime==null?receivetime="":receivetime;
		}
		public String getRemark() {
			return remark==null?remark="":remark;
		}
		public String getUserprivileges() {
			return userprivileges==null?userprivileges="":userprivileges;
		}
		public void setApprovelevel(int approvelevel) {
			this.approvelevel = approvelevel;
		}
		public void setApprovestatus(int approvestatus) {
			this.approvestatus = approvestatus;
		}
		public void setApproveuserid(String approveuserid) {
			this.approveuserid = approveuserid;
		}
		public void setApproveusername(String approveusername) {
			this.approveusername = approveusername;
		}
		public void setFinishtime(String finishtime) {
			this.finishtime = finishtime;
		}
		public void setReceivetime(String receivetime) {
			this.receivetime = receivetime;
		}
		public void setRemark(String remark) {
			this.remark = remark;
		}
		public void setUserprivileges(String userprivileges) {
			this.userprivileges = userprivileges;
		}

		@Override
		public int compareTo(@NonNull Person another) {
			// Subtraction gives ascending level order: levels 0 and 1 give -1, so an ordinary user
			// sorts before an approver.
			return getApprovelevel()-another.getApprovelevel();
		}
	}
	
	
	
	
	public ApproveBean(){
		
	}
	
	////////////////////////聊天查看
	public void fromChat(JSONObject j){
		try {
			if(j.has("msgtitle"))
				 applytitle=j.getString("msgtitle");
			if(j.has("oaapplyid"))
				oaapplyid=j.getString("oaapplyid");
			if(j.has("oastatus")) 
				applystatus=j.getInt("oastatus");
			if(j.has("clinicid"))
				clinicid=j.getString("clinicid");
			
			if(j.has("type"))applytype=j.getInt("type");
			if(j.has("kdoctorid")) kuserid=j.getString("kdoctorid");
			
			if(j.has("title")) title=j.getString("title");
			if(j.has("desc")) desc=j.getString("desc");
			// Without a desc, one is built from the title and status: title "A" with status 2
			// gives "[A]已拒绝", 11 means withdrawn, and any other status, 0 included, reads as
			// pending.
			if(TextUtils.isEmpty(desc)){
				switch(applystatus){
				case 1:
					desc="["+applytitle+"]已通过";
					break;
				case 2:
					desc="["+applytitle+"]已拒绝";
					break;
				case 11:
					desc="["+applytitle+"]已撤回";
					break;
				default:
					desc="["+applytitle+"]待审批";
					break;
			}
			}
			// getJSONArray throws when "details" is absent, so the catch below ends parsing with
			// the fields read so far; rows are appended to mContentList without clearing it first.
			JSONArray dJsonArray=j.getJSONArray("details");
			int dLength=dJsonArray.length();
			JSONObject dJObj;
			mContent mContent;
			for(int k=0;k<dLength;k++){
				dJObj=dJsonArray.getJSONObject(k);
				mContent=new mContent();
				mContent.setTitle(dJObj.getString("k1"));
				mContent.setContent(dJObj.getString("k2"));
				mContentList.add(mContent);
				setMaxCharacter(mContent);
			}
			
		} catch (Exception e) {
			
		}
	}
	
	
	
	@Override
	public int compareTo(@NonNull ApproveBean another) {
		// Orders by finishtime through CommonUtils.isStartAfter. It returns 1 when this one
		// starts after the other, -1 when the other starts after this one, and 0 otherwise.
		if(CommonUtils.isStartAfter(getFinishtime(), another.getFinishtime()))return 1;
		if(CommonUtils.isStartAfter(another.getFinishtime(), getFinishtime()))return -1;
		return 0;
		
	}
	///////////////////////////////--------------实体类
	/**
	 * 待审核消息,审批历史，
	 */
	public ApproveBean fromJson(JSONObject rj,String kuserid){
		
		try {
			// optString and optInt yield "" and 0 for missing keys, so a missing applystatus reads
			// as 0, pending.
			setOaapplyid(rj.optString("oaapplyid"));
			setApplystatus(rj.optInt("applystatus"));
			
			setApplytime(rj.optString("applytime"));
			int mtype=rj.optInt("applytype");
			setApplytype(mtype);
			setApplytitle(rj.optString("applytitle"));
			setApplyusername(rj.optString("applyusername"));
			setClinicname(rj.optString("clinicname"));
			setClinicid(rj.optString("clinicid"));
			setCustomername(rj.optString("customername"));
			setCustomerid(rj.optString("customerid"));
			setPicture(rj.optString("picture"));
			setSex(rj.optString("sex"));
			setRmark(rj.optString("remark"));
			// Only types 8 and 9 touch the purchase fields; for other types purchasedetail and
			// suppliers keep their earlier contents.
			if(mtype==8||mtype==9){
				purchasedetail.clear();
				
				setPurchaseno(rj.optString("purchaseno"));//采购单编号
				if(rj.has("purchasedetail")){
					JSONArray childArray=rj.optJSONArray("purchasedetail");
					if(childArray!=null){
						for(int j=0;j<childArray.length();j++){
							JSONObject cJobj=childArray.optJSONObject(j);
							// Array items that are not JSON objects come back as null from
							// optJSONObject and are skipped.
							if(cJobj!=null){
								PurchaseDtail pd=new PurchaseDtail();
								pd.fromJson(cJobj);
								purchasedetail.add(pd);
							}
						}
					}
				}
				// Unlike purchasedetail, suppliers is cleared only when the record has a
				// "supplier" key.
				if(rj.has("supplier")){
					suppliers.clear();
					JSONArray childArray=rj.optJSONArray("supplier");
					if(childArray!=null){
						for(int j=0;j<childArray.length();j++){
							JSONObject cJobj=childArray.optJSONObject(j);
							if(cJobj!=null){
								Supplier supplier=new Supplier();
								supplier.setKey(cJobj.optString("key"));
								supplier.setVal(cJobj.optString("val"));
								suppliers.add(supplier);
							}
						}
					}
				}
			}
			
			setRefusecause(rj.optString("refusecause"));
			setRelaidentity(rj.optString("relaidentity"));
			// The kuserid field changes only when the record carries it; the matching below uses
			// the parameter, not this field.
			if(rj.has("kuserid")){
				setKuserid(rj.optString("kuserid"));
			}
			
			// Cleared first so parsing the same bean again does not duplicate approvers.
			getmPersonList().clear();
			JSONArray pJSONArray=rj.optJSONArray("userlist");
			if(pJSONArray!=null){
				int pJSONArrayLength=pJSONArray.length();
				Person person;
				JSONObject pJObj;
				for(int j=0;j<pJSONArrayLength;j++){
					pJObj=pJSONArray.optJSONObject(j);
					if(pJObj!=null){
						person=MyApplication.mgson.fromJson(pJObj.toString(), Person.class);
						if(person!=null){
							//获取当前用户的状态
							if(person.getApproveuserid().equals(kuserid)){
								//申请列表里的当前用户的状态
								setApprovestatus(person.getApprovestatus());
								setUserprivileges(person.getUserprivileges());
							}
							getmPersonList().add(person);
						}
					}
				}
			}
			//按审批级别排序
			Collections.sort(getmPersonList());
			
			// Each detail is a group: k1 is the group title and k2 an array of {k1,k2} items.
			// Group "G" with items {a,x} and {b,y} gives two rows: the first has title "G:", name
			// "a", content "x" and istop; the second has name "b", content "y" and hasLine.
			// Without a group title, each row is titled by its own item key, as "a:".
			getmContentList().clear();
			JSONArray dJSONArray=rj.optJSONArray("details");
			if(dJSONArray!=null){
				int dJSONArrayLength=dJSONArray.length();
				mContent mContent;
				JSONObject dJobj;
				String k1;
				JSONArray k2JsonArray;
				for(int i=0;i<dJSONArrayLength;i++){
					dJobj=dJSONArray.optJSONObject(i);
					if(dJobj!=null){
						k1="";
						if(dJobj.has("k1")){
							k1=dJobj.optString("k1");
						}
						k2JsonArray=dJobj.optJSONArray("k2");
						// A group without a k2 array produces no rows, even when it has a title.
						if(k2JsonArray!=null){
							int size=k2JsonArray.length();
							for(int j=0;j<size;j++){
								mContent=new mContent();
								if(TextUtils.isEmpty(k1)){
									mContent.setTitle(k2JsonArray.optJSONObject(j).optString("k1")+":");
								}else{
									if(j==0){
										mContent.setTitle(k1+":");
									}
									mContent.setName(k2JsonArray.optJSONObject(j).optString("k1"));
								}
								mContent.setContent(k2JsonArray.optJSONObject(j).optString("k2"));
								if(j==0){
									mContent.setIstop(true);
								}
								
								// A one-item group's single row is marked both as top and as
								// carrying the line.
								if(j==size-1){
									mContent.setHasLine(true);
								}
								getmContentList().add(mContent);
								// The length includes the appended ":", so title "G:" counts as 2.
								setMaxCharacter(mContent);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			
		}
		
		return this;
	}
	
	/**
	 * Keeps a running maximum of title lengths, skipping empty titles; no code here lowers it, so
	 * it only grows across repeated parses.
	 */
	private void setMaxCharacter(mContent mContent){
		if(!TextUtils.isEmpty(mContent.getTitle())&&
				maxCharacter<mContent.getTitle().length()){
			maxCharacter=mContent.getTitle().length();
		}
	}

	public int getApplystatus() {
		return applystatus;
	}
	public String getApplytime() {
		return applytime==null?applytime="":applytime;
	}
	public String getApplytitle() {
		// Unlike the other getters, returns "" without storing it.
		return applytitle==null?"":applytitle;
	}
	public int getApplytype() {
		return applytype;
	}
	public String getApplyusername() {
		return applyusername==null?applyusername="":applyusername;
	}
	public int getApprovestatus() {
		return approvestatus;
	}
	public String getClinicid() {
		return clinicid==null?clinicid="":clinicid;
	}
	public String getClinicname() {
		return clinicname==null?clinicname="":clinicname;
	}
	public String getContent() {
		return content==null?content="":content;
	}
	
	/** 当前用户在审批人列表中的审批状态，未找到返回-1*/
	public int getCurrentUserApplyStatus(){
		if(kuserid==null||mPersonList==null)return -1;
		for(int i=0;i<mPersonList.size();i++){
			String approveuserid=mPersonList.get(i).getApproveuserid();
			if(kuserid.equals(approveuserid)){
				int applystatus=mPersonList.get(i).getApprovestatus();
				return applystatus;
			}
		}
		return -1;
	}
	public String getCustomerid() {
		return customerid==null?customerid="":customerid;
	}
	public String getCustomername() {
		return customername==null?customername="":customername;
	}
	public String getDesc() {
		return desc==null?desc="":desc;
	}
	public String getFinishtime() {
		return finishtime==null?finishtime="":finishtime;
	}
	public String getKuserid() {
		return kuserid==null?kuserid="":kuserid;
	}
	public int getMaxCharacter() {
		return maxCharacter;
	}
	
	public String getOaapplyid() {
		return oaapplyid==null?oaapplyid="":oaapplyid;
	}
	public String getPicture() {
		return picture==null?picture="":picture;
	}
	public List<PurchaseDtail> getPurchasedetail() {
		// Recreates the list when it is null so callers always get a list.
		return purchasedetail==null?purchasedetail=new ArrayList<>():purchasedetail;
	}
	public String getPurchaseno() {
		// May return null, unlike most getters.
		return purchaseno;
	}
	public String getReceivetime() {
		return receivetime==null?receivetime="":receivetime;
	}
	public String getRefusecause() {
		return refusecause==null?refusecause="":refusecause;
	}
	public String getRelaidentity() {
		return relaidentity==null?relaidentity="":relaidentity;
	}
	public String getRmark() {
		return rmark==null?rmark="":rmark;
	}
	public String getSex() {
		return sex==null?sex="":sex;
	}
	public List<Supplier> getSuppliers() {
		// Returns the live list, so changes by callers show in this bean.
		return suppliers;
	}
	public String getTitle() {
		return title==null?title="":title;
	}
	public String getUserprivileges() {
		return userprivileges==null?userprivileges="":userprivileges;
	}
	
	public List<mContent> getmContentList() {
		return mContentList==null?mContentList=new ArrayList<>():mContentList;
	}
	
	public List<Person> getmPersonList() {
		return mPersonList==null?mPersonList=new ArrayList<>():mPersonList;
	}
	
	public void setApplystatus(int applystatus) {
		this.applystatus = applystatus;
	}
	public void setApplytime(String applytime) {
		this.applytime = applytime;
	}
	public void setApplytitle(String applytitle) {
		this.applytitle = applytitle;
	}
	public void setApplytype(int applytype) {
		this.applytype = applytype;
	}
	public void setApplyusername(String applyusername) {
		this.applyusername = applyusername;
	}
	
	public void setApprovestatus(int approvestatus) {
		this.approvestatus = approvestatus;
	}
	public void setClinicid(String clinicid) {
		this.clinicid = clinicid;
	}
	public void setClinicname(String clinicname) {
		this.clinicname = clinicname;
	}
	public void setContent(String content) {
		this.content = content;
	}
	/**
	 * Rebuilds the rows from flat k1/k2 pairs in "details". On a JSON error the rows parsed so far
	 * are kept. If none are left, three fallback rows are built from applyusername, clinicname,
	 * customername and content, so those fields must be set before this call.
	 */
	public void setContentListByself(JSONObject rj){
		mContentList.clear();
		try {
			JSONArray dJSONArray=rj.getJSONArray("details");
			int dJSONArrayLength=dJSONArray.length();
			mContent mContent;
			JSONObject dJobj;
			for(int i=0;i<dJSONArrayLength;i++){
				dJobj=dJSONArray.getJSONObject(i);
				mContent=new mContent();
				mContent.setTitle(dJobj.getString("k1"));
				mContent.setContent(dJobj.getString("k2"));
				mContentList.add(mContent);
				setMaxCharacter(mContent);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(mContentList.isEmpty()){
			mContent mContent=new mContent();
			mContent.setTitle("申请人");
			mContent.setContent(applyusername+" ["+clinicname+"]");
			mContentList.add(mContent);
			setMaxCharacter(mContent);
			
			 mContent=new mContent();
			mContent.setTitle("患者姓名");
			mContent.setContent(customername);
			setMaxCharacter(mContent);
			mContentList.add(mContent);
			
			mContent=new mContent();
			mContent.setTitle("申请内容");
			mContent.setContent(content);
			mContentList.add(mContent);
			setMaxCharacter(mContent);
		}
	}
	public void setCustomerid(String customerid) {
		this.customerid = customerid;
	}
	public void setCustomername(String customername) {
		this.customername = customername;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public void setFinishtime(String finishtime) {
		this.finishtime = finishtime;
	}
	public void setKuserid(String kuserid){
		this.kuserid = kuserid;
	}
	
	public void setOaapplyid(String oaapplyid) {
		this.oaapplyid = oaapplyid;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	/**
	 * Null or empty input is ignored and the current table kept; otherwise the items are copied
	 * into the existing list instead of keeping the caller's list.
	 */
	public void setPurchasDetail(List<PurchaseDtail> purchasedetail){
		if(purchasedetail==null||purchasedetail.size()<=0)return;
		this.purchasedetail.clear();
		this.purchasedetail.addAll(purchasedetail);
	}
	public void setPurchaseno(String purchaseno) {
		this.purchaseno = purchaseno;
	}
	public void setReceivetime(String receivetime) {
		this.receivetime = receivetime;
	}
	public void setRefusecause(String refusecause) {
		this.refusecause = refusecause;
	}
	public void setRelaidentity(String relaidentity) {
		this.relaidentity = relaidentity;
	}
	/**
	 * Stores into rmark; fromJson fills it from the "remark" key.
	 */
	public void setRmark(String remark) {
		this.rmark = remark;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setUserprivileges(String userprivileges) {
		this.userprivileges = userprivileges;
	}
	
	/**
	 * Replaces the list reference, so the bean and the caller share that list.
	 */
	public void setmContentList(List<mContent> mContentList) {
		this.mContentList = mContentList;
	}
	
	public void setmPersonList(List<Person> mPersonList) {
		this.mPersonList = mPersonList;
	}
	
	/**
	 * One display row: title, an optional second-level name, and content. istop marks the first
	 * row of a group and hasLine the last.
	 */
	public class mContent implements Serializable{
		private String title;
		private String content;
		/**级联标题的第二级*/
		private String name;
		/**控制竖线是否显示*/
		private boolean hasLine=false;
		private boolean istop=false;
		
		public String getContent() {
			return content==null?content="":content;
		}
		public String getName() {
			return name==null?name="":name;
		}
		public String getTitle() {
			return title==null?title="":title;
		}
		public boolean isHasLine() {
			return hasLine;
		}
		public boolean isIstop() {
			return istop;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public void setHasLine(boolean hasLine) {
			this.hasLine = hasLine;
		}
		public void setIstop(boolean istop) {
			this.istop = istop;
		}
		public void setName(String name) {
			this.name = name;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		
	}
	
}
