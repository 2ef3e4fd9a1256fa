/* Stand-in for the weex SDK (a renderer that no registry serves): only the members the app calls. */
package com.taobao.weex.utils;

import android.util.Log;

public class WXLogUtils {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
