/*
 * Base Fragment that keeps an AI robot and a single media player and wraps the robot's TTS, speech
 * recognition, face detection and face capture calls for subclasses. setRobot must run first:
 * every robot wrapper checks isEvsaVelRobotIsAlive and, with no robot or a dead one, returns null
 * or does nothing instead of calling it. The start methods return the robot's string, which the
 * stop methods take back as a guid. The flags isRunning and isRelease and the shared evsaVelResult
 * are set by the lifecycle and result methods for subclasses to read.
 */
package com.evsavel.aiselfopenaccountsdk.fragment;

import android.app.Fragment;

import com.soltetra.evsavel.ai.AIAfrOpt;
import com.soltetra.evsavel.ai.AIAsrOpt;
import com.soltetra.evsavel.ai.AICommonOpt;
import com.soltetra.evsavel.ai.AITtsOpt;
import com.soltetra.evsavel.ai.EvsaVelAIAFREvent;
import com.soltetra.evsavel.ai.EvsaVelAIAICEvent;
import com.soltetra.evsavel.ai.EvsaVelAIASREvent;
import com.soltetra.evsavel.ai.EvsaVelAIRobot;
import com.soltetra.evsavel.ai.EvsaVelAITTSEvent;
import com.soltetra.evsavel.main.EvsaVelResult;
import com.soltetra.evsavel.pptcontrol.EvsaVelMediaPlayer;
import com.soltetra.evsavel.util.EvsaVelErrorMsg;

/**
 * 各子Fragment的父Fragment
 * 目的是规范各子Fragment形式、传递AI sdk机器人实例
 * 通过AnyChatAIRobot的方法实现接口调用
 */
public class EvsaVelAIBaseView extends Fragment {
    /**
     * Simple name of the runtime class, so each subclass gets its own tag.
     */
    public final String TAG = this.getClass().getSimpleName();
    private EvsaVelAIRobot evsaVelAiRobot;
    private EvsaVelMediaPlayer evsaVelMediaPlayer;
    /**
     * The default of 5 stays until setTimeOut gets a positive value.
     */
    private int timeOut = 5; //超时时间
    /**
     * Starts with code 0; the int-based setters fill it in place rather than replacing it.
     */
    public EvsaVelResult evsaVelResult = new EvsaVelResult(0);
    public boolean isRelease = false; // 是否需要释放线程等
    public  boolean isRunning ; // 流程是否正在运行

    /**
     * 设置超时时间
     * @param time
     */
    public void setTimeOut(int time){
        // Zero or negative times are ignored, keeping the previous value.
        if(time<=0){
            return;
        }else{

            timeOut = time;
        }
    }

    /**
     * 获取超时时间
     * @return
     */
    public int getTimeOut(){

        return  timeOut;
    }

    /**
     * Recreates the result object if the setter that takes an EvsaVelResult set it to null. The
     * message is then looked up from the code.
     */
    public void setEvsaVelResult(int errCode){
        if(evsaVelResult == null){
            evsaVelResult = new EvsaVelResult(0);
        }
        evsaVelResult.errCode = errCode;
        evsaVelResult.errMsg = EvsaVelErrorMsg.getErrorMsg(errCode);

    }

    public void setEvsaVelResult(int errCode,String errMsg){
        if(evsaVelResult == null){
            evsaVelResult = new EvsaVelResult(0);
        }
        evsaVelResult.errCode = errCode;
        evsaVelResult.errMsg = errMsg;
    }

    /**
     * Stores the given reference as is; a null here is replaced by a fresh result on the next call
     * of either other setter.
     */
    public void setEvsaVelResult(EvsaVelResult result){
        evsaVelResult = result;
    }
    /**
     * 停止当前fragment 相关操作
     */
    public void onStopFragment(){
        //停止一切活动
        isRunning = false;
        isRelease = true;
    }

    /**
     * Unlike onStopFragment and onRelease, this leaves isRelease as it was.
     */
    public void onErrorFragment(){
        isRunning = false;
    }

    /**
     * Clears the release flag that onStopFragment or onRelease set, so work may resume.
     */
    public void onRestartFragment(){
        isRunning = true;
        isRelease = false;
    }

    public void onRelease(){
        isRunning = false;
        isRelease = true;
    }

    /**
     * 判断机器人是否可用
     * @return
     */
    public boolean isEvsaVelRobotIsAlive(){
        // Returns false, without calling isAlive, when no robot has been set.
        return evsaVelAiRobot == null?false : evsaVelAiRobot.isAlive();
    }

    /**
     * 获取指令句柄
     * @return
     */
    public  EvsaVelAIRobot getRobot(){
        return evsaVelAiRobot;
    }

    /**
     * 录制活体
     */
    public void beginLivingVerity(){

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Destroys the last player created by playMedia when the view goes away.
        if(evsaVelMediaPlayer!=null){
            evsaVelMediaPlayer.destroy();
        }
    }

    /**
     * 设置AnyChatAIRobot 实例
     * @param evsaVelAiRobot
     */
    public  void setRobot(EvsaVelAIRobot evsaVelAiRobot){
        this.evsaVelAiRobot = evsaVelAiRobot;
    }


    /**
     * TTS 播放
     * @param content       播放内容
     * @param aiTTSEvent    回调接口
     */
    public String doTTSOnline(String content, EvsaVelAITTSEvent aiTTSEvent){
        // A null return means nothing was started, so there is no guid to stop later.
        if(!isEvsaVelRobotIsAlive()){

            return null;
        }
       AITtsOpt opt  = new AITtsOpt();
        opt.setContent(content);
        // Voice type and live-play mode are fixed; only the content comes from the caller.
        opt.setType(AITtsOpt.BRAC_AI_TTS_TYPE.BRAC_AI_TTS_TYPE_MALE_VOICE);
        opt.setMode(AITtsOpt.BRAC_AI_TTS_MODE.BRAC_AI_TTS_MODE_LIVEPLAY);
        return getRobot().doTTS(opt,aiTTSEvent);

    }

    /**
     * 关键词识别
     * @param keyword       关键词
     * @param aiASREvent    回调接口
     */
    public String startASR(String keyword,EvsaVelAIASREvent aiASREvent){
        if(!isEvsaVelRobotIsAlive()){

            return null;
        }
        AIAsrOpt opt = new AIAsrOpt();
        opt.setType( AIAsrOpt.BRAC_AI_ASR_TYPE.BRAC_AI_ASR_TYPE_CHINESE);
        // Keyword mode, with the caller's keyword as the option content.
        opt.setMode(AIAsrOpt.BRAC_AI_ASR_MODE.BRAC_AI_ASR_MODE_KEYWORDRECOGNITION);
        /**
         * 关键词识别
         */
        opt.setContent(keyword);
        return getRobot().startASR(opt,0,aiASREvent);
    }
    /**
     * 实时语音流识别
     */
    public String startASR(EvsaVelAIASREvent aiasrEvent){
        if(!isEvsaVelRobotIsAlive()){

            return null;
        }
        AIAsrOpt opt = new AIAsrOpt();
        opt.setType( AIAsrOpt.BRAC_AI_ASR_TYPE.BRAC_AI_ASR_TYPE_CHINESE);
        // Live-stream mode through the Aliyun engine, with a silence time of 2000 and no
        // punctuation; none of these can be changed through this overload.
        opt.setMode(AIAsrOpt.BRAC_AI_ASR_MODE.BRAC_AI_ASR_MODE_LIVESTREAM);
        //引擎类型
        opt.setFirm(AICommonOpt.BRAC_AI_FIRM.BRAC_AI_FIRM_ALIYUN);
        opt.setFlags(false);
        //设置静音时间
        opt.setSilenceTime(2000);
        //是否需要标点符号
        opt.setSymbol(false);

        return getRobot().startASR(opt,0, aiasrEvent);
    }

    /**
     * ASR识别
     * @param aiASRopt      ASR选项
     * @param aiASREvent    回调接口
     */
    public String startASR(AIAsrOpt aiASRopt,EvsaVelAIASREvent aiASREvent){
        if(!isEvsaVelRobotIsAlive()){

            return null;
        }
        // Passes the caller's options unchanged, for the settings that the other two overloads
        // fix.
        return  getRobot().startASR(aiASRopt,0,aiASREvent);
    }


    /**
     * ASR 结束
     * @param guid  回调事件返回的guid
     */
    public void stopASR(String guid){
        if(!isEvsaVelRobotIsAlive()){
            return;
        }
        // guid should be the value a startASR call returned.
        getRobot().stopASR(guid);
    }

    public String startFaceDetect(AIAfrOpt opt, EvsaVelAIAFREvent aiafrEvent) {
        if(!isEvsaVelRobotIsAlive()){

            return null;
        }

        return getRobot().startFaceDetect(opt,0, aiafrEvent);
    }


    public void stopFaceDetect(String guid){
        if(!isEvsaVelRobotIsAlive()){
            return;
        }
        getRobot().stopFaceDetect(guid);
    }

    public String startFaceDetect(EvsaVelAIAFREvent aiafrEvent) {
        if(!isEvsaVelRobotIsAlive()){

            return null;
        }
        AIAfrOpt faceOpt = new AIAfrOpt();

        // Uses default AIAfrOpt settings and an extra argument of 2 that the other overload does
        // not pass.
        return getRobot().startFaceDetect(faceOpt,0,2, aiafrEvent);
    }

    /**
     * 实时人脸帧数据捕获
     * @param aiafrEvent
     */
    public String startFaceCapture(EvsaVelAIAICEvent aiafrEvent) {
        if(!isEvsaVelRobotIsAlive()){

            return null;
        }
        return getRobot().startFaceCapture(0,aiafrEvent);
    }

    public void stopFaceCapture(String guid) {
        if(!isEvsaVelRobotIsAlive()){
            return;
        }
        getRobot().stopFaceCapture(guid);
    }

    /**
     * 播放媒体
     * @param path      播放路径
     * @param event     回调接口
     */
    public void playMedia(String path, EvsaVelMediaPlayer.EvsaVelMediaPlayerEvent event){
        // Any earlier player is destroyed before the new one is created and started, so at most
        // one is kept.
        if(evsaVelMediaPlayer!=null){
            evsaVelMediaPlayer.destroy();
        }
        evsaVelMediaPlayer = new EvsaVelMediaPlayer(path,event);
        evsaVelMediaPlayer.start();
    }


    /**
     * 暂停媒体播放
     */
    public void pauseMedia(){
        // The player field is null until playMedia runs; then this, stopMedia and destroyMedia do
        // nothing.
        if(evsaVelMediaPlayer!=null){
            evsaVelMediaPlayer.pause();
        }
    }


    /**
     * 停止媒体播放
     */
    public void stopMedia(){
        if(evsaVelMediaPlayer!=null){
            evsaVelMediaPlayer.stop();
        }
    }


    /**
     * 销毁播放器
     */
    public void destroyMedia(){
        // The field still holds the destroyed player afterwards; playMedia replaces it with a new
        // one.
        if(evsaVelMediaPlayer!=null){
            evsaVelMediaPlayer.destroy();
        }
    }

}
