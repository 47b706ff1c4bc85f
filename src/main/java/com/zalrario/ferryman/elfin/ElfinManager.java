package com.zalrario.ferryman.elfin;

import android.content.Context;

import java.util.Map;

// Shell: filled in by the apps issue.
public class ElfinManager {
    private static ElfinManager instance;

    public static ElfinManager getInstance(Context context) {
        if (instance == null) {
            instance = new ElfinManager();
        }
        return instance;
    }

    public void showFloatBall(Map<String, Object> data) {
    }

    public void closeFloatBall() {
    }
}
