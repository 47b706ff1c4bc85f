package com.zalrario.ferryman.elfin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

// Shell: filled in by the apps issue.
public class ProgressBall extends View {
    public ProgressBall(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
