/*
 * Adapts OkHttp's background callbacks to main-thread callbacks. onFailure and onResponse(Call,
 * Response) encode the outcome into a Message whose arg1 is 1 for success or an error code
 * otherwise, and a Handler on the main Looper decodes it. On success, the body string goes to
 * onResponse(String). On failure, both onFail overloads run, then onFailShowOnUi unless the code
 * is 301 or 303.
 */
package com.eltator.gamesdk.okhttp3;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;

import okhttp3.Call;
import okhttp3.Response;
import com.eltator.gamesdk.utils.LogUtil;

import java.io.IOException;

public abstract class EltatorCallBack implements okhttp3.Callback {
    /**
     * Bound to the main Looper, so handleMessage and every abstract callback it calls run on the
     * UI thread, whichever thread OkHttp used.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == 1) {
                onResponse(((String) msg.obj));
            } else {
                onFail(new Exception((String) msg.obj));
                onFail(new Exception((String) msg.obj), msg.arg1);
                // Codes 301 (missing body) and 303 (exception while reading) are set locally in
                // onResponse and skip the UI callback. Code 0 from onFailure and server status
                // codes still reach it.
                if (msg.arg1 != 301 && msg.arg1 != 303) {
                    onFailShowOnUi(new Exception((String) msg.obj), msg.arg1);
                }
            }
        }
    };

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        Message message = Message.obtain();
        message.obj = e.getMessage();
        // 0 marks a transport failure. e.getMessage() may be null, which reaches onFail as an
        // Exception with a null message.
        message.arg1 = 0;
        handler.sendMessage(message);
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        Message message = Message.obtain();
        try {
            if (response.code() == 200) {
                if (response.body() != null && response.isSuccessful()) {
                    // string() reads the body here on OkHttp's thread, so only the finished text
                    // crosses to the main thread.
                    String networkResult = response.body().string();
                    message.obj = networkResult;
                    message.arg1 = 1;
                } else {
                    message.arg1 = 301;
                    message.obj = "response.body 异常";
                }
            } else {
                String hostAddress = response.header("HostAddress", "HostAddress is null");
                if (response == null || response.body() == null) {
                    message.obj = "网络异常";
                } else {
                    message.obj = "HostAddress:" + hostAddress + "\nMessage:" + response.message();
                }
                // The HTTP status itself becomes the error code; for example, a 404 arrives as
                // onFail(..., 404) and is also passed to onFailShowOnUi.
                message.arg1 = response.code();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i(e.getMessage());
            message.obj = e.getMessage();
            message.arg1 = 303;
        }
        handler.sendMessage(message);
    }

    /**
     * 回调 ——> 成功  (在主线程)
     *
     * @param result
     */
    @MainThread
    public abstract void onResponse(String result);

    /**
     * 回调 ——> 失败  (在主线程)
     *
     * @param result
     */
    @MainThread
    public abstract void onFail(Exception result);

    /**
     * 回调 ——> 失败errorCode=0:（本地异常，网络错误）  (在主线程)
     *
     * @param result
     * @param errorCode
     */
    @MainThread
    public abstract void onFail(Exception result, int errorCode);

    /***
     * 回调 ——> 失败 错误信息显示都是UI主线程
     * @param result
     * @param errorCode
     */
    @MainThread
    protected abstract void onFailShowOnUi(Exception result, int errorCode);
}
