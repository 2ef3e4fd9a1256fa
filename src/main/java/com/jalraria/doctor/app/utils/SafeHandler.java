/*
 * Wraps an Android Handler whose handleMessage forwards each message to the given callback, bound
 * either to the main looper or to the constructing thread's looper.
 */
package com.jalraria.doctor.app.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Holds its Handler strongly, so getHandler returns it for as long as this object is alive.
 */
public class SafeHandler {

    private Handler handler;

    public interface MessageCallback{
        void handleMessage(Message msg);
    }

    public SafeHandler(boolean onMainThread, MessageCallback callback){
        if(onMainThread){
            Handler handler = new Handler(Looper.getMainLooper()){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    callback.handleMessage(msg);
                }
            };
            this.handler = handler;
        }else {
            // The no-argument Handler constructor binds to the calling thread's Looper and throws
            // if that thread has none, so this branch must be built on a looper thread.
            Handler handler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    callback.handleMessage(msg);
                }
            };
            this.handler = handler;
        }
    }

    public Handler getHandler(){
        return handler;
    }
}
