/*
 * Paints a LinearLayout with a solid rounded rectangle, translucent black by default. The color
 * and corner radius are kept in fields so that each setter can rebuild the background from both
 * values. Every change replaces the whole GradientDrawable rather than editing the current one.
 */
package cn.com.ralvilix.chinastockopenaccount.view.progressHUD;

import app.collections.DisplayUtil;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BackgroundLayout extends LinearLayout {
    public float cornerRadius;
    public int baseColor;

    public BackgroundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Black at alpha 177 of 255. cornerRadius is still 0 here, and baseColor keeps this tint
        // until setBaseColor is called, so calling setCornerRadius first keeps it too.
        int color = Color.argb(177, 0, 0, 0);
        baseColor = color;
        updateBackground(cornerRadius, color);
    }

    public final void updateBackground(float radius, int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(color);
        shape.setCornerRadius(radius);
        setBackground(shape);
    }

    public void setBaseColor(int color) {
        baseColor = color;
        updateBackground(cornerRadius, baseColor);
    }

    public void setCornerRadius(float radius) {
        // The radius arrives in dp and is stored in pixels, so cornerRadius always holds the pixel
        // value passed to updateBackground.
        cornerRadius = DisplayUtil.dpToPx(radius, getContext());
        updateBackground(cornerRadius, baseColor);
    }
}
