package com.eltator.gamesdk.internal.usercenter.model;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.internal.usercenter.fragment.DeleteAccountFragment;

public class DeleteAccountModelView extends AbsViewModel<DeleteAccountFragment> {
    public DeleteAccountModelView(DeleteAccountFragment deleteAccountFragment) {
        super(deleteAccountFragment);
    }

    @Override
    protected boolean isActive() {
        return view.get() != null && !view.get().isDestroyed();
    }


}
