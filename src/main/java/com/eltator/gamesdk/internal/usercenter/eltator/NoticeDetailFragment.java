/*
 * Shows one notice in a WebView, loading the first entry of each NoticeBean that EventBus delivers
 * on the main thread. When a session with a user id exists, the URL gets a login prefix carrying
 * session id, user id, time and an MD5 sign, unless it already contains phpsessid= and time=.
 * Links in the page stay in the WebView when they contain the current notice URL; other links open
 * TwCommonWebActivity with the same prefixing. EventBus registration spans onCreateView to
 * onDestroyView, and a layout listener reports once the page is visible and then removes itself.
 */
package com.eltator.gamesdk.internal.usercenter.eltator;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.internal.MD5;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.model.NoticeBean;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;
import de.greenrobot.event.EventBus;

/**
 * @描述 公告
 */

public class NoticeDetailFragment extends Fragment implements ViewTreeObserver
        .OnGlobalLayoutListener {

    private View contentView;
    private WebView webView;
    /**
     * URL of the notice loaded last; LinkWebViewClient keeps navigation inside the WebView for
     * URLs that contain it.
     */
    private String currentNoticeUrl;

    /**
     * Set by whichever onAttach overload the platform calls, and used to start the web activity.
     */
    private Context context;

    /**
     * Built once when the fragment is created, so its time and sign stay fixed for the fragment's
     * life. The sign hashes session id, seconds, uid and a constant suffix. It is empty if there
     * was no session at creation, and later URLs then load unchanged.
     */
    private final String sessionUrlPrefix = TwBaseInfo.gSessionObj == null ? "" :
            "http://www.sdk.example/api/hdlogin/sdk_android.php?" +
                    "phpsessid=" + TwBaseInfo.gSessionObj.getSessionid() +
                    "&userid=" + TwBaseInfo.gSessionObj.getUid() +
                    "&time=" + System.currentTimeMillis() / 1000 +
                    "&sign=" + MD5.getMD5String(TwBaseInfo.gSessionObj.getSessionid() + System.currentTimeMillis() / 1000 + TwBaseInfo.gSessionObj.getUid() + "<sign-key>") +
                    "&url=";


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView, so each view cycle registers once.
        EventBus.getDefault().register(this);
        // The inflated view is kept across view cycles. Detaching it from any earlier parent lets
        // it be returned again without the platform's "child already has a parent" error.
        if (contentView == null) {
            contentView = inflater.inflate(TwUtils.addRInfo(getActivity(), "layout", "eltator_fragment_notice_newmessage"), null);
        }
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }

        initWebView(contentView);

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);

        return contentView;
    }

    private void initWebView(View contentView) {
        webView = (WebView) contentView.findViewById(TwUtils.addRInfo("id", "eltator_wv_notice"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Uses cached content when present and the network otherwise.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.setWebViewClient(new LinkWebViewClient());
        webView.getSettings().setBuiltInZoomControls(false);

        //设置这个属性后加载页面的时候缩放将按照网页的大小显示
        webView.getSettings().setUseWideViewPort(true);
        // Starts at 70 percent scale, together with the wide viewport set above.
        webView.setInitialScale(70);
    }

    @RequiresApi(api = 16)
    @Override
    public void onGlobalLayout() {
        // Reports once while visible, then removes itself. Layout passes while hidden leave the
        // listener in place for a later pass.
        if (isVisible()) {
            LogReportUtils.getDefault().onIntervalReport("480");
            if (contentView != null) {
                contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    }

    public void onEventMainThread(NoticeBean bean) {
        if (bean != null) {
            // Only the first notice in the list is shown; a null or empty list keeps the current
            // page.
            if (bean.getData() != null && bean.getData().size() > 0) {
                currentNoticeUrl = bean.getData().get(0).getURL();
                String url = bean.getData().get(0).getURL();
                // Without a session or user id the URL is loaded as it is.
                if (TwBaseInfo.gSessionObj == null || TwBaseInfo.gSessionObj.getUid() == null) {
                    webView.loadUrl(url);
                } else {
                    // 加上参数
                    if (url.contains("phpsessid=") && url.contains("time=")) {
                        // A URL that already carries phpsessid= and time= is not prefixed again.
                        Log.i("GameSdk", "all params url");
                    } else {
                        url = sessionUrlPrefix + url;
                    }

                    webView.loadUrl(url);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    class LinkWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true means the WebView never handles the URL by itself. Matching links are
            // loaded here; other links open a new activity only when an activity and a logged-in
            // user exist, and are dropped otherwise.
            if (url.contains(currentNoticeUrl)) {
                view.loadUrl(url);
            } else if (getActivity() != null && TwBaseInfo.gSessionObj != null && TwBaseInfo.gSessionObj.getUid() !=
                    null) {
                if (url.contains("phpsessid=") && url.contains("time=")) {
                    Log.e("GameSdk", "in params url");
                } else {
                    url = sessionUrlPrefix + url;
                }

                startActivity(new Intent(context, TwCommonWebActivity.class)
                        .putExtra("url", url));
            }

            return true;
        }
    }
}
