/*
 * Lists case articles in a pull-to-refresh list that loads in pages, and opens a tapped item in
 * WebBrowserActivity. Each page comes from Info.getInfo with the argument "4" and a page number.
 * getInfoOnListener merges each reply into m_mapInfo by id, dropping entries whose datastatus is
 * 0. updateInfoList then copies the map into m_listInfo, adds a date, sorts by updatetime and
 * notifies the adapter. A refresh clears the map and asks for page 1, while load and the more
 * button advance m_nInfoPage.
 */
package com.jalraria.common;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.jalraria.base.WebBrowserActivity;
import com.jalraria.doctor.R;
import com.jalraria.object.Info;
import com.quaretor.base.MyActivity;
import com.quaretor.base.MyImageView;
import com.quaretor.base.MyListView;
import com.quaretor.base.MySimpleAdapter;
import com.quaretor.base.MyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CaseActivity extends MyActivity {
	private FSApplication m_app = null;
	
	private View m_loadMoreView;
	private MyListView m_lvInfo;
	private SimpleAdapter m_adapterInfo = null;
	/**
	 * Backs the adapter. List view positions run one ahead of indexes here, so onItemClick
	 * subtracts 1.
	 */
	private List<HashMap<String, String>>m_listInfo = new ArrayList<HashMap<String, String>>();
	
	/**
	 * Keyed by info id, so an item fetched again replaces its older copy instead of being
	 * duplicated.
	 */
	private HashMap<String, HashMap<String, String>> m_mapInfo = new HashMap<String, HashMap<String, String>>();
	
	/**
	 * Page number of the latest request. It is 1 for the first fetch.
	 */
	private int m_nInfoPage = 1;
	
	private Info m_info = null;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		m_app = (FSApplication)getApplication();
        setContentView(R.layout.activity_info);
        
        m_vBack = findViewById(R.id.back);
        m_tvTitle = (TextView)findViewById(R.id.title);
        m_btnOperator = (Button)findViewById(R.id.buttonOperator);
        m_lvInfo = (MyListView)findViewById(R.id.lvInfo);
        
        m_vBack.setVisibility(View.VISIBLE);
        m_vBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		m_tvTitle.setText("经典案例");
		
		m_btnOperator.setText("  操作 ");
		// Hidden, and its click listener does nothing.
		m_btnOperator.setVisibility(View.GONE);
		m_btnOperator.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
			}
		});
		
		// The second argument is null, and the object is used only to issue getInfo requests.
		m_info = new Info(m_app, null);
		
		SimpleAdapter.ViewBinder viewBinder = new SimpleAdapter.ViewBinder(){
			@Override
			public boolean setViewValue(View view, Object data, String textRepresentation) {
				boolean bResult = false;

				// Only the picture view is handled here. Returning false lets SimpleAdapter bind
				// the title and overview as text.
				if(view.getId()==R.id.imgCasePicture){
					MyUtil.showPicture((MyImageView) view, (String)data, R.drawable.icon_picture);
					bResult = true;
				}

				return bResult;
			}
		};
		m_adapterInfo = new MySimpleAdapter(this, m_listInfo,
				R.layout.cell_case, new String[]{"picture","title","overview"},
				new int[]{R.id.imgCasePicture, R.id.tvCaseTitle, R.id.tvCaseOverview}, viewBinder);
		m_lvInfo.setAdapter(m_adapterInfo);
		m_lvInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		    	// Position 0 is excluded and position 1 maps to element 0. Positions past the list
		    	// size are ignored.
		    	if(position>0 && position<=m_listInfo.size()){
		    		HashMap<String, String> blogInfo = m_listInfo.get(position-1);
		    		if(null!=blogInfo){
			    		Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("title", blogInfo.get("title"));
						bundle.putString("url", blogInfo.get("url"));
						intent.putExtras(bundle);
						intent.setClass(CaseActivity.this, WebBrowserActivity.class);
						startActivity(intent);
		    		}
		    	}
		    }
		});
		m_lvInfo.setOnRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh fetches page 1 and resets m_nInfoPage, so the next load asks for page 2.
				m_nInfoPage = 1;
				m_mapInfo.clear();
				m_info.getInfo(null, "4", null, null, null, 1, new getInfoOnListener());
				
				// onRefreshComplete runs in onPostExecute of an empty AsyncTask, so it comes after
				// this callback returns. If the list is scrolled away from the top, it is not
				// called here.
				if(0 == m_lvInfo.getFirstVisiblePosition()){
					new AsyncTask<Void, Void, Void>(){
						@Override
						protected Void doInBackground(Void... arg0) {
							return null;
						}
						@Override
				        protected void onPostExecute(Void result) {
							m_lvInfo.onRefreshComplete();
				        }
					}.execute();
				}
			}
		});
		m_lvInfo.setOnLoadListener(new MyListView.OnLoadListener() {
			@Override
			public void onLoad() {
				// Incremented before the request, so after the first page 1 the first load asks
				// for page 2.
				m_nInfoPage++;
				m_info.getInfo(null, "4", null, null, null, m_nInfoPage, new getInfoOnListener());
				
				int nLastPosition = m_lvInfo.getLastVisiblePosition();
				// onLoadComplete is called only when the last visible row is within the list size
				// plus one.
				if(nLastPosition <= m_listInfo.size()+1){
					new AsyncTask<Void, Void, Void>(){
						@Override
						protected Void doInBackground(Void... arg0) {
							return null;
						}
						@Override
				        protected void onPostExecute(Void result) {
							m_lvInfo.onLoadComplete();
				        }
					}.execute();
				}
			}
		});
		
		m_loadMoreView = getLayoutInflater().inflate(R.layout.cell_more, null);  
 	    Button loadMoreButton = (Button) m_loadMoreView.findViewById(R.id.buttonMore);  
 	    loadMoreButton.setOnClickListener(new View.OnClickListener() {  
 	      	@Override  
 	      	public void onClick(View v) {  
 	      		// Shares the page counter with onLoad, so both advance the same page sequence.
 	      		m_nInfoPage++;
 	      		m_info.getInfo(null, "4", null, null, null, m_nInfoPage, new getInfoOnListener());
 	      	}  
 	    });  
 	    
 	    m_info.getInfo(null, "4", null, null, null, m_nInfoPage, new getInfoOnListener());
	}
	
	private void updateInfoList(){
		// MyUtil.map2List fills the list from the map, then each row gets a "date" derived from
		// its "updatetime".
		MyUtil.map2List(m_mapInfo, m_listInfo);
		int nInfoCount = m_listInfo.size();
		for(int i=0; i<nInfoCount; i++){
			HashMap<String, String>mapInfo = m_listInfo.get(i);
			String strDate = MyUtil.getDateInfo(mapInfo.get("updatetime"));
			mapInfo.put("date", strDate);
		}
		// newest first
		MyUtil.sortList(m_listInfo, "updatetime", 1);
		// Notified after sorting, so rows appear in sorted order.
		m_adapterInfo.notifyDataSetChanged();
	}
	
	class getInfoOnListener implements MyUtil.onListener{
		public void onResult(Object objResult){
			// A null result leaves the list unchanged.
			if(null!=objResult){
				// Results are merged into the map, so pages accumulate; a refresh clears it first.

				HashMap<String, Info> mapBlog = (HashMap<String, Info>)objResult;
				Iterator<String> iterInfo = mapBlog.keySet().iterator();
				while(iterInfo.hasNext()){
					String strInfoID = iterInfo.next();
					Info info = mapBlog.get(strInfoID);
					HashMap<String, String> mapInfoInfo = info.m_mapInfo;
					// A datastatus of 0 removes the id, so an item fetched with status 0
					// disappears. Any other integer adds or replaces the entry, and entries
					// without datastatus are skipped.
					String strDataStatus = mapInfoInfo.get("datastatus");
					if(null!=strDataStatus && null!=strInfoID){
						int nDataStatus = Integer.valueOf(strDataStatus);
						if(0 == nDataStatus){
							m_mapInfo.remove(strInfoID);
						}else{
							m_mapInfo.put(strInfoID, mapInfoInfo);
						}
					}
				}
				
				// The list is rebuilt once per reply, after every entry is merged.
				updateInfoList();
			}
		}
	}
	
}
