package com.standardsm.db.dao;

import com.standardsm.db.model.TlMmsContent;
import com.techcenter.dbcore.dbbase.BaseDAO;

/**
 * Stand-in for the outside data access (no registry serves it): the tl_mms_content table.
 */
public class TlMmsContentDAO extends BaseDAO<TlMmsContent> {
	public TlMmsContentDAO() {
		super(TlMmsContent.class, "tl_mms_content", "NUMCONTENTID");
	}
}
