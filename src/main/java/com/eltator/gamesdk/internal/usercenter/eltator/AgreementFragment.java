/*
 * Shows the service agreement and the privacy agreement in one WebView, with a radio group to
 * switch between them and a back button that pops this fragment off the back stack. The layout is
 * inflated once and kept in rootView, but initWebView builds a new WebView and puts it in the
 * container on every onViewCreated. Both agreement links are read from JSON stored through
 * SPUtils. The radio listener therefore only has URLs to load after initWebView has run, and until
 * then, or if parsing fails, they stay null.
 */
package com.eltator.gamesdk.internal.usercenter.eltator;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.eltator.gamesdk.base.AbsFragmentController;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.List;

/**
 * 服务及隐私协议fragment.
 *
 */

public class AgreementFragment extends AbsFragmentController implements View.OnClickListener{

    /**
     * Kept across onCreateView calls, so coming back to this fragment reuses the same view tree
     * and the children already looked up.
     */
    private View rootView;
    private ImageView backButton;
    private WebView webView;
    private RadioGroup agreementGroup;
    private FrameLayout webContainer;
    /**
     * Both URLs already carry the isTop=0 query parameter, which initWebView adds when it reads
     * them.
     */
    private String serverAgreementUrl;
    private String privacyAgreementUrl;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        if (rootView == null) {
            rootView = inflater.inflate(TwUtils.addRInfo(getActivity(),"layout", "eltator_fragment_agreement"), container, false);
            backButton = (ImageView) rootView.findViewById(TwUtils.addRInfo(getActivity(),"id", "eltator_iv_back"));
            agreementGroup = (RadioGroup) rootView.findViewById(TwUtils.addRInfo(getActivity(),"id", "eltator_rg_agreement"));
            webContainer = (FrameLayout) rootView.findViewById(TwUtils.addRInfo(getActivity(),"id", "eltator_fl_webview"));
            if (backButton != null) {
                backButton.setOnClickListener(this);
            }
        }

        // Set again on every onCreateView, which replaces the earlier listener. It reads webView
        // at click time, so it loads into whichever WebView initWebView created last.
        if (agreementGroup != null) {
            agreementGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    //选择服务协议
                    if (checkedId == TwUtils.addRInfo(getActivity(),"id", "eltator_rb_server_agreement")) {
                        webView.loadUrl(serverAgreementUrl);
                    } else if (checkedId == TwUtils.addRInfo(getActivity(),"id", "eltator_rb_privacy_agreement")){
                        //选择隐私协议
                        webView.loadUrl(privacyAgreementUrl);
                    }
                }
            });
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initWebView();
    }

    private void initWebView() {
        // A new WebView is made each time the view is created; removeAllViews below takes any
        // earlier one out of the container before the new one goes in.
        webView = new WebView(getActivity());
        webView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        if (webContainer != null) {
            webContainer.removeAllViews();
            webContainer.addView(webView);
        }

        //支持javascript
        webView.getSettings().setJavaScriptEnabled(true);
        // 设置可以支持缩放
        webView.getSettings().setSupportZoom(true);
        // 设置出现缩放工具
        webView.getSettings().setBuiltInZoomControls(true);
        //设置使用够大的窗口
        webView.getSettings().setUseWideViewPort(true);
        // SINGLE_COLUMN together with the wide viewport and overview mode fits page content to the
        // screen width.
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webView.getSettings().setLoadWithOverviewMode(true);

        //设置WebViewClient
        webView.setWebViewClient(new WebViewClient());

        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setBlockNetworkImage(false);

        // 动态获取协议链接
        try {
            // The stored JSON defaults to an empty string, in which case parsing is skipped and
            // both URLs keep their earlier values.
            String initbeforebean数据 = (String) SPUtils.get(getActivity(), "initbeforebean数据", "");
            if (!(TextUtils.isEmpty(initbeforebean数据))) {
                // Any exception while parsing or walking the keywords, for example a null data
                // object or a null keyword name, is caught below. The URLs then stay as far as
                // they had been set.
                InitBeforeBean initBeforeBean = JsonUtils.fromJson(initbeforebean数据, InitBeforeBean.class);
                if(initBeforeBean.getData().getUserOnceDetail() != null){
                    List<InitBeforeBean.DataDTO.UserOnceDetailDTO.Keyword> keyword = initBeforeBean.getData().getUserOnceDetail().getKeyword();
                    // Each keyword is matched by a substring of its name. A later match overwrites
                    // an earlier one, and a name that holds both words sets both URLs.
                    for (int i = 0; i < keyword.size(); i++) {
                        if (keyword.get(i).getName().contains("服务")) {
                            serverAgreementUrl = keyword.get(i).getUrl();
                            if (serverAgreementUrl.contains("?")) {
                                serverAgreementUrl = serverAgreementUrl + "&isTop=0";
                            } else {
                                serverAgreementUrl = serverAgreementUrl + "?isTop=0";
                            }
                        }
                        if (keyword.get(i).getName().contains("隐私")) {
                            privacyAgreementUrl = keyword.get(i).getUrl();
                            if (privacyAgreementUrl.contains("?")) {
                                privacyAgreementUrl = privacyAgreementUrl + "&isTop=0";
                            } else {
                                privacyAgreementUrl = privacyAgreementUrl + "?isTop=0";
                            }
                        }

                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The service agreement is shown first; the radio group only switches pages when its
        // checked button changes.
        webView.loadUrl(serverAgreementUrl);
    }

    @Override
    protected AbsViewModel provide() {
        return null;
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tear-down order: stop loading, take out child and container views, then destroy the
        // WebView and drop the reference. Any exception, such as webView being null when
        // onViewCreated never ran, is printed and ignored.
        try {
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
