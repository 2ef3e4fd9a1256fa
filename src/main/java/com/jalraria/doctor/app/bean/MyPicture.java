/*
 * Tracks one picture through upload: its local path, its network url, the upload progress, a mark
 * string, the url it had before an edit, a sort order and three uid strings. Each instance built
 * with the public constructor gets an identity from CommonUtils.generateUuidNumber. Instances pass
 * between Android components as Parcelables and sort in ascending order of order.
 */
package com.jalraria.doctor.app.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.jalraria.doctor.app.utils.CommonUtils;

public class MyPicture implements Parcelable,Comparable<MyPicture> {

    /*成功后的，还没上传的，网络路径*/
    private String url;
    /*本地路径*/
    private String localPath;
    /*上传进度*/
    private int uploadProgress;
    /*用途有标记，可以回调到哪里*/
    private String mark;
    /*修改前的老数据标志*/
    private String oldUrl;
    /*排序*/
    private int order;
    private String studyuid;
    private String seriesuid;
    private String imageuid;

    /**
     * These uid getters, like getLocalPath, getUrl and getOldUrl, replace a null field with "" and
     * store it, so they never return null. mark and identity have no such guard.
     */
    public String getSeriesuid() {
        if (seriesuid==null){
            seriesuid="";
        }
        return seriesuid;
    }

    public void setSeriesuid(String seriesuid) {
        this.seriesuid = seriesuid;
    }

    public String getStudyuid() {
        if (studyuid==null){
            studyuid="";
        }
        return studyuid;
    }

    public void setStudyuid(String studyuid) {
        this.studyuid = studyuid;
    }

    public String getImageuid() {
        if (imageuid==null){
            imageuid="";
        }
        return imageuid;
    }

    public void setImageuid(String imageuid) {
        this.imageuid = imageuid;
    }

    /**
     * Only this public constructor assigns a new identity. The Parcel constructor restores the
     * identity that writeToParcel wrote instead.
     */
    public MyPicture() {
        identity= CommonUtils.generateUuidNumber();
    }
    /*可以根据修改这个值,来确定，图片是否已经被上传了*/
    private String identity;

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getOldUrl() {
        if (oldUrl==null){
            oldUrl="";
        }
        return oldUrl;
    }

    public void setOldUrl(String oldUrl) {
        this.oldUrl = oldUrl;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public int getUploadProgress() {
        return uploadProgress;
    }

    public void setUploadProgress(int uploadProgress) {
        this.uploadProgress = uploadProgress;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getLocalPath() {
        if (localPath == null) {
            localPath = "";
        }
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public static final int UPLOAD_STATE_UN_UPLOAD = -1;
    public static final int UPLOAD_STATE_FAILD = -2;
    public static final int UPLOAD_STATE_SUCCEED = -3;

    public String getUrl() {
        if (url == null) {
            url = "";
        }
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Raw fields are written, not the getter results, so a null field stays null across the
        // parcel. The order of these ten writes must match the reads in MyPicture(Parcel) exactly.
        // A new field has to be added at the same position in both.
        dest.writeString(this.identity);
        dest.writeString(this.localPath);
        dest.writeString(this.url);
        dest.writeString(this.mark);
        dest.writeInt(this.uploadProgress);
        dest.writeInt(this.order);
        dest.writeString(this.studyuid);
        dest.writeString(this.seriesuid);
        dest.writeString(this.imageuid);
        dest.writeString(this.oldUrl);
    }

    protected MyPicture(Parcel in) {
        this.identity = in.readString();
        this.localPath = in.readString();
        this.url = in.readString();
        this.mark = in.readString();
        this.uploadProgress = in.readInt();
        this.order = in.readInt();
        this.studyuid = in.readString();
        this.seriesuid = in.readString();
        this.imageuid = in.readString();
        this.oldUrl = in.readString();
    }
    /**
     * Required by Parcelable. Android uses it to rebuild single instances and arrays when
     * unparcelling.
     */
    public static final Parcelable.Creator<MyPicture> CREATOR = new Parcelable.Creator<MyPicture>() {
        @Override
        public MyPicture createFromParcel(Parcel source) {
            return new MyPicture(source);
        }

        @Override
        public MyPicture[] newArray(int size) {
            return new MyPicture[size];
        }
    };

    @Override
    public int compareTo(@NonNull MyPicture another) {
        // Ascending by order: orders 1 and 3 give 1 - 3 = -2, so the picture with order 1 comes
        // first. Equal orders return 0, with no further tiebreak.
        return order - another.getOrder();
    }
}
