/*
 * Builds JSON payloads for billing requests, posts them to the charging endpoint through
 * ConnectManager and reports success as a boolean. The static charge submission takes most values
 * from a ChargeDetail plus a payment-method list. The two instance methods assemble bills from fee
 * arrays, role-indexed DoctorInfo arrays, Dispose items and FeeType sums, using the Context held
 * by the instance. Each method reads the current clinic from UserSession, so a clinic must be
 * selected before any call. JSON building errors are printed and turned into a false result rather
 * than thrown.
 */
package com.jalraria.doctor.api;

import android.content.Context;
import android.text.TextUtils;

import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.bean.ChargeDetail;
import com.jalraria.doctor.app.bean.ChargeMethod;
import com.jalraria.doctor.app.bean.Dispose;
import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.bean.FeeType;
import com.jalraria.doctor.app.bean.Solution;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.net.ConnectManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import lib.common.utils.MessageUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillService {
    /**
     * Context handed to ConnectManager by submitBill and checkBill; submitCharge is static and
     * uses its own context argument instead.
     */
    private Context context;

    public BillService(Context context){
        this.context = context;
    }

    /**
     * Returns false at once for a null chargeDetail. Otherwise it returns true only when the
     * server answers with a body that parses as a JSON object; a null response or any
     * JSONException gives false. recievableFeeStr is sent both as payfee and as docdispose, and
     * thispaid is the detail's total price turned into a string.
     */
    public static boolean submitCharge(Context context, ChargeDetail chargeDetail, String recievableFeeStr, ArrayList<ChargeMethod> list, String arrearsafter){
        if(chargeDetail == null) {
            return false;
        }
        JSONObject jsob = new JSONObject();
        try {
            jsob.put("funcid", 10018);
            jsob.put("clinicid", UserSession.getCurrentClinic().getClinicid());
            jsob.put("openclinicid", chargeDetail.getOpenclinicid());
            jsob.put("clinicdocid", chargeDetail.getCashierid());
            jsob.put("clinicdocname", chargeDetail.getCashier());
            jsob.put("customerid", chargeDetail.getCustomerid());
            jsob.put("billidentity", chargeDetail.getBillidentity());
            jsob.put("payremark", chargeDetail.getChargeRemark());
            jsob.put("invoiceremark", "");
            jsob.put("arrearsafter", arrearsafter);
            jsob.put("payfee", recievableFeeStr);
            jsob.put("payedfee", chargeDetail.getRecievedfee());
            jsob.put("thispaid", chargeDetail.getAllTotolprice() + "");
            jsob.put("docdispose", recievableFeeStr);
			jsob.put("patgroup", "");
            jsob.put("isprint", "");
            // Each payment method becomes one paystylelist entry; when the list is null or empty
            // the key is left out entirely, not sent as an empty array.
            if(list != null && list.size() > 0) {
                int chargeMethodArrayLength = list.size();
                JSONArray jsarray = new JSONArray();
                ChargeMethod chargeMethod;
                JSONObject chargemethodjo;
                for(int i = 0; i < chargeMethodArrayLength; i++) {
                    chargeMethod = list.get(i);
                    chargemethodjo = new JSONObject();
                    chargemethodjo.put("paystyle", chargeMethod.getMethodName());
                    // Methods whose name contains the 积分 marker carry their integral value; all
                    // others send an empty integral, and both kinds send the method value as
                    // payfee.
                    if (chargeMethod.getMethodName().contains("积分")) {
                        chargemethodjo.put("integral", chargeMethod.getIntegral());
                        chargemethodjo.put("payfee", chargeMethod.getValue());
                    } else {
                    	chargemethodjo.put("integral", "");
                    	chargemethodjo.put("payfee", chargeMethod.getValue());
                    }
                    jsarray.put(chargemethodjo);
                }
                if(jsarray.length() > 0) {
                    jsob.put("paystylelist", jsarray);
                }
            }
			ArrayList<Dispose> chargeDisposes = chargeDetail.getDisposes();
			JSONObject temp = null;
			// Every Dispose adds its getJsonObject() result without filtering; paydetail is left
			// out when there are no disposes.
			if(chargeDisposes != null && chargeDisposes.size() > 0) {
				int size = chargeDisposes.size();
                JSONArray chargedisposejsarray = new JSONArray();
                for (int i = 0; i < size; i++) {
                    temp = chargeDisposes.get(i).getJsonObject();
                    chargedisposejsarray.put(temp);
                }
                jsob.put("paydetail", chargedisposejsarray);
            }
            jsob.put("payremark", chargeDetail.getChargeRemark());
            
          
            jsob.put("discountfee", chargeDetail.getCreadamountStr());
            jsob.put("totalfee", chargeDetail.getAllpriceStr());
            jsob.put("discountmemo", chargeDetail.getAvalableItem());
            jsob.put("feeclinicid", UserSession.getCurrentClinic().getClinicid());
            jsob.put("qrcodeid", "");
            //自定义信息
            ArrayList<ChargeDetail.Customizeinfo> customizeinfos = chargeDetail.getCustomizeinfos();
            // Unlike paydetail, entries whose getJsonObject() returns null are skipped, and
            // paycustomize is added only when at least one entry is left.
            if(customizeinfos != null && customizeinfos.size() > 0) {
            	JSONArray tempCustomizeinfoArray = new JSONArray();
            	int size = customizeinfos.size();
            	JSONObject definedjo;
            	for(int i = 0; i < size; i ++) {
            		definedjo = customizeinfos.get(i).getJsonObject();
            		if(definedjo != null) {
            			tempCustomizeinfoArray.put(definedjo);
            		}
            	}
            	if(tempCustomizeinfoArray.length() > 0) {
				jsob.put("paycustomize", tempCustomizeinfoArray);
            	}
            }
            // A null result from ConnectManager counts as failure. The reply is loaded into a new
            // ChargeDetail, but only whether it parses decides the return value; a body that is
            // not a JSON object throws JSONException and ends in false.
            String responceStr = ConnectManager.postJsonDefault(context, ApiInterface.getChargingURL(), jsob, true, true, true);
            if(responceStr != null) {
                JSONObject jsretrun = new JSONObject(responceStr);
                ChargeDetail retCharegDetail = new ChargeDetail();
                retCharegDetail.fromJson(jsretrun);
                return true;
            }
            
        } catch (JSONException e) {
			e.printStackTrace();
		}
        return false;
    }

    /**
     * totalfee must hold at least three values: total, receivable and proposed payment. doctors
     * must hold at least three entries: the bill doctor, which is required and dereferenced
     * without a check, then nurse and assistant, each sent only when non-null. Returns false on a
     * JSON error or when a flagship clinic's response has needapp equal to 1; every other outcome,
     * including an empty response, returns true.
     */
    public boolean submitBill(String customerid,String examidentity, double[] totalfee,
                              DoctorInfo[] doctors, String remark, String discountmemo, List<Dispose> disposes, List<FeeType> feeTypeList){
        String clinicId = UserSession.getCurrentClinic().getClinicid();
        double totalfeenum = totalfee[0];
        double recfee = totalfee[1];
        double paiedFee = totalfee[2];
        // The discount is the amount by which the receivable falls short of the total, e.g. a
        // total of 200 and a receivable of 150 give 50.
        double discountfee = totalfeenum-recfee;

        // The operating doctor comes from the clinic's koalaid, not from the doctors array; the
        // session must know this doctor, since getDoctorname() is called on it without a null
        // check.
        String clinicDocid = UserSession.getCurrentClinic().getKoalaid();
        DoctorInfo clinicDocinfo = UserSession.getDoctorById(clinicDocid);

        DoctorInfo billDoctInfo = doctors[0];
        DoctorInfo billNurseInfo = doctors[1];
        DoctorInfo billSuppInfo = doctors[2];

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("funcid", 303);
            jsonObject.put("clinicid", clinicId);
            // Flagship clinics are flagged with "2" and others with "0". The same flagship test
            // later decides the per-item fields and whether the response is inspected.
            jsonObject.put("isnew", UserSession.getCurrentClinic().isFlagshipVersion() ? "2" : "0");
            jsonObject.put("customerid", customerid);
            jsonObject.put("studyidentity", examidentity);
            jsonObject.put("totalfee", totalfeenum+"");
            jsonObject.put("needpay", recfee+"");
            jsonObject.put("docpropose", paiedFee+"");
            jsonObject.put("discountfee", discountfee+"");
            jsonObject.put("clinicdocid", clinicDocid);
            jsonObject.put("clinicdocname", clinicDocinfo.getDoctorname());
            jsonObject.put("billdoctidentity", billDoctInfo.getDoctorid());
            jsonObject.put("billdoct", billDoctInfo.getDoctorname());
            if(billNurseInfo != null) {
                jsonObject.put("billnurseidentity", billNurseInfo.getDoctorid());
                jsonObject.put("billnurse", billNurseInfo.getDoctorname());
            }
            if(billSuppInfo != null) {
                jsonObject.put("billassistantidentity", billSuppInfo.getDoctorid());
                jsonObject.put("billassistant", billSuppInfo.getDoctorname());
            }
            jsonObject.put("billremark", remark);
            jsonObject.put("discountmemo", discountmemo);
            JSONArray arr = new JSONArray();
            // The array is attached before it is filled; org.json keeps the reference, so items
            // appended in the loop still appear in the posted payload.
            jsonObject.put("BillDetails", arr);
            // Amounts are sent as strings built by concatenation, e.g. a price of 12.5 becomes
            // "12.5".
            for(Dispose dispose : disposes){
                JSONObject object = new JSONObject();
                arr.put(object);
                object.put("handleprjidentity", dispose.getHandleprjidentity());
                object.put("handleidentity", dispose.getIdentity());
                object.put("handlesetidentity", dispose.getTemplateId());
                object.put("planhandleidentity", "");
                object.put("discount", dispose.getDiscount() + "");
                object.put("unitprice", dispose.getPrice() + "");
                object.put("billnum", dispose.getCounts()+"");
                object.put("totalfee", dispose.getMoney()+"");
                object.put("thispay", dispose.getThisfee()+"");
                object.put("handlecode", dispose.getHandlecode());
                object.put("handlename", dispose.getName());
                object.put("bduom", dispose.getUnit());
                object.put("billtype", "0");//设置默认值
                // This second put replaces the "0" written just before it with the item's own bill
                // type.
                object.put("billtype", dispose.getBilltype());
                // Flagship items carry the dispose's own doctor and discount details. Otherwise
                // only Solution items add a doctor and a nurse, so plain Dispose items in a
                // non-flagship clinic get neither.
                if(UserSession.getCurrentClinic().isFlagshipVersion()) {
                    object.put("bddoct", dispose.getDoctor().getDoctorname());
                    object.put("bddoctidentity", dispose.getDoctor().getDoctorid());
                    object.put("distype", dispose.getDistype() + "");
                    object.put("disfee", dispose.getDisfee());
                    object.put("disremark", dispose.getDisremark());
                    object.put("disid", dispose.getDisid());
                }else if(dispose instanceof Solution){
                    Solution solution = (Solution)dispose;
                    object.put("bddoct", solution.getDoctor().getDoctorname());
                    object.put("bddoctidentity", solution.getDoctor().getDoctorid());
                    object.put("bdnurse", solution.getNurse().getDoctorname());
                    object.put("bdnurseidentity", solution.getNurse().getDoctorid());
                }
                object.put("bdfree", dispose.getPresent());
                object.put("feetype", dispose.getFeeType());
            }
            JSONArray billSums = new JSONArray();
            jsonObject.put("BillSums", billSums);
            // One BillSums entry is sent per fee type, including those with zero money, unlike
            // checkBill, which drops them.
            for(FeeType feeType : feeTypeList) {
                JSONObject object = new JSONObject();
                billSums.put(object);
                object.put("feetype", feeType.getName());
                object.put("fee", feeType.getMoney());
            }
            String str = ConnectManager.postJsonFull(context, ApiInterface.getChargingURL(), jsonObject, true, true, true, 8765);
            // Only flagship clinics parse the reply; a non-empty body that is not JSON raises
            // JSONException and gives false.
            if(!TextUtils.isEmpty(str) && UserSession.getCurrentClinic().isFlagshipVersion()) {
                JSONObject jsonret = new JSONObject(str);
                // A needapp of 1 means the bill awaits approval. The user is told to continue on
                // the PC side and the call reports failure.
                if (jsonret.has("needapp") && jsonret.optInt("needapp") == 1) {
                    MessageUtils.show(context, "该单需要审批，请到pc端进行操作");
                    return false;
                }
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }
    
    /**
     * totalFee needs at least two values (total, receivable) and doctors at least four: the bill
     * doctor, the doctor sent as clinicdocid, the nurse and the assistant. A null bill doctor
     * falls back to the session's clinic doctor, while doctors[1] is read without a null check.
     * Returns true only for a non-empty response; an empty one or a JSON error gives false.
     */
    public boolean checkBill(String studyDate, String custom_id, String studyidentity, double[] totalFee, DoctorInfo[] doctors,
    		String remark, List<Dispose> disposes, List<FeeType> feeTypes) {
    	String clinicId = UserSession.getCurrentClinic().getClinicid();
    	double totalfeenum = totalFee[0];
    	double recfee = totalFee[1];
    	double discountFee = totalfeenum-recfee;
    	DoctorInfo docInfo = doctors[0];
    	if(docInfo == null) {
    		docInfo = UserSession.getDoctorById(UserSession.getCurrentClinic().getKoalaid());
    	}
    	DoctorInfo productDocInfo = doctors[1];
		DoctorInfo nurseInfo = doctors[2];
		DoctorInfo assitInfo = doctors[3];
		JSONObject jsonObject = new JSONObject();
		// The exam window runs from today to the following day, both formatted as yyyy-MM-dd in
		// the device's default locale.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        c.add(Calendar.DATE, 1);
        //当前日期加1天
        String endDate = sdf.format(c.getTime());
        String bgDate = sdf.format(new Date());
		try {
			jsonObject.put("funcid", 304);
			jsonObject.put("date", studyDate);
			jsonObject.put("clinicid", clinicId);
			jsonObject.put("customerid", custom_id);
			jsonObject.put("examdatebegin", bgDate);
			jsonObject.put("examdateend", endDate);
			// studyidentity is left out when null or empty rather than sent blank.
			if(!TextUtils.isEmpty(studyidentity)) {
				jsonObject.put("studyidentity", studyidentity);
			}
			// Unlike submitBill, amounts here are put as numbers, not strings.
			jsonObject.put("totalfee", totalfeenum);
			jsonObject.put("needpay", recfee);
			jsonObject.put("discountfee", discountFee);
			jsonObject.put("clinicdocid", productDocInfo.getDoctorid());
			jsonObject.put("clinicdocname", productDocInfo.getDoctorname());
			if(docInfo != null) {
				jsonObject.put("billdoctidentity", docInfo.getDoctorid());
				jsonObject.put("billdoct", docInfo.getDoctorname());
			}
			if(nurseInfo != null) {
				jsonObject.put("billnurseidentity", nurseInfo.getDoctorid());
				jsonObject.put("billnurse", nurseInfo.getDoctorname());
			}
			if(assitInfo != null) {
				jsonObject.put("billassistantidentity", assitInfo.getDoctorid());
				jsonObject.put("billassistant", assitInfo.getDoctorname());
			}
			jsonObject.put("billremark", remark);
			JSONArray arr = new JSONArray();
			jsonObject.put("BillDetails", arr);
			for(Dispose dispose : disposes) {
				JSONObject object = new JSONObject();
				arr.put(object);
				object.put("handleidentity", dispose.getIdentity());
				object.put("handlename", dispose.getName());
				object.put("handlefee", dispose.getPrice());
				object.put("handlenum", dispose.getCounts());
				object.put("handletotal", dispose.getMoney());
				object.put("billfeetype", dispose.getFeeType());
				object.put("handlesetidentity", dispose.getTemplateId());
				object.put("billtype", 0);
				/*折扣*/
				object.put("bddiscount", dispose.getDiscount());
				// Each comma-separated tooth token's first digit picks a quadrant (1 lt, 2 rt, 3
				// rb, 4 lb), and its second character is appended to that quadrant's string. For
				// example, "11,23,45" gives lt "1", rt "3" and lb "5". Empty or single-space
				// tokens are skipped and other quadrant digits are ignored. A token needs at least
				// two characters and a leading digit; otherwise substring or Integer.valueOf
				// throws an exception that the JSONException handler does not catch.
				List<String> teeths = Arrays.asList(TextUtils.split(dispose.getTeeth(), ","));
				Integer teethcode = 0;
	            StringBuilder lt = new StringBuilder();
	            StringBuilder rt = new StringBuilder();
	            StringBuilder rb = new StringBuilder();
	            StringBuilder lb = new StringBuilder();
				for(String str : teeths) {
					if(!TextUtils.isEmpty(str) && !str.equals(" ")) {
						teethcode = Integer.valueOf(str.substring(0, 1));
						switch (teethcode) {
				        case 1:
				            lt.append(str.substring(1, 2));
				            break;
				        case 2:
				            rt.append(str.substring(1, 2));
				            break;
				        case 3:
				        	rb.append(str.substring(1, 2));
				            break;
				        case 4:
				            lb.append(str.substring(1, 2));
				            break;
				        default:
				        	continue;
				        }
					}
				}
				object.put("lt", lt.toString());
                object.put("lb", lb.toString());
                object.put("rt", rt.toString());
                object.put("rb", rb.toString());
			}

            JSONArray billSums = new JSONArray();
            jsonObject.put("BillSums", billSums);
            for(FeeType feeType : feeTypes) {
            	// Fee types whose money is exactly zero are left out of BillSums.
            	if(feeType.getMoney() == 0) {
            		continue;
            	}
                JSONObject object = new JSONObject();
                billSums.put(object);
                object.put("feetype", feeType.getName());
                object.put("fee", feeType.getMoney());
            }
            String str = ConnectManager.postJsonFull(context, ApiInterface.getChargingURL(), jsonObject, true, true, true, 8765);
            return !TextUtils.isEmpty(str);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
    }
}
