/*
 * Plays a video whose address and title arrive in the launching intent's extras, using a copy
 * cached on external storage when one exists and otherwise streaming the address. At the same time
 * a background thread downloads the file into that cache. The boolean fields are shared state: the
 * prepared, completion and error listeners, the click handler and the pause toggle all read and
 * write them. A polling thread started on each prepare posts a seek-bar update to the handler once
 * per second. Tapping the content shows the header and footer, and a timer hides them again after
 * three seconds. onCreate must run initViews before play, and play and onDownLoad both read
 * m_strURL.
 */
package com.jalraria.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.jalraria.doctor.R;
import com.quaretor.base.MyActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

@SuppressLint({"SetJavaScriptEnabled", "Override"})
public class VideoPlayActivity extends MyActivity implements View.OnClickListener{
	
	// Cache folder under the external storage root; each cached video is named by the last path
	// segment of its URL.
	private static final String FILE_PATH = Environment.getExternalStorageDirectory() + "/牙医管家/";
	
	private RelativeLayout m_mainContent;
	private WebView m_webView;
	private VideoView m_videoView;
	private View m_vHeadInfo;
	private View m_vFootInfo;
	private SeekBar m_seekBar;
	private Button m_btPlay;
	private Button m_btRePlay;
	private TextView m_tvTotalTime;
	private TextView m_tvTime;
	private Button m_btFullScreen;
	private ImageView m_btBack;
	private TextView m_tvVideoName;
	private View m_vPlay;
	private Button m_btVolume;
	private View m_vInfo;
	
	// Used only by startTimer and stopTimer; both are set to null when cancelled, because a
	// cancelled Timer cannot schedule again.
	private Timer m_timer = null;
	private TimerTask m_timerTask = null;
	
	// Captured by toFullScreen before it enlarges the view, so toDefaultScreen can restore the
	// earlier size.
	private int m_videoViewDefaultWidth;
	private int m_videoViewDefaultHeight;
	private File m_myRadioFile = null;
	
	// Keeps the polling loop alive; setting it false ends the polling thread at its next check,
	// within about a second.
	private boolean m_bIsPlay = true;
	// The play or pause state the user chose; onPrepared reads it to decide between start and
	// pause.
	private boolean m_bPlaying = true;
	private boolean m_bIsFullScreen = false;
	private boolean m_bVolume = true;
	// Set on completion so that the next play tap reloads through play(0) instead of calling start
	// on a finished player.
	private boolean m_bComplete = false;
	// Last polled position in milliseconds; onConfigurationChanged resumes from it.
	private int m_current = 0;
	private String m_strURL;
	private String m_strVideoName = "";
	// Counts errors across every call to play: errors one to four each trigger a retry, and the
	// fifth stops retrying.
	private int m_count = 0;
	
	public VideoPlayHandler m_handler = new VideoPlayHandler();
	
	// Receives the messages posted by the polling thread and the hide timer, so that those threads
	// make view changes through this handler instead of touching the views themselves.
	public class VideoPlayHandler extends MyHandler {
		
		public static final int SEND_UI_SEEKBAR_UPDATE = 0x11;
		public static final int SEND_UI_INFO_UPDATE = 0x12;

		@Override
		public void dispatchMessage(Message msg) {
			// The superclass handles the message first, then these cases run.
			super.dispatchMessage(msg);
			switch (msg.what) {
			case SEND_UI_SEEKBAR_UPDATE:
				// Example: at 75500 ms the bar's progress becomes 75500 and the time label reads
				// 01:15.
				m_current = m_videoView.getCurrentPosition();
				m_seekBar.setProgress(m_current);
				progress2minutes(m_current);
				break;
			case SEND_UI_INFO_UPDATE:
				m_vHeadInfo.setVisibility(View.GONE);
				m_vFootInfo.setVisibility(View.GONE);
				break;
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_play);
		initViews();
		// Hardware acceleration is requested only on API level 14 and above.
		if (VideoPlayActivity.getPhoneAndroidSDK() >= 14) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
		
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null)
		{
			m_strURL = bundle.getString("url");
			m_strVideoName = bundle.getString("name");
			
			m_tvVideoName.setText(m_strVideoName);
			
			// Playback starts from the beginning only when extras were supplied.
			play(0);
		}
		setListensers();
		m_seekBar.setOnSeekBarChangeListener(OnSeekBarChangeListener);
		// Caching starts after playback is set up, so the first showing streams while the file
		// downloads.
		onDownLoad();
	}
	
	private void setListensers() {
		m_mainContent.setOnClickListener(this);
		m_btPlay.setOnClickListener(this);
		m_btRePlay.setOnClickListener(this);
		m_btFullScreen.setOnClickListener(this);
		m_btBack.setOnClickListener(this);
		m_vPlay.setOnClickListener(this);
		m_btVolume.setOnClickListener(this);
	}
	
	// Downloads only when no cached file exists. Data goes to a ".tmp" sibling that is renamed
	// when the copy ends, so play never finds a partial file under the final name.
	private void onDownLoad(){
		File file = new File(FILE_PATH);
		if (!file.exists()) {
			file.mkdir();
		}
		
		// Example: a URL ending in ".../videos/intro.mp4" gives the name "intro.mp4".
		String fileName = m_strURL.substring(m_strURL.lastIndexOf("/")+1);
		
		m_myRadioFile = new File(FILE_PATH, fileName);
		if(!m_myRadioFile.exists())
		{
			final File tmpFile = new File(FILE_PATH, fileName + ".tmp");
			new Thread() {
				@Override
				public void run() {
					InputStream in = null;
					OutputStream out = null;
					try {
						HttpClient c = new DefaultHttpClient();
						HttpGet get = new HttpGet(m_strURL);
						HttpResponse r = c.execute(get);
						// Only a 200 response writes anything; any other status leaves no file
						// behind.
						if (r.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							try {
								 tmpFile.createNewFile();    //创建文件  
				            } catch (IOException e) {  
				                e.printStackTrace();  
				            } 
				            
							in = r.getEntity().getContent();
							out = new FileOutputStream(tmpFile);

							// Copies in 1 KB chunks until read returns -1 at the end of the
							// stream.
							byte[] buf = new byte[1024];
							int len;
							while ((len = in.read(buf)) != -1) {
								out.write(buf, 0, len);
							}
							out.close();
							// Nulling the stream after closing it keeps the finally block from
							// closing it a second time.
							out = null;
							tmpFile.renameTo(m_myRadioFile);
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
						// A failure in the middle of the copy removes the partial temporary file.
						tmpFile.delete();
					} finally {
						if (in != null) {
							try {
								in.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						if (out != null) {
							try {
								out.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}.start();
		}
	}

	// Formats milliseconds as minutes:seconds, padding each part below 10 with a zero and adding
	// no hour field. Examples: 125000 gives "02:05", and 3725000 gives "62:05".
	private void progress2minutes( int progress ){
		int mintues = progress / 60000;
		int seconed = (progress % 60000) / 1000;
		if( mintues < 10 ){
			if( seconed < 10 ){
				m_tvTime.setText( "0"+mintues + ":" + "0"+seconed );
			}else{
				m_tvTime.setText( "0"+mintues + ":" + seconed );
			}
			
		}else{
			if( seconed < 10 ){
				m_tvTime.setText( mintues + ":" + "0"+seconed );
			}else{
				m_tvTime.setText( mintues + ":" + seconed );
			}
		}
	}
	
	// Loads the cached file if present, otherwise the URL. It then shows the loading view and
	// registers all three listeners again on each call, so a retry or reload behaves like a first
	// load.
	private void play(int msec) {
		
		File file = new File(FILE_PATH);
		if (!file.exists()) {
			file.mkdir();
		}
		
		String fileName = m_strURL.substring(m_strURL.lastIndexOf("/")+1);
		
		m_myRadioFile = new File(FILE_PATH, fileName);
		
		if(m_myRadioFile.exists())
		{
			try {
				m_videoView.setVideoPath(m_myRadioFile.getPath());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else{
			m_videoView.setVideoPath(m_strURL);
		}
		
		// The loading view stays up until onPrepared runs or the retries are used up.
		m_vInfo.setVisibility(View.VISIBLE);
		m_bComplete = false;
		m_videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				m_vInfo.setVisibility(View.GONE);
				// Honouring m_bPlaying means a reload after an error, which clears the flag,
				// prepares in the paused state.
				if(!m_bPlaying)
					m_videoView.pause();
				else
					m_videoView.start();
				
				// Seeking after start or pause restores the requested position, as after rotation.
				m_videoView.seekTo(msec);
				
				/**更新进度条*/
				m_seekBar.setMax( m_videoView.getDuration() );
				
				int mintues = m_videoView.getDuration() / 60000;
				int seconed = (m_videoView.getDuration() % 60000) / 1000;
				if( mintues < 10 ){
					if( seconed < 10 ){
						m_tvTotalTime.setText( "0" + mintues + ":" +"0"+seconed );
					}else{
						m_tvTotalTime.setText( "0" + mintues + ":" +seconed );
					}
				}else{
					if( seconed < 10 ){
						m_tvTotalTime.setText( mintues + ":" + "0"+seconed );
					}else{
						m_tvTotalTime.setText( mintues + ":" + seconed );
					}
				}
				
				// Each prepare starts another polling thread, which sets m_bIsPlay to true before
				// it loops.
				new Thread(){
					public void run() {
						try {
							m_bIsPlay = true;
							while(m_bIsPlay){
								m_handler.sendEmptyMessage(VideoPlayHandler.SEND_UI_SEEKBAR_UPDATE);
								sleep(1000);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.start();
			}
		});
		m_videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// At the end the button shows "play", polling stops and m_bComplete marks the
				// video for a fresh reload.
				m_btPlay.setBackgroundResource(R.drawable.icon_video_play);
				m_videoView.pause();
				m_bIsPlay = false;
				m_bComplete = true;
			}
		});
		m_videoView.setOnErrorListener(new MediaPlayer.OnErrorListener(){

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Returning true marks the error as handled, so VideoView shows nothing. After the
				// fifth error, false lets VideoView use its default error handling.
				boolean ret = false;
				m_count++;
				m_bPlaying=false;
				if(m_count<5){
					play(0);
					ret = true;
				}else{
					m_vInfo.setVisibility(View.GONE);
				}
				
				return ret;
			}
			
		});
	}
	
	// Works as a toggle: it pauses if playing, otherwise resumes, or reloads from the start when
	// the video has finished.
	private void pause(){
		if(null != m_videoView)
		{
			if(m_videoView.isPlaying()){
				m_btPlay.setBackgroundResource(R.drawable.icon_video_play);
				m_videoView.pause();
				m_bPlaying = false;
			}else{
				if(m_bComplete)
					play(0);
				else
					m_videoView.start();
	
				m_btPlay.setBackgroundResource(R.drawable.icon_video_pause);
				m_bPlaying = true;
			}
		}
	}
	
	private SeekBar.OnSeekBarChangeListener OnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Seeks only while playing, so releasing the bar while paused does not move the video.
			int progress = seekBar.getProgress();
			if(null != m_videoView && m_videoView.isPlaying()) {
				m_videoView.seekTo(progress);
			}
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}
	};
	// Sizes the view to the display's pixel width and height, saving its current size first for
	// toDefaultScreen.
	private void toFullScreen() {
		try {
			m_videoViewDefaultWidth = m_videoView.getWidth();
			m_videoViewDefaultHeight = m_videoView.getHeight();
			DisplayMetrics metric = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metric);
			int width = metric.widthPixels; // 屏幕宽度（像素）
			int height = metric.heightPixels; // 屏幕高度（像素）
			
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
			layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM);
			layoutParams.addRule(RelativeLayout.ALIGN_LEFT);
			layoutParams.addRule(RelativeLayout.ALIGN_RIGHT);
			layoutParams.addRule(RelativeLayout.ALIGN_TOP);
			m_videoView.setLayoutParams(layoutParams);
			
			m_bIsFullScreen = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// Called only when m_bIsFullScreen is true, that is, after toFullScreen has stored the default
	// size.
	private void toDefaultScreen() {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(m_videoViewDefaultWidth, m_videoViewDefaultHeight);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		m_videoView.setLayoutParams(layoutParams);
		m_bIsFullScreen = false;
	}
	
	// Must follow setContentView, and runs again after every re-inflation because the old view
	// references then point to discarded views.
	private void initViews() {
		m_mainContent = (RelativeLayout) findViewById(R.id.mainContent);
		m_webView = (WebView) findViewById(R.id.webviewPlayer);
		m_videoView = (VideoView) findViewById(R.id.videoView);
		m_vHeadInfo = findViewById(R.id.vHeadInfo);
		m_vFootInfo = findViewById(R.id.vFootInfo);
		m_seekBar = (SeekBar) findViewById(R.id.seekBar);
		m_btPlay = (Button) findViewById(R.id.btPlay);
		m_btFullScreen = (Button) findViewById(R.id.btFullScreen);
		m_btRePlay=(Button)findViewById(R.id.btRePlay);
		m_tvTotalTime=(TextView)findViewById(R.id.tvTotalTime);
		m_tvTime=(TextView)findViewById(R.id.tvTime);
		m_btBack=(ImageView)findViewById(R.id.btBack);
		m_tvVideoName=(TextView)findViewById(R.id.tvVideoName);
		m_vPlay=findViewById(R.id.vPlay);
		m_btVolume=(Button)findViewById(R.id.btVolume);
		m_vInfo=findViewById(R.id.vInfo);
	}
	
	// Returns 0 if the SDK string cannot be parsed as an integer.
	public static int getPhoneAndroidSDK() {
		int version = 0;
		try {
			version = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return version;
	}
	
	private void startTimer() {
		// Stopping first means a repeated tap restarts the three-second countdown instead of
		// stacking a second hide.
		stopTimer();
		if (m_timer == null) {m_timer = new Timer();}
		if (m_timerTask == null) {
			m_timerTask = new TimerTask() {
				@Override
				public void run() {m_handler.sendEmptyMessage(VideoPlayHandler.SEND_UI_INFO_UPDATE);}
			};
		}
		if (m_timer != null && m_timerTask != null ) m_timer.schedule(m_timerTask, 3000);
	}

	private void stopTimer(){
		if (m_timer != null) {m_timer.cancel();m_timer = null;}
		if (m_timerTask != null) {m_timerTask.cancel();m_timerTask = null;}
	}
	
	// Re-inflates the layout on a configuration change and wires the new views again. It then
	// resumes at the last polled position, which can lag the real one by up to about a second.
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setContentView(R.layout.activity_video_play);
		initViews();
		setListensers();
		m_seekBar.setOnSeekBarChangeListener(OnSeekBarChangeListener);
		play(m_current);
		if(!m_bPlaying)
			m_btPlay.setBackgroundResource(R.drawable.icon_video_play);
		m_tvVideoName.setText(m_strVideoName);
	}
	
	@Override
	public void onDestroy() {
		// Ends the polling thread, and unmutes the music stream if this screen muted it, since the
		// mute applies to the whole device stream.
		m_bIsPlay = false;
		stopTimer();
		if (!m_bVolume) {
			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isBack = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Loads empty content into the web view before the activity finishes.
			m_webView.loadData("", "text/html; charset=UTF-8", null);
			finish();
			isBack = true;
		} else {
			isBack = super.onKeyDown(keyCode, event);
		}
		return isBack;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.mainContent:
			// The footer's visibility decides the toggle; showing the bars also starts the
			// auto-hide timer.
			if (View.GONE == m_vFootInfo.getVisibility()) {
				m_vHeadInfo.setVisibility(View.VISIBLE);
				m_vFootInfo.setVisibility(View.VISIBLE);
				startTimer();
			} else {
				m_vHeadInfo.setVisibility(View.GONE);
				m_vFootInfo.setVisibility(View.GONE);
			}
			break;
		case R.id.vPlay:
			if(null!= m_videoView)
			{
				m_btPlay.setBackgroundResource(R.drawable.icon_video_pause);
				m_videoView.start();
				m_vPlay.setVisibility(View.GONE);
			}
			break;
		case R.id.btPlay:
			pause();
			break;
		case R.id.btRePlay:
			// While playing, replay only seeks to zero; otherwise it resets the play flags and
			// reloads from the start.
			if(null!=m_videoView && m_videoView.isPlaying()){
				m_videoView.seekTo(0);
				m_btPlay.setBackgroundResource(R.drawable.icon_video_pause);
			}else{
				m_bIsPlay=true;
				m_bPlaying=true;
				m_btPlay.setBackgroundResource(R.drawable.icon_video_pause);
				play(0);
			}
			break;
		case R.id.btVolume:
			// Muting applies to the device's music stream; m_bVolume remembers the state so
			// onDestroy can undo it.
			AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			if(m_bVolume)
			{
				m_bVolume=false;
				m_btVolume.setBackgroundResource(R.drawable.icon_volume_no);
				mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);   
			}
			else{
				m_bVolume=true;
				m_btVolume.setBackgroundResource(R.drawable.icon_volume);
				mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);   
			}
			break;
		case R.id.btFullScreen:
			if (m_bIsFullScreen) {
				toDefaultScreen();
				m_btFullScreen.setBackgroundResource(R.drawable.icon_full_screen);
			} else {
				toFullScreen();
				m_btFullScreen.setBackgroundResource(R.drawable.icon_fit_screen);
			}
			break;
		case R.id.btBack:
			finish();
			break;
		}
	}

}
