/*
 * Runs the doctor app's home screen. Tapping a tile sets a target on one shared intent and then
 * either starts it or, if the user's status is not 1, sends them to login first; onActivityResult
 * starts the stored target after a successful login. A headline gallery is filled by an
 * asynchronous Info query and turns every 8 seconds: a Timer thread posts HEADLINES_PAGE_MESSAGE,
 * and HomeHandler then moves the gallery and the title on the UI thread. A first back press arms a
 * 2-second window, and a second press in that window goes to the launcher. HomeHandler also shows
 * a bind-clinic prompt when it gets BAND_CLINC_MESSAGE.
 */
package com.jalraria.doctor;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalraria.base.WebBrowserActivity;
import com.jalraria.common.AppointmentInfoActivity;
import com.jalraria.common.BusinessIndexActivity;
import com.jalraria.common.CommunicationActivity;
import com.jalraria.common.FSApplication;
import com.jalraria.common.InfoActivity;
import com.jalraria.common.LoginActivity;
import com.jalraria.common.ZoneBlogActivity;
import com.jalraria.object.Clinic;
import com.jalraria.object.Info;
import com.quaretor.base.MyActivity;
import com.quaretor.base.MyImageView;
import com.quaretor.base.MyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/****************************************************************************************
 * 主界面
 ****************************************************************************************/
@SuppressLint({ "InflateParams", "HandlerLeak" })
public class HomeActivity extends MyActivity {
	private FSApplication m_app= null;
	private Info m_info= null;
	// Created while the activity is constructed, so its messages are handled on the thread that
	// owns the views; timer tasks post here instead of touching views from the timer thread.
	public HomeHandler m_handler= new HomeHandler();
	
	private View m_vAppointment,  // 预约
				 m_vCustomer, // 客户
				 m_vBusiness,  // 业务
				 m_vSetting,
				 m_vInfo,	   // 公告
				 m_vZone;	   // 圈子
				 
	
	private Gallery m_galleryHeadlines;	//头条容器
	private TextView m_tvHeadline; 	// 头条文字
	private ImageAdapter m_adapterHeadlines;	// 头条Adapter
	private Dialog m_dialogClinic;
	// Headlines keyed by info ID; rebuilt on each query result and then copied into
	// m_listHeadlines, which the gallery reads.
	private HashMap<String, HashMap<String, String>> m_mapHeadlines= new HashMap<String, HashMap<String, String>>();
	// Sorted list the gallery adapter and the selection and paging code index by position; it
	// stays empty until the first query result arrives.
	private List<HashMap<String, String>> m_listHeadlines= new ArrayList<HashMap<String,String>>();
	private HashMap<String, Clinic>  m_mapClinic= null;
	// Both are set to null by stopTimer and rebuilt by startTimer, because a cancelled Timer or
	// TimerTask cannot be scheduled again.
	private Timer m_timer= null;
	private TimerTask m_timerTask= null;
	// One intent shared by every tile: each click overwrites its target class, and
	// onActivityResult starts whatever was stored last. Extras put on it by the appointment tile
	// stay on it for later targets.
	private Intent m_intentNext= new Intent();
	private final static int LOGIN_REQUEST = 0;//登录请求
	// Both request codes lead to the same handling in onActivityResult.
	private final static int LOGIN_BUSINESS = 1;//业务登录返回
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		m_app = (FSApplication) getApplication();
		m_vAppointment = findViewById(R.id.vAppointment);  
		m_vCustomer = findViewById(R.id.vCustomer); 
		m_vBusiness = findViewById(R.id.vBusiness);
		m_vSetting = findViewById(R.id.vSetting);
		m_vInfo = findViewById(R.id.vInfo);
		m_vZone = findViewById(R.id.vZone);
		m_vAppointment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The appointment screen gets mode 20 in the extras of the shared intent.
				bundle.putInt("mode", 20);
				m_intentNext.putExtras(bundle);
				m_intentNext.setClass(HomeActivity.this, AppointmentInfoActivity.class);
				// A status of 1 counts as logged in; any other value sends the user to login, and
				// the stored target starts only when login returns RESULT_OK with data.
				if (m_app.g_user.m_Status != 1) {
					// 没有经过登录的跳转到登录界面
					Intent intentLogin = new Intent();
					intentLogin.setClass(HomeActivity.this, LoginActivity.class);
					startActivityForResult(intentLogin, LOGIN_REQUEST);
				}else{
					// 经过登录的跳转到目标界面
					startActivity(m_intentNext);
				}
			}
		});
		m_vInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The info screen needs no login check and starts at once.
				m_intentNext.setClass(HomeActivity.this, InfoActivity.class);
				startActivity(m_intentNext);
			}
		});
		m_vCustomer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_intentNext.setClass(HomeActivity.this, CustomerActivity.class);
				if (m_app.g_user.m_Status != 1) {
					Intent intentLogin = new Intent();
					intentLogin.setClass(HomeActivity.this, LoginActivity.class);
					startActivityForResult(intentLogin, LOGIN_REQUEST);
				}else{
					startActivity(m_intentNext);
				}
			}
		});
		m_vBusiness.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_intentNext.setClass(HomeActivity.this, BusinessIndexActivity.class);
				if (m_app.g_user.m_Status != 1) {
					// 没有经过登录的跳转到登录界面
					Intent intentLogin = new Intent();
					intentLogin.setClass(HomeActivity.this, LoginActivity.class);
					// Same flow as the other tiles, but under the LOGIN_BUSINESS request code.
					startActivityForResult(intentLogin, LOGIN_BUSINESS);
				}else{
					// 经过登录的跳转到目标界面
					startActivity(m_intentNext);
				}
				
			}
		});
		m_vZone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Outside debug mode the zone tile only shows a toast, posted through m_handler.
				if(!m_app.g_bDebug){
					MyActivity.showToast("医生圈开发中，敬请期待", m_handler);
					
				}else{
					m_intentNext.setClass(HomeActivity.this, ZoneBlogActivity.class);
					startActivity(m_intentNext);
				}
			}
		});
		m_vSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_intentNext.setClass(HomeActivity.this, CommunicationActivity.class);
				if (m_app.g_user.m_Status != 1) {
					Intent intentLogin = new Intent();
					intentLogin.setClass(HomeActivity.this, LoginActivity.class);
					startActivityForResult(intentLogin, LOGIN_REQUEST);
				}else{
					startActivity(m_intentNext);
				}
			}
		});
		// 头条(公告)
		try{
			m_galleryHeadlines = (Gallery) findViewById(R.id.galleryHeadlines);
			m_tvHeadline = (TextView) findViewById(R.id.tvHeadline);
			m_adapterHeadlines = new ImageAdapter(this);
			m_galleryHeadlines.setAdapter(m_adapterHeadlines);
			m_galleryHeadlines.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// Called with the gallery's position; the title shown under the gallery
					// follows the selection.
					Map<String, String> item= m_listHeadlines.get(position);
					if(item!= null){
						m_tvHeadline.setText(item.get("title"));
					}
					// Restarting the timer gives each manual or automatic selection a full 8
					// seconds before the next page turn.
					stopTimer();
					startTimer();
				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
			m_galleryHeadlines.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// A tap opens the headline's url in the in-app browser, with its title passed
					// along as an extra.
					Map<String, String> item= m_listHeadlines.get(position);
					if(item!= null){
						Intent intent= new Intent();
						Bundle bundle= new Bundle();
						bundle.putString("title", item.get("title"));
						bundle.putString("url", item.get("url"));
						intent.putExtras(bundle);
						intent.setClass(HomeActivity.this, WebBrowserActivity.class);
						startActivity(intent);
					}
				}
			});
		}
		catch(Exception e){
			e.printStackTrace();
		}
		// 获取头条
		m_info= new Info(m_app, null);
		// The result comes back later through getInfoOnListener, which fills the headline list and
		// refreshes the adapter.
		m_info.getInfo(null, "1", null, null, null, 1, new getInfoOnListener());
		// Registers this instance in the inherited s_mapActivity, keyed by its class.
		s_mapActivity.put(this.getClass(), this);
	}
	
	/**
	 * 跳转到诊所信息界面
	 */
	protected void skipToClinc(){
		// Shows the prompt only for a logged-in user (status 1) who has no clinics bound;
		// otherwise nothing happens.
		m_mapClinic= m_app.g_user.m_mapClinic;
		if(m_mapClinic.size() == 0 && m_app.g_user.m_Status == 1){
			 View view=  this.getLayoutInflater().inflate(R.layout.dialog_bind_clinic, null);
			 final View ok= view.findViewById(R.id.vOK);
			 View cancel= view.findViewById(R.id.vCancel);
			 ok.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent= new Intent();
					Bundle bundle= new Bundle();
					// The clinic screen gets band set to true; the dialog is cancelled after the
					// screen starts.
					bundle.putBoolean("band", true);
					intent.putExtras(bundle);
					intent.setClass(HomeActivity.this, DoctorClinicActivity.class);
					startActivity(intent);
					m_dialogClinic.cancel();
				}
			 });
			 cancel.setOnClickListener(new View.OnClickListener(){
				 @Override
				 public void onClick(View v) {
					 m_dialogClinic.cancel();
				 }
			 });
			 m_dialogClinic = new Dialog(this);
			 // The window is styled after show(): transparent background, pinned to the bottom,
			 // full width, height fitting the inflated content.
			 m_dialogClinic.show();
			 m_dialogClinic.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			 m_dialogClinic.getWindow().setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
			 m_dialogClinic.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			 m_dialogClinic.getWindow().setContentView(view);
		 }
	}
	
	        
		// 处理头条(公告)
	 class getInfoOnListener implements MyUtil.onListener {
		@Override
		public void onResult(Object objResult) {
			if(objResult != null){
				// Rebuilds from scratch on every result, so headlines missing from the latest
				// response disappear.
				m_mapHeadlines.clear();
				@SuppressWarnings("unchecked")
				HashMap<String, Info> mapBlog= (HashMap<String, Info>) objResult;
				Iterator<String>  iterInfo= mapBlog.keySet().iterator();
				while (iterInfo.hasNext()) {
					String strInfoID = iterInfo.next();
					Info info= mapBlog.get(strInfoID);
					HashMap<String, String> mapInfoInfo= info.m_mapInfo;
					String strDataStatus= mapInfoInfo.get("datastatus");
					// Entries without a datastatus are skipped. Any other value is parsed as an
					// int: 0 means deleted and is left out, and every other number is kept.
					if(strDataStatus!= null && strInfoID!= null){
						int nDataStatus= Integer.valueOf(strDataStatus);
						// 状态为0的头条已删除
						if(nDataStatus== 0){
							m_mapHeadlines.remove(strInfoID);
						}else{
						m_mapHeadlines.put(strInfoID, mapInfoInfo);
						}
					}
				}
				// Copies the map into the adapter's list and then sorts it by updatetime, so
				// position 0 is the first entry of that sort.
				MyUtil.map2List(m_mapHeadlines, m_listHeadlines);
				MyUtil.sortList(m_listHeadlines, "updatetime", 1);
				m_adapterHeadlines.notifyDataSetChanged();			
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		try{
			 // The timer starts on each onStart and stops in onStop, so headlines page only while
			 // the screen is visible.
			 startTimer();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	@Override
	protected void onStop() {
		super.onStop();
		stopTimer(); 
	}
	@Override
	protected void onDestroy() {
		// Cancels the back-press timer so a pending reset task cannot run after the activity is
		// destroyed.
		m_timerExit.cancel();
		super.onDestroy();
	}
	// True during the 2-second window after the first back press. It is cleared by m_timerExit on
	// a background thread.
	private boolean m_bExit= false;
	private Timer m_timerExit= new Timer();
	/**
	 * 监听按键事件
	 */
	@Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		 boolean bReturn= true;
		 // Only the back key is consumed here; every other key goes to the superclass.
		 if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN ) {
			if(!m_bExit){
				m_bExit= true;
				// toast提示
				showToast("再按一次返回键退出程序", m_handler);
				// 启动定时器，2秒后将m_bExit=false
				TimerTask task = new TimerTask() {
					@Override
					public void run() {
						m_bExit= false;
					}
				};
				// One press schedules the reset 2000 ms later. A second press inside that window
				// reaches the else branch below.
				m_timerExit.schedule(task, 2000);
			}else{
				// Sends the user to the launcher instead of finishing, so this activity remains in
				// its task.
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addCategory(Intent.CATEGORY_HOME);
				startActivity(intent);
			}
		 
		 }else{
			 bReturn= super.onKeyDown(keyCode, event);
		 }
		 return bReturn;
	 }
	
	private class ImageAdapter extends BaseAdapter {
		private Context context;
		int GalleryItemBackground;
		public ImageAdapter(Context c) {
			context = c;
		}
		@Override
		public int getCount() {
			return m_listHeadlines.size();
		}
		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the headline map; the other code reads items from
			// m_listHeadlines directly.
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyImageView imageView = new MyImageView(context);
			// 获取list中的item
			Map<String, String> item= m_listHeadlines.get(position % m_listHeadlines.size());
			if(item!= null){
				int nWidth= m_galleryHeadlines.getWidth();
				int nHeigth= m_galleryHeadlines.getHeight();
				// The picture is requested only after the gallery has been measured; before layout
				// its width and height are 0 and the view stays without an image.
				if(nWidth> 0 && nHeigth>0){
					imageView.setWebPicture(item.get("picture"), 1, nWidth, nHeigth);
				}
				// This sets the title only when the item being built is the selected item.
				if(position == m_galleryHeadlines.getSelectedItemPosition()){
					m_tvHeadline.setText(item.get("title"));
				}
			}
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setLayoutParams(new Gallery.LayoutParams(parent.getWidth(), parent.getHeight()));
			// GalleryItemBackground is never assigned and stays 0, and setBackgroundResource(0)
			// leaves the item with no background.
			imageView.setBackgroundResource(GalleryItemBackground);

			return imageView;
		}
	}

	/**************************************************************************************************
	 * 启动头条分页计时器
	 **************************************************************************************************/
	private void startTimer() {
		// Creates a fresh timer and task when stopTimer has cleared them.
		if(m_timer== null){
			m_timer= new Timer();
		}
		if(m_timerTask== null){
			// 分页显示头条
			m_timerTask= new TimerTask() {
				@Override
				public void run() {
					m_handler.sendEmptyMessage(HomeHandler.HEADLINES_PAGE_MESSAGE);
				}
			};
		}
		if(m_timer!=null &&  m_timerTask!=null){
			// The first page turn comes 8000 ms after scheduling, then one comes every 8000 ms.
			// Each run only posts a message to m_handler.
			m_timer.schedule(m_timerTask, 8000, 8000);
		}
	}
	/**************************************************************************************************
	 * 停止头条分页计时器<br>
	 **************************************************************************************************/
	private void stopTimer() {
		// Cancels both objects and sets them to null, so the next startTimer builds new ones.
		if(m_timer!= null){
			m_timer.cancel();
			m_timer= null;
		}
		if(m_timerTask!= null){
			m_timerTask.cancel();
			m_timerTask= null;
		}
	}
	
	/*************************************************************************************************
	 * 子界面返回
	 *************************************************************************************************/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Both request codes start the stored m_intentNext, but only on RESULT_OK with a
			// non-null data intent; a cancelled login leaves the user on this screen.
			if(requestCode == LOGIN_REQUEST && resultCode == RESULT_OK && data != null){
				startActivity(m_intentNext);
			}else if(requestCode == LOGIN_BUSINESS && resultCode == RESULT_OK && data != null){
				startActivity(m_intentNext);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/****************************************************************************************
	 * 消息处理器<br>
	 ****************************************************************************************/
	public class HomeHandler extends MyHandler {
		public static final int GET_LIST_MESSAGE= 16;
		public static final int HEADLINES_PAGE_MESSAGE = 17;
		public static final int BAND_CLINC_MESSAGE = 18;
		public static final int SHAREWEIXIN_MESSAGE = 19;
		@Override
		public void dispatchMessage(Message msg) {
			// The base handler runs first, then the messages specific to this screen are handled.
			super.dispatchMessage(msg);
			switch (msg.what) {
			case GET_LIST_MESSAGE:
				break;
			case HEADLINES_PAGE_MESSAGE:
					int nPosition= m_galleryHeadlines.getSelectedItemPosition();
					// At the last item the gallery steps back one place instead of wrapping. With
					// 3 items and selection 2, it moves left and nPosition becomes 1; otherwise it
					// moves right, 0 to 1 or 1 to 2.
					if(nPosition >= m_galleryHeadlines.getCount() - 1){
						m_galleryHeadlines.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
						nPosition--;
					}else{
						m_galleryHeadlines.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
						nPosition++;
					}
					if(m_listHeadlines!= null && m_listHeadlines.size()> 0){
						// The title is chosen from the computed nPosition, using the same modulo
						// as the adapter.
						Map<String, String> item= m_listHeadlines.get(nPosition % m_listHeadlines.size());
						if(item!= null){	
							m_tvHeadline.setText(item.get("title"));
						}
					}
				break;
				// 处理绑定诊所
			case BAND_CLINC_MESSAGE:
				skipToClinc();
				 break;
			default:
				System.out.println("nothing to do");
				break;
			}
		}
	}
}
