/*
 * Builds one shared OkHttp client whose requests pass through DomainSwitchInterceptor,
 * SignInterceptor and DecryptInterceptor, and sends form-encoded POST or GET requests with a fixed
 * header set. getInstance creates a single instance lazily, and every call reuses the client and
 * headers built in the constructor. postAsynBackString queues a request and reports through the
 * given Callback, while execute and syncExecute block the calling thread. Each call first writes
 * the method field from requestCode, then reads it back while building the request.
 */
package com.eltator.gamesdk.okhttp3;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.LogUtil;

import java.io.IOException;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

/**
 * @Description:
 * 1.同步异步
 * 2.是否加密
 */
public class OkHttpEncryptManger {

    /**
     * volatile, so the double-checked locking in getInstance does not let another thread see a
     * partly built instance.
     */
    private static volatile OkHttpEncryptManger instance = null;
    /**
     * Compared against requestCode; any other value, including GetMethod, selects GET.
     */
    public static int PostMethod = 1;
    public static int GetMethod = 2;
    /**
     * Static but assigned in the constructor, so constructing another instance directly replaces
     * the client that every instance uses.
     */
    private static OkHttpClient okHttpClient = null;
    private final String url = "";
    private final String encode = "utf-8";
    private String method = "POST";

    private final int readTimeout = 10000;
    private final int connectTimeout = 8000;
    private final int writeTimeout = 10000;
    /**
     * Built once; each request calls build() on it, taking a snapshot of the headers at that
     * moment.
     */
    private final Headers.Builder headers;


    public OkHttpEncryptManger() {
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder()
                .connectTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                .connectionPool(new ConnectionPool(10, 10, TimeUnit.SECONDS))
                .sslSocketFactory(new SSLSocketClient().getSSLSocketFactory())
                .hostnameVerifier(new SSLSocketClient().getHostnameVerifier())
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Response response = chain.proceed(chain.request());
                        try {
                            if (chain != null && chain.connection() != null
                                    && chain.connection().socket() != null
                                    && chain.connection().socket().getInetAddress() != null
                                    && !TextUtils.isEmpty(chain.connection().socket().getInetAddress().getHostAddress())) {
                                response = response.newBuilder().addHeader("HostAddress", chain.connection().socket().getInetAddress().getHostAddress()).build();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return response;
                    }
                })//设置网络请求拦截器
                .addInterceptor(new DomainSwitchInterceptor())
                .addInterceptor(new SignInterceptor())
                .addInterceptor(new DecryptInterceptor())
                .proxy(Proxy.NO_PROXY);
        okHttpBuilder.followRedirects(true);

        okHttpClient = okHttpBuilder.build();
        headers = new Headers.Builder()
                .add("Accept-Charset", encode)
                .add("Accept-Encoding", encode)
                .add("Accept", encode)
                .add("Content-Type", "application/x-www-form-urlencoded")
                .add("HTTP-TRANSCODE-VERSION", "v1")
                .add("Cache-Control", "no-cache")
                .add("Pragma", "no-cache");
        // WebSettings.getDefaultUserAgent needs API 17. Older devices, or any exception from that
        // call, fall back to the http.agent system property.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {

                headers.add("User-Agent", WebSettings.getDefaultUserAgent(TwBaseInfo.gContext) + "; JXTW");
            } catch (Exception e) {
                setSystemUserAgent();
            }
        } else {
            setSystemUserAgent();
        }
    }

    private void setSystemUserAgent() {
        if (headers != null) {
            try {
                // Uses set rather than add, so this replaces any User-Agent already present
                // instead of adding a second one.
                headers.set("User-Agent", System.getProperty("http.agent") + "; JXTW");
            } catch (Exception e) {
            }
        }
    }

    public static OkHttpEncryptManger getInstance() {
        if (instance == null) {
            synchronized (OkHttpEncryptManger.class) {
                if (instance == null) {
                    instance = new OkHttpEncryptManger();
                }
            }
        }
        return instance;
    }

    public String postAsynBackString(String url, int requestCode, String param, Callback callback) {
        if (PostMethod == requestCode) {
            method = "POST";
        } else {
            method = "GET";
        }
        LogUtil.i("addRequestId:" + url);
        Request.Builder request = new Request.Builder().url(url);
        request.headers(headers.build());
        // GET requests get no body, and because method is applied only when a body exists, a GET
        // request keeps Request.Builder's default GET.
        RequestBody body = "POST".equals(method) ? RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), param) : null;
        if (body != null) {
            request.method(method, body);
        }
        Call call = okHttpClient.newCall(request.build());
        // enqueue returns at once and the callback runs on OkHttp's dispatcher thread. The method
        // always returns null, so results arrive only through callback.
        call.enqueue(callback);


        return null;
    }

    public Response execute(String url, int requestCode, String param) throws Exception {
        if (PostMethod == requestCode) {
            method = "POST";
        } else {
            method = "GET";
        }
        Request.Builder request = new Request.Builder().url(url);
        request.headers(headers.build());
        RequestBody body = "POST".equals(method) ? RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), param) : null;
        // Here the method is always applied; OkHttp accepts the null body only for GET.
        request.method(method, body);
        return okHttpClient.newCall(request.build()).execute();
    }

    public String syncExecute(String url, int requestCode, String param) throws Exception {
        // Reads the whole body into a string, which also closes the response.
        return execute(url, requestCode, param).body().string();
    }
}
