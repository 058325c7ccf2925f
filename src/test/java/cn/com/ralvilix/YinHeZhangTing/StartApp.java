/*
 * Starts the app's server object, builds SplashActivity and polls the main looper until that
 * screen starts another activity. It then builds the started activity from the same intent and
 * lets it run for a fixed time. Next it lays out the window at display size by hand and walks the
 * view tree for text in reading order. Finally it draws the window into a bitmap. Both polling
 * loops sleep between idles, so work done off the main thread can post its results back before the
 * looper runs again.
 */
package cn.com.ralvilix.YinHeZhangTing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import appserver.AppServer;

import cn.com.ralvilix.YinHeZhangTing.module.splash.view.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README), not part of the test suite: starts the app-server stand-in, opens
 * SplashActivity with the base URL pointed at it, follows the update check to HomeActivityNew,
 * prints the visible texts top to bottom and writes target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Called before any activity is built; its return value is not kept.
        AppServer.get();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        // At most 200 rounds of a 50 ms sleep plus a looper idle, about 10 s in all, ending as
        // soon as any started activity is seen.
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity takes the intent off Robolectric's queue, so each started
            // screen is read only once.
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (next == null) {
            throw new AssertionError("the update check did not leave the splash screen");
        }
        // The class is looked up by the name in the intent's component, and the intent itself is
        // passed on so the next screen gets the same extras; asSubclass throws if that class is
        // not an Activity.
        Activity home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        // A fixed 60 rounds of 50 ms, about 3 s, with no exit condition, so the next screen's own
        // loading can land before anything is read.
        for (int i = 0; i < 60; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = home.getWindow().getDecorView();
        // Pixels come from the qualifiers in @Config, e.g. 411dp at xxhdpi (3x) gives 1233 px
        // wide.
        int width = home.getResources().getDisplayMetrics().widthPixels;
        int height = home.getResources().getDisplayMetrics().heightPixels;
        // Measure and layout are forced here so that getWidth and getLocationOnScreen in collect,
        // and draw below, see real sizes.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);

        System.out.println("== " + splash.getClass().getSimpleName() + " -> " + home.getClass().getSimpleName());
        List<int[]> places = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        collect(root, places, texts);
        // Indexes are sorted instead of the two parallel lists, so each text keeps its position;
        // the order is top edge first, then left edge, e.g. (50,120) prints before (0,300), and on
        // the same top 120, x 50 prints before x 200.
        Integer[] order = new Integer[texts.size()];
        for (int i = 0; i < order.length; i++) {
            order[i] = i;
        }
        java.util.Arrays.sort(order, (a, b) -> places.get(a)[1] != places.get(b)[1]
                ? places.get(a)[1] - places.get(b)[1] : places.get(a)[0] - places.get(b)[0]);
        for (Integer i : order) {
            System.out.println(texts.get(i));
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist there.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== window written to " + png.getAbsolutePath());
    }

    /** Visible, non-empty TextViews that lie on the screen, with their position. */
    private static void collect(View view, List<int[]> places, List<String> texts) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A new array for each view, because the array itself is stored in places.
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // Width above zero means the view was laid out; only views whose top is above the root's
        // bottom edge count, so text scrolled off below the screen is left out.
        if (view instanceof TextView && ((TextView) view).length() > 0 && view.getWidth() > 0
                && at[1] < view.getRootView().getHeight()) {
            places.add(at);
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), places, texts);
            }
        }
    }
}
