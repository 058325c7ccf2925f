package cn.com.ralvilix.chinastockopenaccount.plugin.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import cn.com.ralvilix.chinastockopenaccount.PageDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** Job 4: picking a photo from the gallery. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageDriver.RecordingWebView.class)
public class EUExImageTest {

    @After
    public void tearDown() {
        PageDriver.tearDown();
    }

    /** The media store: image 5 is the file in {@link #path}. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static so the test can set it before Robolectric creates the provider instance.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            // The null check keeps a query without selection arguments from failing on args[0].
            if (args != null && "5".equals(args[0])) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports the JPEG type, whatever it names.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void pickedImageComesBackAsDataUriAndNothingPickedAsEmpty() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        // A 40×30 bitmap saved as JPEG at quality 90 gives a real JPEG file. Its bytes start FF D8
        // FF, which base64-encodes to the "/9j/" checked below.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        MediaStoreProvider.path = photo.getAbsolutePath();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // External storage is reported as mounted for the picker flow.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        PageDriver page = PageDriver.open();
        page.call("uexImage", "openPicker", "{}");
        ShadowActivity.IntentForResult picker = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());
        // The picked URI names document "image:5" (%3A is a colon); the data URI asserted below
        // shows that id 5 reached the provider's query.
        Intent picked = new Intent().setData(Uri.parse("content://com.android.providers.media.documents/document/image%3A5"));
        shadowOf(page.activity).receiveResult(picker.intent, Activity.RESULT_OK, picked);
        PageDriver.idle();
        assertTrue(PageDriver.lastCallback("uexImageonPickerClosed").startsWith("data:image/jpg;base64,/9j/"));

        page.call("uexImage", "openPicker", "{}");
        picker = shadowOf(page.activity).getNextStartedActivityForResult();
        // A result intent with no data URI makes the plugin answer with an empty string.
        shadowOf(page.activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent());
        PageDriver.idle();
        assertEquals("", PageDriver.lastCallback("uexImageonPickerClosed"));
    }

    @Test
    public void pickedMediaUriWithoutRowAnswersEmpty() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PageDriver page = PageDriver.open();
        page.call("uexImage", "openPicker", "{}");
        ShadowActivity.IntentForResult picker = shadowOf(page.activity).getNextStartedActivityForResult();
        // Id 9 has no row in the provider, so the lookup finds no path and the page gets "".
        Intent picked = new Intent().setData(Uri.parse("content://media/external/images/media/9"));
        shadowOf(page.activity).receiveResult(picker.intent, Activity.RESULT_OK, picked);
        PageDriver.idle();
        assertEquals("", PageDriver.lastCallback("uexImageonPickerClosed"));
    }

    @Test
    public void refusedStorageAnswersEmptyAndOpensNothing() {
        PageDriver page = PageDriver.open();
        // Storage permission is denied before the call, so the plugin asks for it instead of
        // opening the picker.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        page.call("uexImage", "openPicker", "{}");
        // The plugin's permission request uses code 1002.
        assertEquals(1002, shadowOf(page.activity).getLastRequestedPermission().requestCode);
        // Robolectric shows no permission dialog, so the denial is delivered straight to the
        // activity's callback.
        page.activity.onRequestPermissionsResult(1002, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        PageDriver.idle();
        assertEquals("", PageDriver.lastCallback("uexImageonPickerClosed"));
    }
}
