/*
 * Builds the rows of a follow-up visit list, where each ReVisit shows the patient's name and
 * avatar, the visiting doctor, the visit time, the record and remark texts, a state icon and, when
 * present, a voice recording. For each row, the clinic's privilege checks decide whether the
 * remark text is clickable and whether the delete icon appears. Clicks are not handled here: each
 * one goes to the ReVisitListener with the visit and its position, or with the play icon.
 * updateList replaces the held copy of the list and then notifies the ListView.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalraria.doctor.app.basedata.ClinicPrivilegeChecks;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.bean.ReVisit;
import com.jalraria.doctor.app.callinterface.ReVisitListener;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.glide.ImageLoader;
import com.jalraria.doctor.app.utils.AppActionUtils;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.view.RoundImageView;
import com.jalraria.doctor.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class I0_VisitListAdapter extends BaseAdapter {

    private Context mcontext;
    /**
     * Filled only by copying, so later changes to a list passed in do not reach the adapter, while
     * getList hands out this live list itself.
     */
    public List<ReVisit> m_visitList = new ArrayList<ReVisit>();
    public LayoutInflater mInflater;

    private ReVisitListener listener;

    /**
     * Defaults to c1_visit_item. A replacement set through setLayoutId must contain every view id
     * that getView looks up, and only views inflated after the change use it.
     */
    private int layoutId;
    /**
     * Both are recomputed in every getView call for the row being bound, so after a pass they hold
     * the values of the last row bound.
     */
    private boolean isEditable = false;
    private boolean isDeleteable = false;

    public I0_VisitListAdapter(Context context, ReVisitListener listener) {
        // Passes a null list, which the main constructor treats as empty.
        this(context, null, listener);
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public I0_VisitListAdapter(Context context, ArrayList<ReVisit> m_visitList,
                               ReVisitListener listener) {
        if (m_visitList != null && m_visitList.size() > 0) {
            this.m_visitList.addAll(m_visitList);
        }
        layoutId = R.layout.c1_visit_item;
        mInflater = LayoutInflater.from(context);
        mcontext = context;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return m_visitList.size();
    }

    @Override
    public Object getItem(int i) {
        return m_visitList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {

        final ReVisit mVisit = m_visitList.get(i);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(layoutId, null);
            holder = new ViewHolder();
            holder.customer_name = (TextView) convertView.findViewById(R.id.i0_tv_customer_name);
            holder.tv_create_clinicname = (TextView) convertView.findViewById(R.id.tv_create_clinicname);
            holder.visit_person = (TextView) convertView.findViewById(R.id.tv_visit_person);
            holder.visit_date = (TextView) convertView.findViewById(R.id.tv_visit_date);
            holder.text2 = (TextView) convertView.findViewById(R.id.text2);
            holder.text1 = (TextView) convertView.findViewById(R.id.tv_text1);
            holder.RL_visit_result = (RelativeLayout) convertView.findViewById(R.id.rl_visit_result);
            holder.img_start = (ImageView) convertView.findViewById(R.id.img_start);
            holder.img_end = (ImageView) convertView.findViewById(R.id.img_end);
            holder.RL_layout_type = (RelativeLayout) convertView.findViewById(R.id.rl_layout_type);
            holder.img_status = (ImageView) convertView.findViewById(R.id.img_status);
            holder.img_delete = (ImageView) convertView.findViewById(R.id.img_delete);
            holder.img_paly = (ImageView) convertView.findViewById(R.id.img_paly);
            holder.RL_record_paly = (RelativeLayout) convertView.findViewById(R.id.rl_record_paly);
            holder.RL_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
            holder.img_customer = (RoundImageView) convertView.findViewById(R.id.img_customer);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String time = "";
        String doctorName = "";
        int type = 0;
        String customerName = "";
        String sex = "";
        String info = "";
        String suggest = "";

        // The clinic is looked up in the session by the visit's clinic id. If none is found, the
        // name stays empty, the clinic line is hidden and clinicid falls back to the current
        // clinic further down.
        ClinicInfo clinic = UserSession.getClinicById(mVisit.getClinic().getClinicid());
        String clinicid = "";
        String clinicName = "";
        boolean flagshipVersion = false;
        if (clinic != null) {
            clinicid = clinic.getClinicid();
            clinicName = clinic.getName();
            flagshipVersion = clinic.isFlagshipVersion();
        }
        holder.tv_create_clinicname.setText(mcontext.getString(R.string.opclinicname, clinicName));
        // The name of the creating clinic is shown only for a flagship-version clinic.
        holder.tv_create_clinicname.setVisibility(flagshipVersion ? View.VISIBLE : View.GONE);

        // 患者姓名
        customerName = mVisit.getCustomer().getName();
        holder.customer_name.setText(customerName);

        doctorName = mVisit.getVisitor().getDoctorname();
        holder.visit_person.setText(doctorName);

        Date visitDate = CommonUtils.parseDateTime(mVisit.getDate());
        time = CommonUtils.formatDateMinute(visitDate);
        holder.visit_date.setText(time);


        info = mVisit.getRecord();
        holder.text1.setText(info);
        suggest = mVisit.getRemark();
        holder.text2.setText(suggest);
        sex = mVisit.getCustomer().getSex();
        type = 0;
        // Maps sex to the avatar style code: the localized "man" string gives 1, "woman" gives 2,
        // and an empty or other value keeps 0. loadPatientAvatar receives this code together with
        // the picture.
        if (!TextUtils.isEmpty(sex)) {
            type = sex.equals(mcontext.getString(R.string.man)) ? 1 :
                    sex.equals(mcontext.getString(R.string.woman)) ? 2 : type;

        }

        ImageLoader.loadPatientAvatar(mcontext, mVisit.getCustomer().getPicture(), type,
                holder.img_customer);

        // States 5 and 2 get the done icon, 0 and 3 the pending icon, and every other state the
        // other icon.
        if (mVisit.getState() == 5 || mVisit
                .getState() == 2) {
            holder.img_status.setBackgroundResource(R.mipmap.visit_state_done);
        } else if (mVisit.getState() == 0 ||
                mVisit.getState() == 3) {
            holder.img_status.setBackgroundResource(R.mipmap.visit_state_pending);
        } else {
            holder.img_status.setBackgroundResource(R.mipmap.visit_state_other);
        }
        // The privilege checks need a clinic id, so a visit whose clinic is not in the session is
        // checked against the current clinic, together with the visiting doctor's id.
        if (TextUtils.isEmpty(clinicid)) {
            clinicid = UserSession.getCurrentClinic().getClinicid();
        }
        isEditable = ClinicPrivilegeChecks.hasPrivilege10706OrKoalaMatch(clinicid,
                mVisit.getVisitor().getDoctorid
                        ());
        //是否可删除
        isDeleteable = ClinicPrivilegeChecks.hasPrivilege10707OrKoalaMatch(clinicid,
                mVisit.getVisitor().getDoctorid
                        ());

        // With edit rights, the remark can be tapped and its hint invites adding a result, and the
        // start and end marks show only around a non-empty remark. Without edit rights, the marks
        // always show and the hint says no result was filled in. The click listener is also
        // removed so that a recycled row does not keep the handler of a previous row.
        if (isEditable) {
            if (TextUtils.isEmpty(suggest)) {
                holder.img_start.setVisibility(View.GONE);
                holder.img_end.setVisibility(View.GONE);
            } else {
                holder.img_start.setVisibility(View.VISIBLE);
                holder.img_end.setVisibility(View.VISIBLE);
            }
            holder.text2.setHint("点击添加回访结果");
            holder.text2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The demo clinic blocks the action with its own notice before the access
                    // check runs.
                    if (UserSession.isDemoClinic()) {
                        UserSession.showDemoClinicUnavailable(mcontext);
                        return;
                    }
                    String clinicId = mVisit.getClinic().getClinicid();
                    if (TextUtils.isEmpty(clinicId)) {
                        clinicId = UserSession.getCurrentClinic().getClinicid();
                    }
                    if (!AppActionUtils.checkAccess(mcontext, clinicId, "点击添加回访结果")) {
                        return;
                    }
                    // Once the access check passes, the visit and its position go to the
                    // listener's onDelete callback.
                    listener.onDelete(mVisit, i);
                }
            });
        } else {
            holder.img_start.setVisibility(View.VISIBLE);
            holder.img_end.setVisibility(View.VISIBLE);
            holder.text2.setHint("未填写回访结果");
            holder.text2.setOnClickListener(null);
            holder.text2.setClickable(false);
        }


        if (!isDeleteable) {
            holder.img_delete.setVisibility(View.GONE);
        } else {
            holder.img_delete.setVisibility(View.VISIBLE);
        }

        // A tap anywhere on the row goes to onEdit, whatever the privileges.
        holder.RL_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onEdit(mVisit, i);
            }
        });

        holder.img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Uses the same demo and access gate as the remark click, labelled here for
                // deleting a visit, and on success the visit goes to the listener's
                // onStatusChange.
                if (UserSession.isDemoClinic()) {
                    UserSession.showDemoClinicUnavailable(mcontext);
                    return;
                }
                String clinicId = mVisit.getClinic().getClinicid();
                if (TextUtils.isEmpty(clinicId)) {
                    clinicId = UserSession.getCurrentClinic().getClinicid();
                }
                if (!AppActionUtils.checkAccess(mcontext, clinicId, "删除回访")) {
                    return;
                }
                listener.onStatusChange(mVisit, i);
            }
        });

        // The recording length is cut to an int, and the player row shows only when the voice URL
        // is non-empty and this length is positive.
        int lengthTime = (int) mVisit.getRecording().getLength();

        if (TextUtils.isEmpty(mVisit.getRecording().getVoiceUrl()) || lengthTime <= 0) {
            holder.RL_record_paly.setVisibility(View.GONE);
        } else {
            holder.RL_record_paly.setVisibility(View.VISIBLE);
            // The background is set again and its AnimationDrawable stopped on every bind, so the
            // play icon starts out still.
            holder.img_paly.setBackgroundResource(R.drawable.i0_visit_record_play);
            AnimationDrawable anim = (AnimationDrawable) holder.img_paly.getBackground();
            anim.stop();
            // The play icon is stored as the container's tag, so the click handler passes that
            // exact ImageView to onImageClick.
            holder.RL_record_paly.setTag(holder.img_paly);
            holder.RL_record_paly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ImageView iva = (ImageView) view.getTag();
                    listener.onImageClick(mVisit, iva);
                }
            });
        }

        return convertView;
    }

    public List<ReVisit> getList() {
        return m_visitList;
    }

    /**
     * Replaces the contents rather than the list object, so a reference already handed out by
     * getList stays current. A null or empty argument leaves the list empty.
     */
    public void updateList(List<ReVisit> reVisit_data) {
        m_visitList.clear();
        if (reVisit_data != null && reVisit_data.size() > 0) {
            m_visitList.addAll(reVisit_data);
        }
        notifyDataSetChanged();
    }


    class ViewHolder {
        TextView customer_name;
        TextView tv_create_clinicname;
        TextView visit_person;
        TextView visit_date;
        TextView text1;
        TextView text2;
        RelativeLayout RL_visit_result;
        ImageView img_start;
        ImageView img_end;
        RelativeLayout RL_layout_type;
        ImageView img_status;
        ImageView img_delete;

        ImageView img_paly;
        RelativeLayout RL_record_paly;
        RelativeLayout RL_item;
        RoundImageView img_customer;
    }
}
