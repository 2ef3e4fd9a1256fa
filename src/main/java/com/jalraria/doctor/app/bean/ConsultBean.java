/*
 * Holds one consultation message read from an org.json JSONObject, covering sender and receiver
 * ids, clinic, order, title, content and timestamps. fromJson fills the fields, and
 * getOrderStatusContent turns the numeric msgtype into a Chinese order-status label for display.
 * Fields stay null, or 0 for msgtype, until fromJson or a setter sets them.
 */
package com.jalraria.doctor.app.bean;

import org.json.JSONObject;

public class ConsultBean {

    private String bemeeteduserid;
    private String clinicid;
    private String content;
    private String datastatus;
    private String desc;
    private String detailurl;
    private String fromuserid;
    private String msgid;
    private int msgtype;
    private String orderid;
    private String sendtime;
    private String title;
    private String touserid;
    private String updatetime;

    /**
     * Copies only the keys that exist in object, so a key absent from the JSON leaves its field
     * unchanged. Calling fromJson twice therefore merges the second object over the first rather
     * than resetting the bean. A null object changes nothing.
     */
    public void fromJson(JSONObject object) {
        if (object == null){
            return;
        }
        if (object.has("bemeeteduserid")){
            setBemeeteduserid(object.optString("bemeeteduserid"));
        }
        if (object.has("clinicid")){
            setClinicid(object.optString("clinicid"));
        }

        if (object.has("content")){
            setContent(object.optString("content"));
        }

        if (object.has("datastatus")){
            setDatastatus(object.optString("datastatus"));
        }

        if (object.has("desc")){
            setDesc(object.optString("desc"));
        }

        if (object.has("detailurl")){
            setDetailurl(object.optString("detailurl"));
        }

        if (object.has("fromuserid")){
            setFromuserid(object.optString("fromuserid"));
        }

        if (object.has("msgid")){
            setMsgid(object.optString("msgid"));
        }
        // optInt accepts a number or a numeric string such as "5". A value it cannot convert
        // becomes 0, which getOrderStatusContent reports as cancelled.
        if (object.has("msgtype")){
            setMsgtype(object.optInt("msgtype"));
        }
        if (object.has("orderid")){
            setOrderid(object.optString("orderid"));
        }
        if (object.has("sendtime")){
            setSendtime(object.optString("sendtime"));
        }
        if (object.has("title")){
            setTitle(object.optString("title"));
        }
        if (object.has("touserid")){
            setTouserid(object.optString("touserid"));
        }
        if (object.has("updatetime")){
            setUpdatetime(object.optString("updatetime"));
        }
    }

    public String getBemeeteduserid() {
        return bemeeteduserid;
    }

    public String getClinicid() {
        return clinicid;
    }

    public String getContent() {
        return content;
    }

    public String getDatastatus() {
        return datastatus;
    }

    public String getDesc() {
        return desc;
    }

    public String getDetailurl() {
        return detailurl;
    }

    public String getFromuserid() {
        return fromuserid;
    }

    public String getMsgid() {
        return msgid;
    }

    public int getMsgtype() {
        return msgtype;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getSendtime() {
        return sendtime;
    }

    public String getTitle() {
        return title;
    }

    public String getTouserid() {
        return touserid;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setBemeeteduserid(String bemeeteduserid) {
        this.bemeeteduserid = bemeeteduserid;
    }

    public void setClinicid(String clinicid) {
        this.clinicid = clinicid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDatastatus(String datastatus) {
        this.datastatus = datastatus;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDetailurl(String detailurl) {
        this.detailurl = detailurl;
    }

    public void setFromuserid(String fromuserid) {
        this.fromuserid = fromuserid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public void setMsgtype(int msgtype) {
        this.msgtype = msgtype;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setSendtime(String sendtime) {
        this.sendtime = sendtime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTouserid(String touserid) {
        this.touserid = touserid;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    /**
     * Maps msgtype to a status label: 0 and 1 are cancelled, 2 and 3 await confirmation, 4 to 6
     * await start, and 7 is completed. Any other value, such as 8 or -1, matches no case and
     * returns "". For example, a message with msgtype 5 yields "订单待开始".
     */
    public String getOrderStatusContent() {
        String ret = "";
        switch (msgtype) {
            case 0:
            case 1:
                ret = "订单已取消";
                break;
            case 2:
            case 3:
                ret = "订单待确认";
                break;
            case 5:
            case 6:
            case 4:
                ret = "订单待开始";
                break;
            case 7:
                ret = "订单已完成";
                break;
        }
        return ret;
    }
}
