package com.lxt2.protocol.common;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the outside protocol library (no registry serves it): sequence ids for submits,
 * rising from the start time so that they don't repeat across restarts.
 */
public class Standard_SeqNum {
	private static final AtomicLong last = new AtomicLong(System.currentTimeMillis());

	public static long computeTransactionID() {
		return last.incrementAndGet();
	}
}
