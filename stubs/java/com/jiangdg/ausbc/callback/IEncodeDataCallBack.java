package com.jiangdg.ausbc.callback;

/**
 * Stand-in for the USB camera library's encode callback (see README, stubs/).
 */
public interface IEncodeDataCallBack {
    enum DataType {
        AAC,
        H264_KEY,
        H264_SPS,
        H264
    }

    void onEncodeData(byte[] data, int size, DataType type, long timestamp);
}
