/*
 * Shows a web page in a WebView built in code. The page comes either from a URL argument, with app
 * and session parameters appended, or from an HTML fragment argument wrapped in a small page. The
 * title text and title bar visibility come from the same arguments bundle, which must be set
 * before the view is created. Page scripts can call into Java through an object named centerTwSDK
 * to open links in the external browser or in TwCommonWebActivity. File inputs use the system
 * picker, whose result reaches the stored WebView callback through onActivityResult. Back presses
 * step through WebView history before popping the fragment.
 */
package com.eltator.gamesdk.internal.usercenter.eltator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.base.AbsFragmentController;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.TwUtils;

/*
该页面目前是用于公告详情
 */

public class ChildPageWebViewFragment2 extends AbsFragmentController implements View.OnClickListener{

    /**
     * Back-stack name that callers such as AnnouncementFragment2 use when adding this page.
     */
    public static final String TAG = "ChildPageWebViewFragment";
    /**
     * URL_KEY takes precedence; HTML_CONTENT_KEY is only read when the URL is empty or missing.
     */
    public static final String URL_KEY = "url";
    public static final String HTML_CONTENT_KEY = "html_content";
    public static final String TITLE_KEY = "title";
    /**
     * Boolean argument: true hides the whole title bar, while false or a missing value leaves it
     * as laid out.
     */
    public static final String HIDE_TITLE_BAR_KEY = "hide_titleBar";


    private RelativeLayout titleBar;
    private TextView titleText;
    private ImageView backButton;
    private WebView webView;
    private FrameLayout webContainer;

    //webview文件选择回调
    private ValueCallback<Uri> filePathCallback;
    /**
     * Callback for the array form used by onShowFileChooser. At most one callback of each form is
     * held, and each is cleared once it receives a value.
     */
    private ValueCallback<Uri[]> filePathCallbacks;
    private ProgressBar progressBar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Only finds views and wires the back button; the WebView is built in onViewCreated, after
        // the container exists.
        View rootView = inflater.inflate(TwUtils.addRInfo(getActivity(),"layout", "eltator_fragment_child_page_webview"), container, false);
        titleBar = (RelativeLayout) rootView.findViewById(TwUtils.addRInfo(getActivity(),"id", "eltator_rl_title_bar"));
        titleText = (TextView) rootView.findViewById(TwUtils.addRInfo(getActivity(),"id", "eltator_tv_title"));
        backButton = (ImageView) rootView.findViewById(TwUtils.addRInfo(getActivity(),"id", "eltator_iv_back"));
        webContainer = (FrameLayout) rootView.findViewById(TwUtils.addRInfo(getActivity(),"id", "eltator_fl_webview"));
        progressBar = (ProgressBar) rootView.findViewById(TwUtils.addRInfo(getActivity(),"id", "eltator_webview_progress"));

        backButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupTitle();
        setupWebView();
    }

    @Override
    protected AbsViewModel provide() {
        return null;
    }

    /*销毁当前webview并重新创建*/
    public void reload(){
        // Does nothing when there is no WebView. Otherwise it tears it down as onDestroy does,
        // then rebuilds the title and the WebView from the same arguments. The page loads again
        // with session parameters appended afresh.
        try {
            if(webView != null){
                webView.setOnKeyListener(null);
                webView.stopLoading();
                webView.removeAllViewsInLayout();
                webView.removeAllViews();
                webContainer.removeAllViews();
                webView.destroy();
                webView = null;

                setupTitle();
                setupWebView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupTitle() {
        // getArguments() is used without a check, so this fragment must be given an arguments
        // bundle, as AnnouncementFragment2 does.
        boolean hideTitleBar = getArguments().getBoolean(HIDE_TITLE_BAR_KEY, false);
        if (hideTitleBar) {
            titleBar.setVisibility(View.GONE);
        }
        String title = getArguments().getString(TITLE_KEY, "");
        titleText.setText(title);
    }

    private void setupWebView() {
        // Created in code and placed in the container so that reload and onDestroy can throw it
        // away and start over.
        webView = new WebView(getActivity());
        webView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        if (webContainer != null) {
            webContainer.removeAllViews();
            webContainer.addView(webView);
        }
        //支持javascript
        webView.getSettings().setJavaScriptEnabled(true);
        // 开启 DOM storage API 功能
        webView.getSettings().setDomStorageEnabled(true);
        // 设置可以支持缩放
        webView.getSettings().setSupportZoom(true);
        // 设置出现缩放工具
        webView.getSettings().setBuiltInZoomControls(true);
        //设置使用够大的窗口
        webView.getSettings().setUseWideViewPort(true);
        // 数据加载 单列显示在屏幕
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        }else {
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        }
        // 设置自适应屏幕，两者合用所述页面内容自适应屏幕大小
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBlockNetworkImage(false);//不阻塞网络图片，让webview自己决定是否应该从网络DownLoad图片资源
        //此项在Android 5.0上才区分为不同的值。 MIXED_CONTENT_ALWAYS_ALLOW	允许从任何来源加载内容，即使起源是不安全的。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets pages load sub-resources from any scheme on Lollipop and later, where the
            // setting exists.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // Methods of JsBridge marked @JavascriptInterface can be called from page scripts, as
        // centerTwSDK.openExternalBrowser(url) and centerTwSDK.openInnerBrowser(url).
        webView.addJavascriptInterface(new JsBridge(getActivity()), "centerTwSDK");

        String url = getArguments().getString(URL_KEY, "");
        if (TextUtils.isEmpty(url)) {
            String htmlContent = getArguments().getString(HTML_CONTENT_KEY, "");
            String data = wrapHtml(htmlContent);
            webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);

        } else {
            String update_url = appendAuthParams(url);
            webView.loadUrl(update_url);
        }

        // Shows the progress bar when a page starts and hides it when the page finishes, logging
        // the URL both times.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
                LogUtil.e("eltator", "开始加载链接 url = " + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
                LogUtil.e("eltator", "加载链接完成  url = " + url);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Hiding at 100 is a second path besides onPageFinished; the progress value is
                // still set afterwards.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                }
                progressBar.setProgress(newProgress);//设置进度值

            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                LogUtil.i("www", "onJsAlert" + url + "---" + message + "---" + result.toString());
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                LogUtil.i("www", "onJsConfirm" + url + "---" + message + "---" + result.toString());
                return super.onJsConfirm(view, url, message, result);
            }

            //<input type="file">标签时触发
            public void openFileChooserWithType(ValueCallback<Uri> uploadFile, String acceptType) {
                // These three store only the single-Uri callback and open the same picker as
                // onShowFileChooser; their accept-type and capture arguments are ignored.
                LogUtil.i("test", "openFileChooser 1");
                filePathCallback = uploadFile;
                ChildPageWebViewFragment2.this.openFileChooser();
            }

            public void openFileChooserBasic(ValueCallback<Uri> uploadFile) {
                LogUtil.i("test", "openFileChooser 2");
                filePathCallback = uploadFile;
                ChildPageWebViewFragment2.this.openFileChooser();
            }

            public void openFileChooserWithTypeAndCapture(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
                filePathCallback = uploadFile;
                ChildPageWebViewFragment2.this.openFileChooser();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                filePathCallbacks = filePathCallback;
                ChildPageWebViewFragment2.this.openFileChooser();
                return true;
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are not handled in the WebView; the URL goes to whatever app handles
                // ACTION_VIEW for it.
                Uri uri = Uri.parse(url);
                LogUtil.i("DownloadListener uri : " + uri);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        //js交互
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            // Applied only from Jelly Bean on, the first level with these settings; they let pages
            // loaded from file URLs reach other files and any origin.
            webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
            webView.getSettings().setAllowFileAccessFromFileURLs(true);
        }

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the first ACTION_DOWN of a back press is acted on, so repeats and the up
                // event fall through. The press is consumed whether it goes back in history or
                // pops the fragment.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (webView != null && webView.canGoBack()) {
                        webView.goBack();//返回上个页面
                        return true;//屏蔽退出键
                    } else {
                        getFragmentManager().popBackStack();//退出网页
                        return true;
                    }

                }
                return false;
            }
        });
    }


    /**
     * JavaScript对象类
     */
    public class JsBridge {

        /**
         * The context argument is not kept; the methods use the enclosing fragment's activity.
         */
        public JsBridge(Context context) {
        }

        @JavascriptInterface
        public void openExternalBrowser(String url) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            LogUtil.e("eltator", "openExternalBrowser = " + url);
            String appendUrl = appendAuthParams(url);
            LogUtil.e("eltator", "打开外部浏览器 = " + url);
            Uri content_url = Uri.parse(appendUrl);
            intent.setData(content_url);
            startActivity(intent);
        }

        @JavascriptInterface
        public void openInnerBrowser(String inUrl) {
            LogUtil.e("eltator", "openInnerBrowser = " + inUrl);
            String updateUrl = appendAuthParams(inUrl);
            LogUtil.e("eltator", "打开内部webview = " + inUrl);
            Intent intent = new Intent(getActivity(), TwCommonWebActivity.class);
            intent.putExtra("url", updateUrl);
            getActivity().startActivity(intent);
        }

    }

    private String wrapHtml(String html) {
        // The viewport meta tag sets the width to the device and turns off user zoom, and the
        // style shrinks images to fit the page width.
        String styleOption = "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style>";
        return "<html><head>" + styleOption + "</head><body>" + html + "</body></html>";
    }

    //追加鉴权参数给相应的 url
    private String appendAuthParams(String url) {
        // Both indices come from the original URL, and -1 means the character is absent.
        int indexOfQuestionMask = url.indexOf("?");

        int indexOfHash = url.indexOf("#");
        String updateUrl = url;
        // If there is a fragment, the parameters are first put before the "#": joined with "&"
        // when a "?" comes before the "#", and with "?" otherwise. The block below then adds more,
        // based on the original "?" position and the last "?" in the result.
        if (url.contains("#")) {

            if (indexOfQuestionMask != -1 && indexOfQuestionMask < indexOfHash) {
                //在锚点 # 前加参数
                updateUrl = url.split("#")[0]
                        + "&appid=" + TwBaseInfo.gAppId
                        + "&sessionid=" + TwBaseInfo.gSessionObj.getSessionid()
                        + "&phpsessid=" + TwBaseInfo.gSessionObj.getSessionid()
                        + "#" + url.split("#")[1];
            } else {
                updateUrl = url.split("#")[0]
                        + "?appid=" + TwBaseInfo.gAppId
                        + "&sessionid=" + TwBaseInfo.gSessionObj.getSessionid()
                        + "&phpsessid=" + TwBaseInfo.gSessionObj.getSessionid()
                        + "#" + url.split("#")[1];//"?" 加在 "#" 前
            }
        }
        if (indexOfQuestionMask == -1) {
            updateUrl += "?appid=" + TwBaseInfo.gAppId
                    + "&sessionid=" + TwBaseInfo.gSessionObj.getSessionid()
                    + "&phpsessid=" + TwBaseInfo.gSessionObj.getSessionid();//直接加
        } else {
            int lastIndex = updateUrl.lastIndexOf("?");
            if (lastIndex != -1 && lastIndex > indexOfHash) {
                //在 ? 后面追加
                updateUrl += "&appid=" + TwBaseInfo.gAppId
                        + "&sessionid=" + TwBaseInfo.gSessionObj.getSessionid()
                        + "&phpsessid=" + TwBaseInfo.gSessionObj.getSessionid();
            } else {

                updateUrl += "?appid=" + TwBaseInfo.gAppId
                        + "&sessionid=" + TwBaseInfo.gSessionObj.getSessionid()
                        + "&phpsessid=" + TwBaseInfo.gSessionObj.getSessionid();//直接加
            }

        }
        return updateUrl;
    }


    /**
     * 调用系统文件选择
     */
    private void openFileChooser() {
        // Any openable content type is accepted, and request code 0 is the code onActivityResult
        // matches.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        startActivityForResult(Intent.createChooser(intent, "选择操作"), 0);
    }

    /**
     * 接受文件选择返回的结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 0, or RESULT_CANCELED, answers the pending callbacks;
        // any other result code leaves them set. On OK the picked Uri is passed, or null when no
        // intent came back, and the array form gets a one-element array.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    if (filePathCallback != null) {
                        Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                        filePathCallback.onReceiveValue(result);
                        filePathCallback = null;
                    }
                    if (filePathCallbacks != null) {
                        Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                        filePathCallbacks.onReceiveValue(new Uri[]{result});
                        filePathCallbacks = null;
                    }
                    break;
            }

        } else if (resultCode == Activity.RESULT_CANCELED) {
            // On cancel, both callback forms receive null and are cleared.
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
            if (filePathCallbacks != null) {
                filePathCallbacks.onReceiveValue(null);
                filePathCallbacks = null;
            }
        }
    }

    /**
     * Works like the back key: go back in WebView history if possible, otherwise pop this
     * fragment.
     */
    @Override
    public void onClick(View v) {
        if (v == backButton) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                getFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Same tear-down as reload but without rebuilding. An exception, for example when no
        // WebView was ever created, is printed and ignored.
        try {
            webView.setOnKeyListener(null);
            webView.stopLoading();
            webView.removeAllViewsInLayout();
            webView.removeAllViews();
            webContainer.removeAllViews();
            webView.destroy();
            webView = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
