/*
 * Static server calls for a patient's consultations at a clinic: add, update, delete and list
 * them, and fetch the clinic dates and the extra parameters a consultation needs. Each method
 * builds a JSON body with a funcid, posts it through AsyncRequestTask and reads the records array
 * of the reply. JSON errors are printed and turned into false or an empty or partial list instead
 * of being thrown. Every method is static synchronized, so all of them share the class lock and
 * run one at a time. loadConsultations also reconciles each consultation's recording with the
 * local upload table in DBHelper and the uploads UploadManager is running.
 */
package com.jalraria.doctor.api;

import android.content.Context;
import android.text.TextUtils;

import com.jalraria.doctor.core.task.AsyncRequestTask;
import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.bean.C2_ConsultationBean;
import com.jalraria.doctor.app.bean.ClinicDateBean;
import com.jalraria.doctor.app.bean.ConsultRequiredParam;
import com.jalraria.doctor.app.dao.UploadManager;
import com.jalraria.doctor.app.sql.DBHelper;
import com.jalraria.doctor.app.sql.UploadItem;
import com.jalraria.doctor.app.utils.AppConstants;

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

public class ConsultationApi {

    /**
     * Orders by the faceconsultdatetime string, newest first, because it compares the second item
     * against the first; the text comparison follows time order only when all strings share one
     * sortable layout, and a null datetime on either side throws NullPointerException.
     */
    public static class ConsultationDateComparator implements Comparator {
        @Override
        public int compare(Object arg0, Object arg1) {
            C2_ConsultationBean item0 = (C2_ConsultationBean) arg0;
            C2_ConsultationBean item1 = (C2_ConsultationBean) arg1;
            return item1.getFaceconsultdatetime().compareTo(item0.getFaceconsultdatetime());
        }
    }

    /**
     * 新增会诊
     */
    public synchronized static boolean addConsultation(Context context, C2_ConsultationBean bean) {
        // true only when a reply arrives and its first record carries faceconsultidentity, which
        // is written back into the bean so the caller can later update or delete the record; an
        // empty records array or a missing key throws JSONException and gives false.
        JSONObject json = new JSONObject();
        boolean result = false;
        try {
            json.put("funcid", 3640);
            json.put("clinicid", bean.getClinicuniqueid());
            json.put("remarks", bean.getRemarks());
            json.put("facestudyidentity", bean.getStudyidentity());
            json.put("impressioninfo", bean.getCustomerImpression());
            json.put("facepatientidentity", bean.getFacepatientidentity());
            json.put("faceconsultdoctidentity", bean.getFaceconsultdoctidentity());
            json.put("faceconsultdoctname", bean.getFaceconsultdoctname());
            json.put("faceconsultdatetime", bean.getFaceconsultdatetime());
            json.put("faceconsultmemo", bean.getFaceconsultmemo());
            json.put("faceconsultresult", bean.getFaceconsultresult());
            json.put("faceconsulthandle", bean.getFaceconsulthandle());
            json.put("faceconsultmark", bean.getFaceconsultmark());
            json.put("faceconsultpotential", bean.getFaceconsultpotential());
            json.put("faceconsultadvice", bean.getFaceconsultadvice());
            json.put("facerecordername", bean.getFacerecordername());
            json.put("facerecorderidentity", bean.getFacerecorderidentity());
            json.put("faceconsulttype", bean.getFaceconsulttype());

            String response = AsyncRequestTask.postJson(context,
                    ApiInterface.getURL(), json, true);
            if (response != null) {
                JSONObject responseJson = new JSONObject(response);
                JSONArray records = responseJson.getJSONArray("records");
                JSONObject obj = records.getJSONObject(0);
                bean.setFaceconsultidentity(obj.getString("faceconsultidentity"));
                result = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 删除会诊
     */
    public synchronized static boolean deleteConsultation(Context context, String clinicId,
                                                          String faceconsultidentity) {
        // Any non-null reply counts as success; the reply body is never read.
        boolean result = false;
        JSONObject json = new JSONObject();
        try {
            json.put("funcid", 3642);
            json.put("clinicid", clinicId);
            json.put("faceconsultidentity", faceconsultidentity);

            String response = AsyncRequestTask.postJson(context,
                    ApiInterface.getURL(), json, true);
            if (response != null) {
                result = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 修改会诊
     */
    public synchronized static boolean updateConsultation(Context context, C2_ConsultationBean bean) {
        // Sends the same funcid and fields as addConsultation plus faceconsultidentity, which
        // names the existing record; success means only that a reply arrived, and the bean is not
        // changed.
        boolean result = false;
        JSONObject json = new JSONObject();
        try {
            json.put("funcid", 3640);
            json.put("clinicid", bean.getClinicuniqueid());
            json.put("remarks", bean.getRemarks());
            json.put("facestudyidentity", bean.getStudyidentity());
            json.put("impressioninfo", bean.getCustomerImpression());
            json.put("faceconsultidentity", bean.getFaceconsultidentity());
            json.put("facepatientidentity", bean.getFacepatientidentity());
            json.put("faceconsultdoctidentity", bean.getFaceconsultdoctidentity());
            json.put("faceconsultdoctname", bean.getFaceconsultdoctname());
            json.put("faceconsultdatetime", bean.getFaceconsultdatetime());
            json.put("faceconsultmemo", bean.getFaceconsultmemo());
            json.put("faceconsultresult", bean.getFaceconsultresult());
            json.put("faceconsulthandle", bean.getFaceconsulthandle());
            json.put("faceconsultmark", bean.getFaceconsultmark());
            json.put("faceconsultpotential", bean.getFaceconsultpotential());
            json.put("faceconsultadvice", bean.getFaceconsultadvice());
            json.put("facerecordername", bean.getFacerecordername());
            json.put("facerecorderidentity", bean.getFacerecorderidentity());
            json.put("faceconsulttype", bean.getFaceconsulttype());
            // facerecordidentity is sent, as an empty string, only when the recording has no
            // identity; otherwise the key is left out. getRecording() must return an object here,
            // or the call throws before any request is made.
            if(TextUtils.isEmpty(bean.getRecording().getIdentity())) {
                json.put("facerecordidentity", "");
            }

            String response = AsyncRequestTask.postJson(context,
                    ApiInterface.getURL(), json, true);

            if (response != null) {
                result = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /***
     * 查询本客户对应的某个诊所的日期
     */
    public synchronized static ArrayList<ClinicDateBean> getClinicDates(Context context, String clinicuniqueid, String customeridentity) {
        // Posts to the charging URL rather than the main one. A null reply, a reply without
        // records, or an early JSON error gives an empty list; a failure on one record returns the
        // entries parsed before it, unsorted.
        ArrayList<ClinicDateBean> dateList = new ArrayList<ClinicDateBean>();

        JSONObject json = new JSONObject();
        try {
            json.put("funcid", 10004);
            json.put("clinicid", clinicuniqueid);
            json.put("customerid", customeridentity);
            String response = AsyncRequestTask.postJson(context, ApiInterface.getChargingURL(), json, true);
            if (response != null) {
                JSONObject json_obj = new JSONObject(response);
                if (json_obj.has("records")) {
                    JSONArray jsonArray = json_obj.optJSONArray("records");
                    if (jsonArray != null) {
                        int items_count = jsonArray.length();
                        ClinicDateBean dateBean = null;
                        for (int index = 0; index < items_count; index++) {
                            JSONObject dateJSON = jsonArray.getJSONObject(index);
                            dateBean = new ClinicDateBean();
                            dateBean.fromJson(dateJSON);
                            dateList.add(dateBean);
                        }
                    }
                }
                // Sorted ascending by examdate parsed with AppConstants.minuteFormat, so an entry
                // at 10:05 comes before one at 10:30 on the same day because t1 < t2. A pair where
                // either date is empty or unparsable compares as equal.
                if (dateList.size() > 1) {
                    Collections.sort(dateList, new Comparator<ClinicDateBean>() {
                        @Override
                        public int compare(ClinicDateBean lhs, ClinicDateBean rhs) {
                            String date1 = lhs.getExamdate();
                            String date2 = rhs.getExamdate();
                            int res = 0;

                            if (!TextUtils.isEmpty(date1) && !TextUtils.isEmpty(date2)) {
                                try {
                                    SimpleDateFormat dateFormat = AppConstants.minuteFormat;

                                    Date d1 = dateFormat.parse(date1);
                                    Date d2 = dateFormat.parse(date2);
                                    long t1 = d1.getTime();
                                    long t2 = d2.getTime();
                                    res = Long.compare(t1, t2);

                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                            return res;
                        }
                    });
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dateList;
    }

    /**
     * 查询会诊列表
     */
    public synchronized static boolean loadConsultations(Context context, String clinicId, String facepatientidentity, List<C2_ConsultationBean> consultationList) {
        // Fills the caller's list in place. The list is cleared only after the records array is
        // found, so a null reply or a missing records key leaves its previous contents untouched
        // and returns false.
        JSONObject json = new JSONObject();
        boolean result = false;
        try {
            json.put("funcid", 3641);
            json.put("clinicid", clinicId);
            json.put("facepatientidentity", facepatientidentity);

            String response = AsyncRequestTask.postJson(context,
                    ApiInterface.getURL(), json, true);
            if (response != null) {
                JSONObject responseJson = new JSONObject(response);
                JSONArray records = responseJson.getJSONArray("records");
                int resultCount = records.length();
                JSONObject item = null;
                consultationList.clear();

                // Local upload rows for this clinic and patient, queried with the argument 5, go
                // into each bean's fromJson, which may hand one of them back as needAdd for the
                // consultation being parsed.
                List<UploadItem> uploadRes = DBHelper.getInstance(context).queryUploadItemList(clinicId, facepatientidentity,
                        5);
                List<UploadItem> deletes = new ArrayList<UploadItem>();
                List<UploadItem> needUploads = new ArrayList<UploadItem>();
                for (int i = 0; i < resultCount; i++) {
                    item = records.getJSONObject(i);
                    C2_ConsultationBean consultationBean = new C2_ConsultationBean();
                    UploadItem needAdd = consultationBean.fromJson(item, uploadRes);
                    if (needAdd != null) {
                        int uploadstate = needAdd.getLocalsendstatus();
                        // Work is only collected here and applied to the database after the loop;
                        // statuses other than 0 and 1 are left untouched.
                        switch (uploadstate) {
                            case 0:
                                // 录音已有地址时删除本地上传记录
                                if (!TextUtils.isEmpty(consultationBean.getRecording().getUrl())) {
                                    deletes.add(needAdd);
                                }
                                break;
                            case 1:
                                // 不在上传队列中的记录改为状态2
                                if(!UploadManager.getInstance().getUploadingTypeGuids().containsKey(needAdd.getGuid())) {
                                    needAdd.setLocalsendstatus(2);
                                    consultationBean.getRecording().setUploadState(2);
                                }
                                // Every status-1 row is queued for writing back, including one
                                // still uploading whose status did not change.
                                needUploads.add(needAdd);
                                break;
                        }
                    }
                    consultationList.add(consultationBean);
                }
                // Deletes and writes run as two batches after all records are parsed; a JSON error
                // midway skips both, so the table stays as it was while the caller's list holds
                // the records parsed so far.
                if (!deletes.isEmpty()) {
                    DBHelper.getInstance(context).deleteUploadItemList(deletes);
                }
                if (!needUploads.isEmpty()) {
                    DBHelper.getInstance(context).addUploadItemList(needUploads);
                }
                // Zero or one item needs no sort; otherwise newest first via
                // ConsultationDateComparator.
                if (consultationList.size() > 1) {
                    Collections.sort(consultationList, new ConsultationDateComparator());
                }
                result = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取新增或修改会诊必须的额外参数
     */
    public synchronized static ArrayList<ConsultRequiredParam> getRequiredParams(Context context, String clinicuniqueid, String customeridentity) {
        // Same shape as getClinicDates against the charging URL: an empty list on a null reply or
        // missing records, a partial list when a record fails to parse, and no sorting.
        ArrayList<ConsultRequiredParam> chargeList = new ArrayList<ConsultRequiredParam>();

        JSONObject json = new JSONObject();
        try {
            json.put("funcid", 10005);
            json.put("clinicid", clinicuniqueid);
            json.put("customerid", customeridentity);
            String response = AsyncRequestTask.postJson(context, ApiInterface.getChargingURL(), json, true);
            if (response != null) {
                JSONObject json_obj = new JSONObject(response);
                if (json_obj.has("records")) {
                    JSONArray jsonArray = json_obj.optJSONArray("records");
                    if (jsonArray != null) {
                        int items_count = jsonArray.length();
                        ConsultRequiredParam chargeBean = null;
                        for (int index = 0; index < items_count; index++) {
                            JSONObject dateJSON = jsonArray.getJSONObject(index);
                            chargeBean = new ConsultRequiredParam();
                            chargeBean.fromJson(dateJSON);
                            chargeList.add(chargeBean);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return chargeList;
    }
}
