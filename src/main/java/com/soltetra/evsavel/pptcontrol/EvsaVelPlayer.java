package com.soltetra.evsavel.pptcontrol;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Plays a slide show: the narration from {@code audio_address} and the slides
 * ({@code ppt_address}) in a ViewPager, each slide turned to at its {@code audio_start} (seconds
 * into the narration). {@link EvsaVelPlayerEvent#onScrollToIndex} reports each slide and
 * {@link EvsaVelPlayerEvent#onPlayStatus} reports {@link #STATUS_FINISHED} at the last
 * {@code audio_end}.
 */
public class EvsaVelPlayer {

    public static final int STATUS_FINISHED = 4;

    public interface EvsaVelPlayerEvent {
        void onPlayStatus(int status);

        void onScrollToIndex(int index, String pptPath);
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ViewPager pager;
    private ArrayList<HashMap<String, String>> slides = new ArrayList<>();
    private EvsaVelPlayerEvent event;
    private MediaPlayer audio;

    public EvsaVelPlayer(Context context) {
        this.context = context;
    }

    /** {@code mode} is the play mode; 1 plays the list once. */
    public void initEvsaVelPlayer(ViewPager pager, ArrayList<HashMap<String, String>> slides,
                                  EvsaVelPlayerEvent event, int mode) {
        this.pager = pager;
        this.slides = slides;
        this.event = event;
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return EvsaVelPlayer.this.slides.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView image = new ImageView(EvsaVelPlayer.this.context);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setImageBitmap(BitmapFactory.decodeFile(EvsaVelPlayer.this.slides.get(position).get("ppt_address")));
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void play() {
        if (slides.isEmpty()) {
            return;
        }
        try {
            audio = new MediaPlayer();
            audio.setDataSource(slides.get(0).get("audio_address"));
            audio.prepare();
            audio.start();
        } catch (Exception e) {
            // The slides keep their times without the narration.
            e.printStackTrace();
        }
        for (int i = 0; i < slides.size(); i++) {
            final int index = i;
            handler.postDelayed(() -> {
                pager.setCurrentItem(index, true);
                event.onScrollToIndex(index, slides.get(index).get("ppt_address"));
            }, seconds(slides.get(i).get("audio_start")));
        }
        handler.postDelayed(() -> {
            stopAudio();
            event.onPlayStatus(STATUS_FINISHED);
        }, seconds(slides.get(slides.size() - 1).get("audio_end")));
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        stopAudio();
    }

    private void stopAudio() {
        if (audio != null) {
            try {
                audio.stop();
            } catch (IllegalStateException ignored) {
                // never started
            }
            audio.release();
            audio = null;
        }
    }

    private static long seconds(String value) {
        try {
            return (long) (Float.parseFloat(value.trim()) * 1000);
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
