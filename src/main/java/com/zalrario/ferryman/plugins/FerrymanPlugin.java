/*
 * Capacitor plugin that gives the web layer access to Android features: push setup through a
 * background MQTT service and Umeng, the launcher app list with install, uninstall, open and
 * force-stop, a floating "elfin" overlay, volume, screen orientation, USB camera capture, an
 * in-app browser and fullscreen mode. Each plugin method answers with a JSObject whose "code" is 1
 * for success and -1 or 0 otherwise. Shared state links the calls: the static pushUserId keeps the
 * MQTT service from being started twice for the same user, and the apps cache filled by loadApps
 * is the only source that installApp, uninstallApp and openApp search. EventBus registration in
 * load lets pushed events reach onPushMessage, which forwards them to JS listeners.
 */
package com.zalrario.ferryman.plugins;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.AlertDialog;

import com.zalrario.ferryman.elfin.ElfinManager;
import com.zalrario.ferryman.service.FerrymanService;
import com.zalrario.ferryman.service.mqtt.MQTTManager;
import com.zalrario.ferryman.utils.DatabaseHelper;
import com.zalrario.ferryman.utils.ImageHelper;
import com.zalrario.ferryman.utils.InstallManager;
import com.zalrario.ferryman.utils.PermissionsHelper;
import com.zalrario.ferryman.utils.SuUtil;
import com.zalrario.ferryman.utils.USBCameraHelper;
import com.zalrario.ferryman.utils.media.AudioHelper;
import com.zalrario.ferryman.utils.media.MediaUtil;
import com.zalrario.ferryman.utils.network.NetworkType;
import com.zalrario.ferryman.utils.network.NetworkUtil;
import com.zalrario.ferryman.utils.push.UmengPushHelper;
import com.zalrario.ferryman.view.DaniuBrowserActivity;
import com.zalrario.ferryman.view.USBCameraActivity;
import com.getcapacitor.JSArray;
import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.ActivityCallback;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.qiniu.android.utils.StringUtils;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@CapacitorPlugin(name = "FerrymanPlugin")
public class FerrymanPlugin extends Plugin {
    /**
     * Static, so it outlives a single plugin instance; it holds the user id the MQTT service was
     * last started for. exitPush sets it to null, so after logout any non-empty id no longer
     * matches and the service is started again.
     */
    public static String pushUserId = "";


    /**
     * Created on first use by getVolume or setVolume and reused afterwards.
     */
    private AudioHelper audioMngHelper;
    /**
     * Cache of launcher activities filled by reloadApps. getAppWithPackageName searches only this
     * list, so while it is empty every package counts as not installed, which makes installApp
     * proceed and uninstallApp and openApp answer -1.
     */
    private List<ResolveInfo> apps = new ArrayList<ResolveInfo>();

    @Override
    public void load() {
        // Guarded so a repeated load does not register the same subscriber twice; registration is
        // what lets onPushMessage receive JSObject events posted on the default bus.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void handleOnDestroy() {
        // Unregistering stops a destroyed plugin from receiving further push events.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @PluginMethod
    public void getNetworkType(PluginCall call) {
        NetworkType type = NetworkUtil.getNetworkType(getContext());
        JSObject ret = new JSObject();
        ret.put("code", 1);
        ret.put("type", type);
        call.resolve(ret);
    }

    @PluginMethod
    public void setNetwork(PluginCall call) {
        NetworkUtil.setNetwork(getContext());
        JSObject ret = new JSObject();
        ret.put("code", 1);
        call.resolve(ret);
    }

    /**
     * 获取Push消息
     * @param jsObj
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPushMessage(JSObject jsObj) {
        // Runs on the main thread because of ThreadMode.MAIN. The "code" field selects the path:
        // "push" forwards the whole object to JS listeners under the event name onPushMessage,
        // "watchdog" goes to watchdogProc, and any other code is only logged. Any exception is
        // printed and dropped here.
        try {
            Log.i("FerrymanPlugin", "onPushMessage:" + jsObj.getString("message"));
            String code = jsObj.getString("code");
            if(TextUtils.equals(code, "push")) {
                //推送消息在这里处理
                notifyListeners("onPushMessage", jsObj);
            } else if(TextUtils.equals(code, "watchdog")){
                //暂定
                this.watchdogProc(jsObj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 获取Push消息
     * @param call
     */
    @PluginMethod
    public void loadPushMessage(PluginCall call) {
        try {
            JSObject ret = new JSObject();
            ret.put("code", 1);
            // The list is cleared after the reply is resolved, so messages already handed over are
            // not returned again; a second call with no new messages gets an empty list.
            ret.put("result", MQTTManager.pushMessageList);
            call.resolve(ret);
            MQTTManager.pushMessageList.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭铃声
     * @param call
     */
    @PluginMethod
    public void closeRingtone(PluginCall call)
    {
        // Passing false to ringAndVibrating stops the ringtone and vibration; the application
        // context is used rather than the activity.
        Context mContext = getActivity().getApplicationContext();
        MediaUtil.ringAndVibrating(false,mContext);
        JSObject ret = new JSObject();
        ret.put("code", 1);
        call.resolve(ret);
    }

    /**
     * 初始化Push推送
     * @param call
     */
    @PluginMethod
    public void initPush(PluginCall call) {
        // initPushMQTT resolves the call itself on every path, so the steps below run after the JS
        // side already has its answer and cannot change it.
        this.initPushMQTT(call);

        // 获取用户id
        String userId = call.getString("userId");
        // The logged-in user is written to the sqlite dictionary under "currentUser" for push
        // handling; the token is written only when non-empty, so an empty token leaves the stored
        // one in place.
        DatabaseHelper helper = new DatabaseHelper(getActivity());
        //将当前登录用户加入sqlite中 用于处理推送
        helper.setDictValue("currentUser", userId);
        //更新umeng token
        String token = call.getString("token");
        if(!TextUtils.isEmpty(token)){
            helper.setDictValue("token", token);
        }
        helper.close();

        //通知umeng的打点 app start
        PushAgent mPushAgent = PushAgent.getInstance(getActivity().getApplicationContext());
        mPushAgent.onAppStart();
    }


    /**
     * Push消息监听方法
     * @param call
     */
    public void initPushMQTT(PluginCall call)
    {
        try {
            // 获取用户id
            String userId = call.getString("userId");

            // Umeng is initialised on every call, before the checks below, even when the id is
            // empty or unchanged.
            UmengPushHelper.initUmengSDK(getContext(), userId);

            // Example: a first call with "u1" sets pushUserId to "u1" and goes on to start the
            // service; a second call with "u1" resolves here and leaves the service alone; an
            // empty id never starts it.
            if (TextUtils.isEmpty(userId) || TextUtils.equals(pushUserId, userId)) {
                JSObject ret = new JSObject();
                ret.put("code", 1);
                call.resolve(ret);
                return;
            }
            // The id is recorded before the running-service check, so it is remembered even when
            // the service is not restarted below.
            pushUserId = userId;

            // If the service is already running, the new id is not handed to it; the call resolves
            // with code 1 and returns.
            if (SuUtil.isServiceRunning(getActivity(), FerrymanService.class.getName())) {
                JSObject ret = new JSObject();
                ret.put("code", 1);
                call.resolve(ret);
                return;
            }

            // 增加后台服务 MQTT监听
            Intent intent = new Intent(getActivity(), FerrymanService.class);
            // 重启
            getActivity().stopService(intent);


            intent.putExtra("clientId", userId);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getActivity().getApplicationContext().startForegroundService(intent);
            } else {
                getActivity().startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached after a successful start and also after a caught exception, so the reply is code
        // 1 in both cases.
        JSObject ret = new JSObject();
        ret.put("code", 1);
        call.resolve(ret);
    }

    /**
     * PUSH消息推送
     * @param call
     */
    @PluginMethod
    public void pushMessage(PluginCall call) {
        call.getString("topic");
        call.getString("message");
        JSObject ret = new JSObject();
        ret.put("code", 1);
        call.resolve(ret);
    }

    /**
     * 清除Push订阅
     * @param call
     */
    @PluginMethod
    public void exitPush(PluginCall call) {
        // Clearing pushUserId and "currentUser" and stopping the service undoes initPush, so the
        // next initPush with any non-empty id starts the service again.
        pushUserId = null;
        DatabaseHelper helper = new DatabaseHelper(getActivity());
        helper.setDictValue("currentUser", "");

        Intent intent = new Intent(getActivity(), FerrymanService.class);
        getActivity().stopService(intent);

        JSObject ret = new JSObject();
        ret.put("code", 1);
        call.resolve(ret);
    }


    @PluginMethod
    public void showElfin(PluginCall call) {
        // getElfinData copies packageName, duration, watch and taskId from the call into the map
        // that the float ball receives.
        this.showElfin(call, this.getElfinData(call));

        JSObject ret = new JSObject();
        ret.put("code", 1);
        call.resolve(ret);
    }

    @PluginMethod
    public void closeElfin(PluginCall call) {
        this.closeElfin();

        JSObject ret = new JSObject();
        ret.put("code", 1);
        call.resolve(ret);
    }


    @PluginMethod
    public void loadApps(PluginCall call) {
        // Any non-blank "redo" forces a fresh query; otherwise a non-empty cache is reused.
        // Example: the first call has an empty cache and reloads, and a later call without "redo"
        // reuses that list.
        String redo = call.getString("redo");

        if(apps == null || apps.size() == 0 || !StringUtils.isBlank(redo)){
            this.reloadApps();
        }

        // Label and icon are loaded again for every entry on every call; the icon is sent as a
        // Base64 string made by ImageHelper.
        final PackageManager packageManager = getActivity().getPackageManager();
        JSObject ret = new JSObject();
        JSArray _apps = new JSArray();
        for(int i=0; i<apps.size(); i++){
            JSObject _app = new JSObject();
            _app.put("packageName", apps.get(i).activityInfo.packageName);
            _app.put("name", apps.get(i).loadLabel(packageManager).toString());
            _app.put("logo", ImageHelper.drawableToBase64(apps.get(i).loadIcon(packageManager)));
            _apps.put(_app);
        }
        ret.put("code", 1);
        ret.put("apps", _apps);
        call.resolve(ret);
    }
    @PluginMethod
    public void installApp(PluginCall call) {
        String packageName = call.getString("packageName");
        String fileName = call.getString("fileName");
        String url = call.getString("url");

        // A package already present in the cache answers -1 and nothing is downloaded; the check
        // depends on loadApps having filled the cache.
        ResolveInfo ri = this.getAppWithPackageName(packageName);

        if(ri != null) {
            JSObject ret = new JSObject();
            ret.put("code", -1);
            call.resolve(ret);
            return;
        }

        if(url == null){
            JSObject ret = new JSObject();
            ret.put("code", -1);
            call.resolve(ret);
            return;
        }

        // A missing url answers -1 above; here the url, fileName and label go to InstallManager,
        // and code 1 reports only that install was called.
        InstallManager.install(this.getContext(), url, fileName, false, "初始安装");
        //返回成功
        JSObject ret = new JSObject();
        ret.put("code", 1);
        call.resolve(ret);
    }

    @PluginMethod
    public void uninstallApp(PluginCall call) {
        String packageName = call.getString("packageName");
        // A package not found in the cache answers -1 without trying to uninstall.
        ResolveInfo ri = this.getAppWithPackageName(packageName);
        //如果没有 则不用卸载
        if(ri==null){
            JSObject ret = new JSObject();
            ret.put("code", -1);
            call.resolve(ret);
            return;
        }
        //否则 尝试卸载
        try {
            InstallManager.uninstall(this.getContext(), packageName);
            // The cache is emptied after uninstall so the next loadApps queries the system again;
            // a failure is printed and the reply is still code 1.
            apps = new ArrayList<ResolveInfo>();
        }catch (Exception e){
            e.printStackTrace();
        }
        //返回成功
        JSObject ret = new JSObject();
        ret.put("code", 1);
        call.resolve(ret);
    }
    /**
     * A null call gives an empty map; keys missing from the call are stored with null values.
     */
    private Map<String,Object> getElfinData(PluginCall call)
    {
        Map<String,Object> data = new HashMap<>();
        if(call == null){
            return data;
        }

        String packageName = call.getString("packageName");
        String duration = call.getString("duration");
        String watch = call.getString("watch");
        String taskId = call.getString("taskId");
        data.put("packageName", packageName);
        data.put("duration", duration);
        data.put("watch", watch);
        data.put("taskId", taskId);

        return data;
    }

    @PluginMethod
    public void openApp(PluginCall call) {
        // Overlay permission is checked first because the float ball is drawn over the launched
        // app; without it the reply is -1 and no app is started.
        if(!PermissionsHelper.checkDrawOverlays(this.getActivity())){
            //返回 开启失败
            JSObject ret = new JSObject();
            ret.put("code", -1);
            call.resolve(ret);
            return;
        }
        try {
            String packageName = call.getString("packageName");
            ResolveInfo ri = getAppWithPackageName(packageName);
            if(ri == null){
                //返回 开启失败
                JSObject ret = new JSObject();
                ret.put("code", -1);
                call.resolve(ret);
                return;
            }
            String _packageName = ri.activityInfo.packageName;
            // The class is the cached launcher activity, so the app opens at its launcher entry.
            // NEW_TASK gives it its own task, REORDER_TO_FRONT brings an existing instance
            // forward, and RESET_TASK_IF_NEEDED resets the task as a launcher would.
            String _className = ri.activityInfo.name;  //获取该应用的MAINactivity

            ComponentName cn = new ComponentName(_packageName, _className);
            Intent intent = new Intent();
            intent.setComponent(cn);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            getActivity().startActivity(intent);

            // After launch the float ball is shown with the data taken from the same call.
            this.showElfin(call, this.getElfinData(call));
        } catch (Exception e) {
            e.printStackTrace();
            //返回 开启失败
            JSObject ret = new JSObject();
            ret.put("code", -1);
            call.resolve(ret);
            return;
        }
        //返回成功
        JSObject ret = new JSObject();
        ret.put("code", 1);
        call.resolve(ret);
    }
    @PluginMethod
    public void closeApp(PluginCall call) {
        String packageName = call.getString("packageName");
        // closeAppWithPackageName prints and drops any exception, so the reply is code 1 even if
        // the force-stop fails.
        this.closeAppWithPackageName(packageName);
        this.closeElfin();

        //返回成功
        JSObject ret = new JSObject();
        ret.put("code", 1);
        call.resolve(ret);
    }
    /**
     * 重新加载列表
     */
    private void reloadApps(){
        // ACTION_MAIN with CATEGORY_LAUNCHER matches every activity that has a launcher icon, so
        // an app with several launcher activities appears more than once in the list.
        Intent intent=new Intent(Intent.ACTION_MAIN,null);

        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        PackageManager mPackageManager=getActivity().getPackageManager();
        apps=mPackageManager.queryIntentActivities(intent,0);
    }
    /**
     * Linear scan that returns the first entry whose package matches, or null when none matches or
     * the cache is empty; a null packageName never matches.
     */
    private ResolveInfo getAppWithPackageName(String packageName){
        for(ResolveInfo app : apps){
            if(app.activityInfo.packageName.equals(packageName)){
                return app;
            }
        }
        return null;
    }


    private void closeAppWithPackageName(String packageName) {
        try {
            SuUtil.forceStopPackage(this.getContext(), packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 检测系统
     * @param call
     */
    @PluginMethod
    public void checkHwk(PluginCall call) {
        // Always resolves with code 1.
        try {
            JSObject ret = new JSObject();
            ret.put("code", 1);
            call.resolve(ret);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void watchdogProc(JSObject jsObj) {

    }

    @PluginMethod
    public void startWatchdog(PluginCall call) {
        try {
            // Sends the start command to the service, then shows the float ball built from this
            // call's data.
            this.startOrStopFerrymanService(true);

            this.showElfin(call, this.getElfinData(call));

            JSObject ret = new JSObject();
            ret.put("code", 1);
            call.resolve(ret);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @PluginMethod
    public void stopWatchdog(PluginCall call) {
        try {
            this.startOrStopFerrymanService(false);
            this.closeElfin();

            JSObject ret = new JSObject();
            ret.put("code", 1);
            call.resolve(ret);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Both branches send the same broadcast action with a "data" extra, CMD_MONITOR_START when
     * flag is true and CMD_MONITOR_STOP when false; only a receiver registered for that action
     * gets it.
     */
    public void startOrStopFerrymanService(boolean flag) {
        if(flag){
            Intent intent = new Intent();
            intent.putExtra("data", "CMD_MONITOR_START");
            intent.setAction("com.zalrario.ferryman.service.FerrymanService.in");
            getActivity().sendBroadcast(intent);
        }else{
            Intent intent = new Intent();
            intent.putExtra("data", "CMD_MONITOR_STOP");
            intent.setAction("com.zalrario.ferryman.service.FerrymanService.in");
            getActivity().sendBroadcast(intent);
        }
    }

    private void showElfin(PluginCall call, Map<String,Object> data) {
        // Without overlay permission a dialog offers to open settings. "Yes" routes the settings
        // result to canDrawOverlaysResult with the same call, and "No" only closes the dialog.
        // showFloatBall is called in both cases.
        if (!Settings.canDrawOverlays(getContext())) {
            AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
            dialog.setMessage("伴读小精灵想要出现在您的面前！是否前往设置？");
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, "是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 去申请权限
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getActivity().getPackageName()));
                    startActivityForResult(call, intent, "canDrawOverlaysResult");
                }
            });
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            dialog.show();
        }
        ElfinManager.getInstance(getActivity()).showFloatBall(data);

        //返回成功
        JSObject ret = new JSObject();
        ret.put("code", 1);
        call.resolve(ret);
    }

    @ActivityCallback
    private void canDrawOverlaysResult(PluginCall call, ActivityResult result) {
        if (call == null) {
            return;
        }
        if (Settings.canDrawOverlays(getContext())) { // 有权限了
            // 去展示精灵
            this.showElfin(call, this.getElfinData(call));
        }
        //返回 开启失败
        JSObject ret = new JSObject();
        ret.put("code", 0);
        call.resolve(ret);
    }

    private void closeElfin() {
        ElfinManager.getInstance(getActivity()).closeFloatBall();
    }

    @PluginMethod
    public void getVolume(PluginCall call){
        try {
            if (audioMngHelper == null) {
                audioMngHelper = new AudioHelper(this.getActivity());
            }
            int current = audioMngHelper.get100CurrentVolume();

            JSObject ret = new JSObject();
            ret.put("code", 1);
            ret.put("value", current);
            call.resolve(ret);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @PluginMethod
    public void setVolume(PluginCall call){
        try {
            String value = call.getString("value");
            if (audioMngHelper == null) {
                audioMngHelper = new AudioHelper(this.getActivity());
            }
            // A null or non-numeric "value" makes Integer.valueOf throw, which is caught below and
            // answered with -1. Example: "50" sets the volume from 50, while "abc" answers -1.
            Integer voice = Integer.valueOf(value);
            audioMngHelper.setVoice100(voice);
            JSObject ret = new JSObject();
            ret.put("code", 1);
            call.resolve(ret);

        } catch (Exception e) {
            e.printStackTrace();
            JSObject ret = new JSObject();
            ret.put("code", -1);
            call.resolve(ret);
        }
    }

    @PluginMethod
    public void setLandscape(PluginCall call) {
        // Orientation changes only on devices that SuUtil does not treat as pads; on pads it stays
        // as it is and the reply is still code 1. SENSOR_LANDSCAPE allows both landscape
        // directions.
        if(!SuUtil.isPad(this.getActivity())){
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        //返回成功
        JSObject ret = new JSObject();
        ret.put("code", 1);
        call.resolve(ret);
    }
    @PluginMethod
    public void setPortrait(PluginCall call) {
        if(!SuUtil.isPad(this.getActivity())){
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        //返回成功
        JSObject ret = new JSObject();
        ret.put("code", 1);
        call.resolve(ret);
    }

    @PluginMethod
    public void hasUsbCamera(PluginCall call){
        // The boolean from USBCameraHelper is returned under "data".
        boolean result = USBCameraHelper.hasUsbCamera(this.getActivity());
        JSObject ret = new JSObject();
        ret.put("code", 1);
        ret.put("data", result);
        call.resolve(ret);
    }

    @PluginMethod
    public void capturePicture(PluginCall call){
        // With no USB camera the reply is code 0 with an empty "data" and a message, and no
        // activity is started.
        if(!USBCameraHelper.hasUsbCamera(this.getActivity())){
            JSObject ret = new JSObject();
            ret.put("code", 0);
            ret.put("data", "");
            ret.put("msg", "未找到外接USB摄像头");
            call.resolve(ret);
            return;
        }

        Intent intent = new Intent(getActivity(), USBCameraActivity.class);
        // The "save" option, default false, is passed to the camera activity under the extra key
        // "sava".
        intent.putExtra("sava", call.getBoolean("save", false).booleanValue());
        startActivityForResult(call, intent, "capturePictureResult");
    }

    @ActivityCallback
    public void capturePictureResult(PluginCall call, ActivityResult result) {
        // Returns without resolving when the result or its Intent is missing.
        if (call == null || result == null || result.getData() == null) {
            return;
        }

        String picPath = result.getData().getStringExtra("picPath");

        JSObject ret = new JSObject();
        // The camera activity reports "no picture" with the literal "NULL", answered as code 0;
        // any other path is read and returned as Base64.
        if(TextUtils.equals(picPath, "NULL")){
            ret.put("code", 0);
            ret.put("data", "");
            call.resolve(ret);
        }else{
            ret.put("code", 1);
            ret.put("data", ImageHelper.imageToBase64(picPath));
            call.resolve(ret);
        }

    }


    @PluginMethod
    public void openWebpage(PluginCall call){
        String url = call.getString("url");

        Intent intent = new Intent(getActivity(), DaniuBrowserActivity.class);
        intent.putExtra("url", url);
        // The url goes to the browser unchecked; when the browser closes, openWebpageResult
        // returns its "data" extra.
        startActivityForResult(call, intent, "openWebpageResult");
    }

    @ActivityCallback
    public void openWebpageResult(PluginCall call, ActivityResult result) {
        if (call == null) {
            return;
        }

        String data = result.getData().getStringExtra("data");

        JSObject ret = new JSObject();
        ret.put("code", 1);
        ret.put("data", data);
        call.resolve(ret);
    }

    @PluginMethod
    public void closeWebpage(PluginCall call){
        // Broadcasts the action string the browser is to act on to finish itself; the reply is
        // code 1 whether or not any receiver reacts.
        Intent intent = new Intent("receiver_action_finish_daniu_browser");
        getActivity().sendBroadcast(intent);
        JSObject ret = new JSObject();
        ret.put("code", 1);
        call.resolve(ret);
    }


    /**
     * 设置系统是否在后台运行
     * @param call
     */
    @PluginMethod
    public void setBackgroundRunning(PluginCall call)
    {
        // "flag" defaults to "NO" and is stored as given under "isBackgroundRunning".
        String isBackgroundRunning = call.getString("flag", "NO");
        DatabaseHelper helper = new DatabaseHelper(getActivity());
        helper.setDictValue("isBackgroundRunning", isBackgroundRunning);
        JSObject ret = new JSObject();
        ret.put("code", 1);
        call.resolve(ret);
    }


    @PluginMethod
    public void toggleFullscreen(PluginCall call)
    {
        // Only the exact string "YES" turns fullscreen on; any other value, including a missing
        // flag, restores the status bar.
        String flag = call.getString("flag", "NO");
        try {
            //关闭状态栏有关属性并显示
            if ("YES".equals(flag)) {
                // Window changes are posted to the UI thread because Capacitor runs plugin methods
                // off that thread, so the reply below can be sent before the change is applied.
                getActivity().runOnUiThread(() -> {
                    WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    getActivity().getWindow().setAttributes(attrs);
                    getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                });
            } else {
                //恢复状态栏布局并显示
                getActivity().runOnUiThread(() -> {
                    final WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                    attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getActivity().getWindow().setAttributes(attrs);
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        JSObject ret = new JSObject();
        ret.put("code", 1);
        call.resolve(ret);
    }
}
