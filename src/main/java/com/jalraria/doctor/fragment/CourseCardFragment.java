/*
 * Builds one course card from a Course passed in the fragment arguments, and sets what it shows by
 * category type, purchase and discount state, and live or offline status. onCreateView reads the
 * arguments, loads dimensions and colours, inflates item_course and fills it through refreshUI.
 * Every view lookup goes through findCachedView, which keeps a per-inflation cache keyed by view
 * ID. A tap opens the course list for category -3 and the course detail screen otherwise.
 */
package com.jalraria.doctor.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.J4_CourseDetailActivity;
import com.jalraria.doctor.app.activity.J5_CourseListActivity;
import com.jalraria.doctor.app.bean.Course;
import com.jalraria.doctor.app.bean.OfflineCourse;
import com.jalraria.doctor.app.glide.ImageLoader;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.view.MutiSizeTextView;
import com.jalraria.doctor.app.view.RoundImageView;
import com.umeng.analytics.MobclickAgent;

/**
 * 卡片型课程
 */
public class CourseCardFragment extends BaseFragment {
    /**
     * Maps view IDs to views inside the current rootView. It is cleared before each inflation,
     * because entries would otherwise point into an old view tree. A lookup that finds nothing
     * stores null, so the next call searches again.
     */
    private SparseArray<View> viewCache = new SparseArray<>(10);
    private Course course;
    /**
     * Stays -1 only when there are no arguments. newInstance always stores a value. Besides -3,
     * refreshUI treats -1 and -2 specially, and any other value counts as a plain category.
     */
    private int categoryType = -1;//分类数据类型，-3 为线下课
    private int regularPriceColor, discountPriceColor;
    /**
     * initDimens fills imageWidth and imageHeight, but refreshUI overwrites both with
     * defaultImageWidth before building the picture URL.
     */
    private int imageWidth, imageHeight, defaultImageWidth;
    private View rootView;
    private boolean drawCircle = false;
    private Context activityContext;



    /**
     * The argument keys, including the spelling "catogoryType", must match the keys read back in
     * onCreateView.
     */
    public static CourseCardFragment newInstance(Course course, boolean drawCircle, int catogoryType) {
        CourseCardFragment mCourseCardFragment = new CourseCardFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("course", course);
        bundle.putBoolean("drawCircle", drawCircle);
        bundle.putInt("catogoryType", catogoryType);
        mCourseCardFragment.setArguments(bundle);
        return mCourseCardFragment;
    }

    /**
     * Needs activityContext, so it may only run after onCreateView has assigned it.
     */
    private void initDimens() {
        Resources r = activityContext.getResources();
        imageWidth = (int)r.getDimension(R.dimen.common_image_width);
        imageHeight = (int)r.getDimension(R.dimen.common_image_height);
        regularPriceColor = r.getColor(R.color.item_second_text);
        discountPriceColor = r.getColor(R.color.d360_youhui_price);
        defaultImageWidth = (int)r.getDimension(R.dimen.image_common_height);
    }

    /**
     * Picks one of four price displays. If isbuy is 1, the card shows a bought label and hides the
     * price view. Otherwise a disfee of 0 or more counts as discounted, so a disfee of 0 still
     * shows both prices. A negative disfee with price 0 shows the free label. A negative disfee
     * with price 50 shows the formatted 50 in the regular colour.
     */
    private void updatePrice() {

        setViewVisible(R.id.price, course.getDisfee() >= 0);
        String pricesStr = CommonUtils.formatMoney(course.getPrice());
        String disPricesStr = CommonUtils.formatMoney(course.getDisfee());
        MutiSizeTextView tvPrice = (MutiSizeTextView) findCachedView(R.id.price);
        MutiSizeTextView tvRealPrice = (MutiSizeTextView) findCachedView(R.id.realPrice);
        // realPrice is made visible in every branch. Only the price view's visibility depends on
        // the data.
        tvRealPrice.setVisibility(View.VISIBLE);
        if(course.getIsbuy() == 1) {
            setViewVisible(R.id.price, false);
            tvRealPrice.setText("已购买");
            tvRealPrice.setTextColor(activityContext.getResources().getColor(R.color.item_course_tips_is_buy));
            tvRealPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, activityContext.getResources().getDimension(R.dimen.size1));
        } else {
            if (course.getDisfee() >= 0) {
                // The price view gets the discounted fee and realPrice gets the full price, shown
                // in the discount colour.
                tvPrice.setSplitText("\u00A5 " + disPricesStr, R.style.textboldLine, R.style.textbold, tvPrice, false);
                tvRealPrice.setSplitText("\u00A5 " + pricesStr, R.style.textbold, R.style.textbold, tvRealPrice, true);
                tvRealPrice.setTextColor(discountPriceColor);
            } else {
                if (course.getPrice() == 0) {
                    tvRealPrice.setText("免费");
                    tvRealPrice.setTextColor(activityContext.getResources().getColor(R.color.item_course_tips_free));
                    tvRealPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, activityContext.getResources().getDimension(R.dimen.size1));
                } else {
                    tvRealPrice.setSplitText("\u00A5 " + pricesStr, R.style.textboldLine, R.style.textbold, tvRealPrice, false);
                    tvRealPrice.setTextColor(regularPriceColor);
                }
            }
        }
    }

    /**
     * Like the other view helpers below, this returns silently when the ID is missing or the view
     * has the wrong type.
     */
    private void setRoundImageCircle(int resId, boolean isCircle) {
        View rootView = findCachedView(resId);
        if(rootView==null) {
            return;
        }
        if(rootView instanceof RoundImageView) {
            ((RoundImageView)rootView).setDrawCircle(isCircle);
        }
    }

    private void loadImage(Context mContext, int resId, @Nullable String url) {
        View view = findCachedView(resId);
        if(view==null) {
            return;
        }
        if(view instanceof ImageView) {
            ImageView imageView = (ImageView)view;
            ImageLoader.loadDefaultImage(mContext, url, imageView);
        }
    }

    private void setImageResourceById(int id, @DrawableRes @RawRes int resId) {
        View view = findCachedView(id);
        if(view==null) {
            return;
        }
        if(view instanceof ImageView) {
            ImageView imageview = (ImageView) view;
            imageview.setImageResource(resId);
        }
    }
    private void setTextById(int id, String text){
        View view = findCachedView(id);
        // A null view fails the instanceof test, so a missing ID needs no separate check.
        if(view instanceof TextView) {
            ((TextView)view).setText(text);
        }
    }
    private void setViewVisible(int id, boolean visible){
        View view = findCachedView(id);
        if(view==null) {
            return;
        }
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Requires rootView to be inflated first, because a cache miss searches rootView.
     */
    private View findCachedView(int resId){
        View v = viewCache.get(resId);
        if(v==null) {
            v = rootView.findViewById(resId);
            viewCache.put(resId, v);
        }
        return v;
    }

    /**
     * Sets visibility by categoryType. For -1 and -3, the play-count and status rows show and the
     * plain play count and attendee text hide. Every other value does the reverse. -2 also shows
     * playnum2 and model_name, and -3 also shows short_name.
     */
    public void refreshUI() {
        int categoryType = this.categoryType;
        String discription = course.getDiscription();
        boolean haveHours = !TextUtils.isEmpty(course.getHowlong());
        setViewVisible(R.id.dauation, haveHours);
        setViewVisible(R.id.playnum_layout, categoryType == -1 || categoryType == -3);
        setViewVisible(R.id.status_layout, categoryType == -1 || categoryType == -3);
        setViewVisible(R.id.playnum, categoryType != -1 && categoryType != -3);
        setViewVisible(R.id.attend_num, categoryType != -1 && categoryType != -3);
        setViewVisible(R.id.playnum2, categoryType == -2);
        setViewVisible(R.id.model_name, categoryType == -2);
        setViewVisible(R.id.short_name, categoryType == -3);

        setViewVisible(R.id.dauation, !haveHours?false:categoryType == -1 || categoryType == -3);
        // Width and height both take defaultImageWidth, so the appended image parameters always
        // request a square.
        imageHeight = imageWidth = defaultImageWidth;

        setTextById(R.id.dauation, course.getHowlong());
        updatePrice();
        int status = course.getStatus();

        String statusStr = "";
        int statusLeftIcon = R.drawable.icon_broadcast;
        // Status 0 is a preview with its own icon, and status 1 is live with the default broadcast
        // icon. Any other status hides the status row.
        if (status==0){
            statusStr = "预告中";
            statusLeftIcon = R.drawable.icon_live_course_yukaizhong;
        } else if (status==1){
            statusStr = "直播中";
        } else {
            setViewVisible(R.id.status_layout, false);
        }
        // Offline courses override the live status. The row is shown again, and offlineStatus 0, 1
        // or any other value picks the preview, started or ended text and icon.
        if (course.isOfflineCourse()) {
            setViewVisible(R.id.status_layout, true);
            OfflineCourse offline = (OfflineCourse) course;
            int offlineStatus = offline.getOfflineStatus();
            statusLeftIcon = offlineStatus==0 ? R.drawable.icon_live_course_yukaizhong
                                             : offlineStatus==1 ? R.drawable.icon_broadcast : R.drawable.icon_live_course_yijieshu;
            statusStr = offlineStatus==0 ? "预告中" : offlineStatus==1 ? "已开始" : "已结束";
        }
        String picturl = CommonUtils.appendWadoParams(course.getPicture1(), imageWidth, imageHeight);
        setRoundImageCircle(R.id.pic, drawCircle);
        loadImage(activityContext, R.id.pic, picturl);
        setTextById(R.id.playnum, course.getLearnnum()+"次学习");
        setTextById(R.id.playnum2, "已开课"+course.getUsednum()+"节");
        setTextById(R.id.name, course.getName());
        setTextById(R.id.dateUI, course.getDateUI());


        // The attendee-count view shows the course description text, not a number.
        setTextById(R.id.attend_num, discription);
        setImageResourceById(R.id.status_icon, statusLeftIcon);
        setTextById(R.id.status, statusStr);
        // The city goes into short_name, which is visible only for category -3.
        if (course instanceof OfflineCourse) {
            setTextById(R.id.short_name, ((OfflineCourse)course).getCity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activityContext = getActivity();
        if(getArguments() != null) {
            course = (Course)getArguments().getSerializable("course");
            drawCircle = getArguments().getBoolean("drawCircle", false);
            categoryType = getArguments().getInt("catogoryType");
        }

        initDimens();

        // Cleared before inflating, so no lookups return views from a previously inflated card.
        viewCache.clear();
        rootView = inflater.inflate(R.layout.item_course, container, false);

        // Fills the card before it is returned. It reads course, so course comes from the
        // arguments.
        refreshUI();

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips taps that CommonUtils reports as rapid repeats within one second, so one
                // card cannot open several screens.
                if(CommonUtils.isRapidRepeatOneSecond()) {
                    return;
                }
                if(course==null){
                    return;
                }
                // 线下课进入课程列表
                if (categoryType == -3) {
                    // Offline-course cards open the list screen with type 3 and the course under
                    // "key_3", and log a module-access analytics event.
                    Intent intent = new Intent(context, J5_CourseListActivity.class);
                    intent.putExtra("key_1", 3);
                    intent.putExtra("key_3", course);
                    startActivity(intent);
                    MobclickAgent.onEvent(context, "studybar_module_access_count", "xianxiake_module");
                } else {
                    // Other cards open the detail screen with the course, its class type and the
                    // flag true under "key_3".
                    Intent intent = new Intent(activityContext, J4_CourseDetailActivity.class);
                    intent.putExtra("key_1", course);
                    intent.putExtra("key_2", course.getClasstype());
                    intent.putExtra("key_3", true);
                    startActivity(intent);
                }
            }
        });

        return rootView;
    }

}
