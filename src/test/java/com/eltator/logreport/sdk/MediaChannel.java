package com.eltator.logreport.sdk;

import com.eltator.gamesdk.logreport.impl.AbstractReporter;

/** A host's media reporter, which LogReportUtils loads by this name: it keeps the last register report. */
public class MediaChannel extends AbstractReporter {
    public static String registeredUserId;

    @Override
    public void onRegisterReport(String uname, String userid) {
        registeredUserId = userid;
    }
}
