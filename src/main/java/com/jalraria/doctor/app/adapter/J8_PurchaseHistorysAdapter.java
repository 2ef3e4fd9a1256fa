/*
 * Builds purchase-history rows inside a SwipeMenuLayout, with the row content in front and a
 * delete menu behind it. Each row shows a thumbnail, title, type label, study status and purchase
 * time. The type label comes from getCourseTypeContent: 0 means a single or offline course and 2
 * means a serial course. Tapping delete closes the swipe menu and passes the record to the shared
 * history listener. The row position is taken from the swipe item through TaggedClickListener.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.Course;
import com.jalraria.doctor.app.bean.CoursePurchased;
import com.jalraria.doctor.app.callinterface.TaggedClickListener;
import com.jalraria.doctor.app.glide.GlideRequestFactory;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.view.SwipeMenuLayout;

import java.util.List;

public class J8_PurchaseHistorysAdapter extends BaseListAdapter2<CoursePurchased, J8_PurchaseHistorysAdapter.ViewHolder> {

    private int widht;
    private int height;
    private String text_serial;
    private String text_single;

    /**
     * Reuses the menu listener type of J8_StudyHistorysAdapter, so one handler can serve both
     * history lists.
     */
    private J8_StudyHistorysAdapter.OnMenusListener listener;

    public J8_PurchaseHistorysAdapter(Context context, List<CoursePurchased> data, J8_StudyHistorysAdapter.OnMenusListener listener) {
        super(context, data);
        this.listener=listener;
        text_serial=  "系列课";
        text_single= "单节课";
        widht = (int) context.getResources().getDimension(R.dimen.common_btn_w_86dp);
        height = (int) context.getResources().getDimension(R.dimen.common_btn_h_60dp);
    }

    @Override
    protected void onBindData(ViewHolder holder, CoursePurchased data, int position) {
        // The picture URL is sized to the thumbnail dimensions. Glide gets the application context
        // rather than the adapter's context.
        String imgUrl = CommonUtils.appendWadoParams(data.getPicture(),widht, height);
        GlideRequestFactory.with2(context.getApplicationContext()).load(imgUrl) .centerCrop()
                .placeholder(R.drawable.new_default_course).into(holder.iv_picture);
        holder.tv_title.setText(data.getName());
        holder.tv_type.setText(getCourseTypeContent(data.getClasstype(),data.isOfflineCourse()));
        String text;
        // Serial courses (classtype 2) only clear the study text; colour and visibility stay as
        // the previous binding left them.
        if (data.getClasstype() == 2) {
            holder.tv_is_study.setText("");
		}else {
			int isstudy = data.getIsstudy();
			// isstudy 0 shows "未学习"; any other value shows "已学习". The text is hidden for offline
			// courses.
			if (isstudy == 0) {
				holder.tv_is_study.setTextColor(ContextCompat.getColor(context, R.color.text_money_other));
				text = "未学习";
			}else {
				holder.tv_is_study.setTextColor(ContextCompat.getColor(context, R.color.text_color_1bc4b6));
				text = "已学习";
			}
			holder.tv_is_study.setText(text);
			holder.tv_is_study.setVisibility(data.isOfflineCourse()?View.GONE:View.VISIBLE);
		}
        holder.tv_purchase_date.setText(data.getUseTime());
    }

    @Override
    protected ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    	View contentView = inflate(R.layout.item_j8_study_historys, parent, false);
        View menuView = inflate(R.layout.item_j8_study_historys_menu, parent, false);
        // Wraps the row content and the delete menu in one swipeable item; this item is what the
        // holder and the delete listener are bound to.
        SwipeMenuLayout swipeItem = new SwipeMenuLayout(contentView, menuView, null, null);
        ViewHolder vh = new ViewHolder(swipeItem);
        
        vh.tv_delete.setOnClickListener(new TaggedClickListener(swipeItem,swipeItem.getId()) {
			@Override
			public void onClickCallBack(View v, View itemView, int... param) {
				// The menu is closed before the callback, so the row is not left open if the
				// record stays in the list.
				swipeItem.closeMenu();
				int position = param[0];
				// The purchased record is passed on as a Course, since onDeleteHistoryRecord takes
				// that type.
				Course course = listDatas.get(position);
				if (listener!=null){
                    listener.onDeleteHistoryRecord(course);
                }
			}
		});
        return vh;
    }

    /**
     * Type 0 gives "线下好课" for offline courses and "单节课" otherwise; type 2 gives "系列课". Any other
     * type gives an empty label.
     */
    public String getCourseTypeContent(int type,boolean isOfflineCourse){
        String text ="";
        if (type == 0 ) {
			if (isOfflineCourse) {
				text = "线下好课";
			}else {
				text = text_single;
			}
		}else if (type == 2) {
            text = text_serial;
        }
        return text;
    }

    public static class ViewHolder extends BaseViewHolder{
        public ImageView iv_picture;
        public TextView tv_type;
        public TextView tv_title;
        public TextView tv_is_study;
        public TextView tv_delete;
        public TextView tv_purchase_date;

        public ViewHolder(View baseView) {
            super(baseView);
        }
    }
}
