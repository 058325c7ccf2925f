/*
 * Hosts the AI conversation screen. The constructor inflates a layout that holds a local camera
 * preview and a content container, and fragments are added to, removed from or replaced in that
 * container. It wraps the SDK singleton to open and close the first camera and microphone, create
 * and destroy one AI robot, and record a local MP4 that can carry a watermark and the robot's
 * stream. SDK callbacks for robot creation, robot destruction and finished recordings are checked
 * against the manager's state, then passed to the one listener set through setEvent.
 * startVideoRecord, completeRecord and onRecordDone share mIsRecording, mIsUnusualRecord and
 * mPendingRecordDone to decide whether a finished recording is reported.
 */
package com.evsavel.aiselfopenaccountsdk.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evsavel.aiselfopenaccountsdk.R;
import com.evsavel.aiselfopenaccountsdk.config.BusinessData;
import com.evsavel.aiselfopenaccountsdk.fragment.SpeechLibraryAIBaseView;
import com.evsavel.aiselfopenaccountsdk.util.FileUtils;
import com.soltetra.evsavel.EvsaVelCoreSDK;
import com.soltetra.evsavel.ai.EvsaVelAIEvent;
import com.soltetra.evsavel.ai.EvsaVelAIRobot;
import com.soltetra.evsavel.main.EvsaVelResult;
import com.soltetra.evsavel.main.EvsaVelSDK;
import com.soltetra.evsavel.microphone.EvsaVelMicrophone;
import com.soltetra.evsavel.record.EvsaVelRecordEvent;
import com.soltetra.evsavel.record.EvsaVelRecordOpt;
import com.soltetra.evsavel.record.EvsaVelRecordStreamOpt;
import com.soltetra.evsavel.util.json.JSONObject;
import com.soltetra.evsavel.video.EvsaVelCamera;
import com.soltetra.evsavel.video.EvsaVelVideoOpt;

import java.util.ArrayList;

public class EvsaVelAIComponentManager extends FrameLayout implements EvsaVelAIEvent, EvsaVelRecordEvent {
    /**
     * Stays null when the constructor gets a null activity, and addView and removeView then do
     * nothing.
     */
    private FragmentActivity context;

    /**
     * The fragment most recently added or replaced through this manager, or null after removeView.
     */
    public Fragment currentView;
    private String logoPath;//水印logo路径

    //视频录制相关
    public boolean mIsRecording;//是否在录制中
    /**
     * Set from completeRecord; while it is true, onRecordDone does not forward the finished
     * recording to the listener.
     */
    public boolean mIsUnusualRecord = false;//是否是异常录制结束
    /**
     * Goes up by one for each completeRecord that actually stopped a recording, and down by one
     * for each onRecordDone that follows.
     */
    private int mPendingRecordDone = 0;//已完成但尚未回调的录制数

    /**
     * The single listener; every callback checks it for null, so leaving it unset just drops the
     * notifications.
     */
    private EvsaVelAIComponentManagerEvent event;

    private EvsaVelCamera mCamera;//本地摄像头实例
    private EvsaVelMicrophone mMicrophone;//本地麦克风
    private EvsaVelSDK mEvsaVelSDK;//sdk引用

    private LocalCameraPreview localCameraView;//本地视频流预览控件

    private EvsaVelAIRobot evsaVelAiRobot;

    /**
     * 设置主机的事件回调
     *
     * @param event new event.
     */
    public void setEvent(EvsaVelAIComponentManagerEvent event) {
        this.event = event;
    }

    //当前模块需要处理的事件
    public interface EvsaVelAIComponentManagerEvent {

        //视频录制完成回调
        void evsaVelAIComponentManagerDidFinishVideoRecord(EvsaVelResult result, JSONObject videoInfo);

        //机器人对象创建成功回调
        void evsaVelAIComponentManagerRobotCreate(EvsaVelAIRobot robot,EvsaVelResult result);

        //机器人销毁回调
        void evsaVelAIComponentManagerRobotDestroy(EvsaVelResult result);
    }

    public void addView(SpeechLibraryAIBaseView view) {
        if(context == null){
            return;
        }
        FragmentManager fragmentManager = context.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Fragments are placed in the component_content container, which initView pads down by
        // 45.33 dp.
        transaction.add(R.id.component_content, view);
        transaction.commit();
        currentView = view;
    }

    public void removeView(SpeechLibraryAIBaseView view) {
        if(context == null){
            return;
        }
        FragmentManager fragmentManager = context.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(view);
        transaction.commit();
        currentView = null;
    }

    public void replaceView(SpeechLibraryAIBaseView view) {
        FragmentManager fragmentManager = context.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.component_content, view);
        transaction.commit();
        currentView = view;
    }

    //开始录制
    public String startVideoRecord(String tradeNo,int Status) {
        // A second start while a recording is active returns null and leaves the current recording
        // alone.
        if(mIsRecording){
            return null;
        }
        if(EvsaVelSDK.getInstance() != null){
            EvsaVelCoreSDK.GetSDKOptionString(29);
            String strUserId = BusinessData.getInstance().getComponentParam().optString("strUserId");
            long starttime = System.currentTimeMillis();
            // The file name is the strUserId component parameter, an underscore and the start time
            // in milliseconds; the same name is used as the tag file name and is returned to the
            // caller.
            String recordfilename = strUserId + "_" + String.valueOf(starttime);
            ArrayList<EvsaVelRecordStreamOpt> streamlist = new ArrayList<EvsaVelRecordStreamOpt>();
            EvsaVelRecordOpt recordOpt = new EvsaVelRecordOpt();
            EvsaVelCoreSDK.SetSDKOptionInt(10, 400000);
            EvsaVelCoreSDK.SetSDKOptionInt(11, 32000);
            recordOpt.setMode(EvsaVelRecordOpt.EvsaVelRecordMode.BRAC_RECORD_LOCAL_MODE);
            recordOpt.setLocalFilePath(FileUtils.getDiskCacheDir(context) + "/EvsaVel/Video");
            recordOpt.setFileType(EvsaVelRecordOpt.EvsaVelRecordFileType.BRAC_RECORD_FILE_TYPE_MP4);
            recordOpt.setRecordClipMode(EvsaVelRecordOpt.EvsaVelRecordClipMode.BRAC_RECORD_CLIPMODE_DYNAMIC);
            recordOpt.setContent(EvsaVelRecordOpt.EvsaVelRecordContent.BRAC_RECORD_DEFAULT_CONTENT);
            recordOpt.setFileName(recordfilename);
            recordOpt.setUserID(-1);
            recordOpt.setRecordlayout(EvsaVelRecordOpt.EvsaVelRecordLayoutType.BRAC_RECORD_LAYOUT_SINGLE_VIEW);
            // Stream 0 of user -1 always goes into record slot 0.
            EvsaVelRecordStreamOpt streamOpt1 = new EvsaVelRecordStreamOpt();
            streamOpt1.setUserID(-1);
            streamOpt1.setStreamindex(0);
            streamOpt1.setRecordindex(0);
            streamlist.add(streamOpt1);

            // Only when Status is nonzero and a robot exists is the robot user's stream added in
            // record slot 1, next to the local stream.
            if (Status != 0 && evsaVelAiRobot != null){
                EvsaVelRecordStreamOpt streamOpt2 = new EvsaVelRecordStreamOpt();
                streamOpt2.setUserID(evsaVelAiRobot.getRobotUserId());
                streamOpt2.setStreamindex(0);
                streamOpt2.setRecordindex(1);
                streamlist.add(streamOpt2);
            }
            recordOpt.setStreamlist(streamlist);
            // The logo overlay is added only when getHideMarkLogo() returns false. Inside that
            // branch, the red timestamp text is added only when Status is 0.
            if (!BusinessData.getInstance().getHideMarkLogo()) { //false表示不隐藏
                recordOpt.setImagepath(BusinessData.getInstance().getRecordLogoPath());
                recordOpt.setPicAlpha(100);
                recordOpt.setOverlayimgheight(50);
                recordOpt.setOverlayimgwidth(120);
                recordOpt.setPicPosx(2);
                recordOpt.setPicPosy(2);
                if (Status == 0) {
                    recordOpt.setFontcolor("0xFF0000");
                    recordOpt.setText("[timestamp]");
                    recordOpt.setTextPosx(30);
                    recordOpt.setTextPosy(4);
                    recordOpt.setUseserverTime(0);
                    recordOpt.setFontsize(24);
                    recordOpt.setFontfile(BusinessData.getInstance().getRecordFrontPath());
                }
            }
            // The trade number goes into the recording as JSON text, for example {"tradeNo":"T1"}.
            JSONObject objInfo = new JSONObject();
            objInfo.put("tradeNo", tradeNo);
            String strjson = objInfo.toString();
            recordOpt.setStrJson(strjson);
            recordOpt.setTagFlag(false);
            recordOpt.setTagFilename(recordfilename);
            int result = EvsaVelSDK.getInstance().startRecord(recordOpt, this);
            // On a nonzero SDK result the listener gets that result with null video info, null is
            // returned, and mIsRecording stays false.
            if (result != 0) {
                if (event != null)
                    event.evsaVelAIComponentManagerDidFinishVideoRecord(new EvsaVelResult(result),null);
                return null;
            }else{
                // Clearing mIsUnusualRecord here means a recording that completes normally is
                // reported, even if the last completeRecord call was not manual.
                mIsRecording = true;
                mIsUnusualRecord = false;
                return recordfilename;
            }
        }
        return null;
    }

    public EvsaVelAIComponentManager(FragmentActivity context) {
        super(context);
        if(context == null){
            return;
        }
        // Caches the SDK singleton; openCamera, openLocalDevice and openMicrophone do nothing if
        // it was null when the object was built.
        if (mEvsaVelSDK == null) {
            mEvsaVelSDK = EvsaVelSDK.getInstance();
        }
        this.context = context;
        // The layout is inflated without a parent, and initView then attaches it to this
        // FrameLayout.
        View mView = context.getLayoutInflater().inflate(R.layout.aiselfopenaccount_view_component, null);
        initView(mView);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: at density 3, 45.33 dp gives 135.99 + 0.5, which
        // truncates to 136 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 获取状态栏高度
     */
    public static  int  getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimen by name and returns it in pixels.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(resourceId);
    }

    private void initView(View view) {
        localCameraView = view.findViewById(R.id.local_camera);

        FrameLayout frameLayout = view.findViewById(R.id.component_content);
        // Pushes the content container 45.33 dp down from its top edge.
        frameLayout.setPadding(0,dip2px(context,45.33f), 0, 0);
        // The argument's static type is View, so this calls FrameLayout.addView(View) and not this
        // class's fragment overload.
        addView(view);
    }

    //关闭摄像头
    public void closeCamera() {
        if (mCamera != null) {
            mCamera.close();
        }
    }

    //关闭本地设备
    public void closeLocalDevice() {
        if (mCamera != null) {
            mCamera.close();
        }
        if (mMicrophone != null) {
            mMicrophone.close();
        }
    }

    //关闭麦克风
    public void closeMicrophone() {
        if (mMicrophone != null) {
            mMicrophone.close();
        }
    }

    //完成录制
    public void completeRecord(boolean isManual) {
        // This runs even when nothing is recording, so it also sets how the next onRecordDone is
        // handled.
        mIsUnusualRecord = !isManual;
        if (mIsRecording) {
            EvsaVelSDK.getInstance().completeRecord();
            // Counts this stop so that onRecordDone knows the recording was already ended here.
            mPendingRecordDone++;
            mIsRecording = false;
        }
    }

    //创建机器人
    public void createRobot() {
        // A new robot is created only when none is held or the held one is no longer alive;
        // otherwise the call does nothing.
        if(evsaVelAiRobot == null || !evsaVelAiRobot.isAlive()){
            evsaVelAiRobot = mEvsaVelSDK.createRobot(this);
        }
    }

    //销毁机器人对象
    public void destroyRobot() {
        if(evsaVelAiRobot != null){
            mEvsaVelSDK.destroyRobot(evsaVelAiRobot.getRobotId());
        }
    }

    //获取机器人对象
    public EvsaVelAIRobot getRobot(){
        return evsaVelAiRobot;
    }

    @Override
    public void onRecordDone(EvsaVelResult evsaVelResult, JSONObject jsonObject) {
        // If no completeRecord is pending, the SDK ended the recording by itself, so mIsRecording
        // is cleared here instead.
        if (mPendingRecordDone > 0)
            mPendingRecordDone--;
        else
            mIsRecording = false;

        if (mIsUnusualRecord)
            return;
        if (event != null)
            event.evsaVelAIComponentManagerDidFinishVideoRecord(evsaVelResult,jsonObject);
    }

    @Override
    public void onRecordPrepare(EvsaVelResult evsaVelResult, JSONObject jsonObject) {

    }

    @Override
    public void onRecordStart(EvsaVelResult evsaVelResult, JSONObject jsonObject) {

    }

    @Override
    public void onRobotCreate(String robotId) {
        // Reports the robot held by this manager with result code 0, whatever robotId the SDK
        // passes.
        if (event != null)
            event.evsaVelAIComponentManagerRobotCreate(evsaVelAiRobot,new EvsaVelResult(0));
    }

    @Override
    public void onRobotDestroy(String robotId) {
        // A destroy event for a different robot is ignored. A null robotId, or no robot held,
        // still clears the robot and notifies the listener.
        if (evsaVelAiRobot != null && robotId != null && !robotId.equals(evsaVelAiRobot.getRobotId())) {
            return;
        }
        evsaVelAiRobot = null;
        if (event != null)
            event.evsaVelAIComponentManagerRobotDestroy(new EvsaVelResult(200014));
    }

    //打开摄像头
    public void openCamera(int index) {
        if (mEvsaVelSDK == null)
            return;

        if (mCamera == null)
            mCamera = mEvsaVelSDK.getCameras(context).get(0);

        // The camera is bound to the local preview view before it is opened, so frames appear in
        // localCameraView.
        mCamera.prepare(localCameraView, false);
        mCamera.open();
    }

    //打开与AI数字人对话所需要的本地设备
    public void openLocalDevice() {
        if (mEvsaVelSDK == null)
            return;

        if (mCamera == null)
            mCamera = mEvsaVelSDK.getCameras(context).get(0);

        mCamera.prepare(localCameraView, false);
        mCamera.open();

        if (mMicrophone == null) {
            // The first microphone is cached the same way as the camera and is reused on later
            // calls.
            mMicrophone = mEvsaVelSDK.getMicrophones().get(0);
        }
        mMicrophone.open();
    }

    //打开麦克风
    public void openMicrophone() {
        if (mEvsaVelSDK == null)
            return;

        if (mMicrophone == null)
            mMicrophone = mEvsaVelSDK.getMicrophones().get(0);

        mMicrophone.open();
    }

    //移除本地摄像头预览View
    public void removeCameraView() {
        if (localCameraView != null && localCameraView.getParent() instanceof ViewGroup)
            ((ViewGroup) localCameraView.getParent()).removeView(localCameraView);
    }

    //设置本地视频控件宽高
    public void setLocalCameraViewSize(final int localViewWidth, final int localViewHeight) {
        // Posted to the view's message queue so the change runs on the UI thread, after the view
        // has layout params.
        localCameraView.post(new Runnable() {
            @Override
            public void run() {
                //先设置本地视频预览控件
                ViewGroup.LayoutParams params = localCameraView.getLayoutParams();
                // A width or height of 0, or missing layout params, leaves the current size
                // unchanged.
                if (localViewWidth != 0 && localViewHeight != 0 && params != null) {
                    params.width = localViewWidth;
                    params.height = localViewHeight;
                    localCameraView.setLayoutParams(params);
                }
            }
        });
    }
    /**
     * 0 selects 1920x1080 at 25 fps, 1 selects 640x480 at 15 fps, and 2 selects 320x240 at 10 fps.
     * Any other value still applies an EvsaVelVideoOpt that was never modified.
     */
    public void setVideoQuality(int Quality) {
        EvsaVelVideoOpt opt=new EvsaVelVideoOpt();
        if(Quality == 0){
            opt.bitRate = 850000;
            opt.width = 1920;
            opt.height = 1080;
            opt.fps = 25;
            opt.quality = EvsaVelVideoOpt.EvsaVelVideoQuality.EVSAVEL_VIDEO_QUALITY_GOOD;
            opt.preset = 3;
        }else if (Quality == 1){
            opt.bitRate = 400000;
            opt.width = 640;
            opt.height = 480;
            opt.fps = 15;
            opt.quality = EvsaVelVideoOpt.EvsaVelVideoQuality.EVSAVEL_VIDEO_QUALITY_GOOD;
            opt.preset = 2;
        }else if (Quality == 2){
            opt.bitRate = 90000;
            opt.width = 320;
            opt.height = 240;
            opt.fps = 10;
            opt.quality = EvsaVelVideoOpt.EvsaVelVideoQuality.EVSAVEL_VIDEO_QUALITY_GOOD;
            opt.preset = 2;
        }
        EvsaVelSDK.getInstance().setVideoOpt(opt);
        // Closing and reopening a camera that has already been obtained makes it use the new video
        // options at once; without a camera, they are only stored in the SDK.
        if (mCamera != null) {
            //刷新分辨率设置
            mCamera.close();
            mCamera.open();
        }
    }

    //停止录制
    public void stopVideoRecord() {
        if(mIsRecording){
            // completeRecord(true) marks the stop as manual, so the coming onRecordDone is passed
            // to the listener.
            completeRecord(true);
            mIsRecording = false;
        }
    }
}
