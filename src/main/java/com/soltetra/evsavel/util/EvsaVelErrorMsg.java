/*
 * Maps the SDK's int result codes to fixed message texts, filled once in a static block, and looks
 * them up by code.
 */
package com.soltetra.evsavel.util;

import android.util.SparseArray;

/** Message texts of the SDK's result codes. */
public class EvsaVelErrorMsg {

    private static final SparseArray<String> MESSAGES = new SparseArray<>();

    static {
        MESSAGES.put(0, "成功");
        MESSAGES.put(100, "连接服务器失败");
        MESSAGES.put(100101, "源用户主动放弃会话");
        MESSAGES.put(100102, "目标用户不存在");
        MESSAGES.put(100103, "目标用户忙");
        MESSAGES.put(100104, "目标用户拒绝会话");
        MESSAGES.put(100105, "会话请求超时");
        MESSAGES.put(100106, "网络断线");
        MESSAGES.put(100701, "录像参数错误");
        // 200003 is also EvsaVelRoom.ERROR_ROOM_ID; 200005 shares its text.
        MESSAGES.put(200003, "参数错误");
        MESSAGES.put(200005, "参数错误");
        MESSAGES.put(200008, "机器人未创建");
        MESSAGES.put(200009, "AI任务超时");
        MESSAGES.put(200014, "机器人已离线");
        MESSAGES.put(1000010, "业务请求超时");
        MESSAGES.put(1000011, "业务请求参数错误，缺少requestId");
    }

    public static String getErrorMsg(int code) {
        String msg = MESSAGES.get(code);
        // An unlisted code yields a fallback text that ends in the code, e.g. 42 gives text ending
        // "(42)".
        return msg != null ? msg : "未知错误(" + code + ")";
    }
}
