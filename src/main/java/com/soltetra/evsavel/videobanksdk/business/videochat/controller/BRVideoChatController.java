/*
 * Drives one customer-side video chat session over EvsaVelSDK. initVideoChat binds the display
 * containers, registers the controller for room, link, session, video-call and trans-buffer
 * events, enters the room and opens the agent's and local streams; destroy undoes all of it. SDK
 * callbacks are moved to the UI thread. There, incoming JSON commands switch screen or document
 * sharing, resolution, chat mode and transfer, and room joins and leaves switch between a
 * one-to-one layout (mLocalView, mOtherView) and a grid of tiles in mMulUserView.
 * mVideoItemViewList, mStreamIndex, mIsAiSmartPlaying and mIsBackgroundMode are shared state that
 * decides which containers each reopen path fills, and outgoing commands go to the agent only.
 */
package com.soltetra.evsavel.videobanksdk.business.videochat.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.soltetra.evsavel.EvsaVelCoreSDK;
import com.soltetra.evsavel.main.EvsaVelCallbackEvent;
import com.soltetra.evsavel.main.EvsaVelLinkCloseEvent;
import com.soltetra.evsavel.main.EvsaVelResult;
import com.soltetra.evsavel.main.EvsaVelSDK;
import com.soltetra.evsavel.main.EvsaVelSessionKeepEvent;
import com.soltetra.evsavel.microphone.EvsaVelMicrophone;
import com.soltetra.evsavel.queue.EvsaVelLeaveAreaEvent;
import com.soltetra.evsavel.room.EvsaVelRoomEvent;
import com.soltetra.evsavel.transfer.EvsaVelFileOpt;
import com.soltetra.evsavel.transfer.EvsaVelFileReceivedEvent;
import com.soltetra.evsavel.transfer.EvsaVelReceiveBufferEvent;
import com.soltetra.evsavel.transfer.EvsaVelTransBufferReceivedEvent;
import com.soltetra.evsavel.util.json.JSONObject;
import com.soltetra.evsavel.video.EvsaVelCamera;
import com.soltetra.evsavel.video.EvsaVelVideoCallEvent;
import com.soltetra.evsavel.video.EvsaVelVideoOpt;
import com.soltetra.evsavel.videobanksdk.R;
import com.soltetra.evsavel.videobanksdk.business.BRBaseController;
import com.soltetra.evsavel.videobanksdk.business.modeswitch.logic.BRVideoChatStatus;
import com.soltetra.evsavel.videobanksdk.business.videochat.field.BRTransFieldId;
import com.soltetra.evsavel.videobanksdk.common.basicutils.BRFileUtils;
import com.soltetra.evsavel.videobanksdk.common.basicutils.BRLogUtils;
import com.soltetra.evsavel.videobanksdk.common.basicutils.BRResUtil;
import com.soltetra.evsavel.videobanksdk.common.basicutils.BRScreenManagerUtils;
import com.soltetra.evsavel.videobanksdk.common.basicutils.BRStringUtils;
import com.soltetra.evsavel.videobanksdk.common.login.BRLoginConfig;
import com.soltetra.evsavel.videobanksdk.errormodel.BRErrorCode;
import com.soltetra.evsavel.videobanksdk.routing.BRComponentManager;
import com.soltetra.evsavel.videobanksdk.routing.brcontext.BRFunctionModel;
import com.soltetra.evsavel.videobanksdk.routing.brcontext.BRGlobalConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频聊天会话控制器
 * 
 **/
public class BRVideoChatController extends BRBaseController implements EvsaVelRoomEvent,
                                                                                        EvsaVelLinkCloseEvent,
                                                                                        EvsaVelSessionKeepEvent,
                                                                                        EvsaVelVideoCallEvent,
                                                                                        EvsaVelReceiveBufferEvent {
    private Context mContext;
    private BRVideoChatListener mVideoChatListener;
    private BRTransBufferListener mTransBufferListener;
    private EvsaVelCamera mCamera;
    private EvsaVelMicrophone mMicrophone;
    private BRGlobalConfig mBRGlobalConfig;
    private BRComponentManager mBRComponentManager;
    private EvsaVelSDK mEvsaVelSDK;
    private LinearLayout mLocalView, mOtherView, mOtherExView;
    private RelativeLayout mMulUserView;
    /**
     * Camera index passed to EvsaVelCamera.open. It starts at 1 and switchCamera flips it between
     * 1 and 0, so every later reopen uses the camera last chosen.
     */
    private int mCurrentCameraId = 1;
    /**
     * One inflated tile per room user while the grid layout is active. Each tile's surface carries
     * the user id as an Integer tag, which every loop casts back to int. An empty list means the
     * one-to-one layout is in use.
     */
    private List<View> mVideoItemViewList = new ArrayList<View>();
    /**
     * While true, openRemoteVideoStream and openRemoteExVideoStream request no video, and
     * openMulVideoManage does not reopen the one-to-one views.
     */
    private boolean mIsBackgroundMode;
    /**
     * Index of the agent's extra stream shown in mOtherExView. A value of 0 means no share is
     * open, and closeStream and onRestartVideo test it against 0.
     */
    private int mStreamIndex = 0;
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * The agent's user id, -1 until initVideoChat sets it. It is the only recipient of
     * sendTransBuffer and the owner of the extra stream.
     */
    private int mAgentId = -1;
    /**
     * Set only when hungupVideoCall returns 0, and reset by destroy. While true,
     * onReceiveVideoCallFinish does not report the finish to the listener.
     */
    private boolean mHangupSuccessByUser;
    /**
     * While true, grid tiles are created without opening any stream and the one-to-one views stay
     * in use. startAiPlayWhenMulVideo sets it and closeAiPlayWhenMulVideo clears it.
     */
    private boolean mIsAiSmartPlaying;
    /**
     * Decides which one-to-one view is drawn on top when streams are reopened. The local view gets
     * isShowTop = !flag and the agent view gets isShowTop = flag, so exactly one of them is on
     * top.
     */
    private boolean mIsLocalViewFullScreen;

    /**
     * Inflates one grid tile for user id, tags its surface with that id, appends it to
     * mVideoItemViewList, and re-lays out every tile before adding it to view, so earlier tiles
     * shrink as the count grows. num is the room size and is used only to size the local surface.
     * The local user gets the camera with the microphone already open; other users get video, plus
     * audio when they are not the agent.
     */
    private void addRoomUserItemToRelativeLayout(int id,int num,RelativeLayout  view){
        View itemview = LayoutInflater.from(mContext).inflate(R.layout.br_item_mul_user_video_view,null,false);
        LinearLayout surfaceView = (LinearLayout) itemview.findViewById(R.id.sdk_surface_video_view);
        surfaceView.setTag(id);
        mVideoItemViewList.add(itemview);
        // The layout is recomputed from the whole list, not just this tile, because the grid shape
        // depends on the tile count.
        controlItemParams(mVideoItemViewList,mScreenWidth,mScreenHeight);
        view.addView(itemview);
        //获取本地视频
        if(mEvsaVelSDK.myUserid==id){
            ViewGroup.LayoutParams video_view_params = surfaceView.getLayoutParams();
            // The local surface is sized by room size with a 3:4 width-to-height ratio, evaluated
            // left to right in integer math. With width 1080 and num 3: 540 wide and 1080/2*4/3 =
            // 720 high. num 5 to 9 gives 360 x 480, 10 to 16 gives 270 x 360, and any other count
            // keeps the inflated size.
            if (num>2&&num<5){
                    video_view_params.width = mScreenWidth/2;
                    video_view_params.height = mScreenWidth/2*4/3;
            }else if (num > 4 && num < 10){
                    video_view_params.width = mScreenWidth/3;
                    video_view_params.height = mScreenWidth/3*4/3;
            }else if (num > 9 && num<17){
                    video_view_params.width = mScreenWidth/4;
                    video_view_params.height = mScreenWidth/4*4/3;
            }
            BRLogUtils.e("SelfVideoViewSize:", "width:" + video_view_params.width + " height:" + video_view_params.height);
            BRLogUtils.log("SelfVideoViewSize " + "width:" + video_view_params.width + " height:" + video_view_params.height);
            surfaceView.setLayoutParams(video_view_params);
            // In AI mode the tile is only created; startAiPlayWhenMulVideo and
            // closeAiPlayWhenMulVideo open and close its streams.
            if (!mIsAiSmartPlaying) {
                openLocalDevice(surfaceView,false, true);
            }
        }else{
            if (!mIsAiSmartPlaying) {
                openRemoteVideoStream(id,surfaceView,false);
                // The agent's audio is requested by initVideoChat and by the two-user path of
                // openMulVideoManage, so it is not requested again here.
                if (id != mAgentId){
                    openRemoteAudioStream(id);
                }
            }
        }
    }

    /**
     * Closes the local camera and, only when asked, the microphone. The fields are kept so
     * openLocalDevice can reopen the same objects, and the null checks let this run before any
     * device was opened.
     */
    private void closeLocalDevice(boolean isCloseMicrophone) {
        //关闭本地视频
        if(null!=mCamera){
            mCamera.close();
        }
        //关闭本地音频
        if (isCloseMicrophone) {
            if(null!=mMicrophone){
                mMicrophone.close();
            }
        }
    }

    private void closeRemoteAudioStream(int userId) {
        mEvsaVelSDK.cancelRemoteAudioStream(userId);
    }

    /**
     * Cancels the agent's extra stream at index. With isReopenVideo the extra view is hidden and
     * emptied, and the main streams are reopened through onRestartVideoByCloseEx. closeStream
     * passes false because it is stopping everything anyway.
     */
    private void closeRemoteExVideoStream(int index, boolean isReopenVideo) {
        mEvsaVelSDK.cancelRemoteVideoStreamEx(mAgentId, index);
        if (isReopenVideo) {
            try {
                // getChildAt returns null when the view has no child, so the resulting exception
                // is caught and only logged.
                mOtherView.getChildAt(0).setVisibility(View.GONE);
            }catch (Exception e){
                Log.d("Exc",e.toString());
            }
            mOtherExView.setVisibility(View.GONE);
            mOtherExView.removeAllViews();
            onRestartVideoByCloseEx();
        }
    }

    private void closeRemoteVideoStream(int userId) {
        mEvsaVelSDK.cancelRemoteVideoStream(userId,0);
    }


    /**
     * Stops every stream this controller may have opened: each grid tile's stream, the local
     * camera, the extra stream when mStreamIndex is not 0, and the agent's video.
     * isCloseMicrophone also closes the microphone and remote audio. isMulUserExit also discards
     * the tiles, so the grid is later rebuilt from scratch. With both false, as in the mode-switch
     * commands, the tiles stay listed for a later reopen.
     */
    private void closeStream( boolean isCloseMicrophone, boolean isMulUserExit){
        //关闭内部视频
        if (!mVideoItemViewList.isEmpty()){
            for (int i = 0;i < mVideoItemViewList.size();i++) {
                LinearLayout surfaceView = (LinearLayout) mVideoItemViewList.get(i).findViewById(R.id.sdk_surface_video_view);
                int id = (int) surfaceView.getTag();
                if (id == mEvsaVelSDK.myUserid){
                    mLocalView.removeAllViews();
                    //关闭本地视频
                    closeLocalDevice(isCloseMicrophone);
                }else {
                    //关闭远端视频流
                    closeRemoteVideoStream(id);
                    //关闭远端音频流
                    if (isCloseMicrophone) {
                        closeRemoteAudioStream(id);
                    }
                }
            }
            if (isMulUserExit){
                mVideoItemViewList.clear();
                mMulUserView.removeAllViews();
            }
        }
        //关闭本地视频
        closeLocalDevice(isCloseMicrophone);
        //接收到对方的关闭屏幕共享请求，直接给关闭
        if (mStreamIndex!= 0) {
            closeRemoteExVideoStream(mStreamIndex,false);
        }

        //关闭远端视频流
        closeRemoteVideoStream(mAgentId);
        //关闭远端音频流
        if (isCloseMicrophone) {
            closeRemoteAudioStream(mAgentId);
        }
    }

    /**
     * Places tiles inside the RelativeLayout with absolute left and top margins. One tile fills
     * the screen; two to four share a 2 x 2 grid of half-size cells; five or more use three
     * columns of cells one third of the screen in each direction. A null or empty list changes
     * nothing.
     */
    private void controlItemParams(List<View> itemViewList,int screenWidth,int screenHeigth){
        if (itemViewList == null || itemViewList.size() == 0)return;
        if (itemViewList.size() == 1){
            RelativeLayout.LayoutParams params  = new RelativeLayout.LayoutParams(screenWidth,
                    screenHeigth);
            itemViewList.get(0).setLayoutParams(params);
        }else if (itemViewList.size() < 5){
            for (int i = 0; i < itemViewList.size(); i++) {
                View itemView = itemViewList.get(i);
                RelativeLayout.LayoutParams params  = new RelativeLayout.LayoutParams((screenWidth/2),
                        screenHeigth/2);
                int margin_x = 0;
                int margin_y = 0;
                // Indexes 0 to 3 map to column i % 2 and row i / 2. On a 1080 x 1920 screen, tile
                // 3 gets left 540 and top 960.
                if (i == 0){
                    margin_x = 0;
                    margin_y = 0;
                }else if (i == 1){
                    margin_x = 1;
                    margin_y = 0;
                }else if (i == 2){
                    margin_x = 0;
                    margin_y = 1;
                }else if (i == 3){
                    margin_x = 1;
                    margin_y = 1;
                }
                params.setMargins((screenWidth/2)*margin_x,(screenHeigth/2)*margin_y,0,0);
                itemView.setLayoutParams(params);
            }
        }else{
            for (int i = 0; i < itemViewList.size(); i++) {
                View itemView = itemViewList.get(i);
                RelativeLayout.LayoutParams params  = new RelativeLayout.LayoutParams(screenWidth/3,
                        screenHeigth/3);
                int margin_x = 0;
                int margin_y = 0;
                // Indexes 0 to 15 sit at column i % 3 and row i / 3; on a 1080 x 1920 screen, tile
                // 4 gets left 360 and top 640. Any higher index takes the last branch: column 2,
                // row 0.
                if (i == 0){
                    margin_x = 0;
                    margin_y = 0;
                }else if (i == 1){
                    margin_x = 1;
                    margin_y = 0;
                }else if (i == 2){
                    margin_x = 2;
                    margin_y = 0;
                }else if (i == 3){
                    margin_x = 0;
                    margin_y = 1;
                }else if (i == 4){
                    margin_x = 1;
                    margin_y = 1;
                }else if (i == 5){
                    margin_x = 2;
                    margin_y = 1;
                }else if (i == 6){
                    margin_x = 0;
                    margin_y = 2;
                }else if (i == 7){
                    margin_x = 1;
                    margin_y = 2;
                }else if (i == 8){
                    margin_x = 2;
                    margin_y = 2;
                }else if (i == 9){
                    margin_x = 0;
                    margin_y = 3;
                }else if (i == 10){
                    margin_x = 1;
                    margin_y = 3;
                }else if (i == 11){
                    margin_x = 2;
                    margin_y = 3;
                }else if (i == 12){
                    margin_x = 0;
                    margin_y = 4;
                }else if (i == 13){
                    margin_x = 1;
                    margin_y = 4;
                }else if (i == 14){
                    margin_x = 2;
                    margin_y = 4;
                }else if (i == 15){
                    margin_x = 0;
                    margin_y = 5;
                }else {
                    margin_x = 2;
                    margin_y = 0;
                }
                params.setMargins((screenWidth/3)*margin_x,(screenHeigth/3)*margin_y,0,0);
                itemView.setLayoutParams(params);
            }
        }

    }

    /**
     * Opens the queue screen for the given hall and queue through the UI manager; the transfer
     * command uses it after the call ends.
     */
    private void goToQueuePage(String businessId, String queueId) {
        mBRComponentManager.getUIManager().actionQueueClass(mContext, businessId, queueId);
    }

    /**
     * Reopens the main streams after an extra stream closes. Each tile gets its stream back,
     * reusing the open microphone. With no tiles, the local preview goes on top in mLocalView with
     * the microphone opened again, and the agent fills mOtherView.
     */
    private void onRestartVideoByCloseEx() {
        if (!mVideoItemViewList.isEmpty()){
            for (int i = 0;i < mVideoItemViewList.size();i++) {
                LinearLayout surfaceView = (LinearLayout) mVideoItemViewList.get(i).findViewById(R.id.sdk_surface_video_view);
                int id = (int) surfaceView.getTag();
                if (id == mEvsaVelSDK.myUserid){
                    openLocalDevice(surfaceView,false ,true);

                }else {
                    openRemoteVideoStream(id,surfaceView,false);

                }

            }
        }else {
            openLocalDevice(mLocalView, true, false);
            openRemoteVideoStream(mAgentId,mOtherView,false);
        }
    }

    /**
     * Reacts to one room join (status 1) or leave (status 0) using the SDK's current room list.
     * More than two users means the grid layout, rebuilt whole; two or fewer means the one-to-one
     * layout. A null or empty room list, any other status, or a leave that leaves one user changes
     * nothing.
     */
    private void openMulVideoManage(int id, int status) {
        List<Integer> roomUserList = mEvsaVelSDK.getRoomUsers();
        if (roomUserList == null || roomUserList.isEmpty()) {
            return;
        }
        BRLogUtils.e("RoomUserInAndOut", "status:" + status + " RoomUsers:" + roomUserList.size
                () + "  " + roomUserList.toString() + " MulVideoItemSize:" + mVideoItemViewList.size());
        BRLogUtils.log("RoomUserInAndOut Data:" + "status:" + status + " roomUsers:" + roomUserList
                .size() + "  " + roomUserList.toString() + " MulVideoItemSize:" + mVideoItemViewList
                .size());
        if (status == 1){
            if (roomUserList.size() > 2){
                if (!mIsAiSmartPlaying) {
                    mOtherView.removeAllViews();
                    mLocalView.removeAllViews();
                    mOtherView.setVisibility(View.GONE);
                    mLocalView.setVisibility(View.GONE);
                    mMulUserView.setVisibility(View.VISIBLE);
                }
                //每次userinorout为1的时候，把之前的都加进去
                mMulUserView.removeAllViews();
                mVideoItemViewList.clear();
                for (int userId:roomUserList){

                    addRoomUserItemToRelativeLayout (userId,roomUserList.size(),mMulUserView);
                }
            }else {
                // With two or fewer users, only the agent's arrival opens streams; another user's
                // arrival is ignored.
                if (id == mAgentId) {
                    openRemoteVideoStream(mAgentId, mOtherView, false);
                    openRemoteAudioStream(mAgentId);
                }
            }

        }else if (status == 0){
            if (roomUserList.size() > 2){
                // Only the leaver's streams are cancelled explicitly; the others are reopened as
                // the tiles are rebuilt.
                closeRemoteVideoStream(id);
                closeRemoteAudioStream(id);
                //每次userinorout为0的时候，关闭离开用户的流，再把剩下的都加进去
                mMulUserView.removeAllViews();
                mVideoItemViewList.clear();
                for (int userId:roomUserList){

                    addRoomUserItemToRelativeLayout(userId,roomUserList.size(),mMulUserView);
                }
            }else if (roomUserList.size() == 2){
                if (!mVideoItemViewList.isEmpty()){
                    for (int i = 0;i < mVideoItemViewList.size();i++) {
                        LinearLayout surfaceView = (LinearLayout) mVideoItemViewList.get(i).findViewById(R.id.sdk_surface_video_view);
                        int userId = (int) surfaceView.getTag();
                        if (userId == mEvsaVelSDK.myUserid){
                            if (!mIsAiSmartPlaying) {
                                closeLocalDevice(false);
                            }
                        }else {
                            if (mIsAiSmartPlaying) {
                                if (userId == mAgentId) {
                                    continue;
                                }else {
                                    closeRemoteVideoStream(userId);
                                }
                            }else {
                                closeRemoteVideoStream(userId);
                                if (userId == mAgentId) {
                                    continue;
                                }
                            }
                            closeRemoteAudioStream(userId);
                        }
                    }
                    mVideoItemViewList.clear();
                }
                mMulUserView.removeAllViews();
                mMulUserView.setVisibility(View.GONE);
                mOtherView.setVisibility(View.VISIBLE);
                mLocalView.setVisibility(View.VISIBLE);
                // In background mode the views are switched but no stream is reopened.
                if (!mIsBackgroundMode) {
                    openLocalDevice(mLocalView,!mIsLocalViewFullScreen,true);
                    openRemoteVideoStream(mAgentId, mOtherView,mIsLocalViewFullScreen);
                }

            }
        }
    }

    /**
     * Shows the local camera in viewGroup. The container is emptied, the SDK's first camera is
     * taken once and kept, and prepare and open run 1000 ms later on the view's message queue.
     * When isUseOpenedMicrophone is false, the first microphone is taken once and opened right
     * away, before the camera.
     */
    private void openLocalDevice(final ViewGroup viewGroup, final boolean isShowTop, boolean isUseOpenedMicrophone) {
        try {
            viewGroup.getChildAt(0).setVisibility(View.GONE);
        }catch (Exception e){
            Log.d("openLocalDevice",e.toString());
        }
        viewGroup.removeAllViews();
        if (mCamera == null) {
            mCamera = mEvsaVelSDK.getCameras(mContext.getApplicationContext()).get(0);
        }

        //延时1000 毫秒后再打开本地摄像头
        viewGroup.postDelayed(new Runnable() {
            @Override
            public void run() {
                // mCurrentCameraId is read when the runnable runs, so a switchCamera within the
                // delay changes which camera this call opens.
                mCamera.prepare(viewGroup, isShowTop);
                mCamera.open(mCurrentCameraId);
            }
        }, 1000);


        //使用已经打开的音频就不需要重新open
        if (!isUseOpenedMicrophone) {
            if (mMicrophone == null) {
                mMicrophone = mEvsaVelSDK.getMicrophones().get(0);
            }
            mMicrophone.open();
        }
    }

    private void openRemoteAudioStream(int userId) {
        mEvsaVelSDK.getRemoteAudioStream(userId);
    }

    /**
     * Shows the agent's extra stream at index in mOtherExView. The view is made visible even in
     * background mode, but the stream is requested only in the foreground, 800 ms later. On API 26
     * and above with no grid tiles, the local preview is then reopened in mLocalView with the open
     * microphone.
     */
    private void openRemoteExVideoStream(final int index) {
        mOtherExView.setVisibility(View.VISIBLE);
        if (mIsBackgroundMode) {
            return;
        }
        mOtherExView.postDelayed(new Runnable() {
            public void run() {
                mEvsaVelSDK.getRemoteVideoStreamEx(mContext, mAgentId, index, mOtherExView, true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && mVideoItemViewList.isEmpty()) {
                    openLocalDevice(mLocalView,!mIsLocalViewFullScreen, true);
                }
            }
        }, 800);
    }

    /**
     * Shows user id's main video in viewGroup, with isShowTop passed to the SDK. In background
     * mode it returns before clearing the container; otherwise the container is emptied now and
     * the stream requested 800 ms later.
     */
    private void openRemoteVideoStream(final int id, final ViewGroup viewGroup, final boolean isShowTop) {
        if (mIsBackgroundMode) {
            return;
        }
        viewGroup.removeAllViews();
        viewGroup.postDelayed(new Runnable() {
            @Override
            public void run() {
                mEvsaVelSDK.getRemoteVideoStream(mContext, id, viewGroup, isShowTop);
            }
        }, 800);
    }


    /**
     * Handles one trans-buffer command on the UI thread. The payload's msg field is itself a JSON
     * string holding cmd and optional data; text that fails to parse or lacks cmd is dropped after
     * logging. Each known cmd is compared exactly, except the last two, which ignore case; unknown
     * commands are ignored.
     */
    private void processReceiveBuffer(JSONObject json) {
        String msg = json.optString("msg");
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(msg);
        } catch (Exception e) {
            BRLogUtils.e("ReceiveBuffer Exc", e.toString());
            BRLogUtils.log("ReceiveBuffer Json Exc:" + e.fillInStackTrace());
        }
        if (jsonObject == null) {
            return;
        }
        if (!jsonObject.has("cmd")) {
            return;
        }

        String cmd = jsonObject.optString("cmd");
        // For these three share commands, data.status 0 opens the extra stream at data.streamIndex
        // and turns the screen landscape, and status 1 falls through to the close below. Any other
        // status, or data missing either key, is ignored.
        if (BRStringUtils.equalsNotNull(cmd, "CMDStreamPlayPPT")
            || BRStringUtils.equalsNotNull(cmd, "CMDStreamPlayMP4")
            || BRStringUtils.equalsNotNull(cmd, "CMDShareMyDesktop")) {
            JSONObject data = jsonObject.optJSONObject("data");
            if (data == null || !data.has("streamIndex") || !data.has("status")) {
                return;
            }
            int status = data.getInt("status");
            if( status == 0) { //屏幕共享开启
                mStreamIndex = data.getInt("streamIndex");
                openRemoteExVideoStream(mStreamIndex);
                BRScreenManagerUtils.setLandscape((Activity) mContext);
                return;
            }
            else if(1 == status){
            }
            else{
                return;
            }
            // Closing uses the stored index rather than the message's, then resets it to 0 so
            // onRestartVideo stops reopening the extra stream.
            closeRemoteExVideoStream(mStreamIndex, true);
            BRScreenManagerUtils.setPortrait((Activity) mContext);
            mStreamIndex = 0;
        }else if (BRStringUtils.equalsNotNull(cmd, "CMDStartShareDocument")){
            JSONObject data = jsonObject.optJSONObject("data");
            if (data == null) {
                return;
            }

            // Document sharing carries no status: the start command always opens the given index,
            // and the end command always closes the stored one.
            mStreamIndex = data.getInt("streamIndex");
            openRemoteExVideoStream(mStreamIndex);
            BRScreenManagerUtils.setLandscape((Activity) mContext);
        }else if (BRStringUtils.equalsNotNull(cmd, "CMDEndShareDocument")){
                //关闭文档共享
                closeRemoteExVideoStream(mStreamIndex,true);
                BRScreenManagerUtils.setPortrait((Activity) mContext);
                mStreamIndex = 0;
        }else if (BRStringUtils.equalsNotNull(cmd, "CMDChatTransfer")) {
            JSONObject data = jsonObject.optJSONObject("data");
            // destroy clears mHangupSuccessByUser before hangupVideoCall may set it, so after a
            // successful hangup the flag stays true; swapping the two calls would let the reset
            // undo it.
            destroy();
            hangupVideoCall();
            if (data != null && data.has("businessHallId") && data.has("queueId")) {
                long businessId = data.optLong("businessHallId", -1);
                long queueId = data.optLong("queueId", -1);
                // Both ids must be present and not -1, optLong's default here, to give a success
                // result and the queue page. Anything else reports the transfer data error.
                if (businessId != -1 && queueId != -1) {
                    mTransBufferListener.onChatTransferRequest(new EvsaVelResult(0,"" ));
                    goToQueuePage(String.valueOf(businessId), String.valueOf(queueId));
                    return;
                }
            }
            mTransBufferListener.onChatTransferRequest(new EvsaVelResult(BRErrorCode.ERROR_AGENT_TRANSFER_DATA, BRErrorCode
                   .getErrorMsg(mContext, BRErrorCode.ERROR_AGENT_TRANSFER_DATA)));
        } else if (BRStringUtils.equalsNotNull(cmd, "CMDChatModeVideo")) {
            mTransBufferListener.onChatModeSwitchRequest(BRVideoChatStatus.Mode.Video);
        } else if (BRStringUtils.equalsNotNull(cmd, "CMDChatHandup")) {
            // Streams stop but the tiles stay listed for a later reopen. The microphone is closed
            // separately because closeStream was told to leave it open.
            closeStream(false, false);
            mMicrophone.close();
            mTransBufferListener.onChatModeSwitchRequest(BRVideoChatStatus.Mode.Hang);
        } else if (BRStringUtils.equalsNotNull(cmd, "CMDChatModeAudio")) {
            // Audio mode only stops video; the microphone and remote audio stay open.
            closeStream(false, false);
            mTransBufferListener.onChatModeSwitchRequest(BRVideoChatStatus.Mode.Audio);
        } else if (BRStringUtils.equalsNotNull(cmd, "CMDChatRestart")) {
            mTransBufferListener.onChatModeSwitchRequest(BRVideoChatStatus.Mode.HangEnd);
        } else if (BRStringUtils.equalsNotNull(cmd, "CMDSetDefinition")) { // 修改本地视频分辨率大小
            JSONObject data = jsonObject.optJSONObject("data");
            if (data != null) {
                int width = data.optInt("width");
                int height = data.optInt("height");
                int bitrate = data.optInt("bit");
                int fps = data.optInt("fps");
                // Non-positive width or height leaves everything unchanged. Otherwise the local
                // device is fully closed, the new options applied, and the device reopened with a
                // fresh microphone open, so the camera restarts at the new size. bit and fps are
                // applied only when positive.
                if (width > 0 && height > 0) {
                    closeLocalDevice(true);
                    // In grid mode only the first tile tagged with the local id is reopened.
                    if (!mVideoItemViewList.isEmpty()) {
                        for (int i = 0;i < mVideoItemViewList.size();i++) {
                            LinearLayout surfaceView = (LinearLayout) mVideoItemViewList.get(i)
                                    .findViewById(R.id.sdk_surface_video_view);
                            int id = (int) surfaceView.getTag();
                            if (id == mEvsaVelSDK.myUserid){
                                //设置新的分辨率参数
                                setLocalVideoConfig(width, height, bitrate, fps);
                                openLocalDevice(surfaceView,false, false);
                                break;
                            }
                        }
                    }else {
                        mLocalView.removeAllViewsInLayout();
                        //设置新的分辨率参数
                        setLocalVideoConfig(width, height, bitrate, fps);
                        openLocalDevice(mLocalView, !mIsLocalViewFullScreen, false);
                    }
                    mTransBufferListener.onResolutionChange(width, height);
                }
            }
        } else if (BRStringUtils.equalsNotNull(cmd, "CMDStreamPlayTTS")
            || BRStringUtils.equalsNotNull(cmd, "CMDTTSInit")
            || BRStringUtils.equalsNotNull(cmd, "CMDTTSPlayCover")
            || BRStringUtils.equalsNotNull(cmd, "CMDTTSStatus")
            || BRStringUtils.equalsNotNull(cmd, "CMDASRStatus")
            || BRStringUtils.equalsNotNull(cmd, "CMDAICheck")) {
            // These AI-related commands are passed on whole, cmd included, for the listener to
            // interpret.
            mTransBufferListener.onReceiveAIControl(jsonObject);
        } else if (BRStringUtils.equalsNotNull(cmd, "CMDSendGetLocationRequest")) {
            sendLocationResponse();
        } else if (BRStringUtils.equalsNotNull(cmd, "CMDShareDesktopRequest")) {
            JSONObject data = jsonObject.optJSONObject("data");
            if (data != null) {
                data.optString("status");
                mTransBufferListener.onScreenShareOpenRequest(data.optInt("status"));
            }
        } else if (BRStringUtils.equalsIgnoreNotNull(cmd, "CMDVirtualAgentControl")) {
            JSONObject data = jsonObject.optJSONObject("data");
            if (data != null) {
                // A status of 0 maps to true, as it does for CMD_Business_Result below.
                mTransBufferListener.onVirtualAgentControl(data.optInt("status") == 0);
            }
        } else if (BRStringUtils.equalsIgnoreNotNull(cmd, "CMD_Business_Result")) {
            JSONObject data = jsonObject.optJSONObject("data");
            if (data != null) {
                mTransBufferListener.onBusinessResult(data.optInt("status") == 0);
            }
        }

    }

    /**
     * 回复对方请求
     */
    private void sendLocationResponse() {
        // Answers only when SEND_LOCATION is an enabled function. The listener supplies the
        // location. status is 0 with the text as msg when one is returned, and 1 with no msg when
        // it is null or empty. initVideoChat also sends this unasked right after entering the
        // room.
        if (!BRStringUtils.checkHasFunction(BRFunctionModel.SEND_LOCATION)) {
            return;
        }
        String location = mTransBufferListener.onGetLocationRequest();
        JSONObject jsonObject = new JSONObject();

        // 0 代表成功
        jsonObject.put("status", BRStringUtils.isNullOrEmpty(location) ? 1 : 0);
        if (!BRStringUtils.isNullOrEmpty(location)) {
            jsonObject.put("msg", location);
        }
        sendTransBuffer("CMDSendGetLocationResponse", jsonObject);

    }

    /**
     * 设置本地分辨率参数
     *
     * @param width   视频宽带
     * @param height  视频高度
     * @param bitrate 比特率 > 0的时候需要设置比特率
     * @param fps     fps > 0的时候需要设置fps
     */
    private void setLocalVideoConfig(int width, int height, int bitrate, int fps) {
        // Fields not set keep EvsaVelVideoOpt defaults.
        EvsaVelVideoOpt option = new EvsaVelVideoOpt();
        // Width and height are applied as given; processReceiveBuffer calls this only after
        // checking that both are positive.
        option.width = width;
        option.height = height;
        if (bitrate > 0) {
            option.bitRate = bitrate;
        }
        if (fps > 0) {
            option.fps = fps;
        }
        mEvsaVelSDK.setVideoOpt(option);
    }

    /**
     * 发送启动屏幕分享
     */
    public void agentRequestScreenShare() {
        // Requests a screen share, passing the share stream index as JSON. If an earlier
        // permission result succeeded, the start command goes to the agent at once; otherwise no
        // command is sent here.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("streamIndex", BRTransFieldId.SHARE_DESKTOP_STREAM_INDEX);
        mEvsaVelSDK.openScreenShare(1, jsonObject.toString(), (Activity) mContext);
        if (BRLoginConfig.isHasSystemSharePermission) {
            sendScreenShareCMD(true, null);
        }
    }

    /**
     * Leaves AI mode. Does nothing unless that mode is active. Otherwise it clears the flag and,
     * when tiles exist, switches back to the grid and reopens every tile, the local one with the
     * microphone already open. With no tiles, the one-to-one views are left as they are.
     */
    public void closeAiPlayWhenMulVideo () {//之前有视频流进入，隐藏AI次行
        boolean isMultiVideo = !mVideoItemViewList.isEmpty();
        if (!mIsAiSmartPlaying) {
            BRLogUtils.log("closeAiPlay is MulVideo:" + isMultiVideo + " AiSmartPlaying:" +
                    mIsAiSmartPlaying);
            return;
        }
        mIsAiSmartPlaying = false;
        BRLogUtils.log("closeAiPlay is MulVideo:" + isMultiVideo + " AiSmartPlaying:" +
                mIsAiSmartPlaying);
        BRLogUtils.e("closeAiPlay is MulVideo", isMultiVideo + " AiSmartPlaying:" +
                mIsAiSmartPlaying);
        if (isMultiVideo) {
            mOtherView.removeAllViews();
            mLocalView.removeAllViews();
            mOtherView.setVisibility(View.GONE);
            mLocalView.setVisibility(View.GONE);
            mMulUserView.setVisibility(View.VISIBLE);
            for (int i = 0; i < mVideoItemViewList.size(); i++) {
                LinearLayout surfaceView = (LinearLayout) mVideoItemViewList.get(i).findViewById
                        (R.id.sdk_surface_video_view);
                int id = (int) surfaceView.getTag();
                if (id == mEvsaVelSDK.myUserid){
                    openLocalDevice(surfaceView,false,true);

                }else {
                    openRemoteVideoStream(id,surfaceView,false);

                }
            }
        }
    }

    /**
     * 视频聊天，资源销毁
     */
    public void destroy() {
        // Ends the session in order: clear the hangup flag; close every stream, the microphone and
        // the tiles; leave the room, and the queue area when the transfer model needs a queue;
        // then unregister all six listeners added by initVideoChat. The leave-area result is
        // ignored.
        mHangupSuccessByUser = false;
        closeStream(true, true);
        mEvsaVelSDK.leaveRoom();
        //退出视频排队
        if (mBRGlobalConfig.getTransferModel().isNeedQueue()) {
            mEvsaVelSDK.leaveArea(new EvsaVelLeaveAreaEvent() {
                @Override
                public void onLeaveAreaDone(EvsaVelResult evsaVelResult, JSONObject jsonObject) {

                }
            });
        }
        mEvsaVelSDK.unregisterRoomEvent(this);
        mEvsaVelSDK.unregisterVideoCallEvent(this);
        mEvsaVelSDK.unregisterTransBufferEvent(this);
        mEvsaVelSDK.unregisterFileReceivedEvent(mFileReceivedEvent);
        mEvsaVelSDK.unregisterSessionKeepEvent(this);
        mEvsaVelSDK.unregisterLinkCloseEvent(this);
    }

    /**
     * 挂断视频聊天
     */
    public void hangupVideoCall() {
        // A return of 0 marks the hangup as done by this side; any other code leaves the flag
        // unchanged.
        if (mEvsaVelSDK.hungupVideoCall(mAgentId) == 0) {
            mHangupSuccessByUser = true;
        }
    }

    /**
     * 视频聊天初始化与登录房间
     * @param agentId   对端坐席id
     * @param roomId    视频所在房间号
     * @param localView    本地视频显示容器
     * @param otherView    其他人视频显示容器
     * @param otherExView  对端视频辅流显示容器
     */
    public void initVideoChat(int agentId, String roomId, View localView, View otherView,View
            otherExView,View mulUserView) {

        // Must run before any other stream call, since the containers are null until set here. The
        // four views must be three LinearLayouts and one RelativeLayout, or the casts throw. All
        // listeners are registered before enterRoom is called, and received files are saved under
        // the app's disk cache directory.
        mAgentId = agentId;
        //获取对端坐席id
        mLocalView = (LinearLayout) localView;
        mOtherView = (LinearLayout) otherView;
        mOtherExView = (LinearLayout) otherExView;
        mMulUserView = (RelativeLayout) mulUserView;
        // 注册连接关闭事件
        mEvsaVelSDK.registerLinkCloseEvent(this);
        // 注册连接维持事件
        mEvsaVelSDK.registerSessionKeepEvent(this);
        // 注册视频请求事件
        mEvsaVelSDK.registerVideoCallEvent(this);
        // 注册房间事件
        mEvsaVelSDK.registerRoomEvent(this);
        // 注册消息回调事件
        mEvsaVelSDK.registerTransBufferEvent(this);
        // 注册文件接收回调
        EvsaVelFileOpt opt = new EvsaVelFileOpt();
        opt.setSavePath(BRFileUtils.getDiskCacheDir(mContext) + "/EvsaVel/Receive");
        mEvsaVelSDK.initFileOpt(opt);
        mEvsaVelSDK.registerFileReceivedEvent(mFileReceivedEvent);
        // 进入对应房间, 查看是否有其他用户
        mEvsaVelSDK.enterRoom(roomId, "", new EvsaVelCallbackEvent() {
            @Override
            public void onCallbackEvent(final EvsaVelResult evsaVelResult, JSONObject jsonObject) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On success, the agent's streams are opened only if the agent is already
                        // in the room; otherwise openMulVideoManage opens them when the agent
                        // joins. The local preview is then opened on top with a new microphone
                        // open.
                        if (evsaVelResult != null && evsaVelResult.errCode == 0){
                            mVideoChatListener.onEnterRoomSuccess();
                            sendLocationResponse();
                            for (int id : mEvsaVelSDK.getRoomUsers()) {
                                if (id == mAgentId) {
                                    // 在视频聊天房间内可以查看对端坐席视频画面
                                    openRemoteVideoStream(mAgentId, mOtherView, false);
                                    openRemoteAudioStream(mAgentId);
                                    break;
                                }
                            }
                            //进入房间后打开自己的视频
                            openLocalDevice(mLocalView, true, false);
                        }else {
                            // 视频聊天断开
                            hangupVideoCall();
                            // A failed or null result hangs up and reports the enter-room error
                            // code with its localized message.
                            mVideoChatListener.onEnterRoomFail(new EvsaVelResult
                                    (BRErrorCode.ERROR_ENTER_ROOM_FAIL, BRErrorCode.getErrorMsg(mContext, BRErrorCode.ERROR_ENTER_ROOM_FAIL)));
                        }
                    }
                });
            }
        });
    }

    /**
     * 屏幕共享开启/关闭
     *
     * @param isStart 开启/关闭
     */
    public void invokeScreenShare(boolean isStart) {
        // true opens the share with the share stream index and false closes it. Unlike
        // agentRequestScreenShare, neither sends a command to the agent.
        if (isStart) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("streamIndex", BRTransFieldId.SHARE_DESKTOP_STREAM_INDEX);
            mEvsaVelSDK.openScreenShare(1, jsonObject.toString(), (Activity) mContext);
        } else {
            mEvsaVelSDK.closeScreenShare(1, (Activity) mContext);
        }
    }

    /*************************************EvsaVelLinkCloseEvent[连接关闭事件]**********************************/
    @Override
    public void onLinkCloseStatus(int errorCode, String errorMsg) {
        // Passes the SDK's close code and message straight to the listener.
        mVideoChatListener.onLinkCloseStatus(new EvsaVelResult(errorCode, errorMsg));
    }

    /**
     * 获取屏幕共享权限回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public boolean onOpenScreenShareRequestResult(int requestCode, int resultCode, Intent data) {

        // The SDK's permission result is stored in the static BRLoginConfig flag, which
        // agentRequestScreenShare checks before sending the start command.
        boolean isSuccess = mEvsaVelSDK.onRequestResult(requestCode, resultCode, data);
        BRLoginConfig.isHasSystemSharePermission = isSuccess;
        return isSuccess;
    }

    /************************************* EvsaVelReceiveBufferEvent[透传消息事件回调] **********************************/
    @Override
    public void onReceiveBuffer(final JSONObject jsonObject) {
        // Null payloads are dropped. Others are logged and handled on the UI thread, since
        // handling changes views and screen orientation.
        if (null == jsonObject) {
            return;
        }
        BRLogUtils.e("OnReceiveBuffer Data", jsonObject.toString());
        BRLogUtils.log("OnReceiveBuffer Data:" + jsonObject.toString());
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                processReceiveBuffer(jsonObject);
            }
        });

    }

    @Override
    public void onReceiveVideoCallError(JSONObject jsonObject) {
        // Three specific error codes get localized text from string resources; any other code
        // keeps the payload's errorMsg. A null payload reports the generic video session error.
        EvsaVelResult tEvsaVelResult = null;
        if (jsonObject != null) {
            BRLogUtils.e("ReceiveVideoCallError", jsonObject.toString());
            BRLogUtils.log("ReceiveVideoCallError:" + jsonObject.toString());
            int errorCode = jsonObject.optInt("errorCode");
            if (errorCode == 100104) {
                tEvsaVelResult = new EvsaVelResult(errorCode, BRResUtil.getString(mContext, R.string.sdk_video_call_request_rejected));
            } else if (errorCode == 100105) {
                tEvsaVelResult = new EvsaVelResult(errorCode, BRResUtil.getString(mContext, R.string.sdk_video_session_request_timeout));
            } else if (errorCode == 100106) {
                tEvsaVelResult = new EvsaVelResult(errorCode, BRResUtil.getString(mContext, R.string.sdk_video_network_disconnect_other));
            } else {
                tEvsaVelResult = new EvsaVelResult(errorCode, jsonObject.getString("errorMsg"));
            }
        }
        if (tEvsaVelResult == null) {
            tEvsaVelResult = new EvsaVelResult(BRErrorCode.ERROR_VIDEO_SESSION, BRErrorCode.getErrorMsg(mContext, BRErrorCode.ERROR_VIDEO_SESSION));
        }
        mVideoChatListener.onVideoError(tEvsaVelResult);
    }

    @Override
    public void onReceiveVideoCallFinish(JSONObject jsonObject) {
        // A finish carrying errorCode 100106 is ignored entirely. Otherwise trans-buffer commands
        // stop being received, and the finish is reported as business completion unless this side
        // hung up successfully.
        if (jsonObject != null) {
            BRLogUtils.e("ReceiveVideoCallFinish", jsonObject.toString());
            BRLogUtils.log("ReceiveVideoCallFinish:" + jsonObject.toString());
            int errorCode = jsonObject.optInt("errorCode");
            if (errorCode == 100106) {
                return;
            }
        }
        mEvsaVelSDK.unregisterTransBufferEvent(this);
        if (mHangupSuccessByUser) {
            BRLogUtils.e("ReceiveVideoCallFinish", "HangupSuccessByUser:" + mHangupSuccessByUser);
            BRLogUtils.log("ReceiveVideoCallFinish HangupSuccessByUser:" + mHangupSuccessByUser);
            return;
        }
        mVideoChatListener.onVideoFinish(jsonObject, new EvsaVelResult(BRErrorCode.ERROR_BUSINESS_COMPLETE, BRErrorCode.getErrorMsg(mContext, BRErrorCode.ERROR_BUSINESS_COMPLETE)));
    }

    @Override
    public void onReceiveVideoCallRequest(JSONObject jsonObject) {

    }

    @Override
    public void onReceiveVideoCallStart(JSONObject jsonObject) {

    }

    /**
     * 重新开启视频流
     */
    public void onRestartVideo() {
        // Reopens streams after an interruption. With no share open, the one-to-one views are
        // reopened when there are no tiles or AI mode is on, with the full-screen flag choosing
        // the top view; otherwise every tile is reopened. With a share open, the one-to-one views
        // keep the local preview on top, then the extra stream is requested again. The one-to-one
        // paths open the microphone again, while the tile paths reuse it.
        if (mEvsaVelSDK == null) {
            return;
        }
        // 重新打开自己的视频
        if (mStreamIndex == 0) {
            if (mVideoItemViewList.isEmpty() || mIsAiSmartPlaying) {
                openLocalDevice(mLocalView, !mIsLocalViewFullScreen, false);
                openRemoteVideoStream(mAgentId, mOtherView,mIsLocalViewFullScreen);
            }else {
                mOtherView.setVisibility(View.GONE);
                mLocalView.setVisibility(View.GONE);
                for (int i = 0;i < mVideoItemViewList.size();i++) {
                    LinearLayout surfaceView = (LinearLayout) mVideoItemViewList.get(i).findViewById(R.id.sdk_surface_video_view);
                    int id = (int) surfaceView.getTag();
                    if (id == mEvsaVelSDK.myUserid){
                        openLocalDevice(surfaceView,false,true);

                    }else {
                        openRemoteVideoStream(id,surfaceView,false);

                    }
                }
            }
        } else {
            if (mVideoItemViewList.isEmpty()){
                openLocalDevice(mLocalView, true, false);
                // 打开对面的视频
                openRemoteVideoStream(mAgentId, mOtherView,false);
            }else {
                mOtherView.setVisibility(View.GONE);
                mLocalView.setVisibility(View.GONE);
                for (int i = 0;i < mVideoItemViewList.size();i++) {
                    LinearLayout surfaceView = (LinearLayout) mVideoItemViewList.get(i).findViewById(R.id.sdk_surface_video_view);
                    int id = (int) surfaceView.getTag();
                    if (id == mEvsaVelSDK.myUserid){
                        openLocalDevice(surfaceView,false,true);

                    }else {
                        openRemoteVideoStream(id,surfaceView,false);

                    }
                }
            }
            // 重新打开屏幕共享视频
            openRemoteExVideoStream(mStreamIndex);
        }

    }

    /**
     * 多人视频
     */
    @Override
    public void onRoomUserChanged(int roomId,String users) {

    }
    /**
     * Joins and leaves are handled on the UI thread because openMulVideoManage adds and removes
     * views.
     */
    @Override
    public void onRoomUserInAndOut(final int userid, final int inandout) {

        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                openMulVideoManage(userid, inandout);
            }
        });
    }
    /************************************* end **************************************/


    @Override
    public void onRoomUserMsgReceived(int userid , int bGroupMessage, boolean bSecretChat, String msg){
        // Text containing CMD_Business_Result anywhere is parsed as JSON, and here a status of 1
        // maps to true. All other messages go to the listener with the sender's id.
        if (msg.contains("CMD_Business_Result")) {
            JSONObject jsonObject = new JSONObject(msg);
            JSONObject data = jsonObject.optJSONObject("data");
            if (data != null) {
                mTransBufferListener.onBusinessResult(data.optInt("status") == 1);
            }
        } else {
            mVideoChatListener.onRoomMsgReceived(userid, msg);
        }
    }

    /************************************* EvsaVelSessionKeepEvent[会话维持事件] begin **************************************/
    @Override
    public void onSessionKeep(EvsaVelResult result) {
        // Only results with errCode 0 are used: errMsg "0" shows the network-abnormal text and "1"
        // the back-to-normal text. Other values and null results are ignored.
        if(result!=null){
            BRLogUtils.log("VideoSessionKeep errCode:" + result.errCode + " errMsg:" + result.errMsg);
            if (result.errCode == 0) {
                if (BRStringUtils.equalsIgnoreNotNull(result.errMsg, "0")) {
                    mVideoChatListener.onSessionKeep(BRResUtil.getString(mContext, R.string.sdk_network_abnormal_please_check));
                } else if (BRStringUtils.equalsIgnoreNotNull(result.errMsg,"1")) {
                    mVideoChatListener.onSessionKeep(BRResUtil.getString(mContext, R.string.sdk_network_back_to_normal));
                }
            }
        }
    }
    /************************************* end **************************************/

    /************************************* 自定义消息发送处理 begin **************************************/

    /**
     * 拒绝屏幕共享
     */
    public void rejectScreenShare() {
        // Answers the agent's share request with status 1.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("status", 1);
        sendTransBuffer("CMDShareDesktopResponse", jsonObject);
    }

    /**
     * 房间发送消息
     */
    public void sendRoomMsg(String message) {
        // Sends the text to the room with no completion callback.
        mEvsaVelSDK.sendMsg(message, null);
    }

    /**
     * Starting sets two integer properties on the share stream index through the core SDK, then
     * sends the start command with that index; stopping only sends the end command. A null
     * listener gets sendTransBuffer's logging default.
     */
    public void sendScreenShareCMD(boolean start, EvsaVelTransBufferReceivedEvent eventListener) {
        if (start) {
            EvsaVelCoreSDK.getInstance(mContext).SetUserStreamInfoInt(-1, BRTransFieldId.SHARE_DESKTOP_STREAM_INDEX,30, 800000);
            EvsaVelCoreSDK.getInstance(mContext).SetUserStreamInfoInt(-1, BRTransFieldId.SHARE_DESKTOP_STREAM_INDEX, 35, 1);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("streamIndex", BRTransFieldId.SHARE_DESKTOP_STREAM_INDEX);
            sendTransBuffer("CMDShareDesktopStart", jsonObject, eventListener);
        } else {
            sendTransBuffer("CMDShareDesktopEnd", null, eventListener);
        }

    }

    /**
     * 发送消息
     *
     * @param cmd 命令
     */
    public void sendTransBuffer(String cmd, JSONObject data) {
        sendTransBuffer(cmd, data, null);
    }
    /**
     * Wraps cmd and optional data as a cmd/data object and sends it to the agent alone; null data
     * leaves out the data key. For example, CMDShareDesktopResponse with status 1 becomes
     * {"cmd":"CMDShareDesktopResponse","data":{"status":1}}. Without a listener, the send status
     * is only logged.
     */
    public void sendTransBuffer(String cmd, JSONObject data, EvsaVelTransBufferReceivedEvent eventListener) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("cmd", cmd);
        if (data != null) {
            jsonObject.put("data", data);
        }
        String msg = jsonObject.toString();
        ArrayList<Integer> userIdList = new ArrayList<>();
        userIdList.add(Integer.valueOf(mAgentId));
        BRLogUtils.log("SendTransMsg" + msg);
        mEvsaVelSDK.transBufferEx(msg, userIdList, 10, eventListener != null ? eventListener : new EvsaVelTransBufferReceivedEvent() {
            @Override
            public void transBufferStatus(boolean result) {
                BRLogUtils.e("SendTransStatus:", result + "");
                BRLogUtils.log("SendTransStatus:" + result);
            }
        });
    }

    /**
     * 设置后台模式
     *
     * @param isBackgroundMode
     */
    public void setIsBackgroundMode(boolean isBackgroundMode) {
        // The flag is stored first, so stream opens are skipped from now on. The agent is sent
        // status 0 for background and 1 for foreground, and only while logged in.
        mIsBackgroundMode = isBackgroundMode;
        if (BRLoginConfig.isLogin) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("status", isBackgroundMode ? 0 : 1);
            sendTransBuffer("CMDAPPSwitchToBack", jsonObject);
        }
    }

    /**
     * Only stored here; it takes effect the next time the one-to-one views are reopened.
     */
    public void setIsLocalViewFullScreen(boolean localViewFullScreen) {
        this.mIsLocalViewFullScreen = localViewFullScreen;
    }

    /************************************* 自定义消息发送处理 end **************************************/

    public void startAiPlayWhenMulVideo() {//之前没有视频流进入，显示AI次行
        // Enters AI mode. The flag is set first, so room events from now on create tiles without
        // streams. Existing tiles are emptied and their camera and remote video closed, keeping
        // the microphone and audio, but they stay listed so closeAiPlayWhenMulVideo can reopen
        // them; the one-to-one views then show the local preview and the agent. With no tiles,
        // only the flag changes.
        mIsAiSmartPlaying = true;
        boolean isMultiVideo = !mVideoItemViewList.isEmpty();
        BRLogUtils.log("startAiPlay is MulVideo:" + isMultiVideo );
        BRLogUtils.e("startAiPlay is MulVideo", isMultiVideo + "");
        if (isMultiVideo) {
            for (int i = 0;i < mVideoItemViewList.size();i++) {
                LinearLayout surfaceView = (LinearLayout) mVideoItemViewList.get(i).findViewById(R.id.sdk_surface_video_view);
                int id = (int) surfaceView.getTag();
                try {
                    surfaceView.getChildAt(0).setVisibility(View.GONE);
                }catch (Exception e){
                    Log.d("StartAiPlayWhenMulVideo",e.toString());
                }
                surfaceView.removeAllViews();
                if (id == mEvsaVelSDK.myUserid){
                    closeLocalDevice(false);
                }else {
                    closeRemoteVideoStream(id);
                }
            }
            mMulUserView.setVisibility(View.GONE);
            mOtherView.setVisibility(View.VISIBLE);
            mLocalView.setVisibility(View.VISIBLE);
            openLocalDevice(mLocalView, !mIsLocalViewFullScreen, false);
            openRemoteVideoStream(mAgentId, mOtherView, mIsLocalViewFullScreen);
        }
    }
    /**
     * 切换摄像头状态
     */
    public void switchCamera() {
        // Does nothing until the camera is first taken. Each call switches the device and mirrors
        // the change in mCurrentCameraId, 1 to 0 or 0 to 1, so reopen paths use the current
        // camera.
        if (mCamera != null) {
            if (mCurrentCameraId == 1) {
                mCamera.switchCamera();
                mCurrentCameraId = 0;
            } else {
                mCamera.switchCamera();
                mCurrentCameraId = 1;
            }
        }
    }
    /************************************* 添加文件事件回调 **************************************/
    private EvsaVelFileReceivedEvent mFileReceivedEvent = new EvsaVelFileReceivedEvent() {
        // Created with the controller, so it exists before initVideoChat registers it, and destroy
        // unregisters the same instance. Only a non-empty TempFilePath is forwarded.
        @Override
        public void onFileReceived(JSONObject jsonObject) {
            if (jsonObject != null) {
                BRLogUtils.log("FileReceived:" + jsonObject.toString());
                String tempFilePath = jsonObject.optString("TempFilePath");
                if (BRStringUtils.isNullOrEmpty(tempFilePath)) {
                    return;
                }
                mVideoChatListener.onFileReceived(tempFilePath);
            }
        }
    };

    /**
     * context is cast to Activity in several methods, so it must be one. The screen size is read
     * once here and used for all later grid and tile sizing.
     */
    public BRVideoChatController(Context context, BRVideoChatListener videoChatListener, BRTransBufferListener transBufferListener) {
        // 保存全局上下文
        mContext = context;
        mBRGlobalConfig = BRGlobalConfig.getInstance();
        mVideoChatListener = videoChatListener;
        mTransBufferListener = transBufferListener;
        mBRComponentManager = BRComponentManager.getInstance();
        // 初始化AnyChatSDK
        mEvsaVelSDK = EvsaVelSDK.getInstance();
        mScreenWidth = BRScreenManagerUtils.getScreenRealWidth(context);
        mScreenHeight = BRScreenManagerUtils.getScreenRealHeight(context);
    }
}
