/*
 * Callbacks with empty default bodies; the stats classes here hold no fields, unlike Agora's,
 * which carry measurements.
 */
package io.agora.rtc2;

/**
 * Stand-in for the Agora RTC v4 SDK's IRtcEngineEventHandler (see README, stubs/).
 */
public abstract class IRtcEngineEventHandler {
    public static class RtcStats {
    }

    public static class LocalAudioStats {
    }

    public static class RemoteAudioStats {
    }

    public static class LocalVideoStats {
    }

    public static class RemoteVideoStats {
    }

    public void onError(int err) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
    }

    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onLocalAudioStats(LocalAudioStats stats) {
    }

    public void onRemoteAudioStats(RemoteAudioStats stats) {
    }

    public void onLocalVideoStats(Constants.VideoSourceType source, LocalVideoStats stats) {
    }

    public void onRemoteVideoStats(RemoteVideoStats stats) {
    }
}
