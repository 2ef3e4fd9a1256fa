/*
 * Wraps the app's server calls for courses, live replays, banners, followers, bills, orders,
 * messages and the home page, all scoped to the current clinic or user. Most public methods build
 * a JSON body whose funcid selects the server operation and add the clinic id from UserSession.
 * They then send it with ConnectManager or the helpers inherited from BaseRequest, such as
 * requestWithCallback, and parse the returned records into beans appended to lists the caller
 * supplies. Success usually means only that a response string came back, and JSON errors are
 * printed and swallowed. Several list loaders share loadCourses, loadCoursesByTag, loadNewCourses
 * and loadOfflineCourses; the first of these also writes the server's total count into the shared
 * totalNum field.
 */
package com.jalraria.doctor.api;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.jalraria.doctor.net.ConnectManager;
import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.bean.AnchorIncome;
import com.jalraria.doctor.app.bean.AnchorInfo;
import com.jalraria.doctor.app.bean.BlackUser;
import com.jalraria.doctor.app.bean.BlockItem;
import com.jalraria.doctor.app.bean.CataItem;
import com.jalraria.doctor.app.bean.CollegeBanner;
import com.jalraria.doctor.app.bean.CollegeBill;
import com.jalraria.doctor.app.bean.CollegeBillGroup;
import com.jalraria.doctor.app.bean.Course;
import com.jalraria.doctor.app.bean.CoursePurchased;
import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.bean.HomeSearchBean;
import com.jalraria.doctor.app.bean.OfflineCourse;
import com.jalraria.doctor.app.bean.VideoVodItem;
import com.jalraria.doctor.app.bean.VodUrl;
import com.jalraria.doctor.app.bean.WXAccount;
import com.jalraria.doctor.app.bean.WXOrder;
import com.jalraria.doctor.app.bean.WXOrderResult;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.JsonUtils;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.wxapi.WXUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on the context and url fields inherited from BaseRequest. Many methods are synchronized
 * on the instance, so synchronized loads on one CourseApi run one at a time, while the
 * unsynchronized ones may overlap with them.
 */
public class CourseApi extends BaseRequest {
    /**
     * Total course count as the server's totalnum string. Only loadCourses writes it: it is
     * blanked for funcid 6389 (loadLiveCourses) and overwritten whenever a response carries
     * totalnum. For other funcids whose response lacks totalnum, the previous count stays. Read it
     * after the load call returns.
     */
    public String totalNum;

    public CourseApi(Context context) {
        super(context);
    }

    /** lessontype 为 1 时创建线下课程对象，否则返回 null */
    private Course createCourseByType(JSONObject jobj) {
        // Only an explicit lessontype of 1 yields an OfflineCourse. A missing key or any other
        // value returns null, and every caller then falls back to a plain Course before fromJson.
        // For example, {"lessontype":2} returns null, so that record is parsed as a Course.
        return jobj.has("lessontype") && jobj.optInt("lessontype") == 1 ? new OfflineCourse() : null;
    }

    /** 请求课程详情（detail）及其子课程列表（lists） */
    private Course fetchCourseDetail(JSONObject data, List<Course> courses) {
        // Posts to the inherited url and expects an object holding a detail object and a lists
        // array. A missing detail throws before course is set, so null is returned. A missing
        // lists throws after it is set, so the parent comes back with no children added.
        String res = ConnectManager.postJsonFlagged(context, url, data, true, true);
        Course course = null;
        try {
            if (!TextUtils.isEmpty(res)) {
                JSONObject pkg = new JSONObject(res);
                JSONObject detail = pkg.getJSONObject("detail");
                // -1 stands for "no lessontype given", so the parent becomes a plain Course unless
                // detail carries exactly 1.
                int lessonType = -1;
                if (detail.has("lessontype")) {
                    lessonType = detail.getInt("lessontype");
                }
                course = lessonType == 1 ? new OfflineCourse(detail) : new Course(detail);
                JSONArray lists = pkg.getJSONArray("lists");
                int length = lists.length();
                // courses may be null to fetch only the parent. Children are appended and the list
                // is never cleared here, so callers wanting a fresh result pass an empty list.
                if (length > 0 && courses != null) {
                    for (int i = 0; i < length; i++) {
                        JSONObject item = lists.getJSONObject(i);
                        if (item.has("lessontype")) {
                            lessonType = item.getInt("lessontype");
                        }
                        courses.add(lessonType == 1 ? new OfflineCourse(item) : new Course(item));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return course;
    }

    /** 向计费地址发送请求，并逐条回调 records 中的记录 */
    private String requestRecords(JSONObject data, RecordHandler handler) {
        // Goes to the charging URL instead of the inherited url and parses the response itself
        // rather than through requestWithCallback.
        String res = ConnectManager.postJsonFlagged(context, ApiInterface.getChargingURL(), data, true, true);
        // With a null handler or an empty response the raw string is still returned, so callers
        // checking res != null count an empty string as success. If records is missing, the
        // JSONException is printed; if an entry fails midway, records handled before it stay in
        // the caller's list.
        if (handler != null && !TextUtils.isEmpty(res)) {
            try {
                JSONArray records = new JSONObject(res).getJSONArray("records");
                int length = records.length();
                if (length > 0) {
                    for (int i = 0; i < length; i++) {
                        handler.onRecord(records.getJSONObject(i));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    /**
     * 根据课程ID从WEB端获取课程详情
     *
     * @param signId  课程ID
     * @param courses 子课程列表
     */
    public Course getCourseBySingleId(String signId, List<Course> courses) {
        // The current clinic is dereferenced directly, as in most methods here, so a clinic must
        // be selected in UserSession before calling.
        String clinicId = UserSession.getCurrentClinic().getClinicid();
        JSONObject data = new JSONObject();
        try {
            data.put("funcid", 6303);
            data.put("clinicid", clinicId);
            // The key is spelled signleid, the same spelling every single-item request in this
            // class sends.
            data.put("signleid", signId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Returns null when the response is empty or has no detail; child courses are appended to
        // courses.
        return fetchCourseDetail(data, courses);
    }

    /*************************** 课程相关的网络请求 ***********************************/

    public boolean reportSource() {
        String clinicId = UserSession.getCurrentClinic().getClinicid();
        JSONObject data = new JSONObject();
        try {
            data.put("funcid", 6387);
            data.put("clinicid", clinicId);
            data.put("source", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A null handler makes requestWithCallback only send the request; whether a string came
        // back is the whole result.
        String res = requestWithCallback(data, null);
        return res != null;
    }

    /** 查询当前用户的 vipuserid，失败时返回空串 */
    public String getVipUserId() {
        JSONObject data = new JSONObject();
        try {
            data.put("funcid", 10020);
            // Sends the current user's id under the clinicid key, as getLinkCourse does, rather
            // than the clinic id used by most calls.
            data.put("clinicid", UserSession.getCurrentUser().getUserid());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String res = ConnectManager.postJsonFlagged(context, ApiInterface.getChargingURL(), data, true, true);
        if (!TextUtils.isEmpty(res)) {
            try {
                // optString gives an empty string when vipuserid is absent, so an empty result can
                // mean a failed request, an unparsable body or a missing field.
                return new JSONObject(res).optString("vipuserid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**科目*/
    public boolean loadCatalogs(List<CataItem> catas) {
        // A null list is rejected before any request, because the method clears and fills it.
        if (null == catas) return false;

        String res = null;
        String clinicId = UserSession.getCurrentClinic().getClinicid();
        JSONObject data = new JSONObject();

        try {
            data.put("funcid", 6383);
            data.put("clinicid", clinicId);
            data.put("isnew", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        res = ConnectManager.postJsonFlagged(context, url, data, true, true);

        try {
            if (!TextUtils.isEmpty(res)) {
                // The list is cleared only once a non-empty response arrives, so a failed request
                // keeps the previous catalogs. Every non-null record becomes a CataItem in
                // response order.
                catas.clear();
                JSONObject pkg = new JSONObject(res);
                JSONArray records = pkg.getJSONArray("records");
                JSONObject record;
                for (int i = 0; i < records.length(); i++) {
                    record = records.getJSONObject(i);
                    if (null != record) {
                        CataItem cata = new CataItem();
                        cata.fromjson(record);
                        catas.add(cata);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // An empty response string still returns true, even though nothing was cleared or parsed.
        return res != null;
    }

    /**获取轮播图*/
    public boolean loadBanners(final List<CollegeBanner> banners, boolean isReset) {
        String clinicId = UserSession.getCurrentClinic().getClinicid();
        JSONObject data = new JSONObject();

        try {
            data.put("funcid", 404);
            data.put("clinicid", clinicId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // With isReset the list is cleared before the request, so a failed call leaves it empty.
        // Without it, new banners are appended and the whole list, old entries included, is
        // re-sorted.
        if (isReset) {
            banners.clear();
        }

        String res = requestRecords(data,
                new RecordHandler() {
                    @Override
                    public void onRecord(JSONObject record) {
                        CollegeBanner banner = new CollegeBanner();
                        banner.fromJson(record);
                        banners.add(banner);
                    }
                }
        );

        sortBannersByOrder(banners);
        return res != null;
    }

    /**根据banner中的order升序排序
     *
     * @param banners
     */
    public void sortBannersByOrder (List<CollegeBanner> banners)
    {
        // Sorts in place by ascending getOrder() using subtraction. For orders 3 and 1, compare
        // returns 2, so the banner with order 1 comes first. A pair with a null element compares
        // as equal.
        Collections.sort(banners, new Comparator<CollegeBanner>() {
            @Override
            public int compare(CollegeBanner br0, CollegeBanner br1) {
                if (br0 != null && br1 != null){
                    return br0.getOrder() - br1.getOrder();
                }
                return 0;
            }
        });
    }

    /**轮播图（首尾各补一张，用于循环滚动）*/
    public synchronized boolean loadCarouselBanners(List<CollegeBanner> banners) {
        // Results gather in a local list so that banners is replaced only after the request, sort
        // and padding are complete.
        final List<CollegeBanner> data = new ArrayList<>();

        String clinicId = UserSession.getCurrentClinic().getClinicid();
        JSONObject jObj = new JSONObject();

        try {
            jObj.put("funcid", 6300);
            jObj.put("clinicid", clinicId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String res = requestWithCallback(jObj,
                new RecordHandler() {
                    @Override
                    public void onRecord(JSONObject jobj) {
                        CollegeBanner banner = new CollegeBanner();
                        banner.fromJson(jobj);
                        data.add(banner);
                    }
                }
        );

        Collections.sort(data, new Comparator<CollegeBanner>() {
            @Override
            public int compare(CollegeBanner li, CollegeBanner ri) {
                return li.getOrder() - ri.getOrder();
            }
        });

        // Pads the sorted list for looping scroll: the last banner is copied to the front and the
        // first to the end. Sorted [A, B, C] becomes [C, A, B, C, A], which is five entries for
        // three banners. A single banner or an empty list is left unpadded.
        if (data.size() > 1){
            CollegeBanner lFirst = data.get(data.size() - 1);
            CollegeBanner rLast = data.get(0);
            data.add(0, lFirst);
            data.add(rLast);
        }

        // banners is replaced on every call, so a failed request, which leaves data empty, empties
        // it too.
        banners.clear();
        banners.addAll(data);
        data.clear();

        return res != null;
    }

    /*************************** 直播课程相关的网络请求 ********************************/

    /**
     * 直播回放*/
    @SuppressWarnings("unchecked")
    public boolean loadVideoList(String signleid, List<VideoVodItem> items) {
        // Null is rejected because the list is cleared and refilled.
        if (null == items) return false;

        String clinicId = UserSession.getCurrentClinic().getClinicid();
        JSONObject data = new JSONObject();

        try {
            data.put("funcid", 40);
            data.put("definition", "FD");
            data.put("clinicid", clinicId);
            data.put("signleid", signleid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String res = ConnectManager.postJsonDefault(context, ApiInterface.getURL(), data, false, true, true);
        // The list is cleared before the response is examined, so any failure leaves items empty.
        items.clear();
        if (null != res){
            try {
                JSONObject jobj = new JSONObject(res);
                // Returns true whenever records is present, even if it parses to no items. A
                // response without records, or an unparsable one, returns false.
                if (jobj.has("records")){
                    JSONArray jarr = jobj.getJSONArray("records");
                    List<VideoVodItem> _items = JsonUtils.parseList(jarr.toString(), VideoVodItem.class);
                    if (null != _items && _items.size() > 0){
                        items.addAll(_items);
                        // Sorts by ascending createtime parsed through CommonUtils.parseDateTime,
                        // so the oldest replay comes first.
                        Collections.sort(items, new Comparator<VideoVodItem>() {
                            @Override
                            public int compare(VideoVodItem li, VideoVodItem ri) {
                                if (null != li && null != ri){
                                    return Long.compare(CommonUtils.parseDateTime(li.getCreatetime()).getTime(), CommonUtils.parseDateTime(ri.getCreatetime()).getTime());
                                }
                                return 0;
                            }
                        });
                        int size = items.size();
                        // Labels are set after sorting, so they follow creation order: the
                        // third-oldest item (i = 2) gets toChineseOrdinal(3).
                        for (int i=0; i<size; i++){
                            String temp = CommonUtils.toChineseOrdinal(i + 1);
                            items.get(i).setItemContent(temp);
                        }
                    }
                    return true;
                }
            } catch (JSONException ex){
                ex.printStackTrace();
            }
        }

        return false;
    }

    /**
     * 获取第三方播放视频地址*/
    @SuppressWarnings("unchecked")
    public boolean loadVodUrls(String signleid, String videoid, List<VodUrl> vodUrls) {
        if (null == vodUrls) return false;

        String clinicId = UserSession.getCurrentClinic().getClinicid();
        JSONObject data = new JSONObject();

        try {
            data.put("funcid", 41);
            data.put("clinicid", clinicId);
            data.put("signleid", signleid);
            data.put("videoid", videoid);
            data.put("definition", "FD,LD,SD,HD");
            data.put("formats", "mp4");
            data.put("authtimeout", "3600");
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        String res = ConnectManager.postJsonDefault(context, ApiInterface.getURL(), data, false, true, true);
        if (null != res){
            // Cleared only once a response string arrives. True comes back only when at least one
            // VodUrl parsed, so an empty records array yields false with an emptied list, while a
            // null response leaves the list untouched.
            vodUrls.clear();
            try {
                JSONObject jObj = new JSONObject(res);
                if (jObj.has("records")){
                    JSONArray jArr = jObj.getJSONArray("records");
                    List<VodUrl> _vodUrls = JsonUtils.parseList(jArr.toString(), VodUrl.class);
                    if (null != _vodUrls && _vodUrls.size() > 0){
                        vodUrls.addAll(_vodUrls);
                        return true;
                    }
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        return false;
    }

    /*************************** 课程列表相关的网络请求 ********************************/

    /**
     * 我的课程*/
    public boolean loadMyCourses(int start, int pagesize, List<Course> courses) {
        String clinicId = UserSession.getCurrentClinic().getClinicid();
        JSONObject data = new JSONObject();

        try {
            data.put("funcid", 6308);
            data.put("clinicid", clinicId);
            data.put("page", start);
            data.put("num", pagesize);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Records are appended without clearing, so a caller paging through start decides when to
        // reset. Unlike loadCourses, courses with datastatus 2 are kept here. A record whose
        // fromJson returns false is dropped.
        String res = requestWithCallback(
                data,
                new RecordHandler() {
                    @Override
                    public void onRecord(JSONObject jobj) {
                        Course course = createCourseByType(jobj);
                        if (null == course) {
                            course = new Course();
                        }
                        if (course.fromJson(jobj)) {
                            courses.add(course);
                        }
                    }
                });

        return res != null;
    }

    /**收藏课程*/
    public boolean loadCourseFollows(int start, int pagesize, final List<Course> courses) {
        String clinicId = UserSession.getCurrentClinic().getClinicid();
        JSONObject data = new JSONObject();

        try {
            data.put("funcid", 6313);
            data.put("clinicid", clinicId);
            data.put("page", start);
            data.put("num", pagesize);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Same record handling as loadMyCourses; only the funcid differs.
        String res = requestWithCallback(
                data,
                new RecordHandler() {
                    @Override
                    public void onRecord(JSONObject jobj) {
                        Course course = createCourseByType(jobj);
                        if (null == course) {
                            course = new Course();
                        }
                        if (course.fromJson(jobj)) {
                            courses.add(course);
                        }
                    }
                });

        return res != null;
    }

    /**关注的作者*/
    public boolean loadFollowedDoctors(int start, int pagesize, final List<DoctorInfo> doctorInfos) {
        String clinicId = UserSession.getCurrentClinic().getClinicid();
        JSONObject data = new JSONObject();

        try {
            data.put("funcid", 6310);
            data.put("clinicid", clinicId);
            data.put("page", start);
            data.put("num", pagesize);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String res = requestWithCallback(
                data,
                new RecordHandler() {
                    @Override
                    public void onRecord(JSONObject jobj) {
                        // The doctor's id comes from followerid. A record missing followerid,
                        // doctorname or picture throws inside getString and is logged and skipped,
                        // while the remaining records still load.
                        DoctorInfo doctorInfo = new DoctorInfo();
                        try {
                            doctorInfo.setUserid(jobj.getString("followerid"));
                            doctorInfo.setDoctorname(jobj.getString("doctorname"));
                            doctorInfo.setPicture(jobj.getString("picture"));
                            doctorInfos.add(doctorInfo);
                        } catch (JSONException e) {
                            Logger.errorTagged("obtainJSONObject()", e.toString());
                        }
                    }
                });

        return res != null;
    }

    /**主讲作者*/
    public boolean loadAnchorDoctors(int start, int pagesize, final List<DoctorInfo> doctorInfos) {
        String clinicId = UserSession.getCurrentClinic().getClinicid();
        JSONObject data = new JSONObject();

        try {
            data.put("funcid", 6309);
            data.put("clinicid", clinicId);
            data.put("page", start);
            data.put("num", pagesize);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String res = requestWithCallback(
                data,
                new RecordHandler() {
                    @Override
                    public void onRecord(JSONObject jobj) {
                        DoctorInfo doctorInfo = new DoctorInfo();
                        try {
                            // The id comes from anchorid instead of followerid; otherwise records
                            // are handled as in loadFollowedDoctors.
                            doctorInfo.setUserid(jobj.getString("anchorid"));
                            doctorInfo.setDoctorname(jobj.getString("doctorname"));
                            doctorInfo.setPicture(jobj.getString("picture"));
                            doctorInfos.add(doctorInfo);
                        } catch (JSONException e) {
                            Logger.errorTagged("obtainJSONObject()", e.toString());
                        }
                    }
                });

        return res != null;
    }

    /**已购课程查询，结果按购买时间降序排序*/
    private synchronized boolean loadPurchasedCourses(int funcid, int page, int size,
                                                      List<CoursePurchased> courses) {
        // Shared by the purchased-list and purchased-record calls. Parsed courses are appended to
        // the caller's list, and then the whole list is sorted.
        String clinicId = UserSession.getCurrentClinic().getClinicid();
        JSONObject data = new JSONObject();

        try {
            data.put("funcid", funcid);
            data.put("clinicid", clinicId);
            data.put("page", page);
            data.put("num", size);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String res = requestWithCallback(
                data,
                new RecordHandler() {
                    @Override
                    public void onRecord(JSONObject jobj) {
                        CoursePurchased course = new CoursePurchased();
                        if (course.fromJson(jobj)) {
                            courses.add(course);
                        }
                    }
                });
        // 根据购买时间降序排序
        Collections.sort(courses, new Comparator<CoursePurchased>() {
            @Override
            public int compare(CoursePurchased lhs, CoursePurchased rhs) {
                // Descending by purchase date: rhs is compared to lhs, so a later date sorts
                // first. Earlier pages already in the list are re-sorted along with the new page.
                return rhs.getPurchaseddate().compareTo(lhs.getPurchaseddate());
            }
        });
        return res != null;
    }

    /**已购课程列表*/
    public synchronized boolean loadPurchasedList(int page, int size, List<CoursePurchased> rets)
    {
        // Both purchased views share parsing and sorting; only funcid 6312 here versus 6311 below
        // differs.
        return loadPurchasedCourses(6312, page, size, rets);
    }

    /**已购课程记录*/
    public synchronized boolean loadPurchasedRecords(int page, int size, List<CoursePurchased> rets)
    {
        return loadPurchasedCourses(6311, page, size, rets);
    }

    public boolean requestByFuncId(int funcId, String signId) {
        // Both this method and requestByFuncIdAlias delegate unchanged to requestSingle, so they
        // send the identical funcid, clinicid and signleid body.
        return requestSingle(funcId, signId);
    }

    public boolean requestByFuncIdAlias(int funcId, String signId) {
        return requestSingle(funcId, signId);
    }

    public synchronized boolean loadCourseFeed(int page, int size, List<Course> rets, boolean reset) {
        // With reset, the list is cleared before the network call. Fetched courses gather in retd
        // and join rets in one addAll afterwards, so rets never holds a partly parsed page.
        if (reset) rets.clear();
        List<Course> retd = new ArrayList<>();
        // A null key sends no anchorid. loadCourses also refreshes totalNum if the response
        // carries totalnum.
        boolean success = loadCourses(6301, null, page, size, retd);
        rets.addAll(retd);
        return success;
    }

    /**按主播查询课程列表*/
    public boolean loadCourseList(String anchorId, int page, int size, List<Course> rets, boolean reset) {
        if (reset) rets.clear();

        // Results go straight into rets while the handler runs, unlike the loaders that stage them
        // in a temporary list.
        return loadCourses(6316, anchorId, page, size, rets);
    }

    /**按主播查询课程列表*/
    public boolean loadAnchorCourseList(String anchorId, int page, int size, List<Course> rets, boolean reset) {
        if (reset) rets.clear();

        // Same flow as loadCourseList, using funcid 6317 instead of 6316.
        return loadCourses(6317, anchorId, page, size, rets);
    }

    /**推荐课程*/
    public boolean loadRecommendCourses(String key, int page, int size, List<Course> rets, boolean reset) {
        if (null == rets) return false;
        if (reset) rets.clear();

        List<Course> retd = new ArrayList<>();
        // A null tag means no tag field is sent; key is sent as the filter when non-empty.
        boolean success = loadCoursesByTag(6384, key, page, size, retd, null);
        rets.addAll(retd);

        return success;
    }

    /**按关键字过滤查询课程*/
    public boolean loadFilteredCourses(String key, int page, int size, List<Course> rets, boolean reset) {
        if (null == rets) return false;

        List<Course> retd = new ArrayList<>();
        boolean success = loadCoursesByTag(6386, key, page, size, retd, null);
        // Here the list is cleared only after the fetch, so old courses remain until the request
        // returns. With reset, a failed fetch still empties rets.
        if (reset) rets.clear();
        if (retd.size() > 0) rets.addAll(retd);

        return success;
    }

    /**新课列表（按标签与主分类查询）*/
    public boolean loadNewCourseList(String key, String tag, int page, int size, List<Course> rets,
                                     boolean reset, int mainclass) {
        if (reset) rets.clear();

        List<Course> retd = new ArrayList<>();
        // mainclass is turned into a string, so an int -1 becomes "-1", which loadNewCourses
        // treats as "send no mainclass".
        boolean success = loadNewCourses(6301, key, page, size, retd, tag, "" + mainclass);
        rets.addAll(retd);

        return success;
    }

    /**查询系列课程及课时（课程库）*/
    public synchronized boolean loadSeriesCourses(int page, int size, List<Course> rets, boolean reset) {
        // ArrayList(size) throws IllegalArgumentException for a negative size before any request
        // is sent. Clearing comes after the fetch, so rets keeps its old content until then.
        List<Course> retd = new ArrayList<Course>(size);
        boolean success = loadCourses(6305, null,
                page, size, retd);
        if (reset)
            rets.clear();
        rets.addAll(retd);
        return success;
    }

    /**查询线下课程*/
    public synchronized boolean loadNormalCourses(int page, int size, List<Course> rets, boolean reset) {
        List<Course> retd = new ArrayList<Course>(size);
        // loadOfflineCourses adds lessontype "1" to a 6301 request, the same funcid loadCourseFeed
        // uses without it.
        boolean success = loadOfflineCourses(6301, null, page, size, retd);
        if (reset)
            rets.clear();
        rets.addAll(retd);
        return success;
    }

    /**查询课程列表（会重置课程总数 totalNum）*/
    public synchronized boolean loadLiveCourses(int page, int size, List<Course> rets,
                                                boolean reset) {
        if (reset)
            rets.clear();
        List<Course> retd = new ArrayList<Course>();
        // 6389 is the funcid for which loadCourses blanks totalNum before sending, so afterwards
        // totalNum reflects only this response.
        boolean success = loadCourses(6389, null, page, size, retd);
        if (retd.size() > 0)
            rets.addAll(retd);
        return success;
    }

    /**根据系列课ID查询系列课时列表*/
    public Course getCourseBySeries(String seriesId,
                                    List<Course> retChildren) {
        String clinicId = UserSession.getCurrentClinic().getClinicid();
        JSONObject data = new JSONObject();

        try {
            data.put("funcid", 6304);
            data.put("clinicid", clinicId);
            data.put("seriesid", seriesId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Same response shape as getCourseBySingleId: detail becomes the returned series course
        // and lists fills retChildren.
        return fetchCourseDetail(data, retChildren);
    }

    /**课程首页的系列课程列表(前5条)*/
    public synchronized boolean loadCourseFirstPage(List<Course> rets) {
        // Requests page 1 with five items and reset, so rets is cleared and then holds this first
        // page only.
        return loadSeriesCourses(1, 5, rets, true);
    }

    /**课程首页的最近播放列表(前5条)*/
    public synchronized boolean loadLatestCourses(List<Course> rets) {
        // Requests page 1 with five items of the recently played list, clearing rets first.
        return loadRecentCourses(1, 5, rets, true);
    }

    // 课程首页的未播放列表(前5条)
    public synchronized boolean loadAllCourses(List<Course> rets) {
        // Requests page 1 with five items through funcid 6394, clearing rets first.
        return loadUnfinishedCourses(1, 5, rets, true);
    }

    /**查询前20条课程，清空后填入结果*/
    public synchronized boolean loadTopCourseList(List<Course> rets) {
        List<Course> retd = new ArrayList<>();
        // Requests page 1 with 20 items.
        boolean success = loadCourses(6382, null, 1, 20, retd);
        // rets is cleared after the fetch whatever the outcome, so a failed request leaves it
        // empty.
        rets.clear();
        if (retd.size() > 0)
            rets.addAll(retd);
        return success;
    }

    /**
     * 查询课程列表，并记录返回的课程总数
     *
     * @param funcid  接口号
     * @param key     主播ID，可为空
     * @param courses 返回结果
     */
    private synchronized boolean loadCourses(int funcid, String key,
                                             int page, int size, List<Course> courses) {
        // Only 6389 blanks the count first. Other funcids overwrite it only when their response
        // has totalnum, otherwise the earlier value stays.
        if (funcid == 6389) //调用重置总数
        {
            totalNum = "";
        }

        boolean success;
        String clinicId = UserSession.getCurrentClinic().getClinicid();
        JSONObject data = new JSONObject();

        try {
            data.put("funcid", funcid);
            data.put("clinicid", clinicId);
            // An empty or null key leaves anchorid out of the request.
            if (!TextUtils.isEmpty(key))
                data.put("anchorid", key); // 当专家ID不为空时，按专家ID查询
            data.put("page", page);
            data.put("num", size);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String res = requestWithCallback(data, new RecordHandler() {
            @Override
            public void onRecord(JSONObject jobj) {
                Course course = createCourseByType(jobj);   // 根据课程类型创建课程对象
                if (null == course) {
                    course = new Course();
                }

                // Records whose fromJson fails are dropped, and parsed courses with datastatus 2
                // are skipped before being added.
                if (course.fromJson(jobj)) {
                    //线上1起未报名或待支付的课程不显示
                    if (2 == course.getDatastatus())
                        return;
                    courses.add(course);
                }
            }
        });
        // Success depends only on a non-null response. A totalnum parse error is printed, yet
        // success is still reported.
        if (res != null) {
            try {
                JSONObject resdata = new JSONObject(res);
                if (resdata.has("totalnum"))
                    totalNum = resdata.getString("totalnum");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            success = true;
        } else {
            success = false;
        }
        return success;
    }

    /**
     * 按过滤条件和标签查询课程
     *
     * @param funcid    接口号
     * @param category  过滤条件
     * @param coursetag 标签，为空或"-1"时不传
     */
    private synchronized boolean loadCoursesByTag(int funcid, String category,
                                                  int page, int size, List<Course> courses, String coursetag) {
        boolean success;
        String clinicId = UserSession.getCurrentClinic().getClinicid();
        JSONObject data = new JSONObject();

        try {
            data.put("funcid", funcid);
            data.put("clinicid", clinicId);
            // The tag is sent only when non-empty and not the "-1" sentinel, so "-1" means no tag
            // filter.
            if (!TextUtils.isEmpty(coursetag) && !"-1".equals(coursetag)) {
                data.put("tag", coursetag);
            }

            if (!TextUtils.isEmpty(category)) {
                data.put("filter", category);
            }

            data.put("page", page);
            data.put("num", size);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String res = requestWithCallback(data, new RecordHandler() {
            @Override
            public void onRecord(JSONObject jobj) {
                Course course = createCourseByType(jobj);   // 根据课程类型创建课程对象
                if (null == course) {
                    course = new Course();
                }

                // Same filtering as loadCourses: failed parses and datastatus 2 courses are left
                // out. This loader does not touch totalNum.
                if (course.fromJson(jobj)) {
                    // 线上1起未报名或待支付的课程不显示
                    if (2 == course.getDatastatus())
                        return;
                    courses.add(course);
                }
            }
        });

        success = res != null;
        return success;
    }

    /**新课推荐*/
    private synchronized boolean loadNewCourses(int funcid, String category,
                                                 int page, int size, List<Course> courses, String tag, String mainclass) {
        boolean success;
        String clinicId = UserSession.getCurrentClinic().getClinicid();
        JSONObject data = new JSONObject();

        try {
            data.put("funcid", funcid);
            data.put("clinicid", clinicId);
            if (!TextUtils.isEmpty(tag) && !"-1".equals(tag)) {
                data.put("tag", tag);
                // The same tag value is sent twice, under tag and under subclass.
                data.put("subclass", tag); // 根据课目查询
            }

            if (!TextUtils.isEmpty(category)) {
                data.put("filter", category);
            }

            // isnew is always "1" for this request, whatever the other arguments are.
            data.put("isnew", "1");
            // mainclass follows the same "-1" rule as tag, so loadNewCourseList's int -1 ends up
            // omitted.
            if (!TextUtils.isEmpty(mainclass) && !"-1".equals(mainclass)) {
                data.put("mainclass", mainclass);
            }

            data.put("page", page);
            data.put("num", size);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String res = requestWithCallback(data, new RecordHandler() {
            @Override
            public void onRecord(JSONObject jobj) {
                Course course = createCourseByType(jobj);   // 根据课程类型创建课程对象

                if (null == course) {
                    course = new Course();
                }

                if (course.fromJson(jobj)) {
                    // 线上1起未报名或待支付的课程不显示
                    if (2 == course.getDatastatus())
                        return;
                    courses.add(course);
                }
            }
        });

        success = res != null;
        return success;
    }

    /**
     * 查询 lessontype 为 1 的课程列表
     *
     * @param funcid  接口号
     * @param key     主播ID，可为空
     * @param courses 返回结果
     */
    private synchronized boolean loadOfflineCourses(int funcid, String key,
                                                    int page, int size, List<Course> courses) {
        boolean success;
        String clinicId = UserSession.getCurrentClinic().getClinicid();
        JSONObject data = new JSONObject();

        try {
            data.put("funcid", funcid);
            data.put("clinicid", clinicId);
            if (!TextUtils.isEmpty(key))
                data.put("anchorid", key); // 当专家ID不为空时，按专家ID查询
            // lessontype "1" is added to the request here. Records are still typed one by one
            // through createCourseByType, so any record lacking lessontype 1 becomes a plain
            // Course.
            data.put("lessontype", "1");
            data.put("page", page);
            data.put("num", size);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String res = requestWithCallback(data, new RecordHandler() {
            @Override
            public void onRecord(JSONObject jobj) {
                Course course = createCourseByType(jobj);   // 根据课程类型创建课程对象
                if (null == course) {
                    course = new Course();
                }

                if (course.fromJson(jobj)) {
                    // 线上1起未报名或待支付的课程不显示
                    if (2 == course.getDatastatus())
                        return;
                    courses.add(course);
                }
            }
        });

        success = res != null;
        return success;
    }

    /**
     * 最近播放的课程列表
     *
     * @param page, size
     * @param rets  返回结果
     * @param reset 是否重置
     */
    public synchronized boolean loadRecentCourses(int page, int size, List<Course> rets,
                                                  boolean reset) {
        // With reset, rets is cleared before the request; the fetched page is then appended in one
        // step.
        if (reset)
            rets.clear();
        List<Course> retd = new ArrayList<>();
        boolean success = loadCourses(6302, null, page,
                size, retd);
        rets.addAll(retd);
        return success;
    }

    /**
     * 未播放的课程列表
     *
     * @param page, size
     * @param rets  返回结果
     * @param reset 是否重置
     */
    public synchronized boolean loadUnfinishedCourses(int page, int size, List<Course> rets,
                                                      boolean reset) {
        if (reset)
            rets.clear();
        List<Course> retd = new ArrayList<>();
        // Same staging as loadRecentCourses, with funcid 6394 instead of 6302.
        boolean success = loadCourses(6394, null, page,
                size, retd);
        rets.addAll(retd);
        return success;
    }

    /**根据课程ID获取课程信息*/
    public boolean loadCourseInfo(String signleid, final Course course) {
        String clinicId = UserSession.getCurrentClinic().getClinicid();
        JSONObject jObj = new JSONObject();

        try {
            jObj.put("funcid", 6336);
            jObj.put("clinicid", clinicId);
            jObj.put("signleid", signleid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Each record is fed in turn into the same course object. With no records, course is left
        // unchanged, yet a non-null response still returns true.
        String result = requestWithCallback(jObj,
                new RecordHandler() {
                    @Override
                    public void onRecord(JSONObject jobj) {
                        course.fromJson(jobj);
                    }
                }
        );

        return result != null;
    }

    /**
     * 账单分组，按名称排序
     */
    public boolean loadBillGroups(final List<CollegeBillGroup> rets){
        String clinicId = UserSession.getCurrentClinic().getClinicid();
        JSONObject jObj = new JSONObject();

        try {
            jObj.put("funcid", 6319);
            jObj.put("clinicid", clinicId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String result = requestWithCallback(jObj,
                new RecordHandler() {
                    @Override
                    public void onRecord(JSONObject jobj) {
                        CollegeBillGroup group = new CollegeBillGroup();
                        if (group.fromJson(jobj)){
                            rets.add(group);
                        }
                    }
                }
        );
        Collections.sort(rets, new Comparator<CollegeBillGroup>() {
            @Override
            public int compare(CollegeBillGroup o1, CollegeBillGroup o2) {
                // Ascending by name. rets is not cleared, so existing groups are merged and
                // re-sorted with the new ones.
                return o1.getName().compareTo(o2.getName());
            }
        });
        return result != null;
    }

    public final synchronized boolean isUserAllowed(String userId) {
        String res = null;
        String clinicId = UserSession.getCurrentClinic().getClinicid();
        JSONObject data = new JSONObject();
        boolean result = false;

        try {
            data.put("funcid", 6346);
            data.put("clinicid", clinicId);
            data.put("uid", userId);

            // The response here is parsed as a JSON array, unlike the object responses elsewhere;
            // the first element's code decides the result.
            res = ConnectManager.postJsonDefault(context, url, data, false, true, false);

            if (!TextUtils.isEmpty(res)) {
                JSONArray arr = new JSONArray(res);
                // An empty array makes getJSONObject(0) throw, which is caught and reported as not
                // allowed. A missing code behaves the same way.
                JSONObject temp = arr.getJSONObject(0);

				/* 0: 不允许
                 * 1: 允许
				 */
                if (1 == temp.getInt("code")) {
                    result = true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /***
     *  检测用户是否有禁止记录
     * @param userId    用户id
     * @param cid       classId
     * @return true:有记录，false:无记录
     */
    public final synchronized boolean hasForbiddenRecord (String userId, String cid)
    {
        String clinicId = UserSession.getCurrentClinic().getClinicid();
        JSONObject data = new JSONObject();
        boolean result = false;

        try {
            data.put("funcid", 6347);
            data.put("clinicid", clinicId);
            data.put("classid", cid);
            data.put("forbiduserid", userId);

            // Returns true only when the first array element holds data.records with at least one
            // entry. Any missing level, or an empty body, leaves the result false.
            String res = ConnectManager.postJsonDefault(context, url, data, false, true, false);

            if (!TextUtils.isEmpty(res)){
                JSONArray arr = new JSONArray(res);
                JSONObject temp = arr.getJSONObject(0);
                JSONObject data_ = null;
                if (temp.has("data")){
                    data_ = temp.getJSONObject("data");
                }
                JSONArray jrecords = null;
                if (null != data_){
                    if (data_.has("records")){
                        jrecords = data_.getJSONArray("records");
                    }
                }

                if (null != jrecords){
                    if (jrecords.length() > 0){
                        result = true;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 获取黑名单，按更新时间降序排序
     */
    public final synchronized boolean loadBlackUsers (int page, int size, String classId, List<BlackUser> result){
        // Page 1 clears the list before requesting, so later pages append. The clear happens even
        // if the request then fails.
        if (1 == page){
            result.clear();
        }
        String clinicId = UserSession.getCurrentClinic().getClinicid();
        JSONObject data = new JSONObject();
        boolean flag = false;

        try {
            data.put("funcid", 6345);
            data.put("clinicid", clinicId);
            data.put("page", page);
            data.put("num", size);
            data.put("classid", classId);

            String res = ConnectManager.postJsonFlagged(context, url, data, true, true);

            if (TextUtils.isEmpty(res)){
                flag = false;
            } else {
                JSONObject temp = new JSONObject(res);
                JSONArray jarr = temp.getJSONArray("records");
                List<BlackUser> ret = JsonUtils.parseList(jarr.toString(), BlackUser.class);
                if (null != ret && ret.size() > 0) {
                    Collections.sort(ret, new Comparator<BlackUser>() {
                        @Override
                        public int compare(BlackUser lhs, BlackUser rhs) {
                            // Each page is sorted by descending updatetime before being appended,
                            // so the order holds within a page but is not re-checked across pages.
                            return rhs.getUpdatetime().compareTo(lhs.getUpdatetime());
                        }
                    });
                    result.addAll(ret);
                }
                flag = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            flag = false;
        }

        return flag;
    }

    public boolean requestSingle(int funcid, String signleid)
    {
        // Generic single-item call: funcid chooses the operation, and only a non-null response is
        // checked, with no parsing.
        String clinicId = UserSession.getCurrentClinic().getClinicid();
        JSONObject jObj = new JSONObject();

        try {
            jObj.put("funcid", funcid);
            jObj.put("clinicid", clinicId);
            jObj.put("signleid", signleid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String result = requestWithCallback(jObj, null);
        return result != null;
    }

    /**设置视频状态*/
    public boolean setSingleState(String signleid, String state) {
        String clinicId = UserSession.getCurrentClinic().getClinicid();
        JSONObject data = new JSONObject();

        try {
            data.put("funcid", 6388);
            data.put("clinicid", clinicId);
            data.put("signleid", signleid);
            data.put("state", state);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String res = requestWithCallback(data, null);
        return res != null;
    }

    /**设置视频status*/
    public final boolean setSingleStatus(String signleId, int state) {
        String clinicId = UserSession.getCurrentClinic().getClinicid();
        JSONObject data = new JSONObject();
        boolean result;

        try {
            data.put("funcid", 6335);
            data.put("clinicid", clinicId);
            data.put("signleid", signleId);
            // state is sent as a number under status with funcid 6335, whereas setSingleState
            // sends a string under state with 6388.
            data.put("status", state);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String res = requestWithCallback(data, null);
        result = res != null;
        return result;
    }

    /**发送信息，成功时返回包含 content 的 map*/
    public final synchronized HashMap<String,String> sendMessageContent(String msg,
                                                                     String messageid, String singleid) {
        JSONObject data = new JSONObject();
        HashMap<String,String> result = null;

        try {
            data.put("funcid", 6392);
            // The message calls send no clinicid; the single id alone identifies the target.
            data.put("signleid", singleid);
            data.put("content", msg);
            data.put("messageid", messageid);

            // On success the map echoes only the msg passed in. The server response is not parsed,
            // so messageid is not included. A null response returns null.
            if (null != ConnectManager.postJsonDefault(context, ApiInterface.getURL(), data, false, true, false)){
				result = new HashMap<>();
                result.put("content", msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**获取信息内容*/
    public final synchronized HashMap<String, String> getMessageContent(String singleid) {
        JSONObject data = new JSONObject();
        HashMap<String,String> result = null;

        try {
            data.put("funcid", 6391);
            data.put("signleid", singleid);

            String res = ConnectManager.postJsonDefault(context, ApiInterface.getURL(), data, false, true, false);
            if (!TextUtils.isEmpty(res)) {
                JSONArray arr = new JSONArray(res);
                JSONObject temp = arr.getJSONObject(0);
                JSONArray records = null;
                JSONObject customer;
                String messageid = null;
                String content = null;
                String updatetime = null;

                if (temp.has("data")) {
                    customer = temp.getJSONObject("data");
                    if (customer.has("records")) {
                        records = customer.getJSONArray("records");
                    }
                }

                // Only the first record is read. The map is created once records is non-empty, so
                // a record without those keys yields an empty map, while no records yields null.
                if (records != null && records.length() > 0) {
                    customer = records.getJSONObject(0);

                    result = new HashMap<String,String>();

                    if (customer.has("content")) {
                        content = customer.getString("content");
                        result.put("content",content);
                    }

                    if (customer.has("messageid")) {
                        messageid = customer.getString("messageid");
                        result.put("messageid",messageid);
                    }

                    if (customer.has("updatetime")) {
                        updatetime = customer.getString("updatetime");
                        result.put("updatetime",updatetime);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**删除发布信息*/
    public final synchronized boolean removeMessage(String singleid) {
        JSONObject data = new JSONObject();

        try {
            data.put("funcid", 6393);
            data.put("signleid", singleid);

            // Any non-null response counts as a removal; the body is not inspected.
            if (ConnectManager.postJsonDefault(context, ApiInterface.getURL(), data, false, true, false) != null) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 获取直播间主讲作者信息，失败时返回 null
     */
    public final synchronized String getAnchorInfo(String classId) {
        JSONObject data = new JSONObject();

        try {
            data.put("funcid", 6368);
            data.put("clinicid", UserSession.getCurrentClinic().getClinicid());
            data.put("classid", classId);

            // Returns the raw response for the caller to parse. A JSON error while building the
            // body returns null instead.
            return requestWithCallback(data, null);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**查询主播信息*/
    public String getAnchorDetail(String anchorId) {
        String clinicId = UserSession.getCurrentClinic().getClinicid();
        JSONObject data = new JSONObject();

        try {
            data.put("funcid", 6315);
            data.put("clinicid", clinicId);
            data.put("anchorid", anchorId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The string from requestUrl is handed back unparsed.
        return requestUrl(data);
    }

    /** 查询直播地址（rtmp），失败时返回 null */
    public final synchronized String getRtmpUrl(String signleid, int quality) {
        JSONObject data = new JSONObject();
        String rtmp = null;

        try {
            data.put("funcid", 6375);
            data.put("signleid", signleid);
            data.put("quality", quality);

            // No clinicid is sent and quality is passed through as given. rtmp stays null if the
            // response is empty or lacks the key.
            String res = requestWithCallback(data, null);
            if (!TextUtils.isEmpty(res)) {
                JSONObject jObj = new JSONObject(res);
                if (jObj.has("rtmp")) {
                    rtmp = jObj.getString("rtmp");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return rtmp;
    }

    /** 查询关联课程：{linkcourseid, linkcoursetype}，失败时为 null */
    public String[] getLinkCourse(String courseId) {
        JSONObject data = new JSONObject();

        try {
            data.put("funcid", 10021);
            data.put("courseid", courseId);
            // As in getVipUserId, the current user's id goes under clinicid and the request goes
            // to the charging URL.
            data.put("clinicid", UserSession.getCurrentUser().getUserid());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String res = ConnectManager.postJsonFlagged(context, ApiInterface.getChargingURL(), data, true, true);
        if (!TextUtils.isEmpty(res)) {
            try {
                JSONObject jObj = new JSONObject(res);
                if (jObj.has("records")) {
                    JSONArray records = jObj.optJSONArray("records");
                    if (records != null) {
                        // Only the first record is used. optString returns an empty string for a
                        // missing field, so the array can hold empty entries. null is returned for
                        // an empty response, missing records or an empty records array.
                        JSONObject record = records.optJSONObject(0);
                        if (record != null) {
                            return new String[]{record.optString("linkcourseid"), record.optString("linkcoursetype")};
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /** 上报商城访问的 IP 地址 */
    public final boolean reportMallAccess(String ipAddr) {
        JSONObject data = new JSONObject();

        try {
            // No clinicid is sent with this report; the title value is fixed in the code.
            data.put("funcid", 10300);
            data.put("title", "\u5546\u57ce");
            data.put("ipaddr", ipAddr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String res = requestWithCallback(data, null);
        return res != null;
    }

    /** 查询角色类型；服务端返回 "1" 时为 "0"，失败时为空串 */
    public final synchronized String getRoleType(String signleid) {
        String roleType = "";
        JSONObject data = new JSONObject();

        try {
            data.put("funcid", 6366);
            data.put("clinicid", UserSession.getCurrentClinic().getClinicid());
            data.put("signleid", signleid);

            String res = ConnectManager.postJsonDefault(context, url, data, false, true, true);
            if (!TextUtils.isEmpty(res)) {
                // A bare "1" response maps to "0" before any JSON parsing. Otherwise roletype
                // comes from the first record, and an empty result means an empty response, no
                // records or no roletype.
                if ("1".equals(res)) {
                    return "0";
                }
                JSONArray records = new JSONObject(res).getJSONArray("records");
                if (records.length() > 0) {
                    JSONObject record = records.getJSONObject(0);
                    if (record.has("roletype")) {
                        roleType = record.optString("roletype");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return roleType;
    }

    public boolean updateCourseClass(@Nullable String classId, @Nullable String classType, @Nullable String subId, boolean isAdd) {
        JSONObject data = new JSONObject();
        // isAdd picks funcid 6372 with classid and classtype; otherwise 6373 with only subid. No
        // clinicid is sent either way, so the id not used by the chosen branch may be null.
        int apiId = 6373;
        if (isAdd){
            apiId = 6372;
        }

        try {
            data.put("funcid", apiId);
            if (isAdd){
                data.put("classid", classId);
                data.put("classtype", classType);
            } else {
                data.put("subid", subId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String res = requestWithCallback(data, null);
        return res != null;
    }

    /*************************** 课程排行相关的网络请求 ****************************/

    /**
     * 关注或取消关注主播<br>
     *
     * @param anchorId 主播ID
     * @param isCheck  true 使用 6307，false 使用 6306
     */
    public boolean updateAnchorFollow(String anchorId, boolean isCheck) {
        String clinicId = UserSession.getCurrentClinic().getClinicid();
        JSONObject data = new JSONObject();
        boolean result;
        // false selects 6306 and true 6307. Success is just a non-null response.
        int funcid = 6306;

        if (isCheck) {
            funcid = 6307;
        }

        try {
            data.put("funcid", funcid);
            data.put("clinicid", clinicId);
            data.put("anchorid", anchorId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String res = requestWithCallback(data, null);
        result = res != null;
        return result;
    }

    /**加入黑名单*/
    public final synchronized boolean addForbiddenRecord(String userId, String courseId) {
        String clinicId = UserSession.getCurrentClinic().getClinicid();
        JSONObject data = new JSONObject();
        boolean result = false;

        try {
            data.put("funcid", 6344);
            data.put("clinicid", clinicId);
            data.put("forbiduserid", userId);
            data.put("classid", courseId);

            String res = ConnectManager.postJsonDefault(context, url, data, false, true, false);
            if (!TextUtils.isEmpty(res)) {
                // Parsed as an array like isUserAllowed. Only code 1 in the first element returns
                // true, and an empty array throws and yields false.
                JSONArray arr = new JSONArray(res);
                JSONObject temp = arr.getJSONObject(0);

				/* 状态码 0: 提交失败；
                 * 1: 提交成功
				 */
                if (1 == temp.getInt("code")) {
                    result = true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**删除学习记录*/
    public final synchronized boolean removeLearnRecord(String learnId) {
        String clinicId = UserSession.getCurrentClinic().getClinicid();
        JSONObject data = new JSONObject();
        String res;
        boolean result = false;

        try {
            data.put("funcid", 6342);
            data.put("clinicid", clinicId);
            data.put("learnid", learnId);

            // The request sits inside the try alongside data.put; result stays false if building
            // the body throws.
            res = requestWithCallback(data, null);
            result = res != null;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /** 提交订单ID */
    public final synchronized boolean submitOrderId(String orderId) {
        String clinicId = UserSession.getCurrentClinic().getClinicid();
        JSONObject data = new JSONObject();

        try {
            data.put("funcid", 6341);
            data.put("clinicid", clinicId);
            data.put("orderid", orderId);

            // false covers both a failed request and a body that could not be built.
            return requestWithCallback(data, null) != null;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** 提交消息ID与目标ID */
    public final synchronized boolean sendMessageTarget(String messageUid, String targetId) {
        String clinicId = UserSession.getCurrentClinic().getClinicid();
        JSONObject data = new JSONObject();

        try {
            data.put("funcid", 6343);
            data.put("clinicid", clinicId);
            data.put("messageuid", messageUid);
            data.put("targetid", targetId);

            // Same contract as submitOrderId, with messageuid and targetid in the body.
            return requestWithCallback(data, null) != null;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /*************************** 课程交易相关的网络请求 ******************************/

    /**
     * 提交验证码
     **/
    public final boolean verifyCode(String code) {
        String clinicId = UserSession.getCurrentClinic().getClinicid();
        JSONObject data = new JSONObject();

        try {
            data.put("funcid", 6331);
            data.put("clinicid", clinicId);
            data.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Goes through the inherited sendAndParse with the inherited url; only a non-null result
        // counts as verified.
        return sendAndParse(url, data, true, true, null) != null;
    }

    /**
     * 课程列表
     */
    public boolean loadAttentionCourses(int start, int pagesize,
                                   final List<Course> courses) {
        String clinicId = UserSession.getCurrentClinic().getClinicid();
        JSONObject data = new JSONObject();

        try {
            data.put("funcid", 6374);
            data.put("clinicid", clinicId);
            data.put("page", start);
            data.put("num", pagesize);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Courses with datastatus 2 are kept here, unlike the shared course loaders, and the list
        // is never cleared.
        String res = requestWithCallback(data,
                new RecordHandler() {
                    @Override
                    public void onRecord(JSONObject jobj) {
                        Course course = createCourseByType(jobj);
                        if (null == course) {
                            course = new Course();
                        }

                        if (course.fromJson(jobj)) {
                            courses.add(course);
                        }
                    }
                });

        return res != null;
    }

    /**
     * 查询微信绑定帐号
     *
     * @param account 填充返回的帐号信息
     */
    public boolean loadWxAccount(final WXAccount account) {
        String clinicId = UserSession.getCurrentClinic().getClinicid();
        JSONObject data = new JSONObject();

        try {
            data.put("funcid", 6330);
            data.put("clinicid", clinicId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String res = requestWithCallback(data, new RecordHandler() {
            @Override
            public void onRecord(JSONObject jobj) {
                // account is filled in place. With no records it keeps its previous values, and
                // the call can still report success.
                account.fromJson(jobj);
            }
        });

        return res != null;
    }

    /**
     * 更新课程观看情况<br>
     *
     * @param classid   课程ID
     * @param timestamp 观看时间
     * @param videoid   视频ID，可为空
     * @param totaltime 课程时长
     */
    public synchronized final boolean reportVideoProgress(String classid,
                                                          int timestamp, long totaltime, String videoid) {
        JSONObject data = new JSONObject();
        boolean result = false;

        try {
            data.put("funcid", 6367);
            data.put("clinicid", UserSession.getCurrentClinic().getClinicid());
            data.put("classid", classid);
            data.put("timestamp", timestamp);
            // videoid is omitted when empty. totaltime travels under totaltimestamp and timestamp
            // under its own name.
            if (!TextUtils.isEmpty(videoid)) {
                data.put("videoid", videoid);
            }
            data.put("totaltimestamp", totaltime);

            String re = requestWithCallback(data, null);
            // Success needs a non-empty response, stricter than the null check most methods use.
            if (!TextUtils.isEmpty(re)){
                result = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**申请提现*/
    public final boolean requestWithdrawal(double fee, String pwd) {
        String clinicId = UserSession.getCurrentClinic().getClinicid();
        // The device's local IP from CommonUtils is sent with the withdrawal, as createOrder also
        // does.
        String ip = CommonUtils.getLocalIp();
        JSONObject data = new JSONObject();

        try {
            data.put("funcid", 6324);
            data.put("clinicid", clinicId);
            data.put("withdrawalfee", fee);
            data.put("withdrawalpw", pwd);
            data.put("ip", ip);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return sendAndParse(url, data, true, true, null) != null;
    }

    /**报名下单*/
    public boolean createOrder(String anchorId, String anchorType, String feetype, String extrastype, String extracodevalue, String purchaserphone, String purchasername, String position, String address, String clinicname, WXOrder rets) {
        String clinicid = UserSession.getCurrentClinic().getClinicid();
        String ip = CommonUtils.getLocalIp();
        JSONObject data = new JSONObject();

        try {
            data.put("funcid", 6322);
            data.put("clinicid", clinicid);
            data.put("classid", anchorId);
            data.put("classtype", anchorType);
            data.put("feetype", feetype);
            data.put("ip", ip);
            // Optional fields are omitted when empty. extrastyle and extracodevalue are put
            // unconditionally, with extrastyle fed from the extrastype parameter.
            if (!TextUtils.isEmpty(position)) {
                data.put("position", position);
            }
            if (!TextUtils.isEmpty(address)) {
                data.put("address", address);
            }
            if (!TextUtils.isEmpty(clinicname)) {
                data.put("clinicname", clinicname);
            }
            data.put("extrastyle", extrastype);
            data.put("extracodevalue", extracodevalue);
            if (!TextUtils.isEmpty(purchasername)) {
                data.put("purchasername", purchasername);
            }
            if (!TextUtils.isEmpty(purchaserphone)) {
                data.put("purchaserphone", purchaserphone);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The raw response goes to WXOrder.fromJson, whose result is returned. An empty response
        // or unparsable JSON returns false without touching rets.
        String re = requestWithCallbackOptions(data, true, true, null);
        if (!TextUtils.isEmpty(re)) {
            try {
                JSONObject temp = new JSONObject(re);
                return rets.fromJson(temp);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public boolean loadAnchorIncomeDetail (AnchorIncome anchorInfo)
    {
        String clinicId = UserSession.getCurrentClinic().getClinicid();
        JSONObject data = new JSONObject();

        try {
            data.put("funcid", 6318);
            data.put("clinicid", clinicId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String temp = null;
        temp = requestWithCallback(data, null);
        try {
            if (!TextUtils.isEmpty(temp)){
                JSONObject resData = new JSONObject(temp);
                // anchorInfo is filled in place. A non-null but empty response skips parsing yet
                // still returns true.
                anchorInfo.fromJson(resData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return temp != null;
    }

    public boolean loadAnchorIncome(AnchorIncome anchorInfo) {
        String clinicId = UserSession.getCurrentClinic().getClinicid();
        JSONObject data = new JSONObject();

        try {
            data.put("funcid", 6314);
            data.put("clinicid", clinicId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String temp = null;
        temp = requestWithCallback(data, null);
        try {
            if (!TextUtils.isEmpty(temp)){
                JSONObject resData = new JSONObject(temp);
                // Same flow as loadAnchorIncomeDetail, with funcid 6314 instead of 6318.
                anchorInfo.fromJson(resData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return temp != null;
    }

    public boolean bindWechatAccount(String mobilecode, WXUser wxuser, String withdrawalpw) {
        String clinicId = UserSession.getCurrentClinic().getClinicid();
        JSONObject data = new JSONObject();
        try {
            data.put("funcid", 6332);
            data.put("clinicid", clinicId);
            data.put("code", mobilecode);
            // wxuser must not be null. Its open id, nickname and head image URL are copied into
            // the body alongside the SMS code and withdrawal password.
            data.put("openid", wxuser.getOpenId());
            data.put("withdrawalpw", withdrawalpw);
            data.put("wxnickname", wxuser.getNickname());
            data.put("wximgurl", wxuser.getHeadImgUrl());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String res = requestWithCallback(data, null);
        return res != null;
    }

    //获取手机验证码
    public final boolean sendSmsCode (int reqFuncId, String mobile)
    {
        String clinicId = UserSession.getCurrentClinic().getClinicid();
        JSONObject data = new JSONObject();

        try {
            data.put("funcid", 6326);
            data.put("clinicid", clinicId);
            data.put("mobile", mobile);
            // The request always uses funcid 6326; the caller's reqFuncId travels separately as
            // reqfuncid.
            data.put("reqfuncid", reqFuncId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String result = requestWithCallback(data, null);
        return result != null;
    }

    /**根据微信订单ID查询课程支付状态*/
    public boolean queryOrderResult(String orderid, WXOrderResult wxorder) {
        String clinicId = UserSession.getCurrentClinic().getClinicid();
        JSONObject data = new JSONObject();

        try {
            data.put("funcid", 6323);
            data.put("clinicid", clinicId);
            data.put("orderid", orderid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String temp = null;
        temp = requestWithCallback(data, null);
        try {
            if (!TextUtils.isEmpty(temp)){
                JSONObject resData = new JSONObject(temp);
                // wxorder is filled in place. As with the income loaders, an empty response still
                // returns true.
                wxorder.fromJson(resData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return temp != null;
    }

    /***************************和大学收支获取相关的网络请求*************************************/

    /***
     * 大学收支明细
     * @param page
     * @param size
     * @param bills
     * @return
     */
    public boolean loadCollegeBills (int page, int size, final List<CollegeBill> bills)
    {
        String clinicId = UserSession.getCurrentClinic().getClinicid();
        JSONObject data = new JSONObject();

        try {
            data.put("funcid", 6333);
            data.put("clinicid", clinicId);
            data.put("page", page);
            data.put("num", size);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String res = requestWithCallback(data,
                new RecordHandler() {
                    @Override
                    public void onRecord(JSONObject jobj) {
                        CollegeBill bill = new CollegeBill();
                        if (bill.fromJson(jobj)) {
                            bills.add(bill);
                        }
                    }
                });
        // 根据日期升序排序
        Collections.sort(bills, new Comparator<CollegeBill>() {
            @Override
            public int compare(CollegeBill lhs, CollegeBill rhs) {
                // Ascending by getDate over the whole list, so entries already present are
                // re-sorted with the new page.
                return lhs.getDate().compareTo(rhs.getDate());
            }
        });
        return res != null;
    }

    /***
     * 时间段内的收支记录
     * @param startime
     * @param endtime
     * @param bills
     * @return
     */
    public boolean loadBillsInRange (String startime, String endtime, final List<CollegeBill> bills)
    {
        String clinicId = UserSession.getCurrentClinic().getClinicid();
        JSONObject data = new JSONObject();

        try {
            data.put("funcid", 6320);
            data.put("clinicid", clinicId);
            data.put("starttime", startime);
            data.put("endtime", endtime);
            data.put("page", 1);
            // One page with num 100000 fetches the whole range in a single request. As with
            // loadCollegeBills, results are appended and then sorted by date.
            data.put("num", 100000);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String res = requestWithCallback(data,
                new RecordHandler() {
                    @Override
                    public void onRecord(JSONObject jobj) {
                        CollegeBill bill = new CollegeBill();
                        if (bill.fromJson(jobj)) {
                            bills.add(bill);
                        }
                    }
                });
        // 根据日期升序排序
        Collections.sort(bills, new Comparator<CollegeBill>() {
            @Override
            public int compare(CollegeBill lhs, CollegeBill rhs) {
                return lhs.getDate().compareTo(rhs.getDate());
            }
        });
        return res != null;
    }

    /****************************首页相关的网络请求**************************/

    /***
     * 查询首页banner图
     * @param banners
     * @return
     */
    public boolean loadHomeBanners (final List<CollegeBanner> banners, boolean isReset)
    {
        String clinicId = UserSession.getCurrentClinic().getClinicid();
        JSONObject data = new JSONObject();

        try {
            data.put("funcid", 402);
            data.put("clinicid", clinicId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (isReset){
            banners.clear();
        }

        String res = requestRecords(data,
                new RecordHandler() {
                    @Override
                    public void onRecord(JSONObject record) {
                        CollegeBanner banner = new CollegeBanner();
                        banner.fromJson(record);
                        banners.add(banner);
                    }
                }
        );

        // Re-sorts the full list after appending, so without isReset older banners interleave by
        // order with the new ones.
        sortBannersByOrder(banners);

        return res != null;
    }

    /***
     * 查询功能模块
     * @param items
     * @return
     */
    public boolean loadBlockItems (final List<BlockItem> items, boolean isReset)
    {
        String clinicId = UserSession.getCurrentClinic().getClinicid();
        JSONObject data = new JSONObject();

        try {
            data.put("funcid", 403);
            data.put("clinicid", clinicId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (isReset){
            items.clear();
        }

        String res = requestRecords(data,
                new RecordHandler() {
                    @Override
                    public void onRecord(JSONObject record) {
                        BlockItem item = new BlockItem();
                        item.fromJson(record);
                        items.add(item);
                    }
                }
        );

        // Block items keep response order; no sort is applied, and isReset clears before the
        // request.
        return res != null;
    }

    /***
     * 推荐课程
     * @param courses
     * @return
     */
    public boolean loadTopCourses(List<Course> courses, boolean isReset){
        if (null == courses) {
            return false;
        }

        String clinicId = UserSession.getCurrentClinic().getClinicid();
        JSONObject data = new JSONObject();

        try {
            data.put("funcid", 405);
            data.put("clinicid", clinicId);
            data.put("page", 1);
            // Asks for page 1 with three items. Failed parses and datastatus 2 courses are skipped
            // as in loadCourses.
            data.put("num", 3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (isReset){
            courses.clear();
        }

        String res = requestRecords(data, new RecordHandler() {

            @Override
            public void onRecord(JSONObject jobj) {
                Course course = createCourseByType(jobj);   // 根据课程类型创建课程对象
                if (null == course) {
                    course = new Course();
                }
                if (course.fromJson(jobj)) {
                    //线上1起未报名或待支付的课程不显示
                    if (2 == course.getDatastatus())
                        return;
                    courses.add(course);
                }
            }
        });

        return res != null;
    }

    /***
     * 搜索
     * @param funcId
     * @param content
     * @return
     */
    public Object searchHome (int funcId, String content)
    {
        JSONObject data = new JSONObject();

        try {
            data.put("funcid", funcId);
            data.put("clinicid", UserSession.getCurrentClinic().getClinicid());
            data.put("condition", content);

            String res = ConnectManager.postJsonDefault(context, ApiInterface.getURL(), data, true, true, true);
            // Returns either a HomeSearchBean or Boolean.FALSE, so callers must check with
            // instanceof before casting.
            if (TextUtils.isEmpty(res)) {
                return Boolean.valueOf(false);
            }
            HomeSearchBean bean = new HomeSearchBean();
            bean.formJson(res);

            // Any JSONException inside the try also ends in Boolean.FALSE.
            return bean;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return Boolean.valueOf(false);
    }

    /*************************** 主播主页相关的网络请求 ****************************/

    /***
     * 查询主播列表
     * @param page
     * @param size
     * @param anchides
     * @param isReset
     * @return
     */
    public boolean loadAnchors (int page, int size, List<AnchorInfo> anchides, boolean isReset)
    {
        if (null == anchides) return false;
        // Clears only with isReset, before the request. Each record is parsed by
        // AnchorInfo.parseData and appended without filtering.
        if (isReset)
            anchides.clear();
        String clinicId = UserSession.getCurrentClinic().getClinicid();
        JSONObject data = new JSONObject();

        try {
            data.put("funcid", 6385);
            data.put("page", page);
            data.put("num", size);
            data.put("clinicid", clinicId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String res = ConnectManager.postJsonFlagged(context, url, data, true, true);
        if (!TextUtils.isEmpty(res)) {
            try {
                JSONObject jObj = new JSONObject(res);
                // A response without records adds nothing yet still returns true.
                if (jObj.has("records")) {
                    JSONArray jArr = jObj.getJSONArray("records");
                    AnchorInfo anchorInfoTemp;
                    for (int i = 0; i < jArr.length(); i++) {
                        JSONObject jobj = jArr.getJSONObject(i);
                        anchorInfoTemp = new AnchorInfo();
                        anchorInfoTemp.parseData(jobj);
                        anchides.add(anchorInfoTemp);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return res != null;
    }

    /***
     * 查询诊所地址
     * @return 地址，失败时为空串
     */
    public String getClinicAddress ()
    {
        String clinicId = UserSession.getCurrentClinic().getClinicid();
        JSONObject data = new JSONObject();

        try {
            data.put("funcid", 10008);
            data.put("clinicid", clinicId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String address = "";
        // Uses ConnectManager.postJson with the charging URL. address stays an empty string if the
        // response is null, unparsable or has no address.
        String tem = ConnectManager.postJson(context, ApiInterface.getChargingURL(), data, false);
        if (tem != null){
            try {
                JSONObject temp = new JSONObject(tem);
                if (temp.has("address")) {
                    address = temp.optString("address");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return address;
    }

}
