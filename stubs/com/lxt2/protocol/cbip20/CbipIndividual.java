package com.lxt2.protocol.cbip20;

/**
 * Stand-in for the outside CBIP 2.0 protocol library (no registry serves it): one number of an
 * individual MMS send with its own value.
 */
public class CbipIndividual {
	private final String mobile;
	private final String value;

	public CbipIndividual(String mobile, String value) {
		this.mobile = mobile;
		this.value = value;
	}

	@Override
	public String toString() {
		return mobile + "|" + value;
	}
}
