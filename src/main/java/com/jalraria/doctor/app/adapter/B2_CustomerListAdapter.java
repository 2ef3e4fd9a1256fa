/*
 * Lists customers as swipeable rows. Each row wraps a main layout and a menu layout in a
 * SwipeMenuLayout; tapping a menu entry passes the customer and an action code to the
 * CustomerCallback and then closes the menu. The main layout shows the avatar, name, recent visit
 * text, a time and status icons, all worked out from the CustomerBean fields. Which menu entries
 * appear depends on the four permissions set through setRT, the constructor flag, and the clinic's
 * version and privileges. The adapter keeps its own list, which updateList replaces as a whole.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalraria.doctor.app.bean.CustomerBean;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.basedata.CurrentClinicPrivileges;
import com.jalraria.doctor.app.callinterface.CustomerCallback;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.glide.ImageLoader;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.view.RoundRectImageView;
import com.jalraria.doctor.app.view.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.List;

public class B2_CustomerListAdapter extends BaseAdapter {

    public Context m_context;

    public LayoutInflater mInflater;

    public List<CustomerBean> m_customer_list;

    /**
     * Receives every menu tap as a customer plus an action code.
     */
    private CustomerCallback m_listner;

    /**
     * This and the next three permissions come from setRT. All start false, so the triage, stop,
     * arrival and delete entries stay hidden until setRT is called.
     */
    private boolean isCanFenzhen = false;

    private boolean isCanStop = false;

    private boolean isCanArrival = false;

    private boolean isCanDelete = false;

    /**
     * Resource text compared with the patient id to mark temporary patients.
     */
    private String temporary_patient;

    // 性别
    private String strSexMale, strSexFemale;

    /**
     * Constructor flag: only 0 or 1 allow the fenzhen menu entry to be shown at all.
     */
    private int flag;

    public B2_CustomerListAdapter(Context m_context, CustomerCallback listener, int flag) {
        this.m_context = m_context;
        // Starts with an empty list of its own; items arrive only through updateList.
        m_customer_list = new ArrayList<CustomerBean>();
        mInflater = LayoutInflater.from(m_context);
        m_listner = listener;
        temporary_patient = m_context.getString(R.string.temporary_patient);
        strSexMale =  m_context.getString(R.string.male);
        strSexFemale =  m_context.getString(R.string.female);
        this.flag = flag;
    }

    @Override
    public int getCount() {
        return m_customer_list.size();
    }

    @Override
    public Object getItem(int position) {
        return m_customer_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    public List<CustomerBean> getList() {
        return m_customer_list;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // The item is read before the view is prepared and held in a final local, so the click
        // listeners set below capture this exact customer.
        final CustomerBean m_customer = m_customer_list.get(position);

        ViewHolder m_viewHolder = null;
        if (convertView == null) {
            View m_main_layout = mInflater.inflate(R.layout.b2_customer_list_item, parent, false);
            View m_menu_layout = mInflater.inflate(R.layout.b2_customer_list_item_menu, parent,
                    false);
            // Recycling is keyed on the SwipeMenuLayout: it is built once per new row, returned as
            // convertView, and carries the holder in its tag. Both layouts are inflated with the
            // list as parent only for layout params, without being attached to it.
            final SwipeMenuLayout mMenuLayout = new SwipeMenuLayout(m_main_layout, m_menu_layout,
                    null, null);
            m_viewHolder = new ViewHolder();
            m_viewHolder.view_customer_item = m_main_layout;
            m_viewHolder.customer_triage_layout = (RelativeLayout) m_menu_layout
                    .findViewById(R.id.customer_triage_layout);
            m_viewHolder.customer_fenzhen_layout = (RelativeLayout) m_menu_layout
                    .findViewById(R.id.customer_fenzhen_layout);
            m_viewHolder.customer_phone_layout = (RelativeLayout) m_menu_layout
                    .findViewById(R.id.customer_phone_layout);
            m_viewHolder.customer_msg_layout = (RelativeLayout) m_menu_layout
                    .findViewById(R.id.customer_msg_layout);
            m_viewHolder.customer_stop_layout = (RelativeLayout) m_menu_layout
                    .findViewById(R.id.customer_stop_layout);
            m_viewHolder.customer_qr_layout = (RelativeLayout) m_menu_layout
                    .findViewById(R.id.customer_qr_layout);

            m_viewHolder.customer_delete_layout = (RelativeLayout) m_menu_layout
                    .findViewById(R.id.customer_delete_layout);
            m_viewHolder.customer_arrival_layout = (RelativeLayout) m_menu_layout
                    .findViewById(R.id.customer_arrival_layout);
            m_viewHolder.customerName = (TextView) m_main_layout.findViewById(R.id.tv_customer_name);
            m_viewHolder.customerRecentInfo = (TextView) m_main_layout
                    .findViewById(R.id.tv_customer_recent_info);
            m_viewHolder.img_image = (ImageView) m_main_layout.findViewById(R.id.img_image);
            m_viewHolder.img_caution = (ImageView) m_main_layout.findViewById(R.id.img_caution);
            m_viewHolder.img_vip = (ImageView) m_main_layout.findViewById(R.id.img_vip);
            m_viewHolder.img_debt = (ImageView) m_main_layout.findViewById(R.id.img_debt);
            m_viewHolder.img_pre = (ImageView) m_main_layout.findViewById(R.id.img_pre);
            m_viewHolder.img_paid = (ImageView) m_main_layout.findViewById(R.id.img_paid);
            m_viewHolder.img_wexin = (ImageView) m_main_layout.findViewById(R.id.img_wexin);
            m_viewHolder.img_fuzhen_yuyue = (ImageView) m_main_layout.findViewById(R.id.img_fuzhen_yuyue);
            m_viewHolder.img_temporary = (ImageView) m_main_layout.findViewById(R.id.img_temporary);
            m_viewHolder.tv_type = (TextView) m_main_layout.findViewById(R.id.tv_type);
            m_viewHolder.layout_type = (RelativeLayout) m_main_layout.findViewById(R.id.layout_type);
            m_viewHolder.tv_time = (TextView) m_main_layout.findViewById(R.id.tv_time);
            m_viewHolder.customerPicture = (RoundRectImageView) m_main_layout
                    .findViewById(R.id.RoundRectImageView01);
            m_viewHolder.img_pingan = (ImageView) m_main_layout.findViewById(R.id.iv_pingan_doctor);
            m_viewHolder.LL_star = (LinearLayout) m_main_layout.findViewById(R.id.LL_star);
            mMenuLayout.setTag(m_viewHolder);
            convertView = mMenuLayout;
        } else {
            m_viewHolder = (ViewHolder) convertView.getTag();
        }
        // With a null customer the view is returned unchanged, so a recycled row keeps showing its
        // previous content.
        if (m_customer == null || m_viewHolder == null) {
            return convertView;
        }
        
        // The fenzhen entry needs a flagship clinic and the privileges checked by
        // hasPrivilege10102And10103, and the constructor flag must also be 0 or 1. For example,
        // flag 2 hides it even when the clinic has both.
        boolean isHasFenzhen = UserSession.getCurrentClinic().isFlagshipVersion() && CurrentClinicPrivileges.hasPrivilege10102And10103();
        m_viewHolder.customer_fenzhen_layout.setVisibility(flag==0 || flag==1 ? isHasFenzhen ? View.VISIBLE : View.GONE : View.GONE);

        // 判断性别
        int flag;
        // From here the local flag, not the field, is in scope. It encodes gender for the avatar
        // loader: 1 when the sex text equals the male resource string, 2 for the female string,
        // and 0 otherwise.
        if (m_customer.getSex().equals(strSexMale)) {
            flag = 1;
        } else if (m_customer.getSex().equals(strSexFemale)) {
            flag = 2;
        } else {
            flag = 0;
        }
        ImageLoader.loadPatientAvatar(m_context, m_customer.getPicture(), flag, m_viewHolder.customerPicture);
        // 显示姓名
        m_viewHolder.customerName.setText(m_customer.getName());

        // 是否预约覆诊
        if(!TextUtils.isEmpty(m_customer.getIsfirstvisit()) && m_customer.getIsfirstvisit().equals("1")){
            m_viewHolder.img_fuzhen_yuyue.setVisibility(View.VISIBLE);
        }else {
            m_viewHolder.img_fuzhen_yuyue.setVisibility(View.GONE);
        }

        // 显示最近信息
        StringBuilder customerInfo = new StringBuilder(m_customer.getRecentinfo());
        // A colon joins recent info and treatment only when recent info is non-empty: "Checkup"
        // and "Filling" give "Checkup:Filling", while an empty recent info gives just "Filling".
        if(customerInfo.length() > 0) {
            customerInfo.append(":");
        }
        customerInfo.append(m_customer.getTreatment()).append("");
        m_viewHolder.customerRecentInfo.setText(customerInfo.toString());
        // The image icon shows only for the exact text "1".
        if (m_customer.getImg().equals("1")) {
            m_viewHolder.img_image.setVisibility(View.VISIBLE);
        } else {
            m_viewHolder.img_image.setVisibility(View.GONE);
        }
        CommonUtils.setCustomerLevelIcon(m_viewHolder.img_vip, m_customer);
        // The caution icon shows when either the allergy history or the disease history has text.
        if ((m_customer.getAllergichistory() != null && m_customer.getAllergichistory().length() > 0)
                || (m_customer.getDiseasehistory() != null && m_customer.getDiseasehistory().length() > 0)) {
            m_viewHolder.img_caution.setVisibility(View.VISIBLE);
        } else {
            m_viewHolder.img_caution.setVisibility(View.GONE);
        }
        // Debts are parsed as a number: "12.5" shows the debt icon, while "0" or "-3" hides it.
        if (Double.parseDouble(m_customer.getDebts()) > 0) {
            m_viewHolder.img_debt.setVisibility(View.VISIBLE);
        } else {
            m_viewHolder.img_debt.setVisibility(View.GONE);
        }

        if (m_customer.getIsweixin() != null && "1".equals(m_customer.getIsweixin())) {
            m_viewHolder.img_wexin.setVisibility(View.VISIBLE);
        } else {
            m_viewHolder.img_wexin.setVisibility(View.GONE);
        }
        if (m_customer.getPatientid() != null && temporary_patient.equals(m_customer.getPatientid())) {
            m_viewHolder.img_temporary.setVisibility(View.VISIBLE);
        } else {
            m_viewHolder.img_temporary.setVisibility(View.GONE);
        }
        // The prepaid icon needs a non-empty advance payment that parses above zero; an empty
        // value hides the icon without being parsed.
        if (!TextUtils.isEmpty(m_customer.getAdvancepay()) && Double.parseDouble(m_customer.getAdvancepay()) > 0) {
            m_viewHolder.img_pre.setVisibility(View.VISIBLE);
        } else {
            m_viewHolder.img_pre.setVisibility(View.GONE);
        }
        // The paid icon is always hidden in this list.
        m_viewHolder.img_paid.setVisibility(View.GONE);
        CommonUtils.setTagView(m_context, m_viewHolder.layout_type, m_viewHolder.tv_type,
                m_customer.getTreatment(), position);
        // The time shown falls back in order: recent date if present, else first date, else update
        // time, each passed through formatSmartDateTime.
        if (m_customer.getRecentdate() != null && m_customer.getRecentdate().length() > 0) {
            m_viewHolder.tv_time.setText(CommonUtils
                    .formatSmartDateTime(m_customer.getRecentdate()));
        } else {
            if (m_customer.getFirstdate() != null && m_customer.getFirstdate().length() > 0) {
                m_viewHolder.tv_time.setText(CommonUtils
                        .formatSmartDateTime(m_customer.getFirstdate()));
            } else {
                m_viewHolder.tv_time.setText(CommonUtils
                        .formatSmartDateTime(m_customer.getUpdatetime()));
            }
        }
        // The last row swaps the thin divider for the thick one. Both dividers are set on every
        // bind because a view once used for the last row may later show a middle row.
        if(m_customer_list.size() == position+1){
            m_viewHolder.view_customer_item.findViewById(R.id.line_wrap).setVisibility(View.GONE);
            m_viewHolder.view_customer_item.findViewById(R.id.big_line).setVisibility(View.VISIBLE);
        }
        else{
            m_viewHolder.view_customer_item.findViewById(R.id.line_wrap).setVisibility(View.VISIBLE);
            m_viewHolder.view_customer_item.findViewById(R.id.big_line).setVisibility(View.GONE);
        }
        // convertView is always a SwipeMenuLayout here, either just built or recycled from this
        // adapter. The listeners below are set again on each bind so they refer to the current
        // customer and close this row's menu. The triage entry sends code 1 and the fenzhen entry
        // 0.
        final SwipeMenuLayout m_view = (SwipeMenuLayout) convertView;
        // 分诊
        m_viewHolder.customer_triage_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_listner.onCustomerSelected(m_customer, 1);
                m_view.closeMenu();
            }
        });
        // 分诊
        m_viewHolder.customer_fenzhen_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_listner.onCustomerSelected(m_customer, 0);
                m_view.closeMenu();
            }
        });
        // 拨打电话
        m_viewHolder.customer_phone_layout.setOnClickListener(new View.OnClickListener() {
            // The phone entry sends 2, the message entry 3, the stop entry 4 and the QR entry 5.
            @Override
            public void onClick(View v) {
                m_listner.onCustomerSelected(m_customer, 2);
                m_view.closeMenu();
            }
        });
        // 发送短信
        m_viewHolder.customer_msg_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_listner.onCustomerSelected(m_customer, 3);
                m_view.closeMenu();
            }
        });
        // 停诊
        m_viewHolder.customer_stop_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_listner.onCustomerSelected(m_customer, 4);
                m_view.closeMenu();
            }
        });
        // 生成二维码
        m_viewHolder.customer_qr_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_listner.onCustomerSelected(m_customer, 5);
                m_view.closeMenu();
            }
        });
        // The delete entry sends 6 and the arrival entry below sends 7; each closes the menu after
        // the callback returns.
        m_viewHolder.customer_delete_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_listner.onCustomerSelected(m_customer, 6);
                m_view.closeMenu();
            }
        });
        m_viewHolder.customer_arrival_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_listner.onCustomerSelected(m_customer, 7);
                m_view.closeMenu();
            }
        });
        
        // A service id of exactly 100 shows img_pingan; any other value hides it.
        if (m_customer.getScserverid() == 100) {
            m_viewHolder.img_pingan.setVisibility(View.VISIBLE);
        } else {
            m_viewHolder.img_pingan.setVisibility(View.GONE);
        }
        
        // The stop, triage, delete and arrival entries follow the setRT permissions on every bind,
        // so a change made through setRT reaches every visible row after the refresh it triggers.
        if (isCanStop) {
            m_viewHolder.customer_stop_layout.setVisibility(View.VISIBLE);
        } else {
            m_viewHolder.customer_stop_layout.setVisibility(View.GONE);
        }
        
        if (isCanFenzhen) {
            m_viewHolder.customer_triage_layout.setVisibility(View.VISIBLE);
        } else {
            m_viewHolder.customer_triage_layout.setVisibility(View.GONE);
        }
        
        if (isCanDelete) {
            m_viewHolder.customer_delete_layout.setVisibility(View.VISIBLE);
        } else {
            m_viewHolder.customer_delete_layout.setVisibility(View.GONE);
        }
        
        if (isCanArrival) {
            m_viewHolder.customer_arrival_layout.setVisibility(View.VISIBLE);
        } else {
            m_viewHolder.customer_arrival_layout.setVisibility(View.GONE);
        }
        // Star icons come from the customer's patientstar value and are redrawn on every bind.
        CommonUtils.showStarIcons(m_context, m_viewHolder.LL_star, m_customer.getPatientstar());
        return convertView;
    }

    /**
     * Stores the four menu permissions and refreshes, so visible rows rebind with the new entries.
     */
    public void setRT(boolean isCanFenzhen, boolean isCanStop, boolean isCanArrival, boolean isCanDelete) {
        this.isCanFenzhen = isCanFenzhen;
        this.isCanStop = isCanStop;
        this.isCanArrival = isCanArrival;
        this.isCanDelete = isCanDelete;
        notifyDataSetChanged();
    }
    
    /**
     * Copies the given items into the adapter's own list, so later adds or removals on the
     * caller's list do not change this adapter; then refreshes.
     */
    public void updateList(List<CustomerBean> list) {
        m_customer_list.clear();
        m_customer_list.addAll(list);
        notifyDataSetChanged();
    }
    
    private final class ViewHolder {

        public TextView customerName;

        public RoundRectImageView customerPicture;

        public TextView customerRecentInfo;

        public ImageView img_caution, img_vip, img_debt, img_pre;

        public ImageView img_paid, img_wexin, img_image, img_fuzhen_yuyue, img_temporary;

        public RelativeLayout customer_triage_layout, customer_fenzhen_layout,
                customer_phone_layout, customer_msg_layout, customer_stop_layout,
                customer_qr_layout,customer_delete_layout,customer_arrival_layout;
        public ImageView img_pingan;

        public TextView tv_type,tv_time;
        public RelativeLayout layout_type;
        public LinearLayout LL_star;
        /**
         * The main layout is kept so the line_wrap and big_line dividers can be looked up on each
         * bind.
         */
        View view_customer_item;
    }
}
