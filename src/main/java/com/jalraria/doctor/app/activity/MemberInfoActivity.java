/*
 * Shows a customer's member card as a header of card details above a pager whose pages depend on
 * the card that was loaded. onCreate reads the customer from the intent, starts the card request,
 * binds the header views and then builds the tabs and pager. bindViews has to run before initView,
 * which reads extraInfoView. The pager is first given the empty fragments array; when the request
 * returns a card, showCardInfo fills the header and setupTabs refills that array with one, two or
 * three pages and resizes the indicator.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalraria.doctor.app.bean.CustomerBean;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.adapter.MemberInfoAdapter;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.bean.MembersCardBean;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.glide.ImageLoader;
import com.jalraria.doctor.app.utils.ColorTransition;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.api.MemberApi2;
import com.jalraria.doctor.fragment.MemberCardFragment;
import com.jalraria.doctor.fragment.MemberCardRecordFragment;
import com.jalraria.doctor.fragment.MemberCardSharedUserFragment;
import com.jalraria.doctor.task.RequestTask;

public class MemberInfoActivity extends BaseActivity implements View.OnClickListener
{
    private View scoreEntry;
    private TextView cardTab;
    private TextView recordTab;
    private TextView patientTab;

    private CustomerBean customer;
    private String customerId;
    private View indicatorView;
    private MemberInfoAdapter pagerAdapter;
    private ClinicInfo clinicInfo;
    private ViewPager viewPager;
    /**
     * Handed to pagerAdapter in initView and refilled in place by setupTabs, which then notifies
     * the adapter.
     */
    private SparseArray<Fragment> fragments = new SparseArray<>(3);
    private ImageView avatarView;
    private TextView validTag;
    private TextView principalView;
    private TextView bonusView;
    private TextView integralView;
    private View extraInfoView;
    private TextView typeView;
    private TextView cardNumView;
    private TextView validUntilView;
    private MembersCardBean memberCard;
    private TextView nameView;
    private int indicatorWidth;
    private int selectedColor = 0xFF00C6B4;
    private int unselectedColor = 0xFF333333;
    private ColorTransition colorEvaluator;
    private ImageView vipIconView;
    private TextView applyClinicView;

    /**
     * hasCard comes from a non-empty card identity and showPatientTab from getIsshare() == 0. With
     * no card, only the record page is added, at 0. With a card, card details go at 0 and records
     * at 1, and associated patients are added at 2 when showPatientTab is true. Tab visibility
     * follows the same three cases.
     */
    private void setupTabs(boolean hasCard,boolean showPatientTab)
    {
        // Clearing first drops pages from an earlier call, so no stale key survives when fewer
        // pages are needed.
        fragments.clear();
        Fragment cardRecord = new MemberCardRecordFragment();
        Bundle bundle = new Bundle();
        bundle.putString("customerid",customerId);
        bundle.putSerializable("membercard_item",memberCard);
        cardRecord.setArguments(bundle);
        if(!hasCard)
        {
            fragments.put(0,cardRecord);
        }
        else
        {
            MemberCardFragment cardInfoFragment = MemberCardFragment.newInstance(customer.getCustomerid(),customer.getClinicuniqueid(),memberCard.getIdentity(),memberCard.isIslevelcard());
            if(showPatientTab)
            {
                Fragment patientFragment = new MemberCardSharedUserFragment();
                Bundle bundle2 = new Bundle();
                bundle2.putString("customerid",customerId);
                bundle2.putSerializable("membercard_item",memberCard);
                patientFragment.setArguments(bundle2);

                fragments.put(0,cardInfoFragment);
                fragments.put(1,cardRecord);

                fragments.put(2,patientFragment);
            }
            else
            {
                fragments.put(0,cardInfoFragment);
                fragments.put(1,cardRecord);
            }
        }
        // The indicator width is the screen width divided by the adapter's page count, e.g. 1080 /
        // 2 = 540 px for card plus record.
        int itemCount = pagerAdapter.getCount();
        cardTab.setVisibility(hasCard ? View.VISIBLE : View.GONE);
        recordTab.setVisibility(View.VISIBLE);
        patientTab.setVisibility(hasCard && showPatientTab ? View.VISIBLE : View.GONE);
        int width = CommonUtils.getScreenWidth(context);
        indicatorWidth = width / itemCount;
        RelativeLayout.LayoutParams indicatorLp = (RelativeLayout.LayoutParams) indicatorView.getLayoutParams();
        indicatorLp.width = indicatorWidth;
        indicatorView.setLayoutParams(indicatorLp);
        pagerAdapter.notifyDataSetChanged();
    }

    private void parseIntent(Intent intent)
    {
        if(intent == null)
        { return; }
        if(intent.hasExtra("customer"))
        {
            // A null serializable extra is replaced by an empty CustomerBean so the later getters
            // have an object to call.
            customer = (CustomerBean) intent.getSerializableExtra("customer");
            if(customer == null)
            {
                customer = new CustomerBean();
            }
            customerId = customer.getCustomerid();
        }
        clinicInfo = UserSession.getClinicOrCurrent(customer.getClinicuniqueid());
        // After this step customerId is "" rather than null, which is what the card request and
        // the score screen receive.
        if(TextUtils.isEmpty(customerId))
        {
            customerId = "";
        }
    }

    private void bindViews()
    {
        avatarView = findViewOf(R.id.patient_icon);
        extraInfoView = findViewOf(R.id.layout_base_info);
        nameView = findViewOf(R.id.patient_name);
        typeView = findViewOf(R.id.member_type);
        cardNumView = findViewOf(R.id.card_num);
        validUntilView = findViewOf(R.id.card_validuntil);
        validTag = findViewOf(R.id.validity_tv);
        principalView = findViewOf(R.id.money_num_tv);
        bonusView = findViewOf(R.id.byfar_num_tv);
        integralView = findViewOf(R.id.score_num_tv);
        scoreEntry = findViewOf(R.id.layout_score);
        applyClinicView = findViewOf(R.id.apply_card_clinic);
    }

    private void initView()
    {
        initTitleBar();
        titleBar.titleView.setText("会员信息");
        colorEvaluator = new ColorTransition();
        colorEvaluator.setStartColor(selectedColor);
        colorEvaluator.setEndColor(unselectedColor);

        cardTab = findViewById(R.id.dis_coupon_title_item1);
        recordTab = findViewById(R.id.dis_coupon_title_item2);
        patientTab = findViewById(R.id.dis_coupon_title_item3);
        cardTab.setVisibility(View.GONE);
        patientTab.setVisibility(View.GONE);
        viewPager = findViewById(R.id.coupon_view_pager);
        vipIconView = findViewById(R.id.iv_vip);
        // Placeholder icon level until a loaded card sets it from getVipicon.
        vipIconView.setImageLevel(5);
        if(extraInfoView != null)
        {
            // The remark row is shown only when the customer has a remark.
            extraInfoView.setVisibility(TextUtils.isEmpty(customer.getRemark()) ? View.GONE : View.VISIBLE);
        }
        cardTab.setText("会员卡详情");
        recordTab.setText("交易记录");
        patientTab.setText("关联患者");
        indicatorView = findViewById(R.id.indicator);
        cardTab.setOnClickListener(this);
        recordTab.setOnClickListener(this);
        patientTab.setOnClickListener(this);
        cardTab.setTextColor(selectedColor);
        pagerAdapter = new MemberInfoAdapter(getSupportFragmentManager(),fragments);
        viewPager.setAdapter(pagerAdapter);
        scoreEntry.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Opens the score history, passing the "customerid" and "customerName" keys that
                // MemberScoreActivity.parseIntent reads.
                Intent intent = new Intent(context,MemberScoreActivity.class);
                intent.putExtra("customerid",customerId);
                intent.putExtra("customerName",customer.getName());
                startActivity(intent);
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position,float positionOffset,int positionOffsetPixels)
            {
                if(positionOffset > 0)
                {
                    // The indicator follows the fractional page: position 1 with offset 0.25 and
                    // 540 px tabs gives 540 * 1.25 = 675 px.
                    float translationX = indicatorWidth * (position + positionOffset);
                    indicatorView.setTranslationX(translationX);

                    int color1 = colorEvaluator.evaluateColor(positionOffset);
                    int color2 = colorEvaluator.evaluateColor(1 - positionOffset);

                    if(position == 0)
                    {
                        cardTab.setTextColor(color1);
                        recordTab.setTextColor(color2);
                        patientTab.setTextColor(unselectedColor);
                    } else if(position == 1)
                    {
                        cardTab.setTextColor(unselectedColor);
                        recordTab.setTextColor(color1);
                        patientTab.setTextColor(color2);
                    }
                }

            }

            @Override
            public void onPageSelected(int position)
            {

            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });
    }

    /**
     * Any non-null result is taken as the card; a null result leaves the header and pager as they
     * were. The loading dialog is dismissed in both cases.
     */
    private void onCardLoaded(int flag,Object data)
    {
        if(data != null)
        {
            memberCard = (MembersCardBean) data;
            showCardInfo();
        }
        dismissLoading();
    }

    private void showCardInfo()
    {
        if(memberCard == null)
        {
            return;
        }
        String identity = memberCard.getIdentity();
        if(pagerAdapter.getCount() > 0)
        {
            indicatorWidth = CommonUtils.getScreenWidth(context) / pagerAdapter.getCount();
        }

        setupTabs(!TextUtils.isEmpty(identity),memberCard.getIsshare() == 0);

        if(nameView != null)
        {
            nameView.setText(customer.getName());
        }
        if(typeView != null)
        {
            String type = memberCard.getType();
            // Level cards with a level get it appended: type 金卡 with level 3 gives "金卡: 会员等级3",
            // and an empty type gives "等级会员卡: 会员等级3".
            if(memberCard.isIslevelcard() && !TextUtils.isEmpty(memberCard.getCardlevel()))
            {
                if(TextUtils.isEmpty(type))
                {
                    type = "等级会员卡: 会员等级" + memberCard.getCardlevel();
                }
                else
                {
                    type += ": 会员等级" + memberCard.getCardlevel();
                }
            }
            typeView.setText(type);
        }

        if(cardNumView != null)
        {
            cardNumView.setText(memberCard.getCard_num());
        }

        // A permanent card shows "：永久有效"; any other end date is shown as "至：" followed by the date
        // string.
        String validInfo =
                "永久有效".equals(memberCard.getEnddate()) ? "："
                        + memberCard.getEnddate() : "至："
                        + memberCard.getEnddate();
        if(validUntilView != null)
        {
            validUntilView.setText(validInfo);
        }
        if(validTag != null)
        {
            // The validity label is hidden when the card has no end date.
            validTag.setVisibility(TextUtils.isEmpty(memberCard.getEnddate()) ? View.GONE : View.VISIBLE);
        }
        if(principalView != null)
        {
            // Concatenating with "" hands setText a String whatever type getPrincipal returns.
            principalView.setText("" + memberCard.getPrincipal());
        }
        if(bonusView != null)
        {
            bonusView.setText(memberCard.getBonus());
        }
        if(integralView != null)
        {
            integralView.setText(memberCard.getIntegral());
        }
        if(vipIconView != null)
        {
            vipIconView.setImageLevel(memberCard.getVipicon());
        }
        if(applyClinicView != null)
        {
            applyClinicView.setText(memberCard.getApplyclinic());
        }
        // sex is parsed only when it is all digits: "2" gives 2, while empty or non-numeric text
        // such as "男" gives 0. The number is passed as the default avatar argument.
        int defRes = TextUtils.isEmpty(customer.getSex()) || !CommonUtils.isAllDigits(customer.getSex()) ? 0 : Integer.parseInt(customer.getSex());
        if(avatarView != null)
        {
            ImageLoader.loadPatientAvatar(context,customer.getPicture(),defRes,avatarView);
        }
    }

    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        // Tapping the tab whose page is already current does nothing.
        int currentItem = viewPager.getCurrentItem();
        switch(id)
        {
            case R.id.dis_coupon_title_item1:
                if(currentItem != 0)
                {
                    viewPager.setCurrentItem(0);
                }
                break;
            case R.id.dis_coupon_title_item2:
                if(currentItem != 1)
                {
                    viewPager.setCurrentItem(1);
                }
                break;
            case R.id.dis_coupon_title_item3:
                if(currentItem != 2)
                {
                    viewPager.setCurrentItem(2);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_info);
        parseIntent(getIntent());
        loadCard();
        bindViews();
        initView();
    }

    /**
     * Runs the card request on a RequestTask with request code 3733 and delivers the result to
     * onCardLoaded. clinicInfo and customerId must already be set by parseIntent.
     */
    public void loadCard()
    {
        showLoading("正在加载中...");
        new RequestTask(context,3733,(flag,data) -> onCardLoaded(flag,data))
        {

            @Override
            public Object executeRunnableRequestData()
            {
                // The clinic id comes from clinicInfo, which parseIntent resolved from the
                // customer's clinic unique id.
                return MemberApi2.getMembersCard(MemberInfoActivity.this.context,clinicInfo.getClinicid(),customerId);
            }
        };

    }
}
