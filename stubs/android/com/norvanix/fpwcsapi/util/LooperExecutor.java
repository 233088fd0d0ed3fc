// Stand-in for the media-server SDK's LooperExecutor: runs tasks in order on one background thread, which ends when idle.
package com.norvanix.fpwcsapi.util;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LooperExecutor implements Executor {
	private ThreadPoolExecutor executor;

	public synchronized void requestStart() {
		if (executor == null) {
			executor = new ThreadPoolExecutor(1, 1, 5, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), task -> {
				Thread thread = new Thread(task, "LooperExecutor");
				thread.setDaemon(true);
				return thread;
			});
			executor.allowCoreThreadTimeOut(true);
		}
	}

	@Override
	public synchronized void execute(Runnable task) {
		requestStart();
		executor.execute(task);
	}
}
