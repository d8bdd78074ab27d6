/*
 * End-to-end tests of the SMS listener. Each test seeds rows, starts the service, waits for the
 * content to reach status "3" (or "-1"), and compares the submits the gateway recorded. The tests
 * cover paging of user groups, columns and send lists, splitting into submits, sends of one number
 * per submit, resuming from a saved position and a dedup file, the send rate limit, and stopping
 * after the current page.
 */
package com.zalterix.interfaceservice.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lxt2.protocol.cbip20.CbipSubmit;
import com.techcenter.dbcore.dbbase.IModel;
import com.techcenter.util.PropertyFileReader;
import com.zalterix.interfaceservice.InterfaceServiceMain;
import com.zalterix.interfaceservice.ServiceTestBase;
import com.zalterix.interfaceservice.dbservice.SmsSendListService;

import java.io.File;
import java.io.FileWriter;
import java.nio.ByteBuffer;
import java.util.Arrays;

import kyotocabinet.DB;

import org.junit.Test;
import org.springframework.beans.factory.BeanCreationException;

public class SmsContentTblListenerTest extends ServiceTestBase {
	private static final String SMS = "tl_sms_content";

	@Test
	public void userGroupsArePagedAndSplitIntoBatchesEachNumberOnce() throws Exception {
		// Members are fetched three at a time, and each submit holds at most two numbers.
		System.setProperty("mobileMaxGetCount", "3");
		System.setProperty("sendMaxGetCount", "2");
		members("tl_usergroup_member", 1, 1, "13800000001", "13800000002", "13800000003", "13800000004");
		// 13800000004 is in both group 1 and group 11.
		members("tl_usergroup_member", 5, 11, "13800000004", "13800000005");
		// Group 13 has no members and adds nothing.
		sms(1, "1,13,11", 2);
		start();
		await(SMS, 1, "3");
		// Submits hold at most two numbers, and 13800000004 goes out only once although both
		// groups list it.
		assertEquals(Arrays.asList("13800000001,13800000002/15", "13800000003/15", "13800000004/15", "13800000005/15"), sent());
		// The status is written before the position is cleared and the dedup file removed.
		assertTrue(gone(new File(path + "sms_ps/1.idx")));
		// After completion the saved position for content 1 is removed.
		assertNull(PropertyFileReader.getInstance(path + "sms_content.properties").getPropertyValues("SMS_CONTENT_LASTID_1"));
	}

	@Test
	public void columnsArePagedByMobile() throws Exception {
		System.setProperty("mobileMaxGetCount", "2");
		// 13700000003 is in both columns.
		for (String member : new String[] { "21,13700000001", "21,13700000002", "21,13700000003", "22,13700000003", "22,13700000004" }) {
			sql("insert into tl_column_member values (?,?,1)", (Object[]) member.split(","));
		}
		sms(2, "21,22", 1);
		start();
		await(SMS, 2, "3");
		// The mobile-ordered pages of two are 01,02 / 03 (column 21), 03 (column 22) / 04. The
		// second page's duplicate collapses to a single 13700000003.
		assertEquals(Arrays.asList("13700000001,13700000002/15", "13700000003/15", "13700000004/15"), sent());
	}

	@Test
	public void sendListOfTheContentGoesInOneSubmit() throws Exception {
		members("tl_sms_send_list", 1, 3, "13900000001", "13900000002", "13900000003");
		// This row belongs to content 99, so it must not join content 3's submit.
		members("tl_sms_send_list", 4, 99, "13900000009");
		sms(3, null, 4);
		start();
		await(SMS, 3, "3");
		// All three numbers fit in one submit under the default of 100 a submit.
		assertEquals(Arrays.asList("13900000001,13900000002,13900000003/15"), sent());
	}

	@Test
	public void contentWithoutSendTypeGoesToItsSendList() throws Exception {
		members("tl_sms_send_list", 1, 8, "13900000001", "13900000002");
		sms(8, null, 4);
		// With no send type, the content is sent to its send list, as type 4 is.
		sql("update tl_sms_content set NUMSENDTYPE=null where NUMCONTENTID=8");
		start();
		await(SMS, 8, "3");
		assertEquals(Arrays.asList("13900000001,13900000002/15"), sent());
	}

	@Test
	public void rowsWithoutSubBatchGoOutUnderTheContentId() throws Exception {
		members("tl_sms_send_list", 1, 3, "13900000001");
		sms(3, null, 4);
		load();
		((SmsSendListService) ctx.getBean("smsSendListService"))
				.setContenSql("select null as SUBBATCH, NUMCONTENTID from tl_sms_content where NUMCONTENTID=?");
		start();
		await(SMS, 3, "3");
		assertEquals(Arrays.asList("13900000001/15"), sent());
		assertEquals(3, ((CbipSubmit) submits.get(0)).getSendGroupID());
	}

	@Test
	public void typeListWhoseMembersCannotBeFetchedEnds() throws Exception {
		sms(9, "1,11", 2);
		load();
		((SmsContentTblListener<?>) ctx.getBean("smsContentTblListener")).setUserGroupMemberService(null);
		start();
		await(SMS, 9, "3");
		assertTrue(gone(new File(path + "sms_ps/9.idx")));
	}

	@Test(expected = BeanCreationException.class)
	public void unreadablePositionFileStopsTheStart() throws Exception {
		// A directory where the position file should be makes context creation fail.
		new File(path + "sms_content.properties").mkdir();
		load();
	}

	@Test
	public void individualSendIsOneSubmitANumberInFormat34() throws Exception {
		members("tl_sms_send_list", 1, 4, "13900000001", "13900000002");
		sms(4, null, 9);
		start();
		await(SMS, 4, "3");
		// Send type 9 gives one submit per number, in format 34.
		assertEquals(Arrays.asList("13900000001/34", "13900000002/34"), sent());
	}

	@Test
	public void contentWithoutSendTimeEndsInErrorAndSendsNothing() throws Exception {
		members("tl_sms_send_list", 1, 6, "13900000001");
		sms(6, null, 4);
		// Without DATSEND the content ends in status -1; the 300 ms sleep gives any late submit
		// time to show up.
		sql("update tl_sms_content set DATSEND=null where NUMCONTENTID=6");
		start();
		await(SMS, 6, "-1");
		Thread.sleep(300);
		assertTrue(sent().isEmpty());
	}

	@Test
	public void contentLeftSendingResumesFromSavedPositionWithoutRepeats() throws Exception {
		members("tl_usergroup_member", 1, 1, "13800000001", "13800000002", "13800000003");
		members("tl_usergroup_member", 4, 11, "13800000004", "13800000005");
		sms(5, "1,11", 2);
		sql("update tl_sms_content set VC2STATUS='2' where NUMCONTENTID=5");
		try (FileWriter writer = new FileWriter(path + "sms_content.properties")) {
			// Same form as the position the stop test reads back, "2,11" after a first page of two
			// in group 11. Here it means two members of group 1 are done.
			writer.write("SMS_CONTENT_LASTID_5=2,1\n");
		}
		new File(path + "sms_ps").mkdir();
		DB db = new DB();
		db.open(path + "sms_ps//5.idx#type=tree", 22);
		// 13800000004 is marked as already sent; the value holds two longs, 5 and 5.
		db.set("13800000004".getBytes(), ByteBuffer.allocate(16).putLong(5).putLong(5).array());
		db.close();
		start();
		await(SMS, 5, "3");
		// 01 and 02 are skipped by the position and 04 by the dedup file, so 03 and 05 go out,
		// each alone.
		assertEquals(Arrays.asList("13800000003/15", "13800000005/15"), sent());
	}

	@Test
	public void pageIsHeldToMaxSend() throws Exception {
		System.setProperty("maxSend", "2");
		members("tl_sms_send_list", 1, 1, "13900000001", "13900000002", "13900000003", "13900000004", "13900000005");
		sms(1, null, 4);
		long start = start();
		// 5 numbers at 2 a second: the page takes at least 5 / 2 = 2 seconds
		assertTrue(await(SMS, 1, "3") - start >= 2000);
	}

	@Test
	public void stopEndsTheContentAfterItsCurrentPage() throws Exception {
		System.setProperty("mobileMaxGetCount", "2");
		System.setProperty("maxSend", "1");
		members("tl_usergroup_member", 1, 11, "13800000001", "13800000002", "13800000003", "13800000004");
		sms(7, "11", 2);
		start();
		// Waits up to 500 × 20 ms, 10 seconds, for the first submit.
		for (int i = 0; i < 500 && submits.isEmpty(); i++) {
			Thread.sleep(20);
		}
		// With maxSend 1 the first page of two is still being held back. stop returns only after
		// the threads end, so the assertions below see the final state.
		InterfaceServiceMain.stop(ctx);
		assertEquals(Arrays.asList("13800000001,13800000002/15"), sent());
		// The content is left sending (status "2"), with its position and dedup file kept for a
		// restart.
		assertEquals("2", status(SMS, 7));
		assertEquals("2,11", PropertyFileReader.getInstance(path + "sms_content.properties").getPropertyValues("SMS_CONTENT_LASTID_7"));
		assertTrue(new File(path + "sms_ps/7.idx").exists());
	}

	@Test
	public void removeReadsBackTheFirstRecordOfADedupFile() throws Exception {
		SmsContentTblListener<IModel> listener = new SmsContentTblListener<IModel>();
		DB db = new DB();
		db.open(path + "dedup.idx", 22);
		// An empty dedup file gives null.
		assertNull(listener.remove("11", db));
		db.set("13800000002".getBytes(), ByteBuffer.allocate(16).putLong(7).putLong(1).array());
		db.set("13800000001".getBytes(), ByteBuffer.allocate(16).putLong(5).putLong(1).array());
		CbipSubmit submit = listener.remove("11", db);
		db.close();
		// Sub-batch 5 belongs to 13800000001, which was written second, so the record read back is
		// not the last one written.
		assertEquals(5, submit.getSendGroupID());
	}
}
