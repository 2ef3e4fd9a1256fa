/*
 * Lists contacts found by a search and hands the tapped one back to the hosting activity as its
 * result. Rows use the contact item layout, with divider lines chosen from the row's position in
 * the list. A tap puts the Contact under "key_1", sets RESULT_OK and finishes the activity, so
 * that activity has to be started for a result.
 */
package com.jalraria.doctor.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.Contact;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络中的联系人搜索列表 的adapter
 */
public class ContactSearchListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<Contact> listData;
    /**
     * Kept as an Activity, not a plain Context, because the click handler calls setResult and
     * finish on it.
     */
    private Activity mContext;

    public ContactSearchListAdapter(Activity context, List<Contact> data) {
        // Copies the caller's list; null or empty input gives an empty list, and updateData later
        // replaces the contents in place.
        if (null != data && !data.isEmpty()) {
            listData = new ArrayList<Contact>(data.size());
            listData.addAll(data);
        } else {
            listData = new ArrayList<Contact>();
        }
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    public ArrayList<Contact> getDatas() {
        return listData;
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // New rows are inflated with their views cached in a Holder tag; recycled rows reuse that
        // holder.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_group_contact, parent, false);
            holder = new Holder();
            holder.ivAvatar = (ImageView)convertView.findViewById(R.id.ivImg_contactIcon);
            holder.tvName = (TextView)convertView.findViewById(R.id.tvName);
            holder.tvPhone = (TextView)convertView.findViewById(R.id.tvPhone);
            // 分隔线
            holder.top_line = convertView.findViewById(R.id.top_line);
            holder.mid_line = convertView.findViewById(R.id.mid_line);
            holder.bottom_line = convertView.findViewById(R.id.bottom_line);
            holder.RL_layout = (RelativeLayout) convertView.findViewById(R.id.RL_layout);
            convertView.setTag(holder);
        } else {
            holder = (Holder)convertView.getTag();
        }

        // Final so the click listener set below captures the contact of this bind; each bind sets
        // a fresh listener over the one left on a recycled row, so a tap returns the contact now
        // shown.
        final Contact contact = listData.get(position);
        
        if (!TextUtils.isEmpty(contact.getAvatar())) {
            holder.ivAvatar.setImageURI(Uri.parse(contact.getAvatar()));
        } else {
            holder.ivAvatar.setImageResource(R.drawable.contact_icon_male);
        }
        holder.tvName.setText(contact.getName());
        holder.tvPhone.setText(contact.getPhone());
        
        //获取总数
        int count = listData.size();
        
        // With three contacts, position 0 shows top and bottom lines, 1 only the middle line, 2
        // only the bottom line; a single contact takes this first branch, since position 0 is
        // checked before the last position.
        if (position == 0) {

            //如果是本组第一个
        	holder.top_line.setVisibility(View.VISIBLE);
        	holder.mid_line.setVisibility(View.GONE);
        	holder.bottom_line.setVisibility(View.VISIBLE);
        	
        }else if (position == count - 1) {
        	
        	holder.top_line.setVisibility(View.GONE);
        	holder.mid_line.setVisibility(View.GONE);
        	holder.bottom_line.setVisibility(View.VISIBLE);

        }else {
            // 中间线
        	holder.top_line.setVisibility(View.GONE);
        	holder.mid_line.setVisibility(View.VISIBLE);
        	holder.bottom_line.setVisibility(View.GONE);
        }
        
        // 设置条目点击事件
        holder.RL_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					
					// Taps that CommonUtils reports as a rapid repeat are ignored, so the result
					// is not set and finish is not called a second time.
					if(CommonUtils.isRapidRepeatTwoHundredMs()){return;}
					Intent intent = new Intent();
					intent.putExtra("key_1", contact);
					mContext.setResult(Activity.RESULT_OK, intent);
					mContext.finish();
					
			}
		});

        return convertView;
    }

    /** 刷新列表 */
    public void updateData(List<Contact> data) {
        // Clears first, so null or an empty list leaves the list empty before the refresh.
        listData.clear();
        if (null != data && !data.isEmpty()) {
            listData.addAll(data);
        }
        notifyDataSetChanged();
    }

    private static class Holder {
    	
    	RelativeLayout RL_layout;
    	//联系人分割线
    	View top_line;
    	View mid_line;
		View bottom_line;
        ImageView ivAvatar;
        TextView tvName;
        TextView tvPhone;
    }
}
