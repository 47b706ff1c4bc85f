package com.zalrario.ferryman.service;

import android.app.Activity;

// Shell: filled in by the push issue.
public class QuizService {
    public static void dispatchProc(Activity activity) {
    }
}
