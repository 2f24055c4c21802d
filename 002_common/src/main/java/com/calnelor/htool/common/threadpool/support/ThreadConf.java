package com.calnelor.htool.common.threadpool.support;

/**
 * Settings of a thread pool: name of its threads, core and maximum threads, keep-alive in
 * milliseconds, queue size (0 hand-off, negative unbounded) and daemon threads.
 */
public class ThreadConf {

	private String name;

	private int cores;

	private int threads;

	private int alive;

	private int queues;

	private boolean daemo;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCores() {
		return cores;
	}

	public void setCores(int cores) {
		this.cores = cores;
	}

	public int getThreads() {
		return threads;
	}

	public void setThreads(int threads) {
		this.threads = threads;
	}

	public int getAlive() {
		return alive;
	}

	public void setAlive(int alive) {
		this.alive = alive;
	}

	public int getQueues() {
		return queues;
	}

	public void setQueues(int queues) {
		this.queues = queues;
	}

	public boolean isDaemo() {
		return daemo;
	}

	public void setDaemo(boolean daemo) {
		this.daemo = daemo;
	}
}
