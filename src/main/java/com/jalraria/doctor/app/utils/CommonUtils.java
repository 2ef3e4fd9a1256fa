/*
 * Static helpers shared across the app, grouped around several concerns: Comparator classes for
 * sorting customer, bill, message and record beans; parsing yyyy-MM-dd HH:mm:ss strings and
 * formatting them, often as Chinese relative labels; parsing and rounding money and other numbers;
 * storage folders, bitmap saving and gallery insertion; view, window and keyboard helpers; and
 * small string, network and preference utilities. Most methods stand alone, but the storage paths
 * flow through getSavePath, which creates and returns a /download folder that the image, voice,
 * draft and ad folders nest under. A few static fields keep state between calls: a shared date
 * formatter, two click-throttle timestamps, a cached screen size and a growing log buffer.
 * formatTimestamp changes the process-wide default time zone, and every other default-zone date
 * method here then follows that zone.
 */
package com.jalraria.doctor.app.utils;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.CustomerBean;
import com.jalraria.doctor.app.basedata.MyApplication;
import com.jalraria.doctor.app.bean.C1_BillBean;
import com.jalraria.doctor.app.bean.C1_CustomerImageGroupBean;
import com.jalraria.doctor.app.bean.C2_Joe_BillChargeInfoBean;
import com.jalraria.doctor.app.bean.C2_Joe_BillHistoryBean;
import com.jalraria.doctor.app.bean.C2_Joe_BillSubTotalBean;
import com.jalraria.doctor.app.bean.C3_PrePaidBean;
import com.jalraria.doctor.app.bean.C3_RecordTempBean;
import com.jalraria.doctor.app.bean.CustomerListBean;
import com.jalraria.doctor.app.bean.D2_MessageCustomerBean;
import com.jalraria.doctor.app.bean.ListChonseBean;
import com.jalraria.doctor.app.dao.UserSession;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.conn.util.InetAddressUtils;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unchecked")
public class CommonUtils {

    /**
     * 获取广告图本地存储目录
     */
    public static String getAdImageDir() {
        // Builds the ad image folder under the pictures save path, which already ends in
        // /download, and creates it on first use so callers can write into it at once; the mkdirs
        // result is not checked, so the path is returned either way.
        String path = getSavePath(android.os.Environment.DIRECTORY_PICTURES) + "/ad_img";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

    /**
     * Sorts message customers newest first: arg1's update time is compared against arg0's, which
     * reverses the natural order. The update times are compared as strings, so this matches time
     * order only while every value uses the same fixed-width format.
     */
    public static class MessageUpdateTimeComparator implements Comparator {
        @Override
        public int compare(Object arg0, Object arg1) {
            D2_MessageCustomerBean c1 = (D2_MessageCustomerBean) arg1;
            D2_MessageCustomerBean c2 = (D2_MessageCustomerBean) arg0;
            return c1.getUpdatetime().compareTo(c2.getUpdatetime());
        }
    }

    /**
     * 按检查时间降序排列，无检查时间的排在最后
     */
    public static class ImageGroupStudyTimeComparator implements Comparator {
        @Override
        public int compare(Object arg0, Object arg1) {
            C1_CustomerImageGroupBean c0 = (C1_CustomerImageGroupBean) arg0;
            C1_CustomerImageGroupBean c1 = (C1_CustomerImageGroupBean) arg1;

            // Null groups, equal times and empty times all compare as equal. The placeholder text
            // that marks a group without a study time sorts after every real time, and real times
            // sort newest first because c1 is compared against c0.
            if (c0 == null || c1 == null) {
                return 0;
            }
            if (c0.getStudyTime().equals(c1.getStudyTime())) {
                return 0;
            }
            if (TextUtils.isEmpty(c1.getStudyTime()) || TextUtils.isEmpty(c0.getStudyTime())) {
                return 0;
            }

            // The placeholder is checked before the general string comparison; as plain text it
            // would otherwise land wherever its characters happen to fall among the time strings.
            if ("无检查时间或未关联检查".equals(c0.getStudyTime())) {
                return 1;
            } else if ("无检查时间或未关联检查".equals(c1.getStudyTime())) {
                return -1;
            } else if ("无检查时间或未关联检查".equals(c1.getStudyTime()) && c1.getStudyTime().equals(c0.getStudyTime())) {
                return 0;
            } else {
                return c1.getStudyTime().compareTo(c0.getStudyTime());
            }
        }

    }

    public static class BillDateComparator implements Comparator {
        @Override
        public int compare(Object arg0, Object arg1) {
            C1_BillBean b1 = (C1_BillBean) arg0;
            C1_BillBean b2 = (C1_BillBean) arg1;
            // Bills sort by billdate text, latest first, since b2 is compared against b1; a bill
            // with an empty date ties with every other bill.
            if (TextUtils.isEmpty(b1.billdate) || TextUtils.isEmpty(b2.billdate)) {
                return 0;
            }
            return b2.billdate.compareTo(b1.billdate);
        }
    }

    public static class CustomerGroupComparator implements Comparator {
        @Override
        public int compare(Object arg0, Object arg1) {
            CustomerListBean c0 = (CustomerListBean) arg0;
            CustomerListBean c1 = (CustomerListBean) arg1;
            // Customers without a group compare as equal to anything. Grouped customers sort
            // ascending by the group's display order, and groups that share a display order are
            // then ordered by their dictionary identity, so the order stays fixed between runs.
            if (c0 == null || c1 == null || c0.getGroup() == null || c1.getGroup() == null) {
                return 0;
            }
            int compare = c0.getGroup().getDisplayorder().compareTo(c1.getGroup().getDisplayorder());
            if (compare == 0) {
                compare = c0.getGroup().getDictionaryidentity().compareTo(c1.getGroup().getDictionaryidentity());
            }
            return compare;
        }
    }

    public static class CustomerNameThenTimeComparator implements Comparator {
        @Override
        public int compare(Object arg0, Object arg1) {
            // Neither bean nor its pinyin or recent date is null-checked here, so callers must
            // pass fully filled beans or the sort throws.
            CustomerBean c0 = (CustomerBean) arg0;
            CustomerBean c1 = (CustomerBean) arg1;
            // pinyin descending, then recent date ascending for equal names.
            int compare = c1.getPinyin().compareTo(c0.getPinyin());
            if (compare == 0) {
                compare = c0.getRecentdate().compareTo(c1.getRecentdate());
            }
            return compare;
        }
    }

    public static class CustomerTimeThenNameComparator implements Comparator {
        @Override
        public int compare(Object arg0, Object arg1) {
            CustomerBean c0 = (CustomerBean) arg0;
            CustomerBean c1 = (CustomerBean) arg1;
            // recent date descending, then pinyin ascending for equal dates.
            int compare = c1.getRecentdate().compareTo(c0.getRecentdate());
            if (compare == 0) {
                compare = c0.getPinyin().compareTo(c1.getPinyin());
            }
            return compare;
        }
    }

    public static class CustomerWeightComparator implements Comparator {
        @Override
        public int compare(Object arg0, Object arg1) {
            CustomerBean c0 = (CustomerBean) arg0;
            CustomerBean c1 = (CustomerBean) arg1;
            // Null beans tie. Subtracting star counts is positive when c1 has more stars, which
            // puts c1 first: stars 3 and 5 give 5 - 3 = 2, so the 5-star customer sorts before the
            // 3-star one.
            if (c0 == null || c1 == null) {
                return 0;
            }

            // Higher patient star first. For equal stars, updatetime descending.
            int compare = c1.getPatientstar() - c0.getPatientstar();
            if (compare == 0) {
                compare = c1.getUpdatetime().compareTo(c0.getUpdatetime());
            }
            return compare;
        }
    }

    public static class CustomerGroupThenTimeComparator implements Comparator {
        @Override
        public int compare(Object arg0, Object arg1) {
            CustomerBean c0 = (CustomerBean) arg0;
            CustomerBean c1 = (CustomerBean) arg1;
            // Null beans tie. The three keys are tried in turn, each only when the one before is
            // equal, so pinyin decides only between customers with the same group and the same
            // recent date.
            if (c0 == null || c1 == null) {
                return 0;
            }

            // patgroup descending, then recent date descending, then pinyin ascending.
            int compare = c1.getPatgroup().compareTo(c0.getPatgroup());
            if (compare == 0) {
                compare = c1.getRecentdate().compareTo(c0.getRecentdate());
                if (compare == 0) {
                    compare = c0.getPinyin().compareTo(c1.getPinyin());
                }
            }
            return compare;
        }
    }

    public static class BillHistoryPayDateComparator implements Comparator {

        @Override
        public int compare(Object arg0, Object arg1) {
            C2_Joe_BillHistoryBean h0 = (C2_Joe_BillHistoryBean) arg0;
            C2_Joe_BillHistoryBean h1 = (C2_Joe_BillHistoryBean) arg1;
            // Pay history sorts latest pay date first; paydate is compared as text, so every entry
            // must use the same date format and none may be null.
            return h1.paydate.compareTo(h0.paydate);
        }

    }

    public static class BillChargeRowComparator implements Comparator {

        @Override
        public int compare(Object arg0, Object arg1) {
            C2_Joe_BillChargeInfoBean c0 = (C2_Joe_BillChargeInfoBean) arg0;
            C2_Joe_BillChargeInfoBean c1 = (C2_Joe_BillChargeInfoBean) arg1;
            // Charge rows keep ascending row-number order; bdrowno must be non-null on both sides.
            return c0.bdrowno.compareTo(c1.bdrowno);
        }

    }

    public static class SubTotalOrderComparator implements Comparator {

        @Override
        public int compare(Object arg0, Object arg1) {
            C2_Joe_BillSubTotalBean c0 = (C2_Joe_BillSubTotalBean) arg0;
            C2_Joe_BillSubTotalBean c1 = (C2_Joe_BillSubTotalBean) arg1;
            // Integer.compare gives the sign without subtracting, so very large or negative
            // display orders cannot wrap; smaller display orders come first.
            return Integer.compare(c0.displayorder, c1.displayorder);
        }

    }

    public static class PrePaidRowComparator implements Comparator {

        @Override
        public int compare(Object arg0, Object arg1) {
            C3_PrePaidBean b0 = (C3_PrePaidBean) arg0;
            C3_PrePaidBean b1 = (C3_PrePaidBean) arg1;
            // Prepaid rows sort by row number descending, because b1 is passed as the first
            // argument.
            return Integer.compare(b1.advrowno, b0.advrowno);
        }

    }

    public static class RecordTempOrderComparator implements Comparator {

        @Override
        public int compare(Object arg0, Object arg1) {
            C3_RecordTempBean r0 = (C3_RecordTempBean) arg0;
            C3_RecordTempBean r1 = (C3_RecordTempBean) arg1;
            // displayorder is stored as text, so it is parsed to compare numerically: "9" sorts
            // before "10" here, while a string comparison would put "10" first. A value that is
            // not a whole number makes parseInt throw during the sort.
            Integer i0 = Integer.parseInt(r0.displayorder);
            Integer i1 = Integer.parseInt(r1.displayorder);
            if (i0.equals(i1)) {
                return 0;
            }
            return i0 > i1 ? 1 : -1;
        }

    }


    public static class ChoosePinyinComparator implements Comparator {
        @Override
        public int compare(Object arg0, Object arg1) {
            ListChonseBean s0 = (ListChonseBean) arg0;
            ListChonseBean s1 = (ListChonseBean) arg1;
            // Pinyin decides first, ascending; only when pinyin is equal are names compared, and
            // then in descending order since s1 is compared against s0.
            int compare = s0.getPinyin().compareTo(s1.getPinyin());
            if (compare != 0) {
                return compare;
            }
            return s1.getName().compareTo(s0.getName());
        }

    }

    /**
     * Collects the labelled timestamps appended by setChatRefreshFlag; it is static and is not
     * cleared anywhere in this class, so it grows for the life of the process.
     */
    private static StringBuilder logBuffer = new StringBuilder();

    public static void setChatRefreshFlag(int status) {
        // Maps a status from 0 to 3 to a label for one stage of sending or receiving a chat
        // message. Any other status leaves the label empty, and the current time in milliseconds
        // is appended either way, followed by two spaces as a separator.
        String descPrefix = "";
        switch (status) {
            case 0:
                descPrefix = "点击发送时间：";
                break;
            case 1:
                descPrefix = "1发送成功时间：";
                break;
            case 2:
                descPrefix = "接收到消息：";
                break;
            case 3:
                descPrefix = "3更新消息UI：";
                break;
            default:
                break;
        }
        logBuffer.append(descPrefix).append(System.currentTimeMillis() + "  ");
    }

    /**
     * Single static formatter for yyyy-MM-dd HH:mm:ss in the default locale, shared by
     * parseDateTimeMillis and formatRelativeDay; the other date methods build their own formatter
     * on each call.
     */
    private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
            Locale.getDefault());

    /**
     * 解析 yyyy-MM-dd HH:mm:ss 格式的时间字符串
     */
    public static Date parseDateTime(String input) {
        // Null or empty input returns null without parsing. Text that does not start with a full
        // date and time fails, is logged, and also yields null; anything after the seconds is
        // ignored, because parse(String) stops where the pattern ends.
        if (TextUtils.isEmpty(input)) {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = sdf.parse(input);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 将 yyyy-MM-dd HH:mm:ss 格式的时间字符串转换为指定格式
     */
    public static String reformatDateString(String dateStr, String pattern) {
        // Parses with parseDateTime and then formats with the caller's pattern; any parse failure
        // ends as null, so callers must check the result before use. An invalid pattern makes the
        // SimpleDateFormat constructor throw.
        Date date = parseDateTime(dateStr);
        if (date == null) {
            return null;
        }
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * 解析 yyyy-MM-dd HH:mm:ss 格式的时间字符串，返回毫秒数
     */
    public static long parseDateTimeMillis(String dateStr) {
        // Returns 0 both for empty input and for a failed parse, so 0 cannot be told apart from
        // the epoch itself. Parsing uses the shared dateTimeFormat in the default time zone.
        if (TextUtils.isEmpty(dateStr)) {
            return 0L;
        }
        long millis = 0L;
        try {
            millis = dateTimeFormat.parse(dateStr).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return millis;
    }

    /**
     * 当前时间字符串
     *
     * @return
     */
    public static String nowDateTimeString() {
        // Formats the current moment in the default time zone, which formatTimestamp can change
        // for the whole process.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date());
    }

    /**
     * yyyy/mm/dd格式
     *
     * @param date
     * @return
     */
    public static String formatSlashDate(Date date) {
        // Null gives null here, while formatDate, formatChineseYearMonth, formatChineseYear,
        // formatDateTime and formatDateTimeSecond give an empty string for null; callers that
        // concatenate the result should choose accordingly.
        if (date == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        String formatDate = null;
        try {
            formatDate = format.format(date);
        } catch (Exception e) {

        }
        return formatDate;
    }

    /**
     * 格式化时间字符串 yyyy-MM-dd HH:mm
     *
     * @param date
     * @return s
     */
    public static String formatDateMinute(Date date) {
        if (date == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String formatDate = null;
        try {
            formatDate = format.format(date);
        } catch (Exception e) {

        }
        return formatDate;
    }

    /**
     * 格式化时间字符串 yyyy-MM
     *
     * @param date
     * @return s
     */
    public static String formatYearMonthDash(Date date) {
        if (date == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        String formatDate = null;
        try {
            formatDate = format.format(date);
        } catch (Exception e) {

        }
        return formatDate;
    }

    /**
     * 格式化时间字符串 yyyy-MM-dd
     *
     * @param date
     * @return s
     */
    public static String formatDate(Date date) {
        // Returns an empty string rather than null for a null date, so the result can be shown
        // directly; formatDisplayDate and formatDateSmart both end up here.
        if (date == null) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String formatDate = "";
        try {
            formatDate = format.format(date);
        } catch (Exception e) {

        }
        return formatDate;
    }

    /**
     * Alias of formatDate, with the same empty-string result for null.
     */
    public static String formatDisplayDate(Date date) {
        return formatDate(date);
    }

    /**
     * 格式化时间字符串 yyyy年M月d日
     *
     * @param date
     * @return s
     */
    public static String formatChineseYearMonthDay(Date date) {
        if (date == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy年M月d日");
        String formatDate = null;
        try {
            formatDate = format.format(date);
        } catch (Exception e) {

        }
        return formatDate;
    }

    /**
     * 格式化时间字符串 M月d日
     *
     * @param date
     * @return s
     */
    public static String formatChineseMonthDay(Date date) {
        if (date == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("M月d日");
        String formatDate = null;
        try {
            formatDate = format.format(date);
        } catch (Exception e) {

        }
        return formatDate;
    }

    /**
     * 格式化时间字符串 yyyy年M月
     *
     * @param date
     * @return s
     */
    public static String formatChineseYearMonth(Date date) {
        if (date == null) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy年M月");
        String formatDate = "";
        try {
            formatDate = format.format(date);
        } catch (Exception e) {

        }
        return formatDate;
    }

    /**
     * 格式化时间字符串 yyyy年
     *
     * @param date
     * @return s
     */
    public static String formatChineseYear(Date date) {
        if (date == null) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy年");
        String formatDate = "";
        try {
            formatDate = format.format(date);
        } catch (Exception e) {

        }
        return formatDate;
    }

    /**
     * 格式化时间字符串 M月d日 时段 H:mm
     *
     * @param date
     * @return s
     */
    public static String formatChineseTimeOfDay(Date date) {
        if (date == null) {
            return "";
        }
        // Uses the deprecated Date getters, which read the date in the default time zone. Hours
        // fall into six bands: 0-5, 6-7, 8-11, 12, 13-17 and 18-23. The hour stays in 24-hour
        // form, so 14:05 is written as 下午14:05 after the month-day part.
        int hour = date.getHours();

        String timeOfDay = "";

        // getMonth is zero-based, hence the +1; neither month nor day is zero-padded.
        timeOfDay = "" + (date.getMonth() + 1) + "月" + (date.getDate()) + "日 ";
        if (hour >= 0 && hour < 6) {
            timeOfDay += "凌晨";
        } else if (6 <= hour && hour < 8) {
            timeOfDay += "早上";
        } else if (8 <= hour && hour < 12) {
            timeOfDay += "上午";
        } else if (12 <= hour && hour < 13) {
            timeOfDay += "中午";
        } else if (13 <= hour && hour < 18) {
            timeOfDay += "下午";
        } else if (18 <= hour && hour <= 24) {
            timeOfDay += "晚上";
        }

        // Locale.US keeps the digits ASCII whatever the device locale; %2$02d pads minutes to two
        // digits, so minute 9 becomes 09.
        return timeOfDay + String.format(Locale.US, "%1$d:%2$02d", date.getHours(), date.getMinutes());
    }

    /**
     * 格式时间 yyyy-MM-dd HH:mm:ss
     *
     * @param date
     * @return
     */
    public static String formatDateTime(Date date) {
        if (date == null) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String formatDate = "";
        try {
            formatDate = format.format(date);
        } catch (Exception e) {

        }
        return formatDate;
    }

    /**
     * 格式时间 yyyy-MM-dd HH:mm:ss
     *
     * @param date
     * @return
     */
    public static String formatDateTimeSecond(Date date) {
        if (date == null) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Same pattern as formatDateTime, but a caught formatting failure gives null instead of an
        // empty string, while a null date still gives an empty string.
        String formatDate = null;
        try {
            formatDate = format.format(date);
        } catch (Exception e) {

        }
        return formatDate;
    }

    /**
     * 格式时间 MM-dd HH:mm
     *
     * @param date
     * @return
     */
    public static String formatMonthDayTime(Date date) {
        if (date == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
        String formatDate = null;
        try {
            formatDate = format.format(date);
        } catch (Exception e) {

        }
        return formatDate;
    }

    /**
     * 格式时间 HH:mm
     *
     * @param date
     * @return
     */
    public static String formatTime(Date date) {
        if (date == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        String formatTime = null;
        try {
            formatTime = format.format(date);
        } catch (Exception e) {
        }
        return formatTime;
    }

    /**
     * 格式化时间字符串 MM-dd
     *
     * @param date
     * @return s
     */
    public static String formatMonthDay(Date date) {
        if (date == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("MM-dd");
        String formatDate = null;
        try {
            formatDate = format.format(date);
        } catch (Exception e) {

        }
        return formatDate;
    }

    /**
     * 格式化时间字符串 自动判断年份
     *
     * @param date
     * @return
     */
    public static String formatDateSmart(Date date) {
        // Dates in the current calendar year drop the year and come out as MM-dd through
        // formatMonthDay; dates in other years keep it through formatDate. Null gives an empty
        // string.
        if (date == null) {
            return "";
        } else if (isSameYear(date, new Date())) {
            return formatMonthDay(date);
        } else {
            return formatDate(date);
        }
    }

    /**
     * 根据日期得到当前星期
     *
     * @param date
     * @return String
     */
    public static String getWeekdayCn(Date date) {
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one
        // indexes the array from 周日: a Wednesday gives 4 - 1 = 3, which is 周三. A null date falls
        // back to the current day from Calendar.getInstance.
        String[] weekNames = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        final Calendar cd = Calendar.getInstance();
        if (date != null) {
            cd.setTime(date);
        }
        int index = cd.get(Calendar.DAY_OF_WEEK) - 1;
        // The clamp does not trigger for the standard values 1 to 7; it only keeps the index
        // inside the array.
        if (index < 0) {
            index = 0;
        }
        return weekNames[index];
    }

    /**
     * 根据日期得到当前星期
     *
     * @param date
     * @return String
     */
    public static String getChineseWeekday(Date date) {
        // Same index rule as getWeekdayCn, with the longer 星期 names; formatSmartDateTime uses this
        // for dates earlier in the current week.
        String[] weekNames = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        final Calendar cd = Calendar.getInstance();
        if (date != null) {
            cd.setTime(date);
        }
        int index = cd.get(Calendar.DAY_OF_WEEK) - 1;
        if (index < 0) {
            index = 0;
        }
        return weekNames[index];
    }

    /**
     * 格式化时间字符串 自动判断时间的年月等
     *
     * @param dateStr yyyy-MM-dd HH:mm:ss
     */
    @SuppressWarnings("deprecation")
    public static String formatRelativeTime(String dateStr) {
        try {
            // Empty input gives an empty string; any parse error or other exception is swallowed
            // by the outer catch and also ends as an empty string.
            if (dateStr == null || dateStr.length() == 0) {
                return "";
            }

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = format.parse(dateStr);
            Date now = new Date();

            // A positive difference means the date lies in the past; its sign chooses between the
            // future labels and the 刚刚 or minutes-ago labels.
            long timeBetween = now.getTime() - date.getTime();

            Calendar calendarYesterday = Calendar.getInstance(); // 今天
            // 今天零点零分零秒的毫秒数
            calendarYesterday.set(Calendar.HOUR_OF_DAY, 0);
            calendarYesterday.set(Calendar.MINUTE, 0);
            calendarYesterday.set(Calendar.SECOND, 0);
            // Midnight today minus 24 hours gives midnight yesterday; only its year, month and day
            // are read below, so the milliseconds that are not reset do not matter.
            calendarYesterday.add(Calendar.HOUR, -24);
            Date dateYesterday = calendarYesterday.getTime();

            if (timeBetween < 0) { // 是将来的时间
                Calendar calendarTomorrow = Calendar.getInstance(); // 今天
                // 今天零点零分零秒的毫秒数
                calendarTomorrow.set(Calendar.HOUR_OF_DAY, 0);
                calendarTomorrow.set(Calendar.MINUTE, 0);
                calendarTomorrow.set(Calendar.SECOND, 0);
                calendarTomorrow.add(Calendar.HOUR, 24);
                Date dateTomorrow = calendarTomorrow.getTime();

                Calendar calendarTomorrow2 = Calendar.getInstance(); // 今天
                // 今天零点零分零秒的毫秒数
                calendarTomorrow2.set(Calendar.HOUR_OF_DAY, 0);
                calendarTomorrow2.set(Calendar.MINUTE, 0);
                calendarTomorrow2.set(Calendar.SECOND, 0);
                calendarTomorrow2.add(Calendar.HOUR, 48);
                Date dateTomorrow2 = calendarTomorrow2.getTime();
                // Future dates are labelled only when they fall today, tomorrow or the day after,
                // where tomorrow and the day after come from midnight today plus 24 and 48 hours;
                // later future dates fall through to the plain year-month-day line at the end.
                if ((date.getYear() == now.getYear()) && (date.getMonth() == now.getMonth())
                        && (date.getDate() == now.getDate())) {
                    return String.format(Locale.US, "今天 %1$d:%2$02d", date.getHours(), date.getMinutes());
                } else if ((date.getYear() == dateTomorrow.getYear()) && (date.getMonth() == dateTomorrow.getMonth())
                        && (date.getDate() == dateTomorrow.getDate())) {
                    return String.format(Locale.US, "明天 %1$d:%2$02d", date.getHours(), date.getMinutes());
                } else if ((date.getYear() == dateTomorrow2.getYear()) && (date.getMonth() == dateTomorrow2.getMonth())
                        && (date.getDate() == dateTomorrow2.getDate())) {
                    return String.format(Locale.US, "后天 %1$d:%2$02d", date.getHours(), date.getMinutes());
                }

            } else if (timeBetween < 60 * 1000) { // 一分钟以内
                return "刚刚";
            } else if (timeBetween < 60 * 60 * 1000) { // 一小时以内
                // Whole minutes are truncated: a date 150000 ms ago gives 150000 / 60000 = 2, so
                // the text reads 2分钟前.
                return (timeBetween / (60 * 1000)) + "分钟前";
            } else if ((date.getYear() == now.getYear()) && (date.getMonth() == now.getMonth())
                    && (date.getDate() == now.getDate())) {
                // Earlier today but more than an hour ago: the label names the part of the day
                // using the same six hour bands as formatChineseTimeOfDay, followed by H:mm.
                if ((date.getHours() >= 0) && (date.getHours() < 6)) {
                    return String.format(Locale.US, "凌晨 %1$d:%2$02d", date.getHours(), date.getMinutes());
                } else if ((6 <= date.getHours()) && (date.getHours() < 8)) {
                    return String.format(Locale.US, "早上 %1$d:%2$02d", date.getHours(), date.getMinutes());
                } else if ((8 <= date.getHours()) && (date.getHours() < 12)) {
                    return String.format(Locale.US, "上午 %1$d:%2$02d", date.getHours(), date.getMinutes());
                } else if ((12 <= date.getHours()) && (date.getHours() < 13)) {
                    return String.format(Locale.US, "中午 %1$d:%2$02d", date.getHours(), date.getMinutes());
                } else if ((13 <= date.getHours()) && (date.getHours() < 18)) {
                    return String.format(Locale.US, "下午 %1$d:%2$02d", date.getHours(), date.getMinutes());
                } else if ((18 <= date.getHours()) && (date.getHours() < 24)) {
                    return String.format(Locale.US, "晚上 %1$d:%2$02d", date.getHours(), date.getMinutes());
                }

            } else if ((dateYesterday.getYear() == date.getYear()) && (dateYesterday.getMonth() == date.getMonth())
                    && (dateYesterday.getDate() == date.getDate())) {
                return String.format(Locale.US, "昨天 %1$d:%2$02d", date.getHours(), date.getMinutes());
            }
            // Everything else, including past dates before yesterday and future dates beyond the
            // day after tomorrow, is shown as year-month-day without padding; getYear counts from
            // 1900 and getMonth from zero, hence the two offsets.
            return String.format(Locale.US, "%1$d-%2$d-%3$d", date.getYear() + 1900, date.getMonth() + 1,
                    date.getDate());
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * 格式化时间字符串，解析失败时返回原字符串
     *
     * @param dateStr yyyy-MM-dd HH:mm:ss
     */
    @SuppressWarnings("deprecation")
    public static String formatSmartDateTime(String dateStr) {
        try {
            // Unlike formatRelativeTime, a parse failure here returns the original string through
            // the catch, so callers always get text to show; only null or empty input returns an
            // empty string.
            if (dateStr == null || dateStr.length() == 0) {
                return "";
            }

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = format.parse(dateStr);
            Date now = new Date();

            long timeBetween = now.getTime() - date.getTime();
            // Inside the current year the result depends on the week. isSameWeek compares only
            // week-of-year numbers, and this year check keeps the same-numbered week of another
            // year from matching.
            if (date.getYear() == now.getYear()) {
                if (isSameWeek(date, now)) {
                    // Within the same week, an equal day of the month means today and shows only
                    // H:mm, while another day shows the weekday name and the time. Dates earlier
                    // in the year fall back to formatChineseTimeOfDay.
                    if (date.getDate() == now.getDate()) {
                        return String.format(Locale.US, "%1$d:%2$02d", date.getHours(), date.getMinutes());
                    } else {
                        return String.format(Locale.US, "%1$s %2$d:%3$02d", getChineseWeekday(date), date.getHours(),
                                date.getMinutes());
                    }
                } else {
                    return formatChineseTimeOfDay(date);
                }
            } else {
                // Dates in other years show the full date and time, with no zero padding except
                // for the minutes.
                return String.format(Locale.US, "%1$d-%2$d-%3$d %4$d:%5$02d", date.getYear() + 1900, date.getMonth() + 1,
                        date.getDate(), date.getHours(), date.getMinutes());
            }

        } catch (Exception e) {
        }
        return dateStr;
    }

    /**
     * 将时间字符串转化为日期格式 yyyy-MM
     *
     * @return
     */

    public static Date parseYearMonth(String dateStr) {
        // Null or empty input gives null, and unparseable text is logged and also gives null. A
        // parsed result is midnight on the first day of that month in the default time zone.
        if (TextUtils.isEmpty(dateStr)) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        Date date = null;
        try {
            date = format.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 将时间字符串转化为日期格式 yyyy-MM-dd；一个带时间的字符串只取日期部分
     */
    public static Date parseDate(String dateStr) {
        // Null is returned both for empty input and for text that does not start with a yyyy-MM-dd
        // date; a parsed result is local midnight.
        if (TextUtils.isEmpty(dateStr)) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = format.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 将时间字符串转化为日期格式 yyyy年MM月dd日
     *
     * @return
     */

    public static Date parseChineseDate(String dateStr) {
        if (TextUtils.isEmpty(dateStr)) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
        Date date = null;
        try {
            date = format.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 一个月后减一秒
     */

    public static Date endOfMonth(Date date) {
        if (date == null) {
            return null;
        }
        // Works on a copy, so the caller's Date is left unchanged. setMonth with month + 1 moves
        // to the same day and time one month later, with December rolling into January of the next
        // year, and then one second is taken off; a midnight input on the first of a month gives
        // that month's last day at 23:59:59.
        Date endMonth = new Date(date.getTime());
        int i = date.getMonth();
        endMonth.setMonth(++i);
        endMonth.setTime(endMonth.getTime() - 1000);
        return endMonth;
    }

    /*
     * 结束时间精确到天
     */
    public static Date endOfDay(Date date) {
        if (date == null) {
            return null;
        }
        // Adds 24 hours minus one second to the input instant, so a local-midnight input such as
        // one from parseDate ends at 23:59:59 of the same day; only milliseconds are added, no
        // calendar fields are read.
        long l = (date.getTime() + (1000 * 60 * 60 * 24)) - (1000);
        return new Date(l);
    }

    /*
     * 结束时间精确到年
     */
    public static Date endOfYear(Date date) {
        if (date == null) {
            return null;
        }
        // Same steps as endOfMonth, but on the year field: one year later minus one second, on a
        // copy; a midnight input on the first day of a year gives the last second of that year.
        Date endMonth = new Date(date.getTime());
        int i = date.getYear();
        endMonth.setYear(++i);
        endMonth.setTime(endMonth.getTime() - 1000);
        return endMonth;
    }

    /**
     * start 晚于 end 返回 true，否则返回 false
     *
     * @return true
     */

    public static boolean isAfterDate(Date start, Date end) {
        // A missing start never counts as later, while a missing end makes any present start count
        // as later; equal times return false because the difference must be strictly positive.
        if (null == start) {
            return false;
        }

        if (null == end) {
            return true;
        }

        long endT = end.getTime();
        long startT = start.getTime();
        long l = startT - endT;
        return l > 0;
    }

    /**
     * 计算两个 yyyy-MM-dd 格式的日期相差的毫秒数 (end - start)
     *
     * @return 解析失败或参数为空时返回 -1
     */
    public static long daysBetween(String start, String end) {
        // The result is in milliseconds: dates one day apart give 86400000. An end before the
        // start gives a negative multiple of a day, which can never be -1, so -1 still marks empty
        // or unparseable input.
        if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) {
            return -1;
        }
        // 防止后面有时间
        start = firstToken(start);
        end = firstToken(end);
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
        long day = 0;
        try {
            Date date = myFormatter.parse(end);
            Date mydate = myFormatter.parse(start);
            day = (date.getTime() - mydate.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            return -1;
        }
        return day;
    }

    /**
     * 如果是今天 返回字符串 "今天" 否则格式化 dateString
     *
     * @param dateString "yyyy-MM-dd HH:mm:ss"
     * @return
     */
    public static String formatRelativeDayShort(String dateString) {
        // Exceptions, including those from a null or unparseable input, are swallowed and leave
        // the empty string. Inside the current year the date is checked against today, yesterday
        // and the day before; yesterday and the day before are compared by month and day only,
        // after the year check against this year.
        String dayString = "";
        try {

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = format.parse(dateString);
            Calendar calendarDate = Calendar.getInstance();
            calendarDate.setTime(date);
            Calendar calendarToday = Calendar.getInstance(); // 今天
            Calendar calendarYesterday = Calendar.getInstance();
            calendarYesterday.add(Calendar.DAY_OF_MONTH, -1);
            Calendar calendarDayBefore = Calendar.getInstance();
            calendarDayBefore.add(Calendar.DAY_OF_MONTH, -2);

            int year = calendarDate.get(Calendar.YEAR);
            int month = calendarDate.get(Calendar.MONTH) + 1;
            int day = calendarDate.get(Calendar.DAY_OF_MONTH);
            int thisYear = calendarToday.get(Calendar.YEAR);
            int thisMonth = calendarToday.get(Calendar.MONTH) + 1;
            int thisDay = calendarToday.get(Calendar.DAY_OF_MONTH);
            int yesterdayMonth = calendarYesterday.get(Calendar.MONTH) + 1;
            int yesterdayDay = calendarYesterday.get(Calendar.DAY_OF_MONTH);
            int dayBeforeMonth = calendarDayBefore.get(Calendar.MONTH) + 1;
            int dayBeforeDay = calendarDayBefore.get(Calendar.DAY_OF_MONTH);
            if (year == thisYear) {
                if (month == thisMonth && day == thisDay) {
                    dayString = "今天";
                } else if (month == yesterdayMonth && day == yesterdayDay) {
                    dayString = "昨天";
                } else if (month == dayBeforeMonth && day == dayBeforeDay) {
                    dayString = "前天";
                } else {
                    // Other dates this year show zero-padded MM-dd through padTwo; dates in other
                    // years show yyyy-MM-dd.
                    dayString = padTwo(month) + "-" + padTwo(day) + "";
                }
            } else {
                dayString = year + "-" + padTwo(month) + "-" + padTwo(day);
            }
        } catch (Exception e) {
        }
        return dayString;

    }

    /**
     * Adds a single leading zero below 10: 7 gives 07 and 12 gives 12, while a negative value such
     * as -3 is also below 10 and becomes 0-3.
     */
    public static String padTwo(int value) {
        return (value < 10 ? "0" + value : "" + value);
    }

    /**
     * 格式化时间
     *
     * @param dateString "yyyy-MM-dd HH:mm:ss"
     * @param lowercase  是否显示为昨天/今天/明天
     * @return
     */
    public static String formatRelativeDay(String dateString, boolean lowercase) {
        // Yesterday, today and tomorrow are read as year, month and day from Calendar after
        // day-of-month offsets, so month and year ends roll over correctly.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        int yesterdayYear = yesterday.get(Calendar.YEAR);
        int yesterdayMonth = yesterday.get(Calendar.MONTH) + 1;
        int yesterdayDay = yesterday.get(Calendar.DAY_OF_MONTH);

        Calendar actualday = Calendar.getInstance(); // 今天
        int actualdayYear = actualday.get(Calendar.YEAR);
        int actualdayMonth = actualday.get(Calendar.MONTH) + 1;
        int actualdayDay = actualday.get(Calendar.DAY_OF_MONTH);

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        int tomorrowYear = tomorrow.get(Calendar.YEAR);
        int tomorrowMonth = tomorrow.get(Calendar.MONTH) + 1;
        int tomorrowDay = tomorrow.get(Calendar.DAY_OF_MONTH);

        Date date;
        try {
            // A parse failure returns the input unchanged rather than an empty string.
            date = dateTimeFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
            date = null;
        }
        if (date == null) {
            return dateString;
        }
        Calendar dateCal = Calendar.getInstance();
        dateCal.setTime(date);
        int year = dateCal.get(Calendar.YEAR);
        int month = dateCal.get(Calendar.MONTH) + 1;
        int day = dateCal.get(Calendar.DAY_OF_MONTH);

        if (lowercase && year == yesterdayYear && month == yesterdayMonth && day == yesterdayDay) {
            // With lowercase set, the label replaces the date and the text from the first space up
            // to the last colon is kept, so yyyy-MM-dd 10:20:30 becomes 昨天 10:20; input without a
            // space or a colon keeps just the label.
            int indexOf = dateString.indexOf(" ");
            int lastIndexOf = dateString.lastIndexOf(":");
            if (indexOf >= 0 && lastIndexOf > 0) {
                dateString = "昨天" + dateString.substring(indexOf, lastIndexOf);
            } else {
                dateString = "昨天";
            }
            return dateString;
        } else if (lowercase && year == actualdayYear && month == actualdayMonth && day == actualdayDay) {
            int indexOf = dateString.indexOf(" ");
            int lastIndexOf = dateString.lastIndexOf(":");
            if (indexOf >= 0 && lastIndexOf > 0) {
                dateString = "今天" + dateString.substring(indexOf, lastIndexOf);
            } else {
                dateString = "今天";
            }
            return dateString;
        } else if (lowercase && year == tomorrowYear && month == tomorrowMonth && day == tomorrowDay) {
            int indexOf = dateString.indexOf(" ");
            int lastIndexOf = dateString.lastIndexOf(":");
            if (indexOf >= 0 && lastIndexOf > 0) {
                dateString = "明天" + dateString.substring(indexOf, lastIndexOf);
            } else {
                dateString = "明天";
            }
            return dateString;
        }
        // Otherwise the seconds are dropped and dashes become slashes. In the current year the cut
        // starts after the first dash, so yyyy-MM-dd HH:mm:ss becomes MM/dd HH:mm; other years
        // keep the year and give yyyy/MM/dd HH:mm. Input with no colon returns an empty string.
        int indexOf = 0;
        if (year == actualdayYear) {
            indexOf = dateString.indexOf("-") + 1;
        }
        int lastIndexOf = dateString.lastIndexOf(":");
        if (indexOf >= 0 && lastIndexOf > 0) {
            return dateString.substring(indexOf, lastIndexOf).replaceAll("-", "/");
        }
        return "";
    }

    /**
     * 给引擎生成唯一字符串
     *
     * @return
     */
    @NonNull
    public static String generateUuidNumber() {
        // Takes a random UUID's 32 hex digits and folds them into a long with hexToLong; 32 hex
        // digits need 128 bits, so the multiply-and-add wraps around in the 64-bit long and the
        // value may come out negative.
        String uuid = UUID.randomUUID().toString().replaceAll("-", "");
        String orderUidStr = String.format(Locale.US, "%1$d", hexToLong(uuid));
        // Removing the minus sign keeps the result to digits only, so a wrapped value such as -123
        // becomes 123.
        return orderUidStr.replaceAll("-", "");
    }

    /**
     * 去掉字符串末尾的三个字符
     */
    public static String dropLastThreeChars(String input) {
        if (TextUtils.isEmpty(input)) {
            return "";
        }
        // Null or empty input gives an empty string. Any other input needs at least three
        // characters; with one or two the end index is negative and substring throws.
        return input.substring(0, input.length() - 3);
    }

    /**
     * 在每个字符前后插入空格
     */
    public static String spaceBetweenChars(String orgin) {
        // Starts from one space and appends each character followed by a space, so "ab" becomes "
        // a b ". Null input throws at toCharArray.
        char[] chars = orgin.toCharArray();
        String padding = " ";
        for (int i = 0; i < chars.length; i++) {
            padding += chars[i] + " ";
        }
        return padding;
    }

    /**
     * 去掉空格后，给每个字符加上分类前缀，用逗号分隔
     *
     * @param userName
     * @param doctorName
     * @param dicName
     * @return
     */
    public static String buildCharIndexString(String userName, String doctorName, String dicName, String symptom) {
        // Each character of each field gets a digit prefix for its field and a trailing comma: 1
        // for userName, 2 for doctorName, 3 for symptom and 4 for dicName, in that order even
        // though dicName is passed before symptom. For example userName "ab" and doctorName "c",
        // with the rest empty, give "1a,1b,2c".
        String str = "";
        // Spaces are removed first, so a field made only of spaces adds nothing; a null argument
        // throws here.
        userName = userName.replace(" ", "");
        doctorName = doctorName.replace(" ", "");
        dicName = dicName.replace(" ", "");
        symptom = symptom.replace(" ", "");
        if (!TextUtils.isEmpty(userName)) {
            char[] namechars = userName.toCharArray();
            for (char namechar : namechars) {
                str += "1" + namechar + ",";
            }
        }
        if (!TextUtils.isEmpty(doctorName)) {
            char[] docchars = doctorName.toCharArray();
            for (char docchar : docchars) {
                str += "2" + docchar + ",";
            }
        }
        if (!TextUtils.isEmpty(symptom)) {
            char[] dicchars = symptom.toCharArray();
            for (char dicchar : dicchars) {
                str += "3" + dicchar + ",";
            }
        }
        if (!TextUtils.isEmpty(dicName)) {
            char[] dicchars = dicName.toCharArray();
            for (char dicchar : dicchars) {
                str += "4" + dicchar + ",";
            }
        }
        // Drops the trailing comma; when every field is empty, str holds no comma and stays empty.
        if (str.contains(",")) {
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }

    /**
     * 含有两个":"时去掉最后一个":"及其后面的部分
     */
    public static String stripLastTimeSegment(String inDate, String outDate) {
        // The loop counts the colons in outDate by cutting putDate after each one it finds;
        // exactly two colons then remove the last colon and all that follows it, so yyyy-MM-dd
        // 10:20:30 becomes yyyy-MM-dd 10:20, while 10:20 with one colon is returned as is. Null or
        // empty outDate gives an empty string.
        if (TextUtils.isEmpty(outDate)) {
            return "";
        }
        int indexFirst = outDate.indexOf(":");
        int length = outDate.length();
        int count = 0;
        String putDate = outDate;
        while (indexFirst != -1) {
            // indexFirst is moved past the colon before the substring, so the next search starts
            // after it; the bound is checked against outDate's length, which is never shorter than
            // putDate's.
            if (length >= ++indexFirst) {
                putDate = putDate.substring(indexFirst);
            }
            indexFirst = putDate.indexOf(":");
            count++;
        }
        if (count == 2) {
            indexFirst = outDate.lastIndexOf(":");
            if (indexFirst != -1) {
                outDate = outDate.substring(0, indexFirst);
            }
        }
        return outDate;
    }

    /**
     * Reads lowercase hex one digit at a time, mapping a to f to 10 to 15 and shifting one hex
     * place each step: "1f" gives 1 * 16 + 15 = 31. Uppercase letters or other characters reach
     * Integer.valueOf unmapped and throw NumberFormatException, and more than 16 digits overflow
     * the long and wrap.
     */
    public static long hexToLong(String hex) {
        long out = 0;
        for (int i = 0; i < hex.length(); i++) {
            String substring = hex.substring(i, i + 1);
            if (substring.equals("a")) {
                substring = "10";
            } else if (substring.equals("b")) {
                substring = "11";
            } else if (substring.equals("c")) {
                substring = "12";
            } else if (substring.equals("d")) {
                substring = "13";
            } else if (substring.equals("e")) {
                substring = "14";
            } else if (substring.equals("f")) {
                substring = "15";
            }
            out = out * 16 + Integer.valueOf(substring);
        }
        return out;
    }

    /**
     * Pictures save path plus a nested image folder, created on demand; insertImageScoped writes
     * into the same subfolder name under the public Pictures folder on newer systems.
     */
    public static String getDentalLinkImageDir() {
        String path = getSavePath(android.os.Environment.DIRECTORY_PICTURES) + "/img/dentalLink";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return "" + path;
    }

    /**
     * 工具方法 返回语音存储的路径
     */
    public static String getVoiceDir() {
        // Returns the music save path with /voice/ added but does not create that folder, unlike
        // getVoiceDirFor; getSavePath still creates its /download parent.
        String path = getSavePath(android.os.Environment.DIRECTORY_MUSIC) + "/voice/";
        return path;
    }

    /**
     * 工具方法 返回语音存储的路径
     */
    public static String getVoiceDirFor(String voice) {
        // A null or empty name gives null. The full path, voice name included, is created with
        // mkdirs, so it exists as a directory after this call.
        if (TextUtils.isEmpty(voice)) {
            return null;
        }
        String path = getSavePath(android.os.Environment.DIRECTORY_MUSIC) + "/voice/" + voice;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return "" + path;
    }

    /**
     * 工具方法 返回加载或者存储文件的路径
     */
    public static String getSavePath(String sub) {
        // From Android 10 on, the app-specific external files folder for sub is used, which needs
        // no storage permission; earlier versions use a fixed app folder at the root of shared
        // external storage and ignore sub.
        String external = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // 判断是否是android Q以上的系统
            external = MyApplication.getInstance().getApplicationContext().getExternalFilesDir(sub).toString();
        } else {
            external = Environment.getExternalStorageDirectory().toString() + "/Dental360";
        }
        Logger.debugTagged("tag", "-------getSavePath-----external=" + external + " savepath=" + external);
        String path = external;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        // Every path from here ends in /download, so callers such as getDentalLinkImageDir and
        // getAdImageDir nest beneath it.
        String pathsub = path + "/download";
        File filesub = new File(pathsub);
        if (!filesub.exists()) {
            filesub.mkdirs();
        }
        return pathsub;
    }

    /**
     * 获取父目录 不含/download
     *
     * @return
     */
    public static String getSavePathParent() {
        // Gives the root without any app folder or /download: the app's external files root from
        // Android 10 on, or the shared external storage root before that; nothing is created.
        String external = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // 判断是否是android Q以上的系统
            external = MyApplication.getInstance().getApplicationContext().getExternalFilesDir(null).toString();
        } else {
            external = Environment.getExternalStorageDirectory().toString();
        }
        Logger.debugTagged("tag", "-----getSavePathParent--------external=" + external);
        return external;
    }

    /**
     * 获取缓存目录，取不到时使用存储父目录
     */
    public static String getCachePath(Context context) {
        String path = null;
        try {
            // The internal cache is used only when external storage is not mounted and is
            // removable; otherwise the external cache is used. If getExternalCacheDir returns
            // null, the NullPointerException is caught, path stays null, and getSavePathParent is
            // returned instead.
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    && Environment.isExternalStorageRemovable()) {
                path = context.getCacheDir().getPath();
            } else {
                path = context.getExternalCacheDir().getPath();
            }
        } catch (Exception e) {
        }
        return path == null ? getSavePathParent() : path;
    }

    /**
     * 草稿存储目录
     *
     * @return
     */

    public static String getDraftsDir() {
        // getSavePath(null) already ends in /download; a fixed app folder and then drafts are
        // nested under it, each created if absent.
        String path = getSavePath(null) + "/Dental360";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        String draftPath = path + "/drafts";
        file = new File(draftPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return draftPath;
    }

    /**
     * 获取系统图库图片路径
     */
    public static String getCameraPhotoPath(Context context) {
        String photoPath = "";
        // Always the same file name in the public Pictures folder, so each capture written there
        // replaces the previous one.
        photoPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString()
                + "/camera.jpg";
        return photoPath;
    }

    /**
     * 根据 uri 获取文件路径
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        String path = "";
        if (uri == null) {
            return "";
        }
        // content URIs are resolved through the provider's _data column, file URIs give their path
        // directly, and any other scheme returns an empty string.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            path = queryDataColumn(context, uri);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            path = uri.getPath();
        }
        return path;
    }

    private static String queryDataColumn(Context context, Uri uri) {
        String[] projection = {"_data"};
        // Asks only for the _data column; a provider without it makes getColumnIndexOrThrow throw.
        // Once a cursor exists it is closed in finally on every path, and a null cursor returns an
        // empty string.
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            try {
                int columnIndex = cursor.getColumnIndexOrThrow("_data");
                cursor.moveToFirst();
                return cursor.getString(columnIndex);
            } finally {
                cursor.close();
            }
        }
        return "";
    }

    /**
     * 金额格式化，保留两位小数
     */
    public static String formatMoney(double money) {
        // The #,###.00 pattern groups thousands and always prints two decimals, but prints no
        // leading zero for amounts under one; the checks below add it, so 0.5 becomes .50 and then
        // 0.50, and -0.5 becomes -0.50, while 1234.5 gives 1,234.50. Exact zero returns 0.00
        // early, and grouping and decimal symbols follow the default locale.
        if (money == 0.0) {
            return "0.00";
        }
        DecimalFormat df = new DecimalFormat("#,###.00");
        String format = df.format(money);
        if (format.startsWith(".")) {
            format = "0" + format;
        } else if (format.startsWith("-.")) {
            format = format.replace("-.", "-0.");
        }
        return format;
    }

    /**
     * Alias of formatMoney.
     */
    public static String formatAmount(double money) {
        return formatMoney(money);
    }

    /**
     * 金额字符串格式化，解析失败返回 0.00
     */
    public static String formatMoneyString(String money) {
        // Null, blank or non-numeric text all land in the catch and give 0.00; the text is trimmed
        // before parsing.
        try {
            return formatMoney(Double.parseDouble(money.trim()));
        } catch (Exception e) {
            return "0.00";
        }
    }

    /**
     * 乘以100后格式化，保留两位小数
     */
    public static String formatMoneyWithComma(double money) {
        // Multiplies by 100 before formatting, so 1.5 gives 150.00 and 12.34 gives 1,234.00; exact
        // zero returns early.
        if (money == 0.0) {
            return "0.00";
        }
        DecimalFormat df = new DecimalFormat("#,###.00");
        String format = df.format(money * 10 * 10);
        return format;
    }

    /**
     * 生成保留2位数的小数
     *
     * @param value
     * @return
     */
    public static double roundToTwoDecimals(double value) {
        // Rounds by formatting with 0.00 and parsing the text back. DecimalFormat rounds half-even
        // by default, so 0.125 gives 0.12. If the default locale writes a comma as the decimal
        // separator, parseDouble fails and the catch returns 0.
        try {
            DecimalFormat dcmFormat = new DecimalFormat("0.00");// 四舍五入策略
            String format = dcmFormat.format(value);
            return Double.parseDouble(format);
        } catch (Exception e) {

        }
        return 0;
    }

    /**
     * 生成保留2位数的小数
     *
     * @param value
     * @return
     */
    public static double roundMoneyTwo(double value) {
        // Same steps and results as roundToTwoDecimals.
        try {
            DecimalFormat dcmFormat = new DecimalFormat("0.00");// 四舍五入策略
            String format = dcmFormat.format(value);
            return Double.parseDouble(format);
        } catch (Exception e) {

        }
        return 0;
    }

    /**
     * 四舍五入保留三位小数
     */
    public static double roundToThreeDecimals(double value) {
        try {
            // new BigDecimal(double) keeps the exact binary value, so a halfway case is judged on
            // that value rather than on its decimal spelling. NaN or infinity throws in the
            // constructor, and the catch returns 0.0.
            return new BigDecimal(value).setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();
        } catch (Exception e) {
            return 0.0;
        }
    }

    /**
     * 四舍五入到相应小数位数
     *
     * @param d
     * @param scale
     * @return
     */
    public static double roundToScale(double d, int scale) {
        // Same half-up rounding of the exact binary value as roundToThreeDecimals, but with a
        // caller-chosen scale and no catch, so NaN or infinity throws; a negative scale rounds to
        // tens, hundreds and so on.
        BigDecimal bigDecimal = new BigDecimal(d);
        BigDecimal divide = bigDecimal.setScale(scale, BigDecimal.ROUND_HALF_UP);
        return divide.doubleValue();
    }

    /**
     * 直接舍去到相应小数位数
     */
    public static double roundDownToScale(double d, int scale) {
        // ROUND_DOWN cuts toward zero, so 1.239 at scale 2 gives 1.23 and -1.239 gives -1.23.
        return new BigDecimal(d).setScale(scale, BigDecimal.ROUND_DOWN).doubleValue();
    }

    // 将时间戳格式化为北京时间字符串
    public static String formatTimestamp(long time) {
        // Sets the default time zone for the whole process, not just for this call, so every later
        // formatter and Calendar that uses the default zone, including those in the other methods
        // here, follows it from then on.
        System.setProperty("user.timezone", "Asia/Shanghai");
        TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");
        TimeZone.setDefault(tz);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(new Date(time));
    }

    /**
     * 四舍五入保留两位小数
     *
     * @param value
     * @return
     */
    public static float roundFloatToTwo(float value) {
        // Math.round on value * 100 rounds half up to whole hundredths: 1.236 gives 123.6, which
        // rounds to 124 and then divides to 1.24. Very large values lose precision in the float
        // multiply.
        float result = (float) Math.round(value * 100);
        result = result / 100;
        return result;
    }

    public static boolean isEmail(String email) {
        // Null or empty returns false before compiling. The pattern must match the whole string:
        // word characters with optional parts joined by -, + or ., an @, and a domain with at
        // least one dot.
        String str = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
        if (email != null && !"".equals(email)) {
            Pattern p = Pattern.compile(str);
            Matcher m = p.matcher(email);
            return m.matches();
        } else {
            return false;
        }
    }

    public static boolean isAllDigits(String digits) {
        // The * quantifier lets an empty string match, so "" counts as all digits; null throws in
        // matcher.
        String regPatStr = "^[0-9]*$";
        Pattern pattern = Pattern.compile(regPatStr);
        Matcher m = pattern.matcher(digits);
        return m.matches();
    }

    /**
     * 去掉所有非数字字符
     */
    public static String keepDigits(String input) {
        // Removes every character outside 0-9, so "a1-2 3" gives "123", leaving the trim nothing
        // to remove.
        return Pattern.compile("[^0-9]").matcher(input).replaceAll("").trim();
    }

    /**
     * 是否为手机号码
     *
     * @param number
     * @return
     */
    public static boolean isChinaMobile(String number) {
        // Matches exactly 11 digits: a leading 1, a second digit from 3 to 9, then nine more
        // digits. Null throws in matcher.
        String regPatStr = "^(13[0-9]|14[0-9]|15[0-9]|16[0-9]|17[0-9]|18[0-9]|19[0-9])\\d{8}$";
        Pattern pattern = Pattern.compile(regPatStr);
        Matcher m = pattern.matcher(number);
        return m.matches();
    }

    /**
     * 返回日期所在月份的天数
     *
     * @param date
     * @return
     */
    public static int getDaysInMonth(Date date) {
        // clear drops leftover fields before setTime, and getActualMaximum gives the real length
        // of that month, so a February date gives 28 or 29 depending on the year. A null date
        // throws.
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.setTime(date);
        int day = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        return day;
    }

    public static String getTomorrowDate() {
        // Adds one calendar day, so month and year ends roll over, then formats yyyy-MM-dd in the
        // default zone.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 1);
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
        return tomorrow;
    }

    /**
     * Shared by isThrottled, isRapidRepeatTwoHundredMs and resetThrottle, so every caller across
     * the app draws from one throttle window.
     */
    private static long lastElapsedThrottleTime = 0;

    public static void resetThrottle() {
        // Zero makes the next isThrottled call see a difference equal to the whole uptime, which
        // is accepted.
        lastElapsedThrottleTime = 0L;
    }

    public static boolean isThrottled(long ms) {
        boolean result = false;
        // elapsedRealtime counts from boot and does not move with wall-clock changes. Within ms of
        // the last accepted call the result is true and the stamp is not updated, so the window
        // runs from the last accepted call: with ms 500, calls at 1000, 1300 and 1600 are
        // accepted, throttled and accepted. A difference of 0 is not throttled.
        long now = SystemClock.elapsedRealtime();
        long diff = now - lastElapsedThrottleTime;
        if (0L < diff && diff < ms) {
            result = true;
        } else {
            lastElapsedThrottleTime = now;
            result = false;
        }

        return result;
    }

    /**
     * Separate stamp shared by isRapidRepeatOneSecond, isFastClick and isFastDoubleClick, so an
     * accepted tap through any one of them blocks all three for the next second.
     */
    private static long lastMillisThrottleTime = 0;

    public static boolean isRapidRepeatOneSecond() {
        boolean result = false;
        // Uses the wall clock. A difference of exactly 1000 ms still counts as a repeat, and a
        // clock set backward gives a negative difference that also counts as a repeat until the
        // clock passes the stamp by more than a second.
        long now = System.currentTimeMillis();
        long diff = now - lastMillisThrottleTime;

        if (diff <= 1000L) {
            result = true;
        } else {
            lastMillisThrottleTime = now;
            result = false;
        }

        return result;
    }

    /**
     * 200 ms window on the elapsed-time throttle, sharing its stamp with isThrottled.
     */
    public static boolean isRapidRepeatTwoHundredMs() {
        return isThrottled(200L);
    }

    /**
     * Same one-second throttle and shared stamp as isRapidRepeatOneSecond; isFastDoubleClick below
     * is the same call.
     */
    public static boolean isFastClick() {
        return isRapidRepeatOneSecond();
    }

    public static boolean isFastDoubleClick() {
        return isRapidRepeatOneSecond();
    }

    /**
     * 获取日期所在年份
     *
     * @param date
     * @return
     */
    public static int getYearOf(Date date) {
        // A null date gives the current year.
        Calendar cd = Calendar.getInstance();
        if (date != null) {
            cd.setTime(date);
        }
        int nowYear = cd.get(Calendar.YEAR);
        return nowYear;
    }

    /**
     * The year of the coming days of a month (1–12): the current year, or the next one for a month
     * before the current month. For example, in December, month 1 gives next year.
     */
    public static int getYearOfComingMonth(int month) {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        return month < now.get(Calendar.MONTH) + 1 ? year + 1 : year;
    }

    /**
     * 是否是同一天
     *
     * @param date1
     * @param date2
     * @return
     */
    public static boolean isSameDay(Date date1, Date date2) {
        // Compares year, month and day through the deprecated getters, which read both dates in
        // the default time zone; null on either side returns false.
        if (!(date1 != null && date2 != null)) {
            return false;
        }

        if (date1.getYear() != date2.getYear()) {
            return false;
        }
        if (date1.getMonth() != date2.getMonth()) {
            return false;
        }
        if (date1.getDate() != date2.getDate()) {
            return false;
        }

        return true;
    }

    /**
     * 是否是同一年
     *
     * @param date1
     * @param date2
     * @return
     */
    public static boolean isSameYear(Date date1, Date date2) {
        // Null on either side returns false; formatDateSmart calls this with the current date.
        if (!(date1 != null && date2 != null)) {
            return false;
        }

        if (date1.getYear() != date2.getYear()) {
            return false;
        }

        return true;
    }

    /**
     * 是否是同一月
     *
     * @param date1
     * @param date2
     * @return
     */
    public static boolean isSameMonth(Date date1, Date date2) {
        if (!(date1 != null && date2 != null)) {
            return false;
        }
        if (date1.getYear() != date2.getYear()) {
            return false;
        }
        if (date1.getMonth() != date2.getMonth()) {
            return false;
        }
        return true;
    }

    /**
     * 是否是在同一周
     *
     * @param date1
     * @param date2
     * @return
     */
    public static boolean isSameWeek(Date date1, Date date2) {
        if (!(date1 != null && date2 != null)) {
            return false;
        }
        // Only WEEK_OF_YEAR numbers are compared, so dates in different years that share a week
        // number also match; formatSmartDateTime checks the year first. Week numbering follows the
        // default locale's first day of the week.
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        if (cal1.get(Calendar.WEEK_OF_YEAR) != cal2.get(Calendar.WEEK_OF_YEAR)) {
            return false;
        }

        return true;
    }

    /**
     * 两个时间是否相差一分钟以内
     *
     * @return
     */
    public static boolean isWithinOneMinute(Date date1, Date date2) {
        if (!(date1 != null && date2 != null)) {
            return false;
        }
        // The range is checked on both sides, so argument order does not matter; dates exactly
        // 60000 ms apart fall outside it.
        long diff = date1.getTime() - date2.getTime();
        if (diff < (60 * 1000) && diff > -(60 * 1000)) {
            return true;
        }
        return false;
    }

    /**
     * Writes the bitmap to savePath, replacing any existing file. The stream is closed in the try
     * and again in finally; a second close on a FileOutputStream has no effect.
     */
    public static void saveBitmapAsPng(Bitmap mBitmap, File savePath) {
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(savePath);
            // PNG is lossless, so the quality value 100 has no effect. Errors are only logged,
            // so a failed save leaves no sign to the caller.
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.flush();
            stream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * @param mBitmap  需要存储到文件的bitmap
     * @param savePath 文件路径
     * @return 存储失败返回 null
     */
    public static File saveBitmapAsJpeg(Bitmap mBitmap, String savePath) {
        // Returns the File on success and null after an IOException, which includes a missing
        // parent folder since FileNotFoundException is an IOException.
        File file = new File(savePath);
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);// 第一个参数代表图片格式，第二参数代表图片质量，第三个就是输出流了
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
            file = null;
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }

    /**
     * Null is ignored and an IOException from close is swallowed; runtime exceptions still
     * propagate.
     */
    public static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * @param bitmap
     * @param resoPath 图片存储的地址
     *                 直接将图片覆盖存储，每一次存储都将覆盖前一次的内容
     */
    public static void saveBitmapToPath(Bitmap bitmap, String resoPath) {
        // A null bitmap does nothing. The file is created if missing and then written as PNG; a
        // missing parent folder makes both steps fail with only logged errors.
        if (bitmap == null) {
            return;
        }
        // 创建File文件对象
        File file = new File(resoPath);
        // 判断文件是否存在，return false 表示文件不存在
        if (!file.exists()) {
            try {
                file.createNewFile(); // 创建文件
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // 存储图片
        saveBitmapAsPng(bitmap, file);
    }

    /**
     * @param bitmap
     * @param resoPath 图片存储的地址
     * @param resoName 存储文件的名字，这个参数包含后缀名
     *                 直接将图片覆盖存储，每一次存储都将覆盖前一次的内容
     */
    public static void overwriteBitmapFile(Bitmap bitmap, String resoPath, String resoName) {
        // Any existing file is deleted first and saveBitmapAsPng then writes a new one; the delete
        // result is not checked.
        if (bitmap == null) {
            return;
        }
        // 创建File文件对象
        File file = new File(resoPath, resoName);
        // 判断文件是否存在，return false 表示文件不存在
        if (file.exists()) {
            file.delete();
        }
        // 存储图片
        saveBitmapAsPng(bitmap, file);
    }

    /**
     * 将图片保存到系统图库
     */
    public static void saveImageToGallery(Context context, Bitmap bitmap, File file) {
        // API 29 and below take the route that writes a real file and registers its path; above 29
        // the image goes straight into MediaStore, using only the file's name. The boolean results
        // of both routes are dropped here.
        if (Build.VERSION.SDK_INT <= 29) {
            insertImageLegacy(context, bitmap, file);
        } else {
            insertImageScoped(context, bitmap, file);
        }
    }

    // Android 10 以上通过 MediaStore 写入图片
    private static boolean insertImageScoped(Context context, Bitmap bitmap, File file) {
        // No file is written to disk on this route; the given File supplies only the display name.
        // The MediaStore row is inserted first, then the JPEG bytes are streamed into the content
        // URI it returns.
        String name = file.getName();
        ContentValues values = new ContentValues();
        values.put("title", name);
        values.put("mime_type", "image/jpeg");
        values.put("_display_name", name);
        values.put("bucket_display_name", "dentaLink图片");
        values.put("datetaken", System.currentTimeMillis());
        // relative_path places the image under the public Pictures folder, in the same subfolder
        // name getDentalLinkImageDir uses.
        values.put("relative_path", Environment.DIRECTORY_PICTURES + "/download/img/dentalLink");
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return true;
        }
        OutputStream stream = null;
        try {
            stream = context.getContentResolver().openOutputStream(uri);
            // When compress returns false the method returns false without flushing.
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)) {
                stream.flush();
                stream.close();
                return true;
            }
            return false;
        } catch (Exception e) {
            Logger.debugTagged("tag", "---------------SdkGreateThan10-更新系统图库失败：" + e.toString());
            return false;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Android 10 及以下先写文件，再通过 _data 插入图库
    private static boolean insertImageLegacy(Context context, Bitmap bitmap, File file) {
        try {
            // The JPEG is written to the given file first, and the MediaStore row then points at
            // it through the _data column; title and display name are a fixed text rather than the
            // file name.
            saveBitmapAsJpeg(bitmap, file.getAbsolutePath());
            String absolutePath = file.getAbsolutePath();
            ContentValues values = new ContentValues();
            values.put("title", "文件名");
            values.put("_display_name", "文件名");
            values.put("bucket_display_name", "dentaLink图片");
            values.put("datetaken", System.currentTimeMillis());
            values.put("_data", absolutePath);
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            return true;
        } catch (Exception e) {
            Logger.debugTagged("tag", "----------------更新系统图库失败SdkLessThan10 ：" + e.toString());
            return false;
        }
    }

    /**
     * 删除本地文件
     */
    public static void deleteLocalFile(String path) {
        // Null, empty or missing paths do nothing; the delete result is only written to the log,
        // so callers cannot learn whether it worked.
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                Logger.debug("删除本地文件," + file.delete());
            }
        }
    }

    public static int getDecorHeight(@Nullable Activity activity) {
        // Reads the decor view's current height, which is 0 until the view has been laid out.
        View decorView = activity.getWindow().getDecorView();
        decorView.getWidth();
        return decorView.getHeight();
    }

    /**
     * 获取屏幕分辨率
     *
     * @return
     */
    @NonNull
    public static int[] getScreenSize(Activity activity) {
        // Once both entries are non-zero the cached static array is returned, so later calls
        // ignore their activity and keep the first measured size even after rotation; every caller
        // gets the same array and can change it.
        if (screenSizeCache[0] != 0 && screenSizeCache[1] != 0) {
            return screenSizeCache;
        }
        WindowManager windowManager = activity.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        screenSizeCache[0] = dm.widthPixels;
        screenSizeCache[1] = dm.heightPixels;
        return screenSizeCache;
    }

    /**
     * Index 0 holds the width and index 1 the height in pixels; zero in either slot means the size
     * has not been measured yet.
     */
    private static final int[] screenSizeCache = new int[2];

    /**
     * 将view转换为bitmap
     *
     * @param view
     * @return
     */
    public static Bitmap captureViewBitmap(View view) {
        // Turns the drawing cache on only long enough to build a bitmap from it, then off again;
        // when the view cannot produce a cache the result is null.
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = null;
        if (view.getDrawingCache() != null) {
            bitmap = Bitmap.createBitmap(view.getDrawingCache());
        }
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /**
     * 判断本应用是否在前台且屏幕亮着
     */
    public static boolean isAppForeground(Context context) {
        // The variable named isBackground becomes true only when the top activity of the first
        // running task belongs to this package and the screen is on; any exception, such as an
        // empty task list, returns false.
        boolean isBackground = false;
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            ActivityManager.RunningTaskInfo currentTaskInfo = tasks.get(0);
            String currentPackageName = currentTaskInfo.topActivity.getPackageName();
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            boolean result = pm.isScreenOn();
            if (!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(context.getPackageName())
                    && result) {
                isBackground = true;
            }
        } catch (Exception e) {
        }
        return isBackground;
    }

    /**
     * 窗体透明度从 1.0 变到 0.8
     */
    public static void fadeInWindow(Activity activity) {
        // Dims to 0.8 over 300 ms; fadeOutWindow runs the same animation in reverse.
        animateWindowAlpha(activity, 300, 1.0f, 0.8f);
    }

    /**
     * 窗体透明度从 0.8 变回 1.0
     *
     * @param activity ：
     */
    public static void fadeOutWindow(Activity activity) {
        animateWindowAlpha(activity, 300, 0.8f, 1.0f);
    }

    /****
     * 窗体透明度动画
     *
     * @param activity ：Activity
     * @param duration ：传毫秒数
     * @param alphaTo  ：透明度变化值
     */
    public static void animateWindowAlpha(final Activity activity, long duration, float... alphaTo) {
        // Animates the decor view's own alpha through ObjectAnimator and, on every frame, also
        // copies the value into the window's LayoutParams.alpha, so the view and the window fade
        // together. alphaTo is passed on as keyframes: two values give a from-to animation and
        // more values add steps in between.
        final ViewGroup svg = (ViewGroup) activity.getWindow().getDecorView();
        ValueAnimator.AnimatorUpdateListener listener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
                attrs.alpha = value;
                activity.getWindow().setAttributes(attrs);
            }
        };
        ObjectAnimator anim = ObjectAnimator.ofFloat(svg, "alpha", alphaTo).setDuration(duration);
        anim.addUpdateListener(listener);
        anim.start();
    }

    /**
     * 弹出软键盘
     */
    public static void showKeyboard(View view) {
        // Uses flag 0 and does not request focus; showSoftInput below requests focus first and
        // uses SHOW_FORCED.
        if (view != null && view.getContext() != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(view, 0);
            }
        }
    }

    /**
     * 获取焦点并强制弹出软键盘
     */
    public static void showSoftInput(Context context, View view) {
        // Unlike showKeyboard, neither the view nor the context is null-checked.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * 隐藏软键盘
     */
    public static void hideKeyboard(View view) {
        if (view != null && view.getContext() != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // The call is skipped when no input method is active; the application window token is
            // null when the view is not attached, and then nothing happens.
            if (imm != null && imm.isActive()) {
                IBinder token = view.getApplicationWindowToken();
                if (token != null) {
                    imm.hideSoftInputFromWindow(token, 0);
                }
            }
        }
    }

    /**
     * 隐藏 Activity 的软键盘
     */
    public static void hideKeyboardForActivity(Activity activity) {
        // peekDecorView returns null when the window has no decor yet, so an early call does
        // nothing instead of creating it.
        View view = activity.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                IBinder token = view.getWindowToken();
                if (token != null) {
                    imm.hideSoftInputFromWindow(token, 0);
                }
            }
        }
    }

    /**
     * 隐藏输入框的软键盘
     */
    public static void hideKeyboardFromEditText(Context context, EditText text) {
        if (text == null) {
            return;
        }
        // Hides only when the EditText is attached and has a window token; imm is not null-checked
        // here.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        IBinder token = text.getWindowToken();
        if (token != null) {
            imm.hideSoftInputFromWindow(token, 0);
        }
    }

    /**
     * dp转px
     */
    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 gives
        // 4.5 + 0.5 = 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 输入流转换为byte数组
     *
     * @param is
     * @return
     * @throws IOException
     */
    public static byte[] readAllBytes(InputStream is) throws IOException {
        // Copies in 1 KB chunks until read returns -1; the input stream is left open for the
        // caller to close, and closing the ByteArrayOutputStream does not affect toByteArray.
        byte[] buffer = new byte[1024];
        int len;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        while ((len = is.read(buffer)) != -1) {
            outputStream.write(buffer, 0, len);
        }
        outputStream.close();
        return outputStream.toByteArray();
    }

    /**
     * GET 请求下载数据，失败返回空数组
     */
    public static byte[] downloadBytes(String url) {
        // Starts with an empty array, so any non-200 status or IOException returns length 0 rather
        // than null. Only a 5 s read timeout is set, and the stream and connection are released in
        // finally.
        byte[] bytes = new byte[0];
        InputStream stream = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setReadTimeout(5000);
            if (connection.getResponseCode() == 200) {
                stream = connection.getInputStream();
                bytes = readAllBytes(stream);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return bytes;
    }

    /**
     * 判断指定 Activity 是否位于栈顶
     *
     * @param context
     * @param name
     * @return
     */
    public static boolean isTopActivity(Context context, Class name) {
        try {
            // Compares the class name of the first running task's top activity with name; any
            // exception, including an empty list or a null name, returns false.
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            ActivityManager.RunningTaskInfo currentTaskInfo = tasks.get(0);
            String currentPackageName = currentTaskInfo.topActivity.getClassName();
            if (!TextUtils.isEmpty(currentPackageName) && name.getName().equals(currentPackageName)) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static String getPicturesDir() {
        // Pictures save path, which already ends in /download.
        String path = getSavePath(android.os.Environment.DIRECTORY_PICTURES);
        return path;
    }

    public static int getPidOfApp(Context context) {
        int pid = -1;
        // Walks every running process; if several share this package name the last one wins, and
        // -1 remains when none matches.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();

        for (ActivityManager.RunningAppProcessInfo info : list) {
            if (info.processName.equals(context.getPackageName())) {
                pid = info.pid;
            }
        }
        return pid;
    }

    /**
     * 进程pid
     *
     * @return
     */
    public static int getProcessId() {
        return android.os.Process.myPid();
    }

    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    public static int getVersionCode(Context context) {
        try {
            // versionCode is the installed package's integer build number; a lookup failure is
            // logged and gives 0.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            int version = info.versionCode;
            return version;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取版本号名称
     *
     * @return 当前应用的版本号名称
     */
    public static String getVersionName(Context context) {
        try {
            // A lookup failure is logged and gives null.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String version = info.versionName;
            return version;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 提供位图着色功能
     *
     * @param color 颜色值
     * @param bmap  Bitmap 源图片
     * @return 处理后的图片
     */
    public static Bitmap tintBitmap(int color, Bitmap bmap) {
        // Fills a new bitmap of the same size and config with the color, then draws the source
        // over it with the same paint, so transparent areas of the source show the color. The
        // paint's alpha, taken from the color, also applies to the drawn source image.
        Paint paint = new Paint();
        paint.setColor(color);
        Bitmap resultBitmap = Bitmap.createBitmap(bmap.getWidth(), bmap.getHeight(), bmap.getConfig());
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawRect(0, 0, bmap.getWidth(), bmap.getHeight(), paint);
        canvas.drawBitmap(bmap, 0, 0, paint);
        return resultBitmap;

    }

    /**
     * 是否存在底部导航控件
     *
     * @param activity
     * @return
     */
    public static boolean hasNavigationBar(@NonNull Activity activity) {
        // Looks through the decor view's direct children for one whose resource entry name is
        // navigationBarBackground; children with id -1, View.NO_ID, are skipped because they have
        // no resource name.
        boolean hasBar = false;
        if (activity == null) {
            return hasBar;
        }
        ViewGroup mDrawerLayout = (ViewGroup) activity.getWindow().getDecorView();
        if (mDrawerLayout == null) {
            return hasBar;
        }
        for (int i = 0; i < mDrawerLayout.getChildCount(); i++) {
            mDrawerLayout.getChildAt(i).getContext().getPackageName();
            if (mDrawerLayout.getChildAt(i).getId() != -1) {
                if ("navigationBarBackground".equals(activity.getResources().getResourceEntryName(mDrawerLayout.getChildAt(i).getId()))) {
                    return true;
                }
            }
        }
        return hasBar;
    }

    /**
     * 屏幕宽度，存在底部导航时减去导航高度
     *
     * @param activity
     * @return
     */
    public static int getContentHeight(@NonNull Activity activity) {
        if (hasNavigationBar(activity)) {
            return getScreenWidth(activity) - getNavBarHeight(activity);
        }
        return getScreenWidth(activity);

    }

    /**
     * 底部导航的高度
     *
     * @param context
     * @return
     */
    public static int getNavBarHeight(Context context) {
        int result = 0;
        // Looks up the platform dimen navigation_bar_height by name; a missing resource gives id 0
        // and the result stays 0.
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 设置状态栏样式
     *
     * @param activity
     * @param status   0表示全屏沉浸，其他表示透明状态栏
     */
    public static void setStatusBarStyle(Activity activity, int status) {
        // Does nothing below API 21. Status 0 hides status and navigation bars in sticky immersive
        // mode, where a swipe shows them briefly; any other value keeps the bars but lays content
        // out behind a transparent status bar, which needs the translucent flags cleared and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set for setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            if (status == 0) {
                View decorView = window.getDecorView();
                int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN;
                decorView.setSystemUiVisibility(option);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                View decorView = window.getDecorView();
                int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                decorView.setSystemUiVisibility(option);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * 设置弹窗的动画和背景
     */
    public static void applyDialogWindowStyle(Window window) {
        // Sets the popup animation style and a transparent background, then writes the window
        // attributes back to apply them.
        window.setWindowAnimations(R.style.pop_anim_dialog);
        window.setBackgroundDrawableResource(R.color.transparent);
        window.setAttributes(window.getAttributes());
    }

    /**
     * 跳转URL
     *
     * @param context
     * @param url
     */
    public static void openUrl(Context context, String url) {
        // An empty URL does nothing; otherwise the URL is handed to whichever app handles
        // ACTION_VIEW for it.
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        }
    }

    /**
     * 判断某个Intent 是否有相应的application来处理
     *
     * @param context
     * @param intent
     * @return true ：有 false：没有
     */
    public static boolean canHandleIntent(Context context, Intent intent) {
        // Any resolved activity counts, so a non-empty list from queryIntentActivities means
        // startActivity has a target.
        PackageManager manager = context.getPackageManager();
        List<ResolveInfo> infos = manager.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
        if (infos.size() > 0) {
            // 有application来处理该意图
            return true;
        }
        return false;
    }

    public static void dialPhone(Context context, String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in and does not place the call,
        // so no call permission is needed. An empty number or a device without a dialer shows a
        // toast instead.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(context, "电话号码不能为空", Toast.LENGTH_SHORT);
            return;
        }
        Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
        phoneIntent.setData(Uri.parse("tel:" + phone));
        if (canHandleIntent(context, phoneIntent)) {
            // 启动
            context.startActivity(phoneIntent);
        } else {
            ToastUtils.show(context, "您的设备无法拨打电话", Toast.LENGTH_SHORT);
        }
    }

    /**
     * 判断网络是否可用
     */
    public static synchronized boolean isNetworkAvailable(Context context) {
        // synchronized locks on the CommonUtils class. The result reports an available active
        // network, not whether the internet can actually be reached.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }

    /**
     * 屏幕宽高
     *
     * @param mActivity
     * @return
     */
    public static DisplayMetrics getDisplayMetricsOfActivity(Activity mActivity) {
        // Builds fresh metrics on each call, unlike the cache in getScreenSize.
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    /**
     * 屏幕宽高
     *
     * @param manager
     * @return
     */
    public static DisplayMetrics getDisplayMetricsOf(WindowManager manager) {
        DisplayMetrics dm = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    /**
     * 获取屏幕高度
     *
     * @param context
     * @return
     */
    public static int getScreenHeight(Context context) {
        // Uses the application context's window service and the deprecated Display.getHeight, so
        // the value follows the current orientation.
        return ((WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getHeight();
    }

    /**
     * 获取屏幕宽度
     *
     * @param context
     * @return
     */
    public static int getScreenWidth(Context context) {
        return ((WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth();
    }

    /**
     * 将 BGR 顺序的颜色值转换为 Color
     *
     * @param intColor
     * @return
     */
    public static int intColorToRgb(int intColor) {
        // -1 is treated as no color and returns opaque black. Otherwise the value is written as
        // six hex digits and read as three byte pairs, the first becoming blue and the last red:
        // 255 is padded to 0000ff and gives Color.rgb(255, 0, 0), pure red. Color.rgb always makes
        // the result fully opaque.
        if (-1 == intColor) {
            return 0xFF000000;
        }
        int[] rgb = new int[3];
        String hexString = Integer.toHexString(intColor);
        // Left-pads the hex text to six digits; longer text, such as that of a negative int, is
        // left as is and only its first six digits are read.
        switch (6 - hexString.length()) {
            case 1:
                hexString = "0" + hexString;
                break;
            case 2:
                hexString = "00" + hexString;
                break;
            case 3:
                hexString = "000" + hexString;
                break;
            case 4:
                hexString = "0000" + hexString;
                break;
            case 5:
                hexString = "00000" + hexString;
                break;
            default:
                break;
        }
        for (int i = 0; i < 3; i++) {
            rgb[i] = Integer.parseInt(hexString.substring(2 * i, 2 * (i + 1)), 16);
        }
        return Color.rgb(rgb[2], rgb[1], rgb[0]);
    }

    /**
     * 交换颜色的红蓝分量并叠加透明度
     */
    public static int applyAlphaToColor(int color, int alpha) {
        // Builds alpha in the top byte, the input's blue byte in the red position, green in place
        // and red in the blue position; the alpha bits that are shifted by 16 move past the top of
        // the int and drop out. Color 0x112233 with alpha 0xFF gives 0xFF332211, and any alpha
        // bits already in color are discarded.
        int alphaBits = alpha << 24;
        return (color & 0xff | alphaBits) << 16 | alphaBits
                | ((0xff0000 & color) >> 16 | alphaBits | (0xff00 & color | alphaBits | alphaBits));
    }

    public static int mapCodeType(String type, String code) {
        // Translates a type and code pair into a single int; any pair not listed keeps -10000, so
        // callers can test for that value. A null type or code throws on equals.
        int mapCode = -10000;
        if (type.equals("fussen")) {
            if (code.equals("100")) {
                mapCode = 1;
            } else if (code.equals("101")) {
                mapCode = 2;
            } else if (code.equals("102")) {
                mapCode = 12;
            } else if (code.equals("103")) {
                mapCode = 13;
            } else if (code.equals("104")) {
                mapCode = 14;
            }
        } else if (type.equals("nt-cussign")) {
            if (code.equals("02")) {
                mapCode = 3;
            } else if (code.equals("00")) {
                mapCode = 4;
            } else if (code.equals("01")) {
                mapCode = 17;
            }
        } else if (type.equals("nt-video")) {
            if (code.equals("00")) {
                mapCode = 5;
            } else if (code.equals("01")) {
                mapCode = 7;
            } else if (code.equals("000")) {
                mapCode = 6;
            } else if (code.equals("02")) {
                mapCode = 8;
            }
        } else if (type.equals("nt-apvrst")) {
            if (code.equals("00")) {
                mapCode = 9;
            } else if (code.equals("01")) {
                mapCode = 11;
            } else if (code.equals("000")) {
                mapCode = 15;
            } else if (code.equals("001")) {
                mapCode = 16;
            }
        } else if (type.equals("nt-pay-j2b") && code.equals("00")) {
            mapCode = 10;
        }
        return mapCode;
    }

    /**
     * 获取默认size的字符串
     *
     * @param context
     * @param price
     * @return
     */
    public static SpannableString spanWithDefaultSize(Context context, String price) {
        // 19 is used as the pixel size only if the dimension lookup throws; the span covers the
        // text after the last dot.
        int dimens = 19;
        try {
            dimens = context.getResources().getDimensionPixelSize(R.dimen.text_price_default);// 默认值

        } catch (Exception e) {
        }
        return spanFromLastDot(dimens, price);
    }

    /**
     * 小数点后的部分使用指定尺寸资源的字号
     *
     * @param context
     * @param price
     * @return
     */
    public static SpannableString spanWithDimenSize(Context context, String price, int dimens) {
        // dimens here is a dimension resource id, turned into pixels before the span is built.
        return spanFromLastDot(context.getResources().getDimensionPixelSize(dimens), price);
    }

    /**
     * 小数点后的部分使用指定字号
     *
     * @param dimens 字符尺寸
     * @param string 字符串
     * @return
     */
    public static SpannableString spanFromLastDot(int dimens, String string) {
        // Sizes the text after the last dot: for "12.50" the span covers indexes 3 to 5, the "50".
        // Without a dot lastIndexOf gives -1, the start becomes 0, and the whole string takes the
        // size.
        return absoluteSizeSpan(dimens, string.lastIndexOf(".") + 1, string.length(), string);
    }

    /**
     * 带有size大小的AbsoluteSizeSpan
     *
     * @param dimens 字符尺寸
     * @param start  大小改变的起始位置
     * @param end    大小改变的结束位置
     * @param string 原始字符串
     * @return
     */
    public static SpannableString absoluteSizeSpan(int dimens, int start, int end, String string) {
        // AbsoluteSizeSpan(int) treats dimens as pixels; SPAN_EXCLUSIVE_EXCLUSIVE keeps text
        // inserted at either edge outside the span, and start and end must lie within the string.
        SpannableString sp = new SpannableString(string);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(dimens);
        sp.setSpan(sizeSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }

    /**
     * 检查是否含有特殊字符
     *
     * @param str
     * @return
     */
    public static boolean containsSpecialChar(String str) {
        // find reports true as soon as any one of the listed ASCII or full-width punctuation
        // marks, or a plain space, occurs anywhere in str.
        String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#\u00a5\u00a5%……&*（）——+|{}【】‘；：”“’。，、？ ]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.find();
    }

    public static boolean isJsonString(String number) {
        if (number == null) {
            return false;
        }
        // Only text containing a brace is parsed with Gson; text with no brace, such as a bare
        // number or an array like [1], returns false without parsing.
        if (number.contains("{") || number.contains("}")) {
            try {
                JsonParser parser = new JsonParser();
                parser.parse(number);
            } catch (JsonParseException e) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * 根据浮点型字符串返回精度为2的浮点型
     *
     * @param s
     * @return
     */
    public static double parseMoney(String s) {
        // Thousands separators are removed, then BigDecimal rounds half up to two places:
        // "1,234.567" gives 1234.57. Text that is still not a number after the commas are removed
        // makes BigDecimal throw NumberFormatException, which is not caught here.
        if (TextUtils.isEmpty(s)) {
            return 0;
        }
        s = s.replaceAll(",", "");
        if (TextUtils.isEmpty(s)) {
            return 0;
        }
        BigDecimal bigDecimal = new BigDecimal(s);
        bigDecimal = bigDecimal.setScale(2, RoundingMode.HALF_UP);
        return bigDecimal.doubleValue();
    }

    /**
     * 去掉千分位逗号后解析为浮点数
     */
    public static double parseDoubleWithComma(String s) {
        // Same comma removal as parseMoney, but without rounding; a failed parse is logged and
        // gives 0.0.
        if (TextUtils.isEmpty(s)) {
            return 0.0;
        }
        String plain = s.replaceAll(",", "");
        if (TextUtils.isEmpty(plain)) {
            return 0.0;
        }
        double value = 0.0;
        try {
            value = Double.valueOf(plain);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 解析浮点数，失败返回 0
     */
    public static double parseDoubleSafe(String s) {
        // Commas are not removed, so "1,234" fails and gives 0.0; parseDoubleWithComma accepts
        // grouped text.
        if (TextUtils.isEmpty(s)) {
            return 0.0;
        }
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            return 0.0;
        }
    }

    /**
     * 去掉首尾空格后解析为 float，失败返回 0
     */
    public static float parseFloatSafe(String s) {
        // The trim runs before the try, so null throws NullPointerException; only parse failures
        // give 0.
        String trimmed = s.trim();
        float value = 0.0F;
        try {
            value = Float.parseFloat(trimmed);
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * 解析整数，失败返回 0
     */
    public static int parseIntSafe(String s) {
        int value = 0;
        try {
            // Null, words, decimals such as "1.5" and values beyond int range all give 0.
            value = Integer.parseInt(s);
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * 解析为 Long，失败返回 0
     */
    public static Long parseLongSafe(String s) {
        Long value = 0L;
        try {
            // BigDecimal accepts decimals and exponents and longValue drops the fraction, so
            // "12.9" gives 12 and "1e3" gives 1000; failures, including null, give 0.
            value = new BigDecimal(s).longValue();
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * 生成二维码并显示
     *
     * @param text 要生成二维码的文字
     */
    public static void showQrCode(String text, ImageView qr_code) {
        try {
            // Null or empty text leaves the ImageView unchanged.
            if (text == null || "".equals(text) || text.length() < 1) {
                return;
            }

            // 把输入的文本转为二维码
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            // The UTF-8 hint lets non-ASCII text be encoded; the requested size is 400 by 400
            // pixels.
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400, hst);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            // Each set module becomes an opaque black pixel and each unset one opaque white, row
            // by row into a flat array indexed y * width + x.
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            qr_code.setImageBitmap(bitmap);

        } catch (WriterException e) {
            e.printStackTrace();
        }

    }

    public static void showStarIcons(Context context, LinearLayout layout, int star) {
        // Old icons are cleared first so repeated binds do not pile up, and zero stars hides the
        // layout. More stars use a smaller icon, five or more sharing the smallest size; every
        // icon gets the same LayoutParams instance with equal side margins.
        layout.removeAllViews();
        if (star == 0) {
            layout.setVisibility(View.GONE);
            return;
        }
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int width = 0;
        switch (star) {
            case 1:
                width = context.getResources().getDimensionPixelSize(R.dimen.x22);
                break;
            case 2:
                width = context.getResources().getDimensionPixelSize(R.dimen.x20);
                break;
            case 3:
                width = context.getResources().getDimensionPixelSize(R.dimen.x16);
                break;
            case 4:
                width = context.getResources().getDimensionPixelSize(R.dimen.x12);
                break;
            default:
                width = context.getResources().getDimensionPixelSize(R.dimen.x10);
                break;
        }
        int margins = context.getResources().getDimensionPixelSize(R.dimen.x2);
        mLayoutParams.width = width;
        mLayoutParams.height = width;
        mLayoutParams.setMargins(margins, 0, margins, 0);
        for (int i = 0; i < star; i++) {
            ImageView imgView = new ImageView(context);
            imgView.setLayoutParams(mLayoutParams);
            imgView.setImageResource(R.mipmap.ic_level_star);
            layout.addView(imgView);
        }
        layout.setVisibility(View.VISIBLE);

    }

    /**
     * 显示客户等级图标
     */
    public static void setCustomerLevelIcon(ImageView view, CustomerBean bean) {
        // Hidden for a null bean or an empty vip field. Otherwise the drawable is chosen from the
        // current clinic's version flag, and a level from 0 to 7 selects that drawable level; an
        // empty, out-of-range or non-numeric level leaves the drawable's level unchanged.
        if (bean == null) {
            view.setVisibility(View.GONE);
            return;
        }
        if (!TextUtils.isEmpty(bean.getVip())) {
            view.setVisibility(View.VISIBLE);
            view.setImageResource(UserSession.getCurrentClinic().isFlagshipVersion() ? R.drawable.level_new_customer_vip : R.drawable.level_customer_vip);
            try {
                int level;
                if (TextUtils.isEmpty(bean.getLevel())) {
                    level = -1;
                } else {
                    level = Integer.parseInt(bean.getLevel());
                }
                if (level <= 7 && level >= 0) {
                    view.setImageLevel(level);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * 根据标签文字设置背景和显示文字，未匹配时取前两个字符
     */
    public static void setTagView(Context context, View view, TextView textView, String tag, int position) {
        // Known tag words from string resources are matched with contains in the order written, so
        // a tag holding two of them takes the first. Unmatched tags are shortened, get one of
        // three backgrounds by position, and have whitespace stripped; if nothing remains the
        // background view hides while the text view stays visible.
        if (TextUtils.isEmpty(tag)) {
            view.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        textView.setVisibility(View.VISIBLE);
        if (tag.contains(context.getString(R.string.zl))) {
            view.setBackgroundResource(R.drawable.shape_zl);
            textView.setText(context.getString(R.string.zl));
        } else if (tag.contains(context.getString(R.string.study_repair))) {
            view.setBackgroundResource(R.drawable.shape_repair);
            textView.setText(context.getString(R.string.study_repair));
        } else if (tag.contains(context.getString(R.string.study_plant))) {
            view.setBackgroundResource(R.drawable.shape_plant);
            textView.setText(context.getString(R.string.study_plant));
        } else if (tag.contains(context.getString(R.string.study_orthodontics))) {
            view.setBackgroundResource(R.drawable.shape_orthodontic);
            textView.setText(context.getString(R.string.study_orthodontics));
        } else if (tag.contains(context.getString(R.string.jc))) {
            view.setBackgroundResource(R.drawable.shape_check);
            textView.setText(context.getString(R.string.jc));
        } else if (tag.contains(context.getString(R.string.tooth_wash))) {
            view.setBackgroundResource(R.drawable.shape_tooth_wash);
            textView.setText(context.getString(R.string.tooth_wash));
        } else if (tag.contains(context.getString(R.string.other))) {
            view.setBackgroundResource(R.drawable.shape_other);
            textView.setText(context.getString(R.string.other));
        } else {
            // A one-character tag is kept whole and any longer tag keeps its first two characters.
            // A negative position gives a negative remainder, matches no case, and keeps the
            // previous background.
            if (tag.length() != 1) {
                tag = tag.substring(0, 2);
            }
            switch (position % 3) {
                case 0:
                    view.setBackgroundResource(R.drawable.shape_unkonw1);
                    break;
                case 1:
                    view.setBackgroundResource(R.drawable.shape_unkonw2);
                    break;
                case 2:
                    view.setBackgroundResource(R.drawable.shape_unkonw3);
                    break;
                default:
                    break;
            }
            String text = tag.replaceAll("\\s*", "");
            view.setVisibility(!TextUtils.isEmpty(text) ? View.VISIBLE : View.GONE);
            textView.setText(text);
        }
    }

    /**
     * 根据标签文字设置背景、显示文字和图标，未匹配时取前两个字符
     */
    public static void setTagViewWithIcon(Context context, View view, TextView textView, String tag, int position,
                                            ImageView iconView) {
        if (TextUtils.isEmpty(tag)) {
            view.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
            iconView.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        textView.setVisibility(View.VISIBLE);
        // The icon is shown only for three of the matched tags. The fallback text here is not
        // stripped of whitespace, unlike setTagView.
        iconView.setVisibility(View.GONE);
        if (tag.contains(context.getString(R.string.zl))) {
            view.setBackgroundResource(R.drawable.shape_zl);
            textView.setText(context.getString(R.string.zl));
        } else if (tag.contains(context.getString(R.string.study_repair))) {
            view.setBackgroundResource(R.drawable.shape_repair);
            textView.setText(context.getString(R.string.study_repair));
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(R.mipmap.tag_repair);
        } else if (tag.contains(context.getString(R.string.study_plant))) {
            view.setBackgroundResource(R.drawable.shape_plant);
            textView.setText(context.getString(R.string.study_plant));
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(R.mipmap.tag_plant);
        } else if (tag.contains(context.getString(R.string.study_orthodontics))) {
            view.setBackgroundResource(R.drawable.shape_orthodontic);
            textView.setText(context.getString(R.string.study_orthodontics));
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(R.mipmap.tag_orthodontics);
        } else if (tag.contains(context.getString(R.string.jc))) {
            view.setBackgroundResource(R.drawable.shape_check);
            textView.setText(context.getString(R.string.jc));
        } else if (tag.contains(context.getString(R.string.tooth_wash))) {
            view.setBackgroundResource(R.drawable.shape_tooth_wash);
            textView.setText(context.getString(R.string.tooth_wash));
        } else if (tag.contains(context.getString(R.string.other))) {
            view.setBackgroundResource(R.drawable.shape_other);
            textView.setText(context.getString(R.string.other));
        } else {
            // Same fallback as setTagView, first two characters and a background picked by
            // position % 3, with the icon left hidden.
            if (tag.length() != 1) {
                tag = tag.substring(0, 2);
            }
            switch (position % 3) {
                case 0:
                    view.setBackgroundResource(R.drawable.shape_unkonw1);
                    break;
                case 1:
                    view.setBackgroundResource(R.drawable.shape_unkonw2);
                    break;
                case 2:
                    view.setBackgroundResource(R.drawable.shape_unkonw3);
                    break;
                default:
                    break;
            }
            textView.setText(tag);
        }
    }

    /**
     * start 晚于 end 返回 true
     *
     * @param start 开始时间
     * @param end   结束时间
     * @return
     */
    public static boolean isStartAfter(String start, String end) {
        // Both strings go through parseDateTime; an empty or unparseable start gives false, and an
        // unparseable end with a valid start gives true, following isAfterDate's null rules.
        return isAfterDate(parseDateTime(start), parseDateTime(end));
    }

    /**
     * 返回最后四位字符，长度不足时返回空串
     *
     * @param inStr
     * @return
     */
    public static String lastFourChars(String inStr) {
        // Exactly four characters also returns empty because the check is <= 4; "12345" gives
        // "2345".
        if (TextUtils.isEmpty(inStr) || inStr.length() <= 4) {
            return "";
        }
        return inStr.substring(inStr.length() - 4, inStr.length());
    }

    /**
     * 用 **** 遮盖字符串中间的四个字符
     */
    public static String maskMiddleDigits(String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        try {
            // The four masked characters start at length / 2 - 2: an 11-digit number has 11 / 2 =
            // 5, so indexes 3 to 6 are masked, leaving the first three digits, ****, and the last
            // four. String.replace changes every occurrence of those four characters, not only the
            // middle one. Four or fewer characters become **** outright.
            int length = s.length();
            if (length <= 4) {
                return "****";
            }
            s = s.replace(s.substring(length / 2 - 2, length / 2 + 2), "****");
        } catch (Exception e) {
        }
        return s;
    }

    /**
     * 保留第一个空格前的部分
     *
     * @param inStr
     * @return
     */
    public static String firstToken(String inStr) {
        if (TextUtils.isEmpty(inStr)) {
            return "";
        }
        // Splits on a single space and keeps the first piece; a leading space gives an empty first
        // piece, so " x" returns "".
        String[] splitArr = inStr.split(" ");
        return splitArr[0];
    }

    /**
     * 时间格式以日为单位  10天21小时14分50秒
     *
     * @param times 总时间长度
     * @return
     */
    public static String formatDuration(long times) {
        // Zero gives an empty string. Days are not padded while hours, minutes and seconds are
        // padded to two digits: 90061000 ms is 1 day with 3661000 ms left, giving 1天01小时01分01秒.
        if (times == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Days use double division and a cast, which truncates; the later steps use integer
        // division on the milliseconds left over.
        int days = (int) ((times * 1.0 / 1000 / 60 / 60 / 24));
        sb.append(days);
        sb.append("天");

        long rest = times - days * 24L * 60 * 60 * 1000;
        int hour = (int) (rest / 3600000L);
        if (hour < 10) {
            sb.append("0");
        }
        sb.append(hour);
        sb.append("小时");

        rest = rest - hour * 60 * 60 * 1000;

        int min = (int) (rest / 60 / 1000);
        if (min < 10) {
            sb.append("0");
        }
        sb.append(min);
        sb.append("分");

        int sec = (int) ((rest - min * 60 * 1000) / 1000);

        if (sec < 10) {
            sb.append("0");
        }
        sb.append(sec);
        sb.append("秒");
        return sb.toString();
    }

    /**
     * 秒数格式化为 HH:mm:ss
     */
    public static String formatSeconds(long seconds) {
        // Splits seconds into hours, minutes and seconds with integer division: 3725 gives 1 hour,
        // 62 % 60 = 2 minutes and 5 seconds, printed 01:02:05. Hours are not capped at 24 and gain
        // digits past 99, and the long is cast to int first.
        StringBuffer sb = new StringBuffer();
        int sec = (int) seconds;
        int min = sec / 60;
        int hour = min / 60;
        min = min % 60;

        sec = sec % 60;
        if (hour >= 10) {
            sb.append(hour + ":");
        } else {
            sb.append(0);
            sb.append(hour + ":");
        }
        if (min >= 10) {
            sb.append(min + ":");
        } else {
            sb.append(0);
            sb.append(min + ":");
        }
        if (sec >= 10) {
            sb.append(sec);
        } else {
            sb.append(0);
            sb.append(sec);
        }
        return sb.toString();
    }

    /**
     * Indexed by digit value 0 to 9; index 0 holds a blank, which toChineseOrdinal writes once for
     * each run of zeros.
     */
    static char chineseDigits[] = new char[]{' ', '一', '二', '三', '四', '五', '六', '七', '八',
            '九'};
    /**
     * Indexed by place counted from the right: 0 for ones, 1 for tens, 2 for hundreds and so on,
     * up to index 12.
     */
    static String chineseUnitNames[] = new String[]{"", "十", "百", "千", "万", "十万", "百万",
            "千万", "亿", "十亿", "百亿", "千亿", "万亿"};

    public static String toChineseOrdinal(int num) {
        // Walks the decimal digits from the left; each non-zero digit is written with the unit for
        // its place, and a zero is written as the blank entry only when the digit before it is not
        // zero. For 12 the digits give 一十 and then 二, so the result is 第一十二节, and 3 gives 第三节. A
        // negative number puts '-' into Integer.valueOf, which throws.
        char[] valArr = String.valueOf(num).toCharArray();
        int length = valArr.length;
        boolean zeroFlag = false;

        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < length; i++) {
            int num1 = Integer.valueOf(valArr[i] + "");
            zeroFlag = (num1 == 0);

            String unitName = chineseUnitNames[length - 1 - i];

            if (zeroFlag) {
                if ((valArr[i - 1] != '0')) {
                    builder.append(chineseDigits[num1]);
                }
            } else {
                builder.append(chineseDigits[num1]).append(unitName);
            }
        }

        return "第" + builder.toString() + "节";
    }

    /**
     * 获取外网IP
     */
    public static String getExternalIp() {
        // Asks a fixed public IP echo service and joins every line of a 200 response into one
        // string; a non-200 reply leaves the empty string, and the stream and connection are
        // released in finally.
        String returnStr = "";
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            conn = (HttpURLConnection) new URL("https://icanhazip.com/").openConnection();
            int code = conn.getResponseCode();
            if (code == 200) {
                is = conn.getInputStream();// 获取返回的数据
                BufferedReader in = new BufferedReader(new InputStreamReader(is, "utf-8"));
                StringBuilder temp = new StringBuilder();
                while ((returnStr = in.readLine()) != null) {
                    temp.append(returnStr);
                }
                returnStr = temp.toString();
            }
        } catch (Exception e) {
            Logger.debugTagged("tag", "------------------android4.4版本手机无法获取外网ip");
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return returnStr;
    }

    public static String getLocalIp() {
        try {
            // Returns the first non-loopback IPv4 address across all interfaces in enumeration
            // order; IPv6 addresses are skipped, and no match or a SocketException gives an empty
            // string.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            Logger.debugTagged("123", "获取本地ip地址失败");
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * WADO 图片地址追加尺寸参数
     */
    public static String appendWadoParams(String url, int columns, int rows) {
        // Only URLs containing WADO with both sizes non-zero get the parameters, joined with &, so
        // the URL must already carry a query: 512 by 512 appends &Columns=512&Rows=512&outfit=1.
        // Anything else returns url unchanged.
        return !TextUtils.isEmpty(url) && url.contains("WADO") && columns != 0 && rows != 0
                ? url + "&Columns=" + columns + "&Rows=" + rows + "&outfit=1" : url;
    }

    /**
     * 字符串的 MD5 值（小写十六进制）
     */
    public static String md5Hex(String s) {
        try {
            // getBytes uses the platform default charset, so for non-ASCII text the hash depends
            // on it; null input fails inside the try and gives null.
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            return bytesToHex(digest.digest());
        } catch (Exception e) {
            return null;
        }
    }

    public static String bytesToHex(byte[] bytes) {
        // Two lowercase hex digits per byte, high nibble first; >>> on the sign-extended byte
        // followed by & 0xf still yields the high nibble, so 0xAB, stored as -85, gives 'a' then
        // 'b'.
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        char[] chars = new char[bytes.length * 2];
        int index = 0;
        for (byte b : bytes) {
            chars[index++] = hexDigits[b >>> 4 & 0xf];
            chars[index++] = hexDigits[b & 0xf];
        }
        return new String(chars);
    }

    // 读取配置中保存的整数
    public static int getInfoConfigInt(Context context, String key) {
        // All four config methods read and write the same private preferences file; a missing key
        // gives -1, as does any exception.
        try {
            return context.getSharedPreferences("dental360_info_config",
                    Context.MODE_PRIVATE).getInt(key, -1);
        } catch (Exception ex) {

        }
        return -1;
    }

    // 保存整数到配置
    public static void putInfoConfigInt(Context context, String key, int value) {
        try {
            // commit writes synchronously and blocks the caller until the file is saved; errors
            // are swallowed.
            SharedPreferences.Editor editor = context.getSharedPreferences(
                    "dental360_info_config", Context.MODE_PRIVATE).edit();
            editor.putInt(key, value);
            editor.commit();
        } catch (Exception ex) {

        }
    }

    public static String getInfoConfigString(Context context, String key) {
        // An empty key returns an empty string without reading preferences, and a missing key also
        // gives an empty string, so a stored empty value looks the same as an absent one.
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        try {
            return context.getSharedPreferences("dental360_info_config", Context.MODE_PRIVATE).getString(key, "");
        } catch (Exception ex) {
        }
        return "";
    }

    // 手机中保存的配置信息
    public static void putInfoConfigString(Context context, String key, String value) {
        // Empty keys are ignored; a null value passed to putString removes the entry.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("dental360_info_config", Context.MODE_PRIVATE).edit();
            editor.putString(key, value);
            editor.commit();
        } catch (Exception ex) {

        }
    }

    // 设置指定区间的文字颜色
    public static SpannableString colorSpan(String color, int start, int end, String str) {
        // Color.parseColor accepts forms such as #RRGGBB and throws IllegalArgumentException for
        // text it cannot read; start and end must lie within str.
        SpannableString span = new SpannableString(str);
        span.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * 应用资源生成color
     *
     * @param res
     * @return
     */
    @ColorInt
    public static int getColorFromRes(@ColorRes final int res) {
        // Resolves the color through the application context, so the app-level resources and
        // configuration apply rather than those of an activity.
        return MyApplication.getInstance().getApplicationContext().getResources().getColor(res);

    }

    /**
     * @param msg              消息
     * @param save2mydouctorid 医生id，存在发送者id时追加在后面
     */
    public static void putDoctorId(JSONObject msg, String save2mydouctorid) {
        // Writes doctorid as the given id, followed by a comma and the current clinic's sender id
        // when one exists: id a with sender b gives a,b. A JSONException is only logged.
        String senderDoctorID = UserSession.getCurrentClinic().getSenderid();
        try {
            if (!TextUtils.isEmpty(senderDoctorID)) {
                save2mydouctorid = save2mydouctorid + "," + senderDoctorID;
            }

            msg.put("doctorid", save2mydouctorid);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 给文本中的第一个链接设置点击事件
     *
     * @param text
     * @param clickSpan
     * @return 没有链接时返回 null
     */
    public static SpannableString linkifyFirstUrl(final String text, final ClickableSpan clickSpan) {
        // Only the first URL found gets clickSpan, placed at the first occurrence of that text
        // found by indexOf. Null is returned when findFirstUrl finds no URL with a listed scheme,
        // and a null clickSpan yields the plain SpannableString.
        String url = findFirstUrl(text);
        if (!TextUtils.isEmpty(url)) {
            SpannableString spText = new SpannableString(text);
            int indexOfUrl = text.indexOf(url);
            if (indexOfUrl != -1 && clickSpan != null) {
                spText.setSpan(clickSpan, indexOfUrl, indexOfUrl + url.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            return spText;
        }
        return null;
    }

    /**
     * 找出文本中的第一个链接
     *
     * @param input
     * @return 没有时返回空串
     */
    public static String findFirstUrl(final String input) {
        String url = "";
        // Only the first WEB_URL match is examined; if it lacks one of the listed schemes, such as
        // a bare domain, the result is empty even when a later match has a scheme.
        Matcher m = Patterns.WEB_URL.matcher(input);
        if (m.find()) {
            url = m.group();
            boolean isUrl = !TextUtils.isEmpty(url)
                    && (url.startsWith("http:") || url.startsWith("https:")
                    || url.startsWith("ftp:") || url.startsWith("rtsp:")
                    || url.startsWith("mms:"));
            if (!isUrl) {
                url = "";
            }
        }
        return url;
    }
}
