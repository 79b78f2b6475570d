/*
 * Turns a raw HTTP response string into a typed result for a subclass. onSucceed parses the string
 * with the Type given at construction and passes the result to onNext. Parse failures and
 * transport failures both go through onInnerError, which records an analytics event and then calls
 * onError. Subclasses supply the Type, onNext and onError.
 */
package com.eltator.gamesdk.net.http;

import android.os.Environment;

import com.landebex.boom.Boom;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.utils.JsonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;

public abstract class BaseCallback<T extends BaseDataV2> extends CommomCallBack {
    private final Type mType;

    public BaseCallback(Type type) {
        mType = type;

    }

    public Type getType() {
        return mType;
    }

    @Override
    public void onSucceed(String response, String url, TwHttpRequest mTwHttpRequest) {
        try {
            // The cast is unchecked, so the real class comes from mType. Any exception thrown here
            // or inside the subclass's onNext is caught below and reported as code -306.
            T result = (T) JsonUtils.fromJson(response, mType);
            // Temp.cancelDialogForLoading has an empty body, so this call does nothing.
            Temp.cancelDialogForLoading();
            if (result == null) {
                onInnerError(-306, "数据解析失败, url = " + url, response, url, mTwHttpRequest.mParameters);
            } else {
                // A nonzero business code is announced to the global listener, but the result
                // still goes to onNext, so subclasses must check getErrorCode themselves.
                if (result.getErrorCode() != 0) {
                    if (TwHttpUtils.getInstance().getOnBusinessErrorCodeListener() != null) {
                        TwHttpUtils.getInstance().getOnBusinessErrorCodeListener().onErrorCodeNotice(result.getErrorCode(), result.getErrorMessage());
                    }
                }

                onNext(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onInnerError(-306, "数据解析失败, " + getExceptionText(e), response, url, mTwHttpRequest.mParameters);
        }
    }

    @Override
    public void onFailure(int errorCode, String msg) {
        // Transport failures have no response, url or params, so the event and onError receive
        // empty strings for them.
        onInnerError(errorCode, msg, "", "", "");
    }

    protected abstract void onError(int errorCode, String msg, String url, String params);

    protected abstract void onNext(T t);

    private void onInnerError(int errorCode, String msg, String response, String url, String params) {
        // The analytics event is sent before onError, so it is recorded even if onError throws.
        Boom.create("net_analysis_error").message(msg).put("parameters", params).put("data", response)
                .status(false).put("url", url).endEvent();
        onError(errorCode, msg, url, params);
    }

    private void saveErrorLog(String msg, String response, String url) {
        try {
            String folder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/twSDKDemo";
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS");
            String name = Environment.getExternalStorageDirectory().getAbsolutePath() + "/twSDKDemo/" + dateFormat.format(System.currentTimeMillis()) + ".txt";
            File folderFile = new File(folder);
            File file = new File(name);
            if (!folderFile.exists()) {
                folderFile.mkdirs();
            }
            FileOutputStream stream = new FileOutputStream(file);
            stream.write(msg.getBytes(StandardCharsets.UTF_8));
            stream.write("\n".getBytes(StandardCharsets.UTF_8));
            stream.write(response.getBytes(StandardCharsets.UTF_8));
            stream.write("\n".getBytes(StandardCharsets.UTF_8));
            stream.write(url.getBytes(StandardCharsets.UTF_8));
            stream.flush();
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders the full stack trace as text, used for the exception detail in the -306 message.
     */
    public static String getExceptionText(Exception e) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        e.printStackTrace(printWriter);
        return writer.toString();
    }
}
