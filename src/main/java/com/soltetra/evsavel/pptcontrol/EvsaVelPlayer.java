/*
 * Shows a list of slide images in a ViewPager and steps through them in time with one sound file.
 * initEvsaVelPlayer must run first: it stores the slides, pager and listener and installs an
 * adapter that builds one image view per slide. play cancels anything still pending, starts the
 * first slide's sound at its start time, then posts one page change per slide and a final finish
 * step to a main-thread handler, each delayed by its time minus the first slide's start. destroy
 * removes every pending step and releases the sound.
 */
package com.soltetra.evsavel.pptcontrol;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Slide show with sound: each slide ("ppt_address") shows from "audio_start" to "audio_end"
 * (seconds) of the sound file "audio_address". Status 1 is reported when play starts and 4 when
 * the last slide ends.
 */
public class EvsaVelPlayer {

    public static final int STATUS_PLAYING = 1;
    public static final int STATUS_FINISHED = 4;

    public interface EvsaVelPlayerEvent {
        void onPlayStatus(int status);

        void onScrollToIndex(int index, String path);
    }

    private final Context context;
    /**
     * Main looper, so the posted steps touch the pager and the listener on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ViewPager pager;
    private ArrayList<HashMap<String, String>> slides;
    private EvsaVelPlayerEvent event;
    private MediaPlayer audio;

    public EvsaVelPlayer(Context context) {
        this.context = context;
    }

    public void initEvsaVelPlayer(ViewPager pager, final ArrayList<HashMap<String, String>> slides,
                                  EvsaVelPlayerEvent event, int mode) {
        this.pager = pager;
        this.slides = slides;
        this.event = event;
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return slides.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(context);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // decodeFile returns null for a missing or unreadable file, which leaves that page
                // blank.
                image.setImageBitmap(BitmapFactory.decodeFile(slides.get(position).get("ppt_address")));
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    /**
     * Turns a seconds value into milliseconds: "2.5" gives 2500; an absent or unparsable value
     * gives 0.
     */
    private static long seconds(HashMap<String, String> slide, String key) {
        try {
            return (long) (Double.parseDouble(slide.get(key)) * 1000);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public void play() {
        if (slides == null || slides.isEmpty()) {
            return;
        }
        // Clears the schedule and sound of an earlier run so its steps do not fire during this
        // one.
        destroy();
        try {
            audio = new MediaPlayer();
            // Only the first slide's sound file is opened; every slide plays from it.
            audio.setDataSource(slides.get(0).get("audio_address"));
            audio.prepare();
            audio.seekTo((int) seconds(slides.get(0), "audio_start"));
            audio.start();
        } catch (Exception e) {
            // no sound: the slides still follow their times
            stopAudio();
        }
        event.onPlayStatus(STATUS_PLAYING);
        // Offsets are relative to the first start: starts of 10, 15 and 22 s with a last end of 30
        // s post the pages at 0, 5000 and 12000 ms and the finish at 20000 ms.
        long start = seconds(slides.get(0), "audio_start");
        for (int i = 0; i < slides.size(); i++) {
            final int index = i;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pager.setCurrentItem(index);
                    event.onScrollToIndex(index, slides.get(index).get("ppt_address"));
                }
            }, seconds(slides.get(i), "audio_start") - start);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopAudio();
                event.onPlayStatus(STATUS_FINISHED);
            }
        }, seconds(slides.get(slides.size() - 1), "audio_end") - start);
    }

    private void stopAudio() {
        if (audio != null) {
            audio.release();
            audio = null;
        }
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        stopAudio();
    }
}
