/*
 * Loads the announcement list for AnnouncementFragment through BusinessRepository and delivers it
 * through loadDataSuccess while the fragment is still held and not destroyed.
 */
package com.eltator.gamesdk.internal.usercenter.model;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.data.source.business.Contract;
import com.eltator.gamesdk.internal.usercenter.fragment.AnnouncementFragment;
import com.eltator.gamesdk.net.model.AnnouncementListBean;

public class AnnouncementViewModel extends AbsViewModel<AnnouncementFragment> {

    public AnnouncementViewModel(AnnouncementFragment announcementFragment) {
        super(announcementFragment);
    }

    @Override
    protected boolean isActive() {
        return view.get() != null && !view.get().isDestroyed();
    }

    /**
     * 获取公告列表
     */
    public void loadAnnouncementList() {
        view.get().setLoadingIndicator(true);
        // Always asks for page 1 with 50 entries, so this method never requests announcements past
        // the fiftieth.
        BusinessRepository.provide().loadAnnouncement(1, 50, new Contract.GetAnnouncementListCallback() {
            @Override
            public void onAnnouncementListLoad(AnnouncementListBean bean) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().loadDataSuccess(bean);
                }
            }

            @Override
            public void onDataNotAvailable(int errorCode, String errorMessage) {
                // On failure the loading indicator is hidden, but the error code and message are
                // not passed to the fragment, so the list simply stays as it was.
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                }
            }
        });
    }
}
