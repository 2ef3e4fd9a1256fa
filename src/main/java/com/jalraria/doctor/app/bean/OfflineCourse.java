/*
 * Extends Course with the fields of an offline course: location parts, enrollment deadline,
 * enrollment cap and teacher name. fromJson lets the parent parse first, then overwrites only the
 * keys present in the JSON. The display helpers build text from those fields. They also compare
 * time strings, parsed by CommonUtils.parseDateTimeMillis, against the current clock, so their
 * results change as time passes.
 */
package com.jalraria.doctor.app.bean;

import android.text.TextUtils;

import com.jalraria.doctor.app.utils.CommonUtils;

import org.json.JSONObject;

public class OfflineCourse extends Course {
    private String detailHostAdress = "";//详细举办地址
    private String enrollendtime = "";//报名截止

    public OfflineCourse() {
    }

    private String province = "";
    private String city = "";
    private String district = "";

    public int getMaxenroll() {
        return maxenroll;
    }

    public void setMaxenroll(int maxenroll) {
        this.maxenroll = maxenroll;
    }

    private int maxenroll;

    public String getTeachername() {
        return teachername;
    }

    public void setTeachername(String teachername) {
        this.teachername = teachername;
    }

    private String teachername = "";

    /**
     * Keys are checked with has, so a later partial update keeps values from an earlier parse. The
     * return value is whatever Course.fromJson reported; the fields read here do not affect it.
     */
    @Override
    public boolean fromJson(JSONObject jsonObject) {
        boolean flage = super.fromJson(jsonObject);
        if (jsonObject != null) {
            if (jsonObject.has("duration")) {
                setDuration(jsonObject.optString("duration"));
            }
            if (jsonObject.has("lessontype")) {
                setLessontype(jsonObject.optInt("lessontype"));
            }
            if (jsonObject.has("enrollendtime")) {
                setEnrollendtime(jsonObject.optString("enrollendtime"));
            }
            if (jsonObject.has("province")) {
                setProvince(jsonObject.optString("province"));
            }
            if (jsonObject.has("district")) {
                setDistrict(jsonObject.optString("district"));
            }
            if (jsonObject.has("city")) {
                setCity(jsonObject.optString("city"));
            }
            if (jsonObject.has("address")) {
                setDetailHostAdress(jsonObject.optString("address"));
            }if (jsonObject.has("maxenroll")) {
                // A present but empty maxenroll is stored as -1. An absent key leaves the field
                // alone, which is 0 on a new instance. A non-numeric value becomes 0 through
                // optInt.
                if(!TextUtils.isEmpty(jsonObject.optString("maxenroll"))) {
                    setMaxenroll(jsonObject.optInt("maxenroll"));
                }else {
                    setMaxenroll(-1);

                }
            }
            if (jsonObject.has("teachername")) {
                setTeachername(jsonObject.optString("teachername"));
            }

        }
        return flage;

    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        // Writes the placeholder back into city, so after this call getHostAdress and
        // getDetailHostAdress also treat it as the city.
        if (TextUtils.isEmpty(city)) {
            city = "暂未确定";
        }
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getEnrollendtime() {
        return enrollendtime;
    }

    public void setEnrollendtime(String enrollendtime) {
        this.enrollendtime = enrollendtime;
    }

    public OfflineCourse(JSONObject jsonObject) {
        fromJson(jsonObject);
    }

    public String getHostAdress() {
        if (TextUtils.isEmpty(city)) {
            return "暂未确定";
        }
        return city;
    }

    public String getDetailHostAdress() {
        String cp = "";
        // Province is written only once when it equals city. For example, province A, city A,
        // district D and detail S give ADS, and province P with city C gives PCDS. If all four are
        // empty, the result is the placeholder.
        if (!TextUtils.isEmpty(province) && province.equals(city)) {
            cp += province;
        } else {
            cp += province;
            cp += city;
        }
        cp += district;
        cp += detailHostAdress;
        if (TextUtils.isEmpty(cp)) {
            cp = "暂未确定";
        }
        return cp;
    }

    public void setDetailHostAdress(String detailHostAdress) {
        this.detailHostAdress = detailHostAdress;
    }

    public String getOfflineTime() {
        // Uses getAutoendtime for the displayed end, while getOfflineStatus decides using
        // getEndtime.
        return getStarttime() + "  -  " + getAutoendtime();
    }

    /**
     * Returns 0 before the start time, 2 from the end time onward, and 1 in between.
     */
    public int getOfflineStatus() {
        long startL = CommonUtils.parseDateTimeMillis(getStarttime());
        long endL = CommonUtils.parseDateTimeMillis(getEndtime());
        long now = System.currentTimeMillis();
        if (now < startL) {
            return 0;
        } else
        if (now >= endL) {
            return 2;
        } else {
            return 1;
        }
    }

    public String getDeadlineStr() {
        if (TextUtils.isEmpty(enrollendtime)) {
            return "报名中";
        }

        // dX is the number of milliseconds left until the enrollment deadline. Each branch covers
        // one day. For example, 36 hours left is 129,600,000 ms, which is above one day
        // (86,400,000) and at most two days, so the 2-day text is chosen. Zero or less means
        // enrollment has ended.
        long dX = CommonUtils.parseDateTimeMillis(enrollendtime) - System.currentTimeMillis();
        String dxstr = "报名中";
        if (dX <= 0) {
            dxstr = "报名结束";
        } else if (dX <= 24 * 60 * 60 * 1000) {
            //一天
            dxstr = "最后一天报名";
        } else if (dX <= 24 * 60 * 60 * 1000 * 2 && dX > 24 * 60 * 60 * 1000) {
            //二天
            dxstr = "距报名截止时间2天";
        } else if (dX <= 24 * 60 * 60 * 1000 * 3 && dX > 24 * 60 * 60 * 1000 * 2) {
            dxstr = "距报名截止时间3天";
        } else if (dX <= 24 * 60 * 60 * 1000 * 4 && dX > 24 * 60 * 60 * 1000 * 3) {
            dxstr = "距报名截止时间4天";
        } else if (dX <= 24 * 60 * 60 * 1000 * 5 && dX > 24 * 60 * 60 * 1000 * 4) {
            dxstr = "距报名截止时间5天";
        } else if (dX <= 24 * 60 * 60 * 1000 * 6 && dX > 24 * 60 * 60 * 1000 * 5) {
            dxstr = "距报名截止时间6天";
        } else if (dX <= 24 * 60 * 60 * 1000 * 7 && dX > 24 * 60 * 60 * 1000 * 6) {
            dxstr = "距报名截止时间7天";
        } else { //一周了以外的时间一般不显示
            dxstr = "报名中";
        }
        return dxstr;
    }

    /**
     * Checks the enrollment deadline, not the course end. It returns true only when the deadline
     * is strictly in the past, so the exact deadline millisecond still counts as open.
     */
    public boolean isOfflineCourceOver() {
        boolean flage = false;
        long endTime = CommonUtils.parseDateTimeMillis(getEnrollendtime());
        long curTime = System.currentTimeMillis();
        long result = endTime - curTime;
        if (result < 0) {
            flage = true;
        }
        return flage;
    }
}
