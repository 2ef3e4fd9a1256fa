/*
 * Holds one marketing channel (name, logo, article count, status, order number) as string fields
 * and sorts channels by order number, lowest first. The order number stays text and is parsed to
 * an int only inside compareTo; toString lists every field for logging.
 */
package com.jalraria.doctor.app.bean;

import java.io.Serializable;

/**
 * 营销中心首页
 *
 */
public class MarketType implements Comparable<MarketType>,Serializable 
{
	private static final long serialVersionUID = 1L;
	private String articlecount;
	private String channelid;
	private String channellogo;
	private String channelname;
	private String datastatus;
	private String orderid;
	private String status;
	
	public String getArticlecount()
    {
    	return articlecount;
    }

	public String getChannelid()
    {
    	return channelid;
    }
	
	public String getChannellogo()
    {
    	return channellogo;
    }
	
	public String getChannelname()
    {
    	return channelname;
    }
	
	public String getDatastatus()
    {
    	return datastatus;
    }
	
	public String getOrderid()
    {
    	return orderid;
    }
	
	public String getStatus()
    {
    	return status;
    }
	
	public void setArticlecount(String articlecount)
    {
    	this.articlecount = articlecount;
    }
	
	public void setChannelid(String channelid)
    {
    	this.channelid = channelid;
    }
	
	public void setChannellogo(String channellogo)
    {
    	this.channellogo = channellogo;
    }
	
	public void setChannelname(String channelname)
    {
    	this.channelname = channelname;
    }
	
	public void setDatastatus(String datastatus)
    {
    	this.datastatus = datastatus;
    }
	
	public void setOrderid(String orderid)
    {
    	this.orderid = orderid;
    }
	
	public void setStatus(String status)
    {
    	this.status = status;
    }
	
	@Override
	public String toString()
	{
		return "MarketType [channelid=" + channelid + ", channelname="
				+ channelname + ", channellogo=" + channellogo
				+ ", articlecount=" + articlecount + ", status=" + status
				+ ", orderid=" + orderid + ", datastatus=" + datastatus + "]";
	}

	/**按排序号(orderid)的比较器**/	
	@Override
	public int compareTo(MarketType another) 
	{
		// A missing order number on either side makes the pair equal.
		if( orderid == null || another.getOrderid() == null)
		{
			return 0;
		}
		// Comparing as numbers keeps "3" before "10" (3 - 10 = -7), where a string comparison
		// would put "10" first.
		try 
		{
			int a = Integer.valueOf(orderid);
			int b = Integer.valueOf(another.getOrderid());
			return a-b;
		} 
		catch (NumberFormatException e) 
		{
			// A non-numeric order number is logged, and the pair falls through to be treated as
			// equal.
			e.printStackTrace();
		}
		return 0;
	}
	
}
