package com.zalrario.ferryman.utils;

import android.content.Context;
import android.media.AudioManager;

/**
 * Facts about the device's hardware.
 */
public class DeviceHelper {
    /**
     * Whether a wired headset or headphones are plugged in.
     */
    public static boolean checkIsWired(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.isWiredHeadsetOn();
    }
}
