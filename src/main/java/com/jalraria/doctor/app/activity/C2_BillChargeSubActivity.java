/*
 * Shows the second-level bill breakdown for one customer, lets the user set a whole-number
 * discount percentage and passes the totals on to the charge-type screen. Setup runs as initData
 * and then initView, then a background request loads the subtotals into the grid adapter. The
 * adapter's list is the shared state that both total calculations read. Discount changes, whether
 * from the dialog or from a returned result, redraw the totals through onCancel. The pay button
 * recomputes both fees and opens the next screen.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.CustomerDeposit;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.adapter.C2_Joe_BillSubTotalClickableAdapter;
import com.jalraria.doctor.app.bean.C2_Joe_BillSubTotalBean;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.callinterface.ProgressCallback;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.RoundingUtils;
import com.jalraria.doctor.app.view.NumberInputDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 收费开单的二级科目收费界面
 */

public class C2_BillChargeSubActivity extends BaseActivity implements View.OnClickListener, ResponseResultInterface, ProgressCallback {
    private Button payButton;
    private GridView itemGrid;
    private TextView subtitleView;
    private TextView payLabelView;
    private LinearLayout footerLayout;
    private LinearLayout chargeButtonLayout;
    private ImageView headerImage;
    private LinearLayout discountLayout;
    private TextView discountLabel;
    private TextView totalPriceView;
    private TextView originalTotalView;
    private DialogHelper progressHelper;
    // 折扣比例 0~100
    private int discountPercent = 100;
    private List<C2_Joe_BillSubTotalBean> billItems = new ArrayList<>();
    private C2_Joe_BillSubTotalClickableAdapter billAdapter;
    private NumberInputDialog discountDialog;
    private String customerId;
    /**
     * Read when the activity object is constructed, before onCreate runs. Only the value "0" gives
     * the create-order label and lets the pay button navigate.
     */
    private String usePrice = UserSession.getCurrentClinic().getUseprice();
    /**
     * Both fees are written only by calculateTotals and are sent as extras to the charge-type
     * screen.
     */
    private float feeNoDiscount = 0;
    private float feeWithDiscount = 0;
    private CustomerDeposit billService;

    /**
     * Must run after initData, because billAdapter is attached to the grid here and would still be
     * null otherwise.
     */
    private void initView() {
        initBottomBar();
        itemGrid = (GridView) findViewById(R.id.gv_subtotal_list);
        discountLayout = (LinearLayout) findViewById(R.id.layout_total_discount);
        discountLabel = (TextView) findViewById(R.id.tv_charge_discount_value);
        totalPriceView = (TextView) findViewById(R.id.tv_zongji);
        originalTotalView = (TextView) findViewById(R.id.tv_yuanjia);
        // Strikes through the original price, which is shown only while a discount below 100 is
        // active.
        originalTotalView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        discountLayout.setOnClickListener(this);
        itemGrid.setAdapter(billAdapter);

    }

    /**
     * 计算没折扣和有折扣的总费用
     */
    private void calculateTotals() {
        // The fees are reset first, so repeated presses do not add onto earlier sums.
        feeNoDiscount = 0;
        feeWithDiscount = 0;
        List<C2_Joe_BillSubTotalBean> billItems = billAdapter.getList();
        for (int i = 0; i < billItems.size(); i++) {
            C2_Joe_BillSubTotalBean item = billItems.get(i);
            feeNoDiscount += RoundingUtils.parseFloatSafe(item.handletotal);
        }
        // For example, rows "30" and "20" at 80 percent give 50 * 80 / 100 = 40.
        feeWithDiscount = feeNoDiscount * discountPercent / 100;
    }

    /**
     * Builds the adapter, dialog, service and progress helper that initView and the load request
     * depend on.
     */
    private void initData() {
        Intent in = getIntent();
        if (in != null) {
            customerId = in.getStringExtra("customerid");
        }
        billAdapter = new C2_Joe_BillSubTotalClickableAdapter(this,this);
        discountDialog = new NumberInputDialog(this);
        billService = new CustomerDeposit();
        progressHelper = new DialogHelper(this);

    }


    private void initBottomBar() {
        payButton = (Button) findViewById(R.id.btn_bottom_ensure);
        subtitleView = (TextView) findViewById(R.id.tv_bottom_title);
        subtitleView.setVisibility(View.VISIBLE);
        subtitleView.setText(getString(R.string.billcharge_remaining));
        payLabelView = (TextView) findViewById(R.id.tv_btn_text);
        footerLayout = (LinearLayout) findViewById(R.id.layout_top_bottom_saomiao_btn);
        footerLayout.setVisibility(View.VISIBLE);
        chargeButtonLayout = (LinearLayout) findViewById(R.id.llayout_bottom);
        headerImage = (ImageView) findViewById(R.id.iv_top_view);
        headerImage.setImageResource(R.drawable.cash
                );

        chargeButtonLayout.setOnClickListener(this);
        payLabelView.setText(getString(R.string.chargemgr_pay));
        // The charge layout gets a click listener but starts hidden.
        chargeButtonLayout.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(usePrice) && usePrice.equals("0")) {
            payButton.setText(getString(R.string.efficacy_createorder));
        } else {
            payButton.setText(getString(R.string.efficacy_chargefee));
        }
        payButton.setOnClickListener(this);
    }

    @Override
    public void onScaleChanged(String strName, float scale) {
        onCancel();
    }


    @Override
    public void OnResponseResults(int responseCode, Object obj) {
        progressHelper.dismissQuietly();
        if ((boolean)obj) {
            billAdapter.updateList(billService.getBillSubTotals());
        }
    }


    /**
     * 跳转到收费方式界面
     */
    public void goToChargeType() {
        // For any other price mode the button does nothing.
        if ("0".equals(usePrice)) {
            Intent intent = new Intent();
            intent.putExtra("customerid", customerId);
            // The fees are recomputed just before they are sent, so they reflect the current rows
            // and discount.
            calculateTotals();
            intent.putExtra("intent_fee_no_discount", feeNoDiscount);
            intent.putExtra("intent_fee_with_discount", feeWithDiscount);
            intent.setClass(this, C3_BillChargeTypeActiivty.class);
            startActivityForResult(intent, 86);
        }
    }

    public void loadBillData(){
        // Request id 6005 runs loadBillSubTotals. This activity is handed in as the response
        // listener, and that method's return value becomes the obj checked in OnResponseResults.
        new RequestTask(context, 6005, this) {
            @Override
            public Object executeRunnableRequestData() {
                return billService.loadBillSubTotals(context);
            }
        };

    }

    /**
     * 展示折扣编辑框
     */
    public void showDiscountDialog() {
        // A minus sign may be typed while the dialog is open. Confirming turns this off again, and
        // negative values are then clamped to 0.
        discountDialog.setAllowNegative(true);
        discountDialog.showIntegerInput(getString(R.string.billcharge_discount), discountPercent + "", true,
                new View.OnClickListener() {
                    // 确认事件
                    @Override
                    public void onClick(View view) {
                        // 关闭不允许输入负数
                        discountDialog.setAllowNegative(false);
                        // 获取内容
                        String text = discountDialog.getInputText();
                        // An empty entry or a lone minus sign counts as a 0 percent discount, so
                        // the shown total becomes 0.
                        if (TextUtils.isEmpty(text) || text.equals("-")) {
                            text = "0";
                        }
                        // The entered value is kept within 0 to 100.
                        discountPercent = Math.max(0, Math.min(100, Integer.parseInt(text)));
                        // 刷新界面
                        discountLabel.setText(getString(R.string.billcharge_discount) + " " + discountPercent + "%");
                        // Redraws the displayed total with the new percentage.
                        onCancel();
                    }
                }, new View.OnClickListener() {
                    // 取消事件
                    @Override
                    public void onClick(View view) {

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data changes nothing.
        if (data == null) {
            return;
        }
        // Only request code 79 is handled here. A result for any other code, including 86 from the
        // charge-type screen, leaves the state unchanged.
        if (requestCode == 79) {
            // If the "discount" extra is missing, the percentage becomes 0 and the shown total
            // drops to zero.
            discountPercent = data.getIntExtra("discount", 0);
            discountLabel.setText(getString(R.string.billcharge_discount) + " " + discountPercent + "%");
            onCancel();
        }
    }

    @Override
    public void onClick(View v) {
        // The discount row opens the input dialog. The confirm button goes to the charge-type
        // screen.
        switch (v.getId()) {
            case R.id.layout_total_discount:
                showDiscountDialog();
                break;
            case R.id.btn_bottom_ensure:
                goToChargeType();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c2_joe_bill_charge_sub_layout);
        // Creates the helpers before initView binds them. The loading dialog is then shown before
        // the request starts, and OnResponseResults closes it.
        initData();
        initView();
        // loading
        progressHelper.showLoading();
        loadBillData();
    }

    @Override
    public void onStart2() {

    }

    @Override
    public void onCancel() {
        float zongjiPrice =0;
        List<C2_Joe_BillSubTotalBean> billSubTotal = billAdapter.getList();
        // The sum starts at the third row, so the first two rows are left out of the displayed
        // total, while calculateTotals sums every row.
        for(int i=2;i<billSubTotal.size();i++){
            C2_Joe_BillSubTotalBean itemBean = billSubTotal.get(i);
            zongjiPrice += Float.parseFloat(itemBean.handletotal);
        }
        // 如果折扣不是 100 ，原价显示
        if (discountPercent == 100) {
            originalTotalView.setVisibility(View.GONE);
        } else {
            originalTotalView.setVisibility(View.VISIBLE);
            originalTotalView.setText("¥" + RoundingUtils.formatMoney(zongjiPrice));
            // For example, 200 at 90 percent shows ¥200 struck through and a total of 180.
            zongjiPrice = zongjiPrice * discountPercent / 100;
        }
        // 总价 round 处理
        totalPriceView.setText("¥" + RoundingUtils.formatMoney(zongjiPrice));


    }

    @Override
    public void onComplete(String requestCode, String msg) {

    }

}
