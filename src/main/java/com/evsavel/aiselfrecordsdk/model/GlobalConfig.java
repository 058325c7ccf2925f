/*
 * Holds one JSONObject of component parameters in a lazily created singleton that can also be
 * written to and read from a Parcel. getInstance is synchronized, so concurrent first calls build
 * only one instance. Objects rebuilt from a Parcel come from a separate private constructor and
 * are not the singleton. release drops the static reference, so the next getInstance starts a new,
 * empty instance.
 */
package com.evsavel.aiselfrecordsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.soltetra.evsavel.util.json.JSONObject;

import java.io.Serializable;

/**
 * Description： 缓存录屏组件中各类中的参数信息  方便取用
 */
public class GlobalConfig implements Parcelable {

    private static GlobalConfig mInstance;

    //录屏  配置信息
    private JSONObject componentParam;

    private GlobalConfig() {

    }

    public static synchronized GlobalConfig getInstance() {
        if (mInstance == null) {
            mInstance = new GlobalConfig();
        }
        return mInstance;
    }

    private void readFromParcel(Parcel in) {
        // Must mirror writeToParcel, which writes one Serializable value that is read back here
        // with a cast to JSONObject.
        componentParam = (JSONObject) in.readSerializable();
    }

    public static final Creator<GlobalConfig> CREATOR = new Creator<GlobalConfig>() {
        @Override
        public GlobalConfig createFromParcel(Parcel in) {
            return new GlobalConfig(in);
        }

        @Override
        public GlobalConfig[] newArray(int size) {
            return new GlobalConfig[size];
        }
    };

    private GlobalConfig(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public void release() {
        if (mInstance != null) {
            mInstance = null;
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeSerializable((Serializable) componentParam);
    }
}
