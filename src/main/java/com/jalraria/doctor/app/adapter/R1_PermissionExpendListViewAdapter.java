/*
 * Shows permission groups and their permission entries in an expandable list, each with a checked
 * or unchecked icon, and lets the user toggle them. updateList copies incoming groups into the
 * adapter's own list. Clicks on a child row or on a group's icon change the beans' checked flags
 * directly, set ischange and refresh the list. getAppPrivilege reads the same beans back and joins
 * the ids of the checked children. Two flags gate editing: isRoleCanEdit blocks only the entry
 * with id 20101, while iscanEdit blocks every toggle.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.RTBean;
import com.jalraria.doctor.app.bean.RTGroupBean;
import com.jalraria.doctor.app.dao.UserSession;

import java.util.ArrayList;
import java.util.List;

public class R1_PermissionExpendListViewAdapter extends BaseExpandableListAdapter {

    private List<RTGroupBean> m_list;
    private LayoutInflater mInflater;
    /**
     * When false, every toggle is refused with the can_not_edit toast, and names are drawn in
     * color3 instead of color1.
     */
    private boolean iscanEdit = false;
    private boolean isRoleCanEdit = false;//该职务是否可以修改权限
    private Context mcontext;
    /**
     * Public flag set to true by the first allowed toggle; nothing in this adapter resets it.
     */
    public boolean ischange = false;

    //字体颜色
    private int color1;
    private int color3;
    /**
     * Read once in the constructor, true when the current clinic's isprofessional value is 1. It
     * changes the label shown for entry 10202.
     */
    private boolean isPro = false;

    public R1_PermissionExpendListViewAdapter(Context context, boolean canEdit, boolean isRoleCanEdit){
        this.mcontext = context;
        this.isRoleCanEdit = isRoleCanEdit;
        mInflater = LayoutInflater.from(context);
        iscanEdit = canEdit;
        color1 = context.getResources().getColor(R.color.red_color1);
        color3 = context.getResources().getColor(R.color.gray_color_3);

        m_list = new ArrayList<RTGroupBean>();
        // The session must hold a current clinic when the adapter is constructed.
        if (UserSession.getCurrentClinic().getIsprofessional() == 1){
            isPro = true;
        }else{
            isPro = false;
        }
    }

    /**
     * Walks every group and every child in list order and appends each checked child's id followed
     * by a semicolon. Example: checked ids 101, 205 and 310 give "101;205;310;" with a trailing
     * separator. With nothing checked the result is an empty string.
     */
    public String getAppPrivilege(){
        StringBuffer authcodes =new StringBuffer();
        for (RTGroupBean bean : m_list) {
            List<RTBean> list = bean.getList();
            for(RTBean child : list){
                if(child.ischecked())
                    authcodes.append(child.getId()+";");
            }
        }
        return authcodes.toString();
    }
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return m_list.get(groupPosition).getList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every id is 0 and hasStableIds returns false, so rows are not tracked by id.
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder = null;
        // A row is inflated only when no recycled view is supplied; otherwise the holder stored in
        // its tag is reused. Every field below must therefore be set on each call.
        if(convertView == null){
            holder = new ChildViewHolder();

            convertView = mInflater.inflate(R.layout.r1_adapter_permission_child, parent, false);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
            holder.img_selected = (ImageView) convertView.findViewById(R.id.img_selected);
            holder.view_line = convertView.findViewById(R.id.view_line);
            holder.RL_layout = (RelativeLayout) convertView.findViewById(R.id.rl_child);

            convertView.setTag(holder);
        }else {
            holder = (ChildViewHolder)convertView.getTag();
        }

        final RTBean m_temp = (RTBean) m_list.get(groupPosition).getList().get(childPosition);
        holder.tv_name.setText(m_temp.getName());
        holder.tv_text.setText(m_temp.getText());
        // For professional clinics, entry 10202 shows a fixed label and description instead of the
        // bean's own text.
        if (isPro) {
            if (m_temp.getId() == 10202) {
                holder.tv_name.setText("查看预付款");
                holder.tv_text.setText("查看患者的预付款");
            }
        }


        if (iscanEdit) {
            holder.tv_name.setTextColor(color1);
        } else {
            holder.tv_name.setTextColor(color3);
        }

        // The divider is hidden under the last child of a group.
        if(isLastChild){
            holder.view_line.setVisibility(View.GONE);
        }else{
            holder.view_line.setVisibility(View.VISIBLE);
        }

        if(m_temp.ischecked())
            holder.img_selected.setImageResource(R.mipmap.select_new);
        else
            holder.img_selected.setImageResource(R.mipmap.not_select);

        // A new listener is attached on every bind and captures this call's bean and
        // groupPosition.
        holder.RL_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The 20101 check runs before the general edit check. So when isRoleCanEdit is
                // false, that entry gets its own toast even if editing is otherwise allowed.
                if (!isRoleCanEdit) {  //不能修改权限
                    if (20101 == m_temp.getId()) {
                        ToastUtils.showToastWithDuration(mcontext, "此职务的此权限不能修改!", Toast.LENGTH_LONG);
                        return;
                    }
                }

                if(!iscanEdit){
                    ToastUtils.showToastWithDuration(mcontext, mcontext.getString(R.string.can_not_edit),Toast.LENGTH_LONG);
                    return;
                }else{
                    ischange = true;
                }

                // The child is flipped, then the group flag is recomputed. Unchecking any child
                // unchecks the group. Checking one starts the group as checked, and the loop turns
                // it off at the first unchecked child; it stays off because the condition also
                // needs the group flag. Example: A checked, B unchecked, tap B: B becomes checked,
                // the loop sees both checked, and the group ends checked.
                boolean isch = !m_temp.ischecked();
                m_temp.setIschecked(isch);
                RTGroupBean bean = m_list.get(groupPosition);
                if(!isch){
                    bean.setChecked(false);
                }else{
                    bean.setChecked(true);
                    for (RTBean rtbean : bean.getList()) {
                        if(rtbean.ischecked() && bean.isChecked()){
                            bean.setChecked(true);
                        }else{
                            bean.setChecked(false);
                        }
                    }

                }
                // A full refresh redraws the group icon and the child icons together.
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return m_list.get(groupPosition).getList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return m_list.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return m_list.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) {
        GroupViewHolder holder = null;

        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = mInflater.inflate(R.layout.r1_adapter_permission_group, null);

            holder.group_name = (TextView) convertView.findViewById(R.id.group_name);
            holder.right_raw = (ImageView) convertView.findViewById(R.id.img_right);
            holder.img_selected = (ImageView) convertView.findViewById(R.id.img_selected);
            holder.view_top_line = convertView.findViewById(R.id.view_top_line);
            holder.view_bottom_line = convertView.findViewById(R.id.view_bottom_line);

            convertView.setTag(holder);
        }else{
            holder = (GroupViewHolder) convertView.getTag();
        }
        final RTGroupBean m_group = m_list.get(groupPosition);
        holder.group_name.setText(m_group.getGroupname());
        if(m_group.isChecked())
            holder.img_selected.setImageResource(R.mipmap.select_new);
        else
            holder.img_selected.setImageResource(R.mipmap.not_select);


        // An expanded group shows its bottom line, and so does the last group when collapsed;
        // other collapsed groups hide it.
        if(isExpanded){
            holder.right_raw.setImageResource(R.mipmap.item_expand);
            holder.view_bottom_line.setVisibility(View.VISIBLE);
        }else{
            holder.right_raw.setImageResource(R.mipmap.item_disable);
            if(groupPosition == getGroupCount()-1){
                holder.view_bottom_line.setVisibility(View.VISIBLE);
            }else {
                holder.view_bottom_line.setVisibility(View.GONE);
            }
        }

        if (iscanEdit) {
            holder.group_name.setTextColor(color1);
        } else {
            holder.group_name.setTextColor(color3);
        }

        // The listener sits on the selection icon only, not on the whole group row.
        holder.img_selected.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isRoleCanEdit) {//不能修改权限
                    // For a group, the role lock is applied when its first child has id 20101.
                    if (m_group.getList().get(0).getId() == 20101) {
                        ToastUtils.showToastWithDuration(mcontext, "此职务的此权限不能修改!", Toast.LENGTH_LONG);
                        return;
                    }
                }

                if(!iscanEdit){
                    ToastUtils.showToastWithDuration(mcontext, mcontext.getString(R.string.can_not_edit),Toast.LENGTH_LONG);
                    return;
                }else{
                    ischange = true;
                }

                // The group's new state is copied to every child, so checking a group checks all
                // its entries and unchecking clears them all.
                boolean isch = !m_group.isChecked();
                m_group.setChecked(isch);
                for (RTBean rtbean : m_group.getList()) {
                    rtbean.setIschecked(isch);
                }
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    class ChildViewHolder{
        TextView tv_name;
        TextView tv_text;
        ImageView img_selected;
        View view_line;
        RelativeLayout RL_layout;
    }

    class GroupViewHolder{
        TextView group_name;
        ImageView img_selected;
        ImageView right_raw;
        View view_bottom_line;
        View view_top_line;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }


    /**
     * Returns the adapter's own list object, so changes made through it affect what is displayed.
     */
    public List<RTGroupBean> getList(){
        return m_list;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Clears and refills the internal list instead of keeping the caller's list object, although
     * the beans themselves are the same references. A null argument leaves the view empty.
     */
    public void updateList(List<RTGroupBean> firm_list){
        m_list.clear();
        if(firm_list != null){
            m_list.addAll(firm_list);
        }
        this.notifyDataSetChanged();
    }
}
