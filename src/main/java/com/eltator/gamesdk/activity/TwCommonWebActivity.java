package com.eltator.gamesdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.eltator.gamesdk.internal.usercenter.eltator.ChildPageWebViewFragment2;

/**
 * 通用网页页面（协议、客服、活动等），由 {@link ChildPageWebViewFragment2} 展示 extra "url"
 */
public class TwCommonWebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        if (savedInstanceState == null) {
            ChildPageWebViewFragment2 fragment = new ChildPageWebViewFragment2();
            Bundle bundle = new Bundle();
            bundle.putString(ChildPageWebViewFragment2.URL_KEY, getIntent().getStringExtra("url"));
            fragment.setArguments(bundle);
            getFragmentManager().beginTransaction().add(container.getId(), fragment).commit();
        }
    }
}
