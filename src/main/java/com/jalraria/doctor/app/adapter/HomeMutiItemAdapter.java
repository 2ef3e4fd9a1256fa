/*
 * Binds a home-screen RecyclerView whose rows are ShopBean entries. Each row's content is chosen
 * from the bean's layout view type (9, 10, 11 or 12), and a section header is added above the
 * first row of each run of equal types. A top banner pager is fed from headerBanners:
 * updateTopBanner fills and pads that list so the pager can wrap around, and bindHeaderData shows
 * it. Type-10 rows may run countdown timers kept per goods id in a shared map, and each tick
 * writes only to a view still tagged with that id. Section and button clicks come back to onClick,
 * which uses the view id and the row type stored as its tag to call the registered
 * OnViewClickLsitener.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.view.AutoScrollViewPager;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.J4_CourseDetailActivity;
import com.jalraria.doctor.app.bean.CollegeBanner;
import com.jalraria.doctor.app.bean.Course;
import com.jalraria.doctor.app.bean.ShopBean;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.CountDownHelper;
import com.jalraria.doctor.app.utils.recyclerutil.ItemContainerLayout;
import com.jalraria.doctor.app.utils.recyclerutil.HeaderFooterRecyclerAdapter;
import com.jalraria.doctor.app.utils.recyclerutil.MultiViewHolder;
import com.jalraria.doctor.app.view.MutiSizeTextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Formatter;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class HomeMutiItemAdapter extends HeaderFooterRecyclerAdapter<ShopBean> implements View.OnClickListener {

    /**
     * Maps a goods id to its running CountDownHelper. startCountDown keeps at most one entry per
     * id, and an entry is removed when its countdown finishes.
     */
    private ConcurrentHashMap<Long, CountDownHelper> timeViews = new ConcurrentHashMap<>(2);
    /**
     * Course index for the type-12 row being bound. It is the row's offset from the first row of
     * its run, so the first row shows course 0.
     */
    private int hotPosition = -1;
    /**
     * Current page of the hot banner pager. It starts at 1, the first real banner in a padded
     * list. onPageSelected updates it, and bindHotHeader restores it when the pager is rebuilt.
     */
    private int hotCurrentPosition = 1;
    /**
     * Current page of the top banner pager. It follows the same rules as hotCurrentPosition,
     * applied in bindHeaderData.
     */
    private int homeCurrentPosition = 1;
    private J2_BannerPagerAdapter hotPagerAdapter;
    private ArrayList<CollegeBanner> headerBanners = new ArrayList<>(5);
    private AutoScrollViewPager headViewPager;
    private RadioGroup home_point_group;
    private J2_BannerPagerAdapter headPagerAdapter;
    private Context context;
    private AutoScrollViewPager hotViewPager;
    private RadioGroup rg_point_group;
    private FragmentManager manager;
    /**
     * The colors and dimensions below are resolved once in the constructor. The getDimension
     * results are truncated to whole pixels by the int cast.
     */
    private final int price_redColor;
    private final int price_grayColor;
    /**
     * y230 and x580 are passed to CommonUtils.appendWadoParams together with each hot course
     * picture.
     */
    private final int y230;
    private final int x580;
    private final int text_color1_333333;
    private final int white_dot;
    private final LayoutInflater inflater;
    /**
     * Layout params applied to every inflated section header. A view inflated with a null root
     * gets no params from its XML root, so this sets full width and wrapped height.
     */
    private final RelativeLayout.LayoutParams headerParam;
    private OnViewClickLsitener listener;

    /**
     * Callbacks for the home list. The two item callbacks get the clicked view, its bean and the
     * adapter position. The other callbacks are triggered from onClick by view id and row type.
     */
    public interface OnViewClickLsitener {
        void onSeck_KillItemClick(View v, ShopBean shopBean, int postion);

        void onPack_ClusterItemClick(View v, ShopBean shopBean, int postion);

        void onSeck_KillAllClick();

        void onPack_ClusterAllCouponClick();

        void onPre_courseAllClick();

        void onBtn_SeckKillClick();

        void onBtn_Pack_ClusterGetCouponClick();

        void onBtn_Pack_ClusterClick();


    }

    /**
     * Keeps the context and fragment manager so the pager adapters built during binding can use
     * them.
     */
    public HomeMutiItemAdapter(Context context, List<ShopBean> data, FragmentManager manager) {
        super(context, data, -1);
        this.context = context;
        this.manager = manager;
        price_redColor = context.getResources().getColor(R.color.price_redColor);
        price_grayColor = context.getResources().getColor(R.color.price_grayColor);
        y230 = (int) context.getResources().getDimension(R.dimen.y230);
        x580 = (int) context.getResources().getDimension(R.dimen.x580);
        text_color1_333333 = context.getResources().getColor(R.color.text_color1_333333);
        white_dot = context.getResources().getColor(R.color.white_dot);
        this.inflater = LayoutInflater.from(context);
        headerParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 添加header头
     *
     * @param needBuildHeader 是否需要构建View 需要时用true 不需要用false
     * @param bean            bean对象
     * @param tag             viewType类型
     * @param layout          view的容器
     */
    private void bindHeader(boolean needBuildHeader, ShopBean bean, int tag, RelativeLayout layout) {
        // Only the first row of a run builds a header. Other rows keep the empty header container
        // that bindData has already cleared.
        if (needBuildHeader) {
            // The view is inflated without a parent, so the layout params are set by hand before
            // it is added to the row's container.
            View header1 = inflater.inflate(R.layout.list_item_msitem_header, null, false);
            header1.findViewById(R.id.tv_havebuy_allcourse).setOnClickListener(this);
            View tv_all = header1.findViewById(R.id.tv_4_all);
            View tv_get_all_coupon = header1.findViewById(R.id.tv_get_all_coupon);
            header1.setLayoutParams(headerParam);
            layout.addView(header1);
            // The row type is stored as the tag so that onClick can tell which section's "all"
            // link was pressed.
            tv_all.setTag(tag);
            tv_all.setOnClickListener(this);
            if (tag == 10) {//集采全部自己可见
                tv_get_all_coupon.setTag(tag);
                tv_get_all_coupon.setOnClickListener(this);//获取优惠劵
            }
            TextView tv_header_text = ((TextView) header1.findViewById(R.id.tv_header_text));
            // Not every header layout variant is assumed to have a title view, so the name is set
            // only when the view exists.
            if (tv_header_text != null) {
                tv_header_text.setText(bean.getBlockName());
            }
            header1.findViewById(R.id.tv_get_all_coupon).setVisibility(tag == 10 ? View.VISIBLE : View.GONE);//集采 优惠劵可见
        }
    }

    /**
     * 绑定热门数据
     *
     * @param holder
     * @param bean
     */
    private void bindHotCource(MultiViewHolder holder, ShopBean bean) {
        // A row with no courses is left untouched.
        List<Course> courses = bean.getCourses();
        if (courses == null || courses.size() <= 0) return;
        final Course course;
        // hotPosition is set by bindData just before this call. When the run has more rows than
        // this bean has courses, the row is not filled.
        if (courses.size() > hotPosition) {
            course = courses.get(hotPosition);
            String discription = course.getDiscription();
            setCoursePrice(holder, course);
            String appendWadoParams = CommonUtils.appendWadoParams(course.getPicture(), x580, y230);
            holder.setCircleImage(R.id.item_img, false);
            holder.loadImage(context, R.id.item_img, appendWadoParams)
                    .setText2(R.id.item_test_time, course.getLearnnum() + "次学习")
                    .setText2(R.id.item_text, course.getName())
                    .setText2(R.id.item_center_text, discription)
                    .setItemClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (course == null) return;
                            Intent intent = new Intent(context, J4_CourseDetailActivity.class);
                            intent.putExtra("key_1", course);
                            intent.putExtra("key_2", course.getClasstype());
                            intent.putExtra("key_3", true);
                            context.startActivity(intent);
                        }
                    }, null);
        }

    }

    /**
     * 绑定热门header 广告
     *
     * @param bean
     * @param header2
     */
    private void bindHotHeader(ShopBean bean, View header2) {
        // Nothing is rebuilt when the bean has no hot banner list. An empty list hides the banner
        // area and returns before any pager work.
        if (bean != null && bean.getHotBanner() != null) {
            // Auto scroll on the previous hot pager is stopped before the field is replaced, so an
            // earlier pager does not keep scrolling.
            if (hotPagerAdapter != null) hotViewPager.stopAutoScroll();
            final List<CollegeBanner> listBanner = bean.getHotBanner();
            header2.findViewById(R.id.rl_banner).setVisibility(listBanner.size() > 0 ? View.VISIBLE : View.GONE);
            if (listBanner.size() <= 0) return;
            hotViewPager = (AutoScrollViewPager) header2.findViewById(R.id.hot_viewPager);
            rg_point_group = (RadioGroup) header2.findViewById(R.id.rg_point_group);
            // The dot count is listBanner.size() - 2 (see creatIndocator), so the list is expected
            // to carry one padding entry at each end, like headerBanners.
            creatIndocator(rg_point_group, R.drawable.selector, context.getResources().getDrawable(R.drawable.ic_banner_select_bg), listBanner.size());
            hotPagerAdapter = new J2_BannerPagerAdapter(manager, listBanner);
            hotViewPager.setAdapter(hotPagerAdapter);
            hotViewPager.requestDisallowInterceptTouchEvent(false);
            // The saved page is restored only when it is inside the new adapter's range.
            if (hotCurrentPosition >= 0 && hotCurrentPosition < hotPagerAdapter.getCount()) {
                hotViewPager.setCurrentItem(hotCurrentPosition, true);
            }
            hotViewPager.startAutoScroll();
            hotViewPager.setInterval(5000);
            hotViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    hotCurrentPosition = position;
                    // Page p corresponds to dot p - 1 because page 0 is padding. Padding pages
                    // select no dot.
                    if ((position - 1) < rg_point_group.getChildCount()
                            && (position - 1) >= 0) {
                        RadioButton radioButton = (RadioButton) rg_point_group
                                .getChildAt(position - 1);
                        if (radioButton != null) {
                            radioButton.setChecked(true);
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // State 0 is ViewPager's idle state. Only then is the jump done, without
                    // animation, from a padding page to the real page with the same banner.
                    // Example: with the padded list [c, a, b, c, a] and a count of 5, idle on page
                    // 0 moves to 3, the real c, and idle on page 4 moves to 1, the real a.
                    if (state == 0) {// 闲置状态
                        int itemNum = hotPagerAdapter.getCount();
                        if (itemNum == 0) {
                            return;
                        }

                        if (hotCurrentPosition == 0) {
                            hotViewPager.setCurrentItem(itemNum - 2, false);
                        } else if (hotCurrentPosition == listBanner.size() - 1) {
                            hotViewPager.setCurrentItem(1, false);
                        }
                    }
                }
            });

        }


    }

    /**
     * 绑定预试课程数据
     *
     * @param holder
     * @param courses
     */
    private void bindPreCourse(MultiViewHolder holder, final List<Course> courses) {
        // The views come from the recycled holder, so everything on them is reset on each bind.
        ViewPager vp = (ViewPager) holder.findView(R.id.cardViewPage_new_course);
        View mViewMask = holder.findView(R.id.mViewMask);
        final RadioGroup preGroup = (RadioGroup) holder.findView(R.id.rg_preview_group);
        // A new card adapter is created for each bind, built from this row's courses.
        vp.setAdapter(new CardViewPagerAdapter(manager, courses, true, -1));
        // Old listeners are cleared first, so rebinding a recycled holder does not stack a
        // listener on every bind.
        vp.clearOnPageChangeListeners();
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Unlike the banners, these pages are not padded, so page p maps directly to dot
                // p.
                if (position >= 0 && position < preGroup.getChildCount()) {
                    RadioButton radioButton = (RadioButton) preGroup.getChildAt(position);
                    if (radioButton != null) radioButton.setChecked(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        int size = courses.size();
        // The mask is shown only when there is more than one course to swipe through.
        mViewMask.setVisibility(size > 1 ? View.VISIBLE : View.GONE);//大于1条时显示
        // Passing size + 2 gives exactly one dot per course, because creatIndocator creates imgs -
        // 2 dots. No background drawable is given, so the group is made transparent.
        creatIndocator(preGroup, R.drawable.selector_page_preview_new, null, size + 2);
    }

    /**
     * 设置课程价格
     */
    private void setCoursePrice(@NonNull MultiViewHolder holder, Course course) {
        // A negative disfee means no discount. Its view is shown only for a non-negative disfee,
        // but the purchased and no-discount branches below hide it again.
        holder.setVisible(R.id.tv_activity_done, course.getDisfee() >= 0);
        final String oldPrice = CommonUtils.formatMoney(course.getPrice());
        final String newPrice = CommonUtils.formatMoney(course.getDisfee());
        MutiSizeTextView tv_activity_done = (MutiSizeTextView) holder.findView(R.id.tv_activity_done);
        MutiSizeTextView tv_course_test_price = (MutiSizeTextView) holder.findView(R.id.tv_course_test_price);
        tv_course_test_price.setVisibility(View.VISIBLE);
        int isbuy = course.getIsbuy();
        // Four outcomes are possible. A bought course shows "已购买" in cyan. A discounted course
        // shows the discount price large and the original price small in gray. An undiscounted
        // course with price 0.0 shows "免费" in orange. Any other course shows the original price
        // large in red.
        if (isbuy == 1) {//已购买
            tv_activity_done.setVisibility(View.GONE);
            tv_course_test_price.setText("已购买");
            tv_course_test_price.setTextColor(context.getResources().getColor(R.color.cyan_blue_view));
            tv_course_test_price.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimension(R.dimen.x16_view));
        } else {
            if (course.getDisfee() >= 0) {
                tv_activity_done.setSplitText("¥ " + newPrice, R.style.price_text_big, R.style.price_text_small, tv_activity_done, false);
                tv_course_test_price.setSplitText("¥ " + oldPrice, R.style.price_text_small, R.style.price_text_small, tv_course_test_price, true);
                tv_course_test_price.setTextColor(price_grayColor);
            } else {
                tv_activity_done.setVisibility(View.GONE);
                if (course.getPrice() == 0.0) {
                    tv_course_test_price.setText("免费");
                    tv_course_test_price.setTextColor(context.getResources().getColor(R.color.color_orange));
                    tv_course_test_price.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimension(R.dimen.x16_view));
                }else {
                    tv_course_test_price.setSplitText("¥ " + oldPrice, R.style.price_text_big, R.style.price_text_small, tv_course_test_price, false);
                    tv_course_test_price.setTextColor(price_redColor);
                }
            }
        }

    }

    /*设置物品价格*/
    private void setShopPrice(@NonNull MultiViewHolder holder, ShopBean bean) {
        // For shop goods, the original price is shown large in red and the discount price in gray.
        // The last setSplitText flag is true for the gray price, the same flag used for the
        // crossed course price above.
        MutiSizeTextView tv_course_test_price = (MutiSizeTextView) holder.findView(R.id.tv_course_test_price);
        MutiSizeTextView mutiSizeTextView = (MutiSizeTextView) holder.findView(R.id.tv_activity_done);
        mutiSizeTextView.setTextColor(price_grayColor);//设置折后 灰色
        tv_course_test_price.setTextColor(price_redColor);//设置originPrice 红色
        tv_course_test_price.setSplitText("¥ " + CommonUtils.formatMoneyString(bean.getOriginPrice()), R.style.price_text_big, R.style.price_text_small_red, tv_course_test_price, false);
        mutiSizeTextView.setSplitText("¥ " + CommonUtils.formatMoneyString(bean.getDiscountPrice()), R.style.price_text_gray, R.style.price_text_gray, mutiSizeTextView, true);

    }

    @Override
    public void bindData(@NonNull MultiViewHolder holder, int position) {
        // Positions past the end of the data, such as header or footer slots, bind nothing here.
        if (getData().size() <= position) return;
        final ShopBean bean = getData().get(position);
        int tag = bean.getLayoutViewType();
        // A header is needed at position 0 or when the previous row has a different type. Example:
        // for types [9, 9, 10], rows 0 and 2 get a header and row 1 does not.
        boolean needBuildHeader = !(position >= 1 && getData().get(position - 1).getLayoutViewType() == tag);//是否需要构建头部
        RelativeLayout layout = (RelativeLayout) holder.findView(R.id.newHeaderContainer);
        // Holders are recycled, so the header added during an earlier bind is removed first.
        // Without this, headers would pile up or appear on rows that are not the first of their
        // run.
        if (layout != null && layout.getChildCount() > 0) {
            layout.removeAllViews();
        }
        switch (tag) {
            default:
                break;
            case 11:
                List<Course> courses = bean.getCourses();
                // A type 11 row with no courses gets neither a header nor a pager.
                if (courses == null || courses.size() <= 0) break;
                bindHeader(needBuildHeader, bean, tag, layout);
                bindPreCourse(holder, courses);
                break;
            case 10:
                // Type 10 rows, the 集采 group-buy section, hide the container that type 9 shows.
                // They reuse the same layout ids and differ in text, colors, button background and
                // callback.
                holder.setVisible(R.id.rl_item_4_container, false);
                holder.setVisible(R.id.ll_4_time_countdown, bean.isShowCountDownTime())//集采专区时间
                        .setText2(R.id.item_4_group_count, "差1人")//集采专区数量
                        .setClickListenerWithTag(R.id.item_4_group_count, this, tag)//点击监听
                        .setTextColor2(R.id.item_4_group_count, context.getResources().getColor(R.color.group_count_bg))
                        .setBackgroundRes(R.id.item_4_group_count, R.drawable.selector_pack_doublerbtn)//Drawable
                        .setText2(R.id.home_item_rc_4_text, bean.getGoodsName())//名字
                        .loadImage(context, R.id.item_img_4, bean.getAvaterUrl())//头像
                        .setItemClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // position is the bind position captured by this listener. If the
                                // list later changes without a rebind, the callback still receives
                                // this captured value.
                                if (listener != null) listener.onPack_ClusterItemClick(v, bean, position);
                            }
                        },null);
                // A countdown is started only for beans flagged to show one. The timer is keyed by
                // goods id, so binding the same goods again replaces its running timer.
                if (bean.isShowCountDownTime()) {
                    startCountDown(holder, bean.getGoodsId(), bean.getEndTime(), (TextView) holder.findView(R.id.tv_4_time_countdown));
                }

                setShopPrice(holder, bean);
                bindHeader(needBuildHeader, bean, tag, layout);
                break;
            case 9:
                // Type 9 rows show one of two badges, chosen by personTag value 0 or 1. A
                // countdown is never shown, and the button tag 9 routes its click to
                // onBtn_SeckKillClick.
                holder.setVisible(R.id.rl_item_4_container, true)
                        .setText2(R.id.home_item_rc_4_text, bean.getGoodsName())//名称
                        .setVisible(R.id.get_first_light, bean.getPersonTag() == 0)
                        .setVisible(R.id.get_fivestar, bean.getPersonTag() == 1)
                        .setVisible(R.id.ll_4_time_countdown, false)
                        .setTextColor2(R.id.item_4_group_count, context.getResources().getColor(R.color.num_unread_bg))
                        .setText2(R.id.item_4_group_count, "马上抢")
                        .setClickListenerWithTag(R.id.item_4_group_count, this, tag)
                        .setBackgroundRes(R.id.item_4_group_count, R.drawable.selector_pack_cluster_btn)
                        .loadImage(context, R.id.item_img_4, bean.getAvaterUrl())//图片
                        .setItemClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener != null)
                                    listener.onSeck_KillItemClick(v, bean, position);
                            }
                        },null);

                setShopPrice(holder, bean);
                bindHeader(needBuildHeader, bean, tag, layout);
                break;
            case 12:
                // On the first row of a type-12 run, the banner header is built. Every row takes
                // its index from its offset within the run.
                if (needBuildHeader) {
                    // With a null root, inflate ignores the attach flag and returns the new view
                    // unattached. The view is then given its params and added to the container by
                    // hand.
                    View header2 = inflater.inflate(R.layout.recycler_item_banner, null, true);
                    header2.setLayoutParams(headerParam);
                    header2.findViewById(R.id.tv_havebuy_allcourse).setOnClickListener(this);
                    layout.addView(header2);
                    bindHotHeader(bean, header2);
                }
                // Example: for row types [9, 12, 12, 12], binding position 3 walks back to
                // runStart 1, so hotPosition is 2 and the row shows course 2 of its bean.
                int runStart = position;
                while (runStart >= 1 && getData().get(runStart - 1).getLayoutViewType() == tag) runStart--;
                hotPosition = position - runStart;
                bindHotCource(holder, bean);
                break;
        }

    }

    /*绑定头部横幅*/
    @Override
    public void bindHeaderData(@NonNull MultiViewHolder holder) {
        // The banner area shows only when updateTopBanner has supplied banners. With none, the
        // method stops here and leaves the pager alone.
        holder.setVisible(R.id.rl_banner, headerBanners.size() > 0);
        if (headerBanners.size() <= 0) return;
        // Before rebinding, the running pager's auto scroll is stopped and its child views are
        // removed.
        if (headViewPager != null) {
            headViewPager.stopAutoScroll();
            headViewPager.removeAllViews();
        }
        // The pager, dot group, adapter and listener are set up on the first bind only. Later
        // binds reuse those first views and refresh the adapter, which reads the same
        // headerBanners list.
        if (headPagerAdapter == null) {
            headViewPager = (AutoScrollViewPager) holder.findView(R.id.home_viewPager);
            home_point_group = (RadioGroup) holder.findView(R.id.home_point_group);
            headPagerAdapter = new J2_BannerPagerAdapter(manager, headerBanners);
            headViewPager.setAdapter(headPagerAdapter);
            headViewPager.requestDisallowInterceptTouchEvent(false);
            // homeCurrentPosition starts at 1, so a padded list opens on the first real banner.
            if (homeCurrentPosition >= 0
                    && homeCurrentPosition < headPagerAdapter.getCount()) {
                headViewPager.setCurrentItem(homeCurrentPosition, true);
            }
            headViewPager
                    .addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset,
                                                   int positionOffsetPixels) {
                        }

                        @Override
                        public void onPageSelected(int position) {
                            homeCurrentPosition = position;
                            // The dot index is page - 1, since page 0 is the leading padding copy.
                            if ((position - 1) < home_point_group.getChildCount()
                                    && (position - 1) >= 0) {
                                RadioButton radioButton = (RadioButton) home_point_group
                                        .getChildAt(position - 1);
                                if (radioButton != null) {
                                    radioButton.setChecked(true);
                                }
                            }
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                            // This applies the same wrap rule as the hot banner. On idle, page 0
                            // jumps to itemNum - 2, and the last padding page jumps to page 1.
                            if (state == 0) {// 闲置状态
                                int itemNum = headPagerAdapter.getCount();
                                if (itemNum == 0) {
                                    return;
                                }

                                if (homeCurrentPosition == 0) {
                                    headViewPager.setCurrentItem(itemNum - 2, false);
                                } else if (homeCurrentPosition == headerBanners.size() - 1) {
                                    headViewPager.setCurrentItem(1, false);
                                }
                            }
                        }
                    });
        } else {
            headPagerAdapter.notifyDataSetChanged();
        }

        // The dots are rebuilt on every bind. headerBanners.size() includes the two padding
        // entries, so three banners give five entries and three dots. A single unpadded banner
        // gives no dots.
        creatIndocator(home_point_group, R.drawable.selector, context.getResources().getDrawable(R.drawable.ic_banner_select_bg), headerBanners.size());

        // Auto scroll restarts on each bind with a 5000 ms interval, matching the hot banner.
        headViewPager.setInterval(5000);
        headViewPager.startAutoScroll();
    }

    /*初始化指示器*/
    public void creatIndocator(RadioGroup pointGroup, int drawBG, Drawable tbg, int imgs) {
        // Creates imgs - 2 square dots, each x6_view pixels wide with a left margin of the same
        // size, and checks the first dot. A value of 2 or less creates no dots. All buttons share
        // one params object.
        pointGroup.removeAllViews();
        RadioGroup.LayoutParams params;

        int distance = context.getResources().getDimensionPixelSize(
                R.dimen.x6_view);
        params = new RadioGroup.LayoutParams(distance, distance);
        params.setMargins(distance, 0, 0, 0);

        for (int i = 0; i < imgs - 2; i++) {
            RadioButton radioButton = new RadioButton(context);
            radioButton.setLayoutParams(params);
            radioButton.setButtonDrawable(null);
            radioButton.setBackgroundResource(drawBG);
            // The dots only show position. They are neither clickable nor focusable, so only the
            // page listeners change which dot is checked.
            radioButton.setClickable(false);
            radioButton.setFocusable(false);
            radioButton.setChecked(false);
            pointGroup.addView(radioButton);
        }

        if (pointGroup.getChildCount() > 0) {
            ((RadioButton) pointGroup.getChildAt(0)).setChecked(true);
        }
        // The given background is used only when there is at least one dot. Otherwise, or when no
        // drawable is passed, the group is made transparent.
        if (pointGroup.getChildCount() > 0 && tbg != null) {
            pointGroup.setBackgroundDrawable(tbg);
        } else {
            pointGroup.setBackgroundColor(context.getResources().getColor(
                    R.color.transparent));
        }

    }


    @Override
    protected ItemContainerLayout getHolderView(Context context, int viewType, View headerView, View footerView) {
        // Every view type gets the same anonymous container, which reports item layout id 0.
        return new ItemContainerLayout(context, viewType, headerView, footerView) {
            @Override
            public int getItemLayoutId() {
                return 0;
            }
        };
    }

    /**
     * The data is sorted by order before the full refresh, so rows appended by
     * updateDataWithLayoutType take their place among the others.
     */
    public void notifyChangeWithSort() {
        sort();
        notifyDataSetChanged();
    }


    /*排序*/
    private void sort() {
        // Sorts in ascending order. Example: orders 3 and 5 give -2, so the bean with order 3
        // comes first. Collections.sort is stable, so beans with equal order, or compared against
        // null, keep their relative positions.
        Collections.sort(getData(), new Comparator<ShopBean>() {
            @Override
            public int compare(ShopBean lhs, ShopBean rhs) {
                return lhs == null || rhs == null ? 0 : (int) (lhs.getOrder() - rhs.getOrder());
            }
        });
    }

    /**
     * 开始倒计时
     */
    private void startCountDown(MultiViewHolder holder, long id, long endTime, TextView textView) {
        final TextView countDownView = textView;
        // The goods id is stored on the view. A recycled view bound to other goods gets a new tag,
        // and the old timer's ticks then no longer reach it.
        countDownView.setTag(id);
        CountDownHelper timeView = timeViews.get(id);
        // Any timer already running for this goods is finished and dropped before a new one
        // starts, so each id has at most one live timer.
        if (timeView != null) {
            timeView.finish();
            timeViews.remove(id);
        }

        // The timer runs for the time left until endTime, measured in milliseconds from now.
        timeView = new CountDownHelper(endTime - System.currentTimeMillis());
        timeView.setTag(id);
        timeViews.put(id, timeView);

        timeView.setListener(new CountDownHelper.TimeListener() {
            @NonNull
            private SpannableString getTime(int day, int hour, int minute, int seconds, Formatter formatter, StringBuilder builder) {
                String hourStr = hour + " ";
                if (hour < 10) hourStr = " 0" + hour + " ";
                String minuteStr = " " + minute + " ";
                if (minute < 10) minuteStr = " 0" + minute + " ";
                String secondStr = " " + seconds + " ";
                if (seconds < 10) secondStr = " 0" + seconds + " ";
                String curTime = (hourStr + ":" + minuteStr + ":" + secondStr);
                SpannableString spannable = new SpannableString(curTime);
                spannable.setSpan(new ForegroundColorSpan(text_color1_333333), 0, curTime.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new BackgroundColorSpan(white_dot), 0, hourStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new BackgroundColorSpan(white_dot), hourStr.length() + 1, hourStr.length() + 1 + minuteStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new BackgroundColorSpan(white_dot), hourStr.length() + 1 + minuteStr.length() + 1, curTime.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                return spannable;
            }

            @Override
            public void updateTime(int day, int hour, int minute, int seconds, Formatter formatter, StringBuilder builder) {
                // A tick is dropped when the view now shows other goods, so a stale timer cannot
                // overwrite a recycled row.
                if (!Long.valueOf(id).equals(countDownView.getTag())) return;
                countDownView.setText(getTime(day, hour, minute, seconds, formatter, builder));

            }

            @Override
            public void onfinish(Object tag) {
                // When the countdown ends, this holder's countdown row is hidden if it still shows
                // this goods, and the entry is removed under its tag, the goods id.
                if (Long.valueOf(id).equals(countDownView.getTag())) {
                    holder.setVisible(R.id.ll_4_time_countdown, false);
                }
                timeViews.remove(tag);
            }
        });
        timeView.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_4_all:
                // The tag was set as an Integer row type by bindHeader. Type 9 goes to the
                // flash-sale list, 10 to the group-buy coupon list and 11 to the pre-course list.
                // Other tags do nothing.
                int tag = (int) v.getTag();
                if (tag == 9) {
                    if (listener != null) listener.onSeck_KillAllClick();
                } else if (tag == 10) {
                    if (listener != null) listener.onPack_ClusterAllCouponClick();
                } else if (tag == 11) {
                    if (listener != null) listener.onPre_courseAllClick();
                }
                break;
            case R.id.item_4_group_count:
                // The button tag is set from bindData through setClickListenerWithTag, with 9 or
                // 10 only.
                tag = (int) v.getTag();
                if (tag == 9) {
                    if (listener != null) listener.onBtn_SeckKillClick();
                } else if (tag == 10) {
                    if (listener != null) listener.onBtn_Pack_ClusterClick();
                }
                break;
            // This link is wired only in type 10 headers.
            case R.id.tv_get_all_coupon:
                if (listener != null) listener.onBtn_Pack_ClusterGetCouponClick();
                break;
            default:
                break;
        }

    }

    // 通过反射清空 mChildFragmentManager
    public void removeMannager(Fragment fragment) {
        // Sets the support Fragment's private mChildFragmentManager field to null by reflection.
        // If the field is missing or cannot be written, the checked exception is rethrown as a
        // RuntimeException, so the failure surfaces at the call.
        try {
            Field field = Fragment.class.getDeclaredField("mChildFragmentManager");
            field.setAccessible(true);
            field.set(fragment, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Set this before rows are clicked. Every callback site checks for null and does nothing when
     * no listener is set.
     */
    public void setOnViewClickListener(OnViewClickLsitener listener) {
        this.listener = listener;
    }

    /*更新业务数据*/
    public void updateDataWithLayoutType(List<ShopBean> data, int dataType, boolean isMoreData) {
        // Nothing changes when the list or the new data is null or empty.
        if (getData() == null || data == null || data.size() <= 0) return;
        int size = data.size();
        Iterator<ShopBean> iterator = getData().iterator();
        ArrayList<Integer> positions = new ArrayList<>(2);
        int pos = 0;
        while (iterator.hasNext()) {
            ShopBean type = iterator.next();
            if (type.getLayoutViewType() == dataType) {
                positions.add(isMoreData ? pos + 1 : pos);
            }
            pos++;
        }
        int positionSize = positions.size();
        if (positionSize > 0) {
            List<ShopBean> data1 = getData();
            int index = positions.get(positionSize - 1);
            int changePos = -1;
            int addPos = -1;
            // The first new beans replace the existing rows of this type in order. Any extra beans
            // are inserted at index, one after another. Example: for types [9, 11, 11, 12] with
            // three new type-11 beans and isMoreData true, positions are [2, 3], rows 1 and 2 are
            // replaced, and the third bean goes in at 3, before the type 12 row. If there are
            // fewer new beans than existing rows, the rest keep their old beans.
            for (int i = 0; i < size; i++) {
                if (positionSize > i) {
                    changePos = positions.get(i);
                    if (isMoreData) changePos = changePos - 1;
                    data1.set(changePos, data.get(i));//更新数据
                } else {
                    this.getData().add(index, data.get(i));
                    addPos = index;
                    index++;
                }
            }
            // Only type 11 gets range notifications. An insert is reported only when both a
            // replacement and an insertion happened, and then a change range starts at the first
            // matching row for data.size() rows. Other types trigger a full refresh.
            if (dataType == 11) {
                if (changePos != -1 && addPos != -1) {
                    notifyItemRangeInserted(positions.get(positionSize - 1), size - positionSize);
                }
                notifyItemRangeChanged(isMoreData ? positions.get(0) - 1 : positions.get(0), data.size());
            } else {
                this.notifyDataSetChanged();
            }
        } else {
            // With no existing rows of this type, the beans are appended and the list is sorted by
            // order.
            this.getData().addAll(data);
            this.notifyChangeWithSort();
        }

    }

    /*更新广告数据*/
    public void updateTopBanner(List<CollegeBanner> banner) {
        // A null or empty list leaves the current banners in place. No notify is sent here, so new
        // banners appear on the next bindHeaderData.
        if (banner != null && banner.size() > 0) {
            headerBanners.clear();
            headerBanners.addAll(banner);
            // A single banner is not padded. With more than one, an entry is added at the front
            // and one at the end, so the pager count is banners + 2. Example: [a, b, c] becomes
            // [c, a, b, c, a], since the entry appended is the first real banner, at index 1 after
            // the first insert.
            if (banner.size() > 1) {
                headerBanners.add(0, headerBanners.get(headerBanners.size() - 1));
                headerBanners.add(headerBanners.get(1));
            }
        }
    }



}
