/*
 * Runs the first step of an installment loan form. It takes the product, customer and bill from
 * the host M1_ApplyActivity, derives the loan ceiling, fee and rate split, and asks InstallmentApi
 * for the repayment plans shown in loanTypeList. onCreateView must bind the views before
 * onActivityCreated loads the product, because every term, rate and amount method reads that
 * product. Term, amount and rate changes come back through onPickerConfirm, onActivityResult and
 * the rate style listener, which recompute rates and fee and, when amounts are present, request
 * the plans again. The displayed TextViews double as state and are read back from their text,
 * while the static custRate, enteRate and maxLoan are shared class-wide until onDestroyView zeroes
 * them.
 */
package com.jalraria.doctor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.jalraria.doctor.app.bean.CustomerBean;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.InstallmentApi;
import com.jalraria.doctor.app.activity.C0_CustomerMainActivity;
import com.jalraria.doctor.app.activity.C1_BillSelectActivity;
import com.jalraria.doctor.app.activity.M12_SelectFeeRateActivity;
import com.jalraria.doctor.app.activity.M1_ApplyActivity;
import com.jalraria.doctor.app.activity.M9_InputActivity;
import com.jalraria.doctor.app.adapter.M1_DialogListAdapter;
import com.jalraria.doctor.app.adapter.M1_LoanTypesAdapter;
import com.jalraria.doctor.app.adapter.M1_StylesAdapter;
import com.jalraria.doctor.app.bean.C1_BillBean;
import com.jalraria.doctor.app.bean.LoanTerm;
import com.jalraria.doctor.app.bean.jfx.Product;
import com.jalraria.doctor.app.bean.jfx.ProductSort;
import com.jalraria.doctor.app.bean.jfx.Rate;
import com.jalraria.doctor.app.bean.jfx.Term;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.utils.BottomDialog;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.app.view.FillListView;
import com.jalraria.doctor.task.RequestTask;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LoanStep1Fragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, ResponseResultInterface {

    /**
     * Customer-borne and enterprise-borne rates for the current term. They are static, so every
     * instance sees the same values. applyRate, onPickerConfirm, the rate style listener and
     * onActivityResult write them, and onDestroyView resets them to 0.
     */
    public static double custRate;
    public static double enteRate;
    /**
     * Request codes for the three child screens this fragment starts itself, and onActivityResult
     * dispatches on them. The bill and customer pickers are started through the activity with
     * other codes.
     */
    public final int requestLoanAmount = 1;
    public final int requestEnteRate = 2;
    public final int requestCustRate = 3;
    /**
     * Loan ceiling set in bindBill to the floor of the smaller of the product maximum and the bill
     * cost, or 0 when the bill is too small. applyLoanAmount and checkLoanRange use it as the
     * upper bound in place of the product maximum.
     */
    private static volatile double maxLoan;
    private TextView patientInfoView;
    private TextView totalFeeView;
    private TextView loanAmountView;
    private TextView enteRateView;
    private TextView rateView;
    private View customerLayout;
    private View enteRateLayout;
    private View custRateLayout;
    private View enteFeeLayout;
    private View custFeeLayout;
    private View loanAmountLayout;
    private TextView rateStyleView;
    private TextView relationView;
    private TextView termView;
    private TextView feeAmountView;
    private View emptyView;
    private TextView downPaymentView;
    private EditText remarkInput;
    private View billHintView;
    /**
     * Repayment plans passed to InstallmentApi and displayed through loanTypeAdapter. They are
     * cleared before a new calculation whenever the amount, term or bill changes.
     */
    private List<LoanTerm> loanTerms = new ArrayList<LoanTerm>(5);
    private FillListView loanTypeList;

    private M1_LoanTypesAdapter loanTypeAdapter;

    /**
     * Dialog shared by the relation and term pickers. Each show method replaces it, so
     * dismissPicker only closes the most recent one.
     */
    private BottomDialog pickerDialog;
    /**
     * Fixed relation choices, filled once in onActivityCreated.
     */
    private List<String> relationOptions = new ArrayList<String>(4);
    /**
     * Term counts parsed from the product sort and kept in numeric order. The list is created
     * lazily and reused across setupTerms calls.
     */
    private List<String> termList;
    /**
     * Bill cost set by bindBill. requestLoanCalculation refuses to run while it is below the
     * product minimum.
     */
    private double totalFee = 0;
    private Product product;
    private InstallmentApi calculator;
    private M1_DialogListAdapter dialogAdapter;
    /**
     * Picker that the shared confirm button serves: 1 for relation, 2 for term. Each show method
     * sets it before the dialog opens.
     */
    private int dialogMode;
    private View termLayout;
    private View termArrow;


    /**
     * Empties the plan list and redraws at once, so the empty view shows until a calculation
     * responds.
     */
    private void clearLoanTerms() {
        loanTerms.clear();

        refreshLoanTypes();
    }


    /**
     * Product minimum loan truncated to a whole number, so 999.9 becomes 999. Only the bill-cost
     * checks use this value.
     */
    private long getMinLoanLong() {
        return (long) product.getSort().getMinLoan();
    }

    private void dismissPicker() {
        if (pickerDialog != null && pickerDialog.isShowing()) {
            pickerDialog.dismiss();
        }
    }


    /**
     * Starts the plan calculation only when three checks pass: the bill cost reaches the minimum,
     * the amount lies within the product's own min and max (not maxLoan), and the term text is
     * numeric. A failing check is logged and the method returns without touching loanTerms.
     */
    private void requestLoanCalculation(final double loanAmount, final double feeAmount) {
        final ProductSort sort = product.getSort();
        long minLoan = getMinLoanLong();

        if (totalFee < minLoan) {
            Logger.errorTagged(logTag, "消费金额过低，totalFee:" + totalFee);

            return;
        }

        if ((loanAmount < sort.getMinLoan()) || loanAmount > sort.getMaxLoan()) {
            Logger.errorTagged(logTag, "贷款金额不符合要求，loanAmount:" + loanAmount);

            return;
        }

        String termText = termView.getText().toString().trim();

        // -1 marks an unparsed term. Empty text makes Integer.valueOf throw, the catch keeps -1,
        // and the next check returns.
        int term = -1;

        try {
            term = Integer.valueOf(termText);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (-1 == term) {
            Logger.errorTagged(logTag, "期数不正确，term:" + term);

            return;
        }

        // Copied into a final local so the anonymous task can capture it.
        final int termFinal = term;
        // Passing this as the ResponseResultInterface routes the response to OnResponseResults.
        // That method does not read the returned object and redraws from loanTerms, the list
        // handed to loadLoanTerms.
        new RequestTask(context, 0, this) {

            @Override
            public Object executeRunnableRequestData() {
               return calculator.loadLoanTerms(product, totalFee, loanAmount, feeAmount, termFinal, loanTerms);

            }
        };
    }

    /**
     * Opens the amount entry screen with the current bounds and text. The entered value returns
     * under requestLoanAmount.
     */
    private void openLoanAmountInput() {
        Intent intent = new Intent(context, M9_InputActivity.class);
        intent.putExtra("title", "贷款金额");
        // The upper bound passed is the bill-derived maxLoan, not the product maximum.
        intent.putExtra("maxLoade", maxLoan);
        intent.putExtra("minLoade", product.getSort().getMinLoan());
        intent.putExtra("text", loanAmountView.getText().toString().trim());
        startActivityForResult(intent, requestLoanAmount);
    }

    /**
     * Rebuilds termList from the product's comma-separated term string and updates the term row to
     * match.
     */
    private void setupTerms() {
        if (null != termList) {
            termList.clear();
        }

        ProductSort sort = product.getSort();
        String term = sort.getTerm();


        if (!TextUtils.isEmpty(term)) {
            String[] array = TextUtils.split(term, ",");

            if (null == termList) {
                termList = new ArrayList<String>(array.length);
            }

            // Compares numerically, so "6,12,3" sorts to 3, 6, 12 instead of the string order 12,
            // 3, 6. Every entry must parse as an integer.
            Comparator cc = new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    return Integer.valueOf(lhs) - Integer.valueOf(rhs);
                }
            };

            Collections.addAll(termList, array);

            Collections.sort(termList, cc);

            // Only an empty term gets a default, so a term the user already picked survives a bill
            // reload. With 3, 6, 12 the default is 12, and updateRateDisplay then loads that
            // term's rates.
            if (TextUtils.isEmpty(termView.getText().toString().trim())) {

                //默认选中最大的期数
                String lastOne = termList.get(termList.size() - 1);
                termView.setText(lastOne);

                updateRateDisplay();
            }

            // A single option leaves nothing to choose, so the row stops reacting to taps and the
            // arrow is hidden.
            if (termList.size() == 1) {
                termLayout.setClickable(false);
                termArrow.setVisibility(View.GONE);
            } else {
                termLayout.setClickable(true);
                termArrow.setVisibility(View.VISIBLE);
            }
        } else {

            // With no terms configured, the term text is cleared. requestLoanCalculation then
            // rejects every request until a term exists.
            termLayout.setClickable(false);
            termArrow.setVisibility(View.GONE);
            termView.setText("");
            rateView.setText("0%");
        }
    }

    /**
     * Opens the rate editor for the customer share. key_2 is the term's total rate, and key_3 is
     * the customer rate currently stored on the product Rate, which updateRateDisplay and
     * onActivityResult overwrite.
     */
    private void openCustRateSelect() {
        double enteRate = getRateForTerm();
        double maxRate = product.getRate().getCustRate();

        Intent intent = new Intent(context, M12_SelectFeeRateActivity.class);
        intent.putExtra("key_1", "申请人承担利率");
        intent.putExtra("key_2", enteRate);
        intent.putExtra("key_3", maxRate);
        startActivityForResult(intent, requestCustRate);
    }

    /**
     * Mirror of openCustRateSelect for the enterprise share, returning under requestEnteRate.
     */
    private void openEnteRateSelect() {
        double enteRate = getRateForTerm();
        double maxRate = product.getRate().getEnteRate();

        Intent intent = new Intent(context, M12_SelectFeeRateActivity.class);
        intent.putExtra("key_1", "企业承担利率");
        intent.putExtra("key_2", enteRate);
        intent.putExtra("key_3", maxRate);
        startActivityForResult(intent, requestEnteRate);
    }

    /**
     * Applies the picker selection according to dialogMode, then closes the dialog in every mode.
     */
    private void onPickerConfirm() {
        String text = null;

        if (1 == dialogMode) {

            //获得dialog选择的值
            text = dialogAdapter.getSelectText();

            //将当前选择的值显示出来
            relationView.setText(text);
        } else if (2 == dialogMode) {
            //还贷期数
            termView.setText(dialogAdapter.getSelectText());

            // A new term makes the previous split stale, so both shared rates go to 0 before
            // updateRateDisplay reloads them from the term's rate items.
            enteRate = 0;
            custRate = 0;
            updateRateDisplay();

            clearLoanTerms();

            // The amount text may contain thousands separators, so it goes through the comma-aware
            // parser; the fee uses the money parser.
            double loanAmount = CommonUtils.parseDoubleWithComma(loanAmountView.getText().toString());
            final double feeAmount = CommonUtils.parseMoney(feeAmountView.getText().toString());

            requestLoanCalculation(loanAmount, feeAmount);
        }

        dismissPicker();
    }

    /**
     * Bills belong to a patient, so a customer with an id is required first. Without one, a toast
     * asks the user to pick a patient.
     */
    private void openBillSelect() {
        CustomerBean customer = ((M1_ApplyActivity) activity).getCustomer();
        if (null == customer || TextUtils.isEmpty(customer.getCustomerid())) {
            ToastUtils.show(context, "请先选择就诊人", Toast.LENGTH_SHORT);

            return;
        }

        String patientId = customer.getCustomerid();
        Intent intent = new Intent(context, C1_BillSelectActivity.class);
        intent.putExtra("key_1", patientId);
        // Started through the activity with code 123, so the result reaches the host activity's
        // onActivityResult, not this fragment's.
        activity.startActivityForResult(intent, 123);
    }

    private void openCustomerSelect() {
        Intent jumpToChoose = new Intent(context, C0_CustomerMainActivity.class);
        jumpToChoose.putExtra("isChooseCustomer", true);
        // Also started through the activity, here with code 15, so the host activity handles the
        // chosen customer.
        activity.startActivityForResult(jumpToChoose, 15);
    }

    /**
     * Builds the relation picker over relationOptions with the current relation preselected. Its
     * buttons and rows report to this fragment's onClick and onItemClick, and dialogMode 1 makes
     * confirm write relationView.
     */
    private void showRelationDialog() {
        dialogMode = 1;
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.m1_dialog_relation, null);

        TextView titleView = (TextView) dialogView.findViewById(R.id.title);
        titleView.setText("申请人与就诊人关系");
        View cancelBtn = dialogView.findViewById(R.id.cancel_btn);
        View confirmBtn = dialogView.findViewById(R.id.confirm_btn);
        cancelBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);

        ListView listView = (ListView) dialogView.findViewById(R.id.list);

        listView.setOnItemClickListener(this);
        dialogAdapter = new M1_DialogListAdapter(context, this.relationOptions, this.relationView.getText().toString());

        listView.setAdapter(dialogAdapter);

        pickerDialog = new BottomDialog(context, R.style.BottomDialogTheme);
        pickerDialog.setCanceledOnTouchOutside(true);
        pickerDialog.setContentLayout(dialogView, Gravity.BOTTOM, R.style.BottomDialogAnimTheme);
        pickerDialog.show();
    }

    /**
     * Shows the rate style list in its own dialog with local listeners. It uses neither
     * pickerDialog nor dialogMode.
     */
    private void showRateStyleDialog() {

        final BottomDialog dialog = new BottomDialog(context, R.style.BottomDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.m1_dialog_rate_styles, null);

        View cancelBtn = dialogView.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        ListView listView = (ListView) dialogView.findViewById(R.id.style_list);
        int currentId = product.getRate().getMode();
        final List<Rate.DTLS> details = product.getRate().getDtls();

        M1_StylesAdapter adapter = new M1_StylesAdapter(context, details, currentId);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The row id indexes into details, and the chosen style's allomode becomes the
                // product Rate mode.
                int modeId = details.get((int) id).getAllomode();
                product.getRate().setMode(modeId);

                // The old split belongs to the previous style, so both rates are zeroed before
                // updateRateDisplay recomputes them for the new mode.
                custRate = 0;

                enteRate = 0;

                updateRateDisplay();


                dialog.dismiss();
            }
        });

        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentLayout(dialogView, Gravity.BOTTOM, R.style.BottomDialogAnimTheme);
        dialog.show();
    }

    /**
     * Term picker using the same layout and listeners as the relation picker, over termList with
     * dialogMode 2.
     */
    private void showTermDialog() {
        dialogMode = 2;
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.m1_dialog_relation, null);

        TextView titleView = (TextView) dialogView.findViewById(R.id.title);
        titleView.setText("还款期数");

        View cancelBtn = dialogView.findViewById(R.id.cancel_btn);
        View confirmBtn = dialogView.findViewById(R.id.confirm_btn);
        cancelBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);

        ListView listView = (ListView) dialogView.findViewById(R.id.list);
        listView.setOnItemClickListener(this);
        dialogAdapter = new M1_DialogListAdapter(context, this.termList, this.termView.getText().toString());
        listView.setAdapter(dialogAdapter);

        pickerDialog = new BottomDialog(context, R.style.BottomDialogTheme);
        pickerDialog.setCanceledOnTouchOutside(true);
        pickerDialog.setContentLayout(dialogView, Gravity.BOTTOM, R.style.BottomDialogAnimTheme);
        pickerDialog.show();
    }

    /**
     * Fee is the displayed customer rate times the amount, rounded to cents, then shown and
     * returned. For example, "1.5%" and 10000 give 1.5 / 100 × 10000 = 150, which is 15000 cents
     * and 150 returned. Text without "%" yields 0.
     */
    private double updateFeeAmount(double loanAmount) {

        String rateString = rateView.getText().toString().trim();
        double feeAmountValue = 0;
        if (rateString.contains("%")) {
            String[] strings = rateString.split("%");
            String valueStr = strings[0];
            feeAmountValue = new BigDecimal(valueStr).divide(BigDecimal.valueOf(100)).multiply(BigDecimal.valueOf(loanAmount)).doubleValue();
        }

        // Working in cents makes Math.round round half up at the second decimal.
        feeAmountValue = Math.round(feeAmountValue * 100);
        feeAmountView.setText(CommonUtils.formatMoney(feeAmountValue / 100));

        return feeAmountValue / 100;
    }

    /**
     * Clamps a requested amount, writes the field and returns the accepted amount or 0. With min
     * 1000 and maxLoan 8000: 500 clears the field with a too-low hint, 9000 shows "0" with a
     * too-high hint, and 5000 is formatted and returned.
     */
    private double applyLoanAmount(double loanAmount) {
        ProductSort sort = product.getSort();

        if (loanAmount < sort.getMinLoan()) {
            loanAmountView.setText("");
            loanAmountView.setHint("贷款金额过低，最少为" + sort.getMinLoan() + "元");
            loanAmount = 0;
        } else if (!(loanAmount >= sort.getMinLoan() && loanAmount <= maxLoan)) {
            loanAmountView.setText("0");
            loanAmountView.setHint("贷款金额过高，最多为" + maxLoan + "元");
            loanAmount = 0;
        } else {
            loanAmountView.setText(CommonUtils.formatMoney(loanAmount));
        }

        return loanAmount;
    }

    /**
     * Inflates the step layout, caches its views and wires the tappable rows. The two rate rows
     * get their listeners later, in onActivityCreated.
     */
    @NonNull
    private View bindViews(LayoutInflater inflater, ViewGroup container) {
        final View view = inflater.inflate(R.layout.m1_step1_layout, container, false);
        View styleLayout = view.findViewById(R.id.style_layout);

        styleLayout.setOnClickListener(this);

        rateStyleView = (TextView) view.findViewById(R.id.rate_style);
        enteRateLayout = view.findViewById(R.id.ente_rate_layout);
        custRateLayout = view.findViewById(R.id.user_rate_layout);
        custFeeLayout = view.findViewById(R.id.user_fee_layout);
        enteFeeLayout = view.findViewById(R.id.ente_fee_layout);
        enteRateView = (TextView) view.findViewById(R.id.ente_rate);
        rateView = (TextView) view.findViewById(R.id.user_rate);
        billHintView = view.findViewById(R.id.has_bill_hint);
        emptyView = view.findViewById(R.id.empty_view);
        loanAmountView = (TextView) view.findViewById(R.id.amount);
        loanAmountLayout = view.findViewById(R.id.loan_amount_layout);
        termView = (TextView) view.findViewById(R.id.terms);
        relationView = (TextView) view.findViewById(R.id.relation);
        downPaymentView = (TextView) view.findViewById(R.id.down_payment_rate);
        patientInfoView = (TextView) view.findViewById(R.id.patient_info);
        totalFeeView = (TextView) view.findViewById(R.id.total_cost);
        feeAmountView = (TextView) view.findViewById(R.id.user_fee);
        remarkInput = (EditText) view.findViewById(R.id.remark_input);
        loanTypeList = (FillListView) view.findViewById(R.id.loan_type_list);

        loanAmountLayout.setOnClickListener(this);
        termArrow = view.findViewById(R.id.arrow);
        termLayout = view.findViewById(R.id.terms_layout);
        termLayout.setOnClickListener(this);
        customerLayout = view.findViewById(R.id.patient_layout);
        customerLayout.setOnClickListener(this);

        View relationLayout = view.findViewById(R.id.relation_layout);
        relationLayout.setOnClickListener(this);

        View billSelectLayout = view.findViewById(R.id.bill_select_layout);
        billSelectLayout.setOnClickListener(this);
        return view;
    }

    /**
     * Shows emptyView exactly when loanTerms is empty. The adapter is created on the first call
     * and afterwards receives the same list through updateDatas.
     */
    private void refreshLoanTypes() {

        //检测emptyView的状态
        if (loanTerms.size() != 0) {
            if (emptyView.getVisibility() == View.VISIBLE) {

                emptyView.setVisibility(View.GONE);
            }
        } else {
            if (emptyView.getVisibility() != View.VISIBLE) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }

        if (null != loanTypeAdapter) {

            loanTypeAdapter.updateDatas(loanTerms);
        } else {
            loanTypeAdapter = new M1_LoanTypesAdapter(context, loanTerms);

            loanTypeList.setAdapter(loanTypeAdapter);
        }
    }

    /**
     * Stores and shows a rate split, then recomputes the fee. It restarts the plan calculation
     * when both amount and fee are present, and sets which rate and fee rows are editable.
     */
    private void applyRate(int modeId, double custRate, double enteRate, int isFixed) {
        // The parameters shadow the static fields, so this. is what reaches the statics.
        this.custRate = custRate;
        this.enteRate = enteRate;
        rateView.setText(custRate + "%");

        String loanAmountString = loanAmountView.getText().toString().trim();
        // The fee is rewritten before the check below, so the calculation started there uses the
        // fee for the new rate.
        if (!TextUtils.isEmpty(loanAmountString)) {
            //更改封装费用的值；
            updateFeeAmount(Double.parseDouble(loanAmountString.replaceAll(",", "")));
        }

        enteRateView.setText(this.enteRate + "%");

        //修改利率时判断一下贷款金额的值，和封装费用的费用值，如果有值，就重新计算分期；
        String loanAmount = loanAmountView.getText().toString().trim();
        String feeAmount = feeAmountView.getText().toString().trim();
        if (!TextUtils.isEmpty(loanAmount) && !TextUtils.isEmpty(feeAmount)) {
            double loanAmountDouble = CommonUtils.parseDoubleWithComma(loanAmount);
            double feeAmountDouble = CommonUtils.parseMoney(feeAmount);
            requestLoanCalculation(loanAmountDouble, feeAmountDouble);

        }

        if (modeId == 1) {
            //利率方式为1时，不可修改客户与企业的利率
            custRateLayout.setEnabled(false);
            enteRateLayout.setEnabled(false);
            custFeeLayout.setVisibility(View.GONE);
            enteFeeLayout.setVisibility(View.GONE);
        } else {
            if (isFixed == Rate.DTLS.FIXED_NO) {
                //利率不固定时，可修改客户与企业的利率
                custRateLayout.setEnabled(true);
                enteRateLayout.setEnabled(true);
                enteRateLayout.setVisibility(View.VISIBLE);
                custFeeLayout.setVisibility(View.VISIBLE);
                enteFeeLayout.setVisibility(View.VISIBLE);

            } else {
                //利率固定时，不可修改客户与企业的利率
                custRateLayout.setEnabled(false);
                enteRateLayout.setEnabled(false);
                enteRateLayout.setVisibility(View.VISIBLE);
                custFeeLayout.setVisibility(View.GONE);
                enteFeeLayout.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Applies the same bounds as applyLoanAmount without side effects: -1 below the product
     * minimum, -3 above maxLoan, 1 otherwise. After a too-small bill sets maxLoan to 0, any amount
     * at or above a positive minimum returns -3.
     */
    public int checkLoanRange(double finalLoanAmount) {
        ProductSort sort = product.getSort();

        if (finalLoanAmount < sort.getMinLoan()) {
            return -1;//金额过低
        } else if (!(finalLoanAmount >= sort.getMinLoan() && finalLoanAmount <= maxLoan)) {
            return -3;//金额过高
        } else {
            return 1;//金额合格
        }
    }

    /**
     * Raw bill cost text, or "" before the views exist.
     */
    public String getTotalFeeText() {
        if (totalFeeView != null) {
            return totalFeeView.getText().toString().trim();
        }
        return "";
    }

    /**
     * A "0" shown for a too-high amount parses as 0, and an empty field goes through the same
     * parser.
     */
    public double getLoanAmount() {
        return CommonUtils.parseDoubleWithComma(loanAmountView.getText().toString().trim());
    }

    /**
     * Fee as a float, 0 when the field is empty.
     */
    public float getFeeAmount() {
        String feeAmount = feeAmountView.getText().toString().trim();
        if (feeAmountView != null && !TextUtils.isEmpty(feeAmount)) {
            return (float) CommonUtils.parseMoney(feeAmount);
        }
        return 0.0f;
    }

    public String getRemark() {
        return remarkInput.getText().toString().trim();
    }

    public String getRelation() {
        return relationView.getText().toString().trim();
    }

    /**
     * Parses the term text and returns -1 when it is empty or not a number.
     */
    public int getTermNumber() {
        int term = -1;
        String termText = termView.getText().toString().trim();

        try {
            term = Integer.valueOf(termText);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return term;
    }

    /**
     * Total rate for the current mode and term. It picks the DTLS whose allomode equals the mode,
     * or the last entry when none matches, and returns the totalRate of that entry's item for the
     * current term. An empty list or no matching term yields 0. Unlike updateRateDisplay, the
     * fallback leaves the stored mode unchanged.
     */
    public double getRateForTerm() {
        int mode = product.getRate().getMode();
        List<Rate.DTLS> dtls = product.getRate().getDtls();
        Rate.DTLS dtlRate = null;


        for (int i = 0; i < dtls.size(); i++) {
            Rate.DTLS rate = dtls.get(i);

            if (mode == rate.getAllomode()) {
                dtlRate = rate;

                break;
            } else if (i == (dtls.size() - 1) && mode != rate.getAllomode() && dtlRate == null) {

                dtlRate = rate;
            }
        }

        if (null != dtlRate) {
            int term = getTermNumber();

            for (Term dtlterm : dtlRate.getDtlitems()) {
                if (dtlterm.getTermNum() == term) {

                    return dtlterm.getTotalRate();
                }
            }
        }

        return 0;
    }

    /**
     * Down payment is the bill cost minus the loan amount, both parsed from text, so 12,000.00 and
     * 8,000.00 give 4000.
     */
    public double getDownPayment() {
        if (null != totalFeeView) {
            return CommonUtils.parseDoubleWithComma(totalFeeView.getText().toString().trim()) - CommonUtils.parseDoubleWithComma(loanAmountView.getText().toString().trim());
        }

        return 0;
    }

    /**
     * The response object is ignored; the list is redrawn from loanTerms.
     */
    @Override
    public void OnResponseResults(int id, Object object) {
        refreshLoanTypes();
    }

    /**
     * Loads a bill into the form, clearing old plans, deriving maxLoan and the starting amount,
     * then fee, terms and plans in that order.
     */
    public void bindBill(C1_BillBean bill) {
        ProductSort sort = product.getSort();

        if (bill != null) {
            clearLoanTerms();

            //根据账单更改总费用的值；
            totalFee = bill.getJFXCost();
            totalFeeView.setText(CommonUtils.formatMoney(totalFee));

            long min = getMinLoanLong();

            // A bill below the minimum locks the amount and sets maxLoan to 0, so checkLoanRange
            // then reports every amount at the minimum or above as too high.
            if (totalFee < min) {
                loanAmountView.setText("");
                loanAmountView.setHint("消费金额过低，最少为" + min + "元");
                loanAmountLayout.setEnabled(false);
                feeAmountView.setText("0");
                termArrow.setVisibility(View.GONE);

                maxLoan = 0;
            } else {

                // With a product maximum of 50000 and a bill of 12345.67, the smaller value floors
                // to 12345, which becomes both the ceiling and the starting amount.
                maxLoan = (long) Math.floor(Math.min(sort.getMaxLoan(), totalFee));//贷款上限与消费金额进行比较，取较小值

                //更改申请额度的值；
                applyLoanAmount(maxLoan);

                loanAmountLayout.setEnabled(true);

                //更改封装费用的值；
                final double feeAmount = updateFeeAmount(maxLoan);

                //获取还款期数，显示在期数层
                setupTerms();

                requestLoanCalculation(maxLoan, feeAmount);
            }
        } else {
            // A null bill locks the amount and zeroes the fee and down payment, while maxLoan
            // keeps its previous value.
            loanAmountView.setText("");
            loanAmountLayout.setEnabled(false);
            feeAmountView.setText("0");
            downPaymentView.setText("0");

            Logger.warnTagged("M1_Step1Fragment", "setBill() ,账单为空。");
        }
    }


    /**
     * Customer row clickability and bill hint visibility always change together.
     */
    public void setCustomerSelectable(boolean enabled) {
        customerLayout.setClickable(enabled);
        if (enabled) {
            billHintView.setVisibility(View.VISIBLE);
        } else {
            billHintView.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the bill cost, amount, fee and plans and refreshes the patient label. maxLoan, the
     * term and the rates stay as they were.
     */
    public void resetForm() {
        showPatientInfo();

        totalFeeView.setText("");
        this.totalFee = 0;

        ProductSort sort = product.getSort();
        loanAmountView.setText("");
        feeAmountView.setText("0");
        String downText = sort.getDownpaymentRate() + "%";

        loanTerms.clear();

        refreshLoanTypes();
    }

    /**
     * Label is the name plus the record number, or the no-record marker when the id is empty or
     * already contains that marker. Nothing changes when the activity has no customer.
     */
    public void showPatientInfo() {
        CustomerBean customer = ((M1_ApplyActivity) activity).getCustomer();
        if (customer != null) {
            String label = customer.getName();

            if (!TextUtils.isEmpty(customer.getPatientid()) && !customer.getPatientid().contains("无病历号")) {
                label = label + "(病历号" + customer.getPatientid() + ")";
            } else {
                label = label + "(无病历号)";
            }

            patientInfoView.setText(label);
        }
    }

    /**
     * Resolves the DTLS for the product's mode, chooses the customer and enterprise rates for the
     * current term, stores them on the product Rate and hands them to applyRate. With modes 2 and
     * 3 and a stored mode of 5, mode 3's entry is used but the mode is saved as 1, so the mode-1
     * branch reads that entry's term rates.
     */
    public void updateRateDisplay() {
        Rate rate = product.getRate();
        int mode = rate.getMode();
        List<Rate.DTLS> dtls = product.getRate().getDtls();
        Rate.DTLS dtlRate = null;


        for (int i = 0; i < dtls.size(); i++) {
            Rate.DTLS rateDtls = dtls.get(i);

            if (mode == rateDtls.getAllomode()) {
                //当前的利率方式在列表中，直接使用
                dtlRate = rateDtls;

                break;
            } else if (i == (dtls.size() - 1) && mode != rateDtls.getAllomode() && dtlRate == null) {

                //当前的利率方式不在列表中时，取最后一项，并将利率方式改为1
                mode = 1;

                dtlRate = rateDtls;
                rate.setMode(mode);
            }
        }

        if (dtlRate != null) {
            //当前选择的利率方式
            rateStyleView.setText(dtlRate.getAllomodevalue());

            // Starts from the stored values, which are kept when no item matches the current term,
            // such as a term of -1.
            double custRate = rate.getCustRate();
            double enteRate = rate.getEnteRate();

            int isFixed = dtlRate.getIsfixed();

            int term = getTermNumber();//获取当前选择的期数

            List<Term> dtlItems = dtlRate.getDtlitems();//对应的利率列表

            // Mode 1 and fixed styles both take the split directly from the term item.
            if (mode == 1) {

                for (Term dtlterm : dtlItems) {
                    if (dtlterm.getTermNum() == term) {
                        custRate = dtlterm.getCustRate();
                        enteRate = dtlterm.getEnteRate();

                        break;
                    }
                }
            } else if (isFixed == Rate.DTLS.FIXED_YES) {
                for (Term dtlterm : dtlItems) {
                    if (dtlterm.getTermNum() == term) {

                        custRate = dtlterm.getCustRate();
                        enteRate = dtlterm.getEnteRate();

                        break;
                    }
                }

            } else {
                //利率不固定时，期数对应的总利率全部算作企业承担
                for (Term dtlterm : dtlItems) {
                    if (dtlterm.getTermNum() == term) {

                        enteRate = dtlterm.getTotalRate();
                        custRate = 0;

                        break;
                    }

                }
            }


            rate.setCustRate(custRate);
            rate.setEnteRate(enteRate);
            //保存rate数据后更新利率显示
            applyRate(mode, custRate, enteRate, isFixed);


        } else {
            // An empty list clears the rate texts and disables both rows; the stored rates and
            // statics are left untouched.
            rateStyleView.setText("");
            rateView.setText("");
            enteRateView.setText("");

            enteRateLayout.setEnabled(false);
            custRateLayout.setEnabled(false);
            enteRateLayout.setVisibility(View.VISIBLE);
            custFeeLayout.setVisibility(View.GONE);
            enteFeeLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Order matters here: the calculator exists before anything can start a calculation task, and
     * the product is loaded before setupTerms, the rate logic and bindBill read it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        calculator = new InstallmentApi(context);
        enteRateLayout.setOnClickListener(this);
        custRateLayout.setOnClickListener(this);

        rateStyleView.setText("");
        // Baseline texts, set before setupTerms either picks a default term or clears the row.
        rateView.setText("0%");

        relationOptions.add("本人");
        relationOptions.add("父母");
        relationOptions.add("子女");
        relationOptions.add("配偶");

        product = ((M1_ApplyActivity) activity).getProduct();

        // 期数为空时会调用updateRateDisplay()
        setupTerms();


        // Starts the relation at the first option.
        relationView.setText("本人");

        showPatientInfo();

        // A customer preset by the activity locks the patient row and hides the bill hint.
        if (null != ((M1_ApplyActivity) activity).getCustomer()) {
            setCustomerSelectable(false);
        }

        refreshLoanTypes();

        // The bill loads last, once term, rate and patient state exist; bindBill handles a null
        // bill.
        bindBill(((M1_ApplyActivity) activity).getBill());
    }

    /**
     * Acts only on RESULT_OK with data for the three request codes this fragment starts.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (Activity.RESULT_OK == resultCode) {
            double loanAmount;
            double feeAmount;

            if (requestLoanAmount == requestCode && data != null) {
                String amountText = data.getStringExtra("text");
                loanAmount = CommonUtils.parseDoubleWithComma(amountText);
                // An out-of-range amount comes back as 0, so the fee is 0 and
                // requestLoanCalculation rejects it, leaving the list empty.
                loanAmount = applyLoanAmount(loanAmount);

                //申请金额点有保存金额按钮后走这里
                feeAmount = updateFeeAmount(loanAmount);

                clearLoanTerms();

                requestLoanCalculation(loanAmount, feeAmount);

            } else if (requestCustRate == requestCode && data != null) {
                //申请人承担总费用点保存费用走这里
                double custRate = data.getDoubleExtra("key_1", 0);

                double rateForTerm = getRateForTerm();
                // The enterprise share is the remainder of the term's total rate, rounded to two
                // decimals. A total of 1.2 and a customer share of 0.5 give 0.7, since multiplying
                // by 100, rounding and dividing back removes binary noise.
                double entRate = (int) Math.round((rateForTerm - custRate) * 100) / 100.0d;
                Rate rate = product.getRate();

                rate.setCustRate(custRate);
                rate.setEnteRate(entRate);

                int modeId = rate.getMode();

                List<Rate.DTLS> dtls = rate.getDtls();
                // isFixed stays 0 when no entry matches the mode.
                int isFixed = 0;

                for (Rate.DTLS dtl : dtls) {
                    if (modeId == dtl.getAllomode()) {
                        isFixed = dtl.getIsfixed();

                        break;
                    }
                }

                // The statics are set here and again by applyRate, both times to the same values.
                LoanStep1Fragment.custRate = custRate;
                LoanStep1Fragment.enteRate = entRate;

                applyRate(modeId, custRate, entRate, isFixed);

            } else if (requestEnteRate == requestCode && data != null) {
                //企业承担总费用点保存费用走这里
                double entRate = data.getDoubleExtra("key_1", 0);
                double rateForTerm = getRateForTerm();
                // Mirror of the customer case: the customer share is the remainder, rounded to two
                // decimals.
                double custRate = (int) Math.round((rateForTerm - entRate) * 100) / 100.0d;

                Rate rate = product.getRate();

                rate.setCustRate(custRate);
                rate.setEnteRate(entRate);

                int modeId = rate.getMode();

                List<Rate.DTLS> dtls = rate.getDtls();
                int isFixed = 0;

                for (Rate.DTLS dtl : dtls) {
                    //按利率方式获得isFixed
                    if (modeId == dtl.getAllomode()) {
                        isFixed = dtl.getIsfixed();

                        break;
                    }
                }

                LoanStep1Fragment.custRate = custRate;
                LoanStep1Fragment.enteRate = entRate;
                applyRate(modeId, custRate, entRate, isFixed);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Taps inside the helper's short repeat window are ignored, so a double tap does not open
        // two screens or dialogs.
        if (CommonUtils.isRapidRepeatTwoHundredMs()) {
            return;
        }

        switch (v.getId()) {
            case R.id.loan_amount_layout:
                openLoanAmountInput();
                break;
            case R.id.user_rate_layout:
                openCustRateSelect();
                break;
            case R.id.ente_rate_layout:
                openEnteRateSelect();
                break;
            // The cancel and confirm ids belong to the picker dialogs built in showRelationDialog
            // and showTermDialog.
            case R.id.cancel_btn:
                dismissPicker();
                break;
            case R.id.confirm_btn:
                onPickerConfirm();
                break;
            case R.id.relation_layout:
                showRelationDialog();
                break;
            case R.id.bill_select_layout:
                openBillSelect();
                break;
            case R.id.patient_layout:
                openCustomerSelect();
                break;
            case R.id.style_layout:
                showRateStyleDialog();
                break;
            case R.id.terms_layout:
                showTermDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //绑定view;
        return bindViews(inflater, container);
    }

    @Override
    public void onDestroyView() {
        // Zeroing the statics keeps a later instance from starting with this one's ceiling and
        // rates.
        custRate = 0;
        enteRate = 0;
        maxLoan = 0;

        super.onDestroyView();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (CommonUtils.isRapidRepeatTwoHundredMs()) {
            return;
        }


        // The row id indexes into the adapter's data, and marking it as selected is what
        // onPickerConfirm later reads.
        String text = dialogAdapter.getDatas().get((int) id);
        //告诉这个adapter，设置被选中的选项值
        dialogAdapter.setSelectText(text);
    }
}
