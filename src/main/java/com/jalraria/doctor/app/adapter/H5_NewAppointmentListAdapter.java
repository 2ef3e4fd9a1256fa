/*
 * Binds appointments into rows that show patient, source, phone, time range, schedule items,
 * doctor and remark, each as a grey label followed by a darker value. A row's status chooses
 * between showing the two action buttons and showing a cancel or confirm stamp. The buttons hand
 * the appointment and its position back through the ObjectCallback. Tapping the phone icon checks
 * a clinic privilege and then asks for confirmation in a lazily created dialog before dialling.
 * updateList copies data into the adapter's own list, so later changes to the caller's list are
 * not seen until it is called again.
 */
package com.jalraria.doctor.app.adapter;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.basedata.CurrentClinicPrivileges;
import com.jalraria.doctor.app.bean.Appointment;
import com.jalraria.doctor.app.bean.ItemsBean;
import com.jalraria.doctor.app.callinterface.ObjectCallback;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class H5_NewAppointmentListAdapter extends BaseAdapter {
    /**
     * The adapter keeps its own list and copies incoming data into it, so neither the constructors
     * nor updateList hold the caller's list.
     */
    public List<Appointment> mList = new ArrayList<Appointment>();
    public LayoutInflater mInflater;
    private Activity mcontext;
    private ObjectCallback listener;
    /**
     * Created on the first call tap and reused for later ones.
     */
    private DialogHelper m_dialog;

    public H5_NewAppointmentListAdapter(Activity context, ObjectCallback listener) {
       this(context, null,  listener);
    }

    public H5_NewAppointmentListAdapter(Activity context, ArrayList<Appointment> list, ObjectCallback listener) {
        if (list != null && list.size() > 0) {
            mList.addAll(list);
        }
        mInflater = LayoutInflater.from(context);
        mcontext = context;
        this.listener = listener;
    }



    /**
     * Passing null or an empty list leaves the adapter with zero rows.
     */
    public void updateList(List<Appointment> list) {
        if (mList != null) {
            mList.clear();
        }
        if (list != null && list.size() > 0) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public List<Appointment> getList() {
        return mList;
    }

    public int getCount() {
        return mList.size();
    }

    public Object getItem(int position) {
        return mList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Every view and listener is rebound on each call, because a recycled row still carries the
     * values and click handlers of the appointment it showed before.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Appointment Item = mList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            //得到布局实体
            convertView = mInflater.inflate(R.layout.h5_new_appointment_item, null);
            holder = new ViewHolder();
            //获取组件
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_appointment_neme);
            holder.tv_from = (TextView) convertView.findViewById(R.id.tv_appointment_from);
            holder.tv_phone_icon = (ImageView) convertView.findViewById(R.id.tv_appointment_phone_icon);
            holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_appointment_phone);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_appointment_time);
            holder.tv_item = (TextView) convertView.findViewById(R.id.tv_appointment_item);
            holder.tv_doc = (TextView) convertView.findViewById(R.id.tv_appointment_doc);
            holder.tv_remark = (TextView) convertView.findViewById(R.id.tv_appointment_remark);
            holder.LL_btn = (LinearLayout) convertView.findViewById(R.id.LL_btn);
            holder.btn_ensure = (Button) convertView.findViewById(R.id.btn_appointment_ensure_wait);
            holder.btn_cancel  = (Button) convertView.findViewById(R.id.btn_cancel);

            holder.img_status = (ImageView) convertView.findViewById(R.id.appointment_status);
            holder.view_bottom = convertView.findViewById(R.id.view_divider);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Captured as final so the click handler below dials the number of this row's appointment.
        final String phoneNumber = Item.getCustomer().getPhone();
        holder.tv_name.setText(getTittle(" 患者：",Item.getCustomer().getName()));
        holder.tv_from.setText(getTittle(" 来源：",Item.getFrom()));
        // The icon is hidden when there is no number, so no call can be started from that row.
        holder.tv_phone_icon.setVisibility(TextUtils.isEmpty(phoneNumber)? View.GONE : View.VISIBLE);
        holder.tv_phone.setText(getTittle(" 手机：",phoneNumber));
        // The start is shown with date and time and the end with time only, joined by a tilde.
        holder.tv_time.setText(getTittle(" 时间：", CommonUtils.formatDateTime( CommonUtils.parseDateTime(Item.getStarttime()) ) + "~" + CommonUtils.formatTime( CommonUtils.parseDateTime(Item.getEndtime()))));
        holder.tv_phone_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation dialog appears only when privilege 10009 is held; otherwise a
                // long toast is shown instead.
                if (CurrentClinicPrivileges.hasPrivilege10009()) {
                    makeCall("",phoneNumber);
                }else {
                    ToastUtils.show(mcontext,"抱歉,您没有此权限！", Toast.LENGTH_LONG);
                }
            }
        });
        List<ItemsBean> beans = Item.getItems();
        // Item names are joined with a bar and no trailing separator: items a, b and c give a|b|c,
        // and a single item gives just its name.
        if (!beans.isEmpty()) {
            StringBuffer sb = new StringBuffer();
            int size = beans.size();
            for (int i = 0; i < size - 1; i++) {
                sb.append(beans.get(i).getScheduleitem()).append("|");
            }
            sb.append(beans.get(size - 1).getScheduleitem());
            holder.tv_item.setText(getTittle(" 事项：", sb.toString()));
        } else {
            holder.tv_item.setText(" 事项：");
        }

        if (!TextUtils.isEmpty(Item.getDoctor().getDoctorname())) {
            holder.tv_doc.setText(getTittle(" 医生：", Item.getDoctor().getDoctorname()));
        } else {
            holder.tv_doc.setText(" 医生：");
        }
        holder.tv_remark.setText(getTittle(" 备注：",Item.getRemark()));
        // Status 0 shows the action buttons, and 2 shows the cancel stamp. Any other value shows
        // the confirm stamp; both stamp cases hide the buttons.
        if(Item.getStatus() == 0)
        {
            holder.img_status.setVisibility(View.GONE);
            holder.LL_btn.setVisibility(View.VISIBLE);
        }
        else if(Item.getStatus() == 2)
        {
            holder.img_status.setVisibility(View.VISIBLE);
            holder.img_status.setBackgroundResource(R.mipmap.cancel_stamp);
            holder.LL_btn.setVisibility(View.GONE);
        }
        else {
            holder.img_status.setVisibility(View.VISIBLE);
            holder.img_status.setBackgroundResource(R.mipmap.confirm_stamp);
            holder.LL_btn.setVisibility(View.GONE);
        }

        // Position and Item are final captures, so each button reports the appointment bound to
        // this row at the time it was bound.
        holder.btn_ensure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFailed(Item, position);
            }
        });
        holder.btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSucceeded(Item, position);
            }
        });
        // Only the last row shows the bottom divider; because rows are recycled, the other rows
        // must hide it explicitly.
        if(position == getCount() - 1)
        {
            holder.view_bottom.setVisibility(View.VISIBLE);
        }
        else {
            holder.view_bottom.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Colours the label part, from 0 to k.length(), grey through CommonUtils.colorSpan, then
     * colours the rest dark only when v is non-empty. For a label of length 4 and a value of
     * length 3, the second span covers 4 to 7.
     */
    private SpannableString getTittle(String k ,String v){
        StringBuffer sb = new StringBuffer();
        sb.append(k).append(v);
        SpannableString ss;
        ss = CommonUtils.colorSpan("#a4b0af", 0, k.length(), sb.toString());
        if(!TextUtils.isEmpty(v))
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), k.length(), sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return  ss;
    }

    /**
     * Shows a two-button alert: the confirm button dismisses the dialog and then dials
     * phoneNumber, and the other button only dismisses it.
     */
    private void makeCall(String userName ,final String phoneNumber) {
        if (m_dialog == null) {
            m_dialog = new DialogHelper(mcontext);
        }
        m_dialog.showAlert("拨打电话", "您要拨打\""+userName+" 本人的电话吗?", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (m_dialog != null) {
                    m_dialog.dismiss2();
                }
                CommonUtils.dialPhone(mcontext,phoneNumber);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_dialog != null) {
                    m_dialog.dismiss2();
                }
            }
        });
    }


    /**
     * 显示各个组件的类
     */
    class ViewHolder
    {
        /**
         * Views are looked up once when the row is inflated and reused through the row's tag.
         */
        TextView tv_name;
        TextView tv_from;
        ImageView tv_phone_icon;
        TextView tv_phone;
        TextView tv_time;
        TextView tv_item;
        TextView tv_doc;
        TextView tv_remark;
        LinearLayout LL_btn;
        Button btn_ensure;
        Button btn_cancel;
        ImageView img_status;
        View view_bottom;
    }
}
