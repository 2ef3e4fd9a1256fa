package com.quaretor.base;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * One shared pool for the app's background work: network calls, socket reads and writes,
 * downloads and parsing.
 */
public class MyThreadPoolUtils
{
	/**
	 * Grows a thread for each task when all are busy, since socket reads hold theirs for long.
	 */
	private static ThreadPoolExecutor s_pool = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
			60, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());

	public static void execute(Runnable runnable)
	{
		s_pool.execute(runnable);
	}

	/**
	 * Drops a task that waits to start; one that runs already is left to end by itself.
	 */
	public static boolean remove(Runnable runnable)
	{
		return s_pool.remove(runnable);
	}
}
