package com.lxt.queuetbl;

import com.techcenter.dbcore.dbbase.BaseDAO;
import com.techcenter.dbcore.dbbase.IModel;

/**
 * Stand-in for the outside queue library's table queue (no registry serves it): a queue whose
 * messages are read from a table through its DAO, one doReceive at a time.
 */
public abstract class ReceiveControlBatchMsgQueue<T extends IModel> {
	private final BaseDAO<T> dao;

	public ReceiveControlBatchMsgQueue(BaseDAO<T> dao) {
		this.dao = dao;
	}

	public BaseDAO<T> getDao() {
		return dao;
	}

	/**
	 * Nothing is held open: every doReceive reads the table anew.
	 */
	public void open() {
	}

	public abstract BatchMsg<T> doReceive();

	public abstract void send(BatchMsg<T> message, int priority);
}
