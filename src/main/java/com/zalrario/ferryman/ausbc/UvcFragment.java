package com.zalrario.ferryman.ausbc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalrario.ferryman.databinding.FragmentUvcBinding;
import com.jiangdg.ausbc.base.CameraFragment;
import com.jiangdg.ausbc.callback.ICaptureCallBack;
import com.jiangdg.ausbc.callback.IEncodeDataCallBack;

/**
 * The app's USB camera screen. With the argument "kinds" = "push" (calls) it streams the camera's
 * encoded frames to the callback given with setCallBack; otherwise (the capture screen) it takes
 * one picture into the argument "path" once the camera shows one, and hands its path, or "NULL",
 * to its host as the fragment result "picPath".
 */
public class UvcFragment extends CameraFragment {
    public static final String RESULT_PIC_PATH = "picPath";

    private FragmentUvcBinding mViewBinding;
    private IOnEncodeDataCallBack callBack;

    public interface IOnEncodeDataCallBack {
        void onEncodeData(byte[] data, int type, IEncodeDataCallBack.DataType dataType, long timeStamps);
    }

    public void setCallBack(IOnEncodeDataCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    protected View getRootView(LayoutInflater inflater, ViewGroup container) {
        mViewBinding = FragmentUvcBinding.inflate(inflater, container, false);
        return mViewBinding.getRoot();
    }

    @Override
    protected ViewGroup getCameraViewContainer() {
        return mViewBinding.cameraViewContainer;
    }

    @Override
    public void onCameraState(State code, String msg) {
        if (code != State.OPENED) {
            return;
        }
        if ("push".equals(getArguments().getString("kinds"))) {
            startPush();
        } else {
            takePicture();
        }
    }

    private void startPush() {
        addEncodeDataCallBack((data, size, type, timestamp) -> {
            if (callBack != null) {
                callBack.onEncodeData(data, size, type, timestamp);
            }
        });
        captureStreamStart();
    }

    private void takePicture() {
        captureImage(new ICaptureCallBack() {
            @Override
            public void onError(String error) {
                sendPicPath("NULL");
            }

            @Override
            public void onComplete(String path) {
                sendPicPath(path);
            }
        }, getArguments().getString("path"));
    }

    private void sendPicPath(String path) {
        if (!isAdded()) {
            return;
        }
        Bundle result = new Bundle();
        result.putString(RESULT_PIC_PATH, path);
        getParentFragmentManager().setFragmentResult(RESULT_PIC_PATH, result);
    }

    /**
     * Stops pushing and closes the camera.
     */
    public void stopPushAndCloseCamera() {
        captureStreamStop();
        closeCamera();
    }
}
