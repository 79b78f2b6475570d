/*
 * Loads the announcement list for AnnouncementFragment2 and hands it to the fragment, toggling the
 * loading indicator around the request and ignoring replies once the fragment is gone or
 * destroyed.
 */
package com.eltator.gamesdk.internal.usercenter.eltator1;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.data.source.business.Contract;
import com.eltator.gamesdk.internal.usercenter.eltator.AnnouncementFragment2;
import com.eltator.gamesdk.net.model.AnnouncementListBean;

public class AnnouncementViewModel2 extends AbsViewModel<AnnouncementFragment2> {
    public AnnouncementViewModel2(AnnouncementFragment2 view) {
        super(view);
    }

    @Override
    protected boolean isActive() {
        return view.get() != null && !view.get().isDestroyed();
    }

    public void loadAnnouncement2() {
        view.get().setLoadingIndicator(true);
        // Calls the repository with the fixed arguments 1 and 50, and this class makes no further
        // calls for other values. On failure only the indicator is cleared; the code and message
        // are dropped and nothing is shown.
        BusinessRepository.provide().loadAnnouncement(1, 50, new Contract.GetAnnouncementListCallback() {
            @Override
            public void onAnnouncementListLoad(AnnouncementListBean announcementListResponse) {
                if(isActive()){
                    view.get().setLoadingIndicator(false);
                    view.get().showAnnouncements(announcementListResponse);
                }
            }

            @Override
            public void onDataNotAvailable(int code, String msg) {
                if(isActive()){
                    view.get().setLoadingIndicator(false);
                }
            }
        });
    }
}
