/*
 * Base class for background requests: the constructor submits the task to RequestExecutor, and run
 * calls the subclass's executeRunnableRequestData on a pool thread. The result then travels in a
 * Message to a main-thread Handler, which passes it to the callback with the identifier.
 */
package com.jalraria.doctor.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalraria.doctor.app.callinterface.ResponseResultInterface;

@SuppressLint("HandlerLeak")
public abstract class RequestTask implements Runnable {
	
	private static final int IS_NET_REQUEST = 1;

	private Handler mHandler;

	public RequestTask(int identifier, ResponseResultInterface callback) {
		this(null, identifier, callback);
	}
	
	/**
	 * 注意事项：如果本类被嵌套在Activity内部类中，一定要加static修饰符
	 */
	public RequestTask(final Context context, final int identifier,
			final ResponseResultInterface callback) {
		// The Handler is bound to the main looper but is created only when the constructing thread
		// has a looper. Without one, the result is computed and then dropped.
		if (Looper.myLooper() != null) {
			mHandler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message arg0) {
					switch (arg0.what) {
					case IS_NET_REQUEST:
						if (callback != null) {
							// 如有传递Activity进来则判断Activity本身是否finish
							if (null == context||!(context instanceof Activity)||!((Activity) context).isFinishing()) {
								callback.OnResponseResults(identifier, arg0.obj);
							} 
						}
						break;
					}
				};
			};
		}
		// Because the task is submitted from the constructor, run may start before a subclass
		// constructor body has finished.
		RequestExecutor.execute(this);
	}
	
	@Override
	public void run() {
		Object obj = executeRunnableRequestData();
		if (mHandler != null) {
			Message message = new Message();
			message.obj = obj;
			message.what = IS_NET_REQUEST;
			mHandler.sendMessage(message);
		}
	}

	public abstract Object executeRunnableRequestData();
}
