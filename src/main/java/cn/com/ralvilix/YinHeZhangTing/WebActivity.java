/*
 * Loads the page from the "url" extra in a WebView, under the title from the "title" extra. Back,
 * from the device or the action bar, steps through the page history before closing the screen, and
 * the action bar's right button dials the hotline.
 */
package cn.com.ralvilix.YinHeZhangTing;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.collections.DisplayUtil;
import app.privacy.BaseActivity;

import cn.com.ralvilix.YinHeZhangTing.widget.CustomActionBar;

/** Shows the web page in the "url" extra under the "title" extra. */
public class WebActivity extends BaseActivity implements CustomActionBar.ActionButtonListener {
    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        initWindow();
        CustomActionBar actionBar = findViewById(R.id.actionBar);
        actionBar.setTitle(getIntent().getStringExtra("title"));
        actionBar.setOnActionButtonClickListener(this);
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links loading inside this WebView instead of passing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onRightClick() {
        DisplayUtil.handleRightAction(this);
    }
}
