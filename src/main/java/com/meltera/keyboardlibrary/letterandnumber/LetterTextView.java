/*
 * Turns a TextView into one keyboard key. It draws a gradient or flat function-key background, a
 * thin translucent border, and white centred 20sp text. Once setLetterItemOnClick supplies a
 * listener, the view handles its own clicks and maps its label to LetterItemOnClick calls: shift,
 * delete, letter or digit input, space, return, and switching between number, symbol and letter
 * keyboards. A static press-effect flag is shared by every instance. When it is set, touches paint
 * the pressed colour, and releasing or cancelling the touch restores the normal background.
 */
package com.meltera.keyboardlibrary.letterandnumber;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 描述：自定义textView
 */
@NBSInstrumented
public class LetterTextView extends TextView implements View.OnClickListener{
    private static final String TAG = LetterTextView.class.getSimpleName();
    private LetterItemOnClick letterItemOnClick;
    /**
     * Static, so one setting covers every key at once; it starts false, which leaves touches
     * without the pressed colour.
     */
    public static boolean isPressEffect;
    /**
     * Inset used by onDraw so the right and bottom border lines land on the last pixel inside the
     * view.
     */
    private static int srokeWidth = 1;

    public LetterTextView(Context context) {
        super(context);
        initSelfParams();
    }

    public LetterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSelfParams();
    }

    public LetterTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSelfParams();
    }

    private void initSelfParams() {
        setTextColor(Color.parseColor("#FFFFFF"));
        setTextSize(20);
        setGravity(Gravity.CENTER);
    }

    /**
     * 设置背景渐变
     */
    private void textViewBg() {
        String string = getText().toString();
        String[] funs = Letter.functionKeyLetterKeyboardArray;
        // Labels equal to entries 0 and 2 of the function-key array get the flat function colour;
        // every other label gets a top-to-bottom gradient between the two greys.
        if (!string.equals(funs[0])&&!string.equals(funs[2])) {
            int[] col = {Color.parseColor("#696E70"), Color.parseColor("#505658")};
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, col);
            setBackground(gradientDrawable);
            setBackgroundDrawable(gradientDrawable);
        }else{
            setBackgroundColor(Color.parseColor(LetterGridView.FUNCTION_BG));
        }
    }


    public void initParams(String text, LinearLayout.LayoutParams layoutParams) {
        // Runs before setText, so the background is chosen from whatever label the view held
        // before this call.
        textViewBg();
        setText(text);
        setLayoutParams(layoutParams);

    }

    public void initParamsWithColor(String text,int color, LinearLayout.LayoutParams layoutParams) {
        // Skips textViewBg, so the given colour is used as the background instead of the
        // label-based choice.
        setBackgroundColor(color);
        setText(text);
        setGravity(Gravity.CENTER);
        setLayoutParams(layoutParams);
    }

    public boolean isPressEffect() {
        return isPressEffect;
    }

    /**
     * 点击效果实现
     */

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isPressEffect()) {
            // Every touch action, including down and move, paints the pressed colour; only up and
            // cancel put the normal background back. The event still goes to TextView afterwards
            // so clicks keep working.
            setBackgroundColor(Color.parseColor(LetterGridView.PRESS_BG));
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_UP:
                    textViewBg();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    textViewBg();
                    break;
            }
        }
        return super.onTouchEvent(event);
    }


    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TextView tv = (TextView) v;
        String s = tv.getText().toString();
        // Nothing fires without a listener or for an empty label; the exit call keeps the
        // instrumentation enter/exit pair balanced on this early return.
        if (letterItemOnClick==null||TextUtils.isEmpty(s)){
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        if(s.equals("↑")){
            letterItemOnClick.onShift();
        }else if(s.equals(Letter.functionKeyShiftDeleteArray[1])){
            letterItemOnClick.onDelete();
        }else{
            // Only one-character labels in a-z, A-Z or 0-9 are sent as input; for example "q" is
            // passed on, while "," falls through and triggers nothing here.
            if(s.toCharArray().length==1&&!s.equals("123")&&(s.charAt(0)>='a'&&s.charAt(0)<='z'||
                    s.charAt(0)>='A'&&s.charAt(0)<='Z'||
                    s.charAt(0)>='0'&&s.charAt(0)<='9')
                    ){
                letterItemOnClick.onGetLetterAndNumber(s);
            }
        }

        // These checks run after the branch above whatever it did, each matching the whole label;
        // the "abc" check ignores case.
        if(tv.getText().toString().equals("123")){
            letterItemOnClick.onNumKeyboard();
        }
        if(tv.getText().toString().equals("#%")){
            letterItemOnClick.onSymbolKeyboard();
        }
        if(tv.getText().toString().equals("空格")){
            // The key labelled 空格 sends a single space through the same input callback as letters.
            letterItemOnClick.onGetLetterAndNumber(" ");
        }
        if(tv.getText().toString().equals("return")){
            letterItemOnClick.onReturn();
        }
        if(tv.getText().toString().equalsIgnoreCase("abc")){
            letterItemOnClick.onLetterKeyboard();
        }
        NBSActionInstrumentation.onClickEventExit();
    }
    public void setLetterItemOnClick(LetterItemOnClick letterItemOnClick) {
        this.letterItemOnClick = letterItemOnClick;
        // Registers this view as its own click listener, so onClick only runs after a listener has
        // been set here.
        this.setOnClickListener(this);
    }


    @Override
    public void onDraw(Canvas canvas) {
        Paint paint=new Paint();
        paint.setColor(Color.parseColor("#88FFFFFF"));

        // Four lines trace a border in translucent white; with a width of 100 the right line sits
        // at x 99. Drawing before super.onDraw puts the label text on top of the border.
        canvas.drawLine(0,0,getWidth()-srokeWidth,0,paint);
        canvas.drawLine(0,0,0,getHeight()-srokeWidth,paint);
        canvas.drawLine(getWidth()-srokeWidth,0,getWidth()-srokeWidth,getHeight()-srokeWidth,paint);
        canvas.drawLine(0,getHeight()-srokeWidth,getWidth()-srokeWidth,getHeight()-srokeWidth,paint);
        super.onDraw(canvas);
    }
}
