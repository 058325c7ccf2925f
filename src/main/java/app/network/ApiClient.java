/*
 * Builds one shared Retrofit ApiService in a static initializer. Its OkHttp client runs three
 * application interceptors in the order they are added: stored cookies are attached, the
 * response's Set-Cookie values are saved, and fixed app-info query parameters are appended. Both
 * cookie interceptors read the "crm_pre" SharedPreferences through the static context. That field
 * must therefore be assigned before the first request runs, or the interceptors hit a null
 * context. Results from enqueued calls are delivered on the Android main thread.
 */
package app.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import java.io.IOException;
import java.util.List;
import java.util.TreeSet;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@NBSInstrumented
public final class ApiClient {

    @SuppressLint("StaticFieldLeak")
    public static Context context;
    public static final ApiService service;

    /** The app server; the system property "app.baseUrl" points it elsewhere (it must end in "/"). */
    public static final String BASE_URL = System.getProperty("app.baseUrl", "https://webtrade.example/app_zt/");

    static {
        final OkHttpClient.Builder b = new OkHttpClient.Builder();

        // Runs first, so the stored cookies are already on the request that the later interceptors
        // pass on.
        b.addInterceptor(new CookieInjector());
        b.addInterceptor(new CookieSaver());
        b.addInterceptor(new AppInfoInterceptor());
        // The client is built through an instrumentation helper instead of calling b.build()
        // directly.
        OkHttpClient client = NBSOkHttp3Instrumentation.builderInit(b);

        // Callbacks run on the main thread, where LiveData.setValue and views may be touched.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Retrofit retrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .callbackExecutor(mainHandler::post)
                .build();
        // The service proxy is created once at class load and reused for every call.
        service = retrofit.create(ApiService.class);
    }

    public static final class CookieInjector implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {

            Request oldRequest = chain.request();

            Request.Builder builder = oldRequest.newBuilder();

            SharedPreferences sharedPreferences = context.getSharedPreferences("crm_pre", Context.MODE_PRIVATE);
            // An empty TreeSet default means that when no cookie has been saved yet, the request
            // goes out with no Cookie header.
            for (String s : sharedPreferences.getStringSet("cookie", new TreeSet<>())) {
                // Each stored value is added as its own Cookie header instead of being joined into
                // one.
                builder.addHeader("Cookie", s);
            }

            Request newRequest = builder.build();

            return chain.proceed(newRequest);
        }
    }

    public static final class CookieSaver implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Response response = chain.proceed(request);

            List<String> headers = response.headers("Set-Cookie");
            // Only a response that sets cookies touches storage. When it does, the whole stored
            // set is replaced by this response's values.
            if (!headers.isEmpty()) {
                // The TreeSet drops duplicate header values and keeps them sorted.
                TreeSet<String> cookies = new TreeSet<String>();
                for (String header : headers) {
                    cookies.add(header);
                }

                SharedPreferences sharedPreferences = context.getSharedPreferences("crm_pre", Context.MODE_PRIVATE);
                // apply() writes in the background, so a request sent right after this one may
                // still read the earlier set.
                sharedPreferences.edit().putStringSet("cookie", cookies).apply();
            }
            return response;
        }
    }

    public static final class AppInfoInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {

            Request oldRequest = chain.request();

            Request.Builder builder = oldRequest.newBuilder();

            HttpUrl.Builder urlBuilder = oldRequest.url().newBuilder();

            // addQueryParameter appends and never replaces. A request that already has
            // wssc_channel, such as getTradeApp's, ends up carrying that parameter twice.
            urlBuilder.addQueryParameter("appversion", "30");
            urlBuilder.addQueryParameter("wssc_channel", "android");

            builder.url(urlBuilder.build());

            Request newRequest = builder.build();

            return chain.proceed(newRequest);
        }
    }

}
