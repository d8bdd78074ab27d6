package com.standardsm.db.dao;

import com.standardsm.db.model.HandSendMobile;
import com.techcenter.dbcore.dbbase.BaseDAO;
import com.techcenter.dbcore.dbbase.ISimpleFindDAO;

import java.util.List;

/**
 * Stand-in for the outside data access (no registry serves it): runs the member and send-list SQL
 * that the services set. The SQL is kept per thread, so that the SMS and MMS workers can share it.
 */
public class SimpleFindDAO extends BaseDAO<HandSendMobile> implements ISimpleFindDAO<HandSendMobile> {
	private final ThreadLocal<String> sql = new ThreadLocal<String>();

	public SimpleFindDAO() {
		super(HandSendMobile.class, null, null);
	}

	public void setSql(String sql) {
		this.sql.set(sql);
	}

	public List<HandSendMobile> findBySql(Object[] values) {
		return query(sql.get(), values);
	}
}
