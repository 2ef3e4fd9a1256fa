/*
 * Holds one billed treatment line and moves it between a bill JSON record, an Android Parcel, Java
 * serialization and another Dispose. Most money, count and flag values exist twice: once under a
 * general name (price, counts, money, name, templateId, discount, present, feeType, thisfee) and
 * once under a bill-record name (handlefee, handlenum, handletotal, handlename,
 * bdhandlesetidentity, bddiscount, bdfree, billfeetype, dischargefee and thisCharge). The general
 * setters write both names so the pair stays in step. fromBillJson fills an instance through those
 * setters and derives credit and isMatch, updateDispose merges an edited instance the same way,
 * and getJsonObject writes the bill keys back out. copy and the Parcel constructor assign fields
 * directly and skip that mirroring, and instances sort by order.
 */
package com.jalraria.doctor.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalraria.doctor.app.utils.CommonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class Dispose implements Comparable<Dispose>, Serializable, Parcelable {
    /**
     * Fixed id for Java serialization; changing it makes instances serialized under the old id
     * fail to deserialize.
     */
    private static final long serialVersionUID = 999L;
    /**
     * Rebuilds instances through the protected Parcel constructor, which must read fields in
     * exactly the order writeToParcel writes them.
     */
    public static final Creator<Dispose> CREATOR = new Creator<Dispose>() {
        @Override
        public Dispose createFromParcel(Parcel in) {
            return new Dispose(in);
        }

        @Override
        public Dispose[] newArray(int size) {
            return new Dispose[size];
        }
    };
    protected String identity;//诊疗方案Id
    protected String templateId;//模板Id
    protected String name;
    protected String unit;//单位
    protected String remarks;//备注，
    protected int type;//分类Id
    protected double price;
    protected int counts;//数量
    /**
     * Written together with counts and handlenum whenever setCounts runs.
     */
    private int temCount;//有些模板使用的次数，1次等于这里的数量
    protected double money;//总价
    private int position;//位置
    protected int order;//排序
    protected int datastatus;//状态，0是新增的 1是没改过的 2是改过的，3是需要删掉的
    protected String calbyvip;
    protected String mindiscount;
    protected String feeType;//扣费类型，1是卡  2是现金
    /**
     * Starts at 100. fromBillJson sets isMatch only for a value above 0 that is not 100, and
     * several getters turn a NaN here into 0 in place.
     */
    protected double discount = 100;//折扣
    protected int present = 0;//是否是赠送
    /**
     * A value of 1 makes isPresent true even when present is 0.
     */
    protected int discountPresent; //折扣，0无折扣，1赠送
    /**
     * setThisfee copies this value into dischargefee and thisCharge as well.
     */
    protected double thisfee;//实际费用,实收的钱
    private double derate;
    protected String teeth;//记录当前选中的牙
    protected String billtype;
    private DoctorInfo doctor;//医生
    private DoctorInfo assitant;//助手
    private DoctorInfo nurse;//护士
    private String disid;//扣费的卡Id
    private int distype = -1;//卡类型 0体验卡，1现金卡 2赠送卡 -1无卡
    private String disfee;//扣费的钱
    private String disremark;//扣费备注
    /**
     * Derived from the discount in fromBillJson; copy, updateDispose and the Parcel only carry it
     * across.
     */
    private boolean isMatch;//是否符合医生的折扣策略,
    /**
     * The fields from here down follow the keys of a bill JSON record. Several of them are written
     * by the general setters rather than on their own: setPrice, setCounts, setMoney, setName,
     * setTemplateId, setDiscount, setPresent, setFeeType and setThisfee.
     */
    private String assistant;
    private String assistantidentity;
    private String bdbillhandleidentity;
    private double bddiscountfee;
    private int bdfree;
    private String bdhandlesetidentity;
    private double bdthispay;
    private String bdvipgifrecordid;
    private String bdvipuserecordid;
    private String bhnurse;
    private String billdetailidentity;
    private String billfeetype;
    private String billidentity;
    private String customerid;
    private double debts;//实收欠费
    private double dischargefee;
    private String doctorid;
    private String bddiscount;
    private String doctorname;
    private double handlefee;
    private String handlename;
    private double handletotal;
    private String lb;
    private String lt;
    private double pdpayfee;
    private String rb;
    private int retreatnum;
    private double returnfee;
    private String rt;
    private int handlenum;
    /**
     * setMoney writes this field as well as setTotol, so a later setMoney overwrites any total set
     * separately.
     */
    private double totol;//应收
    /**
     * Derived as price times counts, less totol unless bdfree is 1; see fromBillJson and
     * updateDispose.
     */
    private double credit;//赠送
    /**
     * setThisfee also writes here, so whichever of setThisfee and setThisCharge runs last decides
     * the value.
     */
    private double thisCharge;//实收
    protected String handlecode;//诊疗项目的简称
    private int issyndata;
    private String handleprjidentity;

    /**
     * An empty instance keeps the field defaults: discount 100, distype -1, present 0, and every
     * other field zero, false or null.
     */
    public Dispose() {
    }

    /**
     * Copies every field except teeth and handlecode by direct assignment, so no mirror setters
     * run and each field takes the source's own value. Values come through the source's getters. A
     * null identity, name, feeType or other lazily filled string is set to "" on the source and
     * arrives as "". A NaN debts, totol or thisCharge arrives as 0, and credit arrives already
     * rounded. The source creates its doctor, assistant and nurse DoctorInfo objects if they are
     * missing, and both objects then share them by reference.
     */
    public void copy(Dispose dispose) {
        identity = dispose.getIdentity();
        templateId = dispose.getTemplateId();
        name = dispose.getName();
        unit = dispose.getUnit();
        remarks = dispose.getRemarks();
        type = dispose.getType();
        price = dispose.getPrice();
        counts = dispose.getCounts();
        temCount = dispose.getTemCount();
        money = dispose.getMoney();
        position = dispose.getPosition();
        order = dispose.getOrder();
        datastatus = dispose.getDatastatus();
        calbyvip = dispose.getCalbyvip();
        mindiscount = dispose.getMindiscount();
        feeType = dispose.getFeeType();
        discount = dispose.getDiscount();
        present = dispose.getPresent();
        discountPresent = dispose.getDiscountPresent();
        thisfee = dispose.getThisfee();
        derate = dispose.getDerate();
        billtype = dispose.getBilltype();
        issyndata = dispose.getIssyndata();
        doctor = dispose.getDoctor();
        assitant = dispose.getAssitant();
        nurse = dispose.getNurse();
        disid = dispose.getDisid();
        distype = dispose.getDistype();
        disfee = dispose.getDisfee();
        disremark = dispose.getDisremark();
        isMatch = dispose.isMatch();

        assistant = dispose.getAssistant();
        assistantidentity = dispose.getAssistantidentity();
        bdbillhandleidentity = dispose.getBdbillhandleidentity();
        bddiscountfee = dispose.getBddiscountfee();
        bdfree = dispose.getBdfree();
        bdhandlesetidentity = dispose.getBdhandlesetidentity();
        bdthispay = dispose.getBdthispay();
        bdvipgifrecordid = dispose.getBdvipgifrecordid();
        bdvipuserecordid = dispose.getBdvipuserecordid();
        bhnurse = dispose.getBhnurse();
        billdetailidentity = dispose.getBilldetailidentity();
        billfeetype = dispose.getBillfeetype();
        billidentity = dispose.getBillidentity();
        customerid = dispose.getCustomerid();
        debts = dispose.getDebts();
        dischargefee = dispose.getDischargefee();
        doctorid = dispose.getDoctorid();
        bddiscount = dispose.getBddiscount();
        doctorname = dispose.getDoctorname();
        handlefee = dispose.getHandlefee();
        handlename = dispose.getHandlename();
        handletotal = dispose.getHandletotal();
        lb = dispose.getLb();
        lt = dispose.getLt();
        pdpayfee = dispose.getPdpayfee();
        rb = dispose.getRb();
        retreatnum = dispose.getRetreatnum();
        returnfee = dispose.getReturnfee();
        rt = dispose.getRt();
        handlenum = dispose.getHandlenum();
        totol = dispose.getTotol();
        credit = dispose.getCredit();
        // thisCharge takes the source's thisCharge, not its thisfee.
        thisCharge = dispose.getThisCharge();
        handleprjidentity = dispose.getHandleprjidentity();
    }

    /**
     * Loads one bill detail record; a null record leaves the object untouched. Keys go through the
     * general setters. handlefee sets price and handlefee, handlenum sets counts, handlenum and
     * temCount, and handletotal sets money, handletotal and totol. For a missing key optString
     * returns "" and optInt returns 0, while optDouble returns NaN.
     */
    public void fromBillJson(JSONObject json) {
        if (json == null) return;
        setAssistant(json.optString("assistant"));
        setAssistantidentity(json.optString("assistantidentity"));
        setBdbillhandleidentity(json.optString("bdbillhandleidentity"));
        // Also writes the text form into bddiscount, e.g. 85.0 becomes "85.0". A missing key
        // stores NaN, which getDiscount later reads as 0.
        setDiscount(json.optDouble("bddiscount"));
        setBddiscountfee(CommonUtils.parseMoney(json.optString("bddiscountfee")));
        // setPresent also sets bdfree, which the credit step below reads.
        setPresent(json.optInt("bdfree"));
        // setTemplateId already writes bdhandlesetidentity; the next line stores the same value
        // again.
        setTemplateId(json.optString("bdhandlesetidentity"));
        setBdhandlesetidentity(json.optString("bdhandlesetidentity"));
        setBdthispay(CommonUtils.parseMoney(json.optString("bdthispay")));
        setBdvipgifrecordid(json.optString("bdvipgifrecordid"));
        setBdvipuserecordid(json.optString("bdvipuserecordid"));
        setBhnurse(json.optString("bhnurse"));
        setBilldetailidentity(json.optString("billdetailidentity"));
        // Goes into feeType and, through setFeeType, into billfeetype.
        setFeeType(json.optString("billfeetype"));
        setBillidentity(json.optString("billidentity"));
        setCustomerid(json.optString("customerid"));
        setDebts(CommonUtils.parseMoney(json.optString("debts")));
        setDischargefee(CommonUtils.parseMoney(json.optString("dischargefee")));
        setDisfee(json.optString("disfee"));
        setDisid(json.optString("disid"));
        setDisremark(json.optString("disremark"));
        setDistype(json.optInt("distype"));
        setDoctorid(json.optString("doctorid"));
        setDoctorname(json.optString("doctorname"));
        setPrice(CommonUtils.parseMoney(json.optString("handlefee")));
        setName(json.optString("handlename"));
        setCounts(json.optInt("handlenum"));
        setMoney(CommonUtils.parseMoney(json.optString("handletotal")));
        // setThisfee also writes dischargefee and thisCharge. thisCharge is replaced by bdthispay
        // further down, so the order of these two calls decides what thisCharge holds.
        setThisfee(CommonUtils.parseMoney(json.optString("dischargefee")));
        setIssyndata(json.optInt("issyndata"));
        setLb(json.optString("lb"));
        setLt(json.optString("lt"));
        setMindiscount(json.optString("mindiscount"));
        setPdpayfee(CommonUtils.parseMoney(json.optString("pdpayfee")));
        setRb(json.optString("rb"));
        setRetreatnum(json.optInt("retreatnum"));
        setReturnfee(CommonUtils.parseMoney(json.optString("returnfee")));
        setRt(json.optString("rt"));

        // setMoney already put this same value into totol; it is set again before the credit step
        // reads it.
        setTotol(CommonUtils.parseMoney(json.optString("handletotal")));
        // Worked example: handlefee 100, handlenum 3 and handletotal 250 with bdfree 0 give credit
        // 300 - 250 = 50. With bdfree 1 the subtraction is skipped and credit stays 300.
        double credit = getPrice() * getCounts();
        if (getBdfree() != 1) {//没有赠送的情况，欠费增加
            credit -= getTotol();
        }
        setCredit(credit);
        // Overrides the thisCharge that setThisfee wrote above.
        setThisCharge(CommonUtils.parseMoney(json.optString("bdthispay")));

        // True only for a discount strictly above 0 that is not 100. 85 gives true, 100 or 0 gives
        // false, and a NaN from a missing key reads as 0 through getDiscount and gives false.
        setMatch(getDiscount() > 0 && getDiscount() != 100);
    }


    /**
     * Resets a NaN discount to 0 in place, divides by 100, rounds through
     * CommonUtils.roundMoneyTwo, scales back by 100 and truncates with the int cast, so the string
     * never has a decimal part.
     */
    public String get1Discount() {
        if (Double.isNaN(discount)) discount = 0;
        return "" + (int) (CommonUtils.roundMoneyTwo(discount / 100) * 100);
    }

    public String getAssistant() {
        return assistant;
    }

    public String getAssistantidentity() {
        return assistantidentity;
    }

    /**
     * Creates and keeps an empty DoctorInfo on the first read, so callers never get null;
     * getDoctor and getNurse do the same.
     */
    public DoctorInfo getAssitant() {
        if (assitant == null) assitant = new DoctorInfo();
        return assitant;
    }

    public String getBdbillhandleidentity() {
        return bdbillhandleidentity;
    }

    public String getBddiscount() {
        return bddiscount;
    }

    /**
     * A NaN reads as 0 without changing the field. getDebts, getHandlefee, getHandletotal,
     * getPdpayfee, getReturnfee, getThisCharge and getTotol follow the same rule.
     */
    public double getBddiscountfee() {
        if (Double.isNaN(bddiscountfee)) return 0;
        return bddiscountfee;
    }

    public int getBdfree() {
        return bdfree;
    }

    public String getBdhandlesetidentity() {
        return bdhandlesetidentity;
    }

    public double getBdthispay() {
        return bdthispay;
    }

    public String getBdvipgifrecordid() {
        return bdvipgifrecordid;
    }

    public String getBdvipuserecordid() {
        return bdvipuserecordid;
    }

    public String getBhnurse() {
        return bhnurse;
    }

    public String getBilldetailidentity() {
        return billdetailidentity;
    }

    public String getBillfeetype() {
        return billfeetype;
    }

    public String getBillidentity() {
        return billidentity;
    }

    public String getBilltype() {
        return billtype;
    }

    /**
     * Replaces null with "" and stores it, so later reads and toString see the empty string. Every
     * other String getter here that checks for null works the same way.
     */
    public String getCalbyvip() {
        if (calbyvip == null) {
            calbyvip = "";
        }
        return calbyvip;
    }

    public int getCounts() {
        return counts;
    }

    /**
     * Rounded on each read through CommonUtils.roundMoneyTwo; the field itself keeps full
     * precision.
     */
    public double getCredit() {
        return CommonUtils.roundMoneyTwo(credit);
    }

    public String getCreditStr() {
        return "" + CommonUtils.roundMoneyTwo(credit);
    }

    public String getCustomerid() {
        return customerid;
    }

    public int getDatastatus() {
        return datastatus;
    }

    public double getDebts() {
        if (Double.isNaN(debts)) return 0;
        return debts;
    }

    public double getDerate() {
        return derate;
    }

    public double getDischargefee() {
        return dischargefee;
    }

    /**
     * Unlike the money getters, this one writes 0 back into the field when it finds NaN.
     */
    public double getDiscount() {
        if (Double.isNaN(discount)) discount = 0;
        return discount;
    }

    public int getDiscountPresent() {
        return discountPresent;
    }

    public String getDiscountStr() {
        if (Double.isNaN(discount)) discount = 0;
        return "" + CommonUtils.roundMoneyTwo(discount);
    }

    public String getDisfee() {
        if (disfee == null) disfee = "";
        return disfee;
    }

    public String getDisid() {
        if (disid == null) disid = "";
        return disid;
    }

    public String getDisremark() {
        if (disremark == null) disremark = "";
        return disremark;
    }

    public int getDistype() {
        return distype;
    }

    public DoctorInfo getDoctor() {
        if (doctor == null) {
            doctor = new DoctorInfo();
        }
        return doctor;
    }

    public String getDoctorid() {
        return doctorid;
    }

    public String getDoctorname() {
        return doctorname;
    }

    public String getFeeType() {
        if (feeType == null) {
            feeType = "";
        }
        return feeType;
    }

    public String getHandlecode() {
        return handlecode;
    }

    public double getHandlefee() {
        if (Double.isNaN(handlefee)) return 0;
        return handlefee;
    }

    public String getHandlefeeStr() {
        return "" + CommonUtils.roundMoneyTwo(handlefee);
    }

    public String getHandlename() {
        return handlename;
    }

    public int getHandlenum() {
        return handlenum;
    }

    public String getHandleprjidentity() {
        if (handleprjidentity == null) handleprjidentity = "";
        return handleprjidentity;
    }

    public double getHandletotal() {
        if (Double.isNaN(handletotal)) return 0;
        return handletotal;
    }

    public String getIdentity() {
        if (identity == null) {
            identity = "";
        }
        return identity;
    }

    public int getIssyndata() {
        return issyndata;
    }

    /**
     * Builds the outgoing bill record. Money and count values go out as strings, and amounts read
     * through getters come out as 0 instead of NaN. Android's JSONObject.put removes a key whose
     * value is null, so an unset assistant or doctorid is simply absent. Several values go out
     * under two keys: disid also as cardid, handlenum also as billnum, and payfee and thischarge
     * both use getThisChargeStr. Any exception is swallowed and the object built so far is
     * returned.
     */
    public JSONObject getJsonObject() {
        JSONObject json = new JSONObject();

        try {
            json.put("assistant", assistant);//可空
            json.put("assistantidentity", assistantidentity);//可空
            json.put("bdbillhandleidentity", bdbillhandleidentity);//可空
            json.put("bddiscount", getBddiscount());
            json.put("bddiscountfee", "" + getBddiscountfee());
            json.put("bdfree", "" + bdfree);
            json.put("bdhandlesetidentity", bdhandlesetidentity);
            json.put("bdthispay", "" + getDebts());
            json.put("bdvipgifrecordid", bdvipgifrecordid);
            json.put("bdvipuserecordid", bdvipuserecordid);
            json.put("bhnurse", bhnurse);
            json.put("billdetailidentity", billdetailidentity);
            json.put("billfeetype", billfeetype);
            json.put("billidentity", billidentity);
            json.put("customerid", customerid);
            json.put("debts", "" + getDebts());
            // Always sent as "0", whatever dischargefee holds.
            json.put("dischargefee", "0");
            json.put("disfee", getDisfee());
            json.put("handleprjidentity", handleprjidentity);
            // disid here is the raw field and is dropped when null, while cardid below goes
            // through getDisid and is sent as "" instead.
            json.put("disid", disid);
            json.put("disname", disremark);
            json.put("disremark", disremark);
            json.put("distype", "" + distype);
            json.put("doctorid", doctorid);
            json.put("doctorname", doctorname);
            json.put("handlefee", "" + getHandlefee());
            json.put("handlename", handlename);
            json.put("handlenum", "" + handlenum);
            json.put("handletotal", "" + getHandletotal());
            json.put("issyndata", "" + issyndata);
            json.put("lb", lb);
            json.put("lt", lt);
            json.put("mindiscount", mindiscount);
            json.put("pdpayfee", "" + getPdpayfeeStr());//可编辑
            json.put("rb", rb);
            json.put("retreatnum", "" + retreatnum);
            json.put("returnfee", "" + getReturnfee());
            json.put("rt", rt);

            // These keys have no backing field: lastnum is always "0" and print is always true.
            json.put("lastnum", "0");
            json.put("print", true);
            json.put("oldbdthispay", "" + getDebts());

            json.put("cardid", getDisid());
            json.put("cardtype", "" + getDistype());
            json.put("billhandleidentity", bdbillhandleidentity);
            json.put("billhandname", handlename);
            json.put("handlesetidentity", bdhandlesetidentity);
            json.put("bdtotalfee", getTotolStr());//可编辑
            json.put("payfee", getThisChargeStr());//可编辑
            json.put("billnum", "" + handlenum);//可编辑
            json.put("thischarge", getThisChargeStr());//可编辑
            json.put("doctor", doctorname);
            json.put("nurseid", "");
            json.put("nurse", bhnurse);//可编辑，
            json.put("assitantid", assistantidentity);
            json.put("assitant", assistant);//可不编辑，

        } catch (Exception e) {

        }
        return json;
    }


    public String getLb() {
        return lb;
    }

    public String getLt() {
        return lt;
    }

    public String getMindiscount() {
        if (mindiscount == null) {
            mindiscount = "";
        }
        return mindiscount;
    }

    /**
     * A whole number goes through an int cast. 12.0 gives value 12 and bet 0, so 12 comes back
     * widened to double. 12.5 gives bet -0.5 and returns unchanged. NaN makes bet NaN, which never
     * equals 0, so NaN is returned. An amount beyond the int range makes bet nonzero and also
     * returns unchanged.
     */
    public double getMoney() {
        int value = (int) money;
        double bet = value - money;
        if (bet == 0) {
            return value;
        }
        return money;
    }

    public String getMoneyStr() {
        return "" + CommonUtils.roundMoneyTwo(getMoney());
    }

    public String getName() {
        if (name == null) name = "";
        return name;
    }

    public DoctorInfo getNurse() {
        if (nurse == null) {
            nurse = new DoctorInfo();
        }
        return nurse;
    }

    public int getOrder() {
        return order;
    }

    public double getPdpayfee() {
        if (Double.isNaN(pdpayfee)) return 0;
        return pdpayfee;
    }

    /**
     * Unlike getPdpayfee, a NaN here becomes the literal string "0" rather than a rounded number.
     */
    public String getPdpayfeeStr() {
        return Double.isNaN(pdpayfee) ? "0" : "" + CommonUtils.roundMoneyTwo(pdpayfee);
    }

    public int getPosition() {
        return position;
    }

    public int getPresent() {
        return present;
    }

    /**
     * Same whole-number check as getMoney, applied to price.
     */
    public double getPrice() {
        int value = (int) price;
        double bet = value - price;
        if (bet == 0) {
            return value;
        }
        return price;
    }

    public String getRb() {
        return rb;
    }

    public String getRemarks() {
        if (remarks == null) {
            remarks = "";
        }
        return remarks;
    }

    public int getRetreatnum() {
        return retreatnum;
    }

    public double getReturnfee() {
        if (Double.isNaN(returnfee)) return 0;
        return returnfee;
    }

    public String getRt() {
        return rt;
    }

    public String getTeeth() {
        if (teeth == null) {
            teeth = "";
        }
        return teeth;
    }

    public int getTemCount() {
        return temCount;
    }

    public String getTemplateId() {
        if (templateId == null) templateId = "";
        return templateId;
    }

    public double getThisCharge() {
        if (Double.isNaN(thisCharge)) return 0;
        return thisCharge;
    }

    public String getThisChargeStr() {
        return Double.isNaN(thisCharge) ? "0" : "" + CommonUtils.roundMoneyTwo(thisCharge);
    }

    public double getThisfee() {
        return thisfee;
    }

    public String getThisfeeStr() {
        return "" + CommonUtils.roundMoneyTwo(thisfee);
    }

    public double getTotol() {
        if (Double.isNaN(totol)) return 0;
        return totol;
    }

    public String getTotolStr() {
        return Double.isNaN(totol) ? "0" : "" + CommonUtils.roundMoneyTwo(totol);
    }

    public int getType() {
        return type;
    }

    public String getUnit() {
        return unit;
    }

    /**
     * Only a discountPresent of exactly 1 counts; any other value returns false.
     */
    public boolean isDiscountPresent() {
        return discountPresent == 1;
    }

    public boolean isMatch() {
        return isMatch;
    }

    /**
     * Either flag set to 1 marks the line as given free; e.g. present 0 with discountPresent 1
     * returns true.
     */
    public boolean isPresent() {
        return present == 1 || isDiscountPresent();
    }

    /**
     * True only when issyndata is exactly 2.
     */
    public boolean isZhifubao() {
        return issyndata == 2;
    }

    public void setAssistant(String assistant) {
        this.assistant = assistant;
    }

    public void setAssistantidentity(String assistantidentity) {
        this.assistantidentity = assistantidentity;
    }

    public void setAssitant(DoctorInfo assitant) {
        this.assitant = assitant;
    }

    public void setBdbillhandleidentity(String bdbillhandleidentity) {
        this.bdbillhandleidentity = bdbillhandleidentity;
    }

    public void setBddiscount(String bddiscount) {
        this.bddiscount = bddiscount;
    }

    public void setBddiscountfee(double bddiscountfee) {
        this.bddiscountfee = bddiscountfee;
    }

    public void setBdfree(int bdfree) {
        this.bdfree = bdfree;
    }

    public void setBdhandlesetidentity(String bdhandlesetidentity) {
        this.bdhandlesetidentity = bdhandlesetidentity;
    }

    public void setBdthispay(double bdthispay) {
        this.bdthispay = bdthispay;
    }

    public void setBdvipgifrecordid(String bdvipgifrecordid) {
        this.bdvipgifrecordid = bdvipgifrecordid;
    }

    public void setBdvipuserecordid(String bdvipuserecordid) {
        this.bdvipuserecordid = bdvipuserecordid;
    }

    public void setBhnurse(String bhnurse) {
        this.bhnurse = bhnurse;
    }

    public void setBilldetailidentity(String billdetailidentity) {
        this.billdetailidentity = billdetailidentity;
    }

    public void setBillfeetype(String billfeetype) {
        this.billfeetype = billfeetype;
    }

    public void setBillidentity(String billidentity) {
        this.billidentity = billidentity;
    }

    public void setBilltype(String billtype) {
        this.billtype = billtype;
    }

    public void setCalbyvip(String calbyvip) {
        this.calbyvip = calbyvip;
    }

    /**
     * Keeps counts, handlenum and temCount equal. Setting handlenum or temCount on its own
     * afterwards lets them differ.
     */
    public void setCounts(int counts) {
        setHandlenum(counts);
        setTemCount(counts);
        this.counts = counts;
    }

    public void setCredit(double credit) {
        this.credit = credit;
    }

    public void setCustomerid(String customerid) {
        this.customerid = customerid;
    }

    public void setDatastatus(int datastatus) {
        this.datastatus = datastatus;
    }

    public void setDebts(double debts) {
        this.debts = debts;
    }

    public void setDerate(double derate) {
        this.derate = derate;
    }

    public void setDischargefee(double dischargefee) {
        this.dischargefee = dischargefee;
    }

    /**
     * Also stores the text form in bddiscount, e.g. 90 becomes "90.0", which getJsonObject sends
     * under bddiscount.
     */
    public void setDiscount(double discount) {
        setBddiscount(discount + "");
        this.discount = discount;
    }

    public void setDiscountPresent(int discountPresent) {
        this.discountPresent = discountPresent;
    }

    public void setDisfee(String disfee) {
        this.disfee = disfee;
    }

    public void setDisid(String disid) {
        this.disid = disid;
    }

    public void setDisremark(String disremark) {
        this.disremark = disremark;
    }

    public void setDistype(int distype) {
        this.distype = distype;
    }

    public void setDoctor(DoctorInfo doctor) {
        this.doctor = doctor;
    }

    public void setDoctorid(String doctorid) {
        this.doctorid = doctorid;
    }

    public void setDoctorname(String doctorname) {
        this.doctorname = doctorname;
    }

    /**
     * Writes billfeetype too, so getJsonObject sends the same value under billfeetype.
     */
    public void setFeeType(String feeType) {
        setBillfeetype(feeType);
        this.feeType = feeType;
    }

    public void setHandlecode(String handlecode) {
        this.handlecode = handlecode;
    }

    public void setHandlefee(double handlefee) {
        this.handlefee = handlefee;
    }

    public void setHandlename(String handlename) {
        this.handlename = handlename;
    }

    public void setHandlenum(int handlenum) {
        this.handlenum = handlenum;
    }

    public void setHandleprjidentity(String handleprjidentity) {
        this.handleprjidentity = handleprjidentity;
    }

    public void setHandletotal(double handletotal) {
        this.handletotal = handletotal;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setIssyndata(int issyndata) {
        this.issyndata = issyndata;
    }

    public void setLb(String lb) {
        this.lb = lb;
    }

    public void setLt(String lt) {
        this.lt = lt;
    }

    public void setMatch(boolean match) {
        isMatch = match;
    }

    public void setMindiscount(String mindiscount) {
        this.mindiscount = mindiscount;
    }

    /**
     * Writes handletotal and totol as well. Callers that need a different totol, as updateDispose
     * does, must call setTotol after this.
     */
    public void setMoney(double money) {
        setHandletotal(money);
        setTotol(money);
        this.money = money;
    }

    /**
     * Also sets handlename, which getJsonObject sends under handlename and billhandname.
     */
    public void setName(String name) {
        setHandlename(name);
        this.name = name;
    }

    public void setNurse(DoctorInfo nurse) {
        this.nurse = nurse;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setPdpayfee(double pdpayfee) {
        this.pdpayfee = pdpayfee;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Mirrors into bdfree, the flag that decides whether credit subtracts totol.
     */
    public void setPresent(int present) {
        this.present = present;

        setBdfree(present);
    }

    /**
     * Also sets handlefee, which getJsonObject sends.
     */
    public void setPrice(double price) {
        setHandlefee(price);
        this.price = price;
    }

    public void setRb(String rb) {
        this.rb = rb;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setRetreatnum(int retreatnum) {
        this.retreatnum = retreatnum;
    }

    public void setReturnfee(double returnfee) {
        this.returnfee = returnfee;
    }

    public void setRt(String rt) {
        this.rt = rt;
    }

    public void setTeeth(String teeth) {
        this.teeth = teeth;
    }

    public void setTemCount(int temCount) {
        this.temCount = temCount;
    }

    /**
     * Also sets bdhandlesetidentity, which is sent as both bdhandlesetidentity and
     * handlesetidentity.
     */
    public void setTemplateId(String templateId) {
        setBdhandlesetidentity(templateId);
        this.templateId = templateId;
    }

    public void setThisCharge(double thisCharge) {
        this.thisCharge = thisCharge;
    }

    /**
     * Fans out to dischargefee and thisCharge before storing thisfee; a later setThisCharge
     * replaces only thisCharge.
     */
    public void setThisfee(double thisfee) {
        setDischargefee(thisfee);
        setThisCharge(thisfee);

        this.thisfee = thisfee;
    }

    public void setTotol(double totol) {
        this.totol = totol;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * Reads fields directly. A string the lazy getters have not yet touched shows as null, and a
     * NaN discount shows as NaN; ispresent comes from isPresent.
     */
    @Override
    public String toString() {
        return "Dispose{" +
                "identity='" + identity + '\'' +
                ", templateId='" + templateId + '\'' +
                ", name='" + name + '\'' +
                ", price=" + price +
                ", counts=" + counts +
                ", money=" + money +
                ", thisfee=" + thisfee +
                ", discount=" + discount +
                ", disid='" + disid + '\'' +
                ", distype=" + distype +
                ", disfee='" + disfee + '\'' +
                ", disremark='" + disremark + '\'' +
                ", isMtach=" + isMatch +
                ", order=" + order +
                ", ispresent=" + isPresent() +
                ", position=" + position +
                '}';
    }

    /**
     * Takes the edited values from newDis through the setters, so each mirror field is refreshed
     * too. position, datastatus, unit, remarks, teeth, pdpayfee, the nurse and assistant and the
     * bill identity fields keep this object's values. Later calls override earlier fan-out:
     * setMoney sets totol, then setTotol replaces it with newDis's total, and setThisfee sets
     * thisCharge, then setThisCharge replaces it.
     */
    public void updateDispose(Dispose newDis) {
        setIdentity(newDis.getIdentity());
        setTemplateId(newDis.getTemplateId());
        setName(newDis.getName());
        setType(newDis.getType());
        setPrice(newDis.getPrice());
        setCounts(newDis.getCounts());
        setOrder(newDis.getOrder());
        setMindiscount(newDis.getMindiscount());
        setFeeType(newDis.getFeeType());
        setDiscount(newDis.getDiscount());
        setPresent(newDis.getPresent());
        // The stored fee is newDis's fee minus this object's pdpayfee, rounded to three decimals.
        // For example, 200 - 50 gives 150, which also lands in dischargefee.
        setThisfee(CommonUtils.roundToThreeDecimals(newDis.getThisfee() - getPdpayfee()));
        setMoney(newDis.getMoney());
        setDerate(newDis.getDerate());
        setBilltype(newDis.getBilltype());
        setDoctor(newDis.getDoctor());
        setDisid(newDis.getDisid());
        setDistype(newDis.getDistype());
        setDisfee(newDis.getDisfee());
        setDisremark(newDis.getDisremark());
        setMatch(newDis.isMatch());
        setDiscountPresent(newDis.getDiscountPresent());
        // setPrice and setCounts already ran, so this product uses newDis's values, and setPresent
        // set bdfree from newDis's present. For example, 80 times 2 = 160, less a total of 120,
        // gives credit 40 unless bdfree is 1.
        double credit = getPrice() * getCounts();
        setTotol(newDis.getTotol());
        if (getBdfree() != 1) {//没有赠送的情况，欠费增加
            credit -= getTotol();
        }
        setCredit(credit);
        setThisCharge(newDis.getThisCharge());
    }


    /**
     * The order here is the wire format. The Parcel constructor reads the same fields in the same
     * order, so adding, removing or reordering a field means changing both together. isMatch goes
     * as 1 or 0. The three DoctorInfo objects go as Serializable, so a null one stays null rather
     * than being created by its getter.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identity);
        dest.writeString(templateId);
        dest.writeString(name);
        dest.writeString(unit);
        dest.writeString(remarks);
        dest.writeInt(type);
        dest.writeDouble(price);
        dest.writeInt(counts);
        dest.writeInt(temCount);
        dest.writeDouble(money);
        dest.writeInt(position);
        dest.writeInt(order);
        dest.writeInt(datastatus);
        dest.writeString(calbyvip);
        dest.writeString(mindiscount);
        dest.writeString(feeType);
        dest.writeDouble(discount);
        dest.writeInt(present);
        dest.writeInt(discountPresent);
        dest.writeDouble(thisfee);
        dest.writeDouble(derate);
        dest.writeString(teeth);
        dest.writeString(billtype);
        dest.writeSerializable(doctor);
        dest.writeSerializable(assitant);
        dest.writeSerializable(nurse);
        dest.writeString(disid);
        dest.writeInt(distype);
        dest.writeString(disfee);
        dest.writeString(disremark);
        dest.writeInt(isMatch ? 1 : 0);
        dest.writeString(assistant);
        dest.writeString(assistantidentity);
        dest.writeString(bdbillhandleidentity);
        dest.writeDouble(bddiscountfee);
        dest.writeInt(bdfree);
        dest.writeString(bdhandlesetidentity);
        dest.writeDouble(bdthispay);
        dest.writeString(bdvipgifrecordid);
        dest.writeString(bdvipuserecordid);
        dest.writeString(bhnurse);
        dest.writeString(billdetailidentity);
        dest.writeString(billfeetype);
        dest.writeString(billidentity);
        dest.writeString(customerid);
        dest.writeDouble(debts);
        dest.writeDouble(dischargefee);
        dest.writeString(doctorid);
        dest.writeString(bddiscount);
        dest.writeString(doctorname);
        dest.writeDouble(handlefee);
        dest.writeString(handlename);
        dest.writeDouble(handletotal);
        dest.writeString(lb);
        dest.writeString(lt);
        dest.writeDouble(pdpayfee);
        dest.writeString(rb);
        dest.writeInt(retreatnum);
        dest.writeDouble(returnfee);
        dest.writeString(rt);
        dest.writeInt(handlenum);
        dest.writeDouble(totol);
        dest.writeDouble(credit);
        dest.writeDouble(thisCharge);

        dest.writeString(handleprjidentity);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Reads back in writeToParcel's order, assigning fields directly so no mirror setters run; a
     * mismatch shifts every later value into the wrong field.
     */
    protected Dispose(Parcel in) {
        identity = in.readString();
        templateId = in.readString();
        name = in.readString();
        unit = in.readString();
        remarks = in.readString();
        type = in.readInt();
        price = in.readDouble();
        counts = in.readInt();
        temCount = in.readInt();
        money = in.readDouble();
        position = in.readInt();
        order = in.readInt();
        datastatus = in.readInt();
        calbyvip = in.readString();
        mindiscount = in.readString();
        feeType = in.readString();
        discount = in.readDouble();
        present = in.readInt();
        discountPresent = in.readInt();
        thisfee = in.readDouble();
        derate = in.readDouble();
        teeth = in.readString();
        billtype = in.readString();
        doctor = (DoctorInfo) in.readSerializable();
        assitant = (DoctorInfo) in.readSerializable();
        nurse = (DoctorInfo) in.readSerializable();
        disid = in.readString();
        distype = in.readInt();
        disfee = in.readString();
        disremark = in.readString();
        isMatch = in.readInt() == 1;
        assistant = in.readString();
        assistantidentity = in.readString();
        bdbillhandleidentity = in.readString();
        bddiscountfee = in.readDouble();
        bdfree = in.readInt();
        bdhandlesetidentity = in.readString();
        bdthispay = in.readDouble();
        bdvipgifrecordid = in.readString();
        bdvipuserecordid = in.readString();
        bhnurse = in.readString();
        billdetailidentity = in.readString();
        billfeetype = in.readString();
        billidentity = in.readString();
        customerid = in.readString();
        debts = in.readDouble();
        dischargefee = in.readDouble();
        doctorid = in.readString();
        bddiscount = in.readString();
        doctorname = in.readString();
        handlefee = in.readDouble();
        handlename = in.readString();
        handletotal = in.readDouble();
        lb = in.readString();
        lt = in.readString();
        pdpayfee = in.readDouble();
        rb = in.readString();
        retreatnum = in.readInt();
        returnfee = in.readDouble();
        rt = in.readString();
        handlenum = in.readInt();
        totol = in.readDouble();
        credit = in.readDouble();
        thisCharge = in.readDouble();
        handleprjidentity = in.readString();
    }


    /**
     * Sorts ascending by order; e.g. order 3 against 5 gives -2, so this one sorts first. A null
     * argument compares as equal.
     */
    @Override
    public int compareTo(Dispose another) {
        int result = 0;
        if (another != null) {
            result = getOrder() - another.getOrder();
        }
        return result;
    }
}
