/*
 * Saves, lists and deletes patient visit records by posting JSON requests to the server, and reads
 * visit dates and the charging setting from the charging URL. There are two save paths with almost
 * the same body. saveTaggedRecord puts tag fields into a JSON object for saveRecord, while
 * submitRecordBasic and submitTaggedRecord pass an empty or tagged object to submitRecord. Both
 * paths then add the record fields, the tooth-position strings from toTeethPosJson and the images,
 * and post with funcid 3552. loadRecordPage fills allRecords and filteredRecords, which callers
 * read through the getters, and brings the local upload table in line with the returned records.
 */
package com.jalraria.doctor.api;

import android.content.Context;
import android.text.TextUtils;

import com.jalraria.doctor.core.task.AsyncRequestTask;
import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.basedata.CurrentClinicPrivileges;
import com.jalraria.doctor.app.bean.C1_CustomerImgBean;
import com.jalraria.doctor.app.bean.C1_MediaRecordBean;
import com.jalraria.doctor.app.bean.ClinicDateBean;
import com.jalraria.doctor.app.bean.RecodTagBean;
import com.jalraria.doctor.app.bean.TeethPosBean;
import com.jalraria.doctor.app.dao.UploadManager;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.sql.DBHelper;
import com.jalraria.doctor.app.sql.UploadItem;
import com.jalraria.doctor.app.utils.AppConstants;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaRecordManager {
    /**
     * Holds the records from loadRecordPage that pass its status, version and doctor checks. The
     * getter returns this live list, so a later load of page 0 or 1 empties the list that callers
     * already hold.
     */
    public List<C1_MediaRecordBean> filteredRecords = new ArrayList<C1_MediaRecordBean>();// 过滤后的只读的主治医生真度数据
    /**
     * Holds every record parsed by loadRecordPage, filtered or not, added up across pages until a
     * page below 2 clears it.
     */
    public List<C1_MediaRecordBean> allRecords = new ArrayList<C1_MediaRecordBean>();
    /**
     * When true, loadRecordPage applies the privilege and doctor-id check at its doctor-only
     * branch before adding a record to filteredRecords.
     */
    public boolean doctorOnly;//是否是 只读的主治医生权限,false,不是主治医生,读取全部数据
    public boolean useCache = true;

    /**
     * 保存媒体记录
     *
     * @param clinicid  -   诊所的koalaid
     * @param doctorid  -   保存人员id
     * @param customer  -   用户
     * @param mediaRecord - 媒体记录
     * @param examDate - 保存日期，null则默认为当前日期
     * @param nurseIdentity    护士
     */
    private synchronized boolean saveRecord(Context context, String clinicid, String doctorid, String customer, C1_MediaRecordBean mediaRecord, String examDate, String nurseIdentity, String nurse,
                                            JSONObject param) {

        // back stays false unless the server answers and its first record carries a
        // mediarecordidentity.
        boolean back = false;
        Date now = new Date();
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // A null examDate becomes the current time in yyyy-MM-dd HH:mm:ss, so the value sent
        // includes seconds.
        if (examDate == null) {
            examDate = df.format(now);
        }
        try {
            // param comes from the caller and already holds its tag fields. Any key written below
            // replaces a same-named key the caller set, except emrepidemiology, which the caller's
            // value keeps.
            param.put("examdate", examDate);
            param.put("funcid", 3552);
            if (!param.has("emrepidemiology")) {
                param.put("emrepidemiology", mediaRecord.getEmrepidemiology());// 是否疫情
            }
            param.put("clinicid", clinicid);
            param.put("doctorid", doctorid);
            param.put("nurseidentity", nurseIdentity);
            param.put("nurse", nurse);
            param.put("customerid", customer);
            param.put("isfirstvisit", mediaRecord.getIsfirstvisit());
            param.put("pc", mediaRecord.getPc());
            param.put("hpi", mediaRecord.getHpi());
            param.put("pi", mediaRecord.getPi());
            param.put("da", mediaRecord.getDa());
            param.put("mediarecordidentity", mediaRecord.getMediarecordidentity());
            param.put("allergyhistory", mediaRecord.getAllergyhistory());

            param.put("docname", mediaRecord.docname);

            // Each tooth list goes out as a JSON string, or as "" when no entry has any text. The
            // server gets a string field, not a nested array.
            String examList = toTeethPosJson(mediaRecord.getList_jc());
            String aeList = toTeethPosJson(mediaRecord.getList_fzjc());
            String dgList = toTeethPosJson(mediaRecord.getList_zd());
            String trList = toTeethPosJson(mediaRecord.getList_zl());
            String treatmentplanList = toTeethPosJson(mediaRecord.getList_zlfa());
            param.put("exam", examList);
            param.put("ae", aeList);
            param.put("dg", dgList);
            param.put("tr", trList);
            param.put("plan", treatmentplanList);
            List<C1_CustomerImgBean> imglist = mediaRecord.getImglist();
            int size = imglist.size();
            // displayorder is rewritten to the list index on the caller's own beans, so the server
            // sees the images in list order. An empty list sends deleteall=1 and no image array.
            if (size > 0) {
                JSONArray array = new JSONArray();
                for (int i = 0; i < size; i++) {
                    C1_CustomerImgBean bean = imglist.get(i);
                    bean.displayorder = i;
                    array.put(bean.toInformendConsentJson());
                }
                param.put("image", array);
            } else {
                param.put("deleteall", 1);
            }

            //request
            String serverstr = AsyncRequestTask.postJson(context, ApiInterface.getURL(), param, true);
            if(serverstr != null){
                JSONObject json = new JSONObject(serverstr);
                // The identity the server returns is written back into mediaRecord. An empty or
                // missing records array throws JSONException, which is caught, so the method
                // returns false even though the server answered.
                JSONObject firstobj = json.getJSONArray("records").getJSONObject(0);
                mediaRecord.setMediarecordidentity(firstobj.getString("mediarecordidentity"));
                back = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return back;
    }

    /**
     * 获取就诊记录保存日期列表
     *
     * @param customerid
     * @param clinicid
     */
    public static synchronized ArrayList<ClinicDateBean> getClinicDates(Context context, String customerid, String clinicid) {
        // The list comes back empty when there is no response, no records key or a JSON error. A
        // JSON error partway through the loop leaves the dates parsed so far unsorted.
        ArrayList<ClinicDateBean> dateList = new ArrayList<ClinicDateBean>();
        //request json
        JSONObject param = new JSONObject();

        try {
            param.put("funcid", 10001);
            param.put("customerid", customerid);
            param.put("clinicid", clinicid);
            //request
            String serverstr = AsyncRequestTask.postJson(context, ApiInterface.getChargingURL(), param, true);
            if(serverstr != null){
                JSONObject json = new JSONObject(serverstr);
                if (json.has("records")) {
                    JSONArray records = json.optJSONArray("records");
                    if (records != null) {
                        int len = records.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject obj = records.getJSONObject(i);
                            ClinicDateBean bean = new ClinicDateBean();
                            bean.fromJson(obj);
                            dateList.add(bean);
                        }
                    }
                    if (dateList.size() > 1) {
                        // The dates are sorted oldest first by examdate, parsed with
                        // AppConstants.minuteFormat. A pair where either date is empty or fails to
                        // parse compares as equal.
                        Collections.sort(dateList, new Comparator<ClinicDateBean>() {
                            @Override
                            public int compare(ClinicDateBean lhs, ClinicDateBean rhs) {
                                String time1 = lhs.getExamdate();
                                String time2 = rhs.getExamdate();
                                if (TextUtils.isEmpty(time1) || TextUtils.isEmpty(time2)) {
                                    return 0;
                                }
                                try {
                                    Date date1 = AppConstants.minuteFormat.parse(time1);
                                    Date date2 = AppConstants.minuteFormat.parse(time2);
                                    long lastvisitlong = date1.getTime();
                                    long todaylong = date2.getTime();
                                    return lastvisitlong > todaylong ? 1 : (lastvisitlong < todaylong ? -1 : 0);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                return 0;
                            }
                        });
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return dateList;
    }

    /**
     * 保存就诊记录
     *
     * @param clinicid      - 诊所的koalaid
     * @param mediaRecord   - 媒体记录
     * @param customer      - 用户
     */
    private boolean submitRecord(Context context, String clinicid, C1_MediaRecordBean mediaRecord, String customer, JSONObject param) {
        // Here success means only that a response came back. The body is not parsed and the
        // record's mediarecordidentity is not updated. The doctor, exam date and nurse fields come
        // from the record itself, not from the arguments as in saveRecord.
        boolean back = false;
        try {
            // 就诊文件有录音没有上传成功
            if (TextUtils.isEmpty(mediaRecord.getRecording().getIdentity())) {
                param.put("recordidentity", "");
            }
            param.put("customerid", customer);
            param.put("funcid", 3552);
            param.put("clinicid", clinicid);
            // This always overwrites any emrepidemiology the caller put in param, unlike
            // saveRecord, which keeps the caller's value.
            param.put("emrepidemiology", mediaRecord.getEmrepidemiology());// 是否疫情
            param.put("doctorid", mediaRecord.getDoctorid());
            String time = mediaRecord.getExamdate();
            param.put("examdate", time);
            param.put("isfirstvisit", mediaRecord.getIsfirstvisit());
            param.put("pc", mediaRecord.getPc());
            param.put("hpi", mediaRecord.getHpi());
            param.put("pi", mediaRecord.getPi());
            param.put("da", mediaRecord.getDa());
            param.put("mediarecordidentity", mediaRecord.getMediarecordidentity());
            param.put("allergyhistory", mediaRecord.getAllergyhistory());
            String examList = toTeethPosJson(mediaRecord.getList_jc());
            String aeList = toTeethPosJson(mediaRecord.getList_fzjc());
            String dgList = toTeethPosJson(mediaRecord.getList_zd());
            String trList = toTeethPosJson(mediaRecord.getList_zl());
            String treatmentplanList = toTeethPosJson(mediaRecord.getList_zlfa());
            param.put("exam", examList);
            param.put("ae", aeList);
            param.put("dg", dgList);
            param.put("tr", trList);
            param.put("plan", treatmentplanList);
            param.put("nurse", mediaRecord.nurse);
            param.put("nurseidentity", mediaRecord.nurseidentity);
            param.put("docname", mediaRecord.docname);
            List<C1_CustomerImgBean> imglist = mediaRecord.getImglist();
            int size = imglist.size();
            if (size > 0) {
                JSONArray array = new JSONArray();
                for (int i = 0; i < size; i++) {
                    C1_CustomerImgBean bean = imglist.get(i);
                    bean.displayorder = i;
                    array.put(bean.toInformendConsentJson());
                }
                param.put("image", array);
            } else {
                param.put("deleteall", 1);
            }
            //request
            String serverstr = AsyncRequestTask.postJson(context, ApiInterface.getURL(), param, true);
            back = (serverstr != null);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return back;
    }

    /**
     * 保存带标签的媒体记录，保存图片，保存结束时间，标签数组，疫情，病历模版
     *
     * @param clinicid    - 医院
     * @param doctorid    -
     * @param customer
     * @param examdate    - 结束时间
     * @param nurse
     * @param nusrseid
     * @param type        - 口腔内科病历模版
     * @param dynamicidet - 口腔内科病历模版唯一标识
     * @param tags        - 分类标签
     * @param epidemic    - 疫情处理上传应用到病历
     */
    public synchronized boolean saveTaggedRecord(Context context, String clinicid, String doctorid, String customer, C1_MediaRecordBean mediaRecord, String examdate, String nurse, String nusrseid, String type,
                                                 String dynamicidet, ArrayList<RecodTagBean> tags, String epidemic) {
        // Tag ids and names go into two separate arrays, skipping null beans and empty values, so
        // the arrays can differ in length. For example, tags (id "7", name "a") and (id "8", name
        // "") give ids ["7","8"] but names ["a"].
        JSONObject saveObj = new JSONObject();
        JSONArray dictionaryidjson = new JSONArray();
        JSONArray dictionarynamejson = new JSONArray();
        if (tags != null && tags.size() > 0) {
            int size = tags.size();
            for (int i = 0; i < size; i++) {
                RecodTagBean bean = tags.get(i);
                if (bean != null) {
                    if (!TextUtils.isEmpty(bean.getId()))
                        dictionaryidjson.put(bean.getId());
                    if (!TextUtils.isEmpty(bean.getDicname()))
                        dictionarynamejson.put(bean.getDicname());
                }
            }
        }
        // Exceptions here are swallowed, and the record is still saved with whatever keys were set
        // before the failure.
        try {
            saveObj.put("dictionarytype", type);
            saveObj.put("dictionaryid", dictionaryidjson);
            saveObj.put("dictionaryname", dictionarynamejson);
            saveObj.put("studyidentity", dynamicidet);
            saveObj.put("studyidentity", dynamicidet);
            // epidemic is put here so that saveRecord sends it instead of the record's own
            // emrepidemiology value.
            saveObj.put("emrepidemiology", epidemic);
        } catch (Exception e) {
        }
        return saveRecord(context, clinicid, doctorid, customer, mediaRecord, examdate, nurse, nusrseid, saveObj);
    }

    /**
     * 删除某条诊疗记录
     *
     * @param clinicid           -
     * @param customer           - user
     * @param mediarecordidentit -
     */
    public synchronized boolean deleteRecord(Context context, String customer, String clinicid, String mediarecordidentit) {
        boolean back = false;
        JSONObject param = new JSONObject();
        try {
            // customerid is left out when empty. clinicid and the record identity are always sent,
            // and success means only that some response came back.
            param.put("funcid", 3525);
            if (!TextUtils.isEmpty(customer))
                param.put("customerid", customer);
            param.put("clinicid", clinicid);
            param.put("mediarecordidentity", mediarecordidentit);
            //request
            String serverstr = AsyncRequestTask.postJson(context, ApiInterface.getURL(), param, true);
            back = (serverstr != null);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return back;
    }

    /**
     * The result is sent as the value of the exam, ae, dg, tr and plan fields in both save paths.
     */
    public String toTeethPosJson(List<TeethPosBean> listTeethPos) {
        JSONObject param = new JSONObject();
        JSONArray array = new JSONArray();

        for (int i = 0; i < listTeethPos.size(); i++) {
            TeethPosBean tp = listTeethPos.get(i);
            JSONObject itemJson = new JSONObject();
            try {
                itemJson.put("LB", tp.LB);
                itemJson.put("LT", tp.LT);
                itemJson.put("RB", tp.RB);
                itemJson.put("RT", tp.RT);
                itemJson.put("Text", tp.Text);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // An entry is kept only when at least one of LB, LT, RT, RB or Text is non-empty. For
            // two entries where only the first has LT "12", the array holds one item.
            if (tp.LB.length() > 0 || tp.LT.length() > 0 || tp.RT.length() > 0 || tp.RB.length() > 0 || tp.Text.length() > 0) {
                array.put(itemJson);
            }
        }

        // The result has the form {"item":[...]} as a string. The empty string comes back when
        // nothing was kept, including for an empty input list.
        if (array.length() > 0) {
            try {
                param.put("item", array);
                return param.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return "";
    }

    /**
     * 分页加载就诊记录
     *
     * @param clinicid
     * @param doctorid
     * @param customerid
     * @param mediarecordidentity
     * @param timebegin
     * @param timeend
     * @param updatetime
     * @param page
     * @param pagesize
     */
    public synchronized boolean loadRecordPage(Context context, String clinicid, String doctorid, String customerid, String mediarecordidentity, String timebegin, String timeend, String updatetime, int page, int pagesize, boolean forceRefresh) {
        // 每次加载从初始化状态开始，第一页，有效数据等待重新赋值
        if (page < 2) {
            // Page 0 or 1 clears both lists so the first page starts fresh. Page 2 and above
            // append to what earlier pages loaded.
            filteredRecords.clear();
            allRecords.clear();
        }
        JSONObject param = new JSONObject();
        boolean back = false;
        try {
            param.put("funcid", 800922);// 查询诊疗记录
            param.put("clinicid", clinicid);
            param.put("customerid", customerid);
            param.put("mediarecordidentity", mediarecordidentity);
            param.put("timebegin", timebegin);
            param.put("timeend", timeend);
            param.put("updatetime", updatetime);
            // isnew is 1 when ApiInterface.IS_Malong equals 1, and 2 for any other value.
            if (ApiInterface.IS_Malong == 1) {
                param.put("isnew", 1);
            } else {
                param.put("isnew", 2);
            }
            param.put("page", page);
            param.put("pagesize", pagesize);

            //request
            String serverstr = AsyncRequestTask.postJsonToServer(context, param, true, 3);
            if(serverstr != null){
                JSONObject json = new JSONObject(serverstr);
                JSONArray records = json.getJSONArray("records");
                // Local upload items for this clinic and customer are loaded once. fromJson
                // matches each record against them and returns the matching item, or null.
                List<UploadItem> list = DBHelper.getInstance(context).queryUploadItemList(clinicid, customerid, 3);
                List<UploadItem> delList = new ArrayList<UploadItem>();
                List<UploadItem> reList = new ArrayList<UploadItem>();

                for (int i = 0; i < records.length(); i++) {
                    JSONObject obj = records.getJSONObject(i);
                    C1_MediaRecordBean bean = new C1_MediaRecordBean();
                    UploadItem dbitem = bean.fromJson(obj, list);
                    allRecords.add(bean);
                    if (dbitem != null) {
                        switch (dbitem.getLocalsendstatus()) {
                            // A sent item whose record now has a recording URL is queued for
                            // deletion from the local table after the loop.
                            case 0:// 已经发送成功
                                if (!TextUtils.isEmpty(bean.getRecording().getUrl())) {
                                    delList.add(dbitem);
                                }
                                break;
                            // A waiting item that UploadManager is not currently uploading moves
                            // to status 2, and its recording's upload state becomes 2. Every
                            // status-1 item, changed or not, is written back through
                            // addUploadItemList.
                            case 1:// 等待发送
                                // 不在上传队列中
                                if (!UploadManager.getInstance().getUploadingTypeGuids().containsKey(dbitem.getGuid())) {
                                    dbitem.setLocalsendstatus(2);
                                    bean.getRecording().setUploadState(2);
                                }
                                reList.add(dbitem);
                                break;
                        }
                    }

                    // A record reaches filteredRecords only when datastatus is 1, its emrversion
                    // of 4 comes with a non-empty img_url, and emrversion as text is a single
                    // character of the class. So 0–4, 7 and 8 pass, while 5, 6, 9 or any two-digit
                    // value fail. For example, version 4 with an empty img_url is dropped and
                    // version 7 is kept.
                    if (bean.getDatastatus() == 1 && (!(bean.getEmrversion() == 4) || (!TextUtils.isEmpty(bean.getImg_url()))) && (bean.getEmrversion() + "").matches("^[0|1|2|3|4|7|8]$")) {
                        if (doctorOnly){//主治医生
                            String bean_doctorid = bean.getDoctorid();
                            String clinic_doctorid = UserSession.getCurrentClinic().getKoalaid();
                            // In doctor-only mode a record is kept when the clinic has privilege
                            // 10406, lacks 10407, the current clinic koalaid is empty, or the
                            // record's doctor id equals that koalaid. Otherwise it lands only in
                            // allRecords.
                            if (CurrentClinicPrivileges.hasVersionedPrivilege10406()
                                    || !CurrentClinicPrivileges.hasVersionedPrivilege10407()
                                    || TextUtils.isEmpty(clinic_doctorid)
                                    || bean_doctorid.equals(clinic_doctorid)) {
                                filteredRecords.add(bean);
                            }
                        } else {
                            filteredRecords.add(bean);
                        }
                    }
                }

                // The table writes happen once per list after the whole page is read, not once per
                // record.
                if (!delList.isEmpty()) {
                    DBHelper.getInstance(context).deleteUploadItemList(delList);// 删除已经上传成功的uploadItem
                }

                if (!reList.isEmpty()) {
                    DBHelper.getInstance(context).addUploadItemList(reList);
                }

                // This returns true for any parsed response, even one with zero records. A JSON
                // error partway through the page returns false, but the beans added so far stay in
                // both lists.
                back = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return back;
    }

    public List<C1_MediaRecordBean> getFilteredRecords() {
        return filteredRecords;
    }

    public List<C1_MediaRecordBean> getAllRecords() {
        return allRecords;
    }

    /**
     * 保存媒体记录
     *
     * @param clinicid 诊所的koalaid
     * @param record   媒体记录
     * @param customer 用户
     */
    public synchronized boolean submitRecordBasic(Context context, String clinicid, C1_MediaRecordBean record, String customer) {
        // An empty param means no tag fields are sent. submitRecord alone fills the request.
        return submitRecord(context, clinicid, record, customer, new JSONObject());
    }

    /**
     * 保存分类标签
     * @param clinicid  -
     * @param customer  -
     * @param mediaRecord 媒体记录
     * @param type  口腔内科病历模版
     * @param studyidentity  口腔内科病历模版唯一标识
     * @param tags  分类标签
     * @return
     */
    public boolean submitTaggedRecord(Context context, String clinicid, String customer, C1_MediaRecordBean mediaRecord,
                                      String type, String studyidentity, ArrayList<RecodTagBean> tags) {
        // Tags are collected the same way as in saveTaggedRecord, but no epidemic value is added,
        // so the record's own emrepidemiology is sent.
        JSONObject obj = new JSONObject();
        JSONArray dictionaryidjson = new JSONArray();
        JSONArray dictionarynamejson = new JSONArray();
        if (tags != null && tags.size() > 0) {
            int size = tags.size();
            for (int i = 0; i < size; i++) {
                RecodTagBean bean = tags.get(i);
                if (bean != null) {
                    if (!TextUtils.isEmpty(bean.getId()))
                        dictionaryidjson.put(bean.getId());
                    if (!TextUtils.isEmpty(bean.getDicname()))
                        dictionarynamejson.put(bean.getDicname());
                }
            }
        }
        try {
            obj.put("dictionarytype", type);
            obj.put("dictionaryid", dictionaryidjson);
            obj.put("dictionaryname", dictionarynamejson);
            obj.put("studyidentity", studyidentity);
        } catch (Exception e) {
        }
        return submitRecord(context, clinicid, mediaRecord, customer, obj);
    }

    /**
     * 是否不收费
     *
     * @param clinicid
     * @return
     */
    public boolean isChargingFree(Context context, String clinicid) {
        //request json
        JSONObject param = new JSONObject();

        boolean isfree = false;
        try {
            param.put("funcid", 10002);
            param.put("clinicid", clinicid);

            //request
            String serverstr = AsyncRequestTask.postJson(context, ApiInterface.getChargingURL(), param, true);
            if(serverstr != null){
                JSONObject json = new JSONObject(serverstr);
                if (json.has("records")) {
                    JSONArray records = json.optJSONArray("records");
                    if (records != null && records.length() > 0) {
                        JSONObject obj = records.optJSONObject(0);
                        // optInt yields 0 when configvalue is missing, so a first record without
                        // it also counts as free. No response, no records or a JSON error gives
                        // false.
                        int configvalue = obj.optInt("configvalue");
                        if (configvalue == 0) {// 不收费
                            isfree = true;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isfree;
    }

    public void setDoctorOnly(boolean doctorOnly) {
        this.doctorOnly = doctorOnly;
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

}
