/*
 * Lists the available discounts of several kinds in one RecyclerView: coupons and other card types
 * (layout view type 15), member benefits (16) and promotions (17). A row gets a section header
 * inflated into rl_itemcontent when its view type differs from the previous row's, so the data
 * must be grouped by type to get one header per section. bindCoupons and bindRight fill the row
 * according to the bean's concrete class and tag the clickable rl_all with "position&&kind": 2 for
 * a coupon, 3 for another card, 1 for a member benefit and 4 for a promotion. The shared click
 * listener parses that tag and passes position and kind to the outside listener. Disabled items
 * ignore taps and show the view_usable overlay.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.bean.MutilBean;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.Cardtype;
import com.jalraria.doctor.app.bean.CouponList;
import com.jalraria.doctor.app.bean.Festival;
import com.jalraria.doctor.app.bean.Vip;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.recyclerutil.HeaderFooterRecyclerAdapter;
import com.jalraria.doctor.app.utils.recyclerutil.ItemContainerLayout;
import com.jalraria.doctor.app.utils.recyclerutil.MultiViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 可用优惠
 */
public class AvalibleDiscountAdapter extends HeaderFooterRecyclerAdapter<MutilBean> {
    private final LayoutInflater inflater;
    private Context context;
    /**
     * One params object is shared by every header: full width, wrapped height.
     */
    private final RelativeLayout.LayoutParams params_header;
    private AdapterView.OnItemClickListener listener;

    public AvalibleDiscountAdapter(Context context, List<MutilBean> items) {
        super(context, items, -1);
        this.context =  context;
        this.inflater = LayoutInflater.from(context);
        params_header = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    private View.OnClickListener clickListener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String tag = (String) view.getTag();
            // Example: a tag of "3&&2" yields position 3 and kind 2. Any tag without exactly two
            // parts is ignored.
            String[] split = tag.split("&&");
            if (split==null || split.length!=2){
                return;
            }
            int position = Integer.parseInt(split[0]);
            int type = Integer.parseInt(split[1]);
            // Taps on a disabled item are dropped before they reach the listener.
            if (!getData().get(position).isEnable()){
                return;
            }
            if (listener!=null){
                // The parent is null, and the kind is passed in the id argument.
                listener.onItemClick(null,view,position,type);
            }

        }
    };
    @Override
    public void bindData(@NonNull MultiViewHolder holder, int position) {
        // Positions past the end of the data are skipped without binding.
        if (getData().size()<=position)return;
        MutilBean bean = getData().get(position);
        int layoutViewType = bean.getLayoutViewType();
        boolean isShowHeader = true;
        // The first row always gets a header, and later rows get one only where the type changes.
        // For example, types 15, 15, 16 put headers at rows 0 and 2.
        if (position >= 1) {
            MutilBean up_bean = getData().get(position - 1);
            isShowHeader = up_bean.getLayoutViewType() != layoutViewType;
        }
        RelativeLayout rl_itemcontent = (RelativeLayout) holder.findView(R.id.rl_itemcontent);
        View view_enable = holder.findView(R.id.view_usable);//item的enable

        if (rl_itemcontent!= null && rl_itemcontent.getChildCount() > 0) {
            // Clearing removes a header added by an earlier bind of this recycled holder; without
            // it, headers would pile up.
            rl_itemcontent.removeAllViews();
        }
        switch (layoutViewType) {
            case 15:
                // The second argument selects the header label: 2 gives 优惠券, 1 gives 会员权益 and 3
                // gives 促销活动. An unknown view type binds nothing, but the enable overlay is still
                // updated.
                bindHeader(position, 2, isShowHeader, rl_itemcontent);
                bindCoupons(position, holder, bean);
                break;
            case 16:
                bindHeader(position, 1, isShowHeader, rl_itemcontent);
                bindRight(position, holder, bean);
                break;
            case 17:
                bindHeader(position, 3, isShowHeader, rl_itemcontent);
                bindRight(position, holder, bean);
                break;

        }
        view_enable.setVisibility(bean.isEnable() ?View.GONE:View.VISIBLE);
    }

    @Override
    protected ItemContainerLayout getHolderView(Context context, int itemType, View itemView, View itemParent) {
        return new ItemContainerLayout(context, itemType, itemView, itemParent) {
            @Override
            public int getItemLayoutId() {
                return 0;
            }
        };
    }

    private void bindHeader(int position, int viewType, boolean isShowHeader, RelativeLayout rl_itemcontent) {
        if (!isShowHeader) {
            return;
        }
        View headerView = inflater.inflate(R.layout.dialog_ext_item_type, null, false);
        headerView.setLayoutParams(params_header);
        rl_itemcontent.addView(headerView);
        // The divider above the header is hidden only on the first row.
        headerView.findViewById(R.id.view_divider).setVisibility( position==0? View.GONE :View.VISIBLE );
        TextView tv_sort = headerView.findViewById(R.id.tv_sort);
        if (tv_sort!=null){
            String str_sort=(viewType==1)?"会员权益":(viewType==2)?"优惠券": "促销活动";
            tv_sort.setText(str_sort);
        }
    }

    // view_type_coupon 绑定优惠券数据
    private void bindCoupons(int position, MultiViewHolder holder, MutilBean bean) {
        if (bean instanceof CouponList){
            CouponList coupon = (CouponList) bean;
            double discount = coupon.getDiscount();
            int cardtype = coupon.getCardtype();
            String value ="";
            // Types 1 and 3 show the amount itself, with a whole number losing its decimals: 30.0
            // shows "30" and 25.5 shows "25.5". Other types show discount/10, so 80 shows "8",
            // while 85 gives 8.5, which goes through CommonUtils.roundMoneyTwo.
            if (cardtype ==1 || cardtype ==3){//固定金额或者代金券
                int parseInt = (int) discount;
                value =discount - parseInt!=0?discount+"":parseInt+"";
            }else {//折扣
                double v = discount / 10.0;
                int parseInt = (int) v;
                value =v - parseInt!=0?CommonUtils.roundMoneyTwo(v)+"":parseInt+"";
            }
            holder.setText2(R.id.tv_value,value)//金额 折扣率
                    .setText2(R.id.tv_couponname,coupon.getCardname())
                    .setText2(R.id.tv_tag,coupon.getCardtypeStr())
                    .setVisible(R.id.cb_chosed,true)
                    .setVisible(R.id.tv_value,true)
                    .setChecked2(R.id.cb_chosed,coupon.isChecked())
                    .setVisible(R.id.tv_yuan, coupon.getCardtype() != 2)//折扣券 隐藏元文字
                    .setVisible(R.id.tv_zhe, coupon.getCardtype() == 2)//折扣券 显示折文字
                    .setVisible(R.id.tv_tag,!TextUtils.isEmpty(coupon.getCardtypeStr()))//标签
                    .setText2(R.id.tv_youxiaoqi,"有效期："+ coupon.getExpirydate());// 有效期
            holder.setClickListenerWithTag(R.id.rl_all,clickListener,position+"&&2");//tag为 位置&&类型
        }else if (bean instanceof Cardtype){
            Cardtype cardtype = (Cardtype) bean;
            // Other card types have no value to show and always carry the fixed tag 其他卡券.
            holder.setVisible(R.id.tv_value,false)
                    .setText2(R.id.tv_couponname,cardtype.getCardname())
                    .setText2(R.id.tv_tag,"其他卡券")
                    .setVisible(R.id.tv_yuan, false)
                    .setVisible(R.id.tv_zhe, false)
                    .setVisible(R.id.tv_tag,true)
                    .setVisible(R.id.cb_chosed,true)
                    .setChecked2(R.id.cb_chosed,cardtype.isChecked())
                    .setText2(R.id.tv_youxiaoqi,"有效期："+ cardtype.getExpirydate());// 有效期
            holder.setClickListenerWithTag(R.id.rl_all,clickListener,position+"&&3");//tag为 位置&&类型
        }
    }

    //绑定会员权益(vip)与促销活动(festival)数据，使用右侧布局的控件id
    private void bindRight(int position, MultiViewHolder holder, MutilBean bean) {
        if (bean instanceof Vip){
            Vip vip = (Vip) bean;
            // Member benefit rows hide the description text.
            holder.setVisible(R.id.tv_content,false)
                    .setText2(R.id.tv_tittle,vip.getCardname())
                    .setChecked2(R.id.cb_discount_checked,vip.isChecked());
            holder.setClickListenerWithTag(R.id.rl_all,clickListener,position+"&&1");//tag为 位置&&类型
        }else if (bean instanceof Festival){
            Festival festival = (Festival) bean;
            holder.setText2(R.id.tv_tittle,festival.getName());
            int discounttype = festival.getDiscounttype();
            StringBuilder stringBuilder = new StringBuilder();
            // Types 1 and 2 are discounts. Type 1 adds 整单折扣, and type 2 names its limited items
            // only when handlename is non-empty. The rate is appended as a double, so 85 reads
            // "折扣率85.0%；".
            if (discounttype==1 || discounttype==2){//折扣活动
                stringBuilder.append("折扣活动");
                stringBuilder.append("；");
                String handlename = festival.getHandlename();//折扣仅限的项目
                if (discounttype==2 && !TextUtils.isEmpty(handlename)){
                    stringBuilder.append("优惠项目：");
                    stringBuilder.append(handlename);
                    stringBuilder.append("；");
                }else if (discounttype==1){
                    stringBuilder.append("整单折扣；");
                }
                double discount = festival.getDiscount();//折扣率
                if (discount>0){
                    stringBuilder.append("折扣率");
                    stringBuilder.append(discount);
                    stringBuilder.append("%");
                    stringBuilder.append("；");
                }
            }else if (discounttype==0 || discounttype==3){//满减优惠
                stringBuilder.append("满减活动");
                stringBuilder.append("；");
                String handlename = festival.getHandlename();//折扣仅限的项目
                if ( !TextUtils.isEmpty(handlename)){
                    stringBuilder.append("限制项目：");
                    stringBuilder.append(handlename);
                    stringBuilder.append("；");
                }
                double discount = festival.getDiscount();//满减的金额
                String payfee = festival.getPayfee();//满减发起的金额
                if (!TextUtils.isEmpty(payfee) && discount>0){
                    stringBuilder.append("满");
                    stringBuilder.append(payfee);
                    stringBuilder.append("元");
                    stringBuilder.append("减");
                    stringBuilder.append(discount);
                    stringBuilder.append("元");
                    stringBuilder.append("；");
                }
                if (discounttype==3){
                    stringBuilder.append("同一笔消费可触发多次满减减扣");
                }
            }
            // The rules text is appended last, with no separator.
            String rules = festival.getRules();//活动规则
            if (!TextUtils.isEmpty(rules)){
                stringBuilder.append(rules);
            }
            // When nothing was built, tv_content is left untouched.
            if (!TextUtils.isEmpty(stringBuilder.toString())){
                holder.setText2(R.id.tv_content,stringBuilder.toString());
            }
            holder.setChecked2(R.id.cb_discount_checked,festival.isChecked());
            holder.setClickListenerWithTag(R.id.rl_all,clickListener,position+"&&4");//tag为 位置&&类型
        }
    }

    //外界传进来的监听
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listener=listener;
    }

    /**
     * The shared list is replaced in place, and the whole list is redrawn.
     */
    public void updateData(ArrayList<MutilBean> mutilBeens) {
        getData().clear();
        getData().addAll(mutilBeens);
        notifyDataSetChanged();
    }
}
