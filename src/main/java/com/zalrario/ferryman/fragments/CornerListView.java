package com.zalrario.ferryman.fragments;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

// Shell: filled in by the cloud disk issue.
public class CornerListView extends ListView {
    public CornerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
