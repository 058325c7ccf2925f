/*
 * CameraX shadows used by the camera plugin tests, which also instrument the androidx.camera
 * package so these implementations replace the library's own. Provider handles getting the camera
 * provider and binding it, and Capture handles taking a shot, so the camera screen still gets a
 * saved-image callback for the file it chose.
 */
package cn.com.ralvilix.chinastockopenaccount.plugin.chinastockcamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.UseCase;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.util.concurrent.Executor;

/**
 * The camera device for CameraX under Robolectric (there is no camera hardware): the provider
 * is ready at once, binding does nothing, and a shot writes a small JPEG to the requested file.
 */
public final class CameraDeviceShadows {

    @Implements(ProcessCameraProvider.class)
    public static class Provider {
        @Implementation
        public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
            // The future is completed before it is returned, so the caller's listener runs at
            // once; the provider is built by reflection through its no-argument constructor.
            SettableFuture<ProcessCameraProvider> future = SettableFuture.create();
            future.set(ReflectionHelpers.newInstance(ProcessCameraProvider.class));
            return future;
        }

        @Implementation
        public Camera bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
            // Callers get null as the bound Camera.
            return null;
        }

        @Implementation
        public void unbindAll() {
        }
    }

    @Implements(ImageCapture.class)
    public static class Capture {
        @Implementation
        public void takePicture(ImageCapture.OutputFileOptions options, Executor executor,
                                ImageCapture.OnImageSavedCallback callback) {
            // A 64 by 48 single-colour bitmap is written as a JPEG at quality 90, giving the file
            // the JPEG header the tests check.
            Bitmap shot = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            shot.eraseColor(Color.rgb(30, 120, 200));
            try (FileOutputStream out = new FileOutputStream(options.getFile())) {
                shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (Exception e) {
                // A write failure is rethrown unchecked and does not reach the capture callback's
                // error path.
                throw new IllegalStateException(e);
            }
            // The saved-image callback runs on the caller's executor with the file's Uri, after
            // the file has been written and closed.
            executor.execute(() -> callback.onImageSaved(new ImageCapture.OutputFileResults(Uri.fromFile(options.getFile()))));
        }
    }
}
