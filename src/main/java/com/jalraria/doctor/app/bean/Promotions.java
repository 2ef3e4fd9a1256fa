/*
 * Describes one promotion, which is either a store-wide discount, an unconditional or conditional
 * discount coupon, or a spend-and-cut offer. It also holds per-VIP maps of discounted classes,
 * items, gifted items and cut amounts, plus a nested store-wide VIP discount. fromJsonMarket maps
 * the server's memotype codes onto internal style values. writeToParcel and the Parcel constructor
 * move every instance field in one fixed order. compareTo sorts by order, and several getters swap
 * a null string, map or nested promotion for an empty one and store it.
 */
package com.jalraria.doctor.app.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Promotions implements Comparable<Promotions>, Parcelable {

	private int order;// 排序
	private String identity;
	private String name;

	/**********************************************************************************
	 * memotype : 1:全场折扣 2:折扣券[无条件] 3:折扣券[有条件] 4:满减 | 优惠类型
	 * discount: 优惠的折扣比例 | 折扣
	 ********************************************************************************/
	private int style;// 优惠类型
	private String discountclass;// 折扣大类
	private String discountitem;// 具体 折扣 项目
	/**
	 * Defaults to 100, set by the constructor and by setDiscount(String) when the input is empty
	 * or cannot be parsed.
	 */
	private int discount;// 折扣

	private String starttime;// 开始时间
	private String endtime;

	private String role;// 角色
	private String clinicids;// 适用分院

	/**
	 * full and minus are filled only for memotype 4, the spend-and-cut offer.
	 */
	private double full;// 满
	private double minus;// 减

	public Promotions() {
		discount = 100;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(identity);
		dest.writeString(name);
		dest.writeInt(style);
		dest.writeString(discountclass);
		dest.writeString(discountitem);
		dest.writeInt(discount);
		dest.writeString(starttime);
		dest.writeString(endtime);
		dest.writeString(role);
		dest.writeString(clinicids);
		dest.writeDouble(full);
		dest.writeDouble(minus);
		dest.writeInt(order);
		dest.writeParcelable(vipalldiscount, flags);
		dest.writeMap(mapvipclass);
		dest.writeMap(mapvipitems);
		dest.writeMap(mapvippresentitems);
		dest.writeMap(mapvipitemsCut);
		dest.writeMap(mapvipclassCut);
	}

	@Override
	public int compareTo(@NonNull Promotions another) {
		// Ascending by order. With values near the int limits the difference overflows and the
		// sign flips.
		return this.order - another.getOrder();
	}

	/**
	 * Reads the fields in the same order writeToParcel writes them.
	 */
	private Promotions(Parcel in) {
		identity = in.readString();
		name = in.readString();
		style = in.readInt();
		discountclass = in.readString();
		discountitem = in.readString();
		discount = in.readInt();
		starttime = in.readString();
		endtime = in.readString();
		role = in.readString();
		clinicids = in.readString();
		full = in.readDouble();
		minus = in.readDouble();
		order = in.readInt();
		// The nested discount is itself a Promotions, so it is rebuilt through CREATOR again.
		vipalldiscount = in.readParcelable(Promotions.class.getClassLoader());
		mapvipclass = in.readHashMap(HashMap.class.getClassLoader());
		mapvipitems = in.readHashMap(HashMap.class.getClassLoader());
		mapvippresentitems = in.readHashMap(HashMap.class.getClassLoader());
		mapvipitemsCut = in.readHashMap(HashMap.class.getClassLoader());
		mapvipclassCut = in.readHashMap(HashMap.class.getClassLoader());
	}

	public static final Creator<Promotions> CREATOR = new Creator<Promotions>() {
		public Promotions createFromParcel(Parcel source) {
			return new Promotions(source);
		}

		public Promotions[] newArray(int size) {
			return new Promotions[size];
		}
	};

	
	
	/**
	 * id and memotype are required, and getString throws JSONException if either is missing. The
	 * mapping is memotype 1 to style 0, 2 to 2, 3 to 1 and 4 to 3. An empty, non-numeric or
	 * unknown memotype hits default and leaves the fields untouched. The local style shadows the
	 * field, which changes only through setStyle. For example, memotype "4" with fullmoney "1,000"
	 * and cutmoney "50" gives style 3, full 1000.0 and minus 50.0.
	 */
	public void fromJsonMarket(JSONObject jsonObject) throws JSONException {
		String str = null;
		int style = -100;
		identity = jsonObject.getString("id");
		if (jsonObject.has("name")) {
			name = jsonObject.getString("name");
		}

		str = jsonObject.getString("memotype");
		if (!TextUtils.isEmpty(str)) {
			try {
				style = Integer.valueOf(str);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}

		switch (style) {
		case 1:// memotype =1 全场折扣 discount - 折扣全场折扣
			setStyle(0);
			str = jsonObject.getString("discount");
			setDiscount(str);
			break;
		case 2:// memotype =2 折扣券[无条件] discount 、handletypename 、handlename
			setStyle(2);

			str = jsonObject.getString("discount");
			setDiscount(str);

			discountclass = jsonObject.getString("handletypename");
			discountitem = jsonObject.getString("handlename");

			break;
		case 3:// memotype =3 折扣券[有条件] discount 、handletypename

			setStyle(1);

			str = jsonObject.getString("discount");
			setDiscount(str);

			discountclass = jsonObject.getString("handletypename");
			// Conditional coupons take a fixed item label instead of reading handlename.
			this.discountitem = "任意项目";
			break;
		case 4:// memotype =4 满减 fullmoney 、cutmoney
			setStyle(3);

			// Commas are stripped so that Double.valueOf can parse amounts such as "1,000".
			str = jsonObject.getString("fullmoney").replaceAll(",", "");
			setFull(str);

			str = jsonObject.getString("cutmoney").replaceAll(",", "");
			setMinus(str);
			break;
		default:
			break;
		}

	}

	/**
	 * A null value is replaced by "" and stored, so later calls return the same empty string.
	 */
	public String getClinicids() {
		if (null == clinicids) {
			clinicids = "";
		}
		return clinicids;
	}

	public int getDiscount() {
		return discount;
	}

	public String getDiscountclass() {
		return discountclass;
	}

	public String getDiscountitem() {
		if (null == discountitem) {
			discountitem = "";
		}
		return discountitem;
	}

	public String getEndtime() {
		if (null == endtime) {
			endtime = "";
		}
		return endtime;
	}

	public double getFull() {
		return full;
	}

	public String getIdentity() {
		if (null == identity) {
			identity = "";
		}
		return identity;
	}

	private HashMap<String, Integer> mapvipclass;// vip客户优惠的项目大类

	private HashMap<String, Integer> mapvipitems;// vip客户优惠的具体项目

	private HashMap<String, Integer> mapvippresentitems;// vip客户赠送的项目

	private HashMap<String, Double> mapvipitemsCut;// VIP客户项目的减免金额

	private HashMap<String, Double> mapvipclassCut;// VIP客户大类的减免金额

	/**
	 * If null, getVipalldiscount creates one with discount 100.
	 */
	private Promotions vipalldiscount;// vip客户的全场折扣

	public HashMap<String, Integer> getMapvipclass() {
		if (null == mapvipclass) {
			mapvipclass = new HashMap<String, Integer>(5);
		}
		return mapvipclass;
	}


	public HashMap<String, Double> getMapvipclassCut() {
		if (null == mapvipclassCut) {
			mapvipclassCut = new HashMap<String, Double>(5);
		}
		return mapvipclassCut;
	}

	public HashMap<String, Integer> getMapvipitems() {
		if (null == mapvipitems) {
			mapvipitems = new HashMap<String, Integer>(1);
		}
		return mapvipitems;
	}

	public HashMap<String, Double> getMapvipitemsCut() {
		if (null == mapvipitemsCut) {
			mapvipitemsCut = new HashMap<String, Double>(5);
		}
		return mapvipitemsCut;
	}

	public HashMap<String, Integer> getMapvippresentitems() {
		if (null == mapvippresentitems) {
			mapvippresentitems = new HashMap<String, Integer>(5);
		}
		return mapvippresentitems;
	}

	public double getMinus() {
		return minus;
	}

	public String getName() {
		if (null == name) {
			name = "";
		}
		return name;
	}

	public int getOrder() {
		return order;
	}

	public String getRole() {
		return role;
	}

	public String getStarttime() {
		if (null == starttime) {
			starttime = "";
		}
		return starttime;
	}

	public int getStyle() {
		return style;
	}

	public Promotions getVipalldiscount() {
		if (null == vipalldiscount) {
			vipalldiscount = new Promotions();
		}
		return vipalldiscount;
	}

	public void setClinicids(String clinicids) {
		this.clinicids = clinicids;
	}

	public void setDiscount(int discount) {
		this.discount = discount;
	}

	/**
	 * Parses the input as a double and truncates toward zero, so "85.9" gives 85. Empty or
	 * unparseable input leaves 100.
	 */
	public void setDiscount(String str) {
		discount = 100;
		if (!TextUtils.isEmpty(str)) {
			try {
				discount = (int) Double.valueOf(str).doubleValue();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}

	public void setDiscountclass(String discountclass) {
		this.discountclass = discountclass;
	}

	public void setDiscountitem(String discountitem) {
		this.discountitem = discountitem;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public void setFull(double full) {
		this.full = full;
	}

	/**
	 * Resets to 0 before parsing, so a bad string never keeps an earlier amount. setMinus(String)
	 * does the same.
	 */
	private void setFull(String fullString) {
		full = 0;
		if (!TextUtils.isEmpty(fullString)) {
			try {
				full = Double.valueOf(fullString);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public void setMapvipclass(HashMap<String, Integer> mapvipclass) {
		this.mapvipclass = mapvipclass;
	}

	public void setMapvipclassCut(HashMap<String, Double> mapvipclassCut) {
		this.mapvipclassCut = mapvipclassCut;
	}

	public void setMapvipitems(HashMap<String, Integer> mapvipitems) {
		this.mapvipitems = mapvipitems;
	}

	public void setMapvipitemsCut(HashMap<String, Double> mapvipitemsCut) {
		this.mapvipitemsCut = mapvipitemsCut;
	}

	public void setMapvippresentitems(HashMap<String, Integer> mapvippresentitems) {
		this.mapvippresentitems = mapvippresentitems;
	}

	public void setMinus(double minus) {
		this.minus = minus;
	}

	private void setMinus(String minusString) {
		minus = 0;
		if (!TextUtils.isEmpty(minusString)) {
			try {
				minus = Double.valueOf(minusString);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public void setVipalldiscount(Promotions vipalldiscount) {
		this.vipalldiscount = vipalldiscount;
	}

}
