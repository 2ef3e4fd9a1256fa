package com.quaretor.base;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * A SimpleAdapter that takes its ViewBinder with the other arguments.
 */
public class MySimpleAdapter extends SimpleAdapter
{
	public MySimpleAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to, SimpleAdapter.ViewBinder binder)
	{
		super(context, data, resource, from, to);
		setViewBinder(binder);
	}
}
