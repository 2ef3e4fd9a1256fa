/*
 * Shows incoming friend requests from doctors as swipeable rows, each with a status button styled
 * by the request status and a delete action in the swipe menu. Taps go to the ObjectCallback given
 * to the constructor: onProgress when accepting a request whose status is -2, and onSucceeded for
 * delete, both with the doctor and the row index. updateOneView takes a doctor carrying a new
 * status, stores it in the list, restyles the button in place when that row is on screen, and
 * removes the doctor when the status is 0. It reads the list view from the host activity, so the
 * adapter's context must be a D6_DocNewFriendListActivity.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.D6_DocNewFriendListActivity;
import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.callinterface.ObjectCallback;
import com.jalraria.doctor.app.glide.GlideRequestFactory;
import com.jalraria.doctor.app.view.RoundRectImageView;
import com.jalraria.doctor.app.view.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.List;

public class D6_NewFriendListAdapter extends BaseAdapter {
	public Context m_context;
	public List<DoctorInfo> mlist;
	public LayoutInflater mInflater;

	public D6_NewFriendListAdapter(Context context, ObjectCallback listner) {
		super();
		this.m_context = context;
		mlist = new ArrayList<DoctorInfo>();
		mInflater = LayoutInflater.from(m_context);
		this.m_listner = listner;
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
		return 0;
	}

	public List<DoctorInfo> getList() {
		return mlist;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final DoctorInfo mitem = mlist.get(position);
		if (convertView == null) {
			// Item and menu layouts are inflated against the parent without attaching, then
			// wrapped together in one SwipeMenuLayout; the holder keeps references into both.
			View itemView = mInflater.inflate(R.layout.d6_new_friend_item, parent, false);
			View menuView = mInflater.inflate(R.layout.d6_new_friend_menu, parent, false);
			convertView = new SwipeMenuLayout(itemView, menuView, null, null);
			holder = new ViewHolder();
			holder.RL_delete = (RelativeLayout) menuView.findViewById(R.id.rl_delete);
			holder.tv_name = (TextView) itemView.findViewById(R.id.tv_name);
			holder.tv_content = (TextView) itemView.findViewById(R.id.tv_content);
			holder.tv_status = (TextView) itemView.findViewById(R.id.tv_status);
			holder.iv_picture = (RoundRectImageView) itemView.findViewById(R.id.iv_picture);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (mitem == null || holder == null) {
			return convertView;
		}
		final SwipeMenuLayout swipeMenu = (SwipeMenuLayout) convertView;
		GlideRequestFactory.with2(m_context.getApplicationContext()).load(mitem.getPicture()).placeholder(R.mipmap.ic_default_avatar).into(holder.iv_picture);
		holder.tv_name.setText(mitem.getDocRelationName());
		// Status 1 shows a disabled label on a transparent background; any other status shows an
		// enabled green button.
		if (mitem.getRequeststatus() == 1) {
			holder.tv_status.setText("已接受");
			holder.tv_status.setClickable(false);
			holder.tv_status.setEnabled(false);
			holder.tv_status.setTextColor(m_context.getResources().getColor(R.color.text_gray_light));
			holder.tv_status.setBackgroundResource(R.color.transparent);
		} else {
			holder.tv_status.setText("同意");
			holder.tv_status.setClickable(true);
			holder.tv_status.setEnabled(true);
			holder.tv_status.setTextColor(m_context.getResources().getColor(R.color.white));
			holder.tv_status.setBackgroundResource(R.drawable.btn_green_conner_selector);
		}
		// The status is read at tap time from the same object the list holds, so a status stored
		// later by updateOneView is seen without rebinding.
		holder.tv_status.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//同意加好友请求
				if (mitem.getRequeststatus() == -2) {
					m_listner.onProgress(mitem, position);
				}
			}
		});
		// 侧滑菜单中的删除按钮
		holder.RL_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only reports the delete and closes the menu; removing the item is left to the
				// callback.
				m_listner.onSucceeded(mitem, position);
				swipeMenu.closeMenu();
			}
		});
		return convertView;
	}

	public void updateList(List<DoctorInfo> list) {
		// Replaces the contents; the argument must not be null.
		mlist.clear();
		mlist.addAll(list);
		notifyDataSetChanged();
	}

	private final class ViewHolder {
		public View RL_list_item;
		public RelativeLayout RL_delete;
		public RoundRectImageView iv_picture;
		public TextView tv_name;
		public TextView tv_content;
		public TextView tv_status;
	}

	private ObjectCallback m_listner;

	public void updateOneView(final DoctorInfo doctor) {
		//获取被操作对象的相对位置
		int Rindex;
		//获取listview实例
		ListView listView = ((D6_DocNewFriendListActivity) m_context).listView;
		int firstPosition = listView.getFirstVisiblePosition();
		// The doctor is looked up with equals; one not in the list is ignored.
		int index = mlist.indexOf(doctor);
		if (index < 0)
			return;
		// Offset of the row among the visible children; e.g. index 7 with first visible position 5
		// gives 2, and the header count is added when fetching the child.
		Rindex = index - firstPosition;
		ViewHolder holder;
		//只更新当前可见的条目
		if (Rindex >= 0) {
			View view = listView.getChildAt(Rindex + listView.getHeaderViewsCount());
			// No child at that offset means the row is below the visible area: only the stored
			// status changes, and a status of 0 removes the doctor and redraws.
			if (view == null) {
				mlist.get(index).setRequeststatus(doctor.getRequeststatus());
				if (doctor.getRequeststatus() == 0) {
					mlist.remove(index);
					notifyDataSetChanged();
				}
				return;
			}
			//holder
			holder = (ViewHolder) view.getTag();
			//判断是否为空
			if (null == holder) {
				return;
			}
		} else if (doctor.getRequeststatus() == 0) {
			mlist.remove(index);
			notifyDataSetChanged();
			return;
		} else {
			mlist.get(index).setRequeststatus(doctor.getRequeststatus());
			return;
		}
		//修改内容保持一致
		switch (doctor.getRequeststatus()) {
			case -2:// 未回应
				mlist.get(index).setRequeststatus(-2);
				holder.tv_status.setText("同意");
				holder.tv_status.setTextColor(m_context.getResources().getColor(R.color.white));
				holder.tv_status.setBackgroundResource(R.drawable.btn_green_conner_selector);
				holder.tv_status.setClickable(true);
				holder.tv_status.setEnabled(true);
				break;
			case 0: //无效
				//删除该项
				mlist.get(index).setRequeststatus(0);
				mlist.remove(index);
				notifyDataSetChanged();
				break;
			case 1:// 同意
				mlist.get(index).setRequeststatus(1);
				holder.tv_status.setText("已接受");
				holder.tv_status.setTextColor(m_context.getResources().getColor(R.color.text_gray_light));
				holder.tv_status.setBackgroundResource(R.color.transparent);
				holder.tv_status.setClickable(false);
				holder.tv_status.setEnabled(false);
				break;
		}
	}
}
