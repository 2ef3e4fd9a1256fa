/*
 * Holds one membership card's data for display. fromJson copies the card's basic fields, balances
 * and owner out of one JSON object, and fromJsonRigths rebuilds the lists of applicable clinics,
 * marks, gift items, score rights, full-amount gifts, deduction clinics and handle items from
 * another. fromJsonRigths reads islevelcard, which is set only through setIslevelcard (called by
 * fromJson), so fromJson must run first for the level-card sections to be filled. Which branches
 * of fromJsonRigths run also depends on whether UserSession's current clinic is the flagship
 * version. Several getters swap a null field for an empty value on first read, and a few turn raw
 * strings into display text or numbers.
 */
package com.jalraria.doctor.app.bean;

import android.text.TextUtils;

import com.jalraria.doctor.app.bean.CustomerBean;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.AppConstants;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MembersCardBean implements Serializable {
    /**
     * Recreates an empty list when the field was set to null through setApplyClinicList, so
     * callers can always add to or iterate the result.
     */
    public List<ClinicInfo> getApplyClinicList(){
        if(ApplyClinicList==null){
            ApplyClinicList=new ArrayList<>();
        }
        return ApplyClinicList;
    }

    public void setApplyClinicList(List<ClinicInfo> applyClinicList) {
        ApplyClinicList = applyClinicList;
    }

    /**
     * Filled by fromJsonRigths from the clinicinfo array, but only with entries that carry all of
     * clinicid, name and address.
     */
    private List<ClinicInfo> ApplyClinicList=new ArrayList<>();
    private String clinicid;
    private String card_num;
    private String balance;
    /**
     * Parsed form of enddate; it stays null when the server sends no date or the all-zero date,
     * which marks a card without expiry.
     */
    private Date due_date;
    private String integral;
    private String identity;
    private CustomerBean customer;
    private int vipicon;
    /**
     * Raw end-date string as received; getEnddate turns it into display text.
     */
    private String enddate;
    private int isshare;
    private String clinicname;
    private String principal;
    private String giftamount;
    private int isnew;//-- 1为是新绑定 0为不是新绑定
    private int isexpire;//-- 1为是过期	0为未过期
    private String applyclinic;//-- 适用诊所
    private String ChainID;                  //品牌ID
    private String ChainName;                //品牌名称
    private String cash;
    private String vipexplain;//折扣说明
    private String type;//折扣方式
    private String bonus;//赠送余额
    private String given_score;//-- 赠送积分
    private String given_money;//-- 赠送金额
    private String intergration;//总积分
    private String integraltomoney;
    private String moneytointegral;
    private int istrans;
    /**
     * One entry per line of every vipexplain text in the vipmark array.
     */
    private List<String> vipmarkList=new ArrayList<>();
    private String cumulative_consumption;//-- 累计消费
    private String cumulative_charge;//-- 累计充值
    private int presentintegral;//-- 赠送积分
    private String cardlevel;//卡级别 0金卡，1银卡，2铜卡
    private String viplevelcardidentity;//等级卡卡号
    private boolean islevelcard;//是不是等级卡
    /**
     * Human-readable score-rule lines built from the vipgift object; only filled for level cards
     * on the flagship version.
     */
    private List<String> scoreRightList=new ArrayList<>();
    /**
     * Mixed list: total, score and amount entries, package entries and coupon entries, told apart
     * by the type, cardtype and allnum fields of Giftitem.
     */
    private List<Giftitem> giftitemList=new ArrayList<>();
    /**
     * Human-readable lines for recharge thresholds and their bonuses, one per giftbouns entry that
     * has both amounts.
     */
    private List<String> fullGiftList=new ArrayList<>();
    /**
     * Filled only on the flagship version, separately from ApplyClinicList, from the same
     * clinicinfo array.
     */
    private List<ClinicInfo> clinicList=new ArrayList<>();
    private List<Handleitem> handleitemList=new ArrayList<>();

    /**
     * Fills the basic card fields from a card object and returns this for chaining. optString and
     * optInt give "" and 0 for missing keys, so absent fields become empty rather than null. Every
     * setter sits in one try, so an exception leaves the remaining fields as they were, and the
     * bean is returned anyway.
     */
    public MembersCardBean fromJson(JSONObject jsonObject){
        try {
            setIdentity(jsonObject.optString("vipcardidentity"));//--会员卡编号
            setCard_num(jsonObject.optString("vipnumber"));//-- 卡号
            setClinicname(jsonObject.optString("clinicname"));//--适用诊所名称
            setClinicid(jsonObject.optString("clinicid"));//--适用诊所ID
            setPrincipal(jsonObject.optString("principal"));//--负责人
            setBalance(jsonObject.optString("deposit"));//-- 余额
            setBonus(jsonObject.optString("bonus"));//-- 赠送余额
            setIntergration(jsonObject.optString("totalintegral"));//-- 总积分
            setIntegral(jsonObject.optString("integral"));//-- 可用积分
            setCumulative_charge(jsonObject.optString("totalrecharge"));//-- 累计充值
            setCumulative_consumption(jsonObject.optString("totalpay"));//-- 累计消费
            // A fresh CustomerBean is built on each call, replacing any earlier customer rather
            // than merging into it.
            CustomerBean customerBean=new CustomerBean();
            customerBean.setName(jsonObject.optString("customername"));//--客户名称
            customerBean.setCustomerid(jsonObject.optString("customerid"));//--客户id
            customerBean.setPicture(jsonObject.optString("customerpicture"));//--客户头像地址
            customerBean.setSex(jsonObject.optString("sex"));//--客户性别
            setCustomer(customerBean);
            setVipicon(jsonObject.optInt("vipicon"));//-- 头像
            String due = jsonObject.optString("enddate");//-- 日期
            setEnddate(due);
            // An empty or all-zero end date means no expiry, so due_date is cleared instead of
            // parsed.
            if(TextUtils.isEmpty(due) || "0000-00-00".equals(due)){
                setDue_date(null);
            }else{
                setDue_date(CommonUtils.parseDateTime(jsonObject.optString("enddate")));//-- 日期
            }
            setIsshare(jsonObject.optInt("isshare"));//--是否分享到连锁品牌功能(会员卡分享)?1:0
            setIsnew(jsonObject.optInt("isnew"));//-- 1为是新绑定	0为不是新绑定
            setApplyclinic(jsonObject.optString("applyclinic"));//-- 适用诊所
            setIsexpire(jsonObject.optInt("isexpire"));//-- 1为过期 0未过期
            setChainID(jsonObject.optString("chainid"));//-- 品牌ID
            setChainName(jsonObject.optString("chainname"));//-- 品牌名称
            setCash(jsonObject.optString("cash"));//-- 现金
            setVipexplain(jsonObject.optString("vipexplain"));
            // Only the exact value 1 counts as a level card; a missing key (0) or any other number
            // gives false. This flag gates the coupon, vipgift and giftbouns sections of
            // fromJsonRigths.
            setIslevelcard(jsonObject.optInt("islevelcard") == 1);
            setViplevelcardidentity(jsonObject.optString("viplevelcardidentity"));
            setCardlevel(jsonObject.optString("cardlevel"));//等级卡级别 0金卡，1银卡，2铜卡
            setType(jsonObject.optString("viptype"));
        }catch (Exception e){
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Rebuilds all rights lists from a rights object and returns this. The sections run in a fixed
     * order, and any section whose outer try fails returns at once, leaving every later list empty
     * because of the clearing at the start. Item-level failures inside per-item try blocks only
     * skip that one item.
     */
    public MembersCardBean fromJsonRigths(JSONObject jsonObject){
        // All seven lists are reset, so nothing from earlier calls is kept. The seven are cleared
        // outside any try, so none of them may be null here.
        ApplyClinicList.clear();
        scoreRightList.clear();
        fullGiftList.clear();
        clinicList.clear();
        giftitemList.clear();
        handleitemList.clear();
        vipmarkList.clear();
        try {
            // getString throws for a missing key, so an entry without any one of clinicid, name or
            // address is dropped by the inner catch; the other entries are still read.
            if(jsonObject.has("clinicinfo")){
                JSONArray ClinicInfoArray = jsonObject.getJSONArray("clinicinfo");
                for (int i = 0, size =ClinicInfoArray.length(); i < size; i++) {
                    try {
                        ClinicInfo clinicInfo = new ClinicInfo();
                        JSONObject object = ClinicInfoArray.getJSONObject(i);
                        clinicInfo.setClinicid(object.getString("clinicid"));
                        clinicInfo.setName(object.getString("name"));
                        clinicInfo.setAddress(object.getString("address"));
                        ApplyClinicList.add(clinicInfo);
                    } catch (Exception e) {

                    }
                }
            }
        }catch (Exception e){
            // Reached when clinicinfo is present but not an array; every later section is skipped.
            return this;
        }
        // The three setters run in order and stop at the first missing key. For example, if
        // istrans is absent, integraltomoney is already set but moneytointegral keeps its old
        // value.
        try {
            setIntegraltomoney(jsonObject.getString("integraltomoney"));
            setIstrans(jsonObject.getInt("istrans"));
            setMoneytointegral(jsonObject.getString("moneytointegral"));
        } catch (Exception e) {

        }

        try {
            if(jsonObject.has("vipmark")){
                JSONArray vipmarkListArray = jsonObject.getJSONArray("vipmark");
                for (int i = 0, size =vipmarkListArray.length(); i < size; i++) {
                    try {
                        JSONObject object = vipmarkListArray.getJSONObject(i);
                        if(object.has("vipexplain")){
                            String mark = object.getString("vipexplain");
                            if(!TextUtils.isEmpty(mark)){
                                // Splits each explanation on newline characters, so "a\nb" gives
                                // two entries. Java's split drops trailing empty strings, so "a\n"
                                // gives only "a".
                                String[] sub = mark.split("\\n");
                                if(sub!=null){
                                    for (int j = 0, jsize = sub.length; j < jsize; j++) {
                                        vipmarkList.add(sub[j]);
                                    }
                                }else{
                                    vipmarkList.add(mark);
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }catch (Exception e){
            return this;
        }


        //赠送项
        try {
            // Only non-flagship clinics get the total-count entry. It has type 0 and is added only
            // when allnum is not the literal "0".
            if(!UserSession.getCurrentClinic().isFlagshipVersion()){
                if(jsonObject.has("allnum")){//所有套餐总和
                    Giftitem giftitem=new Giftitem();
                    giftitem.allnum=(jsonObject.getString("allnum"));
                    giftitem.type=0;
                    if(!giftitem.allnum.equals("0")){
                        giftitemList.add(giftitem);
                    }
                }

            }
        }catch (Exception e){
            return this;
        }


        try {//服务套餐的
            // On non-flagship clinics, the score entry (type 1) and the amount entry (type 2) are
            // added whenever their keys exist, even when the value is zero, unlike the allnum
            // entry above.
            if(!UserSession.getCurrentClinic().isFlagshipVersion()){
                if(jsonObject.has("presentintegral")){//赠送积分
                    Giftitem giftitem=new Giftitem();
                    giftitem.presentintegral=(jsonObject.getString("presentintegral"));
                    giftitem.type=1;
                    giftitemList.add(giftitem);
                }

                if(jsonObject.has("giftamount")){//赠送金额
                    Giftitem giftitem=new Giftitem();
                    giftitem.giftamount=(jsonObject.getString("giftamount"));
                    giftitem.type=2;
                    giftitemList.add(giftitem);
                }
            }

            // Runs for both versions. Each package entry needs enddate, handname, remcount,
            // giftcount, giftamount and status, otherwise it is skipped.
            if(jsonObject.has("giftitem")){//药品套餐的
                JSONArray giftitemListArray = jsonObject.getJSONArray("giftitem");
                for (int i = 0, size =giftitemListArray.length(); i < size; i++) {
                    try {
                        Giftitem giftitem=new Giftitem();
                        JSONObject object = giftitemListArray.getJSONObject(i);
                        giftitem.enddate=(object.getString("enddate"));
                        giftitem.handname=(object.getString("handname"));
                        giftitem.remcount=(object.getString("remcount"));
                        giftitem.giftcount=(object.getString("giftcount"));
                        giftitem.giftamount=(object.getString("giftamount"));
                        giftitem.status=(object.getInt("status"));
                        // The -1 marks a package gift, so these entries can be told apart from
                        // coupon entries.
                        giftitem.cardtype = -1;
                        // type takes the handtype code here, 0 when absent, so these entries can
                        // carry values beyond the 0/1/2 meaning used for the summary entries.
                        giftitem.type=(object.optInt("handtype"));
                        giftitemList.add(giftitem);
                    } catch (Exception e) {
                    }
                }
            }
        }catch (Exception e){
            return this;
        }

        try {//非普通版本
            // Everything in this block is flagship-only; the score count and gift amount go into
            // bean fields instead of giftitemList entries.
            if(UserSession.getCurrentClinic().isFlagshipVersion()){
                setPresentintegral(jsonObject.optInt("presentintegral"));//赠送积分
                setGiftamount(jsonObject.optString("giftamount"));//赠送金额
                // Coupons are read only for level cards, so islevelcard must already have been set
                // by fromJson.
                if(islevelcard&&jsonObject.has("giftcoupon")){//赠送的优惠券
                    JSONArray giftcouponListArray = jsonObject.getJSONArray("giftcoupon");
                    for (int i = 0, size =giftcouponListArray.length(); i < size; i++) {
                        try {
                            Giftitem giftitem=new Giftitem();
                            JSONObject object = giftcouponListArray.getJSONObject(i);
                            // Strips a midnight time suffix so only the date part is shown; any
                            // other time of day is left as is.
                            giftitem.enddate=(object.getString("expiryenddate").replace(" 00:00:00",""));
                            giftitem.handname=(object.getString("cardname"));
                            giftitem.giftcount=(object.getString("issuedcardnum"));
                            giftitem.giftdiscount=(object.getString("discount"));
                            // Without a cardtype key the field keeps the int default 0; type also
                            // stays 0, the same as the total-count entry.
                            if(object.has("cardtype")){
                                giftitem.cardtype = (object.optInt("cardtype"));
                            }

                            giftitemList.add(giftitem);
                        } catch (Exception e) {
                        }
                    }
                }

                // Builds up to two score-rule lines, each added only when its key is present;
                // setLength(0) empties the shared builder between the two.
                if (islevelcard && jsonObject.has("vipgift")){ //会员卡充值
                    JSONObject vipgift = jsonObject.optJSONObject("vipgift");
                    if (vipgift != null){
                        StringBuilder vipgiftBuilder=new StringBuilder();
                        //消费获得积分
                        if (vipgift.has("tofee")){
                            vipgiftBuilder.append("消费获得积分倍数：");
                            vipgiftBuilder.append(vipgift.optString("tofee"));
                        }
                        String giftFee = vipgiftBuilder.toString();
                        if (!TextUtils.isEmpty(giftFee)){
                            scoreRightList.add(vipgiftBuilder.toString());
                        }
                        vipgiftBuilder.setLength(0);

                        //充值获积分
                        if (vipgift.has("tointegral")){
                            vipgiftBuilder.append("充值获取积分：");
                            // For a tointegral value of 10 this yields "充值获取积分：充值10元，赠送1积分".
                            vipgiftBuilder.append("充值").append(vipgift.optString("tointegral")).append("元，赠送1积分");
                        }
                        String giftIntegral = vipgiftBuilder.toString();
                        if (!TextUtils.isEmpty(giftIntegral)){
                            scoreRightList.add(vipgiftBuilder.toString());
                        }
                        vipgiftBuilder.setLength(0);
                    }
                }

                //满额赠
                if (islevelcard&&jsonObject.has("giftbouns")){
                    // There is no per-item try here, so a non-object entry throws to the outer
                    // catch, which returns early and skips the handleitem section.
                    JSONArray giftbonusArray = jsonObject.getJSONArray("giftbouns");
                    for (int i = 0, size =giftbonusArray.length(); i < size; i++) {
                        StringBuilder giftbonusBuilder=new StringBuilder();
                        JSONObject object = giftbonusArray.getJSONObject(i);
                        if(object.has("giftamount") && object.has("giftprjamount")){
                            // The amounts are appended as doubles, so an amount of 100 appears in
                            // the text as "100.0".
                            double giftamount = CommonUtils.parseMoney(object.optString("giftamount"));
                            double giftprjamount = CommonUtils.parseMoney(object.optString("giftprjamount"));
                            giftbonusBuilder.append("充值满 ")
                                    .append(giftamount)
                                    .append(" 元，")
                                    .append("赠送 ")
                                    .append(giftprjamount)
                                    .append(" 元；");
                        }

                        String giftbonusStr = giftbonusBuilder.toString();
                        if (!TextUtils.isEmpty(giftbonusStr)) {
                            fullGiftList.add(giftbonusStr);
                        }
                    }
                }

                //扣卡清单
                if (jsonObject.has("clinicinfo")){
                    // Reads the same clinicinfo array as the start of the method but keeps entries
                    // with missing keys, leaving those fields unset. A non-object entry aborts the
                    // rest of the method as above.
                    JSONArray clinicinfoArray = jsonObject.getJSONArray("clinicinfo");
                    for (int i = 0, size =clinicinfoArray.length(); i < size; i++) {
                        ClinicInfo cardclinic = new ClinicInfo();
                        JSONObject object = clinicinfoArray.getJSONObject(i);

                        if(object.has("name")){
                            cardclinic.setName(object.optString("name"));
                        }
                        if(object.has("address")){
                            cardclinic.setAddress(object.optString("address"));
                        }
                        if(object.has("clinicid")){
                            cardclinic.setClinicid(object.optString("clinicid"));
                        }
                        clinicList.add(cardclinic);
                    }
                }
            }
        }catch (Exception e){
            return this;
        }
        try {
            // Runs for both versions. Entries need type, enddate, handname and remcount; the
            // optional discount and amount default to "", and status stays 0 when absent.
            if(jsonObject.has("handleitem")){
                JSONArray handleitemListArray = jsonObject.getJSONArray("handleitem");
                for (int i = 0, size = handleitemListArray.length(); i < size; i++) {
                    try {
                        Handleitem handleitem = new Handleitem();
                        JSONObject object = handleitemListArray.getJSONObject(i);
                        handleitem.giftdiscount = object.optString("giftdiscount"); //优惠券折扣
                        handleitem.giftamount = object.optString("giftamount");//礼包金额
                        handleitem.type = object.getString("type");
                        handleitem.enddate = object.getString("enddate");
                        handleitem.handname = object.getString("handname");
                        handleitem.remcount = object.getString("remcount");
                        if(object.has("status")){
                            handleitem.status = object.getInt("status");
                        }
                        // An empty handname falls back to the type string, so each kept entry has
                        // some label to show.
                        if(TextUtils.isEmpty(handleitem.handname)){
                            handleitem.handname = handleitem.type;
                        }
                        handleitemList.add(handleitem);
                    } catch (Exception e) {
                    }

                }

            }
        }catch (Exception e){

        }
        // Also reached when this last section fails, since its catch does not return.
        return this;
    }


    public String getApplyclinic() {
        return applyclinic;
    }

    public void setApplyclinic(String applyclinic) {
        this.applyclinic = applyclinic;
    }
    public String getBalance() {
        return balance;
    }
    public void setBalance(String balance) {
        this.balance = balance;
    }
    public String getBonus() {
        // The empty string is stored back into the field, so later reads and serialization see ""
        // instead of null; the other null-guarded getters below follow the same pattern.
        if(bonus==null){
            bonus="";
        }
        return bonus;
    }
    public void setBonus(String bonus) {
        this.bonus = bonus;
    }
    public String getCard_num() {
        return card_num;
    }
    public void setCard_num(String card_num) {
        this.card_num = card_num;
    }
    public String getCash() {
        return cash;
    }
    public void setCash(String cash) {
        this.cash = cash;
    }
    public String getCumulative_charge() {
        return cumulative_charge;
    }
    public void setCumulative_charge(String cumulative_charge) {
        this.cumulative_charge = cumulative_charge;
    }
    public String getCumulative_consumption() {
        return cumulative_consumption;
    }
    public void setCumulative_consumption(String cumulative_consumption) {
        this.cumulative_consumption = cumulative_consumption;
    }
    public Date getDue_date() {
        return due_date;
    }
    /**
     * Sets only the raw string; due_date is not updated, so callers outside fromJson must keep the
     * two fields in step themselves.
     */
    public void setEnddate(String due_date) {
        this.enddate = due_date;
    }
    public void setDue_date(Date due_date) {
        this.due_date = due_date;
    }
    /**
     * Returns "永久有效" for an empty or all-zero end date. Otherwise it parses the value with
     * AppConstants.dateTimeFormat and reformats it through CommonUtils.formatDate. If parsing
     * fails, the raw string is returned unchanged.
     */
    public String getEnddate() {
        if(TextUtils.isEmpty(enddate) || "0000-00-00".equals(enddate)){
            return "永久有效";
        }else{
            Date date = null;
            try {
                date = AppConstants.dateTimeFormat.parse(enddate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if(date==null)
                return enddate;
            return CommonUtils.formatDate(date);
        }
    }
    public String getGiven_money() {
        return given_money;
    }
    public void setGiven_money(String given_money) {
        this.given_money = given_money;
    }
    public String getGiven_score() {
        return given_score;
    }
    public void setGiven_score(String given_score) {
        this.given_score = given_score;
    }
    public String getIdentity() {
        return identity;
    }
    public void setIdentity(String identity) {
        this.identity = identity;
    }
    public String getIntergration() {
        if(intergration==null){
            intergration="";
        }
        return intergration;
    }
    public void setIntergration(String intergration) {
        this.intergration = intergration;
    }
    public int getIsnew() {
        return isnew;
    }
    public void setIsnew(int isnew) {
        this.isnew = isnew;
    }
    public int getVipicon() {
        return vipicon;
    }
    public void setVipicon(int vipicon) {
        this.vipicon = vipicon;
    }
    public String getIntegral() {
        if(integral==null){
            integral="";
        }
        return integral;
    }
    public void setIntegral(String integral) {
        this.integral = integral;
    }
    public int getIsexpire() {
        return isexpire;
    }
    public void setIsexpire(int isexpire) {
        this.isexpire = isexpire;
    }
    public int getIsshare() {
        return isshare;
    }
    public void setIsshare(int isshare) {
        this.isshare = isshare;
    }
    public String getClinicname() {
        return clinicname;
    }
    public void setClinicname(String clinicname) {
        this.clinicname = clinicname;
    }
    public String getPrincipal() {
        if(principal==null){
            principal="";
        }
        return principal;
    }
    public void setPrincipal(String principal) {
        this.principal = principal;
    }
    public String getGiftamount() {
        if(giftamount==null){
            giftamount="";
        }
        return giftamount;
    }
    /**
     * Numeric view of giftamount: "12.5" gives 12.5, while null, empty or non-numeric text gives
     * 0.0.
     */
    public double getDoubleGiftamount() {
        if(TextUtils.isEmpty(giftamount)){
            return 0.00;
        } else {
            try {
                return Double.parseDouble(giftamount);
            } catch (Exception e) {
            }
        }
        return 0.00;
    }
    public void setGiftamount(String giftamount) {
        this.giftamount = giftamount;
    }
    public String getClinicid() {
        return clinicid;
    }
    public void setClinicid(String clinicid) {
        this.clinicid = clinicid;
    }
    /**
     * Creates an empty CustomerBean on first access when none is set, so callers never receive
     * null.
     */
    public CustomerBean getCustomer() {
        if(customer==null){
            customer=new CustomerBean();
        }
        return customer;
    }
    public void setCustomer(CustomerBean customer) {
        this.customer = customer;
    }
    public String getChainID() {
        return ChainID;
    }
    public void setChainID(String chainID) {
        ChainID = chainID;
    }
    public String getChainName() {
        return ChainName;
    }
    public void setChainName(String chainName) {
        ChainName = chainName;
    }
    public String getVipexplain() {
        if(vipexplain==null){
            vipexplain="";
        }
        return vipexplain;
    }
    public void setVipexplain(String vipexplain) {
        this.vipexplain = vipexplain;
    }
    public String getType() {
        if(type==null){
            type="";
        }
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
    public String getIntegraltomoney() {
        return integraltomoney;
    }
    public void setIntegraltomoney(String integraltomoney) {
        this.integraltomoney = integraltomoney;
    }
    public String getMoneytointegral() {
        return moneytointegral;
    }
    public void setMoneytointegral(String moneytointegral) {
        this.moneytointegral = moneytointegral;
    }
    public int getIstrans() {
        return istrans;
    }
    public void setIstrans(int istrans) {
        this.istrans = istrans;
    }
    public List<String> getVipmarkList() {
        return vipmarkList;
    }
    public void setVipmarkList(List<String> vipmarkList) {
        this.vipmarkList = vipmarkList;
    }
    /**
     * Widens the stored int count to double, so 30 is returned as 30.0.
     */
    public double getPresentintegral() {
        if(Double.isNaN(presentintegral)){
            return 0;
        }
        return presentintegral;
    }
    public void setPresentintegral(int presentintegral) {
        this.presentintegral = presentintegral;
    }

    public String getCardlevel() {
        if (cardlevel == null) {
            cardlevel = "";
        }
        return cardlevel;
    }

    public void setCardlevel(String cardlevel) {
        this.cardlevel = cardlevel;
    }

    public boolean isIslevelcard() {
        return islevelcard;
    }

    public void setIslevelcard(boolean islevelcard) {
        this.islevelcard = islevelcard;
    }

    public String getViplevelcardidentity() {
        if (viplevelcardidentity == null) {
            viplevelcardidentity = "";
        }
        return viplevelcardidentity;
    }

    public void setViplevelcardidentity(String viplevelcardidentity) {
        this.viplevelcardidentity = viplevelcardidentity;
    }

    public List<String> getScoreRightList() {
        return scoreRightList;
    }

    /**
     * Recreates an empty list if it was set to null; the same guard protects getFullGiftList.
     */
    public List<Giftitem> getGiftitemList() {
        if (giftitemList == null){
            giftitemList = new ArrayList<>(1);
        }
        return giftitemList;
    }

    public void setGiftitemList(List<Giftitem> giftitemList) {
        this.giftitemList = giftitemList;
    }

    public List<String> getFullGiftList(){
        if (fullGiftList == null){
            fullGiftList = new ArrayList<>(1);
        }
        return fullGiftList;
    }

    /**
     * No null guard and no setter, so this returns the list that fromJsonRigths cleared and
     * refilled.
     */
    public List<ClinicInfo> getClinicList(){return clinicList;}

    public List<Handleitem> getHandleitemList() {
        return handleitemList;
    }

    public void setHandleitemList(List<Handleitem> handleitemList) {
        this.handleitemList = handleitemList;
    }

    /**
     * Inner (non-static) class, so every instance holds a reference to its enclosing card and can
     * only be created through a MembersCardBean instance. Fields that a given source does not
     * supply stay null, or 0 for the int fields.
     */
    public class Giftitem implements Serializable{
        public String handname; //套餐名字
        public String enddate; //这个套餐到期时间
        public String remcount; //套餐剩余次数
        public String giftcount; //套餐赠送的次数
        public String giftamount;//套餐金额
        public String allnum; //赠送套餐总数
        public String giftdiscount;//优惠券折扣
        public String presentintegral;//积分
        public int status;//药品是否过期
        public int type;//0代表总数 1代表积分，2代表金额
        /**
         * Coupon entries take the server's cardtype or 0; summary entries also stay 0, and only
         * package entries get -1.
         */
        public int cardtype;//-1 正常赠送
    }
    /**
     * Filled only from the handleitem array. Unlike Giftitem, its type is the server's raw string,
     * and that string also serves as the fallback name.
     */
    public class Handleitem implements Serializable{
        public String handname;
        public String enddate;
        public String remcount;
        public String giftamount;//礼包金额
        public String giftdiscount;//礼包折扣
        public int status;
        public String type;
    }
}
