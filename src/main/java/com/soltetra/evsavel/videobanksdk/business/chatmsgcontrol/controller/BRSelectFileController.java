/*
 * Lets the user pick an image and uploads it through the EvsaVel SDK, reporting each stage to one
 * listener. selectImage opens the picker. The caller then passes the returned Intent to
 * onSelectImageResult, which takes the first selected path, announces it, and starts a transfer
 * task keyed by the given user id. Progress, success and failure of both picking and sending come
 * back through the same listener, and send failures also arrive via onPickFail.
 */
package com.soltetra.evsavel.videobanksdk.business.chatmsgcontrol.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.soltetra.evsavel.main.EvsaVelResult;
import com.soltetra.evsavel.main.EvsaVelSDK;
import com.soltetra.evsavel.transfer.EvsaVelFileOpt;
import com.soltetra.evsavel.transfer.EvsaVelFileTransferEvent;
import com.soltetra.evsavel.util.json.JSONObject;
import com.soltetra.evsavel.videobanksdk.R;
import com.soltetra.evsavel.videobanksdk.common.basicutils.BRLogUtils;
import com.soltetra.evsavel.videobanksdk.common.basicutils.BRStringUtils;
import com.soltetra.evsavel.videobanksdk.routing.BRComponentManager;

import java.util.ArrayList;

/**
 * 选择文件的控制类
 */
public class BRSelectFileController {

    /**
     * On a successful pick, callbacks arrive in this order: onPickSuccess, onStartSendFile(0),
     * onStartSendFile for each progress update, and finally onSendCompleted or onPickFail.
     */
    public interface BRSelectFileListener {

        /**
         * 返回选择文件的路径
         */
        void onPickSuccess(String filePath);

        /**
         * 回调获取选择文件失败
         */
        void onPickFail(String message);

        /**
         * 开始发送文件
         */
        void onStartSendFile(int process);

        /**
         * 发送文件完成
         */
        void onSendCompleted(String filePath, String message);

    }

    private Context mContext;
    private BRSelectFileListener mBRSelectFileListener;

    private BRComponentManager mBRComponentManager;
    private EvsaVelSDK mEvsaVelSDK;

    /**
     * The context must be an Activity, because selectImage casts it to one.
     */
    public BRSelectFileController(Context context, BRSelectFileListener brSelectFileListener) {
        this.mContext = context;
        this.mBRSelectFileListener = brSelectFileListener;

        this.mBRComponentManager = BRComponentManager.getInstance();
        this.mEvsaVelSDK = EvsaVelSDK.getInstance();
    }

    /**
     * 选择文件
     */
    public void selectImage(int requestCode) {

        mBRComponentManager.getImagePicker(0, "0", (Activity) mContext, requestCode);

    }

    /**
     * 处理返回的结果
     */
    public void onSelectImageResult(Intent data, int userId) {

        // Only the first path in the "selectItems" list is used; a missing extra, an empty list or
        // an empty path all end in onPickFail.
        ArrayList<String> selectItems = data.getStringArrayListExtra("selectItems");
        if (selectItems != null && !selectItems.isEmpty()) {
            String selectFilePath = selectItems.get(0);
            BRLogUtils.e("OcrSelectImage", selectFilePath + "");
            if (!BRStringUtils.isNullOrEmpty(selectFilePath)) {
                mBRSelectFileListener.onPickSuccess(selectFilePath);
                // The return keeps the failure callback below from firing after a successful pick.
                startSendFile(selectFilePath, userId);
                return;
            }
        }
        mBRSelectFileListener.onPickFail(mContext.getString(R.string.sdk_file_select_fail));
    }


    /**
     * 开始发送文件
     */
    private void startSendFile(final String filePath, int taskID) {
        // Reports 0 before the task exists, so the listener hears that sending has begun.
        mBRSelectFileListener.onStartSendFile(0);

        EvsaVelFileOpt evsaVelFileOpt = new EvsaVelFileOpt();
        mEvsaVelSDK.initFileOpt(evsaVelFileOpt);

        EvsaVelFileTransferEvent evsaVelFileTransferEvent = new EvsaVelFileTransferEvent() {
            @Override
            public void OnTaskStatusChanged(JSONObject jsonObject) {
                if (null != jsonObject) {
                    // The cast truncates, so a reported 42.7 reaches the listener as 42.
                    int process = (int) jsonObject.optDouble("process");
                    mBRSelectFileListener.onStartSendFile(process);
                }
            }

            @Override
            public void onFileTransferDone(EvsaVelResult evsaVelResult, JSONObject jsonObject) {
                // Only errCode 0 counts as success; a null result or any other code reports
                // onPickFail with the send-failure text.
                if (null != evsaVelResult && evsaVelResult.errCode == 0) {
                    mBRSelectFileListener.onSendCompleted(filePath, mContext.getString(R.string.sdk_file_send_complete));
                } else {
                    mBRSelectFileListener.onPickFail(mContext.getString(R.string.sdk_file_send_fail));
                }
            }
        };

        // taskID is the userId given to onSelectImageResult; the task starts at once and is not
        // stored, so its events arrive only through the callback above.
        mEvsaVelSDK.createFileTransferTask(taskID, filePath, 1, evsaVelFileTransferEvent).start();
    }
}
