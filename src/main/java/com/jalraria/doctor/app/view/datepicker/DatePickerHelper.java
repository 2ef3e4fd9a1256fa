/*
 * Builds its whole view in code: a white vertical container holding a row of two equal buttons
 * above a DatePicker. The helper closes nothing itself. Callers place getView where they like,
 * attach behaviour through the two listener setters, and read the choice with getSelectedDate.
 * setDate and getSelectedDate share one formatter, so a value read back can be passed to setDate
 * again.
 */
package com.jalraria.doctor.app.view.datepicker;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.jalraria.doctor.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date choice for a bottom sheet: a date picker with 取消 and 确定 buttons. The buttons carry the
 * ids the disposal screen handles (bt_cb14_status_choice_cancel, tv_state_dialog_done). Dates are
 * "yyyy-MM-dd".
 */
public class DatePickerHelper {
    /**
     * Four-digit year, then two-digit month and day, joined by dashes.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private final LinearLayout view;
    private final DatePicker picker;
    private final Button cancelButton;
    private final Button confirmButton;

    public DatePickerHelper(Context context) {
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setBackgroundColor(0xFFFFFFFF);
        LinearLayout buttons = new LinearLayout(context);
        cancelButton = new Button(context);
        cancelButton.setId(R.id.bt_cb14_status_choice_cancel);
        cancelButton.setText("取消");
        confirmButton = new Button(context);
        confirmButton.setId(R.id.tv_state_dialog_done);
        confirmButton.setText("确定");
        // Zero width with weight 1 splits the row evenly between the two buttons.
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        view.addView(buttons);
        picker = new DatePicker(context);
        view.addView(picker);
    }

    /** Shows this date; text that is not a date leaves the picker on today. */
    public void setDate(String date) {
        // Text that fails to parse throws and is caught, and the picker keeps whatever date it
        // already showed.
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(date));
            // Calendar months start at 0, as updateDate expects, so the month passes through
            // unchanged.
            picker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getSelectedDate() {
        Calendar calendar = Calendar.getInstance();
        // getMonth is also zero-based, matching Calendar.set; the time of day stays at the current
        // time, but the format prints only the date.
        calendar.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        return format.format(calendar.getTime());
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
    }

    public void setOnCancelListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

    public View getView() {
        return view;
    }
}
