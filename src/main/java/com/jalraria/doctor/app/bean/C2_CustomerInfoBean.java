/*
 * Holds one patient's profile as public string fields plus three integer payout ratios, a star
 * value and a list of related people. fromJson loads it from a JSON object, reading most keys with
 * getString, which throws on a missing key. One catch surrounds the whole body, so fields before a
 * missing key are updated and all later ones keep their old values. The getters mostly format for
 * display: they join source levels, build JSON array text, turn carets into commas, and compose
 * address and insurance strings.
 */
package com.jalraria.doctor.app.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能说明： 病人信息的实体对象
 * 
 */
public class C2_CustomerInfoBean implements Serializable
{

	private static final long						serialVersionUID	= 6647329983810556316L;

	/**
	 * Every string field starts as "" so display code can read a fresh bean without null checks.
	 * fromJson does not fill comefrom2pid, comefrom3pid, dictionaryid, dictionaryname or openid.
	 */
	public String									customerid			= "";
	public String									picture				= "";
	public String									name				= "";
	public String									patientid			= "";
	public String									sex					= "";
	public String									age					= "";
	public String									birthday			= "";
	public String									occupation			= "";
	public String									qq					= "";
	public String									phone1				= "";
	public String									phonevestee1		= "";
	public String									phone2				= "";
	public String									phonevestee2		= "";
	public String									insurancenumber		= "";
	public String									counselor			= "";
	public String									referraldoct		= "";
	public String									comefrom			= "";
	public String									comefrom2			= "";
	public String									comefrom3			= "";
	public String									comefrom2pid		= "";
	public String									comefrom3pid		= "";
	public String									introducer			= "";
	public String									developer			= "";
	public String									treatment			= "";
	public String									allergichistory		= "";
	public String									diseasehistory		= "";
	public String									address				= "";
	public String									remark				= "";
	public String									impressioninfo		= "";
	public String									dictionaryid		= "";
	public String									dictionaryname		= "";
	public String									emrepidemiology		= "";
	/** 电子邮箱 */
	public String									email				= "";
	public String									education			= "";
	public String									behaviour			= "";
	public String									economy				= "";
	public String									firtstcounselor		= "";
	public String									brushtype			= "";	// 刷牙习惯
	public String									visithistory		= "";	// 就诊史

	public String									patrequire			= "";	// 就诊的诉求

	public String									idno				= "";	// 身份证号

	public String									comminsurance		= "";	// 商业保险
	public String									comminsuranceid		= "";	// 商业保险号
	public int										comminsuranceratio	= 100;	// 商业保险赔付比
																					// 例 默认为100
	public int										comminsuranceratio1	= 100;	// 商业保险赔付比
	public int										comminsuranceratio2	= 100;	// 商业保险赔付比

	/** 国籍 */
	public String									nation				= "";
	/** 省-市-县 */
	public String									province			= "";
	public String									city				= "";
	public String									town				= "";

	public String									vip					= "";
	public String									vipcardid			= "";

	/**
	 * Starts at 0; fromJson keeps the current value when the key is missing or not numeric.
	 */
	public int										patientstar;
	public String									dictdescribe		= "";	// 病人描述重要内容
	// 诊所版
	public String									firstdoctidentity	= "";	// 第一诊断医生标识
	public String									firstdoct			= "";	// 第一诊断医生名字
	public String									referraldoctidentity= "";	// 转诊医生标识
	public String									firstdate			= "";	// 初诊日期
	public String									referraldate		= "";	// 转诊日期
	public String									openid				= "";

	/**
	 * Filled only by fromJson, which clears it first, so repeated loads do not pile up entries.
	 */
	public List<C2_CustomerRelationshipBean>	relastionship_list	= new ArrayList<C2_CustomerRelationshipBean>();

	/**
	 * 从json中读取病人信息
	 * 
	 * @param json_obj 病人信息
	 */
	public void fromJson(JSONObject json_obj)
	{
		// A null object leaves every field and the relationship list unchanged.
		if (json_obj == null)
		{
			return;
		}
		// Cleared before parsing, so if a key is missing the list ends empty or holds only the
		// entries read so far.
		relastionship_list.clear();
		try
		{
			customerid = json_obj.getString("customerid");
			picture = json_obj.getString("picture");
			name = json_obj.getString("name");
			patientid = json_obj.getString("patientid");
			sex = json_obj.getString("sex");
			age = json_obj.getString("age");
			birthday = json_obj.getString("birthday");
			occupation = json_obj.getString("occupation");
			education = json_obj.getString("education");
			behaviour = json_obj.getString("behaviour");

			economy = json_obj.getString("economy");
			// Only this key is read with optString, so a missing epidemiology gives "" instead of
			// stopping the load.
			emrepidemiology = json_obj.optString("epidemiology");
			qq = json_obj.getString("qq");
			// The JSON key numbering is offset by one: phone goes to phone1 and phone1 to phone2,
			// and the same holds for phonevestee.
			phone1 = json_obj.getString("phone");
			phonevestee1 = json_obj.getString("phonevestee");
			phonevestee2 = json_obj.getString("phonevestee1");
			phone2 = json_obj.getString("phone1");
			insurancenumber = json_obj.getString("insurancenumber");

			counselor = json_obj.getString("counselor");
			referraldoct = json_obj.getString("referraldoct");
			// The three source levels are optional; a missing one keeps its previous value rather
			// than being reset.
			if (json_obj.has("comefrom"))
			{
				comefrom = json_obj.getString("comefrom");
			}

			if (json_obj.has("comefrom2"))
			{
				comefrom2 = json_obj.getString("comefrom2");
			}

			if (json_obj.has("comefrom3"))
			{
				comefrom3 = json_obj.getString("comefrom3");
			}

			introducer = json_obj.getString("introducer");
			developer = json_obj.getString("developer");
			firtstcounselor = json_obj.getString("firtstcounselor");
			treatment = json_obj.getString("treatment");

			brushtype = json_obj.getString("brushtype");
			visithistory = json_obj.getString("visithistory");
			allergichistory = json_obj.getString("allergichistory");
			diseasehistory = json_obj.getString("diseasehistory");
			patrequire = json_obj.getString("patrequire");
			address = json_obj.getString("address");
			remark = json_obj.getString("remark");
			vip = json_obj.getString("vip");
			vipcardid = json_obj.getString("vipcardid");
			dictdescribe = json_obj.getString("dictdescribe");

			firstdoctidentity = json_obj.getString("firstdoctidentity");
			firstdoct = json_obj.getString("firstdoct");

			firstdate = json_obj.getString("firstdate");
			referraldate = json_obj.getString("referraldate");

			// 关系人
			JSONArray jsonRelationship = json_obj.getJSONArray("relationship");
			for (int j = 0; j < jsonRelationship.length(); j++)
			{
				JSONObject jobj = jsonRelationship.getJSONObject(j);

				C2_CustomerRelationshipBean item = new C2_CustomerRelationshipBean();
				// Each related person is parsed on its own; a missing key inside one entry is
				// caught there and the entry is still added.
				item.fromJson(jobj);
				relastionship_list.add(item);
			}

			if (json_obj.has("referraldoctidentity"))
			{
				referraldoctidentity = json_obj.getString("referraldoctidentity");
			}

			if (referraldoctidentity == null)
			{
				referraldoctidentity = "";
			}

			patientstar = json_obj.optInt("patientstar", patientstar);
			impressioninfo = json_obj.getString("impressioninfo");

			// From here each optional key is reset to "" when absent, unlike the comefrom levels
			// above, which keep their old value.
			if (json_obj.has("email"))
			{
				email = json_obj.getString("email");
			}
			else
			{
				email = "";
			}

			if (json_obj.has("nation"))
			{
				nation = json_obj.getString("nation");
			}
			else
			{
				nation = "";
			}
			if (json_obj.has("province"))
			{
				province = json_obj.getString("province");
			}
			else
			{
				province = "";
			}
			if (json_obj.has("city"))
			{
				city = json_obj.getString("city");
			}
			else
			{
				city = "";
			}
			if (json_obj.has("town"))
			{
				town = json_obj.getString("town");
			}
			else
			{
				town = "";
			}

			if (json_obj.has("idno"))
			{
				idno = json_obj.getString("idno");
			}
			else
			{
				idno = "";
			}

			// 商业保险
			if (json_obj.has("comminsurance"))
			{
				comminsurance = json_obj.getString("comminsurance");
			}
			else
			{
				comminsurance = "";
			}

			if (json_obj.has("comminsuranceid"))
			{
				comminsuranceid = json_obj.getString("comminsuranceid");
			}
			else
			{
				comminsuranceid = "";
			}

			// Each ratio is reset to 100 first and replaced only by a whole-number string: "80"
			// gives 80, while "80.5" or "abc" throw NumberFormatException and leave 100.
			comminsuranceratio = 100;
			if (json_obj.has("comminsuranceratio"))
			{
				try
				{
					comminsuranceratio = Integer.valueOf(json_obj.getString("comminsuranceratio"));
				}
				catch (NumberFormatException e)
				{
				}
			}

			comminsuranceratio1 = 100;
			if (json_obj.has("comminsuranceratio1"))
			{
				try
				{
					comminsuranceratio1 = Integer.valueOf(json_obj.getString("comminsuranceratio1"));
				}
				catch (NumberFormatException e)
				{
				}
			}
			comminsuranceratio2 = 100;
			if (json_obj.has("comminsuranceratio2"))
			{
				try
				{
					comminsuranceratio2 = Integer.valueOf(json_obj.getString("comminsuranceratio2"));
				}
				catch (NumberFormatException e)
				{
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 把各级来源用 "/" 连接起来
	 * 
	 * @return 来源文字
	 */
	public String getAllComeFrom()
	{
		// Each non-empty level is appended after a slash, even when the first level is empty:
		// "a","","c" gives "a/c", while "","b","" gives "/b".
		String str = "";
		if (!TextUtils.isEmpty(comefrom))
		{
			str += comefrom;
		}

		if (!TextUtils.isEmpty(comefrom2))
		{
			str = str + "/" + comefrom2;
		}

		if (!TextUtils.isEmpty(comefrom3))
		{
			str = str + "/" + comefrom3;
		}

		return str;
	}

	/**
	 * Builds JSON-array text from a comma- or caret-separated string. For example "a,b" gives ["a","b"] with
	 * quotes. Items are put between quotes as they are, and an empty or null input gives "".
	 */
	public String getArray(String str)
	{

		if (TextUtils.isEmpty(str))
			return "";

		// Commas win: the text is split on carets only when splitting on commas leaves one piece,
		// so "a^b" gives ["a","b"] but "a,b^c" gives ["a","b^c"]. String.split drops trailing
		// empty pieces, and a space after a comma stays inside the item.
		String[] arr = str.split(",");
		if (arr == null)
		{
			arr = str.split(", ");
		}
		if (arr.length == 1)
		{
			arr = str.split("\\^");
		}
		if (arr == null)
			return "";

		int len = arr.length;
		StringBuilder ids = new StringBuilder("[");
		for (int i = 0; i < len; i++)
		{
			ids.append("\"");
			ids.append(arr[i]);
			ids.append("\"");
			if (i != len - 1)
			{
				ids.append(",");
			}
		}
		ids.append("]");
		return ids.toString();
	}

	public String getCity()
	{
		if (city == null)
			city = "";
		return city;
	}

	public String getContactAddress()
	{
		String str = "";
		// The address is built only when province is set, and the three parts are joined with no
		// separator; a city without a province gives "".
		if (!TextUtils.isEmpty(province))
		{
			str = province + city + town;
		}
		return str;
	}

	public String getDictionaryIdArray()
	{
		return getArray(dictionaryid);
	}

	/**
	 * Unlike getDictionaryname, this rewrites the field itself, replacing each caret with ", ".
	 * After that, getDictionaryIdArray splits the new text on commas and keeps the leading spaces.
	 * For example, "1^2" gives ["1","2"] before this call and ["1"," 2"] after it.
	 */
	public String getDictionaryid()
	{
		if (TextUtils.isEmpty(dictionaryid))
			return "";

		if (dictionaryid.contains("^"))
		{
			dictionaryid = dictionaryid.replace("^", ", ");
		}

		return dictionaryid;
	}

	public String getDictionaryname()
	{
		if (TextUtils.isEmpty(dictionaryname))
			return "";

		return dictionaryname.replace("^", ", ");
	}

	public String getDictionarynameArray()
	{
		return getArray(dictionaryname);
	}

	public String getEmrepidemiology()
	{
		return emrepidemiology;
	}

	/**
	 * Null is stored as "". The caret form kept by setImpressioninfo is then returned with commas,
	 * while the field itself stays in caret form.
	 */
	public String getImpressioninfo()
	{
		if (impressioninfo == null)
			impressioninfo = "";

		return impressioninfo.replace("^", ",");
	}

	/** 赔付方式 */
	public String getInsurance()
	{
		String str = "";
		if (!TextUtils.isEmpty(comminsurance))
		{
			str = comminsurance + " " + comminsuranceid;
		}
		return str;
	}

	/** 获取赔付比例 */
	public String getInsuranceClaims()
	{
		String str = "";
		if (!TextUtils.isEmpty(comminsurance))
		{
			str = "A:" + comminsuranceratio + "% B:" + comminsuranceratio1 + "% C:" + comminsuranceratio2 + "%";
		}
		return str;
	}

	public String getProvince()
	{
		if (province == null)
			province = "";
		return province;
	}

	public String getTown()
	{
		if (town == null)
			town = "";
		return town;
	}

	public void setCity(String city)
	{
		this.city = city;
	}

	public void setDictionaryid(String dictionaryid)
	{
		this.dictionaryid = dictionaryid;
	}

	public void setDictionaryname(String dictionaryname)
	{
		this.dictionaryname = dictionaryname;
	}

	public void setEmrepidemiology(String emrepidemiology)
	{
		this.emrepidemiology = emrepidemiology;
	}

	public void setImpressioninfo(String impressioninfo)
	{
		// Stores commas as carets, the reverse of getImpressioninfo; the argument must be
		// non-null, or replace throws NullPointerException.
		this.impressioninfo = impressioninfo.replace(",", "^");
	}

	public void setProvince(String province)
	{
		this.province = province;
	}

	public void setTown(String town)
	{
		this.town = town;
	}

	/**
	 * Tests the passed name instead of the field but still prints the stored ratios.
	 */
	public String getInsuranceClaims(String comminsurance)
	{
		String str = "";
		if (!TextUtils.isEmpty(comminsurance))
		{
			str = "A:" + comminsuranceratio + "% B:" + comminsuranceratio1 + "% C:" + comminsuranceratio2 + "%";
		}
		return str;
	}

	/**
	 * Tests the stored comminsurance but prints the passed ratios; the parameters hide the fields
	 * of the same names.
	 */
	public String getInsuranceClaims(int comminsuranceratio, int comminsuranceratio1, int comminsuranceratio2)
	{
		String str = "";
		if (!TextUtils.isEmpty(comminsurance))
		{
			str = "A:" + comminsuranceratio + "% B:" + comminsuranceratio1 + "% C:" + comminsuranceratio2 + "%";
		}
		return str;
	}

}
