/*
 * Holds one coupon tied to a membership card, filled from server JSON by fromJson and formatted
 * for display by its getters. The numeric markettype decides how the stored discount is shown:
 * getGiftdiscount turns the stored integer into a display number and getDiscountInfo wraps it with
 * the matching unit. Expiry is shown from a fixed end date, a number of days after receipt, or a
 * start and end range, in that order of priority; valid() checks the end date and the usage
 * status. Several getters replace null with "" and store it.
 */
package com.jalraria.doctor.app.bean;

import android.text.TextUtils;

import com.jalraria.doctor.app.utils.AppConstants;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 会员卡中卡券
 * 0,其它卡券
 * 1,代金券减AA元
 * 2,折扣券BB折
 * 3,套餐券CC元
 */
public class MemberCoupon 
{
	private String cardname;//卡券名字, 注意：折扣券的名字里没有折数
	private String condition;//卡券规则
	private String effectivedate;//有效期。
	private String expirydate;//有效期。  --结束时间  与 截止日期一样
	/**
	 * Discount kept as the text of the integer read from "discount"; for discount coupons it
	 * counts tenths, so 85 is shown as 8.5.
	 */
	private String giftdiscount;
	private String cardid;
	/**
	 * Items from the "handle" array; null until set, and getItems creates an empty list on demand.
	 */
	private ArrayList<DiscountInfo> items;
	private int cardstatus;//0没使用 1 已使用 2 已过期
	private String createdate;
	/**
	 * Type name from the server; fromJson maps it to markettype when it is a known name.
	 */
	private String cardtype;
	private int effectivedays;//生效天数
	
	private String cardno;//卡券编号
	private String marketcardid;
	private String marketcardtypeid;
	private String remcount;// 这个为预留处理剩余次数字段
	private int cardtypestatus;//会员卡券组  1启用  0 禁用
	private String expiryenddate;//有效期。  --结束时间
	private String expirystartdate;//有效期。 --开始时间 
	private String clinicname;
	private int markettype;//卡券类型
	
	/**
	 * Switches on the cardtype field rather than its argument, which only guards against empty
	 * input; fromJson sets the field from the same key before calling this, so both hold the same
	 * text there.
	 */
	private int getMarketType(String type)
	{
		if(TextUtils.isEmpty(type))
		{
			return -1;
		}
		switch (cardtype) 
		{
			case "代金券":
				return 1;
			case "折扣券":
				return 2;
			case "套餐券":
				return 3;

			case "其它卡券":
				return 0;
		}
		return -1;
	}
	
	private void checkNull(String sss){
	}
	
	public void fromJson(JSONObject json) 
	{
		if(json==null){
			return;
		}
		
		setCardtype(json.optString("cardtype"));
		setMarketcardid(json.optString("marketcardid"));
		setMarketcardtypeid(json.optString("marketcardtypeid"));
		setClinicname(json.optString("clinicname"));
		setCreatedate(json.optString("createdate"));
		// When both keys are present, "createtime" overrides "createdate".
		if(json.has("createtime")){//兼容
			setCreatedate(json.optString("createtime"));
		}
		setEffectivedate(json.optString("effectivedate"));
		setExpirydate(json.optString("expirydate"));
		setId(json.optString("cardid"));
		setCondition(json.optString("usecondition"));
		setCardname(json.optString("cardname"));
		setRemcount(json.optString(""));
		// Start and end are written only when present, so absent keys keep earlier values.
		if(json.has("expiryenddate")){
			setExpiryenddate(json.optString("expiryenddate"));
		}
		if(json.has("expirystartdate")){
			setExpirystartdate(json.optString("expirystartdate"));
		}
		
		setCardstatus(json.optInt("cardstatus"));
		// The JSON markettype is a fallback; a recognised cardtype name below replaces it.
		setMarkettype(json.optInt("markettype"));
		if(json.has("effectivedays")){
			setEffectivedays(json.optInt("effectivedays"));
		}
		int type = getMarketType(json.optString("cardtype"));
		if(type!=-1&&json.has("cardtype")){
			setMarkettype(type);
		}
		// Read with optInt, so only the integer part is stored, and 0 when the key is absent.
		setGiftdiscount(getValue(json.optInt("discount")));
		setCardtypestatus(json.optInt("cardtypestatus"));
		setCardno(json.optString("cardno"));
		
		JSONArray jsonArray = json.optJSONArray("handle");//治疗
		// Items are replaced only for a non-empty array, and null entries are skipped.
		if(jsonArray!=null&&jsonArray.length()>0){
			ArrayList<DiscountInfo> arrayList = new ArrayList<DiscountInfo>();
			for(int i = 0 ; i < jsonArray.length() ; i ++){
				JSONObject handle = jsonArray.optJSONObject(i);
				if(handle != null){
					DiscountInfo info = new DiscountInfo();
					info.fromJson(handle);
					arrayList.add(info);
				}
			}
			setItems(arrayList);
		}
		
	}
	private String getValue(int val){
		return val+"";
	}

	/**是否有效**/
	public boolean valid(){
		// With no fixed end date the coupon counts as valid whatever its status; expiryenddate is
		// not consulted here.
		if(!TextUtils.isEmpty(expirydate)){
			long endtime = 0l;
			try {
				// The end date is taken as the last second of its day.
				String enddate = expirydate+" 23:59:59";
				endtime = AppConstants.dateTimeFormat.parse(enddate).getTime();//有效期结束时间
			} catch (ParseException e) {
				// After a failed parse endtime stays 0, so the check below treats the coupon as
				// expired.
				e.printStackTrace();
			}
			// Only unused coupons (status 0) can be valid.
			if(cardstatus == 0){
				long time = System.currentTimeMillis();
				if(time - endtime >= 0){
					return false;
				}else{
					return true;
				}
			}else{
				return false;
			}
		}
		return true;
	}

	public String getCardid() {
		return cardid;
	}
	
	public String getCardname() {
		if(cardname == null){
			cardname = "";
		}
		return cardname;
	}
	
	public String getCardno() {
		return cardno;
	}
	
	public int getCardstatus() {
		return cardstatus;
	}
	
	public String getCardtype() {
		if(cardtype == null){
			cardtype = "";
		}
		return cardtype;
	}
	
	public int getCardtypestatus() {
		return cardtypestatus;
	}
	
	public String getClinicname() {
		return clinicname;
	}
	
	public String getCondition() {
		if(condition==null){
			condition = "";
		}
		return condition;
	}
	
	public String getCreatedate() {
		return createdate;
	}
	
	//优惠信息
	public String getDiscountInfo() {
		// The value is already converted here; "0" means there is no discount to show.
		String str = getGiftdiscount();
		if(TextUtils.isEmpty(str) || str.equals("0")){
			return "";
		}
		int marketType = getMarkettype();
		// For example 20 on a cash coupon gives "减20元", and 85 on a discount coupon gives "8.5折";
		// type 0 and unknown types give "".
		switch (marketType) {
		case 1://代金券
			return "减"+str+"元";
		case 2://折扣券
			return str+"折";
		case 3://套餐券
			return str+"元";

		}
		return "";
	}
	
	public String getEffectivedate() {
		return effectivedate;
	}
	
	public int getEffectivedays() {
		return effectivedays;
	}
	
	public String getExpiry() {
		if(!TextUtils.isEmpty(expirydate)){
			return expirydate;
		}else if(effectivedays >  0){
			return "领取后" + effectivedays+ "后天";
		}else {
			return getExpirystartdate() + "  -  "+getExpiryenddate();
		}
	}
	
	
	/**
	 * Falls back to expiryenddate, unlike valid(), which reads the field itself.
	 */
	public String getExpirydate() {
		if(TextUtils.isEmpty(expirydate)){
			return getExpiryenddate();
		}
		return expirydate;
	}

	public String getExpiryenddate() {
		return expiryenddate;
	}
	
	public String getExpirystartdate() {
		return expirystartdate;
	}
	
	public String getGiftdiscount() // 折扣券转换为折数，代金券和套餐券能取整时转整数
	{
		if(TextUtils.isEmpty(giftdiscount)) 
		{
			return "0";
		}		
		
		int marketType = getMarkettype();
		
		double val = CommonUtils.parseDoubleSafe(giftdiscount);
		// Cash and package values are shown as they are, without decimals when whole: 20.0 gives
		// "20", 20.5 gives "20.5".
		if(marketType == 1 || marketType == 3)  //1是 代金券 ,// 3是 套餐券
		{
			int value = (int) val;
			if (val - value == 0.0) 
			{
				return value+"";
			} 
			else 
			{
				return val+"";
			}
		}
		else
		{
			// Other types are stored in tenths and rounded by CommonUtils.roundMoneyTwo: 85 gives
			// 8.5 and prints "8.5", while 80 gives 8.0 and prints "8".
			double tempval = val/10;
			tempval = CommonUtils.roundMoneyTwo(tempval);
			
			int value = (int) tempval;
			if (tempval - value == 0.0) 
			{
				return value + "";
			} 
			else 
			{
				return tempval + "";
			}
		}
	}
	
	/**
	 * Shares cardid with getCardid and setCardid, but replaces null with "".
	 */
	public String getId() {
		if(cardid == null){
			cardid = "";
		}
		return cardid;
	}
	
	public ArrayList<DiscountInfo> getItems() {
		if(items==null){
			items = new ArrayList<DiscountInfo>();
		}
		return items;
	}
	
	//根据类型，获取集合
	//1，只取prjtype为2（治疗）的项目；2，只取prjtype为1（物料）的项目
	public List<DiscountInfo> getItemsByType(int markettype){
		// Builds a new list and leaves items untouched; any other markettype gives an empty list.
		ArrayList<DiscountInfo> infos = getItems();
		ArrayList<DiscountInfo> temp = new ArrayList<DiscountInfo>(infos.size());
		int size = infos.size();
		for(int i = 0 ; i < size ; i ++){
			DiscountInfo info = infos.get(i);
			if(markettype == 1 && info.getPrjtype()==2)
			{
				//1物料，2治疗
				temp.add(info);
			}else if(markettype == 2 && info.getPrjtype()==1)
			{
				temp.add(info);
			}
		}
		return temp;
	}

	public String getMarketcardid() {
		return marketcardid;
	}
	
	public String getMarketcardtypeid() {
		return marketcardtypeid;
	}
	
	public int getMarkettype() {
		return markettype;
	}
	
	/**
	 * Rounds with CommonUtils.roundToThreeDecimals and drops a zero fraction: "12.0" gives "12",
	 * "12.5" gives "12.5"; empty or unparseable input gives "0".
	 */
	public String getMoney(String money) {
		if(TextUtils.isEmpty(money)){
			return "0";
		}
		String temp = "0";
		try {
			double tempD = Double.parseDouble(money);
			tempD=CommonUtils.roundToThreeDecimals(tempD);
			
			int tempI = (int) tempD;
			if (tempD - tempI == 0) {
				temp = "" + tempI;
			} else {
				temp = "" + tempD;
			}
		} catch (Exception e) {
		}
		return temp;
	}
	
	public String getRemcount() {
		if(remcount==null){
			remcount = "";
		}
		return remcount;
	}
	
	public boolean isOtherCoupon(){
		return markettype == 0 || "其他卡券".equals(cardtype);
	}
	
	public void setCardid(String cardid) {
		this.cardid = cardid;
	}
	
	public void setCardname(String cardname) {
		this.cardname = cardname;
	}
	
	public void setCardno(String cardno) {
		this.cardno = cardno;
	}
	
	public void setCardstatus(int cardstatus) {
		this.cardstatus = cardstatus;
	}
	
	public void setCardtype(String cardtype) {
		this.cardtype = cardtype;
	}
	
	public void setCardtypestatus(int cardtypestatus) {
		this.cardtypestatus = cardtypestatus;
	}
	
	public void setClinicname(String clinicname) {
		this.clinicname = clinicname;
	}
	
	public void setCondition(String condition) {
		this.condition = condition;
	}
	
	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}
	
	public void setEffectivedate(String effectivedate) {
		this.effectivedate = effectivedate;
	}
	
	public void setEffectivedays(int effectivedays) {
		this.effectivedays = effectivedays;
	}
	
	public void setExpirydate(String expirydate) {
		this.expirydate = expirydate;
	}
	
	public void setExpiryenddate(String expiryenddate) {
		this.expiryenddate = expiryenddate;
	}
	
	public void setExpirystartdate(String expirystartdate) {
		this.expirystartdate = expirystartdate;
	}
	
	public void setGiftdiscount(String giftdiscount) {
		this.giftdiscount = giftdiscount;
	}
	
	/**
	 * Writes cardid just as setCardid does; fromJson uses this one.
	 */
	public void setId(String cardid) {
		this.cardid = cardid;
	}
	
	public void setItems(ArrayList<DiscountInfo> items) {
		this.items = items;
	}
	
	public void setMarketcardid(String marketcardid) {
		this.marketcardid = marketcardid;
	}

	public void setMarketcardtypeid(String marketcardtypeid) {
		this.marketcardtypeid = marketcardtypeid;
	}

	public void setMarkettype(int markettype) {
		this.markettype = markettype;
	}
	
	public void setRemcount(String remcount) {
		this.remcount = remcount;
	}


}
