/*
 * Measures UDP packet loss by switching an SDK test mode on through integer options for a few
 * seconds, then reading three packet counters and reporting them as JSON. getConnectState runs a
 * one-second timer, then posts the shared Runnable, which hands the result to the pending one-shot
 * callback and clears it. connectListenerAuto repeats this on a longer timer and passes each
 * result to every registered listener.
 */
package com.soltetra.evsavel.util;

import android.os.Handler;
import android.os.Message;

import com.soltetra.evsavel.EvsaVelCoreSDK;
import com.soltetra.evsavel.main.EvsaVelJournal;
import com.soltetra.evsavel.util.json.JSONObject;

import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 网络状态监听，按指定间隔轮询
 */
public class EvsaVelUdpSurveillant {
    /**
     * Lazily created by getInstance with double-checked locking; volatile makes the fully built
     * instance visible to other threads.
     */
    private static volatile EvsaVelUdpSurveillant main;
    private Timer timerLong;
    private Timer timerShort;
    private final int TIME_UPDATE_L = 208;
    private final int TIME_UPDATE_S = 206;
    //单次获取网络数值的轮询次数上限（每秒一次）
    public int check_time_S = 6;
    /**
     * Set semantics drop duplicate registrations, and copy-on-write iteration lets the timer
     * thread notify listeners while other threads register or unregister.
     */
    private CopyOnWriteArraySet<EvsaVelUdpEvent> udpEvents;
    private Runnable run;
    /**
     * Callback of the measurement in progress; while non-null, getConnectState refuses to start
     * another until the Runnable clears it.
     */
    private EvsaVelUdpState evsaVelUdpState;
    private final Handler myhHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int type = msg.what;
        }
    };

    public static EvsaVelUdpSurveillant getInstance() {
        if (main == null) {
            synchronized (EvsaVelUdpSurveillant.class) {
                if (main == null) {
                    main = new EvsaVelUdpSurveillant();
                }
            }
        }
        return main;
    }

    public EvsaVelUdpSurveillant() {
        run = new Runnable() {
            @Override
            public void run() {
                // The rate is computed only when fromServerLosspacket and toClientLosspacket are
                // both non-zero. Example: toClientLosspacket 200 and fromClientLosspacket 190 give
                // 10 / 200 * 100 = 5.0; if fromClientLosspacket is larger, the rate stays 0.
                int toClientLosspacket = EvsaVelCoreSDK.GetSDKOptionInt(166);
                int fromClientLosspacket = EvsaVelCoreSDK.GetSDKOptionInt(164);
                int fromServerLosspacket = EvsaVelCoreSDK.GetSDKOptionInt(165);
                float lossRate = 0;
                if (fromServerLosspacket != 0 && toClientLosspacket != 0) {
                    int lostPackets = toClientLosspacket - fromClientLosspacket;
                    if (lostPackets >= 0) {
                        lossRate = (float) lostPackets / toClientLosspacket * 100;
                    }
                }
                JSONObject obj = new JSONObject().put("clientSenderPacket", toClientLosspacket)
                        .put("receiverGetPacket", fromClientLosspacket);
                obj.put("serverReceiverPacket", fromServerLosspacket);
                obj.put("lostPacketRate", lossRate);
                // Copied to a local before the null check, then cleared so the next
                // getConnectState call is accepted.
                EvsaVelUdpState state = evsaVelUdpState;
                if (state != null) {
                    state.onConnectSate(obj);
                }
                evsaVelUdpState = null;
            }
        };

        udpEvents = new CopyOnWriteArraySet<>();
    }


    /**
     * Returns 16 if already running. A round that starts while the previous result is still
     * pending gets 16 from getConnectState and is skipped. intervalS must be positive, since Timer
     * rejects a non-positive period.
     */
    public int connectListenerAuto(final int iSendBitrate, int intervalS) {
        if (timerLong != null) {
            return 16;
        }
        timerLong = new Timer();
        timerLong.schedule(new TimerTask() {
            @Override
            public void run() {
                getConnectState(iSendBitrate, new EvsaVelUdpState() {
                    @Override
                    public void onConnectSate(JSONObject stateObj) {
                        if (udpEvents != null && udpEvents.size() > 0) {
                            Iterator<EvsaVelUdpEvent> it = udpEvents.iterator();
                            while (it.hasNext()) {
                                EvsaVelUdpEvent next = it.next();
                                next.onConnectSate(stateObj);
                            }
                        }
                    }
                });
            }
        }, 0, intervalS * 1000);
        return 0;
    }

    /**
     * Synchronized so two callers cannot both pass the busy check. Tick 1 runs at once and sets
     * option 162 to the bitrate times 1000 and option 163 to 1. Tick check_time_S sets 163 back to
     * 0, posts the result Runnable 500 ms later and cancels the timer.
     */
    public synchronized int getConnectState(final int iSendBitrate, EvsaVelUdpState event) {
        if (evsaVelUdpState != null) {
            return 16;
        }
        evsaVelUdpState = event;
        timerShort = new Timer();
        timerShort.schedule(new TimerTask() {
            int time = 0;

            @Override
            public void run() {
                time++;
                if (time == 1) {
                    EvsaVelCoreSDK.SetSDKOptionInt(161, 1000);
                    EvsaVelCoreSDK.SetSDKOptionInt(162, iSendBitrate * 1000);
                    EvsaVelCoreSDK.SetSDKOptionInt(163, 1);
                } else if (time >= check_time_S) {
                    EvsaVelCoreSDK.SetSDKOptionInt(163, 0);
                    myhHandler.postDelayed(run, 500);
                    timerShort.cancel();
                    timerShort = null;
                }
            }
        }, 0, 1000);
        return 0;
    }

    /**
     * Stops only the repeating timer; a measurement already started still finishes and reports.
     */
    public void stopConnectListener() {
        if (timerLong != null) {
            timerLong.cancel();
            timerLong = null;
        }
    }


    /**
     * 注册网络状态监听
     *
     * @param listener 监听对象
     */
    public void registerEvsaVelUdpEvent(EvsaVelUdpEvent listener) {
        if (listener == null) {
            EvsaVelJournal.error("registerQueueChangeEvent = " + listener);
            return;
        }
        if (udpEvents != null) {
            udpEvents.add(listener);
        }
    }

    public void unregisterEvsaVelUdpEvent(EvsaVelUdpEvent listener) {
        if (listener == null) {
            EvsaVelJournal.error("unregisterBvcpUdpEvent = " + listener);
            return;
        }
        if (udpEvents != null) {
            udpEvents.remove(listener);
        }
    }

    /**
     * Cancels both timers; the pending callback is dropped only while a short measurement is still
     * running.
     */
    public void Destroy() {
        if (timerShort != null) {
            timerShort.cancel();
            timerShort = null;
            evsaVelUdpState = null;
        }
        if (timerLong != null) {
            timerLong.cancel();
            timerLong = null;
        }
    }

    /**
     * Adds one because tick 1 fires at once: setCheckTime(5) makes check_time_S 6, so option 163
     * is switched off on tick 6, five seconds after it was switched on.
     */
    public void setCheckTime(int time) {
        check_time_S = time + 1;
    }

    public interface EvsaVelUdpEvent {
        void onConnectSate(JSONObject stateObj);
    }

    /**
     * One-shot callback for a single getConnectState call, unlike EvsaVelUdpEvent listeners, which
     * receive every automatic round.
     */
    public interface EvsaVelUdpState {
        void onConnectSate(JSONObject stateObj);
    }

}
