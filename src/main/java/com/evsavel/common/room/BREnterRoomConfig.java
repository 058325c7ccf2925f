package com.evsavel.common.room;

/**
 * 进入房间配置
 */
public class BREnterRoomConfig {

    /**
     * {@link #isInRoom} 是否在房间
     */
    public static boolean isInRoom = false;

}
