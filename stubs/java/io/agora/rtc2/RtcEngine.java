/*
 * Stores what each call sets instead of driving cameras, encoders or the network, picks uids
 * itself and reports channel changes only to engines of this process.
 */
package io.agora.rtc2;

import io.agora.rtc2.video.CameraCapturerConfiguration;
import io.agora.rtc2.video.EncodedVideoFrameInfo;
import io.agora.rtc2.video.VideoCanvas;
import io.agora.rtc2.video.VideoEncoderConfiguration;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the Agora RTC v4 engine (see README, stubs/): no media and no cloud service. The
 * engines of one process meet in its channels: each join is reported to the joiner and to the
 * others in the channel through their event handlers, on the engines' own event thread. Every
 * other call keeps the state it sets, readable through the getters.
 * <p>
 * The first engine created while none is the process's engine becomes it; the static destroy()
 * releases that one. Engines created meanwhile play other devices in the same channels.
 */
public class RtcEngine {
    private static final Map<String, List<RtcEngine>> channels = new HashMap<>();
    /**
     * Uids for a join with uid 0 count up from 10001 across all engines of the process, where
     * Agora's service would assign them.
     */
    private static final AtomicInteger nextUid = new AtomicInteger(10001);
    private static final ExecutorService events = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "RtcEngine-events");
        thread.setDaemon(true);
        return thread;
    });
    private static RtcEngine processEngine;

    private final RtcEngineConfig config;
    private final long createdAt = System.currentTimeMillis();
    private boolean destroyed;

    private String channelId;
    private int uid;
    private final ChannelMediaOptions mediaOptions = new ChannelMediaOptions();
    private int clientRole = Constants.CLIENT_ROLE_BROADCASTER;

    private boolean videoEnabled;
    private boolean audioEnabled = true;
    private VideoEncoderConfiguration encoderConfiguration;
    private boolean speakerphoneDefault;
    private VideoCanvas localCanvas;
    private final Map<Integer, VideoCanvas> remoteCanvases = new HashMap<>();
    private final Set<Constants.VideoSourceType> previewing = new HashSet<>();
    private ScreenCaptureParameters screenCapture;
    private CameraCapturerConfiguration.CAMERA_DIRECTION cameraDirection =
            CameraCapturerConfiguration.CAMERA_DIRECTION.CAMERA_FRONT;
    private Constants.ExternalVideoSourceType externalSource;
    private final List<EncodedVideoFrameInfo> pushedFrames = new ArrayList<>();
    private final List<byte[]> pushedData = new ArrayList<>();
    private final Set<Integer> mutedRemoteVideo = new HashSet<>();
    private boolean remoteAudioMuted;

    private RtcEngine(RtcEngineConfig config) {
        this.config = config;
    }

    /**
     * Accepts any config without checks and throws nothing, unlike Agora's create, which declares
     * Exception and fails on an unusable app ID.
     */
    public static synchronized RtcEngine create(RtcEngineConfig config) {
        RtcEngine engine = new RtcEngine(config);
        if (processEngine == null) {
            processEngine = engine;
        }
        return engine;
    }

    /**
     * Releases the process's engine: it leaves its channel and reports nothing more.
     */
    public static void destroy() {
        RtcEngine engine;
        synchronized (RtcEngine.class) {
            engine = processEngine;
            processEngine = null;
        }
        if (engine != null) {
            engine.leaveChannel();
            synchronized (engine) {
                engine.destroyed = true;
            }
        }
    }

    /**
     * Joins asynchronously: uid 0 gets one assigned; the joiner hears onJoinChannelSuccess and
     * onUserJoined for each engine already there, which each hear onUserJoined for the joiner.
     */
    public synchronized int joinChannel(String token, String channelId, int uid, ChannelMediaOptions options) {
        // The token argument is never checked, unlike Agora, which rejects a join with an invalid
        // or expired token.
        if (this.channelId != null) {
            return -17; // already in a channel
        }
        this.channelId = channelId;
        this.uid = uid != 0 ? uid : nextUid.getAndIncrement();
        merge(options);
        final int joinedUid = this.uid;
        events.execute(() -> {
            List<RtcEngine> others;
            synchronized (channels) {
                List<RtcEngine> members = channels.computeIfAbsent(channelId, k -> new ArrayList<>());
                others = new ArrayList<>(members);
                members.add(this);
            }
            IRtcEngineEventHandler handler = handler();
            if (handler != null) {
                handler.onJoinChannelSuccess(channelId, joinedUid, elapsed());
                for (RtcEngine other : others) {
                    handler.onUserJoined(other.getUid(), elapsed());
                }
            }
            for (RtcEngine other : others) {
                IRtcEngineEventHandler otherHandler = other.handler();
                if (otherHandler != null) {
                    otherHandler.onUserJoined(joinedUid, other.elapsed());
                }
            }
        });
        return 0;
    }

    /**
     * Leaves asynchronously: the others in the channel hear onUserOffline (reason 0, quit).
     */
    public synchronized int leaveChannel() {
        final String left = channelId;
        final int leftUid = uid;
        channelId = null;
        if (left == null) {
            return 0;
        }
        events.execute(() -> {
            List<RtcEngine> others;
            synchronized (channels) {
                List<RtcEngine> members = channels.get(left);
                members.remove(this);
                others = new ArrayList<>(members);
            }
            IRtcEngineEventHandler handler = handler();
            if (handler != null) {
                handler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats());
            }
            for (RtcEngine other : others) {
                IRtcEngineEventHandler otherHandler = other.handler();
                if (otherHandler != null) {
                    otherHandler.onUserOffline(leftUid, 0);
                }
            }
        });
        return 0;
    }

    public synchronized int updateChannelMediaOptions(ChannelMediaOptions options) {
        merge(options);
        return 0;
    }

    /** Options are applied field by field: a null field keeps the current value. */
    private void merge(ChannelMediaOptions options) {
        if (options == null) {
            return;
        }
        if (options.publishCameraTrack != null) mediaOptions.publishCameraTrack = options.publishCameraTrack;
        if (options.publishScreenCaptureVideo != null) mediaOptions.publishScreenCaptureVideo = options.publishScreenCaptureVideo;
        if (options.publishScreenCaptureAudio != null) mediaOptions.publishScreenCaptureAudio = options.publishScreenCaptureAudio;
        if (options.publishEncodedVideoTrack != null) mediaOptions.publishEncodedVideoTrack = options.publishEncodedVideoTrack;
        if (options.publishMicrophoneTrack != null) mediaOptions.publishMicrophoneTrack = options.publishMicrophoneTrack;
        if (options.autoSubscribeAudio != null) mediaOptions.autoSubscribeAudio = options.autoSubscribeAudio;
        if (options.autoSubscribeVideo != null) mediaOptions.autoSubscribeVideo = options.autoSubscribeVideo;
        if (options.clientRoleType != null) clientRole = options.clientRoleType;
    }

    public synchronized int setClientRole(int role) {
        clientRole = role;
        return 0;
    }

    public synchronized int enableVideo() {
        videoEnabled = true;
        return 0;
    }

    public synchronized int disableVideo() {
        videoEnabled = false;
        return 0;
    }

    public synchronized int disableAudio() {
        audioEnabled = false;
        return 0;
    }

    public synchronized int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        encoderConfiguration = config;
        return 0;
    }

    public synchronized int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker) {
        speakerphoneDefault = defaultToSpeaker;
        return 0;
    }

    public synchronized int setupLocalVideo(VideoCanvas local) {
        localCanvas = local;
        return 0;
    }

    public synchronized int setupRemoteVideo(VideoCanvas remote) {
        remoteCanvases.put(remote.uid, remote);
        return 0;
    }

    public synchronized int startPreview() {
        return startPreview(Constants.VideoSourceType.VIDEO_SOURCE_CAMERA_PRIMARY);
    }

    public synchronized int startPreview(Constants.VideoSourceType sourceType) {
        previewing.add(sourceType);
        return 0;
    }

    public synchronized int stopPreview() {
        return stopPreview(Constants.VideoSourceType.VIDEO_SOURCE_CAMERA_PRIMARY);
    }

    public synchronized int stopPreview(Constants.VideoSourceType sourceType) {
        previewing.remove(sourceType);
        return 0;
    }

    public synchronized int startScreenCapture(ScreenCaptureParameters parameters) {
        screenCapture = parameters;
        return 0;
    }

    public synchronized int stopScreenCapture() {
        screenCapture = null;
        return 0;
    }

    public synchronized int setCameraCapturerConfiguration(CameraCapturerConfiguration config) {
        cameraDirection = config.cameraDirection;
        return 0;
    }

    public synchronized int switchCamera() {
        cameraDirection = cameraDirection == CameraCapturerConfiguration.CAMERA_DIRECTION.CAMERA_FRONT
                ? CameraCapturerConfiguration.CAMERA_DIRECTION.CAMERA_REAR
                : CameraCapturerConfiguration.CAMERA_DIRECTION.CAMERA_FRONT;
        return 0;
    }

    /** Sets the external source; disabling it goes back to the engine's own capture. */
    public synchronized int setExternalVideoSource(boolean enable, boolean useTexture, Constants.ExternalVideoSourceType sourceType) {
        // The useTexture argument is ignored here; only enable and sourceType take effect.
        externalSource = enable ? sourceType : null;
        return 0;
    }

    /**
     * Always false in this stub, while Agora reports whether the device can encode from textures.
     */
    public boolean isTextureEncodeSupported() {
        return false;
    }

    /**
     * Keeps a copy of the frame and of its info as they are at the push; refused (-1) unless the
     * external source is set to encoded frames.
     */
    public synchronized int pushExternalEncodedVideoFrame(ByteBuffer data, EncodedVideoFrameInfo frameInfo) {
        if (externalSource != Constants.ExternalVideoSourceType.ENCODED_VIDEO_FRAME) {
            return -1;
        }
        byte[] bytes = new byte[data.remaining()];
        data.duplicate().get(bytes);
        EncodedVideoFrameInfo info = new EncodedVideoFrameInfo();
        info.codecType = frameInfo.codecType;
        info.width = frameInfo.width;
        info.height = frameInfo.height;
        info.framesPerSecond = frameInfo.framesPerSecond;
        info.frameType = frameInfo.frameType;
        pushedData.add(bytes);
        pushedFrames.add(info);
        return 0;
    }

    public synchronized int muteRemoteVideoStream(int uid, boolean muted) {
        if (muted) {
            mutedRemoteVideo.add(uid);
        } else {
            mutedRemoteVideo.remove(uid);
        }
        return 0;
    }

    public synchronized int muteAllRemoteAudioStreams(boolean muted) {
        remoteAudioMuted = muted;
        return 0;
    }

    private synchronized IRtcEngineEventHandler handler() {
        return destroyed ? null : config.mEventHandler;
    }

    /**
     * Counts milliseconds since this engine was created, while Agora's join and user-joined
     * callbacks give the time since joinChannel was called; an engine created 5000 ms before its
     * join thus reports at least 5000.
     */
    private int elapsed() {
        return (int) (System.currentTimeMillis() - createdAt);
    }

    // State, as the calls above left it.

    public synchronized int getUid() {
        return uid;
    }

    /** The published tracks and subscriptions, as joinChannel and updateChannelMediaOptions set them. */
    public synchronized ChannelMediaOptions getMediaOptions() {
        return mediaOptions;
    }

    public synchronized boolean isSpeakerphoneDefault() {
        return speakerphoneDefault;
    }

    public synchronized ScreenCaptureParameters getScreenCapture() {
        return screenCapture;
    }

    public synchronized CameraCapturerConfiguration.CAMERA_DIRECTION getCameraDirection() {
        return cameraDirection;
    }

    public synchronized List<EncodedVideoFrameInfo> getPushedFrames() {
        return new ArrayList<>(pushedFrames);
    }

    public synchronized boolean isRemoteVideoMuted(int uid) {
        return mutedRemoteVideo.contains(uid);
    }

    public synchronized boolean isRemoteAudioMuted() {
        return remoteAudioMuted;
    }

    /** The engines in a channel, in the order they joined. */
    public static List<RtcEngine> inChannel(String channelId) {
        synchronized (channels) {
            List<RtcEngine> members = channels.get(channelId);
            return members == null ? new ArrayList<>() : new ArrayList<>(members);
        }
    }
}
