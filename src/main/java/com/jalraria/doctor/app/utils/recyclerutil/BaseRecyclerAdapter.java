/*
 * Base RecyclerView adapter that keeps its own copy of the item list and leaves item binding to
 * subclasses. onBindViewHolder passes the item at each position to bindData. addDatas appends and
 * updateDatas replaces, and both redraw the whole list. BaseViewHolder listens for clicks on its
 * item view and sends the view and adapter position to the listener. Subclasses can call
 * setViewToFiled to fill public view fields whose names match view ids.
 */
package com.jalraria.doctor.app.utils.recyclerutil;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerAdapter.BaseViewHolder> {

    protected Context context;
    private LayoutInflater mInflater;
    protected List<T> listDatas;
    protected ItemClickListener itemClickListener;

    public BaseRecyclerAdapter(Context context, List<T> list) {
        this(context, list, null);
    }

    public BaseRecyclerAdapter(Context context, List<T> list, ItemClickListener itemClickListener) {
        this.context = context;
        this.itemClickListener = itemClickListener;
        // Copies the caller's list, so later changes to it do not reach the adapter; a null or
        // empty list starts with capacity 20.
        if (list == null || list.isEmpty()) {
            listDatas = new ArrayList<T>(20);
        } else {
            listDatas = new ArrayList<T>(list.size());
            listDatas.addAll(list);
        }
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * 添加数据
     *
     * @param datas
     */
    public void addDatas(List<T> datas) {
        if (datas != null && !datas.isEmpty()) {
            listDatas.addAll(datas);
        }
        // Notifies even when nothing was added, which forces a full rebind.
        this.notifyDataSetChanged();
    }

    /**
     * 更换源数据
     *
     * @param datas
     */
    public void updateDatas(List<T> datas) {
        listDatas.clear();
        if (datas != null && !datas.isEmpty()) {
            listDatas.addAll(datas);
        }
        this.notifyDataSetChanged();
    }

    /**
     * 返回数据列表
     */
    public List<T> getDatas() {
        // Returns the internal list itself; changing it without a notify call leaves the
        // RecyclerView out of sync.
        return listDatas;
    }

    @Override
    public int getItemCount() {
        return listDatas.size();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, int i) {
        this.bindData(baseViewHolder, listDatas.get(i));
    }

    protected abstract void bindData(BaseViewHolder baseViewHolder, T t);

    protected View inflate(int resource, ViewGroup root, boolean attachToRoot) {
        return mInflater.inflate(resource, root, attachToRoot);
    }

    protected View inflate(int resource, ViewGroup root) {
        return mInflater.inflate(resource, root);
    }

    protected View inflate(XmlPullParser parser, ViewGroup root, boolean attachToRoot) {
        return mInflater.inflate(parser, root, attachToRoot);
    }

    protected View inflate(XmlPullParser parser, ViewGroup root) {
        return mInflater.inflate(parser, root);
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ItemClickListener mItemClickListener;

        protected BaseViewHolder(View itemView, ItemClickListener clickListener) {
            super(itemView);
            mItemClickListener = clickListener;
            // The holder becomes the item view's click listener, so any click listener set later
            // on itemView replaces it.
            itemView.setOnClickListener(this);
        }

        private void setFiled(Field f) {
            try {
                // Looks up an id resource named like the field, e.g. a public field tvName
                // resolves to R.id.tvName; 0 means no such id and the field is left as is.
                int resId = itemView.getContext().getResources().getIdentifier(f.getName(), "id", itemView.getContext().getPackageName());
                if (resId != 0) {
                    f.set(this, itemView.findViewById(resId));
                }
            } catch (Exception e) {
                // Failures such as a view whose type does not match the field are logged, not
                // thrown.
                Log.e(getClass().getSimpleName(), "初始化view失败:" + e.getMessage());
            }
        }

        public View init(int resId) {
            return itemView.findViewById(resId);
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the item is being
                // removed.
                mItemClickListener.onItemClick2(itemView, getAdapterPosition());
            }
        }

        protected void setViewToFiled() {
            // getFields returns public fields only, including inherited ones; itemView is already
            // set at this point because the constructor has run.
            Field[] fields = this.getClass().getFields();
            for (Field f : fields) {
                this.setFiled(f);
            }
        }
    }
}
