/*
 * A generic list adapter that uses a typed view holder. getView makes a holder through
 * onCreateViewHolder only when no recycled view is given, keeps it in the view's tag, and then
 * passes holder, item and position to onBindData. Subclasses supply these two methods. The nested
 * BaseViewHolder fills its public fields by reflection from view ids that share each field's name.
 * The item list is copied from the constructor argument and changed only through addDatas,
 * updateDatas and remove, each of which then redraws.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public abstract class BaseListAdapter2<T,VH extends BaseListAdapter2.BaseViewHolder> extends BaseAdapter {
	protected Context context;
	protected ArrayList<T> listDatas;
	
	protected LayoutInflater mInflater;
	public BaseListAdapter2(Context context, List<T> list) {
		this.context = context;
		// Sizes the copy to the input; null or empty input gives an empty list, never null.
		if(list != null && !list.isEmpty()){
			this.listDatas = new ArrayList<T>(list.size());
			listDatas.addAll(list);
		}else{
			this.listDatas = new ArrayList<T>();
		}
		mInflater = LayoutInflater.from(context);
	}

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

	public ArrayList<T> getDatas() {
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
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		VH holder;
		if(view == null){
			// The holder's item view becomes the row, and the holder rides on it as the plain tag
			// for reuse.
			holder = onCreateViewHolder(parent, getItemViewType(position));
			view = holder.getItemView();
			view.setTag(holder);
		}else{
			holder = (VH) view.getTag();
		}
		// Stores the row's position as a keyed tag under the view's own id, rewritten on every
		// bind so a recycled view reports its current row.
		view.setTag(view.getId(), position);
		onBindData(holder, listDatas.get(position),position);
		return view;
	}
	
	protected View inflate(int resource, ViewGroup root) {
		return mInflater.inflate(resource, root);
	}
	
	/**
	 * Removes the first element equal to t, if any, then redraws even when nothing was removed.
	 */
	public <T> void remove(T t){
		listDatas.remove(t);
		notifyDataSetChanged();
	}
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

	protected View inflate(XmlPullParser parser, ViewGroup root, boolean attachToRoot) {
		return mInflater.inflate(parser, root, attachToRoot);
	}
	
	protected abstract void onBindData(VH holder,T t,int postion);
	protected abstract VH onCreateViewHolder(ViewGroup parent, int viewType);
	
	/**
	 * Base for holders whose public View fields are bound to ids by name, for example a field
	 * tv_item gets the view with id tv_item.
	 */
	public static class BaseViewHolder{
		protected View itemView;
		
		public BaseViewHolder(View view){
			itemView = view;
			// Runs in the base constructor, before any subclass field initialisers, and walks
			// getFields, which lists public fields including inherited ones.
			setViewToFiled();
		}

		// Binds a public field to the view whose id has the same name as the field
		private void setFiled(Field field) {
			try {
				// getIdentifier returns 0 when no id with this name exists in the app package;
				// such fields are skipped.
				int id = itemView.getContext().getResources().getIdentifier(field.getName(), "id", itemView.getContext().getPackageName());
				if(id!=0){
					field.set(this, itemView.findViewById(id));
				}
			} catch (Exception e) {
				// a field that cannot be bound is left unset
			}
		}
		
		private void setViewToFiled(){
			Field[] fields = getClass().getFields();
			for(Field field:fields){
				setFiled(field);
			}
		}
		
		public View getItemView(){
			return itemView;
		}
	}
}
