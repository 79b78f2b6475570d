/*
 * Replaces every request body before sending. The original body text, decoded in its declared
 * charset or else UTF-8, is encrypted with SecurityUtils.nativeAes and hashed with MD5. The new
 * POST body is the fixed 16-character string, then the hash, then the ciphertext, sent with the
 * original content type.
 */
package com.eltator.gamesdk.okhttp3;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import com.mrljdx.security.SecurityUtils;
import com.eltator.gamesdk.internal.MD5;
import com.eltator.gamesdk.utils.LogUtil;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class SignInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        RequestBody requestBody = request.body();
        Buffer buffer = new Buffer();
        try {
            requestBody.writeTo(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Charset charset = StandardCharsets.UTF_8;
        MediaType contentType = requestBody.contentType();
        if (contentType != null) {
            charset = contentType.charset(StandardCharsets.UTF_8);
        }
        String oriStr = buffer.readString(charset);
        // The same constant is passed to nativeAes and is placed at the front of the outgoing
        // body.
        String randomString = "abcdefghijklmnop";
        String aes = SecurityUtils.nativeAes(oriStr, randomString, 0);
        String md5 = MD5.getMD5String(oriStr);
        String postStr = randomString + md5 + aes;
        LogUtil.e("拦截处理后请求字符串 = " + postStr);
        // The rebuilt request always uses POST, whatever method the original had.
        return chain.proceed(
                request.newBuilder()
                        .post(RequestBody.create(contentType, postStr))
                        .build());
    }
}
