package com.telbelio.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The shared pool that runs the app's network threads (HttpGetThread, HttpPostThread).
 */
public class ThreadPoolUtils {
	private static final ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "telbelio-net");
			// The pool never holds the process open.
			thread.setDaemon(true);
			return thread;
		}
	});

	public static void execute(Runnable runnable) {
		pool.execute(runnable);
	}
}
