package com.eltator.gamesdk.net.http;

import android.text.TextUtils;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.core.BuildInfo;
import com.eltator.gamesdk.internal.MD5;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TWHttpUtils;

import java.util.Random;

import okhttp3.HttpUrl;

/**
 * 网络请求入口
 */
public class TwHttpUtils {
    /** 旧版接口地址 */
    private static final String BASE_URL = "https://apisdk.example/index.php";
    private static final String DATAS_URL = "https://apisdk.example/datas.php";
    /** manifest meta-data：本地/测试服务器地址，设置后替换所有请求的协议、域名和端口 */
    private static final String SERVER_URL_KEY = "ELTATOR_SERVER_URL";

    private static volatile TwHttpUtils instance;
    private OnBusinessErrorCodeListener onBusinessErrorCodeListener;

    public static TwHttpUtils getInstance() {
        if (instance == null) {
            synchronized (TwHttpUtils.class) {
                if (instance == null) {
                    instance = new TwHttpUtils();
                }
            }
        }
        return instance;
    }

    public PostFormV2Builder postV2() {
        return postV2(true);
    }

    /**
     * @param isAddUserInfo 是否带上当前登录用户（uid、sessionid），初始化前的请求不带
     */
    public PostFormV2Builder postV2(boolean isAddUserInfo) {
        PostFormV2Builder builder = new PostFormV2Builder((String) null);
        // 公共参数
        builder.addParams("app_id", TwBaseInfo.gAppId)
                .addParams("sdk_version_code", String.valueOf(BuildInfo.VERSION_CODE))
                .addParams("package_name", TWSDK.getInstance().getApplication().getPackageName())
                .addParams("time", String.valueOf(System.currentTimeMillis() / 1000))
                .addParams("request_id", MD5.getMD5String(TwBaseInfo.gAppKey + System.currentTimeMillis() + new Random().nextInt(65535)));
        if (isAddUserInfo) {
            builder.addParams("uid", TwBaseInfo.gSessionObj.getUid())
                    .addParams("sessionid", TwBaseInfo.gSessionObj.getSessionid());
        }
        return builder;
    }

    public PostFormBuilder post() {
        return new PostFormBuilder(null);
    }

    public PostFormBuilder postBASE_URL() {
        return new PostFormBuilder(BASE_URL);
    }

    public PostFormBuilder postDATAS_URL() {
        return new PostFormBuilder(DATAS_URL);
    }

    public OnBusinessErrorCodeListener getOnBusinessErrorCodeListener() {
        return onBusinessErrorCodeListener;
    }

    public void setOnBusinessErrorCodeListener(OnBusinessErrorCodeListener onBusinessErrorCodeListener) {
        this.onBusinessErrorCodeListener = onBusinessErrorCodeListener;
    }

    /**
     * 配置了 ELTATOR_SERVER_URL 时，把请求地址的协议、域名和端口换成它的，路径和参数不变
     */
    String replaceServerUrl(String url) {
        String serverUrl = TWHttpUtils.getStringFromMateData(TWSDK.getInstance().getApplication(), SERVER_URL_KEY);
        if (TextUtils.isEmpty(serverUrl)) {
            return url;
        }
        HttpUrl server = HttpUrl.parse(serverUrl);
        return HttpUrl.parse(url).newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build().toString();
    }

    /**
     * 业务错误码（errorCode != 0）通知
     */
    public interface OnBusinessErrorCodeListener {
        void onErrorCodeNotice(int errorCode, String errorMessage);
    }
}
