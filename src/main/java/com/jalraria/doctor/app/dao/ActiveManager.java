/*
 * Holds, as one process-wide instance, the parsed promotion data: the list of activities,
 * extension activities with their users, a flat user list, use/receive counters, and promotion
 * lists cached by key. Each parse method turns a JSON string into these shared collections,
 * appending rather than replacing, and then sorts them where it can, so callers read results
 * through the getters only after a parse. The getters return the live lists and arrays, not
 * copies. clearInstance discards everything, and the next getInstance starts from empty
 * collections.
 */
package com.jalraria.doctor.app.dao;

import android.text.TextUtils;

import com.jalraria.doctor.app.bean.Active;
import com.jalraria.doctor.app.bean.ExtentionActive;
import com.jalraria.doctor.app.bean.ExtentionUser;
import com.jalraria.doctor.app.bean.Promotions;
import com.jalraria.doctor.app.utils.AppConstants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActiveManager<T> {

	private static ActiveManager instance = null;
	
	/**
	 * Returned by reference from getUserCounts, so a caller's array sees later parseUsers updates.
	 */
	private int[] userCounts = new int[]{0,0}; // [0] usenum, [1] receivenum
	private int[] activeCounts = new int[]{0,0}; // [0] usenum, [1] receivenum
	/**
	 * Maps a caller-chosen key to the list built by parsePromotions for that key; a later parse
	 * with the same key replaces the entry.
	 */
	private HashMap<String, List<Promotions>> promotionsByKey = new HashMap<String, List<Promotions>>(3);
	
	private ArrayList<ExtentionUser> users = new ArrayList<ExtentionUser>(20);
	
	private ArrayList<ExtentionActive> extentionActives = new ArrayList<ExtentionActive>(20); 
	
	private ArrayList<Active> actives = new ArrayList<Active>(20); // 现有的活动
	
	private ActiveManager(){}
	
	/**
	 * The next getInstance call builds a new manager, so every list, map and counter starts empty
	 * again.
	 */
	public static void clearInstance() {
		instance = null;
	}
	
	/**
	 * Double-checked locking: the unsynchronized test skips the lock once the instance exists, and
	 * the second test inside the lock stops two threads from each creating one.
	 */
	public static ActiveManager getInstance() {
		if (null == instance) {
			synchronized (ActiveManager.class) {
				if (null == instance) {
					instance = new ActiveManager();
				}
			}
		}
		
		return instance;
	}
	
	public ArrayList<ExtentionActive> getExtentionActives() {
		return extentionActives;
	}
	
	/**
	 * state 为 0 时返回全部；否则复制每个活动，只保留该状态的用户
	 */
	public ArrayList<ExtentionActive> getExtentionActivesByState(int state) {
		
		// State 0 hands back the live list itself, so changes to it by the caller affect the
		// manager.
		if (state == 0) {
			return extentionActives;
		}
		
		ArrayList<ExtentionActive> filters = new ArrayList<ExtentionActive>(extentionActives.size());
		
		for (ExtentionActive e : extentionActives) {
			// Each copy shares the original Active object and identity, but it starts with its own
			// user list, so the originals keep every user.
			ExtentionActive ee = new ExtentionActive();
			ee.setIdentity(e.getIdentity());
			ee.setActive(e.getActive());
			
			// Users are added into the list this fresh copy returns, which the copy is assumed to
			// create.
			ArrayList<ExtentionUser> users = ee.getUsers();
			
			for (ExtentionUser u : e.getUsers()) {
				if (u.getState() == state) {
					users.add(u);
				}
			}
			
			filters.add(ee);
		}
		
		return filters;
	}
	
	/**
	 * 活动
	 */
	public ArrayList<Active> getActives() {
		return actives;
	}
	
	/**
	 * @return [0] usenum, [1] receivenum
	 */
	public int[] getUserCounts() {
		return userCounts;
	}
	
	public ArrayList<ExtentionUser> getUsersByState(String activeId, int state) {
		if (state == 0) {
			return users;
		}
		
		// Half the list size, and at least 1, is only the starting capacity of the result; matches
		// beyond that grow the list.
		int len = users.size() / 2;
		if (users.size() < 2) {
			len = 1;
		}
		ArrayList<ExtentionUser> filters = new ArrayList<ExtentionUser>(len);
		
		for (ExtentionUser u : users) {
			if (state == u.getState()) {
				filters.add(u);
			}
		}
		
		return filters;
	}
	
	public List<Promotions> getPromotionsByKey(String key) {
		// Null when no parsePromotions call has used this key.
		return promotionsByKey.get(key);
	}

	/**
	 * @return [0] usenum, [1] receivenum
	 */
	public int[] getActiveCounts() {
		return activeCounts;
	}
	
	/**
	 * Fills the caller's Active from the first record only, and leaves it untouched when there are
	 * no records; extra records are ignored.
	 */
	public void parseActive(String data, Active a) throws JSONException, ParseException {
		JSONObject	dataJson = new JSONObject(data);
		
		JSONArray jsonArray = dataJson.getJSONArray("records");
		
		if (jsonArray.length() == 0) {
		    return;
		}
		
		JSONObject t = jsonArray.getJSONObject(0);
		
		a.setIdentity(t.optString("qrcodeid"));
		a.setName(t.optString("promotionname"));
		a.setPicture(t.optString("banner"));
		a.setApplyType(t.optString("clinicname"));
		a.setActiveType(t.optString("type"));
		a.setMoney(t.optDouble("money"));
		a.setCreatetime(t.optString("createtime"));
		a.setStarttime(t.optString("startdate"));
		String enddate=t.optString("enddate");
		a.setEndtime(enddate);
		a.setCounts(t.optInt("pernum"));
		a.setRole(t.optString("rules"));
		a.setShareUrl(t.optString("shareurl"));
		a.setShareDescripte(t.optString("title"));
		a.setQrcodeUrl(t.optString("qrurl"));
		
		Calendar cl = Calendar.getInstance();
		long myDate=cl.getTimeInMillis();
		// Throws ParseException if enddate does not match AppConstants.dateTimeFormat, after the
		// fields above have already been set on the Active.
		cl.setTime(AppConstants.dateTimeFormat.parse(enddate));
		long endDate=cl.getTimeInMillis();
		// Status becomes 3 once the current time is past the end time and 0 otherwise; an end time
		// equal to now still gives 0.
		if (myDate > endDate) {
			a.setStatus(3); 
		} else {
			a.setStatus(0);
		}
		
		
		String start = t.optString("expirestartdate");
		// Keeps only the text before the first space, so a value with a day part and a time part
		// keeps just the day part; with no space, or a space at position 0, the value is kept
		// whole.
		int index = start.indexOf(" ");
		if (index > 0) {
			start = start.substring(0, index);
		}
		String end = t.optString("expireenddate");
		index = end.indexOf(" ");
		if (index > 0) {
			end = end.substring(0, index);
		}
		
		a.setCouponStarttime(start);
		a.setCouponEndtime(end);
	}
	
	public void parseActives(String data) throws JSONException, ParseException {
		JSONObject	dataJson = new JSONObject(data);
		
		JSONArray jsonArray = dataJson.getJSONArray("records");
		
		int length = jsonArray.length();
		
		if (length == 0) {
		    return;
		}
		
		// The current time is read once, so every record in this batch is judged against the same
		// moment; the Calendar is reused for each end date.
		Calendar cl = Calendar.getInstance();
		long myDate=cl.getTimeInMillis();
		SimpleDateFormat format=AppConstants.dateTimeFormat;
		long endDate=0l;
		
		for (int i = 0; i < length; i++) {
			JSONObject t = jsonArray.getJSONObject(i);
			Active a = new Active();
			// The Active is added before its fields are filled, so a parse failure on a later
			// record leaves this one and any earlier ones in actives, unsorted.
			actives.add(a);
			a.setIdentity(t.optString("qrcodeid"));
			a.setName(t.optString("promotionname"));
			a.setPicture(t.optString("banner"));
			a.setCreatetime(t.optString("createtime"));
			a.setStarttime(t.optString("startdate"));
			
			String enddate=t.optString("enddate");
			a.setEndtime(enddate);
			a.setApplyType(t.optString("clinicname"));
			a.setActiveType(t.optString("type"));
			cl.setTime(format.parse(enddate));
			endDate=cl.getTimeInMillis();
			if (myDate > endDate) {
				a.setStatus(3); 
			} else {
				a.setStatus(0);
			}
		}
		
		// Appends to whatever an earlier call left, then orders the whole list by Active's natural
		// ordering.
		Collections.sort(actives);
	} 
	
	public void parseExtentionActives(String data) throws JSONException {
		if (data == null) {
			return;
		}
		
		JSONObject dataJson = new JSONObject(data);
		
		// The counts are read before the records, so they update even when the records array is
		// empty; a null data string leaves them unchanged.
		activeCounts[0] = dataJson.getInt("usenum");
		activeCounts[1] = dataJson.getInt("receivenum");
		
		JSONArray jsonArray = dataJson.getJSONArray("records");
		int length = jsonArray.length();
		
		if (length == 0) {
			return;
		}
		
		for (int i = 0; i < length; i++) {
			JSONObject t = jsonArray.getJSONObject(i);
			
			ExtentionActive ea = new ExtentionActive();
			extentionActives.add(ea);
			
			Active a = ea.getActive();
			a.setIdentity(t.optString("qrcodeid"));
			a.setName(t.optString("promotionname"));
			a.setCreatetime(t.optString("createtime"));
		}
		
		// Sorted by ExtentionActive's natural ordering, over both earlier and newly added entries.
		Collections.sort(extentionActives);
	}
	
	public void parseUsers(String data) throws JSONException {
		JSONObject json = new JSONObject(data);
		
		// A missing count resets to 0 instead of keeping the value from an earlier call.
		if (json.has("usenum")) {
			userCounts[0] = json.getInt("usenum");
		} else {
			userCounts[0] = 0;
		}
		
		if (json.has("receivenum")) {
			userCounts[1] = json.getInt("receivenum");
		} else {
			userCounts[1] = 0;
		}
		
		JSONArray jsonArray = json.getJSONArray("records");
		
		if (jsonArray == null) {
			return;
		}
		
		int length = jsonArray.length();
		if (length == 0) {
			return;
		}
		
		for (int i = 0; i < length; i++) {
			JSONObject user = jsonArray.getJSONObject(i);
			ExtentionUser u = new ExtentionUser();
			
			// getString and getInt throw JSONException on a missing field, which ends the loop and
			// skips the final sort.
			u.setName(user.getString("customername"));
			u.setPhone(user.getString("customermobile"));
			u.setDate(user.getString("receivedate"));
			u.setState(user.getInt("usestatus"));
			
			users.add(u);
		}
		
		Collections.sort(users);
	}
	
	/**
	 * Adds the parsed users to the extension activity whose Active identity matches, appending to
	 * its existing users and sorting them.
	 */
	public void addUsersToActive(String identity, String data) throws JSONException {
		JSONObject json = new JSONObject(data);
		JSONArray jsonArray = json.getJSONArray("records");
		
		int length = jsonArray.length();
		if (length == 0) {
			return;
		}
		
		ArrayList<ExtentionUser> users = null;
		
		// Stops at the first match, so when two activities share an identity only the earlier one
		// gets the users.
		for (ExtentionActive ea : extentionActives) {
			if (identity.equals(ea.getActive().getIdentity())) {
				users = ea.getUsers();
				break;
			}
		}
		
		if (users == null) {
			users = new ArrayList<ExtentionUser>();
		}
		
		for (int i = 0; i < length; i++) {
			JSONObject user = jsonArray.getJSONObject(i);
			ExtentionUser u = new ExtentionUser();
			
			u.setName(user.getString("customername"));
			u.setPhone(user.getString("customermobile"));
			u.setDate(user.getString("receivedate"));
			u.setState(user.getInt("usestatus"));
			
			users.add(u);
		}
		
		Collections.sort(users);
	}
	
	public void parsePromotions(String json, String key) throws JSONException {
		JSONObject jsonData = new JSONObject(json);
		
		JSONArray objarr = null;
		if(jsonData.has("market")) {
			objarr = jsonData.getJSONArray("market");
		}
		
		JSONArray memberArr = null;
		int memberArrlen = 0;
		if(jsonData.has("vip")) {
			memberArr = jsonData.getJSONArray("vip");
			memberArrlen = memberArr.length();
		}
		
		int objLen = objarr == null ? 0 : objarr.length();
		
		List<Promotions> promotionsList = new ArrayList<Promotions>(objLen+memberArrlen);
		
		// Registered before filling, so the map already holds the partly built list if a later
		// record throws.
		promotionsByKey.put(key, promotionsList);
		if(objarr!=null)
		{
			for(int i=0;i<objLen;i++)
			{
				JSONObject jsonObject = objarr.getJSONObject(i);
				Promotions promotions = new Promotions();
				promotionsList.add(promotions);
				promotions.fromJsonMarket(jsonObject);
			}
		}
		
		if (memberArrlen > 0) {
			Promotions promotions = new Promotions();
			promotions.setName("会员卡打折");
			promotions.setStyle(4);
			
			boolean isFlag = false;
			ArrayList<Promotions> promotionAllSops = new ArrayList<Promotions>(memberArrlen);
			
			for (int i = 0; i < memberArrlen; i++) {
				JSONObject jsonObject = memberArr.getJSONObject(i);
				
				int type = -1;
				// An empty or non-numeric gifttype leaves type at -1, which falls into the final
				// else and is skipped.
				if(!TextUtils.isEmpty(jsonObject.getString("gifttype"))){
					try {
						type = Integer.valueOf(jsonObject.getString("gifttype"));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				} 
				
				if(6 == type) {//全店打折
					Promotions promotionsAll = new Promotions();
					String discount = jsonObject.getString("giftdiscount");
					promotionsAll.setDiscount(discount); 
					promotionAllSops.add(promotionsAll);
				} else if(3 == type){//指定分类打折
					String giftprj = jsonObject.getString("giftprj");
					// The cast drops the fraction, so a discount of 8.5 is stored as 8.
					int giftdiscount = (int) jsonObject.getDouble("giftdiscount");
					String giftprjtype = jsonObject.getString("giftprjtype");
					// A giftprjtype other than "1" or "2" stores nothing, yet the entry still sets
					// isFlag.
					if(giftprjtype.equals("1"))//项目分类
						promotions.getMapvipclass().put(giftprj, giftdiscount);
					else if(giftprjtype.equals("2"))//项目
						promotions.getMapvipitems().put(giftprj, giftdiscount);
				} else if(1 == type){//项目赠送
					promotions.getMapvippresentitems().put(jsonObject.getString("giftprj"), jsonObject.getInt("remcount"));
				} else if(8 == type){//指定分类减免
					String giftprj = jsonObject.getString("giftprj");
					// Thousands separators are removed before parsing, so "1,200.50" becomes
					// 1200.5; text that still fails to parse leaves the amount at 0.
					String j = jsonObject.getString("giftprjamount").replaceAll(",", "");
					double money = 0;
					try {
						money = Double.valueOf(j);
					} catch (Exception e) {
						e.printStackTrace();
					}
					String giftprjtype = jsonObject.getString("giftprjtype");
					if(giftprjtype.equals("1"))//项目分类
						promotions.getMapvipclassCut().put(giftprj,money);
					else if(giftprjtype.equals("2"))//项目
						promotions.getMapvipitemsCut().put(giftprj,money);
				} else {
					// Only types 6, 3, 1 and 8 reach isFlag; any other type is ignored.
					continue;
				}
				isFlag = true;
			}
			
			Promotions temp = null;
			// Keeps the whole-store entry with the lowest discount; with discounts 9, 8.5 and 9.5
			// it ends on 8.5, and it stays null when there are no type-6 entries.
			for (Promotions p : promotionAllSops) {
				if (temp == null) {
					temp = p;
				}
				
				if (p.getDiscount() < temp.getDiscount()) {
					temp = p;
				}
			}
			
			promotions.setVipalldiscount(temp);
			// The combined entry is added only if at least one entry of types 6, 3, 1 or 8 was
			// read.
			if (isFlag) {
				promotionsList.add(promotions);
			}
		}
	}
	
}
