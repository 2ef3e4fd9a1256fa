/*
 * Copies clinic settings from a server JSON object onto a ClinicInfo, then picks a default role
 * code and privilege string from the duty text. parseClinicInfo fills the fields in several
 * independent try blocks, so a bad value stops only the rest of its own block. The role step runs
 * last because it reads docduty and any privileges already set. loadAdvertisements is separate: it
 * reads two JSON strings stored in local config under keys built from the current user id and the
 * clinic id, and turns each into an AdvertisBean.
 */
package com.jalraria.doctor.app.dao;

import android.content.Context;
import android.text.TextUtils;

import com.jalraria.doctor.app.bean.AdvertisBean;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 机构信息JSON解析
 */
public class ClinicInfoParser {

    /**
     * A field is written only when its key is present, so an absent key keeps whatever ci already
     * held; the class-level lock lets only one thread run this parser at a time. productversion is
     * read first, outside any try, because the isprofessional step below depends on it.
     */
    public static synchronized void parseClinicInfo(JSONObject obj, ClinicInfo ci) {
        if (obj.has("productversion")) {
            int productversion = obj.optInt("productversion");
            ci.setProductversion(productversion);
        }
        // Any JSONException here, such as getInt on a non-numeric isprofessional, skips every
        // remaining field of this block; the blocks after it still run.
        try {
            if (obj.has("isprice")) {
                ci.setIsprice(obj.getString("isprice"));
            }
            if (obj.has("useprice")) {
                ci.setUseprice(obj.getString("useprice"));
            }

            // The same feetype text feeds two fields. Here it becomes the numeric charging style,
            // which defaults to 1 when the text is empty or not an integer: "" or "x" give 1, "2"
            // gives 2. The raw string is stored later by setFeetype.
            if (obj.has("feetype")) {
                int st = 1;
                String temp = obj.getString("feetype");
                try {
                    if (!TextUtils.isEmpty(temp)) {
                        st = Integer.valueOf(temp);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                ci.setChargingstyle(st);
            }
            if (obj.has("amounttypelist")) {
                ci.setAmounttypelist(obj.getString("amounttypelist"));
            }
            if (obj.has("entecode")) {
                ci.setEntecode(obj.getString("entecode"));
            }
            // Empty text leaves the stored longitude untouched, and a non-numeric value is only
            // logged; latitude and the attendance range below follow the same pattern.
            if (obj.has("cliniclongitude")) {
                try {
                    String temp = obj.getString("cliniclongitude");
                    if (!TextUtils.isEmpty(temp)) {
                        ci.setLongitude(Double.valueOf(temp));
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            if (obj.has("cliniclatitude")) {
                try {
                    String temp = obj.getString("cliniclatitude");
                    if (!TextUtils.isEmpty(temp)) {
                        ci.setLatitude(Double.valueOf(temp));
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            if (obj.has("attendancerange")) {
                try {
                    String temp = obj.getString("attendancerange");
                    if (!TextUtils.isEmpty(temp)) {
                        ci.setEffectiverange(Integer.valueOf(temp));
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // Unlike the other fields this one is written unconditionally. optInt yields 0 when
            // the key is missing or not numeric, so a response without maxdiscount resets it to 0.
            ci.setMaxdiscount(obj.optInt("maxdiscount"));
            if (obj.has("clinicid")) {
                ci.setClinicid(obj.getString("clinicid"));
            }
            if (obj.has("name")) {
                ci.setName(obj.getString("name"));
            }
            if (obj.has("koalaid")) {
                ci.setKoalaid(obj.getString("koalaid"));
            }
            if (obj.has("docname")) {
                ci.setDocname(obj.getString("docname"));
            }
            if (obj.has("address")) {
                ci.setAddress(obj.getString("address"));
            }
            if (obj.has("habit")) {
                ci.setHabit(obj.getString("habit"));
            }
            if (obj.has("dentalid")) {
                ci.setDentalid(obj.getString("dentalid"));
            }
            if (obj.has("isprofessional")) {
                int ip = obj.getInt("isprofessional");
                // Reads the productversion set above, or the value already on ci if that key was
                // absent. Version 3 forces isprofessional to 1 whatever the server sent: server 0
                // with version 3 stores 1.
                if (ci.getProductversion() == 3) {
                    ip = 1;
                }

                ci.setIsprofessional(ip);
            }
            if (obj.has("iswebsite")) {
                ci.setIswebsite(obj.getInt("iswebsite"));
            }
            if (obj.has("phone")) {
                ci.setPhone(obj.getString("phone"));
            }
            if (obj.has("senderid")) {
                ci.setSenderid(obj.getString("senderid"));
            }

            if (obj.has("userid")) {
                ci.setUserid(obj.getString("userid"));
            }

            if (obj.has("ischain")) {
                ci.setIschain(obj.getInt("ischain"));
            }
            if (obj.has("mallurl")) {
                ci.setMallurl(obj.getString("mallurl"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // installedpc has its own block, so a failure here cannot stop the duty, logo and time
        // fields that follow; any exception is swallowed without logging.
        try {
            if (obj.has("installedpc")) {
                ci.setInstalledpc(obj.getInt("installedpc"));
            }
        } catch (Exception e) {
        }
        // docduty, read here, drives the role selection at the end of the method.
        try {
            if (obj.has("docduty")) {
                ci.setDocduty(obj.getString("docduty"));
            }
            if (obj.has("logo")) {
                ci.setLogo(obj.getString("logo"));
            }
            if (obj.has("starthour")) {
                ci.setStarthour(obj.getString("starthour"));
            }
            if (obj.has("startminute")) {
                ci.setStartminute(obj.getString("startminute"));
            }
            if (obj.has("endhour")) {
                ci.setEndhour(obj.getString("endhour"));
            }
            if (obj.has("endminute")) {
                ci.setEndminute(obj.getString("endminute"));
            }

            if (obj.has("timeuom")) {
                ci.setTimeuom(obj.getString("timeuom"));
            }

            if (obj.has("phonevesteelist")) {
                ci.setPhonevesteelist(obj.getString("phonevesteelist"));
            }
            if (obj.has("viptypelist")) {
                ci.setViptypelist(obj.getString("viptypelist"));
            }
            if (obj.has("patientkindlist")) {
                ci.setPatientkindlist(obj.getString("patientkindlist"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (obj.has("chargemethods")) {
                ci.setChargemethods(obj.getString("chargemethods"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (obj.has("advfeestyle")) {
                ci.setAdvfeestyle(obj.getString("advfeestyle"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // useprice is read again in its own block, so it is still set when the first block stopped
        // early on a JSONException.
        try {
            if (obj.has("useprice")) {
                ci.setUseprice(obj.getString("useprice"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (obj.has("feetype")) {
                ci.setFeetype(obj.getString("feetype"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (obj.has("type")) {
                ci.setType(obj.getInt("type"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // doctorcount arrives as text and is parsed as an int, so "12" gives 12; non-numeric
            // text is logged and the count keeps its previous value.
            if (obj.has("doctorcount")) {
                int sum = Integer.parseInt(obj.getString("doctorcount"));
                ci.setDoctorcount(sum);
            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }

        // The server's appprivileges are stored on ci as received, and the local variable is then
        // always replaced by a role default in the chain below. The duty checks are substring
        // tests in a fixed order and the first hit wins, so a duty containing both 主任 and 医生 gets
        // code 200, not 300. getDocduty() must be non-null there.
        String privileges = "";
        if (obj.has("appprivileges")) {// 服务端下发的权限
            privileges = obj.optString("appprivileges");
            ci.setPrivileges(privileges);
        }
        // 默认角色
        if (ci.getDocduty().contains("主任") || ci.getDocduty().contains("院长")) {// 主任
            ci.setRttype(200);
            privileges = "10001;10002;10003;10004;10005;10006;10007;10008;10009;10101;10102;10103;10201;10202;10401;10402;10403;10404;10405;10406;10407;10301;10302;10303;10304;10305;10501;10502;10503;10601;10602;10603;10604;10605;10606;10607;10608;10609;10610;10701;10702;10703;10704;10705;10706;10707;10801;10802;10803;10901;20101;";
        } else if (ci.getDocduty().contains("医生")) {// 医生：
            ci.setRttype(300);
            privileges = "10001;10002;10003;10004;10009;10101;10102;10201;10301;10302;10303;10304;10305;10401;10402;10403;10407;10501;10502;10503;10601;10602;10603;10604;10701;10702;10703;10704;10801;";
        } else if (ci.getDocduty().contains("前台")) {// 前台
            ci.setRttype(600);
            privileges = "10701;10002;10003;10004;10005;10006;10007;10008;10009;10101;10102;10103;10201;10202;10301;10302;10303;10304;10305;10401;10402;10403;10404;10405;10501;10502;10503;10602;10603;10604;10605;10606;10607;10608;10609;10610;10702;10703;10704;10705;10706;10707;10801;";
        } else if (ci.getDocduty().contains("老板") || ci.getDocduty().contains("管理员")) {// 老板
            ci.setRttype(100);
            privileges = "10001;10002;10003;10004;10005;10006;10007;10008;10009;10101;10102;10103;10104;10201;10202;10401;10402;10403;10404;10405;10406;10407;10301;10302;10303;10304;10305;10501;10502;10503;10601;10602;10603;10604;10605;10606;10607;10608;10609;10610;10701;10702;10703;10704;10705;10706;10707;10801;10802;10803;10901;20101;";
        } else if (ci.getDocduty().contains("客服")) {// 客服
            ci.setRttype(700);
            privileges = "10701;10002;10003;10004;10005;10006;10007;10008;10009;10101;10201;10301;10401;10501;10602;10603;10604;10605;10606;10607;10608;10609;10610;10702;10703;10704;10705;10706;10707;";
        } else if (ci.getDocduty().contains("护士")) {// 护士
            ci.setRttype(500);
            privileges = "10701;10002;10003;10004;10009;10101;10102;10201;10301;10302;10303;10304;10401;10402;10403;10501;10502;10503;10602;10603;10604;10608;10702;10703;10704;10801;";
        } else if (ci.getDocduty().contains("技师")) {// 技师
            ci.setRttype(900);
            privileges = "10006;10301;10401";
        } else if (ci.getDocduty().contains("收银员")) {// 收银员
            ci.setRttype(1400);
            privileges = "10006;10201;10202";
        } else if (ci.getDocduty().contains("财务")) {// 财务
            ci.setRttype(1200);
            privileges = "10801;10802;10803;" + "10006;" + "10201;10202";
        } else if (ci.getDocduty().contains("咨询师")) {// 咨询师
            ci.setRttype(400);
            privileges = "10001;10002;10003;10004;10009;10301;10302;10303;10304;10601;10602;10603;10604;10608;10701;10702;10703;10704;10101;10201;10401;10501;10502;10503;";
        } else {// 其他职务按医生处理
            // A duty matching none of the checks, including an empty one, gets the same code and
            // list as the 医生 branch.
            ci.setRttype(300);
            privileges = "10001;10002;10003;10004;10009;10101;10102;10201;10301;10302;10303;10304;10305;10401;10402;10403;10407;10501;10502;10503;10601;10602;10603;10604;10701;10702;10703;10704;10801;";
        }

        // 补充配置
        if (!TextUtils.isEmpty(privileges) && TextUtils.isEmpty(ci.getPrivileges())) {
            // The role default is applied only when ci has no privileges yet, so a server-sent
            // appprivileges or a value already on ci takes precedence; the role code chosen above
            // is applied regardless.
            ci.setPrivileges(privileges);
        }
    }

    /**
     * 加载机构的广告位（本地格式）
     */
    public static void loadAdvertisements(Context context, ClinicInfo ci) {

        // Storage keys join the user id, the clinic id and a suffix with no separator: user "u1"
        // and clinic "c9" read "u1c9ad1" and "u1c9ad2". The two ads are parsed independently, so a
        // failure in one does not affect the other.
        String flag = ci.getClinicid();
        String myid = UserSession.getUserInfo().getUserid();

        String ad1 = CommonUtils.getInfoConfigString(context, myid + flag + "ad1");
        String ad2 = CommonUtils.getInfoConfigString(context, myid + flag + "ad2");

        try {
            // Any exception, including missing or malformed stored JSON, is swallowed and leaves
            // the current main advertisement unchanged. Slot number 1 goes with the main ad here
            // and 2 with the sub ad below.
            JSONObject json = new JSONObject(ad1);
            AdvertisBean a = new AdvertisBean();
            a.fromJson(context, json, flag, 1);
            ci.setMainadv(a);
        } catch (Exception e) {
        }

        try {
            JSONObject json = new JSONObject(ad2);
            AdvertisBean a = new AdvertisBean();
            a.fromJson(context, json, flag, 2);
            ci.setSubadv(a);
        } catch (Exception e) {
        }
    }

}
