/*
 * Holds one news item parsed from JSON, with every field as a string. fromJson fills all fields,
 * and compareTo orders items by their datetime text in reverse, so sorting puts the later-sorting
 * strings first.
 */
package com.jalraria.doctor.app.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯内容
 *
 */
public class InformationBean implements Comparable<InformationBean> {
	/**
	 * 资讯ID
	 */
	private String infoid;
	/**
	 * 分类
	 */
	private String type;
	/**
	 * 类别（数据字典）
	 */
	private String _class;
	/**
	 * 标签
	 */
	private String tag;
	/**
	 * 标题
	 */
	private String title;
	/**
	 * 内容
	 */
	private String content;
	/**
	 * 内容摘要
	 */
	private String overview;

	/**
	 * 图片地址
	 */
	private String picture;
	/**
	 * 自带实体链接地址
	 */
	private String url;

	/**
	 * 省
	 */
	private String province;
	/**
	 * 城市
	 */
	private String city;
	/**
	 * 发布日期（有资讯的日期为准）
	 */
	private String datetime;
	/**
	 * 数据状态
	 */
	private String datastatus;
	/**
	 * 数据更新时间
	 */
	private String updatetime;

	/**
	 * Each getString throws JSONException when its key is missing, so parsing stops at the first
	 * absent key. Fields read before that point keep their new values and those after it keep
	 * their old ones. A null argument leaves the object unchanged.
	 */
	public void fromJson(JSONObject json) throws JSONException {
		if (null==json)return ;
		infoid = json.getString("infoid");
		type = json.getString("type");
		// The JSON key is "mclass" while the field is _class.
		_class = json.getString("mclass");
		tag = json.getString("tag");
		title = json.getString("title");
		content = json.getString("content");
		overview = json.getString("overview");
		picture = json.getString("picture");
		url = json.getString("url");
		province = json.getString("province");
		city = json.getString("city");
		datetime = json.getString("datetime");
		datastatus = json.getString("datastatus");
		updatetime = json.getString("updatetime");
	}

	/***
	 * @return 拿到城市
	 */
	public String getCity() {
		return city;
	}

	/**
	 * @return 拿到内容
	 */
	public String getContent() {
		return content;
	}

	/**
	 * @return 拿到数据状态
	 */
	public String getDatastatus() {
		return datastatus;
	}

	/**
	 * @return 拿到日期
	 */
	public String getDatetime() {
		return datetime;
	}

	/**
	 * @return 拿到资讯id
	 */
	public String getInfoid() {
		return infoid;
	}

	/**
	 * @return 拿到摘要
	 */
	public String getOverview() {
		return overview;
	}

	/***
	 * @return 拿到图片地址
	 */
	public String getPicture() {
		return picture;
	}

	/***
	 * @return 拿到省
	 */
	public String getProvince() {
		return province;
	}

	/***
	 * @return 拿到标签
	 */
	public String getTag() {
		return tag;
	}

	/***
	 * @return 拿到标题
	 */
	public String getTitle() {
		return title;
	}

	/***
	 * @return 拿到分类
	 */
	public String getType() {
		return type;
	}

	/***
	 * @return 拿到更新时间
	 */
	public String getUpdatetime() {
		return updatetime;
	}

	/**
	 * @return 拿到url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @return 拿到类别（数据字典）
	 */
	public String get_class() {
		return _class;
	}

	/**
	 * 设置城市
	 *
	 * @param city
	 */
	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * 设置内容
	 *
	 * @param content
	 */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * 设置数据状态
	 *
	 * @param datastatus
	 */
	public void setDatastatus(String datastatus) {
		this.datastatus = datastatus;
	}

	/**
	 * 设置日期
	 *
	 * @param datetime
	 */
	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	/**
	 * 设置资讯id
	 *
	 * @param infoid
	 */
	public void setInfoid(String infoid) {
		this.infoid = infoid;
	}

	/**
	 * 设置摘要
	 *
	 * @param overview
	 */
	public void setOverview(String overview) {
		this.overview = overview;
	}

	/**
	 * 设置图片地址
	 *
	 * @param picture
	 */
	public void setPicture(String picture) {
		this.picture = picture;
	}

	/**
	 * 设置省
	 *
	 * @param province
	 */
	public void setProvince(String province) {
		this.province = province;
	}

	/**
	 * 设置标签
	 *
	 * @param tag
	 */
	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * 设置标题
	 *
	 * @param title
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/***
	 * 设置分类
	 *
	 * @param type
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * 设置更新时间
	 *
	 * @param updatetime
	 */
	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	/***
	 * 设置url
	 *
	 * @param url
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * 设置类别（数据字典）
	 *
	 * @param _class
	 */
	public void set_class(String _class) {
		this._class = _class;
	}

	@Override
	public String toString() {
		return "InformationBean [infoid=" + infoid + ", type=" + type
				+ ", _class=" + _class + ", tag=" + tag + ", title=" + title
				+ ", content=" + content + ", overview=" + overview
				+ ", picture=" + picture + ", url=" + url + ", province="
				+ province + ", city=" + city + ", datetime=" + datetime
				+ ", datastatus=" + datastatus + ", updatetime=" + updatetime
				+ "]";
	}

	@Override
	public int compareTo(InformationBean another) {
		if (null != datetime && null != another.getDatetime()) {
			return (another.getDatetime().compareTo(this.datetime));
		}
		return 0;
	}

}
