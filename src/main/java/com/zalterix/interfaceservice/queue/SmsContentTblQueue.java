/*
 * Pulls unsent rows from the SMS content table, one row per batch, for a queue that only receives.
 * open() first runs the configured statusInitSql to reset row status, logs any failure, and then
 * opens the base queue. Each doReceive call builds a fresh condition: status equals vc2status,
 * NUMSTATE is 2, and the send method is 1 or is 2 with DATSEND already reached. It sorts by
 * descending NUMPRIORITY and wraps only the top row in a BatchMsg. send is empty.
 */
package com.zalterix.interfaceservice.queue;

import com.lxt.queuetbl.BatchMsg;
import com.lxt.queuetbl.ReceiveControlBatchMsgQueue;
import com.standardsm.db.dao.TlSmsContentDAO;
import com.standardsm.db.model.TlSmsContent;
import com.techcenter.dbcore.query.QueryCriterion;
import com.techcenter.dbcore.query.QueryExpression;
import com.techcenter.dbcore.query.QueryOrder;
import com.techcenter.dbcore.query.QueryOrderList;

import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 短信内容表数据的发送队列
 */
public class SmsContentTblQueue extends ReceiveControlBatchMsgQueue<TlSmsContent>{
	private static Logger logger = LoggerFactory.getLogger(SmsContentTblQueue.class);
	private QueryOrderList queryOrder;
	private String statusInitSql;
	public SmsContentTblQueue(TlSmsContentDAO dao) {
		super(dao);
		// The order list never changes, so it is built once and reused by every query.
		this.queryOrder = getOrder();
	}
	/**
	 * 初始化消息表数据
	 * statusInitSql用来指定初始化状态的sql
	 */
	@Override
	public void open() {
		try{
			// This runs before super.open() so rows are reset before receiving begins; an error
			// here is only logged and the queue still opens.
			doStatusInit();
		} catch (Exception e) {
			if(logger.isErrorEnabled()) {
				logger.error(e.getMessage() , e);
			}
		}
		super.open();
	}
	
	/**
	 * 从短信内容表里取一条未发送的数据作为批量任务
	 */
	public BatchMsg<TlSmsContent> doReceive() {
		// The condition is rebuilt on every call so that the DATSEND bound uses the current time.
		QueryCriterion queryCondition = getQueryCondition();
		List<TlSmsContent> result = getDao().findAllByCondition(queryCondition , queryOrder);
		// Only the first, highest-priority row is taken and the rest wait for later calls; null is
		// returned when nothing matches.
		if(result != null && result.size() > 0) {
			BatchMsg<TlSmsContent> batchMsg = new BatchMsg<TlSmsContent>();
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
		if(logger.isDebugEnabled()) {
			logger.debug("{} status init, update status count: {}" , this.getClass().getName() , updateCount);
		}
	}
	/**
	 * Defaults to "99" and can be replaced through setVc2status before queries run.
	 */
	private String vc2status = "99";
	/**
	 * 获取短信查询条件
	 */
	private QueryCriterion getQueryCondition() {
		QueryCriterion qc1 = QueryExpression.eq("VC2STATUS",  vc2status);
		QueryCriterion qc2 = QueryExpression.eq("NUMSTATE" , 2);
		QueryCriterion qc3 = QueryExpression.eq("NUMSENDMETHOD" , 2);
		QueryCriterion qc4 = QueryExpression.le("DATSEND" , new Date());
		QueryCriterion qc5 = QueryExpression.and(qc3, qc4);
		QueryCriterion qc6 = QueryExpression.eq("NUMSENDMETHOD" , 1);
		// Example: a row with NUMSENDMETHOD 2 and DATSEND one minute ahead is skipped until that
		// minute passes, while a row with NUMSENDMETHOD 1 matches whatever its DATSEND.
		QueryCriterion qc7 = QueryExpression.or(qc5, qc6);
		QueryCriterion qc = QueryExpression.and(qc1,qc2,qc7);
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
	public void send(BatchMsg<TlSmsContent> message, int priority) {
	}
	
	public void setVc2status(String vc2status) {
		this.vc2status = vc2status;
	}
}
