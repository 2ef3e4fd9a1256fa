/*
 * Shows one chat conversation with the contact whose id arrives in the "userid" intent extra. It
 * loads that conversation's history from the local t_msg table ten rows at a time and sends new
 * text messages through the chat object held by the application's user. Message rows are string
 * HashMaps kept in m_list: the adapter draws them, loadMsg prepends older pages, and sendMsg and
 * MsgHandler append rows or change them in place. While the screen exists it registers itself with
 * the chat object as the current contact and message handler, so receive, send-success and
 * send-fail events reach MsgHandler; onDestroy clears both registrations.
 */
package com.jalraria.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.quaretor.base.MyActivity;
import com.quaretor.base.MyImageView;
import com.quaretor.base.MyListView;
import com.quaretor.base.MyUtil;
import com.quaretor.object.Contact;
import com.quaretor.object.Group;
import com.quaretor.object.MyChat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class MsgActivity extends MyActivity
{
	public static final int STATUS_SEND_FAIL    = 0x00;
	public static final int STATUS_SEND_SUCCESS = 0x01;
	public static final int STATUS_SEND_WAIT    = 0x02;

	private FSApplication                   m_app         = null;
	public  Contact                         m_contact     = null;
	public  MsgHandler                      m_handler     = new MsgHandler();
	/**
	 * Rows shown by the adapter, oldest first; the adapter, the handler, loadMsg and install all
	 * read or change this same list, so each change must be followed by notifyDataSetChanged.
	 */
	private List<HashMap<String, String>> m_list      = new ArrayList<HashMap<String, String>>();
	private MsgAdapter                        m_adapter     = null;
	/**
	 * Total stored rows for this conversation, counted once in install; loadMsg compares it
	 * against the page offset to decide whether an older page exists.
	 */
	private int                             m_count       = 0;
	/**
	 * Index of the oldest page loaded so far; page 0 holds the newest ten rows.
	 */
	private int                             m_page        = 0;
	public  EditText                        m_etMsg       = null;
	public  View                            m_vSend       = null;
	private MyImageView m_ivPicture = null;
	private MyListView m_lvMsg = null;

	/**
	 * Wires the views, then resolves the contact from the user's contact map; the list, send and
	 * refresh handlers, install and handler registration happen only when both the id and the
	 * contact are found, otherwise the screen stays empty.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg);

		m_app = (FSApplication)getApplication();
		//===========================================================//
		m_vBack         = findViewById(R.id.back);
		m_tvTitle       = (TextView)findViewById(R.id.title);
		m_btnOperator   = (Button)findViewById(R.id.buttonOperator);
		m_ivPicture     = (MyImageView)findViewById(R.id.ivPicture);
		m_ivPicture.m_corner = 16;
		m_vSend         = findViewById(R.id.tvSend);
		m_etMsg         = (EditText)findViewById(R.id.editTextMsg);
		m_lvMsg			= (MyListView)findViewById(R.id.list);

		m_vBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});//_End_m_vBack.setOnClickListener

		// Opens an info screen chosen by the contact's kind: groups go to GroupInfoActivity with
		// "groupid", and roles 2, 3 and 4 go to the clinic, doctor and customer screens with
		// "userid"; any other role does nothing.
		m_ivPicture.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (null == m_contact)
				{
					return;
				}
				Intent intent = new Intent();
				Bundle bundle = new Bundle();

				if (m_contact instanceof Group)
				{
					bundle.putString("groupid", m_contact.m_strUserID);
					intent.putExtras(bundle);
					intent.setClass(MsgActivity.this, GroupInfoActivity.class);
					startActivity(intent);
				}
				else if (2 == m_contact.m_role)
				{
					bundle.putString("userid", m_contact.m_strUserID);
					intent.putExtras(bundle);
					intent.setClass(MsgActivity.this, ClinicInfoActivity.class);
					startActivity(intent);
				}
				else if (3 == m_contact.m_role)
				{
					bundle.putString("userid", m_contact.m_strUserID);
					intent.putExtras(bundle);
					intent.setClass(MsgActivity.this, DoctorInfoActivity.class);
					startActivity(intent);
				}
				else if (4 == m_contact.m_role)
				{
					bundle.putString("userid", m_contact.m_strUserID);
					intent.putExtras(bundle);
					intent.setClass(MsgActivity.this, CustomerInfoActivity.class);
					startActivity(intent);
				}// end_if
			}
		});//_End_m_ivPicture.setOnClickListener

		//===========================================================//
		String strUserID = getIntent().getExtras().getString("userid");
		// The lookup below needs the id to exist in g_user.m_mapContact; an id missing from that
		// map leaves m_contact null and skips the rest of setup.
		if (null != strUserID)
		{
			m_contact = m_app.g_user.m_mapContact.get(strUserID);
			if (null != m_contact)
			{
				// Marks this contact as the open conversation on the shared chat object, which
				// onDestroy resets to null.
				m_app.g_user.m_chat.m_curContact = m_contact;

				m_tvTitle.setText(m_contact.getContactName());
				updateStat();

				// Shows the keyboard when the input gains focus and hides it when it loses focus,
				// then scrolls to the last row so the newest message stays visible above the
				// keyboard.
				m_etMsg.setOnFocusChangeListener(new View.OnFocusChangeListener()
				{
					@Override
					public void onFocusChange(View v, boolean hasFocus)
					{
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						if (imm != null && hasFocus)
						{
							imm.showSoftInput(m_etMsg, 0);
						}
						else
						{
							imm.hideSoftInputFromWindow(m_etMsg.getWindowToken(), 0);
						}
						m_lvMsg.setSelection(m_lvMsg.getCount() - 1);
					}
				});//_End_m_etMsg.setOnFocusChangeListener

				m_etMsg.setOnEditorActionListener(new TextView.OnEditorActionListener()
				{
					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
					{
						// Returning false lets the editor run its default handling as well.
						if (actionId == EditorInfo.IME_ACTION_SEND)
						{
							// Hides the keyboard before sending, and sends only when the input
							// method service is available.
							InputMethodManager inputMgr = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
							if (null != inputMgr)
							{
								inputMgr.hideSoftInputFromWindow(v.getWindowToken(), 0);
								sendMsg(m_etMsg.getText().toString());
							} //_End_if
						} //_End_if
						return false;
					}
				});//_End_m_etMsg.setOnEditorActionListener

				// The adapter must exist before install runs, because install calls
				// notifyDataSetChanged on it.
				m_adapter = new MsgAdapter(this, m_list);
				m_lvMsg.setAdapter(m_adapter);
				// Pull-to-refresh loads the next older page: with 25 stored rows, refreshes go to
				// page 1 (rows 10 to 19) and page 2 (rows 20 to 24), and page 3 loads nothing
				// because 25 is not greater than 30.
				m_lvMsg.setOnRefreshListener(new MyListView.OnRefreshListener()
				{
					@Override
					public void onRefresh()
					{
						m_page += 1;
						loadMsg(m_page);
						m_lvMsg.setSelection(m_lvMsg.getCount()-1);
						m_adapter.notifyDataSetChanged();

						// When the list sits at its top, an empty AsyncTask is used only so
						// onRefreshComplete runs later in onPostExecute, after the background step
						// returns; the refresh indicator is not completed here otherwise.
						if (m_lvMsg.getFirstVisiblePosition() == 0)
						{
							new AsyncTask<Void, Void, Void>()
							{
								@Override
								protected Void doInBackground(Void... params)
								{
									return null;
								}

								@Override
								protected void onPostExecute(Void result)
								{
									m_lvMsg.onRefreshComplete();
								}

							}.execute(new Void[0]);
						} //_End_if
					}
				});//_End_m_lvMsg.setOnRefreshListener
				m_vSend.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						sendMsg(m_etMsg.getText().toString());
					} //_End_onClick
				});//_End_m_vSend.setOnClickListener

				// History is loaded before the handler is registered, so events that arrive during
				// setup are not yet delivered to this screen.
				this.install();
				m_app.g_user.m_chat.m_handlerMsg = m_handler;
			}//_End_if(null != m_contact)
		}//_End_if(null != strUserID)

	}//_End_onCreate

	/**
	 * Unregisters from the shared chat object before the activity goes away, so later chat events
	 * are no longer routed to this screen's handler and views.
	 */
	@Override
	protected void onDestroy()
	{
		m_app.g_user.m_chat.m_handlerMsg = null;
		m_app.g_user.m_chat.m_curContact = null;
		super.onDestroy();
	}

	/**
	 * Linear scan of m_list for the first row whose "msgid" equals the argument; null rows and
	 * rows without an id are skipped, and null is returned when nothing matches. The row returned
	 * is the list's own map, so changes made to it show in the list.
	 */
	public HashMap<String, String> getListMsg(String strMsgID)
	{
		for (int nIndex = 0; nIndex < m_list.size(); ++nIndex)
		{
			HashMap<String, String> mapMsgItem = m_list.get(nIndex);
			if (null != mapMsgItem)
			{
				String strMsgItemID = mapMsgItem.get("msgid");
				if (null != strMsgItemID && strMsgItemID.equals(strMsgID))
				{
					return mapMsgItem;
				}//_End_if
			}//_End_if(null != mapMsgItem)
		}//_End_for
		return null;
	}

	/**
	 * Counts this conversation's rows, loads page 0, then appends buffered messages from the chat
	 * object's m_mapMsgBuf whose "contactid" is this contact, and scrolls to the end; any
	 * exception is printed and leaves the list as far as it got.
	 */
	public void install()
	{
		try
		{
			// load from db
			String strSQL = "SELECT count() AS count FROM t_msg WHERE "
				+ "userid=? AND (groupid=? OR contactid=?);";

			// Matches rows owned by the signed-in user where either groupid or contactid equals
			// the contact, so one query serves both group and one-to-one chats.
			Cursor cursor = m_app.g_database.m_DB.rawQuery(strSQL, new String[] {
				m_app.g_user.m_strUserID, m_contact.m_strUserID, m_contact.m_strUserID });
			if (cursor.moveToNext())
			{
				m_count = cursor.getInt(cursor.getColumnIndex("count"));
			}//_End_if
			cursor.close();

			loadMsg(m_page);

			// Buffered messages are added after the stored page, so they appear below the loaded
			// history in buffer iteration order.
			Iterator<String> iter = m_app.g_user.m_chat.m_mapMsgBuf.keySet().iterator();
			while (iter.hasNext())
			{
				String strMsgID = iter.next();
				HashMap<String, String> mapMsgItem = m_app.g_user.m_chat.m_mapMsgBuf.get(strMsgID);

				String strContactID = mapMsgItem.get("contactid");
				if (null != strContactID && strContactID.equals(m_contact.m_strUserID))
				{
					m_list.add(mapMsgItem);
				}//_End_if
			}//_End_while

			m_adapter.notifyDataSetChanged();
			m_lvMsg.setSelection(m_lvMsg.getCount() - 1);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}//_End_try
	}//_End_install

	/**
	 * Prepends page nPage of stored messages to m_list, ten rows per page at offset nPage times
	 * 10, and does nothing once the offset reaches m_count.
	 */
	public void loadMsg(int nPage)
	{
		if (m_count > nPage * 10)
		{
			List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
			// Newest-first ordering makes page 0 the latest ten rows; offset and size are
			// formatted in as integers while the ids stay bound parameters.
			String strSQL = String.format("SELECT msgid,msg,direction,status,date,contactname,type FROM t_msg WHERE "
			+ "userid=? AND (groupid=? OR contactid=?) ORDER BY date DESC,direction ASC LIMIT %1$d,%2$d;",
			nPage * 10, 10);

			Cursor cursor = m_app.g_database.m_DB.rawQuery(strSQL, new String[] {
				m_app.g_user.m_strUserID, m_contact.m_strUserID, m_contact.m_strUserID });
			while (cursor.moveToNext())
			{
				HashMap<String, String> msgItem = new HashMap<String, String>();
				if (null != msgItem)
				{
					String strMsgID = cursor.getString(cursor.getColumnIndex("msgid"));
					msgItem.put("msgid", strMsgID);
					msgItem.put("msg", cursor.getString(cursor.getColumnIndex("msg")));
					msgItem.put("direction", cursor.getString(cursor.getColumnIndex("direction")));
					msgItem.put("status", cursor.getString(cursor.getColumnIndex("status")));
					msgItem.put("date", cursor.getString(cursor.getColumnIndex("date")));
					msgItem.put("name", cursor.getString(cursor.getColumnIndex("contactname")));
					msgItem.put("type", cursor.getString(cursor.getColumnIndex("type")));
					// Inserting each row at index 0 reverses the newest-first cursor order, so the
					// page ends up oldest first.
					list.add(0, msgItem);
				}//_End_if(null != msgItem)
			}//_End_while
			cursor.close();
			// The whole page goes above the rows already shown: after page 0 holds rows 9 down to
			// 0, page 1 puts rows 19 down to 10 in front of them.
			m_list.addAll(0, list);
		}//_End_if
	}

	/**
	 * Returns true only when the text is non-empty, the chat object returns a message id and a
	 * "_send" item exists for it; in that case the input is cleared and the row is appended. Every
	 * other path, including an exception, shows a failure toast and returns false.
	 */
	public boolean sendMsg(String strText)
	{
		try
		{
			if (null != strText && strText.length() > 0)
			{
				String strMsgID = m_app.g_user.m_chat.sendMsg(m_contact, strText, null, null, null);
				if (null != strMsgID)
				{
					// The outgoing row is looked up under the returned id with "_send" appended.
					HashMap<String, String> mapMsg = m_app.g_user.m_chat.getMsgItem(strMsgID + "_send");
					if (null != mapMsg)
					{
						m_etMsg.setText("");
						m_list.add(mapMsg);
						// Code 4 is handled by MsgHandler, which refreshes the adapter and scrolls
						// to the new last row.
						m_handler.sendEmptyMessage(4);
						return true;
					}//_End_if
				}//_End_if
			}//_End_if
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}//_End_try
		showToast("消息发送失败", m_handler);
		return false;
	}//_End_sendMsg

	/**
	 * Groups show their "picture" entry with the home zone icon as fallback; for any other contact
	 * the image view is hidden.
	 */
	public void updateStat()
	{
		if (m_contact instanceof Group)
		{
			MyUtil.showPicture(m_ivPicture, m_contact.m_mapContactInfo.get("picture"), R.drawable.icon_home_zone);
		}
		else
		{
			m_ivPicture.setVisibility(View.GONE);
		}//_End_if
	}

	/**
	 * Draws rows from the activity's m_list directly, using a separate cell layout for received
	 * and sent messages.
	 */
	private class MsgAdapter extends BaseAdapter
	{
		private Context    context        = null;
		private LayoutInflater inflater       = null;
		private int        COME_MSG       = 0;                // 对方发送消息标志
		private int        TO_MSG         = 1;				// 自己发送消息标志

		public MsgAdapter(Context context, List<HashMap<String, String>> chatList)
		{
			this.context = context;
			inflater = LayoutInflater.from(this.context);
		}//_End_MsgAdapter

		@Override
		public int getCount()
		{
			return m_list.size();
		}//_End_getCount

		@Override
		public Object getItem(int position)
		{
			return m_list.get(position);
		}//_End_getItem

		@Override
		public long getItemId(int position)
		{
			return position;
		}//_End_getItemId

		/**
		 * "recv" rows use type 0 and every other direction uses type 1, which matches the two
		 * layouts getView inflates, so a recycled view always has the layout of its row's
		 * direction.
		 */
		@Override
		public int getItemViewType(int position)
		{
			HashMap<String, String> entity = m_list.get(position);
			String direction = entity.get("direction");

			if (direction.equals("recv"))
			{
				return COME_MSG;
			}
			else
			{
				return TO_MSG;
			}//_End_if
		}//_End_getItemViewType

		@Override
		public int getViewTypeCount()
		{
			return 2;
		}//_End_getViewTypeCount

		/**
		 * A new view gets its holder, name, background and click handler set once; a recycled view
		 * is re-bound from its holder. Both paths then set time and text, and any exception is
		 * printed and the view returned as built so far.
		 */
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			try
			{
				ChatHolder chatHolder = null;
				// On a new view only "wait" and "fail" change the background; "success" keeps the
				// layout's own background.
				if (null == convertView)
				{
					chatHolder = new ChatHolder();
					HashMap<String, String> entity = m_list.get(position);
					String direction = entity.get("direction");
					if (direction.equals("recv"))
					{
						convertView = inflater.inflate(R.layout.cell_msg_recv, null);
						// The sender name is shown only on received rows in a group chat; other
						// received rows keep m_tvName null, which the recycled path checks.
						if (m_contact instanceof Group)
						{
							chatHolder.m_tvName = (TextView)convertView.findViewById(R.id.tvName);
							chatHolder.m_tvName.setText(entity.get("name"));
							chatHolder.m_tvName.setVisibility(View.VISIBLE);
						}//_End_if
					}
					else
					{
						convertView = inflater.inflate(R.layout.cell_msg_send, null);
						chatHolder.m_tvName = null;
					}//_End_if

					chatHolder.timeTextView      = (TextView)convertView.findViewById(R.id.tv_time);
					chatHolder.contentTextView   = (TextView)convertView.findViewById(R.id.tv_content);
					//======================================================================================//
					String status = entity.get("status");
					if (status.equals("wait"))
					{
						chatHolder.contentTextView.setBackgroundResource(R.drawable.style_bg_msg_send_wait);
					}
					else if (status.equals("fail"))
					{
						chatHolder.contentTextView.setBackgroundResource(R.drawable.style_bg_msg_send_fail);
					}//_End_if

					convertView.setTag(chatHolder);
					convertView.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							InputMethodManager imm2 = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
							imm2.hideSoftInputFromWindow(m_etMsg.getWindowToken(), 0);
						}
					});
				}
				else
				{
					// Recycled sent rows reset the background for all three statuses, because the
					// reused view may still carry another row's status color.
					chatHolder = (ChatHolder)convertView.getTag();
					//======================================================================================//
					HashMap<String, String> entity = m_list.get(position);
					String direction = entity.get("direction");
					if (direction.equals("send"))
					{
						String strStatus = entity.get("status");
						if (strStatus.equals("wait"))
						{
							chatHolder.contentTextView.setBackgroundResource(R.drawable.style_bg_msg_send_wait);
						}
						else if (strStatus.equals("fail"))
						{
							chatHolder.contentTextView.setBackgroundResource(R.drawable.style_bg_msg_send_fail);
						}
						else if (strStatus.equals("success"))
						{
							chatHolder.contentTextView.setBackgroundResource(R.drawable.style_bg_msg_send_success);
						}//_End_if
					}
					else if (direction.equals("recv"))
					{
						if (null != chatHolder.m_tvName)
						{
							String strName = m_list.get(position).get("name");
							chatHolder.m_tvName.setText(strName);
							chatHolder.m_tvName.setVisibility(View.VISIBLE);
						}//_End_if
					}//_End_if

				}//_End_if

				// Time text is formatted by MyUtil.getDateInfo from the stored "date" string.
				chatHolder.timeTextView.setText(MyUtil.getDateInfo(m_list.get(position).get("date")));
				//******************************************************************************************//
				String strMsg = m_list.get(position).get("msg");
				// The stored "msg" field is a JSON object; only its "text" key is displayed, and a
				// row whose text cannot be parsed keeps whatever content the view already had.
				JSONObject jsonMsg = new JSONObject(strMsg);
				if (null != jsonMsg)
				{   // 文字消息
					if (jsonMsg.has("text"))
					{
						String strText = jsonMsg.getString("text");
						if (null != strText)
						{
							chatHolder.contentTextView.setText(strText);
						}//_End_if
					}//_End_if

					if (jsonMsg.has("picture"))
					{   // TODO 处理图片消息

					}//_End_if

					if (jsonMsg.has("audio"))
					{   // TODO 处理声音消息

					}//_End_if

					if (jsonMsg.has("video"))
					{   // TODO 处理视频消息

					}//_End_if
				}// end_if

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return convertView;
		}//_End_getView

		private class ChatHolder
		{
			private TextView timeTextView;
			private TextView contentTextView;

			private TextView m_tvName;
		}//_End_ClassChatHolder
	}//_End_MsgAdapter

	/**
	 * Receives chat events from the shared chat object while this screen is registered, and code 4
	 * from sendMsg; each branch acts only when the event's contactid matches the open contact.
	 */
	public class MsgHandler extends MyHandler
	{
		@Override
		public void dispatchMessage(Message msg)
		{
			switch (msg.what)
			{
				// A received message is fetched from the chat object by id and appended to the end
				// of the list.
				case MyChat.RECV_SUCCESS_MESSAGE:                   // 准备接收消息
				{
					String strMsgID = msg.getData().getString("msgid");
					String strContactID = msg.getData().getString("contactid");
					if (null != strMsgID)
					{
						HashMap<String, String> msgItem = m_app.g_user.m_chat.getMsgItem(strMsgID);
						if (null != msgItem)
						{
							if (null != strContactID && strContactID.equals(m_contact.m_strUserID))
							{
								m_list.add(msgItem);
								m_adapter.notifyDataSetChanged();
								m_lvMsg.setSelection(m_lvMsg.getCount() - 1);
							}//_End_if
						}//_End_if(null != msgItem)
					}//_End_if(null != strMsgID)
					break;
				}//_End_case
				case MyChat.SEND_FAIL_MESSAGE:
				{
					String strMsgID = msg.getData().getString("msgid");
					String strContactID = msg.getData().getString("contactid");
					if (null != strMsgID && null != strContactID)
					{
						// Send results update the row already in m_list, found by id, instead of
						// adding a new one.
						HashMap<String, String> msgItem = getListMsg(strMsgID);
						if (null != msgItem)
						{
							if (null != strContactID && strContactID.equals(m_contact.m_strUserID))
							{
								// Besides marking the row failed, a failed send sets the contact's
								// "stat" entry to "offline".
								msgItem.put("status", "fail");
								m_contact.m_mapContactInfo.put("stat", "offline");
								m_adapter.notifyDataSetChanged();
								m_lvMsg.setSelection(m_lvMsg.getCount() - 1);
							}//_End_if
						}//_End_if(null != msgItem)~(null != strContactID)
					}//_End_if(null != strMsgID)
					break;
				}//_End_case
				case MyChat.SEND_SUCCESS_MESSAGE:
				{
					String strMsgID = msg.getData().getString("msgid");
					String strContactID = msg.getData().getString("contactid");
					if (null != strMsgID && null != strContactID)
					{
						HashMap<String, String> msgItem = getListMsg(strMsgID);
						if (null != msgItem)
						{
							if (null != strContactID && strContactID.equals(m_contact.m_strUserID))
							{
								msgItem.put("status", "success");
								m_adapter.notifyDataSetChanged();
								m_lvMsg.setSelection(m_lvMsg.getCount() - 1);
							}//_End_if
						}//_End_if(null != msgItem)~(null != strContactID)
					}//_End_if(null != strMsgID)
					break;
				}//_End_case

				// Posted by sendMsg after it has already appended the row, so only a redraw and
				// scroll are needed.
				case 4:
				{
					m_adapter.notifyDataSetChanged();
					m_lvMsg.setSelection(m_lvMsg.getCount() - 1);
					break;
				}//_End_case

				// Re-applies the header picture or hides it through updateStat.
				case MyChat.UI_UPDATE_STATUS_MESSAGE:
				{
					updateStat();
					break;
				}//_End_case
				default:
					break;
			}//_End_switch
		}//_End_dispatchMessage
	}//_End_MsgHandler

}// _End_Class
