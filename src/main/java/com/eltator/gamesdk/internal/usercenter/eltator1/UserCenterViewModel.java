/*
 * Attaches DeleteAccountFragment2 to a view model that issues no requests and only defines
 * activity as the fragment being present and not destroyed.
 */
package com.eltator.gamesdk.internal.usercenter.eltator1;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.internal.usercenter.eltator.DeleteAccountFragment2;

public class UserCenterViewModel extends AbsViewModel<DeleteAccountFragment2> {
    public UserCenterViewModel(DeleteAccountFragment2 view) {
        super(view);
    }

    @Override
    protected boolean isActive() {
        return view.get() != null && !view.get().isDestroyed();
    }


}
