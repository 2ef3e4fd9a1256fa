/*
 * Groups customer beans under a name and derives the group's sort key from that name. The member
 * list is created on the first add, so until then getList returns null, getCount returns 0 and
 * clear does nothing.
 */
package com.jalraria.doctor.app.bean;

import app.res.util.PinyinUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class C1_CustomerGroupBean {
    private String m_group_name;
    private String sortLetters;  //显示数据拼音的首字母
    private List<C1_CustomerBean> m_list;

    public void add(C1_CustomerBean bean){
        if (null == m_list){
            m_list = new ArrayList<C1_CustomerBean>();
        }
        m_list.add(bean);
    }

    public void clear(){
        if (null != m_list){
            m_list.clear();
        }
    }

    public int getCount(){
        if (null == m_list){
            return 0;
        }
        return m_list.size();
    }

    public List<C1_CustomerBean> getList(){
        return m_list;
    }

    public String getName(){
        return m_group_name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    /**
     * Takes the first letter from PinyinUtils, uppercased with Locale.US. A single A–Z letter
     * becomes the sort key and anything else becomes "#", so a result of "l" gives "L".
     */
    public void setGroupName(String name){
        this.m_group_name = name;

        String str = PinyinUtils.getFirstLetter(name).toUpperCase(Locale.US);

        if (str.matches("[A-Z]")){
            this.setSortLetters(str.toUpperCase(Locale.US));
        } else {
            this.setSortLetters("#");
        }
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
