/*
 * Represents one membership card transaction and fills itself from server JSON in one of two
 * layouts. fromJson reads the older layout with strict getters, builds the CustomerBean and picks
 * the shown amount from the income or the outgoing column by pay style. fromNewJson reads either
 * the flagship layout, chosen through the current clinic in UserSession, or a plain layout, and
 * stores the principal and bonus amounts as money1 and money2. Both parsers fill and return the
 * same instance, so calls can be chained.
 */
package com.jalraria.doctor.app.bean;

import android.text.TextUtils;

import com.jalraria.doctor.app.bean.CustomerBean;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

/**
 * 会员卡记录
 */
public class MemberCardRecordBean implements Serializable {

	private CustomerBean customer;// 顾客
	private String id;// vipfeelistidentity
	private String vipcardidentity;// 会员卡
	private String advpaybillidentity;// 充值单
	private int paystyle;// 0充值 1赠金 2退还(收费) 3消费
	private String paystyleStr; // 旗舰版返回的paystyle原值
	private String clinic_name; // 诊所
	private Date date;// 收款日期
	private String feepayin;// 收费(收入)
	private String feepayout;// 退还(支出)
	private String totalfee;// 合计
	private String feestyle;// 支付方式
	private String money;//充值金额，赠送金额或退还金额
	private int intergration;//积分

	/**
	 * Principal amount: in the flagship layout a signed string such as "+200.0", or "0"; otherwise
	 * the raw "money1" value.
	 */
	private String money1;
	/**
	 * Bonus amount, built like money1 from the bonusin and bonusout keys, or taken from "money2".
	 */
	private String money2;
	
	/**
	 * Normalises an amount string: commas are removed and the rest is parsed as a double, so
	 * "1,200.50" becomes "1200.5"; a zero value, an unparseable value or empty input all give "",
	 * which callers read as no amount.
	 */
	private String getMoneyStr(String money1) {
		if (TextUtils.isEmpty(money1))
			return "";

		String tempStr = money1.replace(",", "");
		double tempDouble = 0d;
		try {
			tempDouble = Double.parseDouble(tempStr);
		} catch (Exception e) {
		}

		money1 = tempDouble == 0 ? "" : "" + tempDouble;
		return money1;
	}

	public MemberCardRecordBean fromJson(JSONObject json) {
		// Each getString and getInt throws when its key is missing or has the wrong type; the
		// catch then ends parsing, keeping the fields set so far and skipping the rest, the
		// customer and the amount included.
		try {
			setId(json.getString("vipfeelistidentity"));// 记录id
			setVipcardidentity(json.getString("vipcardidentity"));// 会员卡ID
			setAdvpaybillidentity(json.getString("advpaybillidentity"));// 充值单ID

			setPaystyle(json.getInt("paystyle"));// 支付类型，0是充值,1是赠金,2为退还,3为消费
			setDate(CommonUtils
					.parseDateTime(json.getString("vipfeedatetime")));// 交易日期

			setFeepayin(json.getString("feepayin"));// 收费(收入)
			setFeepayout(json.getString("feepayout"));// 退还(支出)
			setTotalfee(json.getString("totalfee"));// 合计
			setFeestyle(json.getString("feestyle"));// 支付方式

			CustomerBean cus = new CustomerBean();
			cus.setName(json.getString("name"));// 顾客名
			cus.setCustomerid(json.getString("customerid"));// 顾客ID
			cus.setPicture(json.getString("picture"));// picture
			cus.setSex(json.getString("sex"));// sex
			setCustomer(cus);
			// Pay styles 0 and 1 show the income column, 2 and 3 the outgoing column; any other
			// style leaves money unchanged.
			switch (getPaystyle()) {
			case 0: // 支付类型：0：充值、1：赠金、2：退还(收费)、3：消费
				setMoney(getFeepayin());
				break;

			case 1:
				setMoney(getFeepayin());
				break;
			case 2:
				setMoney(getFeepayout());
				break;
			case 3:
				setMoney(getFeepayout());
				break;
			default:
				break;
			}
			
			
			// Read last, so a missing integral costs only this field.
			setIntergration(json.getInt("integral"));//积分
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}
	
	public MemberCardRecordBean fromNewJson(JSONObject city) 
	{
		if(UserSession.getCurrentClinic().isFlagshipVersion())
		{
			setVipcardidentity(city.optString("vipcardidentity"));//会员卡ID
			setDate(CommonUtils.parseDateTime(city.optString("paydate")));
			// The flagship layout gives no integer pay style: the raw text goes into paystyleStr
			// and paystyle keeps its earlier value.
			setPaystyleStr(city.optString("paystyle"));
			
			// -1 marks an absent integral, while the plain layout gets 0 from optInt.
			setIntergration(city.has("integral")?city.optInt("integral"):-1);//积分
			setClinic_name(city.optString("clinicname"));
			String bonusin = getMoneyStr(city.optString("bonusin"));//赠金收入
			String totalfee = "";
			// Bonus income wins over bonus refund: with bonusin empty and bonusout "50",
			// getMoneyStr gives "50.0" and totalfee becomes "-50.0"; with both empty it stays
			// empty.
			if(TextUtils.isEmpty(bonusin))
			{
				bonusin = getMoneyStr(city.optString("bonusout"));//赠金退还
				totalfee = TextUtils.isEmpty(bonusin)?"":"-"+bonusin;
			}
			else
			{
				totalfee = "+"+bonusin;
			}
			String principalin = getMoneyStr(city.optString("principalin"));//主金收入
			String principal = "";
			
			// principalin is already normalised, so normalising it again leaves it unchanged; the
			// principal follows the same income-before-refund rule as the bonus.
			if(TextUtils.isEmpty(getMoneyStr(principalin)))
			{
				principal = getMoneyStr(city.optString("principalout"));//主金退还
				principal = TextUtils.isEmpty(principal)?"":"-"+principal;
			}
			else
			{
				principal = "+"+principalin;
			}
			// Empty results are stored as "0", so in this layout both amounts always hold text.
			setMoney1(TextUtils.isEmpty(principal)?"0":principal);
			setMoney2(TextUtils.isEmpty(totalfee)?"0":totalfee);
		}
		else
		{
			setVipcardidentity(city.optString("vipcardidentity"));//会员卡ID
			setDate(CommonUtils.parseDateTime(city.optString("vipfeedatetime")));
			setPaystyle(city.optInt("paystyle"));//支付类型：0：充值、1：赠金、2：退还(收费)、3：消费
			
			setIntergration(city.optInt("integral"));//积分
			// In this layout the clinic name comes from the "name" key.
			setClinic_name(city.optString("name"));//诊所
			
			setMoney1(city.optString("money1"));//主金
			setMoney2(city.optString("money2"));//赠金
		}
		return this;
	}

	/**
	 * Created on first access, so callers never get null, even when fromJson stopped before it set
	 * the customer.
	 */
	public CustomerBean getCustomer() {
		if (customer == null) {
			customer = new CustomerBean();
		}
		return customer;
	}

	/**
	 * Replaces a missing id with "" and keeps that value.
	 */
	public String getId() {
		if (id == null) {
			id = "";
		}
		return id;
	}

	public String getVipcardidentity() {
		return vipcardidentity;
	}

	public String getAdvpaybillidentity() {
		return advpaybillidentity;
	}

	public int getPaystyle() {
		return paystyle;
	}

	/**
	 * Maps only the integer pay style; flagship records keep their style in paystyleStr, so here
	 * they report whatever paystyle held, 0 on a fresh object.
	 */
	public String getType() {
		//支付类型：0：充值、1：赠金、2：退还(收费)、3：消费
		switch (paystyle) {
		case 0:
			return "充值";
		case 1:
			return "赠金";
		case 2:
			return "退还";
		case 3:
			return "消费";
		default:
			return "未知方式";
		}
	}

	public Date getDate() {
		return date;
	}

	public String getFeepayin() {
		return feepayin;
	}

	public String getFeepayout() {
		return feepayout;
	}

	public String getTotalfee() {
		return totalfee;
	}

	public String getFeestyle() {
		return feestyle;
	}

	public void setCustomer(CustomerBean customer) {
		this.customer = customer;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setVipcardidentity(String vipcardidentity) {
		this.vipcardidentity = vipcardidentity;
	}

	public void setAdvpaybillidentity(String advpaybillidentity) {
		this.advpaybillidentity = advpaybillidentity;
	}

	public void setPaystyle(int paystyle) {
		this.paystyle = paystyle;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void setFeepayin(String feepayin) {
		this.feepayin = feepayin;
	}

	public void setFeepayout(String feepayout) {
		this.feepayout = feepayout;
	}

	public void setTotalfee(String totalfee) {
		this.totalfee = totalfee;
	}

	public void setFeestyle(String feestyle) {
		this.feestyle = feestyle;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public int getIntergration() {
		return intergration;
	}

	public void setIntergration(int intergration) {
		this.intergration = intergration;
	}
	
	public String getClinic_name() {
		return clinic_name;
	}

	public void setClinic_name(String clinic_name) {
		this.clinic_name = clinic_name;
	}
	
	public String getPaystyleStr() {
		return paystyleStr;
	}

	public void setPaystyleStr(String paystyleStr) 
	{
		this.paystyleStr = paystyleStr;
	}

	public String getMoney1()
    {
    	return money1;
    }

	public void setMoney1(String money1)
    {
    	this.money1 = money1;
    }

	public String getMoney2()
    {
    	return money2;
    }

	public void setMoney2(String money2)
    {
    	this.money2 = money2;
    }
	
}
