/*
 * Shows one member coupon. readIntent takes the clinic, card and customer ids and the isSend flag,
 * initViews binds the views, and loadCoupon fetches the coupon in a RequestTask, by card id alone
 * when isSend is set and otherwise by customer and card id. onCouponLoaded hides the loading
 * indicator and hands a non-null result to showCoupon, which fills the text fields and picks a
 * layout by market type. It feeds DiscountInfo lists to one or two DiscountInfoAdapter instances,
 * and each adapter's mode sets how each row's value is written.
 */
package com.jalraria.doctor.app.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.api.MemberApi2;
import com.jalraria.doctor.app.bean.DiscountInfo;
import com.jalraria.doctor.app.bean.MemberCoupon;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.view.FillListView;
import com.jalraria.doctor.task.RequestTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员优惠券详情
 */
public class MemberDiscountCouponDetailActivity extends BaseActivity {

    private String clinicId;
    private boolean isSend;
    private String marketCardId;
    // 优惠券类型
    private int couponType;
    private String customerId;
    private View projectSection;
    private View bottomBar;
    private FillListView giftList;
    private TextView expiryView;
    private TextView conditionView;
    private TextView createDateView;
    private View normalSection;
    private View giftSection;
    private TextView cardTypeView;
    private TextView discountView;
    private FillListView itemList;
    private FillListView projectList;

    private void readIntent() {
        clinicId = getIntent().getStringExtra("clinicid");
        // Besides choosing the lookup, isSend hides the bottom bar and makes every row show the
        // raw discount text.
        isSend = getIntent().getBooleanExtra("isSend", false);
        marketCardId = getIntent().getStringExtra("marketcardid");
        couponType = getIntent().getIntExtra("coupontype", 2);
        customerId = getIntent().getStringExtra("customerid");
    }

    private void initViews() {
        initTitleBar();
        titleBar.titleView.setText("优惠券详情");

        projectSection = findViewOf(R.id.section_project);
        bottomBar = findViewOf(R.id.bar_opt_bottom);
        normalSection = findViewOf(R.id.section_normal);
        giftSection = findViewOf(R.id.section_provide);

        cardTypeView = (TextView) findViewOf(R.id.txt_cardtype);
        discountView = (TextView) findViewOf(R.id.txt_discount);
        createDateView = (TextView) findViewOf(R.id.txt_createDate);
        expiryView = (TextView) findViewOf(R.id.txt_expiry);
        conditionView = (TextView) findViewOf(R.id.txt_condition);

        itemList = (FillListView) findViewOf(R.id.list_items);
        projectList = (FillListView) findViewOf(R.id.list_project);
        giftList = (FillListView) findViewOf(R.id.list_gift);
        bottomBar.setVisibility(isSend ? View.GONE : View.VISIBLE);
    }

    private void onCouponLoaded(int code, Object result) {
        // The indicator is dismissed before the null check, so a null result leaves the labels
        // empty without any message.
        dismissLoading();
        if (result != null) {
            showCoupon((MemberCoupon) result);
        }
    }

    private void showCoupon(MemberCoupon c) {
        cardTypeView.setText(c.getCardtype());
        discountView.setText(c.getDiscountInfo());
        createDateView.setText(c.getCreatedate());
        expiryView.setText(c.getExpiry());
        conditionView.setText(c.getCondition());

        // Market type 0 shows the project and gift sections in mode 1, replaces the discount line
        // with the card name, and splits the items by type 1 and type 2; any other type shows all
        // items in the normal section in mode 2.
        if (c.getMarkettype() == 0) {
            normalSection.setVisibility(View.GONE);
            giftSection.setVisibility(View.VISIBLE);
            projectSection.setVisibility(View.VISIBLE);

            discountView.setText(c.getCardname());
            // An adapter already set on the list is reused, and addItems appends to the rows it
            // already holds.
            DiscountInfoAdapter projectAdapter = getListAdapter(projectList);
            if (projectAdapter == null) {
                projectAdapter = new DiscountInfoAdapter(context);
                projectList.setAdapter(projectAdapter);
            }
            projectAdapter.setMode(1);
            projectAdapter.addItems(c.getItemsByType(1));

            DiscountInfoAdapter giftAdapter = getListAdapter(giftList);
            if (giftAdapter == null) {
                giftAdapter = new DiscountInfoAdapter(context);
                giftList.setAdapter(giftAdapter);
            }
            giftAdapter.setMode(1);
            giftAdapter.addItems(c.getItemsByType(2));
        } else {
            normalSection.setVisibility(View.VISIBLE);
            giftSection.setVisibility(View.GONE);
            projectSection.setVisibility(View.GONE);

            DiscountInfoAdapter itemAdapter = getListAdapter(itemList);
            if (itemAdapter == null) {
                itemAdapter = new DiscountInfoAdapter(context);
                itemList.setAdapter(itemAdapter);
            }
            itemAdapter.setMode(2);
            itemAdapter.addItems(c.getItems());
        }
    }

    /**
     * Returns null for a null list or a list without an adapter; the cast assumes any adapter set
     * on these lists is a DiscountInfoAdapter.
     */
    public DiscountInfoAdapter getListAdapter(FillListView list) {
        if (list == null) {
            return null;
        }
        return (DiscountInfoAdapter) list.getAdapter();
    }

    public void loadCoupon() {
        showLoading("正在加载中");

        // Request code 0 is not checked, because this callback only forwards to onCouponLoaded.
        new RequestTask(context, 0
                , new ResponseResultInterface() {

            @Override
            public void OnResponseResults(int requestCode, Object result) {
                onCouponLoaded(requestCode, result);
            }
        }) {
            @Override
            public Object executeRunnableRequestData() {
                MemberCoupon disCard;

                // A sent coupon is looked up without a customer id.
                if (isSend) {
                    disCard = MemberApi2.getMemberCouponByCardId(
                            context, clinicId, marketCardId);
                } else {
                    disCard = MemberApi2.getMemberCoupon(
                            context, clinicId, customerId, marketCardId);
                }

                return disCard;
            }
        };

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_membercard_info);

        readIntent();
        initViews();
        loadCoupon();
    }

    private class DiscountInfoAdapter extends BaseAdapter {

        private Context context;
        private List<DiscountInfo> items = new ArrayList<>();
        /**
         * Mode 1 adds a label to each value; mode 2 shows gift amounts alone and leaves other
         * values as given.
         */
        private int mode;

        public DiscountInfoAdapter(Context context) {
            this.context = context;
        }

        public void setMode(int m) {
            mode = m;
        }

        public void addItems(List<DiscountInfo> list) {
            // A null or empty list changes nothing and triggers no redraw.
            if (list == null || list.size() <= 0) {
                return;
            }
            items.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder stored in their tag, so each row layout is
            // inflated only once.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.view_mt_card_info_item, null, false);
                holder.titleView = (TextView) convertView.findViewById(R.id.txt_cardname);
                holder.valueView = (TextView) convertView.findViewById(R.id.txt_cardprice);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            DiscountInfo item = items.get(position);
            holder.titleView.setText(item.getHandname());

            String info = item.getDiscount();
            // When isSend is false, a positive gift amount replaces the discount: in mode 1 it is
            // prefixed with 项目金额 for project type 1 and 减免金额 otherwise, and in mode 2 it stands
            // alone; with no gift amount, mode 1 turns a discount of 85 into 折扣率85%.
            if (!isSend) {
                if (item.getGiftamount() > 0) {
                    String subInfo = "";
                    if (mode == 1) {
                        subInfo = (item.getPrjtype() == 1) ? "项目金额" : "减免金额";
                    }
                    info = subInfo + item.getGiftamount();
                } else if (mode == 1) {
                    info = "折扣率" + info + "%";
                }
            }

            // A value left as 0 is shown as a dash.
            holder.valueView.setText("0".equals(info) ? "-" : info);
            return convertView;
        }

        private class ViewHolder {
            private TextView titleView;
            private TextView valueView;
        }
    }
}
