/*
 * Holds the Intent extra keys that BRUIManager writes when it starts the video page and the queue
 * page.
 */
package com.soltetra.evsavel.videobanksdk.routing.uimanager;

public class BRBundleKeys {

    /**
     * 跳转视频页传递的参数
     */
    public static final String EXTRA_REMOTE_USER_ID = "remote_user_id";
    public static final String EXTRA_ROOM_ID = "room_id";

    /**
     * 跳转排队页需要使用的参数
     */
    public static final String EXTRA_BUSINESS_HALLID = "businessHallId";
    public static final String EXTRA_QUEUE_ID = "queueId";
}
