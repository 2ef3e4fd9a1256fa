/*
 * Binds Course items into list rows showing a picture, name, price or purchase state, a status
 * line and state or duration tags. The type field chooses the status line that showTvText builds:
 * 0 for a description or organiser, 1 for live state, 2 for lessons started. The same type is
 * passed back with the clicked course, and setType rebinds every row. Each bind stores the row
 * position as a view tag for the click listener. isSerialItem hides the price block.
 */
package com.jalraria.doctor.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.Course;
import com.jalraria.doctor.app.bean.OfflineCourse;
import com.jalraria.doctor.app.callinterface.TaggedClickListener;
import com.jalraria.doctor.app.glide.GlideRequestFactory;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.view.MutiSizeTextView;

import java.util.List;

public class J2_CourseAdapter extends BaseListAdapter<Course>
{
	/**
	 * Expected to be 0, 1 or 2; any other value leaves the status text empty. The second
	 * constructor keeps the default 0.
	 */
	private  int type = 0;
	/**
	 * Read only while binding, and setIsSerialItem does not notify, so set it before the list is
	 * shown or refresh afterwards.
	 */
	private boolean isSerialItem = false;
	private OnItemClickListener listener;
	/**
	 * Pixel size passed with the picture URL to appendWadoParams to size the image request.
	 */
	private int width;
	private int height;

	public J2_CourseAdapter(Context context, List<Course> listDatas, int type,OnItemClickListener listener)
	{
		super(context, listDatas);
		this.type = type;
		this.listener = listener;
		width =(int) context.getResources().getDimension(R.dimen.hq_size_90);
		height = (int)context.getResources().getDimension(R.dimen.hq_size_65);
		initColor();
		text_purchased = context.getResources().getString(R.string.hq_already_buyed);
	}

	private static class ViewHolder extends BaseViewHolder
	{
		View ll_money_container;
		ImageView iv_picture;
		TextView tv_name;
		TextView tv_text;
		TextView tv_duration;
		TextView tv_descripContent;
		TextView tv_learn_num;
		MutiSizeTextView tv_price;
		MutiSizeTextView tv_disfee;
		View v_bottom_view;
		View iv_playingSatatue;
		View tv_tag_buy;
		ImageView iv_fee_state;
		ImageView iv_course_state_tag;
		TextView tv_course_duration_tag;
		public ViewHolder(View convertView)
		{
			super(convertView);
		}

	}

	/**
	 * Filled by initColor: the first colors the live status text, the second colors date and
	 * lesson-count text.
	 */
	private int color_1bc4b6;
	private int text_color_919b9a;
	private String text_purchased;
	public void initColor()
	{
		color_1bc4b6 = context.getResources().getColor(R.color.hq_color_teacher_nav);
		text_color_919b9a = context.getResources().getColor(R.color.text_color_4);
	}
	/**
	 * Returns 0 for a null course, empty or non-digit duration, or digits too large for an int,
	 * whose parse exception is swallowed; for example, "45" gives 45.
	 */
	private int getCourseDuration(Course message)
	{
		int cDuration = 0;
		if(message!=null&&!TextUtils.isEmpty(message.getDuration())){
			String duration=message.getDuration();
			if(CommonUtils.isAllDigits(duration)){
				try{
					cDuration =  Integer.parseInt(duration);
				}catch(Exception e){
				}
			}
		}
		return cDuration;
	}
	private void showTvText(ViewHolder holder,Course course)
	{
		// Visibilities are read once, and each setVisibility runs only when the value would
		// change.
		int visPlay = holder.iv_playingSatatue.getVisibility();
		int visDescripContent = holder.tv_descripContent.getVisibility();
		int visText = holder.tv_text.getVisibility();
		String recordStr = "";
		switch (type)
		{
			case 0:
				if(visText!=View.GONE)
				{
					holder.tv_text.setVisibility(View.GONE);
				}
				if(visDescripContent!=View.VISIBLE)
				{
					holder.tv_descripContent.setVisibility(View.VISIBLE);
				}
				if(visPlay!=View.GONE)
				{
					holder.iv_playingSatatue.setVisibility(View.GONE);
				}
				// Offline courses show the organiser prefix plus room name, or nothing when the
				// name is empty; the instanceof check guards the cast. Other courses show their
				// description.
				if(course.isOfflineCourse()&&course instanceof OfflineCourse){
					OfflineCourse offCourse=(OfflineCourse) course;
					String hostName=offCourse.getRoomname();
					if(!TextUtils.isEmpty(hostName)){
						recordStr="主办方："+hostName;
					}
				}else{
					recordStr = course.getDiscription();
				}
				holder.tv_descripContent.setText(recordStr);
				break;
			case 1:
				if(visDescripContent!=View.GONE)
				{
					holder.tv_descripContent.setVisibility(View.GONE);
				}
				// Status 0 shows the date in grey and status 1 shows the live text in the
				// highlight color with the playing icon. Any other status only hides the icon,
				// leaving the text empty.
				int state = course.getStatus();
				if (state == 0)
				{
					holder.tv_text.setTextColor(text_color_919b9a);
					if(visText!=View.VISIBLE)
					{
						holder.tv_text.setVisibility(View.VISIBLE);
					}
					if(visPlay!=View.GONE)
					{
						holder.iv_playingSatatue.setVisibility(View.GONE);
					}
					recordStr=course.getDateUI();
				}else if(state == 1)
				{
					//直播中
					if(visPlay!=View.VISIBLE)
					{
						holder.iv_playingSatatue.setVisibility(View.VISIBLE);
					}
					holder.tv_text.setTextColor(color_1bc4b6);
					recordStr="直播中";
				}else if(visPlay!=View.GONE)
				{
					holder.iv_playingSatatue.setVisibility(View.GONE);
				}
				break;
			case 2:
				if(visText!=View.VISIBLE)
				{
					holder.tv_text.setVisibility(View.VISIBLE);
				}
				holder.tv_text.setTextColor(text_color_919b9a);
				if(visDescripContent!=View.GONE)
				{
					holder.tv_descripContent.setVisibility(View.GONE);
				}
				if(visPlay!=View.GONE)
				{
					holder.iv_playingSatatue.setVisibility(View.GONE);
				}
				// For example, a used count of 3 shows the lessons-started text with 3.
				int num = course.getUsednum();
				recordStr = "已开课"+num+"节";
				break;
		}
		// Written for every type, so a recycled row never keeps the previous course's status text.
		holder.tv_text.setText(recordStr);
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		if (convertView == null)
		{
			convertView = inflate(R.layout.hq_course_list_item, parent, false);
			holder = new ViewHolder(convertView);
			holder.ll_money_container = holder.init(R.id.ll_money_container);
			holder.iv_picture = holder.init(R.id.iv_picture);
			holder.tv_name = holder.init(R.id.tv_name);
			holder.tv_text = holder.init(R.id.tv_text);
			holder.tv_duration = holder.init(R.id.tv_duration);
			holder.tv_learn_num = holder.init(R.id.tv_learn_num);
			holder.tv_price = holder.init(R.id.tv_price);
			holder.tv_disfee = holder.init(R.id.tv_disfee);
			holder.v_bottom_view = holder.init(R.id.v_bottom_view);
			holder.tv_tag_buy = holder.init(R.id.tv_tag_buy);
			holder.iv_playingSatatue = holder.init(R.id.iv_playingSatatue);
			holder.iv_fee_state = holder.init(R.id.iv_fee_state);
			holder.tv_descripContent = holder.init(R.id.tv_descripContent);
			holder.iv_course_state_tag = holder.init(R.id.iv_course_state_tag);
			holder.tv_course_duration_tag = holder.init(R.id.tv_course_duration_tag);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// Replaced on every bind. It looks up the course at the position tag stored just below and
		// reports it with the current type.
		convertView.setOnClickListener(new TaggedClickListener(convertView,convertView.getId())
		{
			@Override
			public void onClickCallBack(View convertView, View v, int... position) {
				int pos = position[0];
				Course course = listDatas.get(pos);
				if(listener != null){
					listener.onItemClick(type, course);
				}
				
			}
		});
		convertView.setTag(convertView.getId(),position);
		Course course = listDatas.get(position);
		convertView.setTag(convertView.getId(), position);

		// Both tags are reset first, so offline courses, which skip the block below, show neither
		// of them.
		holder.iv_course_state_tag.setVisibility(View.GONE);
		holder.tv_course_duration_tag.setVisibility(View.GONE);
		if(!course.isOfflineCourse()) {
			long recordTime=course.getLongDuration();
			// Shown only for class types other than 2, with status 2 and a positive duration; for
			// example, 30 is shown as 30 with the minutes suffix.
			boolean shouldShowRecordTime=course.getClasstype() != 2 && course.getStatus() == 2 && recordTime > 0;
			holder.tv_course_duration_tag.setVisibility(shouldShowRecordTime?View.VISIBLE:View.GONE);
			if(shouldShowRecordTime){
				holder.tv_course_duration_tag.setText(recordTime+"分钟");
			}

			// Status 0 or 1 selects the drawable level directly, for example level 1 for status 1.
			if(course.getClasstype() != 2 && course.getStatus() <= 1) {
				holder.iv_course_state_tag.setVisibility(View.VISIBLE);
				holder.iv_course_state_tag.setImageLevel(course.getStatus());
			} else {
				holder.iv_course_state_tag.setVisibility(View.GONE);
			}
		}

		if (position >= 0 && position < listDatas.size())
		{
			holder.ll_money_container.setVisibility(isSerialItem ? View.GONE: View.VISIBLE);
			holder.iv_fee_state.setVisibility(View.GONE);
			holder.tv_tag_buy.setVisibility(View.GONE);
			// In serial mode a bought course sets its purchased text even though its container is
			// hidden above.
			if (isSerialItem && course.getIsbuy() == 1) {
				holder.tv_disfee.setVisibility(View.GONE);
				holder.tv_price.setText("已购买");
				holder.tv_price.setTextColor(context.getResources().getColor(R.color.master_color_1));
				holder.tv_price.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.hq_text_size_20));
			} else {
				holder.tv_price.setVisibility(View.VISIBLE);
				//已购买，不显示价格
				if(course.getIsbuy() == 1) {
					holder.tv_disfee.setVisibility(View.GONE);
					holder.tv_price.setText(text_purchased);
					holder.tv_price.setTextColor(context.getResources().getColor(R.color.master_color_1));
					holder.tv_price.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.hq_text_size_20));
				} else if (course.getPrice() == 0 && !(course.getDisfee() >= 0)) {
					holder.tv_disfee.setVisibility(View.GONE);
					holder.tv_price.setText("免费");
					holder.tv_price.setTextColor(context.getResources().getColor(R.color.text_color_23));
					holder.tv_price.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.hq_text_size_20));
				} else {
					// With a discount fee both amounts are shown, the discounted one in the larger
					// style. Without one, only the price is shown in its own color.
					holder.tv_disfee.setVisibility(course.getDisfee() >= 0 ? View.VISIBLE : View.GONE);
					if (course.getDisfee() >= 0) {
						holder.tv_disfee.setSplitText("¥ " + CommonUtils.formatMoney(course.getDisfee()), R.style.hq_text_size_16, R.style.hq_text_size_15, holder.tv_disfee, false);
						holder.tv_price.setSplitText("¥ " + CommonUtils.formatMoney(course.getPrice()), R.style.hq_text_size_15, R.style.hq_text_size_15, holder.tv_price, true);
						holder.tv_price.setTextColor(context.getResources().getColor(R.color.text_color_d_1));
					} else {
						holder.tv_price.setSplitText("¥ " + CommonUtils.formatMoney(course.getPrice()), R.style.hq_text_size_16, R.style.hq_text_size_15, holder.tv_price, false);
						holder.tv_price.setTextColor(context.getResources().getColor(R.color.text_color_80));
					}
				}
			}
			String pUrl = course.getPicture();
			pUrl = CommonUtils.appendWadoParams(pUrl, width, height);
			// The context is cast to Activity here, so this adapter expects an Activity context.
			if(context!=null&&!((Activity)context).isFinishing())
			{
				GlideRequestFactory.with2(context)
				.load(pUrl)
				.centerCrop()
				.placeholder(R.mipmap.hq_course_button)
				.into(holder.iv_picture);
			}
			holder.tv_name.setText(course.getName());
			showTvText(holder,course);
			// The view is hidden for an empty value, but its text is still set below so old text
			// does not linger.
			if(TextUtils.isEmpty(course.getHowlong())){
				if(holder.tv_duration.getVisibility()==View.VISIBLE)
				{
					holder.tv_duration.setVisibility(View.GONE);
				}
			}else{
				if(holder.tv_duration.getVisibility()!=View.VISIBLE)
				{
					holder.tv_duration.setVisibility(View.VISIBLE);
				}
			}
			holder.tv_duration.setText(course.getHowlong());
			// Offline courses show the host address; other courses show the learn count followed
			// by the learn suffix.
			holder.tv_learn_num.setText(course.isOfflineCourse()?(((OfflineCourse)course).getHostAdress()):(course.getLearnnum() + "次学习"));
			// The bottom spacer appears only under the last row.
			if (position == listDatas.size() - 1)
			{
				holder.v_bottom_view.setVisibility(View.VISIBLE);
			} else
			{
				holder.v_bottom_view.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	public void setIsSerialItem(boolean isSerialItem)
	{
		this.isSerialItem = isSerialItem;
	}

	public void setType(int type)
	{
		this.type = type;
		notifyDataSetChanged();
	}

	/**
	 * The first argument receives the adapter's type, not the row position.
	 */
	public interface OnItemClickListener{
		public void onItemClick(int position, Course course);
	}

	/**
	 * Leaves type at 0, so rows show the description or organiser status line.
	 */
	public J2_CourseAdapter(Context context, List<Course> listDatas,OnItemClickListener listener)
	{
		super(context, listDatas);
		this.listener = listener;
		width =(int) context.getResources().getDimension(R.dimen.hq_size_90);
		height = (int)context.getResources().getDimension(R.dimen.hq_size_65);
		initColor();
		text_purchased = context.getResources().getString(R.string.hq_already_buyed);
	}
}
