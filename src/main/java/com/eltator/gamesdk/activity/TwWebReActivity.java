package com.eltator.gamesdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eltator.gamesdk.utils.LogUtil;

/**
 * 网页支付（微信 / 支付宝 H5）：WebView 打开 extra "pay_url"，weixin:// alipays:// 等跳转交给对应 App。
 * 关闭时回传 "pay_result"（cancel：未拉起支付 App；NOTPAY：已拉起，结果未知），是否支付成功由发起方查询订单确定
 */
public class TwWebReActivity extends Activity {
    private boolean payAppStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http")) {
                    return false;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    payAppStarted = true;
                } catch (Exception e) {
                    LogUtil.e("打开支付App失败:" + url);
                }
                return true;
            }
        });
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("pay_url"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        //从支付App返回
        if (payAppStarted) {
            finishWithResult("NOTPAY");
        }
    }

    @Override
    public void onBackPressed() {
        finishWithResult("cancel");
    }

    private void finishWithResult(String payResult) {
        Intent data = new Intent();
        data.putExtra("pay_result", payResult);
        setResult(RESULT_OK, data);
        finish();
    }
}
