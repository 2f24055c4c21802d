/*
 * Rejection handler for thread pools: on rejection it builds one message from the pool's sizes,
 * task counts, queue length and shutdown flags. It logs that message as a warning and throws it as
 * a RejectedExecutionException, so the caller of execute sees the same report.
 */
package com.calnelor.htool.common.threadpool.support;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logs the state of the pool that rejected a task, then throws RejectedExecutionException.
 */
public class AbortPolicyWithReport extends ThreadPoolExecutor.AbortPolicy {

	protected static final Logger logger = LoggerFactory.getLogger(AbortPolicyWithReport.class);

	/**
	 * Shown first in the report, e.g. "Thread Name: fixed", which identifies which pool was
	 * exhausted.
	 */
	private final String threadName;

	public AbortPolicyWithReport(String threadName) {
		this.threadName = threadName;
	}

	@Override
	public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
		String msg = String.format("Thread pool is EXHAUSTED! Thread Name: %s, Pool Size: %d (active: %d, core: %d, max: %d, largest: %d),"
				+ " Task: %d (completed: %d), Queue: %d, Executor status: (isShutdown: %s, isTerminated: %s, isTerminating: %s)",
				threadName, e.getPoolSize(), e.getActiveCount(), e.getCorePoolSize(), e.getMaximumPoolSize(),
				e.getLargestPoolSize(), e.getTaskCount(), e.getCompletedTaskCount(), e.getQueue().size(),
				e.isShutdown(), e.isTerminated(), e.isTerminating());
		logger.warn(msg);
		// Throwing keeps AbortPolicy's behaviour: the task is not run and execute fails.
		throw new RejectedExecutionException(msg);
	}
}
