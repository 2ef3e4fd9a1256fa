/*
 * Shows a looping wheel of treatment durations and reports the selected one in hours. At
 * construction it reads the current clinic's time unit to choose a step, then builds parallel
 * label and value lists up to 8 hours. The wheel listener and setDuration both keep selectedIndex
 * in step with the wheel, and getDuration reads the value at that index.
 */
package com.jalraria.doctor.app.view.datepicker;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.view.datepicker.loopview.LoopView;
import com.jalraria.doctor.app.view.datepicker.loopview.OnItemSelectedListener;

import java.util.ArrayList;

/**
 * 说明：选择诊疗时长
 */
public class DurationPicker extends RelativeLayout {

    private LoopView picker;

    /**
     * labels and values are parallel: the label at index i describes the value at index i, which
     * is in hours.
     */
    private ArrayList<String> labels = new ArrayList<String>(20);
    private ArrayList<Float> values = new ArrayList<Float>(20);
    private int selectedIndex = 0,
                textSize = 20;
    private OnItemSelectedListener listener;

    public DurationPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        listener = new OnItemSelectedListener() {

            @Override
            public void onItemSelected(int index) {
                selectedIndex = index;
            }
        };
        loadDurations();
        initPicker(context);
    }

    /**
     * Load choice curing time duration
     */
    private void loadDurations() {
        String timeuom = UserSession.getCurrentClinic().getTimeuom();
        float timeStep = 0.5f;
        // A timeuom of "4" gives a quarter-hour step; any other value, empty or null gives a
        // half-hour step.
        if (!TextUtils.isEmpty(timeuom) && timeuom.equals("4")) {
            timeStep = 0.25f;
        }

        StringBuilder sb = null;
        float value = timeStep, hour;
        // A 0.5 step gives 16 entries (0.5 to 8.0) and a 0.25 step gives 32. Both steps are exact
        // in binary floating point, so value lands on 8.0 exactly and is included.
        while (value <= 8.0f) {
            if (value < 1.0f) {
                int minute = (int) (value * 60);
                sb = new StringBuilder();
                sb.append(minute).append("分钟");
                labels.add(sb.toString());
            } else {
                // Values under 1 are shown only in minutes (0.25 gives 15). Whole values are shown
                // in hours. Other values are shown as hours plus minutes; for example, 1.75 gives
                // hour 1 and remain 45.
                hour = (int) value;
                if (hour == value) {
                    sb = new StringBuilder();
                    sb.append((int) value).append("小时");
                    labels.add(sb.toString());
                } else {
                    int remain = (int) ((value - hour) * 60);
                    sb = new StringBuilder();
                    sb.append((int) hour).append("小时").append(remain).append("分钟");
                    labels.add(sb.toString());
                }
            }
            values.add(value);
            value += timeStep;
        }
    }

    private void initPicker(Context context) {
        picker = new LoopView(context);
        picker.setListener(listener);
        picker.setLoop(true);
        picker.setTextSize(textSize);
        picker.setItemsVisible(9);
        picker.setItems(labels);
        picker.setInitPosition(0);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        picker.setLayoutParams(params);
        setGravity(Gravity.CENTER);
        addView(picker);
    }

    /**
     * Get selected duration
     *
     * @return duration in hours
     */
    public float getDuration() {
        // Duration in hours. It is read through the index last reported by the wheel listener or set by setDuration.
        return values.get(selectedIndex);
    }

    /**
     * Selected the treatment time
     *
     * @param duration The treatment duration
     */
    public void setDuration(float duration) {
        int size = values.size();
        for (int i = 0; i < size; i++) {
            // Uses exact float equality, so only a value on the step grid is found. Any other
            // duration leaves the wheel and selectedIndex unchanged.
            if (duration == values.get(i)) {
                picker.setInitPosition(i);
                selectedIndex = i;
                picker.invalidate();
                break;
            }
        }
    }
}
