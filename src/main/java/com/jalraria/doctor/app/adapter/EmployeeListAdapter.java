/*
 * Shows the clinic's staff as an alphabetical list with a letter header above the first row of
 * each group, plus an avatar, name, grade and stopped marker for each row. It implements
 * SectionIndexer with the first character of each item's sort letters as the section number, and
 * getView uses those methods to decide headers and divider lines. Behavior splits on a choose
 * mode. In choose mode, tapping a row returns the doctor to the calling activity and the row
 * matching doc_id is highlighted. Otherwise, tapping opens the employee detail screen and the
 * current clinic's own entry is highlighted.
 */
package com.jalraria.doctor.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.EmployeeInfoAcitivity;
import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.glide.ImageLoader;
import com.jalraria.doctor.app.view.RoundRectImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 医生列表适配器
 */
public class EmployeeListAdapter extends BaseAdapter implements SectionIndexer {
    /**
     * An Activity rather than a plain Context, because row clicks call setResult, finish and
     * startActivity on it.
     */
    private Activity mContext;
    private List<DoctorInfo> m_list = null;
    private boolean is_choose_doctor = false;
    private int mColorNormal = 0xFF333333;
    private int mColorSelected = 0xFF00C6B4;
    /**
     * Matched against getDoctorid in choose mode. An empty value highlights no row.
     */
    private String doc_id = "";

    /**
     * 医生列表适配器 .
     *
     * @param mContext Context
     */
    public EmployeeListAdapter(Activity mContext) {
        this.mContext = mContext;

        m_list = new ArrayList<DoctorInfo>();
    }

    /**
     * Returns the item's whole sort-letters string, not a single character.
     */
    public String charAt(int pos) {
        return m_list.get(pos).getSortLetters();
    }

    public void setIsFirstShowTitle(boolean is_first) {
    }

    @Override
    public int getCount() {
        return m_list.size();
    }

    @Override
    public Object getItem(int arg0) {
        return m_list.get(arg0);
    }

    public List<DoctorInfo> getList() {
        return m_list;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // A linear scan that returns the first position whose sort letters, uppercased with
        // Locale.US, start with the char whose code equals sectionIndex. For example, section 66
        // matches an entry sorted under "b" or "B". Returns -1 when nothing matches.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = m_list.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase(Locale.US).charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns -1 for an empty list or an out-of-range position.
        if (m_list.size() <= 0) {
            return -1;
        }
        if (position>=0 && position < m_list.size()) {
            // The section is the char code of the first sort letter, taken without any case
            // change.
            return m_list.get(position).getSortLetters().charAt(0);
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        // Returns null, so callers get no section array, only the char-code mapping of the two
        // methods above.
        return null;
    }

    @Override
    public View getView(int position, View view, ViewGroup arg2) {
        final  DoctorInfo m_doctor = m_list.get(position);
        ViewHolder viewHolder = null;
        final View v;
        if (view == null) {
            viewHolder = new ViewHolder();
            // Inflated without a parent, so the layout_ attributes on the item layout's root are
            // not applied.
            v = LayoutInflater.from(mContext).inflate(
                    R.layout.employee_list_item, null);
            viewHolder.tv_title = (TextView) v.findViewById(R.id.tv_title);
            viewHolder.tv_name = (TextView) v
                    .findViewById(R.id.tv_name);
            viewHolder.tv_grade = (TextView) v
                    .findViewById(R.id.tv_grade);
            viewHolder.tv_stopped = (TextView) v
                    .findViewById(R.id.tv_stopped);
            viewHolder.iv_picture = (RoundRectImageView) v
                    .findViewById(R.id.iv_picture);
            viewHolder.bottom_line=v.findViewById(R.id.bottom_line);
            viewHolder.mid_line=v.findViewById(R.id.mid_line);
            viewHolder.title_line=v.findViewById(R.id.title_line);
            viewHolder.RL_list_item=(RelativeLayout)v.findViewById(R.id.rl_list_item);
            viewHolder.my_nurse_layout=(LinearLayout)v.findViewById(R.id.ll_my_nurse_layout);
            viewHolder.bottom_view=v.findViewById(R.id.bottom_view);
            v.setTag(viewHolder);
        } else {
            v = view;
            viewHolder = (ViewHolder) v.getTag();
        }
        // A row shows the header when it is the first row of the list or the first row of its
        // section. For sort letters "A", "A", "B", headers appear at positions 0 and 2.
        final int section = getSectionForPosition(position);
        if (position == 0 || position == getPositionForSection(section)) {
            viewHolder.tv_title.setVisibility(View.VISIBLE);
            viewHolder.tv_title.setText(m_doctor.getSortLetters());
            viewHolder.title_line.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_title.setVisibility(View.GONE);
            viewHolder.title_line.setVisibility(View.GONE);
        }
        // The last row gets the bottom line and the bottom spacer. A row followed by one of the
        // same section gets the middle line, and a row that ends its section gets only the bottom
        // line. Position + 1 is in range in the second test because the last row is handled first.
        if (position == m_list.size() - 1) {
            viewHolder.mid_line.setVisibility(View.GONE);
            viewHolder.bottom_line.setVisibility(View.VISIBLE);
            viewHolder.bottom_view.setVisibility(View.VISIBLE);
        } else if (getSectionForPosition(position) == getSectionForPosition(position + 1)) {
            viewHolder.mid_line.setVisibility(View.VISIBLE);
            viewHolder.bottom_line.setVisibility(View.GONE);
            viewHolder.bottom_view.setVisibility(View.GONE);
        } else {
            viewHolder.mid_line.setVisibility(View.GONE);
            viewHolder.bottom_line.setVisibility(View.VISIBLE);
            viewHolder.bottom_view.setVisibility(View.GONE);
        }


        int def=   R.mipmap.ic_default_avatar;
        // Rows whose duty text contains the nurse marker get the nurse default avatar as
        // placeholder. The same test sets isshownurse on click.
        if(m_doctor.getDocduty().contains("护士")){
            def=  R.mipmap.avatar_nurse_default;
        }
        ImageLoader.loadPlaceholder(mContext, m_doctor.getPicture(), def, viewHolder.iv_picture);
        // A stopped value of 1 shows the stopped label, and any other value hides it.
        if (m_doctor.getStopped() == 1) {
            viewHolder.tv_stopped.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_stopped.setVisibility(View.GONE);
        }
        viewHolder.tv_name.setText(m_doctor.getDoctorname());
        viewHolder.tv_grade.setText(m_doctor.getDocgrade());

        // In choose mode the highlight follows the doc_id set through setDocId. Otherwise it
        // follows the current clinic's koalaid from UserSession, so a current clinic must exist
        // while rows are bound.
        if(is_choose_doctor){
            if (!TextUtils.isEmpty(doc_id) && doc_id.equals(m_doctor.getDoctorid())) {
                viewHolder.tv_name.setTextColor(mColorSelected);
            } else {
                viewHolder.tv_name.setTextColor(mColorNormal);
            }
        }else {//我的医生
            if(m_doctor.getDoctorid().equals(UserSession.getCurrentClinic().getKoalaid() )){
                viewHolder.tv_name.setTextColor(mColorSelected);
            }else {
                viewHolder.tv_name.setTextColor(mColorNormal);
            }
        }
        viewHolder.RL_list_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_choose_doctor) {
                    // The result extras carry the whole doctor plus its id and name. The activity
                    // finishes with RESULT_OK, so the caller receives them in onActivityResult.
                    Intent intent = new Intent();
                    intent.putExtra("doctor", m_doctor);
                    intent.putExtra("doctorId", m_doctor.getDoctorid());
                    intent.putExtra("doctorName", m_doctor.getDoctorname());
                    mContext.setResult(mContext.RESULT_OK, intent);
                    mContext.finish();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(mContext, EmployeeInfoAcitivity.class);
                    // read_bill false is only put for stopped employees. For everyone else the
                    // extra is absent.
                    if (m_doctor.getStopped() == 1) {
                        intent.putExtra("read_bill", false);
                    }
                    if(m_doctor.getDocduty().contains("护士")){
                        intent.putExtra("isshownurse", true);
                    }
                    intent.putExtra("doctor_info", m_doctor);
                    mContext.startActivity(intent);
                }
            }
        });
        // Sender ids are checked before receiver ids, so an entry containing the koalaid in both
        // shows the first label. The match is a substring test, not equality, and the label view
        // is looked up on each bind instead of through the holder.
        if(m_doctor.getSenderid().contains(UserSession.getCurrentClinic().getKoalaid())){
            viewHolder.my_nurse_layout.setVisibility(View.VISIBLE);
            TextView  my_nurse_Tv=(TextView)v.findViewById(R.id.tv_my_nurse_tv);
            my_nurse_Tv.setText("我的护士");
        }else if(m_doctor.getReciverid().contains(UserSession.getCurrentClinic().getKoalaid())){
            viewHolder.my_nurse_layout.setVisibility(View.VISIBLE);
            TextView  my_nurse_Tv=(TextView)v.findViewById(R.id.tv_my_nurse_tv);
            my_nurse_Tv.setText("我的医生");
        }else{
            viewHolder.my_nurse_layout.setVisibility(View.GONE);
        }

        return v;
    }
    final static class ViewHolder {
        TextView tv_title;
        TextView tv_name;
        TextView tv_grade;
        TextView tv_stopped;
        RoundRectImageView iv_picture;
        View bottom_line,mid_line,title_line;
        LinearLayout my_nurse_layout;
        RelativeLayout RL_list_item;
        View bottom_view;
    }

    /**
     * Does not call notifyDataSetChanged, so rows bound earlier keep their mode until the next
     * redraw, such as the one in setDocId.
     */
    public void setChooseDoctor(boolean is_choose_doctor) {
        this.is_choose_doctor = is_choose_doctor;
    }

    public void setDocId(String doc_id) {
        this.doc_id = doc_id;
        this.notifyDataSetChanged();
    }

    /**
     * 刷新列表.
     * @param list List<DoctorInfo>
     */
    public void updateListView(List<DoctorInfo> list) {
        // Copies the given items into the adapter's own list. The argument must not be null,
        // because addAll is called on it directly.
        m_list.clear();
        m_list.addAll(list);
        this.notifyDataSetChanged();
    }
}
