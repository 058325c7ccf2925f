/*
 * Base activity for the SDK screens. It sets a layout supplied by the subclass, reads the shared
 * global config and its transfer model, styles and wires a title bar, and then lets the subclass
 * attach its controllers. onCreate fixes the order: layout, config lookup, initView, title bar
 * styling, initController. The title bar takes its look from the transfer model's style model;
 * when there is none, it falls back to a white bar with a dark status bar font. Back and right
 * clicks go to the subclass's abstract handlers. The class also owns one loading dialog, released
 * in onDestroy, and toast helpers that ignore empty messages.
 */
package com.soltetra.evsavel.videobanksdk.business;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.soltetra.evsavel.videobanksdk.R;
import com.soltetra.evsavel.videobanksdk.common.basicutils.BRLogUtils;
import com.soltetra.evsavel.videobanksdk.common.basicutils.BRStringUtils;
import com.soltetra.evsavel.videobanksdk.common.dialog.loading.BRLoadingDialog;
import com.soltetra.evsavel.videobanksdk.common.themestyle.BRStyleModel;
import com.soltetra.evsavel.videobanksdk.common.titlebar.BRTitleBarManager;
import com.soltetra.evsavel.videobanksdk.common.toast.BRToastShow;
import com.soltetra.evsavel.videobanksdk.routing.brcontext.BRGlobalConfig;
import com.soltetra.evsavel.videobanksdk.routing.brcontext.BRTransferModel;

import androidx.core.content.ContextCompat;

import com.gyf.immersionbar.ImmersionBar;
import com.gyf.immersionbar.OSUtils;

/**
 * evsavel SDK Activity基类
 */
public abstract class BRBaseActivity extends Activity {

    /**
     * Taken from the runtime subclass name, so each screen logs under its own name.
     */
    public String TAG = getClass().getSimpleName();

    /**
     * Set only inside initImmersionBar, which runs for a white status bar or a configured title
     * bar color; in every other case it stays null.
     */
    protected ImmersionBar mImmersionBar;

    /**
     * Loading对话框
     */
    protected BRLoadingDialog mLoadingDialog;

    /**
     * Both fields are filled in onCreate before initView runs, so subclasses see them already set;
     * getTitleName and initTitleBarViewStyle still null-check them.
     */
    public BRGlobalConfig mGlobalConfig = null;
    public BRTransferModel mBRTransferModel = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set first, because initView and the title bar setup below work
        // on this layout.
        setContentView(getContentViewLayoutID());
        BRLogUtils.e(TAG, "create");

        mGlobalConfig = BRGlobalConfig.getInstance();
        mBRTransferModel = mGlobalConfig.getTransferModel();

        // Subclass views come first, then title bar styling, which calls the overridable
        // getTitleName, and controllers come last.
        initView();
        initTitleBarViewStyle();
        initController();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BRLogUtils.e(TAG, "destroy");
        // Releases the loading dialog through destroyLoadingDialog when the activity is destroyed.
        destroyLoadingDialog();
    }

    /**
     * 设置layoutID
     */
    public abstract int getContentViewLayoutID();

    /**
     * 初始化view
     */
    public abstract void initView();

    /***
     * 初始化Controller
     */
    public abstract void initController();

    /**
     * 左边标题点击
     */
    public abstract void OnTitleBarLeftClickListener();

    /**
     * 右边标题点击
     */
    public abstract void OnTitleBarRightClickListener();

    /**
     * 获取传过来的标题名称，支持自定义配置
     */
    public String getTitleName() {
        // The title defaults to empty, and only a non-empty business name from the global config
        // replaces it; subclasses may override this method to supply their own title.
        String title = "";
        if (null != mGlobalConfig) {
            String businessName = mGlobalConfig.getBusinessName();
            if (!BRStringUtils.isNullOrEmpty(businessName)) {
                title = businessName;
            }
        }
        return title;
    }


    public void initTitleBarViewStyle() {
        // These defaults hold when there is no style model: a white status bar, with -1 marking
        // both height and color as not configured.
        boolean WhiteStatusBar = true;
        int TitleBarHeight = -1;
        int TitleBackGroundBarColor = -1;
        if (null != mBRTransferModel) {
            BRStyleModel styleModel = mBRTransferModel.getStyleModel();
            if (null != styleModel) {
                WhiteStatusBar = styleModel.isWhiteStatusBar();
                TitleBackGroundBarColor = styleModel.getTitleBackGroundBarColor();
                TitleBarHeight = styleModel.getTitleBarHeight();
            }
        }
        View TitleBarView = BRTitleBarManager.getTitleBarView(this);
        // A white bar gets dark right text and a white background; initImmersionBar gets -1, so it
        // uses a dark status bar font and an alpha instead of a color.
        if (WhiteStatusBar) {
            BRTitleBarManager.setTitleRightColor(this, R.color.sdk_first_text_color);
            TitleBarView.setBackgroundResource(R.color.sdk_white);
            initImmersionBar(TitleBarView, -1);
        } else {
            BRTitleBarManager.setTitleRightColor(this, R.color.sdk_white);
            if (TitleBackGroundBarColor != -1) {
                BRTitleBarManager.setTitleRightColor(this, R.color.sdk_white);
                BRTitleBarManager.setBackgroundResourceSafety(this, TitleBackGroundBarColor);
                initImmersionBar(TitleBarView, TitleBackGroundBarColor);
            }
        }
        // TitleBarHeight is a dimension resource id resolved to pixels here; any exception, such
        // as an unknown id or missing layout params, is logged and the default height kept.
        if (TitleBarHeight != -1) {
            try {
                ViewGroup.LayoutParams lp = TitleBarView.getLayoutParams();
                lp.width = TitleBarView.getLayoutParams().width;
                lp.height = getResources().getDimensionPixelSize(TitleBarHeight);
                TitleBarView.setLayoutParams(lp);
            } catch (Exception e) {
                BRLogUtils.e("SetTitleBarHeight Exception ", e.toString());
            }
        }
        // Text color and back icon follow the same white-or-colored choice: dark text and a black
        // icon on a white bar, white text and a white icon otherwise.
        BRTitleBarManager.setTitleBar(this, getTitleName(),
                WhiteStatusBar ? R.color.sdk_title_bar_text_color : R.color.sdk_white,
                WhiteStatusBar ? R.drawable.sdk_ico_back_black : R.drawable.sdk_ico_back_white,
                new BRTitleBarManager.TitleBarClickListener() {
                    @Override
                    public void OnLeftClickListener() {
                        OnTitleBarLeftClickListener();
                    }

                    @Override
                    public void OnRightClickListener() {
                        OnTitleBarRightClickListener();
                    }
                });
    }

    /**
     * Binds the immersion bar to the title bar view; a color resource id gives a solid status bar
     * color, while -1 gives a dark status bar font with a system-dependent alpha.
     */
    private void initImmersionBar(View TitleBarView, int color) {
        mImmersionBar = ImmersionBar.with(this);
        ImmersionBar immersionBar = mImmersionBar.titleBar(TitleBarView);
        if (color != -1) {
            // 状态栏颜色
            immersionBar.statusBarColorInt(ContextCompat.getColor(this, color));
        } else {
            // 状态栏深色字体
            immersionBar.statusBarDarkFont(true);
            // 状态栏透明度
            if (OSUtils.isMIUI6Later() || OSUtils.isFlymeOS4Later() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
                // Transparency is 0 on API 23 (M) and above, or when either OSUtils check passes.
                // Otherwise it is 0.5.
                immersionBar.statusBarAlpha(0.0f);
            } else {
                immersionBar.statusBarAlpha(0.5f);
            }
        }
        // The navigation bar is made transparent in both branches, and init applies all the
        // collected settings, so it must be the last call.
        immersionBar.transparentNavigationBar();
        immersionBar.init();
    }

    /**
     * 显示loading对话框
     */
    public void showLoadingDialog(String message, boolean cancelable) {
        // The dialog comes lazily from BRLoadingDialog.getInstance and is reused until
        // destroyLoadingDialog clears the field.
        if (mLoadingDialog == null) {
            mLoadingDialog = BRLoadingDialog.getInstance();
        }
        mLoadingDialog.showDialog(this, message, cancelable);
    }

    /**
     * 获取LoadingView TextView
     *
     * @return TextView
     */
    public TextView getLoadingTextView() {
        // Returns null before the first showLoadingDialog call and after destroyLoadingDialog.
        if (mLoadingDialog != null) {
            return mLoadingDialog.getLoadingTextView();
        }
        return null;
    }

    /**
     * 销毁对话框
     */
    public void destroyLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.destroy();
            // Clearing the field makes the next showLoadingDialog fetch a new instance.
            mLoadingDialog = null;
        }
    }

    /**
     * 显示短吐司
     */
    public void showToastTip(String message) {
        // A null or empty message shows nothing; the same rule holds for the long toast below.
        if (!BRStringUtils.isNullOrEmpty(message)) {
            BRToastShow.makeToast(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示长吐司
     */
    public void showLongToastTip(String message) {
        if (!BRStringUtils.isNullOrEmpty(message)) {
            BRToastShow.makeToast(this, message, Toast.LENGTH_LONG).show();
        }
    }
}
