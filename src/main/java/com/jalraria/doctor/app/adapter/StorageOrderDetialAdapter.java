/*
 * Binds a stock order's detail screen into a RecyclerView: one header describing the order, one
 * row per StorageBean line item, and a footer with a save button. The integer type picks which
 * header branch runs and which quantity and price fields each row shows, while getOrderType lets a
 * separate orderType override type for the date and number titles and the cost choice. setType,
 * setOrderType, isEdite and setHeaderData should all run before the header binds, because
 * bindHeaderData reads the StorageOrder held in detail and the stocknum worked out from type when
 * setHeaderData ran. Clicks go to the inherited mChildListener, tagged with the row position for
 * item controls or -1 for header and footer controls; whole-row clicks go to mItemListener.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.PanBean;
import com.jalraria.doctor.app.bean.StorageBean;
import com.jalraria.doctor.app.bean.StorageOrder;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.recyclerutil.ItemContainerLayout;
import com.jalraria.doctor.app.utils.recyclerutil.HeaderFooterRecyclerAdapter;
import com.jalraria.doctor.app.utils.recyclerutil.MultiViewHolder;

import java.util.List;

/**
 * 库存详情适配器
 */

public class StorageOrderDetialAdapter extends HeaderFooterRecyclerAdapter<StorageBean>{

    private Context mContext;
    /**
     * When true, the header and rows switch to edit mode: editable rows are shown, read-only rows
     * are hidden and extra click listeners are attached. Set through isEdite(boolean).
     */
    private boolean isEdite;  //可否编辑
    /**
     * Codes 3 to 7 bind the header through initAddStorageHolder, 1 and 2 through setTittle, and 8
     * to 10 through the stocktaking branches of bindHeaderData; any other value leaves the header
     * text unbound.
     */
    private int type = 1;  // 1 入库 2 出库 3 入库 4 退领 5 领用 6 退货 7 冲销
                        // 8 初盘 9 盘盈 10 盘亏
    private int orderType = -1;
    /**
     * Header quantity text: the order's out quantity for types 2 and 10, its in quantity for 1 and
     * 9, and empty for the rest; it is fixed when setHeaderData runs.
     */
    private String stocknum;
    /**
     * Shown in the delivery_num row of the type 2 header.
     */
    private String claimno;
    private StorageOrder detail;
    /**
     * Holds the order's cost total with a yen sign in front; setTittle uses it only when
     * getOrderType is 3 or 4.
     */
    private String costtotal;

    public StorageOrderDetialAdapter(Context mContext, List<StorageBean> mData) {
        super(mContext, mData);
        this.mContext = mContext;
    }

    /***
     * 返回日期标题
     */
    private String getDateTittle() {
        // Maps getOrderType, not type, to the date label, so setType(3) with setOrderType(2) gives
        // the out-stock date label; codes 1 and 3 share a label and unknown codes give an empty
        // string.
        String tittle = "";
        switch (getOrderType()) {
            case 1:
            case 3://入库
                tittle = "入库日期";
                break;
            case 2:
                tittle = "出库日期";
                break;
            case 4:
                tittle = "退领日期";
                break;
            case 5:
                tittle = "领用日期";
                break;
            case 6:
                tittle = "退货日期";
                break;
            case 7:
                tittle = "冲销日期";
                break;
            case 8:
                tittle = "初盘日期";
                break;
            case 9:
                tittle = "盘盈日期";
                break;
            case 10:
                tittle = "盘亏日期";
                break;
        }
        return tittle;
    }

    /**
     * 返回单号标题
     */
    private String getNumberTittle() {
        // Same code mapping as getDateTittle but for the order-number label, so a new code has to
        // be added to both switches.
        String tittle = "";
        switch (getOrderType()) {
            case 1:
            case 3:
                tittle = "入库单号";
                break;
            case 2:
                tittle = "出库单号";
                break;
            case 4:
                tittle = "退领单号";
                break;
            case 5:
                tittle = "领用单号";
                break;
            case 6:
                tittle = "退货单号";
                break;
            case 7:
                tittle = "冲销单号";
                break;
            case 8:
                tittle = "初盘单号";
                break;
            case 9:
                tittle = "盘盈单号";
                break;
            case 10:
                tittle = "盘亏单号";
                break;
        }
        return tittle;
    }

    /**
     * Chooses the quantity field by type group: inbound codes 1, 3, 4 and 9 read getEnternum;
     * outbound codes 2, 5, 6, 7 and 10, and any unknown code, read getOutnum; code 8 reads the
     * book quantity from getStockinnum. For example, type 4 shows the enter-quantity label
     * followed by sb.getEnternum().
     */
    private String getStockNum(StorageBean sb) {
        String num = "";
        switch (type) {
            case 1:
            case 3:
            case 4:
            case 9:
                num = "进货数量：" + sb.getEnternum();
                break;
            case 2:
            case 5:
            case 6:
            case 7:
            case 10:
                num = "出库数量：" + sb.getOutnum();
                break;
            case 8:
                num = "账面数量：" + sb.getStockinnum();
                break;
            default:
                num = "出库数量：" + sb.getOutnum();
        }
        return num;
    }

    /**
     * Uses the same grouping as getStockNum. Type 8 shows the actual counted quantity in the price
     * slot instead of a price, and an unknown type shows a fixed zero price without reading the
     * bean.
     */
    private String getStockPrice(StorageBean sb) {
        String num = "";
        switch (type) {
            case 1:
            case 3:
            case 4:
            case 9:
                num = "进货单价：¥ " + sb.getEnterprice();
                break;
            case 2:
            case 5:
            case 6:
            case 7:
            case 10:
                num = "出库单价：¥ " + sb.getOutprice();
                break;
            case 8:
                num = "实际数量：" + sb.getInventoryIntnum();
                break;
            default:
                num = "出库单价：¥ 0.00";
        }
        return num;
    }

    /**
     * Header for building an order of types 3 to 7; detail has to be set by setHeaderData first.
     * Types up to 4 read the stock-in fields of detail and higher types read the stock-out fields.
     */
    private void initAddStorageHolder(final MultiViewHolder holder) {
        holder
                .setText2(R.id.storage_note, type <= 4 ? detail.getStockinno() : detail.getStockoutno())
                .setText2(R.id.store_in_type, type <= 4 ? detail.getStockintype() : detail.getOuttype())
                .setText2(R.id.store_in_date, type <= 4 ? detail.getStockindate() : detail.getStockoutdate())
                .setText2(R.id.warehouse_admin, type <= 4 ? detail.getStockinman() : detail.getStockoutman())
                .setText2(R.id.claim_users, detail.getStbackman())
                .setText2(R.id.stock_supplier, detail.getStsuppier())
                .setText2(R.id.add_stock_name, detail.getStockname())
                .setText2(R.id.result_admin, detail.getEmployerman())
                .setVisible(R.id.apply_num, type == 3 || type == 4)
                .setVisible(R.id.claim_user, type == 5)
                .setVisible(R.id.more_claim_user, type == 5)
                .setVisible(R.id.list_item,getData().size() > 0);
        // Only 3 and 4 count as stock-in for the labels here, so types 5 to 7 get stock-out labels
        // and show the stock_house_user row.
        boolean isAdd = type == 3 || type == 4;
        holder
                .setText2(R.id.type, getNumberTittle())
                .setText2(R.id.in_out_type, isAdd ? "入库类型" : "出库类型")
                .setText2(R.id.in_out_date, getDateTittle())
                .setText2(R.id.tv_stotk, isAdd ? "入库人*" : "出库人*")
                .setVisible(R.id.stock_house_user,!isAdd)
                .setText2(R.id.add_stock_info_name, detail.getStockname())
        .setVisible(R.id.dynamic,type != 4 && type != 5 && type != 7);
        // Header controls carry tag -1 so the shared listener can tell them apart from item
        // controls, which carry their adapter position.
        if (mChildListener != null){
            holder
                    .setClickListenerWithTag(R.id.goods_details,mChildListener,-1)
                    .setClickListenerWithTag(R.id.stock_details,mChildListener,-1)
                    .setClickListenerWithTag(R.id.scanner_btn,mChildListener,-1)
                    .setClickListenerWithTag(R.id.dynamic,mChildListener,-1)
                    .setClickListenerWithTag(R.id.apply_num,mChildListener,-1)
                    .setClickListenerWithTag(R.id.stock_house_user,mChildListener,-1);
            // the rows that AddStorageActivity tells apart by id
            for (int id : new int[] {R.id.rela_date, R.id.rela_supllier, R.id.rela_storages, R.id.rela_storage_staff, R.id.rela_order_out_store, R.id.rela_handle_staff, R.id.rela_order_recipent, R.id.linear_add_goods})
                holder.setClickListenerWithTag(id, mChildListener, -1);
        }
        // The claim_user row is clickable only for type 5, the same case in which it is made
        // visible above.
        if (mChildListener != null && type == 5){
            holder.setClickListenerWithTag(R.id.claim_user,mChildListener,-1);
        }
    }

    /**
     * Header for viewing an existing order of type 1 or 2. Type 1 fills the rows from the stock-in
     * fields. Type 2 relabels the same row ids for stock-out data, and both branches switch row
     * visibility on isEdite.
     */
    private void setTittle(MultiViewHolder holder) {
        if (type == 1 && detail != null) {
            holder
                    .setText2(R.id.num_type, getNumberTittle())
                    .setText2(R.id.date_type, getDateTittle())
                    .setText2(R.id.stock_num, detail.getStockinno())
                    .setText2(R.id.delivery_num, detail.getDeliveryno())
                    .setText2(R.id.purchase_num, detail.getPurchaseno())
                    .setText2(R.id.stock_date, detail.getStockindate())
                    .setText2(R.id.stock_type, detail.getStockintype())
                    .setText2(R.id.supplier_name, detail.getStsuppier())
                    .setText2(R.id.out_stock_admin_name, detail.getStockinman())
                    .setText2(R.id.stock_name, detail.getStockname())
                    .setText2(R.id.stock_info_name, stocknum != null ? stocknum : "")
                    .setText2(R.id.total_cost, "¥ " + detail.getStockintotal())
                    .setText2(R.id.state, detail.getOlderStateStr())
                    .setTextColor2(R.id.state, detail.getOrderStateColor(mContext.getResources()))
                    .setText2(R.id.confirm_name, detail.getStbackman())
                    .setVisible(R.id.add_record_layout, type == 3)
                    .setVisible(R.id.back_reason, isEdite)
                    .setVisible(R.id.back_reason_line, isEdite)
                    .setVisible(R.id.return_date, isEdite)
                    .setVisible(R.id.return_date_line, isEdite)
                    .setVisible(R.id.return_date_layout, isEdite)
                    .setVisible(R.id.out_stock_type, !isEdite)
                    .setVisible(R.id.out_stock_type_layout, !isEdite)
                    .setVisible(R.id.supplier, !isEdite)
                    .setVisible(R.id.supplier_line, !isEdite)
                    .setVisible(R.id.stock_name_layout, !isEdite)
                    .setVisible(R.id.back_stock_reason_layout, !isEdite)
                    .setVisible(R.id.in_stock_date_layout, !isEdite);
            // In edit mode the type, number, apply and reason rows become clickable, all tagged
            // -1.
            if (isEdite) {
                holder
                        .setClickListenerWithTag(R.id.in_out_type_layout, mChildListener, -1)
                        .setClickListenerWithTag(R.id.order_num_type_layout, mChildListener, -1)
                        .setClickListenerWithTag(R.id.apply_stock_layout, mChildListener, -1)
                        .setClickListenerWithTag(R.id.back_reason_layout, mChildListener, -1);
                //退领
                if ("退领".equals(detail.getStockintype())) {
                    // A returned-from-use stock-in hides the return-date row again after the chain
                    // above showed it and leaves add_record_layout without a listener; other
                    // stock-in types make add_record_layout clickable.
                    holder.setVisible(R.id.return_date_layout, false);
                } else {
                    holder.setClickListenerWithTag(R.id.add_record_layout, mChildListener, -1);
                }
            }
        } else if (type == 2) {//出库
            // The type 2 header reuses type 1's row ids with other meanings. Further down,
            // delivery_num shows claimno, purchase_num the out date, stock_date the out type and
            // stock_type the supplier.
            holder.setText2(R.id.num_type, getNumberTittle())
                    .setText2(R.id.order_num_type, "申领单号")
                    .setText2(R.id.stock_house_tv, getDateTittle())
                    .setText2(R.id.date_type, "出库类型")
                    .setText2(R.id.supplier_tv, "供应商")
                    .setText2(R.id.stock_man_tv, "出库人")
                    .setText2(R.id.stock_out_stock, "出库仓库")
                    .setText2(R.id.num_tv, "数量")
                    .setText2(R.id.payment_tv, "成本总金额")
                    .setText2(R.id.state_tv, "单据状态")
                    .setText2(R.id.confirm_name_tv, "经手人")
                    .setTextColor2(R.id.state, detail.getOrderStateColor(mContext.getResources()))
                    .setText2(R.id.back_stock_reason_tv, "领用人")
                    .setVisible(R.id.out_stock_type, !isEdite)
                    .setVisible(R.id.back_stock_reason_layout, !isEdite)
                    .setVisible(R.id.claim_user_layout, !isEdite)
                    .setVisible(R.id.order_num_type_layout, !isEdite)
                    .setVisible(R.id.supplier, !isEdite)
                    .setVisible(R.id.supplier_line, !isEdite)
                    .setVisible(R.id.stock_name_layout, !isEdite)
                    .setVisible(R.id.in_stock_date_layout, !isEdite)
                    .setVisible(R.id.affair_no, isEdite)
                    .setVisible(R.id.back_reason_line, isEdite)
                    .setVisible(R.id.return_date_line, isEdite);
            if (isEdite) {
                holder.setClickListenerWithTag(R.id.out_stock_type_layout, mChildListener, -1)
                        .setClickListenerWithTag(R.id.apply_stock_layout, mChildListener, -1)
                        .setClickListenerWithTag(R.id.in_out_type_layout, mChildListener, -1)
                        .setClickListenerWithTag(R.id.claim_user_layout, mChildListener, -1);
            }
            if (detail != null) {
                String outputtype = detail.getOuttype();
                if (isEdite) {
                    // The 冲销入库 check is already implied by the 退货 test, so in edit mode only 退货
                    // orders get a clickable back_stock_reason_layout.
                    if (!"冲销入库".equals(outputtype)) {
                        if ("退货".equals(outputtype)) {
                            holder.setClickListenerWithTag(R.id.back_stock_reason_layout, mChildListener, -1);
                        }
                    }
                }
                // The cost total uses costtotal when getOrderType is 3 or 4 and getStockouttotal
                // otherwise, and both pass through CommonUtils.parseMoney.
                holder
                        .setText2(R.id.stock_num, detail.getStockoutno())
                        .setVisible(R.id.claim_no_line, isEdite && !"冲销入库".equals(outputtype) && "退货".equals(outputtype))
                        .setVisible(R.id.affair_no_line, isEdite && "退货".equals(outputtype))
                        .setText2(R.id.delivery_num, claimno)
                        .setText2(R.id.purchase_num, detail.getStockoutdate())
                        .setText2(R.id.stock_date, detail.getOuttype())
                        .setText2(R.id.stock_type, detail.getStsuppier())
                        .setText2(R.id.employer_name, detail.getEmployerman())
                        .setText2(R.id.out_stock_admin_name, detail.getStockoutman())
                        .setText2(R.id.stock_name, detail.getStockname())
                        .setText2(R.id.stock_info_name, stocknum != null ? stocknum : "")
                        .setText2(R.id.total_cost, "¥ " + CommonUtils.parseMoney(getOrderType() == 3 || getOrderType() == 4 ? costtotal : detail.getStockouttotal()))
                        .setText2(R.id.state, detail.getOlderStateStr())
                        .setText2(R.id.confirm_name, detail.getStbackman());
                // For prescription or retail outflows, the affair and return rows follow edit
                // mode, but claim_no_line and affair_no_line are forced hidden. These later calls
                // win over the visibility set just above.
                if ("处方".equals(outputtype) || "零售".equals(outputtype)) {
                    holder
                            .setVisible(R.id.affair_no, isEdite)
                            .setVisible(R.id.affair_no_line, isEdite)
                            .setVisible(R.id.back_reason_line, isEdite)
                            .setVisible(R.id.return_date, isEdite)
                            .setVisible(R.id.return_date_line, isEdite)
                            .setVisible(R.id.claim_no_line, false)
                            .setVisible(R.id.affair_no_line, false);
                }
            }
        }
        // in edit mode, the rows that StorageOrderDetialActivity tells apart by id
        for (int id : new int[] {R.id.tv_handler, R.id.tv_time, R.id.tv_stockin_man, R.id.tv_stock_houser, R.id.tv_supplier, R.id.tv_receiver, R.id.tv_out_time, R.id.tv_out_supplier})
            if (isEdite && mChildListener != null) holder.setClickListenerWithTag(id, mChildListener, -1);
    }

    @Override
    public void bindData(MultiViewHolder holder, int position) {
        // isStorage is true only for type 2 rows whose output type is prescription or retail, and
        // those rows hide their delete button.
        StorageBean sb = getData().get(position);
        boolean isStorage = type == 2 && ("处方".equals(sb.getOutputtype()) || "零售".equals(sb.getOutputtype()));
        //出库或编辑状态
        boolean isEditStatus = isEdite && (type == 1 || type == 2) || (type >= 3 && type <= 7);

        // isEditStatus holds for types 1 and 2 in edit mode and for types 3 to 7 in every mode,
        // because && binds tighter than ||. For example, type 5 not editing gives true, type 1 not
        // editing gives false and type 8 gives false. It swaps stock_info_layout for
        // stock_item_r_layout.
        holder
                .setText2(R.id.storage_record, sb.getStockitemname())
                .setText2(R.id.item_stock_code, "编号：" + sb.getStockitemcode())
                .setText2(R.id.item_stock_model, "型号：" + sb.getStockitemmodel())
                .setText2(R.id.sell_num, getStockNum(sb))
                .setVisible(R.id.goods_delete, !isStorage)
        .setVisible(R.id.stock_info_layout,isEditStatus)
        .setVisible(R.id.stock_item_r_layout,!isEditStatus)
                .setText2(R.id.selling_price, getStockPrice(sb));

        // The two listener branches depend on opposite values of isEditStatus, so a row gets
        // either position-tagged delete and detail buttons or a whole-row click, never both.
        if (mChildListener != null && isEditStatus) {
            holder.setClickListenerWithTag(R.id.goods_delete, mChildListener, position);
            //进入详情
            holder.setClickListenerWithTag(R.id.stock_info_detail,mChildListener,position);
        }
        if (mItemListener != null && !isEditStatus) {
            //进入详情
            holder.setItemClick(mItemListener,position);
        }
    }

    @Override
    public void bindFooterData(MultiViewHolder holder, int position) {
        // The save button carries tag -1 like the other header and footer controls.
        if (mChildListener != null) {
            holder.setClickListenerWithTag(R.id.save_stock, mChildListener, -1);
        }
    }

    /**
     * Dispatch order matters: types 3 to 7 are tested first, then 1 and 2, then 8, then 9 and 10,
     * and any other type binds nothing.
     */
    @Override
    public void bindHeaderData(MultiViewHolder holder) {
        //添加入库或出库
        if (type >= 3 && type <= 7) {
            initAddStorageHolder(holder);
        } else {
            if (type == 1 || type == 2) {
                setTittle(holder);
                // These calls run after setTittle and override it. For type 1, add_record_layout
                // is shown and back_stock_reason_layout hidden; for type 2 it is the other way
                // round, whatever edit mode set. The remark comes from the in or out remark by
                // type.
                holder
                        .setText2(R.id.ok_name, detail.getConfirmstaff())
                        .setText2(R.id.result_time, detail.getUpdateTime())
                        .setText2(R.id.repertory_note, type == 1 ? detail.getStockinremark() : detail.getStockoutremark())
                        .setVisible(R.id.back_stock_reason_layout, type == 2)
                        .setVisible(R.id.add_record_layout, type == 1);
            } else {
                // Stocktaking header. The labels and state always bind, but the order fields come
                // from PanBean only when it is present; otherwise those rows are left untouched.
                if (type == 8) {
                    //初盘
                    holder
                            .setText2(R.id.num_type, getNumberTittle())
                            .setText2(R.id.order_num_type, getDateTittle())
                            .setText2(R.id.stock_house_tv, "盘点仓库")
                            .setText2(R.id.date_type, "初盘人员")
                            .setVisible(R.id.claim_user_layout, false)
                            .setVisible(R.id.add_record_layout, false)
                            .setVisible(R.id.apply_stock_layout, false)
                            .setVisible(R.id.order_num_type_layout, false)
                            .setText2(R.id.state_tv, "单据状态")
                            .setText2(R.id.confirm_name_tv, "确认人")
                            .setVisible(R.id.supplier, false)
                            .setVisible(R.id.supplier_line, false)
                            .setVisible(R.id.confirm_man_layout, false)
                            .setVisible(R.id.back_stock_reason_layout, false)
                            .setTextColor2(R.id.state, detail.getOrderStateColor(mContext.getResources()))
                            .setText2(R.id.state, detail.getOlderStateStr())
                            .setText2(R.id.result_time, detail.getUpdateTime());
                    if (detail.getPanBean() != null) {
                        PanBean panBean = detail.getPanBean();
                        holder
                                .setText2(R.id.stock_num, panBean.getInventoryno())
                                .setText2(R.id.delivery_num, panBean.getInventorydate())
                                .setText2(R.id.purchase_num, panBean.getStockname())
                                .setText2(R.id.stock_date, panBean.getInventoryman())
                                .setText2(R.id.repertory_note, panBean.getInventoryremark())
                                .setText2(R.id.confirm_name, panBean.getConfirmman());
                    }
                } else if (type == 9 || type == 10) {
                    //盘盈9 盘亏10
                    holder
                            .setText2(R.id.num_type, getNumberTittle())
                            .setText2(R.id.order_num_type, getDateTittle())
                            .setText2(R.id.stock_house_tv, type == 9 ? "入库仓库" : "出库仓库")
                            .setText2(R.id.date_type, type == 9 ? "盘盈人" : "出库人")
                            .setText2(R.id.supplier_tv, "经手人")
                            .setVisible(R.id.claim_user_layout, type == 10)
                            .setVisible(R.id.add_record_layout, false)
                            .setVisible(R.id.apply_stock_layout, false)
                            .setVisible(R.id.order_num_type_layout, false)
                            .setText2(R.id.state_tv, "单据状态")
                            .setText2(R.id.confirm_name_tv, "审核人")
                            .setVisible(R.id.confirm_man_layout, false)
                            .setVisible(R.id.back_stock_reason_layout, false)
                            .setTextColor2(R.id.state,
                                    detail.getOrderStateColor(mContext.getResources()))
                            .setText2(R.id.state, detail.getOlderStateStr())
                            .setText2(R.id.result_time, detail.getUpdateTime());
                    // The values come from detail rather than PanBean, but are still written only
                    // when getPanBean is non-null.
                    if (detail.getPanBean() != null) {
                        // Type 9 totals the stock-in amount and type 10 the stock-out amount; the
                        // double from parseMoney is turned into text by string concatenation.
                        String actual = CommonUtils.parseMoney(type == 9 ? detail.getStockintotal() : detail.getStockouttotal())+"";
                        if (TextUtils.isEmpty(actual)){
                            actual = "0.00";
                        }
                        holder
                                .setText2(R.id.stock_num, type == 9 ? detail.getStockinno() : detail.getStockoutno())
                                .setText2(R.id.delivery_num, type == 9 ? detail.getStockindate() : detail.getStockoutdate())
                                .setText2(R.id.purchase_num, detail.getStockname())
                                .setText2(R.id.stock_date, type == 9 ? detail.getStockinman() : detail.getStockoutman())
                                .setText2(R.id.stock_type, detail.getStbackman())
                                .setText2(R.id.repertory_note, type == 9 ? detail.getStockinremark() : detail.getStockoutremark())
                                .setText2(R.id.stock_info_name, stocknum != null ? stocknum : "")
                                .setText2(R.id.total_cost, "¥ " + actual)
                                .setText2(R.id.confirm_name, detail.getConfirmstaff());
                    }
                }
            }
        }
    }

    @Override
    protected ItemContainerLayout getHolderView(Context context, int position, View content, View footerView) {
        // Each holder container uses item_storage_detail_record as its item layout.
        return new ItemContainerLayout(context,position,content,footerView) {
            @Override
            public int getItemLayoutId() {
                return R.layout.item_storage_detail_record;
            }
        };
    }

    /**
     * Example: with orderType left at -1 and type 5 this returns 5; after setOrderType(3) it
     * returns 3 whatever type is.
     */
    public int getOrderType() {
        return orderType == -1 ? type : orderType;
    }

    public void isEdite(boolean isEdite) {
        this.isEdite = isEdite;
    }

    /**
     * Call after setType: stocknum is worked out from the current type and is not recomputed
     * later. detail must be non-null, because its getters are called at once.
     */
    public void setHeaderData(StorageOrder detail) {
        this.detail = detail;
        this.claimno = detail.getClaimno();
        stocknum = (type == 10 || type == 2) ? this.detail.getStockoutnum() : (type == 9 || type == 1 ? this.detail.getStockinnum() : "");
        costtotal = "\u00a5"+this.detail.getCosttotal();
    }

    /**
     * Changes only the titles and the cost choice; it does not recompute stocknum or costtotal.
     */
    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    /**
     * Does not recompute stocknum, so calling it after setHeaderData leaves the header quantity
     * based on the old type.
     */
    public void setType(int type) {
        this.type = type;
    }
}
