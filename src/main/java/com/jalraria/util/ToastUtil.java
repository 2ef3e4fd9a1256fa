package com.jalraria.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.res.util.ToastUtils;

public class ToastUtil {
	public static void show(Context context,String toastText,int duration){
		try{
			Toast.makeText(context, toastText, duration).show();
		}catch(Exception e){
			e.printStackTrace();
			// Fallback for a thread without a Looper, where making the toast fails: ToastUtils shows
			// it on the main thread, and this thread goes on.
			ToastUtils.show(context, toastText, duration);
		}
	}
	
	public static void showGravity(Context context,String toastText,int duration,int gravity){
		try{
			Toast mToast=Toast.makeText(context, toastText, duration);
			mToast.setGravity(gravity, 0, 0);
			mToast.show();
		}catch(Exception e){
			e.printStackTrace();
			new Handler(Looper.getMainLooper()).post(() -> {
				Toast mToast=Toast.makeText(context, toastText, duration);
				mToast.setGravity(gravity, 0, 0);
				mToast.show();
			});
		}
	}
}
