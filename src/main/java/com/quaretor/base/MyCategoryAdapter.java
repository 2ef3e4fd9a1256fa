package com.quaretor.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One list of several categories: each category shows its title row (from getTitleView) followed
 * by the rows of its own adapter. Title rows have view type 0 and can't be clicked.
 */
public abstract class MyCategoryAdapter extends BaseAdapter
{
	private static final int TYPE_CATEGORY_TITLE = 0;

	private List<String> m_listTitle = new ArrayList<String>();
	private List<Adapter> m_listAdapter = new ArrayList<Adapter>();

	protected abstract View getTitleView(String title, int index, View convertView, ViewGroup parent);

	public void addCategory(String title, Adapter adapter)
	{
		m_listTitle.add(title);
		m_listAdapter.add(adapter);
	}

	@Override
	public int getCount()
	{
		int nTotal = 0;
		for (Adapter adapter : m_listAdapter)
			nTotal += adapter.getCount() + 1;
		return nTotal;
	}

	/**
	 * A title row gives its title text, any other row the item of its category's adapter.
	 */
	@Override
	public Object getItem(int position)
	{
		for (int i = 0; i < m_listAdapter.size(); i++)
		{
			Adapter adapter = m_listAdapter.get(i);
			if (position == 0)
				return m_listTitle.get(i);
			if (position <= adapter.getCount())
				return adapter.getItem(position - 1);
			position -= adapter.getCount() + 1;
		}
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public int getViewTypeCount()
	{
		int nTotal = 1;
		for (Adapter adapter : m_listAdapter)
			nTotal += adapter.getViewTypeCount();
		return nTotal;
	}

	@Override
	public int getItemViewType(int position)
	{
		int nOffset = 1;
		for (Adapter adapter : m_listAdapter)
		{
			if (position == 0)
				return TYPE_CATEGORY_TITLE;
			if (position <= adapter.getCount())
				return nOffset + adapter.getItemViewType(position - 1);
			nOffset += adapter.getViewTypeCount();
			position -= adapter.getCount() + 1;
		}
		return -1;
	}

	@Override
	public boolean areAllItemsEnabled()
	{
		return false;
	}

	/**
	 * False for title rows, found by position so that a subclass may renumber the view types.
	 */
	@Override
	public boolean isEnabled(int position)
	{
		for (Adapter adapter : m_listAdapter)
		{
			if (position == 0)
				return false;
			if (position <= adapter.getCount())
				return true;
			position -= adapter.getCount() + 1;
		}
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		for (int i = 0; i < m_listAdapter.size(); i++)
		{
			Adapter adapter = m_listAdapter.get(i);
			if (position == 0)
				return getTitleView(m_listTitle.get(i), i, convertView, parent);
			if (position <= adapter.getCount())
				return adapter.getView(position - 1, convertView, parent);
			position -= adapter.getCount() + 1;
		}
		return null;
	}
}
