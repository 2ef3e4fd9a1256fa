/*
 * Parses one study's JSON into study fields and two image lists built from its "images" array.
 * fromNewJson reads the study fields, falls back from StudyTime to updatetime, then turns each
 * array entry into a C1_CustomerImgBean. It marks a bean selected when its SOPInstanceUID is a key
 * of the given map. m_img_list takes entries that are not blanked out and m_only_img_list takes
 * entries whose typecode is 0, so one bean may sit in both lists. The getters turn null lists and
 * strings into empty ones and store them.
 */
package com.jalraria.doctor.app.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  type:照片列表
 */
public class C1_CustomerImageGroupBean {

    public String StudyUID;
    /**
     * Starts as "" so getStudyTime and the fallback check see an empty value when the JSON has no
     * StudyTime.
     */
    public String StudyTime ="";
    public String updatetime;
    private String studyid;
    /**
     * Starts empty, so it is non-null before fromNewJson runs and when the JSON lacks "images";
     * m_only_img_list stays null until a list is built.
     */
    private List<C1_CustomerImgBean> m_img_list = new ArrayList<C1_CustomerImgBean>();
    private List<C1_CustomerImgBean> m_only_img_list;

    /**
     * hashmap must not be null: its containsKey call sits inside each image's try, so a null map
     * throws there and every image is dropped. Study fields are set only when their keys are
     * present, so absent keys keep their earlier values.
     */
    public void fromNewJson(JSONObject obj, HashMap<String, C1_CustomerImgBean> hashmap) {

        if (obj == null) return;

        try {
            if (obj.has("StudyUID")){
                this.StudyUID = obj.optString("StudyUID");
            }

            if (obj.has("StudyTime")){
                this.StudyTime = obj.getString("StudyTime");
            }

            if (obj.has("updatetime")){
                this.updatetime = obj.optString("updatetime");
            }

            if (obj.has("studyidentity")){
                this.setStudyid(obj.optString("studyidentity"));
            }

            // An empty or absent StudyTime takes updatetime, which is itself null if that key is
            // missing too.
            if (TextUtils.isEmpty(StudyTime)){
                StudyTime = updatetime;
            }

            // Without "images" both lists keep their earlier contents.
            if (!obj.has("images")){
                return;
            }
            JSONArray images = obj.getJSONArray("images");
            // Both lists are replaced rather than appended to, so a second call drops the images
            // from the first.
            m_img_list = new ArrayList<C1_CustomerImgBean>();
            m_only_img_list = new ArrayList<C1_CustomerImgBean>();
            for (int i = 0; i < images.length(); i ++){
                // A non-object entry gives null here; the resulting exception is swallowed by the
                // inner catch and only that entry is skipped.
                JSONObject tmp = images.optJSONObject(i);
                try {
                    String SOPClassUID = "";
                    if (tmp.has("SOPClassUID")){
                        SOPClassUID = tmp.optString("SOPClassUID");
                    }
                    String SOPInstanceUID = "";
                    if (tmp.has("SOPInstanceUID")){
                        SOPInstanceUID = tmp.optString("SOPInstanceUID");
                    }
                    // optString returns "" when seriesuid is absent, matching the other defaults.
                    String SeriesUID = tmp.optString("seriesuid");
                    // BlankOut defaults to 0; any other value keeps the image out of m_img_list
                    // but not out of m_only_img_list.
                    int blankout =0;
                    if(tmp.has("BlankOut"))
                    {
                         blankout = tmp.optInt("BlankOut");
                    }
                    String title = "";
                    if (tmp.has("title")){
                        title = tmp.optString("title");
                    }
                    String contentdescription = "";
                    if (tmp.has("contentdescription")){
                        contentdescription = tmp.optString("contentdescription");
                    }
                    String position = "";
                    if (tmp.has("bodyposition")){
                        position = tmp.optString("bodyposition");
                    }
                    String studyuid = "";
                    if(tmp.has("studyuid")){
                        studyuid = tmp.optString("studyuid");
                    }
                    C1_CustomerImgBean bean = new C1_CustomerImgBean();
                    bean.StudyUID = studyuid;
                    bean.SeriesUID = SeriesUID;
                    bean.SOPClassUID = SOPClassUID;
                    bean.SOPInstanceUID = SOPInstanceUID;
                    bean.title = title;
                    bean.contentdescription = contentdescription;
                    bean.bodyposition = position;
                    // Each image takes the study's time, already resolved through the updatetime
                    // fallback, as both its studytime and its updatetime.
                    bean.studytime = bean.updatetime = StudyTime;
                    if(hashmap.containsKey(SOPInstanceUID))
                        bean.isSelected=true;
                    // bodyposition is itself a JSON string with the corner keys LT, LB, RT and RB.
                    // Unparsable text leaves all four corners null, while a parsed object missing
                    // a key gives "" for that corner.
                    if (!TextUtils.isEmpty(bean.bodyposition)){
                        JSONObject pos = null;
                        try{
                            pos = new JSONObject(bean.bodyposition);
                        }catch (JSONException err){
                        }
                        if (null != pos){
                            try {
                                bean.lt = pos.getString("LT");
                            } catch (JSONException err) {
                                bean.lt = "";
                            }

                            try {
                                bean.lb = pos.getString("LB");
                            } catch (JSONException err) {
                                bean.lb = "";
                            }

                            try {
                                bean.rt = pos.getString("RT");
                            } catch (JSONException err) {
                                bean.rt = "";
                            }

                            try {
                                bean.rb = pos.getString("RB");
                            } catch (JSONException err) {
                                bean.rb = "";
                            }
                        }
                    }
                    // Maps type to typecode: "" or "image" gives 0, "video" or "mp4" gives 1,
                    // "stl" gives 2. Any other value, or no type key, keeps the bean's default 0,
                    // so such entries also land in m_only_img_list.
                    if (tmp.has("type")){
                        bean.setType(tmp.getString("type"));
                        if (TextUtils.isEmpty(bean.getType()) || "image".equals(bean.getType())){
                            bean.setTypecode(0);
                        } else if ("video".equals(bean.getType()) || "mp4".equals(bean.getType())){
                            bean.setTypecode(1);
                        } else if ("stl".equals(bean.getType())){
                            bean.setTypecode(2);
                        }
                    }
                    if (tmp.has("url")){
                        bean.setUrl(tmp.getString("url"));
                    }
                    if (tmp.has("streamurl")){
                        bean.setStreamurl(tmp.getString("streamurl"));
                    }
                    if (tmp.has("shareimage")){
                        bean.setShareimage(tmp.getString("shareimage"));
                    }

                    // Example: an entry with BlankOut 1 and type "image" goes only to
                    // m_only_img_list, while BlankOut 0 and type "video" goes only to m_img_list.
                    if (blankout==0)
                        m_img_list.add(bean);
                    if(bean.getTypecode()==0)
                        m_only_img_list.add(bean);
                } catch (Exception ignored) {
                }
            }

        } catch (JSONException e) {
            // Reached, for example, when "images" is not an array; this happens before the lists
            // are replaced, so they keep their earlier contents.
            e.printStackTrace();
        }
    }

    public List<C1_CustomerImgBean> getM_img_list() {
        // m_img_list is null only after setM_img_list(null). In that case both lists are
        // recreated, and any existing m_only_img_list is replaced by an empty one as well.
        if(m_img_list==null)
        {
            m_img_list = new ArrayList<C1_CustomerImgBean>();
            m_only_img_list = new ArrayList<>();
        }
        return m_img_list;
    }

    public List<C1_CustomerImgBean> getM_only_img_list() {
        if (m_only_img_list ==null) {
            m_only_img_list = new ArrayList<C1_CustomerImgBean>();
        }
        return m_only_img_list;
    }

    public String getStudyTime() {
        if(StudyTime==null)
            StudyTime="";
        return StudyTime;
    }

    /**
     * A missing studyidentity leaves studyid null. It is replaced by "" and stored here, as
     * getStudyTime does for StudyTime.
     */
    public String getStudyid() {
        if (studyid==null) {
            studyid = "";
        }
        return studyid;
    }

    public void setM_img_list(List<C1_CustomerImgBean> m_img_list) {
        this.m_img_list = m_img_list;
    }

    public void setM_only_img_list(List<C1_CustomerImgBean> m_only_img_list) {
        this.m_only_img_list = m_only_img_list;
    }

    public void setStudyTime(String studyTime) {
        StudyTime = studyTime;
    }

    public void setStudyUID(String studyUID) {
        StudyUID = studyUID;
    }

    public void setStudyid(String studyid) {
        this.studyid = studyid;
    }
}
