package com.soltetra.evsavel.videobanksdk.business.smartplay.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.soltetra.evsavel.videobanksdk.common.basicutils.BRLogUtils;

/**
 * 可计算单行最大字符数的TextView
 */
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
     * Estimates how many characters fit on one line as content width divided by the average
     * character width, rounded down. For example, 10 characters measuring 200px in a 330px width
     * give floor(16.5) = 16.
     */
    public int getLineMaxNumber() {
        String text = getText().toString();
        int length = text.length();
        BRLogUtils.e("文本长度",length+"");
        float textWidth = this.getPaint().measureText(text);
        BRLogUtils.e("字符串所占的宽度",textWidth+"");
        int realWidth = this.getWidth() - this.getTotalPaddingLeft() - this.getTotalPaddingRight();
        // Empty text gives NaN here, which becomes 0. Before layout the width is 0, so the result
        // is 0 or negative.
        return (int) Math.floor((realWidth)/(textWidth/length));
    }
}
