/*
 * Deprecated loading-dialog helpers with empty bodies, so both calls do nothing.
 */
package com.eltator.gamesdk.net.http;

import android.app.Activity;

@Deprecated
public class Temp {
    public static void showDialogForLoading(Activity activity, String message, boolean caneleable) {
    }

    public static void cancelDialogForLoading() {
    }
}
