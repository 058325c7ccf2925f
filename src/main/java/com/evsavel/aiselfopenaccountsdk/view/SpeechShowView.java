/*
 * Shows a script whose characters are coloured one by one in step with text-to-speech playback
 * inside a scroll view, or a client answer in its place. setSpeechQuestion loads the text and
 * later measures its line metrics. startPlay registers callbacks on the TtsPlayHelper once, then
 * starts playback; those callbacks pause, resume, finish or retime the highlighting. Highlighting
 * runs as a self-rescheduling runnable on the view's handler: each tick advances or holds a
 * character offset, colours the text up to it, and scrolls to its line. When recording is enabled,
 * a timer snapshots the whole view every 300 ms and passes each saved image to the SDK; release
 * stops both loops.
 */
package com.evsavel.aiselfopenaccountsdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsavel.aiselfopenaccountsdk.R;
import com.evsavel.aiselfopenaccountsdk.util.FileUtils;
import com.evsavel.aiselfopenaccountsdk.util.SDKLogUtils;
import com.evsavel.aiselfopenaccountsdk.util.TtsPlayHelper;
import com.evsavel.aiselfopenaccountsdk.util.business.LogUtils;
import com.evsavel.aiselfopenaccountsdk.util.business.StringUtil;
import com.evsavel.aiselfopenaccountsdk.util.speech.SpeechRuleUtil;
import com.soltetra.evsavel.main.EvsaVelSDK;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpeechShowView extends RelativeLayout {


    private TextView clientAnswerContentView;
    private SpeechTextView questionContentView;

    private SpeechScrollView speechShowScrollView;

    private String speechContent;
    private String speechAnswer;//客户回答问题的声音文字
    private int mScrollY = 0;     //滚动的高度
    private int textIndex = 0;//当前录制的智能体视频文字所在index
    /**
     * Delay in milliseconds between highlight ticks; replaced by the per-character time from the
     * TTS callback and by ttsSpeed.
     */
    private long textMoveTime = 163L;//文字移动时间
    /**
     * Character offset into speechContent up to which text is coloured; moveText rounds it so it
     * never ends between the two halves of a surrogate pair.
     */
    private int runTextIndex;  //当前文字长度 = 当前文字移动到的长度
    /**
     * Layout line holding runTextIndex, clamped to lineCount; used both for auto-scroll and for
     * the snapshot translation check.
     */
    private int dyLine = 0;     //当前移动到的行
    private int spaceCount = 0; //标点符号数量
    private int type;//0 无 1 客服说话 2 客户答话
    private String defaultTextColor = "#000000";
    private String changeTextColor = "#068BEA";
    private int textSize = 20;
    private String backgroundColor = "#FFFFFFFF";//'0xAARRGGBB'
    private boolean isPause;//是否暂停
    private boolean isFinish;//是否结束
    private boolean isInit;//是否初始化
    /**
     * When false, moveText does nothing and speechFinish skips the full-colour step, so the text
     * stays in the default colour.
     */
    private boolean isOpenMoveText;//是否开启文字移动
    private boolean openRecordSpeech;//是否录制字幕
    private String TAG = this.getClass().getSimpleName();
    /**
     * Average line height in pixels: question height divided by line count, measured 100 ms after
     * setSpeechQuestion.
     */
    private int lineHeight;
    private int questionHeight;
    /**
     * Question height plus answer height when the answer has text; auto-scroll happens only when
     * this exceeds the scroll view height.
     */
    private int speechHeight;
    private int lineCount;
    private LinkedHashMap<Integer, Integer> punctuation2Map;//回车标点符号在文字中第几个
    private LinkedHashMap<Integer, Integer> punctuationMap;//标点符号在文字中第几个
    /**
     * Maps a character offset in speechContent to a count of extra ticks the highlight holds on
     * reaching that offset.
     */
    private HashMap<Integer, Integer> aliasNumberIndexMap;//缩写数字
    private HashMap<Integer, Integer> lineNumberIndexMap;//当前行文字数
    private TtsPlayHelper ttsPlayHelper;
    private PlayEvent playEvent;
    /**
     * Text position reported by the TTS helper; a positive value makes the next tick resynchronise
     * runTextIndex, after which it is reset to 0.
     */
    private int currentPlayTextIndex;
    private int allSpaceCount = 0;
    private int ruleSpeechCount;//规则语音数量

    public SpeechShowView(Context context) {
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
     * Maps the start offset of each newline to its end offset, which is always start + 1, in text
     * order; the map is empty when there is none.
     */
    public static LinkedHashMap<Integer, Integer> getGreaterPunctuationNum2Index(String str) {
        LinkedHashMap<Integer, Integer> greaterPunctuationNumIndex = new LinkedHashMap<>();
        String regExp = "\n";
        Pattern pattern = Pattern.compile(regExp, Pattern.DOTALL);
        Matcher matcher = pattern.matcher(str);
        while (matcher.find()) {
            greaterPunctuationNumIndex.put(matcher.start(), matcher.end());
        }
        return greaterPunctuationNumIndex;
    }

    /**
     * Same as the newline map but for single spaces, e.g. "a b c" gives {1=2, 3=4}.
     */
    public static LinkedHashMap<Integer, Integer> getGreaterPunctuationNumIndex(String str) {
        LinkedHashMap<Integer, Integer> greaterPunctuationNumIndex = new LinkedHashMap<>();
        String regExp = " ";
        Pattern pattern = Pattern.compile(regExp, Pattern.DOTALL);
        Matcher matcher = pattern.matcher(str);
        while (matcher.find()) {
            greaterPunctuationNumIndex.put(matcher.start(), matcher.end());
        }
        return greaterPunctuationNumIndex;
    }

    /**
     * Renders v into an RGB_565 bitmap of v's size over backgroundColor; returns null if v or the
     * question view is missing.
     */
    private Bitmap createBitmap(View v) {
        if (v == null) {
            return null;
        }
        if (questionContentView == null) {
            return null;
        }
        Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.parseColor(backgroundColor));
        // Shifts the canvas by the view's own scroll offsets only when the current line lies well
        // below the view, e.g. lineHeight 60 and dyLine 10 give 480, which exceeds a 400 px tall
        // view.
        int temp = lineHeight * (dyLine - 2);
        if (temp > v.getHeight()) {
            canvas.translate(v.getScrollX(), -v.getScrollY());
        }
        v.draw(canvas);
        return bmp;
    }

    /**
     * Removing before posting keeps at most one pending tick, so repeated play or resume calls do
     * not speed up the highlighting; once release has nulled the handler, this does nothing.
     */
    private void delayMoveText() {
        if (handler != null) {
            handler.removeCallbacks(textMoveRunnable);
            handler.postDelayed(textMoveRunnable, textMoveTime);
        }
    }

    /**
     * Routes the helper's callbacks to the local speech* handlers, with error and stop handled
     * inline; without a helper nothing is registered.
     */
    private void initTtsPlayHelper() {
        if (ttsPlayHelper != null) {

            ttsPlayHelper.initTtsPlay(new TtsPlayHelper.TtsPlayEvent() {
                @Override
                public void onError(String errorMessage) {
                    // Setting isPause makes the next tick return without rescheduling, so
                    // highlighting stops on a TTS error.
                    isPause = true;
                    LogUtils.e("onError", "===");
                    if (playEvent != null) {
                        playEvent.onError(errorMessage);
                    }
                }

                @Override
                public void onSingleTextTime(long currentTextTime) {
                    speechAdjust(currentTextTime);
                }

                @Override
                public void onFinish() {
                    speechFinish();
                }

                @Override
                public void onPause() {
                    speechPause();
                }

                @Override
                public void onResume() {
                    speechResume();
                }

                @Override
                public void onPlay() {
                    speechPlay();
                }

                @Override
                public void onStop() {
                    LogUtils.e("onStop", "===");
                    if (playEvent != null) {
                        playEvent.onStop();
                    }
                }
            });

        }
    }

    /**
     * Replaces any existing children with the inflated layout and applies the default colour and
     * sp text size before any text is set.
     */
    private void initView() {
        removeAllViews();
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.aiselfopenaccount_view_speech_show, null, false);
        speechShowScrollView = mView.findViewById(R.id.speechShowScrollView);
        questionContentView = mView.findViewById(R.id.questionContentView);
        questionContentView.setTextColor(Color.parseColor(defaultTextColor));
        questionContentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        clientAnswerContentView = mView.findViewById(R.id.answerContentView);
        addView(mView);
    }

    /**
     * One highlight tick: returns early when disabled, paused, empty or past the end, then
     * resynchronises with the TTS position, advances or holds, scrolls, colours the prefix and
     * schedules the next tick.
     */
    private void moveText() {
        if (!isOpenMoveText) return;
        if (isPause) return;
        if (speechContent == null) {
            return;
        }
        if (runTextIndex >= speechContent.length()) {
            if (handler != null) {
                handler.removeCallbacks(textMoveRunnable);
            }
            return;
        }
        // After finishing, the whole text is coloured and no further tick is scheduled.
        if (isFinish) {
            runTextIndex = speechContent.length() - 1;
            setFinishText();
            return;
        }

        // Resync with TTS: if TTS is behind, e.g. runTextIndex 30 and reported 25, the highlight
        // holds for 5 counts; if it is ahead, e.g. 40, the highlight jumps to 40.
        if (currentPlayTextIndex > 0) {
            LogUtils.e(TAG, "当前话术文字长度" + runTextIndex);
            LogUtils.e(TAG, "当前分段话术文字长度" + currentPlayTextIndex);
            if (runTextIndex != currentPlayTextIndex) {
                if (currentPlayTextIndex < runTextIndex) {
                    if (waitIndex <= 0) {
                        waitIndex = runTextIndex - currentPlayTextIndex;
                        currentPlayTextIndex = 0;
                        LogUtils.e(TAG, "当前话术文字大于分段字数，进行等待");
                        if (waitIndex < 0) {
                            runTextIndex = runTextIndex + Math.abs(waitIndex);
                        }
                    }
                } else {
                    LogUtils.e(TAG, "当前话术文字比分段文字慢，使用分段话术字数");
                    runTextIndex = currentPlayTextIndex;
                    currentPlayTextIndex = 0;
                }
            }
        }

        // The hold counts waitIndex down to -1, and each count costs one tick without advancing,
        // so a hold of N skips N+1 ticks; the field's initial 0 also makes the very first tick a
        // hold.
        if (waitIndex >= 0) {
            LogUtils.e(TAG, "跳过移动文字");
            waitIndex--;
            delayMoveText();
            return;
        } else {
            // Advances one character; if the new offset is an alias key, its value becomes the
            // next hold count.
            runTextIndex++;
            int runM = speechContent.length() / 2;
            if (waitIndex <= 0) {
                if (aliasNumberIndexMap != null && !aliasNumberIndexMap.isEmpty()) {
                    if (aliasNumberIndexMap.containsKey(runTextIndex)) {
                        waitIndex = aliasNumberIndexMap.get(runTextIndex);
                        LogUtils.e(TAG, "waitIndex" + waitIndex);
                    }
                }

            }
        }

        // The array carries the scroll view height from the first posted runnable to the second;
        // both run later on the UI thread.
        final int[] scrollViewSize = new int[2];

        speechShowScrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollViewSize[1] = speechShowScrollView.getWidth();
                scrollViewSize[0] = speechShowScrollView.getHeight();
                LogUtils.e(TAG + " speechShowScrollView height", "==" + scrollViewSize[0]);
            }
        });

        questionContentView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The text layout may not exist yet; the exception is caught and dyLine keeps
                    // its previous value.
                    int lineForOffset = questionContentView.getLayout().getLineForOffset(runTextIndex);
                    dyLine = Math.abs(lineForOffset);
                    if (dyLine > lineCount) {
                        dyLine = lineCount;
                    }
                } catch (Exception e) {
                    SDKLogUtils.log(" runTextIndex = 0");
                }
                LogUtils.e(TAG + " dyLine", "==" + dyLine);
                // Puts the line above the current one at the top, e.g. dyLine 6 with lineHeight 60
                // scrolls to 300; skipped when the content fits or dyLine is below 2.
                if (speechHeight > scrollViewSize[0] && dyLine - 1 > 0) {
                    LogUtils.e(TAG + " scrollTo y", "==" + Math.abs((dyLine - 1) * lineHeight));
                    speechShowScrollView.scrollTo(0, Math.abs((dyLine - 1) * lineHeight));
                }
            }
        });

        // Moves the offset past a split surrogate pair: for a letter followed by a pair, offset 2
        // gives codePointCount 2 (the lone high surrogate counts as one), and
        // offsetByCodePoints(0, 2) returns 3.
        int codePointCount = speechContent.codePointCount(0, runTextIndex);
        LogUtils.e("codePointCount", "==" + codePointCount);
        LogUtils.e("speechContent codePointCount", "==" + speechContent.offsetByCodePoints(0, codePointCount));
        runTextIndex = speechContent.offsetByCodePoints(0, codePointCount);
        SpannableString spannableString = new SpannableString(speechContent);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor(changeTextColor));
        // A new SpannableString is built each tick, so only one colour span covering [0,
        // runTextIndex) is ever applied; setText runs 100 ms later on the question view.
        spannableString.setSpan(foregroundColorSpan, 0, runTextIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        questionContentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                questionContentView.setText(spannableString);

            }
        }, 100);
        // Schedules the next tick after textMoveTime.
        delayMoveText();
    }

    /**
     * Writes the image on a background thread into the disk cache directory under a random suffix
     * from 0 to 89,999,999; only a non-empty returned path is passed to the SDK's recording.
     */
    private void saveBitmap(final Bitmap bitmap) {
        if (bitmap != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String randomName = String.valueOf(new Random().nextInt(90000000));
                    String savePath = FileUtils.saveBitmap(FileUtils.getDiskCacheDir(getContext()), "SpeechImage" + randomName, bitmap);
                    if (!StringUtil.isNullOrEmpty(savePath)) {
                        EvsaVelSDK.getInstance().insertFileDuringRecord(1, 5, savePath);
                    }
                }
            }).start();
        }
    }

    private void saveSpeech() {
        Bitmap bitmap = createBitmap(this);
        saveBitmap(bitmap);
    }

    /**
     * Colours the full text and scrolls to the bottom 100 ms later; shared by the finish callback
     * and by moveText once isFinish is set.
     */
    private void setFinishText() {
        SpannableString spannableString = new SpannableString(speechContent);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor(changeTextColor));
        spannableString.setSpan(foregroundColorSpan, 0, speechContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        questionContentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                questionContentView.setText(spannableString);
                speechShowScrollView.fullScroll(View.FOCUS_DOWN);
            }
        }, 100);

    }

    /**
     * Stores the per-character time as the next tick delay, then maps the playback position to a
     * text offset; position 0 or a result of -1 leaves currentPlayTextIndex unchanged.
     */
    private void speechAdjust(long currentTextTime) {
        textMoveTime = currentTextTime;
        LogUtils.e("onSingleTextTime", "textMoveTime" + textMoveTime);
        if (ttsPlayHelper.getPlayPosition() != 0) {
            int position = ttsPlayHelper.getPlayPosition();
            int currentTextNum = ttsPlayHelper.getCurrentPlayTextNum(position);
            if (currentTextNum == -1) {
                return;
            }
            currentPlayTextIndex = currentTextNum;

        }
        LogUtils.e("currentPlayTextIndex", "==" + currentPlayTextIndex);


    }

    /**
     * Synchronized with release, and returns at once after release; otherwise it clears every
     * pending tick and snapshot message before notifying the listener.
     */
    private synchronized void speechFinish() {
        SDKLogUtils.log("TTS播放", "speechFinish");
        SDKLogUtils.log("isRelease = " + isRelease, "speechFinish");
        if (isRelease) return;
        if (isOpenMoveText) {
            setFinishText();
        }
        isFinish = true;
        // Passes true to the scroll view's setScroll here, while init passes false.
        speechShowScrollView.setScroll(true);
        if (handler != null) {
            handler.removeMessages(SAVE_SPEECH);
            handler.removeCallbacksAndMessages(null);
        }
        LogUtils.e("onFinish", "===" + isFinish);
        if (playEvent != null) {
            playEvent.onFinish();
        }
    }

    /**
     * Only sets the flag: the pending tick sees it and stops rescheduling until speechResume posts
     * a new one.
     */
    private void speechPause() {
        isPause = true;
        LogUtils.e("onPause", "===");
        if (playEvent != null) {
            playEvent.onPause();
        }

    }

    /**
     * Starts the tick loop and, when recording is enabled, the snapshot timer.
     */
    private void speechPlay() {
        if (playEvent != null) {
            playEvent.onPlay();
        }
        delayMoveText();
        if (openRecordSpeech) startRecordSpeech();
    }

    private void speechResume() {
        isPause = false;
        if (playEvent != null) {
            playEvent.onResume();
        }
        LogUtils.e("onResume", "===");
        delayMoveText();
    }

    /**
     * The timer and task are created at most once, so repeated play callbacks do not add timers;
     * it fires immediately and then every 300 ms.
     */
    private void startRecordSpeech() {
        if (insertTimerTask == null) {
            insertTimerTask = new InsertTimerTask();
        }
        if (insertTimer == null) {
            insertTimer = new Timer();
            insertTimer.schedule(insertTimerTask, 0, 300L);
        }
    }

    /**
     * With a helper, stopping goes through it; without one, the finish handling runs directly.
     */
    private void stopPlay() {
        if (ttsPlayHelper != null) {
            ttsPlayHelper.stopPlay();
        } else {
            speechFinish();
        }
    }

    public void destroyTts() {
        if (ttsPlayHelper != null) {
            ttsPlayHelper.destroyTts();
        }
    }

    public boolean getIsFinish() {
        return isFinish;
    }

    /**
     * Resets progress and scrolls to the top; startPlay calls it only on the first start after a
     * helper is set.
     */
    public void init() {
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

    public boolean isOpenMoveText() {
        return isOpenMoveText;
    }

    /**
     * Without a helper, the local pause handler runs directly, so the view state still matches the
     * call.
     */
    public void pausePlay() {
        if (ttsPlayHelper != null) {
            ttsPlayHelper.pausePlay();
        } else {
            speechPause();
        }
    }

    /**
     * After this, the handler is null, so ticks and snapshots stop and speechFinish returns early;
     * the cached image directory is also deleted.
     */
    public synchronized void release() {
        isRelease = true;
        if (insertTimerTask != null) {
            insertTimerTask.cancel();
            insertTimerTask = null;
        }
        if (insertTimer != null) {
            insertTimer.cancel();
            insertTimer = null;
        }
        if (handler != null) {
            handler.removeMessages(SAVE_SPEECH);
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        isPause = true;
        FileUtils.deleteDirectory(FileUtils.getDiskCacheDir(getContext()) + "/EvsaVel/image");
    }

    /**
     * Ignored until startPlay has run once for the current helper.
     */
    public void resumePlay() {
        if (!isInit) {
            LogUtils.e("isInit", "===" + isInit);
            return;
        }
        if (ttsPlayHelper != null) {
            ttsPlayHelper.resumePlay();
        } else {
            speechResume();
        }
    }

    /**
     * Used at the next snapshot; it must be a string Color.parseColor accepts, such as #AARRGGBB.
     */
    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * Used from the next highlight tick or finish, not applied to text already coloured.
     */
    public void setChangeTextColor(String changeTextColor) {
        this.changeTextColor = changeTextColor;
    }

    /**
     * Unlike the other colour setters, this one is applied to the question view immediately.
     */
    public void setDefaultTextColor(String defaultTextColor) {
        this.defaultTextColor = defaultTextColor;
        questionContentView.setTextColor(Color.parseColor(defaultTextColor));
    }

    public void setOpenMoveText(boolean openMoveText) {
        isOpenMoveText = openMoveText;
    }

    public void setOpenRecordSpeech(boolean openRecordSpeech) {
        this.openRecordSpeech = openRecordSpeech;
    }

    public void setPlayEvent(PlayEvent playEvent) {
        this.playEvent = playEvent;
    }

    public void setSpeechAnswer(String speechAnswer) {
        this.speechAnswer = speechAnswer;
    }

    /**
     * 设置话术内容
     *
     * @param speech 需要设置的话术
     */
    public void setSpeechQuestion(String speech) {
        // speech must be non-null because it is trimmed. The shown text is the rule-processed
        // version, and alias offsets are computed against it so that they line up with
        // runTextIndex.
        String ruleSpeech = SpeechRuleUtil.getShowSpeechJD(speech.trim());
        speechContent = ruleSpeech;
        questionContentView.setText(ruleSpeech);
        LogUtils.e("speechContent", "length:" + speechContent.length());
        SDKLogUtils.log("speechContent", "length:" + speechContent.length());
        HashMap<String, String> aliasMapJD = SpeechRuleUtil.getAliasMapJD(speech.trim());
        aliasNumberIndexMap = SpeechRuleUtil.getAliasNumIndex(speechContent, aliasMapJD);
        if (lineNumberIndexMap == null) {
            lineNumberIndexMap = new HashMap<>();
        } else {
            lineNumberIndexMap.clear();
        }


        // Measured 100 ms later so the new text has been laid out, e.g. a height of 300 over 5
        // lines gives lineHeight 60; a line count of 0 throws, which is caught, and lineHeight
        // keeps its old value.
        questionContentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                questionHeight = questionContentView.getHeight();
                int answerHeight = 0;
                if (clientAnswerContentView.getText().length() != 0) {
                    answerHeight = clientAnswerContentView.getHeight();
                }
                speechHeight = questionHeight + answerHeight;
                lineCount = questionContentView.getLineCount();
                try {
                    lineHeight = questionHeight / lineCount;
                } catch (Exception e) {
                    SDKLogUtils.log("跑马灯高度为0");
                }
            }
        }, 100);


    }

    /**
     * 设置话术显示位置类型，内容视图和回答视图切换
     *
     * @param type 0、1 显示话术内容，2 显示客户回答
     */
    public void setSpeechType(int type) {

        if (questionContentView == null) return;
        // Types 0 and 1 clear and hide the answer and show the question. Type 2 shows the answer,
        // whose text is read when the delayed runnable runs, so an answer set within those 100 ms
        // is still shown. Other values change nothing.
        switch (type) {
            case 0:
            case 1:
                clientAnswerContentView.setText("");
                clientAnswerContentView.setVisibility(GONE);
                questionContentView.setVisibility(VISIBLE);
                break;
            case 2:
                questionContentView.setVisibility(GONE);
                clientAnswerContentView.setVisibility(VISIBLE);
                clientAnswerContentView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clientAnswerContentView.setText(speechAnswer);
                    }
                }, 100);

                break;
            default:
                break;
        }
    }

    /**
     * 设置播放辅助器
     *
     * @param ttsPlayHelper 播放辅助器
     */
    public void setTtsPlayHelper(TtsPlayHelper ttsPlayHelper) {
        // Resets progress and clears isInit so the next startPlay calls init and registers
        // callbacks on the new helper; pending ticks and snapshot messages are dropped.
        this.ttsPlayHelper = ttsPlayHelper;
        mScrollY = 0;
        dyLine = 0;
        isPause = false;
        isInit = false;
        runTextIndex = 0;
        lineCount = 0;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }


    }

    /**
     * On the first call per helper, this resets state and registers callbacks; without a helper,
     * the local play handler runs directly.
     */
    public void startPlay() {
        if (!isInit) {
            init();
            initTtsPlayHelper();
            isInit = true;
        }

        if (ttsPlayHelper != null) {
            ttsPlayHelper.startPlay();
        } else {
            speechPlay();
        }
    }

    /**
     * 设置智能体视频声音文字与当前类中IndexText移动位置差值
     *
     * @param textIndex
     */
    public void ttsCover(int textIndex) {
        this.textIndex = textIndex;
    }

    /*
    设置声音文字移动速度
     */
    public void ttsSpeed(int speed) {
        // Sets the tick delay in milliseconds; the next onSingleTextTime callback overwrites it.
        this.textMoveTime = speed;
    }

    /**
     * Listener for playback events: onError and onStop come only from the helper, while the others
     * also come from the local handlers when no helper is set.
     */
    public interface PlayEvent {

        void onError(String error);

        void onFinish();

        void onPause();

        void onPlay();

        void onResume();

        void onStop();

    }

    private TimerTask insertTimerTask;
    private boolean isRelease;
    /**
     * Each run performs one highlight tick.
     */
    Runnable textMoveRunnable = new Runnable() {
        @Override
        public void run() {
            moveText();
        }
    };
    private Timer insertTimer;
    private final int SAVE_SPEECH = 18;
    private static final int MOVE_LINE = 1;

    private class InsertTimerTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the timer thread and only posts a message, so the view is drawn on the
            // handler's thread.
            handler.sendEmptyMessage(SAVE_SPEECH);
        }
    }

    private int waitIndex;

    /**
     * Built at construction with the constructing thread's Looper; the callback returns false, so
     * Handler's own handleMessage also runs.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SAVE_SPEECH:
                    saveSpeech();
                    break;
                default:
                    break;
            }
            return false;
        }
    });//定时录制保存一帧textview
}
