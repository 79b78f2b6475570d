/*
 * Binds a PhoneLoginView to the base view model and counts it active while its reference still
 * yields a view; it makes no requests itself.
 */
package com.eltator.gamesdk.internal.user.model.login;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.internal.user.view.login.PhoneLoginView;

public class PhoneLoginViewModel extends AbsViewModel<PhoneLoginView> {

    public PhoneLoginViewModel(PhoneLoginView view) {
        super(view);
    }

    @Override
    protected boolean isActive() {
        return view.get()!=null;
    }

}
