/*
 * Builds the SDK's modal business dialogs and shows them one at a time, with a countdown that
 * ticks each second and raises a timeout callback when it runs out. Each show method creates a
 * ConfirmDialog or SelectDialog and tags it with a fixed business type number. It wires the
 * buttons to dismiss the dialog and report to a listener, often signals onBusinessPause, stores
 * the dialog in a map keyed by type, and then calls showDialog. showDialog uses the type number as
 * a priority: a request wins only if its number is higher than the current one, and then every
 * showing dialog is closed first. The handler, counter, current type and showType are shared by
 * showDialog, showTimeOutFinish, resetDialog and the runnable; release stops the handler, after
 * which nothing more is shown.
 */
package com.evsavel.aiselfrecordsdk.util.business;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.evsavel.aiselfrecordsdk.R;
import com.evsavel.aiselfrecordsdk.config.BusinessData;
import com.evsavel.aiselfrecordsdk.config.BusinessDialogBtnEventType;
import com.evsavel.aiselfrecordsdk.config.BusinessDialogBtnNum;
import com.evsavel.aiselfrecordsdk.config.BusinessDialogInfo;
import com.evsavel.aiselfrecordsdk.view.ComponentDialog;
import com.evsavel.aiselfrecordsdk.view.ConfirmDialog;
import com.evsavel.aiselfrecordsdk.view.SelectDialog;
import com.evsavel.common.util.SDKLogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusinessDialogManager {

    /**
     * At most one dialog per business type. An entry leaves the map only through dismissDialog,
     * dismissAllDialog or release, and each of these removes only dialogs that are showing at that
     * moment, so a dialog that was stored but never shown stays in the map.
     */
    private final Map<Integer, ComponentDialog> dialogMangerMap;
    private final Context mContext;
    private DialogHandler handler;
    private BusinessEvent mEvent;
    /**
     * Type of the dialog on screen, used as the priority bar in showDialog. It starts at 0 and
     * resetDialog sets it to -1; every type used here is positive, so in both states any request
     * can show.
     */
    private int currentDialog;
    /**
     * Seconds left on the running countdown. It starts at 30 whatever dialogTimeOutTime is, and
     * showDialog and resetDialog refill it from dialogTimeOutTime.
     */
    private int timeOutToFinish = 30;
    /**
     * Length of each countdown in seconds: 30 unless BusinessData supplies a positive value.
     */
    private int dialogTimeOutTime = 30;
    /**
     * Type whose title the runnable refreshes on each tick; showTimeOutFinish records it.
     */
    private int showType;
    /**
     * When true, putComponentDialog resizes each new dialog through setDialogWindow before storing
     * it.
     */
    private boolean mIsChangeDialogPosition = false;
    /**
     * Receives onTimeOut when a countdown runs past zero; it may be null, in which case the expiry
     * passes silently.
     */
    private TimeOutEvent mTimeOutEvent;
    // Counts down once per second; fires the timeout event once the counter drops below zero
    private final Runnable timeOutFinishRunnable = new Runnable() {
        @Override
        public void run() {
            timeOutToFinish--;
            // With a 30 second countdown, ticks write (29) down to (0) and the 31st tick takes the
            // counter to -1 and fires once. Nothing posts the runnable again after that, so a new
            // countdown starts only from showDialog.
            if (timeOutToFinish < 0) {
                if (mTimeOutEvent != null) {
                    mTimeOutEvent.onTimeOut();
                }
            } else {
                // Going back through showTimeOutFinish posts the next tick and writes the new
                // count into the shown dialog's title.
                showTimeOutFinish(showType);
            }
        }
    };

    public BusinessDialogManager(Context context) {
        // For example, a configured value of 15 makes every countdown 15 seconds, while zero or
        // less keeps the default 30.
        if (BusinessData.getInstance().getDialogTimeOut() > 0) {
            dialogTimeOutTime = BusinessData.getInstance().getDialogTimeOut();
        }
        mContext = context;
        // Handler() binds to the Looper of the constructing thread, so the manager must be built
        // on a thread that has one; countdown ticks and the timeout callback run on that thread.
        handler = new DialogHandler(this);
        dialogMangerMap = new HashMap<>();
    }

    /**
     * Closes one type's dialog if it is showing and removes it from the map, then always resets
     * the priority and countdown, even when nothing was showing. Every button listener in this
     * class calls this before it reports its event.
     */
    private void dismissDialog(int currentDialog) {
        List<Integer> removeList = new ArrayList<>();
        if (dialogMangerMap != null && dialogMangerMap.get(currentDialog) != null && dialogMangerMap.get(currentDialog).isShowing()) {
            SDKLogUtils.log("弹出框关闭:" + currentDialog);
            removeList.add(currentDialog);
            dialogMangerMap.get(currentDialog).dismiss();
        }
        removeDialog(removeList);
        resetDialog();
    }

    /**
     * Stores a dialog under its business type only if that type has no entry yet. When one exists,
     * the new dialog is not stored and showDialog acts on the older one.
     */
    private void putComponentDialog(ComponentDialog dialog) {
        if (mIsChangeDialogPosition) {
            setDialogWindow(dialog);
        }
        if (dialogMangerMap != null && !dialogMangerMap.containsKey(dialog.getBusinessType())) {
            dialogMangerMap.put(dialog.getBusinessType(), dialog);
        }
    }

    /**
     * Used by release to drop a dialog by the type it reports.
     */
    private void removeComponentDialog(ComponentDialog dialog) {
        if (dialogMangerMap != null) {
            dialogMangerMap.remove(dialog.getBusinessType());
        }
    }

    /**
     * Removes the collected types only after the caller's loop is over, so the map is never
     * changed while its entry set is being walked.
     */
    private void removeDialog(List<Integer> integers) {
        for (Integer integer : integers) {
            if (dialogMangerMap != null && dialogMangerMap.containsKey(integer)) {
                SDKLogUtils.log("移除弹出框:" + integer);
                dialogMangerMap.remove(integer);
            }
        }
    }

    /**
     * Returns to idle: -1 lets any positive type show next, the counter is refilled, and a pending
     * tick is cancelled so that no timeout fires for a dialog that has been closed.
     */
    private void resetDialog() {
        currentDialog = -1;
        timeOutToFinish = dialogTimeOutTime;
        if (handler != null) {
            handler.removeCallbacks(timeOutFinishRunnable);
        }
    }

    /**
     * Shows the stored dialog for a type only when its number beats the current one, then starts a
     * fresh countdown. Example: with type 4 on screen, a request for 3 returns at once and leaves
     * its dialog unshown in the map, while a request for 32 closes 4 and shows 32.
     */
    private void showDialog(int currentDialog) {
        SDKLogUtils.log("BusinessDialogManager showDialog " + currentDialog);
        if (mContext == null) {
            return;
        }
        // After release the handler is null, so no dialog is shown and no countdown starts.
        if (handler == null) {
            return;
        }
        if (this.currentDialog >= currentDialog) {
            return;
        }
        // Reaching here means the request outranks the current type. Every showing dialog is
        // therefore closed and removed, and the state is reset, before the new type is recorded.
        if (currentDialog > this.currentDialog) {
            dismissAllDialog();
        }
        this.currentDialog = currentDialog;
        // Shows whatever the map holds for the type, which is the earlier dialog if
        // putComponentDialog kept one.
        if (dialogMangerMap != null && dialogMangerMap.get(currentDialog) != null && !dialogMangerMap.get(currentDialog).isShowing()) {
            dialogMangerMap.get(currentDialog).show();
        }
        timeOutToFinish = dialogTimeOutTime;
        // Posts the first tick one second out and writes the full count into the title, e.g. (30).
        showTimeOutFinish(currentDialog);
    }

    /**
     * Closes every showing dialog and removes its entry, leaving entries that are not showing in
     * place, and always resets priority and countdown. showDialog calls it before showing a higher
     * type.
     */
    public void dismissAllDialog() {
        if (dialogMangerMap != null) {
            // Types are collected first and removed afterwards, because removing inside the
            // entrySet loop would throw ConcurrentModificationException on a HashMap.
            List<Integer> removeList = new ArrayList<>();
            for (Map.Entry<Integer, ComponentDialog> entry : dialogMangerMap.entrySet()) {
                if (dialogMangerMap.get(entry.getKey()) != null && entry.getValue() != null && entry.getValue().isShowing()) {
                    SDKLogUtils.log("弹出框关闭:" + entry.getKey());
                    removeList.add(entry.getKey());
                    entry.getValue().dismiss();
                }
            }
            removeDialog(removeList);
            resetDialog();
        }
    }

    /**
     * True as soon as any stored dialog is showing; dialogs stored but never shown do not count.
     */
    public boolean isHasShowDialog() {
        if (dialogMangerMap != null) {
            for (Map.Entry<Integer, ComponentDialog> dialog : dialogMangerMap.entrySet()) {
                if (dialogMangerMap.get(dialog.getKey()) != null && dialog.getValue().isShowing()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Tear-down: closes and removes the showing dialogs, cancels every pending tick and message,
     * and drops the handler. Later show calls still build and store dialogs, but showDialog and
     * showTimeOutFinish return early and no timeout can fire.
     */
    public void release() {
        if (dialogMangerMap != null) {
            // Iterates a copy because removeComponentDialog changes the live map inside the loop.
            for (Map.Entry<Integer, ComponentDialog> entry : new HashMap<>(dialogMangerMap).entrySet()) {
                if (dialogMangerMap.get(entry.getKey()) != null && entry.getValue().isShowing()) {
                    entry.getValue().dismiss();
                    removeComponentDialog(entry.getValue());
                }
            }
        }
        if (handler != null) {
            // Passing null removes all callbacks and messages, including a pending countdown tick.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * The button lambdas read mEvent when clicked, not when built, so a listener set later still
     * receives events; a null listener means the report is skipped.
     */
    public void setBusinessEvent(BusinessEvent event) {
        mEvent = event;
    }

    /**
     * Makes the dialog window a square with each side 30% of the screen width, with a y offset of
     * 10% of the screen height. On a 1080 x 1920 display that gives 324 x 324 with y = 192. Does
     * nothing unless the context is an Activity.
     */
    public void setDialogWindow(Dialog dialog) {
        Activity activity = null;
        if (mContext instanceof Activity) {
            activity = (Activity) mContext;
        }
        if (activity == null) {
            return;
        }
        Window window = dialog.getWindow();
        Display d = activity.getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        Point pt = new Point();
        d.getSize(pt);
        WindowManager.LayoutParams p = window.getAttributes(); //获取对话框当前的参数值
        p.height = (int) (pt.x * 0.3);
        p.width = (int) (pt.x * 0.3);
        p.y = (int) (pt.y * 0.10);
        window.setAttributes(p);
    }

    public void setTimeOutEvent(TimeOutEvent event) {
        mTimeOutEvent = event;
    }

    /**
     * AI-disconnect prompt under type 26. The left button only dismisses; the right button
     * dismisses and reports to the listener with code 11 rather than 26. It shares type 26 with
     * showNetworkWrongDialog, so whichever dialog is stored first under that key is the one shown.
     */
    public void showAiOutLineDialog() {
        if (mContext == null) {
            return;
        }
        SelectDialog selectDialog = new SelectDialog(mContext);
        selectDialog.setBusinessType(26);
        selectDialog.setTitleImage(R.mipmap.aiselfrecord_ic_tip);
        selectDialog.setNoBtnEventType(BusinessDialogBtnEventType.EventTypeSure);
        selectDialog.setYesBtnEventType(BusinessDialogBtnEventType.EventTypeCancel);
        selectDialog.setTitle("温馨提示");
        selectDialog.setTitleTimeOut(getTimeOutFinish());
        selectDialog.setMessage("AI 断开连接，请问是否重新连接？");
        selectDialog.setOnYesClickListener("否", (businessDialogBtnEventType) -> {
            dismissDialog(26);
        });
        selectDialog.setOnNoClickListener("是，重新连接", (businessDialogBtnEventType) -> {
            dismissDialog(26);
            if (mEvent != null) {
                mEvent.onDealBtnEvent(businessDialogBtnEventType, 11);
            }
        });
        // onBusinessPause is sent before showDialog decides, so it fires even when a higher type
        // keeps this dialog off screen.
        if (mEvent != null) {
            mEvent.onBusinessPause(26);
        }
        putComponentDialog(selectDialog);
        showDialog(26);
    }

    /**
     * Builds the type 4 dialog from info, which must not be null. DoubleBtn gives a SelectDialog
     * with a left and a right button, SingleBtn gives a ConfirmDialog with one button, and any
     * other count gives a ConfirmDialog with no listener. Labels come from
     * getBusinessDialogBtnEventTypeDes. Unlike the face dialogs, it sends no onBusinessPause.
     */
    public void showAnswerConfirmDialog(int titleImage, BusinessDialogInfo info) {
        if (mContext == null) {
            return;
        }
        // Returns when a type 4 dialog is already on screen, so a repeated call neither rebuilds
        // the dialog nor restarts the countdown.
        if (dialogMangerMap.containsKey(4) && dialogMangerMap.get(4).isShowing()) {
            return;
        }
        ComponentDialog componentDialog;
        if (info.getBtnNum() == BusinessDialogBtnNum.DoubleBtn) {
            componentDialog = new SelectDialog(mContext);
        } else {
            componentDialog = new ConfirmDialog(mContext);
        }
        componentDialog.setBusinessType(4);
        componentDialog.setTitleImage(titleImage);
        componentDialog.setTitle(info.getTitle());
        componentDialog.setTitleTimeOut(getTimeOutFinish());
        componentDialog.setMessage(info.getMessage());
        if (info.getBtnNum() == BusinessDialogBtnNum.SingleBtn) {
            componentDialog.setBtnEventType(info.getBtnEventType());
            componentDialog.setOnYesClickListener(BusinessDialogBtnEventType.getBusinessDialogBtnEventTypeDes(info.getBtnEventType()), (businessDialogBtnEventType) -> {
                dismissDialog(4);
                if (mEvent != null) {
                    mEvent.onDealBtnEvent(businessDialogBtnEventType, 4);
                }
            });
        } else if (info.getBtnNum() == BusinessDialogBtnNum.DoubleBtn) {
            componentDialog.setYesBtnEventType(info.getLeftBtnEventType());
            componentDialog.setNoBtnEventType(info.getRightBtnEventType());
            componentDialog.setOnYesClickListener(BusinessDialogBtnEventType.getBusinessDialogBtnEventTypeDes(info.getLeftBtnEventType()), (businessDialogBtnEventType) -> {
                dismissDialog(4);
                if (mEvent != null) {
                    mEvent.onDealBtnEvent(businessDialogBtnEventType, 4);
                }
            });
            componentDialog.setOnNoClickListener(BusinessDialogBtnEventType.getBusinessDialogBtnEventTypeDes(info.getRightBtnEventType()), (businessDialogBtnEventType) -> {
                dismissDialog(4);
                if (mEvent != null) {
                    mEvent.onDealBtnEvent(businessDialogBtnEventType, 4);
                }
            });
        }
        putComponentDialog(componentDialog);
        showDialog(4);
    }

    /**
     * Type 32 stop prompt. With isConfirmDialog it has a single retry-record button, otherwise an
     * exit button and a continue-recording button; every button reports code 32 after dismissing.
     */
    public void showBusinessStopDialog(int titleImage, String title, String message, boolean isConfirmDialog) {
        if (mContext == null) {
            return;
        }
        ComponentDialog componentDialog;
        if (isConfirmDialog) {
            ConfirmDialog confirmDialog = new ConfirmDialog(mContext);
            componentDialog = confirmDialog;
            // The business type must be set before putComponentDialog, which reads it back as the
            // map key.
            componentDialog.setBusinessType(32);
            componentDialog.setBtnEventType(BusinessDialogBtnEventType.EventTypeRetryRecord);
            confirmDialog.setTitleImage(titleImage);
            confirmDialog.setTitle(title);
            confirmDialog.setTitleTimeOut(getTimeOutFinish());
            confirmDialog.setMessage(message);
            componentDialog.setOnYesClickListener("重新录制", (businessDialogBtnEventType) -> {
                dismissDialog(32);
                if (mEvent != null) {
                    mEvent.onDealBtnEvent(businessDialogBtnEventType, 32);
                }
            });
        } else {
            SelectDialog selectDialog = new SelectDialog(mContext);
            componentDialog = selectDialog;
            componentDialog.setBusinessType(32);
            componentDialog.setYesBtnEventType(BusinessDialogBtnEventType.EventTypeExit);
            componentDialog.setNoBtnEventType(BusinessDialogBtnEventType.EventTypeSure);
            selectDialog.setTitleImage(titleImage);
            selectDialog.setTitle(title);
            selectDialog.setTitleTimeOut(getTimeOutFinish());
            selectDialog.setMessage(message);
            componentDialog.setOnYesClickListener("退出", (businessDialogBtnEventType) -> {
                dismissDialog(32);
                if (mEvent != null) {
                    mEvent.onDealBtnEvent(businessDialogBtnEventType, 32);
                }
            });
            componentDialog.setOnNoClickListener("继续录制", (businessDialogBtnEventType) -> {
                dismissDialog(32);
                if (mEvent != null) {
                    mEvent.onDealBtnEvent(businessDialogBtnEventType, 32);
                }
            });
        }
        if (mEvent != null) {
            mEvent.onBusinessPause(32);
        }
        putComponentDialog(componentDialog);
        showDialog(32);
    }

    /**
     * Type 28 completion notice with one confirm button that dismisses and reports code 28;
     * onBusinessPause is sent first.
     */
    public void showCompleteRecordConfirmDialog(int titleImage, String title, String message) {
        if (mContext == null) {
            return;
        }
        ConfirmDialog confirmDialog = new ConfirmDialog(mContext);
        confirmDialog.setBusinessType(28);
        confirmDialog.setBtnEventType(BusinessDialogBtnEventType.EventTypeSure);
        confirmDialog.setTitleImage(titleImage);
        confirmDialog.setTitle(title);
        confirmDialog.setTitleTimeOut(getTimeOutFinish());
        confirmDialog.setMessage(message);
        confirmDialog.setOnYesClickListener("确认", (businessDialogBtnEventType) -> {
            dismissDialog(28);
            if (mEvent != null) {
                mEvent.onDealBtnEvent(businessDialogBtnEventType, 28);
            }
        });
        if (mEvent != null) {
            mEvent.onBusinessPause(28);
        }
        putComponentDialog(confirmDialog);
        showDialog(28);

    }

    /**
     * Type 31 retry prompt for a failed room entry. It sends no onBusinessPause, and both buttons
     * dismiss and report code 31.
     */
    public void showEnterRoomErrorDialog() {
        if (mContext == null) {
            return;
        }
        SelectDialog selectDialog = new SelectDialog(mContext);
        selectDialog.setBusinessType(31);
        selectDialog.setTitleImage(R.mipmap.aiselfrecord_ic_tip);
        selectDialog.setYesBtnEventType(BusinessDialogBtnEventType.EventTypeSure);
        selectDialog.setNoBtnEventType(BusinessDialogBtnEventType.EventTypeCancel);
        selectDialog.setTitle("温馨提示");
        selectDialog.setTitleTimeOut(getTimeOutFinish());
        selectDialog.setMessage("进入房间失败，是否重试");
        selectDialog.setOnYesClickListener("确定", (businessDialogBtnEventType) -> {
            dismissDialog(31);
            if (mEvent != null) {
                mEvent.onDealBtnEvent(businessDialogBtnEventType, 31);
            }
        });
        selectDialog.setOnNoClickListener("取消", (businessDialogBtnEventType) -> {
            dismissDialog(31);
            if (mEvent != null) {
                mEvent.onDealBtnEvent(businessDialogBtnEventType, 31);
            }
        });
        putComponentDialog(selectDialog);
        showDialog(31);
    }

    /**
     * Type 6 error notice with one confirm button. Its low number means it stays unshown while any
     * type above 6 is current.
     */
    public void showErrorTipDialog(int titleImage, String title, String message) {
        if (mContext == null) {
            return;
        }
        ConfirmDialog confirmDialog = new ConfirmDialog(mContext);
        confirmDialog.setBusinessType(6);
        confirmDialog.setBtnEventType(BusinessDialogBtnEventType.EventTypeSure);
        confirmDialog.setTitleImage(titleImage);
        confirmDialog.setTitle(title);
        confirmDialog.setTitleTimeOut(getTimeOutFinish());
        confirmDialog.setMessage(message);
        confirmDialog.setOnYesClickListener("确认", (businessDialogBtnEventType) -> {
            dismissDialog(6);
            if (mEvent != null) {
                mEvent.onDealBtnEvent(businessDialogBtnEventType, 6);
            }
        });
        if (mEvent != null) {
            mEvent.onBusinessPause(6);
        }
        putComponentDialog(confirmDialog);
        showDialog(6);
    }

    /**
     * Type 33 exit confirmation. No countdown label is set here at build time, but once shown,
     * showTimeOutFinish writes one on each tick and the timeout still fires.
     */
    public void showExitDialog(int titleImage, String title, String messages) {
        if (mContext == null) {
            return;
        }
        SelectDialog selectDialog = new SelectDialog(mContext);
        selectDialog.setBusinessType(33);
        selectDialog.setYesBtnEventType(BusinessDialogBtnEventType.EventTypeExit);
        selectDialog.setNoBtnEventType(BusinessDialogBtnEventType.EventTypeCancel);
        selectDialog.setTitleImage(titleImage);
        selectDialog.setTitle(title);
        selectDialog.setMessage(messages);
        selectDialog.setOnYesClickListener("确认", (businessDialogBtnEventType) -> {
            dismissDialog(33);
            if (mEvent != null) {
                mEvent.onDealBtnEvent(businessDialogBtnEventType, 33);
            }
        });
        selectDialog.setOnNoClickListener("取消", (businessDialogBtnEventType) -> {
            dismissDialog(33);
            if (mEvent != null) {
                mEvent.onDealBtnEvent(businessDialogBtnEventType, 33);
            }
        });
        if (mEvent != null) {
            mEvent.onBusinessPause(33);
        }
        putComponentDialog(selectDialog);
        showDialog(33);
    }

    /**
     * Type 3 face-compare dialog, built from info the same way as the type 4 dialog (info must not
     * be null), but it sends onBusinessPause before it is queued.
     */
    public void showFaceCompareDialog(int titleImage, BusinessDialogInfo info) {
        if (mContext == null) {
            return;
        }
        // Skips the call when a type 3 dialog is already on screen, keeping the running countdown.
        if (dialogMangerMap.containsKey(3) && dialogMangerMap.get(3).isShowing()) {
            return;
        }
        ComponentDialog componentDialog;
        if (info.getBtnNum() == BusinessDialogBtnNum.DoubleBtn) {
            componentDialog = new SelectDialog(mContext);
        } else {
            componentDialog = new ConfirmDialog(mContext);
        }
        componentDialog.setBusinessType(3);
        componentDialog.setTitleImage(titleImage);
        componentDialog.setTitle(info.getTitle());
        componentDialog.setTitleTimeOut(getTimeOutFinish());
        componentDialog.setMessage(info.getMessage());
        if (info.getBtnNum() == BusinessDialogBtnNum.SingleBtn) {
            componentDialog.setBtnEventType(info.getBtnEventType());
            componentDialog.setOnYesClickListener(BusinessDialogBtnEventType.getBusinessDialogBtnEventTypeDes(info.getBtnEventType()), (businessDialogBtnEventType) -> {
                dismissDialog(3);
                if (mEvent != null) {
                    mEvent.onDealBtnEvent(businessDialogBtnEventType, 3);
                }
            });
        } else if (info.getBtnNum() == BusinessDialogBtnNum.DoubleBtn) {
            componentDialog.setYesBtnEventType(info.getLeftBtnEventType());
            componentDialog.setNoBtnEventType(info.getRightBtnEventType());
            componentDialog.setOnYesClickListener(BusinessDialogBtnEventType.getBusinessDialogBtnEventTypeDes(info.getLeftBtnEventType()), (businessDialogBtnEventType) -> {
                dismissDialog(3);
                if (mEvent != null) {
                    mEvent.onDealBtnEvent(businessDialogBtnEventType, 3);
                }
            });
            componentDialog.setOnNoClickListener(BusinessDialogBtnEventType.getBusinessDialogBtnEventTypeDes(info.getRightBtnEventType()), (businessDialogBtnEventType) -> {
                dismissDialog(3);
                if (mEvent != null) {
                    mEvent.onDealBtnEvent(businessDialogBtnEventType, 3);
                }
            });
        }
        if (mEvent != null) {
            mEvent.onBusinessPause(3);
        }
        putComponentDialog(componentDialog);
        showDialog(3);
    }

    /**
     * Type 1 face-detect dialog built from info as in the other info-driven dialogs. Type 1 is the
     * lowest number here, so it shows only when no dialog is current.
     */
    public void showFaceDetectDialog(int titleImage, BusinessDialogInfo info) {
        if (mContext == null) {
            return;
        }
        if (dialogMangerMap.containsKey(1) && dialogMangerMap.get(1).isShowing()) {
            return;
        }
        ComponentDialog componentDialog;
        if (info.getBtnNum() == BusinessDialogBtnNum.DoubleBtn) {
            componentDialog = new SelectDialog(mContext);
        } else {
            componentDialog = new ConfirmDialog(mContext);
        }
        componentDialog.setBusinessType(1);
        componentDialog.setTitleImage(titleImage);
        componentDialog.setTitle(info.getTitle());
        componentDialog.setTitleTimeOut(getTimeOutFinish());
        componentDialog.setMessage(info.getMessage());
        if (info.getBtnNum() == BusinessDialogBtnNum.SingleBtn) {
            componentDialog.setBtnEventType(info.getBtnEventType());
            componentDialog.setOnYesClickListener(BusinessDialogBtnEventType.getBusinessDialogBtnEventTypeDes(info.getBtnEventType()), (businessDialogBtnEventType) -> {
                dismissDialog(1);
                if (mEvent != null) {
                    mEvent.onDealBtnEvent(businessDialogBtnEventType, 1);
                }
            });
        } else if (info.getBtnNum() == BusinessDialogBtnNum.DoubleBtn) {
            componentDialog.setYesBtnEventType(info.getLeftBtnEventType());
            componentDialog.setNoBtnEventType(info.getRightBtnEventType());
            componentDialog.setOnYesClickListener(BusinessDialogBtnEventType.getBusinessDialogBtnEventTypeDes(info.getLeftBtnEventType()), (businessDialogBtnEventType) -> {
                dismissDialog(1);
                if (mEvent != null) {
                    mEvent.onDealBtnEvent(businessDialogBtnEventType, 1);
                }
            });
            componentDialog.setOnNoClickListener(BusinessDialogBtnEventType.getBusinessDialogBtnEventTypeDes(info.getRightBtnEventType()), (businessDialogBtnEventType) -> {
                dismissDialog(1);
                if (mEvent != null) {
                    mEvent.onDealBtnEvent(businessDialogBtnEventType, 1);
                }
            });
        }
        if (mEvent != null) {
            mEvent.onBusinessPause(1);
        }
        putComponentDialog(componentDialog);
        showDialog(1);
    }

    /**
     * Type 2 face-liveness dialog built from info, with the same button rules and pause signal as
     * the face-compare dialog.
     */
    public void showFaceLivingDialog(int titleImage, BusinessDialogInfo info) {
        if (mContext == null) {
            return;
        }
        if (dialogMangerMap.containsKey(2) && dialogMangerMap.get(2).isShowing()) {
            return;
        }
        ComponentDialog componentDialog;
        if (info.getBtnNum() == BusinessDialogBtnNum.DoubleBtn) {
            componentDialog = new SelectDialog(mContext);
        } else {
            componentDialog = new ConfirmDialog(mContext);
        }
        componentDialog.setBusinessType(2);
        componentDialog.setTitleImage(titleImage);
        componentDialog.setTitle(info.getTitle());
        componentDialog.setTitleTimeOut(getTimeOutFinish());
        componentDialog.setMessage(info.getMessage());
        if (info.getBtnNum() == BusinessDialogBtnNum.SingleBtn) {
            componentDialog.setBtnEventType(info.getBtnEventType());
            componentDialog.setOnYesClickListener(BusinessDialogBtnEventType.getBusinessDialogBtnEventTypeDes(info.getBtnEventType()), (businessDialogBtnEventType) -> {
                dismissDialog(2);
                if (mEvent != null) {
                    mEvent.onDealBtnEvent(businessDialogBtnEventType, 2);
                }
            });
        } else if (info.getBtnNum() == BusinessDialogBtnNum.DoubleBtn) {
            componentDialog.setYesBtnEventType(info.getLeftBtnEventType());
            componentDialog.setNoBtnEventType(info.getRightBtnEventType());
            componentDialog.setOnYesClickListener(BusinessDialogBtnEventType.getBusinessDialogBtnEventTypeDes(info.getLeftBtnEventType()), (businessDialogBtnEventType) -> {
                dismissDialog(2);
                if (mEvent != null) {
                    mEvent.onDealBtnEvent(businessDialogBtnEventType, 2);
                }
            });
            componentDialog.setOnNoClickListener(BusinessDialogBtnEventType.getBusinessDialogBtnEventTypeDes(info.getRightBtnEventType()), (businessDialogBtnEventType) -> {
                dismissDialog(2);
                if (mEvent != null) {
                    mEvent.onDealBtnEvent(businessDialogBtnEventType, 2);
                }
            });
        }
        if (mEvent != null) {
            mEvent.onBusinessPause(2);
        }
        putComponentDialog(componentDialog);
        showDialog(2);
    }

    /**
     * Type 34 single-button confirmation. 34 is the highest type used in this class, so it
     * replaces any dialog on screen.
     */
    public void showFinishConfirmDialog(int titleImage, String title, String messages, int dialogCode) {
        if (mContext == null) {
            return;
        }
        ConfirmDialog confirmDialog = new ConfirmDialog(mContext);
        confirmDialog.setBusinessType(34);
        confirmDialog.setBtnEventType(BusinessDialogBtnEventType.EventTypeSure);
        confirmDialog.setTitleImage(titleImage);
        confirmDialog.setTitle(title);
        confirmDialog.setTitleTimeOut(getTimeOutFinish());
        confirmDialog.setMessage(messages);
        confirmDialog.setOnYesClickListener("确认", (businessDialogBtnEventType) -> {
            dismissDialog(34);
            if (mEvent != null) {
                mEvent.onDealBtnEvent(businessDialogBtnEventType, 34);
            }
        });
        if (mEvent != null) {
            mEvent.onBusinessPause(34);
        }
        putComponentDialog(confirmDialog);
        showDialog(34);
    }

    /**
     * Network prompt under type 26. Cancel only dismisses; confirm dismisses and reports code 11,
     * the same code the AI-disconnect prompt uses.
     */
    public void showNetworkWrongDialog() {
        if (mContext == null) {
            return;
        }
        SelectDialog selectDialog = new SelectDialog(mContext);
        selectDialog.setBusinessType(26);
        selectDialog.setTitleImage(R.mipmap.aiselfrecord_ic_tip);
        selectDialog.setYesBtnEventType(BusinessDialogBtnEventType.EventTypeCancel);
        selectDialog.setNoBtnEventType(BusinessDialogBtnEventType.EventTypeSure);
        selectDialog.setTitle("温馨提示");
        selectDialog.setTitleTimeOut(getTimeOutFinish());
        selectDialog.setMessage("您的网络好像不太给力，稍后再试吧！");
        selectDialog.setOnYesClickListener("取消", (businessDialogBtnEventType) -> {
            dismissDialog(26);
        });
        selectDialog.setOnNoClickListener("确认", (businessDialogBtnEventType) -> {
            dismissDialog(26);
            if (mEvent != null) {
                mEvent.onDealBtnEvent(businessDialogBtnEventType, 11);
            }
        });
        if (mEvent != null) {
            mEvent.onBusinessPause(26);
        }
        putComponentDialog(selectDialog);
        showDialog(26);
    }

    /**
     * Uses the fixed identification-error title and otherwise behaves as the two-argument
     * overload.
     */
    public void showOcrDialog(String message) {
        if (mContext == null) {
            return;
        }
        showOcrDialog("证件识别错误", message);
    }

    /**
     * Type 10 prompt with an exit button and a retry-record button; both report code 10 after
     * dismissing.
     */
    public void showOcrDialog(String title, String message) {
        if (mContext == null) {
            return;
        }
        SelectDialog selectDialog = new SelectDialog(mContext);
        selectDialog.setBusinessType(10);
        selectDialog.setTitleImage(R.mipmap.aiselfrecord_ic_tip);
        selectDialog.setTitle(title);
        selectDialog.setTitleTimeOut(getTimeOutFinish());
        selectDialog.setMessage(message);
        selectDialog.setNoBtnEventType(BusinessDialogBtnEventType.EventTypeRetryRecord);
        selectDialog.setYesBtnEventType(BusinessDialogBtnEventType.EventTypeExit);
        selectDialog.setOnYesClickListener("退出", (businessDialogBtnEventType) -> {
            dismissDialog(10);
            if (mEvent != null) {
                mEvent.onDealBtnEvent(businessDialogBtnEventType, 10);
            }
        });
        selectDialog.setOnNoClickListener("重新录制", (businessDialogBtnEventType) -> {
            dismissDialog(10);
            if (mEvent != null) {
                mEvent.onDealBtnEvent(businessDialogBtnEventType, 10);
            }
        });
        if (mEvent != null) {
            mEvent.onBusinessPause(10);
        }
        putComponentDialog(selectDialog);
        showDialog(10);
    }

    /**
     * Type 5 prompt with labels supplied by the caller. The buttons report to the given
     * RetryUploadEvent instead of mEvent, and no onBusinessPause is sent; a null event just
     * dismisses.
     */
    public void showRetryUploadDialog(String yesText, String noText, String message, RetryUploadEvent event) {
        if (mContext == null) {
            return;
        }
        SelectDialog selectDialog = new SelectDialog(mContext);
        selectDialog.setBusinessType(5);
        selectDialog.setYesBtnEventType(BusinessDialogBtnEventType.EventTypeSure);
        selectDialog.setTitleImage(R.mipmap.aiselfrecord_ic_tip);
        selectDialog.setTitle("温馨提示");
        selectDialog.setTitleTimeOut(getTimeOutFinish());
        selectDialog.setMessage(message);
        selectDialog.setOnYesClickListener(yesText, (businessDialogBtnEventType) -> {
            dismissDialog(5);
            if (event != null) {
                event.onRetryUpload();
            }
        });
        selectDialog.setOnNoClickListener(noText, (businessDialogBtnEventType) -> {
            dismissDialog(5);
            if (event != null) {
                event.onCancel();
            }
        });
        putComponentDialog(selectDialog);
        showDialog(5);
    }

    /**
     * Second builder for type 33 with the same buttons as showExitDialog. Both share one map key,
     * so whichever is stored first is the one shown.
     */
    public void showSignExitDialog(int titleImage, String title, String message) {
        if (mContext == null) {
            return;
        }
        SelectDialog selectDialog = new SelectDialog(mContext);
        selectDialog.setBusinessType(33);
        selectDialog.setYesBtnEventType(BusinessDialogBtnEventType.EventTypeExit);
        selectDialog.setNoBtnEventType(BusinessDialogBtnEventType.EventTypeCancel);
        selectDialog.setTitleImage(titleImage);
        selectDialog.setTitle(title);
        selectDialog.setMessage(message);
        selectDialog.setOnYesClickListener("确认", (businessDialogBtnEventType) -> {
            dismissDialog(33);
            if (mEvent != null) {
                mEvent.onDealBtnEvent(businessDialogBtnEventType, 33);
            }
        });
        selectDialog.setOnNoClickListener("取消", (businessDialogBtnEventType) -> {
            dismissDialog(33);
            if (mEvent != null) {
                mEvent.onDealBtnEvent(businessDialogBtnEventType, 33);
            }
        });
        if (mEvent != null) {
            mEvent.onBusinessPause(33);
        }
        putComponentDialog(selectDialog);
        showDialog(33);
    }

    /**
     * Formats the counter for a dialog title, e.g. 29 becomes (29). Show methods call it before
     * showDialog refills the counter, so the label a dialog is built with may hold a stale count
     * until showTimeOutFinish writes the full one.
     */
    public String getTimeOutFinish() {
        return "(" + timeOutToFinish + ")";
    }

    /**
     * Schedules one tick a second from now and refreshes the title of the type's dialog if it is
     * showing. showDialog calls it to start a countdown and the runnable calls it on each tick.
     * showType is stored before the null check so that the runnable keeps targeting the same type.
     */
    public void showTimeOutFinish(int type) {
        showType = type;
        if (handler == null) {
            return;
        }
        // Removing first keeps at most one pending tick, so restarting never makes the countdown
        // run faster than once per second.
        handler.removeCallbacks(timeOutFinishRunnable);
        handler.postDelayed(timeOutFinishRunnable, 1000);
        if (dialogMangerMap != null && dialogMangerMap.get(type) != null && dialogMangerMap.get(type).isShowing()) {
            dialogMangerMap.get(type).setTitleTimeOut(getTimeOutFinish());
        }
    }

    /**
     * Type 8 download-failure prompt with exit and confirm buttons; both report code 8, and
     * onBusinessPause is sent before it is queued.
     */
    public void showTtsErrorDialog() {
        if (mContext == null) {
            return;
        }
        SelectDialog selectDialog = new SelectDialog(mContext);
        selectDialog.setBusinessType(8);
        selectDialog.setTitleImage(R.mipmap.aiselfrecord_ic_tip);
        selectDialog.setYesBtnEventType(BusinessDialogBtnEventType.EventTypeExit);
        selectDialog.setNoBtnEventType(BusinessDialogBtnEventType.EventTypeSure);
        selectDialog.setTitle("下载失败");
        selectDialog.setTitleTimeOut(getTimeOutFinish());
        selectDialog.setMessage("话术下载失败，请确认您的网络连接正常。");
        selectDialog.setOnYesClickListener("退出", (businessDialogBtnEventType) -> {
            dismissDialog(8);
            if (mEvent != null) {
                mEvent.onDealBtnEvent(businessDialogBtnEventType, 8);
            }
        });
        selectDialog.setOnNoClickListener("确认", (businessDialogBtnEventType) -> {
            dismissDialog(8);
            if (mEvent != null) {
                mEvent.onDealBtnEvent(businessDialogBtnEventType, 8);
            }
        });
        if (mEvent != null) {
            mEvent.onBusinessPause(8);
        }
        putComponentDialog(selectDialog);
        showDialog(8);
    }

    /**
     * Type 7 download-timeout prompt offering exit or keep waiting; both buttons report code 7.
     */
    public void showTtsTimeOutDialog() {
        if (mContext == null) {
            return;
        }
        SelectDialog selectDialog = new SelectDialog(mContext);
        selectDialog.setBusinessType(7);
        selectDialog.setTitleImage(R.mipmap.aiselfrecord_ic_tip);
        selectDialog.setYesBtnEventType(BusinessDialogBtnEventType.EventTypeExit);
        selectDialog.setNoBtnEventType(BusinessDialogBtnEventType.EventTypeSure);
        selectDialog.setTitle("下载超时");
        selectDialog.setTitleTimeOut(getTimeOutFinish());
        selectDialog.setMessage("话术下载已超时，是否还需要继续等待。");
        selectDialog.setOnYesClickListener("退出", (businessDialogBtnEventType) -> {
            dismissDialog(7);
            if (mEvent != null) {
                mEvent.onDealBtnEvent(businessDialogBtnEventType, 7);
            }
        });
        selectDialog.setOnNoClickListener("继续", (businessDialogBtnEventType) -> {
            dismissDialog(7);
            if (mEvent != null) {
                mEvent.onDealBtnEvent(businessDialogBtnEventType, 7);
            }
        });
        if (mEvent != null) {
            mEvent.onBusinessPause(7);
        }
        putComponentDialog(selectDialog);
        showDialog(7);
    }

    /**
     * Outcome listener. onDealBtnEvent gets the button's event type and a business code, which is
     * the dialog's type except for the two type 26 dialogs, which report 11. onBusinessPause gets
     * the type before the dialog is queued, whether or not it is then shown.
     */
    public interface BusinessEvent {
        void onDealBtnEvent(BusinessDialogBtnEventType eventType, int businessCode);

        void onBusinessPause(int businessCode);
    }

    public interface AnswerEvent {
        void onAnswerErrorRetry();

        void onAnswerErrorToNext();
    }

    /**
     * Callbacks for showRetryUploadDialog: onRetryUpload for the yes button and onCancel for the
     * no button, each after the dialog is dismissed.
     */
    public interface RetryUploadEvent {
        void onRetryUpload();

        void onCancel();
    }

    public interface RetryRecordEvent {
        void onRetryRecord();

        void onCompleteRecord();
    }

    /**
     * Called once per countdown on the handler's thread when the counter passes zero. The manager
     * closes no dialog at that point by itself.
     */
    public interface TimeOutEvent {
        void onTimeOut();
    }

    /**
     * Static, so it carries no implicit reference to the manager; its only link to it is the
     * WeakReference held below.
     */
    public static class DialogHandler extends Handler {

        private final WeakReference<BusinessDialogManager> weakReferenceInstance;


        public DialogHandler(BusinessDialogManager instance) {
            weakReferenceInstance = new WeakReference<>(instance);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BusinessDialogManager instance = weakReferenceInstance.get();
        }

    }
}
