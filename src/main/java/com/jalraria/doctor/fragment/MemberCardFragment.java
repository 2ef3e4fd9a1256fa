/*
 * Shows the rights of one member card, fetched by MemberApi2.getMemberCardRights using the card
 * number, member number, card type and cache flag that newInstance stores in the arguments.
 * onCreateView binds the views, gives each section its own adapter and starts loadData, and
 * onRefresh repeats that request. showData copies each part of the returned MembersCardBean into
 * its adapter or text view and hides each section that has nothing to show. It shows the empty
 * layout only when every section is hidden. Three inner adapters render the rows: CardItemAdapter
 * for handle and gift items, StringAdapter for plain text lines and ClinicAdapter for clinics.
 */
package com.jalraria.doctor.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.api.MemberApi2;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.bean.MembersCardBean;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.view.FillListView;
import com.jalraria.doctor.app.view.RefreshLayout3;
import com.jalraria.doctor.task.RequestTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员卡权益
 */
public class MemberCardFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Argument keys used by both newInstance and onCreate. Note that param2 holds cardType and
     * param3 holds memberNo, which is not the order of newInstance's parameters.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "param4";
    private String cardNo;
    private String cardType;
    private String memberNo;
    private boolean useCache;

    private RefreshLayout3 refreshLayout;
    private View emptyLayout;
    private FillListView handleListView;
    private FillListView fullGiftListView;
    private FillListView scoreRightListView;
    private FillListView giftItemListView;
    private FillListView exchangeRateListView;
    private FillListView clinicListView;
    private FillListView vipMarkListView;

    private CardItemAdapter handleAdapter;
    private CardItemAdapter giftItemAdapter;
    private StringAdapter vipMarkAdapter;
    private StringAdapter exchangeRateAdapter;
    private StringAdapter fullGiftAdapter;
    private StringAdapter scoreRightAdapter;
    private ClinicAdapter clinicAdapter;

    private TextView giftAmountText;
    private TextView presentIntegralText;

    private View vipLayout;
    private View scoreRightLayout;
    private View handleLayout;
    private View fullGiftLayout;
    private View couponLayout;
    private View giftLayout;
    private View clinicLayout;

    public MemberCardFragment() {
        // Required empty public constructor
    }


    /**
     * The fragment should be built through this method so that onCreate finds all four values; a
     * bare constructor leaves the strings null and useCache false.
     */
    public static MemberCardFragment newInstance(String cardNo, String memberNo, String cardType,boolean useCach) {
        MemberCardFragment fragment = new MemberCardFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, cardNo);
        args.putString(ARG_PARAM2, cardType);
        args.putString(ARG_PARAM3, memberNo);
        args.putBoolean(ARG_PARAM4, useCach);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, all four fields keep their defaults and the request runs with null
        // identifiers.
        if (getArguments() != null) {
            cardNo = getArguments().getString(ARG_PARAM1);
            cardType = getArguments().getString(ARG_PARAM2);
            memberNo = getArguments().getString(ARG_PARAM3);
            useCache = getArguments().getBoolean(ARG_PARAM4);
        }
    }

    /**初始化布局控件视图*/
    private void initViews(View view) {
        refreshLayout = (RefreshLayout3) view.findViewById(R.id.refreshLayout_fmmcr);

        handleListView = (FillListView) view.findViewById(R.id.handleListView_fl);
        fullGiftListView = (FillListView) view.findViewById(R.id.fullGiftListView_flv);
        scoreRightListView = (FillListView) view.findViewById(R.id.scoreRightListView_flv);
        exchangeRateListView = (FillListView) view.findViewById(R.id.exchangeRateListView_flv);
        clinicListView = (FillListView) view.findViewById(R.id.clinicListView_flv);
        giftItemListView = (FillListView) view.findViewById(R.id.giftItemListView_flv);
        vipMarkListView = (FillListView) view.findViewById(R.id.vipMarkListView_flv);

        giftAmountText = (TextView) view.findViewById(R.id.giftAmountText_tv);
        presentIntegralText = (TextView) view.findViewById(R.id.presentIntegralText_tv);

        emptyLayout = view.findViewById(R.id.emptyLayout_c);
        scoreRightLayout = view.findViewById(R.id.scoreRightLayout_v);
        handleLayout = view.findViewById(R.id.handleLayout_v);
        vipLayout = view.findViewById(R.id.vipLayout_v);
        fullGiftLayout = view.findViewById(R.id.fullGiftLayout_v);
        couponLayout = view.findViewById(R.id.couponLayout_v);
        giftLayout = view.findViewById(R.id.giftLayout_v);
        clinicLayout = view.findViewById(R.id.clinicLayout_v);

        // true marks the handle list, whose rows hide an all-digit type text in bindItem. The
        // gift list passes false and shows it.
        handleAdapter = new CardItemAdapter(true);
        handleListView.setAdapter(handleAdapter);
        exchangeRateAdapter = new StringAdapter();
        scoreRightAdapter = new StringAdapter();
        fullGiftAdapter = new StringAdapter();
        clinicAdapter = new ClinicAdapter();
        fullGiftListView.setAdapter(fullGiftAdapter);
        scoreRightListView.setAdapter(scoreRightAdapter);
        clinicListView.setAdapter(clinicAdapter);
        exchangeRateListView.setAdapter(exchangeRateAdapter);
        vipMarkAdapter = new StringAdapter();
        vipMarkListView.setAdapter(vipMarkAdapter);
        giftItemAdapter = new CardItemAdapter(false);
        giftItemListView.setAdapter(giftItemAdapter);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_green_light, android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light);
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * The spinner is stopped whether or not data arrived. A null result changes no section, so the
     * previous content stays on screen.
     */
    private void showData(int action, Object result) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (result != null) {
            MembersCardBean bean = (MembersCardBean) result;

            // The handle list and, below, the gift list share CardItemAdapter; each setter
            // replaces that adapter's items.
            handleAdapter.setHandleItems(bean.getHandleitemList());
            //积分兑换比例
            List<String> CoupongList = new ArrayList<String>();
            // Both exchange lines need istrans equal to 1 and a non-empty ratio string, and each
            // ends with the ratio followed by ":1". For example, a moneytointegral of "10" gives a
            // line ending in "10:1".
            if (1 == bean.getIstrans() && !TextUtils.isEmpty(bean.getMoneytointegral())) {
                CoupongList.add("\u6d88\u8d39\u91d1\u989d\u5151\u6362\u79ef\u5206\u6bd4\u4f8b\u4e3a " + bean.getMoneytointegral() + ":1");
            }
            if (bean.getIstrans() == 1 && !TextUtils.isEmpty(bean.getIntegraltomoney())) {
                CoupongList.add("\u6d88\u8d39\u79ef\u5206\u5151\u6362\u8d39\u7528\u6bd4\u4f8b\u4e3a " + bean.getIntegraltomoney() + ":1");
            }
            // When neither line applies, the adapter keeps its earlier rows, but couponLayout is
            // hidden on the next line, so they are not seen.
            if (CoupongList.size() > 0) {
                exchangeRateAdapter.setData(CoupongList);
            }
            couponLayout.setVisibility(CoupongList.size() > 0 ? View.VISIBLE : View.GONE);
            fullGiftAdapter.setData(bean.getFullGiftList());
            clinicAdapter.setData(bean.getClinicList());
            giftItemAdapter.setGiftItems(bean.getGiftitemList());
            vipMarkAdapter.setData(bean.getVipmarkList());
            scoreRightAdapter.setData(bean.getScoreRightList());
            giftAmountText.setText("\u8d60\u9001\u91d1\u989d " + bean.getGiftamount() + "\u5143");
            presentIntegralText.setText("\u8d60\u9001\u79ef\u5206 " + bean.getPresentintegral());
            // These visibility checks call size() directly, so they rely on the bean returning
            // non-null lists.
            scoreRightLayout.setVisibility(bean.getScoreRightList().size() > 0 ? View.VISIBLE : View.GONE);
            handleLayout.setVisibility(bean.getHandleitemList().size() > 0 ? View.VISIBLE : View.GONE);
            vipLayout.setVisibility(bean.getVipmarkList().size() > 0 ? View.VISIBLE : View.GONE);
            //是否有赠送内容
            boolean bGift = true;
            // The gift section is hidden only when all three are true: the numeric gift amount is
            // not above zero, the gift points are not above zero and there are no gift items.
            if (bean.getDoubleGiftamount() <= 0 && bean.getPresentintegral() <= 0 && bean.getGiftitemList().size() <= 0) {
                bGift = false;
            }
            giftLayout.setVisibility(bGift ? View.VISIBLE : View.GONE);
            fullGiftLayout.setVisibility(bean.getFullGiftList().size() > 0 ? View.VISIBLE : View.GONE);
            clinicLayout.setVisibility(bean.getClinicList().size() > 0 ? View.VISIBLE : View.GONE);
            // The amount text is hidden by its string value being empty, while the points text is
            // hidden by its value being 0.
            giftAmountText.setVisibility(TextUtils.isEmpty(bean.getGiftamount()) ? View.GONE : View.VISIBLE);
            presentIntegralText.setVisibility(bean.getPresentintegral() == 0 ? View.GONE : View.VISIBLE);
            //所有内容都隐藏时显示空布局
            boolean bTrue = couponLayout.getVisibility() == View.VISIBLE ||
                    scoreRightLayout.getVisibility() == View.VISIBLE ||
                    handleLayout.getVisibility() == View.VISIBLE ||
                    vipLayout.getVisibility() == View.VISIBLE ||
                    giftLayout.getVisibility() == View.VISIBLE ||
                    fullGiftLayout.getVisibility() == View.VISIBLE ||
                    clinicLayout.getVisibility() == View.VISIBLE ||
                    giftAmountText.getVisibility() == View.VISIBLE ||
                    presentIntegralText.getVisibility() == View.VISIBLE;
            // This must come after every setVisibility above, because it reads those results. If
            // any one section is visible, the empty layout is hidden.
            emptyLayout.setVisibility(bTrue ? View.GONE : View.VISIBLE);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_membercard, container, false);
        // initViews must run before loadData, because loadData touches refreshLayout and the
        // response fills the adapters created there.
        initViews(view);
        loadData();
        return view;
    }

    /**获取接口数据*/
    public void loadData() {
        // The null check lets this public method run before the views exist; the request is sent
        // either way.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }
        new RequestTask(context, 0, (action, result) -> {
            showData(action, result);
        }) {
            @Override
            public Object executeRunnableRequestData() {
                // All four inputs come from the fragment arguments read in onCreate, so a refresh
                // repeats the same query.
                return MemberApi2.getMemberCardRights(context, memberNo, cardNo, cardType, useCache);
            }
        };
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    /**卡项列表适配器*/
    private class CardItemAdapter extends BaseAdapter {
        private boolean isHandle;
        /**
         * A raw list holding either Handleitem or Giftitem objects; getView checks each element's
         * class to decide how to bind it.
         */
        private List items = new ArrayList();

        public CardItemAdapter(boolean isHandle) {
            this.isHandle = isHandle;
        }

        /**cardType为-1时表示办理项目*/
        private void bindItem(CardViewHolder holder, String giftdiscount, String giftamount, String type, int cardType) {
            // Card types 1, 2 and 3 map to fixed labels and any other value maps to an empty
            // string; this label is used only for gift rows.
            String typeStr = cardType == 1 ? "\u4ee3\u91d1\u5238" :
                    (cardType == 2 ? "\u6298\u6263\u5238" : (cardType == 3 ? "\u5957\u9910\u5238" : ""));
            SpannableString string = null;
            // cardType -1 marks a handle item, which decides between discount and amount from the
            // data itself.
            if (cardType != -1) {
                switch (cardType) {
                    case 1:
                    case 3:
                        // Types 1 and 3 show a one-character prefix and then the amount. The
                        // prefix is sized text_price_symbol and the rest text_price. For example,
                        // "50.0" is shown as the prefix followed by "50".
                        string = new SpannableString("\u00a5" + formatNumber(giftdiscount));
                        string.setSpan(new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.text_price_symbol), false), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        string.setSpan(new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.text_price), false), 1, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        break;
                    case 2:
                        double discount = 0;
                        try {
                            // The stored discount is divided by ten, so "85" becomes 8.5 and "80"
                            // becomes 8.0, which formatNumber shows as "8". A value that does not
                            // parse leaves 0 and shows "0".
                            discount = Double.parseDouble(giftdiscount) / 10f;
                        } catch (Exception e) {

                        }
                        string = new SpannableString(formatNumber(discount + "") + "\u6298");
                        // The last character, the suffix, gets text_items and the number before it
                        // gets text_text.
                        string.setSpan(new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.text_items), false), string.length() - 1, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        string.setSpan(new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.text_text), false), 0, string.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        break;
                }
            } else {
                // formatNumber returns "0" for empty or unparseable input, so such a discount
                // counts as none. The item then shows the amount in giftamount instead.
                boolean isHasDiscount = !formatNumber(giftdiscount).equals("0") ? true : false;
                // The discount is parsed only if it is non-zero, and then it is divided by ten as
                // in the type 2 case.
                double discount = 0;
                if (isHasDiscount) {
                    try {
                        discount = Double.parseDouble(giftdiscount) / 10f;
                    } catch (Exception e) {

                    }
                }
                // For example, with giftdiscount "" and giftamount "120.50", there is no discount,
                // so the row shows the prefix followed by "120.5".
                String inText = !isHasDiscount ? "\u00a5" + formatNumber(giftamount) : formatNumber(discount + "") + "\u6298";
                string = new SpannableString(inText);
                if (isHasDiscount) {
                    string.setSpan(new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.text_items), false), string.length() - 1, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    string.setSpan(new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.text_text), false), 0, string.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    // In the amount form the sizes are reversed from the discount form: the
                    // one-character prefix gets text_items and the digits get text_text.
                    string.setSpan(new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.text_items), false), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    string.setSpan(new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.text_text), false), 1, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            holder.priceText.setText(string);
            // Only handle rows hide their type text, and only when it is all digits. getView sets
            // the type text back to visible on every bind, because recycled rows may arrive
            // hidden.
            if (CommonUtils.isAllDigits(type) && cardType == -1) {
                holder.typeText.setVisibility(View.GONE);
            }
            // The text is set even when the view is hidden. Handle rows show their own type string
            // and gift rows show the mapped label.
            holder.typeText.setText(cardType == -1 ? type : typeStr);
        }

        /**
         * Passing null clears the list; the view is then redrawn from the new contents.
         */
        private void setGiftItems(List<MembersCardBean.Giftitem> list) {
            items.clear();
            if (list != null) {
                items.addAll(list);
            }
            this.notifyDataSetChanged();
        }

        /**设置办理项目数据*/
        private void setHandleItems(List<MembersCardBean.Handleitem> list) {
            items.clear();
            if (list != null) {
                items.addAll(list);
            }
            this.notifyDataSetChanged();
        }

        /**格式化数字，整数不显示小数部分*/
        public String formatNumber(String str) {
            // Empty input and input that does not parse both give "0", which bindItem treats as
            // "no discount".
            if (TextUtils.isEmpty(str))
                return "0";
            double discount = 0;
            String discountStr = "0";
            try {
                discount = Double.parseDouble(str);
                discount = CommonUtils.roundToThreeDecimals(discount);
                // The cast to int truncates, so the fractional part is dropped only when it is
                // exactly zero. For example, 8.0 gives "8" and 8.5 gives "8.5".
                if ((discount - (int) discount) == 0) {
                    discountStr = (int) discount + "";
                } else {
                    discountStr = discount + "";
                }
            } catch (Exception e) {
                discountStr = "0";
            }
            return discountStr;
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
            CardViewHolder holder = null;
            if (convertView == null) {
                // The row is inflated without a parent, and its holder is cached in the tag so
                // recycled rows skip the findViewById calls.
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_card_item, null);
                holder = new CardViewHolder();

                holder.priceText = (TextView) convertView.findViewById(R.id.priceText_tv);
                holder.nameText = (TextView) convertView.findViewById(R.id.nameText_tv);
                holder.expireText = (TextView) convertView.findViewById(R.id.expireText_tv);
                holder.typeText = (TextView) convertView.findViewById(R.id.typeText_tv);
                convertView.setTag(holder);
            } else {
                holder = (CardViewHolder) convertView.getTag();
            }
            // This is reset on every bind, because bindItem may have hidden the type text on the
            // row this view showed before.
            holder.typeText.setVisibility(View.VISIBLE);
            Object object = items.get(position);
            if (object instanceof MembersCardBean.Handleitem) {
                MembersCardBean.Handleitem item = (MembersCardBean.Handleitem) object;
                holder.nameText.setText(item.handname);
                // An empty end date or "0000-00-00" counts as never expiring and gets the fixed
                // text. Any other date is shown after a fixed prefix.
                if (TextUtils.isEmpty(item.enddate) || item.enddate.equals("0000-00-00")) {
                    holder.expireText.setText("\u6c38\u4e45\u6709\u6548");
                } else {
                    holder.expireText.setText("\u6709\u6548\u671f\u81f3:" + item.enddate);
                }
                bindItem(holder, item.giftdiscount, item.giftamount, item.type, -1);
            } else if (object instanceof MembersCardBean.Giftitem) {
                MembersCardBean.Giftitem item = (MembersCardBean.Giftitem) object;
                holder.nameText.setText(item.handname);
                if (TextUtils.isEmpty(item.enddate) || item.enddate.equals("0000-00-00")) {
                    holder.expireText.setText("\u6c38\u4e45\u6709\u6548");
                } else {
                    holder.expireText.setText("\u6709\u6548\u671f\u81f3:" + item.enddate);
                }
                // Gift rows pass their numeric type as a string and their own cardtype; handle
                // rows pass -1 instead.
                bindItem(holder, item.giftdiscount, item.giftamount, item.type + "", item.cardtype);
            }
            return convertView;
        }

        class CardViewHolder {
            TextView priceText;
            TextView nameText;
            TextView expireText;
            TextView typeText;
        }
    }

    /**文本列表适配器*/
    private class StringAdapter extends BaseAdapter {
        /**
         * highlightColor -1 selects the plain-text branch in getView; any other value colors the
         * whole line.
         */
        List<String> texts = new ArrayList<String>();
        int highlightColor = -1;

        private void setData(List<String> alls) {
            texts.clear();
            if (alls != null) {
                texts.addAll(alls);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return texts.size();
        }

        @Override
        public Object getItem(int position) {
            return texts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            StringViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_string_item, null);
                holder = new StringViewHolder();

                holder.textView = (TextView) convertView.findViewById(R.id.textString_tv);
                convertView.setTag(holder);
            } else {
                holder = (StringViewHolder) convertView.getTag();
            }
            String text = texts.get(position);
            SpannableString mString = null;
            // The colored branch spans the full text length; null or empty text goes to the plain
            // branch and is shown as "".
            if (highlightColor != -1 && null != text && text.length() > 0) {
                mString = CommonUtils.colorSpan("#00c5b5", highlightColor, text.length(), text);
                holder.textView.setText(mString);
            } else {
                if(TextUtils.isEmpty(text)){
                    text="";
                }
                holder.textView.setText(text);
            }
            return convertView;
        }

        class StringViewHolder {
            TextView textView;
        }
    }

    /**门诊列表适配器*/
    private class ClinicAdapter extends BaseAdapter {
        List<ClinicInfo> clinics = new ArrayList<ClinicInfo>();

        private void setData(List<ClinicInfo> alls) {
            clinics.clear();
            if (alls != null) {
                clinics.addAll(alls);
            }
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
            ClinicViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_clinic_item, null);
                holder = new ClinicViewHolder();
                holder.nameText = (TextView) convertView.findViewById(R.id.nameText_tv);
                holder.addressText = (TextView) convertView.findViewById(R.id.addressText_tv);
                holder.dividerView = convertView.findViewById(R.id.dividerView_v);
                convertView.setTag(holder);
            } else {
                holder = (ClinicViewHolder) convertView.getTag();
            }
            ClinicInfo info = clinics.get(position);
            holder.nameText.setText(info.getName());
            holder.addressText.setText(info.getAddress());
            // The first row hides its divider, so dividers appear only between clinics; this is
            // set on every bind because views are recycled.
            if (position == 0) {
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        class ClinicViewHolder {
            TextView nameText;
            TextView addressText;
            View dividerView;
        }
    }

}
