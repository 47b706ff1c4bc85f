package com.jiangdg.ausbc.callback;

/**
 * Stand-in for the USB camera library's camera state callback (see README, stubs/).
 */
public interface ICameraStateCallBack {
    enum State {
        OPENED
    }

    void onCameraState(State code, String msg);
}
