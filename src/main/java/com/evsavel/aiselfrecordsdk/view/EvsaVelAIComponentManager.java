/*
 * A FrameLayout that hosts the AI self-record screen. It inflates a layout with a local camera
 * preview and a fragment container, swaps question fragments into that container through the
 * activity's fragment manager, and opens or closes the SDK camera and microphone. Recording runs
 * through a BRRecordModule that the constructor creates, with this class registered as its
 * RecordEvent, so numeric record statuses become EvsaVelAIComponentManagerEvent callbacks. Robot
 * creation and destruction go through EvsaVelSDK, and the robot notifications are passed on to the
 * same listener. Callbacks that arrive before setEvent has supplied a listener are dropped.
 */
package com.evsavel.aiselfrecordsdk.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evsavel.aiselfrecordsdk.R;
import com.evsavel.aiselfrecordsdk.config.BusinessData;
import com.evsavel.aiselfrecordsdk.fragment.SpeechAIQualityView;
import com.evsavel.aiselfrecordsdk.fragment.SpeechLibraryAIBaseView;
import com.evsavel.common.record.BRRecordModel;
import com.evsavel.common.record.BRRecordModule;
import com.evsavel.common.util.SDKLogUtils;
import com.evsavel.common.util.StringUtil;
import com.soltetra.evsavel.ai.EvsaVelAIEvent;
import com.soltetra.evsavel.ai.EvsaVelAIRobot;
import com.soltetra.evsavel.main.EvsaVelResult;
import com.soltetra.evsavel.main.EvsaVelSDK;
import com.soltetra.evsavel.microphone.EvsaVelMicrophone;
import com.soltetra.evsavel.record.EvsaVelRecordLayoutOpt;
import com.soltetra.evsavel.record.EvsaVelRecordOpt;
import com.soltetra.evsavel.record.EvsaVelRecordStreamOpt;
import com.soltetra.evsavel.util.json.JSONObject;
import com.soltetra.evsavel.video.EvsaVelCamera;
import com.soltetra.evsavel.video.EvsaVelVideoOpt;

import java.util.ArrayList;
import java.util.Random;

/**
 * @Description: EvsaVel AI业务流程管理类(管理视图切换，业务数据传递，录制处理等)
 */
public class EvsaVelAIComponentManager extends FrameLayout implements EvsaVelAIEvent, BRRecordModule.RecordEvent {

    /**
     * The activity whose support fragment manager holds the question fragments. It stays null when
     * the constructor gets null, and addView and removeView then return at once.
     */
    private FragmentActivity context;//上下文

    /**
     * Set at once by addView and replaceView, even though their commits take effect later, and
     * cleared by removeView whichever fragment was removed.
     */
    public Fragment currentView;//当前显示的视图

    /**
     * Taken from the singleton in the constructor; the open methods return early while it is null.
     */
    private EvsaVelSDK mEvsaVelSDK;     //获取AnyChatSDK实例
    /**
     * Taken lazily as the first camera in the SDK list and then reused; only closeLocalDevice
     * clears it, so closeCamera followed by openCamera reuses the same object.
     */
    private EvsaVelCamera mCamera;  //摄像头
    private EvsaVelMicrophone mMicrophone;  //麦克风

    private String logoPath;

    private BRRecordModule mRecordModule;   //录制管理类

    private EvsaVelAIComponentManagerEvent event;

    private EvsaVelAIRobot evsaVelAiRobot;

    /**
     * The preview surface handed to every camera prepare call and resized by
     * setLocalCameraViewSize.
     */
    private LocalCameraPreview localCameraView; //本地摄像头视图

    /**
     * Overloads FrameLayout.addView by parameter type. It adds the fragment to the
     * component_content container inside the inflated layout, and the commit runs asynchronously.
     */
    public void addView(SpeechAIQualityView view){
        if(context==null){
            return;
        }
        FragmentManager childFragmentManager = context.getSupportFragmentManager();
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        transaction.add(R.id.component_content,view,null);
        transaction.commit();
        currentView=view;

    }
    public void removeView(SpeechLibraryAIBaseView view){
        if(context==null){
            return;
        }
        FragmentManager childFragmentManager = context.getSupportFragmentManager();
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        // Removes only the given fragment, but currentView is cleared either way.
        transaction.remove(view);
        transaction.commit();
        currentView=null;

    }

    public void replaceView(SpeechAIQualityView view){
        FragmentManager childFragmentManager = context.getSupportFragmentManager();
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        // replace removes every fragment in component_content before adding this one, whereas
        // addView stacks them.
        transaction.replace(R.id.component_content,view);
        transaction.commit();
        currentView=view;
    }


    /**
     * Order matters: get the SDK, inflate and attach the layout so localCameraView exists, then
     * create the record module and register this class as its event target.
     */
    public EvsaVelAIComponentManager(FragmentActivity context) {
        super(context);
        if (context == null) {
            return;
        }
        if (mEvsaVelSDK == null) {
            mEvsaVelSDK = EvsaVelSDK.getInstance();
        }
        this.context = context;
        // Inflating with a null parent drops the root's layout attributes, so addView in initView
        // gives it FrameLayout's default match-parent size.
        View inflate = context.getLayoutInflater().inflate(R.layout.aiselfrecord_view_component, null);

        initView(inflate);

        //初始化录制
        mRecordModule = new BRRecordModule();
        mRecordModule.setEvent(this);
    }

    /**
     * 根据手机的分辨率从 dip 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // plus 0.5 gives 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getStatusBarHeight(Context context){
        Resources resources = context.getResources();
        // Looks up the platform dimension by name. If it is not found the id is 0, and
        // getDimensionPixelSize then throws Resources.NotFoundException.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    private void initView(View inflate) {

        localCameraView=inflate.findViewById(R.id.local_camera);
        FrameLayout mComponentContent = inflate.findViewById(R.id.component_content);

        // The argument is a View, so this call goes to FrameLayout's addView and not to the
        // fragment overload.
        this.addView(inflate);
    }

    /**
     * 关闭摄像头
     */
    public void closeCamera(){
        // Keeps the reference, so a later openCamera reopens the same camera.
        if(mCamera!=null){
            //关闭摄像头
            mCamera.close();
        }
    }
    /**
     * 关闭本地设备
     */
    public void closeLocalDevice() {
        //关闭摄像头
        if (mCamera != null) {
            mCamera.close();
            mCamera = null;
        }
        //关闭麦克风
        if (mMicrophone != null) {
            mMicrophone.close();
            mMicrophone = null;
        }
    }
    public void closeMicrophone(){
        if (mMicrophone != null) {
            mMicrophone.close();
        }
    }


    /**
     * 完成录制回放录制视频
     * @param upload 是否上传数据给智能面签(true 上传  false 不上传)
     */
    public void completeRecord(boolean upload){
        // true finishes the recording, while false calls cancelRecord.
        if (upload) {
            mRecordModule.completeRecord();
        } else {
            mRecordModule.cancelRecord();
        }
    }


    //监听智能面签录制视频的状态
    @Override
    public void onRecordStatus(int status, JSONObject jsonObject, EvsaVelResult evsaVelResult) {
        // Status 1 is reported as DidStart, 4 and 8 as SegStart, 3 and 5 as DidFinish, and 7 as
        // SegFinish; any other status is ignored.
        switch (status) {
            case 1:
                //开始回放录制
                SDKLogUtils.log("recordType " + BusinessData.getInstance().getRecordType());
                // Record type 1, which also makes startVideoRecord record locally, needs
                // statuscode 2; other types need statuscode 1. On a mismatch nothing is reported,
                // for example type 1 with statuscode 1.
                if (BusinessData.getInstance().getRecordType() == 1) {
                    if (jsonObject.optInt("statuscode") != 2) {
                        return;
                    }
                    SDKLogUtils.log("statuscode " + jsonObject.optInt("statuscode"));
                    if (event == null) {
                        return;
                    }
                } else {
                    if (jsonObject.optInt("statuscode") != 1) {
                        return;
                    }
                    SDKLogUtils.log("statuscode " + jsonObject.optInt("statuscode"));
                    if (event == null) {
                        return;
                    }
                }
                event.evsaVelAIComponentManagerDidStartVideoRecord(evsaVelResult, jsonObject);
                break;

            case 3:

                if (event != null) {
                    event.evsaVelAIComponentManagerDidFinishVideoRecord(evsaVelResult, jsonObject);
                }
                break;
            case 5:
                if (event != null) {
                    event.evsaVelAIComponentManagerDidFinishVideoRecord(evsaVelResult, jsonObject);
                }
                break;
            // Uses the same statuscode filter as status 1 but reports a segment start.
            case 4:
            case 8:
                if (BusinessData.getInstance().getRecordType() == 1) {
                    if (jsonObject.optInt("statuscode") != 2) {
                        return;
                    }
                    SDKLogUtils.log("statuscode " + jsonObject.optInt("statuscode"));
                    if (event == null) {
                        return;
                    }
                } else {
                    if (jsonObject.optInt("statuscode") != 1) {
                        return;
                    }
                    SDKLogUtils.log("statuscode " + jsonObject.optInt("statuscode"));
                    if (event == null) {
                        return;
                    }
                }
                event.evsaVelAIComponentManagerSegStartVideoRecord(evsaVelResult, jsonObject);
                break;
            case 7:
                if (event != null) {
                    event.evsaVelAIComponentManagerSegFinishVideoRecord(evsaVelResult, jsonObject);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRobotCreate(String ai) {
        if (event != null) {
            // Passes the stored robot, not the id argument, with result code 0.
            event.evsaVelAIComponentManagerRobotCreate(evsaVelAiRobot, new EvsaVelResult(0));
        }
    }

    @Override
    public void onRobotDestroy(String ai) {
        // Ignores destroy notices for some other robot id. A null id, or no stored robot, still
        // clears the field and notifies the listener.
        if (evsaVelAiRobot != null && ai != null && !ai.equals(evsaVelAiRobot.getRobotId())) {
            return;
        }
        evsaVelAiRobot = null;
        if (event != null) {
            event.evsaVelAIComponentManagerRobotDestroy(new EvsaVelResult(200014));
        }
    }

    /**
     * 打开摄像头
     */
    public void openCamera(int quality){

        if (mEvsaVelSDK == null) {
            return;
        }
        if (mCamera == null) {
            // Uses the first camera the SDK lists and keeps it for later calls.
            mCamera = mEvsaVelSDK.getCameras(context).get(0);
        }
        if(logoPath == null){
            logoPath = BusinessData.getInstance().getRecordLogoPath();
        }
        //设置摄像头
        mCamera.prepare(localCameraView, false);
        //开启摄像头采集
        mCamera.open();
    }
    /**
     * 打开本地设备
     */
    public void openLocalDevice() {
        if (mEvsaVelSDK == null) {
            return;
        }

        //开启摄像头
        if (mCamera == null) {
            // Uses the same lazy first-camera lookup as openCamera, then also opens the first
            // microphone.
            mCamera = mEvsaVelSDK.getCameras(context).get(0);
        }

        //设置摄像头
        mCamera.prepare(localCameraView, false);

        //开启摄像头采集
        mCamera.open();

        //开启麦克风
        if (mMicrophone == null) {
            mMicrophone = mEvsaVelSDK.getMicrophones().get(0);
        }
        //开启麦克风采集
        mMicrophone.open();
    }

    public void openMicrophone() {
        if (mEvsaVelSDK == null) {
            return;
        }
        //开启麦克风
        if (mMicrophone == null) {
            // Reused across calls; only closeLocalDevice clears it.
            mMicrophone = mEvsaVelSDK.getMicrophones().get(0);
        }
        //开启麦克风采集
        mMicrophone.open();
    }


    public void removeCameraView() {
        // Detaches the preview from its parent, but the field still holds it for later prepare
        // calls.
        if (localCameraView != null && localCameraView.getParent() instanceof ViewGroup) {
            ((ViewGroup) localCameraView.getParent()).removeView(localCameraView);
        }
    }

    /**
     * 开始或者结束每个题目录制 （字幕)
     * @param isRecord true 开启录制 false 挂断
     */
    public void segmentCompleteRecord(boolean isRecord){
        mRecordModule.segmentCompleteRecord(isRecord);
    }

    /**
     * 开始分段录制
     */
    public void segmentStartRecord(){
        mRecordModule.segmentStartRecord();
    }

    /**
     * 设置本地显示视频的大小
     * @param localViewWidth
     * @param localViewHeight
     */
    public void setLocalCameraViewSize(final int localViewWidth, final int localViewHeight) {
        // Posted so it runs after the view has layout params. A width or height of 0, or missing
        // params, leaves the size unchanged.
        localCameraView.post(new Runnable() {

            @Override
            public void run() {

                ViewGroup.LayoutParams params = localCameraView.getLayoutParams();
                if (localViewWidth == 0 || localViewHeight == 0 || params == null) {
                    return;
                }
                int width = localViewWidth;
                int height = localViewHeight;
                params.width = width;
                params.height = height;
                localCameraView.setLayoutParams(params);
            }
        });
    }

    /**
     * 设置视频质量
     * @param quality  0 高 1中 2低
     */
    public void setVideoQuality(int quality){
        // Any quality outside 0 to 2 sends an option object with its default values.
        EvsaVelVideoOpt videoOpt = new EvsaVelVideoOpt();
        if (quality == 0){ //高
            videoOpt.bitRate = 850000;
            videoOpt.width = 1920;
            videoOpt.height = 1080;
            videoOpt.fps = 25;
            videoOpt.quality = EvsaVelVideoOpt.EvsaVelVideoQuality.EVSAVEL_VIDEO_QUALITY_GOOD;
            videoOpt.preset = 3;

        } else if (quality == 1){ //中
            videoOpt.bitRate = 400000;
            videoOpt.width = 640;
            videoOpt.height = 480;
            videoOpt.fps = 15;
            videoOpt.quality = EvsaVelVideoOpt.EvsaVelVideoQuality.EVSAVEL_VIDEO_QUALITY_GOOD;
            videoOpt.preset = 2;

        } else if (quality == 2){ //低
            videoOpt.bitRate = 90000;
            videoOpt.width = 320;
            videoOpt.height = 240;
            videoOpt.fps = 10;
            videoOpt.quality = EvsaVelVideoOpt.EvsaVelVideoQuality.EVSAVEL_VIDEO_QUALITY_GOOD;
            videoOpt.preset = 2;
        }
        EvsaVelSDK.getInstance().setVideoOpt(videoOpt);

        //修改摄像头 使视频参数生效
        if (mCamera != null){
            // Closing and reopening the camera makes it pick up the new options.
            mCamera.close();
            mCamera.open();
        }
    }


    public String startVideoRecord(String certNum){

        BRRecordModel brRecordModel = new BRRecordModel();
        brRecordModel.setContext(context);
        // Record type 1 selects local recording; every other type selects non-local.
        if (BusinessData.getInstance().getRecordType() == 1){
            brRecordModel.setLocal(true);
        } else {
            brRecordModel.setLocal(false);
        }
        //录制布局 双视频(pip)
        brRecordModel.setRecordLayout(2);
        //0. 远程主画面1. 本地主画 面
        brRecordModel.setRecordLayoutStyle(0);

        //是否隐藏水印
        if (BusinessData.getInstance().isHideMarkLogo()) {
            // Both show types are set to 3 only when marks are hidden; otherwise they keep the
            // model's defaults.
            brRecordModel.setLogoImageShowType(3);
            brRecordModel.setTextShowType(3);
        }

        //获取片头地址
        brRecordModel.setFrontPath(BusinessData.getInstance().getRecordFrontPath());
        //获取水印地址
        brRecordModel.setLogoPath(BusinessData.getInstance().getRecordLogoPath());
        //视频录制截取标签
        brRecordModel.setTagFlag(true);

        brRecordModel.setSegmentRecord(false);

        // The name is "A", then the formatted current time, then a random number from 0 to
        // 89999999 with no padding, so its length varies. It is returned so the caller can find
        // the file.
        String finalRecordPath = "A" + StringUtil.getCurrentFormatTime() + String.valueOf(new Random().nextInt(90000000));
        brRecordModel.setRecordFileName(finalRecordPath);

        brRecordModel.setTradeNo(certNum);

        //设置录制配置信息
        mRecordModule.setConfig(brRecordModel);
        //开始录制
        mRecordModule.startRecord();

        return finalRecordPath;//返回录制文件名称
    }

    /**
     * 完成录制回放，停止录制并退出录制页面
     */
    public void stopVideoRecord() {

        mRecordModule.completeRecord();
    }

    public void updateVideoRecord() {
        ArrayList<EvsaVelRecordStreamOpt> streamList = new ArrayList<>();
        EvsaVelRecordOpt evsaVelRecordOpt = new EvsaVelRecordOpt();
        // The record option and both streams use user id -1.
        evsaVelRecordOpt.setUserID(-1);
        evsaVelRecordOpt.setRecordlayout(EvsaVelRecordOpt.EvsaVelRecordLayoutType.BRAC_RECORD_LAYOUT_DOUBLE_PIP_VIEW);

        EvsaVelRecordStreamOpt localStreamOpt = new EvsaVelRecordStreamOpt();
        localStreamOpt.setUserID(-1);
        // The local stream (index 0) goes to slot 1 and the agent stream (index 1) to slot 0,
        // which swaps their positions in the picture-in-picture layout.
        localStreamOpt.setStreamindex(0);//对应本地视频流
        localStreamOpt.setRecordindex(1);//右下角视频

        streamList.add(localStreamOpt);

        EvsaVelRecordStreamOpt agentStreamOpt = new EvsaVelRecordStreamOpt();
        agentStreamOpt.setUserID(-1);
        agentStreamOpt.setStreamindex(1);//坐席视频流
        agentStreamOpt.setRecordindex(0);//左上角视频

        streamList.add(agentStreamOpt);

        EvsaVelRecordLayoutOpt evsaVelRecordLayoutOpt = new EvsaVelRecordLayoutOpt();
        evsaVelRecordLayoutOpt.setStreamlist(streamList);
        // Layout style 1 here, unlike the 0 that startVideoRecord sets.
        evsaVelRecordLayoutOpt.setLayoutstyle(1);
        evsaVelRecordLayoutOpt.setRecordlayout(2);
        evsaVelRecordOpt.setEvsaVelRecordLayoutOPt(evsaVelRecordLayoutOpt);

        EvsaVelSDK.getInstance().updateRecord(evsaVelRecordOpt);

    }

    /**
     * 获取录制的视频路径
     */
    public ArrayList<String> getRecordPaths() {
        // The module is null only when the constructor returned early because it was given a null
        // context.
        if (mRecordModule == null) {
            SDKLogUtils.log("recordUtil is null");
            return null;
        }
        return mRecordModule.getRecordPaths();
    }

    /**
     * 创建智能面签机器人对象
     */
    public void createRobot(){
        // Reuses a live robot and creates a new one only when there is none or the current one is
        // not alive, with this class as its event target.
        if (evsaVelAiRobot == null || !evsaVelAiRobot.isAlive()){
            evsaVelAiRobot = mEvsaVelSDK.createRobot(this);
        }
    }

    /**
     * 销毁当前智能面签机器人
     */
    public void destroyRobot(){
        // Only asks the SDK to destroy the robot; the field is cleared later in onRobotDestroy.
        if (evsaVelAiRobot != null)
            mEvsaVelSDK.destroyRobot(evsaVelAiRobot.getRobotId());
    }

    /**
     * 获取智能面签机器人对象
     * @return 智能面签机器人
     */
    public EvsaVelAIRobot getRobot() {
        return evsaVelAiRobot;
    }


    /**
     * Listener for the robot lifecycle and the recording start, segment and finish callbacks that
     * onRecordStatus passes on.
     */
    public interface EvsaVelAIComponentManagerEvent {

        void evsaVelAIComponentManagerRobotCreate(EvsaVelAIRobot evsaVelAIRobot, EvsaVelResult evsaVelResult);

        void evsaVelAIComponentManagerRobotDestroy(EvsaVelResult evsaVelResult);

        void evsaVelAIComponentManagerDidStartVideoRecord(EvsaVelResult evsaVelResult, JSONObject jsonObject);

        void evsaVelAIComponentManagerSegStartVideoRecord(EvsaVelResult evsaVelResult, JSONObject jsonObject);

        void evsaVelAIComponentManagerDidFinishVideoRecord(EvsaVelResult evsaVelResult, JSONObject jsonObject);

        void evsaVelAIComponentManagerSegFinishVideoRecord(EvsaVelResult evsaVelResult, JSONObject jsonObject);
    }

    /**
     * Holds one listener; a new call replaces the old one, and null stops all callbacks.
     */
    public void setEvent(EvsaVelAIComponentManagerEvent event) {
        this.event = event;
    }

}
