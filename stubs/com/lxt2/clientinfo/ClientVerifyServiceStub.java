package com.lxt2.clientinfo;

/**
 * Stand-in for the client-information service (nothing here implements it): every client gets
 * the maxSend of the settings.
 */
public class ClientVerifyServiceStub implements IClientVerifyService {
	private long maxSend;

	public void setMaxSend(long maxSend) {
		this.maxSend = maxSend;
	}

	public ClientVerify getVerify(int clientId) {
		return new ClientVerify(maxSend);
	}
}
