/*
 * Pairs one StorageBean with its list of StorageRecordBean entries. The list is created on demand,
 * so size queries work before any records are set.
 */
package com.jalraria.doctor.app.bean;

import java.util.ArrayList;

public class StorageGoodsDetailBean {
    private StorageBean goods;
    private ArrayList<StorageRecordBean> records;

    public StorageBean getGoods() {
        return goods;
    }

    /**
     * Goes through getRecords, so it returns 0 instead of failing when no list was set.
     */
    public int getRecordSize() {
        return getRecords().size();
    }

    public ArrayList<StorageRecordBean> getRecords() {
        if (records == null) {
            records = new ArrayList<StorageRecordBean>(1);
        }
        return records;
    }

    public void setGoods(StorageBean goods) {
        this.goods = goods;
    }

    public void setRecords(ArrayList<StorageRecordBean> records) {
        this.records = records;
    }
}
