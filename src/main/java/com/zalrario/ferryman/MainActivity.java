/*
 * Capacitor bridge activity that hosts the app's web UI and registers the VoIP and Ferryman
 * plugins. It sets orientation, splash screen, keep-screen-on and status bar before the bridge
 * starts. On each resume it records in the local database that the app is in the foreground and,
 * when a token and current user are stored, starts FerrymanService if it is not already running.
 * Links carried by the launch intent or a new intent are routed to QuizService, and the back key
 * is held while the VoIP call status is 1.
 */
package com.zalrario.ferryman;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.splashscreen.SplashScreen;

import com.zalrario.ferryman.plugins.FerrymanPlugin;
import com.zalrario.ferryman.plugins.VoipPlugin;
import com.zalrario.ferryman.service.FerrymanService;
import com.zalrario.ferryman.service.QuizService;
import com.zalrario.ferryman.utils.DatabaseHelper;
import com.zalrario.ferryman.utils.StatusBarUtil;
import com.zalrario.ferryman.utils.SuUtil;
import com.getcapacitor.BridgeActivity;
import com.qiniu.android.utils.StringUtils;

public class MainActivity extends BridgeActivity {
    private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
    /**
     * Reacts only to the custom USB permission action it is registered for; on denial it shows a
     * long toast naming the device.
     */
    private final BroadcastReceiver mUsbPermissionActionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                synchronized (this) {
                    UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    } else {
                        String msg = "Permission denied for device" + usbDevice;
                        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tablets are locked to landscape, following the sensor between the two landscape
        // orientations.
        if (SuUtil.isPad(getApplicationContext())) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Called before super.onCreate, as the splash screen API expects, and only on Android
            // 12 and later.
            SplashScreen.installSplashScreen(this);
        }

        // 保持屏幕长亮
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 状态栏遮罩与否
        runOnUiThread(() -> { StatusBarUtil.setStatusBarMode(this, true, R.color.white); });

        // 必须在onCreate回调里面进行注册
        registerPlugin(VoipPlugin.class);
        registerPlugin(FerrymanPlugin.class);

        // Runs after both plugins are registered, because the bridge is created here and picks up
        // the plugins registered so far.
        super.onCreate(savedInstanceState);
        registerReceiver(mUsbPermissionActionReceiver, new IntentFilter(ACTION_USB_PERMISSION));
        // A link the app is launched with is handled as one that arrives while it runs.
        parseIntentData();

        if (SuUtil.isPad(getApplicationContext())) {
            if (SuUtil.hasNavBar(this)) {
                SuUtil.hideBottomUIMenu(this);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        DatabaseHelper dbh = new DatabaseHelper(this);
        String token = dbh.getDictValue("token");
        // Marks the app as being in the foreground on every resume; the token is read before the
        // helper is closed.
        dbh.setDictValue("isBackgroundRunning", "NO");
        dbh.close();

        // A service starts only when a token exists and FerrymanService is not already running, so
        // repeated resumes do not start it again.
        if (!StringUtils.isNullOrEmpty(token)) {
            if (!SuUtil.isServiceRunning(this, FerrymanService.class.getName())) {
                startFerrymanService();
            }
        }
    }

    private void startFerrymanService() {
        try {
            DatabaseHelper dbh = new DatabaseHelper(this);
            String currentUserId = dbh.getDictValue("currentUser");
            // With no current user nothing starts; otherwise the id goes into the static
            // FerrymanPlugin.pushUserId and the clientId extra.
            if (!TextUtils.isEmpty(currentUserId)) {
                FerrymanPlugin.pushUserId = currentUserId;
                Intent ferIntent = new Intent(this, FerrymanService.class);
                ferIntent.putExtra("clientId", FerrymanPlugin.pushUserId); // 传递userId给后台服务
                // From Android 8 on, a service started while the app may be in the background must
                // be started as a foreground service.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    this.startForegroundService(ferIntent);
                }
                else {
                    this.startService(ferIntent);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * 处理app schema链接传参
     */
    public void parseIntentData(){
        Uri uri = getIntent().getData();
        if (uri == null){
            return;
        }

        QuizService.dispatchProc(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces the stored intent, so parseIntentData, which reads getIntent, sees
        // the new link instead of the launch one.
        setIntent(intent);
        parseIntentData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // While callStatus is 1, the method returns false without calling super, so the
            // default back handling does not run.
            if (VoipPlugin.callStatus == 1) {
                return false;
            }
        }

        return super.onKeyDown(keyCode,  event);//其他系统默认
    }
}
