/*
 * Builds dialogs anchored to the bottom of the screen for picking a month, a day, or an
 * appointment start time with a duration. Each choice is reported through a MyUtil.onListener
 * callback. Each create method inflates a layout, assigns its wheel views to a new WheelMain,
 * installs OK and Cancel handlers, then shows an AlertDialog whose window content is replaced by
 * that layout and stores it in ad. The chosen values are written to the public m_strStartDate and
 * m_strEndDate before the listener fires, so callers can read them afterwards too. The appointment
 * path also uses the FSApplication taken in the constructor for its formatter, schedule search and
 * config, and keeps m_nMinutes and m_bConflict across OK presses.
 */
package com.jalraria.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.jalraria.doctor.R;
import com.quaretor.base.MyActivity;
import com.quaretor.base.MyUtil;
import com.quaretor.base.time.WheelMain;
import com.quaretor.base.time.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DateTimePickerDialog implements DatePicker.OnDateChangedListener,
        TimePicker.OnTimeChangedListener {
    /**
     * dateTimePicKDialog opens the platform pickers and returns null for TYPE_DATE and TYPE_TIME.
     * Any other value, TYPE_DATETIME included, falls to the default branch, which builds and
     * returns the appointment dialog. createWeekOrDayDialog uses TYPE_DATE and TYPE_TIME only to
     * choose the shortcut label's text.
     */
    public static final int TYPE_DATETIME = 0;
    public static final int TYPE_DATE = 1;
    public static final int TYPE_TIME = 2;
    private Activity activity;
    private DatePicker datePicker;
    private TimePicker timePicker;
    /**
     * Holds the dialog shown by the latest create call, and each such call replaces it. The OK,
     * Cancel and title-updating code reads this field when it runs.
     */
    private AlertDialog ad;
    /**
     * The text format depends on the path that wrote it. The month and week/day dialogs use
     * unpadded year-month-day hour:minute:second, the platform pickers use "yyyy-MM-dd" or
     * "HH:mm:ss", and the appointment dialog uses m_app.g_formatter, which also parses this value
     * when that dialog opens.
     */
    public String m_strStartDate;
    /**
     * Set to m_strStartDate plus m_nMinutes, formatted with m_app.g_formatter, each time the
     * appointment dialog recomputes the end.
     */
    public String m_strEndDate;
    private SeekBar m_seekBarDuration;
    private TextView m_tvDuration;
    private TextView m_tvDurationUnit;
    private TextView m_tvWeek;
    private TextView m_tvToday;
    private FSApplication m_app = null;
    List<HashMap<String, Object>> m_listFreeTime = new ArrayList<HashMap<String, Object>>();
    public WheelMain m_wheelMain;

    /**
     * Duration in minutes shared by the seek bar handler, every end-time calculation and the
     * schedule search. On commit its value is stored in the config under "schedule_time".
     */
    public int m_nMinutes = 60;
    /**
     * Set when a schedule search reports an overlap. While it is true, the next OK press skips the
     * search and commits. Moving the seek bar or a wheel clears it.
     */
    private boolean m_bConflict = false;

    /**
     * The cast requires the activity's Application to be an FSApplication, because m_app supplies
     * the formatter, user and config that the appointment dialog depends on.
     */
    public DateTimePickerDialog(Activity activity) {
        this.activity = activity;
        m_app = (FSApplication)activity.getApplication();
    }


    /**
     * Shows year and month wheels with the day wheel hidden, starting at the current month. OK
     * reports the first day of the chosen month at midnight and rejects a month whose first moment
     * is later than now.
     */
    public void createMonthDialog(final MyUtil.onListener listener) {
        final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Seeded with the current moment, so m_strStartDate holds a value even if the dialog is
        // cancelled.
        m_strStartDate = df.format(new Date());// 初始化时间
        LinearLayout viewTimePicker = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.business_datetime_dialog_month, null);
        m_tvToday = (TextView)viewTimePicker.findViewById(R.id.tv_datetime_Today);
        m_tvToday.setText("本月");
        // The wheels open on the current month, so the jump-back label has nothing to do yet and
        // starts hidden.
        m_tvToday.setVisibility(View.INVISIBLE);

        // The three wheels are looked up in the inflated layout and assigned to WheelMain before
        // initTimePicker is called further down.
        m_wheelMain = new WheelMain(viewTimePicker);
        m_wheelMain.wv_year = (WheelView)viewTimePicker.findViewById(R.id.year);
        m_wheelMain.wv_month = (WheelView)viewTimePicker.findViewById(R.id.month);
        m_wheelMain.wv_day = (WheelView)viewTimePicker.findViewById(R.id.day);
        m_wheelMain.wv_day.setVisibility(View.GONE);
        m_wheelMain.m_onDateChangelistener = new MyUtil.onListener(){
            @Override
            public void onResult(Object objResult) {
                Calendar calendar = Calendar.getInstance();
                // Runs on each wheel change reported by WheelMain. The year wheel item is offset
                // by 1900, and the month item is 0-based like Calendar.MONTH, so item 2 is the
                // third month. The label is hidden only when both wheels show the current month.
                int nMonth = m_wheelMain.wv_month.getCurrentItem();
                int mYear = m_wheelMain.wv_year.getCurrentItem()+1900;
                if (nMonth == calendar.get(Calendar.MONTH) && mYear == calendar.get(Calendar.YEAR)) {
                    m_tvToday.setVisibility(View.INVISIBLE);
                } else {
                    m_tvToday.setVisibility(View.VISIBLE);
                }
                calendar.set(Calendar.YEAR, mYear);
                calendar.set(Calendar.MONTH, nMonth);
                calendar.set(Calendar.DAY_OF_MONTH, m_wheelMain.wv_day.getCurrentItem());
            }
        };

        WindowManager wm = activity.getWindowManager();
        int nWidth = wm.getDefaultDisplay().getWidth();
        // Text size follows screen width with integer division. A 1080-pixel-wide display gives
        // 1080 / 100 * 7 = 70, and a 720-pixel one gives 7 * 7 = 49.
        m_wheelMain.setTextSize(nWidth / 100 * 7);
        m_tvToday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                // initTimePicker takes a 1-based month, hence the + 1 on Calendar.MONTH. The
                // remaining four arguments are -1 here.
                m_wheelMain.initTimePicker(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, -1, -1, -1, -1);
            }
        });

        Calendar calendar = Calendar.getInstance();
        m_wheelMain.initTimePicker(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, -1, -1, -1, -1);

        View vOK = viewTimePicker.findViewById(R.id.v_datetime_OK);
        View vCancel = viewTimePicker.findViewById(R.id.v_datetime_Cancel);
        vOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The day is fixed to 1 and the time to 0:0:0, with no zero padding, so month item
                // 2 gives "-3-1 0:0:0" after the year. df still parses it, because
                // SimpleDateFormat ignores the count of pattern letters when numeric fields are
                // split by delimiters.
                m_strStartDate = String.format("%d-%d-%d %d:%d:%d",
                        (m_wheelMain.wv_year.getCurrentItem()+1900),
                        (m_wheelMain.wv_month.getCurrentItem() + 1),
                        (1),
                        (0),
                        (0),
                        (0));
                //判断时间是否以前的
                try {
                    // A start strictly after now shows a toast and returns early, leaving the
                    // dialog open. If parsing fails, the stack trace is printed and the listener
                    // still receives the string.
                    Date dateStartTmp = df.parse(m_strStartDate);
                    Date dateNow = new Date();
                    if (dateStartTmp.getTime() > dateNow.getTime()){
                        MyActivity.showToast("请选择以前的时间", null);
                        return;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (listener != null) {
                    listener.onResult(m_strStartDate);
                }
                // The dialog closes only after the listener has run, so the listener sees
                // m_strStartDate already set.
                ad.cancel();
            }
        });
        vCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.cancel();
            }
        });

        // The builder is shown empty and the custom layout is then placed into its window. Bottom
        // gravity with horizontal fill and a FILL_PARENT width make the dialog span the screen's
        // width at the bottom.
        ad = new AlertDialog.Builder(activity).show();
        ad.setInverseBackgroundForced(true);
        ad.getWindow().setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        ad.getWindow().setContentView(viewTimePicker, params);
    }

    // type: TYPE_DATE 按周, TYPE_TIME 按天
    public void createWeekOrDayDialog(int type, final MyUtil.onListener listener) {

        final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        m_strStartDate = df.format(new Date());// 初始化时间
        LinearLayout viewTimePicker = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.business_datetime_dialog, null);
        m_tvWeek = (TextView)viewTimePicker.findViewById(R.id.tv_datetime_Week);
        m_tvToday = (TextView)viewTimePicker.findViewById(R.id.tv_datetime_Today);
        if (TYPE_DATE == type) {
            m_tvToday.setText("本周");
        } else if (TYPE_TIME == type) {
            m_tvToday.setText("今天");
        }
        m_tvToday.setVisibility(View.INVISIBLE);
        m_tvToday.setVisibility(View.INVISIBLE);
        m_tvWeek.setVisibility(View.VISIBLE);

        m_wheelMain = new WheelMain(viewTimePicker);
        m_wheelMain.wv_year = (WheelView)viewTimePicker.findViewById(R.id.year);
        m_wheelMain.wv_month = (WheelView)viewTimePicker.findViewById(R.id.month);
        m_wheelMain.wv_day = (WheelView)viewTimePicker.findViewById(R.id.day);
        m_wheelMain.m_onDateChangelistener = new MyUtil.onListener(){
            @Override
            public void onResult(Object objResult) {
                Calendar calendar = Calendar.getInstance();
                int nMonth = m_wheelMain.wv_month.getCurrentItem();
                int mYear = m_wheelMain.wv_year.getCurrentItem()+1900;
                int nDay = m_wheelMain.wv_day.getCurrentItem();
                // Day wheel items are 0-based, so nDay + 1 is compared with DAY_OF_MONTH. The
                // label hides only when year, month and day all match today.
                if (nMonth == calendar.get(Calendar.MONTH) && nDay + 1 == calendar.get(Calendar.DAY_OF_MONTH) && mYear == calendar.get(Calendar.YEAR)) {
                    m_tvToday.setVisibility(View.INVISIBLE);
                } else {
                    m_tvToday.setVisibility(View.VISIBLE);
                }
                calendar.set(Calendar.YEAR, mYear);
                calendar.set(Calendar.MONTH, nMonth);
                calendar.set(Calendar.DAY_OF_MONTH, m_wheelMain.wv_day.getCurrentItem());
                String[] weeks = {"周一","周二","周三","周四","周五","周六","周日"};
                m_tvWeek.setText(weeks[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
            }
        };
        m_tvToday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                // Jumps back to today using a 1-based month and the day of month. The last three
                // arguments are -1.
                m_wheelMain.initTimePicker(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), -1, -1, -1);
            }
        });
        m_wheelMain.m_bLimit = false;

        WindowManager wm = activity.getWindowManager();
        int nWidth = wm.getDefaultDisplay().getWidth();
        m_wheelMain.setTextSize(nWidth / 100 * 7);
        // The OK handler captures this calendar and takes hour, minute and second from it. Because
        // it holds the dialog's opening time, choosing today yields a moment no later than the
        // click and passes the check, while any later day is rejected.
        final Calendar calendar = Calendar.getInstance();
        try {
            // m_strStartDate was just formatted from now with df, so parsing it back sets the
            // wheels to today.
            Date date = df.parse(m_strStartDate);
            calendar.setTime(date);
            m_wheelMain.initTimePicker(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), -1, -1, -1);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }

        View vOK = viewTimePicker.findViewById(R.id.v_datetime_OK);
        View vCancel = viewTimePicker.findViewById(R.id.v_datetime_Cancel);
        vOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unpadded like the month dialog. Month item 0 and day item 4 are written as "1"
                // and "5".
                m_strStartDate = String.format("%d-%d-%d %d:%d:%d",
                        (m_wheelMain.wv_year.getCurrentItem()+1900),
                        (m_wheelMain.wv_month.getCurrentItem() + 1),
                        (m_wheelMain.wv_day.getCurrentItem() + 1),
                        (calendar.get(Calendar.HOUR_OF_DAY)),
                        (calendar.get(Calendar.MINUTE)),
                        (calendar.get(Calendar.SECOND)));

                //判断时间是否以前的
                try {
                    Date dateStartTmp = df.parse(m_strStartDate);
                    Date dateNow = new Date();
                    // Only starts strictly later than now are refused. The dialog then stays open
                    // with a toast.
                    if (dateStartTmp.getTime() > dateNow.getTime()){
                        MyActivity.showToast("请选择以前的时间", null);
                        return;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                if (listener != null) {
                    listener.onResult(m_strStartDate);
                }
                ad.cancel();
            }
        });
        vCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.cancel();
            }
        });

        ad = new AlertDialog.Builder(activity).show();
        ad.setInverseBackgroundForced(true);
        ad.getWindow().setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        ad.getWindow().setContentView(viewTimePicker, params);
    }

    /**
     * Opens the picker chosen by type. The platform date and time pickers start at now, report a
     * single String and make this method return null. The default branch reports a String[] of
     * start and end and returns the dialog. scheduleidentity is used only there, matched against
     * the "scheduleidentity" value of schedules the search finds.
     */
    public AlertDialog dateTimePicKDialog(final int type, final String scheduleidentity, final MyUtil.onListener listener)
    {
        Calendar c = Calendar.getInstance();
        switch (type) {
            case TYPE_DATE:
                DatePickerDialog datePicKDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker dp, int year, int monthOfYear, int dayOfMonth) {
                        Calendar calendar = Calendar.getInstance();
                        // Reads year, month and day from the DatePicker itself. The calendar's
                        // time of day remains the current one, but only yyyy-MM-dd is formatted.
                        calendar.set(dp.getYear(), dp.getMonth(), dp.getDayOfMonth());
                        SimpleDateFormat sdf = null;
                        sdf = new SimpleDateFormat("yyyy-MM-dd");
                        m_strStartDate = sdf.format(calendar.getTime());
                        if (listener != null) {
                            listener.onResult(m_strStartDate);
                        }
                    }
                }, c.get(Calendar.YEAR),
                        c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH));
                datePicKDialog.show();
                // This path does not assign ad, so ad keeps referring to any earlier dialog.
                return null;

            case TYPE_TIME:
                TimePickerDialog timePicKDialog = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener()
                {
                    public void onTimeSet(TimePicker tp, int hourOfDay, int minute)
                    {
                        Calendar calendar = Calendar.getInstance();
                        // The date part is arbitrary because only HH:mm:ss is formatted. Seconds
                        // are set to 0: picking 9:05 gives "09:05:00".
                        calendar.set(1, 2, 5, tp.getCurrentHour(), tp.getCurrentMinute(), 0);
                        SimpleDateFormat sdf = null;
                        sdf = new SimpleDateFormat("HH:mm:ss");
                        m_strStartDate = sdf.format(calendar.getTime());
                        if (listener != null) {
                            listener.onResult(m_strStartDate);
                        }
                    }
                }, c.get(Calendar.HOUR_OF_DAY),
                        c.get(Calendar.MINUTE), true);
                timePicKDialog.show();
                return null;
            default:
                // Appointment dialog. m_strStartDate must already hold a time in
                // m_app.g_formatter's format, because it seeds both the wheels and the first end
                // time. A ParseException is only printed, and the matching step is then skipped.
                LinearLayout viewTimePicker = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.dialog_timepicker, null);
                m_seekBarDuration = (SeekBar) viewTimePicker.findViewById(R.id.seekBarDuration);
                m_tvDuration = (TextView)viewTimePicker.findViewById(R.id.tvDuration);
                m_tvDurationUnit = (TextView)viewTimePicker.findViewById(R.id.tvDurationUnit);
                m_tvWeek = (TextView)viewTimePicker.findViewById(R.id.tvWeek);
                m_tvToday = (TextView)viewTimePicker.findViewById(R.id.tvToday);

                // 结束时间
                try {
                    // This first end time uses m_nMinutes as it stands on entry: 60 on the first
                    // call, or whatever value the previous use left.
                    Date dateStart = m_app.g_formatter.parse(m_strStartDate);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(dateStart);
                    calendar.add(Calendar.MINUTE, m_nMinutes);
                    m_strEndDate = m_app.g_formatter.format(calendar.getTime());
                } catch (ParseException e3) {
                    e3.printStackTrace();
                }

                // The display starts at 15 minutes. Up to 120 the number is shown as minutes, and
                // above that as whole hours.
                m_nMinutes = 15;
                if (m_nMinutes <= 120) {
                    m_tvDuration.setText(m_nMinutes + "");
                    m_tvDurationUnit.setText("分钟");
                } else {
                    m_tvDuration.setText(m_nMinutes / 60 + "");
                    m_tvDurationUnit.setText("小时");
                }

                // The bar has ten positions, 0 to 9. timeToProgress(15) returns 0, so it starts at
                // the left end.
                m_seekBarDuration.setMax(9);
                m_seekBarDuration.setProgress(timeToProgress(m_nMinutes));
                m_seekBarDuration.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Changing the duration discards a pending conflict warning, so the next
                        // OK press searches again.
                        m_bConflict = false;
                        // Position to minutes: 0→15, 1→30, 2→45, 3→60, 4→90, 5→120, 6→180, 7→240,
                        // 8→360, 9→480. For example, position 8 gives (8 - 7) * 120 + 240 = 360,
                        // which is displayed as 360 / 60 = 6 hours.
                        if (progress == 0) {
                            m_nMinutes = 15;
                            m_tvDuration.setText(m_nMinutes + "");
                            m_tvDurationUnit.setText("分钟");
                        } else if (progress <= 3) {
                            m_nMinutes = (progress + 1) * 15;
                            m_tvDuration.setText(m_nMinutes + "");
                            m_tvDurationUnit.setText("分钟");
                        } else if (4 <= progress && progress <= 5) {
                            m_nMinutes = (progress - 3) * 30 + 60;
                            m_tvDuration.setText(m_nMinutes + "");
                            m_tvDurationUnit.setText("分钟");
                        } else if (6 <= progress && progress <= 7) {
                            m_nMinutes = (progress - 5) * 60 + 120;
                            m_tvDuration.setText(m_nMinutes / 60 + "");
                            m_tvDurationUnit.setText("小时");
                        } else if (8 <= progress && progress <= 9) {
                            m_nMinutes = (progress - 7) * 120 + 240;
                            m_tvDuration.setText(m_nMinutes / 60 + "");
                            m_tvDurationUnit.setText("小时");
                        }
                        // 结束时间
                        try {
                            // Recomputed on every move, so m_strEndDate always follows the bar's
                            // current duration.
                            Date dateStart = m_app.g_formatter.parse(m_strStartDate);
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(dateStart);
                            calendar.add(Calendar.MINUTE, m_nMinutes);
                            m_strEndDate = m_app.g_formatter.format(calendar.getTime());
                        } catch (ParseException e3) {
                            e3.printStackTrace();
                        }
                    }
                });

                // This layout has no year wheel; the year is inferred from the chosen month.
                m_wheelMain = new WheelMain(viewTimePicker);
                m_wheelMain.wv_month = (WheelView)viewTimePicker.findViewById(R.id.month);
                m_wheelMain.wv_day = (WheelView)viewTimePicker.findViewById(R.id.day);
                m_wheelMain.wv_hour = (WheelView)viewTimePicker.findViewById(R.id.hour);
                m_wheelMain.wv_min = (WheelView)viewTimePicker.findViewById(R.id.minute);

                m_wheelMain.m_onDateChangelistener = new MyUtil.onListener(){
                    @Override
                    public void onResult(Object objResult) {
                        m_bConflict = false;
                        Calendar calendar = Calendar.getInstance();
                        int nMonth = m_wheelMain.wv_month.getCurrentItem();
                        // A month earlier than the current one is treated as next year. If the
                        // current month index is 10 and index 2 is chosen, the calendar used for
                        // the weekday label moves one year ahead.
                        if (nMonth < calendar.get(Calendar.MONTH)){
                            calendar.add(Calendar.YEAR, 1);
                        }
                        int nDay = m_wheelMain.wv_day.getCurrentItem();
                        // The jump-back label is removed from the layout with GONE while the
                        // wheels show today's month and day.
                        if (nMonth == calendar.get(Calendar.MONTH) && nDay + 1 == calendar.get(Calendar.DAY_OF_MONTH)) {
                            m_tvToday.setVisibility(View.GONE);
                        } else {
                            m_tvToday.setVisibility(View.VISIBLE);
                        }
                        calendar.set(Calendar.MONTH, nMonth);
                        calendar.set(Calendar.DAY_OF_MONTH, m_wheelMain.wv_day.getCurrentItem());
                        String[] weeks = {"周一","周二","周三","周四","周五","周六","周日"};
                        m_tvWeek.setText(weeks[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
                    }
                };
                m_tvToday.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Calendar calendar = Calendar.getInstance();
                        // Sets only the month and day wheels, with the day item 0-based. The hour
                        // and minute wheels keep their values.
                        m_wheelMain.wv_month.setCurrentItem(calendar.get(Calendar.MONTH));
                        m_wheelMain.wv_day.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
                    }
                });
                m_wheelMain.m_bLimit = false;

                WindowManager wm = activity.getWindowManager();
                int nWidth = wm.getDefaultDisplay().getWidth();
                m_wheelMain.setTextSize(nWidth / 100 * 7);
                try {
                    Date date = m_app.g_formatter.parse(m_strStartDate);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    // The wheels are seeded from the current m_strStartDate, not from now. The
                    // month is passed 1-based, with -1 for year and second.
                    m_wheelMain.initTimePicker(-1, calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), -1);
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }

                View vOK = viewTimePicker.findViewById(R.id.vOK);
                View vCancel = viewTimePicker.findViewById(R.id.vCancel);
                vOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The hour item is used as the hour itself. Items 0 to 6 are rejected with
                        // a toast and the dialog stays open.
                        int hour = m_wheelMain.wv_hour.getCurrentItem();
                        if (hour < 7) {
                            MyActivity.showToast("请选择正确的上班时间(7:00以后)", null);
                            return;
                        } else {
                            Calendar calendar = Calendar.getInstance();
                            // A month item at or after the current month keeps this year; an
                            // earlier one uses next year. The minute item is multiplied by 10, so
                            // item 3 gives 30, and seconds are always "00".
                            if(m_wheelMain.wv_month.getCurrentItem()>=calendar.get(Calendar.MONTH)) {
                                m_strStartDate = String.format("%d-%d-%d %d:%d:00",
                                        (calendar.get(Calendar.YEAR)),
                                        (m_wheelMain.wv_month.getCurrentItem() + 1),
                                        (m_wheelMain.wv_day.getCurrentItem() + 1),
                                        (m_wheelMain.wv_hour.getCurrentItem()),
                                        (m_wheelMain.wv_min.getCurrentItem() * 10));
                            }else {
                                // 所选月份早于当前月份时视为下一年
                                m_strStartDate = String.format("%d-%d-%d %d:%d:00",
                                        (calendar.get(Calendar.YEAR)+1),
                                        (m_wheelMain.wv_month.getCurrentItem() + 1),
                                        (m_wheelMain.wv_day.getCurrentItem() + 1),
                                        (m_wheelMain.wv_hour.getCurrentItem()),
                                        (m_wheelMain.wv_min.getCurrentItem() * 10));
                            }
                        }


                        //判断时间是否以前的
                        try {
                            Date dateStartTmp = m_app.g_formatter.parse(m_strStartDate);
                            Date dateNow = new Date();
                            // Unlike the other two dialogs, this one rejects starts earlier than
                            // now.
                            if (dateStartTmp.getTime() < dateNow.getTime()){
                                MyActivity.showToast("请选择以后的时间", null);
                                return;
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // With no pending warning, the range from start to start plus m_nMinutes
                        // is searched first, and the dialog closes only from that search's
                        // callback. After a warning, the else branch commits straight away.
                        if (!m_bConflict) {
                            try {
                                //判断时间是否重复
                                Date dateEnd = m_app.g_formatter.parse(m_strStartDate);
                                Calendar calendarEnd = Calendar.getInstance();
                                calendarEnd.setTime(dateEnd);
                                calendarEnd.add(Calendar.MINUTE, m_nMinutes);
                                dateEnd = calendarEnd.getTime();
                                final String strEndDate = m_app.g_formatter.format(dateEnd);
                                m_app.g_user.searchSchedule(m_strStartDate, strEndDate, new MyUtil.onListener() {
                                    @Override
                                    public void onResult(Object objResult) {
                                        // A null result does nothing, so the dialog stays open and
                                        // m_bConflict is unchanged.
                                        if (objResult != null) {
                                            HashMap<String, HashMap<String, String>> mapSchedule = (HashMap<String, HashMap<String, String>>) objResult;
                                            // 遍历较验是否时间冲突
                                            boolean flag = false;
                                            // flag becomes true if any found schedule carries the
                                            // given scheduleidentity, then is cleared when more
                                            // than one was found. A commit proceeds with no
                                            // results, or with exactly one result that matches.
                                            // One non-matching result, or two or more results of
                                            // any kind, produce the warning.
                                            for (Iterator<String> iter = mapSchedule.keySet().iterator(); iter.hasNext(); ) {
                                                String key = iter.next();
                                                String scheduleidentityId = mapSchedule.get(key).get("scheduleidentity");
                                                if (scheduleidentityId.equals(scheduleidentity)) {
                                                    flag = true;
                                                }
                                            }
                                            if (mapSchedule.size() > 1) {
                                                flag = false;
                                            }
                                            if (mapSchedule.size() > 0 && !flag) {
                                                MyActivity.showToast("时间有冲突，点确认继续预约", null);
                                                // Setting the flag makes a second OK press with
                                                // unchanged wheels and duration commit through the
                                                // else branch.
                                                m_bConflict = true;
                                                return;
                                            }

                                            // 结束时间
                                            try {
                                                // The end is recomputed from the start just built,
                                                // because the value computed while dragging used the
                                                // earlier start.
                                                Date dateStart = m_app.g_formatter.parse(m_strStartDate);
                                                Calendar calendarStart = Calendar.getInstance();
                                                calendarStart.setTime(dateStart);
                                                calendarStart.add(Calendar.MINUTE, m_nMinutes);
                                                m_strEndDate = m_app.g_formatter.format(calendarStart.getTime());
                                            } catch (ParseException e3) {
                                                e3.printStackTrace();
                                            }

                                            if (listener != null) {
                                                // This path passes String[]{start, end}, while the
                                                // platform picker paths pass a single String.
                                                String[] strResults = {m_strStartDate, m_strEndDate};
                                                listener.onResult(strResults);
                                            }
                                            // The duration is stored per user ID under
                                            // "schedule_time" and the config is saved, after the
                                            // listener runs and before the dialog closes.
                                            m_app.g_conf.setValue(m_app.g_user.m_strUserID, "schedule_time", String.valueOf(m_nMinutes));
                                            m_app.g_conf.save();
                                            ad.cancel();
                                        }
                                    }
                                });
                            } catch (ParseException e1) {
                                e1.printStackTrace();
                            }
                        } else {
                            // 结束时间
                            try {
                                // Same commit steps as the search callback, without the overlap
                                // check.
                                Date dateStart = m_app.g_formatter.parse(m_strStartDate);
                                Calendar calendarStart = Calendar.getInstance();
                                calendarStart.setTime(dateStart);
                                calendarStart.add(Calendar.MINUTE, m_nMinutes);
                                m_strEndDate = m_app.g_formatter.format(calendarStart.getTime());
                            } catch (ParseException e3) {
                                e3.printStackTrace();
                            }

                            if (listener != null) {
                                String[] strResults = {m_strStartDate, m_strEndDate};
                                listener.onResult(strResults);
                            }
                            m_app.g_conf.setValue(m_app.g_user.m_strUserID, "schedule_time", String.valueOf(m_nMinutes));
                            m_app.g_conf.save();
                            ad.cancel();
                        }
                    }
                });
                vCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ad.cancel();
                    }
                });

                ad = new AlertDialog.Builder(activity).show();
                ad.setInverseBackgroundForced(true);
                ad.getWindow().setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);

                WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                ad.getWindow().setContentView(viewTimePicker, params);

                // Only this branch returns the dialog. It is the same object stored in ad.
                return ad;

        }
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        // The picker's values are ignored; the zero arguments are placeholders that
        // onDateChangedCalendar never reads.
        onDateChangedCalendar(null, 0, 0, 0);
    }

    // 时长(分钟)转换为进度条位置
    private int timeToProgress(int nTime) {
        if (nTime <= 15) {
            return 0;
        } else if (nTime <= 60) {
            return nTime/15;
        } else if (nTime <= 120) {
            return (nTime - 60)/30 + 4;
        } else if (nTime <= 240) {
            return (nTime - 120)/60 + 6;
        } else if (nTime <= 480) {
            return (nTime - 240)/120 + 8;
        }
        return 4;
    }

    // 当日期选择器数值改变时
    @Override
    public void onDateChanged(DatePicker view,
                              int year,
                              int monthOfYear,
                              int dayOfMonth)
    {
        // 获得日历实例
        Calendar calendar = Calendar.getInstance();

        // The date comes from datePicker and the hour and minute from timePicker. Seconds keep the
        // current value from getInstance. The result is formatted with g_formatter and shown as
        // ad's title, so ad must be non-null.
        calendar.set(datePicker.getYear(),
                datePicker.getMonth(),
                datePicker.getDayOfMonth(),
                timePicker.getCurrentHour(),
                timePicker.getCurrentMinute());
        m_strStartDate = m_app.g_formatter.format(calendar.getTime());
        ad.setTitle(m_strStartDate);
    }

    /**
     * All parameters are ignored. m_strStartDate is reset to the current moment, and ad's title
     * shows it after a fixed prefix, which again needs ad to be set.
     */
    public void onDateChangedCalendar(DatePicker view,
                                      int year,
                                      int monthOfYear,
                                      int dayOfMonth)
    {
        // 获得日历实例
        Calendar calendar = Calendar.getInstance();
        m_strStartDate = m_app.g_formatter.format(calendar.getTime());
        ad.setTitle("预约时间：" + m_strStartDate);
    }

}
