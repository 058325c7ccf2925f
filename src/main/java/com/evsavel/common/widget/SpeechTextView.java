package com.evsavel.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evsavel.common.util.LogUtils;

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
     * 每行最多多少个字符（统计中英文）
     *
     * @return 按当前文本的平均字符宽度估算的每行字符数
     */
    public int getLineMaxNumber() {
        String text = getText().toString();

        int length = text.length();//这一段的文字长度
        LogUtils.e("文本长度", length + "");

        float textWidth = getPaint().measureText(text);//这一段的字符串所占的宽度
        LogUtils.e("字符串所占的宽度", textWidth + "");

        int paddingLeft = getTotalPaddingLeft();//textView左内边距
        int paddingRight = getTotalPaddingRight();//textView右内边距
        int paddingHorizontal = paddingLeft + paddingRight;//textView水平方向内边距

        // Estimates characters per line as available width divided by average character width. For
        // example, width 500, padding 20 and 12 characters measuring 240 give floor(480 / 20) = 24.
        // Empty text gives 0/0, which the int cast turns into 0.
        int lineCount = (int) Math.floor(((getWidth() - paddingHorizontal)) / (textWidth / length));

        return lineCount;
    }
}
