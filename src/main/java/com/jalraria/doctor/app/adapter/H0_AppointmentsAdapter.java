/*
 * Binds a list of appointments to rows that show the time bucket, duration, status icons,
 * customer, joined item names, doctor, duty and remark, and handles taps on each row's remark,
 * delete and edit controls. Every add or replace re-sorts the list, either by Appointment's own
 * compareTo or by AppointmentParser.startTimeComparator, as sortDesc chooses. A delete passes from
 * showdeletDialog to deletAppointment's request, then to mDeleteResponse, which calls deletItem;
 * deleteIndex carries the chosen position across these steps. Remark and edit taps call
 * startActivityForResult on the context, so the context must be an Activity.
 */
package com.jalraria.doctor.app.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.jalraria.doctor.app.bean.CustomerBean;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.AppointmentApi;
import com.jalraria.doctor.app.activity.H1_AppointmentAddActivity;
import com.jalraria.doctor.app.activity.H4_AppointmentRemarkersActivity;
import com.jalraria.doctor.app.basedata.CurrentClinicPrivileges;
import com.jalraria.doctor.app.bean.Appointment;
import com.jalraria.doctor.app.bean.ItemsBean;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.callinterface.ObjectCallback;
import com.jalraria.doctor.app.callinterface.TaggedClickListener;
import com.jalraria.doctor.app.dao.AppointmentParser;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.task.RequestTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class H0_AppointmentsAdapter extends BaseListAdapter<Appointment> {

    /**
     * Confirmation dialog last built by showdeletDialog; mDeleteResponse dismisses it only after a
     * successful delete.
     */
    private Dialog mDialog = null;
    /**
     * Position of the row whose delete icon was last tapped. It is set before the dialog opens and
     * read again when the delete response arrives, so a later delete tap overwrites it.
     */
    private int deleteIndex = 0;
    /**
     * True selects Appointment's compareTo order and false selects
     * AppointmentParser.startTimeComparator; the one-argument addDataSet and updateDataSet reuse
     * the last value stored here.
     */
    private boolean sortDesc = true;
    /**
     * 是否是搜索模式
     */
    private boolean isSearch = false;

    /**
     * Receives onProgress for remark taps in search mode and onSucceeded after a row is removed;
     * it may be null, and then both calls are skipped.
     */
    private ObjectCallback listner;

    public H0_AppointmentsAdapter(Context context, ArrayList<Appointment> data,
            boolean desc, ObjectCallback listner) {
        this(context, data, desc, listner, false);
    }

    public H0_AppointmentsAdapter(Context context, ArrayList<Appointment> data,
            boolean desc, ObjectCallback listner, boolean isSearch) {
        super(context, data);
        this.context = context;
        this.sortDesc = desc;
        // When desc is true the incoming list keeps its given order; only the start-time order is
        // applied at construction.
        if (!desc) {
            Collections.sort(listDatas, AppointmentParser.startTimeComparator);
        }
        this.listner = listner;
        this.isSearch = isSearch;
    }

    /**
     * Re-sorts the current rows in place for the new order and refreshes; an empty list only
     * triggers the refresh.
     */
    public void setSortDesc(boolean desc) {
        this.sortDesc = desc;
        if (!listDatas.isEmpty()) {
            if (desc) {
                Collections.sort(listDatas);
            } else {
                Collections.sort(listDatas, AppointmentParser.startTimeComparator);
            }
        }
        notifyDataSetChanged();
    }

    public ArrayList<Appointment> getDataSet() {
        return getDatas();
    }

    /**
     * Does not call notifyDataSetChanged, so the shown rows stay stale until a later add, update
     * or sort refreshes them.
     */
    public void clearDataSet() {
        if (listDatas != null) {
            listDatas.clear();
        }
    }

    /**
     * Re-sorts the whole list after appending, so new rows merge into the order instead of staying
     * last; a null newList changes only sortDesc and still refreshes.
     */
    public void addDataSet(ArrayList<Appointment> newList, boolean desc) {
        this.sortDesc = desc;
        if (newList != null) {
            listDatas.addAll(newList);  // append to the end
            if (desc) {
                Collections.sort(listDatas);
            } else {
                Collections.sort(listDatas, AppointmentParser.startTimeComparator);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the rows through the base class's updateDatas, then sorts only when newList is
     * non-null.
     */
    public void updateDataSet(ArrayList<Appointment> newList, boolean desc) {
        this.sortDesc = desc;
        updateDatas(newList);
        if (newList != null) {
            if (desc) {
                Collections.sort(listDatas);
            } else {
                Collections.sort(listDatas, AppointmentParser.startTimeComparator);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Uses the order last stored by a constructor, setSortDesc or a two-argument call.
     */
    public void addDataSet(ArrayList<Appointment> newList) {
        addDataSet(newList, sortDesc);
    }

    public void updateDataSet(ArrayList<Appointment> newList) {
        updateDataSet(newList, sortDesc);
    }

    /**
     * Row being bound by getView; cleared at the start of each call, it ends up pointing at the
     * last bound row. The click listener looks up its own appointment instead.
     */
    private Appointment appointment;

    /**
     * Inflation, holder setup and listener wiring happen only for a new row. The binding below
     * runs on every call, because a recycled row can stand for any position.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        appointment = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.a_h0_item_appointment,
                    parent, false);
            holder = new ViewHolder();
            holder.tvDate = (TextView) convertView
                    .findViewById(R.id.tv_a_h0_item_appointment_date);
            holder.tvTimeBucket = (TextView) convertView
                    .findViewById(R.id.tv_a_h0_item_appointment_time_bucket);
            holder.tvDuration = (TextView) convertView
                    .findViewById(R.id.tv_a_h0_item_appointment_duration);
            holder.ivAppointmentStatus = (ImageView) convertView
                    .findViewById(R.id.iv_a_h0_item_appointment_status);
            holder.tvCustomerName = (TextView) convertView
                    .findViewById(R.id.tv_a_h0_item_appointment_name);
            holder.tvItems = (TextView) convertView
                    .findViewById(R.id.tv_a_h0_item_appointment_items);
            holder.tvDoctorName = (TextView) convertView
                    .findViewById(R.id.tv_a_h0_item_appointment_doctor);
            holder.vModifyMarkers = convertView.findViewById(R.id.vEdite);
            holder.tvMarkers = (TextView)convertView
                    .findViewById(R.id.tv_a_h0_item_appointment_remark);
            holder.ivDelete = (ImageView)convertView
                    .findViewById(R.id.iv_a_h0_appointment_item_delet);
            holder.ivEdite = (ImageView)convertView
                    .findViewById(R.id.iv_a_h0_appointment_item_edite);
            holder.ivDiagnosedState = (ImageView)convertView.findViewById(
                    R.id.iv_a_h0_item_appointment_diagnosed_state);
            holder.img_pingan = (ImageView) convertView.findViewById(R.id.img_pingan);
            holder.tvDoctorDuty=(TextView) convertView.findViewById(R.id.tv_a_h0_item_appointment_doctor_duty);
            // One listener serves the remark area, delete icon and edit icon, and tells them apart
            // by the clicked child's id.
            TaggedClickListener onMarkerModifyListener = new TaggedClickListener(convertView,convertView.getId()){
                @Override
                public void onClickCallBack(View mainView, View childView, int... parmas) {
                    // Rapid repeat taps, as judged by CommonUtils, are dropped, so a double tap
                    // cannot open two screens or dialogs.
                    if (CommonUtils.isRapidRepeatTwoHundredMs()) {
                        return;
                    }
                    int position = parmas[0];
                    // The list may have shrunk since the row was bound, for example after a
                    // delete, so a position that no longer fits is ignored.
                    if (listDatas == null || listDatas.size() <= position) {
                        return;
                    }
                    Appointment appointment = listDatas.get(position);
                    if (childView.getId() == R.id.vEdite ) {
                        if (UserSession.isDemoClinic()) {
                            UserSession.showDemoClinicUnavailable(context);
                            return;
                        }

                        // Without the remark privilege for this appointment's doctor the tap does
                        // nothing and shows no message.
                        if (!CurrentClinicPrivileges
                                .hasPrivilege10606Or10603(appointment.getDoctor().getDoctorid())) {
                            return;
                        }
                        // Outside search mode the remark screen starts with request code 3 and the
                        // row position, so its result can be matched back to the row. In search
                        // mode the listener handles the tap instead.
                        if (!isSearch) {
                            Intent intent = new Intent();
                            intent.setClass(context, H4_AppointmentRemarkersActivity.class);
                            intent.putExtra("position", position);
                            intent.putExtra("appointment", appointment);
                            ((Activity) context).startActivityForResult(intent, 3);
                        } else {
                            if (listner != null) {
                                listner.onProgress(appointment, position);
                            }
                        }
                    }else if (childView.getId() == R.id.iv_a_h0_appointment_item_delet){
                        // 删除预约
                        if (UserSession.isDemoClinic()) {
                            UserSession.showDemoClinicUnavailable(context);
                            return;
                        }
                        // Stored before the dialog opens so that mDeleteResponse knows which row
                        // to remove once the answer arrives.
                        deleteIndex = position;
                        showdeletDialog(position);
                    }else if (childView.getId() == R.id.iv_a_h0_appointment_item_edite){
                        if (UserSession.isDemoClinic()) {
                            UserSession.showDemoClinicUnavailable(context);
                            return;
                        }
                        modifyAppointment(appointment);
                    }
                }
            };

            // Layouts that have no vEdite view make the remark text itself the tap target.
            if (holder.vModifyMarkers != null) {
                holder.vModifyMarkers.setOnClickListener(onMarkerModifyListener);
            } else {
                holder.tvMarkers.setOnClickListener(onMarkerModifyListener);
            }
            //设置删除按钮点击监听器
            holder.ivDelete.setOnClickListener(onMarkerModifyListener);

            //设置编辑按钮
            holder.ivEdite.setOnClickListener(onMarkerModifyListener);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Stored on every bind and keyed by the row view's id, because a recycled row now stands
        // for a different position than when its listener was created.
        convertView.setTag(convertView.getId(), Integer.valueOf(position));
        // A position outside the list leaves the row showing whatever it last displayed.
        if (position >= 0 && position < listDatas.size()) {
            appointment = listDatas.get(position);
            // The img_pingan badge shows only when scserverid is 100.
            if (appointment.getScserverid() == 100) {
                holder.img_pingan.setVisibility(View.VISIBLE);
            } else {
                holder.img_pingan.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(appointment.getTimebucket())) {
                holder.tvTimeBucket.setText(appointment.getTimebucket());
            } else {
                holder.tvTimeBucket.setText("");
            }
            // For example, a duration of 2 shows as "(2h)".
            holder.tvDuration.setText("(" + appointment.getDuration() + "h)");
            //实现预约状态显示
            holder.ivAppointmentStatus.setImageLevel(appointment.getStatus());

            //设置就诊状态图标
            holder.ivDiagnosedState.setImageLevel(appointment.getVisitstatus());

            CustomerBean customer = appointment.getCustomer();
            if (!TextUtils.isEmpty(customer.getName())) {
                holder.tvCustomerName.setText(customer.getName());
            } else {
                holder.tvCustomerName.setText("");
            }
            List<ItemsBean> listItems = appointment.getItems();
            // Names are joined with "|". The loop adds every name except the last, each followed
            // by a separator, and the last is then appended alone, so items A, B, C give "A|B|C"
            // and a single item gives just its name.
            if (!listItems.isEmpty()) {
                StringBuilder sbItems = new StringBuilder();
                for (int i = 0, len = listItems.size() - 1; i < len; i++) {
                    sbItems.append(listItems.get(i).getScheduleitem());
                    sbItems.append("|");
                }
                int totalSize = listItems.size();
                if (totalSize >= 1) {
                    sbItems.append(listItems.get(totalSize - 1)
                            .getScheduleitem());
                }
                holder.tvItems.setText(sbItems.toString());
            } else {
                holder.tvItems.setText("");
            }

            if (!TextUtils.isEmpty(appointment.getDoctor().getDoctorname())) {
                holder.tvDoctorName.setText(appointment.getDoctor()
                        .getDoctorname());
            } else {
                // An empty doctor name shows the fixed text for an unassigned doctor.
                holder.tvDoctorName.setText("未指定医生");
            }

            holder.tvDoctorDuty.setText(appointment.getDoctor().getDuty());

            if (!TextUtils.isEmpty(appointment.getRemark())) {
                holder.tvMarkers.setText(appointment.getRemark());
            } else {
                holder.tvMarkers.setText("");
            }

            /**
             * 获取修改权限
             */

            boolean canEditRemark = CurrentClinicPrivileges
                    .hasPrivilege10606Or10603(appointment.getDoctor()
                            .getDoctorid());
            //查看是否有删除功能
            boolean canDelete = CurrentClinicPrivileges
                    .hasPrivilege10607Or10604(appointment.getDoctor()
                            .getDoctorid());
             // The delete icon follows the hasPrivilege10607Or10604 check for this doctor, and the
             // remark text is enabled only when hasPrivilege10606Or10603 passes. The edit icon is
             // not hidden here; modifyAppointment checks its privilege on tap.
             if (canDelete){
                holder.ivDelete.setVisibility(View.VISIBLE);
             }else{
                holder.ivDelete.setVisibility(View.GONE);
             }
            if (canEditRemark) {
                holder.tvMarkers.setEnabled(true);
            } else {
                holder.tvMarkers.setEnabled(false);
            }

        }
        return convertView;
    }

    /**
     * Sends the delete request for the appointment at pos, using its schedule identity, clinic id
     * and third-party number. The row is read only when the request body runs, and false is
     * returned if pos no longer fits the list; the answer goes to mDeleteResponse.
     */
    private void deletAppointment(final int pos) {
        new RequestTask(context,0,mDeleteResponse){
            @Override
            public Object executeRunnableRequestData() {
                if(pos >= listDatas.size()){
                    return false;
                }
                Appointment appointment = listDatas.get(pos);
                String identity = appointment.getScheduleidentity();
                String clinicId = appointment.getClinic().getClinicid();
                int thirPartAppNo = appointment.getThirappno();
                return AppointmentApi.deleteAppointment(context,identity,clinicId,thirPartAppNo);
            }
        };

    }
    /**
     * Removes every row whose schedule identity equals that of the row at deleteIndex, so
     * duplicate entries of one appointment vanish together. The listener then gets the removed
     * item and its former index.
     */
    private void deletItem(){
        Appointment item = listDatas.get(deleteIndex);
        for (Iterator<Appointment> it = listDatas.iterator(); it.hasNext();){
            Appointment appointment = it.next();
            if (item.getScheduleidentity().equals(appointment.getScheduleidentity())){
                it.remove();//防止循环中删除报错
            }
        }
        if (listner !=null){
            listner.onSucceeded(item,deleteIndex);
        }
    }

    /**
     * Treats resultData as a success flag. On success it closes the dialog, removes the row if
     * deleteIndex still fits the list, and refreshes; on failure it shows a toast and leaves the
     * dialog open, so the user can confirm again or cancel.
     */
    private ResponseResultInterface mDeleteResponse = new ResponseResultInterface() {
        @Override
        public void OnResponseResults(int code,Object resultData) {
            if ((boolean)resultData){
                if (mDialog != null && mDialog.isShowing()){
                    mDialog.dismiss();
                }
                if (deleteIndex >= 0 && deleteIndex < listDatas.size()){
                    deletItem();
                }
                notifyDataSetChanged();
            }else{
                ToastUtils.showToast(context,"删除预约失败 ",Toast.LENGTH_SHORT);
            }
        }
    };

    /**
     * The toasts refuse deletion for status 3 (patient arrived) and status 8 (patient lost); any
     * other status gets a centred confirmation dialog.
     */
    private void showdeletDialog(final int position){
        if (position >=0){
            if (position >= listDatas.size()){
                return;
            }
        }
        Appointment item = listDatas.get(position);
        if (item.getStatus() == 3){
            ToastUtils.showToast(context,"患者已到达,不可删除",Toast.LENGTH_LONG);
            return;
        }else if (item.getStatus() == 8){
            ToastUtils.showToast(context,"患者已流失,不可删除",Toast.LENGTH_LONG);
            return;
        }
        View contentView =mInflater.inflate(R.layout.dialog_with_content,null);
        mDialog = new Dialog(context,R.style.AppTheme_AppCompat_BlackTrans);
        Window window =mDialog.getWindow();
        if(window!=null){
            window.setGravity(Gravity.CENTER);
        }
        // The content is sized to three quarters of the screen width; a display 1080 pixels wide
        // gives a width of 810.
        WindowManager.LayoutParams lp=new WindowManager.LayoutParams();
        Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        lp.width = (int) (width*0.75);
        contentView.findViewById(R.id.tv_dialog_with_content_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
        contentView.findViewById(R.id.tv_dialog_with_content_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming only starts the request; the dialog stays open until mDeleteResponse
                // reports success.
                deletAppointment(position);
            }
        });
        contentView.findViewById(R.id.tv_dialog_with_content_message1).setVisibility(View.GONE);
        TextView  tvTitle = (TextView)contentView.findViewById(R.id.tv_dialog_with_content_title);
        tvTitle.setText(context.getResources().getString(R.string.a_common_message_warm_prompt));
        TextView  tvContent = (TextView)contentView.findViewById(R.id.tv_dialog_with_content_message);
        tvContent.setText("您确定删除此条预约吗？");
        CommonUtils.applyDialogWindowStyle(window);
        //设置点击外部可取消
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.addContentView(contentView,lp);
        mDialog.show();
    }
    /**
     * 修改预约信息
     */
    private void modifyAppointment(Appointment appointment) {
        // Without the edit privilege for the appointment's doctor, a toast explains the refusal
        // and nothing opens.
        if (!CurrentClinicPrivileges
                .hasPrivilege10606Or10603(appointment.getDoctor().getDoctorid())) {
            ToastUtils.showToast(context, context.getString(R.string.a_h0_permission_deny_for_modify_appointment), Toast.LENGTH_SHORT);
            return;
        }
        // An arrived appointment (status 3) is locked when it came from a third party or when the
        // current clinic's isprofessional is 1; otherwise an arrived appointment can still be
        // edited.
        if (3 == appointment.getStatus() && (appointment.isFromThirdPart()
                || UserSession.getCurrentClinic().getIsprofessional() == 1)) {
            ToastUtils.showToast(context, context.getString(R.string.arrived_appointment_can_not_modify), Toast.LENGTH_LONG);
            return;
        }
        // Opens the add screen with type 2 and request code 1, passing the appointment, so the
        // same screen serves as its editor.
        Intent intent = new Intent();
        intent.setClass(context, H1_AppointmentAddActivity.class);
        intent.putExtra("appointment", appointment);
        intent.putExtra("type", 2);
        ((Activity) context).startActivityForResult(intent, 1);
    }

    /**
     * Caches a row's views so that recycled rows skip findViewById. It is stored as the row's
     * plain tag, apart from the position tag that is keyed by the view id.
     */
    static class ViewHolder {
        TextView tvDate;
        TextView tvTimeBucket;
        TextView tvDuration;
        ImageView ivAppointmentStatus;
        TextView tvCustomerName;
        TextView tvItems;
        TextView tvDoctorName;
        View vModifyMarkers;
        TextView tvMarkers;
        ImageView ivDelete;
        ImageView ivEdite;
        ImageView ivDiagnosedState;
        ImageView img_pingan;
        TextView  tvDoctorDuty;
    }
}
