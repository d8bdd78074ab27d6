package com.lxt2.clientinfo;

/**
 * Stand-in for the outside client-information library (no registry serves it): how many numbers
 * a second a client may send.
 */
public class ClientVerify {
	private final long maxSend;

	public ClientVerify(long maxSend) {
		this.maxSend = maxSend;
	}

	public long getMaxSend() {
		return maxSend;
	}
}
