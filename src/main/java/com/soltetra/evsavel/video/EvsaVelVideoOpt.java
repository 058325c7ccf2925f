/*
 * Holds the video settings that EvsaVelVideo.setVideoOpt writes and that getVideoOpt fills in.
 * Every integer setting starts at -1, which setVideoOpt treats as leaving that SDK option
 * unchanged. Mode and quality are enums carrying the integer sent to the SDK, and their defaults
 * are BRAC_VIDEO_MODE_LOCAL and EVSAVEL_VIDEO_QUALITY_GOOD.
 */
package com.soltetra.evsavel.video;

/**
 * @Title: EvsaVelVideoOpt.java
 * @Package: com.soltetra.evsavel.video
 * @Description:音视频参数设置：
 */
public class EvsaVelVideoOpt {
    /**
     * 视频从属模式（本地/服务）
     */
    public EvsaVelVideoMode mode = EvsaVelVideoMode.BRAC_VIDEO_MODE_LOCAL;
    /**
     * 视频质量
     */
    public EvsaVelVideoQuality quality = EvsaVelVideoQuality.EVSAVEL_VIDEO_QUALITY_GOOD;
    /**
     * 视频系统配置
     */
    public int preset = -1;

    /**
     * 视频宽度
     */
    public int width = -1;
    /**
     * 视频高度
     */
    public int height = -1;
    /**
     * 视频码率
     */
    public int bitRate = -1;
    /**
     * 帧率
     */
    public int fps = -1;
    /**
     * 视频GOP设置
     */
    public int gop = -1;
    /**
     * 叠加画面
     */
    public int overlay = -1;
    /**
     * 旋转模式
     */
    public int rotateMode = -1;
    /**
     * 色彩深度
     */
    public int colorDeviation = -1;
    /**
     * GPU加速
     */
    public int GPURender = -1;
    /**
     * 自动旋转
     */
    public int autoRotation = -1;
    /**
     * 是否为P2P模式
     */
    public int P2P = -1;
    /**
     * 是否使用硬编解
     */
    public int HWCodec = -1;

    /**
     * Defaults to 1 and, unlike the other ints, has no -1 sentinel. setVideoOpt does not write it.
     */
    public int mCameraFacing = 1;

    /**
     * Produces one line of name=value pairs separated by full-width commas. Enums print their
     * constant names, not their integer values.
     */
    public String toStrVideoOpt() {
        return new StringBuffer().append("mode=" + mode)
                .append("，quality=" + quality)
                .append("，preset=" + preset)
                .append("，width=" + width)
                .append("，height=" + height)
                .append("，bitRate=" + bitRate)
                .append("，fps=" + fps)
                .append("，gop=" + gop)
                .append("，overlay=" + overlay)
                .append("，rotateMode=" + rotateMode)
                .append("，colorDeviation=" + colorDeviation)
                .append("，GPURender=" + GPURender)
                .append("，autoRotation=" + autoRotation)
                .append("，P2P=" + P2P)
                .append("，HWCodec=" + HWCodec)
                .append("，mCameraFacing=" + mCameraFacing).toString();
    }

    /**
     * setVideoOpt reads videoMode directly; only the LOCAL value, 1, is ever sent.
     */
    public enum EvsaVelVideoMode {
        BRAC_VIDEO_MODE_SERVER(0),
        BRAC_VIDEO_MODE_LOCAL(1);

        protected int videoMode;

        EvsaVelVideoMode(int mode) {
            videoMode = mode;
        }
    }

    /**
     * The quality integer (2, 3 or 4) is what setVideoOpt sends, and it is written on every call.
     */
    public enum EvsaVelVideoQuality {
        EVSAVEL_VIDEO_QUALITY_NORMAL(2),
        EVSAVEL_VIDEO_QUALITY_GOOD(3),
        EVSAVEL_VIDEO_QUALITY_BEST(4);

        protected int quality;

        EvsaVelVideoQuality(int quality) {
            this.quality = quality;
        }
    }

    /**
     * The preset field is a plain int, so one of these values has to be copied into it by hand for
     * setVideoOpt to send it.
     */
    public enum EvsaVelVideoPresetStrategu {
        EVSAVEL_VIDEO_PRESET_EFFICIENCY(1),
        EVSAVEL_VIDEO_PRESET_PERFORMANCE(2),
        EVSAVEL_VIDEO_PRESET_QUALITY(3);

        protected int preset;

        EvsaVelVideoPresetStrategu(int preset) {
            this.preset = preset;
        }
    }

    public enum EvsaVelVideoDefinitionStrategy {
        STANDARD_DEFINITION(1),
        GENERAL_DEFINITION(2),
        HIGH_DEFINITION(3);

        protected int definition;

        EvsaVelVideoDefinitionStrategy(int definition) {
            this.definition = definition;
        }
    }
}
