package cn.com.ralvilix.chinastockopenaccount.plugin.image;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import cn.com.ralvilix.chinastockopenaccount.BasePluginActivity;
import cn.com.ralvilix.chinastockopenaccount.plugin.Plugin;
import cn.com.ralvilix.chinastockopenaccount.utils.CameraUtil;

import java.io.File;

import androidx.core.app.ActivityCompat;

import androidx.core.content.ContextCompat;

/**
 * 图片选择
 */

public class EUExImage extends Plugin {
    public EUExImage(Context context, WebView view) {
        super(context, view);
    }

    /**
     * Reports a refused permission to the page as an empty uexImageonPickerClosed result.
     */
    public void onPermissionRequestFail() {
        /*
         *权限拒绝后
         */
        callBackPluginJs("uexImageonPickerClosed","");
    }

    /**
     * 打开选择图片
     */
    @JavascriptInterface
    public void openPicker(String data) {
        // The data argument is ignored, so every call goes straight to the permission check.
        checkPermission();
    }

    /**
     * 检查版本信息以获取相关权限
     */
    private void checkPermission() {
        // Below Android 6 the install-time grant is enough, so the chooser opens at once. On 6 and
        // later, a missing grant triggers a runtime request instead of opening the chooser.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // mContext must be an Activity here or the cast fails, and the outcome goes to
                // that Activity's permission callback under REQUEST_PERMISSION_STRONG.
                ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, BasePluginActivity.REQUEST_PERMISSION_STRONG);
            } else {
                startAlbum();
            }
        } else {
            startAlbum();
        }
    }

    /**
     * 启动图库
     */
    public void startAlbum() {
        // Only a mounted external storage state opens the chooser; any other state just shows a
        // toast.
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {// 判断是否有SD卡
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            // Request code 7 tags this pick, and the result comes back through onActivityResult
            // below.
            startActivityForResult(intent, 7);
        } else {
            Toast.makeText(mContext, "请先加载SD卡", Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled pick, or one with no result Intent, ends here without any callback to the
        // page.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (intent == null) {
            return;
        }
        Uri selectedImage = intent.getData();// 获取图像的Uri
        if (selectedImage == null) {
            Toast.makeText(mContext, "选择图像错误", Toast.LENGTH_SHORT).show();
            callBackPluginJs("uexImageonPickerClosed","");
            return;
        }

        // intent.getType() may be null, in which case geturi leaves a file Uri unconverted.
        File photoFile = uri2File(selectedImage, intent.getType());
        if (photoFile == null) {
            Toast.makeText(mContext, "图片读取失败", Toast.LENGTH_SHORT).show();
            callBackPluginJs("uexImageonPickerClosed","");
            return;
        }
        if (photoFile.exists()) {
            // The path, the two 1200 values and 90 are handed to CameraUtil; a null result ends
            // the method with no callback to the page.
            byte[] content = CameraUtil.resizePictureForBuf(photoFile.getAbsolutePath(),  1200.0F, 1200.0F, 90);
            if (content != null) {
                // Base64.NO_WRAP keeps line breaks out of the data URL. The prefix says jpg
                // whatever the source format was.
                String result = "data:image/jpg;base64," + Base64.encodeToString(content, Base64.NO_WRAP);
                callBackPluginJs("uexImageonPickerClosed",result);
            }
        } else {
            Toast.makeText(mContext, "图片不存在", Toast.LENGTH_SHORT).show();
            callBackPluginJs("uexImageonPickerClosed","");
        }
    }

    /**
     * Any exception from the document-ID lookup switches to the media-store query, for example a
     * Uri that is not a document or an ID with no colon. A null return from the first lookup is
     * passed back without trying the fallback.
     */
    private File uri2File(Uri uri, String type) {
        File img;
        try {
            img = getFile4UriKITKATUp(uri);
        } catch (Exception e) {
            img = getFile4Uri(uri, type);
        }
        return img;
    }

    /**
     * 根据uri 得到 File
     *
     * @param uri Uri
     * @param type Type
     * @return File
     */
    private File getFile4Uri(Uri uri, String type) {
        // A file Uri of an image is first mapped to a media-store content Uri so that its DATA
        // column can be queried.
        Uri uriFile = geturi(uri, type);
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            // Runtime failures are caught, covering a null cursor, a missing column or no rows.
            cursor = mContext.getContentResolver().query(uriFile, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return new File(cursor.getString(column_index));
        } catch (RuntimeException e) {
            // 查询失败时返回null
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 从路径中获取到uri
     *
     * @param uri  Uri
     * @param type Type
     * @return Uri
     */

    public Uri geturi(Uri uri, String type) {
        // Only file-scheme Uris with an image type are rewritten; content Uris and anything else
        // come back unchanged.
        if (uri.getScheme().equals("file") && type != null && (type.contains("image/"))) {
            String path = uri.getEncodedPath();
            if (null != path) {
                path = Uri.decode(path);
                ContentResolver cr = mContext.getContentResolver();
                StringBuffer buff = new StringBuffer();
                // Builds the selection (DATA=?) with the decoded path as its only argument.
                buff.append("(").append(MediaStore.Images.ImageColumns.DATA).append("=?").append(")");
                Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID},
                        buff.toString(), new String[]{path}, null);
                int index = 0;
                // Walks every matching row, so when there are several rows the last _ID wins; with
                // no rows, index stays 0.
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                    index = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                }
                cur.close();
                if (index != 0) {
                    Uri uri_temp = Uri.parse("content://media/external/images/media/" + index);
                    if (uri_temp != null) {
                        uri = uri_temp;
                    }
                }
            }
        }

        return uri;
    }

    /**
     *  根据Uri获取图片绝对路径，解决Android4.4以上版本Uri转换
     *
     * @param uri  Uri
     * @return File
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private File getFile4UriKITKATUp(Uri uri) {
        Cursor cursor = null;
        File file;
        try {
            String wholeID = DocumentsContract.getDocumentId(uri);
            // A document ID such as image:42 is split on the colon and 42 is used as the media
            // _ID; an ID without a colon throws, and uri2File then falls back.
            String id = wholeID.split(":")[1];

            String[] column = {MediaStore.Images.Media.DATA};

        /*查询选择,这里是where _id = ?的形式*/
            String sel = MediaStore.Images.Media._ID + "=?";

            cursor = mContext.getContentResolver().
                    query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            column, sel, new String[]{id}, null);
            int columnIndex = cursor.getColumnIndex(column[0]);

            // No matching row returns null, and the finally block still closes the cursor.
            if (cursor.moveToFirst()) {
                file= new File(cursor.getString(columnIndex));
            }else{
                return null;
            }
        }finally {
            if(cursor!=null){
                cursor.close();
            }
        }
        return file;
    }
}
