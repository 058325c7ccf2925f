/*
 * Extends TextView to estimate how many characters fit on one line from its current text's average
 * measured width.
 */
package com.evsavel.aiselfopenaccountsdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evsavel.aiselfopenaccountsdk.util.business.LogUtils;

@SuppressLint("AppCompatCustomView")
public class SpeechTextView extends TextView {
    public SpeechTextView(Context context) {
        super(context);
    }

    public SpeechTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpeechTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Divides the measured text width by its length to get an average character width, then
     * divides the width left after padding by that, e.g. 200 px over 10 characters is 20 px and
     * (500 - 40) / 20 gives 23. Empty text or an average below 1 px divides by zero and throws.
     */
    public int getLineMaxNumber() {
        String strText = getText().toString();
        int strTextLen = strText.length();
        LogUtils.e("文本长度", strTextLen + "");
        Paint mPaint = getPaint(); //获得当前画笔
        int strPiexlsWidth = (int) mPaint.measureText(strText);      //获得当前字符串所占的宽度

        LogUtils.e("字符串所占的宽度", strPiexlsWidth + "");
        int onePiexlsWidth = strPiexlsWidth / strTextLen;  // 单个字符所占的宽度
        int allPadding = getTotalPaddingLeft() + getTotalPaddingRight(); // 内边距占用的宽度
        int canUseWidth = getWidth() - allPadding;               // 可用宽度
        int numberPerLine = canUseWidth / onePiexlsWidth;         //每行文本最多显示的字数
        return numberPerLine;
    }
}
