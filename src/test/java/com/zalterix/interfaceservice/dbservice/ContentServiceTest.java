package com.zalterix.interfaceservice.dbservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.standardsm.db.model.HandSendMobile;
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
		sql("update tl_sms_content set NUMPRIORITY=5 where NUMCONTENTID=2");
		load();
		QueryOrderList order = new QueryOrderList(QueryOrder.desc("NUMPRIORITY"));
		SmsContentService service = (SmsContentService) ctx.getBean("smsContentService");
		assertEquals(2L, (long) service.getRecordByCondition(QueryExpression.eq("NUMSENDTYPE", 4), order).getNumcontentid());
		assertEquals(3L, (long) MmsContentService.getRecordByCondition(QueryExpression.eq("NUMSENDTYPE", 2), order).getNumcontentid());
		assertNull(service.getRecordByCondition(QueryExpression.eq("NUMSENDTYPE", 1), order));
	}

	@Test
	public void columnMembersOfTheListedColumnsComeAfterTheCursorInMobileOrder() throws Exception {
		for (String member : new String[] { "21,13700000003", "21,13700000001", "22,13700000002", "22,13700000004", "23,13700000000" }) {
			sql("insert into tl_column_member values (?,?,1)", (Object[]) member.split(","));
		}
		load();
		ColumnNumberService service = (ColumnNumberService) ctx.getBean("columnNumberService");
		TlSmsContent content = new TlSmsContent();
		assertNull(service.getNeedSendColumnMemberList(content, "0", 10));
		content.setVc2typelist("21,22");
		List<String> mobiles = new ArrayList<String>();
		for (HandSendMobile mobile : service.getNeedSendColumnMemberList(content, "13700000001,21", 2)) {
			mobiles.add(mobile.getVc2mobile() + "/" + mobile.getNumusergroupid());
		}
		assertEquals(List.of("13700000002/22", "13700000003/21"), mobiles);
	}
}
