package com.zalrario.ferryman.utils;

import android.content.Context;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.zalrario.ferryman.R;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;

/**
 * Uploads files to Qiniu storage with an upload token from the app's server. The upload host is
 * the string setting clould_upload_host.
 */
public class QiniuHelper {
    /**
     * Built lazily by getInstance and then kept for the life of the process.
     */
    private static QiniuHelper instance;

    private UploadManager uploadManager;

    public interface uploadEvent {
        void onSuccess(String filename, JSONObject json);

        void onFail(String filename, JSONObject json);
    }

    private QiniuHelper(Context context) {
        String host = context.getResources().getString(R.string.clould_upload_host);
        // One fixed host from resources serves every upload, with HTTPS turned off.
        Configuration config = new Configuration.Builder()
                .zone(new FixedZone(new String[]{host}))
                .useHttps(false)
                .build();
        uploadManager = new UploadManager(config);
    }

    /**
     * Synchronized so that two first calls racing each other still build only one UploadManager.
     */
    public static synchronized QiniuHelper getInstance() {
        if (instance == null) {
            // The host is read only here, so changing it later has no effect until the process
            // restarts.
            instance = new QiniuHelper(currentApplication());
        }
        return instance;
    }

    /**
     * The callers hold no context, so the settings are read through the running application.
     */
    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            // A failed reflective lookup surfaces as an IllegalStateException from getInstance.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Uploads the file under key (null lets Qiniu name it). The event runs on the main thread with
     * Qiniu's answer, which holds "key" and "hash" on success.
     */
    public void uploadFile(File file, String key, String token, uploadEvent event) {
        UploadOptions options = new UploadOptions(new HashMap<String, String>(), null, true, null, null);
        uploadManager.put(file, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // This key is the callback's own parameter, which shadows the key argument of
                // uploadFile.
                if (info.isOK()) {
                    event.onSuccess(key, response);
                } else {
                    event.onFail(key, response);
                }
            }
        }, options);
    }
}
