/*
 * Turns JSON report responses into beans: the home banner, business reports for a time range,
 * charge and expense records, payment types and three hot-item rankings. The banner and business
 * parsers first fill a map with a 0.0 entry for every time slot, such as an hour, day, month or
 * year, and then overwrite those entries with server values, so a chart gets a point even where no
 * data came back. The hot-item parsers clear and refill three static lists that the getters hand
 * out directly, so a later parse changes what earlier callers hold. Every parse method is static
 * synchronized, so they all lock on the class and run one at a time.
 */
package com.jalraria.doctor.app.dao;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.jalraria.doctor.app.bean.B0_Banner;
import com.jalraria.doctor.app.bean.B2_Charge;
import com.jalraria.doctor.app.bean.B2_PayType;
import com.jalraria.doctor.app.bean.BillExpend;
import com.jalraria.doctor.app.bean.Business;
import com.jalraria.doctor.app.bean.HotItemBean;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 报表解析
 */
public class ReportJsonParser {
    /**
     * Only parseHotItemsByNum writes this list, and it clears and refills it in place, so a
     * reference obtained earlier through getHotItemsByNum sees the new contents.
     */
    private static ArrayList<HotItemBean> hotItemsByNum = new ArrayList<HotItemBean>();
    /**
     * Written by parseHotItemsByFee in the same clear-and-refill way and read through
     * getHotItemsByFee.
     */
    private static ArrayList<HotItemBean> hotItemsByFee = new ArrayList<HotItemBean>();
    /**
     * Written by parseHotFinanceItems and read through getHotFinanceItems; its entries may hold
     * NaN fees, which HotItemFeeComparator sorts last.
     */
    private static ArrayList<HotItemBean> hotFinanceItems = new ArrayList<HotItemBean>();

    /**
     * 当前月的最后一天
     *
     * @return
     */
    public static int getLastDayOfMonth() {
        // Uses the device's current date, not any report date. For example, in February of a
        // non-leap year the date moves to February 1, then March 1, then February 28, and 28 is
        // returned.
        Calendar lastDate = Calendar.getInstance();
        lastDate.set(Calendar.DATE, 1); // 设为当前月的1号
        lastDate.add(Calendar.MONTH, 1); // 加一个月，变为下月的1号
        lastDate.add(Calendar.DATE, -1); // 减去一天，变为当月最后一天
        return lastDate.get(Calendar.DATE);
    }

    /**
     * Hands out the live static list rather than a copy, so its contents change on the next
     * parseHotItemsByFee call.
     */
    public static ArrayList<HotItemBean> getHotItemsByFee() {
        return hotItemsByFee;
    }

    public static ArrayList<HotItemBean> getHotFinanceItems() {
        return hotFinanceItems;
    }

    public static ArrayList<HotItemBean> getHotItemsByNum() {
        return hotItemsByNum;
    }

    /**
     * Any required key that is missing makes getString or getJSONArray throw JSONException partway
     * through, leaving dbBanner only partly filled with the day, month and year sections set so
     * far.
     */
    @SuppressLint("UseSparseArrays")
    public static synchronized void parseBanner(JSONObject jsonObj,
                                                B0_Banner dbBanner) throws JSONException {
        //首页banner 工作内容、日程、剩余欠款
        dbBanner.setWork(jsonObj.getString("work"));
        //日程
        int schedule = 0;
        try {
            // A non-numeric schedule is only logged and leaves 0, but a missing "schedule" key
            // throws JSONException, which this catch does not handle.
            schedule = Integer.valueOf(jsonObj.getString("schedule"));
        } catch (NumberFormatException e) {
            Logger.error("~~~ 解析首页banner  ：" + e.toString());
        }
        dbBanner.setSchedule(schedule);
        dbBanner.setHistorydebts(jsonObj.getString("historydebts"));
        Business businessDay = new Business();
        businessDay.setPayfee(CommonUtils.formatMoneyString(jsonObj
                .getString("daypayfee")));
        businessDay.setDebts(CommonUtils.formatMoneyString(jsonObj
                .getString("daydebts")));
        businessDay.setTotalfee(CommonUtils.formatMoneyString(jsonObj
                .getString("daytotalfee")));
        businessDay.setDiscountfee(CommonUtils.formatMoneyString(jsonObj
                .getString("daydiscountfee")));
        businessDay.setPatient(jsonObj.getString("daypatient"));
        businessDay.setPatientUrl(jsonObj.getString("dayurl"));
        //合成一天的
        HashMap<Integer, Double> valuesDay = new HashMap<Integer, Double>(24);
        // Seeds hours 8 to 22, which gives 15 points at 0.0. Server hours outside that range add
        // extra keys rather than being dropped.
        for (int i = 8; i <= 22; i++) { // 初始化每一个点
            valuesDay.put(i, 0.0);
        }
        JSONArray arrayDay = jsonObj.getJSONArray("day");
        // When the array is empty the loop is skipped and every hour stays at 0.0.
        if (CommonUtils.isJsonString(arrayDay.toString()) && arrayDay.length() > 0) {
            JSONObject jsonTemp;
            for (int j = 0, size = arrayDay.length(); j < size; j++) {
                jsonTemp = arrayDay.getJSONObject(j);
                // Unlike the month and year loops, a non-numeric hour or money here is not caught,
                // so the NumberFormatException leaves the method.
                int jsonhour = Integer.valueOf(jsonTemp.getString("hour"));//小时
                double jsonmoney = Double.valueOf(jsonTemp.getString("money"));
                // If an hour appears twice, the later entry overwrites the earlier one.
                valuesDay.put(jsonhour, jsonmoney);
            }
        }
        businessDay.setValues(valuesDay);
        dbBanner.setDay(businessDay);
        //业绩统计 月
        Business businessMonth = new Business();
        businessMonth.setPayfee(CommonUtils.formatMoneyString(jsonObj
                .getString("monthpayfee")));
        businessMonth.setDebts(CommonUtils.formatMoneyString(jsonObj
                .getString("monthdebts")));
        businessMonth.setTotalfee(CommonUtils.formatMoneyString(jsonObj
                .getString("monthtotalfee")));
        businessMonth.setDiscountfee(CommonUtils.formatMoneyString(jsonObj.getString("monthdiscountfee")));
        businessMonth.setPatient(jsonObj.getString("monthpatient"));
        businessMonth.setPatientUrl(jsonObj.getString("monthurl"));
        //解析数据  月
        int lastday = getLastDayOfMonth();//月份最后一天数字
        HashMap<Integer, Double> valuesMonthInit = new HashMap<Integer, Double>(lastday);
        for (int i = 1; i <= lastday; i++) { // 初始化每个日期
            valuesMonthInit.put(i, 0.0);
        }
        JSONArray arrayMonth = jsonObj.getJSONArray("month");
        if (arrayMonth != null && arrayMonth.length() > 0) {
            JSONObject jsonTemp;
            for (int j = 0, len = arrayMonth.length(); j < len; j++) {
                jsonTemp = arrayMonth.getJSONObject(j);
                int jsonhour = Integer.valueOf(jsonTemp.getString("day"));//天
                double jsonmoney = 0.0;
                // A bad money value is printed and stored as 0.0 for that day, while a non-numeric
                // day still throws out of the method.
                try {
                    jsonmoney = Double.valueOf(jsonTemp.getString("money"));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                valuesMonthInit.put(jsonhour, jsonmoney);
            }
        }
        businessMonth.setValues(valuesMonthInit);
        dbBanner.setMonth(businessMonth);
        //年  统计
        Business businessYear = new Business();
        businessYear.setPayfee(CommonUtils.formatMoneyString(jsonObj.getString("yearpayfee")));
        businessYear.setDebts(CommonUtils.formatMoneyString(jsonObj.getString("yeardebts")));
        businessYear.setTotalfee(CommonUtils.formatMoneyString(jsonObj.getString("yeartotalfee")));
        businessYear.setDiscountfee(CommonUtils.formatMoneyString(jsonObj.getString("yeardiscountfee")));
        businessYear.setPatient(jsonObj.getString("yearpatient"));
        businessYear.setPatientUrl(jsonObj.getString("yearurl"));
        //取数据
        JSONArray arrayYear = jsonObj.getJSONArray("year");
        HashMap<Integer, Double> valuesYearInit = new HashMap<Integer, Double>(12);
        // Seeds all twelve month keys with 0.0, so months missing from the response chart as zero.
        for (int i = 1; i <= 12; i++) {
            valuesYearInit.put(i, 0.0);
        }
        if (arrayYear != null && arrayYear.length() > 0) {
            JSONObject temp;
            for (int j = 0, letnths = arrayYear.length(); j < letnths; j++) {
                temp = arrayYear.getJSONObject(j);
                // The "month" field gives the map key. A non-numeric month throws, and only the
                // money parse below is guarded.
                int jsonDay = Integer.valueOf(temp.getString("month"));//月份
                double jsonMoney = 0.0;
                try {
                    jsonMoney = Double.valueOf(temp.getString("money"));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                valuesYearInit.put(jsonDay, jsonMoney);
            }
        }
        businessYear.setValues(valuesYearInit);
        dbBanner.setYear(businessYear);
    }

    /**
     * 解析日、月、年或其它额度段报表
     *
     * @param jsObj
     * @param dbBusiness
     * @param timeOption
     * @param startTime
     * @param endTime
     * @throws JSONException
     */
    @SuppressLint("UseSparseArrays")
    public static synchronized void parseBusinessValues(JSONObject jsObj,
                                                        Business dbBusiness, int timeOption, String startTime,
                                                        String endTime) throws JSONException {
        // payout, vipfee and advancepay are optional and are set only when present. Every other
        // amount below is required and throws JSONException when missing.
        if (jsObj.has("payout")) {
            //总支出
            dbBusiness.setPayout(CommonUtils.formatMoneyString(jsObj.getString("payout")));
        }
        if (jsObj.has("vipfee")) {
            dbBusiness.setVipfee(CommonUtils.formatMoneyString(jsObj.getString("vipfee")));
        }
        if (jsObj.has("advancepay")) {
            dbBusiness.setAdvancepay(CommonUtils.formatMoneyString(jsObj.getString("advancepay")));
        }
        dbBusiness.setPayfee(CommonUtils.formatMoneyString(jsObj
                .getString("payfee")));//实收
        dbBusiness
                .setDebts(CommonUtils.formatMoneyString(jsObj.getString("debts")));//收款欠款
        dbBusiness.setTotalfee(CommonUtils.formatMoneyString(jsObj
                .getString("totalfee")));//开单金额
        dbBusiness.setDiscountfee(CommonUtils.formatMoneyString(jsObj.getString("discountfee")));//优惠
        dbBusiness.setPatient(jsObj.getString("patient"));//就诊记录
        dbBusiness.setPatientUrl(jsObj.getString("url"));

        dbBusiness.setBegindebts(CommonUtils.formatMoneyString(jsObj
                .getString("begindebts")));//开始时欠款
        dbBusiness.setEnddebts(CommonUtils.formatMoneyString(jsObj
                .getString("enddebts")));//结束欠款
        dbBusiness.setCurdebts(CommonUtils.formatMoneyString(jsObj
                .getString("curdebts")));//当前欠款
        dbBusiness.setCurpayfee(CommonUtils.formatMoneyString(jsObj
                .getString("curpayfee"))); //当前收款
        dbBusiness.setBeginpayfee(CommonUtils.formatMoneyString(jsObj
                .getString("beginpayfee"))); //开始时收款
        //详情
        HashMap<Integer, Double> values = new HashMap<Integer, Double>(61);
        Date startDate = CommonUtils.parseDateTime(startTime);
        Date endDate = CommonUtils.parseDateTime(endTime);
        int start = 1;
        int end = 22;
        // timeOption picks the slot range: 0 gives hours 8 to 22, 1 gives the days of the start
        // month, 2 gives months 1 to 12, and 3, 4 and 5 give counts of days, months or years
        // between the two dates.
        switch (timeOption) {
            case 0: // 日：8点到22点
                start = 8;
                end = 22;
                break;
            case 1: // 月：开始日期所在月的天数
                start = 1;
                end = CommonUtils.getDaysInMonth(CommonUtils
                        .parseDateTime(startTime));
                break;
            case 2: // 1到12
                start = 1;
                end = 12;
                break;
            case 3: // 起止日期间的天数
                start = 1;
                // Integer division drops partial days, and the +1 makes the count inclusive. A
                // start at midnight and an end at midnight two days later give a difference of 2,
                // so end is 3 and slots 1 to 3 are seeded.
                end = (int) ((endDate.getTime() - startDate.getTime()) / 1000
                        / 60 / 60 / 24) + 1;
                break;
            case 4: // 起止日期间的月数
                start = 1;
                // Date.getYear and getMonth are year-offset and 0-based. A start in November
                // (month 10) and an end in February of the next year (month 1) give months = 12 +
                // 1 = 13, so end = 13 - 10 + 1 = 4, one slot each for November to February.
                int months = (endDate.getYear() - startDate.getYear()) * 12
                        + endDate.getMonth();
                end = months - startDate.getMonth() + 1;
                break;
            case 5: // 起止日期间的年数
                start = 1;
                // Inclusive year count, so start and end in the same year give a single slot.
                end = endDate.getYear() - startDate.getYear() + 1;
                break;
            // Any unrecognised option falls back to the same 8-to-22 hour range as option 0.
            default:
                start = 8;
                end = 22;
                break;
        }
        // If end is below start, for example when the end date precedes the start date, nothing is
        // seeded and only server entries appear.
        for (int i = start; i <= end; i++) { // 初始化每一个点
            values.put(i, 0.0);
        }
        //取数据
        JSONArray jsonArray = jsObj.getJSONArray("data");
        if (jsonArray != null && jsonArray.length() > 0) {
            JSONObject temp;
            for (int i = 0, len = jsonArray.length(); i < len; i++) {
                temp = jsonArray.getJSONObject(i);
                String time = "";
                // The "hour" field is the key for every timeOption, not just the daily one. A
                // missing or empty value maps to key 0, which lies outside every seeded range.
                if (temp.has("hour")) {
                    time = temp.getString("hour");
                }
                int ihour = TextUtils.isEmpty(time) ? 0 : Integer
                        .valueOf(time);
                String money = "";
                if (temp.has("money")) {
                    money = temp.getString("money");
                }
                double feeMoney = TextUtils.isEmpty(money) ? 0.0 : Double
                        .valueOf(money);
                // Server entries overwrite seeded zeros, and a repeated key keeps the last value
                // read.
                values.put(ihour, feeMoney);
            }
        }
        dbBusiness.setValues(values);

    }

    /**
     * 解析收费或优惠记录
     *
     * @param jsonArray
     * @return
     * @throws JSONException
     */
    public synchronized static List<B2_Charge> parseChargeListByPeriod(
            JSONArray jsonArray, String timeType) throws JSONException {
        // timeType "day" shows only the time of day, "month" and any other value go through
        // formatRelativeDay with true or false, and the list is sorted before it is returned.
        int length = jsonArray.length();
        List<B2_Charge> list = new ArrayList<B2_Charge>(length);
        JSONObject jsObj;
        B2_Charge dbCharge;
        for (int i = 0; i < length; i++) {
            jsObj = jsonArray.getJSONObject(i);
            dbCharge = new B2_Charge();
            dbCharge.setCustomerid(jsObj.getString("customerid"));
            dbCharge.setCustomername(jsObj.getString("customername"));
            dbCharge.setDoctorname(jsObj.getString("doctorname"));
            dbCharge.setTreatment(jsObj.getString("treatment"));
            // billidentity is optional: a missing key is printed and the field stays unset.
            try {
                dbCharge.setBillidentity(jsObj.getString("billidentity"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            dbCharge.setPayfee(CommonUtils.formatMoneyString(jsObj.getString("payfee")));
            dbCharge.setDebts(CommonUtils.formatMoneyString(jsObj.getString("debts")));
            String datetime = jsObj.getString("paydate");
            dbCharge.setPaydate(datetime);
            //格式化收费时间
            String payDateText = "";
            // Example: "2014-10-18 15:43:21" gives start 11, just past the space, and end 16, the
            // last colon, so the text is "15:43". With no colon, end is -1 and the text stays
            // empty.
            if ("day".equals(timeType)) { //本日单据只取时分
                //2014-10-18 15:43:21
                int start = datetime.indexOf(" ") + 1;
                int end = datetime.lastIndexOf(":");
                if (start >= 0 && end >= 0) {
                    payDateText = datetime.substring(start, end);
                }
            } else if ("month".equals(timeType)) {
                // Only "month" passes true; every other non-day type passes false.
                payDateText = CommonUtils.formatRelativeDay(datetime, true);
            } else {
                payDateText = CommonUtils.formatRelativeDay(datetime, false);
            }
            dbCharge.setPayDateText(payDateText);
            dbCharge.setClinicid(jsObj.getString("clinicid"));
            list.add(dbCharge);
        }
        // Sorts by B2_Charge's own natural ordering.
        Collections.sort(list); // 排序
        return list;
    }

    /**
     * 解析业绩统计的每一个(日，月，年，季，等时间段)
     *
     * @param jsObj
     * @param business
     * @throws JSONException
     */
    public synchronized static void parseDoctorBusiness2(JSONObject jsObj,
                                                         Business business) throws JSONException {
        business.setPayfee(CommonUtils.formatMoneyString(jsObj
                .getString("payfee")));
        business.setDebts(CommonUtils.formatMoneyString(jsObj
                .getString("debts")));
        business.setTotalfee(CommonUtils.formatMoneyString(jsObj
                .getString("totalfee")));
        business.setDiscountfee(CommonUtils.formatMoneyString(jsObj.getString("discountfee")));
        business.setFirstnum(jsObj.getString("firstnum"));
        business.setReturnnum(jsObj.getString("returnnum"));
        // These five debt and pay fields are optional, while the amounts and counts above are
        // required.
        if (jsObj.has("begindebts")) {
            business.setBegindebts(CommonUtils.formatMoneyString(jsObj.getString("begindebts")));
        }
        if (jsObj.has("enddebts")) {
            business.setEnddebts(CommonUtils.formatMoneyString(jsObj.getString("enddebts")));
        }
        if (jsObj.has("curdebts")) {
            business.setCurdebts(CommonUtils.formatMoneyString(jsObj.getString("curdebts")));
        }
        if (jsObj.has("curpayfee")) {
            business.setCurpayfee(CommonUtils.formatMoneyString(jsObj.getString("curpayfee")));
        }
        if (jsObj.has("beginpayfee")) {
            business.setBeginpayfee(CommonUtils.formatMoneyString(jsObj.getString("beginpayfee")));
        }
        HashMap<Integer, Double> values = business.getValues();
        JSONArray array = jsObj.getJSONArray("performance");
        JSONObject object;
        int len = array.length();
        for (int i = 0; i < len; i++) {
            object = array.getJSONObject(i);
            try {
                String timeString = object.getString("time");
                // An entry with an empty time is skipped with a warning. A non-numeric time or
                // money is printed and that entry is skipped, and because put runs last, no
                // partial value is stored.
                if (TextUtils.isEmpty(timeString)) {
                    Logger.warn("parseDoctorBusiness()--- 时间为空");
                    continue;
                }
                int iKey = Integer.valueOf(timeString);
                String moneyString = object.getString("money");
                double dh = TextUtils.isEmpty(moneyString) ? 0.0 : Double.valueOf(moneyString);
                values.put(iKey, dh);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 解析经营支出
     *
     * @param jsonData
     * @param list
     * @throws JSONException
     */
    public synchronized static void parseExpenses(String jsonData,
                                                  ArrayList<BillExpend> list) throws JSONException {
        // Malformed text or a missing "records" key throws JSONException before the list is
        // touched.
        JSONObject json = new JSONObject(jsonData);
        JSONArray jsonArray = json.getJSONArray("records");
        //若json中没有数据
        if (jsonArray == null || jsonArray.length() == 0)
            return;
        JSONObject jsObj;
        BillExpend item;
        for (int i = 0, length = jsonArray.length(); i < length; i++) {
            jsObj = jsonArray.getJSONObject(i);
            item = new BillExpend();
            // principal, payoutdetail and payoutremark are optional. The five payout fields below
            // are required and throw JSONException when missing.
            if (jsObj.has("principal")) {
                item.setChargePerson(jsObj.getString("principal"));//经办人
            }
            if (jsObj.has("payoutdetail")) {
                item.setOutcomeDetails(jsObj.getString("payoutdetail"));
            }
            if (jsObj.has("payoutremark")) {
                item.setRemark(jsObj.getString("payoutremark"));
            }
            item.setType(jsObj.getString("payouttype"));
            item.setFee(jsObj.getString("payoutfee"));
            item.setPerson(jsObj.getString("payoutman"));
            item.setDate(jsObj.getString("payoutdate"));
            item.setStyle(jsObj.getString("payoutstyle")); //支出方式
            // Appends to the caller's list, so existing entries stay in place and the whole list,
            // old and new, is sorted together.
            list.add(item);
        }
        Collections.sort(list); //排序
    }

    /**
     * 解析收款方式
     *
     * @param jsonArray
     * @return
     * @throws JSONException
     */
    public synchronized static List<B2_PayType> parsePayTypes(JSONArray jsonArray) throws JSONException {
        int length = jsonArray.length();
        List<B2_PayType> patTypes = new ArrayList<B2_PayType>(length);
        JSONObject jobj;
        B2_PayType item;
        for (int i = 0; i < length; i++) {
            jobj = jsonArray.getJSONObject(i);
            item = new B2_PayType();
            // payfee is stored as the raw string, without the money formatting the other parsers
            // apply.
            item.setPayfee(jobj.getString("payfee"));
            item.setFeestyle(jobj.getString("feestyle"));
            patTypes.add(item);
        }
        // Sorted by B2_PayType's natural ordering.
        Collections.sort(patTypes);
        return patTypes;
    }

    /**
     * 解析收费或优惠记录
     *
     * @param jsonArray
     * @return
     * @throws JSONException
     */
    public synchronized static List<B2_Charge> parseChargeList(JSONArray jsonArray) throws JSONException {
        int length = jsonArray.length();
        List<B2_Charge> list = new ArrayList<B2_Charge>(length);
        JSONObject jsObj;
        B2_Charge dbCharge;
        for (int i = 0; i < length; i++) {
            jsObj = jsonArray.getJSONObject(i);
            dbCharge = new B2_Charge();
            dbCharge.setCustomerid(jsObj.getString("customerid"));
            dbCharge.setCustomername(jsObj.getString("customername"));
            dbCharge.setDoctorname(jsObj.getString("doctorname"));
            dbCharge.setTreatment(jsObj.getString("treatment"));
            // billidentity is optional here too, but a failure is swallowed without printing.
            try {
                dbCharge.setBillidentity(jsObj.getString("billidentity"));
            } catch (Exception e) {

            }
            dbCharge.setPayfee(CommonUtils.formatMoneyString(jsObj
                    .getString("payfee")));
            dbCharge.setDebts(CommonUtils.formatMoneyString(jsObj
                    .getString("debts")));
            String datetime = jsObj.getString("paydate");
            dbCharge.setPaydate(datetime);
            //格式化收费时间
            String payDateText = CommonUtils.formatRelativeDay(datetime, true);
            dbCharge.setPayDateText(payDateText);
            dbCharge.setClinicid(jsObj.getString("clinicid"));
            list.add(dbCharge);
        }
        Collections.sort(list); // 排序
        return list;
    }

    /******************************************************首页数据处理*******************************************************************/
    /**
     * 解析按收入排序的热门项目
     *
     * @param jsArray
     * @throws JSONException
     */
    public synchronized static void parseHotItemsByFee(JSONArray jsArray) throws JSONException {
        // A null array keeps the previous list, while a non-null empty array clears it to empty.
        if (jsArray == null)
            return;
        hotItemsByFee.clear();
        JSONObject obj;
        HotItemBean item;
        for (int i = 0, len = jsArray.length(); i < len; i++) {
            obj = jsArray.getJSONObject(i);
            item = new HotItemBean();
            item.setTreatment(obj.getString("treatment"));
            // getDouble throws JSONException when payfee is missing or not numeric, so one bad
            // entry aborts the parse after the list has already been cleared.
            item.setPayfee(obj.getDouble("payfee"));
            hotItemsByFee.add(item);
        }
        if (hotItemsByFee.size() != 0) {
            Collections.sort(hotItemsByFee, new HotItemFeeComparator());
        }
    }

    /**
     * 按照收入降序
     */
    public static class HotItemFeeComparator implements Comparator<HotItemBean> {
        /**
         * Sorts in descending fee order, with ties broken by reverse treatment-name order. Fees
         * 5.0 and 3.0 put 5.0 first, and equal fees for "A" and "B" put "B" first.
         */
        @Override
        public int compare(HotItemBean lhs, HotItemBean rhs) {
            // The order is descending by fee. Items whose fee is NaN come after all others and are
            // ordered among themselves by the name comparison.
            if (Double.isNaN(lhs.getPayfee()) != Double.isNaN(rhs.getPayfee())) {
                return Double.isNaN(lhs.getPayfee()) ? 1 : -1;
            } else if (rhs.getPayfee() > lhs.getPayfee()) {
                return 1;
            } else if (rhs.getPayfee() < lhs.getPayfee()) {
                return -1;
            } else {
                return rhs.getTreatment().compareTo(lhs.getTreatment());
            }
        }

    }

    /**
     * @description 解析本月热销数据的金融部分
     */
    public synchronized static void parseHotFinanceItems(JSONArray jsArray) throws JSONException {
        if (jsArray == null)
            return;
        hotFinanceItems.clear();
        JSONObject obj;
        HotItemBean item;
        for (int i = 0, len = jsArray.length(); i < len; i++) {
            obj = jsArray.getJSONObject(i);
            item = new HotItemBean();
            // optString and optDouble do not throw. A missing "finance" gives an empty name, and a
            // missing or non-numeric payfee gives NaN, which the comparator puts last.
            item.setTreatment(obj.optString("finance"));
            item.setPayfee(obj.optDouble("payfee"));
            hotFinanceItems.add(item);
        }
        if (hotFinanceItems.size() != 0) {
            Collections.sort(hotFinanceItems, new HotItemFeeComparator());
        }
    }

    /**
     * 解析按次数排序的热门项目
     *
     * @param jsArray
     * @throws JSONException
     */
    public synchronized static void parseHotItemsByNum(JSONArray jsArray) throws JSONException {
        if (jsArray == null)
            return;
        hotItemsByNum.clear();
        JSONObject obj;
        HotItemBean item;
        for (int i = 0, len = jsArray.length(); i < len; i++) {
            obj = jsArray.getJSONObject(i);
            item = new HotItemBean();
            item.setTreatment(obj.getString("treatment"));
            // getInt throws JSONException when "num" is missing or not numeric, aborting the parse
            // after the list has been cleared.
            item.setNum(obj.getInt("num"));
            hotItemsByNum.add(item);
        }
        if (hotItemsByNum.size() != 0) {
            Collections.sort(hotItemsByNum, new HotItemNumComparator());
        }
    }

    /**
     * 按照次数降序
     */
    public static class HotItemNumComparator implements Comparator<HotItemBean> {
        /**
         * Sorts in descending count order, with ties broken by reverse treatment-name order.
         * Counts 7 and 2 put 7 first, and equal counts for "A" and "B" put "B" first.
         */
        @Override
        public int compare(HotItemBean lhs, HotItemBean rhs) {
            if (rhs.getNum() > lhs.getNum()) {
                return 1;
            } else if (rhs.getNum() < lhs.getNum()) {
                return -1;
            } else {
                return rhs.getTreatment().compareTo(lhs.getTreatment());
            }
        }

    }

}
