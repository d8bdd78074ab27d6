/*
 * Takes batches of pending MMS content records, checks each one and passes it to a worker pool. In
 * the pool, the recipients of that content are read page by page from a column list, a user group
 * or a send list. Each page is cut into chunks. Numbers already recorded for the content are
 * dropped using a per-content Kyoto Cabinet index file, and the rest go to chainExecute one by one
 * or merged into one multi-recipient submit. Progress is kept in a property file under a
 * per-content key so a new run resumes after the last chunk, and sends are paced against the rate
 * limit from the verify service.
 */
package com.zalterix.interfaceservice.listener;

import com.lxt.queuetbl.BatchMsg;
import com.lxt2.clientinfo.IClientVerifyService;
import com.lxt2.protocol.cbip20.CbipIndividual;
import com.lxt2.protocol.cbip20.CbipSubmitMms;
import com.lxt2.protocol.common.Standard_SeqNum;
import com.standardsm.db.model.HandSendMobile;
import com.standardsm.db.model.TlMmsContent;
import com.techcenter.msgqueue.SimpleMsgDeal;
import com.techcenter.util.BlockedThreadPoolExecutor;
import com.techcenter.util.PropertyFileReader;
import com.zalterix.interfaceservice.InterfaceApiConstants;
import com.zalterix.interfaceservice.dbservice.ColumnNumberService;
import com.zalterix.interfaceservice.dbservice.MmsContentService;
import com.zalterix.interfaceservice.dbservice.MmsSendListService;
import com.zalterix.interfaceservice.dbservice.UserGroupMemberService;
import com.zalterix.interfaceservice.util.Object2StringUtil;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import kyotocabinet.DB;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * init must run after the setters and before onMessage, because it builds the executor and loads
 * the property reader that the rest of the class uses.
 */
public class SubmitMmsQueueListener extends SimpleMsgDeal<CbipSubmitMms> {
	// 写日志监听程序的日志
	private Logger logger = LoggerFactory.getLogger(SubmitMmsQueueListener.class);
	private PropertyFileReader reader;
	private static final String PROPERTY_MMS_CONTENT = "MMS_CONTENT_LASTID_";// 属性文件中记录每个彩信内容发送进度的属性名前缀
	/**
	 * init replaces any executor given through setExecutor with its own pool.
	 */
	private ThreadPoolExecutor executor = null;
	/**
	 * Volatile because destroy clears it from another thread while workers check it in
	 * processOneContent's loop.
	 */
	private volatile boolean running = true;
	private String propertyFileName;
	private int mobileMaxGetCount = 1000;// 每次从手机号码表获取的最大号码数
	private int sendMaxGetCount = 100;// 每批提交的最大号码数
	private int maxWorkder = 1; // 并发数
	private long destroyDelayTime = 2000;// 销毁等待时间，单位豪秒，为了程序安全停止，等待正在运行的程序执行完毕
	private MmsContentService mmsContentService;
	private UserGroupMemberService userGroupMemberService;
	private MmsSendListService mmsSendListService;
	private ColumnNumberService columnNumberService;
	/**
	 * Prefix joined directly with 'ps//' and the index file names, with no separator added.
	 */
	private String path;
	/**
	 * Start of the current pacing window and the number of messages sent in it. Both are shared by
	 * all workers and reset by saveLastSeqId after each page.
	 */
	private AtomicLong startTime = new AtomicLong();
	private AtomicLong count = new AtomicLong();
	private IClientVerifyService verifyService;

	public void setVerifyService(IClientVerifyService verifyService) {
		this.verifyService = verifyService;
	}

	public void setColumnNumberService(ColumnNumberService columnNumberService) {
		this.columnNumberService = columnNumberService;
	}

	public void setMmsSendListService(MmsSendListService mmsSendListService) {
		this.mmsSendListService = mmsSendListService;
	}

	public void setUserGroupMemberService(
			UserGroupMemberService userGroupMemberService) {
		this.userGroupMemberService = userGroupMemberService;
	}

	public void setMmsContentService(MmsContentService mmsContentService) {
		this.mmsContentService = mmsContentService;
	}

	@Override
	public void onMessage(Object msg) {
		// A null poll means nothing was queued, and the 2 s sleep keeps the caller from spinning.
		if (msg == null) {
			// 没有获取到
			logger.debug("没有从API彩信下行队列获取到待发数据！");
			doSleep(2000);
		} else {
			// A non-null message of any other type is ignored.
			if (msg instanceof BatchMsg) {
				BatchMsg<TlMmsContent> batchMsg = (BatchMsg<TlMmsContent>) msg;
				List<TlMmsContent> recordList = batchMsg.getMsgList();
				if (recordList != null && recordList.size() != 0) {
					for (final TlMmsContent mmsContent : recordList) {
						// 依次对彩信内容进行发送
						if (!isValid(mmsContent)) {
							if (logger.isWarnEnabled()) {
								logger.warn("由于彩信内容完整性校验失败，将不进行发送！");
							}
							// Invalid content is marked -1 and skipped, so no worker ever gets it.
							mmsContentService.updateMmsContentStatus(mmsContent,
									-1l);
							// The remaining records of this batch are still dispatched.
							continue;
						}
						// Status 2 is written before the task is queued. Finishing normally and
						// failing in a worker both later write 3.
						mmsContentService.updateMmsContentStatus(mmsContent, 2L);
						// The pool has a one-slot queue and CallerRunsPolicy, so when it is full
						// this thread runs the task itself and stops polling until the task ends.
						executor.execute(new Runnable() {
							public void run() {
								try {
									processOneContent(mmsContent);
								} catch (Exception e) {
									mmsContentService.updateMmsContentStatus(
											mmsContent, 3L);
									if (logger.isErrorEnabled()) {
										logger.error("执行职责链失败:" + e.getMessage(), e);
									}
								}
							}
						});
					}
					return;
				} else {
					// 没有记录
					if (logger.isDebugEnabled()) {
						logger.debug("没有从彩信内容表获取到待发数据！");
					}
					doSleep(2000);
					return;
				}
			}
		}
	}

	private void doSleep(long time) {
		try {
			Thread.sleep(time);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * A record passes only when send time, product id and content are all non-null.
	 */
	private boolean isValid(TlMmsContent mmsContent) {
		if (mmsContent.getDatsend() == null) {
			if (logger.isWarnEnabled()) {
				logger.warn("彩信内容表的发送时间为空，不能发送: {}",
						Object2StringUtil.object2String(mmsContent));
			}
			return false;
		}
		if (mmsContent.getNumprodid() == null) {
			if (logger.isWarnEnabled()) {
				logger.warn("彩信内容表的产品编号为空，不能发送: {}",
						Object2StringUtil.object2String(mmsContent));
			}
			return false;
		}
		if (mmsContent.getVc2content() == null) {
			if (logger.isWarnEnabled()) {
				logger.warn("彩信内容表的彩信内容为空，不能发送: {}",
						Object2StringUtil.object2String(mmsContent));
			}
			return false;
		}
		return true;
	}

	private void processOneContent(TlMmsContent mmsContent) throws Exception {

		// Opens the pacing window that saveLastSeqId measures elapsed time from.
		startTime.set(System.currentTimeMillis());
		DB db = new DB();
		// All index files sit in path + 'ps//', one per content id.
		String fileName = "ps//";
		creatFile(fileName);
		long numcontentid = mmsContent.getNumcontentid();
		open(path + fileName, db, numcontentid);
		String temp = null;
		// Kept so the record can be restored before its final status update, since the loop
		// overwrites vc2typelist with the single type being fetched.
		String tempOld = mmsContent.getVc2typelist();
		if (mmsContent.getVc2typelist() != null
				&& mmsContent.getVc2typelist().length() > 0) {
			// The trailing comma lets the type-switching code find each entry as ',type,'. For
			// example, 'A,B' becomes 'A,B,'.
			temp = mmsContent.getVc2typelist() + ",";
		}
		if (logger.isInfoEnabled()) {
			logger.info(
					"从彩信内容表获取到一条记录：{}",
					Object2StringUtil.object2String(mmsContent));
		}
		// 查询此记录上次发送到哪行数据了
		String recordLastSeqId = getLastSeqId(mmsContent);
		if (logger.isInfoEnabled()) {
			logger.info("此彩信内容上次处理的最后一个sequence id: {}", recordLastSeqId);
		}
		boolean getFlag = true;
		try {
		while (running && getFlag) {
			List<HandSendMobile> sendTaskList = null ;
			// On a fresh start the first type in the list is fetched. On resume, the second field
			// of the saved progress becomes the type.
			if (recordLastSeqId.equals("0")) {
				if (temp != null) {
					mmsContent.setVc2typelist(temp.split(",")[0]);
				}
				sendTaskList = getSendTaskList(mmsContent,
						recordLastSeqId, mobileMaxGetCount,
						temp);
			} else {
				mmsContent.setVc2typelist(recordLastSeqId.split(",")[1]);
				sendTaskList = getSendTaskList(mmsContent,
						recordLastSeqId, mobileMaxGetCount,
						temp);
			}
			if (sendTaskList != null && sendTaskList.size() != 0) {
				// Returns the progress of the last chunk, which the next pass fetches after.
				recordLastSeqId = saveLastSeqId(recordLastSeqId, sendTaskList,
						mmsContent,db);
			} else {
				// With no type list, or with every type used up, the content is finished: it is
				// marked 3, its progress key is removed, and its index is closed and deleted.
				if (temp == null || temp.equals("")) {
					// 补回正确的typelist
					mmsContent.setVc2typelist(tempOld);
					// 更新彩信发送的结果状态
					mmsContentService.updateMmsContentStatus(mmsContent, 3L);
					// 清空属性文件中的该文件名属性
					reader.clearProperty(getPropertyName(mmsContent));
					reader.saveProperty();
					getFlag = false;
					db.close();
          delFile(fileName, numcontentid);
				} else {
					// 当前类型已取完，切换到typelist中的下一个类型
					int start = ("," + temp).indexOf("," + mmsContent.getVc2typelist() + ",")+mmsContent.getVc2typelist().length() + 1;
					int end = temp.length();
					temp = temp.substring(start, end);
					String[] str = new String[2];
					// After the last type, temp is empty and so is str[1]. The next pass fetches
					// once more for the current type, and an empty result ends the content in the
					// branch above.
					str[1] = temp.split(",")[0];
					if (str[1] != null && !str[1].equals("")) {
						// A new type starts from progress '0,type'. The next pass reads its second
						// field back as the type.
						recordLastSeqId = "0," + str[1];
						mmsContent.setVc2typelist(str[1]);
						sendTaskList = getSendTaskList(mmsContent,
								recordLastSeqId, mobileMaxGetCount, temp);
						if (sendTaskList != null) {
							recordLastSeqId = saveLastSeqId(recordLastSeqId, sendTaskList,
									mmsContent,db);
						}
					}
					continue;
				}	
			}
		}
		} finally {
			// A stop or an exception leaves the loop with the index file still open.
			if (getFlag) {
				db.close();
			}
		}
	}

	/**
	 * 取一个通道的最大限制数量发送消息.
	 */
	private String saveLastSeqId(String recordLastSeqId,
			List<HandSendMobile> sendTaskList, TlMmsContent mmsContent,DB db) {
		// 取得彩信数据之前设置该该通道时间，减去执行所需要的时间，sleep相应的毫秒数
		long time = startTime.get();
		// Chunk count, rounded up. For example, 250 numbers with sendMaxGetCount 100 give 2.5 > 2,
		// so 3 chunks.
		int num = ((double) sendTaskList.size() / this.sendMaxGetCount) > (sendTaskList
				.size() / this.sendMaxGetCount) ? (sendTaskList.size() / this.sendMaxGetCount) + 1
				: sendTaskList.size() / this.sendMaxGetCount;
		for (int j = 1; j < num + 1; j++) {
			MmsSendListObject mmssend = null;
			List<HandSendMobile> listTemp = new ArrayList<HandSendMobile>();
			// Chunk bounds: a list shorter than one chunk is taken whole, the last partial chunk
			// runs to the end, and every other chunk takes exactly sendMaxGetCount items. For 250
			// that gives 100, 100 and 50.
			if (sendTaskList.size() < this.sendMaxGetCount) {
				for (int i = 0; i < sendTaskList.size(); i++) {
					listTemp.add(sendTaskList.get(i));
				}
			} else if ((this.sendMaxGetCount * j) > sendTaskList.size()) {
				for (int i = this.sendMaxGetCount * (j - 1); i < sendTaskList
						.size(); i++) {
					listTemp.add(sendTaskList.get(i));
				}
			} else {
				for (int i = this.sendMaxGetCount * (j - 1); i < this.sendMaxGetCount
						* (j); i++) {
					listTemp.add(sendTaskList.get(i));
				}
			}
			mmssend = getSendListObject(mmsContent, listTemp,db);
			// Progress comes from the last input record of the chunk, even when dedup dropped it.
			recordLastSeqId = mmssend.getRecordLastSeqId();
			if (logger.isInfoEnabled()) {
				logger.info("此短信内容本次获得的最后一个sequence id 开始执行: {}", recordLastSeqId);
			}
			// 设置属性和sequence id
			reader.setPropertyValues(getPropertyName(mmsContent), recordLastSeqId);
			reader.saveProperty();
			// 执行此手机号码
			if (mmssend.getSendList().size() > 0) {
				if (isIndividual(mmssend)) {
					individualExecute(mmssend);
				} else {
					normalExecute(mmssend);
				}
			}
			if (logger.isInfoEnabled()) {
				logger.info("此短信内容本次获得的最后一个sequence id 执行结束: {}", recordLastSeqId);
			}
		}

		// 取得彩信数据之后的时间
		long endTime = System.currentTimeMillis();
		// 经过发送消息所产生消耗时间，已秒为单位，则减去这个时间，
		long withTime = (endTime - time) / 1000l;
		long sendCount = count.get();
		// Sending count messages at maxSend per second takes count/maxSend whole seconds. For
		// example, 1000 sent with maxSend 200 needs 5 s, so if 2 s have passed it sleeps 3 s.
		long sendMax = verifyService.getVerify(0)
				.getMaxSend();
		long second = sendCount / sendMax;
		if (withTime < second) {
			try {
				Thread.sleep((second - withTime) * 1000l);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
		// 重置启始时间
		startTime.set(System.currentTimeMillis());
		// 重置取数次数
		count.set(0L);
		return recordLastSeqId;
	}

	/**
	 * 获取此主题的上次处理的其实sequence id，如果没有则返回"0".
	 */
	private String getLastSeqId(TlMmsContent mmsContent) {
		String propertyName = getPropertyName(mmsContent);
		// 先从properties文件中查找
		String lastSeqId = reader.getPropertyValues(propertyName);
		if (lastSeqId == null) {
			return "0";
		} else {
			return lastSeqId;
		}

	}

	/**
	 * 从数据库查询要发送的彩信任务列表.
	 */
	private List<HandSendMobile> getSendTaskList(TlMmsContent mmsContent,
			String lastSeqId, int maxCount,String typelist) {
		List<HandSendMobile> sendListObject = null;
		if (logger.isInfoEnabled()) {
			logger.info("开始取彩信数据");
		}
		// The send type picks the source: the column list, the user group, or the send list for
		// every other value including null.
		if(mmsContent.getNumsendtype()!=null ) {
			if(mmsContent.getNumsendtype() == InterfaceApiConstants.MMSCONSTANTS_SENDTYPE_COLUMN) {
				sendListObject = getListFromColumn(mmsContent, lastSeqId, maxCount);
			}else if(mmsContent.getNumsendtype() == InterfaceApiConstants.MMSCONSTANTS_SENDTYPE_USERGROUP) {
				sendListObject = getListFromUserGroup(mmsContent, lastSeqId, maxCount);
			}else if(mmsContent.getNumsendtype() == InterfaceApiConstants.MMSCONSTANTS_SENDTYPE_MOBILENO) {
				sendListObject = getListFromSendList(mmsContent, lastSeqId, maxCount);
			}else if(mmsContent.getNumsendtype() == InterfaceApiConstants.MMSCONSTANTS_SENDTYPE_FILE) {
				sendListObject = getListFromSendList(mmsContent, lastSeqId, maxCount);
			}else {
				sendListObject = getListFromSendList(mmsContent, lastSeqId, maxCount);
			}
		}else {
			sendListObject = getListFromSendList(mmsContent, lastSeqId, maxCount);
		}
		if (sendListObject != null && sendListObject.size() > 0) {
			if (logger.isInfoEnabled()) {
				logger.info(
						"取出彩信数据个数：{},{}",
						sendListObject.size() + "|" + lastSeqId + "|" + maxCount,
						Object2StringUtil.object2String(mmsContent));
			}
		} else {
			// An empty first fetch is logged as a failure, and an empty later fetch as the end of
			// the data.
			if (lastSeqId.equals("0")) {
				if (logger.isInfoEnabled()) {
					logger.info("取出彩信数据失败：{},{}",
							"null|" + lastSeqId + "|" + maxCount,
							Object2StringUtil.object2String(mmsContent));
				}
			} else {
				if (logger.isInfoEnabled()) {
					logger.info("取出彩信数据结束：{},{}",
							"null|" + lastSeqId + "|" + maxCount,
							Object2StringUtil.object2String(mmsContent));
				}
			}
		}
		return sendListObject;
	}

	/**
	 * 从清单组发送
	 * 
	 * @param mmsContent
	 * @param startPoint
	 * @param maxCount
	 * @return
	 */
	private List<HandSendMobile> getListFromColumn(TlMmsContent mmsContent, String startPoint, int maxCount) {
		return columnNumberService
				.getNeedSendColumnMemberList(mmsContent, startPoint, maxCount);
	}
	
	/**
	 * 从群发组获取手机号码
	 * 
	 * @param mmsContent
	 * @param startPoint
	 * @param maxCount
	 * @return
	 */
	private List<HandSendMobile> getListFromUserGroup(TlMmsContent mmsContent, String startPoint,
			int maxCount) {
		List<HandSendMobile> sendMobileList = null;
		// Without a user group service this returns null, which processOneContent treats like an
		// empty page.
		if (userGroupMemberService != null) {
			sendMobileList = userGroupMemberService
					.getNeedSendUsergroupMemberList(mmsContent, startPoint, maxCount);
		}
		return sendMobileList;
	}

	private MmsSendListObject getSendListObject(TlMmsContent mmsContent,
			List<HandSendMobile> sendMobileList,DB db ) {
		long start = System.currentTimeMillis();
		List<CbipSubmitMms> sendList = new ArrayList<CbipSubmitMms>();
		// saveLastSeqId only passes non-empty chunks here.
		if (sendMobileList == null || sendMobileList.size() == 0) {
			return null;
		}
      
		for (HandSendMobile sendMobile : sendMobileList) {
			CbipSubmitMms submitMms = createCbipSubmitMms(mmsContent);
			// Send types 5 and 8 carry 'mobile|content' per record: the mobile becomes the
			// destination and the second part its individual content. Other types use the value as
			// the mobile.
			if(mmsContent.getNumsendtype()==null || mmsContent.getNumsendtype()!=5 && mmsContent.getNumsendtype()!=8) {
				try {
					submitMms.addDestMobile(sendMobile.getVc2mobile());
				} catch (Exception e) {
					 logger.error("手机号码设置异常！",e);
				}
			}else {
				try {
					String mobile =sendMobile.getVc2mobile();
					String[] mobiles=mobile.split("\\|");
					submitMms.addDestMobile(mobiles[0]);
					List<CbipIndividual> individuals=new ArrayList<CbipIndividual>();
					CbipIndividual individual=new CbipIndividual(mobiles[0],mobiles[1]);
					individuals.add(individual);
					submitMms.setDestMobile(individuals);
				} catch (Exception e) {
					 logger.error("手机号码设置异常！",e);
				}
			}
			
			// Without a subBatch the message keeps the content id as its group.
			if (sendMobile.getSubBatch() != null) {
				submitMms.setSendGroupID(sendMobile.getSubBatch().intValue());
			}

			// 通过本地索引去重，已记录的号码不再发送
			if (get(submitMms.getDestMobiles()[0],db) == -1l) {

				// The first stored long is the subBatch and the second the content id. A record
				// missing either is stored as 0,0, which get still reports as present.
				if (sendMobile.getSubBatch() != null&&sendMobile.getNumcontentid()!=null) {
					set(submitMms.getDestMobiles()[0], sendMobile.getSubBatch(), sendMobile.getNumcontentid(),db);
				} else {
					set(submitMms.getDestMobiles()[0], 0L, 0L,db);
				}

				sendList.add(submitMms);
			}

		}
		// Built from the last input record as 'member id,group id', which processOneContent splits
		// to get the type back.
		String recordLastSeqId = sendMobileList
				.get(sendMobileList.size() - 1).getNumusergroupmemberid() + "," + sendMobileList.get(sendMobileList.size() - 1).getNumusergroupid();
		MmsSendListObject sendObject = new MmsSendListObject(sendList,
				recordLastSeqId);
		logger.info("100个手机号码去重消耗的时间："+(System.currentTimeMillis()-start));
		return sendObject;
	}

	private CbipSubmitMms createCbipSubmitMms(TlMmsContent content) {
		CbipSubmitMms submit = new CbipSubmitMms();
		try {
			submit.setSequenceId(Standard_SeqNum.computeTransactionID());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Format 33 for send types 5 and 8, 30 otherwise. isIndividual reads this value back.
		int format = content.getNumsendtype()!=null && (content.getNumsendtype()==5 || content.getNumsendtype()==8) ?33 : 30;
		submit.setMessageFormat((byte) format);
		submit.setMessagePriority((byte) content.getNumpriority().intValue());
		submit.setCommandID(1);
		submit.setSendGroupID(content.getNumcontentid().intValue());
		submit.setResourcesId(content.getVc2content());
		submit.setProductID(content.getNumprodid().intValue());
		submit.setMessageType((byte) 0);
		submit.setReportType((byte) 1);
		if (null != content.getVc2mmstitle()
				&& content.getVc2mmstitle().length() > 0) {
			try {
				submit.setSubjectContentString(content.getVc2mmstitle());
			} catch (Exception e) {
				logger.error("标题设置失败！" + content.getVc2mmstitle());
			}
		}

		// Without an end time, the message expires one day after it is built.
		Date datend = content.getDatendtime();
		if (null == datend) {
			Calendar cd = Calendar.getInstance();
			cd.add(Calendar.DAY_OF_MONTH, 1);
			datend = cd.getTime();
		}

		submit.setOverTime(datend.getTime());

		return submit;
	}

	/**
	 * 从发送表发送
	 * 
	 * @param mmsContent
	 * @param startPoint
	 * @param maxCount
	 * @return
	 */
	private List<HandSendMobile> getListFromSendList(TlMmsContent mmsContent,
			String startPoint, int maxCount) {
		return mmsSendListService
				.getNeedSendList(mmsContent, startPoint, maxCount);
	}

	private String getPropertyName(TlMmsContent mmsContent) {
		return PROPERTY_MMS_CONTENT
				+ mmsContent.getNumcontentid();
	}

	private boolean isIndividual(MmsSendListObject sendTaskList) {
		List<CbipSubmitMms> list = sendTaskList.getSendList();
		// The first message decides for the whole chunk. All messages in it come from the same
		// content, so they share a format.
		return list.get(0).getMessageFormat() == 33;
	}

	private void individualExecute(MmsSendListObject sendTaskList) {
		List<CbipSubmitMms> list = sendTaskList.getSendList();
		for (CbipSubmitMms mms : list) {
			// Each message is counted and sent alone, since each carries its own content.
			count.getAndIncrement();
			chainExecute(mms);
		}
	}

	public void destroy() {
		logger.info("彩信内容表监听程序开始销毁，请耐心等待");
		// Worker loops see the cleared flag on their next check, and the delay thread gives them
		// time before the pool is shut down.
		running = false;
		new DestoryDelayThread().start();
	}

	/**
	 * 销毁延迟进程，让线程运行一段时间后关闭.
	 */
	private class DestoryDelayThread extends Thread {
		public void run() {
			if (destroyDelayTime > 0) {
				try {
					Thread.sleep(destroyDelayTime);
				} catch (Exception e) {
				}
			}
			// shutdown lets tasks already queued run but accepts no new ones.
			executor.shutdown();
			logger.info("彩信内容表监听程序销毁结束！");
		}
	}

	private void normalExecute(MmsSendListObject sendTaskList) {
		List<CbipSubmitMms> list = sendTaskList.getSendList();
		// Every destination number is merged into the first message, so one submit carries the
		// whole chunk. count still grows by the number of recipients.
		CbipSubmitMms cbip = list.get(0);
		for (int i = 1; i < list.size(); i++) {
			CbipSubmitMms mms = list.get(i);
			if (mms.getDestMobiles() != null) {
				try {
					cbip.addDestMobile(mms.getDestMobiles()[0]);
				} catch (Exception e) {
					logger.error("手机号码处理异常！", e);
				}
			}
		}
		count.addAndGet(list.size());
		chainExecute(cbip);
	}

	public void setDestroyDelayTime(long destroyDelayTime) {
		this.destroyDelayTime = destroyDelayTime;
	}

	public void setExecutor(ThreadPoolExecutor executor) {
		this.executor = executor;
	}

	public void setMaxWorkder(int maxWorkder) {
		this.maxWorkder = maxWorkder;
	}

	public void setMobileMaxGetCount(int mobileMaxGetCount) {
		this.mobileMaxGetCount = mobileMaxGetCount;
	}

	public void setPropertyFileName(String propertyFileName) {
		this.propertyFileName = propertyFileName;
	}

	public void setReader(PropertyFileReader reader) {
		this.reader = reader;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	/**
	 * Pairs a deduplicated chunk with the progress string it moves to.
	 */
	public class MmsSendListObject {
		private List<CbipSubmitMms> sendList;
		private String recordLastSeqId;

		public MmsSendListObject(List<CbipSubmitMms> sendList,
				String recordLastSeqId) {
			this.sendList = sendList;
			this.recordLastSeqId = recordLastSeqId;
		}

		public List<CbipSubmitMms> getSendList() {
			return sendList;
		}

		public String getRecordLastSeqId() {
			return recordLastSeqId;
		}
	}

	private void set(String moblie, long sBatch, long fBatch,DB db) {
		// The value is 16 bytes: subBatch then content id, in ByteBuffer's default big-endian
		// order.
		ByteBuffer buffer = ByteBuffer.allocate(16);

		buffer.putLong(sBatch);
		buffer.putLong(fBatch);

		byte[] data = buffer.array();
		// An existing entry is kept, so the first record for a number wins.
		if(this.get(moblie,db) != -1l){
			return;
		}
		db.set(moblie.getBytes(), data);
	}
	
	/** 此方法会频繁执行不检查参数是否合法。
	 * 
	 * @param moblie
	 * @return   不存在 -1 
	 * 
	 */
	private long get(String moblie,DB db) {
		byte[] value = db.get(moblie.getBytes());
		if (value == null) {
			return -1;
		}
		ByteBuffer buffer = ByteBuffer.wrap(value);

		// 跳过sBatch
		buffer.getLong();
		// Returns the content id part, or -1 when the number has no entry.
		return buffer.getLong();
	}
	
	  private void open(String path,DB db,Long numContentID){
			// The file is path + content id + '.idx', with tuning options after '#'. delFile
			// removes the same name without them.
			db.open(path + numContentID +".idx#type=tree#dfunit=10", 22);	  
		}
       public void setPath(String path) {
	   this.path = path;
	  }
       
       private void creatFile(String filename) {
   		// mkdir creates only the last directory level, so path itself must already exist.
   		File file = new File(path+filename);
   		if(!file.exists()) {
   			file.mkdir();
   		}
   	}
   	private void delFile(String fileName, long Numcontentid) {
   		File file = new File(path+fileName+Numcontentid+".idx");
   		if(file.exists()) {
   			file.delete();
   		}
   		
   	}

	public void setSendMaxGetCount(int sendMaxGetCount) {
		this.sendMaxGetCount = sendMaxGetCount;
	}

	 public void init() throws Exception {
	    // Core and maximum size are both maxWorkder. With the one-slot queue and CallerRunsPolicy,
	    // extra tasks run on the submitting thread.
	    executor = new BlockedThreadPoolExecutor(maxWorkder,
	    		maxWorkder,
				10, TimeUnit.SECONDS,
				new ArrayBlockingQueue<Runnable>(1),
				new ThreadPoolExecutor.CallerRunsPolicy());
	    try {
	    	reader = PropertyFileReader.getInstance(propertyFileName);
	    } catch (Exception e) {
	    	if (logger.isErrorEnabled()) {
	    		logger.error("读取配置文件失败：" + e.getMessage(), e);
	    	}
	    	throw e;
	    }
}

}
