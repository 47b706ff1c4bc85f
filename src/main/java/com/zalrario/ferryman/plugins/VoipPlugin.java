package com.zalrario.ferryman.plugins;

import com.zalrario.ferryman.voip.AgoraHelper;
import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

/**
 * The page's audio and video calls: each method hands one operation to AgoraHelper and answers
 * {code: 1}.
 */
@CapacitorPlugin(name = "VoipPlugin")
public class VoipPlugin extends Plugin {
    /** 1 from call until hangUp; MainActivity swallows Back meanwhile. */
    public static int callStatus = 0;

    private AgoraHelper agoraHelper() {
        return AgoraHelper.getInstance(getActivity());
    }

    private void answer(PluginCall call) {
        JSObject ret = new JSObject();
        ret.put("code", 1);
        call.resolve(ret);
    }

    /**
     * 加入频道通话
     * @param call channel, token, isCamera, isMaster
     */
    @PluginMethod
    public void call(PluginCall call) {
        String channel = call.getString("channel");
        String token = call.getString("token");
        boolean isCamera = call.getBoolean("isCamera", false);
        boolean isMaster = call.getBoolean("isMaster", false);
        callStatus = 1;
        agoraHelper().call(channel, token, isCamera, isMaster);
        answer(call);
    }

    /**
     * 挂断
     */
    @PluginMethod
    public void hangUp(PluginCall call) {
        agoraHelper().hangUp();
        callStatus = 0;
        answer(call);
    }

    @PluginMethod
    public void toggleMic(PluginCall call) {
        agoraHelper().toggleMic();
        answer(call);
    }

    @PluginMethod
    public void toggleSpeaker(PluginCall call) {
        agoraHelper().toggleSpeaker();
        answer(call);
    }

    @PluginMethod
    public void switchCamera(PluginCall call) {
        agoraHelper().switchCamera();
        answer(call);
    }

    /**
     * 屏幕共享开关
     * @param call flag: true shares the screen, false goes back to the camera
     */
    @PluginMethod
    public void screenShare(PluginCall call) {
        agoraHelper().screenShare(call.getBoolean("flag", false));
        answer(call);
    }

    /**
     * 全屏与小窗口互换
     */
    @PluginMethod
    public void switchToggle(PluginCall call) {
        agoraHelper().switchToggle();
        answer(call);
    }

    /**
     * 切换显示的老师与学生
     * @param call teaId, stuId
     */
    @PluginMethod
    public void switchRemoteVideo(PluginCall call) {
        agoraHelper().switchRemoteVideo(call.getString("teaId"), call.getString("stuId"));
        answer(call);
    }

    @PluginMethod
    public void adjust(PluginCall call) {
        agoraHelper().adjust(call.getData());
        answer(call);
    }
}
