package com.lxt.queuetbl;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the outside queue library's batch message (no registry serves it): the records
 * that one receive hands to a listener.
 */
public class BatchMsg<T> {
	private final List<T> msgList = new ArrayList<T>();

	public void addMsg(T msg) {
		msgList.add(msg);
	}

	public List<T> getMsgList() {
		return msgList;
	}
}
