/*
 * Gives the recording and face-check activities a common base. It keeps the activity as context
 * from onCreate, swaps fragments into a container, and sizes dialog windows relative to the
 * screen. Nearly every other public method is empty or returns false here, including the
 * FaceCompareUtil.FaceCompareEvent callbacks, so each does nothing until a subclass overrides it.
 * The public flags and the record file name and trade number fields are never assigned in this
 * class.
 */
package com.evsavel.aiselfopenaccountsdk.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evsavel.aiselfopenaccountsdk.util.ai.FaceCompareUtil;
import com.soltetra.evsavel.main.EvsaVelResult;

public class BaseAiRecordActivity extends FragmentActivity implements FaceCompareUtil.FaceCompareEvent {
    public boolean isCompleteAllLink = false;
    public boolean isStartBusiness = false;
    protected Context context;
    public boolean isStartBusiness() {
        return isStartBusiness;
    }
    public String recordFileName;
    /**
     * getClass runs per instance, so TAG holds the simple name of the concrete subclass, not of
     * this base.
     */
    public String TAG = getClass().getSimpleName();
    public String slTradeNo;
    /**
     * 切换fragment
     */
    public void replaceFragment(int layoutId, Fragment fragment) {
        // commit schedules the replacement rather than running it at once. It throws if called
        // after the activity state has been saved.
        getSupportFragmentManager().beginTransaction().replace(layoutId, fragment).commit();
    }
    /**
     * context is only set here, so it stays null until onCreate runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    public void startRecord() {

    }

    /*启动语音*/
    public void startSpeech() {
    }

    /*关闭语音*/
    public void stop() {
    }

    /*显示提示*/
    public synchronized void showToast(Context context, String responseText, int total) {

    }

    public void seekTo(int countInt) {
    }

    public void stopRecord() {
    }

    /*初始化弹出框的样式*/
    public void setDialogWindow(Dialog dialog) {
        // Makes the dialog a square whose side is 30% of the screen width, because both w and h
        // come from point.x. It is offset by 33% of the width and 7% of the height. Example: a
        // 1080x1920 display gives a 324x324 window at x = 356, y = 134.
        int w = 0;
        int h = 0;
        Window dialogWindow = dialog.getWindow();
        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        w = (int) (point.x * 0.30);
        h = (int) (point.x * 0.30);
        int x = (int) (point.x * 0.33);
        int y = (int) (point.y * 0.07);
        WindowManager.LayoutParams wlp = dialogWindow.getAttributes();
        wlp.height = h;
        wlp.width = w;
        wlp.x = x;
        wlp.y = y;
        dialogWindow.setAttributes(wlp);
    }

    /*加载动画消失*/
    public void loadingDestroy() {

    }

    /*加载动画*/
    public void loadingShow(String title) {

    }

    public void setTitleText(int photo_taking) {

    }

    /*切换语音选项*/
    public void toChangeBackRecordSpeech() {
    }

    public void toFinishActivity(int code) {

    }

    /**
     * Both question checks return false unless overridden, so by default callers see no reading
     * question and no answer.
     */
    public boolean hasReadingQuestion() {
        return false;
    }

    public boolean hasQuestionAnswer() {
        return false;
    }

    public void addQuestionAnswerContent(String str, String jqStr, boolean isRight) {
    }

    @Override
    public void onFaceCompareContent(String content) {
    }

    public void addFaceCompareContent(String content) {

    }

    public void addFaceDetectContent(String content) {
    }

    public void requestStartFaceCompare() {
    }

    @Override
    public void onFaceCompareTimeOut() {
    }

    @Override
    public void onFaceCompareLowScore() {
    }

    @Override
    public void onFaceCompareError(EvsaVelResult result) {
    }

    @Override
    public void onFaceCompareResultTip(boolean passed, String tip) {
    }
    public void onFaceDetectOutTip() {
    }

    public void onFaceDetectInfo(String tip) {
    }

    public void onFaceDetectMaskTip() {
    }

    public void onFaceDetectError(EvsaVelResult result) {
    }

    public void onFaceDetectMoreThanDetectNum() {
    }

    public void showTtsErrorDialog() {
    }

    public void showTtsTimeOutDialog() {
    }

    public void showExitDialog(String tag) {
    }

    public void showFinishConfirmDialog(int image, String title, String message) {
    }

    public void showRetryDialog(int image, String title, String message, int to) {

    }

    public void showErrorTipDialog(int image, String title, String message) {
    }

    public void showFaceDetectDialog(int image, String title, String message) {
    }

    public void showFaceCompareDialog(int image, String title, String message) {
    }

    public void showAiOutLineDialog() {
    }
}
