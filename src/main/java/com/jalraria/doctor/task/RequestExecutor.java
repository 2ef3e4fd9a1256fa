/*
 * Runs request jobs on one static thread pool shared by every caller, sized from the processor
 * count.
 */
package com.jalraria.doctor.task;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class RequestExecutor {

	private static final int CPU_COUNT = Runtime.getRuntime()
			.availableProcessors();
	/**
	 * With 4 processors, the pool keeps 8 core threads and may grow to 10.
	 */
	private static final int CORE_POOL_SIZE = CPU_COUNT * 2;
	private static final int MAX_POOL_SIZE = CORE_POOL_SIZE + 2;
	/**
	 * Up to 128 jobs wait here; the pool adds threads beyond the core count only once this queue
	 * is full.
	 */
	private static final BlockingQueue<Runnable> TASK_QUEUE = new ArrayBlockingQueue<>(
			128);
	private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
		private final AtomicInteger threadNumber = new AtomicInteger(1);

		public Thread newThread(Runnable r) {
			return new Thread(r, "DentalThreadPool #"
					+ threadNumber.getAndIncrement());
		}
	};
	/**
	 * Idle threads above the core count end after 1 second. When the queue is full and the maximum
	 * number of threads are busy, DiscardOldestPolicy silently drops the longest-waiting job to
	 * admit the new one.
	 */
	private static final Executor EXECUTOR = new ThreadPoolExecutor(
			CORE_POOL_SIZE, MAX_POOL_SIZE, 1, TimeUnit.SECONDS, TASK_QUEUE,
			THREAD_FACTORY,
			new ThreadPoolExecutor.DiscardOldestPolicy());

	public static void execute(Runnable command) {
		EXECUTOR.execute(command);
	}
}
