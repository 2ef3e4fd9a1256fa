/*
 * Shows the signed-in user's chat contacts as one titled category in a list, lets the user filter
 * them locally as they type or search the server, and opens chat, profile or delete flows from the
 * rows. onResume builds the list and adapter arrays once through createContentByClinic, then
 * instalChatList fills them from the shared contact map. onSearchLocal, installClinicUser and
 * updateContact all read those arrays, so they rely on that build having run first. The list view
 * switches between m_categoryAdapter for contacts and m_adapterSearch for server results. The chat
 * object posts messages to ChatHandler, which is registered in onCreate and released in onDestroy,
 * to rebuild or refresh the list.
 */
package com.jalraria.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.jalraria.doctor.FSMainActivity;
import com.jalraria.doctor.R;
import com.jalraria.object.Clinic;
import com.quaretor.base.MyActivity;
import com.quaretor.base.MyCategoryAdapter;
import com.quaretor.base.MyImageView;
import com.quaretor.base.MyListView;
import com.quaretor.base.MySimpleAdapter;
import com.quaretor.base.MyUtil;
import com.quaretor.object.Contact;
import com.quaretor.object.MyChat;
import com.quaretor.object.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends MyActivity
{
	private FSApplication m_app = null;

	/**
	 * Request code sent with the SearchActivity launch; onActivityResult only forwards results to
	 * the superclass.
	 */
	protected static final int RESULT_SEARCH = 0;

	protected EditText m_etSearch;
	protected View m_vSearch;
	protected Button m_btnCancel;
	protected TextView m_tvInfo;
	protected TextView m_tvMsg;
	protected View m_vInfo;
	protected MyListView m_lvContact;
	protected MyCategoryAdapter m_categoryAdapter;

	protected HashMap<String, HashMap<String, String>> m_mapClinic = null;
	protected HashMap<String, Integer> m_mapKey2Index = new HashMap<String, Integer>();
	/**
	 * Parallel arrays indexed by category, where adapter i renders list i; createContentByClinic
	 * allocates both with a single slot, and both stay null until it runs.
	 */
	protected SimpleAdapter[] m_adapterContacts = null;
	protected List<HashMap<String, String>>[] m_listContacts = null;
	public HashMap<String, HashMap<String, User>> m_mapClassUser = new HashMap<String, HashMap<String,User>>();
	/**
	 * Handed to the chat object in onCreate so chat events reach this screen; the delete dialog
	 * also uses it to request a rebuild.
	 */
	public ChatHandler m_handler = new ChatHandler();

	//联系人单元格的显示处理
	private SimpleAdapter.ViewBinder m_viewBinder = new SimpleAdapter.ViewBinder()
	{
		@Override
		public boolean setViewValue(View view, Object data, String textRepresentation)
		{
			// The cell adapter maps status, contactpicture and contactid all to ivPicture, and the
			// search adapter maps picture to it, so this branch can run more than once per row;
			// each run shows the value as a picture, and only a value that is a key of the contact
			// map attaches the profile click listener.
			if(view.getId() == R.id.ivPicture)
			{
				//头像圆形显示
				MyImageView imageView = (MyImageView)view;
				// The circle clip and the cached image size both use the same 48dp square
				// converted to pixels.
				imageView.setCircle(true, MyUtil.dip2px(m_app, 48.0F), MyUtil.dip2px(m_app, 48.0F));
				imageView.m_nCacheWidth = MyUtil.dip2px(m_app, 48.0F);
				imageView.m_nCacheHeight = MyUtil.dip2px(m_app, 48.0F);

				String strData = (String)data;
				MyUtil.showPicture(imageView, strData, R.drawable.icon_user);

				//点击头像显示联系人信息
				User userContact = m_app.g_user.m_mapContact.get(strData);
				if(userContact != null)
				{
					final String strContactID = userContact.m_strUserID;
					view.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// The contact is looked up again at click time, so a contact removed
							// after binding opens nothing.
							User userContact = m_app.g_user.m_mapContact.get(strContactID);
							if(userContact != null)
							{
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								// Role 2 opens clinic info, 3 opens doctor info with mode 2, and 4
								// opens customer info; any other role returns without starting an
								// activity.
								if(userContact.m_role == 2)
								{
									bundle.putString("userid", userContact.m_strUserID);
									intent.setClass(ChatActivity.this, ClinicInfoActivity.class);
								}
								else if(userContact.m_role == 3)
								{
									bundle.putString("userid", userContact.m_strUserID);
									bundle.putInt("mode", 2);
									intent.setClass(ChatActivity.this, DoctorInfoActivity.class);
								}
								else if(userContact.m_role == 4)
								{
									bundle.putString("userid", userContact.m_strUserID);
									intent.setClass(ChatActivity.this, CustomerInfoActivity.class);
								}
								else
								{
									return;
								}
								intent.putExtras(bundle);
								startActivity(intent);
							}
						}
					});
				}
				// Returning true tells the adapter this view is fully handled, so its own default
				// binding is skipped.
				return true;
			}
			else if(view.getId() == R.id.tvUnread)
			{
				//未读数量
				TextView tvUnread = (TextView)view;
				String strUnRead = (String)data;
				// An empty or non-positive count hides the badge; a count of "3" shows it as " 3 "
				// with padding spaces.
				if(strUnRead.length() > 0)
				{
					int nUnread = Integer.valueOf(strUnRead);
					if(nUnread > 0)
					{
						view.setVisibility(View.VISIBLE);
						tvUnread.setText(String.format(" %1$s ", strUnRead));
						return true;
					}
				}
				view.setVisibility(View.GONE);
				return true;
			}
			else if(view.getId() == R.id.tvRecentDate)
			{
				//最近聊天日期
				TextView tvRecentDate = (TextView)view;
				// The stored date string is turned into display text by MyUtil.getDateInfo rather
				// than shown raw.
				tvRecentDate.setText(MyUtil.getDateInfo((String)data));
				return true;
			}
			// Other views, such as tvName and tvRecentInfo, fall back to the adapter's default
			// binding.
			return false;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		m_app = (FSApplication)getApplication();
		setContentView(R.layout.activity_chat);

		m_vBack = findViewById(R.id.back);
		m_tvTitle = (TextView)findViewById(R.id.title);
		m_btnOperator = (Button)findViewById(R.id.buttonOperator);

		m_etSearch = (EditText)findViewById(R.id.etSearch);
		m_vSearch = findViewById(R.id.tvSearch);
		m_btnCancel = (Button)findViewById(R.id.btnCancel);
		m_tvInfo = (TextView)findViewById(R.id.tvInfo);
		m_tvMsg = (TextView)findViewById(R.id.tvMsg);
		m_vInfo = findViewById(R.id.vInfo);
		m_lvContact = (MyListView)findViewById(R.id.lvContact);

		//返回按钮不可视
		m_vBack.setVisibility(View.GONE);
		m_vBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				//返回到主Activity
				finish();
			}
		});

		//设定标题
		m_tvTitle.setText("联系人");

		//添加按钮
		m_btnOperator.setText("  添加  ");
		// The add button is hidden; its listener would open SearchActivity for customers (role 4)
		// under RESULT_SEARCH.
		m_btnOperator.setVisibility(View.GONE);
		m_btnOperator.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				//Role(2:客户端代表诊所， 3:客户端代表牙医， 4:客户端代表顾客)
				bundle.putInt("role", 4);
				intent.putExtras(bundle);
				intent.setClass(ChatActivity.this, SearchActivity.class);
				startActivityForResult(intent, RESULT_SEARCH);
			}
		});

		//联系人查询输入框提示
		m_etSearch.setHint("联系人");

		//输入框焦点变化时
		m_etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				// Losing focus puts the contact category adapter and its click handler back,
				// undoing any switch to search results.
				if(!hasFocus)
				{
					//设定联系人列表
					m_lvContact.setAdapter(m_categoryAdapter);
					m_lvContact.setOnItemClickListener(new CustomerOnItemListener());

					m_categoryAdapter.notifyDataSetChanged();
				}
			}
		});

		//输入框字符变化时
		m_etSearch.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				String strKey = m_etSearch.getText().toString();
				// A non-empty key reveals the server-search button and filters the contacts in
				// place. An empty key restores the category adapter and rebuilds the full list,
				// which is needed because onSearchLocal removes rows from m_listContacts.
				if(strKey.length() > 0)
				{
					m_vSearch.setVisibility(View.VISIBLE);

					onSearchLocal(strKey);
				}
				else
				{
					m_lvContact.setAdapter(m_categoryAdapter);
					m_lvContact.setOnItemClickListener(new CustomerOnItemListener());

					m_categoryAdapter.notifyDataSetChanged();

					instalChatList();
				}

				// The empty-state view depends only on whether the user has any contacts, not on
				// how many rows the filter left; with contacts present it stays hidden even if
				// nothing matches.
				if(m_app.g_user.m_mapContact.size() == 0)
				{
					m_vInfo.setVisibility(View.VISIBLE);
					m_lvContact.setVisibility(View.GONE);
					m_tvMsg.setVisibility(View.GONE);
					m_tvInfo.setVisibility(View.VISIBLE);
				}
				else
				{
					m_vInfo.setVisibility(View.GONE);
					m_lvContact.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});

		m_vSearch.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String strKey = m_etSearch.getText().toString();
				if(strKey.length() > 0)
				{
					//可视化联系人列表
					if(View.GONE == m_lvContact.getVisibility())
					{
						m_lvContact.setVisibility(View.VISIBLE);
					}
					if(m_vInfo.getVisibility() == View.VISIBLE)
					{
						m_vInfo.setVisibility(View.GONE);
					}

					//设定联系人列表
					m_lvContact.setAdapter(m_adapterSearch);
					m_lvContact.setOnItemClickListener(new CustomerSearchOnItemListener());
					m_adapterSearch.notifyDataSetChanged();

					//查询联系人
					onSearchServer(m_app.g_user.m_role, strKey, 1);
				}
			}
		});
		m_etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// Only the keyboard's search action triggers a server search, and only when the
				// input method service is available; returning false leaves default editor
				// handling in place.
				if(actionId == EditorInfo.IME_ACTION_SEARCH)
				{
					//隐藏虚拟键盘
					InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm != null)
					{
						imm.hideSoftInputFromWindow(v.getWindowToken(),0);

						String strKey = m_etSearch.getText().toString();
						if(strKey.length() > 0)
						{
							//设定联系人列表
							m_lvContact.setAdapter(m_adapterSearch);
							m_lvContact.setOnItemClickListener(new CustomerSearchOnItemListener());
							m_adapterSearch.notifyDataSetChanged();

							//查询联系人
							onSearchServer(m_app.g_user.m_role, strKey, 1);
						}
					}
				}
				return false;
			}
		});

		//取消按钮
		m_btnCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Clearing the text fires the TextWatcher, which already restores and rebuilds the
				// full list; the lines below then set visibility and the adapter directly.
				m_vSearch.setVisibility(View.GONE);
				m_etSearch.setText("");
				if(m_app.g_user.m_mapContact.size() == 0)
				{
					m_vInfo.setVisibility(View.VISIBLE);
					m_lvContact.setVisibility(View.GONE);
					m_tvMsg.setVisibility(View.GONE);
					m_tvInfo.setVisibility(View.VISIBLE);
				}
				else
				{
					m_vInfo.setVisibility(View.GONE);
					m_lvContact.setVisibility(View.VISIBLE);
				}

				//设定联系人列表
				m_lvContact.setAdapter(m_categoryAdapter);
				m_lvContact.setOnItemClickListener(new CustomerOnItemListener());
				m_categoryAdapter.notifyDataSetChanged();
			}
		});

		//空聊天信息
		m_vInfo.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Tapping the empty-state view asks the chat object to send its login again.
				m_app.g_user.m_chat.sendLogin();
			}
		});

		//未分类联系人列表
		m_lvContact.setOnItemClickListener(new CustomerOnItemListener());
		// A long press on a contact row offers to delete that contact.
		m_lvContact.setOnItemLongClickListener(new CustomerOnLongItemListener());

		//搜索adapter
		m_adapterSearch = new MySimpleAdapter(
				this,
				m_listSearch,
				R.layout.cell_contact,
				new String[] { "name", "picture" },
				new int[] { R.id.tvName, R.id.ivPicture },
				m_viewBinder);

		// Registers this screen's handler so the chat object can post contact updates here;
		// onDestroy clears the registration.
		m_app.g_user.m_chat.m_handlerChat = m_handler;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
		// The list is built when the shared user says contacts are not loaded yet, or when this
		// instance has no lists; otherwise resuming keeps the current rows.
		if(!m_app.g_user.m_bHasContact || m_listContacts == null)
		{
			// If clinics are already cached, the arrays and rows are built at once; otherwise the
			// clinic list is fetched first and the build runs in its callback.
			if(m_app.g_user.m_mapClinic.size() > 0)
			{
				//诊所用户处理
				createContentByClinic(m_app.g_user.m_mapClinic);
				instalChatList();
			}
			else
			{
				//重新获取诊所用户
				m_app.g_user.getClinic(new MyUtil.onListener()
				{
					@Override
					public void onResult(Object objResult)
					{
						//群组设定的处理
						createContentByClinic(m_app.g_user.m_mapClinic);
						instalChatList();
					}

				});
			}
			// The flag is set right after the build is scheduled, even while getClinic is still
			// pending, so later resumes skip the rebuild once m_listContacts is non-null.
			m_app.g_user.m_bHasContact = true;
		}
	}

	@Override
	protected void onDestroy()
	{
		// The chat handler is cleared only if it still points to this instance, so a newer
		// ChatActivity that registered its own handler keeps receiving messages.
		if(m_app.g_user.m_chat.m_handlerChat == m_handler)
		{
			m_app.g_user.m_chat.m_handlerChat = null;
		}
		// Contact data is saved on every destroy, whether or not the list changed.
		m_app.g_user.saveContact();
		super.onDestroy();
	}

	/**	
	 * 实现onKeyDown接口函数  
	 *   
	 * @param keyCode 按键细节  
	 * @param event 按键事件
	 * @return boolean 事件处理结果
	 */ 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean bResult = false;
		int nKeyAction = event.getAction();
		// Back does not close this screen: it asks the main activity, looked up in s_mapActivity,
		// to switch to the HOME tab, and the key is consumed.
		if(keyCode == KeyEvent.KEYCODE_BACK && nKeyAction == KeyEvent.ACTION_DOWN)
		{
            //执行切换功能
			FSMainActivity mainActivity = (FSMainActivity)s_mapActivity.get(FSMainActivity.class);
			mainActivity.setTag("HOME");

			bResult = true;
		}
		else
		{
			bResult = super.onKeyDown(keyCode, event);
		}

		return bResult;
	}

	/**
	 * 本地联系人查询
	*/
	void onSearchLocal(String strKey)
	{
		// Rebuilding first means each keystroke filters the full contact set, not the result of
		// the previous filter.
		instalChatList();
		for(int i = 0; i < m_listContacts.length; i++)
		{
			List<HashMap<String, String>> listContant = m_listContacts[i];
			for(int j = 0; j < listContant.size(); j++)
			{
				HashMap<String, String> mapContactInfo = listContant.get(j);
				boolean bSearch = false;

				//检查联系人名字
				String strName = mapContactInfo.get("name");
				// Matching is a case-sensitive substring test on name, then on phone; for the key
				// "12", a contact whose phone is "5120" stays even if its name does not contain
				// "12".
				if(!bSearch && strName != null && strName.indexOf(strKey) >= 0)
				{
					bSearch = true;
				}

				//检查联系人phone
				String strPhone = mapContactInfo.get("phone");
				if(!bSearch && strPhone != null && strPhone.indexOf(strKey) >= 0)
				{
					bSearch = true;
				}

				if(!bSearch)
				{
					// Rows are removed only from the displayed list, not from the contact map; j
					// is stepped back so the row that shifts into slot j is not skipped.
					listContant.remove(mapContactInfo);
					j--;
				}
			}
		}

		// Resorts and notifies the adapters so the filtered rows appear.
		updateContact();
	}

	/**
	 * 服务端用户查询
	 */
	void onSearchServer(int role, String strKey, int page)
	{
		// The response is handled only when its code is 1; any other code leaves the previous
		// results unchanged.
		m_app.g_FSWebService.userSearch(role, strKey, page, new MyUtil.onListener()
		{
			@Override
			public void onResult(Object objResult)
			{
				try
				{
					JSONObject jsonResult = (JSONObject)objResult;
					if(jsonResult != null)
					{
						int code = jsonResult.getInt("code");
						if(1 == code)
						{
							m_listSearch.clear();

							JSONObject jsonData = jsonResult.getJSONObject("data");
							JSONArray jsonRecords = jsonData.getJSONArray("records");

							// Zero records swaps the list for the info view, showing m_tvMsg
							// instead of m_tvInfo.
							if(jsonRecords.length() == 0)
							{
								m_vInfo.setVisibility(View.VISIBLE);
								m_lvContact.setVisibility(View.GONE);
								m_tvInfo.setVisibility(View.GONE);
								m_tvMsg.setVisibility(View.VISIBLE);
							}

							for(int i = 0; i < jsonRecords.length(); i++)
							{
								JSONObject jsonRecord = jsonRecords.getJSONObject(i);

								// unread is preset to "0" so the shared binder hides the badge; a
								// record that carries its own unread field overwrites it in the
								// loop below.
								HashMap<String, String> mapResult = new HashMap<String, String>();

								//查询信息保存为map
								mapResult.put("unread", "0");
								// Every record field is copied as a string, so the map keys are
								// whatever the server returns.
								for(Iterator<?> it = jsonRecord.keys(); it.hasNext(); )
								{
									String name = it.next().toString();
									String value = jsonRecord.getString(name);
									mapResult.put(name, value);
								}

								//名字默认化
								String strName = mapResult.get("name");
								// A missing or empty name falls back to the userid, so the row
								// still gets a label.
								if(strName == null || strName.length() == 0)
								{
									strName = mapResult.get("userid");
									mapResult.put("name", strName);
								}

								//相互关联 
								m_listSearch.add(mapResult);
							}

							m_adapterSearch.notifyDataSetChanged();
						}
					}
				}
				catch(JSONException e)
				{
					// A malformed response is logged, and any rows added before the failure stay
					// in m_listSearch.
					e.printStackTrace();
				}
			}
		});
	}


	protected SimpleAdapter m_adapterSearch = null;
	protected List<HashMap<String, String>> m_listSearch = new ArrayList<HashMap<String, String>>();
	/**
	 * Allocates exactly one list and one adapter, whatever the clinic map holds, and wraps them in
	 * a single contacts category; a null map leaves the arrays and the category adapter
	 * unassigned.
	 */
	private void createContentByClinic(HashMap<String, Clinic> mapClinic)
	{
		if(mapClinic != null)
		{
			m_adapterContacts = new SimpleAdapter[1];
			m_listContacts = new List[1];
			{
				int nClassIndex = 0;
				m_listContacts[nClassIndex] = new ArrayList<HashMap<String, String>>();
				// The cell layout binds three keys to ivPicture and the unread, date and
				// recent-info keys to their text views; the binder above handles the picture,
				// unread and date cells.
				m_adapterContacts[nClassIndex] = new MySimpleAdapter(
						ChatActivity.this,
						m_listContacts[nClassIndex],
						R.layout.cell_contact,
						new String[] { "status", "contactname", "contactpicture", "contactid", "unread", "recentdate", "recentinfo" },
						new int[] { R.id.ivPicture, R.id.tvName, R.id.ivPicture, R.id.ivPicture, R.id.tvUnread, R.id.tvRecentDate, R.id.tvRecentInfo },
						m_viewBinder);
			}

			//类别索引配置
			m_categoryAdapter = new MyCategoryAdapter()
			{
				@SuppressLint("InflateParams")
				@Override
				protected View getTitleView(String title, int index, View convertView, ViewGroup parent)
				{
					TextView titleView;
					// A recycled title view is reused when one is given, so a new one is inflated
					// only on first use.
					if(convertView == null)
					{
						titleView = (TextView)getLayoutInflater().inflate(R.layout.view_category_title, null);
					}
					else
					{
						titleView = (TextView)convertView;
					}

					titleView.setText(title);
					return titleView;
				}
			};

			//联系人类别
			int nClassIndex = 0;
			m_categoryAdapter.addCategory("  联系人", m_adapterContacts[nClassIndex]);
		}
	}
	
	//联系人，诊所信息的设定
	public void installClinicUser(HashMap<String, Clinic> mapClinic)
	{
		// Requires createContentByClinic to have run, since this clears and fills m_listContacts;
		// the clinic map is only checked for null.
		if(mapClinic != null)
		{
			for(int iAdapter = 0; iAdapter < m_listContacts.length; iAdapter++)
			{
				m_listContacts[iAdapter].clear();
			}

			//用户列表
			synchronized (m_app.g_user.m_mapContact) {
			// Iteration runs inside a lock on the contact map, so code that also locks it cannot
			// change it mid-walk.
			Iterator<String> iterContact= m_app.g_user.m_mapContact.keySet().iterator();
			while(iterContact.hasNext())
			{
				String strContactID = iterContact.next();

				//联系人处理
				com.quaretor.object.Contact userContact = m_app.g_user.m_mapContact.get(strContactID);
				if(userContact != null)
				{
					// Every row gets an unread value, defaulting to "0" because the click handler
					// parses it as an integer, and a status string taken from the contact's chat
					// status.
					if(userContact.m_mapContactInfo.get("unread") == null)
					{
						userContact.m_mapContactInfo.put("unread", "0");
					}
					userContact.m_mapContactInfo.put("status", userContact.m_chatStatus.m_nStatus + "");

					//保存map
					m_listContacts[m_listContacts.length - 1].add(userContact.m_mapContactInfo);
				}
			}
			}

			//空白信息处理
			if(m_app.g_user.m_mapContact.size() == 0)
			{
				// With no contacts, the info view replaces the list and the adapters are not
				// refreshed.
				m_vInfo.setVisibility(View.VISIBLE);
				m_lvContact.setVisibility(View.GONE);
				return;
			}
			m_vInfo.setVisibility(View.GONE);
			m_lvContact.setVisibility(View.VISIBLE);

			//联系人索引配置
			m_lvContact.setAdapter(m_categoryAdapter);
			m_lvContact.setOnItemClickListener(new CustomerOnItemListener());

			updateContact();
		}
	}

	void updateContact()
	{
		//联系人列表刷新
		for(int iAdapter = 0; iAdapter < m_adapterContacts.length; iAdapter++)
		{
			// Each list is sorted on recentdate through MyUtil.sortList before its adapter is
			// notified, and the category adapter is notified last.
			MyUtil.sortList(m_listContacts[iAdapter], "recentdate", 1);
			m_adapterContacts[iAdapter].notifyDataSetChanged();
		}
		m_categoryAdapter.notifyDataSetChanged();
	}

	//按诊所名添加类别
	void createClinicCategory(final int index, final Clinic clinic)
	{
		// The category is added asynchronously when clinic info returns. It is titled by the
		// result's name, or by the clinic's user ID when the result is null, and index must fall
		// within m_adapterContacts.
		clinic.getInfo(new MyUtil.onListener()
		{
			@Override
			public void onResult(Object objResult)
			{
				String strClinicName = clinic.m_strUserID;
				if(objResult != null)
				{
					strClinicName = (String)((HashMap<?, ?>)objResult).get("name");
				}
				m_categoryAdapter.addCategory(strClinicName, m_adapterContacts[index]);
			}
		});
	}

	//点击按类别索引点击控制
	class CustomerOnItemListener implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			if(position >= 0)
			{
				int positionMax = 0;
				int nClass = 0;
				HashMap<String, String> mapUserInfo = null;

				//头部需要去除，成为必要的索引之后，还需要去除
				position--;

				//类别查询
				for(int iAdapter = 0; iAdapter < m_listContacts.length; iAdapter++)
				{
					// Walks the categories, counting one title row for each. Example: one category
					// of 3 contacts, and a tap at list position 3 becomes 2 after the header step;
					// positionMax is 1, positionClassMax is 4, and 2 < 4 picks item 2 - 1 = 1.
					// Position 0 is the title row, and a position equal to positionClassMax is the
					// next title, so both leave mapUserInfo null.
					positionMax++;
					List<HashMap<String, String>> listItem = m_listContacts[iAdapter];
					int positionClassMax = positionMax + listItem.size();
					if(position == 0 || positionClassMax == position)
					{
						break;
					}
					if(position < positionClassMax)
					{
						mapUserInfo = listItem.get(position - positionMax);
						break;
					}
					positionMax += listItem.size();
					nClass++;
				}

				//用户信息查询
				if(mapUserInfo != null)
				{
					//点击者List内位置导出
					String stContactID = mapUserInfo.get("contactid");
					if(stContactID != null)
					{
						//画面传参
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("userid", stContactID);
						intent.putExtras(bundle);
						//聊天信息显示和画面跳转
						intent.setClass(ChatActivity.this, MsgActivity.class);
						// MsgActivity is started before the unread bookkeeping and is passed only
						// the contact ID.
						startActivity(intent);

						//聊天者设定
						Contact contact = m_app.g_user.m_mapContact.get(stContactID);
						if(contact != null)
						{
							//读取聊天者ID并更新未读量
							String strUnread = mapUserInfo.get("unread");
							// The row's unread count is subtracted from the total; once the total
							// reaches zero or below, it is clamped to 0 and the main activity's
							// chat tab background is cleared.
							int nUnread = Integer.valueOf(strUnread);
							m_app.g_user.m_chat.m_nUnread -= nUnread;
							
							//没有未读消息，提醒消灭
							if(m_app.g_user.m_chat.m_nUnread <= 0)
							{
								m_app.g_user.m_chat.m_nUnread = 0;

								//执行画面切换功能
								FSMainActivity mainActivity = (FSMainActivity)s_mapActivity.get(FSMainActivity.class);
								if(mainActivity != null)
								{
									mainActivity.m_radioChat.setBackgroundResource(R.color.clear);
								}
							}

							//本类未读量更新
							if(contact != null)
							{
								// Zeroes the contact's own count; rows built by installClinicUser
								// are these same maps, so the refresh below hides the badge.
								contact.m_mapContactInfo.put("unread", "0");
							}
						}
						
						//联系人列表刷新
						updateContact();
					}
				}
			}
		}
	}

	//长按 按类别索引点击控制
	class CustomerOnLongItemListener implements AdapterView.OnItemLongClickListener
	{
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
		{
			if(position >= 0)
			{
				int positionMax = 0;
				int nClass = 0;
				HashMap<String, String> mapUserInfo = null;

				//头部需要去除，成为必要的索引之后，还需要去除
				position--;

				//类别查询
				for(int iAdapter = 0; iAdapter < m_listContacts.length; iAdapter++)
				{
					// Uses the same title-row walk as the click listener to find the pressed
					// contact.
					positionMax++;
					List<HashMap<String, String>> listItem = m_listContacts[iAdapter];
					int positionClassMax = positionMax + listItem.size();
					if(position == 0 || positionClassMax == position)
					{
						break;
					}
					if(position < positionClassMax)
					{
						mapUserInfo = listItem.get(position - positionMax);
						break;
					}
					positionMax += listItem.size();
					nClass++;
				}

				//用户信息查询
				if(mapUserInfo != null)
				{
					//点击者List内位置导出
					final String strContactID = mapUserInfo.get("contactid");

					//弹出提示框，确认用户删除意图
					DialogInterface.OnClickListener onOKlistener = new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							//删除联系人
							m_app.g_user.m_chat.sendDelContactRequest(strContactID);
							// After the delete request, the contact leaves the local map, and the
							// handler message clears the search and rebuilds the list from that
							// map.
							m_app.g_user.m_mapContact.remove(strContactID);

							//刷新联系人列表
							m_handler.sendEmptyMessage(MyChat.CHAT_INSTALL_CONTACT_MESSAGE);
						}
					};
					
					// The dialog names the contact by getContactName while it is still in the map,
					// or by its ID otherwise.
					String strName = strContactID;
					Contact userContact = m_app.g_user.m_mapContact.get(strContactID);
					if(userContact != null)
					{
						strName = userContact.getContactName();
					}
					
					MyActivity.showAlertDialog(
							"删除联系人",
							String.format("确认要删除联系人\"%1$s\"吗？", strName),
							MyActivity.s_activityCur.m_handler,
							onOKlistener,
							null);
				}
				// Any press at position 0 or above is consumed, even when it lands on a title row
				// and no dialog shows.
				return true;
			}
			return false;
		}
	}
	
	//查询结果联系人列表刷新
	class CustomerSearchOnItemListener implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			if(position >= 0)
			{
				//头部需要去除，成为必要的索引之后，还需要去除
				position--;

				//用户信息查询
				HashMap<String, String> mapUserInfo = m_listSearch.get(position);
				if(mapUserInfo != null)
				{
					Intent intent = new Intent();

					String strUserID = mapUserInfo.get("userid");
					String strRole = mapUserInfo.get("role");
					// The role from the server record picks the profile screen, using the same
					// 2/3/4 mapping as the avatar click.
					int nRole = Integer.valueOf(strRole);

					Bundle bundle = new Bundle();

					if(nRole == 2)
					{
						bundle.putString("userid", strUserID);
						intent.setClass(ChatActivity.this, ClinicInfoActivity.class);
					}
					else if(nRole == 3)
					{
						bundle.putString("userid", strUserID);
						bundle.putInt("mode", 2);
						intent.setClass(ChatActivity.this, DoctorInfoActivity.class);
					}
					else if(nRole == 4)
					{
						bundle.putString("userid", strUserID);
						intent.setClass(ChatActivity.this, CustomerInfoActivity.class);
					}
					else
					{
						return;
					}

					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Messages from the chat object and from the delete dialog arrive here; the superclass
	 * dispatch runs before the switch.
	 */
	public class ChatHandler extends MyHandler
	{
		public ChatHandler()
		{
		}

		@Override
		public void dispatchMessage(Message msg)
		{
			super.dispatchMessage(msg);

			switch (msg.what)
			{
				// The contact list changed: the search is cleared and the rows are rebuilt from
				// the contact map.
				case MyChat.CHAT_INSTALL_CONTACT_MESSAGE:
				{
					m_etSearch.setText("");
					m_vSearch.setVisibility(View.GONE);
					instalChatList();
					break;
				}
				// Message 4 keeps the current rows, clears the search and only resorts and
				// refreshes them.
				case 4:
				{
					m_etSearch.setText("");
					m_vSearch.setVisibility(View.GONE);
					//联系人列表刷新
					updateContact();
					break;
				}
				default:
				{
					System.out.println("nothing to do");
					break;
				}
			}
		}
	}
	
	/**
	 * Rebuilds the rows from the user's clinic and contact maps through installClinicUser.
	 */
	public void instalChatList()
	{
		installClinicUser(m_app.g_user.m_mapClinic);
	}

	public static void updateChatInfo()
	{
	}
}
