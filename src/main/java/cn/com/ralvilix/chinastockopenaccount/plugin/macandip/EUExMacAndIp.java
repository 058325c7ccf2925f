/*
 * Answers two device-information requests from the web page. getInfo runs on a new thread because
 * it fetches the public IP over the network. It combines that IP with a constant MAC value into a
 * JSON object and sends it to uexMacAndIpcbGetInfo. getPhoneInfo builds a pipe-separated string
 * from Build fields and sends it at once to uexMacAndIpcbGetPhoneInfo.
 */
package cn.com.ralvilix.chinastockopenaccount.plugin.macandip;

import android.content.Context;
import android.os.Build;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.com.ralvilix.chinastockopenaccount.plugin.Plugin;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class EUExMacAndIp extends Plugin {

    private static final String ANDROID_M_MAC_ADDRESS = "020000000000";

    public EUExMacAndIp(Context context, WebView webView) {
        super(context, webView);
    }

    @JavascriptInterface
    public void getInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String mac = getMacAddress();
                // Colons are removed and letters uppercased; the constant has neither, so it
                // passes through unchanged.
                if(mac != null){
                    mac = mac.replaceAll(":", "").toUpperCase();
                }
                String ip = getNetIp();
                JSONObject jsonInfo = new JSONObject();
                try {
                    // JSONObject.put with a null value removes the key, so a failed IP lookup
                    // leaves "ip" out of the JSON instead of sending null.
                    jsonInfo.put("ip", ip);
                    jsonInfo.put("mac",mac);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callBackPluginJs("uexMacAndIpcbGetInfo",NBSJSONObjectInstrumentation.toString(jsonInfo));
            }
        }).start();
    }

    @JavascriptInterface
    public void getPhoneInfo() {
        // "And" is joined directly to BRAND, then MODEL, release, HARDWARE, SDK level and two
        // fixed tags follow, separated by |. Example:
        // AndBRAND|MODEL|RELEASE|HARDWARE|SDK|ZT_V21|uaVersion=17.
        StringBuilder sb = new StringBuilder();
        sb.append("And");
        sb.append(Build.BRAND);
        sb.append("|");
        sb.append(Build.MODEL);
        sb.append("|");
        sb.append(Build.VERSION.RELEASE);
        sb.append("|");
        sb.append(Build.HARDWARE);
        sb.append("|");
        sb.append(Build.VERSION.SDK_INT);
        sb.append("|");
        sb.append("ZT_V21");
        sb.append("|");
        sb.append("uaVersion=17");
        callBackPluginJs("uexMacAndIpcbGetPhoneInfo",sb.toString());
    }

    /**
     * 获取mac地址（固定值）
     */
    private String getMacAddress(){
        return ANDROID_M_MAC_ADDRESS;
    }

    /**
     * 根据url获取ip
     */
    public String getNetIp() {
        {
            // The system property oa.ipLookupUrl, when set, replaces the lookup address.
            String urlStr = System.getProperty("oa.ipLookupUrl", "https://im.securities.example/wskh/osoa/views/getip.jsp");
            HttpURLConnection httpcon = null;
            try {
                URL objURL = new URL(urlStr);
                URLConnection con = NBSInstrumentation.openConnection(objURL.openConnection());

                httpcon = (HttpURLConnection) con;
                // Only HTTP 200 is read; any other status falls through to return null.
                int code = httpcon.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK) {
                    InputStream in = con.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader
                            (in, "utf-8"));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    in.close();
                    // Cuts from the first { to the first } inclusive, dropping text around the
                    // JSON. Example: a body of cb({"cip":"X"}) yields {"cip":"X"} and returns X. A
                    // body without braces makes substring throw, which is caught and gives null.
                    String netIp = sb.substring(sb.indexOf("{"), sb.indexOf("}") + 1);
                    return new JSONObject(netIp.toString()).getString("cip");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (httpcon != null) {
                    // Disconnect runs on every path, including after an exception.
                    httpcon.disconnect();
                }
            }
        }
        return null;
    }
}
