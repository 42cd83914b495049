// Stand-in for the IBPS cloud framework's scheduler (com.lc.ibps.cloud.utils.ScheduledUtil): a repeating and a
// once-only executor on daemon threads named after the job.
package com.lc.ibps.cloud.utils;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

public class ScheduledUtil {

	public static ScheduledExecutorService createAndRunningScheduledThreadPoolExecutor(int corePoolSize, String name,
			long initialDelay, long period, TimeUnit unit, Function<Void, Void> execution) {
		ScheduledExecutorService executor = create(corePoolSize, name);
		executor.scheduleAtFixedRate(() -> execution.apply(null), initialDelay, period, unit);
		return executor;
	}

	public static ScheduledExecutorService createAndRunningOnceThreadPoolExecutor(int corePoolSize, String name,
			long delay, TimeUnit unit, Function<Void, Void> execution) {
		ScheduledExecutorService executor = create(corePoolSize, name);
		executor.schedule(() -> execution.apply(null), delay, unit);
		executor.shutdown();
		return executor;
	}

	private static ScheduledExecutorService create(int corePoolSize, String name) {
		AtomicInteger count = new AtomicInteger();
		return new ScheduledThreadPoolExecutor(corePoolSize, runnable -> {
			Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
			thread.setDaemon(true);
			return thread;
		});
	}
}
