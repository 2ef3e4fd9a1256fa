/*
 * List adapter wrapper that forwards every data, count, type and observer call to the wrapped
 * adapter and changes only getView. There, each row is placed inside a SwipeMenuHost paired with a
 * SwipeMenuView. New rows get a fresh SwipeMenu filled by createMenu. Recycled rows keep their
 * host and menu, are closed, and have their content rebound in place. The adapter passes itself to
 * each menu view as the item click listener.
 */
package com.jalraria.doctor.app.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

public class SwipeMenuAdapter implements WrapperListAdapter,
        SwipeMenuView.ItemClickListener {
    private ListAdapter wrappedAdapter;// 列表适配器（父列表）
    private Context context;// 上下文环境

    public SwipeMenuAdapter(Context context, ListAdapter wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;
        this.context = context;
    }

    @Override
    public boolean areAllItemsEnabled() {

        return wrappedAdapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return wrappedAdapter.isEnabled(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {

        // Observers go straight to the wrapped adapter, so its change notifications reach the list
        // directly.
        wrappedAdapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        wrappedAdapter.unregisterDataSetObserver(observer);

    }

    @Override
    public int getCount() {
        return wrappedAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return wrappedAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return wrappedAdapter.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Delegated, so the list only hands back a recycled host built for a row of the same view
        // type, and the menu made for that type still fits.
        return wrappedAdapter.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SwipeMenuHost resultHost;
        // parent must be a SwipeMenuListView; it is cast to build the menu view and to read the
        // close and open interpolators.
        if (convertView == null) {
            View itemView = wrappedAdapter.getView(position, convertView,
                    parent);
            SwipeMenu menu = new SwipeMenu(context);
            menu.setViewType(getItemViewType(position));
            createMenu(menu);
            SwipeMenuView menuView = new SwipeMenuView(menu,
                    (SwipeMenuListView) parent);
            menuView.setOnSwipeItemClickListener(this);
            SwipeMenuListView listView = (SwipeMenuListView) parent;
            resultHost = new SwipeMenuHost(itemView, menuView,
                    listView.getCloseInterpolator(),
                    listView.getOpenInterpolator());
            resultHost.setPosition(position);

        } else {
            // A recycled view is taken to be a host built above. Its menu is closed before reuse,
            // and the wrapped adapter rebinds the existing content view. That return value is
            // ignored, so the wrapped adapter must update the view it is given rather than return
            // a new one.
            resultHost = (SwipeMenuHost) convertView;
            resultHost.closeMenu();
            resultHost.setPosition(position);
            wrappedAdapter.getView(position,
                    resultHost.getContentView(), parent);
        }
        // 是否启用滑动
        resultHost.setSwipEnable(true);
        return resultHost;
    }

    @Override
    public int getViewTypeCount() {
        return wrappedAdapter.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return wrappedAdapter.isEmpty();
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return wrappedAdapter;
    }

    /**
     * getView calls this for each newly built row to fill its menu. The base body throws
     * NullPointerException, so a subclass override supplies the items.
     */
    public void createMenu(SwipeMenu menu) {
        throw null;
    }

    @Override
    public boolean hasStableIds() {

        return wrappedAdapter.hasStableIds();
    }

}
