/*
 * Calls the database services straight from a loaded context, without starting the queues. It
 * checks picking the first matching content by a condition and an order, paging column members
 * after a "mobile,column" cursor, and member and send-list lookups for contents whose rows were
 * deleted after being read.
 */
package com.zalterix.interfaceservice.dbservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.standardsm.db.dao.TlMmsContentDAO;
import com.standardsm.db.dao.TlSmsContentDAO;
import com.standardsm.db.model.HandSendMobile;
import com.standardsm.db.model.TlMmsContent;
import com.standardsm.db.model.TlSmsContent;
import com.techcenter.dbcore.query.QueryExpression;
import com.techcenter.dbcore.query.QueryOrder;
import com.techcenter.dbcore.query.QueryOrderList;
import com.zalterix.interfaceservice.ServiceTestBase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ContentServiceTest extends ServiceTestBase {

	@Test
	public void getRecordByConditionGivesTheFirstMatchingSmsContent() throws Exception {
		sms(1, null, 4);
		sms(2, null, 4);
		sms(3, null, 2);
		// Rows from sms() have priority 1, so under the descending order id 2 (priority 5) beats
		// id 1, the other row with send type 4.
		sql("update tl_sms_content set NUMPRIORITY=5 where NUMCONTENTID=2");
		load();
		QueryOrderList order = new QueryOrderList(QueryOrder.desc("NUMPRIORITY"));
		SmsContentService service = (SmsContentService) ctx.getBean("smsContentService");
		assertEquals(2L, (long) service.getRecordByCondition(QueryExpression.eq("NUMSENDTYPE", 4), order).getNumcontentid());
		assertEquals(3L, (long) MmsContentService.getRecordByCondition(QueryExpression.eq("NUMSENDTYPE", 2), order).getNumcontentid());
		// When no row matches, the result is null, not an exception.
		assertNull(service.getRecordByCondition(QueryExpression.eq("NUMSENDTYPE", 1), order));
	}

	@Test
	public void columnMembersOfTheListedColumnsComeAfterTheCursorInMobileOrder() throws Exception {
		for (String member : new String[] { "21,13700000003", "21,13700000001", "22,13700000002", "22,13700000004", "23,13700000000" }) {
			// Each string splits into the column id and the mobile, which fill the first two
			// columns.
			sql("insert into tl_column_member values (?,?,1)", (Object[]) member.split(","));
		}
		load();
		ColumnNumberService service = (ColumnNumberService) ctx.getBean("columnNumberService");
		TlSmsContent content = new TlSmsContent();
		// A content with no type list gives null, not an empty list.
		assertNull(service.getNeedSendColumnMemberList(content, "0", 10));
		content.setVc2typelist("21,22");
		List<String> mobiles = new ArrayList<String>();
		// The cursor is mobile 13700000001 in column 21, and the page size is 2. The rows after it
		// from columns 21 and 22, in mobile order, are 13700000002/22 and 13700000003/21.
		// 13700000004 would start the next page, and 13700000000 is both before the cursor and in
		// column 23.
		for (HandSendMobile mobile : service.getNeedSendColumnMemberList(content, "13700000001,21", 2)) {
			mobiles.add(mobile.getVc2mobile() + "/" + mobile.getNumusergroupid());
		}
		assertEquals(List.of("13700000002/22", "13700000003/21"), mobiles);
	}

	@Test
	public void numbersOfAContentThatIsGoneAreNone() throws Exception {
		sms(1, "11", 2);
		mms(2, "11", 2);
		load();
		QueryOrderList none = new QueryOrderList();
		// The rows are read before they are deleted, so the services get content objects whose
		// rows are gone.
		TlSmsContent sms = ((TlSmsContentDAO) ctx.getBean("tlSmsContentDAO")).findAllByCondition(QueryExpression.eq("NUMCONTENTID", 1), none).get(0);
		TlMmsContent mms = ((TlMmsContentDAO) ctx.getBean("tlMmsContentDAO")).findAllByCondition(QueryExpression.eq("NUMCONTENTID", 2), none).get(0);
		sql("delete from tl_sms_content");
		sql("delete from tl_mms_content");
		UserGroupMemberService members = (UserGroupMemberService) ctx.getBean("userGroupMemberService");
		// For a content that is gone, the member service gives null, while the send-list services
		// below give an empty list.
		assertNull(members.getNeedSendUsergroupMemberList(sms, "0", 10));
		assertNull(members.getNeedSendUsergroupMemberList(mms, "0", 10));
		assertTrue(((SmsSendListService) ctx.getBean("smsSendListService")).getNeedSendList(sms, "0", 10).isEmpty());
		assertTrue(((MmsSendListService) ctx.getBean("mmsSendListService")).getNeedSendList(mms, "0", 10).isEmpty());
	}
}
