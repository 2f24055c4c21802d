/*
 * Builds a ThreadPoolExecutor whose core size, maximum size, keep-alive in milliseconds and daemon
 * flag all come from ThreadConf.
 */
package com.calnelor.htool.common.threadpool.support.cached;

import com.calnelor.htool.common.threadpool.ThreadPool;
import com.calnelor.htool.common.threadpool.support.AbortPolicyWithReport;
import com.calnelor.htool.common.threadpool.support.ThreadConf;
import com.calnelor.htool.common.util.NamedThreadFactory;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CachedThreadPool implements ThreadPool {
	@Override
	public Executor getExecutor(ThreadConf threadConfig) {
		// The queue follows getQueues. A value of 0 gives a SynchronousQueue that hands each task
		// straight to a thread, a negative value gives an unbounded LinkedBlockingQueue, and 100
		// gives a queue bounded at 100 tasks. Rejected tasks go to AbortPolicyWithReport under the
		// pool name.
		return new ThreadPoolExecutor(threadConfig.getCores(), threadConfig.getThreads(), threadConfig.getAlive(),
				TimeUnit.MILLISECONDS,
				threadConfig.getQueues() == 0 ? new SynchronousQueue<Runnable>()
						: (threadConfig.getQueues() < 0 ? new LinkedBlockingQueue<Runnable>()
								: new LinkedBlockingQueue<Runnable>(threadConfig.getQueues())),
				new NamedThreadFactory(threadConfig.getName(), threadConfig.isDaemo()),
				new AbortPolicyWithReport(threadConfig.getName()));
	}
}
