package com.eltator.gamesdk.data.source.access;

import android.content.Context;

import com.eltator.gamesdk.model.vo.Access;
import com.eltator.gamesdk.net.model.LoginInfo;

import java.util.List;

/**
 * Does not extend AccessDataSource, so AccessRepository's delegation does not cover it; every
 * method needs a Context.
 */
interface AccessLocalDataSource {

    /**
     * load history access
     *
     * @param context the context
     * @return LoginInfo list
     */
    List<LoginInfo> loadLocalHistoryAccess(Context context);

    /**
     * save access
     *
     * @param context the context
     * @param access  the access
     */
    void saveAccess(Context context, Access access);

    void deleteAccess(Context context, Access access);
}
