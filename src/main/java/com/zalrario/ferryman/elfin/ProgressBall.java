package com.zalrario.ferryman.elfin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * The elfin ball: a round button that shows a task's progress, 0 to 100 %, as an arc and a
 * number. {@link #start} runs it over the task's duration; {@link #stop} halts it.
 */
public class ProgressBall extends View {
    private static final long TICK_MS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();
    private int progress;
    private long startTime;
    private long durationMs;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long elapsed = SystemClock.uptimeMillis() - startTime;
            setProgress((int) Math.min(100, elapsed * 100 / durationMs));
            if (progress < 100) {
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    public ProgressBall(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts again from 0 % and reaches 100 % after the given seconds; without a duration the
     * ball stays at 0 %.
     */
    public void start(int durationSeconds) {
        stop();
        durationMs = durationSeconds * 1000L;
        startTime = SystemClock.uptimeMillis();
        setProgress(0);
        if (durationMs > 0) {
            handler.postDelayed(tick, TICK_MS);
        }
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }

    public int getProgress() {
        return progress;
    }

    private void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 12;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(200, 40, 40, 40));
        canvas.drawCircle(size / 2, size / 2, size / 2, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.rgb(76, 175, 80));
        arc.set(stroke, stroke, size - stroke, size - stroke);
        canvas.drawArc(arc, -90, progress * 3.6f, false, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTextSize(size / 4);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(progress + "%", size / 2, size / 2 - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
