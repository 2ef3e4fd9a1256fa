/*
 * Holds one comment and its replies as parsed from JSON by Gson, which fills the private fields by
 * matching JSON keys to field names, including the nested reply list as ReplyBean items. Both
 * classes are Serializable, so instances can go through standard Java serialization. Comments sort
 * newest first by their updatetime string through compareTo. copyLikeInfo lets a freshly loaded
 * copy of a comment carry its like state and replies onto an existing instance.
 */
package com.jalraria.doctor.app.bean;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class CommentsBean implements Serializable, Comparable<CommentsBean> {

    private String commentid;
    private String nickname;
    private String picture;
    private String relationid;
    private String commentinfo;
    private String commentdate;
    private String updatetime;
    private int datastatus;
    private int islike;
    private int likenum;
    /**
     * Null when the JSON has no reply key, because Gson leaves missing fields at their defaults,
     * so callers must check before iterating.
     */
    private List<ReplyBean> reply;

    /**
     * Overwrites only the like flag, the like count and the reply list with those of bean, and
     * leaves text, ids and dates untouched. The reply list is taken by reference, so both comments
     * then share one list and a change made through either is seen by the other. A null bean
     * throws NullPointerException.
     */
    public void copyLikeInfo(CommentsBean bean){
        setIslike(bean.getIslike());
        setLikenum(bean.getLikenum());
        setReply(bean.getReply());
    }
    /**
     * Parses a JSON object string with a new Gson instance on each call. Unknown keys are ignored,
     * and absent keys leave Java defaults (null or 0). Malformed JSON makes Gson throw
     * JsonSyntaxException, while a null or empty string yields null.
     */
    public static CommentsBean objectFromData(String str) {

        return new Gson().fromJson(str, CommentsBean.class);
    }

    public String getCommentid() {
        return commentid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPicture() {
        return picture;
    }

    public String getRelationid() {
        return relationid;
    }

    public String getCommentinfo() {
        return commentinfo;
    }

    public String getCommentdate() {
        return commentdate;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public int getDatastatus() {
        return datastatus;
    }

    public int getIslike() {
        return islike;
    }

    public int getLikenum() {
        return likenum;
    }

    public List<ReplyBean> getReply() {
        return reply;
    }

    public void setCommentid(String commentid) {
        this.commentid = commentid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setRelationid(String relationid) {
        this.relationid = relationid;
    }

    public void setCommentinfo(String commentinfo) {
        this.commentinfo = commentinfo;
    }

    public void setCommentdate(String commentdate) {
        this.commentdate = commentdate;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public void setDatastatus(int datastatus) {
        this.datastatus = datastatus;
    }

    public void setIslike(int islike) {
        this.islike = islike;
    }

    public void setLikenum(int likenum) {
        this.likenum = likenum;
    }

    public void setReply(List<ReplyBean> reply) {
        this.reply = reply;
    }

    /**
     * Returns a negative value when this comment is newer. For example, with fixed-width values
     * this="1700000500" and other="1700000100", other.compareTo(this) is negative, so this comment
     * sorts first. When this is empty and other is not, the result is 1 - 0 = 1. When both are
     * empty the result is 0, so a stable sort such as Collections.sort keeps their relative order.
     */
    @Override
    public int compareTo(@NonNull CommentsBean ge1) {
        int result = 0;
        // Arguments are swapped (other vs this) so larger timestamps come first. This is a plain
        // string comparison, so it only orders by time when every updatetime has the same
        // fixed-width format. An empty updatetime sorts after any non-empty one.
        if (!TextUtils.isEmpty(ge1.getUpdatetime()) && !TextUtils.isEmpty(getUpdatetime()))
            result = ge1.getUpdatetime().compareTo(getUpdatetime());
        else
            result = (TextUtils.isEmpty(getUpdatetime()) ? 1 : 0) - (TextUtils.isEmpty(ge1.getUpdatetime()) ? 1 : 0);
        return result;
    }

    /**
     * Has the same shape as a comment but without the like flag or a nested reply list, so replies
     * are only one level deep in this model.
     */
    public static class ReplyBean implements Serializable {

        private String commentid;
        private String nickname;
        private String picture;
        private String relationid;
        private String commentinfo;
        private String commentdate;
        private String updatetime;
        private int datastatus;
        private int likenum;

        /**
         * Parses a single reply from JSON the same way CommentsBean.objectFromData does, with the
         * same null and error behaviour.
         */
        public static ReplyBean objectFromData(String str) {
            return new Gson().fromJson(str, ReplyBean.class);
        }

        public String getCommentid() {
            return commentid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPicture() {
            return picture;
        }

        public String getRelationid() {
            return relationid;
        }

        public String getCommentinfo() {
            return commentinfo;
        }

        public String getCommentdate() {
            return commentdate;
        }

        public String getUpdatetime() {
            return updatetime;
        }

        public int getDatastatus() {
            return datastatus;
        }

        public int getLikenum() {
            return likenum;
        }

        public void setCommentid(String commentid) {
            this.commentid = commentid;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public void setRelationid(String relationid) {
            this.relationid = relationid;
        }

        public void setCommentinfo(String commentinfo) {
            this.commentinfo = commentinfo;
        }

        public void setCommentdate(String commentdate) {
            this.commentdate = commentdate;
        }

        public void setUpdatetime(String updatetime) {
            this.updatetime = updatetime;
        }

        public void setDatastatus(int datastatus) {
            this.datastatus = datastatus;
        }

        public void setLikenum(int likenum) {
            this.likenum = likenum;
        }
    }
}
