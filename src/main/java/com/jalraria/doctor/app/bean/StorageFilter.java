/*
 * Holds the criteria of a stock filter: date range, staff names, status, supplier, type, user and
 * an empty-goods flag. Getters replace null with "" or a new object and keep the replacement.
 * reset clears part of the state for a new search.
 */
package com.jalraria.doctor.app.bean;

public class StorageFilter {
    private String begintime;
    private String employerman;
    private String endtime;
    private String newPanStaff;
    private String recipientman;
    private boolean showEmptyGoods;// 商品列表是否显示盘点0商品
    private int stockinstatus;
    private SupplierBean supplier;
    private String type;
    private DoctorInfo user;
    private String winPanStaff;

    public String getBegintime() {
        if (begintime == null) {
            begintime = "";
        }
        return begintime;
    }

    public String getEmployerman() {
        if (employerman == null) {
            employerman = "";
        }
        return employerman;
    }

    public String getEndtime() {
        if (endtime == null) {
            endtime = "";
        }
        return endtime;
    }

    public String getNewPanStaff() {
        if (newPanStaff == null) {
            newPanStaff = "";
        }
        return newPanStaff;
    }

    public String getRecipientman() {
        if (recipientman == null) {
            recipientman = "";
        }
        return recipientman;
    }

    /**
     * Stays 0 until it is set, and returns to 0 on reset.
     */
    public int getStockinstatus() {
        return stockinstatus;
    }

    /**
     * Returns the supplier's name, not the SupplierBean. When no supplier was set, it creates an
     * empty SupplierBean, keeps it in the field and returns that bean's name.
     */
    public String getSupplier() {
        if (supplier == null) {
            supplier = new SupplierBean();
        }
        return supplier.getSuppliername();
    }

    public String getType() {
        if (type == null) {
            type = "";
        }
        return type;
    }

    /**
     * Never returns null: before setUser or after reset, it creates an empty DoctorInfo and keeps
     * it.
     */
    public DoctorInfo getUser() {
        if (user == null) {
            user = new DoctorInfo();
        }
        return user;
    }

    public String getWinPanStaff() {
        if (winPanStaff == null) {
            winPanStaff = "";
        }
        return winPanStaff;
    }

    public boolean isShowEmptyGoods() {
        return showEmptyGoods;
    }

    /**
     * Clears the dates, type, status, supplier, user and empty-goods flag, but leaves employerman,
     * recipientman, newPanStaff and winPanStaff unchanged. Supplier and user go back to null, so
     * the next getter call builds new empty ones.
     */
    public void reset() {
        begintime = "";
        endtime = "";
        stockinstatus = 0;
        user = null;
        type = "";
        supplier = null;
        showEmptyGoods = false;
    }

    public void setBegintime(String begintime) {
        this.begintime = begintime;
    }

    public void setEmployerman(String employerman) {
        this.employerman = employerman;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public void setNewPanStaff(String newPanStaff) {
        this.newPanStaff = newPanStaff;
    }

    public void setRecipientman(String recipientman) {
        this.recipientman = recipientman;
    }

    public void setShowEmptyGoods(boolean showEmptyGoods) {
        this.showEmptyGoods = showEmptyGoods;
    }

    public void setStockinstatus(int stockinstatus) {
        this.stockinstatus = stockinstatus;
    }

    public void setSupplier(SupplierBean supplier) {
        this.supplier = supplier;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUser(DoctorInfo user) {
        this.user = user;
    }

    public void setWinPanStaff(String winPanStaff) {
        this.winPanStaff = winPanStaff;
    }
}
