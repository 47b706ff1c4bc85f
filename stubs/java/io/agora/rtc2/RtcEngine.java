package io.agora.rtc2;

import io.agora.rtc2.video.CameraCapturerConfiguration;
import io.agora.rtc2.video.EncodedVideoFrameInfo;
import io.agora.rtc2.video.VideoCanvas;
import io.agora.rtc2.video.VideoEncoderConfiguration;

import java.nio.ByteBuffer;

// Shell: the stand-in engine is filled in by the calls issue.
public class RtcEngine {
    public static RtcEngine create(RtcEngineConfig config) {
        return new RtcEngine();
    }

    public static void destroy() {
    }

    public int joinChannel(String token, String channelId, int uid, ChannelMediaOptions options) { return 0; }
    public int leaveChannel() { return 0; }
    public int updateChannelMediaOptions(ChannelMediaOptions options) { return 0; }
    public int setClientRole(int role) { return 0; }
    public int enableVideo() { return 0; }
    public int disableVideo() { return 0; }
    public int disableAudio() { return 0; }
    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) { return 0; }
    public int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker) { return 0; }
    public int setupLocalVideo(VideoCanvas local) { return 0; }
    public int setupRemoteVideo(VideoCanvas remote) { return 0; }
    public int startPreview() { return 0; }
    public int startPreview(Constants.VideoSourceType sourceType) { return 0; }
    public int stopPreview() { return 0; }
    public int stopPreview(Constants.VideoSourceType sourceType) { return 0; }
    public int startScreenCapture(ScreenCaptureParameters parameters) { return 0; }
    public int stopScreenCapture() { return 0; }
    public int setCameraCapturerConfiguration(CameraCapturerConfiguration config) { return 0; }
    public int switchCamera() { return 0; }
    public int setExternalVideoSource(boolean enable, boolean useTexture, Constants.ExternalVideoSourceType sourceType) { return 0; }
    public boolean isTextureEncodeSupported() { return false; }
    public int pushExternalEncodedVideoFrame(ByteBuffer data, EncodedVideoFrameInfo frameInfo) { return 0; }
    public int muteRemoteVideoStream(int uid, boolean muted) { return 0; }
    public int muteAllRemoteAudioStreams(boolean muted) { return 0; }
    public int muteLocalAudioStream(boolean muted) { return 0; }
}
