/*
 * Answers whether the device is a tablet, through SuUtil's screen-size check.
 */
package com.zalrario.ferryman.utils;

import android.content.Context;

public class OSUtil {

    public static boolean isPad(Context context) {
        return SuUtil.isPad(context);
    }
}
