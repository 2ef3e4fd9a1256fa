/*
 * Holds one video download record, used both as a greenDAO row for VIDEO_RECORD and as an Android
 * Parcelable passed between components. VideoRecordDao reads rows through the 17-argument
 * constructor, in column order, and writes them back through the getters. writeToParcel and the
 * private Parcel constructor form a second path whose field order differs from the column order
 * and must match only each other. Numeric fields are boxed so that NULL columns can stay null, but
 * parceling turns those nulls into 0 on this instance.
 */
package com.jalraria.doctor.app.sql;

import android.os.Parcel;
import android.os.Parcelable;

/** 视频下载实体类 */
public class VideoRecord implements Parcelable
{
    private Long id;//主键	
	private String identity;
	private String name; //视频名字
	private Integer number; //第几集
	private Integer duration; //时长
	private String url; //视频播放地址
	private String downloadUrl; //视频下载地址
    private Integer downloadState; /*下载状态    0 默认 1 正在下载 2 等待下载    3 更新 4 暂停中  5暂停  6 下载失败  7完成  8 删除 */
	private Long fileLength; //文件大小
	private Long downLoadOroportion; //下载进度
	private String picture; //图片
	private Long lastseetime;
	private String info;
	private String savepath;
	private String userid;
	private String chapterid;
	private String courseid;
	
    /**
     * Value 0 is also what writeToParcel stores into a null downloadState, so an unset record
     * parcels as STATE_DEFAULT.
     */
    public static final int STATE_DEFAULT = 0;
    
    /** 正在下载 */
	public static final int STATE_DOWNLOAG_IMG = 1;
    /** 等待下载 */
	public static final int STATE_WAIT_DOWNLOAD = 2;
    /** 更新 */
	public static final int STATE_UPDATA = 3;
    /** 暂停中 */
	public static final int STATE_PAUSEING = 4;
    /** 暂停 */
	public static final int STATE_PAUSE = 5;
    /** 下载失败 */
	public static final int STATE_ERROR = 6;
    /** 完成 */
	public static final int STATE_FULFIL = 7;
    /** 删除 */
	public static final int STATE_DELETE = 8;
    
	/**
	 * Leaves every field null; the numeric ones stay null until set or until the record is
	 * parceled.
	 */
	public VideoRecord(){}
	/**
	 * Overwrites all 17 fields of this record with those of model, including id, so this instance
	 * then refers to the same row key. The fields are Strings and boxed numbers, which are
	 * immutable, so sharing references keeps the two objects independent. A null model throws
	 * NullPointerException at the first getter.
	 */
	public void copy(VideoRecord model){
		id = model.getId();
		identity = model.getIdentity(); 
		number = model.getNumber();
		name = model.getName();
		duration = model.getDuration();
		url = model.getUrl();
		downloadUrl = model.getDownloadUrl();
		downloadState = model.getDownloadState();
		fileLength = model.getFileLength();
		downLoadOroportion = model.getDownLoadOroportion();
		picture = model.getPicture();
		lastseetime = model.getLastseetime();
		userid = model.getUserid();
		info = model.getInfo();
		savepath = model.getSavepath();
		chapterid = model.getChapterid();
		courseid = model.getCourseid();
	}
	
	
	public String getChapterid()
	{
		return chapterid;
	}
	public String getCourseid()
	{
		return courseid;
	}
	public Long getDownLoadOroportion()
	{
		return downLoadOroportion;
	}
	public Integer getDownloadState()
	{
		return downloadState;
	}
	public String getDownloadUrl()
	{
		return downloadUrl;
	}
	public Integer getDuration()
	{
		return duration;
	}
	public Long getFileLength()
	{
		return fileLength;
	}
	public Long getId()
	{
		return id;
	}
	public String getIdentity()
	{
		return identity;
	}
	public String getInfo()
	{
		return info;
	}
	public Long getLastseetime()
	{
		return lastseetime;
	}
	public String getName()
	{
		return name;
	}
	public Integer getNumber()
	{
		return number;
	}
	public String getPicture()
	{
		return picture;
	}
	public String getSavepath()
	{
		return savepath;
	}
	public String getUrl()
	{
		return url;
	}
	public String getUserid()
	{
		return userid;
	}
	public void setChapterid(String chapterid)
	{
		this.chapterid = chapterid;
	}
	public void setCourseid(String courseid)
	{
		this.courseid = courseid;
	}
	public void setDownLoadOroportion(Long downLoadOroportion)
	{
		this.downLoadOroportion = downLoadOroportion;
	}
	public void setDownloadState(Integer downloadState)
	{
		this.downloadState = downloadState;
	}
	public void setDownloadUrl(String downloadUrl)
	{
		this.downloadUrl = downloadUrl;
	}
	public void setDuration(Integer duration)
	{
		this.duration = duration;
	}
	public void setFileLength(Long fileLength)
	{
		this.fileLength = fileLength;
	}
	public void setId(Long id)
	{
		this.id = id;
	}
	public void setIdentity(String identity)
	{
		this.identity = identity;
	}
	public void setInfo(String info)
	{
		this.info = info;
	}
	public void setLastseetime(Long lastseetime)
	{
		this.lastseetime = lastseetime;
	}
	public void setName(String name)
	{
		this.name = name;
	}
	public void setNumber(Integer number)
	{
		this.number = number;
	}
	public void setPicture(String picture)
	{
		this.picture = picture;
	}
	public void setSavepath(String savepath)
	{
		this.savepath = savepath;
	}
	public void setUrl(String url)
	{
		this.url = url;
	}
	public void setUserid(String userid)
	{
		this.userid = userid;
	}
	
	/**
	 * No field holds a file descriptor, so 0 is returned.
	 */
	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Parcel.writeLong and writeInt take primitives, and unboxing a null Long or Integer would
		// throw NullPointerException. Each null numeric field is therefore set to 0 first. This
		// assignment changes the object itself, not only the parcel, so a later save through the
		// DAO writes 0 instead of NULL for these columns.
		if(id == null) {
			this.id = (long) 0;
		}
		if(number == null) {
			this.number = 0;
		}
		if(duration == null) {
			this.duration = 0;
		}
		if(downloadState == null) {
			this.downloadState = 0;
		}
		if(fileLength == null) {
			this.fileLength = (long) 0;
		}
		if(downLoadOroportion == null) {
			this.downLoadOroportion = (long) 0;
		}
		if(lastseetime == null) {
			this.lastseetime = (long) 0;
		}
		// Strings may be null here because Parcel.writeString accepts null. The write order (id,
		// identity, name, number, duration, url, downloadUrl, downloadState, fileLength,
		// downLoadOroportion, savepath, userid, picture, info, lastseetime, chapterid, courseid)
		// must match the private Parcel constructor read for read. If one field is moved on only
		// one side, every later value is read with the wrong type or lands in the wrong field.
		dest.writeLong(this.id);
		dest.writeString(this.identity);
		dest.writeString(name);
		dest.writeInt(this.number);
		dest.writeInt(this.duration);
		dest.writeString(this.url);
		dest.writeString(this.downloadUrl);	
		dest.writeInt(downloadState);
		dest.writeLong(fileLength);
		dest.writeLong(downLoadOroportion);	
		dest.writeString(savepath);
		dest.writeString(userid);
		dest.writeString(picture);
		dest.writeString(info);
		dest.writeLong(lastseetime);
		dest.writeString(chapterid);
		dest.writeString(courseid);		
    }
	
	/**
	 * Android unparcels a Parcelable through this public static field named CREATOR.
	 * createFromParcel passes the source to the private constructor, and newArray only allocates a
	 * null-filled array.
	 */
	public static final Parcelable.Creator<VideoRecord> CREATOR = new Parcelable.Creator<VideoRecord>(){

		@Override
		public VideoRecord createFromParcel(Parcel source)
		{
			return new VideoRecord(source);
		}

		@Override
		public VideoRecord[] newArray(int size)
		{
			return new VideoRecord[size];
		}};
		
		
	/**
	 * Reads the fields back in exactly the order writeToParcel wrote them. Because readLong and
	 * readInt return primitives, numeric fields come back non-null, for example a null number is
	 * written as 0 and returns as 0.
	 */
	private VideoRecord(Parcel source)
	{
		this.id = source.readLong();
		this.identity = source.readString();
		this.name = source.readString();
		this.number = source.readInt();
		this.duration = source.readInt();
		this.url = source.readString();
		this.downloadUrl = source.readString();	
		this.downloadState = source.readInt();
		this.fileLength = source.readLong();
		this.downLoadOroportion = source.readLong();	
		this.savepath = source.readString();
		this.userid = source.readString();
		this.picture = source.readString();
		this.info = source.readString();
		this.lastseetime = source.readLong();
		this.chapterid = source.readString();
		this.courseid = source.readString();	
    }
	
    /**
     * Sets only the key and leaves all other fields null.
     */
    public VideoRecord(Long id) {
        this.id = id;
    }

    /**
     * The parameter order follows the column order 0..16 in VideoRecordDao.Properties, which
     * readEntity relies on. This order differs from the Parcel order.
     */
    public VideoRecord(Long id, String identity, String name, Integer number, Integer duration, String url, String downloadUrl, Integer downloadState, Long fileLength, Long downLoadOroportion, String picture, Long lastseetime, String info, String savepath, String userid, String chapterid, String courseid) {
        this.id = id;
        this.identity = identity;
        this.name = name;
        this.number = number;
        this.duration = duration;
        this.url = url;
        this.downloadUrl = downloadUrl;
        this.downloadState = downloadState;
        this.fileLength = fileLength;
        this.downLoadOroportion = downLoadOroportion;
        this.picture = picture;
        this.lastseetime = lastseetime;
        this.info = info;
        this.savepath = savepath;
        this.userid = userid;
        this.chapterid = chapterid;
        this.courseid = courseid;
    }

}
