/*
 * Drives video calls through the page bridge the way the web page does, then checks the activity's
 * two video containers, the web view's background and the app's RtcEngine. Each test gets its own
 * channel name. The app's engine is taken as the first engine in that channel, and further engines
 * join it to play the other side of the call. PageBridge.pass is called after each asynchronous
 * step so that views and engine state have settled before they are checked. tearDown makes the
 * added engines leave and hangs up any call still open, so nothing carries over into the next
 * test.
 */
package com.zalrario.ferryman.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zalrario.ferryman.MainActivity;
import androidx.fragment.app.Fragment;

import com.zalrario.ferryman.R;
import com.zalrario.ferryman.ausbc.UvcFragment;
import com.zalrario.ferryman.start.PageBridge;
import com.zalrario.ferryman.utils.USBCameraHelper;
import com.zalrario.ferryman.voip.AgoraHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsbManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import io.agora.rtc2.ChannelMediaOptions;
import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.RtcEngineConfig;
import io.agora.rtc2.video.CameraCapturerConfiguration;
import io.agora.rtc2.video.EncodedVideoFrameInfo;

/**
 * Calls as the page makes them through VoipPlugin, with the other side of the call played by
 * further stand-in engines in the same channel.
 */
@RunWith(RobolectricTestRunner.class)
public class VoipPluginTest {
    /**
     * Static, so it keeps counting across tests in the run: each setUp takes the next number,
     * giving room-1, room-2 and so on. This way RtcEngine.inChannel never returns engines that
     * joined during an earlier test.
     */
    private static int channels;

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private PageBridge page;
    private String channel;
    /**
     * Engines joined by remoteJoins; tearDown makes each one leave its channel.
     */
    private final List<RtcEngine> remotes = new ArrayList<>();

    @Before
    public void setUp() {
        PageBridge.prepare();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        page = new PageBridge(activity);
        channel = "room-" + (++channels);
    }

    @After
    public void tearDown() {
        for (RtcEngine remote : remotes) {
            remote.leaveChannel();
        }
        // callStatus is static on VoipPlugin and outlives the test. A call still at 1 is ended
        // through the page, while tests that already hung up skip a second hangUp.
        if (VoipPlugin.callStatus == 1) {
            page.call("VoipPlugin", "hangUp", null);
        }
        // Gives the hang-up time to finish before the activity is paused, stopped and destroyed.
        PageBridge.pass(200);
        controller.pause().stop().destroy();
    }

    @Test
    public void callShowsLocalViewReportsUidAndSwallowsBack() throws Exception {
        // Registered before the call, so the voipBinding push sent while the call starts is
        // captured.
        String pushEvents = page.listen("FerrymanPlugin", "onPushMessage");
        // White, as a hang-up leaves the web view; the call makes it see-through.
        activity.findViewById(R.id.webview).setBackgroundColor(0xFFFFFFFF);
        // The plugin puts its result under data, and starting the call is expected to report code
        // 1.
        assertEquals(1, call().getInt("code"));
        PageBridge.pass(400);

        // The local camera preview is expected as the first child of the full-screen container.
        ViewGroup full = activity.findViewById(R.id.fullscreen_video_view_container);
        assertEquals(View.VISIBLE, full.getVisibility());
        assertTrue(full.getChildAt(0) instanceof SurfaceView);
        assertEquals(0x00000000, webViewColor());

        RtcEngine engine = appEngine();
        // A master call with isCamera set is expected to open the rear camera and publish its
        // track.
        assertEquals(CameraCapturerConfiguration.CAMERA_DIRECTION.CAMERA_REAR, engine.getCameraDirection());
        assertTrue(engine.getMediaOptions().publishCameraTrack);
        JSONObject binding = null;
        // Every push is scanned and the last voipBinding message is kept. Its clientId must be the
        // app engine's uid as a string, so uid 12345 gives "12345".
        for (JSONObject event : page.events(pushEvents)) {
            JSONObject message = new JSONObject(event.getString("message"));
            if ("voipBinding".equals(message.getString("type"))) {
                binding = message;
            }
        }
        assertNotNull("no voipBinding event", binding);
        assertEquals(String.valueOf(engine.getUid()), binding.getString("clientId"));

        // During a call the activity's onKeyDown returns false for back;
        // hangUpHidesBothContainersAndLetsBackThrough expects true once the call has ended.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }

    @Test
    public void remoteUserShowsInSmallWindowAndIsDroppedWhenLeaving() {
        call();
        PageBridge.pass(200);
        ViewGroup pip = activity.findViewById(R.id.pip_video_view_container);
        // One remote joining should add exactly one SurfaceView to the small window.
        RtcEngine remote = remoteJoins();
        PageBridge.pass(200);

        assertEquals(View.VISIBLE, pip.getVisibility());
        assertEquals(1, pip.getChildCount());
        assertTrue(pip.getChildAt(0) instanceof SurfaceView);

        // When the remote leaves, its view is removed and the small window is left empty.
        remote.leaveChannel();
        PageBridge.pass(200);
        assertEquals(0, pip.getChildCount());

        // Someone joining afterwards gets the small window again; a tap swaps the two windows.
        remoteJoins();
        PageBridge.pass(200);
        assertEquals(1, pip.getChildCount());
        ViewGroup full = activity.findViewById(R.id.fullscreen_video_view_container);
        // Both views are held by reference before the toggle, so the check proves the same two
        // views traded containers rather than new views appearing.
        View local = full.getChildAt(0);
        View remoteView = pip.getChildAt(0);
        page.call("VoipPlugin", "switchToggle", null);
        PageBridge.pass(1100);
        assertEquals(remoteView, full.getChildAt(0));
        assertEquals(local, pip.getChildAt(0));
        assertEquals(View.VISIBLE, pip.getVisibility());
    }

    @Test
    public void usbCameraOpensOnceThePermissionIsGranted() throws Exception {
        // The device is added without permission, so the call has to ask for it and the camera
        // waits for the answer.
        UsbDevice device = uvcDevice();
        shadowOf(activity.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(device, false);
        call();
        PageBridge.pass(200);
        // The user allows it: the system sends the app's request back with the device and the answer.
        Intent request = new Intent("com.android.example.USB_PERMISSION");
        // FLAG_NO_CREATE makes getBroadcast return the pending intent the app already registered
        // for this action instead of making a new one, or null when it finds none. The immutable
        // lookup is tried when the mutable one finds nothing.
        PendingIntent sent = PendingIntent.getBroadcast(activity, 0, request, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE);
        if (sent == null) {
            sent = PendingIntent.getBroadcast(activity, 0, request, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        }
        // send fills the device and the granted flag into the app's own request intent before it
        // is broadcast.
        sent.send(activity, 0, new Intent().putExtra(UsbManager.EXTRA_DEVICE, device)
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        PageBridge.pass(400);
        PageBridge.pass(200);
        // Once permission arrives, the full-screen container is expected to hold a UvcFragment.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fullscreen_video_view_container) instanceof UvcFragment);
    }

    @Test
    public void furtherUsersAreMutedUntilPicked() {
        // With the USB camera there is no local view for the small window.
        shadowOf(activity.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(uvcDevice(), true);
        call();
        PageBridge.pass(200);
        // The first remote takes the small window and stays unmuted; the second remote's video is
        // expected to be muted on the app's engine.
        RtcEngine first = remoteJoins();
        PageBridge.pass(200);
        RtcEngine second = remoteJoins();
        PageBridge.pass(200);
        RtcEngine engine = appEngine();
        assertFalse(engine.isRemoteVideoMuted(first.getUid()));
        assertTrue(engine.isRemoteVideoMuted(second.getUid()));

        // switchRemoteVideo names the app's own uid as teaId and the second remote as stuId.
        // Afterwards the second remote is unmuted and a SurfaceView fills the full-screen
        // container.
        page.call("VoipPlugin", "switchRemoteVideo", json("{teaId: '" + engine.getUid() + "', stuId: '" + second.getUid() + "'}"));
        PageBridge.pass(100);
        assertFalse(engine.isRemoteVideoMuted(second.getUid()));
        assertTrue(((ViewGroup) activity.findViewById(R.id.fullscreen_video_view_container)).getChildAt(0) instanceof SurfaceView);
    }

    @Test
    public void hangUpHidesBothContainersAndLetsBackThrough() {
        call();
        PageBridge.pass(200);
        remoteJoins();
        PageBridge.pass(400);

        // hangUp's answer nests the code under data; optInt yields 0 for a missing code, which
        // fails against 1.
        assertEquals(1, page.call("VoipPlugin", "hangUp", null).optJSONObject("data").optInt("code"));
        PageBridge.pass(300);
        // Both containers must end up hidden and emptied, and the web view goes back to white.
        for (int id : new int[] {R.id.fullscreen_video_view_container, R.id.pip_video_view_container}) {
            ViewGroup container = activity.findViewById(id);
            assertEquals(View.GONE, container.getVisibility());
            assertEquals(0, container.getChildCount());
        }
        assertEquals(0xFFFFFFFF, webViewColor());
        // Only the remote engine should remain in the channel, hence a size of 1.
        assertEquals("the app left the channel", 1, RtcEngine.inChannel(channel).size());
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }

    @Test
    public void screenShareOnAndOff() {
        call();
        PageBridge.pass(400);
        RtcEngine engine = appEngine();
        ViewGroup full = activity.findViewById(R.id.fullscreen_video_view_container);

        // Screen sharing starts the media-projection foreground service and replaces the camera
        // track with the screen capture track. The local preview is removed and the web view turns
        // white again.
        page.call("VoipPlugin", "screenShare", json("{flag: true}"));
        PageBridge.pass(400);
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(AgoraHelper.MediaProjectFgService.class.getName(), service.getComponent().getClassName());
        assertNotNull(engine.getScreenCapture());
        assertTrue(engine.getMediaOptions().publishScreenCaptureVideo);
        assertFalse(engine.getMediaOptions().publishCameraTrack);
        assertEquals(0, full.getChildCount());
        assertEquals(0xFFFFFFFF, webViewColor());

        // Turning sharing off stops the same service component and restores camera publishing, the
        // preview and the transparent web view.
        page.call("VoipPlugin", "screenShare", json("{flag: false}"));
        PageBridge.pass(400);
        assertEquals(service.getComponent(), shadowOf(activity).getNextStoppedService().getComponent());
        assertNull(engine.getScreenCapture());
        assertFalse(engine.getMediaOptions().publishScreenCaptureVideo);
        assertTrue(engine.getMediaOptions().publishCameraTrack);
        assertTrue(full.getChildAt(0) instanceof SurfaceView);
        assertEquals(0x00000000, webViewColor());
    }

    @Test
    public void usbCameraIsStreamedAndAlternatesWithFrontCamera() {
        // Permission is granted up front, so the call opens the USB camera without a permission
        // broadcast.
        ShadowUsbManager usb = shadowOf(activity.getSystemService(UsbManager.class));
        usb.addOrUpdateUsbDevice(uvcDevice(), true);
        call();
        PageBridge.pass(400); // the camera opens as this ends, then streams
        PageBridge.pass(200);
        RtcEngine engine = appEngine();
        ViewGroup full = activity.findViewById(R.id.fullscreen_video_view_container);

        Fragment camera = activity.getSupportFragmentManager().findFragmentById(R.id.fullscreen_video_view_container);
        assertTrue(camera instanceof UvcFragment);
        // The fragment runs in push mode and its view is the container's first child. The engine
        // publishes an encoded video track in place of the camera track.
        assertEquals("push", camera.getArguments().getString("kinds"));
        assertEquals(camera.getView(), full.getChildAt(0));
        assertTrue(engine.getMediaOptions().publishEncodedVideoTrack);
        assertFalse(engine.getMediaOptions().publishCameraTrack);
        // getPushedFrames lists, in order, what the USB camera pushed into the engine; the first
        // frame's width must equal USBCameraHelper.SURFACE_WIDTH.
        List<EncodedVideoFrameInfo> frames = engine.getPushedFrames();
        assertFalse("no frames reached the engine", frames.isEmpty());
        assertEquals(USBCameraHelper.SURFACE_WIDTH, frames.get(0).width);
        // The stream opens with SPS/PPS and a key frame, both sent as key frames (3).
        assertEquals(3, frames.get(0).frameType);
        assertEquals(3, frames.get(1).frameType);

        // From the USB camera, switchCamera moves to the front camera: encoded publishing stops,
        // the camera track is published and a SurfaceView preview appears.
        page.call("VoipPlugin", "switchCamera", null);
        PageBridge.pass(200);
        assertEquals(CameraCapturerConfiguration.CAMERA_DIRECTION.CAMERA_FRONT, engine.getCameraDirection());
        assertTrue(engine.getMediaOptions().publishCameraTrack);
        assertFalse(engine.getMediaOptions().publishEncodedVideoTrack);
        assertTrue(full.getChildAt(0) instanceof SurfaceView);
        // Saved to compare against the frames pushed after switching back.
        int pushed = engine.getPushedFrames().size();
        // Frames the USB camera still hands out after the switch reach this counter.
        AtomicInteger handedOut = new AtomicInteger();
        ((UvcFragment) camera).setCallBack((data, type, dataType, timeStamps) -> handedOut.incrementAndGet());
        PageBridge.pass(200);
        assertEquals("the USB camera stopped pushing", 0, handedOut.get());

        // Switching again opens a new UvcFragment rather than reusing the earlier one, and pushing
        // resumes, so the frame count grows past the saved value.
        page.call("VoipPlugin", "switchCamera", null);
        PageBridge.pass(400);
        PageBridge.pass(200);
        Fragment again = activity.getSupportFragmentManager().findFragmentById(R.id.fullscreen_video_view_container);
        assertTrue(again instanceof UvcFragment && again != camera);
        assertTrue(engine.getMediaOptions().publishEncodedVideoTrack);
        assertTrue(engine.getPushedFrames().size() > pushed);
    }

    @Test
    public void controlsReachTheEngine() {
        call();
        PageBridge.pass(200);
        RtcEngine engine = appEngine();
        // With no wired headset, the call defaults to the speakerphone.
        assertTrue("no headset: speaker", engine.isSpeakerphoneDefault());

        // These controls are checked without a wait, so each change is expected to reach the
        // engine within the bridge call. toggleMic turns microphone publishing off and then on,
        // toggleSpeaker mutes remote audio, and switchCamera moves from the rear camera to the
        // front.
        page.call("VoipPlugin", "toggleMic", null);
        assertFalse(engine.getMediaOptions().publishMicrophoneTrack);
        page.call("VoipPlugin", "toggleMic", null);
        assertTrue(engine.getMediaOptions().publishMicrophoneTrack);
        page.call("VoipPlugin", "toggleSpeaker", null);
        assertTrue(engine.isRemoteAudioMuted());
        page.call("VoipPlugin", "switchCamera", null);
        assertEquals(CameraCapturerConfiguration.CAMERA_DIRECTION.CAMERA_FRONT, engine.getCameraDirection());

        // The headset is plugged in between two calls because the speaker choice is expected to
        // follow the headset state at the time a call starts.
        page.call("VoipPlugin", "hangUp", null);
        PageBridge.pass(200);
        activity.getSystemService(AudioManager.class).setWiredHeadsetOn(true);
        call();
        PageBridge.pass(200);
        assertFalse("headset: no speaker", appEngine().isSpeakerphoneDefault());
    }

    @Test
    public void deniedUsbPermissionIsToasted() {
        // The broadcast carries no device, only a refused permission, and the toast text is
        // checked by its prefix only.
        activity.sendBroadcast(new Intent("com.android.example.USB_PERMISSION")
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false));
        // Lets the receiver run before the latest toast is read.
        PageBridge.idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Permission denied for device"));
    }

    private JSONObject call() {
        // Every test joins this test's channel as camera and master with a fixed token.
        JSONObject answer = page.call("VoipPlugin", "call",
                json("{channel: '" + channel + "', token: 'token', isCamera: true, isMaster: true}"));
        return answer.optJSONObject("data");
    }

    /** The app's engine: the first in the channel. */
    private RtcEngine appEngine() {
        // Depends on call() having run before any remoteJoins, since the app must be first in the
        // channel.
        return RtcEngine.inChannel(channel).get(0);
    }

    private RtcEngine remoteJoins() {
        RtcEngineConfig config = new RtcEngineConfig();
        config.mContext = activity.getApplicationContext();
        // An empty handler, since the remote only has to be present in the channel.
        config.mEventHandler = new IRtcEngineEventHandler() {
        };
        RtcEngine remote = RtcEngine.create(config);
        // Recorded before joining, so tearDown makes it leave even if a later assertion fails.
        remotes.add(remote);
        // With uid 0 the engine is given a uid, which the tests read later through getUid().
        remote.joinChannel("token", channel, 0, new ChannelMediaOptions());
        return remote;
    }

    /** A USB device of the video class, as a UVC camera shows itself. */
    private static UsbDevice uvcDevice() {
        UsbConfiguration configuration = new UsbConfiguration(1, "config", 0, 50);
        configuration.setInterfaces(new UsbInterface[] {new UsbInterface(0, 0, "video", UsbConstants.USB_CLASS_VIDEO, 1, 0)});
        return new UsbDevice.Builder("/dev/bus/usb/001/002", 0x1234, 0x5678, 0xEF, 2, 1, "maker", "camera", "1.0",
                new UsbConfiguration[] {configuration}, "serial", false, false, false, false, false)
                .build(new IUsbSerialReader.Default());
    }

    private int webViewColor() {
        // Android's View has no getter for a color background, so the color recorded by the
        // Robolectric shadow is read instead.
        return shadowOf((WebView) activity.findViewById(R.id.webview)).getBackgroundColor();
    }

    private static JSONObject json(String text) {
        // org.json accepts unquoted keys and single-quoted strings, so tests can write {flag:
        // true}. Its checked JSONException becomes an IllegalArgumentException, so callers need no
        // throws clause.
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }
}
