/*
 * Holds one clinic visit record as plain strings: the visit id, the customer, the examining and
 * receiving doctors with their names and identities, the visit time, the face consultation status
 * and the history identity. fromJson fills every field from JSON keys of the same names. The
 * getters return the stored values as they are, including null for a field that was never filled.
 */
package com.jalraria.doctor.app.bean;

import org.json.JSONObject;

/**
 * 项目名称：com.jalraria.doctor.app.bean
 * 类 描 述：就诊记录 ClinicDateBean
 */
public class ClinicDateBean {
    private String clinicid;//诊所就诊ID
    private String customerid;//用户identity
    private String doctoridexam;//检查医生identity值
    private String examdate;//就诊时间
    private String examdoct;//检查医生名称
    private String faceconsultstatus;//面诊状态
    private String receptiondoct;//接诊医生名称
    private String receptiondoctidentity;//接诊医生Identity
    private String studyidentity;//接诊病史Identity


    /**
     * Reads each field with optString, so a missing key yields "" instead of an exception, and
     * every field is overwritten on each call; after parsing {"clinicid":"7"} only clinicid is
     * non-empty.
     */
    public void fromJson(JSONObject json)
    {
        // A null object returns before any field is touched, so values from an earlier parse stay
        // in place.
        if (json == null){
            return;
        }
        setClinicid(json.optString("clinicid"));
        setCustomerid(json.optString("customerid"));
        setDoctoridexam(json.optString("doctoridexam"));
        setExamdate(json.optString("examdate"));
        setExamdoct(json.optString("examdoct"));
        setFaceconsultstatus(json.optString("faceconsultstatus"));
        setReceptiondoct(json.optString("receptiondoct"));
        setReceptiondoctidentity(json.optString("receptiondoctidentity"));
        setStudyidentity(json.optString("studyidentity"));

    }

    public String getClinicid() {
        return clinicid;
    }

    public String getCustomerid() {
        return customerid;
    }

    public String getDoctoridexam() {
        return doctoridexam;
    }

    public String getExamdate() {
        return examdate;
    }

    public String getExamdoct() {
        return examdoct;
    }

    public String getFaceconsultstatus() {
        return faceconsultstatus;
    }

    public String getReceptiondoct() {
        return receptiondoct;
    }

    public String getReceptiondoctidentity() {
        return receptiondoctidentity;
    }

    public String getStudyidentity() {
        return studyidentity;
    }

    public void setClinicid(String clinicid) {
        this.clinicid = clinicid;
    }

    public void setCustomerid(String customerid) {
        this.customerid = customerid;
    }

    public void setDoctoridexam(String doctoridexam) {
        this.doctoridexam = doctoridexam;
    }

    public void setExamdate(String examdate) {
        this.examdate = examdate;
    }

    public void setExamdoct(String examdoct) {
        this.examdoct = examdoct;
    }

    public void setFaceconsultstatus(String faceconsultstatus) {
        this.faceconsultstatus = faceconsultstatus;
    }

    public void setReceptiondoct(String receptiondoct) {
        this.receptiondoct = receptiondoct;
    }

    public void setReceptiondoctidentity(String receptiondoctidentity) {
        this.receptiondoctidentity = receptiondoctidentity;
    }

    public void setStudyidentity(String studyidentity) {
        this.studyidentity = studyidentity;
    }
}
