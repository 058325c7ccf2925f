/*
 * Shows a modal hand-signature dialog and hands the result to a SignatureListener, either as the
 * scaled ink alone or drawn onto a base image loaded from a file. Each showSignatureDialog variant
 * builds the same layout: grey hint text overlaid by a SignatureView pad, with rewrite and done
 * buttons. The dialog is kept in mDialog and reused until done clears it. The base-image variants
 * decode and crop the file into mBaseBitmap, and on done createSignFile draws the pad's 150x60
 * capture onto it. Callers get the shared object from getInstance and finish with
 * destorySignatureDialog.
 */
package com.soltetra.evsavel.signature;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * 签名工具类，工具类中主要包含签名弹窗与签名动作，基本使用方法如下：<br/>
 * <code>
        EvsaVelSignature signature = EvsaVelSignature.getInstance();
        AlertDialog dialog = signature.showSignatureDialog(this, this);
        signature.showSignatureDialog(this, filepath, this);
        signature.showSignatureDialog(this, filepath, 200, 200, this);
     
    在界面中需要add{@link SignatureListener}的实现类，相对应的callback回调进去。 在页面关闭时，或者取消签名时调用{@link #destorySignatureDialog()}进行其他资源回收<br/>
 * </code>：
 *
 */
@NBSInstrumented
public class EvsaVelSignature {
    /**
     * The one dialog shared by all three show methods; null means the next show call builds a new
     * one, and both the done handlers and destorySignatureDialog set it back to null.
     */
    private AlertDialog mDialog;
    /**
     * Base image cropped to 720x540 that the signature is drawn into in place; it survives between
     * calls and is the same object handed to the listener by the base-image variants.
     */
    private Bitmap mBaseBitmap;


    /**
     * 显示手写签名弹窗
     * @param activity - 执行签名动作的activity
     * @param listener - 签名动作的回调，签名完成之后会将生成的bitmap返回给实现了该接口的具体类
     * @return AlertDialog
     */
    public AlertDialog showSignatureDialog(final Activity activity, final SignatureListener listener) {
        // The layout is built only when no dialog exists; otherwise the existing dialog is shown
        // again as built, so its handlers keep the activity and listener captured when it was
        // created.
        if (mDialog == null) {
            DisplayMetrics dm = new DisplayMetrics();
            // Raw display size in pixels, used only to size the signing pad below.
            activity.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
            final int width = dm.widthPixels;
            final int height = dm.heightPixels;

            // 创建布局
            LinearLayout mainLayout = new LinearLayout(activity);
            // Vertical stack: pad area on top, then a horizontal divider, then the button row.
            mainLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mainLayout.setOrientation(LinearLayout.VERTICAL);
            mainLayout.setGravity(Gravity.CENTER);

            // The FrameLayout stacks its children, so the hint text and the pad share the same
            // area.
            FrameLayout paintLayout = new FrameLayout(activity); // 上部面板（包含手写面板与手写提示面板）
            paintLayout.setPadding(10, 10, 10, 10);
            FrameLayout.LayoutParams paintLP = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            paintLayout.setLayoutParams(paintLP);
            mainLayout.addView(paintLayout);

            TextView headerView = new TextView(activity); // 手写提示面板
            headerView.setText("手写签名");
            headerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50);
            headerView.setTextColor(Color.parseColor("#aaaaaa"));
            headerView.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams headerLP = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Both branches take a quarter of the longer screen side, e.g. 1920x1080 in landscape
            // gives 1920 / 4 = 480, and 1080x1920 in portrait gives 1920 / 4 = 480 too.
            boolean isLandscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            if (isLandscape) {
                // paintLP.width is MATCH_PARENT, so this copies MATCH_PARENT rather than a pixel
                // width.
                headerLP.width = paintLP.width;
                headerLP.height = width / 4;
            } else {
                headerLP.width = paintLP.width;
                headerLP.height = height / 4;
            }
            headerView.setLayoutParams(headerLP); // 等于父控件宽度(屏幕宽减去padding)横屏另算
            paintLayout.addView(headerView);

            final SignatureView paintView = new SignatureView(activity); // 手写面板
            // The pad reuses the header's LayoutParams instance, so it has exactly the hint's
            // size, and being added later it is drawn on top of the hint text.
            paintView.setLayoutParams(headerLP);
            paintLayout.addView(paintView);

            View divider1 = new LinearLayout(activity); /// 中间的分割线
            LinearLayout.LayoutParams dividerLP = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A 3px full-width grey line between the pad and the buttons.
            dividerLP.height = 3;
            divider1.setLayoutParams(dividerLP);
            divider1.setBackgroundColor(Color.parseColor("#dddddd"));
            mainLayout.addView(divider1);

            LinearLayout buttonPanel1 = new LinearLayout(activity);
            LinearLayout.LayoutParams buttonPanelLP1 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            buttonPanel1.setLayoutParams(buttonPanelLP1);
            mainLayout.addView(buttonPanel1);

            LinearLayout.LayoutParams buttonLP1 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // Both buttons share this weight-1 params object, so they split the row equally on
            // either side of the 3px divider.
            buttonLP1.weight = 1;

            final TextView redoView = new TextView(activity); // 重写照签名
            redoView.setText("重写");
            redoView.setPadding(0, 30, 0, 30);
            redoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            redoView.setTextColor(Color.parseColor("#333333"));
            redoView.setGravity(Gravity.CENTER);
            redoView.setLayoutParams(buttonLP1);
            buttonPanel1.addView(redoView);

            View divider2 = new LinearLayout(activity); // 中间的分割线
            LinearLayout.LayoutParams dividerLP2 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dividerLP2.width = 3;
            divider2.setLayoutParams(dividerLP2);
            divider2.setBackgroundColor(Color.parseColor("#dddddd"));
            buttonPanel1.addView(divider2);

            final TextView doneView = new TextView(activity); // 完成签名
            doneView.setText("完成");
            doneView.setPadding(0, 30, 0, 30);
            doneView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            doneView.setTextColor(Color.parseColor("#333333"));
            doneView.setGravity(Gravity.CENTER);
            doneView.setLayoutParams(buttonLP1);
            buttonPanel1.addView(doneView);

            // The dialog owns the layout built above; nothing is attached to the activity's own
            // views.
            mDialog = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT).setView(mainLayout).create();
            mDialog.setInverseBackgroundForced(true);
            // Back and outside touches cannot close the dialog, so it ends only through the done
            // button or destorySignatureDialog.
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);

            doneView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    // With nothing drawn, a toast asks the user to sign first and the dialog stays
                    // open.
                    if (paintView.getPath().isEmpty()) {
                        Toast.makeText(activity, "请先签名，谢谢", Toast.LENGTH_SHORT).show();
                    } else {
                        // The plain variant passes the pad's capture, scaled to 150x60, and calls
                        // back before dismissing.
                        listener.onSignatureDone(paintView.getBitmap());
                        mDialog.dismiss();
                        // Clearing the field makes the next show call build a fresh dialog with an
                        // empty pad.
                        mDialog = null;
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            redoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // Rewrite wipes the path and the pad's cache bitmap but leaves the dialog
                    // open.
                    paintView.clear();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        // A dialog already on screen is cancelled first so that it is shown only once.
        if (mDialog.isShowing()) {
            mDialog.cancel();
        }
        // The returned dialog is the shared mDialog, which a done click or destorySignatureDialog
        // can dismiss later.
        mDialog.show();

        return mDialog;
    }

    /**
     * 显示手写签名弹窗，在{@link #showSignatureDialog(Activity, String, SignatureListener)}的基础上，添加了签名位置由调用方指定的功能。
     *
     * @param activity 执行签名动作的activity
     * @param signPath 签名底图位置
     * @param positionX 签名在底图中的X坐标（超出底图范围时使用默认的右下角位置）
     * @param positionY 签名在底图中的Y坐标
     * @param listener 签名动作的回调，签名完成之后会将生成的bitmap返回给实现了该接口的具体类
     */
    public AlertDialog showSignatureDialog(final Activity activity, String signPath, final int positionX, final int positionY, final SignatureListener listener) {
        // Only an existing regular file is decoded; otherwise mBaseBitmap keeps whatever an
        // earlier call left in it.
        if (signPath != null && new File(signPath).isFile()) {
            Bitmap decoded = NBSBitmapFactoryInstrumentation.decodeFile(signPath);
            // copy(..., true) gives a mutable RGB_565 copy of the decoded image; a failed decode
            // leaves mBaseBitmap null.
            mBaseBitmap = decoded == null ? null : decoded.copy(Bitmap.Config.RGB_565, true);
        }
        // extractThumbnail scales and centre-crops to exactly 720x540, which is the size the
        // placement arithmetic in createSignFile works against.
        mBaseBitmap = ThumbnailUtils.extractThumbnail(mBaseBitmap, 720, 540);

        // Without a base image the caller gets a toast and a null dialog, and no dialog is built
        // or shown.
        if (mBaseBitmap == null) {
            Toast.makeText(activity, "请传递签名文件", Toast.LENGTH_SHORT).show();
            return null;
        }

        // positionX, positionY and the listener are captured by the done handler when the dialog
        // is built; a reused dialog keeps the values from that first call.
        if (mDialog == null) {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
            final int width = dm.widthPixels;
            final int height = dm.heightPixels;

            // 创建布局
            LinearLayout mainLayout = new LinearLayout(activity);
            mainLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mainLayout.setOrientation(LinearLayout.VERTICAL);
            mainLayout.setGravity(Gravity.CENTER);

            FrameLayout paintLayout = new FrameLayout(activity); // 上部面板（包含手写面板与手写提示面板）
            paintLayout.setPadding(10, 10, 10, 10);
            FrameLayout.LayoutParams paintLP = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            paintLayout.setLayoutParams(paintLP);
            mainLayout.addView(paintLayout);

            TextView headerView = new TextView(activity); // 手写提示面板
            headerView.setText("手写签名");
            headerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50);
            headerView.setTextColor(Color.parseColor("#aaaaaa"));
            headerView.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams headerLP = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            boolean isLandscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            if (isLandscape) {
                // Same sizing as the plain variant: the pad height is a quarter of the longer
                // screen side.
                headerLP.width = paintLP.width;
                headerLP.height = width / 4;
            } else {
                headerLP.width = paintLP.width;
                headerLP.height = height / 4;
            }
            headerView.setLayoutParams(headerLP); // 等于父控件宽度(屏幕宽减去padding)横屏另算
            paintLayout.addView(headerView);

            final SignatureView paintView = new SignatureView(activity); // 手写面板
            paintView.setLayoutParams(headerLP);
            paintLayout.addView(paintView);

            View divider1 = new LinearLayout(activity); /// 中间的分割线
            LinearLayout.LayoutParams dividerLP = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dividerLP.height = 3;
            divider1.setLayoutParams(dividerLP);
            divider1.setBackgroundColor(Color.parseColor("#dddddd"));
            mainLayout.addView(divider1);

            LinearLayout buttonPanel1 = new LinearLayout(activity);
            LinearLayout.LayoutParams buttonPanelLP1 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            buttonPanel1.setLayoutParams(buttonPanelLP1);
            mainLayout.addView(buttonPanel1);

            LinearLayout.LayoutParams buttonLP1 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            buttonLP1.weight = 1;

            final TextView redoView = new TextView(activity); // 重写照签名
            redoView.setText("重写");
            redoView.setPadding(0, 30, 0, 30);
            redoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            redoView.setTextColor(Color.parseColor("#333333"));
            redoView.setGravity(Gravity.CENTER);
            redoView.setLayoutParams(buttonLP1);
            buttonPanel1.addView(redoView);

            View divider2 = new LinearLayout(activity); // 中间的分割线
            LinearLayout.LayoutParams dividerLP2 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dividerLP2.width = 3;
            divider2.setLayoutParams(dividerLP2);
            divider2.setBackgroundColor(Color.parseColor("#dddddd"));
            buttonPanel1.addView(divider2);

            final TextView doneView = new TextView(activity); // 完成签名
            doneView.setText("完成");
            doneView.setPadding(0, 30, 0, 30);
            doneView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            doneView.setTextColor(Color.parseColor("#333333"));
            doneView.setGravity(Gravity.CENTER);
            doneView.setLayoutParams(buttonLP1);
            buttonPanel1.addView(doneView);

            // The dialog for this variant is otherwise identical to the plain one; only the done
            // handler differs.
            mDialog = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT).setView(mainLayout).create();
            mDialog.setInverseBackgroundForced(true);
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);

            doneView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    // An empty path blocks completion, so createSignFile is never reached with a
                    // null capture from the pad.
                    if (paintView.getPath().isEmpty()) {
                        Toast.makeText(activity, "请先签名，谢谢", Toast.LENGTH_SHORT).show();
                    } else {
                        // Here the dialog is dismissed and cleared before the callback, the
                        // reverse of the plain variant.
                        mDialog.dismiss();
                        mDialog = null;
                        // mBaseBitmap is read at click time, so the image decoded by the most
                        // recent call is the one stamped.
                        listener.onSignatureDone(createSignFile(positionX, positionY, mBaseBitmap, paintView.getBitmap()));
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            redoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    paintView.clear();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        if (mDialog.isShowing()) {
            mDialog.cancel();
        }
        mDialog.show();
        return mDialog;
    }

    /**
     * 显示手写签名弹窗，与{@link #showSignatureDialog(Activity, SignatureListener)}的区别在于，本方法中增加了签名底图设置的方法<br/>
     *
     * <code>
     *     此方法返回的Bitmap是在底图基础上进行编辑的。本方法在底图上绘制签名，<br/>
     *     即本方法返回的bitmap是在底图中一个部分进行更新的，同时本方法将签名动作绘制到bitmap的右下角<br/>
     *     签名完成后需要在界面中手动进行{@link Bitmap#recycle()}回收此bitmap。
     * </code>
     * @param activity 执行签名动作的activity
     * @param signPath 签名底图位置
     * @param listener 签名动作的回调，签名完成之后会将生成的bitmap返回给实现了该接口的具体类
     */
    public AlertDialog showSignatureDialog(final Activity activity, String signPath, final SignatureListener listener) {
        // Same loading rules as the positioned variant: missing file reuses the previous base
        // image, and a failed decode leaves it null.
        if (signPath != null && new File(signPath).isFile()) {
            Bitmap decoded = NBSBitmapFactoryInstrumentation.decodeFile(signPath);
            mBaseBitmap = decoded == null ? null : decoded.copy(Bitmap.Config.RGB_565, true);
        }
        // Cropping to 720x540 fixes where the default bottom-right placement lands.
        mBaseBitmap = ThumbnailUtils.extractThumbnail(mBaseBitmap, 720, 540);

        if (mBaseBitmap == null) {
            Toast.makeText(activity, "请传递签名文件", Toast.LENGTH_SHORT).show();
            return null;
        }

        // A dialog built by another variant is reused here as is, with that variant's done
        // behaviour.
        if (mDialog == null) {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
            final int width = dm.widthPixels;
            final int height = dm.heightPixels;

            // 创建布局
            LinearLayout mainLayout = new LinearLayout(activity);
            mainLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mainLayout.setOrientation(LinearLayout.VERTICAL);
            mainLayout.setGravity(Gravity.CENTER);

            FrameLayout paintLayout = new FrameLayout(activity); // 上部面板（包含手写面板与手写提示面板）
            paintLayout.setPadding(10, 10, 10, 10);
            FrameLayout.LayoutParams paintLP = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            paintLayout.setLayoutParams(paintLP);
            mainLayout.addView(paintLayout);

            TextView headerView = new TextView(activity); // 手写提示面板
            headerView.setText("手写签名");
            headerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50);
            headerView.setTextColor(Color.parseColor("#aaaaaa"));
            headerView.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams headerLP = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            boolean isLandscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            if (isLandscape) {
                headerLP.width = paintLP.width;
                headerLP.height = width / 4;
            } else {
                headerLP.width = paintLP.width;
                headerLP.height = height / 4;
            }
            headerView.setLayoutParams(headerLP); // 等于父控件宽度(屏幕宽减去padding)横屏另算
            paintLayout.addView(headerView);

            final SignatureView paintView = new SignatureView(activity); // 手写面板
            paintView.setLayoutParams(headerLP);
            paintLayout.addView(paintView);

            View divider1 = new LinearLayout(activity); /// 中间的分割线
            LinearLayout.LayoutParams dividerLP = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dividerLP.height = 3;
            divider1.setLayoutParams(dividerLP);
            divider1.setBackgroundColor(Color.parseColor("#dddddd"));
            mainLayout.addView(divider1);

            LinearLayout buttonPanel1 = new LinearLayout(activity);
            LinearLayout.LayoutParams buttonPanelLP1 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            buttonPanel1.setLayoutParams(buttonPanelLP1);
            mainLayout.addView(buttonPanel1);

            LinearLayout.LayoutParams buttonLP1 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            buttonLP1.weight = 1;

            final TextView redoView = new TextView(activity); // 重写照签名
            redoView.setText("重写");
            redoView.setPadding(0, 30, 0, 30);
            redoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            redoView.setTextColor(Color.parseColor("#333333"));
            redoView.setGravity(Gravity.CENTER);
            redoView.setLayoutParams(buttonLP1);
            buttonPanel1.addView(redoView);

            View divider2 = new LinearLayout(activity); // 中间的分割线
            LinearLayout.LayoutParams dividerLP2 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dividerLP2.width = 3;
            divider2.setLayoutParams(dividerLP2);
            divider2.setBackgroundColor(Color.parseColor("#dddddd"));
            buttonPanel1.addView(divider2);

            final TextView doneView = new TextView(activity); // 完成签名
            doneView.setText("完成");
            doneView.setPadding(0, 30, 0, 30);
            doneView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            doneView.setTextColor(Color.parseColor("#333333"));
            doneView.setGravity(Gravity.CENTER);
            doneView.setLayoutParams(buttonLP1);
            buttonPanel1.addView(doneView);

            mDialog = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT).setView(mainLayout).create();
            mDialog.setInverseBackgroundForced(true);
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);

            doneView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    if (paintView.getPath().isEmpty()) {
                        Toast.makeText(activity, "请先签名，谢谢", Toast.LENGTH_SHORT).show();
                    } else {
                        mDialog.dismiss();
                        mDialog = null;
                        // The signature goes to the fixed bottom-right spot; the listener receives
                        // mBaseBitmap itself, edited in place.
                        listener.onSignatureDone(createSignFile(mBaseBitmap, paintView.getBitmap()));
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            redoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    paintView.clear();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        if (mDialog.isShowing()) {
            mDialog.cancel();
        }
        mDialog.show();
        return mDialog;
    }

    /**
     * This is a default sign bitmap in bottom right side.
     * @param baseBitmap - base bitmap
     * @param signBitmap - bitmap created by sign dialog
     */
    private Bitmap createSignFile(Bitmap baseBitmap, Bitmap signBitmap) {
        ByteArrayOutputStream bos = null;
        try {
            bos = new ByteArrayOutputStream();
            int x = baseBitmap.getWidth() - signBitmap.getWidth() - 40;
            int y = baseBitmap.getHeight() - signBitmap.getHeight() - 40;
            // The canvas draws straight into baseBitmap, so the returned bitmap and mBaseBitmap
            // are the same edited object.
            Canvas canvas = new Canvas(baseBitmap);
            canvas.drawBitmap(signBitmap, x, y, null);
            // The JPEG at quality 60 goes only into the in-memory stream; the method returns the
            // bitmap, not these bytes.
            baseBitmap.compress(Bitmap.CompressFormat.JPEG, 60, bos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return baseBitmap;
    }

    /**
     * A requested position is kept only when the whole capture fits: 0 <= x <= baseWidth -
     * signWidth, likewise for y. With 720x540 and 150x60, x = 100 stays 100, x = 600 becomes 530,
     * and y = -1 becomes 440.
     */
    private Bitmap createSignFile(int x, int y, Bitmap baseBitmap, Bitmap signBitmap) {
        ByteArrayOutputStream bos = null;
        try {
            bos = new ByteArrayOutputStream();
            // Each axis falls back independently, so a valid x can be combined with the default y.
            x = x < 0 || x > baseBitmap.getWidth() - signBitmap.getWidth() ? baseBitmap.getWidth() - signBitmap.getWidth() - 40 : x;
            y = y < 0 || y > baseBitmap.getHeight() - signBitmap.getHeight() ? baseBitmap.getHeight() - signBitmap.getHeight() - 40 : y;
            Canvas canvas = new Canvas(baseBitmap);
            canvas.drawBitmap(signBitmap, x, y, null);
            baseBitmap.compress(Bitmap.CompressFormat.JPEG, 60, bos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return baseBitmap;
    }

    /**
     * Double-checked locking: the unsynchronised check skips the lock once created, and the second
     * check stops two threads that both saw null from creating two instances.
     */
    public static EvsaVelSignature getInstance() {
        if (sInstance == null) {
            synchronized (EvsaVelSignature.class) {
                if (sInstance == null) {
                    sInstance = new EvsaVelSignature();
                }
            }
        }
        return sInstance;
    }

    /**
     * Private so instances come only from getInstance.
     */
    private EvsaVelSignature() {}

    /**
     * volatile so a fully constructed instance is seen by other threads; reset to null by
     * destorySignatureDialog so the next getInstance creates a new one.
     */
    private static volatile EvsaVelSignature sInstance;

    /**
     * 签名弹窗回调，需要在实现界面中add该监听
     */
    public interface SignatureListener {
        /**
         * Receives a 150x60 capture from the plain variant, or the 720x540 base image with the
         * signature drawn on it from the base-image variants.
         */
        void onSignatureDone(Bitmap bitmap);
    }

    /**
     * 销毁签名工具类
     */
    public void destorySignatureDialog() {
        // Dismisses the dialog only if it is on screen, but clears the reference either way.
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        }
        if (mBaseBitmap != null) {
            // Because the base-image variants pass this same bitmap to the listener, recycling it
            // here invalidates that result, so callers must be finished with it first.
            mBaseBitmap.recycle();
            mBaseBitmap = null;
        }
        // Existing references to this object keep working, but getInstance will hand out a new one
        // from now on.
        sInstance = null;
    }
}
