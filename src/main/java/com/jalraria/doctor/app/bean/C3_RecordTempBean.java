/*
 * Builds a tree of record templates from nested JSON, where a node whose isdir is "1" carries its
 * children in a "records" array. fromJson recurses into each child, keeps only the children whose
 * datastatus is "1", and sorts the kept ones with CommonUtils.RecordTempOrderComparator. A leaf
 * node leaves m_list null, so code walking the tree must treat null as having no children.
 */
package com.jalraria.doctor.app.bean;

import com.jalraria.doctor.app.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一级、二级目录的对象都是这个都象，子目录都放在m_list里面
 *
 */

public class C3_RecordTempBean {
    public String clinicid;//数据来源
    public String emrtemplateidentity;//id
    public String nodename;//名称
    public String searchcode;//搜索代码
    public String isdir;//“0” 不是目录 “1”是目录
    public String parentidentity;//父目录id
    public String displayorder;//显示顺序
    public String datastatus;//数据状态”1”:正常   “-1”:删除
    public String updatetime;//更新时间

    /**
     * Null for a node that is not a directory or was never parsed. Empty for a directory whose
     * children all have another datastatus.
     */
    public List<C3_RecordTempBean> m_list;//子目录

    public C3_RecordTempBean() {
        super();
    }

    public void fromJson(JSONObject data) {
        if (data == null) {
            return;
        }
        try {

            clinicid = data.getString("clinicid");
            emrtemplateidentity = data.getString("emrtemplateidentity");
            nodename = data.getString("nodename");
            searchcode = data.getString("searchcode");
            isdir = data.getString("isdir");
            parentidentity = data.getString("parentidentity");
            displayorder = data.getString("displayorder");
            datastatus = data.getString("datastatus");
            updatetime = data.getString("updatetime");

            if (isdir.equals("1")) {//是目录，解析子目录
                if (m_list == null) {
                    m_list = new ArrayList<C3_RecordTempBean>();
                } else {
                    // Clearing stops a reparsed node from collecting its children twice.
                    m_list.clear();
                }
                // If a directory has no "records" key, the exception skips both the loop and the
                // sort, which leaves m_list empty.
                JSONArray jsonArr = data.getJSONArray("records");
                for (int i = 0; i < jsonArr.length(); i++) {
                    C3_RecordTempBean item = new C3_RecordTempBean();
                    // Each child parses its own subtree first, so filtering and sorting happen
                    // bottom-up. A failing key inside a child is caught there, and the child is
                    // still kept if its datastatus had already been read as "1".
                    item.fromJson(jsonArr.getJSONObject(i));
                    if("1".equals(item.datastatus)){
                    m_list.add(item);}
                }
                //排序
                Collections.sort(m_list, new CommonUtils.RecordTempOrderComparator());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
