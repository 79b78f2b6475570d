/*
 * Sends each request once. When that attempt throws, or its response carries a request id that is
 * empty or differs from the one sent, it retries the request on the backup domains that
 * BaseService lists for the URL, in list order, until the ids match or the list runs out.
 * extractRequestId reads the sent id, JsonUtils reads the returned id under the same key, and
 * buildBackupUrl supplies the URL for each retry. Each response body is read into bytes and
 * rebuilt, so callers can still read it.
 */
package com.eltator.gamesdk.okhttp3;

import android.text.TextUtils;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 备用域名切换拦截器
 */
public class DomainSwitchInterceptor implements Interceptor {

    List<String> backupDomains = new ArrayList<>();
    private final String logTag = "DomainInterceptor";
    private int backupDomainCount = 0;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Exceptions are swallowed here, so a null response means the first attempt threw and the
        // backup loop will run.
        Response oriResponse = proceedQuietly(chain, request);
        // A 405 response is returned as it is, with no id check and no domain switch.
        if (oriResponse != null && oriResponse.code() == 405) {
            return oriResponse;
        }
        String url = request.url().toString();
        LogUtil.e(logTag, "当前请求的URL = " + url);

        String requestIdKey = "request_id";
        // A URL containing "requestid" has its id read from that query parameter; any other URL
        // has it read from the "request_id" field of the form body.
        if (url.contains("requestid")) {
            requestIdKey = "requestid";
        }
        backupDomainCount = BaseService.getUrlList(url).size();

        LogUtil.e(logTag, "备用域名大小 = " + backupDomainCount);

        String requestId = extractRequestId(request, requestIdKey);
        String resRequestId = "";
        LogUtil.e(logTag, "request Id key 为 = " + requestIdKey);
        LogUtil.e(logTag, "请求的" + requestIdKey + " = " + requestId);

        // bytes() consumes the body, so the same bytes are wrapped in a new body with the original
        // content type before the response is passed on.
        if (oriResponse != null && oriResponse.body() != null) {
            byte[] bodyBytes = oriResponse.body().bytes();
            String json = new String(bodyBytes);
            LogUtil.e(logTag, "normal request_id for json:" + json);
            resRequestId = JsonUtils.getValue(json, requestIdKey);

            ResponseBody responseBody = ResponseBody.create(oriResponse.body().contentType(), bodyBytes);
            oriResponse = oriResponse.newBuilder().body(responseBody).build();
        }

        // For IP-address style URLs the returned id is not checked: it is set to the sent id, so
        // only a missing response or an empty sent id forces retries.
        if (url.contains("https://ip") ||
                url.contains("http://ip") ||
                url.contains("https://ipv6") ||
                url.contains("http://ipv6")) {
            resRequestId = requestId;
        }
        // If the sent id could not be extracted it is empty, no returned id can match it, and
        // every backup is tried. Example: with 3 backups and ids first matching on backup 1, the
        // loop ends with count at 2.
        int count = 0;
        while (count < backupDomainCount &&
                (oriResponse == null || TextUtils.isEmpty(resRequestId) ||
                !requestId.equals(resRequestId))) {
            LogUtil.e(logTag, "DomainInterceptor:Request is not successful - " + count);
            Request.Builder newRequest = request.newBuilder();
            HttpUrl newFullUrl = buildBackupUrl(request, count);


            try {
                // A failure in this block keeps the previous response, which may be null, and the
                // loop moves on to the next backup index.
                Response newResponse = chain.proceed(newRequest.url(newFullUrl).build());
                byte[] bodyByte = newResponse.body().bytes();
                String json = new String(bodyByte);
                LogUtil.e(logTag, "httpUrl.toString() = :" + newFullUrl.toString());
                LogUtil.e(logTag, "request_id for json:" + json);

                resRequestId = JsonUtils.getValue(json, requestIdKey);
                if (url.contains("https://ip") ||
                        url.contains("http://ip") ||
                        url.contains("https://ipv6") ||
                        url.contains("http://ipv6")) {
                    resRequestId = requestId;
                }

                ResponseBody responseBody = ResponseBody.create(newResponse.body().contentType(), bodyByte);
                oriResponse = newResponse.newBuilder().body(responseBody).build();
            } catch (Exception e) {
                e.printStackTrace();
            }
            count++;
        }
        // Reached only when the first attempt and every backup attempt threw; this last try of the
        // original request lets its exception reach the caller.
        if (oriResponse == null) {
            oriResponse = chain.proceed(request);
        }
        return oriResponse;
    }

    private Response proceedQuietly(Chain chain, Request request) {
        Response oriResponse = null;
        try {
            oriResponse = chain.proceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return oriResponse;
    }

    /**
     * Returns "" when the id cannot be found. Any exception is caught here, such as a null body, a
     * body with no "request_id=" (indexOf gives -1 and substring throws), or a parameter without
     * "=".
     */
    private String extractRequestId(Request request, String requestIdKey) {
        String requestId = "";
        try {
            // 原始请求 request_id
            if ("request_id".equals(requestIdKey)) {
                RequestBody requestBody = request.body();
                Buffer buffer = new Buffer();
                requestBody.writeTo(buffer);
                Charset charset = StandardCharsets.UTF_8;
                MediaType contentType = requestBody.contentType();
                if (contentType != null) {
                    charset = contentType.charset(StandardCharsets.UTF_8);
                }
                String str = buffer.readString(charset);
                // Example: the body "a=1&request_id=abc&b=2" leaves "request_id=abc&b=2"; the "&"
                // is at 14, past the 11-character prefix, so the id is "abc". With no later "&",
                // everything after the prefix is used.
                requestId = str.substring(str.indexOf("request_id="));
                int index = requestId.indexOf("&");
                if (index > "request_id=".length()) {
                    requestId = requestId.substring("request_id=".length(), index);
                } else {
                    requestId = requestId.substring("request_id=".length());
                }
            } else {
                String url = request.url().toString();
                String[] paramsArray = url.split("\\?");
                if (paramsArray.length > 1) {
                    String[] split = paramsArray[1].split("&");
                    for (int i = 0; i < split.length; i++) {
                        // The first parameter containing "requestid" wins; for example
                        // "?a=1&requestid=xyz" gives "xyz".
                        if (split[i].contains("requestid")) {
                            requestId = split[i].split("=")[1];
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestId;
    }

    /**
     * Copies the request URL and swaps in only the scheme and host of the backup entry at index,
     * keeping the path and query. If that entry cannot be read or parsed, the unchanged URL is
     * returned and that attempt goes to the original domain again.
     */
    private HttpUrl buildBackupUrl(Request request, int index) {
        HttpUrl baseUrl = request.url();
        String clsName = (String) request.tag();
        LogUtil.e(logTag, "DomainInterceptor:默认的域名失效的链接为 - " + request.url().toString());
        try {
            String urlPath = BaseService.getUrlList(request.url().toString()).get(index);
            java.net.URL url = new URL(urlPath);
            URI uri = url.toURI();
            baseUrl = baseUrl.newBuilder()
                    .scheme(uri.getScheme())
                    .host(uri.getHost())
                    .build();

            LogUtil.e(logTag, "DomainInterceptor:域名切换的链接为 - " + baseUrl.url().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseUrl;
    }
}
