package com.standardsm.db.model;

import com.techcenter.dbcore.dbbase.IModel;

import java.util.Date;

/**
 * Stand-in for the outside data model (no registry serves it): a row of tl_mms_content, with the
 * columns that the service reads and writes. VC2CONTENT holds the MMS resource id.
 */
public class TlMmsContent implements IModel {
	private Long numcontentid;
	private String vc2typelist;
	private Date datsend;
	private Date datendtime;
	private Long numprodid;
	private String vc2content;
	private Long numsendtype;
	private Long numpriority;
	private String vc2mmstitle;
	private Long vc2status;

	public Long getNumcontentid() {
		return numcontentid;
	}

	public String getVc2typelist() {
		return vc2typelist;
	}

	public void setVc2typelist(String vc2typelist) {
		this.vc2typelist = vc2typelist;
	}

	public Date getDatsend() {
		return datsend;
	}

	public Date getDatendtime() {
		return datendtime;
	}

	public Long getNumprodid() {
		return numprodid;
	}

	public String getVc2content() {
		return vc2content;
	}

	public Long getNumsendtype() {
		return numsendtype;
	}

	public Long getNumpriority() {
		return numpriority;
	}

	public String getVc2mmstitle() {
		return vc2mmstitle;
	}

	public void setVc2status(Long vc2status) {
		this.vc2status = vc2status;
	}
}
