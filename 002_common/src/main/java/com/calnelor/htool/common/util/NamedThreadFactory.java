/*
 * Thread factory giving threads numbered names and a fixed daemon flag.
 */
package com.calnelor.htool.common.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names each thread after the pool with a running number, e.g. "order-thread-1".
 */
public class NamedThreadFactory implements ThreadFactory {

	/**
	 * Starts at 1, so the first thread of pool "order" is "order-thread-1".
	 */
	private final AtomicInteger threadNum = new AtomicInteger(1);

	private final String prefix;

	private final boolean daemon;

	public NamedThreadFactory(String name, boolean daemon) {
		this.prefix = name + "-thread-";
		this.daemon = daemon;
	}

	@Override
	public Thread newThread(Runnable runnable) {
		// getAndIncrement keeps the numbers unique when several threads create threads at once.
		Thread thread = new Thread(runnable, prefix + threadNum.getAndIncrement());
		thread.setDaemon(daemon);
		return thread;
	}
}
