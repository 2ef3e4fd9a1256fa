/* Stand-in for the iFlytek speech SDK (a cloud speech service that no registry serves): only the members the app calls. It recognises nothing. */
package com.iflytek.sunflower;

import android.content.Context;

/** The speech SDK's usage statistics: nothing is collected. */
public class FlowerCollector {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }
}
