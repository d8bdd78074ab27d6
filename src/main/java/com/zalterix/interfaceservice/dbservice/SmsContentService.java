/*
 * Looks up and updates SMS content rows through the tlSmsContentDAO bean, which is fetched from
 * the Spring context on each call. getRecordByCondition returns the first row matching the
 * condition in the given order, or null when none match. updateSmsContentStatus writes the new
 * status onto the passed row and saves it.
 */
package com.zalterix.interfaceservice.dbservice;

import com.standardsm.db.dao.TlSmsContentDAO;
import com.standardsm.db.model.TlSmsContent;
import com.techcenter.dbcore.query.QueryCriterion;
import com.techcenter.dbcore.query.QueryOrderList;

import java.util.List;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class SmsContentService implements ApplicationContextAware {
	private ApplicationContext ctx = null;

	/**
	 * 根据条件获取一条短信内容数据
	 * 
	 * @param qc
	 * @param qoList
	 * @return
	 */
	public TlSmsContent getRecordByCondition(QueryCriterion qc,
			QueryOrderList qoList) {

		TlSmsContentDAO smsContentDAO = (TlSmsContentDAO) ctx
				.getBean("tlSmsContentDAO");
		List<TlSmsContent> result = smsContentDAO.findAllByCondition(qc, qoList);
		if (result != null && result.size() > 0) {
			return result.get(0);
		}
		return null;
	}

	/**
	 * 更新短信的状态
	 * 
	 * @param smsContent
	 * @param newStatus
	 */
	public void updateSmsContentStatus(TlSmsContent smsContent, long newStatus) {
		TlSmsContentDAO smsContentDAO = (TlSmsContentDAO) ctx
				.getBean("tlSmsContentDAO");
		// The caller's object is changed in place before the save.
		smsContent.setVc2status(newStatus);
		smsContentDAO.update(smsContent);
	}

	@Override
	public void setApplicationContext(ApplicationContext applicationContext)
			throws BeansException {
		this.ctx = applicationContext;
	}
}
