/*
 * Exposes two JavaScript-callable entry points that open PdfActivity on a document URL: showPdf
 * asks for a result and later reports confirmation to the page, while openPDF opens the same
 * screen for viewing only.
 */
package cn.com.ralvilix.chinastockopenaccount.plugin.pdf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.com.ralvilix.chinastockopenaccount.plugin.Plugin;

public class EUExPdf extends Plugin {

    public EUExPdf(Context context, WebView webView) {
        super(context, webView);
    }

    /**
     * @param url      url
     * @param title    标题
     * @param subtitle 勾选框文字
     */
    @JavascriptInterface
    public void showPdf(String url, String title, String subtitle) {
        // The url, title and subtitle extras are read by PdfActivity.onCreate; a non-empty
        // subtitle becomes the checkbox text that gates the confirm button.
        Intent intent = new Intent(mContext, PdfActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("subtitle", subtitle);
        // Launched for a result so that onActivityResult below can tell whether the user pressed
        // confirm.
        startActivityForResult(intent, 100);
    }

    /**
     * @param url 文件地址
     */
    @JavascriptInterface
    public void openPDF(String url) {
        Intent intent = new Intent(mContext, PdfActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "文档");
        // With onlyShow set, PdfActivity hides its operator row, so no confirm button can set
        // RESULT_OK; that is why a plain startActivity is enough here.
        intent.putExtra("onlyShow", true);
        mContext.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PdfActivity sets RESULT_OK only from its confirm button, so leaving by back, cancelling
        // the loading dialog or a failed download sends no callback.
        if (resultCode == Activity.RESULT_OK) {
            callBackPluginJs("uexPdfcbShowPdf", "");
        }
    }
}
