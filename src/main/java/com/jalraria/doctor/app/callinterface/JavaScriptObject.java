/*
 * Exposes onReturn to JavaScript in a WebView; calling it triggers the hosting activity's
 * back-button handling.
 */
package com.jalraria.doctor.app.callinterface;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.jalraria.doctor.app.activity.BaseActivity;

/**
 * 用于js调用java方法
 */
public class JavaScriptObject {

    Context context;

    public JavaScriptObject(Context context) {
        this.context = context;
    }

    /**
     * The stored context must be a BaseActivity, or the cast throws ClassCastException when the
     * page calls this.
     */
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @JavascriptInterface
    public void onReturn(){
        ((BaseActivity)context).onBackPressed();
    }
}
