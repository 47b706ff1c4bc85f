/*
 * Runs a one-to-one video call with the Agora RTC engine inside an activity. call() finds the two
 * video containers, creates and configures the engine, puts the local camera view in the
 * fullscreen container and joins the channel named by targetUUID. Engine callbacks then add the
 * first remote video to the picture-in-picture container, drop it when that user goes offline, and
 * post the assigned uid on EventBus. The PiP container can be dragged and snaps to a screen side
 * on release, and a short tap swaps the two views between containers. hangUp() leaves the channel,
 * clears the views and destroys the engine, so the next call() rebuilds everything.
 */
package com.zalrario.ferryman.voip;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.appcompat.app.AppCompatActivity;

import com.zalrario.ferryman.R;
import com.getcapacitor.JSObject;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Logger;

import org.greenrobot.eventbus.EventBus;

public class AgoraHelper2 {

    /**
     * Shared instance handed out by getInstance; the constructor stays public, so other instances
     * can also exist.
     */
    private static AgoraHelper2 currentInstance;

    private AppCompatActivity activity;


    /**
     * Looked up by initUI on each call; at call start the fullscreen container holds the local
     * view and the PiP container the remote one, until switchToggle swaps them.
     */
    private ViewGroup mFullscreenContainer;
    private ViewGroup mPipContainer;
    /**
     * Null until the matching setup method runs, and set back to null on hang-up or when the
     * remote user leaves.
     */
    private VideoCanvas mLocalVideo;
    private VideoCanvas mRemoteVideo;

    /**
     * Becomes true only once a remote view is set up, and hangUp leaves the channel only when it
     * is true.
     */
    private boolean mCalling = false;
    private RtcEngine mRtcEngine;
    /**
     * True while toggleSpeaker has stopped publishing the local audio stream; starts false.
     */
    private boolean mMuted;
    /**
     * True while toggleMic has turned local audio capture off; starts false.
     */
    private boolean mMic;

    private static final String TAG = "AgoraHelper2";

    /**
     * The first call with a non-null activity creates the instance; later calls return it whatever
     * activity they pass, and a null activity before that returns null.
     */
    public static AgoraHelper2 getInstance(AppCompatActivity activity){
        if(currentInstance ==null&&activity!=null){
            synchronized (AgoraHelper2.class){
                currentInstance = new AgoraHelper2(activity);
            }
        }
        return currentInstance;
    }

    public AgoraHelper2(AppCompatActivity _activity){
        activity = _activity;
    }

    public AppCompatActivity getActivity() {
        return activity;
    }

    /**
     * The renderer view is created on the calling thread but added on the UI thread; uid 0 marks
     * the local user, and a false z-order keeps it under the PiP overlay. The webview background
     * turns transparent after 200 ms.
     */
    private void setupLocalVideo() {
        SurfaceView surface = RtcEngine.CreateRendererView(getActivity().getBaseContext());
        surface.setZOrderMediaOverlay(false);
        getActivity().runOnUiThread(() -> {
            mFullscreenContainer.addView(surface);
            mFullscreenContainer.setVisibility(View.VISIBLE);
            setBackgroundColor(Color.TRANSPARENT,200);
        });

        mLocalVideo = new VideoCanvas(surface, VideoCanvas.RENDER_MODE_FIT, 0);

        mRtcEngine.setupLocalVideo(mLocalVideo);
    }



    /**
     * Returns early while a remote canvas exists, so a second remote user is not shown until the
     * first one leaves.
     */
    private void setupRemoteVideo(int uid) {
        if(mRemoteVideo!=null){
            return;
        }
        SurfaceView surface = RtcEngine.CreateRendererView(getActivity().getBaseContext());
        surface.setZOrderMediaOverlay(true);
        getActivity().runOnUiThread(() ->{
            mPipContainer.addView(surface);
            mPipContainer.setVisibility(View.VISIBLE);
        });


        mRemoteVideo = new VideoCanvas(surface, VideoCanvas.RENDER_MODE_FIT, uid);
        mRtcEngine.setupRemoteVideo(mRemoteVideo);

        mCalling = true;
    }

    /**
     * It is called on the UI thread, so runOnUiThread runs the removal at once, before the field
     * is nulled. A uid other than the displayed one is ignored.
     */
    private void onRemoteUserLeft(int uid) {
        if (mRemoteVideo != null && mRemoteVideo.uid == uid) {
            getActivity().runOnUiThread(() -> removeFromParent(mRemoteVideo));
            // Destroys remote view
            mRemoteVideo = null;
        }
    }

    //业务方法

    public void call(String targetUUID,String token,boolean videostatus){
        // Order matters: containers and engine must exist before setupLocalVideo uses
        // mFullscreenContainer and mRtcEngine.
        initUI();
        // init rtc engine
        initializeEngine();
        // setup video config
        setupVideoConfig();
        setupLocalVideo();

        // join channel

        int uid = 0;//自动为channel分配一个uid
        // The uid the engine assigns comes back in onJoinChannelSuccess.
        joinChannel(targetUUID,uid, token);
    }

    private void initUI(){
        mFullscreenContainer = getActivity().findViewById(R.id.fullscreen_video_view_container);
        mPipContainer = getActivity().findViewById(R.id.pip_video_view_container);
        initListener();
    }

    /**
     * A creation failure is logged and rethrown unchecked, so call() stops before any video setup.
     */
    private void initializeEngine() {
        try {
            mRtcEngine = RtcEngine.create(getActivity().getBaseContext(), getActivity().getString(R.string.agora_app_id), mRtcEventHandler);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));

            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
    }

    /**
     * Sets 1280x720 at 24 fps with bitrate argument 0 and adaptive orientation, then turns video
     * on.
     */
    private void setupVideoConfig() {
        mRtcEngine.setVideoEncoderConfiguration(new VideoEncoderConfiguration(
                VideoEncoderConfiguration.VD_1280x720,
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_24,
                0,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE));
        mRtcEngine.enableVideo();
    }

    private void joinChannel(String targetUUID,int uid, String token) {
        // Arguments are token, channel name, empty optional info and uid.
        mRtcEngine.joinChannel(token, targetUUID, "", uid);
    }

    /**
     * UI cleanup is queued on the UI thread, while RtcEngine.destroy() runs at once on the calling
     * thread; the mRtcEngine field keeps its old reference until the next call().
     */
    public void hangUp(){
        if (mCalling) {
            leaveChannel();
        }
        mCalling = false;
        getActivity().runOnUiThread(() ->{
            View web = getActivity().findViewById(R.id.webview);
            web.setBackgroundColor(Color.WHITE);

            mPipContainer.setVisibility(View.GONE);

            mFullscreenContainer.setVisibility(View.GONE);

            removeFromParent(mLocalVideo);
            mLocalVideo=null;
            removeFromParent(mRemoteVideo);
            mRemoteVideo = null;
        });

        RtcEngine.destroy();
    }


    private void leaveChannel() {
        mRtcEngine.leaveChannel();
    }

    /**
     * Flips mMuted and stops or resumes sending local audio to the channel.
     */
    public void toggleSpeaker(){
        mMuted = !mMuted;
        mRtcEngine.muteLocalAudioStream(mMuted);
    }
    /**
     * Local audio capture stays enabled while mMic is false.
     */
    public void toggleMic(){
        mMic = !mMic;
        mRtcEngine.enableLocalAudio(!mMic);
    }
    public void switchCamera(){
        mRtcEngine.switchCamera();
    }


    /**
     * Skips a canvas without a view; the layout params are changed on the UI thread.
     */
    private void setViewSize(VideoCanvas canvas,int width, int height){
        if(canvas.view==null){
            return;
        }
        getActivity().runOnUiThread(() -> {
            ViewGroup.LayoutParams params = canvas.view.getLayoutParams();
            params.width = width;
            params.height = height;
            canvas.view.setLayoutParams(params);
        });
    }

    /**
     * Each call creates its own one-shot Timer that fires once after delay ms.
     */
    private void setBackgroundColor(int color,int delay){
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                getActivity().runOnUiThread(() -> {
                    View web = getActivity().findViewById(R.id.webview);
                    web.setBackgroundColor(color);
                });
            }
        };
        Timer timer = new Timer();
        timer.schedule(task,delay);
    }

    /**
     * Each canvas moves to the other container: with local in fullscreen and remote in PiP, local
     * goes to PiP and remote to fullscreen.
     */
    public void switchToggle(){
        //小窗和大窗切换
        //这里直接用remove和add实现
        getActivity().runOnUiThread(() -> {
            //主显拉近取消，vice拉近全屏
            switchView(mLocalVideo);
            switchView(mRemoteVideo);
        });
    }



    /*
    * 从父容器中删除
    * 返回父容器对象
    * */
    private ViewGroup removeFromParent(VideoCanvas canvas) {
        // The returned parent tells switchView where the view was; null when the canvas is null or
        // its view is detached.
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

    /*
    * 小窗和大窗之间的切换
    * */
    private void switchView(VideoCanvas canvas) {
        // A view leaving fullscreen becomes an overlay, is hidden, and gets the PiP size and
        // becomes visible after 1 s. A view leaving PiP fills the fullscreen container and shows
        // at once. A detached view stays hidden and detached.
        ViewGroup p = removeFromParent(canvas);
        if (canvas != null && canvas.view != null) {
            canvas.view.setVisibility(View.GONE);
            if (p == mFullscreenContainer) {
                //原来在大窗
                if (canvas.view instanceof SurfaceView) {
                    ((SurfaceView) canvas.view).setZOrderMediaOverlay(true);
                }
                mPipContainer.addView(canvas.view);
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        getActivity().runOnUiThread(()->{
                            setViewSize(canvas, mPipContainer.getLayoutParams().width, mPipContainer.getLayoutParams().height);
                            canvas.view.setVisibility(View.VISIBLE);
                        });
                    }
                };
                Timer timer = new Timer();
                timer.schedule(task,1000);//延迟1s显示
            } else if (p == mPipContainer) {
                //原来在小窗
                if (canvas.view instanceof SurfaceView) {
                    ((SurfaceView) canvas.view).setZOrderMediaOverlay(false);
                }
                mFullscreenContainer.addView(canvas.view);
                setViewSize(canvas, ViewGroup.LayoutParams.MATCH_PARENT ,ViewGroup.LayoutParams.MATCH_PARENT);
                canvas.view.setVisibility(View.VISIBLE);
            }
        }
    }

    //云信号处理

    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {

        // The uid is masked to print as unsigned, e.g. -1 prints 4294967295, while bindingClientId
        // receives the signed text "-1".
        @Override
        public void onJoinChannelSuccess(String channel, final int uid, int elapsed) {
            Logger.getLogger("AgoraHelper").info("Join channel success, uid: " + (uid & 0xFFFFFFFFL));
            bindingClientId(String.valueOf(uid));
        }

        // Engine callbacks arrive off the UI thread, so view work is moved onto it.
        @Override
        public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
            getActivity().runOnUiThread(() -> {
                Logger.getLogger("AgoraHelper").info("First remote video decoded, uid: " + (uid & 0xFFFFFFFFL));
                setupRemoteVideo(uid);
            });
        }

        // Removal of the remote view happens on the UI thread, matching onRemoteUserLeft's
        // expectations.
        @Override
        public void onUserOffline(final int uid, int reason) {
            getActivity().runOnUiThread(() -> {Logger.getLogger("AgoraHelper").info("User offline, uid: " + (uid & 0xFFFFFFFFL));
                onRemoteUserLeft(uid);});
        }
    };

    /**
     * True from the first remote view until hangUp.
     */
    public boolean isCalling(){
        return mCalling;
    }


    // 手动视频内容切换的
    public void switchRemoteVideo(String targetUUID){

    }


    //拖拽缩放相关

    private DisplayMetrics displayMetrics;
    /**
     * leftDistance and rightDistance record the view's edges at touch-down.
     */
    private int leftDistance;
    private int rightDistance;
    private int windowWidth;
    /**
     * Touch position at ACTION_DOWN, in the view's own coordinates.
     */
    private int previousX;
    private int previousY;
    private long actionDownTime;
    private long actionUpTime;

    /**
     * The touch listener returns true for every event, so clicks reach the click listener only
     * through performClick on a short tap.
     */
    private void initListener(){
        getActivity().runOnUiThread(()->{
            mPipContainer.setOnClickListener(v -> switchToggle());
        });
        mPipContainer.setOnTouchListener((v, event) -> {
            // Coordinates are relative to the view; because the view moves under the finger,
            // current minus previous gives the step since the last layout.
            int currentX = (int)event.getX();
            int currentY = (int)event.getY();
            int minTopMargin = 30;
            int rightMargin = 30;
            int leftTarget = 80;
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN://手指按下

                    previousX = currentX;
                    previousY = currentY;

                    leftDistance = v.getLeft();
                    rightDistance = v.getRight();

                    actionDownTime = System.currentTimeMillis();

                    break;
                case MotionEvent.ACTION_MOVE://手指移动
                    int moveValueX = currentX - previousX;
                    int moveValueY = currentY - previousY;

                    // Top is clamped at 30 px, while left and right are not limited during the
                    // drag.
                    int top = v.getTop()+moveValueY;//移动后top值
                    if(top<minTopMargin){
                        top = minTopMargin;
                    }
                    v.layout(v.getLeft()+moveValueX,
                            top,
                            v.getRight()+moveValueX,
                            top + v.getHeight());
                    break;
                case MotionEvent.ACTION_UP://手指抬起
                    displayMetrics = getActivity().getResources().getDisplayMetrics();
                    windowWidth = displayMetrics.widthPixels;

                    // The left edge is compared with half the free width. With a window width of
                    // 1080 and a view width of 300 the threshold is 390: left 500 animates to
                    // 1080-30-300=750, left 200 animates to 80, and exactly 390 stays put.
                    if(v.getLeft()>(windowWidth-v.getWidth())/2){
                        //当松手时控件在右半屏，平移到右侧
                        ValueAnimator moveToRight = ValueAnimator.ofInt(v.getLeft(),windowWidth-rightMargin-v.getWidth());
                        moveToRight.setDuration(500);
                        moveToRight.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animator) {
                                int currentValue = (Integer) animator.getAnimatedValue();
                                v.layout(currentValue,v.getTop(),currentValue+v.getWidth(),v.getBottom());
                            }
                        });
                        moveToRight.start();
                    }else if(v.getLeft()<(windowWidth-v.getWidth())/2){
                        //当松手时控件在左半屏，平移到左侧
                        ValueAnimator moveToLeft = ValueAnimator.ofInt(v.getLeft(),leftTarget);
                        moveToLeft.setDuration(500);
                        moveToLeft.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animator) {
                                int currentValue = (Integer) animator.getAnimatedValue();
                                v.layout(currentValue,v.getTop(),currentValue+v.getWidth(),v.getBottom());
                            }
                        });
                        moveToLeft.start();
                    }
                    actionUpTime = System.currentTimeMillis();

                    // A touch shorter than 200 ms counts as a click even if the view was dragged.
                    if (actionUpTime-actionDownTime < 200){
                        //按下到抬起不足200ms时视为点击
                        v.performClick();
                    }
                    break;
            }
            return true;
        });
    }


    //事件方法

    public void bindingClientId(String applicantId){
        // The clientId and type are serialized into the message string, wrapped with code "push"
        // and the current epoch milliseconds, and posted on the default EventBus.
        JSObject jsobj = new JSObject();
        jsobj.put("clientId",applicantId);
        jsobj.put("type","voipBinding");
        JSObject eventobj = new JSObject();
        eventobj.put("code","push");
        eventobj.put("time",new Date().getTime());
        eventobj.put("message",jsobj.toString());
        EventBus.getDefault().post(eventobj);
    }

    public void adjust(JSObject data){
    }


}
