/*
 * Holds one consultation order filled from a JSON object by parseJson, and turns its raw string
 * fields into display text, status codes and button choices. Most display logic goes through
 * getOrderStatus, which combines datastatus, operatestatus and the current clock against begintime
 * and endtime into one status number. The button labels, visibility, backgrounds and text colors
 * then switch on that number. selfProfessor decides which side of the order the logged-in user is
 * on, and that changes several texts and buttons. Several getters also normalise the stored field
 * when read, so reading can change state, and fees stay strings cut to two decimals by text, not
 * rounded.
 */
package com.jalraria.doctor.app.bean;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.Button;

import app.res.util.ToastUtils;

import com.jalraria.doctor.app.bean.CustomerBean;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

public class ConsultOrderDetail implements Serializable {
    private String orderid;
    private String wxTransactionid;  //微信交易单号
    private String payuserid;
    private String meetingid;
    private String createtime;
    private String paytime;
    private String confirmtime;
    private String updatetime;
    private String begintime;
    private String endtime;
    /**
     * Compared only as text; the values tested by getOrderStatus and getCancletypeContent are "0",
     * "1", "-1", "-3", "-4" and "-5".
     */
    private String datastatus;
    private String originfee;
    private String paidfee;
    private String refundfee;
    private String paystyle;
    private String payeeid;
    private String meetuserid;
    /**
     * Count of whole 15-minute units between begintime and endtime. parseJson sets it from the
     * parsed times, getAppointDuration resets it through getDuration, and getDoubleWxMoney
     * multiplies the price by it.
     */
    private long num;
    private String bemeeteduserid;
    private String payusername;
    private String remark;
    private String customerid;
    private String headerIcon;
    private int del_status;
    private double grade;
    private String content;
    private boolean isanonymous; //是否匿名
    private String refundtime;
    /**
     * Compared only as text; getOrderStatus tests "-1", "1", "2", "3" and "-2".
     */
    private String operatestatus;
    private String clinicid;
    /**
     * Stays 0 when the JSON lacks it. getCancletypeContent handles 1, 2 and 3, and other values
     * get no text unless datastatus is "-4" or "-5".
     */
    private int canceltype;

    private String durationstring;
    private String operateid;
    private String payusericon;
    private String name;
    private String price;
    private String position;
    private String organization;
    private CustomerBean customerBean;
    private String customer_sex;
    private String customer_age;
    private String customer_name;
    private int totalnum;

    public String getOperatestatus() {
        return operatestatus;
    }

    public void setOperatestatus(String operatestatus) {
        this.operatestatus = operatestatus;
    }

    public int getCanceltype() {
        return canceltype;
    }

    public void setCanceltype(int canceltype) {
        this.canceltype = canceltype;
    }

    public String getRefundtime() {
        return refundtime;
    }

    public void setRefundtime(String refundtime) {
        this.refundtime = refundtime;
    }
    /**
     * Builds the month-day text of begintime followed by the weekday name in full-width
     * parentheses. An empty begintime gives "", so callers need no null check.
     */
    public String getAppointDate(){
        if(TextUtils.isEmpty(begintime)){
            return "";
        }
        String month = CommonUtils.reformatDateString(begintime, "MM-dd");
        String day = CommonUtils.getWeekdayCn(CommonUtils.parseDateTime(begintime));
        return month+"（"+day+"）";
    }
    public int getTotalnum() {
        return totalnum;
    }

    public void setTotalnum(int totalnum) {
        this.totalnum = totalnum;
    }

    /**
     * Joins the start and end clock times with "-" and appends the total length. When either time
     * fails to parse, the length suffix is dropped but the clock text is still built. Calling this
     * also overwrites num through getDuration.
     */
    public String getAppointDuration(){
        if(TextUtils.isEmpty(begintime)||TextUtils.isEmpty(endtime)){
            return "";
        }
        String startStr = CommonUtils.reformatDateString(begintime, "HH:mm");
        String endStr = CommonUtils.reformatDateString(endtime, "HH:mm");
        Date startdate = CommonUtils.parseDateTime(begintime);
        Date endDate = CommonUtils.parseDateTime(endtime);
        String duration = "";
        if(startdate!=null&&endDate!=null){
            long time = endDate.getTime() - startdate.getTime();
            duration = getDuration(time);
        }
        return startStr+"-"+endStr+duration;
    }
    /**
     * Splits milliseconds into whole hours and leftover minutes, dropping seconds. Example:
     * 5,400,000 ms gives num 6, hour 1 and min 30, so the result is "（共1小时30分钟）". Zero or negative
     * time gives just "（共）" because neither part is positive.
     */
    private String getDuration(long time){
        num = time / 1000 / 60 / 15;
        long hour = time / (60 * 60 * 1000);
        long min = ((time - hour * (60 * 60 * 1000)) / (60 * 1000));
        StringBuilder sb = new StringBuilder();
        sb.append("（共");
        if(hour>0){
            sb.append(hour+"小时");
        }
        if(min>0){
            sb.append(min+"分钟");
        }
        sb.append("）");
        return sb.toString();
    }
    public String getOperateid() {
        return operateid;
    }

    public void setOperateid(String operateid) {
        this.operateid = operateid;
    }

    public String getClinicid() {
        return clinicid;
    }

    public void setClinicid(String clinicid) {
        this.clinicid = clinicid;
    }

    public CustomerBean getCustomerBean() {
        return customerBean;
    }

    public void setCustomerBean(CustomerBean customerBean) {
        this.customerBean = customerBean;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public void setCustomer_name(String name) {
        // The literal text "null" is treated like a missing name and stored as "".
        if(TextUtils.isEmpty(name)||"null".equals(name)){
            name = "";
        }
        this.customer_name = name;
    }

    public String getCustomer_sex() {
        // Normalises the field itself, so after the first read a null or "null" sex stays "" for
        // good.
        if (this.customer_sex == null || "null".equals(this.customer_sex)) {
            this.customer_sex = "";
        }
        return customer_sex;
    }

    public void setCustomer_sex(String customer_sex) {
        if(TextUtils.isEmpty(customer_name)||"null".equals(customer_name)){
            customer_name = "";
        }
        this.customer_sex = customer_sex;
    }

    public String getOrganization() {
        // Stores the trimmed value, so later reads return the same text; null passes through
        // unchanged.
        if(organization!=null){
            organization = organization.trim();
        }
        return organization;
    }
    public String getCustomer_age() {
        if ( this.customer_age == null || "null".equals(this.customer_age)) {
            this.customer_age = "";
        }
        return customer_age;
    }

    public void setCustomer_age(String customer_age) {
        if(TextUtils.isEmpty(customer_name)||"null".equals(customer_name)){
            customer_name = "";
        }
        this.customer_age = customer_age;
    }

    public String getCustomerid() {
        // A null or "null" id becomes "" and is kept; getCustomerInfo relies on this to avoid
        // printing null.
        if (this.customerid == null || "null".equals(this.customerid)) {
            this.customerid = "";
        }
        return customerid;
    }

    public void setCustomerid(String customerid) {
        this.customerid = customerid;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getHeaderIcon() {
        // headerIcon, name, price, position and createtime all follow this pattern: null becomes
        // "" and is stored in the field.
        if(headerIcon==null){
            headerIcon  = "";
        }
        return headerIcon;
    }

    public void setHeaderIcon(String headerIcon) {
        this.headerIcon = headerIcon;
    }

    public String getName() {
        if(name==null){
            name = "";
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        if(price==null){
            price = "";
        }
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPosition() {
        if(position==null){
            position = "";
        }
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }


    public boolean isIsanonymous() {
        return isanonymous;
    }

    public void setIsanonymous(boolean isanonymous) {
        this.isanonymous = isanonymous;
    }

    public double getGrade() {
        return grade;
    }

    public void setGrade(double grade) {
        this.grade = grade;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getWxTransactionid() {
        return wxTransactionid;
    }

    public void setWxTransactionid(String wxTransactionid) {
        this.wxTransactionid = wxTransactionid;
    }

    public String getPayuserid() {
        return payuserid;
    }

    public void setPayuserid(String payuserid) {
        this.payuserid = payuserid;
    }

    public String getMeetingid() {
        return meetingid;
    }

    public void setMeetingid(String meetingid) {
        this.meetingid = meetingid;
    }

    public String getCreatetime() {
        if(createtime==null){
            createtime = "";
        }
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getPaytime() {
        return paytime;
    }

    public void setPaytime(String paytime) {
        this.paytime = paytime;
    }

    public String getPaystyle() {
        return paystyle;
    }

    public void setPaystyle(String paystyle) {
        this.paystyle = paystyle;
    }

    public String getConfirmtime() {
        return confirmtime;
    }

    public void setConfirmtime(String confirmtime) {
        this.confirmtime = confirmtime;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public String getBegintime() {
        return begintime;
    }

    public void setBegintime(String begintime) {
        this.begintime = begintime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getDatastatus() {
        return datastatus;
    }

    public void setDatastatus(String datastatus) {
        this.datastatus = datastatus;
    }

    public String getOriginfee() {
        // Cuts rather than rounds to two digits after the first dot, and stores the result.
        // Example: "12.3456" has the tail ".3456" of length 5, so it becomes "12.34", while "12.3"
        // is left alone. Text without a dot, null and empty strings are returned unchanged.
        if(!TextUtils.isEmpty(originfee)){
            int index = originfee.indexOf(".");
            if(index!=-1){
                String substring = originfee.substring(index);
                if(substring.length()>=3){
                    substring = originfee.substring(0,index+3);
                    originfee = substring;
                }
            }
        }
        return originfee;
    }

    public void setOriginfee(String originfee) {
        this.originfee = originfee;
    }

    public String getPaidfee() {
        // Only null becomes "0.00", and that value is not stored. An empty string skips the cut
        // and comes back empty.
        if(paidfee==null){
            return "0.00";
        }
        if(!TextUtils.isEmpty(paidfee)){
            int index = paidfee.indexOf(".");
            if(index!=-1){
                String substring = paidfee.substring(index);
                if(substring.length()>=3){
                    substring = paidfee.substring(0,index+3);
                    paidfee = substring;
                }
            }
        }
        return paidfee;
    }

    public void setPaidfee(String paidfee) {
        this.paidfee = paidfee;
    }

    public String getRefundfee() {
        // Same two-decimal cut as getOriginfee, measured on the digits after the dot ("5.678"
        // becomes "5.67"). A null fee is then stored as "", so this getter never returns null.
        if(!TextUtils.isEmpty(refundfee)){
            int index = refundfee.indexOf(".");
            if(index!=-1){
                String substring = refundfee.substring(index+1);
                if(substring.length()>2){
                    refundfee = refundfee.substring(0,index+3);
                }
            }

        }
        if(refundfee==null){
            refundfee = "";
        }
        return refundfee;
    }

    public void setRefundfee(String refundfee) {
        this.refundfee = refundfee;
    }


    /**
     * Computes the refund as text from paidfee without storing it. With no begintime, or when the
     * user is the professor, paidfee comes back as it is, including null.
     */
    public String computeRefoundfee(){
        if(TextUtils.isEmpty(begintime)){
            return paidfee;
        }
        //自己是专家时全额退款
        if(selfProfessor()){
            return paidfee;
        }
        long currentTimeMillis = System.currentTimeMillis();
        Date parseDateTime = CommonUtils.parseDateTime(begintime);
        long begin = 0;
        if(parseDateTime!=null){
            begin = parseDateTime.getTime();
        }
        // begin stays 0 when begintime fails to parse, so the difference is negative and the
        // one-fifth branch is taken.
        boolean start = (begin-currentTimeMillis)>(2*60*60*1000); //距开始超过2h则全额退款
        String refundfee_ = "";
        if(start){
            refundfee_ = paidfee;
        }else {
            // Example: paidfee "100.00" less than two hours before start gives 100 / 5.0 = 20.0,
            // formatted "20.0". That value passes the cut below unchanged because only one digit
            // follows the dot.
            refundfee_ = (CommonUtils.parseDoubleWithComma(paidfee) / 5.0) + "";
        }
        if(!TextUtils.isEmpty(refundfee_)){
            int index = refundfee_.indexOf(".");
            if(index!=-1){
                String substring = refundfee_.substring(index+1);
                if(substring.length()>2){
                    refundfee_ = refundfee_.substring(0,index+3);
                }
            }
        }else {
            // A null or empty paidfee reaching the full-refund branch ends here as "0".
            refundfee_ = "0";
        }
        return refundfee_;
    }
    /**
     * canceltype 2 and 3 swap perspective. With 2 the professor reads that the doctor cancelled;
     * with 3 the professor reads that they cancelled themselves. The datastatus "-4" and "-5"
     * checks run last and override whatever the canceltype branch chose. Example: canceltype 1
     * with datastatus "-4" gives the refund-returned text.
     */
    public String getCancletypeContent(){
        String content = "";
        if(canceltype==1){ //超时
            content = "超时未支付";
        }else if(canceltype==2){ //手动
            if("0".equals(datastatus)||"-1".equals(datastatus)){
                content = "医生手动取消支付";
            }else if("-3".equals(datastatus)){
                //原路退款
                if(selfProfessor()){
                    content = "医生已取消订单，退款进行中";
                }else {
                    content = "你已取消订单，退款进行中";
                }
            }
        }else if(canceltype==3){
            if("-3".equals(datastatus)){//原路退款
                if(selfProfessor()){
                    content = "你已取消订单，退款进行中";
                }else {
                    content = "医生已取消订单，退款进行中";
                }
            }
        }

        if("-4".equals(datastatus)){
            content = "订单金额已成功原路退回至付款账户上";
        }else if("-5".equals(datastatus)){
            content = "退款出现点问题，请联系客服12345678900";
        }
        return content;
    }

    /**
     * An empty begintime returns the full-refund notice. An unparseable begintime makes
     * getStartTime 0, so the 20% notice shows. Exactly two hours away counts as within two hours
     * because of <=.
     */
    public String getCancleHuizhenContent(){
        if(TextUtils.isEmpty(begintime)){
            return "距离会诊开始前2小时取消，全部金额原路返还";
        }
        long currentTimeMillis = System.currentTimeMillis();
        long startTime = getStartTime();
        if((startTime-currentTimeMillis)<=(2*60*60*1000)){
            return "距离会诊开始2小时内取消，将收取20%费用，剩余金额原路返还";
        }else {
            return "距离会诊开始前2小时取消，全部金额原路返还";
        }
    }
    /**
     * Gives text only for status 4, and for status 1 when the user is the professor. Every other
     * case gives "", which matches isShowLedttBtn returning false.
     */
    public String getLeftContent(){
        String content = "";
        int orderStatus = getOrderStatus();
        if(orderStatus==4){
            content = "会诊方案";
        }else if(orderStatus==1&&selfProfessor()){
            content = "取消";
        }
        return content;
    }
    /**
     * Status 1 gives "" for the non-professor side, and statuses 7, 8, 10 and -1 also fall through
     * to "".
     */
    public String getRightContent(){
        String content = "";
        int orderStatus = getOrderStatus();
         if(orderStatus == 0){
            content = "立即支付";
        }else if(orderStatus == 1){
            if(selfProfessor()) {
                content = "确认";
            }
        }else if(orderStatus == 2){
            content = "开始会诊";
        }else if(orderStatus == 3){
             // Becomes "进入会诊" only while now is strictly after start and before end.
             content = "开始会诊";
             long currentTimeMillis = System.currentTimeMillis();
             long startTime = getStartTime();
             long endTime = getEndTime();
             if(currentTimeMillis>startTime&&(endTime-currentTimeMillis>0)){
                 content = "进入会诊";
             }
        }else if(orderStatus == 4){
            content = "会诊评价";
        }else if(orderStatus == 9){
            content = "重新下单";
        }else if(orderStatus == 5){
            content = "会诊方案";
        }
        return content;
    }
    /**
     * Returns 0 when begintime is empty or fails to parse. Callers compare it with the current
     * clock, so 0 acts as a start long past.
     */
    private long getStartTime(){
        long start = 0;
        if(!TextUtils.isEmpty(begintime)){
            Date parseDateTime = CommonUtils.parseDateTime(begintime);
            if(parseDateTime!=null){
                start = parseDateTime.getTime();
            }
        }
        return start;
    }
    private long getEndTime(){
        long end = 0;
        if(!TextUtils.isEmpty(endtime)){
            Date parseDateTime = CommonUtils.parseDateTime(endtime);
            if(parseDateTime!=null){
                end = parseDateTime.getTime();
            }
        }
        return end;
    }

    /**
     * Both sides hide the buttons for statuses 7, 8 and 10. The professor also hides them for 9,
     * and the other side for 1, where only the professor gets the "确认" label.
     */
    public boolean isShowBtn(){
        boolean isShow = true;
        int orderStatus = getOrderStatus();
        if(selfProfessor()){
            if(orderStatus==7||orderStatus==8||orderStatus==9||orderStatus == 10){
                isShow = false;
            }
        }else {
            if(orderStatus==7||orderStatus==8||orderStatus==1||orderStatus == 10){
                isShow = false;
            }
        }
        return isShow;
    }

    public boolean isShowLedttBtn() {
        int orderStatus = getOrderStatus();
        if (orderStatus == 4 || (selfProfessor() && orderStatus == 1)) {
            return true;
        }
        return false;
    }

    public boolean isShowRightBtn() {
        // At status 4 the professor's right button is hidden even though isShowBtn allows it; the
        // left button still shows.
        if (selfProfessor() && getOrderStatus() == 4) {
            return false;
        }
        return isShowBtn();
    }

    public String getDurationstring() {
        return durationstring;
    }

    public void setDurationstring(String durationstring) {
        this.durationstring = durationstring;
    }

    public String getPayeeid() {
        return payeeid;
    }

    public void setPayeeid(String payeeid) {
        this.payeeid = payeeid;
    }

    public String getMeetuserid() {
        return meetuserid;
    }

    public void setMeetuserid(String meetuserid) {
        this.meetuserid = meetuserid;
    }

    public String getBemeeteduserid() {
        return bemeeteduserid;
    }

    public void setBemeeteduserid(String bemeeteduserid) {
        this.bemeeteduserid = bemeeteduserid;
    }

    /**
     * payusername is read and written only through getAppointdoctor and setMeetUserName, which
     * parseJson uses for the "payusername" key.
     */
    public String getAppointdoctor() {
        return payusername;
    }

    public void setMeetUserName(String payusername) {
        this.payusername = payusername;
    }

    public String getRemark() {
        // An empty or null remark is replaced by "无" and stored, so only setRemark can clear it
        // again.
        if(TextUtils.isEmpty(remark)){
            remark = "无";
        }
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getMeetheaderIcon() {
        return payusericon;
    }

    public void setMeetheaderIcon(String payusericon) {
        this.payusericon = payusericon;
    }

    /**
     * Space-joined id, name, sex and age. The id, sex and age getters return "" in place of null,
     * so a missing part leaves an extra space.
     */
    public String getCustomerInfo(){
        StringBuilder sb = new StringBuilder();
        sb.append(getCustomerid()).append(" ").append(getReformName()).append(" ").append(getCustomer_sex())
                .append(" ").append(getCustomer_age());
        return sb.toString();
    }

    //自己是专家时只显示"小"加姓名首字
    public String getReformName(){
        // Example for the professor: customer_name "张三" becomes "小张". Any other user gets the full
        // value of getCustomer_name, which is null if it was never set.
        String name = getCustomer_name();
        if(!TextUtils.isEmpty(name)){
            name = "小" + name.substring(0, 1);
        }
        String reformName = TextUtils.isEmpty(name) ? "" : name;
        if(!selfProfessor()){
            return getCustomer_name();
        }
        return reformName;
    }
    /**
     * 自己是否是专家
     */
    public boolean selfProfessor() {
        // The professor is bemeeteduserid when present, otherwise payeeid. The comparison goes
        // through the session user, so a logged-in user must exist before any status or label
        // method runs.
        String professorId = TextUtils.isEmpty(bemeeteduserid) ? payeeid : bemeeteduserid;
        return UserSession.getUserInfo().getUserid().equals(professorId);
    }

    /**
     * Returns true from 15 minutes before start until end. Example: a start 20 minutes away gives
     * lastTime 1,200,000, which is above 900,000, so a toast shows and the result is false. A
     * start 10 minutes away gives true, and after the end a toast shows and the result is false.
     * At exactly the start millisecond, neither range holds.
     */
    public boolean enterConsult(Context context){
        long currentTimeMillis = System.currentTimeMillis();
        long startTime = getStartTime();
        long endTime = getEndTime();
        // serverTime is the device clock here, so every check in this method follows the phone's
        // time.
        long serverTime = currentTimeMillis;
        long lastTime = startTime - serverTime;
        if(context!=null&&lastTime>(60 * 1000 * 15)){
        	String text = "会诊开始前15分钟方可进入";
			ToastUtils.show(context, text);
        }
        if((lastTime>0)&&(lastTime<=(60 * 1000 * 15))){
            return true;
        }
        if ((currentTimeMillis>startTime)&&(endTime-currentTimeMillis<0)){
        	String text = "会诊已结束";
			ToastUtils.show(context, text);
        }
        if((currentTimeMillis>startTime)&&(endTime-currentTimeMillis>0)){
            return true;
        }
        return false;
    }
    public String getProfessorid(){
        return bemeeteduserid;
    }

    /**
     * 订单状态：0待支付 1待确认 2待开始 3进行中 4待评价 5已完成
     * 7退款中 8退款成功 9已取消 10退款失败，其他为-1
     */
    public int getOrderStatus(){
    	// Branches are checked in order and the first match wins. An empty datastatus, or a pair
    	// that matches nothing, gives -1.
    	if (TextUtils.isEmpty(datastatus)) {
			return -1;
		}
		boolean isStart = false;
		long currentTimeMillis = System.currentTimeMillis();
		long startTime = getStartTime();
    	// isStart is true only when datastatus and operatestatus are both "1" and now lies within
    	// [start, end).
    	if (("1".equals(datastatus)) && ("1".equals(operatestatus))) {
			long endTime = getEndTime();
			if ((currentTimeMillis>=startTime)&&(endTime-currentTimeMillis>0)) {
				isStart = true;
			}
		}
		int value = -1;
    	if (("0".equals(datastatus))) {
			value = 0;
		}else if (("1".equals(datastatus)) && ("-1".equals(operatestatus))) {
			value = 1;
		}else if (("1".equals(datastatus))&&("1".equals(operatestatus)) && (!isStart)) {
			value = 2;
		}
    	else if (("2".equals(operatestatus))) {
			value = 4;
		}
    	else if (("1".equals(datastatus))&&("3".equals(operatestatus))) {
			value = 5;
		}else if (("-3".equals(datastatus))) {
			value = 7;
		}else if (("-4".equals(datastatus))) {
			value = 8;
		}else if (("-2".equals(operatestatus))) {
			value = 9;
		}else if (("-5".equals(datastatus))) {
			value = 10;
		}else if (isStart) {
			value = 3;
		}
    	return value;
    }
    /**
     * Status 1 text depends on which side the user is on; -1 and any unlisted number give "".
     */
    public String getorderStatusContent(){
    	String content = "";
    	int position = getOrderStatus();
    	switch (position) {
    	case 0:
    		content = "订单待支付";
    		break;
    	case 1:
    		if(selfProfessor()){
    			content = "购买成功，等待您的确认";
    		}else {
    			content = "购买成功，等待专家确认";
			}
    		break;
    	case 2:
    		content = "购买成功，咨询服务待开始";
    		break;
    	case 3:
    		content = "购买成功，咨询服务进行中";
    		break;
    	case 4:
    		content = "咨询服务已完成，等待医生评价";
    		break;
    	case 5:
    	case 6:
    		content = "咨询服务已完成";
    		break;
    	case 7:
    		content = "订单已取消，退款进行中";
    		break;
    	case 8:
    		content = "订单已取消，退款成功";
    		break;
    	case 9:
    		content = "订单已取消";
    		break;
    	case 10:
    		content = "订单已取消，退款失败";
    		break;
    	default:
    		break;
    	}
    	return content;
    }

    public int getLeftbtnBackground(){
       // The left background is the same stroked shape for every status.
       return R.drawable.shape_e0e0e0_stroke_cornor;
    }
    public int getRightbtnBackground(){
        // Statuses 1 and 2 share one filled shape, 0 uses another, and 3 and 4 use a stroked
        // shape. Everything else, including 5 and 9, keeps the default.
        int res = R.drawable.shape_e0e0e0_stroke_cornor;
        int orderStatus = getOrderStatus();
        if(orderStatus == 1||orderStatus == 2){
            res = R.drawable.shape_3bb7ac_cornor;
        }else if(orderStatus == 0){
            res = R.drawable.shape_ff5a5a_cornor;
        }else if(orderStatus == 3||orderStatus == 4){
            res = R.drawable.shape_3bb7ac_stroke_cornor;
        }else if(orderStatus == 5||orderStatus == 9){
            res = R.drawable.shape_e0e0e0_stroke_cornor;
        }
        return res;
    }
    /**
     * Does nothing if either button is null, and context must be non-null. Statuses outside 0–5
     * and 9 leave both buttons as they were, so they keep whatever color they already had.
     */
    public void setButtonTextColor(Context context,Button left,Button right){
        if(left == null||right == null){
            return;
        }
        Resources resources = context.getResources();
        int orderStatus = getOrderStatus();
        if(orderStatus == 1||orderStatus == 2){
            if(orderStatus == 1){
                left.setTextColor(resources.getColor(R.color.green));
            }
            right.setTextColor(resources.getColor(R.color.more_orange));
        }else if(orderStatus == 0){
            right.setTextColor(resources.getColor(R.color.more_orange));
        }
        else if(orderStatus == 3||orderStatus == 4){
            // For statuses 3 and 4 the right text always ends up white, because the inner test
            // repeats the outer one.
            int color = resources.getColor(R.color.green);
            if(orderStatus == 3||orderStatus == 4){
                color = resources.getColor(R.color.white);
            }
            right.setTextColor(color);
            if(orderStatus == 4){
                left.setTextColor(resources.getColor(R.color.green));
            }
        }else if(orderStatus == 5||orderStatus== 9){
            right.setTextColor(resources.getColor(R.color.green));
        }
    }

    @Override
    public String toString() {
        // Builds its text from the derived status and text, so it reads the clock and, for status
        // 1, the session user. The parts are concatenated with no separator between them.
        return "ConsultOrderDetail{" +
                "creatTime='" + createtime + '\'' +
                "datastatus='" + datastatus + '\'' +
                "operatestatus='" + operatestatus + '\'' +
                "orderStatus='" + getOrderStatus() + '\'' +
                "orderContent='" + getorderStatusContent() + '\'' +
                '}';
    }

    public int getDel_status() {
        return del_status;
    }

    public void setDel_status(int del_status) {
        this.del_status = del_status;
    }

    /**
     * Multiplies price by num and rounds to two places; example: price "50" with num 4 gives
     * 200.0. An empty price or num 0 gives 0.0, and a non-numeric price makes Double.parseDouble
     * throw NumberFormatException.
     */
    public double getDoubleWxMoney(){
        double money = 0.00;
        if(!TextUtils.isEmpty(price)&&num!=0){
            money = CommonUtils.roundToScale(Double.parseDouble(price)*num, 2);
        }
        return money;
    }
    public long getNum(){
        return num;
    }
    public void setNum(long num){
        this.num = num;
    }
    /**
     * Only keys present in json overwrite fields, so a partial object keeps earlier values.
     */
    public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		if (json.has("grade")) {
			setGrade(json.optDouble("grade"));
		}
		if (json.has("content")) {
			setContent(json.optString("content"));
		}
		if (json.has("isanonymous")) {
			// Any non-zero int counts as anonymous, and a missing or non-numeric value reads as 0.
			setIsanonymous(json.optInt("isanonymous")==0 ? false : true);
		}

		if (json.has("orderid")) {
			setOrderid(json.optString("orderid"));
		}
		if (json.has("wxTransactionid")) {
			setWxTransactionid(json.optString("wxTransactionid"));
		}
		if (json.has("payuserid")) {
			setPayuserid(json.optString("payuserid"));
		}
		if (json.has("meetingid")) {
			setMeetingid(json.optString("meetingid"));
		}
		if (json.has("createtime")) {
			setCreatetime(json.optString("createtime"));
		}
		if (json.has("paytime")) {
			setPaytime(json.optString("paytime"));
		}
		if (json.has("confirmtime")) {
			setConfirmtime(json.optString("confirmtime"));
		}
		if (json.has("updatetime")) {
			setUpdatetime(json.optString("updatetime"));
		}
		if (json.has("begintime")) {
			setBegintime(json.optString("begintime"));
		}
		if (json.has("endtime")) {
			setEndtime(json.optString("endtime"));
		}
		if (json.has("datastatus")) {
			setDatastatus(json.optString("datastatus"));
		}
		if (json.has("originfee")) {
			setOriginfee(json.optString("originfee"));
		}
		if (json.has("paidfee")) {
			setPaidfee(json.optString("paidfee"));
		}
		if (json.has("refundfee")) {
			setRefundfee(json.optString("refundfee"));
		}
		if (json.has("paystyle")) {
			setPaystyle(json.optString("paystyle"));
		}
		if (json.has("payeeid")) {
			setPayeeid(json.optString("payeeid"));
		}
		if (json.has("meetuserid")) {
			setMeetuserid(json.optString("meetuserid"));
		}
		if (json.has("bemeeteduserid")) {
			setBemeeteduserid(json.optString("bemeeteduserid"));
		}
		if (json.has("remark")) {
			setRemark(json.optString("remark"));
		}
		if (json.has("customerid")) {
			setCustomerid(json.optString("customerid"));
		}
		if (json.has("durationstring")) {
			setDurationstring(json.optString("durationstring"));
		}
		if (json.has("clinicid")) {
			setClinicid(json.optString("clinicid"));
		}
		if (json.has("operateid")) {
			setOperateid(json.optString("operateid"));
		}
		if (json.has("operatestatus")) {
			setOperatestatus(json.optString("operatestatus"));
		}
		if (json.has("headericon")) {
			setHeaderIcon(json.optString("headericon"));
		}
		if (json.has("payusericon")) {
			setMeetheaderIcon(json.optString("payusericon"));
		}
		if (json.has("name")) {
			setName(json.optString("name"));
		}
		if (json.has("price")) {
			setPrice(json.optString("price"));
		}
		if (json.has("position")) {
			setPosition(json.optString("position"));
		}
		if (json.has("organization")) {
			setOrganization(json.optString("organization"));
		}
		if (json.has("payusername")) {
			setMeetUserName(json.optString("payusername"));
		}
		// customer_sex and customer_age are set before customer_name. Their stored values are
		// cleaned of null and "null" only when their getters run.
		if (json.has("customer_sex")) {
			setCustomer_sex(json.optString("customer_sex"));
		}
		if (json.has("customer_age")) {
			setCustomer_age(json.optString("customer_age"));
		}
		if (json.has("customer_name")) {
			setCustomer_name(json.optString("customer_name"));
		}
		if (json.has("canceltype")) {
			setCanceltype((json.optInt("canceltype")));
		}
		if (json.has("refundtime")) {
			setRefundtime((json.optString("refundtime")));
		}
		if (json.has("del_status")) {
			setDel_status((json.optInt("del_status")));
		}
		if (json.has("totalnum")) {
			setTotalnum((json.optInt("totalnum")));
		}
		// After all fields are read, num is recomputed as endtime minus begintime in 15-minute
		// units; example: one hour is 3,600,000 ms, giving 4. A negative span or an unparseable
		// time leaves num as it was.
		if (!TextUtils.isEmpty(begintime)&&!TextUtils.isEmpty(endtime)) {
			Date begin = CommonUtils.parseDateTime(endtime);
			Date end = CommonUtils.parseDateTime(begintime);
			long timespace = (begin == null || end == null) ? -1 : begin.getTime() - end.getTime();
			if(timespace>=0){
				setNum(timespace / 1000 / 60 / 15);
			}
		}
	}

}
