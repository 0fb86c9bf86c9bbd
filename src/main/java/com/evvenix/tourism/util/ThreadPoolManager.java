/*
 * Runs Runnables on one shared fixed-size thread pool, created by the first getInstance call.
 */
package com.evvenix.tourism.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolManager {

	private static ExecutorService executor;

	private static ThreadPoolManager instance;

	private ThreadPoolManager() {
		// 根据当前手机核心数量动态的创建一个线程池
		int num = Runtime.getRuntime().availableProcessors() * 2;
		executor = Executors.newFixedThreadPool(num);
	}

	public static synchronized ThreadPoolManager getInstance() {
		if (instance == null) {
			instance = new ThreadPoolManager();
		}

		return instance;

	}

	/**
	 * 在线程池中执行任务
	 */
	public void execute(Runnable r) {
		executor.execute(r);
	}

}
