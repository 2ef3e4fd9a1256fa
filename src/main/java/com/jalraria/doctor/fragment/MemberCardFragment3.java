/*
 * Shows one member card's details: balances and totals, discount items, gifts, applicable clinics,
 * exchange-rate rules and VIP marks, with pull-to-refresh. The card and customer id come from the
 * fragment arguments in onCreateView. onActivityCreated starts a request to refresh the card and
 * also binds the passed card straight away. The response handler ignores the returned object and
 * rebinds from the same card field. New data therefore shows only if loadMemberCardRights writes
 * into the card it was handed. bindData creates each list adapter on first use and afterwards only
 * replaces its contents.
 */
package com.jalraria.doctor.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.api.MemberApi2;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.bean.MembersCardBean;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.view.FillListView;
import com.jalraria.doctor.task.RequestTask;

import java.util.ArrayList;
import java.util.List;

public class MemberCardFragment3 extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, ResponseResultInterface {
    /**
     * Captured in onCreateView and used for the request task and the loader call. The adapters
     * instead inflate rows with the inherited context field.
     */
    private Context activityContext;
    private TextView balanceView, cashView, consumptionView, bonusView, chargeView, integrationView, dueDateView;
    private TextView customerView;
    private FillListView handleListView, giftListView, rateListView, clinicListView, vipListView;

    /**
     * Deserialized from the "membercard_item" argument. bindData reads every field from it, so it
     * must be set before onActivityCreated.
     */
    private MembersCardBean card;
    private String customerId;
    private ClinicAdapter clinicAdapter;
    private RateAdapter rateAdapter, vipAdapter;
    /**
     * Holds the label of the last rate line built in bindData. Its length tells RateAdapter where
     * the highlighted part of each row begins.
     */
    private String ratePrefix = "";
    private HandleAdapter handleAdapter;
    private GiftAdapter giftAdapter;
    private SwipeRefreshLayout refreshLayout;

    public MemberCardFragment3() {
    }

    /**
     * Looks up every view once. This is also where the swipe listener that calls onRefresh is
     * attached.
     */
    private void initViews(View view) {
        balanceView = view.findViewById(R.id.tv_info_balance);
        chargeView = view.findViewById(R.id.tv_cumulative_consumption);
        consumptionView = view.findViewById(R.id.tv_cumulative_charge);
        cashView = view.findViewById(R.id.tv_info_cash);
        bonusView = view.findViewById(R.id.tv_info_bonus);
        customerView = view.findViewById(R.id.mcp_info_client);
        integrationView = view.findViewById(R.id.tv_info_integration);
        dueDateView = view.findViewById(R.id.tv_info_due_date);
        handleListView = view.findViewById(R.id.handle_listView);
        giftListView = view.findViewById(R.id.gift_listView);
        rateListView = view.findViewById(R.id.rate_listView);
        clinicListView = view.findViewById(R.id.clinic_listView);
        vipListView = view.findViewById(R.id.vip_rate_listView);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_green_light,
                android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light);
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * Fills all views from card. It runs both before and after the network response, so each
     * adapter setter replaces its list rather than appending to it.
     */
    private void bindData() {
        //基本信息
        balanceView.setText(CommonUtils.formatMoneyString(card.getBalance()));
        cashView.setText(CommonUtils.formatMoneyString(card.getCash()));
        consumptionView.setText(CommonUtils.formatMoneyString(card.getCumulative_consumption()));
        bonusView.setText(CommonUtils.formatMoneyString(card.getBonus()));
        chargeView.setText(CommonUtils.formatMoneyString(card.getCumulative_charge()));
        integrationView.setText(CommonUtils.formatMoneyString(card.getIntergration()));
        customerView.setText(card.getCustomer().getName());
        // A null due date means the card never expires, and the fixed no-expiry label is shown.
        if (card.getDue_date() == null) {
            dueDateView.setText("永久有效");
        } else {
            dueDateView.setText(CommonUtils.formatSlashDate(card.getDue_date()));
        }

        //处置优惠
        if (handleAdapter == null) {
            handleAdapter = new HandleAdapter();
            handleListView.setAdapter(handleAdapter);
        }
        handleAdapter.setHandles(card.getHandleitemList());

        //赠品优惠
        if (giftAdapter == null) {
            giftAdapter = new GiftAdapter();
            giftListView.setAdapter(giftAdapter);
        }
        giftAdapter.setGifts(card.getGiftitemList());

        //适用诊所
        if (clinicAdapter == null) {
            clinicAdapter = new ClinicAdapter();
            clinicListView.setAdapter(clinicAdapter);
        }
        clinicAdapter.setClinics(card.getApplyClinicList());

        //收费规则
        if (rateAdapter == null) {
            rateAdapter = new RateAdapter();
            rateListView.setAdapter(rateAdapter);
        }
        // Reset on each bind so a label from an earlier bind does not carry over.
        ratePrefix = "";
        List<String> rates = new ArrayList<>();
        // The money-to-points line is listed only when getIstrans() is 1 and a ratio is present.
        // The points-to-money line needs only its ratio. Each line reads as label, ratio, then
        // ":1".
        if (card.getIstrans() == 1) {
            if (!TextUtils.isEmpty(card.getMoneytointegral())) {
                ratePrefix += "消费金额兑换积分比例为 ";
                rates.add(ratePrefix + card.getMoneytointegral() + ":1");
            }
        }
        if (!TextUtils.isEmpty(card.getIntegraltomoney())) {
            ratePrefix = "消费积分兑换费用比例为 ";
            rates.add(ratePrefix + card.getIntegraltomoney() + ":1");
        }
        // One offset serves all rows: the length of whichever label was assigned last. With both
        // lines present, the points-to-money label length applies to both rows.
        rateAdapter.setHighlight(ratePrefix.length());
        rateAdapter.setRates(rates);

        // The VIP list reuses RateAdapter but never gets setHighlight. Its highlight stays -1, so
        // its rows are plain text.
        if (vipAdapter == null) {
            vipAdapter = new RateAdapter();
            vipListView.setAdapter(vipAdapter);
        }
        vipAdapter.setRates(card.getVipmarkList());
    }

    /**
     * Message type 0. The current clinic supplies the clinic and dental ids, customerId and the
     * card identity pick the card, and card itself is passed in for the loader.
     */
    private void requestData() {
        new RequestTask(activityContext, 0, this) {
            @Override
            public Object executeRunnableRequestData() {
                return MemberApi2.loadMemberCardRights(activityContext, UserSession.getCurrentClinic().getClinicid(), UserSession.getCurrentClinic().getDentalid(),
                        customerId, card.getIdentity(), card);
            }
        };
    }

    @Override
    public void OnResponseResults(int messageType, Object result) {
        // Stops the spinner whether the request came from a swipe or from onActivityCreated, then
        // redisplays card.
        refreshLayout.setRefreshing(false);

        bindData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The request starts first, but bindData does not wait for it: it fills the screen at once
        // from the card that came in the arguments.
        requestData();
        bindData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        activityContext = getActivity();
        View view = inflater.inflate(R.layout.m11_fragment_member_card_info3,
                container, false);

        // getArguments() must have been set; with no bundle, the next line throws.
        Bundle bundle = getArguments();
        card = (MembersCardBean) bundle.getSerializable("membercard_item");
        customerId = bundle.getString("customerid");

        initViews(view);
        return view;
    }

    @Override
    public void onRefresh() {
        requestData();
    }

    /**
     * Lists applicable clinics. A null list from the card becomes an empty one.
     */
    private class ClinicAdapter extends BaseAdapter {
        List<ClinicInfo> clinics = new ArrayList<>();

        private void setClinics(List<ClinicInfo> clinics) {
            this.clinics.clear();
            if (clinics != null)
                this.clinics.addAll(clinics);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return clinics.size();
        }

        @Override
        public Object getItem(int position) {
            return clinics.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ClinicHolder holder;
            // Holder pattern: on first use a row is inflated and its child views are cached in the
            // tag, and recycled rows reuse them. Rows are inflated with a null parent.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.m11_item_clinic_list, null);
                holder = new ClinicHolder();
                holder.nameView = convertView.findViewById(R.id.price_service_name);
                holder.addressView = convertView.findViewById(R.id.price_service_time);
                holder.dividerView = convertView.findViewById(R.id.item_divider);

                convertView.setTag(holder);
            } else {
                holder = (ClinicHolder) convertView.getTag();
            }

            ClinicInfo clinic = clinics.get(position);
            holder.nameView.setText(clinic.getName());
            holder.addressView.setText(clinic.getAddress());
            // The first row hides the divider. It is set in both branches because a recycled row
            // keeps its last setting.
            if (position == 0)
                holder.dividerView.setVisibility(View.GONE);
            else
                holder.dividerView.setVisibility(View.VISIBLE);

            return convertView;
        }

        class ClinicHolder {
            TextView nameView, addressView;
            View dividerView;
        }
    }

    /**
     * Lists gifts; gift.type decides how a row is filled.
     */
    private class GiftAdapter extends BaseAdapter {
        List<MembersCardBean.Giftitem> gifts = new ArrayList<>();

        private void setGifts(List<MembersCardBean.Giftitem> gifts) {
            this.gifts.clear();
            if (gifts != null)
                this.gifts.addAll(gifts);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return gifts.size();
        }

        @Override
        public Object getItem(int position) {
            return gifts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GiftHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.m11_item_member_gift_info, null);
                holder = new GiftHolder();
                holder.titleView = convertView.findViewById(R.id.tv_member_gift_title);
                holder.countView = convertView.findViewById(R.id.tv_member_gift_count);
                holder.validityView = convertView.findViewById(R.id.tv_member_validity);
                holder.statusView = convertView.findViewById(R.id.tv_member_status);

                convertView.setTag(holder);
            } else {
                holder = (GiftHolder) convertView.getTag();
            }

            MembersCardBean.Giftitem gift = gifts.get(position);
            // Types 0 to 2 show one title holding the amount and hide the other three views. Type
            // 3 shows the item name, the count and the validity. Any other type leaves the
            // recycled row's earlier texts and visibility unchanged.
            switch (gift.type) {
                case 0://优惠券
                    holder.titleView.setText(gift.allnum + "张优惠券");
                    holder.countView.setVisibility(View.GONE);
                    holder.validityView.setVisibility(View.GONE);
                    holder.statusView.setVisibility(View.GONE);
                    break;
                case 1://赠送积分
                    holder.titleView.setText(gift.presentintegral + "积分");
                    holder.countView.setVisibility(View.GONE);
                    holder.validityView.setVisibility(View.GONE);
                    holder.statusView.setVisibility(View.GONE);
                    break;
                case 2://赠送金额
                    holder.titleView.setText(gift.giftamount + "元金额");
                    holder.countView.setVisibility(View.GONE);
                    holder.validityView.setVisibility(View.GONE);
                    holder.statusView.setVisibility(View.GONE);
                    break;
                case 3://赠送次卡
                    holder.titleView.setText(gift.handname);
                    holder.countView.setText("×" + gift.giftcount);
                    // An empty end date or "0000-00-00" counts as no expiry.
                    if (TextUtils.isEmpty(gift.enddate) || gift.enddate.equals("0000-00-00")) {
                        holder.validityView.setText("永久有效");
                    } else {
                        holder.validityView.setText("有效期至" + gift.enddate);
                    }
                    // Status 0 hides the badge. Status 1 shows the used-up label in orange_warn,
                    // and status 2 shows the expired label in grey_text3.
                    switch (gift.status) {
                        case 0:
                            holder.statusView.setVisibility(View.GONE);
                            break;
                        case 1:
                            holder.statusView.setText("已用完");
                            holder.statusView.setTextColor(getResources().getColor(R.color.orange_warn));
                            holder.statusView.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            holder.statusView.setText("已过期");
                            holder.statusView.setTextColor(getResources().getColor(R.color.grey_text3));
                            holder.statusView.setVisibility(View.VISIBLE);
                            break;
                    }

                    // Set back to visible because a recycled row may come from a type 0 to 2 gift
                    // that hid them.
                    holder.countView.setVisibility(View.VISIBLE);
                    holder.validityView.setVisibility(View.VISIBLE);
                    break;
            }

            return convertView;
        }

        class GiftHolder {
            TextView titleView, countView, validityView, statusView;
        }
    }

    /**
     * Lists discount items. Each row has a discount figure, a name, a validity line and a status
     * icon.
     */
    private class HandleAdapter extends BaseAdapter {
        List<MembersCardBean.Handleitem> handles = new ArrayList<>();

        private void setHandles(List<MembersCardBean.Handleitem> handles) {
            this.handles.clear();
            if (handles != null)
                this.handles.addAll(handles);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return handles.size();
        }

        @Override
        public Object getItem(int position) {
            return handles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HandleHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.m11_item_discount_info, null);
                holder = new HandleHolder();
                holder.discountView = convertView.findViewById(R.id.tv_handle_discount);
                holder.nameView = convertView.findViewById(R.id.tv_handle_name);
                holder.validityView = convertView.findViewById(R.id.tv_member_validity);
                holder.iconView = convertView.findViewById(R.id.expired_icon);
                holder.dividerView = convertView.findViewById(R.id.view_divider);

                convertView.setTag(holder);
            } else {
                holder = (HandleHolder) convertView.getTag();
            }

            MembersCardBean.Handleitem handle = handles.get(position);
            holder.nameView.setText(handle.handname);
            // The divider is hidden only on the first row when there is more than one row. A
            // single row keeps it.
            if (position == 0 && (getCount() != 1))
                holder.dividerView.setVisibility(View.GONE);
            else holder.dividerView.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(handle.enddate) || handle.enddate.equals("0000-00-00")) {
                holder.validityView.setText("永久有效");
            } else {
                holder.validityView.setText("有效期至" + handle.enddate);
            }
            // Status sets the discount and name colors: 0 is green with no icon, 1 is orange with
            // the consume icon, 2 is grey with the expired icon. Both colors are set every time so
            // recycled rows lose their old colors.
            switch (handle.status) {
                case 0:
                    holder.iconView.setVisibility(View.GONE);
                    holder.discountView.setTextColor(getResources().getColor(R.color.green_function_button));
                    holder.nameView.setTextColor(getResources().getColor(R.color.green_function_button));
                    break;
                case 1:
                    holder.iconView.setImageResource(R.drawable.consume_icon);
                    holder.discountView.setTextColor(getResources().getColor(R.color.orange_warn));
                    holder.nameView.setTextColor(getResources().getColor(R.color.orange_warn));
                    holder.iconView.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    holder.iconView.setImageResource(R.drawable.expired_icon);
                    holder.discountView.setTextColor(getResources().getColor(R.color.grey_text3));
                    holder.nameView.setTextColor(getResources().getColor(R.color.grey_text3));
                    holder.iconView.setVisibility(View.VISIBLE);
                    break;
            }
            // Example: a giftdiscount of 8.5 gives "8.5折". The last character, the unit, gets
            // discount_font_size and the digits before it get discount_mark_size.
            SpannableString str = new SpannableString(handle.giftdiscount + "折");
            //设置字体大小 false表示单位是px
            str.setSpan(new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.discount_font_size), false), str.length() - 1, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            str.setSpan(new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.discount_mark_size), false), 0, str.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.discountView.setText(str);

            return convertView;
        }

        class HandleHolder {
            TextView discountView, nameView, validityView;
            ImageView iconView;
            View dividerView;
        }
    }

    /**
     * Shows string rows. When highlight is set, CommonUtils.colorSpan is given that offset and the
     * row length, so everything after the label is colored.
     */
    private class RateAdapter extends BaseAdapter {
        List<String> rates = new ArrayList<>();
        /**
         * -1 means no highlight; any other value is a character offset into each row.
         */
        int highlight = -1;

        private void setRates(List<String> rates) {
            this.rates.clear();
            if (rates != null)
                this.rates.addAll(rates);
            notifyDataSetChanged();
        }

        public void setHighlight(int length) {
            this.highlight = length;
        }

        @Override
        public int getCount() {
            return rates.size();
        }

        @Override
        public Object getItem(int position) {
            return rates.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RateHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.m11_item_rule_list, null);
                holder = new RateHolder();
                holder.textView = convertView.findViewById(R.id.tv_member_gift_title);

                convertView.setTag(holder);
            } else {
                holder = (RateHolder) convertView.getTag();
            }

            String rate = rates.get(position);
            // Example: with a 10-character label and highlight 10, the row "label text 10:1" has
            // the range 10 to its end colored #00c5b5, which covers the ratio. Empty or null rows
            // skip the span.
            if (highlight != -1 && rate != null && rate.length() > 0) {
                SpannableString str = CommonUtils.colorSpan("#00c5b5", highlight, rate.length(), rate);
                holder.textView.setText(str);
            } else {
                // A null row is shown as empty text.
                if (TextUtils.isEmpty(rate))
                    rate = "";
                holder.textView.setText(rate);
            }

            return convertView;
        }

        class RateHolder {
            TextView textView;
        }
    }
}
