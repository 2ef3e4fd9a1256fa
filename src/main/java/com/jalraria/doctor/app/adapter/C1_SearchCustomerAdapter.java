/*
 * Binds a list of customer records to swipeable rows: each row is a summary view paired with a
 * hidden action menu, wrapped in a SwipeMenuLayout. getView builds or reuses a row, fills the
 * summary (avatar, name, optional clinic name, recent visit text, status icons, time, stars) and
 * shows or hides menu actions by clinic privileges. Each menu tap reports the customer and a
 * numeric action code to the CustomerCallback, then closes the menu. Data arrives only through
 * updateList. setShowClinicName must be set before rows are first inflated, since it picks the row
 * layout.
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
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.callinterface.CustomerCallback;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.glide.ImageLoader;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.view.RoundRectImageView;
import com.jalraria.doctor.app.view.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows are built per position from m_customer_list; the adapter holds no selection state of its
 * own.
 */
public class C1_SearchCustomerAdapter extends BaseAdapter {
	public Context m_context;
	public List<CustomerBean> m_customer_list;
	public LayoutInflater mInflater;
	private CustomerCallback m_listner;
	/**
	 * Localized text compared against each customer's patient id to decide whether the
	 * temporary-patient icon is shown.
	 */
	private String temporary_patient;
	// 是否显示对应门店
	private boolean showClinicName = false;
	@Override
	public int getCount() {
		return m_customer_list.size();
	}

	@Override
	public Object getItem(int position) {
		return m_customer_list.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		// Every item reports id 0, so item ids cannot tell rows apart.
		return 0;
	}
	
	/**
	 * The list starts empty, so the view shows no rows until updateList is called.
	 */
	public C1_SearchCustomerAdapter(Context context, CustomerCallback listner) {
		this.m_context = context;
		this.m_customer_list = new ArrayList<>();
		this.mInflater = LayoutInflater.from(context);
		this.m_listner = listner;
		temporary_patient = m_context.getString(R.string.temporary_patient);
	}
	
	/**
	 * Returns the adapter's own backing list, so edits through it change what is shown but trigger
	 * no refresh unless the caller notifies.
	 */
	public List<CustomerBean> getList() {
		return m_customer_list;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final CustomerBean m_customer = m_customer_list.get(position);
		final SwipeMenuLayout m_view;
		ViewHolder viewHolder = null;
		
		// The layout variant is fixed when a row is inflated: a recycled row keeps the variant it
		// was built with.
		if (convertView == null) {

			View itemView;
			if(showClinicName){
				itemView = mInflater.inflate(R.layout.listview_customer_item1_2, parent, false);
			}else{
				itemView = mInflater.inflate(R.layout.listview_customer_item2, parent, false);
			}
			View leftMenuView = this.mInflater.inflate(R.layout.listview_customer_swipe_menu, parent, false);
			// 创建一个SwipeLayout并设置item和menu的布局
			m_view = new SwipeMenuLayout(itemView, leftMenuView, null, null);

			viewHolder = new ViewHolder();
			// 主项
			viewHolder.view_customer_item = itemView;

			// 划出菜单
			viewHolder.customer_triage_layout = (RelativeLayout) leftMenuView.findViewById(R.id.customer_triage_layout);
			viewHolder.customer_phone_layout = (RelativeLayout) leftMenuView.findViewById(R.id.customer_phone_layout);
			viewHolder.customer_msg_layout = (RelativeLayout) leftMenuView.findViewById(R.id.customer_msg_layout);
			viewHolder.customer_edit_layout = (RelativeLayout) leftMenuView.findViewById(R.id.customer_edit_layout);
			viewHolder.customer_qr_layout = (RelativeLayout) leftMenuView.findViewById(R.id.customer_qr_layout);
			viewHolder.customer_delete_layout = (RelativeLayout) leftMenuView.findViewById(R.id.customer_delete_layout);
			viewHolder.customer_release_wechat = (RelativeLayout) leftMenuView.findViewById(R.id.customer_release_wechat);

			viewHolder.customerName = (TextView) itemView.findViewById(R.id.customerName);
			// tv_clinic_name stays null in the plain layout; it is only read in the bind step
			// under the same flag.
			if(showClinicName){
				viewHolder.tv_clinic_name = (TextView) itemView.findViewById(R.id.tv_clinic_name);
			}
			viewHolder.customerRecentInfo = (TextView) itemView.findViewById(R.id.customerRecentInfo);
			viewHolder.img_image = (ImageView) itemView.findViewById(R.id.img_image);
			viewHolder.img_caution = (ImageView) itemView.findViewById(R.id.img_caution);
			viewHolder.img_vip = (ImageView) itemView.findViewById(R.id.img_vip);
			viewHolder.img_debt = (ImageView) itemView.findViewById(R.id.img_debt);
			viewHolder.img_pre = (ImageView) itemView.findViewById(R.id.img_pre);
			viewHolder.img_paid = (ImageView) itemView.findViewById(R.id.img_paid);
			viewHolder.img_wexin = (ImageView) itemView.findViewById(R.id.img_wexin);
			viewHolder.img_temporary = (ImageView) itemView.findViewById(R.id.img_temporary);

			viewHolder.tv_type = (TextView) itemView.findViewById(R.id.tv_type);
			viewHolder.layout_type = (RelativeLayout) itemView.findViewById(R.id.layout_type);
			viewHolder.tv_time = (TextView) itemView.findViewById(R.id.tv_time);
			
			viewHolder.customerPicture = (RoundRectImageView) itemView.findViewById(R.id.customerImg);
			viewHolder.LL_star = (LinearLayout) itemView.findViewById(R.id.LL_star);
			// 通过setTag将convertView与viewHolder关联  
			m_view.setTag(viewHolder);
			convertView = m_view;
		} else {
			// A recycled view is assumed to be a SwipeMenuLayout produced by the branch above.
			m_view = (SwipeMenuLayout)convertView;
			viewHolder = (ViewHolder)m_view.getTag();  
		}

		if(m_customer != null && viewHolder != null){
			// Maps the sex text to the avatar code: 男 gives 1, 女 gives 2, anything else stays 0.
			int sex = 0;//1男 2女
			if(m_customer.getSex().equals("男")){
				sex = 1;
			}else if(m_customer.getSex().equals("女")){
				sex = 2;
			}
			ImageLoader.loadPatientAvatar(m_context, m_customer.getPicture(), sex, viewHolder.customerPicture);
			viewHolder.customerName.setText(m_customer.getName());

			if(showClinicName){
				// A missing clinic, or one with an empty name, leaves clinicName empty, so the
				// formatted label still renders.
				ClinicInfo clinicInfo = UserSession.getClinicById(m_customer.getClinicuniqueid());

				String clinicName = "";
				if(clinicInfo != null && !TextUtils.isEmpty(clinicInfo.getName())){
					clinicName = clinicInfo.getName();
				}
				viewHolder.tv_clinic_name.setVisibility(showClinicName ? View.VISIBLE : View.GONE);
				viewHolder.tv_clinic_name.setText(m_context.getString(R.string.customerclinicname, clinicName));
			}
			String recentinfo = m_customer.getRecentinfo();
			String recentvalue = m_customer.getTreatment();

			// The colon is added only when both parts have text: "Checkup" and "Filling" give
			// "Checkup:Filling", while an empty recent info with "Filling" gives just "Filling".
			if(!TextUtils.isEmpty(recentinfo) && !TextUtils.isEmpty(recentvalue)){
				recentinfo += ":";
			}
			recentinfo += recentvalue;

			viewHolder.customerRecentInfo.setText(recentinfo);
			
			// The image icon shows only for the exact flag "1"; every other value hides it.
			if(m_customer.getImg().equals("1")){
				viewHolder.img_image.setVisibility(View.VISIBLE);
			}else{
				viewHolder.img_image.setVisibility(View.GONE);
			}

			CommonUtils.setCustomerLevelIcon(viewHolder.img_vip, m_customer);
			
			// The caution icon appears if either the allergy history or the disease history has
			// any text.
			if((m_customer.getAllergichistory() != null && m_customer.getAllergichistory().length() > 0) || 
					(m_customer.getDiseasehistory() != null && m_customer.getDiseasehistory().length() > 0)){
				viewHolder.img_caution.setVisibility(View.VISIBLE);
			}else{
				viewHolder.img_caution.setVisibility(View.GONE);
			}
			
			// The emptiness check runs first so an empty debt string is never parsed; "0" or a
			// negative amount keeps the icon hidden.
			if(!TextUtils.isEmpty(m_customer.getDebts()) && Double.parseDouble(m_customer.getDebts()) > 0){//欠款
				viewHolder.img_debt.setVisibility(View.VISIBLE);
			}else{
				viewHolder.img_debt.setVisibility(View.GONE);
			}
			
			if(m_customer.getIsweixin() != null && "1".equals(m_customer.getIsweixin())){
				viewHolder.img_wexin.setVisibility(View.VISIBLE);
			}else{
				viewHolder.img_wexin.setVisibility(View.GONE);
			}

			// Matched against the localized temporary-patient string, so the result depends on the
			// device's language resources.
			if (m_customer.getPatientid() != null && temporary_patient.equals(m_customer.getPatientid())) {
				viewHolder.img_temporary.setVisibility(View.VISIBLE);
			}else{
				viewHolder.img_temporary.setVisibility(View.GONE);
			}

			// Same rule as debts: the advance-pay icon shows only for a non-empty amount that
			// parses above zero.
			if (!TextUtils.isEmpty(m_customer.getAdvancepay()) && Double.parseDouble(m_customer.getAdvancepay()) > 0 ) {
				viewHolder.img_pre.setVisibility(View.VISIBLE);
			}else{
				viewHolder.img_pre.setVisibility(View.GONE);
			}
			// The paid icon is hidden on every bind, regardless of the customer.
			viewHolder.img_paid.setVisibility(View.GONE);
			
			// The treatment text and row position are passed on to build the type tag.
			CommonUtils.setTagView(m_context, viewHolder.layout_type, viewHolder.tv_type, m_customer.getTreatment(), position);

			// A recent time of "-1" falls back to the update time, then the create time. The first
			// non-empty one is used.
			if(!TextUtils.isEmpty(m_customer.getRecentdate()) && "-1".equals(m_customer.getRecentdate())){
				if(m_customer.getUpdatetime() != null && m_customer.getUpdatetime().length() > 0){
					viewHolder.tv_time.setText(CommonUtils.formatSmartDateTime(m_customer.getUpdatetime()));
				}else{
					viewHolder.tv_time.setText(CommonUtils.formatSmartDateTime(m_customer.getFirstdate()));
				}
			}else{
				// Any recent date other than "-1", including an empty one, is formatted as is.
				viewHolder.tv_time.setText(CommonUtils.formatSmartDateTime(m_customer.getRecentdate()));
			}
			
			// The last row swaps the regular divider for the closing one: with 5 customers, only
			// position 4 shows cus_list_line_last.
			if(m_customer_list.size() == (position + 1)){
				viewHolder.view_customer_item.findViewById(R.id.cus_list_line).setVisibility(View.GONE);
				viewHolder.view_customer_item.findViewById(R.id.cus_list_line_last).setVisibility(View.VISIBLE);
			}else{
				viewHolder.view_customer_item.findViewById(R.id.cus_list_line).setVisibility(View.VISIBLE);
				viewHolder.view_customer_item.findViewById(R.id.cus_list_line_last).setVisibility(View.GONE);
			}
			
			if(CurrentClinicPrivileges.isUnrestricted()){
				viewHolder.customer_triage_layout.setVisibility(View.GONE);
			}else{
				viewHolder.customer_triage_layout.setVisibility(View.GONE);
			}
			
			// Delete is offered only when the privilege check passes for this customer.
			if(CurrentClinicPrivileges.hasPrivilege10008Or10004(m_customer)){
				viewHolder.customer_delete_layout.setVisibility(View.VISIBLE);
			}else{
				viewHolder.customer_delete_layout.setVisibility(View.GONE);
			}

			// Editing and WeChat release both require view permission; release additionally
			// requires the customer's isweixin flag to be "1".
			if (CurrentClinicPrivileges.canViewCustomer(m_customer)){
				viewHolder.customer_edit_layout.setVisibility(View.VISIBLE);

				if ("1".equals(m_customer.getIsweixin())) {
					viewHolder.customer_release_wechat.setVisibility(View.VISIBLE);
				} else {
					viewHolder.customer_release_wechat.setVisibility(View.GONE);
				}
			} else {
				viewHolder.customer_edit_layout.setVisibility(View.GONE);
				viewHolder.customer_release_wechat.setVisibility(View.GONE);
			}
			
			// Listeners are set again on every bind so a recycled row reports its current customer
			// and menu, not the ones it was first built for. Action codes: 1 triage, 2 phone, 3
			// message, 4 edit, 5 QR, 6 delete, 9 release WeChat.
			viewHolder.customer_triage_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					m_listner.onCustomerSelected(m_customer, 1);
					m_view.closeMenu();
				}
			});
			
			viewHolder.customer_phone_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					m_listner.onCustomerSelected(m_customer, 2);
					m_view.closeMenu();
				}
			});
			
			viewHolder.customer_msg_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					m_listner.onCustomerSelected(m_customer, 3);
					m_view.closeMenu();
				}
			});
			
			viewHolder.customer_edit_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					m_listner.onCustomerSelected(m_customer, 4);
					m_view.closeMenu();
				}
			});
			
			viewHolder.customer_qr_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					m_listner.onCustomerSelected(m_customer, 5);
					m_view.closeMenu();
				}
			});
			
			viewHolder.customer_delete_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					m_listner.onCustomerSelected(m_customer, 6);
					m_view.closeMenu();
				}
			});

			viewHolder.customer_release_wechat.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					m_listner.onCustomerSelected(m_customer, 9);
					m_view.closeMenu();
				}
			});
			// Rebuilds the star icons from the customer's star value inside LL_star.
			CommonUtils.showStarIcons(m_context, viewHolder.LL_star, m_customer.getPatientstar());
		}
		return convertView;
	}
	
	/**
	 * Copies the given items into the adapter's own list, so later changes to the caller's list
	 * are not shown; then refreshes the view.
	 */
	public void updateList(List<CustomerBean> customer_list){
		m_customer_list.clear();
		m_customer_list.addAll(customer_list);
		this.notifyDataSetChanged();
	}

	/**
	 * Decides which layout new rows use; set it before the list is first displayed.
	 */
	public void setShowClinicName(boolean showClinicName) {
		this.showClinicName = showClinicName;
	}

	/**
	 * Caches the child views found once at inflation, so rebinding a recycled row needs no further
	 * lookups.
	 */
	private final class ViewHolder {
		
		public RoundRectImageView customerPicture;
		public TextView customerName;
		public TextView tv_clinic_name;
		public TextView customerRecentInfo;
		public ImageView img_vip;
		public ImageView img_caution;
		public ImageView img_debt;
		public ImageView img_pre;
		public ImageView img_paid;
		public ImageView img_wexin;
		public ImageView img_image;
		public ImageView img_temporary;

		public TextView tv_type;
		public RelativeLayout layout_type;
		public TextView tv_time;
		private LinearLayout LL_star;
		public View view_customer_item;//主项
		
		public RelativeLayout customer_triage_layout;
		public RelativeLayout customer_phone_layout;
		public RelativeLayout customer_msg_layout;
		public RelativeLayout customer_edit_layout;
		public RelativeLayout customer_qr_layout;//二维码
		public RelativeLayout customer_delete_layout;
		public RelativeLayout customer_release_wechat;
	}
}
