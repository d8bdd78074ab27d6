/*
 * Test base for the service. Each test gets its own in-memory H2 database in Oracle mode, built
 * from schema.sql, and its own temporary folder for the service's position and dedup files.
 * settings puts these locations and the paging and rate limits into system properties before any
 * context is loaded. load builds the context and hooks a recorder behind the gateway stub. start
 * runs the real start routine. The helpers seed rows, poll statuses and render the recorded
 * submits as strings.
 */
package com.zalterix.interfaceservice;

import static org.junit.Assert.fail;

import com.lxt2.protocol.cbip20.CbipSubmit;
import com.lxt2.protocol.cbip20.CbipSubmitMms;
import com.techcenter.msgqueue.SimpleMsgDeal;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Loads the project's Spring XML on an in-memory database of its own, starts it as the start class
 * does, and records every submit that reaches the end of the chain.
 */
public abstract class ServiceTestBase {
	/**
	 * Gives each test a distinct database name. DB_CLOSE_DELAY=-1 keeps an in-memory database
	 * alive for the whole JVM, so a shared name would leak rows from one test into the next.
	 */
	private static final AtomicInteger databases = new AtomicInteger();
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Synchronized because the gateway's thread adds to the list while the test thread reads it.
	 */
	protected final List<Object> submits = Collections.synchronizedList(new ArrayList<Object>());
	protected ClassPathXmlApplicationContext ctx;
	protected String path;
	private final JdbcDataSource db = new JdbcDataSource();

	@Before
	public void settings() {
		path = folder.getRoot().getPath() + "/";
		// H2 runs the INIT script each time a connection to this URL opens.
		System.setProperty("jdbc.url", "jdbc:h2:mem:test" + databases.incrementAndGet()
				+ ";MODE=Oracle;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:schema.sql'");
		System.setProperty("interface.path", path);
		// These are defaults. A test that lowers one must set it after this method runs and before
		// load or start, because those calls build the context.
		System.setProperty("mobileMaxGetCount", "1000");
		System.setProperty("sendMaxGetCount", "100");
		System.setProperty("maxSend", "1000");
		// The test's own data source uses the same URL, so sql and status see the service's
		// database.
		db.setURL(System.getProperty("jdbc.url"));
		db.setUser("sa");
	}

	@After
	public void close() {
		// ctx stays null when a test never loaded the context.
		if (ctx != null) {
			ctx.close();
		}
	}

	protected ClassPathXmlApplicationContext load() {
		ctx = new ClassPathXmlApplicationContext("applicationContext.xml");
		((SimpleMsgDeal<?>) ctx.getBean("cbipGateway")).setNext(new SimpleMsgDeal<Object>() {
			@Override
			public void onMessage(Object msg) {
				submits.add(msg);
			}
		});
		return ctx;
	}

	/** @return the time the service was started */
	protected long start() {
		long time = System.currentTimeMillis();
		// Reuses a context that a test has already loaded, so the test can change beans between
		// load and start.
		InterfaceServiceMain.start(ctx == null ? load() : ctx);
		return time;
	}

	protected void sql(String sql, Object... values) throws Exception {
		try (Connection conn = db.getConnection(); PreparedStatement ps = conn.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				// JDBC parameters are numbered from 1.
				ps.setObject(i + 1, values[i]);
			}
			ps.execute();
		}
	}

	protected String status(String table, long id) throws Exception {
		try (Connection conn = db.getConnection();
				ResultSet rs = conn.createStatement().executeQuery("select VC2STATUS from " + table + " where NUMCONTENTID=" + id)) {
			// The row must exist, because the result of rs.next() is not checked; a missing row
			// fails in getString with an SQLException.
			rs.next();
			return rs.getString(1);
		}
	}

	/** @return the time the content reached the status */
	protected long await(String table, long id, String status) throws Exception {
		// 400 polls 50 ms apart give about 20 seconds before the test fails.
		for (int i = 0; i < 400; i++) {
			if (status.equals(status(table, id))) {
				return System.currentTimeMillis();
			}
			Thread.sleep(50);
		}
		fail(table + " " + id + " did not reach status " + status + " but is " + status(table, id));
		// fail throws AssertionError, so this return only satisfies the compiler.
		return 0;
	}

	/** @return whether the file is gone within 5 seconds */
	protected boolean gone(File file) throws Exception {
		// 100 polls of 50 ms give the 5 seconds.
		for (int i = 0; i < 100 && file.exists(); i++) {
			Thread.sleep(50);
		}
		return !file.exists();
	}

	/** An SMS content due now: NUMSENDMETHOD 1, VC2STATUS 99, NUMSTATE 2. */
	protected void sms(long id, String typeList, int sendType) throws Exception {
		// The insert is positional, in the table's column order. The send time is now and the text
		// is "sms" plus the id, so the row is due at once.
		sql("insert into tl_sms_content values (?,?,sysdate,null,100,?,?,15,1,'99',2,1)", id, typeList, "sms" + id, sendType);
	}

	/** An MMS content within its send window. */
	protected void mms(long id, String typeList, int sendType) throws Exception {
		// The window runs from yesterday to tomorrow. sent() shows the resource "res"+id and the
		// subject "title"+id.
		sql("insert into tl_mms_content values (?,?,sysdate-1,sysdate+1,100,?,?,1,?,'99',2)", id, typeList, "res" + id, sendType, "title" + id);
	}

	protected void members(String table, long listId, long groupOrContent, String... mobiles) throws Exception {
		for (String mobile : mobiles) {
			// Row ids count up from listId, one for each mobile. For example, members(t, 1, 1, a,
			// b, c) writes ids 1, 2 and 3, so a later call on the same table must start at 4 or
			// higher.
			sql("insert into " + table + " values (?,?,?,1)", listId++, groupOrContent, mobile);
		}
	}

	/** Each submit as "destinations/format", and for MMS "/resource/subject/individuals". */
	protected List<String> sent() {
		List<String> result = new ArrayList<String>();
		// toArray on a synchronized list copies under its lock, so the loop cannot collide with
		// the gateway adding a submit.
		for (Object msg : submits.toArray()) {
			if (msg instanceof CbipSubmit) {
				CbipSubmit sms = (CbipSubmit) msg;
				result.add(sms.getDestMobiles() + "/" + sms.getMessageFormat());
			} else {
				CbipSubmitMms mms = (CbipSubmitMms) msg;
				// The individuals list prints through toString, for example "[13900000001|a]", or
				// "[]" when it is empty.
				result.add(String.join(",", mms.getDestMobiles()) + "/" + mms.getMessageFormat() + "/"
						+ mms.getResourcesId() + "/" + mms.getSubjectContentString() + "/" + mms.getDestMobile());
			}
		}
		return result;
	}
}
