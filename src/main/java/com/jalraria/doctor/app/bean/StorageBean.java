/*
 * Holds one stock item row for the inventory screens: product master data, prices, stock-in,
 * stock-out and stock-count details, nearly all kept as raw strings. fromJson fills it from a
 * server JSON object, and where two keys feed one field the key read later wins. The getters
 * normalize on read: many swap null (some also empty) for a default, price and quantity getters go
 * through CommonUtils.parseMoney, and several fall back to another field when theirs is zero or
 * empty. Totals such as getInTotolprice and getOutTotolprice are computed from those normalized
 * getters. Several getters write their default back into the field, so reading an object can
 * change the state it serializes.
 */
package com.jalraria.doctor.app.bean;

import android.text.TextUtils;

import com.jalraria.doctor.app.utils.CommonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class StorageBean implements Serializable {
    /**
     * Filled from "stockitemidentity" in fromJson, then replaced by "ststockitemidentity" when
     * that key is present.
     */
    private String stockitemidentity;
    /** 商品名称 */
    private String stockitemname;
    /** 商品简称 */
    private String stockitempym;
    /** 商品类型 */
    private String stockitemtype;
    /** 商品类型编号 */
    private String stockitemtypeId;
    /**
     * Not read by fromJson; only set through its setter, and its getter turns null into "" and
     * stores it.
     */
    private String oldstockitemtypeId;
    /** 商品规格 */
    private String stockitemspec;
    /** 商品型号 */
    private String stockitemmodel;
    /** 商品品牌 */
    private String stockitembrand;
    /** 商品编号 */
    private String stockitemcode;
    /** 商品条形码 */
    private String stockbarcode;
    /** 商品单位 */
    private String stockitemuom;
    /** 进货单位 */
    private String purchasingunit;
    /** 设置 */
    private String setup;
    /** 上限 */
    private String upperlimit;
    /** 下限 */
    private String lowerlimit;
    /** 商品转换系数 */
    private String unithex;
    /** 首选供应商 */
    private String firstsupplier;
    /** 次选供应商 */
    private String secondsupplier;
    /** 商品进价(默认进价) */
    private String inprice;
    /** 商品售价(默认售价) */
    private String saleprice;
    /** 自设价(上次售价) */
    private String setprice;
    /** 是否停用 */
    private String ispaused;
    /** 商品描述 */
    private String stockitemremark;
    /** 商品价值 */
    private String stocktotal;
    /**
     * Read from "productiondate"; its getter turns null into "" but keeps whatever string the
     * server sent.
     */
    private String productiondate;
    /** 有效期 */
    private String stockvalidity;
    /** 单据明细标识 */
    private String stockindetailidentity;
    /** 单据组明细标识 */
    private String stmidentity;
    /** 过期提醒 */
    private String expired;
    /** 提醒天数 */
    private String expiredday;

    /**
     * Filled from the JSON key "stockprice", not "goodsprice"; getGoodsprice rounds it to two
     * places on read.
     */
    private String goodsprice;
    /**
     * Filled from the same "stocktotal" key that also feeds stocktotal, so both start from one
     * server value but are read through different getters.
     */
    private String goodstotal;
    /**
     * stockitemprice is the fallback price used by getOutprice and getOutDoubleprice when outprice
     * parses to zero.
     */
    private String stockitemprice, purchasetype;

    /** 入库总数 */
    private String stockinnum;
    /** 入库单价 */
    private String enterprice;
    /** 规格浏览码（规格代码） */
    private String netservergoodsid;

    /**
     * Read from "dailystocknum"; its getter only swaps null for "".
     */
    private String dailystocknum;                  // 每日订单量（固定数量）
    private String druggenericcode;               //法定名称编码
    private String druggenericname;              //法定名称
    private String dosageform;                //剂型
    private String manufactory;                   //公司
    private String registeredno;                    // 注册证号
    private String licensenum;               //批准文号
    /**
     * Runtime list position, set by callers and never filled by fromJson.
     */
    private int itempos;//当前item位置

    /**
     * Read unconditionally from "reqbatchno", so it becomes "" when the key is absent.
     */
    private String reqbatchno;


    /**
     * 入库流水
     **/
    private String inno;
    /**
     * 批次
     **/
    private String batchnum;
    /**
     * 入库批次：批次编号或录入批次值
     **/
    private String stdstockbatch;
    /**
     * Set from "stdstockbatchid" and then from "outstockbatchid", so the outbound id wins when
     * both keys are present.
     */
    private String stdstockbatchid;
    private String stockname;//名称
    private String des;//  说明
    private String stdstockinremark;//入库详情
    /**
     * Not read by fromJson; getArticletype turns null into "" and stores it.
     */
    private String articletype;
    /**
     * Not read by fromJson; getTrack treats both null and "" as "0".
     */
    private String track;

    /**
     * When this is empty, getCategorytype returns stockitemtypeId in its place.
     */
    private String categorytype;                      //品类
    private String custompirce;                  // 发送商自设价格
    /**
     * 入库批次：入库单价
     **/
    private String batchprice;

    /**
     * 出库数量，换算到最小单位后小于等于库存数量；处方单，入库单传-1
     **/
    private String outnum;
    /**
     * 出库单位,处方单，入库单传空
     **/
    private String outuom;
    /**
     * Only set through its setter; fromJson never fills it.
     */
    private String outputtype;
    /**
     * 客户代码
     **/
    private String customerid;
    /**
     * 客户名称
     **/
    private String customername;
    /**
     * 出库详情中的发药详情Identity
     **/
    private String outdetailidentity;
    /**
     * 需发药数量
     **/
    private String sentnum;
    /**
     * Read with optInt, so a missing or non-numeric "enternum" leaves 0; it is the multiplier in
     * getInTotolprice.
     */
    private int enternum;
    /**
     * Runtime-only count, never read from JSON.
     */
    private int selectednum;

    /**
     * 加入购物车后的状态0：可以取消 1：不能取消，录入完成
     **/
    private int orderstate;
    /**
     * 医生代码
     **/
    private String doctorid, doctorname;
    /**
     * 备注
     **/
    private String outremark;
    /**
     * 处理人ID
     **/
    private String handleid;

    /**
     * 处理人名称
     **/
    private String handlename;
    /**
     * 单据号码 - 流水号
     **/
    private String handlenum;
    /**
     * 患者所在医院code
     **/
    private String clinicuniqueid;
    /**
     * 入库、出库 【单据组】明细标识 非空 查询时，可为空
     **/
    private String inventorydetailidentity;

    /**
     * Base64 商品唯一编号 详情标识，明细标识
     **/
    private String inventoryitmid;
    /**
     * Base64 商品唯一编号 组标识，详情标识
     **/
    private String inventorymainid;
    /**
     * decimal 0.00 0.00 开单数量
     **/
    private String inventorynum;
    /**
     * decimal 0.00 0.00 开单数量换算到最小单位后的数量
     **/
    private String profitnum;
    /**
     * nvarchar(64)
     **/
    private String invdtlremark;

    /**
     * Only filled when the JSON has "inventoryuom"; getter returns "" for null without storing it.
     */
    private String inventoryuom;
    /**
     *nvarchar(64) 批号
     */
    private String inventorybathno;


    /**
     * Leaves every field at its default, so the getters' null handling supplies the values until
     * fromJson or setters run.
     */
    public StorageBean() {
    }

    /**
     * Copies one server JSON object into this bean. The unconditional setters use optString, which
     * yields "" for a missing key, so calling this on an already filled bean clears those fields
     * when keys are absent. The setters guarded by has() keep the old value when their key is
     * missing. A null object changes nothing.
     */
    public void fromJson(JSONObject obj) {
        if (obj == null) {
            return;
        }
        // Key names do not always match field names here: "stockprice" feeds goodsprice and
        // "stocktotal" feeds goodstotal.
        setGoodsprice(obj.optString("stockprice"));
        setGoodstotal(obj.optString("stocktotal"));
        setSentnum(obj.optString("sentnum"));
        setCategorytype(obj.optString("categorytype"));
        setCustompirce(obj.optString("custompirce"));
        setDailystocknum(obj.optString("dailystocknum"));
        setDosageform(obj.optString("dosageform"));
        setDruggenericcode(obj.optString("druggenericcode"));
        setDruggenericname(obj.optString("druggenericname"));
        setExpired(obj.optString("expired"));
        setInprice(obj.optString("inprice"));
        setExpiredday(obj.optString("expiredday"));
        setFirstsupplier(obj.optString("firstsupplier"));
        setIspaused(obj.optString("ispaused"));
        setLicensenum(obj.optString("licensenum"));
        setLowerlimit(obj.optString("lowerlimit"));
        setManufactory(obj.optString("manufactory"));
        setNetservergoodsid(obj.optString("netservergoodsid"));
        setPurchasetype(obj.optString("purchasetype"));
        setPurchasingunit(obj.optString("purchasingunit"));
        setRegisteredno(obj.optString("registeredno"));
        setReqbatchno(obj.optString("reqbatchno"));
        // retailprice and outprice are declared further down the class but are filled here like
        // the others.
        setRetailprice(obj.optString("retailprice"));
        setOutprice(obj.optString("outprice"));
        setSecondsupplier(obj.optString("secondsupplier"));
        setSetprice(obj.optString("setprice"));
        setSetup(obj.optString("setup"));
        setStockbarcode(obj.optString("stockbarcode"));
        setStockitembrand(obj.optString("stockitembrand"));
        setStockitemcode(obj.optString("stockitemcode"));
        setStockitemidentity(obj.optString("stockitemidentity"));
        setStockitemmodel(obj.optString("stockitemmodel"));
        setStockitemname(obj.optString("stockitemname"));
        setStockitemprice(obj.optString("stockitemprice"));
        setStockitempym(obj.optString("stockitempym"));
        setStockitemremark(obj.optString("stockitemremark"));
        setStockitemspec(obj.optString("stockitemspec"));
        setStockitemtype(obj.optString("stockitemtype"));
        // The JSON key is all lowercase "stockitemtypeid", while the field ends in a capital Id.
        setStockitemtypeId(obj.optString("stockitemtypeid"));
        setStockitemuom(obj.optString("stockitemuom"));
        // Stock-document rows carry the unit as "ststockuom"; when present it replaces the
        // "stockitemuom" value just set.
        if (obj.has("ststockuom")) {
            setStockitemuom(obj.optString("ststockuom"));
        }
        setUnithex(obj.optString("unithex"));
        setUpperlimit(obj.optString("upperlimit"));
        // The plain item count arrives as "stocknum" and is overwritten by "stockinnum" when a
        // stock-in row supplies it; for example stocknum "30" with stockinnum "5" leaves "5".
        setStockinnum(obj.optString("stocknum"));
        if (obj.has("stockinnum")) {
            setStockinnum(obj.optString("stockinnum"));
        }
        // Sets the same value as the "stocktotal" read above, and "ststockintotal" below replaces
        // it for stock-in rows.
        setStocktotal(obj.optString("stocktotal"));
        setEnternum(obj.optInt("enternum"));
        setEnterprice(obj.optString("enterprice"));
        setProductiondate(obj.optString("productiondate"));
        setStockname(obj.optString("stockname"));
        setDes(obj.optString("des"));
        // Validity starts from "stdstockvalidity"; the outbound "outstockvalidity" key below
        // overrides it when present.
        setStockvalidity(obj.optString("stdstockvalidity"));
        setStmidentity(obj.optString("stmidentity"));
        setStockindetailidentity(obj.optString("stockindetailidentity"));
        setUniquecode(obj.optString("uniquecode"));
        if (obj.has("ststockitemidentity")) {
            setStockitemidentity(obj.optString("ststockitemidentity"));
        }
        if (obj.has("ststockintotal")) {
            setStocktotal(obj.optString("ststockintotal"));
        }

        // Read unconditionally, so a missing remark becomes "".
        setStdstockinremark(obj.optString("stdstockinremark"));

        // From here on, each field is only replaced when its key exists, so values set earlier by
        // setters survive a partial JSON object.
        if (obj.has("outnum"))
            setOutnum(obj.optString("outnum"));
        if (obj.has("outuom"))
            setOutuom(obj.optString("outuom"));
        if (obj.has("outstockvalidity"))
            setStockvalidity(obj.optString("outstockvalidity"));
        // Batch text is taken from "stdstockbatch" and then from "outstockbatch", so an outbound
        // row's batch wins when both appear.
        if (obj.has("stdstockbatch"))
            setStdstockbatch(obj.optString("stdstockbatch"));
        if (obj.has("outstockbatch"))
            setStdstockbatch(obj.optString("outstockbatch"));
        if (obj.has("stdstockbatchid"))
            setStdstockbatchid(obj.optString("stdstockbatchid"));
        if (obj.has("outstockbatchid"))
            setStdstockbatchid(obj.optString("outstockbatchid"));
        if (obj.has("outdetailidentity"))
            setOutdetailidentity(obj.optString("outdetailidentity"));
        if (obj.has("customerid"))
            setCustomerid(obj.optString("customerid"));
        if (obj.has("doctorid"))
            setDoctorid(obj.optString("doctorid"));
        if (obj.has("doctorname"))
            setDoctorname(obj.optString("doctorname"));
        if (obj.has("customername"))
            setCustomername(obj.optString("customername"));
        if (obj.has("outremark"))
            setOutremark(obj.optString("outremark"));
        if(obj.has("batchprice"))
            setBatchprice(obj.optString("batchprice") );
        if(obj.has("inno"))
            setInno( obj.optString("inno") );
        if(obj.has("handleid"))
            setHandleid( obj.optString("handleid") );
        if(obj.has("handlename"))
            setHandlename( obj.optString("handlename") );
        if(obj.has("handlenum"))
            setHandlenum( obj.optString("handlenum") );

        // The batch count is normalized through parseMoney and turned back into text, so later
        // readers see the numeric form rather than the raw server text.
        if(obj.has("batchnum"))
            setBatchnum( ""+ CommonUtils.parseMoney(obj.optString("batchnum"))  );

        if(obj.has("inno"))
            setInno( obj.optString("inno") );
        if(obj.has("clinicuniqueid"))
            setClinicuniqueid( obj.optString("clinicuniqueid") );

        if(obj.has("invdtlremark"))
            setInvdtlremark( obj.optString("invdtlremark") );
        if(obj.has("inventorybathno"))
            setInventorybathno( obj.optString("inventorybathno") );
        if(obj.has("inventoryuom"))
            setInventoryuom( obj.optString("inventoryuom") );
        if(obj.has("inventorydetailidentity"))
            setInventorydetailidentity( obj.optString("inventorydetailidentity") );
        if(obj.has("inventoryitmid"))
            setInventoryitmid( obj.optString("inventoryitmid") );
        if(obj.has("inventorymainid"))
            setInventorymainid( obj.optString("inventorymainid") );
        // Count-document quantities: inventorynum is the entered amount and profitnum the amount
        // converted to the smallest unit, per the field notes.
        if(obj.has("inventorynum"))
            setInventorynum( obj.optString("inventorynum"));

        if(obj.has("profitnum"))
            setProfitnum(obj.optString("profitnum"));

        // Unlike the other price keys, saleprice is only replaced when present, so an earlier
        // value is kept if the key is missing.
        if(obj.has("saleprice"))
            setSaleprice( obj.optString("saleprice") );
    }

    public int getOrderstate() {
        return orderstate;
    }

    public void setOrderstate(int orderstate) {
        this.orderstate = orderstate;
    }

    /**
     * Shares the goodspicture field with getGoodspicture below; both turn null into "" and store
     * it.
     */
    public String getGoodsPicture() {
        if (goodspicture == null) {
            goodspicture = "";
        }
        return goodspicture;
    }

    public void setGoodsPicture(String goodsPicture) {
        this.goodspicture = goodsPicture;
    }

    private String goodspicture;
    private String content;

    /**
     * Builds a bean holding only a picture reference and text content; every other field stays
     * null.
     */
    public StorageBean(String pics, String content) {
        this.goodspicture = pics;
        this.content = content;
    }

    public boolean isEditting() {
        return isEditting;
    }

    public void setEditting(boolean editting) {
        isEditting = editting;
    }

    public String getArticletype() {
        if (articletype == null) {
            articletype = "";
        }
        return articletype;
    }

    public void setArticletype(String articletype) {
        this.articletype = articletype;
    }

    public String getDes() {
        if (des == null) des = "";
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    /**
     * Falls back to the item type id when no category is set; for example categorytype "" and
     * stockitemtypeId "12" returns "12". A non-empty category is returned as is.
     */
    public String getCategorytype() {
        return TextUtils.isEmpty(categorytype) ? getStockitemtypeId() : getText(categorytype);
    }

    public void setCategorytype(String categorytype) {
        this.categorytype = categorytype;
    }

    public String getManufactory() {
        if (manufactory == null) {
            manufactory = "";
        }
        return manufactory;
    }

    //运行时特殊不需要 提交服务器
    private boolean isEditting;


    public void setManufactory(String manufactory) {
        this.manufactory = manufactory;
    }

    public String getLicensenum() {
        if (licensenum == null) licensenum = "";
        return licensenum;
    }

    public void setLicensenum(String licensenum) {
        this.licensenum = licensenum;
    }

    public String getDosageform() {
        if (dosageform == null) dosageform = "";
        return dosageform;
    }

    public void setDosageform(String dosageform) {
        this.dosageform = dosageform;
    }

    public String getRegisteredno() {
        // Unlike its neighbours, this can return null when the field was never set.
        return registeredno;
    }

    public void setRegisteredno(String registeredno) {
        this.registeredno = registeredno;
    }

    public String getDruggenericcode() {
        if (druggenericcode == null) druggenericcode = "";
        return druggenericcode;
    }

    public void setDruggenericcode(String druggenericcode) {
        this.druggenericcode = druggenericcode;
    }

    public String getDruggenericname() {
        if (druggenericname == null) druggenericname = "";
        return druggenericname;
    }

    public void setDruggenericname(String druggenericname) {
        this.druggenericname = druggenericname;
    }

    public String getDailystocknum() {
        if (dailystocknum == null) dailystocknum = "";
        return dailystocknum;
    }

    public void setDailystocknum(String dailystocknum) {
        this.dailystocknum = dailystocknum;
    }

    public String getSaleprice() {
        // Null becomes "" before parsing, and the result is the parsed number turned back into
        // text, so "12" comes back in parseMoney's numeric form.
        return CommonUtils.parseMoney(getText(saleprice))+"";
    }

    /**
     * Numeric form of the same value, used where arithmetic is needed.
     */
    public double getDoubleSaleprice() {
        return CommonUtils.parseMoney(getText(saleprice));
    }

    public void setSaleprice(String saleprice) {
        this.saleprice = saleprice;
    }

    public String getCustompirce() {
        // Empty or null is replaced by "0.00" and stored, so later reads see "0.00".
        if (TextUtils.isEmpty(custompirce)) {
            custompirce = "0.00";
        }
        return custompirce;
    }

    public void setCustompirce(String custompirce) {
        this.custompirce = custompirce;
    }

    public String getSentnum() {
        if (sentnum == null) sentnum = "";
        return sentnum;
    }

    public void setSentnum(String sentnum) {
        this.sentnum = sentnum;
    }

    public String getStockvalidity() {
        if (stockvalidity == null) stockvalidity = "";
        return stockvalidity;
    }

    public void setStockvalidity(String stockvalidity) {
        this.stockvalidity = stockvalidity;
    }

    public String getStdstockbatch() {
        if (stdstockbatch == null) stdstockbatch = "";
        return stdstockbatch;
    }

    public void setStdstockbatch(String stdstockbatch) {
        this.stdstockbatch = stdstockbatch;
    }

    public String getTrack() {
        // Null or empty is stored back as "0".
        if (TextUtils.isEmpty(track)) {
            track = "0";
        }
        return track;
    }

    public void setTrack(String track) {
        this.track = track;
    }

    public String getPurchasingunit() {
        if (purchasingunit == null) purchasingunit = "";
        return purchasingunit;
    }

    public void setPurchasingunit(String purchasingunit) {
        this.purchasingunit = purchasingunit;
    }

    public String getExpired() {
        // Only null is defaulted to "0"; any other string, including "", is kept.
        if (expired == null) {
            expired = "0";
        }
        return expired;
    }

    public void setExpired(String expired) {
        this.expired = expired;
    }

    public String getSetup() {
        // Empty or null becomes "0", which getSetUpStr reads as not selected.
        if (TextUtils.isEmpty(setup)) {
            setup = "0";
        }
        return setup;
    }

    public void setSetup(String setup) {
        this.setup = setup;
    }

    public String getSetprice() {
        // Empty is normalized to "" before parsing, so the text result depends on how parseMoney
        // treats an empty string.
        if (TextUtils.isEmpty(setprice)) {
            setprice = "";
        }
        return CommonUtils.parseMoney(setprice) + "";
    }

    public void setSetprice(String setprice) {
        this.setprice = setprice;
    }

    /**
     * Returns 0 directly for null or empty without calling parseMoney; getsetPriceStr relies on
     * this zero check.
     */
    public double getDouSetprice() {
        if (TextUtils.isEmpty(setprice)) {
            return 0;
        }
        return CommonUtils.parseMoney(setprice);
    }

    public String getsetPriceStr() {
        // Any non-zero own price reads as selected; for example setprice "8.5" gives "已选" and ""
        // gives "未选".
        return getDouSetprice() == 0 ? "未选" : "已选";
    }

    public String getSetUpStr() {
        // Maps "0" to not selected and "1" to selected; any other code gives "", while empty
        // already became "0" in getSetup.
        return "0".equals(getSetup()) ? "未选" : "1".equals(getSetup()) ? "已选" : "";
    }

    public String getExpiredday() {
        // Null means no reminder days and is stored as "0".
        if (expiredday == null) expiredday = "0";
        return expiredday;
    }

    public void setExpiredday(String expiredday) {
        this.expiredday = expiredday;
    }

    public String getExpirationreminder() {
        // Joins the on or off text with the day count when that count is not "0"; for example
        // expired "1" and expiredday "7" gives "已选（过期前7天）", while expired "0" and expiredday "0"
        // gives "未选".
        return (getExpired().equals(0 + "") ? "未选" : "已选") + (getExpiredday().equals("0") ? "" : "（过期前" + getExpiredday() + "天）");
    }

    public String getRetailprice() {
        // Same normalize-then-parse pattern as getSetprice: empty becomes "" and the parsed value
        // is returned as text.
        if (TextUtils.isEmpty(retailprice)) {
            retailprice = "";
        }
        return CommonUtils.parseMoney(retailprice) + "";
    }

    public void setRetailprice(String retailprice) {
        this.retailprice = retailprice;
    }

    /**
     * Declared here and filled in fromJson from "retailprice" and "outprice".
     */
    private String retailprice, outprice;

    /**
     * Returns the outbound price, or the item price when the outbound price parses to zero; for
     * example outprice "0" and stockitemprice "12.5" returns getStockitemprice. That fallback can
     * itself be "" when no item price is set.
     */
    public String getOutprice() {
        if (outprice == null) {
            outprice = "";
        }
        double tmp = CommonUtils.parseMoney(outprice);
        if (0 == tmp) {
            return getStockitemprice();
        }
        return tmp + "";
    }

    public void setOutprice(String outprice) {
        this.outprice = outprice;
    }

    /**
     * Numeric counterpart of getOutprice, but a null outprice returns 0 at once instead of falling
     * back; fromJson always leaves outprice non-null, so after parsing the zero fallback applies.
     * Used by getOutTotolprice.
     */
    public double getOutDoubleprice() {
        if (null == outprice) {
            return 0;
        }
        double tmp = CommonUtils.parseMoney(outprice);
        if (0 == tmp) {
            return CommonUtils.parseMoney(stockitemprice);
        }
        return tmp;
    }

    public String getContent() {
        if (content == null) {
            content = "";
        }
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Unit conversion factor as a whole number that is always at least 1. Empty text, text
     * Double.parseDouble rejects and values below 1 after truncation all give 1; for example "2.7"
     * gives 2, "0.5" truncates to 0 and gives 1, and "abc" gives 1.
     */
    public int getIntUnithex() {
        String text = getUnithex();
        if (TextUtils.isEmpty(text)) {
            return 1;
        }
        int hex = 1;
        try {
            hex = (int) Double.parseDouble(text);
        } catch (Exception e) {
        }
        return hex > 0 ? hex : 1;
    }

    public String getInprice() {
        // Empty or null is stored as "0.00", then the parsed value is returned as text.
        if (TextUtils.isEmpty(inprice)) {
            inprice = "0.00";
        }
        return CommonUtils.parseMoney(inprice) + "";
    }

    public void setInprice(String inprice) {
        this.inprice = inprice;
    }

    public String getFirstsupplier() {
        if (firstsupplier == null) firstsupplier = "";
        return firstsupplier;
    }

    public void setFirstsupplier(String firstsupplier) {
        this.firstsupplier = firstsupplier;
    }

    public String getSecondsupplier() {
        if (secondsupplier == null) secondsupplier = "";
        return secondsupplier;
    }

    public void setSecondsupplier(String secondsupplier) {
        this.secondsupplier = secondsupplier;
    }

    public String getGoodstotal() {
        // Only the exact empty string short-cuts to "0.00". Text that Double.parseDouble rejects,
        // including null which makes it throw, is caught and rounded from 0 instead.
        if ("".equals(goodstotal)) {
            return "0.00";
        }
        try{
            double a = Double.parseDouble(goodstotal);
            return CommonUtils.roundMoneyTwo(a) + "";
        }catch (Exception e){
            return CommonUtils.roundMoneyTwo(0) + "";
        }
    }

    public void setGoodstotal(String goodstotal) {
        this.goodstotal = goodstotal;
    }
    // 初始入库，盘盈，集采到货，（入库单） 专用属性对应getset开始
    /**
     * 入库总数
     **/
    public String getStockinnum() {
        // Empty or null is stored as "0"; the parsed value is cast to int, so any fraction is
        // dropped and the text has no decimal point. getStockIntnum depends on that.
        if (TextUtils.isEmpty(stockinnum)) {
            stockinnum = "0";
        }
        return (int) CommonUtils.parseMoney(stockinnum) + "";
    }

    public void setStockinnum(String stockinnum) {
        this.stockinnum = stockinnum;
    }

    public String getEnterprice() {
        // Entry price, falling back to the default purchase price when the entered price parses to
        // zero; for example enterprice "" and inprice "3.2" returns getInprice.
        double tmp = CommonUtils.parseMoney(enterprice);
        if (0 == tmp) {
            if (!TextUtils.isEmpty(getInprice())) {
                return getInprice();
            }
            return "0.00";
        }
        return tmp + "";
    }

    public void setEnterprice(String enterprice) {
        this.enterprice = enterprice;
    }

    /**
     * Numeric form of getEnterprice with the same inprice fallback; multiplied by enternum in
     * getInTotolprice.
     */
    public double getDubleEnterprice() {
        double tmp = CommonUtils.parseMoney(enterprice);
        if (0 == tmp) {
            return CommonUtils.parseMoney(getInprice());
        }
        return tmp;
    }

    public String getNetservergoodsid() {
        return getText(netservergoodsid);
    }

    public void setNetservergoodsid(String netservergoodsid) {
        this.netservergoodsid = netservergoodsid;
    }

    public String getOutnum() {
        // Null is stored as "0"; the parsed amount is cast to int, so the text is always a whole
        // number.
        if (outnum == null) {
            outnum = "0";
        }
        return (int) CommonUtils.parseMoney(outnum) + "";
    }

    /**
     * Returns 0 for null without storing a default, otherwise the parsed value cast to int; used
     * by getOutTotolprice.
     */
    public int getIntOutnum() {
        if (outnum == null) {
            return 0;
        }
        return (int) CommonUtils.parseMoney(outnum);
    }

    /**
     * Stores the count as whole-number text, replacing any decimal value that was there.
     */
    public void setIntOutnum(final int num) {
        outnum = num + "";
    }

    /**
     * Parses the converted count-difference amount, returning 0 when the text cannot be parsed;
     * for example "-3.5" gives -3.5 and "" gives 0. Unlike the other numeric getters it keeps the
     * fraction.
     */
    public double getIntProfitnum() {
        double tmp = 0;
        try {
            tmp = Double.parseDouble(getProfitnum());
        } catch (Exception e) {
        }
        return tmp;
    }

    public void setOutnum(String outnum) {
        this.outnum = outnum;
    }

    public String getHandlenum() {
        return handlenum == null ? "" : handlenum;
    }

    public void setHandlenum(String handlenum) {
        this.handlenum = handlenum;
    }

    public int getEnternum() {
        return enternum;
    }

    public void setEnternum(int enternum) {
        this.enternum = enternum;
    }

    public int getSelectednum() {
        return selectednum;
    }

    public void setSelectednum(int selectednum) {
        this.selectednum = selectednum;
    }

    public String getInputtype() {
        return inputtype;
    }

    public void setInputtype(final String inputtype) {
        this.inputtype = inputtype;
    }

    private String inputtype;

    public String getInno() {
        return inno == null ? "" : inno;
    }

    public void setInno(String inno) {
        this.inno = inno;
    }

    public String getOutputtype() {
        if (outputtype == null) {
            outputtype = "";
        }
        return outputtype;
    }

    public void setOutputtype(String outputtype) {
        this.outputtype = outputtype;
    }

    public String getOutuom() {
        return outuom == null ? "" : outuom;
    }

    public void setOutuom(String outuom) {
        this.outuom = outuom;
    }

    public String getHandleid() {
        return handleid == null ? "" : handleid;
    }

    public void setHandleid(String handleid) {
        this.handleid = handleid;
    }

    public String getHandlename() {
        return handlename == null ? "" : handlename;
    }

    public void setHandlename(String handlename) {
        this.handlename = handlename;
    }

    public String getCustomerid() {
        return customerid == null ? "" : customerid;
    }

    public void setCustomerid(String customerid) {
        this.customerid = customerid;
    }

    public String getCustomername() {
        return customername == null ? "" : customername;
    }

    public void setCustomername(String customername) {
        this.customername = customername;
    }

    public String getBatchnum() {
        return batchnum == null ? "" : batchnum;
    }

    /**
     * Parses the batch count as a double and truncates it, so a value normalized by fromJson such
     * as "4.0" still gives 4; null or unparseable text gives 0.
     */
    public int getIntBatchnum() {
        if (batchnum == null) {
            return 0;
        }
        int tmp = 0;
        try {
            tmp = (int) Double.parseDouble(batchnum);
        } catch (Exception e) {
        }
        return tmp;
    }

    public void setBatchnum(String batchnum) {
        this.batchnum = batchnum;
    }

    public String getOutdetailidentity() {
        return outdetailidentity == null ? "" : outdetailidentity;
    }

    public void setOutdetailidentity(String outdetailidentity) {
        this.outdetailidentity = outdetailidentity;
    }

    public String getOutremark() {
        return outremark == null ? "" : outremark;
    }

    public void setOutremark(String outremark) {
        this.outremark = outremark;
    }

    public String getDoctorname() {
        return doctorname == null ? "" : doctorname;
    }

    public void setDoctorname(final String doctorname) {
        this.doctorname = doctorname;
    }

    public String getDoctorid() {
        return doctorid == null ? "" : doctorid;
    }

    public void setDoctorid(final String doctorid) {
        this.doctorid = doctorid;
    }
    public void setClinicuniqueid(String clinicuniqueid) {
        this.clinicuniqueid = clinicuniqueid;
    }

    public String getClinicuniqueid() {
        return clinicuniqueid == null ? "" : clinicuniqueid;
    }

    // -------------------------------------------

    /**
     * @return 出库，退货，盘亏商品流水
     **/
    public String getInventorymainid() {
        // getText returns "" for null without writing back, so this field stays null in the
        // object.
        return getText(inventorymainid);
    }

    public void setInventorymainid(final String inventorymainid) {
        this.inventorymainid = inventorymainid;
    }

    /**
     * 跟据类型
     * 1.出库，盘亏（负数）非空
     * 2.退货（负数），直接使用批号进行出库(商品流水非空，商品组流水传空)
     * 3.若开启批次管理，且出库，盘亏未选择批次（商品流水非空，商品组流水传空）
     * 4.若开启批次管理，且开启强弱选择批次规则,
     * 若出库，盘亏，商品流水非空 否则为空（商品流水非空，商品组流水传空）
     * 5.（商品明细标识）若加入购物车，且非空——更新修改该商品
     * 非空——更新修改，该商品系列（商品流水非空，商品组流水，详情流水）
     **/
    public void setInventoryitmid(final String inventoryitmid) {
        this.inventoryitmid = inventoryitmid;
    }

    public String getInventoryitmid() {
        return getText(inventoryitmid);
    }

    public void setInventorydetailidentity(final String inventorydetailidentity) {
        this.inventorydetailidentity = inventorydetailidentity;
    }

    public String getInventorydetailidentity() {
        return getText(inventorydetailidentity);
    }

    public void setInventoryuom(final String inventoryuom) {
        this.inventoryuom = inventoryuom;
    }

    public String getInventoryuom() {
        return getText(inventoryuom);
    }

    public void setInvdtlremark(String invdtlremark) {
        this.invdtlremark = invdtlremark;
    }

    public String getInvdtlremark() {
        return getText(invdtlremark);
    }


    public void setInventorybathno(final String inventorybathno) {
        this.inventorybathno = inventorybathno;
    }

    public String getInventorybathno() {
        return getText(inventorybathno);
    }


    public void setInventorynum(final String inventorynum) {
        this.inventorynum = inventorynum;
    }

    /**
     * Entered count as an int: null becomes "" before parseMoney, and any fraction is cast away.
     */
    public int getInventoryIntnum() {
        return (int) CommonUtils.parseMoney(getText(inventorynum));
    }

    public String getInventorynum() {
        return getText(inventorynum);
    }

    public String[] getInAndOutGoodsDetail() {
        return new String[0];
    }


    /**
     * Shared null-to-"" helper; unlike the inline defaults elsewhere it never writes to the field.
     */
    private String getText(String old){
        return old == null ? "" : old;
    }

    public String getStockitemtypeId() {
        if (stockitemtypeId == null) {
            stockitemtypeId = "";
        }
        return stockitemtypeId;
    }

    public void setStockitemtypeId(String stockitemtypeId) {
        this.stockitemtypeId = stockitemtypeId;
    }

    public String getStmidentity() {
        if (stmidentity == null) {
            stmidentity = "";
        }
        return stmidentity;
    }

    public void setStmidentity(String stmidentity) {
        this.stmidentity = stmidentity;
    }

    public String getStockitempym() {
        return getText(stockitempym);
    }

    public void setStockitempym(String stockitempym) {
        this.stockitempym = stockitempym;
    }

    public String getStockname() {
        if (TextUtils.isEmpty(stockname)) {
            stockname = "";
        }
        return stockname;
    }

    public void setStockname(String stockname) {
        this.stockname = stockname;
    }

    public String getStdstockinremark() {
        if (stdstockinremark == null) {
            stdstockinremark = "";
        }
        return stdstockinremark;
    }

    public void setStdstockinremark(String stdstockinremark) {
        this.stdstockinremark = stdstockinremark;
    }

    public String getPurchasetype() {
        if (purchasetype == null) {
            purchasetype = "";
        }
        return purchasetype;
    }

    /**
     * Converts the purchase type code to its label: "0" central, "1" own, "2" both, and any other
     * code, including "", to an empty string.
     */
    public String getPurchasetypeStr() {
        String purchasetype = getPurchasetype();
        String second;
        switch (purchasetype) {
            case "0":
                second = "集采";
                break;
            case "1":
                second = "自采";
                break;
            case "2":
                second = "自采与集采";
                break;
            default:
                second = "";
                break;
        }
        return second;
    }

    public String getIsPauseStr() {
        // Same mapping as getSetUpStr; since getIspaused stores "0" for null or empty, an unset
        // flag reads as not selected.
        return "0".equals(getIspaused()) ? "未选" : "1".equals(getIspaused()) ? "已选" : "";
    }

    public void setPurchasetype(String purchasetype) {
        this.purchasetype = purchasetype;
    }

    /**
     * Unlike the other price getters, an empty item price returns "" rather than a parsed zero,
     * which getOutprice passes on as its fallback.
     */
    public String getStockitemprice() {
        if (TextUtils.isEmpty(stockitemprice)) {
            return "";
        }
        return CommonUtils.parseMoney(stockitemprice) + "";
    }

    /**
     * Returns 0 when no item price is set; otherwise prefers the outbound price and only uses the
     * item price when outprice parses to zero, the same order as getOutDoubleprice.
     */
    public double getStockitemDoubleprice() {
        if (null == stockitemprice){
            return 0;
        }
        double tmp = CommonUtils.parseMoney(outprice);
        if (0 == tmp) {
            return CommonUtils.parseMoney(stockitemprice);
        }
        return tmp;

    }
    public void setStockitemprice(String stockitemprice) {
        this.stockitemprice = stockitemprice;
    }

    public String getLowerlimit() {
        if (lowerlimit == null) lowerlimit = "";
        return lowerlimit;
    }

    public void setLowerlimit(String lowerlimit) {
        this.lowerlimit = lowerlimit;
    }

    public String getUpperlimit() {
        if (upperlimit == null) upperlimit = "";
        return upperlimit;
    }

    public void setUpperlimit(String upperlimit) {
        this.upperlimit = upperlimit;
    }

    public String getIspaused() {
        // Empty or null means not paused and is stored as "0".
        if (TextUtils.isEmpty(ispaused)) ispaused = "0";
        return ispaused;
    }

    public void setIspaused(String ispaused) {
        this.ispaused = ispaused;
    }

    public String getUnithex() {
        if (unithex == null) unithex = "";
        return unithex;
    }

    public void setUnithex(String unithex) {
        this.unithex = unithex;
    }

    public String getStockbarcode() {
        if (stockbarcode == null) stockbarcode = "";
        return stockbarcode;
    }

    public void setStockbarcode(String stockbarcode) {
        this.stockbarcode = stockbarcode;
    }

    public void setStockitemcode(String stockitemcode) {
        this.stockitemcode = stockitemcode;
    }

    public String getStockitemcode() {
        if (stockitemcode == null) stockitemcode = "";
        return stockitemcode;
    }

    public void setStockitembrand(String stockitembrand) {
        this.stockitembrand = stockitembrand;
    }

    public String getStockitembrand() {
        if (stockitembrand == null) stockitembrand = "";
        return stockitembrand;
    }

    public void setStockitemmodel(String stockitemmodel) {
        this.stockitemmodel = stockitemmodel;
    }

    public String getStockitemmodel() {
        // Uses isEmpty, so both null and "" end as "".
        if (TextUtils.isEmpty(stockitemmodel)) stockitemmodel = "";
        return stockitemmodel;
    }

    public void setStockitemspec(String stockitemspec) {
        this.stockitemspec = stockitemspec;
    }

    public String getStockitemspec() {
        if (stockitemspec == null) stockitemspec = "";
        return stockitemspec;
    }

    public void setStockitemtype(String stockitemtype) {
        this.stockitemtype = stockitemtype;
    }

    public String getStockitemtype() {
        if (stockitemtype == null) stockitemtype = "";
        return stockitemtype;
    }

    public void setStockitemname(String stockitemname) {
        this.stockitemname = stockitemname;
    }

    public String getStockitemname() {
        if (TextUtils.isEmpty(stockitemname))
            stockitemname = "";
        return stockitemname;
    }

    public void setStockitemuom(String stockitemuom) {
        this.stockitemuom = stockitemuom;
    }

    public String getStockitemuom() {
        if (stockitemuom == null) stockitemuom = "";
        return stockitemuom;
    }

    public void setStockitemidentity(String stockitemidentity) {
        this.stockitemidentity = stockitemidentity;
    }

    public String getStockitemidentity() {
        if (stockitemidentity == null) stockitemidentity = "";
        return stockitemidentity;
    }

    public void setStockitemremark(String stockitemremark) {
        this.stockitemremark = stockitemremark;
    }

    public String getStockitemremark() {
        if (stockitemremark == null) stockitemremark = "";
        return stockitemremark;
    }

    public String getStocktotal() {
        // Empty or null is stored as "0.00"; the result is the parsed value as text.
        if (TextUtils.isEmpty(stocktotal)) {
            stocktotal = "0.00";
        }
        return CommonUtils.parseMoney(stocktotal) + "";
    }

    public void setStocktotal(String stocktotal) {
        this.stocktotal = stocktotal;
    }

    public String getProductiondate() {
        if (productiondate == null) productiondate = "";
        return productiondate;
    }

    public void setProductiondate(String productiondate) {
        this.productiondate = productiondate;
    }

    public String getStockindetailidentity() {
        if (stockindetailidentity == null) stockindetailidentity = "";
        return stockindetailidentity;
    }

    public void setStockindetailidentity(String stockindetailidentity) {
        this.stockindetailidentity = stockindetailidentity;
    }

    /**
     * Returns the raw field, which can be null on a bean never filled by fromJson.
     */
    public String getUniquecode() {
        return uniquecode;
    }

    public void setUniquecode(String uniquecode) {
        this.uniquecode = uniquecode;
    }

    private String uniquecode;

    public String getStdstockbatchid() {
        return stdstockbatchid == null ? "" : stdstockbatchid;
    }

    public void setStdstockbatchid(String stdstockbatchid) {
        this.stdstockbatchid = stdstockbatchid;
    }

    public void setReqbatchno(String reqbatchno) {
        this.reqbatchno = reqbatchno;
    }

    public String getReqbatchno() {
        if (reqbatchno == null) {
            reqbatchno = "";
        }
        return reqbatchno;
    }


    public String getBatchprice() {
        return batchprice == null ? "" : batchprice;
    }

    public void setBatchprice(String batchprice) {
        this.batchprice = batchprice;
    }

    /**
     * Entry total: getDubleEnterprice times enternum, rounded through roundMoneyTwo; for example
     * 2.5 with 4 entered gives 10 before rounding.
     */
    public String getInTotolprice() {
        return CommonUtils.roundMoneyTwo(getDubleEnterprice() * getEnternum()) + "";
    }

    /**
     * Outbound total: getOutDoubleprice times getIntOutnum, rounded through roundMoneyTwo; for
     * example 6 with 3 out gives 18.
     */
    public String getOutTotolprice() {
        return CommonUtils.roundMoneyTwo(getOutDoubleprice() * getIntOutnum()) + "";
    }

    /**
     * getStockinnum always yields whole-number text, so Integer.parseInt normally succeeds; the
     * catch returns 0 if it does not.
     */
    public int getStockIntnum() {
        int tmp = 0;
        try {
            tmp = Integer.parseInt(getStockinnum());
        } catch (Exception e) {
        }
        return tmp;
    }

    public String getProfitnum() {
        return getText(profitnum);
    }

    public void setProfitnum(String profitnum) {
        this.profitnum = profitnum;
    }

    public String getOldstockitemtypeId() {
        if (oldstockitemtypeId == null){
            oldstockitemtypeId = "";
        }
        return oldstockitemtypeId;
    }

    public void setOldstockitemtypeId(String oldstockitemtypeId) {
        this.oldstockitemtypeId = oldstockitemtypeId;
    }

    public String getGoodspicture() {
        if (goodspicture == null) {
            goodspicture = "";
        }
        return goodspicture;
    }

    public void setGoodspicture(String goodspicture) {
        this.goodspicture = goodspicture;
    }

    private String goodattribute;

    public void setGoodsprice(String goodsprice) {
        this.goodsprice = goodsprice;
    }

    public String getGoodsprice() {
        // The exact empty string short-cuts to "0.00"; null or unparseable text leaves a at 0,
        // which is then rounded.
        if ("".equals(goodsprice)) {
            return "0.00";
        }
        double a = 0;
        try {
            a = Double.parseDouble(goodsprice);
        } catch (Exception e) {
        }
        return CommonUtils.roundMoneyTwo(a) + "";
    }


    /**
     * Not filled by fromJson; null is stored back as "".
     */
    public String getGoodattribute() {
        if (goodattribute == null) {
            goodattribute = "";
        }
        return goodattribute;
    }

    public void setGoodattribute(String goodattribute) {
        this.goodattribute = goodattribute;
    }

    public int  getItempos() {
        return itempos;
    }

    public void setItempos(int itempos) {
        this.itempos = itempos;
    }

}
