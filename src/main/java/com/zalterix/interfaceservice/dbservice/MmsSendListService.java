/*
 * Reads one page of recipients from the MMS send list for a given content. It runs the injected
 * contenSql first, then builds a paged query. Each row carries numsendlistid as
 * numusergroupmemberid, plus the subBatch and content id from that first row. Callers resume by
 * passing the last id back in currentStartMobile.
 */
package com.zalterix.interfaceservice.dbservice;

import com.standardsm.db.model.HandSendMobile;
import com.standardsm.db.model.TlMmsContent;
import com.techcenter.dbcore.dbbase.ISimpleFindDAO;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class MmsSendListService implements ApplicationContextAware {

	private ApplicationContext ctx = null;
	private ISimpleFindDAO mmsSendListDB;
	/**
	 * Query text injected by Spring; it takes the content id as its only parameter.
	 */
	private String contenSql;

	public List<HandSendMobile> getNeedSendList(TlMmsContent mmsContent,
			String currentStartMobile, int maxCount) {

		// First query binds only the content id. Its first row supplies the subBatch and
		// numcontentid values written as literals into the batch query; with no row the batch is
		// empty.
		mmsSendListDB.setSql(this.contenSql);
		Object[] contenValueArr = new Object[1];
		contenValueArr[0] = mmsContent.getNumcontentid();
		List<HandSendMobile> contenTemp = mmsSendListDB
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
		// The bind order must match the three placeholders: content id, last send list id, page
		// size.
		Object[] valueArr = new Object[3];
		valueArr[0] = mmsContent.getNumcontentid();
		valueArr[1] = numSendListID;
		valueArr[2] = maxCount;
		StringBuffer mmsSendListSql = new StringBuffer();
		mmsSendListSql.append("select t.*  from ( ");

		mmsSendListSql
				.append(" select  t2.numsendlistid as numusergroupmemberid, t2.VC2MOBILE ,t2.NUMOPID, ");
		mmsSendListSql.append(send.getSubBatch());
		mmsSendListSql.append(" as subBatch ,");
		mmsSendListSql.append(send.getNumcontentid());
		mmsSendListSql.append(" as numcontentid ");
		mmsSendListSql.append(" from tl_mms_send_list t2 ");
		mmsSendListSql.append("  where  t2.numcontentid =?  ");
		mmsSendListSql.append(" and t2.numsendlistid>? order by t2.numsendlistid  ");
		// The row cap sits on the outer query, so it applies after the ordering by numsendlistid.
		// With last id 120 and maxCount 500, this returns up to 500 rows with ids above 120.
		mmsSendListSql.append(")t where  rownum<=? ");
		mmsSendListDB.setSql(mmsSendListSql.toString());
		return mmsSendListDB.findBySql(valueArr);
	}

	public void setMmsSendListDB(ISimpleFindDAO mmsSendListDB) {
		this.mmsSendListDB = mmsSendListDB;
	}

	public void setContenSql(String contenSql) {
		this.contenSql = contenSql;
	}

	public void setApplicationContext(ApplicationContext applicationContext)
			throws BeansException {
		this.ctx = applicationContext;
	}
}
