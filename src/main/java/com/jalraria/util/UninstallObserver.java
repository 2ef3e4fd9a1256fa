/*
 * Loads the native library "observer" when the class is first used and exposes its single native
 * entry point.
 */
package com.jalraria.util;

public class UninstallObserver {
	static {
		System.loadLibrary("observer");
	}
	public static native String startWork(
			String appLocalPath, 
			String serverAddress, 
			int observerProcessID);
}
