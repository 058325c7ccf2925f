package app.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import j5.a0_2;
import j5.g_2;
import j5.l_2;
import j5.r_2;
import j5.v_2;
import j5.z_2;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.TreeSet;
import java.util.concurrent.Executor;

import o3.i_2;

import v4.b0_2;
import v4.p_2;
import v4.q_2;
import v4.u_2;
import v4.x_2;

import z4.f;

@NBSInstrumented
public final class ApiClient {

    @SuppressLint("StaticFieldLeak")
    public static Context context;
    public static final ApiService service;

    static {
        final u_2.b b = new u_2.b();

        // Interceptors run in the order they are added here.
        b.a(new CookieInjector());
        b.a(new CookieSaver());
        b.a(new AppInfoInterceptor());
        u_2 client = NBSOkHttp3Instrumentation.builderInit(b);

        v_2 platform = v_2.b;
        ArrayList converterFactories = new ArrayList<>();
        ArrayList callAdapterFactories = new ArrayList<>();
        q_2.a_2 urlBuilder = new q_2.a_2();
        urlBuilder.d(null, "https://webtrade.example/app_zt/");
        q_2 baseUrl = urlBuilder.c();
        List<String> pathSegments = baseUrl.f;
        // The last path segment is empty only when the URL ends in "/". Without that slash,
        // "servlet/json" would replace "app_zt" instead of being appended after it.
        if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
            throw new IllegalArgumentException("baseUrl must end in /: " + baseUrl);
        }
        i_2 gson = new i_2();
        converterFactories.add(new k5.a_2(gson));
        Objects.requireNonNull(client, "client == null");
        Executor callbackExecutor = platform.a();
        ArrayList adapterFactories = new ArrayList<>(callAdapterFactories);
        l_2 defaultAdapterFactory = new l_2(callbackExecutor);
        // Either 1 or 0. It adds the extra adapter and converter factories and sizes the converter
        // list. One converter plus extras gives a capacity of 3.
        int platformExtras = platform.a ? 1 : 0;
        adapterFactories.addAll(platformExtras != 0
                ? Arrays.asList(new j5.c_2.a_2[]{g_2.a, defaultAdapterFactory})
                : Collections.singletonList(defaultAdapterFactory));
        ArrayList allConverterFactories = new ArrayList<>(converterFactories.size() + 1 + platformExtras);
        allConverterFactories.add(new j5.a_2());
        allConverterFactories.addAll(converterFactories);
        allConverterFactories.addAll(platformExtras != 0 ? Collections.singletonList(r_2.a) : Collections.emptyList());
        a0_2 retrofit = new a0_2(client, baseUrl, Collections.unmodifiableList(allConverterFactories),
                Collections.unmodifiableList(adapterFactories));

        // Validate the service interface before creating its proxy
        if (!ApiService.class.isInterface()) {
            throw new IllegalArgumentException("API declarations must be interfaces.");
        }
        ArrayDeque deque = new ArrayDeque<>(1);
        deque.add(ApiService.class);
        // Walks ApiService and all of its superinterfaces, rejecting any that declares type
        // parameters.
        while (!deque.isEmpty()) {
            Class candidate = (Class) deque.removeFirst();
            if (candidate.getTypeParameters().length != 0) {
                StringBuilder message = new StringBuilder("Type parameters are unsupported on ");
                message.append(candidate.getName());
                if (candidate != ApiService.class) {
                    message.append(" which is an interface of ");
                    message.append(ApiService.class.getName());
                }
                throw new IllegalArgumentException(message.toString());
            }
            Collections.addAll(deque, candidate.getInterfaces());
        }
        if (retrofit.f) {
            v_2 currentPlatform = v_2.b;
            for (Method method : ApiService.class.getDeclaredMethods()) {
                // Static methods are always skipped. Default methods are skipped only when
                // platform.a is true.
                if (!(currentPlatform.a && method.isDefault()) && !Modifier.isStatic(method.getModifiers())) {
                    retrofit.b(method);
                }
            }
        }
        service = (ApiService) Proxy.newProxyInstance(ApiService.class.getClassLoader(),
                new Class[]{ApiService.class}, new z_2(retrofit));
    }

    public static final class CookieInjector implements v4.r_2 {

        @Override
        public b0_2 intercept(v4.r_2.a_2 chain) throws IOException {

            f realChain = (f) chain;
            x_2 oldRequest = realChain.e;

            x_2.a_2 builder = new x_2.a_2(oldRequest);

            SharedPreferences sharedPreferences = context.getSharedPreferences("crm_pre", Context.MODE_PRIVATE);
            // Adds one Cookie header per saved string. With nothing saved, the request goes out
            // unchanged.
            for (String s : sharedPreferences.getStringSet("cookie", new TreeSet<>())) {
                builder.c.a("Cookie", s);
            }

            x_2 newRequest = builder.a();

            return realChain.a(newRequest);
        }
    }

    public static final class CookieSaver implements v4.r_2 {
        @Override
        public b0_2 intercept(v4.r_2.a_2 chain) throws IOException {
            f realChain = (f) chain;
            x_2 request = realChain.e;
            b0_2 response = realChain.a(request);

            p_2 headers = response.f;
            // The saved set is replaced only when this response yields values, so older values
            // survive a response without them. apply() writes asynchronously.
            if (!headers.j().isEmpty()) {
                TreeSet<String> cookies = new TreeSet<String>();
                for (String header : (List<String>) headers.j()) {
                    cookies.add(header);
                }

                SharedPreferences sharedPreferences = context.getSharedPreferences("crm_pre", Context.MODE_PRIVATE);
                sharedPreferences.edit().putStringSet("cookie", cookies).apply();
            }
            return response;
        }
    }

    public static final class AppInfoInterceptor implements v4.r_2 {
        @Override
        public b0_2 intercept(v4.r_2.a_2 chain) throws IOException {

            f realChain = (f) chain;
            x_2 oldRequest = realChain.e;

            x_2.a_2 builder = new x_2.a_2(oldRequest);

            q_2.a_2 urlBuilder = oldRequest.a.j();

            // Every request passes through here, so these two query parameters are added to all
            // calls, including getTradeApp, which also passes wssc_channel itself.
            urlBuilder.b("appversion", "30");
            urlBuilder.a("wssc_channel", "android");

            builder.e(urlBuilder.c());

            x_2 newRequest = builder.a();

            return realChain.a(newRequest);
        }
    }

}
