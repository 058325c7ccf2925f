package cn.lansatec.libproject;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;

import cn.lansatec.libproject.config.CwLiveConfig;
import cn.lansatec.libproject.entity.ErrorInfo;
import cn.lansatec.libproject.entity.LiveInfo;
import cn.lansatec.libproject.live.CwLivePresenter;
import cn.lansatec.libproject.live.LiveContract;
import cn.lansatec.sdk.entity.live.FaceDetectFrame;
import cn.lansatec.sdk.entity.live.FaceInfo;

/**
 * Stand-in for the vendor's native face-liveness SDK (cn.lansatec, not served by any registry): the liveness screen. It runs the project's own CwLivePresenter: a refused
 * licence ends the session with onLivenessFail; a started session waits for camera frames.
 */
public class LiveStartActivity extends Activity implements LiveContract.LiveView {
    /** The screen that is showing, for Builder.setFaceResult. */
    static LiveStartActivity showing;

    private CwLiveConfig config;
    private LiveContract.LivePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showing = this;
        CwLiveConfig sessionConfig = CwLiveConfig.current;
        new CwLivePresenter(this, sessionConfig, this);
        int error = presenter.initSdk();
        if (error != 0) {
            presenter.releaseSdk();
            if (sessionConfig.getFrontDetectCallback() != null) {
                sessionConfig.getFrontDetectCallback().onLivenessFail(new ErrorInfo(error, "licence refused"));
            }
            finish();
            return;
        }
        presenter.startDetection(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (showing == this) {
            showing = null;
        }
    }

    @Override
    public void setPresenter(LiveContract.LivePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setLiveConfig(CwLiveConfig config) {
        this.config = config;
    }

    @Override
    public Rect getRecogRect() {
        return new Rect();
    }

    @Override
    public void onLightFinish(int state, FaceDetectFrame frame) {
    }

    @Override
    public boolean isAllLightColor() {
        return true;
    }

    @Override
    public void onActionFinish(int state, FaceDetectFrame frame) {
    }

    @Override
    public void onFrontVerifyStart() {
    }

    @Override
    public void onFrontVerifyEnd(LiveInfo info, boolean supAttack) {
        presenter.stopDetection();
        if (config.getFrontDetectCallback() != null) {
            config.getFrontDetectCallback().onLivenessSuccess(info);
        }
    }

    @Override
    public void onSwitchTips(int tip, int state) {
    }

    @Override
    public void onAttack(int code) {
        presenter.stopDetection();
        if (config.getFrontDetectCallback() != null) {
            config.getFrontDetectCallback().onLivenessFail(new ErrorInfo(code, "attack"));
        }
        finish();
    }

    @Override
    public void onFaceInfo(FaceInfo[] faces, int num) {
    }
}
