package com.standardsm.db.model;

import com.techcenter.dbcore.dbbase.IModel;

import java.util.Date;

/**
 * Stand-in for the outside data model (no registry serves it): a row of tl_sms_content, with the
 * columns that the service reads and writes.
 */
public class TlSmsContent implements IModel {
	private Long numcontentid;
	private String vc2typelist;
	private Date datsend;
	private Date datend;
	private Long numprodid;
	private String vc2content;
	private Long numsendtype;
	private Long nummessageformat;
	private Long numpriority;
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

	public Date getDatend() {
		return datend;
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

	public Long getNummessageformat() {
		return nummessageformat;
	}

	public Long getNumpriority() {
		return numpriority;
	}

	public void setVc2status(Long vc2status) {
		this.vc2status = vc2status;
	}
}
