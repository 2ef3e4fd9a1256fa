/*
 * A base activity that builds a colored header bar and shows dialogs and toasts by passing
 * messages to a handler. The static helpers put a title and message into a Bundle and send it to a
 * MyHandler. That handler's dispatchMessage then builds, shows or dismisses the dialog on its own
 * thread. The static s_nRes* resource IDs pick the style of alert and progress dialogs: zero
 * selects stock Android dialogs, and any other value inflates a custom layout. s_activityCur holds
 * the last resumed instance and acts as a fallback handler owner and dialog context. Two Timers
 * post end messages that close progress and message dialogs on their own.
 */
package com.quaretor.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class MyActivity extends FragmentActivity {

//	========================== 静态变量定义 ==========================================//	
	public static final int VIEW = 0;
	public static final int EDIT = 1;
	public static final int ADD  = 2;

	public static Map<Class,Activity> s_mapActivity = new HashMap<Class,Activity>();
	/**
	 * Set in onResume to the most recently resumed instance. Helpers given a null handler use its
	 * m_handler, and alert and progress dialogs prefer it as their context. It stays null until
	 * the first onResume, so those fallbacks need an activity to have resumed first.
	 */
	public static MyActivity s_activityCur = null;
	/**
	 * Button listeners for the next alert or message dialog. They are static, so every instance
	 * shares them, and each showAlertDialog call overwrites them before its message is handled.
	 */
	protected static DialogInterface.OnClickListener s_onOKlistener;
	protected static DialogInterface.OnClickListener s_onCancellistener;
	
	/**
	 * Background of the header bar, read when createHeaderView runs, so a new value only affects
	 * headers built afterwards.
	 */
	public static int s_nColorUI = 			Color.argb(0xFF, 0x100, 0x84, 0xBC);
	/**
	 * Layout resource for custom dialogs, where 0 selects the stock AlertDialog and ProgressDialog
	 * paths in MyHandler. When it is non-zero, the view IDs below must exist in that layout,
	 * because the inflated views are used without null checks.
	 */
	public static int s_nResDialog = 		0;
	public static int s_nResTitle = 		0;
	public static int s_nResProgressBar = 	0;
	public static int s_nResInfo = 			0;
	public static int s_nResOperator = 		0;
	public static int s_nResOK = 			0;
	public static int s_nResCancel = 		0;
	
//	========================== 变量定义 =============================================//	
	public MyHandler m_handler = null;
	/**
	 * Stock progress dialog, used when s_nResDialog is 0; the custom variant is
	 * m_progressAlertDialog.
	 */
	protected ProgressDialog m_progressDialog;
	/**
	 * Views inside the custom progress layout, kept so UI_PROCESS_SETINFO_MESSAGE can update their
	 * text; both are cleared when that dialog closes.
	 */
	protected TextView m_tvProgressTitle;
	protected TextView m_tvProgressMessage;
	protected AlertDialog m_progressAlertDialog;
	/**
	 * The single message dialog; each UI_MESSAGE_START_MESSAGE dismisses the previous one before
	 * replacing it.
	 */
	protected AlertDialog m_messageDialog;
	/**
	 * The single open alert; each new alert cancels this one first, so only one is on screen at a
	 * time.
	 */
	protected AlertDialog m_alertDialog;
	/**
	 * Vertical root created by createContentView with the header as its first child; null until
	 * that method runs.
	 */
	public LinearLayout m_llContent = null;

//================Layout variable===================
	public View m_vBack = null;
	public Button m_btnBack = null;
	public TextView m_tvTitle = null;
	public Button m_btnOperator = null;
	public RelativeLayout m_layHeader = null;

//================基础Activity函数===================
	@Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is added to the window, so subclasses
        // should set their content only after calling super.onCreate.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);			//标题不显示
        m_handler = new MyHandler();
    }

	protected void createContentView()
	{
        // addContentView adds this layout alongside any content already set, not in place of it.
        // The header then becomes the layout's first child.
        m_llContent = new LinearLayout(this);
		m_llContent.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        m_llContent.setOrientation(LinearLayout.VERTICAL);
        addContentView(m_llContent, 
        		new LinearLayout.LayoutParams(
        				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        m_llContent.addView(createHeaderView());
	}

	/**
	 * Builds a wrap-content RelativeLayout bar: a back button on the left that finishes the
	 * activity, a centered title and a right-aligned operator button. Each call creates new views
	 * and overwrites the stored fields, which callers use to change the placeholder texts.
	 */
	public View createHeaderView()
	{
		m_layHeader = new RelativeLayout(this);
		m_layHeader.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		m_layHeader.setBackgroundColor(s_nColorUI);
		
		m_btnBack = new Button(this);
		// Alpha 0x2f of 0xff (47/255, about 18 percent) gives a translucent white that lets
		// s_nColorUI show through.
		m_btnBack.setBackgroundColor(
				Color.argb(0x2f, 0xff,0xff,0xff));
		m_btnBack.setText(" < ");
		m_btnBack.setTextColor(Color.WHITE);
		m_btnBack.setTextSize(24);		
		m_btnBack.getPaint().setFakeBoldText(true);
		RelativeLayout.LayoutParams lpPre = 
				new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, 
						RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpPre.setMargins(0, 0, 0, 8);
		lpPre.addRule(RelativeLayout.CENTER_VERTICAL);
		m_btnBack.setLayoutParams(lpPre);
		m_layHeader.addView(m_btnBack);
		m_btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		m_tvTitle = new TextView(this);
		m_tvTitle.setText("标题");
		m_tvTitle.setTextSize(22);
		m_tvTitle.setTextColor(Color.WHITE);
		RelativeLayout.LayoutParams lpTitle = 
				new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, 
						RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpTitle.addRule(RelativeLayout.CENTER_IN_PARENT);
		lpTitle.addRule(RelativeLayout.CENTER_VERTICAL);
		m_tvTitle.setLayoutParams(lpTitle);
		m_layHeader.addView(m_tvTitle);

		m_btnOperator = new Button(this);
		m_btnOperator.setBackgroundColor(
				Color.argb(0x00, 0xff,0xff,0xff));
		m_btnOperator.setText("操作");
		m_btnOperator.setVisibility(View.VISIBLE);
		m_btnOperator.setTextSize(16);
		m_btnOperator.setTextColor(Color.WHITE);
		RelativeLayout.LayoutParams lpOperator = 
				new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, 
						RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpOperator.setMargins(0, 8, 8, 8);
		lpOperator.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lpOperator.addRule(RelativeLayout.CENTER_VERTICAL);
		m_btnOperator.setLayoutParams(lpOperator);
		m_layHeader.addView(m_btnOperator);
       
		return m_layHeader;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Recording the instance here makes the static helpers target whichever screen came to the
		// foreground last. This class has no onPause override, so the field keeps pointing at this
		// activity after it leaves the foreground.
		s_activityCur = this;
	}

	/**
	 * Wraps a Handler in a Serializable type so it can be passed where a Serializable is required.
	 * As a non-static inner class, each instance also holds a reference to its enclosing
	 * MyActivity.
	 */
	public class HandlerSerializable implements Serializable
	{
		private static final long serialVersionUID = -7060210544600464481L;
		private Handler m_handler;
		
		public void setHandler(Handler handler)
		{
			m_handler = handler;
		}
		
		public Handler getHandler()
		{
			return m_handler;
		}
	}
	
//================Message变量定义===================
	public class MyHandler extends Handler 
	{
		/**
		 * Message codes read from msg.what. UI_UPDATE_MESSAGE breaks without action, and the two
		 * SYNC codes fall through to the default branch. The UI_* start/end pairs open and close
		 * dialogs.
		 */
		public static final int UI_UPDATE_MESSAGE = 4;
		public static final int SYNC_DATABASE_MESSAGE = 5;
		public static final int SYNC_WEBSITE_MESSAGE = 6;
		
		public static final int UI_ALERT_START_MESSAGE = 7;
		public static final int UI_ALERT_END_MESSAGE = 8;
		public static final int UI_PROCESS_START_MESSAGE = 9;
		public static final int UI_PROCESS_END_MESSAGE = 10;
		public static final int UI_MESSAGE_START_MESSAGE = 11;
		public static final int UI_MESSAGE_END_MESSAGE = 12;
		public static final int UI_TOCAST_MESSAGE = 13;
		public static final int UI_PROCESS_SETINFO_MESSAGE = 14;
		
		/**
		 * Auto-close timers; each start message cancels and replaces the previous timer, so only
		 * the latest dialog's timeout can fire.
		 */
		Timer m_processTimer = null;
		Timer m_messageTimer = null;
		
	    /**
	     * Overrides dispatchMessage instead of handleMessage. super.dispatchMessage runs first, so
	     * a Message callback or handleMessage override still executes, and then the switch acts on
	     * msg.what.
	     */
	    @Override
	    public void dispatchMessage(Message msg) 
	    {
	    	super.dispatchMessage(msg);
	    	switch (msg.what) 
	    	{
	    	//================基础消息处理===================
	    	case UI_UPDATE_MESSAGE:
	    		break;
	    		
	    	case UI_ALERT_START_MESSAGE:
	    	{
	    		AlertDialog.Builder builder;
	    		// Prefers the last resumed activity as the dialog context, so the alert appears
	    		// over the foreground screen even when it is sent through another activity's
	    		// handler.
	    		if(MyActivity.s_activityCur!=null)
	    			builder = new AlertDialog.Builder(MyActivity.s_activityCur);
	    		else
	    			builder = new AlertDialog.Builder(MyActivity.this);
	    		if(null != builder)
	    		{
					String strTitle = msg.getData().getString("title");
					String strMessage = msg.getData().getString("message");
					
					if(MyActivity.s_nResDialog == 0)
					{
						if(m_alertDialog != null)
						{
							m_alertDialog.cancel();
							m_alertDialog = null;
						}	
	
						// Stock path: the confirm button is added only when an OK listener is set,
						// while the acknowledge button is always present, even with a null
						// listener.
						builder.setTitle(strTitle);
						builder.setMessage(strMessage);
						if(s_onOKlistener != null)
							builder.setNegativeButton("确定", s_onOKlistener);
						builder.setPositiveButton("知道了", s_onCancellistener);
						
						m_alertDialog = builder.create();
						m_alertDialog.show();
					}
					else
					{
						//阻止重复出现相同的窗口
						if(m_alertDialog != null)
						{
							m_alertDialog.cancel();
							m_alertDialog = null;
						}	
										
						// Custom path: inflates s_nResDialog with no parent and fills the title
						// and info views; the progress bar is hidden because this is a plain
						// alert.
						LayoutInflater inflaterResult = getLayoutInflater(); 
				        View viewDialog = inflaterResult.inflate(
				        		MyActivity.s_nResDialog, null); 
				        TextView tvTitle = (TextView) viewDialog.findViewById(MyActivity.s_nResTitle);
				        ProgressBar pb = (ProgressBar) viewDialog.findViewById(MyActivity.s_nResProgressBar);
				        TextView tvInfo = (TextView) viewDialog.findViewById(MyActivity.s_nResInfo);
				        final TextView tvOK = (TextView) viewDialog.findViewById(MyActivity.s_nResOK);
				        final TextView tvCancel = (TextView) viewDialog.findViewById(MyActivity.s_nResCancel);

				        tvTitle.setText(strTitle);
				        pb.setVisibility(View.GONE);
				        tvInfo.setText(strMessage);

						// create() builds the dialog without showing it; the inflated view is
						// installed through getWindow().setContentView after show(), replacing the
						// whole dialog window content.
						final AlertDialog alertDialog = builder.create();
			        	if(s_onOKlistener != null)
				        {
				        	
				        	tvOK.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The dialog is cancelled before the OK listener runs, so the
									// listener receives a dialog that is already closing, with 0
									// as the button index.
									alertDialog.cancel();
									s_onOKlistener.onClick(alertDialog, 0);
				        	 	}});
			        	}
			        	else
			        	{
			        		// With no OK listener, only one button remains; it gets the close text
			        		// and an opaque blue color (alpha 0xff).
			        		tvOK.setVisibility(View.GONE);
			        		tvCancel.setText("关闭");
			        		tvCancel.setTextColor(0xff1E86F1);
			        	}

			        	tvCancel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								alertDialog.cancel();
			        			if(s_onCancellistener != null)
			        				s_onCancellistener.onClick(alertDialog, 0);
			        	 	}});

			        	alertDialog.show();
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 
								LayoutParams.WRAP_CONTENT); 
						alertDialog.getWindow().setContentView(viewDialog, params);		        
						// Stored so that UI_ALERT_END_MESSAGE or the next alert can cancel it.
						m_alertDialog = alertDialog;
					}
	    		}
	    	}
	    	break;
	    		
	    	case UI_ALERT_END_MESSAGE:
				if(m_alertDialog != null)
				{
					m_alertDialog.cancel();
					m_alertDialog = null;
				}
	    		break;

	    	case UI_PROCESS_START_MESSAGE:
	    		// Stock path: indeterminate is true and cancelable is false, so the back key
	    		// cannot dismiss the dialog; only UI_PROCESS_END_MESSAGE closes it.
	    		if(MyActivity.s_nResDialog == 0)
	    			m_progressDialog = ProgressDialog.show(MyActivity.this, 
	    					msg.getData().getString("title"), msg.getData().getString("message"), 
	    					true, false);
	    		else
	    		{
	    			AlertDialog.Builder builder;
	    			if(MyActivity.s_activityCur!=null)
	    				builder = new AlertDialog.Builder(MyActivity.s_activityCur);
	    			else
	    				builder = new AlertDialog.Builder(MyActivity.this);
			        LayoutInflater inflaterResult = getLayoutInflater(); 
			        View viewDialog = inflaterResult.inflate(s_nResDialog, null); 
			        m_tvProgressTitle = (TextView) viewDialog.findViewById(MyActivity.s_nResTitle);
			        m_tvProgressMessage = (TextView) viewDialog.findViewById(MyActivity.s_nResInfo);
			        View viewOperator = viewDialog.findViewById(MyActivity.s_nResOperator);
			        // The title stays hidden until UI_PROCESS_SETINFO_MESSAGE supplies one, and
			        // the operator row is hidden, so the dialog has no buttons.
			        m_tvProgressTitle.setVisibility(View.GONE);
			        m_tvProgressMessage.setText(msg.getData().getString("message"));
	            	viewOperator.setVisibility(View.GONE);
	            	m_progressAlertDialog = builder.create();
	            	m_progressAlertDialog.show();
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
							LayoutParams.WRAP_CONTENT); 
					m_progressAlertDialog.getWindow().setContentView(viewDialog, params);		        
    		}
	        // Both progress paths share one timer that posts UI_PROCESS_END_MESSAGE after 60000 ms
	        // (one minute), so a progress dialog the caller never closes closes itself. A new
	        // start cancels the earlier timer first.
	        if(m_processTimer != null)
	        	m_processTimer.cancel();
	        m_processTimer = new Timer();  
	        m_processTimer.schedule(new ProcessTimerTask(this), 60000);  
	        
	    		break;
	    		
	    	case UI_PROCESS_END_MESSAGE:
	    		// Closes whichever variant is open; the stock and custom dialogs are checked
	    		// independently, so this works for either value of s_nResDialog.
	    		if(m_progressDialog != null)
				{
	    			m_progressDialog.dismiss();
	    			m_progressDialog = null;
				}
	    		if(m_processTimer!=null)
	    			m_processTimer.cancel();
				if(m_progressAlertDialog != null)
				{
					m_progressAlertDialog.cancel();
					m_progressAlertDialog = null;
		            m_tvProgressTitle = null;
		            m_tvProgressMessage = null;
				}
	    		break;

	    	case UI_PROCESS_SETINFO_MESSAGE:
	    		// Only the custom progress dialog is updated; with the stock ProgressDialog this
	    		// message does nothing.
	    		if(m_progressAlertDialog != null)
	    		{
					String strTitle = msg.getData().getString("title");
					String strMessage = msg.getData().getString("message");
					// The title view is made visible only for a non-null title, but the title is
					// passed to setText either way, so a later call without a title blanks it
					// while it stays visible.
					if(m_tvProgressTitle != null && strTitle != null)
						m_tvProgressTitle.setVisibility(View.VISIBLE);
					if(m_tvProgressTitle != null)
						m_tvProgressTitle.setText(strTitle);
					if(m_tvProgressMessage != null)
						m_tvProgressMessage.setText(strMessage);	    			
    			}
	    		break;
	    		
	    	case UI_MESSAGE_START_MESSAGE:
				// Unlike alerts, the message dialog always uses this activity as its context and
				// always uses the stock layout.
				AlertDialog.Builder builder = new AlertDialog.Builder(MyActivity.this);
		        builder.setTitle(msg.getData().getString("title"));
	        	builder.setMessage(msg.getData().getString("message"));
	        	if(s_onOKlistener != null)
	        		builder.setNegativeButton("确定", s_onOKlistener);
	        	builder.setPositiveButton("取消", s_onCancellistener);
	        	// The previous dialog and timer are cleared before the new ones are created, so
	        	// only one message dialog and one timeout exist.
	        	if(m_messageDialog != null)
	        		m_messageDialog.dismiss();
	        	if(m_messageTimer != null)
	        		m_messageTimer.cancel();
	        	m_messageDialog = builder.create();
	        	m_messageDialog.show();
	        	// Closes the message dialog automatically after 15000 ms (15 seconds) by posting
	        	// UI_MESSAGE_END_MESSAGE.
	        	m_messageTimer = new Timer();  
	        	m_messageTimer.schedule(new MessageTimerTask(this), 15000);
	    		break;

	    	case UI_MESSAGE_END_MESSAGE:
	    		if(m_messageDialog != null)
	    		{
	    			// The dialog is dismissed and cleared only while it is showing, but the timer
	    			// is cancelled in every case.
	    			if(m_messageDialog.isShowing())
	    			{
	        			m_messageDialog.dismiss();
	        			m_messageDialog = null;
	    			}
	    		}
	    		if(m_messageTimer != null)
					m_messageTimer.cancel();
	    		break;

	    	case UI_TOCAST_MESSAGE:
				Toast.makeText(MyActivity.this, msg.getData().getString("message"), Toast.LENGTH_LONG).show();
	    		break;

	    	default:
	    			// Reached by the two SYNC codes and any unknown code.
	    			System.out.println("nothing to do");
	    		break;
	    	}
	    }
	}

	/**
	 * Runs on the Timer's background thread, so it only posts UI_PROCESS_END_MESSAGE; the dialog
	 * work then happens on the handler's thread.
	 */
	public class ProcessTimerTask extends TimerTask  
	{  
		Handler m_handler;  
	        
	    public ProcessTimerTask(Handler handler)  
	    {  
	        m_handler = handler;  
	    }

	    public void run()  
	    {
			    Message msg = m_handler.obtainMessage();
			    msg.what = MyHandler.UI_PROCESS_END_MESSAGE;
			    m_handler.sendMessage(msg);
	    }  
	}  

	/**
	 * Same pattern as ProcessTimerTask for the 15-second message timeout: it only posts
	 * UI_MESSAGE_END_MESSAGE from the timer thread.
	 */
	public class MessageTimerTask extends TimerTask  
	{  
		Handler m_handler;  
	        
	    public MessageTimerTask(Handler handler)  
	    {  
	        m_handler = handler;  
	    }

	    public void run()  
	    {
			    Message msg = m_handler.obtainMessage();
			    msg.what = MyHandler.UI_MESSAGE_END_MESSAGE;
			    m_handler.sendMessage(msg);
	    }  
	}  

	/**
	 * Clears both static listeners, so the alert shows only the close/acknowledge button. A null
	 * title or message leaves that key out of the Bundle, and the handler then reads null for it.
	 */
	public static void showAlertDialog(String title, String message, MyHandler handler)
	{
		Message msg = handler.obtainMessage();
		msg.what = MyHandler.UI_ALERT_START_MESSAGE;
		Bundle bundle = new Bundle();
		if(title != null)
			bundle.putString("title", title);
		if(message != null)
			bundle.putString("message", message);
		msg.setData(bundle);
		
		s_onOKlistener = null;
		s_onCancellistener = null;
		handler.sendMessage(msg);
	}

	/**
	 * The listeners are stored in static fields before sending and read when the handler runs. A
	 * null onOKlistener drops the confirm button in the stock layout and hides it in the custom
	 * one.
	 */
	public static void showAlertDialog(String title, String message, MyHandler handler,
			DialogInterface.OnClickListener onOKlistener, 
			DialogInterface.OnClickListener oCancellistener)
	{
		Message msg = handler.obtainMessage();
		msg.what = MyHandler.UI_ALERT_START_MESSAGE;
		Bundle bundle = new Bundle();
		if(title != null)
			bundle.putString("title", title);
		if(message != null)
			bundle.putString("message", message);
		msg.setData(bundle);
		
		s_onOKlistener = onOKlistener;
		s_onCancellistener = oCancellistener;
		
		handler.sendMessage(msg);
	}	
	
	/**
	 * A null handler falls back to s_activityCur's handler. Messages sent to one handler are
	 * handled in order, so a later setProcessInfo or cancelProcessDialog on the same handler
	 * arrives after this start.
	 */
	public static void showProcessDialog(String title, String message, MyHandler handler)
	{
		if(handler == null)
			handler = s_activityCur.m_handler;
		Message msg = handler.obtainMessage();
		msg.what = MyHandler.UI_PROCESS_START_MESSAGE;
		Bundle bundle = new Bundle();
		if(title != null)
			bundle.putString("title", title);
		if(message != null)
			bundle.putString("message", message);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	/**
	 * Only has a visible effect once a custom progress dialog is open (s_nResDialog non-zero).
	 */
	public static void setProcessInfo(String title, String message, MyHandler handler)
	{
		if(handler == null)
			handler = s_activityCur.m_handler;
		Message msg = handler.obtainMessage();
		msg.what = MyHandler.UI_PROCESS_SETINFO_MESSAGE;
		Bundle bundle = new Bundle();
		if(title != null)
			bundle.putString("title", title);
		if(message != null)
			bundle.putString("message", message);
		msg.setData(bundle);
		
		handler.sendMessage(msg);
	}	

	/**
	 * Sends the end message, then blocks the calling thread for 1000 ms. Called on the handler's
	 * own thread, the sleep also delays that queued message by the same second.
	 */
	public static void cancelProcessDialog(MyHandler handler)
	{
		if(handler == null)
			handler = s_activityCur.m_handler;
		Message msg = handler.obtainMessage();
		msg.what = MyHandler.UI_PROCESS_END_MESSAGE;
		handler.sendMessage(msg);
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public static void showToast(String message, MyHandler handler)
	{
		if(handler == null)
			handler = s_activityCur.m_handler;
		Message msg = handler.obtainMessage();
		msg.what = MyHandler.UI_TOCAST_MESSAGE;
		Bundle bundle = new Bundle();
		if(message != null)
			bundle.putString("message", message);
		msg.setData(bundle);
		
		handler.sendMessage(msg);
	}

	/**
	 * Instance method with no null fallback: handler must be non-null.
	 */
	public void showMessageDialog(String title, String message, MyHandler handler)
	{
		Message msg = handler.obtainMessage();
		msg.what = MyHandler.UI_MESSAGE_START_MESSAGE;
		Bundle bundle = new Bundle();
		if(title != null)
			bundle.putString("title", title);
		if(message != null)
			bundle.putString("message", message);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	public void cancelMessageDialog(MyHandler handler)
	{
		Message msg = handler.obtainMessage();
		msg.what = MyHandler.UI_MESSAGE_END_MESSAGE;
		handler.sendMessage(msg);
	}
	
	/**
	 * Recurses through nested ViewGroups and applies tf to each TextView-type child; view must
	 * itself be a ViewGroup, or the cast throws ClassCastException.
	 */
	public static void changeFonts(View view,Typeface tf)
	{
	       ViewGroup root = (ViewGroup)view;
	       for(int i=0;i<root.getChildCount();i++)
	       {
	          View v = root.getChildAt(i);
	          if(v instanceof TextView)
	              ((TextView)v).setTypeface(tf);
	          else if(v instanceof Button)
	              ((Button)v).setTypeface(tf);
	          else if(v instanceof EditText)
	              ((EditText)v).setTypeface(tf);
	          else if(v instanceof ViewGroup)
	              changeFonts(v, tf);
	       }
	}
}
