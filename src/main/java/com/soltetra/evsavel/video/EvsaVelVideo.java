/*
 * Manages audio and video capture, remote video rendering and video-call signalling on top of the
 * shared EvsaVelCoreSDK instance, reached through a lazily created singleton. initSensor stores
 * the Context that every view-building method later uses to create its SurfaceView or
 * EvsaVelGLSurfaceView, so it has to run before them. Each get…VideoStream method puts a fresh
 * surface into the container, binds it in mVideoHelper, opens the user's stream and returns a
 * render index. The caller keeps that index and passes it, with the same BindMode, to the matching
 * cancel method. Call control goes out through VideoCallControl, and SDK call events come back
 * through OnEvsaVelVideoCallEvent, which fans them out to the registered listeners.
 */
package com.soltetra.evsavel.video;

import helper.JsonBuilder;

import android.content.Context;
import android.graphics.Color;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.soltetra.evsavel.EvsaVelCoreSDK;
import com.soltetra.evsavel.EvsaVelGLSurfaceView;
import com.soltetra.evsavel.main.EvsaVelJournal;
import com.soltetra.evsavel.util.EvsaVelErrorMsg;
import com.soltetra.evsavel.util.json.JSONException;
import com.soltetra.evsavel.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * @Title: EvsaVelVideo.java
 * @Package: com.soltetra.evsavel.video
 * @Description:音视频采集控制
 */
public class EvsaVelVideo {
    /**
     * Volatile, so the double-checked locking in getInstance never hands another thread a
     * reference to a half-built object.
     */
    private static volatile EvsaVelVideo mInstance;
    /**
     * Assigned only in initSensor; null until then, and every surface and camera built by this
     * class is created from it.
     */
    private Context mContext;  //Context	Interface to global information about an application environment.
    private EvsaVelCoreSDK mEvsaVelCoreSDK;
    /**
     * Registered call-event listeners. A set ignores re-registering an equal listener, and
     * copy-on-write lets a callback register or unregister while OnEvsaVelVideoCallEvent is
     * iterating; that loop runs over a snapshot and does not see the change.
     */
    private CopyOnWriteArraySet<EvsaVelVideoCallEvent> mVideoCallEventBox = new CopyOnWriteArraySet<>();

    /**
     * Private so that instances come only from getInstance. The core SDK reference is fetched once
     * here and shared by every method.
     */
    private EvsaVelVideo() {
        mEvsaVelCoreSDK = EvsaVelCoreSDK.getInstance(null);
    }

    /**
     * The first check skips locking once the instance exists. The second check, inside the lock,
     * stops two threads that both saw null from each creating an instance.
     */
    public static EvsaVelVideo getInstance() {
        if (mInstance == null) {
            synchronized (EvsaVelVideo.class) {
                if (mInstance == null)
                    mInstance = new EvsaVelVideo();
            }
        }
        return mInstance;
    }

    /**
     * A null context is logged and ignored, leaving any earlier mContext in place. Otherwise the
     * given context is kept for view creation, and the sensor helper gets the application context.
     */
    public void initSensor(Context context) {
        if (context == null) {
            EvsaVelJournal.error("context = " + context);
            return;
        }
        mContext = context;
        if (context != null) {
            mEvsaVelCoreSDK.mSensorHelper.InitSensor(context
                    .getApplicationContext());
        }
    }

    /**
     * Same flow as the DefRender getRemoteVideoStream, except that TopOnTop only sets
     * setZOrderOnTop and not setZOrderMediaOverlay.
     */
    public int getVirtualRemoteVideoStream(final int evsavelUserId,
                                           ViewGroup containerLayout, boolean TopOnTop) {
        // Clearing first leaves the container holding only the new surface. The surface it removes
        // is not unbound here; that is done by the matching cancel call with its index.
        if (containerLayout.getChildCount() > 0) {
            containerLayout.removeAllViews();
        }
        // 创建SurfaceView
        SurfaceView mVideoSurface = new SurfaceView(mContext);
        mVideoSurface.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        //如果有叠加窗口，把缺省渲染视图浮在上面（否则显示不正确）
        mVideoSurface.setZOrderOnTop(TopOnTop);
        containerLayout.addView(mVideoSurface);
        // The index comes from binding the surface holder, and SetVideoUser then maps that index
        // to the user. The order matters because the user mapping needs the index.
        int index = mEvsaVelCoreSDK.mVideoHelper.bindVideo(mVideoSurface.getHolder());
        mEvsaVelCoreSDK.mVideoHelper.SetVideoUser(index, evsavelUserId);
        // Opens the user's video with 1. The cancel methods pass 0 for the same user to close it.
        mEvsaVelCoreSDK.UserCameraControl(evsavelUserId, 1);
        mVideoSurface.setBackgroundColor(Color.TRANSPARENT);
        return index;
    }

    /**
     * 获取可用的摄像头列表(切换前置、后置摄像头)
     */
    public List<EvsaVelCamera> getCameras() {
        // A fresh list on every call, so callers can change it without affecting later results.
        List<EvsaVelCamera> mCameraList = new ArrayList<>();
        // One EvsaVelCamera is built for each capture name the SDK enumerates. An empty array
        // gives an empty list.
        String[] videoFilters = mEvsaVelCoreSDK.EnumVideoCapture();
        if (videoFilters != null) {
            for (String videoFilter : videoFilters) {
                // 创建摄像头实例
                EvsaVelCamera evsaVelCamera = new EvsaVelCamera(videoFilter, mContext);
                mCameraList.add(evsaVelCamera);
            }
        } else {
            EvsaVelCamera evsaVelCamera = new EvsaVelCamera("defaultCamera", mContext);
            mCameraList.add(evsaVelCamera);
        }
        return mCameraList;
    }

    /**
     * 添加远程视频显示的SurfaceView，函数返回值表示映射图像到渲染控件的索引号
     *
     * @param evsavelUserId   用户标识ID
     * @param containerLayout SurfaceViewLayout视图父容器
     * @param TopOnTop        显示视图是否在最顶部
     * @return 映射图像到渲染控件的索引号
     */
    public int getRemoteVideoStream(final int evsavelUserId, ViewGroup containerLayout, boolean TopOnTop) {
        // Same steps as getVirtualRemoteVideoStream, but TopOnTop drives both Z-order flags so the
        // surface can sit above another surface.
        if (containerLayout.getChildCount() > 0) {
            containerLayout.removeAllViews();
        }
        // 创建SurfaceView
        SurfaceView mVideoSurface = new SurfaceView(mContext);
        mVideoSurface.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        //如果有叠加窗口，把缺省渲染视图浮在上面（否则显示不正确）
        mVideoSurface.setZOrderOnTop(TopOnTop);
        //如果有叠加窗口，解决缺省渲染视图浮在上面显示不正确
        mVideoSurface.setZOrderMediaOverlay(TopOnTop);
        containerLayout.addView(mVideoSurface);

        // DefRender-style binding: the holder gets an index, which is then tied to the user.
        int index = mEvsaVelCoreSDK.mVideoHelper.bindVideo(mVideoSurface
                .getHolder());
        mEvsaVelCoreSDK.mVideoHelper.SetVideoUser(index, evsavelUserId);
        mEvsaVelCoreSDK.UserCameraControl(evsavelUserId, 1);
        mVideoSurface.setBackgroundColor(Color.TRANSPARENT);
        return index;
    }

    /**
     * 取消远程视频显示的SurfaceView
     *
     * @param evsavelUserId 用户标识ID
     * @param index         映射图像到渲染控件的索引号
     */
    public void cancelRemoteVideoStream(final int evsavelUserId, final int index) {
        // Unbinds by index and then closes the user's video. It pairs only with the DefRender get
        // methods; a MapRender index needs the BindMode overload.
        mEvsaVelCoreSDK.mVideoHelper.UnBindVideo(index);
        mEvsaVelCoreSDK.UserCameraControl(evsavelUserId, 0);
    }

    /**
     * 添加远程视频显示的SurfaceView，函数返回值表示映射图像到渲染控件的索引号
     *
     * @param bindMode        bindMode SurfaceView渲染模式  DefRender：视频与用户进行一一绑定 MapRender：只绑定渲染视图
     * @param evsavelUserId   用户标识ID
     * @param containerLayout SurfaceViewLayout视图父容器
     * @param TopOnTop        显示视图是否在最顶部
     * @return 映射图像到渲染控件的索引号
     */
    public int getRemoteVideoStream(BindMode bindMode, final int evsavelUserId, ViewGroup containerLayout, boolean TopOnTop) {
        // Same flow as the other SurfaceView variants; only the binding step depends on bindMode.
        if (containerLayout.getChildCount() > 0) {
            containerLayout.removeAllViews();
        }
        // 创建SurfaceView
        SurfaceView mVideoSurface = new SurfaceView(mContext);
        mVideoSurface.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        //如果有叠加窗口，把缺省渲染视图浮在上面（否则显示不正确）
        mVideoSurface.setZOrderOnTop(TopOnTop);
        //如果有叠加窗口，解决缺省渲染视图浮在上面显示不正确
        mVideoSurface.setZOrderMediaOverlay(TopOnTop);
        containerLayout.addView(mVideoSurface);
        int index = 0;
        // MapRender binds by user in a single bindVideo2 call with stream index 0, so no
        // SetVideoUser step follows. Any other mode, DefRender included, falls through to
        // bind-then-map.
        if (bindMode == BindMode.MapRender) {
            index = mEvsaVelCoreSDK.mVideoHelper.bindVideo2(evsavelUserId, 0, mVideoSurface.getHolder());
        } else {
            index = mEvsaVelCoreSDK.mVideoHelper.bindVideo(mVideoSurface.getHolder());
            mEvsaVelCoreSDK.mVideoHelper.SetVideoUser(index, evsavelUserId);
        }
        mEvsaVelCoreSDK.UserCameraControl(evsavelUserId, 1);
        mVideoSurface.setBackgroundColor(Color.TRANSPARENT);
        return index;
    }

    /**
     * bindMode must match the one used at creation, since MapRender unbinds through UnBindVideo2
     * keyed by user and index, while other modes unbind by index alone.
     */
    public void cancelRemoteVideoStream(BindMode bindMode, final int evsavelUserId, final int index) {

        if (bindMode == BindMode.MapRender) {
            mEvsaVelCoreSDK.mVideoHelper.UnBindVideo2(evsavelUserId, index);
        } else {
            mEvsaVelCoreSDK.mVideoHelper.UnBindVideo(index);
        }
        mEvsaVelCoreSDK.UserCameraControl(evsavelUserId, 0);
    }

    /**
     * 取消远程视频显示的GLSurfaceView
     *
     * @param bindMode      bindMode SurfaceView渲染模式  DefRender：视频与用户进行一一绑定 MapRender：只绑定渲染视图
     * @param evsavelUserId 用户标识ID
     * @param index         映射图像到渲染控件的索引号
     * @param dwStreamIndex 多媒体通道索引
     * @param streamId      自定义标识该资源的字符串
     */
    public void cancelRemoteVideoStreamExGL(BindMode bindMode, final int evsavelUserId, final int index, int dwStreamIndex, String streamId) {
        // Picks the unbind call by bindMode as the other cancel methods do, then closes the stream
        // through the Ex control call with value 0.
        if (bindMode == BindMode.MapRender) {
            mEvsaVelCoreSDK.mVideoHelper.UnBindVideo2(evsavelUserId, index);
        } else {
            mEvsaVelCoreSDK.mVideoHelper.UnBindVideo(index);
        }
        mEvsaVelCoreSDK.UserCameraControlEx(evsavelUserId, 0, index, dwStreamIndex, streamId);
    }

    /**
     * 添加远程视频显示的GLSurfaceView，函数返回值表示映射图像到渲染控件的索引号
     *
     * @param bindMode        bindMode SurfaceView渲染模式  DefRender：视频与用户进行一一绑定 MapRender：只绑定渲染视图
     * @param evsavelUserId   用户标识ID
     * @param containerLayout GLSurfaceViewLayout视图父容器
     * @param TopOnTop        显示视图是否在最顶部
     * @return 映射图像到渲染控件的索引号
     */
    public int getRemoteVideoStreamGL(BindMode bindMode, final int evsavelUserId, ViewGroup containerLayout, boolean TopOnTop) {
        // The GL variant puts an EvsaVelGLSurfaceView into the container.
        if (containerLayout.getChildCount() > 0) {
            containerLayout.removeAllViews();
        }
        // 创建GLSurfaceView
        EvsaVelGLSurfaceView mVideoSurface = new EvsaVelGLSurfaceView(mContext);
        mVideoSurface.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        //如果有叠加窗口，把缺省渲染视图浮在上面（否则显示不正确）
        mVideoSurface.setZOrderOnTop(TopOnTop);
        //如果有叠加窗口，解决缺省渲染视图浮在上面显示不正确
        mVideoSurface.setZOrderMediaOverlay(TopOnTop);
        containerLayout.addView(mVideoSurface);
        int index = 0;
        if (bindMode == BindMode.MapRender) {
            // The GL view itself is passed to the binder rather than a SurfaceHolder; the
            // MapRender and DefRender split is the same as in the SurfaceView version.
            index = mEvsaVelCoreSDK.mVideoHelper.bindVideo2(evsavelUserId, 0, mVideoSurface);
        } else {
            index = mEvsaVelCoreSDK.mVideoHelper.bindVideo(mVideoSurface);
            mEvsaVelCoreSDK.mVideoHelper.SetVideoUser(index, evsavelUserId);
        }
        mEvsaVelCoreSDK.UserCameraControl(evsavelUserId, 1);
        mVideoSurface.setBackgroundColor(Color.TRANSPARENT);
        return index;
    }

    /**
     * Undoes getRemoteVideoStreamGL. It uses the same unbind selection and closes with the plain
     * UserCameraControl, not the Ex form.
     */
    public void cancelRemoteVideoStreamGL(BindMode bindMode, final int evsavelUserId, final int index) {

        if (bindMode == BindMode.MapRender) {
            mEvsaVelCoreSDK.mVideoHelper.UnBindVideo2(evsavelUserId, index);
        } else {
            mEvsaVelCoreSDK.mVideoHelper.UnBindVideo(index);
        }
        mEvsaVelCoreSDK.UserCameraControl(evsavelUserId, 0);
    }

    /**
     * 添加远程视频显示的SurfaceView，函数返回值表示映射图像到渲染控件的索引号
     *
     * @param evsavelUserId   用户标识ID
     * @param dwIndex         标识该资源在服务器端的实际数据源
     * @param dwStreamIndex   多媒体通道索引
     * @param streamId        自定义标识该资源的字符串
     * @param containerLayout 视图父容器
     * @param TopOnTop        显示视图是否在最顶部
     * @return 映射图像到渲染控件的索引号
     */
    public int getRemoteVideoStreamEx(final int evsavelUserId, int dwIndex, int dwStreamIndex, String streamId, ViewGroup containerLayout, boolean TopOnTop) {
        // Ex variant without a mode: it always binds DefRender-style, and dwIndex selects the
        // source on both the binder and the SDK side.
        if (containerLayout.getChildCount() > 0) {
            containerLayout.removeAllViews();
        }
        // 创建SurfaceView
        SurfaceView mVideoSurface = new SurfaceView(mContext);
        mVideoSurface.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        //如果有叠加窗口，把缺省渲染视图浮在上面（否则显示不正确）
        mVideoSurface.setZOrderOnTop(TopOnTop);
        //如果有叠加窗口，解决缺省渲染视图浮在上面显示不正确
        mVideoSurface.setZOrderMediaOverlay(TopOnTop);
        containerLayout.addView(mVideoSurface);

        int index = mEvsaVelCoreSDK.mVideoHelper.bindVideo(mVideoSurface.getHolder());
        // SetVideoUserEx maps the render index to both the user and dwIndex, where the plain
        // variants map only the user.
        mEvsaVelCoreSDK.mVideoHelper.SetVideoUserEx(index, evsavelUserId, dwIndex);
        // Opens with 1 and forwards dwIndex, dwStreamIndex and streamId. The cancel for this
        // stream should pass the same dwStreamIndex and streamId.
        mEvsaVelCoreSDK.UserCameraControlEx(evsavelUserId, 1, dwIndex, dwStreamIndex, streamId);
        mVideoSurface.setBackgroundColor(Color.TRANSPARENT);
        return index;
    }

    /**
     * 添加远程视频显示的SurfaceView，函数返回值表示映射图像到渲染控件的索引号
     *
     * @param bindMode        bindMode SurfaceView渲染模式  DefRender：视频与用户进行一一绑定 MapRender：只绑定渲染视图
     * @param evsavelUserId   用户标识ID
     * @param dwIndex         标识该资源在服务器端的实际数据源
     * @param dwStreamIndex   多媒体通道索引
     * @param streamId        自定义标识该资源的字符串
     * @param containerLayout 视图父容器
     * @param TopOnTop        显示视图是否在最顶部
     * @return 映射图像到渲染控件的索引号
     */
    public int getRemoteVideoStreamEx(BindMode bindMode, final int evsavelUserId, int dwIndex, int dwStreamIndex, String streamId, ViewGroup containerLayout, boolean TopOnTop) {
        // Combines bindMode selection with the Ex stream parameters; the Z-order and container
        // handling match the plain variant.
        if (containerLayout.getChildCount() > 0) {
            containerLayout.removeAllViews();
        }
        // 创建SurfaceView
        SurfaceView mVideoSurface = new SurfaceView(mContext);
        mVideoSurface.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        //如果有叠加窗口，把缺省渲染视图浮在上面（否则显示不正确）
        mVideoSurface.setZOrderOnTop(TopOnTop);
        //如果有叠加窗口，解决缺省渲染视图浮在上面显示不正确
        mVideoSurface.setZOrderMediaOverlay(TopOnTop);
        containerLayout.addView(mVideoSurface);

        int index = 0;
        if (bindMode == BindMode.MapRender) {
            // MapRender passes dwIndex where the non-Ex variant passes 0. The DefRender branch
            // maps the user and dwIndex.
            index = mEvsaVelCoreSDK.mVideoHelper.bindVideo2(evsavelUserId, dwIndex, mVideoSurface.getHolder());

        } else {
            index = mEvsaVelCoreSDK.mVideoHelper.bindVideo(mVideoSurface
                    .getHolder());
            mEvsaVelCoreSDK.mVideoHelper.SetVideoUserEx(index, evsavelUserId, dwIndex);
        }

        mEvsaVelCoreSDK.UserCameraControlEx(evsavelUserId, 1, dwIndex, dwStreamIndex, streamId);
        mVideoSurface.setBackgroundColor(Color.TRANSPARENT);

        return index;
    }

    /**
     * 添加远程视频显示的GLSurfaceView，函数返回值表示映射图像到渲染控件的索引号
     *
     * @param bindMode        bindMode SurfaceView渲染模式  SurfaceView渲染模式  DefRender：视频与用户进行一一绑定 MapRender：只绑定渲染视图
     * @param evsavelUserId   用户标识ID
     * @param dwIndex         标识该资源在服务器端的实际数据源
     * @param dwStreamIndex   多媒体通道索引
     * @param streamId        自定义标识该资源的字符串(取值为字符串)
     * @param containerLayout 视图父容器
     * @param TopOnTop        显示视图是否在最顶部
     * @return 映射图像到渲染控件的索引号
     */
    public int getRemoteVideoStreamExGL(BindMode bindMode, final int evsavelUserId, int dwIndex, int dwStreamIndex, String streamId, ViewGroup containerLayout, boolean TopOnTop) {
        // GL counterpart of getRemoteVideoStreamEx with a mode; it binds the view object instead
        // of its holder.
        if (containerLayout.getChildCount() > 0) {
            containerLayout.removeAllViews();
        }
        // 创建AnyChatGLSurfaceView
        EvsaVelGLSurfaceView mVideoSurface = new EvsaVelGLSurfaceView(mContext);
        mVideoSurface.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        //如果有叠加窗口，把缺省渲染视图浮在上面（否则显示不正确）
        mVideoSurface.setZOrderOnTop(TopOnTop);
        //如果有叠加窗口，解决缺省渲染视图浮在上面显示不正确
        mVideoSurface.setZOrderMediaOverlay(TopOnTop);
        containerLayout.addView(mVideoSurface);

        int index = 0;
        if (bindMode == BindMode.MapRender) {
            index = mEvsaVelCoreSDK.mVideoHelper.bindVideo2(evsavelUserId, dwIndex, mVideoSurface);
        } else {
            index = mEvsaVelCoreSDK.mVideoHelper.bindVideo(mVideoSurface);
            // As in the SurfaceView Ex variant with a mode, DefRender here also maps dwIndex.
            mEvsaVelCoreSDK.mVideoHelper.SetVideoUserEx(index, evsavelUserId,dwIndex);
        }
        mEvsaVelCoreSDK.UserCameraControlEx(evsavelUserId, 1, dwIndex, dwStreamIndex, streamId);
        mVideoSurface.setBackgroundColor(Color.TRANSPARENT);
        return index;
    }

    /**
     * Mode-less Ex cancel: it always unbinds by index, so it pairs with the mode-less
     * getRemoteVideoStreamEx or with DefRender.
     */
    public void cancelRemoteVideoStreamEx(final int evsavelUserId, final int index, int dwStreamIndex, String streamId) {
        mEvsaVelCoreSDK.mVideoHelper.UnBindVideo(index);
        mEvsaVelCoreSDK.UserCameraControlEx(evsavelUserId, 0, index, dwStreamIndex, streamId);
    }

    /**
     * Ex cancel with mode. The MapRender branch unbinds by user and index; the other branch by
     * index only.
     */
    public void cancelRemoteVideoStreamEx(BindMode bindMode, final int evsavelUserId, final int index, int dwStreamIndex, String streamId) {
        if (bindMode == BindMode.MapRender) {
            mEvsaVelCoreSDK.mVideoHelper.UnBindVideo2(evsavelUserId, index);
        } else {
            mEvsaVelCoreSDK.mVideoHelper.UnBindVideo(index);
        }
        mEvsaVelCoreSDK.UserCameraControlEx(evsavelUserId, 0, index, dwStreamIndex, streamId);
    }

    /**
     * Reads the current settings back from the SDK, one integer option code per field, into a new
     * EvsaVelVideoOpt. The option code for each field matches the one setVideoOpt writes.
     */
    public EvsaVelVideoOpt getVideoOpt() {
        EvsaVelVideoOpt opt = new EvsaVelVideoOpt();
        opt.bitRate = EvsaVelCoreSDK.GetSDKOptionInt(30);
        opt.quality.quality = EvsaVelCoreSDK.GetSDKOptionInt(31);
        opt.fps = EvsaVelCoreSDK.GetSDKOptionInt(33);
        opt.gop = EvsaVelCoreSDK.GetSDKOptionInt(32);
        opt.width = EvsaVelCoreSDK.GetSDKOptionInt(38);
        opt.height = EvsaVelCoreSDK.GetSDKOptionInt(39);
        opt.preset = EvsaVelCoreSDK.GetSDKOptionInt(34);
        opt.P2P = EvsaVelCoreSDK.GetSDKOptionInt(40);
        opt.overlay = EvsaVelCoreSDK.GetSDKOptionInt(92);
        opt.rotateMode = EvsaVelCoreSDK.GetSDKOptionInt(94);
        opt.colorDeviation = EvsaVelCoreSDK.GetSDKOptionInt(96);
        opt.GPURender = EvsaVelCoreSDK.GetSDKOptionInt(84);
        opt.autoRotation = EvsaVelCoreSDK.GetSDKOptionInt(98);
        opt.HWCodec = EvsaVelCoreSDK.GetSDKOptionInt(18);
        return opt;
    }

    /**
     * Writes each field whose value is not -1 to its option code, in a fixed order, and stops at
     * the first nonzero result. That result is returned, and settings written before the failure
     * stay in effect. Example: with width 640, height 480 and all other ints -1, quality is
     * written, then width; if the width write returns nonzero, height and every later option are
     * skipped and that code is returned.
     */
    public int setVideoOpt(EvsaVelVideoOpt opt) {
        int errorCode = 0;
        // -1 means leave unchanged. Zero or any other value is written.
        if (opt.bitRate != -1) {
            errorCode = EvsaVelCoreSDK.SetSDKOptionInt(30, opt.bitRate);
            EvsaVelCoreSDK.Log("setVideoBitRate:" + opt.bitRate + " errorCode:" + errorCode);
        }
        // Quality has no -1 sentinel, so it is written whenever the bit-rate step succeeded or was
        // skipped.
        if (errorCode == 0) {
            errorCode = EvsaVelCoreSDK.SetSDKOptionInt(31, opt.quality.quality);
            EvsaVelCoreSDK.Log("setVideoQuality:" + opt.quality.quality + " errorCode:" + errorCode);
        }
        if (errorCode == 0) {
            if (opt.gop != -1) {
                errorCode = EvsaVelCoreSDK.SetSDKOptionInt(32, opt.gop);
                EvsaVelCoreSDK.SetSDKOptionString(135, "setVideoGop:" + opt.gop + " errorCode:" + errorCode);
            }
        }
        if (errorCode == 0) {
            if (opt.fps != -1) {
                errorCode = EvsaVelCoreSDK.SetSDKOptionInt(33, opt.fps);
                EvsaVelCoreSDK.Log("setVideoFps:" + opt.fps + " errorCode:" + errorCode);
            }
        }
        if (errorCode == 0) {
            if (opt.width != -1) {
                errorCode = EvsaVelCoreSDK.SetSDKOptionInt(38, opt.width);
                EvsaVelCoreSDK.Log("setVideoWidth:" + opt.width + " errorCode:" + errorCode);
            }
        }
        if (errorCode == 0) {
            if (opt.height != -1) {
                errorCode = EvsaVelCoreSDK.SetSDKOptionInt(39, opt.height);
                EvsaVelCoreSDK.Log("setVideoHeight:" + opt.height + " errorCode:" + errorCode);
            }
        }
        if (errorCode == 0) {
            if (opt.preset != -1) {
                errorCode = EvsaVelCoreSDK.SetSDKOptionInt(34, opt.preset);
            }
        }
        if (errorCode == 0) {
            if (opt.P2P != -1) {
                errorCode = EvsaVelCoreSDK.SetSDKOptionInt(40, opt.P2P);
            }
        }
        if (errorCode == 0) {
            if (opt.overlay != -1) {
                errorCode = EvsaVelCoreSDK.SetSDKOptionInt(92, opt.overlay);
            }
        }
        if (errorCode == 0) {
            if (opt.rotateMode != -1) {
                errorCode = EvsaVelCoreSDK.SetSDKOptionInt(94, opt.rotateMode);
            }
        }
        if (errorCode == 0) {
            if (opt.colorDeviation != -1) {
                errorCode = EvsaVelCoreSDK.SetSDKOptionInt(96, opt.colorDeviation);
            }
        }
        if (errorCode == 0) {
            if (opt.GPURender != -1) {
                errorCode = EvsaVelCoreSDK.SetSDKOptionInt(84, opt.GPURender);
            }
        }
        if (errorCode == 0) {
            if (opt.autoRotation != -1) {
                errorCode = EvsaVelCoreSDK.SetSDKOptionInt(98, opt.autoRotation);
            }
        }
        if (errorCode == 0) {
            if (opt.HWCodec != -1) {
                errorCode = EvsaVelCoreSDK.SetSDKOptionInt(18, opt.HWCodec);
            }
        }
        // Option 35 is written only for BRAC_VIDEO_MODE_LOCAL. With BRAC_VIDEO_MODE_SERVER nothing
        // is written and errorCode stays as it was.
        if (errorCode == 0) {
            if (opt.mode.videoMode == EvsaVelVideoOpt.EvsaVelVideoMode.BRAC_VIDEO_MODE_LOCAL.videoMode) {
                errorCode = EvsaVelCoreSDK.SetSDKOptionInt(35, EvsaVelVideoOpt.EvsaVelVideoMode.BRAC_VIDEO_MODE_LOCAL.videoMode);
            }
        }
        return errorCode;
    }

    /**
     * 请求视频呼叫
     *
     * @param userId  被呼叫方ID
     * @param userStr 附带的自定义字符串
     */
    public int requestVideoCall(final int userId, String userStr) {
        // Control type 1 with zeroed numeric arguments. The return value is the SDK result, passed
        // through unchanged.
        return mEvsaVelCoreSDK.VideoCallControl(1, userId, 0, 0, 0, userStr);
    }

    /**
     * A null listener is logged and ignored.
     */
    public void registerVideoCallEvent(EvsaVelVideoCallEvent videoCallEvent) {
        if (videoCallEvent == null) {
            EvsaVelJournal.error("videoCallEvent = " + videoCallEvent);
            return;
        }
        mVideoCallEventBox.add(videoCallEvent);
    }

    /**
     * A null listener is logged and ignored, and removing one that is not registered leaves the
     * set unchanged.
     */
    public void unregisterVideoCallEvent(EvsaVelVideoCallEvent videoCallEvent) {
        if (videoCallEvent == null) {
            EvsaVelJournal.error("videoCallEvent = " + videoCallEvent);
            return;
        }
        mVideoCallEventBox.remove(videoCallEvent);
    }

    /**
     * 取消视频请求
     *
     * @param userId 请求对方的ID
     */
    public int cancelVideoCall(final int userId) {
        // Delegates with an empty user string.
        return cancelVideoCall(userId, "");
    }

    public int cancelVideoCall(final int userId, String userStr) {
        // Cancel, reject and accept all send control type 2 and differ only in the third argument:
        // 100101 here, 100104 for reject and 0 for accept. The error codes 100101 and 100104 also
        // reach listeners through onReceiveVideoCallError.
        return mEvsaVelCoreSDK.VideoCallControl(2,
                userId, 100101, 0, 0, userStr);
    }

    /**
     * 挂断视频请求
     *
     * @param userId 对方ID
     */
    public int hungupVideoCall(int userId) {
        return hungupVideoCall(userId, "");
    }

    public int hungupVideoCall(final int userId, String userStr) {
        // Control type 4 with zeroed numeric arguments.
        return mEvsaVelCoreSDK.VideoCallControl(4, userId, 0, 0, 0, userStr);
    }

    /**
     * 拒绝视频请求
     *
     * @param userId 对方ID
     */
    public int rejectVideoCall(final int userId) {
        return rejectVideoCall(userId, "");
    }

    public int rejectVideoCall(final int userId, String userStr) {
        // Type 2 with 100104 in the third argument.
        return mEvsaVelCoreSDK.VideoCallControl(2,
                userId, 100104, 0, 0, userStr);
    }

    /**
     * 接受视频请求
     *
     * @param userId 对方ID
     */
    public int acceptVideoCall(final int userId) {
        return acceptVideoCall(userId, "");
    }

    public int acceptVideoCall(final int userId, String userStr) {
        // Type 2 with 0 in the third argument; that 0 is what sets it apart from cancel and
        // reject.
        return mEvsaVelCoreSDK.VideoCallControl(2,
                userId, 0, 0, 0, userStr);
    }

    /**
     * Each registered listener goes through two independent switches: one on the event type and
     * one on the error code. A single event can therefore trigger two callbacks. Example: a finish
     * event (type 4) with error 100105 calls onReceiveVideoCallFinish and then
     * onReceiveVideoCallError, while the same event with 100106 calls only the error callback.
     */
    public void OnEvsaVelVideoCallEvent(int dwEventType, int dwUserId, int dwErrorCode, int dwFlags, int dwParam, String userStr) {
        JSONObject object;
        // A new JSON object is built for every listener, so no two listeners share the same
        // payload instance.
        for (EvsaVelVideoCallEvent mEvsaVelVideoCallEvent : mVideoCallEventBox) {
            switch (dwEventType) {
                case 1://BRAC_VIDEOCALL_EVENT_REQUEST						1			//视频呼叫请求或取消视频呼叫请求
                    // Requests are reported only when the error code is 0. A request carrying one
                    // of the 1001xx codes reaches listeners only through the error switch below.
                    if (dwErrorCode == 0) {
                        object = new JSONObject();
                        object.put("userId", dwUserId);
                        object.put("userStr", userStr);
                        EvsaVelJournal.info("onReceiveVideoCallRequest=" + object);
                        mEvsaVelVideoCallEvent.onReceiveVideoCallRequest(object);
                    }
                    break;
                // Replies produce no type-specific callback. A reply carrying a 1001xx code is
                // still reported by the error switch.
                case 2://BRAC_VIDEOCALL_EVENT_REPLY						2			//视频呼叫回复或取消
                    break;
                case 3://BRAC_VIDEOCALL_EVENT_START						3			//视频呼叫开始事件
                    if (dwErrorCode == 0) {
                        object = new JSONObject();
                        object.put("userId", dwUserId);
                        // dwParam is passed on as a string under roomId.
                        object.put("roomId", dwParam + "");
                        String callId = "";
                        try {
                            // The raw userStr is stored before parsing, so it survives a parse
                            // failure. Example: "{\"callid\":\"c1\"}" gives callid "c1"; a
                            // non-JSON string throws, is caught, and leaves callid as "".
                            if (userStr != null && !"".equals(userStr)) {
                                object.put("userStr", userStr);
                                JSONObject jsonObject = new JSONObject(userStr);
                                if (jsonObject.has("callid")) {
                                    callId = jsonObject.getString("callid");
                                }
                            }
                        } catch (JSONException e) {
                            // The exception is only printed, and the start callback still fires
                            // with whatever fields were set.
                            e.printStackTrace();
                        }
                        object.put("callid", callId);
                        mEvsaVelVideoCallEvent.onReceiveVideoCallStart(object);
                        EvsaVelJournal.info("onReceiveVideoCallStart=" + object);
                    }
                    break;
                case 4://BRAC_VIDEOCALL_EVENT_FINISH						4			//视频呼叫结束事件
                    // Error 100106 suppresses the finish callback; the error switch below still
                    // reports it.
                    if (dwErrorCode != 100106) {
                        object = JsonBuilder.buildJson("userId", dwUserId, "errorCode", dwErrorCode);
                        object.put("errorMsg", EvsaVelErrorMsg.getErrorMsg(dwErrorCode));
                        if(userStr != null && !"".equals(userStr)){
                            object.put("userStr",userStr);
                        }
                        mEvsaVelVideoCallEvent.onReceiveVideoCallFinish(object);
                        EvsaVelJournal.info("onReceiveVideoCallFinish=" + object);
                    }
                    break;
                default:
                    break;
            }
            // Runs for every event type, including type 2 and types not handled above, whenever
            // the error code is 100101 through 100106.
            switch (dwErrorCode) {
                case 100101:
                case 100102:
                case 100103:
                case 100104:
                case 100105:
                case 100106:
                    object = JsonBuilder.buildJson("userId", dwUserId, "errorCode", dwErrorCode);
                    object.put("errorMsg", EvsaVelErrorMsg.getErrorMsg(dwErrorCode));
                    if(userStr != null && !"".equals(userStr)){
                        object.put("userStr",userStr);
                    }
                    mEvsaVelVideoCallEvent.onReceiveVideoCallError(object);
                    EvsaVelJournal.info("onReceiveVideoCallError=" + object);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The get and cancel methods compare against the constants directly, so any value other than
     * MapRender takes the DefRender path.
     */
    public enum BindMode {
        DefRender(0),
        MapRender(1);
        public int type;

        BindMode(int type) {
            this.type = type;
        }
    }
}
