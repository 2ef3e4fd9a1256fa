/*
 * Builds a help screen whose list shows question-and-answer rows from m_list through a
 * SimpleAdapter, with a load-more footer button beneath them. Opening the screen or pressing the
 * footer calls GetHelp, which puts the footer into its loading state. The nested handler reacts to
 * message 4 by setting the footer text from m_count against the size of m_mapHelp, hiding the
 * spinner and refreshing the list, so both must be updated before that message arrives.
 */
package com.jalraria.common;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.quaretor.base.MyActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingsHelpActivity extends MyActivity {

	private ListView m_listView;
	/**
	 * m_adapter reads this list by reference, so entries need "ask" and "answer" keys and show
	 * only after notifyDataSetChanged.
	 */
	private List<HashMap<String,String>> m_list = new ArrayList<HashMap<String,String>>();
	HashMap<String, HashMap<String, String>> m_mapHelp = new HashMap<>();
	private int m_count = 0;
	private SimpleAdapter m_adapter;
	private View m_loadMoreView;
	private Button m_loadMoreButton;
	private ProgressBar m_loadMoreProgressBar;

	/**
	 * Switches the footer to loading text with a visible spinner; any exception is printed and
	 * swallowed, so the screen stays open.
	 */
	private void GetHelp()
	{
		try{
			m_loadMoreButton.setText("正在加载");
			m_loadMoreProgressBar.setVisibility(View.VISIBLE);
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_help);
        m_vBack = findViewById(R.id.back);
        m_tvTitle = (TextView) findViewById(R.id.title);
        m_btnOperator = (Button) findViewById(R.id.buttonOperator);
        m_listView = (ListView) findViewById(R.id.list);        
        
        m_vBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SettingsHelpActivity.this.finish();				
			}
		});
        if (m_tvTitle!=null)
        	m_tvTitle.setText("使用帮助");

        m_adapter = new SimpleAdapter(this, m_list, 
                R.layout.cell_help, 
                new String[] {"ask","answer"}, 
                new int[] {R.id.textViewAsk,R.id.textViewAnswer});
        
    	//准备加载更多
		m_loadMoreView = getLayoutInflater().inflate(R.layout.cell_more, null);
		m_loadMoreButton = (Button) m_loadMoreView.findViewById(R.id.buttonMore);
		m_loadMoreProgressBar = (ProgressBar) m_loadMoreView.findViewById(R.id.progressBarMore);
		
		m_loadMoreButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GetHelp();
			}
		});
		// The spinner starts hidden and is shown only while loading.
		m_loadMoreProgressBar.setVisibility(View.GONE);
		// The footer is added before setAdapter because older Android versions require this for
		// the ListView to wrap the adapter with footer support.
		m_listView.addFooterView(m_loadMoreView);
		
        m_listView.setAdapter(m_adapter);
        GetHelp();
	}
	
	public class SettingsHelpHandler extends MyHandler
	{

		public static final int UI_TITLE_UPDATE_MESSAGE = 0x10;
		
		@SuppressLint("HandlerLeak")
		@Override
		public void dispatchMessage(Message msg)
		{
			super.dispatchMessage(msg);
			
			switch (msg.what) {
	            case 4:
    				// For example, m_count 2 with 5 help pages gives "查看更多(2/5页)", while an empty
    				// map with m_count 0 fails the test and shows that all is loaded.
    				if (m_count<m_mapHelp.size())
    				{
    					m_loadMoreButton.setText(String.format("查看更多(%1$d/%2$d页)",m_count,m_mapHelp.size()));
    				}else
    				{
    					m_loadMoreButton.setText("全部加载完成");
    				}
					m_loadMoreProgressBar.setVisibility(View.GONE);
	            	m_adapter.notifyDataSetChanged();
	            	break;
	            default:
	            	System.out.println("nothing to do");
	            	break;
			}
		}
	}
	
	public SettingsHelpHandler m_handler = new SettingsHelpHandler();  
}
