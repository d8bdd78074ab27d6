package com.lxt2.gateway;

import com.techcenter.msgqueue.SimpleMsgDeal;

import org.apache.commons.lang.builder.ReflectionToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the CBIP gateway that the chain ends in (a server that can't be had here): it logs
 * one line per submit it receives, with all its fields, and hands the submit on to a next link
 * when one is set.
 */
public class CbipGatewayStub extends SimpleMsgDeal<Object> {
	private static Logger logger = LoggerFactory.getLogger(CbipGatewayStub.class);

	@Override
	public void onMessage(Object msg) {
		logger.info("网关收到提交: {}", ReflectionToStringBuilder.toString(msg, ToStringStyle.SHORT_PREFIX_STYLE));
		chainExecute(msg);
	}
}
