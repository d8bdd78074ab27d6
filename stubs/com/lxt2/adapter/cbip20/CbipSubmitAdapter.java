package com.lxt2.adapter.cbip20;

import com.lxt2.base.persist.Submit;
import com.lxt2.protocol.cbip20.CbipSubmit;

/**
 * Stand-in for the outside adapter library (no registry serves it): turns a stored submit record
 * back into a CBIP submit of its sub-batch.
 */
public class CbipSubmitAdapter {
	private static final CbipSubmitAdapter instance = new CbipSubmitAdapter();

	public static CbipSubmitAdapter getInstance() {
		return instance;
	}

	public CbipSubmit toProtocol(Submit submit) {
		CbipSubmit cbip = new CbipSubmit();
		cbip.setSendGroupID((int) submit.getSubBatch());
		return cbip;
	}
}
