/*
 * Checks which content row each table queue's doReceive returns, and the order. Each receive looks
 * at the first record of the batch, and marking that row finished (status "3") exposes the next
 * one.
 */
package com.zalterix.interfaceservice.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lxt.queuetbl.BatchMsg;
import com.lxt.queuetbl.ReceiveControlBatchMsgQueue;
import com.standardsm.db.model.TlMmsContent;
import com.standardsm.db.model.TlSmsContent;
import com.zalterix.interfaceservice.ServiceTestBase;

import org.junit.Test;

public class ContentTblQueueTest extends ServiceTestBase {

	private Object receive(String queue) {
		BatchMsg<?> msg = ((ReceiveControlBatchMsgQueue<?>) ctx.getBean(queue)).doReceive();
		// A null batch means no row is due.
		return msg == null ? null : msg.getMsgList().get(0);
	}

	@Test
	public void smsIsPickedWhenDueHighestPriorityFirst() throws Exception {
		// The placeholders are id, day offset, priority, status, state and send method.
		String insert = "insert into tl_sms_content values (?,null,sysdate+cast(? as int),null,100,'c',4,15,?,?,?,?)";
		sql(insert, 1, 1, 9, "99", 2, 2); // scheduled for tomorrow
		sql(insert, 2, 1, 5, "99", 2, 1); // sent at once whatever its time
		sql(insert, 3, -1, 7, "99", 2, 2); // scheduled time passed
		sql(insert, 4, -1, 10, "3", 2, 1); // finished
		sql(insert, 5, -1, 10, "99", 1, 1); // not in state 2
		load();
		// Id 3 wins: it is due, with priority 7. Id 1 has priority 9 but is scheduled for
		// tomorrow, and ids 4 and 5 are excluded despite priority 10.
		assertEquals(3L, (long) ((TlSmsContent) receive("smsContentTblQueue")).getNumcontentid());
		sql("update tl_sms_content set VC2STATUS='3' where NUMCONTENTID=3");
		// Id 2 is scheduled for tomorrow, but its send method 1 sends it at once.
		assertEquals(2L, (long) ((TlSmsContent) receive("smsContentTblQueue")).getNumcontentid());
		sql("update tl_sms_content set VC2STATUS='3' where NUMCONTENTID=2");
		assertNull(receive("smsContentTblQueue"));
	}

	@Test
	public void mmsIsPickedOnlyWithinItsWindowWithAResource() throws Exception {
		// The placeholders are id, window start and end offsets in days, resource and priority.
		String insert = "insert into tl_mms_content values (?,null,sysdate+cast(? as int),sysdate+cast(? as int),100,?,3,?,'t','99',2)";
		sql(insert, 1, -1, 1, null, 9); // no resource
		sql(insert, 2, 1, 2, "r", 8); // window not begun
		sql(insert, 3, -2, -1, "r", 7); // window over
		sql(insert, 4, -1, 1, "r", 1);
		load();
		// Id 4 is the only row with a resource whose window includes now.
		assertEquals(4L, (long) ((TlMmsContent) receive("submitMmsContentTblQueue")).getNumcontentid());
		sql("update tl_mms_content set VC2STATUS='3' where NUMCONTENTID=4");
		assertNull(receive("submitMmsContentTblQueue"));
	}
}
