// Stand-in for the app-host engine (org.zywx.wbpalmstar, a host program no registry serves): its
// browser view, on which the engine creates plugins and evaluates their callbacks, is a plain WebView.
package org.zywx.wbpalmstar.engine;

import android.content.Context;
import android.webkit.WebView;

public class EBrowserView extends WebView {
    public EBrowserView(Context context) {
        super(context);
    }
}
