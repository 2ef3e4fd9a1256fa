/*
 * Shows a customer's bill as a two-page pager. The first page holds the charge rows and the second
 * holds subtotals per fee type. A tab indicator slides as the pages scroll, and the screen also
 * has a whole-bill discount and a submit button. The charge rows live in the list owned by
 * ChargeDetailFragment. Every edit path (tooth-surface result, treatment-plan result, discount
 * result or the discount dialog) changes rows in place, sets each touched row total to fee × count
 * × discount / 100, refreshes the fragment adapter, and then calls refreshSummary. refreshSummary
 * rebuilds the feeByType map, which the subtotal page reads. A background request fills the
 * subtotal page once it returns, and submitting hands the undiscounted and discounted sums to the
 * payment screen.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.CustomerDeposit;
import com.jalraria.doctor.app.adapter.C0_CommonFragmentPagerAdapter;
import com.jalraria.doctor.app.bean.C2_Joe_BillChargeInfoBean;
import com.jalraria.doctor.app.bean.C2_Joe_BillSubTotalBean;
import com.jalraria.doctor.app.bean.C3_HandlePlanConentBean;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.ColorTransition;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.view.NumberInputDialog;
import com.jalraria.doctor.fragment.BillSubtotalFragment;
import com.jalraria.doctor.fragment.ChargeDetailFragment;
import com.jalraria.doctor.task.RequestTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class C2_ChargeHandleORDetailActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, ResponseResultInterface {

    /**
     * Fallback charge type when the intent has no "charge_type" extra. It is static and public, so
     * assigning it changes the default for every later instance.
     */
    public static int defaultChargeType = 4;
    /**
     * Blends from selectedColor to unselectedColor by a 0..1 fraction; onPageScrolled uses it to
     * cross-fade the two tab labels.
     */
    private ColorTransition colorInterpolator;

    /**
     * Half the screen width: the width of the tab indicator and also how far it moves to sit under
     * the second tab.
     */
    private int indicatorWidth;
    private View indicator;
    private ViewPager viewPager;

    private TextView titleText, subtitleText;

    //费用明细 费用合计 选项卡
    private TextView tabOneText;
    private TextView tabTwoText;

    private TextView discountText;
    private TextView totalText;
    private TextView originalTotalText;
    private LinearLayout discountLayout;

    private Button submitButton;

    /**
     * ARGB label colors; the selected color is the interpolator's start color, so fraction 0 gives
     * the selected look.
     */
    private int selectedColor = 0xFF00C6B4;
    private int unselectedColor = 0xFF333333;

    //当前折扣 百分制 如：80折就是80
    private int discountPercent = 100;

    private ArrayList<Fragment> fragments;
    private C0_CommonFragmentPagerAdapter pagerAdapter;//自定义fragment适配器

    /**
     * 收费项目列表
     */
    private List<C2_Joe_BillChargeInfoBean> chargeList;

    /**
     * 收费项目界面
     */
    private ChargeDetailFragment chargeFragment;
    /**
     * 费用汇总列表
     */
    private List<C2_Joe_BillSubTotalBean> subTotalList;
    private BillSubtotalFragment subtotalFragment;
    private int chargeType = defaultChargeType;
    private String customerId;
    private NumberInputDialog discountDialog;
    /**
     * Per-fee-type sums of undiscounted price × count, keyed by a row's billfeetype.
     * refreshSummary clears and rebuilds it, while refreshTotals only adds to it.
     */
    private HashMap<String, Float> feeByType = new HashMap<String, Float>();
    private CustomerDeposit billDataLoader;
    private DialogHelper loadingDialog;

    /**
     * Evaluated when the activity object is constructed, before onCreate, so a current clinic must
     * already be set in UserSession at that point.
     */
    private String usePrice = UserSession.getCurrentClinic().getUseprice();//为"0"时可在本界面立即收费

    /**
     * 还款模式：不自动添加空白项，进入时直接显示费用汇总页
     */
    private boolean payDebtMode = false;
    /**
     * 是否传入了初始的收费项目
     */
    private boolean hasInitialCharges = false;
    // 费用综合
    private float feeNoDiscount = 0;
    /**
     * Filled only by calcTotals and read right after it by goToChargeType as the payment screen's
     * extras.
     */
    private float feeWithDiscount = 0;


    /**
     * The order matters: readIntent supplies chargeList and payDebtMode, initView finds the views
     * that initData sizes and fills, and refreshTotals needs the chargeList that initData
     * guarantees is non-null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_v_4_charge_handle);
        readIntent();
        initView();
        initData();
        refreshTotals();

        // The loading dialog stays up until OnResponseResults dismisses it, whether the request
        // succeeds or fails.
        loadingDialog.showLoading();
        loadBillData();
    }

    private void initView() {
        indicator = this.findViewById(R.id.tab_selector);
        viewPager = (ViewPager) this.findViewById(R.id.pager);
        viewPager.setOnPageChangeListener(this);

        /**
         * 费用明细 费用合计 选项卡
         */
        tabOneText = (TextView) this.findViewById(R.id.tv_fee_one);
        tabTwoText = (TextView) this.findViewById(R.id.tv_fee_two);
        tabOneText.setOnClickListener(this);
        tabTwoText.setOnClickListener(this);

        //费用汇总布局
        discountLayout = (LinearLayout) this.findViewById(R.id.discount_layout);
        discountText = (TextView) this.findViewById(R.id.tv_discount_mid);
        totalText = (TextView) this.findViewById(R.id.tv_total);
        originalTotalText = (TextView) this.findViewById(R.id.tv_original);

        // setFlags replaces all paint flags, so anti-aliasing is set again alongside
        // strike-through; the undiscounted amount is shown crossed out.
        originalTotalText.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);

        discountLayout.setOnClickListener(this);


        titleText = (TextView) this.findViewById(R.id.titlebar_text_middle);
        titleText.setText(getString(R.string.fee_detail));
        subtitleText = (TextView) this.findViewById(R.id.titlebar_text_right);
        subtitleText.setVisibility(View.VISIBLE);
        subtitleText.setText(getString(R.string.submit_success_go_to_pay));


        submitButton = (Button) this.findViewById(R.id.btn_fee_submit);
        // The label only reflects the clinic setting; goToChargeType acts only in the "0" case.
        if(usePrice.equals("0")){
            submitButton.setText(getString(R.string.charge_immediately));
        }else {
            submitButton.setText(getString(R.string.submit));
        }
        submitButton.setOnClickListener(this);


    }

    /**
     * Sums across the fragment's current rows, not the activity's chargeList field. For example,
     * fee "12.5", count "2" and total "20" give feeNoDiscount 25 and feeWithDiscount 20. It uses
     * the safe parsers, unlike the other total methods, which call Float.parseFloat directly.
     */
    private void calcTotals() {
        float totalFee = 0;
        float paySum = 0;

        List<C2_Joe_BillChargeInfoBean> list = this.chargeFragment.getChargeList();
        for (int i = 0; i < list.size(); i++) {
            C2_Joe_BillChargeInfoBean chargeInfo = list.get(i);
            float price = CommonUtils.parseFloatSafe(chargeInfo.handlefee);
            int count = CommonUtils.parseIntSafe(chargeInfo.handlenum);
            totalFee += price * count;

            paySum += CommonUtils.parseFloatSafe(chargeInfo.handletotal);
        }

        feeNoDiscount = totalFee;
        feeWithDiscount = paySum;
    }


    /**
     * The "charge_list" extra is cast unchecked to a list of charge beans. hasInitialCharges
     * records only whether the extra was present.
     */
    private void readIntent() {
        Intent intent = this.getIntent();
        if (intent != null) {
            chargeList = (List<C2_Joe_BillChargeInfoBean>) intent.getSerializableExtra("charge_list");

            // Becomes true even if the passed list is empty, because only null counts as absent.
            if (chargeList != null) {
                hasInitialCharges = true;
            } else {
                hasInitialCharges = false;
            }
            chargeType = intent.getIntExtra("charge_type", defaultChargeType);
            customerId = intent.getStringExtra("customerid");
            payDebtMode = intent.getBooleanExtra("is_pay_debt", false);

        }
    }

    /**
     * Must run after initView (indicator, viewPager, tab labels) and readIntent (chargeList,
     * payDebtMode).
     */
    private void initData() {
        billDataLoader = new CustomerDeposit();
        discountDialog = new NumberInputDialog(this);
        loadingDialog = new DialogHelper(this);

        //文字颜色变化器
        colorInterpolator = new ColorTransition();
        colorInterpolator.setStartColor(selectedColor);
        colorInterpolator.setEndColor(unselectedColor);

        // Drawing an indicator
        indicatorWidth = CommonUtils.getScreenWidth(context) >> 1;

        ViewGroup.LayoutParams params = indicator.getLayoutParams();
        params.width = indicatorWidth;
        indicator.setLayoutParams(params);

        tabOneText.setText(getString(R.string.bill_charge_info));
        tabOneText.setTextColor(selectedColor);
        tabTwoText.setText(getString(R.string.financial_detail));

        // Without an incoming list, a fresh one is created. Outside pay-debt mode it starts with
        // one blank row, which isChargeListEmpty later recognises.
        if(chargeList == null) {
            chargeList = new ArrayList<C2_Joe_BillChargeInfoBean>();

            //非还款模式下自动加一行空白项
            if(!payDebtMode){
                C2_Joe_BillChargeInfoBean chargeInfo2 = new C2_Joe_BillChargeInfoBean();
                chargeList.add(chargeInfo2);
            }

        }
        // Two placeholder subtotal lines with display order 0 and 1. OnResponseResults replaces
        // the whole list via updateList once the request returns.
        subTotalList = new ArrayList<C2_Joe_BillSubTotalBean>();
        C2_Joe_BillSubTotalBean total1 = new C2_Joe_BillSubTotalBean();
        total1.billfeetype = getString(R.string.registration);
        total1.handletotal = getString(R.string.totalPrice);
        total1.displayorder = 0;
        subTotalList.add(total1);

        C2_Joe_BillSubTotalBean total2 = new C2_Joe_BillSubTotalBean();
        total2.billfeetype = getString(R.string.registration);
        total2.handletotal = getString(R.string.totalPrice);
        total2.displayorder = 1;
        subTotalList.add(total2);

        // The fragment receives chargeList. All later edits go through
        // chargeFragment.getChargeList(), so the fragment's list is the one to change.
        chargeFragment = ChargeDetailFragment.newInstance(chargeList, payDebtMode, hasInitialCharges);
        subtotalFragment = BillSubtotalFragment.newInstance(subTotalList);
        fragments = new ArrayList<Fragment>();
        fragments.add(chargeFragment);
        fragments.add(subtotalFragment);
        pagerAdapter = new C0_CommonFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);

        //付款进来 一进来就给反亮
        if (payDebtMode) {
            // In pay-debt mode the second page is shown at once. The indicator offset and label
            // colors are set directly so they match that page.
            viewPager.setCurrentItem(1, true);
            indicator.setTranslationX(indicatorWidth);
            tabOneText.setTextColor(unselectedColor);
            tabTwoText.setTextColor(selectedColor);
        }

    }


    //检测是否费用明细为空列表
    private boolean isChargeListEmpty() {
        // True only for exactly one row with both name and fee type empty, which is the blank
        // starter row. An empty list returns false.
        List<C2_Joe_BillChargeInfoBean> list = this.chargeFragment.getChargeList();
        if (list.size() == 1 &&
                TextUtils.isEmpty(list.get(0).handlename) &&
                TextUtils.isEmpty(list.get(0).billfeetype)) {
            return true;
        }
        return false;
    }

    private void checkFeeMap() {
        for (Map.Entry<String, Float> entry : feeByType.entrySet()) {
            String k = entry.getKey();
            Float f = entry.getValue();
        }
    }

    /**
     * 累积费用到费用类型中
     */
    private void accumulateFee(String billFeeType, float totalFee) {

        // A missing key counts as 0. For example, 30 already stored plus 20 stores 50. A null fee
        // type is a valid HashMap key.
        Float feeTotal = feeByType.get(billFeeType);
        float total = 0;
        if (feeTotal != null) {
            total = feeTotal;
        }
        feeByType.put(billFeeType, total + totalFee);
    }

    /**
     * 把折扣应用到所有项中
     */
    private void applyDiscountToAll(int discount) {
        // For each row, stores the percent in both numeric and "80%" text form and recomputes the
        // total with commas stripped. For example, fee "1,200", count "2" and discount 80 give
        // 1200 × 2 × 80 / 100 = 1920.0. The adapter is refreshed once after the loop.
        List<C2_Joe_BillChargeInfoBean> list = this.chargeFragment.getChargeList();
        for (int i = 0; i < list.size(); i++) {
            C2_Joe_BillChargeInfoBean chargeInfo = list.get(i);
            chargeInfo.int_discount = discount;
            chargeInfo.bddiscount = discount + "%";

            chargeInfo.handletotal = CommonUtils.roundFloatToTwo(Float.parseFloat((chargeInfo.handlefee.replace(",",""))) * Integer.parseInt((chargeInfo.handlenum.replace(",",""))) * chargeInfo.int_discount / 100) + "";
        }
        this.chargeFragment.refreshAdapter();
    }

    /**
     * 把折扣应用到单项中
     */
    private void applyDiscountToRow(String rowIndex, int discount) {
        // Matches the row by its bdrowno text and stops at the first match. If no row matches,
        // nothing changes and the adapter is not refreshed.
        List<C2_Joe_BillChargeInfoBean> list = this.chargeFragment.getChargeList();
        for (int i = 0; i < list.size(); i++) {
            C2_Joe_BillChargeInfoBean chargeInfo = list.get(i);
            if (chargeInfo.bdrowno.equals(rowIndex)) {
                chargeInfo.int_discount = discount;
                chargeInfo.bddiscount = discount + "%";

                chargeInfo.handletotal = CommonUtils.roundFloatToTwo(Float.parseFloat((chargeInfo.handlefee.replace(",",""))) * Integer.parseInt((chargeInfo.handlenum.replace(",",""))) * chargeInfo.int_discount / 100) + "";
                this.chargeFragment.refreshAdapter();
                break;
            }
        }
    }

    /**
     * 更新收费项目列表
     */
    private void updateRowFromPlan(C3_HandlePlanConentBean plan, String rowNo) {
        // Copies name, fee type, bill type and the rounded price from the plan into the row whose
        // bdrowno matches. The rounding is written back into the plan object as well.
        List<C2_Joe_BillChargeInfoBean> list = this.chargeFragment.getChargeList();
        for (int i = 0; i < list.size(); i++) {
            C2_Joe_BillChargeInfoBean chargeInfo = list.get(i);

            if (chargeInfo.bdrowno.equals(rowNo)) {
                chargeInfo.handlename = plan.handlename;
                chargeInfo.billfeetype = plan.feetype + "";
                chargeInfo.billtype = plan.billtype + "";
                plan.handleprice = CommonUtils.roundFloatToTwo(plan.handleprice);
                chargeInfo.handlefee = plan.handleprice + "";

                //重新计算数量
                int count = Integer.parseInt(chargeInfo.handlenum);
                if (chargeInfo.billtype.equals("1")) {
                    count = chargeInfo.lt.length() + chargeInfo.lb.length()
                            + chargeInfo.rt.length() + chargeInfo.rb.length();
                }
                if(count == 0){
                    chargeInfo.handlenum = 1+"";
                }else {
                    chargeInfo.handlenum = count + "";
                }
                // Uses the row's existing int_discount, so a discount already applied to this row
                // survives a plan change.
                chargeInfo.handletotal = CommonUtils.roundFloatToTwo(Float.parseFloat((chargeInfo.handlefee.replace(",",""))) * Integer.parseInt((chargeInfo.handlenum.replace(",",""))) * chargeInfo.int_discount / 100) + "";
                this.chargeFragment.refreshAdapter();
                break;
            }
        }

    }

    /**
     * 更新收费项目牙齿面
     */
    public void updateToothSurfaces(int id, String lt, String lb, String rt, String rb) {
        // Finds the row whose parsed bdrowno equals the id and stores the four surface strings.
        // Only bill type "1" rows get a new count (0 becomes 1) and a new total, and only they
        // trigger refreshSummary. Other rows just keep the surfaces.
        List<C2_Joe_BillChargeInfoBean> list = this.chargeFragment.getChargeList();
        for (int i = 0; i < list.size(); i++) {
            C2_Joe_BillChargeInfoBean chargeInfo = list.get(i);
            if (Integer.parseInt(chargeInfo.bdrowno) == id) {
                chargeInfo.lt = lt;
                chargeInfo.lb = lb;
                chargeInfo.rt = rt;
                chargeInfo.rb = rb;
                //重新计算数量
                if (chargeInfo.billtype.equals("1")) {
                    int count = lt.length() + lb.length() + rt.length() + rb.length();

                    if(count == 0){
                        chargeInfo.handlenum = 1+"";
                    }else {
                        chargeInfo.handlenum = count + "";
                    }
                    chargeInfo.handletotal = CommonUtils.roundFloatToTwo(Float.parseFloat((chargeInfo.handlefee.replace(",",""))) * Integer.parseInt((chargeInfo.handlenum.replace(",",""))) * chargeInfo.int_discount / 100) + "";

                    refreshSummary();
                }
                this.chargeFragment.refreshAdapter();
                break;
            }
        }
    }

    /**
     * 按与已累积费用的差额更新指定项目，差额为0时移除该项
     */
    public void setFeeForHandle(String handleName, float fee) {

        // Looks up feeByType by the handle name, so a difference other than zero arises unless a
        // fee type with that same name holds the same amount. For example, 100 stored and fee 150
        // gives setHandleFee(name, 50); fee 100 removes the row.
        Float f = feeByType.get(handleName);
        float oldFee = 0;
        if (f != null) {
            oldFee = f;
        }
        float diffFee = fee - oldFee;
        if (diffFee == 0) {
            removeHandleItem(handleName);
        } else {
            setHandleFee(handleName, diffFee);
        }
        refreshSummary();
    }

    /**
     * 重置折扣
     */
    public void resetDiscount() {
        // Resets only the percent and its label. Row discounts and totals are left as they are.
        discountPercent = 100;
        discountText.setText(getString(R.string.discount) + " " + discountPercent + "%");
    }


    @Override
    public void OnResponseResults(int requestCode, Object result) {
        // The dialog is dismissed first so it closes on failure too. The result is cast to
        // Boolean, so the request must return one.
        loadingDialog.dismissQuietly();
        boolean isOK = (Boolean) result;
        if ( isOK) {
            String s = getString(R.string.total) ;
            //非合计行按费用类型填入金额
            for (int i = 0; i < billDataLoader.getBillSubTotals().size(); i++) {
                C2_Joe_BillSubTotalBean total = billDataLoader.getBillSubTotals().get(i);
                // Lines whose amount text contains the localized "total" word are left as they
                // are. Every other line gets its fee type's feeByType amount, or "0.00" when that
                // type has none.
                if(!total.handletotal.contains(s)){
                    Float aFloat = feeByType.get(total.billfeetype);
                    if(aFloat == null){
                        total.handletotal = "0.00";
                    }else {
                        total.handletotal = aFloat +"";
                    }

                }
            }

            subtotalFragment.updateList(this.billDataLoader.getBillSubTotals());
        }
    }

    /**
     * 更新BillFeeType合计
     */
    public void updateSubTotal(String billFeeType, String handleName) {

        // An empty fee type falls back to the handle name, matching how unclassified rows are
        // named. The key must be non-null, because equals is called on it below.
        List<C2_Joe_BillSubTotalBean> totals = this.subtotalFragment.getList();
        if (TextUtils.isEmpty(billFeeType)) {
            billFeeType = handleName;
        }

        Float f = feeByType.get(billFeeType);

        float usualSum = 0;
        float otherSum = 0;
        float totalSum = 0;


        List<C2_Joe_BillChargeInfoBean> list = this.chargeFragment.getChargeList();

        // otherSum comes from the first row named like the key that has no fee type. For example,
        // a stored 200 plus such a row of fee 50 × 1 gives 250.00. The sum is written to the first
        // subtotal line with that fee type.
        for (int i = 0; i < list.size(); i++) {
            C2_Joe_BillChargeInfoBean chargeInfo = list.get(i);
            if (billFeeType.equals(chargeInfo.handlename) && TextUtils.isEmpty(chargeInfo.billfeetype)) {
                otherSum = CommonUtils.roundFloatToTwo( Float.parseFloat(chargeInfo.handlefee) * Integer.parseInt(chargeInfo.handlenum));
                break;
            }
        }

        usualSum = (f!=null?f:0);

        //合计
        totalSum = usualSum + otherSum;


        for (int i = 0; i < totals.size(); i++) {
            C2_Joe_BillSubTotalBean billTotal = totals.get(i);
            if (billTotal.billfeetype.equals(billFeeType)) {
                billTotal.handletotal = CommonUtils.roundFloatToTwo(totalSum )+"";
                subtotalFragment.notifyDataChanged();
                break;
            }
        }
    }


    /**
     * 指定明细，设置费用；不存在时新增一项
     */
    public void setHandleFee(String handlename, float fee) {

        // Only rows with that name and no fee type count as a match. A matched row gets count 1
        // and the unrounded total int_discount × fee / 100; for example, 80 and 50 give 40.0.
        List<C2_Joe_BillChargeInfoBean> list = this.chargeFragment.getChargeList();
        boolean isExist = false;
        for (int i = 0; i < list.size(); i++) {
            C2_Joe_BillChargeInfoBean chargeInfo = list.get(i);
            if (chargeInfo.handlename.equals(handlename) && TextUtils.isEmpty(chargeInfo.billfeetype)) {
                isExist = true;
                chargeInfo.handlefee = fee+"";
                chargeInfo.handlenum = "1";
                //合计金额 = 原始金额 * 折扣
                chargeInfo.handletotal = (chargeInfo.int_discount * fee / 100)+"";
                break;
            }
        }
        if (!isExist) {
            C2_Joe_BillChargeInfoBean chargeInfo = new C2_Joe_BillChargeInfoBean();
            chargeInfo.handlename = handlename;
            // A new row number is the last row's number plus one, or 1 for an empty list. The new
            // row takes the current whole-bill discount.
            int rowNo = list.size() > 0 ? Integer.parseInt(list.get(list.size() - 1).bdrowno) + 1 : 1;
            chargeInfo.bdrowno = rowNo+"";
            chargeInfo.handlefee = fee+"";
            chargeInfo.handlenum = "1";
            chargeInfo.bddiscount = discountPercent + "%";
            chargeInfo.int_discount = discountPercent;
            chargeInfo.handletotal = (chargeInfo.int_discount * fee / 100)+"";
            // If only the blank starter row is present, it is cleared so the new row takes its
            // place instead of following it.
            if (isChargeListEmpty()) {
                list.clear();
            }
            list.add(chargeInfo);
        }
        this.chargeFragment.refreshAdapter();

    }


    /**
     * 加载费用汇总数据
     */
    public void loadBillData() {
        // Request code 6005 identifies this load. The loader fetches the subtotals off the UI
        // thread, and the Boolean outcome reaches OnResponseResults.
        new RequestTask(context, 6005, this) {
            @Override
            public Object executeRunnableRequestData() {
                return billDataLoader.loadBillSubTotals(context);
            }
        };

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result without data is ignored; resultCode is not checked, so any returned data is
        // applied.
        if (data == null) {
            return;
        }

        switch (requestCode) {

            //选择牙位
            case 29: {
                // A missing "ID" extra defaults to 0, which matches only a row whose bdrowno
                // parses to 0.
                updateToothSurfaces(
                        data.getIntExtra("ID", 0),
                        data.getStringExtra("LT"),
                        data.getStringExtra("LB"),
                        data.getStringExtra("RT"),
                        data.getStringExtra("RB")
                );
            }
            break;

            //选择处置项目
            case 85: {
                C3_HandlePlanConentBean plan = (C3_HandlePlanConentBean) data.getSerializableExtra("m_content");
                // The int id is turned into text to match bdrowno. A missing id becomes "-1".
                String rowNo = data.getIntExtra("id", -1) + "";
                updateRowFromPlan(plan, rowNo);
                // refreshSummary runs before updateSubTotal so that feeByType already includes the
                // changed row when the subtotal line is recomputed.
                refreshSummary();

                updateSubTotal(plan.feetype, plan.handlename);
            }
            break;

            //折扣
            case 79: {
                String rowIndex = data.getStringExtra("id");
                // A missing discount extra defaults to 0 percent, which zeroes the affected
                // totals.
                int discount = data.getIntExtra("discount", 0);
                //整单
                if (rowIndex == null || rowIndex.equals("-1")) {
                    discountPercent = discount;
                    discountText.setText(getString(R.string.discount) + " " + discountPercent + "%");
                    applyDiscountToAll(discountPercent);
                } else {
                    applyDiscountToRow(rowIndex, discount);
                    discountPercent = 100;
                    discountText.setText(getString(R.string.discount) + " " + discountPercent + "%");
                }
                refreshSummary();
            }
            break;
        }
    }


    @Override
    public void onClick(View view) {
        // The tab clicks only change the page. Label colors and the indicator follow through
        // onPageScrolled during the smooth scroll.
        switch (view.getId()) {

            case R.id.tv_fee_one: {
                viewPager.setCurrentItem(0, true);
            }
            break;

            case R.id.tv_fee_two: {
                viewPager.setCurrentItem(1, true);
            }
            break;

            case R.id.discount_layout: {
                showDiscountDialog();
            }
            break;

            //提交
            case R.id.btn_fee_submit: {


                goToChargeType();


            }
            break;
        }
    }


    /**
     * 到诊收费 立即收费
     */
    public void goToChargeType(){

        // Nothing happens unless usePrice is "0". calcTotals runs first so the extras carry fresh
        // sums, and the payment screen is opened with request code 86.
        if(usePrice.equals("0")){
            calcTotals();
            Intent intent = new Intent();
            intent.putExtra("customerid", customerId);
            intent.putExtra("intent_fee_no_discount", feeNoDiscount);
            intent.putExtra("intent_fee_with_discount", feeWithDiscount);
            intent.setClass(this, C3_BillChargeTypeActiivty.class);
            startActivityForResult(intent, 86);
        }
    }

    /**
     * Colors in indicator is changing during scroll
     */
    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        // Runs only while the page is off its resting point. For example, with an indicator width
        // of 540 and an offset of 0.25, the indicator moves 135 px. The first tab then takes the
        // color 25% of the way toward unselected, and the second takes the color 75% of the way.
        if (positionOffsetPixels > 0) {
            int colorStart = colorInterpolator.evaluateColor(positionOffset);
            int colorEnd = colorInterpolator.evaluateColor(1 - positionOffset);
            this.tabOneText.setTextColor(colorStart);
            tabTwoText.setTextColor(colorEnd);

            int translationDistance = (int) (indicatorWidth * positionOffset);
            indicator.setTranslationX(translationDistance);
        }
    }


    /**
     * get discount Percent
     *
     * @return discount Percent
     */
    public int getDiscountPercent() {
        return discountPercent;
    }


    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Reads the activity's chargeList, the same list handed to the fragment, and adds into
     * feeByType without clearing it. Rows with a null fee type are skipped; an empty type is still
     * added. Called once from onCreate.
     */
    public void refreshTotals() {
        float originalFee = 0;
        float paySum = 0;
        for (int i = 0; i < chargeList.size(); i++) {
            C2_Joe_BillChargeInfoBean chargeInfo = chargeList.get(i);
            float price = Integer.parseInt(chargeInfo.handlenum.replace(",","")) * Float.parseFloat(chargeInfo.handlefee.replace(",",""));
            originalFee += price;
            paySum += Float.parseFloat(chargeInfo.handletotal.replace(",",""));

            String billFeeType = chargeInfo.billfeetype;
            if (billFeeType != null) {
                accumulateFee(billFeeType, price);
            }
        }

        //计算成舍 保留两位小数
        float totalFee =  CommonUtils.roundFloatToTwo(paySum);
        float retailFee = CommonUtils.roundFloatToTwo(originalFee);
        // At 100 percent this shows the undiscounted sum, not the row totals.
        if (discountPercent == 100) {
            originalTotalText.setVisibility(View.GONE);
            totalText.setText("¥ " + CommonUtils.formatMoney(retailFee));
        } else {
            originalTotalText.setVisibility(View.VISIBLE);
            originalTotalText.setText("¥ " + CommonUtils.formatMoney(retailFee));
            totalText.setText("¥ " + CommonUtils.formatMoney(totalFee));
        }

    }

    /**
     * 重新汇总
     */
    public void refreshSummary() {

        // Clearing first keeps repeated calls from adding the same rows twice.
        feeByType.clear();
        float originalFee = 0;
        float paySum = 0;

        List<C2_Joe_BillChargeInfoBean> list = this.chargeFragment.getChargeList();
        for (int i = 0; i < list.size(); i++) {
            C2_Joe_BillChargeInfoBean chargeInfo = list.get(i);

            float price = Integer.parseInt(chargeInfo.handlenum.replace(",","")) * Float.parseFloat(chargeInfo.handlefee.replace(",",""));
            originalFee += price;
            paySum += Float.parseFloat(chargeInfo.handletotal.replace(",",""));

            String billFeeType = chargeInfo.billfeetype;
            // Named rows with no fee type are left out of the map; updateSubTotal adds them
            // separately. A row with no name and no type is still added under its empty or null
            // key.
            if (TextUtils.isEmpty(billFeeType) && !TextUtils.isEmpty(chargeInfo.handlename)) {
                //其他
            } else {
                accumulateFee(billFeeType, price);
            }
        }

        //计算成舍 保留两位小数
        float retailFee = CommonUtils.roundFloatToTwo(originalFee);
        float totalFee =  CommonUtils.roundFloatToTwo(paySum);

        // At 100 the strike-through amount is hidden, and the total still includes any discount
        // that single rows carry.
        if (discountPercent == 100) {
            originalTotalText.setVisibility(View.GONE);
            totalText.setText("¥ " + CommonUtils.formatMoney(totalFee));
        } else {
            originalTotalText.setVisibility(View.VISIBLE);
            originalTotalText.setText("¥ " + CommonUtils.formatMoney(retailFee));
            totalText.setText("¥ " + CommonUtils.formatMoney(totalFee ));
        }
        checkFeeMap();
    }

    /**
     * 移除收费项目中指定名称且无费用类型的项目
     */
    public void removeHandleItem(String handleName) {

        // Removes only the first row that has the name and no fee type. The loop breaks right
        // after the removal, so the index shift does not matter.
        List<C2_Joe_BillChargeInfoBean> list = this.chargeFragment.getChargeList();
        for (int i = 0; i < list.size(); i++) {
            C2_Joe_BillChargeInfoBean chargeInfo = list.get(i);
            if (chargeInfo.handlename.equals(handleName) && TextUtils.isEmpty(chargeInfo.billfeetype)) {
                list.remove(i);
                this.chargeFragment.refreshAdapter();
                break;
            }
        }
    }

    //打开折扣dialog
    public void showDiscountDialog() {

        // A minus sign is allowed while typing and disallowed again once confirmed. The input
        // starts at the current percent, and the cancel listener leaves everything unchanged.
        discountDialog.setAllowNegative(true);
        discountDialog.showIntegerInput(getString(R.string.discount), discountPercent + "", true, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                discountDialog.setAllowNegative(false);
                String strDiscount = discountDialog.getInputText();
                if (TextUtils.isEmpty(strDiscount) || strDiscount.equals("-")) {
                    // An empty input or a lone minus sign becomes 0 percent, which sets every row total to 0.
                    strDiscount = "0";
                }

                // A negative entry becomes 0 percent.
                discountPercent = Math.max(0, Integer.parseInt(strDiscount));
                discountText.setText(getString(R.string.discount) + " " + discountPercent + "%");
                // The percent is applied to every row, overwriting any single-row discount, and
                // refreshSummary then redraws the totals.
                applyDiscountToAll(discountPercent);
                refreshSummary();
            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
    }

}
