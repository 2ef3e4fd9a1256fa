/*
 * Binds a two-level list of customer groups and their customers to an expandable list view. Each
 * group row shows a group's name, count and expand indicator, and each child row shows either a
 * customer card with status icons and an optional swipe menu, or, for a flagship-version clinic, a
 * compact sub-group row. Data lives in a private copy of the caller's list, which update and clear
 * replace and then announce with notifyDataSetChanged. The flagship flag is read once from the
 * current clinic at construction, while the swipe-menu, clinic-name and style settings come from
 * setters. Taps on swipe-menu buttons reach the callback as the row's customer plus an action
 * code.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalraria.doctor.app.bean.CustomerBean;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.basedata.CurrentClinicPrivileges;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.bean.CustomerGroupBean;
import com.jalraria.doctor.app.bean.CustomerListBean;
import com.jalraria.doctor.app.callinterface.CustomerCallback;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.glide.ImageLoader;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.view.RoundRectImageView;
import com.jalraria.doctor.app.view.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.List;

public class C0_Joe_CustomerExpandableAdapter extends BaseExpandableListAdapter {
    private List<CustomerListBean> m_list;
    private LayoutInflater mInflater;
    private CustomerCallback m_listner;
    private Context m_context;
    /**
     * Scratch buffer shared by every child row; it is reset with setLength(0) before each use so
     * text from the previously bound row never carries over.
     */
    private StringBuilder builder = new StringBuilder();

    /**
     * Localized label loaded once at construction; a customer whose patient id equals this text
     * gets the temporary-customer icon.
     */
    private String temporary_patient;
    /**
     * True for a flagship-version clinic: child rows then show as sub-group rows instead of
     * customer cards, and group rows change their indicator and count visibility; the initializer
     * is overwritten by the constructor.
     */
    private boolean isflation=true;

    /**
     * The list itself is copied into a new ArrayList, so later changes to the caller's list are
     * not seen until update is called; the beans inside are shared, not copied.
     */
    public C0_Joe_CustomerExpandableAdapter(Context context, List<CustomerListBean> list, CustomerCallback listner) {
        mInflater = LayoutInflater.from(context);
        m_context=context;
        m_list=new ArrayList<CustomerListBean>();
        m_list.addAll(list);
        m_listner=listner;
        temporary_patient = context.getString(R.string.temporary_patient);
        // The flagship flag is read only here, so a later change of current clinic is not
        // reflected until a new adapter is built.
        ClinicInfo clinicInfo = UserSession.getCurrentClinic();
        isflation = clinicInfo.isFlagshipVersion();
    }

    public void clear() {
        m_list.clear();
        this.notifyDataSetChanged();
    }

    /**
     * Returns the adapter's live internal list, not a copy; edits to it change what is shown once
     * the view is next notified.
     */
    public List<CustomerListBean> getAdapterList() {
        return m_list;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // With an empty list an empty CustomerBean is returned instead of indexing; with a
        // non-empty list, out-of-range positions throw from List.get.
        if (m_list != null && m_list.size() > 0) {
            return m_list.get(groupPosition).getCustomerlist().get(childPosition);
        } else {
            return new CustomerBean();
        }
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are derived purely from positions, which matches hasStableIds returning false.
        return this.getCombinedChildId(groupPosition, childPosition);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // Reads the list directly rather than through getChild, so the empty-bean fallback does
        // not apply here.
        CustomerBean m_customer = (CustomerBean)m_list.get(groupPosition).getCustomerlist().get(childPosition);
        ViewHolder holder = null;
        // The layout variant and the presence of the swipe menu are fixed when a row is first
        // inflated; a reused row keeps whatever it was built with, so setShowSipeItem and
        // setShowClinicName should be called before the list first draws.
        if (convertView == null) {
            holder = new ViewHolder();
            View viewT;
            if(showClinicName){
                viewT = mInflater.inflate(R.layout.c0_customer_item_clinic, parent, false);
            }else {
                viewT = mInflater.inflate(R.layout.c0_customer_item, parent, false);
            }
            View viewc;
            // Only on this branch are the menu button fields filled; the binding below touches
            // them only while showSipeItem is true. The menu layout and the row are wrapped
            // together in a SwipeMenuLayout.
            if (showSipeItem) {
                viewc = mInflater.inflate(R.layout.c0_customer_delete_menu, parent, false);
                convertView = new SwipeMenuLayout(viewT, viewc, null, null);
                holder.customer_triage_layout = (RelativeLayout) viewc.findViewById(R.id.customer_triage_layout);
                holder.customer_phone_layout = (RelativeLayout) viewc.findViewById(R.id.customer_phone_layout);
                holder.customer_msg_layout = (RelativeLayout) viewc.findViewById(R.id.customer_msg_layout);
                holder.customer_edit_layout = (RelativeLayout) viewc.findViewById(R.id.customer_edit_layout);
                holder.customer_qr_layout = (RelativeLayout) viewc.findViewById(R.id.customer_qr_layout);
                holder.customer_delete_layout = (RelativeLayout) viewc.findViewById(R.id.customer_delete_layout);
                holder.customer_release_wechat =(RelativeLayout)viewc.findViewById(R.id.customer_release_layout);//解除微信绑定
            } else {
                // Without a menu the row is still wrapped in a SwipeMenuLayout, so the later cast
                // of convertView holds for both branches.
                convertView = new SwipeMenuLayout(viewT, null, null, null);
            }
            holder.view_customer_item = viewT;
            holder.customerName = (TextView) viewT.findViewById(R.id.customer_name);
            holder.customerRecentInfo = (TextView) viewT.findViewById(R.id.customer_recent);
            // Only the clinic layout has this TextView, so tv_clinic_name stays null for rows
            // built from the plain layout.
            if(showClinicName)
                holder.tv_clinic_name = (TextView) viewT.findViewById(R.id.tv_cusomer_clinic);
            holder.img_image = (ImageView) viewT.findViewById(R.id.image);
            holder.img_caution = (ImageView) viewT.findViewById(R.id.caution);
            holder.img_vip = (ImageView) viewT.findViewById(R.id.img_vip);
            holder.img_debt = (ImageView) viewT.findViewById(R.id.img_debt);
            holder.img_pre = (ImageView) viewT.findViewById(R.id.img_pre);
            holder.img_paid = (ImageView) viewT.findViewById(R.id.img_paid);
            holder.img_wexin = (ImageView) viewT.findViewById(R.id.img_WeChat);
            holder.img_temporary = (ImageView) viewT.findViewById(R.id.img_temporary);
            holder.tv_type = (TextView) viewT.findViewById(R.id.tv_type);
            holder.layout_type = (RelativeLayout) viewT.findViewById(R.id.layout_type);
            holder.tv_time = (TextView) viewT.findViewById(R.id.tv_time);
            holder.customerPicture = (RoundRectImageView) viewT.findViewById(R.id.iv_customer_picture);
            holder.LL_star = (LinearLayout) viewT.findViewById(R.id.star);

            holder.rl_child_group =  (RelativeLayout) viewT.findViewById(R.id.rl_child_group);
            holder.rl_group =  (RelativeLayout) viewT.findViewById(R.id.rl_group);
            holder.tv_childName = (TextView) viewT.findViewById(R.id.tv_child_name);
            holder.tv_childNum = (TextView) viewT.findViewById(R.id.tv_chlid_cuscount);
            holder.select_img = (TextView) viewT.findViewById(R.id.select_img);

            // The holder is tagged on the outer SwipeMenuLayout, which is what the list hands back
            // as convertView for reuse.
            convertView.setTag(holder);

        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        if(m_customer!=null){
            final ViewHolder viewHolder = holder;
            if(viewHolder!=null){
                int lcolor;
                // The avatar colour code is 1 for male, 2 for female and 0 for any other value; it
                // is passed to the avatar loader below.
                if (m_customer.getSex().equals("男")) {
                    lcolor = 1;
                }else{
                    if (m_customer.getSex().equals("女")) {
                        lcolor = 2;
                    }else{
                        lcolor = 0;
                    }
                }


                // In flagship mode the sub-group block is shown and the customer card hidden;
                // otherwise the reverse.
                viewHolder.rl_child_group.setVisibility(isflation ?View.VISIBLE : View.GONE);
                viewHolder.rl_group.setVisibility(isflation ? View.GONE : View.VISIBLE);
                final SwipeMenuLayout swipeLayout = (SwipeMenuLayout) convertView;
                final CustomerBean customer = m_customer;
                // The selection mark is hidden by default and re-shown only in the flagship branch
                // below.
                viewHolder.select_img.setVisibility(View.GONE);
                // In flagship mode the child bean is treated as a sub-group: its name, count and
                // selection colour are bound and the method returns early, so none of the customer
                // fields below are set. Example: with adapterStyle 0 and a count of 12, the text
                // reads "12人" and the mark is INVISIBLE; with adapterStyle 1 and a selected bean,
                // the name turns theme-coloured and the mark is VISIBLE.
                if(isflation)
                {
                    Resources resources = viewHolder.tv_childName.getResources();
                    viewHolder.tv_childName.setText(m_customer.getGroupname());
                    if(adapterStyle!= 1) {
                        viewHolder.tv_childNum.setText(m_customer.getCustomercount() + "人");
                    }
                    viewHolder.tv_childName.setTextColor(resources.getColor((adapterStyle== 1) && customer.isSelected() ? R.color.app_theme : R.color.text_black));
                    viewHolder.select_img.setVisibility( adapterStyle ==  1 && customer.isSelected() ? View.VISIBLE : View.INVISIBLE);
                    return convertView;
                }



                //头像
                ImageLoader.loadPatientAvatar(m_context, m_customer.getPicture(), lcolor, viewHolder.customerPicture);
                viewHolder.customerName.setText(m_customer.getName());
                builder.setLength(0);
                // Recent info and treatment are joined with a colon: "Cleaning" and "Scaling" give
                // "Cleaning:Scaling", while treatment alone gives ":Scaling" and neither gives an
                // empty line.
                if(!TextUtils.isEmpty(m_customer.getRecentinfo())) {
                    builder.append(m_customer.getRecentinfo());
                }
                if(!TextUtils.isEmpty(m_customer.getTreatment())) {
                    builder.append(":").append(m_customer.getTreatment());
                }
                viewHolder.customerRecentInfo.setText(builder.toString());
                if(showClinicName){
                    // The clinic is looked up by the customer's clinic id; an unknown clinic or
                    // one with an empty name formats an empty string into the template.
                    ClinicInfo info = UserSession.getClinicById(m_customer.getClinicuniqueid());
                    String clinicName = "";
                    if(info!=null && !TextUtils.isEmpty(info.getName())){
                        clinicName = info.getName();
                    }
                    viewHolder.tv_clinic_name.setVisibility(showClinicName ? View.VISIBLE: View.GONE);
                    viewHolder.tv_clinic_name.setText(m_context.getString(R.string.createclinicname,clinicName));
                }
                // 有预约显示 没有隐藏
                if (m_customer.getImg().equals("1")) {
                    // The appointment icon shows only when img is exactly "1".
                    viewHolder.img_image.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.img_image.setVisibility(View.GONE);
                }
                //vip
                CommonUtils.setCustomerLevelIcon(viewHolder.img_vip, m_customer);
                //是否有警示
                if ((m_customer.getAllergichistory() != null && m_customer.getAllergichistory().length() > 0)||(m_customer.getDiseasehistory() != null && m_customer.getDiseasehistory().length() > 0)) {
                    // Shown when either the allergy history or the disease history has any text.
                    viewHolder.img_caution.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.img_caution.setVisibility(View.GONE);
                }
                //有欠款
                if(!TextUtils.isEmpty(m_customer.getDebts()) && Double.parseDouble(m_customer.getDebts()) > 0){
                    // Shown only when debts parses to a number above zero, so "0" or "0.00" hide
                    // the icon.
                    viewHolder.img_debt.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.img_debt.setVisibility(View.GONE);
                }

                // The WeChat icon shows only when isweixin equals "1".
                if (m_customer.getIsweixin()!=null&&"1".equals(m_customer.getIsweixin())){

                    viewHolder.img_wexin.setVisibility(View.VISIBLE);

                }else {
                    viewHolder.img_wexin.setVisibility(View.GONE);
                }
                // Compares the patient id with the localized temporary-patient label loaded in the
                // constructor.
                if (m_customer.getPatientid() != null && temporary_patient.equals(m_customer.getPatientid())) {
                    viewHolder.img_temporary.setVisibility(View.VISIBLE); //临时客户
                } else {
                    viewHolder.img_temporary.setVisibility(View.GONE);
                }

                if(!TextUtils.isEmpty(m_customer.getAdvancepay()) && Double.parseDouble(m_customer.getAdvancepay()) > 0){
                    // Shown only when the advance payment parses to a number above zero.
                    viewHolder.img_pre.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.img_pre.setVisibility(View.GONE);
                }
                // The paid icon is hidden on every customer row.
                viewHolder.img_paid.setVisibility(View.GONE);
                // 客户标签
                CommonUtils.setTagView(m_context, viewHolder.layout_type, viewHolder.tv_type, m_customer.getTreatment(), childPosition);

                //时间
                if (m_customer.getReferraldate() != null && m_customer.getReferraldate().length() > 0) {
                    // 转诊时间
                    viewHolder.tv_time.setText(CommonUtils.formatSmartDateTime(m_customer.getReferraldate()));
                } else if (m_customer.getRecentdate() != null && m_customer.getRecentdate().length() > 0) {
                    // 预约就诊时间
                    viewHolder.tv_time.setText(CommonUtils.formatSmartDateTime(m_customer.getRecentdate()));
                } else {
                    // 开始日期
                    viewHolder.tv_time.setText(CommonUtils.formatSmartDateTime(m_customer.getFirstdate()));
                }

                //分割线
                if ( getChildrenCount(groupPosition) == childPosition + 1) {
                    // The last child of a group swaps the inner separator for the bottom line; for
                    // example, in a group of 3 children, childPosition 2 gives 3 == 2 + 1 and
                    // matches.
                    viewHolder.view_customer_item.findViewById(R.id.line).setVisibility(View.GONE);
                    viewHolder.view_customer_item.findViewById(R.id.line_bottom).setVisibility(View.VISIBLE);
                } else {
                    viewHolder.view_customer_item.findViewById(R.id.line).setVisibility(View.VISIBLE);
                    viewHolder.view_customer_item.findViewById(R.id.line_bottom).setVisibility(View.GONE);
                }


                // Menu visibility and listeners are set on every bind because a recycled row may
                // have shown a different customer.
                if (showSipeItem) {

                    //分诊按钮
                    if (CurrentClinicPrivileges.isUnrestricted()) {
                        viewHolder.customer_triage_layout.setVisibility(View.GONE);
                    } else {
                        viewHolder.customer_triage_layout.setVisibility(View.GONE);
                    }
                    //删除按钮
                    if (CurrentClinicPrivileges.hasPrivilege10008Or10004(m_customer)) {
                        viewHolder.customer_delete_layout.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.customer_delete_layout.setVisibility(View.GONE);
                    }
                    //编辑按钮
                    if (CurrentClinicPrivileges.canViewCustomer(m_customer)) {
                        viewHolder.customer_edit_layout.setVisibility(View.VISIBLE);
                        if("1".equals(customer.getIsweixin())){
                            viewHolder.customer_release_wechat.setVisibility(View.VISIBLE);
                        }else{
                            viewHolder.customer_release_wechat.setVisibility(View.GONE);
                        }
                    } else {
                        viewHolder.customer_edit_layout.setVisibility(View.GONE);
                        viewHolder.customer_release_wechat.setVisibility(View.GONE);
                    }
                    // Each listener captures this bind's customer, so replacing the listeners on
                    // each bind keeps a recycled row from reporting its previous customer. Every
                    // button reports its action code (1 triage, 2 call, 3 message, 4 edit, 5 QR
                    // code, 6 delete, 9 unbind) and then closes the swipe menu.
                    viewHolder.customer_triage_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 分诊
                            if (m_listner != null) {
                                m_listner.onCustomerSelected(customer, 1);
                            }
                            swipeLayout.closeMenu();
                        }
                    });
                    viewHolder.customer_phone_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 呼叫
                            if (m_listner != null) {
                                m_listner.onCustomerSelected(customer, 2);
                            }
                            swipeLayout.closeMenu();
                        }
                    });
                    viewHolder.customer_msg_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 短信
                            if (m_listner != null) {
                                m_listner.onCustomerSelected(customer, 3);
                            }
                            swipeLayout.closeMenu();
                        }
                    });
                    viewHolder.customer_edit_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 编辑
                            if (m_listner != null) {
                                m_listner.onCustomerSelected(customer, 4);
                            }
                            swipeLayout.closeMenu();
                        }
                    });
                    viewHolder.customer_qr_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 生成二维码
                            if (m_listner != null) {
                                m_listner.onCustomerSelected(customer, 5);
                            }
                            swipeLayout.closeMenu();
                        }
                    });
                    viewHolder.customer_delete_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 删除
                            if (m_listner != null) {
                                m_listner.onCustomerSelected(customer, 6);
                            }
                            swipeLayout.closeMenu();
                        }

                    });

                    viewHolder.customer_release_wechat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 解绑
                            if (m_listner != null) {
                                m_listner.onCustomerSelected(customer, 9);
                            }
                            swipeLayout.closeMenu();
                        }

                    });

                }
                // Stars are drawn for customer rows only, since the flagship branch returned
                // earlier.
                CommonUtils.showStarIcons(m_context,viewHolder.LL_star, m_customer.getPatientstar());
            }
        }
        // When the bean is null the reused view is returned without rebinding.
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // An empty list reports zero children instead of indexing.
        if (null != m_list && m_list.size() > 0) {
            return m_list.get(groupPosition).getCustomerlist().size();
        }else{
            return 0;
        }
    }

    @Override
    public long getCombinedChildId(long groupId, long childId) {
        return super.getCombinedChildId(groupId, childId);
    }

    @Override
    public long getCombinedGroupId(long groupId) {
        return super.getCombinedGroupId(groupId);
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Mirrors getChild: an empty list yields a fresh empty CustomerListBean.
        if (null !=m_list && m_list.size() > 0) {
            return m_list.get(groupPosition);
        } else {
            return new CustomerListBean();
        }
    }

    @Override
    public int getGroupCount() {
        if (m_list == null)
            return 0;
        return m_list.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The group position doubles as the raw id passed in.
        return getCombinedGroupId(groupPosition);
    }

    /**
     * Set by setSelectedIndex and by the collapse and expand callbacks.
     */
    private int selectedGroupIndex=-1;
    private int selectedChildIndex=-1;

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // With an empty list nothing is inflated or bound, and convertView is returned as
        // received.
        if (null != m_list && m_list.size() > 0) {
            TitleViewHolder holder;
            if (convertView == null) {
                // Inflated with a null parent, so the title row is not attached while it is built.
                convertView = convertView == null ? mInflater.inflate(R.layout.c0_customer_group_title, null) : convertView;
                holder = new TitleViewHolder();
                holder.m_group_indicator = (ImageView) convertView.findViewById(R.id.ev_cgv_group_indicator);
                holder.m_group_name = (TextView) convertView.findViewById(R.id.ev_cgv_group_name);
                holder.m_tvNum = (TextView) convertView.findViewById(R.id.print_num2);
                holder.tv_auto_icon = (LinearLayout) convertView.findViewById(R.id.tv_auto_icon);
                holder.select_img = (TextView)convertView.findViewById(R.id.select_img);
                convertView.setTag(holder);
            } else {
                holder = (TitleViewHolder) convertView.getTag();
            }
            // Rebuilds the row when a reused view carries no TitleViewHolder tag.
            if (holder == null) {
                convertView = mInflater.inflate(R.layout.c0_customer_group_title, null);
                holder = new TitleViewHolder();
                holder.m_group_indicator = (ImageView) convertView.findViewById(R.id.ev_cgv_group_indicator);
                holder.m_group_name = (TextView) convertView.findViewById(R.id.ev_cgv_group_name);
                holder.select_img = (TextView)convertView.findViewById(R.id.select_img);
                holder.m_tvNum = (TextView) convertView.findViewById(R.id.print_num2);
                holder.tv_auto_icon = (LinearLayout) convertView.findViewById(R.id.tv_auto_icon);
                convertView.setTag(holder);
            }
            CustomerGroupBean m_group = null;
            final TitleViewHolder viewHolder = holder;
            int child = 0;
            // Failures while reading the group are only printed; binding continues after the
            // catch when a group was read.
            try {
                m_group = m_list.get(groupPosition).getGroup();
                if(m_group!=null ){
                    child = m_group.getChilds().size();
                }


                // The auto-group icon shows only for a flagship clinic whose group has grouptype
                // 1.
                viewHolder.tv_auto_icon.setVisibility(isflation && m_group.getGrouptype() == 1 ? View.VISIBLE : View.GONE);

                viewHolder.m_group_name.setText(m_group.getDictionaryname());
                viewHolder.m_tvNum.setText(m_group.getCustomerNum() + m_context.getString(R.string.people));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The selection mark is hidden before the null check, so a row whose group could not
            // be read shows no mark.
            viewHolder.select_img.setVisibility(View.GONE);
            // If no group could be read, the row is returned after only the resets above.
            if (m_group == null) {
                return convertView;
            }
            // The count hides only in flagship mode when either adapterStyle is 1 or the group's
            // category is not 2. Example: flagship, style 0, category 2 shows it; flagship with
            // category 1 hides it; a non-flagship clinic always shows it.
            viewHolder.m_tvNum.setVisibility(isflation && (adapterStyle== 1 ||m_group.getGroupcategory()!=2)?View.INVISIBLE:View.VISIBLE);

            // In selection style (adapterStyle 1) a selected group shows the mark and
            // theme-coloured name; otherwise the mark is INVISIBLE and the name black.
            viewHolder.select_img.setVisibility(adapterStyle==1 && m_group.isIsselected() ? View.VISIBLE : View.INVISIBLE);
            Resources resources = viewHolder.m_group_name.getResources();
            viewHolder.m_group_name.setTextColor(resources.getColor((adapterStyle== 1) && m_group.isIsselected() ? R.color.app_theme : R.color.text_black));

            // The open icon needs an expanded group plus either a non-flagship clinic or at least
            // one child; a flagship group with no children keeps the shut icon even when expanded.
            viewHolder.m_group_indicator.setImageResource(isExpanded&&(!isflation||child!=0) ? R.mipmap.group_indicator_open : R.mipmap.group_indicator_shut);
            // In flagship mode the indicator shows only for groups of category 1.
            viewHolder.m_group_indicator.setVisibility(isflation && (m_group.getGroupcategory()!=1)?View.INVISIBLE:View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public  void onGroupCollapsed(int groupPosition)
    {
        // Collapsing a group records its position; expanding any group resets it to -1.
        selectedGroupIndex = groupPosition;
        super.onGroupCollapsed(groupPosition);
    }

    @Override
    public void onGroupExpanded(int groupPosition)
    {
        selectedGroupIndex = -1;
        super.onGroupExpanded(groupPosition);
    }


    public boolean getSwipEnableByPosition(int groupPosition) {
        // Swiping is allowed for every group position.
        return true;
    }

    @Override
    public boolean hasStableIds() {
        // False tells the list that ids follow positions, not items.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void update(List<CustomerListBean> list) {
        // Clears the internal copy and copies the new list's entries in, so the caller's list
        // object is never held.
        m_list.clear();
        m_list.addAll(list);
        this.notifyDataSetChanged();
    }

    /**
     * Cached views of one child row, tagged on its SwipeMenuLayout; menu fields stay null for rows
     * built without the swipe menu.
     */
    private final class ViewHolder {
        public ImageView img_image;
        public ImageView img_caution;
        public ImageView img_vip;
        public ImageView img_paid;
        public ImageView img_wexin;//微信客户
        public ImageView img_temporary;
        public View view_customer_item;
        public ImageView img_pre;//预收
        public ImageView img_debt;//欠款
        public TextView customerName;
        public TextView customerRecentInfo;
        public TextView tv_clinic_name;//显示诊所名称

        public TextView tv_type;
        public TextView tv_time;
        public RelativeLayout layout_type;
        public RoundRectImageView customerPicture;

        public RelativeLayout customer_triage_layout;
        public RelativeLayout customer_phone_layout;
        public RelativeLayout customer_msg_layout;
        public RelativeLayout customer_edit_layout;
        public RelativeLayout customer_qr_layout;
        public RelativeLayout customer_delete_layout;
        public RelativeLayout customer_release_wechat;

        private LinearLayout LL_star;

        public RelativeLayout rl_group;
        public RelativeLayout rl_child_group;
        public TextView tv_childName;
        public TextView tv_childNum;
        public TextView select_img;

    }

    /**
     * Cached views of one group title row, tagged on that row.
     */
    private final class TitleViewHolder {
        ImageView m_group_indicator;
        TextView m_group_name;
        TextView m_tvNum;
        LinearLayout tv_auto_icon;
        TextView select_img;
    }

    /**
     * A style of 1 is selection mode: selected items show a mark and the theme colour, and counts
     * are hidden.
     */
    private int adapterStyle = 0;
    private boolean showSipeItem = true;

    private boolean showClinicName = false;


    /**
     * Stores both indices; the collapse and expand callbacks later overwrite the group index.
     */
    public void setSelectedIndex(int groupPosition,int childPosition){
        this.selectedGroupIndex = groupPosition;
        this.selectedChildIndex = childPosition;
    }
    public void setShowSipeItem(boolean is)
    {
        // Only a flagship clinic may turn the menu off; for any other clinic the value is forced
        // to true, so passing false there still gives true.
        ClinicInfo clinicInfo = UserSession.getCurrentClinic();
        is = clinicInfo.isFlagshipVersion()?is:true;
        this.showSipeItem = is;
    }

    /**
     * Picks the clinic-name layout for child rows inflated after this call.
     */
    public void setShowClinicName(boolean show){
        this.showClinicName = show;
    }
    public void setAdapterStyle(int adapterStyle)
    {
        this.adapterStyle = adapterStyle;
    }


}
