/*
 * Builds JSON requests for approval operations and posts each one through
 * ConnectManager.postJsonFull to the charging URL, keeping no state between calls. loadApprove
 * fetches one approval and loadApproveList fetches one page of them, and both hand the raw
 * response to ApproveParser. submitApproval sends a reply and, for appType 8 or 9, adds stock
 * purchase fields and a detail array. An empty response or a JSONException gives null or false
 * instead of an exception.
 */
package com.jalraria.doctor.api;

import android.content.Context;
import android.text.TextUtils;

import com.jalraria.doctor.net.ConnectManager;
import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.bean.ApproveBean;
import com.jalraria.doctor.app.bean.PurchaseDtail;
import com.jalraria.doctor.app.dao.ApproveParser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 审批接口请求类.
 */

public class ApproveRequests 
{
	/** 审批(单个). */
	public static ApproveBean loadApprove(Context context, String clinicid, String op_doctorid,String oaapplyidentity, int appType)
    {
		JSONObject json_data = new JSONObject();
		// funcid defaults to 321 and appType 8 or 9 switches it to 324, so appType 3 sends 321 and
		// appType 9 sends 324.
		int funcid = 321;
		if( appType == 8  || appType == 9 ){
			funcid = 324; // 进销存(8和9)
		}
		try
		{
			json_data.put("funcid",   funcid);
			json_data.put("clinicid", clinicid);
            json_data.put("oaapplyid",oaapplyidentity);
			String result = ConnectManager.postJsonFull(context, ApiInterface.getChargingURL(), json_data,true,true, true, 8765);
			
			// A null or empty response returns null before parsing, so callers see the same null
			// for "no data" and for a failed request.
			if (TextUtils.isEmpty(result)) {
                return null;
            }
			// op_doctorid is not part of the request; it only reaches the parser, together with
			// clinicid.
			return  ApproveParser.getInstance().parseApprove(result,clinicid,op_doctorid);
		} catch (JSONException e) {
			e.printStackTrace();
		    return null;
		}
	}


	/** 查询审批列表. */
	public static List<ApproveBean> loadApproveList(Context context,String clinicid,String op_doctorid
           ,int appType ,int page) {
        // Only appType 2 changes the funcid, to 325; every other type, including 8 and 9, lists
        // with 320.
        int funcid = 320;
        if(appType == 2){
          funcid = 325;
        }
        JSONObject json_data = new JSONObject();
        try {
            json_data.put("funcid", funcid);
            json_data.put("clinicid", clinicid);
            json_data.put("doctorid", op_doctorid);
            // approvetype goes out as a string, so appType 2 becomes "2", while page stays numeric
            // and the page size is fixed at 20.
            json_data.put("approvetype","" + appType);
            json_data.put("page",page);
            json_data.put("num",20);
            String result = ConnectManager.postJsonFull(context, ApiInterface.getChargingURL(), json_data,true,true, true, 8765);
            if (TextUtils.isEmpty(result)) {
                return null;
            }

            // appType and page are passed on as well, so the parser receives the context of the
            // page being built.
            List<ApproveBean> approveList = ApproveParser.getInstance().parseApproveList(context,result,clinicid,appType,page);

            return approveList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
	}

	/** 答复审批申请. */
	public static boolean submitApproval(Context context, String clinicid, String op_doctorid
                  , String oaapplyidentity, int statusType,String remark,int appType,String stockpurchaseid,List<PurchaseDtail> purchaseDtailList){
		JSONObject json_data = new JSONObject();
		try
		{	
			json_data.put("funcid", 323);
			json_data.put("clinicid", clinicid);
			json_data.put("doctorid", op_doctorid);
			json_data.put("oaapplyid", oaapplyidentity);
			// The status is sent as a string, so statusType 1 becomes "1".
			json_data.put("approvestatus",""+statusType);
			json_data.put("remark", remark);
			// Stock fields are added only for appType 8 or 9, and stockedit is then "1" even when
			// no stockpurchaseid or detail list is given.
			if( appType == 8  || appType == 9 ){
				if(!TextUtils.isEmpty(stockpurchaseid) ){
					json_data.put("stockpurchaseid", stockpurchaseid);
				}
				json_data.put("stockedit", "1");

				if(purchaseDtailList !=null && purchaseDtailList.size() > 0){
					JSONArray purchaseDetailArray = new JSONArray();
					for (int i = 0; i < purchaseDtailList.size(); i++) {
						JSONObject tempJson = new JSONObject();
						PurchaseDtail tempPurchase = purchaseDtailList.get(i);
						tempJson.put("price", tempPurchase.getPrice());  //价格
						tempJson.put("stockitemcode", tempPurchase.getStockitemcode());  //编码
						tempJson.put("stockitemname", tempPurchase.getStockitemname());  //名称
						tempJson.put("purchasenum", tempPurchase.getPurchasenum());  //数量
						tempJson.put("purchasetotal", tempPurchase.getPurchasetotal());  //总价
						tempJson.put("stockpurdetailid", tempPurchase.getStockpurdetailid());  //入库(采购)明细ID
						tempJson.put("supplier", tempPurchase.getSupplier());  //供应商

						// put(i, ...) stores each detail at its list index, so two details fill
						// array positions 0 and 1 in list order.
						purchaseDetailArray.put(i, tempJson);
					}
					json_data.put("purchasedetail", purchaseDetailArray);
				}
			}

			// Success means only that a non-empty response came back; the body is never inspected,
			// so any non-empty reply returns true.
			String result = ConnectManager.postJsonFull(context, ApiInterface.getChargingURL(), json_data,true,true, true, 8765);
			if (TextUtils.isEmpty(result)) {
				return false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		return false;
		}

		return true;
	}
}
