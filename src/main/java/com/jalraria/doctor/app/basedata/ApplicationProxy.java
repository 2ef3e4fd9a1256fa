package com.jalraria.doctor.app.basedata;

import android.app.Application;
import android.content.Context;

import com.jalraria.doctor.api.LoginManager;
import com.jalraria.doctor.app.utils.SharedPrefUtils;
import com.jalraria.doctor.weex.module.EventMoudle;
import com.jalraria.doctor.weex.module.UserModule;
import com.jalraria.doctor.weex.module.WXGlobalEventModule;
import com.taobao.weex.WXSDKEngine;
import com.umeng.commonsdk.UMConfigure;

/**
 * Holds back the outside SDKs until the user has agreed to the protocol (ProtocolActivity saves
 * "isFirstInApp" as false on agree).
 */
public class ApplicationProxy {

	public static boolean canLoadLibray(Context context) {
		return !SharedPrefUtils.getBoolean(context, "isFirstInApp", true);
	}

	public static void initComomSdk(String from, Context context) {
		LoginManager.initPush(from);
		// analytics: takes the channel (AnalyticsConfig.getChannel) from the manifest's UMENG_CHANNEL
		UMConfigure.init(context, UMConfigure.DEVICE_TYPE_PHONE, null);
		// The weex pages (WeexActivity, the workbench) wait for the engine and call these modules.
		WXSDKEngine.initialize((Application) context.getApplicationContext());
		WXSDKEngine.registerModule("event", EventMoudle.class);
		WXSDKEngine.registerModule("user", UserModule.class);
		WXSDKEngine.registerModule("globalEvent", WXGlobalEventModule.class);
	}
}
