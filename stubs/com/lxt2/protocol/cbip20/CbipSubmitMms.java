package com.lxt2.protocol.cbip20;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the outside CBIP 2.0 protocol library (no registry serves it): an MMS submit of a
 * resource id and a subject to a list of numbers, each number with its own value where it is
 * sent individually.
 */
public class CbipSubmitMms extends CbipSubmitBase {
	private String resourcesId;
	private String subjectContentString;
	private final List<String> destMobiles = new ArrayList<String>();
	private List<CbipIndividual> destMobile = new ArrayList<CbipIndividual>();

	public String getResourcesId() {
		return resourcesId;
	}

	public void setResourcesId(String resourcesId) {
		this.resourcesId = resourcesId;
	}

	public String getSubjectContentString() {
		return subjectContentString;
	}

	public void setSubjectContentString(String subjectContentString) {
		this.subjectContentString = subjectContentString;
	}

	public void addDestMobile(String mobile) {
		destMobiles.add(mobile);
	}

	public String[] getDestMobiles() {
		return destMobiles.toArray(new String[destMobiles.size()]);
	}

	public List<CbipIndividual> getDestMobile() {
		return destMobile;
	}

	public void setDestMobile(List<CbipIndividual> destMobile) {
		this.destMobile = destMobile;
	}
}
