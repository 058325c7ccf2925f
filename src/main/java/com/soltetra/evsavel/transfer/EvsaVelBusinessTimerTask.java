/*
 * Tracks pending requests in a queue and resolves each one either on a reported result or on a
 * timeout, using one background thread that startup starts. Once a second that thread looks at the
 * head node and checks it against results posted through notifyResult and against its deadline.
 * When the result is true or the deadline has passed, the node's onResultEvent is called on that
 * thread with the outcome, and the node then leaves the queue. shutdown stops the loop and drops
 * the queue; a later addNode builds a new queue and restarts the loop.
 */
package com.soltetra.evsavel.transfer;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class EvsaVelBusinessTimerTask {

	/** 任务同步表，保证唯一任务发送 **/
	private volatile LinkedBlockingQueue<Node> msgQueue;
	/**
	 * Results keyed by node flag. Callers write them and the loop thread reads them, so every
	 * access locks on the map itself.
	 */
	private HashMap<String, Boolean> mHashMap;
	private volatile boolean isWorking = false;
	private long nowTime;
	private ExecutorService executorService;
	private Boolean mIsSuccess;
	private String mflag;

	public EvsaVelBusinessTimerTask() {
		executorService = Executors.newSingleThreadExecutor();
		msgQueue = new LinkedBlockingQueue<>();
		mHashMap = new HashMap<>();
	}

	public interface ResultEvent {
		void handlerMethod(Boolean success);
	}

	public void addNode(Node node) {
		// After shutdown the queue is null, so this path restarts polling with a fresh queue.
		// startup also creates a new executor, because shutdown cleared it.
		if (msgQueue == null) {
			msgQueue = new LinkedBlockingQueue<>();
			startup();
		}
		msgQueue.add(node);
	}

	public void notifyResult(String flag, Boolean isSuccess) {
		this.mIsSuccess = isSuccess;
		this.mflag = flag;
		synchronized (mHashMap) {
			mHashMap.put(flag, isSuccess);
		}
	}

	public void shutdown() {
		isWorking = false;
		if (executorService != null) {
			executorService.shutdown();
			executorService = null;
		}
		if (msgQueue != null) {
			msgQueue.clear();
			msgQueue = null;
		}
	}

	public void startup() {
		if (!isWorking) {
			isWorking = true;
			if (executorService == null) {
				executorService = Executors.newSingleThreadExecutor();
			}
			// The loop keeps this reference and ends once msgQueue points elsewhere, so a shutdown
			// followed by a restart ends the old loop even though isWorking is true again.
			final LinkedBlockingQueue<Node> queue = msgQueue;
			executorService.submit(new Runnable() {

				@Override
				public void run() {
					while (isWorking && queue == msgQueue) {
						try {
							Thread.sleep(1000);
							// Only the head is examined, so a node behind it is checked only after
							// the head leaves the queue.
							Node node = queue.peek();
							nowTime = System.currentTimeMillis();
							Boolean isSuccess = false;
							if (node != null) { // 有任务包在超时队列中
								synchronized (mHashMap) {
									if (mHashMap.containsKey(node.flag)) {
										// remove consumes the stored result, so it is reported for
										// one node only.
										isSuccess = mHashMap.remove(node.flag);
									}
								}
								// timeoutSeconds is in seconds; for example, 10 expires the node once
								// 10000 ms have passed since sendTime. A flag that never got a
								// notifyResult reports false.
								if (nowTime - node.sendTime >= node.timeoutSeconds * 1000) { // 如果当前时间大于超时时间
									node.onResultEvent.handlerMethod(isSuccess);
									queue.remove(node);
								} else {
									if (isSuccess) { // 任务包已经完成，移除队列
										node.onResultEvent.handlerMethod(isSuccess);
										queue.remove(node);
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}
			});
		}
	}

	public static class Node {
		long sendTime;
		int timeoutSeconds;
		HashMap<String, BusinessTransferCallBack> event;
		String flag;
		ResultEvent onResultEvent;
	}
	
	

}
