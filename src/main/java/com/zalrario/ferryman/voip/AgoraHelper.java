/*
 * Runs one voice and video call on the Agora RTC engine inside an activity that holds a
 * full-screen container and a small picture-in-picture (PiP) container. call() resets the fields,
 * finds the two containers, creates the engine, sets the role and encoder, and then chooseCamera
 * picks a USB UVC camera (after a permission broadcast if needed) or the built-in rear camera.
 * Each capture path joins the channel on first use; once joined, it only changes which tracks the
 * shared ChannelMediaOptions publish. Engine callbacks fill userCanvasList, which is keyed by
 * unsigned uid, put the first remote user into the PiP container and post the local uid to the web
 * layer over EventBus. hangUp tears the session down, and the nested service holds a foreground
 * notification while the screen is being captured.
 */
package com.zalrario.ferryman.voip;

import android.animation.ValueAnimator;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalrario.ferryman.MainActivity;
import com.zalrario.ferryman.R;
import com.zalrario.ferryman.ausbc.UvcFragment;
import com.zalrario.ferryman.utils.DeviceHelper;
import com.zalrario.ferryman.utils.USBCameraHelper;
import com.zalrario.ferryman.utils.media.MediaUtil;
import com.getcapacitor.JSObject;
import com.jiangdg.ausbc.callback.IEncodeDataCallBack;

import io.agora.rtc2.ChannelMediaOptions;
import io.agora.rtc2.Constants;
import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcConnection;
import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.RtcEngineConfig;
import io.agora.rtc2.ScreenCaptureParameters;
import io.agora.rtc2.ScreenCaptureParameters.VideoCaptureParameters;
import io.agora.rtc2.video.CameraCapturerConfiguration;
import io.agora.rtc2.video.EncodedVideoFrameInfo;
import io.agora.rtc2.video.VideoCanvas;
import io.agora.rtc2.video.VideoEncoderConfiguration;

import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Logger;

import org.greenrobot.eventbus.EventBus;

/**
 * Used as a process-wide singleton through getInstance. The fields describe the current call;
 * initVar resets most of them when call() starts and hangUp resets some of them.
 */
public class AgoraHelper {
    /**
     * Created lazily inside the class-locked getInstance, so concurrent first calls still produce
     * a single instance.
     */
    private static AgoraHelper currentInstance;
    private static final String TAG = "AgoraHelper";
    private String channel;// 频道名称
    private String token;// token

    private RtcConnection rtcConnection2 = new RtcConnection();// 子频道连接信息
    private GlobalSettings globalSettings = new GlobalSettings();// 配置
    /**
     * One options object is mutated by joinChannel, by each capture path, by stopScreenShare and
     * by toggleMic. updateChannelMediaOptions always sends the whole object, so a flag set by an
     * earlier step stays in effect until a later step overwrites it.
     */
    private ChannelMediaOptions options = new ChannelMediaOptions();// 媒体配置

    private RtcEngine engine;// RtcEngine 提供音视频相关功能
    /**
     * Set to true only in onJoinChannelSuccess. The capture paths use it to choose between
     * joinChannel and updateChannelMediaOptions, and the USB encoder callback drops frames while
     * it is false.
     */
    private boolean joined = false;// 是否加入频道

    private ViewGroup mFullscreenContainer;// 全屏视图容器
    private ViewGroup mPipContainer;// 小窗口视图容器

    private VideoCanvas mLocalVideo;// 本地视频
    private VideoCanvas mRemoteVideo;// 远端视频

    /**
     * -1 means no id; initVar and hangUp both restore that value. onJoinChannelSuccess sets it
     * through bindingClientId.
     */
    private int localClientId;// 本地uid
    /**
     * Set by switchRemoteVideo to the uid shown in the PiP slot. onRemoteUserLeft compares it to
     * decide whether the main view must be replaced.
     */
    private int remoteClientId;// 远端uid
    /**
     * Maps the decimal string of each uid read as unsigned 32-bit to the signed int uid the engine
     * uses. For example, uid -2 is stored under key "4294967294". The local uid is added on join
     * and each remote uid on onUserJoined.
     */
    private HashMap<String, Integer> userCanvasList = new HashMap<>();

    private boolean mMuted = false; // 是否静音
    private boolean mMic = false;// 是否麦克风
    private boolean mCalling = false;// 是否通话

    /**
     * The uids that reShowTeaAndStu last placed in the PiP slot (tea) and the full-screen slot
     * (stu). switchRemoteVideo compares against them to skip a switch that would change nothing.
     */
    private int teaClientId = -1;// 使用校验的唯一id
    private int stuClientId;// 使用校验的唯一id

    private View localView; // 本地视频 view
    private SurfaceView remoteView; // 远端视频 view

    /**
     * Copied from call()'s isCamera flag; it decides whether the engine's video module is enabled.
     */
    private boolean localVideoEnable;// 本地视频是否可用

    // uvc
    private boolean isUsbCamera=false;
    /**
     * The PendingIntent built in chooseCamera and the receiver's IntentFilter both use this action
     * string, so the permission result reaches mUsbPermissionActionReceiver only while the two
     * match.
     */
    private static final String ACTION_USB_PERMISSION ="com.android.example.USB_PERMISSION";//
    /**
     * Present only while the USB camera is pushing. hangUp, screenShare and switchCamera stop it
     * before another source takes over.
     */
    private UvcFragment uvcFragment;
    /**
     * One instance is reused for every frame pushed from the USB encoder. startOpenUsbCamera
     * recreates it each time that path starts.
     */
    private EncodedVideoFrameInfo frameInfo ;

    /**
     * Created lazily on the first screen share on Android Q and later, then reused so that
     * stopService targets the same service.
     */
    private Intent fgServiceIntent;// MediaProjection的fgService
    //屏幕共享
    private static final int DEFAULT_SHARE_FRAME_RATE = 15;
    private boolean isScreenShare = false;
    /**
     * Only meaningful in USB mode: true while switchCamera has moved from the USB camera to the
     * built-in front camera.
     */
    private boolean isUseFrontCamera = false;// 是否使用前或后摄像头


    /**
     * Synchronized so that the lazy creation and the activity swap happen atomically. A non-null
     * activity that differs from the stored one replaces it. A null argument keeps whatever
     * activity was stored before.
     */
    public synchronized  static AgoraHelper getInstance(AppCompatActivity activity){
        if (currentInstance==null) {
            currentInstance = new AgoraHelper();
        }
        if (activity!=null) {
            if (!activity.equals(currentInstance.getActivity())) {
                currentInstance.setActivity(activity);
            }
        }
        return currentInstance;
    }

    /**
     * Used for view lookups, the UI thread, services, the USB receiver and the fragment manager.
     * It must be set before call(), because initUI reads views from it directly.
     */
    private AppCompatActivity activity;
    public void setActivity(AppCompatActivity activity) {
        this.activity=activity;
    }

    public AppCompatActivity getActivity() {
        return activity;
    }

    /**
     * The order of steps matters. initVar clears the state before initUI looks up the containers,
     * and the engine must exist before setEngineConfig and chooseCamera, which starts capture and
     * joins the channel. mCalling is set first, so isCalling reports true during setup; it is set
     * back to false if the engine could not be created.
     */
    public void call(String channel, String token, boolean isCamera, boolean isMaster) {
        mCalling = true;
        this.channel = channel;
        this.token = token;
        initVar();
        initUI();
        initializeEngine();
        // Without an engine (creation failed and the activity went back) there is no call.
        if (engine == null) {
            mCalling = false;
            return;
        }
        setEngineConfig(isCamera,isMaster);
        chooseCamera();
    }

    // 挂断并释放资源
    public void hangUp() {
        // The ids are cleared and the USB pusher is stopped before the engine leaves the channel.
        // The engine is then stopped step by step: capture, channel, preview, then the video and
        // audio modules.
        try {
            mCalling = false;
            joined = false;
            localClientId = -1;
            remoteClientId = -1;
            stuClientId = -1;
            teaClientId = -1;
            if (isUsbCamera) {
                if (uvcFragment != null) {
                    uvcFragment.stopPushAndCloseCamera();
                    uvcFragment = null;
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // The foreground service is stopped here as well, in case the call ends while the
                // screen is still being shared.
                if (fgServiceIntent != null) getActivity().stopService(fgServiceIntent);
            }
            if (engine != null) {
                if (isScreenShare) {
                    engine.stopScreenCapture();
                }
                engine.leaveChannel();
                engine.stopPreview();
                engine.disableVideo();
                engine.disableAudio();
            }
            engine = null;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // RtcEngine.destroy is static and runs in finally even when an earlier step threw.
                // Its own errors are swallowed so that hideAll and removeAllView still run.
                RtcEngine.destroy();
            } catch (Exception e) {
            }
            hideAll();
            // removeAllView clears both containers after a 100 ms timer, so it runs after the
            // UI-thread task that hideAll posted.
            removeAllView();
        }
    }

    /**
     * Gives each call a fresh uid map and no views, canvases or ids, and resets the USB,
     * front-camera and screen-share flags. joined, options, mMuted, mMic and fgServiceIntent are
     * not touched here.
     */
    private void initVar(){
        userCanvasList = new HashMap<>();

        mFullscreenContainer =null;
        mPipContainer =null;

        localView = null;
        remoteView = null;

        mLocalVideo = null;
        mRemoteVideo = null;

        localClientId = -1;
        remoteClientId = -1;
        stuClientId = -1;
        teaClientId = -1;

        isUsbCamera=false;
        isUseFrontCamera = false;
        isScreenShare = false;
    }

    private DisplayMetrics displayMetrics;
    /**
     * The containers are looked up on the calling thread. Removing their old children is posted to
     * the UI thread, and then the PiP click and drag listeners are attached.
     */
    private void initUI() {
        mFullscreenContainer = activity.findViewById(R.id.fullscreen_video_view_container);
        mPipContainer = activity.findViewById(R.id.pip_video_view_container);

        getActivity().runOnUiThread(() -> {
            mPipContainer.removeAllViews();
            mFullscreenContainer.removeAllViews();
        });
        initListener();
    }

    /**
     * Builds the engine in live-broadcasting mode with the app id from a string resource, the area
     * code from GlobalSettings and the handler field below. If creation throws, engine stays null
     * and the activity is sent back, which call() detects.
     */
    private void initializeEngine() {
        try {
            RtcEngineConfig config = new RtcEngineConfig();
            config.mContext = getActivity().getApplicationContext();
            config.mAppId = getActivity().getString(R.string.agora_app_id);
            config.mChannelProfile = Constants.CHANNEL_PROFILE_LIVE_BROADCASTING;// 设置频道为直播模式
            config.mEventHandler = iRtcEngineEventHandler;
            config.mAudioScenario = Constants.AudioScenario.getValue(Constants.AudioScenario.DEFAULT);
            config.mAreaCode = globalSettings.getAreaCode();

            engine = RtcEngine.create(config);

        } catch (Exception e) {
            e.printStackTrace();
            getActivity().onBackPressed();
        }
    }

    /**
     * The engine calls these methods off the main thread, so every handler that touches views
     * first posts its work with runOnUiThread.
     */
    private final IRtcEngineEventHandler iRtcEngineEventHandler = new IRtcEngineEventHandler() {

        // 错误回调：离开频道并停止预览
        @Override
        public void onError(int err) {
            // Handles any error code the same way: it leaves the channel and stops the local
            // preview.
            super.onError(err);
            engine.leaveChannel();
            engine.stopPreview();
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            super.onLeaveChannel(stats);
        }

        // 加入频道成功回调
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            joined = true;
            // Masking with 0xFFFFFFFFL gives the unsigned value of the uid, so large uids that
            // wrap to negative ints get the same string key here as in addRemotePreview and
            // onRemoteUserLeft.
            final Long unsignedUid = uid & 0xFFFFFFFFL;

            userCanvasList.put(String.valueOf(unsignedUid),uid);

            // Records the engine-assigned local uid and sends its unsigned form to the web layer.
            bindingClientId(String.valueOf(unsignedUid), uid);
        }

        @Override
        public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
            super.onRemoteAudioStateChanged(uid, state, reason, elapsed);
        }

        @Override
        public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
            super.onRemoteVideoStateChanged(uid, state, reason, elapsed);
        }

        // 用户加入回调
        @Override
        public void onUserJoined(final int uid, int elapsed) {
            super.onUserJoined(uid, elapsed);

            // Runs on the UI thread because addRemotePreview creates a SurfaceView and changes the
            // PiP container.
            getActivity().runOnUiThread(() -> addRemotePreview(uid));
        }

        // 用户离开
        @Override
        public void onUserOffline(final int uid, int reason) {
            getActivity().runOnUiThread(() -> {
                // The uid is logged in unsigned form to match the map keys; the removal itself is
                // done by onRemoteUserLeft.
                final Long unsignedUid = uid & 0xFFFFFFFFL;
                Logger.getLogger(TAG).info("User offline, uid: " + unsignedUid);
                onRemoteUserLeft(uid);
            });
        }

        @Override
        public void onLocalAudioStats(LocalAudioStats stats) {
            super.onLocalAudioStats(stats);
        }

        @Override
        public void onRemoteAudioStats(RemoteAudioStats stats) {
            super.onRemoteAudioStats(stats);
        }

        @Override
        public void onLocalVideoStats(Constants.VideoSourceType source, LocalVideoStats stats) {
            super.onLocalVideoStats(source, stats);
        }

        @Override
        public void onRemoteVideoStats(RemoteVideoStats stats) {
            super.onRemoteVideoStats(stats);
        }
    };

    /**
     * The encoder is fixed at 1280x720 and 24 fps with standard bitrate, and orientation follows
     * the capture. isMaster chooses the broadcaster or audience role. When joining, joinChannel
     * later writes the broadcaster role into options.clientRoleType.
     */
    private void setEngineConfig(boolean isCamera,boolean isMaster) {
        localVideoEnable =isCamera;
        VideoEncoderConfiguration configuration = new VideoEncoderConfiguration(
                VideoEncoderConfiguration.VD_1280x720,
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_24,
                VideoEncoderConfiguration.STANDARD_BITRATE,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE);
        engine.setVideoEncoderConfiguration(configuration);

        if (isMaster) {
            engine.setClientRole(Constants.CLIENT_ROLE_BROADCASTER);// 设置主播
        }else {
            engine.setClientRole(Constants.CLIENT_ROLE_AUDIENCE);// 设置观众
        }
        // 根据本地视频是否可用开启或关闭视频模块
        if (localVideoEnable) {
            engine.enableVideo();
        }else {
            engine.disableVideo();
        }
        // DeviceHelper.checkIsWired decides the default route: audio goes to the speakerphone only
        // when no wired headset is detected.
        if(DeviceHelper.checkIsWired(getActivity())){
            engine.setDefaultAudioRoutetoSpeakerphone(false);// 支持插入耳机后音频通过耳机播出
        } else {
            engine.setDefaultAudioRoutetoSpeakerphone(true);
        }
    }

    /**
     * On Android Q and later, the foreground service is started before startScreenCapture.
     */
    private void startScreenShare() {
        isScreenShare = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (fgServiceIntent == null) fgServiceIntent = new Intent(getActivity(), MediaProjectFgService.class);
            getActivity().startForegroundService(fgServiceIntent);
        }
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        ScreenCaptureParameters screenCaptureParameters = new ScreenCaptureParameters();

        VideoCaptureParameters videoCaptureParameters = screenCaptureParameters.videoCaptureParameters;
        videoCaptureParameters.width = USBCameraHelper.SURFACE_WIDTH;
        // The height keeps the screen's aspect ratio at the fixed capture width. For example, a
        // 1080x2400 screen with a width of 720 gives 720 / 1080 × 2400 = 1600.
        videoCaptureParameters.height = (int) (USBCameraHelper.SURFACE_WIDTH* 1.0f / dm.widthPixels * dm.heightPixels);
        videoCaptureParameters.framerate = DEFAULT_SHARE_FRAME_RATE;

        // captureAudio also captures system audio; the publishScreenCaptureAudio flags below
        // decide whether it is sent.
        screenCaptureParameters.captureAudio = true;
        engine.startScreenCapture(screenCaptureParameters);

        // With no local view, reShowTeaAndStu leaves the PiP slot without a local canvas while
        // sharing is on.
        localView = null;

        getActivity().runOnUiThread(() -> {

            moveRemoteViewToPip();
            mFullscreenContainer.removeAllViews();// 清除本地视频所在的容器
            // The web view's background turns white 300 ms later, because the full-screen
            // container no longer holds a video view.
            setBackgroundColor(Color.WHITE,300);
        });

        // Detaches the camera canvas, so only the screen source is previewed.
        engine.setupLocalVideo(null);

        // 显示屏幕共享
        this.engine.startPreview(Constants.VideoSourceType.VIDEO_SOURCE_SCREEN_PRIMARY);
        // Once joined, only the published tracks are swapped. Otherwise the channel is joined with
        // uid 0, which makes the engine assign the uid that onJoinChannelSuccess reports.
        if (joined) {
            options.publishCameraTrack = false;
            options.publishScreenCaptureVideo = true;
            options.publishScreenCaptureAudio = true;
            options.publishEncodedVideoTrack = false;
            engine.updateChannelMediaOptions(options);
        } else {
            int uid = 0;
            joinChannel(channel, uid, token, "ScreenShare");
        }
    }

    /**
     * The capture direction is set before the preview starts. A new SurfaceView is made each time
     * and becomes the full-screen local view, with the remote view moved to the PiP slot if it was
     * in full screen.
     */
    private void startOpenCamera(boolean isRearCamera) {
        isScreenShare = false;
        if (isRearCamera) {// 开启后置摄像头
            engine.setCameraCapturerConfiguration(new CameraCapturerConfiguration(CameraCapturerConfiguration.CAMERA_DIRECTION.CAMERA_REAR));
        }else{// 开启前置摄像头
            engine.setCameraCapturerConfiguration(new CameraCapturerConfiguration(CameraCapturerConfiguration.CAMERA_DIRECTION.CAMERA_FRONT));
        }

        // 使用 SurfaceView
        localView = new SurfaceView(getActivity().getBaseContext());

        getActivity().runOnUiThread(() -> {
            moveRemoteViewToPip();
            mFullscreenContainer.removeAllViews();// 清除本地视频所在的容器
            mFullscreenContainer.addView(localView);// 添加本地视频到视图容器中并显示
            mFullscreenContainer.setVisibility(View.VISIBLE);
            setBackgroundColor(Color.TRANSPARENT,300);
        });

        mLocalVideo = new VideoCanvas(localView, VideoCanvas.RENDER_MODE_FIT, 0);

        // The canvas uses uid 0, which the engine treats as the local user.
        engine.setupLocalVideo(mLocalVideo);
        engine.startPreview();
        int uid = 0;
        if (joined) {

            // Turns off the external encoded-frame source that the USB path enables, so that the
            // built-in camera track can be published again on an existing connection.
            engine.setExternalVideoSource(false, false, Constants.ExternalVideoSourceType.VIDEO_FRAME);
            options.publishCameraTrack = true;
            options.publishScreenCaptureVideo = false;
            options.publishScreenCaptureAudio = false;
            options.publishEncodedVideoTrack = false;
            engine.updateChannelMediaOptions(options);

        } else {
            joinChannel(channel, uid, token, "Camera");
        }
    }

    /**
     * Puts the fragment into the full-screen container with argument "kinds" set to "push".
     * commitAllowingStateLoss commits even after the activity has saved its state, instead of
     * throwing.
     */
    public void replaceFragment(Fragment fragment) {
        Bundle bundle = new Bundle();
        bundle.putString("kinds", "push");
        fragment.setArguments(bundle);
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fullscreen_video_view_container, fragment);
        transaction.commitAllowingStateLoss();
    }
    /**
     * The fragment encodes frames from the USB camera, and the callback pushes them into the
     * engine as external encoded video. The fragment replaces the content of the full-screen
     * container, and the remote view is moved to the PiP slot.
     */
    private void startOpenUsbCamera() {
        isScreenShare = false;
        uvcFragment = new UvcFragment();
        uvcFragment.setCallBack(new UvcFragment.IOnEncodeDataCallBack() {
            @Override
            public void onEncodeData(byte[] data, int type, IEncodeDataCallBack.DataType dataType, long timeStamps) {
                if (!joined) return;// 避免未初始化完成时，就进行数据推流
                // frameType starts at 4 and is overwritten per data type; SPS/PPS and keyframes use
                // 3 (key frame), and AAC audio is no video frame and is not pushed. frameInfo is
                // shared and mutated per frame, so it must be created before the first callback can
                // pass the joined check.
                frameInfo.frameType = 4;
                if (IEncodeDataCallBack.DataType.AAC == dataType) {
                    return;
                } else if (IEncodeDataCallBack.DataType.H264_KEY == dataType) {// 关键帧
                    frameInfo.frameType = 3;
                } else if (IEncodeDataCallBack.DataType.H264_SPS == dataType) {// H264 参数帧
                    frameInfo.frameType = 3;
                } else if (IEncodeDataCallBack.DataType.H264 == dataType) {// H264 帧
                    frameInfo.frameType = 4;
                }
                // Each accepted frame is wrapped with MediaUtil.byte2Byffer and pushed with the
                // shared frameInfo, whose frameType was set just above.
                engine.pushExternalEncodedVideoFrame(MediaUtil.byte2Byffer(data),frameInfo);
            }
        });

        getActivity().runOnUiThread(() -> {

            ViewGroup.LayoutParams fullscreenContainerParams = mFullscreenContainer.getLayoutParams();
            FrameLayout.LayoutParams initLayoutParam = new FrameLayout.LayoutParams(fullscreenContainerParams);
            initLayoutParam.gravity = Gravity.CENTER;
            initLayoutParam.height = ViewGroup.LayoutParams.MATCH_PARENT;
            initLayoutParam.width = ViewGroup.LayoutParams.WRAP_CONTENT;

            moveRemoteViewToPip();
            replaceFragment(uvcFragment);
            mFullscreenContainer.setVisibility(View.VISIBLE);
            setBackgroundColor(Color.TRANSPARENT,300);
        });
        // No local canvas is bound, because the fragment renders the preview itself and the engine
        // only receives encoded frames.
        engine.setupLocalVideo(null);

        // 使用外部编码视频源，通过 pushExternalEncodedVideoFrame 推送编码后的数据
        engine.setExternalVideoSource(true, engine.isTextureEncodeSupported(), Constants.ExternalVideoSourceType.ENCODED_VIDEO_FRAME);

        frameInfo = new EncodedVideoFrameInfo();
        // Width and height come from USBCameraHelper, frame rate is fixed at 30 and codecType 2 is
        // used for H264.
        frameInfo.framesPerSecond = 30;// 帧率
        frameInfo.width = USBCameraHelper.SURFACE_WIDTH;// 视频宽
        frameInfo.height = USBCameraHelper.SURFACE_HEIGHT;// 视频高
        frameInfo.codecType = 2;// H264

        // As in the other paths: if already joined, only the encoded track is published; otherwise
        // the channel is joined with the UsbCamera track set.
        if (joined) {
            options.publishEncodedVideoTrack = true;
            options.publishCameraTrack = false;
            options.publishScreenCaptureVideo = false;
            options.publishScreenCaptureAudio = false;
            engine.updateChannelMediaOptions(options);
        } else {
            int uid = 0;
            joinChannel(channel, uid, token, "UsbCamera");
        }
    }

    /**
     * Records every remote uid in the map, but only the first remote user gets a canvas. It is
     * shown in a SurfaceView in the PiP container. Each later user's video is muted while a remote
     * canvas exists.
     */
    private void addRemotePreview(final int uid) {

        final Long unsignedUid = uid & 0xFFFFFFFFL;
        userCanvasList.put(String.valueOf(unsignedUid),uid);// 添加多个用户时作为记录使用
        // remoteView is null for the first remote user and again after onRemoteUserLeft has
        // cleared it.
        if (remoteView == null) {
            // 使用 SurfaceView
            remoteView = new SurfaceView(getActivity().getBaseContext());

            // Both Z-order calls place the remote surface above the full-screen local surface, so
            // the small window stays visible on top.
            remoteView.setZOrderMediaOverlay(true);
            remoteView.setZOrderOnTop(true);
            getActivity().runOnUiThread(() -> {
                mPipContainer.removeAllViews();// 清除远端视频所在的容器
                mPipContainer.addView(remoteView);// 将远端视频添加到视图容器中，并显示
                mPipContainer.setVisibility(View.VISIBLE);
            });
        }

        if (mRemoteVideo == null) {
            mRemoteVideo = new VideoCanvas(remoteView, VideoCanvas.RENDER_MODE_FIT, uid);// 创建VideoCanvas对象

            engine.setupRemoteVideo(mRemoteVideo);// 设置远端视频
        } else {
            engine.muteRemoteVideoStream(uid, true);// 已有远端画面时，屏蔽新用户的视频流
        }
    }

    /**
     * Auto-subscribe and the microphone track are always turned on. cameraSource selects the video
     * track set; an unrecognised value leaves the video flags as they were. uid 0 asks the engine
     * to assign the uid.
     */
    private void joinChannel(String channel, int uid, String token, String cameraSource) {
        if (options == null) {
            options = new ChannelMediaOptions();
        }
        options.clientRoleType = Constants.CLIENT_ROLE_BROADCASTER;
        options.autoSubscribeAudio = true;// 自动接收音频
        options.autoSubscribeVideo = true;// 自动接收视频
        options.publishMicrophoneTrack = true;// 开启麦克风采集
        if ("Camera".equals(cameraSource)) {
            options.publishCameraTrack = true;
            options.publishScreenCaptureVideo = false;
            options.publishScreenCaptureAudio = false;
            options.publishEncodedVideoTrack = false;
        } else if ("UsbCamera".equals(cameraSource)) {
            options.publishEncodedVideoTrack = true;// 以编码方式发布视频
            options.publishScreenCaptureVideo = false;
            options.publishScreenCaptureAudio = false;
            options.publishCameraTrack = false;
        }else if ("ScreenShare".equals(cameraSource)) {
            options.publishScreenCaptureVideo = true;
            options.publishScreenCaptureAudio = true;
            options.publishCameraTrack = false;
            options.publishEncodedVideoTrack = false;
        }

        engine.joinChannel(token, channel, uid, options);
    }

    /**
     * Stops capture, the foreground service, the screen-track publishing and the screen preview.
     * It leaves joined as it is, so the caller can reopen a camera on the same connection.
     */
    public void stopScreenShare() {
        isScreenShare = false;
        engine.stopScreenCapture();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (fgServiceIntent != null) getActivity().stopService(fgServiceIntent);
        }

        options.publishScreenCaptureVideo = false;
        options.publishScreenCaptureAudio = false;
        engine.updateChannelMediaOptions(options);
        engine.stopPreview(Constants.VideoSourceType.VIDEO_SOURCE_SCREEN_PRIMARY);
    }

    /**
     * Everything runs on the UI thread: both containers are hidden, the web view gets its default
     * white background, and the view and canvas fields are cleared after that.
     */
    private void hideAll() {
        getActivity().runOnUiThread(() -> {
            mPipContainer.setVisibility(View.GONE);
            // 默认背景
            activity.findViewById(R.id.webview).setBackgroundColor(Color.WHITE);
            mFullscreenContainer.setVisibility(View.GONE);
            localView = null;
            remoteView = null;
            mLocalVideo = null;
            mRemoteVideo = null;
        });
    }

    /**
     * When sharing starts, the USB pusher is stopped first. When it stops, the source used before
     * is restored: the USB camera if one was found, otherwise the rear camera. Exceptions are only
     * printed.
     */
    public void screenShare(boolean isShare) {
        try {
            if (isShare) {
                if (isUsbCamera) {
                    if (uvcFragment!=null) {
                        uvcFragment.stopPushAndCloseCamera();
                    }
                }
                startScreenShare();
            } else {
                stopScreenShare();
                if (isUsbCamera) {
                    startOpenUsbCamera();
                }else{
                    startOpenCamera(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // 切换摄像头
    public void switchCamera() {
        if (isScreenShare) return;
        if (isUsbCamera) {
            if(!isUseFrontCamera){
                if (uvcFragment!=null) {
                    isUseFrontCamera = true;
                    uvcFragment.stopPushAndCloseCamera();
                    startOpenCamera(false);
                    return;
                }
            }
            isUseFrontCamera = false;
            startOpenUsbCamera();
        } else {
            this.engine.switchCamera();
        }
    }

    /**
     * Uses the same unsigned-uid key as onJoinChannelSuccess. When only the local uid is left the
     * remote canvas view is detached; when the main remote user left, the first remaining key
     * (HashMap order, so arbitrary) becomes the new main view.
     */
    private void onRemoteUserLeft(int uid) {

        final Long unsignedUid = uid & 0xFFFFFFFFL;
        userCanvasList.remove(String.valueOf(unsignedUid));
        // A size of one or less means only the local uid's entry is left. The remote canvas view
        // is detached so that the next user to join gets a new PiP view.
        if (userCanvasList.size() <= 1) {// 只剩本地uid
            getActivity().runOnUiThread(() -> {
                removeFromParent(mRemoteVideo);
                mRemoteVideo = null;
                remoteView = null;// 下一位加入的用户重新创建小窗口视图
            });
            return;
        }
        // Only when the user who left was the one in the PiP slot is a new pair chosen through
        // switchRemoteVideo.
        if (remoteClientId == uid) {
            String mainUserUid = null;
            for (String key : userCanvasList.keySet()) {
                if(mainUserUid==null) mainUserUid = key;
            }
            if(mainUserUid!=null) switchRemoteVideo(String.valueOf(localClientId),mainUserUid);
        }
    }

    /**
     * Each call starts a new Timer that clears both containers on the UI thread 100 ms later.
     */
    private void removeAllView() {
        TimerTask closeTimerTask = new TimerTask() {
            @Override
            public void run() {
                getActivity().runOnUiThread(() -> {
                    mPipContainer.removeAllViews();
                    mFullscreenContainer.removeAllViews();
                });
            }
        };
        Timer timer = new Timer();
        timer.schedule(closeTimerTask, 100);
    }
    /**
     * Acts only when remoteView currently sits in the full-screen container, as after
     * switchToggle. The PiP container is emptied first so that the remote view becomes its only
     * child.
     */
    private void moveRemoteViewToPip() {
        if (remoteView != null) {
            ViewParent parent;
            parent = remoteView.getParent();
            if (parent == mFullscreenContainer) {// 判断当前View的ViewGroup对象
                mFullscreenContainer.removeView(remoteView);// 平移画布时，删除上一个ViewGroup中的View
                mPipContainer.removeAllViews();// 删除小屏画布
                mPipContainer.addView(remoteView);// 当前View添加到小屏画布中
            }
        }
    }

    /**
     * The first call mutes playback of all remote audio and the next call unmutes it. The local
     * microphone is not affected.
     */
    public void toggleSpeaker() {
        mMuted = !mMuted;
        engine.muteAllRemoteAudioStreams(mMuted);
    }
    /**
     * The current value of mMic is published before it flips. Starting from false, the first call
     * stops publishing the microphone and the second call publishes it again.
     */
    public void toggleMic() {
        options.publishMicrophoneTrack = mMic;
        engine.updateChannelMediaOptions(options);
        mMic = !mMic;
    }

    /**
     * Centers the view in a FrameLayout at the given size. A null view is ignored.
     */
    private void setViewSize(View view, int width, int height) {
        if (view==null){
            return;
        }
        FrameLayout.LayoutParams localLayoutParam = new FrameLayout.LayoutParams(width, height);
        localLayoutParam.gravity = Gravity.CENTER;
        view.setLayoutParams(localLayoutParam);
    }

    /**
     * Each call starts a new Timer that sets the web view background on the UI thread after the
     * delay: transparent for the camera paths, white for screen sharing.
     */
    private void setBackgroundColor(int color,int delay) {
        TimerTask switchTimerTask = new TimerTask() {
            @Override
            public void run() {
                getActivity().runOnUiThread(() -> {
                    getActivity().findViewById(R.id.webview).setBackgroundColor(color);
                });
            }
        };
        // 延时切换
        Timer timer = new Timer();
        timer.schedule(switchTimerTask,delay);
    }

    /**
     * Counts both SurfaceView and TextureView as video surfaces; a null view is not a surface.
     */
    boolean isSurfaceView(View temp) {
        return temp != null && (temp instanceof SurfaceView || temp instanceof TextureView);
    }

    /**
     * Looks through the given views, their children and their grandchildren, three levels in all,
     * for a video surface. The last match found wins. When isGet is true, the match is detached
     * from its parent so that it can be added to another container. It returns null when nothing
     * matches.
     */
    View getSurfaceView(View[] frameViews,boolean isGet) {
        View mainView = null;
        for (int i=0;i<frameViews.length;i++) {
            if (isSurfaceView(frameViews[i]))
            {
                mainView =frameViews[i];
            }else if(frameViews[i] instanceof ViewGroup) {// 进一步判断
                ViewGroup contParent = (ViewGroup) frameViews[i];
                for (int j = 0; j < contParent.getChildCount(); j++) {
                    if (isSurfaceView(contParent.getChildAt(j))) {
                        mainView = contParent.getChildAt(j);
                    }else if(contParent.getChildAt(j) instanceof ViewGroup){
                        // 再进一步判断
                        ViewGroup contParent2 = (ViewGroup) contParent.getChildAt(j);
                        for (int k = 0; k < contParent2.getChildCount(); k++) {
                            if (isSurfaceView(contParent2.getChildAt(k))) {
                                mainView = contParent2.getChildAt(k);// 获取主surface
                            }
                        }
                    }
                }
            }
        }

        if(mainView!=null){
            if (isGet && mainView.getParent() != null) {
                ((ViewGroup) mainView.getParent()).removeView(mainView);
            }
            return mainView;
        }
        return null;
    }

    public void switchToggle() {
        getActivity().runOnUiThread(() -> {
            // Does nothing while sharing the screen, because the full-screen container then holds
            // no video view.
            if(isScreenShare) return;
            mFullscreenContainer.setVisibility(View.GONE);
            mPipContainer.setVisibility(View.GONE);
            // 获取FrameLayout内的子view，使用java api
            View[] frameViews = new View[mFullscreenContainer.getChildCount()];
            for (int i = 0; i < mFullscreenContainer.getChildCount(); i++) {
                frameViews[i] = mFullscreenContainer.getChildAt(i);
            }
            View[] pipViews = new View[mPipContainer.getChildCount()];
            for (int i = 0; i < mPipContainer.getChildCount(); i++) {
                pipViews[i] = mPipContainer.getChildAt(i);
            }

            mFullscreenContainer.removeAllViews();
            mPipContainer.removeAllViews();// 每次都清除，避免影响当次的赋值

            // 全屏与小窗口的画面互换
            final View finalPipView = getSurfaceView(frameViews,true);
            View fullscreenFrameView = getSurfaceView(pipViews,true);

            if (finalPipView!=null) {
                // The surface moving into PiP is marked as a media overlay so that it draws above
                // the full-screen surface; the one moving into full screen has the flag cleared.
                if(finalPipView instanceof SurfaceView) {
                    ((SurfaceView)finalPipView).setZOrderMediaOverlay(true);
                }
                // Stays hidden until the timer below shows it together with the PiP container 1000
                // ms later.
                finalPipView.setVisibility(View.GONE);// 先隐藏
                setViewSize(finalPipView,mPipContainer.getLayoutParams().width,mPipContainer.getLayoutParams().height);
                mPipContainer.addView(finalPipView);
            }

            if (fullscreenFrameView!=null) {
                if(fullscreenFrameView instanceof SurfaceView) {((SurfaceView)fullscreenFrameView).setZOrderMediaOverlay(false);}
                setViewSize(fullscreenFrameView,mFullscreenContainer.getLayoutParams().width,mFullscreenContainer.getLayoutParams().height);
                mFullscreenContainer.addView(fullscreenFrameView);
            }

            mFullscreenContainer.setVisibility(View.VISIBLE);

            TimerTask pipTimerTask = new TimerTask() {
                @Override
                public void run() {
                    getActivity().runOnUiThread(() -> {
                        if (finalPipView!=null) {
                            finalPipView.setVisibility(View.VISIBLE);
                            mPipContainer.setVisibility(View.VISIBLE);
                        }
                    });
                }
            };
            // 延时切换
            Timer timer = new Timer();
            timer.schedule(pipTimerTask,1000);

        });
    }

    public void switchRemoteVideo(String teaId, String stuId) {
        // Needs more than two map entries, which means the local uid plus at least two remote
        // users. Both arguments are map keys, that is, unsigned uid strings.
        if (this.userCanvasList.size() <= 2) return;// 多用户时有效

        Integer teaUid = this.userCanvasList.get(teaId);//获取当前老师uid
        Integer stuUid = this.userCanvasList.get(stuId);//获取当前学生uid
        // 两个参数必需都正常使用，老师和学生都在可视状态才能切换
        if (teaUid!=null && stuUid!=null) {
            // 只有切换到的和当前展现的不一样时，才进行切换
            if (this.stuClientId != stuUid || this.teaClientId != teaUid) {
                this.teaClientId = teaUid;
                this.stuClientId = stuUid;
                this.engine.muteRemoteVideoStream(teaUid, false);
                this.engine.muteRemoteVideoStream(stuUid, false);
                reShowTeaAndStu();
                this.remoteClientId = this.teaClientId;
            }
        }
    }

    //重设老师和学生的显示
    private void reShowTeaAndStu() {
        getActivity().runOnUiThread(() -> {
            // 只是重新设置老师学生视图位置
            mFullscreenContainer.removeAllViews();// 全屏容器清空
            mPipContainer.removeAllViews();// 小屏容器清空

            // 学生显示在全屏视图中
            mRemoteVideo = new VideoCanvas(remoteView, VideoCanvas.RENDER_MODE_FIT, this.stuClientId);// 选择出远端视图指定id,设置后会在当前setview中体现
            engine.setupRemoteVideo(mRemoteVideo);// 进行设置
            mFullscreenContainer.addView(mRemoteVideo.view);// 将这个远程视图显示到当前容器中

            // 老师缩小显示; with the USB camera or screen sharing there is no local view to show
            if (localView != null) {
                mLocalVideo = new VideoCanvas(localView, VideoCanvas.RENDER_MODE_FIT, this.teaClientId);// 选择出本地视图指定id,设置后会在当前setview中体现
                engine.setupLocalVideo(mLocalVideo);// 进行设置
                mPipContainer.addView(mLocalVideo.view);// 将这个本地视图显示到当前容器中
            }

        });
    }

    /**
     * Returns the former parent group, or null when the canvas is null or its view has no parent.
     */
    private ViewGroup removeFromParent(VideoCanvas canvas) {
        if (canvas != null) {
            ViewParent parent = canvas.view.getParent();
            if (parent != null) {
                ViewGroup group = (ViewGroup) parent;
                group.removeView(canvas.view);
                return group;
            }
        }
        return null;
    }

    /**
     * 是否在通话中
     * */
    public boolean isCalling() {
        return mCalling;
    }

    /**
     * Stores the uid that was passed in as the local id. It then posts a JSObject over EventBus
     * with code "push", the current time and, as a JSON string, a voipBinding message that carries
     * the client id.
     */
    public void bindingClientId(String voipClientId,int localClientId) {
        this.localClientId = localClientId;// 只要传入进来，就当做当前本地id进行处理

        JSObject data = new JSObject();
        data.put("clientId", voipClientId);// 客户端id
        data.put("type", "voipBinding");// 消息类型
        // 构建发送到前端的的消息
        JSObject obj = new JSObject();
        obj.put("code", "push");
        obj.put("time", new Date().getTime());
        obj.put("message", data.toString());
        EventBus.getDefault().post(obj);
    }

    public void adjust(JSObject params) {
    }
    /**
     * The receiver is registered before any permission request, and the first UVC device found
     * decides the path. The receiver is unregistered at once whenever there is no reply to wait
     * for: permission already granted, or no UVC device found. Otherwise the receiver unregisters
     * itself when the reply arrives.
     */
    public void chooseCamera() {
        UsbManager manager = (UsbManager)activity.getSystemService(Context.USB_SERVICE);
        if(manager.getDeviceList().size()>0){// 存在 usb 设备开启 uvc 获取方式
            // 进行usb获取权限
            IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
            activity.registerReceiver(mUsbPermissionActionReceiver, filter);
            PendingIntent mPermissionIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Android 12 and later require a mutability flag; it must be mutable, as the
                // system adds the device and the granted flag as extras.
                mPermissionIntent = PendingIntent.getBroadcast(activity, 0, new Intent(ACTION_USB_PERMISSION), PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT );                // Android 12 及以上需指定可变性标志
            }else{
                mPermissionIntent = PendingIntent.getBroadcast(activity, 0, new Intent(ACTION_USB_PERMISSION), 0 );
            }
            HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
            for (UsbDevice device: deviceList.values()) {
                if (USBCameraHelper.isUsbCamera(device))  {
                    // 有 UVC 摄像头
                    isUsbCamera = true;
                    if (manager.hasPermission(device))
                    {//设备已有权限
                        activity.unregisterReceiver(mUsbPermissionActionReceiver);// no answer to wait for
                        startOpenUsbCamera();
                    }
                    else
                    {
                        // The system answers with the ACTION_USB_PERMISSION broadcast, which is
                        // handled in mUsbPermissionActionReceiver.
                        manager.requestPermission(device, mPermissionIntent);//没有权限，进行申请
                    }
                    return;
                }
            }
            activity.unregisterReceiver(mUsbPermissionActionReceiver);
            if(!isUsbCamera){// 为支持热插拔，添加校验
                startOpenCamera(true);
            }

        }else{
            // There are no USB devices at all, so the built-in rear camera is used.
            startOpenCamera(true);
        }
    }
    private void showShortMsg(String msg){
        Toast.makeText(activity,msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Handles the permission reply once: it unregisters itself first and then opens the USB camera
     * only when permission was granted and the device extra is present. Every other outcome falls
     * back to the rear camera.
     */
    private final BroadcastReceiver mUsbPermissionActionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {

                synchronized (this) {
                    activity.unregisterReceiver(mUsbPermissionActionReceiver);
                    UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {//允许权限申请
                        if (usbDevice != null) {// 回调uvc显示
                            startOpenUsbCamera();
                        } else {
                            // 默认进行后置摄像头显示
                            startOpenCamera(true);
                        }
                    } else {
                        // 默认进行后置摄像头显示
                        startOpenCamera(true);
                    }
                }
            }
        }
    };


    /**
     * Drag state for the PiP container: the touch-down point, the edges and the times used to tell
     * a tap from a drag.
     */
    private int previousX,previousY;
    private int windowWidth;
    private long actionDownTime, actionUpTime;
    private int leftDistance, rightDistance;

    /**
     * The click listener is set on the UI thread and the touch listener on the calling thread. The
     * touch listener returns true and consumes every event, so a click happens only through its
     * own performClick, which calls switchToggle.
     */
    private void initListener(){
        // 点击事件监听
        getActivity().runOnUiThread(() -> {
            mPipContainer.setOnClickListener(view -> switchToggle());
        });
        // 触摸事件监听
        mPipContainer.setOnTouchListener((v,event) ->{
            int x = (int) event.getX();
            int y = (int) event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 当手指的动作被按下时，记录下按下时的X和Y坐标
                    previousX = x;
                    previousY = y;
                    leftDistance = v.getLeft();// 左边界距离
                    rightDistance = v.getRight();// 右边界距离
                    actionDownTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // 当手指的动作在屏幕上移动时
                    // 计算当前X,Y坐标与先前的位置之差值，这就是我们要移动的偏移量
                    int offsetX = x - previousX;
                    // Event coordinates are relative to the view, and previousX and previousY are
                    // not updated during a move. Because the view moves along with the finger, the
                    // offset from the touch-down point stays correct.
                    int offsetY = y - previousY;
                    int newY;
                    // The top edge is clamped at 0 so the window cannot be dragged above the
                    // container's top.
                    if (v.getTop() + offsetY >= 0){
                        newY = v.getTop() + offsetY;
                    } else {
                        newY = 0;
                    }
                    v.layout(v.getLeft() + offsetX, newY, v.getRight() + offsetX,
                            v.getHeight() + newY);
                    break;
                case MotionEvent.ACTION_UP:
                    // 当手指的动作在屏幕上抬起时，向左还是向右贴边
                    displayMetrics = getActivity().getResources().getDisplayMetrics();// 获取屏幕宽高
                    windowWidth = displayMetrics.widthPixels;
                    int mLeftDistance = v.getLeft();
                    // The window snaps to the nearer side over 500 ms. For example, with a screen
                    // width of 1080 and a view width of 300 the threshold is 390: a left edge of
                    // 500 moves to 780, a left edge of 100 moves to 0, and exactly 390 stays in
                    // place.
                    if (mLeftDistance > (windowWidth - v.getWidth()) / 2) {
                        // 向右贴边
                        ValueAnimator valueAnimator = ValueAnimator.ofInt(v.getLeft(),
                                windowWidth - 0 - v.getWidth());
                        valueAnimator.setDuration(500);
                        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                int animatedValue = (int) animation.getAnimatedValue();
                                v.layout(animatedValue, v.getTop(), animatedValue + v.getWidth(), v.getBottom());
                            }
                        });
                        valueAnimator.start();
                    } else if (mLeftDistance < (windowWidth - v.getWidth()) / 2) {
                        // 向左贴边
                        ValueAnimator valueAnimator = ValueAnimator.ofInt(v.getLeft(), 0);
                        valueAnimator.setDuration(500);
                        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                int animatedValue = (int) animation.getAnimatedValue();
                                v.layout(animatedValue, v.getTop(), animatedValue + v.getWidth(), v.getBottom());
                            }
                        });
                        valueAnimator.start();
                    }
                    actionUpTime = System.currentTimeMillis();
                    // A touch shorter than 200 ms counts as a tap, even if it moved slightly.
                    if ((actionUpTime - actionDownTime) < 200) {
                        // 调用此view的点击事件监听
                        v.performClick();
                    }
                    break;
            }
            return true;// 返回true
        });
    }
    /**
     * Started with startForegroundService from startScreenShare and stopped from stopScreenShare
     * and hangUp. On Android Q and later, onCreate creates a notification channel and calls
     * startForeground with a notification.
     */
    public static class MediaProjectFgService extends Service{

        @Override
        public void onCreate() {
            super.onCreate();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                createNotificationChannel();
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            stopForeground(true);
        }

        // 创建通知渠道
        private void createNotificationChannel() {
            NotificationManager notificationManager =(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel id is a random non-negative int as text, so each service creation
            // registers a new channel.
            String notificationChannelId = String.valueOf((int)(Math.random() * (Integer.MAX_VALUE)));
            String channelName = "大牛答疑-屏幕共享";
            NotificationChannel notificationChannel = new NotificationChannel(notificationChannelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationManager.createNotificationChannel(notificationChannel);
            // 然后加一个消息
            NotificationCompat.Builder notification = new NotificationCompat.Builder(this, notificationChannelId )
                    .setContentTitle("屏幕共享")
                    .setContentText("您正在屏幕共享中...")
                    .setAutoCancel(true)// 点击后是否自动移除
                    .setShowWhen(true)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setSmallIcon(R.drawable.ic_niu)// 图标
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.screen_share));// 图标

            // The notification id is also a random non-negative int; startForeground uses it.
            int currentNotification = (int)(Math.random() * (Integer.MAX_VALUE));// 获取随机数
            Intent intent = new Intent(this, MainActivity.class);// 回跳转化到目标
            PendingIntent resultPendingIntent;//可跳转Intent
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Tapping the notification opens MainActivity. On Android 12 and later the
                // PendingIntent is marked immutable.
                resultPendingIntent = PendingIntent.getActivity(this, 1876, intent, PendingIntent.FLAG_IMMUTABLE);
                // Android 12 及以上需指定可变性标志
            }else{
                resultPendingIntent = PendingIntent.getActivity(this, 1876, intent, PendingIntent.FLAG_ONE_SHOT);
            }
            notification.setContentIntent(resultPendingIntent);
            startForeground(currentNotification, notification.build());
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            // START_NOT_STICKY means the system does not recreate the service after killing it.
            return Service.START_NOT_STICKY;
        }
    }

}
