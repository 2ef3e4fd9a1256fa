/*
 * Loads one bill for a clinic and bill identity on a RequestTask and shows its charge lines in a
 * swipe-to-refresh list. newInstance stores the ids as arguments, and onCreateView reads them
 * along with whether the current clinic is professional. onActivityCreated then builds the
 * adapter, BillManager and loading dialog, wires the views and starts the first load under the
 * dialog. The Boolean result arrives in OnResponseResults, which on success passes the BillManager
 * to the host activity and otherwise shows the empty state; bindBill fills the list and fee views
 * from a BillManager.
 */
package com.jalraria.doctor.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.BillManager;
import com.jalraria.doctor.app.activity.C2_Joe_BillInfoActivity;
import com.jalraria.doctor.app.adapter.C2_Joe_BillChargeInfoAdapter;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.task.RequestTask;

public class BillDetailFragment extends BaseFragment implements
        ResponseResultInterface {

    /**
     * Set in onCreateView and used as the context for the adapter, dialog, inflater and request.
     */
    private Activity hostActivity;
    private View rootView;

    private View emptyView;
    public TextView chargeTitleView;
    public TextView payeeView;
    public TextView summaryReceivableView;
    public TextView summaryActualView;
    public TextView summaryChangeView;
    public TextView summaryRemarkView;
    public TextView summaryReceiptNoView;
    private ListView listView;
    private SwipeRefreshLayout swipeRefresh;
    private C2_Joe_BillChargeInfoAdapter adapter;
    /**
     * Issues the load request; after a successful load this same instance is passed to the host
     * activity.
     */
    private BillManager billInfo;
    private String clinicId;
    private String billIdentity;
    public TextView dateTextView;
    public TextView debtsTextView;
    public TextView totalFeeView;
    public TextView discountFeeView;
    public TextView dischargeFeeView;
    public TextView fullFeeView;
    public LinearLayout headLayout;

    private TextView totalTitleView;
    public LinearLayout summaryLayout;
    /**
     * Chooses which inflated layout becomes the list header; set from the clinic in onCreateView,
     * before initViews reads it.
     */
    private boolean isProfessional;
    private DialogHelper loadingDialog;

    public BillDetailFragment() {
        this.isProfessional = false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initData must run first: initViews sets its adapter on the list and the dialog is shown
        // right after.
        super.onActivityCreated(savedInstanceState);
        initData();
        initViews();

        loadingDialog.showLoadingWithText(getString(R.string.loading));
        loadBills();

    }

    private void initData() {
        adapter = new C2_Joe_BillChargeInfoAdapter(
                hostActivity);
        billInfo = new BillManager();
        loadingDialog = new DialogHelper(
                hostActivity);
    }

    private void initViews() {
        swipeRefresh = (SwipeRefreshLayout) rootView
                .findViewById(R.id.swipe_refresh);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_green_light,
                android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light);
        listView = (ListView) rootView.findViewById(R.id.bill_info_list);
        emptyView = rootView.findViewById(R.id.fragment_empty_view);
        // The listener does nothing, so taps on rows have no effect.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
            }
        });
        // A swipe reloads without the loading dialog; OnResponseResults stops the spinner.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadBills();
            }
        });

        View header = hostActivity.getLayoutInflater().inflate(
                R.layout.head_bill_detail_view, null);
        headLayout = (LinearLayout) header.findViewById(R.id.row_bill_layout);
        dateTextView = (TextView) header.findViewById(R.id.row_bill_date);
        debtsTextView = (TextView) header.findViewById(R.id.row_bill_debt);
        totalFeeView = (TextView) header.findViewById(R.id.row_bill_total);
        discountFeeView = (TextView) header.findViewById(R.id.row_bill_discount);
        dischargeFeeView = (TextView) header.findViewById(R.id.row_bill_finished);
        fullFeeView = (TextView) header.findViewById(R.id.row_bill_full);

        totalTitleView = (TextView) header.findViewById(R.id.bill_total_title);
        chargeTitleView = (TextView) header.findViewById(R.id.row_bill_title);
        totalTitleView.setText(getString(R.string.bill_arrearage));
        chargeTitleView.setText("本次费用");
        fullFeeView.setTextColor(0xFFA58CED);
        // The header layout's own footer section is hidden.
        LinearLayout footLayout = (LinearLayout) header.findViewById(R.id.bill_footer_layout);
        footLayout.setVisibility(View.GONE);

        View footer = hostActivity.getLayoutInflater().inflate(
                R.layout.foot_bill_detail_view, null);
        summaryLayout = (LinearLayout) footer
                .findViewById(R.id.pay_summary_layer);
        payeeView = (TextView) footer.findViewById(R.id.row_total_name);
        summaryReceivableView = (TextView) footer
                .findViewById(R.id.row_total_receivable);
        summaryActualView = (TextView) footer.findViewById(R.id.row_total_actual);
        summaryChangeView = (TextView) footer
                .findViewById(R.id.row_total_changes);
        summaryRemarkView = (TextView) footer
                .findViewById(R.id.row_total_remark);
        summaryReceiptNoView = (TextView) footer
                .findViewById(R.id.row_total_date);
        LinearLayout foot_total_layout = (LinearLayout) footer
                .findViewById(R.id.foot_total_layout);
        // INVISIBLE hides the total block but, unlike GONE, keeps its space.
        foot_total_layout.setVisibility(View.INVISIBLE);
        // Only one of the two layouts is attached; views of the other are still bound, so bindBill
        // also writes to views that are not shown.
        if (isProfessional) {
            listView.addHeaderView(header);
        } else {
            listView.addHeaderView(footer);
        }

        // The header view is added before the adapter is set.
        listView.setAdapter(adapter);
    }

    /**
     * The keys must match those read in onCreateView; a fragment created without them loads with
     * null ids.
     */
    public static BillDetailFragment newInstance(String clinicId,
                                                 String billIdentity) {
        BillDetailFragment newF = new BillDetailFragment();
        Bundle args = new Bundle();
        args.putString("clinicid", clinicId);
        args.putString("billidentity", billIdentity);
        newF.setArguments(args);
        return newF;
    }

    public void loadBills() {
        // Task id 3561; the user id is read when the request body runs, and its return value is
        // cast to Boolean in OnResponseResults to signal success.
        new RequestTask(hostActivity,
                3561, this) {
            @Override
            public Object executeRunnableRequestData() {
                String userid = UserSession.getUserInfo().getUserid();
                return billInfo.loadBill(hostActivity, userid, clinicId,
                        billIdentity);
            }
        };
    }

    /**
     * True only when total fee, debts, full fee and discount fee are all null or empty; any one
     * present counts as a bill.
     */
    public boolean isEmptyBill(BillManager bill) {
        if (TextUtils.isEmpty(bill.getTotalFee())
                && TextUtils.isEmpty(bill.getDebts())
                && TextUtils.isEmpty(bill.getFullFee())
                && TextUtils.isEmpty(bill.getDiscountFee())) {
            return true;
        }
        return false;
    }

    public void showInActivity(BillManager info) {
        C2_Joe_BillInfoActivity activity = (C2_Joe_BillInfoActivity) this
                .getActivity();
        if (activity != null) {
            activity.updateBillInfo(info);
        }
    }

    /**
     * An empty bill shows the empty view and hides the header and summary; each view is
     * null-checked before use.
     */
    public void bindBill(BillManager bill) {
        if (isEmptyBill(bill)) {
            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
            }
            if (headLayout != null) {
                headLayout.setVisibility(View.GONE);
            }
            if (summaryLayout != null) {
                summaryLayout.setVisibility(View.GONE);
            }
        } else {
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
            if (headLayout != null) {
                headLayout.setVisibility(View.VISIBLE);
            }
            if (summaryLayout != null) {
                summaryLayout.setVisibility(View.VISIBLE);
            }
        }

        // The bill's charge lines replace the adapter's list.
        if (adapter != null && bill != null) {
            adapter.updateList(bill.getChargeInfos());
        }

        // Every amount passes through CommonUtils.formatMoneyString; the date view shows the
        // pay-fee total.
        dateTextView.setText(CommonUtils.formatMoneyString(bill.getPayFeeTotal()));
        debtsTextView.setText(CommonUtils.formatMoneyString(bill.getDebts()));
        totalFeeView.setText(CommonUtils.formatMoneyString(bill.getTotalFee()));
        discountFeeView.setText(CommonUtils.formatMoneyString(bill.getDiscountFee()));
        dischargeFeeView
                .setText(CommonUtils.formatMoneyString(bill.getDischargeFee()));
        fullFeeView.setText(CommonUtils.formatMoneyString(bill.getFullFee()));

        // The label is always set but hidden when the receiver is null or empty.
        String payee = bill.getReceiver();
        payeeView.setText("收款人：" + payee);
        if (TextUtils.isEmpty(payee)) {
            payeeView.setVisibility(View.GONE);
        } else {
            payeeView.setVisibility(View.VISIBLE);
        }
        // Going by the code, the summary views show last debts, total fee, full fee, discount fee
        // and debts, in that order, whatever their names suggest.
        summaryReceivableView.setText(CommonUtils.formatMoneyString(bill.getLastDebts()));
        summaryActualView.setText(CommonUtils.formatMoneyString(bill.getTotalFee()));
        summaryChangeView.setText(CommonUtils.formatMoneyString(bill.getFullFee()));
        summaryRemarkView.setText(CommonUtils.formatMoneyString(bill.getDiscountFee()));
        summaryReceiptNoView.setText(CommonUtils.formatMoneyString(bill.getDebts()));
    }

    @Override
    public void OnResponseResults(int taskId, Object result) {
        // Spinner and dialog are stopped first, for both outcomes.
        swipeRefresh.setRefreshing(false);
        loadingDialog.dismissQuietly();
        // On success only the activity is updated; this method does not rebind the list here.
        if ((Boolean) result) {
            showInActivity(billInfo);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            headLayout.setVisibility(View.GONE);
            summaryLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Runs before onActivityCreated, so hostActivity, the ids and isProfessional are ready for
        // initData and initViews.
        hostActivity = getActivity();
        rootView = inflater.inflate(R.layout.fragment_bill_info, container,
                false);
        clinicId = getArguments() != null ? getArguments().getString("clinicid")
                : null;
        billIdentity = getArguments() != null ? getArguments().getString(
                "billidentity") : null;
        // Only the value 1 marks a professional clinic.
        if (1 == UserSession.getCurrentClinic().getIsprofessional()) {
            isProfessional = true;
        } else {
            isProfessional = false;
        }
        return rootView;
    }

}
