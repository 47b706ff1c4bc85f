package com.zalrario.ferryman.utils.media;

import android.content.Context;

// Shell: filled in by the push issue.
public class VibrateUtil {
    public static void vibrate(Context context, long[] pattern, int repeat) {
    }

    public static void vibrateCancle(Context context) {
    }
}
