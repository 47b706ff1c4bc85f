package com.zalrario.ferryman.utils.media;

import android.content.Context;

// Shell: filled in by the apps issue.
public class AudioHelper {
    public AudioHelper(Context context) {
    }

    public int get100CurrentVolume() {
        return 0;
    }

    public void setVoice100(int volume) {
    }
}
