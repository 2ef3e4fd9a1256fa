/*
 * Holds one course record (a single, ordinary or series class, online or offline) built from a
 * server JSON object, and serves it to display code with derived, ready-to-show values. fromJson
 * reads each optional key into a setter, so fields whose key is absent keep their previous or
 * default value. setStarttime also fills howlong and dateUI, and pricing goes through disfee,
 * price and needfee via getPrice1 and getNeedfee. The videos and intropics lists are created
 * lazily, cleared, refilled and sorted on each parse. Many getters replace a null field with ""
 * and store it back, so reading can change state.
 */
package com.jalraria.doctor.app.bean;

import android.text.TextUtils;

import com.jalraria.doctor.app.utils.AppConstants;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.Logger;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 课程类
 * intropics =>{@link CollegeIntropic}
 * videos => {@link CollegeVideo}
 * teacher => {@link DoctorInfo}
 */

public class Course implements Serializable {

    /**
     * Milliseconds in 24 hours (86,400,000), used by setHowlong to turn a time difference into
     * whole days.
     */
    private static long ONEDAY_TIME = 24 * 60 * 60 * 1000;

    private int lessontype;  // 1线下 其他线上
    /**
     * Filled in fromJson from signleid, then seriesid or classid only while still empty, and
     * finally overwritten by courseid in paseCourseType.
     */
    private String identity;   //课程ID or 系列课ID
    private String name; //课程名字 or 系列课名字
    private String picture; // 列表图片
    private String sharedPicture; //分享图片
    private String starttime; //课程开始时间
    private String endtime; //结束时间
    private int classtype;  // 课程类型 0单课程，1普通课，2系列课
    private int status;    //直播状态:0未开始，1开始，2结束，3禁止
    private double price;  //课程价格
    private String videoid; //视频ID
    private int willnum;   //将要订阅人数
    private String servertime; //服务期时间
    /**
     * Returned by getNeedfee only when classtype is 2; other class types price through getPrice1
     * instead.
     */
    private double needfee;  // 用于系列课的价格
    private int isbuy;   //是否购买
    private String discription;   //课程简介
    private int type; //课程类型 1 点播  2 直播
    private ArrayList<CollegeVideo> videos; // 视频
    private String picture1;
    private String consultid; // 预约ID
    private int greatid; // 是否是精品课 0不是精品课，1是精品课
    private DoctorInfo teacher; //主讲老师信息
    private String anchorname; //老师的名字
    private String doctorName; //老师的名字

    /**
     * Derived from the start time in setHowlong, which setStarttime calls; holds "" when the start
     * is past or more than three days away.
     */
    private String howlong; // 今天 或 N天后
    /**
     * Derived in setDateUI, which setStarttime calls; keeps the raw start time text when it cannot
     * be parsed.
     */
    private String dateUI; //11月21日 14:30
    private String roomname;
    private double discountfee;    // 折扣金额
    private int isfollow; // 是否关注
    private int datastatus; // 数据状态 0 删除 其他 不删除
    private String tag;
    private int totalnum;
    private int timestamp; //视频时长
    private int totaltimestamp; //视频时长
    private int buynum;

    private int displayorder; //课程排序
    private int istop;  //是否置顶  1是 0否
    private String shareurl; // 分享链接

    /**
     * getEndtime returns this instead of endtime when lessontype is 1.
     */
    private String autoendtime; //线下课失效时间
    private int issend; //是否有免费分发权限
    private ArrayList<CollegeIntropic> intropics; // 临床过程素材
    private int issub; //是否需要转化成单个视频点播
    private String subid; //单个视频点播ID
    private String learnid; //课程的订阅id
    private String mergestate; // 直播转码后状态
    private String mergeurl; //直播课转码vod视频地址
    /**
     * Kept as the raw JSON array text; getMergeindex parses it into a new list on every call.
     */
    private String mergeindex; //直播课转码vod视频 声音时间索引
    private int istovod; //是否转为点播
    private String orderid;
    private String duration;

    private int learnnum;

    //for custom
    private boolean hasVoice;

    /**
     * -1 marks "no limited-time discount"; getPrice1 uses it only when above 0, while
     * isTimeLimitLowerPrice accepts 0 as well.
     */
    private double disfee = -1;// 限时优惠金额

    private String disstarttime; //限时优惠开始时间
    private String disendtime; //限时优惠结束时间
    private boolean showOfflineTag; //是否显示线下课标签

    /**
     * Leaves every field at its Java default except disfee, which starts at -1.
     */
    public Course() {
    }

    /**
     * The boolean from fromJson is dropped, so a record with datastatus 0 or a JSON error still
     * yields an object, with fields only partly filled or not at all.
     */
    public Course(JSONObject jsObject) {
        fromJson(jsObject);
    }


    /**
     * @return boolean
     * @category 从JSONObject初始化Course实例
     */
    public boolean fromJson(JSONObject jsino) {
        // Every key is optional and read only when present; a JSONException from a strict getter
        // ends parsing at that point and keeps the fields already set.
        try {
            // A datastatus of 0 marks a deleted record: the method returns false before any other
            // field is touched.
            if (jsino.has("datastatus")) {
                int datastatus = jsino.optInt("datastatus");
                if (datastatus == 0) {
                    return false;
                } else {
                    setDatastatus(datastatus);
                }
            }

            setHasVoice(false);

            if (jsino.has("learnid")) {
                setLearnid(jsino.optString("learnid"));
            }

            if (jsino.has("duration")) {
                setDuration(jsino.optString("duration"));
            }

            if (jsino.has("videoid")) {
                setVideoid(jsino.optString("videoid"));
            }

            if (jsino.has("istovod")) {
                setIstovod(jsino.optInt("istovod"));
            }

            if (jsino.has("issub")) {
                setIssub(jsino.optInt("issub"));
            }

            if (jsino.has("subid")) {
                setSubid(jsino.optString("subid"));
            }

            if (jsino.has("mergestate")) {
                setMergestate(jsino.optString("mergestate"));
            }

            if (jsino.has("mergeurl")) {
                setMergeurl(jsino.optString("mergeurl"));
            }

            if (jsino.has("mergeindex")) {
                setMergeindex(jsino.optString("mergeindex"));
            }

            if (jsino.has("orderid")) {
                setOrderid(jsino.optString("orderid"));
            }

            if (jsino.has("servertime")) {
                setServertime(jsino.optString("servertime"));
            }

            if (jsino.has("istop")) {
                setIstop(jsino.optInt("istop"));
            }

            if (jsino.has("displayorder")) {
                setDisplayorder(jsino.optInt("displayorder"));
            }

            if (jsino.has("shareurl")) {
                setShareurl(jsino.optString("shareurl"));
            }

            // Identity precedence: signleid is taken first, seriesid and classid only fill it when
            // it is still empty. For {"seriesid":"7","classid":"9"} identity becomes "7" and
            // classtype 2. The emptiness test reads the field, so on an object parsed before,
            // seriesid and classid are skipped.
            if (jsino.has("signleid")) {
                setIdentity(jsino.optString("signleid"));
            }

            if (jsino.has("seriesid") && TextUtils.isEmpty(identity)) {
                setIdentity(jsino.optString("seriesid"));
                setClasstype(2);
            }

            if (jsino.has("classid") && TextUtils.isEmpty(identity)) {
                setIdentity(jsino.optString("classid"));
            }

            // The text value overrides the classtype 2 set from seriesid; any string other than
            // the two named ones, including "", maps to 1.
            if (jsino.has("classtype")) {
                String classtype = jsino.optString("classtype");
                if ("单课程".equals(classtype)) {
                    setClasstype(0);
                } else if ("系列课".equals(classtype)) {
                    setClasstype(2);
                } else {
                    setClasstype(1);
                }
            }

            if (jsino.has("greatid")) {
                setGreatid(jsino.optInt("greatid"));
            }

            // Runs after the identity and classtype steps above, so coursetype and courseid
            // override them.
            paseCourseType(jsino);

            if (jsino.has("issend")) {
                setIssend(jsino.optInt("issend"));
            }

            if (jsino.has("anchorname")) {
                setAnchorname(jsino.optString("anchorname"));
            }

            // The course name comes from "title"; the "name" key goes to doctorName and the
            // teacher instead.
            if (jsino.has("title")) {
                setName(jsino.optString("title"));
            }

            if (jsino.has("banner")) {
                setPicture(jsino.optString("banner"));
            }

            // Applied after banner, so showbanner wins when both keys are present.
            if (jsino.has("showbanner")) {
                setPicture(jsino.optString("showbanner"));
            }

            // banner1 feeds both the shared picture and picture1.
            if (jsino.has("banner1")) {
                setSharedPicture(jsino.optString("banner1"));
                setPicture1(jsino.optString("banner1"));
            }

            // Goes through setStarttime so howlong and dateUI are derived from the same value.
            if (jsino.has("begintime")) {
                setStarttime(jsino.optString("begintime"));
            }

            if (jsino.has("timestamp")) {
                setTimestamp(jsino.optInt("timestamp"));
            }

            if (jsino.has("totaltimestamp")) {
                setTotaltimestamp(jsino.optInt("totaltimestamp"));
            }

            if (jsino.has("endtime")) {
                setEndtime(jsino.optString("endtime"));
            }

            if (jsino.has("autoendtime")) {
                setAutoendtime(jsino.optString("autoendtime"));
            }

            if (jsino.has("consultid")) {
                setConsultid(jsino.optString("consultid"));
            }

            // The same clicknum value feeds both willnum and learnnum.
            if (jsino.has("clicknum")) {
                setWillnum(jsino.optInt("clicknum"));
            }
            if (jsino.has("clicknum")) {
                setLearnnum(jsino.optInt("clicknum"));
            }

            if (jsino.has("buynum")) {
                setBuynum(jsino.optInt("buynum"));
            }

            // fee takes precedence over originalfee; with neither key, price keeps its earlier
            // value.
            if (jsino.has("fee")) {
                setPrice(jsino.optDouble("fee"));
            } else if (jsino.has("originalfee")) {
                setPrice(jsino.optDouble("originalfee"));
            }

            if (jsino.has("needfee")) {
                try {
                    // optDouble does not throw; a value it cannot read as a number gives NaN.
                    needfee = jsino.optDouble("needfee");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (jsino.has("roomname")) {
                setRoomname(jsino.optString("roomname"));
            }

            if (jsino.has("comment")) {
                setDiscription(jsino.optString("comment"));
            }

            if (jsino.has("name")) {
                setDoctorName(jsino.optString("name"));
            }

            // getTeacher creates the DoctorInfo on first use, so the keys below write into the
            // same instance the course keeps.
            DoctorInfo teacher = getTeacher();
            if (jsino.has("anchorid")) {
                teacher.setUserid(jsino.optString("anchorid"));
            }
            // doctorname is preferred; failing that, "name" is used, the same value stored in
            // doctorName above.
            if (jsino.has("doctorname")) {
                teacher.setDoctorname(jsino.optString("doctorname"));
            } else if (jsino.has("name")) {
                teacher.setDoctorname(jsino.optString("name"));
            }
            if (jsino.has("picture")) {
                teacher.setPicture(jsino.optString("picture"));
            }

            if (jsino.has("isbuy")) {
                setIsbuy(jsino.optInt("isbuy"));
            }

            // Read as text so an empty value can mean "no discount": "" gives -1, "12.5" gives
            // 12.5, text that fails parseDouble leaves disfee unchanged, and a missing key gives
            // -1.
            if (jsino.has("disfee")) {
                String ds_fee = jsino.optString("disfee");
                try {
                    if (!TextUtils.isEmpty(ds_fee)) {
                        setDisfee(Double.parseDouble(ds_fee));
                    } else {
                        setDisfee(-1);
                    }
                } catch (Exception e) {

                }
            } else {
                setDisfee(-1);
            }

            if (jsino.has("disstarttime")) {
                setDisstarttime(jsino.optString("disstarttime"));
            }

            if (jsino.has("disendtime")) {
                setDisendtime(jsino.optString("disendtime"));
            }

            if (jsino.has("isfollow")) {
                setIsfollow(jsino.optInt("isfollow"));
            }

            if (jsino.has("type")) {
                setType(jsino.optInt("type"));
            }

            if (jsino.has("status")) {
                setStatus(jsino.optInt("status"));
            }

            // The "opened" count is stored as usednum.
            if (jsino.has("opened")) {
                try {
                    setUsednum(jsino.optInt("opened"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (jsino.has("totalnum")) {
                // The String overload turns empty or non-numeric text into 0 instead of throwing.
                setTotalnum(jsino.optString("totalnum"));
            }

            // Only reads the array when CommonUtils.isJsonString accepts its text; getJSONArray
            // still throws a JSONException if the value is not an array, which ends the parse with
            // false.
            if (jsino.has("video") && CommonUtils.isJsonString(jsino.optString("video"))) {
                JSONArray array = jsino.getJSONArray("video");
                // Reuses the existing list, so the length only sets the capacity on first
                // creation; clear drops entries from an earlier parse before refilling.
                ArrayList<CollegeVideo> videoList = getVideos(array.length());
                videoList.clear();

                for (int i = 0; i < array.length(); i++) {
                    CollegeVideo video = new CollegeVideo();
                    video.fromJson(array.getJSONObject(i));
                    videoList.add(video);
                }

                // Orders videos by ascending getOrder; a null pair compares as equal.
                Comparator<CollegeVideo> co = new Comparator<CollegeVideo>() {
                    @Override
                    public int compare(CollegeVideo v1, CollegeVideo v2) {
                        if (v1 != null && v2 != null) {
                            return v1.getOrder() - v2.getOrder();
                        } else {
                            return 0;
                        }
                    }
                };
                // collections工具类，用户对list进行排序
                if (videoList.size() > 1) {
                    Collections.sort(videoList, co);
                }
            }


            // Same steps as for videos: reuse and clear the list, rebuild each entry, then sort
            // ascending by getDisplayorder.
            if (jsino.has("intropics") && CommonUtils.isJsonString(jsino.getString("intropics"))) {

                JSONArray array = jsino.getJSONArray("intropics");
                ArrayList<CollegeIntropic> motageList = getIntropics(array.length());
                motageList.clear();

                for (int i = 0; i < array.length(); i++) {
                    CollegeIntropic motage = new CollegeIntropic();
                    motage.fromJson(array.getJSONObject(i));
                    motageList.add(motage);
                }

                Comparator<CollegeIntropic> co = new Comparator<CollegeIntropic>() {
                    @Override
                    public int compare(CollegeIntropic m1, CollegeIntropic m2) {
                        if (m1 != null && m2 != null) {
                            return m1.getDisplayorder() - m2.getDisplayorder();
                        } else {
                            return 0;
                        }
                    }
                };

                // collections工具类，用户对list进行排序
                if (motageList.size() > 1) {
                    Collections.sort(motageList, co);
                }
            }
            // true means the record was parsed; false means deleted (datastatus 0) or a JSON
            // error.
            return true;
        } catch (JSONException jsone) {
            // Logs the error and reports failure; fields set before the error stay set.
            Logger.warnTagged(this.getClass().getSimpleName(), "fromJson() " + jsone.toString());
            return false;
        }
    }

    // 解析声音索引，每项为 "毫秒时长+页码(从0开始)"
    private ArrayList<String> getVoiceIndex(String indexs) {
        if (TextUtils.isEmpty(indexs)) {
            return null;
        }

        ArrayList<String> list = new ArrayList<String>();

        try {
            JSONArray array = new JSONArray(indexs);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                int duration = object.getInt("duration") * 1000;
                int page = object.getInt("page") - 1;
                list.add(duration + "+" + page);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    public String getAnchorname() {
        // Returns "" for null without storing it, unlike getters that write "" back into the
        // field.
        return anchorname == null ? "" : anchorname;
    }

    public String getAutoendtime() {
        return autoendtime;
    }

    public int getBuynum() {
        return buynum;
    }

    public int getClasstype() {
        return classtype;
    }

    public String getConsultid() {
        if (consultid == null) {
            consultid = "";
        }
        return consultid;
    }

    /**
     * @return long
     * @category 距离开课的倒计时
     */
    public long getCountDownTime() {
        // Milliseconds from now to the start time, clamped at 0; 0 also when the start time is
        // empty or fails to parse. A start 90 s ahead gives 90000.
        if (TextUtils.isEmpty(starttime)) return 0;
        long time = 0;
        try {
            Date date = AppConstants.dateTimeFormat.parse(starttime);
            time = date.getTime() - System.currentTimeMillis();
            time = time >= 0 ? time : 0;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    public int getDatastatus() {
        return datastatus;
    }

    public String getDateUI() {
        if (dateUI == null) {
            dateUI = "";
        }
        return dateUI;
    }

    public double getDiscountfee() {
        return discountfee;
    }

    public String getDiscription() {
        // An empty description is replaced by "无" and stored, so later reads return "无" as well.
        if (TextUtils.isEmpty(discription)) {
            discription = "无";
        }
        return discription;
    }

    /**
     * 限时优惠结束时间
     */
    public String getDisendtime() {
        return disendtime;
    }

    public double getDisfee() {
        return disfee;
    }

    public int getDisplayorder() {
        return displayorder;
    }

    /**
     * 限时优惠开始时间
     */
    public String getDisstarttime() {
        return disstarttime;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getDuration() {
        if (duration == null) {
            duration = "";
        }
        return duration;
    }

    public String getEndtime() {
        // Offline courses return autoendtime unchanged, which is null when that key was never set;
        // only the online branch turns null into "".
        if (isOfflineCourse()) {
            return getAutoendtime();
        }

        if (endtime == null) {
            endtime = "";
        }

        return endtime;
    }

    public int getGreatid() {
        return greatid;
    }

    public String getHowlong() {
        if (howlong == null) {
            howlong = "";
        }
        return howlong;
    }

    //获取系列课ID或者课程ID
    public String getIdentity() {
        if (identity == null) {
            identity = "";
        }
        return identity;
    }

    public ArrayList<CollegeIntropic> getIntropics() {
        return intropics;
    }

    public ArrayList<CollegeIntropic> getIntropics(int size) {
        // Creates the list only when none exists; size is just its starting capacity.
        if (intropics == null) {
            intropics = new ArrayList<CollegeIntropic>(size);
        }
        return intropics;
    }

    public int getIsbuy() {
        return isbuy;
    }

    public int getIsfollow() {
        return isfollow;
    }

    public int getIssend() {
        return issend;
    }

    /**
     * 是否需要转单个视频点播
     *
     * @return 0：不需要，1：需要
     */
    public int getIssub() {
        return issub;
    }

    public int getIstop() {
        return istop;
    }

    /**
     * 获取课程订阅信息id
     */
    public String getLearnid() {
        return learnid == null ? "" : learnid;
    }

    public int getLearnnum() {
        return learnnum;
    }

    /**
     * Returns the same field as getLessontype.
     */
    public int getLessenType() {
        return lessontype;
    }

    /**
     * @return 课程类型  1线下课 其他线上课
     */
    public int getLessontype() {
        return lessontype;
    }

    /**
     * @return 用于直播课时候展示的直播时间，例如 11月21日 14:30
     */
    public String getLivePlayTime() {
        // Parses the start time with AppConstants.dateTimeFormat and reformats it as month, day,
        // hour and minute; returns "" when the start time is empty or fails to parse.
        if (TextUtils.isEmpty(starttime)) {
            return "";
        }
        String format = "";
        try {
            Date date = AppConstants.dateTimeFormat.parse(starttime);
            format = new SimpleDateFormat("MM月dd日 HH:mm").format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return format;
    }

    public String getLiveStatus() {
        // Status 0 and any value outside 0 to 3 both give "".
        if (status == 0) {
            return "";
        } else if (status == 1) {
            return "直播中";
        } else if (status == 2) {
            return "直播结束";
        } else if (status == 3) {
            return "禁止直播";
        }

        return "";
    }

    public long getLongDuration() {
        long mduration = 0;
        // Returns 0 unless duration is all digits; a digit string too long for a long makes
        // parseLong throw, which is swallowed, so it also gives 0.
        if (!TextUtils.isEmpty(duration) && CommonUtils.isAllDigits(duration)) {
            try {
                mduration = Long.parseLong(duration);
            } catch (Exception e) {
            }
        }
        return mduration;
    }

    /**
     * @return long
     * @category 距离限时活动倒计时
     */
    public long getLowerPriceTime() {
        // Milliseconds left until the discount ends; no clamp, so it turns negative once
        // disendtime has passed. 0 when disendtime is empty.
        if (TextUtils.isEmpty(disendtime)) {
            return 0;
        }
        return CommonUtils.parseDateTimeMillis(disendtime) - System.currentTimeMillis();
    }

    public ArrayList<String> getMergeindex() {
        // A fresh list is parsed on each call; changes to the returned list are not kept.
        return getVoiceIndex(mergeindex);
    }

    public String getMergestate() {
        if (mergestate == null) {
            mergestate = "";
        }
        return mergestate;
    }

    public String getMergeurl() {
        return mergeurl == null ? "" : mergeurl;
    }

    public String getName() {
        if (name == null) {
            name = "";
        }
        return name;
    }

    /**
     * @return 系列课的原价，或者单课的实际价格
     */
    public double getNeedfee() {
        // Series courses (classtype 2) return needfee; others return getPrice1. With classtype 1,
        // price 100 and disfee 80 this gives 80.
        if (classtype == 2) {
            return needfee;
        }
        return getPrice1();
    }


    public String getOrderid() {
        return orderid == null ? "" : orderid;
    }

    public String getPicture() {
        if (picture == null) {
            picture = "";
        }
        return picture;
    }

    public String getPicture1() {
        if (picture1 == null) {
            picture1 = "";
        }
        return picture1;
    }

    public double getPrice() {
        return price;
    }

    /**
     * @return 存在限时优惠金额时返回优惠价，否则返回原价
     */
    public double getPrice1() {
        // Only a discount above 0 replaces the price: disfee 80 with price 100 gives 80, disfee 0
        // or -1 gives 100. The discount time window is not checked here.
        return disfee > 0 ? disfee : price;
    }

    public String getRoomname() {
        if (roomname == null) {
            roomname = "";
        }
        return roomname;
    }

    public String getServertime() {
        if (servertime == null) {
            servertime = "";
        }
        return servertime;
    }

    public String getSharedPicture() {
        return sharedPicture;
    }

    public String getShareurl() {
        if (shareurl == null) {
            shareurl = "";
        }
        return shareurl;
    }

    /**
     * 开课时间
     */
    public String getStarttime() {
        if (starttime == null) {
            starttime = "";
        }
        return starttime;
    }

    public int getStatus() {
        return status;
    }

    public String getSubid() {
        return subid == null ? "" : subid;
    }

    public String getTag() {
        return tag == null ? "" : tag;
    }

    public DoctorInfo getTeacher() {
        // Created lazily so fromJson and callers can write teacher fields without a null check.
        if (teacher == null) {
            teacher = new DoctorInfo();
        }
        return teacher;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public int getTotalnum() {
        return totalnum;
    }

    public int getTotaltimestamp() {
        return totaltimestamp;
    }

    public int getType() {
        return type;
    }

    public int getUsednum() {
        return usednum;
    }

    public String getVideoid() {
        if (videoid == null) {
            videoid = "";
        }
        return videoid;
    }

    public ArrayList<CollegeVideo> getVideos() {
        // Creates the list with capacity 10 when none exists.
        return getVideos(10);
    }

    public ArrayList<CollegeVideo> getVideos(int size) {
        if (videos == null) {
            videos = new ArrayList<CollegeVideo>(size);
        }
        return videos;
    }

    public int getWillnum() {
        return willnum;
    }

    public boolean isHasVoice() {
        return hasVoice;
    }

    /**
     * 判定是否是同步直播课程
     */
    public boolean isLiveCource() {
        return type == 2;
    }

    public boolean isOfflineCourse() {
        return lessontype == 1;
    }


    /**
     * 判定是否是点播
     */
    public boolean isRecordCource() {
        return type == 1;
    }

    /**
     * @return boolean
     * @category 查看限时优惠是否可用
     */
    public boolean isTimeLimitLowerPrice() {
        // True only when disendtime parses to a non-zero time still in the future and disfee is at
        // least 0.
        long currentTime = System.currentTimeMillis();
        long t1 = CommonUtils.parseDateTimeMillis(disendtime);
        if (t1 == 0) {
            return false;
        }
        return disfee >= 0 && t1 - currentTime > 0;
    }

    public boolean istovod() {
        return istovod == 1;
    }

    /**
     * 是否转码完成
     */
    public boolean mergeComplete() {
        // A transcoded recording is ready only when the live course has ended (status 2),
        // mergestate is "1" and mergeurl is non-empty.
        return (status == 2 && "1".equals(mergestate) && !TextUtils.isEmpty(mergeurl));
    }

    public void paseCourseType(JSONObject jsino) throws JSONException {
        if (jsino.has("coursetype")) {
            // getInt throws when coursetype is not numeric; the JSONException reaches fromJson's
            // catch and the parse returns false.
            int type = jsino.getInt("coursetype");
            if (jsino.has("courseid")) {
                // Overwrites identity whether or not it was already set from signleid, seriesid or
                // classid.
                setIdentity(jsino.getString("courseid"));
            }

            // coursetype 0 gives classtype 0 and any other value gives 2.
            setClasstype(type == 0 ? 0 : 2);
        }

        if (jsino.has("lessontype")) {
            // optInt gives 0 for an unreadable value, which counts as an online course.
            setLessontype(jsino.optInt("lessontype"));
        }
    }

    public void setAnchorname(String anchorname) {
        this.anchorname = anchorname;
    }

    public void setAutoendtime(String autoendtime) {
        this.autoendtime = autoendtime;
    }

    public void setBuynum(int buynum) {
        this.buynum = buynum;
    }

    public void setClasstype(int classtype) {
        this.classtype = classtype;
    }

    public void setConsultid(String consultid) {
        this.consultid = consultid;
    }

    public void setDatastatus(int datastatus) {
        this.datastatus = datastatus;
    }


    public void setDateUI(String ui_time) {
        // Built with the default locale. Empty or unparsable input leaves time as the raw string,
        // so dateUI then holds that text unchanged.
        SimpleDateFormat newformat = new SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault());
        // 无法解析时保留原始字符串
        String time = ui_time;

        try {
            if (!TextUtils.isEmpty(ui_time)) {
                Date startDate = AppConstants.dateTimeFormat.parse(ui_time);
                time = newformat.format(startDate);
            }
        } catch (Exception e) {
            Logger.warnTagged(this.getClass().getSimpleName(), "setDateUI()" + e.toString());
        }

        this.dateUI = time;
    }

    public void setDiscountfee(double discountfee) {
        this.discountfee = discountfee;
    }


    public void setDiscription(String discription) {
        this.discription = discription;
    }

    public void setDisendtime(String disendtime) {
        this.disendtime = disendtime;
    }


    /**
     * 设置限时优惠折扣后的现价
     *
     * @param disfee -1表示没有限时优惠 >= 0表示限时优惠还在
     */
    public void setDisfee(double disfee) {
        this.disfee = disfee;
    }


    public void setDisplayorder(int displayorder) {
        this.displayorder = displayorder;
    }


    public void setDisstarttime(String disstarttime) {
        this.disstarttime = disstarttime;
    }


    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public void setGreatid(int greatid) {
        this.greatid = greatid;
    }

    public void setHasVoice(boolean hasVoice) {
        this.hasVoice = hasVoice;
    }

    public void setHowlong(String start_time) {
        Date startDate;
        String long_time = "";
        try {
            startDate = AppConstants.dateTimeFormat.parse(start_time);
            Calendar calendar = Calendar.getInstance();
            if (calendar == null) {
                return;
            }
            // Truncating to today's midnight measures days from the start of today, so any start
            // later today, even one already past, still counts as "今天".
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            long currentTime = calendar.getTimeInMillis();
            long startTime = startDate.getTime();
            long diff = startTime - currentTime;
            // Starts before today's midnight give "".
            if (diff < 0) {
                long_time = "";
            } else if (diff >= 0 && diff < ONEDAY_TIME) {
                long_time = "今天";
            } else {
                // Integer division floors: a start tomorrow at 14:30 is 38.5 hours from midnight,
                // giving 1 and "1天后". Starts four or more days out leave "".
                int days = (int) (diff / ONEDAY_TIME);
                if (days <= 3) {
                    long_time = days + "天后";
                }
            }
        } catch (ParseException e) {
            Logger.errorTagged("", e.toString());
        } catch (Exception e) {
        }

        howlong = long_time;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setIntropics(ArrayList<CollegeIntropic> intropics) {
        this.intropics = intropics;
    }

    public void setIsbuy(int isbuy) {
        this.isbuy = isbuy;
    }

    public void setIsfollow(int isfollow) {
        this.isfollow = isfollow;
    }


    public void setIssend(int issend) {
        this.issend = issend;
    }


    public void setIssub(int issub) {
        this.issub = issub;
    }


    public void setIstop(int istop) {
        this.istop = istop;
    }

    public void setIstovod(int istovod) {
        this.istovod = istovod;
    }

    public void setLearnid(String learnid) {
        this.learnid = learnid;
    }

    public void setLearnnum(int learnnum) {
        this.learnnum = learnnum;
    }

    public void setLessontype(int lessontype) {
        this.lessontype = lessontype;
    }


    public void setMergeindex(String mergeindex) {
        this.mergeindex = mergeindex;
    }


    public void setMergestate(String mergestate) {
        this.mergestate = mergestate;
    }


    public void setMergeurl(String mergeurl) {
        this.mergeurl = mergeurl;
    }


    public void setName(String name) {
        this.name = name;
    }


    /**
     * 设置原价
     */
    public void setNeedfee(double needfee) {
        this.needfee = needfee;
    }


    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }


    public void setPicture(String picture) {
        this.picture = picture;
    }


    public void setPicture1(String picture1) {
        this.picture1 = picture1;
    }


    public void setPrice(double price) {
        this.price = price;
    }


    public void setRoomname(String roomname) {
        this.roomname = roomname;
    }


    public void setServertime(String servertime) {
        this.servertime = servertime;
    }


    public void setSharedPicture(String sharedPicture) {
        this.sharedPicture = sharedPicture;
    }


    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }


    public void setStarttime(String starttime) {
        // Setting starttime through this method is what keeps howlong and dateUI in step with it;
        // writing the field directly would leave them stale.
        this.starttime = starttime;
        setHowlong(starttime);
        setDateUI(starttime);
    }


    public void setStatus(int status) {
        this.status = status;
    }


    public void setSubid(String subid) {
        this.subid = subid;
    }


    public void setTag(String tag) {
        this.tag = tag;
    }


    public void setTeacher(DoctorInfo teacher) {
        this.teacher = teacher;
    }


    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }


    public void setTotalnum(int totalnum) {
        this.totalnum = totalnum;
    }

    public void setTotalnum(String totalnum) {
        // Empty text or text that Integer.valueOf rejects gives 0; the error is logged, not
        // thrown.
        int total = 0;
        if (!TextUtils.isEmpty(totalnum)) {
            try {
                total = Integer.valueOf(totalnum);
            } catch (NumberFormatException e) {
                Logger.errorTagged(this.getClass().getSimpleName() + " setUsednum()", e.toString());
            }
        }
        setTotalnum(total);
    }


    public void setTotaltimestamp(int totaltimestamp) {
        this.totaltimestamp = totaltimestamp;
    }


    public void setType(int type) {
        this.type = type;
    }

    /**
     * Filled from the "opened" key in fromJson.
     */
    private int usednum;

    public void setUsednum(int usednum) {
        this.usednum = usednum;
    }


    public void setVideoid(String videoid) {
        this.videoid = videoid;
    }

    public void setVideos(ArrayList<CollegeVideo> videos) {
        this.videos = videos;
    }

    public void setWillnum(int willnum) {
        this.willnum = willnum;
    }

    @Override
    public String toString() {
        // The getIdentity call turns a null identity into "" and stores it, so printing can change
        // the object.
        return "Course{" +
                "identity='" + identity + '\'' +
                ", name='" + name + '\'' +
                ", classtype=" + classtype +
                ", lessontype=" + lessontype +
                ", identity=" + getIdentity() +
                '}';
    }
}
