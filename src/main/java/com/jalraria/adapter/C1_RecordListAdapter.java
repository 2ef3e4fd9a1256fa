/*
 * Fills a list view with one row per record in the list, binding each record's fields into a
 * reusable row layout. getView inflates a row only when no recycled view is supplied, caches its
 * child views in a ViewHolder stored as the view's tag, and then re-binds every section on each
 * call. Because each section sets visibility both ways, a recycled row never keeps another
 * record's layout. Three text fields are shown or hidden depending on whether they are empty. Five
 * structured fields are parsed as JSON whose "item" array supplies four corner labels and a text,
 * and the raw string is shown when that parse fails.
 */
package com.jalraria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.model.C1_MediaRecordDataMode;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the caller's list itself, not a copy, so later changes to that list show up the next time
 * rows are bound. The list must not be null, because getCount and getItem dereference it directly.
 */
public class C1_RecordListAdapter extends BaseAdapter {

	/**
	 * Created once from the constructor's context and reused for every row inflation.
	 */
	public LayoutInflater mInflater;
	public List<C1_MediaRecordDataMode> m_recordList;
	
	public C1_RecordListAdapter(Context context, List<C1_MediaRecordDataMode> data) {
		this.m_recordList = data;
		this.mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		// The row count is the list size, so an empty list yields no rows and getView is not asked
		// for any position.
		return this.m_recordList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.m_recordList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart; code that needs the record should
		// use getItem or the position.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		// A null convertView means no recycled row is available. The layout is inflated and each
		// child view looked up once, and the holder is attached as the tag so later binds of this
		// row skip the lookups.
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.c1_cell_record, null);
			mHolder = new ViewHolder();
			
			mHolder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
			mHolder.tvpc = (TextView) convertView.findViewById(R.id.tvpc);
			mHolder.layout_pc = (RelativeLayout) convertView.findViewById(R.id.layout_pc);
			// Divider lines are only shown or hidden, so they are kept as plain View with no cast.
			mHolder.line_pc = convertView.findViewById(R.id.line_pc);
			mHolder.tvhpi = (TextView) convertView.findViewById(R.id.tvhpi);
			mHolder.layout_hpi = (RelativeLayout) convertView.findViewById(R.id.layout_hpi);
			mHolder.line_hpi = convertView.findViewById(R.id.line_hpi);
			mHolder.tvpi = (TextView) convertView.findViewById(R.id.tvpi);
			mHolder.layout_pi = (RelativeLayout) convertView.findViewById(R.id.layout_pi);
			mHolder.line_pi= convertView.findViewById(R.id.line_pi);
			
			mHolder.tvRemark = (TextView) convertView.findViewById(R.id.tvRemark);
			mHolder.layout_remark = (RelativeLayout) convertView.findViewById(R.id.layout_remark);
			mHolder.layout_jc = (LinearLayout) convertView.findViewById(R.id.layout_jc);
			mHolder.tp_jc= (LinearLayout) convertView.findViewById(R.id.tp_jc);
			mHolder.tvLT_jc = (TextView) convertView.findViewById(R.id.tvLT_jc);
			mHolder.tvRT_jc = (TextView) convertView.findViewById(R.id.tvRT_jc);
			mHolder.tvLB_jc = (TextView) convertView.findViewById(R.id.tvLB_jc);
			mHolder.tvRB_jc = (TextView) convertView.findViewById(R.id.tvRB_jc);
			mHolder.tv_jc = (TextView) convertView.findViewById(R.id.tv_jc);
			mHolder.line_jc = convertView.findViewById(R.id.line_jc);
			
			mHolder.layout_fzjc = (LinearLayout) convertView.findViewById(R.id.layout_fzjc);
			mHolder.tp_fzjc= (LinearLayout) convertView.findViewById(R.id.tp_fzjc);
			mHolder.tvLT_fzjc = (TextView) convertView.findViewById(R.id.tvLT_fzjc);
			mHolder.tvRT_fzjc = (TextView) convertView.findViewById(R.id.tvRT_fzjc);
			mHolder.tvLB_fzjc = (TextView) convertView.findViewById(R.id.tvLB_fzjc);
			mHolder.tvRB_fzjc = (TextView) convertView.findViewById(R.id.tvRB_fzjc);
			mHolder.tv_fzjc = (TextView) convertView.findViewById(R.id.tv_fzjc);
			mHolder.line_fzjc = convertView.findViewById(R.id.line_fzjc);
			
			mHolder.layout_zd = (LinearLayout) convertView.findViewById(R.id.layout_zd);
			mHolder.tp_zd= (LinearLayout) convertView.findViewById(R.id.tp_zd);
			mHolder.tvLT_zd = (TextView) convertView.findViewById(R.id.tvLT_zd);
			mHolder.tvRT_zd = (TextView) convertView.findViewById(R.id.tvRT_zd);
			mHolder.tvLB_zd = (TextView) convertView.findViewById(R.id.tvLB_zd);
			mHolder.tvRB_zd = (TextView) convertView.findViewById(R.id.tvRB_zd);
			mHolder.tv_zd = (TextView) convertView.findViewById(R.id.tv_zd);
			mHolder.line_zd = convertView.findViewById(R.id.line_zd);
			
			mHolder.layout_zl = (LinearLayout) convertView.findViewById(R.id.layout_zl);
			mHolder.tp_zl= (LinearLayout) convertView.findViewById(R.id.tp_zl);
			mHolder.tvLT_zl = (TextView) convertView.findViewById(R.id.tvLT_zl);
			mHolder.tvRT_zl = (TextView) convertView.findViewById(R.id.tvRT_zl);
			mHolder.tvLB_zl = (TextView) convertView.findViewById(R.id.tvLB_zl);
			mHolder.tvRB_zl = (TextView) convertView.findViewById(R.id.tvRB_zl);
			mHolder.tv_zl = (TextView) convertView.findViewById(R.id.tv_zl);
			mHolder.line_zl = convertView.findViewById(R.id.line_zl);
			
			mHolder.layout_zlfa = (LinearLayout) convertView.findViewById(R.id.layout_zlfa);
			mHolder.tp_zlfa= (LinearLayout) convertView.findViewById(R.id.tp_zlfa);
			mHolder.tvLT_zlfa = (TextView) convertView.findViewById(R.id.tvLT_zlfa);
			mHolder.tvRT_zlfa = (TextView) convertView.findViewById(R.id.tvRT_zlfa);
			mHolder.tvLB_zlfa = (TextView) convertView.findViewById(R.id.tvLB_zlfa);
			mHolder.tvRB_zlfa = (TextView) convertView.findViewById(R.id.tvRB_zlfa);
			mHolder.tv_zlfa = (TextView) convertView.findViewById(R.id.tv_zlfa);
			mHolder.line_zlfa = convertView.findViewById(R.id.line_zlfa);
			
			convertView.setTag(mHolder);
		} else {
			// A recycled row always carries a holder, because only this method creates rows and it
			// sets the tag before returning them.
			mHolder = (ViewHolder) convertView.getTag();
		}
		String year, month, day, time;
		C1_MediaRecordDataMode mRecord= this.m_recordList.get(position);
		// examdate must be non-null and hold a date, a space and a time, with the date made of
		// three dash-separated parts, or the indexing throws. A value shaped YYYY-MM-DD hh:mm
		// splits into year, month and day, which are shown with the year, month and day characters
		// appended and the time after a space.
		String[] dates = mRecord.examdate.split(" ");
		String date = dates[0];
		time = dates[1];
		String[] temp = date.split("-");
		year = temp[0];
		month = temp[1];
		day = temp[2];
		mHolder.tvDate.setText(year + "年" + month + "月" + day + "日" +" "+time);
		
		// The three plain text sections share one rule: a non-null, non-empty value is written and
		// shown together with its divider line, and otherwise both are hidden. Hidden rows keep
		// their old text, which is harmless since it is not visible.
		if(mRecord.pc !=null && mRecord.pc.length() > 0) {
			mHolder.tvpc.setText(mRecord.pc);
			mHolder.layout_pc.setVisibility(View.VISIBLE);
			mHolder.line_pc.setVisibility(View.VISIBLE);
		} else {
			mHolder.layout_pc.setVisibility(View.GONE);
			mHolder.line_pc.setVisibility(View.GONE);
		}
		
		if(mRecord.hpi !=null && mRecord.hpi.length() > 0) {
			mHolder.tvhpi.setText(mRecord.hpi);
			mHolder.layout_hpi.setVisibility(View.VISIBLE);
			mHolder.line_hpi.setVisibility(View.VISIBLE);
		} else {
			mHolder.layout_hpi.setVisibility(View.GONE);
			mHolder.line_hpi.setVisibility(View.GONE);
		}
		
		if(mRecord.pi !=null && mRecord.pi.length() > 0) {
			mHolder.tvpi.setText(mRecord.pi);
			mHolder.layout_pi.setVisibility(View.VISIBLE);
			mHolder.line_pi.setVisibility(View.VISIBLE);
		} else {
			mHolder.layout_pi.setVisibility(View.GONE);
			mHolder.line_pi.setVisibility(View.GONE);
		}
		
		//检查
		if(mRecord.exam !=null && mRecord.exam.length() > 0) {
			// The section is shown whenever its string is non-empty, even when the string is not
			// JSON; the parse below only decides how the content is laid out.
			mHolder.layout_jc.setVisibility(View.VISIBLE);
			mHolder.line_jc.setVisibility(View.VISIBLE);
			String remark = mRecord.exam;
			JSONObject m_data=null;
			// The expected shape is an object whose "item" array holds at least one object. If the
			// string is not JSON, lacks "item", or has an empty array, the exception is swallowed
			// and m_data stays null, which routes the whole raw string to tv_jc below.
			try {
				JSONObject json = new JSONObject(remark);
				JSONArray array=json.getJSONArray("item");
				// Only the first element of the array is read; any further items are ignored.
				m_data=array.getJSONObject(0);
			} catch (JSONException e) {
			}
			// Corner labels default to empty strings and the text defaults to null, so a key
			// missing from m_data leaves its default. Each lookup has its own try, so one missing
			// key does not skip the others.
			String LT="",LB="",RT="",RB="";
			String remark_data=null;
			if(m_data!=null){
				try {
					LT=m_data.getString("LT");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					LB=m_data.getString("LB");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					RT=m_data.getString("RT");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					RB=m_data.getString("RB");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					remark_data=m_data.getString("Text");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// The corner grid appears if any of the four labels is non-empty. For example, an item
			// with only LT set shows the grid with three blank cells, and an item with none of the
			// four hides the grid entirely.
			if(LT.length()>0||LB.length()>0||RT.length()>0||RB.length()>0){
				mHolder.tp_jc.setVisibility(View.VISIBLE);
			mHolder.tvLT_jc.setText(LT);
			mHolder.tvLB_jc.setText(LB);
			mHolder.tvRT_jc.setText(RT);
			mHolder.tvRB_jc.setText(RB);
			}else{
				mHolder.tp_jc.setVisibility(View.GONE);
			}
			// A Text key that was read, even an empty one, replaces the raw string: empty text
			// hides tv_jc and non-empty text shows it. Only when Text is absent or parsing failed
			// is the whole original string shown, so an item lacking Text displays its JSON
			// source.
			if(remark_data!=null){
				mHolder.tv_jc.setText(remark_data);
				if(remark_data.length()==0){
					mHolder.tv_jc.setVisibility(View.GONE);
				}else{
					mHolder.tv_jc.setVisibility(View.VISIBLE);
				}
			}else{
				mHolder.tv_jc.setVisibility(View.VISIBLE);
				mHolder.tv_jc.setText(mRecord.exam);
			}
		} else {
			// A null or empty string hides only the section layout and its line. The grid and text
			// views keep their previous state until a record with this field is bound again.
			mHolder.layout_jc.setVisibility(View.GONE);
			mHolder.line_jc.setVisibility(View.GONE);
		}
		
		//辅助检查
		if(mRecord.ae !=null && mRecord.ae.length() > 0) {
			// The ae field follows exactly the same parse and display rules as the section above,
			// written into the fzjc views.
			mHolder.layout_fzjc.setVisibility(View.VISIBLE);
			mHolder.line_fzjc.setVisibility(View.VISIBLE);
			String remark = mRecord.ae;
			JSONObject m_data=null;
			try {
				JSONObject json = new JSONObject(remark);
				JSONArray array=json.getJSONArray("item");
				m_data=array.getJSONObject(0);
			} catch (JSONException e) {
			}
			String LT="",LB="",RT="",RB="";
			String remark_data=null;
			if(m_data!=null){
				try {
					LT=m_data.getString("LT");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					LB=m_data.getString("LB");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					RT=m_data.getString("RT");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					RB=m_data.getString("RB");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					remark_data=m_data.getString("Text");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// As above, the grid is shown when any corner label was read as non-empty.
			if(LT.length()>0||LB.length()>0||RT.length()>0||RB.length()>0){
				mHolder.tp_fzjc.setVisibility(View.VISIBLE);
			mHolder.tvLT_fzjc.setText(LT);
			mHolder.tvLB_fzjc.setText(LB);
			mHolder.tvRT_fzjc.setText(RT);
			mHolder.tvRB_fzjc.setText(RB);
			}else{
				mHolder.tp_fzjc.setVisibility(View.GONE);
			}
			// tv_fzjc shows the raw ae string only when no Text value could be read.
			if(remark_data!=null){
				mHolder.tv_fzjc.setText(remark_data);
				if(remark_data.length()==0){
					mHolder.tv_fzjc.setVisibility(View.GONE);
				}else{
				mHolder.tv_fzjc.setVisibility(View.VISIBLE);
				}
			}else{
				mHolder.tv_fzjc.setText(mRecord.ae);
				mHolder.tv_fzjc.setVisibility(View.VISIBLE);
			}
			
		} else {
			mHolder.layout_fzjc.setVisibility(View.GONE);
			mHolder.line_fzjc.setVisibility(View.GONE);
		}
		
		//诊断
		if(mRecord.dg !=null && mRecord.dg.length() > 0) {
			// The dg field uses the same parse, grid and text rules, written into the zd views.
			mHolder.layout_zd.setVisibility(View.VISIBLE);
			mHolder.line_zd.setVisibility(View.VISIBLE);
			String remark = mRecord.dg;
			JSONObject m_data=null;
			try {
				JSONObject json = new JSONObject(remark);
				JSONArray array=json.getJSONArray("item");
				m_data=array.getJSONObject(0);
			} catch (JSONException e) {
			}
			String LT="",LB="",RT="",RB="";
			String remark_data=null;
			if(m_data!=null){
				try {
					LT=m_data.getString("LT");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					LB=m_data.getString("LB");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					RT=m_data.getString("RT");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					RB=m_data.getString("RB");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					remark_data=m_data.getString("Text");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if(LT.length()>0||LB.length()>0||RT.length()>0||RB.length()>0){
				mHolder.tp_zd.setVisibility(View.VISIBLE);
			mHolder.tvLT_zd.setText(LT);
			mHolder.tvLB_zd.setText(LB);
			mHolder.tvRT_zd.setText(RT);
			mHolder.tvRB_zd.setText(RB);
			}else{
				mHolder.tp_zd.setVisibility(View.GONE);
			}
			// An empty Text hides tv_zd while the grid may still show.
			if(remark_data!=null){
				mHolder.tv_zd.setText(remark_data);
				if(remark_data.length()==0){
					mHolder.tv_zd.setVisibility(View.GONE);
				}else{
				mHolder.tv_zd.setVisibility(View.VISIBLE);
				}
			}else{
				mHolder.tv_zd.setText(mRecord.dg);
				mHolder.tv_zd.setVisibility(View.VISIBLE);
			}
		} else {
			mHolder.layout_zd.setVisibility(View.GONE);
			mHolder.line_zd.setVisibility(View.GONE);
		}
		
		//治疗
		if(mRecord.tr !=null && mRecord.tr.length() > 0) {
			// The tr field uses the same rules again, written into the zl views.
			mHolder.layout_zl.setVisibility(View.VISIBLE);
			mHolder.line_zl.setVisibility(View.VISIBLE);
			String remark = mRecord.tr;
			JSONObject m_data=null;
			try {
				JSONObject json = new JSONObject(remark);
				JSONArray array=json.getJSONArray("item");
				m_data=array.getJSONObject(0);
			} catch (JSONException e) {
			}
			String LT="",LB="",RT="",RB="";
			String remark_data=null;
			if(m_data!=null){
				try {
					LT=m_data.getString("LT");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					LB=m_data.getString("LB");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					RT=m_data.getString("RT");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					RB=m_data.getString("RB");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					remark_data=m_data.getString("Text");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if(LT.length()>0||LB.length()>0||RT.length()>0||RB.length()>0){
				mHolder.tp_zl.setVisibility(View.VISIBLE);
			mHolder.tvLT_zl.setText(LT);
			mHolder.tvLB_zl.setText(LB);
			mHolder.tvRT_zl.setText(RT);
			mHolder.tvRB_zl.setText(RB);
			}else{
				mHolder.tp_zl.setVisibility(View.GONE);
			}
			// A present Text value wins over the raw tr string, even when it is empty.
			if(remark_data!=null){
				mHolder.tv_zl.setText(remark_data);
				if(remark_data.length()==0){
					mHolder.tv_zl.setVisibility(View.GONE);
				}else{
				mHolder.tv_zl.setVisibility(View.VISIBLE);
				}
			}else{
				mHolder.tv_zl.setText(mRecord.tr);
				mHolder.tv_zl.setVisibility(View.VISIBLE);
			}
		} else {
			mHolder.layout_zl.setVisibility(View.GONE);
			mHolder.line_zl.setVisibility(View.GONE);
		}
		
		//治疗计划
		if(mRecord.plan !=null && mRecord.plan.length() > 0) {
			// The plan field is the last structured section and follows the same rules, written
			// into the zlfa views.
			mHolder.layout_zlfa.setVisibility(View.VISIBLE);
			mHolder.line_zlfa.setVisibility(View.VISIBLE);
			String remark = mRecord.plan;
			JSONObject m_data=null;
			try {
				JSONObject json = new JSONObject(remark);
				JSONArray array=json.getJSONArray("item");
				m_data=array.getJSONObject(0);
			} catch (JSONException e) {
			}
			String LT="",LB="",RT="",RB="";
			String remark_data=null;
			if(m_data!=null){
				try {
					LT=m_data.getString("LT");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					LB=m_data.getString("LB");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					RT=m_data.getString("RT");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					RB=m_data.getString("RB");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					remark_data=m_data.getString("Text");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if(LT.length()>0||LB.length()>0||RT.length()>0||RB.length()>0){
				mHolder.tp_zlfa.setVisibility(View.VISIBLE);
			mHolder.tvLT_zlfa.setText(LT);
			mHolder.tvLB_zlfa.setText(LB);
			mHolder.tvRT_zlfa.setText(RT);
			mHolder.tvRB_zlfa.setText(RB);
			}else{
				mHolder.tp_zlfa.setVisibility(View.GONE);
			}
			// Falls back to the raw plan string when Text is missing or the JSON could not be
			// read.
			if(remark_data!=null){
				mHolder.tv_zlfa.setText(remark_data);
				if(remark_data.length()==0){
					mHolder.tv_zlfa.setVisibility(View.GONE);
				}else{
				mHolder.tv_zlfa.setVisibility(View.VISIBLE);
				}
			}else{
				mHolder.tv_zlfa.setText(mRecord.plan);
				mHolder.tv_zlfa.setVisibility(View.VISIBLE);
			}
		} else {
			mHolder.layout_zlfa.setVisibility(View.GONE);
			mHolder.line_zlfa.setVisibility(View.GONE);
		}
		
		// The da field is shown as plain text without parsing. It has no divider line, so only its
		// layout is toggled.
		if(mRecord.da !=null && mRecord.da.length() > 0) {
			mHolder.tvRemark.setText(mRecord.da);
			mHolder.layout_remark.setVisibility(View.VISIBLE);
		} else {
			mHolder.layout_remark.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	/**
	 * Caches the child views of one inflated row so that binding avoids repeated findViewById
	 * calls; each row's tag holds one instance. Each of the five structured sections has an outer
	 * layout, a four-label corner grid, a text view and a divider.
	 */
	class ViewHolder{
		TextView tvDate;
		TextView tvpc;
		RelativeLayout layout_pc;
		View line_pc;
		TextView tvhpi;
		RelativeLayout layout_hpi;
		View line_hpi;
		TextView tvpi;
		RelativeLayout layout_pi;
		View line_pi;
		
		TextView tvRemark;
		RelativeLayout layout_remark;
		
		LinearLayout layout_jc;
		LinearLayout tp_jc;
		TextView tvLT_jc;
		TextView tvRT_jc;
		TextView tvLB_jc;
		TextView tvRB_jc;
		TextView tv_jc;
		View line_jc;
		
		LinearLayout layout_fzjc;
		LinearLayout tp_fzjc;
		TextView tvLT_fzjc;
		TextView tvRT_fzjc;
		TextView tvLB_fzjc;
		TextView tvRB_fzjc;
		TextView tv_fzjc;
		View line_fzjc;
		
		LinearLayout layout_zd;
		LinearLayout tp_zd;
		TextView tvLT_zd;
		TextView tvRT_zd;
		TextView tvLB_zd;
		TextView tvRB_zd;
		TextView tv_zd;
		View line_zd;
		
		LinearLayout layout_zl;
		LinearLayout tp_zl;
		TextView tvLT_zl;
		TextView tvRT_zl;
		TextView tvLB_zl;
		TextView tvRB_zl;
		TextView tv_zl;
		View line_zl;
		
		LinearLayout layout_zlfa;
		LinearLayout tp_zlfa;
		TextView tvLT_zlfa;
		TextView tvRT_zlfa;
		TextView tvLB_zlfa;
		TextView tvRB_zlfa;
		TextView tv_zlfa;
		View line_zlfa;
		
	}
}
