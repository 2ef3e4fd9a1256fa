/*
 * Lists a customer's visit records. Cached rows are read from the local t_mediarecord table into
 * m_mapRecord and shown at once; then the web service is asked for changes, passing the
 * update-time string the read returned, and the reply is merged into the same map. m_mapRecord,
 * keyed by mediarecordidentity, is the data source; updateUI rebuilds and sorts m_listRecord from
 * it, and the SimpleAdapter displays that list. Tapping a row opens the detail screen with that
 * row's identity.
 */
package com.jalraria.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.jalraria.doctor.MediaRecordInfoActivity;
import com.jalraria.doctor.R;
import com.quaretor.base.MyActivity;
import com.quaretor.base.MyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaRecordActivity extends MyActivity  {

	private FSApplication 		m_app = null;
	private ListView 			m_lvRecord;	
	private SimpleAdapter 							m_adapterRecord;
	/**
	 * The adapter holds this exact list, so it is refilled in place from the map and never
	 * replaced.
	 */
	private List<HashMap<String,String>>			m_listRecord= new ArrayList<HashMap<String,String>>();
	/**
	 * Keyed by record identity, so a server update replaces the cached row instead of adding a
	 * duplicate.
	 */
	private HashMap<String,HashMap<String,String>>	m_mapRecord= new HashMap<String,HashMap<String,String>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mediarecord);
		m_app = (FSApplication)getApplication();
				
		m_vBack = findViewById(R.id.back);
		m_tvTitle = (TextView)findViewById(R.id.title);
		m_btnOperator = (Button)findViewById(R.id.buttonOperator);
		m_lvRecord = (ListView)findViewById(R.id.lvRecord);
		
		m_vBack.setVisibility(View.VISIBLE);
		m_vBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();			
			}				
		});
			
		m_tvTitle.setText("就诊记录");
		m_btnOperator.setText("更多功能");
		// The operator button is hidden and its listener is empty.
		m_btnOperator.setVisibility(View.GONE);
		
		m_btnOperator.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		m_adapterRecord = new SimpleAdapter(this	
				,m_listRecord
				,R.layout.cell_mediarecord
				,new String[]{"examdate","pc","exam","dg","tr","da"}
				,new int[]{R.id.tvDate,R.id.tvPC,R.id.tvExam,R.id.tvDG,R.id.tvTR,R.id.tvDA}
				);

		m_lvRecord.setAdapter(m_adapterRecord);
		m_lvRecord.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes the sorted list, which matches the order on screen.
				HashMap<String, String> reocrdInfo = m_listRecord.get(position);
				if(reocrdInfo != null)
				{
					Intent intent = new Intent();
					Bundle bundle = new Bundle();	
					bundle.putInt("mode", 0);
					bundle.putString("mediarecordidentity", reocrdInfo.get("mediarecordidentity"));
					intent.putExtras(bundle);
					intent.setClass(MediaRecordActivity.this, MediaRecordInfoActivity.class);		
					startActivity(intent);
				}
			}
		});
		
		//解释Bundle数据
		Bundle bundle = getIntent().getExtras();
		if (bundle != null)
		{
			// Without a customerid extra nothing loads and the list stays empty.
			String strCustomerID = bundle.getString("customerid");
			if (strCustomerID != null)
			{
				getMediaRecord(strCustomerID);
			}
		}

		
	}
	
	private void	getMediaRecord(String strCustomerID)
	{
		// Single quotes are doubled before the ID goes into the SQL text, so O'Neil becomes
		// O''Neil.
		String sqlCondition = String.format("customerid='%1$s' ORDER BY updatetime DESC", strCustomerID.replace("'", "''"));
		String strUpdatetime = m_app.g_database.read("t_mediarecord", "mediarecordidentity", sqlCondition, m_mapRecord);
		// The cached rows show before the network request returns.
		updateUI();
		m_app.g_FSWebService.historyGetMediarecord(m_app.g_user.m_strSession,null,null,strCustomerID,null,null,null,strUpdatetime, 0,new MyUtil.onListener()  
		{
			@Override
			public void onResult(Object objResult)
			{
				try 
				{
					if (null != objResult)
					{
						JSONObject jsonResult = (JSONObject)objResult;
						int code = jsonResult.getInt("code");
						if (1 == code)
						{						
							JSONObject 	 data 			= jsonResult.getJSONObject("data");
							JSONArray	 records		= data.getJSONArray("records");
							
							//记录列表更新
							for (int i = 0; i < records.length(); i++)
							{
								JSONObject 	 jsonRecord 	= records.getJSONObject(i);
								HashMap<String,String> mapResult = new HashMap<String,String>();
							      Iterator<?> it = jsonRecord.keys(); 
							      while (it.hasNext())
							      { 
							          String name = it.next().toString(); 
							          // Every field is stored as a string, because the adapter
							          // binds string values.
							          String value = jsonRecord.getString(name);
									  mapResult.put(name, value);
							      } 
									//更新记录
								int nDataStatus	= Integer.valueOf(mapResult.get("datastatus"));

								// A datastatus of 0 removes the record; any other value inserts or
								// replaces it by identity.
								if (0 == nDataStatus)	//被删除了
								{
									m_mapRecord.remove(mapResult.get("mediarecordidentity"));	
								}
								else
								{
									m_mapRecord.put(mapResult.get("mediarecordidentity"),mapResult);
								}
								
							}
							
							// An empty reply leaves the cached view as it is.
							if(records.length()>0)
							{
								updateUI();
							}
						}
					}	
				} 
				catch (JSONException e) {e.printStackTrace();}
			}
		});			
	}
	
	private void updateUI()
	{
		MyUtil.map2List(m_mapRecord, m_listRecord);//map转换为list
		MyUtil.sortList(m_listRecord,"updatetime",1);
		// The adapter is only notified, because it already holds m_listRecord.
		m_adapterRecord.notifyDataSetChanged();
		
	}
}
