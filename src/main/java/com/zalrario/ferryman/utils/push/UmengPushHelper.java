/*
 * Sets up Umeng push in two stages. initUmengSDK stores the user id, configures Umeng with the app
 * key and message secret from resources, then calls init on a new thread. init configures the
 * shared PushAgent with foreground notifications, a mute interval, quiet hours and message and
 * click handlers, then registers the device. A successful registration binds the stored user id as
 * an alias of type "USER_CODE", which deleteAlias removes. The handlers log what they receive and
 * otherwise keep the SDK's default behaviour.
 */
package com.zalrario.ferryman.utils.push;

import android.app.Notification;
import android.content.Context;
import android.util.Log;

import com.zalrario.ferryman.MainActivity;
import com.zalrario.ferryman.R;
import com.zalrario.ferryman.utils.SuUtil;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.api.UPushAliasCallback;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.entity.UMessage;

/**
 * Static wrapper around the Umeng push SDK. pushAgent and userId are static, so initUmengSDK must
 * run before setAlias or deleteAlias can be used.
 */
public class UmengPushHelper {
    private static final String TAG = UmengPushHelper.class.getName();
    /**
     * Shared by init, setAlias and deleteAlias; null until initUmengSDK or init assigns it.
     */
    static PushAgent pushAgent;
    /**
     * Set by initUmengSDK and read later in the registration callback, which may run on another
     * thread after that call returns.
     */
    static String userId;

     public static void init(final Context context) {
         pushAgent = PushAgent.getInstance(context);
         pushAgent.setNotificationOnForeground(true);
        // 设置通知静音间隔和免打扰时段
         pushAgent.setMuteDurationSeconds(3000);
         pushAgent.setNoDisturbMode(23, 0, 7, 0);
         // 设置消息和通知接口，用于处理自定义消息和通知数据
         pushAgent.setMessageHandler(messageHandler);
         // 设置通知点击接口
         pushAgent.setNotificationClickHandler(notificationClickHandler);
         //注册推送服务 每次调用register方法都会回调该接口
         pushAgent.register(new UPushRegisterCallback() {

             // Alias binding waits for a successful registration and uses the userId stored by
             // initUmengSDK, which is null if init was called on its own.
             @Override
             public void onSuccess(String deviceToken) {
                 Log.i(TAG,"注册成功 deviceToken:" + deviceToken);
                 setAlias(userId);
             }

             @Override
             public void onFailure(String code, String desc) {
                 Log.e(TAG,"注册失败 code:"+code+", desc:"+desc);
             }
         });

     }

     /**
      * Logs each incoming message, then returns the SDK's default notification.
      */
     static UmengMessageHandler messageHandler = new UmengMessageHandler() {
        @Override
        public Notification getNotification(Context context, UMessage uMessage) {
            System.out.println("收到消息回调....");
            return super.getNotification(context, uMessage);
        }
    };

    /**
     * Each override runs the SDK default action first and then logs the raw message payload.
     */
    static UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
        @Override
        public void dealWithCustomAction(Context context, UMessage uMessage) {
            super.dealWithCustomAction(context, uMessage);
            Log.i(TAG, "dealWithCustomAction: "+ uMessage.getRaw().toString());

        }

        @Override
        public void openActivity(Context context, UMessage uMessage) {
            super.openActivity(context, uMessage);
            Log.i(TAG, "click openActivity: "+ uMessage.getRaw().toString());
        }

        @Override
        public void launchApp(Context context, UMessage uMessage) {
            super.launchApp(context, uMessage);
            Log.i(TAG, "click launchApp: "+ uMessage.getRaw().toString());
        }
        @Override
        public void dismissNotification(Context context, UMessage uMessage) {
            super.dismissNotification(context, uMessage);
            Log.i(TAG, "click dismissNotification: "+ uMessage.getRaw().toString());
        }
    };

    /**
     * Runs before PushAgent is used; the Umeng app key and message secret come from string
     * resources, with "Umeng" as the channel.
     */
    public static void preInit(Context context) {
        UMConfigure.init(context, context.getResources().getString(R.string.umeng_AppKey), "Umeng",
                UMConfigure.DEVICE_TYPE_PHONE, context.getResources().getString(R.string.umeng_Message_Secret));
    }

    /**
     * Binds userId as an alias of type "USER_CODE"; deleteAlias uses the same type to undo it.
     */
    static void setAlias(String userId){
        pushAgent.setAlias(userId, "USER_CODE", new UPushAliasCallback() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                Log.i(TAG,"友盟别名绑定成功:" + message);
            }
        });
    }

    /**
     * Uses pushAgent, so initUmengSDK must have run first.
     */
    public static void deleteAlias(String userId) {
        pushAgent.deleteAlias(userId, "USER_CODE", new UPushAliasCallback() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                Log.i(TAG,"友盟别名解绑成功:" + message);
            }
        });
    }

    //callback,唤醒app处理
    static void wakeUpAndUnlock(Context context) {
        // Acts only when the app is in the background: wakes the screen, waits one second, then
        // brings this package's MainActivity to the front.
        if(SuUtil.isBackground(context)){
            SuUtil.wakeUpAndUnlock(context);
            try {
                Thread.sleep(1000);
            } catch (Exception e){
                e.printStackTrace();
            }
            SuUtil.activateApp(context, context.getPackageName(), MainActivity.class.getName());
        }
    }

    /**
     * Stores userId first so the registration callback in init can read it, and turns SDK logging
     * off before configuring.
     */
    public static void initUmengSDK(final Context context, String userId){
        UmengPushHelper.userId = userId;
        UMConfigure.setLogEnabled(false);
        preInit(context);
        // Assigned here as well, so deleteAlias can be used as soon as this returns.
        pushAgent = PushAgent.getInstance(context);

        // init, with its registration, runs on a separate thread so this call returns without
        // waiting.
        Thread initHandler = new Thread(new Runnable() {
            @Override
            public void run() {
                UmengPushHelper.init(context);
            }
        });
        initHandler.start();

    }

}
