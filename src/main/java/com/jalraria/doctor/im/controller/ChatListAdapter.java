/*
 * Shows a list of CollegeMessage rows, building a new BaseMsgView for every getView call by
 * reflection from the class MsgKit has registered for the row's objectname. Unknown names or
 * failed construction fall back to UnknownMsgView. The listener, role and history flag are applied
 * to each view when it is built, so a change takes effect once rows are rebuilt, for example after
 * notifyDataSetChanged. The add and remove helpers change listDatas directly. getViewByPosition
 * returns either the on-screen child or a detached view built by the adapter.
 */
package com.jalraria.doctor.im.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.adapter.BaseListAdapter;
import com.jalraria.doctor.app.bean.CollegeMessage;
import com.jalraria.doctor.im.MsgKit;
import com.jalraria.doctor.im.OnMsgListener;
import com.jalraria.doctor.im.entry.Message;
import com.jalraria.doctor.im.message.BaseMsgView;
import com.jalraria.doctor.im.message.UnknownMsgView;

import java.lang.reflect.Constructor;
import java.util.List;

/**
 * 微课学习（互动聊天）的 ListView 的数据填充类；
 */
public class ChatListAdapter extends BaseListAdapter<CollegeMessage> {
    private OnMsgListener msgListener;
    /**
     * When true, plain text rows use the view registered for "EC:TxtMsgHis" instead.
     */
    private boolean isHistory = false;
    private String roleType = "0";
    private String anchorId = "";
    /**
     * Both widths are read in pixels from dimension resources by every constructor and exposed
     * through getters, since each row view receives this adapter in setContent.
     */
    private int voiceBtnMin;
    private int voiceBtnMax;
    private boolean isTeacher;
    /**
     * Needed by getViewByPosition(int). It is set only by the ListView constructor or setListView.
     */
    private ListView listview;

    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }
    public void setMsgListener(OnMsgListener msgListener) {
        this.msgListener = msgListener;
    }
    public void setHistory(boolean isHistory) {
        this.isHistory = isHistory;
    }

    public boolean isTeacher() {
        return isTeacher;
    }
    public void setTeacher(boolean isTeacher) {
        this.isTeacher = isTeacher;
    }
    /**
     * 语音按钮的最小宽度；
     */
    public int getVoiceBtnMin() {
        return voiceBtnMin;
    }
    /**
     * 语音按钮的最大宽度；
     */
    public int getVoiceBtnMax() {
        return voiceBtnMax;
    }

    public void setListView(ListView listview) {
        this.listview = listview;
    }

    /**
     * 设置当前用户的角色；
     * 默认的 roleType = {@code "0" }
     */
    public void setRole(String role) {
        this.roleType = role;
    }

    // the message views are registered before any adapter looks them up
    static {
        // Runs once when the class is loaded; any earlier registerMessageView call for the same
        // four names is replaced by init().
        MsgKit.init();
    }

    public ChatListAdapter(Context context, List<CollegeMessage> listDatas) {
        super(context, listDatas);

        voiceBtnMin = context.getResources().getDimensionPixelSize(R.dimen.front_micro_course_name_input_maxlength_5p);
        voiceBtnMax = context.getResources().getDimensionPixelSize(R.dimen.string_news_detail_reply_content_max_width);
    }
    public ChatListAdapter(Context context, List<CollegeMessage> listDatas, ListView listView) {
        super(context, listDatas);
        listview =listView;
        voiceBtnMin = context.getResources().getDimensionPixelSize(R.dimen.front_micro_course_name_input_maxlength_5p);
        voiceBtnMax = context.getResources().getDimensionPixelSize(R.dimen.string_news_detail_reply_content_max_width);
    }
    public ChatListAdapter(Context context, List<CollegeMessage> listDatas, String role) {
        super(context, listDatas);
        this.roleType = role;
        voiceBtnMin = context.getResources().getDimensionPixelSize(R.dimen.front_micro_course_name_input_maxlength_5p);
        voiceBtnMax = context.getResources().getDimensionPixelSize(R.dimen.string_news_detail_reply_content_max_width);
    }

    @Override
    public View getView(int currentPosition, View convertView, ViewGroup parent) {
        // The item is used through its Message type, so view lookup and setContent work on the
        // base message fields.
        Message message = (CollegeMessage)listDatas.get(currentPosition);
        
        String name = message.getObjectname();
        // Example: with isHistory true, "EC:TxtMsg" is looked up as "EC:TxtMsgHis" and rendered by
        // HisTextMsgView; image and voice names are unchanged.
        if (isHistory && name.equals("EC:TxtMsg")) {
        	name = "EC:TxtMsgHis";
        }
        Class<? extends BaseMsgView> myClass = MsgKit.getRegisterMessageView(name);
        if (myClass == null) {
            myClass = UnknownMsgView.class;
        }
        // convertView is never reused, so every call builds a fresh view object.
        BaseMsgView viewObj = null;
        try {
            // getConstructor finds only a public constructor taking a single Context. If it is
            // missing, or the constructor throws, the catch below uses UnknownMsgView.
            Constructor<? extends BaseMsgView> constructorTag = myClass.getConstructor(Context.class);
            viewObj = constructorTag.newInstance(context);
        } catch (Exception e) {
        	BaseMsgView unknownView = new UnknownMsgView(context);
        	String viewInfoString = "-------------------------------getView(),"+ e.toString();
            viewObj = unknownView;
        }

        viewObj.setListDatas(listDatas);
        viewObj.setMsgListener(msgListener);
        // The row position is stored under the view's own id as the key, so handlers can read it
        // back with getTag(getId()).
        viewObj.setTag(viewObj.getId(), Integer.valueOf(currentPosition));
        viewObj.setRole(roleType);
        // setContent runs last, after the list, listener and role are in place, so the view can
        // use them while filling itself.
        viewObj.setContent(currentPosition, this, message);
        
        return viewObj;
    }

    /**
     * 添加消息，仅在 notify 为 true 时调用 notifyDataSetChanged
     * @param obj
     * @param notify
     */
    public void addMessage(CollegeMessage obj, boolean notify) {
        // Passing false lets a caller add several messages and refresh the list once.
        listDatas.add(obj);
        if (notify)
            notifyDataSetChanged();
    }
    public void addMessage(int index, CollegeMessage obj, boolean notify) {
        // List.add checks the index and throws IndexOutOfBoundsException when it is outside
        // 0..size.
        listDatas.add(index, obj);
        if (notify)
            notifyDataSetChanged();
    }
    public boolean removeMessage(CollegeMessage msg) {
    	// List.remove removes only the first element equal to msg; the list refreshes only if
    	// something was removed.
    	boolean result = listDatas.remove(msg);
    	if (result) {
    		notifyDataSetChanged();
    	}
    	return result;
    }
    /**
     * This method will not call notifyDataSetChanged,please call it yourselves
     * @param position 消息位置
     * @param listview 当前 ListView
     * @return ChildCount 内的 View，或者 Adapter#getView() 产生的 View；
     */
    public View getViewByPosition(int position, ListView listview) {
        // Example: first visible 10 and 5 children give the range 10..14, so position 12 returns
        // child 2. Position 20 gets a new view from getView with a null convertView, which is not
        // attached to the list.
        final int firstListItemPosition = listview.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listview.getChildCount() - 1;

        if (position >= firstListItemPosition && position <= lastListItemPosition ) {
            return listview.getChildAt(position - firstListItemPosition);
        } else {
            return listview.getAdapter().getView(position, null, listview);
        }
    }
    /**
     * This method will not call notifyDataSetChanged,please call it yourselves
     * @param position 消息位置
     * @return ChildCount 内的 View，或者 Adapter#getView() 产生的 View；位置超出数据范围时为 null
     */
    public View getViewByPosition(int position) {
    	if(listview == null){
    		throw new RuntimeException("getViewByPosition（）方法中的listView不能为空的，请检查构造方法");
    	}
        final int firstListItemPosition = listview.getFirstVisiblePosition();
        final int size = listview.getAdapter().getCount();
        final int lastListItemPosition = firstListItemPosition + listview.getChildCount() - 1;
        
        // A position at or beyond the adapter count returns null instead of building a view.
        if (size <= position) {
        	return null;
        }
        
        if (position >= firstListItemPosition && position <= lastListItemPosition ) {
            return listview.getChildAt(position - firstListItemPosition);
        } else {
            return listview.getAdapter().getView(position, null, listview);
        }
    }
    /** 获取指定消息在列表中的索引 */
    public int getPosition(CollegeMessage message) {
		// Uses equals() and returns -1 when the message is not in the list.
		return this.listDatas.indexOf(message);
	}
    
}
