package com.zalrario.ferryman.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.zalrario.ferryman.BuildConfig;
import com.zalrario.ferryman.R;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Installs and uninstalls apps through the system's screens, and updates this app from the
 * server's newest release for the device's model.
 */
public class InstallManager {
    private static final String TAG = "InstallManager";
    private static final String AUTHORITY = "com.zalrario.ferryman.fileprovider";
    private static final String APK_TYPE = "application/vnd.android.package-archive";

    /**
     * Downloads the package file from url into the app's files as fileName, then opens the system
     * installer on it. The download runs in the background; the installer opens on the main thread.
     */
    public static void install(Context context, String url, String fileName, boolean isUpdate, String reason) {
        Context appContext = context.getApplicationContext();
        File file = new File(appContext.getFilesDir(), fileName);
        Log.i(TAG, (isUpdate ? "update " : "install ") + fileName + ": " + reason);

        Request request = new Request.Builder().url(url).get().build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    Log.w(TAG, "download failed: " + response.code() + " " + url);
                    response.close();
                    return;
                }
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int len; (len = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, len);
                    }
                }
                new Handler(Looper.getMainLooper()).post(() -> openInstaller(appContext, file));
            }
        });
    }

    private static void openInstaller(Context context, File file) {
        Uri uri = FileProvider.getUriForFile(context, AUTHORITY, file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, APK_TYPE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * Opens the system's uninstall screen for the package.
     */
    public static void uninstall(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Asks the server for the newest release of the model ("pad" or "phone") and installs it when
     * its versionCode is newer than this build's. Blocks while asking: call it off the main thread.
     */
    public static void checkUpdate(Context context, String model) {
        HttpUrl url = HttpUrl.parse(context.getString(R.string.update_check_url)).newBuilder()
                .addQueryParameter("model", model)
                .build();
        Request request = new Request.Builder().url(url).get().build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                Log.i(TAG, "no release for " + model + ": " + response.code());
                return;
            }
            JSONObject release = new JSONObject(response.body().string());
            int versionCode = release.getInt("versionCode");
            if (versionCode <= BuildConfig.VERSION_CODE) {
                return;
            }
            install(context, release.getString("url"), "update-" + versionCode + ".apk", true,
                    "版本更新 " + release.optString("versionName"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
