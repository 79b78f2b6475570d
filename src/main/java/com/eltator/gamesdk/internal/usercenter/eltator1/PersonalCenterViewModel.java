/*
 * Fetches the personal-center menu configuration for HomeMenuDialog and passes it to the dialog,
 * with the loading indicator on during the request and an error toast on failure.
 */
package com.eltator.gamesdk.internal.usercenter.eltator1;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.data.source.business.Contract;
import com.eltator.gamesdk.internal.usercenter.proguard.HomeMenuDialog;
import com.eltator.gamesdk.net.model.PersonalCenterConfig;

public class PersonalCenterViewModel extends AbsViewModel<HomeMenuDialog> {
    public PersonalCenterViewModel(HomeMenuDialog view) {
        super(view);
    }

    /**
     * Activity here means the dialog is visible. A reply that arrives after the dialog is hidden
     * is therefore dropped, and the indicator is left as it was, because it is only cleared inside
     * the check.
     */
    @Override
    protected boolean isActive() {
        return view.get() != null && view.get().isVisible();
    }

    public void loadPersonalCenterConfig2() {
        view.get().setLoadingIndicator(true);
        BusinessRepository.provide().loadPersonalCenterConfig(new Contract.GetPersonalCenterConfigCallback() {
            @Override
            public void onPersonalCenterConfigSuccess(PersonalCenterConfig personalCenterConfig) {
                if(isActive()){
                    view.get().setLoadingIndicator(false);
                    view.get().showMenuConfig(personalCenterConfig);
                }
            }

            @Override
            public void onDataNotAvailable(int code, String msg) {
                if(isActive()){
                    view.get().setLoadingIndicator(false);
                    view.get().showErrorToast(code, msg);
                }
            }
        });
    }

}
