/*
 * Hands the pick over to the system apps. onCreate builds a camera capture intent that writes into
 * a cache file. Unless a direct photo is asked for, it also builds a gallery GET_CONTENT intent,
 * which can be wrapped in a chooser that also offers the camera. onActivityResult copies each
 * returned content URI into the same cache directory, or takes the camera file when no URI comes
 * back, and returns the local paths. mCameraFile links the two steps and is saved across
 * recreation.
 */
package com.soltetra.evsavel.videobanksdk.business.imagepicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.soltetra.evsavel.videobanksdk.support.provider.BRFileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * 图片选择页：交给系统相册/相机选择，把选中的内容复制到缓存目录，返回文件路径列表
 */
public class ImagePickerActivity extends Activity {

    private static final int REQUEST_PICK = 1;
    private File mCameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // recreated while the system picker was open: its result still comes here
            mCameraFile = new File(savedInstanceState.getString("cameraFile"));
            return;
        }
        Intent config = getIntent();
        // Every capture and every copy goes into cache/imagepicker; mkdirs does no harm when the
        // folder already exists.
        File dir = new File(getCacheDir(), "imagepicker");
        dir.mkdirs();
        // The millisecond timestamp name keeps one capture from overwriting an earlier one.
        mCameraFile = new File(dir, System.currentTimeMillis() + ".jpg");
        // The camera app writes straight into mCameraFile through a content URI from
        // BRFileProvider. The write grant lets it do so, and the take type (0 back, 1 front,
        // default 0) goes in the facing extra.
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, BRFileProvider.getUriForFile(this, BRFileProvider.getFileProviderName(this), mCameraFile))
                .putExtra("android.intent.extras.CAMERA_FACING", config.getIntExtra(ImagePicker.EXTRA_CAMERA_TAKE_TYPE, 0))
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Intent request = camera;
        // With takePhotoDirect the camera intent is launched alone; otherwise the gallery becomes
        // the main request.
        if (!config.getBooleanExtra(ImagePicker.EXTRA_TAKE_PHOTO_DIRECT, false)) {
            boolean showVideo = config.getBooleanExtra(ImagePicker.EXTRA_SHOW_VIDEO, false);
            Intent gallery = new Intent(Intent.ACTION_GET_CONTENT).setType(showVideo ? "*/*" : "image/*")
                    .putExtra(Intent.EXTRA_MIME_TYPES, showVideo ? new String[]{"image/*", "video/*"} : new String[]{"image/*"})
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, config.getIntExtra(ImagePicker.EXTRA_MAX_COUNT, 1) > 1);
            request = gallery;
            if (config.getBooleanExtra(ImagePicker.EXTRA_SHOW_CAMERA, false)) {
                // The chooser lists the gallery apps and adds the camera intent as one more
                // choice, under the title from EXTRA_TITLE.
                request = Intent.createChooser(gallery, config.getStringExtra(ImagePicker.EXTRA_TITLE)).putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
            }
        }
        startActivityForResult(request, REQUEST_PICK);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the path lets a recreated activity still find the camera output when the result
        // arrives.
        outState.putString("cameraFile", mCameraFile.getPath());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An empty list is reported as a cancel, whatever the picker's own result code was.
        ArrayList<String> paths = new ArrayList<>();
        if (resultCode == RESULT_OK) {
            int maxCount = getIntent().getIntExtra(ImagePicker.EXTRA_MAX_COUNT, 1);
            ClipData clip = data == null ? null : data.getClipData();
            // Multiple picks arrive as ClipData, and only the first maxCount items are copied. For
            // example, 5 picked with maxCount 3 gives 3 copies, or fewer if a copy fails.
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount() && paths.size() < maxCount; i++) {
                    addCopy(clip.getItemAt(i).getUri(), paths);
                }
            } else if (data != null && data.getData() != null) {
                // A single pick comes back as one URI in getData.
                addCopy(data.getData(), paths);
            } else if (mCameraFile.length() > 0) {
                // A camera capture returns no URI, so a non-empty output file is the sign that the
                // camera saved a photo.
                paths.add(mCameraFile.getAbsolutePath());
            }
        }
        // The result is RESULT_OK only when there is at least one path, and the list extra is
        // attached on cancel as well.
        setResult(paths.isEmpty() ? RESULT_CANCELED : RESULT_OK,
                new Intent().putStringArrayListExtra(ImagePicker.EXTRA_SELECT_IMAGES, paths));
        finish();
    }

    /**
     * Copies one content URI into the picker's cache folder and adds the copy's path. On any
     * failure it logs the error and adds nothing, so a bad item is skipped and the rest go on.
     */
    private void addCopy(Uri uri, ArrayList<String> paths) {
        String name = uri.getLastPathSegment();
        // The file name is a timestamp plus the part after the last '/' of the URI's last segment;
        // for example, segment "b.jpg" gives "<millis>_b.jpg".
        File target = new File(mCameraFile.getParentFile(), System.currentTimeMillis() + "_"
                + (name == null ? "" : name.substring(name.lastIndexOf('/') + 1)));
        // try-with-resources closes both streams even when the copy fails halfway.
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            paths.add(target.getAbsolutePath());
        } catch (Exception e) {
            android.util.Log.d("ImagePicker", e.toString());
        }
    }
}
