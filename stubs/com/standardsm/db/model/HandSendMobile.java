package com.standardsm.db.model;

import com.techcenter.dbcore.dbbase.IModel;

/**
 * Stand-in for the outside data model (no registry serves it): one number to send to, as the
 * member and send-list queries give it. NUMUSERGROUPMEMBERID and NUMUSERGROUPID make the resume
 * position.
 */
public class HandSendMobile implements IModel {
	private String vc2mobile;
	private Long subBatch;
	private Long numcontentid;
	private String numusergroupmemberid;
	private String numusergroupid;

	public String getVc2mobile() {
		return vc2mobile;
	}

	public Long getSubBatch() {
		return subBatch;
	}

	public Long getNumcontentid() {
		return numcontentid;
	}

	public String getNumusergroupmemberid() {
		return numusergroupmemberid;
	}

	public String getNumusergroupid() {
		return numusergroupid;
	}
}
