/*
 * Holds one coupon or card offer read from a JSON object, with an optional list of Handle entries,
 * plus two values set only on the client: a count starting at 1 and a selection flag. Most getters
 * turn null into empty text through getContent, so callers rarely see null; getExpirydate is the
 * exception. Some getters derive values: getCardtype falls back to a label chosen from
 * marketcardtypeid, getExpiryenddate falls back through three date fields, getDiscountStr parses
 * the discount, and valid checks whether the end of the chosen date has passed.
 */
package com.jalraria.doctor.app.bean;

import android.text.TextUtils;

import com.jalraria.doctor.app.utils.AppConstants;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SendCouponBean implements Serializable {

	private String addcouponid;
	/**
	 * Starts at 1 and is not read from JSON; only setAddnum changes it.
	 */
	private int addnum = 1;
	private String bonus;
	private String cardid;
	private String cardname;
	private String cardnotype;
	private String cardtype;
	private String cardtypestatus;
	private String channel;
	private String clinicname;
	private String clinicuniqueid;
	private String couponamount;
	private String couponname;
	private String createtime;
	private String discount;
	private String effectivedays;
	private String effectvienumber;
	private String enddate;
	private String expirydate = null;

	private String expiryenddate = null;
	private String expirystartdate;
	/**
	 * Null until fromJson sees a handle array or setHandles is called; getHandles hides that null
	 * from callers.
	 */
	private ArrayList<Handle> handles;
	private String integral;
	private String isday;

	private String isgift;

	private String issuedcardnum;

	private String marketcardtypeid;
	private String name;
	private String number;
	private String onceuse;
	private String outnumber;
	private String payfee;
	private String price;
	private String receiveenddate;
	private String receivenumber;
	private String satisfymoney;
	/**
	 * Not read from JSON; only setSeleted changes it.
	 */
	private boolean seleted;
	private String snum;
	private String startdate;

	/**
	 * Turns null into empty text so getters never return null; any other value, including empty
	 * text, is returned unchanged.
	 */
	private String getContent(String content) {
		if (null == content) {
			content = "";
		}
		return content;
	}

	/**
	 * 1.代金券 2.折扣券 3.套餐券 6.优惠券礼包
	 */
	private String getMarketcardtype() {
		// An id of "1", "2", "3" or "6" becomes its label; any other non-empty id falls through
		// the switch and is returned as it is, e.g. "4" gives "4".
		String content = getMarketcardtypeid();
		if (TextUtils.isEmpty(content)) {
			return "";
		}
		switch (content) {
		case "1":
			content = "代金券";
			break;
		case "2":
			content = "折扣券";
			break;

		case "3":
			content = "套餐券";
			break;
		case "6":
			content = "优惠券礼包";
			break;
		}
		return content;
	}

	/**
	 * Only keys present in the object overwrite fields, so fields whose keys are absent keep
	 * earlier values and calling it twice merges the two objects. Present keys go through
	 * optString, so a JSON number is stored as its text.
	 */
	public void fromJson(JSONObject jsonobj) {
		if (null == jsonobj) {
			return;
		}
		if (jsonobj.has("bonus")) {
			setBonus(jsonobj.optString("bonus"));
		}
		if (jsonobj.has("cardid")) {
			setCardid(jsonobj.optString("cardid"));
		}
		if (jsonobj.has("startdate")) {
			setStartdate(jsonobj.optString("startdate"));
		}
		if (jsonobj.has("cardname")) {
			setCardname(jsonobj.optString("cardname"));
		}
		if (jsonobj.has("cardnotype")) {
			setCardnotype(jsonobj.optString("cardnotype"));
		}
		if (jsonobj.has("cardtype")) {
			setCardtype(jsonobj.optString("cardtype"));
		}
		if (jsonobj.has("cardtypestatus")) {
			setCardtypestatus(jsonobj.optString("cardtypestatus"));
		}
		if (jsonobj.has("channel")) {
			setChannel(jsonobj.optString("channel"));
		}
		if (jsonobj.has("clinicname")) {
			setClinicname(jsonobj.optString("clinicname"));
		}
		if (jsonobj.has("clinicuniqueid")) {
			setClinicuniqueid(jsonobj.optString("clinicuniqueid"));
		}
		if (jsonobj.has("createtime")) {
			setCreatetime(jsonobj.optString("createtime"));
		}
		if (jsonobj.has("discount")) {
			setDiscount(jsonobj.optString("discount"));
		}
		if (jsonobj.has("effectivedays")) {
			setEffectivedays(jsonobj.optString("effectivedays"));
		}
		if (jsonobj.has("effectvienumber")) {
			setEffectvienumber(jsonobj.optString("effectvienumber"));
		}
		if (jsonobj.has("enddate")) {
			setEnddate(jsonobj.optString("enddate"));
		}
		if (jsonobj.has("expiryenddate")) {
			setExpiryenddate(jsonobj.optString("expiryenddate"));
		}
		if (jsonobj.has("expirydate")) {
			setExpirydate(jsonobj.optString("expirydate"));
		}
		if (jsonobj.has("expirystartdate")) {
			setExpirystartdate(jsonobj.optString("expirystartdate"));
		}
		if (jsonobj.has("addcouponid")) {
			setAddcouponid(jsonobj.optString("addcouponid"));
		}
		if (jsonobj.has("couponamount")) {
			setCouponamount(jsonobj.optString("couponamount"));
		}
		if (jsonobj.has("couponname")) {
			setCouponname(jsonobj.optString("couponname"));
		}
		if (jsonobj.has("isgift")) {
			setIsgift(jsonobj.optString("isgift"));
		}
		if (jsonobj.has("marketcardtypeid")) {
			setMarketcardtypeid(jsonobj.optString("marketcardtypeid"));
		}
		if (jsonobj.has("name")) {
			setName(jsonobj.optString("name"));
		}
		if (jsonobj.has("number")) {
			setNumber(jsonobj.optString("number"));
		}
		if (jsonobj.has("onceuse")) {
			setOnceuse(jsonobj.optString("onceuse"));
		}
		if (jsonobj.has("outnumber")) {
			setOutnumber(jsonobj.optString("outnumber"));
		}
		if (jsonobj.has("price")) {
			setPrice(jsonobj.optString("price"));
		}
		if (jsonobj.has("receiveenddate")) {
			setReceiveenddate(jsonobj.optString("receiveenddate"));
		}
		if (jsonobj.has("receivenumber")) {
			setReceivenumber(jsonobj.optString("receivenumber"));
		}
		if (jsonobj.has("snum")) {
			setSnum(jsonobj.optString("snum"));
		}
		if (jsonobj.has("integral")) {
			setIntegral(jsonobj.optString("integral"));
		}
		if (jsonobj.has("isday")) {
			setIsday(jsonobj.optString("isday"));
		}
		if (jsonobj.has("issuedcardnum")) {
			setIssuedcardnum(jsonobj.optString("issuedcardnum"));
		}
		if(jsonobj.has("payfee")) {
			setPayfee(jsonobj.optString("payfee"));
		}
		if (jsonobj.has("satisfymoney")) {
			setSatisfymoney(jsonobj.optString("satisfymoney"));
		}
		// When "handle" holds an array, a new list replaces any previous one; if the key holds
		// something else, optJSONArray gives null and the old list stays.
		if (jsonobj.has("handle")) {
			JSONArray jsonarray = jsonobj.optJSONArray("handle");
			if (null != jsonarray) {
				this.handles = new ArrayList<Handle>(1);
				int length = jsonarray.length();
				for (int i = 0; i < length; i++) {
					// An element that is not an object gives null from optJSONObject, so
					// Handle.fromJson returns at once and an empty Handle is still added, keeping
					// the list the same length as the array.
					Handle handle = new Handle();
					handle.fromJson(jsonarray.optJSONObject(i));
					this.handles.add(handle);
				}
				setHandles(handles);
			}
		}
	}
	
	public String getAddcouponid() {
		return getContent(addcouponid);
	}

	public int getAddnum() {
		return addnum;
	}

	public String getBonus() {
		return getContent(bonus);
	}

	public String getCardid() {
		return getContent(cardid);
	}

	public String getCardname() {
		return getContent(cardname);
	}

	public String getCardnotype() {
		return getContent(cardnotype);
	}

	/**
	 * A non-empty cardtype wins; otherwise the label derived from marketcardtypeid is used, e.g.
	 * no cardtype and id "2" give the discount coupon label.
	 */
	public String getCardtype() {
		String content = getContent(cardtype);
		if (TextUtils.isEmpty(content)) {
			return getMarketcardtype();
		} else {
			return content;
		}
	}

	public String getCardtypestatus() {
		return getContent(cardtypestatus);
	}

	public String getChannel() {
		return getContent(channel);
	}

	public String getClinicname() {
		return getContent(clinicname);
	}

	public String getClinicuniqueid() {
		return getContent(clinicuniqueid);
	}

	public String getCouponamount() {
		return getContent(couponamount);
	}

	public String getCouponname() {
		return getContent(couponname);
	}

	public String getCreatetime() {
		return getContent(createtime);
	}

	public String getDiscount() {
		return getContent(discount);
	}

	/**
	 * Passes the discount text, with null turned into empty text first, to CommonUtils.parseMoney
	 * and returns its number.
	 */
	public double getDiscountStr() {
		String d = getContent(discount);
		return CommonUtils.parseMoney(d);
	}

	public String getEffectivedays() {
		return getContent(effectivedays);
	}

	public String getEffectvienumber() {
		return getContent(effectvienumber);
	}

	public String getEnddate() {
		return getContent(enddate);
	}

	/**
	 * Unlike the other getters this returns the raw field, which can be null.
	 */
	public String getExpirydate() {
		return expirydate;
	}

	/**
	 * Picks the first non-empty of expiryenddate, expirydate and enddate; the last goes through
	 * getContent, so the result is never null but can be empty.
	 */
	public String getExpiryenddate() {
		if (!TextUtils.isEmpty(expiryenddate)) {
			return expiryenddate;
		}
		if (!TextUtils.isEmpty(getExpirydate())) {
			return getExpirydate();
		}
		return getEnddate();
	}

	public String getExpirystartdate() {
		return getContent(expirystartdate);
	}

	/**
	 * When no list is set, each call returns a new empty list, so items added to it are not kept
	 * in this bean.
	 */
	public ArrayList<Handle> getHandles() {
		if (null == this.handles) {
			return new ArrayList<SendCouponBean.Handle>(1);
		}
		return this.handles;
	}

	public String getIntegral() {
		return getContent(integral);
	}

	public String getIsday() {
		return getContent(isday);
	}

	public String getIsgift() {
		return getContent(isgift);
	}

	public String getIssuedcardnum() {
		return getContent(issuedcardnum);
	}

	public String getMarketcardtypeid() {
		return getContent(marketcardtypeid);
	}

	public String getName() {
		return getContent(name);
	}

	public String getNumber() {
		return getContent(number);
	}

	public String getOnceuse() {
		return getContent(onceuse);
	}

	public String getOutnumber() {
		return getContent(outnumber);
	}

	public String getPayfee() {
		return getContent(payfee);
	}

	public String getPrice() {
		return getContent(price);
	}

	public String getReceiveenddate() {
		return getContent(receiveenddate);
	}

	public String getReceivenumber() {
		return getContent(receivenumber);
	}

	public String getSatisfymoney() {
		return getContent(satisfymoney);
	}

	public String getSnum() {
		return getContent(snum);
	}

	public String getStartdate() {
		return getContent(startdate);
	}

	/**
	 * True only when marketcardtypeid is exactly "2"; a missing id gives empty text and so false.
	 */
	public boolean isDiscountCoupon() {
		String id = getMarketcardtypeid();
		return "2".equals(id);
	}

	public boolean isSeleted() {
		return seleted;
	}

	public void setAddcouponid(String addcouponid) {
		this.addcouponid = addcouponid;
	}

	public void setAddnum(int addnum) {
		this.addnum = addnum;
	}

	public void setBonus(String bonus) {
		this.bonus = bonus;
	}

	public void setCardid(String cardid) {
		this.cardid = cardid;
	}

	public void setCardname(String cardname) {
		this.cardname = cardname;
	}

	public void setCardnotype(String cardnotype) {
		this.cardnotype = cardnotype;
	}

	public void setCardtype(String cardtype) {
		this.cardtype = cardtype;
	}

	public void setCardtypestatus(String cardtypestatus) {
		this.cardtypestatus = cardtypestatus;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setClinicname(String clinicname) {
		this.clinicname = clinicname;
	}

	public void setClinicuniqueid(String clinicuniqueid) {
		this.clinicuniqueid = clinicuniqueid;
	}

	public void setCouponamount(String couponamount) {
		this.couponamount = couponamount;
	}

	public void setCouponname(String couponname) {
		this.couponname = couponname;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public void setEffectivedays(String effectivedays) {
		this.effectivedays = effectivedays;
	}

	public void setEffectvienumber(String effectvienumber) {
		this.effectvienumber = effectvienumber;
	}

	public void setEnddate(String enddate) {
		this.enddate = enddate;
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

	public void setHandles(ArrayList<Handle> handles) {
		this.handles = handles;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public void setIsday(String isday) {
		this.isday = isday;
	}

	public void setIsgift(String isgift) {
		this.isgift = isgift;
	}

	public void setIssuedcardnum(String issuedcardnum) {
		this.issuedcardnum = issuedcardnum;
	}

	public void setMarketcardtypeid(String marketcardtypeid) {
		this.marketcardtypeid = marketcardtypeid;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setOnceuse(String onceuse) {
		this.onceuse = onceuse;
	}

	public void setOutnumber(String outnumber) {
		this.outnumber = outnumber;
	}

	public void setPayfee(String payfee) {
		this.payfee = payfee;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setReceiveenddate(String receiveenddate) {
		this.receiveenddate = receiveenddate;
	}

	public void setReceivenumber(String receivenumber) {
		this.receivenumber = receivenumber;
	}

	public void setSatisfymoney(String satisfymoney) {
		this.satisfymoney = satisfymoney;
	}

	public void setSeleted(boolean seleted) {
		this.seleted = seleted;
	}

	public void setSnum(String snum) {
		this.snum = snum;
	}

	public void setStartdate(String startdate) {
		this.startdate = startdate;
	}

	/**
	 * Chooses enddate, or if that is empty the getExpiryenddate fallback; date is never null here
	 * because both paths end in getContent or a non-empty value.
	 */
	public boolean valid() {
		String date = getEnddate();
		long time;
		if (TextUtils.isEmpty(date)) {
			date = getExpiryenddate();
		}
		// Appends the last second of the day, so the coupon stays valid through its whole end
		// date; the result must fit AppConstants.dateTimeFormat.
		date += " 23:59:59";
		try {
			time = AppConstants.dateTimeFormat.parse(date).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			// A date that does not parse, such as an empty date with only the time appended,
			// leaves time at 0, and since the clock is past 0 valid then returns false.
			time = 0;
		}
		// Valid while the current time is not after the end time; at exactly the end time it is
		// still valid.
		return !(System.currentTimeMillis() - time > 0);
	}

	/**
	 * An inner class, not static, so each Handle keeps a reference to the SendCouponBean that
	 * created it and calls that bean's getContent; serializing a Handle therefore also writes its
	 * enclosing bean.
	 */
	class Handle implements Serializable {
		private String addhandid;
		private String chainid;
		private String discount;
		private String handleprjidentity;
		private String handname;
		private String handtype;
		private String marketcardtypeid;
		private String prjtype;

		/**
		 * Same rule as the outer fromJson: a null object changes nothing, and only keys present in
		 * it overwrite fields.
		 */
		public void fromJson(JSONObject jsonobj) {
			if (null == jsonobj) {
				return;
			}
			if (jsonobj.has("addhandid")) {
				setAddhandid(jsonobj.optString("addhandid"));
			}
			if (jsonobj.has("chainid")) {
				setChainid(jsonobj.optString("chainid"));
			}
			if (jsonobj.has("discount")) {
				setDiscount(jsonobj.optString("discount"));
			}
			if (jsonobj.has("handleprjidentity")) {
				setHandleprjidentity(jsonobj.optString("handleprjidentity"));
			}
			if (jsonobj.has("handname")) {
				setHandname(jsonobj.optString("handname"));
			}
			if (jsonobj.has("handtype")) {
				setHandtype(jsonobj.optString("handtype"));
			}
			if (jsonobj.has("marketcardtypeid")) {
				setMarketcardtypeid(jsonobj.optString("marketcardtypeid"));
			}
			if (jsonobj.has("prjtype")) {
				setPrjtype(jsonobj.optString("prjtype"));
			}
		}

		/**
		 * Each getter turns null into empty text through the enclosing bean's getContent.
		 */
		public String getAddhandid() {
			return getContent(addhandid);
		}

		public String getChainid() {
			return getContent(chainid);
		}

		public String getDiscount() {
			return getContent(discount);
		}

		public String getHandleprjidentity() {
			return getContent(handleprjidentity);
		}

		public String getHandname() {
			return getContent(handname);
		}

		public String getHandtype() {
			return getContent(handtype);
		}

		public String getMarketcardtypeid() {
			return getContent(marketcardtypeid);
		}

		public String getPrjtype() {
			return getContent(prjtype);
		}

		public void setAddhandid(String addhandid) {
			this.addhandid = addhandid;
		}

		public void setChainid(String chainid) {
			this.chainid = chainid;
		}

		public void setDiscount(String discount) {
			this.discount = discount;
		}

		public void setHandleprjidentity(String handleprjidentity) {
			this.handleprjidentity = handleprjidentity;
		}

		public void setHandname(String handname) {
			this.handname = handname;
		}

		public void setHandtype(String handtype) {
			this.handtype = handtype;
		}

		public void setMarketcardtypeid(String marketcardtypeid) {
			this.marketcardtypeid = marketcardtypeid;
		}

		public void setPrjtype(String prjtype) {
			this.prjtype = prjtype;
		}
	}
}
