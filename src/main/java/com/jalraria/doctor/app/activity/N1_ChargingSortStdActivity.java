/*
 * Builds a charge entry screen from one ChargeDetailFragment2, where the user enters an amount per
 * clinic fee type and the activity turns those amounts into a bill. onCreate adds the fragment
 * and, 100 ms later, fills it with a time-based case number, a 100 percent whole discount, the fee
 * types and the current clinic's doctor. The ChargeListener callbacks write edits back into the
 * fragment, which holds all entered values. Pressing the title bar's right text runs submitCharge,
 * which spreads the discounted amount over one Dispose per non-zero fee type and sends the bill
 * through BillService.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.BillService;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.bean.Dispose;
import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.bean.FeeType;
import com.jalraria.doctor.app.bean.Solution;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.fragment.ChargeDetailFragment2;
import com.jalraria.doctor.task.RequestTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 新收费分类
 */
public class N1_ChargingSortStdActivity extends BaseActivity implements View.OnClickListener,
        ChargeDetailFragment2.ChargeListener, ResponseResultInterface {

    /**
     * The single fragment that holds every entered value; all callbacks and submitCharge read and
     * write through it.
     */
    private ChargeDetailFragment2 chargingFragment;
    /**
     * Read from the "customerid" extra in onCreate and passed unchanged to checkBill.
     */
    private String customerId;
    private BillService chargeService;
    /**
     * Created on the first submit and reused; OnResponseResults dismisses it.
     */
    private DialogHelper loadingDialog;


    /**
     * Splits the clinic's semicolon-separated fee type list into one FeeType per name, in list
     * order. It then appends a blank FeeType when the count is odd, so the list length is always
     * even; for example "A;B;C" yields A, B, C and one empty entry. An empty list string gives an
     * empty array from TextUtils.split and so an empty result.
     */
    private List<FeeType> buildFeeTypes() {
        ClinicInfo clinicInfo = UserSession.getCurrentClinic();
        final String amountTypeList = clinicInfo.getAmounttypelist();
        final String[] feeTypes = TextUtils.split(amountTypeList, ";");
        List<FeeType> result = new ArrayList<FeeType>(feeTypes.length);
        for (String feeTypeName : feeTypes) {
            FeeType feeType = new FeeType();
            feeType.setName(feeTypeName);
            result.add(feeType);
        }
        if (result.size() % 2 != 0) {
            result.add(new FeeType());
        }
        return result;
    }

    @Override
    public void onCountsChanged(Dispose dispose, double counts) {

    }

    @Override
    public void onTotalChanged(Dispose dispose, double total) {

    }

    @Override
    public void onFeeTypeMoneyChanged(String feeType, double newMoney) {
        // Sums every fee type's money and applies the whole-order percentage. For example, amounts
        // 120 and 80 at discount 90 give a total of 200 and a discounted total of 180.
        double totalCharge = 0;
        // 更新小计
        List<FeeType> feeTypes = chargingFragment.getFeeTypes();
        for (FeeType f : feeTypes) {
            totalCharge += f.getMoney();
        }
        int discount = chargingFragment.getWholeDiscount();
        double discountedTotal = totalCharge * discount / 100;
        // Totals layout: the discounted amount fills the first two slots and the undiscounted
        // total the third, the same shape onCreate passes as zeros.
        double[] totals = new double[]{discountedTotal, discountedTotal, totalCharge};
        // 底部小计
        chargingFragment.showTotals(totals);

    }

    @Override
    public void onWholeDiscountChanged(int newDiscount, double total) {
        // Stores the new percentage and derives the discounted amount from the fragment's current
        // total, e.g. total 200 at 85 gives 170; the bottom totals are not redrawn here.
        chargingFragment.setWholeDiscount(newDiscount);
        double discounted = chargingFragment.getTotalMoney() * newDiscount / 100;
        chargingFragment.setDiscountedMoney(discounted);
    }

    @Override
    public void onCashierChanged(DoctorInfo newCashier) {
        chargingFragment.setCashier(newCashier);
    }

    @Override
    public void onDiscountChanged(Dispose dispose, double newDiscount) {

    }

    @Override
    public void onSolutionsAdded(ArrayList<Solution> added) {

    }

    @Override
    public void onPriceChanged(Dispose dispose, double newPrice) {

    }

    @Override
    public void onDisposeDeleted(Dispose dispose) {

    }

    @Override
    public void onRemarkChanged(String newRemark) {
        chargingFragment.setRemark(newRemark);
    }

    @Override
    public void onPreferentialChanged(String newPrice) {
        // An empty or unparsable entry leaves the discounted amount at 0.
        double discountedTotal = 0;
        if (!TextUtils.isEmpty(newPrice)) {
            try {
                discountedTotal = Double.valueOf(newPrice);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        double totalCharge = chargingFragment.getTotalMoney();
        // An amount above the current total is rejected with a toast and nothing in the fragment
        // changes; an amount equal to the total is accepted.
        if (discountedTotal > totalCharge) {
            ToastUtils.show(context, "优惠后金额必须小于本次费用金额", Toast.LENGTH_SHORT);
            return;
        }
        chargingFragment.setDiscountedMoney(discountedTotal);
        // The percentage is derived back from the amount and rounded: 150 of 200 gives 75, and 133
        // of 200 gives 67 because 66.5 rounds up. When both amount and total are 0 the division
        // yields NaN, which Math.round turns into 0.
        int discount = (int) Math.round(discountedTotal * 100 / totalCharge);
        chargingFragment.setWholeDiscount(discount);
    }

    @Override
    public void onNurseChanged(DoctorInfo newNurse) {
        chargingFragment.setNurse(newNurse);
    }

    @Override
    public void onDoctorChanged(DoctorInfo newDoctor) {
        chargingFragment.setDoctor(newDoctor);
    }

    @Override
    public void onClick(View v) {
        // Returns early when CommonUtils reports a rapid repeat tap, so a double press does not
        // submit the bill twice.
        if (CommonUtils.isRapidRepeatTwoHundredMs()) {
            return;
        }
        if (v.getId() == R.id.base_title_bar_rightTxt) {
            submitCharge();
		}
    }

    private void submitCharge() {
        String caseNo = chargingFragment.getCaseNo();
        double total = chargingFragment.getTotalMoney();
        double discounted = chargingFragment.getDiscountedMoney();
        final double[] moneys = new double[]{total, discounted};
        String remark = chargingFragment.getRemark();

        // The first slot is left null; the other three are doctor, nurse and cashier, in the order
        // checkBill receives them.
        final DoctorInfo[] doctorInfos = new DoctorInfo[]{null, chargingFragment.getDoctor(), chargingFragment.getNurse(),
                chargingFragment.getCashier()};

        List<FeeType> feeTypes = chargingFragment.getFeeTypes();
        List<Dispose> disposes = new ArrayList<Dispose>(feeTypes.size());
        double totalDisposes = 0d;
        int wholeDiscount = chargingFragment.getWholeDiscount();
        // Each fee type with a non-zero amount becomes one Dispose with count 1, its amount as
        // price, and the whole discount applied to its money, so 200 at 90 percent gives money
        // 180. Fee types whose amount is 0 produce no Dispose.
        for (FeeType feeType : feeTypes) {
            double money = feeType.getMoney();
            if (money != 0d) {
                Dispose dispose = new Dispose();
                disposes.add(dispose);
                dispose.setName(feeType.getName());
                dispose.setFeeType(feeType.getName());

                dispose.setPrice(feeType.getMoney());
                dispose.setCounts(1);
                dispose.setDiscount(wholeDiscount);
                double totalMoney = wholeDiscount * feeType.getMoney() / 100;
                dispose.setMoney(totalMoney);
                totalDisposes += totalMoney;
            }
        }

        // Final copy so the anonymous RequestTask can read the case number.
        final String caseNoCopy = caseNo;
        // 优惠金额
        double rest = discounted - totalDisposes;


        // 把优惠差额依次分摊到各项
        for (Dispose dispose : disposes) {
            // rest starts as the discounted amount minus the sum of the items' money, so it is
            // negative when the entered amount is lower. Walking the list in order, each item's
            // money is added to rest. If rest is still negative, the item is zeroed and the
            // shortfall carries on. Otherwise the item takes rest, capped at price times counts,
            // with any excess carried forward. Example: items 100 and 50 with discounted 20 give
            // rest -130; the first item reaches -30 and is zeroed; the second reaches 20, getting
            // money 20 and discount 40.
            if (dispose.getMoney() != 0) {
                rest += dispose.getMoney();
                if (rest < 0) {
                    dispose.setMoney(0d);
                    dispose.setPrice(0d);
                    dispose.setDiscount(0d);
                    continue;
                } else {
                    double originMoney = dispose.getPrice() * dispose.getCounts();
                    double nextRest;
                    if (rest > originMoney) {
                        nextRest = rest - originMoney;
                        rest = originMoney;
                    } else {
                        nextRest = 0d;
                    }
                    dispose.setMoney(rest);
                    // The item's discount is recomputed from its final money against its
                    // undiscounted price and rounded to a whole percent, so 70 of 100 gives 70.
                    double newDiscount = rest * 100 / originMoney;
                    int intNewDiscount = (int) Math.round(newDiscount);
                    dispose.setDiscount(intNewDiscount);
                    rest = nextRest;
                }
            }
        }

        final List<Dispose> disposeList = disposes;
        final List<FeeType> feeTypeList = feeTypes;

        // Created lazily once and reused for later submits.
        if (loadingDialog == null) {
            loadingDialog = new DialogHelper(context);
        }
        loadingDialog.showLoadingWithText("正在划价...");
        // Request code 304 is what OnResponseResults matches to handle this reply.
        new RequestTask(context, 304, this) {

            @Override
            public Object executeRunnableRequestData() {
                return chargeService.checkBill(caseNoCopy, customerId, null, moneys,
                        doctorInfos, remark, disposeList, feeTypeList);
            }
        };
    }

    @Override
    public void OnResponseResults(int requestCode, Object datas) {
        if (304 == requestCode) {
            loadingDialog.dismiss2();
            // Only a true reply closes the screen with RESULT_OK; on false the dialog is dismissed
            // and the screen stays open.
            if ((Boolean) datas) {
                ToastUtils.show(context, "划价提交成功" , Toast.LENGTH_SHORT);
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.n1_activity_charge_std);
        Intent intent = getIntent();
        customerId = intent.getStringExtra("customerid");

        // The fragment receives position 1 as its argument and this activity as its ChargeListener
        // before being placed in the n1_charge_viewpager container.
        Bundle args = new Bundle();
        args.putInt("position", 1);
        chargingFragment = new ChargeDetailFragment2();
        chargingFragment.setArguments(args);
        chargingFragment.setListener(this);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.n1_charge_viewpager, chargingFragment);
        ft.commit();
        initTitleBar();
        titleBar.title.setText("划价");
        titleBar.setRightText("完成", this);
        chargeService = new BillService(context);
        // commit() only schedules the fragment transaction, so the initial values are pushed to
        // the fragment 100 ms later on the main looper rather than immediately.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                // The case number is the current time formatted down to the minute in the default
                // locale, so two charges started in the same minute get the same case number.
                final String caseNo = sdf.format(Calendar.getInstance().getTime());
                chargingFragment.setCaseNo(caseNo);

                // The whole discount starts at 100, meaning no reduction, and the totals show zero
                // until amounts are entered.
                chargingFragment.setWholeDiscount(100);
                List<FeeType> feeTypes = buildFeeTypes();
                chargingFragment.setFeeTypes(feeTypes);
                chargingFragment.showTotals(new double[]{0, 0, 0});
                DoctorInfo doctorInfo = UserSession.getDoctorById(UserSession.getCurrentClinic().getKoalaid());
                chargingFragment.setDoctor(doctorInfo);
            }
        }, 100);

    }


}
