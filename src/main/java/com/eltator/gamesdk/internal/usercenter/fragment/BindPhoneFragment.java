/*
 * Hosts BindPhoneView for binding a phone number, with a back button that pops the fragment. When
 * the view reports a successful bind, the session's bind flag is set, the page closes, and the
 * plugin's result listener is told to refresh login info. The view is inflated fresh on every
 * onCreateView call, with no caching.
 */
package com.eltator.gamesdk.internal.usercenter.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.base.AbsFragmentController;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.internal.usercenter.view.BindPhoneView;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * 类描述：手机绑定界面
 */

public class BindPhoneFragment extends AbsFragmentController implements View.OnClickListener {

    private ImageView mImageViewBack;
    private BindPhoneView mBindPhoneView;

    @Override
    protected AbsViewModel provide() {
        // Returns no view model; the binding work is handled by BindPhoneView itself.
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(TwUtils.addRInfo(getActivity(), "layout", "eltator_fragment_bind_phone"), container, false);
        mImageViewBack = (ImageView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_back"));
        mBindPhoneView = (BindPhoneView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_bind_phone_view"));
        mImageViewBack.setOnClickListener(this);
        // The type string is passed through to BindPhoneView unchanged, and its meaning is defined
        // there.
        mBindPhoneView.setType("4");
        mBindPhoneView.setOnBindPhoneSuccessListener(new BindPhoneView.OnBindPhoneSuccessListener() {
            @Override
            public void OnBindSuccess() {
                //绑定完成后关闭页面
                TwBaseInfo.gSessionObj.setBindPhone(1);
                // The session flag is set before popping and notifying, so onUpdateLoginInfo
                // already sees the phone marked as bound.
                getFragmentManager().popBackStack();
                SDKPlugin.getInstance().getPluginResultListener().onUpdateLoginInfo();
            }
        });
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v == mImageViewBack) {
            // Returns to the previous page without changing any binding state.
            getFragmentManager().popBackStack();
        }
    }
}
