// Stand-in for the app-host engine (org.zywx.wbpalmstar, a host program no registry serves): the base of
// its JS plugins. The engine creates a plugin on a browser view, calls its methods with the page's
// string arguments, hands it the results of the activities it starts, and runs its callback scripts on
// that view.
package org.zywx.wbpalmstar.engine.universalex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.zywx.wbpalmstar.engine.EBrowserView;

public abstract class EUExBase {
    protected Context mContext;
    protected EBrowserView mBrwView;

    public EUExBase(Context context, EBrowserView view) {
        mContext = context;
        mBrwView = view;
        EUExUtil.init(context);
    }

    /** The result comes back through {@link #onActivityResult}, which the engine calls. */
    public void startActivityForResult(Intent intent, int requestCode) {
        ((Activity) mContext).startActivityForResult(intent, requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Runs the script on the browser view, on the main thread. */
    public void onCallback(final String js) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mBrwView.evaluateJavascript(js, null);
            }
        });
    }

    protected abstract boolean clean();
}
