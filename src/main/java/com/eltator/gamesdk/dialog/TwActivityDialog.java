/*
 * Shows a web page in a dialog. The page URL is the tag passed to show(), and the dialog size
 * comes from an "aspect_ratio" float argument. show() stores the tag in mPath, and initView loads
 * that URL into the WebView. Any link to a different URL is passed to TwCommonWebActivity. onStart
 * sizes the window against the screen, and the close icon only dismisses.
 */
package com.eltator.gamesdk.dialog;

import android.app.FragmentManager;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;

public class TwActivityDialog extends BaseDialogFragment {
    private ImageView eltator_iv_close_dia;
    private WebView eltator_wv_notice;
    private TextView eltator_tv_top_title;
    /**
     * Page address taken from the show() tag; it is both the first URL loaded and the only URL
     * allowed to load inside this WebView.
     */
    private String mPath;


    @Override
    public void dismiss() {
        super.dismiss();
        Log.i("eltator", "news dialog dismiss");
    }


    @Override
    public String getLayoutId() {
        return "eltator_dialog_activity";
    }

    @Override
    public void initView(View view) {
        eltator_wv_notice = (WebView) view.findViewById(TwUtils.addRInfo("id","eltator_webview_notice"));
        eltator_iv_close_dia = (ImageView) view.findViewById(TwUtils.addRInfo("id","eltator_iv_close_dia"));
        eltator_iv_close_dia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });
        //平台默认加载公告

        eltator_wv_notice.getSettings().setUseWideViewPort(true);
        eltator_wv_notice.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        eltator_wv_notice.getSettings().setLoadWithOverviewMode(true);
        eltator_wv_notice.getSettings().setJavaScriptEnabled(true);
        eltator_wv_notice.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        eltator_wv_notice.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        eltator_wv_notice.loadUrl(mPath);
        eltator_wv_notice.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    if (!url.equals(mPath)) { // 如果URL不是公告页面 则跳转到浏览器页面
                        getActivity().startActivity(new Intent(getActivity(), TwCommonWebActivity.class).putExtra("url", url));
                    } else {
                        view.loadUrl(url);
                    }
                }
                return true;
            }

        });

        eltator_tv_top_title = (TextView) view.findViewById(TwUtils.addRInfo("id","eltator_tv_top_title"));
        // The title bar turns 0xff3389ec for every channel except ids "1" and "68" and those where
        // the channel manager check is true.
        if (!TwBaseInfo.gChannelId.equals("1") && !TwBaseInfo.gChannelId.equals("68") && !ChannelControlManager.isEltator()) {
            eltator_tv_top_title.setBackgroundColor(0xff3389ec);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Width-to-height multiplier read from the arguments; missing arguments throw inside
            // the try and leave the default dialog size.
            double width = getArguments().getFloat("aspect_ratio");
            DisplayMetrics dm = new DisplayMetrics();
            //获取屏幕信息
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            if (getDialog() == null || getDialog().getWindow() == null) return;
            int dialogHeight;
            int dialogWidth;
            // Landscape: height is 90% of the screen height and width = height × ratio, e.g. 1080
            // high with ratio 1.5 gives 972 high by 1458 wide. Portrait: width is 90% of the
            // screen width and height = width × ratio, e.g. 1080 wide gives 972 wide by 1458 high.
            if (dm.widthPixels > dm.heightPixels) {
                dialogHeight = (int) (dm.heightPixels * 0.9);
                dialogWidth = (int) (dialogHeight * width);
            } else {
                dialogWidth = (int) (dm.widthPixels * 0.9);
                dialogHeight = (int) (dialogWidth * width);
            }
            getDialog().getWindow().setLayout(dialogWidth, dialogHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // Stored after super.show(); the view, and so the loadUrl call that reads this field, is
        // built later when the fragment transaction runs.
        mPath = tag;
        Log.e("eltator",mPath);
    }
}
