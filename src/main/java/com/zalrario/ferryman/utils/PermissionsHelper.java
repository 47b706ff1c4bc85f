package com.zalrario.ferryman.utils;

import android.app.Activity;
import android.provider.Settings;

/**
 * Checks of the permissions the app's features need.
 */
public class PermissionsHelper {
    /**
     * Whether the app may draw over other apps (the elfin ball is such a window).
     */
    public static boolean checkDrawOverlays(Activity activity) {
        // Read on every call, because the user can grant or revoke this while the app runs.
        return Settings.canDrawOverlays(activity);
    }
}
