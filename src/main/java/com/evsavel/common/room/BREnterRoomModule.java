/*
 * Asks the SDK to enter a room with the room ID and password from a BREnterRoomModel, then reports
 * the outcome to a BREnterRoomEvent listener. The SDK callback sets BREnterRoomConfig.isInRoom and
 * BRLoginConfig.isLogin to the same value, so both flags end up true on success and false on
 * failure.
 */
package com.evsavel.common.room;

import android.content.Context;

import com.evsavel.common.login.BRLoginConfig;
import com.evsavel.common.util.StringUtil;
import com.soltetra.evsavel.main.EvsaVelCallbackEvent;
import com.soltetra.evsavel.main.EvsaVelResult;
import com.soltetra.evsavel.main.EvsaVelSDK;
import com.soltetra.evsavel.util.json.JSONObject;

/**
 * 进入房间逻辑模块
 */
public class BREnterRoomModule {

    private Context mContext;

    public BREnterRoomModule(Context context) {
        mContext = context;
    }

    /**
     * The listener may be null. In that case only the flag changes and the failure is not reported
     * anywhere.
     */
    private void onError(BREnterRoomEvent event, EvsaVelResult evsaVelResult) {
        BRLoginConfig.isLogin = false;
        if (event != null) {
            event.onEnterRoomFail(evsaVelResult);
        }
    }

    private void onSuccess(BREnterRoomEvent event) {
        BRLoginConfig.isLogin = true;
        if (event != null) {
            event.onEnterRoomSuccess();
        }
    }

    /**
     * 进入房间
     */
    public void enterRoom(BREnterRoomModel model, final BREnterRoomEvent event) {
        // Null fields become non-null strings here, so the SDK never receives a null room ID or
        // password.
        String roomId = StringUtil.getNotNullString(model.getRoomId());
        String password = StringUtil.getNotNullString(model.getPassword());
        EvsaVelSDK.getInstance(mContext).enterRoom(roomId, password, new EvsaVelCallbackEvent() {
            @Override
            public void onCallbackEvent(EvsaVelResult evsaVelResult, JSONObject jsonObject) {
                // Only errCode 0 counts as success. Every other code clears both flags and is
                // passed on unchanged to onEnterRoomFail.
                if (evsaVelResult.errCode == 0) {
                    BREnterRoomConfig.isInRoom = true;
                    BREnterRoomModule.this.onSuccess(event);
                } else {
                    BREnterRoomConfig.isInRoom = false;
                    BREnterRoomModule.this.onError(event, evsaVelResult);
                }
            }
        });

    }

}
