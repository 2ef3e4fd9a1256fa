/*
 * Describes one voice recording: remote url, local file path, length, upload and play state,
 * parent id and the device it came from. It can be copied field by field and matched against
 * upload rows from the local database to fill in local file details. It can also be passed between
 * Android components as a Parcelable or Serializable, and getVoiceUrl prefers the local file over
 * the remote url.
 */
package com.jalraria.doctor.app.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.jalraria.doctor.app.sql.UploadItem;
import com.jalraria.doctor.app.utils.Logger;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class Recording implements Parcelable,Serializable {
	/**
	 * Values stored in device; fromSQLData sets DEVICE_ANDROID on a match.
	 */
	public static final int DEVICE_ANDROID = 1;//1是安卓
	public static final int DEVICE_IOS = 2;//2是苹果
	/** 唯一ID */
	private String identity;
	/** 远程录音的地址 */
	private String url;
	/** 是否是amr格式的录音 */
	private String isamr;
	// 类型
	private int type;
	// 录音的时长
	private long length;
	/** 开始时间 */
	private String starttime;
	/** 本地路径 */
	private String localpath;
	// 上传状态
	private int uploadState;
	/** 父表的ID */
	private String parentid;
	/** 录音的分类 */
	private String recordingtype;
	// 1是安卓，2是苹果
	private int device;

    /** 下载或者播放状态 */
    private int voicestate;

	
	
	public Recording(){
		
	}
	
	/**
	 * Shallow copy of every field from re, which must not be null. identity and localpath come
	 * through getters that turn null into "", so they are never null in the copy.
	 */
	public void copy(Recording re){
		this.identity=re.getIdentity();
		this.url=re.getUrl();
		this.isamr=re.getIsamr();
		this.type=re.getType();
		this.length=re.getLength();
		this.starttime=re.getStarttime();
		this.localpath=re.getLocalpath();
		this.uploadState=re.getUploadState();
		this.parentid=re.getParentid();
		this.recordingtype=re.getRecordingtype();
		this.device=re.getDevice();
        this.voicestate=re.getVoicestate();
	}
	
	/** 
	* 从数据库中读取录音信息
	*/
	public UploadItem fromSQLData(String rid,List<UploadItem> list){
		// An empty rid, or a null or empty list, returns null and changes nothing.
		if(TextUtils.isEmpty(rid) || list==null || list.isEmpty()){
			return null;
		}
		// Stops at the first item whose guid equals rid; only that item updates this recording,
		// and it is the value returned.
		for(UploadItem item:list){
			if(item.getGuid().equals(rid)) {//找到相应的录音
				String filepath=item.getLocalfilepath();
				boolean exists=false;
				if(TextUtils.isEmpty(filepath)){
					setLocalpath("");
				}else{
					exists=new File(filepath).exists();
					setLocalpath(exists?filepath:"");
				}
				Logger.errorTagged("tag", "---fromSQLData----filepath="+filepath+" exists="+exists);
				setUploadState(item.getLocalsendstatus());
				setLength(item.getRecordlength());
				// A database match is treated as recorded on this device, and the play state is
				// reset to 0.
				setDevice(Recording.DEVICE_ANDROID);
                setVoicestate(0);
				return item;
			}
			
		}
		return null;
	}

	public int getDevice() {
		return device;
	}

	public String getIdentity() {
		if(identity==null){
			identity="";
		}
		return identity;
	}

	public String getIsamr() {
		return isamr;
	}

	public long getLength() {
		return length;
	}

	public String getLocalpath() {
		if(localpath==null){
			localpath="";
		}
		return localpath;
	}

	public String getParentid() {
		return parentid;
	}

	public String getRecordingtype() {
		return recordingtype;
	}

	public String getStarttime() {
		return starttime;
	}

	public int getType() {
		return type;
	}

	public int getUploadState() {
		return uploadState;
	}

	public String getUrl() {
		return url;
	}
	

    /**
     * Reads the raw localpath field. A non-empty local path such as "/sdcard/a.amr" wins over any
     * url; otherwise url is returned, which may be null.
     */
    public String getVoiceUrl(){
        if(!TextUtils.isEmpty(localpath)){
            return localpath;
        }
        return url;
    }

    public int getVoicestate() {
        return voicestate;
    }

    public void setDevice(int device) {
		this.device = device;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public void setIsamr(String isamr) {
		this.isamr = isamr;
	}

	public void setLength(long length) {
		this.length = length;
	}

	public void setLocalpath(String localpath) {
		this.localpath = localpath;
	}

	public void setParentid(String parentid) {
		this.parentid = parentid;
	}

	public void setRecordingtype(String recordingtype) {
		this.recordingtype = recordingtype;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUploadState(int uploadState) {
		this.uploadState = uploadState;
	}

	public void setUrl(String url) {
		this.url = url;
	}

    public void setVoicestate(int voicestate) {
        this.voicestate = voicestate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor exactly, because values are read back by
     * position. Adding a field means changing both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identity);
        dest.writeString(url);
        dest.writeString(isamr);
        dest.writeInt(type);
        dest.writeLong(length);
        dest.writeString(starttime);
        dest.writeString(localpath);
        dest.writeInt(uploadState);
        dest.writeString(parentid);
        dest.writeString(recordingtype);
        dest.writeInt(device);
        dest.writeInt(voicestate);
    }

    protected Recording(Parcel in) {
        identity = in.readString();
        url = in.readString();
        isamr = in.readString();
        type = in.readInt();
        length = in.readLong();
        starttime = in.readString();
        localpath = in.readString();
        uploadState = in.readInt();
        parentid = in.readString();
        recordingtype = in.readString();
        device = in.readInt();
        voicestate = in.readInt();
    }

    /**
     * Used by Android to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<Recording> CREATOR = new Creator<Recording>() {
        @Override
        public Recording createFromParcel(Parcel source) {
            return new Recording(source);
        }

        @Override
        public Recording[] newArray(int size) {
            return new Recording[size];
        }
    };
}
