/*
 * Caches the messages of one chat per instance, keyed by msgid in messageMap. updateMessages
 * parses pages straight into messageMap, while saveMessages stages records in cachedMap until
 * flushCachedMap merges them in. Both write accepted records to the database and keep the local
 * file path and read flag from stored copies. getSortedList rebuilds resultList from messageMap,
 * removes superseded approval messages and sorts it oldest first. localList is never filled here;
 * callers reach it through getLocalList.
 */
package com.jalraria.doctor.app.dao;

import android.content.Context;
import android.text.TextUtils;

import com.jalraria.doctor.app.basedata.MyApplication;
import com.jalraria.doctor.app.bean.ApproveBean;
import com.jalraria.doctor.app.bean.C1_MediaRecordBean;
import com.jalraria.doctor.app.sql.ChatMessageItem;
import com.jalraria.doctor.app.sql.DBHelper;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.app.utils.MapValueCollector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 *所有的消息
 * ChatMessageCache
 */
public class ChatMessageCache {
	
	/**
	 * Staging area for saveMessages, emptied by flushCachedMap.
	 */
	private Map<String, ChatMessageItem> cachedMap;
	private List<ChatMessageItem> localList;
	private Map<String,ChatMessageItem> messageMap;
	private Context context;
	/**
	 * Reused on every getSortedList call, so a list returned earlier changes with the next call.
	 */
	List<ChatMessageItem> resultList=new ArrayList<ChatMessageItem>();
	
	public ChatMessageCache(Context context) {
		this.context=context;
		messageMap=new HashMap<String, ChatMessageItem>();
		cachedMap=new HashMap<String, ChatMessageItem>();
		localList=new ArrayList<ChatMessageItem>();
	}
	/**
	 * Records with emrversion 9 are skipped and any exception skips only that record; a repeated
	 * msgid overwrites the earlier entry in cachedMap.
	 */
	public synchronized void saveMessages(String jsonStr,int LoadMoreType) throws Exception {
		JSONObject json = new JSONObject(jsonStr);

		JSONArray jsonArray = json.getJSONArray("records");
		
		int len = jsonArray.length();
	
		//缓存，准备保存
		List<ChatMessageItem> items = new ArrayList<ChatMessageItem>();
		for(int i=0; i<len; i++)
		{
			ChatMessageItem item = new ChatMessageItem();
			
			try
			{
				String recordstr=jsonArray.get(i).toString();
				item = MyApplication.mgson.fromJson(recordstr, ChatMessageItem.class);
				item.getMsgtypecode();
				item.getTypeRelase();
				item.setId(CommonUtils.parseLongSafe(item.getMsgid()));
				// A stored copy supplies the local file path and read flag so that refreshed
				// server data does not lose them.
				ChatMessageItem tmpItem = DBHelper.getInstance(context).queryChatMsg(item.getClinicid(), item.getMsgid());
				if(tmpItem != null)
				{
					item.setLocalfilepath(tmpItem.getLocalfilepath());
					item.setIsread(tmpItem.getIsread());
				}
				
				C1_MediaRecordBean bean = item.getRecordbean();
				if (bean != null) {
					int emr = bean.getEmrversion();
					if (emr == 9){
						continue;
					}
				}
				
				String recommendTitle = item.getMsgtype();
				if(item.getMsgcode() == 14 
						&& (!TextUtils.isEmpty(recommendTitle) && "news".equals(recommendTitle)))
				{
					item.setMsgcode(21);
				}
				
				//主要使用map的替换处理
				cachedMap.put(item.getMsgid(), item);
				items.add(item);
			}
			catch (Exception e)
			{
				continue;
			}
		}	
		
		//存储到数据库
		if(items.size() > 0) {
			DBHelper.getInstance(context).addChatMsgitemList(items);
		}
		
	}
	
	//加载消息 约定 20条为一页
	public synchronized boolean updateMessages(String jsonStr,int LoadMoreType) throws Exception {
		JSONObject json = new JSONObject(jsonStr);

		JSONArray jsonArray = json.getJSONArray("records");
		
		
		int len = jsonArray.length();
		Logger.error("updatalength:"+len);
		// A full page of 20 with LoadMoreType 1 resets the map. With LoadMoreType 2 and more than
		// one item in localList, entries whose localsendstatus is 0 are removed first.
		if(len==20&&LoadMoreType==1){
			messageMap.clear();
		}else if(LoadMoreType==2&&len==20){
			if(!localList.isEmpty()&&localList.size()>1){
				for(ChatMessageItem item:localList){
					if(item.getLocalsendstatus()==0)
						messageMap.remove(item.getMsgid());
				}
			}
		}
		
		// A single record whose msgid is already cached with datastatus "1" only copies
		// applystatus 3 onto the cached approval and returns false; parse errors here fall through
		// to normal handling.
		if(len==1){
			ChatMessageItem newaddItem = new ChatMessageItem();
			try{
				newaddItem = MyApplication.mgson.fromJson(jsonArray.get(0).toString(), ChatMessageItem.class);
				if(messageMap.containsKey(newaddItem.getMsgid())){
					if(newaddItem.getDatastatus().equals("1")){
						if(newaddItem.getApproveBean()!=null&&newaddItem.getApproveBean().getApplystatus()==3){
							ChatMessageItem cachItem = messageMap.get(newaddItem.getMsgid());
							if(cachItem!=null&&cachItem.getApproveBean()!=null){
								cachItem.getApproveBean().setApplystatus(3);
							}
						}
						return false;
					}
					
				}
			}catch (Exception e){
			}
		}
		
		//缓存，准备保存
		List<ChatMessageItem> items = new ArrayList<ChatMessageItem>();
		for(int i=0; i<len; i++)
		{
			ChatMessageItem item;
			
			try
			{
				String recordstr=jsonArray.get(i).toString();
				item = MyApplication.mgson.fromJson(recordstr, ChatMessageItem.class);
				item.getMsgtypecode();
				item.setId(CommonUtils.parseLongSafe(item.getMsgid()));
				ChatMessageItem tmpItem = DBHelper.getInstance(context).queryChatMsg(item.getClinicid(), item.getMsgid());
				if(tmpItem != null)
				{
					item.setLocalfilepath(tmpItem.getLocalfilepath());
					item.setIsread(tmpItem.getIsread());
					// Msgcode 18 keeps the stored content, and any stored copy resets
					// localsendstatus to 0.
					if(item.getMsgcode() == 18){
						item.setContent(tmpItem.getContent());
					}
					item.setLocalsendstatus(0);
				}
				item.getTypeRelase();
				C1_MediaRecordBean bean = item.getRecordbean();
				if (bean != null) {
					String emr = bean.getEmrversion() + "";
					//可显示的记录类型
					if (!emr.matches("^(0|1|2|3|4|7|8)$")){
						continue;
					}
				}
				
				String recommendTitle = item.getMsgtype();
				if(item.getMsgcode() == 14
						  && (!TextUtils.isEmpty(recommendTitle) && "news".equals(recommendTitle)))
				{
					item.setMsgcode(21);
				}
				
				//主要使用map的添加处理
				messageMap.put(item.getMsgid(), item);
				items.add(item);
			}
			catch (Exception e)
			{
				continue;
			}
		}	
		
		//存储到数据库
		if(items.size() > 0) {
			DBHelper.getInstance(context).addChatMsgitemList(items);
		}
		
		// Returns true even when no record was accepted.
		return true;
		
	}
	
	public Map<String, ChatMessageItem> getCachedMap()
	{
		return cachedMap;
	}
	
	public static class ChatMessageUpdateTimeComparator implements Comparator {
        @Override
        public int compare(Object arg0, Object arg1) {
       	 ChatMessageItem msgitem0=(ChatMessageItem)arg0;
       	 ChatMessageItem msgitem1=(ChatMessageItem)arg1;
            // Sorts ascending by updatetime string, so the oldest message comes first.
            return msgitem0.getUpdatetime().compareTo(msgitem1.getUpdatetime());
        }
    }
	
	List<ChatMessageItem> dedupedList=new ArrayList<ChatMessageItem>();
	// Drops approval messages that a newer message for the same application replaces.
	private void removeSupersededApprovals() {
		dedupedList.clear();
		dedupedList.addAll(resultList);
		// Iterates a snapshot while removing from resultList, so removals do not shift the outer
		// loop; an item already removed still removes others older than itself.
		for(int i=0;i<dedupedList.size();i++){
			ChatMessageItem item=dedupedList.get(i);
			if(item==null)continue;
			ApproveBean approve=item.getApproveBean();
			if(approve==null)continue;
			String oaapplyid=approve.getOaapplyid();
			String applyParams=null;
			List<ApproveBean.mContent> contentList=approve.getmContentList();
			if(contentList!=null&&contentList.size()>2)
			applyParams=contentList.get(2).getContent();
			int apploytype=approve.getApplytype();
			String updatetime=item.getUpdatetime();
			if(oaapplyid!=null&&applyParams!=null&&updatetime!=null){
				for(Iterator<ChatMessageItem> it=resultList.iterator();it.hasNext();){
					ChatMessageItem subitem = it.next();
					ApproveBean subapprove = subitem.getApproveBean();
					if(subapprove==null)continue;
					String suboaapplyid=subapprove.getOaapplyid();
					String subapplyParam="";
					List<ApproveBean.mContent> subcontentList=subapprove.getmContentList();
					if(subcontentList!=null&&subcontentList.size()>2)
					subapplyParam=subcontentList.get(2).getContent();
					String subupdatetime=subitem.getUpdatetime();
					int subapploytype=subapprove.getApplytype();	
					if(suboaapplyid!=null&&subapplyParam!=null&&subupdatetime!=null){
						boolean isnnewer=updatetime.compareTo(subupdatetime)>0;
						// Older messages for the same oaapplyid are removed; an item never removes
						// itself, because its own updatetime is not greater.
						if(oaapplyid.equals(suboaapplyid)){
							if(isnnewer){
								it.remove();
							}
							continue;
						}
						// For apply types 8 and 9, an older message with the same apply parameter
						// is removed even when its oaapplyid differs.
						if((apploytype==8||apploytype==9)&&(subapploytype==8||subapploytype==9)){
							if(applyParams.equals(subapplyParam)&&isnnewer){
								it.remove();
							}
						}
					}
				}
			}
		}
	};
	
	
	public synchronized List<ChatMessageItem> getSortedList(){
		resultList.clear();
		if(messageMap.size()>0){
			MapValueCollector<ChatMessageItem> collector=new MapValueCollector<ChatMessageItem>();
			collector.copyValues(messageMap, resultList);
			removeSupersededApprovals();
			Collections.sort(resultList,new ChatMessageUpdateTimeComparator());
		}
		return resultList;
	}
	public synchronized Map<String, ChatMessageItem> getMessageMap() {
		return messageMap;
	}
	public synchronized List<ChatMessageItem> getLocalList() {
		return localList;
	}
	/**
	 * Entries with the same msgid overwrite those in messageMap, and the staging map is then
	 * emptied.
	 */
	public void flushCachedMap()
	{
		Iterator it = cachedMap.entrySet().iterator();
		
		while(it.hasNext())
		{
			Map.Entry entry = (Map.Entry)it.next();
			ChatMessageItem bean = (ChatMessageItem)entry.getValue();
			messageMap.put((String) entry.getKey(), bean);
		}
		
		cachedMap.clear();
	}
	
	
	
}
