package com.zalrario.ferryman.elfin;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;

import com.zalrario.ferryman.MainActivity;
import com.zalrario.ferryman.databinding.FloatMenuBinding;
import com.zalrario.ferryman.utils.SuUtil;

import java.util.Map;

/**
 * The elfin: a ball floating over other apps (an overlay window) while the user does a task in
 * one of them. It shows the task's progress over its duration, and a tap on it brings the app
 * back. One ball at a time; the window work runs on the main thread.
 */
public class ElfinManager {
    private static ElfinManager instance;

    private Context context;
    private WindowManager windowManager;
    private FloatMenuBinding binding;

    /**
     * The one manager; it works with the application context of the latest caller.
     */
    public static synchronized ElfinManager getInstance(Context context) {
        if (instance == null) {
            instance = new ElfinManager();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    /**
     * Shows the ball in place of any shown before; data holds the task's "duration" in seconds.
     * Nothing shows without the permission to draw over other apps (the system would refuse the
     * window).
     */
    public void showFloatBall(Map<String, Object> data) {
        Context context = this.context;
        if (!Settings.canDrawOverlays(context)) {
            return;
        }
        Object duration = data.get("duration");
        int seconds = duration == null || TextUtils.isEmpty(duration.toString()) ? 0 : Integer.parseInt(duration.toString());
        new Handler(Looper.getMainLooper()).post(() -> {
            removeBall();
            WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            FloatMenuBinding ball = FloatMenuBinding.inflate(LayoutInflater.from(context));
            ball.progressBall.setOnClickListener(v ->
                    SuUtil.activateApp(context, context.getPackageName(), MainActivity.class.getName()));
            manager.addView(ball.getRoot(), layoutParams());
            ball.progressBall.start(seconds);
            windowManager = manager;
            binding = ball;
        });
    }

    /**
     * Removes the ball and stops its timer.
     */
    public void closeFloatBall() {
        new Handler(Looper.getMainLooper()).post(this::removeBall);
    }

    private void removeBall() {
        if (binding == null) {
            return;
        }
        binding.progressBall.stop();
        try {
            windowManager.removeView(binding.getRoot());
        } catch (IllegalArgumentException e) {
            // The window is gone already.
        }
        binding = null;
        windowManager = null;
    }

    @SuppressWarnings("deprecation")
    private static WindowManager.LayoutParams layoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.format = PixelFormat.TRANSLUCENT;
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return params;
    }
}
