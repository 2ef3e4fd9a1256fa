/*
 * FrameLayout holding a row's content view and an optional menu view laid to its right; it slides
 * the content left to reveal the menu. All motion is expressed through offset, the leftward shift
 * in pixels. handleTouch sets it from events the caller forwards, openMenu and closeMenu start a
 * scroller, and computeScroll steps that scroller into offset. Each change is applied by laying
 * out both children again. menuState records whether the menu was last opened or closed and picks
 * which scroller computeScroll reads.
 */
package com.jalraria.doctor.app.view;

import android.support.v4.widget.ScrollerCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;

public class SwipeMenuLayout extends FrameLayout {
    private View contentView = null;// 包含项的视图
    private View menuView = null;// 菜单视图
    private int downX;// 按下X坐标
    private ScrollerCompat menuScroller;// 菜单滚动
    private ScrollerCompat contentScroller;// 内容滚动
    private Interpolator closeInterpolator = null;// 关闭动画
    private Interpolator openInterpolator = null;// 打开动画
    private boolean swiping;// 滑动
    /**
     * -1 means never dragged, and onLayout then uses the resting positions; once set,
     * updateLayoutOffset clamps it to the range 0 through the menu width.
     */
    private int offset = -1;// 偏移量
    private int scrollStart;// 开始滚动
    private int menuState = 0;// 菜单状态：0(closed) 或 1(open).
    private MenuLayoutListener menuLayoutListener;// 菜单布局监听器

    public SwipeMenuLayout(View contentView, View menuView,
                           Interpolator closeInterpolator, Interpolator openInterpolator) {
        super(contentView.getContext());
        this.contentView = contentView;
        this.menuView = menuView;

        this.closeInterpolator = closeInterpolator;
        this.openInterpolator = openInterpolator;
        initLayout();
    }

    /**
     * 初始化布局
     */
    private void initLayout() {
        setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        // The close interpolator drives contentScroller and the open one drives menuScroller;
        // either may be null, which gives the default curve.
        if (this.closeInterpolator != null) {
            this.contentScroller = ScrollerCompat.create(getContext(),
                    this.closeInterpolator);
        } else {
            this.contentScroller = ScrollerCompat.create(getContext());
        }
        if (this.openInterpolator != null) {
            this.menuScroller = ScrollerCompat.create(getContext(),
                    this.openInterpolator);
        } else {
            this.menuScroller = ScrollerCompat.create(getContext());
        }
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);// 包装内容
        this.contentView.setLayoutParams(params);
        addView(this.contentView);
        // The menu is optional; without it the touch, open, close and offset methods return early
        // or do nothing.
        if (this.menuView != null) {
            this.menuView.setLayoutParams(new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            addView(this.menuView);
        }
    }

    /**
     * 更新布局偏移量
     */
    private void updateLayoutOffset() {
        if (this.menuView == null) {
            return;
        }
        // Clamp example: with a 200 px menu, a 260 px drag gives 200, and a rightward drag from
        // closed gives a negative value that becomes 0.
        if (offset > this.menuView.getWidth()) {
            offset = this.menuView.getWidth();
        }
        if (offset < 0) {
            offset = 0;
        }
        // The content slides left by offset and the menu sits right after it, so both move
        // together.
        this.contentView.layout(0 - offset, this.contentView.getTop(),
                this.contentView.getWidth() - offset, getMeasuredHeight());
        this.menuView.layout(this.contentView.getWidth() - offset,
                this.menuView.getTop(), this.contentView.getWidth()
                        + this.menuView.getWidth() - offset,
                this.menuView.getBottom());
    }

    /**
     * 菜单是否打开
     *
     * @return true: 打开 false: 关闭
     */
    public boolean isMenuOpen() {
        return this.menuState == 1;
    }

    /**
     * handleTouch
     *
     * @param event
     * @return 松手时关闭菜单则返回 false
     */
    public boolean handleTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // ACTION_DOWN must come first, because later moves and the release are measured
                // from this x.
                downX = (int) event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.menuView != null) {
                    // The swipe start is reported once per gesture, and only if the menu is
                    // visible on screen.
                    if (!swiping && this.menuView.isShown()) {
                        swiping = true;
                        if (this.menuLayoutListener != null) {
                            this.menuLayoutListener.onSwipeStateChanged(true);
                        }
                    }

                    offset = (int) (downX - event.getX());

                    // When open, the drag is measured from the fully open position: with a 200 px
                    // menu, a finger moving right 50 px gives -50 + 200 = 150.
                    if (this.menuState == 1) {
                        offset = offset + this.menuView.getWidth();
                    }
                    updateLayoutOffset();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (this.menuView != null) {
                    // The release rule looks only at drag distance, not at state. With a 200 px
                    // menu the threshold is 200 / 4 = 50, so a 60 px leftward drag opens it. A tap
                    // or a rightward drag closes even an open menu and returns false.
                    if (downX - event.getX() > this.menuView.getWidth() / 4) {
                        openMenu();
                    } else {
                        closeMenu();
                        return false;
                    }
                }
                break;
        }
        return true;
    }

    /*
     * 计算滚动(non-Javadoc)
     *
     * @see android.view.View#computeScroll()
     */
    @Override
    public void computeScroll() {
        // While open, offset follows menuScroller directly; otherwise it counts down from
        // scrollStart as contentScroller advances. postInvalidate makes the view redraw, so this
        // runs again each frame until the scroll ends.
        if (menuState == 1) {
            if (this.menuScroller.computeScrollOffset()) {
                offset = this.menuScroller.getCurrX();
                updateLayoutOffset();
                postInvalidate();
            }
        } else if (this.contentScroller.computeScrollOffset()) {
            offset = this.scrollStart - this.contentScroller.getCurrX();
            updateLayoutOffset();
            postInvalidate();
        }
    }

    /**
     * 关闭菜单
     */
    public void closeMenu() {
        if (menuView == null) {
            return;
        }
        menuState = 0;
        // Starts from the current shift: content left at -150 gives scrollStart 150, and
        // computeScroll maps the scroller's 0 to 150 onto offsets 150 to 0 over 350 ms.
        scrollStart = (-this.contentView.getLeft());
        System.out.println(scrollStart);
        this.contentScroller.startScroll(0, 0, this.scrollStart, 0, 350);
        contentView.requestLayout();
        menuView.requestLayout();
        postInvalidate();
        swiping = false;
        if (this.menuLayoutListener != null)
            this.menuLayoutListener.onSwipeStateChanged(false);
    }

    public void openMenu() {
        if (menuView == null) {
            return;
        }
        swiping = true;
        menuState = 1;
        // Scrolls from the current shift by a full menu width, for example 80 to 280 for a 200 px
        // menu, and updateLayoutOffset clamps the overshoot to 200. swiping stays true, and no
        // listener call is made here.
        this.menuScroller.startScroll((-this.contentView.getLeft()), 0,
                this.menuView.getWidth(), 0, 350);
        contentView.requestLayout();
        menuView.requestLayout();
        postInvalidate();
    }

    public View getContentView() {
        return this.contentView;
    }

    public View getMenuView() {
        return this.menuView;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Before any drag, the content fills the row and the menu is laid just past the right
        // edge, out of view.
        if (this.offset < 0) {
            this.contentView.layout(0, 0, getMeasuredWidth(),
                    this.contentView.getMeasuredHeight());
            if (menuView != null)
                this.menuView.layout(getMeasuredWidth(), 0, getMeasuredWidth()
                                + this.menuView.getMeasuredWidth(),
                        this.contentView.getMeasuredHeight());
        } else {
            // After a drag the current offset is applied again, so a layout pass does not snap the
            // row back.
            this.contentView.layout(0 - this.offset,
                    this.contentView.getTop(), this.contentView.getWidth()
                            - this.offset, getMeasuredHeight());
            if (menuView != null)
                this.menuView.layout(this.contentView.getWidth() - this.offset,
                        this.menuView.getTop(), this.contentView.getWidth()
                                + this.menuView.getWidth() - this.offset,
                        this.menuView.getBottom());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The menu's width is unconstrained and its height is forced to the row's measured height,
        // so the menu is exactly as tall as the row.
        if (menuView != null)
            this.menuView.measure(MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(
                    getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    public void setMenuLayoutListener(MenuLayoutListener menuLayoutListener) {
        this.menuLayoutListener = menuLayoutListener;
    }

    /**
     * Called with true when a drag starts on a visible menu and with false each time closeMenu
     * runs on a layout that has a menu.
     */
    public interface MenuLayoutListener {
        public void onSwipeStateChanged(boolean swiping);
    }
}
