/*
 * Static, synchronized helpers build JSON requests for consultation orders, bills, earnings,
 * professor schedules, evaluations and medical records. Each one posts its request through
 * ConnectManager to a URL from ApiInterface and parses the reply into beans or into lists the
 * caller supplies. Every public method is static synchronized, so calls from different threads run
 * one at a time on the class lock. Success is mostly judged by a null check on the reply string,
 * and every JSONException is printed and swallowed. The paged order loaders also post an EventBus
 * event with the total count, and loadMediaRecords reconciles the local upload table in DBHelper
 * with the server's records.
 */
package com.jalraria.doctor.api;

import android.content.Context;
import android.text.TextUtils;

import com.jalraria.doctor.app.bean.CustomerBean;
import com.jalraria.doctor.app.bean.EventBusBean;
import com.base.bean.ProfessorBean;
import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.bean.AcceptTime;
import com.jalraria.doctor.app.bean.C1_CustomerImgBean;
import com.jalraria.doctor.app.bean.C1_MediaRecordBean;
import com.jalraria.doctor.app.bean.CollegeBill;
import com.jalraria.doctor.app.bean.CollegeBillGroup;
import com.jalraria.doctor.app.bean.ConsultOrderDetail;
import com.jalraria.doctor.app.bean.ConsultantionBean;
import com.jalraria.doctor.app.bean.DoctorEvaluateBean;
import com.jalraria.doctor.app.bean.ProfessorMeetingBean;
import com.jalraria.doctor.app.bean.TeethPosBean;
import com.jalraria.doctor.app.bean.WXOrder;
import com.jalraria.doctor.app.dao.UploadManager;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.sql.DBHelper;
import com.jalraria.doctor.app.sql.UploadItem;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.net.ConnectManager;

import app.res.util.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state of its own; the only thing the methods share is the class lock that serialises
 * them.
 */
public class ConsultOrderApi {
    //创建会诊订单
    public static synchronized boolean createProfessorOrder(Context mContext, ConsultantionBean bean, WXOrder order) {
        // The current user is both the payer and meetUserid, and the chosen professor is both the
        // payee and beMeetedUserid.
        JSONObject jsonObject = new JSONObject();

        boolean reslut = true;

        // Read once so that payeeid and beMeetedUserid always carry the same id.
        String professorid = bean.getProfessor().getUserId();

        try {
            jsonObject.put("funcid", 11012);
            jsonObject.put("payeeid", professorid);
            jsonObject.put("clinicid", UserSession.getCurrentClinic().getClinicid());
            jsonObject.put("payUserid", UserSession.getCurrentUser().getUserid());
            jsonObject.put("originFee", bean.getTottolMoney());
            // originFee takes the bean's total and paidFee its paid amount as a double; the server
            // receives both, with a fixed payStyle string.
            jsonObject.put("paidFee", bean.getDoubleWxMoney());
            jsonObject.put("payStyle", "微信");
            jsonObject.put("customerid", bean.getCustomerid());
            jsonObject.put("remark", bean.getAppointRemark());
            jsonObject.put("meetUserid", UserSession.getCurrentUser().getUserid());
            jsonObject.put("beMeetedUserid", professorid);
            // The boolean argument picks the value sent as begintime (true) or as endtime (false).
            jsonObject.put("begintime", bean.getDate(true));
            jsonObject.put("endtime", bean.getDate(false));

            // The three true flags go unchanged to ConnectManager.postJsonDefault; a null reply
            // returns false at once and leaves order untouched.
            String jstring = ConnectManager.postJsonDefault(mContext, ApiInterface.getURL(), jsonObject, true, true, true);
            if (jstring == null) {
                return false;
            }

            JSONObject parser = new JSONObject(jstring);
            // The whole reply object, not one records entry, fills the caller's order, which is
            // how the caller receives the created order's data.
            order.fromJson(parser);
        }catch (JSONException e){
            e.printStackTrace();
            reslut = false;
        }

        // Stays true unless a JSONException was caught while building the request or parsing the
        // reply.
        return reslut;
    }

    //更新订单信息
    public static synchronized boolean submitConsultPayment(Context context, WXOrder order, ConsultOrderDetail bean) {
        // Sends the same funcid 11012 as createProfessorOrder, but the professor, fees, remark and
        // times come from an existing order detail instead of a consultation bean.
        JSONObject jsonObject = new JSONObject();
        boolean ret = false;
        try {
            jsonObject.put("funcid", 11012);
            jsonObject.put("payeeid", bean.getProfessorid());
            jsonObject.put("clinicid", UserSession.getCurrentClinic().getClinicid());
            jsonObject.put("payUserid", UserSession.getCurrentUser().getUserid());
            // orderid is added only when the detail has one; without it the request has the same
            // fields as a new order.
            if (!TextUtils.isEmpty(bean.getOrderid())) {
                jsonObject.put("orderid", bean.getOrderid());
            }
            jsonObject.put("originFee", bean.getOriginfee());
            jsonObject.put("paidFee", bean.getPaidfee());
            jsonObject.put("payStyle", "微信");
            jsonObject.put("customerid", bean.getCustomerid());
            jsonObject.put("remark", bean.getRemark());
            jsonObject.put("meetUserid", UserSession.getCurrentUser().getUserid());
            jsonObject.put("beMeetedUserid", bean.getProfessorid());
            jsonObject.put("begintime", bean.getBegintime());
            jsonObject.put("endtime", bean.getEndtime());

            String jstring = ConnectManager.postJsonDefault(context, ApiInterface.getURL(), jsonObject, true, true, true);
            // ret is set once the reply parses as JSON and before order.fromJson runs.
            if (jstring != null) {
                JSONObject parser = new JSONObject(jstring);
                ret = true;
                order.fromJson(parser);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    //取消订单
    public static synchronized boolean cancelOrder(Context context, String orderid) {
        // Only the order id is sent; any non-null reply counts as success and its content is never
        // read.
        JSONObject jsonobject = new JSONObject();
        boolean ret = false;
        try {
            jsonobject.put("funcid", 11030);
            jsonobject.put("orderid", orderid);
            String jstring = ConnectManager.postJsonDefault(context, ApiInterface.getURL(), jsonobject, true, true, true);
            if (jstring != null) {
                ret = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }


    /**
     * Fetches one page of orders, appends it to resultList and returns that same list. With
     * clearFirst the list is emptied only after a reply arrives, so a failed request leaves the
     * earlier content in place.
     */
    public static synchronized List<ConsultOrderDetail> loadConsultOrders(Context context, int page, int type, List<ConsultOrderDetail> resultList, boolean clearFirst) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("funcid", 11016);
            jsonObject.put("page", page);
            // A negative type leaves the type field out of the request.
            if (type >= 0) {
                jsonObject.put("type", type);
            }
            String jstring = ConnectManager.postJsonDefault(context, ApiInterface.getURL(), jsonObject, true, true, true);
            if (jstring != null) {
                if (clearFirst) {
                    resultList.clear();
                }
                JSONObject json = new JSONObject(jstring);

                // A records value that is JSON null prints as null, so this check skips it instead
                // of letting getJSONArray throw.
                if (json.has("records") && !"null".equals(json.get("records").toString())) {
                    JSONArray jsarray = json.getJSONArray("records");
                    int arrayLength = jsarray.length();
                    for (int i = 0; i < arrayLength; i++) {
                        JSONObject object = jsarray.getJSONObject(i);
                        ConsultOrderDetail bean = new ConsultOrderDetail();
                        bean.parseJson(object);
                        // Each record becomes a new ConsultOrderDetail; the sort below then
                        // reorders the whole list, including entries kept from earlier pages.
                        resultList.add(bean);
                    }
                    //按创建时间倒序
                    Collections.sort(resultList, (consultOrderDetail, t1) -> {
                        // Long.compare(time1, time0) is negative when the first item is later, so
                        // newest comes first: createtimes 10:05 and 09:00 put the 10:05 order
                        // ahead.
                        int result = 0;
                        // A pair where either side is null compares as equal.
                        if (consultOrderDetail != null && t1 != null) {
                            String createtime0 = consultOrderDetail.getCreatetime();
                            String createtime1 = t1.getCreatetime();
                            Date date0 = CommonUtils.parseDateTime(createtime0);
                            Date date1 = CommonUtils.parseDateTime(createtime1);
                            long time0 = date0.getTime();
                            long time1 = date1.getTime();
                            result = Long.compare(time1, time0);
                        }
                        return result;
                    });
                }

                // The total is broadcast only for types 0, 1, 2, 6 and 7, to listeners tagged
                // ConsultOrderListActivity with action orderCount; type 1 with 23 orders posts the
                // array {1, 23}.
                if(json.has("totalnum")&& (type == 0 || type == 1 || type == 2 || type == 6 || type == 7)){
                    // optInt yields 0 when totalnum is not a number.
                    int total = json.optInt("totalnum");
                    EventBusBean<int[]> busBean = new EventBusBean<>();
                    busBean.setTag("ConsultOrderListActivity");
                    busBean.setAction("orderCount");
                    busBean.setData(new int[]{type, total});
                    EventBus.getDefault().post(busBean);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Returned even when the request fails, in which case it is unchanged.
        return resultList;

    }

    /**
     * Appends bills in the time range to list without clearing it; returns false only when no
     * reply string came back.
     */
    public static synchronized boolean loadCollegeBills(Context context, String startTime, String endTime, final List<CollegeBill> list) {
        JSONObject jsonobject = new JSONObject();
        boolean ret = true;
        try {
            jsonobject.put("funcid", 11038);
            jsonobject.put("starttime", startTime);
            jsonobject.put("endtime", endTime);
            // Page 1 with num 100000 asks for the whole range in one page.
            jsonobject.put("page", 1);
            jsonobject.put("num", 100000);
        } catch (JSONException e2) {
            e2.printStackTrace();
        }

        String jstring = ConnectManager.postJsonDefault(context, ApiInterface.getURL(), jsonobject, true, true, true);
        // isEmpty covers both null and an empty reply. An empty reply skips parsing but still
        // returns true, because only null sets ret to false.
        if (!TextUtils.isEmpty(jstring)) {
            try {
                JSONObject jsobj = new JSONObject(jstring);
                // A missing or non-array records throws here; the catch keeps any bills already
                // added.
                JSONArray jsarr = jsobj.getJSONArray("records");
                int len = jsarr.length();

                if (len > 0) {
                    for (int i = 0; i < len; i++) {
                        JSONObject jsitem = jsarr.getJSONObject(i);
                        CollegeBill bean = new CollegeBill();
                        // The flag is set on the bean before fromJson runs.
                        bean.setFromConsult(true);//返回执行结果为true时，才加入list
                        if (bean.fromJson(jsitem)) {
                            list.add(bean);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //按日期排序
        Collections.sort(list, new Comparator<CollegeBill>() {
            @Override
            public int compare(CollegeBill arg0, CollegeBill arg1) {
                // Sorts ascending by getDate() across the whole list, including entries the caller
                // put in before.
                return arg0.getDate().compareTo(arg1.getDate());
            }
        });

        // The sort above has already run even on failure, on whatever the list holds.
        if (jstring == null)
            ret = false;

        return ret;
    }

    /**
     * Appends groups to list without clearing it, sorts the whole list by name, and returns
     * whether any reply string arrived.
     */
    public static synchronized boolean loadCollegeBillGroups(Context context, List<CollegeBillGroup> list) {
        JSONObject jsonobject = new JSONObject();
        // Turns true only when the reply is not null, so an empty reply string still returns true.
        boolean ret = false;

        try {
            jsonobject.put("funcid", 11037);
        } catch (JSONException e2) {
            e2.printStackTrace();
        }

        String jstring = ConnectManager.postJsonDefault(context, ApiInterface.getURL(), jsonobject, true, true, true);
        if (!TextUtils.isEmpty(jstring)) {
            try {
                JSONObject jsobj = new JSONObject(jstring);
                // A missing or non-array records throws here; groups already added stay in the
                // list.
                JSONArray jsarr = jsobj.getJSONArray("records");
                int len = jsarr.length();

                if (len > 0) {
                    for (int i = 0; i < len; i++) {
                        JSONObject jsitem = jsarr.getJSONObject(i);
                        CollegeBillGroup bean = new CollegeBillGroup();
                        // Groups whose fromJson returns false are dropped.
                        if (bean.fromJson(jsitem)) {
                            list.add(bean);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //按名称排序
        Collections.sort(list, new Comparator<CollegeBillGroup>() {
            @Override
            public int compare(CollegeBillGroup arg0, CollegeBillGroup arg1) {
                // String.compareTo orders names by character code, not by locale.
                return arg0.getName().compareTo(arg1.getName());
            }
        });


        if (jstring != null)
            ret = true;

        return ret;
    }


    //查询会诊单详情
    public static synchronized ConsultOrderDetail loadConsultOrderDetail(Context context, String orderid) {
        // An empty bean comes back when the request fails, when the reply lacks records or when
        // parsing throws; null comes back only when records is present but empty.
        ConsultOrderDetail bean = new ConsultOrderDetail();
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("funcid", 11013);
            jsonObject.put("orderid", orderid);
            String jstring = ConnectManager.postJsonDefault(context, ApiInterface.getURL(), jsonObject, true, true, true);
            if (jstring != null) {
                JSONObject parser = new JSONObject(jstring);
                if (parser.has("records")) {
                    JSONArray jsarray = parser.getJSONArray("records");
                    if (jsarray == null || jsarray.length() <= 0) {
                        return null;
                    }
                    // Only the first record is used.
                    JSONObject object = jsarray.getJSONObject(0);
                    bean.parseJson(object);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return bean;
    }

    /**
     * Same flow as loadConsultOrders but with funcid 11014. Orders whose datastatus is the string
     * -2 are dropped, and sorting runs only when two or more entries remain.
     */
    public static synchronized List<ConsultOrderDetail> loadValidConsultOrders(Context context, int page, int type, List<ConsultOrderDetail> resultList, boolean clearFirst) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("funcid", 11014);
            jsonObject.put("page", page);
            if (type >= 0) {
                jsonObject.put("type", type);
            }
            String jstring = ConnectManager.postJsonDefault(context, ApiInterface.getURL(), jsonObject, true, true, true);
            if (jstring != null) {
                JSONObject parser = new JSONObject(jstring);

                // Clearing happens after the reply parses as JSON, so a reply that is not valid
                // JSON keeps the old content.
                if (clearFirst) {
                    resultList.clear();
                }

                if (parser.has("records") && !"null".equals(parser.get("records").toString())) {
                    JSONArray jsarray = parser.getJSONArray("records");
                    int arrayLength = jsarray.length();
                    for (int i = 0; i < arrayLength; i++) {
                        JSONObject object = jsarray.getJSONObject(i);
                        ConsultOrderDetail bean = new ConsultOrderDetail();
                        bean.parseJson(object);
                        if (!"-2".equals(bean.getDatastatus())) {//过滤掉 datastatus 为 -2 的订单
                            resultList.add(bean);
                        }
                    }
                    // Zero or one entry needs no sort; the newest-first comparator is the same as
                    // in loadConsultOrders.
                    if (resultList.size() > 1) {
                        //按创建时间倒序
                        Collections.sort(resultList, (consultOrderDetail, t1) -> {
                            int result = 0;
                            if (consultOrderDetail != null && t1 != null) {
                                String createtime0 = consultOrderDetail.getCreatetime();
                                String createtime1 = t1.getCreatetime();
                                Date date0 = CommonUtils.parseDateTime(createtime0);
                                Date date1 = CommonUtils.parseDateTime(createtime1);
                                long time0 = date0.getTime();
                                long time1 = date1.getTime();
                                result = Long.compare(time1, time0);
                            }
                            return result;
                        });
                    }
                }
                // totalnum is forwarded as the server sent it, not as the size of the filtered
                // list.
                if(parser.has("totalnum")&& (type == 0 || type == 1 || type == 2 || type == 6 || type == 7)){
                    int total = parser.optInt("totalnum");
                    EventBusBean<int[]> busBean = new EventBusBean<>();
                    busBean.setTag("ConsultOrderListActivity");
                    busBean.setAction("orderCount");
                    busBean.setData(new int[]{type, total});
                    EventBus.getDefault().post(busBean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultList;
    }


    /**
     * Returns null on failure, when records is missing or when it is empty. Otherwise the map
     * holds only those of the three earnings keys that the first record contains.
     */
    public static synchronized HashMap<String, Double> loadEarningsSummary(Context context) {
        JSONObject jsonobject = new JSONObject();
        HashMap<String, Double> rstMap = null;

        try {
            jsonobject.put("funcid", 11036);
            String jstring = ConnectManager.postJsonDefault(context, ApiInterface.getURL(), jsonobject, true, true, true);
            if (jstring != null) {
                JSONObject jsObj = new JSONObject(jstring);
                if (jsObj.has("records")) {
                    JSONArray jsarr = jsObj.getJSONArray("records");
                    if(jsarr.length() == 0){
                        return rstMap;
                    }
                    JSONObject jsitem = jsarr.getJSONObject(0);
                    rstMap = new HashMap<String, Double>();
                    if (jsitem != null && jsitem.has("tody_earnings")) {
                        // Keys are copied verbatim from the reply, so callers must look them up
                        // with the same spellings; optDouble gives NaN for a non-numeric value.
                        rstMap.put("tody_earnings", jsitem.optDouble("tody_earnings"));
                    }
                    if (jsitem != null && jsitem.has("month_earnings")) {
                        rstMap.put("month_earnings", jsitem.optDouble("month_earnings"));
                    }
                    if (jsitem != null && jsitem.has("all_earnings")) {
                        rstMap.put("all_earnings", jsitem.optDouble("all_earnings"));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rstMap;
    }


    /**
     * Uses ConnectManager.postJson with a single flag instead of postJsonDefault, and sends
     * issimple 1 with the customer and clinic ids. Returns null unless a first record exists.
     */
    public static synchronized CustomerBean loadCustomerSimple(Context context, String customerid, String clinicid) {
        CustomerBean bean = null;
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("funcid", 3570);
            jsonObject.put("customerid", customerid);
            jsonObject.put("clinicid", clinicid);
            jsonObject.put("issimple", 1);
            String jstring = ConnectManager.postJson(context, ApiInterface.getURL(), jsonObject, true);
            if (jstring != null) {
                JSONObject jsObj = new JSONObject(jstring);
                // A reply without records throws here, and null is returned.
                JSONArray jsarr = jsObj.getJSONArray("records");

                if (jsarr.length() > 0) {
                    JSONObject object = jsarr.getJSONObject(0);
                    bean = new CustomerBean();
                    bean.fromJson(object);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return bean;
    }

    /**
     * Appends a page of evaluations to beans. Page 1 clears the list first, but only once a reply
     * containing records has arrived.
     */
    public static synchronized boolean loadDoctorEvaluates(Context context, String profId, int page,
                                                           int num, ArrayList<DoctorEvaluateBean> beans) {
        JSONObject jo = new JSONObject();

        boolean ret = false;
        try {
            jo.put("funcid", 11020);
            jo.put("professorid", profId);
            jo.put("page", page);
            jo.put("num", num);

            String jstring = ConnectManager.postJsonDefault(context, ApiInterface.getURL(), jo, true, true, true);
            if (jstring != null) {
                // Set as soon as any reply string arrives, even if parsing fails afterwards.
                ret = true;
                JSONObject parser = new JSONObject(jstring);

                if (parser.has("records")) {
                    JSONArray jsArray = parser.getJSONArray("records");
                    int arrayLength = jsArray.length();
                    if (page == 1) {
                        beans.clear();
                    }
                    for (int i = 0; i < arrayLength; i++) {
                        JSONObject object = jsArray.getJSONObject(i);
                        DoctorEvaluateBean bean = new DoctorEvaluateBean();
                        bean.fromJson(object);
                        // Only evaluations with datastatus 1 are kept, so a page can add fewer
                        // than num entries.
                        if (bean.getDatastatus() == 1) {
                            beans.add(bean);
                        }
                    }
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    /**
     * 将牙位图从局部字符串转换成json格式的字符串
     */
    private static String teethPosToJson(List<TeethPosBean> posBeanList) {
        // Each bean becomes an object with LB, LT, RB, RT and Text; the result is an object whose
        // item holds those objects, or an empty string.
        JSONObject jsobj = new JSONObject();
        JSONObject jsitem;
        JSONArray jsarr = new JSONArray();

        for (int i = 0; i < posBeanList.size(); i++) {
            TeethPosBean bean = posBeanList.get(i);
            jsitem = new JSONObject();

            try {
                jsitem.put("LB", bean.LB);
                jsitem.put("LT", bean.LT);
                jsitem.put("RB", bean.RB);
                jsitem.put("RT", bean.RT);
                jsitem.put("Text", bean.Text);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A bean is kept when any of its five fields is non-empty. A bean with only Text x is
            // kept, and one with five empty strings is skipped. All fields must be non-null, or
            // length() throws.
            if (bean.LB.length() > 0 || bean.LT.length() > 0 || bean.RT.length() > 0 || bean.RB.length() > 0 || bean.Text.length() > 0) {
                jsarr.put(jsitem);
            }
        }
        // With no beans kept, the empty string is returned, and saveMedicalRecord sends it as the
        // field's value.
        if (jsarr.length() > 0) {
            try {
                jsobj.put("item", jsarr);
                return jsobj.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return "";
    }

    /**
     * Returns null when no reply arrives. Otherwise the whole reply object fills a new bean.
     */
    public static synchronized ProfessorMeetingBean loadProfessorMeeting(Context context, String professorid, String queryDate) {
        ProfessorMeetingBean resultObj = null;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("funcid", 11015);
            jsonObject.put("professorid", professorid);
            jsonObject.put("querydate", queryDate);
            String jstring = ConnectManager.postJsonDefault(context, ApiInterface.getURL(), jsonObject, true, true, true);
            if (jstring != null) {
                // The bean is created before parsing, so a reply that is not valid JSON yields an
                // unfilled bean rather than null.
                resultObj = new ProfessorMeetingBean();
                JSONObject parser = new JSONObject(jstring);
                resultObj.fromJson(parser);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultObj;
    }

    //获取专家信息
    public static synchronized ProfessorBean loadProfessorInfo(Context context, String proId) {
        // Returns null unless the reply has a records array with at least one entry; only the
        // first entry is used.
        ProfessorBean rstObj = null;

        JSONObject jo = new JSONObject();
        try {
            jo.put("funcid", 11008);
            jo.put("professorid", proId);

            String jstr = ConnectManager.postJsonDefault(context, ApiInterface.getURL(), jo, true, true, true);
            if (jstr != null) {
                JSONObject parser = new JSONObject(jstr);
                // A missing records throws, and null is returned.
                JSONArray jsarr = parser.getJSONArray("records");
                if (jsarr.length() > 0) {
                    JSONObject jsitem = jsarr.getJSONObject(0);
                    rstObj = new ProfessorBean();
                    rstObj.fromJson(jsitem);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rstObj;
    }


    //获取接受时间
    public static synchronized ArrayList<AcceptTime> loadAcceptTimes(Context context, String proId) {
        // Never returns null: on failure the list comes back empty. The capacity of 7 is only a
        // sizing hint.
        ArrayList<AcceptTime> list = new ArrayList<AcceptTime>(7);

        JSONObject jo = new JSONObject();
        try {
            jo.put("funcid", 11009);
            jo.put("professorid", proId);

            String jstr = ConnectManager.postJsonDefault(context, ApiInterface.getURL(), jo, true, true, true);
            if (jstr != null) {
                list.clear();
                JSONObject parser = new JSONObject(jstr);
                if (parser.has("records")) {
                    JSONArray jsarr = parser.getJSONArray("records");
                    int arrayLength = jsarr.length();
                    for (int i = 0; i < arrayLength; i++) {
                        JSONObject jsitem = jsarr.getJSONObject(i);
                        // Each non-null record is parsed into a new AcceptTime; the list is then
                        // sorted by weekday.
                        if (jsitem != null) {
                            AcceptTime item = new AcceptTime();
                            item.fromJson(jsitem);
                            list.add(item);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (list.size() > 1) {
            Collections.sort(list, new Comparator<AcceptTime>() {
                @Override
                public int compare(AcceptTime arg0, AcceptTime arg1) {
                    // Ascending by getWeekday(): weekdays 3 and 1 give 2, which puts 1 first.
                    return (arg0.getWeekday() - arg1.getWeekday());
                }

            });
        }

        return list;
    }


    /**
     * 获取list病历悉尼（会诊用）
     */
    public static synchronized boolean loadMediaRecords(Context context, String orderid, String clinicid,
                                                        String coustomID, List<C1_MediaRecordBean> medialist) {
        // The caller's list is cleared before the request, so it stays empty if the request fails.
        medialist.clear();
        JSONObject jsonObject = new JSONObject();

        boolean ret = false;
        try {
            jsonObject.put("funcid", 11033);
            jsonObject.put("clinicid", clinicid);
            jsonObject.put("orderid", orderid);
            jsonObject.put("customerid", coustomID);
            // The identity and time filters are sent as empty strings.
            jsonObject.put("mediarecordidentity", "");
            jsonObject.put("timebegin", "");
            jsonObject.put("timeend", "");
            jsonObject.put("updatetime", "");
            if (ApiInterface.IS_Malong == 1)
                jsonObject.put("isnew", 1);
            else
                jsonObject.put("isnew", 2);
            jsonObject.put("page", 0);

            String jstring = ConnectManager.postJson(context, ApiInterface.getURL(), jsonObject, true);
            if (jstring != null) {
                JSONObject jsObj = new JSONObject(jstring);
                // A missing records throws here and returns false before the database is touched.
                JSONArray jsarr = jsObj.getJSONArray("records");
                //更新record时，同时更新本地uploaditem里的状态
                //列出本地上传表中的记录
                DBHelper dbHelper = DBHelper.getInstance(context);
                // Local upload rows for this clinic and customer, queried with 3 as the last
                // argument, are loaded once. They are passed to each bean's fromJson, which
                // returns an UploadItem or null.
                List<UploadItem> uploadItems = dbHelper.queryUploadItemList(clinicid, coustomID, 3);
                List<UploadItem> delItemList = new ArrayList<>();
                List<UploadItem> addItemList = new ArrayList<>();

                for (int i = 0; i < jsarr.length(); i++) {
                    JSONObject tempObj = jsarr.getJSONObject(i);
                    C1_MediaRecordBean innerBean = new C1_MediaRecordBean();
                    UploadItem item = innerBean.fromJson(tempObj, uploadItems);
                    if (item != null) {
                        // Rows are sorted into a delete batch and an add batch by their local send
                        // status, and they are written only after the loop.
                        int sendStatus = item.getLocalsendstatus();
                        switch (sendStatus) {
                            case 0://已有url时删除本地上传记录
                                // Status 0 with an empty recording URL keeps the local row; with a
                                // URL the row is queued for deletion.
                                if (TextUtils.isEmpty(innerBean.getRecording().getUrl())) {
                                } else
                                    delItemList.add(item);
                                break;
                            case 1://不在上传中的记录标记为失败
                                // A status-1 row whose guid is not in UploadManager's uploading
                                // map gets status 2 on both the row and the bean's recording.
                                // Every status-1 row is then queued for re-adding, whether it
                                // changed or not.
                                if (!UploadManager.getInstance().getUploadingTypeGuids().containsKey(item.getGuid())) {
                                    item.setLocalsendstatus(2);
                                    innerBean.getRecording().setUploadState(2);
                                }
                                addItemList.add(item);
                                break;
                            default:
                                break;
                        }
                    }

                    // Keeps only the first record with datastatus 1 and emrversion from 0 to 3.
                    // The version must be at most 3 and its decimal text must be one digit from
                    // the regex set, so -1 fails and 2 passes. Once the list holds one record,
                    // later matches are skipped.
                    if (innerBean.getDatastatus() == 1 && innerBean.getEmrversion() <= 3) {
                        int beanType = innerBean.getEmrversion();
                        if (medialist.size() == 0 && ("" + beanType).matches("^[0|1|2|3|4|7|8]$")) {
                            medialist.add(innerBean);
                        }
                    }
                }
                // Deletes run before adds, and each batch is written only when non-empty.
                if (!delItemList.isEmpty()) {
                    dbHelper.deleteUploadItemList(delItemList);
                }
                if (!addItemList.isEmpty()) {
                    dbHelper.addUploadItemList(addItemList);
                }
                // True once the reply parses and the upload table is updated, even if no record
                // was kept.
                ret = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static synchronized boolean saveMedicalRecord(Context context, String orderid, String clinicid, C1_MediaRecordBean bean, String coustomID) {
        // A blank orderid shows a toast and returns false without sending anything.
        if (TextUtils.isEmpty(orderid)) {
            ToastUtils.show(context, "orderid must be not null");
            return false;
        }
        JSONObject jsonObject = new JSONObject();

        boolean ret = false;
        try {
            // recordidentity is sent, as an empty string, only when the recording has no identity;
            // otherwise the key is left out.
            if (TextUtils.isEmpty(bean.getRecording().getIdentity())) {
                jsonObject.put("recordidentity", "");
            }

            jsonObject.put("orderid", orderid);
            jsonObject.put("customerid", coustomID);
            jsonObject.put("funcid", 11032);
            jsonObject.put("clinicid", clinicid);
            jsonObject.put("doctorid", bean.getDoctorid());
            jsonObject.put("examdate", bean.getExamdate());
            jsonObject.put("isfirstvisit", bean.getIsfirstvisit());
            jsonObject.put("pc", bean.getPc());
            jsonObject.put("hpi", bean.getHpi());
            jsonObject.put("pi", bean.getPi());
            jsonObject.put("da", bean.getDa());
            jsonObject.put("mediarecordidentity", bean.getMediarecordidentity());
            jsonObject.put("allergyhistory", bean.getAllergyhistory());
            //以下字段需要转化为json串
            String exam = teethPosToJson(bean.getList_jc());
            String ae = teethPosToJson(bean.getList_fzjc());
            String dg = teethPosToJson(bean.getList_zd());
            String tr = teethPosToJson(bean.getList_zl());
            String plan = teethPosToJson(bean.getList_zlfa());

            // Each of the five lists is sent as a JSON string, not as a nested object, and is an
            // empty string when every entry in it is blank.
            jsonObject.put("exam", exam);
            jsonObject.put("ae", ae);
            jsonObject.put("dg", dg);
            jsonObject.put("tr", tr);
            jsonObject.put("plan", plan);

            jsonObject.put("nurse", bean.nurse);
            jsonObject.put("nurseidentity", bean.nurseidentity);
            jsonObject.put("docname", bean.docname);

            //图片
            List<C1_CustomerImgBean> imgList = bean.getImglist();
            // getImglist() must be non-null here.
            int imgSize = imgList.size();
            if (imgSize > 0) {
                JSONArray jsarr = new JSONArray();
                for (int i = 0; i < imgSize; i++) {
                    C1_CustomerImgBean iBean = imgList.get(i);
                    // displayorder is overwritten with the list index, so the list order is the
                    // order saved: the third image gets 2.
                    iBean.displayorder = i;
                    jsarr.put(iBean.toInformendConsentJson());
                }
                jsonObject.put("image", jsarr);
            } else {
                // With no images, deleteall 1 is sent in place of an image array.
                jsonObject.put("deleteall", 1);
            }

            // Uses postJson as loadMediaRecords does; any non-null reply is success.
            String jstring = ConnectManager.postJson(context, ApiInterface.getURL(), jsonObject, true);
            if (jstring != null) {
                ret = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
    }

    //完成订单
    public static synchronized boolean finishOrder(Context context, String orderid) {
        // Only the order id is sent, and only a non-null reply is checked.
        JSONObject jsonObject = new JSONObject();
        boolean ret = false;
        try {
            jsonObject.put("funcid", 11018);
            jsonObject.put("orderid", orderid);
            String jstring = ConnectManager.postJsonDefault(context, ApiInterface.getURL(), jsonObject, true, true, true);
            if (jstring != null)
                ret = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Posts to ApiInterface.getChargingURL() instead of getURL(). A blank paidfee or refundfee is
     * sent as 0, so a null refundfee goes as the string 0.
     */
    public static synchronized boolean refundOrder(Context context, String orderid, String paidfee, String refundfee) {
        JSONObject jsonObject = new JSONObject();
        boolean ret = false;
        try {
            jsonObject.put("funcid", 500);
            jsonObject.put("orderid", orderid);
            jsonObject.put("paidfee", TextUtils.isEmpty(paidfee) ? "0" : paidfee);
            jsonObject.put("refundfee", TextUtils.isEmpty(refundfee) ? "0" : refundfee);

            String jstring = ConnectManager.postJsonDefault(context, ApiInterface.getChargingURL(), jsonObject, true, true, true);
            if (jstring != null)
                ret = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    //评价订单
    public static synchronized boolean submitEvaluate(Context context, String orderid, String professorid, int rateStar,
                                                      String comments, boolean isAnon) {
        boolean ret = false;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("funcid", 11021);
            jsonObject.put("orderid", orderid);
            jsonObject.put("professorid", professorid);
            jsonObject.put("grade", rateStar);
            jsonObject.put("content", comments);
            // isAnonymous goes as the string 1 or 0, while grade is sent as an int.
            jsonObject.put("isAnonymous", isAnon ? "1" : "0");
            String jstring = ConnectManager.postJsonDefault(context, ApiInterface.getURL(), jsonObject, true, true, true);
            if (jstring != null)
                ret = true;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    //更新价格
    public static synchronized boolean updateConsultPrice(Context context, String professorid, String price) {
        JSONObject jsonObject = new JSONObject();
        boolean ret = false;
        try {
            jsonObject.put("funcid", 11019);
            // price is passed through as given, as a string.
            jsonObject.put("price", price);
            jsonObject.put("professorid", professorid);
            String jstring = ConnectManager.postJsonDefault(context, ApiInterface.getURL(), jsonObject, true, true, true);
            if (jstring != null)
                ret = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * func is the Context handed to ConnectManager. A null list returns false without any request.
     */
    public static synchronized boolean saveSchedule(Context func, ArrayList<AcceptTime> beans) {
        boolean ret = false;
        if (beans == null) {
            return false;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject periods = null;
            JSONArray jsarr = new JSONArray();
            // Index of the next slot in schedulelist. It advances only for beans with non-null
            // periods, so the array stays dense: beans with periods null, A, null, B give [A, B].
            int weekday = 0;
            for (Iterator<AcceptTime> iter = beans.iterator(); iter
                    .hasNext(); ) {
                AcceptTime bean = iter.next();
                periods = bean.getAppointedJsonTime();
                if (periods != null) {
                    jsarr.put(weekday, periods);
                    weekday++;
                }
            }
            jsonObject.put("funcid", 11010);
            // An empty array is still sent when no bean yields periods.
            jsonObject.put("schedulelist", jsarr);
            String jstring = ConnectManager.postJsonDefault(func, ApiInterface.getURL(), jsonObject, true, true, true);
            if (jstring != null) {
                ret = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

}
