/*
 * Wraps one stream-play task of the core SDK as a media player. Each constructor gets a task GUID
 * from the core, initialises a stream for the path with mode flags, and registers a core event
 * listener; the surface-based constructors also bind the video output to a SurfaceView. start,
 * pause, stop, seekTo and destroy send control commands for that GUID. A Handler poll reports
 * PLAYING while the core says playstatus 1, and core events matching the GUID raise PLAY (adding a
 * record tag once) and a delayed FINISH.
 */
package com.soltetra.evsavel.pptcontrol;

import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.soltetra.evsavel.EvsaVelCoreSDK;
import com.soltetra.evsavel.ai.EvsaVelAIDefine;
import com.soltetra.evsavel.main.EvsaVelSDK;
import com.soltetra.evsavel.record.recordtag.EvsaVelRecordTag;
import com.soltetra.evsavel.record.recordtag.QuestionTagOpt;
import com.soltetra.evsavel.record.recordtag.ReadTagOpt;
import com.soltetra.evsavel.record.recordtag.SignTagOpt;
import com.soltetra.evsavel.video.EvsaVelVideo;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音视频播放器,
 * 用于播放音视频文件及流
 *
 */
@NBSInstrumented
public class EvsaVelMediaPlayer {

	/**
	 * 播放状态
	 */
	private static final int PLAY = 1;
	private static final int PAUSE = 2;
	private static final int STOP = 3;
	private static final int FINISH = 4;
	/**
	 * Raised only by the status poll, never by the core listener; PLAY (1) also doubles as the
	 * playstatus value the poll compares against.
	 */
	private static final int PLAYING = 111;
	
	private EvsaVelCoreSDK evsaVelCoreSDK;
	private String Taskguid;
	/**
	 * Set after the first core playevent 3, so a record tag is added at most once per player even
	 * if playback restarts.
	 */
	private boolean isAddTag = false;
	/**
	 * Milliseconds between core playevent 4 and the FINISH callback; 0 (forced by mixed audio)
	 * also makes start skip SetMicHold(true).
	 */
	private int finishDelayTime = 100;
	/**
	 * Poll interval in milliseconds, reread on every repost of the status runnable.
	 */
	private int loopEventTime = 1000;
	/**
	 * Passed to the video helper only while binding in the constructors, where it still holds 0f;
	 * setMaxCutScale changes only this field.
	 */
	private float maxCutScale = 0f;
	private Handler mHandler = new Handler();
	private MediaTagOpt tagOpt;
	/**
	 * Records the player that last registered the core listener, so destroy clears the listener
	 * only for that player.
	 */
	private static EvsaVelMediaPlayer coreEventOwner;
	
	public EvsaVelMediaPlayer(String path, SurfaceView surfaceView, boolean showTop, EvsaVelMediaPlayerEvent playEvent) {
		init(null, path, surfaceView, showTop, playEvent);
	}

	/**
	 * Initialises the stream without any surface binding; playback needs a later start().
	 */
	public EvsaVelMediaPlayer(String path, EvsaVelMediaPlayerEvent playEvent) {
		this.playEvent = playEvent;
		evsaVelCoreSDK = EvsaVelCoreSDK.getInstance(null);
        Taskguid = EvsaVelCoreSDK.GetSDKOptionString(29);
        evsaVelCoreSDK.StreamPlayInit(Taskguid, path, 1, "{\"streamindex\":5}");
        setPlayerCoreEvent();
	}
	
	/**
	 * Same as the path-only constructor, but keeps tagOpt so addRecordTag can use it on the first
	 * PLAY event.
	 */
	public EvsaVelMediaPlayer(String path, MediaTagOpt tagOpt, EvsaVelMediaPlayerEvent playEvent) {
		this.playEvent = playEvent;
		this.tagOpt = tagOpt;
		evsaVelCoreSDK = EvsaVelCoreSDK.getInstance(null);
        Taskguid = EvsaVelCoreSDK.GetSDKOptionString(29);
        evsaVelCoreSDK.StreamPlayInit(Taskguid, path, 1, "{\"streamindex\":5}");
        setPlayerCoreEvent();
	}

	public EvsaVelMediaPlayer(EvsaVelVideo.BindMode bindMode,String path, SurfaceView surfaceView, boolean showTop, EvsaVelMediaPlayerEvent playEvent){
		init(bindMode,path, surfaceView,showTop, playEvent);
	}

    // 非 MapRender 模式（包括 null）均通过本地视频索引绑定渲染
    private void init(EvsaVelVideo.BindMode bindMode,String path, SurfaceView surfaceView, boolean showTop, EvsaVelMediaPlayerEvent playEvent) {
    	this.playEvent = playEvent;
    	
        evsaVelCoreSDK = EvsaVelCoreSDK.getInstance(null);
        Taskguid = EvsaVelCoreSDK.GetSDKOptionString(29);
        evsaVelCoreSDK.StreamPlayInit(Taskguid, path, 3, "{\"streamindex\":5}");
        
        // Core play events are registered before the surface check, so a player with no surface
        // still receives them.
        setPlayerCoreEvent();
        // With no surface the stream is initialised and listened to, but no video is bound.
        if(surfaceView == null) return;
        
    	surfaceView.setZOrderOnTop(showTop);
    	surfaceView.setZOrderMediaOverlay(showTop);
    	// MapRender binds by the local user id and stream index 5, matching the streamindex sent
    	// to StreamPlayInit; any other mode, null included, binds a local index and assigns it
    	// user 0.
    	if (bindMode == EvsaVelVideo.BindMode.MapRender){
			int selfUserId = EvsaVelSDK.getInstance().myUserid;
			evsaVelCoreSDK.mVideoHelper.bindVideo2(selfUserId, 5, surfaceView.getHolder());
			evsaVelCoreSDK.mVideoHelper.setMaxCutScaleEx(selfUserId, 5, maxCutScale);
		} else {
			int dwLocalIndex = evsaVelCoreSDK.mVideoHelper.bindVideo(surfaceView.getHolder());
			evsaVelCoreSDK.mVideoHelper.SetVideoUser(dwLocalIndex, 0);
			evsaVelCoreSDK.mVideoHelper.setMaxCutScale(0, maxCutScale);
		}
    	surfaceView.setBackgroundColor(Color.TRANSPARENT);
    }

    public EvsaVelMediaPlayer(MediaPlayerOpt mediaOpt, EvsaVelMediaPlayerEvent playEvent) {
    	this(null, mediaOpt, playEvent);
    }

    public EvsaVelMediaPlayer(EvsaVelVideo.BindMode bindMode, MediaPlayerOpt mediaOpt, EvsaVelMediaPlayerEvent playEvent) {
    	this.playEvent = playEvent;
    	
    	// Mixed-audio playback raises FINISH immediately and never holds the mic in start.
    	if (mediaOpt.isOpenMixAudio())
    		finishDelayTime = 0;
    	
    	String path = mediaOpt.getPath();
    	boolean showTop = mediaOpt.isShowTop();
    	String enckey = null;
    	if (mediaOpt.getEncryptionKey() != null)
    		enckey = mediaOpt.getEncryptionKey().trim();
    	SurfaceView surfaceView = mediaOpt.getSurfaceView();
    	
    	JSONObject jsonObject = new JSONObject();
	    try {
	        jsonObject.put("streamindex", 5);
	        // The key is added only when non-blank after trim, and this JSON reaches the core only
	        // for media type 2; types 1 and 3 send a fixed streamindex-only string.
	        if(null != enckey && !"".equals(enckey)) {
				jsonObject.put("enckey", enckey);
			}
	    } catch(JSONException e) {
	        e.printStackTrace();
	    }
        evsaVelCoreSDK = EvsaVelCoreSDK.getInstance(null);
        Taskguid = EvsaVelCoreSDK.GetSDKOptionString(29);
        // Here the listener is registered before StreamPlayInit, so an event fired during init can
        // already be matched by GUID.
        setPlayerCoreEvent();
		// Media type 3 trims the path; a whitespace-only path returns with no init and no binding.
		// A successful init (ret 0) starts playback at once, while types 1 and 2 wait for start().
		if (!TextUtils.isEmpty(mediaOpt.getPath())
				&& mediaOpt.getMediaType() == 3) {
			String srvaddr = mediaOpt.getPath().trim();
			if ("".equalsIgnoreCase(srvaddr)) {
				return;
			} else {
				int flags = mediaOpt.isOpenMixAudio() ? 138 : 131;
				int ret = evsaVelCoreSDK.StreamPlayInit(Taskguid, srvaddr, flags,
						"{\"streamindex\":5}");
				if (ret == 0) {
					evsaVelCoreSDK.StreamPlayControl(Taskguid, EvsaVelAIDefine.EVSAVEL_STREAMPLAY_CTRL_START, 0, 0, "");
				}
			}
		} else if (!TextUtils.isEmpty(mediaOpt.getPath())
				&& mediaOpt.getMediaType() == 1) {
			// Type 1 returns right after init, so a surface in the options is never bound.
			int flags = mediaOpt.isOpenMixAudio() ? 8 : 1;
			evsaVelCoreSDK.StreamPlayInit(Taskguid, path, flags,
					"{\"streamindex\":5}");
			return;
		} else if (!TextUtils.isEmpty(mediaOpt.getPath())
				&& mediaOpt.getMediaType() == 2) {
			// When the path is empty or the type is not 1, 2 or 3, no stream is initialised but
			// the surface is still bound below.
			int flags = mediaOpt.isOpenMixAudio() ? 10 : 3;
			evsaVelCoreSDK.StreamPlayInit(Taskguid, path, flags,
					NBSJSONObjectInstrumentation.toString(jsonObject));
		}
		
        if(surfaceView == null) return;
		
    	surfaceView.setZOrderOnTop(showTop);
    	surfaceView.setZOrderMediaOverlay(showTop);
    	
    	if (bindMode == EvsaVelVideo.BindMode.MapRender){
			int selfUserId = EvsaVelSDK.getInstance().myUserid;
			evsaVelCoreSDK.mVideoHelper.bindVideo2(selfUserId, 5, surfaceView.getHolder());
			evsaVelCoreSDK.mVideoHelper.setMaxCutScaleEx(selfUserId, 5, maxCutScale);
		} else {
			int dwLocalIndex = evsaVelCoreSDK.mVideoHelper.bindVideo(surfaceView.getHolder());
			evsaVelCoreSDK.mVideoHelper.SetVideoUser(dwLocalIndex, 0);
			evsaVelCoreSDK.mVideoHelper.setMaxCutScale(0, maxCutScale);
		}
    	
    	surfaceView.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Runs only with a tag option and the SDK tag flag on. Types 3, 5 and 7 get a default title
     * when theirs is null or empty, written back into tagOpt, and are copied into the matching
     * tag; any other type adds nothing.
     */
    private void addRecordTag(){
    	if(tagOpt == null || !EvsaVelSDK.getInstance().isTagFlag())
    		return;
    	
		int type = tagOpt.getType();
		if (tagOpt.getTitle() == null || "".equals(tagOpt.getTitle())) {
			if (type == 3)
				tagOpt.setTitle("问题");
			else if (type == 5)
				tagOpt.setTitle("朗读声明");
			else if (type == 7)
				tagOpt.setTitle("签署文本协议");
		}
    	
    	if (type == 3) {
    		QuestionTagOpt optTag = new QuestionTagOpt();
    		optTag.setCheckQuestion(tagOpt.getCheckQuestion());
    		optTag.setExpectAnswer(tagOpt.getExpectAnswer());
    		optTag.setUserData(tagOpt.getUserData());
    		optTag.setTitle(tagOpt.getTitle());
    		EvsaVelRecordTag.getInstance().addQuestionTag(optTag);
    	} else if (type == 5) {
    		ReadTagOpt readTag = new ReadTagOpt();
    		readTag.setExpectAnswer(tagOpt.getExpectAnswer());
    		readTag.setCheckQuestion(tagOpt.getCheckQuestion());
    		readTag.setUserData(tagOpt.getUserData());
    		readTag.setTitle(tagOpt.getTitle());
    		EvsaVelRecordTag.getInstance().addReadTag(readTag);
    	}  else if (type == 7) {
    		SignTagOpt signTag = new SignTagOpt();
    		signTag.setExpectAnswer(tagOpt.getExpectAnswer());
    		signTag.setCheckQuestion(tagOpt.getCheckQuestion());
    		signTag.setUserData(tagOpt.getUserData());
    		signTag.setTitle(tagOpt.getTitle());
    		EvsaVelRecordTag.getInstance().addSignTag(signTag);
    	}
    }

    /**
     * 音频，视频播放状态
     *
     */
    public static interface EvsaVelMediaPlayerEvent {
    	/**
    	 * status 1=开始播放 2=暂停播放 3=停止播放 4=播放完成 111=播放中
    	 */
    	void onPlayStatus(int status, String data);
    }
    /**
     * Assigned first in every constructor; null silences all status callbacks, including core
     * event handling.
     */
    private EvsaVelMediaPlayerEvent playEvent;

    /**
     * 底层音视频播放事件回调
     *
     */
    public static interface EvsaVelMediaPlayCoreEvent {
    	/**
    	 * 音视频播放事件，JSON 格式，包含 taskguid 与 playevent 等字段
    	 */
    	void onPlayEvent(String playEventJson);
    }

    /**
     * 设置音视频播放相关回调
     */
    private void setPlayerCoreEvent(){
    	coreEventOwner = this;
    	// The anonymous listener reads this instance's fields, so events are matched against this
    	// player's Taskguid. Playevent 3 raises PLAY and the first-time tag; playevent 4 stops the
    	// poll and schedules FINISH after finishDelayTime. Other events and unparsable JSON
    	// (logged) are ignored.
    	EvsaVelSDK.getInstance().setMediaPlayByPptStream(new EvsaVelMediaPlayCoreEvent() {
			@Override
			public void onPlayEvent(String playevent) {
				if(playEvent != null) {
					EvsaVelCoreSDK.Log("MediaPlayCoreSDKEvent:" + playevent);
					try {
						JSONObject jsonObject = new JSONObject(playevent);
						String taskguid = jsonObject.optString("taskguid");
						// optString yields "" for a missing taskguid, so the comparison cannot
						// throw and simply fails to match.
						if(!TextUtils.isEmpty(Taskguid) && taskguid.equals(Taskguid)){
							int playevt = jsonObject.optInt("playevent");
							if (playevt==3) {
								if(playEvent != null)
									playEvent.onPlayStatus(EvsaVelMediaPlayer.PLAY, "");

								if(!isAddTag){
			        				addRecordTag();
			        				isAddTag = true;
			        			}
							} else if (playevt==4) {
								mHandler.removeCallbacks(mRunnable);
								mHandler.postDelayed(mDelayRunnable,finishDelayTime);
							}
						}
					} catch (JSONException e) {
						EvsaVelCoreSDK.Log("MediaPlayCoreSDKEvent Json Exc: " + e.toString());
					}
				}
			}
		});
    }
    /**
     * 获取播放任务 GUID
     */
    public String getTaskguid(){
    	return Taskguid;
    }
    /**
     * 停止并销毁播放任务
     */
    public int destroy(){
    	// Stopping first cancels the poll, releases the mic hold and raises STOP before the core
    	// task is destroyed.
    	stop();
    	int iRet = evsaVelCoreSDK.StreamPlayDestroy(Taskguid, 0);
		// Clears the core listener only if this player is still the one that registered it.
		if (coreEventOwner == this) {
			EvsaVelSDK.getInstance().setMediaPlayByPptStream(null);
			coreEventOwner = null;
		}
    	return iRet;
    }
    /**
     * 获取播放状态信息
     */
    public String getPlayStatus(){
    	// Returns the core's JSON status string; the poll reads its playstatus field.
    	return evsaVelCoreSDK.StreamPlayGetInfo(Taskguid, 1);
    }
    /**
     * 播放
     */
    public int start() {
		// Mic hold is taken only when FINISH is delayed; stop, pause and the FINISH runnable
		// release it.
		if(finishDelayTime != 0)
			EvsaVelCoreSDK.mAudioHelper.SetMicHold(true);
    	int iRet = evsaVelCoreSDK.StreamPlayControl(Taskguid, EvsaVelAIDefine.EVSAVEL_STREAMPLAY_CTRL_START, 0, 0, "");
    	if(mHandler != null){
			// Removing first keeps repeated start calls from stacking several polls on the
			// handler.
			mHandler.removeCallbacks(mRunnable);
    		mHandler.postDelayed(mRunnable, loopEventTime);
    	}
    	return iRet;
    }
    /**
     * 停止
     */
    public int stop(){
		// STOP is reported to the listener whatever StreamPlayControl returns.
		if(mHandler != null)
			mHandler.removeCallbacks(mRunnable);
		int iRet = evsaVelCoreSDK.StreamPlayControl(Taskguid, EvsaVelAIDefine.EVSAVEL_STREAMPLAY_CTRL_STOP, 0, 0, "");
		EvsaVelCoreSDK.mAudioHelper.SetMicHold(false);
		if(playEvent != null) {
			playEvent.onPlayStatus(EvsaVelMediaPlayer.STOP, "");
		}
    	return iRet;
    }
    /**
     * 暂停
     */
    public int pause(){
		if(mHandler != null){
			mHandler.removeCallbacks(mRunnable);
    	}
		// Like stop, cancels the poll and reports PAUSE regardless of the control result; resuming
		// needs start() to restart polling.
		int iRet = evsaVelCoreSDK.StreamPlayControl(Taskguid, EvsaVelAIDefine.EVSAVEL_STREAMPLAY_CTRL_PAUSE, 0, 0, "");
		EvsaVelCoreSDK.mAudioHelper.SetMicHold(false);
    	if(playEvent != null)
    		playEvent.onPlayStatus(EvsaVelMediaPlayer.PAUSE, "");
    	return iRet;
    }
    /**
     * 跳转到指定位置播放
     */
    public int seekTo(int position){
    	// The position goes as the first numeric argument of the SEEK command; no callback is
    	// raised here.
    	int iRet = evsaVelCoreSDK.StreamPlayControl(Taskguid, EvsaVelAIDefine.EVSAVEL_STREAMPLAY_CTRL_SEEK, position, 0, "");
    	return iRet;
    }
    /**
     * 播放完成后，回调完成状态前等待的时间，默认100毫秒
     * @param finishDelayTime 等待时间
     */
    public void setFinishDelayTime(int finishDelayTime){
    	// Read when playevent 4 arrives, so a change applies to the next finish.
    	this.finishDelayTime = finishDelayTime;
    }
    /**
     * 一段时间循环获取一次播放状态信息，默认是1秒
     * @param loopEventTime 循环时间
     */
    public void setLoopEventTime(int loopEventTime){
    	// Takes effect at the next scheduled poll, since the runnable reposts with the current
    	// value.
    	this.loopEventTime = loopEventTime;
    }
    /**
     * 设置裁减比例
     */
    public void setMaxCutScale(float maxCutScale){
    	this.maxCutScale = maxCutScale;
    }
    /**
     * Reposts itself only while playstatus equals 1. For example, playstatus 2 or a missing field
     * (optInt gives 0) yields no callback and ends polling; a JSON error ends it too.
     */
    private Runnable mRunnable = new Runnable(){
		@Override
		public void run() {
			try {
				String playstatusS = EvsaVelMediaPlayer.this.getPlayStatus();
				JSONObject jsonObject = new JSONObject(playstatusS);
	
				//正在播放时回调播放信息，并继续轮询
				int playstatus = jsonObject.optInt("playstatus");
				if (EvsaVelMediaPlayer.PLAY==playstatus) {
					if(playEvent != null)
						playEvent.onPlayStatus(EvsaVelMediaPlayer.PLAYING, playstatusS);
					mHandler.postDelayed(mRunnable, loopEventTime);
				}
			} catch(JSONException e) {
				e.printStackTrace();
			}
		}
    };
	/**
	 * Removing its own callbacks drops any duplicate pending post, so two playevent 4s within the
	 * delay still raise FINISH only once.
	 */
	private Runnable mDelayRunnable = new Runnable(){
		@Override
		public void run() {
			if(playEvent != null)
				playEvent.onPlayStatus(EvsaVelMediaPlayer.FINISH, "");
			EvsaVelCoreSDK.mAudioHelper.SetMicHold(false);
			mHandler.removeCallbacks(mDelayRunnable);
		}
    };
}
