/*
 * Holds a generic list of items for a list view and gives subclasses inflater helpers. Subclasses
 * still supply getView. The constructor copies the given items into a new ArrayList. addDatas
 * appends items and updateDatas replaces them; both then ask the list to redraw.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public abstract class BaseListAdapter<T> extends BaseAdapter {
	protected Context context;
	protected ArrayList<T> listDatas;
	
	protected LayoutInflater mInflater;
	/**
	 * Both branches leave listDatas as a new, non-null list, so later methods can use it directly.
	 */
	public BaseListAdapter(Context context, List<T> list) {
		this.context = context;
		if(list != null){
			this.listDatas = new ArrayList<T>();
			if (list.size() > 0) {
				this.listDatas.addAll(list);
			}
		}else{
			this.listDatas = new ArrayList<T>();
		}
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Null or empty input adds nothing but still triggers a redraw.
	 */
	public void addDatas(ArrayList<T> list) {
		if (null != list && !list.isEmpty())			
			this.listDatas.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (null == listDatas)
			return 0;
		return listDatas.size();
	}

	/**
	 * Gives back the adapter's own list, not a copy, so edits made through it show after the next
	 * notification.
	 */
	public ArrayList<T> getDatas() {
		if (null == listDatas)
			listDatas = new ArrayList<T>();
		return listDatas;
	}

	@Override
	public Object getItem(int position) {
		return listDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * With a non-null root, the two-argument inflate attaches the new view to that root and
	 * returns the root.
	 */
	protected View inflate(int resource, ViewGroup root) {
		return mInflater.inflate(resource, root);
	}

	/**
	 * Clears first, so null or empty input leaves the adapter empty.
	 */
	public void updateDatas(List<T> lists) {
		listDatas.clear();
		if (null != lists && !lists.isEmpty())
			listDatas.addAll(lists);
		notifyDataSetChanged();
	}

	protected View inflate(int resource, ViewGroup root, boolean attachToRoot) {
		return mInflater.inflate(resource, root, attachToRoot);
	}

	protected View inflate(XmlPullParser parser, ViewGroup root) {
		return mInflater.inflate(parser, root);
	}

	protected View inflate(XmlPullParser parser, ViewGroup root,
			boolean attachToRoot) {
		return mInflater.inflate(parser, root, attachToRoot);
	}
}
