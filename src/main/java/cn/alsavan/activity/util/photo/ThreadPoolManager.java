/*
 * Runs submitted tasks on a fixed pool with one thread per processor and never fewer than two. The
 * returned Future lets callers cancel a task. Each instance creates its own pool.
 */
package cn.alsavan.activity.util.photo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 图片加载线程池
 */
public class ThreadPoolManager {

	private final ExecutorService service;

	public ThreadPoolManager() {
		int n = Math.max(2, Runtime.getRuntime().availableProcessors());
		service = Executors.newFixedThreadPool(n);
	}

	public Future<?> submit(Runnable task) {
		return service.submit(task);
	}
}
