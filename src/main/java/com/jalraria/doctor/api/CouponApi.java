/*
 * Wraps the coupon server calls: saving a coupon class, switching a coupon on or off, deleting it,
 * listing coupons and loading payment data. Each method builds a JSONObject with a funcid and
 * posts it to ApiInterface.getURL() through ConnectManager. It then turns the response into a
 * boolean, a list, or fields of a caller's bean. Saving goes through saveCoupon, which picks the
 * function code and hands its object to postCouponClass for the shared class fields. Clinic-scoped
 * calls read the clinic id from UserSession, so a current clinic must be set first.
 */
package com.jalraria.doctor.api;

import android.content.Context;
import android.text.TextUtils;

import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.basedata.MyApplication;
import com.jalraria.doctor.app.bean.CouponBean;
import com.jalraria.doctor.app.bean.CouponPayBean;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.net.ConnectManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponApi {

    /**
     * Builds the request in two steps: the type-specific fields here, then postCouponClass adds
     * classid, discount and isopen and sends it. With isPic 1 the funcid is 6359 and codevalue is
     * sent; any other value gives 6337 and codevalue is left out.
     */
    public static boolean saveCoupon(Context context, String comment, int isPic,
            String uuidClassId, int discount, int open, String codevalue,int limitcount) {
        JSONObject jsonObject=new JSONObject();
        try {
            int funcId;
            if(isPic==1){//picture
                funcId=6359;
                jsonObject.put("codevalue", codevalue);
            }else {
                funcId=6337;
            }
            jsonObject.put("clinicid", UserSession.getCurrentClinic().getClinicid());
            // An empty or null comment leaves classtype out of the request rather than sending a
            // blank.
            if (!TextUtils.isEmpty(comment)) {
                jsonObject.put("classtype", comment);
            }
            jsonObject.put("limitcount", limitcount);
            jsonObject.put("funcid", funcId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return postCouponClass(context, jsonObject, uuidClassId, discount, open);
    }


    /**
     * Adds the fields common to every saved coupon class to the caller's object, changing it in
     * place, and posts it. Success means a non-empty response.
     */
    private static boolean postCouponClass(Context context, JSONObject jsonObject, String uuidClassId, int discount,
            int open) {
        try {
            jsonObject.put("classid", uuidClassId);//coupon class id
            jsonObject.put("discount", discount);
            jsonObject.put("isopen", open);//switch 
            String response = ConnectManager.postJsonFlagged(context, ApiInterface.getURL(),
                    jsonObject, true, true);
            return !TextUtils.isEmpty(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }



    /**
     * 设置优惠券状态
     * 
     * @param codeValue 优惠券码
     * @param open 开关状态
     */
    public static boolean setCouponOpen(Context context, String codeValue, String uuidClassId,
            int open) {
        // Posts the new isopen switch for one coupon code within a class. As in the other methods,
        // a non-empty response is the only test of success.
        JSONObject json = new JSONObject();
        try {
            json.put("funcid", 6339);
            json.put("codevalue", codeValue);
            json.put("isopen", open);
            json.put("classid", uuidClassId);
            String response = ConnectManager.postJson(context, ApiInterface.getURL(), json, false);
            return !TextUtils.isEmpty(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 删除优惠券
     * 
     * @param codeValue 优惠券code值
     * @return true删除成功，false删除失败
     */
    public static boolean deleteCoupon(Context context, String codeValue, String uuidClassId) {
        JSONObject json = new JSONObject();
        try {
            json.put("funcid", 6365);
            // Unlike setCouponOpen, deletion also sends the current clinic id from UserSession.
            json.put("clinicid", UserSession.getCurrentClinic().getClinicid());
            json.put("classid", uuidClassId);
            json.put("codevalue", codeValue);
            String response = ConnectManager.postJson(context, ApiInterface.getURL(), json, false);
            return !TextUtils.isEmpty(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 查询优惠券列表
     * 
     * @return 优惠券列表，失败返回null
     */
    public static List<CouponBean> listCoupons(Context context, String uuidClassId, int pageNo, int pageSize,String isPic) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("funcid", 6338);
            jsonObject.put("classid", uuidClassId);
            // A blank page (pageNo 0) asks for every coupon; "num" is sent only for a positive page size.
            jsonObject.put("page", pageNo > 0 ? "" + pageNo : "");
            if (pageSize > 0) {
                jsonObject.put("num", "" + pageSize);
            }
            jsonObject.put("classtype", isPic);
            String response = ConnectManager.postJson(context,ApiInterface.getURL(),
                    jsonObject, true);
            if (TextUtils.isEmpty(response)) {
                return null;
            }
            // The response is a top-level object holding shared title, comment, picture and
            // shareurl, plus a records array. A missing records key throws, so the method returns
            // null; an empty array gives an empty list.
            JSONObject jo = new JSONObject(response);
            JSONArray ja = jo.getJSONArray("records");
            int size = ja.length();
            CouponBean couponBase=parseCouponInfo(jo);
            List<CouponBean> list = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                JSONObject object = ja.getJSONObject(i);
                CouponBean couponBean = new CouponBean();
                couponBean = MyApplication.mgson.fromJson(object.toString(), CouponBean.class);
                // Each coupon's share link is the shared prefix followed by its own code: shareurl
                // "S/" and codevalue "A1" give "S/A1". Picture, comment and title are copied from
                // the shared header so every item carries them.
                couponBean.setShareurl(couponBase.getShareurl() + couponBean.getCodevalue());//ShareUrl + CodeValue
                couponBean.setPicture(couponBase.getPicture());
                couponBean.setComment(couponBase.getComment());
                couponBean.setTitle(couponBase.getTitle());
                list.add(couponBean);
            }
            // Sorting uses CouponBean's natural order, so the list order comes from that class and
            // not from the server.
            Collections.sort(list);
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    //get couponinfo
    private static CouponBean parseCouponInfo(JSONObject jsonObject){
        CouponBean couponPic=new CouponBean();
        if (jsonObject.has("title")) {
            couponPic.setTitle(jsonObject.optString("title"));
        }
        if (jsonObject.has("comment")) {
            couponPic.setComment(jsonObject.optString("comment"));
        }
        if (jsonObject.has("picture")) {
            couponPic.setPicture(jsonObject.optString("picture"));
        }
        if (jsonObject.has("shareurl")) {
            couponPic.setShareurl(jsonObject.optString("shareurl"));
        }
        return couponPic;
    }


    /**
     * 加载优惠券支付数据到baseDta
     * 
     * @return 成功返回true
     */
    public static boolean loadCouponPay(Context context, String codeValue, String uuidClassId,
            String classType, CouponPayBean baseDta) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("funcid", 6340);
            jsonObject.put("classid", uuidClassId);
            jsonObject.put("codevalue", codeValue);
            jsonObject.put("classtype", classType);

            String response = ConnectManager.postJson(context, ApiInterface.getURL(), jsonObject, true);
            if (TextUtils.isEmpty(response)){
                return false;
            }else {
                // The caller's bean is filled in place. A JSONException while building the request
                // or parsing the response ends in false.
                baseDta.fromJson(response);
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
