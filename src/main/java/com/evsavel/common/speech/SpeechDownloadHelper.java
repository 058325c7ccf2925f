/*
 * Turns a question's text into a series of synthesized audio files, one for each segment, and
 * tracks which segments have a file. downloadFile splits the text with SplitSpeechUtil and
 * requests segment 0. Each onSuccess callback from TtsDownloadModule records the path under
 * downloadPosition, reports progress and requests the next segment; once every segment has a path,
 * it resets the position to 0 and reports completion. retryDownload fetches one segment again
 * through a separate module with its own callback. reStart repeats the current segment and sends
 * its single result to a ReStartDownloadEvent instead of the normal chain. The segment list and
 * the path map are shared by all these paths and by the getters.
 */
package com.evsavel.common.speech;

import android.content.Context;

import com.evsavel.common.ai.tts.TtsDownloadModule;
import com.evsavel.common.ai.tts.interf.TtsDownloadEvent;
import com.evsavel.common.util.Base64ToFileUtils;
import com.evsavel.common.util.FileUtils;
import com.evsavel.common.util.LogUtils;
import com.evsavel.common.util.SDKLogUtils;
import com.soltetra.evsavel.ai.EvsaVelAIRobot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SpeechDownloadHelper implements DownloadControlEvent,TtsDownloadEvent {

    /**
     * Passed unchanged with each segment request; both constructors set it to 0.
     */
    private double speechRate;

    /**
     * Read at each segment request, so a change during a chain affects only the segments not yet
     * requested.
     */
    private double volume;

    /**
     * 传入的内容
     **/
    private List<String> speechContentSplits = new ArrayList<>();

    /**
     * 下载后的路径对应传入内容的逻辑处理
     **/
    private HashMap<Integer, String> filePathAndSpeechContentMap = new HashMap<>();

    /**
     * Module for the main chain; setEvsaVelAIRobot and each reStart replace it.
     */
    private TtsDownloadModule ttsDownloadModule;

    private SpeechDownloadEvent mSpeechDownloadEvent;

    /**
     * 下载下一段的索引
     **/
    private int downloadPosition = 0;

    /**
     * Static, so each constructor call overwrites it for all instances with the app's disk cache
     * dir plus the TTS folder.
     */
    public static String saveDir = Base64ToFileUtils.getSDCardRoot() + "/EvsaVel/TTS";

    private EvsaVelAIRobot mEvsaVelAIRobot;

    /**
     * Set only between reStart and the next callback. While it is set, onSuccess and onFail serve
     * the restart instead of the normal chain.
     */
    private ReStartDownloadEvent mReStartDownloadEvent;


    /**
     * This constructor leaves ttsDownloadModule null. setEvsaVelAIRobot must run before
     * downloadFile.
     */
    public SpeechDownloadHelper(Context context) {
        saveDir = FileUtils.getDiskCacheDir(context) + SpeechConfig.TTS_FILE_PATH;
        volume = 50;
        speechRate = 0;
    }

    public SpeechDownloadHelper(Context context, EvsaVelAIRobot evsaVelAIRobot) {
        saveDir = FileUtils.getDiskCacheDir(context) + SpeechConfig.TTS_FILE_PATH;
        mEvsaVelAIRobot = evsaVelAIRobot;
        ttsDownloadModule = new TtsDownloadModule(saveDir,evsaVelAIRobot);
        volume = 50;
        speechRate = 0;
    }

    public void setVolume(double volume) {
        this.volume = volume;
    }

    public void setSpeechRate(double speechRate) {
        this.speechRate = speechRate;
    }

    /**
     * Only the segment list is replaced. The path map and downloadPosition keep their values, and
     * hasNextSpeech and isDownLoadOver compare against them.
     */
    private void propareData(String content) {
        speechContentSplits = SplitSpeechUtil.getSpeechContentSplits(content);
    }

    /**
     * Uses this helper as the callback, so the result arrives in onSuccess or onFail below.
     */
    private void downLoad(int position) {
        ttsDownloadModule.downLoad(speechContentSplits.get(position), volume,
                speechRate, this);
    }

    /**
     * 开始进行下载
     *
     * @param content 播报的文字内容
     */
    private void downloadSpeechFile(String content,SpeechDownloadEvent mSpeechDownloadEvent) {
        // The listener is stored before the first request so that onSuccess can report to it.
        this.mSpeechDownloadEvent=mSpeechDownloadEvent;
        propareData(content);
        // Once a chain has finished, downloadPosition is 0 here, because completion resets it.
        downLoad(downloadPosition);
    }

    /**
     * 下载成功后处理
     */
    private void saveFilePath(String filePath) {
        LogUtils.e("downloadHelper","添加文件");
        // Keyed by downloadPosition, so the path must be saved before the position advances.
        filePathAndSpeechContentMap.put(downloadPosition, filePath);
    }

    /**
     * 是否有下一段播报
     */
    private boolean hasNextSpeech() {
        // True while fewer paths than segments are recorded. Example: 3 segments with paths for 0
        // and 1 give true.
        return speechContentSplits.size() > filePathAndSpeechContentMap.size() ? true : false;
    }

    @Override
    public void downloadFile(Speech speech,SpeechDownloadEvent mSpeechDownloadEvent) {
        downloadSpeechFile(speech.getQuestion(),mSpeechDownloadEvent);
    }

    @Override
    public int getDownLoadPosition() {
        return downloadPosition;
    }

    @Override
    public boolean isSplitsSpeech() {
        // True for a null list, an empty list or more than one segment; only a one-segment text
        // counts as unsplit.
        return speechContentSplits == null ||
                speechContentSplits.isEmpty() ||
                speechContentSplits.size() != 1 ?
                true : false;
    }

    /**
     * Returns null for an empty map or a position past the last segment. Otherwise it returns the
     * recorded path, which is also null if that segment has not finished.
     */
    public String getSpeechFilePath(int position){
        if(filePathAndSpeechContentMap == null){
            return null;
        }
        if(filePathAndSpeechContentMap.isEmpty()){
            return null;
        }
        // A position below the segment count can still return null while a retry has removed that entry.
        if(position > speechContentSplits.size()-1){
            return null;
        }
        return filePathAndSpeechContentMap.get(position);
    }

    public boolean isHasSpeech(int position) {
        // Example: with 3 segments, positions 0 to 2 give true and 3 gives false.
        return position <= speechContentSplits.size() - 1 ? true : false;
    }

    public String getSpeechContent(int position) {
        if(speechContentSplits == null){
            return null;
        }
        if(speechContentSplits.isEmpty()){
            return null;
        }
        // A position past the end is clamped to the last segment, so asking for position 5 of 3
        // segments returns segment 2's text.
        return position > speechContentSplits.size() - 1 ?
                speechContentSplits.get(speechContentSplits.size()-1) : speechContentSplits.get(position);
    }

    @Override
    public boolean isDownLoadOver() {
        if(filePathAndSpeechContentMap == null){
            return false;
        }
        if(filePathAndSpeechContentMap.isEmpty()){
            return false;
        }
        // Done when at least one path exists and either the text is a single segment or every
        // segment has a path. Example: 3 segments with 2 paths give false; 1 segment with 1 path
        // gives true.
        return !isSplitsSpeech() || filePathAndSpeechContentMap.size() >= speechContentSplits.size() ?
                true : false;
    }

    public void setSpeechDownloadEvent(SpeechDownloadEvent mSpeechDownloadEvent) {
        this.mSpeechDownloadEvent = mSpeechDownloadEvent;
    }

    @Override
    public void setEvsaVelAIRobot(EvsaVelAIRobot EvsaVelAIRobot) {
        this.mEvsaVelAIRobot = EvsaVelAIRobot;
        // Replaces any existing chain module. retryDownload and reStart read mEvsaVelAIRobot when
        // they build their own module.
        ttsDownloadModule = new TtsDownloadModule(saveDir,EvsaVelAIRobot);
    }

    @Override
    public void release() {

    }

    @Override
    public void retryDownload(int position, RetryDownloadEvent mRetryDownloadEvent) {
        SDKLogUtils.log("重新下载语音文件" + " retryDownload:" + position);
        // The old file is deleted only if the position is below the map size and has a path.
        // Example: with paths for 0 and 1, a retry of 1 deletes that file and removes its entry,
        // while a retry of 2 deletes nothing.
        if(filePathAndSpeechContentMap != null && !filePathAndSpeechContentMap.isEmpty()
                && position < filePathAndSpeechContentMap.size() && filePathAndSpeechContentMap.get(position) != null){
            FileUtils.deleteFile(filePathAndSpeechContentMap.get(position));
            filePathAndSpeechContentMap.remove(position);
        }

        // Protects the get below. A position past the end stops here after any deletion above, and
        // no callback is sent.
        if(position >= speechContentSplits.size()){
            SDKLogUtils.log("retryPosition > speechContentSplits size");
            SDKLogUtils.log("下载失败，重新下载内容报错");
            return;
        }
        // A separate module with its own callback keeps this result out of onSuccess, so
        // downloadPosition and the chain are left untouched.
        new TtsDownloadModule(saveDir,mEvsaVelAIRobot).downLoad(speechContentSplits.get(position), volume,
                speechRate, new TtsDownloadEvent() {
                    @Override
                    public void onSuccess(String path) {
                        SDKLogUtils.log("重新下载语音文件成功" + " path:" + path);
                        // Fills the slot again, so isDownLoadOver and getSpeechFilePath can see
                        // it.
                        filePathAndSpeechContentMap.put(position,path);
                        if(mRetryDownloadEvent != null){
                            mRetryDownloadEvent.onRetryDownloadSuccess();
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        SDKLogUtils.log("重新下载语音失败" + " errorCode:" + code + "msg:" + msg);
                        if(mRetryDownloadEvent != null){
                            mRetryDownloadEvent.onRetryDownloadFail(code,msg);
                        }
                    }
                });
    }

    @Override
    public void reStart(ReStartDownloadEvent mReStartDownloadEvent) {
        this.mReStartDownloadEvent = mReStartDownloadEvent;
        // Requests the segment at the current downloadPosition, which onFail leaves on the segment
        // that failed.
        ttsDownloadModule = new TtsDownloadModule(saveDir,mEvsaVelAIRobot);
        ttsDownloadModule.downLoad(speechContentSplits.get(downloadPosition), volume,
                speechRate, this);
    }


    @Override
    public void onSuccess(String path) {
        LogUtils.e("onSuccess","path："+path);
        // The path is stored before the restart check, so a restarted segment is recorded like any
        // other.
        saveFilePath(path);

        if(mReStartDownloadEvent != null){
            mReStartDownloadEvent.onReStartSuccess();
            // Cleared so that the restart gets exactly one callback; the chain is not continued
            // from here.
            mReStartDownloadEvent = null;
            return;
        }

        if(mSpeechDownloadEvent != null){
            // Reports the index just finished and the character count of its segment.
            mSpeechDownloadEvent.onDownload(downloadPosition,speechContentSplits.get(downloadPosition).length());
        }
        if (hasNextSpeech()) {
            downloadPosition++;
            // Reached when the last segment is saved but the map holds fewer entries than
            // segments, for example after a retry removed an entry. The position then wraps to 0
            // and completion is reported.
            if(downloadPosition >= speechContentSplits.size()){
                downloadPosition = 0;//复原索引
                if(mSpeechDownloadEvent != null){
                    mSpeechDownloadEvent.onDownloadOver();
                }
                return;
            }
            downLoad(downloadPosition);
        } else {
            // Every segment has a path, so the position resets for the next text before completion
            // is reported.
            downloadPosition = 0;
            if(mSpeechDownloadEvent != null){
                mSpeechDownloadEvent.onDownloadOver();
            }
        }
    }

    @Override
    public void onFail(int code, String msg) {
        // A restart failure goes only to the restart listener; the normal listener is not told.
        if(mReStartDownloadEvent != null){
            mReStartDownloadEvent.onReStartFail(code, msg);
            mReStartDownloadEvent = null;
            return;
        }
        // downloadPosition stays on the failed segment, so reStart requests that same segment
        // again.
        if(mSpeechDownloadEvent != null){
            mSpeechDownloadEvent.onDownloadFail(code,msg);
        }
    }

}
