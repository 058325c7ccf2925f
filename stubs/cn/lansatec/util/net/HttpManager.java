package cn.lansatec.util.net;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the vendor's native face-liveness SDK (cn.lansatec, not served by any registry): its client of the liveness verify server. The server address is the system
 * property {@code lansatec.verifyUrl}; answers arrive on the main thread.
 */
public class HttpManager {

    public interface DataCallBack {
        void requestSucess(JSONObject result);

        void requestFailure(String desc);
    }

    public static void cwFaceSerLivess(String json, String token, String sign, String hackParams, DataCallBack callBack) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                String url = System.getProperty("lansatec.verifyUrl");
                if (url == null) {
                    throw new IllegalStateException("no verify server");
                }
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                byte[] body = new JSONObject().put("json", json).put("token", token).put("sign", sign)
                        .put("hackParams", hackParams).toString().getBytes(StandardCharsets.UTF_8);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
                if (connection.getResponseCode() != 200) {
                    throw new IllegalStateException("HTTP " + connection.getResponseCode());
                }
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] chunk = new byte[4096];
                    int n;
                    while ((n = in.read(chunk)) > 0) {
                        buffer.write(chunk, 0, n);
                    }
                }
                JSONObject result = new JSONObject(buffer.toString("UTF-8"));
                main.post(() -> callBack.requestSucess(result));
            } catch (Exception e) {
                main.post(() -> callBack.requestFailure(String.valueOf(e.getMessage())));
            }
        }).start();
    }
}
