/*
 * Process-wide holder for the current micro-video course and its latest and hot comment lists.
 * parseMiniCourse replaces the course from a server response, parseComments then fills the comment
 * lists on that course, and updateCommentLikeInfo patches like data in place. The last two use the
 * field directly, so a course must exist first, through parseMiniCourse or getMiniCourse.
 */
package com.jalraria.doctor.app.dao;

import com.jalraria.doctor.app.bean.BanerBean;
import com.jalraria.doctor.app.bean.CommentsBean;
import com.jalraria.doctor.app.bean.MiniCourseBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微视频缓存类
 */
public class MiniCourseCache {
    private static volatile MiniCourseCache instance;

    private MiniCourseBean miniCourse;
    private List<MiniCourseBean> miniCourses = new ArrayList<MiniCourseBean>();
    private List<BanerBean> banners = new ArrayList<BanerBean>();

    public static MiniCourseCache getInstance() {
        if (instance == null) {
            synchronized (MiniCourseCache.class) {
                if (instance == null) {
                    instance = new MiniCourseCache();
                }
            }
        }
        return instance;
    }

    /**
     * 解析微视频
     *
     * @param jsonData
     * @throws JSONException
     */
    public synchronized void parseMiniCourse(String jsonData) throws JSONException {
        // Only the first element of records is used; an empty array throws JSONException from
        // getJSONObject(0), and the current course stays.
        getMiniCourse();
        JSONObject json = new JSONObject(jsonData);
        JSONArray data = json.getJSONArray("records");
        JSONObject obj = data.getJSONObject(0);
        MiniCourseBean m = new MiniCourseBean();
        m = MiniCourseBean.objectFromData(obj.toString());
        setMiniCourse(m);
    }

    /**
     * 解析评论
     *
     * @param jsonData
     * @param action
     * @return true-最新有更新，false-最新无更新
     * @throws JSONException
     */
    public synchronized boolean parseComments(String jsonData, int action) throws JSONException {
        // The string is parsed before anything is cleared, so malformed JSON leaves both lists
        // intact.
        JSONObject json = new JSONObject(jsonData);
        // Action 1 rebuilds the latest list; any other action appends to it, so repeated calls
        // accumulate pages.
        if (action == 1) {//刷新
            miniCourse.getCommentsBeanList().clear();
        }
        boolean updateLatest = false;
        if (json.has("news")) {//最新的

            JSONArray data = json.getJSONArray("news");
            int len = data.length();
            for (int i = 0; i < len; i++) {
                JSONObject obj = data.getJSONObject(i);
                CommentsBean cb = new CommentsBean();
                cb = CommentsBean.objectFromData(obj.toString());
                //只保留datastatus为1的评论
                if (cb.getDatastatus() == 1) {
                    miniCourse.getCommentsBeanList().add(cb);
                    updateLatest = true;
                }
            }
        }

        //热门
        {
            // The hot list is always rebuilt from scratch, whether or not the response contains
            // hot.
            miniCourse.getHotcommentsList().clear();
            if (json.has("hot")) {

                JSONArray data = json.getJSONArray("hot");
                int len = data.length();
                for (int i = 0; i < len; i++) {
                    JSONObject obj = data.getJSONObject(i);
                    CommentsBean cb = new CommentsBean();
                    cb = CommentsBean.objectFromData(obj.toString());
                    //只保留datastatus为1的评论
                    if (cb.getDatastatus() == 1) {
                        miniCourse.getHotcommentsList().add(cb);
                    }
                }
            }
        }

        Collections.sort(miniCourse.getHotcommentsList());
        Collections.sort(miniCourse.getCommentsBeanList());
        // True only if at least one news comment with datastatus 1 was added: three news items of
        // which one has status 1 give true. Hot comments never affect the result.
        return updateLatest;
    }


    public MiniCourseBean getMiniCourse() {
        if (miniCourse == null) {
            miniCourse = new MiniCourseBean();
        }
        return miniCourse;
    }

    public void setMiniCourse(MiniCourseBean miniCourse) {
        this.miniCourse = miniCourse;
    }

    /**
     * 更新页面评论信息
     *
     * @param cb-最新评论列表或热门列表数据
     * @return true-已经更新
     */
    public synchronized boolean updateCommentLikeInfo(CommentsBean cb, boolean isLatest) {
        // Looks only in the list chosen by isLatest and copies like info into the first comment
        // with the same id; it returns false when none matches. The list is not re-sorted
        // afterwards.
        boolean hasUpdate = false;
        List<CommentsBean> beanList = null;
        if (isLatest) {
            beanList = miniCourse.getCommentsBeanList();
        } else {
            beanList = miniCourse.getHotcommentsList();
        }
        for (CommentsBean temp : beanList) {
            if (temp.getCommentid().equals(cb.getCommentid())) {
                temp.copyLikeInfo(cb);//更新点赞信息
                hasUpdate = true;
                break;
            }
        }
        return hasUpdate;

    }

}
