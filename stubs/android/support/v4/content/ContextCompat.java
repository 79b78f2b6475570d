package android.support.v4.content;

import android.content.Context;
import android.os.Process;

/**
 * Stand-in for android.support.v4.content.ContextCompat (support-compat 28, AAR only;
 * the support-v4 r7 jar lacks it). Only checkSelfPermission is used.
 */
public class ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
