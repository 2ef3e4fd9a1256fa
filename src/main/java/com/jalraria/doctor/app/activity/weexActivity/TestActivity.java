/*
 * Demonstrates a LayoutTransition on a vertical container. onCreate installs a transition that
 * animates newly added children from off screen and moves siblings that a removal shifts.
 * btn_switchViewAnimation inserts a TextView at the top of the container to trigger it.
 */
package com.jalraria.doctor.app.activity.weexActivity;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.BaseActivity;
import com.jalraria.doctor.app.utils.RoundingUtils;

public class TestActivity extends BaseActivity {

    private LinearLayout animContainer;
    private int itemMargin;

    public void btn_switchViewAnimation(View view) {

        TextView itemView = new TextView(context);
        itemView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize_48px));
        itemView.setTextColor(getResources().getColor(R.color.grey_333));
        itemView.setBackgroundColor(getResources().getColor(R.color.white));
        itemView.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The MATCH_PARENT width is replaced by the screen width in pixels, and itemMargin is then
        // added on all four sides.
        params.width = RoundingUtils.getScreenWidth(context);
        params.setMargins(itemMargin, itemMargin, itemMargin, itemMargin);
        itemView.setLayoutParams(params);

        // Index 0 puts the new item above the others, so each call pushes the older items down
        // while the transition animates them.
        animContainer.addView(itemView, 0);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        animContainer = (LinearLayout) findViewById(R.id.container);
        itemMargin = (int)getResources().getDimension(R.dimen.margin_divider_w54h1);

        LayoutTransition transitioner = new LayoutTransition();

        // Applies 1500 ms to every transition type; the per-type calls below read this value back.
        transitioner.setDuration(1500);

        // appearing items slide in from the left
        int width = RoundingUtils.getScreenWidth(context);
        // No target is given because LayoutTransition sets each animating child as the target. On
        // a 1080 px screen, translationX runs from -1080 to 0.
        final ObjectAnimator appearingAnim = ObjectAnimator.ofFloat(null, "translationX", -width, 0f);
        transitioner.setAnimator(LayoutTransition.APPEARING,appearingAnim);

        transitioner.setDuration(LayoutTransition.APPEARING,transitioner.getDuration(
                LayoutTransition.APPEARING));
        transitioner.setStartDelay(LayoutTransition.APPEARING,transitioner.getStartDelay(
                LayoutTransition.APPEARING));

        // items shifted by a removal slide in from the right
        final ObjectAnimator disappearingAnim =
                ObjectAnimator.ofFloat(null, "translationX", width, 0f);
        // CHANGE_DISAPPEARING applies to the siblings that move, never to the removed child. Their
        // start value is +width, for example 1080 on a 1080 px screen.
        transitioner.setAnimator(LayoutTransition.CHANGE_DISAPPEARING,disappearingAnim);

        // Gives CHANGE_DISAPPEARING the DISAPPEARING duration and start delay, so both share that
        // timing.
        transitioner.setDuration(LayoutTransition.CHANGE_DISAPPEARING,transitioner.getDuration
                (LayoutTransition.DISAPPEARING));
        transitioner.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING,transitioner.getStartDelay
                (LayoutTransition.DISAPPEARING));

        animContainer.setLayoutTransition(transitioner);

    }
}
