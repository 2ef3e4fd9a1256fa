/*
 * FrameLayout that inflates one of several item layouts into itself, chosen by a numeric view
 * type, for use as a list row. Types 2 and 3 inflate a shared header/footer layout and move the
 * supplied header or footer view into its container. Other types use a built-in layout unless the
 * subclass's getItemLayoutId() returns a non-zero id, which replaces it. All setup runs once from
 * the constructor.
 */
package com.jalraria.doctor.app.callinterface;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.R;

/**
 * 适配器布局视图
 */
public abstract class ItemLayoutView extends FrameLayout {

	private View header;
	private View footer;
	private int viewType = -1;

	private Context context;
	private LayoutInflater inflater;


	public ItemLayoutView(@NonNull  Context context, int viewType, View header, View footer) {
		super(context, null);
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.header = header;
		this.footer = footer;
		setViewType(viewType);
	}

	/**
	 * Maps a view type to a layout id, giving -1 for unmapped types such as 5 or 14 when the
	 * subclass override is 0. For example, types 9 and 10 both give item_layout_type9, while type
	 * 2 returns the header/footer layout without consulting the override.
	 */
	private int getItemLayoutId(int viewType) {
		int layoutId = -1;
		switch (viewType) {
			case 1:
				layoutId = R.layout.item_layout_type1;
				break;
			case 2:
			case 3:
				/**
				 * 页眉和页脚布局
				 */
				layoutId = R.layout.layout_item_header_footer;
				break;
			case 4:
				layoutId = R.layout.item_layout_type4;
				break;
			case 6:
				layoutId = R.layout.item_home_price_list;
				break;
			case 7:
				layoutId = R.layout.item_layout_type7;
				break;
			case 8:
				layoutId = R.layout.item_layout_type8;
				break;
			case 9:
			case 10:
				layoutId = R.layout.item_layout_type9;
				break;
			case 11:
				layoutId = R.layout.item_layout_type11;
				break;
			case 12:
				layoutId = R.layout.item_layout_type12;
				break;
			case 13:
				layoutId = R.layout.item_layout_type13;
				break;
			case 15:
				layoutId = R.layout.item_layout_type15;
				break;
			case 16:
			case 17:
				layoutId = R.layout.item_layout_type16;
				break;
			case 18:
				layoutId = R.layout.item_layout_type18;
				break;
			case 19:
				layoutId = R.layout.item_layout_type19;
				break;
			case 20:
				layoutId = R.layout.item_layout_type20;
				break;
		}
		// Header and footer rows return early, so a subclass override can never replace their
		// layout.
		if (layoutId == R.layout.layout_item_header_footer)
			return layoutId;
		int itemLayoutId = getItemLayoutId();
		if (itemLayoutId != 0) {
			layoutId = itemLayoutId;
		}
		return layoutId;
	}

	private void setViewType(int viewType) {
		this.viewType = viewType;
		int itemLayoutId = getItemLayoutId(viewType);
		// A -1 id skips inflation, leaving the view empty but still given layout params below.
		if (itemLayoutId != -1) {
			inflater.inflate(itemLayoutId, this, true);
			if (viewType == 2 || viewType == 3) {
				LinearLayout layVisitHeaderFooter = (LinearLayout) findViewById(R.id.cl_visit_item_header_footer_patient);
				if (layVisitHeaderFooter != null) {
					// The container is cleared before adding, so only the supplied header or
					// footer remains in it.
					layVisitHeaderFooter.removeAllViews();
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					// Width is set to the screen width rather than left as match-parent.
					layoutParams.width = CommonUtils.getScreenWidth(context);

					
					if (header != null && viewType == 2){
						// A view can have only one parent, so the header is detached first; this
						// clears every child of its old parent, not just the header.
						ViewGroup viewGroupHeader = (ViewGroup) header.getParent();
						if (viewGroupHeader != null) {
							viewGroupHeader.removeAllViews();
						}
						header.setLayoutParams(layoutParams);
						layVisitHeaderFooter.addView(header, 0);
					} else if (footer != null && viewType == 3) {
						ViewGroup viewGroupFooter = (ViewGroup) footer.getParent();
						if (viewGroupFooter != null) {
							viewGroupFooter.removeAllViews();
						}
						footer.setLayoutParams(layoutParams);
						layVisitHeaderFooter.addView(footer);
					}
				}
			}
		}
		setLayoutParams(getItemLayoutParams());
	}

	public View getFooter() {
		return footer;
	}

	public View getHeader() {
		return header;
	}

	public LayoutParams getItemLayoutParams() {
		return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
	}

	public int getLayoutViewType() {
		return viewType;
	}

	/**
	 * 抽象方法，子类必须实现它。
	 *
	 * @return
	 */
	public abstract int getItemLayoutId();

}
