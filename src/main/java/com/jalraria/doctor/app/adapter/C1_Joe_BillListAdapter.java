/*
 * Binds a list of billing records to rows of an Android list and wires each row's tap targets to
 * the screens that show charges, treatment items, bill details and payment history. Callers fill
 * the adapter through updateList and should call setCustomerId first, because several click
 * handlers copy that customer id into their intents. getView inflates a row once and keeps its
 * views in a ViewHolder stored as the view's tag; every later bind reuses that holder. The clinic
 * the bill belongs to, looked up through UserSession, decides which controls appear, whether
 * charging is offered and which status image the row shows. The installment control reports taps
 * through OnBillListener.
 */
package com.jalraria.doctor.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.C2_Joe_BillHistoryActivity;
import com.jalraria.doctor.app.activity.C2_Joe_BillInfoActivity;
import com.jalraria.doctor.app.activity.CB0_DisposeRecordsActivity;
import com.jalraria.doctor.app.activity.ChargeDetailActivity;
import com.jalraria.doctor.app.basedata.ClinicPrivilegeChecks;
import com.jalraria.doctor.app.bean.C1_BillBean;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.callinterface.TaggedClickListener;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.AppActionUtils;
import com.jalraria.doctor.app.utils.AppConstants;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A row's content depends on both the bill and its clinic's settings, and ends up in a recycled
 * view, so every bind must set each conditional view explicitly.
 */
public class C1_Joe_BillListAdapter extends BaseAdapter {
    public LayoutInflater mInflater;
    /**
     * Clinic id given at construction; permission checks compare it with the clinic of the tapped
     * bill.
     */
    private String createclinicid;
    private OnBillListener listener;
    /**
     * Backing list owned by the adapter; getCount, getItem and getView all index into it, so
     * positions stay valid only until updateList replaces its contents.
     */
    public List<C1_BillBean> m_billList;
    public Context m_context;
    public C1_Joe_BillListAdapter(Context context,String createclinic_id,OnBillListener listener,boolean isOnlySee){
        this.createclinicid = createclinic_id;
        this.listener = listener;

        m_billList = new ArrayList<C1_BillBean>();
        mInflater = LayoutInflater.from(context);

        m_context = context;
        this.isOnlySee = isOnlySee;
    }
    private boolean isOnlySee;

    @Override
    public int getCount() {
        return m_billList.size();
    }

    @Override
    public Object getItem(int position) {
        return m_billList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Returns the live backing list rather than a copy, so passing its result back into updateList
     * would clear it before copying and leave it empty.
     */
    public List<C1_BillBean> getList(){
        return m_billList;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view;
        ViewHolder viewHolder;
        if (convertView == null) {
            view = mInflater.inflate(R.layout.c1_bill_list_item1, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_charge =  (TextView) view.findViewById(R.id.tv_charge);
            viewHolder.bill_date = (TextView) view.findViewById(R.id.bill_date);
            viewHolder.bill_handle_count = (TextView) view.findViewById(R.id.bill_handle_count);
            viewHolder.text_main_doc = (TextView) view.findViewById(R.id.text_main_doc);
            viewHolder.text_bill_id = (TextView) view.findViewById(R.id.text_bill_id);
            viewHolder.bill_total_fee_right = (ImageView) view.findViewById(R.id.bill_total_fee_right);
            viewHolder.text_bill_total_fee = (TextView) view.findViewById(R.id.text_bill_total_fee);
            viewHolder.text_discount_fee = (TextView) view.findViewById(R.id.text_discount_fee);
            viewHolder.text_discount_per = (TextView) view.findViewById(R.id.text_discount_per);
            viewHolder.bill_should_pay_right = (ImageView) view.findViewById(R.id.bill_should_pay_right);
            viewHolder.text_bill_should_pay = (TextView) view.findViewById(R.id.text_bill_should_pay);
            viewHolder.bill_have_pay_right = (ImageView) view.findViewById(R.id.bill_have_pay_right);
            viewHolder.text_bill_have_pay = (TextView) view.findViewById(R.id.text_bill_have_pay);
            viewHolder.text_reduction_fee = (TextView) view.findViewById(R.id.text_reduction_fee);
            viewHolder.text_debt = (TextView) view.findViewById(R.id.text_debt);
            viewHolder.vDebtContainer = view.findViewById(R.id.v_container_debt);
            viewHolder.re_create_clinic = (RelativeLayout) view.findViewById(R.id.re_create_clinic);
            viewHolder.tv_create_clinicname = (TextView) view.findViewById(R.id.text_create_clinicname);
            viewHolder.bill_handle_count_right = view.findViewById(R.id.bill_handle_count_right);
            viewHolder.bill_handle_count_layout = (RelativeLayout) view.findViewById(R.id.bill_handle_count_layout);

            viewHolder.bill_total_fee_layout= (RelativeLayout) view.findViewById(R.id.bill_total_fee_layout);
            viewHolder.bill_should_pay_layout = (RelativeLayout) view.findViewById(R.id.bill_should_pay_layout);
            viewHolder.have_pay_layout = (RelativeLayout) view.findViewById(R.id.have_pay_layout);
            viewHolder.jianmian_info_layout = (RelativeLayout) view.findViewById(R.id.jianmian_info_layout);

            viewHolder.text_jianmian_info = (TextView) view.findViewById(R.id.text_jianmian_info);
            viewHolder.img_is_cancle = (ImageView) view.findViewById(R.id.img_is_cancle);

            viewHolder.fee_style_layout = (RelativeLayout) view.findViewById(R.id.fee_style);
            viewHolder.text_fee_style = (TextView) view.findViewById(R.id.text_fee_style);
            viewHolder.line_fee_style = view.findViewById(R.id.line_fee_style);

            viewHolder.text_nurse = (TextView) view.findViewById(R.id.text_nurse);
            viewHolder.line_nurse = view.findViewById(R.id.line_nurse);
            viewHolder.nurse_layout = (RelativeLayout) view.findViewById(R.id.nurse_layout);

            viewHolder.vApplyLoanContainer = view.findViewById(R.id.v_container_apply_loan);
            viewHolder.ivInstallmentStatus = (ImageView) view.findViewById(R.id.iv_status);
            viewHolder.ivApplyIcon = (ImageView) view.findViewById(R.id.iv_apply_loan_icon);
            viewHolder.tvTextApplyLoan = (TextView) view.findViewById(R.id.text_apply_loan);
            // This listener is attached only once, when the row is inflated, so it cannot capture
            // a position; it reads the position from the view tag that is refreshed on every bind.
            viewHolder.vApplyLoanContainer.setOnClickListener(new TaggedClickListener(view,view.getId()) {
                @Override
                public void onClickCallBack(View v, View convertView, int... iCodes) {
                    // Taps that come within two hundred milliseconds of the previous one are
                    // dropped, so a double tap never reports the same bill twice.
                    if (CommonUtils.isRapidRepeatTwoHundredMs()) {
                        return;
                    }
                    int position = iCodes[0];
                    C1_BillBean bill = m_billList.get(position);
                    // The action stops when the check between the adapter's clinic and the bill's
                    // clinic fails; only then is the listener skipped.
                    if(!AppActionUtils.checkRecordAction(m_context,createclinicid,bill.getBillclinicid(),"onClickCallBack")){
                        return;
                    }
                    if (listener!=null){
                        listener.onBillApplyLoan(bill);
                    }
                }
            });
            view.setTag(viewHolder);

        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        // Stores the current position under the key that was handed to TaggedClickListener, so
        // that the handler's iCodes[0] names the row now shown rather than the row the view was
        // first inflated for.
        view.setTag(view.getId(), position);
        final C1_BillBean mBill = m_billList.get(position);
        ClinicInfo mClinic = UserSession.resolveClinic(mBill.getClinicuniqueid());
        final String clinic_id = mBill.getClinicuniqueid();
        // Overwritten on every bind, so it holds the flagship setting of the clinic of the row
        // bound most recently.
        flagshipVersion = mClinic.isFlagshipVersion();

        // I: the bill owes nothing and is in state 0. II: it owes money, its state is below 600
        // and it is not 200. For example, a debt of 50 in state 100 makes II true, while the same
        // debt in state 200 or 600 does not.
        boolean I = mBill.getDebtdouble() == 0 && mBill.getIntBillState() == 0;
        boolean II = mBill.getDebtdouble() > 0 && mBill.getIntBillState() < 600 && mBill.getIntBillState() != 200;
        // III requires a bill number. IV leaves out bill types 2 and 3. V requires a flagship
        // clinic plus privilege 10202 for the bill's clinic.
        boolean III = !TextUtils.isEmpty(mBill.getBillno());
        boolean IV = mBill.getBilltype() != 2 && mBill.getBilltype() != 3;
        boolean V = flagshipVersion
                && ClinicPrivilegeChecks.hasPrivilege10202(clinic_id);
        boolean enableCharge = (I||II)&&III&&IV;
        boolean showCharge = V&&enableCharge;
        viewHolder.tv_charge.setVisibility(showCharge ? View.VISIBLE : View.GONE);
        if(showCharge) {
            // Re-registered on every bind so that the lambda captures this row's bill and clinic
            // and never those of an earlier row that used the same view.
            viewHolder.tv_charge.setOnClickListener(v -> {
                if(!AppActionUtils.checkRecordAction(m_context,createclinicid,clinic_id,"tv_charge")){
                    return;
                }
                Intent intent = new Intent(m_context,ChargeDetailActivity.class);
                // The charge time is the moment of the tap, formatted with the shared date-time
                // pattern, not a time taken from the bill.
                String chargeTime = AppConstants.dateTimeFormat.format(new Date());
                intent.putExtra("chargeTime", chargeTime);
                intent.putExtra("clinic", clinic_id);
                intent.putExtra("customerid", customer_id);
                intent.putExtra("billIdentity", mBill.billidentity);
                ((Activity) m_context).startActivityForResult(intent, 1214);
            });
        }
        //连锁诊所账单显示开单诊所名称
        viewHolder.re_create_clinic.setVisibility(UserSession.getCurrentClinic().isFlagshipVersion()?View.VISIBLE:View.GONE);
        viewHolder.tv_create_clinicname.setText(m_context.getString(R.string.text_bill_create_clinic,mClinic.getName()));
        // Installment state is chosen from the bill state, the debt string and getJfxStatus. Only
        // states "0" and "100" with a non-empty debt other than "0" can reach the clickable case.
        if ("0".equals(mBill.getBillstate())||"100".equals(mBill.getBillstate())){
            if (TextUtils.isEmpty(mBill.getDebts())||mBill.getDebts().equals("0")){
                viewHolder.tvTextApplyLoan.setText("不可分期");
                viewHolder.vApplyLoanContainer.setClickable(false);
                viewHolder.tvTextApplyLoan.setEnabled(false);
                viewHolder.ivApplyIcon.setEnabled(false);
                viewHolder.ivInstallmentStatus.setImageLevel(0);
            }else {
                // Status 0 enables the control unless the bill is flagged by isZhifubao. Statuses
                // 1 and 2 and any other value disable it, and each case sets its own text and
                // image level.
                switch(mBill.getJfxStatus()){
                    case 0:
                        viewHolder.tvTextApplyLoan.setText("立即分期");
                        viewHolder.vApplyLoanContainer.setClickable(true);
                        viewHolder.tvTextApplyLoan.setEnabled(true);
                        viewHolder.ivApplyIcon.setEnabled(true);
                        viewHolder.ivInstallmentStatus.setImageLevel(0);
                        //判断该账单是否用支付宝进治疗的,如果使用支付宝进治疗,则不允许使用分期功能
                        if (mBill.isZhifubao()){
                            viewHolder.vApplyLoanContainer.setClickable(false);
                            viewHolder.tvTextApplyLoan.setEnabled(false);
                            viewHolder.ivApplyIcon.setEnabled(false);
                        }
                        break;
                    case 1:
                        viewHolder.tvTextApplyLoan.setText("不可分期");
                        viewHolder.vApplyLoanContainer.setClickable(false);
                        viewHolder.tvTextApplyLoan.setEnabled(false);
                        viewHolder.ivApplyIcon.setEnabled(false);
                        viewHolder.ivInstallmentStatus.setImageLevel(1);
                        break;
                    case 2:
                        viewHolder.tvTextApplyLoan.setText("分期申请中");
                        viewHolder.vApplyLoanContainer.setClickable(false);
                        viewHolder.tvTextApplyLoan.setEnabled(false);
                        viewHolder.ivApplyIcon.setEnabled(false);
                        viewHolder.ivInstallmentStatus.setImageLevel(2);
                        break;
                    default:
                        viewHolder.tvTextApplyLoan.setText("不可分期");
                        viewHolder.vApplyLoanContainer.setClickable(false);
                        viewHolder.tvTextApplyLoan.setEnabled(false);
                        viewHolder.ivApplyIcon.setEnabled(false);
                        viewHolder.ivInstallmentStatus.setImageLevel(0);
                        break;
                }
            }
        }else {
            viewHolder.tvTextApplyLoan.setText("不可分期");
            viewHolder.vApplyLoanContainer.setClickable(false);
            viewHolder.tvTextApplyLoan.setEnabled(false);
            viewHolder.ivApplyIcon.setEnabled(false);
            viewHolder.ivInstallmentStatus.setImageLevel(0);
        }
        // Applied after the switch and overriding it, so a bill whose numeric debt is zero or
        // negative is always disabled. For example, a debts string of "0.00" gets past the "0"
        // test above but is caught here.
        if (mBill.getDebtdouble()<=0){
            viewHolder.tvTextApplyLoan.setText("不可分期");
            viewHolder.vApplyLoanContainer.setClickable(false);
            viewHolder.tvTextApplyLoan.setEnabled(false);
            viewHolder.ivApplyIcon.setEnabled(false);
            viewHolder.ivInstallmentStatus.setImageLevel(0);
        }
        viewHolder.vApplyLoanContainer.setVisibility(View.VISIBLE);
        // View-only adapters hide the installment control whatever its computed state.
        if(isOnlySee){
            viewHolder.vApplyLoanContainer.setVisibility(View.GONE);
        }
        viewHolder.bill_date.setText(CommonUtils.dropLastThreeChars(mBill.billdate));
        // In flagship clinics, privilege 10101 decides whether the item-count row is enabled and
        // shows its arrow; a disabled layout does not fire the click listener set below. Other
        // clinics always allow it.
        if (mClinic.isFlagshipVersion()){
            viewHolder.bill_handle_count_layout.setEnabled(ClinicPrivilegeChecks.hasPrivilege10101Direct(clinic_id));
            viewHolder.bill_handle_count_right.setVisibility(ClinicPrivilegeChecks.hasPrivilege10101Direct(clinic_id)?View.VISIBLE:View.GONE);
        } else {
            viewHolder.bill_handle_count_layout.setEnabled(true);
            viewHolder.bill_handle_count_right.setVisibility(View.VISIBLE);
        }
        // The item count is followed by the unit character before display.
        viewHolder.bill_handle_count.setText(mBill.handlenumber + "项");
        viewHolder.text_main_doc.setText(mBill.billdoct);
        viewHolder.text_bill_id.setText(mBill.billno);

        viewHolder.text_bill_total_fee.setText(mBill.totalfee);
        viewHolder.text_bill_total_fee.setText(CommonUtils.formatMoneyString(mBill.totalfee));
        viewHolder.text_discount_fee.setText(CommonUtils.formatMoneyString(mBill.discountfee));
        viewHolder.text_discount_per.setText(mBill.discountrate);

        viewHolder.text_bill_should_pay.setText(CommonUtils.formatMoneyString(mBill.thispaid));
        viewHolder.text_bill_have_pay.setText(CommonUtils.formatMoneyString(mBill.payfeetotal));
        viewHolder.text_reduction_fee.setText(CommonUtils.formatMoneyString(mBill.dischargefee));
        viewHolder.text_debt.setText(CommonUtils.formatMoneyString(mBill.debts));
        //护士
        if(!TextUtils.isEmpty(mBill.billnurse)){
            viewHolder.text_nurse.setText(mBill.billnurse);
            viewHolder.nurse_layout.setVisibility(View.VISIBLE);
            viewHolder.line_nurse.setVisibility(View.VISIBLE);
        }else {
            viewHolder.nurse_layout.setVisibility(View.GONE);
            viewHolder.line_nurse.setVisibility(View.GONE);
        }

        // The four detail listeners are also set on every bind so that each one captures the
        // current bill's identity and clinic id.
        viewHolder.bill_handle_count_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(m_context, CB0_DisposeRecordsActivity.class);
                intent.putExtra("clinic", clinic_id);
                intent.putExtra("customerid", customer_id);
                intent.putExtra("bill", mBill.billidentity);
                intent.putExtra("is_zhifubao",mBill.isZhifubao());
                m_context.startActivity(intent);
            }
        });
        viewHolder.bill_total_fee_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(m_context, C2_Joe_BillInfoActivity.class);
                intent.putExtra("clinic_id", clinic_id);
                intent.putExtra("billidentity", mBill.billidentity);
                m_context.startActivity(intent);
            }
        });
        // Opens the same bill-info screen with the same extras as the total-fee row, so both rows
        // lead to one destination.
        viewHolder.bill_should_pay_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(m_context, C2_Joe_BillInfoActivity.class);
                intent.putExtra("clinic_id", clinic_id);
                intent.putExtra("billidentity", mBill.billidentity);
                m_context.startActivity(intent);
            }
        });
        // The paid-amount row opens the payment history screen rather than the bill-info screen.
        viewHolder.have_pay_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(m_context, C2_Joe_BillHistoryActivity.class);
                intent.putExtra("clinic_id", clinic_id);
                intent.putExtra("billidentity", mBill.billidentity);
                m_context.startActivity(intent);
            }
        });

        // The relief-info row is shown only when cancelmark holds text, and that text is what it
        // displays.
        if (TextUtils.isEmpty(mBill.cancelmark)) {
            viewHolder.jianmian_info_layout.setVisibility(View.GONE);
        } else {
            viewHolder.jianmian_info_layout.setVisibility(View.VISIBLE);
            viewHolder.text_jianmian_info.setText(mBill.cancelmark);
        }

        //如果是连锁
        if(mClinic.isFlagshipVersion()){
            int billState = mBill.getIntBillState();
            int billType = mBill.getBilltype();
            if(100 == billState||600==billState||610==billState){
                viewHolder.img_is_cancle.setImageLevel(5);//有效账单的标签
            }
            else if (900==billState){
                viewHolder.img_is_cancle.setImageLevel(3);//账单作废了
            }
            else if(TextUtils.isEmpty(mBill.getBillno())){
                viewHolder.img_is_cancle.setImageLevel(1);//无效账单的标签 未结算 无疗程单号
            }
            else if(billType==3){
                viewHolder.img_is_cancle.setImageLevel(4);//无效账单的标签 测试账单
            }
            else{
                viewHolder.img_is_cancle.setImageLevel(2);//无效账单的标签 已结算
            }
        }
        else{
            // Other clinics compare the string state and have only three outcomes: level 3 for
            // "900", 1 when there is no bill number, and 2 otherwise.
            if (mBill.billstate.equals("900")) {// 账单作废了
                viewHolder.img_is_cancle.setImageLevel(3);
            }
            else if(TextUtils.isEmpty(mBill.getBillno())){
                viewHolder.img_is_cancle.setImageLevel(1);//无效账单的标签 未结算 无疗程单号
            } else {// 无效账单的标签
                viewHolder.img_is_cancle.setImageLevel(2);
            }
        }

        // 状态为500、610、620的账单隐藏欠款一栏
        if (mBill.billstate.equals("500") || mBill.billstate.equals("610") || mBill.billstate.equals("620")) {
            if (viewHolder.vDebtContainer.getVisibility() == View.VISIBLE)
                viewHolder.vDebtContainer.setVisibility(View.GONE);
        } else {
            if (viewHolder.vDebtContainer.getVisibility() != View.VISIBLE)
                viewHolder.vDebtContainer.setVisibility(View.VISIBLE);
        }

        viewHolder.text_fee_style.setText(mBill.getTypeString());

        viewHolder.vApplyLoanContainer.setVisibility(View.GONE);
        return view;
    }
    /**
     * Replaces the contents rather than the list reference, so the list keeps the same identity as
     * getList returns; the references from billLists are copied in, and a null argument throws
     * from addAll.
     */
    public void updateList(List<C1_BillBean> billLists) {
        m_billList.clear();
        m_billList.addAll(billLists);
        notifyDataSetChanged();
    }
    private String customer_id;
    /**
     * Must be called before rows are tapped; otherwise the charge and item-count screens receive a
     * null customer id.
     */
    public void setCustomerId(String customer_id) {
        this.customer_id = customer_id;
    }

    /**
     * Caches one row's views so a recycled view is bound without repeating findViewById. Its
     * fee-style layout and divider are looked up but never changed by getView.
     */
    private static final class ViewHolder {
        TextView bill_date;// 账单日期
        TextView bill_handle_count;// 账单项目数
        TextView tv_charge;// 收费
        ImageView bill_total_fee_right;
        TextView text_main_doc;// 主治医生
        TextView text_bill_id;// 账单编号
        TextView text_bill_total_fee;// 收费合计
        TextView text_discount_fee;// 优惠金额
        TextView text_discount_per;// 优惠折扣

        ImageView bill_should_pay_right;
        TextView text_bill_should_pay;// 本单消费

        ImageView bill_have_pay_right;
        TextView text_bill_have_pay;// 本单已付

        TextView text_reduction_fee;// 本单减免
        TextView text_debt;// 本单欠款

        View vDebtContainer;
        RelativeLayout re_create_clinic;
        TextView tv_create_clinicname;// 开单诊所
        View  bill_handle_count_right;
        RelativeLayout bill_handle_count_layout;
        RelativeLayout bill_total_fee_layout;
        RelativeLayout bill_should_pay_layout;
        RelativeLayout have_pay_layout;

        RelativeLayout jianmian_info_layout;// 减免信息
        TextView text_jianmian_info;// 减免信息
        ImageView img_is_cancle; // 是否失效的标识图片

        RelativeLayout fee_style_layout;
        TextView text_fee_style;
        View line_fee_style;

        TextView text_nurse;
        RelativeLayout nurse_layout;
        View line_nurse;

        View vApplyLoanContainer;
        ImageView ivInstallmentStatus;
        ImageView ivApplyIcon;
        TextView tvTextApplyLoan;
    }
    /**
     * Callback through which a tap on an enabled installment control hands over the tapped bill;
     * it is not called when the listener is null or a check fails.
     */
    public interface OnBillListener{
        void onBillApplyLoan(C1_BillBean billDetail);
    }
    /**
     * Written on each bind from the row's clinic and read for the charge decision in that same
     * bind.
     */
    private boolean flagshipVersion;
}
