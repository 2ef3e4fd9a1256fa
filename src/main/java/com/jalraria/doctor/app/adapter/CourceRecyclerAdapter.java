/*
 * Binds course rows in a RecyclerView built on HeaderFooterRecyclerAdapter, with one drawing path
 * for online courses and two for offline ones. getItemViewType marks offline rows as type 13.
 * bindData chooses bindOfflineLayout1 when the home-page flag is set, bindOfflineLayout2 for other
 * offline courses, and otherwise the online path, where classType decides which labels, durations
 * and status badges show. All paths use setCoursePrice for the price area and pass the picture
 * through appendWadoParams with the width and height fields. The card layout, circle image, click
 * listener and home-page setters change how later binds draw.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.Course;
import com.jalraria.doctor.app.bean.OfflineCourse;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.recyclerutil.ItemContainerLayout;
import com.jalraria.doctor.app.utils.recyclerutil.HeaderFooterRecyclerAdapter;
import com.jalraria.doctor.app.utils.recyclerutil.MultiViewHolder;
import com.jalraria.doctor.app.view.MutiSizeTextView;

import java.util.List;

/**
 * 文件描述：课程recyclerView的adapter
 */
public class CourceRecyclerAdapter extends HeaderFooterRecyclerAdapter<Course>{

    /**
     * Values for classType outside 0, 1 and 2: preview cards show the one-day duration and serial
     * frame, while serial cards show the learn count, description and opened-lesson count.
     */
    public static final int TYPE_CARD_PREVIEW = -1;
    public static final int TYPE_CARD_SERIAL = -2;

    private Context context;
    private List<Course> data;
    private int classType;
    /**
     * Pixel sizes read from dimension resources; width and height start from dp151 and dp85 and
     * are passed with each picture to appendWadoParams.
     */
    private int width,height,y230,x580,x120;
    private int price_redColor;
    private int price_grayColor;
    /**
     * Defaults to true, so rows get the card background and fixed card size until
     * setCardLayout(false) is called.
     */
    private boolean isCardLayout = true;
    private boolean drawCircleImage = false;
    private View.OnClickListener listener;
    private boolean fromHomePage;

    public CourceRecyclerAdapter(Context context, List<Course> data, int classType) {
        super(context, data, 1);
        initData(context, data, classType);
    }

    public CourceRecyclerAdapter(Context context, List<Course> data, int classType, boolean showOffline, boolean fromHomePage) {
        // The base receives 13 when showOffline is set and 1 otherwise; 13 is also the type
        // getItemViewType gives offline rows.
        super(context, data, showOffline ? 13 : 1);
        initData(context, data, classType);
        this.fromHomePage = fromHomePage;
    }

    private void initData(Context context, List<Course> data, int classType) {
        // Keeps the caller's list itself, the same list getItemViewType and bindData index into.
        this.data = data;
        this.context = context;
        this.classType = classType;
        Resources res = context.getResources();
        width = (int) res.getDimension(R.dimen.dp151);
        height = (int) res.getDimension(R.dimen.dp85);
        price_redColor = res.getColor(R.color.redFFA1A);
        price_grayColor = res.getColor(R.color.grayAAA);
        x120 = (int) res.getDimension(R.dimen.dp60);
        x580 = (int) res.getDimension(R.dimen.x580);
        y230 = (int) res.getDimension(R.dimen.y230);
    }

    @Override
    protected ItemContainerLayout getHolderView(Context context, int type, View headerView, View footerView) {

        return new ItemContainerLayout(context, type, headerView, footerView) {

            @Override
            public int getItemLayoutId() {
                return 0;
            }

        };
    }

    @Override
    public int getItemViewType(int position) {
        int type = super.getItemViewType(position);
        // Types 2 and 3 from the base are kept as they are; any other row whose course is offline
        // becomes type 13, and the size check keeps positions past the list from being read.
        if(type != 2 && type != 3
                && data != null && data.size() > position
                && data.get(position).isOfflineCourse()){
            type = 13;
        }
        return type;
    }

    @Override
    public void bindData(@NonNull MultiViewHolder viewHolder, int position) {
        // Positions past the end of the list are skipped without drawing.
        if(data == null || data.size() <= position) return;
        Course course = data.get(position);
        boolean circleImage = drawCircleImage;
        if(fromHomePage){
            // This writes the shared field for this bind only, and restores it afterwards for
            // later rows.
            drawCircleImage = false;
            // On the home page every row takes this path and is cast to OfflineCourse there, so
            // that list must hold only OfflineCourse items.
            bindOfflineLayout1(viewHolder, position);
            drawCircleImage = circleImage;
        }else if(course.isOfflineCourse()){
            drawCircleImage = false;
            bindOfflineLayout2(viewHolder, position);
            drawCircleImage = circleImage;
        }else{
            String disctiption = course.getDiscription();
            boolean duration_empty = TextUtils.isEmpty(course.getHowlong());
            viewHolder.setVisible(R.id.txt_course_duration, !TextUtils.isEmpty(course.getHowlong())).setVisible(R.id.txt_course_duration, !duration_empty);
            // classType 1 shows the one-day duration block and serial frame; 0 shows the online
            // background and hides durations; 2 shows the no-net title and layout; any other value
            // is handled as a card type in the last branch.
            if(classType == 1){
                viewHolder.setVisible(R.id.lLlayout_oneday_duration, true).setVisible(R.id.item_serial_frame, true)
                        .setVisible(R.id.item_serial_learn, false).setVisible(R.id.txt_course_duration, false).setVisible(R.id.txt_course_duration, !duration_empty)
                        .setText2(R.id.txt_course_duration, course.getHowlong()).setVisible(R.id.item_no_net_title, false).setVisible(R.id.item_discription, false).setVisible(R.id.item_no_net_layout, false);
            }else if(classType == 0){
                viewHolder.setVisible(R.id.item_no_net_title, false)
                        .setVisible(R.id.item_no_net_layout, false)
                        .setVisible(R.id.item_serial_frame, false)
                        .setVisible(R.id.net_on_bg, true)
                        .setVisible(R.id.txt_course_duration, false)
                        .setVisible(R.id.lLlayout_oneday_duration, false)
                        .setVisible(R.id.item_no_net_layout, false);
            }else if(classType == 2){
                viewHolder.setVisible(R.id.item_no_net_title, true)
                        .setVisible(R.id.item_no_net_layout, true)
                        .setVisible(R.id.txt_course_duration, false)
                        .setVisible(R.id.item_serial_frame, false)
                        .setVisible(R.id.lLlayout_oneday_duration, false);
            }else{
                viewHolder.setVisible(R.id.lLlayout_oneday_duration, classType == TYPE_CARD_PREVIEW)
                        .setVisible(R.id.item_serial_frame, classType == TYPE_CARD_PREVIEW)
                        .setVisible(R.id.item_serial_learn, classType != TYPE_CARD_PREVIEW)
                        .setVisible(R.id.item_discription, classType != TYPE_CARD_PREVIEW)
                        .setVisible(R.id.item_no_net_title, classType == TYPE_CARD_SERIAL)
                        .setVisible(R.id.item_no_net_layout, classType == TYPE_CARD_SERIAL)
                        .setVisible(R.id.txt_course_duration, !duration_empty && classType == TYPE_CARD_PREVIEW)
                        .setText2(R.id.txt_course_duration, course.getHowlong());
            }
            if(isCardLayout){
                // 重置为默认状态
                viewHolder.setBackgroundRes(R.id.relayout_info, R.drawable.layer_course_card);
            }
            // Card layouts, and classType 2 without circles, use square x120 pictures; this
            // assigns the shared width and height fields, so every later bind, offline rows
            // included, passes x120 by x120 with its picture.
            if(isCardLayout || (!drawCircleImage && classType == 2)){
                width = height = x120;
                if(isCardLayout){
                    viewHolder.setVisible(R.id.img_card_drawer, true);
                    // The cast requires relayout_info to sit in a FrameLayout; the card gets a
                    // fixed x580 by y230 size with its margins cleared.
                    RelativeLayout layout = (RelativeLayout) viewHolder.findView(R.id.relayout_info);
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layout.getLayoutParams();
                    layoutParams.width = x580;
                    layoutParams.height = y230;
                    layoutParams.setMargins(0,0,0,0);
                    layout.setLayoutParams(layoutParams);
                }
                ImageView imageView = (ImageView) viewHolder.findView(R.id.item_cource_header);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                layoutParams.width = x120;
                layoutParams.height = x120;
                imageView.setLayoutParams(layoutParams);
            }
            viewHolder.setText2(R.id.txt_course_duration, course.getHowlong()).setVisible(R.id.item_cource_oneday, false);
            setCoursePrice(viewHolder, course);
            // Live status for classType 1: 0 shows the not-started badge with 预告中, 1 the started
            // badge with 直播中, and any other status hides both badge and text.
            if(classType == 1){
                int status = course.getStatus();
                int resId = R.drawable.livestatus_starting_img;
                String statusStr = "";
                viewHolder.setVisible(R.id.item_cource_status, true).setVisible(R.id.item_cource_status_txt, true);
                if(status == 0){
                    resId = R.drawable.livestatus_notstart_img;
                    statusStr = "预告中";
                }else if(status == 1){
                    resId = R.drawable.livestatus_starting_img;
                    statusStr = "直播中";
                }else{
                    viewHolder.setVisible(R.id.item_cource_status, false).setVisible(R.id.item_cource_status_txt, false);
                }
                // For a hidden badge the default image and the empty text are still written to the
                // views.
                viewHolder.setImageRes(R.id.item_cource_status, resId).setText2(R.id.item_cource_status_txt, statusStr);
            }
            // Both indicators are hidden first and then set from the status: status 0 or 1 shows
            // the play icon at that image level outside classType 2, and status 2 with a positive
            // duration such as 45 shows "45分钟".
            viewHolder.setVisible(R.id.item_cource_isplay, false).setVisible(R.id.img_png, false);
            if(!course.isOfflineCourse()){
                viewHolder.setVisible(R.id.item_cource_isplay, classType != 2 && (course.getStatus() <= 1));
                if(course.getStatus() <= 1){
                    viewHolder.setImageLevel2(R.id.item_cource_isplay, course.getStatus());
                }
                long duration = course.getLongDuration();
                viewHolder.setVisible(R.id.img_png, classType != 2
                        && course.getStatus() == 2
                        && duration > 0)
                        .setText2(R.id.img_png, duration + "分钟");
            }
            String picture = classType == 2 ? course.getPicture1() : course.getPicture();
            picture = CommonUtils.appendWadoParams(picture, width, height);
            viewHolder.setCircleImage(R.id.item_cource_header, drawCircleImage);
            viewHolder.loadImage(this.context, R.id.item_cource_header, picture);
            // item_oneday_date2 is set twice in this chain; the later getDateUI value is the one
            // left showing.
            viewHolder.setText2(R.id.item_oneday_date2, course.getHowlong())
                    .setText2(R.id.item_serial_learn, course.getLearnnum() + "次学习")
                    .setText2(R.id.item_no_net_title, "已开课" + course.getUsednum() + "节")
                    .setText2(R.id.item_cource_name, course.getName())
                    .setText2(R.id.item_oneday_date2, course.getDateUI())
                    .setText2(R.id.item_discription, disctiption)
                    .setItemClick(listener, position);
        }
    }

    /**
     * Home-page offline row: shows name, host address, the one-day duration block and a status
     * badge, and hides the course type. The picture is drawn with drawCircleImage already forced
     * false by bindData, and the row must be an OfflineCourse for the cast.
     */
    private void bindOfflineLayout1(MultiViewHolder viewHolder, int position){
        OfflineCourse course = (OfflineCourse) data.get(position);
        String picture = classType == 2 ? course.getPicture1() : course.getPicture();
        picture = CommonUtils.appendWadoParams(picture, width, height);
        viewHolder.setCircleImage(R.id.item_cource_header, drawCircleImage);
        setCoursePrice(viewHolder, course);
        viewHolder.loadImage(context, R.id.item_cource_header, picture)
                .setText2(R.id.net_on_text, course.getName())
                .setText2(R.id.item_oneday_cost, course.getHostAdress())
                .setVisible(R.id.lLlayout_oneday_duration, true)
                .setVisible(R.id.item_offline_status, true)
                .setVisible(R.id.item_oneday_cost, true)
                .setVisible(R.id.item_cource_type, false)
                .setText2(R.id.item_oneday_date2, course.getDateUI())
                .setText2(R.id.txt_course_duration, course.getHowlong())
                .setVisible(R.id.txt_course_duration, !TextUtils.isEmpty(course.getHowlong()))
                .setItemClick(listener, position);
        // getOfflineStatus 0 gives 预告中, 1 gives 已开始 and any other value 已结束, each with its own
        // badge.
        int status = course.getOfflineStatus();
        String statusDesc = "";
        int statusIcon = 0;
        if(status == 0){
            statusDesc = "预告中";
            statusIcon = R.drawable.livestatus_notstart_img;
        }else if(status == 1){
            statusDesc = "已开始";
            statusIcon = R.drawable.livestatus_starting_img;
        }else{
            statusDesc = "已结束";
            statusIcon = R.drawable.livestatus_end_img;
        }
        viewHolder.setImageRes(R.id.item_offline_status, statusIcon)
                .setText2(R.id.item_offline_status_txt, statusDesc);
    }

    /**
     * Offline row outside the home page: shows the name, the room name prefixed with 主办方 and the
     * host address, hiding the last two when empty; the row must be an OfflineCourse for the cast.
     */
    private void bindOfflineLayout2(MultiViewHolder viewHolder, int position){
        OfflineCourse course = (OfflineCourse) data.get(position);
        String picture = classType == 2 ? course.getPicture1() : course.getPicture();
        picture = CommonUtils.appendWadoParams(picture, width, height);
        viewHolder.setCircleImage(R.id.item_cource_header, drawCircleImage);
        setCoursePrice(viewHolder, course);
        String roomname = course.getRoomname();
        viewHolder.loadImage(context, R.id.item_cource_header, picture)
                .setText2(R.id.net_on_text, course.getName())
                .setText2(R.id.item_cource_type, TextUtils.isEmpty(roomname) ? "" : "主办方：" + course.getRoomname())
                .setText2(R.id.item_offline_status_txt, course.getHostAdress())
                .setVisible(R.id.item_cource_type, !TextUtils.isEmpty(course.getRoomname()))
                .setVisible(R.id.item_offline_status_txt, !TextUtils.isEmpty(course.getHostAdress()))
                .setItemClick(listener, position);
    }

    /**
     * Price rules in order: a bought course (isbuy 1) shows only 已购买. A disfee of 0 or more shows
     * disfee in item_free_price_org and the price in item_free_price in gray. Otherwise a price of
     * 0 shows 免费 in green and any other price shows in red; for example disfee -1 with price 0
     * gives 免费.
     */
    private void setCoursePrice(@NonNull MultiViewHolder viewHolder, Course course){
        // A bought course hides this view again below, whatever its disfee.
        viewHolder.setVisible(R.id.item_free_price_org, course.getDisfee() >= 0);
        String price = CommonUtils.formatMoney(course.getPrice());
        String disfee = CommonUtils.formatMoney(course.getDisfee());
        MutiSizeTextView item_free_price_org = (MutiSizeTextView) viewHolder.findView(R.id.item_free_price_org);
        MutiSizeTextView item_free_price = (MutiSizeTextView) viewHolder.findView(R.id.item_free_price);
        item_free_price.setVisibility(View.VISIBLE);
        if(course.getIsbuy() == 1){
            item_free_price_org.setVisibility(View.GONE);
            // 已购买
            item_free_price.setText("已购买");
            item_free_price.setTextColor(context.getResources().getColor(R.color.gray888));
            item_free_price.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.font14));
        }else if(course.getDisfee() >= 0){
            item_free_price.setTextColor(price_grayColor);
            item_free_price_org.setSplitText("\u00a5 " + disfee, R.style.font12_gray_line_price, R.style.font12_gray, item_free_price_org, false);
            item_free_price.setSplitText("\u00a5 " + price, R.style.font12_gray, R.style.font12_gray, item_free_price, true);
        }else{
            item_free_price_org.setVisibility(View.GONE);
            if(course.getPrice() == 0){
                item_free_price.setText("免费");
                item_free_price.setTextColor(context.getResources().getColor(R.color.textGreen));
                item_free_price.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.font14));
            }else{
                item_free_price.setTextColor(price_redColor);
                item_free_price.setSplitText("\u00a5 " + price, R.style.font12_gray_line_price, R.style.font12_gray, item_free_price, false);
            }
        }
    }

    /**
     * Read on each bind, so rows already drawn keep their look until they are bound again.
     */
    public void setCardLayout(boolean cardLayout) {
        isCardLayout = cardLayout;
    }

    public void setDrawCircleImage(boolean drawCircleImage) {
        this.drawCircleImage = drawCircleImage;
    }

    /**
     * Attached to each row through setItemClick at bind time, so rows bound before this call keep
     * the earlier listener until rebound.
     */
    public void setItemViewClickListener(View.OnClickListener listener){
        this.listener = listener;
    }

    /**
     * When true, bindData sends every row to bindOfflineLayout1; the five-argument constructor
     * sets the same flag.
     */
    public void setIsFromHomePage(boolean value) {
        fromHomePage = value;
    }

    @Override
    public void bindHeaderData(@NonNull MultiViewHolder viewHolder) {
    }
}
