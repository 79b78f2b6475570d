/*
 * Binds a phone login view to the base view model without adding requests; isActive only checks
 * that the view is still referenced.
 */
package com.eltator.gamesdk.internal.eltator.com.com;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.internal.eltator.eltator.com.PhoneLoginView2;

/**
 * 统一登录
 */
public class PhoneLoginViewModel2 extends AbsViewModel<PhoneLoginView2> {
    public PhoneLoginViewModel2(PhoneLoginView2 phoneLoginView) {
        super(phoneLoginView);
    }

    @Override
    protected boolean isActive() {
        return view.get() != null;
    }
}
