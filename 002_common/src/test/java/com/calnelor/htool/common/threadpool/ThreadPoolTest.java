/*
 * Builds single-thread pools through ExtensionLoader and checks thread naming, the daemon flag and
 * rejection. Each pool's configuration has 1 core, at most 1 thread and a 1000 ms keep-alive, with
 * the pool name doubling as the extension name.
 */
package com.calnelor.htool.common.threadpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.calnelor.htool.common.extension.ExtensionLoader;
import com.calnelor.htool.common.threadpool.support.ThreadConf;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

import org.junit.Test;

public class ThreadPoolTest {

	private static Thread runOn(Executor executor) throws Exception {
		// Runs a task that returns its own thread, so the test can inspect the worker's name and
		// daemon flag.
		return CompletableFuture.supplyAsync(Thread::currentThread, executor).get();
	}

	/**
	 * The pool argument is both the extension name and the thread name prefix, so "cached" threads
	 * are named "cached-thread-N".
	 */
	private static Executor executor(String pool, boolean daemo, int queues) {
		ThreadConf conf = new ThreadConf();
		conf.setName(pool);
		conf.setCores(1);
		conf.setThreads(1);
		conf.setAlive(1000);
		conf.setQueues(queues);
		conf.setDaemo(daemo);
		ExtensionLoader<ThreadPool> loader = ExtensionLoader.getServiceLoader(ThreadPool.class);
		return loader.loadExtentionService(pool).getExecutor(conf);
	}

	@Test
	public void runsTasksOnNamedThreads() throws Exception {
		Thread thread = runOn(executor("cached", true, 0));
		// Numbered from 1 on a fresh cached pool's factory.
		assertEquals("cached-thread-1", thread.getName());
		assertTrue(thread.isDaemon());
		// fixed threads are never daemon, limited ones always are
		assertFalse(runOn(executor("fixed", true, 0)).isDaemon());
		assertTrue(runOn(executor("limited", false, 0)).isDaemon());
	}

	@Test
	public void rejectsATaskPastTheQueueWithAReport() throws Exception {
		// One thread and a queue of 1 hold at most two tasks at a time.
		Executor executor = executor("fixed", false, 1);
		CountDownLatch release = new CountDownLatch(1);
		Runnable blocked = () -> {
			try {
				release.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		};
		// The first task occupies the only thread, and the second fills the queue.
		executor.execute(blocked);
		executor.execute(blocked);
		// The third task cannot be taken, so the rejection report is thrown.
		RejectedExecutionException e = assertThrows(RejectedExecutionException.class, () -> executor.execute(blocked));
		assertTrue(e.getMessage(), e.getMessage().contains("Thread Name: fixed, Pool Size: 1"));
		// Releases both blocked tasks so that the worker thread does not wait forever.
		release.countDown();
	}
}
