package com.zalrario.ferryman.utils;

import android.content.Context;

// Shell: filled in by the apps issue.
public class InstallManager {
    public static void install(Context context, String url, String fileName, boolean isUpdate, String reason) {
    }

    public static void uninstall(Context context, String packageName) {
    }

    public static void checkUpdate(Context context, String model) {
    }
}
