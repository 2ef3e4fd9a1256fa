/*
 * Client calls for member cards, card records and rights, loyalty-score history, customers linked
 * to a card, and cash coupons. Each call builds a JSON request with a numeric funcid and posts it
 * through ConnectManager to the main, charging or store base URL from ApiInterface. Replies are
 * read mostly from a records array and turned into beans by their fromJson methods. A null reply
 * or a JSONException gives null, or false for boolean calls, while submit calls report only
 * whether a reply arrived. The card-listing calls also record in the shared newCardFlag whether
 * the last non-expired card seen is new.
 */
package com.jalraria.doctor.api;

import android.content.Context;

import com.jalraria.doctor.app.bean.CustomerBean;
import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.bean.ChargeDetail;
import com.jalraria.doctor.app.bean.DiscountBean;
import com.jalraria.doctor.app.bean.MemberCardRecordBean;
import com.jalraria.doctor.app.bean.MemberCoupon;
import com.jalraria.doctor.app.bean.MembersCardBean;
import com.jalraria.doctor.app.bean.ScoreRecord;
import com.jalraria.doctor.app.bean.SendCouponBean;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.net.ConnectManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberApi2 {
	/**
	 * Posts funcid 10017 to the charging URL for the current session clinic, sending
	 * aStudyIdentity under the key billidentity. It uses postJsonDefault with three true flags,
	 * unlike most calls here. It returns null when the reply is null or is not a JSON object.
	 */
	public static ChargeDetail getChargeDetail(Context aContext, String aStudyIdentity, String aCustomerID, String aOpenClinicID) {
		JSONObject lJson = new JSONObject();
		ChargeDetail lCD = null;
		try {
			lJson.put("funcid", 10017);
			lJson.put("clinicid", UserSession.getCurrentClinic().getClinicid());
			lJson.put("openclinicid", aOpenClinicID);
			lJson.put("customerid", aCustomerID);
			lJson.put("billidentity", aStudyIdentity);
			String lResult = ConnectManager.postJsonDefault(aContext, ApiInterface.getChargingURL(), lJson, true, true, true);
			if (lResult != null) {
				JSONObject lResultJson = new JSONObject(lResult);
				lCD = new ChargeDetail();
				lCD.fromJson(lResultJson);
			}
			return lCD;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * 返回折扣信息。
	 */
	public static DiscountBean getDiscount(Context aContext, String aStudyIdentity, String aCustomerID) {
		JSONObject lJson = new JSONObject();
		DiscountBean lDiscountBean = null;
		try {
			lJson.put("funcid", 302);
			lJson.put("clinicid", UserSession.getCurrentClinic().getClinicid());
			// isnew is sent as the string "2" for a flagship clinic and "0" otherwise.
			lJson.put("isnew", UserSession.getCurrentClinic().isFlagshipVersion()?"2":"0");
			lJson.put("studyidentity", aStudyIdentity);
			lJson.put("customerid", aCustomerID);
			// Goes to the charging URL. A null reply or a reply that is not a JSON object gives
			// null.
			String lResult = ConnectManager.postJson(aContext, ApiInterface.getChargingURL(), lJson, true);
			if (lResult != null) {
				JSONObject lResultJson = new JSONObject(lResult);
				lDiscountBean = new DiscountBean();
				lDiscountBean.fromJson(lResultJson);
			}
			return lDiscountBean;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Within this class it is written only by getMembersCard and listMembersCards, under the class
	 * lock, and only for cards whose isexpire is 0. It is never reset when no such card turns up,
	 * so it keeps the value from an earlier call.
	 */
	public static boolean newCardFlag=false;

	/**
	 * 获取会员卡（返回第一条记录）
	 */
	public static synchronized MembersCardBean getMembersCard(Context aContext, String aClinicid, String aCustomerid) {
		JSONObject lJson = new JSONObject();
		try {
			lJson.put("funcid", 3733);
			lJson.put("clinicid", aClinicid);
			lJson.put("customerid", aCustomerid);
			String lResult = ConnectManager.postJson(aContext, ApiInterface.getURL(), lJson, true);
			if (lResult != null) {
				JSONObject lResultJson = new JSONObject(lResult);
				JSONArray lRecords = lResultJson.getJSONArray("records");
				int lTotalCount = lRecords.length();
				// Only the first record is used, and it is returned even when expired. An empty
				// array falls through to null, and a reply without records throws, which also
				// gives null.
				if (lTotalCount > 0) {
					JSONObject jsonItem = lRecords.getJSONObject(0);
					MembersCardBean lItem = new MembersCardBean();
					lItem.fromJson(jsonItem);
					// newCardFlag follows isnew only for a non-expired card; an expired first card
					// leaves the flag as it was.
					if (lItem.getIsexpire()==0) {
						if (lItem.getIsnew() == 1)
							newCardFlag = true;
						else
							newCardFlag = false;
					}
					return lItem;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 获取会员卡计次的权限
	 */
	public static MembersCardBean getMemberCardRights(Context aContext, String aClinicid, String aCustomerid, String aCardID, boolean isleve) {
		JSONObject lJson = new JSONObject();
		try {
			// Unlike loadMemberCardRights, this builds a fresh bean, sends no doctorid and does
			// not take the class lock.
			lJson.put("funcid", 3736);
			lJson.put("clinicid", aClinicid);
			lJson.put("customerid", aCustomerid);
			lJson.put("vipcardid", aCardID);
			String lResult = ConnectManager.postJson(aContext, ApiInterface.getURL(), lJson, true);
			if (lResult != null) {
				JSONObject lResultJson = new JSONObject(lResult);
				JSONArray lRecords = lResultJson.getJSONArray("records");

				// There is no length check here, so an empty records array makes getJSONObject(0)
				// throw. The catch then makes the method return null.
				JSONObject jsonItem = lRecords.getJSONObject(0);
				MembersCardBean lItem = new MembersCardBean();
				lItem.setIslevelcard(isleve);
				lItem.fromJsonRigths(jsonItem);
				return lItem;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}
	/**
	 * 获取未过期的会员卡列表
	 */
	public static synchronized List<MembersCardBean> listMembersCards(Context aContext, String aClinicid, String aDoctorid, String aCustomerid) {
		JSONObject lJson = new JSONObject();
		try {
			lJson.put("funcid", 3733);
			lJson.put("clinicid", aClinicid);
			// doctorid is sent only when given; otherwise this is the same funcid 3733 request
			// that getMembersCard makes.
			if (aDoctorid != null)
				lJson.put("doctorid", aDoctorid);
			lJson.put("customerid", aCustomerid);
			String lResult = ConnectManager.postJson(aContext, ApiInterface.getURL(), lJson, true);
			if (lResult != null) {
				JSONObject lResultJson = new JSONObject(lResult);
				JSONArray lRecords = lResultJson.getJSONArray("records");
				int lTotalCount = lRecords.length();
				List<MembersCardBean> lItems = new ArrayList<>();
				for (int i = 0; i < lTotalCount; i++) {
					JSONObject jsonItem = lRecords.getJSONObject(i);
					MembersCardBean lItem = new MembersCardBean();
					lItem.fromJson(jsonItem);
					// Expired cards are dropped, and each kept card overwrites newCardFlag, so the
					// last kept card decides it. For example, kept cards with isnew 1 then 0 leave
					// the flag false.
					if (lItem.getIsexpire()==0) {
						lItems.add(lItem);
						if (lItem.getIsnew() == 1)
							newCardFlag = true;
						else
							newCardFlag = false;
					}
				}
				// An empty or all-expired records array gives an empty list, not null.
				return lItems;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 查询会员卡流水
	 */
	public static synchronized List<MemberCardRecordBean> listMemberCardRecords(Context aContext, String aClinicid, String aDoctorid, String aCustomerid, String aVipCardID, int aShareCardID, int aPageIndex, int aIsNewCard) {
		JSONObject lJson = new JSONObject();
		try {
			lJson.put("funcid", 3735);
			lJson.put("clinicid", aClinicid);
			lJson.put("doctorid", aDoctorid);
			lJson.put("customerid", aCustomerid);
			lJson.put("vipcardid", aVipCardID);
			lJson.put("isshare", aShareCardID);
			lJson.put("page", aPageIndex);
			// isnew is sent as a string, while isshare and page go as numbers.
			lJson.put("isnew", aIsNewCard+"");
			String lResult = ConnectManager.postJson(aContext, ApiInterface.getURL(), lJson, true);
			if (lResult != null) {
				JSONObject lResultJson = new JSONObject(lResult);
				JSONArray lRecords = lResultJson.getJSONArray("records");
				int lTotalCount = lRecords.length();
				List<MemberCardRecordBean> lItems = new ArrayList<>();
				for (int i = 0; i < lTotalCount; i++) {
					JSONObject jsonItem = lRecords.getJSONObject(i);
					MemberCardRecordBean lItem = new MemberCardRecordBean();
					// aIsNewCard 0 selects fromJson; any other value, negatives included, selects
					// fromNewJson.
					if(aIsNewCard==0) {
						lItem.fromJson(jsonItem);
					} else{
						lItem.fromNewJson(jsonItem);
					}
					lItems.add(lItem);
				}
				return lItems;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Fills the caller's aItem from the first record instead of creating a bean. It returns false
	 * on a null reply, and also on an empty or missing records array, because getJSONObject(0)
	 * then throws.
	 */
	public static synchronized boolean loadMemberCardRights(Context aContext, String aClinicid, String aDoctorid, String aCustomerid, String aVipCardID, MembersCardBean aItem) {
		JSONObject lJson = new JSONObject();

		try {
			lJson.put("funcid", 3736);
			lJson.put("clinicid", aClinicid);
			lJson.put("doctorid", aDoctorid);
			lJson.put("customerid", aCustomerid);
			lJson.put("vipcardid", aVipCardID);
			String lResult = ConnectManager.postJson(aContext, ApiInterface.getURL(), lJson, true);
			if (lResult != null) {
				JSONObject lResultJson = new JSONObject(lResult);
				JSONArray lRecords = lResultJson.getJSONArray("records");
				JSONObject lC = lRecords.getJSONObject(0);
				aItem.fromJsonRigths(lC);
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return false;
	}
	public static synchronized List<ScoreRecord> listScoreRecords(Context aContext, String aClinicid,String aOpenClinicid, String aCustomerName, int aPageNo) {
		JSONObject lSendJson = new JSONObject();
		try {
			lSendJson.put("funcid", 10019);
			lSendJson.put("clinicid", aClinicid);
			// The customerid key carries aOpenClinicid. The page number is sent as a string, and
			// the page size is fixed at 20.
			lSendJson.put("customerid", aOpenClinicid);
			lSendJson.put("customername", aCustomerName);
			lSendJson.put("page", aPageNo+"");
			lSendJson.put("num", "20");
			// Uses postJsonDefault with the last flag false and expects the reply to be a
			// top-level JSON array.
			String lResult = ConnectManager.postJsonDefault(aContext, ApiInterface.getChargingURL(), lSendJson, true,true,false);
			if (lResult != null) {
				JSONArray lResultJsonArray = new JSONArray(lResult);
				// Only the first element is read. An empty array or a non-object first element
				// gives null, while a first object with no usable data array gives an empty list.
				if (lResultJsonArray.length()>0) {
					JSONObject lResultJson=lResultJsonArray.optJSONObject(0);
					if(lResultJson!=null) {
						List<ScoreRecord> lItems = new ArrayList<>();
						if (lResultJson.has("data")) {
							JSONArray lRecords = lResultJson.optJSONArray("data");
							if (lRecords != null) {
								int lTotalCount = lRecords.length();
								for (int i = 0; i < lTotalCount; i++) {
									// getJSONObject throws on a non-object element, so one bad
									// entry makes the whole call return null through the catch.
									JSONObject lC = lRecords.getJSONObject(i);
									if (lC != null) {
										ScoreRecord lItem = new ScoreRecord();
										lItem.fromJson(lC);
										lItems.add(lItem);
									}
								}
							}
						}
						return lItems;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static synchronized List<CustomerBean> listCustomers(Context aContext, String aClinicid, String aDoctorid, String aCustomerid, String vipcardid) {
		JSONObject lJson = new JSONObject();
		try {
			lJson.put("funcid", 3734);
			lJson.put("clinicid", aClinicid);
			lJson.put("doctorid", aDoctorid);
			lJson.put("customerid", aCustomerid);
			lJson.put("vipcardid", vipcardid);
			String lResult = ConnectManager.postJson(aContext, ApiInterface.getURL(), lJson, true);
			if (lResult != null) {
				JSONObject lResultJson = new JSONObject(lResult);
				JSONArray lRecords = lResultJson.getJSONArray("records");
				int lTotalCount = lRecords.length();
				List<CustomerBean> lCustomerBeans = new ArrayList<>();
				for (int i = 0; i < lTotalCount; i++) {
					JSONObject jsonItem = lRecords.getJSONObject(i);
					CustomerBean lCB = new CustomerBean();
					// Every field is read with getString, so a record missing any of these seven
					// keys throws, losing the whole list and returning null. The reply's clinicid
					// is stored as the clinic unique id.
					lCB.setCustomerid(jsonItem.getString("customerid"));
					lCB.setName(jsonItem.getString("customername"));
					lCB.setPicture(jsonItem.getString("picture"));
					lCB.setClinicuniqueid(jsonItem.getString("clinicid"));
					lCB.setPhone(jsonItem.getString("phone"));
					lCB.setSex(jsonItem.getString("sex"));
					lCB.setIsmy(jsonItem.getString("ismy"));
					lCustomerBeans.add(lCB);
				}
				return lCustomerBeans;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 查询顾客的现金券信息
	 */
	public static MemberCoupon getMemberCoupon(Context aContext, String aClinicid, String aCustomerid, String aCouponUniqueId) {
		JSONObject lJson = new JSONObject();
		try {
			lJson.put("funcid", 10016);
			lJson.put("clinicid", aClinicid);
			lJson.put("customerid", aCustomerid);
			// aCouponUniqueId is sent under the key marketcardid.
			lJson.put("marketcardid", aCouponUniqueId);
			String lResult = ConnectManager.postJson(aContext, ApiInterface.getChargingURL(), lJson, true);
			if (lResult != null) {
				JSONObject jobj = new JSONObject(lResult);
				// optJSONArray returns null instead of throwing, so a missing records key gives
				// null just as an empty array does. Only the first record is used.
				JSONArray r = jobj.optJSONArray("records");
				if(r!=null&&r.length()>0) {
					MemberCoupon lMC=new MemberCoupon();
					lMC.fromJson(r.optJSONObject(0));
					return lMC;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	public static List<MemberCoupon> listMemberCoupons(Context aContext, String aClinicid,int aIsnew, String aCustomerid) {
		JSONObject lJson = new JSONObject();
		try {
			lJson.put("funcid", 10015);
			lJson.put("clinicid", aClinicid);
			lJson.put("customerid", aCustomerid);
			// aIsnew is sent as a string under the key cardstatus.
			lJson.put("cardstatus", aIsnew + "");
			String lResult = ConnectManager.postJson(aContext, ApiInterface.getChargingURL(), lJson, true);
			if (lResult != null) {
				JSONObject jobj = new JSONObject(lResult);
				JSONArray r = jobj.optJSONArray("records");
				// A reply without records gives an empty list; only a null reply or malformed JSON
				// gives null.
				if (r == null)
					return new ArrayList<>(1);
				ArrayList<MemberCoupon> lList = new ArrayList<>(r.length());
				for (int i = 0, j = r.length(); i < j; i++) {
					MemberCoupon lMC=new MemberCoupon();
					lMC.fromJson(r.optJSONObject(i));
					lList.add(lMC);
				}
				return lList;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	public static MemberCoupon getMemberCouponByCardId(Context aContext, String aClinicid, String aMemberCardId) {
		JSONObject lJson = new JSONObject();
		try {
			// Looks a coupon up by card id on the store base URL and uses only the first record.
			lJson.put("funcid", 800102);
			lJson.put("clinicid", aClinicid);
			lJson.put("cardid", aMemberCardId);
			String lResult = ConnectManager.postJson(aContext, ApiInterface.getStoreBaseURL(), lJson, true);
			if (lResult != null) {
				JSONObject jobj = new JSONObject(lResult);
				JSONArray r = jobj.optJSONArray("records");
				if (r != null && r.length() > 0) {
					JSONObject jCard = r.optJSONObject(0);
					MemberCoupon lMC = new MemberCoupon();
					lMC.fromJson(jCard);
					return lMC;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}
	/**
	 * @param isMaster : true 时也包含 marketcardtypeid 为 "6" 的卡
	 */
	public static List<SendCouponBean> listSendCoupons(Context aContext,String pageno,String pagesize,String cardstatus,boolean isMaster) {
		JSONObject lJson = new JSONObject();
		try {
			lJson.put("funcid", 800100);
			lJson.put("clinicid", UserSession.getCurrentClinic().getClinicid());
			lJson.put("pageno", pageno);
			lJson.put("pagesize", pagesize);
			// cardstatus is sent under the key cardtype.
			lJson.put("cardtype", cardstatus);
			lJson.put("keyword", "");
			String lResult=ConnectManager.postJson(aContext, ApiInterface.getStoreBaseURL(), lJson,true);
			if (lResult != null) {
				JSONObject jobj = new JSONObject(lResult);
				JSONArray r=jobj.optJSONArray("records");
				if(r==null) return new ArrayList<>(1);
				ArrayList<SendCouponBean> lList=new ArrayList<>(r.length());
				for(int i=0,j=r.length();i<j;i++) {
					SendCouponBean lItem=new SendCouponBean();
					lItem.fromJson(r.optJSONObject(i));
					// Cards of type "6" are kept only for a master caller. For example, types 1, 6
					// and 2 give three items when isMaster is true and two when it is false.
					if(isMaster|| !"6".equals(lItem.getMarketcardtypeid()))
						lList.add(lItem);
				}
				return lList;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static ArrayList<SendCouponBean> listGiftPackCoupons(Context aContext,String aGiftPackGuid) {
		JSONObject lJson = new JSONObject();
		try {
			lJson.put("funcid", 800101);
			lJson.put("clinicid", UserSession.getCurrentClinic().getClinicid());
			lJson.put("giftpackguid", aGiftPackGuid);
			String lResult=ConnectManager.postJson(aContext, ApiInterface.getStoreBaseURL(), lJson,true);
			if (lResult != null) {
				JSONObject jobj = new JSONObject(lResult);
				JSONArray r=jobj.optJSONArray("records");
				if(r!=null&&r.length()>0) {
					JSONObject jPack = r.optJSONObject(0);
					if(jPack!=null) {
						// Coupons come from the first record's cardlist, and a missing cardlist
						// gives an empty list. An empty records array or a non-object first record
						// gives null.
						JSONArray rr = jPack.optJSONArray("cardlist");
						ArrayList<SendCouponBean> lList = new ArrayList<>(1);
						for (int i = 0, j = rr == null ? 0 : rr.length(); i < j; i++) {
							SendCouponBean lItem = new SendCouponBean();
							lItem.fromJson(rr.optJSONObject(i));
							lList.add(lItem);
						}
						return lList;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * @param aCustomerID:只提交这个
	 */
	public static boolean submitCouponGift(Context aContext, List<SendCouponBean> aSendCoupons, String aCustomerID){
		JSONObject lJson = new JSONObject();
		try {
			lJson.put("funcid", 800103);
			lJson.put("clinicid", UserSession.getCurrentClinic().getClinicid());

			// customerlist always holds the single aCustomerID entry. Gift-pack cards go to
			// giftpackidarr and all other cards to market, with m and g holding the next free
			// index of each.
			JSONArray market=new JSONArray();
			JSONArray customerlist=new JSONArray();
			JSONObject lItem=new JSONObject();
			lItem.put("customerid",aCustomerID);
			customerlist.put(0,lItem);
			JSONArray giftpackidarr=new JSONArray();
			int m=0,g=0;//market idx, giftpackidarr idx
			// A null aSendCoupons throws NullPointerException here, which the JSONException
			// handler does not catch.
			for (SendCouponBean aSendCoupon : aSendCoupons) {
				SendCouponBean lCoupon = aSendCoupon;
				//礼包卡
				if("6".equals(lCoupon.getMarketcardtypeid())) {
					lItem=new JSONObject();
					lItem.put("addcouponid",lCoupon.getAddcouponid());
					lItem.put("clinicuniqueid",lCoupon.getClinicuniqueid());
					lItem.put("couponamount",lCoupon.getCouponamount());
					lItem.put("couponname",lCoupon.getCouponname());
					lItem.put("discount",lCoupon.getDiscount());
					lItem.put("enddate",lCoupon.getEnddate());
					lItem.put("marketcardtypeid",lCoupon.getMarketcardtypeid());
					lItem.put("name",lCoupon.getName());
					lItem.put("number",lCoupon.getNumber());
					lItem.put("outnumber",lCoupon.getOutnumber());
					lItem.put("price",lCoupon.getPrice());
					lItem.put("receivenumber",lCoupon.getReceivenumber());
					lItem.put("snum",lCoupon.getSnum());
					lItem.put("startdate",lCoupon.getStartdate());

					// Gift-pack entries reuse addcouponid as giftpackid and carry no customerid.
					// num is always "1", and addnum is sent as a string.
					lItem.put("giftpackid",lCoupon.getAddcouponid());
					lItem.put("addnum",lCoupon.getAddnum()+"");
					lItem.put("num","1");

					giftpackidarr.put(g,lItem);
					g++;
				}
				else{
					// lItem is pointed at a fresh object, so the customer entry already in
					// customerlist is not altered. Market entries carry the customer id
					// themselves.
					lItem=new JSONObject();
					lItem.put("addcouponid",lCoupon.getAddcouponid());
					lItem.put("clinicuniqueid",lCoupon.getClinicuniqueid());
					lItem.put("couponamount",lCoupon.getCouponamount());
					lItem.put("couponname",lCoupon.getCouponname());
					lItem.put("discount",lCoupon.getDiscount());
					lItem.put("enddate",lCoupon.getEnddate());
					lItem.put("marketcardtypeid",lCoupon.getMarketcardtypeid());
					lItem.put("name",lCoupon.getName());
					lItem.put("number",lCoupon.getNumber());
					lItem.put("outnumber",lCoupon.getOutnumber());
					lItem.put("price",lCoupon.getPrice());
					lItem.put("receivenumber",lCoupon.getReceivenumber());
					lItem.put("snum",lCoupon.getSnum());
					lItem.put("addnum", lCoupon.getAddnum()+"");
					lItem.put("num","1");
					lItem.put("startdate",lCoupon.getStartdate());
					lItem.put("customerid",aCustomerID);

					market.put(m,lItem);
					m++;
				}
			}
			// Empty arrays are left out of the request, but customerlist is never empty, so it is
			// always sent. For example, coupons of types 6 and 3 give one giftpackidarr entry and
			// one market entry.
			if(market.length()>0) lJson.put("market",market);
			if(customerlist.length()>0) lJson.put("customerlist",customerlist);
			if(giftpackidarr.length()>0) lJson.put("giftpackidarr",giftpackidarr);

			// Success means only that a reply arrived; its content is not inspected.
			String lResult=ConnectManager.postJson(aContext, ApiInterface.getStoreBaseURL(), lJson,true);
			if (lResult != null)
				return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean submitCouponsToOpenid(Context aContext, List<SendCouponBean> aSendCoupons, String aOpenID){
		JSONObject lJson = new JSONObject();
		try {
			lJson.put("funcid", 800104);
			String lClinicID = UserSession.getCurrentClinic().getClinicid();
			lJson.put("clinicid", lClinicID);

			JSONArray market=new JSONArray();
			JSONObject lItem;
			int m=0;//market idx
			// Each coupon becomes a short entry holding addcouponid, addnum as a string, the
			// target openid and the current clinic id in place of the coupon's own clinic id.
			for (SendCouponBean aSendCoupon : aSendCoupons) {
				SendCouponBean lCoupon = aSendCoupon;
				lItem=new JSONObject();
				lItem.put("addcouponid",lCoupon.getAddcouponid());
				lItem.put("addnum", lCoupon.getAddnum()+"");
				lItem.put("openid",aOpenID);
				lItem.put("clinicuniqueid",lClinicID);
				market.put(m,lItem);
				m++;
			}
			// With no coupons, the request carries only funcid and clinicid.
			if(market.length()>0) lJson.put("market",market);
			String lResult=ConnectManager.postJson(aContext, ApiInterface.getStoreBaseURL(), lJson,true);
			if (lResult != null)
				return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
}
