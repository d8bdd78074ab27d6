package com.lxt2.protocol.cbip20;

/**
 * Stand-in for the outside CBIP 2.0 protocol library (no registry serves it): an SMS submit. Its
 * destinations are one number or a comma list.
 */
public class CbipSubmit extends CbipSubmitBase {
	private String contentString;
	private String destMobiles;

	public void setContentString(String contentString) {
		this.contentString = contentString;
	}

	public String getDestMobiles() {
		return destMobiles;
	}

	public void setDestMobiles(String destMobiles) {
		this.destMobiles = destMobiles;
	}

	public String getDestMobileOne() {
		return destMobiles.split(",")[0];
	}

	public void setDestMobileOne(String destMobile) {
		this.destMobiles = destMobile;
	}
}
