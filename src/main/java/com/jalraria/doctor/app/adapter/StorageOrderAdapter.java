/*
 * Binds StorageOrder rows for stock records, using the type set by setType to decide which fields
 * of the order or its PanBean fill each row. Types 1 and 2 read status, category, warehouse, date
 * and number directly from the order: inbound fields for 1 and outbound fields for 2. Any other
 * type reads status and category from the PanBean. Type 3 uses the PanBean's date and number and
 * hides the amount, type 4 uses outbound fields, and all other types use inbound fields. The
 * status colour comes from the order in both branches.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.PanBean;
import com.jalraria.doctor.app.bean.StorageOrder;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.recyclerutil.ItemContainerLayout;
import com.jalraria.doctor.app.utils.recyclerutil.HeaderFooterRecyclerAdapter;
import com.jalraria.doctor.app.utils.recyclerutil.MultiViewHolder;

import java.util.List;

/**
 * 查看库存：入库、出库、盘点、默认各种单据
 *
 */

public class StorageOrderAdapter extends HeaderFooterRecyclerAdapter<StorageOrder> {

    /**
     * Stays 0 until setType is called, which selects the PanBean branch with inbound date, number
     * and total.
     */
    private int type;
    private View.OnClickListener mListner;
    private Resources resources;

    public StorageOrderAdapter(Context context, List<StorageOrder> items) {
        super(context, items);
        resources = context.getResources();
    }

    @Override
    public void bindData(MultiViewHolder holder, int position) {
        StorageOrder storageOrder = getData().get(position);
        // Reused in turn for the status text, warehouse name, date and number.
        String intent = "";
        if(type!=1&&type!=2){
            // This branch dereferences the PanBean, so the order must carry one.
            PanBean panBean = storageOrder.getPanBean();
            holder.setTextColor2(R.id.tv_order_type,storageOrder.getOrderStateColor(resources));
            // Status 1 shows the pending-review label. Otherwise type 4 shows stock-out, type 3
            // keeps an empty string and other types show stock-in.
            if(panBean.getInventorystatus() ==1){
                intent = "录单（待审核）";
            }else{
                if(type==4){
                    intent = "已出库";
                }else if(type!=3){
                    intent = "已入库";
                }
            }
            holder.setText2(R.id.tv_order_type,intent)
                    .setText2(R.id.tv_order_category,panBean.getPantype());
            //盘点单仓库名为空时取单据的仓库名
            intent = TextUtils.isEmpty(panBean.getStockname())?storageOrder.getStockname():panBean.getStockname();
            holder.setText2(R.id.tv_goods_sub_2,
                    "仓库："+intent);
            // Example: type 3 shows the PanBean's inventory date, type 4 the order's stock-out
            // date, and type 0 the order's stock-in date.
            intent = type==3?
                    panBean.getInventorydate():
                    (type==4?storageOrder.getStockoutdate():storageOrder.getStockindate());
            holder.setText2(R.id.tv_order_date, intent);
            intent = type==3?
                    panBean.getInventoryno():
                    (type==4?storageOrder.getStockoutno():storageOrder.getStockinno());
            // The amount is hidden for type 3. Otherwise it shows the stock-out total for type 4
            // and the stock-in total for the rest, formatted by CommonUtils.parseMoney.
            holder.setText2(R.id.tv_order_id,intent)
                    .setVisible(R.id.tv_order_send_price,type!=3)
                    .setText2(R.id.tv_order_send_price,""+CommonUtils.parseMoney(type==4?storageOrder.getStockouttotal():storageOrder.getStockintotal())
                            +"");
        }else {
            holder.setTextColor2(R.id.tv_order_type,storageOrder.getOrderStateColor(resources));
            // Here the status comes from the order itself. 1 shows the pending label, and
            // otherwise type 1 shows stock-in and type 2 stock-out.
            if(storageOrder.getStockStatus()==1){
                intent = "录单（待审核）";
            }else{
                if(type==1){
                    intent = "已入库";
                }else if(type==2){
                    intent = "已出库";
                }
            }
            // Type 1 takes every inbound field and type 2 every outbound one.
            holder.setText2(R.id.tv_order_type,intent)
                    .setText2(R.id.tv_order_category, type==1?storageOrder.getStockintype():storageOrder.getOuttype())
                    .setText2(R.id.tv_goods_sub_2,"仓库："+storageOrder.getStockname())
                    .setText2(R.id.tv_order_date,type==1?storageOrder.getStockindate():storageOrder.getStockoutdate())
                    .setText2(R.id.tv_order_id,type==1?storageOrder.getStockinno():storageOrder.getStockoutno());
        }
        // The item listener is attached only when one has been set, and it receives the row
        // position.
        if(mListner!=null){
            holder.setItemClick(mListner,position);
        }
    }

    @Override
    protected ItemContainerLayout getHolderView(Context context, int layoutViewType, View headerView, View footerView) {
        return new ItemContainerLayout(context,layoutViewType, headerView,footerView) {
            @Override
            public int getItemLayoutId() {
                return R.layout.storage_order_item;
            }
        };
    }
    public void setOnItemCLickListener(View.OnClickListener listener){
        this.mListner = listener;
    }
    /**
     * A change affects only rows bound after this call.
     */
    public void setType(int type){
        this.type = type;
    }
}
