/*
 * Lists stock movement records, one row each, with the record type and date and a signed quantity
 * shown in the color the bean supplies. Rows report clicks to mItemListener with their position.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.view.View;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.StorageRecordBean;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.recyclerutil.ItemContainerLayout;
import com.jalraria.doctor.app.utils.recyclerutil.HeaderFooterRecyclerAdapter;
import com.jalraria.doctor.app.utils.recyclerutil.MultiViewHolder;

import java.util.List;

/**
 * 库存记录适配器
 */

public class StorageRecordAdapter extends HeaderFooterRecyclerAdapter<StorageRecordBean>{

    public StorageRecordAdapter(Context context,List<StorageRecordBean> mData) {
        super(context,mData);
    }

    /**
     * Reads the in quantity for input records and the out quantity otherwise, parsed by
     * CommonUtils.parseMoney. Zero gives empty text. Input gets a plus sign, output a minus sign,
     * anything else none; for example, a parsed 3.0 on an output record shows "-3.0".
     */
    private String getNum(StorageRecordBean sb){
        double nums = CommonUtils.parseMoney(sb.isInput() ? sb.getInnum() : sb.getOutnum());
        if (nums == 0){
            return "";
        }
        return (sb.isInput() ? "+" : (sb.isOutput() ? "-" : ""))+nums;
    }

    @Override
    public void bindData(final MultiViewHolder holder, int position) {
        StorageRecordBean sb  = getData().get(position);
        // The whole row is clickable only when an item listener has been set, and it carries the
        // row position.
        if (mItemListener != null){
            holder.setItemClick(mItemListener,position);
        }
        holder.setTextColor2(R.id.type_name,sb.getTextClor())
                .setTextColor2(R.id.num,sb.getTextClor())
                .setText2(R.id.type_name,sb.getDatatype())
                .setText2(R.id.date,sb.getUpdatedate())
                .setText2(R.id.num,getNum(sb));
    }

    @Override
    protected ItemContainerLayout getHolderView(Context context, int position, View content, View footerView) {
        return new ItemContainerLayout(context,position,content,footerView) {
            @Override
            public int getItemLayoutId() {
                return R.layout.item_storage_record_new;
            }
        };
    }
}
