/*
 * Integer codes that the send-splitting code uses for where an SMS or MMS batch takes its
 * recipients from, and for the splitting status of a content row. The SMS and MMS source codes are
 * separate sets, and their numbers do not line up.
 */
package com.zalterix.interfaceservice;

public class InterfaceApiConstants {

	// 短信拆条变量

	public static final int SMSCONSTANTS_SENDTYPE_COLUMN = 1;// 短信从栏目发送
	public static final int SMSCONSTANTS_SENDTYPE_USERGROUP = 2;// 短信从用户组发送
	public static final int SMSCONSTANTS_SENDTYPE_MOBILENO = 4;// 短信从数据库表中发送

	public static final int SMSCONSTANTS_SENDTYPE_FILE = 5;// 短信从文件中发送

	/**
	 * The same number can mean a different source: 4 means a database table for SMS but a file for
	 * MMS.
	 */
	public static final int MMSCONSTANTS_SENDTYPE_COLUMN = 1;// 彩信从栏目发送
	public static final int MMSCONSTANTS_SENDTYPE_USERGROUP = 2;// 彩信从用户组发送
	public static final int MMSCONSTANTS_SENDTYPE_MOBILENO = 3;// 彩信从数据库表中发送
	public static final int MMSCONSTANTS_SENDTYPE_FILE = 4;// 彩信从文件中发送
	public static final int MMSCONSTANTS_SENDTYPE_SINGLE = 5;// 彩信直接发送

	public static final int SMSCONTENT_STATUS_NEEDSEND = 1;// 需要进行拆条
	public static final int SMSCONTENT_STATUS_NEEDSENDNEW = 99;// 需要进行拆条
	public static final int SMSCONTENT_STATUS_SENDING = 2;// 拆条中
	public static final int SMSCONTENT_STATUS_SENDFINISH = 3;// 拆条完毕
	public static final int SMSCONTENT_STATUS_SENDERROR = -1;// 拆条出错
}
