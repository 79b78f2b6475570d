/*
 * Binds the delete-account fragment to the base view model and only defines when it counts as
 * active: the fragment is still referenced and not destroyed.
 */
package com.eltator.gamesdk.internal.usercenter.model;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.internal.usercenter.eltator.DeleteAccountFragment2;

public class DeleteAccountModelView extends AbsViewModel<DeleteAccountFragment2> {
    public DeleteAccountModelView(DeleteAccountFragment2 deleteAccountFragment) {
        super(deleteAccountFragment);
    }

    @Override
    protected boolean isActive() {
        return view.get() != null && !view.get().isDestroyed();
    }


}
