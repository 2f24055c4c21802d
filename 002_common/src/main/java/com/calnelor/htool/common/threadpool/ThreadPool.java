/*
 * Extension point that builds an Executor from ThreadConf; its SPI value names cached as the
 * default.
 */
package com.calnelor.htool.common.threadpool;

import com.calnelor.htool.common.extension.SPI;
import com.calnelor.htool.common.threadpool.support.ThreadConf;

import java.util.concurrent.Executor;

@SPI("cached")
public interface ThreadPool {

	Executor getExecutor(ThreadConf threadConfig);
}
