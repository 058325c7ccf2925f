/*
 * Turns a confirmed message dialog into an ACTION_VIEW intent for the stored address, so an
 * installed app that handles such addresses, such as a browser, opens it.
 */
package download;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.menu.MessageDialog;
import callback.ConfirmCallback;

/** On confirm, hands the download address to the browser. */
public final class DownloadListener implements ConfirmCallback {
    public final Activity activity;
    public final String url;

    public DownloadListener(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onConfirm(MessageDialog dialog) {
        // The address is parsed as given, and startActivity throws ActivityNotFoundException when
        // no app can view it.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
