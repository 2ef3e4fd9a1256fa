/*
 * Binds course list rows through BaseListAdapter2's create and bind steps. The display mode set by
 * setType decides the text area in showTvText: mode 0 shows the description, mode 1 shows the date
 * or a live marker by course status, and mode 2 shows the lessons held plus the duration. Prices
 * show as a purchased label first, then as a red formatted amount, then as a green "免费" for zero.
 * Thumbnail URLs carry a pixel size taken from dimension resources. Colours and the purchased
 * label are resolved once in the constructor and reused on every bind.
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
import com.jalraria.doctor.app.glide.GlideRequestFactory;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.util.List;

public class J5_CourseListAdapter extends BaseListAdapter2<Course,J5_CourseListAdapter.ViewHolder> {
    /**
     * Display mode for showTvText; it stays 0 (description) unless setType is called before rows
     * are bound.
     */
    private int type;
    private int width;
    private int height;
    /**
     * Colours resolved once here so each bind does not look them up again: the first is for the
     * live status text, the second for the upcoming-date text.
     */
    private int color_1bc4b6;
    private int text_color_a4b0af;

    private String text_purchased;
    public J5_CourseListAdapter(Context context, List<Course> data) {
        super(context, data);
        width= (int) context.getResources().getDimension(R.dimen.one_hundred_and_sixty_eight);
        height= (int) context.getResources().getDimension(R.dimen.gx0);
        color_1bc4b6 = context.getResources().getColor(R.color.common_title_color);
        text_color_a4b0af = context.getResources().getColor(R.color.text_color_a4b0af);

        text_purchased = context.getResources().getString(R.string.purchased);
    }

    /**
     * Reads the four views' visibilities once up front, then changes only those that differ from
     * what the mode needs. The chosen text always ends up in tv_date.
     */
    private void showTvText(ViewHolder holder, Course course) {
        String text = "";
        int isShowPlayingSatatue = holder.iv_playingSatatue.getVisibility();
        int isShowDiscription = holder.tv_j5descripContent.getVisibility();
        int isShowTvDate = holder.tv_date.getVisibility();
        int isShowTvHowLong = holder.tv_how_long.getVisibility();

        // A type other than 0, 1 or 2 leaves every visibility as it is and sets tv_date to an
        // empty string.
        switch (type){
            case 0:
                if (isShowTvHowLong!=View.GONE){
                    holder.tv_how_long.setVisibility(View.GONE);
                }
                if (isShowTvDate!=View.GONE){
                    holder.tv_date.setVisibility(View.GONE);
                }
                if (isShowDiscription!=View.VISIBLE){
                    holder.tv_j5descripContent.setVisibility(View.VISIBLE);
                }
                if (isShowPlayingSatatue!=View.GONE){
                    holder.iv_playingSatatue.setVisibility(View.GONE);
                }
                text = course.getDiscription();
                holder.tv_j5descripContent.setText(text);
                break;
            case 1:
                if (isShowTvHowLong!=View.GONE){
                    holder.tv_how_long.setVisibility(View.GONE);
                }
                if (isShowDiscription!=View.GONE){
                    holder.tv_j5descripContent.setVisibility(View.GONE);
                }
                if (isShowTvDate!=View.VISIBLE){
                    holder.tv_date.setVisibility(View.VISIBLE);
                }
                // Status 0 shows the course date in the grey colour without the playing icon.
                // Status 1 shows the playing icon and "直播中" in the title colour. Any other status
                // leaves the icon as it is and clears the date text.
                switch (course.getStatus()){
                    case 0:
                        holder.tv_date.setTextColor(text_color_a4b0af);
                        if (isShowTvHowLong!=View.VISIBLE){
                            holder.tv_date.setVisibility(View.VISIBLE);
                        }
                        if (isShowPlayingSatatue!=View.GONE){
                            holder.iv_playingSatatue.setVisibility(View.GONE);
                        }
                        text = course.getDateUI();
                        break;
                    case 1:
                        if (isShowPlayingSatatue!=View.VISIBLE){
                            holder.iv_playingSatatue.setVisibility(View.VISIBLE);
                        }
                        holder.tv_date.setTextColor(color_1bc4b6);
                        text = "直播中";
                        break;
                }
                break;
            case 2:
                if (isShowTvHowLong!=View.VISIBLE){
                    holder.tv_how_long.setVisibility(View.VISIBLE);
                }
                if (isShowTvDate!=View.VISIBLE){
                    holder.tv_date.setVisibility(View.VISIBLE);
                }
                if (isShowDiscription!=View.GONE){
                    holder.tv_j5descripContent.setVisibility(View.GONE);
                }
                if (isShowPlayingSatatue!=View.GONE){
                    holder.iv_playingSatatue.setVisibility(View.GONE);
                }
                // Mode 2 shows both the duration view and the held-lessons count; for example,
                // usednum 5 gives "已开课5节".
                text = "已开课"+course.getUsednum()+"节";
                break;
        }
        // In mode 0 tv_date is hidden, so this empty-or-description text is never seen; the
        // description itself goes to tv_j5descripContent.
        holder.tv_date.setText(text);
    }

    @Override
    protected void onBindData(ViewHolder holder, Course data, int position) {
        // Adds the pixel size to the picture URL before Glide loads it into the thumbnail.
        final String imgUrl = CommonUtils.appendWadoParams(data.getPicture(),width, height);
        GlideRequestFactory.with2(context)
                .load(imgUrl)
                .placeholder(R.drawable.new_default_course)
                .centerCrop()
                .into(holder.iv_picture);
        holder.tv_title.setText(data.getName()); 
        // 时长
        if (TextUtils.isEmpty(data.getHowlong())) {
        	if (holder.tv_duration.getVisibility() == View.VISIBLE) {
        		holder.tv_duration.setVisibility(View.GONE);
    		}
		}else {
			if (holder.tv_duration.getVisibility() != View.VISIBLE) {
				holder.tv_duration.setVisibility(View.VISIBLE);
			}
		}
        holder.tv_duration.setText(data.getHowlong());
        holder.tv_how_long.setText(data.getHowlong());
        //根据情况切换显示内容
        showTvText(holder, data);
        // 价格
        String moneyStr;
        // Purchase status is checked before price, so a bought paid course shows the orange
        // purchased label and no amount.
        if (data.getIsbuy()==1) {
            holder.tv_money_symbol.setVisibility(View.GONE);
            holder.tv_price.setText(text_purchased);
            holder.tv_price.setTextColor(context.getResources().getColor(R.color.orange_blush));
        }else if(data.getPrice() != 0.0){
            moneyStr = CommonUtils.formatMoney(data.getPrice());
            SpannableString ss1 = CommonUtils.spanWithDefaultSize(context, moneyStr);
            holder.tv_price.setText(ss1);
            holder.tv_money_symbol.setVisibility(View.VISIBLE);
            holder.tv_price.setTextColor(context.getResources().getColor(R.color.text_red));
        }else {
            holder.tv_money_symbol.setVisibility(View.GONE);
            holder.tv_price.setText("免费");
            holder.tv_price.setTextColor(context.getResources().getColor(R.color.green_group_title));
        }
        // 学习次数
        holder.tv_learn_num.setText(data.getLearnnum()+"次学习");
    }

    /**
     * Only inflates the row layout; this adapter adds no click handling.
     */
    @Override
    protected ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflate(R.layout.item_j5_course_list, parent, false);
        ViewHolder vh = new ViewHolder(itemView);
        return vh;
    }


    public static class ViewHolder extends BaseViewHolder{
        public ImageView iv_picture;
        public ImageView iv_playingSatatue;
        public TextView tv_title;
        public TextView tv_duration;
        public TextView tv_learn_num;
        public TextView tv_price;
        public TextView tv_money_symbol;
        public TextView tv_j5descripContent;
        public TextView tv_how_long;
        public TextView tv_date;
        public ViewHolder(View baseView) {
            super(baseView);
        }
    }

    /**
     * Takes effect only for rows bound after the call.
     */
    public void setType(int type) {
        this.type = type;
    }
}
