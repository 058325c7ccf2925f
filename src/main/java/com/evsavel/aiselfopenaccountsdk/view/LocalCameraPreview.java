/*
 * Lays out a camera preview child plus optional text and image overlays inside a frame, sizing the
 * preview to the SDK's recording aspect ratio. Callers set fields through the setters, then call
 * setPic with setImageView, or setText with setTextView, to add tagged overlay children; onLayout
 * then places every child from those fields. Untagged children fill a box with the recording ratio
 * that covers the layout and is centred by translation, while tagged overlays sit at percentage
 * offsets. Text containing the timestamp placeholder is refreshed once a second by a runnable that
 * posts itself again on the text view.
 */
package com.evsavel.aiselfopenaccountsdk.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltetra.evsavel.EvsaVelCoreSDK;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@NBSInstrumented
public class LocalCameraPreview extends FrameLayout{

    private Context mContext;

    private int layoutWidth;  //布局宽度
    private int layoutHeight; //布局高度

    private String text;      //文本控件文本内容
    private String leftText;  //时间文本控件左边文本
    private String rightText; //时间文本控件右边文本
    private TextView textView;
    /**
     * Starts at -1, which matches none of TEXT, TIME or TIME_AND_TEXT, so until setText runs no
     * text is rendered and no refresh loop starts.
     */
    private int textType = -1;
    private int TEXT = 1;
    private int TIME = 2;
    private int TIME_AND_TEXT = 3;
    /**
     * Alpha on the 0-255 scale that ImageView.setImageAlpha takes; setPicAlpha converts a 0-100
     * percentage into it.
     */
    private int picAlpha = 255; //透明度
    /**
     * A percentage of the layout width, converted in onLayout; the default 5 on a 1080-pixel-wide
     * layout puts the image 54 pixels from the left.
     */
    private int picX = 5;   //横向起始位置
    private int picY = 5;   //纵向起始位置
    private int picWidth;  //图片自定义宽度
    private int picHeight; //图片自定义高度
    private int recordWidth; //录制分辨率宽度
    private int recordHeight; //录制分辨率高度
    /**
     * Also a percentage: the default 65 on a 1080-pixel-wide layout starts the text at x = 702.
     */
    private int textPosX = 65;  //文本横向起始位置
    private int textPosY = 5;   //文本纵向起始位置
    private int textWidth;   //文本自定义宽度
    private int textHeight = 0;  //文本自定义高度
    private int fontSize;    //文本字体大小
    /**
     * Kept in "0x" form by default; setTextView passes it through setFontColor, which rewrites it
     * to "#ffffff" so Color.parseColor can read it.
     */
    private String fontColor = "0xffffff"; //字体颜色
    private ImageView imageView;

    /**
     * These tags let onLayout tell the overlay children apart; any child with neither tag is laid
     * out as the preview.
     */
    private final String TEXT_VIEW_TAG = "TEXT";
    private final String IMAGE_VIEW_TAG = "IMAGE";

    public LocalCameraPreview(Context context) {
        this(context, null);
    }

    public LocalCameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    /**
     * Returns false for landscape and for any orientation value that is neither landscape nor
     * portrait, so only a reported portrait counts.
     */
    private boolean isPortraitMode() {
        boolean isPortrait = false;
        switch (mContext.getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                isPortrait = false;
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                isPortrait = true;
                break;
            default:
                break;
        }
        return isPortrait;
    }

    /**
     * Posts a runnable on textView that rewrites the text with the current time and then calls
     * timeChange again, giving a refresh every 1000 ms. The chain ends only when textType is TEXT
     * or unknown at run time, and each call starts its own chain. textView must be non-null;
     * setTextView creates it before calling this.
     */
    private void timeChange(){
        textView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (textType == TEXT) {
                    textView.setText(text);
                    return;
                }else if (textType == TIME_AND_TEXT){
                    if (leftText != null && rightText != null) {
                        textView.setText(leftText + getCurrentTime() + rightText);
                    }else if (leftText != null){
                        textView.setText(leftText + getCurrentTime());
                    }
                } else if (textType == TIME) {
                    textView.setText(getCurrentTime());
                }
                else {
                    return;
                }
                timeChange();
            }
        }, 1000);
    }
    /**
     * 获取当前时间（格式：年-月-日 时:分:秒）
     * @return String
     */
    public String getCurrentTime() {
        String time;
        // Builds a fresh formatter on each call, so nothing is shared between callers; output uses
        // zero-padded fields and a 24-hour clock.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        Date currentTime = new Date(System.currentTimeMillis());
        time = simpleDateFormat.format(currentTime);
        return time;
    }

    /**
     * 获取透明度
     * @return 透明度值(0-255)
     */
    public int getPicAlpha() {
        return picAlpha;
    }

    /**
     * 本地到录制界面高度比例转换
     */
    public int localToRecordHeight(int originNumber){
        // Scales a size given in recording-resolution pixels to layout pixels by layoutHeight /
        // recordHeight. It returns 0 until onLayout has read a non-zero recording height. Example:
        // layout 1920, record 1280, input 60 gives 90.
        if (recordHeight == 0) {
            return 0;
        }
        return (originNumber * layoutHeight) / recordHeight;
    }

    /**
     * 本地到录制界面宽度比例转换
     */
    public int localToRecordWidth(int originNumber){
        // Same scaling for width; it also returns 0 while layoutWidth is still 0, and onLayout
        // then falls back to sp for the font. Example: layout 1080, record 720, input 30 gives 45.
        if (recordWidth == 0) {
            return 0;
        }else if (layoutWidth == 0){
            return 0;
        }
        return (originNumber * layoutWidth) / recordWidth;
    }

    /**
     * 调整控件大小和位置
     * @param changed 布局大小是否已更改
     * @param left 左边位置相对于父级布局
     * @param top 上部位置相对于父级布局
     * @param right 右边位置相对于父级布局
     * @param bottom 底部位置相对于父级布局
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        //录制界面长宽
        int recordingWidth = EvsaVelCoreSDK.GetSDKOptionInt(38);
        int recordingHeight = EvsaVelCoreSDK.GetSDKOptionInt(39);
        //录制分辨率长宽
        recordWidth = EvsaVelCoreSDK.GetSDKOptionInt(141);
        recordHeight = EvsaVelCoreSDK.GetSDKOptionInt(142);

        if (recordWidth == 0) {
            recordWidth = recordingWidth;
        }
        if (recordHeight == 0) {
            recordHeight = recordingHeight;
        }

        // The XOR steps exchange the two ints without a temporary, so the recording ratio matches
        // a portrait layout; recordWidth and recordHeight stay unswapped.
        if (isPortraitMode()) {
            recordingHeight = recordingHeight ^ recordingWidth;
            recordingWidth = recordingHeight ^ recordingWidth;
            recordingHeight = recordingHeight ^ recordingWidth;
        }

        //布局长宽
        layoutWidth = right - left;
        layoutHeight = bottom - top;
        //布局的宽高比,录制界面的宽高比
        float layoutRatio = (float) layoutWidth / (float) layoutHeight;
        float recordingRatio = (float) recordingWidth / (float) recordingHeight;

        int widthView = layoutWidth;
        int heightView = layoutHeight;
        // Picks the box that covers the layout. Example: layout 1080x1920 (ratio 0.5625) and
        // recording 640x480 swapped to 480x640 (ratio 0.75); since 0.5625 <= 0.75, the height
        // stays 1920 and the width becomes 1440. Otherwise the width fills the layout and the
        // height follows.
        if (Float.compare(layoutRatio, recordingRatio) <= 0) {
            heightView = layoutHeight;
            widthView= (int) (heightView * recordingRatio);
        } else {
            widthView = layoutWidth;
            heightView = (int) (widthView / recordingRatio);
        }

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (TEXT_VIEW_TAG.equals(child.getTag())) {
                // The font size is treated as recording-resolution pixels and scaled to layout
                // pixels; when scaling yields 0, the raw value is applied as sp instead.
                if (fontSize != 0) {
                    int convertSize = localToRecordWidth(fontSize);
                    if (convertSize == 0) {
                        ((TextView) child).setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
                    } else {
                        ((TextView) child).setTextSize(TypedValue.COMPLEX_UNIT_PX, convertSize);
                    }
                }
                // Offsets are percentages of the layout; the text keeps its current measured size
                // unless textWidth or textHeight is non-zero.
                int textLeft = (textPosX * layoutWidth) / 100;
                int textTop = (textPosY * layoutHeight) / 100;
                int textRight = textLeft + child.getWidth();
                int textBottom = textTop + child.getHeight();
                if (textWidth != 0) {
                    textRight = textLeft + textWidth;
                }
                if (textHeight != 0) {
                    textBottom = textTop + textHeight;
                }
                child.layout(textLeft, textTop, textRight, textBottom);
            } else if (IMAGE_VIEW_TAG.equals(child.getTag())) {
                int picX1 = (picX * layoutWidth) / 100;
                int picY1 = (picY * layoutHeight) / 100;
                int picX2 = picX1 + child.getWidth();
                int picY2 = picY1 + child.getHeight();
                // A custom picture size is in recording pixels and scaled like the font; for
                // example, picWidth 100 at layout 1080 and record 720 gives 150 layout pixels.
                if (picWidth != 0) {
                    picX2 = picX1 + localToRecordWidth(picWidth);
                }
                if (picHeight != 0) {
                    picY2 = picY1 + localToRecordHeight(picHeight);
                }
                child.layout(picX1, picY1, picX2, picY2);
            } else {
                // The preview is laid out at the covering size, then shifted back by half the
                // overflow. In the example above, translationX is (1080 - 1440) / 2 = -180, which
                // centres it and crops both sides equally.
                child.layout(0, 0, widthView, heightView);
                child.setTranslationX((layoutWidth - widthView) / 2);
                child.setTranslationY((layoutHeight - heightView) / 2);
            }
        }
    }

    /**
     * 设置字体颜色
     * @param color 颜色值
     */
    public void setFontColor(String color){
        // color must be non-null, since contains is called on it. Every "0x" becomes "#", so
        // "0xff0000" turns into "#ff0000"; other strings are stored unchanged and must be readable
        // by Color.parseColor when setTextView runs.
        if (color.contains("0x")) {
            color = color.replace("0x", "#");
        }
        fontColor = color;
    }

    /**
     * 设置字体大小
     * @param fontSize 字体大小
     */
    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    /**
     * 在该布局中添加图片
     */
    public void setImageView() {
        // Adds the image built by the last setPic call; with none built, it does nothing.
        if (imageView == null) {
            return;
        }
        imageView.setTag(IMAGE_VIEW_TAG);
        addView(imageView);
    }

    /**
     * 设置图片
     */
    public void setPic(int resId){
        // Each setPic variant applies picAlpha when it creates the image, so setPicAlpha must be
        // called first. Each call replaces the imageView reference without removing an image that
        // is already added.
        imageView = new ImageView(getContext());
        imageView.setImageAlpha(picAlpha);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(layoutParams);
    }

    /**
     * 设置图片
     */
    public void setPic(Bitmap bitmap){
        imageView = new ImageView(getContext());
        imageView.setImageAlpha(picAlpha);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(layoutParams);
        imageView.setImageBitmap(bitmap);
    }

    /**
     * 设置图片
     */
    public void setPic(String filePath){
        imageView = new ImageView(getContext());
        imageView.setImageAlpha(picAlpha);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(layoutParams);
        // If the file is missing or unreadable, the exception is printed and the image view stays
        // without a bitmap; try-with-resources closes the stream in every case.
        try (FileInputStream inputStream = new FileInputStream(filePath)) {
            Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeStream(inputStream);
            imageView.setImageBitmap(bitmap);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置图片透明度
     * @param transparency 透明度(0-100)
     */
    public void setPicAlpha(int transparency) {
        // Integer maths truncates: 50 gives 127, 100 gives 255 and 0 gives 0. Values outside 0-100
        // are not clamped.
        picAlpha = (255 * transparency) / 100;
    }

    /**
     * 设置图片的自定义高度
     * @param picHeight 图片高度
     */
    public void setPicHeight(int picHeight) {
        this.picHeight = picHeight;
    }

    /**
     * 设置图片的自定义宽度
     * @param picWidth 图片宽度
     */
    public void setPicWidth(int picWidth) {
        this.picWidth = picWidth;
    }

    /**
     * 设置图片左侧起始位置
     * @param picX 左侧起始位置(0-100),实际位置根据布局判断
     */
    public void setPicX(int picX) {
        this.picX = picX;
    }

    /**
     * 设置图片顶部起始位置
     * @param picY 顶部起始位置(0-100),实际位置根据布局判断
     */
    public void setPicY(int picY) {
        this.picY = picY;
    }

    /**
     * 设置文本内容
     * @param text 文本内容
     */
    public void setText(String text) {
        // Must run before setTextView, which returns early while text is null. text must be
        // non-null, since contains is called on it.
        this.text = text;
        // The split uses the position of "[timestamp]", and left is never
        // -1 here. Example: "Time: [timestamp] ok" gives leftText "Time: " and rightText " ok".
        if (text.contains("[timestamp]")) {
            int left = text.indexOf("[timestamp]");
            int right = left + "[timestamp]".length() - 1;
            if (left != -1) {
                leftText = text.substring(0,left);
                textType = TIME_AND_TEXT;
            }
            if (right != -1 && right != (text.length() - 1)) {
                rightText = text.substring(right + 1);
                textType = TIME_AND_TEXT;
            }

            // Only the bare placeholder fills the whole string: "[timestamp]" gives left 0 and
            // right 10, which equals length - 1, so the type becomes TIME.
            if (left == 0 && right == text.length() - 1) {
                textType = TIME;
            }
        }else {
            this.text = text;
            textType = TEXT;
        }
    }

    /**
     * 设置文本横向起始位置
     * @param textPosX 横向起始位置，实际位置根据布局宽度判断(0-100)
     */
    public void setTextPosX(int textPosX) {
        this.textPosX = textPosX;
    }

    /**
     * 设置文本纵向起始位置
     * @param textPosY 纵向起始位置，实际位置根据布局高度判断(0-100)
     */
    public void setTextPosY(int textPosY) {
        this.textPosY = textPosY;
    }

    /**
     * 在该布局中添加文本控件
     */
    public void setTextView() {
        // Builds a full-size, top-aligned TextView whose first content is formed the same way the
        // refresh runnable later forms it.
        if (text == null) {
            return;
        }
        textView = new TextView(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        textView.setLayoutParams(layoutParams);
        textView.setGravity(Gravity.TOP);
        if (textType == TEXT) {
            textView.setText(text);
        }else if (textType == TIME_AND_TEXT){
            if (leftText != null && rightText != null) {
                textView.setText(leftText + getCurrentTime() + rightText);
            }else if (leftText != null){
                textView.setText(leftText + getCurrentTime());
            }else if (rightText != null){
                textView.setText(getCurrentTime() + rightText);
            }
        } else if (textType == TIME) {
            textView.setText(getCurrentTime());
        }
        // A fontSize of 0 keeps the default size; onLayout later replaces it whenever fontSize is non-zero.
        if (fontSize != 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        }
        textView.setTag(TEXT_VIEW_TAG);
        setFontColor(fontColor);
        // Color.parseColor throws IllegalArgumentException for a string it cannot read, which
        // would stop this method before addView.
        textView.setTextColor(Color.parseColor(fontColor));
        addView(textView);
        // Only timestamped text starts the once-a-second refresh; plain TEXT is set once above.
        if (textType == TIME || textType == TIME_AND_TEXT) {
            timeChange();
        }
    }
}
