/*
 * Holds what a media playback needs, filled through setters with no checks. mediaType starts at 0,
 * which is none of the three listed types, so it has to be set; path and surfaceView start null
 * and the two flags false.
 */
package com.soltetra.evsavel.pptcontrol;

import android.view.SurfaceView;

/** What EvsaVelMediaPlayer plays: the path, its type (1 local file, 2 file with key, 3 stream address), the view it shows in, and audio mixing. */
public class MediaPlayerOpt {

    /**
     * Kept as given; whether it is a file path or a stream address depends on mediaType.
     */
    private String path;
    private int mediaType;
    private boolean showTop;
    /**
     * Only the reference is kept; the view stays owned by the caller.
     */
    private SurfaceView surfaceView;
    private boolean openMixAudio;
    private String encryptionKey;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public boolean isShowTop() {
        return showTop;
    }

    public void setShowTop(boolean showTop) {
        this.showTop = showTop;
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public boolean isOpenMixAudio() {
        return openMixAudio;
    }

    public void setOpenMixAudio(boolean openMixAudio) {
        this.openMixAudio = openMixAudio;
    }

    public String getEncryptionKey() {
        return encryptionKey;
    }

    public void setEncryptionKey(String encryptionKey) {
        this.encryptionKey = encryptionKey;
    }
}
