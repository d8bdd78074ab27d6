/*
 * Gives one page of recipients from the SMS send list for a content, working like the MMS service
 * but on tl_sms_send_list. A first query from contenSql supplies the subBatch and content id
 * literals. The second query pages by numsendlistid, resumes after the id given as the first token
 * of currentStartMobile, and returns at most maxCount rows.
 */
package com.zalterix.interfaceservice.dbservice;

import com.standardsm.db.model.HandSendMobile;
import com.standardsm.db.model.TlSmsContent;
import com.techcenter.dbcore.dbbase.ISimpleFindDAO;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class SmsSendListService implements ApplicationContextAware {

	private ApplicationContext ctx = null;
	private ISimpleFindDAO smsSendListDB;
	private String contenSql;

	public List<HandSendMobile> getNeedSendList(TlSmsContent smsContent,
			String currentStartMobile, int maxCount) {

		// This query is bound with the content id alone. Its first row provides the subBatch and
		// numcontentid literals for the batch query below; with no row the batch is empty.
		smsSendListDB.setSql(this.contenSql);
		Object[] contenValueArr = new Object[1];
		contenValueArr[0] = smsContent.getNumcontentid();
		List<HandSendMobile> contenTemp = smsSendListDB
				.findBySql(contenValueArr);

		HandSendMobile send = null;
		if (contenTemp.size() != 0) {
			send = contenTemp.get(0);
		} else {
			return new ArrayList<HandSendMobile>();
		}

		// 获取上次拆条记录
		String[] recordLastSeqId = currentStartMobile.split(",");
		int numSendListID = 0;
		if (recordLastSeqId != null && recordLastSeqId.length > 0) {
			numSendListID = Integer.parseInt(recordLastSeqId[0]);
		}
		// Placeholder order: content id, last send list id, row limit.
		Object[] valueArr = new Object[3];
		valueArr[0] = smsContent.getNumcontentid();
		valueArr[1] = numSendListID;
		valueArr[2] = maxCount;
		StringBuffer smsSendListSql = new StringBuffer();
		smsSendListSql.append("select t.*  from ( ");

		smsSendListSql
				.append(" select  t2.numsendlistid as numusergroupmemberid, t2.VC2MOBILE ,t2.NUMOPID ,"
						+ send.getSubBatch());
		smsSendListSql.append(" as subBatch ,");
		smsSendListSql.append(send.getNumcontentid());
		smsSendListSql.append(" as numcontentid ");
		smsSendListSql.append(" from tl_sms_send_list t2 ");
		smsSendListSql.append("  where  t2.numcontentid =?  ");

		smsSendListSql
				.append(" and t2.numsendlistid>? order by t2.numsendlistid  ");

		// Limiting in the outer query keeps the rows ordered before the cut.
		smsSendListSql.append(")t where  rownum<=? ");

		// The DAO keeps a single SQL text and this replaces the contenSql set above, so each
		// setSql has to come right before its findBySql.
		smsSendListDB.setSql(smsSendListSql.toString());

		return smsSendListDB.findBySql(valueArr);
	}

	public void setSmsSendListDB(ISimpleFindDAO smsSendListDB) {
		this.smsSendListDB = smsSendListDB;
	}

	public void setContenSql(String contenSql) {
		this.contenSql = contenSql;
	}

	public void setApplicationContext(ApplicationContext applicationContext)
			throws BeansException {

		this.ctx = applicationContext;
	}
}
