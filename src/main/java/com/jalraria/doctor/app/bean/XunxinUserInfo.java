/*
 * Holds an account id, user id, token and blocked flag together; it is built through its only
 * constructor and can be changed through setters.
 */
package com.jalraria.doctor.app.bean;

public class XunxinUserInfo {
    private String accid = "";
    private String userid = "";
    private String token = "";
    private int blocked = 0;

    /**
     * @param blocked 0为正常、1为封禁
     */
    public XunxinUserInfo(String accid, String userid, String token, int blocked) {
        // The empty-string and zero initializers run first and are then overwritten, so passing
        // null here leaves that field null.
        this.accid = accid;
        this.userid = userid;
        this.token = token;
        this.blocked = blocked;
    }

    public String getAccid() {
        return accid;
    }

    public int getBlocked() {
        return blocked;
    }

    public String getToken() {
        return token;
    }

    public String getUserid() {
        return userid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public void setBlocked(int blocked) {
        this.blocked = blocked;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
