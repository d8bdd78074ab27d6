package com.lxt2.clientinfo;

/**
 * Stand-in for the outside client-information library (no registry serves it): a client's limits.
 */
public interface IClientVerifyService {
	ClientVerify getVerify(int clientId);
}
