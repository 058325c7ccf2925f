/*
 * Acts as a thin front over four shared AI singletons (face detection, face comparison, liveness
 * checking and file detection) on top of SpeechLibraryAIBaseView. In onViewCreated the fragment
 * registers itself as the event listener of all four and gives FileDetectUtil a context; setRobot
 * then hands the same robot to each module. The public methods only forward settings and start,
 * pause, resume and stop requests to the matching singleton. The face and liveness callbacks are
 * passed on to the host BRBaseAiRecordActivity, and release frees the modules' resources.
 */
package com.evsavel.aiselfrecordsdk.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.evsavel.aiselfrecordsdk.activity.BRBaseAiRecordActivity;
import com.evsavel.common.ai.afr.FaceCompareModule;
import com.evsavel.common.ai.afr.FaceDetectModule;
import com.evsavel.common.ai.faceliving.FaceLivingModule;
import com.evsavel.common.ai.ocr.FileDetectUtil;
import com.soltetra.evsavel.ai.EvsaVelAIRobot;
import com.soltetra.evsavel.main.EvsaVelResult;
import com.soltetra.evsavel.util.json.JSONObject;

import java.util.List;

/**
 * 语音库AI质检组件
 */
public class SpeechAIQualityView extends SpeechLibraryAIBaseView implements FaceDetectModule.FaceDetectEvent, FaceCompareModule.FaceCompareEvent, FaceLivingModule.FaceLivingEvent, FileDetectUtil.FileDetectEvent {

    /**
     * Registration happens each time the view is created, so a recreated view registers this
     * fragment with the singletons again; the context is given to FileDetectUtil before its
     * listener is set.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FaceDetectModule.getInstance().setEvent(this);
        FaceCompareModule.getInstance().setEvent(this);
        FaceLivingModule.getInstance().setEvent(this);
        FileDetectUtil.getInstance().setContext(getContext());
        FileDetectUtil.getInstance().setEvent(this);
    }

    /**
     * Nothing here detaches the listeners set in onViewCreated; the modules' resources are freed
     * only through release().
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * The robot is stored by the superclass first and then read back through getRobot(), so every
     * module receives the same instance the base view keeps.
     */
    @Override
    public void setRobot(EvsaVelAIRobot robot) {
        super.setRobot(robot);
        FaceCompareModule.getInstance().setEvsaVelAiRobot(getRobot());
        FaceDetectModule.getInstance().setEvsaVelAiRobot(getRobot());
        FaceLivingModule.getInstance().setEvsaVelAiRobot(getRobot());
        FileDetectUtil.getInstance().setEvsaVelAiRobot(getRobot());
    }

    /**
     * 请求开始人脸检测
     */
    public void requestStartFaceDetect() {
        FaceDetectModule.getInstance().requestStartFaceDetect();
    }

    /**
     * 设置人脸检测回调事件
     */
    public void setFaceDetectEvent(FaceDetectModule.FaceDetectEvent faceDetectEvent) {
        // Passes the given listener to the same setEvent that onViewCreated uses to register this
        // fragment.
        FaceDetectModule.getInstance().setEvent(faceDetectEvent);
    }

    /**
     * 延时请求人脸检测
     *
     * @param checkSpanSeconds 检测间隔
     */
    public void delayRequestStartFaceDetect(int checkSpanSeconds) {
        // The parameter is named in seconds, unlike delayRequestStartFaceLivingTest, whose
        // parameter is named in milliseconds.
        FaceDetectModule.getInstance().delayRequestStartFaceDetect(checkSpanSeconds);
    }

    /**
     * 设置人脸异常心跳回传最大值
     */
    public void setMaxFaceOutCount(int maxCount) {
        FaceDetectModule.getInstance().setMaxFaceOutCount(maxCount);
    }

    /**
     * 设置人脸检测循环时间
     */
    public void setLoopFaceDetectTime(int time) {
        FaceDetectModule.getInstance().setLoopFaceDetectTime(time);
    }

    /**
     * 设置人脸检测回传间隔
     */
    public void setCheckNum(int time) {
        FaceDetectModule.getInstance().setCheckNum(time);
    }

    /**
     * 暂停人脸检测
     */
    public void pauseFaceDetect() {
        FaceDetectModule.getInstance().pause();
    }

    /**
     * 重新启动人脸检测
     */
    public void resumeFaceDetect() {
        FaceDetectModule.getInstance().resume();
    }

    /**
     * 停止人脸检测
     */
    public void stopFaceDetect() {
        // After stopping, it also sets the loop time to -1 through the same setter that
        // setLoopFaceDetectTime exposes.
        FaceDetectModule.getInstance().stopFaceDetect();
        FaceDetectModule.getInstance().setLoopFaceDetectTime(-1);
    }

    //============EVENT事件实现=============

    @Override
    public void onFaceDetectSuccess() {
        // Each face callback checks getActivity() so an event arriving after the fragment detaches
        // is dropped, and it casts the host, so the host activity must be a
        // BRBaseAiRecordActivity.
        if (getActivity() != null) ((BRBaseAiRecordActivity) getActivity()).onFaceDetectSuccess();
    }

    @Override
    public void onFaceDetectMoreThanDetectNum() {
        if (getActivity() != null)
            ((BRBaseAiRecordActivity) getActivity()).onFaceDetectMoreThanDetectNum();
    }

    @Override
    public void onFaceDetectOutMaxCount() {
        if (getActivity() != null)
            ((BRBaseAiRecordActivity) getActivity()).onFaceDetectOutMaxCount();
    }

    @Override
    public void onFaceDetectOutToast() {
        if (getActivity() != null) ((BRBaseAiRecordActivity) getActivity()).onFaceDetectOutToast();
    }

    @Override
    public void onFaceDetectOutTip() {
        if (getActivity() != null) ((BRBaseAiRecordActivity) getActivity()).onFaceDetectOutTip();
    }

    /**
     * The error result from the module is handed to the activity unchanged.
     */
    @Override
    public void onFaceDetectError(EvsaVelResult evsaVelResult) {
        if (getActivity() != null)
            ((BRBaseAiRecordActivity) getActivity()).onFaceDetectError(evsaVelResult);
    }

    @Override
    public void onFaceDetectContent(String json) {
        if (getActivity() != null) ((BRBaseAiRecordActivity) getActivity()).onFaceDetectContent(json);
    }

    /**
     * 人脸比对
     *
     * @param time 间隔时间
     */
    public void delayedRequestFaceCompare(int time) {
        // The delay value goes to the comparison module as is; no unit conversion happens here.
        FaceCompareModule.getInstance().delayedRequestFaceCompare(time);
    }

    /**
     * 设置比对照片
     *
     * @param photos 照片
     */
    public void setComparePhotos(List<Bitmap> photos) {
        FaceCompareModule.getInstance().setComparePhotos(photos);
    }

    /**
     * 设置比对密度
     *
     * @param num 密度值
     */
    public void setCompareNum(int num) {
        FaceCompareModule.getInstance().setCompareNum(num);
    }

    /**
     * 设置比对通过分数
     */
    public void setComparePassScore(int num) {
        FaceCompareModule.getInstance().setComparePassScore(num);
    }

    /**
     * 设置每张照片的比对通过分数
     */
    public void setComparePassScores(List<Integer> num) {
        // The list form sits next to the single-score setter above; both only forward to the
        // comparison module.
        FaceCompareModule.getInstance().setComparePassScores(num);
    }

    /**
     * 设置比对循环时间
     *
     * @param time 循环时间
     */
    public void setLoopFaceCompareTime(int time) {
        FaceCompareModule.getInstance().setLoopFaceCompareTime(time);
    }

    /**
     * 设置人脸比对回调事件
     */
    public void setFaceCompareEvent(FaceCompareModule.FaceCompareEvent event) {
        FaceCompareModule.getInstance().setEvent(event);
    }

    /**
     * 暂停人脸对比
     */
    public void pauseFaceCompare() {
        FaceCompareModule.getInstance().pause();
    }

    /**
     * 重新启动人脸对比
     */
    public void resumeFaceCompare() {
        FaceCompareModule.getInstance().resume();
    }

    /**
     * 请求开启人脸比对
     */
    public void requestStartFaceCompare() {
        FaceCompareModule.getInstance().requestStartFaceCompare();
    }

    /**
     * 停止人脸比对
     */
    public void stopFaceCompare() {
        FaceCompareModule.getInstance().stopFaceCompare();
    }

    /**
     * 设置人脸比对未通过计数最大值
     *
     * @param num 最大值
     */
    public void setCompareNoPassMaxCount(int num) {
        FaceCompareModule.getInstance().setCompareNoPassMaxCount(num);
    }

    /**
     * The comparison callbacks follow the same attached-host check and cast as the face-detection
     * callbacks.
     */
    @Override
    public void onFaceCompareError(EvsaVelResult evsaVelResult) {
        if (getActivity() != null)
            ((BRBaseAiRecordActivity) getActivity()).onFaceCompareError(evsaVelResult);
    }

    @Override
    public void onFaceCompareTimeOut() {
        if (getActivity() != null)
            ((BRBaseAiRecordActivity) getActivity()).onFaceCompareTimeOut();
    }

    @Override
    public void onFaceCompareContent(String json) {
        if (getActivity() != null)
            ((BRBaseAiRecordActivity) getActivity()).onFaceCompareContent(json);
    }

    @Override
    public void onFaceCompareNoPassMaxCount() {
        if (getActivity() != null)
            ((BRBaseAiRecordActivity) getActivity()).onFaceCompareNoPassMaxCount();
    }

    @Override
    public void onFaceCompareResultTip(boolean compareResult, String tip) {
        if (getActivity() != null)
            ((BRBaseAiRecordActivity) getActivity()).onFaceCompareResultTip(compareResult, tip);
    }

    /**
     * 请求一次性活体检测
     */
    public void requestStartFaceLivingTest() {
        FaceLivingModule.getInstance().requestStartFaceLiving();
    }

    public void delayRequestStartFaceLivingTest(int millisecond) {
        FaceLivingModule.getInstance().delayRequestStartFaceLivingTest(millisecond);
    }

    /**
     * The liveness callbacks use the same host check; onFaceLivingSuccess forwards the isLive flag
     * as received.
     */
    @Override
    public void onFaceLivingError(EvsaVelResult evsaVelResult) {
        if (getActivity() != null)
            ((BRBaseAiRecordActivity) getActivity()).onFaceLivingError(evsaVelResult);
    }

    @Override
    public void onFaceLivingSuccess(boolean isLive) {
        if (getActivity() != null)
            ((BRBaseAiRecordActivity) getActivity()).onFaceLivingSuccess(isLive);
    }

    /**
     * This fragment is registered for file-detection events, but all four file callbacks do
     * nothing, so those events stop here.
     */
    @Override
    public void onFileDetectStart(int fileIndex) {

    }

    @Override
    public void onFileDetectResult(int fileIndex, JSONObject filesAIResult) {

    }

    @Override
    public void onFileDetectError(int fileIndex, EvsaVelResult evsaVelResult) {

    }

    @Override
    public void onFileDetectFinish(int fileIndex) {

    }

    /**
     * 释放AI模块资源
     */
    public void release() {
        // Releases comparison, detection, liveness and file detection, in that order, on the
        // shared singletons, so it affects every user of those modules and not only this fragment.
        FaceCompareModule.getInstance().release();
        FaceDetectModule.getInstance().release();
        FaceLivingModule.getInstance().release();
        FileDetectUtil.getInstance().release();
    }
}
