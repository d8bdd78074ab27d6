/*
 * Pages through the members of the user group that an SMS or MMS content targets. Each overload
 * hands the content's VC2TYPELIST, taken as a single group id, and its content id to a private
 * method. That method first runs a configured query (contenSql for SMS, contenSqlMMS for MMS) to
 * get subBatch and the content id. It then fetches members of that group with ids above the resume
 * id, ordered by member id and limited to maxCount. A null result means the first query found
 * nothing, and the public methods log it before returning null.
 */
package com.zalterix.interfaceservice.dbservice;

import com.standardsm.db.model.HandSendMobile;
import com.standardsm.db.model.TlMmsContent;
import com.standardsm.db.model.TlSmsContent;
import com.techcenter.dbcore.dbbase.ISimpleFindDAO;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class UserGroupMemberService implements ApplicationContextAware {

	private static Logger logger = LoggerFactory
			.getLogger(UserGroupMemberService.class);
	private ApplicationContext context;
	/**
	 * Both paths share this DAO, and each call swaps its SQL text, so the two setSql/findBySql
	 * pairs within a method must stay in that order.
	 */
	private ISimpleFindDAO userGroupMemberSqlDB;
	/**
	 * SMS variant of the first query, with contenSqlMMS as the MMS one; both take two parameters,
	 * content id then group id.
	 */
	private String contenSql;
	private String contenSqlMMS;

	/**
	 * 从数据库中获取需要发送的数据
	 * 
	 * @param smsContent
	 * @param currentStartMobile
	 * @param maxCount
	 * @return
	 */
	public List<HandSendMobile> getNeedSendUsergroupMemberList(
			TlSmsContent smsContent, String currentStartMobile, int maxCount) {
		List<HandSendMobile> result = getNeedSendListSMS(
				smsContent.getVc2typelist(), currentStartMobile, maxCount,
				smsContent.getNumcontentid());
		// getNeedSendListSMS returns null when the first query gives no row for the content and
		// group.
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
	public List<HandSendMobile> getNeedSendUsergroupMemberList(
			TlMmsContent mmsContent, String currentStartMobile, int maxCount) {
		List<HandSendMobile> result = getNeedSendListMMS(
				mmsContent.getVc2typelist(), currentStartMobile, maxCount,
				mmsContent.getNumcontentid());
		// Same null case as the SMS overload, reached when contenSqlMMS returns no row.
		if (result == null && logger.isErrorEnabled()) {
			logger.error("彩信内容的VC2TYPELIST字段中没有插入合理值，不能获取数据，将返回NULL！");
		}
		return result;
	}

	@SuppressWarnings({ "unchecked" })
	private List<HandSendMobile> getNeedSendListSMS(String vc2TypeList,
			String currentStartMobile, int maxCount, Long numContentID) {

		// Binds the content id and the group id. The first row gives the subBatch and numcontentid
		// values placed as literals into the member query; with no row there is nothing to fetch.
		userGroupMemberSqlDB.setSql(this.contenSql);
		Object[] contenValueArr = new Object[2];
		contenValueArr[0] = numContentID;
		// The whole VC2TYPELIST string is bound as one value, unlike the column service, which
		// splits it on commas, so here it must hold a single group id.
		contenValueArr[1] = vc2TypeList;
		List<HandSendMobile> contenTemp = userGroupMemberSqlDB
				.findBySql(contenValueArr);
		HandSendMobile send = null;
		if (contenTemp.size() != 0) {
			send = contenTemp.get(0);
		} else {
			return null;
		}

		Object[] valueArr = new Object[3];
		valueArr[0] = vc2TypeList;
		// Only the first comma-separated token is bound, as a string with no parsing; for example,
		// "880,x" resumes after member id 880.
		String[] recordLastSeqId = currentStartMobile.split(",");
		if (recordLastSeqId != null && recordLastSeqId.length > 0) {
			valueArr[1] = recordLastSeqId[0];
		}
		valueArr[2] = maxCount;

		StringBuffer userSql = new StringBuffer();
		userSql.append(" select  t.* ");
		userSql.append("from( ");
		userSql.append("select t2.VC2MOBILE ,t2.NUMOPID,t2.NUMUSERGROUPID ,"
				+ send.getSubBatch());
		userSql.append("  as subBatch,");
		userSql.append("t2.numusergroupmemberid ,  " + send.getNumcontentid());
		userSql.append(" as numcontentid ");

		userSql.append("from tl_usergroup_member t2 ");
		userSql.append(" where  t2.NUMUSERGROUPID =?  ");

		// A strict greater-than with ascending member ids lets the caller pass the last member id
		// of one page to get the next page without repeats.
		userSql.append(" and t2.NUMUSERGROUPMEMBERID>? order by t2.NUMUSERGROUPMEMBERID  ");
		userSql.append(")t where  rownum<=? ");

		userGroupMemberSqlDB.setSql(userSql.toString());
		return userGroupMemberSqlDB.findBySql(valueArr);
	}

	@SuppressWarnings({ "unchecked" })
	private List<HandSendMobile> getNeedSendListMMS(String vc2TypeList,
			String currentStartMobile, int maxCount, Long numContentID) {

		// Only this SQL text differs from the SMS method; the member query that follows is the
		// same.
		userGroupMemberSqlDB.setSql(this.contenSqlMMS);
		Object[] contenValueArr = new Object[2];
		contenValueArr[0] = numContentID;
		contenValueArr[1] = vc2TypeList;
		List<HandSendMobile> contenTemp = userGroupMemberSqlDB
				.findBySql(contenValueArr);
		HandSendMobile send = null;
		if (contenTemp.size() != 0) {
			send = contenTemp.get(0);
		} else {
			return null;
		}

		Object[] valueArr = new Object[3];
		valueArr[0] = vc2TypeList;
		String[] recordLastSeqId = currentStartMobile.split(",");
		if (recordLastSeqId != null && recordLastSeqId.length > 0) {
			valueArr[1] = recordLastSeqId[0];
		}
		valueArr[2] = maxCount;

		StringBuffer userSql = new StringBuffer();
		userSql.append(" select  t.* ");
		userSql.append("from( ");
		userSql.append("select t2.VC2MOBILE ,t2.NUMOPID,t2.NUMUSERGROUPID ,"
				+ send.getSubBatch());
		userSql.append("  as subBatch,");
		userSql.append("t2.numusergroupmemberid ,  " + send.getNumcontentid());
		userSql.append(" as numcontentid ");

		userSql.append("from tl_usergroup_member t2 ");
		userSql.append(" where  t2.NUMUSERGROUPID =?  ");

		userSql.append(" and t2.NUMUSERGROUPMEMBERID>? order by t2.NUMUSERGROUPMEMBERID  ");
		userSql.append(")t where  rownum<=? ");

		userGroupMemberSqlDB.setSql(userSql.toString());
		return userGroupMemberSqlDB.findBySql(valueArr);
	}

	/**
	 * Exposes the shared DAO, whose SQL text is whatever the last call set.
	 */
	public ISimpleFindDAO getUserGroupMemberSqlDB() {
		return userGroupMemberSqlDB;
	}

	public void setUserGroupMemberSqlDB(ISimpleFindDAO userGroupMemberSqlDB) {
		this.userGroupMemberSqlDB = userGroupMemberSqlDB;
	}

	@Override
	public void setApplicationContext(ApplicationContext applicationContext)
			throws BeansException {
		this.context = applicationContext;

	}

	public void setContenSql(String contenSql) {
		this.contenSql = contenSql;
	}

	public void setContenSqlMMS(String contenSqlMMS) {
		this.contenSqlMMS = contenSqlMMS;
	}
}
