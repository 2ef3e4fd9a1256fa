/*
 * Groups RTBean subrecords under one group parsed from JSON and sorts them by RTBean's natural
 * order. It also tracks whether every subrecord is checked. Groups compare by groupid in ascending
 * order.
 */
package com.jalraria.doctor.app.bean;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RTGroupBean implements Comparable<RTGroupBean>{
    private int groupid;    //	组记录标识
    private String groupname;  //    	组名称（用于显示）
    private List<RTBean> list = new ArrayList<>();//子记录
    /**
     * Starts true, so a group with no subrecords counts as fully checked. fromJson never resets
     * it.
     */
    private boolean isChecked = true;//子记录是否全被选中
    
    /**
     * title is passed unchanged to each RTBean.fromJson. Any exception, including a missing key,
     * is swallowed. Fields set before the failure stay set, and list keeps its earlier contents
     * because setList runs only after the loop.
     */
    public void fromJson(JSONObject jsonObject, String title) {
        try {
            setGroupid(jsonObject.getInt("groupid"));
            setGroupname(jsonObject.getString("groupname"));
            List<RTBean> list0 = new ArrayList<>();
            JSONArray jArray = jsonObject.getJSONArray("subrecords");
            if (jArray != null) {
                for (int j = 0; j < jArray.length(); j++) {
                    JSONObject jsonObject0 = jArray.getJSONObject(j);
                    RTBean bean = new RTBean();
                    bean.fromJson(jsonObject0, title);
                    // After one unchecked bean the flag stays false for the rest of the loop.
                    if(bean.ischecked() && isChecked){
                        isChecked = true;
                    }else {
                        isChecked = false;
                    }
                    
                    list0.add(bean);
                }
            }
            // Collections.sort needs RTBean to be Comparable.
            Collections.sort(list0);
            setList(list0);
        } catch (Exception e) {
        }
    }


    public int getGroupid() {
        return groupid;
    }

    public String getGroupname() {
        return groupname;
    }

    public List<RTBean> getList() {
        return list;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setGroupid(int groupid) {
        this.groupid = groupid;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public void setList(List<RTBean> list) {
        this.list = list;
    }

    @Override
    public int compareTo(@NonNull RTGroupBean another) {
        if(this.getGroupid() > another.getGroupid()){
            return 1;
        }
        if(this.getGroupid() == another.getGroupid()){
            return 0;
        }
        return -1;
    }
}
