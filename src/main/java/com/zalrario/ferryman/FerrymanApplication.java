/*
 * Application-wide setup that subscribes itself to network state changes and installs a crash
 * handler when the process starts. Each time connectivity is reported, it starts a one-time update
 * check on a background thread. If no connection was seen at startup and the app is in the
 * background, it also asks SuUtil to bring MainActivity forward. A private logout helper posts an
 * offline state to the server using the stored token.
 */
package com.zalrario.ferryman;

import android.app.Application;

import com.zalrario.ferryman.utils.CrashHandler;
import com.zalrario.ferryman.utils.DatabaseHelper;
import com.zalrario.ferryman.utils.InstallManager;
import com.zalrario.ferryman.utils.OSUtil;
import com.zalrario.ferryman.utils.SuUtil;
import com.zalrario.ferryman.utils.network.NetStateChangeObserver;
import com.zalrario.ferryman.utils.network.NetStateChangeReceiver;
import com.zalrario.ferryman.utils.network.NetworkType;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FerrymanApplication extends Application implements NetStateChangeObserver {
    
    private static final String TAG = "FerrymanApplication";
    /**
     * Static, so the update check runs at most once per process however often the network
     * reconnects.
     */
    private static boolean checkUpdated = false;
    private boolean isNetConnected = false; // 默认无网络

    @Override
    public void onCreate() {
        super.onCreate();

        NetStateChangeReceiver.registerReceiver(this); // 注册网络监听广播
        NetStateChangeReceiver.registerObserver(this);// 注册网络状态监听者

        CrashHandler.getInstance().init(this);//注册APP闪退监听

        // Assigned only here and never updated later, so the reactivation test in onNetConnected
        // compares against the state captured at startup.
        isNetConnected = SuUtil.isConnectIsNomarl(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onNetConnected(NetworkType networkType) {
        checkUpdate();
        // Both must hold: the startup snapshot showed no connection and SuUtil reports the app as
        // in the background.
        if (!isNetConnected && SuUtil.isBackground(this)) {
            String packageName = getPackageName();
            SuUtil.activateApp(getApplicationContext(), packageName, MainActivity.class.getName());
        }
    }

    @Override
    public void onNetDisconnected() {
    }

    private void checkUpdate() {
        if (!checkUpdated) {
            // The flag is set before the thread starts, so a failure inside the thread does not
            // allow a later retry.
            checkUpdated = true;
            try {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The device class passed to the update check is "pad" or "phone",
                        // depending on OSUtil.isPad.
                        String model = OSUtil.isPad(getApplicationContext())?"pad":"phone";
                        InstallManager.checkUpdate(getApplicationContext(), model);
                    }
                }).start();
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void logout()  {
        // 退出登录，在服务器做在线状态设置
        DatabaseHelper dbh = new DatabaseHelper(this);

        String token = dbh.getDictValue("token");
        // Without a stored token there is no session to end, so no request is sent.
        if (token == null){
            return;
        }
        OkHttpClient client = new OkHttpClient();
        FormBody body = new FormBody.Builder()
                .add("state", "0")
                .build();
        Request request = new Request.Builder()
                .addHeader("Authorization", "Bearer " + token)
                .url(getResources().getString(R.string.API_USER_LOGOUT_URL))
                .post(body)
                .build();

        // 处理异步网络请求
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                System.out.println("用户登出：" + response.body().string());
            }
        });

    }
}
