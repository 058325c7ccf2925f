package com.evsavel.imagepicker;

import android.app.Activity;
import android.content.Intent;

/**
 * Picks one picture (from the gallery, or the camera when asked) and hands its local file path back
 * to the caller's onActivityResult as the string list extra "selectItems".
 */
public class ImagePicker {

    public static final String EXTRA_SELECT_ITEMS = "selectItems";
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_CAMERA = "camera";

    private static final ImagePicker INSTANCE = new ImagePicker();
    private String mTitle;
    private boolean mShowCamera;

    public static ImagePicker getInstance() {
        return INSTANCE;
    }

    public ImagePicker setTitle(String title) {
        mTitle = title;
        return this;
    }

    /** One picture is picked at a time. */
    public ImagePicker setMaxCount(int maxCount) {
        return this;
    }

    public ImagePicker showCamera(boolean showCamera) {
        mShowCamera = showCamera;
        return this;
    }

    /** The side of the ID card to take (1 front, 2 back); the system camera takes either. */
    public ImagePicker setCameraTakeType(int type) {
        return this;
    }

    /** Only pictures are offered. */
    public ImagePicker showImage(boolean showImage) {
        return this;
    }

    public ImagePicker showVideo(boolean showVideo) {
        return this;
    }

    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ImagePickerActivity.class)
                .putExtra(EXTRA_TITLE, mTitle).putExtra(EXTRA_CAMERA, mShowCamera), requestCode);
    }
}
