package com.soltetra.evsavel.videobanksdk.business.modeswitch.logic;

/**
 * 音视频切换逻辑
 */
public class BRVideoChatStatus {

    //视频流模式
    public interface Mode {
        /**
         * 视频音频模式
         */
        int Video = 1;
        /**
         * 视频挂起模式
         */
        int Hang = 2;
        /**
         * 音频模式
         */
        int Audio = 3;
        /**
         * 视频结束模式
         */
        int HangEnd = 4;
    }

}
