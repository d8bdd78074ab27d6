/*
 * Holds header fields that SMS and MMS submits share; only the message format and the send group
 * id can be read back.
 */
package com.lxt2.protocol.cbip20;

/**
 * Stand-in for the outside CBIP 2.0 protocol library (no registry serves it): the header fields
 * that SMS and MMS submits share.
 */
public abstract class CbipSubmitBase {
	private long sequenceId;
	private byte messageFormat;
	private byte messagePriority;
	private int productID;
	private int commandID;
	private int sendGroupID;
	private byte messageType;
	private short reportType;
	private long overTime;

	public void setSequenceId(long sequenceId) {
		this.sequenceId = sequenceId;
	}

	public byte getMessageFormat() {
		return messageFormat;
	}

	public void setMessageFormat(byte messageFormat) {
		this.messageFormat = messageFormat;
	}

	public void setMessagePriority(byte messagePriority) {
		this.messagePriority = messagePriority;
	}

	public void setProductID(int productID) {
		this.productID = productID;
	}

	public void setCommandID(int commandID) {
		this.commandID = commandID;
	}

	public int getSendGroupID() {
		return sendGroupID;
	}

	public void setSendGroupID(int sendGroupID) {
		this.sendGroupID = sendGroupID;
	}

	public void setMessageType(byte messageType) {
		this.messageType = messageType;
	}

	public void setReportType(short reportType) {
		this.reportType = reportType;
	}

	public void setOverTime(long overTime) {
		this.overTime = overTime;
	}
}
