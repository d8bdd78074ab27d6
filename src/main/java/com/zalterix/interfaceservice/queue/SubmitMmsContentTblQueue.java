/*
 * Reads unsent rows from the MMS content table, one row per batch, for a queue that only receives.
 * open() opens the base queue first and then runs statusInitSql, logging any failure. Each
 * doReceive call matches status vc2status and NUMSTATE 2, requires the current time to fall
 * between DATSEND and DATENDTIME, and requires non-null VC2CONTENT. Rows are sorted by descending
 * NUMPRIORITY and only the top one is wrapped in a BatchMsg. A DBRuntimeException from the query
 * is logged and leads to a null result. send is empty.
 */
package com.zalterix.interfaceservice.queue;

import com.lxt.queuetbl.BatchMsg;
import com.lxt.queuetbl.ReceiveControlBatchMsgQueue;
import com.standardsm.db.dao.TlMmsContentDAO;
import com.standardsm.db.model.TlMmsContent;
import com.techcenter.dbcore.dbbase.DBRuntimeException;
import com.techcenter.dbcore.query.QueryCriterion;
import com.techcenter.dbcore.query.QueryExpression;
import com.techcenter.dbcore.query.QueryOrder;
import com.techcenter.dbcore.query.QueryOrderList;

import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 彩信 消息队列
 *
 */
public class SubmitMmsContentTblQueue extends ReceiveControlBatchMsgQueue<TlMmsContent> {
	private static Logger logger = LoggerFactory.getLogger(SubmitMmsContentTblQueue.class);
	private QueryOrderList queryOrder;
	private String statusInitSql;

	public SubmitMmsContentTblQueue(TlMmsContentDAO dao) {
		super(dao);
		this.queryOrder = getOrder();
	}

	/**
	 * 初始化消息表数据 statusInitSql用来指定初始化状态的sql
	 */
	@Override
	public void open() {
		// Here the base queue opens before the status reset, the reverse of the SMS queue; a
		// failed reset is logged and the queue stays open.
		super.open();
		try {
			doStatusInit();
		} catch (Exception e) {
			if (logger.isErrorEnabled()) {
				logger.error(e.getMessage(), e);
			}
		}
	}

	/**
	 * 从彩信内容表里取一条未发送的数据作为批量任务
	 */
	public BatchMsg<TlMmsContent> doReceive() {
		QueryCriterion queryCondition = getQueryCondition();
		List<TlMmsContent> result = null;
		try {
			result = getDao().findAllByCondition(queryCondition, queryOrder);
			logger.info("发送彩信资源数量:{}", result.size());
		} catch (DBRuntimeException e) {
			logger.error("彩信数据查询异常", e);
		}
		if (result != null && result.size() > 0) {
			BatchMsg<TlMmsContent> batchMsg = new BatchMsg<TlMmsContent>();
			// Only the highest-priority row is batched; the remaining rows are left for later
			// calls.
			batchMsg.addMsg(result.get(0));
			return batchMsg;
		}
		return null;
	}

	/**
	 * 执行statusInitSql初始化数据的状态
	 */
	private void doStatusInit() {
		int updateCount = getDao().executeBySql(statusInitSql);
		if (logger.isDebugEnabled()) {
			logger.debug("{} status init, update status count: {}", this.getClass().getName(), updateCount);
		}
	}

	private String vc2status = "99";

	/**
	 * 获取查询条件
	 */
	private QueryCriterion getQueryCondition() {
		QueryCriterion qc1 = QueryExpression.eq("VC2STATUS", vc2status);
		QueryCriterion qc2 = QueryExpression.eq("NUMSTATE", 2);
		// One timestamp is used for both bounds so that they are compared against the same
		// instant.
		Date sysdate = new Date();
		QueryCriterion qcstart = QueryExpression.le("DATSEND", sysdate);
		QueryCriterion qcsend = QueryExpression.ge("DATENDTIME", sysdate);
		// Example: with DATSEND 10:00 and DATENDTIME 12:00, a call at 11:00 matches, while calls
		// at 09:30 or 12:30 skip the row.
		QueryCriterion qc5 = QueryExpression.and(qcstart, qcsend);
		// Rows with no VC2CONTENT are never picked.
		QueryCriterion qc6 = QueryExpression.isNotNull("VC2CONTENT");
		QueryCriterion qc = QueryExpression.and(qc1, qc2, qc5, qc6);
		return qc;
	}

	/**
	 * 按优先级的降序排列
	 */
	private QueryOrderList getOrder() {
		QueryOrder qo1 = QueryOrder.desc("NUMPRIORITY");
		QueryOrderList qoList = new QueryOrderList();
		qoList.add(qo1);
		return qoList;
	}

	public String getStatusInitSql() {
		return statusInitSql;
	}

	public void setStatusInitSql(String statusInitSql) {
		this.statusInitSql = statusInitSql;
	}

	/**
	 * 这个队列不提供发送功能
	 */
	@Override
	public void send(BatchMsg<TlMmsContent> message, int priority) {
	}

	public void setVc2status(String vc2status) {
		this.vc2status = vc2status;
	}
}
