/*
 * Reads and updates SMS and MMS content rows. The static lookup goes through DAOFactory and
 * returns the first SMS content row that matches a condition, or null when none match. The status
 * update takes its MMS DAO from the Spring context, so setApplicationContext must have run first.
 */
package com.zalterix.interfaceservice.dbservice;

import com.standardsm.db.dao.DAOFactory;
import com.standardsm.db.dao.TlMmsContentDAO;
import com.standardsm.db.dao.TlSmsContentDAO;
import com.standardsm.db.model.TlMmsContent;
import com.standardsm.db.model.TlSmsContent;
import com.techcenter.dbcore.query.QueryCriterion;
import com.techcenter.dbcore.query.QueryOrderList;

import java.util.List;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class MmsContentService implements ApplicationContextAware {
	private ApplicationContext ctx = null;

	/**
	 * 根据条件获取一条短信内容数据
	 * 
	 * @param qc
	 * @param qoList
	 * @return
	 */
	public static TlSmsContent getRecordByCondition(QueryCriterion qc,
			QueryOrderList qoList) {

		TlSmsContentDAO smsContentDAO = DAOFactory.getInstance()
				.getTlSmsContentDAO();
		List<TlSmsContent> result = smsContentDAO.findAllByCondition(qc, qoList);
		if (result != null && result.size() > 0) {
			// Only the first row counts, so the order list decides which match wins when several
			// rows fit.
			return result.get(0);
		}
		return null;
	}

	/**
	 * 更新彩信的状态
	 * 
	 * @param mmsContent
	 * @param newStatus
	 */
	public void updateMmsContentStatus(TlMmsContent mmsContent, long newStatus) {
		TlMmsContentDAO mmsContentDAO = (TlMmsContentDAO) ctx
				.getBean("tlMmsContentDAO");
		// The status is set on the caller's object before the update is issued.
		mmsContent.setVc2status(newStatus);
		mmsContentDAO.update(mmsContent);
	}

	@Override
	public void setApplicationContext(ApplicationContext applicationContext)
			throws BeansException {
		this.ctx = applicationContext;
	}
}
