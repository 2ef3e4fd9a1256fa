/*
 * Holds one article for the marketing home page as plain string fields set through setters, and
 * orders articles by send time so that sorting a list puts the newest first. Every field is a
 * String, counts such as clicks and likes included, so nothing here parses or checks them.
 */
package com.jalraria.doctor.app.bean;

import java.io.Serializable;

/**
 * 营销中心首页
 *
 */
public class Market implements Comparable<Market>,Serializable 
{
	private static final long serialVersionUID = 1L;
	private String articleid;
	private String clicks;
	private String imgsrc;
	private String likes;
	private String platform;
	private String senddatetime;
	private String publisher;
	private String summary;
	private String articletitle;
	private String channelid;
	
	public String getArticleid()
    {
    	return articleid;
    }
	
	public String getArticletitle()
    {
    	return articletitle;
    }
	
	public String getChannelid()
    {
    	return channelid;
    }
	public String getClicks()
    {
    	return clicks;
    }
	
	public String getImgsrc()
    {
    	return imgsrc;
    }
	
	public String getLikes()
    {
    	return likes;
    }
	
	public String getPlatform()
    {
    	return platform;
    }
	
	public String getPublisher()
    {
    	return publisher;
    }
	
	public String getSenddatetime()
    {
    	return senddatetime;
    }
	
	public String getSummary()
    {
    	return summary;
    }
	
	public void setArticleid(String articleid)
    {
    	this.articleid = articleid;
    }
	
	public void setArticletitle(String articletitle)
    {
    	this.articletitle = articletitle;
    }
	
	public void setChannelid(String channelid)
    {
    	this.channelid = channelid;
    }
	
	public void setClicks(String clicks)
    {
    	this.clicks = clicks;
    }
	
	public void setImgsrc(String imgsrc)
    {
    	this.imgsrc = imgsrc;
    }
	
	public void setLikes(String likes)
    {
    	this.likes = likes;
    }
	
	public void setPlatform(String platform)
    {
    	this.platform = platform;
    }
	
	public void setPublisher(String publisher)
    {
    	this.publisher = publisher;
    }
	
	public void setSenddatetime(String senddatetime)
    {
    	this.senddatetime = senddatetime;
    }
	
	public void setSummary(String summary)
    {
    	this.summary = summary;
    }
	
	
	
	
	/**设置发送时间的比较器**/	
	@Override
	public int compareTo(Market another) 
	{
		// When either side has no send time the pair counts as equal, so such articles get no
		// fixed place relative to the others when sorted.
		if( senddatetime == null || another.getSenddatetime() == null)
		{
			return 0;
		}
		// The arguments are swapped to give descending order, compared as plain strings: for this
		// "2" and another "3", "3".compareTo("2") is positive, so this article sorts after the
		// other. This follows time order when both values share one fixed-width text layout.
		return another.getSenddatetime().compareTo(senddatetime);
	}
	
}
