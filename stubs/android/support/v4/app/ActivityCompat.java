package android.support.v4.app;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;

/**
 * Stand-in for android.support.v4.app.ActivityCompat (support-compat 28, AAR only;
 * the r7 jar's ActivityCompat lacks these methods). It shadows the r7 class, sources and
 * target/classes coming before the jar. Only the permission methods are used.
 */
public class ActivityCompat extends ContextCompat {

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return Build.VERSION.SDK_INT >= 23 && activity.shouldShowRequestPermissionRationale(permission);
    }
}
