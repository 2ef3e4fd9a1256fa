/*
 * Static wrappers over android.util.Log that write only while enabled is true and otherwise return
 * 0; when they do log, they return Log's own result. The untagged methods use the fixed TAG, while
 * the Tagged ones and errorWithThrowable use the caller's tag.
 */
package com.jalraria.doctor.app.utils;

import android.util.Log;

/**
 * Class for log messages.
 *
 */
public final class Logger {
    private static String TAG = "DocterAndroid";

    /**
     * Off by default, so nothing is logged until some caller sets it; it is a plain static field
     * read on every call.
     */
    public static boolean enabled = false;

    public static int debug(String msg){
        if(enabled){
            return Log.d(TAG, msg);
        }else{
            return 0;
        }
    }

    public static int debugTagged(String tag, String msg){
        if(enabled){
            return Log.d(tag, msg);
        }else{
            return 0;
        }
    }

    public static int error(String msg){
        if(enabled){
            return Log.e(TAG, msg);
        }else{
            return 0;
        }
    }

    public static int errorTagged(String tag, String msg){
        if(enabled){
            return Log.e(tag, msg);
        }else{
            return 0;
        }
    }
    public static int errorWithThrowable(String tag, String msg, Throwable t){
        if(enabled){
            // Log.e with a Throwable appends its stack trace to the message.
            return Log.e(tag, msg,t);
        }else{
            return 0;
        }
    }

    public static int info(String msg){
        if(enabled){
            return Log.i(TAG, msg);
        }else{
            return 0;
        }
    }

    public static int infoTagged(String tag, String msg){
        if(enabled){
            return Log.i(tag, msg);
        }else{
            return 0;
        }
    }

    public static int warn(String msg){
        if(enabled){
            return Log.w(TAG, msg);
        }else{
            return 0;
        }
    }

    public static int warnTagged(String tag, String msg){
        if(enabled){
            return Log.w(tag, msg);
        }else{
            return 0;
        }
    }
}
