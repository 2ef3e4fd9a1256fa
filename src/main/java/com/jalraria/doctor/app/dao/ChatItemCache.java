/*
 * Keeps two static conversation lists, one for clinic chats (type 1) and one for customer chats
 * (any other type), and fills them either from a page of server JSON in loadChatItems or from the
 * local database in loadChatItemsFromDb. After each fill, refreshTopItems reduces the list to one
 * entry per openid and sorts it newest first. Under message filter "4" it also puts the user's and
 * the clinic's own conversations in front, and it records the newest entry in topItem. Parsed
 * server items are written to the database under the given clinic id. parseVideos and
 * parseVideoGroups turn separate JSON responses into lists that the caller supplies.
 */
package com.jalraria.doctor.app.dao;

import android.content.Context;
import android.text.TextUtils;

import com.jalraria.doctor.app.basedata.MyApplication;
import com.jalraria.doctor.app.bean.ChatVideo;
import com.jalraria.doctor.app.bean.ChatVideoChild;
import com.jalraria.doctor.app.bean.ChatVideoGroup;
import com.jalraria.doctor.app.sql.ChatItem;
import com.jalraria.doctor.app.sql.DBHelper;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.app.utils.MapValueCollector;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatItemCache	{
	
	/**
	 * Created lazily by getItemList; clinicItems serves type 1 and customerItems serves every
	 * other type.
	 */
	private static List<ChatItem> clinicItems;
	private static List<ChatItem> customerItems;
	private static String currentClinicId;
	/**
	 * Newest conversation found by the last refreshTopItems; loadChatItems resets it to null
	 * first, so a page with no records leaves it null.
	 */
	public static ChatItem topItem;
	public static int defaultType=1;
	/**
	 * Filter code, "4" by default, replaced by the per-user stored value in loadSelectMsgType;
	 * refreshTopItems takes its filter as a parameter instead of reading this field.
	 */
	private static String selectMsgType="4";
	
	/**
	 * The value is stored under the user id followed by "isshowselectmsg", so each user keeps a
	 * separate choice.
	 */
	public static void setSelectMsgType(Context context,String type){
		selectMsgType=type;
		CommonUtils.putInfoConfigString(context, UserSession.getUserInfo().getUserid()+"isshowselectmsg", type);
	}
	
	public static void loadSelectMsgType(Context context){
		String type=CommonUtils.getInfoConfigString(context, UserSession.getUserInfo().getUserid()+"isshowselectmsg");
		// A missing or empty stored value leaves the current filter unchanged.
		if(!TextUtils.isEmpty(type)){
			selectMsgType=type;
		}
	}
	
	public static String getSelectMsgType(){
		return selectMsgType;
	}
	
	/**
	 * Throws if the JSON lacks "records" or "page". Returns false when the page has no records; on
	 * page 1 the list has already been cleared by then, so it ends up empty.
	 */
	public static synchronized boolean loadChatItems(Context context, String jsonStr,
			String clinicId,int type,String SelfMsgType) throws Exception {
		List<ChatItem> itemList = getItemList(type);
		topItem=null;

		currentClinicId = clinicId;
		
		JSONObject json = new JSONObject(jsonStr);

		JSONArray jsonArray = json.getJSONArray("records");
		List<ChatItem> itemList2 = new ArrayList<ChatItem>(20);
		// Page 1 replaces the list and later pages append to it.
		if(json.getInt("page")==1){
			itemList.clear();
		}
		int length = jsonArray.length();
		if(length==0){
			return false;		
		}
		Gson gson = MyApplication.mgson;
		for (int i=0; i<length; i++)
		{
			ChatItem chatItem = new ChatItem();
			
			try
			{
				chatItem = gson.fromJson(jsonArray.get(i).toString(), ChatItem.class);
				if(chatItem.getOpenidtype() == 2)
				{
					chatItem.setCanim("1");
				}
			}
			catch (JsonSyntaxException e)
			{
				// Malformed records are skipped, as are records without a datastatus.
				continue;
			}
			
			if(chatItem.getDatastatus() == null)
			{
				continue;
			}
			
			// A read time stored locally for this clinic and openid overrides the parsed value.
			String lastreadtime = DBHelper.getInstance(context).getChatItemLastReadTime(chatItem.getClinicid(), chatItem.getOpenid());
			if(!TextUtils.isEmpty(lastreadtime)) {
				chatItem.setLastreadtime(lastreadtime);
				Logger.error("name:"+chatItem.getCustomername()+"lastredatim e:"+lastreadtime);
			}
			
			// Msgcode 14 with msgtype "news" is renumbered 21; refreshTopItems applies the same
			// rule again to items loaded from the database.
			if(chatItem.getMsgcode() == 14 && (!TextUtils.isEmpty(chatItem.getMsgtype()) && "news".equals(chatItem.getMsgtype())))
			{
				chatItem.setMsgcode(21);
			}
			
			itemList.add(chatItem);
			// itemList2 holds only this page's items, so only they are written to the database,
			// not the whole accumulated list.
			itemList2.add(chatItem);
		}
		
		// The refresh removes and deduplicates entries in itemList but does not touch itemList2,
		// so every parsed item of this page still reaches the database.
		refreshTopItems(type, SelfMsgType);
		
		DBHelper.getInstance(context).writeChatItemList(itemList2, clinicId);
		
		return true;
	}
	
	/**
	 * When isgetdata is true the list is cleared first; otherwise new videos are appended and the
	 * whole list is re-sorted with ChatVideo's own ordering.
	 */
	public static synchronized void parseVideos(String jsonStr,List<ChatVideo> VideoGroupList,boolean isgetdata) throws JSONException{
		if(isgetdata)
		{
			VideoGroupList.clear();
		}
		
		JSONObject json = new JSONObject(jsonStr);

		JSONArray jsonArray = json.getJSONArray("records");
		if(jsonArray==null||jsonArray.length()==0){
			return;
		}
		// Each url is built as publicurl + "&videoidentity=" + identity + "&clinicid=" + current
		// clinic id, e.g. "x?a=1", "v9" and "c2" give "x?a=1&videoidentity=v9&clinicid=c2".
		String baseUrl = json.getString("publicurl")+"&videoidentity=";
		String clinicid = UserSession.getCurrentClinic().getClinicid();
		String endUrl = "&clinicid="+clinicid;
		int length = jsonArray.length();
		for (int i=0; i<length; i++){
			JSONObject obj = jsonArray.getJSONObject(i);
			ChatVideo video = new ChatVideo();
			String videoIdentity = obj.getString("videoidentity");
			video.setIdentity(videoIdentity);
			video.setName(obj.getString("videoname"));
			video.setPicture(obj.getString("picture"));
			video.setVideourl(obj.getString("videourl"));
			String videoUrl = baseUrl+videoIdentity+endUrl;
			video.setUrl(videoUrl);
			String feeStateStr = obj.getString("state");
			// state, buystate and videoorder each fall back to 0 when empty or not a number.
			int feeState = 0;
			if(!TextUtils.isEmpty(feeStateStr))
			{
				try
				{
					feeState = Integer.valueOf(feeStateStr);
				}
				catch (NumberFormatException e)
				{
					e.printStackTrace();
				}
			}
			video.setFeestate(feeState);
			String buyStateStr = obj.getString("buystate");
			int buyState = 0;
			if(!TextUtils.isEmpty(buyStateStr))
			{
				try
				{
					buyState = Integer.valueOf(buyStateStr);
				}
				catch (NumberFormatException e)
				{
					e.printStackTrace();
				}
			}
			video.setBuystate(buyState);
			String videoOrderStr = obj.getString("videoorder");
			int videoOrder = 0;
			if(!TextUtils.isEmpty(videoOrderStr))
			{
				try
				{
					videoOrder = Integer.valueOf(videoOrderStr);
				}
				catch (NumberFormatException e)
				{
					e.printStackTrace();
				}
			}
			video.setOrder(videoOrder);
			VideoGroupList.add(video);
		}
		Collections.sort(VideoGroupList);
	}
	
	/**
	 * Appends to the given list without clearing it; a group whose childrecords array is empty is
	 * left out entirely.
	 */
	public static synchronized void parseVideoGroups(String jsonStr,List<ChatVideoGroup> videoGroupList) throws JSONException{
		JSONObject json = new JSONObject(jsonStr);

		JSONArray groupJsonArray = json.getJSONArray("records");
		if(groupJsonArray==null||groupJsonArray.length()==0){
			return;
		}
		int length = groupJsonArray.length();
		for (int i=0; i<length; i++){
			JSONObject groupObj = groupJsonArray.getJSONObject(i);
			ChatVideoGroup group = new ChatVideoGroup();
			String parentPathIdStr = groupObj.getString("parentpathid");
			group.setIdentity(parentPathIdStr);
			group.setName(groupObj.getString("parentname"));
			String parentOrderStr = groupObj.getString("parentorder");
			int parentOrder = 0;
			if(!TextUtils.isEmpty(parentOrderStr))
			{
				try
				{
					parentOrder = Integer.valueOf(parentOrderStr);
				}
				catch (NumberFormatException e)
				{
					e.printStackTrace();
				}
			}
			group.setOrder(parentOrder);
			JSONArray childJsonArray = groupObj.getJSONArray("childrecords");
			int childLength = childJsonArray.length();
			if(childLength!=0){
				List<ChatVideoChild> childList = group.getChildren(childLength);
				for(int j=0;j<childLength;j++){
					JSONObject childObj = childJsonArray.getJSONObject(j);
					ChatVideoChild child = new ChatVideoChild();
					child.setIdentity(childObj.getString("childpathid"));
					child.setName(childObj.getString("childname"));
					// Each child keeps its parent's path id, and the children are sorted by their
					// own ordering before the group is added.
					child.setGroupid(parentPathIdStr);
					String childOrderStr = childObj.getString("childorder");
					int childOrder = 0;
					if(!TextUtils.isEmpty(childOrderStr))
					{
						try
						{
							childOrder = Integer.valueOf(childOrderStr);
						}
						catch (NumberFormatException e)
						{
							e.printStackTrace();
						}
					}
					child.setOrder(childOrder);
					childList.add(child);
				}
				Collections.sort(childList);
				videoGroupList.add(group);
			}
		}
		Collections.sort(videoGroupList);
	}
	
	/**
	 * Reads a page of 20 rows for the clinic; page 1 clears the list first. Returns true only when
	 * the page has rows, and any exception is printed and yields false.
	 */
	public static synchronized boolean loadChatItemsFromDb(Context context, 
			String clinicId,int page,int type,String selfMsgType) {
		
		List<ChatItem> itemList = getItemList(type);

		currentClinicId = clinicId;
		
		try {
			if(page == 1) {
				itemList.clear();
			}
			
			List<ChatItem> listDbItem = DBHelper.getInstance(context).queryChatItemByClinicid(clinicId, page, 20);
			if(listDbItem != null && listDbItem.size() > 0) {
				itemList.addAll(listDbItem);
				refreshTopItems(type,selfMsgType);
				return true;
			}
			
		}catch (Exception ex ) {
			ex.printStackTrace();
		}
		
		return false;
	}

	/**
	 * Because refreshTopItems puts the clinic's own item back only under filter "4", this returns
	 * null under other filters once a refresh has run.
	 */
	public static synchronized ChatItem findClinicItem() {
		List<ChatItem> chatList = getItemList(1);
		String clinicId = UserSession.getCurrentClinic().getClinicid();
        for(ChatItem item : chatList)
        {
        	if(item.getOpenid().equals(clinicId))
        	{
        		return item;
        	}
        }
        
        return null;
	}
	
	public static String getCurrentClinicId() {
		// A null id is normalised to "" so callers never receive null.
		if(TextUtils.isEmpty(currentClinicId)) {
			currentClinicId = "";
		}
		return currentClinicId;
	}
	
	public static void setCurrentClinicId(String clinicId) {
		currentClinicId = clinicId;
	}
	
	/**
	 * Only empties the lists and keeps the same objects, so lists already returned by getItemList
	 * stay in use.
	 */
	public static synchronized void clearAll() {
		if(customerItems != null) {
			customerItems.clear();
		}
		
		if(clinicItems != null) {
			clinicItems.clear();
		}
	}
	
	/**
	 * Returns the live list, so changes made by callers show up in the cache.
	 */
	public static synchronized List<ChatItem> getItemList(int type)
	{
		if(type==1&&clinicItems==null){
			clinicItems = new ArrayList<ChatItem>(0);
		}
		if(type!=1&&customerItems==null){
			customerItems = new ArrayList<ChatItem>(0);
		}
		return type==1?clinicItems:customerItems;
	}
	
	// Keeps the newest item per openid, sorted newest first; the user's own and the clinic's
	// conversations are pulled out and, for message type "4", pinned at the top.
	private static synchronized void refreshTopItems(int type,String selfMsgType)
	{
		ChatItem selfItem = null;
		ChatItem selfItem2 = null;
		ChatItem clinicItem = null;
		ChatItem clinicItem2 = null;
		List<ChatItem> itemList = getItemList(type);
		int len = itemList.size();
		if(len<=0)
			return;
		
		String clinicId = UserSession.getCurrentClinic().getClinicid();
		// Openids are matched against the raw user and clinic ids, and ignoring case against MD5
		// hex of the user id, of the user id + "1" and of the clinic id + "1".
		String clinicMd5 = CommonUtils.md5Hex(clinicId+"1");
		String userMd5 = CommonUtils.md5Hex(UserSession.getUserInfo().getUserid());
		String userMd5Suffixed = CommonUtils.md5Hex(UserSession.getUserInfo().getUserid()+"1");
		Map<String, ChatItem> customerMap=new HashMap<String, ChatItem>(len);
		boolean isshowclinicprivate="4".equals(selfMsgType);
		for(Iterator<ChatItem> it = itemList.iterator();
				it.hasNext();)
		{
			ChatItem item = it.next();
			if(item.getMsgcode() == 14 
					&& (!TextUtils.isEmpty(item.getMsgtype()) && "news".equals(item.getMsgtype())))
			{
				item.setMsgcode(21);
			}
			
			// All five matches are removed; an openid that is the MD5 of the user id + "1" is not
			// kept in any variable, so it never returns to the list.
			if(item.getOpenid().equals(UserSession.getUserInfo().getUserid()))
			{
				item.setMsgsource(1);
				item.getMsgtypecode();
				selfItem = item;
				it.remove();
			}else if(item.getOpenid().equalsIgnoreCase(userMd5))
			{
				item.setMsgsource(1);
				item.getMsgtypecode();
				selfItem2 = item;
				it.remove();
			}else if(item.getOpenid().equalsIgnoreCase(userMd5Suffixed))
			{
				item.setMsgsource(1);
				item.getMsgtypecode();
				it.remove();
			}
			else if(item.getOpenid().equals(clinicId))
			{	
				item.setMsgsource(1);
				item.getMsgtypecode();
				clinicItem = item;
				it.remove();
			}else if(item.getOpenid().equalsIgnoreCase(clinicMd5))
			{
				item.setMsgsource(1);
				item.getMsgtypecode();
				clinicItem2 = item;
				it.remove();
			}else if("1".equals(selfMsgType)&&(TextUtils.isEmpty(item.getCustomerid())|| !item.getIsmy().equals("1"))){//我的
				continue;
			}else if("3".equals(selfMsgType)&&(item.getOpenidtype() == 2)){
				continue;
			}else if("4".equals(selfMsgType)&&(item.getOpenidtype() != 2)){
				continue;
			}else{
				// For a repeated openid the item with the greater updatetime wins, compared as
				// strings; on a tie the first one seen stays.
				if(!customerMap.containsKey(item.getOpenid())){
					customerMap.put(item.getOpenid(), item);
				}else{
					if(item.getUpdatetime().compareTo(customerMap.get(item.getOpenid()).getUpdatetime())>0){
						customerMap.put(item.getOpenid(), item);
					}
				}
			}
		}
		MapValueCollector<ChatItem> collector=new MapValueCollector<ChatItem>();
		// HashMap order is arbitrary, so the list is sorted right after copying.
		itemList.clear();
		collector.copyValues(customerMap, itemList);
		Collections.sort(itemList,new ChatItemUpdateTimeComparator());
		if(itemList.size()>0){
			topItem=itemList.get(0);
		}
		
		// Each pinned item goes to index 0 in turn, so the final order is selfItem, selfItem2,
		// clinicItem2, clinicItem, then the rest, and topItem becomes the pinned item if its
		// updatetime is later.
		if(isshowclinicprivate){
		if(clinicItem != null )
		{
			if(topItem!=null){
				if(topItem.getUpdatetime().compareTo(clinicItem.getUpdatetime())<0){
					topItem=clinicItem;
				}
			}else{
				topItem=clinicItem;
			}
			itemList.add(0, clinicItem);
		}
		
		if(clinicItem2 != null )
		{
			if(topItem!=null){
				if(topItem.getUpdatetime().compareTo(clinicItem2.getUpdatetime())<0){
					topItem=clinicItem2;
				}
			}else{
				topItem=clinicItem2;
			}
			itemList.add(0, clinicItem2);
		}
		
		if(selfItem2 != null )
		{
			if(topItem!=null){
				if(topItem.getUpdatetime().compareTo(selfItem2.getUpdatetime())<0){
					topItem=selfItem2;
				}
			}else{
				topItem=selfItem2;
			}
			itemList.add(0, selfItem2);
		}
		
		if(selfItem != null)
		{
			if(topItem!=null){
				if(topItem.getUpdatetime().compareTo(selfItem.getUpdatetime())<0){
					topItem=selfItem;
				}
			}else{
				topItem=selfItem;
			}
			itemList.add(0, selfItem);
		}
		}
	}
	
	 /**
	  * Compares the second argument's updatetime to the first's, so strings sort descending, e.g.
	  * "20" comes before "19".
	  */
	 public static class ChatItemUpdateTimeComparator implements Comparator {
         @Override
         public int compare(Object arg0, Object arg1) {
        	 ChatItem item0=(ChatItem)arg0;
        	 ChatItem item1=(ChatItem)arg1;
        	 
             return item1.getUpdatetime().compareTo(item0.getUpdatetime());
         }
     }
}
