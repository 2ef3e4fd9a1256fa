/*
 * Holds one mini course record parsed from JSON by Gson, plus two comment lists that callers fill
 * in. objectFromData builds an instance from a JSON string. Gson maps each annotated field from
 * the key named in its @SerializedName and sets the fields directly, so no setter runs during
 * parsing. Keys absent from the JSON leave strings null and ints 0. Instances can be ordered with
 * compareTo by createdate.
 */
package com.jalraria.doctor.app.bean;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MiniCourseBean implements Comparable<MiniCourseBean>,Serializable{

    @SerializedName("classid")
    private String classid;
    @SerializedName("classtitle")
    private String classtitle;
    @SerializedName("description")
    private String description;
    @SerializedName("filesize")
    private String filesize;
    @SerializedName("url")
    private String url;
    @SerializedName("classtype")
    private String classtype;
    @SerializedName("updatetime")
    private String updatetime;
    @SerializedName("picture")
    private String picture;
    /**
     * Counts such as playnum and commentnum are held as strings, exactly as the JSON gives them,
     * so any arithmetic on them needs parsing by the caller.
     */
    @SerializedName("playnum")
    private String playnum;
    @SerializedName("commentnum")
    private String commentnum;
    @SerializedName("createdate")
    private String createdate;
    @SerializedName("picurl")
    private String picurl;

    /**
     * Builds a new Gson on each call and parses str into a fresh bean. A null input yields null,
     * and malformed JSON throws Gson's JsonSyntaxException, so callers handling server data should
     * be ready for both.
     */
    public static MiniCourseBean objectFromData(String str) {

        return new Gson().fromJson(str, MiniCourseBean.class);
    }

    public String getClassid() {
        return classid;
    }

    public String getClasstitle() {
        return classtitle;
    }

    public String getClasstype() {
        return classtype;
    }

    public String getCommentnum() {

        return commentnum;
    }
    private List<CommentsBean> commentsBeanList;
    public List<CommentsBean> getCommentsBeanList() {
        // Creates the list on first access so callers can add to it without a null check. The list
        // returned is the bean's own, so additions persist on the bean. Passing null to the setter
        // sends it back to this lazy path.
        if (commentsBeanList==null){
            commentsBeanList=new ArrayList<>();
        }
        return commentsBeanList;
    }
    public String getCreatedate() {
        return createdate;
    }
    /**
     * If the key is absent from the JSON, this int keeps 0, and callers cannot tell that apart
     * from an explicit 0.
     */
    @SerializedName("datastatus")
    private int datastatus;

    public int getDatastatus() {
        return datastatus;
    }

    public String getDescription() {
        return description;
    }

    public String getDispark() {
        return dispark;
    }
    @SerializedName("dispark")
    private String dispark;

    public String getFilesize() {
        return filesize;
    }
    /**
     * Follows the same lazy-list rule as commentsBeanList. The capitalised field name is also the
     * JSON key Gson would match.
     */
    private List<CommentsBean> HotcommentsList;
    public List<CommentsBean> getHotcommentsList() {
        if(HotcommentsList==null){
            HotcommentsList=new ArrayList<>();
        }
        return HotcommentsList;
    }

    public int getIslike() {
        return islike;
    }
    @SerializedName("islike")
    private int islike;

    public int getLikenum() {
        return likenum;
    }
    @SerializedName("likenum")
    private int likenum;

    public String getPicture() {
        return picture;
    }

    public String getPicurl() {
        return picurl;
    }

    public String getPlaynum() {
        return playnum;
    }

    public String getShareurl() {
        return shareurl;
    }
    @SerializedName("shareurl")
    private String shareurl;

    public String getTitle() {
        return title;
    }
    @SerializedName("title")
    private String title;
    public String getUpdatetime() {
        return updatetime;
    }

    public String getUrl() {
        return url;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public void setClasstitle(String classtitle) {
        this.classtitle = classtitle;
    }

    public void setClasstype(String classtype) {
        this.classtype = classtype;
    }

    public void setCommentnum(String commentnum) {
        this.commentnum = commentnum;
    }

    public void setCommentsBeanList(List<CommentsBean> commentsBeanList) {
        this.commentsBeanList = commentsBeanList;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public void setDatastatus(int datastatus) {
        this.datastatus = datastatus;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDispark(String dispark) {
        this.dispark = dispark;
    }

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }

    public void setHotcommentsList(List<CommentsBean> hotcommentsList) {
        HotcommentsList = hotcommentsList;
    }

    public void setIslike(int islike) {
        this.islike = islike;
    }

    public void setLikenum(int likenum) {
        this.likenum = likenum;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public void setPlaynum(String playnum) {
        this.playnum = playnum;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Compares the other bean against this one, which reverses natural string order, so larger
     * createdate strings sort first. That is newest first only when all dates share one
     * fixed-width format. A null or empty createdate sorts after any non-empty one; two such
     * beans count as equal.
     */
    @Override
    public int compareTo(@NonNull MiniCourseBean another) {
        if (TextUtils.isEmpty(another.getCreatedate())||TextUtils.isEmpty(this.getCreatedate())){
            // Each side maps to 1 when empty and 0 otherwise. If this is empty and another is set,
            // the result is 1 - 0 = 1, so this sorts later. The reverse case gives -1, and both
            // empty gives 0.
            return (TextUtils.isEmpty(this.getCreatedate())?1:0)-(TextUtils.isEmpty(another.getCreatedate())?1:0);
        }else {
            // Plain string order with no date parsing: with another "b" and this "a",
            // "b".compareTo("a") is positive, so this bean sorts after the other.
            return another.getCreatedate().compareTo(this.getCreatedate());

        }
    }
}
