/*
 * Parses a billing JSON object into a charge summary for one bill and exposes its money figures as
 * doubles or display strings. The outer fromJson walks the "billdatail" lines to build the totals,
 * then uses the discount ids collected from those lines to mark matching discount cards in the
 * "billquerymarkethandlelevel" data, then fills the nested lists of custom fields, patient fees,
 * payment options, bill sums and points rules. Each nested type is a non-static inner class with
 * its own null-tolerant fromJson, so it is created through a ChargeDetail instance. Selbillsum
 * reads the outer received amount. getMaxWholeDiscountAmount also reads the current clinic from
 * UserSession.
 */
package com.jalraria.doctor.app.bean;

import android.text.TextUtils;

import com.base.bean.MutilBean;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Money fields are plain doubles. The String getters pass them through CommonUtils rounding
 * helpers, while several double getters return the raw stored value.
 */
public class ChargeDetail implements Serializable {
	/**
	 * 实收金额
	 */
	private double recievedfee;
	/**
	 * 优惠后总价减去实收金额
	 */
	private double totolprice;
	/**
	 * 优惠后总价
	 */
	private double allTotolprice;
	public void setAllTotolprice(double allTotolprice) {
		this.allTotolprice = allTotolprice;
	}

	/**
	 * 当前选择的优惠
	 */
	public String getAlldiscount() {
		// alldiscount is the whole-number percentage computed in fromJson. This variant goes
		// through roundToThreeDecimals, and getAlldiscount1 uses roundMoneyTwo on the same value.
		return "" + CommonUtils.roundToThreeDecimals(alldiscount);
	}
	public String getAlldiscount1() {
		return "" + CommonUtils.roundMoneyTwo(alldiscount);
	}
	
	/**
	 * The int cast drops the fraction toward zero, so 75.9 gives 75 and -0.5 gives 0.
	 */
	public int getAllIntdiscount(){
		return (int)alldiscount;
	}
 
	public void setAlldiscount(double alldiscount) {
		this.alldiscount = alldiscount;
	}

	public String getAllpriceStr() {
		// A NaN total is shown as "0" here without changing the field, whereas getAllprice writes
		// the 0 back.
		if(Double.isNaN(allprice)){
			return "0";
		}
		return "" +CommonUtils.roundMoneyTwo(allprice);
	}

	public String getRecievedfee() {
		// Returns the sum of pdpayfee over the bill lines as a string. fromJson adds to this value
		// without first clearing it.
		return "" +CommonUtils.roundMoneyTwo(recievedfee);
	}

	public void setRecievedfee(double recievedfee) {
		this.recievedfee = recievedfee;
	}

	public String getDischargefee() {
		return "" +CommonUtils.roundMoneyTwo(dischargefee);
	}

	/**
	 * 可用优惠
	 */
	private String avalableItem = "";
	public String getAvalableItem() {
		return avalableItem;
	}
	public void setAvalableItem(String avalableItem) {
		this.avalableItem = avalableItem;
	}
	/**
	 * 最大整单优惠金额
	 */
	public double getMaxWholeDiscountAmount(){
		// Reads the clinic's maxdiscount as a percentage of the undiscounted total. For example,
		// allprice 200 with maxdiscount 30 gives 200 * 30 / 100 = 60.
		double dis = UserSession.getCurrentClinic().getMaxdiscount();
		return allprice * dis / 100;
	}
	
	public double getTotolprice() {
		// Holds the amount still owed, which fromJson sets to dischargefee minus recievedfee.
		return totolprice;
	}
	public double getAllTotolprice() {
		return allTotolprice;
	}
	public String getTotolpriceStr() {
		// Formats allTotolprice, the total after discounts, not the totolprice field that
		// getTotolprice returns.
		return "" + CommonUtils.roundMoneyTwo(allTotolprice);
	}

	public void setTotolprice(double totolprice) {
		this.totolprice = totolprice;
	}

	/**
	 * Bill lines from "billdatail". It is only stored by setBillDetails once fromJson has filled
	 * the list.
	 */
	private ArrayList<Dispose> billDetails;
	private String cashierid;
	private String customerid;
	/**
	 * Read with optInt, so a missing "customize" key sets it to 0.
	 */
	private int customize;
	private ArrayList<Customizeinfo> customizeinfos;
	/**
	 * Sum over the bill lines of price times quantity minus credit, counting 0 for lines whose
	 * bdfree is 1.
	 */
	private double dischargefee;
	private String openclinicid;
	private ArrayList<PationFee> pationFees;
	private String payflag;
	private  ArrayList<Payselection> payselections;
	private ArrayList<Selbillsum> selbillsums;
	/**
	 * Only changed by fromJson when the "useoa" key is present. canEdite requires it to be 1.
	 */
	private int useoa;
	
	private ArrayList<Vipintegrallist> vipintegrallists;
	private String cashier;
	/**
	 * 总价
	 */
	private double allprice;
	private String billidentity;
	/**
	 * Sum of each bill line's credit, added onto the current value without a reset in fromJson.
	 */
	private double creadamount;
	/**
	 * Whole-number percentage of allprice that remains after discounts. It is 100 when allprice is
	 * 0.
	 */
	private double alldiscount;
	private String chargeRemark;//收费项目备注
	
	public String getCreadamountStr() {
		return "" +CommonUtils.roundToThreeDecimals(creadamount);
	}

	public boolean canEdite(){
		// True only when useoa is 1 and nothing has been received yet (recievedfee is 0 or
		// negative). Any payment already recorded makes the bill read-only.
		boolean flag = (this.getUseoa() == 1 && this.recievedfee <= 0);
		return flag;
	}
	
	public String getChargeRemark() {
		// A null remark is replaced by "" and stored, so later reads never see null.
		if(chargeRemark == null)
			chargeRemark = "";
		return chargeRemark;
	}

 
	public void setChargeRemark(String chargeRemark) {
		this.chargeRemark = chargeRemark;
	}

	public double getCreadamount() {
		// Returns a rounded copy. The field itself keeps the unrounded sum that fromJson built.
		return CommonUtils.roundToThreeDecimals(creadamount);
	}

	public void setCreadamount(double creadamount) {
		this.creadamount = creadamount;
	}

	public double getAllprice() {
		// A NaN total is replaced by 0 and stored, so this and later calls return 0.
		if(Double.isNaN(allprice))
			allprice = 0;
		return allprice;
	}

	public void setAllprice(double allprice) {
		this.allprice = allprice;
	}

	/**
	 * Discount-card beans parsed from "billquerymarkethandlelevel". fromJson marks those that
	 * match the bill's discounts as checked, enabled and used.
	 */
	private ArrayList<MutilBean> billquerymarkethandlelevel;

	public void setMutilBeans(ArrayList<MutilBean> beans) {
		billquerymarkethandlelevel = beans;
	}

	public ArrayList<MutilBean> getMutilBeans() {
		// When unset, a new empty list is returned but not stored, so items added to it are not
		// kept. getBillquerymarkethandlelevel behaves the same way.
		if (this.billquerymarkethandlelevel == null)
			return new ArrayList<MutilBean>(1);
		return billquerymarkethandlelevel;
	}

	public ArrayList<MutilBean> getBillquerymarkethandlelevel() {
		if (this.billquerymarkethandlelevel == null)
			return new ArrayList<MutilBean>(1);
		return billquerymarkethandlelevel;
	}

	public void setBillquerymarkethandlelevel(ArrayList<MutilBean> billquerymarkethandlelevel) {
		this.billquerymarkethandlelevel = billquerymarkethandlelevel;
	}

	/**
	 * Non-static inner class, so each instance holds a reference to its ChargeDetail, and
	 * serializing it also serializes that outer object.
	 */
	public class Customizeinfo implements Serializable{
		private String colname;
		private int fildtype;
	
		
	
	public String getColname() {
			return colname;
		}
	
		public void setColname(String colname) {
			this.colname = colname;
		}
	
		public int getFildtype() {
			return fildtype;
		}
	
		public void setFildtype(int fildtype) {
			this.fildtype = fildtype;
		}
	
		public String getItemname() {
			return itemname;
		}
	
		public void setItemname(String itemname) {
			this.itemname = itemname;
		}
	
		public ArrayList<String> getSelections() {
			// Unlike the outer list getters, this one stores the list it creates. Items added to
			// the returned list therefore stay on the object, which fromJson relies on.
			if(selections == null)
				selections = new ArrayList<String>();
			return selections;
		}
	
		public void setSelections(ArrayList<String> selections) {
			this.selections = selections;
		}
	
		public String getValue() {
			return value;
		}
	
		public void setValue(String value) {
			this.value = value;
		}

		private String itemname;
		private ArrayList<String> selections;
		private String value = "";
		
		/**
		 * A null object is ignored. Missing string keys become "" and a missing "fildtype" becomes
		 * 0. Selections are appended to any already held rather than replacing them.
		 */
		public void fromJson(JSONObject object){
			if(object == null)
				return;
			 setColname(object.optString("colname"));
			 setFildtype(object.optInt("fildtype"));
			 setItemname(object.optString("itemname"));
			 if(object.has("child")){
				 JSONArray array = object.optJSONArray("child");
				 if(array != null){
					 int count = array.length();
					 String optString;
					 ArrayList<String> list = getSelections();
					for(int i=0;i<count;i++){
						// Each "child" entry contributes its "key" string only when that string is
						// non-empty. Empty keys are skipped, so the list can be shorter than the
						// array.
						optString = array.optJSONObject(i).optString("key");
						if(!TextUtils.isEmpty(optString))
							list.add(optString);
					}
					setSelections(list);
				 }
			 }
		}
		
		public JSONObject getJsonObject(){
			// A null or empty value means the field was not filled in, so null is returned and the
			// caller gets no entry for it.
			if(TextUtils.isEmpty(value))
				return null;
			JSONObject obj = new JSONObject();
			try{
					// The column name sent back joins colname and itemname with a hyphen, for
					// example "a" and "b" give "a-b". Any exception from put is swallowed and the
					// partly filled object is returned.
					obj.put("colname", colname+"-"+itemname);
					obj.put("colval", value);
			}catch(Exception e){
				
			}
			return obj;
		}
	}
	
	/**
	 * Flat copy of one "payselection" entry. Missing string keys become "" and missing int keys
	 * become 0, and a null object leaves the fields unchanged.
	 */
	public class Payselection implements Serializable{
		private String clinicid;
		private String dicname;
		private int dictdescribe;
		private String dictionarypy;
		
		public String getClinicid() {
			return clinicid;
		}
		public void setClinicid(String clinicid) {
			this.clinicid = clinicid;
		}
		public String getDicname() {
			return dicname;
		}
		public void setDicname(String dicname) {
			this.dicname = dicname;
		}
		public int getDictdescribe() {
			return dictdescribe;
		}
		public void setDictdescribe(int dictdescribe) {
			this.dictdescribe = dictdescribe;
		}
		public String getDictionarypy() {
			return dictionarypy;
		}
		public void setDictionarypy(String dictionarypy) {
			this.dictionarypy = dictionarypy;
		}
		public String getDictionarytype() {
			return dictionarytype;
		}
		public void setDictionarytype(String dictionarytype) {
			this.dictionarytype = dictionarytype;
		}
		public String getDictvalue() {
			return dictvalue;
		}
		public void setDictvalue(String dictvalue) {
			this.dictvalue = dictvalue;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public int getLocked() {
			return locked;
		}
		public void setLocked(int locked) {
			this.locked = locked;
		}
		private String dictionarytype;
		private String dictvalue;
		private String id;
		private int locked;
		
		public void fromJson(JSONObject object){
			if(object == null)
				return;
			setClinicid(object.optString("clinicid"));
			setDicname(object.optString("dicname"));
			setDictdescribe(object.optInt("dictdescribe"));
			setDictionarypy(object.optString("dictionarypy"));
			setDictionarytype(object.optString("dictionarytype"));
			setDictvalue(object.optString("dictvalue"));
			setId(object.optString("id"));
			setLocked(object.optInt("locked"));
			
		}
	}
	
	/**
	 * Each double getter turns NaN into 0 and stores it. This matters because fromJson reads
	 * newvippay with optDouble, which yields NaN when the key is missing.
	 */
	public class PationFee implements Serializable{
		private  double advancepay;
	
		public double getAdvancepay() {
			if(Double.isNaN(advancepay)){
				advancepay = 0;
			}
			return advancepay;
		}
	
		public void setAdvancepay(double advancepay) {
			this.advancepay = advancepay;
		}
	
		public double getBonus() {
			if(Double.isNaN(bonus)){
				bonus = 0;
			}
			return bonus;
		}
	
		public void setBonus(double bonus) {
			this.bonus = bonus;
		}
	
		public double getDebts() {
			if(Double.isNaN(debts)){
				debts = 0;
			}
			return debts;
		}
	
		public void setDebts(double debts) {
			this.debts = debts;
		}
	
		public double getDeposit() {
			if(Double.isNaN(deposit)){
				deposit = 0;
			}
			return deposit;
		}
	
		public void setDeposit(double deposit) {
			this.deposit = deposit;
		}
	
		public int getIsvip() {
			return isvip;
		}
	
		public void setIsvip(int isvip) {
			this.isvip = isvip;
		}
	
		public double getMcardbonus() {
			if(Double.isNaN(mcardbonus)){
				mcardbonus = 0;
			}
			return mcardbonus;
		}
	
		public void setMcardbonus(double mcardbonus) {
			this.mcardbonus = mcardbonus;
		}
	
		public double getNewvippay() {
			if(Double.isNaN(newvippay)){
				newvippay = 0;
			}
			return newvippay;
		}
	
		public void setNewvippay(double newvippay) {
			this.newvippay = newvippay;
		}
	
		public double getPayment() {
			if(Double.isNaN(payment)){
				payment = 0;
			}
			return payment;
		}
	
		public void setPayment(double payment) {
			this.payment = payment;
		}
	
		public double getPrinc() {
			if(Double.isNaN(princ)){
				princ = 0;
			}
			return princ;
		}
	
		public void setPrinc(double princ) {
			this.princ = princ;
		}
	
		public String getThirappno() {
			return thirappno;
		}
	
		public void setThirappno(String thirappno) {
			this.thirappno = thirappno;
		}
	
		public double getThirdpayfee() {
			if(Double.isNaN(thirdpayfee)){
				thirdpayfee = 0;
			}
			return thirdpayfee;
		}
	
		public void setThirdpayfee(double thirdpayfee) {
			this.thirdpayfee = thirdpayfee;
		}
	
		public String getThirdschid() {
			return thirdschid;
		}
	
		public void setThirdschid(String thirdschid) {
			this.thirdschid = thirdschid;
		}
	
		public double getTotalfee() {
			if(Double.isNaN(totalfee)){
				totalfee = 0;
			}
			return totalfee;
		}
	
		public void setTotalfee(double totalfee) {
			this.totalfee = totalfee;
		}
	
		public int getTotalintegral() {
			return totalintegral;
		}
	
		public void setTotalintegral(int totalintegral) {
			this.totalintegral = totalintegral;
		}
	
		public String getVippassword() {
			return vippassword;
		}
	
		public void setVippassword(String vippassword) {
			this.vippassword = vippassword;
		}

		private double bonus;
		private double debts;
		private double deposit;
		private int isvip;
		private double mcardbonus;
		private double newvippay;
		private double payment;
		private double princ;
		private String thirappno;
		private double thirdpayfee;
		private String thirdschid;
		private  double totalfee;
		private  int totalintegral;
		private String vippassword;
		
		public void fromJson(JSONObject object){
			if(object == null)
				return;
			 // Most money values are read as strings and converted by CommonUtils.parseMoney,
			 // rather than by optDouble.
			 setAdvancepay(CommonUtils.parseMoney(object.optString("advancepay")));
			 setBonus(CommonUtils.parseMoney(object.optString("bonus")));
			 setDebts(CommonUtils.parseMoney(object.optString("debts")));
			 setDeposit(CommonUtils.parseMoney(object.optString("deposit")));
			 setIsvip(object.optInt("isvip"));
			 setMcardbonus(CommonUtils.parseMoney(object.optString("mcardbonus")));
			 // optDouble returns NaN for a missing or non-numeric key, which getNewvippay later
			 // turns into 0.
			 setNewvippay(object.optDouble("newvippay"));
			 setPayment(CommonUtils.parseMoney(object.optString("payment")));
			 setPrinc(CommonUtils.parseMoney(object.optString("princ")));
			 setThirappno(object.optString("thirappno"));
			 setThirdpayfee(CommonUtils.parseMoney(object.optString("thirdpayfee")));
			 setThirdschid(object.optString("thirdschid"));
			 setTotalfee(CommonUtils.parseMoney(object.optString("totalfee")));
			 setTotalintegral(object.optInt("totalintegral"));
			 setVippassword(object.optString("vippassword"));
		}
	}
	
	
	/**
	 * Per-bill summary row from "selbillsum". debts and dischargefee start at 0 until fromJson
	 * sets them.
	 */
	public class Selbillsum implements Serializable{
		private String billno;
		private String billremark;
		private  double debts = 0;
		private double dischargefee = 0;
	
		public double getRecievedfee() {
			// Returns the outer ChargeDetail's received total, not a per-bill figure, so every row
			// of one ChargeDetail reports the same value.
			return ChargeDetail.this.recievedfee;
		}
	
		public String getBillno() {
			return billno;
		}
	
		public void setBillno(String billno) {
			this.billno = billno;
		}
	
		public String getBillremark() {
			return billremark;
		}
	
		public void setBillremark(String billremark) {
			this.billremark = billremark;
		}
	
		public double getDebts() {
			return debts;
		}
	
		public void setDebts(double debts) {
			this.debts = debts;
		}
	
		public double getDischargefee() {
			return dischargefee;
		}
	
		public void setDischargefee(double dischargefee) {
			this.dischargefee = dischargefee;
		}
	
		public double getDiscountfee() {
			return discountfee;
		}
	
		public void setDiscountfee(double discountfee) {
			this.discountfee = discountfee;
		}
	
		public String getDiscountmemo() {
			return discountmemo;
		}
	
		public void setDiscountmemo(String discountmemo) {
			this.discountmemo = discountmemo;
		}
	
		public double getDocpropose() {
			return docpropose;
		}
	
		public void setDocpropose(double docpropose) {
			this.docpropose = docpropose;
		}
	
		public double getPayfeetotal() {
			return payfeetotal;
		}
	
		public void setPayfeetotal(double payfeetotal) {
			this.payfeetotal = payfeetotal;
		}
	
		public double getThispaid() {
			return thispaid;
		}
	
		public void setThispaid(double thispaid) {
			this.thispaid = thispaid;
		}
	
		public double getTotalfee() {
			return totalfee;
		}
	
		public void setTotalfee(double totalfee) {
			this.totalfee = totalfee;
		}

		private double discountfee;
		private String discountmemo;
		private  double docpropose;
		private double payfeetotal;
		private double thispaid;
		
		private double totalfee;
		
		/**
		 * A null object is ignored. Every amount except the string fields goes through parseMoney.
		 */
		public void fromJson(JSONObject object){
			if(object == null)
				return;
			setBillno(object.optString("billno"));
			setBillremark(object.optString("billremark"));
			setDebts(CommonUtils.parseMoney(object.optString("debts")));
			setDischargefee(CommonUtils.parseMoney(object.optString("dischargefee")));
			setDiscountfee(CommonUtils.parseMoney(object.optString("discountfee")));
			setPayfeetotal(CommonUtils.parseMoney(object.optString("payfeetotal")));
			setDiscountmemo(object.optString("discountmemo"));
			setDocpropose(CommonUtils.parseMoney(object.optString("docpropose")));
			setThispaid(CommonUtils.parseMoney(object.optString("thispaid")));
			setTotalfee(CommonUtils.parseMoney(object.optString("totalfee")));
		}
	}
	
	/**
	 * Points-conversion settings from "vipintegrallist". The two rate getters return the stored
	 * value with no NaN guard.
	 */
	public class Vipintegrallist implements Serializable{
		
		private String clinicuniqueid;
		
		public String getClinicuniqueid() {
			return clinicuniqueid;
		}

		public void setClinicuniqueid(String clinicuniqueid) {
			this.clinicuniqueid = clinicuniqueid;
		}

		public double getIntegraltomoney() {
			return integraltomoney;
		}

		public void setIntegraltomoney(double integraltomoney) {
			this.integraltomoney = integraltomoney;
		}

		public double getMoneytointegral() {
			return moneytointegral;
		}

		public void setMoneytointegral(double moneytointegral) {
			this.moneytointegral = moneytointegral;
		}

		public String getNointegralfeestyle() {
			return nointegralfeestyle;
		}

		public void setNointegralfeestyle(String nointegralfeestyle) {
			this.nointegralfeestyle = nointegralfeestyle;
		}

		public String getPatientname() {
			return patientname;
		}

		public void setPatientname(String patientname) {
			this.patientname = patientname;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public String getSysconfigidentity() {
			return sysconfigidentity;
		}

		public void setSysconfigidentity(String sysconfigidentity) {
			this.sysconfigidentity = sysconfigidentity;
		}

		public int getValidityval() {
			return validityval;
		}

		public void setValidityval(int validityval) {
			this.validityval = validityval;
		}

		private double integraltomoney;
		private double moneytointegral;
		private String nointegralfeestyle;
		private String patientname;
		private int status;
		private String sysconfigidentity;
		private int validityval;
		

		public void fromJson(JSONObject object){
			if(object == null)
				return;
			setClinicuniqueid(object.optString("clinicuniqueid"));
			// optDouble leaves NaN in these two rates when their keys are missing or not numeric.
			setIntegraltomoney(object.optDouble("integraltomoney"));
			setMoneytointegral(object.optDouble("moneytointegral"));
			setNointegralfeestyle(object.optString("nointegralfeestyle"));
			setPatientname(object.optString("patientname"));
			setStatus(object.optInt("status"));
			setSysconfigidentity(object.optString("sysconfigidentity"));
			setValidityval(object.optInt("validityval"));
		}
	}
	
	/**
	 * The sections must run in this order, because the discount-card matching below uses the disid
	 * list built while reading "billdatail". There is no null check here, so the object must not
	 * be null. Each list section starts from the current list and appends to it.
	 */
	public void fromJson(JSONObject object){
		
		setCustomize(object.optInt("customize"));
		JSONArray array;
		int count,i;
		// Distinct non-empty discount ids from the bill lines, kept in order of first appearance.
		ArrayList<String> disid = new ArrayList<String>(1);
		if(object.has("billdatail")){
			// Only these two totals are cleared. allprice, creadamount and recievedfee are added
			// onto whatever the object already holds.
			allTotolprice = 0;
			dischargefee = 0;
			ArrayList<Dispose> list = getDisposes();
			array = object.optJSONArray("billdatail");
				if(array != null){
					count = array.length();
					for(i =0;i<count;i++){
						Dispose bean = new Dispose();
						bean.getBdfree(); 
						bean.fromBillJson(array.optJSONObject(i));
						
						// The contains check removes duplicates, so a discount used on three lines
						// is recorded once.
						if(!TextUtils.isEmpty(bean.getDisid()) && !disid.contains(bean.getDisid())){
							disid.add(bean.getDisid());
						}
						// Line total is unit fee times quantity. For example, fee 50 with quantity
						// 3 gives 150.
						double d = bean.getHandlefee()*bean.getHandlenum(); 
						allprice += d;
						creadamount += bean.getCredit(); 
						// A line whose bdfree is 1 adds nothing to the payable total. Any other
						// line adds its total minus its credit, for example 150 - 10 = 140.
						dischargefee += (bean.getBdfree() == 1 ? 0 : (d - bean.getCredit()));
						recievedfee += bean.getPdpayfee();
						list.add(bean);
					}
					// Continuing the example, with a second line of 50 marked bdfree 1 and 40
					// paid: allprice 200, dischargefee 140, recievedfee 40, totolprice 100, and
					// allTotolprice 140.
					totolprice = dischargefee - recievedfee;
					allTotolprice = dischargefee;
					// The ratio 140 / 200 = 0.7 is passed through roundMoneyTwo, multiplied by 100
					// and rounded, giving 70. A zero allprice gives 100 instead of dividing by
					// zero.
					alldiscount = allprice == 0 ? 100 : Math.round(CommonUtils.roundMoneyTwo(dischargefee / allprice) * 100);
					// getDisposes may have returned an unstored new list, so this call is what
					// keeps the parsed lines on the object.
					setBillDetails(list);
				}
		}
		if(object.has("billquerymarkethandlelevel")){
			JSONObject obj = object.optJSONObject("billquerymarkethandlelevel");
			if(obj != null){
				DiscountBean bean = new DiscountBean();
				bean.fromJson(obj);
				ArrayList<MutilBean> mblist = bean.getList();
				int count2 = mblist.size();
				// Discount ids found on the bill lines take priority. The "bill" array below is
				// only read when no line carried a disid.
				if(disid.size() > 0){
					StringBuilder builder = new StringBuilder();
					for (int j = 0, len = disid.size(); j < len; j++) {
						String str = disid.get(j);
						int index = 0;
						// Linear scan that stops at the first card whose cardid matches. Its name
						// is appended, and it is marked checked, enabled, used and given order 1.
						while (index < count2){
							MutilBean mb = mblist.get(index++);
							if(!mb.getCardid().equals(str)){
								continue;
							}
							builder.append(mb.getCardname());
							mb.setChecked(true);
							mb.setEnable(true);
							mb.setUse(true);
							mb.setOrder(1);
							break;
						}
						// The name is rebuilt after each id, so avalableItem ends up as all
						// matched card names run together with no separator. Ids with no match add
						// nothing.
						avalableItem = builder.toString();
					}
				}else if(obj.has("bill")){
					array = obj.optJSONArray("bill");
					if(array != null){
						count = array.length();
						String disdetail;
						StringBuilder builder = new StringBuilder();
						for(i=0;i<count;i++){
							disdetail = array.optJSONObject(i).optString("cardid");
							if(TextUtils.isEmpty(disdetail))
								continue;
							int index = 0;
							while (index < count2){
								MutilBean mb = mblist.get(index++);
								if(!mb.getCardid().equals(disdetail)){
									continue;
								}
								builder.append(mb.getCardname());
								mb.setChecked(true);
								mb.setEnable(true);
								mb.setUse(true);
								mb.setOrder(1);
								break;
							}
							avalableItem = builder.toString();
						}
					}
				}
				// The full parsed card list is stored whether or not any card matched.
				this.setBillquerymarkethandlelevel(mblist);
			}
		}
		if(object.has("customizeinfo")){
			ArrayList<Customizeinfo> list = getCustomizeinfos();
			array = object.optJSONArray("customizeinfo");
			if(array != null){
				count = array.length();
				for(i=0;i<count;i++){
					// Created inside this instance method, so the inner object is bound to this
					// ChargeDetail.
					Customizeinfo info = new Customizeinfo();
					info.fromJson(array.optJSONObject(i));
					list.add(info);
				}
				// Needed because getCustomizeinfos can return a new list that is not stored. The
				// same applies to the other list sections below.
				setCustomizeinfos(list);
			}
		}
		if(object.has("patientfee")){
			array = object.optJSONArray("patientfee");
			ArrayList<PationFee> list =getPationFees();
			if(array != null){
				count = array.length();
				for(i=0;i<count;i++){
					PationFee fee = new PationFee();
					fee.fromJson(array.optJSONObject(i));
					list.add(fee);
				}
				setPationFees(list);
			}
		}
		
		if(object.has("payselection")){
			array = object.optJSONArray("payselection");
			ArrayList<Payselection> list =getPayselections();
			if(array != null){
				count = array.length();
				for(i=0;i<count;i++){
					Payselection fee = new Payselection();
					fee.fromJson(array.optJSONObject(i));
					list.add(fee);
				}
				setPayselections(list);
			}
		}
		
		if(object.has("selbillsum")){
			ArrayList<Selbillsum> list = getSelbillsums();
			array = object.optJSONArray("selbillsum");
			if(array != null){
				count = array.length();
				for(i=0;i<count;i++){
					Selbillsum info = new Selbillsum();
					info.fromJson(array.optJSONObject(i));
					list.add(info);
				}
				setSelbillsums(list);
			}
		}
		
		if(object.has("useoa")){
			// Left unchanged when the key is absent, unlike customize, which is always
			// overwritten.
			this.useoa = object.optInt("useoa");
		}
		
		if(object.has("vipintegrallist")){
			ArrayList<Vipintegrallist> list = getVipintegrallists();
			array = object.optJSONArray("vipintegrallist");
			if(array != null){
				count = array.length();
				for(i=0;i<count;i++){
					Vipintegrallist info = new Vipintegrallist();
					info.fromJson(array.optJSONObject(i));
					list.add(info);
				}
				setVipintegrallists(list);
			}
		}
		
		
		
	}
	
	public ArrayList<Customizeinfo> getCustomizeinfos() {
		// Returns a new unstored list when the field is null. The caller must pass the filled list
		// back to the matching setter to keep it. getDisposes, getPationFees, getPayselections,
		// getSelbillsums and getVipintegrallists work the same way.
		if(customizeinfos == null){
			return new ArrayList<Customizeinfo>(1);
		}
		return customizeinfos;
	}

	public ArrayList<Dispose> getDisposes() {
		if(billDetails == null){
			return new ArrayList<Dispose>(1);
		}
		return billDetails;
	}
	
	public void setBillDetails(ArrayList<Dispose> billDetails) {
		this.billDetails = billDetails;
	}


	public String getBillidentity() {
		return billidentity;
	}

	public void setBillidentity(String billidentity) {
		this.billidentity = billidentity;
	}

	public String getCashier() {
		return cashier;
	}

	public void setCashier(String cashier) {
		this.cashier = cashier;
	}

	public String getCashierid() {
		return cashierid;
	}

	public void setCashierid(String cashierid) {
		this.cashierid = cashierid;
	}

	public String getCustomerid() {
		return customerid;
	}

	public void setCustomerid(String customerid) {
		this.customerid = customerid;
	}

	public int getCustomize() {
		return customize;
	}

	public void setCustomize(int customize) {
		this.customize = customize;
	}

	public void setCustomizeinfos(ArrayList<Customizeinfo> customizeinfos) {
		this.customizeinfos = customizeinfos;
	}

	public void setDischargefee(double dischargefee) {
		this.dischargefee = dischargefee;
	}

	public String getOpenclinicid() {
		return openclinicid;
	}

	public void setOpenclinicid(String openclinicid) {
		this.openclinicid = openclinicid;
	}

	public ArrayList<PationFee> getPationFees() {
		if(this.pationFees == null){
			return new ArrayList<PationFee>(1);
		}
		return pationFees;
	}

	public void setPationFees(ArrayList<PationFee> pationFees) {
		this.pationFees = pationFees;
	}

	public void setPayflag(String payflag) {
		this.payflag = payflag;
	}

	public ArrayList<Payselection> getPayselections() {
		if(this.payselections == null){
			return new ArrayList<Payselection>(1);
		}
		return payselections;
	}

	public void setPayselections(ArrayList<Payselection> payselections) {
		this.payselections = payselections;
	}

	public ArrayList<Selbillsum> getSelbillsums() {
		if(selbillsums == null){
			return new ArrayList<ChargeDetail.Selbillsum>(1);
		}
		return selbillsums;
	}

	public void setSelbillsums(ArrayList<Selbillsum> selbillsums) {
		this.selbillsums = selbillsums;
	}

	public int getUseoa() {
		return useoa;
	}

	public void setUseoa(int useoa) {
		this.useoa = useoa;
	}

	
	public ArrayList<Vipintegrallist> getVipintegrallists() {
		if(vipintegrallists  == null){
			return new ArrayList<ChargeDetail.Vipintegrallist>(1);
		}
		return vipintegrallists;
	}

	public void setVipintegrallists(ArrayList<Vipintegrallist> vipintegrallists) {
		this.vipintegrallists = vipintegrallists;
	}

	public String getPayflag() {
		// A null payflag is replaced by "" and stored, so this getter never returns null.
		if(payflag == null)
			payflag = "";
		return payflag;
	}
}
