/*
 * Runs a WebRTC call inside a host activity whose web view is layered over two native video
 * renderers. callSingle sets up the shared WebRTCManager with a signalling URL and ICE servers and
 * connects to a room. Once connected, startCall creates the EGL context, the fullscreen and
 * picture-in-picture renderers and the drag handling, then registers stream callbacks and joins
 * the room. Local and remote video tracks feed two ProxyVideoSink objects whose targets can be
 * swapped between the two renderers. The public methods pass media controls to the manager or
 * change renderer size, mirroring and scale from JSObject options. disConnect releases every
 * renderer and the EGL context, clears the calling flag and hides the views.
 */
package com.zalrario.ferryman.voip;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.zalrario.ferryman.R;
import com.dalsanor.webrtclib.IViewCallback;
import com.dalsanor.webrtclib.ProxyVideoSink;
import com.dalsanor.webrtclib.WebRTCManager;
import com.dalsanor.webrtclib.bean.MyIceServer;
import com.dalsanor.webrtclib.ui.ChatRoomActivity;
import com.dalsanor.webrtclib.utils.PermissionUtil;
import com.dalsanor.webrtclib.ws.IConnectEvent;
import com.getcapacitor.JSObject;

import java.math.BigDecimal;

import org.webrtc.EglBase;
import org.webrtc.MediaStream;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;

/**
 * Shared through getInstance. The activity given on first creation is used for every later view
 * lookup and resource read.
 */
public class WebrtcHelper2 {

    /**
     * Created once by getInstance and never reset here, so later calls get the same helper and
     * activity.
     */
    private static WebrtcHelper2 currentInstance = null;
    /**
     * False means local video is in fullscreen_view and remote video is in pip_view; tapping the
     * pip view flips it.
     */
    private boolean isSwappedFeeds;
    private AppCompatActivity activity;
    private EglBase rootEglBase;
    private SurfaceViewRenderer fullscreen_view, pip_view;
    private ProxyVideoSink localRender, remoteRender;
    private DisplayMetrics displayMetrics;
    private int windowWidth;
    private int leftDistance, rightDistance;
    /**
     * Touch position in view coordinates at ACTION_DOWN, used as the origin for each ACTION_MOVE
     * delta.
     */
    private int previousX, previousY;
    /**
     * Only their difference is used, to treat a press shorter than 200 ms as a click.
     */
    private long actionUpTime, actionDownTime;

    private WebRTCManager manager;
    /**
     * Starts false, so the first toggleMic passes true to toggleMute.
     */
    private boolean isMic = false;
    private boolean isMute = false;

    private boolean videoEnable;
    /**
     * Set true at the end of startCall and false in disConnect's finally block; read by isCalling.
     */
    private boolean mCalling = false;

    public WebrtcHelper2(AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * Creates the helper only when none exists and the activity is non-null. Otherwise it returns
     * the existing one, or null if no non-null activity was ever given.
     */
    public static WebrtcHelper2 getInstance(AppCompatActivity activity) {
        if (currentInstance == null) {
            if (activity != null) {
                synchronized (WebrtcHelper2.class) {
                    currentInstance = new WebrtcHelper2(activity);
                }
            }
        }
        return currentInstance;
    }

    public AppCompatActivity getActivity() {
        return this.activity;
    }

    private void startCall(boolean videoEnable) {
        // Stored before initVar because initVar, initListener and the stream callbacks all read
        // videoEnable.
        this.videoEnable = videoEnable;
        initVar();
        initListener();
    }


    /**
     * The EGL context is shared by both renderers and also passed to joinRoom. Renderers and sinks
     * are created only for video calls, so in audio mode they stay null.
     */
    private void initVar() {
        rootEglBase = EglBase.create();
        if (this.videoEnable) {
            fullscreen_view = getActivity().findViewById(R.id.fullscreen_video_view_container);
            pip_view = getActivity().findViewById(R.id.pip_video_view_container);

            // A renderer must be initialised with the shared EGL context before any sink draws
            // into it.
            fullscreen_view.init(rootEglBase.getEglBaseContext(), null);
            fullscreen_view.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
            localRender = new ProxyVideoSink();

            pip_view.init(rootEglBase.getEglBaseContext(), null);
            pip_view.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_BALANCED);
            // Puts the pip surface above the fullscreen surface so the small view is not hidden
            // behind it.
            pip_view.setZOrderMediaOverlay(true);
            remoteRender = new ProxyVideoSink();

            // Both sinks already exist here, which setSwappedFeeds needs because it calls
            // setTarget on each.
            setSwappedFeeds(false /* isSwappedFeeds */);

            pip_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSwappedFeeds(!isSwappedFeeds);
                }
            });
        }

        // Called after the sinks are created, because the stream callbacks attach tracks to them.
        startCall();
    }

    /**
     * 初始化监听，实现悬浮效果
     */
    private void initListener() {
        // Attached only in video mode, where pip_view exists. Returning true consumes every touch,
        // so the click listener runs only through the performClick call below.
        if (this.videoEnable) {
            pip_view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    int pointX = (int) event.getX();
                    int pointY = (int) event.getY();
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            previousX = pointX;
                            previousY = pointY;
                            leftDistance = view.getLeft();
                            rightDistance = view.getRight();
                            //记录触摸时间，为了判断移动还是点击 todo:并未判断具体距离,只是时间点击
                            actionDownTime = System.currentTimeMillis();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // The delta is measured from the down point. Example: pressed at x=40,
                            // finger now at x=55, so dx is 15 and the view shifts 15 px right.
                            int dx = pointX - previousX;
                            int dy = pointY - previousY;

                            int top = view.getTop() + dy;

                            int topDistance = 100;/*topDistance：悬浮窗离父窗顶部的距离*/
                            // Keeps the floating view at least 100 px below the parent's top.
                            // Example: top 90 with dy -20 gives 70, which is raised to 100.
                            top = top < topDistance ? topDistance : top;
                            // The bottom is top plus the current height, so dragging never resizes
                            // the view.
                            view.layout(view.getLeft() + dx, top, view.getRight() + dx, view.getHeight() + top);

                            break;
                        case MotionEvent.ACTION_UP:
                            displayMetrics = getActivity().getResources().getDisplayMetrics();
                            windowWidth = displayMetrics.widthPixels;
                            int movedLeft = view.getLeft();
                            int right = view.getWidth();//view 的宽度
                            int leftDistance = 80;/*xxDistance: 悬浮窗在最左面时离左面的距离*/
                            int rightDistance = 30;/*xxDistance： 悬浮窗在最右面时离右面的距离*/
                            // Snaps to whichever side is nearer, judged against half the free
                            // horizontal space. Example: window 1080 px, view 300 px gives a
                            // threshold of 390. A left edge of 500 animates to 1080-30-300=750, a
                            // left edge of 200 animates to 80, and exactly 390 does not move.
                            if (movedLeft > (windowWidth - right) / 2) {
                                //释放之后，移动到右面
                                ValueAnimator animator = ValueAnimator.ofInt(view.getLeft(), windowWidth - rightDistance - view.getWidth());
                                animator.setDuration(500);
                                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        int animatedValue = (int) animation.getAnimatedValue();
                                        // Each animation frame moves only the horizontal position
                                        // and keeps the current top and bottom.
                                        view.layout(animatedValue, view.getTop(), animatedValue + view.getWidth(), view.getBottom());
                                    }
                                });
                                animator.start();

                            } else if (movedLeft < (windowWidth - right) / 2) {
                                //移动到左面去
                                ValueAnimator animator = ValueAnimator.ofInt(view.getLeft(), leftDistance);
                                animator.setDuration(500);
                                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        int animatedValue = (int) animation.getAnimatedValue();
                                        view.layout(animatedValue, view.getTop(), animatedValue + view.getWidth(), view.getBottom());
                                    }
                                });
                                animator.start();
                            }

                            actionUpTime = System.currentTimeMillis();
                            // Only time decides a click: any release within 200 ms of the press,
                            // even after a short drag, runs onClick and swaps the feeds.
                            if (actionUpTime - actionDownTime < 200) {
                                view.performClick();
                            }

                            break;
                        default:
                            break;

                    }
                    return true;
                }
            });
        }
    }

    /**
     * Sends local video to pip_view when swapped and to fullscreen_view otherwise; remote video
     * goes to the other view. Both sinks and views must be non-null, which is the case only in
     * video mode before disConnect.
     */
    private void setSwappedFeeds(boolean isSwappedFeeds) {
        this.isSwappedFeeds = isSwappedFeeds;
        localRender.setTarget(isSwappedFeeds ? pip_view : fullscreen_view);
        remoteRender.setTarget(isSwappedFeeds ? fullscreen_view : pip_view);
    }

    /**
     * The callbacks are registered before joinRoom so no stream event is missed. View work in them
     * is posted to the UI thread. mCalling becomes true whether or not joinRoom ran.
     */
    private void startCall() {
        manager = WebRTCManager.getInstance();
        manager.setCallback(new IViewCallback() {
            @Override
            public void onSetLocalStream(MediaStream stream, String socketId) {
                // Only the first video track is shown.
                if (stream.videoTracks.size() > 0) {
                    stream.videoTracks.get(0).addSink(localRender);
                }

                if (videoEnable) {
                    if (stream.videoTracks.size() > 0) {
                        stream.videoTracks.get(0).setEnabled(true);
                    }
                    // showSurfaceView posts its own work to the UI thread as well.
                    getActivity().runOnUiThread(() -> {
                        showSurfaceView();
                    });
                }
            }

            @Override
            public void onAddRemoteStream(MediaStream stream, String socketId) {
                if (stream.videoTracks.size() > 0) {
                    stream.videoTracks.get(0).addSink(remoteRender);
                }

                if (videoEnable) {
                    if (stream.videoTracks.size() > 0) {
                        stream.videoTracks.get(0).setEnabled(true);
                    }
                    getActivity().runOnUiThread(() -> {
                        // When a remote stream arrives, the layout resets so local video is
                        // fullscreen and remote video is in the pip view.
                        setSwappedFeeds(false);
                        pip_view.setVisibility(View.VISIBLE);
                    });
                }
            }

            @Override
            public void onCloseWithId(String socketId) {
                // The remote side closing tears down the whole call on the UI thread.
                getActivity().runOnUiThread(() -> disConnect());
            }
        });

        // joinRoom runs only when PermissionUtil reports that no permission request is needed.
        if (!PermissionUtil.isNeedRequestPermission(getActivity())) {
            manager.joinRoom(getActivity().getApplicationContext(), rootEglBase);
        }

        mCalling = true;
    }

    public void showSurfaceView()
    {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The fullscreen renderer fills its parent and the web view turns transparent, so
                // the video shows through the web content.
                ViewGroup.LayoutParams layoutParams = fullscreen_view.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                fullscreen_view.setLayoutParams(layoutParams);
                fullscreen_view.setVisibility(View.VISIBLE);
                getActivity().findViewById(R.id.webview).setBackgroundColor(Color.TRANSPARENT);
            }
        });
    }

    public void hideSurfaceView()
    {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // White makes the web view opaque again. The null checks cover views already
                // released by disConnect.
                getActivity().findViewById(R.id.webview).setBackgroundColor(Color.WHITE);
                // the views may already have been released by disConnect()
                if (pip_view != null) pip_view.setVisibility(View.GONE);
                if (fullscreen_view != null) fullscreen_view.setVisibility(View.GONE);
            }
        });
    }

    public void switchCamera()
    {
        // Calls the manager set by startCall.
        manager.switchCamera();
    }

    public void setAngle(int angle)
    {
        manager.setAngle(angle);
    }

    public void hangUp()
    {
        disConnect();
    }

    public void toggleMic()
    {
        // Flips the stored flag and passes the new value to the manager.
        isMic = !isMic;
        manager.toggleMute(isMic);
    }

    public void toggleSpeaker()
    {
        isMute = !isMute;
        manager.toggleSpeaker(isMute);
    }

    public void syncScreenSize(JSObject customOptions)
    {
        // Does nothing unless both width and height are present.
        if (!customOptions.has("width") || !customOptions.has("height")) return;

        BigDecimal _width = BigDecimal.valueOf(customOptions.getInteger("width"));
        BigDecimal _height = BigDecimal.valueOf(customOptions.getInteger("height"));

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);

        // Keeps the requested aspect ratio at the device's full width. Example: real width 1080
        // with width 640 and height 480 gives 1080*0.75 = 810 px.
        int viewHeight = BigDecimal.valueOf(displayMetrics.widthPixels * (_height.doubleValue() / _width.doubleValue())).intValue();

        // Only the layout change runs on the UI thread; the height is computed on the calling
        // thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = fullscreen_view.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = viewHeight;
                fullscreen_view.setLayoutParams(layoutParams);
            }
        });
    }

    public void adjust(JSObject customOptions)
    {
        try
        {
            // who defaults to "*" and type to "mirror". "local" selects fullscreen_view, "remote"
            // selects pip_view and "*" selects both. This follows the view, not whose video is in
            // it after a swap.
            String who = customOptions.getString("who", "*");
            String type = customOptions.getString("type", "mirror");
            if (TextUtils.isEmpty(who) || TextUtils.isEmpty(type)) return;

            if (TextUtils.equals(type, "mirror"))
            {
                boolean updateValue = customOptions.getBoolean("updateValue");

                if (TextUtils.equals(who, "*") || TextUtils.equals(who, "local")) this.fullscreen_view.setMirror(updateValue);
                if (TextUtils.equals(who, "*") || TextUtils.equals(who, "remote")) this.pip_view.setMirror(updateValue);
            }
            else if (TextUtils.equals(type, "rotation"))
            {
                // Rotation ignores who and drops the fraction, so 90.7 becomes 90.
                Double updateValue = customOptions.getDouble("updateValue");

                manager.setAngle(updateValue.intValue());
            }
            else if (TextUtils.equals(type, "scaleX"))
            {
                Double updateValue = customOptions.getDouble("updateValue");

                if (TextUtils.equals(who, "*") || TextUtils.equals(who, "local")) this.fullscreen_view.setScaleX(updateValue.floatValue());
                if (TextUtils.equals(who, "*") || TextUtils.equals(who, "remote")) this.pip_view.setScaleX(updateValue.floatValue());
            }
            else if (TextUtils.equals(type, "scaleY"))
            {
                Double updateValue = customOptions.getDouble("updateValue");

                if (TextUtils.equals(who, "*") || TextUtils.equals(who, "local")) this.fullscreen_view.setScaleY(updateValue.floatValue());
                if (TextUtils.equals(who, "*") || TextUtils.equals(who, "remote")) this.pip_view.setScaleY(updateValue.floatValue());
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Leaves the room first, then clears the sink targets before releasing the renderers so no
     * frame reaches a released surface. The EGL context is released last because both renderers
     * use it. Each field is set to null, so a repeated call skips the releases. The finally block
     * clears mCalling and hides the views even if a step throws.
     */
    private void disConnect() {
        try {
            manager.exitRoom();

            if (localRender != null) {
                localRender.setTarget(null);
                localRender = null;
            }
            if (remoteRender != null) {
                remoteRender.setTarget(null);
                remoteRender = null;
            }
            if (fullscreen_view != null) {
                fullscreen_view.release();
                fullscreen_view = null;
            }
            if (pip_view != null) {
                pip_view.release();
                pip_view = null;
            }
            if (rootEglBase != null) {
                rootEglBase.release();
                rootEglBase = null;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally {
            mCalling = false;

            hideSurfaceView();
        }
    }

    public boolean isCalling()
    {
        return this.mCalling;
    }

    /**
     * Two servers come from resources (STUN, and TURN with a user name and password) and one is a
     * fixed public STUN address.
     */
    private MyIceServer[] getMyIceServers() {
        return new MyIceServer[]{
                new MyIceServer(getActivity().getResources().getString(R.string.ice_stun_url)),
                new MyIceServer(getActivity().getResources().getString(R.string.ice_trun_url),
                        getActivity().getResources().getString(R.string.ice_trun_url_user),
                        getActivity().getResources().getString(R.string.ice_trun_url_pwd)),
                new MyIceServer("stun:stun.l.google.com:19302")
        };
    }

    /**
     * Mode 1 is sent for video and 0 for audio. startCall runs only after onSuccess, and a failure
     * leaves this helper unchanged.
     */
    public void callSingle(String roomId, boolean videoEnable) {
        String wss_uri = getActivity().getResources().getString(R.string.rtc_ws_url);
        WebRTCManager.getInstance().init(wss_uri, getMyIceServers(), new IConnectEvent() {
            @Override
            public void onSuccess() {
                startCall(videoEnable);
            }

            @Override
            public void onFailed(String msg) {
            }
        });

        int mode = 0;
        if (videoEnable) mode = 1;

        WebRTCManager.getInstance().connect(mode, roomId);
    }

    /**
     * Connects with mode 2 and opens ChatRoomActivity on success instead of using this helper's
     * renderers.
     */
    public void call(Activity activity, String wss, String roomId) {
        /**
         * 创建房间或加入会议
         */
        WebRTCManager.getInstance().init(wss, getMyIceServers(), new IConnectEvent() {
            @Override
            public void onSuccess() {
                ChatRoomActivity.openActivity(activity);
            }

            @Override
            public void onFailed(String msg) {
            }
        });
        WebRTCManager.getInstance().connect(2, roomId);
    }

    public String screenShot() {
        // not implemented
        return null;
    }

}
