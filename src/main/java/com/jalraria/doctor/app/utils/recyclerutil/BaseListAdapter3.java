/*
 * A generic RecyclerView adapter that keeps its own list of items, hands each row's item to the
 * subclass's bindData, and offers inflate helpers that share one LayoutInflater. The constructor
 * copies the given list, and addDatas and updateDatas change the adapter's list and then refresh
 * every row. Subclasses create the BaseItemHolder rows. Each holder reports clicks on its whole
 * item view to an ItemClickListener, passing the adapter position. It can also fill its own public
 * View fields by matching each field's name to a view id.
 */
package com.jalraria.doctor.app.utils.recyclerutil;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * RecyclerView.Adapter通用类
 *
 */
public abstract class BaseListAdapter3<T> extends RecyclerView.Adapter<BaseListAdapter3.BaseItemHolder> {
	/**
	 * Owned by the adapter: the constructor copies the caller's elements into a new ArrayList, so
	 * later changes to the caller's list only show after addDatas or updateDatas.
	 */
	protected List<T> listDatas;
	protected ItemClickListener itemClickListener;
	protected Context context;

	public BaseListAdapter3(Context context, List<T> datas) {
		this(context, datas, null);
	}

	public BaseListAdapter3(Context context, List<T> datas, ItemClickListener listener) {
		this.context = context;
		this.itemClickListener = listener;
		// A null or empty input gives an empty list with capacity 20, so listDatas is never null
		// and getItemCount starts at 0.
		if (datas != null && !datas.isEmpty()) {
			listDatas = new ArrayList<>(datas.size());
			listDatas.addAll(datas);
		} else {
			listDatas = new ArrayList<>(20);
		}
		// All four inflate overloads go through this inflater, so it must be set before any
		// subclass calls inflate.
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * The whole data set is refreshed with notifyDataSetChanged, even when the input is null or
	 * empty and nothing was added.
	 */
	public void addDatas(List<T> datas) {
		if (datas != null && !datas.isEmpty()) {
			listDatas.addAll(datas);
		}
		notifyDataSetChanged();
	}

	abstract protected void bindData(BaseItemHolder holder, T item);

	/**
	 * Returns the live internal list, not a copy, so a caller who edits it must also trigger a
	 * notify call.
	 */
	public List<T> getDatas() {
		return listDatas;
	}

	@Override
	public int getItemCount() {
		return listDatas.size();
	}

	private LayoutInflater mInflater;

	@Override
	public void onBindViewHolder(BaseItemHolder holder, int position) {
		bindData(holder, listDatas.get(position));
	}

	/**
	 * Replaces the contents in place; a null or empty argument leaves the list empty.
	 */
	public void updateDatas(List<T> datas) {
		listDatas.clear();
		if (datas != null && !datas.isEmpty()) {
			listDatas.addAll(datas);
		}
		notifyDataSetChanged();
	}

	/**
	 * 实例化item的视图
	 *
	 * @param resource       :
	 *                       The resource identifier of the desired layout.
	 * @param root           :
	 *                       The optional viewgroup that can be used as the parent of the inflated layout.
	 * @param attachToRoot : Whether or not to attach the inflated hierarchy to the root.
	 * @return
	 * @see LayoutInflater#inflate(int, ViewGroup, boolean)
	 */

	protected View inflate(@LayoutRes int resource, @Nullable ViewGroup root, boolean attachToRoot) {
		return mInflater.inflate(resource, root, attachToRoot);
	}

	protected View inflate(@LayoutRes int resource, @Nullable ViewGroup root) {
		return mInflater.inflate(resource, root);
	}

	protected View inflate(XmlPullParser parser, @Nullable ViewGroup root, boolean attachToRoot) {
		return mInflater.inflate(parser, root, attachToRoot);
	}

	protected View inflate(XmlPullParser parser, @Nullable ViewGroup root) {
		return mInflater.inflate(parser, root);
	}


	/**
	 * The holder registers itself as the click listener of the whole item view, so a click
	 * anywhere on the row reaches onClick.
	 */
	static public class BaseItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		protected BaseItemHolder(View itemView, ItemClickListener listener) {
			super(itemView);
			mItemClickListener = listener;
			itemView.setOnClickListener(this);
		}

		private ItemClickListener mItemClickListener;

		/**
		 * Looks up an id resource with the same name as the field in the app's package;
		 * getIdentifier returns 0 when there is none, and the field is then left unchanged.
		 * Failures such as a view type that doesn't fit the field are logged under the class's
		 * simple name and are not rethrown.
		 */
		private void setFiled(Field filed) {
			try {
				int viewId = itemView.getContext().getResources().getIdentifier(filed.getName(), "id", itemView.getContext().getPackageName());
				if (viewId != 0) {
					filed.set(this, itemView.findViewById(viewId));
				}
			} catch (Exception e) {
				getClass().getSimpleName();
				String message = "初始化view失败:" + e.getMessage();
				Log.e(getClass().getSimpleName(), message, e);
			}
		}

		/**
		 * 传进一个view的id，返回这个View
		 *
		 * @param id
		 * @return
		 */
		public View init(int id) {
			return itemView.findViewById(id);
		}

		@Override
		public void onClick(View view) {
			if (mItemClickListener != null) {
				// getAdapterPosition can be RecyclerView.NO_POSITION (-1) when the holder is being
				// removed or a layout is pending, so listeners should check for it.
				mItemClickListener.onItemClick2(itemView, getAdapterPosition());
			}
		}

		/**
		 * 给子类的成员view成员赋值(定义view时名字是view的id)
		 */
		protected void setViewToFiled() {
			// getFields returns only public fields, including inherited ones, so a view field must
			// be public to be filled. For example, a public TextView field named title receives
			// findViewById of the id named title.
			Field[] filds = getClass().getFields();
			for (Field f : filds) {
				setFiled(f);
			}
		}
	}
}
