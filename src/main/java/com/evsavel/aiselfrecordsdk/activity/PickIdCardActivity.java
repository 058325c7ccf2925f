/*
 * Runs the ID card step: the user picks or photographs both sides of a card, an AI robot
 * recognizes them, and the user checks the result and then either uploads both photos or goes
 * straight on to VideoVerifyActivity. Picking the second photo starts the chain doStartOCR,
 * enterRoom, startOCR and the front OCR. The front result in onAIResult starts the back OCR, and
 * the back result either opens IdCardInfoFragment or shows the expiry dialog. The in-room, robot
 * and task-id fields are shared by these callbacks and by teardown, which leaves the room and
 * optionally releases BRAiSelfRecordSDK with an error result.
 */
package com.evsavel.aiselfrecordsdk.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evsavel.aiselfrecordsdk.R;
import com.evsavel.aiselfrecordsdk.component.BRAiSelfRecordSDK;
import com.evsavel.aiselfrecordsdk.component.model.BusinessResult;
import com.evsavel.aiselfrecordsdk.component.model.CustomerErrorCode;
import com.evsavel.aiselfrecordsdk.config.BusinessData;
import com.evsavel.aiselfrecordsdk.config.BusinessDialogBtnEventType;
import com.evsavel.aiselfrecordsdk.config.UIStyleConfig;
import com.evsavel.aiselfrecordsdk.fragment.IdCardInfoFragment;
import com.evsavel.aiselfrecordsdk.util.UIAction;
import com.evsavel.aiselfrecordsdk.util.business.GetBusinessDataUtils;
import com.evsavel.aiselfrecordsdk.util.business.StringUtil;
import com.evsavel.aiselfrecordsdk.view.ComponentDialog;
import com.evsavel.aiselfrecordsdk.view.ConfirmDialog;
import com.evsavel.aiselfrecordsdk.view.LoadingDialog;
import com.evsavel.aiselfrecordsdk.view.SelectDialog;
import com.evsavel.common.util.Base64BitmapUtil;
import com.evsavel.common.util.FileUtils;
import com.evsavel.common.util.LogUtils;
import com.evsavel.common.util.SDKLogUtils;
import com.soltetra.evsavel.videobanksdk.business.imagepicker.ImagePicker;
import com.evsavel.imagepicker.utils.ImageUtils;
import com.soltetra.evsavel.ai.EvsaVelAIEvent;
import com.soltetra.evsavel.ai.EvsaVelAIOCREvent;
import com.soltetra.evsavel.ai.EvsaVelAIRobot;
import com.soltetra.evsavel.main.EvsaVelCallbackEvent;
import com.soltetra.evsavel.main.EvsaVelLinkCloseEvent;
import com.soltetra.evsavel.main.EvsaVelResult;
import com.soltetra.evsavel.main.EvsaVelSDK;
import com.soltetra.evsavel.transfer.BusinessTransferCallBack;
import com.soltetra.evsavel.util.json.JSONArray;
import com.soltetra.evsavel.util.json.JSONObject;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import com.gyf.immersionbar.ImmersionBar;

/**
 * Collects front and back ID card photos and recognizes them through an EvsaVel AI robot. It lets
 * the user check the details in IdCardInfoFragment, uploads both photos and then opens
 * VideoVerifyActivity.
 */
public class PickIdCardActivity extends BaseActivity implements View.OnClickListener, EvsaVelLinkCloseEvent, EvsaVelAIEvent, EvsaVelAIOCREvent {
    /**
     * Request code for the image picker; onActivityResult handles only results with this code and
     * RESULT_OK, and passes everything else to the superclass.
     */
    private static final int REQUEST_SELECT_IMAGES_CODE = 1;
    private TextView btNext;
    private RelativeLayout titleBarView;
    private TextView titleText;
    private ImageView mFrontImageView;
    private ImageView mBackImageView;
    /**
     * Base64 of the back photo, set when its OCR starts and replaced by a compressed copy before
     * upload. doNextStep treats null as "not recognized".
     */
    private String mIdCardBackBase64String;
    /**
     * Base64 of the front photo, with the same lifecycle as the back string. changeBitmap also
     * copies it into BusinessData as the client photo.
     */
    private String mIdCardFrontBase64String;
    private String compressBase64String;
    /**
     * Collects the recognized fields (name, sex, num, address, issue, start_date, end_date) and is
     * passed as arguments to each new IdCardInfoFragment.
     */
    private Bundle mUserInfoDataBundle;
    private IdCardInfoFragment mUserInfoFragment;
    private LoadingDialog mLoadingDialog;
    private ConfirmDialog mSingleDialog;
    private SelectDialog mCommonDialog;
    private SelectDialog mJumpDialog;
    private EvsaVelAIRobot mEvsaVelAIRobot;
    /**
     * Task id returned by doOcrImage for the back image; onAIResult compares its robotId argument
     * against this to route the result.
     */
    private String mIdCardBackTaskId;
    /**
     * Task id returned by doOcrImage for the front image, used the same way to route the front
     * result.
     */
    private String mIdCardFrontTaskId;
    /**
     * Set only in onRobotCreate and cleared in onRobotDestroy; createRobot does nothing while it
     * is non-null.
     */
    private String mRobotId;
    /**
     * Tracks whether enterRoom succeeded, so OCR enters the room only once and teardown calls
     * leaveRoom only when needed.
     */
    private boolean mIsInRoom;
    /**
     * True from the createRobot request until onRobotCreate or onRobotDestroy; startOCR uses it to
     * avoid requesting a second robot.
     */
    private boolean mRobotIsCreating;
    /**
     * True only after onRobotCreate. OCR is refused until then, even though mEvsaVelAIRobot is
     * assigned earlier.
     */
    private boolean mIsRobot;
    /**
     * Records which side the next picker result belongs to; onClick sets it before opening the
     * picker and showSelectImage reads it.
     */
    private boolean mUploadFrontFlag;
    private String mSelectFrontImagePath;
    private String mSelectBackImagePath;
    /**
     * SDK
     */
    private EvsaVelSDK mEvsaVelSDK;
    private final boolean mOCRRecognizeMode = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aiselfrecord_activity_pick_id_card);
        // initView runs before initSDK, and the robot is requested at creation so it is usually
        // ready before both photos are picked.
        initView();
        initSDK();
    }

    private void initView() {
        titleBarView = findViewById(R.id.title_bar);
        titleText = findViewById(R.id.title_text);
        UIAction.setTitle(this, "上传身份证");
        UIAction.setTitleBarLeftImgBtn(getWindow().getDecorView(), R.mipmap.aiselfrecord_ic_back_black, PickIdCardActivity.this);
        ImmersionBar statusBar = ImmersionBar.with(PickIdCardActivity.this);
        statusBar.statusBarColorInt(Color.parseColor(UIStyleConfig.NAVBAR_BG_COLOR));
        statusBar.titleBar(R.id.pick_id_card_ly).init();
        btNext = findViewById(R.id.bt_next);
        btNext.setOnClickListener(PickIdCardActivity.this);
        findViewById(R.id.select_front_image_view).setOnClickListener(PickIdCardActivity.this);
        findViewById(R.id.select_back_image_view).setOnClickListener(PickIdCardActivity.this);
        mFrontImageView = findViewById(R.id.select_front_image_view);
        mBackImageView = findViewById(R.id.select_back_image_view);
        mUserInfoDataBundle = new Bundle();
        UIStyleConfig.configConfirmButtonStyle(this,btNext, UIStyleConfig.BUTTON_BG_COLOR);
        UIStyleConfig.configNavbarStyle(titleText, titleBarView, UIStyleConfig.NAVBAR_TEXT_COLOR, UIStyleConfig.NAVBAR_BG_COLOR);
    }

    private void initSDK() {
        if (mEvsaVelSDK == null) {
            mEvsaVelSDK = EvsaVelSDK.getInstance();
        }
        // The link-close listener stays registered until leaveRoomAndRelease unregisters it.
        mEvsaVelSDK.registerLinkCloseEvent(this);
        createRobot();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.title_left_img_btn) {
            SDKLogUtils.log(TAG, "用户点击左上角退出身份证识别");
            // Deletes the cached video directory before exiting, then reports AC_ERROR_USER_EXIT
            // and releases the SDK.
            FileUtils.deleteDirectory(FileUtils.getDiskCacheDir(PickIdCardActivity.this) + "/EvsaVel/Video");
            leaveRoomAndRelease(true, new EvsaVelResult(CustomerErrorCode.AC_ERROR_USER_EXIT, "用户主动退出"));
            finish();

        } else if (id == R.id.title_right_text) {
            // One skip dialog is reused while it is open; either button dismisses it and clears
            // the field, so the next click builds a new one.
            if (mJumpDialog == null) {
                mJumpDialog = new SelectDialog(this);
            }
            mJumpDialog.setTitle("温馨提示");
            mJumpDialog.setMessage("您确定跳过证件识别上传吗?");
            mJumpDialog.setOnYesClickListener("确认", new ComponentDialog.OnYesClickListener() {
                @Override
                public void onYesClick(BusinessDialogBtnEventType eventType) {
                    if (mJumpDialog != null) {
                        mJumpDialog.dismiss();
                        mJumpDialog = null;
                    }
                    // Skipping goes to VideoVerifyActivity with no recognition and no upload.
                    startNextActivity();
                }
            });
            mJumpDialog.setOnNoClickListener("取消", new ComponentDialog.OnNoClickListener() {
                @Override
                public void onNoClick(BusinessDialogBtnEventType eventType) {
                    if (mJumpDialog != null) {
                        mJumpDialog.dismiss();
                        mJumpDialog = null;
                    }
                }
            });
            mJumpDialog.show();

        } else if (id == R.id.select_front_image_view) {//拍照或者选取本地照片
            SDKLogUtils.log(TAG, "用户点击身份证正面");
            mUploadFrontFlag = true;
            // The argument is passed to the picker as the camera take type: 1 for the front and 2
            // for the back.
            selectImage(1);

        } else if (id == R.id.select_back_image_view) {
            SDKLogUtils.log(TAG, "用户点击身份证反面");
            mUploadFrontFlag = false;
            selectImage(2);

        } else if (id == R.id.bt_next) {   //下一步
            SDKLogUtils.log(TAG, "用户点击下一步");
            doNextStep();
        }
    }

    private void selectImage(int type) {
        ImagePicker.getInstance().setTitle("选择图片")
                .setMaxCount(1)
                .showCamera(true)
                .setCameraTakeType(type)
                .showImage(true)
                .showVideo(false)
                .start(this, REQUEST_SELECT_IMAGES_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SELECT_IMAGES_CODE && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            // The picker returns its paths under "selectItems"; because setMaxCount(1) is used,
            // only the first entry is read.
            ArrayList<String> mSelectPath = data.getStringArrayListExtra("selectItems");
            if (mSelectPath == null || mSelectPath.isEmpty()) {
                return;
            }
            showSelectImage(mSelectPath.get(0)); //多选 只选择一张
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void showSelectImage(String selectImagePath) {
        // A null or empty path only shows a retry toast and leaves both stored paths unchanged.
        if (StringUtil.isNullOrEmpty(selectImagePath)) {
            UIAction.makeToast(PickIdCardActivity.this, "文件选择失败,请重试", Toast.LENGTH_SHORT).show();
            return;
        }
        LogUtils.e(TAG + " showSelectImage:", "" + selectImagePath);
        if (mUploadFrontFlag) {
            try {
                // The path is stored before decoding, so it is kept even if decoding or display
                // throws; only the exception is logged.
                mSelectFrontImagePath = selectImagePath;
                Bitmap bitmap = BitmapFactory.decodeFile(selectImagePath);
                mFrontImageView.setImageBitmap(bitmap);
            } catch (Exception e) {
                LogUtils.e(TAG + " mSelectFrontImagePath:", "" + e.toString());
            }
        } else {
            try {
                mSelectBackImagePath = selectImagePath;
                Bitmap bitmap = BitmapFactory.decodeFile(selectImagePath);
                mBackImageView.setImageBitmap(bitmap);
            } catch (Exception e) {
                LogUtils.e(TAG + " mSelectBackImagePath:", "" + e.toString());
            }
        }
        //已上传正面且反面 开始解析证件
        if (!StringUtil.isNullOrEmpty(mSelectFrontImagePath) && !StringUtil.isNullOrEmpty(mSelectBackImagePath)) {
            LogUtils.e(TAG, "IsRobot  " + mIsRobot + " RobotIsCreating:" + mRobotIsCreating + " RobotId:" + mRobotId);
            doStartOCR();
        }
    }

    /**
     * Checks run in order and only the first failing message is toasted. If the fragment is
     * missing or checkInput fails, no toast is shown here.
     */
    private void doNextStep() {
        String tipMessage = null;
        if (StringUtil.isNullOrEmpty(mSelectFrontImagePath)) {
            tipMessage = "请上传身份证正面照";
        } else if (StringUtil.isNullOrEmpty(mSelectBackImagePath)) {
            tipMessage = "请上传身份证反面照";
        } else if (mIdCardFrontBase64String == null || mIdCardBackBase64String == null) { //用户证件照无法识别到姓名,性别,有效时间,住址,id等信息
            tipMessage = "无法识别到身份证信息,\n请保证证件字迹清晰,边角完整!";
        } else if (mUserInfoFragment != null && mUserInfoFragment.checkInput()) {
            // If the component parameter processBool is true, the upload is skipped and the flow
            // moves straight to the next screen.
            if (BusinessData.getInstance().getComponentParam().optBoolean("processBool")) {
                startNextActivity();
            } else {
                if (mLoadingDialog == null) {
                    mLoadingDialog = LoadingDialog.getInstance();
                }
                // The loading dialog stays up during the background upload; showSingleDialog
                // removes it on failure, and onDestroy removes it after startNextActivity finishes
                // the activity.
                mLoadingDialog.showDialog(this, "身份证照上传中...", false);
                startUpLoadIdCard();
            }
        }
        if (tipMessage != null) {
            UIAction.makeToast(PickIdCardActivity.this, tipMessage, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 开始识别身份证信息
     */
    private void doStartOCR() {
        if (mLoadingDialog == null) {
            mLoadingDialog = LoadingDialog.getInstance();
        }
        mLoadingDialog.showDialog(this, "识别中...", false);
        // Enters the room using the SDK's own user id and an empty second argument, and starts OCR
        // only after the callback reports errCode 0.
        if (!mIsInRoom) {
            mEvsaVelSDK.enterRoom(mEvsaVelSDK.myUserid + "", "", new EvsaVelCallbackEvent() {
                @Override
                public void onCallbackEvent(EvsaVelResult evsaVelResult, JSONObject jsonRet) {
                    if (evsaVelResult.errCode == 0) {
                        mIsInRoom = true;
                        startOCR();
                    } else {
                        // On a failed enterRoom the loading dialog is removed and the
                        // recognition-failed dialog is shown; the user can still open the manual
                        // entry fragment from it.
                        destroyLoadingDialog();
                        showTipDialog();
                        mIsInRoom = false;
                    }
                }
            });
        } else {
            startOCR();
        }

    }

    @Override
    public void onLinkCloseStatus(int errCode, String errMsg) {
        // Called by the SDK when the link is closed; the passed code and message are reported
        // through BRAiSelfRecordSDK before it is released and the activity finishes.
        SDKLogUtils.log("重连失败退出业务组件");
        leaveRoomAndRelease(true, new EvsaVelResult(errCode, errMsg));
        finish();
    }

    /**
     * Decodes the stored path, stores the Base64 copy with changeBitmap, and then submits the same
     * bitmap for OCR. Storing happens before submission, so the Base64 string is set even if the
     * robot refuses the job.
     */
    public void startOcrIdCard(boolean isFront) {
        if (isFront) {
            Bitmap oriBitmap = ImageUtils.getBitmap(mSelectFrontImagePath);
            changeBitmap(isFront, oriBitmap);
            ocrIdCardFront(oriBitmap);
        } else {
            Bitmap oriBitmap = ImageUtils.getBitmap(mSelectBackImagePath);
            changeBitmap(isFront, oriBitmap);
            ocrIdCardBack(oriBitmap);
        }
    }

    private void startOCR() {
        // If the robot is not ready, a creation request is made unless one is pending, and the
        // failure dialog is shown; the user must pick a photo again to retry.
        if (!mIsRobot) {
            if (!mRobotIsCreating) {
                createRobot();
            }
            showTipDialog();
            destroyLoadingDialog();
            return;
        }
        // Only the front is submitted here; onAIResult starts the back after a usable front
        // result.
        startOcrIdCard(true);
    }

    /**
     * The logged size is the character count divided by 1024.0; for example, 307200 characters
     * logs "300.0k".
     */
    private void changeBitmap(boolean isFront, Bitmap bitmap) {
        if (isFront) {
            mIdCardFrontBase64String = Base64BitmapUtil.bitmapToBase64(bitmap);
            SDKLogUtils.log("idCardFrontBase64String", "length " + mIdCardFrontBase64String.length() / 1024.0 + "k");
            BusinessData.getInstance().setClientPhotoBase64Str(mIdCardFrontBase64String);
        } else {
            mIdCardBackBase64String = Base64BitmapUtil.bitmapToBase64(bitmap);
            SDKLogUtils.log("mIdCardBackBase64String", "length " + mIdCardBackBase64String.length() / 1024.0 + "k");
        }
    }

    private void ocrIdCardBack(Bitmap bitmap) {
        // A missing or dead robot shows the failure dialog without changing the task id. The 3
        // passed below selects the back-of-card recognition.
        if (mEvsaVelAIRobot == null) {
            showTipDialog();
            return;
        }
        if (!mEvsaVelAIRobot.isAlive()) {
            showTipDialog();
            return;
        }
        // 3: 身份证反面
        mIdCardBackTaskId = mEvsaVelAIRobot.doOcrImage(bitmap, 3,
                PickIdCardActivity.this);
    }

    /**
     * Destroys and forgets the loading dialog so that the next use gets a fresh instance from
     * LoadingDialog.getInstance.
     */
    private void destroyLoadingDialog() {
        if (null != mLoadingDialog) {
            mLoadingDialog.destroy();
            mLoadingDialog = null;
        }
    }

    private void ocrIdCardFront(Bitmap bitmap) {
        // Uses the same robot checks as the back; the 2 passed below selects the front-of-card
        // recognition.
        if (mEvsaVelAIRobot == null) {
            showTipDialog();
            return;
        }
        if (!mEvsaVelAIRobot.isAlive()) {
            showTipDialog();
            return;
        }

        // 2: 身份证正面
        mIdCardFrontTaskId = mEvsaVelAIRobot.doOcrImage(bitmap, 2,
                PickIdCardActivity.this);
    }


    /**
     * 显示错误弹窗
     */
    private void showTipDialog() {
        // mCommonDialog is shared with showDateTipDialog. "我知道了" opens the manual entry fragment
        // with whatever fields the bundle already holds, and "重新拍照" only closes the dialog.
        if (mCommonDialog == null) {
            mCommonDialog = new SelectDialog(this);
        }
        mCommonDialog.setTitle("身份证识别");
        mCommonDialog.setMessage("无法识别到您的身份证信息，请保证拍摄证件字迹清晰，边角完整");
        mCommonDialog.setOnYesClickListener("我知道了", new ComponentDialog.OnYesClickListener() {
            @Override
            public void onYesClick(BusinessDialogBtnEventType eventType) {
                if (mCommonDialog != null) {
                    mCommonDialog.dismiss();
                    mCommonDialog = null;
                }
                initUserInfoFragment();
            }
        });
        mCommonDialog.setOnNoClickListener("重新拍照", new ComponentDialog.OnNoClickListener() {
            @Override
            public void onNoClick(BusinessDialogBtnEventType eventType) {
                if (mCommonDialog != null) {
                    mCommonDialog.dismiss();
                    mCommonDialog = null;
                }
            }
        });
        mCommonDialog.show();
    }

    /**
     * Shown when the parsed back end_date is not in the future. Its buttons work like
     * showTipDialog, so the user can still continue to manual entry.
     */
    private void showDateTipDialog() {
        if (mCommonDialog == null) {
            mCommonDialog = new SelectDialog(this);
        }
        mCommonDialog.setTitle("身份证识别");
        mCommonDialog.setMessage("识别到您的身份证信息已过期");
        mCommonDialog.setOnYesClickListener("我知道了", new ComponentDialog.OnYesClickListener() {
            @Override
            public void onYesClick(BusinessDialogBtnEventType eventType) {
                if (mCommonDialog != null) {
                    mCommonDialog.dismiss();
                    mCommonDialog = null;
                }
                initUserInfoFragment();
            }
        });
        mCommonDialog.setOnNoClickListener("重新拍照", new ComponentDialog.OnNoClickListener() {
            @Override
            public void onNoClick(BusinessDialogBtnEventType eventType) {
                if (mCommonDialog != null) {
                    mCommonDialog.dismiss();
                    mCommonDialog = null;
                }
            }
        });
        mCommonDialog.show();
    }

    /**
     * 结束页面
     *
     * @param releaseSDK 是否调用释放接口
     */
    private void leaveRoomAndRelease(boolean releaseSDK, EvsaVelResult evsaVelResult) {
        if (mEvsaVelSDK != null) {
            mEvsaVelSDK.unregisterLinkCloseEvent(this);
            if (mIsInRoom) {
                mEvsaVelSDK.leaveRoom();
            }
            // Cleared even when the room was not entered, so repeated calls (for example finish
            // and then onDestroy) call leaveRoom only once.
            mIsInRoom = false;
            if (releaseSDK) {
                if (evsaVelResult != null)
                    BRAiSelfRecordSDK.getInstance().onVideoErrorEvent(
                            new BusinessResult(evsaVelResult.errCode, evsaVelResult.errMsg));
                BRAiSelfRecordSDK.getInstance().release();
            }
        }
    }

    /**
     * Sends both photos as a JSON array of type 2 files, marked "1" for the front and "2" for the
     * back. On success the flow continues to video verification, and on failure the server's error
     * is shown.
     */
    private void handleFiles() {
        JSONArray fileArray = new JSONArray();
        JSONObject frontFile = new JSONObject();
        frontFile.put("fileType", "2");
        frontFile.put("type", "1");
        frontFile.put("fileBase64", mIdCardFrontBase64String);
        fileArray.put(frontFile);
        JSONObject backFile = new JSONObject();
        backFile.put("fileType", "2");
        backFile.put("type", "2");
        backFile.put("fileBase64", mIdCardBackBase64String);
        fileArray.put(backFile);

        GetBusinessDataUtils.getInstance().changeFileList(fileArray.toString(), new BusinessTransferCallBack() {
            @Override
            public void onSuccess(JSONObject data) {
                startNextActivity();
            }

            @Override
            public void onFailure(EvsaVelResult result) {
                showSingleDialog(result);
            }
        });
    }

    /**
     * 开始上传 身份证照片
     */
    private void startUpLoadIdCard() {
        SDKLogUtils.log("提交身份证图片进行上传");
        // Decoding and compression run on a worker thread, and handleFiles is posted back to the
        // UI thread because it builds dialogs and starts an activity.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //证件照压缩
                SDKLogUtils.log("压缩前base64大小", "" + mIdCardFrontBase64String.length() / 1024);
                Bitmap idCardFrontBitmap = Base64BitmapUtil.base64ToBitmap(mIdCardFrontBase64String);
                Bitmap idCardBackBitmap = Base64BitmapUtil.base64ToBitmap(mIdCardBackBase64String);
                //证件照正面没有200k则不压缩
                if (idCardFrontBitmap != null && mIdCardFrontBase64String.length() / 1024 > 200) {
                    SDKLogUtils.log("图片压缩开始时间", StringUtil.getCurrentTime());
                    Bitmap compressBitmap = Base64BitmapUtil.compressBitmap(idCardFrontBitmap);
                    SDKLogUtils.log("图片压缩结束时间", StringUtil.getCurrentTime());
                    String compressBase64String = Base64BitmapUtil.bitmapToBase64(compressBitmap);
                    SDKLogUtils.log("压缩后base64大小", "" + compressBase64String.length() / 1024);
                    // The field is overwritten with the compressed Base64, so a later retry would
                    // start from the already compressed image.
                    mIdCardFrontBase64String = compressBase64String;
                }
                if (idCardBackBitmap != null && mIdCardBackBase64String.length() / 1024 > 200) {
                    SDKLogUtils.log("图片压缩开始时间", StringUtil.getCurrentTime());
                    Bitmap compressBitmap = Base64BitmapUtil.compressBitmap(idCardBackBitmap);
                    SDKLogUtils.log("图片压缩结束时间", StringUtil.getCurrentTime());
                    String compressBase64String = Base64BitmapUtil.bitmapToBase64(compressBitmap);
                    SDKLogUtils.log("压缩后base64大小", "" + compressBase64String.length() / 1024);
                    mIdCardBackBase64String = compressBase64String;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleFiles();
                    }
                });
            }
        }).start();
    }

    /**
     * 身份证证件录入页面跳转
     */
    private void initUserInfoFragment() {
        // Each call creates a new fragment that replaces whatever is in content_view.
        // commitAllowingStateLoss lets this run from dialog and AI callbacks even after the state
        // has been saved.
        destroyLoadingDialog();
        mUserInfoFragment = new IdCardInfoFragment();
        mUserInfoFragment.setArguments(mUserInfoDataBundle);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.content_view, mUserInfoFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 跳转视频见证页面
     */
    private void startNextActivity() {
        SDKLogUtils.log("上传成功进入活体检测界面");
        // Leaves the room without releasing the SDK, because the next activity continues the same
        // session.
        leaveRoomAndRelease(false, null);
        startActivity(new Intent(PickIdCardActivity.this, VideoVerifyActivity.class));
        finish();
    }

    @Override
    public void onStart() {
        super.onStart();
        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onStop() {
        super.onStop();
        //取消屏幕常亮
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.e(TAG, "==onDestroy");
        // The robot is destroyed before leaving the room, and every remaining dialog is dismissed
        // so that none outlives the activity window.
        destroyRobot();
        leaveRoomAndRelease(false, null);
        if (mJumpDialog != null) {
            mJumpDialog.dismiss();
            mJumpDialog = null;
        }
        if (mSingleDialog != null) {
            mSingleDialog.dismiss();
            mSingleDialog = null;
        }
        if (mCommonDialog != null) {
            mCommonDialog.dismiss();
            mCommonDialog = null;
        }
        destroyLoadingDialog();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //返回键退出身份证识别
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            SDKLogUtils.log("用户点击回退键退出身份证识别");
            leaveRoomAndRelease(true, new EvsaVelResult(CustomerErrorCode.AC_ERROR_USER_EXIT, "用户主动退出"));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onAIError(String userId, EvsaVelResult evsaVelResult) {
        // An AI error only removes the loading dialog and logs the code and message; no dialog is
        // shown and no retry is made.
        destroyLoadingDialog();
        SDKLogUtils.log(TAG + " onAIError", "" + evsaVelResult.errCode + " " + evsaVelResult.errMsg);
    }

    @Override
    public void onAIPrepare(String robotId) {
    }

    @Override
    public void onAIResult(String robotId, JSONObject resultInfo) {
        SDKLogUtils.log(TAG + " onAIResult", "" + robotId + " " + resultInfo);
        // The robotId argument is matched against the front task id. A result is usable only if it
        // has a "name" key, and it then triggers the back OCR.
        if (StringUtil.equalsNotNull(mIdCardFrontTaskId, robotId)) {
            if (resultInfo.has("name")) {
                mUserInfoDataBundle.putString("name", resultInfo.optString("name"));
                mUserInfoDataBundle.putString("sex", resultInfo.optString("sex"));
                mUserInfoDataBundle.putString("num", resultInfo.optString("num"));
                mUserInfoDataBundle.putString("address", resultInfo.optString("address"));
                startOcrIdCard(false);
            } else {
                showTipDialog();
                destroyLoadingDialog();
            }
        }
        if (StringUtil.equalsNotNull(mIdCardBackTaskId, robotId)) {
            // A back result is accepted only when both start_date and issue are non-empty. The
            // room is then left because both sides are done.
            if (!"".equals(resultInfo.optString("start_date")) && !"".equals(resultInfo.optString("issue"))) {
                if (mIsInRoom) {
                    mEvsaVelSDK.leaveRoom();
                    mIsInRoom = false;
                }
                mUserInfoDataBundle.putString("issue", resultInfo.optString("issue"));
                mUserInfoDataBundle.putString("start_date", resultInfo.optString("start_date"));
                mUserInfoDataBundle.putString("end_date", resultInfo.optString("end_date"));
                // An end_date equal to the literal "长期" skips the expiry check and goes straight
                // to the fragment.
                if (!"长期".equals(((resultInfo.optString("end_date"))))) {
                    long vatTime = getTime(resultInfo.optString("end_date"));
                    // An unparseable end_date gives 0, which is replaced by now plus 10 seconds,
                    // so a card whose date cannot be read is treated as still valid.
                    if (vatTime == 0) {
                        vatTime = System.currentTimeMillis() + 10000;
                    }
                    if (vatTime > System.currentTimeMillis()) {
                        initUserInfoFragment();
                    } else {
                        showDateTipDialog();
                    }
                } else {
                    initUserInfoFragment();
                }
            } else {
                showTipDialog();
            }
            destroyLoadingDialog();
        }
    }

    @Override
    public void onAIFinish(String robotId) {
    }

    /**
     * Parses a yyyyMMdd string as a local-time date at midnight and returns its epoch
     * milliseconds, or 0 on a ParseException. For example, "20301231" gives the start of 31 Dec
     * 2030 in the device time zone.
     */
    public static Long getTime(String endTime) {
        long time = 0;
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        try {
            Date date = dateFormat.parse(endTime);
            time = date.getTime();
        } catch (ParseException e) {
            LogUtils.e(" getTime:", "" + e.toString());
        }
        return time;
    }


    /**
     * Does nothing once a robot id is known. The returned robot object is stored at once, but OCR
     * waits until onRobotCreate sets mIsRobot.
     */
    private void createRobot() {
        LogUtils.e(TAG, "createRobot：" + mRobotId);
        if (mRobotId != null) {
            return;
        }
        mRobotIsCreating = true;
        mEvsaVelAIRobot = mEvsaVelSDK.createRobot(this);
    }

    /**
     * Runs only when a robot id is known and the SDK exists. It marks the robot as unusable before
     * requesting destruction, and onRobotDestroy later clears the id.
     */
    private void destroyRobot() {
        if (mRobotId == null) {
            return;
        }
        if (mEvsaVelSDK == null) {
            return;
        }
        mIsRobot = false;
        mRobotIsCreating = true;
        mEvsaVelSDK.destroyRobot(mRobotId);
    }

    @Override
    public void onRobotCreate(String robotId) {
        mIsRobot = true;
        mRobotIsCreating = false;
        mRobotId = robotId;
    }

    @Override
    public void onRobotDestroy(String robotId) {
        // Reacts only to this activity's robot. It resets all robot state so that a later startOCR
        // requests a new robot, and it shows the failure dialog.
        if (robotId.equals(mRobotId)) {
            mIsRobot = false;
            mRobotIsCreating = false;
            mRobotId = null;
            destroyLoadingDialog();
            showTipDialog();
        }
    }

    private void showSingleDialog(EvsaVelResult evsaVelResult) {
        destroyLoadingDialog();
        if (mSingleDialog == null) {
            mSingleDialog = new ConfirmDialog(PickIdCardActivity.this);
        }
        mSingleDialog = new ConfirmDialog(PickIdCardActivity.this);
        // An empty server message is replaced by a default network-failure text. Pressing "确定"
        // reports the same result, releases the SDK and finishes the activity.
        String errMessage = evsaVelResult.errMsg;      //将服务器的错误信息展示在界面上
        mSingleDialog.setMessage(StringUtil.isNullOrEmpty(errMessage) ? "当前网络环境较差，身份证照上传失败,请稍后再试" : errMessage);
        mSingleDialog.setOnYesClickListener("确定", new ComponentDialog.OnYesClickListener() {
            @Override
            public void onYesClick(BusinessDialogBtnEventType eventType) {
                mSingleDialog.dismiss();
                SDKLogUtils.log("上传失败,退出");
                leaveRoomAndRelease(true, evsaVelResult);
                finish();
            }
        });
        mSingleDialog.show();
    }
}
