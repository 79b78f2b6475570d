/*
 * Shows the user agreement and privacy agreement pages in an embedded WebView, switched by a radio
 * group, with a back button that pops the fragment. The layout is inflated once and reused, but
 * onViewCreated calls initWebView each time, which builds a new WebView and fills the two URL
 * fields. It finds them in a JSON string cached in preferences, taking keyword entries whose names
 * contain "服务" or "隐私" and adding isTop=0 to each. The radio listener reads mWebView and the URL
 * fields only when a button is checked, so it uses the values initWebView set later. onDestroy
 * tears the WebView down.
 */
package com.eltator.gamesdk.internal.usercenter.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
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
 * describe：用户注册协议界面
 */

public class AgreementFragment extends AbsFragmentController implements View.OnClickListener {

    /**
     * Not part of the inflated layout: a new instance is created in initWebView on every
     * onViewCreated and set to null in onDestroy.
     */
    private WebView mWebView;
    /**
     * Cached root view, so the layout is inflated and its views looked up only once per fragment
     * instance.
     */
    private View mView;
    private ImageView mImageViewBack;
    private RadioGroup mRadioGroupAgreement;
    /**
     * Both stay null when the cached JSON is empty, fails to parse, or has no keyword entry with a
     * matching name.
     */
    private String mServerAgreementUrl, mPrivacyAgreementUrl;

    private FrameLayout mFrameLayout;

    @Override
    protected AbsViewModel provide() {
        // Returns no view model; this page reads its data from preferences directly in
        // initWebView.
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(TwUtils.addRInfo(getActivity(), "layout", "eltator_fragment_agreement"), container, false);
            mImageViewBack = (ImageView) mView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_back"));
            mRadioGroupAgreement = (RadioGroup) mView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_rg_agreement"));
            mFrameLayout = (FrameLayout) mView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_fl_webview"));

            if (mImageViewBack != null) mImageViewBack.setOnClickListener(this);
        }
        // Outside the once-only block, so each onCreateView call sets a new listener that replaces
        // the previous one.
        if (mRadioGroupAgreement != null) {
            mRadioGroupAgreement.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // The checked id is compared with ids looked up by resource name; the server
                    // page is the one initWebView loads first.
                    if (checkedId == TwUtils.addRInfo(getActivity(), "id", "eltator_rb_server_agreement")) {
                        mWebView.loadUrl(mServerAgreementUrl);
                    } else if (checkedId == TwUtils.addRInfo(getActivity(), "id", "eltator_rb_privacy_agreement")) {
                        mWebView.loadUrl(mPrivacyAgreementUrl);
                    }
                }
            });
        }

        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initWebView();
    }

    @Override
    public void onClick(View v) {
        if (v == mImageViewBack) {
            // Returns to whichever page added this fragment to the back stack.
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView's children are cleared and it is taken out of its container before
        // destroy(). If no view was ever created, mWebView is null and the resulting exception is
        // caught and printed.
        try {
            mWebView.stopLoading();
            mWebView.removeAllViewsInLayout();
            mWebView.removeAllViews();
            mFrameLayout.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {

        // A fresh WebView is built on each view creation, using the activity as its context.
        mWebView = new WebView(getActivity());
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(lParams);
        if (mFrameLayout != null) {
            // Clears the container first, so repeated onViewCreated calls do not stack several
            // WebViews in the same frame.
            mFrameLayout.removeAllViews();
            mFrameLayout.addView(mWebView);
        }

        WebSettings webSettings = mWebView.getSettings();
        // JavaScript is on, zoom uses the built-in controls, and wide viewport with overview mode
        // makes the page fit the screen width.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getSettings().setLoadWithOverviewMode(true);

        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.getSettings().setBlockNetworkImage(false);
        try {
            // The empty default skips parsing entirely, so the URLs stay null.
            String initBeforeBean = (String) SPUtils.get(getActivity(), "initbeforebean数据", "");
            if (!TextUtils.isEmpty(initBeforeBean)) {
                InitBeforeBean mInitBeforeBean;
                mInitBeforeBean = JsonUtils.fromJson(initBeforeBean, InitBeforeBean.class);
                if (mInitBeforeBean.getData().getUserOnceDetail() != null) {
                    List<InitBeforeBean.DataDTO.UserOnceDetailDTO.Keyword> keyword = mInitBeforeBean.getData().getUserOnceDetail()
                            .getKeyword();
                    // Every entry is checked with no early exit, so a later match overwrites an
                    // earlier one. An entry whose name contains both words sets both URLs.
                    for (int i = 0; i < keyword.size(); i++) {
                        if (keyword.get(i).getName().contains("服务")) {
                            mServerAgreementUrl = keyword.get(i).getUrl();
                            // For example, ".../terms" becomes ".../terms?isTop=0", while
                            // ".../terms?lang=1" becomes ".../terms?lang=1&isTop=0".
                            if (mServerAgreementUrl.contains("?")) {
                                mServerAgreementUrl += "&isTop=0";
                            } else {
                                mServerAgreementUrl += "?isTop=0";
                            }
                        }
                        if (keyword.get(i).getName().contains("隐私")) {
                            mPrivacyAgreementUrl = keyword.get(i).getUrl();
                            if (mPrivacyAgreementUrl.contains("?")) {
                                mPrivacyAgreementUrl += "&isTop=0";
                            } else {
                                mPrivacyAgreementUrl += "?isTop=0";
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The server agreement is shown by default, whatever radio button the layout marks as
        // checked.
        mWebView.loadUrl(mServerAgreementUrl);
    }
}
