/*
 * Hosts a BindPhoneView for linking a phone number and closes itself by popping the back stack,
 * either from the back button or after a successful bind. A successful bind also sets the
 * session's bind-phone flag to 1 and tells the plugin result listener to refresh login info. The
 * main page then shows the new state.
 */
package com.eltator.gamesdk.internal.usercenter.eltator;

import android.os.Bundle;
import android.support.annotation.Nullable;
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

public class BindPhoneFragment extends AbsFragmentController implements View.OnClickListener {

    private ImageView backButton;
    private BindPhoneView bindPhoneView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Nothing is cached: each onCreateView inflates a new view and wires the listeners again.
        View rootView = inflater.inflate(TwUtils.addRInfo(getActivity(),"layout", "eltator_fragment_bind_phone"), container, false);
        backButton = (ImageView) rootView.findViewById(TwUtils.addRInfo(getActivity(),"id", "eltator_iv_back"));
        bindPhoneView = (BindPhoneView)rootView.findViewById(TwUtils.addRInfo(getActivity(),"id", "eltator_bind_phone_view"));

        backButton.setOnClickListener(this);
        bindPhoneView.setType("4");
        bindPhoneView.setOnBindPhoneSuccessListener(new BindPhoneView.OnBindPhoneSuccessListener() {
            @Override
            public void onBindPhoneSuccess() {
                // The flag is set before the pop and the refresh, so the refreshed login info
                // already sees the phone as bound.
                TwBaseInfo.gSessionObj.setBindPhone(1);
                getFragmentManager().popBackStack();
                //刷新主页面
                SDKPlugin.getInstance().getPluginResultListener().onUpdateLoginInfo();
            }
        });
        return rootView;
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
}
