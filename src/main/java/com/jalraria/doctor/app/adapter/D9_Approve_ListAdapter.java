/*
 * Binds ApproveBean entries to rows that show a title, a formatted apply time, a nested content
 * list and status labels, with an agree/refuse bar. A row's look depends on both the page type
 * held in apprtype and each bean's approve and apply status, and the rules run in a fixed order so
 * later ones override earlier ones. Taps on agree, refuse and the row body go to the
 * ObjectCallback with the bean and its position. The adapter keeps its own list, which the add,
 * update and remove methods change before notifying the view.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.ApproveBean;
import com.jalraria.doctor.app.callinterface.ObjectCallback;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.app.view.FillListView;

import java.util.ArrayList;
import java.util.List;

public class D9_Approve_ListAdapter extends BaseAdapter {
	
    private LayoutInflater 	mInflater;
    private List<ApproveBean>  	mDataSet;   
    private Context 	mContext;

    private int         color_blue;	
    private int         color_red;
    private int 		apprtype; //0等待我批准　1我已批准　2我已提交
	private ObjectCallback m_listner;
	
    public D9_Approve_ListAdapter(Context context,List<ApproveBean> list ,int apprtype,ObjectCallback listner) {
	super();
	mContext = context;
	// Copies the caller's entries into a new list so later edits to either list don't affect the
	// other; a null list leaves it empty.
	mDataSet = new ArrayList<ApproveBean>();
	if (null != list) mDataSet.addAll(list);
	mInflater= LayoutInflater.from(mContext);          
	color_blue     			= mContext.getResources().getColor(R.color.common_login_bg);
	color_red     			= mContext.getResources().getColor(R.color.red_pointer);
	this.apprtype 			= apprtype;
	m_listner               = listner;

    }
    
    public void addDataSet(List<ApproveBean> list) {
	if (list == null) return; 
	mDataSet.addAll(list);  
	notifyDataSetChanged();
    }
    /**
     * Does not call notifyDataSetChanged, so the list on screen changes only after a later notify.
     */
    public void clearDataSet() {
	if (mDataSet != null) {
	    mDataSet.clear();    
	}
    }
    @Override
    public int getCount() {
	if (mDataSet != null)
	    return mDataSet.size();
	else
	    return 0;
    }
    public List<ApproveBean> getDataSet() {
    	return mDataSet; 
    }
    
    @Override
    public long getItemId(int position) {
	return position;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
	// Reused rows keep the holder stored with setTag, so every field below is reset on each bind
	// rather than only on inflate.
	final ApproveBean bean = mDataSet.get(position);
	final ViewHolder viewHolder;
	if (null == convertView) {
	    convertView = mInflater.inflate(R.layout.d9_listitem_approve_approve, parent,false);
	    viewHolder = new ViewHolder();             
	    viewHolder.tv_title                      = (TextView)convertView.findViewById(R.id.tv_title);
		viewHolder.tv_time                       = (TextView)convertView.findViewById(R.id.tv_time);
		viewHolder.listview_content              = (FillListView)convertView.findViewById(R.id.listview_content);
		viewHolder.tv_status1                    = (TextView)convertView.findViewById(R.id.tv_status1); 
		viewHolder.tv_status2                    = (TextView)convertView.findViewById(R.id.tv_status2); 
		viewHolder.RL_listitem                   = (RelativeLayout)convertView.findViewById(R.id.RL_listitem); 
		viewHolder.LL_bottom                     = (LinearLayout)convertView.findViewById(R.id.LL_bottom);
		viewHolder.LL_agree                      = (LinearLayout)convertView.findViewById(R.id.LL_agree);
		viewHolder.LL_refuse                     = (LinearLayout)convertView.findViewById(R.id.LL_refuse);

	    convertView.setTag(viewHolder);
	} else {             
	    viewHolder = (ViewHolder) convertView.getTag();
	}
	// Baseline by page type: the waiting page (0) hides tv_status2 and the submitted page (2)
	// hides tv_status1; the status rules below may then override both.
	viewHolder.tv_status2.setVisibility(apprtype == 0 ? View.GONE : View.VISIBLE);
	viewHolder.tv_status1.setVisibility(apprtype == 2 ? View.GONE : View.VISIBLE);
	viewHolder.tv_title.setText(bean.getApplytitle());
    // The apply time is parsed to a date and then formatted to minute precision.
    viewHolder.tv_time.setText(CommonUtils.formatDateMinute(CommonUtils.parseDateTime(bean.getApplytime())));
	// A new content adapter is made on each bind, limited by the bean's maximum character count.
	D9_ApproveContentListAdapter conAdapter = new D9_ApproveContentListAdapter(mContext, bean.getmContentList(), bean.getMaxCharacter());
	viewHolder.listview_content.setAdapter(conAdapter);
	// Approve status 300, 400 or 500 hides the agree/refuse bar. Apply status 2 (passed) shows
	// green and 3 (not passed) red here, and 1 shows withdrawn in blue.
	if (bean.getApprovestatus() == 300 || bean.getApprovestatus() == 400 || bean.getApprovestatus() == 500) {
		viewHolder.tv_status1.setVisibility(View.GONE);
		viewHolder.tv_status2.setVisibility(View.VISIBLE);
		viewHolder.LL_bottom.setVisibility(View.GONE);
		if (bean.getApplystatus() == 2 || bean.getApplystatus() == 3) {
			viewHolder.tv_status2.setText(bean.getApplystatus() == 2 ? mContext.getString(R.string.passed) : mContext.getString(R.string.NotPass));
			viewHolder.tv_status2.setTextColor(mContext.getResources().getColor(bean.getApplystatus() == 2 ? R.color.common_green : R.color.fontcolor_red3));
		} else if (bean.getApplystatus() == 1) {
			viewHolder.tv_status2.setText(mContext.getString(R.string.WithDraw));
			viewHolder.tv_status2.setTextColor(mContext.getResources().getColor(R.color.common_blue));
		}
	} else if (bean.getApprovestatus() == 100) {
		// Approve status 100 is the pending case: tv_status1 and the agree/refuse bar are shown.
		viewHolder.tv_status2.setVisibility(View.GONE);
		viewHolder.tv_status1.setVisibility(View.VISIBLE);
		viewHolder.LL_bottom.setVisibility(View.VISIBLE);
	}

	// For submitted items, this block runs last and wins over the status rules above. The bar is
	// always hidden, and "not passed" is red here as well.
	if(apprtype == 2){
		viewHolder.tv_status2.setVisibility(View.VISIBLE);
		if (bean.getApplystatus() == 0) {
			// Apply status 0 is handled only on this page and shows waiting in yellow; for example
			// a submitted bean with apply status 2 reads passed in green whatever its approve
			// status.
			viewHolder.tv_status2.setText(mContext.getString(R.string.WaitingForApproval));
			viewHolder.tv_status2.setTextColor(mContext.getResources().getColor(R.color.common_yellow));
		} else if (bean.getApplystatus() == 2) {
			viewHolder.tv_status2.setText(mContext.getString(R.string.passed));
			viewHolder.tv_status2.setTextColor(mContext.getResources().getColor(R.color.common_green));
		} else if (bean.getApplystatus() == 1) {
			viewHolder.tv_status2.setText(mContext.getString(R.string.WithDraw));
			viewHolder.tv_status2.setTextColor(mContext.getResources().getColor(R.color.common_blue));
		} else if (bean.getApplystatus() == 3) {
			viewHolder.tv_status2.setText(mContext.getString(R.string.NotPass));
			viewHolder.tv_status2.setTextColor(mContext.getResources().getColor(R.color.fontcolor_red3));
		}
		viewHolder.LL_bottom.setVisibility(View.GONE);
	}
    
	// Listeners are set again on every bind so a recycled row captures the current bean and
	// position. The callback names don't follow the actions: agree calls onProgress, refuse calls
	// onSucceeded and the row body calls onFailed; with a null callback all three taps do nothing.
	viewHolder.LL_agree.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (m_listner != null){
				m_listner.onProgress(bean, position);
			}
		}
	});

	viewHolder.LL_refuse.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (m_listner != null){
				m_listner.onSucceeded(bean, position);
			}
		}
	});

	viewHolder.RL_listitem.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (m_listner != null){
				m_listner.onFailed(bean, position);
			}
		}
	});
    return convertView;
    }
    
    /**
     * Caches a row's child views so findViewById runs only when the row is inflated.
     */
    static class ViewHolder {
	TextView tv_title;
	TextView tv_time;
	FillListView listview_content;
	TextView tv_status1;
	TextView tv_status2;
	RelativeLayout RL_listitem;
	LinearLayout LL_bottom;
	LinearLayout LL_agree;
	LinearLayout LL_refuse;
    }

	/**
	 * Replaces all entries; null leaves the list empty.
	 */
	public void updateDataSet(List<ApproveBean> list) {
		mDataSet.clear();
		if (null != list) mDataSet.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * Removes the first entry equal to the bean, found through equals, and refreshes only when one
	 * was found; the log line is written either way.
	 */
	public void updateOneView(ApproveBean bean){
		int index = mDataSet.indexOf(bean);
		if(index != -1){
			mDataSet.remove(bean);
			notifyDataSetChanged();
		}
		Logger.error("updateView" + this.getClass().getSimpleName());
	}

	@Override
	public ApproveBean getItem(int position) {
		if (mDataSet != null) {
			return mDataSet.get(position);
		}
		return null;
	}

	/**
	 * Inserts at the top, so the newest bean appears first.
	 */
	public void addDataSet(ApproveBean bean) {
		mDataSet.add(0, bean);
		notifyDataSetChanged();
		Logger.error("addDataSet" + this.getClass().getSimpleName());
	}
}
