/*
 * Lays out watermarks over a camera preview: an optional image and an optional text line that is
 * fixed, a ticking clock, or a clock between two fixed parts. Setters record positions as
 * percentages of the layout and picture sizes in record pixels. setPic, setText and the font
 * setters must run before setImageView and setTextView, which build and add tagged children. Each
 * onLayout reads sizes from the core SDK, places the tagged children, and sizes every untagged
 * child to the SDK aspect ratio so it covers the view, centring it with translations.
 */
package com.evsavel.aiselfrecordsdk.view;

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
public class LocalCameraPreview extends FrameLayout {

    private ImageView imageView;
    private TextView textView;

    /**
     * Copied into the ImageView when setPic runs, so setPicAlpha only affects pictures created
     * afterwards.
     */
    private int picAlpha = 255;//0 - 255
    private int picX = 5;//0 - 100
    private int picY = 5;// 0 - 100

    private int textPosX = 65;//0 - 100
    private int textPosY = 5;// 0 - 100


    private String text;
    private String leftText;
    private String rightText;

    /**
     * Parsed with Color.parseColor after setFontColor swaps "0x" for "#", so this default becomes
     * "#ffffff".
     */
    private String fontColor = "0xffffff";
    private int fontSize;

    /**
     * -1 means no text has been set; setTextView and the clock loop show nothing for it.
     */
    private int textType = -1;

    private int TEXT = 1;
    private int TIME = 2;
    private int TIME_AND_TEXT = 3;

    /**
     * picWidth and picHeight are record pixels converted in onLayout, while textWidth and
     * textHeight are used as layout pixels; 0 keeps the child's measured size.
     */
    private int picWidth;
    private int picHeight;
    private int textWidth;
    private int textHeight;

    private int recordWidth;
    private int recordHeight;
    private int layoutWidth;
    private int layoutHeight;


    /**
     * onLayout treats any child carrying neither tag as the preview.
     */
    private String TEXT_VIEW_TAG = "TEXT";
    private String IMAGE_VIEW_TAG = "IMAGE";

    public LocalCameraPreview(Context context) {
        this(context, null);
    }


    public LocalCameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only ORIENTATION_PORTRAIT counts as portrait; undefined orientations give false.
     */
    private boolean isPortraitMode() {
        boolean isPortrait;
        switch (getContext().getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                isPortrait = false;
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                isPortrait = true;
                break;
            default:
                isPortrait = false;
                break;
        }
        return isPortrait;
    }

    /**
     * Multiplies before dividing so integer division loses only the remainder; returns 0 while the
     * record height is unknown. Example: 100 at record height 1280 in a 1920-pixel layout gives
     * 150.
     */
    public int localToRecordHeight(int localHeight) {
        if (recordHeight == 0) {
            return 0;
        }

        return localHeight * layoutHeight / recordHeight;

    }

    /**
     * Returns 0 while either width is still 0. Example: 100 at record width 720 in a 1080-pixel
     * layout gives 150.
     */
    public int localToRecordWidth(int localWidth) {
        if (recordWidth == 0) {
            return 0;
        }

        if (layoutWidth == 0) {
            return 0;
        } else {
            return localWidth * layoutWidth / recordWidth;
        }
    }

    /**
     * Reposts itself every 1000 ms while textType is TIME or TIME_AND_TEXT, rebuilding the line
     * from the current time. If setText switches to plain text, the next tick shows it and ends
     * the loop.
     */
    private void timeChange() {
        textView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (textType == TEXT) {
                    textView.setText(text);
                    return;
                } else if (textType == TIME_AND_TEXT) {
                    if (leftText != null && rightText != null) {
                        textView.setText(leftText + getCurrentTime() + rightText);
                    } else if (leftText != null) {
                        textView.setText(leftText + getCurrentTime());
                    }
                } else if (textType == TIME) {
                    textView.setText(getCurrentTime());
                } else {
                    return;
                }
                timeChange();
            }
        }, 1000);
    }

    /**
     * Builds a new formatter on each call and uses the default time zone.
     */
    public String getCurrentTime() {

        Date date = new Date(System.currentTimeMillis()); // 获取当前时间

        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return dateFormat.format(date);

    }

    public int getPicAlpha() {
        return picAlpha;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Reads four integer options from the core SDK. When the second pair is 0 it falls back to
        // the first pair, and only the first pair sets the aspect ratio below.
        int sdkRecordWidth = EvsaVelCoreSDK.GetSDKOptionInt(38);
        int sdkRecordHeight = EvsaVelCoreSDK.GetSDKOptionInt(39);
        recordWidth = EvsaVelCoreSDK.GetSDKOptionInt(141);
        recordHeight = EvsaVelCoreSDK.GetSDKOptionInt(142);


        if (recordWidth == 0) {
            recordWidth = sdkRecordWidth;
        }

        if (recordHeight == 0) {
            recordHeight = sdkRecordHeight;
        }

        boolean isPortraitMode = isPortraitMode();

        // Portrait swaps only the ratio's sides so it matches the upright layout; recordWidth and
        // recordHeight stay as read.
        if (isPortraitMode) {
            int temp = sdkRecordHeight;
            sdkRecordHeight = sdkRecordWidth;
            sdkRecordWidth = temp;
        }

        layoutWidth = right - left;
        layoutHeight = bottom - top;

        float layoutRatio = (float) layoutWidth / layoutHeight;
        float evsavelRatio = (float) sdkRecordWidth / sdkRecordHeight;

        int[] rect = new int[2];
        // Picks the size that covers the layout at the SDK ratio: a relatively narrower layout
        // matches height and overflows width, otherwise width matches. Example: a 1080x1800 layout
        // (0.6) against a ratio of 0.5625 gives 1080x1920.
        if (Float.compare(layoutRatio, evsavelRatio) <= 0) {
            rect[0] = (int) (layoutHeight * evsavelRatio);
            rect[1] = layoutHeight;
        } else {
            rect[0] = layoutWidth;
            rect[1] = (int) (layoutWidth / evsavelRatio);
        }


        for (int i = 0; i < getChildCount(); i++) {
            //遍历FrameLayout 的所有子View
            View view = getChildAt(i);
            int l = 0;
            int t = 0;
            int r = 0;
            int b = 0;
            if (TEXT_VIEW_TAG.equals(view.getTag())) {

                // A set font size is converted from record to layout pixels. If that gives 0
                // because no record width is known yet, the raw value is applied in sp.
                if (fontSize != 0) {
                    int fontSize = localToRecordWidth(this.fontSize);
                    if (fontSize == 0) {
                        ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, this.fontSize);
                    } else {
                        ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
                    }
                }

                // Percentages become pixels with integer math: textPosX 65 in a 1080-pixel layout
                // puts the left edge at 702.
                l = textPosX * layoutWidth / 100;
                t = textPosY * layoutHeight / 100;
                r = l + view.getWidth();
                b = t + view.getHeight();

                if (textWidth != 0) {
                    r = l + textWidth;
                }

                if (textHeight != 0) {
                    b = t + textHeight;
                }


            } else if (IMAGE_VIEW_TAG.equals(view.getTag())) {
                l = picX * layoutWidth / 100;
                t = picY * layoutHeight / 100;
                r = l + view.getWidth();
                b = t + view.getHeight();
                if (picWidth != 0) {
                    r = l + localToRecordWidth(picWidth);
                }

                if (picHeight != 0) {
                    b = t + localToRecordHeight(picHeight);
                }

            } else {
                // Half the overflow becomes a negative translation that centres the preview. For
                // 1920 in an 1800-pixel height, translateY is -60, cropping 60 pixels top and
                // bottom.
                float translateX = (layoutWidth - rect[0]) / 2f;
                float translateY = (layoutHeight - rect[1]) / 2f;

                //为中间的View布局
                view.layout(0, 0,
                        rect[0],
                        rect[1]);

                view.setTranslationX(translateX);
                view.setTranslationY(translateY);
                continue;//跳过直接进行下次循环
            }
            view.layout(l, t, r, b);
        }

    }

    public void setFontColor(String fontColor) {
        // Replaces "0x" with "#" so Color.parseColor can read it, turning "0xff0000" into
        // "#ff0000".
        if (fontColor.contains("0x")) {
            this.fontColor = fontColor.replace("0x", "#");
        } else {
            this.fontColor = fontColor;
        }
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public void setImageView() {
        if (imageView != null) {
            imageView.setTag(IMAGE_VIEW_TAG);
            addView(imageView);
        }

    }

    /**
     * Each setPic overload replaces the pending ImageView with a new one at the current picAlpha;
     * it appears only after setImageView.
     */
    public void setPic(Bitmap bitmap) {
        imageView = new ImageView(getContext());
        imageView.setImageAlpha(picAlpha);
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(p);
        imageView.setImageBitmap(bitmap);
    }

    public void setPic(int drawableId) {
        imageView = new ImageView(getContext());
        imageView.setImageAlpha(picAlpha);
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(p);
    }

    public void setPic(String picWatermarkPath) {
        imageView = new ImageView(getContext());
        imageView.setImageAlpha(picAlpha);
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(p);
        // If the file cannot be opened, the stack trace is printed and the ImageView stays without
        // a bitmap. The stream is closed in finally.
        try {
            FileInputStream fis = new FileInputStream(picWatermarkPath);
            try {
                Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeStream(fis);
                imageView.setImageBitmap(bitmap);
            } finally {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

    }

    public void setPicAlpha(int picAlpha) {
        // Takes a percentage, so 50 becomes 127 after integer division.
        this.picAlpha = picAlpha * 255 / 100;
    }


    public void setPicHeight(int picHeight) {
        this.picHeight = picHeight;
    }

    public void setPicWidth(int picWidth) {
        this.picWidth = picWidth;
    }


    public void setPicX(int picX) {
        this.picX = picX;
    }

    public void setPicY(int picY) {
        this.picY = picY;
    }

    public void setText(String text) {
        this.text = text;
        // Splits around the last "[" and the last "]". "Rec [timestamp] cam" gives "Rec ", " cam"
        // and TIME_AND_TEXT, while "Rec [timestamp]" leaves rightText null. "[timestamp]" alone
        // becomes TIME.
        if (text.contains("[timestamp]")) {

            int leftIndex = text.lastIndexOf("[");
            int rightIndex = text.lastIndexOf("]");
            rightText = null;

            if (leftIndex != -1) {
                leftText = text.substring(0, leftIndex);
                textType = TIME_AND_TEXT;
            }
            if (rightIndex != -1 && rightIndex != (text.length() - 1)) {
                rightText = text.substring(rightIndex + 1, text.length());
                textType = TIME_AND_TEXT;
            }
            if (leftIndex == 0 && rightIndex == text.length() - 1) {
                textType = TIME;
                return;
            }

        } else {
            this.text = text;
            textType = TEXT;
        }
    }

    public void setTextPosX(int textPosX) {
        this.textPosX = textPosX;
    }

    public void setTextPosY(int textPosY) {
        this.textPosY = textPosY;
    }

    /**
     * Builds the text child from earlier setter state, sizes it in pixels from fontSize and
     * colours it from the normalised fontColor. The clock loop starts only for time types.
     */
    public void setTextView() {
        if (text == null) {
            return;
        }
        textView = new TextView(getContext());
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        textView.setLayoutParams(p);
        textView.setGravity(Gravity.TOP);

        if (textType == TEXT) {
            textView.setText(text);
        } else if (textType == TIME_AND_TEXT) {
            if (leftText != null && rightText != null) {
                textView.setText(leftText + getCurrentTime() + rightText);
            } else if (leftText != null) {
                textView.setText(leftText + getCurrentTime());
            } else if (rightText != null) {
                textView.setText(getCurrentTime() + rightText);
            }
        } else if (textType == TIME) {
            textView.setText(getCurrentTime());
        }

        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        textView.setTag(TEXT_VIEW_TAG);
        setFontColor(fontColor);
        textView.setTextColor(Color.parseColor(fontColor));

        addView(textView);
        if (textType == TIME || textType == TIME_AND_TEXT) {
            timeChange();
        }
    }


}
