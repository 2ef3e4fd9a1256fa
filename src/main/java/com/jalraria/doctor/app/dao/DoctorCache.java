/*
 * Process-wide in-memory store of doctors, with a lookup map and a search by phone, name or
 * pinyin. Callers fill the list returned by getDoctors, and searchDoctors later scans that same
 * list.
 */
package com.jalraria.doctor.app.dao;

import com.jalraria.doctor.app.bean.DoctorInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 医生缓存类
 */
public class DoctorCache {

    private static volatile DoctorCache instance;
    private List<DoctorInfo> doctors;
    private HashMap<String, String> lookupMap = new HashMap<String, String>();

    /**
     * 获取单例
     *
     * @return
     */
    public static DoctorCache getInstance() {
        // Double-checked locking; the volatile field makes the fully built instance visible to
        // other threads once it is assigned.
        if (instance == null) {
            synchronized (DoctorCache.class) {
                if (instance == null) {
                    instance = new DoctorCache();
                }
            }
        }
        return instance;
    }

    /**
     * 获取内存中的医生列表
     *
     * @return 不能为null
     */
    public List<DoctorInfo> getDoctors() {
        // Returns the live list, created lazily, so callers add to or clear the cache through it.
        if (doctors == null) {
            doctors = new ArrayList<DoctorInfo>();
        }
        return doctors;
    }

    /**
     * 获取内存中的快速索引
     *
     * @return 默认为空集合，不为null
     */
    public HashMap<String, String> getLookupMap() {
        return lookupMap;
    }


    /**
     * 搜索医生
     *
     * @param key
     * @return
     */
    public synchronized ArrayList<DoctorInfo> searchDoctors(String key) {
        if (getDoctors().size() == 0) {
            return new ArrayList<DoctorInfo>();
        }
        ArrayList<DoctorInfo> list = new ArrayList<DoctorInfo>();
        // Phone and name match case-sensitively, while pinyin matches case-insensitively under
        // Locale.US. An empty key matches every doctor, and each call returns a new list.
        for (DoctorInfo di : doctors) {
            if (di.getMobile().contains(key) || di.getDoctorname().contains(key)
                    || di.getDoctorpinyin().toLowerCase(Locale.US).contains(key.toLowerCase(Locale.US))) {
                list.add(di);
            }
        }
        return list;
    }
}
