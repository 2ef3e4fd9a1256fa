/*
 * Holds the logged-in user's session in static memory: the user record, the clinic list, the
 * current, primary and selected clinics, and the current clinic's doctor list with its derived
 * lookups. Login (parseUserInfo) or app restart (restoreSession) fills this state, saveUserInfo
 * and saveDoctorList write it to config strings, and clearSession empties it. Most reads go
 * through getCurrentClinic, which falls back to the first clinic when no current id is set and
 * returns the primary clinic instead whenever that one has an id. Doctor queries read
 * temporaryDoctorList when it is non-empty, otherwise doctorList, and filter by stopped flag,
 * privilege text, duty text or comma-separated id lists. Switching clinics clears doctorList and
 * sortLettersMap, so callers must reload doctors afterwards.
 */
package com.jalraria.doctor.app.dao;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.A16_AssociateClinicByDentalidActivity;
import com.jalraria.doctor.app.activity.A5_BindMobileActivity;
import com.jalraria.doctor.app.activity.A7_ChangePwdActivity;
import com.jalraria.doctor.app.activity.F7_AddClinicActivity;
import com.jalraria.doctor.app.activity.PCDescActivity;
import com.jalraria.doctor.app.basedata.MyApplication;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.bean.UserInfo;
import com.jalraria.doctor.app.service.PushIntentService;
import com.jalraria.doctor.app.utils.ActivityStatTracker;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.SortLetterComparator;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.res.util.PinyinUtils;
import app.res.util.ToastUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 对象的单例模型,这里的数据数据对象都是内存中的
// 该类管理用户数据，诊所数据，医生数据
public class UserSession {


    /**
     * Every clinic of the logged-in account, sorted by the pinyin of the clinic name in
     * parseUserInfo; getClinicList and removeClinic hand out this very list, so callers' changes
     * act on the session.
     */
    private static ArrayList<ClinicInfo> clinicList = new ArrayList<ClinicInfo>();
    /**
     * Clinics picked by the user; getPrimaryClinic falls back to its first entry, and
     * setSelectedClinics swaps the reference rather than copying entries.
     */
    private static List<ClinicInfo> selectedClinics = new ArrayList<ClinicInfo>();
    /**
     * Created lazily by getUserInfo; restoreSession replaces it with whatever Gson parses from the
     * stored string.
     */
    private static UserInfo userInfo = null;
    /**
     * The clinic being viewed; its id is written under "current_clinicid" by switchCurrentClinic,
     * saveUserInfo and clearSession, and read back by restoreSession.
     */
    private static ClinicInfo currentClinic = null;
    /**
     * When it holds a non-empty clinic id, getCurrentClinic returns it instead of currentClinic;
     * clearPrimaryClinic sets it to an empty ClinicInfo to switch that override off.
     */
    private static ClinicInfo primaryClinic = null;

    /**
     * Doctors of the current clinic, sorted by SortLetterComparator in restoreSession; cleared
     * together with sortLettersMap whenever the current clinic changes.
     */
    private static ArrayList<DoctorInfo> doctorList = new ArrayList<DoctorInfo>();
    /**
     * Set of sort letters present in doctorList, each letter stored as both key and value, e.g. a
     * doctor with letter "Z" adds "Z" -> "Z".
     */
    private static HashMap<String, String> sortLettersMap = new HashMap<String, String>();

    /**
     * Cleared together with temporaryDoctorList when getPrimaryClinic falls back to a selected
     * clinic, and on clearSession.
     */
    private static HashMap<String, String> doctorNameCache = new HashMap<String, String>();
    /**
     * When non-empty it takes the place of doctorList in getActiveDoctorList, in getDoctorById's
     * first pass, and in every query built on them.
     */
    private static ArrayList<DoctorInfo> temporaryDoctorList = new ArrayList<DoctorInfo>();


    /**
     * Returns the live list, so a caller's add or remove changes the selection directly.
     */
    public synchronized static List<ClinicInfo> getSelectedClinics() {
        return selectedClinics;
    }


    public synchronized static void setSelectedClinics(List<ClinicInfo> selectedClinics) {
        UserSession.selectedClinics = selectedClinics;
    }


    /**
     * @Description: 获取选择的诊所id，用逗号分割
     * @return String 诊所id,多个用逗号分割
     */
    public synchronized static String getSelectedClinicIds() {

        // Each id is prefixed with a comma and the leading comma is stripped at the end: clinics
        // 12 and 34 give ",12,34" then "12,34"; an empty selection gives "".
        List<ClinicInfo> list = getSelectedClinics();
        String ids = "";
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ids = ids + "," + list.get(i).getClinicid();
        }
        ids = ids.replaceFirst(",", "");
        return ids;
    }

    /**
     * @Title: removeClinic
     * @Description: 删除诊所，如果删除了当前诊所，则切换到第一个诊所
     * @param context 上下文
     * @param clinicInfo 诊所信息
     * @return ArrayList<ClinicInfo> 方法返回值
     */
    public synchronized static ArrayList<ClinicInfo> removeClinic(Context context,
            ClinicInfo clinicInfo) {

        // A null clinic leaves everything as it is and just returns the list.
        if (clinicInfo != null) {
            // List.remove matches by ClinicInfo.equals, while the current and primary checks below
            // compare clinic ids.
            clinicList.remove(clinicInfo);
            selectedClinics.remove(clinicInfo);
            // 如果删除了当前诊所，则切换到第一个诊所
            if (clinicInfo.getClinicid().equals(currentClinic.getClinicid())) {
                // currentClinic is nulled first; with no clinics left it stays null until
                // getCurrentClinic or getUserInfo fill it again, otherwise switchCurrentClinic
                // stores the first clinic's id and drops the doctor data.
                currentClinic = null;
                if (clinicList.size() > 0) {
                    switchCurrentClinic(context, clinicList.get(0));
                }
            }

            // The new primary is the first remaining selected clinic if that id still exists in
            // clinicList, else the first clinic of clinicList.
            if (clinicInfo.getClinicid().equals(primaryClinic.getClinicid())) {
                primaryClinic = null;
                if (selectedClinics.size() > 0) {
                    if (getClinicById(selectedClinics.get(0).getClinicid()) != null) {
                        setPrimaryClinic(selectedClinics.get(0));
                    }
                    else {
                        setPrimaryClinic(clinicList.get(0));
                    }
                }

                // Covers the case with no selected clinics left: the first remaining clinic
                // becomes primary.
                if (primaryClinic == null && clinicList.size() > 0) {
                    setPrimaryClinic(clinicList.get(0));
                }

            }

        }
        // The live clinic list after removal, not a copy.
        return clinicList;
    }


    /**
     * @Title: startResetPasswordIfNeeded
     * @Description: 开始重设密码
     * @param context 上下文
     * @return boolean 方法返回值
     */
    public static synchronized boolean startResetPasswordIfNeeded(Context context) {
        // Only a resetpassword value of exactly 1 opens the change-password screen; a true return
        // tells the caller that screen was already started.
        if (getUserInfo().getResetpassword() == 1) {
            Intent changeIntent = new Intent();
            changeIntent.setClass(context, A7_ChangePwdActivity.class);
            changeIntent.putExtra("is_reset_pwd", true);
            context.startActivity(changeIntent);
            return true;
        }
        return false;
    }

    /**
     * @Description: 登录后检查需要跳转的界面
     * @param context 上下文
     * @return Intent 不需要跳转时返回null
     */
    public static synchronized Intent getLoginRequiredIntent(Context context) {
        // Rules are checked in a fixed order and the first that matches wins: no bound mobile,
        // then userstatus 0, then resetpassword 1, then no clinics. E.g. a user with a bound
        // mobile, userstatus 1, resetpassword 0 and no clinics gets F7_AddClinicActivity with
        // is_can_back false.
        Intent intent = new Intent();
        boolean needJump = false;
        if (TextUtils.isEmpty(getUserInfo().getBindmobile())) {
            intent.setClass(context, A5_BindMobileActivity.class);
            intent.putExtra("islogin", true);
            // The isnext flag is added only on the bind-mobile path, and only when the account has
            // no clinics yet.
            if (getClinicList().size() == 0) {
                intent.putExtra("isnext", true);
            }
            needJump = true;
        }
        else if (getUserInfo().getUserstatus() == 0) {
            intent.setClass(context, A16_AssociateClinicByDentalidActivity.class);
            intent.putExtra("islogin", true);
            needJump = true;
        }
        else if (getUserInfo().getResetpassword() == 1) {
            intent.setClass(context, A7_ChangePwdActivity.class);
            intent.putExtra("is_reset_pwd", true);
            needJump = true;
        }
        else if (getClinicList().size() == 0) {
            intent.setClass(context, F7_AddClinicActivity.class);
            intent.putExtra("is_can_back", false);
            needJump = true;
        }
        // Null means the user may go straight on; otherwise the caller starts the returned intent.
        return needJump ? intent : null;
    }

    /**
     * @Title: showDemoClinicUnavailable
     * @Description: 显示演示诊所不可用
     * @param context 上下文
     */
    public static synchronized void showDemoClinicUnavailable(Context context) {
        // 显示PC端下载与激活诊所界面
        Intent intent = new Intent();
        // Opens PCDescActivity titled with the activate_clinic string, then shows a toast with a
        // fixed message.
        intent.setClass(context, PCDescActivity.class);
        intent.putExtra("title", context.getString(R.string.activate_clinic));
        intent.putExtra("ishasadd", true);

        context.startActivity(intent);

        // 通知演示诊所不可用
        ToastUtils.show(context,
                "\u6f14\u793a\u8bca\u6240\u4e0d\u63d0\u4f9b\u6b64\u529f\u80fd\uff0c\u8bf7\u5173\u8054PC\u7aef\u8bca\u6240\u6216\u6dfb\u52a0\u865a\u62df\u8bca\u6240\u624d\u80fd\u8fdb\u884c\u6b64\u64cd\u4f5c",
                1);

    }


    /**
     * @Title: noClinicHasPc
     * @Description: 是否没有安装PC端的诊所
     * @return boolean 方法返回值
     */
    public static synchronized boolean noClinicHasPc() {
        // Returns true for an empty clinic list as well, since the loop then never finds an
        // installedpc of 1.
        for (ClinicInfo clinic : clinicList) {
            if (clinic.getInstalledpc() == 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * @Title: isDemoClinic
     * @Description: 是否为演示诊所
     * @return boolean 方法返回值
     */
    public static boolean isDemoClinic() {

        // Reads currentClinic directly instead of calling getCurrentClinic, so the primary clinic
        // override does not apply here; no current clinic means not a demo.
        if (currentClinic == null) {
            return false;
        }

        String clinicid = "";
        String bindmobile = "";
        if (currentClinic != null) {
            clinicid = currentClinic.getClinicid();
        }
        if (userInfo != null) {
            bindmobile = userInfo.getBindmobile();
        }

        // 演示用户
        if (!TextUtils.isEmpty(bindmobile) && bindmobile.equals("7777777")) {
            // The bound-mobile test runs before the clinic test, so that account is never treated
            // as demo even on the listed clinics.
            return false;
        }

        // 演示诊所
        // 现在有2个演示诊所: 48888, 49999
        if (!TextUtils.isEmpty(clinicid) && (clinicid.equals("48888") || clinicid.equals("49999"))) {
            // Clinic ids are compared as exact strings against the two listed values.
            return true;
        }

        return false;
    }

    public synchronized static void clearPrimaryClinic() {
        // Uses an empty ClinicInfo rather than null because setPrimaryClinic ignores null; its
        // empty id also turns off the override in getCurrentClinic.
        setPrimaryClinic(new ClinicInfo());
    }

    public synchronized static void setPrimaryClinic(ClinicInfo clinic) {
        // A null argument is ignored, so the primary clinic cannot be set to null through this
        // method.
        if (clinic == null) {
            return;
        }
        primaryClinic = clinic;
    }


    /**
     * Rebinds currentClinic to the clinicList instance with the same id, e.g. after the list was
     * parsed again; if that id is gone, it falls back to the first clinic and drops doctor data.
     */
    public synchronized static void refreshCurrentClinic() {

        if (currentClinic == null) {
            currentClinic = new ClinicInfo();
        }

        // getCurrentClinic may fill currentClinic with the first clinic here, and may return
        // primaryClinic; its id is used only when currentClinic still has none.
        ClinicInfo tmpCurrentClinic = getCurrentClinic();

        String currentClinicId = currentClinic.getClinicid();
        boolean isExits = false;

        if (TextUtils.isEmpty(currentClinicId) && tmpCurrentClinic != null
                && !TextUtils.isEmpty(tmpCurrentClinic.getClinicid())) {
            currentClinicId = tmpCurrentClinic.getClinicid();
        }

        if (!TextUtils.isEmpty(currentClinicId)) {
            for (ClinicInfo clinic : clinicList) {
                // The loop does not break, so when ids repeat the last matching clinic wins.
                if (clinic.getClinicid().equals(currentClinicId)) {
                    currentClinic = clinic;
                    isExits = true;
                }
            }

            // The old id no longer exists, so doctor data belonging to it is dropped and
            // getCurrentClinic picks the first clinic.
            if (!isExits) {
                doctorList.clear();
                sortLettersMap.clear();
                currentClinic = null;
                getCurrentClinic();
            }

        }
        else {
            getCurrentClinic();
        }
    }

    /**
     * @Title: switchCurrentClinic
     * @Description: 切换当前访问的诊所
     * @param context 上下文
     * @param clinic 方法返回值
     */
    public synchronized static void switchCurrentClinic(Context context, ClinicInfo clinic) {
        // A null clinic leaves the current clinic and doctor data unchanged.
        if (clinic == null) {
            return;
        }
        currentClinic = clinic;
        // Persisting the id lets restoreSession reselect this clinic after a restart.
        CommonUtils.putInfoConfigString(context, "current_clinicid", clinic.getClinicid());
        // 切换诊所时，切换医生数据
        doctorList.clear();
        sortLettersMap.clear();
    }

    public static String getCacheKey(String value) {

        // An empty value gives an empty key with no user or clinic prefix.
        if (TextUtils.isEmpty(value)) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        // Parts are joined without a separator: userid "u1", clinic id "7" and value "list" give
        // "u17list"; getCurrentClinic means the primary clinic's ids are used when one is set.
        sb.append(getCurrentClinic().getUserid()).append(getCurrentClinic().getClinicid()).append(value);

        return sb.toString();
    }


    public static UserInfo getUserInfo() {
        // Double-checked creation of userInfo; the clinic holders below are filled with empty
        // ClinicInfo objects so later code can call getClinicid on them without a null check.
        if (userInfo == null) {
            synchronized (UserSession.class) {
                if (userInfo == null) {
                    userInfo = new UserInfo();
                }
            }
        }
        if (currentClinic == null) {
            currentClinic = new ClinicInfo();
        }

        if (primaryClinic == null) {
            primaryClinic = new ClinicInfo();
        }

        return userInfo;
    }

    public static UserInfo getCurrentUser() {
        return getUserInfo();
    }

    public static UserInfo current() {
        return getUserInfo();
    }

    public synchronized static ArrayList<ClinicInfo> getClinicList() {
        return clinicList;
    }

    public synchronized static ClinicInfo getPrimaryClinic() {
        // When the primary clinic has no id, the first selected clinic takes over and the
        // temporary doctor list and name cache are cleared; with nothing selected it returns
        // primaryClinic as it is.
        if (primaryClinic == null || TextUtils.isEmpty(primaryClinic.getClinicid())) {
            if (selectedClinics.size() != 0) {
                primaryClinic = selectedClinics.get(0);
                temporaryDoctorList.clear();
                doctorNameCache.clear();
            }
        }
        return primaryClinic;
    }

    public synchronized static ClinicInfo getCurrentClinic() {
        // With no current id, the first clinic becomes current and the doctor data is dropped;
        // with an empty clinicList currentClinic stays an empty ClinicInfo.
        if (currentClinic == null || TextUtils.isEmpty(currentClinic.getClinicid())) {
            currentClinic = new ClinicInfo();
            if (clinicList.size() != 0) {
                currentClinic = clinicList.get(0);
                // 切换诊所时，切换医生数据
                doctorList.clear();
                sortLettersMap.clear();
            }
        }
        // The primary clinic overrides the current one: with current A and primary B having an id,
        // this returns B while currentClinic still holds A.
        if (primaryClinic != null && !TextUtils.isEmpty(primaryClinic.getClinicid())) {
            return primaryClinic;
        }
        return currentClinic;
    }

    public static ClinicInfo getClinicInfo() {
        return getCurrentClinic();
    }

    public static ClinicInfo getClinic() {
        return getCurrentClinic();
    }

    public synchronized static ClinicInfo getClinicById(String id) {
        // Returns null for an empty id or an id not in clinicList; the first clinic with a
        // matching id wins.
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        for (ClinicInfo clinic : clinicList) {
            if (clinic.getClinicid().equals(id)) {
                return clinic;
            }
        }
        return null;
    }

    public final static ClinicInfo resolveClinic(Object clinicObj) {
        final ClinicInfo clinic;
        // A ClinicInfo argument is returned as given, even if it is not in clinicList.
        if (clinicObj != null && clinicObj instanceof ClinicInfo) {
            clinic = (ClinicInfo) clinicObj;
        }
        else if (clinicObj instanceof String) {
            String clinicId = (String) clinicObj;
            // A String is taken as a clinic id and looked up in clinicList.
            clinic = !TextUtils.isEmpty(clinicId) ? UserSession.getClinicById(clinicId) : null;
        }
        else {
            // Null and any other type fall straight back to getCurrentClinic.
            return getCurrentClinic();
        }
        // An unknown or empty id falls back to the primary clinic when it has an id, else to
        // getCurrentClinic; e.g. id "99" not in the list with no primary set returns the current
        // clinic.
        if (clinic == null) {
            ClinicInfo primaryClinic = getPrimaryClinic();
            if (primaryClinic != null && !TextUtils.isEmpty(primaryClinic.getClinicid())) {
                return primaryClinic;
            }
            return getCurrentClinic();
        }
        return clinic;
    }

    public synchronized static ClinicInfo getClinicOrCurrent(String clinicId) {
        // An empty id, or an id not in clinicList, gives the current clinic rather than null.
        if (TextUtils.isEmpty(clinicId)) {
            return getCurrentClinic();
        }
        for (ClinicInfo clinic : clinicList) {
            if (clinic.getClinicid().equals(clinicId)) {
                return clinic;
            }
        }
        return getCurrentClinic();
    }

    public synchronized static ArrayList<DoctorInfo> getDoctorList() {
        return doctorList;
    }

    public synchronized static DoctorInfo getDoctorById(String id) {

        // Never returns null: an empty or unknown id yields a fresh empty DoctorInfo.
        if (TextUtils.isEmpty(id)) {
            return new DoctorInfo();
        }

        // The temporary list is searched first, so its entry shadows a doctorList entry with the
        // same id.
        for (DoctorInfo doctor : temporaryDoctorList) {
            if (id.equals(doctor.getDoctorid())) {
                return doctor;
            }
        }

        for (DoctorInfo doctor : doctorList) {
            if (id.equals(doctor.getDoctorid())) {
                return doctor;
            }
        }
        return new DoctorInfo();
    }

    public static ArrayList<DoctorInfo> getActiveDoctorList() {
        // Returns the live list itself; the temporary list is used as soon as it holds one doctor.
        if (temporaryDoctorList.size() < 1) {
            return doctorList;
        }

        return temporaryDoctorList;
    }

    public synchronized static ArrayList<DoctorInfo> getTemporaryDoctorList() {
        return temporaryDoctorList;
    }

    public synchronized static HashMap<String, String> getDoctorNameCache() {
        return doctorNameCache;
    }

    public synchronized static HashMap<String, String> getSortLettersMap() {
        return sortLettersMap;
    }

    public synchronized static ArrayList<DoctorInfo> getActiveDoctors() {
        // A new list each call holding the same DoctorInfo objects; only doctors whose stopped
        // value is 0 are kept.
        ArrayList<DoctorInfo> list = new ArrayList<DoctorInfo>();
        for (DoctorInfo info : getActiveDoctorList()) {
            if (info.getStopped() == 0) {
                list.add(info);
            }
        }
        return list;
    }

    public synchronized static ArrayList<DoctorInfo> getActiveDoctorsByPrivilege(int privilege) {
        // Privilege 0 means no privilege filter, only the stopped check.
        if (privilege == 0) {
            return getActiveDoctors();
        }


        ArrayList<DoctorInfo> list = new ArrayList<DoctorInfo>();
        for (DoctorInfo info : getActiveDoctorList()) {
            // The test is a substring match on the privileges text, so privilege 2 matches "1,2"
            // and also "12".
            if (info.getStopped() == 0 && info.getPrivileges().contains(privilege + "")) {
                list.add(info);
            }
        }
        return list;
    }

    public synchronized static ArrayList<DoctorInfo> getDoctorsInPrimaryScope(String doctorIds,
            int privilege) {
        ArrayList<DoctorInfo> list = new ArrayList<DoctorInfo>();
        // The primary clinic's koalaid is added to the id list, e.g. "5,8" and koalaid "3" give
        // "5,8,3"; unlike the by-privilege methods, privilege 0 has no shortcut here and needs "0"
        // in the privileges text.
        String fundamentIds = doctorIds + "," + primaryClinic.getKoalaid();
        for (DoctorInfo info : getActiveDoctorList()) {
            if (info.getStopped() == 0 && (containsId(fundamentIds, info.getDoctorid())
                    && info.getPrivileges().contains(privilege + ""))) {
                list.add(info);
            }
        }
        return list;
    }

    public synchronized static ArrayList<DoctorInfo> getDoctorsInScope(String members,
            String koalaId, int privilege) {
        ArrayList<DoctorInfo> list = new ArrayList<DoctorInfo>();
        // Same filter as getDoctorsInPrimaryScope, but the extra id is the koalaId argument
        // instead of the primary clinic's.
        String fundamentIds = members + "," + koalaId;
        for (DoctorInfo info : getActiveDoctorList()) {
            if (info.getStopped() == 0 && (containsId(fundamentIds, info.getDoctorid())
                    && info.getPrivileges().contains(privilege + ""))) {
                list.add(info);
            }
        }
        return list;
    }


    public synchronized static ArrayList<DoctorInfo> getDoctorsByPrivilege(int privilege) {
        // 获取正在使用中的
        if (privilege == 0) {
            // Privilege 0 returns every active doctor; unlike getActiveDoctorsByPrivilege this
            // method reads doctorList only and ignores the temporary list.
            return getAllActiveDoctors();
        }

        ArrayList<DoctorInfo> list = new ArrayList<DoctorInfo>();
        for (DoctorInfo info : doctorList) {
            if (info.getStopped() == 0 && info.getPrivileges().contains(privilege + "")) {
                list.add(info);
            }
        }
        return list;
    }

    public synchronized static ArrayList<DoctorInfo> getAllActiveDoctors() {
        ArrayList<DoctorInfo> list = new ArrayList<DoctorInfo>();
        for (DoctorInfo info : doctorList) {
            if (info.getStopped() == 0) {
                list.add(info);
            }
        }
        return list;
    }


    public synchronized static ArrayList<DoctorInfo> getDoctorsInList(String memberids,
            int privilege) {
        ArrayList<DoctorInfo> list = new ArrayList<DoctorInfo>();
        // Uses currentClinic's koalaid read directly, not through getCurrentClinic, and reads
        // doctorList only.
        String fundamentIds = memberids + "," + currentClinic.getKoalaid();
        for (DoctorInfo info : doctorList) {
            if (info.getStopped() == 0 && (containsId(fundamentIds, info.getDoctorid())
                    && info.getPrivileges().contains(privilege + ""))) {
                list.add(info);
            }
        }
        return list;
    }

    private static boolean containsId(String ids, String id) {
        // Null on either side means no match.
        if (ids == null || id == null) {
            return false;
        }
        // Pieces are split on commas and trimmed, then compared exactly: "5, 8" contains "8",
        // while "58" does not contain "5".
        for (String s : ids.split(",")) {
            if (s.trim().equals(id)) {
                return true;
            }
        }
        return false;
    }

    public synchronized static ArrayList<DoctorInfo> getDoctorsNotInList(String memberids,
            int privilege) {
        ArrayList<DoctorInfo> list = new ArrayList<DoctorInfo>();
        // The complement of getDoctorsInList among active doctors with the privilege: members and
        // the current clinic's koalaid are left out.
        String fundamentIds = memberids + "," + currentClinic.getKoalaid();
        for (DoctorInfo info : doctorList) {
            if (info.getStopped() == 0 && !containsId(fundamentIds, info.getDoctorid())
                    && info.getPrivileges().contains(privilege + "")) {
                list.add(info);
            }
        }
        return list;
    }

    /**
     * @Title: getDoctorsByDuty
     * @Description: 根据职务获取所有该职务的医生
     * @param duty 职务
     * @param isAccOrder 为true时从getActiveDoctorList()的列表中获取
     * @return ArrayList<DoctorInfo> 方法返回值
     */
    public synchronized static ArrayList<DoctorInfo> getDoctorsByDuty(int duty,
            boolean isAccOrder) {

        ArrayList<DoctorInfo> list = new ArrayList<DoctorInfo>();
        // Defaults to doctorList; isAccOrder switches to the active list, which may be the
        // temporary one.
        ArrayList<DoctorInfo> curList = doctorList;
        if (isAccOrder) {
            curList = getActiveDoctorList();
        }

        for (DoctorInfo info : curList) {
            if (info.getStopped() == 0) {
                // A duty value keeps doctors whose docduty contains the listed text: 500 looks for
                // 护士, 300 for 医生, 主任 or 院长, 200 for 前台, 主任 or 院长, 400 for 咨询师; any other value,
                // e.g. 0, keeps every active doctor.
                if (duty == 500) {
                    if (info.getDocduty().contains("护士")) {
                        list.add(info);
                    }
                }
                else if (duty == 300) {
                    // 主任 and 院长 match both 300 and 200, so such a doctor appears in both results.
                    if (info.getDocduty().contains("医生") || info.getDocduty().contains("主任")
                            || info.getDocduty().contains("院长")) {
                        list.add(info);
                    }
                }
                else if (duty == 200) {
                    if (info.getDocduty().contains("前台") || info.getDocduty().contains("主任")
                            || info.getDocduty().contains("院长")) {
                        list.add(info);
                    }
                }
                else if (duty == 400) {
                    if (info.getDocduty().contains("咨询师")) {
                        list.add(info);
                    }
                }
                else {
                    list.add(info);
                }

            }

        }
        return list;
    }

    public static synchronized DoctorInfo findDoctorByIdAndPrivilege(String doctorids,
            int privilege) {

        // An empty id list gives null without scanning.
        if (TextUtils.isEmpty(doctorids)) {
            return null;
        }

        // Returns the first active doctor, in doctorList order, whose id is in the list and whose
        // privileges text contains the value; null if none.
        for (DoctorInfo info : doctorList) {
            if (info.getStopped() == 0 && (containsId(doctorids, info.getDoctorid())
                    && info.getPrivileges().contains(privilege + ""))) {
                return info;
            }
        }

        return null;

    }


    public synchronized static ArrayList<DoctorInfo> searchDoctors(String key, int privilege) {
        // Returns null, not an empty list, when doctorList is empty, even if the temporary list
        // holds doctors.
        if (doctorList.size() == 0) {
            return null;
        }
        ArrayList<DoctorInfo> list = new ArrayList<DoctorInfo>();

        // The privilege argument is passed on as the duty code of getDoctorsByDuty, read from
        // doctorList.
        for (DoctorInfo info : getDoctorsByDuty(privilege, false)) {
            // Phone and name match case-sensitively; pinyin is compared lower-cased with
            // Locale.US, so key "Zh" matches pinyin "zhang".
            if (info.getDoctorphone().contains(key) || info.getDoctorname().contains(key)
                    || (info.getDoctorpinyin().toLowerCase(Locale.US)
                            .contains(key.toLowerCase(Locale.US)))) {
                list.add(info);
            }
        }
        return list;

    }

    public synchronized static ArrayList<DoctorInfo> searchDoctorsInScope(String key, int privilege,
            boolean showAll) {
        // Same null return as searchDoctors when doctorList is empty.
        if (doctorList.size() == 0) {
            return null;
        }
        ArrayList<DoctorInfo> list = new ArrayList<DoctorInfo>();

        ArrayList<DoctorInfo> curList = null;
        // showAll limits the search to the current clinic's senderid members plus its koalaid;
        // otherwise all active doctors with the privilege are searched.
        if (showAll) {
            curList = getDoctorsInList(currentClinic.getSenderid(), privilege);
        }
        else {
            curList = getDoctorsByPrivilege(privilege);
        }

        for (DoctorInfo info : curList) {
            if (info.getDoctorphone().contains(key) || info.getDoctorname().contains(key)
                    || (info.getDoctorpinyin().toLowerCase(Locale.US)
                            .contains(key.toLowerCase(Locale.US)))) {
                list.add(info);
            }
        }
        return list;

    }

    public static void clearSession(Context context) {
        // Notifications are cleared before the session data is dropped.
        PushIntentService.clearAllNotifications(context);
        // The current clinic id is stored before the wipe so the next login or restore can
        // reselect it.
        if (currentClinic != null && !TextUtils.isEmpty(currentClinic.getClinicid())) {
            CommonUtils.putInfoConfigString(context, "current_clinicid", currentClinic.getClinicid());
        }
        // getUserInfo also re-creates empty clinic holders if needed; the tracker is stopped only
        // when a user id exists.
        if (!TextUtils.isEmpty(getUserInfo().getUserid())) {
            ActivityStatTracker.getInstance(context).onStop();
        }

        if (clinicList != null) {
            clinicList.clear();
        }

        if (doctorList != null) {
            doctorList.clear();
        }
        if (sortLettersMap != null) {
            sortLettersMap.clear();
        }
        if (selectedClinics != null) {
            selectedClinics.clear();
        }
        temporaryDoctorList.clear();
        doctorNameCache.clear();
        // The primary clinic becomes an empty ClinicInfo; userInfo and currentClinic keep their
        // objects here.
        clearPrimaryClinic();
        ChatItemCache.clearAll();
    }

    public static void saveDoctorList(Context context) {
        try {
            // Any serialization or storage exception is swallowed, leaving the earlier stored
            // value.
            CommonUtils.putInfoConfigString(context, "current_doctorList",
                    MyApplication.mgson.toJson(doctorList).toString());
        } catch (Exception e) {}
    }

    public static void saveUserInfo(Context context) {
        // The session string is stored separately only when non-empty, so an empty session leaves
        // the previously stored one in place.
        if (userInfo != null) {
            CommonUtils.putInfoConfigString(context, "current_userinfo",
                    MyApplication.mgson.toJson(userInfo).toString());
            if (!TextUtils.isEmpty(userInfo.getSession())) {
                CommonUtils.putInfoConfigString(context, "current_session", userInfo.getSession());
            }
        }
        if (clinicList != null) {
            CommonUtils.putInfoConfigString(context, "current_cliniclist",
                    MyApplication.mgson.toJson(clinicList).toString());
        }
        if (currentClinic != null) {
            // Stores the current clinic's id, which may be empty.
            CommonUtils.putInfoConfigString(context, "current_clinicid", currentClinic.getClinicid());
        }

    }

    public static void restoreSession(Context context) {

        // 确保用户信息和诊所已初始化
        getUserInfo();

        // The getUserInfo call above leaves currentClinic non-null, which the id check after the
        // clinic loop relies on.
        String userStr = CommonUtils.getInfoConfigString(context, "current_userinfo");
        String cliniclistStr = CommonUtils.getInfoConfigString(context, "current_cliniclist");
        String clinicid = CommonUtils.getInfoConfigString(context, "current_clinicid");
        String doctorListStr = CommonUtils.getInfoConfigString(context, "current_doctorList");


        // userInfo is replaced by the parsed result rather than merged into.
        userInfo = MyApplication.mgson.fromJson(userStr, UserInfo.class);
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(cliniclistStr);
            int len = jsonArray.length();
            // An empty stored array leaves clinicList and currentClinic untouched.
            if (len > 0) {
                clinicList.clear();
                for (int i = 0; i < len; i++) {
                    JSONObject json = jsonArray.getJSONObject(i);
                    ClinicInfo info = new ClinicInfo();
                    ClinicInfoParser.parseClinicInfo(json, info);
                    ClinicInfoParser.loadAdvertisements(context, info);
                    // The clinic matching the stored current id becomes current; the first clinic
                    // is used when none matches.
                    if (!TextUtils.isEmpty(clinicid) && clinicid.equals(info.getClinicid())) {
                        currentClinic = info;
                    }
                    clinicList.add(info);
                }

                // 没有选中的诊所时默认使用第一个诊所
                if (TextUtils.isEmpty(currentClinic.getClinicid()) && clinicList.size() > 0) {
                    currentClinic = clinicList.get(0);
                }
            }
        } catch (JSONException e) {
            // A clinic parse failure is only printed; doctor restore below still runs.
            e.printStackTrace();
        }
        // 获取医生列表
        try {
            // If the stored text is not a JSON array the exception is swallowed and doctorList
            // keeps its content.
            jsonArray = new JSONArray(doctorListStr);
            int len = jsonArray.length();

            // Cleared before refilling so the restored list does not mix with old entries.
            doctorList.clear();
            sortLettersMap.clear();
            for (int i = 0; i < len; i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                DoctorInfo info = new DoctorInfo();
                info.fromEmployeeListJson(json);
                doctorList.add(info);
                // Records each doctor's sort letter as a key so the set of letters in use can be
                // looked up.
                sortLettersMap.put(info.getSortLetters(), info.getSortLetters());
            }
            // Sorts the live doctor list in place by sort letters.
            Collections.sort(getDoctorList(), new SortLetterComparator());
        } catch (Exception e) {}
    }

    public static synchronized void parseUserInfo(Context context, JSONObject json, String clinicId)
            throws Exception {
        // Ensures userInfo and the clinic holders exist before fields are set on them.
        getUserInfo();
        if (json == null) {
            return;
        }
        // Fields tested with has are optional and keep their old values when absent.
        if (json.has("jfxurl")) {
            userInfo.setJfxurl(json.getString("jfxurl"));
        }
        if (json.has("wesite")) {
            userInfo.setWesite(json.getString("wesite"));
        }
        if (json.has("wecollege")) {
            userInfo.setWecollege(json.getString("wecollege"));
        }

        if (json.has("wecollegeshare")) {
            userInfo.setCollegeshareurl(json.getString("wecollegeshare"));
        }

        if (json.has("wecollegetitle")) {
            userInfo.setCollegetitle(json.getString("wecollegetitle"));
        }

        if (json.has("wecollegedescribe")) {
            userInfo.setCollegedescribe(json.getString("wecollegedescribe"));
        }

        if (json.has("wecollegepicture")) {
            userInfo.setCollegepicture(json.getString("wecollegepicture"));
        }
        // From here fields are required: getString and getInt throw JSONException when a key is
        // missing, which aborts parsing with userInfo partly updated and the clinic list
        // unchanged.
        userInfo.setSession(json.getString("session"));

        userInfo.setUserid(json.getString("userid"));
        userInfo.setPassword(json.getString("password"));
        userInfo.setRole(json.getString("role"));
        userInfo.setFs(json.getString("fs"));
        userInfo.setImage(json.getString("image"));
        userInfo.setUsername(json.getString("username"));
        userInfo.setOpenid(json.getString("openid"));
        userInfo.setChatuserid(json.getString("chatuserid"));
        userInfo.setChatuserpassword(json.getString("chatuserpassword"));
        userInfo.setChatid(json.getString("chatid"));
        userInfo.setChatpassword(json.getString("chatpassword"));
        userInfo.setStatus(json.getInt("status"));
        userInfo.setBindmobile(json.getString("bindmobile"));
        // isprofessor is optional; only the value 1 marks the user as expert.
        userInfo.setIsexpert(1 == json.optInt("isprofessor"));
        userInfo.setBindemail(json.getString("bindemail"));
        userInfo.setUploadimage(json.getString("uploadimage"));
        userInfo.setHassimulate(json.getInt("hassimulate"));
        userInfo.setWalletsurplus(json.getString("walletsurplus"));
        userInfo.setUserstatus(json.getInt("userstatus"));
        userInfo.setResetpassword(json.getInt("resetpassword"));

        if (json.has("mainip")) {
            userInfo.setMainip(json.getString("mainip"));
        }

        if (json.has("priceurl")) {
            userInfo.setPriceurl(json.getString("priceurl"));
        }


        try {
            // These three fields are optional as a group: the first missing one skips the rest
            // without error.
            userInfo.setReporturl(json.getString("reporturl"));
            userInfo.setOriginalpassword(json.getString("originalpassword"));
            userInfo.setGesturepassword(json.getString("gesturepassword"));
        } catch (Exception e) {
        }

        // Only role "3" carries doctor fields; a failure there is ignored so the clinic list is
        // still parsed.
        if ("3".equals(json.getString("role"))) {
            // 解析医生信息
            try {
                parseDoctorUserInfo(json);
            } catch (Exception e) {}
        }

        // The clinic array is required and throws when absent.
        JSONArray jsonArray = json.getJSONArray("clinic");
        int len = jsonArray.length();
        // An empty clinic array keeps the previous clinicList and current clinic.
        if (len > 0) {
            clinicList.clear();

            for (int i = 0; i < len; i++) {
                JSONObject clinicjson = jsonArray.getJSONObject(i);
                ClinicInfo info = new ClinicInfo();
                ClinicInfoParser.parseClinicInfo(clinicjson, info);
                ClinicInfoParser.loadAdvertisements(context, info);
                // The clinic whose id matches the clinicId argument becomes current.
                if (!TextUtils.isEmpty(clinicId) && clinicId.equals(info.getClinicid())) {
                    currentClinic = info;
                }
                clinicList.add(info);
            }

            // a clinic of the account logged in before, which this account lacks, does not stay current
            ClinicInfo c = currentClinic;
            // contains uses ClinicInfo.equals; when no clinic was chosen or the old one is not in
            // the new list, the first clinic becomes current, or an empty ClinicInfo when the list
            // is empty.
            if (c == null || TextUtils.isEmpty(c.getClinicid()) || !clinicList.contains(c)) {
                if (clinicList.size() > 0) {
                    currentClinic = clinicList.get(0);
                } else {
                    currentClinic = new ClinicInfo();
                }
            }
        }

        // 按诊所名称排序
        if (clinicList.size() > 1) {
            // Names are turned into pinyin before the Chinese collator compares them; sorting
            // comes after the current clinic is chosen, so it does not change which clinic is
            // current.
            final Comparator collator = Collator.getInstance(Locale.CHINA);
            Collections.sort(clinicList, new Comparator<ClinicInfo>() {
                @Override
                public int compare(ClinicInfo lhs, ClinicInfo rhs) {
                    String lhsName = lhs == null ? "" : lhs.getName();
                    String rhsName = rhs == null ? "" : rhs.getName();
                    return collator.compare(PinyinUtils.toPinyin(lhsName), PinyinUtils.toPinyin(rhsName));
                }
            });
        }
    }

    /**
     * @Title: parseDoctorUserInfo
     * @Description: 解析医生信息
     * @param json json对象 方法返回值
     */
    private synchronized static void parseDoctorUserInfo(JSONObject json) throws JSONException {
        // Every field except maxdiscount is required; a missing key throws after the earlier
        // fields are already set, and parseUserInfo ignores that failure.
        userInfo.setDoctorid(json.getString("doctorid"));
        userInfo.setMaxdiscount(json.optInt("maxdiscount"));
        userInfo.setDepartment(json.getString("department"));
        userInfo.setGrade(json.getString("grade"));
        userInfo.setDuty(json.getString("duty"));
        userInfo.setPhone(json.getString("phone"));
        userInfo.setBirthday(json.getString("birthday"));
        userInfo.setAge(json.getString("age"));
        userInfo.setSex(json.getString("sex"));

        userInfo.setVideothumb(json.getString("videothumb"));
        userInfo.setVideo(json.getString("video"));

        userInfo.setPicture(json.getString("picture"));

        userInfo.setName(json.getString("name"));
        userInfo.setArea(json.getString("area"));
        userInfo.setOpenticket(json.getString("openticket"));

        userInfo.setCommentgood(json.getString("commentgood"));
        userInfo.setCommentbad(json.getString("commentbad"));
        userInfo.setCommentcommon(json.getString("commentcommon"));
        userInfo.setFansnum(json.getString("fansnum"));

        userInfo.setDefaultclinicname(json.getString("defaultclinicname"));
        userInfo.setDefaultclinicid(json.getString("defaultclinicid"));
        userInfo.setSignature(json.getString("signature"));
        userInfo.setOverview(json.getString("overview"));

        userInfo.setExpert(json.getString("expert"));
        userInfo.setPrivileges(json.getString("privileges"));
        userInfo.setStartfreetime(json.getString("startfreetime"));
        userInfo.setWorkstatus(json.getString("workstatus"));
        userInfo.setExpdate(json.getString("expdate"));
        userInfo.setStopedcomments(json.getString("stopedcomments"));

        userInfo.setStopped(json.getString("stopped"));
        userInfo.setEmail(json.getString("email"));
        userInfo.setMobile(json.getString("mobile"));
        userInfo.setDegree(json.getString("degree"));

        userInfo.setEducation(json.getString("education"));
        userInfo.setGrade(json.getString("grade"));
        userInfo.setWorkyear(json.getString("workyear"));
        userInfo.setDentalid(json.getString("dentalid"));

        userInfo.setHassimulate(json.getInt("hassimulate"));
    }

}
