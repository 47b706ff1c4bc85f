package com.zalrario.ferryman.fragments;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ListView;

/**
 * A ListView drawn with rounded corners: its rows are clipped to a rounded outline.
 */
public class CornerListView extends ListView {
    private static final float CORNER_DP = 8f;

    public CornerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float radius = CORNER_DP * context.getResources().getDisplayMetrics().density;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }
}
