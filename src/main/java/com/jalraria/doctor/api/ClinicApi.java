/*
 * Static calls that each post one JSON request with a numeric funcid through AsyncRequestTask,
 * mostly to ApiInterface.getURL(), and either return what the reply holds or write it into a
 * caller-supplied ClinicInfo or the shared UserSession state (clinic list, current clinic, user
 * info). Every method here is static synchronized, so they all lock on ClinicApi.class and never
 * overlap with each other. A null reply means failure, and parsing problems become false, null or
 * an empty list instead of exceptions. syncClinicList rebuilds and sorts the session clinic list,
 * while loadAdvertisements and switchClinic look clinics up in that same session state by id.
 */
package com.jalraria.doctor.api;

import android.content.Context;
import android.text.TextUtils;

import app.res.util.PinyinUtils;

import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.bean.AdvertisBean;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.bean.UserInfo;
import com.jalraria.doctor.app.dao.ClinicInfoParser;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.core.task.AsyncRequestTask;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClinicApi {

    /** 根据二维码扫描结果绑定诊所 */
    public static synchronized boolean bindClinicByQrcode(Context context, String qrcode,
            ClinicInfo clinic){
        boolean result = false;
        try {
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("funcid", 0x17fe);
            jsonParam.put("qrcode", qrcode);
            String jsonResult = AsyncRequestTask.postJson(context, ApiInterface.getURL(),
                    jsonParam, true);
            if (jsonResult != null) {
                if (clinic != null) {
                    JSONObject jsonObject = new JSONObject(jsonResult);
                    // A missing or empty "records" array throws here, so the call returns false
                    // even though the server answered.
                    JSONObject record = jsonObject.getJSONArray("records").getJSONObject(0);
                    String uniqueClinicId = record.getString("clinicid");
                    clinic.setClinicid(uniqueClinicId);
                }
                result = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /** 根据诊所号加载诊所信息 */
    public static synchronized boolean loadClinicByDentalId(Context context, String dentalId,
            ClinicInfo clinic){
        boolean result = false;
        try {
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("funcid", 0x17f8);
            jsonParam.put("dentalid", dentalId);
            String jsonResult = AsyncRequestTask.postJson(context, ApiInterface.getURL(),
                    jsonParam, true);
            if (jsonResult != null) {
                JSONObject jsonObject = new JSONObject(jsonResult);
                JSONObject record = jsonObject.getJSONArray("records").getJSONObject(0);
                clinic.setClinicid(record.getString("clinicid"));
                // clinicid is already set when this getString throws on a missing koalaid, so a
                // false result can still leave the clinic half-filled.
                clinic.setKoalaid(record.getString("koalaid"));
                result = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /** 根据诊所号、医生姓名和密码加载诊所信息 */
    public static synchronized boolean loadClinicByDoctor(Context context, String dentalId,
            String doctorName, String password, ClinicInfo clinic){
        boolean result = false;
        try {
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("funcid", 0x17f4);
            jsonParam.put("dentalid", dentalId);
            jsonParam.put("doctorname", doctorName);
            jsonParam.put("password", password);
            String jsonResult = AsyncRequestTask.postJson(context, ApiInterface.getURL(),
                    jsonParam, true);
            if (jsonResult != null) {
                JSONObject jsonObject = new JSONObject(jsonResult);
                JSONObject record = jsonObject.getJSONArray("records").getJSONObject(0);
                clinic.setClinicid(record.getString("clinicid"));
                clinic.setKoalaid(record.getString("koalaid"));
                result = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /** 演示账号 */
    public static synchronized boolean enableSimulateMode(Context context) {
        boolean result = false;
        try {
            JSONObject param = new JSONObject();
            param.put("funcid", 0xa3);
            // Sends a fixed child user id; on success only the in-memory flag of the session user
            // is set to 1, with no call here to save the session.
            param.put("childuserid", "588888");
            String jsonResult = AsyncRequestTask.postJson(context, ApiInterface.getURL(), param,
                    true);
            if (jsonResult != null) {
                UserInfo userInfo = UserSession.getUserInfo();
                userInfo.setHassimulate(1);
                result = true;
            }
        } catch (JSONException e) {e.printStackTrace(); }
        return result;
    }

    /** 更新诊所信息（provinceId、cityId 不参与请求） */
    public static synchronized boolean updateClinicInfo(Context context, String dentalName,
            String contact, String provinceId, String cityId, String mobile,
            String address, String province, String city, String area){
        // Success means only a non-null reply; the session's clinic objects are not updated here.
        boolean result = false;
        try {
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("funcid", 0x17fa);
            jsonParam.put("clinicname", dentalName);
            jsonParam.put("contact", contact);
            jsonParam.put("province", province);
            jsonParam.put("city", city);
            jsonParam.put("area", area);
            jsonParam.put("mobile", mobile);
            jsonParam.put("address", address);
            String jsonResult = AsyncRequestTask.postJson(context, ApiInterface.getURL(),
                    jsonParam, true);
            if (jsonResult != null) {
                result = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /** 获取同一个连锁门店的所有诊所(包括自身) */
    public static synchronized List<ClinicInfo> getChainClinics(Context context) {
        // Builds one ClinicInfo per record of the store endpoint's reply; the list is never null,
        // and missing fields become empty strings because optString is used.
        ArrayList<ClinicInfo> chainClinicIds = new ArrayList<ClinicInfo>(1);
        try {
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("funcid", 0xc38e9);
            // Requires a current clinic and user in the session; the current clinic's koalaid is
            // sent as the doctor id.
            jsonParam.put("clinicid", UserSession.getCurrentClinic().getClinicid());
            jsonParam.put("doctorid", UserSession.getCurrentClinic().getKoalaid());
            jsonParam.put("session", UserSession.getUserInfo().getSession());
            Logger.errorTagged("tag", "----getChainClinicids----");
            String jsonResult = AsyncRequestTask.postJson(context, ApiInterface.getStoreBaseURL(),
                    jsonParam,true);
            if (jsonResult != null) {
                JSONObject json = new JSONObject(jsonResult);
                JSONArray jsonArray = json.getJSONArray("records");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject JsonObject = jsonArray.getJSONObject(i);
                    ClinicInfo clinic = new ClinicInfo();
                    clinic.setClinicid(JsonObject.optString("clinicid"));
                    clinic.setName(JsonObject.optString("clinicname"));
                    clinic.setKoalaid(JsonObject.optString("doctorid"));
                    clinic.setDentalid(JsonObject.optString("dentalid"));
                    // Every chain clinic gets product version 3 whatever the reply says.
                    clinic.setProductversion(3);
                    chainClinicIds.add(clinic);
                }
            }
        } catch (JSONException e) {}
        // A JSONException is dropped without printing, so the caller gets whatever entries were
        // added before it, possibly none.
        return chainClinicIds;
    }

    /**
     * 加载指定诊所的启动页广告
     *
     * @param clinicUniqueId 诊所ID
     * @return 处理是否正常
     */
    public static synchronized boolean loadAdvertisements(Context context, String userId,
            String clinicUniqueId) {
        boolean result = false;
        // Both ids must be non-empty; otherwise the request is skipped and false returned.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(clinicUniqueId)) {
            //用户ID或诊所ID为空时不处理
            return result;
        }
        try {
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("funcid", 0x27e5);
            jsonParam.put("clinicuniqueid", clinicUniqueId);
            jsonParam.put("appuserid", userId);
            String jsonResult = AsyncRequestTask.postJson(context, ApiInterface.getURL(),
                    jsonParam, false);
            if (jsonResult != null) {
                JSONObject json = new JSONObject(jsonResult);
                JSONObject jsonAdv1;
                JSONObject jsonAdv2;
                // The clinic must already be known to the session, for example after
                // syncClinicList; otherwise the result is false and nothing is stored.
                ClinicInfo clinic = UserSession.getClinicById(clinicUniqueId);
                if (clinic == null) {
                    return false;
                }
                //主推广
                try {
                    // A missing or malformed "mainadv" becomes an empty object, so an empty
                    // advertisement is still built, attached and cached as "{}".
                    jsonAdv1 = json.getJSONObject("mainadv");
                } catch (Exception e1) {
                    jsonAdv1 = new JSONObject();
                }
                AdvertisBean advMain = new AdvertisBean();
                advMain.fromJson(context, jsonAdv1, clinicUniqueId, 1);
                // The raw JSON is then cached under the session user's id, the clinic id and "ad1"
                // concatenated, e.g. user "u1" and clinic "c9" give "u1c9ad1"; the userId argument
                // is not used for the key.
                clinic.setMainadv(advMain);
                //更新本地配置信息
                CommonUtils.putInfoConfigString(context,
                        UserSession.getUserInfo().getUserid() + clinicUniqueId + "ad1",
                        jsonAdv1.toString());

                //次推广
                try {
                    // Same fallback for "subadv", built with slot 2 and cached under the "ad2"
                    // key.
                    jsonAdv2 = json.getJSONObject("subadv");
                } catch (Exception e1) {
                    jsonAdv2 = new JSONObject();
                }
                AdvertisBean advSub = new AdvertisBean();
                advSub.fromJson(context, jsonAdv2, clinicUniqueId, 2);
                clinic.setSubadv(advSub);
                //更新本地配置信息
                CommonUtils.putInfoConfigString(context,
                        UserSession.getUserInfo().getUserid() + clinicUniqueId + "ad2",
                        jsonAdv2.toString());
                result = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 同步诊所列表，成功返回true
     */
    public static synchronized boolean syncClinicList(Context context) {
        // result starts true and is cleared only by a null reply or a JSONException.
        boolean result = true;
        try {
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("funcid", 0x98);
            String jsonResult = AsyncRequestTask.postJson(context, ApiInterface.getURL(),
                    jsonParam, false);
            if (jsonResult == null) {
                return false;
            }
            JSONObject jsonClinics = new JSONObject(jsonResult);
            JSONArray array = jsonClinics.getJSONArray("records");
            int length = array.length();
            // The list is cleared before parsing, so an exception midway leaves it partly filled
            // and skips the refresh, sort and user flags below.
            UserSession.getClinicList().clear();
            for (int i = 0; i < length; i++) {
                ClinicInfo clinic = new ClinicInfo();
                ClinicInfoParser.parseClinicInfo(array.getJSONObject(i), clinic);
                ClinicInfoParser.loadAdvertisements(context, clinic);
                UserSession.getClinicList().add(clinic);
            }
            UserSession.refreshCurrentClinic();
            //按照汉字拼音排序
            ArrayList<ClinicInfo> clinicList = UserSession.getClinicList();
            if (clinicList.size() > 1) {
                // Names are converted to pinyin and compared with a Chinese-locale Collator; a
                // null entry compares as an empty name, and lists of zero or one clinic are left
                // unsorted.
                final Comparator<Object> com = Collator
                        .getInstance(Locale.CHINA);
                Collections.sort(clinicList, new Comparator<ClinicInfo>() {
                    @Override
                    public int compare(ClinicInfo lhs,
                            ClinicInfo rhs) {
                        String left = lhs == null ? "": lhs.getName();
                        String right = rhs == null ? "": rhs.getName();
                        return com.compare(PinyinUtils.toPinyin(left),
                                PinyinUtils.toPinyin(right));
                    }
                });
            }
            UserInfo userInfo = UserSession.getUserInfo();
            // getInt throws if either flag is missing, which returns false although the clinic
            // list has already been replaced.
            userInfo.setHassimulate(jsonClinics.getInt("hassimulate"));
            userInfo.setResetpassword(jsonClinics.getInt("resetpassword"));
            UserSession.startResetPasswordIfNeeded(context);
        } catch (JSONException e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    /** 自定义诊所二维码获取 */
    public static synchronized String getClinicQrUrl(Context context, String clinicid) {
        try {
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("funcid", 0xdca);
            jsonParam.put("clinicid", clinicid);
            String jsonResult = AsyncRequestTask.postJson(context, ApiInterface.getURL(),
                    jsonParam, true);
            if (jsonResult != null) {
                JSONObject jsonObject = new JSONObject(jsonResult);
                JSONArray jsonArray = jsonObject.getJSONArray("records");
                return jsonArray.getJSONObject(0).getString("qr_url");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 切换当前诊所，成功返回true
     */
    public static synchronized boolean switchClinic(Context context, String clinicId, String userId) {
        boolean result = false;
        try {
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("funcid", 0x7b);
            jsonParam.put("clinicid", clinicId);
            // The userId argument is sent under the koalaid key.
            jsonParam.put("koalaid", userId);
            String jsonResult = AsyncRequestTask.postJson(context,
                    ApiInterface.getURL(), jsonParam, true);
            if (jsonResult != null) {
                ClinicInfo clinic = UserSession.getClinicById(clinicId);
                UserSession.removeClinic(context, clinic);
                result = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /** 加载诊所的收费类型，以";"连接后存入当前诊所 */
    public static synchronized boolean loadAmountTypeList(Context context) {
        boolean result = false;
        try {
            // The current clinic is read once and the joined names are written back into that same
            // object.
            ClinicInfo clinic = UserSession.getCurrentClinic();
            JSONObject param = new JSONObject();
            // This funcid is written in decimal, unlike the others.
            param.put("funcid", 6005);
            param.put("clinicid", clinic.getClinicid());
            param.put("dictionarytype", "AmountType");
            String jsonResult = AsyncRequestTask.postJson(context, ApiInterface.getURL(), param,
                    true);
            if (jsonResult != null) {
                JSONArray records = new JSONObject(jsonResult).getJSONArray("records");
                String[] names = new String[records.length()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = records.getJSONObject(i).getString("dictionaryname");
                }
                // Names join in reply order, e.g. "A" and "B" give "A;B", and an empty array gives
                // an empty string; a record without dictionaryname throws before this line,
                // leaving the clinic unchanged.
                clinic.setAmounttypelist(TextUtils.join(";", names));
                result = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
