/*
 * Collects what an appointment consultation needs: the customer, the chosen date and time strings,
 * a remark, the optional expert, and the amounts. getDate turns the display strings for date and
 * duration into a formatted date-time. getDoubleWxMoney works out the amount from the expert's
 * price times num or, when there is no expert, from payeedMoney. The customer getters read through
 * customerBean and fall back to "" when it or the value is missing.
 */
package com.jalraria.doctor.app.bean;

import android.text.TextUtils;

import com.jalraria.doctor.app.bean.CustomerBean;
import com.base.bean.ProfessorBean;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

public class ConsultantionBean implements Serializable {

    /**
     * Multiplies the expert's price in getDoubleWxMoney; at 0 the amount is 0.
     */
    private long num;

    private CustomerBean customerBean;//当前咨询者
    private String appointCustomer;     /**预约咨询者名字*/
    private String appointDuration;     /**预约时间*/
    private String appointDate;     /**预约日期*/
    private String appointDoctor;     /**预约咨询医生*/
    private String appointRemark;     /**预约备注*/

    private String payeedMoney;
    private String tottoMoney;

    /**
     * Kept apart from customerBean: getCustomerid reads customerBean, not this field.
     */
    private String customer_id;
    private String customer_name;
    private String cutomer_clinic;

    private ProfessorBean professor;

    /**
     * Setting a professor switches getDoubleWxMoney from reading payeedMoney to the
     * price-times-num calculation.
     */
    public ConsultantionBean(ProfessorBean professor) {
        this.professor = professor;
    }

    public ConsultantionBean() {
    }

    /**
     * Takes the text before the first full-width "（" and splits it on "-". For example,
     * "3-15（...）" gives ["3", "15"] and "9:00-9:15（...）" gives ["9:00", "9:15"]. Returns null when
     * there is no "（" or nothing comes before it. A null argument throws NullPointerException.
     */
    private String[] getStrDate(String strDate) {
        String str = null;
        int position;
        if ((position = strDate.indexOf("（")) != -1) {
            str = strDate.substring(0, position);
            if (!TextUtils.isEmpty(str)) {
                str = strDate.substring(0, position);
                return str.split("-");
            }
        }
        return null;
    }

    public String getAppointCustomer() {
        return appointCustomer;
    }

    public String getAppointDate() {
        return appointDate;
    }

    public String getAppointDoctor() {
        return appointDoctor;
    }

    public String getAppointDuration() {
        return appointDuration;
    }

    public String getAppointRemark() {
        // Writes "无" back into the field when the remark is null or empty, so the first read
        // changes the bean itself.
        if (TextUtils.isEmpty(appointRemark)) {
            appointRemark = "无";
        }
        return appointRemark;
    }

    public String getCustomerAge() {
        if (customerBean != null && customerBean.getAge() != null) {
            return customerBean.getAge();
        } else {
            return "";
        }
    }

    public CustomerBean getCustomerBean() {
        return customerBean;
    }

    public String getCustomerName() {
        if (customerBean != null && !TextUtils.isEmpty(customerBean.getName())) {
            return customerBean.getName();
        }else {
            return "";
        }
    }

    public String getCustomerSex() {
        if (customerBean != null && customerBean.getSex() != null) {
            return customerBean.getSex();
        } else {
            return "";
        }
    }

    public String getCustomer_id() {
        return customer_id;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public String getCustomerid() {
        if (customerBean != null && customerBean.getCustomerid() != null) {
            return customerBean.getCustomerid();
        } else {
            return "";
        }
    }

    public String getCutomer_clinic() {
        return cutomer_clinic;
    }

    /**
     * Builds the start or end time of the appointment with seconds set to 0, in the current year,
     * or in the next one for a month before the current month.
     * Returns "" when the date or duration is empty, and null when either cannot be split.
     * Non-numeric parts throw NumberFormatException.
     */
    public String getDate(boolean start) {
        if (TextUtils.isEmpty(appointDate) || TextUtils.isEmpty(appointDuration)) {
            return "";
        }
        String[] dates = getStrDate(appointDate);
        String[] times = getStrDate(appointDuration);
        int timeHourStart = -1;
        int timeHourEnd = -1;
        int timeMinuteStart = -1;
        int timeMinuteEnd = -1;
        int dateMonth = -1;
        int dateDay = -1;
        // A split with fewer than two parts, as with "3（...）", throws
        // ArrayIndexOutOfBoundsException at dates[1]. The same happens for times and for a time
        // without ":".
        if (dates != null) {
            dateMonth = Integer.parseInt(dates[0]);
            dateDay = Integer.parseInt(dates[1]);
        }
        if (times != null) {
            // Only the requested end is parsed. Tracing "9:00-9:15（...）" with start false:
            // times[1] is "9:15", which gives hour 9 and minute 15.
            if (start) {
                String[] timesStart = times[0].split(":");
                timeHourStart = Integer.parseInt(timesStart[0]);
                timeMinuteStart = Integer.parseInt(timesStart[1]);
            } else {
                String[] timesEnd = times[1].split(":");
                timeHourEnd = Integer.parseInt(timesEnd[0]);
                timeMinuteEnd = Integer.parseInt(timesEnd[1]);
            }
        }
        if (dateMonth == -1 || dateDay == -1) {
            return null;
        }
        // Copies the parsed side into the unparsed one so both pairs hold the same time. When
        // times was null, both pairs stay -1 and the check below returns null.
        if (timeHourStart == -1) {
            timeHourStart = timeHourEnd;
            timeMinuteStart = timeMinuteEnd;
        }
        if (timeHourEnd == -1) {
            timeHourEnd = timeHourStart;
            timeMinuteEnd = timeMinuteStart;
        }
        if (timeHourStart == -1 || timeHourEnd == -1) {
            return null;
        }

        Calendar calendar = Calendar.getInstance();
        // Starts from the current time, so fields not set below, such as milliseconds, keep their
        // current value; only seconds are reset.
        calendar.setTime(new Date());
        calendar.set(Calendar.YEAR, CommonUtils.getYearOfComingMonth(dateMonth));
        // Calendar months start at 0, so month 3 from the string becomes 2. Calendar is lenient by
        // default, so a day such as 2-31 rolls over into the next month instead of failing.
        calendar.set(Calendar.MONTH, dateMonth - 1);
        calendar.set(Calendar.DAY_OF_MONTH, dateDay);

        if (start) {
            calendar.set(Calendar.HOUR_OF_DAY, timeHourStart);
            calendar.set(Calendar.MINUTE, timeMinuteStart);
        } else {
            calendar.set(Calendar.HOUR_OF_DAY, timeHourEnd);
            calendar.set(Calendar.MINUTE, timeMinuteEnd);
        }
        calendar.set(Calendar.SECOND, 0);
        Date mDate = calendar.getTime();
        return CommonUtils.formatDateTimeSecond(mDate);
    }

    /**
     * Without a professor, parses payeedMoney and returns 0 when it is null or not a number. With
     * a professor, multiplies the price by num and rounds to 2 places through
     * CommonUtils.roundToScale; for example, price "12.5" and num 3 give 37.5. An empty price or a
     * num of 0 gives 0, and a non-numeric price throws NumberFormatException.
     */
    public double getDoubleWxMoney() {
        if (professor == null) {
            double price = 0;
            try {
                price = Double.parseDouble(payeedMoney);
            } catch (Exception e) {

            }
            return price;
        }
        String price = professor.getPrice();
        if (!TextUtils.isEmpty(price) && num != 0) {
            return CommonUtils.roundToScale(Double.parseDouble(price) * num, 2);
        }
        return 0d;
    }

    public long getNum() {
        return num;
    }

    public String getPayeedMoney() {
        return payeedMoney;
    }

    public ProfessorBean getProfessor() {
        return professor;
    }

    public String getTottoMoney() {
        return tottoMoney;
    }

    /**
     * Formats the computed amount by string concatenation, so 37.5 becomes "37.5" and 0 becomes
     * "0.0". It does not read the tottoMoney field.
     */
    public String getTottolMoney() {
        return getDoubleWxMoney() + "";
    }

    /**
     * True only when customerBean exists and its ismy value is exactly "1".
     */
    public boolean isMyCustomer() {
        if (customerBean != null && customerBean.getIsmy() != null) {
            //是否是自己的客户
            return "1".equals(customerBean.getIsmy());
        } else {
            return false;
        }
    }

    public void setAppointCustomer(String appointCustomer) {
        this.appointCustomer = appointCustomer;
    }

    public void setAppointDate(String appointDate) {
        this.appointDate = appointDate;
    }

    public void setAppointDoctor(String appointDoctor) {
        this.appointDoctor = appointDoctor;
    }

    public void setAppointDuration(String appointDuration) {
        this.appointDuration = appointDuration;
    }

    public void setAppointRemark(String appointRemark) {
        this.appointRemark = appointRemark;
    }

    public void setCustomerBean(CustomerBean customerBean) {
        this.customerBean = customerBean;
    }

    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public void setCutomer_clinic(String cutomer_clinic) {
        this.cutomer_clinic = cutomer_clinic;
    }

    public void setNum(long num) {
        this.num = num;
    }

    public void setPayeedMoney(String payeedMoney) {
        this.payeedMoney = payeedMoney;
    }

    public void setTottoMoney(String tottoMoney) {
        this.tottoMoney = tottoMoney;
    }
}
