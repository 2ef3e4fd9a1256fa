/*
 * Client-side wrapper for the clinic's stock-room server calls. Most methods build an org.json
 * request with a numeric funcid and the current clinic's id from UserSession, post it
 * synchronously to ApiInterface.getStoreBaseURL() through ConnectManager, and turn the reply
 * string into beans or a boolean. Query methods read the reply's "records" array and fill one bean
 * per element through that bean's fromJson. Write methods (save, upload, audit, revoke, delete)
 * treat any non-empty reply as success. Each method catches JSONException, prints it and returns
 * what it had built so far, so callers get null, an empty list, "" or false rather than an
 * exception. The only shared mutable state is the stockNum/stockTotal pair, written by
 * searchStockItemsWithTotals and read back through getStockNum and getStockTotal.
 */
package com.jalraria.doctor.api;

import android.content.Context;
import android.text.TextUtils;

import com.base.bean.ListSelectorBean;
import com.jalraria.doctor.net.ConnectManager;
import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.bean.CatogoryItem;
import com.jalraria.doctor.app.bean.MyStore;
import com.jalraria.doctor.app.bean.PanBean;
import com.jalraria.doctor.app.bean.StorageBatchBean;
import com.jalraria.doctor.app.bean.StorageBean;
import com.jalraria.doctor.app.bean.StorageFilter;
import com.jalraria.doctor.app.bean.StorageOrder;
import com.jalraria.doctor.app.bean.StorageRecordBean;
import com.jalraria.doctor.app.bean.SupplierBean;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An instance is tied to the Context given at construction, but most methods take their own
 * Context, and the two upload methods are static and need no instance.
 */
public class StorageApi {

    /**
     * Only listStoreSelectors, listSupplierSelectors, listStores and listStockBatchSelectors use
     * this stored context, because they take no Context parameter; every other method posts with
     * the Context passed to it.
     */
    private Context appContext;
    /**
     * Summary of the latest searchStockItemsWithTotals reply, kept as strings. Both are reset to
     * "" at the start of that call and filled only when a non-empty reply parses, so a failed
     * request leaves them empty. The local stockNum in saveStockIn and the local stockTotal in
     * uploadStockIn are separate variables and never change these fields.
     */
    private String  stockNum;
    private String  stockTotal;

    public StorageApi(Context context) {
        appContext = context;
    }

    /**
     * Sends a new stock-in order with its rows and returns true for any non-empty reply. A null
     * order returns false without sending anything. Rows go under "stockdetails" only when the
     * list has at least one item, so a null or empty list sends the header alone. The header total
     * is the sum of entered quantity × entry price over all rows: for example, rows of 3 × 20 and
     * 2 × 5 give 70.
     */
    public static boolean uploadStockIn(Context context, StorageOrder storageOrder, ArrayList<StorageBean> stockItemList) {
        if (storageOrder == null) {
            return false;
        }
        JSONObject param = new JSONObject();
        try {
            param.put("funcid", 800015);
            param.put("clinicid", UserSession.getCurrentClinic().getClinicid());
            param.put("doctorid", UserSession.getCurrentClinic().getKoalaid());
            double stockTotal = 0;
            if (stockItemList != null && stockItemList.size() > 0) {
                int count = stockItemList.size();
                JSONArray stockdetailsArray = new JSONArray();
                for (int i = 0; i < count; i++) {
                    JSONObject stockItem = new JSONObject();
                    StorageBean store = stockItemList.get(i);
                    // The total is accumulated in the same pass that builds the rows, so it always
                    // matches the rows actually sent.
                    stockTotal += store.getEnternum() * store.getDubleEnterprice();
                    stockItem.put("stockitemcode", store.getStockitemcode());
                    stockItem.put("remark", "");
                    stockItem.put("stockindetailidentity", store.getStockindetailidentity());
                    stockItem.put("stmidentity", store.getStmidentity());
                    stockItem.put("ststockitemidentity", store.getStockitemidentity());
                    stockItem.put("stockbarcode", store.getStockbarcode());
                    stockItem.put("licensenum", store.getLicensenum());
                    stockItem.put("stockitemuom", store.getStockitemuom());
                    stockItem.put("uniquecode", store.getUniquecode());
                    stockItem.put("ststockintotal", store.getStocktotal());
                    stockItem.put("stdstockinremark", store.getStockitemremark());
                    stockItem.put("enterprice", store.getEnterprice()); // 进货单价   使用单位importPrice是入库单位的importPrice
                    stockItem.put("enternum", "" + store.getEnternum());// 入库数量
                    // Converts the entered quantity into stock units by the row's unit multiple:
                    // entering 3 packs with a multiple of 10 sends stockinnum "30".
                    stockItem.put("stockinnum", "" + store.getEnternum() * store.getIntUnithex());// unitHex是入库单位的的倍率
                    // Derives the price per stock unit from the entry price. A price of 20 per
                    // pack with a multiple of 10 sends inprice 2, so in that case 30 units × 2
                    // equals the 3 × 20 the row was entered at.
                    stockItem.put("inprice", "" + store.getDubleEnterprice() / store.getIntUnithex());// 是库存单位的额importPrice
                    stockItem.put("stdstockbatch", store.getStdstockbatch());
                    stockItem.put("stdstockvalidity", store.getStockvalidity());
                    stockItem.put("productiondate", store.getProductiondate()); //生产日期
                    stockdetailsArray.put(i, stockItem);
                }
                param.put("stockdetails", stockdetailsArray);
            }
            JSONObject main = new JSONObject();
            // 单据状态Stockinstatus 未审核:0 已审核:1，默认传1
            main.put("stockinidentity", "");// 新增单据不传库存单标识
            main.put("stockinno", storageOrder.getStockinno());// 单号
            main.put("stockindate", storageOrder.getStockindate());// 操作日期
            main.put("stockinstatus", "1");
            main.put("stockintype", storageOrder.getStockintype());// 单据类型:盘入，入库，调拨入库
            main.put("isdeleted", storageOrder.getIsdeleted());
            // The double sum is concatenated into a string, so a total of 70 goes out as "70.0".
            main.put("stockintotal", "" + stockTotal);
            main.put("stockinman", storageOrder.getStockinman());// 入库人
            main.put("stsuppier", storageOrder.getStsuppier());// 供应商
            main.put("stbackman", storageOrder.getStbackman());// 经办人
            main.put("remark", "");
            // 新增类型
            main.put("addtype", "" + storageOrder.getAddType());
            main.put("stockroomid", storageOrder.getStockroomid());
            param.put("main", main);
            // 根据返回值判断是否成功
            String postJsonDefault = ConnectManager.postJsonDefault(context, ApiInterface.getStoreBaseURL(), param, true, true, true);
            return !TextUtils.isEmpty(postJsonDefault);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sends a stock-out order and its rows. A null order returns false without a request, and a
     * null or empty list leaves out "outdetails". The isCommit flag only changes the header
     * status: true forces 1, and false sends the order's own status. Within this class,
     * submitStockOut calls it with false.
     */
    public static boolean uploadStockOut(Context context, StorageOrder storageOrder, ArrayList<StorageBean> stockItemList, boolean isCommit) {
        if (storageOrder == null) {
            return false;
        }
        JSONObject param = new JSONObject();
        try {
            param.put("funcid", 800020);
            param.put("clinicid", UserSession.getCurrentClinic().getClinicid());
            param.put("doctorid", UserSession.getCurrentClinic().getKoalaid());
            double totalPrice = 0;
            if (stockItemList != null && stockItemList.size() > 0) {
                int count = stockItemList.size();
                JSONArray stockdetailsArray = new JSONArray();
                for (int i = 0; i < count; i++) {
                    JSONObject stockItem = new JSONObject();
                    StorageBean storageBean = stockItemList.get(i);
                    // The row amount is the integer out quantity × out price. For example, 4 units
                    // at 2.5 add 10.0 to the header total, and the same product is sent as this
                    // row's outtotal string.
                    totalPrice += (storageBean.getIntOutnum() * storageBean.getOutDoubleprice());// 出库扣除的库存数量*库存单价
                    stockItem.put("outdetailidentity", storageBean.getOutdetailidentity());// StockOutDetail				*StockOutDetailIdentity
                    stockItem.put("outmainidentity", "");// 主单Stockoutidentity
                    stockItem.put("outitemidentity", storageBean.getStockitemidentity());// 底层主键关联	StockItem表*StockItemIdentity
                    stockItem.put("stockitemcode", storageBean.getStockitemcode());// 编码
                    stockItem.put("stockitemname", storageBean.getStockitemname());// 名称
                    stockItem.put("outuom", storageBean.getOutuom());// 单位
                    // "outnum" carries the bean's raw out value, while "stocknum" carries the
                    // integer form from getIntOutnum. Both come from the same bean and should
                    // describe the same quantity.
                    stockItem.put("outnum", storageBean.getOutnum());// 数量
                    stockItem.put("stocknum", storageBean.getIntOutnum());// 总数量
                    stockItem.put("outtotal", "" + (storageBean.getIntOutnum() * storageBean.getOutDoubleprice()));// 总的金额
                    stockItem.put("customerid", storageBean.getCustomerid());// 客户编号
                    stockItem.put("doctorid", storageBean.getDoctorid());// 医生编号
                    stockItem.put("doctorname", storageBean.getDoctorname());// 医生名字
                    stockItem.put("customername", storageBean.getCustomername());// 客户名称
                    stockItem.put("uniquecode", storageBean.getUniquecode());
                    stockItem.put("outremark", storageBean.getOutremark());// 使用备注
                    stockItem.put("outprice", storageBean.getOutprice());// 使用单价
                    stockItem.put("batchprice", "0");// 批次进货单价 --->暂时给0
                    // Every row takes its deletion flag from the order header rather than from the
                    // bean, so all rows share the order's value.
                    stockItem.put("outisdeleted", storageOrder.getIsdeleted());// 是否删除 0正常 1删除
                    stockItem.put("outstockbatchid", storageBean.getStdstockbatchid());// 批次表id
                    stockItem.put("outstockbatch", storageBean.getStdstockbatch());// 批次号
                    stockItem.put("outstockvalidity", storageBean.getStockvalidity());// 失效日期
                    stockItem.put("productiondate", storageBean.getProductiondate());// 生产日期
                    stockItem.put("inno", storageBean.getInno());
                    stockItem.put("licensenum", storageBean.getLicensenum());
                    stockItem.put("handleid", storageBean.getHandleid());
                    stockItem.put("handlename", storageBean.getHandlename());
                    stockItem.put("handlenum", storageBean.getHandlenum());
                    stockdetailsArray.put(i, stockItem);
                }
                param.put("outdetails", stockdetailsArray);
            }
            JSONObject main = new JSONObject();
            // 单据状态 0草稿,1已完成
            main.put("stockoutidentity", storageOrder.getStockoutidentity());
            main.put("stockoutno", storageOrder.getStockoutno());// 前缀SOU
            main.put("stockoutdate", storageOrder.getStockoutdate());// 日期
            // With isCommit the value is Integer 1 and serialises as a JSON number. Otherwise it
            // is a string such as "0", so the JSON type of this field depends on the flag.
            main.put("stockoutstatus", isCommit ? Integer.valueOf(1) : "" + storageOrder.getStockStatus());// 0草稿,1已完成
            main.put("outtype", storageOrder.getOuttype());// 出库类型
            main.put("outisdeleted", storageOrder.getIsdeleted());// 是否删除
            main.put("stockouttotal", "" + totalPrice);// 总额
            main.put("stockoutman", storageOrder.getStockoutman());// 操作人姓名
            main.put("stockroomid", storageOrder.getStockroomid());// 库存id
            // The order's stbackman value is sent here as the recipient, whereas uploadStockIn
            // sends it under "stbackman".
            main.put("recipientman", storageOrder.getStbackman());// 领用人
            main.put("employermanid", storageOrder.getEmployermanid());// 雇主id
            main.put("employerman", storageOrder.getEmployerman());// 雇主姓名
            main.put("supplier", storageOrder.getStsuppier());// 供应商名称
            param.put("main", main);
            String postJsonDefault = ConnectManager.postJsonDefault(context, ApiInterface.getStoreBaseURL(), param, true, true, true);
            return !TextUtils.isEmpty(postJsonDefault);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取仓库类型的物品
     *
     * @param keyword       搜索内容
     * @param pageNo        当前页
     * @param pageSize      每页大小
     * @param stockitemtype 种类id
     */
    public ArrayList<StorageBean> listStockItems(Context context, String pageNo, String pageSize, String stockitemtype, String keyword) {
        // Returns null when postJson returns null, and otherwise a list that may be empty. The
        // list is created before parsing, so a reply that is not valid JSON or lacks "records"
        // still yields an empty list rather than null. Callers must therefore handle both null and
        // empty. A null keyword or type id is sent as "".
        ArrayList<StorageBean> result = null;
        JSONObject param = new JSONObject();
        try {
            param.put("funcid", 800001); // 800001
            param.put("clinicid", UserSession.getCurrentClinic().getClinicid());
            param.put("keyword", keyword == null ? "" : keyword);
            param.put("pageno", pageNo);
            param.put("pagesize", pageSize);
            param.put("stockitemtypeId", stockitemtype == null ? "" : stockitemtype);// id
            // Only null is screened here. An empty string reaches the JSONObject constructor,
            // throws JSONException and ends with the empty list already created.
            String resultStr = ConnectManager.postJson(context, ApiInterface.getStoreBaseURL(), param, true);
            if (resultStr != null) { // 有结果
                result = new ArrayList<StorageBean>(1);
                JSONObject orgObj = new JSONObject(resultStr);
                JSONArray records = orgObj.getJSONArray("records");
                StorageBean tempBean = null;
                if (records != null && records.length() != 0) {
                    int length = records.length();
                    for (int i = 0; i < length; i++) {
                        tempBean = new StorageBean();
                        JSONObject jobect = records.optJSONObject(i);
                        tempBean.fromJson(jobect);
                        result.add(tempBean);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Fetches an order id from the server. Type 1 requests the "SI"/"StockIn" series, and any
     * other value the "SOU"/"StockOutUse" series. Returns the reply's "id", or "" if the request
     * fails, the reply is empty, or the field is missing (optString's default).
     */
    public String fetchStockOrderId(Context context, int type) {
        String id = "";
        JSONObject param = new JSONObject();
        try {
            param.put("funcid", 800013);
            param.put("clinicid", UserSession.getCurrentClinic().getClinicid());
            param.put("fix", type == 1 ? "SI" : "SOU");
            param.put("type", type == 1 ? "StockIn" : "StockOutUse");
            String postJsonDefault = ConnectManager.postJsonDefault(context, ApiInterface.getStoreBaseURL(), param, true, true, true);
            if (!TextUtils.isEmpty(postJsonDefault)) {
                JSONObject jsonObject = new JSONObject(postJsonDefault);
                id = jsonObject.optString("id");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return id;
    }

    // 获取采购品种列表
    public ArrayList<StorageBean> listPurchaseItems(Context context, String pageNo, String pageSize, String stockRoomId, String keyword, String purchasetypes,
                                                    String spec, String model, String brand, String stockitemtype) {
        // Follows the same null/empty contract as listStockItems. Each null filter argument
        // becomes "", so every filter key is always present in the request. For example,
        // searchPurchaseItems passes "" for the five extra filters, which produces the same
        // request as passing null here.
        ArrayList<StorageBean> result = null;
        JSONObject param = new JSONObject();
        try {
            param.put("funcid", 800018);
            param.put("clinicid", UserSession.getCurrentClinic().getClinicid());
            param.put("keyword", keyword == null ? "" : keyword);
            param.put("pageno", pageNo);
            param.put("pagesize", pageSize);
            param.put("purchasetype", purchasetypes == null ? "" : purchasetypes);
            param.put("stockitemspec", spec == null ? "" : spec);
            param.put("stockitemmodel", model == null ? "" : model);
            param.put("stockitembrand", brand == null ? "" : brand);
            param.put("stockroomid", stockRoomId == null ? "" : stockRoomId);
            param.put("stockitemtypeId", stockitemtype == null ? "" : stockitemtype);// id
            // A null reply leaves result null. Any other reply creates the list first, so a parse
            // failure returns it empty.
            String resultStr = ConnectManager.postJson(context, ApiInterface.getStoreBaseURL(), param, true);
            if (resultStr != null) {
                result = new ArrayList<StorageBean>(1);
                JSONObject orgObj = new JSONObject(resultStr);
                JSONArray records = orgObj.getJSONArray("records");
                StorageBean tempBean = null;
                if (records != null && records.length() != 0) {
                    int length = records.length();
                    for (int i = 0; i < length; i++) {
                        tempBean = new StorageBean();
                        JSONObject jobect = records.optJSONObject(i);
                        tempBean.fromJson(jobect);
                        result.add(tempBean);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取仓库最新信息
     *
     * @param stockRoomId 仓库id
     */
    public MyStore fetchStoreByRoom(Context context, String stockRoomId) {
        // Builds a MyStore from only the first record; further records are ignored. Returns null
        // when the reply is null, has an empty "records" array, or fails to parse.
        JSONObject param = new JSONObject();
        try {
            param.put("funcid", 800032);
            param.put("clinicid", UserSession.getCurrentClinic().getClinicid());
            param.put("stockroomid", stockRoomId);
            String resultStr = ConnectManager.postJson(context, ApiInterface.getStoreBaseURL(), param, true);
            if (resultStr != null) {
                JSONObject orgObj = new JSONObject(resultStr);
                JSONArray records = orgObj.getJSONArray("records");
                if (records != null && records.length() != 0) {
                    JSONObject jobect = records.optJSONObject(0);
                    MyStore item = new MyStore();
                    item.fromJson(jobect);
                    return item;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取仓库选择框list
     */
    public ArrayList<ListSelectorBean> listStoreSelectors() {
        // Never returns null: a list exists from the start and is replaced by a fresh one once a
        // reply arrives. Uses the same funcid as listStores but keeps only stores whose storestate
        // is 1. Each kept store becomes a ListSelectorBean titled with the store name and carrying
        // the MyStore as its item. For example, three stores with states 1, 0 and 1 give two
        // entries.
        ArrayList<ListSelectorBean> result = new ArrayList<ListSelectorBean>(1);
        JSONObject param = new JSONObject();
        try {
            param.put("funcid", 800006); // 800006
            param.put("clinicid", UserSession.getCurrentClinic().getClinicid());
            String resultStr = ConnectManager.postJson(appContext, ApiInterface.getStoreBaseURL(), param, false);
            if (resultStr != null) {
                result = new ArrayList<ListSelectorBean>(1);
                JSONObject orgObj = new JSONObject(resultStr);
                JSONArray records = orgObj.getJSONArray("records");
                if (records != null && records.length() != 0) {
                    int length = records.length();
                    for (int i = 0; i < length; i++) {
                        MyStore tmpStore = new MyStore();
                        JSONObject tmpObj = records.optJSONObject(i);
                        tmpStore.fromJson(tmpObj);
                        if (tmpStore.getStorestate() == 1) {// 启用的才添加
                            ListSelectorBean tmpItem = new ListSelectorBean();
                            tmpItem.setTitle(tmpStore.getStorename());
                            tmpItem.setItem(tmpStore);
                            result.add(tmpItem);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取仓库操作记录
     *
     * @param beginTime 开始日期
     * @param endTime   结束日期
     * @param type      数据操作类型 type为0：报损和盘点 1：报损 2：盘点
     * @param pageSize  分页大小
     * @param pageNo    当前页
     * @param searchStr 搜索关键字
     */
    public ArrayList<StorageRecordBean> listStockRecords(Context context, String beginTime, String endTime, String type, String pageNo, String pageSize, String searchStr) {
        // Every argument is sent as given. With org.json, putting a null value removes the key, so
        // a null date or keyword simply leaves that field out. Only a non-empty reply is parsed.
        // The list is never null and stays empty on any failure.
        ArrayList<StorageRecordBean> result = new ArrayList<StorageRecordBean>(1);
        JSONObject param = new JSONObject();
        try {
            param.put("funcid", 800005);// 800005
            param.put("clinicid", UserSession.getCurrentClinic().getClinicid());
            param.put("begindate", beginTime);
            param.put("enddate", endTime);
            param.put("articletype", type);// 单据类型type为0：报损和盘点 1：报损 2：盘点
            param.put("keyword", searchStr);// 搜索关键字
            param.put("pageno", pageNo);// 页码
            param.put("pagesize", pageSize);// 页数
            String resultStr = ConnectManager.postJsonDefault(context, ApiInterface.getStoreBaseURL(), param, true, true, true);
            if (!TextUtils.isEmpty(resultStr)) {
                JSONObject orgObj = new JSONObject(resultStr);
                JSONArray records = orgObj.getJSONArray("records");
                if (records != null) {
                    int length = records.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject jobject = records.optJSONObject(i);
                        StorageRecordBean item = new StorageRecordBean();
                        item.fromJson(jobject);
                        result.add(item);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    // 获取供应商选择框list
    public ArrayList<ListSelectorBean> listSupplierSelectors() {
        // Keeps every supplier, with no state filter unlike listStoreSelectors. Each entry is
        // titled with the supplier name and carries the SupplierBean. The returned list is never
        // null.
        ArrayList<ListSelectorBean> result = new ArrayList<ListSelectorBean>(1);
        JSONObject param = new JSONObject();
        try {
            param.put("funcid", 800014); // 800014
            param.put("clinicid", UserSession.getCurrentClinic().getClinicid());
            String resultStr = ConnectManager.postJson(appContext, ApiInterface.getStoreBaseURL(), param, false);
            if (resultStr != null) {
                result = new ArrayList<ListSelectorBean>(1);
                JSONObject orgObj = new JSONObject(resultStr);
                JSONArray records = orgObj.getJSONArray("records");
                if (records != null) {
                    int length = records.length();
                    for (int i = 0; i < length; i++) {
                        ListSelectorBean tempBean = new ListSelectorBean();
                        JSONObject jobect = records.optJSONObject(i);
                        SupplierBean item = new SupplierBean();
                        item.fromJson(jobect);
                        tempBean.setItem(item);
                        tempBean.setTitle(item.getSuppliername());
                        result.add(tempBean);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    // 获取单号特征码
    public String fetchStockIdentity(Context context, boolean isStockIn, String stockNo) {
        // isStockIn selects both the funcid and which identity field is read from the first
        // record, so a stock-in number must be paired with true and a stock-out number with false.
        // Returns "" when the reply is empty, lacks "records" or has an empty array. The final
        // check returns "" in place of null.
        String stockIdentity = "";
        JSONObject param = new JSONObject();
        try {
            param.put("funcid", isStockIn ? 800038 : 800039);
            param.put("clinicid", UserSession.getCurrentClinic().getClinicid());
            param.put("stockno", stockNo);
            String postJsonDefault = ConnectManager.postJsonDefault(context, ApiInterface.getStoreBaseURL(), param, true, true, true);
            if (!TextUtils.isEmpty(postJsonDefault)) {
                JSONObject jsonObject = new JSONObject(postJsonDefault);
                if (jsonObject.has("records")) {
                    JSONArray jsonArray = jsonObject.optJSONArray("records");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        if (isStockIn) {
                            stockIdentity = jsonArray.optJSONObject(0).optString("stockinidentity");
                        } else {
                            stockIdentity = jsonArray.optJSONObject(0).optString("stockoutidentity");
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return stockIdentity == null ? "" : stockIdentity;
    }

    /**
     * 获取预警品类数量
     */
    public int getWarnItemTotal(Context context) {
        // A real zero and any failure both return 0. The variable starts at 0, and optInt also
        // defaults to 0 when "warnitemtotal" is missing or not numeric.
        int result = 0;
        JSONObject param = new JSONObject();
        try {
            param.put("funcid", 800008); // 800008
            param.put("clinicid", UserSession.getCurrentClinic().getClinicid());
            String postJsonDefault = ConnectManager.postJsonDefault(context, ApiInterface.getStoreBaseURL(), param, true, true, true);
            if (!TextUtils.isEmpty(postJsonDefault)) {
                JSONObject jsonObject = new JSONObject(postJsonDefault);
                result = jsonObject.optInt("warnitemtotal");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取仓库品种列表
     *
     * @param stockRoomId 仓库id
     */
    public ArrayList<StorageBean> listStockItemsByRoom(Context context, String stockRoomId, String pageNo, String pageSize) {
        // A null room id is sent as "", while pageNo and pageSize are sent as given. The list is
        // never null and stays empty when the reply is empty or cannot be parsed.
        ArrayList<StorageBean> result = new ArrayList<StorageBean>(1);
        JSONObject param = new JSONObject();
        try {
            param.put("funcid", 800007); // 800007
            param.put("pageno", pageNo);
            param.put("pagesize", pageSize);
            param.put("clinicid", UserSession.getCurrentClinic().getClinicid());
            param.put("stockroomid", stockRoomId == null ? "" : stockRoomId);
            String postJsonDefault = ConnectManager.postJsonDefault(context, ApiInterface.getStoreBaseURL(), param, true, true, true);
            if (!TextUtils.isEmpty(postJsonDefault)) {
                JSONObject jsonObject = new JSONObject(postJsonDefault);
                JSONArray jsonArray = jsonObject.getJSONArray("records");
                if (jsonArray != null) {
                    int length = jsonArray.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject tempResult = jsonArray.optJSONObject(i);
                        StorageBean item = new StorageBean();
                        item.fromJson(tempResult);
                        result.add(item);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取盘盈单据列表
     *
     * @param pageNo      当前页
     * @param pageSize    每页大小
     * @param user        筛选条件
     * @param stockroomid 仓库id
     */
    public ArrayList<StorageOrder> listSurplusPanOrders(Context context, String pageNo, String pageSize, StorageFilter user, String stockroomid) {
        // Each record is parsed twice, once into a PanBean and once into the StorageOrder, and the
        // bean is attached to the order. The bean's status is first overwritten with the order's
        // parsed stock status and then copied back, so both hold the order's value. This is the
        // reverse of listPanOrders, where the bean's own inventory status wins.
        ArrayList<StorageOrder> result = new ArrayList<StorageOrder>(1);
        JSONObject param = new JSONObject();
        try {
            param.put("funcid", 800033); // 800033/stockroomid不为空就是获取某个库房
            param.put("pageno", pageNo);
            param.put("pagesize", pageSize);
            param.put("clinicid", UserSession.getCurrentClinic().getClinicid());
            // The room key is added only for a non-empty id, so an empty or null id sends no room
            // filter at all.
            if (!TextUtils.isEmpty(stockroomid)) {
                param.put("stockroomid", stockroomid);
            }
            if (user != null) {
                if (!TextUtils.isEmpty(user.getBegintime())) {
                    param.put("begindate", user.getBegintime());
                }
                if (!TextUtils.isEmpty(user.getEndtime())) {
                    param.put("enddate", user.getEndtime());
                }
                // The type is fixed whenever a filter object is given, and the staff name is sent
                // even when empty (a null name drops the key). A status of 0 or below adds no
                // status key, so it produces the same request as having no status filter.
                param.put("stockintype", "盘盈");
                param.put("stockinman", user.getWinPanStaff());
                int status = user.getStockinstatus(); // 0草稿,1已完成
                if (status > 0) {
                    param.put("stockinstatus", status + "");
                }
            }
            String postJsonDefault = ConnectManager.postJsonDefault(context, ApiInterface.getStoreBaseURL(), param, true, true, true);
            if (!TextUtils.isEmpty(postJsonDefault)) {
                JSONObject jsonObject = new JSONObject(postJsonDefault);
                JSONArray jsonArray = jsonObject.getJSONArray("records");
                if (jsonArray != null) {
                    int length = jsonArray.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject tempResult = jsonArray.optJSONObject(i);
                        StorageOrder order = new StorageOrder();
                        PanBean bean = new PanBean();
                        bean.fromJson(tempResult);
                        bean.setPantype("复盘盘盈");
                        order.fromJson(tempResult);
                        bean.setInventorystatus(order.getStockStatus());
                        order.setPanBean(bean);
                        order.setStockStatus(bean.getInventorystatus());
                        result.add(order);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 保存入库单
     *
     * @param storageOrder  保存的单据
     * @param stockItemList 保存的品种
     */
    public boolean saveStockIn(Context context, StorageOrder storageOrder, ArrayList<StorageBean> stockItemList) {
        // Unlike uploadStockIn, this accepts a null order; the request then has no "main" or
        // "stockinidentity". It also sends "stockdetails" for any non-null list, even an empty
        // one. Row stockinnum and inprice are taken from the bean as they are, not derived from
        // the unit multiple. The header total multiplies each entered quantity by
        // getStockitemDoubleprice: for example, 2 at 15 plus 1 at 10 gives a header stockinnum of
        // 3 and a total of 40.0.
        JSONObject param = new JSONObject();
        try {
            param.put("funcid", 800009);
            param.put("clinicid", UserSession.getCurrentClinic().getClinicid());
            param.put("doctorid", UserSession.getCurrentClinic().getKoalaid());
            double stockTotal = 0;
            // This local int shadows the stockNum field; saving never changes the totals read by
            // getStockNum.
            int stockNum = 0;
            if (stockItemList != null) {
                int count = stockItemList.size();
                JSONObject stockItem = null;
                StorageBean store = null;
                JSONArray stockdetailsArray = new JSONArray();
                for (int i = 0; i < count; i++) {
                    store = stockItemList.get(i);
                    stockItem = new JSONObject();
                    stockNum += store.getEnternum(); // 入库单位数量
                    stockTotal += store.getStockitemDoubleprice() * store.getEnternum();
                    stockItem.put("stockitemcode", store.getStockitemcode());
                    stockItem.put("remark", "");
                    stockItem.put("stockindetailidentity", store.getStockindetailidentity());
                    stockItem.put("stmidentity", store.getStmidentity());
                    stockItem.put("ststockitemidentity", store.getStockitemidentity());
                    stockItem.put("stockbarcode", store.getStockbarcode());
                    stockItem.put("licensenum", store.getLicensenum());
                    stockItem.put("stockitemuom", store.getStockitemuom());
                    stockItem.put("uniquecode", store.getUniquecode());
                    stockItem.put("ststockintotal", store.getStocktotal());
                    stockItem.put("stdstockinremark", store.getStdstockinremark());
                    stockItem.put("enterprice", store.getEnterprice());// 入库单位单价
                    stockItem.put("enternum", store.getEnternum() + ""); // 入库单位数量
                    stockItem.put("stockinnum", store.getStockinnum());
                    stockItem.put("inprice", store.getInprice());
                    stockItem.put("stdstockbatch", store.getStdstockbatch());
                    stockItem.put("stdstockvalidity", store.getStockvalidity());
                    stockItem.put("productiondate", store.getProductiondate()); // 生产日期
                    stockdetailsArray.put(i, stockItem);
                }
                param.put("stockdetails", stockdetailsArray);
            }
            if (storageOrder != null) {
                param.put("stockinidentity", storageOrder.getStockinidentity());
                JSONObject main = new JSONObject();
                main.put("stockinidentity", storageOrder.getStockinidentity());
                main.put("stockinno", storageOrder.getStockinno());
                main.put("stockindate", storageOrder.getStockindate());// 单据的开单日期
                main.put("stockhandman", storageOrder.getStbackman());
                main.put("suppierno", storageOrder.getSuppierNo());
                main.put("stockinstatus", "1");
                main.put("stockintype", storageOrder.getStockintype());// 单据类型:盘入，入库，调拨入库
                main.put("isdeleted", storageOrder.getIsdeleted());
                main.put("stockinnum", stockNum);
                main.put("stockintotal", stockTotal);
                main.put("stockinman", storageOrder.getStockinman());// 入库人
                main.put("stsuppier", storageOrder.getStsuppier());// 供应商
                main.put("stbackman", storageOrder.getStbackman());// 经办人
                main.put("remark", "");// 备注
                int addType = storageOrder.getAddType();
                // addtype is left out when the order's add type is 0 or negative, whereas
                // uploadStockIn always sends it.
                if (addType > 0) {
                    main.put("addtype", "" + addType);
                }
                main.put("stockroomid", storageOrder.getStockroomid());
                param.put("main", main);
            }
            // 根据返回值判断是否成功
            String postJsonDefault = ConnectManager.postJsonDefault(context, ApiInterface.getStoreBaseURL(), param, false, true, true);
            return !TextUtils.isEmpty(postJsonDefault);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 提交出库单
     *
     * @param storageOrder  提交的主单
     * @param stockItemList 提交的品种
     * @return 是否已经提交成功
     */
    public boolean submitStockOut(Context context, StorageOrder storageOrder, ArrayList<StorageBean> stockItemList) {
        // Passing false means the header carries the order's own status rather than a forced 1;
        // the forced value needs uploadStockOut with true.
        return uploadStockOut(context, storageOrder, stockItemList, false);
    }

    /**
     * 增加:keywords/typeid/zero
     */
    public ArrayList<StorageBean> searchStockItemsDetailed(Context context, String pageNo, String pageSize, String stockitemtype, String stockRoomId, boolean zero, String keywords) {
        // Pure delegation, so calling this also resets and refreshes the values returned by
        // getStockNum and getStockTotal.
        return searchStockItemsWithTotals(context, pageNo, pageSize, stockitemtype, stockRoomId, zero, keywords);
    }

    // 按关键字和种类获取品种列表
    public ArrayList<StorageBean> listAllStockItems(Context context, String keyword, String pageNo, String pageSize, String stockitemtype) {
        // Returns null only when postJson returns null; otherwise the list is empty on a parse
        // failure. Unlike listStockItems, the type id is sent as given, so a null type drops the
        // key. The key is also the lower-case "stockitemtypeid" rather than "stockitemtypeId".
        ArrayList<StorageBean> result = null;
        JSONObject param = new JSONObject();
        try {
            param.put("funcid", 800037);
            param.put("clinicid", UserSession.getCurrentClinic().getClinicid());
            param.put("keyword", keyword == null ? "" : keyword);
            param.put("pageno", pageNo);
            param.put("pagesize", pageSize);
            param.put("stockitemtypeid", stockitemtype);
            String resultStr = ConnectManager.postJson(context, ApiInterface.getStoreBaseURL(), param, true);
            if (resultStr != null) {
                result = new ArrayList<StorageBean>(1);
                JSONObject orgObj = new JSONObject(resultStr);
                JSONArray records = orgObj.getJSONArray("records");
                if (records != null) {
                    int length = records.length();
                    for (int i = 0; i < length; i++) {
                        StorageBean tempBean = new StorageBean();
                        tempBean.fromJson(records.optJSONObject(i));
                        result.add(tempBean);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    // 只按关键字和仓库获取采购品种
    public ArrayList<StorageBean> searchPurchaseItems(Context context, String keyword, String pageNo, String pageSize, String stockRoomId) {
        // The five extra filters go out as "" keys, which is the same request that null arguments
        // produce in listPurchaseItems.
        return listPurchaseItems(context, pageNo, pageSize, stockRoomId, keyword, "", "", "", "", "");
    }

    /**
     * Sends the stock-in identity and number. Status "1" is included only when the order's status
     * is not 0, and addtype is left out when it equals -1. A null order still sends a request
     * carrying only the funcid and the clinic and doctor ids.
     */
    public boolean auditStockIn(Context context, StorageOrder storageOrder) {
        JSONObject param = new JSONObject();
        try {
            param.put("funcid", 800011);
            param.put("clinicid", UserSession.getCurrentClinic().getClinicid());
            param.put("doctorid", UserSession.getCurrentClinic().getKoalaid());
            if (storageOrder != null) {
                param.put("stockinidentity", storageOrder.getStockinidentity());
                if (storageOrder.getStockStatus() != 0) {
                    param.put("stockinstatus", "1");
                }
                if (storageOrder.getAddType() != -1) {
                    param.put("addtype", storageOrder.getAddType());
                }
                param.put("stockinno", storageOrder.getStockinno());
            }
            String postJsonDefault = ConnectManager.postJsonDefault(context, ApiInterface.getStoreBaseURL(), param, true, true, true);
            return !TextUtils.isEmpty(postJsonDefault);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads the inventory identity, date and number from the order's PanBean. If either the order
     * or its PanBean is null, only the funcid and the clinic and doctor ids are sent, and success
     * still depends only on a non-empty reply.
     */
    public boolean auditPanOrder(Context context, StorageOrder storageOrder) {
        JSONObject param = new JSONObject();
        try {
            param.put("funcid", 800027);
            param.put("clinicid", UserSession.getCurrentClinic().getClinicid());
            param.put("doctorid", UserSession.getCurrentClinic().getKoalaid());
            if (storageOrder != null && storageOrder.getPanBean() != null) {
                PanBean panBean = storageOrder.getPanBean();
                param.put("inventoryidentity", panBean.getInventoryidentity());
                param.put("inventorydate", panBean.getInventorydate());
                param.put("inventoryno", panBean.getInventoryno());
                param.put("stockroomid", storageOrder.getStockroomid());
            }
            String postJsonDefault = ConnectManager.postJsonDefault(context, ApiInterface.getStoreBaseURL(), param, true, true, true);
            return !TextUtils.isEmpty(postJsonDefault);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Always sends status "1" together with the out identity, number and room. auditPanStockOut
     * sends the same fields except the room, under a different funcid.
     */
    public boolean auditStockOut(Context context, StorageOrder storageOrder) {
        JSONObject param = new JSONObject();
        try {
            param.put("funcid", 800022);
            param.put("clinicid", UserSession.getCurrentClinic().getClinicid());
            param.put("doctorid", UserSession.getCurrentClinic().getKoalaid());
            if (storageOrder != null) {
                param.put("stockoutidentity", storageOrder.getStockoutidentity());
                param.put("stockoutstatus", "1");
                param.put("stockoutno", storageOrder.getStockoutno());
                param.put("stockroomid", storageOrder.getStockroomid());
            }
            String postJsonDefault = ConnectManager.postJsonDefault(context, ApiInterface.getStoreBaseURL(), param, true, true, true);
            return !TextUtils.isEmpty(postJsonDefault);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Identical in shape to auditStockOut but without "stockroomid", so the server must resolve
     * the room from the identity or number.
     */
    public boolean auditPanStockOut(Context context, StorageOrder storageOrder) {
        JSONObject param = new JSONObject();
        try {
            param.put("funcid", 800030);
            param.put("clinicid", UserSession.getCurrentClinic().getClinicid());
            param.put("doctorid", UserSession.getCurrentClinic().getKoalaid());
            if (storageOrder != null) {
                param.put("stockoutidentity", storageOrder.getStockoutidentity());
                param.put("stockoutstatus", "1");
                param.put("stockoutno", storageOrder.getStockoutno());
            }
            String postJsonDefault = ConnectManager.postJsonDefault(context, ApiInterface.getStoreBaseURL(), param, true, true, true);
            return !TextUtils.isEmpty(postJsonDefault);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * These keys use mixed case (StockInIdentity, StockInStatus, StockInNo), unlike the lower-case
     * keys in every other request. JSON keys are case-sensitive, so they must be kept exactly as
     * written.
     */
    public boolean auditPanStockIn(Context context, StorageOrder storageOrder) {
        JSONObject param = new JSONObject();
        try {
            param.put("funcid", 800036);
            param.put("clinicid", UserSession.getCurrentClinic().getClinicid());
            param.put("doctorid", UserSession.getCurrentClinic().getKoalaid());
            if (storageOrder != null) {
                param.put("StockInIdentity", storageOrder.getStockinidentity());
                param.put("StockInStatus", "1");
                param.put("StockInNo", storageOrder.getStockinno());
            }
            String postJsonDefault = ConnectManager.postJsonDefault(context, ApiInterface.getStoreBaseURL(), param, true, true, true);
            return !TextUtils.isEmpty(postJsonDefault);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sends status "2" with the order header under "main" and the same rows twice. They go once as
     * "stockdetails", in the shape used for saving, and once as "detail", carrying item
     * attributes. addtype is "" when the order's add type is negative: -1 sends "" and 3 sends
     * "3".
     */
    public boolean revokeStockIn(Context context, StorageOrder storageOrder, ArrayList<StorageBean> stockItemList, String remark) {
        JSONObject param = new JSONObject();
        try {
            param.put("funcid", 800010);
            param.put("clinicid", UserSession.getCurrentClinic().getClinicid());
            param.put("doctorid", UserSession.getCurrentClinic().getKoalaid());
            if (storageOrder != null) {
                param.put("stockinidentity", storageOrder.getStockinidentity());
                param.put("stockinstatus", "2");
                param.put("stockinno", storageOrder.getStockinno());
                param.put("addtype", storageOrder.getAddType() >= 0 ? "" + storageOrder.getAddType() : "");
                param.put("comefrom", "0");
                JSONObject main = new JSONObject();
                main.put("stockindate", storageOrder.getStockindate());
                main.put("stockinman", storageOrder.getStockinman());
                main.put("stockhandman", storageOrder.getStbackman());
                main.put("stockinidentity", storageOrder.getStockinidentity());
                main.put("stockintotal", storageOrder.getStockintotal());
                main.put("suppierno", storageOrder.getSuppierNo());
                main.put("stsuppier", storageOrder.getStsuppier());
                main.put("stbackman", storageOrder.getStbackman());
                main.put("stockroomid", storageOrder.getStockroomid());
                param.put("main", main);
            }
            if (stockItemList != null) {
                int count = stockItemList.size();
                JSONArray stockdetailsArray = new JSONArray();
                for (int i = 0; i < count; i++) {
                    JSONObject stockItem = new JSONObject();
                    StorageBean store = stockItemList.get(i);
                    stockItem.put("stockitemcode", store.getStockitemcode());
                    stockItem.put("stockindetailidentity", store.getStockindetailidentity());
                    stockItem.put("stockdeliverydetailid", "");
                    stockItem.put("stmidentity", store.getStmidentity());
                    stockItem.put("ststockitemidentity", store.getStockitemidentity());
                    stockItem.put("stockitemuom", store.getStockitemuom());
                    stockItem.put("enternum", "" + store.getEnternum());
                    stockItem.put("stockinnum", store.getStockinnum());
                    stockItem.put("inprice", store.getInprice());
                    // An empty or null sentnum on a row is sent as "0" in this array; the "detail"
                    // array below takes sentnum from the order instead.
                    stockItem.put("sentnum", TextUtils.isEmpty(store.getSentnum()) ? "0" : store.getSentnum());
                    stockItem.put("uniquecode", store.getUniquecode());
                    stockItem.put("ststockintotal", store.getStocktotal());
                    stockItem.put("stdstockinremark", store.getStdstockinremark());
                    stockItem.put("enterprice", store.getEnterprice());
                    stockItem.put("stdstockbatch", store.getStdstockbatch());
                    stockItem.put("stdstockvalidity", store.getStockvalidity());
                    stockItem.put("productiondate", store.getProductiondate());
                    stockdetailsArray.put(i, stockItem);
                }
                param.put("stockdetails", stockdetailsArray);
            }
            if (stockItemList != null) {
                int count = stockItemList.size();
                JSONArray detailArray = new JSONArray();
                for (int i = 0; i < count; i++) {
                    StorageBean store = stockItemList.get(i);
                    JSONObject detailItem = new JSONObject();
                    detailItem.put("batch", store.getStdstockbatch());
                    detailItem.put("enternum", "" + store.getEnternum());
                    detailItem.put("enterprice", store.getEnterprice());
                    detailItem.put("goodattribute", store.getGoodattribute());
                    detailItem.put("licensenum", store.getLicensenum());
                    detailItem.put("manufactory", store.getManufactory());
                    detailItem.put("nosentnum", "");
                    // These fields are fixed for every row: price and purchasetotal go out as
                    // "0.00", and nosentnum and purchasenum as empty strings, whatever the bean
                    // holds.
                    detailItem.put("price", "0.00");
                    detailItem.put("productiondate", store.getProductiondate());
                    detailItem.put("purchasenum", "");
                    detailItem.put("purchasetotal", "0.00");
                    detailItem.put("purchasingunit", store.getPurchasingunit());
                    detailItem.put("remark", store.getStockitemremark());
                    detailItem.put("reqbatchno", store.getReqbatchno());
                    // sentnum and stockdeliverydetailid come from the order header, so every
                    // detail row carries the same two values.
                    detailItem.put("sentnum", storageOrder.getSentnum());
                    detailItem.put("stockbarcode", store.getStockbarcode());
                    detailItem.put("stockdeliverydetailid", storageOrder.getStockdeliverydetailid());
                    detailItem.put("stockindetailidentity", store.getStockindetailidentity());
                    // This array uses the integer form getStockIntnum, while "stockdetails" above
                    // sends getStockinnum.
                    detailItem.put("stockinnum", "" + store.getStockIntnum());
                    detailItem.put("stockintotal", store.getStocktotal());
                    detailItem.put("stockitembrand", store.getStockitembrand());
                    detailItem.put("stockitemcode", store.getStockitemcode());
                    detailItem.put("stockitemidentity", store.getStockitemidentity());
                    detailItem.put("stockitemmodel", store.getStockitemmodel());
                    detailItem.put("stockitemname", store.getStockitemname());
                    detailItem.put("stockitemspec", store.getStockitemspec());
                    detailItem.put("stockitemtype", store.getStockitemtype());
                    detailItem.put("stockitemuom", store.getStockitemuom());
                    detailItem.put("stockvalidity", store.getStockvalidity());
                    detailItem.put("track", store.getTrack());
                    detailItem.put("uniquecode", store.getUniquecode());
                    detailItem.put("unithex", store.getUnithex());
                    detailArray.put(i, detailItem);
                }
                param.put("detail", detailArray);
            }
            String postJsonDefault = ConnectManager.postJsonDefault(context, ApiInterface.getStoreBaseURL(), param, true, true, true);
            return !TextUtils.isEmpty(postJsonDefault);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Maps the order type onto two codes. Type 6 sends puttype "2" and addtype "4", type 5 sends
     * "1" and "3", and any other type sends both as "". The status is always "2".
     */
    public boolean revokeStockOut(Context context, StorageOrder storageOrder) {
        JSONObject param = new JSONObject();
        try {
            param.put("funcid", 800021);
            param.put("clinicid", UserSession.getCurrentClinic().getClinicid());
            param.put("doctorid", UserSession.getCurrentClinic().getKoalaid());
            if (storageOrder != null) {
                int orderType = storageOrder.getOrderType();
                param.put("stockoutidentity", storageOrder.getStockoutidentity());
                param.put("stockoutdate", storageOrder.getStockoutdate());
                param.put("stockoutstatus", "2");
                param.put("puttype", orderType == 6 ? "2" : orderType == 5 ? "1" : "");
                param.put("stockoutno", storageOrder.getStockoutno());
                param.put("addtype", orderType == 6 ? "4" : orderType == 5 ? "3" : "");
                param.put("stockroomid", storageOrder.getStockroomid());
            }
            String postJsonDefault = ConnectManager.postJsonDefault(context, ApiInterface.getStoreBaseURL(), param, true, true, true);
            return !TextUtils.isEmpty(postJsonDefault);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * @param type 3盘点单，5盘盈入库单，6盘亏出库单
     */
    public boolean revokePanOrder(Context context, int type, StorageOrder storageOrder, ArrayList<StorageBean> stockItemList) {
        // The type selects both the funcid and the body. Type 3 uses the PanBean fields, 5 the
        // stock-in header and rows, and 6 the stock-out header. Any type other than 3 or 6 uses
        // the same funcid as 5, but only 5 with a non-null order adds a body. For example, type 4
        // sends just the funcid and the clinic and doctor ids.
        JSONObject param = new JSONObject();
        try {
            param.put("funcid", type == 3 ? 800026 : type == 6 ? 800029 : 800035);
            param.put("clinicid", UserSession.getCurrentClinic().getClinicid());
            param.put("doctorid", UserSession.getCurrentClinic().getKoalaid());
            if (type == 3) {
                if (storageOrder != null && storageOrder.getPanBean() != null) {
                    PanBean panBean = storageOrder.getPanBean();
                    param.put("inventoryidentity", panBean.getInventoryidentity());
                    param.put("inventorydate", panBean.getInventorydate());
                    param.put("inventorystatus", "2");
                    param.put("inventoryno", panBean.getInventoryno());
                    param.put("stockroomid", storageOrder.getStockroomid());
                }
            } else if (type == 5 && storageOrder != null) {
                param.put("stockinidentity", storageOrder.getStockinidentity());
                param.put("stockinstatus", "2");
                param.put("stockinno", storageOrder.getStockinno());
                param.put("addtype", "6");
                param.put("comefrom", "0");
                JSONObject main = new JSONObject();
                main.put("stockindate", storageOrder.getStockindate());
                main.put("stockinman", storageOrder.getStockinman());
                main.put("stockhandman", storageOrder.getStbackman());
                main.put("stockinidentity", storageOrder.getStockinidentity());
                main.put("stockintotal", storageOrder.getStockintotal());
                main.put("suppierno", storageOrder.getSuppierNo());
                main.put("stsuppier", storageOrder.getStsuppier());
                main.put("stbackman", storageOrder.getStbackman());
                main.put("stockroomid", storageOrder.getStockroomid());
                param.put("main", main);
                // For type 5 the "stockdetails" array is always sent, empty when the list is null.
                // The row unit goes under "ststockuom" here, whereas revokeStockIn uses
                // "stockitemuom".
                JSONArray stockdetailsArray = new JSONArray();
                if (stockItemList != null) {
                    int count = stockItemList.size();
                    for (int i = 0; i < count; i++) {
                        JSONObject stockItem = new JSONObject();
                        StorageBean store = stockItemList.get(i);
                        stockItem.put("stockitemcode", store.getStockitemcode());
                        stockItem.put("stockindetailidentity", store.getStockindetailidentity());
                        stockItem.put("stockdeliverydetailid", "");
                        stockItem.put("stmidentity", store.getStmidentity());
                        stockItem.put("ststockitemidentity", store.getStockitemidentity());
                        stockItem.put("ststockuom", store.getStockitemuom());
                        stockItem.put("enternum", "" + store.getEnternum());
                        stockItem.put("stockinnum", store.getStockinnum());
                        stockItem.put("inprice", store.getInprice());
                        stockItem.put("sentnum", store.getSentnum());
                        stockItem.put("uniquecode", store.getUniquecode());
                        stockItem.put("ststockintotal", store.getStocktotal());
                        stockItem.put("stdstockinremark", store.getStdstockinremark());
                        stockItem.put("enterprice", store.getEnterprice());
                        stockItem.put("stdstockbatch", store.getStdstockbatch());
                        stockItem.put("stdstockvalidity", store.getStockvalidity());
                        stockItem.put("productiondate", store.getProductiondate());
                        stockdetailsArray.put(i, stockItem);
                    }
                }
                param.put("stockdetails", stockdetailsArray);
            } else if (type == 6 && storageOrder != null) {
                param.put("stockoutidentity", storageOrder.getStockoutidentity());
                param.put("stockoutdate", storageOrder.getStockoutdate());
                param.put("stockoutstatus", "2");
                param.put("puttype", "1");
                param.put("stockoutno", storageOrder.getStockoutno());
                // Type 6 uses fixed codes, puttype "1" and addtype "5", whereas revokeStockOut
                // derives its codes from the order's type.
                param.put("addtype", "5");
                param.put("stockroomid", storageOrder.getStockroomid());
            }
            String postJsonDefault = ConnectManager.postJsonDefault(context, ApiInterface.getStoreBaseURL(), param, true, true, true);
            return !TextUtils.isEmpty(postJsonDefault);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * addtype is skipped only for -1, matching auditStockIn, and the deletion flag is sent exactly
     * as the order holds it.
     */
    public boolean deleteStockIn(Context context, StorageOrder storageOrder) {
        JSONObject param = new JSONObject();
        try {
            param.put("funcid", 800012);
            param.put("clinicid", UserSession.getCurrentClinic().getClinicid());
            param.put("doctorid", UserSession.getCurrentClinic().getKoalaid());
            if (storageOrder != null) {
                param.put("stockinidentity", storageOrder.getStockinidentity());
                param.put("stockinman", storageOrder.getStockinman());
                param.put("isdeleted", storageOrder.getIsdeleted());
                if (storageOrder.getAddType() != -1) {
                    param.put("addtype", storageOrder.getAddType());
                }
                param.put("stockinno", storageOrder.getStockinno());
            }
            String postJsonDefault = ConnectManager.postJsonDefault(context, ApiInterface.getStoreBaseURL(), param, true, true, true);
            return !TextUtils.isEmpty(postJsonDefault);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Identifies the order by its out identity and number together with the operator name from
     * getStockoutman.
     */
    public boolean deleteStockOut(Context context, StorageOrder storageOrder) {
        JSONObject param = new JSONObject();
        try {
            param.put("funcid", 800023);
            param.put("clinicid", UserSession.getCurrentClinic().getClinicid());
            param.put("doctorid", UserSession.getCurrentClinic().getKoalaid());
            if (storageOrder != null) {
                param.put("stockoutidentity", storageOrder.getStockoutidentity());
                param.put("stockinman", storageOrder.getStockoutman());
                param.put("stockoutno", storageOrder.getStockoutno());
            }
            String postJsonDefault = ConnectManager.postJsonDefault(context, ApiInterface.getStoreBaseURL(), param, true, true, true);
            return !TextUtils.isEmpty(postJsonDefault);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Needs the PanBean for the inventory number and identity; without it, only the funcid and the
     * clinic and doctor ids are sent.
     */
    public boolean deletePanOrder(Context context, StorageOrder storageOrder) {
        JSONObject param = new JSONObject();
        try {
            param.put("funcid", 800028);
            param.put("clinicid", UserSession.getCurrentClinic().getClinicid());
            param.put("doctorid", UserSession.getCurrentClinic().getKoalaid());
            if (storageOrder != null && storageOrder.getPanBean() != null) {
                PanBean panBean = storageOrder.getPanBean();
                param.put("inventoryno", panBean.getInventoryno());
                param.put("inventoryidentity", panBean.getInventoryidentity());
            }
            String postJsonDefault = ConnectManager.postJsonDefault(context, ApiInterface.getStoreBaseURL(), param, true, true, true);
            return !TextUtils.isEmpty(postJsonDefault);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * @param zero true:屏蔽库存为0的品种
     */
    public ArrayList<StorageBean> searchStockItemsWithTotals(Context context, String pageNo, String pageSize, String stockitemtype, String stockRoomId, boolean zero, String keywords) {
        // Besides returning the page of items, this stores the reply's stock count and amount in
        // stockNum and stockTotal. getStockNum and getStockTotal therefore describe only the
        // latest call. zero is sent as "1" for true and "0" for false, and the type key is left
        // out when the type is empty or null.
        ArrayList<StorageBean> result = new ArrayList<StorageBean>(1);
        JSONObject param = new JSONObject();
        try {
            param.put("funcid", 800002); // 800002
            param.put("pageno", pageNo);
            param.put("pagesize", pageSize);
            param.put("clinicid", UserSession.getCurrentClinic().getClinicid());
            param.put("stockroomid", stockRoomId == null ? "" : stockRoomId);
            // Both fields are cleared before the request, so a failure leaves the getters
            // returning "" rather than stale totals from an earlier search.
            stockTotal = stockNum = "";
            param.put("keyword", keywords == null ? "" : keywords);
            if (!TextUtils.isEmpty(stockitemtype))
                param.put("stockitemtypeid", stockitemtype);
            param.put("iszero", zero ? "1" : "0");
            String postJsonDefault = ConnectManager.postJsonDefault(context, ApiInterface.getStoreBaseURL(), param, true, true, true);
            if (!TextUtils.isEmpty(postJsonDefault)) {
                JSONObject jsonObject = new JSONObject(postJsonDefault);// stocknum:
                // 所有库存总数之和
                // stocktotal:
                // 所有库存总额之和
                stockNum = "" + (int) CommonUtils.parseMoney((jsonObject.optString("stocknum")));
                stockTotal = "" + CommonUtils.parseMoney((jsonObject.optString("stocktotal")));
                JSONArray jsonArray = jsonObject.getJSONArray("records");
                if (jsonArray != null) {
                    int length = jsonArray.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject tempResult = jsonArray.optJSONObject(i);
                        StorageBean item = new StorageBean();
                        item.fromJson(tempResult);
                        result.add(item);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取入库记录
     *
     * @param pageNo        当前页
     * @param pageSize      每页大小
     * @param storageFilter 筛选条件
     * @param stockRoomId   仓库id
     */
    public ArrayList<StorageOrder> listStockInOrders(Context context, String pageNo, String pageSize, StorageFilter storageFilter, String stockRoomId) {
        // Room id is always sent, as "" when null. The other filters are added only when
        // non-empty, and the status only when above 0. The list is never null and stays empty on
        // failure.
        ArrayList<StorageOrder> result = new ArrayList<StorageOrder>(1);
        JSONObject param = new JSONObject();
        try {
            param.put("funcid", 800003); // 800003
            param.put("pageno", pageNo);
            param.put("pagesize", pageSize);
            param.put("stockroomid", stockRoomId == null ? "" : stockRoomId);
            param.put("clinicid", UserSession.getCurrentClinic().getClinicid());
            if (storageFilter != null) {
                if (!TextUtils.isEmpty(storageFilter.getBegintime())) {
                    param.put("begindate", storageFilter.getBegintime());
                }
                if (!TextUtils.isEmpty(storageFilter.getEndtime())) {
                    param.put("enddate", storageFilter.getEndtime());
                }
                if (!TextUtils.isEmpty(storageFilter.getSupplier())) {
                    param.put("stsuppier", storageFilter.getSupplier());
                }
                // A non-null filter must also have a non-null user, because its doctor name is
                // read here to filter by stock-in operator.
                if (!TextUtils.isEmpty(storageFilter.getUser().getDoctorname())) {
                    param.put("stockinman", storageFilter.getUser().getDoctorname());
                }
                int status = storageFilter.getStockinstatus();
                if (status > 0) {
                    param.put("stockinstatus", "" + status);
                }
                if (!TextUtils.isEmpty(storageFilter.getType())) {
                    param.put("stockintype", storageFilter.getType());
                }
            }
            String resultStr = ConnectManager.postJsonDefault(context, ApiInterface.getStoreBaseURL(), param, true, true, true);
            if (!TextUtils.isEmpty(resultStr)) {
                JSONObject jsonObject = new JSONObject(resultStr);
                JSONArray jsonArray = jsonObject.getJSONArray("records");
                if (jsonArray != null) {
                    int length = jsonArray.length();
                    StorageOrder tempItem = null;
                    JSONObject jobject = null;
                    for (int i = 0; i < length; i++) {
                        jobject = jsonArray.optJSONObject(i);
                        tempItem = new StorageOrder();
                        tempItem.fromJson(jobject);
                        result.add(tempItem);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    // 获取全部仓库
    public ArrayList<MyStore> listStores() {
        // Sends the same request as listStoreSelectors but returns every store, enabled or not, as
        // MyStore objects. The list is never null.
        ArrayList<MyStore> result = new ArrayList<MyStore>(1);
        JSONObject param = new JSONObject();
        try {
            param.put("funcid", 800006); // 800006
            param.put("clinicid", UserSession.getCurrentClinic().getClinicid());
            String resultStr = ConnectManager.postJson(appContext, ApiInterface.getStoreBaseURL(), param, false);
            if (resultStr != null) {
                result = new ArrayList<MyStore>(1);
                JSONObject orgObj = new JSONObject(resultStr);
                JSONArray records = orgObj.getJSONArray("records");
                if (records != null) {
                    int length = records.length();
                    for (int i = 0; i < length; i++) {
                        MyStore tmpStore = new MyStore();
                        tmpStore.fromJson(records.optJSONObject(i));
                        result.add(tmpStore);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取商品详情
     *
     * @param type         1-入库,其他-出库
     * @param storageOrder 单据
     */
    public ArrayList<StorageBean> loadOrderDetails(Context context, int type, StorageOrder storageOrder) {
        // Fills the passed order in place: its header fields are parsed from the same reply and
        // its total quantity is set, so callers read the order after the call. A null order is
        // replaced by a local one whose data is discarded, leaving only the returned rows. Type 1
        // loads by stock-in identity, and any other type by stock-out identity.
        ArrayList<StorageBean> result = new ArrayList<StorageBean>(1);
        if (storageOrder == null) {
            storageOrder = new StorageOrder();
        }
        JSONObject param = new JSONObject();
        try {
            param.put("funcid", type == 1 ? 800004 : 800017); // 800004单据流水
            // 800017-仓货明细
            param.put("clinicid", UserSession.getCurrentClinic().getClinicid());
            param.put(type == 1 ? "stockinidentity" : "stockoutidentity", type == 1 ? storageOrder.getStockinidentity() : storageOrder.getStockoutidentity());
            String postJsonDefault = ConnectManager.postJsonDefault(context, ApiInterface.getStoreBaseURL(), param, true, true, true);
            if (!TextUtils.isEmpty(postJsonDefault)) {
                JSONObject jsonObject = new JSONObject(postJsonDefault);
                storageOrder.fromJson(jsonObject);
                JSONArray jsonArray = jsonObject.getJSONArray("records");
                int totalNum = 0;
                if (jsonArray != null) {
                    int length = jsonArray.length();
                    StorageBean item = null;
                    for (int i = 0; i < length; i++) {
                        item = new StorageBean();
                        item.fromJson(jsonArray.optJSONObject(i));
                        // The total quantity is counted in stock units. Stock-in rows add entered
                        // quantity × unit multiple, and other types add out quantity × multiple.
                        // For example, rows of 3 × 12 and 2 × 1 give "38".
                        if (type == 1)
                            totalNum += item.getEnternum() * item.getIntUnithex();
                        else
                            totalNum += item.getIntOutnum() * item.getIntUnithex();
                        result.add(item);
                    }
                }
                // Set only when the reply is non-empty and "records" parses; a failure leaves the
                // order's earlier total unchanged.
                storageOrder.setTottolnum("" + totalNum);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取历史盘点单据列表
     *
     * @param pageNo      当前页
     * @param pageSize    每页大小
     * @param filter      筛选条件
     * @param stockRoomId 仓库id
     */
    public ArrayList<StorageOrder> listPanOrders(Context context, String pageNo, String pageSize, StorageFilter filter, String stockRoomId) {
        // Each row gets a PanBean parsed from the same record and labelled with a fixed pan type.
        // Here the order's status is taken from the bean's inventory status, the reverse of
        // listSurplusPanOrders and listDeficitPanOrders. Room, dates, staff and status filters are
        // each sent only when set, and status only when above 0.
        ArrayList<StorageOrder> result = new ArrayList<StorageOrder>(1);
        JSONObject param = new JSONObject();
        try {
            param.put("funcid", 800024); // 800024
            param.put("pageno", pageNo);
            param.put("pagesize", pageSize);
            param.put("clinicid", UserSession.getCurrentClinic().getClinicid());
            if (!TextUtils.isEmpty(stockRoomId)) {
                param.put("stockroomid", stockRoomId);
            }
            if (filter != null) {
                if (!TextUtils.isEmpty(filter.getBegintime())) {
                    param.put("begindate", filter.getBegintime());
                }
                if (!TextUtils.isEmpty(filter.getEndtime())) {
                    param.put("enddate", filter.getEndtime());
                }
                if (!TextUtils.isEmpty(filter.getNewPanStaff())) {
                    param.put("inventoryman", filter.getNewPanStaff());
                }
                int status = filter.getStockinstatus(); // 0草稿,1已完成
                if (status > 0) {
                    param.put("inventorystatus", status + "");
                }
            }
            String resultStr = ConnectManager.postJsonDefault(context, ApiInterface.getStoreBaseURL(), param, true, true, true);
            if (!TextUtils.isEmpty(resultStr)) {
                JSONObject jsonObject = new JSONObject(resultStr);
                JSONArray jsonArray = jsonObject.getJSONArray("records");
                if (jsonArray != null) {
                    int length = jsonArray.length();
                    StorageOrder tempItem = null;
                    JSONObject jobject = null;
                    for (int i = 0; i < length; i++) {
                        jobject = jsonArray.optJSONObject(i);
                        tempItem = new StorageOrder();
                        PanBean bean = new PanBean();
                        bean.fromJson(jobject);
                        bean.setPantype("库存初盘");
                        tempItem.fromJson(jobject);
                        tempItem.setPanBean(bean);
                        tempItem.setStockStatus(bean.getInventorystatus());
                        result.add(tempItem);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取出库记录
     *
     * @param pageNo   当前页
     * @param pageSize 每页大小
     * @param identity 出库单标识
     * @param filter   筛选条件
     */
    public ArrayList<StorageOrder> listStockOutOrders(Context context, String pageNo, String pageSize, String identity, StorageFilter filter) {
        // Dates, recipient, employer, type and status (above 0) are each sent only when set. The
        // list is never null and stays empty on failure.
        ArrayList<StorageOrder> result = new ArrayList<StorageOrder>(1);
        JSONObject param = new JSONObject();
        try {
            param.put("funcid", 800016); // 800016
            param.put("pageno", pageNo);
            param.put("pagesize", pageSize);
            param.put("clinicid", UserSession.getCurrentClinic().getClinicid());
            if (filter != null) {
                if (!TextUtils.isEmpty(filter.getBegintime())) {
                    param.put("begindate", filter.getBegintime());
                }
                if (!TextUtils.isEmpty(filter.getEndtime())) {
                    param.put("enddate", filter.getEndtime());
                }
                if (!TextUtils.isEmpty(filter.getRecipientman())) {
                    param.put("recipientman", filter.getRecipientman());
                }
                if (!TextUtils.isEmpty(filter.getEmployerman())) {
                    param.put("employerman", filter.getEmployerman());
                }
                // 经办人
                if (!TextUtils.isEmpty(filter.getUser().getDoctorname())) {
                    param.put("stockoutman", filter.getUser().getDoctorname());
                }
                // The identity filter sits inside the filter block, so a call with a null filter
                // sends no identity even when one is given.
                if (!TextUtils.isEmpty(identity)) {
                    param.put("stockoutidentity", identity);
                }
                int status = filter.getStockinstatus(); // 0草稿,1已完成
                if (status > 0) {
                    param.put("stockoutstatus", status + "");
                }
                if (!TextUtils.isEmpty(filter.getType())) {
                    param.put("outtype", filter.getType());
                }
            }
            String resultStr = ConnectManager.postJsonDefault(context, ApiInterface.getStoreBaseURL(), param, true, true, true);
            if (!TextUtils.isEmpty(resultStr)) {
                JSONObject jsonObject = new JSONObject(resultStr);
                JSONArray jsonArray = jsonObject.getJSONArray("records");
                if (jsonArray != null) {
                    int length = jsonArray.length();
                    StorageOrder tempItem = null;
                    for (int i = 0; i < length; i++) {
                        tempItem = new StorageOrder();
                        tempItem.fromJson(jsonArray.optJSONObject(i));
                        result.add(tempItem);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取盘点的出库或盘盈单据的详情
     *
     * @param type 6.盘点出库项目信息，5盘盈入库，3是盘点的
     * @param od   单据
     */
    public ArrayList<StorageBean> loadOrderDetailsWithPan(Context context, int type, StorageOrder od) {
        // The type selects both the funcid and the key. Type 3 reads the inventory identity from
        // the order's PanBean, so such an order must carry one. Type 5 uses the stock-in identity,
        // and any other value uses the stock-out identity with the same funcid as the stock-out
        // case of loadOrderDetails. The order is updated in place, and for type 3 a fresh PanBean
        // from the reply replaces the old one and also sets the order's status.
        ArrayList<StorageBean> list = new ArrayList<StorageBean>(1);
        if (od == null) {
            od = new StorageOrder();
        }
        JSONObject param = new JSONObject();
        try {
            param.put("funcid", type == 3 ? 800025 : type == 5 ? 800034 : 800017);
            param.put("clinicid", UserSession.getCurrentClinic().getClinicid());
            param.put(type == 3 ? "inventoryidentity" : type == 5 ? "stockinidentity" : "stockoutidentity",
                    type == 3 ? od.getPanBean().getInventoryidentity() : type == 5 ? od.getStockinidentity() : od.getStockoutidentity());
            String postJsonDefault = ConnectManager.postJsonDefault(context, ApiInterface.getStoreBaseURL(), param, true, true, true);
            if (!TextUtils.isEmpty(postJsonDefault)) {
                JSONObject jsonObject = new JSONObject(postJsonDefault);
                od.fromJson(jsonObject);
                if (type == 3) {
                    PanBean bean = new PanBean();
                    bean.fromJson(jsonObject);
                    od.setStockStatus(bean.getInventorystatus());
                    od.setPanBean(bean);
                }
                JSONArray jsonArray = jsonObject.getJSONArray("records");
                int totalNum = 0;
                if (jsonArray != null) {
                    int length = jsonArray.length();
                    StorageBean item = null;
                    for (int i = 0; i < length; i++) {
                        item = new StorageBean();
                        // After each row is parsed, type 6 adds out quantity × multiple and type 5
                        // adds entered quantity × multiple. Any other type adds nothing, so type 3
                        // totals "0". For example, type 5 rows of 2 × 10 and 1 × 5 give "25".
                        item.fromJson(jsonArray.optJSONObject(i));
                        // 总数量=出库单位的数量X单位倍率
                        if (type == 6)
                            totalNum += item.getIntOutnum() * item.getIntUnithex();
                            // 总数量=入库单位的数量X单位倍率
                        else if (type == 5)
                            totalNum += item.getEnternum() * item.getIntUnithex();
                        list.add(item);
                    }
                    // The total is written only when "records" parses, so a failed request leaves
                    // the order's previous total in place.
                    od.setTottolnum("" + totalNum);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    // 药库的分类
    public ArrayList<CatogoryItem> listCategories(Context context) {
        // Returns categories sorted by ascending display order, with a fixed first entry inserted
        // at index 0. That entry is added only when the server returned at least one category, so
        // an empty or failed reply gives an empty list. For example, display orders 3, 1 and 2
        // come back as the fixed entry followed by 1, 2 and 3.
        ArrayList<CatogoryItem> result = new ArrayList<CatogoryItem>(1);
        JSONObject param = new JSONObject();
        try {
            param.put("funcid", 800000); // 800000
            param.put("clinicid", UserSession.getCurrentClinic().getClinicid());
            String postJsonDefault = ConnectManager.postJsonDefault(context, ApiInterface.getStoreBaseURL(), param, true, true, true);
            // Only null is screened here. An empty string fails in the JSONObject constructor and
            // ends in the catch with an empty list.
            if (postJsonDefault != null) {
                JSONObject obj = new JSONObject(postJsonDefault);
                JSONArray jsonArray = obj.getJSONArray("records");
                if (jsonArray != null) {
                    CatogoryItem catogoryItem = null;
                    JSONObject tempResult = null;
                    int length = jsonArray.length();
                    for (int i = 0; i < length; i++) {
                        tempResult = jsonArray.optJSONObject(i);
                        catogoryItem = new CatogoryItem();
                        catogoryItem.parseProductCatogaryItem(tempResult);
                        result.add(catogoryItem);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (result.size() > 1) {
            // Subtracting display orders yields ascending order, and ties keep their server order
            // because Collections.sort is stable.
            Collections.sort(result, (lhs, rhs) -> {
                return lhs.getDisplayorder() - rhs.getDisplayorder();
            });
        }
        if (result.size() > 0) {
            result.add(0, new CatogoryItem("全部")); // 在最前面添加"全部"分类
        }
        return result;
    }

    /**
     * 获取盘亏列表
     *
     * @param pageNo      当前页
     * @param pageSize    每页大小
     * @param filter      筛选条件
     * @param stockRoomId 仓库id
     */
    public ArrayList<StorageOrder> listDeficitPanOrders(Context context, String pageNo, String pageSize, StorageFilter filter, String stockRoomId) {
        // Mirrors listSurplusPanOrders on the stock-out side. With a filter, the out type is fixed
        // and the operator name is read from filter.getUser(), which must not be null. Each order
        // gets a PanBean whose status is replaced by the order's stock status, and that status is
        // then copied back to the order.
        ArrayList<StorageOrder> result = new ArrayList<StorageOrder>(1);
        JSONObject param = new JSONObject();
        try {
            param.put("funcid", 800031); // 800031
            param.put("pageno", pageNo);
            param.put("pagesize", pageSize);
            param.put("clinicid", UserSession.getCurrentClinic().getClinicid());
            if (!TextUtils.isEmpty(stockRoomId)) {
                param.put("stockroomid", stockRoomId);
            }
            if (filter != null) {
                if (!TextUtils.isEmpty(filter.getBegintime())) {
                    param.put("begindate", filter.getBegintime());
                }
                if (!TextUtils.isEmpty(filter.getEndtime())) {
                    param.put("enddate", filter.getEndtime());
                }
                param.put("outtype", "盘亏");
                param.put("stockoutman", filter.getUser().getDoctorname());
                int status = filter.getStockinstatus(); // 0草稿,1已完成
                if (status > 0) {
                    param.put("stockoutstatus", status + "");
                }
            }
            String resultStr = ConnectManager.postJsonDefault(context, ApiInterface.getStoreBaseURL(), param, true, true, true);
            if (!TextUtils.isEmpty(resultStr)) {
                JSONObject jsonObject = new JSONObject(resultStr);
                JSONArray jsonArray = jsonObject.getJSONArray("records");
                if (jsonArray != null) {
                    int length = jsonArray.length();
                    StorageOrder tempItem = null;
                    JSONObject jobject = null;
                    for (int i = 0; i < length; i++) {
                        jobject = jsonArray.optJSONObject(i);
                        tempItem = new StorageOrder();
                        PanBean bean = new PanBean();
                        bean.fromJson(jobject);
                        bean.setPantype("复盘盘亏");
                        tempItem.fromJson(jobject);
                        bean.setInventorystatus(tempItem.getStockStatus());
                        tempItem.setPanBean(bean);
                        tempItem.setStockStatus(bean.getInventorystatus());
                        result.add(tempItem);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public StorageBean fetchFirstStockItem(Context context, String keywords) {
        // Uses the same funcid as listStockItems with a fixed first page of 20 and no type filter,
        // then keeps only the first record. Returns null when nothing matches or the request
        // fails.
        StorageBean result = null;
        JSONObject param = new JSONObject();
        try {
            param.put("funcid", 800001); // 800001
            param.put("pageno", "1");
            param.put("pagesize", "20");
            param.put("clinicid", UserSession.getCurrentClinic().getClinicid());
            param.put("keyword", keywords == null ? "" : keywords);
            String postJsonDefault = ConnectManager.postJsonDefault(context, ApiInterface.getStoreBaseURL(), param, true, true, true);
            if (!TextUtils.isEmpty(postJsonDefault)) {
                JSONObject jsonObject = new JSONObject(postJsonDefault);
                JSONArray jsonArray = jsonObject.getJSONArray("records");
                if (jsonArray != null && jsonArray.length() > 0) {
                    final JSONObject tempResult = jsonArray.optJSONObject(0);
                    result = new StorageBean();
                    result.fromJson(tempResult);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns "" before any searchStockItemsWithTotals call, because the field starts null.
     */
    public String getStockNum() {
        return stockNum == null ? "" : stockNum;
    }

    /**
     * Holds the amount string from the latest searchStockItemsWithTotals reply, or "" when none
     * has succeeded.
     */
    public String getStockTotal() {
        return stockTotal == null ? "" : stockTotal;
    }

    // 获取批次选择框list
    public ArrayList<ListSelectorBean> listStockBatchSelectors(String stockItemIdentity) {
        // Posts with the stored appContext. Each batch becomes a selector titled with its batch
        // number and carrying the StorageBatchBean. The list is never null, and the item identity
        // is sent as given, so a null identity drops the key.
        ArrayList<ListSelectorBean> result = new ArrayList<ListSelectorBean>(1);
        JSONObject param = new JSONObject();
        try {
            param.put("funcid", 800019); // 800019
            param.put("clinicid", UserSession.getCurrentClinic().getClinicid());
            param.put("stockitemidentity", stockItemIdentity);
            String tmpStr = ConnectManager.postJson(appContext, ApiInterface.getStoreBaseURL(), param, false);
            if (tmpStr != null) {
                result = new ArrayList<ListSelectorBean>(1);
                JSONObject job = new JSONObject(tmpStr);
                JSONArray jsonArray = job.getJSONArray("records");
                if (jsonArray != null) {// records
                    int length = jsonArray.length();
                    for (int i = 0; i < length; i++) {
                        StorageBatchBean tmpStore = new StorageBatchBean();
                        // job is reused for each element because the array has already been taken
                        // from the reply object, which is no longer needed.
                        job = jsonArray.optJSONObject(i);
                        tmpStore.fromJson(job);
                        ListSelectorBean bean = new ListSelectorBean();
                        bean.setTitle(tmpStore.getStockitembatch());// 批次
                        bean.setItem(tmpStore);
                        result.add(bean);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

}
