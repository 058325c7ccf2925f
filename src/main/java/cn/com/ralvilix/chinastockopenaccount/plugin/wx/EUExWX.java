/*
 * Lets the page's JavaScript open a WeChat mini program. It builds an API handle for the
 * configured app id and stops with a toast when WeChat is not installed. Otherwise it sends a
 * launch request for the given mini program user name and path as the release type.
 */
package cn.com.ralvilix.chinastockopenaccount.plugin.wx;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import cn.com.ralvilix.chinastockopenaccount.plugin.Plugin;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class EUExWX extends Plugin {

    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    public EUExWX(Context context, WebView webView) {
        super(context, webView);
    }

    @JavascriptInterface
    public void openWXMiniProgram(String userName, String path) {

        // A new handle is created on each call; the false argument turns off the WeChat SDK's
        // signature check.
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, WX_APP_ID, false);

        if (!api.isWXAppInstalled()) {
            Toast.makeText(mContext, "您还没有安装微信", Toast.LENGTH_LONG).show();
            return;
        }

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        // Both values come from JavaScript without checks, and the result of sendReq is not
        // reported back to the page.
        req.userName = userName;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;

        api.sendReq(req);
    }
}
