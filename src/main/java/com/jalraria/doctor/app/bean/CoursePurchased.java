/*
 * Extends Course with data about a bought course. fromJson lets Course parse the shared fields,
 * then reads the purchase fields, derives the discount and reports through its return value
 * whether the record is usable. Dates pass through two AppConstants formats: dateTimeFormat for
 * the server's buytime and dateFormat for the stored purchaseddate. getUseTime parses
 * purchaseddate back with dateFormat to build a validity text covering 365 days from purchase.
 */
package com.jalraria.doctor.app.bean;

import android.text.TextUtils;

import com.jalraria.doctor.app.utils.AppConstants;
import com.jalraria.doctor.app.utils.Logger;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class CoursePurchased extends Course {

    private String purchaseddate;
    private String paystyle; //支付方式
    private double actuallypaid;//实际支付费用  paidfee
    private double discounts;//优惠  originalfee - paidfee
    private double originalfee; // 原始价格
    private int isstudy;

    @Override
    public boolean fromJson(JSONObject jsonObject) {
        // The result of Course.fromJson is not checked; only the steps below decide the return
        // value.
        super.fromJson(jsonObject);

        try {
            if (jsonObject.has("datastatus")) {
                int dataStatus = jsonObject.getInt("datastatus");
                // A datastatus of 0 rejects the record with false before any purchase field is
                // read.
                if (dataStatus == 0)
                    return false;
                setDatastatus(dataStatus);
            }

            if (jsonObject.has("isstudy")) {
                setIsstudy(jsonObject.getInt("isstudy"));
            }

            if (jsonObject.has("buytime")) {
                try {
                    // buytime is parsed with the date-time format and stored reformatted as a
                    // date, the form getUseTime parses. On a parse error purchaseddate keeps its
                    // earlier value.
                    setPurchaseddate(AppConstants.dateFormat.format(AppConstants.dateTimeFormat.parse(jsonObject.getString("buytime"))));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            if (jsonObject.has("paystyle")) {
                setPaystyle(jsonObject.getString("paystyle"));
            }

            if (jsonObject.has("paidfee")) {
                setActuallypaid(jsonObject.getDouble("paidfee"));
            }

            if (jsonObject.has("originalfee")) {
                setOriginalfee(jsonObject.getDouble("originalfee"));
            }

            // Computed even when a fee key is absent, from whatever the fields hold. originalfee
            // 100 and paidfee 80 give discounts 20; with no originalfee key on a new object, the
            // same paidfee gives 0 - 80 = -80.
            setDiscounts(getOriginalfee() - getActuallypaid());
        } catch (Exception ignored) {
            // Any other failure, such as a non-numeric datastatus for getInt, is logged and yields
            // false. Fields set before the failure stay set.
            Logger.errorTagged(getClass().getSimpleName(), ignored.toString());
            return false;
        }

        return true;
    }

    public double getActuallypaid() {
        return actuallypaid;
    }

    public double getDiscounts() {
        return discounts;
    }

    public int getIsstudy() {
        return isstudy;
    }

    public double getOriginalfee() {
        return originalfee;
    }

    public String getPaystyle() {
        if (paystyle == null)
            paystyle = "";
        return paystyle;
    }

    public String getPurchaseddate() {

        if (purchaseddate == null)
            purchaseddate = "";
        return purchaseddate;
    }

    /**
     * Returns the purchase date unchanged when it is empty or does not parse, and the expired text
     * when today is past the end date. When the purchase date lies in the future it returns the
     * raw date. Otherwise it returns the range from purchase date to end date.
     */
    public String getUseTime() {
        String content = getPurchaseddate();

        if (!TextUtils.isEmpty(content)) {
            Date purchasedDate = null;
            try {
                purchasedDate = AppConstants.dateFormat.parse(purchaseddate);
            } catch (ParseException ignored) {
            }

            if (purchasedDate != null) {
                StringBuilder dateStr = new StringBuilder("有效期：");
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, 0);// 设置0时分秒，后续只使用年月日做比较
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                long expiredAccountTime = calendar.getTimeInMillis();// 当前日期

                calendar.setTime(purchasedDate);
                calendar.set(Calendar.HOUR_OF_DAY, 0);// 设置0时分秒，后续只使用年月日做比较
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                // 起始时间
                long startAccountTime = calendar.getTimeInMillis();
                // Calendar.MONTH counts from 0, so January prints as 1 after adding 1.
                dateStr.append(calendar.get(Calendar.YEAR)).append("/")
                        .append(calendar.get(Calendar.MONTH) + 1).append("/")
                        .append(calendar.get(Calendar.DAY_OF_MONTH)).append("-");

                // 日期推移
                calendar.add(Calendar.DAY_OF_MONTH, 365);
                // 客户端默认结束时间为开通时间+365天
                long endAccountTime = calendar.getTimeInMillis();

                if (expiredAccountTime > endAccountTime && endAccountTime != 0) {
                    //已过期
                    return "已过期，请重新购买";
                } else {
                    if (expiredAccountTime < startAccountTime) {
                        //没有到达开通时间，直接显示起始时间
                        return content;

                    } else {
                        // calendar now holds the end date after the 365-day shift, so this appends
                        // the end of the range.
                        dateStr.append(calendar.get(Calendar.YEAR)).append("/")
                                .append(calendar.get(Calendar.MONTH) + 1).append("/")
                                .append(calendar.get(Calendar.DAY_OF_MONTH));
                        return dateStr.toString();
                    }
                }
            }
        }

        return content;

    }

    public void setActuallypaid(double actuallypaid) {
        this.actuallypaid = actuallypaid;
    }

    public void setDiscounts(double discounts) {
        this.discounts = discounts;
    }

    public void setIsstudy(int isstudy) {
        this.isstudy = isstudy;
    }

    public void setOriginalfee(double originalfee) {
        this.originalfee = originalfee;
    }

    public void setPaystyle(String paystyle) {
        this.paystyle = paystyle;
    }

    public void setPurchaseddate(String purchaseddate) {
        this.purchaseddate = purchaseddate;
    }

}
