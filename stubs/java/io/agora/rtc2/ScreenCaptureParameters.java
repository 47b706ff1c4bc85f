package io.agora.rtc2;

public class ScreenCaptureParameters {
    public boolean captureAudio;
    public VideoCaptureParameters videoCaptureParameters = new VideoCaptureParameters();

    public static class VideoCaptureParameters {
        public int width;
        public int height;
        public int framerate;
    }
}
