/*
 * Builds its row in code: a small spinner followed by a text label, centred, with equal top and
 * bottom padding. Each state method sets spinner visibility, label text and the row's click
 * listener together, so switching state never leaves an older listener attached. The listener
 * given to setFooterClickListener is only stored, and it takes effect at the next showMore call.
 */
package com.jalraria.doctor.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 列表底部的加载提示: 空闲、点击加载更多、正在加载、没有更多四种状态, 由 RefreshLayout 切换;
 * 只有"点击加载更多"时点击才加载
 */
public class SwipeFooterView extends LinearLayout {
    private final ProgressBar progressBar;
    private final TextView textView;
    private View.OnClickListener clickListener;

    public SwipeFooterView(Context context) {
        this(context, null);
    }

    public SwipeFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // 12 dp converted with the display density, e.g. 24 px at density 2; it is reused for the
        // gap between spinner and text.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(progressBar);
        textView = new TextView(context);
        textView.setPadding(padding, 0, 0, 0);
        addView(textView);
        // Starts idle, so a new footer shows no text and has no click listener.
        reset();
    }

    /** 空闲: 不显示提示 */
    public void reset() {
        progressBar.setVisibility(GONE);
        textView.setText("");
        setOnClickListener(null);
    }

    /** 没有更多数据 */
    public void showNoMore() {
        progressBar.setVisibility(GONE);
        textView.setText("没有更多了");
        setOnClickListener(null);
    }

    /** 还有数据, 可上拉或点击加载 */
    public void showMore() {
        progressBar.setVisibility(GONE);
        textView.setText("点击加载更多");
        setOnClickListener(clickListener);
    }

    /** 正在加载, tag 说明由哪里触发 */
    public void showLoading(String tag) {
        // The tag is only written to the log and does not change what is shown.
        Log.d("SwipeFooterView", tag);
        progressBar.setVisibility(VISIBLE);
        textView.setText("正在加载...");
        setOnClickListener(null);
    }

    public void setLayoutBg(int resId) {
        setBackgroundResource(resId);
    }

    public void setFooterClickListener(View.OnClickListener listener) {
        // Not applied to the row until showMore runs, so setting it while the "more" state is
        // already showing has no effect until that state is shown again.
        clickListener = listener;
    }
}
