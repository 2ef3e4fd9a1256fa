/*
 * Holds one inventory check record. fromJson copies nine fields from a JSON object through the
 * setters. Each string getter goes through getContent, so a null becomes "" in the returned value
 * while the field itself stays null. num, pantype and tottleprice are not read by fromJson and
 * change only through their setters.
 */
package com.jalraria.doctor.app.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class PanBean implements Serializable {
    /**
     * 盘点单号
     */
    private String inventoryno;
    private int num;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getInventoryno() {
        return getContent(inventoryno);
    }

    public void setInventoryno(String inventoryno) {
        this.inventoryno = inventoryno;
    }

    /**
     * 盘点日期
     */
    private String inventorydate;
    /**
     * 仓库名称
     */
    private String stockname;
    /**
     * 盘点人
     */
    private String inventoryman;
    /**
     * 盘点标识
     */
    private String inventoryidentity;
    /**
     * 盘点类型
     */
    private String pantype;
    private double tottleprice;

    public double getTottleprice() {
        return tottleprice;
    }

    public void setTottleprice(double tottleprice) {
        this.tottleprice = tottleprice;
    }

    public String getPantype() {

        return getContent(pantype);
    }

    public void setPantype(String pantype) {
        this.pantype = pantype;
    }

    public String getInventorydate() {

        return getContent(inventorydate);
    }

    public void setInventorydate(String inventorydate) {
        this.inventorydate = inventorydate;
    }

    public String getStockname() {
        return getContent(stockname);
    }

    public void setStockname(String stockname) {
        this.stockname = stockname;
    }

    public String getInventoryman() {
        return getContent(inventoryman);
    }

    public void setInventoryman(String inventoryman) {
        this.inventoryman = inventoryman;
    }

    public String getInventoryidentity() {
        return getContent(inventoryidentity);
    }

    public void setInventoryidentity(String inventoryidentity) {
        this.inventoryidentity = inventoryidentity;
    }

    public String getConfirmman() {
        return getContent(confirmman);
    }

    public void setConfirmman(String confirmman) {
        this.confirmman = confirmman;
    }

    public int getInventorystatus() {
        return inventorystatus;
    }

    public void setInventorystatus(int inventorystatus) {
        this.inventorystatus = inventorystatus;
    }

    public String getUpdatetime() {
        return getContent(updatetime);
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public String getInventoryremark() {
        return getContent(inventoryremark);
    }

    public void setInventoryremark(String inventoryremark) {
        this.inventoryremark = inventoryremark;
    }

    /**
     * confirmman, updatetime and inventoryremark are read through getContent, while
     * inventorystatus is returned as stored.
     */
    private String confirmman;
    private int inventorystatus;
    private String updatetime;
    private String inventoryremark;

    /**
     * A null object changes nothing. Otherwise optString yields "" and optInt yields 0 for absent
     * keys, so all nine fields are overwritten even when the JSON lacks them.
     */
    public void fromJson(JSONObject jsonObject) {
        if (jsonObject == null) return;
        setConfirmman(jsonObject.optString("confirmman"));
        setInventorydate(jsonObject.optString("inventorydate"));
        setInventoryidentity(jsonObject.optString("inventoryidentity"));
        setInventoryman(jsonObject.optString("inventoryman"));
        setInventoryno(jsonObject.optString("inventoryno"));
        setInventoryremark(jsonObject.optString("inventoryremark"));
        // inventorystatus is the only int read here. If the key is absent, it becomes 0, the same
        // as a stored 0.
        setInventorystatus(jsonObject.optInt("inventorystatus"));
        setStockname(jsonObject.optString("stockname"));
        setUpdatetime(jsonObject.optString("updatetime"));
    }

    /**
     * Unlike the getters in MyStore and MyPicture, this does not write "" back to the field,
     * because it only reassigns its own parameter. A null field therefore stays null and returns
     * "" on every call.
     */
    private String getContent(String content) {
        if (content == null) {
            content = "";
        }
        return content;
    }
}
