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
		ClassPathXmlApplicationContext ctx = new ClassPathXmlApplicationContext("applicationContext.xml");
		// 进程停止时关闭容器，监听程序的destroy随之执行
		ctx.registerShutdownHook();
		start(ctx);
	}

	public static void start(ConfigurableApplicationContext ctx) {
		receive(ctx, (ReceiveControlBatchMsgQueue<?>) ctx.getBean("smsContentTblQueue"),
				(SimpleMsgDeal<?>) ctx.getBean("smsContentTblListener"));
		receive(ctx, (ReceiveControlBatchMsgQueue<?>) ctx.getBean("submitMmsContentTblQueue"),
				(SimpleMsgDeal<?>) ctx.getBean("submitMmsQueueListener"));
		logger.info("接口服务已启动");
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
					listener.onMessage(msg);
				}
			}
		}.start();
	}
}
