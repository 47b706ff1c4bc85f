package io.agora.rtc2;

/**
 * Stand-in for the Agora RTC v4 SDK's ChannelMediaOptions (see README, stubs/).
 */
public class ChannelMediaOptions {
    public Boolean publishCameraTrack;
    public Boolean publishScreenCaptureVideo;
    public Boolean publishScreenCaptureAudio;
    public Boolean publishEncodedVideoTrack;
    public Boolean publishMicrophoneTrack;
    public Boolean autoSubscribeAudio;
    public Boolean autoSubscribeVideo;
    public Integer clientRoleType;
}
