/*
 * Drives a spoken script as a state machine in which an integer link code in currentLink selects
 * what doCurrentLink reports through SpeechModuleEvent, while the script items are downloaded one
 * after another. downloadSpeechFile creates one helper per item, keyed by item index in
 * speechDownloadHelpers, and passes this object as the listener. onDownloadOver then advances
 * downQuestionIndex and calls back, so the downloads form a callback-driven chain. Playback reads
 * the item at position, which moves independently of the download index. Pause, resume and retry
 * switch between link codes, with linkChangeState gating moves into 2, 18, 19 and 21; without
 * setSpeeches, doCurrentLink reports completion at once.
 */
package com.evsavel.common.speech;

import android.content.Context;

import com.evsavel.aiselfrecordsdk.config.BusinessData;
import com.evsavel.common.util.SDKLogUtils;
import com.soltetra.evsavel.ai.EvsaVelAIRobot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SpeechModule implements SpeechDownloadEvent {

    /**
     * Threshold on the running sum of contentLength values reported to onDownload: initialisation
     * proceeds once the sum reaches 25, or earlier when the last item is downloading. For example,
     * reports of 10 then 20 give sums of 10 (wait) and then 30 (proceed).
     */
    private static final int ALLOW_START_SPEECH_SIZE = 25;


    //下载字节内容大小标识
    private int sumSpeechContentSize;

    //当前环节
    private int currentLink = -1;
    //当前对话的位置
    private int position = 0;

    //当前第几次回答问题
    private int currentAnswerCount = 0;

    /**
     * Every dispatch checks this for null, so with no listener set the link still changes but
     * nothing is reported.
     */
    private SpeechModuleEvent event;

    /**
     * When true, playCurrentQuestion, playNextQuestion and requestAnswer only record the new link;
     * resumePlay, nextPage, retryDownloadSpeechFile and a successful restart clear it.
     */
    private boolean isPause;

    //当前下载话术索引
    private int downQuestionIndex;

    //下载文件环节等待数据
    private boolean isGetTTS = false;

    private Context mContext;

    /**
     * Helper created most recently by downloadSpeechFile; release() acts on this one only, not on
     * the others kept in the map.
     */
    private DownloadControlEvent downloadControlEvent;
    /**
     * Helpers are created in index order, so the map size counts the items whose download has
     * started; checkPlaySpeech and isDownloadOver compare against it.
     */
    private HashMap<Integer, DownloadControlEvent> speechDownloadHelpers;

    private EvsaVelAIRobot mEvsaVelAiRobot;

    /**
     * Passed unchanged to the current helper's retryDownload; it is set from outside through
     * setRetryPosition.
     */
    private int retryPosition;

    /**
     * position indexes playback and downQuestionIndex indexes downloading; most getters guard only
     * against null and empty, so position must be a valid index when they run.
     */
    private List<Speech> speeches;

    public SpeechModule(Context context) {
        mContext = context;
        speechDownloadHelpers = new HashMap<>();
    }

    /**
     * Advances the download chain by one step: past the last item it tries to move to link 21;
     * otherwise it resumes an unfinished helper at the playback position, or creates a helper for
     * downQuestionIndex and starts it with this as listener.
     */
    private void downloadSpeechFile() {
        if (speeches == null) {
            SDKLogUtils.log("话术不存在");
            return;
        }

        if (speechDownloadHelpers == null) {
            SDKLogUtils.log("下载的语音话术不存在");
            return;
        }

        int size = speeches.size();
        SDKLogUtils.log("话术条总数", size + "");
        SDKLogUtils.log("已下载条数", speechDownloadHelpers.size() + "");

        // Example: with 3 items, index 3 means every item has already been handed to a helper.
        if (downQuestionIndex > size - 1) {
            SDKLogUtils.log("下载的语音话术完成");

            // Allowed only from links 2, 18, 19 or 22; from startup links such as 0 or 1 nothing
            // is dispatched here.
            if (linkChangeState(21)) {
                currentLink = 21;

                if (!isPause) {
                    if (event != null) {
                        event.onSpeechDownloadResumeSuccess();
                    }
                    doCurrentLink();
                }
            }

            return;
        }

        //只是用来记录下播放的数据位置
        SDKLogUtils.log("当前话术索引position", position + "");

        SDKLogUtils.log("当前下载话术索引downQuestionIndex", downQuestionIndex + "");

        // An unfinished helper at the playback position is resumed before any new helper is made.
        if (!speechDownloadHelpers.isEmpty()) {

            if (position < speechDownloadHelpers.size()) {

                if (!speechDownloadHelpers.get(position).isDownLoadOver()) {
                    speechDownloadHelpers.get(position).downloadFile(speeches.get(downQuestionIndex), this);
                    SDKLogUtils.log("继续下载条目");
                    return;
                }

            }

        }

        if (!isDownloadOver()) {

            if (downQuestionIndex > size - 1) {
                return;
            }

            SDKLogUtils.log("准备下载话术条目" + (downQuestionIndex + 1));

            int type = speeches.get(downQuestionIndex).getType();

            // 3: MP4, 4: PPT, 9: MP3
            if (type == 3 || type == 4 || type == 9) {
                downloadControlEvent = new MediaDownloadHelper(mContext);

            } else {
                // Every other type is synthesised speech and gets the configured speech rate and
                // the robot instance; media helpers get neither.
                SpeechDownloadHelper helper = new SpeechDownloadHelper(mContext);
                downloadControlEvent = helper;
                helper.setSpeechRate(BusinessData.getInstance().getSpeechRate());
                downloadControlEvent.setEvsaVelAIRobot(mEvsaVelAiRobot);
            }

            // An existing helper at this index is only logged, then replaced by the put below.
            if (speechDownloadHelpers.containsKey(downQuestionIndex)) {
                SDKLogUtils.log("已存在下载内容");
            }

            speechDownloadHelpers.put(downQuestionIndex, downloadControlEvent);

            downloadControlEvent.downloadFile(speeches.get(downQuestionIndex), this);

        }

    }

    private void initFail(String msg) {
        if (event != null) {
            event.onSpeechInitFail(msg);
        }

    }

    private void initSuccess() {
        if (event != null) {
            event.onSpeechInitSuccess();
        }

    }

    /**
     * Only moves into 2, 18, 19 or 21 are checked, and they are allowed only from 2, 18, 19 or 22. Any
     * other target is always allowed. 21 is not a valid source, so 21 to 21 returns false.
     */
    private boolean linkChangeState(int changeLink) {
        SDKLogUtils.log("currentLink==>" + currentLink);
        SDKLogUtils.log("changeLink==>" + changeLink);
        if (changeLink == 2 ||
                changeLink == 18 ||
                changeLink == 19 ||
                changeLink == 21) {

            if (currentLink == 2 ||
                    currentLink == 19 ||
                    currentLink == 18 ||
                    currentLink == 22) {
                SDKLogUtils.log("ChangeState==>true");
                return true;
            }

            SDKLogUtils.log("ChangeState==>false");
            return false;
        }
        SDKLogUtils.log("ChangeState==>true");
        return true;
    }

    /**
     * Restarts the helper at the playback position with the current robot. On success it clears
     * pause and, when moving to 2 is allowed (true from link 22, which retryDownloadSpeechFile
     * sets), reports resume success and replays the item through onPlayCurrentQuestion.
     */
    private void reStartTts() {
        speechDownloadHelpers.get(position).setEvsaVelAIRobot(mEvsaVelAiRobot);
        speechDownloadHelpers.get(position).reStart(new ReStartDownloadEvent() {
            @Override
            public void onReStartFail(int status, String msg) {
                SDKLogUtils.log("语音重新启动失败");
                if (event != null) {
                    event.onSpeechDownloadResumeFail();
                }
            }

            @Override
            public void onReStartSuccess() {
                SDKLogUtils.log("语音重新启动成功");
                isPause = false;
                if (linkChangeState(2)) {
                    currentLink = 2;
                    if (event != null) {
                        event.onSpeechDownloadResumeSuccess();
                    }
                    doCurrentLink();
                }

            }
        });
    }

    /**
     * Asks the unfinished split helper at position to retry from retryPosition; a failure is
     * reported only while the link is still 22.
     */
    private void retryDownload() {
        if (mContext == null) {
            return;
        }
        SDKLogUtils.log("话术下载中,请稍等...retryDownload==>");
        SDKLogUtils.log("话术下载中,请稍等...positiond==>" + position);
        speechDownloadHelpers.get(position).retryDownload(retryPosition, new RetryDownloadEvent() {
            @Override
            public void onRetryDownloadFail(int status, String msg) {
                SDKLogUtils.log("onRetryDownloadFail");
                if (currentLink == 22 && event != null) {
                    event.onSpeechDownloadResumeFail();
                }
            }


            @Override
            public void onRetryDownloadSuccess() {
                SDKLogUtils.log("onRetryDownloadSuccess");
                if (mContext == null) {
                    return;
                }
                // If this finds every item handed out, it has already moved to 21 and dispatched,
                // so the linkChangeState(21) below fails from 21 and nothing is sent twice;
                // otherwise the link is still 22 and moves to 21 here.
                downloadSpeechFile();

                if (linkChangeState(21)) {
                    currentLink = 21;

                    if (event != null) {
                        event.onSpeechDownloadResumeSuccess();
                    }
                    doCurrentLink();
                }
            }
        });
    }

    private void speechComplete() {
        if (event != null) {
            event.onSpeechComplete();
        }
    }

    /**
     * Returns false when no helper exists yet for the playback position, e.g. position 4 with
     * helpers 0 to 3, and sets isGetTTS so the next onDownload moves to link 21 and reports resume
     * success.
     */
    public boolean checkPlaySpeech() {
        if (position > speechDownloadHelpers.size() - 1) {
            isGetTTS = true;
            SDKLogUtils.log("话术下载中,请稍等...playQuestion");
            if (event != null) {
                event.onSpeechErrorToDownload();
            }
            return false;
        }
        return true;
    }

    /**
     * Once position passes the last item, or no items are set, this reports completion whatever
     * the link is; codes without a case do nothing.
     */
    public void doCurrentLink() {

        if (isSpeechOver()) {
            speechComplete();
            return;
        }

        SDKLogUtils.log("进行环节==>" + currentLink);

        switch (currentLink) {

            //未开始,进入下载环节后继续下载
            case -1:
                // No break: -1 marks downloading as started and falls through to begin the
                // download.
                currentLink = 0;

                //下载话术
            case 0:
                downloadSpeechFile();
                break;

            //初始化完成
            case 1:
                initSuccess();
                break;

            //等待回答
            case 5:
                if (event != null) {

                    List<String> answers = getPlaySpeechExpectAnswer();

                    List<String> unExpectAnswers = getPlaySpeechUnExpectAnswer();

                    String question = getPlaySpeechQuestion();

                    // The first argument is always true here, whatever isPause holds.
                    event.onWaitingAnswer(true, answers, unExpectAnswers, question);
                }
                break;

            //暂停播放
            case 3:
                if (event != null) {
                    // Link 3 reports a pause only while the flag is set.
                    if (isPause) {
                        event.onPausePlay();
                    }
                }
                break;
            case 2:
                if (event != null) {
                    event.onPlayCurrentQuestion();
                }
                break;

            //播放当前对话和重复播放
            case 18:
                if (event != null) {
                    event.onPlayCurrentQuestion();
                }
                break;

            //联网TTS播放失败
            case 22:

                SDKLogUtils.log("LINK_PLAYING_ERROR");
                if (event != null) {
                    event.onSpeechErrorToDownload();
                }
                break;

            //播放下一条话术
            case 19:
                if (event != null) {
                    event.onPlayNextQuestion();
                }
                break;

            //恢复播放当前对话
            case 21:
                if (event != null) {
                    // Link 21 reports resume or pause according to the flag at dispatch time.
                    if (!isPause) {
                        event.onResumePlay();
                    } else {
                        event.onPausePlay();
                    }
                }
                break;

            case 7:
                if (event != null) {
                    event.onWaitingDeacon();
                }
                break;

            //业务完结
            case 20:
                SDKLogUtils.log("业务办理完毕");

                speechComplete();

                break;

            case 8:
                if (event != null) {
                    event.onWaitingSign();
                }
                break;
            case 9:
                if (event != null) {
                    event.onWaitingIDCardFrontOCR();
                }
                break;
            case 10:
                if (event != null) {
                    event.onWaitingIDCardBackOCR();
                }
                break;
            case 11:
                if (event != null) {
                    event.onWaitingFileOCR();
                }
                break;
            default:
                break;
        }

    }

    /**
     * 获取回答等待时间
     *
     * @return 等待时间
     */
    public int getAnswerWaitingTime() {

        // With no items set, the waiting time defaults to 5.
        if (speeches == null || speeches.isEmpty()) {
            return 5;
        }

        // The item's value is cast to int, dropping any fraction.
        return (int) speeches.get(position).getAnswerWaitingTime();
    }

    public int getCurrentLink() {
        return currentLink;
    }

    /**
     * Returns null when no helper has been created for position yet, the case checkPlaySpeech
     * detects.
     */
    public DownloadControlEvent getCurrentSpeechDownloadHelper() {
        return speechDownloadHelpers.get(position);
    }

    public boolean getIsPause() {
        return isPause;
    }

    public int getPlayPosition() {
        return position;
    }

    /**
     * 当前话术对应的正确答案
     *
     * @return 答案
     */
    public String getPlaySpeechAnswer() {
        if (speeches == null || speeches.isEmpty()) {
            return "";
        }
        return speeches.get(position).getAnswer();
    }

    /**
     * 当前话术问题期望的答案
     *
     * @return 答案集合
     */
    public List<String> getPlaySpeechExpectAnswer() {
        if (speeches == null || speeches.isEmpty()) {
            return new ArrayList<>();
        }

        return speeches.get(position).getAnswers();
    }

    /**
     * 当前播放话术问题内容
     *
     * @return 问题内容
     */
    public String getPlaySpeechQuestion() {
        if (speeches == null || speeches.isEmpty()) {
            return "";
        }

        return speeches.get(position).getQuestion();
    }

    /**
     * 获取规则ID
     *
     * @return 规则ID
     */
    public String getPlaySpeechRuleId() {
        if (speeches == null || speeches.isEmpty()) {
            return "";
        }

        return speeches.get(position).getRuleId();
    }

    public int getPlaySpeechType() {
        // Gives -1 both when playback is past the end and when no items are set.
        if (isSpeechOver()) {
            return -1;
        }

        if (speeches == null || speeches.isEmpty()) {
            return -1;
        }

        return speeches.get(position).getType();
    }

    /**
     * 当前问题不期望的答案
     *
     * @return 错误答案集合
     */
    public List<String> getPlaySpeechUnExpectAnswer() {
        if (speeches == null || speeches.isEmpty()) {
            return new ArrayList<>();
        }

        return speeches.get(position).getErrorAnswerList();
    }

    /**
     * Maps the current item's type code to a display label; unlisted codes and an empty list give
     * 风险播报, and finished playback gives an empty string.
     */
    public String getPlayTypeName() {
        if (isSpeechOver()) {
            return "";
        }

        if (speeches == null || speeches.isEmpty()) {
            return "风险播报";
        }

        String type = "风险播报";

        switch (getPlaySpeechType()) {
            case 1:
                type = "问答";
                break;
            case 2:
                type = "朗读声明";
                break;
            case 4:
                type = "PPT";
                break;
            case 3:
                type = "MP4";
                break;
            case 5:
                type = "身份证人脸面";
                break;
            case 6:
                type = "身份证国徽面";
                break;
            case 7:
                type = "文件识别";
                break;
            case 8:
                type = "签署协议";
                break;
            case 9:
                type = "MP3";
                break;
            default:
                break;
        }

        return type;
    }

    /**
     * Reads speeches without a null check, so items must be set before this runs.
     */
    public boolean isDownloadOver() {
        int size = speeches.size();
        return speechDownloadHelpers.size() >= size;
    }

    public boolean isPause() {
        return isPause;
    }

    /**
     * Example: with 3 items, position 3 is over, and a null list counts as over too.
     */
    public boolean isSpeechOver() {

        if (speeches == null) {
            return true;
        }

        if (position > speeches.size() - 1) {
            return true;
        }
        return false;
    }

    /**
     * 播放下一条话术
     */
    public void nextPage() {
        if (linkChangeState(19)) {
            isPause = false;
            playNextQuestion();
        }
    }

    /**
     * Adds contentLength to the running sum and returns early while it is below 25 and the last
     * item is not yet downloading. After that gate, a link still at 0 moves to 1 and reports init
     * success, and a pending isGetTTS moves the link to 21.
     */
    @Override
    public void onDownload(int id, int contentLength) {

        sumSpeechContentSize += contentLength;

        SDKLogUtils.log("获取语音话术成功" + sumSpeechContentSize);

        if (sumSpeechContentSize < ALLOW_START_SPEECH_SIZE && downQuestionIndex < speeches.size() - 1) {
            return;
        }

        // Only the first report past the gate finds link 0, so init success is sent once per
        // start.
        if (currentLink == 0) {
            currentLink = 1;

            SDKLogUtils.log("话术初始化成功");

            if (isPause) {
                SDKLogUtils.log("弹框中断业务流程");
                // This return while paused also skips the isGetTTS handling below for this report.
                return;
            }

            initSuccess();
        }


        if (isGetTTS) {
            isGetTTS = false;

            if (linkChangeState(21)) {
                currentLink = 21;

                if (!isPause && event != null) {
                    SDKLogUtils.log("下载的语音话术完成");
                    event.onSpeechDownloadResumeSuccess();
                }
            }


        }
    }

    /**
     * A failure on the first item whose helper is at download position 0 counts as init failure;
     * later failures are reported only during a retry (link 22) and are otherwise just logged.
     */
    @Override
    public void onDownloadFail(int id, String msg) {
        SDKLogUtils.log("下载语音文件失败", downQuestionIndex + id + msg);

        if (downQuestionIndex == 0 && getCurrentSpeechDownloadHelper().getDownLoadPosition() == 0) {
            initFail(msg);
        } else {
            if (currentLink == 22) {
                if (event != null) {
                    event.onSpeechDownloadResumeFail();
                }
            }
        }
    }

    /**
     * A helper finished its item, so the chain moves to the next index and continues.
     */
    @Override
    public void onDownloadOver() {
        SDKLogUtils.log("下载下一段话术");
        downQuestionIndex++;
        downloadSpeechFile();
    }

    /**
     * Only links 3, 21 and 19 can be paused; pausing sets link 3 and dispatches it, which reports
     * onPausePlay. Other links such as 2 or 5 leave the flag unchanged.
     */
    public void pause() {

        if (currentLink == 3 ||
                currentLink == 21 ||
                currentLink == 19) {
            isPause = true;
            currentLink = 3;
            doCurrentLink();
        }

    }

    /**
     * Sets link 2 without linkChangeState; while paused only the link is stored, and resumePlay
     * does not re-dispatch link 2.
     */
    public void playCurrentQuestion() {
        currentLink = 2;

        if (isPause) {
            return;
        }

        SDKLogUtils.log("播放当前话术");

        doCurrentLink();
    }

    public void playNextQuestion() {
        // Position advances before the pause check, so it moves even while paused, and resumePlay
        // later dispatches link 19 as onPlayNextQuestion; past the last item doCurrentLink reports
        // completion instead.
        position++;
        currentLink = 19;
        if (isPause) {
            return;
        }

        SDKLogUtils.log("播放下一条话术");

        doCurrentLink();
    }

    public void release() {
        if (downloadControlEvent != null) {
            downloadControlEvent.release();
        }
    }

    public void requestAnswer() {
        // Link 5 makes doCurrentLink report the current item's expected answers, unexpected
        // answers and question.
        currentLink = 5;

        if (isPause) {
            return;
        }

        SDKLogUtils.log("等待回答环节");

        doCurrentLink();
    }

    /**
     * Acts only when paused, and clears the flag before its checks, so with no items or a finished
     * position it unpauses without dispatching. Links 3 and 22 resume as 21 (onResumePlay), 19
     * re-sends onPlayNextQuestion, and any other link stays silent.
     */
    public void resumePlay() {
        SDKLogUtils.log("isPause", ":" + isPause);
        if (isPause) {
            isPause = false;

            if (speeches == null) {
                return;
            }

            if (speeches.isEmpty()) {
                return;
            }

            if (position >= speeches.size()) {
                return;
            }

            if (currentLink == 3 ||
                    currentLink == 22) {
                SDKLogUtils.log("resumePlay", ":" + currentLink);
                currentLink = 21;
            } else if (currentLink == 19) {
                currentLink = 19;
            } else {
                return;
            }

            doCurrentLink();
        }
    }

    /**
     * 重新下载话术
     */
    public void retryDownloadSpeechFile() {

        // The link becomes 22 before the checks, so even an early return leaves the retry state
        // that the failure callbacks test for.
        currentLink = 22;

        if (mContext == null) {
            return;
        }

        if (speechDownloadHelpers == null) {
            return;
        }

        if (speeches == null) {
            return;
        }

        if (position > speeches.size() - 1) {
            return;
        }

        isPause = false;

        SDKLogUtils.log("话术下载中,请稍等...reStartTts");
        // 切分的分段话术未下载完时重试分段下载
        if ((position < speechDownloadHelpers.size()) && speechDownloadHelpers.get(position).isSplitsSpeech() && !speechDownloadHelpers.get(position).isDownLoadOver()) {
            retryDownload();
        } else {
            // Whole items, and split items already finished, are restarted rather than retried.
            reStartTts();
        }
    }

    public void setEvsaVelAiRobot(EvsaVelAIRobot evsaVelAiRobot) {
        mEvsaVelAiRobot = evsaVelAiRobot;
    }

    /**
     * Bypasses linkChangeState, and nothing is dispatched until doCurrentLink runs.
     */
    public void setCurrentLink(int currentLink) {
        this.currentLink = currentLink;
    }

    public void setEvent(SpeechModuleEvent event) {
        this.event = event;
    }

    public void setIsPause(boolean isPause) {
        this.isPause = isPause;
    }

    public void setRetryPosition(int retryPosition) {
        this.retryPosition = retryPosition;
    }

    /**
     * Replaces the items without resetting position, downQuestionIndex or the helper map.
     */
    public void setSpeeches(List<Speech> speeches) {
        this.speeches = speeches;
    }

    /**
     * Implemented by the caller and registered with setEvent; doCurrentLink and the download
     * callbacks invoke these according to the current link.
     */
    public interface SpeechModuleEvent {


        /**
         * 播放当前话术
         */
        void onPlayCurrentQuestion();

        /**
         * 播放下一条话术
         */
        void onPlayNextQuestion();

        /**
         * 等待回答问题
         */
        void onWaitingAnswer(boolean isPause, List<String> answers, List<String> unAnswer, String question);

        /**
         * 等待复录
         */
        void onWaitingDeacon();

        /**
         * 初始化失败
         *
         * @param msg 异常原因
         */
        void onSpeechInitFail(String msg);

        /**
         * 初始化成功
         */
        void onSpeechInitSuccess();

        /**
         * 恢复播放被中断的内容
         */
        void onResumePlay();

        /**
         * 暂停播放
         */
        void onPausePlay();

        /**
         * 播放失败,需要重新下载话术
         */
        void onSpeechErrorToDownload();

        /**
         * 下载语音话术成功
         */
        void onSpeechDownloadResumeSuccess();

        /**
         * 下载语音话术失败
         */
        void onSpeechDownloadResumeFail();

        /**
         * 等待签名
         */
        void onWaitingSign();

        /**
         * 等待识别身份证正面
         */
        void onWaitingIDCardFrontOCR();

        /**
         * 等待识别身份证背面
         */
        void onWaitingIDCardBackOCR();

        /**
         * 识别文件
         */
        void onWaitingFileOCR();

        /**
         * 话术播放完成回调
         */
        void onSpeechComplete();
    }
}
