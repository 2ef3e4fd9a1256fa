/*
 * Shows contacts grouped under titled headers in an expandable list and tracks which contacts the
 * user has ticked. The adapter keeps its own copy of the group list, which updateData replaces. It
 * also keeps a separate selection list that addSelectedContact toggles and setSelectedContact
 * replaces, and all three call notifyDataSetChanged. getChildView then redraws each row's check
 * box by matching identities against the selection, and picks top, middle or bottom divider lines
 * from the row's place in its group.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.Contact;
import com.jalraria.doctor.app.bean.ContactGroup;

import java.util.ArrayList;

/** 
 * 分组联系人列表Adapter</br>
 */
public class ContactGroupListAdapter extends BaseExpandableListAdapter {

    private LayoutInflater mInflater;
    /**
     * Own copy of the groups; getDatas hands out this same list, so changes made through it show
     * on the next redraw.
     */
    private ArrayList<ContactGroup> listData;
    /**
     * Selected contacts, matched to rows by getIdentity rather than by object, so a different
     * Contact instance with the same identity still counts as selected.
     */
    private ArrayList<Contact> listSelectedContacts = new ArrayList<Contact>(10);

    public ContactGroupListAdapter(Context context, ArrayList<ContactGroup> data) {
        // Copies the caller's list so later changes to it do not reach the adapter; null or empty
        // input leaves an empty list.
        if (null != data && !data.isEmpty()) {
            listData = new ArrayList<ContactGroup>(data.size());
            listData.addAll(data);
        } else {
            listData = new ArrayList<ContactGroup>();
        }
        mInflater = LayoutInflater.from(context);
    }

    /** 添加或取消选择联系人 */
    public void addSelectedContact(Contact contact) {
        // Toggles by identity: a contact already present is removed, otherwise it is appended, so
        // calling twice with the same contact leaves the selection as it was.
        if (!listSelectedContacts.isEmpty()) {
            boolean isAdd = true;
            for (Contact c : listSelectedContacts) {
                if (c.getIdentity().equals(contact.getIdentity())) {
                    // 联系人已在列表中，取消选择
                    isAdd = false;
                    listSelectedContacts.remove(c);
                    // Leaving the loop right after remove stops the for-each iterator from running
                    // on over the changed list, which would throw ConcurrentModificationException.
                    break;
                }
            }
            if (isAdd) {
                listSelectedContacts.add(contact);
            }
        } else {
            listSelectedContacts.add(contact);
        }
        // 刷新界面
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return listData.get(groupPosition).getContacts().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are child positions only, so they repeat across groups; hasStableIds returns false
        // to match.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {

        ChildHolder holder = null;
        // Rows are recycled: a new row is inflated and its views cached in a ChildHolder tag,
        // while a reused row takes the cached holder back.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_group_contact, parent, false);
            holder = new ChildHolder();
            holder.ivAvatar = (ImageView)convertView.findViewById(R.id.ivImg_contactIcon);
            holder.tvName = (TextView)convertView.findViewById(R.id.tvName);
            holder.tvPhone = (TextView)convertView.findViewById(R.id.tvPhone);
            holder.cbCheck = (CheckBox)convertView.findViewById(R.id.cb_checkPatient);
            // linearLayout分割线
            holder.top_line = convertView.findViewById(R.id.top_line);
            holder.mid_line = convertView.findViewById(R.id.mid_line);
            holder.bottom_line = convertView.findViewById(R.id.bottom_line);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder)convertView.getTag();
        }

        Contact c = (Contact) listData.get(groupPosition).getContacts().get(childPosition);
        // A null or empty avatar string falls back to the default icon, so a recycled row never
        // keeps the previous contact's picture.
        if (!TextUtils.isEmpty(c.getAvatar())) {
            holder.ivAvatar.setImageURI(Uri.parse(c.getAvatar()));
        } else {
            holder.ivAvatar.setImageResource(R.drawable.contact_icon_male);
        }
        holder.tvName.setText(c.getName());
        holder.tvPhone.setText(c.getPhone());
        // Check state is recomputed on every bind from the selection list, since a recycled row's
        // check box still holds the state of whichever contact it showed before.
        boolean checked = false;
        for (Contact s : listSelectedContacts) {
            if (s.getIdentity() != null && s.getIdentity().equals(c.getIdentity())) {
                checked = true;
                break;
            }
        }
        holder.cbCheck.setChecked(checked);
        
        // 获取总数
        int count = listData.get(groupPosition).getContacts().size();
        // 获取子选项，添加分割线   
        
        if(count == 1){
        	
        	// A group of one gets the same top and bottom lines as the first row of a larger
        	// group.
        	holder.top_line.setVisibility(View.VISIBLE);
        	holder.mid_line.setVisibility(View.GONE);
        	holder.bottom_line.setVisibility(View.VISIBLE);
        	
        } else if (childPosition == 0) {
        	
            //如果是本组第一个
        	holder.top_line.setVisibility(View.VISIBLE);
        	holder.mid_line.setVisibility(View.GONE);
        	holder.bottom_line.setVisibility(View.VISIBLE);
        	
        }else if (childPosition == count - 1) {
        	
        	holder.top_line.setVisibility(View.GONE);
        	holder.mid_line.setVisibility(View.GONE);
        	holder.bottom_line.setVisibility(View.VISIBLE);
        	
        }else {
        	
            //中间线
        	holder.top_line.setVisibility(View.GONE);
        	// Example with three children: position 0 shows top and bottom lines, position 1 only
        	// the middle line, position 2 only the bottom line.
        	holder.mid_line.setVisibility(View.VISIBLE);
        	holder.bottom_line.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return listData.get(groupPosition).getContacts().size();
    }

    public ArrayList<ContactGroup> getDatas() {
        return listData;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return listData.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return listData.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {

        // Positions outside the group list yield null instead of a header view.
        if (groupPosition < 0 || groupPosition >= listData.size()) return null;
        GroupHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_group_sort_title, parent, false);
            holder = new GroupHolder();
            holder.tvTitle = (TextView)convertView.findViewById(R.id.tvTitle);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder)convertView.getTag();
        }

        ContactGroup group = listData.get(groupPosition);
        holder.tvTitle.setText(group.getTitle());

        return convertView;
    }

    /**
     * Returns the live selection list, not a copy; edits to it change which rows draw as checked
     * on the next refresh.
     */
    public ArrayList<Contact> getSelectedContacts() {
        return listSelectedContacts;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void setSelectedContact(Contact contact) {
        // Replaces any current selection with this one contact, giving single-choice behaviour,
        // unlike the toggle in addSelectedContact.
        listSelectedContacts.clear();
        listSelectedContacts.add(contact);
        notifyDataSetChanged();
    }

    /** 刷新列表 */
    public void updateData(ArrayList<ContactGroup> data) {
        // Clears the adapter's own list before copying, so passing null or an empty list leaves no
        // groups.
        listData.clear();
        if (null != data && !data.isEmpty()) {
            listData.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Views of a child row cached on the row's tag, so getChildView looks them up only once per
     * inflated row.
     */
    private static class ChildHolder {
    	View top_line;
    	View mid_line;
		View bottom_line;
        ImageView ivAvatar;
        TextView tvName;
        TextView tvPhone;
        CheckBox cbCheck;
    }

    private static class GroupHolder {
        TextView tvTitle;
    }
}
