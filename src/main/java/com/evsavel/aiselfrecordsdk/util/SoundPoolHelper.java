package com.evsavel.aiselfrecordsdk.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.evsavel.aiselfrecordsdk.model.FaceEnvironment;
import com.evsavel.aiselfrecordsdk.model.FaceStatusEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * Plays the prompt sound of a face status (FaceEnvironment) through a SoundPool.
 */
public class SoundPoolHelper {

    private final Context mContext;
    private final SoundPool mSoundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
    private final Map<Integer, Integer> mLoaded = new HashMap<>();
    private boolean mEnableSound = true;

    public SoundPoolHelper(Context context) {
        mContext = context.getApplicationContext();
        // A sound is played as soon as its loading completes.
        mSoundPool.setOnLoadCompleteListener((pool, sampleId, status) -> {
            if (status == 0) pool.play(sampleId, 1f, 1f, 1, 0, 1f);
        });
    }

    public void setEnableSound(boolean enable) {
        mEnableSound = enable;
    }

    /** True when the status has a sound and sound is enabled. */
    public boolean playSound(FaceStatusEnum status) {
        int rawId = FaceEnvironment.getSoundId(status);
        if (!mEnableSound || rawId == 0) return false;
        Integer sampleId = mLoaded.get(rawId);
        if (sampleId == null) {
            mLoaded.put(rawId, mSoundPool.load(mContext, rawId, 1));
        } else {
            mSoundPool.play(sampleId, 1f, 1f, 1, 0, 1f);
        }
        return true;
    }

    /** Releases the pool and its loaded samples; no sound plays after this. */
    public void release() {
        mLoaded.clear();
        mSoundPool.release();
    }
}
