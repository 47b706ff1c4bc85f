package io.agora.rtc2;

/**
 * Stand-in for the Agora RTC v4 SDK's ScreenCaptureParameters (see README, stubs/).
 */
public class ScreenCaptureParameters {
    public boolean captureAudio;
    public VideoCaptureParameters videoCaptureParameters = new VideoCaptureParameters();

    /**
     * The SDK's also carry bitrate and contentHint.
     */
    public static class VideoCaptureParameters {
        public int width;
        public int height;
        public int framerate;
    }
}
