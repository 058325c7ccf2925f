package cn.lansatec.libproject.entity;

import java.util.HashMap;

import cn.lansatec.sdk.entity.live.FaceDetectFrame;

/**
 * Stand-in for the vendor's native face-liveness SDK (cn.lansatec, not served by any registry): the result of a passed session.
 */
public class LiveInfo {
    private final String hackParams;
    private final String featureBizId;
    private final String encBestFace;
    private final byte[] bestFace;
    private final byte[] clipedBestFace;
    private final byte[] video;
    private final HashMap<Integer, FaceDetectFrame> actionFrames;
    private final HashMap<Integer, FaceDetectFrame> frontFrames;
    private final String hMac;
    private final String sessionPublicKey;
    private final int publicKeyIndex;
    private final String hmacKey;

    public LiveInfo(String hackParams, String featureBizId, String encBestFace, byte[] bestFace,
                    byte[] clipedBestFace, byte[] video, HashMap<Integer, FaceDetectFrame> actionFrames,
                    HashMap<Integer, FaceDetectFrame> frontFrames, String hMac, String sessionPublicKey,
                    int publicKeyIndex, String hmacKey) {
        this.hackParams = hackParams;
        this.featureBizId = featureBizId;
        this.encBestFace = encBestFace;
        this.bestFace = bestFace;
        this.clipedBestFace = clipedBestFace;
        this.video = video;
        this.actionFrames = actionFrames;
        this.frontFrames = frontFrames;
        this.hMac = hMac;
        this.sessionPublicKey = sessionPublicKey;
        this.publicKeyIndex = publicKeyIndex;
        this.hmacKey = hmacKey;
    }

    public String getHackParams() {
        return hackParams;
    }

    public byte[] getBestFace() {
        return bestFace;
    }
}
