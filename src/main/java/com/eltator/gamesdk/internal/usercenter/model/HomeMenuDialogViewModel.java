/*
 * Loads the personal-center module configuration for the home menu dialog and passes it to
 * loadPersonalCenterConfigSuccess, or passes the error to requestFail.
 */
package com.eltator.gamesdk.internal.usercenter.model;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.data.source.business.Contract;
import com.eltator.gamesdk.internal.usercenter.dialog.TwHomeMenuDialogFragment;
import com.eltator.gamesdk.net.model.PersonalCenterConfig;

public class HomeMenuDialogViewModel extends AbsViewModel<TwHomeMenuDialogFragment> {

    public HomeMenuDialogViewModel(TwHomeMenuDialogFragment twHomeMenuDialogFragment) {
        super(twHomeMenuDialogFragment);
    }

    @Override
    protected boolean isActive() {
        // Here, being active means the dialog is visible rather than not destroyed. A reply that
        // arrives while the dialog is hidden is discarded, including the step that turns the
        // loading indicator off.
        return view.get() != null && view.get().isVisible();
    }

    /**
     * 加载个人中心模块配置
     */
    public void loadPersonalCenterConfig() {
        // Runs without an isActive check, so the dialog fragment must be referenced when this is
        // called.
        view.get().setLoadingIndicator(true);
        BusinessRepository.provide().loadPersonalCenterConfig(new Contract.GetPersonalCenterConfigCallback() {
            @Override
            public void onDataNotAvailable(int errorCode, String errorMessage) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().requestFail(errorCode, errorMessage);
                }
            }

            @Override
            public void onPersonalCenterConfigSuccess(PersonalCenterConfig config) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().loadPersonalCenterConfigSuccess(config);
                }
            }
        });
    }
}
