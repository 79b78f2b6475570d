/*
 * Ties ReplaceBindPhoneFragment to the base view model. isActive returns false in every case, so
 * any callback here guarded by it would never reach the fragment.
 */
package com.eltator.gamesdk.internal.usercenter.model;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.internal.usercenter.fragment.ReplaceBindPhoneFragment;

public class ReplaceBindPhoneViewModel extends AbsViewModel<ReplaceBindPhoneFragment> {

    public ReplaceBindPhoneViewModel(ReplaceBindPhoneFragment replaceBindPhoneFragment) {
        super(replaceBindPhoneFragment);
    }

    @Override
    protected boolean isActive() {
        return false;
    }
}
