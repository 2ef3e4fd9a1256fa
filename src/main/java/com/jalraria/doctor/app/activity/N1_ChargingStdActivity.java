/*
 * Provides a two-tab charge screen in which page 0 of N1_PagerAdatpter lists individual Dispose
 * items and page 1 summarises amounts by fee type. onCreate reads the customer and an optional
 * DisposeRecord, and a background request with code 0 then builds the fee types and items. After
 * that request, OnResponseResults fills both pages. Each ChargeListener callback edits or
 * recomputes on page 0 and mirrors totals, staff, remark or discount onto page 1. submitCharge
 * collects both pages' data and sends it with BillService under code 304; a true reply finishes
 * with RESULT_OK.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.BillService;
import com.jalraria.doctor.app.adapter.N1_PagerAdatpter;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.bean.Dispose;
import com.jalraria.doctor.app.bean.DisposeRecord;
import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.bean.FeeType;
import com.jalraria.doctor.app.bean.Solution;
import com.jalraria.doctor.app.bean.Tooth;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.view.scrollablelayout.PagerTabLayout;
import com.jalraria.doctor.fragment.ChargeDetailFragment2;
import com.jalraria.doctor.task.RequestTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 收费->划价界面
 */
public class N1_ChargingStdActivity extends BaseActivity implements ChargeDetailFragment2.ChargeListener,
        PagerTabLayout.OnTabClickListener, ResponseResultInterface, View.OnClickListener {


    private ViewPager viewPager;

    private PagerTabLayout tabLayout;
    private N1_PagerAdatpter pagerAdapter;
    /**
     * Item list filled by loadDisposeRecords from the incoming record, handed to page 0 in
     * OnResponseResults, and replaced by page 0's list on submit.
     */
    private List<Dispose> disposes = new ArrayList<Dispose>();
    /**
     * Fee types built by loadDisposeRecords, handed to page 1, and replaced by page 1's list on
     * submit.
     */
    private List<FeeType> feeTypes = new ArrayList<FeeType>(24);

    private BillService chargeService;
    private DialogHelper loadingDialog;
    private String customerId;
    /**
     * Identity of the incoming DisposeRecord, null when none was passed; it is sent with the bill.
     */
    private String recordIdentity;
    /**
     * Doctor of the incoming record, or the current clinic's doctor looked up by its koalaid when
     * the record has none. It fills the first slot of the staff array and is the initial doctor on
     * both pages.
     */
    private DoctorInfo doctorInfo;

    /**
     * 从Intent中解析出对应的值
     */
    private void readIntentExtras(){
        // The "key_1" extra is optional; without it the screen starts with no items and only the
        // clinic's fee types. The load starts here, before bindViews runs and before the pager
        // adapter is created in onCreate.
        Intent intent = getIntent();
        customerId = intent.getStringExtra("customerid");
        DisposeRecord disposeRecord = (DisposeRecord) intent.getSerializableExtra("key_1");
        if (disposeRecord != null){
            recordIdentity = disposeRecord.getIdentity();
            doctorInfo = disposeRecord.getDoctor();
        }
        if (doctorInfo == null){
            doctorInfo = UserSession.getDoctorById(UserSession.getCurrentClinic().getKoalaid());
        }
        loadDisposeRecords(disposeRecord);
    }

    /**
     * Runs inside a RequestTask with code 0 and appends to the feeTypes and disposes fields rather
     * than replacing them. The task returns true whether or not a record exists, and that result
     * drives the page setup in OnResponseResults.
     */
    private void loadDisposeRecords(final DisposeRecord disposeRecord) {
        new RequestTask(context, 0, this) {

            @Override
            public Object executeRunnableRequestData() {
                ClinicInfo clinicInfo = UserSession.getCurrentClinic();
                final String amountTypeList = clinicInfo.getAmounttypelist();

                // Every clinic fee type is added first, in list order, even when there is no
                // record.
                final String[] feeTypesArray = TextUtils.split(amountTypeList, ";");
                for (String feeTypeName : feeTypesArray) {
                    FeeType feeType = new FeeType();
                    feeType.setName(feeTypeName);
                    feeTypes.add(feeType);
                }

                if (disposeRecord == null){
                    return true;
                }

                // All solutions of every tooth, followed by the record's prescriptions, form the
                // item list.
                for (Tooth tooth : disposeRecord.getTeeth()) {
                    disposes.addAll(tooth.getSolutions());
                }
                disposes.addAll(disposeRecord.getPrescriptions());
                // Amounts are summed per fee type from price times counts, ignoring each item's
                // discount. For example, items of type X at 30 x 2 and 10 x 1 give X = 70.
                Map<String, Double> map = new HashMap<String, Double>(3);
                for (Dispose dispose : disposes) {
                    String feeType = dispose.getFeeType();
                    Double feeTypeMoney = map.get(feeType);
                    if (feeTypeMoney == null) {
                        feeTypeMoney = 0d;
                    }
                    feeTypeMoney += dispose.getPrice() * dispose.getCounts();
                    map.put(feeType, feeTypeMoney);
                }

                // 找到对应的费用
                for (String feeTypeStr : map.keySet()) {
                    // Each summed fee type is matched to the list by exact name and gets its money
                    // set. Names not in the list are appended in HashMap iteration order, which is
                    // unspecified.
                    boolean find = false;
                    for (FeeType f : feeTypes) {
                        if (f.getName().equals(feeTypeStr)) {
                            f.setMoney(map.get(feeTypeStr));
                            find = true;
                            break;
                        }
                    }

                    if (!find) {
                        // 找不到，则添加
                        FeeType f = new FeeType();
                        f.setName(feeTypeStr);
                        f.setMoney(map.get(feeTypeStr));
                        feeTypes.add(f);
                    }

                }

                // Padded with a blank entry to an even count; for example, three clinic types plus
                // one extra type from the record give four entries and no padding.
                if (feeTypes.size() % 2 != 0) {
                    feeTypes.add(new FeeType());
                }
                return true;
            }

        };
    }

    private void setupTabs() {
        int selectedColor = ContextCompat.getColor(context, R.color.white);
        int defaultColor = ContextCompat.getColor(context, R.color.txt_color_999);
        // The tabs follow the pager and report clicks through onTabClick; the labels are the
        // detail list and the category summary, matching pages 0 and 1.
        tabLayout.setViewPager(viewPager);
        ArrayList<String> label = new ArrayList<String>(2);
        label.add("收费明细");
        label.add("分类汇总");
        tabLayout.setTabLabels(label);
        tabLayout.setOnTabClickListener(this);
        // Selected and unselected tabs share the same text size and differ only in colour.
        final int textSize = getResources().getDimensionPixelSize(R.dimen.font_size_14);
        tabLayout.setTextSize(textSize);
        tabLayout.setTabSelectTextSize(textSize);
        tabLayout.setTabTextColors(defaultColor, selectedColor);
        tabLayout.setIndicatorColor(selectedColor);

    }

    private void bindViews() {
        viewPager = (ViewPager) findViewById(R.id.chareging_viewpager);
        tabLayout = (PagerTabLayout) findViewById(R.id.tab_layout);
        initTitleBar();
    }

    /**
     * Page 0 supplies the case number, totals, remark, staff and items; page 1 supplies only the
     * fee types.
     */
    private void submitCharge() {
        ChargeDetailFragment2 newChargeFragment = pagerAdapter.getFragment(0);
        ChargeDetailFragment2 statFragment = pagerAdapter.getFragment(1);

        String caseNo = newChargeFragment.getCaseNo();
        // calculateTotals gives the discounted amount at index 0 and the undiscounted total at
        // index 2; only these two are sent.
        double[] totals = newChargeFragment.calculateTotals();
        double total = totals[2];
        double discounted = totals[0];
        final double[] moneys = new double[]{total, discounted};
        String remark = newChargeFragment.getRemark();
        DoctorInfo doctor = newChargeFragment.getDoctor();
        DoctorInfo nurse = newChargeFragment.getNurse();
        DoctorInfo cashier = newChargeFragment.getCashier();

        // Slot order: the record's doctor (or the clinic default), then the doctor, nurse and
        // cashier chosen on page 0.
        final DoctorInfo[] doctorInfos = new DoctorInfo[]{doctorInfo, doctor, nurse, cashier};

        // The fields are overwritten with the pages' current lists, and the request reads these
        // fields when it runs.
        disposes = newChargeFragment.getDisposes();
        feeTypes = statFragment.getFeeTypes();

        if (loadingDialog == null) {
            loadingDialog = new DialogHelper(context);
        }
        loadingDialog.showLoadingWithText("正在划价...");
        // Code 304 routes the reply to the submit branch of OnResponseResults.
        new RequestTask(context, 304, this) {

            @Override
            public Object executeRunnableRequestData() {
                return chargeService.checkBill(caseNo, customerId, recordIdentity, moneys,
                        doctorInfos, remark, disposes, feeTypes);
            }
        };
    }

    /**
     * Totals always come from page 0's items and are displayed on both pages, so page 1 never
     * computes its own.
     */
    private void refreshFragments() {
        ChargeDetailFragment2 newChargeFragment = pagerAdapter.getFragment(0);
        ChargeDetailFragment2 statFragment = pagerAdapter.getFragment(1);

        double[] totalDatas = newChargeFragment.calculateTotals();
        newChargeFragment.showTotals(totalDatas);
        statFragment.showTotals(totalDatas);
    }

    @Override
    public void onDiscountChanged(Dispose dispose, double newDiscount) {
        // Totals are recomputed from page 0 before the whole-order discount on both pages is set
        // to -1, so an item-level discount edit leaves no whole-order percentage in place.
        refreshFragments();

        ChargeDetailFragment2 newChargeFragment = pagerAdapter.getFragment(0);
        ChargeDetailFragment2 statFragment = pagerAdapter.getFragment(1);

        // 清空整单折扣
        newChargeFragment.setWholeDiscount(-1);
        statFragment.setWholeDiscount(-1);
    }

    @Override
    public void onSolutionsAdded(ArrayList<Solution> added) {
        ChargeDetailFragment2 newChargeFragment = pagerAdapter.getFragment(0);
        ChargeDetailFragment2 statFragment = pagerAdapter.getFragment(1);
        double[] totalDatas = newChargeFragment.calculateTotals();
        newChargeFragment.showTotals(totalDatas);
        statFragment.showTotals(totalDatas);
        // Besides the totals, page 1's per-fee-type amounts are rebuilt from page 0's full item
        // list, so the added solutions show up in the summary.
        statFragment.updateFeeTypeStatistics(newChargeFragment.getDisposes());

    }

    @Override
    public void OnResponseResults(int requestCode, Object datas) {
        // Code 0 is the initial load; the page setup runs 100 ms later on the main looper.
        if (requestCode == 0) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                    final String caseNo = sdf.format(Calendar.getInstance().getTime());
                    ChargeDetailFragment2 newChargeFragment = pagerAdapter.getFragment(0);
                    ChargeDetailFragment2 statFragment = pagerAdapter.getFragment(1);
                    newChargeFragment.setCaseNo(caseNo);
                    statFragment.setCaseNo(caseNo);

                    // Both pages start at a 100 percent whole discount. The items are set before
                    // calculateTotals, so the first totals include the loaded record.
                    newChargeFragment.setWholeDiscount(100);
                    statFragment.setWholeDiscount(100);
                    newChargeFragment.setDisposes(disposes);
                    statFragment.setFeeTypes(feeTypes);
                    double[] totalDatas = newChargeFragment.calculateTotals();
                    newChargeFragment.showTotals(totalDatas);
                    statFragment.showTotals(totalDatas);
                    newChargeFragment.setDoctor(doctorInfo);
                    statFragment.setDoctor(doctorInfo);
                }
            }, 100);
        } else if (304 == requestCode) {
            // Only a true reply finishes with RESULT_OK; false only dismisses the dialog.
            loadingDialog.dismiss2();
            if ((Boolean)datas) {
                ToastUtils.show(context, "划价提交成功" , Toast.LENGTH_SHORT);
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onFeeTypeMoneyChanged(String feeType, double newMoney) {
        ChargeDetailFragment2 newChargeFragment = pagerAdapter.getFragment(0);
        ChargeDetailFragment2 statFragment = pagerAdapter.getFragment(1);
        // A fee-type amount change becomes an item on page 0 through addDispose, and the totals
        // shown on both pages are then taken from page 0.
        newChargeFragment.addDispose(feeType, newMoney);
        double[] totals = newChargeFragment.calculateTotals();
        newChargeFragment.showTotals(totals);
        // 分类汇总
        statFragment.showTotals(totals);
    }

    @Override
    public void onTabClick(View v, int id) {
        // The tab id is used directly as the pager index, with a smooth scroll.
        viewPager.setCurrentItem(id, true);

    }

    @Override
    public void onRemarkChanged(String newRemark) {
        ChargeDetailFragment2 newChargeFragment = pagerAdapter.getFragment(0);
        ChargeDetailFragment2 statFragment = pagerAdapter.getFragment(1);
        newChargeFragment.setRemark(newRemark);
        statFragment.setRemark(newRemark);
    }

    @Override
    public void onPreferentialChanged(String newPrice) {
        ChargeDetailFragment2 newChargeFragment = pagerAdapter.getFragment(0);
        double[] totals = newChargeFragment.calculateTotals();
        double totalCharge = totals[2];
        // An empty or unparsable entry keeps the full total, which means no reduction. An entry
        // above the total is clamped to it, so 250 against 200 becomes 200.
        double discounted = totalCharge;
        try {
            if (!TextUtils.isEmpty(newPrice)) {
                discounted = Double.valueOf(newPrice);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (discounted > totalCharge) {
            discounted = totalCharge;
        }
        ChargeDetailFragment2 statFragment = pagerAdapter.getFragment(1);

        // applyWholeDiscount on page 0 turns the amount into an integer percentage that both pages
        // then store. Totals are recalculated only after that call.
        int wholeDiscount = newChargeFragment.applyWholeDiscount(discounted, totalCharge);
        newChargeFragment.setWholeDiscount(wholeDiscount);
        statFragment.setWholeDiscount(wholeDiscount);
        totals = newChargeFragment.calculateTotals();
        newChargeFragment.showTotals(totals);
        // 分类汇总
        statFragment.showTotals(totals);
    }

    @Override
    public void onPriceChanged(Dispose dispose, double newPrice) {
        // Price, count and delete edits all refresh the totals and rebuild page 1's fee-type
        // amounts from page 0's items, whereas onTotalChanged only refreshes the totals.
        refreshFragments();
        ChargeDetailFragment2 newChargeFragment = pagerAdapter.getFragment(0);
        ChargeDetailFragment2 statFragment = pagerAdapter.getFragment(1);
        List<Dispose> disposes = newChargeFragment.getDisposes();
        statFragment.updateFeeTypeStatistics(disposes);
    }

    @Override
    public void onCountsChanged(Dispose dispose, double counts) {
        refreshFragments();
        ChargeDetailFragment2 newChargeFragment = pagerAdapter.getFragment(0);
        ChargeDetailFragment2 statFragment = pagerAdapter.getFragment(1);
        List<Dispose> disposes = newChargeFragment.getDisposes();
        statFragment.updateFeeTypeStatistics(disposes);
    }

    @Override
    public void onTotalChanged(Dispose dispose, double total) {
        refreshFragments();
    }

    @Override
    public void onNurseChanged(DoctorInfo newNurse) {

        // Staff and remark changes are written to both pages so either tab shows the same value.
        ChargeDetailFragment2 newChargeFragment = pagerAdapter.getFragment(0);
        ChargeDetailFragment2 statFragment = pagerAdapter.getFragment(1);
        newChargeFragment.setNurse(newNurse);
        statFragment.setNurse(newNurse);

    }

    @Override
    public void onDoctorChanged(DoctorInfo newDoctor) {
        ChargeDetailFragment2 newChargeFragment = pagerAdapter.getFragment(0);
        ChargeDetailFragment2 statFragment = pagerAdapter.getFragment(1);
        newChargeFragment.setDoctor(newDoctor);
        statFragment.setDoctor(newDoctor);
    }

    @Override
    public void onClick(View v) {
        // Returns early when CommonUtils reports a rapid repeat tap, so one press submits once.
        if (CommonUtils.isRapidRepeatTwoHundredMs()) {
            return;
        }
        if (v.getId() == R.id.base_title_bar_rightTxt) {
            submitCharge();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.n1_activity_charge_std_list);
        // readIntentExtras starts the background load before the views and pager adapter exist.
        // The pages are only touched later, from the delayed Runnable in OnResponseResults.
        readIntentExtras();
        bindViews();
        // Every callback reaches the detail and summary pages through getFragment(0) and
        // getFragment(1) on this adapter.
        pagerAdapter = new N1_PagerAdatpter(getSupportFragmentManager(), this);
        viewPager.setAdapter(pagerAdapter);
        setupTabs();
        titleBar.title.setText("划价");
        titleBar.setRightText("完成", this);
        chargeService = new BillService(context);

    }

    @Override
    public void onWholeDiscountChanged(int newDiscount, double total) {
        ChargeDetailFragment2 newChargeFragment = pagerAdapter.getFragment(0);
        ChargeDetailFragment2 statFragment = pagerAdapter.getFragment(1);
        // The percentage is stored on both pages, then applyDiscountToDisposes returns the totals
        // array that both pages display, so no separate calculateTotals call is made.
        newChargeFragment.setWholeDiscount(newDiscount);
        statFragment.setWholeDiscount(newDiscount);
        // 更新小计
        double[] totals = newChargeFragment.applyDiscountToDisposes(newDiscount, total);
        // 底部小计
        newChargeFragment.showTotals(totals);
        // 分类汇总
        statFragment.showTotals(totals);
    }

    @Override
    public void onCashierChanged(DoctorInfo newCashier) {
        ChargeDetailFragment2 newChargeFragment = pagerAdapter.getFragment(0);
        ChargeDetailFragment2 statFragment = pagerAdapter.getFragment(1);
        newChargeFragment.setCashier(newCashier);
        statFragment.setCashier(newCashier);
    }

    @Override
    public void onDisposeDeleted(Dispose dispose) {
        refreshFragments();
        ChargeDetailFragment2 newChargeFragment = pagerAdapter.getFragment(0);
        ChargeDetailFragment2 statFragment = pagerAdapter.getFragment(1);
        List<Dispose> disposes = newChargeFragment.getDisposes();
        statFragment.updateFeeTypeStatistics(disposes);
    }

}
