/*
 * Stores each refused permission as a true flag under its own name in a private preferences file.
 * A lookup reads that flag back, giving false when it is absent, and nothing in this class clears
 * it.
 */
package callername.free.speedvpn.video.download;

import android.app.Activity;

/**
 * Remembers, across launches, which permissions the user refused.
 */
public class PermissionUtils {
    private static final String PREFS = "denied_permissions";

    public static void markPermissionDenied(Activity activity, String permission) {
        // commit writes before it returns, so a screen opened next reads the mark.
        activity.getSharedPreferences(PREFS, 0).edit().putBoolean(permission, true).commit();
    }

    public static boolean isPermanentlyDenied(Activity activity, String permission) {
        return activity.getSharedPreferences(PREFS, 0).getBoolean(permission, false);
    }
}
