/*
 * Holds one schedule item as five strings: id, short name, default minutes, status and update
 * time. It can be filled from JSON, passed through a Parcel and sorted by numeric id.
 * writeToParcel and CREATOR must handle the five strings in the same order, or values land in the
 * wrong fields after unparcelling.
 */
package com.jalraria.doctor.app.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目
 *
 */
public class ItemsBean implements Comparable<ItemsBean>, Serializable,
		Parcelable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Reads the strings in exactly the order writeToParcel writes them.
	 */
	public static final Parcelable.Creator<ItemsBean> CREATOR = new Creator<ItemsBean>() {
		@Override
		public ItemsBean createFromParcel(Parcel parcel) {
			ItemsBean mItems = new ItemsBean();
			mItems.setScheduleitemidentity(parcel.readString());
			mItems.setScheduleitem(parcel.readString());
			mItems.setWorkminute(parcel.readString());
			mItems.setDatastatus(parcel.readString());
			mItems.setUpdatetime(parcel.readString());
			return mItems;
		}

		@Override
		public ItemsBean[] newArray(int size) {
			return new ItemsBean[size];
		}
	};

	/**
	 * 项目ID
	 */
	private String scheduleitemidentity;
	/**
	 * 项目简称
	 */
	private String scheduleitem;
	/**
	 * 默认工作量/耗时（分钟）
	 */
	private String workminute;
	/**
	 * 数据状态
	 */
	private String datastatus;
	/**
	 * 数据更新时间
	 */
	private String updatetime;

	/**
	 * Every key is required. getString throws on the first missing one, and the fields read before
	 * it keep their new values.
	 */
	public void fromJson(JSONObject json) throws JSONException {
		if (null==json)return ;
		scheduleitemidentity = json.getString("scheduleitemidentity");
		scheduleitem = json.getString("scheduleitem");
		workminute = json.getString("workminute");
		datastatus = json.getString("datastatus");
		updatetime = json.getString("updatetime");
	}

	/**
	 * @return 拿到 数据状态
	 */
	public String getDatastatus() {
		// An empty or null status is stored as "0" and then returned, so the field itself changes
		// on the first read.
		if (TextUtils.isEmpty(datastatus))datastatus="0";
		return datastatus;
	}

	/**
	 * @return 拿到 项目简称
	 */
	public String getScheduleitem() {
		return scheduleitem;
	}

	/**
	 * @return 拿到 项目ID
	 */
	public String getScheduleitemidentity() {
		return scheduleitemidentity;
	}

	/**
	 * @return 拿到 数据更新时间
	 */
	public String getUpdatetime() {
		return updatetime;
	}

	/**
	 * @return 拿到 默认工作量/耗时（分钟）
	 */
	public String getWorkminute() {
		return workminute;
	}

	public void setDatastatus(String datastatus) {
		this.datastatus = datastatus;
	}

	public void setScheduleitem(String scheduleitem) {
		this.scheduleitem = scheduleitem;
	}

	public void setScheduleitemidentity(String scheduleitemidentity) {
		this.scheduleitemidentity = scheduleitemidentity;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public void setWorkminute(String workminute) {
		this.workminute = workminute;
	}

	@Override
	public String toString() {
		return "ItemsBean [scheduleitemidentity=" + scheduleitemidentity
				+ ", scheduleitem=" + scheduleitem + ", workminute="
				+ workminute + ", datastatus=" + datastatus + ", updatetime="
				+ updatetime + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(scheduleitemidentity);
		parcel.writeString(scheduleitem);
		parcel.writeString(workminute);
		parcel.writeString(datastatus);
		parcel.writeString(updatetime);
	}

	@Override
	public int compareTo(ItemsBean another) {
		if(scheduleitemidentity!=null&&another.getScheduleitemidentity()!=null){
			long l=0,anoL=0;
			try {
				l=Long.valueOf(scheduleitemidentity);
				anoL=Long.valueOf(another.getScheduleitemidentity());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			return (int) (l-anoL);
		}
		return 0;
	}

}
