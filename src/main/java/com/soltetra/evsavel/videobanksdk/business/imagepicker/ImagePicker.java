/*
 * A builder that launches ImagePickerActivity. Each setter stores one option as an extra in a
 * private Intent, and start copies that Intent, points the copy at the activity and starts it for
 * a result. The extra keys are the contract ImagePickerActivity reads. The caller finds the picked
 * paths under EXTRA_SELECT_IMAGES in its own onActivityResult.
 */
package com.soltetra.evsavel.videobanksdk.business.imagepicker;

import android.app.Activity;
import android.content.Intent;

/**
 * 图片选择器入口：选择结果以路径列表放在结果 Intent 的 "selectItems" 中
 */
public class ImagePicker {

    /**
     * Holds the ArrayList<String> of absolute file paths in the result Intent; the other keys are
     * used only inside this package.
     */
    public static final String EXTRA_SELECT_IMAGES = "selectItems";
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_MAX_COUNT = "maxCount";
    static final String EXTRA_CAMERA_TAKE_TYPE = "cameraTakeType";
    static final String EXTRA_SHOW_CAMERA = "showCamera";
    static final String EXTRA_SHOW_IMAGE = "showImage";
    static final String EXTRA_SHOW_VIDEO = "showVideo";
    static final String EXTRA_TAKE_PHOTO_DIRECT = "takePhotoDirect";

    /**
     * Holds only the chosen options; no component is set on it, and start sets the class on a copy
     * instead.
     */
    private final Intent mConfig = new Intent();

    /**
     * Every call starts from a fresh configuration, so options of an earlier pick do not carry over.
     */
    public static ImagePicker getInstance() {
        return new ImagePicker();
    }

    public ImagePicker setTitle(String title) {
        mConfig.putExtra(EXTRA_TITLE, title);
        return this;
    }

    public ImagePicker setMaxCount(int maxCount) {
        mConfig.putExtra(EXTRA_MAX_COUNT, maxCount);
        return this;
    }

    /**
     * 相机镜头：0 后置，1 前置
     */
    public ImagePicker setCameraTakeType(int cameraTakeType) {
        mConfig.putExtra(EXTRA_CAMERA_TAKE_TYPE, cameraTakeType);
        return this;
    }

    public ImagePicker showCamera(boolean showCamera) {
        mConfig.putExtra(EXTRA_SHOW_CAMERA, showCamera);
        return this;
    }

    public ImagePicker showImage(boolean showImage) {
        mConfig.putExtra(EXTRA_SHOW_IMAGE, showImage);
        return this;
    }

    public ImagePicker showVideo(boolean showVideo) {
        mConfig.putExtra(EXTRA_SHOW_VIDEO, showVideo);
        return this;
    }

    public ImagePicker takePhotoDirect(boolean takePhotoDirect) {
        mConfig.putExtra(EXTRA_TAKE_PHOTO_DIRECT, takePhotoDirect);
        return this;
    }

    public void start(Activity activity, int requestCode) {
        // Copying leaves mConfig unchanged, so the same builder can start the picker again with
        // the same options.
        Intent intent = new Intent(mConfig).setClass(activity, ImagePickerActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }
}
