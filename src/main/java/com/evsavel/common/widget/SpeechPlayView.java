/*
 * Hosts the on-screen playback of a scripted list of speech items. A SpeechModule is created in
 * setSpeechConfig and drives progress; it calls back through mSpeechModuleEvent, which starts
 * playSpeech for the current or next item and passes the other events on to the outer
 * SpeechPlayEvent. playSpeech picks a layout by item type: types 3, 4 and 9 use a RelativeLayout
 * filled by MediaShowHelper, and every other type uses SpeechShowView with a SpeechPlayHelper.
 * Both players report through mPlayStatusEvent, whose onFinish leads to questionPlayFinish; that
 * method chooses the module's next link from the item type and runs it. Call setSpeeches and
 * setEvsaVelAiRobot before setSpeechConfig, because the module copies those fields only when it is
 * created there.
 */
package com.evsavel.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evsavel.aiselfrecordsdk.R;
import com.evsavel.aiselfrecordsdk.view.VoiceView;
import com.evsavel.common.speech.MediaDownloadHelper;
import com.evsavel.common.speech.MediaShowHelper;
import com.evsavel.common.speech.PlayStatusEvent;
import com.evsavel.common.speech.Speech;
import com.evsavel.common.speech.SpeechConfig;
import com.evsavel.common.speech.SpeechDownloadHelper;
import com.evsavel.common.speech.SpeechModule;
import com.evsavel.common.speech.SpeechPlayHelper;
import com.evsavel.common.util.FileUtils;
import com.evsavel.common.util.LogUtils;
import com.evsavel.common.util.SDKLogUtils;
import com.evsavel.common.util.StringUtil;
import com.soltetra.evsavel.EvsaVelCoreSDK;
import com.soltetra.evsavel.ai.EvsaVelAIRobot;
import com.soltetra.evsavel.main.EvsaVelSDK;
import com.soltetra.evsavel.record.recordtag.EvsaVelRecordTag;
import com.soltetra.evsavel.record.recordtag.ReadTagOpt;

import java.security.SecureRandom;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播报视图类
 */
@SuppressLint("AppCompatCustomView")
public class SpeechPlayView extends LinearLayout {
    /**
     * Handed to each SpeechModule when setSpeechConfig builds it; setting it later does not reach
     * a module that already exists.
     */
    private EvsaVelAIRobot mEvsaVelAiRobot;
    private SpeechShowView speechShowView;//播放View
    /**
     * Player for types 3, 4 and 9. playSpeech replaces it for each such item, and onPausePlay and
     * onResumePlay send pause and resume to it for those types.
     */
    private MediaShowHelper mMediaShowHelper;
    private VoiceView playVoiceView;//播放语音View
    /**
     * Null until setSpeechConfig runs and again after release(); the public forwarding methods
     * check it and do nothing while it is null.
     */
    private SpeechModule mSpeechModule;
    /**
     * Supplies colors and text size to the text view; createBitmap also reads its background color
     * to fill each snapshot.
     */
    private SpeechConfig mSpeechConfig;
    /**
     * Only read when setSpeechConfig hands it to a newly created module.
     */
    private List<Speech> mSpeeches;
    private RelativeLayout mediaShowView;
    /**
     * Created once and reused for every text-type item; playSpeech overwrites its question,
     * answer, type and download helper for each item.
     */
    private SpeechPlayHelper mSpeechPlayHelper;
    private SpeechPlayEvent mSpeechPlayEvent;
    /**
     * Set true when a type 9 item starts and cleared in questionPlayFinish after a type 9 item;
     * once false, loopInsertVoice stops rescheduling.
     */
    private boolean isVoiceLoop;//播放语音时，是否循环插入图片画面
    /**
     * Each run draws the media area into a bitmap, sends it through saveBitmap and schedules
     * itself again, so snapshots repeat about every 300 ms while isVoiceLoop holds.
     */
    private final Runnable mVoiceLoopRunnable = new Runnable() {
        @Override
        public void run() {
            Bitmap bitmap = createBitmap(mediaShowView);
            saveBitmap(bitmap);
            loopInsertVoice();
        }
    };
    /**
     * PlayStatusEvent，播放事件监听类
     */
    PlayStatusEvent mPlayStatusEvent = new PlayStatusEvent() {
        @Override
        public void onError(int retryPosition, String errorMsg) {
            // Stores the failing position so a retry can resume from it, sets link 22, then asks
            // the outer listener to deal with the failed download.
            SDKLogUtils.log("播放错误", errorMsg + "播放位置:" + retryPosition);
            if (mSpeechModule != null) {
                mSpeechModule.setRetryPosition(retryPosition);
                mSpeechModule.setCurrentLink(22);
            }
            if (mSpeechPlayEvent != null) {
                mSpeechPlayEvent.onSpeechErrorToDownload();
            }
        }

        @Override
        public void onFinish() {
            SDKLogUtils.log("话术播放完毕");
            //播放完重置SpeechShowView
            if (null != speechShowView) {
                speechShowView.destroyTts();
            }
            if (null != playVoiceView) {
                playVoiceView.stop();
            }
            // Posting the advance 500 ms later on this view's handler runs questionPlayFinish on
            // the main thread, after the TTS view and the voice animation have been reset.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    questionPlayFinish();//一个大的话术播放完毕
                }
            }, 500);
        }

        @Override
        public void onPause() {
            // Marks the module paused so that playSpeech stops before startPlay on the next item;
            // the link stays 3.
            if (mSpeechModule != null) {
                mSpeechModule.setIsPause(true);
                mSpeechModule.setCurrentLink(3);
            }
        }

        @Override
        public void onPlay() {
            // Clears the pause flag that onPause set.
            if (mSpeechModule != null) {
                mSpeechModule.setIsPause(false);
                mSpeechModule.setCurrentLink(3);
            }
        }

        @Override
        public void onPlayCenter() {

        }

        @Override
        public void onResume() {
            // Unlike onPlay, this leaves the pause flag as it is and only sets the link back to 3.
            if (mSpeechModule != null) {
                mSpeechModule.setCurrentLink(3);
            }
        }

        @Override
        public void onStop() {

        }

        @Override
        public void onSingleTextTime(int time) {

        }
    };

    /**
     * All constructors chain into init, so a SpeechShowView exists right after construction. Its
     * colors are not applied yet, because mSpeechConfig is still null; setSpeechConfig applies
     * them later.
     */
    public SpeechPlayView(Context context) {
        this(context, null);
    }

    public SpeechPlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpeechPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Returns null when there is no view or it has not been laid out yet (zero width or height).
     * Otherwise it fills a bitmap with the configured background color, shifts the canvas by the
     * scroll offset so the visible part lands at the origin, and draws the view on top. Example: a
     * 1000x600 view in RGB_565 takes 2 bytes per pixel, about 1.2 MB.
     */
    private Bitmap createBitmap(View view) {
        Bitmap bitmap = null;
        if (view == null) {
            return null;
        }
        int width = view.getWidth();
        int height = view.getHeight();

        if (width != 0 && height != 0) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.parseColor(mSpeechConfig.getSpeechBgColor()));
            canvas.translate(0,-view.getScrollY());
            view.draw(canvas);
            return bitmap;
        } else {
            return null;
        }
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel. At density 2.75, 10dp gives 27.5
     * + 0.5 = 28 and 16dp gives 44.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5F);
    }

    private void init() {
        initSpeechShowView();
    }

    /**
     * 匹配播放图片类型的显示View
     */
    private void initMediaShowView() {
        // The text view is released and dropped here, so initSpeechShowView builds a fresh one the
        // next time a text item plays.
        if (null != speechShowView) {
            speechShowView.release();
            speechShowView = null;
        }
        removeAllViews();
        if (null == mediaShowView) {
            mediaShowView = new RelativeLayout(getContext());
        }
        // The container is reused but emptied on each call, so every media item starts with no
        // children inside 10dp vertical and 16dp horizontal margins.
        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        layoutParams.topMargin = dip2px(getContext(),10f);
        layoutParams.bottomMargin = dip2px(getContext(),10f);
        layoutParams.leftMargin = dip2px(getContext(),16f);
        layoutParams.rightMargin = dip2px(getContext(),16f);
        mediaShowView.setLayoutParams(layoutParams);
        mediaShowView.removeAllViews();
        addView(mediaShowView);
    }

    /**
     * 典型文字播放样式View初始化
     */
    private void initSpeechShowView() {
        // The text view is built and styled only once; after that it is just put back as the only
        // child of this layout.
        if (null == speechShowView) {
            speechShowView = new SpeechShowView(getContext());
            speechShowView.setPlayStatusEvent(mPlayStatusEvent);
            if (mSpeechConfig != null) {
                speechShowView.setBackgroundColor(mSpeechConfig.getSpeechBgColor());
                speechShowView.setTextSize(mSpeechConfig.getSpeechTextSize());
                speechShowView.setChangeTextColor(mSpeechConfig.getSpeechChangeColor());
                speechShowView.setDefaultTextColor(mSpeechConfig.getSpeechDefaultColor());
                speechShowView.setAnswerTextColor(mSpeechConfig.getSpeechAnswerColor());
            }
        }
        removeAllViews();
        addView(speechShowView);
    }

    /**
     * 播放准备
     */
    private void playSpeech() {


        // Returns without doing anything when there is no module, when the module declines to
        // play, or when the script is already over.
        if (mSpeechModule == null) {
            return;
        }
        if (!mSpeechModule.checkPlaySpeech()) {
            return;
        }
        if (mSpeechModule.isSpeechOver()) {
            return;
        }

        int speechIndex = mSpeechModule.getPlayPosition();
        int type = mSpeechModule.getPlaySpeechType();
        String typeName = mSpeechModule.getPlayTypeName();
        String ruleId = mSpeechModule.getPlaySpeechRuleId();
        String answer = mSpeechModule.getPlaySpeechAnswer();
        String question = mSpeechModule.getPlaySpeechQuestion();

        SDKLogUtils.log("播报" + typeName + "话术：第" + (speechIndex + 1) + "题");
        if (type == 3 || type == 4) {
            initMediaShowView();
            // The cast relies on media types having a MediaDownloadHelper as the module's current
            // helper; any other helper type would throw ClassCastException here.
            MediaDownloadHelper mediaDownloadHelper = (MediaDownloadHelper) mSpeechModule.getCurrentSpeechDownloadHelper();
            mMediaShowHelper = new MediaShowHelper(mediaDownloadHelper, mediaShowView, type);
            mMediaShowHelper.initSpeechPlay(mPlayStatusEvent);
            if (mSpeechModule != null) {
                // The link is set to 3 before the pause check, so a paused module still treats
                // this item as current while playback waits for resume.
                mSpeechModule.setCurrentLink(3);
                if (mSpeechModule.isPause())
                    return;
            }
            mMediaShowHelper.startPlay();
        } else if (type == 9){
            initMediaShowView();
            // Type 9 inflates a voice animation into the media area and starts the snapshot loop,
            // then plays through MediaShowHelper the same way as types 3 and 4.
            playVoiceView = (VoiceView) LayoutInflater.from(getContext()).inflate(R.layout.aiselfrecord_view_media_play_show, mediaShowView, true).findViewById(R.id.playVoiceView);
            playVoiceView.start();
            isVoiceLoop = true;
            // The first snapshot is taken 300 ms from now, once the inflated layout has had time
            // to measure.
            loopInsertVoice();
            MediaDownloadHelper mediaDownloadHelper = (MediaDownloadHelper) mSpeechModule.getCurrentSpeechDownloadHelper();
            mMediaShowHelper = new MediaShowHelper(mediaDownloadHelper, mediaShowView, type);
            mMediaShowHelper.initSpeechPlay(mPlayStatusEvent);
            if (mSpeechModule != null) {
                mSpeechModule.setCurrentLink(3);
                if (mSpeechModule.isPause())
                    return;
            }
            mMediaShowHelper.startPlay();
        }else {
            initSpeechShowView();
            speechShowView.setSpeechAnswer(answer);
            speechShowView.setSpeechQuestion(question);
            speechShowView.setSpeechType(type);
            speechShowView.setOpenRecordSpeech(true);
            SpeechDownloadHelper downloadHelper = (SpeechDownloadHelper) mSpeechModule.getCurrentSpeechDownloadHelper();
            if (mSpeechPlayHelper == null) {
                mSpeechPlayHelper = new SpeechPlayHelper();
            }
            mSpeechPlayHelper.setSpeechDownloadHelper(downloadHelper);
            mSpeechPlayHelper.setQuestion(question);
            mSpeechPlayHelper.setAnswer(answer);
            mSpeechPlayHelper.setType(type);
            // Maps item type to record type: 1 gives 3, 2 gives 5, 8 gives 7, and other types
            // except 0 give -1. Type 0 instead registers a read tag with the rule id as the check
            // question, and leaves the reused helper's record type at its earlier value.
            if (type == 1) {
                mSpeechPlayHelper.setRecordType(3);
            } else if (type == 2) {
                mSpeechPlayHelper.setRecordType(5);
            } else if (type == 8) {
                mSpeechPlayHelper.setRecordType(7);
            }else if (type == 0){
                ReadTagOpt readTagOpt = new ReadTagOpt();
                readTagOpt.setTitle("一段话");
                readTagOpt.setCheckQuestion(ruleId);
                readTagOpt.setExpectAnswer("一段话");
                readTagOpt.setUserData("{type:0}");
                EvsaVelRecordTag.getInstance().addReadTag(readTagOpt);
            }else {
                mSpeechPlayHelper.setRecordType(-1);
            }
            speechShowView.setSpeechPlayHelper(mSpeechPlayHelper);
            speechShowView.setVisibility(View.VISIBLE);
            if (mSpeechModule != null) {
                mSpeechModule.setCurrentLink(3);
            }
            if (mSpeechModule.isPause()) {
                return;
            }
            speechShowView.startPlay();
        }
    }

    /**
     * 如果播放语音类型，播放过程中需要插入图片
     */
    private void loopInsertVoice() {
        // Removing the callback before posting keeps at most one snapshot pending. Both playSpeech
        // and the runnable call this method, so without the removal snapshot tasks could pile up.
        if (!isVoiceLoop) {
            return;
        }
        mediaShowView.removeCallbacks(mVoiceLoopRunnable);
        mediaShowView.postDelayed(mVoiceLoopRunnable, 300);
    }

    /**
     * 问题播放完毕，出进入下一题
     */
    private void questionPlayFinish() {
        // When the script is over, this sets link 20 and runs it. Otherwise it marks link 4 and,
        // on the next message, picks the follow-up from the type of the item just played. Example:
        // after a type 2 item, the link goes 4, then 7, and doCurrentLink runs 7. A type the chain
        // does not handle keeps link 4, and that link runs.
        if (mSpeechModule == null) {
            return;
        }
        if (mSpeechModule.isSpeechOver()) {//话术播报结束
            mSpeechModule.setCurrentLink(20);
            mSpeechModule.doCurrentLink();
            return;
        }
        mSpeechModule.setCurrentLink(4);
        // A zero delay still defers the choice until after the current message, which is the one
        // called from the onFinish callback.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mSpeechModule == null) {
                    return;
                }
                int type = mSpeechModule.getPlaySpeechType();
                if (type == 0) {
                    mSpeechModule.playNextQuestion();
                } else if (type == 1) {
                    mSpeechModule.setCurrentLink(5);
                } else if (type == 2) {
                    mSpeechModule.setCurrentLink(7);
                } else if (type == 3 || type == 4) {
                    mSpeechModule.playNextQuestion();
                } else if (type == 5) {
                    mSpeechModule.setCurrentLink(9);
                } else if (type == 6) {
                    mSpeechModule.setCurrentLink(10);
                } else if (type == 7) {
                    mSpeechModule.setCurrentLink(11);
                } else if (type == 8) {
                    mSpeechModule.setCurrentLink(8);
                } else if (type == 9) {
                    // The snapshot already posted still runs once more, but its call to
                    // loopInsertVoice then returns without rescheduling.
                    isVoiceLoop = false;
                    mSpeechModule.playNextQuestion();
                }
                if (mSpeechModule != null) {
                    mSpeechModule.doCurrentLink();
                }
            }
        }, 0);
    }

    /**
     * Writes the bitmap to the disk cache as "SpeechImage" plus a random number below 90,000,000.
     * It stops if no path comes back; otherwise it sends the path, user id, record index 1 and
     * stream index 5 as JSON through string option 146 of the core SDK.
     */
    private void saveBitmap(Bitmap bitmap) {

        if (bitmap == null) {
            return;
        }
        SecureRandom secureRandom = new SecureRandom();
        int randomInt = secureRandom.nextInt(90000000);
        String fileName = "SpeechImage" + randomInt;
        String directoryPath = FileUtils.getDiskCacheDir(getContext());//获取缓存路径
        String filePath = FileUtils.saveBitmap(directoryPath, fileName, bitmap);//保存
        if (StringUtil.isNullOrEmpty(filePath)) {
            return;
        }
        if (StringUtil.isNullOrEmpty(filePath)) {
            return;
        }

        JSONObject object = new JSONObject();
        // If a put fails, the stack trace is printed and the fields added so far are still sent.
        try {
            object.put("recordindex", 1);
            object.put("filename", filePath);
            object.put("userid", EvsaVelSDK.getInstance().myUserid);
            object.put("streamindex", 5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EvsaVelCoreSDK.SetSDKOptionString(146, object.toString());
    }


    /**
     * 执行当前环节
     */
    public void doCurrentLink() {
        // Forwards to the module so a caller can run whatever link the module currently holds,
        // such as the one waiting after a pause or an answer.
        if (mSpeechModule == null) {
            return;
        }
        mSpeechModule.doCurrentLink();
    }

    /**
     * 获取当前播放话术环节
     *
     * @return
     */
    public int getCurrentSpeechLink() {
        // This and the two getters below return -1 when no module exists, for example before
        // setSpeechConfig or after release().
        if (mSpeechModule == null) {
            return -1;
        }
        return mSpeechModule.getCurrentLink();
    }

    /**
     * 获取当前播放问题位置
     *
     * @return
     */
    public int getPlayPosition() {
        if (mSpeechModule == null) {
            return -1;
        }
        return mSpeechModule.getPlayPosition();
    }

    /**
     * 获取当前播放问题的类型
     *
     * @return
     */
    public int getPlaySpeechType() {
        if (mSpeechModule == null) {
            return -1;
        }
        return mSpeechModule.getPlaySpeechType();
    }


    /**
     * 根据当前话术问题状态初始化显示布局
     */
    public void initShow() {
        // Types 5, 6 and 7 keep whatever layout is on screen. Types 3, 4 and 9 clear the view
        // until playSpeech builds the media area. Every other type resets the text view and fills
        // in the question and answer without starting playback.
        if (null == mSpeechModule) {
            return;
        }
        int type = mSpeechModule.getPlaySpeechType();
        String answer = mSpeechModule.getPlaySpeechAnswer();
        String question = mSpeechModule.getPlaySpeechQuestion();
        // 类型5、6、7保持当前布局不变
        if (type != 5 && type != 6 && type != 7) {
            if (type == 3 || type == 4 || type == 9) {
                removeAllViews();
            } else {
                initSpeechShowView();
                speechShowView.init();
                speechShowView.setSpeechAnswer(answer);
                speechShowView.setSpeechQuestion(question);
                speechShowView.setSpeechType(type);
                speechShowView.setOpenRecordSpeech(true);
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtils.e("SpeechPlayView","onDetachedFromWindow");
        if (mSpeechModule != null) {
            mSpeechModule.release();
        }
    }

    /**
     * 暂停话术播放
     */
    public void pauseSpeech() {
        if (mSpeechModule != null) {
            mSpeechModule.pause();
        }
    }

    /**
     * 播放当前话术
     */
    public void playCurrentQuestion() {
        if (mSpeechModule == null) {
            return;
        }
        mSpeechModule.playCurrentQuestion();
    }

    /**
     * 播放下一题类型话术
     */
    public void playNextQuestion() {
        if (mSpeechModule == null) {
            return;
        }
        mSpeechModule.playNextQuestion();
    }

    /**
     * 释放播放活动内存
     */
    public void release() {
        // Setting the module to null turns later public calls into no-ops until setSpeechConfig
        // creates a new module. The text view is released but kept, so initSpeechShowView will not
        // rebuild it.
        if (mSpeechModule != null) {
            mSpeechModule.release();
            mSpeechModule = null;
        }
        if (speechShowView != null) {
            speechShowView.release();
        }

    }

    /**
     * 请求坐席输入问题
     */
    public void requestAnswer() {
        if (mSpeechModule == null) {
            return;
        }
        mSpeechModule.requestAnswer();
    }

    /**
     * 恢复播放问题
     */
    public void resumePlay() {
        if (mSpeechModule == null) {
            return;
        }
        mSpeechModule.resumePlay();
    }

    /**
     * 重新下载话术文件
     */
    public void retryDownload() {
        if (mSpeechModule != null) {
            mSpeechModule.retryDownloadSpeechFile();
        }
    }

    public void setEvsaVelAiRobot(EvsaVelAIRobot evsaVelAiRobot) {
        mEvsaVelAiRobot = evsaVelAiRobot;
    }

    /**
     * Every call creates a new SpeechModule, which gets the speeches and robot stored at that
     * moment; the config passed in must not be null when a text view exists.
     */
    public void setSpeechConfig(SpeechConfig speechConfig) {
        mSpeechConfig = speechConfig;
        //重置所有布局界面UI
        if (speechShowView != null) {
            speechShowView.setBackgroundColor(speechConfig.getSpeechBgColor());
            speechShowView.setTextSize(speechConfig.getSpeechTextSize());
            speechShowView.setChangeTextColor(speechConfig.getSpeechChangeColor());
            speechShowView.setDefaultTextColor(speechConfig.getSpeechDefaultColor());
            speechShowView.setAnswerTextColor(speechConfig.getSpeechAnswerColor());
        }
        mSpeechModule = new SpeechModule(getContext());
        mSpeechModule.setEvent(mSpeechModuleEvent);
        mSpeechModule.setSpeeches(mSpeeches);
        mSpeechModule.setEvsaVelAiRobot(mEvsaVelAiRobot);
    }

    public void setSpeechPlayEvent(SpeechPlayEvent speechPlayEvent) {
        mSpeechPlayEvent = speechPlayEvent;
    }

    /**
     * 设置话术数据
     *
     * @param speeches
     */
    public void setSpeeches(List<Speech> speeches) {
        mSpeeches = speeches;
    }
    /**
     * 错误及播放事件接口
     */
    public interface SpeechPlayEvent extends SpeechModule.SpeechModuleEvent {

    }

    /**
     * Pause and resume events go to the player that matches the current item type; play events
     * start playSpeech; every event is then passed on to the outer listener if one is set.
     */
    private SpeechModule.SpeechModuleEvent mSpeechModuleEvent = new SpeechModule.SpeechModuleEvent() {
        @Override
        public void onPausePlay() {
            int type = mSpeechModule.getPlaySpeechType();
            if (type == 3 || type == 4 || type == 9) {
                if (mMediaShowHelper != null) {
                    mMediaShowHelper.pausePlay();
                }
            } else {
                if (speechShowView != null) {
                    speechShowView.pausePlay();
                }
            }
            if (mSpeechPlayEvent != null) {
                mSpeechPlayEvent.onPausePlay();
            }
        }

        @Override
        public void onPlayCurrentQuestion() {
            // playSpeech runs before the outer listener is told, so the listener sees the item
            // already started, or prepared if the module is paused.
            playSpeech();
            if (mSpeechPlayEvent != null) {
                mSpeechPlayEvent.onPlayCurrentQuestion();
            }
        }

        @Override
        public void onPlayNextQuestion() {
            playSpeech();
            if (mSpeechPlayEvent != null) {
                mSpeechPlayEvent.onPlayNextQuestion();
            }
        }

        @Override
        public void onResumePlay() {
            int type = mSpeechModule.getPlaySpeechType();
            if (type == 3 || type == 4 || type == 9) {
                if (mMediaShowHelper != null) {
                    mMediaShowHelper.resumePlay();
                }
            } else {
                if (speechShowView != null) {
                    speechShowView.resumePlay();
                }
            }
            if (mSpeechPlayEvent != null) {
                mSpeechPlayEvent.onResumePlay();
            }
        }

        @Override
        public void onSpeechComplete() {
            // release() runs first, so the module is already null when the outer listener learns
            // that the script is complete.
            release();
            if (mSpeechPlayEvent != null) {
                mSpeechPlayEvent.onSpeechComplete();
            }
        }

        @Override
        public void onSpeechDownloadResumeFail() {
            // A resume failure is reported unless the position is 0 and the link is 3 at once.
            // Example: position 0 with link 3 stays silent, while position 2 with link 3 is
            // reported.
            if (mSpeechModule.getPlayPosition() != 0 || mSpeechModule.getCurrentLink() != 3) {
                if (mSpeechPlayEvent != null) {
                    mSpeechPlayEvent.onSpeechDownloadResumeFail();
                }
            }
        }

        @Override
        public void onSpeechDownloadResumeSuccess() {
            //重播播放
            if (mSpeechPlayEvent != null) {
                mSpeechPlayEvent.onSpeechDownloadResumeSuccess();
            }
        }

        @Override
        public void onSpeechErrorToDownload() {
            if (mSpeechPlayEvent != null) {
                mSpeechPlayEvent.onSpeechErrorToDownload();
            }
        }

        @Override
        public void onSpeechInitFail(String msg) {
            if (mSpeechPlayEvent != null) {
                mSpeechPlayEvent.onSpeechInitFail(msg);
            }
        }

        @Override
        public void onSpeechInitSuccess() {
            if (mSpeechPlayEvent != null) {
                mSpeechPlayEvent.onSpeechInitSuccess();
            }
            // initShow runs after the listener is told, preparing the layout for the module's
            // current item.
            initShow();
        }

        @Override
        public void onWaitingAnswer(boolean openInput, List<String> inputFormats, List<String> filterIds, String info) {
            if (mSpeechPlayEvent != null) {
                mSpeechPlayEvent.onWaitingAnswer(openInput, inputFormats, filterIds, info);
            }
        }

        @Override
        public void onWaitingDeacon() {
            if (mSpeechPlayEvent != null) {
                mSpeechPlayEvent.onWaitingDeacon();
            }
        }

        //上传文件
        @Override
        public void onWaitingFileOCR() {
            if (mSpeechPlayEvent != null) {
                mSpeechPlayEvent.onWaitingFileOCR();
            }
        }

        //文件类型--身份证反面
        @Override
        public void onWaitingIDCardBackOCR() {
            if (mSpeechPlayEvent != null) {
                mSpeechPlayEvent.onWaitingIDCardBackOCR();
            }
        }

        //文件类型--身份证正面
        @Override
        public void onWaitingIDCardFrontOCR() {
            if (mSpeechPlayEvent != null) {
                mSpeechPlayEvent.onWaitingIDCardFrontOCR();
            }
        }

        //请求签名
        @Override
        public void onWaitingSign() {
            // Dropping the text view makes the next text item build a new one in
            // initSpeechShowView, styled from the current config.
            if (speechShowView != null) {
                speechShowView.release();
                speechShowView = null;
            }
           
            if (mSpeechPlayEvent != null) {
                mSpeechPlayEvent.onWaitingSign();
            }
        }
    };
}
