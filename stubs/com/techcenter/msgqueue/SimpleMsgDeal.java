package com.techcenter.msgqueue;

/**
 * Stand-in for the outside chain-of-responsibility link (no registry serves it): each link deals
 * with a message in onMessage and hands what it makes to the next link with chainExecute.
 */
public abstract class SimpleMsgDeal<T> {
	private SimpleMsgDeal<?> next;

	public void setNext(SimpleMsgDeal<?> next) {
		this.next = next;
	}

	public abstract void onMessage(Object msg);

	public void chainExecute(T msg) {
		if (next != null) {
			next.onMessage(msg);
		}
	}
}
