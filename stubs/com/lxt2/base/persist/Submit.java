package com.lxt2.base.persist;

import java.nio.ByteBuffer;

/**
 * Stand-in for the outside persistence library (no registry serves it): a stored submit record,
 * two big-endian longs, the sub-batch and then the content id.
 */
public class Submit {
	private long subBatch;

	public void dataArray(byte[] data) {
		subBatch = ByteBuffer.wrap(data).getLong();
	}

	public long getSubBatch() {
		return subBatch;
	}
}
