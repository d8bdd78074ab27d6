package com.techcenter.util;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the outside utility pool (no registry serves it): a ThreadPoolExecutor whose
 * callers are held back by the rejection handler they pass in.
 */
public class BlockedThreadPoolExecutor extends ThreadPoolExecutor {
	public BlockedThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime,
			TimeUnit unit, BlockingQueue<Runnable> workQueue, RejectedExecutionHandler handler) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, handler);
	}
}
