package cn.lansatec.libproject.config;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import cn.lansatec.libproject.callback.FrontDetectCallback;

/**
 * Stand-in for the vendor's native face-liveness SDK (cn.lansatec, not served by any registry): the settings of a liveness session; {@link #startActivty} hands them to the screen.
 */
public class CwLiveConfig {
    /** The settings of the session being started (read by LiveStartActivity). */
    public static CwLiveConfig current;

    private String licence;
    private int facing;
    private int hackMode;
    private ArrayList<Integer> actionList = new ArrayList<>();
    private int actionCount;
    private boolean showSuccessResultPage;
    private boolean showFailResultPage;
    private FrontDetectCallback frontDetectCallback;

    public CwLiveConfig licence(String licence) {
        this.licence = licence;
        return this;
    }

    public CwLiveConfig facing(int facing) {
        this.facing = facing;
        return this;
    }

    public CwLiveConfig hackMode(int hackMode) {
        this.hackMode = hackMode;
        return this;
    }

    public CwLiveConfig actionList(ArrayList<Integer> actionList) {
        this.actionList = actionList;
        return this;
    }

    public CwLiveConfig actionCount(int actionCount) {
        this.actionCount = actionCount;
        return this;
    }

    public CwLiveConfig showSuccessResultPage(boolean show) {
        this.showSuccessResultPage = show;
        return this;
    }

    public CwLiveConfig showFailResultPage(boolean show) {
        this.showFailResultPage = show;
        return this;
    }

    public CwLiveConfig frontDetectCallback(FrontDetectCallback callback) {
        this.frontDetectCallback = callback;
        return this;
    }

    public void startActivty(Context context, Class<?> screen) {
        current = this;
        Intent intent = new Intent(context, screen);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public FrontDetectCallback getFrontDetectCallback() {
        return frontDetectCallback;
    }

    /** Hack mode 1 checks the result on the device; other modes leave it to the server. */
    public boolean isFrontHack() {
        return hackMode == 1;
    }

    public int getActionCount() {
        return actionCount;
    }

    public int getFlashType() {
        return 0;
    }

    public int getImageCompressionRatio() {
        return 80;
    }

    public int getEncryptType() {
        return 0;
    }

    public int getPublicKeyIndex() {
        return 0;
    }

    public String getBizParams() {
        return "";
    }

    public String getPublicKey() {
        return "";
    }

    public boolean isReturnActionPic() {
        return false;
    }

    public boolean isCheckMultiFace() {
        return true;
    }

    public String getLicence() {
        return licence;
    }

    public String getPackageLicence() {
        return "";
    }

    public String getMultiPackages() {
        return "";
    }

    public String getMultiPackageLicence() {
        return "";
    }

    public boolean isOpenActionDetectConsistent() {
        return false;
    }

    public float getMinFace() {
        return 100;
    }

    public float getMaxFace() {
        return 1000;
    }

    public float getFaceMissingMillisecond() {
        return 1000;
    }

    public float getMaxHackParamSize() {
        return 1048576;
    }

    public String getSaveLogoPath() {
        return "";
    }
}
