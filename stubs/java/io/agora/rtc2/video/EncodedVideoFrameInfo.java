package io.agora.rtc2.video;

/**
 * Stand-in for the Agora RTC v4 SDK's EncodedVideoFrameInfo (see README, stubs/).
 */
public class EncodedVideoFrameInfo {
    /**
     * The SDK's frame info also carries fields such as rotation.
     */
    public int codecType;
    public int width;
    public int height;
    public int framesPerSecond;
    public int frameType;
}
