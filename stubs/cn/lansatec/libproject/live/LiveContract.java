package cn.lansatec.libproject.live;

import android.graphics.Rect;

import java.util.List;

import cn.lansatec.ScreenImage;
import cn.lansatec.libproject.config.CwLiveConfig;
import cn.lansatec.libproject.entity.LiveInfo;
import cn.lansatec.sdk.entity.live.FaceDetectFrame;
import cn.lansatec.sdk.entity.live.FaceInfo;

/**
 * Stand-in for the vendor's native face-liveness SDK (cn.lansatec, not served by any registry): the contract between the liveness screen and its presenter.
 */
public interface LiveContract {

    interface LivePresenter {
        int initSdk();

        void startDetection(int type);

        void stopDetection();

        void resetActionState();

        void setSdkParam(String key, float value);

        void feedFrame(byte[] frameData, int width, int height, int bytePerRow, int channel, int flag,
                       int deviceVersion, int deviceState, int is3Dir);

        boolean checkScreenImages(List<ScreenImage> frames);

        void releaseSdk();
    }

    interface LiveView {
        void setPresenter(LivePresenter presenter);

        void setLiveConfig(CwLiveConfig config);

        Rect getRecogRect();

        void onLightFinish(int state, FaceDetectFrame frame);

        boolean isAllLightColor();

        void onActionFinish(int state, FaceDetectFrame frame);

        void onFrontVerifyStart();

        void onFrontVerifyEnd(LiveInfo info, boolean supAttack);

        void onSwitchTips(int tip, int state);

        void onAttack(int code);

        void onFaceInfo(FaceInfo[] faces, int num);
    }
}
