/*
 * Resolves queued requests on a result or a timeout, using one background thread that startup
 * starts. Once a second that thread checks the head node against results recorded by notifyResult
 * and against its deadline. When the result is true or the deadline has passed, the node's
 * onResultEvent is called on that thread, and the node then leaves the queue. Unlike a
 * removal-based table, a recorded result stays in the map after it is read.
 */
package com.soltetra.evsavel.transfer;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class EvsaVelMyTimerTask {

	/** 任务同步表，保证唯一任务发送 **/
	private LinkedBlockingQueue<Node> msgQueue;
	/**
	 * Results keyed by flag. The caller writes them and the loop thread reads them, so each access
	 * locks on the map.
	 */
	private HashMap<String, Boolean> mHashMap;
	private volatile boolean isWorking = false;
	private long nowTime;
	private ExecutorService executorService;
	private Boolean misSuccess;
	private String mflag;

	/**
	 * Only this constructor creates the executor and the queue. shutdown sets both to null, and
	 * neither addNode nor startup creates them again.
	 */
	public EvsaVelMyTimerTask() {
		executorService = Executors.newSingleThreadExecutor();
		msgQueue = new LinkedBlockingQueue<Node>();
		mHashMap = new HashMap<>();
	}

	public interface ResultEvent {
		void handlerMethod(Boolean isSuccess);
	}

	public void addNode(Node node) {
		msgQueue.add(node);
	}

	public void notifyResult(String flag, Boolean isSuccess) {
		this.misSuccess = isSuccess;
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
			executorService.submit(new Runnable() {

				@Override
				public void run() {
					// The loop ends only when shutdown clears isWorking.
					while (isWorking) {
						try {
							Thread.sleep(1000);
							Node node = msgQueue.peek();
							nowTime = System.currentTimeMillis();
							Boolean isSuccess = false;
							if (node != null) { // 有任务包在超时队列中
								synchronized (mHashMap) {
									if(mHashMap.containsKey(node.flag)){
										// get leaves the result in the map, so a later node with
										// the same flag sees the same value.
										isSuccess = mHashMap.get(node.flag);
									}
								}
								// timeoutSeconds counts seconds, so 5 expires the node 5000 ms after
								// sendTime. A flag with no recorded result reports false.
								if (nowTime - node.sendTime >= node.timeoutSeconds * 1000) { // 如果当前时间大于超时时间
									node.onResultEvent.handlerMethod(isSuccess);
									msgQueue.remove(node);
								} else {
									if (isSuccess) { // 任务包已经完成，移除队列
										node.onResultEvent.handlerMethod(isSuccess);
										msgQueue.remove(node);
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
		Object object;
		EvsaVelTransBufferReceivedEvent event;
		String flag;
		ResultEvent onResultEvent;
	}

}
