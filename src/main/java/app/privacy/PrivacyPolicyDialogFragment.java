/*
 * Shows a privacy policy in a dialog. The policy page is loaded into a WebView, and every
 * navigation from it goes through handleUrl, which sends links containing the "interceptUrl"
 * argument to WebActivity. The dialog cannot be closed by an outside touch or the back key.
 * Tapping agree stores a preference flag and closes it, while tapping disagree opens a separate
 * notice whose button closes only that notice, so the policy dialog stays up. The fragment
 * requires an arguments bundle with "title", "url" and "interceptUrl", because getArguments() is
 * read without a null check, and the lifecycle overrides also report to the NBS instrumentation
 * session.
 */
package app.privacy;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.collections.DisplayUtil;

import cn.com.ralvilix.YinHeZhangTing.R;
import cn.com.ralvilix.YinHeZhangTing.WebActivity;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

import java.net.URLDecoder;
import java.util.HashMap;

@NBSInstrumented
public final class PrivacyPolicyDialogFragment extends DialogFragment implements View.OnClickListener, DialogInterface.OnKeyListener {
    // Opens links containing the "interceptUrl" argument in WebActivity, passing the decoded "title" query parameter.
    public static boolean handleUrl(PrivacyPolicyDialogFragment fragment, String url) {
        boolean intercept;
        // The "interceptUrl" argument must be present, because String.contains throws on a null
        // argument.
        if (!TextUtils.isEmpty(url) && url.contains(fragment.getArguments().getString("interceptUrl"))) {
            intercept = true;
        } else {
            intercept = false;
        }
        if (!intercept) {
            return false;
        }
        Intent intent = new Intent(fragment.getContext(), WebActivity.class);
        HashMap params = new HashMap();
        String trimmed = url.trim();
        // Keys and values are lowercased before they are parsed, so "?Title=Policy" yields the
        // title "policy".
        String lowerCase = trimmed.toLowerCase();
        String[] parts = lowerCase.split("[?]");
        int length = lowerCase.length();
        String query = null;
        // Only the text after the last '?' is kept as the query, so "a?x=1?y=2" parses just "y=2".
        if (length > 1 && parts.length > 1) {
            for (int i = 1; i < parts.length; i++) {
                query = parts[i];
            }
        }
        if (query != null) {
            // A later duplicate key overwrites an earlier one, and in "k=v=w" only "v" is kept as
            // the value.
            for (String param : query.split("[&]")) {
                String[] keyValue = param.split("[=]");
                if (keyValue.length > 1) {
                    params.put(keyValue[0], keyValue[1]);
                } else if (keyValue[0] != "") {
                    // A parameter with no '=' is stored with an empty value, so it yields no
                    // title.
                    params.put(keyValue[0], "");
                }
            }
        }
        String title = (String) params.get("title");
        if (!TextUtils.isEmpty(title)) {
            // The value is percent-decoded and '+' becomes a space, so "a+b%21" becomes "a b!".
            intent.putExtra("title", URLDecoder.decode(title));
        }
        // The untrimmed, original-case URL is handed on, not the lowercased copy used for parsing.
        intent.putExtra("url", url);
        fragment.startActivity(intent);
        // Returning true stops the WebView from loading the link itself.
        return true;
    }

    @Override
    public final void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        if (view.getId() == R.id.disagree) {
            // This notice is a separate, non-cancelable Dialog, so only its button closes it.
            Dialog dialog = new Dialog(getActivity());
            dialog.setCancelable(false);
            // 10 dp converted to pixels is the base spacing; the message uses twice this on its
            // left and right.
            int padding = DisplayUtil.dpToPx(getContext(), 10);
            LinearLayout linearLayout = new LinearLayout(getContext());
            // Colors are packed ARGB ints.
            linearLayout.setBackgroundColor(Color.WHITE);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            TextView titleView = new TextView(getContext());
            titleView.getPaint().setFakeBoldText(true);
            titleView.setPadding(padding, padding, padding, padding);
            titleView.setText("温馨提示");
            titleView.setTextColor(-13421773);
            titleView.setTextSize(16.0f);
            titleView.setGravity(Gravity.CENTER);
            titleView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            linearLayout.addView(titleView);
            TextView messageView = new TextView(getContext());
            messageView.setPadding(padding * 2, padding, padding * 2, padding);
            // 25 extra pixels are added between lines, with a multiplier of 1.
            messageView.setLineSpacing(25.0f, 1.0f);
            messageView.setText("根据《中华人民共和国网络安全法》相关规定，示例金融建议您同意《示例金融股份有限公司隐私政策》。如您不同意，可选择示例金融网上交易、电话委托及营业部现场交易等方式继续使用示例金融相关服务。");
            messageView.setTextColor(-13421773);
            messageView.setTextSize(16.0f);
            messageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            linearLayout.addView(messageView);
            View divider = new View(getContext());
            divider.setBackgroundColor(-2039584);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
            layoutParams.topMargin = padding;
            divider.setLayoutParams(layoutParams);
            linearLayout.addView(divider);
            Button button = new Button(getContext());
            button.setText("我知道了");
            button.setTextSize(16.0f);
            button.setTextColor(-15629569);
            button.setBackgroundColor(Color.WHITE);
            // The button closes only the notice, so the user is left on the policy dialog and
            // still has to agree to continue.
            button.setOnClickListener(new DismissListener(dialog));
            button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            linearLayout.addView(button);
            dialog.setContentView(linearLayout);
            dialog.show();
        } else if (view.getId() == R.id.agree) {
            // The flag is written before dismiss() runs.
            getContext().getSharedPreferences("data", Context.MODE_PRIVATE).edit().putBoolean("readPriancyPolicy2", true).apply();
            dismiss();
        }
        // The exit call runs for both buttons and for any other view id, pairing with the enter
        // call above.
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public final void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(PrivacyPolicyDialogFragment.class.getName(), "cn.com.ralvilix.YinHeZhangTing.base.PrivancyPolicyDialogFragment");
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog() is null when the fragment is not shown as a dialog, and the activity can be
        // gone after detach.
        if (!(dialog == null || getActivity() == null)) {
            WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
            // The window is resized after super.onStart(), which shows the dialog; on a 1080 by
            // 1920 screen it becomes 945 wide and 1440 high.
            attributes.width = (int) (((double) getResources().getDisplayMetrics().widthPixels) * 0.875d);
            attributes.height = (int) (((double) getResources().getDisplayMetrics().heightPixels) * 0.75d);
            dialog.getWindow().setAttributes(attributes);
        }
        NBSFragmentSession.fragmentStartEnd(PrivacyPolicyDialogFragment.class.getName(), "cn.com.ralvilix.YinHeZhangTing.base.PrivancyPolicyDialogFragment");
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        Dialog d = super.onCreateDialog(bundle);
        // Together with the key listener this leaves the two buttons as the only ways out of the
        // dialog.
        d.setCanceledOnTouchOutside(false);
        d.setOnKeyListener(this);
        return d;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        NBSTraceEngine.startTracingInFragment(PrivacyPolicyDialogFragment.class.getName());
        super.onCreate(bundle);
        NBSFragmentSession.fragmentOnCreateEnd(PrivacyPolicyDialogFragment.class.getName());
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        NBSFragmentSession.fragmentOnCreateViewBegin(PrivacyPolicyDialogFragment.class.getName(), "cn.com.ralvilix.YinHeZhangTing.base.PrivancyPolicyDialogFragment", viewGroup);
        // attachToRoot is false because the fragment framework adds the returned view itself.
        View inflate = layoutInflater.inflate(R.layout.privacy_dialog, viewGroup, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(PrivacyPolicyDialogFragment.class.getName(), "cn.com.ralvilix.YinHeZhangTing.base.PrivancyPolicyDialogFragment");
        return inflate;
    }

    // Consumes the back key so the dialog cannot be dismissed with it.
    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // Both the down and the up events are consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        // Every other key gets the dialog's default handling.
        return false;
    }

    @Override
    public final void onPause() {
        // The instrumentation session is told whether the fragment is visible at the moment of
        // pausing.
        NBSFragmentSession.getInstance().fragmentSessionPause(PrivacyPolicyDialogFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public final void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(PrivacyPolicyDialogFragment.class.getName(), "cn.com.ralvilix.YinHeZhangTing.base.PrivancyPolicyDialogFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(PrivacyPolicyDialogFragment.class.getName(), "cn.com.ralvilix.YinHeZhangTing.base.PrivancyPolicyDialogFragment");
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        BaseBundle arguments = getArguments();
        ((TextView) view.findViewById(cn.lansatec.libproject.R.id.title)).setText(arguments.getString("title"));
        WebView webView = (WebView) view.findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        // Pages may run JavaScript and use DOM storage but cannot read local files. With
        // LOAD_NO_CACHE the policy is always fetched again.
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Both overloads are routed to handleUrl: the WebResourceRequest one is called on newer
        // platform versions and the String one on older ones.
        NBSWebLoadInstrument.setWebViewClient(webView, new NBSWebViewClient() {
            @Override
            public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                return PrivacyPolicyDialogFragment.handleUrl(PrivacyPolicyDialogFragment.this, webResourceRequest.getUrl().toString());
            }

            @Override
            public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
                return PrivacyPolicyDialogFragment.handleUrl(PrivacyPolicyDialogFragment.this, url);
            }
        });
        // These names are interfaces that some older platform versions register on every WebView;
        // removing them keeps page scripts from reaching them.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.removeJavascriptInterface("accessibility");
        // The page is loaded after the client is installed, so links followed from the page go
        // through handleUrl.
        webView.loadUrl(arguments.getString("url"));
        // Both buttons share the fragment's onClick, which tells them apart by view id.
        view.findViewById(R.id.disagree).setOnClickListener(this);
        view.findViewById(R.id.agree).setOnClickListener(this);
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        // The hint is reported to the instrumentation session before the framework records it.
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, PrivacyPolicyDialogFragment.class.getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
