/*
 * Fetches the next page of column members that an SMS or MMS content should be sent to. Both
 * public overloads pass the content's comma-separated column id list to one shared query builder.
 * That builder filters by column, keeps only mobiles that sort after the given start mobile, and
 * caps the count. Callers page through the members by passing back the last mobile they received.
 */
package com.zalterix.interfaceservice.dbservice;

import com.standardsm.db.dao.ColumnMemberFindDAO;
import com.standardsm.db.model.HandSendMobile;
import com.standardsm.db.model.TlMmsContent;
import com.standardsm.db.model.TlSmsContent;
import com.techcenter.dbcore.query.QueryCriterion;
import com.techcenter.dbcore.query.QueryExpression;
import com.techcenter.dbcore.query.QueryOrder;
import com.techcenter.dbcore.query.QueryOrderList;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class ColumnNumberService implements ApplicationContextAware {

	private static final Logger logger = LoggerFactory
			.getLogger(ColumnNumberService.class);
	/**
	 * Spring sets this through setApplicationContext, and the DAO lookup below needs it set before
	 * any query runs.
	 */
	private ApplicationContext ctx = null;

	/**
	 * 从数据库中获取需要发送的数据
	 * 
	 * @param smsContent
	 * @param currentStartMobile
	 * @param maxCount
	 * @return
	 */
	public List<HandSendMobile> getNeedSendColumnMemberList(
			TlSmsContent smsContent, String currentStartMobile, int maxCount) {
		List<HandSendMobile> result = getNeedSendList(
				smsContent.getVc2typelist(), currentStartMobile, maxCount);
		if (result == null && logger.isErrorEnabled()) {
			logger.error("短信内容的VC2TYPELIST字段中没有插入合理值，不能获取数据，将返回NULL！");
		}
		return result;
	}

	/**
	 * 从数据库中获取需要发送的数据
	 * 
	 * @param mmsContent
	 * @param currentStartMobile
	 * @param maxCount
	 * @return
	 */
	public List<HandSendMobile> getNeedSendColumnMemberList(
			TlMmsContent mmsContent, String currentStartMobile, int maxCount) {
		List<HandSendMobile> result = getNeedSendList(
				mmsContent.getVc2typelist(), currentStartMobile, maxCount);
		if (result == null && logger.isErrorEnabled()) {
			logger.error("彩信内容的VC2TYPELIST字段中没有插入合理值，不能获取数据，将返回NULL！");
		}
		return result;
	}

	@SuppressWarnings({ "unchecked" })
	private List<HandSendMobile> getNeedSendList(String vc2TypeList,
			String currentStartMobile, int maxCount) {
		if (vc2TypeList == null) {
			return null;
		}

		// vc2TypeList内容格式为：cno1,cno2,cno3,...
		String[] values = vc2TypeList.split(",");
		// split drops trailing empty strings, so a value made only of commas, such as ",,", gives
		// an empty array and ends here with null.
		if (values.length <= 0) {
			return null;
		}

		// 构造查询条件
		QueryCriterion qc1 = QueryExpression.in("NUMCOLUMNID", values);
		// The match is strictly greater than the start mobile, and the order below is ascending,
		// so the last mobile of one page becomes the start of the next and is not fetched twice.
		QueryCriterion qc2 = QueryExpression.gt("VC2MOBILE", currentStartMobile);
		QueryCriterion qc = QueryExpression.and(qc1, qc2);
		QueryOrder qo = QueryOrder.asc("VC2MOBILE");
		QueryOrderList qoList = new QueryOrderList(qo);
		ColumnMemberFindDAO dao = (ColumnMemberFindDAO) ctx
				.getBean("columnMemberFindDAO");
		return dao.findLimitByCondition(qc, qoList, maxCount);
	}

	public void setApplicationContext(ApplicationContext applicationContext)
			throws BeansException {
		this.ctx = applicationContext;
	}
}
