/*
 * Lets the user pick SMS templates from a local table, edit the text, choose recipients and send
 * the same message to each of them, with progress shown on the Send button. Templates come from
 * t_sms_template in the application's database. The type grid and the four tab views set
 * m_strMsgType, then installMsgContent refills m_listMsgMode and installMsgMode rebinds the list.
 * When Send is pressed, eligible recipients are counted in m_nNeedSend, each RESULT_OK broadcast
 * caught by the SENT_SMS_ACTION receiver raises m_nSend, and MessageHandler turns the pair into a
 * "sent/needed" label. The receiver is registered at the end of onCreate and unregistered in
 * onDestroy.
 */
package com.jalraria.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.jalraria.doctor.CustomerActivity;
import com.jalraria.doctor.R;
import com.quaretor.base.MyActivity;
import com.quaretor.base.MyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class MessageSendActivity extends MyActivity
{
	/**
	 * Used both as the "mode" extra passed to CustomerActivity and as the request code that
	 * onActivityResult checks on return.
	 */
	protected static final int RESULT_SELECTED_CUSTOMER = 10;
	
	/**
	 * Message code that MessageHandler answers by redrawing the progress label from m_nSend and
	 * m_nNeedSend.
	 */
	protected static final int SEND_UI_UPDATE = 30;
	
	public ListView m_lvMsgMode ;
	public GridView m_gvType ;
	public Button m_btAdd ;
	public Button m_btSend ;
	public EditText m_etMsgContent ;
	public TextView m_tvCustomerName ;
	public LinearLayout m_vVisit ;
	public LinearLayout m_vAdvice ;
	public LinearLayout m_vCare ;
	public LinearLayout m_vAll ;
	public TextView m_tvVisit ;
	public TextView m_tvAdvice ;
	public TextView m_tvCare ;
	public TextView m_tvAll ;
	public Gallery m_glMsgType ;
	
	private FSApplication m_app = null;
	
	public SimpleAdapter m_adapter ;
	public SimpleAdapter m_msgTypeAdapter ;
	public String [] m_strMsgMode = {"亲！欢迎就诊【诊所名】，为您提供最贴心的服务！",
						"亲！今天在诊所【项目】还满意吗？"};
	/**
	 * Rows for the template list, each holding the template text under "mode", which
	 * installMsgMode binds to tvMode.
	 */
	public List<HashMap<String, String>> m_listMsgMode = new ArrayList<HashMap<String,String>>() ;
	/**
	 * Rows for the type grid, each with a "type" and a "click" flag of "true" or "false" that
	 * m_viewBinder turns into the label colour.
	 */
	public List<HashMap<String, String>> m_listMsgType = new ArrayList<HashMap<String,String>>() ;
	/**
	 * Parallel to m_listCustomerName: sending walks this list, while the name list only feeds the
	 * label.
	 */
	public List<String> m_listPhoneNum = new ArrayList<String>() ;
	public List<String> m_listCustomerName = new ArrayList<String>() ;
	/**
	 * Target count for the progress label, set to the number of recipients actually sent to.
	 */
	public int m_nNeedSend = 0 ;
	/**
	 * Number of RESULT_OK broadcasts received for the current batch; reset to zero when Send is
	 * pressed.
	 */
	public int m_nSend = 0 ;
	
	public String SENT_SMS_ACTION = "SENT_SMS_ACTION" ;
	/**
	 * Current template filter; "全部" and an empty string both mean every template, as
	 * installMsgContent treats them.
	 */
	public String m_strMsgType = "全部" ;
	
	public MessageHandler m_handler = new MessageHandler() ;
	public String m_strClinicId = null ;
	public String m_strDoctorId = null ;
	public String m_strCustomerId = null ;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_msg);
		
		m_app = (FSApplication)this.getApplication();
		m_vBack = findViewById(R.id.back);
		m_tvTitle = (TextView)findViewById(R.id.title);
		m_lvMsgMode = (ListView)findViewById(R.id.lvMsgMode);
		m_gvType = (GridView)findViewById(R.id.gvType);
		m_btAdd = (Button)findViewById(R.id.btAdd);
		m_btSend = (Button)findViewById(R.id.btSend);
		m_etMsgContent = (EditText)findViewById(R.id.etMsgContent);
		m_tvCustomerName = (TextView)findViewById(R.id.tvCustomerName);
		m_vVisit = (LinearLayout)findViewById(R.id.vVisit);
		m_vAdvice = (LinearLayout)findViewById(R.id.vAdvice);
		m_vCare = (LinearLayout)findViewById(R.id.vCare);
		m_vAll = (LinearLayout)findViewById(R.id.vAll);
		m_tvVisit = (TextView)findViewById(R.id.tvVisit);
		m_tvAdvice = (TextView)findViewById(R.id.tvAdvice);
		m_tvCare = (TextView)findViewById(R.id.tvCare);
		m_tvAll = (TextView)findViewById(R.id.tvAll);
		m_glMsgType = (Gallery)findViewById(R.id.glMsgType);
		
		m_tvTitle.setText("短信群发");
		 
		// The extras describe a single starting customer; the ids are kept for the service count
		// reported after a batch completes.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) 
		{
			String name = bundle.getString("name") ;
			String number = bundle.getString("number") ;
			m_strClinicId = bundle.getString("clinicid");
			m_strDoctorId = bundle.getString("doctorid");
			m_strCustomerId = bundle.getString("customerid");
			m_listCustomerName.add(name) ;
			m_listPhoneNum.add(number) ;
		} 
		
		//显示客户名称
		setCustomername();
		
		//返回按键
		m_vBack.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				MessageSendActivity.this.finish();
			}
		});
		
		//短信内容列表，选择时显示在编辑短信界面
		m_lvMsgMode.setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id)
			{
				String mode = m_listMsgMode.get(position).get("mode");
				m_etMsgContent.setText(mode);
			}
		});
		
		//添加客户
		m_btAdd.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Picking recipients starts a new batch, so Send is made usable again and its
				// progress text reset.
				m_btSend.setClickable(true);
				m_btSend.setText("发送");
				
				Intent intent = new Intent();
		    	Bundle mBundle = new Bundle();
		    	mBundle.putInt("mode", RESULT_SELECTED_CUSTOMER);
		    	intent.putExtras(mBundle);
		    	intent.setClass(MessageSendActivity.this,CustomerActivity.class);
		    	startActivityForResult(intent, RESULT_SELECTED_CUSTOMER);
			}
		});
		
		//发送短信
		m_btSend.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Both counters restart so the label reflects only this batch, and Send stays
				// disabled until an edit or a new recipient selection enables it again.
				m_nSend = 0 ;
				m_nNeedSend = 0 ;
				m_btSend.setClickable(false);
				String message = m_etMsgContent.getText().toString();
				//发送短信
				for (int i = 0; i < m_listPhoneNum.size(); i++)
				{
					String number = m_listPhoneNum.get(i);
					if(!TextUtils.isEmpty(message)&&!TextUtils.isEmpty(number))
					{
						// Counts only entries that are actually sent.
						m_nNeedSend ++ ;
						// While no delivery result has arrived, every eligible recipient queues a
						// progress refresh. Example: three numbers and a non-empty message give
						// m_nNeedSend 3, and after three RESULT_OK broadcasts m_nSend is also 3,
						// so the label becomes "3/3 发送完成".
						if(m_nSend == 0)
							m_handler.sendEmptyMessage(SEND_UI_UPDATE) ;
						
						sendSMS(number, message) ;
						
						//保存到短信库中
						ContentValues values = new ContentValues();
						values.put("date", System.currentTimeMillis());//发送时间  

						values.put("read", 0);//0表示未读，1表示已读  

						values.put("type",2);//1表示接受到的，2表示已发出的  

						values.put("address",number);
						values.put("body", message);//短信内容 
						
						getContentResolver().insert(Uri.parse("content://sms"), values) ;
					}
					else 
					{
						// Runs once for each recipient that fails the check, so an empty message
						// with several recipients shows the toast once per recipient and leaves
						// Send enabled.
						showToast("发送短信不能为空", m_handler);
						m_btSend.setClickable(true);
					}
				}
			}
		});
		
		//编辑内容监听
		m_etMsgContent.addTextChangedListener(new TextWatcher()
		{
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				// Any edit makes Send usable again and clears the progress label, so the changed
				// text can go out as a new batch.
				m_btSend.setClickable(true);
				m_btSend.setText("发送");
			}
		});
		
		m_vVisit.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				onVisit() ;
			}
			
		});
		
		m_vAdvice.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Each tab recolours the four labels so only the chosen one is blue, sets its type
				// as the filter and reloads the template list.
				m_tvVisit.setTextColor(getResources().getColor(R.color.text_gray));
				m_tvAdvice.setTextColor(getResources().getColor(R.color.text_blue));
				m_tvCare.setTextColor(getResources().getColor(R.color.text_gray));
				m_tvAll.setTextColor(getResources().getColor(R.color.text_gray));
				
				m_strMsgType = "医嘱短信";
				installMsgContent() ;
				installMsgMode() ;
			}
			
		});
		
		m_vCare.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				m_tvVisit.setTextColor(getResources().getColor(R.color.text_gray));
				m_tvAdvice.setTextColor(getResources().getColor(R.color.text_gray));
				m_tvCare.setTextColor(getResources().getColor(R.color.text_blue));
				m_tvAll.setTextColor(getResources().getColor(R.color.text_gray));
				
				m_strMsgType = "保健短信";
				installMsgContent() ;
				installMsgMode() ;
			}
			
		});
		
		m_vAll.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				m_tvVisit.setTextColor(getResources().getColor(R.color.text_gray));
				m_tvAdvice.setTextColor(getResources().getColor(R.color.text_gray));
				m_tvCare.setTextColor(getResources().getColor(R.color.text_gray));
				m_tvAll.setTextColor(getResources().getColor(R.color.text_blue));
				// An empty filter makes installMsgContent query every template.
				m_strMsgType = "";
				installMsgContent() ;
				installMsgMode() ;
			}
			
		});
		
		// Builds the type grid once; the tab handlers only change the filter and do not rebuild
		// it.
		installMsgType() ;
		
		m_gvType.setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id)
			{
				// Marks only the tapped entry as clicked and refreshes the adapter so m_viewBinder
				// recolours every label, then reloads the templates for that type.
				HashMap<String, String> mapItem = m_listMsgType.get(position) ;
				m_strMsgType = mapItem.get("type") ;
				
				mapItem.put("click", "true") ;
				for(int i = 0 ; i < m_listMsgType.size() ; ++i)
				{
					if(i != position)
					{
						HashMap<String, String> sameMap = m_listMsgType.get(i) ;
						sameMap.put("click", "false") ;
					}
				}
				m_msgTypeAdapter.notifyDataSetChanged() ;
				
				installMsgContent() ;
				installMsgMode() ;
			}
		});
		
		//消息列表
		installMsgContent();
		//显示列表
		installMsgMode();
		//短信发送结果监听
		registerReceiver(sendMessage, new IntentFilter(SENT_SMS_ACTION));
	}

	/**
	 * Fills the type grid from the distinct type values in t_sms_template, then adds a preselected
	 * "全部" entry and moves it to the front. Example: database types [A, B] become [A, B, 全部]; the
	 * loop finds 全部 at index 2 and swaps it with A, giving [全部, B, A]. With no types or no
	 * database the grid stays empty and has no "全部" entry.
	 */
	private void installMsgType()
	{
		m_listMsgType.clear() ;
		if(m_app.g_database != null)
		{
			Cursor cursor = m_app.g_database.m_DB.query("t_sms_template", 
														new String[]{"distinct type"}, 
														null, null, null, null,null) ;
			if(cursor != null && cursor.moveToFirst())
			{
				do 
				{
					String type = cursor.getString(cursor.getColumnIndex("type")) ;
					HashMap<String, String> mapType = new HashMap<String, String>() ;
					mapType.put("type", type) ;
					mapType.put("click", "false") ;
					m_listMsgType.add(mapType) ;
				} while(cursor.moveToNext()) ;
			}
			if(cursor != null)
				cursor.close() ;
		}
		
		if(m_listMsgType.size() > 0)
		{	
			HashMap<String, String> mapType = new HashMap<String, String>() ;
			mapType.put("type", "全部") ;
			mapType.put("click", "true") ;
			m_listMsgType.add(mapType) ;
			
			HashMap<String, String> mapFirstItem = m_listMsgType.get(0) ;
			String firstType = mapFirstItem.get("type") ;
			if(!"全部".equals(firstType))
			{
				for(int i = 0 ; i < m_listMsgType.size() ; ++i)
				{
					HashMap<String, String> mapItem = m_listMsgType.get(i) ;
					String type = mapItem.get("type") ;
					if("全部".equals(type))
					{
						m_listMsgType.set(0, mapItem) ;
						m_listMsgType.set(i, mapFirstItem) ;
					}
				}
			}
		}
		
		m_msgTypeAdapter = new SimpleAdapter
								(
									this, m_listMsgType, R.layout.cell_msg_type,
									new String[]{"click", "type"},
									new int[]{R.id.vMsgType, R.id.tvMsgType}
								) ;
		// Five columns fix the grid layout regardless of how many types exist.
		m_gvType.setNumColumns(5) ;
		m_msgTypeAdapter.setViewBinder(m_viewBinder) ;
		m_gvType.setAdapter(m_msgTypeAdapter) ;
	}

	/**
	 * Takes over binding only for vMsgType, colouring the tvMsgType label under it blue when the
	 * row's "click" value is "true" and gray otherwise. Returning false for other views leaves
	 * tvMsgType's text to SimpleAdapter's default binding.
	 */
	private SimpleAdapter.ViewBinder m_viewBinder = new SimpleAdapter.ViewBinder()
	{
		@Override
		public boolean setViewValue(View view, Object data, String textRepresentation)
		{
			boolean bRet = false ;
			do
			{
				if(view.getId() == R.id.vMsgType)
				{
					bRet = true ;
					
					String clickValue = (String)data ;
					TextView tvType = (TextView)view.findViewById(R.id.tvMsgType) ;
					if("true".equals(clickValue))
					{
						tvType.setTextColor(getResources().getColor(R.color.text_blue)) ;
					}
					else
					{
						tvType.setTextColor(getResources().getColor(R.color.text_gray)) ;
					}
					break ;
				}
			}while(false) ;
			return bRet ;
		}
	};

	/**
	 * Selects the visit tab the same way the other tab handlers do, filtering templates by that
	 * type.
	 */
	private void onVisit()
	{
		m_tvVisit.setTextColor(getResources().getColor(R.color.text_blue));
		m_tvAdvice.setTextColor(getResources().getColor(R.color.text_gray));
		m_tvCare.setTextColor(getResources().getColor(R.color.text_gray));
		m_tvAll.setTextColor(getResources().getColor(R.color.text_gray));
		
		m_strMsgType = "回访信息";
		installMsgContent() ;
		installMsgMode() ;
	}
	
	//短信发送结果回调
	private BroadcastReceiver sendMessage = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Only RESULT_OK raises m_nSend and refreshes the label; any other result code just
			// shows a failure toast and leaves the counters unchanged.
			switch (getResultCode())
			{
				case Activity.RESULT_OK:
				{
					m_nSend ++ ;
					
					m_handler.sendEmptyMessage(SEND_UI_UPDATE) ;
				}
				break ;
				default:
				{
					showToast("短信发送失败", m_handler) ;
				}
				break ;
			}
		}
	};

	/**
	 * Turns the two counters into the Send button label. When they match, it also reports a
	 * service count with the clinic, doctor and customer ids taken from the starting extras.
	 */
	public class MessageHandler extends MyHandler
	{
		@Override
		public void dispatchMessage(Message msg)
		{
			// The parent's dispatch runs first, then this code handles only SEND_UI_UPDATE.
			super.dispatchMessage(msg);
			switch (msg.what)
			{
				case SEND_UI_UPDATE:
				{
					String text = "" ;
					if(m_nSend == m_nNeedSend)
					{
						text = "" + m_nSend + "/" + m_nNeedSend + "  " + "发送完成" ;
						
						m_app.g_user.serviceCount("455", 
												  MessageSendActivity.this.m_strClinicId, 
												  MessageSendActivity.this.m_strDoctorId, 
												  MessageSendActivity.this.m_strCustomerId, new MyUtil.onListener()
						{
							
							@Override
							public void onResult(Object objResult)
							{
								try
								{
									JSONObject jsonResult = (JSONObject)objResult;
									if (jsonResult != null)
									{
										// The reply's "code" is read but its value is not used; a
										// missing field only prints a stack trace.
										jsonResult.getInt("code");
									}
								} catch (JSONException e)
								{
									e.printStackTrace();
								}
								
							}
						});
					}
					else 
					{
						text = "" + m_nSend + "/" + m_nNeedSend + "  " + "发送中...";
					}
					m_btSend.setText(text) ;
				}
				break;
			}
		}
		
	}
	
	/**
	 * Joins names with commas and no spaces, so ["A", "B", "C"] gives "A,B,C"; an empty list
	 * clears the label.
	 */
	private void setCustomername()
	{
		String nameAll = "" ;
		for(int i = 0 ; i < m_listCustomerName.size() ; ++i)
		{
			String name = m_listCustomerName.get(i) ;
			if(i == m_listCustomerName.size() - 1)
				nameAll += name ;
			else
				nameAll += (name + ",") ;
		}
		
		m_tvCustomerName.setText(nameAll);
	}
	
	/**
	 * Each call fetches the default SmsManager and a broadcast PendingIntent for SENT_SMS_ACTION,
	 * which the receiver registered in onCreate answers.
	 */
	private void sendSMS(String number, String message)
	{
		//得到SmsManager对象
		SmsManager sms = SmsManager.getDefault();
		//接发短信息
		Intent sentIntent = new Intent(SENT_SMS_ACTION);
		PendingIntent sentPI = PendingIntent.getBroadcast(MessageSendActivity.this,0, sentIntent, 0);
		//发送短信
		if(message.length() > 70)
		{
			// 70 characters is the single-part limit for UCS-2 texts such as these Chinese
			// templates, so longer messages are split with divideMessage and sent part by part.
			List<String> msgs = sms.divideMessage(message) ;
			for(int i = 0 ; i < msgs.size() ; ++i)
			{
				// Only the last part reports back, so each recipient is counted once.
				sms.sendTextMessage(number,null,msgs.get(i),i == msgs.size() - 1 ? sentPI : null,null);
			}
		}
		else
		{
			sms.sendTextMessage(number,null,message,sentPI,null);
		}
	}

	/**
	 * Creates a fresh adapter over the shared m_listMsgMode on each call, so it must run after
	 * installMsgContent has refilled the list.
	 */
	private void installMsgMode()
	{
		m_adapter = new SimpleAdapter(this, m_listMsgMode, R.layout.cell_msg,
				new String[] { "mode" }, new int[] { R.id.tvMode });
		m_lvMsgMode.setAdapter(m_adapter);
	}
	

	/**
	 * Reloads template texts for the current filter into m_listMsgMode; without a database the
	 * list is left empty.
	 */
	private void installMsgContent()
	{
		m_listMsgMode.clear();
		
		if(m_app.g_database != null)
		{
			Cursor cursor = null ;
			// "全部" is rewritten to an empty string here, so after the first load the filter stays
			// empty and the else branch queries all templates.
			if("全部".equals(m_strMsgType))
				m_strMsgType = "" ;
			
			if(m_strMsgType.length() > 0)
			{
				// The type goes in as a bound argument rather than being pasted into the SQL.
				cursor = m_app.g_database.m_DB.rawQuery("select content from t_sms_template where type=?", 
														new String[]{m_strMsgType});
			}
			else
			{
				cursor = m_app.g_database.m_DB.query("t_sms_template", new String[]{"content"}, 
														null, null, null, null,null) ;
			}
			if(cursor != null && cursor.moveToFirst())
			{
				do 
				{
					String content = cursor.getString(cursor.getColumnIndex("content")) ;
					HashMap<String, String> mapContent = new HashMap<String, String>() ;
					mapContent.put("mode", content) ;
					m_listMsgMode.add(mapContent) ;
				} while(cursor.moveToNext()) ;
			}
			if(cursor != null)
				cursor.close() ;
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// Pairs with registerReceiver in onCreate so the receiver does not outlive the activity.
		unregisterReceiver(sendMessage);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only a successful return from the customer picker replaces the recipients; cancelled
		// results keep the current lists.
		if(requestCode == RESULT_SELECTED_CUSTOMER && RESULT_OK == resultCode)
		{
			if(null == data)
				return;
			
			try
			{	
				// Both lists are replaced wholesale by the "listphone" and "listname" arrays from
				// the result, which must stay aligned index for index. A result without extras
				// throws inside the try and only prints a stack trace.
				m_listPhoneNum.clear() ;
				m_listCustomerName.clear() ;
				Bundle bundle = data.getExtras();
				m_listPhoneNum = bundle.getStringArrayList("listphone");
				m_listCustomerName = bundle.getStringArrayList("listname");
				setCustomername();
			}catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
