/*
 * Runs a single background thread that, once a second, checks the oldest queued Node and calls its
 * ResultEvent when a success result for its flag has been recorded or its timeout has passed.
 * Results arrive through notifyResult, which records them in a map keyed by flag. startup must be
 * called after construction; shutdown stops the loop and nulls the executor and queue, so the
 * object cannot be restarted or fed afterwards.
 */
package com.soltetra.evsavel.transfer;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class EvsaVelServiceBusinessTimerTask {

    /**
     * volatile so the worker thread sees shutdown's false and leaves its loop after the current
     * pass.
     */
    private volatile boolean isWorking = false;
    private ExecutorService executorService;
    private LinkedBlockingQueue<Node> msgQueue;
    /**
     * Entries stay after a node fires, so a later node with the same flag sees the earlier result.
     */
    private HashMap<String, Boolean> mHashMap;
    private long nowTime;
    private String mflag;
    private Boolean mIsSuccess;

    public void addNode(Node node) {
        msgQueue.add(node);
    }

    public void notifyResult(String flag, Boolean isSuccess) {
        this.mIsSuccess = isSuccess;
        this.mflag = flag;
        synchronized (mHashMap) {
            mHashMap.put(flag, isSuccess);
        }
    }

    public static class Node {
        String flag;
        /**
         * The timeout is in seconds, measured from sendTime in ms. For example, timeoutSeconds 5 fires
         * at sendTime + 5000 ms or later.
         */
        int timeoutSeconds;
        long sendTime;
        /**
         * Called once, with true only if a success was recorded for the flag before the timeout.
         */
        ResultEvent onResultEvent;
        HashMap<String, BusinessTransferCallBack> event;
    }
    public interface ResultEvent {
        void handlerMethod(Boolean isSuccess);
    }

    public EvsaVelServiceBusinessTimerTask() {
        executorService = Executors.newSingleThreadExecutor();
        msgQueue = new LinkedBlockingQueue<>();
        mHashMap = new HashMap<>();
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
        // A second startup while running submits nothing.
        if (!isWorking) {
            isWorking = true;
            executorService.submit(new Runnable() {
                @Override
                public void run() {
                    while (isWorking) {
                        try {
                            // The sleep comes before each check, so a callback fires up to about a
                            // second after its condition became true.
                            Thread.sleep(1000);
                            // Only the head is examined, so a node behind a waiting one is not
                            // handled until the head is removed, even if its own result has
                            // arrived.
                            Node takeNode = msgQueue.peek();
                            nowTime = System.currentTimeMillis();
                            if (takeNode != null) {
                                Boolean isResultSuccess = false;
                                synchronized (mHashMap) {
                                    if (mHashMap.containsKey(takeNode.flag)) {
                                       isResultSuccess = mHashMap.get(takeNode.flag);
                                    }
                                }

                                // 超时或已收到成功结果时回调并移除节点
                                if (nowTime - takeNode.sendTime >= takeNode.timeoutSeconds * 1000) {
                                    takeNode.onResultEvent.handlerMethod(isResultSuccess);
                                    msgQueue.remove(takeNode);
                                } else if (isResultSuccess) {
                                    takeNode.onResultEvent.handlerMethod(isResultSuccess);
                                    msgQueue.remove(takeNode);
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

}
