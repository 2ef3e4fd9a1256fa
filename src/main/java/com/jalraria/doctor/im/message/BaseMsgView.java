/*
 * Base for chat-message row views. It keeps the context, the OnMsgListener and the message list
 * the row belongs to, and leaves filling the row to setContent and handling the viewer role to
 * setRole. Subclass click handlers look up the clicked message in listDatas by position, so the
 * list must be set, in the adapter's order, before any click arrives.
 */
package com.jalraria.doctor.im.message;

import android.content.Context;
import android.widget.RelativeLayout;

import com.jalraria.doctor.im.OnMsgListener;
import com.jalraria.doctor.im.controller.ChatListAdapter;

import java.util.ArrayList;

public abstract class BaseMsgView<T> extends RelativeLayout {
    protected Context context;
    protected OnMsgListener msgListener;
    protected ArrayList<T> listDatas;
    public String role = "";

    public BaseMsgView(Context context) {
        super(context);
        this.context = context;
    }

    public ArrayList<T> getListDatas() {
        return listDatas;
    }

    public OnMsgListener getMsgListener() {
        return msgListener;
    }

    public void setListDatas(ArrayList<T> dataList) {
        this.listDatas = dataList;
    }

    public void setMsgListener(OnMsgListener msgListener) {
        this.msgListener = msgListener;
    }

    public BaseMsgView(Context context, ArrayList<T> dataList) {
        super(context);
        this.listDatas = dataList;
        this.context = context;
    }

    public abstract void setRole(String role);

    public abstract void setContent(int pos, ChatListAdapter adapter, T message);

}
