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
	public String namepinyin ;
	public String name ;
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
	public int datastatus ;
	public int img ;
	public String vipgrade ;
	public String dictdescribe ;
	public String payment;
	public String referraldate ;
	public String firstdate ;
	
	/**
	 * getString and getInt throw when a key is missing or has the wrong type. The single catch
	 * then stops the copy part-way: fields read before the failing key are overwritten, later ones
	 * keep their old values. A null object changes nothing.
	 */
	public void fromJson(JSONObject jsonObject )
	{
		if(jsonObject != null)
		{
			try
			{
				ownerdoctorname = jsonObject.getString("ownerdoctorname");
				phone = jsonObject.getString("phone");
				sex = jsonObject.getString("sex");
				remark = jsonObject.getString("remark");
				treatment = jsonObject.getString("treatment");
				recentinfo = jsonObject.getString("recentinfo");
				occupation = jsonObject.getString("occupation");
				vipcardid = jsonObject.getString("vipcardid");
				// namepinyin is not read here, so it keeps its previous value even though toJson
				// writes it.
				name = jsonObject.getString("name");
				// debts, advancepay, datastatus and img are ints; a missing or non-numeric value
				// aborts the rest of the copy instead of defaulting to 0.
				debts = jsonObject.getInt("debts");
				advancepay = jsonObject.getInt("advancepay");
				insurancenumber = jsonObject.getString("insurancenumber");
				idnumber = jsonObject.getString("idnumber");
				blood = jsonObject.getString("blood");
				allergichistory = jsonObject.getString("allergichistory");
				picture = jsonObject.getString("picture");
				patientid = jsonObject.getString("patientid");
				address = jsonObject.getString("address");
				email = jsonObject.getString("email");
				diseasehistory = jsonObject.getString("diseasehistory");
				mobile = jsonObject.getString("mobile");
				updatetime = jsonObject.getString("updatetime");
				vip = jsonObject.getString("vip");
				birthday = jsonObject.getString("birthday");
				customerid = jsonObject.getString("customerid");
				datastatus = jsonObject.getInt("datastatus");
				img = jsonObject.getInt("img");
				vipgrade = jsonObject.getString("vipgrade");
				dictdescribe = jsonObject.getString("dictdescribe");
				payment = jsonObject.getString("payment");
				referraldate = jsonObject.getString("referraldate");
				firstdate = jsonObject.getString("firstdate");
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * Writes every field. Null strings produce no key, and int fields are always written, as 0 if
	 * never set. The key order differs from fromJson, which does not matter for a JSONObject.
	 */
	public JSONObject toJson()
	{
		JSONObject m_json = new JSONObject();
		try
		{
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
			e.printStackTrace();
		}
		return m_json;
	}
}
