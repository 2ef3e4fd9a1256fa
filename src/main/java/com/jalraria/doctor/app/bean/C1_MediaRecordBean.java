/*
 * Holds one medical record and converts it between the server's JSON form and in-memory fields.
 * fromJson copies the flat text fields and, when a recordidentity is present, fills a lazily
 * created Recording whose fromSQLData result becomes the return value. It then breaks the exam,
 * ae, dg, tr and plan texts into TeethPosBean lists, picks the exam layout by emrversion, and
 * loads a sorted image list. toJson writes the stored text fields back as they are, and
 * getJsonArrayString turns an edited list into the {"item":[...]} string those fields hold. Tags
 * live as two parallel comma-joined strings of names and ids, and signature markers are folded
 * into one signType code.
 */
package com.jalraria.doctor.app.bean;

import android.text.TextUtils;

import com.jalraria.doctor.app.sql.UploadItem;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:诊疗病历类
 */
public class C1_MediaRecordBean implements Serializable {

    /**
     * Text fields start as empty strings so getters and the length checks in fromJson see ""
     * rather than null before any parse; fromJson overwrites most of them with optString, which
     * gives "" for an absent key. exam, ae, dg, tr and plan may hold either plain text or a JSON
     * object with an "item" array, and fromJson decodes them into the lists below.
     */
    public String examdate = "",
            clinicuniqueid = "",
            clinicid = "",
            clinicidname = "",
            pc = "",
            hpi = "",
            pi = "",
            exam = "",
            ae = "",
            dg = "",
            da = "",
            plan = "",
            tr = "",//治疗情况
            emrepidemiology = "",
            mediarecordidentity = "";

    /**
     * Read with optInt, so a missing or non-numeric value becomes 0.
     */
    public int datastatus = 0;
    public String allergyhistory = "";
    public String isfirstvisit = "", docname = "";
    public String doctorid = "";
    public String nurseidentity = "", nurse = "";
    public String customername = "";
    public String sex = "";//性别
    /**
     * Filled by fromJson from exam, in a layout chosen by emrversion; cleared at the start of each
     * parse that gets a non-null object.
     */
    public ArrayList<TeethPosBean> list_jc = new ArrayList<TeethPosBean>();
    /**
     * list_fzjc, list_zd, list_zl and list_zlfa are filled the same way from ae, dg, tr and plan
     * respectively, either as parsed items or as one item holding the whole text.
     */
    public ArrayList<TeethPosBean> list_fzjc = new ArrayList<TeethPosBean>();
    public ArrayList<TeethPosBean> list_zd = new ArrayList<TeethPosBean>();
    public ArrayList<TeethPosBean> list_zl = new ArrayList<TeethPosBean>();
    public ArrayList<TeethPosBean> list_zlfa = new ArrayList<TeethPosBean>();
    /**
     * Created on demand by getRecording and filled by fromJson only when a recordidentity is
     * present; toJson reads this field directly, so it must be set by fromJson, getRecording or
     * setRecording before toJson is called.
     */
    private Recording recording;
    //病历签名标志
    private int signType;
    /**
     * Written as medicaljpgid by toJson only when non-empty; fromJson never sets it.
     */
    private String sacYazhouPath;//薄牙片图片id
    /**
     * Selects the exam layout in fromJson and stays 0 until set; it is replaced only when the JSON
     * carries an integer emrversion, so a reused bean otherwise keeps the earlier value.
     */
    private int emrversion;
    /**
     * Replaced by fromJson only when the JSON has an integer serverid, and always written by
     * toJson.
     */
    private int serverid;
    /**
     * Kept apart from customername and sex: each is filled only when its own key is present, and
     * toJson writes none of them. getLongCreateTime parses updatetime.
     */
    private String customer_age, customer_name, customer_sex, createtime, updatetime;
    /**
     * Comma-joined tag names, paired by position with the comma-joined ids in dictionaryid;
     * setDictionaryname(ArrayList) builds both and getRecordBean splits them back.
     */
    private String dictionaryname = "";
    private String dictionaryid = "";
    private String img_url = "";
    /**
     * Only replaced by fromJson when the key exists, so an absent key keeps the old value.
     */
    private String studyidentity = "";

    /**
     * The UploadItem that fromJson returns is dropped here, and no list is passed, so
     * Recording.fromSQLData receives null for msgList.
     */
    public void fromChatJson(JSONObject json) {
        if (json == null)
            return;
        fromJson(json, null);
    }

    /**
     * @Description: 解析病历相关json
     */
    public UploadItem fromJson(JSONObject json, List<UploadItem> msgList) {

        // Null input returns at once and leaves every field and list exactly as it was.
        if (json == null)
            return null;
        // Stays null unless the recording branch below gets as far as fromSQLData, so records
        // without a recordidentity always give null.
        UploadItem msg = null;
        // An exception part way through this block skips the remaining assignments in it, but
        // parsing continues below with whatever was already set.
        try {
            // 加载信息
            clinicid = json.optString("clinicid");
            clinicuniqueid = json.optString("clinicuniqueid");
            clinicidname = json.optString("clinicidname");
            examdate = json.optString("examdate");
            mediarecordidentity = json.optString("mediarecordidentity");
            pc = json.optString("pc");
            nurseidentity = json.optString("nurseidentity");
            emrepidemiology = json.optString("emrepidemiology");
            hpi = json.optString("hpi");
            pi = json.optString("pi");
            exam = json.optString("exam");
            ae = json.optString("ae");
            dg = json.optString("dg");
            tr = json.optString("tr");
            da = json.optString("da");
            // Keys tested with has() are left untouched when absent, so a bean parsed twice keeps
            // the first value instead of being cleared to "".
            if (json.has("studyidentity")) {
                studyidentity = json.optString("studyidentity");
            }
            plan = json.optString("plan");
            nurse = json.optString("nurse");
            allergyhistory = json.optString("allergyhistory");
            datastatus = json.optInt("datastatus");
            isfirstvisit = json.optString("isfirstvisit");
            docname = json.optString("docname");
            doctorid = json.optString("doctorid");
            if (json.has("customername")) {
                customername = json.optString("customername");
            }
            if (json.has("sex")) {
                sex = json.optString("sex");
            }

            if (json.has("customer_age")) {
                setCustomer_age(json.optString("customer_age"));
            }
            if (json.has("customer_name")) {
                setCustomer_name(json.optString("customer_name"));
            }
            if (json.has("customer_sex")) {
                setCustomer_sex(json.optString("customer_sex"));
            }

            if (json.has("createtime")) {
                setCreatetime(json.optString("createtime"));
            }
            if (json.has("updatetime")) {
                setUpdatetime(json.optString("updatetime"));
            }
            if (json.has("dictionaryid")) {
                this.setDictionaryid(json.optString("dictionaryid"));
            }
            if (json.has("dictionaryname")) {
                this.setDictionaryname(json.optString("dictionaryname"));
            }

            if (json.has("recordidentity")) {
                try {
                    recording = getRecording();
                    recording.setIdentity(json.optString("recordidentity"));
                    recording.setStarttime(json.optString("starttime"));
                    recording.setUrl(json.optString("url"));
                    recording.setIsamr(json.optString("isamr"));

                    recording.setLength(json.optLong("recordlength"));
                    recording.setRecordingtype(json.optString("recordtype"));
                    // Uses mediarecordidentity read earlier in this method as the parent id, so
                    // that assignment must stay above this block.
                    recording.setParentid(mediarecordidentity);
                    recording.setDevice(json.optInt("device"));
                    // recordtype is kept both as the raw string and as an int, where a non-numeric
                    // value falls back to 0: "3" gives 3, "x" gives 0, and an empty string skips
                    // parsing and also gives 0.
                    String type = json.optString("recordtype");
                    int recordType = 0;
                    if (!TextUtils.isEmpty(type)) {
                        try {
                            recordType = Integer.valueOf(type);
                        } catch (NumberFormatException r) {
                            r.printStackTrace();
                        }
                    }
                    recording.setType(recordType);
                    // Whatever fromSQLData returns becomes fromJson's result; any exception in
                    // this branch is swallowed and msg keeps its previous value.
                    msg = recording.fromSQLData(mediarecordidentity, msgList);
                } catch (Exception e) {
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // getInt throws when the key is missing, and the empty catch keeps the previous emrversion
        // in that case.
        try {
            emrversion = json.getInt("emrversion");
        } catch (Exception e) {
        }
        // Clearing before refilling keeps items from an earlier call from piling up when the same
        // bean is parsed again.
        list_jc.clear();
        list_fzjc.clear();
        list_zd.clear();
        list_zl.clear();
        list_zlfa.clear();
        //根据 emrversion 版本解析数据
        JSONArray array = null;
        JSONObject jexam = null;
        // When exam is plain text both jexam and array stay null; when it is JSON without an
        // "item" array only array stays null.
        try {
            jexam = new JSONObject(exam);
            array = jexam.optJSONArray("item");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Versions below 2 use the same LB/LT/RB/RT/Text item layout as the other four sections.
        if (emrversion < 2) {
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jo = array.optJSONObject(i);
                    if (jo == null)
                        continue;
                    TeethPosBean bean = new TeethPosBean();

                    bean.LB = jo.optString("LB");
                    bean.LT = jo.optString("LT");
                    bean.RB = jo.optString("RB");
                    bean.RT = jo.optString("RT");
                    bean.Text = jo.optString("Text");
                    // Items whose five fields are all empty are dropped, so the list holds only
                    // items with something to show.
                    if (bean.RT.length() > 0 || bean.LB.length() > 0 || bean.LT.length() > 0 || bean.RB.length() > 0
                            || bean.Text.length() > 0) {
                        list_jc.add(bean);
                    }
                }
            } else {
                // Plain-text exam becomes a single item with the whole string as its Text, e.g.
                // "caries" gives one bean whose Text is "caries".
                if (exam != null && exam.length() > 0) {
                    TeethPosBean bean = new TeethPosBean();
                    bean.Text = exam;
                    list_jc.add(bean);
                }
            }

        } else if (emrversion <= 4) {
            // Versions 2 to 4 carry describe/itemname pairs plus a two-character tooth code; a
            // plain-text exam gives no items in this range.
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jo = array.optJSONObject(i);
                    if (jo == null)
                        continue;
                    TeethPosBean bean = new TeethPosBean();

                    // The capitalised keys win: each second optString uses the lowercase value
                    // only as its fallback when the capitalised key is absent.
                    bean.Text = jo.optString("describe");
                    bean.name = jo.optString("itemname");
                    bean.Text = jo.optString("Describe", bean.Text);
                    bean.name = jo.optString("itemName", bean.name);

                    // The first character picks which of LT, RT, RB or LB receives the second
                    // character, e.g. "36" sets RB to "6" and "16" sets LT to "6"; a code shorter
                    // than two characters, or starting with any character other than 1 to 4, sets
                    // none.
                    String jchars = jo.optString("teeth");
                    switch (jchars.length() > 1 ? Character.getNumericValue(jchars.charAt(0)) : 0) {
                        case 1:
                            bean.LT = jchars.substring(1, 2);
                            break;
                        case 2:
                            bean.RT = jchars.substring(1, 2);
                            break;
                        case 3:
                            bean.RB = jchars.substring(1, 2);
                            break;
                        case 4:
                            bean.LB = jchars.substring(1, 2);
                            break;
                    }
                    // Unlike the older layout, an item with only a name is still kept.
                    if (bean.RT.length() > 0 || bean.LB.length() > 0 || bean.LT.length() > 0 || bean.RB.length() > 0
                            || bean.Text.length() > 0 || bean.name.length() > 0) {
                        list_jc.add(bean);
                    }
                }
            }
        } else if (emrversion == 7 || emrversion == 8) {
            // Version 7 keeps the exam Mode and builds an SACbean from the whole exam object,
            // version 8 builds a YazhouBean from it; versions 5, 6 and above 8 leave list_jc empty
            // and set neither bean nor Mode.
            if (jexam != null) {
                if (emrversion == 7) {
                    Mode = jexam.optString("Mode");
                    bean = new SACbean();
                    bean.fromJson(jexam);

                } else if (emrversion == 8) {//薄牙片
                    yazhouBean = new YazhouBean();
                    yazhouBean.fromJson(jexam);
                }
            }
        }

        // array is reset to null on failure so an array left from the exam or an earlier section
        // is never reused; getJSONArray throws when "item" is missing, which also sends the
        // section to the text fallback.
        try {
            JSONObject obj = new JSONObject(ae);
            array = obj.getJSONArray("item");
        } catch (JSONException e) {
            e.printStackTrace();
            array = null;
        }

        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject jo = array.optJSONObject(i);
                if (jo == null)
                    continue;
                TeethPosBean bean = new TeethPosBean();
                bean.LB = jo.optString("LB");
                bean.LT = jo.optString("LT");
                bean.RB = jo.optString("RB");
                bean.RT = jo.optString("RT");
                bean.Text = jo.optString("Text");
                if (bean.RT.length() > 0 || bean.LB.length() > 0 || bean.LT.length() > 0 || bean.RB.length() > 0
                        || bean.Text.length() > 0) {
                    list_fzjc.add(bean);
                }
            }
        } else {
            // Non-JSON text becomes one item holding the whole string; an empty ae adds nothing.
            if (ae != null && ae.length() > 0) {
                TeethPosBean bean = new TeethPosBean();
                bean.Text = ae;
                list_fzjc.add(bean);
            }

        }
        // dg is handled exactly like ae, filling list_zd.
        try {
            JSONObject obj = new JSONObject(dg);
            array = obj.getJSONArray("item");
        } catch (JSONException e) {
            e.printStackTrace();
            array = null;
        }
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject jo = array.optJSONObject(i);
                if (jo == null)
                    continue;
                TeethPosBean bean = new TeethPosBean();
                bean.LB = jo.optString("LB");
                bean.LT = jo.optString("LT");
                bean.RB = jo.optString("RB");
                bean.RT = jo.optString("RT");
                bean.Text = jo.optString("Text");
                if (bean.RT.length() > 0 || bean.LB.length() > 0 || bean.LT.length() > 0 || bean.RB.length() > 0
                        || bean.Text.length() > 0) {
                    list_zd.add(bean);
                }
            }
        } else {

            if (dg != null && dg.length() > 0) {
                TeethPosBean bean = new TeethPosBean();
                bean.Text = dg;
                list_zd.add(bean);
            }
        }
        // tr is handled exactly like ae, filling list_zl.
        try {
            JSONObject obj = new JSONObject(tr);
            array = obj.getJSONArray("item");
        } catch (JSONException e) {
            e.printStackTrace();
            array = null;
        }
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject jo = array.optJSONObject(i);
                if (jo == null)
                    continue;
                TeethPosBean bean = new TeethPosBean();
                bean.LB = jo.optString("LB");
                bean.LT = jo.optString("LT");
                bean.RB = jo.optString("RB");
                bean.RT = jo.optString("RT");
                bean.Text = jo.optString("Text");
                if (bean.RT.length() > 0 || bean.LB.length() > 0 || bean.LT.length() > 0 || bean.RB.length() > 0
                        || bean.Text.length() > 0) {
                    list_zl.add(bean);
                }
            }
        } else {

            if (tr != null && tr.length() > 0) {
                TeethPosBean bean = new TeethPosBean();
                bean.Text = tr;
                list_zl.add(bean);
            }
        }
        // plan fills list_zlfa with the same item layout.
        try {
            JSONObject obj = new JSONObject(plan);
            array = obj.getJSONArray("item");
        } catch (JSONException e) {
            e.printStackTrace();
            array = null;
        }
        // As with ae, dg and tr, a plan that is not JSON with an "item" array is kept as one text
        // item.
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject jo = array.optJSONObject(i);
                if (jo == null) {
                    // 非对象的条目以原始方案文本代替
                    if (plan != null && plan.length() > 0) {
                        TeethPosBean bean = new TeethPosBean();
                        bean.Text = plan;
                        list_zlfa.add(bean);
                    }
                    continue;
                }
                TeethPosBean bean = new TeethPosBean();
                bean.LB = jo.optString("LB");
                bean.LT = jo.optString("LT");
                bean.RB = jo.optString("RB");
                bean.RT = jo.optString("RT");
                bean.Text = jo.optString("Text");
                if (bean.RT.length() > 0 || bean.LB.length() > 0 || bean.LT.length() > 0 || bean.RB.length() > 0
                        || bean.Text.length() > 0) {
                    list_zlfa.add(bean);
                }
            }
        } else {

            if (plan != null && plan.length() > 0) {
                TeethPosBean bean = new TeethPosBean();
                bean.Text = plan;
                list_zlfa.add(bean);
            }
        }
        try {

            // A missing "image" array throws here and leaves the current image list untouched; a
            // bad entry inside the array is skipped on its own by the inner catch.
            JSONArray con = json.getJSONArray("image");
            int length = con.length();
            List<C1_CustomerImgBean> tempImgList = new ArrayList<>(length);
            for (int i = 0; i < length; i++) {
                try {
                    JSONObject jo = con.getJSONObject(i);
                    C1_CustomerImgBean bean = new C1_CustomerImgBean();
                    bean.StudyUID = jo.optString("studyuid");
                    bean.SeriesUID = jo.optString("seriesuid");
                    bean.SOPInstanceUID = jo.optString("sopuid");
                    bean.displayorder = jo.optInt("displayorder");
                    bean.bodyposition = jo.optString("bodyposition");//四个边角点的位置
                    bean.title = jo.optString("title");
                    bean.contentdescription = jo.optString("contentdescription");
                    bean.setUrl(jo.optString("url"));

                    // When bodyposition parses as a JSON object its LT, LB, RT and RB values are
                    // copied into the bean's corner fields; otherwise they stay unset and only the
                    // raw string is kept.
                    if (!TextUtils.isEmpty(bean.bodyposition)) {

                        JSONObject posJson = null;

                        try {
                            posJson = new JSONObject(bean.bodyposition);
                        } catch (JSONException e) {
                        }

                        if (posJson != null) {
                            bean.lt = posJson.optString("LT");
                            bean.lb = posJson.optString("LB");
                            bean.rt = posJson.optString("RT");
                            bean.rb = posJson.optString("RB");
                        }
                    }

                    tempImgList.add(bean);
                } catch (Exception e) {
                }
            }
            // Sorted by C1_CustomerImgBean's natural ordering, then the whole image list is
            // replaced rather than merged.
            Collections.sort(tempImgList);
            setImglist(tempImgList);
        } catch (Exception e) {
        }
        try {
            // Only replaced when the JSON carries an integer serverid.
            int serverid = json.getInt("serverid");
            setServerid(serverid);

        } catch (Exception e) {
        }
        // Null unless the recording branch ran, as set above.
        return msg;
    }

    /**
     * Normalises null to "" and stores it, so later reads skip the check.
     */
    public String getStudyidentity() {
        if (studyidentity == null) {
            studyidentity = "";
        }
        return studyidentity;
    }

    public void setStudyidentity(String studyidentity) {
        this.studyidentity = studyidentity;
    }

    public String getDictionaryname() {
        if (dictionaryname == null) {
            dictionaryname = "";
        }
        return dictionaryname;
    }

    public void setDictionaryname(String dictionaryname) {
        this.dictionaryname = dictionaryname;
    }

    /**
     * @Description: 将标签列表拼接成以逗号分隔的名称和id
     */
    public void setDictionaryname(ArrayList<RecodTagBean> list) {
        // A null list changes nothing; an empty list leaves both strings empty.
        if (list == null) {
            return;
        }
        int size = list.size();
        if (size == 0) {
            dictionaryname = "";
        }
        // A comma follows each non-empty entry unless it sits at the last index, e.g. tags (A,1),
        // (B,2), (C,3) give "A,B,C" and "1,2,3". Empty names and empty ids are skipped
        // independently of each other.
        StringBuffer names = new StringBuffer();
        StringBuffer ids = new StringBuffer();
        for (int i = 0; i < size; i++) {
            RecodTagBean tagBean = list.get(i);
            String name = tagBean.getDicname();
            if (!TextUtils.isEmpty(name)) {
                names.append(name);
                if (i != size - 1) {
                    names.append(",");
                }
            }
            String id = tagBean.getId();
            if (!TextUtils.isEmpty(id)) {
                ids.append(id);
                if (i != size - 1) {
                    ids.append(",");
                }
            }
        }
        dictionaryname = names.toString();
        dictionaryid = ids.toString();
        names.setLength(0);
        ids.setLength(0);
    }

    public String getDictionaryid() {
        return dictionaryid;
    }

    public void setDictionaryid(String dictionaryid) {
        this.dictionaryid = dictionaryid;
    }

    /**
     * Pairs the i-th name with the i-th id up to the shorter list, e.g. names "A,B,C" with ids
     * "1,2" give (A,1) and (B,2); returns null when either string is empty.
     */
    public ArrayList<RecodTagBean> getRecordBean() {

        ArrayList<RecodTagBean> ret = new ArrayList<RecodTagBean>();
        ArrayList<String> names = getStr(getDictionaryname());
        ArrayList<String> ids = getStr(getDictionaryid());

        if (names != null && ids != null) {

            int nameSize = names.size();
            int idSize = ids.size();

            int count = Math.min(nameSize, idSize);
            for (int i = 0; i < count; i++) {
                RecodTagBean tagBean = new RecodTagBean();
                tagBean.setDicname(names.get(i));
                tagBean.setId(ids.get(i));

                ret.add(tagBean);
            }
        } else {
            return null;
        }
        return ret;
    }

    /**
     * Writes the {"item":[{LB,LT,RB,RT,Text}]} layout that fromJson reads for ae, dg, tr, plan and
     * pre-version-2 exam. Only those five fields are written, items with all five empty are left
     * out, and a list with nothing to write gives "" rather than an empty object.
     */
    public String getJsonArrayString(List<TeethPosBean> list) {
        JSONObject json = new JSONObject();
        JSONArray jArray = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            TeethPosBean bean = list.get(i);
            JSONObject jo = new JSONObject();
            try {
                jo.put("LB", bean.LB);
                jo.put("LT", bean.LT);
                jo.put("RB", bean.RB);
                jo.put("RT", bean.RT);
                jo.put("Text", bean.Text);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (bean.LB.length() > 0 || bean.LT.length() > 0 || bean.RT.length() > 0 || bean.RB.length() > 0
                    || bean.Text.length() > 0) {
                jArray.put(jo);
            }
        }
        if (jArray.length() > 0) {
            try {
                json.put("item", jArray);
                return json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }
        }
        return "";
    }

    /**
     * @Description: 将标签名称按逗号拆分
     */
    public ArrayList<String> getStr() {
        // Splits dictionaryname at each comma, keeping empty pieces between commas but not an
        // empty tail, e.g. "A,,B" gives A, "" and B while "A," gives only A; an empty string gives
        // null.
        String namesStr = getDictionaryname();
        if (TextUtils.isEmpty(namesStr)) {
            return null;
        }
        ArrayList<String> ret = new ArrayList<String>();

        int index = namesStr.indexOf(",");
        while (index != -1) {
            ret.add(namesStr.substring(0, index));
            namesStr = namesStr.substring(index + 1);
            index = namesStr.indexOf(",");
        }
        if (!TextUtils.isEmpty(namesStr)) {
            ret.add(namesStr);
        }

        return ret;
    }

    /**
     * Same splitting as getStr() for any string; getRecordBean uses it on both the names and the
     * ids.
     */
    private ArrayList<String> getStr(String namesStr) {
        if (TextUtils.isEmpty(namesStr)) {
            return null;
        }
        ArrayList<String> ret = new ArrayList<String>();

        int index = namesStr.indexOf(",");
        while (index != -1) {
            ret.add(namesStr.substring(0, index));
            namesStr = namesStr.substring(index + 1);
            index = namesStr.indexOf(",");
        }
        if (!TextUtils.isEmpty(namesStr)) {
            ret.add(namesStr);
        }

        return ret;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public int getEmrversion() {
        return emrversion;
    }

    public void setEmrversion(int emrversion) {
        this.emrversion = emrversion;
    }

    /**
     * Set by fromJson only for emrversion 7 or 8 and otherwise keep earlier values; bean here is
     * the SACbean returned by getSacBean.
     */
    private String Mode;
    private SACbean bean;
    private YazhouBean yazhouBean;

    public YazhouBean getYazhouBean() {
        return yazhouBean;
    }

    public SACbean getSacBean() {
        return bean;
    }

    public String getMode() {
        return Mode;
    }

    public int getServerid() {
        return serverid;
    }

    public void setServerid(int serverid) {
        this.serverid = serverid;
    }

    public String getCustomer_age() {
        return customer_age;
    }

    public void setCustomer_age(String customer_age) {
        this.customer_age = customer_age;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public String getCustomer_sex() {
        return customer_sex;
    }

    public void setCustomer_sex(String customer_sex) {
        this.customer_sex = customer_sex;
    }

    /**
     * Normalises null to "" and stores it.
     */
    public String getCreatetime() {
        if (createtime == null) {
            createtime = "";
        }
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    /**
     * Parses updatetime in the "yyyy-MM-dd HH:mm:ss" form using the default time zone and returns
     * epoch milliseconds, or 0 when the text does not match that pattern. A new formatter is made
     * per call, so no formatter state is shared between threads.
     */
    public long getLongCreateTime() {
        long timeMillis = 0l;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            timeMillis = sdf.parse(getUpdatetime()).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeMillis;
    }

    public String getSacYazhouPath() {
        return sacYazhouPath;
    }

    public void setSacYazhouPath(String sacPath) {
        this.sacYazhouPath = sacPath;
    }

    /**
     * Creates and keeps a Recording the first time it is asked for, so fromJson and callers share
     * one instance.
     */
    public Recording getRecording() {
        if (recording == null) {
            recording = new Recording();
        }
        return recording;
    }

    public void setRecording(Recording recording) {
        this.recording = recording;
    }

    /**
     * String form of toJson, used to send the record over chat.
     */
    public String toChatJson() {

        return toJson().toString();
    }

    /**
     * Writes the stored text fields as they are, without rebuilding them from the lists, so list
     * edits must be turned into strings with getJsonArrayString and set first. recordtype is
     * written as the int type, and clinic, tag, study, time and customer_* fields are not
     * included.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();

        try {
            json.put("recordidentity", recording.getIdentity());
            json.put("starttime", recording.getStarttime());
            json.put("url", recording.getUrl());
            json.put("isamr", recording.getIsamr());
            json.put("recordlength", recording.getLength());
            json.put("recordtype", recording.getType());
            if (!TextUtils.isEmpty(sacYazhouPath)) {
                json.put("medicaljpgid", sacYazhouPath);//薄牙片图片id
            }

            json.put("pc", pc);
            json.put("hpi", hpi);
            json.put("pi", pi);
            json.put("da", da);

            json.put("emrepidemiology", emrepidemiology);
            json.put("isfirstvisit", isfirstvisit);
            json.put("mediarecordidentity", mediarecordidentity);
            json.put("emrversion", emrversion);
            json.put("exam", exam);
            json.put("ae", ae);
            json.put("dg", dg);

            json.put("tr", tr);
            json.put("plan", plan);
            json.put("examdate", examdate);
            json.put("allergyhistory", allergyhistory);
            json.put("datastatus", datastatus);

            json.put("doctorid", doctorid);
            json.put("docname", docname);

            json.put("nurseidentity", nurseidentity);
            json.put("nurse", nurse);
            json.put("customername", customername);
            json.put("sex", sex);

            // getImglist creates an empty list when none exists, so image is then written as an
            // empty array. Each image's displayorder is overwritten with its position, so the
            // beans themselves change and the written numbers run 0, 1, 2 in list order.
            List<C1_CustomerImgBean> list = getImglist();
            int length = list.size();
            JSONArray jArray = new JSONArray();
            for (int i = 0; i < length; i++) {
                C1_CustomerImgBean bean = list.get(i);
                bean.displayorder = i;
                jArray.put(bean.toInformendConsentJson());
            }
            json.put("image", jArray);
            json.put("serverid", serverid);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    public String getClinicidname() {
        return clinicidname;
    }

    public void setClinicidname(String clinicidname) {
        this.clinicidname = clinicidname;
    }

    /**
     * Normalises both null and "" to "" and stores it.
     */
    public String getEmrepidemiology() {
        if (TextUtils.isEmpty(emrepidemiology)) {
            emrepidemiology = "";
        }
        return emrepidemiology;
    }

    public void setEmrepidemiology(String emrepidemiology) {
        this.emrepidemiology = emrepidemiology;
    }

    public String getIsfirstvisit() {
        return isfirstvisit;
    }

    public void setIsfirstvisit(String isfirstvisit) {
        this.isfirstvisit = isfirstvisit;
    }

    public String getDoctorid() {
        return doctorid;
    }

    public void setDoctorid(String doctorid) {
        this.doctorid = doctorid;
    }

    public String getClinicid() {
        return clinicid;
    }

    public void setClinicid(String clinicid) {
        this.clinicid = clinicid;
    }

    public String getClinicuniqueid() {
        return clinicuniqueid;
    }

    public void setClinicuniqueid(String clinicuniqueid) {
        this.clinicuniqueid = clinicuniqueid;
    }

    public String getPc() {
        return pc;
    }

    public void setPc(String pc) {
        this.pc = pc;
    }

    public String getHpi() {
        return hpi;
    }

    public void setHpi(String hpi) {
        this.hpi = hpi;
    }

    public String getPi() {
        return pi;
    }

    public void setPi(String pi) {
        this.pi = pi;
    }

    public String getExam() {
        return exam;
    }

    public void setExam(String exam) {
        this.exam = exam;
    }

    public String getAe() {
        return ae;
    }

    public void setAe(String ae) {
        this.ae = ae;
    }

    public String getDg() {
        return dg;
    }

    public void setDg(String dg) {
        this.dg = dg;
    }

    public String getTr() {
        return tr;
    }

    public void setTr(String tr) {
        this.tr = tr;
    }

    public String getPlan() {
        return plan;
    }

    public void setPlan(String plan) {
        this.plan = plan;
    }

    public String getDa() {
        return da;
    }

    public void setDa(String da) {
        this.da = da;
    }

    public String getExamdate() {
        if (examdate == null) {
            examdate = "";
        }
        return examdate;
    }

    public void setExamdate(String examdate) {
        this.examdate = examdate;
    }

    public String getMediarecordidentity() {
        return mediarecordidentity;
    }

    public void setMediarecordidentity(String mediarecordidentity) {
        this.mediarecordidentity = mediarecordidentity;
    }

    public int getDatastatus() {
        return datastatus;
    }

    public void setDatastatus(int datastatus) {
        this.datastatus = datastatus;
    }

    public String getAllergyhistory() {
        return allergyhistory;
    }

    public void setAllergyhistory(String allergyhistory) {
        this.allergyhistory = allergyhistory;
    }

    /**
     * Returns "" for null without storing it.
     */
    public String getDocname() {
        if (docname == null) {
            return "";
        }
        return docname;
    }

    public void setDocname(String docname) {
        this.docname = docname;
    }

    public String getNurseidentity() {
        return nurseidentity;
    }

    public void setNurseidentity(String nurseidentity) {
        this.nurseidentity = nurseidentity;
    }

    public String getNurse() {
        return nurse;
    }

    public void setNurse(String nurse) {
        this.nurse = nurse;
    }

    public List<TeethPosBean> getList_jc() {
        return list_jc;
    }

    /**
     * Replaces the list object; a later fromJson clears and refills this same instance, so callers
     * holding it see that change. The other list setters behave the same.
     */
    public void setList_jc(ArrayList<TeethPosBean> list_jc) {
        this.list_jc = list_jc;
    }

    public List<TeethPosBean> getList_fzjc() {
        return list_fzjc;
    }

    public void setList_fzjc(ArrayList<TeethPosBean> list_fzjc) {
        this.list_fzjc = list_fzjc;
    }

    public List<TeethPosBean> getList_zd() {
        return list_zd;
    }

    public void setList_zd(ArrayList<TeethPosBean> list_zd) {
        this.list_zd = list_zd;
    }

    public List<TeethPosBean> getList_zl() {
        return list_zl;
    }

    public void setList_zl(ArrayList<TeethPosBean> list_zl) {
        this.list_zl = list_zl;
    }

    public List<TeethPosBean> getList_zlfa() {
        return list_zlfa;
    }

    public void setList_zlfa(ArrayList<TeethPosBean> list_zlfa) {
        this.list_zlfa = list_zlfa;
    }

    /**
     * Normalises null to "" and stores it.
     */
    public String getCustomername() {

        if (customername == null) {
            customername = "";
        }
        return customername;
    }

    public void setCustomername(String customername) {
        this.customername = customername;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }



    /**
     * Creates an empty list on first use so callers and toJson never see null.
     */
    public List<C1_CustomerImgBean> getImglist() {
        if (imglist == null) {
            imglist = new ArrayList<>(6);
        }
        return imglist;
    }

    public void setImglist(List<C1_CustomerImgBean> imglist) {
        this.imglist = imglist;
    }

    /**
     * Null until getImglist or a parsed image array sets it.
     */
    private List<C1_CustomerImgBean> imglist;

    /**
     * Code produced by setSignType; stays 0 until one of them is called.
     */
    public int getSignType() {
        return signType;
    }

    /**
     * @Description: 0-无，1-仅患者，2-仅医生，3-双方
     */
    public void setSignType(String str) {
        signType = getSignType(str);
    }

    /**
     * @Description: 以|分隔的签名字符串转化成 signtype
     */
    private int getSignType(String str) {
        // Splits on a literal '|' (escaped because split takes a regex) and walks the pieces in
        // order. The first piece naming the patient gives 1 and naming the doctor gives 2, and a
        // later piece naming the other side gives 3. The patient check comes first, so a piece
        // with both markers counts as the patient when nothing is set yet. After 3, a later piece
        // naming either side sets 1 or 2 again, e.g. patient|doctor|patient gives 1, then 3, then
        // 1.
        int ret = 0;
        if (TextUtils.isEmpty(str))
            return ret;
        String strs[] = str.split("\\|");
        if (strs != null) {

            for (String s : strs) {
                boolean hasPatient = s.contains("患者");
                boolean hasDoctor = s.contains("医生");
                if (ret == 0) {//无跟踪对象

                    if (hasPatient) {//记录患者
                        ret = 1;
                    } else if (hasDoctor) {//记录医生
                        ret = 2;
                    }

                } else if ((ret == 1 && hasDoctor) || (ret == 2 && hasPatient)) {//患者与医生先后出现 标记为双方
                    ret = 3;
                } else if (hasPatient) {
                    ret = 1;
                } else if (hasDoctor) {
                    ret = 2;
                }

            }

        }
        return ret;
    }

    /**
     * @Description: 0-无，1-仅患者，2-仅医生，3-双方
     */
    public void setSignType(String[] arr) {
        // Takes pieces that are already split and applies the same walk.
        signType = getSignType(arr);
    }

    /**
     * @Description: 0-无，1-仅患者，2-仅医生，3-双方
     */
    private int getSignType(String[] arr) {
        // Same state walk as the string form without splitting; a null array gives 0.
        int table = 0;
        if (arr != null) {
            for (String v : arr) {
                boolean hasPatient = v.contains("患者");
                boolean hasDoctor = v.contains("医生");

                if (table == 0) {
                    if (hasPatient) {
                        table = 1;
                    } else if (hasDoctor) {
                        table = 2;
                    }

                } else if ((table == 1 && hasDoctor) || (table == 2 && hasPatient)) {
                    table = 3;
                } else if (hasPatient) {
                    table = 1;
                } else if (hasDoctor) {
                    table = 2;
                }

            }
        }

        return table;
    }

}
