/*
 * Starts the interface service and keeps it running until the process stops. main builds the
 * Spring context from applicationContext.xml and registers a shutdown hook that calls stop. It
 * then calls start, which opens the SMS and MMS content queues and gives each one a polling thread
 * that runs while the context is active. stop closes the context first, which ends those loops,
 * and then waits for the remaining foreground threads.
 */
package com.zalterix.interfaceservice;

import com.lxt.queuetbl.ReceiveControlBatchMsgQueue;
import com.techcenter.msgqueue.SimpleMsgDeal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * 接口服务的启动类：加载Spring配置，打开短信和彩信队列，并为每个队列起一个线程，
 * 把每次取到的数据（包括null）交给它的监听程序，直到服务停止。
 */
public class InterfaceServiceMain {
	private static Logger logger = LoggerFactory.getLogger(InterfaceServiceMain.class);

	public static void main(String[] args) {
		final ClassPathXmlApplicationContext ctx = new ClassPathXmlApplicationContext("applicationContext.xml");
		// 进程停止时执行stop，钩子返回后进程才结束
		Runtime.getRuntime().addShutdownHook(new Thread("InterfaceServiceStop") {
			@Override
			public void run() {
				InterfaceServiceMain.stop(ctx);
			}
		});
		// start returns once both polling threads are running, and the JVM stays up because the
		// threads are not daemons: they are created on the main thread and inherit its non-daemon
		// status.
		start(ctx);
	}

	public static void start(ConfigurableApplicationContext ctx) {
		receive(ctx, (ReceiveControlBatchMsgQueue<?>) ctx.getBean("smsContentTblQueue"),
				(SimpleMsgDeal<?>) ctx.getBean("smsContentTblListener"));
		receive(ctx, (ReceiveControlBatchMsgQueue<?>) ctx.getBean("submitMmsContentTblQueue"),
				(SimpleMsgDeal<?>) ctx.getBean("submitMmsQueueListener"));
		logger.info("接口服务已启动");
	}

	/**
	 * 关闭容器，监听程序的destroy随之执行；再等其余的前台线程结束：延迟销毁线程在destroyDelayTime后
	 * 关闭线程池，正在拆条的内容做完当前一页。
	 */
	public static void stop(ConfigurableApplicationContext ctx) {
		// Closing first makes ctx.isActive() false, so each receive loop leaves after its current
		// onMessage call instead of polling again.
		ctx.close();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// DestroyJavaVM在main返回后等其余前台线程结束，不能反过来等它
			if (thread != Thread.currentThread() && !thread.isDaemon() && !"DestroyJavaVM".equals(thread.getName())) {
				try {
					// There is no timeout, so a thread that stays inside doReceive or onMessage
					// holds up the end of the process.
					thread.join();
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	private static void receive(final ConfigurableApplicationContext ctx,
			final ReceiveControlBatchMsgQueue<?> queue, final SimpleMsgDeal<?> listener) {
		queue.open();
		new Thread(queue.getClass().getSimpleName()) {
			@Override
			public void run() {
				// 容器关闭后停止取数
				while (ctx.isActive()) {
					Object msg = null;
					try {
						msg = queue.doReceive();
					} catch (Exception e) {
						logger.error("队列取数失败：" + e.getMessage(), e);
					}
					// A failed receive leaves msg null, so the listener still gets a call and the
					// loop goes on; InterfaceServiceMainTest depends on this.
					listener.onMessage(msg);
				}
			}
		}.start();
	}
}
