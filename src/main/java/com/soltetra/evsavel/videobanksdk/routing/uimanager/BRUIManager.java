/*
 * Starts the SDK's screens through Intents from the caller's context. The video page and the queue
 * page can each be opened with or without extras, and those extras are written under BRBundleKeys
 * keys. actionFloatBackClass leaves them for a page the host registered on the SDK singleton, or
 * for the home screen when none is set.
 */
package com.soltetra.evsavel.videobanksdk.routing.uimanager;

import android.content.Context;
import android.content.Intent;

import com.soltetra.evsavel.videobanksdk.EvsaVelVideoBankSDK;
import com.soltetra.evsavel.videobanksdk.business.queue.view.BRQueueActivity;
import com.soltetra.evsavel.videobanksdk.business.videochat.view.BRRecordVideoActivity;

/**
 * 类描述 ：UI管理者
 */

public class BRUIManager {

    public static final int REQUEST_SELECT_IMAGES_CODE = 1;

    /**
     * 视频页
     *
     * @param context
     * @param userId   远程用户id
     * @param roomName 房间名
     */
    public void actionVideoClass(Context context, int userId, String roomName) {

        // The remote user id goes in as an int extra and the room name as a String extra, both
        // under BRBundleKeys keys.
        Intent intent = new Intent(context, BRRecordVideoActivity.class);
        intent.putExtra(BRBundleKeys.EXTRA_REMOTE_USER_ID, userId);
        intent.putExtra(BRBundleKeys.EXTRA_ROOM_ID, roomName);
        context.startActivity(intent);
    }

    /**
     * 视频页
     * @param context
     */
    public void actionVideoClass(Context context) {
        Intent intent = new Intent(context.getApplicationContext(), BRRecordVideoActivity.class);
        // REORDER_TO_FRONT brings an existing video activity to the top instead of creating
        // another one, and SINGLE_TOP keeps an instance that is already on top. No extras are
        // sent, so a running page keeps its own state.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * 排队页
     *
     * @param context
     */
    public void actionQueueClass(Context context) {
        Intent intent = new Intent(context, BRQueueActivity.class);
        context.startActivity(intent);
    }

    /**
     * 排队页
     *
     * @param context         上下文
     * @param businessHallId  业务大厅id
     * @param businessQueueId 业务id
     */
    public void actionQueueClass(Context context, String businessHallId, String businessQueueId) {
        Intent intent = new Intent(context, BRQueueActivity.class);
        intent.putExtra(BRBundleKeys.EXTRA_BUSINESS_HALLID, businessHallId);
        intent.putExtra(BRBundleKeys.EXTRA_QUEUE_ID, businessQueueId);
        context.startActivity(intent);
    }

    /**
     * 回到设置的返回页面，未设置时回到桌面
     *
     * @param context 上下文
     */
    public void actionFloatBackClass(Context context) {
        // The class registered on the SDK singleton decides the target; when it is null, the user
        // goes to the launcher.
        Class floatBackClass = EvsaVelVideoBankSDK.getInstance().getFloatBackClass();
        Intent intent = null;
        int flags = 0;
        if (floatBackClass != null) {
            intent = new Intent(context.getApplicationContext(), floatBackClass);
            // An existing instance of the registered page is moved to the front rather than a new
            // one being stacked.
            flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT;
        } else {
            intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            // The home intent is started in a new task.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK;
        }
        // setFlags replaces all flags on the intent rather than adding to them.
        intent.setFlags(flags);

        context.startActivity(intent);
    }

}
