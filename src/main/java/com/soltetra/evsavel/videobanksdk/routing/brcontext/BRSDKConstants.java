package com.soltetra.evsavel.videobanksdk.routing.brcontext;

import com.soltetra.evsavel.videobanksdk.BuildConfig;

//SDK 常量
public interface BRSDKConstants {
    /**
     * False in release builds.
     */
    boolean isLogDeBug = BuildConfig.DEBUG;//是否输出调试日志
    String BRSDKVersion = "2023-12-11_v2.6.1";//SDK 版本号

    class CustomConfig {//SDK 自定义配置
        /**
         * Not final, so it can be changed at runtime. 3 * 60 = 180 seconds.
         */
        public static int WaitTipTime = 3 * 60;//视频排队等待时间（秒）
    }
}
