package com.jalraria.util;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {
	public static void show(Context context,String toastText,int duration){
		try{
			Toast.makeText(context, toastText, duration).show();
		}catch(Exception e){
			e.printStackTrace();
			// Fallback for a thread without a Looper, where making the toast fails: prepare one
			// here, then loop, which blocks this thread until that Looper quits.
			Looper.prepare();
			Toast.makeText(context, toastText, duration).show();
			Looper.loop();
		}
	}
	
	public static void showGravity(Context context,String toastText,int duration,int gravity){
		try{
			Toast mToast=Toast.makeText(context, toastText, duration);
			mToast.setGravity(gravity, 0, 0);
			mToast.show();
		}catch(Exception e){
			e.printStackTrace();
			Looper.prepare();
			Toast mToast=Toast.makeText(context, toastText, duration);
			mToast.setGravity(gravity, 0, 0);
			mToast.show();
			Looper.loop();
		}
	}
}
