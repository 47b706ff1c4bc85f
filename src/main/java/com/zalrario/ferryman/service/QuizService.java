package com.zalrario.ferryman.service;

import android.app.Activity;
import android.net.Uri;

import com.getcapacitor.JSObject;
import com.zalrario.ferryman.service.mqtt.MQTTManager;

import org.greenrobot.eventbus.EventBus;

import java.util.Date;

/**
 * Hands the app links the activity is opened with to the page.
 */
public class QuizService {

    /**
     * Posts the activity's link as a push message for the page: its message carries the link
     * (url) and its query parameters (params). Like other pushes it also waits in
     * pushMessageList, so a link the app was launched with reaches the page once it loads.
     */
    public static void dispatchProc(Activity activity) {
        Uri uri = activity.getIntent().getData();
        if (uri == null) {
            return;
        }
        JSObject params = new JSObject();
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        JSObject data = new JSObject();
        data.put("type", "appLink");
        data.put("url", uri.toString());
        data.put("params", params);

        JSObject obj = new JSObject();
        obj.put("code", "push");
        obj.put("time", new Date().getTime());
        obj.put("message", data.toString());
        MQTTManager.pushMessageList.add(obj);
        EventBus.getDefault().post(obj);
    }
}
