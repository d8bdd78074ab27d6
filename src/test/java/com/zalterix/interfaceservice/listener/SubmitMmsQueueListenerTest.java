/*
 * End-to-end tests of the MMS listener. Send-list and user-group numbers go out with the content's
 * resource and subject, without repeats. The tests also cover sends of one number per submit with
 * a value, a null send type, the content-id fallback for the send group, failure endings and the
 * send rate limit.
 */
package com.zalterix.interfaceservice.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lxt2.protocol.cbip20.CbipSubmitMms;
import com.zalterix.interfaceservice.ServiceTestBase;
import com.zalterix.interfaceservice.dbservice.MmsSendListService;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.springframework.beans.factory.BeanCreationException;

public class SubmitMmsQueueListenerTest extends ServiceTestBase {
	private static final String MMS = "tl_mms_content";

	@Test
	public void sendListAndUserGroupGoOutMergedWithResourceAndSubjectEachNumberOnce() throws Exception {
		System.setProperty("sendMaxGetCount", "2");
		// 13900000001 is listed twice for content 7.
		members("tl_mms_send_list", 1, 7, "13900000001", "13900000002", "13900000001", "13900000003");
		members("tl_usergroup_member", 1, 1, "13800000001", "13800000002");
		members("tl_usergroup_member", 3, 11, "13800000003");
		mms(7, null, 3);
		mms(8, "1,11", 2);
		// mms() rows have priority 1, so content 7, now 2, is handled first and its submits come
		// first.
		sql("update tl_mms_content set NUMPRIORITY=2 where NUMCONTENTID=7");
		start();
		await(MMS, 7, "3");
		await(MMS, 8, "3");
		// Submits of at most two numbers; the repeated 13900000001 is dropped, so 13900000003
		// forms a second submit. No individual values are set.
		assertEquals(Arrays.asList("13900000001,13900000002/30/res7/title7/[]", "13900000003/30/res7/title7/[]",
				"13800000001,13800000002/30/res8/title8/[]", "13800000003/30/res8/title8/[]"), sent());
	}

	@Test
	public void individualSendIsOneSubmitANumberWithItsValueInFormat33() throws Exception {
		// The part after "|" becomes the number's own value in format 33.
		members("tl_mms_send_list", 1, 5, "13900000001|a", "13900000002|b");
		mms(5, null, 5);
		start();
		await(MMS, 5, "3");
		assertEquals(Arrays.asList("13900000001/33/res5/title5/[13900000001|a]", "13900000002/33/res5/title5/[13900000002|b]"), sent());
	}

	@Test
	public void contentWithoutSendTypeGoesToItsSendList() throws Exception {
		members("tl_mms_send_list", 1, 9, "13900000001", "13900000002");
		mms(9, null, 3);
		sql("update tl_mms_content set NUMSENDTYPE=null where NUMCONTENTID=9");
		start();
		await(MMS, 9, "3");
		assertEquals(Arrays.asList("13900000001,13900000002/30/res9/title9/[]"), sent());
	}

	@Test
	public void rowsWithoutSubBatchGoOutUnderTheContentId() throws Exception {
		members("tl_mms_send_list", 1, 3, "13900000001");
		mms(3, null, 3);
		load();
		((MmsSendListService) ctx.getBean("mmsSendListService"))
				.setContenSql("select null as SUBBATCH, NUMCONTENTID from tl_mms_content where NUMCONTENTID=?");
		start();
		await(MMS, 3, "3");
		assertEquals(Arrays.asList("13900000001/30/res3/title3/[]"), sent());
		assertEquals(3, ((CbipSubmitMms) submits.get(0)).getSendGroupID());
	}

	@Test
	public void typeListWhoseMembersCannotBeFetchedEnds() throws Exception {
		mms(4, "1,11", 2);
		load();
		((SubmitMmsQueueListener) ctx.getBean("submitMmsQueueListener")).setUserGroupMemberService(null);
		start();
		await(MMS, 4, "3");
		assertTrue(gone(new File(path + "mms_ps/4.idx")));
	}

	@Test(expected = BeanCreationException.class)
	public void unreadablePositionFileStopsTheStart() throws Exception {
		// A directory in place of the position file makes context creation fail.
		new File(path + "mms_content.properties").mkdir();
		load();
	}

	@Test
	public void contentWithoutProductEndsInErrorAndSendsNothing() throws Exception {
		members("tl_mms_send_list", 1, 6, "13900000001");
		mms(6, null, 3);
		// Without NUMPRODID the content ends in status -1, and the sleep lets any late submit
		// appear.
		sql("update tl_mms_content set NUMPRODID=null where NUMCONTENTID=6");
		start();
		await(MMS, 6, "-1");
		Thread.sleep(300);
		assertTrue(sent().isEmpty());
	}

	@Test
	public void pageIsHeldToMaxSend() throws Exception {
		System.setProperty("maxSend", "2");
		members("tl_mms_send_list", 1, 1, "13900000001", "13900000002", "13900000003", "13900000004", "13900000005");
		mms(1, null, 3);
		long start = start();
		// 5 numbers at 2 a second: the page takes at least 5 / 2 = 2 seconds
		assertTrue(await(MMS, 1, "3") - start >= 2000);
	}
}
