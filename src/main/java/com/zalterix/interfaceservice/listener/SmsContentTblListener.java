/*
 * Takes batches of SMS content records from a message queue, expands each content into recipient
 * mobile numbers and pushes the resulting submits into the chain inherited from SimpleMsgDeal.
 * onMessage checks each record, marks it as sending and hands it to a small thread pool, where
 * processOneContent pages through the recipients for the content's send type, walking a
 * comma-separated type list one id after another. saveLastSeqId cuts each page into chunks, turns
 * them into submits deduplicated through a per-content Kyoto Cabinet file, writes the resume
 * position to a property file and paces sending against a configured maximum. Worker threads share
 * the running flag and the startTime/count pacing counters. init must run before any message
 * arrives, and destroy stops the loops and shuts the pool down after a delay.
 */
package com.zalterix.interfaceservice.listener;

import com.lxt.queuetbl.BatchMsg;
import com.lxt2.adapter.cbip20.CbipSubmitAdapter;
import com.lxt2.base.persist.Submit;
import com.lxt2.clientinfo.IClientVerifyService;
import com.lxt2.protocol.cbip20.CbipSubmit;
import com.lxt2.protocol.common.Standard_SeqNum;
import com.standardsm.db.model.HandSendMobile;
import com.standardsm.db.model.TlSmsContent;
import com.techcenter.dbcore.dbbase.IModel;
import com.techcenter.msgqueue.SimpleMsgDeal;
import com.techcenter.util.BlockedThreadPoolExecutor;
import com.techcenter.util.PropertyFileReader;
import com.zalterix.interfaceservice.InterfaceApiConstants;
import com.zalterix.interfaceservice.dbservice.ColumnNumberService;
import com.zalterix.interfaceservice.dbservice.SmsContentService;
import com.zalterix.interfaceservice.dbservice.SmsSendListService;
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

import kyotocabinet.Cursor;
import kyotocabinet.DB;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 短信内容表监听程序，用户监听短信内容表的变动（主要是新增短信内容），<br/>
 * 然后根据短信内容的宣成情况决定是否选择继续将短信内容推送到具体的职责链去执行。
 */
public class SmsContentTblListener<T extends IModel> extends SimpleMsgDeal<CbipSubmit>
{
	private static Logger logger = LoggerFactory.getLogger(SmsContentTblListener.class);
	/**
	 * Prefix of the property key that holds a content's resume position, e.g. content 123 is
	 * stored under SMS_CONTENT_LASTID_123 with a value such as "4567,12".
	 */
	private static String PROPERTY_SMS_CONTENT = "SMS_CONTENT_LASTID_";
	private PropertyFileReader reader;
	private ThreadPoolExecutor executor = null;
	private volatile boolean running = true;
	private String propertyFileName;
	/**
	 * Page size: the most recipient rows fetched from the database per query.
	 */
	private int mobileMaxGetCount = 1000;
	/**
	 * Chunk size: the most recipients turned into submits and dispatched in one step of
	 * saveLastSeqId.
	 */
	private int sendMaxGetCount = 100;
	/**
	 * Core and maximum size of the worker pool, so at most this many contents are expanded at once
	 * by pool threads.
	 */
	private int maxWorkder = 1;
	/**
	 * Send type values compared against numsendtype; either one makes each recipient a separate
	 * submit with message format 34.
	 */
	private static final int SMS_INDIVIDUAL = 9;
	private static final int SMS_INDIVIDUAL_TEST = 8;
	private long destroyDelayTime = 2000L;
	private UserGroupMemberService userGroupMemberService;
	private ColumnNumberService columnNumberService;
	/**
	 * Base directory for the dedup files; creatFile, open and delFile all prefix their names with
	 * it.
	 */
	private String path;
	/**
	 * Start of the current pacing window, shared by every worker thread.
	 */
	private AtomicLong startTime = new AtomicLong();
	/**
	 * Submits dispatched in the current pacing window, counted across all workers, so the pace
	 * covers every content being sent at once.
	 */
	private AtomicLong count = new AtomicLong();
	private IClientVerifyService verifyService;
	private SmsSendListService smsSendListService;
	
	public void setSmsSendListService(SmsSendListService smsSendListService) {
		this.smsSendListService = smsSendListService;
	}
	public void setVerifyService(IClientVerifyService verifyService) {
		this.verifyService = verifyService;
	}

	private SmsContentService smsContentService;
	public void setSmsContentService(SmsContentService smsContentService)
	{
		this.smsContentService = smsContentService;
	}

	public void setColumnNumberService(ColumnNumberService columnNumberService) {
		this.columnNumberService = columnNumberService;
	}
	public void setUserGroupMemberService(
			UserGroupMemberService userGroupMemberService) {
		this.userGroupMemberService = userGroupMemberService;
	}
	
	/**
	 * Must be called after setPropertyFileName and setMaxWorkder and before onMessage, which
	 * relies on both the pool and the reader.
	 */
	public void init() throws Exception
	{
		try
		{
			// The queue holds a single waiting task; with the standard CallerRunsPolicy a rejected
			// task runs on the thread that called execute, so a busy pool slows down the queue
			// consumer.
			executor = new BlockedThreadPoolExecutor(maxWorkder, maxWorkder, 10L, TimeUnit.SECONDS,
					new ArrayBlockingQueue<Runnable>(1), new ThreadPoolExecutor.CallerRunsPolicy());
			// A failure here is logged and stops the start, since no content can be split without it.
			reader = PropertyFileReader.getInstance(propertyFileName);
		}
		catch (Exception e)
		{
			if (logger.isErrorEnabled())
			{
				logger.error("读取配置文件失败："+e.getMessage(), e);
			}
			throw e;
		}
	}
	
	public void close()
	{
		destroy();
	}
	
	/**
	 * Only clears running: each worker finishes its current page and leaves its loop, keeping its
	 * saved position for a later run.
	 */
	public void destroy()
	{
		logger.info("短信内容表监听程序开始销毁，请耐心等待");
		// 只通知停止，线程池延迟关闭
		running = false;
		new DestoryDelayThread().start();
	}
	
	/**
	 * Checks only the send time, product id and content text; other fields used by
	 * createCbipSubmit are not checked here.
	 */
	private boolean isValid(TlSmsContent smsContent)
	{
		if (smsContent.getDatsend() == null)
		{
			if (logger.isWarnEnabled())
			{
				logger.warn("短信内容表的发送时间为空，不能发送: {}", Object2StringUtil.object2String(smsContent));
			}
			return false;
		}
		if (smsContent.getNumprodid() == null)
		{
			if (logger.isWarnEnabled())
			{
				logger.warn("短信内容表的产品编号为空，不能发送: {}", Object2StringUtil.object2String(smsContent));
			}
			return false;
		}
		if (smsContent.getVc2content() == null)
		{
			if (logger.isWarnEnabled())
			{
				logger.warn("短信内容表的短信内容为空，不能发送: {}", Object2StringUtil.object2String(smsContent));
			}
			return false;
		}
		return true;
	}
	
	
	/**
	 * Runs on a pool thread for one content until all its recipients are sent or running turns
	 * false, resuming from the position saved in the property file.
	 */
	private void processOneContent(final TlSmsContent smsContent)throws Exception
	{
		startTime.set(System.currentTimeMillis());
		// A dedup store per content: a mobile already written there is skipped, also after a
		// restart, since the file is only deleted when the content finishes.
		DB db =new DB();
		// Subdirectory under path that holds one .idx file per content id.
		String fileName="ps//";
		creatFile(fileName);
		long numcontentid=smsContent.getNumcontentid();
		open(path+fileName,db,numcontentid);		
		String temp=null;
		// Keeps the original type list so it can be restored before the final status update, since
		// the loop overwrites it with the current type id.
		String tempOld=smsContent.getVc2typelist();
		// temp gets a trailing comma so every id, the last one included, can be found as ",id,"
		// below.
		if(smsContent.getVc2typelist()!=null&&smsContent.getVc2typelist().length()>0)
			temp=smsContent.getVc2typelist()+",";
		if (logger.isInfoEnabled())
		{
			logger.info("从短信内容表获取到一条记录：{}", Object2StringUtil.object2String(smsContent));
		}
		// 获取上次处理到的位置
		String recordLastSeqId = getLastSeqId(smsContent);
		if (logger.isInfoEnabled())
		{
			logger.info("此短信内容上次处理的最后一个sequence id: {}", recordLastSeqId);
		}
		// 获取数据库中需要推送的手机号码列表
		boolean getFlag = true;
		try {
		// Each pass fetches up to mobileMaxGetCount rows after the saved position; the position
		// string is "memberId,groupId" or "0" when nothing was sent yet.
		while (running&&getFlag)
		{
			List<HandSendMobile> sendTaskList = null;
			// On a fresh start the first id in the type list is the current type; with no type
			// list the type stays as loaded.
			if(recordLastSeqId.equals("0"))
			{
				if(temp!=null)
					smsContent.setVc2typelist(temp.split(",")[0]);
				sendTaskList = getSendTaskList(smsContent, recordLastSeqId, mobileMaxGetCount,temp);
			}
			else
			{
				// Resuming: the group id half of the saved position becomes the current type, e.g.
				// "4567,12" selects type 12.
				smsContent.setVc2typelist(recordLastSeqId.split(",")[1]);
				sendTaskList = getSendTaskList(smsContent, recordLastSeqId, mobileMaxGetCount,temp);
			}
			
			// An empty page means the current type is exhausted, so the loop either moves to the
			// next type id or finishes the content.
			if (sendTaskList == null || sendTaskList.size() == 0)
			{
				if(temp!=null&&!temp.equals(""))
				 {
					// Cuts temp to the ids after the current one, e.g. temp "5,7,9," and type 5:
					// ",5,7,9," has ",5," at 0, start = 0+1+1 = 2 and temp becomes "7,9,".
					int start=(","+temp).indexOf(","+smsContent.getVc2typelist()+",")+smsContent.getVc2typelist().length()+1;
				    int end=temp.length();
				    temp=temp.substring(start,end);	
				    String [] str = null;
				    if(recordLastSeqId.equals("0"))
				    	str=new String[2];
				    else
				    	str=recordLastSeqId.split(",");
				    // Next type id; once temp is empty the split yields "", nothing is fetched and
				    // the next pass falls through to finishing.
				    str[1]=temp.split(",")[0];
				    if(str[1]!=null&&!str[1].equals(""))
				    {
				    	// Position restarts at member 0 within the new type.
				    	recordLastSeqId="0"+","+str[1];
				    	smsContent.setVc2typelist(str[1]);
				    	 // 根据数据库中的手机号码生成并执行发送任务
					    sendTaskList = getSendTaskList(smsContent, recordLastSeqId, mobileMaxGetCount,temp);
					    if (sendTaskList != null)
					    	recordLastSeqId = saveLastSeqId(recordLastSeqId, sendTaskList, smsContent,db);   
				    }
				    // Goes back to the loop top, which fetches further pages for the new type from
				    // the position saved here.
				    continue;
				 }
				// 没有未处理的记录，任务结束
				smsContent.setVc2typelist(tempOld);
				// Completion: status set to finished, then the resume key removed and the property
				// file written so a later run starts over.
				smsContentService.updateSmsContentStatus(smsContent, InterfaceApiConstants.SMSCONTENT_STATUS_SENDFINISH);
				reader.clearProperty(getPropertyName(smsContent));
				reader.saveProperty();
				getFlag = false;
				db.close();
				// Deleted after close so the file is not in use; the name matches the one built by
				// open.
				delFile(fileName,numcontentid);
			}
			else
			{
				// 根据数据库中的手机号码生成并执行发送任务
				recordLastSeqId = saveLastSeqId(recordLastSeqId, sendTaskList, smsContent,db);
			}			
		}
		} finally {
			// A stop or an exception leaves the loop with the dedup file still open.
			if (getFlag)
				db.close();
		}
	}
	
	/**
	 *
	 * 方法摘要：保存上次处理到的位置
	 * @param recordLastSeqId
	 * @param sendTaskList
	 * @param smsContent
	 * @param db
	 */
	private String saveLastSeqId(String recordLastSeqId, List<HandSendMobile> sendTaskList,TlSmsContent smsContent,DB db)
	{
		// Start of the pacing window, set by processOneContent or the end of the previous call.
		long time = startTime.get();
		// Ceiling of size/sendMaxGetCount: 250 rows with chunks of 100 gives 2.5 > 2, so 3 chunks;
		// 200 rows gives exactly 2.
		int num = ((double)sendTaskList.size()/(double)sendMaxGetCount>sendTaskList.size()/sendMaxGetCount?
					sendTaskList.size()/sendMaxGetCount+1:sendTaskList.size()/sendMaxGetCount);
			// Chunks by index: j=1 takes 0..99, j=2 takes 100..199, j=3 takes 200..249 because 300
			// exceeds 250.
			for(int j=1; j<num+1;j++)
			{	
				SmsSendListObject smssend = null;
				List<HandSendMobile> listTemp = new ArrayList<HandSendMobile>();
				// A page smaller than one chunk gives num 1, and the whole page is taken.
				if(sendTaskList.size()<sendMaxGetCount)
				{
					for(int i=0; i<sendTaskList.size(); i++) 
					{ 
						listTemp.add(sendTaskList.get(i)); 
					}
				}
				else
				{
					if(sendMaxGetCount*j>sendTaskList.size())
					{
						for(int i=sendMaxGetCount*(j-1); i<sendTaskList.size(); i++) 
						{ 
							listTemp.add(sendTaskList.get(i)); 
						} 
					}
					else{
						for(int i=sendMaxGetCount*(j-1); i<sendMaxGetCount*j; i++) 
						{ 
							listTemp.add(sendTaskList.get(i)); 
						}
					}
				}
				
				// Dedup happens here, so a chunk may yield fewer submits than rows, while the
				// position still advances to the last row.
				smssend = getSendListObject(smsContent,listTemp,db);
				recordLastSeqId = smssend.getRecordLastSeqId();
				if (logger.isInfoEnabled())
				{
					logger.info("此短信内容本次获得的最后一个sequence id 开始执行: {}", recordLastSeqId);
				}
				// 保存最后处理位置到配置文件
				reader.setPropertyValues(getPropertyName(smsContent), recordLastSeqId);
				reader.saveProperty();
				// 开始执行发送任务
				 if(isIndividual(smssend))
				 {
					 individualExecute(smssend);
				 }
				 else
				 {
					 normalExecute(smssend);
				 }
				
				if (logger.isInfoEnabled())
				{
					logger.info("此短信内容本次获得的最后一个sequence id 执行结束: {}", recordLastSeqId);
				}			
			}	
					// Pacing: the window's elapsed seconds are compared with the seconds the sent
					// count needs at maxSend per second.
					long endTime = System.currentTimeMillis();
					// 现在的消耗时间
					long withTime = (endTime - time) / 1000;
					// 现在的发送量
					long sendCount = count.get();
					long sendMax = verifyService.getVerify(0).getMaxSend();
					// Integer division, e.g. 1000 submits with maxSend 200 needs 5 s; if 2 s have
					// passed the thread sleeps 3 s.
					long second = sendCount / sendMax;
					//所需要经过的时间迟于预定的时间，不跨线程休眠
					if (withTime < second) { 
						try {
							// The sleep holds only this worker thread; an interrupt is printed and
							// pacing goes on.
							Thread.sleep((second-withTime)*1000); 
							
						} catch (InterruptedException e) { 
							e.printStackTrace(); 
						} 
					}
					//将发送器重置
					startTime.set(System.currentTimeMillis());
					// Reset together with startTime so the next page is measured in a fresh
					// window.
					count.set(0);
		return recordLastSeqId;
	}
	
	/**
	 * One chain call per submit, each carrying its own single destination.
	 */
	private void individualExecute(SmsSendListObject sendTaskList)
	{
		List<CbipSubmit> list = sendTaskList.getSendList();
		if(list!=null&&list.size()>0)
		{
			for(int i=0;i<list.size();i++)
			{
				CbipSubmit cbip = list.get(i);
				count.getAndIncrement();
				super.chainExecute(cbip);
			}
		}
	}
	
	/**
	 * Merges the chunk into one submit: the first submit gets every destination joined by commas
	 * and is the only one passed to the chain.
	 */
	private void normalExecute(SmsSendListObject sendTaskList)
	{
		List<CbipSubmit> list = sendTaskList.getSendList();
		boolean flag = list!=null&list.size()>0;
		if(flag)
		{
			CbipSubmit cbip = list.get(0);
			StringBuilder mobiles = new StringBuilder();
			for(int i=0;i<list.size();i++)
			{
				CbipSubmit cbip2 = list.get(i);
				mobiles.append(cbip2.getDestMobileOne()).append(",");
				count.getAndIncrement();
			}
			// Drops the trailing comma, e.g. "a,b,c," becomes "a,b,c".
			cbip.setDestMobiles(mobiles.substring(0,mobiles.lastIndexOf(",")));
			super.chainExecute(cbip);
		}
	}
	
	/**
	 *
	 * 方法摘要：判断是否为独发
	 * @param sendTaskList
	 * @return
	 */
	private boolean isIndividual(SmsSendListObject sendTaskList)
	{
		List<CbipSubmit> list = sendTaskList.getSendList();
		if(list!=null&&list.size()>0)
		{
			// Only the first submit is checked: getSendListObject sets format 34 for every submit
			// of an individual send type, so one chunk never mixes the two.
			if(list.get(0).getMessageFormat()==34)
			{
				return true;
			}
			else
				return false;
		}
		else
			return false;
	} 
	/**
	 *
	 * 方法摘要：获取上次处理到的位置记录在配置文件中的Key
	 * @param smsContent
	 * @return
	 */
	private String getPropertyName(TlSmsContent smsContent)
	{
		// One key per content id, so contents handled at the same time keep separate positions.
		return PROPERTY_SMS_CONTENT + smsContent.getNumcontentid();
	}
	
	/**
	 *
	 * 方法摘要：从配置文件中获取上一次处理到的位置
	 * @param smsContent
	 * @return
	 */
	private String getLastSeqId(TlSmsContent smsContent)
	{
		// 获取此条短信内容的处理情况，若以前执行过此任务，需要从已经处理到的位置开始执行
		String propertyName = getPropertyName(smsContent);
		// Returns "0" when no key exists, the value processOneContent treats as a fresh start.
		String lastSeqId = reader.getPropertyValues(propertyName);
		if (lastSeqId == null)
		{
			// 以前没有执行过此任务，从头开始执行
			return "0";
		}
		return lastSeqId;
	}
	
	/**
	 *
	 * 方法摘要：从lastSeqId开始获取最多maxCount条记录
	 * @param smsContent
	 * @param lastSeqId
	 * @param maxCount 最大允许的取数
	 * @param temp
	 * @return
	 */
	private List<HandSendMobile> getSendTaskList(TlSmsContent smsContent, String lastSeqId, int maxCount,String temp)
	{
		List<HandSendMobile> sendListObject = null;
		if (logger.isInfoEnabled())
		{
			logger.info("开始取短信数据");
		}
		// 根据发送类型取得发送手机号列表
		if(smsContent.getNumsendtype()!=null)
		{
			// Column and user group types use their own services; mobile number, file, any other
			// type and a null type all read the send list.
			if (smsContent.getNumsendtype().intValue() == InterfaceApiConstants.SMSCONSTANTS_SENDTYPE_COLUMN)
			{
				// 栏目
				sendListObject = getListFromColumn(smsContent, lastSeqId, maxCount);
			}
			else if (smsContent.getNumsendtype().intValue() == InterfaceApiConstants.SMSCONSTANTS_SENDTYPE_USERGROUP)
			{
				// 用户组
				sendListObject = getListFromUserGroup(smsContent, lastSeqId, maxCount);
			}
			else if (smsContent.getNumsendtype().intValue() == InterfaceApiConstants.SMSCONSTANTS_SENDTYPE_MOBILENO) {
				sendListObject = getListFromSendList(smsContent, lastSeqId, maxCount);
			}
			else if (smsContent.getNumsendtype().intValue() == InterfaceApiConstants.SMSCONSTANTS_SENDTYPE_FILE) {
				sendListObject = getListFromSendList(smsContent, lastSeqId, maxCount);
			}
			else
			{
				sendListObject = getListFromSendList(smsContent, lastSeqId, maxCount);
			}
		}
		else
		{		
			sendListObject = getListFromSendList(smsContent, lastSeqId, maxCount);
		}
		// The log tells apart rows found, nothing on a fresh start, and nothing after a saved
		// position.
		if(sendListObject != null && sendListObject.size() > 0){
			if (logger.isInfoEnabled())
			{
				logger.info("取出短信数据个数：{},{}", sendListObject.size()+"|"+lastSeqId+"|"+maxCount, Object2StringUtil.object2String(smsContent));
			}
		}else if(lastSeqId.equals("0")){
			
			if (logger.isInfoEnabled())
			{
				logger.info("取出短信数据失败：{},{}", "null"+"|"+lastSeqId+"|"+maxCount, Object2StringUtil.object2String(smsContent));
			}
		}else{
			
			if (logger.isInfoEnabled())
			{
				logger.info("取出短信数据结束：{},{}", "null"+"|"+lastSeqId+"|"+maxCount, Object2StringUtil.object2String(smsContent));
			}
		}
		return sendListObject;
	}
	
	/**
	 *
	 * 方法摘要：根据手机号列表生成发送任务列表
	 * @param sendMobileList
	 * @return
	 */
	private SmsSendListObject getSendListObject(TlSmsContent smsContent, List<HandSendMobile> sendMobileList,DB db)
	{
		// Start time for the dedup timing logged below.
		long start = System.currentTimeMillis();
		List<CbipSubmit> sendList = new ArrayList<CbipSubmit>();
		if(sendMobileList!=null&&sendMobileList.size()!=0)
		{
			for (int i = 0; i < sendMobileList.size(); i++)
			{
				HandSendMobile sendMobile = sendMobileList.get(i);
				CbipSubmit cbip = createCbipSubmit(smsContent);
				// numsendtype is compared after unboxing, so the values 9 and 8 are matched by
				// number.
				if (smsContent.getNumsendtype() != null && (smsContent.getNumsendtype() == SMS_INDIVIDUAL
						|| smsContent.getNumsendtype() == SMS_INDIVIDUAL_TEST))
				{
					cbip.setDestMobileOne(sendMobile.getVc2mobile());
					cbip.setMessageFormat((byte) 34);
				}
				else
				{
					cbip.setDestMobiles(sendMobile.getVc2mobile());
				}
				
				// Without a subBatch the submit keeps the content id as its group.
				if (sendMobile.getSubBatch() != null)
					cbip.setSendGroupID(sendMobile.getSubBatch().intValue());
				// -1 means the mobile is not yet in the dedup file, so it is recorded there and
				// sent; a recorded mobile is skipped.
				if(get(cbip.getDestMobileOne(),db)==-1)
				{
					// The stored value is subBatch and content id, or 0 and 0; either way get then
					// returns something other than -1.
					if(sendMobile.getSubBatch()!=null&&sendMobile.getNumcontentid()!=null)
					{
						set(cbip.getDestMobileOne(),sendMobile.getSubBatch(),sendMobile.getNumcontentid(),db);
					}
					else
					{
						set(cbip.getDestMobileOne(),0,0,db);
					}
					sendList.add(cbip);
				}
			}
			// The position comes from the last input row, so skipped duplicates still advance it;
			// its format is "memberId,groupId".
			String recordLastSeqId = sendMobileList.get(sendMobileList.size()-1).getNumusergroupmemberid()+","+sendMobileList.get(sendMobileList.size()-1).getNumusergroupid();
			SmsSendListObject sendObject = new SmsSendListObject(sendList, recordLastSeqId);
			logger.info("100个手机号码去重消耗的时间：" + (System.currentTimeMillis() - start));
			return sendObject;
		}
		else
		{
			// Only reached for an empty or null input, which saveLastSeqId never passes.
			return null;
		}
		
		
	}

	
	/**
	 *
	 * 方法摘要：获取栏目用户的手机号码列表
	 * @param startPoint
	 * @param maxCount
	 * @return
	 */
	private List<HandSendMobile> getListFromColumn(TlSmsContent smsContent, String startPoint, int maxCount)
	{		
		return columnNumberService.getNeedSendColumnMemberList(smsContent, startPoint, maxCount);
	}
	
	/**
	 *
	 * 方法摘要：获取用户组的手机号码列表
	 * @param startPoint
	 * @param maxCount
	 * @return
	 */
	private List<HandSendMobile> getListFromUserGroup(TlSmsContent smsContent, String startPoint, int maxCount)
	{
		long l = System.currentTimeMillis();
		List<HandSendMobile> sendMobileList = null;
		// With no user group service set the result stays null, which processOneContent treats as
		// an empty page.
		if (userGroupMemberService != null)
		{
			sendMobileList = userGroupMemberService.getNeedSendUsergroupMemberList(smsContent, startPoint, maxCount);
		}
		long l2 = System.currentTimeMillis()-l;
		// Elapsed milliseconds of the user group query.
		logger.error("取10000条数据消耗的时间:{}",l2);
		return sendMobileList;
	}
	
	private List<HandSendMobile> getListFromSendList(TlSmsContent smsContent, String startPoint, int maxCount)
	{
		return smsSendListService.getNeedSendList(smsContent, startPoint, maxCount);
	}
	
	/**
	 *
	 * 方法摘要：创建一条发送任务
	 * @param smsContent
	 * @return
	 */
	private CbipSubmit createCbipSubmit(TlSmsContent smsContent)
	{
		CbipSubmit cbip = new CbipSubmit();
		try
		{
			// If computing the id throws, the stack trace is printed and the submit keeps its
			// default sequence id.
			cbip.setSequenceId(Standard_SeqNum.computeTransactionID());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		cbip.setMessageFormat(smsContent.getNummessageformat().byteValue());
		cbip.setContentString(smsContent.getVc2content());
		cbip.setMessagePriority(smsContent.getNumpriority().byteValue());
		cbip.setProductID(smsContent.getNumprodid().intValue());
		cbip.setCommandID(1);
		// The content id is the default send group, which getSendListObject replaces with the
		// row's subBatch when present.
		cbip.setSendGroupID(smsContent.getNumcontentid().intValue());
		cbip.setMessageType((byte) 0x00);
		cbip.setReportType((short) 1);
		Date datend = smsContent.getDatend();
		// With no end date the submit expires one day from now; overTime is in epoch milliseconds.
		if (datend == null)
		{
			datend = getDateAdd(new Date(), 1);
		}
		cbip.setOverTime(datend.getTime());
		return cbip;
	}

	private Date getDateAdd(Date date, int daysnum)
	{
		Calendar cd = Calendar.getInstance();
		cd.setTime(date);
		cd.add(Calendar.DATE, daysnum);
		return cd.getTime();
	}
	
	/**
	 * An interrupt ends the sleep early and is not passed on.
	 */
	private void doSleep(long time)
	{
		try
		{
			Thread.sleep(time);
		}
		catch (InterruptedException e1)
		{
			
		}
	}
	
	public void setMobileMaxGetCount(int mobileMaxGetCount)
	{
		this.mobileMaxGetCount = mobileMaxGetCount;
	}
	
	public void setMaxWorkder(int maxWorkder)
	{
		this.maxWorkder = maxWorkder;
	}
	
	/**
	 * 在destroy后延迟关闭线程池，让正在处理的请求可以继续处理消息。
	 * @param destroyDelayTime 延迟的毫秒数。
	 */
	public void setDestroyDelayTime(long destroyDelayTime)
	{
		this.destroyDelayTime = destroyDelayTime;
	}
	
	/**
	 * Pairs the submits built from one chunk with the position reached after it.
	 */
	public class SmsSendListObject
	{
		
		private List<CbipSubmit> sendList;
		private String recordLastSeqId;
		
		public SmsSendListObject(List<CbipSubmit> sendList, String recordLastSeqId)
		{
			this.sendList = sendList;
			this.recordLastSeqId = recordLastSeqId;
		}
		
		public List<CbipSubmit> getSendList()
		{
			return sendList;
		}
		
		public String getRecordLastSeqId()
		{
			return recordLastSeqId;
		}
	}
	
	private class DestoryDelayThread extends Thread
	{
		
		/**
		 * Waits destroyDelayTime before shutdown; the wait ends early on interrupt.
		 */
		public void run()
		{
			if (destroyDelayTime > 0)
			{
				try
				{
					Thread.sleep(destroyDelayTime);
				}
				catch (Exception e)
				{
				}
			}
			// shutdown takes no new tasks and returns without waiting for running ones, which stop
			// on the running flag.
			executor.shutdown();
			logger.info("短信内容表监听程序销毁结束！");
		}
	}
	
	/* (non-Javadoc)
	 * @see com.techcenter.msgqueue.SimpleMsgDeal#onMessage(java.lang.Object)
	 */
	@Override
	public void onMessage(Object msg)
	{
		// Polling entry point: a null message, a non-BatchMsg or an empty batch returns, the null
		// and empty cases after a 2 s pause.
		try {
			if (msg == null) {
				if (logger.isDebugEnabled()) {
					logger.debug("没有从短信内容表获取到待发数据！");
				}
				doSleep(2000);
				return;
			}
			// 对于消息队列，只处理BatchMsg类型
	        if ( ! (msg instanceof BatchMsg)) {
	        	return;
	        }
	        // Unchecked cast: the element type is not checked, so a wrong element type fails in
	        // the loop and is logged by the outer catch.
	        BatchMsg<TlSmsContent> batchMsg = (BatchMsg<TlSmsContent>) msg;
	        List<TlSmsContent> recordList = batchMsg.getMsgList();
			if (recordList == null || recordList.size() == 0) {
				if (logger.isDebugEnabled()) {
					logger.debug("没有从短信内容表获取到待发数据！");
				}
				doSleep(2000);
				return;
			}
			// 可取的短信内容
			for (int i=0; i<recordList.size(); i++){
				
				final TlSmsContent smsContent = recordList.get(i);
				// A record failing isValid never reaches the pool.
				if (!isValid(smsContent)) {
					if (logger.isWarnEnabled()) {
						logger.warn("由于短信内容完整性校验失败，将不进行发送！");
					}
					smsContentService.updateSmsContentStatus(smsContent, InterfaceApiConstants.SMSCONTENT_STATUS_SENDERROR);
					// The invalid record gets status -1, and the remaining records of this batch
					// are still processed.
					continue;
				}
				// Status is set on the queue thread before submission; with CallerRunsPolicy the
				// task may also run on this thread.
				smsContentService.updateSmsContentStatus(smsContent, InterfaceApiConstants.SMSCONTENT_STATUS_SENDING);
				// smsContent is final so the anonymous task can capture it.
				executor.execute(new Runnable(){
					@Override
					public void run() {
						try {
							processOneContent(smsContent);
						} catch (Exception e) {
							// A failure still marks the content finished, while its saved position
							// stays in the property file.
							smsContentService.updateSmsContentStatus(smsContent, InterfaceApiConstants.SMSCONTENT_STATUS_SENDFINISH);
							if (logger.isErrorEnabled())
							{
								logger.error("执行职责链失败:" + e.getMessage(), e);
							}
						}
					}
				});
			}
		} catch (Exception e) {
			if (logger.isErrorEnabled()) {
				logger.error(e.getMessage(), e);
			}
			doSleep(3000);
		}
			
	}
	
	public void setPropertyFileName(String propertyFileName){
		this.propertyFileName = propertyFileName;
	}
	/**
	 * The path selects a tree database with tuning options; the result of open is not checked.
	 */
	private void open( String path,DB db,Long numContentID) {   
		// 打开数据库（OWRITER | OCREATE | OAUTOTRAN）
		db.open(path+numContentID+".idx#type=tree#dfunit=10", 22); 
		} 
	public void setPath(String path){
		this.path = path;
	}
	public void setSendMaxGetCount(int sendMaxGetCount){
		this.sendMaxGetCount = sendMaxGetCount;
	}
	/**
	 * Stores two big-endian longs, subBatch then content id, under the mobile's bytes; an existing
	 * key is left as is.
	 */
	private void set(String moblie,long sBatch,long fBatch,DB db){
		
		ByteBuffer buffer = ByteBuffer.allocate(Long.SIZE / Byte.SIZE*2);      
		buffer.putLong(sBatch); 
		buffer.putLong(fBatch); 
		byte[] data = buffer.array(); 
		if(get(moblie,db)!=-1){	
		
		} else{
		
		db.set(moblie.getBytes(), data);   
		}
	}
/**
 * Returns the second stored long, the content id, or -1 when the mobile is absent.
 */
private long get(String moblie,DB db){
	long fBatch=-1;
	byte [] data;
	data = db.get(moblie.getBytes());
	if(data==null){
		return  -1;
	
	}
	else
	{
		ByteBuffer buffer = ByteBuffer.wrap(data);  
	    long sBatch = buffer.getLong(); 
	    fBatch = buffer.getLong(); 
	    return fBatch;
	
	}    
	}
	/**
	 * jump_back places the cursor on the last record and the loop steps backward, so the returned
	 * submit is decoded from the first record in key order; an empty file returns null.
	 */
	public CbipSubmit remove(String typeList,DB db){
		CbipSubmit cbip=null;
		Submit submit= new Submit();
		Cursor cur=db.cursor();
		boolean suc = cur.jump_back();  
		if(!suc){  
		return null; 
		} 
		while(suc) {   
		byte[] data=db.get(cur.get_key(false));
		submit.dataArray(data);
		cbip=CbipSubmitAdapter.getInstance().toProtocol(submit);
		suc = cur.step_back(); 
		}
		return cbip;	
		}
	/**
	 * mkdir creates only the last level, so path itself must already exist.
	 */
	private void creatFile(String filename){
		
		File file = new File(path+filename);
		if (!file.exists())
		file.mkdir();		
	}
	/**
	 * Builds the same name as open without the tuning options, e.g. path + "ps//" + 123 + ".idx".
	 */
	private void delFile(String fileName,long Numcontentid) {   
		 
		File file = new File(path+fileName+Numcontentid+".idx");   
		if (file.exists())  
		file.delete();  
		}  
}
