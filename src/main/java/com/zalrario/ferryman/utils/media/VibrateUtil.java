package com.zalrario.ferryman.utils.media;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

/**
 * Drives the device's vibrator.
 */
public class VibrateUtil {

    /**
     * Vibrates with the pattern (off/on durations in ms, starting with a wait); repeat is the
     * pattern index to loop from, or -1 to play it once.
     */
    public static void vibrate(Context context, long[] pattern, int repeat) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // A device without a vibrator returns silently.
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        // From API 26 the waveform form is used; the pattern and repeat index mean the same on
        // both paths.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createWaveform(pattern, repeat));
        } else {
            vibrator.vibrate(pattern, repeat);
        }
    }

    /**
     * Stops any vibration, a looping pattern included.
     */
    public static void vibrateCancle(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // Cancels whatever this app is vibrating, not only patterns started through vibrate.
            vibrator.cancel();
        }
    }
}
