package com.standardsm.db.dao;

import com.standardsm.db.model.HandSendMobile;
import com.techcenter.dbcore.dbbase.BaseDAO;

/**
 * Stand-in for the outside data access (no registry serves it): the v_column_member view of
 * column members.
 */
public class ColumnMemberFindDAO extends BaseDAO<HandSendMobile> {
	public ColumnMemberFindDAO() {
		super(HandSendMobile.class, "v_column_member", null);
	}
}
