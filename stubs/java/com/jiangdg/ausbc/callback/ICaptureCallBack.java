package com.jiangdg.ausbc.callback;

/**
 * Stand-in for the USB camera library's picture capture callback (see README, stubs/).
 */
public interface ICaptureCallBack {
    void onError(String error);

    void onComplete(String path);
}
