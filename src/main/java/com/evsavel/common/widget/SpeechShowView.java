/*
 * Shows a script text inside a scroll view and colours it character by character while speech
 * plays, scrolling so the coloured line stays about three lines from the top. Playback runs either
 * through a SpeechPlayHelper, whose callbacks arrive in mPlayStatusEvent, or directly through
 * speechPlay, speechPause, speechResume and speechFinish, which forward each state to the caller's
 * PlayStatusEvent. A single textMoveRunnable, reposted on SpeechHandler every textMoveTime ms,
 * drives moveText, which advances runTextIndex unless waitIndex holds it back. When recording is
 * on, a Timer sends SAVE_SPEECH every 300 ms, and the handler snapshots the view to a file and
 * hands its path to the core SDK. setSpeechQuestion must come before startPlay, and release stops
 * the timer and the handler.
 */
package com.evsavel.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsavel.aiselfrecordsdk.R;
import com.evsavel.common.speech.PlayStatusEvent;
import com.evsavel.common.speech.SpeechPlayHelper;
import com.evsavel.common.speech.SpeechRuleUtil;
import com.evsavel.common.util.FileUtils;
import com.evsavel.common.util.LogUtils;
import com.evsavel.common.util.SDKLogUtils;
import com.evsavel.common.util.StringUtil;
import com.soltetra.evsavel.EvsaVelCoreSDK;
import com.soltetra.evsavel.main.EvsaVelSDK;
import com.soltetra.evsavel.util.json.JSONException;
import com.soltetra.evsavel.util.json.JSONObject;

import java.lang.ref.WeakReference;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 话术滚动显示视图
 */
public class SpeechShowView extends RelativeLayout {

    private final String TAG = getClass().getSimpleName();
    // 话术显示视图
    private TextView questionTitleView;
    private SpeechTextView questionContentView;
    private TextView answerTitleView;
    private TextView clientAnswerContentView;
    private SpeechScrollView speechShowScrollView;
    // 语音提示图标
    private ImageView voiceTipView;
    private SpeechHandler mHandler;
    /**
     * Message code for a snapshot; SpeechHandler matches it as the literal 18, so both must change
     * together.
     */
    private final int SAVE_SPEECH = 18;
    // 滚动Y坐标
    private int mScrollY = 0;
    // 当前已播放文字索引
    private int runTextIndex;
    // 单个文字移动时间
    private long textMoveTime = 160;
    /**
     * Set in speechAdjust to four fifths of the per-character time.
     */
    private long numberTextMoveTime = 140;
    private long normalTextMoveTime = 160;
    /**
     * Number of lines left visible above the line being spoken when the text scrolls.
     */
    private final static int MOVE_LINE = 3;
    // 滚动到第几行
    private int dyLine = 0;
    // 是否已暂停
    private boolean isPause;
    // 是否已初始化
    private boolean isInit;
    // 文字视图默认字体颜色
    private String defaultTextColor = "#000000";
    // 文字视图变化字体颜色
    private String changeTextColor = "#068BEA";
    // 客户回答文字字体颜色
    private String answerTextColor = "#35b378";
    private int textSize = 15;
    // 话术内容总高度
    private int speechHeight;
    // 等待跳过的字数
    private int waitIndex;
    // 问题内容高度
    private int questionHeight;
    // 文字行数
    private int lineCount;
    // 行高
    private int lineHeight;
    // 背景颜色
    private String backgroundColor = "#FFFFFFFF";
    // 数字别名索引对应的等待字数
    private HashMap<Integer, Integer> aliasNumberIndexMap;
    /**
     * Emptied each time a new question text is set.
     */
    private HashMap<Integer, Integer> lineNumberIndexMap;
    // 是否录制话术画面
    private boolean openRecordSpeech;
    /**
     * The timer and its task are created once per recording run and stay until release nulls them,
     * so a second speechPlay does not start a second timer.
     */
    private Timer insertTimer;
    private TimerTask insertTimerTask;
    // 是否播放完成
    private boolean isFinish;
    // 当前分段话术文字索引
    private int currentPlayTextIndex;
    private SpeechPlayHelper speechPlayHelper;
    /**
     * Stored by setSpeechType, which also uses it to choose which title and answer views are
     * shown.
     */
    private int speechType;
    // 客户回答话术
    private String speechAnswer;
    private PlayStatusEvent playStatusEvent;
    private String speechContent;

    /**
     * 话术滚动显示视图
     */
    public SpeechShowView(Context context) {
        // Both shorter constructors chain to the three-argument one, so initView runs exactly once
        // per instance.
        this(context, null);
    }

    public SpeechShowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpeechShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Removes any children, inflates the layout without a parent and then adds it, and applies the
     * default colours and text size. The handler is created here, so its Looper is the one of the
     * thread that builds the view, normally the UI thread.
     */
    private void initView() {
        removeAllViews();
        LayoutInflater container = LayoutInflater.from(getContext());
        @SuppressLint("InflateParams") View root = container.inflate(R.layout.aiselfrecord_view_speech_show, null, false);

        voiceTipView = root.findViewById(R.id.voiceTipView);
        voiceTipView.setVisibility(View.INVISIBLE);
        speechShowScrollView = root.findViewById(R.id.speechShowScrollView);

        questionTitleView = root.findViewById(R.id.questionTitleView);
        questionContentView = root.findViewById(R.id.questionContentView);
        questionContentView.setTextColor(Color.parseColor(defaultTextColor));
        questionContentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        answerTitleView = root.findViewById(R.id.answerTitleView);
        clientAnswerContentView = root.findViewById(R.id.answerContentView);
        clientAnswerContentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        clientAnswerContentView.setTextColor(Color.parseColor(answerTextColor));

        addView(root);
        mHandler = new SpeechHandler(SpeechShowView.this);
    }

    /**
     * Holds the view only weakly, so queued messages do not keep a discarded view alive. A message
     * that arrives after the view was collected is dropped. Only code 18 is acted on, and it takes
     * a snapshot.
     */
    public static class SpeechHandler extends Handler {

        private final WeakReference<SpeechShowView> weakReferenceInstance;

        public SpeechHandler(SpeechShowView videoListItem) {
            weakReferenceInstance = new WeakReference<>(videoListItem);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SpeechShowView videoListItem = weakReferenceInstance.get();
            if (null == videoListItem) {
                return;
            }
            switch (msg.what) {
                case 18:
                    videoListItem.saveSpeech();
                    break;
            }
        }
    }

    /**
     * One shared instance, so removeCallbacks in delayMoveText cancels a pending tick before
     * posting a new one and only one tick chain runs at a time.
     */
    Runnable textMoveRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtils.e(TAG, "moveText");
            moveText();
        }
    };

    /**
     * 是否结束播放
     */
    public boolean getIsFinish() {
        return isFinish;
    }

    /**
     * 获取当前播放文字索引
     */
    public int getRunTextIndex() {
        return runTextIndex;
    }

    /**
     * 显示话术内容
     */
    public void setSpeechQuestion(String content) {
        // The displayed text comes from SpeechRuleUtil rather than the raw input, and every index
        // in this class counts characters of this converted string.
        speechContent = SpeechRuleUtil.getShowSpeechJD(content);
        questionContentView.setText(speechContent);
        LogUtils.e("speechContent", "length:" + speechContent.length());
        SDKLogUtils.log("speechContent", "length:" + speechContent.length());
        HashMap<String, String> aliasMap = SpeechRuleUtil.getAliasMapJD(content);
        // 设置数字别名的等待索引
        aliasNumberIndexMap = SpeechRuleUtil.getAliasNumIndex(speechContent, aliasMap);
        if (lineNumberIndexMap == null) {
            lineNumberIndexMap = new HashMap<>();
        } else {
            lineNumberIndexMap.clear();
        }
        // Measured 100 ms later so the TextViews have laid out the new text. The answer height
        // counts only when answer text is present. If lineCount is 0 the division throws, the
        // error is logged, and lineHeight keeps its previous value.
        questionContentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                questionHeight = questionContentView.getHeight();
                int allHeight = 0;
                if (clientAnswerContentView.getText().length() != 0) {
                    allHeight = clientAnswerContentView.getHeight();
                }
                speechHeight = questionHeight + allHeight;
                lineCount = questionContentView.getLineCount();
                try {
                    lineHeight = questionHeight / lineCount;
                } catch (Exception e) {
                    SDKLogUtils.log("\u8dd1\u9a6c\u706f\u9ad8\u5ea6\u4e3a0");
                }
            }
        }, 100);
    }

    /**
     * 初始化
     */
    public void init() {
        // Resets the progress state and returns the scroll view to the top. speechFinish calls
        // setScroll(true), and this calls setScroll(false).
        runTextIndex = 0;
        mScrollY = 0;
        dyLine = 0;
        isPause = false;
        isFinish = false;
        currentPlayTextIndex = 0;
        if (speechShowScrollView != null) {
            speechShowScrollView.setScroll(false);
            speechShowScrollView.scrollTo(0, mScrollY);
        }
    }

    /**
     * 开始播放
     */
    public void startPlay() {
        // The first call after construction, a helper change or a finish registers
        // mPlayStatusEvent with the helper. isInit becomes true even when no helper is set, since
        // initSpeechPlayHelper then returns early.
        if (!isInit) {
            SDKLogUtils.log("initSpeechPlayHelper");
            initSpeechPlayHelper();
            isInit = true;
        }
        SDKLogUtils.log("startPlay", "==isPause==" + isPause);
        // While isPause is set, for example after setPause(true), nothing starts; resumePlay
        // clears the pause through speechResume.
        if (!isPause) {
            if (speechPlayHelper != null) {
                speechPlayHelper.startPlay();
            } else {
                speechPlay();
            }
        }
    }

    /**
     * The task only posts SAVE_SPEECH, so the bitmap work runs on the handler's thread and not on
     * the Timer thread. The timer fires at once and then every 300 ms.
     */
    private void startRecordSpeech() {
        if (insertTimerTask == null) {
            insertTimerTask = new TimerTask() {
                @Override
                public void run() {
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(SAVE_SPEECH);
                    }
                }
            };
        }
        if (insertTimer == null) {
            insertTimer = new Timer();
            insertTimer.schedule(insertTimerTask, 0, 300);
        }
    }

    /**
     * 暂停播放
     */
    public void pausePlay() {
        // Setting the flag first makes the next moveText tick return, which ends the tick chain
        // until speechResume posts a new one.
        isPause = true;
        LogUtils.e("pausePlay", "==isPause==" + isPause);
        if (speechPlayHelper != null) {
            speechPlayHelper.pausePlay();
        } else {
            speechPause();
        }
    }

    /**
     * 恢复播放
     */
    public void resumePlay() {
        // Ignored until startPlay has run, so a resume before any start does nothing.
        if (!isInit) {
            LogUtils.e("isInit", "===" + isInit);
            return;
        }
        if (speechPlayHelper != null) {
            speechPlayHelper.resumePlay();
        } else {
            speechResume();
        }
    }

    /**
     * 停止播放
     */
    private void stopPlay() {
        if (speechPlayHelper != null) {
            speechPlayHelper.stopPlay();
        } else {
            speechFinish();
        }
    }

    public void destroyTts() {
        if (speechPlayHelper != null) {
            speechPlayHelper.destroyTts();
        }
    }

    /**
     * 释放控件
     */
    public void release() {
        // Nulling mHandler afterwards turns delayMoveText and saveBitmap into no-ops. isPause
        // stays true, so a tick that is already running stops as well.
        LogUtils.e(TAG, "\u91ca\u653e\u8dd1\u9a6c\u706f\u63a7\u4ef6");
        if (insertTimerTask != null) {
            insertTimerTask.cancel();
            insertTimerTask = null;
        }
        if (insertTimer != null) {
            insertTimer.cancel();
            insertTimer = null;
        }
        if (mHandler != null) {
            mHandler.removeMessages(SAVE_SPEECH);
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        isPause = true;
        FileUtils.deleteDirectory(FileUtils.getDiskCacheDir(getContext()) + "/EvsaVel/image");
    }

    /**
     * 保存当前视图图片
     */
    private void saveSpeech() {
        saveBitmap(createBitmap(SpeechShowView.this));
    }

    /**
     * 保存Bitmap
     */
    private void saveBitmap(Bitmap mBitmap) {
        // A null bitmap means the view has no size yet. A null handler means release already ran.
        if (mBitmap == null) {
            return;
        }
        if (mHandler == null) {
            return;
        }
        SecureRandom random = new SecureRandom();
        // The random number in the range 0 to 89,999,999 only makes the file name distinct; two
        // snapshots can still draw the same number.
        int randomNumber = random.nextInt(90000000);
        String mFileName = String.valueOf(randomNumber);
        // 保存图片
        String mCurrentPhotoPath = FileUtils.saveBitmap(FileUtils.getDiskCacheDir(getContext()), "SpeechImage" + mFileName, mBitmap);
        if (StringUtil.isNullOrEmpty(mCurrentPhotoPath)) {
            return;
        }
        // 将图片路径传给SDK
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("recordindex", 1);
            jsonObject.put("filename", mCurrentPhotoPath);
            jsonObject.put("userid", EvsaVelSDK.getInstance().myUserid);
            jsonObject.put("streamindex", 5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EvsaVelCoreSDK.SetSDKOptionString(146, jsonObject.toString());
    }

    // 滚动文字
    private void moveText() {
        // Each tick either returns early, waits, or advances one character, updates scroll and
        // colour, and then schedules the next tick through delayMoveText.
        if (isPause) {
            return;
        }
        if (speechContent == null) {
            return;
        }
        // Once the index passes the end, the pending tick is removed and nothing is rescheduled,
        // so the chain ends.
        if (runTextIndex >= speechContent.length()) {
            if (mHandler != null) {
                mHandler.removeCallbacks(textMoveRunnable);
            }
            return;
        }
        LogUtils.e(TAG, "moveText isFinish " + isFinish);
        // 播放已完成时显示全部文字
        if (isFinish) {
            // After a finish, the whole text is coloured and no tick is rescheduled.
            runTextIndex = speechContent.length() - 1;
            setFinishText();
            return;
        }
        // 是否分段取值
        if (currentPlayTextIndex > 0) {
            LogUtils.e(TAG, "\u5f53\u524d\u8bdd\u672f\u6587\u5b57\u957f\u5ea6" + runTextIndex);
            LogUtils.e(TAG, "\u5f53\u524d\u5206\u6bb5\u8bdd\u672f\u6587\u5b57\u957f\u5ea6" + currentPlayTextIndex);
            if (runTextIndex != currentPlayTextIndex) {
                // 当前话术文字大于分段字数
                if (currentPlayTextIndex < runTextIndex) {
                    if (waitIndex <= 0) {
                        // 进行等待
                        waitIndex = runTextIndex - currentPlayTextIndex;
                        currentPlayTextIndex = 0;
                        LogUtils.e(TAG, "\u5f53\u524d\u8bdd\u672f\u6587\u5b57\u5927\u4e8e\u5206\u6bb5\u5b57\u6570\uff0c\u8fdb\u884c\u7b49\u5f85");
                        if (waitIndex < 0) {
                            runTextIndex = runTextIndex + Math.abs(waitIndex);
                        }
                    }
                } else {
                    // 使用分段话术的字数
                    LogUtils.e(TAG, "\u5f53\u524d\u8bdd\u672f\u6587\u5b57\u6bd4\u5206\u6bb5\u6587\u5b57\u6162\uff0c\u4f7f\u7528\u5206\u6bb5\u8bdd\u672f\u5b57\u6570");
                    runTextIndex = currentPlayTextIndex;
                    currentPlayTextIndex = 0;
                }
            }
        }
        // Waiting lasts while waitIndex is 0 or above, so a value of 5 holds the text for six
        // ticks: 5, 4, 3, 2, 1 and 0 each drop by one before advancing resumes at -1. The field
        // starts at 0, so the very first tick after construction only waits.
        if (waitIndex >= 0) {
            LogUtils.e(TAG, "\u8df3\u8fc7\u79fb\u52a8\u6587\u5b57");
            waitIndex--;
            delayMoveText();
            return;
        } else {
            runTextIndex++;
        }
        // Fires the caller's onPlayCenter when the index reaches half the length, rounded down:
        // for 101 characters at index 50.
        if (runTextIndex == speechContent.length() / 2) {
            if (playStatusEvent != null) {
                playStatusEvent.onPlayCenter();
            }
        }
        if (waitIndex <= 0) {
            // When the new index is the start of a number alias, the mapped count makes the
            // following ticks wait while that alias is spoken.
            if (aliasNumberIndexMap != null && !aliasNumberIndexMap.isEmpty()) {
                if (aliasNumberIndexMap.containsKey(runTextIndex)) {
                    waitIndex = aliasNumberIndexMap.get(runTextIndex);
                    LogUtils.e(TAG, "waitIndex" + waitIndex);
                }
            }
        }
        // 移动文字
        final int[] scrollViewSize = new int[2];
        // Both runnables go to the UI queue in this order, so the size array is filled before the
        // second one reads it. Index 0 holds the height and index 1 the width.
        speechShowScrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollViewSize[1] = speechShowScrollView.getWidth();
                scrollViewSize[0] = speechShowScrollView.getHeight();
            }
        });
        questionContentView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // getLayout can be null before layout, in which case the exception is logged
                    // and dyLine keeps its last value. The clamp to lineCount means that with
                    // lineCount reset to 0 the line is treated as 0.
                    int lineForOffset = questionContentView.getLayout().getLineForOffset(runTextIndex);
                    dyLine = Math.abs(lineForOffset);
                    // 行号不超过总行数
                    if (dyLine > lineCount) {
                        dyLine = lineCount;
                    }
                } catch (Exception e) {
                    SDKLogUtils.log(" runTextIndex = 0");
                }
                LogUtils.e("dyLine", "==" + dyLine);
                //判断内容高度是否大于滚动视图高度
                if (speechHeight > scrollViewSize[0]) {
                    if (dyLine - MOVE_LINE > 0) {
                        LogUtils.e("scrollTo y", "==" + Math.abs((dyLine - MOVE_LINE) * lineHeight));
                        speechShowScrollView.scrollTo(0, Math.abs((dyLine - MOVE_LINE) * lineHeight));
                    }
                }
            }
        });
        // 高亮显示已播放文字
        final int codePointCount = speechContent.codePointCount(0, runTextIndex);
        LogUtils.e("codePointCount", "==" + codePointCount);
        LogUtils.e("speechContent codePointCount", "==" + speechContent.offsetByCodePoints(0, codePointCount));
        runTextIndex = speechContent.offsetByCodePoints(0, codePointCount);
        final SpannableString spannableString = new SpannableString(speechContent);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(changeTextColor)), 0, runTextIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Uses the same 100 ms delay as setFinishText, so colour updates are applied in the order
        // they were posted.
        questionContentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                questionContentView.setText(spannableString);
            }
        }, 100);
        //延时开始移动
        delayMoveText();
    }

    /**
     * Always replaces any pending tick, so calls from play, resume and moveText never stack into
     * parallel chains.
     */
    private void delayMoveText() {
        if (mHandler != null) {
            LogUtils.e(TAG, "textMoveTime:" + textMoveTime);
            mHandler.removeCallbacks(textMoveRunnable);
            mHandler.postDelayed(textMoveRunnable, textMoveTime);
        }
    }

    // 绘制完整Bitmap
    private Bitmap createBitmap(View v) {
        // A zero width or height means the view is not laid out yet, and null tells saveBitmap to
        // skip the snapshot.
        if (v == null) {
            return null;
        }
        int w = v.getWidth();
        int h = v.getHeight();
        if (w == 0 || h == 0) {
            return null;
        }
        // RGB_565 has no alpha, so the canvas is first filled with backgroundColor and then
        // shifted by the view's own scroll offset before the view draws itself.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bitmap);
        c.drawColor(Color.parseColor(backgroundColor));
        c.translate(0, -v.getScrollY());
        v.draw(c);
        return bitmap;
    }

    // 全部文字设为变化颜色
    private void setFinishText() {
        // Colours every character, from index 0 to the full length.
        final SpannableString spannableString = new SpannableString(speechContent);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(changeTextColor)), 0, speechContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        questionContentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                questionContentView.setText(spannableString);
            }
        }, 100);
    }

    // 判断当前屏幕方向是否为竖向
    private boolean isPortraitMode() {
        // Any orientation other than portrait, including undefined, gives false.
        switch (getContext().getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                return true;
            case Configuration.ORIENTATION_LANDSCAPE:
                return false;
        }
        return false;
    }

    /**
     * 单个文字移动时间
     */
    public void ttsSpeed(int speed) {
        // Per-character tick delay in milliseconds; it takes effect when the next tick is
        // scheduled.
        this.textMoveTime = speed;
    }

    /**
     * 设置当前文字索引
     */
    public void ttsCover(int runTextIndex) {
        // The next tick continues from this index, so highlighting and scrolling jump to it.
        this.runTextIndex = runTextIndex;
    }

    /**
     * 文字视图默认字体颜色
     */
    public void setDefaultTextColor(String defaultTextColor) {
        this.defaultTextColor = defaultTextColor;
        if (questionContentView != null) {
            questionContentView.setTextColor(Color.parseColor(defaultTextColor));
        }
    }

    /**
     * 文字视图变化字体颜色
     */
    public void setChangeTextColor(String changeTextColor) {
        // Only stored here; it is applied when moveText or setFinishText next builds a span.
        this.changeTextColor = changeTextColor;
    }

    /**
     * 客户回答文字字体颜色
     */
    public void setAnswerTextColor(String answerTextColor) {
        this.answerTextColor = answerTextColor;
        if (clientAnswerContentView != null) {
            clientAnswerContentView.setTextColor(Color.parseColor(answerTextColor));
        }
    }

    /**
     * 文字视图滚动文字字体大小
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
        if (questionContentView != null) {
            questionContentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
        if (clientAnswerContentView != null) {
            clientAnswerContentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
    }

    /**
     * 设置客户回答话术
     */
    public void setSpeechAnswer(String speechAnswer) {
        // Read when a speech type of 2 shows the answer, so it must be set before setSpeechType's
        // delayed runnable runs.
        this.speechAnswer = speechAnswer;
    }

    /**
     * 设置是否开启话术画面录制（默认关闭）
     */
    public void setOpenRecordSpeech(boolean openRecordSpeech) {
        // Read only in speechPlay, so it has to be set before playback starts.
        this.openRecordSpeech = openRecordSpeech;
    }


    /**
     * 设置背景颜色
     */
    public void setBackgroundColor(String backgroundColor) {
        // Used only as the fill colour of snapshots, not as the view's own background.
        this.backgroundColor = backgroundColor;
    }

    /**
     * 设置话术类型（根据类型调整视图显示）
     */
    public void setSpeechType(int speechType) {
        // Every type, including unknown ones, makes the voice tip visible. Types 0, 1 and 5 to 8
        // hide and clear the question title, the answer text and the answer title. Type 2 hides
        // both titles and shows only the answer, filled 100 ms later. Other types leave the
        // remaining views unchanged.
        this.speechType = speechType;
        if (questionContentView == null) {
            return;
        }
        voiceTipView.setVisibility(View.VISIBLE);
        switch (speechType) {
            case 0:
                questionTitleView.setText("");
                questionTitleView.setVisibility(View.GONE);
                clientAnswerContentView.setText("");
                clientAnswerContentView.setVisibility(View.GONE);
                break;
            case 1:
                questionTitleView.setVisibility(View.GONE);
                questionTitleView.setText("");
                clientAnswerContentView.setText("");
                clientAnswerContentView.setVisibility(View.GONE);
                break;
            case 2:
                questionTitleView.setVisibility(View.GONE);
                questionTitleView.setText("");
                answerTitleView.setVisibility(View.GONE);
                answerTitleView.setText("");
                clientAnswerContentView.setVisibility(View.VISIBLE);
                clientAnswerContentView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clientAnswerContentView.setText(speechAnswer);
                    }
                }, 100);
                return;
            case 5:
            case 6:
            case 7:
            case 8:
                questionTitleView.setText("");
                questionTitleView.setVisibility(View.GONE);
                clientAnswerContentView.setText("");
                clientAnswerContentView.setVisibility(View.GONE);
                break;
            default:
                return;
        }
        answerTitleView.setVisibility(View.GONE);
    }


    /**
     * 播放状态回调
     */
    private PlayStatusEvent mPlayStatusEvent = new PlayStatusEvent() {

        // Left empty because moveText fires the caller's onPlayCenter from its own text position.
        @Override
        public void onPlayCenter() {
        }

        @Override
        public void onFinish() {
            speechFinish();
        }

        @Override
        public void onStop() {
            LogUtils.e("onStop", "===");
            if (playStatusEvent != null) {
                playStatusEvent.onStop();
            }
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            // Marks the view paused so the tick chain stops before the error is passed on.
            isPause = true;
            LogUtils.e("onError", "===" + errorMsg);
            if (playStatusEvent != null) {
                playStatusEvent.onError(errorCode, errorMsg);
            }
        }

        @Override
        public void onPause() {
            // Only forwards the state, because pausePlay has already set isPause.
            speechPause();
        }

        @Override
        public void onPlay() {
            speechPlay();
        }

        @Override
        public void onSingleTextTime(int singleTextTime) {
            speechAdjust(singleTextTime);
        }

        @Override
        public void onResume() {
            speechResume();
        }
    };

    /**
     * The helper's per-character time becomes the tick delay. numberTextMoveTime divides before it
     * multiplies: 160 gives 160 / 5 * 4 = 128, and so does 163. A result of -1 from the helper
     * leaves the previous segment index in place.
     */
    private void speechAdjust(long singleTextTime) {
        textMoveTime = singleTextTime;
        normalTextMoveTime = singleTextTime;
        numberTextMoveTime = singleTextTime / 5 * 4;
        LogUtils.e("onSingleTextTime", "textMoveTime" + textMoveTime);
        // 按分段播放位置校正当前文字索引
        if (speechPlayHelper.getPlayPosition() != 0) {
            int currentPlayTextNum = speechPlayHelper.getCurrentPlayTextNum(speechPlayHelper.getPlayPosition());
            if (currentPlayTextNum == -1) {
                return;
            }
            currentPlayTextIndex = currentPlayTextNum;
        }
        LogUtils.e("currentPlayTextIndex", "==" + currentPlayTextIndex);
    }

    /**
     * Colours the whole text, lets the scroll view scroll again, and drops pending ticks and
     * snapshot messages; the record timer keeps sending messages until release. Clearing isInit
     * makes the next startPlay register with the helper again.
     */
    private void speechFinish() {
        SDKLogUtils.log("TTS\u64ad\u653e", "speechFinish");
        setFinishText();
        isFinish = true;
        speechShowScrollView.setScroll(true);
        if (mHandler != null) {
            mHandler.removeMessages(SAVE_SPEECH);
            mHandler.removeCallbacksAndMessages(null);
        }
        LogUtils.e("onFinish", "===" + isFinish);
        isInit = false;
        if (playStatusEvent != null) {
            playStatusEvent.onFinish();
        }
    }

    private void speechPause() {
        if (playStatusEvent != null) {
            playStatusEvent.onPause();
        }
    }

    /**
     * Starts the tick chain and, when enabled, the snapshot timer. Both are reached from the
     * helper's onPlay or directly from startPlay when no helper is set.
     */
    private void speechPlay() {
        if (playStatusEvent != null) {
            playStatusEvent.onPlay();
        }
        delayMoveText();
        if (openRecordSpeech) {
            startRecordSpeech();
        }
    }

    /**
     * Clears the pause before posting a tick, because moveText returns at once while isPause is
     * set.
     */
    private void speechResume() {
        isPause = false;
        if (playStatusEvent != null) {
            playStatusEvent.onResume();
        }
        LogUtils.e("onResume", "==isPause==" + isPause);
        delayMoveText();
    }

    public void setPlayStatusEvent(PlayStatusEvent event) {
        this.playStatusEvent = event;
    }

    /**
     * A new helper resets progress and forces re-registration on the next startPlay. lineCount
     * stays 0 until setSpeechQuestion measures again, which keeps the scroll line at 0.
     */
    public void setSpeechPlayHelper(SpeechPlayHelper speechPlayHelper) {
        this.speechPlayHelper = speechPlayHelper;
        mScrollY = 0;
        dyLine = 0;
        isPause = false;
        isInit = false;
        runTextIndex = 0;
        lineCount = 0;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Sets the flag without telling the helper; startPlay will not start playback while it is
     * true.
     */
    public void setPause(boolean pause) {
        isPause = pause;
    }

    /**
     * init runs before the callback is registered, so the state is already reset when the helper
     * first reports.
     */
    private void initSpeechPlayHelper() {
        if (speechPlayHelper == null) {
            return;
        }
        init();
        speechPlayHelper.initSpeechPlay(mPlayStatusEvent);
    }
}
