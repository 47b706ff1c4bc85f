/*
 * Runs a one-to-one video call view inside a Capacitor activity. call() sets up the signalling and
 * ICE servers, and on success startCall(boolean) builds two renderers (fullscreen and
 * picture-in-picture) and joins the room. Each stream the manager reports becomes a member whose
 * first video track feeds a ProxyVideoSink aimed at one of those renderers or at nothing. When the
 * last member leaves, or on hangUp, exit() releases the renderers and EGL context and hides the
 * containers. One shared instance, bound to the latest activity given to getInstance, holds all
 * call state; the pip box can be dragged, snaps to a side, and swaps feeds on a quick tap.
 */
package com.zalrario.ferryman.voip;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.zalrario.ferryman.R;
import com.dalsanor.webrtclib.IViewCallback;
import com.dalsanor.webrtclib.ProxyVideoSink;
import com.dalsanor.webrtclib.WebRTCManager;
import com.dalsanor.webrtclib.bean.MemberBean;
import com.dalsanor.webrtclib.bean.MyIceServer;
import com.dalsanor.webrtclib.utils.PermissionUtil;
import com.dalsanor.webrtclib.ws.IConnectEvent;
import com.getcapacitor.JSObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.webrtc.EglBase;
import org.webrtc.MediaStream;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoTrack;

public class WebrtcHelper {

    /**
     * Created lazily by getInstance and never reset, so every caller shares the same call state.
     */
    private static WebrtcHelper currentInstance = null;

    private AppCompatActivity activity;

    /**
     * Keyed by client id; each sink forwards one member's frames to a renderer, or drops them
     * while its target is null.
     */
    private Map<String, ProxyVideoSink> _sinks = new HashMap<>();
    /**
     * A member whose stream has no video track is stored here with a null value.
     */
    private Map<String, VideoTrack> _videoTracks = new HashMap<>();
    /**
     * Id of the member paired with the local feed; set when the second member arrives, and changed
     * by removeMember and switchRemoteVideo.
     */
    private String remoteClientId;
    private boolean videoEnable;

    /**
     * Kept in arrival order: addMember uses its size to choose a renderer, and removeMember
     * promotes its last entry.
     */
    private List<MemberBean> _memberBeanList = new ArrayList<>();

    private SurfaceViewRenderer fullscreen_view;
    private SurfaceViewRenderer pip_view;

    private ViewGroup mFullscreenContainer;
    private ViewGroup mPipContainer;

    private WebRTCManager manager;

    /**
     * False maps the local feed to pip and the remote feed to fullscreen; true reverses both, as
     * applied in switchToggle.
     */
    private boolean isSwappedFeeds;
    /**
     * Touch coordinates from ACTION_DOWN, relative to the pip view, used as the origin for drag
     * deltas.
     */
    private int previousX;
    private int previousY;
    private int windowWidth, leftDistance, rightDistance;
    private DisplayMetrics displayMetrics;
    /**
     * Down and up times together detect a tap shorter than 200 ms.
     */
    private long actionDownTime;
    private long actionUpTime;

    private boolean isMic = false;
    private boolean isMute = false;

    private String localClientId;

    private EglBase rootEglBase;

    /**
     * Set at the end of startCall and cleared in exit's finally block.
     */
    private boolean mCalling = false;

    /**
     * Synchronized so concurrent first calls build only one instance; a null or identical activity
     * keeps the current binding.
     */
    public static synchronized WebrtcHelper getInstance(AppCompatActivity activity) {
        if (currentInstance == null) {
            currentInstance = new WebrtcHelper();
        }
        if (activity != null && !activity.equals(currentInstance.getActivity())) {
            currentInstance.setActivity(activity);
        }
        return currentInstance;
    }

    public AppCompatActivity getActivity() {
        return activity;
    }

    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * initUi must run first, because startCall passes rootEglBase to joinRoom and the stream
     * callbacks target the renderers initUi creates.
     */
    private void startCall(boolean videoEnable) {
        this.videoEnable = videoEnable;
        initUi();
        startCall();
    }

    private void initUi() {
        // A new EGL context for each call; both renderers share it, and exit releases it after
        // them.
        rootEglBase = EglBase.create();
        mFullscreenContainer = getActivity().findViewById(R.id.fullscreen_video_view_container);
        mPipContainer = getActivity().findViewById(R.id.pip_video_view_container);
        fullscreen_view = new SurfaceViewRenderer(getActivity());
        fullscreen_view.init(rootEglBase.getEglBaseContext(), null);
        fullscreen_view.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        fullscreen_view.setLayoutParams(mFullscreenContainer.getLayoutParams());
        fullscreen_view.setZOrderMediaOverlay(false);
        fullscreen_view.setZOrderOnTop(false);

        pip_view = new SurfaceViewRenderer(getActivity());
        pip_view.init(rootEglBase.getEglBaseContext(), null);
        pip_view.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        pip_view.setLayoutParams(mPipContainer.getLayoutParams());
        // Draws the pip surface above the fullscreen surface so the small feed stays visible.
        pip_view.setZOrderMediaOverlay(true);
        pip_view.setZOrderOnTop(true);

        // removeAllViews first discards renderers left from an earlier call before the new ones
        // are added.
        getActivity().runOnUiThread(() -> {
            mFullscreenContainer.removeAllViews();
            mPipContainer.removeAllViews();
            mFullscreenContainer.addView(fullscreen_view);
            mPipContainer.addView(pip_view);
            mFullscreenContainer.setVisibility(View.VISIBLE);
        });

        initListener();
    }

    /**
     * With true it flips the mapping; with false it reapplies the current one. Example: while
     * false, local goes to pip and remote to fullscreen; one tap makes it true and puts the local
     * feed fullscreen.
     */
    private void switchToggle(boolean switchFeedsFlag) {
        if (switchFeedsFlag) {
            isSwappedFeeds = !isSwappedFeeds;
        }
        if (_sinks.get(localClientId) != null) {
            _sinks.get(localClientId).setTarget(isSwappedFeeds ? fullscreen_view : pip_view);
        }
        if (_sinks.get(remoteClientId) != null) {
            _sinks.get(remoteClientId).setTarget(isSwappedFeeds ? pip_view : fullscreen_view);
        }
    }

    private void setClientVideoEnable (String clientId, boolean enable) {
        VideoTrack videoTrack = _videoTracks.get(clientId);
        if (videoTrack != null) {
            // Disabling always applies, while enabling is skipped when the track is already on, so
            // the result always equals the requested state.
            if (!videoTrack.enabled() || !enable) {
                videoTrack.setEnabled(enable);
            }
        }
    }

    private void startCall() {
        manager = WebRTCManager.getInstance();
        manager.setCallback(new IViewCallback() {
            @Override
            public void onSetLocalStream(MediaStream stream, String ID) {
                // The local id is published through bindingClientId before the member is added, so
                // addMember's first-member check can compare against it.
                localClientId = ID;
                bindingClientId(localClientId);
                getActivity().runOnUiThread(() -> addMember(ID, stream));
            }

            @Override
            public void onAddRemoteStream(MediaStream stream, String ID) {
                getActivity().runOnUiThread(() -> addMember(ID, stream));
            }

            @Override
            public void onCloseWithId(String ID) {
                getActivity().runOnUiThread(() -> removeMember(ID));
            }
        });
        // The room is joined only when no permission request is pending; mCalling is still set to
        // true either way.
        if (!PermissionUtil.isNeedRequestPermission(getActivity())) {
            manager.joinRoom(getActivity().getApplicationContext(), rootEglBase);
        }
        mCalling = true;
    }

    /**
     * Reached through the callbacks on the UI thread. Example: local arrives first and goes
     * fullscreen with isSwappedFeeds true; the peer arrives second, becomes remoteClientId and
     * goes to pip.
     */
    private void addMember(String userId, MediaStream stream) {
        System.out.println("==============addMember:" + userId);
        ProxyVideoSink sink = new ProxyVideoSink();
        VideoTrack videoTrack = null;
        // A stream without video is still recorded as a member, with a null track and a sink that
        // has no target.
        if(stream.videoTracks.size() > 0){
            videoTrack = stream.videoTracks.get(0);
            videoTrack.addSink(sink);
            /*
            1:First member binding fullscreen_view
            2:Second member binding pip_view
            3:Further members are disabled unless they are the remote client
             */
            if(_memberBeanList.size() == 0) {
                // The local feed in fullscreen is the swapped mapping of switchToggle.
                isSwappedFeeds = Objects.equals(userId, localClientId);
                videoTrack.setEnabled(true);
                sink.setTarget(fullscreen_view);
                showView("full");
            } else if (_memberBeanList.size() == 1) {
                // Keeps a remote id chosen earlier, for example through switchRemoteVideo.
                if (remoteClientId == null) {
                    remoteClientId = userId;
                }
                videoTrack.setEnabled(true);
                sink.setTarget(pip_view);
                showView("pip");
            } else {
                // Later members stay disabled and detached unless one was already chosen as the
                // remote client.
                if (Objects.equals(remoteClientId, userId)) {
                    videoTrack.setEnabled(true);
                    sink.setTarget(pip_view);
                } else {
                    videoTrack.setEnabled(false);
                    sink.setTarget(null);
                }
            }
        }
        _sinks.put(userId, sink);
        _videoTracks.put(userId, videoTrack);
        _memberBeanList.add(new MemberBean(userId));
    }

    private void removeMember(String userId) {
        ProxyVideoSink sink = _sinks.get(userId);
        if(sink != null){
            sink.setTarget(null);
        }
        _sinks.remove(userId);
        _videoTracks.remove(userId);
        // Removal matches only if MemberBean equality compares ids, because a fresh object is
        // passed.
        _memberBeanList.remove(new MemberBean(userId));
        // Once no member is left, the whole call is torn down.
        if (_memberBeanList.size() == 0) {
            exit();
        } else if (Objects.equals(remoteClientId, userId)) {
            // the last remaining member becomes the new remote client
            MemberBean memberBean = _memberBeanList.get(_memberBeanList.size() - 1);
            if (memberBean == null) return;
            // Example: with members local, A and B and remote A, removing A promotes B; B's track
            // is enabled, then B goes fullscreen and local goes to pip.
            setClientVideoEnable(remoteClientId, false);
            setClientVideoEnable(memberBean.getId(), true);
            remoteClientId = memberBean.getId();
            setSinksTarget(localClientId, pip_view);
            setSinksTarget(remoteClientId, fullscreen_view);
        }
    }

    public void switchRemoteVideo(String clientId) {
        // Switching needs more than two members; with two there is no other remote to choose.
        if (_memberBeanList.size() <= 2) return;
        // Pip is hidden because the local feed is detached below and only the chosen member stays
        // visible, fullscreen.
        hideView("pip");
        remoteClientId = clientId;
        for (MemberBean memberBean : _memberBeanList) {
            // Ids match case-insensitively; every other member, the local one included, is
            // disabled and given no target.
            if (memberBean.getId().equalsIgnoreCase(clientId)) {
                setClientVideoEnable(memberBean.getId(), true);
                setSinksTarget(memberBean.getId(), fullscreen_view);
            } else {
                setClientVideoEnable(memberBean.getId(), false);
                setSinksTarget(memberBean.getId(), null);
            }
        }
    }

    private void setSinksTarget(String clientId, SurfaceViewRenderer target) {
        // Does nothing for an unknown id, so callers need not check membership.
        if (_sinks.get(clientId) != null) {
            _sinks.get(clientId).setTarget(target);
        }
    }

    /**
     * "full" also clears the webview background so the video behind it shows through; any other
     * scope than "full" or "pip" changes nothing.
     */
    public void showView(final String scope) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (scope.equalsIgnoreCase("full")) {
                    if (mFullscreenContainer.getVisibility() == View.GONE) {
                        mFullscreenContainer.setVisibility(View.VISIBLE);
                    }
                    getActivity().findViewById(R.id.webview).setBackgroundColor(Color.TRANSPARENT);
                } else if (scope.equalsIgnoreCase("pip")) {
                    if (mPipContainer.getVisibility() == View.GONE) {
                        mPipContainer.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    public void hideView(final String type) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Before the call connected (initUi) there are no containers to hide.
                if (mFullscreenContainer == null) {
                    return;
                }
                // "all" also restores the webview's white background and removes the renderers;
                // "pip" only hides the small box.
                if ("all".equalsIgnoreCase(type)) {
                    getActivity().findViewById(R.id.webview).setBackgroundColor(Color.WHITE);
                    mFullscreenContainer.setVisibility(View.GONE);
                    mPipContainer.setVisibility(View.GONE);
                    mFullscreenContainer.removeAllViews();
                    mPipContainer.removeAllViews();
                } else if ("pip".equalsIgnoreCase(type)) {
                    mPipContainer.setVisibility(View.GONE);
                }
            }
        });
    }

    public void switchCamera() {
        manager.switchCamera();
    }

    public void setAngle(int angle) {
        manager.setAngle(angle);
    }

    public void hangUp() {
        exit();
    }

    public void toggleMic() {
        // The flag is flipped first and the new value is passed to the manager.
        isMic = !isMic;
        manager.toggleMute(isMic);
    }

    public void toggleSpeaker() {
        // The current value is passed before flipping, so the first call passes false.
        manager.toggleSpeaker(isMute);
        isMute = !isMute;
    }

    private void exit() {
        // Cleanup runs inside try so that a failure in exitRoom or a release still reaches the
        // finally block.
        try {
            localClientId = null;
            remoteClientId = null;
            manager.exitRoom();

            if (fullscreen_view != null) {
                fullscreen_view.release();
            }
            if (pip_view != null) {
                pip_view.release();
            }
            if (rootEglBase != null) {
                rootEglBase.release();
                rootEglBase = null;
            }
            for (ProxyVideoSink videoSink: _sinks.values()) {
                videoSink.setTarget(null);
            }
            _sinks.clear();
            _memberBeanList.clear();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Always runs, so the call flag is cleared and the views are hidden even after an
            // exception.
            mCalling = false;
            hideView("all");
        }
    }

    public boolean isCalling() {
        return mCalling;
    }

    private MyIceServer[] getMyIceServers() {
        // Order: the configured STUN server, then a configured server with user and password
        // strings, then Google's public STUN server.
        return new MyIceServer[]{
                new MyIceServer(getActivity().getResources().getString(R.string.ice_stun_url)),
                new MyIceServer(
                        getActivity().getResources().getString(R.string.ice_trun_url),
                        getActivity().getResources().getString(R.string.ice_trun_url_user),
                        getActivity().getResources().getString(R.string.ice_trun_url_pwd)),
                new MyIceServer("stun:stun.l.google.com:19302")
        };
    }

    public void call(String callId, boolean video) {
        String wsUrl = getActivity().getResources().getString(R.string.rtc_ws_url);
        // startCall runs only from onSuccess; a failure is ignored, so no UI is built and mCalling
        // stays false.
        WebRTCManager.getInstance().init(wsUrl, getMyIceServers(), new IConnectEvent() {
            @Override
            public void onSuccess() {
                startCall(video);
            }
            @Override
            public void onFailed(String msg) {}
        });
        // Passes 1 for a video call and 0 for audio only.
        WebRTCManager.getInstance().connect(video ? 1 : 0, callId);
    }

    /**
     * Posts a "push" event on the default EventBus whose message is the JSON string of a clientId
     * and type "voipBinding" object, stamped with the current time in milliseconds.
     */
    public void bindingClientId(String clientId) {
        JSObject dataObj = new JSObject();
        dataObj.put("clientId", clientId);
        dataObj.put("type", "voipBinding");

        JSObject jso = new JSObject();
        jso.put("code", "push");
        jso.put("time", new Date().getTime());
        jso.put("message", dataObj.toString());
        EventBus.getDefault().post(jso);
    }

    private void initListener() {
        // The click listener is set on the UI thread, but the touch listener is attached directly
        // on the calling thread.
        getActivity().runOnUiThread(() -> mPipContainer.setOnClickListener(view1 -> switchToggle(true)));
        // Returning true consumes every event, so the click listener runs only through
        // performClick on a quick tap.
        mPipContainer.setOnTouchListener((view1, event) -> {
            int eventX = (int) event.getX();
            int eventY = (int) event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    previousX = eventX;
                    previousY = eventY;
                    leftDistance = view1.getLeft();
                    rightDistance = view1.getRight();
                    actionDownTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int deltaX = eventX - previousX;
                    int deltaY = eventY - previousY;
                    // Moves the box by the finger's offset, with the top clamped to at least 20
                    // px. Example: top 30 and deltaY −25 gives 5, raised to 20.
                    int newTop = view1.getTop() + deltaY;
                    if (newTop < 20) {
                        newTop = 20;
                    }
                    int newBottom = newTop + view1.getHeight();
                    int nextLeft = view1.getLeft() + deltaX;
                    int nextRight = view1.getRight() + deltaX;
                    view1.layout(nextLeft, newTop, nextRight, newBottom);
                    break;
                case MotionEvent.ACTION_UP:
                    displayMetrics = getActivity().getResources().getDisplayMetrics();
                    windowWidth = displayMetrics.widthPixels;
                    int left = view1.getLeft();
                    // Snap threshold is half the free width. Example: a 1080 px wide window and a
                    // 300 px wide box give 390; a left edge at 500 animates over 500 ms to 760, 20
                    // px from the right edge; one at 200 goes to 80.
                    if (left > (windowWidth - view1.getWidth())/2) {
                        ValueAnimator valueAnimator = ValueAnimator.ofInt(view1.getLeft(), windowWidth - 20 - view1.getWidth());
                        valueAnimator.setDuration(500);
                        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                int value = (Integer) animation.getAnimatedValue();
                                view1.layout(value, view1.getTop(), value + view1.getWidth(), view1.getBottom());
                            }
                        });
                        valueAnimator.start();
                    } else if (left < (windowWidth - view1.getWidth())/2) {
                        ValueAnimator valueAnimator = ValueAnimator.ofInt(view1.getLeft(), 80);
                        valueAnimator.setDuration(500);
                        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                int value = (Integer) animation.getAnimatedValue();
                                view1.layout(value, view1.getTop(), value + view1.getWidth(), view1.getBottom());
                            }
                        });
                        valueAnimator.start();
                    }
                    actionUpTime = System.currentTimeMillis();
                    // A press under 200 ms counts as a tap and triggers switchToggle(true) through
                    // the click listener, even if the box moved slightly.
                    if (actionUpTime - actionDownTime < 200) {
                        view1.performClick();
                    }
                    break;
            }
            return true;
        });
    }

    public void adjust(JSObject params) {
    }

    public String screenShot() {
        return null;
    }
}
