package com.zalrario.ferryman.utils;

import android.app.Activity;

// Shell: filled in by the apps issue.
public class PermissionsHelper {
    public static boolean checkDrawOverlays(Activity activity) {
        return false;
    }
}
