/*
 * Settles a customer's bill. initData reads the customer id and the two plan fees from the
 * launching intent. initDateTime defaults the date, time and main doctor from the current clinic
 * session, initView binds the rows, and requestChargeDetail fetches the customer's debts and
 * advance payment. When that request reports success, loadCharges fills the totals and the payable
 * amount. The payable and the two payment amounts are then edited in number dialogs that each call
 * refreshBalance, while payment types, people, date and remark come back from child screens
 * through onActivityResult, matched by request code. Saving runs validatePayment, asks for
 * confirmation when arrears remain, submits the charge and returns RESULT_OK to the opener.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.BillService;
import com.jalraria.doctor.api.CustomerDeposit;
import com.jalraria.doctor.app.bean.ChargeDetail;
import com.jalraria.doctor.app.bean.ChargeMethod;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.view.NumberInputDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 收费方式
 */
public class C3_BillChargeTypeActiivty extends BaseActivity implements View.OnClickListener, ResponseResultInterface {

    /**
     * Filled by loadDebts in requestChargeDetail and read by loadCharges. It is created in
     * initData before the request starts.
     */
    private CustomerDeposit chargeDetails;

    private TextView titleText, subtitleText;
    private LinearLayout layoutTitleBar, layoutBack;
    private ImageView backIcon;
    private Button saveButton;

    private NumberInputDialog dialogInput;
    private DialogHelper dialogHelper;

    private String mainDoctorId;
    private TextView mainDoctorNameText;
    private RelativeLayout layoutDoctorOne;
    private String mainDoctorName;

    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public String dateTime = "";
    private TextView dateTimeText;

    private RelativeLayout layoutDateTime;
    private RelativeLayout layoutFirstPayment;
    private RelativeLayout layoutSecondPayment;

    private String secondDoctorId;
    private String secondDoctorName;
    private TextView secondDoctorNameText;

    private RelativeLayout layoutDoctorTwo;
    private LinearLayout layoutRemark;
    private TextView remarkText;

    private TextView thirdDoctorNameText;
    private RelativeLayout layoutDoctorThree;
    private String thirdDoctorId;
    private String thirdDoctorName;

    private String customerId;
    private RelativeLayout layoutFeeType1, layoutFeeType2;
    private TextView feeType1Text, feeType2Text, firstPaymentText, secondPaymentText, payableText;
    private String feeType1 = "", feeType2 = "";

    private TextView overpayText, owedText, prepaidText, feeText, totalNoDiscountText, totalWithDiscountText;
    private RelativeLayout layoutPaymentSave;
    /**
     * Never reassigned in this class; it is passed to the fee-type picker as the "have_yfk" extra.
     */
    private boolean haveYfk = true;

    /**
     * Amounts entered for the two payment slots, rounded to two decimals when a dialog is
     * confirmed; 0 means nothing entered for that slot.
     */
    private float firstPaymentAmount = 0f, secondPaymentAmount = 0f;

    /**
     * Amount to collect. loadCharges sets it to the discounted plan fee plus debts, and
     * showPayableDialog can override it.
     */
    private float payableAmount = 0f;
    private float planFeeNoDiscount = 0f, planFeeWithDiscount = 0f;
    private float totalNoDiscount = 0f, totalWithDiscount = 0f;
    /**
     * After refreshBalance, owedAmount and overpayAmount are both non-negative and at most one of
     * them is non-zero.
     */
    private float prepaidAmount = 0f, owedAmount = 0f, overpayAmount = 0f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c3_activity_bill_charge_type);
        // Order matters: initData creates dialogHelper and chargeDetails, which the next lines
        // use, and initDateTime sets mainDoctorName and dateTime before initView writes them into
        // their views.
        initData();
        initDateTime();
        initView();
        // This loading dialog is dismissed in OnResponseResults when the debt request returns.
        dialogHelper.showLoading();
        requestChargeDetail();
    }

    private void showPayableDialog() {
        // The dialog is prefilled with the shown payable text with its thousands separators
        // removed, so that the value parses back as a number.
        dialogInput.showDecimalInput(getString(R.string.offer_amount), payableText.getText().toString().replace(",", ""), false, new View.OnClickListener() { // 确定
            @Override
            public void onClick(View v) { // 重置 实收金额
                String amountS = dialogInput.getInputText();
                // An empty input counts as zero rather than failing the parse.
                if (TextUtils.isEmpty(amountS))
                    amountS = "0.00";
                payableText.setText(CommonUtils.formatMoneyString(amountS));
                // Unlike the two payment amounts, the payable amount is stored as parsed, without
                // rounding to two decimals.
                payableAmount = Float.parseFloat(amountS);

                // 刷新余额
                refreshBalance();

            }
        }, new View.OnClickListener() { // 取消
            @Override
            public void onClick(View v) {

            }
        });
    }

    /** 第一期金额 */
    private void showFirstPaymentDialog() {
        // An amount can only be entered once this slot has a payment type. loadCharges gives slot
        // 1 cash or the prepay type, so this check mainly matters before the debt request has
        // finished.
        if (TextUtils.isEmpty(feeType1)) {
            Toast.makeText(C3_BillChargeTypeActiivty.this, getString(R.string.received_type_not_null), Toast.LENGTH_SHORT).show();
            return;
        }
        dialogInput.showDecimalInput(getString(R.string.received_amount), firstPaymentText.getText().toString().replace(",", ""), false, new View.OnClickListener() { // 确定
            @Override
            public void onClick(View v) {
                String amountS = dialogInput.getInputText();

                if (TextUtils.isEmpty(amountS))
                    amountS = "0.00";

                // The stored value is rounded, while the label is formatted from the raw input
                // string.
                firstPaymentAmount = CommonUtils.roundFloatToTwo(Float.parseFloat(amountS));

                firstPaymentText.setText(CommonUtils.formatMoneyString(amountS));

                // 刷新余额
                refreshBalance();
            }
        }, new View.OnClickListener() { // 取消
            @Override
            public void onClick(View v) {

            }
        });

    }

    /** 第二期金额 */
    private void showSecondPaymentDialog() {
        // feeType2 starts empty and is set only by the fee-type picker, so a type must be picked
        // before a second amount can be entered.
        if (TextUtils.isEmpty(feeType2)) {
            Toast.makeText(C3_BillChargeTypeActiivty.this, getString(R.string.received_type_not_null), Toast.LENGTH_SHORT).show();
            return;
        }
        dialogInput.showDecimalInput(getString(R.string.received_amount), secondPaymentText.getText().toString().replace(",", ""), false, new View.OnClickListener() { // 确定
            @Override
            public void onClick(View v) {
                String amountS = dialogInput.getInputText();

                if (TextUtils.isEmpty(amountS))
                    amountS = "0.00";

                // Rounded to two decimals, the same as the first payment.
                secondPaymentAmount = CommonUtils.roundFloatToTwo(Float.parseFloat(amountS));

                secondPaymentText.setText(CommonUtils.formatMoneyString(amountS));
                // 刷新余额
                refreshBalance();
            }
        }, new View.OnClickListener() { // 取消
            @Override
            public void onClick(View v) {

            }
        });

    }

    /**
     * 刷新余额／超付
     */
    private void refreshBalance() {
        // Examples: with a payable of 500 and payments of 300 and 250, the owed value is -50,
        // which becomes a change of 50 and arrears of 0. With 500 and 200, the arrears are 300 and
        // the change is 0. When the payments exactly match the payable, both are 0.
        owedAmount = payableAmount - firstPaymentAmount - secondPaymentAmount;
        if (owedAmount < 0) {
            overpayAmount = -owedAmount;
            owedAmount = 0f;
        } else {
            if (owedAmount > 0) {
                overpayAmount = 0f;
            } else {
                owedAmount = 0f;
                overpayAmount = 0f;
            }
        }
        // Both labels are rewritten on every call, so they always reflect the latest amounts.
        owedText.setText(getString(R.string.arrears) + ":" + CommonUtils.formatAmount(owedAmount));
        overpayText.setText(getString(R.string.str_change) + ":" + CommonUtils.formatAmount(overpayAmount));
    }

    /**
     * Runs only after requestChargeDetail succeeds, so chargeDetails holds the server's debt and
     * advance-pay strings.
     */
    private void loadCharges() {
        feeType1 = getString(R.string.cash);
        feeType1Text.setText(feeType1);

        // Slot 1 switches from cash to the prepay type whenever the advance payment string parses
        // to a non-zero value, including a negative one.
        if (!TextUtils.isEmpty(chargeDetails.getAdvancePay()) && Float.parseFloat(chargeDetails.getAdvancePay()) != 0) {
            feeType1Text.setText(SetChargeFeeTypeActivity.PREPAY_FEE_TYPE);
            feeType1 = SetChargeFeeTypeActivity.PREPAY_FEE_TYPE;
        }

        // 总费用（不打折）
        totalNoDiscount = planFeeNoDiscount + CommonUtils.parseFloatSafe(chargeDetails.getDebts());
        // 实收金额
        payableAmount = planFeeWithDiscount;
        // Example: a discounted plan fee of 800 plus debts of 200 gives a payable of 1000. The
        // undiscounted total above, with a plan fee of 1000 and the same debts, would be 1200.
        payableAmount += CommonUtils.parseFloatSafe(chargeDetails.getDebts());
        // 余额
        owedAmount = payableAmount;
        // 总费用（打折）: 3631 sends no other fee to add (lastdebts is already in debts)
        totalWithDiscount = totalNoDiscount;
        // 预付款
        prepaidAmount = CommonUtils.parseFloatSafe(chargeDetails.getAdvancePay());

        // 加载数据

        prepaidText.setText(CommonUtils.formatAmount(prepaidAmount));
        // 上期欠款 (lastdebts) is formatted from the raw server string, not from a parsed float.
        feeText.setText(CommonUtils.formatMoneyString(chargeDetails.getLastDebts()));
        totalNoDiscountText.setText(CommonUtils.formatAmount(totalNoDiscount));
        // The change label is left untouched here; it is first written when refreshBalance runs.
        payableText.setText(CommonUtils.formatAmount(payableAmount));
        totalWithDiscountText.setText(CommonUtils.formatAmount(totalWithDiscount));
        owedText.setText(getString(R.string.arrears) + ":" + CommonUtils.formatAmount(owedAmount));

    }

    private void checkAndSave() {
        // validatePayment returns an empty string when every check passes, otherwise the first
        // failing message.
        String s = validatePayment();
        if (!TextUtils.isEmpty(s)) {
            Toast.makeText(C3_BillChargeTypeActiivty.this, s, Toast.LENGTH_SHORT).show();
            return;
        }

        // Positive arrears need an explicit confirmation; cancelling the alert leaves the screen
        // unchanged and nothing is submitted.
        if (owedAmount > 0) {
            dialogHelper.showAlert("警告", "患者将欠费" + CommonUtils.formatAmount(owedAmount) + "，是否继续保存？", new View.OnClickListener() { // 保存
                @Override
                public void onClick(View v) {
                    saveCharge();
                }
            }, new View.OnClickListener() { // 取消
                @Override
                public void onClick(View v) {

                }
            });
        } else {
            saveCharge();
        }

    }

    /** 提交本次收费，如收费确认页：本次费用、减免（应收与实收之差）、两种付款方式的金额 */
    private void saveCharge() {
        final ChargeDetail detail = new ChargeDetail();
        final ArrayList<ChargeMethod> methods = new ArrayList<ChargeMethod>();
        detail.setCustomerid(customerId);
        // When no payee has been picked through request 84, the cashier id and name fall back to
        // the current clinic session's doctor.
        detail.setCashierid(TextUtils.isEmpty(thirdDoctorId) ? UserSession.getCurrentClinic().getKoalaid() : thirdDoctorId);
        detail.setCashier(TextUtils.isEmpty(thirdDoctorId) ? UserSession.getCurrentClinic().getDocname() : thirdDoctorName);
        detail.setChargeRemark(remarkText.getText().toString());
        detail.setAllprice(planFeeNoDiscount);
        detail.setAllTotolprice(planFeeWithDiscount);
        // The credit amount is the part of the amount due that the user removed from the payable.
        // Example: if 800 plus 200 of debts is due and the payable was set to 900, 100 is sent.
        detail.setCreadamount(planFeeWithDiscount + CommonUtils.parseFloatSafe(chargeDetails.getDebts()) - payableAmount);
        String[] types = {feeType1, feeType2};
        float[] amounts = {firstPaymentAmount, secondPaymentAmount};
        // Both slots are built, but a slot whose type is empty is left out. An untouched second
        // slot therefore sends one method only.
        for (int i = 0; i < types.length; i++) {
            ChargeMethod method = new ChargeMethod();
            method.setMethodName(types[i]);
            method.setValue(String.valueOf(amounts[i]));
            if (!TextUtils.isEmpty(types[i])) methods.add(method);
        }
        dialogHelper.showLoading();
        // The result of this request is routed to onChargeSaved through the lambda, not to
        // OnResponseResults.
        new RequestTask(this.context, 10018, (int what, Object data) -> onChargeSaved(data)) {
            @Override
            public Object executeRunnableRequestData() {
                // This sends the sum of both payments as the paid amount, plus the raw remainder
                // of payable minus payments, which goes negative when the customer overpays.
                return BillService.submitCharge(context, detail, String.valueOf(firstPaymentAmount + secondPaymentAmount), methods,
                        String.valueOf(payableAmount - firstPaymentAmount - secondPaymentAmount));
            }
        };
    }

    private void onChargeSaved(Object result) {
        // The loading dialog is dismissed whatever the result; on failure the screen stays open
        // with its entries intact.
        dialogHelper.dismissQuietly();
        // As the charge confirm screen: the opener gets RESULT_OK; a failure leaves the screen open.
        if ((Boolean) result) {
            Toast.makeText(C3_BillChargeTypeActiivty.this, "收费成功", Toast.LENGTH_SHORT).show();
            // The opener reads the "sucess" extra under exactly this spelling.
            setResult(RESULT_OK, new Intent().putExtra("sucess", true));
            finish();
        }
    }

    /**
     * Requires initData and initDateTime to have run first, because it writes mainDoctorName and
     * dateTime into views.
     */
    private void initView() {
        initTitleBarViews();
        overpayText = (TextView) findViewById(R.id.tv_charge_fee_overpay);
        owedText = (TextView) findViewById(R.id.tv_charge_fee_remind);
        prepaidText = (TextView) findViewById(R.id.tv_prepayment_amount);
        feeText = (TextView) findViewById(R.id.tv_plan_fee);
        totalNoDiscountText = (TextView) findViewById(R.id.tv_total_fee_no_discount);
        totalWithDiscountText = (TextView) findViewById(R.id.tv_total_fee_with_dicount);
        feeType1Text = (TextView) findViewById(R.id.tv_pay_type_1);
        feeType2Text = (TextView) findViewById(R.id.tv_pay_type_2);
        mainDoctorNameText = (TextView) findViewById(R.id.tv_main_doctor);
        secondDoctorNameText = (TextView) findViewById(R.id.tv_second_doctor);
        dateTimeText = (TextView) findViewById(R.id.tv_time);
        thirdDoctorNameText = (TextView) findViewById(R.id.tv_third_doctor);

        layoutFeeType1 = (RelativeLayout) findViewById(R.id.rl_pay_type_1);
        layoutFeeType2 = (RelativeLayout) findViewById(R.id.rl_pay_type_2);
        layoutDoctorOne = (RelativeLayout) findViewById(R.id.rl_main_doctor);
        layoutDoctorThree = (RelativeLayout) findViewById(R.id.rl_third_doctor);
        layoutDoctorTwo = (RelativeLayout) findViewById(R.id.rl_second_doctor);
        layoutDateTime = (RelativeLayout) findViewById(R.id.rl_time);
        layoutRemark = (LinearLayout) findViewById(R.id.ll_remark);
        layoutPaymentSave = (RelativeLayout) findViewById(R.id.rl_save_fee);
        layoutFirstPayment = (RelativeLayout) findViewById(R.id.rl_first);
        layoutSecondPayment = (RelativeLayout) findViewById(R.id.rl_second);
        firstPaymentText = (TextView) findViewById(R.id.tv_new_fee_first);
        secondPaymentText = (TextView) findViewById(R.id.tv_new_fee_second);
        payableText = (TextView) findViewById(R.id.tv_new_fee_receivable);
        remarkText = (TextView) findViewById(R.id.tv_remark);

        mainDoctorNameText.setText(mainDoctorName);
        dateTimeText.setText(dateTime);

        // Every tappable row goes to the same onClick, which dispatches on the view id.
        layoutFeeType1.setOnClickListener(this);
        layoutFeeType2.setOnClickListener(this);
        layoutDoctorOne.setOnClickListener(this);
        layoutDoctorThree.setOnClickListener(this);
        layoutDoctorTwo.setOnClickListener(this);
        layoutDateTime.setOnClickListener(this);
        layoutFirstPayment.setOnClickListener(this);
        layoutSecondPayment.setOnClickListener(this);
        layoutRemark.setOnClickListener(this);
        layoutPaymentSave.setOnClickListener(this);

    }

    /** 选择主诊医生 */
    private void selectMainDoctor() {
        Intent intent = new Intent();
        // The current selection is passed so the employee list can mark it; the choice returns in
        // onActivityResult under request code 49.
        intent.putExtra("doctorId", mainDoctorId);
        intent.putExtra("title", getString(R.string.doctor));
        intent.putExtra("select", true);
        intent.putExtra("rt_type", 300);
        intent.setClass(context, EmployeeActivity.class);
        startActivityForResult(intent, 49);
    }

    /** 选择第二位医生 */
    private void selectSecondDoctor() {
        Intent intent = new Intent();
        // The choice returns in onActivityResult under request code 64.
        intent.putExtra("doctorId", secondDoctorId);
        intent.putExtra("title", getString(R.string.nurse));
        intent.putExtra("select", true);
        intent.putExtra("rt_type", 500);
        intent.setClass(context, EmployeeActivity.class);
        startActivityForResult(intent, 64);
    }

    /** 选择第三位人员 */
    private void selectThirdDoctor() {
        // This picker gets no rt_type extra; the choice returns under request code 84 and sets the
        // cashier used by saveCharge.
        Intent intent = new Intent();
        intent.putExtra("doctorId", thirdDoctorId);
        intent.putExtra("title", getString(R.string.received_people));
        intent.putExtra("select", true);
        intent.setClass(context, EmployeeActivity.class);
        startActivityForResult(intent, 84);
    }

    private void initDateTime() {
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so adding one gives 1 to 12 for the date picker.
        month = c.get(Calendar.MONTH) + 1;
        day = c.get(Calendar.DAY_OF_MONTH);
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);

        Date d = new Date();
        // The seconds field is always written as 00, so the default time is truncated to the
        // minute.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:00");
        dateTime = sdf.format(d); // 默认为当前时间
        // The main doctor defaults to the doctor of the current clinic session until request 49
        // returns another choice.
        mainDoctorName = UserSession.getCurrentClinic().getDocname(); // 默认为当前医生
        mainDoctorId = UserSession.getCurrentClinic().getKoalaid();
    }

    /**
     * 验证收费是否有效
     */
    private String validatePayment() {
        // The checks run in order and only the first failing one is reported.
        String message = "";
        String paymentType = getString(R.string.cash);
        // The same type in both slots is rejected only when both amounts are non-zero.
        if (feeType1.equals(feeType2) && firstPaymentAmount != 0 && secondPaymentAmount != 0) {
            message = getString(R.string.received_type_two_same);
        } else if (payableAmount > totalWithDiscount) {
            message = getString(R.string.offer_amount_cannot_greater_total);
        } else if (payableAmount < 0) {
            message = getString(R.string.refunds_subject_one_time);
        } else if ((!feeType1.equals(paymentType) && firstPaymentAmount > payableAmount)
                || (!feeType2.equals(paymentType) && secondPaymentAmount > payableAmount)) {
            message = getString(R.string.not_cash_paid_cannot_greater_receivable);
        } else if ((feeType1.equals(SetChargeFeeTypeActivity.PREPAY_FEE_TYPE) && firstPaymentAmount > prepaidAmount)
                || (feeType2.equals(SetChargeFeeTypeActivity.PREPAY_FEE_TYPE) && secondPaymentAmount > prepaidAmount)) {
            message = getString(R.string.prepaid_not_enough);
        }
        return message;
    }

    /**
     * The back row is hidden, so the title bar offers the confirm button only.
     */
    private void initTitleBarViews() {
        saveButton = (Button) findViewById(R.id.btn_save);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.text_return));
        subtitleText = (TextView) findViewById(R.id.tv_subtitle);
        layoutTitleBar = (LinearLayout) findViewById(R.id.layout_title_bar);
        layoutTitleBar.setVisibility(View.VISIBLE);
        layoutBack = (LinearLayout) findViewById(R.id.btn_back);
        backIcon = (ImageView) findViewById(R.id.icon_title_back);
        backIcon.setImageResource(R.mipmap.back_icon);
        layoutBack.setOnClickListener(this);

        subtitleText.setText(getString(R.string.bill));
        titleText.setText(getString(R.string.btn_return));
        saveButton.setText(getString(R.string.ensure));
        saveButton.setOnClickListener(this);

        layoutBack.setVisibility(View.GONE);

        saveButton.setOnClickListener(this);

    }

    /** 打开日期选择对话框 */
    private void openDatePicker() {
        // The picker opens at the last chosen date and time; its result returns under request code
        // 60.
        Intent intent = new Intent();
        intent.setClass(context, LoopViewDateSelectorActivity.class);
        intent.putExtra("year", year);
        intent.putExtra("month", month);
        intent.putExtra("day", day);
        intent.putExtra("hour", hour);
        intent.putExtra("min", minute);
        intent.putExtra("title", getString(R.string.received_date));
        startActivityForResult(intent, 60);
        overridePendingTransition(R.anim.anim_date_select_pop_in, 0);
    }

    /** 选择费用类型 */
    private void openFeeTypeSelector(int id) {
        // The slot id is sent and echoed back as "id", so onActivityResult knows which slot's type
        // to replace. The current type is sent so the picker can preselect it.
        Intent intent = new Intent();
        intent.setClass(C3_BillChargeTypeActiivty.this, SetChargeFeeTypeActivity.class);
        if (id == 1) {
            intent.putExtra("fee_type", feeType1);
        } else if (id == 2) {
            intent.putExtra("fee_type", feeType2);
        }
        intent.putExtra("have_yfk", haveYfk);
        intent.putExtra("id", id);
        startActivityForResult(intent, 80);
        overridePendingTransition(R.anim.pop_in_from_bottom, 0);
    }

    /** 选择备注，打开输入页面 */
    private void openRemarkInput() {
        // The current remark is passed in for editing; the new text returns under request code 36.
        Intent intent = new Intent();
        intent.setClass(C3_BillChargeTypeActiivty.this, C3_InputActivity.class);
        intent.putExtra("text", remarkText.getText().toString());
        intent.putExtra("title", getString(R.string.input_remark));
        startActivityForResult(intent, 36);
    }

    @Override
    public void OnResponseResults(int what, Object myReturn) {

        // Only the debt request from requestChargeDetail reports here. On failure loadCharges is
        // skipped and all totals stay at their zero defaults.
        dialogHelper.dismissQuietly();
        if ((Boolean) myReturn) {
            loadCharges();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Child screens that return no intent are ignored; resultCode is not checked.
        if (data == null) {
            return;
        }
        switch (requestCode) {
        case 80: // 选择付款方式页面返回
            // The default of 0 matches neither slot, so a missing id changes nothing.
            int id = data.getIntExtra("id", 0);
            String type = data.getStringExtra("fee_type");
            if (id == 1) {
                feeType1 = type;
                feeType1Text.setText(type);
            } else if (id == 2) {
                feeType2 = type;
                feeType2Text.setText(type);
            }
            break;
        case 49: // 选择主诊医生页面：；返回数据
            String doctorId = data.getStringExtra("doctorId");
            // A return here has the same effect as a break, because nothing follows the switch.
            if (TextUtils.isEmpty(doctorId)) {
                return;
            }
            this.mainDoctorId = doctorId;
            this.mainDoctorName = data.getStringExtra("doctorName");
            this.mainDoctorNameText.setText(this.mainDoctorName);
            break;
        case 60: // 日期选择页面返回数据
            String selectedDateS = data.getStringExtra("date");
            if (selectedDateS != null) {
                this.dateTime = selectedDateS;
                dateTimeText.setText(selectedDateS);
            }
            // Each missing extra falls back to the current value, so a partial result keeps the
            // earlier fields.
            this.year = data.getIntExtra("year", this.year);
            this.month = data.getIntExtra("month", this.month);
            this.day = data.getIntExtra("day", this.day);
            this.hour = data.getIntExtra("hour", this.hour);
            this.minute = data.getIntExtra("min", this.minute);
            break;
        case 64: // 选择第二位医生页面：；返回数据
            doctorId = data.getStringExtra("doctorId");
            if (TextUtils.isEmpty(doctorId)) {
                return;
            }

            this.secondDoctorId = doctorId;
            this.secondDoctorName = data.getStringExtra("doctorName");
            this.secondDoctorNameText.setText(this.secondDoctorName);
            break;
        case 84: // 选择人事页面：；返回数据
            doctorId = data.getStringExtra("doctorId");
            if (TextUtils.isEmpty(doctorId)) {
                return;
            }

            this.thirdDoctorId = doctorId;
            this.thirdDoctorName = data.getStringExtra("doctorName");
            this.thirdDoctorNameText.setText(this.thirdDoctorName);
            break;
        case 36: // 备注页面返回数据
            int requestId = data.getIntExtra("ID", -1);
            String text = data.getStringExtra("text");
            this.remarkText.setText(text);
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_save:
            checkAndSave();
            break;
        case R.id.rl_pay_type_1:
            openFeeTypeSelector(1);
            break;
        case R.id.rl_pay_type_2:
            openFeeTypeSelector(2);
            break;
        case R.id.rl_main_doctor:
            selectMainDoctor();
            break;
        case R.id.rl_third_doctor:
            selectSecondDoctor();
            break;
        case R.id.ll_remark:
            openRemarkInput();
            break;
        case R.id.rl_second_doctor:
            selectThirdDoctor();
            break;
        case R.id.rl_time:
            openDatePicker();
            break;
        case R.id.rl_first:
            showFirstPaymentDialog();
            break;
        case R.id.rl_second:
            showSecondPaymentDialog();
            break;
        case R.id.rl_save_fee:
            showPayableDialog();
            break;
        }
    }

    public void requestChargeDetail() {
        // The loadDebts call fills chargeDetails, and its return value reaches OnResponseResults,
        // which casts it to Boolean.
        new RequestTask(this.context, 3631, this) {
            @Override
            public Object executeRunnableRequestData() {
                return chargeDetails.loadDebts(C3_BillChargeTypeActiivty.this.context, customerId);
            }
        };
    }

    public void initData() {
        // The helpers are created before the intent check, so they exist even when there is no
        // intent.
        dialogInput = new NumberInputDialog(this);
        chargeDetails = new CustomerDeposit();
        dialogHelper = new DialogHelper(this);
        Intent intent = this.getIntent();
        if (intent == null) {
            return;
        }
        customerId = intent.getStringExtra("customerid");
        // Both plan fees default to 0 when the opener does not supply them.
        planFeeNoDiscount = intent.getFloatExtra("intent_fee_no_discount", 0f);
        planFeeWithDiscount = intent.getFloatExtra("intent_fee_with_discount", 0f);
    }
}
