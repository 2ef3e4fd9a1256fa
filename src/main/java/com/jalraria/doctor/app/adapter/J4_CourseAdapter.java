/*
 * Builds course list rows with a picture, name, a second text line, duration, study count, price
 * and a purchased tag. The type given at construction picks the second line: type 2 shows how many
 * lessons have been held, and any other value shows the course date. The same type goes back to
 * the listener when a row is tapped. Prices show as a red formatted amount with a currency symbol,
 * or as a green "免费" when the price is zero. Serial mode hides both price views.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.Course;
import com.jalraria.doctor.app.callinterface.TaggedClickListener;
import com.jalraria.doctor.app.glide.GlideRequestFactory;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.util.List;

public class J4_CourseAdapter extends BaseListAdapter<Course> {
	public interface OnItemClickListener {
        void onItemClick(int type, Course course);
    }
    /**
     * Fixed at construction; chooses the second text line in getText and is passed unchanged to
     * onItemClick.
     */
    private int type=0;
    /**
     * When true, every row bound afterwards hides its price and currency symbol.
     */
    private boolean isSerialItem = false;
    
    private OnItemClickListener listener;
	private int width;
	private int height;
	public J4_CourseAdapter(Context context, List<Course> data, int type, OnItemClickListener listener) {
        super(context, data);
        this.type=type;
        this.listener = listener;
        // Pixel sizes from dimension resources; they are appended to the picture URL so the server
        // is asked for an image of the thumbnail's size.
        width = (int) context.getResources().getDimension(R.dimen.common_btn_w_86dp);
        height = (int) context.getResources().getDimension(R.dimen.common_btn_h_60dp);
    }
    
    private String getText(Course course) {
    	String text = "";
    	// For example, type 2 with usednum 3 gives "已开课3节"; every other type uses the course's
    	// ready-made date text.
    	if (type == 2) {
    		text = "已开课"+course.getUsednum()+"节";
		}else {
			text = course.getDateUI();
		}
    	return text;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation, view lookup and the click listener happen once per new view; recycled views
        // take the holder back from the plain tag.
        if (convertView == null) {
            convertView = inflate(R.layout.item_j4_course,parent,false);
            holder=new ViewHolder(convertView);

            holder.iv_picture = holder.init(R.id.iv_picture);
            holder.tv_name = holder.init(R.id.tv_name);
            holder.tv_text = holder.init(R.id.tv_text);
            holder.tv_duration = holder.init(R.id.tv_duration);
            holder.tv_learn_num = holder.init(R.id.tv_learn_num);
            holder.tv_price = holder.init(R.id.tv_price);
            holder.tv_money_symbol = holder.init(R.id.tv_money_symbol);
            holder.v_bottom_line = holder.init(R.id.v_bottom_line);
            holder.tv_tag_buy = holder.init(R.id.tv_tag_buy);
            
            // The whole row is clickable; param[0] is the position stored under the view's id by
            // the latest bind.
            convertView.setOnClickListener(new TaggedClickListener(convertView, convertView.getId()) {
				@Override
				public void onClickCallBack(View v, View itemView, int... param) {
					int position = param[0];
	            	Course course = listDatas.get(position);
	            	if (listener != null) {
	                    listener.onItemClick(type, course);
	                }
				}
			});

            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }
        // Refreshed on each bind so the shared listener resolves the row now shown, not the one
        // the view was created for.
        convertView.setTag(convertView.getId(), position);
        Course course = listDatas.get(position);
        // The purchased tag shows only when isbuy is 1. Visibility is read before it is set, so an
        // unchanged state causes no redundant call.
        if (course.getIsbuy() == 1) {
        	if (holder.tv_tag_buy.getVisibility() != View.VISIBLE) {
        		holder.tv_tag_buy.setVisibility(View.VISIBLE);
    		}
		}else {
			if (holder.tv_tag_buy.getVisibility() == View.VISIBLE) {
        		holder.tv_tag_buy.setVisibility(View.GONE);
    		}
		}
        
        // The picture URL gets the width and height parameters before loading, so thumbnails are
        // requested at their display size.
        final String imgUrl = CommonUtils.appendWadoParams(course.getPicture(),width, height);
        GlideRequestFactory.with2(context).load(imgUrl) .centerCrop()
        .placeholder(R.drawable.new_default_course).into(holder.iv_picture);
        holder.tv_name.setText(course.getName());
        holder.tv_text.setText(getText(course));
        
        // An empty or null duration hides its view; the text is still set afterwards, which clears
        // any text left from a recycled row.
        if (TextUtils.isEmpty(course.getHowlong())) {
        	if (holder.tv_duration.getVisibility() == View.VISIBLE) {
        		holder.tv_duration.setVisibility(View.GONE);
    		}
		}else {
			if (holder.tv_duration.getVisibility() != View.VISIBLE) {
				holder.tv_duration.setVisibility(View.VISIBLE);
			}
		}
        holder.tv_duration.setText(course.getHowlong());
        holder.tv_learn_num.setText(course.getLearnnum()+"次学习");
        
        // An exact 0.0 counts as free; any other amount, for example 9.9, is formatted, sized by
        // spanWithDefaultSize and shown in red next to the currency symbol.
        if (course.getPrice() != 0.0) {
			String moneyStr = CommonUtils.formatMoney(course.getPrice());
			SpannableString ss1 =CommonUtils.spanWithDefaultSize(context, moneyStr);
			holder.tv_price.setText(ss1);
            holder.tv_money_symbol.setVisibility(View.VISIBLE);
            holder.tv_price.setTextColor(context.getResources().getColor(R.color.text_red));
		}else {
			holder.tv_money_symbol.setVisibility(View.GONE);
            holder.tv_price.setText("免费");
            holder.tv_price.setTextColor(context.getResources().getColor(R.color.green_group_title));
		}
        
        // Runs after the price branch and overrides it, so serial mode wins over both the paid and
        // the free display.
        if (isSerialItem) {
        	holder.tv_money_symbol.setVisibility(View.GONE);
        	holder.tv_price.setVisibility(View.GONE);
		}
        return convertView;
    }
    
    /**
     * Takes effect only for rows bound after the call.
     */
    public void setIsSerialItem(boolean isSerialItem) {
		this.isSerialItem = isSerialItem;
	}
    private static class ViewHolder extends BaseViewHolder{
    	ImageView iv_picture;
        TextView tv_name;
        TextView tv_text;
        TextView tv_duration;
        TextView tv_learn_num;
        TextView tv_price;
        TextView tv_money_symbol;
        View tv_tag_buy;
        View v_bottom_line;
        
        public ViewHolder(View baseView) {
        	super(baseView);
        }
    }
}
