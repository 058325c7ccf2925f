/*
 * Shows and coordinates the modal prompts of a guided business flow, holding at most one dialog
 * per integer business type in a map. Most public show methods build a one-button ConfirmDialog or
 * a two-button SelectDialog, report onBusinessPause, store the dialog and pass its type to
 * showDialog. showDialog refuses any type not higher than the one already admitted; otherwise it
 * dismisses every stored dialog and shows the new one. Showing starts a countdown from 5, ticked
 * each second by a Handler that rewrites the dialog's title and calls TimeOutEvent when the count
 * drops below zero. A button press goes through dismissDialog, which resets the admitted type and
 * the countdown before the listener reports resume or cancel; release stops the countdown for
 * good.
 */
package com.evsavel.aiselfopenaccountsdk.util.business;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.evsavel.aiselfopenaccountsdk.R;
import com.evsavel.aiselfopenaccountsdk.config.BusinessDialogType;
import com.evsavel.aiselfopenaccountsdk.util.SDKLogUtils;
import com.evsavel.aiselfopenaccountsdk.view.ComponentDialog;
import com.evsavel.aiselfopenaccountsdk.view.ConfirmDialog;
import com.evsavel.aiselfopenaccountsdk.view.SelectDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Title: BusinessDialogManager
 * <p>
 * Description: DialogManager
 */
public class BusinessDialogManager {

    /**
     * Runs the countdown ticks. It is set to null by release, after which showDialog and
     * showTimeOutFinish return without doing anything.
     */
    private DialogHandler handler;

    /**
     * One dialog per business type, keyed by the dialog's own getBusinessType value; putting a new
     * dialog for a type replaces the earlier reference.
     */
    private Map<Integer, ComponentDialog> dialogMangerMap;
    /**
     * Type most recently admitted by showDialog; only a strictly higher type may preempt it.
     * dismissDialog sets it to -1, but it starts at the int default 0, so until the first
     * dismissDialog any type of 0 or less is refused.
     */
    private int currentDialog;
    private BusinessEvent mEvent;
    /**
     * Receives onTimeOut from the countdown runnable once the count passes below zero.
     */
    private TimeOutEvent mTimeOutEvent;
    private Context mContext;
    /**
     * Seconds left in the countdown; showDialog and dismissDialog both reset it to 5, and each
     * tick lowers it by one.
     */
    private int timeOutToFinish = 5;
    /**
     * Read on every tick to decide whether the countdown view is made visible; the title text is
     * updated either way.
     */
    private boolean isShowTimeOut = true;
    /**
     * Called by the two retry-record dialogs after they report resume.
     */
    private ToastEvent toastEvent;
    /**
     * Type whose dialog receives the countdown title, kept so the runnable can re-enter
     * showTimeOutFinish with the same type on the next tick.
     */
    private int showType;
    /**
     * Confirm clicks on face-detect dialogs, shared by showFaceDetectDialog and
     * showFaceDetectRetryRecordDialog and never reset in this class.
     */
    private int faceDetectRecordClickCount = 0;
    /**
     * Incremented only by the retry button of showFaceCompareRetryRecordDialog, though
     * showFaceCompareDialog also returns it.
     */
    private int faceCompareRecordClickCount = 0;
    /**
     * Last dialog built by showFaceCompareDialog, compared by identity with the map entry to
     * decide whether that dialog can be reused.
     */
    private ComponentDialog faceCompareDialog;

    /**
     * Formats the remaining count for the dialog title, for example 5 gives "5S" and 0 gives "0S".
     */
    public String getTimeOutFinish() {
        return timeOutToFinish + "S";
    }

    /**
     * The no-argument Handler constructor binds to the calling thread's Looper, so the manager
     * must be built on a thread that has one, and countdown ticks and title updates then run on
     * that thread.
     */
    public BusinessDialogManager(Context context) {
        mContext = context;
        handler = new DialogHandler(this);
        dialogMangerMap = new HashMap<>();
    }

    /**
     * 设置回调事件
     *
     * @param businessEvent 回调
     */
    public void setBusinessEvent(BusinessEvent businessEvent) {
        mEvent = businessEvent;
    }

    /**
     * Takes effect on the next tick, because showTimeOutFinish reads the flag each time it runs.
     */
    public void setIsShowTimeOutFlag(boolean isShowTimeOut) {
        this.isShowTimeOut = isShowTimeOut;
    }

    public void setTimeOutEvent(TimeOutEvent timeOutEvent) {
        mTimeOutEvent = timeOutEvent;
    }

    public void setToastEvent(ToastEvent toastEvent) {
        this.toastEvent = toastEvent;
    }

    public interface ToastEvent {
        void onToast();
    }

    /**
     * Pause is reported when a dialog is built, and resume or cancel when a button is pressed. The
     * argument is usually the dialog's own type, but some dialogs pass a different type or the
     * literals 11 or 30.
     */
    public interface BusinessEvent {
        /**
         * 继续执行业务
         *
         * @param businessType 业务类型
         */
        void onBusinessResume(int businessType);

        /**
         * 暂停业务操作
         *
         * @param businessType 业务类型
         */
        void onBusinessPause(int businessType);

        /**
         * 取消业务操作
         *
         * @param businessType 业务类型
         */
        void onBusinessCancel(int businessType);
    }

    /**
     * Fired at most once per countdown: the runnable stops reposting after it calls onTimeOut.
     */
    public interface TimeOutEvent {
        void onTimeOut();
    }

    /**
     * Schedules the next tick one second out and shows the current count on the dialog of the
     * given type.
     */
    public void showTimeOutFinish(int type) {
        showType = type;
        if (handler != null) {
            // Removing before posting keeps at most one tick pending, so repeated calls restart
            // the one-second wait instead of speeding up the countdown.
            handler.removeCallbacks(timeOutFinishRunnable);
            handler.postDelayed(timeOutFinishRunnable, 1000);//休息1秒进入循环

            // The title is refreshed only while that dialog is showing, but the tick above is
            // posted regardless, so the countdown runs on even when the dialog is hidden.
            if (dialogMangerMap != null && dialogMangerMap.get(type) != null && dialogMangerMap.get(type).isShowing()) {
                dialogMangerMap.get(type).setTitleTimeOut(getTimeOutFinish());
                if (isShowTimeOut) {
                    dialogMangerMap.get(type).showTimeOutView(true);
                } else {
                    dialogMangerMap.get(type).showTimeOutView(false);
                }

            }
        }
    }

    /**
     * Each tick lowers the count and either fires the timeout or re-enters showTimeOutFinish.
     * Starting from 5, ticks produce 4, 3, 2, 1, 0 (each shown as a title), and the sixth tick
     * gives -1, calls onTimeOut and posts nothing more, about six seconds after the dialog
     * appeared.
     */
    private Runnable timeOutFinishRunnable = new Runnable() {

        @Override
        public void run() {
            timeOutToFinish--;
            if (timeOutToFinish < 0) {
                if (mTimeOutEvent != null) {
                    mTimeOutEvent.onTimeOut();
                }
            } else {
                showTimeOutFinish(showType);
            }
        }
    };


    public interface RetryRecordEvent {
        /**
         * 点击重试
         */
        void onRetryRecord();

        /**
         * 点击开始录制
         */
        void onCompleteRecord();
    }

    /**
     * Callbacks for the answer-retry dialog, passed per call instead of going through
     * BusinessEvent.
     */
    public interface AnswerEvent {
        /**
         * 点击下一题
         */
        void onAnswerErrorToNext();

        /**
         * 点击重新回答
         */
        void onAnswerErrorRetry();
    }

    /**
     * Handler that only carries posted Runnables; the weak reference lets it exist without keeping
     * the manager strongly reachable.
     */
    public static class DialogHandler extends Handler {

        private WeakReference<BusinessDialogManager> weakReferenceInstance;

        public DialogHandler(BusinessDialogManager instance) {
            weakReferenceInstance = new WeakReference<BusinessDialogManager>(instance);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BusinessDialogManager instance = weakReferenceInstance.get();
        }
    }

    /**
     * Reconnect prompt in the AI_OUT_LINE slot, rebuilt on every call and replacing any earlier
     * dialog stored there, including the one from showNetworkWrongDialog.
     */
    public void showAiOutLineDialog() {
        if (mContext == null) {
            return;
        }
        SelectDialog dialog = new SelectDialog(mContext);
        dialog.setBusinessType(BusinessDialogType.BUSINESS_AI_OUT_LINE);
        dialog.setTitleImage(R.mipmap.aiselfopenaccount_ic_tip);
        dialog.setTitle("温馨提示");
        dialog.setTitleTimeOut(getTimeOutFinish());
        dialog.setMessage("AI 断开连接，请问是否重新连接？");
        // The yes listener carries the declining label and only dismisses, reporting nothing; the
        // reconnecting choice is wired to the no listener.
        dialog.setOnYesClickListener("否", new ComponentDialog.OnYesClickListener() {

            @Override
            public void onYesClick() {
                dismissDialog(BusinessDialogType.BUSINESS_AI_OUT_LINE);
            }
        });
        dialog.setOnNoClickListener("是，重新连接", new ComponentDialog.OnNoClickListener() {

            @Override
            public void onNoClick() {
                dismissDialog(BusinessDialogType.BUSINESS_AI_OUT_LINE);
                if (mEvent != null) {
                    // Resume is reported with the literal 11 rather than the dialog's type.
                    mEvent.onBusinessResume(11);
                }
            }
        });
        // Pause is reported and the dialog is stored before showDialog runs, so both happen even
        // when showDialog refuses to show it because a higher type is already admitted.
        if (mEvent != null) {
            mEvent.onBusinessPause(BusinessDialogType.BUSINESS_AI_OUT_LINE);
        }
        putComponentDialog(dialog);
        showDialog(BusinessDialogType.BUSINESS_AI_OUT_LINE);
    }

    /**
     * Failure prompt whose yes button reports resume and whose no button reports cancel, both with
     * TTS_TIME_OUT.
     */
    public void showTtsTimeOutDialog() {
        if (mContext == null) {
            return;
        }
        SelectDialog dialog = new SelectDialog(mContext);
        dialog.setBusinessType(BusinessDialogType.BUSINESS_TTS_TIME_OUT);
        dialog.setTitleImage(R.mipmap.aiselfopenaccount_ic_tip);
        dialog.setTitle("音频文件下载失败");
        dialog.setTitleTimeOut(getTimeOutFinish());
        dialog.setMessage("音频文件下载失败,请点击重试下载");
        dialog.setOnYesClickListener("确认", new ComponentDialog.OnYesClickListener() {

            @Override
            public void onYesClick() {
                dismissDialog(BusinessDialogType.BUSINESS_TTS_TIME_OUT);
                if (mEvent != null) {
                    mEvent.onBusinessResume(BusinessDialogType.BUSINESS_TTS_TIME_OUT);
                }
            }
        });
        dialog.setOnNoClickListener("取消", new ComponentDialog.OnNoClickListener() {

            @Override
            public void onNoClick() {
                dismissDialog(BusinessDialogType.BUSINESS_TTS_TIME_OUT);
                if (mEvent != null) {
                    mEvent.onBusinessCancel(BusinessDialogType.BUSINESS_TTS_TIME_OUT);
                }
            }
        });
        if (mEvent != null) {
            mEvent.onBusinessPause(BusinessDialogType.BUSINESS_TTS_TIME_OUT);
        }
        putComponentDialog(dialog);
        showDialog(BusinessDialogType.BUSINESS_TTS_TIME_OUT);
    }

    /**
     * Same prompt and behaviour as showTtsTimeOutDialog, kept under its own TTS_ERROR slot and
     * type.
     */
    public void showTtsErrorDialog() {
        if (mContext == null) {
            return;
        }
        SelectDialog dialog = new SelectDialog(mContext);
        dialog.setBusinessType(BusinessDialogType.BUSINESS_TTS_ERROR);
        dialog.setTitleImage(R.mipmap.aiselfopenaccount_ic_tip);
        dialog.setTitle("音频文件下载失败");
        dialog.setTitleTimeOut(getTimeOutFinish());
        dialog.setMessage("音频文件下载失败,请点击重试下载");
        dialog.setOnYesClickListener("确认", new ComponentDialog.OnYesClickListener() {

            @Override
            public void onYesClick() {
                dismissDialog(BusinessDialogType.BUSINESS_TTS_ERROR);
                if (mEvent != null) {
                    mEvent.onBusinessResume(BusinessDialogType.BUSINESS_TTS_ERROR);
                }
            }
        });
        dialog.setOnNoClickListener("取消", new ComponentDialog.OnNoClickListener() {

            @Override
            public void onNoClick() {
                dismissDialog(BusinessDialogType.BUSINESS_TTS_ERROR);
                if (mEvent != null) {
                    mEvent.onBusinessCancel(BusinessDialogType.BUSINESS_TTS_ERROR);
                }
            }
        });
        if (mEvent != null) {
            mEvent.onBusinessPause(BusinessDialogType.BUSINESS_TTS_ERROR);
        }
        putComponentDialog(dialog);
        showDialog(BusinessDialogType.BUSINESS_TTS_ERROR);
    }

    /**
     * The title and message are applied only when the dialog is first built; later calls reshow
     * the stored dialog with its original text.
     */
    public void showRetryRecordConfirmDialog(String title, String message) {
        if (mContext == null) {
            return;
        }
        // Once built, the dialog stays in the map, so this branch runs only once per manager
        // unless release removed it while showing. No pause is reported for this dialog.
        if (!hasDialog(BusinessDialogType.BUSINESS_RECORD_RETRY)) {
            ConfirmDialog dialog = new ConfirmDialog(mContext);
            dialog.setBusinessType(BusinessDialogType.BUSINESS_RECORD_RETRY);
            dialog.setTitleImage(R.mipmap.aiselfopenaccount_ic_tip);
            dialog.setTitle(title);
            dialog.setTitleTimeOut(getTimeOutFinish());
            dialog.setMessage(message);
            dialog.setOnYesClickListener("重新录制", new ComponentDialog.OnYesClickListener() {

                @Override
                public void onYesClick() {
                    dismissDialog(BusinessDialogType.BUSINESS_RECORD_RETRY);
                    if (mEvent != null) {
                        mEvent.onBusinessResume(BusinessDialogType.BUSINESS_RECORD_RETRY);
                    }
                }
            });
            putComponentDialog(dialog);
        }
        showDialog(BusinessDialogType.BUSINESS_RECORD_RETRY);
    }

    /**
     * 人脸检测结果弹窗，返回已点击确认的次数
     */
    public int showFaceDetectDialog(final int image, String title, String message) {
        // Returns the number of confirm clicks counted so far, not counting the dialog shown by
        // this call, because the click comes later. For example, the first call returns 0, and
        // after the user confirms, the next call returns 1. A null context returns 0.
        if (mContext == null) {
            return 0;
        }
        // While a face-detect dialog is visible, nothing is rebuilt and the current count is
        // returned at once.
        if (dialogMangerMap.containsKey(BusinessDialogType.BUSINESS_FACE_DETECT) && dialogMangerMap.get(BusinessDialogType.BUSINESS_FACE_DETECT).isShowing()) {
            return faceDetectRecordClickCount;
        } else {
            ConfirmDialog dialog = new ConfirmDialog(mContext);
            dialog.setBusinessType(BusinessDialogType.BUSINESS_FACE_DETECT);
            dialog.setTitleImage(image);
            dialog.setTitle(title);
            dialog.setTitleTimeOut(getTimeOutFinish());
            dialog.setMessage(message);
            dialog.setOnYesClickListener("确认", new ComponentDialog.OnYesClickListener() {

                @Override
                public void onYesClick() {
                    // Counted before dismissing, so a caller that reads the count from resume
                    // handling already sees this click.
                    faceDetectRecordClickCount += 1;
                    dismissDialog(BusinessDialogType.BUSINESS_FACE_DETECT);
                    if (mEvent != null) {
                        mEvent.onBusinessResume(BusinessDialogType.BUSINESS_FACE_DETECT);
                    }
                }
            });
            if (mEvent != null) {
                mEvent.onBusinessPause(BusinessDialogType.BUSINESS_FACE_DETECT);
            }
            putComponentDialog(dialog);
            showDialog(BusinessDialogType.BUSINESS_FACE_DETECT);
        }
        // Reached only when a new dialog was built, since the showing branch returns early.
        Log.e("reRecordClickCount: ", "" + faceDetectRecordClickCount);
        return faceDetectRecordClickCount;
    }

    /**
     * 人脸检测重新录制弹窗，返回已点击重新录制的次数
     */
    public int showFaceDetectRetryRecordDialog(int image, String title, String message) {
        // Shares the FACE_DETECT slot and click count with showFaceDetectDialog, so each method's
        // dialog replaces the other's and either one's visibility blocks both. A null context
        // returns 0.
        if (mContext == null) {
            return 0;
        }
        if (dialogMangerMap.containsKey(BusinessDialogType.BUSINESS_FACE_DETECT) && dialogMangerMap.get(BusinessDialogType.BUSINESS_FACE_DETECT).isShowing()) {
            return faceDetectRecordClickCount;
        } else {
            ConfirmDialog dialog = new ConfirmDialog(mContext);
            dialog.setBusinessType(BusinessDialogType.BUSINESS_FACE_DETECT);
            dialog.setTitleImage(image);
            dialog.setTitle(title);
            dialog.setTitleTimeOut(getTimeOutFinish());
            dialog.setMessage(message);
            dialog.setOnYesClickListener("重新录制", new ComponentDialog.OnYesClickListener() {

                @Override
                public void onYesClick() {
                    faceDetectRecordClickCount += 1;
                    dismissDialog(BusinessDialogType.BUSINESS_FACE_DETECT);
                    if (mEvent != null) {
                        // Resume is reported as RECORD_RETRY, not FACE_DETECT, and the toast
                        // callback follows.
                        mEvent.onBusinessResume(BusinessDialogType.BUSINESS_RECORD_RETRY);
                    }
                    if (toastEvent != null) {
                        toastEvent.onToast();
                    }
                }
            });
            if (mEvent != null) {
                mEvent.onBusinessPause(BusinessDialogType.BUSINESS_FACE_DETECT);
            }
            putComponentDialog(dialog);
            showDialog(BusinessDialogType.BUSINESS_FACE_DETECT);
        }
        Log.e("reRecordClickCount: ", "" + faceDetectRecordClickCount);
        return faceDetectRecordClickCount;
    }

    /**
     * 人脸比对结果弹窗
     */
    public int showFaceCompareDialog(int image, String title, String message) {
        // A null context returns 0. The returned count is never incremented by this dialog's own
        // button.
        if (mContext == null) {
            return 0;
        }
        // This dialog is reused like type 4 while it still holds the type 2 entry. The pause event
        // is sent only when the dialog is built.
        if (!hasDialog(BusinessDialogType.BUSINESS_FACE_COMPARE) || dialogMangerMap.get(BusinessDialogType.BUSINESS_FACE_COMPARE) != faceCompareDialog) {
            // Built when the slot is empty or holds a dialog made elsewhere, such as by
            // showFaceCompareRetryRecordDialog; otherwise the stored dialog is reused with its
            // first title and message.
            ConfirmDialog dialog = new ConfirmDialog(mContext);
            // Remembered so the identity test above can tell, on the next call, whether the slot
            // still holds this dialog.
            faceCompareDialog = dialog;
            dialog.setBusinessType(BusinessDialogType.BUSINESS_FACE_COMPARE);
            dialog.setTitle(title);
            dialog.setTitleImage(image);
            dialog.setTitleTimeOut(getTimeOutFinish());
            dialog.setMessage(message);
            dialog.setOnYesClickListener("确认", new ComponentDialog.OnYesClickListener() {

                @Override
                public void onYesClick() {
                    dismissDialog(BusinessDialogType.BUSINESS_FACE_COMPARE);
                    if (mEvent != null) {
                        mEvent.onBusinessResume(BusinessDialogType.BUSINESS_FACE_COMPARE);
                    }
                }
            });
            if (mEvent != null) {
                mEvent.onBusinessPause(BusinessDialogType.BUSINESS_FACE_COMPARE);
            }
            putComponentDialog(dialog);
        }
        // Called on every path, unlike the face-detect methods, so an already visible compare
        // dialog still goes through the priority check and countdown restart.
        showDialog(BusinessDialogType.BUSINESS_FACE_COMPARE);
        return faceCompareRecordClickCount;
    }

    /**
     * 人脸比对重新录制弹窗
     */
    public int showFaceCompareRetryRecordDialog(int image, String title, String message) {
        // Shares the FACE_COMPARE slot with showFaceCompareDialog, so after it runs, the next
        // showFaceCompareDialog call builds a fresh dialog. A null context returns 0.
        if (mContext == null) {
            return 0;
        }
        // While a compare dialog is visible, the count is returned without building a new dialog.
        if (dialogMangerMap.containsKey(BusinessDialogType.BUSINESS_FACE_COMPARE) && dialogMangerMap.get(BusinessDialogType.BUSINESS_FACE_COMPARE).isShowing()) {
            return faceCompareRecordClickCount;
        } else {
            ConfirmDialog dialog = new ConfirmDialog(mContext);
            dialog.setBusinessType(BusinessDialogType.BUSINESS_FACE_COMPARE);
            dialog.setTitleImage(image);
            dialog.setTitle(title);
            dialog.setTitleTimeOut(getTimeOutFinish());
            dialog.setMessage(message);
            dialog.setOnYesClickListener("重新录制", new ComponentDialog.OnYesClickListener() {

                @Override
                public void onYesClick() {
                    // Counted before dismissing, so the value returned by the next call includes
                    // this click; resume is then reported as RECORD_RETRY.
                    faceCompareRecordClickCount += 1;
                    dismissDialog(BusinessDialogType.BUSINESS_FACE_COMPARE);
                    if (mEvent != null) {
                        mEvent.onBusinessResume(BusinessDialogType.BUSINESS_RECORD_RETRY);
                    }
                    if (toastEvent != null) {
                        toastEvent.onToast();
                    }
                }
            });
            if (mEvent != null) {
                mEvent.onBusinessPause(BusinessDialogType.BUSINESS_FACE_COMPARE);
            }
            putComponentDialog(dialog);
            showDialog(BusinessDialogType.BUSINESS_FACE_COMPARE);
        }
        Log.e("reRecordClickCount: ", "" + faceCompareRecordClickCount);
        return faceCompareRecordClickCount;
    }

    /**
     * Uses the COMPLETE_CONFIRM slot, so it and showCompleteRecordConfirmDialog replace each
     * other's stored dialog.
     */
    public void showErrorNumConfirmDialog(int image, String title, String message, String content) {
        if (mContext == null) {
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog(mContext);
        dialog.setBusinessType(BusinessDialogType.BUSINESS_COMPLETE_CONFIRM);
        dialog.setTitleImage(image);
        dialog.setTitle(title);
        dialog.setTitleTimeOut(getTimeOutFinish());
        dialog.setMessage(message);
        // The button label is supplied by the caller through content.
        dialog.setOnYesClickListener(content, new ComponentDialog.OnYesClickListener() {

            @Override
            public void onYesClick() {
                dismissDialog(BusinessDialogType.BUSINESS_COMPLETE_CONFIRM);
                if (mEvent != null) {
                    // Pause and resume are both reported with the literal 30 rather than the
                    // slot's type.
                    mEvent.onBusinessResume(30);
                }
            }
        });
        if (mEvent != null) {
            mEvent.onBusinessPause(30);
        }
        putComponentDialog(dialog);
        showDialog(BusinessDialogType.BUSINESS_COMPLETE_CONFIRM);
    }

    /**
     * Single-button confirmation that reports pause on build and resume on confirm, both with
     * COMPLETE_CONFIRM; rebuilt on every call.
     */
    public void showCompleteRecordConfirmDialog(int image, String title, String message) {
        if (mContext == null) {
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog(mContext);
        dialog.setBusinessType(BusinessDialogType.BUSINESS_COMPLETE_CONFIRM);
        dialog.setTitleImage(image);
        dialog.setTitle(title);
        dialog.setTitleTimeOut(getTimeOutFinish());
        dialog.setMessage(message);
        dialog.setOnYesClickListener("确认", new ComponentDialog.OnYesClickListener() {

            @Override
            public void onYesClick() {
                dismissDialog(BusinessDialogType.BUSINESS_COMPLETE_CONFIRM);
                if (mEvent != null) {
                    mEvent.onBusinessResume(BusinessDialogType.BUSINESS_COMPLETE_CONFIRM);
                }
            }
        });
        if (mEvent != null) {
            mEvent.onBusinessPause(BusinessDialogType.BUSINESS_COMPLETE_CONFIRM);
        }
        putComponentDialog(dialog);
        showDialog(BusinessDialogType.BUSINESS_COMPLETE_CONFIRM);
    }

    /**
     * Single-button error prompt, rebuilt on every call, reporting pause and resume with
     * ERROR_TIP.
     */
    public void showErrorTipDialog(int image, String title, String message) {
        if (mContext == null) {
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog(mContext);
        dialog.setBusinessType(BusinessDialogType.BUSINESS_ERROR_TIP);
        dialog.setTitleImage(image);
        dialog.setTitle(title);
        dialog.setTitleTimeOut(getTimeOutFinish());
        dialog.setMessage(message);
        dialog.setOnYesClickListener("确认", new ComponentDialog.OnYesClickListener() {

            @Override
            public void onYesClick() {
                dismissDialog(BusinessDialogType.BUSINESS_ERROR_TIP);
                if (mEvent != null) {
                    mEvent.onBusinessResume(BusinessDialogType.BUSINESS_ERROR_TIP);
                }
            }
        });
        if (mEvent != null) {
            mEvent.onBusinessPause(BusinessDialogType.BUSINESS_ERROR_TIP);
        }
        putComponentDialog(dialog);
        showDialog(BusinessDialogType.BUSINESS_ERROR_TIP);
    }

    public void showFinishConfirmDialog(int image, String title, String message, int finishCode) {
        if (mContext == null) {
            return;
        }
        // The dialog is built once and reused, so the image, title and message of later calls are
        // ignored. finishCode is not read.
        if (!hasDialog(BusinessDialogType.BUSINESS_FINISH_CONFIRM)) {
            ConfirmDialog dialog = new ConfirmDialog(mContext);
            dialog.setBusinessType(BusinessDialogType.BUSINESS_FINISH_CONFIRM);
            dialog.setTitleImage(image);
            dialog.setTitle(title);
            dialog.setTitleTimeOut(getTimeOutFinish());
            dialog.setMessage(message);
            dialog.setOnYesClickListener("确认", new ComponentDialog.OnYesClickListener() {

                @Override
                public void onYesClick() {
                    dismissDialog(BusinessDialogType.BUSINESS_FINISH_CONFIRM);
                    if (mEvent != null) {
                        mEvent.onBusinessResume(BusinessDialogType.BUSINESS_FINISH_CONFIRM);
                    }
                }
            });
            // Pause is reported only on the first build; reshowing the stored dialog reports
            // nothing.
            if (mEvent != null) {
                mEvent.onBusinessPause(BusinessDialogType.BUSINESS_FINISH_CONFIRM);
            }
            putComponentDialog(dialog);
        }
        showDialog(BusinessDialogType.BUSINESS_FINISH_CONFIRM);
    }

    /**
     * Single-button stop prompt, rebuilt on every call; confirming reports resume, not cancel,
     * with STOP.
     */
    public void showBusinessStopDialog(int image, String title, String message) {
        if (mContext == null) {
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog(mContext);
        dialog.setBusinessType(BusinessDialogType.BUSINESS_STOP);
        dialog.setTitleImage(image);
        dialog.setTitle(title);
        dialog.setTitleTimeOut(getTimeOutFinish());
        dialog.setMessage(message);
        dialog.setOnYesClickListener("确认", new ComponentDialog.OnYesClickListener() {

            @Override
            public void onYesClick() {
                dismissDialog(BusinessDialogType.BUSINESS_STOP);
                if (mEvent != null) {
                    mEvent.onBusinessResume(BusinessDialogType.BUSINESS_STOP);
                }
            }
        });
        if (mEvent != null) {
            mEvent.onBusinessPause(BusinessDialogType.BUSINESS_STOP);
        }
        putComponentDialog(dialog);
        showDialog(BusinessDialogType.BUSINESS_STOP);
    }

    /**
     * No pause is reported, and the buttons notify only the given AnswerEvent, which may be null.
     */
    public void showAnswerRetryConfirmDialog(String title, String message, AnswerEvent event) {
        if (mContext == null) {
            return;
        }
        SelectDialog dialog = new SelectDialog(mContext);
        dialog.setBusinessType(BusinessDialogType.BUSINESS_ANSWER_RETRY);
        dialog.setTitleImage(R.mipmap.aiselfopenaccount_ic_tip);
        dialog.setTitle(title);
        dialog.setTitleTimeOut(getTimeOutFinish());
        dialog.setMessage(message);
        dialog.setOnYesClickListener("下一题", new ComponentDialog.OnYesClickListener() {

            @Override
            public void onYesClick() {
                dismissDialog(BusinessDialogType.BUSINESS_ANSWER_RETRY);
                if (event != null) {
                    event.onAnswerErrorToNext();
                }
            }
        });
        dialog.setOnNoClickListener("重新回答", new ComponentDialog.OnNoClickListener() {

            @Override
            public void onNoClick() {
                dismissDialog(BusinessDialogType.BUSINESS_ANSWER_RETRY);
                if (event != null) {
                    event.onAnswerErrorRetry();
                }
            }
        });
        putComponentDialog(dialog);
        showDialog(BusinessDialogType.BUSINESS_ANSWER_RETRY);
    }


    /**
     * Network prompt stored in the AI_OUT_LINE slot, so it and showAiOutLineDialog replace each
     * other and share the same priority. Cancel only dismisses; confirm resumes with the literal
     * 11.
     */
    public void showNetworkWrongDialog() {
        if (mContext == null) {
            return;
        }
        SelectDialog dialog = new SelectDialog(mContext);
        dialog.setBusinessType(BusinessDialogType.BUSINESS_AI_OUT_LINE);
        dialog.setTitleImage(R.mipmap.aiselfopenaccount_ic_tip);
        dialog.setTitle("温馨提示");
        dialog.setTitleTimeOut(getTimeOutFinish());
        dialog.setMessage("您的网络好像不太给力，稍后再试吧！");
        dialog.setOnYesClickListener("取消", new ComponentDialog.OnYesClickListener() {

            @Override
            public void onYesClick() {
                dismissDialog(BusinessDialogType.BUSINESS_AI_OUT_LINE);
            }
        });
        dialog.setOnNoClickListener("确认", new ComponentDialog.OnNoClickListener() {

            @Override
            public void onNoClick() {
                dismissDialog(BusinessDialogType.BUSINESS_AI_OUT_LINE);
                if (mEvent != null) {
                    mEvent.onBusinessResume(11);
                }
            }
        });
        if (mEvent != null) {
            mEvent.onBusinessPause(BusinessDialogType.BUSINESS_AI_OUT_LINE);
        }
        putComponentDialog(dialog);
        showDialog(BusinessDialogType.BUSINESS_AI_OUT_LINE);
    }

    /**
     * No countdown text is set at build time, so the title shows a count only once
     * showTimeOutFinish writes it after the dialog is visible.
     */
    public void showExitDialog(int image, String title, String message) {
        if (mContext == null) {
            return;
        }
        SelectDialog dialog = new SelectDialog(mContext);
        dialog.setBusinessType(BusinessDialogType.BUSINESS_EXIT);
        dialog.setTitleImage(image);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setOnYesClickListener("确认", new ComponentDialog.OnYesClickListener() {

            @Override
            public void onYesClick() {
                // Confirming reports cancel, while the no button reports resume, both with EXIT.
                dismissDialog(BusinessDialogType.BUSINESS_EXIT);
                if (mEvent != null) {
                    mEvent.onBusinessCancel(BusinessDialogType.BUSINESS_EXIT);
                }
            }
        });
        dialog.setOnNoClickListener("取消", new ComponentDialog.OnNoClickListener() {

            @Override
            public void onNoClick() {
                dismissDialog(BusinessDialogType.BUSINESS_EXIT);
                if (mEvent != null) {
                    mEvent.onBusinessResume(BusinessDialogType.BUSINESS_EXIT);
                }
            }
        });
        if (mEvent != null) {
            mEvent.onBusinessPause(BusinessDialogType.BUSINESS_EXIT);
        }
        putComponentDialog(dialog);
        showDialog(BusinessDialogType.BUSINESS_EXIT);
    }

    /**
     * Dismisses the stored dialog of this type if it is visible, then resets the shared state so
     * the next dialog of any type above -1 can be admitted.
     */
    private void dismissDialog(int businessType) {
        if (dialogMangerMap != null && dialogMangerMap.get(businessType) != null && dialogMangerMap.get(businessType).isShowing()) {
            dialogMangerMap.get(businessType).dismiss();
        }
        currentDialog = -1;
        // Resetting the count and removing the pending tick together ensures a dismissed dialog
        // never triggers onTimeOut later.
        timeOutToFinish = 5;
        if (handler != null) {
            handler.removeCallbacks(timeOutFinishRunnable);
        }
    }

    /**
     * Tests only whether a dialog of this type is stored, not whether it is visible.
     */
    private boolean hasDialog(int businessType) {
        return dialogMangerMap.containsKey(businessType);
    }

    /**
     * Replaces any earlier dialog of the same type; the replaced instance is no longer reachable
     * through dismissDialog, dismissAllDialog or release.
     */
    private void putComponentDialog(ComponentDialog dialog) {
        if (dialogMangerMap != null) {
            dialogMangerMap.put(dialog.getBusinessType(), dialog);
        }
    }

    /**
     * Removes by the dialog's type, so it would drop whichever dialog currently holds that slot.
     */
    private void removeComponentDialog(ComponentDialog dialog) {
        if (dialogMangerMap != null) {
            dialogMangerMap.remove(dialog.getBusinessType());
        }
    }

    /**
     * Admits a dialog only if its type ranks above the current one, then shows it and restarts the
     * countdown at 5.
     */
    private void showDialog(int businessType) {
        SDKLogUtils.log("BusinessDialogManager showDialog " + businessType);
        if (mContext == null) {
            return;
        }

        if (handler == null) {
            return;
        }
        // For example, with currentDialog at 7, a request for 7 or 3 is logged and ignored, while
        // a request for 9 goes on.
        if (currentDialog >= businessType) {
            SDKLogUtils.log("BusinessDialogManager noShow");
            return;
        }
        // Always true once the check above passes, so every admitted dialog first clears all
        // visible stored dialogs, including an earlier instance in its own slot.
        if (businessType > currentDialog) {
            dismissAllDialog();
        }

        currentDialog = businessType;
        // A dialog that is already visible is not shown again, but the countdown below is still
        // restarted.
        if (dialogMangerMap != null && dialogMangerMap.get(businessType) != null && !dialogMangerMap.get(businessType).isShowing()) {
            dialogMangerMap.get(businessType).show();
        }
        timeOutToFinish = 5;
        showTimeOutFinish(businessType);
    }

    /**
     * Checks the fourteen listed types in order and returns true at the first visible one; a type
     * absent from the map counts as not visible.
     */
    public boolean dialogIsShowing() {
        if (dialogMangerMap.containsKey(BusinessDialogType.BUSINESS_FACE_DETECT) && dialogMangerMap.get(BusinessDialogType.BUSINESS_FACE_DETECT).isShowing()) {
            return true;
        } else if (dialogMangerMap.containsKey(BusinessDialogType.BUSINESS_FACE_COMPARE) && dialogMangerMap.get(BusinessDialogType.BUSINESS_FACE_COMPARE).isShowing()) {
            return true;
        } else if (dialogMangerMap.containsKey(BusinessDialogType.BUSINESS_ANSWER_RETRY) && dialogMangerMap.get(BusinessDialogType.BUSINESS_ANSWER_RETRY).isShowing()) {
            return true;
        } else if (dialogMangerMap.containsKey(BusinessDialogType.BUSINESS_RECORD_RETRY) && dialogMangerMap.get(BusinessDialogType.BUSINESS_RECORD_RETRY).isShowing()) {
            return true;
        } else if (dialogMangerMap.containsKey(BusinessDialogType.BUSINESS_ERROR_TIP) && dialogMangerMap.get(BusinessDialogType.BUSINESS_ERROR_TIP).isShowing()) {
            return true;
        } else if (dialogMangerMap.containsKey(BusinessDialogType.BUSINESS_TTS_TIME_OUT) && dialogMangerMap.get(BusinessDialogType.BUSINESS_TTS_TIME_OUT).isShowing()) {
            return true;
        } else if (dialogMangerMap.containsKey(BusinessDialogType.BUSINESS_TTS_ERROR) && dialogMangerMap.get(BusinessDialogType.BUSINESS_TTS_ERROR).isShowing()) {
            return true;
        } else if (dialogMangerMap.containsKey(BusinessDialogType.BUSINESS_AI_ERROR) && dialogMangerMap.get(BusinessDialogType.BUSINESS_AI_ERROR).isShowing()) {
            return true;
        } else if (dialogMangerMap.containsKey(BusinessDialogType.BUSINESS_AI_OUT_LINE) && dialogMangerMap.get(BusinessDialogType.BUSINESS_AI_OUT_LINE).isShowing()) {
            return true;
        } else if (dialogMangerMap.containsKey(BusinessDialogType.BUSINESS_FINISH_CONFIRM) && dialogMangerMap.get(BusinessDialogType.BUSINESS_FINISH_CONFIRM).isShowing()) {
            return true;
        } else if (dialogMangerMap.containsKey(BusinessDialogType.BUSINESS_COMPLETE_CONFIRM) && dialogMangerMap.get(BusinessDialogType.BUSINESS_COMPLETE_CONFIRM).isShowing()) {
            return true;
        } else if (dialogMangerMap.containsKey(BusinessDialogType.BUSINESS_STATUS_PREPARE) && dialogMangerMap.get(BusinessDialogType.BUSINESS_STATUS_PREPARE).isShowing()) {
            return true;
        } else if (dialogMangerMap.containsKey(BusinessDialogType.BUSINESS_STOP) && dialogMangerMap.get(BusinessDialogType.BUSINESS_STOP).isShowing()) {
            return true;
        } else if (dialogMangerMap.containsKey(BusinessDialogType.BUSINESS_EXIT) && dialogMangerMap.get(BusinessDialogType.BUSINESS_EXIT).isShowing()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Dismisses each visible stored dialog without removing entries, cancelling the countdown or
     * resetting currentDialog, so lower types stay refused until dismissDialog runs.
     */
    public void dismissAllDialog() {
        if (dialogMangerMap != null) {
            for (Map.Entry<Integer, ComponentDialog> entry : dialogMangerMap.entrySet()) {
                if (dialogMangerMap != null && dialogMangerMap.get(entry.getKey()) != null && entry.getValue().isShowing()) {
                    entry.getValue().dismiss();
                }
            }
        }
    }

    /**
     * Dismisses and removes the visible dialogs, then cancels all pending ticks and drops the
     * handler, after which showDialog always returns early.
     */
    public void release() {
        if (dialogMangerMap != null) {
            // 遍历副本，循环中会从 map 中移除弹窗
            for (Map.Entry<Integer, ComponentDialog> entry : new ArrayList<>(dialogMangerMap.entrySet())) {
                // Only visible dialogs are removed; hidden ones stay in the map.
                if (dialogMangerMap != null && dialogMangerMap.get(entry.getKey()) != null && entry.getValue().isShowing()) {
                    entry.getValue().dismiss();
                    removeComponentDialog(entry.getValue());
                }
            }
        }
        if (handler != null) {
            // Passing null removes every pending callback and message on this handler, including a
            // queued countdown tick.
            handler.removeCallbacksAndMessages(null);
            // Once this is null, showTimeOutFinish skips scheduling, so no later timeout can fire.
            handler = null;
        }
    }
}
