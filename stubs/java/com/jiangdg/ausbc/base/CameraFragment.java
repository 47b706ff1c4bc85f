package com.jiangdg.ausbc.base;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.jiangdg.ausbc.callback.ICameraStateCallBack;
import com.jiangdg.ausbc.callback.ICaptureCallBack;
import com.jiangdg.ausbc.callback.IEncodeDataCallBack;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Stand-in for the USB camera library's base camera fragment (see README, stubs/). It stands for
 * the attached UVC device: it opens "the camera" when shown and shows its preview (a solid colour)
 * in the subclass's container, takes a picture as a small solid-colour JPEG, and while streaming
 * hands SPS, key and plain H.264-typed buffers to the encode callback until stopped.
 */
public abstract class CameraFragment extends Fragment implements ICameraStateCallBack {
    private static final int PICTURE_COLOR = 0xFF2266AA;
    private static final int PICTURE_WIDTH = 64;
    private static final int PICTURE_HEIGHT = 48;
    private static final long FRAME_INTERVAL_MS = 33;
    private static final int KEY_FRAME_INTERVAL = 30;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable openCamera = this::cameraOpened;
    private View preview;
    private volatile boolean opened;
    private volatile boolean streaming;
    private volatile IEncodeDataCallBack encodeDataCallBack;

    /**
     * The fragment's own layout.
     */
    protected abstract View getRootView(LayoutInflater inflater, ViewGroup container);

    /**
     * Where the camera's preview goes, inside the layout from getRootView.
     */
    protected abstract ViewGroup getCameraViewContainer();

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = getRootView(inflater, container);
        preview = new View(requireContext());
        getCameraViewContainer().addView(preview, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!opened) {
            // The device answers a moment later, on the main thread.
            mainHandler.post(openCamera);
        }
    }

    @Override
    public void onDestroyView() {
        closeCamera();
        preview = null;
        super.onDestroyView();
    }

    private void cameraOpened() {
        if (preview == null || opened) {
            return;
        }
        opened = true;
        preview.setBackgroundColor(PICTURE_COLOR);
        onCameraState(State.OPENED, null);
    }

    /**
     * Takes a picture into savePath (JPEG); the callback is answered on the main thread.
     */
    public void captureImage(ICaptureCallBack callBack, String savePath) {
        if (!opened) {
            callBack.onError("camera not opened");
            return;
        }
        new Thread(() -> {
            Bitmap picture = Bitmap.createBitmap(PICTURE_WIDTH, PICTURE_HEIGHT, Bitmap.Config.ARGB_8888);
            picture.eraseColor(PICTURE_COLOR);
            String error = null;
            try (FileOutputStream out = new FileOutputStream(savePath)) {
                if (!picture.compress(Bitmap.CompressFormat.JPEG, 95, out)) {
                    error = "encoding the picture failed";
                }
            } catch (IOException e) {
                error = e.getMessage();
            }
            String failure = error;
            mainHandler.post(() -> {
                if (failure == null) {
                    callBack.onComplete(savePath);
                } else {
                    callBack.onError(failure);
                }
            });
        }, "ausbc-capture").start();
    }

    public void addEncodeDataCallBack(IEncodeDataCallBack callBack) {
        encodeDataCallBack = callBack;
    }

    /**
     * Starts handing encoded buffers to the encode callback, from the encoder's thread: SPS/PPS
     * and a key frame first and every KEY_FRAME_INTERVAL frames, plain frames between.
     */
    public void captureStreamStart() {
        if (streaming) {
            return;
        }
        streaming = true;
        new Thread(() -> {
            for (int frame = 0; streaming; frame++) {
                IEncodeDataCallBack callBack = encodeDataCallBack;
                long timestamp = System.currentTimeMillis();
                if (callBack != null) {
                    if (frame % KEY_FRAME_INTERVAL == 0) {
                        byte[] sps = concat(nal(0x67, 12, frame), nal(0x68, 4, frame));
                        callBack.onEncodeData(sps, sps.length, IEncodeDataCallBack.DataType.H264_SPS, timestamp);
                        byte[] key = nal(0x65, 512, frame);
                        callBack.onEncodeData(key, key.length, IEncodeDataCallBack.DataType.H264_KEY, timestamp);
                    } else {
                        byte[] data = nal(0x41, 128, frame);
                        callBack.onEncodeData(data, data.length, IEncodeDataCallBack.DataType.H264, timestamp);
                    }
                }
                try {
                    Thread.sleep(FRAME_INTERVAL_MS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "ausbc-encode").start();
    }

    public void captureStreamStop() {
        streaming = false;
    }

    /**
     * Closes the camera, or drops an opening still under way; may be called from any thread.
     */
    public void closeCamera() {
        captureStreamStop();
        mainHandler.removeCallbacks(openCamera);
        opened = false;
    }

    /**
     * One NAL unit in Annex B form: start code, header byte, payload of the given size.
     */
    private static byte[] nal(int header, int payloadSize, int frame) {
        byte[] unit = new byte[5 + payloadSize];
        unit[3] = 1;
        unit[4] = (byte) header;
        Arrays.fill(unit, 5, unit.length, (byte) frame);
        return unit;
    }

    private static byte[] concat(byte[] first, byte[] second) {
        byte[] both = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, both, first.length, second.length);
        return both;
    }
}
