/*
 * Shows customers grouped under expandable headings, where each group model carries a heading
 * name, a customer count and its own customer list. The adapter works on a private copy of the
 * group list, and update() replaces that copy's contents and then asks the list to redraw. Group
 * rows show the heading, the count and an expand/collapse arrow. Child rows show one customer's
 * avatar, name, recent info, status badges, a treatment tag and a date. The avatar placeholder
 * depends on sex, the remote picture loads through Universal Image Loader, and each bind rewrites
 * the shared options field before that load.
 */
package com.jalraria.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalraria.activity.C0_GukeAtyNew;
import com.jalraria.doctor.R;
import com.jalraria.model.C1_CustomerListMode;
import com.jalraria.protocol.C_CustomerInfo;
import com.jalraria.doctor.app.view.RoundRectImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaretor.base.MyUtil;

import java.util.ArrayList;
import java.util.List;

/** 客户列表，主要是分组 */
public class C0_CustomerExpandableAdapter_New extends BaseExpandableListAdapter {
    public LayoutInflater mInflater;
    /**
     * Avatar loader options. The constructor sets a generic placeholder, but every child bind
     * replaces the field with a sex-specific one, so this first value only lasts until the first
     * child row is drawn.
     */
    private DisplayImageOptions options;

    public Context m_context;
    /**
     * Private copy of the groups, so changes the caller makes to its own list reach the adapter
     * only through update().
     */
    private List<C1_CustomerListMode> m_list;

    public C0_CustomerExpandableAdapter_New(Context c_context, List<C1_CustomerListMode> m_customer_list) {
        mInflater = LayoutInflater.from(c_context);
        m_context = c_context;
        // 使用DisplayImageOption.Builder()创建DisplayImageOptions
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.icon_customer) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.icon_customer) // 设置图片加载/解码过程中错误时候显示的图片
                .showImageOnLoading(R.drawable.icon_customer) // 设置图片下载/解码中显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true).build();

        // m_list is only assigned here, so it is always non-null afterwards; passing a null list
        // to the constructor throws at addAll.
        m_list = new ArrayList<>();
        m_list.addAll(m_customer_list);
    }

    /**
     * 更新
     * */
    public void update(List<C1_CustomerListMode> m_group_customer_list){
        // Clears and refills the same list instance rather than swapping references;
        // notifyDataSetChanged then makes the list re-query group and child counts and rebind
        // visible rows.
        this.m_list.clear();
        this.m_list.addAll(m_group_customer_list);
        notifyDataSetChanged();
    }

    // 取得子元素的数据
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // With no groups, returns a fresh empty C_CustomerInfo instead of throwing; otherwise an
        // out-of-range index throws from List.get.
        return m_list!=null && m_list.size()>0 ? m_list.get(groupPosition).m_customer_list.get(childPosition)
                : new C_CustomerInfo() ;
    }

    // 取得子元素的ID
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every child and group reports ID 0, which fits hasStableIds returning false: the list
        // can't use IDs to track rows across data changes.
        return 0;
    }

    // 取得指定分组的子元素数
    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 when there are no groups, so nothing is requested under an empty list.
        return m_list!=null && m_list.size()>0 ? m_list.get(groupPosition).m_customer_list.size():0;
    }

    // 取得与给定分组关联的显示数据
    @Override
    public Object getGroup(int groupPosition) {
        // Mirrors getChild: an empty list yields a new, empty group model instead of an exception.
        return m_list!=null && m_list.size()>0? m_list.get(groupPosition):
                new C1_CustomerListMode() ;
    }

    @Override
    public int getGroupCount() {
        return m_list.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    // 取得显示给定分组的视图. 这个方法仅返回分组的视图对象
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // With no groups, all binding is skipped and convertView is returned as passed in, which
        // may be null.
        if(m_list != null && m_list.size() > 0){
            TitleViewHolder groupViewHolder;
            if (convertView == null) {
                groupViewHolder = new TitleViewHolder();
                convertView = mInflater.inflate(R.layout.c0_customer_group, null);
                groupViewHolder.m_group_indicator = (ImageView) convertView.findViewById(R.id.group_indicator);
                groupViewHolder.m_group_name = (TextView) convertView.findViewById(R.id.group_name);
                groupViewHolder.m_tvNum = (TextView) convertView.findViewById(R.id.tvNum);
                convertView.setTag(groupViewHolder);
            } else
                groupViewHolder = (TitleViewHolder) convertView.getTag();

            // Covers a recycled view that carries no holder tag: it inflates a fresh row rather
            // than binding into views it can't reach.
            if (groupViewHolder == null) {
                groupViewHolder = new TitleViewHolder();
                convertView = mInflater.inflate(R.layout.c0_customer_group, null);
                groupViewHolder.m_group_indicator = (ImageView) convertView.findViewById(R.id.group_indicator);
                groupViewHolder.m_group_name = (TextView) convertView.findViewById(R.id.group_name);
                groupViewHolder.m_tvNum = (TextView) convertView.findViewById(R.id.tvNum);
                convertView.setTag(groupViewHolder);
            }

            // An error reading the name or count is printed and skipped, so the arrow below is
            // still set.
            try {
                String strGroup = m_list.get(groupPosition).dictionaryname;
                groupViewHolder.m_group_name.setText(strGroup);

                if ("最近患者".equals(strGroup)) {
                }

                // Concatenating with an empty string makes the argument a String whatever
                // CustomerNum's type is.
                groupViewHolder.m_tvNum.setText(m_list.get(groupPosition).CustomerNum+"");

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The arrow reflects the current expanded state on every bind, because recycled rows
            // keep their previous icon. After binding, a static search-mode flag on the activity
            // makes the method return a blank View, so no heading shows while searching.
            if (isExpanded) {// ture is Expanded or false is not isExpanded
                groupViewHolder.m_group_indicator.setImageResource(R.drawable.icon_group_arrow);
            } else {
                groupViewHolder.m_group_indicator.setImageResource(R.drawable.icon_customer_arrow_2);
            }

            // 如果搜索模式下，就不显示列表了
            if (C0_GukeAtyNew.isSearchMode)
                return new View(m_context);
        }
        return convertView;
    }

    // 表明子元素和分组ID是否稳定, 即当它们改变的时候是否会影响到隐藏等微观操作
    @Override
    public boolean hasStableIds() {
        return false;
    }

    // 是否选中指定位置上的子元素
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        // Child rows use their own holder type, separate from the group holder, because they
        // inflate a different layout.
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.c0_customer_item, null);
            holder = new ViewHolder();
            holder.customerName = (TextView) convertView.findViewById(R.id.customerName);
            holder.customerRecentInfo = (TextView) convertView.findViewById(R.id.customerRecentInfo);
            holder.img_image = (ImageView) convertView.findViewById(R.id.img_image);
            holder.img_caution = (ImageView) convertView.findViewById(R.id.img_caution);
            holder.img_vip = (ImageView) convertView.findViewById(R.id.img_vip);
            holder.img_debt = (ImageView) convertView.findViewById(R.id.img_debt);
            holder.img_pre = (ImageView) convertView.findViewById(R.id.img_pre);
            holder.img_paid = (ImageView) convertView.findViewById(R.id.img_paid);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.layout_type = (RelativeLayout) convertView.findViewById(R.id.layout_type);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);

            holder.customerPicture = (RoundRectImageView) convertView.findViewById(R.id.customerPicture);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // There is no empty-list fallback here, so both positions must be valid; List.get throws
        // otherwise.
        C_CustomerInfo m_customer =
                m_list.get(groupPosition).m_customer_list.get(childPosition);

        // If the customer or holder is null, the row comes back without rebinding and a recycled
        // view keeps its old content.
        if (m_customer != null && holder != null) {
            // sex must be non-null because equals is called on it. "男" picks the male icon, "女"
            // the female icon, and anything else the unknown icon. The decoded bitmap shows at
            // once, and options is rebuilt with the same icon for loading, empty and failed
            // states, so a remote load below keeps that placeholder.
            if (m_customer.sex.equals("男")) {
                Bitmap bitmap = BitmapFactory.decodeResource(m_context.getResources(), R.drawable.icon_customer_male);
                holder.customerPicture.setImageBitmap(bitmap);
                options = new DisplayImageOptions.Builder()
                        .showImageForEmptyUri(R.drawable.icon_customer_male) // 设置图片Uri为空或是错误的时候显示的图片
                        .showImageOnFail(R.drawable.icon_customer_male) // 设置图片加载/解码过程中错误时候显示的图片
                        .showImageOnLoading(R.drawable.icon_customer_male) // 设置图片下载/解码中显示的图片
                        .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                        .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                        .considerExifParams(true).build();
            } else if (m_customer.sex.equals("女")) {
                Bitmap bitmap = BitmapFactory.decodeResource(m_context.getResources(), R.drawable.icon_customer_female);
                holder.customerPicture.setImageBitmap(bitmap);
                options = new DisplayImageOptions.Builder()
                        .showImageForEmptyUri(R.drawable.icon_customer_female) // 设置图片Uri为空或是错误的时候显示的图片
                        .showImageOnFail(R.drawable.icon_customer_female) // 设置图片加载/解码过程中错误时候显示的图片
                        .showImageOnLoading(R.drawable.icon_customer_female) // 设置图片下载/解码中显示的图片
                        .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                        .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                        .considerExifParams(true).build();
            } else {
                Bitmap bitmap = BitmapFactory.decodeResource(m_context.getResources(), R.drawable.icon_customer_unknow);
                holder.customerPicture.setImageBitmap(bitmap);
                options = new DisplayImageOptions.Builder()
                        .showImageForEmptyUri(R.drawable.icon_customer_unknow) // 设置图片Uri为空或是错误的时候显示的图片
                        .showImageOnFail(R.drawable.icon_customer_unknow) // 设置图片加载/解码过程中错误时候显示的图片
                        .showImageOnLoading(R.drawable.icon_customer_unknow) // 设置图片下载/解码中显示的图片
                        .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                        .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                        .considerExifParams(true).build();
            }

            // The remote picture is requested only for a non-empty URL; otherwise the default
            // bitmap set above remains.
            if (m_customer.picture != null && m_customer.picture.length() > 0) {
                ImageLoader.getInstance().displayImage(m_customer.picture, holder.customerPicture, options);
            }

            holder.customerName.setText(m_customer.name);
            // Builds "owner:info"; a null doctor name or null recentinfo appears as the text
            // "null". For example, owner A and info B give "A:B".
            holder.customerRecentInfo.setText(new StringBuilder(String.valueOf(m_customer.ownerdoctorname)).append(":")
                    .append(m_customer.recentinfo).toString());

            // Only the value 1 shows the image icon; any other value hides it.
            if (m_customer.img == 1)
                holder.img_image.setVisibility(View.VISIBLE);
            else
                holder.img_image.setVisibility(View.GONE);
            // The VIP badge shows only for a non-empty card id. dictdescribe "0" to "6" selects
            // icons vip_1 to vip_7, so "3" gives icon_patient_vip_4. Null or any other value falls
            // back to vip_1.
            if (m_customer.vipcardid != null && m_customer.vipcardid.length() > 0) {
                holder.img_vip.setVisibility(View.VISIBLE);
                if (m_customer.dictdescribe != null && m_customer.dictdescribe.equals("0")) {
                    holder.img_vip.setBackgroundResource(R.drawable.icon_patient_vip_1);
                } else if (m_customer.dictdescribe != null && m_customer.dictdescribe.equals("1")) {
                    holder.img_vip.setBackgroundResource(R.drawable.icon_patient_vip_2);
                } else if (m_customer.dictdescribe != null && m_customer.dictdescribe.equals("2")) {
                    holder.img_vip.setBackgroundResource(R.drawable.icon_patient_vip_3);
                } else if (m_customer.dictdescribe != null && m_customer.dictdescribe.equals("3")) {
                    holder.img_vip.setBackgroundResource(R.drawable.icon_patient_vip_4);
                } else if (m_customer.dictdescribe != null && m_customer.dictdescribe.equals("4")) {
                    holder.img_vip.setBackgroundResource(R.drawable.icon_patient_vip_5);
                } else if (m_customer.dictdescribe != null && m_customer.dictdescribe.equals("5")) {
                    holder.img_vip.setBackgroundResource(R.drawable.icon_patient_vip_6);
                } else if (m_customer.dictdescribe != null && m_customer.dictdescribe.equals("6")) {
                    holder.img_vip.setBackgroundResource(R.drawable.icon_patient_vip_7);
                } else
                    holder.img_vip.setBackgroundResource(R.drawable.icon_patient_vip_1);
            } else
                holder.img_vip.setVisibility(View.GONE);

            // 警讯
            if ((m_customer.allergichistory != null && m_customer.allergichistory.length() > 0)
                    || (m_customer.diseasehistory != null && m_customer.diseasehistory.length() > 0)) {
                // The caution icon shows when either the allergy history or the disease history is
                // non-empty.
                holder.img_caution.setVisibility(View.VISIBLE);
            } else
                holder.img_caution.setVisibility(View.GONE);

            // 是否欠费
            if (m_customer.debts > 0)
                holder.img_debt.setVisibility(View.VISIBLE);
            else
                holder.img_debt.setVisibility(View.GONE);
            // The advance-payment icon shows only for a positive amount; zero or negative hides
            // it.
            if (m_customer.advancepay > 0)
                holder.img_pre.setVisibility(View.VISIBLE);
            else
                holder.img_pre.setVisibility(View.GONE);
            // The paid icon is hidden for every customer in this list.
            holder.img_paid.setVisibility(View.GONE);

            // A null or empty treatment hides both the label and its background. Each branch sets
            // visibility explicitly because recycled rows keep their previous state. Known
            // treatment names get their own background shape, and any other non-empty text gets
            // shape_other.
            if (m_customer.treatment == null || m_customer.treatment.length() == 0) {
                holder.tv_type.setVisibility(View.GONE);
                holder.layout_type.setVisibility(View.GONE);
            } else {
                holder.tv_type.setVisibility(View.VISIBLE);
                holder.layout_type.setVisibility(View.VISIBLE);
                holder.tv_type.setText(m_customer.treatment);
                if ("正畸".equals(m_customer.treatment)) {
                    holder.layout_type.setBackgroundResource(R.drawable.shape_orthodontic);
                } else if ("美白".equals(m_customer.treatment)) {
                    holder.layout_type.setBackgroundResource(R.drawable.shape_white);
                } else if ("洗牙".equals(m_customer.treatment)) {
                    holder.layout_type.setBackgroundResource(R.drawable.shape_tooth_wash);
                } else if ("儿牙".equals(m_customer.treatment)) {
                    holder.layout_type.setBackgroundResource(R.drawable.shape_son_tooth);
                } else if ("护理".equals(m_customer.treatment)) {
                    holder.layout_type.setBackgroundResource(R.drawable.shape_nurse);
                } else if ("检查".equals(m_customer.treatment)) {
                    holder.layout_type.setBackgroundResource(R.drawable.shape_check);
                } else if ("补牙".equals(m_customer.treatment)) {
                    holder.layout_type.setBackgroundResource(R.drawable.shape_tooth);
                } else if ("种植".equals(m_customer.treatment)) {
                    holder.layout_type.setBackgroundResource(R.drawable.shape_plant);
                } else {
                    holder.layout_type.setBackgroundResource(R.drawable.shape_other);
                }
            }

            // Shows the referral date when present and non-empty, otherwise the first visit date,
            // both formatted by MyUtil.getDateInfo.
            if (m_customer.referraldate != null && m_customer.referraldate.length() > 0) {
                holder.tv_time.setText(MyUtil.getDateInfo(m_customer.referraldate));
            } else {
                holder.tv_time.setText(MyUtil.getDateInfo(m_customer.firstdate));
            }

            // The last child of a group swaps the inner divider for the list's bottom line. For
            // example, with 3 children, position 2 gives 2 + 1 == 3.
            if (getChildrenCount(groupPosition) == (childPosition + 1)) {
                convertView.findViewById(R.id.bottom_line).setVisibility(View.GONE);
                convertView.findViewById(R.id.list_bottom_line).setVisibility(View.VISIBLE);
            } else {
                convertView.findViewById(R.id.bottom_line).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.list_bottom_line).setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Caches the child row's subviews in the view tag, so findViewById runs only when a row is
     * inflated.
     */
    private final class ViewHolder {
        public TextView customerName;
        public TextView customerRecentInfo;
        public ImageView img_image;
        public ImageView img_caution;
        public ImageView img_vip;
        public ImageView img_debt;
        public ImageView img_pre;
        public ImageView img_paid;

        public RoundRectImageView customerPicture;
        public TextView tv_type;
        public RelativeLayout layout_type;
        public TextView tv_time;
    }

    /**
     * Caches the group row's arrow, name and count views for reuse through the tag.
     */
    private final class TitleViewHolder {
        ImageView m_group_indicator;
        TextView m_group_name;
        TextView m_tvNum;
    }

}
