/*
 * Sets up process-wide state when the application starts: the web service address, sharing id,
 * cache flag, photo folder, current user, database, web service clients, chat sounds and the
 * dialog layout ids used by MyActivity. All of it is built in onCreate, so activities can read
 * these fields once the application exists.
 */
package com.jalraria.common;

import android.os.Environment;
import android.os.StatFs;

import com.jalraria.doctor.FSMainActivity;
import com.jalraria.doctor.R;
import com.jalraria.object.Doctor;
import com.jalraria.object.FSWebService;
import com.quaretor.base.MyActivity;
import com.quaretor.base.MyApplication;
import com.quaretor.base.MyDatabase;
import com.quaretor.object.WebService;

import java.io.File;

public class FSApplication extends MyApplication {
	public boolean      	g_bDebug = false;
	public String 			SERVICE_URL = "http://203.0.113.10/service11/func.php";
	public String       	g_shareWeChatAppID = "YOUR_WECHAT_APP_ID";
	
	public FSWebService 	g_FSWebService;
	public Doctor       	g_user;
	
	@Override
	public void onCreate() {
	    super.onCreate();
	        
		// g_bDebug is false at declaration, so this branch keeps the release address; the debug
		// branch can take the host from the saved "ipSwitch"/"ip" setting.
		if (!g_bDebug) {
	        SERVICE_URL = "http://203.0.113.10/service11/func.php";
	        g_shareWeChatAppID = "YOUR_WECHAT_APP_ID";
        } else {
            String ipStr = "203.0.113.20";
            if (g_conf != null) {
                ipStr = g_conf.getValue("ipSwitch", "ip", "203.0.113.20");
            }
            SERVICE_URL = "http://" + ipStr + "/service11/func.php";
            g_shareWeChatAppID = "YOUR_DEBUG_WECHAT_APP_ID";
        }
        
        // Boolean.valueOf yields true only for the text "true", ignoring case; any other resource
        // text turns cache clearing off.
        m_bCacheClear = Boolean.valueOf(getString(R.string.cache_clear));

		File file = new File(PATH + "photo/");
		if (!file.exists()) {
		    // mkdir creates only the last folder, so PATH itself must already exist.
		    file.mkdir();
		}
		
		g_appid = getString(R.string.app_name);
		m_classNotify = FSMainActivity.class;
		m_nDrawableLogo = R.drawable.ic_logo;
		
		g_user = new Doctor(this, null);
		// The base class keeps its own g_user field; both must point at the same Doctor.
		super.g_user = g_user;

        // The service clients are built after SERVICE_URL is settled, since they take its value.
        g_database = new MyDatabase("cache.sqlite", this, R.raw.cache);
        g_FSWebService = new FSWebService(this, SERVICE_URL);
        g_MyWebService = new WebService(this, SERVICE_URL);
        g_sound.m_soundPool.load(this, R.raw.audio_recv_msg, 0);
        g_sound.m_soundPool.load(this, R.raw.audio_send_msg, 0);
		
		m_strServiceName = "com.jalraria.doctor.chat";
		MyActivity.s_nResDialog = R.layout.dialog_alert;
		MyActivity.s_nResTitle = R.id.tvTitle;
		MyActivity.s_nResProgressBar = R.id.pbDialog;
		MyActivity.s_nResInfo = R.id.tvInfo;
		MyActivity.s_nResOperator = R.id.llOperator;
		MyActivity.s_nResOK = R.id.tvOK;
		MyActivity.s_nResCancel = R.id.tvCancel;

	}
	
	/**
	 * Free bytes on the data partition: available blocks times block size, held as long; for
	 * example 1,000,000 blocks of 4096 bytes give 4,096,000,000.
	 */
	public static long getAvailableInternalMemorySize() { 
       File path = Environment.getDataDirectory(); 
       StatFs stat = new StatFs(path.getPath()); 
       long blockSize = stat.getBlockSize(); 
       long availableBlocks = stat.getAvailableBlocks(); 
       return availableBlocks * blockSize; 
    } 
    
}
