package com.eltator.mobile.activity;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.TwAPI;
import com.eltator.gamesdk.callback.ActionCallback;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.TWHttpUtils;
import com.eltator.gamesdk.webview.js.WebJs;
import com.eltator.mobile.util.H5SPUtils;
import com.eltator.mobile.util.SDKUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * H5 游戏页：启动 SDK 并登录，登录成功后带上登录信息打开 meta-data H5GAME_URL 配置的游戏页面，
 * 页面通过 JS 对象 twAnd（{@link WebJs}）调用 SDK
 */
public class EltatorH5GameActivity extends EltatorH5BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new WebJs(this), "twAnd");
        setContentView(webView);

        TwAPI.getInstance().init(this, new ActionCallback() {
            @Override
            public void onAction(int code, String msg, Bundle ext) {
                if (code == TWSDK.CODE_INIT_SUCCESS || code == TWSDK.CODE_LOGOUT) {
                    H5SPUtils.remove(EltatorH5GameActivity.this, SDKUtils.USER_KEY);
                    TwAPI.getInstance().login(EltatorH5GameActivity.this);
                } else if (code == TWSDK.CODE_LOGIN_SUCCESS) {
                    H5SPUtils.put(EltatorH5GameActivity.this, SDKUtils.USER_KEY, JsonUtils.toJson(TWSDK.getInstance().getUser()));
                    loadGame(msg);
                }
            }
        });
    }

    /**
     * 把登录信息作为参数打开游戏页面
     */
    private void loadGame(String loginJson) {
        Uri.Builder builder = Uri.parse(TWHttpUtils.getStringFromMateData(this, "H5GAME_URL")).buildUpon();
        try {
            JSONObject login = new JSONObject(loginJson);
            for (Iterator<String> keys = login.keys(); keys.hasNext(); ) {
                String key = keys.next();
                builder.appendQueryParameter(key, login.optString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        webView.loadUrl(builder.build().toString());
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
