/*
 * Binds StorageBean rows for storage search results. The fields shown and the layout depend on an
 * integer type set by setType and a flag set by setIsNewStore. Types 1 and 4 show warehouse and
 * model lines plus the stock quantity, and other types show model and code lines. Type 3 adds
 * minus and plus buttons that change an item's selected count and refresh that row. When newStore
 * is set and type is 1, a different item layout is used and price and total lines are filled. The
 * description text gets a text colour and a background picked from its status wording.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.StorageBean;
import com.jalraria.doctor.app.utils.recyclerutil.ItemContainerLayout;
import com.jalraria.doctor.app.utils.recyclerutil.HeaderFooterRecyclerAdapter;
import com.jalraria.doctor.app.utils.recyclerutil.MultiViewHolder;

import java.util.List;

/**
 * 仓库搜索结果适配器
 *
 */

public class StorageAdapter extends HeaderFooterRecyclerAdapter<StorageBean> {
    /**
     * Stays -1 until setType is called. This matches none of the type checks, so the code and
     * model titles apply and the description, mark and quantity views are hidden.
     */
    private int type = -1;
    private final Resources resources;
    /**
     * Combined with type 1, this selects the new-store layout in getHolderView and the extra price
     * lines in bindData.
     */
    private boolean newStore;

    public StorageAdapter(Context context, List<StorageBean> items) {
        super(context, items);
        resources = context.getResources();
    }

    @Override
    public void bindData(MultiViewHolder holder, int position) {
        StorageBean storageBean = getData().get(position);
        holder.setText2(R.id.tv_goods_name,storageBean.getStockitemname())
                .setText2(R.id.tv_goods_des,storageBean.getDes())
                .setText2(R.id.tv_goods_sub_1,getSub1Tittle(storageBean))
                .setText2(R.id.tv_goods_sub_2, getSub2Tittle(storageBean))
                .setText2(R.id.tv_goods_sub_3, storageBean.getStockinnum()+" "+storageBean.getStockitemuom())
                .setVisible(R.id.tv_goods_des,type==4 && !TextUtils.isEmpty(storageBean.getDes()))
                .setVisible(R.id.img_mark,type==3)
                .setVisible(R.id.tv_goods_sub_3,type==1 || type==4);

        if(newStore && type==1){
            //如果是新建仓库的入库
            holder.setText2(R.id.tv_goods_sub_2_1,"均价：¥"+storageBean.getGoodsprice())
                    .setText2(R.id.tv_goods_sub_3_1,"总价：¥"+storageBean.getGoodstotal())
                    .setText2(R.id.tv_goods_sub_3, "数量："+storageBean.getStockinnum()+" "+storageBean.getStockitemuom());
        }
        // mItemListener and mChildListener belong to the base class. Each is used only when it is
        // non-null.
        if(mItemListener!=null){
            holder.setItemClick(mItemListener,position);
        }
        if(type==3){
            //盘点
            holder.setClickListenerWithTag(R.id.img_subtract, view -> {
                int pos = (int) view.getTag();
                StorageBean data = getData().get(pos);
                // The bean is changed in place. notifyItemChanged then rebinds only that row
                // before the outside listener is told.
                data.setSelectednum(data.getSelectednum() - 1);
                notifyItemChanged(pos);
                if(mChildListener!=null){
                    mChildListener.onClick(view);
                }
        },position).setClickListenerWithTag(R.id.img_add, view -> {
                int pos = (int) view.getTag();
                StorageBean data = getData().get(pos);
                data.setSelectednum(data.getSelectednum() + 1);
                notifyItemChanged(pos);
                if(mChildListener!=null){
                    mChildListener.onClick(view);
                }
            },position).setText2(R.id.tv_goods_num,""+storageBean.getEnternum()) .setVisible(R.id.tv_goods_num,storageBean.getEnternum()>0)
            .setVisible(R.id.img_subtract,storageBean.getEnternum()>0);
        }

        // The helper returns a pair for every description, so a recycled row never keeps another
        // row's colours.
        int[] textAndBackgroundColor = getTextAndBackgroundColor(storageBean.getDes());
        if(textAndBackgroundColor!=null){
            holder.setTextColor2(R.id.tv_goods_des,textAndBackgroundColor[0])
                    .setBackgroundRes(R.id.tv_goods_des,textAndBackgroundColor[1]);
        }
    }

    /**
     * 根据状态描述取文字颜色和背景色资源
     */
    private int[] getTextAndBackgroundColor(String des){
        // Index 0 is a resolved colour value for the text and index 1 is a colour resource id for
        // the background. Empty and unrecognised descriptions both get the default tag colour. For
        // example, "已过期" gives color_FE8484 text on a color_FE8484_10 background.
        int[] tmp = new int[2];
        if(TextUtils.isEmpty(des)){
            tmp = new int[]{resources.getColor(R.color.storage_tag_default),R.color.storage_tag_default};
            return tmp;
        }
        switch (des){
            case "即将过期":
                tmp[0] = resources.getColor(R.color.color_FFA15E);
                tmp[1] = R.color.color_FFA15E_10;
                break;
            case "已过期":
                tmp[0] = resources.getColor(R.color.color_FE8484);
                tmp[1] = R.color.color_FE8484_10;
                break;
            case "库存过少":
                tmp[0] = resources.getColor(R.color.color_FDCB16);
                tmp[1] = R.color.color_FDCB16_10;
                break;
            case "库存过多":
                tmp[0] = resources.getColor(R.color.color_72DC82);
                tmp[1] = R.color.color_72DC82_10;
                break;
            default:
                tmp = new int[]{resources.getColor(R.color.storage_tag_default),R.color.storage_tag_default};
                break;
        }
        return tmp;
    }
    private String getSub2Tittle(StorageBean storageBean) {
        return (type==4||type==1)?
                "仓库："+storageBean.getStockname():
                "型号："+storageBean.getStockitemmodel();
    }

    private String getSub1Tittle(StorageBean storageBean) {
        return (type==4||type==1)?
                "型号："+storageBean.getStockitemmodel():
                "编号："+storageBean.getStockitemcode();
    }

    @Override
    protected ItemContainerLayout getHolderView(Context context, int layoutViewType, View headerView, View footerView) {
        return new ItemContainerLayout(context,layoutViewType, headerView,footerView) {
            @Override
            public int getItemLayoutId() {
                // This choice matches the newStore && type==1 branch in bindData, which fills the
                // extra price views.
                if(newStore && type==1){
                    return R.layout.new_store_merge_storage_search_item;
                }else{
                    return R.layout.storage_merge_search_item;
                }
            }
        };
    }

    public void setIsNewStore(boolean newStore){
        this.newStore = newStore;
    }
    public void setType(int type){
        this.type = type;
    }
}
