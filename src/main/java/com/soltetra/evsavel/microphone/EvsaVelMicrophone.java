/*
 * Wraps the core SDK's audio capture devices: getMicrophones lists device names and builds one
 * EvsaVelMicrophone per name, each with an option set read from the SDK. It flags the device the
 * SDK is currently capturing from. All instances share one static SDK handle that is fetched on
 * first use. Assigning options through setMicrophoneOpt writes every field not equal to -1 to the
 * SDK as a global option, so constructing an instance changes SDK state, not just this object.
 * open and close pass no instance data, so they toggle speaking through the SDK the same way
 * whichever instance they are called on.
 */
package com.soltetra.evsavel.microphone;

import android.content.Context;

import com.soltetra.evsavel.EvsaVelCoreSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 音频设备的类
 */
public class EvsaVelMicrophone {

    /**
     * Shared by all instances and by both static getters; each entry point fetches it if it is
     * still null.
     */
    private static EvsaVelCoreSDK evsavelCoreSDK;
    private EvsaVelAudioOpt microphoneOpt;

    /**
     * getMicrophones sets this to the device's 1-based position in the list; it stays -1 for
     * instances built directly.
     */
    private int deviceIndex = -1;// 音频设备索引值，用于控制本地音频设备
    public String deviceName;// 音频设备名称
    /**
     * getMicrophones sets this for the device whose name matches the SDK's current capture name,
     * or for the first device when none was selected.
     */
    private boolean isUsed = false;// 是否当前使用的设备

    // 构造函数
    public EvsaVelMicrophone() {
        if (evsavelCoreSDK == null)
            evsavelCoreSDK = EvsaVelCoreSDK.getInstance(null);
        String[] names = evsavelCoreSDK.EnumAudioCapture();
        if (names != null && names.length > 0) {
            // When devices exist, the first one is selected and a fresh option set is applied;
            // when there are none, nothing is selected and microphoneOpt stays null.
            evsavelCoreSDK.SelectAudioCapture(names[0]);// 首次默认选择第一个音频输入设备
            setMicrophoneOpt(new EvsaVelAudioOpt());
        }
    }

    public EvsaVelMicrophone(EvsaVelAudioOpt audioOpt) {
        if (evsavelCoreSDK == null)
            evsavelCoreSDK = EvsaVelCoreSDK.getInstance(null);
        // Pushes the given options to the SDK at once; a null argument changes nothing and leaves
        // microphoneOpt null.
        setMicrophoneOpt(audioOpt);
    }

    // 获取当前使用的麦克风
    public static EvsaVelMicrophone getMicrophone() {
        // Re-enumerates on every call, which may select a device as a side effect. Returns the
        // first instance flagged as used, or null when the SDK reports no devices.
        List<EvsaVelMicrophone> microphones = getMicrophones();
        if (microphones != null && microphones.size() > 0) {
            for (EvsaVelMicrophone microphone : microphones) {
                if (microphone.isUsed)
                    return microphone;
            }
        }
        return null;
    }

    // 获取可用麦克风列表
    public static List<EvsaVelMicrophone> getMicrophones() {
        if (evsavelCoreSDK == null)
            evsavelCoreSDK = EvsaVelCoreSDK.getInstance(null);
        // Returned as null, not as an empty list, when the SDK reports no devices.
        List<EvsaVelMicrophone> list = null;
        String[] microphoneNames = evsavelCoreSDK.EnumAudioCapture();
        if (microphoneNames != null && microphoneNames.length != 0) {
            list = new ArrayList<EvsaVelMicrophone>();
            String curMicrophoneName = evsavelCoreSDK.GetCurAudioCapture();
            boolean isedAnyUsed = false;
            // A non-empty current capture name means a device is already selected, so the loop
            // only compares names; otherwise the first device is selected below.
            if (curMicrophoneName != null && !curMicrophoneName.isEmpty())
                isedAnyUsed = true;
            // Counts from 1, so deviceIndex is 1-based: names [A, B] give indices 1 and 2.
            for (int i = 1; i <= microphoneNames.length; i++) {
                String microphoneName = microphoneNames[i - 1];
                EvsaVelAudioOpt audioOpt = new EvsaVelAudioOpt();
                // Reads the SDK's current global values, so every device gets the same values. The
                // constructor writes them back, skipping any that equal -1.
                audioOpt.vadctrl = EvsaVelCoreSDK.GetSDKOptionInt(1);
                audioOpt.nsctrl = EvsaVelCoreSDK.GetSDKOptionInt(2);
                audioOpt.echoctrl = EvsaVelCoreSDK.GetSDKOptionInt(3);
                audioOpt.agcctrl = EvsaVelCoreSDK.GetSDKOptionInt(4);
                audioOpt.capturemode = EvsaVelCoreSDK.GetSDKOptionInt(5);
                audioOpt.micboost.boots = EvsaVelCoreSDK.GetSDKOptionInt(6);
                audioOpt.autoparam = EvsaVelCoreSDK.GetSDKOptionInt(7);
                audioOpt.monobitrate = EvsaVelCoreSDK.GetSDKOptionInt(8);
                audioOpt.stereobitrate = EvsaVelCoreSDK.GetSDKOptionInt(9);
                audioOpt.playdrvctrl = EvsaVelCoreSDK.GetSDKOptionInt(70);
                audioOpt.softvolmode = EvsaVelCoreSDK.GetSDKOptionInt(73);
                audioOpt.recorddrvctrl = EvsaVelCoreSDK.GetSDKOptionInt(74);
                audioOpt.echodelay = EvsaVelCoreSDK.GetSDKOptionInt(75);
                audioOpt.nslevel = EvsaVelCoreSDK.GetSDKOptionInt(76);
                audioOpt.recordaudiobr = EvsaVelCoreSDK.GetSDKOptionInt(11);
                EvsaVelMicrophone microphone = new EvsaVelMicrophone(audioOpt);
                microphone.setDeviceName(microphoneName);
                microphone.setDeviceIndex(i);
                // Example: with an empty current name and names [A, B], A is selected and flagged;
                // B is then compared with the now-current name A and stays unflagged.
                if (!isedAnyUsed) {
                    evsavelCoreSDK.SelectAudioCapture(microphoneName);
                    microphone.setIsUsed(true);
                    isedAnyUsed = true;
                } else {
                    // Queries the SDK on each pass and compares ignoring case, so a name that
                    // differs only in case still counts as current.
                    if (microphoneName
                            .equalsIgnoreCase(evsavelCoreSDK.GetCurAudioCapture())) { // 当前正在使用
                        microphone.setIsUsed(true);
                    }
                }
                list.add(microphone);
            }
        }
        return list;
    }
    /**
     * @Description 在调用此方法前请先自行判断包含权限与获得权限
     * @param context  获取权限时所用的 Activity
     * @return List<EvsaVelMicrophone>
     */
    public static List<EvsaVelMicrophone> getMicrophones(Context context){
        if (evsavelCoreSDK == null)
            evsavelCoreSDK = EvsaVelCoreSDK.getInstance(null);
        // The context has to reach the audio helper before enumeration runs.
        EvsaVelCoreSDK.mAudioHelper.SetContext(context);
        return getMicrophones();
    }
    // 关闭麦克风
    public int close() {
        // Makes the same call as open, but with 0 as the last argument instead of 1; returns the
        // SDK's result code unchanged.
        return evsavelCoreSDK.UserSpeakControl(-1, 0);
    }

    public int getDeviceIndex() {
        return deviceIndex;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public boolean getIsUsed() {
        return isUsed;
    }

    public EvsaVelAudioOpt getMicrophoneOpt() {
        return microphoneOpt;
    }

    // 获取麦克风状态
    public boolean getMicrophoneState(String userId) {
        // userId must parse as a decimal int, or Integer.parseInt throws NumberFormatException;
        // only a state of exactly 1 gives true.
        int speakState = evsavelCoreSDK.GetSpeakState(Integer.parseInt(userId));
        return speakState == 1 ? true : false;
    }

    // 打开麦克风
    public int open() {
        return evsavelCoreSDK.UserSpeakControl(-1, 1);
    }

    public void setDeviceIndex(int deviceIndex) {
        this.deviceIndex = deviceIndex;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setIsUsed(boolean isUsed) {
        this.isUsed = isUsed;
    }

    public void setMicrophoneOpt(EvsaVelAudioOpt microphoneOpt) {
        if (microphoneOpt != null) {
            // A field of -1 leaves that SDK option as it is; any other value is written under the
            // option id used for that field.
            if (microphoneOpt.vadctrl != -1)
                EvsaVelCoreSDK.SetSDKOptionInt(1, microphoneOpt.vadctrl);
            if (microphoneOpt.nsctrl != -1)
                EvsaVelCoreSDK.SetSDKOptionInt(2, microphoneOpt.nsctrl);
            if (microphoneOpt.echoctrl != -1)
                EvsaVelCoreSDK.SetSDKOptionInt(3, microphoneOpt.echoctrl);
            if (microphoneOpt.agcctrl != -1)
                EvsaVelCoreSDK.SetSDKOptionInt(4, microphoneOpt.agcctrl);
            if (microphoneOpt.capturemode != -1)
                EvsaVelCoreSDK.SetSDKOptionInt(5, microphoneOpt.capturemode);
            if (microphoneOpt.micboost.boots != -1)
                EvsaVelCoreSDK.SetSDKOptionInt(6, microphoneOpt.micboost.boots);
            if (microphoneOpt.autoparam != -1)
                EvsaVelCoreSDK.SetSDKOptionInt(7, microphoneOpt.autoparam);
            if (microphoneOpt.monobitrate != -1)
                EvsaVelCoreSDK.SetSDKOptionInt(8,
                        microphoneOpt.monobitrate);
            if (microphoneOpt.stereobitrate != -1)
                EvsaVelCoreSDK.SetSDKOptionInt(9,
                        microphoneOpt.stereobitrate);
            if (microphoneOpt.playdrvctrl != -1)
                EvsaVelCoreSDK.SetSDKOptionInt(70,
                        microphoneOpt.playdrvctrl);
            if (microphoneOpt.softvolmode != -1)
                EvsaVelCoreSDK.SetSDKOptionInt(73,
                        microphoneOpt.softvolmode);
            if (microphoneOpt.recorddrvctrl != -1)
                EvsaVelCoreSDK.SetSDKOptionInt(74,
                        microphoneOpt.recorddrvctrl);
            if (microphoneOpt.echodelay != -1)
                EvsaVelCoreSDK.SetSDKOptionInt(75,
                        microphoneOpt.echodelay);
            // nslevel is the only field sent twice: once as an integer option and once as a string
            // command with the level after the prefix.
            if (microphoneOpt.nslevel != -1) {
                EvsaVelCoreSDK.SetSDKOptionInt(76,
                        microphoneOpt.nslevel);
                EvsaVelCoreSDK.SetSDKOptionString(
                        135, "setAudioNsleve:"
                                + microphoneOpt.nslevel);
            }
            if (microphoneOpt.recordaudiobr != -1)
                EvsaVelCoreSDK.SetSDKOptionInt(11,
                        microphoneOpt.recordaudiobr);
            // Stored only after all writes, so getMicrophoneOpt returns the last options applied.
            this.microphoneOpt = microphoneOpt;
        }
    }
}
