/*
 * Shows the newest notice in a WebView. While its view exists the fragment is registered on the
 * default EventBus, and each NoticeBean posted there loads the first entry's URL. When a session
 * with a uid exists, that URL is prefixed with the session query built at construction, unless it
 * already carries its own session parameters. Inside the page, links that contain the notice URL
 * stay in the view, and other links open in TwCommonWebActivity. The first global layout while the
 * fragment is visible sends one interval report.
 */
package com.eltator.gamesdk.internal.usercenter.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

public class NewMessageFragment extends Fragment implements ViewTreeObserver.OnGlobalLayoutListener{
    private WebView eltator_wv_notice;
    private Context mContext;
    private String noticeUrl;
    private View mConvertView;
    /**
     * Fixed at construction. It holds a query string ending in "url=", so a notice URL appended to
     * it becomes the value of the url parameter. It is empty when no session object exists.
     */
    private final String urlHead;


    public NewMessageFragment() {
        // The time is in seconds. The sign is the MD5 of session id, time, uid and a key,
        // concatenated in that order.
        urlHead = TwBaseInfo.gSessionObj == null ? "" : "http://www.game-portal.example/api/hdlogin/sdk_android.php?" +
                "phpsessid=" + TwBaseInfo.gSessionObj.getSessionid() + "&" +
                "userid=" + TwBaseInfo.gSessionObj.getUid() + "&" +
                "time=" + System.currentTimeMillis() / 1000 + "&" +
                "sign=" + MD5.getMD5String(TwBaseInfo.gSessionObj.getSessionid() + System.currentTimeMillis() / 1000 + TwBaseInfo.gSessionObj.getUid() + "SIGN_KEY_PLACEHOLDER") + "&url=";
    }

    private void initView(View convertView) {
        eltator_wv_notice = (WebView) convertView.findViewById(TwUtils.addRInfo("id","eltator_wv_notice"));
        eltator_wv_notice.getSettings().setJavaScriptEnabled(true);
        eltator_wv_notice.getSettings().setSupportZoom(true);
        eltator_wv_notice.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // LOAD_CACHE_ELSE_NETWORK serves a cached copy whenever one exists, even a stale one, and
        // goes to the network only otherwise.
        eltator_wv_notice.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        eltator_wv_notice.setWebViewClient(new NewWebViewClient());
        eltator_wv_notice.getSettings().setBuiltInZoomControls(false);//不显示内置缩放控件
        eltator_wv_notice.getSettings().setUseWideViewPort(true);//传说是将图片调整到适合webView的大小
        // Starts the page at 70 percent scale, used together with the wide viewport above.
        eltator_wv_notice.setInitialScale(70);//初始缩放比例
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both onAttach overloads store the context, because older platforms call only the
        // Activity variant.
        mContext = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        // Registration is paired with the unregister in onDestroyView, so events are delivered
        // only while the view exists.
        EventBus.getDefault().register(this);
        // The inflated view is kept across view recreation, so a reused view may still hang off
        // its previous parent and must be detached before it is returned.
        if (mConvertView == null) {
            mConvertView = inflater.inflate(TwUtils.addRInfo("layout", "eltator_fragment_notice_newmessage"), null);
        }
        // 需要判断Parent是否存在,否则报错,"The specified child already has a parent. You must call removeView() on the child's parent first.";
        ViewGroup parent = (ViewGroup) mConvertView.getParent();
        if (parent != null) {
            parent.removeView(mConvertView);
        }
        // Runs on every view creation and reapplies the settings and a new client to the same
        // WebView.
        initView(mConvertView);
        mConvertView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        return mConvertView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 接受最新公告消息
     *
     * @param noticeBean
     */
    public void onEventMainThread(NoticeBean noticeBean) {
        // Only the first entry is shown. A null bean, null data or an empty list leaves the
        // WebView as it was.
        if (noticeBean != null && noticeBean.getData() != null) {
            if (noticeBean.getData().size() > 0) {
                // Kept so NewWebViewClient can tell the notice page itself apart from links
                // leading away from it.
                noticeUrl = noticeBean.getData().get(0).getURL();
                String urlStr = noticeBean.getData().get(0).getURL();
                // Without a session or uid the URL is loaded bare, with no session query.
                if (TwBaseInfo.gSessionObj == null || TwBaseInfo.gSessionObj.getUid() == null)
                    eltator_wv_notice.loadUrl(urlStr);
                else {
                    // A URL that already has both phpsessid= and time= is loaded unchanged.
                    // Otherwise, for example, "n.html" becomes urlHead + "n.html".
                    if(urlStr.contains("phpsessid=")&&urlStr.contains("time=")){
                        Log.i("GameSdk","all params url");
                    }else{
                        urlStr = urlHead + urlStr;
                    }
                    eltator_wv_notice.loadUrl(urlStr);
                }
            }
        }
    }


    class NewWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading( WebView view,  String url) {
            // Any URL containing the notice URL stays in this WebView.
            if (url.contains(noticeUrl)) {
                view.loadUrl(url);
            } else if (null != getActivity()){
                // With no session or uid, other links are swallowed: nothing opens, because the
                // method still returns true.
                if (TwBaseInfo.gSessionObj == null || TwBaseInfo.gSessionObj.getUid() == null) {
                } else {
                    if(url.contains("phpsessid=")&&url.contains("time=")){
                        Log.e("GameSdk","in params url");
                    }else{
                        url = urlHead + url;
                    }
                    // The prefixed URL is passed under the "url" extra.
                    Intent intent = new Intent(mContext, TwCommonWebActivity.class).putExtra("url",url);
                    startActivity(intent);
                }
            }

            // Always true, so the WebView never performs a navigation on its own.
            return true;
        }
    }

    @Override
    public void onGlobalLayout() {
        // Global layout fires repeatedly. The report is sent only once the fragment is visible,
        // and the listener is then removed, so "480" is reported once per view creation.
        if(this.isVisible()){
            LogReportUtils.getDefault().onIntervalReport("480");
            if(mConvertView!=null){
                mConvertView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    }
}
