package com.jalraria.doctor.app.utils;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Debug aid (used when ApiInterface.IS_DEBUG): remembers each activity once it is destroyed and,
 * whenever another one resumes, logs those that are still reachable after a collection.
 */
public class LeakChecker {
	private static final LeakChecker watcher = new LeakChecker();
	private final List<WeakReference<Object>> released = new ArrayList<>();

	public static LeakChecker getWatcher(Context context) {
		return watcher;
	}

	public void watch(Object object) {
		Logger.debugTagged("LeakChecker", "watch " + object);
	}

	public synchronized void unwatch(Object object) {
		released.add(new WeakReference<>(object));
	}

	public synchronized void resume(Object object) {
		System.gc();
		for (Iterator<WeakReference<Object>> it = released.iterator(); it.hasNext(); ) {
			Object leaked = it.next().get();
			if (leaked == null) {
				it.remove();
			} else {
				Logger.warnTagged("LeakChecker", "still reachable after onDestroy: " + leaked);
			}
		}
	}
}
