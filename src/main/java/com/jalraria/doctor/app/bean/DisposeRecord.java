/*
 * Carries one treatment record: its date, prescriptions, teeth, images, oral case record, staff,
 * billing amounts and status codes. Getters for the lists, staff, case record and several strings
 * create an empty default on first call and store it. Callers therefore never see null from them,
 * and changes made to a returned object stay in the record. compareTo sorts newest date first and
 * falls back to identity. isCharged reads the current clinic from UserSession, so its result
 * depends on session state as well as on this record.
 */
package com.jalraria.doctor.app.bean;

import android.text.TextUtils;

import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class DisposeRecord implements Comparable<DisposeRecord>, Serializable {

    private String date; // 处置时间
    private ArrayList<Prescription> prescriptions; // 处方处置
    private ArrayList<Tooth> teeth; // 牙齿处置
    private List<C1_CustomerImgBean> imglist;// 图像处置
    private Recording recording; // 口腔病历
    private String identity;

    /**
     * These three stay null until set; their getters substitute a new DoctorInfo and store it.
     */
    private DoctorInfo doctor;
    private DoctorInfo nurse;
    private DoctorInfo assistant;
    private int status;//订单状态
    private String clinicidname;
    private String counselor;
    private String clinicid;

    private int counts;// 总共处置数量
    private double totalMoney;// 原费用
    private double discounts;// 优惠价格
    private double discharge;// 应收价格
    private double payMoney;// 实付金额
    private double debt;// 欠款金额
    private double paidMoney;
    private int oastatus;

    private String scheduleidentity;
    private int treatStatus;
    private int issyndata;//: int 是否是 支付宝在线支付，2 表示 是 ，支付状态

    private String expectdocname;//意向医生
    private String expectdocid;
    private String billnumber;
    private int serverid;

    private boolean openicd;

    private String handlediagnoses;

    public void setTotalMoney(double totalMoney) {
        this.totalMoney = totalMoney;
    }

    public double getTotalMoney() {
        return totalMoney;
    }

    /**
     * Replaces a null bill number with "" and keeps it, so the field itself is non-null after the
     * first call.
     */
    public String getBillnumber() {
        if (billnumber == null) {
            billnumber = "";
        }
        return billnumber;
    }

    public int getServerid() {
        return serverid;
    }

    public void setServerid(int serverid) {
        this.serverid = serverid;
    }

    public String getCounselor() {
        if (counselor == null) {
            counselor = "";
        }
        return counselor;
    }


    /**
     * The DoctorInfo created here is stored, so every later call returns the same instance until
     * setDoctor replaces it.
     */
    public DoctorInfo getDoctor() {
        if (doctor == null) {
            doctor = new DoctorInfo();
        }
        return doctor;
    }

    public DoctorInfo getNurse() {
        if (nurse == null) {
            nurse = new DoctorInfo();
        }
        return nurse;
    }

    public DoctorInfo getAssistant() {
        if (assistant == null) {
            assistant = new DoctorInfo();
        }
        return assistant;
    }

    /**
     * True only when issyndata is exactly 2; the default 0 and every other value give false.
     */
    public boolean isZhifubao() {
        return issyndata == 2;
    }

    public int getTreatStatus() {
        return treatStatus;
    }

    public String getExpectdocid() {
        if (expectdocid == null) {
            expectdocid = "";
        }
        return expectdocid;
    }


    public List<C1_CustomerImgBean> getImglist() {
        if (imglist == null) {
            imglist = new ArrayList<>(5);
        }
        return imglist;
    }

    /**
     * Falls back to the counselor name, which is itself "" when null, and writes that fallback
     * into expectdocname. After that, setCounselor no longer changes the result until
     * setExpectdoctor runs.
     */
    public String getExpectdocname() {
        if (TextUtils.isEmpty(expectdocname)) {
            expectdocname = getCounselor();
        }
        return expectdocname;
    }

    /**
     * Name and id are set together so they stay paired; neither is checked for null.
     */
    public void setExpectdoctor(String expectdocname, String expectdocid) {
        this.expectdocname = expectdocname;
        this.expectdocid = expectdocid;
    }

    public void setImglist(List<C1_CustomerImgBean> imglist) {
        this.imglist = imglist;
    }

    public Recording getRecording() {
        if (recording == null) {
            recording = new Recording();
        }
        return recording;
    }

    public void setDoctor(DoctorInfo doctor) {
        this.doctor = doctor;
    }

    public void setNurse(DoctorInfo nurse) {
        this.nurse = nurse;
    }

    public void setAssistant(DoctorInfo assistant) {
        this.assistant = assistant;
    }

    /**
     * The list returned is the stored one, so items a caller adds become part of the record.
     */
    public ArrayList<Prescription> getPrescriptions() {
        if (prescriptions == null) {
            prescriptions = new ArrayList<>(5);
        }
        return prescriptions;
    }

    public ArrayList<Tooth> getTeeth() {
        if (teeth == null) {
            teeth = new ArrayList<>(5);
        }
        return teeth;
    }

    /**
     * May be null; compareTo treats null and empty alike through TextUtils.isEmpty.
     */
    public String getDate() {
        return date;
    }

    public String getIdentity() {
        return identity;
    }

    /**
     * Returns the raw stored text, possibly null, unlike getRealText_close.
     */
    public String getHandlediagnoses() {
        return handlediagnoses;
    }

    /**
     * Returns the diagnoses as display text, after first storing "" in place of null. When
     * CommonUtils.isJsonString accepts the text, it is parsed as a JSON array of ICD items and
     * their names are joined with commas, so two items named A and B give "A,B". If parsing
     * throws, the names appended so far are returned, which is "" when the text is not an array at
     * all. Any other text is returned unchanged.
     */
    public String getRealText_close() {
        if (handlediagnoses == null) {
            handlediagnoses = "";
        }
        if (CommonUtils.isJsonString(handlediagnoses)) {
            StringBuffer buffer = new StringBuffer();
            try {
                JSONArray array = new JSONArray(handlediagnoses);
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    IcdItem bean = new IcdItem();
                    bean.fromJson(array.optJSONObject(i));
                    buffer.append(bean.getIcdname());
                    if (i != length - 1) {
                        buffer.append(",");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return buffer.toString();
        } else {
            return handlediagnoses;
        }
    }

    public double getPayMoney() {
        return payMoney;
    }

    public String getScheduleidentity() {
        return scheduleidentity;
    }

    public void setScheduleidentity(String identity) {
        this.scheduleidentity = identity;
    }


    public double getDebt() {
        return debt;
    }

    public double getDiscounts() {
        return discounts;
    }

    public double getDischarge() {
        return discharge;
    }


    public double getPaidMoney() {
        return paidMoney;
    }

    public int getCounts() {
        return counts;
    }

    public String getClinicidname() {
        return clinicidname;
    }

    public int getOastatus() {
        return oastatus;
    }

    public void setOastatus(int oastatus) {
        this.oastatus = oastatus;
    }

    public void setHandlediagnoses(String handlediagnoses) {
        this.handlediagnoses = handlediagnoses;
    }

    public boolean isOpenicd() {
        return openicd;
    }

    public void setOpenicd(boolean openicd) {
        this.openicd = openicd;
    }

    public String getClinicid() {
        return clinicid;
    }

    public int getStatus() {
        return status;
    }

    public void setClinicid(String clinicid) {
        this.clinicid = clinicid;
    }

    public void setClinicidname(String clinicidname) {
        this.clinicidname = clinicidname;
    }

    public void setCounselor(String counselor) {
        this.counselor = counselor;
    }

    public void setBillnumber(String billnumber) {
        this.billnumber = billnumber;
    }

    /**
     * When both dates are non-empty, they are compared as strings in reverse, so the larger string
     * sorts first; with timestamps in one format, that puts the most recent record first.
     * Otherwise records are ordered by identity ascending, which needs this record's identity to
     * be non-null, or a NullPointerException is thrown.
     */
    @Override
    public int compareTo(DisposeRecord another) {
        if (!TextUtils.isEmpty(date) && !TextUtils.isEmpty(another.getDate())) {
            return another.getDate().compareTo(getDate());
        } else {
            return identity.compareTo(another.getIdentity());
        }
    }

    public void setPrescriptions(ArrayList<Prescription> prescriptions) {
        this.prescriptions = prescriptions;
    }

    public void setTeeth(ArrayList<Tooth> teeth) {
        this.teeth = teeth;
    }

    public void setTreatStatus(int treatStatus) {
        this.treatStatus = treatStatus;
    }

    public void setCounts(int count) {
        this.counts = count;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setRecording(Recording recording) {
        this.recording = recording;
    }

    public void setPayMoney(double payMoney) {
        this.payMoney = payMoney;
    }

    public void setDebt(double debt) {
        this.debt = debt;
    }

    public void setPaidMoney(double paidMoney) {
        this.paidMoney = paidMoney;
    }

    public void setDiscounts(double discounts) {
        this.discounts = discounts;
    }

    public void setDischarge(double discharge) {
        this.discharge = discharge;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setStatus(int status) {
        this.status = status;
    }


    public void setIssyndata(int issyndata) {
        this.issyndata = issyndata;
    }

    /**
     * Status 4 or 5 counts as charged under any product version. For example, status 100 gives
     * true when the clinic's product version is 0 and false when it is 1, and status 3 gives false
     * under both.
     */
    public boolean isCharged() {
        boolean isStateFit = false;
        boolean isFinish = false;

        if (status == 4 || status == 5) {
            isStateFit = true;
        }
        // Product version 0 also treats statuses 100, 127 and 200 as charged
        if (UserSession.getCurrentClinic().getProductversion() == 0) {
            if (status == 100 || status == 127 || status == 200) {
                isFinish = true;
            }
        }
        return isStateFit || isFinish;
    }

    /**
     * Creates and stores an empty list on first use, like the no-argument getter, and shares the
     * same field.
     */
    public List<C1_CustomerImgBean> getImglist(int select) {
        if (imglist == null) {
            imglist = new ArrayList<>();
        }

        return imglist;
    }

    public ArrayList<Tooth> getTeeth(int select) {
        if (teeth == null) {
            teeth = new ArrayList<>();
        }
        return teeth;
    }
}
