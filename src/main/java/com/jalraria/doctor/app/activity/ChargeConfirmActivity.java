/*
 * Runs the charge confirmation screen for one bill. It reads a ChargeDetail from the launching
 * intent, shows the patient's balances from the first fee record, and lets the user pick payment
 * methods through a picker activity. The user then types an amount for each method in a list.
 * Every edit recomputes the paid total, the change and how the payment is spread over the bill
 * items, all from the shared selectedMethods list and paidAmount field. Charging checks the
 * amounts, asks for the member password through a verification screen when one exists, then
 * submits through BillService and closes with a success result.
 */
package com.jalraria.doctor.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import app.res.util.ToastUtils;

import com.jalraria.doctor.R;
import com.jalraria.doctor.api.BillService;
import com.jalraria.doctor.app.bean.ChargeDetail;
import com.jalraria.doctor.app.bean.ChargeMethod;
import com.jalraria.doctor.app.bean.Dispose;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.view.FillListView;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;

import java.util.ArrayList;

public class ChargeConfirmActivity extends BaseActivity {
    private FillListView methodListView;
    private TextView receivableText;
    private TextView paidText;
    private TextView changeText;

    private TextView principalText;
    private TextView billNoText;
    private TextView bonusText;
    private TextView depositText;
    private TextView totalIntegralText;
    private TextView mcardBonusText;
    private TextView advancePayText;
    private TextView doctorNameText;
    private TextView chargeTimeText;
    /**
     * Stays null until the add-method row is tapped. It is shared by the adapter, the amount
     * watchers, the totals and the submission. Each entry's value holds its amount as a string;
     * for a points method that string is the money the points are worth.
     */
    private ArrayList<ChargeMethod> selectedMethods;
    /**
     * The bill total from the detail, rounded to three decimals; paidAmount is compared against it
     * before any charge.
     */
    private double receivable;
    private double paidAmount;
    /**
     * Set once in readIntent while paidAmount is still zero, so it equals receivable.
     */
    private double balance;
    private ChargeDetail detail;
    /**
     * Request code for the password verification screen, matched in onActivityResult.
     */
    private final int initialFlag = 1;
    private MethodAdapter adapter;
    private String chargeTime = "";
    private String vipPassword = "";
    /**
     * Guards submitCharge against a second request until onChargeResult clears it.
     */
    private boolean submitting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.xx_charge_confirm_layout);
        // The order matters: readIntent fills detail and receivable, and initViews binds the text
        // views, before loadFeeInfo writes into them.
        readIntent(getIntent());
        initViews();
        loadFeeInfo();
    }

    @SuppressLint("SetTextI18n")
    private void loadFeeInfo() {
        // Only the first fee record is shown. Its VIP password decides later whether btn_charge
        // sends the user to verification first.
        ArrayList<ChargeDetail.PationFee> feeList = detail.getPationFees();
        if (feeList != null && feeList.size() > 0) {
            ChargeDetail.PationFee pationFee = feeList.get(0);
            principalText.setText("" + pationFee.getPrinc());
            bonusText.setText("" + pationFee.getBonus());
            depositText.setText("" + pationFee.getDeposit());
            totalIntegralText.setText("" + pationFee.getTotalintegral());
            advancePayText.setText("" + pationFee.getAdvancepay());
            mcardBonusText.setText("" + pationFee.getMcardbonus());
            vipPassword = pationFee.getVippassword();
        }
        ArrayList<ChargeDetail.Selbillsum> billSums = detail.getSelbillsums();
        if (billSums != null && billSums.size() > 0)
            billNoText.setText(billSums.get(0).getBillno());
        // With paidAmount still zero, this shows the full receivable as change and sets the paid
        // fee of every non-gift item to 0.
        refreshTotals("updateViews");
        doctorNameText.setText(UserSession.getCurrentClinic().getDocname());
        chargeTimeText.setText(chargeTime);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        initTitleBar();
        titleBar.titleView.setText("确认信息");
        principalText = findViewById(R.id.charge_separate_principal_tv);
        methodListView = findViewById(R.id.lv_pay);
        bonusText = findViewById(R.id.charge_separate_bonus_tv);
        depositText = findViewById(R.id.charge_separate_deposit_tv);
        totalIntegralText = findViewById(R.id.charge_separate_total_integral_tv);
        advancePayText = findViewById(R.id.charge_separate_advancepay_tv);
        mcardBonusText = findViewById(R.id.charge_separate_mcard_tv);
        billNoText = findViewById(R.id.charge_separate_bill_no_tv);
        doctorNameText = findViewById(R.id.charge_separate_doctor_tv);
        chargeTimeText = findViewById(R.id.charge_separate_charge_time_tv);
        receivableText = findViewById(R.id.charge_separate_receivable_tv);
        paidText = findViewById(R.id.charge_separate_paid_tv);
        changeText = findViewById(R.id.charge_separate_balance_tv);
        adapter = new MethodAdapter();
        methodListView.setAdapter(adapter);



        findViewById(R.id.ll_addpaytype).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is created empty before the picker opens, so onActivityResult can read
                // its size when the picker returns.
                if (selectedMethods == null) {
                    selectedMethods = new ArrayList(1);
                }
                Intent in = new Intent();
                in.setClass(context, ChangeInfoExpertListSearchActivity.class);
                // The picker gets every option from the detail under "charge", the current choices
                // under "text", and the excluded method names as one comma-separated string.
                in.putExtra("charge", buildSelectedMethods());
                in.putExtra("text", selectedMethods);
                in.putExtra("limit_num", 4);
                in.putExtra("exclude_item", getExcludedItems());
                in.putExtra("key_2", 4);
                // The picker's answer comes back under request code 454 in onActivityResult.
                startActivityForResult(in, 454);
            }
        });

    }

    /**
     * Turns each pay selection in the detail into a ChargeMethod that carries only its id and
     * name, with no amount yet. The result is an empty list when the detail has no selections.
     */
    private ArrayList<ChargeMethod> buildSelectedMethods() {
        ArrayList<ChargeDetail.Payselection> payselections = detail.getPayselections();
        if (payselections == null || payselections.size() == 0) {
            return new ArrayList<ChargeMethod>(1);
        }
        ArrayList<ChargeMethod> selected = new ArrayList<ChargeMethod>();


        int size = payselections.size();
        for (int i = 0; i < size; i++) {
            ChargeDetail.Payselection payselection = payselections.get(i);
            ChargeMethod chargeMethod = new ChargeMethod();
            chargeMethod.setId(payselection.getId());
            chargeMethod.setMethodName(payselection.getDicname());
            selected.add(chargeMethod);

        }
        return selected;
    }

    private String getExcludedItems() {
        return "聚合-支付码,聚合-扫码,优惠券,微信-网,支付宝-网,嘉联支付";
    }

    private void readIntent(Intent in) {
        if (in == null) {
            return;
        }
        detail = (ChargeDetail) in.getSerializableExtra("detail");
        // A missing detail is replaced with an empty one, so the later getters and setters have an
        // object to work on.
        if (detail == null) {
            detail = new ChargeDetail();
        }
        // The cashier name and id always come from the current clinic session, overwriting
        // whatever the passed detail held.
        detail.setCashier(UserSession.getCurrentClinic().getDocname());
        detail.setCashierid(UserSession.getCurrentClinic().getKoalaid());
        receivable = CommonUtils.roundToThreeDecimals(detail.getTotolprice());
        balance = receivable - paidAmount;

        chargeTime = in.getStringExtra("chargeTime");
    }


    /**
     * Shows one editable row per selected method. Typed amounts flow back into selectedMethods
     * through AmountWatcher, and the totals are recomputed on every edit.
     */
    class MethodAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (selectedMethods == null) {
                return 0;
            }
            return selectedMethods.size();
        }

        @Override
        public ChargeMethod getItem(int position) {
            return selectedMethods.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // The row is inflated without a parent, so the list view does the attaching.
                convertView = LayoutInflater.from(context).inflate(R.layout.xx_charge_detail_method_item, null, false);
                holder.nameView = (TextView) convertView.findViewById(R.id.charge_tv);
                holder.valueEdit = (EditText) convertView.findViewById(R.id.receipts_et);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ChargeMethod payWayVO = selectedMethods.get(position);

            holder.nameView.setText(payWayVO.getMethodName());
            holder.nameView.setFocusable(true);
            holder.nameView.setFocusableInTouchMode(true);

            // A recycled row drops the watcher bound to its previous index before being refilled.
            if (holder.watcher != null) {
                holder.valueEdit.removeTextChangedListener(holder.watcher);
                holder.watcher = null;
            }
            // The text is set only after any old watcher has been removed, so refilling a row
            // neither writes a value back nor recomputes the totals.
            holder.valueEdit.setText(payWayVO.getValue());
            // The tag records this row's position; the touch listener reads it to build a watcher
            // for the right entry.
            holder.valueEdit.setTag(position);
            // Methods whose name contains 积分 (points) accept whole numbers only; every other
            // method also allows a decimal point.
            if (payWayVO.getMethodName().contains("积分")) {
                holder.valueEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else {
                holder.valueEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }
            final ViewHolder boundHolder = holder;
            // The watcher is attached lazily on first touch so recycled rows are bound to their own index
            holder.valueEdit.setOnTouchListener(new View.OnTouchListener() {
                private boolean bound;

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (!bound) {
                        int tag = (Integer) view.getTag();
                        AmountWatcher watcher = new AmountWatcher(tag);
                        EditText editText = (EditText) view;
                        watcher.bindEditText(editText);
                        editText.addTextChangedListener(watcher);
                        boundHolder.watcher = watcher;
                        bound = true;
                    }
                    // Each bind replaces the previous touch listener, so bound starts false again
                    // for the new position. Returning false lets the EditText still take focus and
                    // handle the touch.
                    return false;
                }
            });
            return convertView;
        }

        class ViewHolder {
            private TextView nameView;
            private EditText valueEdit;
            private AmountWatcher watcher;
        }

        class AmountWatcher implements TextWatcher {
            private int index;
            private EditText editText;

            protected AmountWatcher(int idx) {
                index = idx;
            }

            /**
             * Cleans typed text into the amount stored as the method's value. Empty text gives
             * "0".
             */
            private String normalizeAmount(String methodName, String text) {
                if (TextUtils.isEmpty(text)) {
                    return "0";
                }
                // Example: the points text "0250" with an integral-to-money rate of 100 becomes
                // "250" points. That is worth roundMoneyTwo(250 / 100) = 2.5, so "2.5" is
                // returned.
                if (methodName.contains("积分")) {
                    double money;
                    String value = "0";
                    if (!TextUtils.isEmpty(text)) {
                        value = stripLeadingZeros(text);
                        if (TextUtils.isEmpty(value)) {
                            value = "0";
                        }
                        double points = 0;
                        try {
                            points = Double.parseDouble(value);
                        } catch (Exception err) {
                        }
                        double rate = 0;
                        ArrayList<ChargeDetail.Vipintegrallist> ruleList = detail.getVipintegrallists();
                        if (ruleList != null && ruleList.size() > 0) {
                            rate = ruleList.get(0).getIntegraltomoney();
                        }
                        // Points are converted to money using the member's points-to-money rate; with
                        // no rate they are worth no money
                        money = rate > 0 ? CommonUtils.roundMoneyTwo((1.0d / rate) * points) : 0;
                        // The cleaned point count is kept separately as the integral, while the
                        // converted money becomes the value that sumMethodValues adds up.
                        selectedMethods.get(index).setIntegral(value);
                    } else {
                        return value;
                    }
                    return money + "";
                }
                // Examples: "007.5" becomes "7.5", "0.25" is kept as is, "00.5" is stripped to
                // ".5" and then becomes "0.5", and "000" is stripped to "" and becomes "0".
                if (!text.startsWith("0.")) {
                    text = stripLeadingZeros(text);
                }
                if (text.startsWith(".")) {
                    text = "0" + text;
                }
                if (TextUtils.isEmpty(text)) {
                    return "0";
                }
                return text;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The index was fixed when the watcher was created; if the list has since shrunk
                // below it, nothing is stored but the totals are still recomputed.
                if (selectedMethods.size() > index) {
                    String value = s.toString();
                    if (value.length() > 0 && value.startsWith(".")) {
                        // Setting the corrected text runs this watcher again with "0.x". The
                        // selection is then moved to the end so the cursor stays after the
                        // inserted zero.
                        value = "0" + value;
                        if (editText != null) {
                            editText.setText(value);
                            editText.setSelection(value.length());
                        }
                    }
                    String methodName = selectedMethods.get(index).getMethodName();
                    value = normalizeAmount(methodName, value);
                    selectedMethods.get(index).setValue(value);
                }
                // The paid total is rebuilt from every method, not adjusted by this edit alone.
                paidAmount = sumMethodValues();

                refreshTotals("afterTextChanged");
            }

            protected void bindEditText(EditText edit) {
                this.editText = edit;
            }
        }

    }

    /**
     * Removes leading zeros only. For example, "0.5" becomes ".5", "000" becomes "", and empty
     * input gives "".
     */
    private String stripLeadingZeros(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        while (true) {
            String next = text;
            if (!next.startsWith("0")) {
                return next;
            }
            text = next.substring(1);
        }
    }

    /**
     * Adds up the stored values of all selected methods, so a points method counts as its
     * converted money.
     */
    private double sumMethodValues() {
        if (selectedMethods == null || selectedMethods.size() == 0) {
            return 0;
        }
        double total = 0;
        int size = selectedMethods.size();
        for (int i = 0; i < size; i++) {
            ChargeMethod method = selectedMethods.get(i);
            total += method.getDoubleValue();
        }
        return total;
    }

    @SuppressLint("SetTextI18n")
    public void refreshTotals(String source) {
        if (paidText != null) {
            paidText.setText("" + CommonUtils.roundToThreeDecimals(paidAmount));
        }
        if (paidAmount > receivable) {
            double changeAmount = receivable - paidAmount;
            if (changeAmount < 0) {
                changeAmount = 0;
            }
            if (changeText != null) {
                changeText.setText("" + CommonUtils.roundToThreeDecimals(changeAmount));
            }
            ToastUtils.show(context, "收款总额不可超过应收金额");
            return;
        }
        if (receivableText != null) {
            receivableText.setText(receivable + "");
        }
        double changeAmount = receivable - paidAmount;
        if (changeAmount < 0) {
            changeAmount = 0;
        }
        if (changeText != null) {
            changeText.setText("" + CommonUtils.roundToThreeDecimals(changeAmount));
        }
        allocatePayment(paidAmount);
    }

    // Spreads the paid amount over the non-gift items in order
    public void allocatePayment(double paidAmount) {
        ArrayList<Dispose> disposes = detail.getDisposes();
        double remaining = paidAmount;
        for (Dispose dispose : disposes) {
            if (dispose.getPresent() == 1) {
                continue;
            }
            double price = dispose.getMoney();
            // The debt is the discounted line total minus the amount already paid. For example,
            // price 20, count 3 and discount 90 give 54 minus pdpayfee. Gift items skipped above
            // get neither a debt nor a paid fee.
            dispose.setDebts(dispose.getPrice() * dispose.getCounts() * dispose.getDiscount() / 100.0 -
                    dispose.getPdpayfee());
            // Example: item amounts of 30, 50 and 40 with 60 paid give paid fees of 30, 30 and 0.
            if (remaining == 0) {
                dispose.setThisfee(0);
                continue;
            }
            if (price > remaining) {
                dispose.setThisfee(remaining);
                remaining = 0;
            } else {
                dispose.setThisfee(price);
                remaining = remaining - price;
            }
        }
    }

    /**
     * Takes a View, matching the signature layouts use for click handlers. It stops on overpayment
     * or missing amounts, detours through verification when the member has a password, and
     * otherwise submits directly.
     */
    public void btn_charge(View v) {
        if (paidAmount > receivable) {
            ToastUtils.show(context, "收款总额不可超过应收金额");
            return;
        }
        // validateMethods returns true when charging must stop; it has already shown its own
        // message.
        if (validateMethods()) {
            return;
        }
        if (!TextUtils.isEmpty(vipPassword)) {
            Intent in = new Intent();
            in.setClass(context, A8_VerifyUserActivity.class);
            in.putExtra("vipPsd", vipPassword);
            in.putExtra("checkpsd", true);
            startActivityForResult(in, initialFlag);
            return;
        }
        submitCharge();
    }

    /**
     * The submitting flag is set before the request starts and cleared in onChargeResult, so a
     * second tap while a request is running returns here.
     */
    private void submitCharge() {
        if (submitting) {
            return;
        }
        submitting = true;
        showLoading("正在提交中...");
        // The request result is handed to onChargeResult, which clears the submitting flag and the
        // loading dialog.
        new RequestTask(context, 0, new ResponseResultInterface() {
            @Override
            public void OnResponseResults(int id, Object result) {
                onChargeResult(id, result);
            }
        }) {

            @Override
            public Object executeRunnableRequestData() {
                // The last argument is the amount still owed, because balance equals receivable.
                // For example, receivable 100 and paid 60 send "40.0".
                return BillService.submitCharge(context, detail,
                        CommonUtils.roundToThreeDecimals(paidAmount) + "", selectedMethods,
                        "" + (balance - paidAmount));
            }

        };
    }

    private void onChargeResult(int id, Object result) {
        submitting = false;
        dismissLoading();
        // The result is expected to be a Boolean. On false the flag and dialog are cleared and the
        // screen stays open for another try.
        if ((Boolean) result) {
            ToastUtils.show(context, "收费成功");
            Intent in = new Intent();
            in.putExtra("sucess", true);
            setResult(RESULT_OK, in);
            finish();
        }
    }

    /**
     * Returns true to block the charge when no methods were ever chosen. It also blocks when no
     * selected method has a non-empty amount of zero or more; one such method is enough to pass.
     */
    private boolean validateMethods() {
        if (selectedMethods == null) {
            ToastUtils.show(context, "请选择收费方式");
            return true;
        }
        int size = selectedMethods.size();
        boolean missing = true;
        for (int i = 0; i < size; i++) {
            ChargeMethod method = selectedMethods.get(i);
            if (!TextUtils.isEmpty(method.getValue()) && method.getDoubleValue() >= 0) {
                missing = false;
            }
        }
        if (missing) {
            ToastUtils.show(context, "请输入收费金额");
        }
        return missing;
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        if (reqCode == initialFlag) {
            if (resultCode == RESULT_OK) {
                submitCharge();
            }
        } else if (reqCode == 454) {
            if (data == null) {
                return;
            }
            // The picker returns the full new selection under "text".
            ArrayList<ChargeMethod> newMethods = (ArrayList<ChargeMethod>) data.getSerializableExtra("text");
            if (newMethods == null) {
                return;
            }
            if (newMethods.size() > 0) {
                int newCount = newMethods.size();
                // selectedMethods is non-null here because the add-method click created it before
                // the picker was launched.
                int oldCount = selectedMethods.size();
                // Keep amounts already entered for methods that are still selected
                for (int i = 0; i < newCount; i++) {
                    ChargeMethod newMethod = newMethods.get(i);
                    for (int j = 0; j < oldCount; j++) {
                        if (newMethod.getId().equals(selectedMethods.get(j).getId())) {
                            newMethod.setValue(selectedMethods.get(j).getValue());
                            break;
                        }
                    }
                }
            }
            // The contents are replaced in place, so the adapter keeps reading the same list. An
            // empty returned selection clears every method and its amount.
            selectedMethods.clear();
            selectedMethods.addAll(newMethods);
            adapter.notifyDataSetChanged();
            // The totals are rebuilt from the carried-over amounts, because removed methods no
            // longer count.
            paidAmount = sumMethodValues();
            refreshTotals("onActivityResult");
        }
    }

}
