/*
 * Runs one panel of a charging screen: header values (case number, total, whole-order discount,
 * discounted amount, doctor, assistant, cashier, remark) plus, chosen by the "position" argument,
 * either an editable list of line items (Dispose rows) or a grid of per-fee-type amounts. Header
 * taps and row callbacks from the adapters open input or picker activities with distinct request
 * codes, and onActivityResult routes each result back by that code. Row edits change the Dispose
 * in place, refresh the list and report the old value to the ChargeListener; header edits are only
 * forwarded to it. selectedDispose and selectedFeeType carry the edited item from the launching
 * callback to its result branch. The host fills the views through the setters, runs
 * calculateTotals, applyDiscountToDisposes or applyWholeDiscount to rewrite row money, and shows
 * the returned array with showTotals; header values are read back by parsing the TextViews.
 */
package com.jalraria.doctor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.GridView;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.CB12_TeethOnlySelectActivity;
import com.jalraria.doctor.app.activity.CB2_SelectSolutionsActivity;
import com.jalraria.doctor.app.activity.ChangeInfoInputAty;
import com.jalraria.doctor.app.activity.EmployeeActivity;
import com.jalraria.doctor.app.adapter.BaseListAdapter;
import com.jalraria.doctor.app.adapter.N0_FeetypeStatisticsAdapter;
import com.jalraria.doctor.app.adapter.N1_DisposeStdAdapter;
import com.jalraria.doctor.app.bean.Dispose;
import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.bean.FeeType;
import com.jalraria.doctor.app.bean.Solution;
import com.jalraria.doctor.app.bean.Tooth;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.view.FillListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 收费界面中明细和费用分类统计
 */
public class ChargeDetailFragment2 extends BaseFragment implements View.OnClickListener, N1_DisposeStdAdapter.OnDisposeListener, N0_FeetypeStatisticsAdapter.OnFeetypeListener {

    /**
     * Read once in onCreate. The other view field stays null, so each public method that touches
     * disposeListView needs position 0 and each one that touches feeTypeGridView needs position 1.
     */
    private int position; // position 0-明细界面，1-费用分类等

    /**
     * Notifications sent to the host after an edit. Row edits are applied to the Dispose before
     * the call and carry the previous value. Header edits (doctor, nurse, cashier, remark, whole
     * discount, discounted amount) are only passed on, so the shown header changes only when the
     * host calls the matching setter.
     */
    public static interface ChargeListener {
        /**
         * 折扣修改通知
         * 
         * @param solution
         *            操作的对象
         * @param oldDiscount
         *            旧值
         */
        void onDiscountChanged(Dispose solution, double oldDiscount);

        /**
         * 方案添加通知
         * 
         * @param solutions
         *            添加的方案
         */
        void onSolutionsAdded(ArrayList<Solution> solutions);

        /**
         * 不同收费类别费用修改通知
         * 
         * @param feeTypeName
         *            费用分类名字
         * @param money
         *            修改后的金额
         */
        void onFeeTypeMoneyChanged(String feeTypeName, double money);

        /**
         * 备注修改
         * 
         * @param remark
         *            备注
         */
        void onRemarkChanged(String remark);

        /**
         * 优惠后金额修改
         * 
         * @param discountMoney
         *            优惠后金额
         */
        void onPreferentialChanged(String discountMoney);

        /**
         * 价格修改通知
         * 
         * @param solution
         *            操作的对象
         * @param oldPrice
         *            旧值
         */
        void onPriceChanged(Dispose solution, double oldPrice);

        /**
         * 助手修改
         * 
         * @param nurse
         *            助手
         */
        void onNurseChanged(DoctorInfo nurse);

        /**
         * 主诊医生修改
         * 
         * @param doctor
         *            主诊医生
         */
        void onDoctorChanged(DoctorInfo doctor);

        /**
         * 整单折扣修改
         * 
         * @param discount
         *            折扣
         * @param money
         *            金额
         */
        void onWholeDiscountChanged(int discount, double money);

        /**
         * 收款人修改
         * 
         * @param cashier
         *            收款人
         */
        void onCashierChanged(DoctorInfo cashier);

        /**
         * 删除明细后的回调通知
         * 
         * @param dispose
         *            明细
         */
        void onDisposeDeleted(Dispose dispose);

        /**
         * 数量修改通知
         * 
         * @param solution
         *            操作的对象
         * @param oldCounts
         *            旧值
         */
        void onCountsChanged(Dispose solution, double oldCounts);

        /**
         * 总价修改通知
         * 
         * @param solution
         *            操作的对象
         * @param oldMoney
         *            旧值
         */
        void onTotalChanged(Dispose solution, double oldMoney);
    }

    /**
     * 整单折扣请求码
     */
    private final int requestWholeDiscount = 1;

    /**
     * 优惠请求码
     */
    private final int requestPreferential = 2;
    /**
     * 主诊医生请求码
     */
    private final int requestDoctor = 3;
    /**
     * 助手请求码
     */
    private final int requestNurse = 4;
    /**
     * 收款人请求码
     */
    private final int requestCashier = 5;
    /**
     * 备注请求码
     */
    private final int requestRemark = 6;
    /**
     * 牙位修改请求码
     */
    private final int requestTooth = 7;
    /**
     * 价格修改请求码
     */
    private final int requestPrice = 8;
    /**
     * 数量修改请求码
     */
    private final int requestCounts = 9;
    /**
     * 折扣修改请求码
     */
    private final int requestDiscount = 10;
    /**
     * 总价修改请求码
     */
    private final int requestTotal = 11;
    /**
     * 费用分类金额修改请求码
     */
    private final int requestFeeTypeMoney = 12;
    /**
     * 方案添加请求码
     */
    private final int requestSolutions = 13;

    /**
     * 当前修改的明细
     */
    private Dispose selectedDispose;

    /**
     * 当前修改的费用分类
     */
    private FeeType selectedFeeType;

    /**
     * 主诊医生
     */
    private DoctorInfo doctor;

    /**
     * 助手
     */
    private DoctorInfo nurse;

    /**
     * 收款人
     */
    private DoctorInfo cashier;

    /**
     * 收费监听器
     */
    private ChargeListener listener;

    /**
     * 治疗单号
     */
    private TextView caseNo;

    /**
     * 总金额
     */
    private TextView totalMoneyText;

    /**
     * 折扣
     */
    private TextView discountText;

    /**
     * 优惠后金额
     */
    private TextView discountedMoneyText;

    /**
     * 医生姓名
     */
    private TextView doctorNameText;

    /**
     * 助手姓名显示
     */
    private TextView nurseNameText;

    /**
     * 收款人姓名显示
     */
    private TextView cashierNameText;

    /**
     * 备注
     */
    private TextView remarkText;

    /**
     * 明细列表
     */
    private FillListView disposeListView;

    /**
     * 费用统计
     */
    private GridView feeTypeGridView;

    /**
     * 读取显示位置
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() must be non-null here; a Bundle without the "position" key gives 0, the
        // line-item layout.
        position = getArguments().getInt("position");
    }

    /**
     * 实例化布局上的组件
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the shared header views are looked up here; the list or grid sits in a ViewStub and
        // is inflated below according to position.
        View rootView = inflater.inflate(R.layout.n0_fragment_chargedetail_layout2, container, false);
        caseNo = (TextView) rootView.findViewById(R.id.n0_fragment_chargedetail_code_text2);
        totalMoneyText = (TextView) rootView.findViewById(R.id.n0_chargedetail_total_value_tv2);
        discountText = (TextView) rootView.findViewById(R.id.n0_chargedetail_total_discount_value_tv2);
        discountedMoneyText = (TextView) rootView.findViewById(R.id.n0_fragment_chargedetail_discount_value_text2);
        doctorNameText = (TextView) rootView.findViewById(R.id.n0_chargedetail_doctor_value_tv2);
        nurseNameText = (TextView) rootView.findViewById(R.id.n0_chargedetail_nurse_value_tv2);
        cashierNameText = (TextView) rootView.findViewById(R.id.n0_chargedetail_cashier_value_tv2);
        remarkText = (TextView) rootView.findViewById(R.id.n0_chargedetail_remark_value_tv2);

        // 设置监听器
        rootView.findViewById(R.id.n2_charge_total_discount_fr2).setOnClickListener(this);
        rootView.findViewById(R.id.n2_charge_discount_fr2).setOnClickListener(this);
        rootView.findViewById(R.id.n2_charge_doctor_fr2).setOnClickListener(this);
        rootView.findViewById(R.id.n2_charge_nurse_fr2).setOnClickListener(this);
        // For the cashier, the name text itself is the click target, so onClick accepts its id as
        // well as the cashier frame id.
        cashierNameText.setOnClickListener(this);
        rootView.findViewById(R.id.n2_charge_remark_fr2).setOnClickListener(this);

        // 按位置添加不同的显示项目
        if (position == 0) {
            // 明细显示
            ((ViewStub) rootView.findViewById(R.id.n1_charge_list_tv22)).inflate();
            // The list view exists only after its stub is inflated, so this lookup has to come
            // after inflate().
            disposeListView = (FillListView) rootView.findViewById(R.id.n1_charge_lv22);
            disposeListView.setFocus(false);
            // The add-solution entry is inflated only when the current clinic's charging style is
            // 1; otherwise its view never exists and openSolutionSelector cannot be reached.
            if (UserSession.getCurrentClinic().getChargingstyle() == 1) {
                ((ViewStub) rootView.findViewById(R.id.vs_charge_solution)).inflate();
                rootView.findViewById(R.id.n1_charge_solution_tv22).setOnClickListener(this);
            }
        } else if (1 == position) {
            // 分类统计
            ((ViewStub) rootView.findViewById(R.id.n0_charge_fee_statistics_tv2)).inflate();
            // In this branch disposeListView stays null, so getDisposes, setDisposes,
            // calculateTotals, addDispose and both discount methods need position 0.
            feeTypeGridView = (GridView) rootView.findViewById(R.id.n0_fragment_chargedetail_gv2);

            ((ViewStub) rootView.findViewById(R.id.producttips0)).inflate();
        }

        // A position other than 0 or 1 inflates neither stub, leaving both the list and the grid
        // fields null.
        return rootView;
    }

    /**
     * 初始化显示内容
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Resets every header text to a neutral value. "100%" makes getWholeDiscount return 100,
        // and the money texts parse to 0 until the host calls the setters.
        caseNo.setText("");
        totalMoneyText.setText("0.00");
        discountText.setText("100%");
        discountedMoneyText.setText("0.00");
        doctorNameText.setText("");
        nurseNameText.setText("");
        cashierNameText.setText("");
        remarkText.setText("");
    }

    /**
     * Canceled results and null data are ignored. Each row branch relies on selectedDispose or
     * selectedFeeType having been set by the onModify* callback that launched the editor. Empty
     * input returns early without changes, while unparseable input becomes 0 and is applied.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            if (requestWholeDiscount == requestCode && data != null) {
                // 整单折扣
                String discountStr = data.getStringExtra("text");

                // Empty or non-numeric input falls back to 100 and values above 100 are capped, so
                // "120" becomes 100 and "85" stays 85.
                int discount = parseDiscountPercent(discountStr);

                if (listener != null) {
                    // The money argument is the literal 0 here; only the percentage is reported.
                    listener.onWholeDiscountChanged(discount, 0);
                }
            } else if (requestPreferential == requestCode && data != null) {
                // 优惠后金额
                String patMoney = data.getStringExtra("text");
                // Only comma separators are removed; the string is forwarded unparsed, so the
                // listener receives empty or non-numeric text as is.
                patMoney = patMoney.replace(",", "");

                if (listener != null) {
                    listener.onPreferentialChanged(patMoney);
                }
            } else if (requestDoctor == requestCode && data != null) {
                // 医生
                DoctorInfo doctor = (DoctorInfo) data.getSerializableExtra("doctor");

                if (listener != null) {
                    // The picked doctor is not stored in the doctor field; getDoctor changes only
                    // through setDoctor, and the same holds for nurse and cashier below.
                    listener.onDoctorChanged(doctor);
                }
            } else if (requestNurse == requestCode && data != null) {
                // 助手
                DoctorInfo doctor = (DoctorInfo) data.getSerializableExtra("doctor");

                if (listener != null) {
                    listener.onNurseChanged(doctor);
                }
            } else if (requestCashier == requestCode && data != null) {
                // 收款人
                DoctorInfo cashier = (DoctorInfo) data.getSerializableExtra("doctor");

                if (listener != null) {
                    listener.onCashierChanged(cashier);
                }
            } else if (requestRemark == requestCode && data != null) {
                // 备注
                String remark = data.getStringExtra("text");
                if (listener != null) {
                    listener.onRemarkChanged(remark);
                }
            } else if (requestTooth == requestCode && data != null) {
                // 牙位修改
                ArrayList<String> teeths = data.getStringArrayListExtra("key_1");
                StringBuffer sb = new StringBuffer();
                // Joins the picked teeth with commas and removes the trailing one, e.g. ["11",
                // "12"] gives "11,12"; an empty list gives an empty string.
                for (String tooth : teeths) {
                    sb.append(tooth).append(",");
                }
                if (sb.length() > 0) {
                    sb.delete(sb.length() - 1, sb.length());
                }
                String toothData = sb.toString();
                // Only the row's teeth text changes; money is untouched and no listener call is
                // made for a tooth edit.
                selectedDispose.setTeeth(toothData);
                ((N1_DisposeStdAdapter) disposeListView.getAdapter()).notifyDataSetChanged();
            } else if (requestPrice == requestCode && data != null) {
                String priceStr = data.getStringExtra("text");
                priceStr = priceStr.replace(",", "");
                if (TextUtils.isEmpty(priceStr)) {
                    return;
                }
                // An unparseable price becomes 0 and is applied; an unchanged price returns early,
                // so no callback fires.
                double price = parseDoubleOrZero(priceStr);
                double old = selectedDispose.getPrice();
                if (price == old) return;

                // 修改明细的价格,金额同时修改
                selectedDispose.setPrice(price);
                // Keeps money equal to price × counts × discount / 100; e.g. price 120, counts 2,
                // discount 90 gives 216.
                double money = price * selectedDispose.getCounts() * selectedDispose.getDiscount() / 100;

                selectedDispose.setMoney(money);

                ((N1_DisposeStdAdapter) disposeListView.getAdapter()).notifyDataSetChanged();

                if (listener != null) {
                    listener.onPriceChanged(selectedDispose, old);
                }
            } else if (requestCounts == requestCode && data != null) {
                String countsStr = data.getStringExtra("text");
                countsStr = countsStr.replace(",", "");
                if (TextUtils.isEmpty(countsStr)) {
                    return;
                }
                // Counts are parsed as int, so a decimal entry such as "2.5" fails to parse and
                // becomes 0.
                int counts = parseIntOrZero(countsStr);
                double old = selectedDispose.getCounts();
                // The int is compared with the previous count read as double, so 3 equals 3.0 and
                // returns early without a callback.
                if (counts == old) return;

                // 修改明细的数量,金额同时修改
                selectedDispose.setCounts(counts);

                double money = counts * selectedDispose.getPrice() * selectedDispose.getDiscount() / 100;
                selectedDispose.setMoney(money);

                ((N1_DisposeStdAdapter) disposeListView.getAdapter()).notifyDataSetChanged();

                if (listener != null) {
                    listener.onCountsChanged(selectedDispose, old);
                }
            } else if (requestDiscount == requestCode && data != null) {
                String discountStr = data.getStringExtra("text");
                discountStr = discountStr.replace(",", "");
                if (TextUtils.isEmpty(discountStr)) {
                    return;
                }
                // Apart from "100", only the first two characters are kept, so "85" stays 85 and
                // "855" becomes 85.
                if (discountStr.length() > 2 && !"100".equals(discountStr)) {
                    discountStr = discountStr.substring(0, 2);
                }
                // A short entry passes unchanged, e.g. "5" becomes 5 and "85" becomes 85.
                int discount = parseIntOrZero(discountStr);
                double old = selectedDispose.getDiscount();
                if (discount == old) return;

                // 修改明细的折扣,金额同时修改
                selectedDispose.setDiscount(discount);
                // Same formula as the price and count branches; e.g. price 200, counts 3, discount
                // 85 gives 510.
                double money = discount * selectedDispose.getPrice() * selectedDispose.getCounts() / 100;
                selectedDispose.setMoney(money);

                ((N1_DisposeStdAdapter) disposeListView.getAdapter()).notifyDataSetChanged();

                if (listener != null) {
                    listener.onDiscountChanged(selectedDispose, old);
                }
            } else if (requestTotal == requestCode && data != null) {
                String moneyStr = data.getStringExtra("text");
                moneyStr = moneyStr.replace(",", "");
                if (TextUtils.isEmpty(moneyStr)) {
                    return;
                }
                double totalMoney = parseDoubleOrZero(moneyStr);

                // The entered total is capped at the undiscounted price × counts: with price 200
                // and counts 3, an entry of 700 becomes 600.
                double totalPrice = selectedDispose.getPrice() * selectedDispose.getCounts();
                totalMoney = totalMoney > totalPrice ? totalPrice : totalMoney;

                double old = selectedDispose.getMoney();
                if (totalMoney == old) return;

                selectedDispose.setMoney(totalMoney);
                // The row discount is derived back from the money and truncated, so 455 of 600
                // gives 75 rather than 76, and 600 of 600 gives 100.
                selectedDispose.setDiscount((int) (totalMoney * 100 / totalPrice));
                ((N1_DisposeStdAdapter) disposeListView.getAdapter()).notifyDataSetChanged();

                if (listener != null) {
                    listener.onTotalChanged(selectedDispose, old);
                }
            } else if (requestFeeTypeMoney == requestCode && data != null) {
                String moneyStr = data.getStringExtra("text");

                moneyStr = moneyStr.replace(",", "");

                if (TextUtils.isEmpty(moneyStr)) {
                    return;
                }

                double totalMoney = parseDoubleOrZero(moneyStr);

                // Overwrites the category amount directly; no row money is redistributed, and the
                // listener gets the category name and new amount.
                selectedFeeType.setMoney(totalMoney);
                ((N0_FeetypeStatisticsAdapter) feeTypeGridView.getAdapter()).notifyDataSetChanged();
                if (listener != null) {
                    listener.onFeeTypeMoneyChanged(selectedFeeType.getName(), selectedFeeType.getMoney());
                }
            } else if (requestSolutions == requestCode && data != null) {
                // 新添加的方案
                Tooth tooth = (Tooth) data.getSerializableExtra("key_1");
                DoctorInfo doctor = (DoctorInfo) data.getSerializableExtra("key_2");
                DoctorInfo nurse = (DoctorInfo) data.getSerializableExtra("key_3");
                DoctorInfo cashier = (DoctorInfo) data.getSerializableExtra("key_4");
                // 取出整单折扣
                int discount = getWholeDiscount();
                ArrayList<Solution> solutions = tooth.getSolutions();
                // 牙位部位
                String teeth = tooth.getName();
                for (Solution solution : solutions) {
                    // 加上牙位、医生信息、折扣和金额
                    solution.setTeeth(teeth);
                    solution.setDiscount(discount);
                    // E.g. price 300, counts 2 at discount 90 gives 540, matching what the per-row
                    // edit branches compute.
                    solution.setMoney(solution.getPrice() * solution.getCounts() * discount / 100);
                    solution.setDoctor(doctor);
                    solution.setNurse(nurse);
                    // The cashier returned by the selector is stored on each solution through
                    // setAssitant.
                    solution.setAssitant(cashier);
                }
                N1_DisposeStdAdapter adapter = (N1_DisposeStdAdapter) disposeListView.getAdapter();
                // The rows are appended to the list returned by the adapter's getDatas, which
                // getDisposes also returns, before the host is told which solutions were added.
                adapter.getDatas().addAll(solutions);
                adapter.notifyDataSetChanged();
                if (listener != null) {
                    listener.onSolutionsAdded(solutions);
                }
            }
        }
    }

    /**
     * 解析整型数据，防止输入字符串不合法情况
     */
    private int parseIntOrZero(String intStr) {
        // Returns 0 for empty or non-numeric input instead of throwing; the exception is only
        // printed.
        int counts = 0;
        try {
            if (!TextUtils.isEmpty(intStr)) {
                counts = Integer.valueOf(intStr);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return counts;
    }

    /**
     * 解析浮点型数据，防止输入字符串不合法情况
     */
    private double parseDoubleOrZero(String doubleStr) {
        // Same contract as parseIntOrZero: empty or unparseable text gives 0 and the exception is
        // only printed.
        double price = 0;
        try {
            if (!TextUtils.isEmpty(doubleStr)) {
                price = Double.valueOf(doubleStr);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return price;
    }

    /**
     * 事件响应。与用户交互部分
     */
    @Override
    public void onClick(View v) {
        // 防止连续点击
        if (CommonUtils.isRapidRepeatTwoHundredMs()) return;

        // Each id maps to one opener that starts an activity for result; the value arrives later
        // in onActivityResult under the matching request code.
        switch (v.getId()) {
        case R.id.n2_charge_total_discount_fr2:
            // 整单折扣
            openWholeDiscountEditor();
            break;
        case R.id.n2_charge_discount_fr2:
            // 优惠后金额
            openDiscountEditor();
            break;
        case R.id.n2_charge_doctor_fr2:
            // 主治医生
            pickDoctor();
            break;
        case R.id.n2_charge_nurse_fr2:
            // 助手
            pickNurse();
            break;
        case R.id.n0_chargedetail_cashier_value_tv2:
        case R.id.n2_charge_cashier_fr2:
            // 收费人
            pickCashier();
            break;
        case R.id.n2_charge_remark_fr2:
            // 备注
            openRemarkEditor();
            break;
        case R.id.n1_charge_solution_tv22:
            // 添加方案
            openSolutionSelector();
            break;
        default:
            break;
        }
    }

    //----------------数据收集--------------------

    /**
     * 获取优惠后金额
     */
    public double getDiscountedMoney() {
        // Strips the "¥" prefix and commas, so a displayed "¥1,234.50" parses as 1234.5; empty or
        // unparseable text gives 0.
        String discountedStr = discountedMoneyText.getText().toString().trim().replace("¥", "").replace(",", "");
        double money = 0;
        try {
            if (!TextUtils.isEmpty(discountedStr)) {
                money = Double.valueOf(discountedStr);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return money;
    }

    /**
     * 获取明细列表
     */
    public List<Dispose> getDisposes() {
        // Returns the adapter's data list itself, so callers see rows added or edited afterwards;
        // setDisposes must have created the adapter first.
        N1_DisposeStdAdapter disposeAdapter = (N1_DisposeStdAdapter) disposeListView.getAdapter();
        return disposeAdapter.getDatas();
    }

    /**
     * 获取主诊医生
     */
    public DoctorInfo getDoctor() {
        // Holds only what setDoctor stored, which is null before the first call.
        return doctor;
    }

    /**
     * 获取助手
     */
    public DoctorInfo getNurse() {
        return nurse;
    }

    /**
     * 获取收费人
     */
    public DoctorInfo getCashier() {
        return cashier;
    }

    /**
     * 获取备注
     */
    public String getRemark() {
        // Returns the shown text untrimmed, as set by setRemark or the initial reset.
        return remarkText.getText().toString();
    }

    /**
     * 费用分类
     */
    public List<FeeType> getFeeTypes() {
        // Needs position 1 and a prior setFeeTypes call, which creates the grid adapter.
        N0_FeetypeStatisticsAdapter feeAdapter = (N0_FeetypeStatisticsAdapter) feeTypeGridView.getAdapter();
        return feeAdapter.getDatas();
    }

    /**
     * 获取总金额
     */
    public double getTotalMoney() {
        // Same parsing as getDiscountedMoney: "¥" and commas are removed, and empty or bad text
        // gives 0.
        String totalStr = totalMoneyText.getText().toString().trim().replace("¥", "").replace(",", "");
        double money = 0;
        try {
            if (!TextUtils.isEmpty(totalStr)) {
                money = Double.valueOf(totalStr);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return money;
    }

    private void openRemarkEditor() {
        // The current remark is prefilled; the editor is given a 150-character limit, multiple
        // lines and voice input.
        String remark = remarkText.getText().toString().trim();
        Intent intent = new Intent(context, ChangeInfoInputAty.class);
        intent.putExtra("title", "备注");
        intent.putExtra("text", remark);
        intent.putExtra("input_length", 150);
        intent.putExtra("issingline", false);
        intent.putExtra("voice_input", true);
        startActivityForResult(intent, requestRemark);
    }

    private void openDiscountEditor() {
        // Prefills the editor with the bare number, dropping the "¥" and commas used for display,
        // and allows decimals.
        String discountedStr = discountedMoneyText.getText().toString().trim().replace("¥", "").replace(",", "");
        Intent intent = new Intent(context, ChangeInfoInputAty.class);
        intent.putExtra("title", "优惠后金额");
        intent.putExtra("text", discountedStr);
        intent.putExtra("input_type", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        intent.putExtra("issingline", true);
        intent.putExtra("voice_input", false);
        startActivityForResult(intent, requestPreferential);
    }

    private void pickDoctor() {
        Intent intent = new Intent(context, EmployeeActivity.class);
        intent.putExtra("title", "选择医生");
        intent.putExtra("select", true);
        // The current doctor's id is sent only when one is set; otherwise the key is absent.
        if (doctor != null) {
            intent.putExtra("doctorId", doctor.getDoctorid());
        }
        intent.putExtra("rt_type", 300);
        intent.putExtra("is_no_doc", false);
        startActivityForResult(intent, requestDoctor);
    }

    private void pickNurse() {
        Intent intent = new Intent(context, EmployeeActivity.class);
        intent.putExtra("title", "选择护士");
        intent.putExtra("select", true);
        if (nurse != null) {
            intent.putExtra("doctorId", nurse.getDoctorid());
        }
        intent.putExtra("rt_type", 500);
        // Unlike the doctor and cashier pickers, the nurse picker receives is_no_doc set to true.
        intent.putExtra("is_no_doc", true);
        startActivityForResult(intent, requestNurse);
    }

    private void pickCashier() {
        Intent intent = new Intent(context, EmployeeActivity.class);
        intent.putExtra("title", "选择收款人");
        intent.putExtra("select", true);
        if (cashier != null) {
            intent.putExtra("doctorId", cashier.getDoctorid());
        }
        // The cashier picker sends no rt_type extra, unlike the doctor and nurse pickers.
        intent.putExtra("is_no_doc", false);
        startActivityForResult(intent, requestCashier);
    }

    /**
     * 弹出整单折扣页面
     */
    private void openWholeDiscountEditor() {
        String discountStr = discountText.getText().toString().trim();

        // The "%" suffix is removed because the editor accepts digits only, e.g. "85%" becomes
        // "85".
        discountStr = discountStr.replace("%", "");

        Intent intent = new Intent(context, ChangeInfoInputAty.class);
        intent.putExtra("title", "整单折扣");
        intent.putExtra("text", discountStr);
        intent.putExtra("input_type", InputType.TYPE_CLASS_NUMBER);
        intent.putExtra("issingline", true);
        intent.putExtra("voice_input", false);
        startActivityForResult(intent, requestWholeDiscount);
    }

    /**
     * 打开方案添加页面
     */
    private void openSolutionSelector() {
        Intent intent = new Intent(context, CB2_SelectSolutionsActivity.class);
        // The result carries a Tooth plus a doctor, a nurse and a cashier under key_1 to key_4,
        // and is handled in the requestSolutions branch.
        startActivityForResult(intent, requestSolutions);
    }

    private int parseDiscountPercent(String discountStr) {
        // Defaults to 100 for empty or unparseable text and caps at 100; negative values pass
        // through unchanged.
        int discount = 100;
        try {
            if (!TextUtils.isEmpty(discountStr)) {
                discount = Integer.valueOf(discountStr);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        discount = discount > 100 ? 100 : discount;

        return discount;
    }

    /**
     * 计算金额，折扣和总金额显示
     * 
     * @return 返回大小为3的数组，依次为金额，折扣，总额
     */
    public double[] calculateTotals() {
        // Sums every row, including present rows: money adds each row's stored money and
        // totalMoney adds price × counts. With no adapter both stay 0. E.g. rows 100×2 (money 180)
        // and 50×1 (money 50) give {230, 0, 250}; the middle slot is the literal 0.
        N1_DisposeStdAdapter adapter1 = (N1_DisposeStdAdapter) disposeListView.getAdapter();
        double money = 0;
        double totalMoney = 0;
        if (adapter1 != null) {
            List<Dispose> mDisposes = adapter1.getDatas();

            for (Dispose solution : mDisposes) {
                totalMoney += solution.getPrice() * solution.getCounts();
                money += solution.getMoney();
            }
        }

        double discount = 0;
        return new double[] { money, discount, totalMoney };
    }

    /**
     * 设置收费项目监听器
     * 
     * @param listener
     *            收费项目监听器
     */
    public void setListener(ChargeListener listener) {
        this.listener = listener;
    }

    /**
     * 设置总金额
     * 
     * @param totalMoney
     *            总金额
     */
    public void setTotalMoney(double totalMoney) {
        // The "¥" prefix written here is what getTotalMoney strips when reading the value back.
        totalMoneyText.setText("¥" + CommonUtils.formatMoney(totalMoney));
    }

    /**
     * 设置治疗单号
     * 
     * @param newCaseNo
     *            治疗单号
     */
    public void setCaseNo(String newCaseNo) {
        caseNo.setText(newCaseNo);
    }

    /**
     * 设置优惠后金额
     * 
     * @param discountedMoney
     *            优惠后金额
     */
    public void setDiscountedMoney(double discountedMoney) {
        discountedMoneyText.setText("¥" + CommonUtils.formatMoney(discountedMoney));
    }

    /**
     * 设置主诊医生
     * 
     * @param doctor
     *            主诊医生
     */
    public void setDoctor(DoctorInfo doctor) {
        this.doctor = doctor;
        // doctor must be non-null, since its name is read straight away; setNurse and setCashier
        // have the same requirement.
        doctorNameText.setText(doctor.getDoctorname());
    }

    /**
     * 刷新不同费用分类的金额提示
     * 
     * @param disposes
     *            明细列表
     */
    public void updateFeeTypeStatistics(List<Dispose> disposes) {
        // Groups the undiscounted price × counts by fee-type name and skips rows whose present
        // flag is 1; e.g. two type-A rows at 50×2 and 30×1 give A = 130.
        HashMap<String, Double> types = new HashMap<String, Double>(3);
        for (Dispose solution : disposes) {
        	
            if(solution.getPresent() == 1){
	        		continue;
	        	}
            
            String name = solution.getFeeType();
            Double amount = types.get(name);
            if (amount == null) {
                amount = 0d;
            }

            amount += solution.getPrice() * solution.getCounts();
            types.put(name, amount);
        }

        N0_FeetypeStatisticsAdapter adapter = (N0_FeetypeStatisticsAdapter) feeTypeGridView.getAdapter();
        List<FeeType> allTypes = adapter.getDatas();
        for (FeeType type : allTypes) {
            // Every category is reset to 0 first, so a type with no remaining rows shows 0 instead
            // of its old amount; names that have rows but no matching FeeType are dropped.
            Double money = 0d;
            type.setMoney(money);
            Double tempMoney = types.get(type.getName());
            if (tempMoney == null) {
                continue;
            }
            type.setMoney(tempMoney);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 设置费用分类
     * 
     * @param feeTypes
     *            费用分类列表
     */
    public void setFeeTypes(List<FeeType> feeTypes) {
        // The first call creates the adapter and registers this fragment for fee-type edits; later
        // calls only hand the new list to the existing adapter.
        BaseListAdapter adapter = (N0_FeetypeStatisticsAdapter) feeTypeGridView.getAdapter();
        if (adapter != null) {
            adapter.updateDatas(feeTypes);
        } else {
            adapter = new N0_FeetypeStatisticsAdapter(context, feeTypes);
            ((N0_FeetypeStatisticsAdapter) adapter).setOnFeetypeListener(this);
            feeTypeGridView.setAdapter((N0_FeetypeStatisticsAdapter) adapter);
        }
    }

    /**
     * 设置明细列表
     * 
     * @param disposes
     *            明细列表
     */
    public void setDisposes(List<Dispose> disposes) {
        BaseListAdapter adapter = (N1_DisposeStdAdapter) disposeListView.getAdapter();
        if (adapter != null) {
            adapter.updateDatas(disposes);
        } else {
            // This fragment, which implements N1_DisposeStdAdapter.OnDisposeListener, is passed to
            // the adapter; later calls only replace the data.
            adapter = new N1_DisposeStdAdapter(context, disposes, this);
            disposeListView.setAdapter((N1_DisposeStdAdapter) adapter);
        }
    }

    /**
     * @param discount
     *            折扣(0-100)
     * @param discountMoney
     *            优惠的钱，为0时不重新计算
     * @return 返回大小为3的数组，依次为优惠后金额，金额(优惠后金额)，总额
     */
    public double[] applyDiscountToDisposes(int discount, double discountMoney) {
        // The percentage is clamped to 0–100 before it is written to any row.
        if (discount < 0) {
            discount = 0;
        }
        if (discount > 100) {
            discount = 100;
        }
        N1_DisposeStdAdapter adapter = (N1_DisposeStdAdapter) disposeListView.getAdapter();
        double totalMoney = 0;
        double real = 0;
        // Rows with present 1 are skipped: they keep their money and are not counted in either
        // total. Every other row gets price × counts × discount%, and a nonzero discountMoney is
        // added on top, carrying over to the next row whenever a row would exceed its full price.
        for (Dispose solution : adapter.getDatas()) {
        	if(solution.getPresent() == 1){
        		continue;
        	}
            solution.setDiscount(discount);
            double money = solution.getPrice() * solution.getCounts();
            totalMoney += money;
            double disMoney = money * (discount / 100.0);
            if (discountMoney != 0.0) {
                // 重新计算优惠的钱
                disMoney += discountMoney;
                if (disMoney < money) {
                    // 小于总额,就正常计算
                    solution.setDiscount((int) Math.round(disMoney * 100 / money));
                    discountMoney = 0;
                } else {
                    // disMoney - discountMoney is the row's discounted amount before the addition,
                    // so the carried amount shrinks by the headroom this row used. E.g. discount
                    // 80, discountMoney 30 and two rows of 100: row 1 fills to 100 and carries 10,
                    // row 2 gets 90 with discount 90, and the result is {190, 190, 200}.
                    discountMoney -= (money - (disMoney - discountMoney));
                    disMoney = money;
                }
            }
            solution.setMoney(disMoney);
            // thisfee is kept equal to money for every row touched here.
            solution.setThisfee(disMoney);
            real += disMoney;
        }
        adapter.notifyDataSetChanged();

        // Slots 0 and 1 both hold the discounted sum; showTotals reads slots 0 and 2.
        return new double[] { real, real, totalMoney };
    }

    /**
     * 按优惠后金额计算整单折扣并拆分到各明细
     * 
     * @param discountedMoneyTemp
     *            优惠后金额
     * @param totalMoney
     *            总金额
     * @return 整单折扣
     */
    public int applyWholeDiscount(double discountedMoneyTemp, double totalMoney) {
    	// 按比例拆分以计算折扣
    	N1_DisposeStdAdapter disposeAdapt = (N1_DisposeStdAdapter) disposeListView.getAdapter();
    	// temp is the adapter's own list and is written in place. solutions is a copy ordered by
    	// price × counts, largest first, used only to choose which rows absorb the rounding gap.
    	ArrayList<Dispose> temp = disposeAdapt.getDatas();
    	ArrayList<Dispose> solutions = new ArrayList<Dispose>(temp.size());
    	solutions.addAll(temp);
    	// 对solutions降序排列
    	Collections.sort(solutions, new Comparator<Dispose>() {

    	    @Override
    	    public int compare(Dispose lhs, Dispose rhs) {
    	        // The difference is truncated to int, so rows whose values differ by less than 1
    	        // compare as equal.
    	        return (int) (rhs.getPrice() * rhs.getCounts() - lhs.getPrice() * lhs.getCounts());
    	    }
    	});

    	// The order-wide percentage is rounded, e.g. 155 of 200 is 77.5, which rounds to 78;
    	// totalMoney comes from the caller, not from the rows.
    	int discount = (int) Math.round(discountedMoneyTemp * 100 / totalMoney);

    	double realTotal = 0;
    	double tempMoney;
    	for (Dispose solution : temp) {
    		if(solution.getPresent() == 1){
    			continue;
    		}
    		tempMoney = (solution.getPrice() * solution.getCounts());
    		tempMoney = tempMoney * discount / 100;
    		// First pass: each non-present row gets price × counts × discount / 100, and realTotal
    		// collects the sum.
    		realTotal += tempMoney;
    		solution.setDiscount(discount);
    		solution.setMoney(tempMoney);
    		solution.setThisfee(tempMoney);
    	}

    	// dec is the gap caused by rounding: with rows 120 and 80 at 78%, realTotal is 93.6 + 62.4
    	// = 156, so dec is -1.
    	double dec = discountedMoneyTemp - realTotal;
    	double total;
    	for (Dispose solution : solutions) {
    		if(solution.getPresent() == 1){
    			continue;
    		}
    		total = (solution.getPrice() * solution.getCounts());
    		tempMoney = solution.getMoney();
    		// The gap goes to the largest rows first. A row pushed above its full price is capped
    		// there and the overflow moves to the next row. In the example the 120 row takes -1,
    		// ends at 92.6, and the rows add up to the requested 155.
    		tempMoney += dec;
    		// 要保证不能比总金额多
    		if (tempMoney > total) {
    			dec -= (total - solution.getMoney());
    			tempMoney = total;
    		} else {
    			dec = 0;
    		}

    		// The row discount is recomputed from the adjusted money, 92.6 of 120 giving 77, so
    		// rows can end with percentages different from the returned one.
    		solution.setDiscount((int) Math.round(tempMoney * 100 / total));
    		solution.setMoney(tempMoney);
    		solution.setThisfee(tempMoney);

    		// The loop stops at the first row that absorbs the whole gap; smaller rows keep their
    		// first-pass values.
    		if (dec == 0) {
    			// 已经不用扣了
    			break;
    		}
    	}

        // 刷新明细
        disposeAdapt.notifyDataSetChanged();
        
        // Returns the rounded order-wide percentage (78 in the example), not any single row's
        // adjusted discount.
        return discount;
    }

    public String getCaseNo() {
        // Returns whatever setCaseNo last wrote, or the empty text from the initial reset.
        return caseNo.getText().toString();
    }

    /**
     * 在列表上添加一项 或者 更新一项
     */
    public void addDispose(String doctorName, double price) {
        N1_DisposeStdAdapter adapter = (N1_DisposeStdAdapter) disposeListView.getAdapter();
        // Adding or updating the row is left wholly to the adapter; no listener is notified and no
        // totals are recomputed here.
        adapter.addOModifyDispose(doctorName, price);
    }

    /**
     * 设置助手
     * 
     * @param nurse
     *            助手
     */
    public void setNurse(DoctorInfo nurse) {
        this.nurse = nurse;
        // nurse must be non-null, since its name is read straight away.
        nurseNameText.setText(nurse.getDoctorname());
    }

    /**
     * 设置收款人
     * 
     * @param cashier
     *            收款人
     */
    public void setCashier(DoctorInfo cashier) {
        this.cashier = cashier;
        cashierNameText.setText(cashier.getDoctorname());
    }

    /**
     * 设置备注
     * 
     * @param remark
     *            备注
     */
    public void setRemark(String remark) {
        remarkText.setText(remark);
    }

    /**
     * 显示合计金额
     */
    public void showTotals(double[] totals) {
        // Accepts the array from calculateTotals or applyDiscountToDisposes: slot 0 is shown as
        // the discounted amount and slot 2 as the total.
        setDiscountedMoney(totals[0]);
        setTotalMoney(totals[2]);
    }

    /**
     * 设置整单折扣
     * 
     * @param discount
     *            折扣值
     */
    public void setWholeDiscount(int discount) {

        String discountStr;
        // A negative value clears the text, which getWholeDiscount reads back as 100; values over
        // 100 are shown as "100%".
        if (discount < 0) {
            discountStr = "";
        } else if (discount > 100) {
            discountStr = "100%";
        } else {
            discountStr = discount + "%";
        }

        discountText.setText(discountStr);

    }

    public int getWholeDiscount() {
        // The discount is read back from the displayed text rather than from a field, so it
        // reflects the last setWholeDiscount call or the "100%" default; empty or non-numeric text
        // gives 100.
        String discountStr = discountText.getText().toString().trim();

        discountStr = discountStr.replace("%", "");

        int discount = 100;
        try {
            if (!TextUtils.isEmpty(discountStr)) {
                discount = Integer.valueOf(discountStr);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return discount;
    }

    @Override
    public void onDeleteDispose(Dispose dispose) {
        N1_DisposeStdAdapter adapter = (N1_DisposeStdAdapter) disposeListView.getAdapter();
        // The adapter handles the row first and the host is notified afterwards; totals are not
        // recomputed here.
        adapter.removeDispose(dispose);

        if (listener != null) {
            listener.onDisposeDeleted(dispose);
        }
    }

    @Override
    public void onModifyTooth(Dispose dispose) {
        // Stored for the requestTooth result branch, which writes the new teeth back onto this
        // same row.
        selectedDispose = dispose;
        // 把Dispose中的teeth信息传过去
        ArrayList<String> toothList = new ArrayList<String>(3);
        String tooth = dispose.getTeeth();
        if (!TextUtils.isEmpty(tooth)) {
            if (tooth.contains(",")) {
                // "11,12" splits into ["11", "12"]; a single tooth is added as is, and an empty
                // string sends an empty list.
                String[] temp = TextUtils.split(tooth, ",");
                Collections.addAll(toothList, temp);

            } else {
                toothList.add(tooth);
            }
        }
        Intent intent = new Intent(context, CB12_TeethOnlySelectActivity.class);
        intent.putStringArrayListExtra("tooth", toothList);
        intent.putExtra("title", "修改牙位");// 设置界面名称
        startActivityForResult(intent, requestTooth);// intent带着原来的牙位信息，等返回结果
    }

    @Override
    public void onModifyCounts(Dispose dispose) {
        // Stored so the requestCounts branch can update this row; the editor is digits-only, which
        // matches the int parsing there.
        selectedDispose = dispose;
        Intent intent = new Intent(context, ChangeInfoInputAty.class);
        intent.putExtra("title", "数量");
        intent.putExtra("text", String.valueOf(dispose.getCounts()));
        intent.putExtra("input_type", InputType.TYPE_CLASS_NUMBER);
        intent.putExtra("issingline", true);
        intent.putExtra("voice_input", false);
        startActivityForResult(intent, requestCounts);
    }

    @Override
    public void onModifyPrice(Dispose dispose) {
        // Stored for the requestPrice branch; the editor allows decimals, which are parsed as
        // double there.
        selectedDispose = dispose;
        Intent intent = new Intent(context, ChangeInfoInputAty.class);
        intent.putExtra("title", "单价");
        intent.putExtra("text", String.valueOf(dispose.getPrice()));
        intent.putExtra("input_type", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        intent.putExtra("issingline", true);
        intent.putExtra("voice_input", false);
        startActivityForResult(intent, requestPrice);
    }

    @Override
    public void onModifyDiscount(Dispose dispose) {
        // Stored for the requestDiscount branch, where entries longer than two characters other
        // than "100" are cut to their first two characters.
        selectedDispose = dispose;
        Intent intent = new Intent(context, ChangeInfoInputAty.class);
        intent.putExtra("title", "折扣");
        intent.putExtra("text", String.valueOf(dispose.getDiscount()));
        intent.putExtra("input_type", InputType.TYPE_CLASS_NUMBER);
        intent.putExtra("issingline", true);
        intent.putExtra("voice_input", false);
        startActivityForResult(intent, requestDiscount);
    }

    @Override
    public void onModifyTotalMoney(Dispose dispose) {
        // Prefilled with the row's current money; the returned total is capped at price × counts
        // and the discount is derived from it.
        selectedDispose = dispose;
        Intent intent = new Intent(context, ChangeInfoInputAty.class);
        intent.putExtra("title", "总价");
        intent.putExtra("text", String.valueOf(dispose.getMoney()));
        intent.putExtra("input_type", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        intent.putExtra("issingline", true);
        intent.putExtra("voice_input", false);
        startActivityForResult(intent, requestTotal);
    }

    @Override
    public void onModifyFeetypeMoney(FeeType feeType) {
        // Stored for the requestFeeTypeMoney branch, which overwrites this category's amount.
        selectedFeeType = feeType;
        Intent intent = new Intent(context, ChangeInfoInputAty.class);
        intent.putExtra("title", feeType.getName());
        String text = "";
        // A zero amount opens an empty editor instead of showing the zero.
        if (feeType.getMoney() != 0) {
            text = String.valueOf(feeType.getMoney());
        }
        intent.putExtra("text", text);
        intent.putExtra("input_type", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        intent.putExtra("issingline", true);
        intent.putExtra("voice_input", false);
        startActivityForResult(intent, requestFeeTypeMoney);
    }
}
