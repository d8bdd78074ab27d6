package com.standardsm.db.dao;

import com.standardsm.db.model.TlSmsContent;
import com.techcenter.dbcore.dbbase.BaseDAO;

/**
 * Stand-in for the outside data access (no registry serves it): the tl_sms_content table.
 */
public class TlSmsContentDAO extends BaseDAO<TlSmsContent> {
	public TlSmsContentDAO() {
		super(TlSmsContent.class, "tl_sms_content", "NUMCONTENTID");
	}
}
