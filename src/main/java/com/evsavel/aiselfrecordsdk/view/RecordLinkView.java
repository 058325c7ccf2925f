/*
 * Runs the recording step of a guided session as one Android view. It plays a list of Speech items
 * through SpeechPlayView, reacts to that view's callbacks by swapping status panels and button
 * panels, runs spoken-answer checks through AnswerModule and ID-card capture through
 * IdCardDetectModule, and reports progress to a RecordLinkEvent listener. Callers must call
 * setSpeeches and setRecordLinkConfig, then initModule, then start, because initModule reads both
 * values. recordTipLayoutView holds transient status views and operateLayoutView holds button
 * panels; each show method clears the container it uses before adding to it. currentAnswerCount
 * and isTimeout are shared between the answer callbacks, the panels and the delayed timeout task.
 */
package com.evsavel.aiselfrecordsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsavel.aiselfrecordsdk.R;
import com.evsavel.aiselfrecordsdk.config.BusinessData;
import com.evsavel.aiselfrecordsdk.config.BusinessDialogBtnEventType;
import com.evsavel.aiselfrecordsdk.config.BusinessDialogBtnNum;
import com.evsavel.aiselfrecordsdk.config.BusinessDialogInfo;
import com.evsavel.aiselfrecordsdk.config.BusinessDialogMessageConfig;
import com.evsavel.aiselfrecordsdk.util.business.StringUtil;
import com.evsavel.common.ai.asr.AnswerModule;
import com.evsavel.common.ai.ocr.IdCardDetectModule;
import com.evsavel.common.speech.Speech;
import com.evsavel.common.speech.SpeechConfig;
import com.evsavel.common.util.SDKLogUtils;
import com.evsavel.common.widget.BRVoiceAnswerView;
import com.evsavel.common.widget.SpeechPlayView;
import com.soltetra.evsavel.ai.EvsaVelAIRobot;
import com.soltetra.evsavel.main.EvsaVelResult;
import com.soltetra.evsavel.util.json.JSONObject;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import java.util.List;

/**
 * 录制环节页面
 */
public class RecordLinkView extends LinearLayout {

    //录制总布局
    private LinearLayout speechLayoutView;

    //播放
    private SpeechPlayView mSpeechPlayView;

    //身份证扫描
    private IdScanView mIdScanView;

    //操作按钮界面
    private LinearLayout operateLayoutView;

    //录制界面的提示界面
    private LinearLayout recordTipLayoutView;

    //播放列表
    private List<Speech> mSpeeches;
    //音频录制事件
    private RecordLinkEvent event;

    /**
     * Supplies the answer waiting time, match mode and maximum answer count, and is also handed to
     * the play view as its speech config. initModule calls its getters without a null check, so it
     * must be set before initModule runs.
     */
    private RecordLinkConfig mRecordLinkConfig;

    /**
     * Created in initModule, so it stays null until then; requestAnswer checks for this and skips
     * verification while it is null.
     */
    private AnswerModule mAnswerModule;

    /**
     * Created in initModule; both ID-card request methods return early while it is null.
     */
    private IdCardDetectModule mIdCardDetectModule;

    //当前第几次回答问题 防止超过最大回答次数
    private int currentAnswerCount = 0;

    /**
     * 操作界面是否正在显示，用来判断操作超时后是否需要处理
     */
    private boolean isTimeout;

    /**
     * Passes a null attribute set to the two-argument constructor, which passes a zero default
     * style to the three-argument one.
     */
    public RecordLinkView(Context context) {
        this(context, null);
    }

    public RecordLinkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so the layout is inflated and the child views are looked up
     * once, at construction, before any setter can run.
     */
    public RecordLinkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * View.inflate with this view as the root attaches the layout directly, so the findViewById
     * calls below search the new children. Instance field initializers run before the constructor
     * body, so mSpeechSpeechEvent already exists when it is registered here.
     */
    public void initView() {
        inflate(getContext(), R.layout.aiselfrecord_view_record_link, this);
        speechLayoutView = findViewById(R.id.speechLayoutView);
        mSpeechPlayView = findViewById(R.id.speechPlayView);
        mSpeechPlayView.setSpeechPlayEvent(mSpeechSpeechEvent);

        mIdScanView = findViewById(R.id.idScanView);
        // The scan view stays hidden until one of the ID-card OCR callbacks makes it visible.
        mIdScanView.setVisibility(View.GONE);

        operateLayoutView = findViewById(R.id.operateLayoutView);
        recordTipLayoutView = findViewById(R.id.recordTipLayoutView);
    }

    /**
     * Connects the robot to the play view and builds both modules. The speech list is passed to
     * the play view only at this point, so a later setSpeeches call changes the field but does not
     * reach the play view. A second call replaces both modules with new instances.
     */
    public void initModule(EvsaVelAIRobot evsaVelAIRobot) {
        if (mSpeechPlayView != null) {
            mSpeechPlayView.setSpeeches(mSpeeches);
            mSpeechPlayView.setEvsaVelAiRobot(evsaVelAIRobot);
            mSpeechPlayView.setSpeechConfig(mRecordLinkConfig);
        }

        mAnswerModule = new AnswerModule();
        mAnswerModule.setEvent(answerEvent);
        mAnswerModule.setAnswerWaitingTime(mRecordLinkConfig.getAnswerWaitingTime());
        mAnswerModule.setResultMatchMode(mRecordLinkConfig.getResultMatchMode());
        mAnswerModule.setEvsaVelAiRobot(evsaVelAIRobot);
        // Any nonzero flag turns verification on. For example, 0 gives false, while 1 or 2 gives
        // true.
        boolean isOpenAnswerVerify = BusinessData.getInstance().getIsOpenAnswerVerify() == 0 ? false : true;
        mAnswerModule.setOpen(isOpenAnswerVerify);

        mIdCardDetectModule = new IdCardDetectModule();
        mIdCardDetectModule.setContext(getContext());
        mIdCardDetectModule.setEvent(mIdCardDetectEvent);
        mIdCardDetectModule.setEvsaVelAiRobot(evsaVelAIRobot);
    }

    /**
     * Most call sites null-check this listener, so most notifications are skipped while it is
     * unset.
     */
    public void setEvent(RecordLinkEvent event) {
        this.event = event;
    }

    /**
     * Only stores the list; initModule hands it to the play view.
     */
    public void setSpeeches(List<Speech> speeches) {
        mSpeeches = speeches;
    }

    public void setRecordLinkConfig(RecordLinkConfig recordLinkConfig) {
        mRecordLinkConfig = recordLinkConfig;
    }

    /**
     * Public entry point for advancing. It goes through the same segment-recording check as the
     * "next" button.
     */
    public void doNext() {
        playNextQuestion();
    }

    /**
     * Asks the listener whether segment recording should start at the current position. If it says
     * yes, the method returns without advancing and leaves the flow to the listener. Without a
     * listener, or when it answers false, playback is resumed and then the next item is played.
     */
    private void playNextQuestion() {
        if (mSpeechPlayView != null) {
            int position = mSpeechPlayView.getPlayPosition();
            if (event != null) {
                boolean isRecord = event.isToSpeechSegmentRecord(position);
                //根据播放位置，确定是否需要启动片段录制
                if (isRecord) {
                    return;
                }
            }
            mSpeechPlayView.resumePlay();
            mSpeechPlayView.playNextQuestion();
        }
    }

    /**
     * Replays the current item without advancing. It does nothing if the play view was not found
     * in the layout.
     */
    public void start() {
        if (mSpeechPlayView == null) {
            return;
        }
        mSpeechPlayView.playCurrentQuestion();
    }

    /**
     * Calls the same release as release(), so after stop the play view is released rather than
     * paused.
     */
    public void stop() {
        if (mSpeechPlayView == null) {
            return;
        }
        mSpeechPlayView.release();
    }

    public void release() {
        if (mSpeechPlayView == null) {
            return;
        }
        mSpeechPlayView.release();
    }

    /**
     * Pauses the current speech. resumePlay restarts it.
     */
    public void pause() {
        if (mSpeechPlayView == null) {
            return;
        }
        mSpeechPlayView.pauseSpeech();
    }

    public void resumePlay() {
        if (mSpeechPlayView == null) {
            return;
        }
        mSpeechPlayView.resumePlay();
    }

    /**
     * Links -1 and 0 first show the download-prepare panel and then fall through to doCurrentLink.
     * Link 1 replays the current question and returns without calling doCurrentLink. Any other
     * link calls doCurrentLink directly. For example, link 0 shows the waiting panel and then asks
     * the play view to handle the link.
     */
    public void doCurrentLink() {
        if (mSpeechPlayView != null) {
            int speechLink = mSpeechPlayView.getCurrentSpeechLink();
            switch (speechLink) {
                case -1:
                case 0:
                    showDownloadPrepare();
                    break;
                case 1:
                    mSpeechPlayView.playCurrentQuestion();
                    return;
            }
            mSpeechPlayView.doCurrentLink();
        }
    }

    /**
     * 显示答题准备的界面
     */
    public void showAnswerPrepare() {
        removeRecordTip();
        // Inflating with a null parent means the root's XML layout parameters are not applied. The
        // view receives the container's defaults when addRecordTip adds it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.aiselfrecord_view_answer_prepare, null);
        WaitingView imageview = view.findViewById(R.id.answerPrepareWaitingView);
        imageview.addWaiting();
        addRecordTip(view);
    }

    /**
     * 显示回答正在识别过程
     */
    public void showAnswerIng() {
        removeRecordTip();
        // Same pattern as the prepare panel: the view is built detached, given a 100 dp square
        // animation, and then added to the cleared tip container.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.aiselfrecord_view_answer_ing, null);
        BRVoiceAnswerView brVoiceAnswerView = view.findViewById(R.id.voiceAnswerView);
        brVoiceAnswerView.setMovieResource(R.raw.aiselfrecord_ico_voice_tip);
        brVoiceAnswerView.setMeasuredMovieWidth(getResources().getDimensionPixelOffset(R.dimen.dp_100));
        brVoiceAnswerView.setMeasuredMovieHeight(getResources().getDimensionPixelOffset(R.dimen.dp_100));
        addRecordTip(view);
    }

    /**
     * 显示回答正确的结果
     */
    public void showAnswerRight() {
        // The player is hidden for the duration of the correct-answer display. inflate with
        // attachToRoot true returns the tip container itself, so the 2000 ms runnable is posted on
        // that container.
        changePlayUi(false);
        removeRecordTip();
        LayoutInflater.from(getContext()).inflate(R.layout.aiselfrecord_view_answer_right, recordTipLayoutView, true).postDelayed(new Runnable() {
            @Override
            public void run() {
                removeRecordTip();
                changePlayUi(true);
                if (mSpeechPlayView != null) {
                    mSpeechPlayView.playNextQuestion();
                }
            }
        }, 2000);

    }

    /**
     * 显示回答错误的结果
     */
    public void showAnswerWrong() {
        // Builds the wrong-answer panel from the "answerNoPass" dialog config. businessDialogInfo
        // is used without a null check, so that key must be configured. Any button count other
        // than SingleBtn takes the two-button branch. Every click is routed through delOperate
        // with the event type from the config.
        removeOperateView();
        final BusinessDialogInfo businessDialogInfo = BusinessDialogMessageConfig.getInstance().getBusinessMessageInfo("answerNoPass");
        View view = LayoutInflater.from(getContext()).inflate(R.layout.aiselfrecord_view_answer_wrong, null);
        TextView tipContentView = view.findViewById(R.id.tipContentView);
        tipContentView.setText(businessDialogInfo.getMessage());
        Button leftBtnView = view.findViewById(R.id.leftBtnView);
        Button rightBtnView = view.findViewById(R.id.rightBtnView);
        // In the single-button case the left button takes the right-hand button's background and
        // white text, and the right button is removed from the layout.
        if (businessDialogInfo.getBtnNum() == BusinessDialogBtnNum.SingleBtn) {
            leftBtnView.setText(BusinessDialogBtnEventType.getBusinessDialogBtnEventTypeDes(businessDialogInfo.getBtnEventType()));
            leftBtnView.setBackgroundResource(R.drawable.aiselfrecord_answer_bg_right_btn_round_style);
            leftBtnView.setTextColor(getResources().getColor(R.color.aiselfrecord_white));
            rightBtnView.setVisibility(View.GONE);

            leftBtnView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The enter and exit calls bracket the handler body so the click is recorded
                    // around delOperate.
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    delOperate(businessDialogInfo.getBtnEventType());
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

        } else {
            leftBtnView.setText(BusinessDialogBtnEventType.getBusinessDialogBtnEventTypeDes(businessDialogInfo.getLeftBtnEventType()));
            rightBtnView.setText(BusinessDialogBtnEventType.getBusinessDialogBtnEventTypeDes(businessDialogInfo.getRightBtnEventType()));
            leftBtnView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    delOperate(businessDialogInfo.getLeftBtnEventType());
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            rightBtnView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    delOperate(businessDialogInfo.getRightBtnEventType());
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        // addOperateView also sets isTimeout, which a pending operateTimeOut task checks before
        // exiting.
        addOperateView(view);
    }

    /**
     * 黑名单内容
     */
    public void showAnswerUnExpectAnswer() {
    }

    /**
     * 显示回答超时的结果
     */
    public void showAnswerTimeout() {
        // Same structure as showAnswerWrong but reads the "answerTimeOut" config. Here the single
        // left button keeps its layout styling.
        removeOperateView();
        final BusinessDialogInfo businessDialogInfo = BusinessDialogMessageConfig.getInstance().getBusinessMessageInfo("answerTimeOut");
        View view = LayoutInflater.from(getContext()).inflate(R.layout.aiselfrecord_view_answer_wrong, null);
        TextView tipContentView = view.findViewById(R.id.tipContentView);
        tipContentView.setText(businessDialogInfo.getMessage());
        Button leftBtnView = view.findViewById(R.id.leftBtnView);
        Button rightBtnView = view.findViewById(R.id.rightBtnView);
        if (businessDialogInfo.getBtnNum() == BusinessDialogBtnNum.SingleBtn) {
            leftBtnView.setText(BusinessDialogBtnEventType.getBusinessDialogBtnEventTypeDes(businessDialogInfo.getBtnEventType()));
            rightBtnView.setVisibility(View.GONE);

            leftBtnView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    delOperate(businessDialogInfo.getBtnEventType());
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        } else {
            leftBtnView.setText(BusinessDialogBtnEventType.getBusinessDialogBtnEventTypeDes(businessDialogInfo.getLeftBtnEventType()));
            rightBtnView.setText(BusinessDialogBtnEventType.getBusinessDialogBtnEventTypeDes(businessDialogInfo.getRightBtnEventType()));
            leftBtnView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    delOperate(businessDialogInfo.getLeftBtnEventType());
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            rightBtnView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    delOperate(businessDialogInfo.getRightBtnEventType());
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        addOperateView(view);
    }

    /**
     * 回答超过次数需要进行弹框
     */
    public void showAnswerCountOut() {
        // Reads the "answerNoPassMaxCount" config. Unlike the other two answer panels, only
        // SingleBtn and DoubleBtn are handled. For any other count, the panel is added with both
        // buttons showing their layout text and no click listeners.
        removeOperateView();
        final BusinessDialogInfo businessDialogInfo = BusinessDialogMessageConfig.getInstance().getBusinessMessageInfo("answerNoPassMaxCount");
        View view = LayoutInflater.from(getContext()).inflate(R.layout.aiselfrecord_view_answer_wrong, null);
        TextView tipContentView = view.findViewById(R.id.tipContentView);
        tipContentView.setText(businessDialogInfo.getMessage());
        Button leftBtnView = view.findViewById(R.id.leftBtnView);
        Button rightBtnView = view.findViewById(R.id.rightBtnView);
        if (businessDialogInfo.getBtnNum() == BusinessDialogBtnNum.SingleBtn) {
            leftBtnView.setBackgroundResource(R.drawable.aiselfrecord_answer_bg_right_btn_round_style);
            leftBtnView.setTextColor(getResources().getColor(R.color.aiselfrecord_white));
            leftBtnView.setText(BusinessDialogBtnEventType.getBusinessDialogBtnEventTypeDes(businessDialogInfo.getBtnEventType()));
            rightBtnView.setVisibility(View.GONE);

            leftBtnView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    delOperate(businessDialogInfo.getBtnEventType());
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

        } else if (businessDialogInfo.getBtnNum() == BusinessDialogBtnNum.DoubleBtn) {
            leftBtnView.setText(BusinessDialogBtnEventType.getBusinessDialogBtnEventTypeDes(businessDialogInfo.getLeftBtnEventType()));
            rightBtnView.setText(BusinessDialogBtnEventType.getBusinessDialogBtnEventTypeDes(businessDialogInfo.getRightBtnEventType()));

            leftBtnView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    delOperate(businessDialogInfo.getLeftBtnEventType());
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            rightBtnView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    delOperate(businessDialogInfo.getRightBtnEventType());
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        addOperateView(view);
    }

    /**
     * 显示答题分析的过程
     */
    public void showAnswerAnalysis() {
        // Inflates straight into the tip container, which replaces the listening animation cleared
        // just before.
        removeRecordTip();
        LayoutInflater.from(getContext()).inflate(R.layout.aiselfrecord_view_answer_analysis, recordTipLayoutView, true);
    }

    /**
     * 显示口状过程
     */
    public void showDeaconIng() {
        // Shows an 80x60 dp animation and a "next" button in the operate container. The button is
        // INVISIBLE rather than GONE, so it keeps its space while hidden. A click sends
        // EventTypeNext, which restores the player and goes through playNextQuestion.
        removeOperateView();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.aiselfrecord_view_deacon_ing, null);
        BRVoiceAnswerView brVoiceAnswerView = view.findViewById(R.id.voiceAnswerView);
        brVoiceAnswerView.setMovieResource(R.raw.aiselfrecord_ico_voice_tip);
        brVoiceAnswerView.setMeasuredMovieWidth(getResources().getDimensionPixelOffset(R.dimen.dp_80));
        brVoiceAnswerView.setMeasuredMovieHeight(getResources().getDimensionPixelOffset(R.dimen.dp_60));

        final Button deaconView = view.findViewById(R.id.deaconView);
        deaconView.setVisibility(View.INVISIBLE);
        deaconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                delOperate(BusinessDialogBtnEventType.EventTypeNext);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Reveals the button after 5000 ms. The runnable is posted on this view and only touches
        // the captured button, so it runs even if the panel has been removed by then.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                deaconView.setVisibility(View.VISIBLE);
            }
        }, 5000);
        addOperateView(view);
    }

    /**
     * Clears both containers, hides the player and shows a waiting panel whose text depends on the
     * speech type. The TTS download text is the default. Type 9 shows the microphone icon and the
     * content view with the MP3 text. Type 8 blanks the text only when the current link is also 8.
     * Any other value keeps the default.
     */
    private void showDownloadPrepare() {
        dismissDownloadFail();
        removeRecordTip();

        removeOperateView();
        if (mSpeechPlayView != null) {
            mSpeechPlayView.setVisibility(View.GONE);
        }
        // With attachToRoot true this returns the tip container. The lookups below find the new
        // panel's views because the container was just emptied.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.aiselfrecord_view_download_prepare, recordTipLayoutView, true);
        ImageView voiceTipView = view.findViewById(R.id.voiceTipView);
        TextView tipContentView = view.findViewById(R.id.tipContentView);
        voiceTipView.setVisibility(GONE);
        tipContentView.setVisibility(View.GONE);
        WaitingView downloadWaitingView = view.findViewById(R.id.downloadWaitingView);
        String tipContent = getContext().getResources().getString(R.string.aiselfrecord_tts_download_ing);
        final int speechType = mSpeechPlayView.getPlaySpeechType();
        int currentSpeechLink = mSpeechPlayView.getCurrentSpeechLink();
        switch (speechType) {
            case 9://音频的话，显示一个麦克风的开启状态
                voiceTipView.setVisibility(VISIBLE);
                tipContentView.setVisibility(View.VISIBLE);
                tipContent = getContext().getResources().getString(R.string.aiselfrecord_mp3_download_ing);
                break;
            case 3:
                voiceTipView.setVisibility(GONE);
                tipContent = getContext().getResources().getString(R.string.aiselfrecord_mp4_download_ing);
                break;
            case 4:
                voiceTipView.setVisibility(GONE);
                tipContent = getContext().getResources().getString(R.string.aiselfrecord_ppt_download_ing);
                break;
            case 8:
                // When the type is 8 but the link is not 8, the default TTS download text stays.
                if (currentSpeechLink == 8) {
                    voiceTipView.setVisibility(GONE);
                    tipContent = "";
                }
                break;
            default:
                break;
        }
        // The text is set before addWaiting starts the waiting display.
        downloadWaitingView.setText(tipContent);
        downloadWaitingView.addWaiting();
    }

    /**
     * 显示下载失败的过程
     */
    public void showDownloadFail() {
        // Replaces any button panel with the download-failure panel. The icon and tip block start
        // hidden and only type 9 shows them. Types 3, 4 and 8 change the text; other types keep
        // the TTS failure text. Unlike the prepare panel, this one returns early when the operate
        // container is missing.
        removeRecordTip();
        if (operateLayoutView == null) {
            return;
        }
        removeOperateView();
        // Returns the operate container, which was cleared just before, so the lookups below
        // search only this panel.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.aiselfrecord_view_download_fail, operateLayoutView, true);
        final ImageView voiceTipView = view.findViewById(R.id.voiceTipView);
        final View tipViewView = view.findViewById(R.id.tipView);
        TextView tipContentView = view.findViewById(R.id.tipContentView);

        tipViewView.setVisibility(View.GONE);
        voiceTipView.setVisibility(View.GONE);

        String tipContent = getContext().getResources().getString(R.string.aiselfrecord_tts_download_fail);
        final int speechType = mSpeechPlayView.getPlaySpeechType();
        switch (speechType) {
            case 9://音频的话，显示一个麦克风的开启状态
                voiceTipView.setVisibility(View.VISIBLE);
                tipViewView.setVisibility(View.VISIBLE);
                tipContent = getContext().getResources().getString(R.string.aiselfrecord_mp3_download_fail);
                break;
            case 3:
                tipContent = getContext().getResources().getString(R.string.aiselfrecord_mp4_download_fail);
                break;
            case 4:
                tipContent = getContext().getResources().getString(R.string.aiselfrecord_ppt_download_fail);
                break;
            case 8:
                tipContent = getContext().getResources().getString(R.string.aiselfrecord_sign_download_fail);
                break;
            default:
                break;
        }
        tipContentView.setText(tipContent);
        Button retryBtnView = view.findViewById(R.id.leftBtnView);
        Button retryPlayAfterBtnView = view.findViewById(R.id.rightBtnView);
        // The left button reports EventTypeExit to the listener and then clears the operate panel,
        // which also resets isTimeout.
        retryBtnView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (event != null) {
                    event.onOperate(BusinessDialogBtnEventType.EventTypeExit);
                }
                removeOperateView();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The right button handles the retry. Links -1, 0 and 1 re-run the current link. A type-8
        // item at link 8 asks the listener to retry signing. Anything else retries the download.
        // In every case the download-prepare panel then replaces this one.
        retryPlayAfterBtnView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (mSpeechPlayView == null) {
                    // Exit is called before the early return so each enter call stays paired with
                    // an exit.
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                int currentSpeechLink = mSpeechPlayView.getCurrentSpeechLink();
                switch (currentSpeechLink) {
                    case -1:
                    case 0:
                    case 1:
                        mSpeechPlayView.doCurrentLink();
                        break;
                    default:
                        // speechType was captured when the panel was built, while the link is read
                        // again at click time.
                        if (speechType == 8 && mSpeechPlayView.getCurrentSpeechLink() == 8) {
                            event.onOperate(BusinessDialogBtnEventType.EventTypeRetrySign);
                        } else {
                            mSpeechPlayView.retryDownload();
                        }
                        break;
                }
                showDownloadPrepare();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * 删除下载失败的内容
     */
    private void dismissDownloadFail() {
        // This removes everything in the operate container, not just a failure panel.
        if (operateLayoutView == null) {
            return;
        }
        removeOperateView();
    }

    /**
     * 修改播放控件界面显示
     */
    private void changePlayUi(boolean isShow) {
        if (isShow) {
            if (mSpeechPlayView != null) {
                mSpeechPlayView.setVisibility(View.VISIBLE);
            }
            removeOperateView();
        } else {
            if (mSpeechPlayView != null) {
                mSpeechPlayView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 操作点击回调
     */
    private void delOperate(BusinessDialogBtnEventType eventType) {
        switch (eventType) {
            case EventTypeRetryAnswer:
                changePlayUi(true);
                if (event != null) {
                    event.onSpeechLink(mSpeechPlayView.getCurrentSpeechLink());
                }
                if (mSpeechPlayView != null) {
                    mSpeechPlayView.resumePlay();
                    mSpeechPlayView.requestAnswer();
                }
                break;
            case EventTypeRetryQuestion:
                changePlayUi(true);
                if (mSpeechPlayView != null) {
                    mSpeechPlayView.resumePlay();
                    mSpeechPlayView.playCurrentQuestion();
                }
                break;
            case EventTypeNext:
                changePlayUi(true);
                playNextQuestion();
                break;
            default:
                if (event != null) {
                    event.onOperate(eventType);
                }
                break;
        }
    }

    /**
     * 操作界面事件超时处理
     */
    public void operateTimeOut() {
        int currentSpeechLink = mSpeechPlayView.getCurrentSpeechLink();
        if (currentSpeechLink == 7) {
            return;
        }
        int time = BusinessData.getInstance().getDialogTimeOut();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isTimeout) {
                    delOperate(BusinessDialogBtnEventType.EventTypeExitTimeout);
                }
            }
        },  time* 1000L);
    }

    /**
     * Adds answer settings to SpeechConfig. The same object configures the play view's speech
     * handling and the AnswerModule's waiting time and match mode.
     */
    public static class RecordLinkConfig extends SpeechConfig {

        /**
         * The failure handlers increment the counter first and compare with ">". With the default
         * of 2, the first and second failures show the retry panels and the third shows the
         * count-out panel.
         */
        private int maxAnswerCount = 2;//最大回答次数
        //回答等待时间设置
        private int answerWaitingTime = 5;

        private int answerTimeOutTime = 3;

        /**
         * Passed unchanged to AnswerModule.setResultMatchMode.
         */
        private int resultMatchMode = 0x00;

        public int getAnswerTimeOutTime() {
            return answerTimeOutTime;
        }

        public int getAnswerWaitingTime() {
            return answerWaitingTime;
        }

        public int getMaxAnswerCount() {
            return maxAnswerCount;
        }

        public int getResultMatchMode() {
            return resultMatchMode;
        }

        public void setAnswerTimeOutTime(int answerTimeOutTime) {
            this.answerTimeOutTime = answerTimeOutTime;
        }

        public void setAnswerWaitingTime(int answerWaitingTime) {
            this.answerWaitingTime = answerWaitingTime;
        }

        public void setMaxAnswerCount(int maxAnswerCount) {
            this.maxAnswerCount = maxAnswerCount;
        }

        public void setResultMatchMode(int resultMatchMode) {
            this.resultMatchMode = resultMatchMode;
        }
    }

    /**
     * Implemented by the host of this view. The callback handlers call it to report playback
     * progress, link changes, tips and button actions, and playNextQuestion asks it whether
     * segment recording should start before advancing.
     */
    public interface RecordLinkEvent {
        /**
         * 全部环节播放结束
         */
        void onSpeechComplete();

        /**
         * 当前播放位置
         *
         * @param speechType
         *            音频？视频？
         */
        void onSpeechPosition(int position, int speechType);

        /**
         * 是否开始录制
         */
        boolean isToSpeechSegmentRecord(int position);

        /**
         * speech初始化失败
         */
        void onSpeechInitFail(String reason);

        /**
         * speech初始化成功
         */
        void onSpeechInitSuccess();

        /**
         * 当前播放环节
         */
        void onSpeechLink(int link);

        /**
         * 提示展示
         */
        void onTipShow(int type, String tip);

        /**
         * 提示隐藏
         */
        void onTipDismiss(int type);
        /**
         * 操作
         *
         * @param event
         *            操作类型
         */
        void onOperate(BusinessDialogBtnEventType event);
        /**
         * 等待签字
         */
        void onWaitingSign();
    }

    /**
     * 播放过程回调
     */
    private SpeechPlayView.SpeechPlayEvent mSpeechSpeechEvent = new SpeechPlayView.SpeechPlayEvent() {
        // Forwards the event only; no panel changes on success.
        @Override
        public void onSpeechInitSuccess() {
            if (event != null) {
                event.onSpeechInitSuccess();
            }
        }

        // The failure panel is shown before the listener hears the reason, so the retry buttons
        // are already in place when the listener reacts.
        @Override
        public void onSpeechInitFail(String reason) {
            showDownloadFail();
            if (event != null) {
                event.onSpeechInitFail(reason);
            }
        }


        // A successful resumed download clears both containers and shows the player again, undoing
        // the prepare and failure panels.
        @Override
        public void onSpeechDownloadResumeSuccess() {
            removeRecordTip();
            dismissDownloadFail();
            changePlayUi(true);
        }

        @Override
        public void onSpeechDownloadResumeFail() {
            showDownloadFail();
        }

        @Override
        public void onPausePlay() {

        }

        @Override
        public void onResumePlay() {

        }

        // Clears any tip, makes the player visible and reports the position and speech type to the
        // listener.
        @Override
        public void onPlayCurrentQuestion() {
            removeRecordTip();
            if (mSpeechPlayView != null) {
                mSpeechPlayView.setVisibility(View.VISIBLE);
            }
            if (event != null && mSpeechPlayView != null) {
                //播放当前问题
                event.onSpeechPosition(mSpeechPlayView.getPlayPosition(), mSpeechPlayView.getPlaySpeechType());
            }
        }

        // The answer counter is reset here, so failures are counted per question.
        // onAnswerResultExpectAnswer also resets it.
        @Override
        public void onPlayNextQuestion() {
            currentAnswerCount = 0;
            removeRecordTip();
            if (mSpeechPlayView != null) {
                mSpeechPlayView.setVisibility(View.VISIBLE);
            }
            if (event != null && mSpeechPlayView != null) {
                event.onSpeechPosition(mSpeechPlayView.getPlayPosition(), mSpeechPlayView.getPlaySpeechType());
            }
        }

        // Passes the expected list, the blacklist and the timeout on to requestAnswer.
        @Override
        public void onWaitingAnswer(boolean isOpenVerift, List<String> ExpectAnswers, List<String> UnExpectAnswers, String answerTimeOut) {
            requestAnswer(ExpectAnswers, UnExpectAnswers, answerTimeOut);
        }

        // The link is reported before the panel appears so the listener sees the new link first.
        @Override
        public void onWaitingDeacon() {
            if (event != null) {
                event.onSpeechLink(mSpeechPlayView.getCurrentSpeechLink());
            }
            showDeaconIng();
        }

        @Override
        public void onSpeechErrorToDownload() {
            showDownloadFail();
        }

        // The player is released before the listener learns that every item has finished.
        @Override
        public void onSpeechComplete() {
            if (mSpeechPlayView != null) {
                mSpeechPlayView.release();
            }
            if (event != null) {
                //当前所有录制环节结束
                event.onSpeechComplete();
            }
        }

        // Switches from playback to front-side ID scanning. The speech layout is hidden, both
        // containers are cleared, and detection starts after the 3000 ms delay in
        // requestIdCardFrontDetect.
        @Override
        public void onWaitingIDCardFrontOCR() {
            mIdScanView.setVisibility(View.VISIBLE);
            mIdScanView.normalFromScan();
            //隐藏播放界面
            speechLayoutView.setVisibility(View.GONE);
            //移除所有提示信息
            removeRecordTip();
            //移除操作界面
            removeOperateView();
            //开始身份证识别
            requestIdCardFrontDetect();
        }

        // Mirror of the front-side case, using the back-scan state and the back detection request.
        @Override
        public void onWaitingIDCardBackOCR() {
            mIdScanView.setVisibility(View.VISIBLE);
            mIdScanView.normalBackScan();
            //隐藏播放界面
            speechLayoutView.setVisibility(View.GONE);
            //移除所有的提示信息
            removeRecordTip();
            //移除操作界面
            removeOperateView();
            //进行身份证识别
            requestIdCardBackDetect();
        }

        // Advances on the play view directly, with no panel shown and no segment-recording check.
        @Override
        public void onWaitingFileOCR() {
            //进行下个问题
            if (mSpeechPlayView != null) {
                mSpeechPlayView.playNextQuestion();
            }
        }

        @Override
        public void onWaitingSign() {
            // Tip type 1 is dismissed before the listener is told to wait for a signature.
            dismissTip(1);
            if (event != null) {
                event.onWaitingSign();
            }
        }
    };

    /**
     * 请求回答验证
     */
    public void requestAnswer(List<String> ExpectAnswers, List<String> UnExpectAnswers, String answerTimeOut) {
        if (mSpeechPlayView != null) {
            if(event != null){
                event.onSpeechLink(mSpeechPlayView.getCurrentSpeechLink());
            }
            mSpeechPlayView.setVisibility(View.GONE);
        }
        if (mAnswerModule != null) {
            mAnswerModule.requestAnswerVerify(true, ExpectAnswers, UnExpectAnswers, answerTimeOut);
        }
    }

    //回答过程回调
    private AnswerModule.AnswerEvent answerEvent = new AnswerModule.AnswerEvent() {

        @Override
        public void onAnswerError(EvsaVelResult evsaVelResult) {
            // errCode and errMsg are read directly from the result for the log line.
            SDKLogUtils.log("回答接口出错:errCode:" + evsaVelResult.errCode + "errMsg:" + evsaVelResult.errMsg);
            //回答出错按回答错误处理
            answerWrong();
        }

        @Override
        public void onAnswerFinish() {
            SDKLogUtils.log("回答识别中");
            showAnswerAnalysis();
        }

        @Override
        public void onAnswerNoResult() {
            SDKLogUtils.log("回答未识别");
            answerWrong();
        }

        @Override
        public void onAnswerPrepare() {
            SDKLogUtils.log("准备回答");
            //准备回答
            showAnswerPrepare();
        }

        @Override
        public void onAnswerResultExpectAnswer(String itemText) {
            SDKLogUtils.log("回答正确");
            currentAnswerCount = 0;
            showAnswerRight();
        }

        @Override
        public void onAnswerResultUnExpectAnswer(String itemText) {
            SDKLogUtils.log("回答黑名单内容");
            answerWrong();
        }

        @Override
        public void onAnswerStart() {
            SDKLogUtils.log("回答开始");
            //开始回答
            showAnswerIng();
        }

        @Override
        public void onAnswerTimeOut() {
            SDKLogUtils.log("回答超时");
            answerTimeout();
        }

        @Override
        public void onAnswerWrong(String itemText) {
            SDKLogUtils.log("回答错误");
            answerWrong();
        }
    };

    /**
     * 回答超时或者回答超过最大次数
     */
    private void answerTimeout() {
        if (mRecordLinkConfig == null) {
            return;
        }
        // The status view is cleared before the button panel is added to the operate container.
        removeRecordTip();
        currentAnswerCount++;
        if (currentAnswerCount > mRecordLinkConfig.getMaxAnswerCount()) {
            showAnswerCountOut();
        } else {
            showAnswerTimeout();
        }
    }

    /**
     * 回答错误或者回答超过最大次数
     */
    private void answerWrong() {
        if (mRecordLinkConfig == null) {
            return;
        }
        removeRecordTip();
        currentAnswerCount++;
        if (currentAnswerCount > mRecordLinkConfig.getMaxAnswerCount()) {
            SDKLogUtils.log("回答错误超过次数");

            changePlayUi(true);
            showAnswerCountOut();
        } else {
            showAnswerWrong();
        }
    }

    /**
     * 请求身份证背面识别
     */
    public void requestIdCardBackDetect() {
        if (mIdCardDetectModule == null) {
            return;
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mIdCardDetectModule.requestIdCardBackDetect();
            }
        }, 3000);
    }

    /**
     * 请求身份证正面识别
     */
    public void requestIdCardFrontDetect() {
        if (mIdCardDetectModule == null) {
            return;
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mIdCardDetectModule.requestIdCardFrontDetect();
            }
        }, 3000);
    }

    /**
     * 身份证识别回调
     */
    private IdCardDetectModule.IdCardDetectEvent mIdCardDetectEvent = new IdCardDetectModule.IdCardDetectEvent() {

        @Override
        public void onOcrStart(int idCardType) {
        }

        @Override
        public void onOcrFinish(int idCardType) {
        }

        // A read counts as successful when the "name" field for type 1, or the "issue" field for
        // type 2, is non-empty. On success the scan view shows success and, 2 seconds later,
        // playback returns and advances. On failure a type-4 tip appears and, 2 seconds later, the
        // scan is requested again with another 3-second delay, so each failed attempt takes about
        // 5000 ms and the loop continues until a read succeeds.
        @Override
        public void onOcrResult(int idCardType, JSONObject jsonObject) {
            switch (idCardType) {
                case 1: {
                    if (!StringUtil.isNullOrEmpty(jsonObject.optString("name"))) {
                        NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.mipmap.aiselfrecord_ic_speech_right);
                        mIdScanView.idScanSuccess(null);
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                speechLayoutView.setVisibility(View.VISIBLE);
                                mIdScanView.setVisibility(View.GONE);
                                // Advances on the play view directly, skipping the
                                // segment-recording check.
                                mSpeechPlayView.playNextQuestion();
                            }
                        }, 2000);
                    } else {
                        mIdScanView.errorFromScan();
                        //读取失败，重新读取
                        showTip(4, getContext().getResources().getString(R.string.aiselfrecord_id_card_detect_fail));
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismissTip(4);
                                mIdScanView.normalFromScan();
                                requestIdCardFrontDetect();
                            }
                        }, 2000);
                    }
                    break;
                }
                case 2: {
                    if (!StringUtil.isNullOrEmpty(jsonObject.optString("issue"))) {
                        NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.mipmap.aiselfrecord_ic_speech_right);
                        mIdScanView.idScanSuccess(null);
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                speechLayoutView.setVisibility(View.VISIBLE);
                                mIdScanView.setVisibility(View.GONE);
                                mSpeechPlayView.playNextQuestion();
                            }
                        }, 2000);
                    } else {
                        mIdScanView.errorBackScan();

                        //读取失败，重新读取
                        showTip(4, getContext().getResources().getString(R.string.aiselfrecord_id_card_detect_fail));
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismissTip(4);
                                mIdScanView.normalBackScan();
                                requestIdCardBackDetect();
                            }
                        }, 2000);
                    }
                    break;
                }
            }
        }

        // An error is treated like an empty result: error state, type-4 tip, and after 2000 ms a
        // fresh request that waits another 3000 ms.
        @Override
        public void onOcrError(int idCardType, EvsaVelResult result) {
            switch (idCardType) {
                case 1: {
                    mIdScanView.errorFromScan();
                    //读取失败，重新读取
                    showTip(4, getContext().getResources().getString(R.string.aiselfrecord_id_card_detect_fail));
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissTip(4);
                            mIdScanView.normalFromScan();
                            requestIdCardFrontDetect();
                        }
                    }, 2000);
                    break;
                }
                case 2: {
                    mIdScanView.errorBackScan();
                    //读取失败，重新读取
                    showTip(4, getContext().getResources().getString(R.string.aiselfrecord_id_card_detect_fail));
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissTip(4);
                            mIdScanView.normalBackScan();
                            requestIdCardBackDetect();
                        }
                    }, 2000);
                    break;
                }
            }

        }
    };

    /******************************提示相关****************************************/

    /**
     * 在录制界面添加提示性文字
     */
    public void addRecordTip(View view) {
        if (recordTipLayoutView != null) {
            recordTipLayoutView.addView(view);
        }
    }

    /**
     * 删除录制界面的提示语
     */
    public void removeRecordTip() {
        if (recordTipLayoutView != null) {
            recordTipLayoutView.removeAllViews();
        }
    }

    /**
     * 显示操作界面
     */
    public void addOperateView(View view) {
        isTimeout = true;
        if (operateLayoutView != null) {
            operateLayoutView.addView(view);
        }
    }

    /**
     * 移除操作界面
     */
    public void removeOperateView() {
        isTimeout = false;
        if (operateLayoutView != null) {
            operateLayoutView.removeAllViews();
        }
    }

    /**
     * 显示提示
     */
    private void showTip(int type, String tip) {
        if (event != null) {
            event.onTipShow(type, tip);
        }
    }

    /**
     * 关闭提示
     */
    private void dismissTip(int type) {
        if (event != null) {
            event.onTipDismiss(type);
        }
    }
}
