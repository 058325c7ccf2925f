/*
 * Plays the bundled ring sound in a loop through one MediaPlayer held by a lazily created
 * singleton. playMusic first stops any earlier player, and the completion listener restarts
 * playback so the ring repeats until stopMusic releases the player. releaseMusic also drops the
 * singleton, so the next getInstance builds a new one.
 */
package com.soltetra.evsavel.videobanksdk.common.basicutils;

import android.content.Context;
import android.media.MediaPlayer;

import com.soltetra.evsavel.videobanksdk.R;

/**
 * 播放音乐
 */

public class BRPlaySoundUtil {
    private MediaPlayer mMediaPlayer;
    private static BRPlaySoundUtil mPlaySoundUtil = null;

    private BRPlaySoundUtil() {

    }

    /**
     * Created on the first call. There is no synchronization, so calls are expected from one
     * thread.
     */
    public static BRPlaySoundUtil getInstance() {
        if (mPlaySoundUtil == null) {

            mPlaySoundUtil = new BRPlaySoundUtil();
        }
        return mPlaySoundUtil;
    }

    public void playMusic(Context context) {
        // Releasing the previous player first keeps two rings from overlapping.
        stopMusic();
        mMediaPlayer = MediaPlayer.create(context, R.raw.br_call_ring);
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Restarts the same player on each completion. Once stopMusic has cleared the
                // field, a late callback does nothing.
                if (mMediaPlayer != null) {

                    mMediaPlayer.start();
                }
            }
        });

        mMediaPlayer.start();
    }

   public void releaseMusic()
   {
       if (mMediaPlayer != null) {
           // Only a playing player goes through stopMusic; otherwise the reference is simply
           // cleared.
           if (mMediaPlayer.isPlaying())
                stopMusic();
           mMediaPlayer = null;
       }

       mPlaySoundUtil = null;
   }

    public void stopMusic() {
        if (mMediaPlayer == null) {

            return;
        }
        try {
            // If any of these calls throws, the exception is logged and the field keeps the old
            // player.
            mMediaPlayer.pause();
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        catch (Exception e){
            BRLogUtils.e("StopMusic Exc",e.toString());
        }
    }
}
