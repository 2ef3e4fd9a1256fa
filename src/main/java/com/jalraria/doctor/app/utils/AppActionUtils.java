/*
 * Gathers static helpers used from screens: clinic ownership checks that gate actions in the
 * flagship edition, opening the slide verification screen before an SMS code is sent, reading the
 * OS release string, and routing an advert tap to a screen. The two check methods read the current
 * clinic from UserSession on each call. When they refuse, they show the toast themselves, so
 * callers only have to stop on a false result. openAdvert turns the advert's numeric msgtype into
 * one Intent and starts it from the given context.
 */
package com.jalraria.doctor.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.jalraria.doctor.app.activity.BrowseActivity;
import com.jalraria.doctor.app.activity.DoctorMainActivity;
import com.jalraria.doctor.app.activity.J4_CourseDetailActivity;
import com.jalraria.doctor.app.activity.SlideVertificationActivity;
import com.jalraria.doctor.app.bean.AdvertisBean;
import com.jalraria.doctor.app.bean.Course;
import com.jalraria.doctor.app.dao.UserSession;

import app.res.util.ToastUtils;

public class AppActionUtils {

    /**
     * 验证操作的对象（患者）是否是当前连锁店名下的，
     * 如果是，则返回true
     */
    public static boolean checkAccess(Context context, String targetClinic, String msg) {
        // 只验证旗舰版的操作
        if (!UserSession.getCurrentClinic().isFlagshipVersion()) {
            // Editions other than flagship are not restricted, so every target passes, including a
            // null or empty clinic id.
            return true;
        }

        // The current clinic id is the receiver of equals, so a null targetClinic fails the match
        // and is refused.
        if (UserSession.getCurrentClinic().getClinicid().equals(targetClinic)) {
            return true;
        } else {
            // 暂不允许操作连锁店患者
            ToastUtils.showToast(context, "暂不允许操作连锁店患者！");
            return false;
        }
    }

    /**
     * 验证操作的对象（患者）是否是当前连锁店名下的，
     * 如果是，则返回true
     */
    public static boolean checkRecordAction(Context context, String customerClinic, String generatorClinic, String msg) {
        // 只验证旗舰版的操作
        if (!UserSession.getCurrentClinic().isFlagshipVersion()) {
            return true;
        }

        // The customer's clinic must match first; a null customerClinic counts as a mismatch.
        if (!UserSession.getCurrentClinic().getClinicid().equals(customerClinic)) {
            // 暂不允许操作连锁店患者
            ToastUtils.showToast(context, "暂不允许操作连锁店患者！");
            return false;
        }
        // The generating clinic is optional. When it is null or empty, the record passes on the
        // customer check alone; otherwise it must also be the current clinic. For example, with
        // current clinic "A" and customer "A", generator "B" is refused but generator "" is
        // allowed.
        if (!TextUtils.isEmpty(generatorClinic)) {
            if (!UserSession.getCurrentClinic().getClinicid().equals(generatorClinic)) {
                ToastUtils.showToast(context, "暂不允许操作连锁店患者！");
                return false;
            }
        }

        return true;
    }


    /**
     * 打开滑动验证页面
     */
    public static void requestSmsCode(Activity activity, String mobile, int reqfuncid) {
        Intent intent = new Intent(activity, SlideVertificationActivity.class);
        intent.putExtra("mobile", mobile);
        intent.putExtra("reqfuncid", reqfuncid);
        // The same request code 111 goes in as an extra and to startActivityForResult, so the
        // caller's onActivityResult has to match on 111 to receive this result.
        intent.putExtra("requestCode", 111);
        activity.startActivityForResult(intent, 111);
    }


    /**
     * 获取手机系统版本号
     */
    public static String getSystemVersion(){
        // Returns the user-visible release string, such as "10", not the numeric API level.
        return android.os.Build.VERSION.RELEASE;
    }


    /**
     * description 广告位处理跳转逻辑
     */
    public static void openAdvert(final Context context, AdvertisBean mAdBean, boolean
            isWelcompage) {
        if (mAdBean == null) {
            return;
        }

        // An empty msgtype opens nothing. A non-numeric value makes parseInt throw
        // NumberFormatException, which this method does not catch.
        if (!TextUtils.isEmpty(mAdBean.getMsgtype())) {
            final int mstype = Integer.parseInt(mAdBean.getMsgtype());
            String url = "";
            // The browser target prefers detailurl and falls back to url. The course targets below
            // always use detailurl itself as the course identity, with no fallback.
            if (!TextUtils.isEmpty(mAdBean.getDetailurl())) {
                url = mAdBean.getDetailurl();
            } else {
                url = mAdBean.getUrl();
            }
            final String detailUrl = mAdBean.getDetailurl();

            Intent intent = new Intent();
            // Every target gets this flag, so it can tell that it was opened from the welcome
            // page.
            intent.putExtra("isWelcomAct", isWelcompage);
            switch (mstype) {
                // Types 0 and 1 share one branch: both open the browser with sharing enabled,
                // passing the advert's text, picture and share link for the share sheet.
                case 0://0-课程
                case 1://1-URL
                    intent.setClass(context, BrowseActivity.class);
                    intent.putExtra("isShare", true);
                    intent.putExtra("url", url);
                    intent.putExtra("title", mAdBean.getTitle());
                    intent.putExtra("description",mAdBean.getDescription());
                    intent.putExtra("img_url", mAdBean.getPicurl());
                    intent.putExtra("shareurl",mAdBean.getShareurl());
                    break;
                case 2: //2-视频
                    intent.setClass(context, J4_CourseDetailActivity.class);
                    Course course = new Course();
                    course.setIdentity(detailUrl);
                    intent.putExtra("key_1",course);
                    // key_2 is 2 for a video. Types 3 and 4 pass 0, and only type 4 also marks the
                    // course with lesson type 1.
                    intent.putExtra("key_2",2);
                    break;
                case 3: {//3-课程节点
                    intent.setClass(context, J4_CourseDetailActivity.class);
                    Course course2 = new Course();
                    course2.setIdentity(detailUrl);
                    intent.putExtra("key_1",course2);
                    intent.putExtra("key_2",0);
                    break;
                }
                case 4: //4-训练
                    intent.setClass(context, J4_CourseDetailActivity.class);
                    Course course3 = new Course();
                    course3.setIdentity(detailUrl);
                    course3.setLessontype(1);
                    intent.putExtra("key_1", course3);
                    intent.putExtra("key_2", 0);
                    break;
                default:
                    // An unknown type opens nothing; from the welcome page the user goes on to
                    // the main screen, as the other targets do on back.
                    if (!isWelcompage) {
                        return;
                    }
                    intent.setClass(context, DoctorMainActivity.class);
                    break;
            }
            // Reached for types 0 to 4, and for unknown types only when called from the welcome
            // page.
            context.startActivity(intent);
        }
    }
}
