/*
 * Fills a banner record from a JSON object, copying only the keys that are present, and ignores
 * the object entirely unless its datastatus is 1. Course keys go into a Course that getCourse
 * creates on first use. The banner's own keys are set on this object. Most string getters turn a
 * null field into "" and store it.
 */
package com.jalraria.doctor.app.bean;

import org.json.JSONObject;

public class CollegeBanner {

    private String identity;
    private String name;
    private String picture;
    private int order;
    private int datastatus;
    private String hotclassid;
    private String roomname;
    private String detailurl;
    private int coursetype;

    private Course course;

    /**
     * Stays -1 until fromJson finds a jumptype key, so -1 means no jump type was given.
     */
    private int jumptype = -1;
    private String jumpid;
    private boolean isConsultProfessor;
    /**
     * Keys missing from the JSON leave current values in place, so two calls on one object merge
     * both inputs.
     */
    public void fromJson(JSONObject json) {
        // optInt gives 0 for a missing or non-numeric datastatus, so such objects also return here
        // with every field untouched.
        if(json.optInt("datastatus") != 1) {
            return;
        }
        // Reached only when datastatus is 1, so this always stores 1.
        if(json.has("datastatus")) {
            this.setDatastatus(json.optInt("datastatus"));
        }
        if(json.has("hotclassid")) {
            this.setHotclassid(json.optString("hotclassid"));
        }
        if(json.has("jumptype")) {
            setJumptype(json.optInt("jumptype"));
        }
        if(json.has("jumpid")) {
            setJumpid(json.optString("jumpid"));
        }
        // roomname, courseid and coursename are written to the Course, not to this bean, so the
        // bean's own roomname field is not set by fromJson.
        Course course = getCourse();
        if(json.has("roomname")) {
            course.setRoomname(json.optString("roomname"));
        }
        if(json.has("courseid")) {
            course.setIdentity(json.optString("courseid"));
        }
        if(json.has("coursename")) {
            course.setName(json.optString("coursename"));
        }
        // coursetype is kept on the banner itself, unlike the other course keys.
        if(json.has("coursetype")) {
            this.setCoursetype(json.optInt("coursetype"));
        }
        if(json.has("bannerid")) {
            this.setIdentity(json.optString("bannerid"));
        }
        if(json.has("bannername")) {
            this.setName(json.optString("bannername"));
        }
        if(json.has("url")) {
            this.setPicture(json.optString("url"));
        }
        if(json.has("displayorder")) {
            this.setOrder(json.optInt("displayorder"));
        }
        if(json.has("detailurl")) {
            this.setDetailurl(json.optString("detailurl"));
        }
    }

    public String getIdentity() {
        if(identity == null) {
            identity = "";
        }
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getName() {
        if(name == null) {
            name = "";
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicture() {
        if(picture == null) {
            picture = "";
        }
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getDatastatus() {
        return datastatus;
    }

    public void setDatastatus(int datastatus) {
        this.datastatus = datastatus;
    }

    public String getHotclassid() {
        if(hotclassid == null) {
            hotclassid = "";
        }
        return hotclassid;
    }

    public void setHotclassid(String hotclassid) {
        this.hotclassid = hotclassid;
    }

    public String getRoomname() {
        if(roomname == null) {
            roomname = "";
        }
        return roomname;
    }

    public void setRoomname(String roomname) {
        this.roomname = roomname;
    }

    public int getCoursetype() {
        return coursetype;
    }

    public void setCoursetype(int coursetype) {
        this.coursetype = coursetype;
    }

    public String getDetailurl() {
        if(detailurl == null) {
            detailurl = "";
        }
        return detailurl;
    }

    public void setDetailurl(String detailurl) {
        this.detailurl = detailurl;
    }

    public Course getCourse() {
        if(course == null) {
            course = new Course();
        }
        return course;
    }

    public void setCourse(Course course) {
        this.course = course;
    }

    public int getJumptype() {
        return jumptype;
    }

    public void setJumptype(int jumptype) {
        this.jumptype = jumptype;
    }

    public String getJumpid() {
        return jumpid;
    }

    public void setJumpid(String jumpid) {
        this.jumpid = jumpid;
    }

    public boolean isConsultProfessor() {
        return isConsultProfessor;
    }

    public void setConsultProfessor(boolean consultProfessor) {
        isConsultProfessor = consultProfessor;
    }
}
