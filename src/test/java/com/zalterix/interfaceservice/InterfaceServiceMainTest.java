/*
 * Checks that receiving survives a failing query: renaming a column breaks the SMS read, and once
 * the name is restored the content still reaches status 3.
 */
package com.zalterix.interfaceservice;

import org.junit.Test;

public class InterfaceServiceMainTest extends ServiceTestBase {

	@Test
	public void receivingGoesOnAfterAFailedQuery() throws Exception {
		members("tl_sms_send_list", 1, 1, "13900000001");
		sms(1, null, 4);
		sql("alter table tl_sms_content alter column NUMSENDMETHOD rename to SENDMETHOD");
		start();
		Thread.sleep(500);
		sql("alter table tl_sms_content alter column SENDMETHOD rename to NUMSENDMETHOD");
		await("tl_sms_content", 1, "3");
	}
}
