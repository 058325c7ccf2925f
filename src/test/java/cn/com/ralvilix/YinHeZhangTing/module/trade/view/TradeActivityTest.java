/*
 * Opens TradeActivity and waits for its list adapter, then lays out the list so rows exist as
 * children. In the first test com.example.trade is installed. Tapping row 0 (手机证券) launches that
 * package. Tapping row 1 shows a confirm dialog, whose positive button starts ACTION_VIEW on the
 * download URL. In the second test the same package is known only as a bare PackageInfo, and
 * tapping row 0 starts nothing and shows no dialog.
 */
package cn.com.ralvilix.YinHeZhangTing.module.trade.view;

import static cn.com.ralvilix.YinHeZhangTing.AppTestSupport.install;
import static cn.com.ralvilix.YinHeZhangTing.AppTestSupport.layout;
import static cn.com.ralvilix.YinHeZhangTing.AppTestSupport.nextStarted;
import static cn.com.ralvilix.YinHeZhangTing.AppTestSupport.server;
import static cn.com.ralvilix.YinHeZhangTing.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TradeActivityTest {

    @Test
    public void installedLaunchesOthersConfirmDownload() {
        server();
        install("com.example.trade");
        TradeActivity activity = Robolectric.buildActivity(TradeActivity.class).setup().get();
        waitUntil(() -> activity.recyclerView.getAdapter() != null);
        // Layout gives the RecyclerView its child rows; getChildAt is null before it.
        layout(activity.recyclerView);
        assertEquals("手机证券", ((TextView) activity.recyclerView.getChildAt(0).findViewById(cn.com.ralvilix.YinHeZhangTing.R.id.tvName)).getText().toString());

        activity.recyclerView.getChildAt(0).performClick();
        // The launched intent's component points into the installed package.
        assertEquals("com.example.trade", nextStarted().getComponent().getPackageName());

        activity.recyclerView.getChildAt(1).performClick();
        // The dialog is shown through the main looper, so it is idled before asking for the latest
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Only the positive button is tapped; the negative path is not checked here.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent download = nextStarted();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://webtrade.example/dl/option.apk", download.getDataString());
    }

    @Test
    public void installedWithoutLauncherStartsNothing() {
        server();
        // A bare PackageInfo declares no activities, so the package manager knows the package but
        // has nothing to launch in it.
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = "com.example.trade";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        TradeActivity activity = Robolectric.buildActivity(TradeActivity.class).setup().get();
        waitUntil(() -> activity.recyclerView.getAdapter() != null);
        layout(activity.recyclerView);

        activity.recyclerView.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Both checks are needed: nothing was launched, and no download prompt was shown in its
        // place.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
