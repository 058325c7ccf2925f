/*
 * Runs once, posted from bindView in Material style after bodyBox is laid out. When the body is
 * taller than two thirds of the real display height, it starts off-screen by its own height and
 * animates to half that height, leaving the menu half open.
 */
package app.menu;

import android.graphics.Point;
import android.view.Display;

/**
 * 滑入
 */
public final class SlideDownRunnable implements Runnable {
    public final BottomMenuDialog host;

    public SlideDownRunnable(BottomMenuDialog bottomMenuDialog) {
        this.host = bottomMenuDialog;
    }

    @Override
    public final void run() {
        int height = this.host.bodyBox.getHeight();
        Display defaultDisplay = this.host.activityRef.get().getWindowManager().getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getRealSize(point);
        // Example: on a 1920-pixel-tall display the limit is 1280, so a 1500-pixel body is set to
        // y 1500 and animated to translationY 750.
        if (height > ((point.y * 2) / 3)) {
            this.host.bodyBox.setY((float) this.host.bodyBox.getHeight());
            this.host.bodyBox.animate().setDuration(300).translationY((float) (this.host.bodyBox.getHeight() / 2));
        }
    }
}
