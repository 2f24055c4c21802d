/*
 * Builds a ThreadPoolExecutor with core and maximum size both set to the thread count, so the pool
 * size stays fixed and the zero keep-alive never takes effect.
 */
package com.calnelor.htool.common.threadpool.support.fixed;

import com.calnelor.htool.common.threadpool.ThreadPool;
import com.calnelor.htool.common.threadpool.support.AbortPolicyWithReport;
import com.calnelor.htool.common.threadpool.support.ThreadConf;
import com.calnelor.htool.common.util.NamedThreadFactory;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FixedThreadPool implements ThreadPool {
	@Override
	public Executor getExecutor(ThreadConf threadConfig) {
		String name = threadConfig.getName();
		// Threads are non-daemon whatever ThreadConf says.
		boolean daemo = false;
		int threads = threadConfig.getThreads();
		// 0 selects a SynchronousQueue, a negative value an unbounded queue, and a positive n a
		// queue holding n tasks.
		int queues = threadConfig.getQueues();
		return new ThreadPoolExecutor(threads, threads, 0, TimeUnit.MILLISECONDS,
				queues == 0 ? new SynchronousQueue<Runnable>()
						: (queues < 0 ? new LinkedBlockingQueue<Runnable>()
								: new LinkedBlockingQueue<Runnable>(queues)),
				new NamedThreadFactory(name, daemo), new AbortPolicyWithReport(name));
	}
}
