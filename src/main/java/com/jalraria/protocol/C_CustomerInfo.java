/*
 * Holds one customer record and converts it to and from JSON. fromJson copies a server reply into
 * the public fields and toJson writes them back out under the same key names, so a record can be
 * read, changed and sent again. The two differ only in that fromJson never sets namepinyin, and
 * nothing checks the values either way.
 */
package com.jalraria.protocol;

import org.json.JSONException;
import org.json.JSONObject;

public class C_CustomerInfo 
{
	public String ownerdoctorname ;
	public String phone ;
	public String sex ;
	public String remark ;
	public String treatment ;
	public String recentinfo ;
	public String occupation ;
	public String vipcardid ;
	/**
	 * namepinyin is not read by fromJson, so it keeps whatever value it had before; toJson still
	 * writes it.
	 */
	public String namepinyin ;
	public String name ;
	/**
	 * debts and advancepay are whole ints: optInt takes a JSON number or numeric string and drops
	 * any fraction, so a reply value of 12.7 becomes 12.
	 */
	public int debts ;
	public int advancepay ;
	public String insurancenumber ;
	public String idnumber ;
	public String blood ;
	public String allergichistory ;
	public String picture ;
	public String patientid ;
	public String address ;
	public String email ;
	public String diseasehistory ;
	public String mobile ;
	public String updatetime ;
	public String vip ;
	public String birthday ;
	public String customerid ;
	/**
	 * datastatus and img are also ints and follow the same optInt rules as debts.
	 */
	public int datastatus ;
	public int img ;
	public String vipgrade ;
	public String dictdescribe ;
	public String payment;
	public String referraldate ;
	public String firstdate ;
	
	/**
	 * Each key is read on its own, so one bad key does not stop the copy: a missing string key
	 * gives null, as toJson leaves out null strings, and every other field still takes the reply's
	 * value. A null object changes nothing.
	 */
	public void fromJson(JSONObject jsonObject )
	{
		if(jsonObject != null)
		{
			ownerdoctorname = jsonObject.optString("ownerdoctorname", null);
			phone = jsonObject.optString("phone", null);
			sex = jsonObject.optString("sex", null);
			remark = jsonObject.optString("remark", null);
			treatment = jsonObject.optString("treatment", null);
			recentinfo = jsonObject.optString("recentinfo", null);
			occupation = jsonObject.optString("occupation", null);
			vipcardid = jsonObject.optString("vipcardid", null);
			name = jsonObject.optString("name", null);
			// debts, advancepay, datastatus and img are ints; a missing or non-numeric value
			// gives 0.
			debts = jsonObject.optInt("debts");
			advancepay = jsonObject.optInt("advancepay");
			insurancenumber = jsonObject.optString("insurancenumber", null);
			idnumber = jsonObject.optString("idnumber", null);
			blood = jsonObject.optString("blood", null);
			allergichistory = jsonObject.optString("allergichistory", null);
			picture = jsonObject.optString("picture", null);
			patientid = jsonObject.optString("patientid", null);
			address = jsonObject.optString("address", null);
			email = jsonObject.optString("email", null);
			diseasehistory = jsonObject.optString("diseasehistory", null);
			mobile = jsonObject.optString("mobile", null);
			updatetime = jsonObject.optString("updatetime", null);
			vip = jsonObject.optString("vip", null);
			birthday = jsonObject.optString("birthday", null);
			customerid = jsonObject.optString("customerid", null);
			datastatus = jsonObject.optInt("datastatus");
			img = jsonObject.optInt("img");
			vipgrade = jsonObject.optString("vipgrade", null);
			dictdescribe = jsonObject.optString("dictdescribe", null);
			payment = jsonObject.optString("payment", null);
			referraldate = jsonObject.optString("referraldate", null);
			firstdate = jsonObject.optString("firstdate", null);
		}

	}
	
	/**
	 * Writes all 33 fields, including namepinyin; the four int fields are always present as
	 * numbers, 0 if never set.
	 */
	public JSONObject toJson()
	{
		JSONObject m_json = new JSONObject();
		try
		{
			// Keys match those fromJson reads, so a record loaded and written back keeps its key
			// names; string fields that were missing in the reply are null here.
			m_json.put("ownerdoctorname",ownerdoctorname);
			m_json.put("phone",phone);
			m_json.put("sex",sex);
			m_json.put("remark",remark);
			m_json.put("treatment",treatment);
			m_json.put("recentinfo",recentinfo);
			m_json.put("occupation",occupation);
			m_json.put("vipcardid",vipcardid);
			m_json.put("namepinyin",namepinyin);
			m_json.put("name",name);
			m_json.put("debts",debts);
			m_json.put("advancepay",advancepay);
			m_json.put("idnumber",idnumber);
			m_json.put("blood",blood);
			m_json.put("allergichistory",allergichistory);
			m_json.put("picture",picture);
			m_json.put("patientid",patientid);
			m_json.put("address",address);
			m_json.put("email",email);
			m_json.put("diseasehistory",diseasehistory);
			m_json.put("mobile",mobile);
			m_json.put("updatetime",updatetime);
			m_json.put("vip",vip);
			m_json.put("customerid",customerid);
			m_json.put("birthday",birthday);
			m_json.put("insurancenumber",insurancenumber);
			m_json.put("datastatus",datastatus);
			m_json.put("img",img);
			m_json.put("vipgrade",vipgrade);
			m_json.put("dictdescribe",dictdescribe);
			m_json.put("payment",payment);
			m_json.put("referraldate",referraldate);
			m_json.put("firstdate",firstdate);
		}
		catch (JSONException e)
		{
			// The exception is printed and swallowed, and the object built up to that key is
			// returned, so a caller can't tell a partial result from a full one.
			e.printStackTrace();
		}
		return m_json;
	}
}
