/*
 * Binds ReplaceBindPhoneFragment2 to a view model that issues no requests and reports itself
 * inactive in every case.
 */
package com.eltator.gamesdk.internal.usercenter.eltator1;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.internal.usercenter.eltator.ReplaceBindPhoneFragment2;

public class NoOpViewModel extends AbsViewModel<ReplaceBindPhoneFragment2> {
    public NoOpViewModel(ReplaceBindPhoneFragment2 view) {
        super(view);
    }

    @Override
    protected boolean isActive() {
        return false;
    }
}
