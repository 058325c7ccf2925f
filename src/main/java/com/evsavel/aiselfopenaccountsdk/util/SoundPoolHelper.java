/*
 * Plays the sound FaceEnvironment maps to a face status through a single-stream SoundPool. Sounds
 * load lazily: the first request for a raw id starts an asynchronous load and the load listener
 * plays it when ready; later requests play the cached sample directly.
 */
package com.evsavel.aiselfopenaccountsdk.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.evsavel.aiselfopenaccountsdk.model.FaceEnvironment;
import com.evsavel.aiselfopenaccountsdk.model.FaceStatusEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * 活体动作提示音：按状态加载并播放 FaceEnvironment 中登记的声音
 */
public class SoundPoolHelper {

    private final Context mContext;
    /**
     * With one stream, starting a sound stops the one already playing.
     */
    private final SoundPool mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
    private final Map<Integer, Integer> mLoaded = new HashMap<>();
    private boolean mEnableSound = true;
    /**
     * Sample id still loading that should play on completion; 0 means none. A newer request
     * replaces it, so an older load finishes silently.
     */
    private int mPendingId = 0;

    public SoundPoolHelper(Context context) {
        mContext = context;
        mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int loadStatus) {
                if (loadStatus == 0 && sampleId == mPendingId && mEnableSound) {
                    soundPool.play(sampleId, 1f, 1f, 1, 0, 1f);
                }
                if (sampleId == mPendingId) {
                    mPendingId = 0;
                }
            }
        });
    }

    public void setEnableSound(boolean enableSound) {
        mEnableSound = enableSound;
    }

    /**
     * 返回是否播放了提示音
     */
    public boolean playSound(FaceStatusEnum status) {
        int rawId = FaceEnvironment.getSoundId(status);
        if (!mEnableSound || rawId == 0) return false;
        Integer soundId = mLoaded.get(rawId);
        if (soundId == null) {
            soundId = mSoundPool.load(mContext, rawId, 1);
            mLoaded.put(rawId, soundId);
            mPendingId = soundId;
            // True here means only that a load started; the sound plays later from the listener.
            return soundId != 0;
        }
        return mSoundPool.play(soundId, 1f, 1f, 1, 0, 1f) != 0;
    }

    /** Releases the pool and its loaded samples; no sound plays after this. */
    public void release() {
        mLoaded.clear();
        mSoundPool.release();
    }
}
