/*
 * Rewrites every HTTP 200 response body. It reads the whole body as text, takes a key from the
 * start and the cipher text from a later offset, decrypts through SecurityUtils.nativeAes, and
 * replaces the body with the result. Responses with any other status pass through untouched.
 */
package com.eltator.gamesdk.okhttp3;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import com.mrljdx.security.SecurityUtils;
import com.eltator.gamesdk.utils.LogUtil;

import org.json.JSONObject;

import java.io.IOException;

public class DecryptInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        if (response.code() == 200) {
            ResponseBody responseBody = response.body();
            MediaType mediaType = responseBody.contentType();
            // bytes() consumes and closes the body, so the response must be rebuilt with a new
            // body below; otherwise later readers would get an exhausted stream.
            byte[] bs = response.body().bytes();
            // Decoded with the platform default charset, which is UTF-8 on Android.
            String result = new String(bs);
            LogUtil.e("拦截结果字符串 = " + result);
            try {
                // the first 16 characters are the key, the encrypted data starts at index 48
                String key = result.substring(0, 16);
                String secretKey = result.substring(48);
                LogUtil.e("待解密字符串 = " + secretKey);
                String decryptResult = SecurityUtils.nativeAes(secretKey, key, 1);
                LogUtil.e("拦截结果解密后数据 = " + decryptResult);
                try {
                    // The parse only serves as a check: if the decrypted text is not a JSON
                    // object, the raw body is passed on instead.
                    new JSONObject(decryptResult);
                } catch (Exception e) {
                    e.printStackTrace();
                    decryptResult = result;
                }
                response = response.newBuilder()
                        .body(ResponseBody.create(mediaType, decryptResult))
                        .build();

            } catch (Exception e) {
                response = response.newBuilder()
                        .body(ResponseBody.create(mediaType, result))
                        .build();
            }

        }
        return response;
    }
}
