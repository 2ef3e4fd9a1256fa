/*
 * Shows today's work categories as rows with an icon, a tag name and a count; tapping a row opens
 * the customer list for that category. The icon's drawable set depends on the clinic's
 * professional flag, read once in the constructor, and its level comes from each item's flag.
 * updateList replaces the adapter's own list, which starts empty.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.B2_TodayWorkCustomerListActivity;
import com.jalraria.doctor.app.bean.TodayWorkBean;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class B2_TodayWorkListAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private List<TodayWorkBean> mlist;
	private Context mContext;
	/**
	 * 1 selects the post_people drawable; any other value selects electron_people.
	 */
	private int isprofessional = 0;
	
		public B2_TodayWorkListAdapter(Context context){
			mContext = context;
			isprofessional= UserSession.getCurrentClinic().getIsprofessional();
			mlist = new ArrayList<>();
			mInflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return mlist.size();
		}

		@Override
		public Object getItem(int position) {
			return mlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final TodayWorkBean item = mlist.get(position);
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.layout_item_b2_todayworklist,parent, false);
				holder = new ViewHolder();
				holder.LL_layout = (LinearLayout) convertView.findViewById(R.id.LL_layout);
				holder.img_picture = (ImageView) convertView.findViewById(R.id.img_picture);
				holder.tv_tagname = (TextView) convertView.findViewById(R.id.tv_tagname);
				holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// The resource is set before the level so the item's flag applies to the drawable just
			// chosen.
			if(isprofessional == 1)
				holder.img_picture.setImageResource(R.drawable.post_people);
			else
				holder.img_picture.setImageResource(R.drawable.electron_people);
			holder.img_picture.setImageLevel(item.getFlag());
			holder.tv_tagname.setText(item.getTagname());
			// The count is placed into the str_tagcount format string.
			holder.tv_count.setText(mContext.getResources().getString(R.string.str_tagcount,item.getCount()));
			// Every bind sets a new listener, so a recycled row taps through to its current item,
			// not a previous one.
			holder.LL_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taps that CommonUtils.isRapidRepeatTwoHundredMs reports as a rapid repeat
					// are dropped, so a double tap does not start two screens.
					if(CommonUtils.isRapidRepeatTwoHundredMs())
						return;
					Intent intent = new Intent();
					// The flag and tag name go to the customer list screen as the "flag" and
					// "title" extras.
					intent.putExtra("flag", item.getFlag());
					intent.putExtra("title", item.getTagname());
					intent.setClass(mContext, B2_TodayWorkCustomerListActivity.class);
            		mContext.startActivity(intent);
				}
			});
		
			return convertView;
		}
		
		static class ViewHolder {
			LinearLayout LL_layout;
			ImageView img_picture;
			TextView tv_tagname;
			TextView tv_count;
		}
		
		/**
		 * A null list clears all rows.
		 */
		public void updateList(List<TodayWorkBean> list) {
			mlist.clear();
			if(list != null)
				mlist.addAll(list);
			notifyDataSetChanged();
		}

}
