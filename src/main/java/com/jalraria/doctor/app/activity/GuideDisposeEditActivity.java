/*
 * Shows a full-screen hint built in code instead of a layout file: one centered text on a
 * translucent backdrop, and a tap anywhere on it finishes the activity to reveal the screen below.
 */
package com.jalraria.doctor.app.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * One-time guide that the new-dispose screen opens on its first visit. A tap anywhere closes it.
 */
public class GuideDisposeEditActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so BaseActivity's onCreate already sees swiping back as off
        // and only a tap closes the guide.
        swipeBackEnabled = false;
        super.onCreate(savedInstanceState);
        TextView guideView = new TextView(this);
        guideView.setGravity(Gravity.CENTER);
        guideView.setBackgroundColor(0xCC000000);
        guideView.setTextColor(Color.WHITE);
        guideView.setText("点击牙位可修改牙位，点击方案可修改方案\n点击任意处关闭");
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The text view is the whole content, so its click listener covers the entire screen.
        setContentView(guideView);
    }
}
