/*
 * Shows a customer's relatives as swipeable rows, each a SwipeMenuLayout built from a content
 * layout and a left-side menu layout. getView reuses rows through a ViewHolder kept as the row's
 * tag. It writes the current position into the edit and delete menu layouts, so their click
 * handlers read the index when clicked. Clicks go to the PairCallback with code 0 for edit, or
 * with the row view and code 1 for delete. The adapter keeps the list reference passed to its
 * constructor, and updatList refills that same list in place.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.RelativeRelationShipBean;
import com.jalraria.doctor.app.callinterface.PairCallback;
import com.jalraria.doctor.app.glide.ImageLoader;
import com.jalraria.doctor.app.view.SwipeMenuLayout;

import java.util.ArrayList;

public class C2_CustomerRelationAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * The caller's list object, not a copy, so updatList changes what the caller holds too.
	 */
	private ArrayList<RelativeRelationShipBean> data;
	private Context mContext;
	/**
	 * Receives (row index, row view or null, action code) from the two menu buttons.
	 */
	private PairCallback mListener;
	/**
	 * Handed to every row's SwipeMenuLayout on each bind, including recycled rows.
	 */
	private SwipeMenuLayout.MenuLayoutListener menuLayoutListener;

	public C2_CustomerRelationAdapter(Context context, PairCallback listener, SwipeMenuLayout.MenuLayoutListener menuLayoutListener, ArrayList<RelativeRelationShipBean> data) {
		this.inflater = LayoutInflater.from(context);
		this.mContext = context;
		mListener = listener;
		this.menuLayoutListener = menuLayoutListener;
		this.data = data;
	}

	@Override
	public int getCount() {
		return this.data.size();
	}

	@Override
	public Object getItem(int arg0) {
		return this.data.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The row id is just its position.
		return arg0;
	}

	@Override
	public View getView(int position, View concent, ViewGroup parent) {
		final ViewHolder holder;
		final SwipeMenuLayout m_view;
		if (concent == null) {
			holder = new ViewHolder();

			// The content and left menu are inflated with the parent for layout params but not
			// attached, because the SwipeMenuLayout takes them as its own children.
			View contentView = inflater.inflate(R.layout.edite_menu_content, parent, false);// 自定义的，从Xml中获取View作为内容布局
			View leftView = inflater.inflate(R.layout.edite_menu_left, parent, false);
			m_view = new SwipeMenuLayout(contentView, leftView, null, null);
			// Lookups go through the swipe layout, which finds views inside both the content and
			// the menu children.
			holder.relation_editLayout = m_view.findViewById(R.id.relation_edit_layout);
			holder.relation_deletLayout = m_view.findViewById(R.id.relation_delet_layout);
			holder.userAvater = m_view.findViewById(R.id.head_image);
			holder.userName = m_view.findViewById(R.id.customer_name);
			holder.sexAvater = m_view.findViewById(R.id.sex_image);
			holder.vipText = m_view.findViewById(R.id.vip_text);
			holder.vipNumber = m_view.findViewById(R.id.vip_number);
			holder.relationType = m_view.findViewById(R.id.relation_name);

			m_view.setTag(holder);
		} else {
			// A recycled view is always a SwipeMenuLayout here, because this adapter creates only
			// that type of row.
			m_view = (SwipeMenuLayout)concent;
			holder = (ViewHolder)m_view.getTag();
		}
		// Positions are re-stamped on every bind because a recycled row now shows a different
		// item. The click handlers read this tag rather than a captured position.
		holder.relation_deletLayout.setTag(position);
		holder.relation_editLayout.setTag(position);
		m_view.setMenuLayoutListener(menuLayoutListener);
		RelativeRelationShipBean bean = this.data.get(position);
		// With a null bean nothing below runs, so a recycled row keeps whatever the previous item
		// put there.
		if (bean != null) {
			holder.userName.setText(bean.getName());
			holder.relationType.setText(bean.getPrelationtype());
			// TextUtils.isEmpty treats null as empty. Both VIP views are hidden only when both
			// values are empty. If either is present, both are shown, e.g. vip "Gold" and card
			// "88" display "Gold:" and "88".
			if (TextUtils.isEmpty(bean.getVip()) && TextUtils.isEmpty(bean.getVipcardid())) {
				holder.vipText.setVisibility(View.GONE);
				holder.vipNumber.setVisibility(View.GONE);
			} else {
				holder.vipText.setVisibility(View.VISIBLE);
				holder.vipNumber.setVisibility(View.VISIBLE);
				holder.vipText.setText(bean.getVip()+":");
				holder.vipNumber.setText(bean.getVipcardid());
			}
			// The first literal gives 1 and the male icon, the second gives 0 and the female icon,
			// and any other value, including null, gives -1 and hides the icon. The number goes to
			// loadPatientAvatar with the picture.
			int height = 0;
			final String sex = bean.getSex();
			if("男".equals(sex)) {
				height = 1;
				holder.sexAvater.setVisibility(View.VISIBLE);
				holder.sexAvater.setImageResource(R.drawable.male);
			} else if("女".equals(sex)) {
				height = 0;
				holder.sexAvater.setVisibility(View.VISIBLE);
				holder.sexAvater.setImageResource(R.drawable.female);
			} else {
				holder.sexAvater.setVisibility(View.GONE);
				height = -1;
			}

			ImageLoader.loadPatientAvatar(mContext, bean.getPicture(), height, holder.userAvater);

			// Listeners are rebuilt on each bind, so the captured m_view is always the row being
			// bound. Edit reports code 0 with no view, then closes the menu.
			holder.relation_editLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					int index = (int)arg0.getTag();
					mListener.onResult(index, null, 0);
					m_view.closeMenu();
				}
			});
			// Delete reports code 1 with the row view and leaves the menu open, so the callback
			// decides what happens to the row.
			holder.relation_deletLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					int index = (int)arg0.getTag();
					mListener.onResult(index, m_view, 1);

				}
			});
		}

		return m_view;
	}

	class ViewHolder {
		private LinearLayout relation_editLayout;
		private LinearLayout relation_deletLayout;
		private ImageView userAvater;
		private TextView vipText;
		private TextView vipNumber;
		private TextView userName;
		private ImageView sexAvater;
		private TextView relationType;
	}

	@Override
	public boolean isEmpty() {
		// A null or empty list both count as empty, even though getCount would throw on null.
		if (data == null || data.size() <= 0) {
			return true;
		}
		return false;
	}

	/**
	 * A null argument throws in addAll after data has already been cleared.
	 */
	public void updatList(ArrayList<RelativeRelationShipBean> list) {
		data.clear();
		data.addAll(list);
		notifyDataSetChanged();
	}
}
