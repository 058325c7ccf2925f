package com.evsavel.common.room;

import com.soltetra.evsavel.main.EvsaVelResult;

/**
 * 进入房间监听器
 */
public interface BREnterRoomEvent {

    /**
     * 进入房间成功
     */
    void onEnterRoomSuccess();

    /**
     * 进入房间失败
     */
    void onEnterRoomFail(EvsaVelResult evsaVelResult);

}
