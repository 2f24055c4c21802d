/*
 * Builds a ThreadPoolExecutor that grows from cores up to threads, using daemon threads whatever
 * ThreadConf says.
 */
package com.calnelor.htool.common.threadpool.support.limited;

import com.calnelor.htool.common.threadpool.ThreadPool;
import com.calnelor.htool.common.threadpool.support.AbortPolicyWithReport;
import com.calnelor.htool.common.threadpool.support.ThreadConf;
import com.calnelor.htool.common.util.NamedThreadFactory;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LimitedThreadPool implements ThreadPool {
	@Override
	public Executor getExecutor(ThreadConf threadConfig) {

		String name = threadConfig.getName();
		boolean daemo = true;
		int cores = threadConfig.getCores();
		int threads = threadConfig.getThreads();
		int queues = threadConfig.getQueues();

		// A keep-alive of Long.MAX_VALUE milliseconds means threads beyond cores are effectively
		// never reclaimed, so the pool only grows. With a negative queues value the unbounded
		// queue never fills, so no threads beyond cores start. With 0, the SynchronousQueue makes
		// each busy submit start a thread, up to threads.
		return new ThreadPoolExecutor(cores, threads, Long.MAX_VALUE, TimeUnit.MILLISECONDS,
				queues == 0 ? new SynchronousQueue<Runnable>()
						: (queues < 0 ? new LinkedBlockingQueue<Runnable>()
								: new LinkedBlockingQueue<Runnable>(queues)),
				new NamedThreadFactory(name, daemo), new AbortPolicyWithReport(name));
	}
}
