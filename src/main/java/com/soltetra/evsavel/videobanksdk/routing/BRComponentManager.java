/*
 * Acts as one shared entry point that lazily creates and hands out the SDK's request, login and UI
 * helper objects, and starts the image picker in one of three preset modes. getInstance builds the
 * single instance on its first call. Each getter then creates its helper on first use and returns
 * that same object afterwards. release drops the instance and every helper, so the next
 * getInstance starts with nothing built.
 */
package com.soltetra.evsavel.videobanksdk.routing;

import android.app.Activity;

import com.soltetra.evsavel.videobanksdk.business.imagepicker.ImagePicker;
import com.soltetra.evsavel.videobanksdk.common.basicutils.BRStringUtils;
import com.soltetra.evsavel.videobanksdk.common.businessrequest.BRBusinessRequestManager;
import com.soltetra.evsavel.videobanksdk.common.login.BRLoginModule;
import com.soltetra.evsavel.videobanksdk.routing.uimanager.BRUIManager;

//SDK 外层 调用入口
public class BRComponentManager {
    /**
     * Created only inside the synchronized getInstance; release sets it back to null.
     */
    private static BRComponentManager mInstance;
    private BRUIManager mBRUIManager;
    private BRBusinessRequestManager mBRBusinessRequestManager;//sdk请求后台API接口类
    private BRLoginModule mBRLoginModule;

    private BRComponentManager() {

    }

    public static synchronized BRComponentManager getInstance() {
        if (mInstance == null) {
            mInstance = new BRComponentManager();
        }
        return mInstance;
    }

    //获取后台api请求
    public BRBusinessRequestManager getBusinessRequestManager() {
        if (mBRBusinessRequestManager == null) {
            mBRBusinessRequestManager = new BRBusinessRequestManager();
        }
        return mBRBusinessRequestManager;
    }

    //获取照片 视频
    public void getImagePicker(int takeType, String fromType, Activity activity, int requestCode) {
        // fromType picks the mode, and every mode allows one item with videos hidden. "0" shows
        // the image grid with a camera entry. "1" opens the camera directly with no grid. "2"
        // shows images with no camera entry and does not pass takeType on. A fromType matching
        // none of the three starts nothing.
        if (BRStringUtils.equalsIgnoreNotNull(fromType, "0")) {
            ImagePicker.getInstance()
                    .setMaxCount(1)
                    .setCameraTakeType(takeType)
                    .showCamera(true)
                    .showImage(true)
                    .showVideo(false)
                    .start(activity, requestCode);

        } else if (BRStringUtils.equalsIgnoreNotNull(fromType, "1")) {

            ImagePicker.getInstance()
                    .setMaxCount(1)
                    .takePhotoDirect(true)//直接打开相机
                    .showCamera(false)
                    .setCameraTakeType(takeType)
                    .showImage(false)
                    .showVideo(false)
                    .start(activity, requestCode);
        } else if (BRStringUtils.equalsIgnoreNotNull(fromType, "2")) {
            ImagePicker.getInstance()
                    .setMaxCount(1)
                    .showCamera(false)
                    .showImage(true)
                    .showVideo(false)
                    .start(activity, requestCode);
        }
    }

    public BRLoginModule getLoginModule() {
        if (mBRLoginModule == null) {
            mBRLoginModule = new BRLoginModule();
        }
        return mBRLoginModule;
    }

    //获取ui管理
    public BRUIManager getUIManager() {
        if (mBRUIManager == null) {
            mBRUIManager = new BRUIManager();
        }
        return mBRUIManager;
    }

    /**
     * The static reference is cleared first. A caller still holding the old instance can keep
     * using it: its helpers are now null and are rebuilt on the next getter call.
     */
    public void release() {
        if (mInstance != null) {
            mInstance = null;
        }
        if (mBRUIManager != null) {
            mBRUIManager = null;
        }
        if (mBRBusinessRequestManager != null) {
            mBRBusinessRequestManager = null;
        }
        if (mBRLoginModule != null) {
            mBRLoginModule = null;
        }
    }
}
