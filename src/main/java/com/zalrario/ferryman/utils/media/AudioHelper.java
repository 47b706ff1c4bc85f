package com.zalrario.ferryman.utils.media;

import android.content.Context;
import android.media.AudioManager;

/**
 * The media stream's volume on a 0-100 scale.
 */
public class AudioHelper {
    private final AudioManager audioManager;

    public AudioHelper(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * The media volume now, as 0-100 of its maximum.
     */
    public int get100CurrentVolume() {
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Example: max 15 and volume 7 give round(46.67) = 47.
        return Math.round(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100f / max);
    }

    /**
     * Sets the media volume to the step nearest to volume (0-100) of its maximum.
     */
    public void setVoice100(int volume) {
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Example: volume 50 and max 15 give round(7.5) = 8. Flags 0 show no volume UI and play no
        // sound.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(volume * max / 100f), 0);
    }
}
