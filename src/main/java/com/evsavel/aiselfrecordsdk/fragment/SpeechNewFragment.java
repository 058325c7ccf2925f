/*
 * Drives one recorded speech session on screen. RecordLinkView plays the speech steps and reports
 * back through recordLinkEvent. The fragment answers by pausing or resuming the face detection and
 * compare methods it inherits from SpeechAIQualityView, by sending exits, tips and retries to the
 * host RecordVerifyActivity, and by running an e-signature step in AgreementView. Contract
 * downloads and signature submits go out through BRAiSelfRecordSDK and come back through
 * mSignContractReturnEvent. Call order matters: onViewCreated builds the views and registers the
 * sign callback, then setSpeeches and setRobot must run before startSpeech. release runs its
 * teardown at most once, guarded by isRelease.
 */
package com.evsavel.aiselfrecordsdk.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsavel.aiselfrecordsdk.R;
import com.evsavel.aiselfrecordsdk.activity.RecordVerifyActivity;
import com.evsavel.aiselfrecordsdk.component.BRAiSelfRecordSDK;
import com.evsavel.aiselfrecordsdk.component.interf.SignContractReturnEvent;
import com.evsavel.aiselfrecordsdk.component.model.SignContractResult;
import com.evsavel.aiselfrecordsdk.config.BusinessData;
import com.evsavel.aiselfrecordsdk.config.BusinessDialogBtnEventType;
import com.evsavel.aiselfrecordsdk.config.UIStyleConfig;
import com.evsavel.aiselfrecordsdk.model.Agreement;
import com.evsavel.aiselfrecordsdk.util.business.EvsaVelBusiness;
import com.evsavel.aiselfrecordsdk.util.business.BusinessDialogManager;
import com.evsavel.aiselfrecordsdk.util.business.StringUtil;
import com.evsavel.aiselfrecordsdk.view.AgreementView;
import com.evsavel.aiselfrecordsdk.view.FaceDetectView;
import com.evsavel.aiselfrecordsdk.view.RecordLinkView;
import com.evsavel.aiselfrecordsdk.view.RecordTitleView;
import com.evsavel.aiselfrecordsdk.view.SpeechLinkView;
import com.evsavel.common.speech.Speech;
import com.evsavel.common.util.LogUtils;
import com.evsavel.common.util.SDKLogUtils;
import com.evsavel.common.util.UIAction;
import com.soltetra.evsavel.ai.EvsaVelAIRobot;
import com.soltetra.evsavel.main.EvsaVelResult;
import com.soltetra.evsavel.transfer.BusinessTransferCallBack;
import com.soltetra.evsavel.util.json.JSONObject;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Calls that need the host screen cast getActivity() to RecordVerifyActivity, so this fragment
 * only works inside that activity. Most of those calls first return quietly when the fragment is
 * detached.
 */
@NBSInstrumented
public class SpeechNewFragment extends SpeechAIQualityView implements View.OnClickListener {
    // 允许开始流程大小
    private final static int ALLOW_START_SPEECH_SIZE = 30;

    /**
     * Created in onViewCreated and nulled by stop and release. handleMessage does nothing after
     * its weak-reference check, so this code only uses the handler to drop pending callbacks.
     */
    private FragmentHandler fragmentHandler;
    // 文字配置
    private String speechBgColor = "#000000";
    /**
     * Each colour field keeps its literal default unless initConfig finds a non-empty value in
     * BusinessData. The default text colour is also reused as the answer colour in
     * setRecordLinkConfig.
     */
    private String speechDefaultColor = "#FFFFFF";
    /**
     * initConfig always replaces this literal with UIStyleConfig.MARQUEE_TEXT_COLOR first, then
     * with the BusinessData value if that is non-empty. The literal only holds until initConfig
     * runs.
     */
    private String speechChangeColor = "#FFBD42";
    /**
     * initConfig overwrites this unconditionally, with no empty or zero check.
     */
    private int speechTextSize = 18;

    /**
     * Copied from BusinessData in initConfig and passed to RecordLinkView through
     * RecordLinkConfig.
     */
    private int maxAnswerCount = 2; // 答案结果最大数量
    // 人脸识别
    private int faceDetectTime = 5;
    // 协议
    private int agreementIndex = 0;
    // 人脸配置
    private int maxFaceOutCount = 1;
    // 等待配置
    private int answerWaitingTime = 5;
    /**
     * These three are loaded from BusinessData in initConfig. checkNum and compareNum take effect
     * only when startSpeech passes them to setCheckNum and setCompareNum.
     */
    private int answerResultMatchMode = 0;
    private int checkNum = 1;
    private int compareNum = 1;

    /**
     * Used here only to show and dismiss face tips. It is null until initView runs, which is why
     * the tip methods check it.
     */
    private FaceDetectView faceDetectView;

    /**
     * Its top margin is set to the status bar height in initView, and startSpeech calls start on
     * it.
     */
    private RecordTitleView recordTitleView;


    /**
     * Shows BusinessData's custom info text once, when the view is built.
     */
    private TextView customInfoView;

    /**
     * Runs the speech steps. Its callbacks come back through recordLinkEvent, and doNext is how
     * the signing step hands control back to it.
     */
    private RecordLinkView recordLinkView;
    private SpeechLinkView speechLinkView; // 环节流程


    /**
     * May stay null. Every use checks it first, so a missing callback silently drops the start,
     * init, complete and segment notices.
     */
    private SpeechCallback speechCallback;
    /**
     * Must be set before startSpeech or setStepAi, which index into it directly.
     */
    private List<Speech> speeches;
    private AgreementView agreementView;
    private String signBase64;
    /**
     * Kept after the first submit so retrySubmitSign can send the same signature again without
     * asking the user to sign anew.
     */
    private String submitSignBase64;
    /**
     * Loaded in onWaitingSign. The contract, confirm and load handlers all index into it, so they
     * depend on onWaitingSign having run with a non-empty list.
     */
    private List<Agreement> agreementList;

    /**
     * Exit from the title bar does not leave at once; it asks the activity to show a confirmation
     * dialog.
     */
    RecordTitleView.RecordTitleEvent recordTitleEvent = new RecordTitleView.RecordTitleEvent() {
        @Override
        public void onExit() {
            // 增加业务弹框
            if (getActivity() == null) {
                return;
            }
            ((RecordVerifyActivity) getActivity()).showExitDialog("请确认是否退出业务办理", "温馨提示");
        }
    };

    /**
     * Turns RecordLinkView callbacks into activity calls, face-detection control and the signing
     * step.
     */
    RecordLinkView.RecordLinkEvent recordLinkEvent = new RecordLinkView.RecordLinkEvent() {

        // Decides whether RecordLinkView hands this step to segment recording; see the outer
        // method for the conditions.
        @Override
        public boolean isToSpeechSegmentRecord(int index) {
            return SpeechNewFragment.this.isToSpeechSegmentRecord(index);
        }

        @Override
        public void onOperate(BusinessDialogBtnEventType btnEventType) {
            // Maps dialog buttons to actions: timeout exit finishes the activity with code 5, exit
            // finishes it with code 2, retry-sign reloads the current contract (flag false), and
            // unknown types are ignored.
            switch (btnEventType) {
                case EventTypeExitTimeout:
                    toTimeoutExit(); // 超时退出
                    break;
                case EventTypeExit:
                    toExit(); // 状态退出
                    break;
                case EventTypeRetryRecord:
                    retryRecord(); // 提交失败重录
                    break;
                case EventTypeToAgent:
                    toAgent(); // 转移座席
                    break;
                case EventTypeRetrySign:
                    signRetry(false);
                    break;
                default:
                    break;
            }

        }

        // Forwards completion straight to the callback without calling release, unlike the private
        // speechComplete.
        @Override
        public void onSpeechComplete() {
            if (speechCallback != null) {
                speechCallback.onSpeechComplete();
            }
        }

        // Init results reach the outside only through notifySpeechInit, which does nothing when no
        // callback is set.
        @Override
        public void onSpeechInitFail(String message) {
            notifySpeechInit(false, message);
        }

        @Override
        public void onSpeechInitSuccess() {
            notifySpeechInit(true, "");
        }

        @Override
        public void onSpeechLink(int linkType) {
            // For link types 5 or 7, face compare is resumed and then a new compare is requested.
            if (linkType == 5 || linkType == 7) {
                resumeFaceCompare();
                requestStartFaceCompare();
            }

        }

        // The progress bar always moves to the new type. nextStep 8 dismisses the tip and pauses
        // detection; 5 or 6 pause detection but keep the tip. Both return early, so only other
        // values reach the resume calls below.
        @Override
        public void onSpeechPosition(int type, int nextStep) {
            if (speechLinkView != null) {
                speechLinkView.setCurrentSpeechLink(type);
            }
            if (nextStep == 8) {
                SpeechNewFragment.this.dismissTip();
                SpeechNewFragment.this.pauseFaceDetect();
                return;
            } else if (nextStep == 5 || nextStep == 6) {
                SpeechNewFragment.this.pauseFaceDetect();
                return;
            } else {
                // 直接消失
                SpeechNewFragment.this.dismissTip();
            }
            // Reached only for nextStep values other than 5, 6 and 8: both detection and compare
            // run again after the tip is cleared.
            resumeFaceDetect();
            resumeFaceCompare();

        }

        @Override
        public void onTipDismiss(int currentTipType) {
            // Tip show and dismiss are drawn by the activity; when detached they are dropped.
            if (getActivity() == null) {
                return;
            }
            ((RecordVerifyActivity) getActivity()).dismissRecordTip(currentTipType);
        }

        @Override
        public void onTipShow(int type, String text) {
            if (getActivity() == null) {
                return;
            }
            ((RecordVerifyActivity) getActivity()).showRecordLinkTip(type, text);

        }

        // Entry point of the signing step. Any face tip is cleared first, then the agreement list
        // decides whether signing happens at all.
        @Override
        public void onWaitingSign() {
            // 取消当前提示
            dismissTip();
            agreementList = BusinessData.getInstance().getAgreementList();
            // A null or empty agreement list skips signing and moves RecordLinkView straight to
            // its next step.
            if (agreementList == null || agreementList.isEmpty()) {
                // 跳过电子签名下一步
                recordLinkView.doNext();
                return;
            }
            // 开始人脸对比
            requestStartFaceCompare();
            // The view is shown and the activity told signing has started before the list is set.
            // Note that this line and the next do not check for a detached activity.
            agreementView.setVisibility(View.VISIBLE);
            ((RecordVerifyActivity) getActivity()).startSignAgree();
            agreementView.setAgreementList(agreementList);

            // 检测下载协议是否下载,未下载先下载
            if (agreementList.size() == 1) {
                // With a single agreement, an empty path means it has not been downloaded yet, so
                // a download is requested. Otherwise its preview opens at once with its own type.
                if (StringUtil.isNullOrEmpty(agreementList.get(0).getPath())) {
                    // 显示loading
                    onRequestLoadContract(0);
                } else {
                    agreementView.setAgreementName(agreementList.get(0).getTitle());
                    agreementView.showPreAgreementView(0, agreementList.get(0).getType());
                }
            } else {
                // With several agreements the user picks one from the list; downloads then start
                // from onLoad.
                agreementView.showAgreementListView();

            }
            // 开始倒计时
            agreementView.startInsertSign();

        }
    };

    /**
     * Registered with the SDK in initData and cleared in onDestroyView. It receives both
     * contract-download and signature-submit results, which arrive after onRequestLoadContract or
     * onSubmit started them.
     */
    private SignContractReturnEvent mSignContractReturnEvent = new SignContractReturnEvent() {
        @Override
        public void onRequestContractReturn(SignContractResult result) {
            SDKLogUtils.log("onRequestContractReturn result:" + result.toString());
            if (getActivity() == null) {
                return;
            }
            ((RecordVerifyActivity) getActivity()).loadingDestroy();


            // On success the returned path is stored on the entry at agreementIndex, so later
            // opens of that entry skip the download. With one agreement the preview below uses
            // index 0 and type 0; with several it uses agreementIndex, which onConfirm or onLoad
            // set before the request.
            if (result.getErrorCode() == 0) {
                // 记录当前协议路径
                agreementList.get(agreementIndex).setPath(result.getPath());

                if (agreementList.size() == 1) {
                    // 显示当前协议
                    agreementView.setAgreementName(agreementList.get(0).getTitle());
                    agreementView.showPreAgreementView(0, 0);
                } else {
                    // 显示当前协议
                    agreementView.setAgreementName(agreementList.get(agreementIndex).getTitle());
                    // 显示协议
                    agreementView.showPreAgreementView(agreementIndex, 0);
                    agreementList.get(agreementIndex).isIs_read();
                }
            } else {
                // A failed download shows RecordLinkView's download-fail dialog and hides the
                // agreement view. Its retry button comes back as EventTypeRetrySign, which reloads
                // agreementIndex.
                if (recordLinkView != null) {
                    recordLinkView.showDownloadFail();
                }
                agreementView.setVisibility(View.GONE);
            }
        }

        // All three failure paths (null result, non-zero error, empty content) show the same retry
        // dialog with isSign true. Retrying therefore resubmits submitSignBase64 rather than
        // reloading the contract.
        @Override
        public void onSignContractReturn(SignContractResult result) {
            if (result != null) {
                SDKLogUtils.log("签署返回的数据" + result.toString());
                if (result.getErrorCode() == 0) {
                    if (StringUtil.isNullOrEmpty(result.getContent())) {
                        // 签名失败
                        //弹框提示重新签名或创建新的流水
                        showSubmitRetryDialog(true, "确认"
                                , "取消", "签名提交失败，请重新提交");
                        return;
                    }

                    // The content is read as JSON for fullPath and fileName. These go into a
                    // binding payload together with the activity's trade number and busType "0".
                    JSONObject returnData = new JSONObject(result.getContent());
                    String filePath = returnData.optString("fullPath");
                    String fileName = returnData.optString("fileName");
                    JSONObject object = new JSONObject();
                    object.put("tradeNo", getTradeNo());
                    object.put("name", fileName);
                    object.put("path", filePath);
                    object.put("busType", "0");
                    bindSignPdf(object.toString());

                } else {
                    // 签名失败
                    //弹框提示重新签名或创建新的流水
                    showSubmitRetryDialog(true, "确认"
                            , "取消", "签名提交失败，请重新提交");

                }

            } else {
                SDKLogUtils.log("签署返回的数据为空");
                // 签名失败
                //弹框提示重新签名或创建新的流水
                showSubmitRetryDialog(true, "确认"
                        , "取消", "签名提交失败，请重新提交");
            }

        }

        // Binds the signed PDF on the server. Only a success reply whose errorcode is 0 finishes
        // signing; a missing errorcode reads as the default -1 and counts as failure.
        private void bindSignPdf(String data) {
            EvsaVelBusiness.addQualityPDF(data, new BusinessTransferCallBack() {
                @Override
                public void onFailure(EvsaVelResult evsaVelResult) {
                    // A transfer failure shows the retry dialog only when errCode is non-zero.
                    if (evsaVelResult.errCode != 0) {
                        // 服务器绑定请求失败后重试上传
                        showSubmitRetryDialog(true, "确认"
                                , "取消", "签名提交失败，请重新提交");

                    }
                }

                @Override
                public void onSuccess(JSONObject jsonObject) {

                    int errorCode = jsonObject.optInt("errorcode", -1);
                    // Order on success: the activity stops signing and drops its loading view, the
                    // agreement view is hidden and its countdown stopped, then doNext resumes the
                    // speech steps.
                    if (errorCode == 0) {
                        if (getActivity() == null) {
                            return;
                        }
                        ((RecordVerifyActivity) getActivity()).stopAgreeSign();
                        ((RecordVerifyActivity) getActivity()).loadingDestroy();
                        agreementView.setVisibility(View.GONE);
                        agreementView.stopInsertSign();
                        // 进入下一步
                        recordLinkView.doNext();

                    } else {
                        showSubmitRetryDialog(true, "确认"
                                , "取消", "签名提交失败，请重新提交");

                    }
                }
            });
        }
    };


    /**
     * Returns an empty string when detached, so the binding payload would then carry an empty
     * tradeNo.
     */
    private String getTradeNo() {
        if (getActivity() == null) {
            return "";
        }
        return ((RecordVerifyActivity) getActivity()).getSlTradeNo();
    }

    /**
     * Inflates the fragment layout between the NBS session begin and end calls.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
                NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.evsavel.aiselfrecordsdk.fragment.SpeechNewFragment", container);
                View viewRes = inflater.inflate(R.layout.aiselfrecord_fragment_speech_new, container, false);
                NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.evsavel.aiselfrecordsdk.fragment.SpeechNewFragment");
                return viewRes;
    }

    /**
     * The handler is made first, then initView builds the views and applies config, and only then
     * is the sign callback registered, so results cannot arrive before agreementView exists.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fragmentHandler = new FragmentHandler(this);
        initView(view);
        initData();

    }


    /**
     * Makes this fragment the SDK's single receiver of contract results until onDestroyView sets
     * it back to null.
     */
    private void initData() {
        BRAiSelfRecordSDK.getInstance().setSignContractReturnEvent(mSignContractReturnEvent);
    }

    /**
     * Reloads every setting from BusinessData. faceDetectTime falls back to 5 when the configured
     * value is below 2: 1 gives 5 and 3 stays 3. startSpeech later multiplies it by 1000, so 5
     * gives a 5000 ms loop.
     */
    private void initConfig() {
        {
            BusinessData businessData = BusinessData.getInstance();
            faceDetectTime = businessData.getFaceDetectTime() >= 2 ? businessData.getFaceDetectTime() : 5;
            checkNum = businessData.getFaceDetectNum();
            maxFaceOutCount = businessData.getMaxFaceOutCount();
            compareNum = businessData.getCompareFaceCount();
            maxAnswerCount = businessData.getAnswerMaxCount();
            answerWaitingTime = businessData.getAnswerWaitingTime();
            answerResultMatchMode = businessData.getAnswerResultMatchMode();
            // 配置文字颜色
            if (!StringUtil.isNullOrEmpty(businessData.getSpeechBgColor())) {
                speechBgColor = businessData.getSpeechBgColor();
            }

            if (!StringUtil.isNullOrEmpty(businessData.getSpeechDefaultColor())) {
                speechDefaultColor = businessData.getSpeechDefaultColor();
            }

            speechChangeColor = UIStyleConfig.MARQUEE_TEXT_COLOR;

            if (!StringUtil.isNullOrEmpty(businessData.getSpeechChangeColor())) {
                speechChangeColor = businessData.getSpeechChangeColor();
            }
            speechTextSize = businessData.getSpeechTextSize();

        }

    }


    /**
     * @param view 设置数据
     */
    private void initView(View view) {
        // The top margin equals the status bar height, so the title sits below the status bar.
        recordTitleView = view.findViewById(R.id.recordTitleView);
        recordTitleView.setEvent(recordTitleEvent);
        ((LinearLayout.LayoutParams) recordTitleView.getLayoutParams()).topMargin = UIAction.getStatusBarHeight(getContext());

        // recordLinkView has to be assigned before setRecordLinkConfig, which ends by applying the
        // config to it.
        recordLinkView = view.findViewById(R.id.recordLinkView);
        // 初始化颜色
        setRecordLinkConfig();
        recordLinkView.setEvent(recordLinkEvent);
        faceDetectView = view.findViewById(R.id.faceDetectView);

        customInfoView = view.findViewById(R.id.customInfoView);
        customInfoView.setText(BusinessData.getInstance().getCustomInfo());
        speechLinkView = view.findViewById(R.id.speechLinkView);

        agreementView = view.findViewById(R.id.agreementView);
        // The params object is captured now but changed only in the delayed task. After 200 ms the
        // title bar has a measured height, and the margin becomes status bar + title height + 10
        // dp.
        FrameLayout.LayoutParams agreementLayoutParams = (FrameLayout.LayoutParams) agreementView.getLayoutParams();
        recordTitleView.postDelayed(new Runnable() {
            @Override
            public void run() {
                agreementLayoutParams.topMargin = UIAction.getStatusBarHeight(getContext()) + recordTitleView.getHeight() + UIAction.dip2px(getContext(), 10);

            }
        }, 200);

        // AgreementView reports back, confirm, load, sign and submit here. All but submit and
        // load-fail index into agreementList.
        agreementView.setAgreementEvent(new AgreementView.AgreementEvent() {
            @Override
            public void onBack() {
                // 继续阅读下一份
                agreementView.showAgreementListView();
            }

            // Picks the next unread agreement, searching forward from the confirmed index itself
            // and then wrapping to the start. Example: with read flags [false, true, true] and
            // index 1 confirmed, the forward search finds nothing and the wrap finds 0.
            @Override
            public void onConfirm(int confirmAgreementIndex) {
                // 确认之后,如果已读则去列表
                // 判断是否存在
                int showIndex = -1;
                for (int i = confirmAgreementIndex; i < agreementList.size(); i++) {
                    // 判断列表不是已读
                    if (!agreementList.get(i).isIs_read()) {
                        showIndex = i;
                        break;
                    }
                }

                if (showIndex == -1) {
                    // 没有找到
                    for (int i = 0; i < agreementList.size(); i++) {
                        if (!agreementList.get(i).isIs_read()) {
                            // 开始的协议为未读
                            showIndex = i;
                            break;
                        }

                    }
                }
                LogUtils.e("showIndex", "==>" + showIndex);
                agreementIndex = showIndex;

                // The chosen entry is downloaded if it has no path yet; otherwise its preview
                // opens with its own type.
                if (StringUtil.isNullOrEmpty(agreementList.get(agreementIndex).getPath())) {
                    // 显示loading
                    onRequestLoadContract(agreementIndex);
                } else {
                    agreementView.setAgreementName(agreementList.get(agreementIndex).getTitle());
                    // 显示协议
                    // 判断当前阅读状态
                    agreementView.showPreAgreementView(agreementIndex, agreementList.get(agreementIndex).getType());

                }

            }

            @Override
            public void onLoad(int showIndex) {
                // agreementIndex is set before any download request, so onRequestContractReturn
                // stores the path on the entry the user picked.
                agreementIndex = showIndex;
                // 下载完成直接显示
                if (StringUtil.isNullOrEmpty(agreementList.get(showIndex).getPath())) {
                    // 显示loading
                    onRequestLoadContract(agreementIndex);
                } else {
                    agreementView.setAgreementName(agreementList.get(showIndex).getTitle());
                    // 显示协议
                    // 判断当前阅读状态
                    agreementView.showPreAgreementView(showIndex, agreementList.get(showIndex).getType());

                }
            }

            @Override
            public void onLoadFail(int showIndex) {
                if (recordLinkView != null) {
                    recordLinkView.showDownloadFail();
                }
            }

            @Override
            public void onSign() {
                // 判断人脸是否识别
                requestStartFaceCompare();
            }

            @Override
            public void onSubmit(String signBase64) {
                if (signBase64 == null) {
                    SDKLogUtils.log("签名失败");
                    return;
                }
                submitSignBase64 = signBase64;
                ((RecordVerifyActivity) getActivity()).loadingShow("提交签署文件中...");
                BRAiSelfRecordSDK.getInstance().onSignContract(submitSignBase64);
                agreementView.stopInsertSign();

            }
        });
    }

    /**
     * Step types 5, 6 and 7 pause both detection and compare. Types 0, 1, 2 and any others leave
     * face checks as they are.
     */
    public void setStepAi(int position) {
        int type = speeches.get(position).getType();
        // 人脸检测
        switch (type) {
            case 0:
            case 1:
            case 2:
                break;
            case 5:
            case 6:
            case 7:
                pauseFaceDetect();
                pauseFaceCompare();
                // 暂停人脸
                break;
            default:
                break;
        }
    }


    // 暂停流程
    public void pause() {
        // Pauses only RecordLinkView playback; face checks keep running.
        SDKLogUtils.log(TAG, "暂停流程");
        if (recordLinkView != null) {
            recordLinkView.pause();
        }
    }

    /**
     * Returns true only when the record type is 1, the activity's mIsSegmentRecord is set and a
     * callback exists, and in that case the callback has taken the segment. Any other case returns
     * false.
     */
    private boolean isToSpeechSegmentRecord(int position) {
        if (getActivity() == null) {
            return false;
        }
        // 录制模式
        SDKLogUtils.log("isToSpeechSegmentRecord RecordType:"+BusinessData.getInstance().getRecordType());
        SDKLogUtils.log("isToSpeechSegmentRecord mIsSegmentRecord:"+((RecordVerifyActivity) getActivity()).mIsSegmentRecord);
        if (BusinessData.getInstance().getRecordType() == 1 && ((RecordVerifyActivity) getActivity()).mIsSegmentRecord) {
            // 段落模式
            if (speechCallback != null) {
                speechCallback.onSpeechSegmentRecord(position);
                return true;
            }
        }
        return false;
    }

    // 是否跟流程
    public boolean isStartBusiness() {
        // 判断是否已经开始业务办理
        if (getActivity()== null){
            return false;
        }
        // Returns false when detached; otherwise the activity's own started flag decides.
        return ((RecordVerifyActivity) getActivity()).isStartBusiness();
    }

    public void dismissTip() {
        // These guards let tip calls come before initView without failing.
        if (faceDetectView == null){
            return;
        }
        faceDetectView.dismissTip();
    }

    public void showTip(int currentStepAi) {
        if (faceDetectView == null){
            return;
        }
        faceDetectView.showTip(currentStepAi);

    }

    /**
     * Resumes RecordLinkView playback after a pause or stop.
     */
    public void reStart() {
        if (recordLinkView != null) {
            recordLinkView.resumePlay();
        }
    }

    /**
     * Stops playback and drops pending handler work. Unlike release, it leaves face detection and
     * compare running and does not set isRelease.
     */
    public void stop() {
        recordLinkView.stop();
        if (fragmentHandler != null) {
            fragmentHandler.removeCallbacksAndMessages(null);
            fragmentHandler = null;

        }

    }

    private void speechComplete() {
        if (speechCallback != null){
            release();
            speechCallback.onSpeechComplete();
        }
    }

    @Override
    public void release() {

        // isRelease makes teardown run once, though release can be reached from onRelease,
        // onDestroyView and the private speechComplete. The parent release runs before this class
        // stops face checks, playback, the sign countdown and the handler.
        if (!isRelease) {
            super.release();
            stopFaceDetect();
            stopFaceCompare();
            if (recordLinkView != null) {
                recordLinkView.release();
            }
            if (agreementView != null) {
                agreementView.stopInsertSign();
            }
            if (fragmentHandler != null) {
                SDKLogUtils.log("移除Handler");
                fragmentHandler.removeCallbacksAndMessages(null);
                fragmentHandler = null;
            }
            isRelease = true;
        }
    }

    /**
     * Replaces any earlier callback; passing null turns off all outward notices.
     */
    public void setSpeechCallback(SpeechCallback speechCallback) {
        this.speechCallback = speechCallback;
    }

    // 设置文字配置展示
    public void setRecordLinkConfig() {
        // initConfig runs on every call, so the config always reflects the current BusinessData
        // values.
        initConfig();
        RecordLinkView.RecordLinkConfig recordLinkConfig = new RecordLinkView.RecordLinkConfig();
        // 设置答案展示颜色
        recordLinkConfig.setSpeechBgColor(speechBgColor);
        recordLinkConfig.setSpeechChangeColor(speechChangeColor);
        recordLinkConfig.setSpeechDefaultColor(speechDefaultColor);
        recordLinkConfig.setSpeechTextSize(speechTextSize);
        // 答案配置
        recordLinkConfig.setSpeechAnswerColor(speechDefaultColor);
        recordLinkConfig.setMaxAnswerCount(maxAnswerCount);
        recordLinkConfig.setResultMatchMode(answerResultMatchMode);
        recordLinkConfig.setAnswerWaitingTime(answerWaitingTime);

        recordLinkView.setRecordLinkConfig(recordLinkConfig);
    }


    /**
     * Hands the list to RecordLinkView and rebuilds the progress bar, resetting it to index 0.
     */
    public void setSpeeches(List<Speech> speeches) {
        this.speeches = speeches;
        if (recordLinkView != null) {
            recordLinkView.setSpeeches(speeches);
        }
        // 设置环节流程展示
        if (speechLinkView != null) {
            speechLinkView.initSpeechLink(speeches);
            speechLinkView.setCurrentSpeechLink(0);
        }

    }

    /**
     * recordLinkView is used without a null check, so this must come after onViewCreated.
     */
    @Override
    public void setRobot(EvsaVelAIRobot robot) {
        super.setRobot(robot);
        recordLinkView.initModule(robot);
    }

    private void retryRecord() {
        if (getActivity() == null) {
            return;
        }
        ((RecordVerifyActivity) getActivity()).retryRecord();
    }

    // 环节超时
    private void toTimeoutExit() {
        // Finishes the activity with code 5 for a timeout; toExit below uses code 2.
        if (getActivity() == null) {
            return;
        }
        ((RecordVerifyActivity) getActivity()).toFinishActivity(5);
    }

    // 退出流程
    private void toExit() {
        if (getActivity() == null) {
            return;
        }
        ((RecordVerifyActivity) getActivity()).toFinishActivity(2);
    }

    /**
     * Hands the session to an agent through the activity.
     */
    private void toAgent() {
        if (getActivity() == null) {
            return;
        }
        ((RecordVerifyActivity) getActivity()).toAgent();
    }

    private void resumePlay() {
        if (recordLinkView != null) {
            recordLinkView.resumePlay();
        }
    }

    /**
     * Asks RecordLinkView to run its current step again.
     */
    public void doCurrentLink() {
        if (recordLinkView != null) {
            recordLinkView.doCurrentLink();
        }
    }

    /**
     * Shows a loading view and sends the agreement's index, model number, common params, check
     * token and title to the SDK. The answer arrives in onRequestContractReturn, which removes the
     * loading view.
     */
    private void onRequestLoadContract(int showIndex) {
        if (getActivity() == null) {
            return;
        }

        ((RecordVerifyActivity) getActivity()).loadingShow("正在加载协议");

        JSONObject object = new JSONObject();
        object.put("index",showIndex);
        object.put("agree_model_no", agreementList.get(showIndex).getAgree_model_no());
        object.put("commonParam", agreementList.get(showIndex).getCommonParam());
        object.put("check_token", agreementList.get(showIndex).getCheck_token());
        object.put("title", agreementList.get(showIndex).getTitle());
        BRAiSelfRecordSDK.getInstance().onRequestContract(object.toString());

    }

    // 协议加载重试
    private void retryLoadContract() {
        // Retries whichever entry agreementIndex points at, which is the entry of the last
        // download request made from the confirm or load handlers.
        onRequestLoadContract(agreementIndex);
    }

    /**
     * Resends the stored signature without a new signing pass.
     */
    private void retrySubmitSign() {
        // 重新签名处理
        // 提交签名文件
        ((RecordVerifyActivity) getActivity()).loadingShow("提交签署文件中...");
        BRAiSelfRecordSDK.getInstance().onSignContract(submitSignBase64);
    }

    //flag true 提交签名文件 ,false 加载文件
    public void signRetry(boolean flag) {

        // true resubmits the signature, false reloads the contract.
        if (flag) {
            retrySubmitSign();
        } else {
            retryLoadContract();
        }
    }

    /**
     * The loading view is removed before the dialog appears. With no dialog manager nothing is
     * shown. Cancel does nothing, and retry calls signRetry with the same isSign.
     */
    public void showSubmitRetryDialog(boolean isSign, String okText, String cancelText, String text) {
        if (getActivity() == null) {
            return;
        }

        ((RecordVerifyActivity) getActivity()).loadingDestroy();

        if (((RecordVerifyActivity) getActivity()).getBusinessDialogManger() == null) {
            return;
        }
        ((RecordVerifyActivity) getActivity()).getBusinessDialogManger()
                .showRetryUploadDialog(okText, cancelText, text, new BusinessDialogManager.RetryUploadEvent() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onRetryUpload() {
                        // 重新上传
                        signRetry(isSign);
                    }
                });
    }

    /**
     * Runs once per business: if the activity says business has started, this returns. When the
     * first step is type 5 or 6, face checks are paused first. Detection, living test and compare
     * requests are then spread out at 500, 600 and 1000 ms, and the loop time is converted from
     * seconds to milliseconds.
     */
    public void startSpeech() {
        if (isStartBusiness()) {
            return;
        }
        SDKLogUtils.log("开始录像流程");
        int type = speeches.get(0).getType();
        // 人脸检测
        if (type == 5 || type == 6) {
            // 暂停检测
            pauseFaceDetect();
            pauseFaceCompare();
        }
        delayRequestStartFaceDetect(500);
        delayRequestStartFaceLivingTest(600);
        delayedRequestFaceCompare(1000);
        // 管理类错误超时处理
        setLoopFaceDetectTime(faceDetectTime * 1000);
        setMaxFaceOutCount(maxFaceOutCount);
        setCheckNum(checkNum);
        setCompareNum(compareNum);

        // The title and link views start only after the face settings are applied.
        recordTitleView.start();
        recordLinkView.start();

        if (speechCallback != null) {
            speechCallback.onSpeechStart();
        }


    }

    /**
     * Sends the init result to the callback when one is set; otherwise it is dropped.
     */
    private void notifySpeechInit(boolean success, String error) {
        if (speechCallback != null) {
            speechCallback.onSpeechInit(success, error);
        }


    }


    /**
     * Each lifecycle override brackets the framework call with the matching NBS session calls.
     */
    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.evsavel.aiselfrecordsdk.fragment.SpeechNewFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.evsavel.aiselfrecordsdk.fragment.SpeechNewFragment");
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();

    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.evsavel.aiselfrecordsdk.fragment.SpeechNewFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.evsavel.aiselfrecordsdk.fragment.SpeechNewFragment");

    }

    /**
     * Holds the fragment through a weak reference, so queued messages do not keep it alive. A
     * collected fragment makes handleMessage return early.
     */
    @SuppressLint("HandlerLeak")
    public static class FragmentHandler extends Handler {
        private final WeakReference<SpeechNewFragment> weakReferenceInstance;

        public FragmentHandler(SpeechNewFragment instance) {
            weakReferenceInstance = new WeakReference<>(instance);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final SpeechNewFragment fragment = weakReferenceInstance.get();
            if (fragment == null) {
                return;
            }

        }
    }

    /**
     * Restart resumes playback; onStopFragment below only pauses it.
     */
    @Override
    public void onRestartFragment() {
        super.onRestartFragment();
        reStart();

    }

    @Override
    public void onStopFragment() {
        super.onStopFragment();
        pause();
    }

    /**
     * Delegates to release, so its once-only guard applies here too.
     */
    @Override
    public void onRelease() {
        super.onRelease();
        release();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    /**
     * The view is released first, then the SDK receiver is cleared, so contract results that come
     * later do not reach views that are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        release();
        BRAiSelfRecordSDK.getInstance().setSignContractReturnEvent(null);
    }

    public NBSTraceUnit _nbs_trace;

    /**
     * Only the NBS enter and exit calls run; no click is handled here.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        NBSActionInstrumentation.onClickEventExit();
    }
}
